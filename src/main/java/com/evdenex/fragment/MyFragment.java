/*
 * Shows the "my" tab and, on every resume, chooses between a logged-out state and a logged-in
 * state from the stored session's user id. Logged out, it shows the login layout with zeroed
 * figures and hidden badges and sends a broadcast. Logged in, it fills name, phone and avatar and
 * calls refreshAccount, which sends the session's phone, token and user id through XxHttpClient.
 * AccountInfoListener then writes income, balance, coupon count and four task badges back into the
 * fragment's views. Row clicks work only while logged in, and screens started with request code 1
 * trigger another refresh when they return RESULT_OK.
 */
package com.evdenex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.activity.BindListActivity;
import com.evdenex.activity.InfoActivity;
import com.evdenex.activity.MyCaijiActivity;
import com.evdenex.activity.MyDiaoyanActivity;
import com.evdenex.activity.MyIncomeActivity;
import com.evdenex.activity.MyJianCeActivity;
import com.evdenex.activity.MyJianChaActivity;
import com.evdenex.activity.MyRedPackageActivity;
import com.evdenex.bean.other.OverViewDataBean;
import com.evdenex.bean.other.OverViewInfoBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsOverview;
import com.evdenex.util.AppUtils;
import com.evdenex.util.UserSession;
import com.evdenex.view.imageview.CircularImage;

/**
 * 功能： 我的
 */
public class MyFragment extends Fragment implements View.OnClickListener {
	private LinearLayout authorizeLayout;
	private LinearLayout infoLayout;
	private LinearLayout loginLayout;

	private LinearLayout myJianceLayout;
	private LinearLayout myDiaoyanLayout;

	private TextView balanceTv;
	private TextView incomeTv;
	private TextView nameTv;
	private TextView phoneTv;

	private CircularImage userImg;
	private BitmapUtils bitmapUtils;

	/**
	 * Task count badges: hidden while logged out and hidden whenever the server reports "0".
	 */
	TextView jianceUnDoneNumTv, jianceUnUploadNumTv, jianchaUnDoneNumTv,
			jianchaUnUploadNumTv,redPackageNumTv;

	private LinearLayout redPackageLayout;

