/*
 * Static wrappers over the shared xUtils database from XxDatabase for saving, querying, updating
 * and deleting banner-validity and task beans. Each method takes a Context only to reach that
 * shared DbUtils instance. Each one catches DbException, prints the stack trace and reports the
 * failure through its return value: false for writes and null for lookups, so callers must check
 * results.
 */
package com.evdenex.data;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.evdenex.bean.database.BannerIsValidDataBean;
import com.evdenex.bean.database.TaskCidDataBean;
import com.evdenex.bean.database.TaskDataBean;
import com.evdenex.bean.database.TaskSaveDataBean;

import java.util.List;

public class BannerDataUtils {

	/**
	 * 新增
	 */
	public static boolean add(Context context, BannerIsValidDataBean bean)
	{
		// Stays false unless save returns without throwing, so true means the row was written.
		boolean resultCode = false;

		try {
			XxDatabase.getInstance(context).save(bean);
			resultCode = true;
		} catch (DbException e) {

			e.printStackTrace();
		}

		return resultCode;
	}

	public static TaskSaveDataBean findFirstTaskSaveBeanUtil(
			Context mContext,  Selector selector) {
		TaskSaveDataBean bean = null;
		try {
			// The result type is inferred from the declared return type; null when no row matches
			// or when the query throws.
			bean = XxDatabase.getInstance(mContext).findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public static List<TaskSaveDataBean> findAllTaskSaveBeanUtil(
			Context mContext, Selector selector) {
		List<TaskSaveDataBean> bean = null;
		try {
			// Null when the query throws DbException, so callers must check before iterating.
			bean = XxDatabase.getInstance(mContext).findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public static List<TaskDataBean> findAllTaskDataUtil(Context mContext,
											 Selector selector) {
		List<TaskDataBean> bean = null;
		try {
			bean = XxDatabase.getInstance(mContext).findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public static TaskCidDataBean findFirstTaskCidBeanUtil(
			Context mContext,  Selector selector) {
		TaskCidDataBean bean = null;
		try {
			bean = XxDatabase.getInstance(mContext).findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public static TaskDataBean findFirstTaskDataUtil(
			Context mContext,  Selector selector) {
		TaskDataBean bean = null;
		try {
			bean = XxDatabase.getInstance(mContext).findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public static List<TaskCidDataBean> findAllTaskCidBeanUtil(
			Context mContext, Selector selector) {
		List<TaskCidDataBean> bean = null;
		try {
			bean = XxDatabase.getInstance(mContext).findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public static boolean updateTaskSaveBeanUtil(
			Context mContext, TaskSaveDataBean bean, String where) {
		boolean resultCode = false;
		try {
			// The string is forwarded as the second argument of DbUtils.update; true only means no
			// DbException was thrown, not that a row changed.
			XxDatabase.getInstance(mContext).update(bean, where);
			resultCode = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * Deletes at most one row, the selector's first match. Returns true when nothing matches
	 * because that path throws nothing; false only when the lookup or the delete throws.
	 */
	public static boolean deleteUtil(Context mContext, Selector selector) {
		boolean restult = true;
		try {
			Object obj = XxDatabase.getInstance(mContext).findFirst(selector);
			if(obj != null)
			{
				XxDatabase.getInstance(mContext).delete(obj);
			}
		} catch (DbException e) {
			e.printStackTrace();
			restult = false;
		}
		return restult;
	}

	/**
	 * Loads every match and deletes them as one list; a null result skips the delete and still
	 * returns true, while a throw from either step returns false.
	 */
	public static boolean deleteAllUtil(Context mContext, Selector selector) {
		boolean restult = true;
		try {
			List<?>  obj = XxDatabase.getInstance(mContext).findAll(selector);
			if(obj != null)
			{
				XxDatabase.getInstance(mContext).deleteAll(obj);
			}
		} catch (DbException e) {
			e.printStackTrace();
			restult = false;
		}
		return restult;
	}


}
