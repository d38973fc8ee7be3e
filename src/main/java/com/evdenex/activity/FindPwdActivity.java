/*
 * Lets a user reset a forgotten password by phone number: it requests a text or voice verification
 * code, sends the new password with that code, and after a successful reset signs in with the new
 * credentials and opens the home screen. initView wires focus styling, clear buttons, and watchers
 * that enable the submit button only when phone, code and password are all filled. A code request
 * disables the code button until the server replies. A "success" reply starts the shared
 * MyCountTimer and a one-minute CountDownTimer, whose remaining seconds in time1 block further
 * requests. Submitting runs changePwd, then login, then initUser, which stores the returned
 * profile in SharePref and may call lastTime.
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
import com.evdenex.net.bean.ParamsFindPWD;
import com.evdenex.net.bean.ParamsIdentifyYcode;
import com.evdenex.net.bean.ParamsIdentifycode;
import com.evdenex.net.bean.ParamsLastTime;
import com.evdenex.net.bean.ParamsLogin;
import com.evdenex.util.InputUtils;
import com.evdenex.util.MyCountTimer;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.util.SystemUtil;

/**
 * Handles its own clicks through onClick, which dispatches on view id. The anonymous listeners
 * inside initView cover focus, text changes and the voice-code link.
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener{

    private TextView registerCodeBtn;
    /**
     * Phone, code and new-password inputs. Their trimmed text is read again on every submit and
     * login, so each request sends whatever the fields hold at that moment.
     */
    private EditText et_phonenumber,et_code,et_password;
    /**
     * Each of these three clear buttons empties its own field when tapped, and is visible only
     * while that field has focus.
     */
    private LinearLayout layout_phonenumberclear;
    private LinearLayout layout_codenumberclear;
    private LinearLayout layout_passwordclear;
    /**
     * Underlines recoloured by the focus listeners to mark the active field.
     */
    private View phone_line,code_line,password_line;
    /**
     * Submit button. The text watchers keep its enabled state in step with the three fields, and
     * onClick still validates them before sending.
     */
    private TextView registerBtn;
    /**
     * Built in initView with a 60,000 ms span and a 1,000 ms step over registerCodeBtn. It is
     * started after each successful code request and cancelled in onDestroy.
     */
    private MyCountTimer timer;
    /**
     * Null until a code request succeeds; each call to startCountDownTime assigns a new instance.
     */
    private CountDownTimer timer1;
    /**
     * Preference wrapper read for the request token, city code and phone, and written by initUser.
     * onCreate creates it before initView so that every click handler can use it.
     */
    private SharePref spf;
    /**
     * Container made visible after a voice-code request succeeds.
     */
    LinearLayout linlay_gone;
    /**
     * Underlined link that requests a voice code (type 1) through the same method as the code
     * button.
     */
    private TextView tx_yyyz;
    /**
     * Seconds left in the resend window, written only by timer1. It is 0 before any successful
     * request and again after onFinish; otherwise it holds the last whole-second count from
     * onTick.
     */
    private int time1=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_pwd);

        // Must be assigned before initView, because the click paths it wires reach
        // getVerificationcode, changePwd and login, and all of these read spf.
        spf = new SharePref(this);
        initView();
    }

    public void initView() {


        ((LinearLayout) findViewById(R.id.close_layout)).setOnClickListener(this);
        ((TextView) findViewById(R.id.login_tv)).setOnClickListener(this);
        linlay_gone = (LinearLayout) findViewById(R.id.linlay_gone);

        registerCodeBtn = (TextView) findViewById(R.id.register_code_btn);
        registerCodeBtn.setOnClickListener(this);

        et_phonenumber = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);

        layout_phonenumberclear = (LinearLayout) findViewById(R.id.register_phonenumbclear);
        layout_phonenumberclear.setOnClickListener(this);
        layout_codenumberclear = (LinearLayout) findViewById(R.id.register_codenumbclear);
        layout_codenumberclear.setOnClickListener(this);
        layout_passwordclear = (LinearLayout) findViewById(R.id.register_passwordclear);
        layout_passwordclear.setOnClickListener(this);

        phone_line = findViewById(R.id.phone_line);
        code_line = findViewById(R.id.code_line);
        password_line = findViewById(R.id.password_line);

        registerBtn = (TextView) findViewById(R.id.register_btn);
        registerBtn.setOnClickListener(this);

        // The 60,000 ms total with 1,000 ms steps matches the 60 seconds passed to
        // startCountDownTime, so both timers cover the same minute.
        timer = new MyCountTimer(60000, 1000, registerCodeBtn, R.string.register_getidentifyingcode);

        // While focused, the field shows its clear button and blue underline and text. When focus
        // leaves, the button is hidden, the underline turns gray-blue and the text turns black.
        et_phonenumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    layout_phonenumberclear.setVisibility(View.VISIBLE);
                    phone_line.setBackgroundColor(getResources().getColor(R.color.blue));
                    et_phonenumber.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    layout_phonenumberclear.setVisibility(View.GONE);
                    phone_line.setBackgroundColor(getResources().getColor(R.color.gray_blue));
                    et_phonenumber.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });

        // Same focus styling as the phone field, applied to the code field and its clear button.
        et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    layout_codenumberclear.setVisibility(View.VISIBLE);
                    code_line.setBackgroundColor(getResources().getColor(R.color.blue));
                    et_code.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    layout_codenumberclear.setVisibility(View.GONE);
                    code_line.setBackgroundColor(getResources().getColor(R.color.gray_blue));
                    et_code.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });

        // Same focus styling again, for the password field.
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    layout_passwordclear.setVisibility(View.VISIBLE);
                    password_line.setBackgroundColor(getResources().getColor(R.color.blue));
                    et_password.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    layout_passwordclear.setVisibility(View.GONE);
                    password_line.setBackgroundColor(getResources().getColor(R.color.gray_blue));
                    et_password.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });

        // Watchers on all three fields apply one rule, so editing any field re-checks the submit
        // button. The button gets the filled style and is enabled only when every trimmed field is
        // non-empty. For example, a password of three spaces trims to length 0 and keeps it
        // disabled.
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_phonenumber.getText().toString().trim().length() > 0
                        && et_code.getText().toString().trim().length() > 0
                        && et_password.getText().toString().trim().length() > 0) {
                    registerBtn.setBackgroundResource(R.drawable.login_blue);
                    registerBtn.setTextColor(Color.parseColor("#ffffff"));
                    registerBtn.setEnabled(true);
                } else {
                    registerBtn.setBackgroundResource(R.drawable.login_white);
                    registerBtn.setTextColor(Color.parseColor("#9dccf5"));
                    registerBtn.setEnabled(false);
                }
            }
        });

        // Same rule as the code watcher, so filling or clearing only the password still
        // re-evaluates the button.
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_phonenumber.getText().toString().trim().length() > 0
                        && et_code.getText().toString().trim().length() > 0
                        && et_password.getText().toString().trim().length() > 0) {
                    registerBtn.setBackgroundResource(R.drawable.login_blue);
                    registerBtn.setTextColor(Color.parseColor("#ffffff"));
                    registerBtn.setEnabled(true);
                } else {
                    registerBtn.setBackgroundResource(R.drawable.login_white);
                    registerBtn.setTextColor(Color.parseColor("#9dccf5"));
                    registerBtn.setEnabled(false);
                }
            }
        });

        // Same rule for the phone field, which completes coverage of all three inputs.
        et_phonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_phonenumber.getText().toString().trim().length() > 0
                        && et_code.getText().toString().trim().length() > 0
                        && et_password.getText().toString().trim().length() > 0) {
                    registerBtn.setBackgroundResource(R.drawable.login_blue);
                    registerBtn.setTextColor(Color.parseColor("#ffffff"));
                    registerBtn.setEnabled(true);
                } else {
                    registerBtn.setBackgroundResource(R.drawable.login_white);
                    registerBtn.setTextColor(Color.parseColor("#9dccf5"));
                    registerBtn.setEnabled(false);
                }
            }
        });
        tx_yyyz = (TextView) findViewById(R.id.tx_yyyz);
        // setFlags replaces every existing paint flag with the underline flag alone, which is why
        // anti-aliasing has to be switched back on right after.
        tx_yyyz.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tx_yyyz.getPaint().setAntiAlias(true);//抗锯齿
        tx_yyyz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // time1 holds the seconds left in the resend window and is 0 only when no window
                // runs. A tap is ignored without any message while that window is open, or while
                // registerCodeBtn is disabled because a code request is still waiting for its answer.
                if (time1 == 0 && registerCodeBtn.isEnabled()) {
                    // The number is taken as typed, without trimming. It must be non-empty and
                    // exactly 11 characters; otherwise a tip is shown and no request is sent.
                    String phoneNumber = et_phonenumber.getText().toString();
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        if (phoneNumber.length() != 11) {
                            PubUtils.popTipOrWarn(FindPwdActivity.this, "请填写正确的手机号");
                            return;
                        } else {
                            // Disabling registerCodeBtn stops taps on it. Through the guard above,
                            // it also stops taps on this link until the reply re-enables the
                            // button or a countdown starts. Type 1 selects the voice-code request.
                            registerCodeBtn.setTextColor(Color.parseColor("#cccccc"));
                            registerCodeBtn.setEnabled(false);
                            getVerificationcode(phoneNumber, 1);
                        }
                    } else {
                        PubUtils.popTipOrWarn(FindPwdActivity.this, "请填写手机号");
                    }

                }
            }
        });
    }
    /**
     * Runs timer1 for the given number of seconds, ticking once per second; 60 gives a 60,000 ms
     * timer. Each tick stores the whole seconds left, and onFinish resets time1 to 0, which
     * reopens both request paths.
     */
    private void startCountDownTime(long time) {

        timer1 = new CountDownTimer(time * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction: 42,700 ms left becomes 42. The long is
                // narrowed to int through its string form, which is enough because the value never
                // exceeds the starting seconds.
                time1 = Integer.parseInt(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                time1 = 0;
            }
        };
        timer1.start();

    }


    @Override
    public void onBackPressed() {
        finishOut();
    }

    /**
     * 返回按钮处理
     */
    private void finishOut() {
        // When the stored guide flag is "0", HomeActivity opens before this screen closes and the
        // flag is cleared to "". Only the first exit after that flag is set therefore leads home.
        if("0".equals(EvdenexApplication.getInstance().getGuideFlag())){
            Intent in = new Intent(FindPwdActivity.this, HomeActivity.class);
            startActivity(in);
            EvdenexApplication.getInstance().setGuideFlag("");
        }
        finish();
        // Uses no animation for the screen being revealed and activity_exit_to_bottom for this one
        // leaving.
        overridePendingTransition(0, R.anim.activity_exit_to_bottom);
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the views registered in initView by their id; any other id falls
        // to default and does nothing.
        switch (v.getId()){
            case R.id.close_layout:
                finishOut();
                break;
            case R.id.register_phonenumbclear:
                et_phonenumber.setText("");
                break;
            case R.id.register_passwordclear:
                et_password.setText("");
                break;
            case R.id.register_codenumbclear:
                et_code.setText("");
                break;
            case R.id.register_code_btn:
                // Only time1 is checked here, because taps while the button is disabled never
                // reach this listener. Type 0 below selects the text-code request.
                if (time1 == 0) {
                    String phoneNumber = et_phonenumber.getText().toString();
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        // Same rule as the voice link: exactly 11 characters as typed, with no
                        // trimming.
                        if (phoneNumber.length() != 11) {
                            PubUtils.popTipOrWarn(FindPwdActivity.this, "请填写正确的手机号");
                            return;
                        } else {
                            registerCodeBtn.setTextColor(Color.parseColor("#cccccc"));
                            registerCodeBtn.setEnabled(false);
                            getVerificationcode(phoneNumber, 0);
                        }
                    } else {
                        PubUtils.popTipOrWarn(FindPwdActivity.this, "请填写手机号");
                    }

                }
                break;
            case R.id.login_tv:
                // Opens the login screen with its own transition and finishes this one, so back
                // from login does not return here.
                Intent intent2 = new Intent(this, LoginActivity.class);
                startActivity(intent2);
                overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.activity_exit_to_top);
                finish();
                break;
            case R.id.register_btn:
                // Checks run in a fixed order and stop at the first failure with a toast. The
                // order is: phone empty, phone not 11 characters, password empty, password
                // rejected by InputUtils.isPassword, code empty. Only when all pass does changePwd
                // run, and it reads the same trimmed fields again.
                String phoneNumber = et_phonenumber.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                String code = et_code.getText().toString().trim();

                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(this, getResources().getString(R.string.register_toast_inputtelnumb), Toast.LENGTH_SHORT).show();
                    return;
                } else if (phoneNumber.length() != 11) {
                    Toast.makeText(this, getResources().getString(R.string.register_toast_inputcorrecttelnumb), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, getResources().getString(R.string.register_toast_inputpassword), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!InputUtils.isPassword(password)) {
                    Toast.makeText(this, getResources().getString(R.string.register_toast_inputcorrectpwd), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, getResources().getString(R.string.register_toast_inputidentifyingcode), Toast.LENGTH_SHORT).show();
                    return;
                }
                changePwd();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a "forget" code request for phoneNumber with the stored token. Type 0 sends
     * ParamsIdentifycode for a text code; any other value sends ParamsIdentifyYcode for a voice
     * code, and both expect a String result. On "success" both timers start and registerCodeBtn
     * stays disabled here. Every other result, and any network failure, restores the button's blue
     * colour and enables it, undoing the disable done by the caller.
     */
    private void getVerificationcode(String phoneNumber,int type){
        if(type==0){
            ParamsIdentifycode params = new ParamsIdentifycode();
            params.setType("forget");
            params.setReceive(phoneNumber);
            params.setToken(spf.getToken());
            XxHttpClient.obtain(FindPwdActivity.this, "正在获取验证码...", params,
                    new TypeToken<ResultBean<String>>() {
                    }.getType(), new XxHttpClient.HttpCallBack() {

                        @Override
                        public void onSuccess(String resultMsg, ResultBean<?> resultBean, int reqId) {
                            // Each known result code gets a fixed tip. Any other string is shown
                            // to the user exactly as the server sent it.
                            String data = (String) resultBean.getData();
                            if("success".equals(data)){
                                // timer is the MyCountTimer bound to registerCodeBtn.
                                // startCountDownTime sets time1, which is what gates new requests
                                // for the next 60 seconds.
                                timer.start();
                                startCountDownTime(60);
                                PubUtils.popTipOrWarn(FindPwdActivity.this, "获取验证码成功");
                            } else if("fail".equals(data)){
                                PubUtils.popTipOrWarn(FindPwdActivity.this, "短信发送失败，请重试");
                                registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
                                registerCodeBtn.setEnabled(true);
                            } else if("exist".equals(data)) {
                                PubUtils.popTipOrWarn(FindPwdActivity.this, "手机号已注册");
                                registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
                                registerCodeBtn.setEnabled(true);
                            } else if("no_moble".equals(data)) {
                                PubUtils.popTipOrWarn(FindPwdActivity.this, "手机号码验证不通过");
                                registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
                                registerCodeBtn.setEnabled(true);
                            } else if("over".equals(data)) {
                                PubUtils.popTipOrWarn(FindPwdActivity.this, R.string.not_more_code);
                                registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
                                registerCodeBtn.setEnabled(true);
                            }else if("canceled".equals(data)) {
                                PubUtils.popTipOrWarn(FindPwdActivity.this, "手机号已注销");
                                registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
                                registerCodeBtn.setEnabled(true);
                            } else {
                                PubUtils.popTipOrWarn(FindPwdActivity.this,data);
                                registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
                                registerCodeBtn.setEnabled(true);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg, int reqId) {
                            // No countdown was started, so time1 is still 0 and re-enabling the
                            // button lets the user retry at once.
                            PubUtils.popTipOrWarn(FindPwdActivity.this, "发送验证码服务失败，网络错误，请稍后再试");
                            registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
                            registerCodeBtn.setEnabled(true);
                        }
                    }).send();
        }else {
            // Voice branch. It differs from the text branch only in the params type, the progress
            // message and what it does on success.
            ParamsIdentifyYcode params = new ParamsIdentifyYcode();
            params.setType("forget");
            params.setReceive(phoneNumber);
            params.setToken(spf.getToken());
            XxHttpClient.obtain(FindPwdActivity.this, "正在获取语音验证码...", params,
                    new TypeToken<ResultBean<String>>() {
                    }.getType(), new XxHttpClient.HttpCallBack() {

                        @Override
                        public void onSuccess(String resultMsg, ResultBean<?> resultBean, int reqId) {
                            String data = (String) resultBean.getData();
                            if("success".equals(data)){
                                // On success no tip is shown. Instead the link is recoloured and
                                // linlay_gone is revealed before the same two timers start.
                                tx_yyyz.setTextColor(getResources().getColor(R.color.province_line_border));
                                linlay_gone.setVisibility(View.VISIBLE);
                                timer.start();
                                startCountDownTime(60);
                            } else if("fail".equals(data)){
                                PubUtils.popTipOrWarn(FindPwdActivity.this, "短信发送失败，请重试");
                                registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
                                registerCodeBtn.setEnabled(true);
                            } else if("exist".equals(data)) {
                                PubUtils.popTipOrWarn(FindPwdActivity.this, "手机号已注册");
                                registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
                                registerCodeBtn.setEnabled(true);
                            } else if("no_moble".equals(data)) {
                                PubUtils.popTipOrWarn(FindPwdActivity.this, "手机号码验证不通过");
                                registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
                                registerCodeBtn.setEnabled(true);
                            }else if("over".equals(data)){
                                PubUtils.popTipOrWarn(FindPwdActivity.this, R.string.not_more_code);
                                registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
                                registerCodeBtn.setEnabled(true);
                            } else if("canceled".equals(data)) {
                                PubUtils.popTipOrWarn(FindPwdActivity.this, "手机号已注销");
                                registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
                                registerCodeBtn.setEnabled(true);
                            } else {
                                PubUtils.popTipOrWarn(FindPwdActivity.this,data);
                                registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
                                registerCodeBtn.setEnabled(true);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg, int reqId) {
                            PubUtils.popTipOrWarn(FindPwdActivity.this, "发送验证码服务失败，网络错误，请稍后再试");
                            registerCodeBtn.setTextColor(Color.parseColor("#44a8ee"));
                            registerCodeBtn.setEnabled(true);
                        }
                    }).send();
        }
    }
    /**
     * 修改密码
     */
    private void changePwd(){
        // Builds the reset request from the trimmed fields. The progress message passed below is
        // null.
        ParamsFindPWD param = new ParamsFindPWD();
        param.setMoble(et_phonenumber.getText().toString().trim());
        param.setPassword(et_password.getText().toString().trim());
        param.setIdentify_code(et_code.getText().toString().trim());
        XxHttpClient.obtain(
                FindPwdActivity.this,
                null,
                param,
                new TypeToken<ResultBean<String>>() {
                }.getType(), new XxHttpClient.HttpCallBack() {

            @Override
            public void onSuccess(String resultMsg, ResultBean<?> resultBean, int result) {
                String data = (String) resultBean.getData();
                if("success".equals(data)){
                    login();
                    PubUtils.popTipOrWarn(FindPwdActivity.this, "密码已重置");
                } else if("fail".equals(data)){
                    PubUtils.popTipOrWarn(FindPwdActivity.this, "密码重置失败");
                } else if("error_input".equals(data)){
                    PubUtils.popTipOrWarn(FindPwdActivity.this, "参数错误");
                } else if("error_code".equals(data)){
                    PubUtils.popTipOrWarn(FindPwdActivity.this, "验证码错误");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg, int result) {
                // The fields stay filled, so the user can submit again without retyping.
                PubUtils.popTipOrWarn(FindPwdActivity.this, "找回密码服务失败，网络错误，请稍后再试");
            }
        }).send();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer1 is null unless a code request succeeded, while timer is built in initView and
        // needs no check. Cancelling stops their callbacks from running after the screen is
        // destroyed.
        if(timer1!=null){
            timer1.cancel();
        }
        timer.cancel();
    }
    /**
     * Signs in with the phone and new password after a reset succeeds. For two brand names the
     * registration ID is the "token" from the "push" preferences (default ""); for any other brand
     * it comes from JPushInterface. A null Build.BRAND is treated as "". The request also carries
     * platform "0", the stored city code, the brand, and the system model and app version joined
     * by "|".
     */
    private void login() {
        SharedPreferences sp=getSharedPreferences("push", Context.MODE_PRIVATE);

        String token=sp.getString("token","");
        String brand = android.os.Build.BRAND;
        if(brand==null){
            brand="";
        }
        ParamsLogin params = new ParamsLogin(this);
        params.setMoble(et_phonenumber.getText().toString().trim());
        params.setPassword(et_password.getText().toString().trim());
        // Brand is compared in lower case, so any capitalisation of these two names selects the
        // stored token.
        if(brand.toLowerCase().equals("huawei")){
            params.setRegistration_id(token);
        }else if(brand.toLowerCase().equals("xiaomi")){
            params.setRegistration_id(token);
        }else {
            params.setRegistration_id(JPushInterface.getRegistrationID(this));
        }
        params.setPlatform("0");
        params.setCity(spf.getCityCode());
        params.setBrand(brand);
        params.setModel(SystemUtil.getSystemModel()+"|"+ EvdenexApplication.getInstance().getVersion());        XxHttpClient.obtain(FindPwdActivity.this, "正在登录...", params,
                new TypeToken<ResultBean<UserDataBean>>() {
                }.getType(), new XxHttpClient.HttpCallBack() {

                    @Override
                    public void onSuccess(String resultMsg, ResultBean<?> resultBean, int result) {
                        // On "success" the profile is stored through initUser before HomeActivity
                        // starts and this screen finishes, so the new screen can read it from
                        // SharePref. Other results show a tip, and unknown ones are shown exactly
                        // as returned.
                        UserDataBean userDataBean = (UserDataBean) resultBean.getData();
                        if ("success".equals(userDataBean.getResult())) {
                            PubUtils.popTipOrWarn(FindPwdActivity.this, "登录成功");
                            initUser(userDataBean.getUser());
                            Intent intent = new Intent(FindPwdActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        } else if ("error_input".equals(userDataBean.getResult())) {
                            PubUtils.popTipOrWarn(FindPwdActivity.this, "手机号或密码不正确，请重新填写。");
                        } else if ("fail".equals(userDataBean.getResult())) {
                            PubUtils.popTipOrWarn(FindPwdActivity.this, "手机号或密码不正确，请重新填写。");
                        } else if ("notexist".equals(userDataBean.getResult())) {
                            PubUtils.popTipOrWarn(FindPwdActivity.this, "该账号不存在。");
                        } else if("canceled".equals(userDataBean.getResult())){
                            PubUtils.popTipOrWarn(FindPwdActivity.this, "该账号已注销。");
                        } else {
                            PubUtils.popTipOrWarn(FindPwdActivity.this, userDataBean.getResult());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg, int result) {
                        PubUtils.popTipOrWarn(FindPwdActivity.this, "登录发生未知错误，请稍后再试");
                    }
                }).send();
    }

    /**
     * Copies the returned profile into SharePref, including the token later requests send. QQ and
     * sex are written only when non-empty, so a missing value leaves any earlier stored one in
     * place. All other fields are saved as received.
     */
    private void initUser(UserBean userBean) {
        spf.saveUserId(userBean.getUser_id());
        spf.saveNickName(userBean.getNick_name());
        spf.savePhone(userBean.getMoble());
        if(!TextUtils.isEmpty(userBean.getQq())) {
            spf.saveQQ(userBean.getQq());
        }
        if(!TextUtils.isEmpty(userBean.getSex())){
            // A sex value of "0" stores one label, and any other non-empty value stores the other.
            spf.saveSex(userBean.getSex()!=""?"0".equals(userBean.getSex())?"男":"女":"");
        }
        spf.saveBirthday(userBean.getBirthday());
        spf.saveUserImg(userBean.getAvatar());
        spf.saveUserAcount(userBean.getAccount());
        spf.saveUserAcountName(userBean.getAccount_name());
        spf.saveToken(userBean.getToken());
        spf.saveJob(userBean.getOccupation());
        spf.saveUserReferralCode(userBean.getReferral_code());
        spf.saveSideline(userBean.getSideline());
        // The report is sent only when a city code is stored. It reads the phone that savePhone
        // wrote above.
        if (!TextUtils.isEmpty(spf.getCityCode())) {
            lastTime(spf.getCityCode());
        }
    }
    /**
     * Sends the phone and city code, both read from spf. The request is built with this activity
     * but sent with the application context, with null as the progress message and null as the
     * callback.
     */
    public void lastTime(String CityCode){
        ParamsLastTime params = new ParamsLastTime(this);
        params.setMoble(spf.getPhone());
        params.setCity(spf.getCityCode());
        XxHttpClient.obtain(getApplicationContext(), null, params, new TypeToken<ResultBean<String>>() {
        }.getType(), null).send();
    }
}
