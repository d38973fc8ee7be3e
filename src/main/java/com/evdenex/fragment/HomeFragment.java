/*
 * Builds the home tab: a city line, four task entries with count badges, message, sign-in and
 * recommendation icons, and a scrolling notice line. onCreateView registers a location broadcast
 * receiver, then initViews creates the UserSession and starts location. After that it requests the
 * task counts and builds the notice text, and onResume refreshes the city and requests user info.
 * Clicks check login or location state before opening other activities, and a location failure
 * offers the feedback screen. The static nested classes hold the fragment explicitly and serve as
 * its receiver, listeners and HTTP callbacks.
 */
package com.evdenex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.amap.api.location.AMapLocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.activity.BannerActivity;
import com.evdenex.activity.MessageActivity;
import com.evdenex.activity.RecommendActivity;
import com.evdenex.activity.SignActivity;
import com.evdenex.activity.TaskHuwaiJianceListActivity;
import com.evdenex.activity.TaskShangchaoJianchaActivity;
import com.evdenex.activity.TaskShujuCaijiActivity;
import com.evdenex.activity.TaskXinxiDiaoyanActivity;
import com.evdenex.bean.other.BadgeBean;
import com.evdenex.bean.other.BannerBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.bean.user.UserBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.params.HomeTaskParams;
import com.evdenex.net.params.UserInfoParams;
import com.evdenex.util.AppUtils;
import com.evdenex.util.RandomVelue;
import com.evdenex.util.UserSession;
import com.evdenex.view.GJPaomaTextView;
import com.evdenex.view.dialog.ConfirmDialog;
import com.evdenex.view.viewpage.ImageCycleView;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {

	//地区
	TextView locationText;
	// 四个任务入口的布局
	private LinearLayout huwaiLayout;
	private LinearLayout shangchaoLayout;
	private LinearLayout shujuLayout;
	private LinearLayout xinxiLayout;
	
	//上方布局各种数字
	TextView homeNum01;
	TextView homeNum02;
	TextView homeNum03;
	TextView homeNum04;
	
	private ImageView signImage;
	private TextView loginText;
	private ImageView messageImage;
	private ImageView recommendImage;
	private GJPaomaTextView pushMessageView;
	/**
	 * Created with the fragment but tied to its view: onCreateView registers it and onDestroyView
	 * unregisters it.
	 */
	private BroadcastReceiver locationReceiver = new LocationReceiver(this);
	
	UserSession userSession;
	ImageCycleView bannerView;
	ImageCycleView.PageClickListener bannerListener=new BannerPageListener(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.home_fragment, container, false);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evdenex.location_result");
		// Priority only changes the delivery order of ordered broadcasts; a normal broadcast
		// reaches every registered receiver.
		filter.setPriority(Integer.MAX_VALUE);
		getActivity().registerReceiver(locationReceiver, filter);

		// Must run before loadHomeData and showRollingNotice, because it assigns userSession and
		// pushMessageView, which they read.
		initViews(view);
		//初始化上面的布局内容
		loadHomeData();
		//首页滚动的信息初始化
		showRollingNotice();
		return view;
	}

	/**
	 * 请求首页任务数据
	 */
	private void loadHomeData(){
		// Sends the stored coordinates, city code and user id. The reply is parsed as
		// ResultBean<BadgeBean>, and HomeTaskFailCallback fills the four counters from it.
		HomeTaskParams params = new HomeTaskParams();
		params.setLongitude(userSession.getLongitude());
		params.setCityCode(userSession.getCityCode());
		params.setLatitude(userSession.getLatitude());
		params.setUserId(userSession.getUserId());
		// send the request
		XxHttpClient.obtain(this.getActivity(), null, 
				params, (new HomeTaskSuccessCallback(this)).getResponseType(), (new HomeTaskFailCallback(this))).send();
	}
	
	private void loadUserInfo(){
		// Runs on every onResume and parses the reply as ResultBean<UserBean>. On success only the
		// login views are refreshed, from the session.
		UserInfoParams params = new UserInfoParams();
		params.setUserId(userSession.getUserId());
		params.setCityCode(userSession.getCityCode());
		// send the request
		XxHttpClient.obtain(this.getActivity(), null, 
				params, (new UserInfoSuccessCallback(this)).getResponseType(), (new UserInfoFailCallback(this))).send();
	}

	/**
	 * 循环滚动新闻栏（随机生成的用户收益信息）
	 */
	private void showRollingNotice() {
		// 循环滚动字符
		String str = "";
		// 随机生成15条信息作为滚动显示的信息
		for (int i = 0; i < 15; i++) {
			// 随机生成0-1之间的浮点数
			double result = Math.random();
			// 随机数大于0.5时为提现信息，否则为任务收益信息
			int type = 0;
			// Math.random returns a value in [0, 1), so about half the entries are withdrawal
			// notices and half task earnings.
			if (result > 0.5) {
				type = 1;
			}
			// 随机生成金额数字
			int money = RandomVelue.getNum(5, 100);
			// 生成随机手机号码
			String phone = RandomVelue.getTel();
			// 生成两种随机滚动字符串
			if (type == 0) {
				// Keeps the first three characters and everything from the eighth on, so an
				// 11-character number shows its first three and last four digits around "****".
				// This needs at least 7 characters from getTel. The long run of trailing spaces
				// separates entries as the line scrolls.
				str += "恭喜用户" + phone.substring(0, 3) + "****"
						+ phone.substring(7, phone.length()) + "任务赚取了"
						+ money + "元！                                                   ";
			} else {
				str += "恭喜用户" + phone.substring(0, 3) + "****"
						+ phone.substring(7, phone.length()) + "通过支付宝成功提现了 "
						+ money + "元！                                                   ";
			}
		}
		// All 15 entries form one string, set once. The text is regenerated each time the view is
		// created.
		pushMessageView.setText(str);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// 显示定位城市
		if(EvdenexApplication.getInstance().getLocation() != null){			
			// Same city logic as in initViews and LocationReceiver, repeated because the location
			// may have arrived while the fragment was paused.
			locationText.setText(EvdenexApplication.getInstance().getLocation().getCity());
			locationText.setVisibility(View.VISIBLE);
		}else{
			locationText.setVisibility(View.GONE);
		}
		
		loadUserInfo();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void initViews(View view) {
		userSession = new UserSession(getActivity());
		// Starts location through the application in battery-saving mode. The city line below
		// shows whatever location the application already holds.
		EvdenexApplication
		.getInstance().startLocation(AMapLocationClientOption.AMapLocationMode.Battery_Saving, true, true, null);
		
		loginText = (TextView) view.findViewById(R.id.login_tv);
		
		locationText = ((TextView) view.findViewById(R.id.location_tv));
		messageImage = ((ImageView) view.findViewById(R.id.message_view));
		
		huwaiLayout = (LinearLayout) view.findViewById(R.id.huwaijiance_layout);
		huwaiLayout.setOnClickListener(this);
		shangchaoLayout = (LinearLayout) view.findViewById(R.id.shangchaojiacha_layout);
		shangchaoLayout.setOnClickListener(this);
		shujuLayout = (LinearLayout) view.findViewById(R.id.shujucaiji_layout);
		shujuLayout.setOnClickListener(this);
		xinxiLayout = (LinearLayout) view.findViewById(R.id.xinxidiaoyan_layout);
		xinxiLayout.setOnClickListener(this);
		
		homeNum01 = (TextView) view.findViewById(R.id.home_num01);
		homeNum02 = (TextView) view.findViewById(R.id.home_num02);
		homeNum03 = (TextView) view.findViewById(R.id.home_num03);
		homeNum04 = (TextView) view.findViewById(R.id.home_num04);
		
		recommendImage = ((ImageView) view.findViewById(R.id.recommend_image));
		recommendImage.setOnClickListener(this);
		signImage = ((ImageView) view.findViewById(R.id.sign_image));
		signImage.setOnClickListener(this);
		((RelativeLayout) view.findViewById(R.id.message_layout))
				.setOnClickListener(this);
		
		bannerView=(ImageCycleView)view.findViewById(R.id.indexActivity);
		
		// The dot icon reflects an unread-message flag stored in the session. Tapping the message
		// area clears it.
		if (userSession.hasNewMessage()) {
			messageImage.setImageDrawable(getResources().getDrawable(
					R.drawable.message_dian));
		} else {
			messageImage.setImageDrawable(getResources().getDrawable(
					R.drawable.top_message));
		}
		pushMessageView = (GJPaomaTextView) view
				.findViewById(R.id.push_message);

		// Needs loginText and messageImage, which are assigned above.
		updateLoginState();
		if (EvdenexApplication
				.getInstance().getLocation() != null) {
			locationText.setText(EvdenexApplication
					.getInstance().getLocation().getCity());
			locationText.setVisibility(View.VISIBLE);
		} else {
			locationText.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.recommend_image:// 推荐
			// A null or empty user id means logged out, and these entries show the login dialog
			// instead of opening.
			if (TextUtils.isEmpty(userSession.getUserId())) {
				AppUtils.showLoginDialog(getActivity(), getActivity());
				return;
			}
			Intent intent = new Intent(getActivity(), RecommendActivity.class);
			startActivity(intent);
			break;
		case R.id.sign_image:
			if (TextUtils.isEmpty(userSession.getUserId())) {
				AppUtils.showLoginDialog(getActivity(), getActivity());
				return;
			}
			Intent intent2 = new Intent(getActivity(), SignActivity.class);
			startActivity(intent2);
			break;
		case R.id.huwaijiance_layout://户外监测
			// With location services off: show a toast and open the system location settings with
			// request code 2, which onActivityResult checks.
			if(!AppUtils.isLocationEnabled(getActivity())){
				AppUtils.showToast(getActivity(), "大侠，必须开启定位服务才能继续任务哦");
				//跳转到定位服务设置界面
				Intent intentLocationSetting = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intentLocationSetting, 2);
			}else{
				// A state of -1 is treated as a location failure, and the dialog's confirm opens
				// the feedback screen. Unlike the other three entries, outdoor monitoring does not
				// also require a city code.
				if (-1 == AppUtils.getLocationState(getActivity())) {
					ConfirmDialog dialog = new ConfirmDialog();
					dialog.show(
							getActivity(),
							"提示",
							"定位失败，无法为您提供服务。\n1、请检查网络连接是否正常\n2、请检查定位服务是否可用");
					dialog.setOnConfirmListener(new LocationRetryListener(this));
					return;
				}
				Intent intent3 = new Intent(getActivity(),
						TaskHuwaiJianceListActivity.class);
				startActivity(intent3);
			}
			break;
		case R.id.shangchaojiacha_layout:
			if(!AppUtils.isLocationEnabled(getActivity())){
				AppUtils.showToast(getActivity(), "大侠，必须开启定位服务才能继续任务哦");
				//跳转到定位服务设置界面
				Intent intentLocationSetting = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intentLocationSetting, 2);
			}else{
				// Example: location is enabled and the state is not -1, but the city code is
				// empty. This entry shows the failure dialog, while outdoor monitoring would still
				// open.
				if (-1 == AppUtils.getLocationState(getActivity())||TextUtils.isEmpty(userSession.getCityCode())) {
					ConfirmDialog dialog = new ConfirmDialog();
					dialog.show(
							getActivity(),
							"提示",
							"定位失败，无法为您提供服务。\n1、请检查网络连接是否正常\n2、请检查定位服务是否可用");
					dialog.setOnConfirmListener(new ShangchaoRetryListener(this));
					return;
				}
				Intent intent4 = new Intent(getActivity(),
						TaskShangchaoJianchaActivity.class);
				startActivity(intent4);
			}
			break;
		case R.id.shujucaiji_layout:
			if(!AppUtils.isLocationEnabled(getActivity())){
				AppUtils.showToast(getActivity(), "大侠，必须开启定位服务才能继续任务哦");
				//跳转到定位服务设置界面
				Intent intentLocationSetting = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intentLocationSetting, 2);
			}else{
				if (-1 == AppUtils.getLocationState(getActivity())||TextUtils.isEmpty(userSession.getCityCode())) {
					ConfirmDialog dialog = new ConfirmDialog();
					dialog.show(
							getActivity(),
							"提示",
							"定位失败，无法为您提供服务。\n1、请检查网络连接是否正常\n2、请检查定位服务是否可用");
					dialog.setOnConfirmListener(new ShujuRetryListener(this));
					return;
				}
				Intent intent5 = new Intent(getActivity(),
						TaskShujuCaijiActivity.class);
				startActivity(intent5);
			}
			break;
		case R.id.xinxidiaoyan_layout:
			if(!AppUtils.isLocationEnabled(getActivity())){
				AppUtils.showToast(getActivity(), "大侠，必须开启定位服务才能继续任务哦");
				//跳转到定位服务设置界面
				Intent intentLocationSetting = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intentLocationSetting, 2);
			}else{
				if (-1 == AppUtils.getLocationState(getActivity())||TextUtils.isEmpty(userSession.getCityCode())) {
					ConfirmDialog dialog = new ConfirmDialog();
					dialog.show(
							getActivity(),
							"提示",
							"定位失败，无法为您提供服务。\n1、请检查网络连接是否正常\n2、请检查定位服务是否可用");
					dialog.setOnConfirmListener(new XinxiRetryListener(this));
					return;
				}
				Intent intent6 = new Intent(getActivity(),
						TaskXinxiDiaoyanActivity.class);
				startActivity(intent6);
			}
			break;
		case R.id.message_layout:
			if (TextUtils.isEmpty(userSession.getUserId())) {
				AppUtils.showLoginDialog(getActivity(), getActivity());
				return;
			}
			// Clears the unread flag and icon before leaving, so coming back shows the plain icon.
			userSession.setHasNewMessage(false);
			messageImage.setImageDrawable(getResources().getDrawable(
					R.drawable.top_message));
			Intent intent1 = new Intent(getActivity(), MessageActivity.class);
			startActivity(intent1);
			break;
		}
	}

	// 更新登录图片状态
	public void updateLoginState() {
		// Public because MainActivity calls it on resume and the user-info callback calls it after
		// a reply. When logged out, the login text shows and the message icon is hidden.
		if (TextUtils.isEmpty(userSession.getUserId())) {
			loginText.setVisibility(View.VISIBLE);
			messageImage.setVisibility(View.GONE);
		} else {
			messageImage.setVisibility(View.VISIBLE);
			loginText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Returning from settings with location still off reopens the settings screen, each time
		// the user comes back with it off.
		if (requestCode == 2 && !AppUtils.isLocationEnabled(getActivity())) {
			//跳转到定位服务设置界面
			Intent intentLocationSetting = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			AppUtils.showToast(getActivity(), "大侠，必须开启定位服务才能继续任务哦");
			startActivityForResult(intentLocationSetting, 2);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 与onCreateView中的注册对应
		getActivity().unregisterReceiver(locationReceiver);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
    }
	
	public void openFeedback(){
		// Customises the feedback screen, labelling the profile field as a phone number and using
		// the session avatar. It then attaches the current time and a visit path as extra info.
		UserSession sps = new UserSession(getActivity());
		Map<String, String> uicustomMap=new HashMap<String,String>();
		uicustomMap.put("enableAudio", "1");
		uicustomMap.put("hideLoginSuccess", "true"); 
		uicustomMap.put("profileTitle", "手机号");
		uicustomMap.put("profilePlaceholder", "请填写手机号");
		uicustomMap.put("profileUpdateTitle", "手机号");
		uicustomMap.put("profileUpdateDesc", "请填写手机号方便我们帮助您解决问题");
		uicustomMap.put("profileUpdatePlaceholder", "请填写手机号");
		uicustomMap.put("avatar", sps.getAvatar());
		FeedbackAPI.setUICustomInfo(uicustomMap); 
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("loginTime", new Date());
			jsonObject.put("visitPath", "反馈");
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		FeedbackAPI.setAppExtInfo(jsonObject);
		FeedbackAPI.openFeedbackActivity(getActivity());
		
		FeedbackAPI.getFeedbackFragment();
	}
	
	/** 定位结果广播：刷新显示的城市 */
	static class LocationReceiver extends BroadcastReceiver {
		/**
		 * Explicit reference, because a static nested class has no enclosing instance.
		 */
		final HomeFragment f;

		LocationReceiver(HomeFragment f) {
			this.f = f;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores the intent's contents and re-reads the location from the application; a null
			// location hides the city line.
			if (EvdenexApplication.getInstance().getLocation() != null) {
				f.locationText.setText(EvdenexApplication.getInstance().getLocation().getCity());
				f.locationText.setVisibility(View.VISIBLE);
			} else {
				f.locationText.setVisibility(View.GONE);
			}
		}
	}

	/** 点击广告图打开网页 */
	static class BannerPageListener implements ImageCycleView.PageClickListener {
		final HomeFragment f;

		BannerPageListener(HomeFragment f) {
			this.f = f;
		}

		@Override
		public void onPageClick(BannerBean banner) {
			Intent intent = new Intent(f.getActivity(), BannerActivity.class);
			intent.putExtra("title", banner.getTitle());
			intent.putExtra("url", banner.getUrl());
			f.startActivity(intent);
		}
	}

	/** 首页任务数：户外监测、商超检查、数据采集、信息调研 */
	static class HomeTaskSuccessCallback {
		HomeTaskSuccessCallback(HomeFragment f) {
		}

		Type getResponseType() {
			// The anonymous TypeToken subclass keeps the generic argument that a class literal
			// would lose, so the reply can be parsed into ResultBean<BadgeBean>. The class keeps
			// no state.
			return new TypeToken<ResultBean<BadgeBean>>() {}.getType();
		}
	}

	static class HomeTaskFailCallback implements XxHttpClient.HttpCallBack {
		final HomeFragment f;

		HomeTaskFailCallback(HomeFragment f) {
			this.f = f;
		}

		@Override
		public void onSuccess(String result, ResultBean<?> entity, int reqCode) {
			// The cast relies on the request having been parsed with the BadgeBean type. Null data
			// leaves the counters unchanged.
			BadgeBean badge = (BadgeBean) entity.getData();
			// getActivity() is null once the fragment is detached, which can happen before the
			// reply arrives. In that case no view is touched.
			if (badge != null && f.getActivity() != null) {
				f.homeNum01.setText(badge.getMonitor());
				f.homeNum02.setText(badge.getInspecte());
				f.homeNum03.setText(badge.getCollect());
				f.homeNum04.setText(badge.getSurvey());
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int reqCode) {
			if (f.getActivity() != null) {
				AppUtils.showToast(f.getActivity(), msg);
			}
		}
	}

	static class UserInfoSuccessCallback {
		UserInfoSuccessCallback(HomeFragment f) {
		}

		Type getResponseType() {
			// Same TypeToken approach, for ResultBean<UserBean>.
			return new TypeToken<ResultBean<UserBean>>() {}.getType();
		}
	}

	static class UserInfoFailCallback implements XxHttpClient.HttpCallBack {
		final HomeFragment f;

		UserInfoFailCallback(HomeFragment f) {
			this.f = f;
		}

		@Override
		public void onSuccess(String result, ResultBean<?> entity, int reqCode) {
			// The returned user data is not read; only the login views are refreshed while
			// attached.
			if (f.getActivity() != null) {
				f.updateLoginState();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int reqCode) {
			// Shows the failure message only while the fragment is attached.
			if (f.getActivity() != null) {
				AppUtils.showToast(f.getActivity(), msg);
			}
		}
	}

	/** 定位失败对话框的确认：打开意见反馈 */
	static class LocationRetryListener implements ConfirmDialog.OnConfirmListener {
		final HomeFragment f;

		LocationRetryListener(HomeFragment f) {
			this.f = f;
		}

		@Override
		public void onConfirm(View v) {
			// Confirming a location failure opens the feedback screen rather than retrying
			// location.
			f.openFeedback();
		}
	}

	static class ShangchaoRetryListener extends LocationRetryListener {
		ShangchaoRetryListener(HomeFragment f) {
			// Adds no behavior. ShujuRetryListener and XinxiRetryListener are the same.
			super(f);
		}
	}

	static class ShujuRetryListener extends LocationRetryListener {
		ShujuRetryListener(HomeFragment f) {
			super(f);
		}
	}

	static class XinxiRetryListener extends LocationRetryListener {
		XinxiRetryListener(HomeFragment f) {
			super(f);
		}
	}
}// end the class
