/*
 * Shows a centered dialog holding a progress bar that outside touches do not close, and updates
 * the bar as a percentage. showDialog must run first, since it creates the dialog and bar the
 * other methods use.
 */
package com.evdenex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.evdenex.R;

/**
 * DownDialog with a progress bar for the APK download.
 */
public class DownloadProgressDialog {

	private Dialog dialog;
	private ProgressBar progressBar;

	public void showDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.download_progress_dialog, null);
		progressBar = (ProgressBar) view.findViewById(R.id.download_progress);
		dialog = new Dialog(context, R.style.call_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialog_anim);
		dialog.show();
	}

	public void show(Context context) {
		showDialog(context);
	}

	public void setProgress(long current, long total) {
		// A total of zero or less is ignored, avoiding a division by zero; the long product keeps
		// precision, so 512 of 2048 gives 51200 / 2048 = 25.
		if (total > 0) {
			progressBar.setProgress((int) (current * 100 / total));
		}
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
