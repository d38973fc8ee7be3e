/*
 * Runs the last step of a task page: tapping the submit button opens an upload dialog for the
 * task, and its outcome is posted as a message to a main-thread handler. On success the handler
 * opens a result dialog and sends the task data, which then moves that dialog to state 1 or -1. On
 * failure it shows a network failure dialog. The task id and type travel through the fragment
 * arguments so onCreate can restore them. initView must run before any click, because it creates
 * the preferences wrapper and the result dialog that the handler and taskUpload use.
 */
package com.evdenex.test.implement.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdenex.R;
import com.evdenex.task.ExecuteDateUtils;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.dialog.CommitShowDialog;
import com.evdenex.view.dialog.UploadOSSDialog;
import com.evdenex.view.dialog.UploadResultDialog;

/**
 * The constructor takes the activity, task id and task type directly, so the lint check for that is
 * suppressed; the task id and type are also kept in the fragment arguments for a recreated page.
 */
@SuppressLint("ValidFragment")
public class TaskNowSuccessFragment extends Fragment implements View.OnClickListener {

	private View rootView;

	private String task_id;
	private Activity activity;
	private SharePref spf;
    private int task_type;

	private TextView submit_btn;
	private ImageView imageView;
	private UploadResultDialog uploadResultDialog;

	/** Used when the system recreates the page; the values come back from the arguments. */
	public TaskNowSuccessFragment() {
	}

	/**
	 * The values go into both the fields and the arguments, because onCreate reads them back from
	 * the arguments and overwrites the fields.
	 */
	public TaskNowSuccessFragment(Activity _activity, String _task_id, int _task_type) {
		activity = _activity;
		task_id = _task_id;
        task_type = _task_type;
		Bundle args = new Bundle();
		args.putString("task_id", task_id);
		args.putInt("task_type", task_type);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken from getActivity so a page made with the empty constructor, which never sets this
		// field, still has an activity.
		activity = getActivity();
		task_id = getArguments().getString("task_id");
		task_type = getArguments().getInt("task_type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated only once and then reused; a reused view can still be attached to
		// its old parent, so it is detached before being returned, since Android refuses to add a
		// child that already has a parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_test_now_end, container, false);
			initView();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {
		spf = new SharePref(activity);
		uploadResultDialog = new UploadResultDialog();
		submit_btn = (TextView) rootView.findViewById(R.id.test_submit_btn);
		submit_btn.setOnClickListener(this);
		imageView = (ImageView) rootView.findViewById(R.id.imageView);
		imageView.setOnClickListener(null);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.test_submit_btn) {
			uploadOss();

		}
	}

	private void uploadOss() {
		// Each outcome posts a message code, 1 for success and 2 for failure, to the handler,
		// which was created with the fragment on the main thread, so the follow-up dialogs are
		// shown there.
		new UploadOSSDialog(activity, task_id, true, new UploadOSSDialog.UploadResult() {
			@Override
			public void OnSuccess(UploadOSSDialog dialog) {
				dialog.close();
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}

			@Override
			public void OnFailure(UploadOSSDialog dialog) {
				dialog.close();
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void OnCancel(UploadOSSDialog dialog) {
				// Cancelling only shows a tip and closes the dialog; nothing is posted to the
				// handler.
				PubUtils.popTipOrWarn(activity, "任务上传取消");
				dialog.close();
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// The result dialog opens in state 0 before taskUpload runs, and taskUpload
					// later sets 1 or -1. When the dialog reports back, any state except -1 closes
					// it and finishes the activity; -1 only closes it, so the user stays on this
					// page.
					uploadResultDialog.showDialog(activity, 0, new UploadResultDialog.UploadResult() {
						@Override
						public void result(int state) {
							if (state != -1) {
								uploadResultDialog.close();
								activity.finish();
							} else {
								uploadResultDialog.close();
							}
						}
					});
					taskUpload();
					break;
				case 2:
					CommitShowDialog commitShowDialog = new CommitShowDialog();
					commitShowDialog.showDialog(activity, "上传失败", "您的网络不太好导致上传失败，请等待网络稳定后再次上传。");
					// The commit listener is empty, so confirming this dialog triggers nothing
					// further here.
					commitShowDialog.setCommitListener(new CommitShowDialog.commitListener() {
						@Override
						public void commit() {
						}
					});
					break;
			}
		}
	};

	private void taskUpload() {
		// The phone, token, user id and city code come from the preferences wrapper made in
		// initView. Both success callbacks send the refresh broadcast, onSuccessUpload with state
		// 1 and onSuccessOther with -1; onFailure sets -1 and sends nothing.
		ExecuteDateUtils.uploadData(activity, task_id, null, task_type, spf.getPhone(), spf.getToken(), spf.getUserId(), spf.getCityCode(), new ExecuteDateUtils.UploadResult() {
			@Override
			public void onSuccessUpload() {
				uploadResultDialog.setState(1);
				setRefreshBroadcast();
			}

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

	/**
	 * The broadcast carries only this action and no extras, so any receiver registered for that
	 * action is told the task data changed.
	 */
	public void setRefreshBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.evdenex.taskFragment.refresh");
		activity.sendBroadcast(intent);
	}
}
