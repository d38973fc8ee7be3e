package com.xiaomi.mipush.sdk;

import android.content.Context;

/** Stand-in for the Xiaomi push SDK (not served by any registry): push is not available. */
public class MiPushClient {

	public static void registerPush(Context context, String appId, String appKey) {
	}
}
