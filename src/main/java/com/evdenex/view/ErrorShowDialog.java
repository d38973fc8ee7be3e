/*
 * Builds a centered message dialog with a single confirm button in two steps. showDialog creates
 * the dialog, and show() then puts it on screen. Confirm dismisses the dialog and then runs the
 * ErrorCommitListener if one is set.
 */
package com.evdenex.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evdenex.R;

public class ErrorShowDialog {
	private ErrorCommitListener errorcommitListener = null;
	private Dialog dialog;

	public void showDialog(Context context, String title, String content) {
		View view = LayoutInflater.from(context).inflate(R.layout.show_dialog,
				null);
		TextView tv_title = (TextView) view.findViewById(R.id.title);
		tv_title.setText(title);
		TextView tv_content = (TextView) view.findViewById(R.id.content);
		// A null or empty content leaves the text defined in the layout in place.
		if (!TextUtils.isEmpty(content)) {
			tv_content.setText(content);
		}

		TextView commit = (TextView) view.findViewById(R.id.commit_tv);
		// 对话框
		dialog = new Dialog(context, R.style.call_dialog);// 创建Dialog并设置样式主题
		dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
		dialog.setContentView(view);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.dialog_anim);

		// Registered before the dialog is shown; the dialog only appears once show() is called.
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// A missing listener is tolerated here, so confirm can simply close the dialog.
				if (errorcommitListener != null) {
					errorcommitListener.commit();
				}
			}
		});
	}

	/**
	 * Requires showDialog first. The isShowing check skips show() when the dialog is already
	 * visible, so repeated calls are harmless.
	 */
	public void show() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Also requires showDialog first; dismissing a dialog that is not showing does nothing.
	 */
	public void close() {
		dialog.dismiss();
	}

	public void setErrorcommitListener(ErrorCommitListener errorcommitListener) {
		this.errorcommitListener = errorcommitListener;
	}

	public interface ErrorCommitListener {
		void commit();
	}
}
