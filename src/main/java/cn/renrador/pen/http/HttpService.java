/*
 * Sends a map as a URL-encoded form POST and returns at once. OkHttp then calls the callback on
 * one of its own threads.
 */
package cn.renrador.pen.http;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 不带 token 的普通表单请求
 */
public class HttpService {

    public static void doPost(String url, Map<String, String> params, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.add(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        // A new OkHttpClient per call shares no connection pool or dispatcher with any other call.
        new OkHttpClient().newCall(request).enqueue(callback);
    }
}
