/*
 * Lazily creates one xUtils DbUtils from the first caller's Context and returns that instance on
 * every later call.
 */
package com.evdenex.data;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * SQLite数据库操作类<br>
 * 创建数据库并获取上下文对象，以便于对数据库进行相应的操作
 */
public class XxDatabase {
	private static DbUtils db;

	public static DbUtils getInstance(Context context) {
		if (db == null) {
			db = DbUtils.create(context);
		}
		return db;
	}

}
