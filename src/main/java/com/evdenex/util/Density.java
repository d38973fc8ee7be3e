/*
 * Returns the display width in pixels, taken from the context's display metrics.
 */
package com.evdenex.util;

import android.content.Context;

public class Density {

	public static int getSceenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
