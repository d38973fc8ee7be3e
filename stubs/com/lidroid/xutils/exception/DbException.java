package com.lidroid.xutils.exception;

/** Stand-in for xUtils 2 (not served by any registry): checked error of every DbUtils call. */
public class DbException extends Exception {

	public DbException(String detailMessage) {
		super(detailMessage);
	}

	public DbException(Throwable throwable) {
		super(throwable);
	}
}
