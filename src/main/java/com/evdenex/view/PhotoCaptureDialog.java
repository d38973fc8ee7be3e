package com.evdenex.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evdenex.R;

/**
 * Photo tip before the camera opens (TaskPhotoTipDialog's code with a text tip): back closes it,
 * the photo button asks for the photo.
 */
public class PhotoCaptureDialog {

	public interface OnConfirmListener {
		void onConfirm();
	}

	private OnConfirmListener onConfirmListener;

	public void show(Activity activity, String tip) {
		show(activity, R.layout.photo_capture_dialog, tip, R.id.photo_layout);
	}

	/** Shows the layout with the tip; confirmId closes it and calls the listener. */
	protected View show(Activity activity, int layoutId, String tip, int confirmId) {
		View view = LayoutInflater.from(activity).inflate(layoutId, null);
		((TextView) view.findViewById(R.id.tip_tv)).setText(tip);
		final Dialog dialog = new Dialog(activity, R.style.phone_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialog_anim);
		dialog.show();
		view.findViewById(R.id.photo_back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(confirmId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onConfirmListener.onConfirm();
			}
		});
		return view;
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		onConfirmListener = listener;
	}
}
