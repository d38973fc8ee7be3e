/*
 * A thin layer over PubUtils for the older home tabs. Toasts, the login screen and the
 * location-switch check go straight through to it, and getLocationState joins the location-switch
 * and network tests into one state code.
 */
package com.evdenex.util;

import android.app.Activity;
import android.content.Context;

/**
 * 旧版首页各Tab使用的工具方法，交给PubUtils处理
 */
public class AppUtils {

	public static void showToast(Context context, String msg) {
		PubUtils.popTipOrWarn(context, msg);
	}

	/**
	 * This method and showLoginPrompt both just start LoginActivity from the given context.
	 */
	public static void showLoginDialog(Context context, Activity activity) {
		PubUtils.toLoginActivity(context, activity);
	}

	public static void showLoginPrompt(Context context, Activity activity) {
		PubUtils.toLoginActivity(context, activity);
	}

	public static boolean isLocationEnabled(Context context) {
		return PubUtils.isOPen(context);
	}

	/** -1：定位服务未开或无网络，无法得到可用的定位 */
	public static int getLocationState(Context context) {
		if (!PubUtils.isOPen(context) || PubUtils.getConnectedType(context) == -1) {
			return -1;
		}
		return 0;
	}
}
