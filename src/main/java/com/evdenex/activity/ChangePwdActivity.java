/*
 * Lets the user set a new password, typed twice, for the account whose phone and token SharePref
 * holds. Each field's clear button is visible only while that field has focus. A tap on the right
 * header runs modify, which checks both fields locally before sending a password change. On
 * success it overwrites the stored user id and brings up HomeActivity.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.reflect.Type;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.XxHttpClient.HttpCallBack;
import com.evdenex.net.bean.ParamsModify;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;

public class ChangePwdActivity extends BaseSlidingFinishActivity implements
		OnClickListener {

	private EditText password_et;
	private EditText password_confirm_et;
	private LinearLayout password_et_clear;
	private LinearLayout confrim_password_et_clear;
	private SharePref spf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		spf = new SharePref(this);
		initView();
	}

	public void initView() {
		((RelativeLayout) findViewById(R.id.left_layout))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.right_layout))
				.setOnClickListener(this);
		password_et = (EditText) findViewById(R.id.password_et);
		password_confirm_et = (EditText) findViewById(R.id.confrim_password_et);
		password_et_clear = (LinearLayout) findViewById(R.id.password_et_clear);
		password_et_clear.setOnClickListener(this);
		confrim_password_et_clear = (LinearLayout) findViewById(R.id.confrim_password_et_clear);
		confrim_password_et_clear.setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the clear button's space, so the row does not shift as
		// focus moves.
		password_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					password_et_clear.setVisibility(View.VISIBLE);
				} else {
					password_et_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
		password_confirm_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					confrim_password_et_clear.setVisibility(View.VISIBLE);
				} else {
					confrim_password_et_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.confrim_password_et_clear:
			password_confirm_et.setText("");
			break;
		case R.id.password_et_clear:
			password_et.setText("");
			break;
		case R.id.right_layout:
			modify();
			break;
		}
	}

	public void modify() {
		// The text is sent as typed: no trim and no length rule here, so a password of spaces
		// passes.
		String password = password_et.getText().toString();
		String confirm_pwd = password_confirm_et.getText().toString();
		if ("".equals(password)) {
			PubUtils.popTipOrWarn(ChangePwdActivity.this, "请填写新密码");
			return;
		}
		if ("".equals(confirm_pwd)) {
			PubUtils.popTipOrWarn(ChangePwdActivity.this, "请确认新密码");
			return;
		}
		// On a mismatch only the confirm field is cleared and the first entry is kept.
		if (!password.equals(confirm_pwd)) {
			PubUtils.popTipOrWarn(ChangePwdActivity.this, "两次填写的密码不相同");
			password_confirm_et.setText("");
			password_confirm_et.forceLayout();
			return;
		}
		ParamsModify params = new ParamsModify();
		// The request is built from stored values plus the new password; no code or old password
		// is sent.
		params.setMoble(spf.getPhone());
		params.setToken(spf.getToken());
		params.setType("password");
		params.setPassword(password);
		Type type = new TypeToken<ResultBean<String>>() {
		}.getType();
		XxHttpClient.obtain(this, "修改中...", params, type, new HttpCallBack() {
			@Override
			public void onSuccess(String result, ResultBean<?> src, int code) {
				String response = (String) src.getData();
				if ("success".equals(response)) {
					// The stored user id is overwritten and setNum(3) is set on the application
					// before HomeActivity starts. FLAG_ACTIVITY_CLEAR_TOP removes activities above
					// an existing HomeActivity in the task.
					spf.saveUserId("");
					Intent intent = new Intent(ChangePwdActivity.this, HomeActivity.class);
					EvdenexApplication.getInstance().setNum(3);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					PubUtils.popTipOrWarn(ChangePwdActivity.this, "密码修改成功");
					finish();
				} else if ("fail".equals(response)) {
					PubUtils.popTipOrWarn(ChangePwdActivity.this, "密码修改失败");
				} else if ("error_input".equals(response)) {
					// These two branches reuse the phone-change tips; any other status word shows
					// nothing.
					PubUtils.popTipOrWarn(ChangePwdActivity.this, "错误的手机号");
				} else if ("error_code".equals(response)) {
					PubUtils.popTipOrWarn(ChangePwdActivity.this, "验证码错误");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg, int code) {
				// On network failure the stored values are left untouched and the screen stays
				// open.
				PubUtils.popTipOrWarn(ChangePwdActivity.this, "修改密码发生未知错误，请稍后再试");
			}
		}).send();
	}
}
