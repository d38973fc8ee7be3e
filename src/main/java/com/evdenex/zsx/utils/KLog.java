/*
 * Logs error and info messages under one fixed tag; String.valueOf turns a null message into the
 * text "null".
 */
package com.evdenex.zsx.utils;

import android.util.Log;

public class KLog {
    private static final String TAG = "KLog";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
