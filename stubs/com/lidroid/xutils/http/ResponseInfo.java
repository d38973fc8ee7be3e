package com.lidroid.xutils.http;

/** Stand-in for xUtils 2 (not served by any registry): result of a request (body text or downloaded File). */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
