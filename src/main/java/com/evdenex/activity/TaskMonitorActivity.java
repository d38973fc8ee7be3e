/*
 * Copies the monitor_id extra into id before TaskDetailActivity.onCreate runs, so the parent reads
 * that value as its id.
 */
package com.evdenex.activity;

import android.os.Bundle;

/**
 * 我的拍广告任务详情：与TaskDetailActivity相同，监测点编号来自"monitor_id"
 */
public class TaskMonitorActivity extends TaskDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("id", getIntent().getStringExtra("monitor_id"));
		super.onCreate(savedInstanceState);
	}
}
