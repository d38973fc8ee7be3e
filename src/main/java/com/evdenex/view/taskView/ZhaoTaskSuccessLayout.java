/*
 * Shows a task's submit step: when isSubmit is true it inflates zhao_task_success, otherwise the
 * layout stays empty. The submit button is shown only when type is null or empty, and its clicks
 * are handled here and passed to onSuccessListener with the button view.
 */
package com.evdenex.view.taskView;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evdenex.R;

/**
 * 
 * 审核中样式
 */
public class ZhaoTaskSuccessLayout extends TaskBaseLayout implements
		View.OnClickListener {
	private TextView submit_btn;
	private onSuccessListener onSuccessListener;
	private String typeyl;

	public ZhaoTaskSuccessLayout(Context context, Boolean isSubmit, String type) {
		super(context);
		this.typeyl = type;
		// When false nothing is inflated and submit_btn stays null.
		if (isSubmit) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.zhao_task_success, null);
			initView(context, view);

			addView(view);
		}
	}

	private void initView(Context context, View view) {
		submit_btn = (TextView) view.findViewById(R.id.submit_btn);

		submit_btn.setOnClickListener(this);

		if (!TextUtils.isEmpty(typeyl)) {
			submit_btn.setVisibility(View.GONE);
		} else {
			submit_btn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			// The listener must be set through setOnSuccessListener before a click.
			onSuccessListener.submit(submit_btn);
			break;

		default:
			break;
		}

	}

	public com.evdenex.view.taskView.ZhaoTaskSuccessLayout.onSuccessListener getOnSuccessListener() {
		return onSuccessListener;
	}

	public void setOnSuccessListener(
			com.evdenex.view.taskView.ZhaoTaskSuccessLayout.onSuccessListener onSuccessListener) {
		this.onSuccessListener = onSuccessListener;
	}

	/**
	 * 监听接口
	 */
	public interface onSuccessListener {
		void submit(TextView tv);
	}

}
