/*
 * Sends an SMS code to the stored phone, then submits that code with the stored user id, phone and
 * token to cancel the account. Both requests go through XxHttpClient expecting String data, and
 * each branches on the returned string. A successful cancellation blanks the stored profile fields
 * and returns to HomeActivity. The countdown on the code button starts only after the server
 * confirms sending, and it is cancelled in onDestroy.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdenex.R;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsCancel;
import com.evdenex.net.bean.ParamsIdentifycode;
import com.evdenex.util.MyCountTimer;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

/**
 * 注销账户的身份确认：短信验证当前手机号后提交注销，成功后退出登录回到首页。
 */
public class AuthConfirmActivity extends BaseActivity implements View.OnClickListener {

	private SharePref spf;
	private EditText codeEt;
	private MyCountTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_confirm);
		spf = new SharePref(this);
		((TextView) findViewById(R.id.title)).setText("身份验证");
		((TextView) findViewById(R.id.auth_phone_tv)).setText("验证码将发送至：" + spf.getPhone());
		codeEt = (EditText) findViewById(R.id.auth_code_et);
		TextView codeBtn = (TextView) findViewById(R.id.auth_code_btn);
		// 60000 ms in total at 1000 ms steps, driving the code button; it is started only on a
		// confirmed send, so a failed request does not start it.
		timer = new MyCountTimer(60000, 1000, codeBtn, R.string.register_getidentifyingcode);
		codeBtn.setOnClickListener(this);
		findViewById(R.id.auth_confirm_btn).setOnClickListener(this);
		findViewById(R.id.left_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.auth_code_btn:
			getVerificationcode();
			break;
		case R.id.auth_confirm_btn:
			// Trimmed input; a blank code shows a tip and sends nothing.
			String code = codeEt.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				PubUtils.popTipOrWarn(this, "请填写验证码");
			} else {
				cancelAccount(code);
			}
			break;
		}
	}

	private void getVerificationcode() {
		ParamsIdentifycode params = new ParamsIdentifycode();
		// The type "change", together with the stored phone and token, identifies this code
		// request.
		params.setType("change");
		params.setReceive(spf.getPhone());
		params.setToken(spf.getToken());
		XxHttpClient.obtain(this, "正在获取验证码...", params, new TypeToken<ResultBean<String>>() {
		}.getType(), new XxHttpClient.HttpCallBack() {
			@Override
			public void onSuccess(String result, ResultBean<?> entity, int reqCode) {
				// Data is compared with fixed strings; any other value, an error text for example,
				// is shown to the user as it is.
				String data = (String) entity.getData();
				if ("success".equals(data)) {
					PubUtils.popTipOrWarn(AuthConfirmActivity.this, "获取验证码成功");
					timer.start();
				} else if ("over".equals(data)) {
					PubUtils.popTipOrWarn(AuthConfirmActivity.this, "您今日的短信下发已经超过3条，请明日再试");
				} else if ("canceled".equals(data)) {
					PubUtils.popTipOrWarn(AuthConfirmActivity.this, "手机号已注销");
				} else {
					PubUtils.popTipOrWarn(AuthConfirmActivity.this, data);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg, int reqCode) {
				PubUtils.popTipOrWarn(AuthConfirmActivity.this, "发送验证码服务失败，网络错误，请稍后再试");
			}
		}).send();
	}

	private void cancelAccount(String code) {
		ParamsCancel params = new ParamsCancel();
		params.setUser_id(spf.getUserId());
		params.setMoble(spf.getPhone());
		params.setToken(spf.getToken());
		params.setIdentify_code(code);
		XxHttpClient.obtain(this, "正在注销...", params, new TypeToken<ResultBean<String>>() {
		}.getType(), new XxHttpClient.HttpCallBack() {
			@Override
			public void onSuccess(String result, ResultBean<?> entity, int reqCode) {
				String data = (String) entity.getData();
				// Only "success" clears local state; "error_code" means a wrong code, and anything
				// else is shown after the failure prefix.
				if ("success".equals(data)) {
					// Blanks each stored profile value so screens that check the user id treat the
					// user as logged out, as HomeActivity does before opening the Me tab.
					spf.saveUserId("");
					spf.saveNickName("");
					spf.savePhone("");
					spf.saveQQ("");
					spf.saveSex("");
					spf.saveBirthday("");
					spf.saveUserAcount("");
					spf.saveUserImg("");
					spf.saveJob("");
					spf.saveUserReferralCode("");
					spf.saveSideline("");
					PubUtils.popTipOrWarn(AuthConfirmActivity.this, "账户已注销");
					Intent intent = new Intent(AuthConfirmActivity.this, HomeActivity.class);
					// With CLEAR_TOP, if HomeActivity is already in the task, the activities above
					// it, this one included, are removed.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else if ("error_code".equals(data)) {
					PubUtils.popTipOrWarn(AuthConfirmActivity.this, "验证码错误");
				} else {
					PubUtils.popTipOrWarn(AuthConfirmActivity.this, "注销失败：" + data);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg, int reqCode) {
				PubUtils.popTipOrWarn(AuthConfirmActivity.this, "注销发生未知错误，请稍后再试");
			}
		}).send();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it no longer ticks after the screen is gone.
		timer.cancel();
	}
}
