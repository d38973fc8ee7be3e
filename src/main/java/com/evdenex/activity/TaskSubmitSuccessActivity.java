/*
 * Confirmation screen after a task is submitted. onClick calls finish for any view, so both the
 * back layout and the success button close it.
 */
package com.evdenex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdenex.R;

/**
 * 任务提交成功页面
 */
public class TaskSubmitSuccessActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_submit_success);
		((TextView) findViewById(R.id.title)).setText("提交成功");
		findViewById(R.id.left_layout).setOnClickListener(this);
		findViewById(R.id.success_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
