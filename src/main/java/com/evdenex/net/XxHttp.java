/*
 * Shares one HttpUtils across the app and reapplies zero cache expiry on every getInstance call.
 */
package com.evdenex.net;

import com.lidroid.xutils.HttpUtils;

/**
 * 获取Http链接对象
 */
public class XxHttp {
	private static HttpUtils http = new HttpUtils();

	private XxHttp() {
	}

	public static HttpUtils getInstance() {
		// 0表示不保存，永远请求接口
		http.configDefaultHttpCacheExpiry(0);
		return http;
	}

}
