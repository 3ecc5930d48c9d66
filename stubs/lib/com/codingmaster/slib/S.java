/*
 * Stand-in for the outside logging library com.codingmaster.slib, which no registry here serves.
 * Only the member the library calls: S.i writes its arguments to android.util.Log.
 */
package com.codingmaster.slib;

import android.util.Log;

import java.util.Arrays;

public class S {
    public static void i(Object... args) {
        Log.i("S", Arrays.toString(args));
    }
}
