/*
 * Lets a logged-in user bind or change a payment account name and account number stored in
 * SharePref, confirmed by an SMS or voice verification code sent to the stored phone number.
 * initView picks one of two modes. In view mode an account name is already stored, so the fields
 * are locked and the code row is hidden; the first tap on right_layout unlocks them and the second
 * tap submits. In edit mode the first tap submits. getVerificationcode requests a code, and on
 * "success" it starts both the visible timer and startCountDownTime, whose time1 field blocks new
 * requests for 60 seconds. modify checks the input, posts ParamsModify, and on success writes the
 * new values back to SharePref and closes the screen.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.evdenex.util.ValidationUtil;

/**
 * 修改账号
 * 
 */
public class ChangeAccountActivity extends BaseSlidingFinishActivity implements OnClickListener {
	/**
	 * Each EditText has a sibling clear layout. The layout is visible only while its field has
	 * focus, and tapping it empties that field.
	 */
	private EditText name_et;
	private LinearLayout name_et_clear;
	private EditText account_et;
	private LinearLayout account_et_clear;
	private EditText code_et;
	private LinearLayout code_et_clear;
	
	/**
	 * Label of the top-right action. Its text switches between modify and save, and its colour and
	 * enabled state follow the three-field check in the text watchers.
	 */
	private TextView right_tv;
	
	private SharePref spf;
	
	/**
	 * code_layout and code_line are hidden only in locked view mode. They are shown whenever the
	 * fields can be edited, so a code can be entered before saving.
	 */
	private LinearLayout code_layout;
	private View code_line;
	
	private TextView account_tip;
	
