/*
 * Runs a sign-in screen: on creation it asks the server for the user's sign-in summary, using the
 * phone, token and user id from SharePref, and fills two counters and a list of daily entries. The
 * list adapter's getView enables signing: when it binds an entry of type 2, it sets isSign and
 * switches the button background. A tap on the button sends a sign request only while isSign is
 * true. A successful sign reloads the summary and shows the result string in a dialog. Both
 * requests go through XxHttpClient with a Gson TypeToken, so each response is parsed into
 * ResultBean<SigninDataBean>.
 */
package com.evdenex.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.bean.other.SigninBean;
import com.evdenex.bean.other.SigninDataBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.XxHttpClient.HttpCallBack;
import com.evdenex.net.bean.ParamsUserSignin;
import com.evdenex.net.bean.ParamsUserSigninData;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.dialog.SignGZDialog;
import com.evdenex.view.dialog.SignSuccessDialog;

import java.lang.reflect.Type;
import java.util.List;

public class SignActivity extends BaseSlidingFinishActivity implements
		OnClickListener {
	private TextView continued_tv, total_tv;
	private ListView listView;
	private List<SigninBean> list;
	private SignAdapter signAdapter;
	private Button sgin_btn;
	/**
	 * Starts false and becomes true only in getView, when a type-2 entry is bound; a result of
	 * "over" or a successful sign sets it false again.
	 */
	private Boolean isSign = false;
	private SharePref spf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		spf = new SharePref(this);
		initView();
		queryData();
	}

	private void initView() {
		TextView title = (TextView) super.findViewById(R.id.title);
		title.setText("签到抽奖");
		RelativeLayout pubTitle = (RelativeLayout) super
				.findViewById(R.id.right_layout);
		// The rule label is a plain TextView added to the right title area; clicks are handled on
		// the container (right_layout), not on the label.
		TextView view = new TextView(this);
		view.setText("规则说明");
		view.setTextColor(getResources().getColor(R.color.white));
		pubTitle.addView(view);
		pubTitle.setOnClickListener(this);

		RelativeLayout left_layout = (RelativeLayout) findViewById(R.id.left_layout);
		left_layout.setOnClickListener(this);
		continued_tv = (TextView) super.findViewById(R.id.continued_tv);
		total_tv = (TextView) super.findViewById(R.id.total_tv);
		listView = (ListView) super.findViewById(R.id.list);
		sgin_btn = (Button) super.findViewById(R.id.sgin_btn);
		sgin_btn.setOnClickListener(this);

	}

	private void queryData() {
		ParamsUserSigninData params = new ParamsUserSigninData();
		params.setMoble(spf.getPhone());
		params.setToken(spf.getToken());
		params.setUser_id(spf.getUserId());
		// The anonymous TypeToken subclass keeps the full generic type ResultBean<SigninDataBean>,
		// so the parsed getData() can be cast to SigninDataBean in onSuccess.
		Type type = new TypeToken<ResultBean<SigninDataBean>>() {
		}.getType();
		XxHttpClient client = XxHttpClient.obtain(this, "加载中...", params, type,
				new HttpCallBack() {

					@Override
					public void onSuccess(String url, ResultBean<?> result,
							int backTime) {
						SigninDataBean signinDataBean = (SigninDataBean) result
								.getData();
						// Only the result "success" fills the screen; any other result string
						// shows the same failure tip as a network failure.
						if (signinDataBean.getResult().equals("success")) {
							continued_tv.setText(""
									+ signinDataBean.getContinued());
							total_tv.setText("" + signinDataBean.getTotal());
							// The adapter reads the outer list field on every call, so replacing
							// the field and calling notifyDataSetChanged is enough for later loads
							// to show the new entries.
							if(list==null){
								list = signinDataBean.getList();
								signAdapter = new SignAdapter();
								listView.setAdapter(signAdapter);
							}else{
								list.clear();
								list = signinDataBean.getList();
								signAdapter.notifyDataSetChanged();;
							}
							
							
						} else {
							PubUtils.popTipOrWarn(SignActivity.this, "数据查询失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg,
							int backTime) {
						PubUtils.popTipOrWarn(SignActivity.this, "数据查询失败");
					}
				});
		client.send();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_layout:// 规则说明
			SignGZDialog gzDialog = new SignGZDialog();
			gzDialog.showDialog(this);
			break;
		case R.id.left_layout:// 返回
			finish();
			break;
		case R.id.sgin_btn:// 签到
			// Disabled only when a request is sent, so repeat taps cannot start a second one. Both
			// callbacks in sign() enable it again.
			if (isSign) {
				sgin_btn.setEnabled(false);
				sign();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the same three credentials as queryData, but to the sign request, and branches on the
	 * returned result string.
	 */
	private void sign() {
		ParamsUserSignin params = new ParamsUserSignin();
		params.setMoble(spf.getPhone());
		params.setToken(spf.getToken());
		params.setUser_id(spf.getUserId());
		Type type = new TypeToken<ResultBean<SigninDataBean>>() {
		}.getType();
		XxHttpClient client = XxHttpClient.obtain(this, "签到中...", params, type,
				new HttpCallBack() {

					@Override
					public void onSuccess(String url, ResultBean<?> result,
							int backTime) {
						// The button is re-enabled before the result is checked, so every
						// onSuccess branch accepts taps again; isSign then decides whether a tap
						// sends anything.
						sgin_btn.setEnabled(true);
						SigninDataBean signinDataBean = (SigninDataBean) result
								.getData();
						if (signinDataBean.getResult().equals("over")) {
							PubUtils.popTipOrWarn(SignActivity.this,   "今日已经签到，不可以再次签到");
							isSign = false;
							sgin_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.sgin_btn_bg_one));
						}else if(signinDataBean.getResult().equals("error_input")){
							PubUtils.popTipOrWarn(SignActivity.this, "签到参数错误");
						}else if(signinDataBean.getResult().equals("error")){
							PubUtils.popTipOrWarn(SignActivity.this, "签到出错，可能用户不存在");
						} else {
							// Reloads the counters and entries; binding a type-2 entry in getView
							// later sets isSign to true again after the reset below.
							queryData();
							SignSuccessDialog dialog = new SignSuccessDialog();
							dialog.showDialog(SignActivity.this,
									signinDataBean.getResult());
							isSign = false;
							sgin_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.sgin_btn_bg_one));
						}
					}
					@Override
					public void onFailure(HttpException error, String msg,
							int backTime) {
						PubUtils.popTipOrWarn(SignActivity.this, "签到失败");
						sgin_btn.setEnabled(true);
					}
				});
		client.send();

	}

	public class SignAdapter extends BaseAdapter {
		/**
		 * Shared across calls, but each getView assigns it from a new holder or from the row's tag
		 * before use, so it always belongs to the row being bound.
		 */
		ViewHolder holder;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SigninBean signinBean = (SigninBean) getItem(position);
			// A fresh row is inflated once and its child views are cached in a tagged ViewHolder;
			// recycled rows reuse that tag instead of searching again.
			if (convertView == null) {
				convertView = LayoutInflater.from(SignActivity.this).inflate(
						R.layout.sign_data_item, null);
				holder = new ViewHolder();
				holder.stauts_icon = (ImageView) convertView
						.findViewById(R.id.stauts_icon);
				holder.day_tv = (TextView) convertView.findViewById(R.id.day_tv);
				holder.one_tv = (TextView) convertView.findViewById(R.id.one_tv);
				holder.money_tv = (TextView) convertView
						.findViewById(R.id.money_tv);
				holder.two_tv = (TextView) convertView.findViewById(R.id.two_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// For example, day 3 is shown as "第3天".
			holder.day_tv.setText("第" + signinBean.getDay() + "天");
			holder.money_tv.setText(signinBean.getCoupon() + "");
			// Type 0 gets the sign_r_one icon, sign_blue text and "抽中"; every other type,
			// including 2, gets sign_r_two, no_sign_blue and "可抽". Both branches set all three
			// colours, so a recycled row keeps none of its previous styling.
			if (signinBean.getType() == 0) {
				holder.stauts_icon.setImageResource(R.drawable.sign_r_one);
				holder.one_tv.setTextColor(getResources().getColor(
						R.color.sign_blue));
				holder.two_tv.setTextColor(getResources().getColor(
						R.color.sign_blue));
				holder.day_tv.setTextColor(getResources().getColor(
						R.color.sign_blue));
				holder.one_tv.setText("抽中");
			} else {
				holder.stauts_icon.setImageResource(R.drawable.sign_r_two);
				holder.one_tv.setTextColor(getResources().getColor(
						R.color.no_sign_blue));
				holder.two_tv.setTextColor(getResources().getColor(
						R.color.no_sign_blue));
				holder.day_tv.setTextColor(getResources().getColor(
						R.color.no_sign_blue));
				holder.one_tv.setText("可抽");
			}
			// Type 2 is the only value that arms the sign button. Because this happens during
			// binding, it takes effect only when the ListView actually draws such a row.
			if (signinBean.getType() == 2) {
				isSign = true;
				sgin_btn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.sgin_btn_bg));
			}

			return convertView;
		}

		public class ViewHolder {
			ImageView stauts_icon;
			TextView day_tv;
			TextView one_tv;
			TextView two_tv;
			TextView money_tv;
		}
	}
}
