/*
 * Static helpers that save, query, update and delete task page, task detail and task Cid beans
 * through the single DbUtils held by XxDatabase. The save method accepts any Object, so the bean's
 * own class decides the table. The typed finders take their result type from the declared return
 * type. Each method catches DbException and reports it as false or null rather than throwing, so
 * callers must check the return value.
 */
package com.evdenex.data;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.evdenex.bean.database.TaskCidDataBean;
import com.evdenex.bean.database.TaskDataBean;
import com.evdenex.bean.database.TaskSaveDataBean;

import java.util.List;

public class TaskDataUtils {

	/**
	 * 任务页面数据保存
	 */
	public static boolean taskSaveUtil(Context mContext, Object obj)
	{
		// Remains false if save throws, so the return value tells callers whether the row was
		// stored.
		boolean resultCode = false;
		
		try {
			XxDatabase.getInstance(mContext).save(obj);
			resultCode = true;
		} catch (DbException e) {
			
			e.printStackTrace();
		}
		
		
		return resultCode;
	}
	
	/**
	 * 任务页面数据查询（单个）
	 */
	public static TaskSaveDataBean findFirstTaskSaveBeanUtil(Context mContext, Selector selector) 
	{
		TaskSaveDataBean bean = null;
		try {
			// Null when no row matches or when the query throws DbException.
			bean = XxDatabase.getInstance(mContext).findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	/**
	 * 任务页面数据查询(多个)
	 */
	public static List<TaskSaveDataBean> findAllTaskSaveBeanUtil(Context mContext, Selector selector) 
	{
		List<TaskSaveDataBean> bean = null;
		try {
			// Null if the query throws; callers should check before iterating.
			bean = XxDatabase.getInstance(mContext).findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	/**
	 * 任务细则数据查询(多个)
	 */
	public static List<TaskDataBean> findAllTaskDataUtil(Context mContext, Selector selector) 
	{
		List<TaskDataBean> bean = null;
		try {
			bean = XxDatabase.getInstance(mContext).findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	/**
	 * 任务Cid数据查询(单个)
	 */
	public static TaskCidDataBean findFirstTaskCidBeanUtil(Context mContext, Selector selector) 
	{
		TaskCidDataBean bean = null;
		try {
			bean = XxDatabase.getInstance(mContext).findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	/**
	 * 任务细则数据查询(单个)
	 */
	public static TaskDataBean findFirstTaskDataUtil(Context mContext, Selector selector) 
	{
		TaskDataBean bean = null;
		try {
			bean = XxDatabase.getInstance(mContext).findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bean;
	}
	/**
	 * 任务Cid数据查询(多个)
	 */
	public static List<TaskCidDataBean> findAllTaskCidBeanUtil(Context mContext, Selector selector) 
	{
		List<TaskCidDataBean> bean = null;
		try {
			bean = XxDatabase.getInstance(mContext).findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	
	/**
	 * 任务页面数据修改
	 */
	public static boolean updateTaskSaveBeanUtil(Context mContext, TaskSaveDataBean bean, String where) 
	{
		boolean resultCode = false;
		try {
			// The third argument goes straight into DbUtils.update as a string; true means only
			// that no DbException occurred.
			XxDatabase.getInstance(mContext).update(bean, where);
			resultCode = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return resultCode;
	}
	

	/**
	 * 删除查询到的第一条数据
	 */
	public static boolean deleteUtil(Context mContext, Selector selector) 
	{
		// Starts true, so a selector that matches nothing counts as success; only a DbException
		// from the lookup or the delete turns it false.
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

	public static boolean deleteAllUtil(Context mContext, Selector selector) {
		boolean restult = true;
		try {
			// Loads every matching row before deleteAll removes them together; a null list skips
			// the delete.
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
