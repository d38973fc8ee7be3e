package com.lidroid.xutils.http.client;

/** Stand-in for xUtils 2 (not served by any registry): holder of the HTTP method enum. */
public class HttpRequest {

	public enum HttpMethod {
		GET, POST, PUT, DELETE, HEAD
	}
}
