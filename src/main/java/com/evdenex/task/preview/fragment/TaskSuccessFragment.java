/*
 * Shows the end-of-task screen and decides what its single button does. onCreateView reads the
 * host intent into fields once, and onClick then finishes, submits via
 * ExecuteDateUtils.taskSubmit, or opens the upload dialog. A successful upload reaches handler,
 * which shows the shared uploadResultDialog and runs taskUpload. taskUpload stores the last
 * answered sort, calls ExecuteDateUtils.uploadData, and sets the dialog state from its callbacks.
 */
package com.evdenex.task.preview.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdenex.R;
import com.evdenex.bean.database.TaskSaveDataBean;
import com.evdenex.data.TaskDataUtils;
import com.evdenex.task.ExecuteDateUtils;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.dialog.CommitShowDialog;
import com.evdenex.view.dialog.UploadOSSDialog;
import com.evdenex.view.dialog.UploadResultDialog;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;

/**
 * 任务执行的完成页（宿主 intent：task_id、task_type、execute_id、typeyl）。
 * 预览（typeyl "1"）只关闭界面；类型 1、2 先提交任务再上传；类型 3、4 直接上传。
 */
public class TaskSuccessFragment extends Fragment implements View.OnClickListener {

	/**
	 * Cached so that a second onCreateView returns the same view instead of inflating and reading
	 * the intent again.
	 */
	private View rootView;
	private Activity activity;
	private SharePref spf;
	private String task_id;
	private String execute_id;
	private int task_type;
	private boolean preview;
	private TextView submit_btn;
	private final UploadResultDialog uploadResultDialog = new UploadResultDialog();

	public TaskSuccessFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_task_success, container, false);
			activity = getActivity();
			spf = new SharePref(activity);
			Intent intent = activity.getIntent();
			task_id = intent.getStringExtra("task_id");
			execute_id = intent.getStringExtra("execute_id");
			// Falls back to 1 when the extra is missing, which sends onClick down the submit-first
			// path.
			task_type = intent.getIntExtra("task_type", 1);
			// Comparing from the literal side means a missing typeyl extra gives false rather than
			// a NullPointerException.
			preview = "1".equals(intent.getStringExtra("typeyl"));
			submit_btn = (TextView) rootView.findViewById(R.id.submit_btn);
			submit_btn.setOnClickListener(this);
			if (preview) {
				((TextView) rootView.findViewById(R.id.success_tip_tv)).setText("预览模式不提交答案");
				submit_btn.setText("完成");
			} else if (task_type != 1 && task_type != 2) {
				submit_btn.setText("立即上传");
			}
		}
		// A cached rootView may still be attached from an earlier pass, and Android will not add a
		// view that already has a parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (preview) {
			activity.finish();
		} else if (task_type == 1 || task_type == 2) {
			ExecuteDateUtils.taskSubmit(activity, task_id, execute_id, task_type, spf, submit_btn, spf.getCityCode(),
					new ExecuteDateUtils.SubmitResult() {
						// Leaves the screen open; only the upload follow-up and cancel outcomes
						// act here.
						@Override
						public void onSuccess() {
						}

						@Override
						public void onSuccessUploadOss() {
							uploadOss();
						}

						@Override
						public void onSuccessCancel() {
							activity.finish();
						}
					});
		} else {
			uploadOss();
		}
	}

	/**
	 * The new dialog is not stored. Its callbacks hand success and failure to handler as messages
	 * 1 and 2.
	 */
	private void uploadOss() {
		new UploadOSSDialog(activity, task_id, true, new UploadOSSDialog.UploadResult() {
			@Override
			public void OnSuccess(UploadOSSDialog dialog) {
				dialog.close();
				handler.sendEmptyMessage(1);
			}

			@Override
			public void OnFailure(UploadOSSDialog dialog) {
				dialog.close();
				handler.sendEmptyMessage(2);
			}

			@Override
			public void OnCancel(UploadOSSDialog dialog) {
				// Cancel posts no message, so the screen stays as it was and the button can be
				// pressed again.
				PubUtils.popTipOrWarn(activity, "任务上传取消");
				dialog.close();
			}
		});
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Shown with state 0 before taskUpload starts, so setState calls from its
				// callbacks reach this same instance. The activity finishes once the dialog
				// reports any state other than -1.
				uploadResultDialog.showDialog(activity, 0, new UploadResultDialog.UploadResult() {
					@Override
					public void result(int state) {
						uploadResultDialog.close();
						if (state != -1) {
							activity.finish();
						}
					}
				});
				taskUpload();
			} else {
				// Every message other than 1 lands here. The empty commit listener leaves the user
				// on this screen to retry.
				CommitShowDialog commitShowDialog = new CommitShowDialog();
				commitShowDialog.showDialog(activity, "上传失败", "您的网络不太好导致上传失败，请等待网络稳定后再次上传。");
				commitShowDialog.setCommitListener(new CommitShowDialog.commitListener() {
					@Override
					public void commit() {
					}
				});
			}
		}
	};

	private void taskUpload() {
		// Runs first, so the sort key is written before ExecuteDateUtils.uploadData is called.
		saveLastSort();
		ExecuteDateUtils.uploadData(activity, task_id, execute_id, task_type, spf.getPhone(), spf.getToken(),
				spf.getUserId(), spf.getCityCode(), new ExecuteDateUtils.UploadResult() {
					@Override
					public void onSuccessUpload() {
						uploadResultDialog.setState(1);
						setRefreshBroadcast();
					}

					// Both success outcomes send the refresh broadcast, but only onSuccessUpload
					// sets state 1. onFailure sets -1 without broadcasting.
					@Override
					public void onSuccessOther() {
						uploadResultDialog.setState(-1);
						setRefreshBroadcast();
					}

					@Override
					public void onFailure() {
						uploadResultDialog.setState(-1);
					}
				}, false);
	}

	/** Records the sort of the last answered page, where ExecuteDateUtils.uploadData ends its walk along the skiptos. */
	private void saveLastSort() {
		// The walk starts at the row with sort 0. A skipto of -3 ends it, an empty skipto moves to
		// sort+1, and any other skipto jumps to the row whose cid equals it. Example: sort 0
		// (empty skipto), then sort 1 (skipto c5), then cid c5 with sort 4 and skipto -3 stores 4.
		// With no sort 0 row, 0 is stored.
		int sort = 0;
		List<TaskSaveDataBean> rows = answers("sort", "0");
		while (rows != null && !rows.isEmpty()) {
			// Only the first row of each query is used. Integer.valueOf throws
			// NumberFormatException if a stored sort is not a number.
			sort = Integer.valueOf(rows.get(0).getSort());
			String skipto = rows.get(0).getSkipto();
			rows = "-3".equals(skipto) ? null : TextUtils.isEmpty(skipto) ? answers("sort", String.valueOf(sort + 1)) : answers("cid", skipto);
		}
		// The key includes execute_id when one is present, so separate executions of one task keep
		// separate values.
		spf.saveXIntData(TextUtils.isEmpty(execute_id) ? "sort_" + task_id : "sort_" + task_id + "_" + execute_id, sort);
	}

	private List<TaskSaveDataBean> answers(String column, String value) {
		return TaskDataUtils.findAllTaskSaveBeanUtil(activity, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and(column, "=", value));
	}

	private void setRefreshBroadcast() {
		activity.sendBroadcast(new Intent("com.evdenex.taskFragment.refresh"));
	}
}
