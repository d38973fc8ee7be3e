package com.evdenex.view.dialog;

import android.app.Activity;

import com.evdenex.util.SharePref;

/**
 * First-run "task aim" popup: TaskTipDialog, marking the tip as seen.
 */
public class InfoDialog extends TaskTipDialog {

	public void show(Activity activity, String text) {
		showDialog(activity, text);
		new SharePref(activity).saveFirstTaskTip();
	}
}
