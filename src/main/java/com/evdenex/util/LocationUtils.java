/*
 * Builds a multi-line log text from an AMapLocation fix. Error code 0 gives the coordinates,
 * provider, city, area code and address. Any other code gives that code with its error info, and a
 * null fix gives one fixed failure line.
 */
package com.evdenex.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;

/**
 * Log text of a location fix.
 */
public class LocationUtils {

	public static String getLocationStr(Context context, AMapLocation location) {
		if (location == null) {
			return "定位失败，location is null";
		}
		StringBuilder sb = new StringBuilder();
		if (location.getErrorCode() == 0) {
			sb.append("定位成功\n经度: ").append(location.getLongitude())
					.append("\n纬度: ").append(location.getLatitude())
					.append("\n提供者: ").append(location.getProvider())
					.append("\n城市: ").append(location.getCity())
					.append("\n区域码: ").append(location.getAdCode())
					.append("\n地址: ").append(location.getAddress());
		} else {
			sb.append("定位失败\n错误码: ").append(location.getErrorCode())
					.append("\n错误信息: ").append(location.getErrorInfo());
		}
		return sb.toString();
	}
}
