/*
 * Completion callback for one file upload of a saved task answer. On success it marks the matching
 * TaskSaveBean row as uploaded, then checks every row of the task and calls allUploaded on the UI
 * thread only when no photo or video row is left unuploaded. On failure it shows a toast and calls
 * failed on the UI thread; subclasses decide what both steps do.
 */
package com.evdenex.activity;

import android.app.Activity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.evdenex.bean.database.TaskSaveBean;
import com.evdenex.util.CommonUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/** 一个文件上传完毕：记录已上传，全部上传后提交答案 */
abstract class TaskSaveUploadCallback<A extends Activity> implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
	final A a;
	final DbUtils db;
	final String taskId;
	final String type;
	final int position;
	/**
	 * Together with taskId and type, this identifies the row; position narrows the match only for
	 * photos.
	 */
	final String cid;

	TaskSaveUploadCallback(A a, DbUtils db, String taskId, String type, int position, String cid) {
		this.a = a;
		this.db = db;
		this.taskId = taskId;
		this.type = type;
		this.position = position;
		this.cid = cid;
	}

	/** 全部照片和视频已上传，在UI线程调用 */
	abstract void allUploaded();

	/** 上传失败，提示后在UI线程调用 */
	abstract void failed();

	@Override
	public void onSuccess(PutObjectRequest request, PutObjectResult result) {
		try {
			// For example, a photo at position 2 matches on task_id, type, cid and position 2,
			// while a video ignores position.
			Selector selector = Selector.from(TaskSaveBean.class).where("task_id", "=", taskId)
					.and("type", "=", type).and("cid", "=", cid);
			if ("photo".equals(type)) {
				selector = selector.and("position", "=", position);
			}
			TaskSaveBean bean = db.findFirst(selector);
			bean.setUploadFlag(true);
			db.update(bean, "uploadFlag");
			// All rows of the task are rechecked after each upload, so the upload that finishes
			// last triggers allUploaded; rows of other types never hold it back.
			List<TaskSaveBean> saves = db.findAll(Selector.from(TaskSaveBean.class).where("task_id", "=", taskId));
			for (TaskSaveBean save : saves) {
				if (("photo".equals(save.getType()) || "video".equals(save.getType())) && !save.getUploadFlag()) {
					return;
				}
			}
			// The OSS callback is not assumed to run on the main thread, so the work is moved
			// there before it touches the UI.
			a.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					allUploaded();
				}
			});
		} catch (DbException e) {
			// A database error is only logged, so neither allUploaded nor failed is called.
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonUtils.showToast(a, "上传失败，请稍后再试。");
				failed();
			}
		});
	}
}
