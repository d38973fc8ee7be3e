/*
 * Reuses BannerActivity's web page and, however the screen is finished, starts HomeActivity before
 * closing.
 */
package com.evdenex.activity;

import android.content.Intent;

/**
 * 启动页广告的网页（extras title、url）；关闭后进入首页。
 */
public class AdvertActivity extends BannerActivity {

	@Override
	public void finish() {
		startActivity(new Intent(this, HomeActivity.class));
		super.finish();
	}
}
