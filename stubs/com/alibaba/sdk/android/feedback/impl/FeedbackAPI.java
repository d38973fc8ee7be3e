/*
 * Opening feedback only shows a toast, where the real SDK opens its feedback screen.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.Map;

/** Stand-in for the Alibaba feedback SDK (not served by any registry): the service is not available. */
public class FeedbackAPI {
	private static Context context;

	public static void init(Application application, String appKey, String appSecret) {
		context = application;
	}

	public static void setAppExtInfo(JSONObject extInfo) {
	}

	public static void setUICustomInfo(Map<String, String> customInfo) {
	}

	public static void setDefaultUserContactInfo(String contact) {
	}

	public static void openFeedbackActivity() {
		if (context != null) {
			openFeedbackActivity(context);
		}
	}

	public static void openFeedbackActivity(Context context) {
		Toast.makeText(context, "反馈服务不可用", Toast.LENGTH_SHORT).show();
	}

	public static Object getFeedbackFragment() {
		return null;
	}
}
