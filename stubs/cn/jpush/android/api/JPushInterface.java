package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/** Stand-in for the JPush SDK (not served by any registry): push is not available, calls do nothing. */
public class JPushInterface {

	public static void init(Context context) {
	}

	public static String getRegistrationID(Context context) {
		return "";
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
	}
}
