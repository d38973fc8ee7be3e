/*
 * Links a third-party sign-in to an existing phone-and-password account, then logs in with those
 * same credentials. onCreate copies the platform, nickname, avatar and access token from the
 * launching Intent into fields. initView wires the field styling, the clear buttons and the text
 * watchers that gate the submit button. A tap on submit validates the input and calls bind(). Only
 * a "success" reply from bind() leads to login(), and only a successful login stores the profile
 * through initUser and moves on to another screen.
 */
package com.evdenex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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

import java.lang.reflect.Type;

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
import com.evdenex.net.bean.ParamsLogin;
import com.evdenex.net.bean.ParamsThirdPlatformBindExist;
import com.evdenex.util.InputUtils;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.util.SystemUtil;

public class BindOldLoginActivity extends BaseActivity implements OnClickListener {
    private TextView bind_login_btn;
    private EditText et_phonenumber, et_password;
    private LinearLayout layout_phonenumberclear, layout_passwordclear;
    private View phone_line, password_line;
    /**
     * Filled from Intent extras in onCreate and passed unchanged to the bind request; each is null
     * when its extra is absent.
     */
    private String access_token, nick_name, avatar, thirdPlatform;
    /**
     * Created in onCreate before any request runs, because login reads the city code from it and
     * initUser writes the profile into it.
     */
    private SharePref spf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_old_login);
        // Must be assigned before initView and before any click can reach login, which calls
        // spf.getCityCode().
        spf = new SharePref(this);
        Intent intent = getIntent();
        thirdPlatform = intent.getStringExtra("thirdPlatform");
        nick_name = intent.getStringExtra("nick_name");
        avatar = intent.getStringExtra("avatar");
        access_token = intent.getStringExtra("access_token");
        initView();

    }

    public void initView() {
        LinearLayout close_layout = (LinearLayout) findViewById(R.id.close_layout);
        close_layout.setOnClickListener(this);
        et_phonenumber = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        layout_phonenumberclear = (LinearLayout) findViewById(R.id.register_phonenumbclear);
        layout_phonenumberclear.setOnClickListener(this);
        layout_passwordclear = (LinearLayout) findViewById(R.id.register_passwordclear);
        layout_passwordclear.setOnClickListener(this);
        phone_line = findViewById(R.id.phone_line);
        password_line = findViewById(R.id.password_line);
        bind_login_btn = (TextView) findViewById(R.id.bind_login_btn);
        bind_login_btn.setOnClickListener(this);
        // While a field has focus, its clear button is visible and its underline and text turn
        // blue. When focus leaves, the clear button is hidden again and the colours reset.
        et_phonenumber.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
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

        et_password.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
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

        // Both fields carry identical watchers, so the button state reflects both fields whichever
        // one changed. Until the first edit, the button keeps whatever state the layout gives it.
        et_phonenumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means whitespace-only input such as "   " counts as empty, so the
                // button stays disabled and greyed.
                if (et_phonenumber.getText().toString().trim().length() > 0 && et_password.getText().toString().trim().length() > 0) {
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

        et_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same check as the phone watcher; the two must stay in step or the button state
                // would depend on which field was edited last.
                if (et_phonenumber.getText().toString().trim().length() > 0 && et_password.getText().toString().trim().length() > 0) {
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


    @Override
    public void onBackPressed() {
        finishOut();
    }

    private void finishOut() {
        // When the application's guide flag is "0", HomeActivity is started before finishing. The
        // flag is then cleared to "", so later exits just finish.
        if ("0".equals(EvdenexApplication.getInstance().getGuideFlag())) {
            startActivity(new Intent(this, HomeActivity.class));
            EvdenexApplication.getInstance().setGuideFlag("");
        }
        finish();
        // Replaces the default exit transition with the slide-to-bottom animation; it is called
        // right after finish() so that it applies to this activity leaving.
        overridePendingTransition(0, R.anim.activity_exit_to_bottom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_phonenumbclear:
                et_phonenumber.setText("");
                break;
            case R.id.register_passwordclear:
                et_password.setText("");
                break;
            case R.id.bind_login_btn:
                // Values are trimmed here, and bind and login trim the fields the same way, so the
                // values sent match the values validated.
                String userPhone = et_phonenumber.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                if (TextUtils.isEmpty(userPhone)) {
                    Toast.makeText(BindOldLoginActivity.this, this.getResources().getString(R.string.register_toast_inputtelnumb), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the length is checked: exactly 11 characters passes, while a 10-character
                // entry shows the correct-number toast and stops.
                if (userPhone.length() != 11) {
                    Toast.makeText(BindOldLoginActivity.this, this.getResources().getString(R.string.register_toast_inputcorrecttelnumb), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(BindOldLoginActivity.this, this.getResources().getString(R.string.register_toast_inputpassword), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The password format rule is delegated to InputUtils.isPassword; any rejection
                // stops here before a request is made.
                if (!InputUtils.isPassword(password)) {
                    Toast.makeText(BindOldLoginActivity.this, this.getResources().getString(R.string.register_toast_inputcorrectpwd), Toast.LENGTH_SHORT).show();
                    return;

                }
                // bind reads the fields again instead of receiving these locals, so it depends on
                // the text not changing in between.
                bind();
                break;
            case R.id.close_layout:
                finishOut();
                break;
        }
    }

    /**
     * Sends the phone, password and the four Intent values in one request. The reply data is a
     * plain status string.
     */
    private void bind() {
        ParamsThirdPlatformBindExist params = new ParamsThirdPlatformBindExist();
        params.setMoble(et_phonenumber.getText().toString().trim());
        params.setPassword(et_password.getText().toString().trim());
        params.setThirdPlatform(thirdPlatform);
        params.setAccess_token(access_token);
        params.setNick_name(nick_name);
        params.setAvatar(avatar);

        // The TypeToken carries the generic type ResultBean<String> to the client for
        // deserialising, which is what makes the String cast in onSuccess valid.
        Type type = new TypeToken<ResultBean<String>>() {
        }.getType();
        // The second argument is null here, whereas login passes a text at the same position.
        XxHttpClient.obtain(this, null, params, type, new HttpCallBack() {

            @Override
            public void onSuccess(String requestTag, ResultBean<?> result, int statusCode) {
                // Each known status code shows its own tip, and only "success" continues to login.
                // A null or unrecognised code shows nothing and leaves the screen as it is.
                String re = (String) result.getData();
                if ("success".equals(re)) {
                    PubUtils.popTipOrWarn(BindOldLoginActivity.this, "登录成功");
                    // Re-sends the same phone and password to obtain the full user record,
                    // including the token that initUser stores.
                    login();
                } else if ("error_input".equals(re)) {
                    PubUtils.popTipOrWarn(BindOldLoginActivity.this, "账号或密码为空");

                } else if ("error_password".equals(re)) {
                    PubUtils.popTipOrWarn(BindOldLoginActivity.this, "手机号或密码不正确，请重新填写");

                } else if ("fail".equals(re)) {
                    PubUtils.popTipOrWarn(BindOldLoginActivity.this, "登录失败");

                } else if ("notexist".equals(re)) {
                    PubUtils.popTipOrWarn(BindOldLoginActivity.this, "用户不存在");

                } else if ("exist".equals(re)) {
                    PubUtils.popTipOrWarn(BindOldLoginActivity.this, "手机已经被注册");

                }
            }

            @Override
            public void onFailure(HttpException error, String msg, int statusCode) {
                // Any transport or parse failure ends in one generic tip. The screen stays open so
                // the user can retry.
                PubUtils.popTipOrWarn(BindOldLoginActivity.this, "绑定登录发生未知错误，请稍后再试");

            }
        }).send();
    }

    private void login() {
        // The push token is read from the private "push" preferences under key "token", falling
        // back to "" when it was never stored.
        SharedPreferences push = getSharedPreferences("push", Context.MODE_PRIVATE);
        String registration_id = push.getString("token", "");
        String brand = Build.BRAND;
        // Guards against a null brand so that the later toLowerCase calls and setBrand never
        // receive null.
        if (brand == null) {
            brand = "";
        }
        ParamsLogin params = new ParamsLogin(this);
        params.setMoble(et_phonenumber.getText().toString().trim());
        params.setPassword(et_password.getText().toString().trim());
        // Matching is case-insensitive through toLowerCase. The two listed brands send the stored
        // push token, and every other brand sends the JPush registration ID instead.
        if (brand.toLowerCase().equals("huawei")) {// 判断手机是否是华为
            params.setRegistration_id(registration_id);
        } else if (brand.toLowerCase().equals("xiaomi")) {
            params.setRegistration_id(registration_id);
        } else {
            params.setRegistration_id(JPushInterface.getRegistrationID(BindOldLoginActivity.this));
        }
        params.setPlatform("0");
        params.setCity(spf.getCityCode());
        params.setBrand(brand);
        // The model field joins the system model and the app version with "|" between them.
        params.setModel(SystemUtil.getSystemModel()+"|"+EvdenexApplication.getInstance().getVersion());
        // Here the data deserialises as UserDataBean, whose getResult carries the status code
        // checked below.
        Type type = new TypeToken<ResultBean<UserDataBean>>() {
        }.getType();
        XxHttpClient.obtain(this, "正在登录...", params, type, new HttpCallBack() {

            @Override
            public void onSuccess(String requestTag, ResultBean<?> result, int statusCode) {
                UserDataBean userDataBean = (UserDataBean) result.getData();
                // On success, the profile is saved before the next screen starts, so that screen
                // can read it from SharePref. Then this activity finishes.
                if ("success".equals(userDataBean.getResult())) {
                    PubUtils.popTipOrWarn(BindOldLoginActivity.this, "登录成功");
                    initUser(userDataBean.getUser());
                    // When the application holds an Activity reference, a fresh instance of that
                    // activity's class is started. Otherwise the user goes to HomeActivity.
                    Activity activity = EvdenexApplication.getInstance().getActivity();
                    if (activity != null) {
                        Intent intent = new Intent(BindOldLoginActivity.this, activity.getClass());
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(BindOldLoginActivity.this, HomeActivity.class);
                        startActivity(intent);

                    }
                    finish();
                } else if ("error_input".equals(userDataBean.getResult())) {
                    PubUtils.popTipOrWarn(BindOldLoginActivity.this, "手机号或密码不正确，请重新填写。");
                } else if ("fail".equals(userDataBean.getResult())) {

                    PubUtils.popTipOrWarn(BindOldLoginActivity.this, "手机号或密码不正确，请重新填写。");

                } else if ("notexist".equals(userDataBean.getResult())) {

                    PubUtils.popTipOrWarn(BindOldLoginActivity.this, "该账号不存在。");
                } else if ("canceled".equals(userDataBean.getResult())) {

                    PubUtils.popTipOrWarn(BindOldLoginActivity.this, "该账号已注销。");
                } else {

                    // Any other status string is shown to the user verbatim.
                    PubUtils.popTipOrWarn(BindOldLoginActivity.this, userDataBean.getResult());
                }

            }

            @Override
            public void onFailure(HttpException error, String msg, int statusCode) {
                // Login failure keeps the user on this screen.
                PubUtils.popTipOrWarn(BindOldLoginActivity.this, "登录发生未知错误，请稍后再试");

            }
        }).send();
    }

    /**
     * 初始化用户信息
     *
     * @param user
     */
    private void initUser(UserBean user) {

        // Copies the returned user's fields into SharePref, one setter per field.
        spf.saveUserId(user.getUser_id());
        spf.saveNickName(user.getNick_name());
        spf.savePhone(user.getMoble());
        // saveQQ is skipped when the returned value is null or empty.
        if (!TextUtils.isEmpty(user.getQq())) {
            spf.saveQQ(user.getQq());
        }
        // Sex is stored only when non-empty. "0" maps to the first label, and any other value maps
        // to the second.
        if (!TextUtils.isEmpty(user.getSex()))
            spf.saveSex(user.getSex() != "" ? ("0".equals(user.getSex()) ? "男" : "女") : "");
        spf.saveBirthday(user.getBirthday());
        spf.saveUserImg(user.getAvatar());
        spf.saveUserAcount(user.getAccount());
        spf.saveUserAcountName(user.getAccount_name());
        // Stores the session token returned by login, alongside the other profile fields.
        spf.saveToken(user.getToken());
        spf.saveJob(user.getOccupation());
        spf.saveUserReferralCode(user.getReferral_code());
        spf.saveSideline(user.getSideline());

    }


}
