/*
 * Lets a signed-in user replace the phone number kept in SharePref with a new one after proving it
 * with a code. The user types the new number and asks for a code either by SMS through the code
 * button (type 0) or by voice through the underlined link (type 1). Then a tap on the right header
 * sends the number and the entered code to modify. Both kinds of code request grey out and disable
 * the code button before sending, and re-enable it on every non-success answer and on network
 * failure. On success MyCountTimer starts on the button and timer1 tracks the seconds left in
 * time1.
 */
package com.evdenex.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Type;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.XxHttpClient.HttpCallBack;
import com.evdenex.net.bean.ParamsIdentifyYcode;
import com.evdenex.net.bean.ParamsIdentifycode;
import com.evdenex.net.bean.ParamsModify;
import com.evdenex.util.MyCountTimer;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.toast.GenericToast;

public class ChangePhoneActivity extends BaseSlidingFinishActivity implements
		OnClickListener {

	private EditText newMoble_phone_et;
	private EditText newMoble_verificationcode_et;
	private TextView newMoble_getVerificationcode;
	/**
	 * Countdown bound to the code button; it is started only after a server answer of "success" to
	 * either kind of code request.
	 */
	private MyCountTimer timer;
	private TextView tx_yyyz;
	private LinearLayout phone_et_clear, code_et_clear;
	/**
	 * Supplies the current phone and token sent with every request; modify writes the new phone
	 * back into it.
	 */
	private SharePref spf;
	private CountDownTimer timer1;
	/**
	 * Whole seconds left on timer1, or 0 when no countdown is running; only the voice link reads
	 * it.
	 */
	private int time1 = 0;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.change_phone);
		spf = new SharePref(this);
		initView();
	}

	public void initView() {
		((RelativeLayout) findViewById(R.id.left_layout))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.right_layout))
				.setOnClickListener(this);
		newMoble_getVerificationcode = (TextView) findViewById(R.id.newMoble_getVerificationcode);
		newMoble_getVerificationcode.setOnClickListener(this);

		phone_et_clear = (LinearLayout) findViewById(R.id.phone_et_clear);
		code_et_clear = (LinearLayout) findViewById(R.id.code_et_clear);
		phone_et_clear.setOnClickListener(this);
		code_et_clear.setOnClickListener(this);
		newMoble_phone_et = (EditText) findViewById(R.id.newMoble_phone);
		newMoble_verificationcode_et = (EditText) findViewById(R.id.newMoble_verificationcode);
		// 60000 ms in total with 1000 ms ticks gives a 60-second countdown on the code button.
		timer = new MyCountTimer(60000, 1000, newMoble_getVerificationcode,
				R.string.register_getidentifyingcode);
		tx_yyyz = (TextView) findViewById(R.id.tx_yyyz);
		tx_yyyz.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		tx_yyyz.getPaint().setAntiAlias(true);
		tx_yyyz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Taps are ignored while time1 is non-zero. Both success branches below call
				// startCountDownTime(60), so an SMS request also blocks voice requests for 60 s. A
				// tap while a code request still waits for its answer is ignored too.
				if (time1 == 0 && newMoble_getVerificationcode.isEnabled()) {
					String newMoble = newMoble_phone_et.getText().toString();
					if (!TextUtils.isEmpty(newMoble)) {
						// Only the length is checked, and it must be exactly 11 characters;
						// whether they are digits is left to the server.
						if (newMoble.length() != 11) {
							PubUtils.popTipOrWarn(ChangePhoneActivity.this,
									"请填写正确手机号");
						} else {
							// Disabling the SMS button here too keeps an SMS and a voice request
							// from running at once; the callbacks re-enable it on any non-success
							// outcome.
							newMoble_getVerificationcode.setTextColor(Color
									.parseColor("#cccccc"));
							newMoble_getVerificationcode.setEnabled(false);
							getVerificationcode(newMoble, 1);
						}
					} else {
						PubUtils.popTipOrWarn(ChangePhoneActivity.this,
								"请填写新手机号");
					}
				}
			}
		});
	}

	/**
	 * Builds and starts a fresh CountDownTimer lasting time seconds that mirrors its progress into
	 * time1; both success branches call it with 60.
	 */
	private void startCountDownTime(long time) {
		/**
		 * 1.millisInFuture表示从开始调用start()到倒计时完成并onFinish()方法被调用的毫秒数
		 * 2.countDownInterval表示间隔 毫秒 调用onTick()方法
		 */
		timer1 = new CountDownTimer(time * 1000, 1000) {
			@Override
			public void onTick(long arg0) {
				// Integer division drops the fraction, so 59400 ms left gives 59; the last tick
				// may still be above 0, which is why onFinish resets it.
				time1 = Integer.parseInt(String.valueOf(arg0 / 1000));
			}

			@Override
			public void onFinish() {
				// Back to 0, so the voice link accepts taps again.
				time1 = 0;
			}
		};
		timer1.start();
	}

	@Override
	public void onClick(View v) {
		// Both fields are read on every click, including back and clear; phone holds the text of
		// the code field.
		String newMoble = newMoble_phone_et.getText().toString();
		String phone = newMoble_verificationcode_et.getText().toString();
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.right_layout:
			// The trim means a field holding only spaces counts as empty.
			if (newMoble == null || "".equals(newMoble.trim())) {
				PubUtils.popTipOrWarn(this, "请填写新手机号");
			} else if (phone == null || "".equals(phone.trim())) {
				PubUtils.popTipOrWarn(this, "请填写验证码");
			} else {
				// Compared untrimmed and exactly with the stored phone, so a trailing space makes
				// the same number look different.
				if (spf.getPhone().equals(newMoble)) {
					PubUtils.popTipOrWarn(this, "新号码不可以与旧号码相同");
				} else {
					modify(newMoble, phone);
				}
			}
			break;
		case R.id.newMoble_getVerificationcode:
			// Unlike the voice link, only an exactly empty field is refused: there is no trim, no
			// length check and no time1 check, and the disabled button is what stops repeat taps.
			if ("".equals(newMoble)) {
				PubUtils.popTipOrWarn(ChangePhoneActivity.this, "请填写新手机号");
			} else {
				newMoble_getVerificationcode.setTextColor(Color
						.parseColor("#cccccc"));
				newMoble_getVerificationcode.setEnabled(false);
				getVerificationcode(newMoble, 0);
			}
			break;
		case R.id.phone_et_clear:
			newMoble_phone_et.setText("");
			break;
		case R.id.code_et_clear:
			newMoble_verificationcode_et.setText("");
			break;
		}
	}

	/**
	 * Type 0 sends ParamsIdentifycode and any other value sends ParamsIdentifyYcode; both carry
	 * type "newmoble", the receiving number and the token, and expect a ResultBean whose data is a
	 * status word.
	 */
	private void getVerificationcode(final String newMoble, int type) {
		if (type == 0) {
			ParamsIdentifycode params = new ParamsIdentifycode();
			params.setType("newmoble");
			params.setReceive(newMoble);
			params.setToken(spf.getToken());
			// The anonymous TypeToken subclass keeps the generic type ResultBean<String>, so the
			// client can parse the data field as a String.
			Type resultType = new TypeToken<ResultBean<String>>() {
			}.getType();
			XxHttpClient.obtain(this, "正在获取验证码...", params, resultType,
					new HttpCallBack() {
						@Override
						public void onSuccess(String result, ResultBean<?> src,
								int code) {
							// The data is cast to String; "success" starts both timers, each other
							// known status shows its own tip and restores the button's blue colour
							// and enabled state.
							String response = (String) src.getData();
							if ("success".equals(response)) {
								PubUtils.popTipOrWarn(ChangePhoneActivity.this,
										"获取验证码成功");
								timer.start();
								startCountDownTime(60);
							} else if ("fail".equals(response)) {
								PubUtils.popTipOrWarn(ChangePhoneActivity.this,
										"短信发送失败，请重试");
								newMoble_getVerificationcode
										.setTextColor(Color
												.parseColor("#44a8ee"));
								newMoble_getVerificationcode.setEnabled(true);
							} else if ("exist".equals(response)) {
								PubUtils.popTipOrWarn(ChangePhoneActivity.this,
										"该用户已注册");
								newMoble_getVerificationcode
										.setTextColor(Color
												.parseColor("#44a8ee"));
								newMoble_getVerificationcode.setEnabled(true);
							} else if ("no_moble".equals(response)) {
								PubUtils.popTipOrWarn(ChangePhoneActivity.this,
										"手机号码验证不通过");
								newMoble_getVerificationcode
										.setTextColor(Color
												.parseColor("#44a8ee"));
								newMoble_getVerificationcode.setEnabled(true);
							} else if ("over".equals(response)) {
								PubUtils.popTipOrWarn(ChangePhoneActivity.this,
										"您今日的短信下发已经超过3条，请明日再试");
								newMoble_getVerificationcode
										.setTextColor(Color
												.parseColor("#44a8ee"));
								newMoble_getVerificationcode.setEnabled(true);
							} else if ("canceled".equals(response)) {
								PubUtils.popTipOrWarn(ChangePhoneActivity.this,
										"手机号已注销");
								newMoble_getVerificationcode
										.setTextColor(Color
												.parseColor("#44a8ee"));
								newMoble_getVerificationcode.setEnabled(true);
							} else {
								// Any status not matched above is shown to the user as the tip
								// text itself.
								PubUtils.popTipOrWarn(ChangePhoneActivity.this,
										response);
								newMoble_getVerificationcode
										.setTextColor(Color
												.parseColor("#44a8ee"));
								newMoble_getVerificationcode.setEnabled(true);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg,
								int code) {
							PubUtils.popTipOrWarn(ChangePhoneActivity.this,
									"发送验证码服务失败，网络错误，请稍后再试");
							newMoble_getVerificationcode.setTextColor(Color
									.parseColor("#44a8ee"));
							newMoble_getVerificationcode.setEnabled(true);
						}
					}).send();
		} else {
			ParamsIdentifyYcode params = new ParamsIdentifyYcode();
			params.setType("newmoble");
			params.setReceive(newMoble);
			params.setToken(spf.getToken());
			Type resultType = new TypeToken<ResultBean<String>>() {
			}.getType();
			XxHttpClient.obtain(this, "正在获取语音验证码...", params, resultType,
					new HttpCallBack() {
						@Override
						public void onSuccess(String result, ResultBean<?> src,
								int code) {
							String response = (String) src.getData();
							if ("success".equals(response)) {
								// On voice success the link is recoloured while the code button
								// stays disabled, left for MyCountTimer to drive.
								tx_yyyz.setTextColor(getResources().getColor(
										R.color.province_line_border));
								
								GenericToast.makeText(ChangePhoneActivity.this, "语音验证码已经发送，请注意接听12345678900电话", 5000).show();
								timer.start();
								startCountDownTime(60);
							} else if ("fail".equals(response)) {
								PubUtils.popTipOrWarn(ChangePhoneActivity.this,
										"短信发送失败，请重试");
								newMoble_getVerificationcode
										.setTextColor(Color
												.parseColor("#44a8ee"));
								newMoble_getVerificationcode.setEnabled(true);
							} else if ("exist".equals(response)) {
								PubUtils.popTipOrWarn(ChangePhoneActivity.this,
										"该用户已注册");
								newMoble_getVerificationcode
										.setTextColor(Color
												.parseColor("#44a8ee"));
								newMoble_getVerificationcode.setEnabled(true);
							} else if ("no_moble".equals(response)) {
								PubUtils.popTipOrWarn(ChangePhoneActivity.this,
										"手机号码验证不通过");
								newMoble_getVerificationcode
										.setTextColor(Color
												.parseColor("#44a8ee"));
								newMoble_getVerificationcode.setEnabled(true);
							} else if ("over".equals(response)) {
								PubUtils.popTipOrWarn(ChangePhoneActivity.this,
										"您今日的短信下发已经超过3条，请明日再试");
								newMoble_getVerificationcode
										.setTextColor(Color
												.parseColor("#44a8ee"));
								newMoble_getVerificationcode.setEnabled(true);
							} else if ("canceled".equals(response)) {
								PubUtils.popTipOrWarn(ChangePhoneActivity.this,
										"手机号已注销");
								newMoble_getVerificationcode
										.setTextColor(Color
												.parseColor("#44a8ee"));
								newMoble_getVerificationcode.setEnabled(true);
							} else {
								PubUtils.popTipOrWarn(ChangePhoneActivity.this,
										response);
								newMoble_getVerificationcode
										.setTextColor(Color
												.parseColor("#44a8ee"));
								newMoble_getVerificationcode.setEnabled(true);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg,
								int code) {
							PubUtils.popTipOrWarn(ChangePhoneActivity.this,
									"发送验证码服务失败，网络错误，请稍后再试");
							newMoble_getVerificationcode.setTextColor(Color
									.parseColor("#44a8ee"));
							newMoble_getVerificationcode.setEnabled(true);
						}
					}).send();
		}

	}

	/**
	 * The first argument is the new number and the second the entered code; the stored old number
	 * goes in moble with type "moble".
	 */
	public void modify(final String phone, String phone_num) {

		ParamsModify params = new ParamsModify();
		params.setMoble(spf.getPhone());
		params.setToken(spf.getToken());
		params.setType("moble");
		params.setIdentify_code(phone_num);
		params.setNew_moble(phone);

		Type type = new TypeToken<ResultBean<String>>() {
		}.getType();
		XxHttpClient.obtain(this, "正在修改手机号...", params, type,
				new HttpCallBack() {
					@Override
					public void onSuccess(String result, ResultBean<?> src,
							int code) {
						String response = (String) src.getData();
						if ("success".equals(response)) {
							// The new phone is saved before finish, so later reads of SharePref
							// return it.
							spf.savePhone(phone);
							finish();
							PubUtils.popTipOrWarn(ChangePhoneActivity.this,
									"保存成功");
						} else if ("fail".equals(response)) {
							PubUtils.popTipOrWarn(ChangePhoneActivity.this,
									"保存失败");
						} else if ("error_input".equals(response)) {
							PubUtils.popTipOrWarn(ChangePhoneActivity.this,
									"错误的手机号");
						} else if ("error_code".equals(response)) {
							// Any other status word shows no tip and leaves the screen open.
							PubUtils
									.popTipOrWarn(ChangePhoneActivity.this, "验证码错误");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg,
							int code) {
						// A network failure leaves the stored phone unchanged.
						PubUtils.popTipOrWarn(ChangePhoneActivity.this,
								"修改保存发生未知错误，请稍后再试");
					}
				}).send();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops MyCountTimer so it no longer drives the button once the activity is gone; timer1
		// is cancelled as well.
		timer.cancel();
		if (timer1 != null) {
			timer1.cancel();
		}
	}
}
