package com.evdenex.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdenex.R;

/**
 * Shows a photo question with the photo already taken for it (CommitDialog's code with an image).
 */
public class AnswerDialog {

	public interface OnResultListener {
		void onResultListener();
	}

	private OnResultListener onResultListener;

	public void show(Activity activity, String question, String answerImagePath) {
		View view = LayoutInflater.from(activity).inflate(R.layout.answer_dialog, null);
		((TextView) view.findViewById(R.id.title)).setText(question);
		ImageLoader.getInstance().displayImage("file://" + answerImagePath, (ImageView) view.findViewById(R.id.answer_img));
		final Dialog dialog = new Dialog(activity, R.style.call_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialog_anim);
		dialog.show();
		view.findViewById(R.id.commit_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the callback runs. A tap outside also closes it, but
				// that never reaches the listener.
				dialog.dismiss();
				onResultListener.onResultListener();
			}
		});
	}

	public void setOnResultListener(OnResultListener listener) {
		onResultListener = listener;
	}
}
