package com.xiaomi.mipush.sdk;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

import android.content.Context;

/** Stand-in for the Xiaomi push SDK (not served by any registry): keeps no logger, the SDK is absent. */
public class Logger {

	public static void setLogger(Context context, LoggerInterface logger) {
	}
}
