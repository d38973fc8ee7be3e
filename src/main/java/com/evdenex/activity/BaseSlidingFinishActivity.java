/*
 * Inflates every layout set through setContentView into a new SildingFinishLayout, which serves as
 * both the content and its own touch view; when that layout reports a slide-to-finish, the screen
 * closes with the slide-right-out exit animation and no enter animation.
 */
package com.evdenex.activity;

import com.evdenex.R;
import com.evdenex.view.SildingFinishLayout;

/**
 * 右滑关闭的界面基类：布局被包进 SildingFinishLayout。
 */
public abstract class BaseSlidingFinishActivity extends BaseActivity {

	@Override
	public void setContentView(int layoutResID) {
		SildingFinishLayout layout = new SildingFinishLayout(this, null);
		getLayoutInflater().inflate(layoutResID, layout, true);
		layout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
			@Override
			public void onSildingFinish() {
				finish();
				overridePendingTransition(0, R.anim.base_slide_right_out);
			}
		});
		layout.setTouchView(layout);
		super.setContentView(layout);
	}
}
