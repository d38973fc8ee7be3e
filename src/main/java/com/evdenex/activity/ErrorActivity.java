/*
 * Shows the content extra under a fixed title, for explanatory text supplied by the caller; the
 * back area closes the screen.
 */
package com.evdenex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdenex.R;

/**
 * 结算说明：显示 extra content（结算或未通过的原因）。
 */
public class ErrorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error);
		((TextView) findViewById(R.id.title)).setText("原因说明");
		((TextView) findViewById(R.id.error_tv)).setText(getIntent().getStringExtra("content"));
		findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
