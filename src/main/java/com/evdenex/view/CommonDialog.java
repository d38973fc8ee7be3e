/*
 * Wraps WifiDialog so the caller gives the title, message and button texts once in the
 * constructor, then calls setCallback and showDialog. setCallback maps WifiDialog's commit to
 * onRightClick and its cancel to onLeftClick.
 */
package com.evdenex.view;

import android.content.Context;

import com.evdenex.view.dialog.WifiDialog;

/**
 * WifiDialog with its texts given up front: cancel is the left button, commit the right one.
 */
public class CommonDialog extends WifiDialog {

	public interface DialogCallback {
		void onLeftClick();

		void onRightClick();
	}

	private final Context context;
	private final String title, msg, leftBtn, rightBtn;

	public CommonDialog(Context context, String title, String msg, String leftBtn, String rightBtn) {
		this.context = context;
		this.title = title;
		this.msg = msg;
		this.leftBtn = leftBtn;
		this.rightBtn = rightBtn;
	}

	public void setCallback(final DialogCallback callback) {
		setWifiCommitListener(new wifiCommitListener() {
			@Override
			public void commit() {
				callback.onRightClick();
			}

			@Override
			public void cancel() {
				callback.onLeftClick();
			}
		});
	}

	public void showDialog() {
		// Passes the stored texts to the inherited showDialog in the order title, message, left
		// button, right button.
		showDialog(context, title, msg, leftBtn, rightBtn);
	}
}
