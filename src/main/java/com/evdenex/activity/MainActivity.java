/*
 * Hosts the app's three bottom tabs and swaps one content fragment into R.id.id_content per tab.
 * Tab clicks, a broadcast carrying an "item" extra, and onCreate all go through showTab. showTab
 * removes whatever fragments are held and adds a fresh instance, so no tab keeps its fragment
 * between switches. The second tab needs a stored user id and otherwise sends the user to
 * LoginActivity. The activity also sets tab icons and text colors, refreshes the home fragment's
 * login state on resume, and exits the app on a second back press within two seconds.
 */
package com.evdenex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.fragment.HomeFragment;
import com.evdenex.fragment.MoreFragment;
import com.evdenex.fragment.MyFragment;
import com.evdenex.util.AppUtils;
import com.evdenex.util.UserSession;

import java.util.List;

public class MainActivity extends FragmentActivity implements
		View.OnClickListener {

	private LinearLayout homeTabLayout;
	private LinearLayout myTabLayout;
	private LinearLayout moreTabLayout;

	private ImageButton homeTabImage;
	private ImageButton myTabImage;
	private ImageButton moreTabImage;

	private TextView homeTabText;
	private TextView myTabText;
	private TextView moreTabText;

	/**
	 * Each holds the last instance added for its tab, or null. hideFragments removes any non-null
	 * one before a new one is added, so the content area never stacks two fragments.
	 */
	private Fragment moreFragment;
	private Fragment myFragment;
	private Fragment homeFragment;

	private ReceiveBroadCast receiver;

	/**
	 * Zero until the first back press, so that press always falls outside the two-second window
	 * and only shows the toast.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Only read when a logged-out user taps the second tab, to restore the highlight of the tab
	 * still on screen.
	 */
	private int currentTab = 0;
	private UserSession userSession;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_main);
		EvdenexApplication.getInstance().addActivity(this);
		userSession=new UserSession(this);
		initViews();
		setTabListeners();
		// Clears every highlight so that showTab marks only the selected tab.
		resetTabImages();
		// set the default tab to be selected
		int item = EvdenexApplication.getInstance().getCurrentTab();
		// The index comes from the application, which showTab writes back only for tab 0. An index
		// outside 0 to 2 adds no fragment and leaves the content area empty.
		showTab(item);

		// Lets other screens switch tabs by sending "com.evdenex.main.change" with an "item"
		// extra. onDestroy unregisters it.
		receiver = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evdenex.main.change");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
  		// Paired with the analytics onPause call in onPause.
  		com.umeng.analytics.MobclickAgent.onResume(this);
		// 已有的首页Fragment刷新登录状态，没有Fragment时显示首页
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		// A HomeFragment may predate a login or logout done elsewhere, so each one re-reads the
		// session here. A null list means the manager holds no fragments, so the home tab is
		// shown.
		if (fragments != null) {
			for (int i = 0; i < fragments.size(); i++) {
				Fragment fragment = fragments.get(i);
				if (fragment != null) {
					if (fragment instanceof HomeFragment) {
						((HomeFragment) fragment).updateLoginState();
					}
				}
			}
		} else {
			showTab(0);
		}
	}

	/**
	 * 设置点击事件
	 */
	private void setTabListeners() {
		homeTabLayout.setOnClickListener(this);
		myTabLayout.setOnClickListener(this);
		moreTabLayout.setOnClickListener(this);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		homeTabLayout = (LinearLayout) findViewById(R.id.tab_home_layout);
		myTabLayout = (LinearLayout) findViewById(R.id.my_layout);
		moreTabLayout = (LinearLayout) findViewById(R.id.tab_more_layout);

		homeTabImage = (ImageButton) findViewById(R.id.tab_home_img);
		myTabImage = (ImageButton) findViewById(R.id.my_img);
		moreTabImage = (ImageButton) findViewById(R.id.tab_more_img);
		
		homeTabText = (TextView) findViewById(R.id.tab_home_text);
		myTabText = (TextView) findViewById(R.id.my_text);
		moreTabText = (TextView) findViewById(R.id.tab_more_text);
	}

	/**
	 * 点击事件显示对应Fragment
	 * @param index
	 */
	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// The removals are queued on the same transaction as the add, so they take effect only if
		// that transaction is committed.
		hideFragments(ft);
		switch (index) {
		case 0:
			EvdenexApplication.getInstance().setCurrentTab(0);
			
			// A new instance each time, so HomeFragment runs onCreateView again, reloading its
			// data and registering its receiver.
			homeFragment = new HomeFragment();
			ft.add(R.id.id_content, homeFragment);
			
			homeTabImage.setImageResource(R.drawable.tab_home_pressed);
			homeTabText.setTextColor(getResources().getColor(R.color.blue));
			currentTab = 0;
			
			myTabImage.setImageResource(R.drawable.my_normal);
			myTabText.setTextColor(getResources().getColor(R.color.gray));
			break;
		case 1:
			// Logged out means a null or empty user id: open the login screen and return before
			// committing. That discards the queued removals, so the current fragment stays
			// visible.
			if (TextUtils.isEmpty(userSession.getUserId())) {
				Intent intent = new Intent(MainActivity.this,
						LoginActivity.class);
				startActivity(intent);
				// onClick has already reset every tab to gray, so the visible tab's highlight is
				// restored: home when currentTab is 0, otherwise the more tab.
				if (currentTab == 0) {
					homeTabImage.setImageResource(R.drawable.tab_home_pressed);
					homeTabText.setTextColor(getResources().getColor(R.color.blue));
				} else {
					moreTabImage.setImageResource(R.drawable.tab_more_pressed);
					moreTabText.setTextColor(getResources().getColor(R.color.blue));
				}
				return;
			}

			myFragment = new MyFragment();
			ft.add(R.id.id_content, myFragment);
			
			myTabImage.setImageResource(R.drawable.my_pressed);
			myTabText.setTextColor(getResources().getColor(R.color.blue));
			currentTab = 1;
			break;
		case 2:
			moreFragment = new MoreFragment();
			ft.add(R.id.id_content, moreFragment);
			
			moreTabImage.setImageResource(R.drawable.tab_more_pressed);
			moreTabText.setTextColor(getResources().getColor(R.color.blue));
			currentTab = 2;
			break;
		}
		// Allows the commit even after the activity has saved its state, as when the broadcast
		// arrives in the background. Such a change may be lost if the activity is recreated.
		ft.commitAllowingStateLoss();
	}

	/**
	 * 移除已添加的Fragment
	 * @param ft
	 */
	private void hideFragments(FragmentTransaction ft) {
		if (homeFragment != null) {
			ft.remove(homeFragment);
		}
		if (myFragment != null) {
			ft.remove(myFragment);
		}
		if (moreFragment != null) {
			ft.remove(moreFragment);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Resets first so that only the tab showTab highlights ends up blue.
		resetTabImages();
		switch (v.getId()) {
		case R.id.tab_home_layout:
			showTab(0);
			break;
		case R.id.my_layout:
			showTab(1);
			break;
		case R.id.tab_more_layout:
			showTab(2);
			break;
		default:
			break;
		}
	}

	private void resetTabImages() {
		homeTabImage.setImageResource(R.drawable.tab_home_normal);
		myTabImage.setImageResource(R.drawable.my_normal);
		moreTabImage.setImageResource(R.drawable.tab_more_normal);
		
		homeTabText.setTextColor(getResources().getColor(R.color.gray));
		myTabText.setTextColor(getResources().getColor(R.color.gray));
		moreTabText.setTextColor(getResources().getColor(R.color.gray));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			long currentTime = System.currentTimeMillis();
			// Example: a press at 10,000 ms stores that time and shows the toast. A second press
			// at 11,500 ms is 1,500 ms later, within 2,000, so the app exits. Both branches return
			// true, so the default back handling never finishes the activity.
			if (currentTime - lastBackPressTime > 2 * 1000) {
				lastBackPressTime = currentTime;
				AppUtils.showToast(this, "再按一次退出程序");
				return true;
			} else {
				EvdenexApplication.getInstance().exitApp();
				com.umeng.analytics.MobclickAgent.onKillProcess(this);
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	/**
	 * 广播接收器
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the strings "0", "1" and "2" act, and a missing or other extra is ignored. As
			// an inner class it calls the activity's showTab directly, so "1" still goes through
			// the login check.
			String action = intent.getStringExtra("item");
			if ("0".equals(action)) {
				resetTabImages();
				showTab(0);
			} else if ("1".equals(action)) {
				resetTabImages();
				showTab(1);
			} else if ("2".equals(action)) {
				resetTabImages();
				showTab(2);
			} 
		}
	}
}
