/*
 * Shorthands over android.util.Log. String.valueOf turns a null message into the text "null", so
 * Log never receives null.
 */
package com.evdenex.util;

import android.util.Log;

public class L {
	private static final String TAG = "evdenex";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}
