/*
 * Lets a user who arrives with a third-party platform profile attach it to a phone account. The
 * profile fields come in as Intent extras. The user requests an SMS code, then fills in phone,
 * code and password, and the screen sends a bind request. A successful bind goes straight into a
 * phone-and-password login using the same XxHttpClient request pattern; the returned user data is
 * written to SharePref before the app moves on. Each server step replies with a result string that
 * is matched against known values, and any unknown string is shown to the user unchanged. Users
 * who already have an account are sent to BindOldLoginActivity with the same profile extras.
 */
package com.evdenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.evdenex.net.bean.ParamsIdentifycode;
import com.evdenex.net.bean.ParamsLogin;
import com.evdenex.net.bean.ParamsThirdPlatformBind;
import com.evdenex.util.InputUtils;
import com.evdenex.util.MyCountTimer;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.util.SystemUtil;

/**
 * 绑定登录
 */
public class BindLoginActivity extends BaseActivity implements android.view.View.OnClickListener {

	/**
	 * Phone, code and password gate the bind button; the referral code field is optional and is
	 * never checked by the text watchers.
	 */
	private EditText et_phonenumber, et_code, et_password,et_referral_code;
	/**
	 * Clear buttons for each input; each is shown only while its field has focus.
	 */
	private LinearLayout layout_phonenumberclear, layout_codenumberclear,
			layout_passwordclear,referral_code_clear;
	/**
	 * Underline views beneath each input, recoloured by the focus listeners.
	 */
	private View phone_line, code_line, password_line,referral_code_line;
	private TextView bind_code_btn;// 获取验证码
	private TextView bind_login_btn;// 登录
	/**
	 * Countdown on the code button; started only after the server confirms the code was sent, and
	 * cancelled in onDestroy.
	 */
	private MyCountTimer timer;
	private SharePref spf;
	/**
	 * Third-party profile taken from the launching Intent. All five are forwarded unchanged to
	 * BindOldLoginActivity, while bind() sends every one of them except sex.
	 */
	private String thirdPlatform, nick_name, avatar, sex, access_token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView(), because every findViewById there depends on
		// it.
		setContentView(R.layout.bind_login);
		spf = new SharePref(this);
		Intent intent = getIntent();
		// Any extra that is absent is read as null and passed on as is.
		thirdPlatform = intent.getStringExtra("thirdPlatform");
		nick_name = intent.getStringExtra("nick_name");
		avatar = intent.getStringExtra("avatar");
		sex = intent.getStringExtra("sex");
		access_token = intent.getStringExtra("access_token");
		// Runs after the extras are stored, so click handlers set up here can read them.
		initView();
	}

	/**
	 * Finds the views, wires clicks and installs focus and text listeners. It also builds the
	 * countdown timer with 60000 ms total and 1000 ms ticks, bound to bind_code_btn, so the button
	 * counts down over sixty one-second steps.
	 */
	public void initView() {
		LinearLayout close_layout = (LinearLayout) findViewById(R.id.close_layout);
		close_layout.setOnClickListener(this);
		TextView login_tv = (TextView)findViewById(R.id.login_tv);
		login_tv.setOnClickListener(this);

		TextView underline = (TextView) findViewById(R.id.underline);

		// setFlags replaces every paint flag, which also drops anti-aliasing, so the next line
		// turns anti-aliasing back on.
		underline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		underline.getPaint().setAntiAlias(true);
		underline.setOnClickListener(this);

		// 获取验证码按钮
		bind_code_btn = (TextView) findViewById(R.id.bind_code_btn);
		// The code button enters onClick, where the phone number is checked before any request is
		// sent.
		bind_code_btn.setOnClickListener(this);


		et_referral_code = (EditText)findViewById(R.id.et_referral_code);
		referral_code_clear = (LinearLayout)findViewById(R.id.referral_code_clear);
		referral_code_clear.setOnClickListener(this);
		referral_code_line = findViewById(R.id.referral_code_line);

		// 输入部分
		et_phonenumber = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);

		layout_phonenumberclear = (LinearLayout) findViewById(R.id.register_phonenumbclear);
		layout_phonenumberclear.setOnClickListener(this);

		layout_codenumberclear = (LinearLayout) findViewById(R.id.register_codenumbclear);
		layout_codenumberclear.setOnClickListener(this);

		layout_passwordclear = (LinearLayout) findViewById(R.id.register_passwordclear);
		layout_passwordclear.setOnClickListener(this);

		// Lines recoloured by focus: a blue line and blue text while focused, a grey-blue line and
		// black text otherwise.
		phone_line = findViewById(R.id.phone_line);
		code_line = findViewById(R.id.code_line);
		password_line = findViewById(R.id.password_line);

		// 登录按钮
		bind_login_btn = (TextView) findViewById(R.id.bind_login_btn);
		bind_login_btn.setOnClickListener(this);

		// 计时器
		timer = new MyCountTimer(60000, 1000, bind_code_btn,
				R.string.register_getidentifyingcode);

		// The same focus pattern is repeated for each of the four inputs, each one toggling only
		// its own clear button and line.
		et_phonenumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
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

		et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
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

		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					layout_passwordclear.setVisibility(View.VISIBLE);
					password_line.setBackgroundColor(getResources().getColor(
							R.color.blue));
					et_password.setTextColor(getResources().getColor(R.color.blue));
				} else {
					layout_passwordclear.setVisibility(View.GONE);
					password_line.setBackgroundColor(getResources().getColor(
							R.color.gray_blue));
					et_password.setTextColor(getResources().getColor(
							R.color.black));
				}
			}
		});

		// The same rule is installed on the code, password and phone fields. Whenever any of them
		// changes, the button is re-evaluated from all three current values.
		et_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Enabled only when all three trimmed values are non-empty. For example, a phone
				// of "   " trims to length 0, so the button stays disabled with the pale style.
				if (et_phonenumber.getText().toString().trim().length() > 0
						&& et_code.getText().toString().trim().length() > 0
						&& et_password.getText().toString().trim().length() > 0) {
					bind_login_btn.setBackgroundResource(R.drawable.login_blue);
					bind_login_btn.setTextColor(Color.parseColor("#ffffff"));
					bind_login_btn.setEnabled(true);
				} else {
					bind_login_btn.setBackgroundResource(R.drawable.login_white);
					bind_login_btn.setTextColor(Color.parseColor("#9dccf5"));
					bind_login_btn.setEnabled(false);
				}
			}
		});

		et_referral_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					referral_code_clear.setVisibility(View.VISIBLE);
					referral_code_line.setBackgroundColor(getResources().getColor(R.color.blue));
					et_referral_code.setTextColor(getResources().getColor(R.color.blue));
				} else {
					referral_code_clear.setVisibility(View.GONE);
					referral_code_line.setBackgroundColor(getResources().getColor(R.color.gray_blue));
					et_referral_code.setTextColor(getResources().getColor(R.color.black));
				}
			}
		});

		et_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (et_phonenumber.getText().toString().trim().length() > 0
						&& et_code.getText().toString().trim().length() > 0
						&& et_password.getText().toString().trim().length() > 0) {
					bind_login_btn.setBackgroundResource(R.drawable.login_blue);
					bind_login_btn.setTextColor(Color.parseColor("#ffffff"));
					bind_login_btn.setEnabled(true);
				} else {
					bind_login_btn.setBackgroundResource(R.drawable.login_white);
					bind_login_btn.setTextColor(Color.parseColor("#9dccf5"));
					bind_login_btn.setEnabled(false);
				}
			}
		});

		et_phonenumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (et_phonenumber.getText().toString().trim().length() > 0
						&& et_code.getText().toString().trim().length() > 0
						&& et_password.getText().toString().trim().length() > 0) {
					bind_login_btn.setBackgroundResource(R.drawable.login_blue);
					bind_login_btn.setTextColor(Color.parseColor("#ffffff"));
					bind_login_btn.setEnabled(true);
				} else {
					bind_login_btn.setBackgroundResource(R.drawable.login_white);
					bind_login_btn.setTextColor(Color.parseColor("#9dccf5"));
					bind_login_btn.setEnabled(false);
				}
			}
		});
	}

	/**
	 * Back works exactly like the close button.
	 */
	@Override
	public void onBackPressed() {
		finishOut();
	}

	private void finishOut() {
		// A guide flag of "0" means nothing sits beneath this screen to return to, so HomeActivity
		// is started first.
		String guideFlag = EvdenexApplication.getInstance().getGuideFlag();
		if ("0".equals(guideFlag)) {
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			// Clearing the flag keeps a later finishOut from opening HomeActivity a second time.
			EvdenexApplication.getInstance().setGuideFlag("");
		}
		finish();
		// Called after finish() so the exit slides toward the bottom.
		overridePendingTransition(0, R.anim.activity_exit_to_bottom);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.close_layout:// 关闭按钮
			finishOut();
			break;
			// Clearing the referral field changes nothing about the bind button, since no watcher
			// is attached to it.
			case R.id.referral_code_clear:
				et_referral_code.setText("");
				break;
		case R.id.login_tv:// 登录
			// For users who already have an account: the same third-party profile is passed on so
			// that screen can bind it.
			Intent intent = new Intent(this, BindOldLoginActivity.class);
			//传入用户信息
			intent.putExtra("thirdPlatform", thirdPlatform);
			intent.putExtra("nick_name", nick_name);
			intent.putExtra("avatar", avatar);
			intent.putExtra("sex", sex);
			intent.putExtra("access_token", access_token);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_enter_from_bottom,
					R.anim.activity_exit_to_top);
			// Finished so that back from the next screen does not return here.
			finish();
			break;
		case R.id.bind_code_btn:// 获取验证码
			String phone = et_phonenumber.getText().toString();
			// Empty input and wrong length get separate prompts. The raw text is not trimmed here,
			// so spaces count toward the 11 characters.
			if (!TextUtils.isEmpty(phone)) {
				if (phone.length() != 11) {
					PubUtils.popTipOrWarn(BindLoginActivity.this,"请填写正确的手机号");
				} else {
					// Disabled before the request so repeated taps cannot send several code
					// requests; every outcome except success re-enables it.
					bind_code_btn.setEnabled(false);
					bind_code_btn.setTextColor(Color.parseColor("#cccccc"));
					getVerificationcode(phone);
				}
			} else {
				PubUtils.popTipOrWarn(BindLoginActivity.this,"请填写手机号");
			}
			break;
		case R.id.bind_login_btn:// 登录
			// Values are trimmed and checked in a fixed order: phone present, exactly 11
			// characters, password present, password passes InputUtils.isPassword, code present.
			// The first failure shows its toast and returns.
			String phone1 = et_phonenumber.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			String code = et_code.getText().toString().trim();
			if (TextUtils.isEmpty(phone1)) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.register_toast_inputtelnumb),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (phone1.length() != 11) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.register_toast_inputcorrecttelnumb),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// password验证
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.register_toast_inputpassword),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!InputUtils.isPassword(password)) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.register_toast_inputcorrectpwd),
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(code)) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.register_toast_inputidentifyingcode),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The referral code is not validated here; bind() includes it only when it is
			// non-empty.
			bind();
			break;
		case R.id.register_phonenumbclear:// 号码输入框
			et_phonenumber.setText("");
			break;
		case R.id.register_codenumbclear:// 验证码输入框
			et_code.setText("");
			break;
		case R.id.register_passwordclear:// 密码输入框
			et_password.setText("");
			break;
		case R.id.underline:
			startActivity(new Intent(this, XieYiActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param phoneNumber
	 */
	private void getVerificationcode(String phoneNumber) {
		// Asks the server to send a code of type "bind" to the given number, sending the stored
		// token along with it.
		ParamsIdentifycode params = new ParamsIdentifycode();
		params.setType("bind");
		params.setReceive(phoneNumber);
		params.setToken(spf.getToken());
		XxHttpClient.obtain(
				this,
				"正在获取验证码...",
				params,
				new TypeToken<ResultBean<String>>() {
				}.getType(), new XxHttpClient.HttpCallBack() {
					@Override
					public void onSuccess(String tag, ResultBean<?> rb, int date) {
						// The data is read as a String because the request declares
						// ResultBean<String> as its response type.
						String result = (String) rb.getData();
						// Only "success" starts the countdown. Every other branch, including the
						// fallback that shows the raw result, re-enables the button and restores
						// its colour.
						if ("success".equals(result)) {
							timer.start();
							PubUtils.popTipOrWarn(BindLoginActivity.this,"获取验证码成功");
						} else if ("fail".equals(result)) {
							PubUtils.popTipOrWarn(BindLoginActivity.this,"短信发送失败，请重试");
							bind_code_btn.setEnabled(true);
							bind_code_btn.setTextColor(Color
									.parseColor("#44a8ee"));
						} else if ("exist".equals(result)) {
							PubUtils.popTipOrWarn(BindLoginActivity.this,"该用户已注册");
							bind_code_btn.setEnabled(true);
							bind_code_btn.setTextColor(Color
									.parseColor("#44a8ee"));
						} else if ("no_moble".equals(result)) {
							PubUtils.popTipOrWarn(BindLoginActivity.this,"手机号码验证不通过");
							bind_code_btn.setEnabled(true);
							bind_code_btn.setTextColor(Color
									.parseColor("#44a8ee"));
						} else if ("over".equals(result)) {
							PubUtils.popTipOrWarn(BindLoginActivity.this,R.string.not_more_code);
							bind_code_btn.setEnabled(true);
							bind_code_btn.setTextColor(Color
									.parseColor("#44a8ee"));
						} else if ("canceled".equals(result)) {
							PubUtils.popTipOrWarn(BindLoginActivity.this,"手机号已注销");
							bind_code_btn.setEnabled(true);
							bind_code_btn.setTextColor(Color
									.parseColor("#44a8ee"));
						}else{
							PubUtils.popTipOrWarn(BindLoginActivity.this,result);
							bind_code_btn.setEnabled(true);
							bind_code_btn.setTextColor(Color
									.parseColor("#44a8ee"));
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg,
										  int arg2) {
						// A transport failure also re-enables the button, so the user can try
						// again without waiting.
						PubUtils.popTipOrWarn(BindLoginActivity.this,"绑定发送验证码发生未知错误，请稍后再试");
						bind_code_btn.setEnabled(true);
						bind_code_btn.setTextColor(Color.parseColor("#44a8ee"));
					}
				}).send();
	}

	/**
	 * 绑定
	 */
	private void bind() {
		// Reads the fields again at send time instead of using the values checked in onClick; the
		// values are the same because nothing runs between the two calls.
		ParamsThirdPlatformBind params = new ParamsThirdPlatformBind();
		params.setMoble(et_phonenumber.getText().toString().trim());
		params.setPassword(et_password.getText().toString().trim());
		params.setIdentify_code(et_code.getText().toString().trim());
		// The referral code is sent only when its trimmed text is non-empty, so a blank field
		// leaves the parameter unset.
		if (!TextUtils.isEmpty(et_referral_code.getText().toString().trim())) {
			params.setReferral_code(et_referral_code.getText().toString().trim());
		}
		// The third-party identity and profile from the Intent are sent so the server can link
		// them to this phone number.
		params.setThirdPlatform(thirdPlatform);
		params.setAccess_token(access_token);
		params.setNick_name(nick_name);
		params.setAvatar(avatar);
		XxHttpClient.obtain(
				BindLoginActivity.this,
				"绑定中...",
				params,
				new TypeToken<ResultBean<String>>() {
				}.getType(), new XxHttpClient.HttpCallBack() {
					@Override
					public void onSuccess(String tag, ResultBean<?> rb, int date) {
						String result = (String) rb.getData();
						// A bind result of "success" does not log the user in by itself; login()
						// runs next with the same phone and password to obtain the user data.
						if ("success".equals(result)) {
							login();
						} else if ("fail".equals(result)) {
							PubUtils.popTipOrWarn(BindLoginActivity.this,"登录失败");
						} else if ("error_input".equals(result)) {
							PubUtils.popTipOrWarn(BindLoginActivity.this,"参数错误");
						} else if ("error_code".equals(result)) {
							PubUtils.popTipOrWarn(BindLoginActivity.this,"手机号码或验证码错误");
						} else if ("exist".equals(result)) {
							PubUtils.popTipOrWarn(BindLoginActivity.this,"手机已经被注册");
						} else if ("error_referral".equals(result)) {
							PubUtils.popTipOrWarn(BindLoginActivity.this, "邀请码错误");
						} else {
							// Any result that is not listed, including null, ends up in this
							// generic failure prompt.
							PubUtils.popTipOrWarn(BindLoginActivity.this,"注册失败，请稍后再试");
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg,
										  int arg2) {
						PubUtils.popTipOrWarn(BindLoginActivity.this,"绑定登录发生未知错误，请稍后再试");
					}
				}).send();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it no longer updates bind_code_btn once the activity is gone.
		timer.cancel();
	}

	/**
	 * 登录
	 */
	private void login() {
		// The push id depends on the device brand. For the two brands checked below, it is read
		// from the "push" preferences under "token", defaulting to "". Every other device uses the
		// id from JPushInterface.
		SharedPreferences sharedPreferences = getSharedPreferences(
				"push", MODE_PRIVATE);
		String registration_id = sharedPreferences.getString("token", "");
		String brandString1 = Build.BRAND;
		// Build.BRAND is set to "" when null, so the toLowerCase calls below cannot throw and an
		// empty brand is sent.
		if (brandString1 == null)
			brandString1 = "";
		ParamsLogin params = new ParamsLogin(BindLoginActivity.this);
		params.setMoble(et_phonenumber.getText().toString().trim());
		params.setPassword(et_password.getText().toString().trim());

		// The comparison ignores case: a brand of "HUAWEI" becomes "huawei" and matches the first
		// branch.
		if (brandString1.toLowerCase().equals("huawei")) {
			params.setRegistration_id(registration_id);
		} else if (brandString1.toLowerCase().equals("xiaomi")) {
			params.setRegistration_id(registration_id);
		} else {
			params.setRegistration_id(JPushInterface
					.getRegistrationID(BindLoginActivity.this));
		}

		// The platform is always sent as "0".
		params.setPlatform("0");
	    //定位到城市的code
		String city = spf.getCityCode();
		// The city code is whatever SharePref last stored; it is not refreshed here.
		params.setCity(city);
		params.setBrand(brandString1);
		params.setModel(SystemUtil.getSystemModel());
		XxHttpClient.obtain(
				BindLoginActivity.this,
				"正在登录...",
				params,
				new TypeToken<ResultBean<UserDataBean>>() {
				}.getType(), new XxHttpClient.HttpCallBack() {
					@Override
					public void onSuccess(String tag, ResultBean<?> rb, int date) {
						// The payload is a UserDataBean because this request declares
						// ResultBean<UserDataBean>. The outcome is read from its result field, not
						// from the ResultBean itself.
						UserDataBean data = (UserDataBean) rb.getData();
						String result = data.getResult();
						if ("success".equals(result)) {
							PubUtils.popTipOrWarn(BindLoginActivity.this,"登录成功");
							// The user is stored before navigation so the next screen can read the
							// saved token and profile.
							initUser(data.getUser());
							// Returns to the activity the application last recorded by starting a
							// new instance of its class, and falls back to HomeActivity when none
							// is recorded.
							Activity currentActivity = EvdenexApplication.getInstance().getActivity();
							if (currentActivity != null) {
								Intent toMainActivity = new Intent(BindLoginActivity.this, currentActivity.getClass());
								startActivity(toMainActivity);
							} else {
								Intent toMainActivity = new Intent(BindLoginActivity.this, HomeActivity.class);
								startActivity(toMainActivity);
							}
							finish();
						} else if ("error_input".equals(result)) {
							PubUtils.popTipOrWarn(BindLoginActivity.this,"手机号或密码不正确，请重新填写。");
						} else if ("fail".equals(result)) {
							PubUtils.popTipOrWarn(BindLoginActivity.this,"手机号或密码不正确，请重新填写。");
						} else if ("notexist".equals(result)) {
							PubUtils.popTipOrWarn(BindLoginActivity.this,"该账号不存在。");
						} else if ("canceled".equals(result)) {
							PubUtils.popTipOrWarn(BindLoginActivity.this,"该账号已注销。");
						}else{
							PubUtils.popTipOrWarn(BindLoginActivity.this,result);
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg,
										  int arg2) {
						PubUtils.popTipOrWarn(BindLoginActivity.this,"登录发生未知错误，请稍后再试");
					}
				}).send();
	}

	/**
	 * 保存用户信息
	 */
	private void initUser(UserBean data) {
		// Writes the login result into SharePref field by field; the only conversion applied is
		// the sex mapping.
		spf.saveUserId(data.getUser_id());
		spf.saveNickName(data.getNick_name());
		spf.savePhone(data.getMoble());
		// QQ and sex are written only when non-empty, so an empty value leaves the previously
		// stored value in place.
		if (!TextUtils.isEmpty(data.getQq())) {
			spf.saveQQ(data.getQq());
		}
		if (!TextUtils.isEmpty(data.getSex())) {
			// A sex of "0" maps to the first label and any other non-empty value to the second;
			// for example, "1" gives the second label.
			spf.saveSex(data.getSex() != "" ? "0".equals(data.getSex())?"男":"女" : "");
		}
		spf.saveBirthday(data.getBirthday());
		spf.saveUserImg(data.getAvatar());
		//账号
		spf.saveUserAcount(data.getAccount());
		//账号名称
		spf.saveUserAcountName(data.getAccount_name());
		// The saved token is the one getVerificationcode later reads from spf.
		spf.saveToken(data.getToken());
		spf.saveJob(data.getOccupation());
		spf.saveUserReferralCode(data.getReferral_code());
		spf.saveSideline(data.getSideline());
	}
}
