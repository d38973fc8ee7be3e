package com.lidroid.xutils.http;

/** Stand-in for xUtils 2 (not served by any registry): return type of HttpUtils.send/download. */
public class HttpHandler<T> {
}
