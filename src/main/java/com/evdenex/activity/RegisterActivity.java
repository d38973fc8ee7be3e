/*
 * Runs the sign-up screen, which takes a phone number, an SMS or voice verification code, a
 * password and an optional referral code. A code request goes out through XxHttpClient, and only a
 * "success" reply starts two 60 second countdowns: MyCountTimer drives the visible label, and
 * timer1 keeps time1 in step, which both code buttons check before they send. Registering
 * validates the fields, posts ParamsRegister and, on "success", logs in at once with the same
 * phone and password. A successful login saves the returned user into SharePref, may report the
 * saved city through lastTime, opens HomeActivity and closes this screen. The application guide
 * flag decides whether closing this screen also opens HomeActivity.
 */
package com.evdenex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.bean.user.UserBean;
import com.evdenex.bean.user.UserDataBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.XxHttpClient.HttpCallBack;
import com.evdenex.net.bean.ParamsIdentifyYcode;
import com.evdenex.net.bean.ParamsIdentifycode;
import com.evdenex.net.bean.ParamsLastTime;
import com.evdenex.net.bean.ParamsLogin;
import com.evdenex.net.bean.ParamsRegister;
import com.evdenex.util.InputUtils;
import com.evdenex.util.MyCountTimer;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.util.SystemUtil;

/**
 * Serves as the click listener for each plain button in the layout; the voice-code link, the focus
 * handlers and the text watchers use anonymous listeners instead.
 */
public class RegisterActivity extends BaseActivity implements OnClickListener {

