/*
 * Returns the device model name from Build.MODEL.
 */
package com.evdenex.util;

import android.os.Build;

public class SystemUtil {

	public static String getSystemModel() {
		return Build.MODEL;
	}
}
