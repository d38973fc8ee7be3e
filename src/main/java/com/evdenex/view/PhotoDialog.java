/*
 * Each call to show opens a new ConfirmDialog titled "拍照" with the question as its message, and
 * onPhoto is called on confirm. setOnPhotoListener must run first, because the listener is called
 * without a null check.
 */
package com.evdenex.view;

import android.app.Activity;
import android.view.View;

import com.evdenex.view.dialog.ConfirmDialog;

/**
 * Shows the photo question before the camera opens; confirming asks for the photo.
 */
public class PhotoDialog {

	public interface OnPhotoListener {
		void onPhoto();
	}

	private OnPhotoListener onPhotoListener;

	public void show(Activity activity, String question) {
		ConfirmDialog dialog = new ConfirmDialog();
		dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
			@Override
			public void onConfirm(View v) {
				onPhotoListener.onPhoto();
			}
		});
		dialog.show(activity, "拍照", question);
	}

	public void setOnPhotoListener(OnPhotoListener listener) {
		onPhotoListener = listener;
	}
}