	private TextView registerCodeBtn;
	private EditText et_phonenumber;
	private EditText et_code;
	private EditText et_password;
	private EditText et_referral_code;
	private LinearLayout layout_phonenumberclear;
	private LinearLayout layout_codenumberclear;
	private LinearLayout layout_passwordclear;
	private LinearLayout referral_code_clear;
	private View phone_line;
	private View code_line;
	private View password_line;
	private View referral_code_line;
	private TextView registerBtn;
	/**
	 * Counts down the visible 60 second wait on registerCodeBtn in 1000 ms steps; it is started
	 * only after the server answers "success" to a code request.
	 */
	private MyCountTimer timer;
	private TextView userxieyiTv;
	private TextView yinsiTv;
	private SharePref spf;
	private AppCompatCheckBox checkBox;
	private TextView tx_yyyz;
	/**
	 * Hidden countdown that keeps time1 current; it stays null until the first successful code
	 * request, which is why onDestroy checks it.
	 */
	private CountDownTimer timer1;
	/**
	 * Seconds left in the shared cooldown; 0 means a new code may be requested, and both code
	 * buttons test it before sending anything.
	 */
	private int time1 = 0;
	/**
	 * Made visible only after a voice-code request succeeds.
	 */
	LinearLayout linlay_gone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// spf is created before initView so that every later request can read the saved token,
		// phone and city code from it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		spf = new SharePref(RegisterActivity.this);
		initView();
	}

	public void initView() {
		LinearLayout close_layout = (LinearLayout) findViewById(R.id.close_layout);
		close_layout.setOnClickListener(this);
		linlay_gone = (LinearLayout) findViewById(R.id.linlay_gone);

		TextView login_tv = (TextView) findViewById(R.id.login_tv);
		login_tv.setOnClickListener(this);

		yinsiTv = (TextView) findViewById(R.id.tv_yinsi);
		userxieyiTv = (TextView) findViewById(R.id.tv_yonghu_xieyi);
		yinsiTv.setOnClickListener(this);
		userxieyiTv.setOnClickListener(this);

		// Agreement check box; register_btn refuses to submit while it is unchecked.
		checkBox = (AppCompatCheckBox) findViewById(R.id.register_checkbox);

		TextView underline = (TextView) findViewById(R.id.underline);
		// setFlags replaces every paint flag with the underline flag alone, so anti-aliasing has
		// to be switched back on right after; the same pair is used for the other underlined
		// links.
		underline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		underline.getPaint().setAntiAlias(true);// 抗锯齿
		underline.setOnClickListener(this);

		TextView yinsi_text = (TextView) findViewById(R.id.yinsi_text);
		yinsi_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		yinsi_text.getPaint().setAntiAlias(true);// 抗锯齿
		yinsi_text.setOnClickListener(this);

		registerCodeBtn = (TextView) findViewById(R.id.register_code_btn);
		registerCodeBtn.setOnClickListener(this);

		et_phonenumber = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		et_referral_code = (EditText) findViewById(R.id.et_referral_code);

		layout_phonenumberclear = (LinearLayout) findViewById(R.id.register_phonenumbclear);
		layout_phonenumberclear.setOnClickListener(this);
		layout_codenumberclear = (LinearLayout) findViewById(R.id.register_codenumbclear);
		layout_codenumberclear.setOnClickListener(this);
		layout_passwordclear = (LinearLayout) findViewById(R.id.register_passwordclear);
		layout_passwordclear.setOnClickListener(this);
		referral_code_clear = (LinearLayout) findViewById(R.id.referral_code_clear);
		referral_code_clear.setOnClickListener(this);

		phone_line = findViewById(R.id.phone_line);
		code_line = findViewById(R.id.code_line);
		password_line = findViewById(R.id.password_line);
		referral_code_line = findViewById(R.id.referral_code_line);

		registerBtn = (TextView) findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(this);

		// 60秒 倒计时
		timer = new MyCountTimer(60000, 1000, registerCodeBtn,
				R.string.register_getidentifyingcode);

		// The four fields share one focus pattern: on focus the clear button appears and the
		// underline and text turn blue, and on losing focus the clear button is hidden and the
		// colors return to gray_blue and black, so each clear button can only be tapped while its
		// field has focus.
		et_phonenumber.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					layout_phonenumberclear.setVisibility(View.VISIBLE);
					phone_line.setBackgroundColor(getResources().getColor(
							R.color.blue));
					et_phonenumber.setTextColor(getResources().getColor(
							R.color.blue));
				} else {
					layout_phonenumberclear.setVisibility(View.GONE);
					phone_line.setBackgroundColor(getResources().getColor(
							R.color.gray_blue));
					et_phonenumber.setTextColor(getResources().getColor(
							R.color.black));
				}
			}
		});

		et_code.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					layout_codenumberclear.setVisibility(View.VISIBLE);
					code_line.setBackgroundColor(getResources().getColor(
							R.color.blue));
					et_code.setTextColor(getResources().getColor(R.color.blue));
				} else {
					layout_codenumberclear.setVisibility(View.GONE);
					code_line.setBackgroundColor(getResources().getColor(
							R.color.gray_blue));
					et_code.setTextColor(getResources().getColor(R.color.black));
				}
			}
		});

		et_password.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					layout_passwordclear.setVisibility(View.VISIBLE);
					password_line.setBackgroundColor(getResources().getColor(
							R.color.blue));
					et_password.setTextColor(getResources().getColor(
							R.color.blue));
				} else {
					layout_passwordclear.setVisibility(View.GONE);
					password_line.setBackgroundColor(getResources().getColor(
							R.color.gray_blue));
					et_password.setTextColor(getResources().getColor(
							R.color.black));
				}
			}
		});

		et_referral_code.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					referral_code_clear.setVisibility(View.VISIBLE);
					referral_code_line.setBackgroundColor(getResources()
							.getColor(R.color.blue));
					et_referral_code.setTextColor(getResources().getColor(R.color.blue));
				} else {
					referral_code_clear.setVisibility(View.GONE);
					referral_code_line.setBackgroundColor(getResources()
							.getColor(R.color.gray_blue));
					et_referral_code.setTextColor(getResources()
							.getColor(R.color.black));
				}
			}
		});

		// The watchers on code, password and phone share one rule: register_btn is enabled with
		// the blue style only when all three trimmed fields are non-empty, so a password of three
		// spaces trims to length 0 and keeps it disabled. The referral code has no watcher because
		// it is optional, and until a watched field changes the button keeps the state the layout
		// gives it.
		et_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (et_phonenumber.getText().toString().trim().length() > 0
						&& et_code.getText().toString().trim().length() > 0
						&& et_password.getText().toString().trim().length() > 0) {
					registerBtn
							.setBackgroundResource(R.drawable.login_blue);
					registerBtn
							.setTextColor(Color.parseColor("#ffffff"));
					registerBtn.setEnabled(true);
				} else {
					registerBtn.setBackgroundResource(R.drawable.login_white);
					registerBtn
							.setTextColor(Color.parseColor("#9dccf5"));
					registerBtn.setEnabled(false);
				}
			}
		});

		// Same enable rule as the code watcher, run again whenever the password changes.
		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (et_phonenumber.getText().toString().trim().length() > 0
						&& et_code.getText().toString().trim().length() > 0
						&& et_password.getText().toString().trim().length() > 0) {
					registerBtn
							.setBackgroundResource(R.drawable.login_blue);
					registerBtn
							.setTextColor(Color.parseColor("#ffffff"));
					registerBtn.setEnabled(true);
				} else {
					registerBtn.setBackgroundResource(R.drawable.login_white);
					registerBtn
							.setTextColor(Color.parseColor("#9dccf5"));
					registerBtn.setEnabled(false);
				}
			}
		});

		// Same enable rule, run again whenever the phone number changes.
		et_phonenumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (et_phonenumber.getText().toString().trim().length() > 0
						&& et_code.getText().toString().trim().length() > 0
						&& et_password.getText().toString().trim().length() > 0) {
					registerBtn
							.setBackgroundResource(R.drawable.login_blue);
					registerBtn
							.setTextColor(Color.parseColor("#ffffff"));
					registerBtn.setEnabled(true);
				} else {
					registerBtn.setBackgroundResource(R.drawable.login_white);
					registerBtn
							.setTextColor(Color.parseColor("#9dccf5"));
					registerBtn.setEnabled(false);
				}
			}
		});
		// Voice-code link: asks for the code by voice, passing type 1 to getVerificationcode, and
		// reuses registerCodeBtn to show that a request is waiting.
		tx_yyyz = (TextView) findViewById(R.id.tx_yyyz);
		tx_yyyz.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tx_yyyz.getPaint().setAntiAlias(true); // 抗锯齿
		tx_yyyz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same gate as the SMS button: nothing is sent while time1 > 0, so voice and SMS
				// requests share one 60 second cooldown. A tap while a code request still waits for
				// its answer (registerCodeBtn disabled) is ignored too.
				if (time1 == 0 && registerCodeBtn.isEnabled()) {
					String mobile = et_phonenumber.getText().toString();
					if (!TextUtils.isEmpty(mobile)) {
						// Only the length of the untrimmed text is tested here; an entry of
						// exactly 11 characters is sent as typed.
						if (mobile.length() != 11) {
							PubUtils.popTipOrWarn(RegisterActivity.this,
									"请填写正确的手机号");
						} else {
							// Disabling the SMS button before sending blocks a second request
							// until the reply arrives; every non-success branch and the network
							// failure branch enable it again, while on success it is left to the
							// countdown timer.
							registerCodeBtn.setEnabled(false);
							registerCodeBtn.setTextColor(Color
									.parseColor("#cccccc"));
							getVerificationcode(mobile, 1);
						}
					} else {
						PubUtils.popTipOrWarn(RegisterActivity.this, "请填写手机号");
					}
				}
			}

		});

	}

	/**
	 * Mirrors the cooldown into time1 so both code buttons can see it: time is given in seconds
	 * and multiplied by 1000 for CountDownTimer, with one tick per second.
	 */
	private void startCountDownTime(final long time) {
		timer1 = new CountDownTimer(time * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 59400 ms left gives time1 = 59; going through
				// String.valueOf and parseInt does not change the value.
				time1 = Integer.parseInt(String.valueOf(millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				// Reaching 0 here is what lets either code button send again.
				time1 = 0;
			}
		};
		// 开启定时器
		timer1.start();
	}

	@Override
	public void onBackPressed() {
		finishOut();
	}

	private void finishOut() {
		// When the guide flag is "0", HomeActivity is opened before this screen closes and the
		// flag is cleared to "", so the jump happens only once; any other value just closes the
		// screen.
		if ("0".equals(EvdenexApplication
				.getInstance().getGuideFlag())) {
			Intent intent = new Intent(RegisterActivity.this,
					HomeActivity.class);
			startActivity(intent);
			EvdenexApplication
					.getInstance().setGuideFlag("");
		}
		finish();
		// Called after finish(): no enter animation for the screen below, and this one slides out
		// to the bottom.
		overridePendingTransition(0, R.anim.activity_exit_to_bottom);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id for every control that initView registered with this listener.
		switch (v.getId()) {
		case R.id.close_layout:
			finishOut();

			break;

		case R.id.login_tv:
			// Moving to login replaces this screen instead of stacking on top of it.
			Intent intent_reg_login = new Intent(RegisterActivity.this,
					LoginActivity.class);
			startActivity(intent_reg_login);
			overridePendingTransition(R.anim.activity_enter_from_bottom,
					R.anim.activity_exit_to_top);
			this.finish();
			break;

		case R.id.register_btn:
			// Checks run in order and stop at the first failure: empty phone, phone not 11
			// characters, empty password, password rejected by InputUtils.isPassword, empty code,
			// then the unchecked agreement; only when all pass does register() run. A Toast
			// duration of 0 is Toast.LENGTH_SHORT.
			String mobile = et_phonenumber.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			String code = et_code.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(RegisterActivity.this,
						getResources().getString(R.string.register_toast_inputtelnumb),
						0).show();
				return;
			}

			// Unlike the code buttons, this length check runs on the trimmed text.
			if (mobile.length() != 11) {
				Toast.makeText(RegisterActivity.this,
						getResources().getString(R.string.register_toast_inputcorrecttelnumb),
						0).show();
				return;
			}
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(RegisterActivity.this,
						getResources().getString(R.string.register_toast_inputpassword),
						0).show();
				return;
			}
			if (!InputUtils.isPassword(password)) {
				Toast.makeText(RegisterActivity.this,
						getResources().getString(R.string.register_toast_inputcorrectpwd),
						0).show();
				return;
			}

			if (TextUtils.isEmpty(code)) {
				Toast.makeText(RegisterActivity.this,
						getResources().getString(R.string.register_toast_inputidentifyingcode),
						0).show();
				return;
			}

			// The agreement comes last, so field errors are reported before it.
			if (!checkBox.isChecked()) {
				Toast.makeText(RegisterActivity.this,
						"请阅读并接受《用户协议》和《隐私协议》", Toast.LENGTH_LONG).show();
				return;
			}
			register();
			break;

		case R.id.register_code_btn:
			// SMS-code request with type 0; while time1 is above 0 a tap does nothing and shows no
			// message.
			if (time1 == 0) {
				String phone = et_phonenumber.getText().toString();
				if (!TextUtils.isEmpty(phone)) {
					if (phone.length() != 11) {
						PubUtils.popTipOrWarn(RegisterActivity.this,
								"请填写正确的手机号");
					} else {
						registerCodeBtn.setEnabled(false);
						registerCodeBtn.setTextColor(Color.parseColor("#cccccc"));
						getVerificationcode(phone, 0);
					}
				} else {
					PubUtils.popTipOrWarn(RegisterActivity.this, "请填写手机号");
				}
			}

			break;

		// Clear buttons empty their field; for phone, code and password, setText("") fires the
		// watchers, which then disable register_btn.
		case R.id.referral_code_clear:
			et_referral_code.setText("");
			break;

		case R.id.register_phonenumbclear:
			et_phonenumber.setText("");
			break;

		case R.id.register_codenumbclear:
			et_code.setText("");
			break;

		case R.id.register_passwordclear:
			et_password.setText("");
			break;

		// Two views open the user agreement page and two others open the privacy page.
		case R.id.tv_yonghu_xieyi:
		case R.id.underline:
			Intent intent_reg_xieyi = new Intent(RegisterActivity.this,
					XieYiActivity.class);
			startActivity(intent_reg_xieyi);
			break;
		case R.id.tv_yinsi:
		case R.id.yinsi_text:
			Intent intent_reg_yinsi = new Intent(RegisterActivity.this,
					YinsiActivity.class);
			startActivity(intent_reg_yinsi);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param mobile
	 *            手机号
	 */

	private void getVerificationcode(String mobile, int type) {
		// type 0 sends an SMS-code request built from ParamsIdentifycode and any other value a
		// voice-code request from ParamsIdentifyYcode; both carry type "regist", the phone number
		// and the saved token, and both expect a ResultBean whose data is a status string. On
		// "success" both 60 second countdowns start; every other status and any network failure
		// shows a tip and re-enables registerCodeBtn in its normal color.
		if (type == 0) {
			ParamsIdentifycode rp = new ParamsIdentifycode();
			rp.setType("regist");
			rp.setReceive(mobile);
			rp.setToken(spf.getToken());

			// obtain takes the context, a loading message, the params, the response type and the
			// callback; nothing is sent until send() is called below.
			XxHttpClient client = XxHttpClient.obtain(RegisterActivity.this,
					"正在获取验证码...", rp,
					new TypeToken<ResultBean<String>>() {
					}.getType(), new HttpCallBack() {

						@Override
						public void onSuccess(String url, ResultBean<?> rb,
								int statusCode) {
							// The cast matches the ResultBean<String> TypeToken passed to obtain.
							String data = (String) rb.getData();
							if ("success".equals(data)) {
								PubUtils.popTipOrWarn(RegisterActivity.this, "获取验证码成功");
								// Both countdowns use 60 seconds, so the visible label and the
								// time1 gate open again at about the same moment.
								timer.start();
								startCountDownTime(60);
							} else if ("fail".equals(data)) {
								PubUtils.popTipOrWarn(RegisterActivity.this,
										"短信发送失败，请重试");
								registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
								registerCodeBtn.setEnabled(true);
							} else if ("exist".equals(data)) {
								PubUtils.popTipOrWarn(RegisterActivity.this,
										"手机号已注册");
								registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
								registerCodeBtn.setEnabled(true);
							} else if ("no_moble".equals(data)) {
								PubUtils.popTipOrWarn(RegisterActivity.this,
										"手机号验证不通过");
								registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
								registerCodeBtn.setEnabled(true);
							} else if ("over".equals(data)) {
								PubUtils.popTipOrWarn(RegisterActivity.this,
										R.string.not_more_code);
								registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
								registerCodeBtn.setEnabled(true);
							} else if ("canceled".equals(data)) {
								PubUtils.popTipOrWarn(RegisterActivity.this,
										"手机号已注销");
								registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
								registerCodeBtn.setEnabled(true);
							} else {
								// Any status not listed above is shown to the user exactly as the
								// server sent it.
								PubUtils.popTipOrWarn(RegisterActivity.this, data);
								registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
								registerCodeBtn.setEnabled(true);
							}
						}

						@Override
						public void onFailure(HttpException e,
								String responseString, int statusCode) {
							PubUtils.popTipOrWarn(
									RegisterActivity.this,
									"发送验证码服务失败，网络错误，请稍后再试");
							registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
							registerCodeBtn.setEnabled(true);
						}
					});
			client.send();
		} else {
			// The voice branch handles the same statuses with the same tips, and it restores
			// registerCodeBtn because the voice link disabled it before calling.
			ParamsIdentifyYcode rpy = new ParamsIdentifyYcode();
			rpy.setType("regist");
			rpy.setReceive(mobile);
			rpy.setToken(spf.getToken());

			XxHttpClient client = XxHttpClient.obtain(RegisterActivity.this, "正在获取语音验证码...",
					rpy, new TypeToken<ResultBean<String>>() {}.getType(),
					new HttpCallBack() {

				@Override
				public void onSuccess(String url, ResultBean<?> rb,
						int statusCode) {
					String data = (String) rb.getData();

					// A successful voice request shows no tip; instead the voice link is recolored
					// and linlay_gone is revealed before the same shared cooldown starts.
					if ("success".equals(data)) {
						tx_yyyz.setTextColor(getResources().getColor(
								R.color.province_line_border));
						linlay_gone.setVisibility(View.VISIBLE);
						timer.start();
						startCountDownTime(60);
					} else if ("fail".equals(data)) {
						PubUtils.popTipOrWarn(RegisterActivity.this,
								"短信发送失败，请重试");
						registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
						registerCodeBtn.setEnabled(true);
					} else if ("exist".equals(data)) {
						PubUtils.popTipOrWarn(RegisterActivity.this,
								"手机号已注册");
						registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
						registerCodeBtn.setEnabled(true);
					} else if ("no_moble".equals(data)) {
						PubUtils.popTipOrWarn(RegisterActivity.this,
								"手机号验证不通过");
						registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
						registerCodeBtn.setEnabled(true);
					} else if ("over".equals(data)) {
						PubUtils.popTipOrWarn(RegisterActivity.this,
								R.string.not_more_code);
						registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
						registerCodeBtn.setEnabled(true);
					} else if ("canceled".equals(data)) {
						PubUtils.popTipOrWarn(RegisterActivity.this,
								"手机号已注销");
						registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
						registerCodeBtn.setEnabled(true);
					} else {
						PubUtils.popTipOrWarn(RegisterActivity.this, data);
						registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
						registerCodeBtn.setEnabled(true);
					}
				}

				@Override
				public void onFailure(HttpException e,
						String responseString, int statusCode) {
					PubUtils.popTipOrWarn(RegisterActivity.this,
							"发送验证码服务失败，网络错误，请稍后再试");
					registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
					registerCodeBtn.setEnabled(true);

				}
			});
			client.send();
		}

	}

	private void register() {
		// Builds the registration body from the trimmed fields; the referral code is set only when
		// it is non-empty. On "success" it logs in with the same phone and password, and any other
		// status only shows a tip and leaves the form as it is.
		ParamsRegister body = new ParamsRegister();
		body.setMoble(et_phonenumber.getText().toString().trim());
		body.setPassword(et_password.getText().toString().trim());
		body.setIdentify_code(et_code.getText().toString().trim());
		if (!TextUtils.isEmpty(et_referral_code.getText().toString().trim())) {
			body.setReferral_code(et_referral_code.getText().toString().trim());
		}

		XxHttpClient client = XxHttpClient.obtain(RegisterActivity.this, "正在加载...",
				body, new TypeToken<ResultBean<String>>() {
				}.getType(), new HttpCallBack() {

			@Override
			public void onSuccess(String url, ResultBean<?> rb, int statusCode) {
				String data = (String) rb.getData();

				if ("success".equals(data)) {
					PubUtils.popTipOrWarn(RegisterActivity.this,
							"注册成功");
					// login() reads the phone and password fields again, so it logs in with
					// whatever they hold when it runs.
					login();
				} else if ("error_code".equals(data)) {
					PubUtils.popTipOrWarn(RegisterActivity.this,
							"验证码错误或过期");
				} else if ("fail".equals(data)) {
					PubUtils.popTipOrWarn(RegisterActivity.this,
							"注册失败");
				} else if ("exist".equals(data)) {
					PubUtils.popTipOrWarn(RegisterActivity.this,
							"手机号码已存在");
				} else if ("error_input".equals(data)) {
					PubUtils.popTipOrWarn(RegisterActivity.this,
							"错误的手机号或密码");
				} else if ("error_referral".equals(data)) {
					PubUtils.popTipOrWarn(RegisterActivity.this,
							"邀请码错误");
				} else if ("canceled".equals(data)) {
					PubUtils.popTipOrWarn(RegisterActivity.this,
							"该账号已注销。");
				} else {
					PubUtils.popTipOrWarn(RegisterActivity.this,
							"注册失败，请稍后再试");
				}
			}

			@Override
			public void onFailure(HttpException e, String responseString,
					int statusCode) {
				PubUtils
						.popTipOrWarn(RegisterActivity.this,
								"注册服务失败，网络错误，请稍后再试");
			}
		});
		client.send();
	}


	/**
	 * Request with no loading message and a null callback, so its outcome is never checked here.
	 * The body takes the phone and city code from spf, and the phone was stored by initUser just
	 * before this call.
	 */
	public void lastTime(String cityCode) {
		ParamsLastTime rp = new ParamsLastTime(RegisterActivity.this);
		rp.setMoble(spf.getPhone());
		rp.setCity(spf.getCityCode());
		XxHttpClient client = XxHttpClient.obtain(getApplicationContext(), null, rp,
				new TypeToken<ResultBean<String>>() {
				}.getType(), null);
		client.send();
	}

	/**
	 * Logs in right after registration with the entered phone and password. For two specific brand
	 * names the push registration id comes from the "token" key of the "push" preferences, and for
	 * every other brand from JPush. The model field joins the system model and the app version
	 * with "|", so model "X1" and version "2.0" give "X1|2.0".
	 */
	private void login() {
		SharedPreferences sharedPreferences = getSharedPreferences("push",
				Context.MODE_PRIVATE);
		String registration_id = sharedPreferences.getString("token", "");
		String manufacturer = Build.BRAND;
		// Guards the toLowerCase calls below; an empty brand falls through to the JPush branch.
		if (null == manufacturer) {
			manufacturer = "";
		}
		ParamsLogin body = new ParamsLogin(RegisterActivity.this);
		body.setMoble(et_phonenumber.getText().toString().trim());
		body.setPassword(et_password.getText().toString().trim());
		if (manufacturer.toLowerCase().equals("huawei")) {
			body.setRegistration_id(registration_id);
		} else if (manufacturer.toLowerCase().equals("xiaomi")) {
			body.setRegistration_id(registration_id);
		} else {
			body.setRegistration_id(JPushInterface
					.getRegistrationID(RegisterActivity.this));
		}

		body.setPlatform("0");
		body.setCity(spf.getCityCode());

		body.setBrand(manufacturer);
		body.setModel(SystemUtil.getSystemModel() + "|"
				+ EvdenexApplication
						.getInstance().getVersion());

		XxHttpClient client = XxHttpClient.obtain(RegisterActivity.this, "正在登录...",
				body, new TypeToken<ResultBean<UserDataBean>>() {
				}.getType(), new HttpCallBack() {
					@Override
					public void onSuccess(String url, ResultBean<?> rb,
							int statusCode) {
						// Here data is a UserDataBean whose result string picks the branch; the
						// cast matches the TypeToken given to obtain.
						UserDataBean data = (UserDataBean) rb.getData();

						if ("success".equals(data.getResult())) {
							PubUtils
									.popTipOrWarn(RegisterActivity.this,
											"登录成功");
							// The profile and token are saved before navigating, so the next
							// screen can read them from SharePref.
							initUser(data.getUser());
							// Every success path opens HomeActivity; they differ only in clearing
							// the guide flag, which happens when it was "0" or when the
							// application holds no current activity.
							if ("0"
									.equals(EvdenexApplication
											.getInstance()
											.getGuideFlag())) {
								Intent intent = new Intent(
										RegisterActivity.this,
										HomeActivity.class);
								startActivity(intent);
								EvdenexApplication
										.getInstance().setGuideFlag("");
							} else {
								if (EvdenexApplication
										.getInstance()
										.getActivity() != null) {
									Intent intent = new Intent(
											RegisterActivity.this,
											HomeActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent(
											RegisterActivity.this,
											HomeActivity.class);
									startActivity(intent);
									EvdenexApplication.getInstance()
											.setGuideFlag("");
								}
							}
							// Only a successful login closes this screen; on any other result the
							// user stays here, with registration already done.
							finish();
						} else if ("error_input".equals(data.getResult())) {
							PubUtils.popTipOrWarn(RegisterActivity.this,
									"手机号或密码不正确，请重新填写。");
						} else if ("fail".equals(data.getResult())) {
							PubUtils.popTipOrWarn(RegisterActivity.this,
									"手机号或密码不正确，请重新填写。");
						} else if ("notexist".equals(data.getResult())) {
							PubUtils.popTipOrWarn(RegisterActivity.this, "该账号不存在。");

						} else if ("canceled".equals(data.getResult())) {
							PubUtils.popTipOrWarn(RegisterActivity.this, "该账号已注销。");

						} else {
							// Results not listed above are shown as the raw result string.
							PubUtils.popTipOrWarn(RegisterActivity.this, data
									.getResult());
						}

					}

					@Override
					public void onFailure(HttpException e,
							String responseString, int statusCode) {
						PubUtils.popTipOrWarn(RegisterActivity.this,
								"登录发生未知错误，请稍后再试");
					}
				});
		client.send();
	}

	/**
	 * Copies the returned user into SharePref. QQ and sex are saved only when non-empty, so a
	 * previously saved value stays otherwise, while every other field is saved as returned. Sex
	 * "0" is stored as 男 and any other non-empty value as 女.
	 */
	private void initUser(UserBean user) {
		spf.saveUserId(user.getUser_id());
		spf.saveNickName(user.getNick_name());
		spf.savePhone(user.getMoble());

		if (!TextUtils.isEmpty(user.getQq())) {
			spf.saveQQ(user.getQq());
		}

		if (!TextUtils.isEmpty(user.getSex())) {
			spf.saveSex(user.getSex() != "" ? "0".equals(user.getSex())
					? "男"
					: "女" : "");
		}

		spf.saveBirthday(user.getBirthday());
		spf.saveUserImg(user.getAvatar());
		spf.saveUserAcount(user.getAccount());
		spf.saveUserAcountName(user.getAccount_name());
		spf.saveToken(user.getToken());
		spf.saveJob(user.getOccupation());
		spf.saveUserReferralCode(user.getReferral_code());
		spf.saveSideline(user.getSideline());

		// lastTime is called only when a city code is already saved.
		if (!TextUtils.isEmpty(spf.getCityCode())) {
			lastTime(spf.getCityCode());
		}

	}

	@Override
	protected void onDestroy() {
		// Cancels both countdowns so their ticks do not run after the screen is gone; timer1 is
		// null if no code request ever succeeded.
		super.onDestroy();
		timer.cancel();
		if (timer1 != null){
			timer1.cancel();
		}
	}
}
