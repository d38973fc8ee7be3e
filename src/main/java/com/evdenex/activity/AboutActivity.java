/*
 * Shows a fixed title and the installed version read from the application, prefixed with V
 * (versionName 2.1.0 shows V2.1.0); the back area closes the screen.
 */
package com.evdenex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdenex.EvdenexApplication;
import com.evdenex.R;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.title)).setText("关于我们");
		((TextView) findViewById(R.id.about_version_tv)).setText("V" + EvdenexApplication.getInstance().getAppVersionName());
		findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
