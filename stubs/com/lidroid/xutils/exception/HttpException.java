package com.lidroid.xutils.exception;

/** Stand-in for xUtils 2 (not served by any registry): HTTP failure handed to RequestCallBack.onFailure. */
public class HttpException extends Exception {

	public HttpException() {
	}

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
