/*
 * Shows three text pages in a ViewPager, each a centered TextView with the logo above it, and two
 * buttons that both close the guide. It extends Activity rather than BaseActivity, so only the
 * application's lifecycle callback records it.
 */
package com.evdenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdenex.EvdenexApplication;
import com.evdenex.R;

/**
 * 引导页：每个版本首次打开时显示；“立即体验”进入首页，“去登录”登录后再进入首页。
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	/**
	 * One page per entry; getCount follows this array's length.
	 */
	private static final String[] PAGES = { "做任务，赚奖励\n随时随地领任务", "户外监测 · 商超检查\n数据采集 · 信息调研",
			"拍照答题，上传提交\n审核通过即可结算" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		((ViewPager) findViewById(R.id.guide_pager)).setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are built in code and added to the container, and the view itself is
				// returned as the key, which the identity check in isViewFromObject relies on.
				TextView page = new TextView(GuideActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setText(PAGES[position]);
				page.setTextSize(22);
				page.setLineSpacing(0, 1.4f);
				page.setTextColor(getResources().getColor(R.color.blue));
				page.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.logo_new, 0, 0);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		findViewById(R.id.guide_start_btn).setOnClickListener(this);
		findViewById(R.id.guide_login_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.guide_login_btn) {
			// The login button stores guideFlag "0" on the application before opening
			// LoginActivity; the other button goes straight to HomeActivity.
			EvdenexApplication.getInstance().setGuideFlag("0");
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			startActivity(new Intent(this, HomeActivity.class));
		}
		// Both paths finish, so pressing back does not return to the guide.
		finish();
	}
}