	private TextView getcode_tv;
	/**
	 * Created once in initView for 60000 ms with 1000 ms ticks, and tied to getcode_tv. It is
	 * started only after a code request returns "success".
	 */
	private MyCountTimer timer;
	/** 语音验证码 */
	private LinearLayout linlay_gone;
	private TextView tx_yyyz;
	/**
	 * Seconds left before another code may be requested. The ticks of timer1 set it, and 0 means a
	 * request is allowed.
	 */
	private int time1 = 0;// 发送验证码时间控制
	/**
	 * Null until the first successful code request. It is kept in a field so onDestroy can cancel
	 * it.
	 */
	private CountDownTimer timer1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_account);
		// Must be created before initView, which reads the stored account name to choose the mode.
		spf =  new SharePref(ChangeAccountActivity.this);
		
		initView();
	}
	
	/**
	 * Looks up views and registers listeners. A stored account name decides whether the screen
	 * opens locked (view mode) or editable (edit mode).
	 */
	public void initView(){
		((RelativeLayout)findViewById(R.id.left_layout)).setOnClickListener(this);
		// Final because the anonymous listeners below replace right_layout's own click listener
		// from inside its callbacks.
		final RelativeLayout right_layout = (RelativeLayout)findViewById(R.id.right_layout);
		// This listener is replaced in both branches below, so taps on right_layout are never
		// handled by onClick.
		right_layout.setOnClickListener(this);
		linlay_gone = (LinearLayout) findViewById(R.id.linlay_gone);
		right_tv = (TextView)findViewById(R.id.right_tv);
		code_layout = (LinearLayout)findViewById(R.id.code_layout);
		code_line = findViewById(R.id.code_line);
		account_tip = (TextView)findViewById(R.id.account_tip);
		
		getcode_tv = (TextView) findViewById(R.id.getcode_tv);
		getcode_tv.setOnClickListener(this);
		name_et = (EditText)findViewById(R.id.name_et);
		account_et = (EditText)findViewById(R.id.account_et);
		code_et = (EditText)findViewById(R.id.code_et);
		
		name_et_clear = (LinearLayout)findViewById(R.id.name_et_clear);
		account_et_clear = (LinearLayout)findViewById(R.id.account_et_clear);
		code_et_clear = (LinearLayout)findViewById(R.id.code_et_clear);
		
		getcode_tv = (TextView) findViewById(R.id.getcode_tv);
		
		name_et_clear.setOnClickListener(this);
		account_et_clear.setOnClickListener(this);
		code_et_clear.setOnClickListener(this);
		getcode_tv.setOnClickListener(this);
		
		// A non-empty stored account name means an account is already bound, so the saved values
		// are shown read-only.
		if(!TextUtils.isEmpty(spf.getUserAcountName())){
			right_tv.setText("修改");
			code_layout.setVisibility(View.GONE);
			code_line.setVisibility(View.GONE);
			
			this.account_et.setText(spf.getUserAcount());
			this.name_et.setText(spf.getUserAcountName());
			
			this.account_et.setEnabled(false);
			this.name_et.setEnabled(false);
			
			this.account_tip.setText("以下为您绑定的支付宝实名及账户");
			
			// Two-step action. The first tap unlocks the fields, shows the code row, and installs
			// a new listener, so only the second tap calls modify.
			right_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					right_tv.setText("保存");
					
					account_et.setEnabled(true);
					name_et.setEnabled(true);
					
					code_layout.setVisibility(View.VISIBLE);
					code_line.setVisibility(View.VISIBLE);
					
					right_layout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							modify();
						}
					});
					
				}
			});
		}else{
			right_tv.setText("保存");
			code_layout.setVisibility(View.VISIBLE);
			code_line.setVisibility(View.VISIBLE);
			
			// No account is bound yet, so the fields stay editable and the first tap submits.
			right_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					modify();
				}
			});
		}
		
		// 60000 ms with a 1000 ms interval matches the 60 seconds passed to startCountDownTime, so
		// the visible countdown and time1 run side by side.
		timer = new MyCountTimer(60000, 1000, getcode_tv, R.string.register_getidentifyingcode);	
		
		// INVISIBLE rather than GONE keeps the space of the clear button, so the row does not
		// shift when focus moves.
		name_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1){
					name_et_clear.setVisibility(View.VISIBLE);
				}else{
					name_et_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		account_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1){
					account_et_clear.setVisibility(View.VISIBLE);
				}else{
					account_et_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		code_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1){
					code_et_clear.setVisibility(View.VISIBLE);
				}else{
					code_et_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		
		// The three watchers run the same check. right_tv turns blue and enabled only when name,
		// account and code all have text left after trimming. For example, a code of "  " counts
		// as empty and keeps it gray.
		name_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(name_et.getText().toString().trim().length()>0 && 
						account_et.getText().toString().trim().length()>0 && 
						code_et.getText().toString().trim().length()>0){
					right_tv.setTextColor(getResources().getColor(R.color.blue));
					right_tv.setEnabled(true);
				}else{
					right_tv.setTextColor(ChangeAccountActivity.this.getResources().getColor(R.color.gray));
					right_tv.setEnabled(false);
				}
			}
		});
		
		account_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				if(name_et.getText().toString().trim().length()>0 && 
						account_et.getText().toString().trim().length()>0 && 
						code_et.getText().toString().trim().length()>0){
					right_tv.setTextColor(getResources().getColor(R.color.blue));
					right_tv.setEnabled(true);
				}else{
					right_tv.setTextColor(ChangeAccountActivity.this.getResources().getColor(R.color.gray));
					right_tv.setEnabled(false);
				}
			}
		});
		
		code_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				if(name_et.getText().toString().trim().length()>0 && 
						account_et.getText().toString().trim().length()>0 && 
						code_et.getText().toString().trim().length()>0){
					right_tv.setTextColor(getResources().getColor(R.color.blue));
					right_tv.setEnabled(true);
				}else{
					right_tv.setTextColor(ChangeAccountActivity.this.getResources().getColor(R.color.gray));
					right_tv.setEnabled(false);
				}
			}
		});
		
		tx_yyyz = (TextView) findViewById(R.id.tx_yyyz);// 接收语音验证码
		// Underlines the voice-code link text, with anti-aliasing on its paint.
		tx_yyyz.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tx_yyyz.getPaint().setAntiAlias(true);
		tx_yyyz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// time1 is non-zero only during the 60 s after a successful SMS or voice request.
				// This one counter blocks both buttons from sending again in that time. A tap while a
				// code request still waits for its answer (getcode_tv disabled) is ignored too.
				if (time1 == 0 && getcode_tv.isEnabled()) {
					String phone = spf.getPhone();
					if (!TextUtils.isEmpty(phone)) {
						getcode_tv.setTextColor(Color.parseColor("#cccccc"));
						getcode_tv.setEnabled(false);
						getVerificationcode(1);// 获取语音验证码
					} else {
						PubUtils.popTipOrWarn(ChangeAccountActivity.this, "用户未登录");
					}

				}
			}
		});
	}
	
	/**
	 * Takes a duration in seconds and runs a CountDownTimer for time × 1000 ms with one tick per
	 * second. Each tick stores the whole seconds left in time1, and onFinish sets it back to 0 so
	 * requests are allowed again.
	 */
	private void startCountDownTime(long time) {
		timer1 = new CountDownTimer(time * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division drops the fraction. For example, 42500 ms left gives 42, and
				// the value never exceeds the starting seconds.
				time1 = Integer
						.parseInt(String.valueOf(millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				time1 = 0;
			}
		};
		timer1.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.name_et_clear:
			this.name_et.setText("");
			break;
			
		case R.id.account_et_clear:
			this.account_et.setText("");
			break;
			
		case R.id.code_et_clear:
			this.code_et.setText("");
			break;
			
		// Returns RESULT_OK with an empty intent whether or not anything was saved.
		case R.id.left_layout:
			Intent i = new Intent();
			setResult(RESULT_OK, i);
			finish();
			break;
		case R.id.getcode_tv:
			// Only time1 is checked here. While a request is still waiting for its answer,
			// getcode_tv is disabled, so its clicks do not reach this method.
			if (time1 == 0) {
				String phone = spf.getPhone();
				if (!TextUtils.isEmpty(phone)) {
					// Grays out and disables the button before the request, so repeated taps
					// cannot send twice. Every path except "success" turns it blue and enables it
					// again.
					getcode_tv.setTextColor(Color.parseColor("#cccccc"));
					getcode_tv.setEnabled(false);
					getVerificationcode(0);
				} else {
					PubUtils.popTipOrWarn(ChangeAccountActivity.this, "用户未登录");
				}

			}
			break;
		}
	}
	/**
	 * ifVoice 0 requests an SMS code through ParamsIdentifycode, and any other value requests a
	 * voice code through ParamsIdentifyYcode. Both send the type "account", the stored phone
	 * number and the token. The server's string in the result data is mapped to a tip.
	 */
	private void getVerificationcode(int ifVoice) {
		final String phone = spf.getPhone();
		if (ifVoice == 0) {
			ParamsIdentifycode param = new ParamsIdentifycode();
			param.setType("account");
			param.setReceive(phone);
			param.setToken(spf.getToken());
			XxHttpClient.obtain(ChangeAccountActivity.this,
					"正在获取验证码...", param,
					new TypeToken<ResultBean<String>>() {
					}.getType(), new HttpCallBack() {

						@Override
						public void onSuccess(String info,
								ResultBean<?> result, int code) {
							// The cast relies on the response being parsed as ResultBean<String>,
							// as declared by the TypeToken above.
							String res = (String) result.getData();
							// On success the button stays disabled while both 60-second timers
							// start together.
							if ("success".equals(res)) {
								timer.start();
								startCountDownTime(60);
								PubUtils.popTipOrWarn(ChangeAccountActivity.this,
										"获取验证码成功");
							} else if ("error".equals(res)) {
								PubUtils.popTipOrWarn(ChangeAccountActivity.this,
										"短信发送失败，请重试");
								getcode_tv.setTextColor(Color
										.parseColor("#44a8ee"));
								getcode_tv.setEnabled(true);
							} else if ("exist".equals(res)) {
								PubUtils.popTipOrWarn(ChangeAccountActivity.this,
										"该用户已注册");
								getcode_tv.setTextColor(Color
										.parseColor("#44a8ee"));
								getcode_tv.setEnabled(true);
							} else if ("notexist".equals(res)) {
								PubUtils.popTipOrWarn(ChangeAccountActivity.this,
										"用户不存在");
								getcode_tv.setTextColor(Color
										.parseColor("#44a8ee"));
								getcode_tv.setEnabled(true);
							} else if ("over".equals(res)) {
								PubUtils.popTipOrWarn(ChangeAccountActivity.this,
										"您今日的短信下发已经超过3条，请明日再试");
								getcode_tv.setTextColor(Color
										.parseColor("#44a8ee"));
								getcode_tv.setEnabled(true);
							} else if ("canceled".equals(res)) {
								PubUtils.popTipOrWarn(ChangeAccountActivity.this,
										"手机号已注销");
								getcode_tv.setTextColor(Color
										.parseColor("#44a8ee"));
								getcode_tv.setEnabled(true);
							} else {
								PubUtils.popTipOrWarn(ChangeAccountActivity.this, res);
								getcode_tv.setTextColor(Color
										.parseColor("#44a8ee"));
								getcode_tv.setEnabled(true);
							}

						}

						@Override
						public void onFailure(HttpException exception,
								String error, int code) {
							// A transport failure re-enables the button right away and does not
							// start a countdown.
							PubUtils.popTipOrWarn(ChangeAccountActivity.this,
									"修改账号发送验证码发生未知错误，请稍后再试");
							getcode_tv.setTextColor(Color.parseColor("#44a8ee"));
							getcode_tv.setEnabled(true);

						}
					}).send();
		} else {
			ParamsIdentifyYcode param = new ParamsIdentifyYcode();
			param.setType("account");
			param.setReceive(phone);
			param.setToken(spf.getToken());
			XxHttpClient.obtain(ChangeAccountActivity.this,
					"正在获取语音验证码...", param,
					new TypeToken<ResultBean<String>>() {
					}.getType(), new HttpCallBack() {

						@Override
						public void onSuccess(String info,
								ResultBean<?> result, int code) {
							String res = (String) result.getData();
							// Unlike the SMS branch, a successful voice request shows no tip. It
							// recolours the link and reveals linlay_gone instead.
							if ("success".equals(res)) {
								/** 获取语音验证码成功后修改文字颜色 */
								tx_yyyz.setTextColor(getResources().getColor(
										R.color.province_line_border));
								linlay_gone.setVisibility(View.VISIBLE);
								timer.start();
								startCountDownTime(60);
							} else if ("error".equals(res)) {
								PubUtils.popTipOrWarn(ChangeAccountActivity.this,
										"短信发送失败，请重试");
								getcode_tv.setTextColor(Color
										.parseColor("#44a8ee"));
								getcode_tv.setEnabled(true);
							} else if ("exist".equals(res)) {
								PubUtils.popTipOrWarn(ChangeAccountActivity.this,
										"该用户已注册");
								getcode_tv.setTextColor(Color
										.parseColor("#44a8ee"));
								getcode_tv.setEnabled(true);
							} else if ("notexist".equals(res)) {
								PubUtils.popTipOrWarn(ChangeAccountActivity.this,
										"用户不存在");
								getcode_tv.setTextColor(Color
										.parseColor("#44a8ee"));
								getcode_tv.setEnabled(true);
							} else if ("over".equals(res)) {
								PubUtils.popTipOrWarn(ChangeAccountActivity.this,
										"您今日的短信下发已经超过3条，请明日再试");
								getcode_tv.setTextColor(Color
										.parseColor("#44a8ee"));
								getcode_tv.setEnabled(true);
							} else if ("canceled".equals(res)) {
								PubUtils.popTipOrWarn(ChangeAccountActivity.this,
										"手机号已注销");
								getcode_tv.setTextColor(Color
										.parseColor("#44a8ee"));
								getcode_tv.setEnabled(true);
							} else {
								PubUtils.popTipOrWarn(ChangeAccountActivity.this, res);
								getcode_tv.setTextColor(Color
										.parseColor("#44a8ee"));
								getcode_tv.setEnabled(true);
							}

						}

						@Override
						public void onFailure(HttpException exception,
								String error, int code) {
							PubUtils.popTipOrWarn(ChangeAccountActivity.this,
									"修改账号发送验证码发生未知错误，请稍后再试");
							getcode_tv.setTextColor(Color.parseColor("#44a8ee"));
							getcode_tv.setEnabled(true);

						}
					}).send();
		}
	}
	
	/**
	 * Runs the checks in order: name, account, account format, then code. The first check that
	 * fails shows its tip and returns without sending anything.
	 */
	public void modify(){
		// Name and account are read untrimmed. The code is trimmed only for the empty check and is
		// sent as typed.
		final String name = name_et.getText().toString();
		final String account = account_et.getText().toString();
		String identifyCode = code_et.getText().toString();
		if(TextUtils.isEmpty(name)){
			PubUtils.popTipOrWarn(ChangeAccountActivity.this, "请填写您的支付宝实名");
			return;
		}
		if(TextUtils.isEmpty(account)){
			PubUtils.popTipOrWarn(ChangeAccountActivity.this, "请填写您的支付宝账号");
			return;
		}
		
		// An account passes if it has exactly 11 characters or passes ValidationUtil.checkMail. An
		// 11-character string passes on length alone, whether or not it is all digits.
		if(!(account.length() == 11 || ValidationUtil.checkMail(account))){
			PubUtils.popTipOrWarn(ChangeAccountActivity.this, "请输入正确的支付宝账号");
			return;
		}
		if(identifyCode == null || "".equals(identifyCode.trim())){
			PubUtils.popTipOrWarn(ChangeAccountActivity.this, "请填写验证码");
			return;
		}
		
		ParamsModify param = new ParamsModify();
		// The stored phone number, not the entered account, identifies the user whose account is
		// changed.
		param.setMoble(spf.getPhone());
		param.setToken(spf.getToken());
		param.setAccount(account);
		param.setType("account");
		param.setAccount_name(name);
		param.setIdentify_code(identifyCode);
		
		XxHttpClient.obtain(ChangeAccountActivity.this, "保存中...", param,
				new TypeToken<ResultBean<String>>() {
				}.getType(), new HttpCallBack() {

					@Override
					public void onSuccess(String info, ResultBean<?> result, int code) {
						String res = (String) result.getData();
						// On success the new values are saved locally, so the next visit opens in
						// locked view mode. Other results leave the screen open for another try,
						// and a result string not listed here shows no tip.
						if ("success".equals(res)) {
							PubUtils.popTipOrWarn(ChangeAccountActivity.this, "账号保存成功");
							spf.saveUserAcount(account);
							spf.saveUserAcountName(name);
							finish();
						} else if ("fail".equals(res)) {
							PubUtils.popTipOrWarn(ChangeAccountActivity.this, "保存失败");
						} else if ("error_input".equals(res)) {
							PubUtils.popTipOrWarn(ChangeAccountActivity.this, "错误的手机号");
						} else if ("error_code".equals(res)) {
							PubUtils.popTipOrWarn(ChangeAccountActivity.this, "验证码错误");
						}
					}

					@Override
					public void onFailure(HttpException exception, String error, int code) {
						PubUtils.popTipOrWarn(ChangeAccountActivity.this, "修改发生未知错误，请稍后再试");
					}
				}).send();
	}

	/**
	 * timer is always set by initView. timer1 is null unless a code request has succeeded, hence
	 * the null check.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		if (timer1 != null) {
			timer1.cancel();
		}
	}

}
