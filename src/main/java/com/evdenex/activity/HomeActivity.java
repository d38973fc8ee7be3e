/*
 * Hosts three tab child activities in a TabHost and draws its own tab bar from parallel arrays,
 * where index i in LAYOUTS, IMAGES, TEXTS, NORMAL and PRESSED describes tab i. The shown tab is
 * picked from the application's num at creation and on each new intent, from taps on the bar, or
 * from a broadcast carrying an item extra. It also forwards permission results to the current
 * child, which lets BaseActivity children request permissions through this host.
 */
package com.evdenex.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evdenex.EvdenexApplication;
import com.evdenex.R;
import com.evdenex.util.SharePref;

/**
 * 主界面：首页、我的、更多三个子界面的 Tab 宿主。
 */
public class HomeActivity extends TabActivity implements View.OnClickListener {

	private static final int[] NORMAL = { R.drawable.tab_home_normal, R.drawable.my_normal, R.drawable.tab_more_normal };
	private static final int[] PRESSED = { R.drawable.tab_home_pressed, R.drawable.my_pressed, R.drawable.tab_more_pressed };
	/**
	 * The order must match the addTab order in onCreate: 0 main, 1 me, 2 more.
	 */
	private static final int[] LAYOUTS = { R.id.tab_home_layout, R.id.my_layout, R.id.tab_more_layout };
	private static final int[] IMAGES = { R.id.tab_home_img, R.id.my_img, R.id.tab_more_img };
	private static final int[] TEXTS = { R.id.tab_home_text, R.id.my_text, R.id.tab_more_text };

	private TabHost tabHost;

	/**
	 * Switches tabs from a broadcast whose item extra is "0", "1" or "2"; any other value, or a
	 * missing extra, is ignored.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String item = intent.getStringExtra("item");
			if ("0".equals(item) || "1".equals(item) || "2".equals(item)) {
				showTab(Integer.parseInt(item));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		tabHost = getTabHost();
		addTab("main", HomeMainActivity.class);
		addTab("me", HomeMeActivity.class);
		addTab("more", HomeMoreActivity.class);
		for (int id : LAYOUTS) {
			findViewById(id).setOnClickListener(this);
		}
		// Registered for the tab-change action and unregistered in onDestroy.
		registerReceiver(receiver, new IntentFilter("com.evdenex.main.change"));
		showTab(startTab());
	}

	private void addTab(String tag, Class<?> cls) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag).setContent(new Intent(this, cls)));
	}

	private int startTab() {
		int num = EvdenexApplication.getInstance().getNum();
		// Out-of-range values fall back to the first tab, e.g. num 5 or -1 opens tab 0.
		return num >= 0 && num <= 2 ? num : 0;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent current, but the tab still comes from the application's num, not from
		// the intent.
		setIntent(intent);
		showTab(startTab());
	}

	@Override
	public void onClick(View v) {
		// Finds which tab area was tapped by matching the view id against LAYOUTS.
		for (int i = 0; i < LAYOUTS.length; i++) {
			if (v.getId() == LAYOUTS[i]) {
				// 未登录时点“我的”先去登录，停留在当前 Tab
				if (i == 1 && TextUtils.isEmpty(new SharePref(this).getUserId())) {
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					showTab(i);
				}
			}
		}
	}

	private void showTab(int index) {
		// Switches the content, then repaints every tab so only the selected one shows the pressed
		// icon and blue text.
		tabHost.setCurrentTab(index);
		for (int i = 0; i < LAYOUTS.length; i++) {
			((ImageView) findViewById(IMAGES[i])).setImageResource(i == index ? PRESSED[i] : NORMAL[i]);
			((TextView) findViewById(TEXTS[i])).setTextColor(getResources().getColor(i == index ? R.color.blue : R.color.gray));
		}
	}

	/** 子界面经本界面申请的权限，结果转给当前子界面。 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// getCurrentActivity is the visible tab, so a result goes there even if another tab made
		// the request; the pendingCode check in BaseActivity filters out such results.
		Activity child = getCurrentActivity();
		if (child != null) {
			child.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
