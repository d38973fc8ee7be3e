/*
 * Inflates the commit_dialog layout with a title and message into a centered, animated dialog that
 * closes on an outside touch. Cancel only dismisses; confirm dismisses and then calls the stored
 * listener with the tapped view.
 */
package com.evdenex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evdenex.R;

/**
 * Two-button confirmation dialog on CommitDialog's layout. The listener is read when confirm is
 * tapped, so it may be set after show.
 */
public class ConfirmDialog {

	public interface OnConfirmListener {
		void onConfirm(View v);
	}

	private OnConfirmListener onConfirmListener;

	public void show(Context context, String title, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.commit_dialog, null);
		((TextView) view.findViewById(R.id.title)).setText(title);
		((TextView) view.findViewById(R.id.content)).setText(msg);
		final Dialog dialog = new Dialog(context, R.style.call_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialog_anim);
		dialog.show();
		// Buttons are wired after show on the same thread, so no tap can arrive before the
		// listeners are set.
		view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.commit_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The field is read at tap time, so whichever setter ran last decides the listener
				// called.
				onConfirmListener.onConfirm(v);
			}
		});
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		onConfirmListener = listener;
	}

	/**
	 * Same field as setOnConfirmListener; whichever runs last wins.
	 */
	public void setListener(OnConfirmListener listener) {
		onConfirmListener = listener;
	}
}