	/**
	 * Created in onCreateView and read by onResume, onClick and refreshAccount, so those run only
	 * after the view has been created.
	 */
	private UserSession session;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_tab, container, false);
		session = new UserSession(getActivity());
		// Kept for loading the avatar into userImg in onResume.
		bitmapUtils = new BitmapUtils(getActivity());
		initViews(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 如果没有登录
		if (TextUtils.isEmpty(session.getUserId())) {
			loginLayout.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);
			incomeTv.setText("￥0");
			balanceTv.setText("￥0");
			redPackageNumTv.setText("0张");
			jianceUnDoneNumTv.setVisibility(View.GONE);
			jianceUnUploadNumTv.setVisibility(View.GONE);
			jianchaUnDoneNumTv.setVisibility(View.GONE);
			jianchaUnUploadNumTv.setVisibility(View.GONE);
			// Sent on every logged-out resume with action "com.evdenex.main.change" and item "0"
			// for whatever receiver listens to that action.
			Intent intent = new Intent();
			 intent.setAction("com.evdenex.main.change");
			 intent.putExtra("item", "0");
			 getActivity().sendBroadcast(intent); 
		} else {
			// The request goes out before the layouts switch, and its figures are filled in later
			// by AccountInfoListener.
			refreshAccount();// 更新用户账户
			loginLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			// 显示
			if (!TextUtils.isEmpty(session.getRealName()))
				nameTv.setText(session.getRealName()); // 真实姓名

			if (!TextUtils.isEmpty(session.getPhone()))
				phoneTv.setText("手机号:" + session.getPhone()); // 手机号

			if (!TextUtils.isEmpty(session.getAvatarUrl())) {
				// 设置用户头像
				bitmapUtils.configDefaultLoadingImage(R.drawable.user_default_img);
				bitmapUtils.display(userImg, session.getAvatarUrl());
			}
		}
	}

	private void initViews(View view) {
		infoLayout = (LinearLayout) view.findViewById(R.id.info_layout);
		loginLayout = (LinearLayout) view.findViewById(R.id.login_layout);// 未登录时显示
		authorizeLayout = (LinearLayout) view.findViewById(R.id.authorize_layout);// 账户授权
		myJianceLayout = (LinearLayout) view.findViewById(R.id.my_jiance_layout);// 我的监测
		myDiaoyanLayout = (LinearLayout) view.findViewById(R.id.my_diaoyan_layout);// 我的调研
		nameTv = (TextView) view.findViewById(R.id.name_tv); // 真实姓名
		phoneTv = (TextView) view.findViewById(R.id.phone_tv);// 手机号
		balanceTv = (TextView) view.findViewById(R.id.balance_tv);// 余额
		incomeTv = (TextView) view.findViewById(R.id.income_tv);// 总收益
		userImg = (CircularImage) view.findViewById(R.id.user_img);// 用户头像

		// 监测
		jianceUnDoneNumTv = (TextView) view.findViewById(R.id.jiance_unDone_num_tv);// 未完成
		jianceUnUploadNumTv = (TextView) view.findViewById(R.id.jiance_unUpload_num_tv);// 待上传

		// 巡查
		jianchaUnDoneNumTv = (TextView) view.findViewById(R.id.jiancha_unDone_num_tv);
		jianchaUnUploadNumTv = (TextView) view.findViewById(R.id.jiancha_unUpload_num_tv);

		redPackageNumTv = (TextView)view.findViewById(R.id.red_package_num);// 红包个数
		// These rows are kept as locals because only their click listeners are needed after setup.
		LinearLayout jianceUnDoneLayout = (LinearLayout) view.findViewById(R.id.jiance_unDone_layout);// 监测未完成点击
		LinearLayout jianceUnUploadLayout = (LinearLayout) view.findViewById(R.id.jiance_unUpload_layout);
		LinearLayout myJianchaLayout = (LinearLayout)view.findViewById(R.id.my_jiancha_layout);// 我的巡查
		LinearLayout jianchaUnDonelayout = (LinearLayout) view.findViewById(R.id.jiancha_unDone_layout);// 巡查未完成点击
		LinearLayout jianchaUnUploadlayout = (LinearLayout) view.findViewById(R.id.jiancha_unUpload_layout);
		LinearLayout myZggLayout = (LinearLayout) view.findViewById(R.id.myZgg_layout);
		LinearLayout incomelayout = (LinearLayout) view.findViewById(R.id.income_layout);// 收入
		myZggLayout.setOnClickListener(this);
		jianceUnUploadLayout.setOnClickListener(this);
		authorizeLayout.setOnClickListener(this);
		myJianceLayout.setOnClickListener(this);
		infoLayout.setOnClickListener(this);
		loginLayout.setOnClickListener(this);
		myDiaoyanLayout.setOnClickListener(this);
		incomelayout.setOnClickListener(this);
		redPackageLayout = (LinearLayout)view.findViewById(R.id.red_package_layout);// 我的红包
		redPackageLayout.setOnClickListener(this);

		jianceUnDoneLayout.setOnClickListener(this);// 监测未完成
		myJianchaLayout.setOnClickListener(this);// 我的巡查
		jianchaUnDonelayout.setOnClickListener(this);// 巡查未完成
		jianchaUnUploadlayout.setOnClickListener(this);// 巡查待提交

	}

	@Override
	public void onClick(View v) {
		// Each row needs a logged-in session; otherwise any tap shows the login prompt and opens
		// nothing.
		if (!TextUtils.isEmpty(session.getUserId())) {
			switch (v.getId()) {
			case R.id.info_layout:// 我的信息
				// Screens started with request code 1 lead to refreshAccount in onActivityResult
				// when they return RESULT_OK; screens opened with plain startActivity do not.
				startActivityForResult(new Intent(getActivity(),InfoActivity.class),1);
				break;
			case R.id.my_jiance_layout:// 我的监测
				startActivityForResult(new Intent(getActivity(),MyJianCeActivity.class), 1);
				break;
			case R.id.jiance_unDone_layout:// 监测未完成
				Intent jianceUnDoneIntent = new Intent(getActivity(),MyJianCeActivity.class);
				// The same screen serves both entries, and the status extra ("1" or "2") selects
				// which subset it opens with.
				jianceUnDoneIntent.putExtra("status", "1");
				startActivityForResult(jianceUnDoneIntent,1);
				break;
			case R.id.jiance_unUpload_layout:// 监测待上传
				Intent jianceUnUploadIntent = new Intent(getActivity(),MyJianCeActivity.class);
				jianceUnUploadIntent.putExtra("status", "2");
				startActivityForResult(jianceUnUploadIntent,1);
				break;
			case R.id.my_jiancha_layout:// 我的巡查
				startActivityForResult(new Intent(getActivity(),MyJianChaActivity.class), 1);
				break;
			case R.id.jiancha_unDone_layout:// 巡查未完成
				Intent jianchaUnDoneIntent = new Intent(getActivity(),MyJianChaActivity.class);
				jianchaUnDoneIntent.putExtra("status", "1");
				startActivityForResult(jianchaUnDoneIntent,1);
				break;
			case R.id.jiancha_unUpload_layout:
				Intent jianchaUnUploadIntent = new Intent(getActivity(),MyJianChaActivity.class);
				jianchaUnUploadIntent.putExtra("status", "2");
				startActivityForResult(jianchaUnUploadIntent,1);
				break;
			case R.id.myZgg_layout:
				startActivity(new Intent(getActivity(), MyCaijiActivity.class));
				break;
			case R.id.my_diaoyan_layout:// 我的调研
				startActivity(new Intent(getActivity(), MyDiaoyanActivity.class));
				break;
			case R.id.income_layout:// 我的收入
				startActivity(new Intent(getActivity(), MyIncomeActivity.class));
				break;
			case R.id.red_package_layout:// 我的红包
				startActivity(new Intent(getActivity(),MyRedPackageActivity.class));
				break;
			case R.id.authorize_layout:// 账户授权
				startActivityForResult(new Intent(getActivity(), BindListActivity.class),1);
				break;
			default:
				break;
			}
		} else {
			AppUtils.showLoginPrompt(getActivity(), getActivity());
		}
	}

	/** 更新用户账户 */
	private void refreshAccount() {
		ParamsOverview request = new ParamsOverview();
		// All three values come from the session; the setter name is used as the request class
		// defines it.
		request.setMoble(session.getPhone());
		request.setToken(session.getToken());
		request.setUser_id(session.getUserId());
		XxHttpClient.obtain(getActivity(), null, request,
				new AccountTypeToken(this).getType(),
				new AccountInfoListener(this)).send();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// onActivityResult runs before onResume, and onResume also refreshes when logged in, so
		// such a return sends the overview request twice.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			refreshAccount();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Subclassing TypeToken records ResultBean<OverViewDataBean> for parsing; the fragment
	 * argument is not stored.
	 */
	static class AccountTypeToken extends TypeToken<ResultBean<OverViewDataBean>> {
		AccountTypeToken(MyFragment f) {
		}
	}

	/** 显示收入、余额、红包数和各任务角标，与HomeMeActivity相同 */
	static class AccountInfoListener implements XxHttpClient.HttpCallBack {
		final MyFragment f;

		AccountInfoListener(MyFragment f) {
			this.f = f;
		}

		@Override
		public void onSuccess(String result, ResultBean<?> entity, int reqCode) {
			// The data is cast to OverViewDataBean, so the reply must have been parsed with
			// AccountTypeToken.
			OverViewInfoBean info = ((OverViewDataBean) entity.getData()).getInfo();
			// The server values are shown as text, with the currency sign added before amounts and
			// a count unit after the coupon number.
			f.incomeTv.setText("￥" + info.getIncome());
			f.balanceTv.setText("￥" + info.getBalance());
			f.redPackageNumTv.setText(info.getCoupon() + "张");
			showBadge(f.jianceUnDoneNumTv, info.getMonitor_pend());
			showBadge(f.jianceUnUploadNumTv, info.getMonitor_upload());
			showBadge(f.jianchaUnDoneNumTv, info.getInspecte_pend());
			showBadge(f.jianchaUnUploadNumTv, info.getInspecte_upload());
		}

		private void showBadge(TextView badge, String num) {
			badge.setText(num);
			// A count of "3" is shown as a visible badge reading 3, "0" hides the badge, and any
			// other string, including an empty one, leaves it visible.
			badge.setVisibility("0".equals(num) ? View.GONE : View.VISIBLE);
		}

		/**
		 * On failure the previously shown figures stay as they were.
		 */
		@Override
		public void onFailure(HttpException error, String msg, int reqCode) {
		}
	}
}
