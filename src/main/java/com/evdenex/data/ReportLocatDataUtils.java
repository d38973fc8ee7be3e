/*
 * Static persistence helpers for ReportDataBean rows built on the shared DbUtils from XxDatabase.
 * Each method prints and swallows DbException and signals failure by returning false or null
 * instead of throwing, so a null lookup result can mean either no match or a failed query.
 */
package com.evdenex.data;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.evdenex.task.report.bean.ReportDataBean;

import java.util.List;

public class ReportLocatDataUtils {

	/**
	 * 新增
	 */
	public static boolean add(Context context, ReportDataBean bean)
	{
		// True is set only after save returns, so any DbException leaves the result false.
		boolean resultCode = false;

		try {
			XxDatabase.getInstance(context).save(bean);
			resultCode = true;
		} catch (DbException e) {

			e.printStackTrace();
		}

		return resultCode;
	}

    /**
     * 报告位置信息查询（单个）
     */
    public static ReportDataBean findReportDataBeanUtil(Context mContext,
                                                        Selector selector) {
        ReportDataBean bean = null;
        try {
            bean = XxDatabase.getInstance(mContext).findFirst(selector);

        } catch (DbException e) {

            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 报告位置信息修改
     */
    public static boolean updateReportDataBeanUtil(Context mContext,
                                                   ReportDataBean bean, String where) {
        boolean resultCode = false;
        try {
            // True only means DbUtils.update did not throw; it does not confirm that any row
            // changed.
            XxDatabase.getInstance(mContext).update(bean, where);
            resultCode = true;
        } catch (DbException e) {

            e.printStackTrace();
        }
        return resultCode;
    }

    /**
     * 报告位置信息查询（多个）
     */
    public static List<ReportDataBean> findAllReportDataBeanUtil(Context mContext,
                                                                 Selector selector) {
        List<ReportDataBean> bean = null;
        try {
            bean = XxDatabase.getInstance(mContext).findAll(selector);
        } catch (DbException e) {

            e.printStackTrace();
        }
        return bean;
    }



    /**
     * Queries all matches first, then deletes that list; a null list deletes nothing and returns
     * true, while a throw from either call returns false.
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
