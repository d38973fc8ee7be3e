/*
 * Runs the sign-in screen: a phone-and-password form plus three social-login buttons, each ending
 * in a server login whose returned user is written to SharePref before HomeActivity opens.
 * Password login goes from onClick into login(), which checks the input, builds ParamsLogin and
 * posts it through XxHttpClient; its success callback stores session values in the application,
 * calls initUser and finishes. Social login runs toLogin, then getUserInfo, then thirdLogin, with
 * the field access_token carrying the platform id across those asynchronous steps. initUser may
 * then call lastTime to report the stored city code.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.bean.user.UserBean;
import com.evdenex.bean.user.UserDataBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsLastTime;
import com.evdenex.net.bean.ParamsLogin;
import com.evdenex.net.bean.ParamsLogin3Rd;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.util.SystemUtil;
import com.evdenex.view.dialog.CommitShowDialog;
import com.evdenex.zsx.loginInfo.LoginInfo;
import com.evdenex.zsx.utils.KLog;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Serves as the single click listener for every tappable view on the screen; onClick routes each
 * tap by view id.
 */
public class LoginActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView loginBtn;
    private EditText et_phone = null;
    private EditText et_password = null;
    private LinearLayout layout_phoneclear = null;
    private LinearLayout layout_passwordclear = null;
    private View phone_line = null;
    private View password_line = null;
    private LinearLayout weixin_layout;
    private LinearLayout weibo_layout;
    private LinearLayout qq_layout;
    /**
     * Created in onCreate before initView; initUser writes the user profile into it, and login and
     * lastTime read the stored city code and phone from it.
     */
    private SharePref spf;

    /**
     * Obtained in onCreate; onActivityResult must forward to it, or the OAuth and profile
     * callbacks registered in toLogin and getUserInfo are not delivered.
     */
    private UMShareAPI mShareAPI = null;
    /**
     * Holds the platform user id (openid or uid), not a token; toLogin's callback sets it, and
     * thirdLogin and the bind intent read it later. It starts empty and is only overwritten when a
     * platform name matches a branch.
     */
    private String access_token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because every findViewById there depends on
        // it.
        setContentView(R.layout.login);

        spf = new SharePref(this);
        mShareAPI = UMShareAPI.get( this );
        // Runs after spf and mShareAPI are set, so click handlers reached from the views can use
        // both.
        initView();
    }

    /**
     * Looks up the views and registers this activity as the click listener for all nine tappable
     * ones. It then installs focus styling and text watchers, which keep the login button's
     * enabled state in step with the two fields.
     */
    public void initView() {
        LinearLayout close_layout = (LinearLayout) findViewById(R.id.close_layout);
        close_layout.setOnClickListener(this);
        TextView registerTv = (TextView) findViewById(R.id.register_tv);
        registerTv.setOnClickListener(this);
        TextView findPasswordTv = (TextView) findViewById(R.id.find_password_tv);
        findPasswordTv.setOnClickListener(this);
        loginBtn = (TextView) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);

        layout_phoneclear = (LinearLayout) findViewById(R.id.login_phoneclear);
        layout_phoneclear.setOnClickListener(this);
        layout_passwordclear = (LinearLayout) findViewById(R.id.login_passwordclear);
        layout_passwordclear.setOnClickListener(this);

        phone_line = findViewById(R.id.phone_line);
        password_line = findViewById(R.id.password_line);

        weibo_layout = (LinearLayout) findViewById(R.id.weibo_layout);
        weixin_layout = (LinearLayout) findViewById(R.id.weixin_layout);
        qq_layout = (LinearLayout) findViewById(R.id.qq_layout);
        weibo_layout.setOnClickListener(this);
        qq_layout.setOnClickListener(this);
        weixin_layout.setOnClickListener(this);

        // et_passwordFocus styles the phone field and et_phoneFocus styles the password field;
        // each attaches to the field shown in its body.
        et_passwordFocus();

        et_phoneFocus();

        // The button keeps its layout-defined state until the first edit, because the watchers
        // only run when text changes.
        et_phoneListener();

        et_passwordListener();
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the close button, so the guide-flag redirect in finishOut also
        // applies here.
        finishOut();
    }

    /**
     * When the application guide flag is "0", opens HomeActivity and resets the flag to "", so the
     * redirect happens only once. In every case the activity then closes with a slide-down exit
     * animation.
     */
    private void finishOut(){
        if ("0".equals(EvdenexApplication.getInstance().getGuideFlag())) {
            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
            startActivity(intent);
            EvdenexApplication.getInstance().setGuideFlag("");
        }

        finish();
        overridePendingTransition(0,R.anim.activity_exit_to_bottom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_layout:
                finishOut();
                break;
            case R.id.register_tv:
                // Registration replaces this screen; finishing after the start means Back from
                // RegisterActivity does not return here.
                Intent intent2 = new Intent(this, RegisterActivity.class);
                startActivity(intent2);
                overridePendingTransition(R.anim.activity_enter_from_bottom,R.anim.activity_exit_to_top);
                finish();
                break;
            case R.id.find_password_tv:
                // Same pattern as registration: FindPwdActivity opens with the bottom-up animation
                // and this screen finishes.
                Intent intent3 = new Intent(this, FindPwdActivity.class);
                startActivity(intent3);
                overridePendingTransition(R.anim.activity_enter_from_bottom,R.anim.activity_exit_to_top);

                finish();
                break;
            case R.id.login_btn:
                // Disabled before the request so repeated taps cannot send duplicate logins. Only
                // the HTTP callbacks re-enable it; if login() rejects the input, it stays disabled
                // until a text change re-enables it through the watchers.
                loginBtn.setEnabled(false);
                login();
                break;
            case R.id.login_phoneclear:
                et_phone.setText("");
                break;
            case R.id.login_passwordclear:
                et_password.setText("");
                break;
            case R.id.weixin_layout:
                // Disabled until the OAuth flow reports back; every one of toLogin's three
                // callbacks re-enables both the WeChat and the Weibo button.
                weixin_layout.setEnabled(false);
                toLogin(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.weibo_layout:
                weibo_layout.setEnabled(false);
                toLogin(SHARE_MEDIA.SINA);
                break;
            case R.id.qq_layout:
                toLogin(SHARE_MEDIA.QQ);
                break;
        }

    }

    /**
     * Attaches to the phone field: gaining focus shows its clear button and turns the underline
     * and text blue; losing focus hides the button and restores gray_blue underline and black
     * text.
     */
    private void et_passwordFocus() {
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    layout_phoneclear.setVisibility(View.VISIBLE);
                    phone_line.setBackgroundColor(getResources().getColor(
                            R.color.blue));
                    et_phone.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    layout_phoneclear.setVisibility(View.GONE);
                    phone_line.setBackgroundColor(getResources().getColor(
                            R.color.gray_blue));
                    et_phone.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
    }

    /**
     * Attaches to the password field and gives it the same focus styling as the phone field: clear
     * button visible and blue when focused, hidden and gray_blue/black when not.
     */
    private void et_phoneFocus() {
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    layout_passwordclear.setVisibility(View.VISIBLE);
                    password_line.setBackgroundColor(getResources().getColor(
                            R.color.blue));
                    et_password.setTextColor(getResources()
                            .getColor(R.color.blue));
                } else {
                    layout_passwordclear.setVisibility(View.GONE);
                    password_line.setBackgroundColor(getResources().getColor(
                            R.color.gray_blue));
                    et_password.setTextColor(getResources().getColor(
                            R.color.black));
                }
            }
        });
    }

    /**
     * Enables the login button only when both trimmed fields are non-empty. For example, phone "
     * " with password "a" gives trimmed length 0, so the button turns white and is disabled.
     */
    private void et_phoneListener() {
        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks both fields rather than only the edited one, so the button state is
                // correct whichever field changed last.
                if (et_phone.getText().toString().trim().length() > 0
                        && et_password.getText().toString().trim().length() > 0) {
                    loginBtn.setBackgroundResource(R.drawable.login_blue);

                    loginBtn.setTextColor(Color.parseColor("#ffffff"));
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setBackgroundResource(R.drawable.login_white);
                    loginBtn.setTextColor(Color.parseColor("#9dccf5"));
                    loginBtn.setEnabled(false);
                }
            }
        });
    }

    /**
     * Mirrors the phone watcher, so an edit to either field re-evaluates the same rule.
     */
    private void et_passwordListener() {
        et_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_phone.getText().toString().trim().length() > 0
                        && et_password.getText().toString().trim().length() > 0) {
                    loginBtn.setBackgroundResource(R.drawable.login_blue);
                    loginBtn.setTextColor(Color.parseColor("#ffffff"));
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setBackgroundResource(R.drawable.login_white);
                    loginBtn.setTextColor(Color.parseColor("#9dccf5"));
                    loginBtn.setEnabled(false);
                }
            }
        });

    }

    /**
     * 登录验证
     */
    private void login() {
        // The stored "push" token is used as the registration id for the two device brands checked
        // below; every other brand uses the JPush registration id.
        SharedPreferences preferences = getSharedPreferences("push", MODE_PRIVATE);
        String token = preferences.getString("token", "");
        String brand = Build.BRAND;
        if (brand == null) {
            brand = "";
        }

        // The phone must be exactly 11 characters as typed, not trimmed. A 10-character entry gets
        // the toast and regains focus, and no request is sent.
        if (TextUtils.isEmpty(et_phone.getText().toString())
                || et_phone.getText().toString().length() != 11) {
            Toast.makeText(getApplicationContext(), "用户名不能为空或者用户名错误",
                    Toast.LENGTH_SHORT).show();
            et_phone.requestFocus();
        } else if (TextUtils.isEmpty(et_password.getText().toString())) {
            Toast.makeText(getApplicationContext(), "密码不能为空或者密码错误",
                    Toast.LENGTH_SHORT).show();
            et_password.requestFocus();
        } else {

            ParamsLogin params = new ParamsLogin(this);
            params.setMoble(et_phone.getText().toString().trim());
            params.setPassword(et_password.getText().toString().trim());
            // The brand is lowercased before comparing, so any capitalisation of the two brand
            // names selects the stored push token.
            if (brand.toLowerCase().equals("huawei")) {
                params.setRegistration_id(token);
            } else if (brand.toLowerCase().equals("xiaomi")) {
                params.setRegistration_id(token);
            } else {
                params.setRegistration_id(JPushInterface.getRegistrationID(this));
            }
            params.setPlatform("0");
            params.setCity(spf.getCityCode());
            params.setBrand(brand);
            // The model field joins the system model and app version with a pipe, in the form
            // "<model>|<version>".
            params.setModel(SystemUtil.getSystemModel() + "|" + EvdenexApplication.getInstance().getVersion());

            // The anonymous TypeToken subclass keeps the generic type at runtime, so the response
            // parses as ResultBean<UserDataBean> rather than a raw map.
            Type type = new TypeToken<ResultBean<UserDataBean>>() {
            }.getType();


            XxHttpClient.obtain(this, "正在登录...", params, type, new XxHttpClient.HttpCallBack() {
                @Override
                public void onSuccess(String tag, ResultBean<?> bean, int responseCode) {
                    // Re-enabled first, so the button is usable again whichever result branch
                    // follows.
                    loginBtn.setEnabled(true);
                    UserDataBean data = (UserDataBean) bean.getData();
                    // The server reports its outcome in the result string. Only "success" logs the
                    // user in; the other known codes map to fixed messages.
                    if ("success".equals(data.getResult())) {

                        PubUtils.popTipOrWarn(LoginActivity.this, "登录成功");
                        KLog.e("登录成功");
                        if(data != null && data.getUser() != null){
                            EvdenexApplication application = (EvdenexApplication) getApplication();
                            application.put(LoginInfo.KEY_USERPHONE,data.getUser().getMoble());
                            application.put(LoginInfo.KEY_USERNAME,data.getUser().getNick_name());
                            // Stores the login moment as a 14-digit local timestamp, ordered from
                            // year down to seconds, next to the phone and nickname in the
                            // application.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                            String d = sdf.format(new Date());
                            application.put(LoginInfo.KEY_LOGIN_TIME, d);
                        }


                        // Persists the profile before HomeActivity starts, so the next screen can
                        // read the saved user from SharePref.
                        initUser(data.getUser());

                        // Both branches open HomeActivity; the "0" branch also clears the guide
                        // flag, as finishOut does.
                        if ("0".equals(EvdenexApplication.getInstance().getGuideFlag())) {
                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            startActivity(intent);
                            EvdenexApplication.getInstance().setGuideFlag("");
                        } else {
                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            startActivity(intent);
                        }

                        LoginActivity.this.finish();

                    } else if ("error_input".equals(data.getResult())) {
                        PubUtils.popTipOrWarn(LoginActivity.this, "手机号或密码不正确，请重新填写。");
                    } else if ("fail".equals(data.getResult())) {
                        PubUtils.popTipOrWarn(LoginActivity.this, "手机号或密码不正确，请重新填写。");
                    } else if ("notexist".equals(data.getResult())) {
                        PubUtils.popTipOrWarn(LoginActivity.this, "该账号不存在。");
                    } else if ("canceled".equals(data.getResult())) {
                        PubUtils.popTipOrWarn(LoginActivity.this, "该账号已注销。");
                    } else {
                        // Any result code not listed above is shown to the user as the raw string.
                        PubUtils.popTipOrWarn(LoginActivity.this, data.getResult());
                    }
                }

                @Override
                public void onFailure(HttpException exception, String tag, int responseCode) {
                    // Transport or HTTP failure; the button is re-enabled so the user can retry.
                    PubUtils.popTipOrWarn(LoginActivity.this, "登录发生未知错误，请稍后再试");
                    loginBtn.setEnabled(true);
                }
            }).send();

        }
    }

    /**
     * 初始化用户信息
     *
     * @param user
     */
    private void initUser(UserBean user) {
        // Overwrites every stored field with the server values. QQ and sex are written only when
        // non-empty, so an empty value keeps whatever was saved before.
        spf.saveUserId(user.getUser_id());
        spf.saveNickName(user.getNick_name());
        spf.savePhone(user.getMoble());
        if(!TextUtils.isEmpty(user.getQq())){
            spf.saveQQ(user.getQq());
        }

        if(!TextUtils.isEmpty(user.getSex())){
            // A non-empty sex code "0" is saved as "男"; any other non-empty code, such as "1", is
            // saved as "女".
            spf.saveSex((user.getSex() == ""? "" : "0".equals(user.getSex()) ? "男" : "女"));
        }

        spf.saveUserImg(user.getAvatar());
        spf.saveUserAcount(user.getAccount());
        spf.saveUserAcountName(user.getAccount_name());
        spf.saveToken(user.getToken());
        spf.saveJob(user.getOccupation());
        spf.saveBirthday(user.getBirthday());
        spf.saveUserReferralCode(user.getReferral_code());
        spf.saveSideline(user.getSideline());

        // The last-city report is sent only when a city code is already stored.
        if (!TextUtils.isEmpty(spf.getCityCode())) {
            lastTime(spf.getCityCode());
        }
    }

    /****************************************第三方登陆*********************************************/

    /**
     * 第三方登录
     */
    public void toLogin(SHARE_MEDIA platform) {
        // Runs the library OAuth flow, then picks the id key by platform name suffix: WEIXIN and
        // QQ read "openid", SINA reads "uid". A non-empty id starts the profile fetch.
        mShareAPI.doOauthVerify(this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // only the keys are logged, the values hold auth tokens
                Log.d("user info", "user info:" + (data != null ? data.keySet() : null));
                if (data != null) {
                    if (platform.name().endsWith("WEIXIN") || platform.name().endsWith("QQ")) {
                        access_token = data.get("openid");
                    } else if (platform.name().endsWith("SINA")) {
                        access_token = data.get("uid");
                    }
                    // An empty or missing id stops the flow here with a toast, and no profile is
                    // fetched.
                    if (!TextUtils.isEmpty(access_token)) {
                        getUserInfo(platform);
                    } else {
                        Toast.makeText(LoginActivity.this, "授权失败,错误码XX0000", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                }
                // Runs after either branch, so both buttons disabled in onClick are usable again
                // whatever the outcome.
                weixin_layout.setEnabled(true);
                weibo_layout.setEnabled(true);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                PubUtils.popTipOrWarn(LoginActivity.this, "授权失败");
                weixin_layout.setEnabled(true);
                weibo_layout.setEnabled(true);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                PubUtils.popTipOrWarn(LoginActivity.this, "授权取消");
                weixin_layout.setEnabled(true);
                weibo_layout.setEnabled(true);
            }
        });
    }

    /**
     * 获取第三方用户信息
     *
     * @param platform
     */
    private void getUserInfo(SHARE_MEDIA platform) {
        // Fetches the profile for the platform just authorised; its completion feeds thirdLogin
        // with nickname, avatar and gender.
        mShareAPI.getPlatformInfo(this, platform, new UMAuthListener() {

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // 2: profile fetch finished
                if (action == 2) {
                    // Maps the platform to the server's code: QQ gives "0", SINA gives "1", WEIXIN
                    // gives "2", and any other gives "".
                    String thirdPlatform = "";
                    if (SHARE_MEDIA.QQ == platform) {
                        thirdPlatform = "0";
                    } else if (SHARE_MEDIA.SINA == platform) {
                        thirdPlatform = "1";
                    } else if (SHARE_MEDIA.WEIXIN == platform) {
                        thirdPlatform = "2";
                    }
                    if (data != null) {
                        // String.valueOf turns a missing gender into the text "null". Nickname and
                        // avatar pass through as they are, possibly null.
                        thirdLogin(thirdPlatform,data.get("screen_name"), data.get("profile_image_url"), String.valueOf(data.get("gender")));

                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(getApplicationContext(), "get fail", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(getApplicationContext(), "get cancel", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 第三方登录接口
     *
     * @param nick_name
     * @param avatar
     * @param sex
     */
    public void thirdLogin(final String thirdPlatform, final String nick_name, final String avatar, final String sex) {

        // Chooses the registration id the same way login() does, but compares the raw Build.BRAND
        // against two exact strings, so letter case must match.
        SharedPreferences preferences = getSharedPreferences("push", MODE_PRIVATE);
        String token = preferences.getString("token", "");
        String brand = Build.BRAND;
        if (brand == null) {
            brand = "";
        }

        ParamsLogin3Rd params = new ParamsLogin3Rd();
        params.setPlatform("0");
        if (brand.equals("HUAWEI")) {
            params.setRegistration_id(token);
        } else if (brand.equals("Xiaomi")) {
            params.setRegistration_id(token);
        } else {
            params.setRegistration_id(JPushInterface.getRegistrationID(this));
        }
        params.setThirdPlatform(thirdPlatform);
        // Uses the platform id stored by toLogin's callback.
        params.setAccess_token(access_token);
        params.setBrand(brand);
        // Unlike login(), the model is sent without the app version suffix.
        params.setModel(SystemUtil.getSystemModel());

        Type type = new TypeToken<ResultBean<UserDataBean>>() {
        }.getType();

        XxHttpClient.obtain(this, "登录中...", params, type, new XxHttpClient.HttpCallBack() {

            @Override
            public void onSuccess(String tag, ResultBean<?> bean, int responseCode) {
                UserDataBean data = (UserDataBean) bean.getData();
                // Success saves the user and opens HomeActivity directly, without the guide-flag
                // handling or the session values that password login stores in the application.
                if ("success".equals(data.getResult())) {

                    PubUtils.popTipOrWarn(LoginActivity.this, "登录成功");
                    initUser(data.getUser());
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    startActivity(intent);
                    LoginActivity.this.finish();

                } else if ("no_bind".equals(data.getResult())) {
                    CommitShowDialog dialog = new CommitShowDialog();
                    dialog.showDialog(LoginActivity.this, "提示", "授权成功，请绑定手机");
                    dialog.setCommitListener(new CommitShowDialog.commitListener() {

                        @Override
                        public void commit() {
                            Intent intent = new Intent(LoginActivity.this, BindLoginActivity.class);
                            intent.putExtra("thirdPlatform", thirdPlatform);
                            intent.putExtra("nick_name", nick_name);
                            intent.putExtra("avatar", avatar);
                            intent.putExtra("sex", sex);
                            intent.putExtra("access_token", access_token);
                            startActivity(intent);
                            LoginActivity.this.finish();
                        }
                    });

                } else if ("fail".equals(data.getResult())) {
                    PubUtils.popTipOrWarn(LoginActivity.this, "登录失败");
                } else if ("error_input".equals(data.getResult())) {
                    PubUtils.popTipOrWarn(LoginActivity.this, "参数错误");
                }
            }

            @Override
            public void onFailure(HttpException exception, String tag, int responseCode) {
                PubUtils.popTipOrWarn(LoginActivity.this, "第三方登录发生未知错误，请稍后再试");
            }
        }).send();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes OAuth activity results to the share API; without this, the listeners in toLogin
        // and getUserInfo would not get their results.
        mShareAPI.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 上个登录城市
     *
     * @param city
     */
    public void lastTime(String city) {
        // Sends the stored phone and stored city code to the server.
        ParamsLastTime params = new ParamsLastTime(this);
        params.setMoble(spf.getPhone());
        params.setCity(spf.getCityCode());
        Type type = new TypeToken<ResultBean<String>>() {
        }.getType();
        // Passes no progress text and no callback, so nothing on this screen reacts to the
        // response.
        XxHttpClient.obtain(getApplicationContext(), null, params, type, null).send();
    }

    @Override
    protected void onDestroy() {
        // Adds nothing beyond the base class teardown.
        super.onDestroy();
    }

}
