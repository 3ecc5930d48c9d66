/*
 * Stand-in for com.lzy.okgo's StringCallback (see OkGo): the body of a successful response as
 * text, or the failure; both are called on the main looper.
 */
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {
    public abstract void onSuccess(String s, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }
}
