/*
 * Fills the title and url extras before BannerActivity.onCreate reads them; with a helpType the
 * url gains ?type=<helpType>, e.g. red_package appends ?type=red_package and uses the red-packet
 * title.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 帮助中心；extra helpType（如 "red_package"）打开对应的帮助内容。
 */
public class HelpActivity extends BannerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		String helpType = intent.getStringExtra("helpType");
		String url = "https://www.policy-site.example/help.html";
		if (helpType == null) {
			intent.putExtra("title", "帮助中心").putExtra("url", url);
		} else {
			intent.putExtra("title", "red_package".equals(helpType) ? "红包说明" : "帮助中心").putExtra("url", url + "?type=" + helpType);
		}
		// Must come after the extras are set, because the parent reads them inside onCreate.
		super.onCreate(savedInstanceState);
	}
}
