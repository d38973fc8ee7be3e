/*
 * Shows the user agreement by setting the title and url extras before BannerActivity.onCreate
 * reads them.
 */
package com.evdenex.activity;

import android.os.Bundle;

/**
 * 用户协议
 */
public class XieYiActivity extends BannerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("title", "用户协议").putExtra("url", "https://www.policy-site.example/yhxy.html");
		super.onCreate(savedInstanceState);
	}
}
