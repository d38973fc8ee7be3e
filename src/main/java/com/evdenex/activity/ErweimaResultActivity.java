/*
 * Displays the result extra from the launching Intent as plain text under the scan-result title;
 * the back area closes the screen.
 */
package com.evdenex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdenex.R;

/**
 * 扫描结果：显示 extra result（非任务二维码的原始内容）。
 */
public class ErweimaResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erweima_result);
		((TextView) findViewById(R.id.title)).setText("扫描结果");
		((TextView) findViewById(R.id.erweima_result_tv)).setText(getIntent().getStringExtra("result"));
		findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
