/*
 * Puts the usage-guide title and url into the Intent before BannerActivity.onCreate loads the
 * page.
 */
package com.evdenex.activity;

import android.os.Bundle;

/**
 * 使用说明
 */
public class ShuomingActivity extends BannerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("title", "使用说明").putExtra("url", "https://www.policy-site.example/sysm.html");
		super.onCreate(savedInstanceState);
	}
}
