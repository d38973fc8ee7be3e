/*
 * Builds a route-planning uri from a start point to an end point, labelled as my position and task
 * location. It then opens that uri with an ACTION_VIEW intent bound to the chosen map app's
 * package.
 */
package com.evdenex.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts route navigation in the Amap or Baidu Maps app.
 */
public class MapUriUtil {

	public static void gaodeMap(Context context, double sLat, double sLng, double eLat, double eLng) {
		String uri = "amapuri://route/plan/?sourceApplication=evdenex&slat=" + sLat + "&slon=" + sLng
				+ "&sname=我的位置&dlat=" + eLat + "&dlon=" + eLng + "&dname=任务地点&dev=0&t=0";
		start(context, uri, "com.autonavi.minimap");
	}

	public static void baiduMap(Context context, double sLat, double sLng, double eLat, double eLng) {
		// coord_type=gcj02 tells the app which coordinate system the latitude and longitude values
		// use.
		String uri = "baidumap://map/direction?origin=latlng:" + sLat + "," + sLng + "|name:我的位置&destination=latlng:"
				+ eLat + "," + eLng + "|name:任务地点&coord_type=gcj02&mode=driving";
		start(context, uri, "com.baidu.BaiduMap");
	}

	private static void start(Context context, String uri, String pkg) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.setPackage(pkg);
		// NEW_TASK lets a non-Activity context start the activity. If the package is not
		// installed, startActivity throws ActivityNotFoundException; PubUtils.isMapExist can test
		// for the package first.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
