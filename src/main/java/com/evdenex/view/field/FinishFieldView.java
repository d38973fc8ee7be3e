/*
 * Builds an empty step page, or at the end one holding a ZhaoTaskSuccessLayout whose submit tap is
 * reported to the listener set through setOnSuccessListener, without the submit view.
 */
package com.evdenex.view.field;

import android.content.Context;
import android.widget.TextView;

import com.evdenex.view.taskView.ZhaoTaskSuccessLayout;

/**
 * Page after each step of ZhaoTaskStepActivity: empty, or at the end ZhaoTaskSuccessLayout's
 * submit button.
 */
public class FinishFieldView extends BaseFieldView {

	public interface OnSuccessListener {
		void onSuccess();
	}

	private OnSuccessListener onSuccessListener;

	public FinishFieldView(Context context, boolean isEnd) {
		// The plain constructor loads and inflates no question content.
		super(context);
		if (isEnd) {
			ZhaoTaskSuccessLayout success = new ZhaoTaskSuccessLayout(context, true, null);
			success.setOnSuccessListener(new ZhaoTaskSuccessLayout.onSuccessListener() {
				@Override
				public void submit(TextView tv) {
					// Read at tap time, so the listener may be set after construction.
					onSuccessListener.onSuccess();
				}
			});
			addView(success, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	}

	public void setOnSuccessListener(OnSuccessListener onSuccessListener) {
		this.onSuccessListener = onSuccessListener;
	}
}
