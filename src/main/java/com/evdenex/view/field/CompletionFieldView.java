/*
 * Builds an empty step page, or on the last page one filled with a TaskSuccessLayout whose submit
 * tap is passed on, with its submit view, to the listener set through setOnSuccessListener.
 */
package com.evdenex.view.field;

import android.content.Context;
import android.widget.TextView;

import com.evdenex.view.taskView.TaskSuccessLayout;

/**
 * Page after each step of TaskStepActivity: empty, or on the last page TaskSuccessLayout's submit
 * button.
 */
public class CompletionFieldView extends BaseFieldView {

	public interface OnSuccessFinish {
		void onSuccess(TextView submitView);
	}

	private OnSuccessFinish onSuccessListener;

	public CompletionFieldView(Context context, Boolean isLastPage) {
		// The one-argument constructor skips the content-based setup, so this page has no question
		// fields.
		super(context);
		if (isLastPage) {
			TaskSuccessLayout success = new TaskSuccessLayout(context, true, null);
			success.setOnSuccessListener(new TaskSuccessLayout.onSuccessListener() {
				@Override
				public void submit(TextView submitView) {
					// The listener is read at tap time, so it may be set after construction.
					onSuccessListener.onSuccess(submitView);
				}
			});
			addView(success, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	}

	public void setOnSuccessListener(OnSuccessFinish onSuccessListener) {
		this.onSuccessListener = onSuccessListener;
	}
}
