package com.evdenex.view;

import android.app.Activity;
import android.view.View;

import com.evdenex.view.dialog.ConfirmDialog;

/**
 * Asks whether to leave the task; confirming reports that the answers are to be deleted.
 */
public class ExitDialog {

	public interface OnExitTaskListener {
		void onExitTaskListener(Boolean deleted);
	}

	private OnExitTaskListener onExitTaskListener;

	public void show(Activity activity) {
		ConfirmDialog dialog = new ConfirmDialog();
		dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
			@Override
			public void onConfirm(View v) {
				onExitTaskListener.onExitTaskListener(true);
			}
		});
		dialog.show(activity, "提示", "退出后已填写的答案将被删除，确定退出任务吗？");
	}

	public void setOnExitTaskListener(OnExitTaskListener listener) {
		onExitTaskListener = listener;
	}
}
