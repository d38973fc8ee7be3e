/*
 * Shows and changes which third-party accounts (QQ, Weibo, WeChat) are linked to the signed-in
 * account. The list is fetched from the server on create and on every resume, and each returned
 * platform row is marked as authorized. Tapping a row unbinds it after confirmation if its flag in
 * BindState is set. Otherwise the tap starts a Umeng OAuth login whose callback stores an id in
 * access_token and calls bind(). The list response, bind and unbind all use the same platform
 * codes: "0" QQ, "1" Weibo, "2" WeChat. Phone and token are read from SharePref for every request.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.evdenex.R;
import com.evdenex.bean.Result;
import com.evdenex.bean.bind.BindListData;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsBind;
import com.evdenex.net.bean.ParamsBindList;
import com.evdenex.net.bean.ParamsUnbind;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.dialog.CommitDialog;

import java.util.List;
import java.util.Map;

/**
 * 授权列表
 */
public class BindListActivity extends BaseSlidingFinishActivity implements View.OnClickListener {

    /**
     * Status labels, one per platform, switched between the authorized text in blue and the
     * unauthorized text in gray.
     */
    private TextView qq_tv, sina_tv, weixin_tv, credit_tv;
    private LinearLayout weixin_layout, qq_layout, sina_layout;
    private LinearLayout credit_layout;

    private ImageView weibo_img, qq_img, weixin_img, credit_img;
    private SharePref spf;
    /**
     * Set in onCreate before any tap can reach toLogin, and also needed by onActivityResult to
     * finish the OAuth round trip.
     */
    private UMShareAPI mShareAPI = null;
    /**
     * Carries the id from the latest OAuth completion into bind(), which reads this field rather
     * than taking the id as an argument.
     */
    private String access_token = "";

    /**
     * Per-platform flags that onClick reads to choose between unbinding and authorizing. All start
     * false, so every tap starts authorization until a query succeeds.
     */
    private BindState bindState = new BindState();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_bind);
        mShareAPI = UMShareAPI.get(this);
        // init must run before query, because query reads spf and its callback writes to the views
        // that init looks up.
        init();
        // onResume runs right after onCreate, so on first open the list is requested twice.
        query();
    }

    private void init() {
        // Created first because every request in this class reads phone, token or user id from it.
        spf = new SharePref(this);
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText("我的授权");
        RelativeLayout leftReturn = (RelativeLayout) findViewById(R.id.left_layout);
        leftReturn.setOnClickListener(this);

        weixin_tv = (TextView) findViewById(R.id.weixin_tv);
        qq_tv = (TextView) findViewById(R.id.qq_tv);
        sina_tv = (TextView) findViewById(R.id.sina_tv);
        credit_tv = (TextView) findViewById(R.id.credit_tv);

        weixin_layout = (LinearLayout) findViewById(R.id.weixin_layout);
        weixin_layout.setOnClickListener(this);

        qq_layout = (LinearLayout) findViewById(R.id.qq_layout);
        qq_layout.setOnClickListener(this);

        sina_layout = (LinearLayout) findViewById(R.id.sina_layout);
        sina_layout.setOnClickListener(this);

        credit_layout = (LinearLayout) super.findViewById(R.id.credit_layout);
        credit_layout.setOnClickListener(this);

        weibo_img = (ImageView) findViewById(R.id.weibo_img);
        qq_img = (ImageView) findViewById(R.id.qq_img);
        weixin_img = (ImageView) findViewById(R.id.weixin_img);
        credit_img = (ImageView) findViewById(R.id.credit_img);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back row: setResult with -1 (Activity.RESULT_OK) and an empty intent, then the
            // screen closes.
            case R.id.left_layout:
                Intent intent = new Intent();
                setResult(-1, intent);
                finish();
                break;
            case R.id.weixin_layout:
                // An authorized WeChat row is unbound with code "2". An unauthorized one starts
                // WeChat OAuth, which later binds with the same code.
                if (bindState.getWxState()) {
                    unBind("2");
                } else {
                    toLogin(SHARE_MEDIA.WEIXIN);
                }
                break;

            case R.id.qq_layout:
                if (bindState.getQqState()) {
                    unBind("0");
                } else {
                    toLogin(SHARE_MEDIA.QQ);
                }
                break;

            case R.id.sina_layout:
                if (bindState.getWbState()) {
                    unBind("1");
                } else {
                    toLogin(SHARE_MEDIA.SINA);
                }
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        query();
    }

    private void query() {
        // Sends phone and token. The TypeToken tells the client to parse data as a list of
        // BindListData.
        ParamsBindList bind = new ParamsBindList();
        bind.setMoble(spf.getPhone());
        bind.setToken(spf.getToken());
        XxHttpClient.obtain(this, "加载中...", bind, new TypeToken<ResultBean<List<BindListData>>>() {
        }.getType(), new XxHttpClient.HttpCallBack() {
            @Override
            public void onSuccess(String returnString, ResultBean<?> result, int resultType) {
                // Rows are enabled only after the list has loaded successfully. The failure path
                // does not re-enable them.
                weixin_layout.setEnabled(true);
                qq_layout.setEnabled(true);
                sina_layout.setEnabled(true);
                // This unchecked cast relies on the TypeToken passed to obtain declaring the data
                // as List<BindListData>.
                List<BindListData> res = (List<BindListData>) result.getData();
                // A null or empty list changes nothing. Rows keep whatever state they already
                // show, because this callback only ever turns rows on.
                if (res != null && res.size() > 0) {
                    for (BindListData bindListData : res) {
                        // Example: a list with one entry whose platform_type is "2" sets only
                        // wxState, so only the WeChat row turns blue. An entry with an unknown
                        // type matches none of the three checks and is ignored.
                        if ("0".equals(bindListData.getPlatform_type())) {
                            bindState.setQqState(true);
                            qq_tv.setText("已授权");
                            qq_tv.setTextColor(getResources().getColor(R.color.blue));
                            qq_img.setImageResource(R.drawable.qq_on);
                        }
                        if ("1".equals(bindListData.getPlatform_type())) {
                            bindState.setWbState(true);
                            sina_tv.setText("已授权");
                            weibo_img.setImageResource(R.drawable.weibo_on);
                            sina_tv.setTextColor(getResources().getColor(R.color.blue));

                        }
                        if ("2".equals(bindListData.getPlatform_type())) {
                            bindState.setWxState(true);
                            weixin_tv.setText("已授权");
                            weixin_img.setImageResource(R.drawable.weixin_on);
                            weixin_tv.setTextColor(getResources().getColor(R.color.blue));
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg, int resultType) {
                // On failure a tip is shown, and the flags and rows stay as they were.
                PubUtils.popTipOrWarn(BindListActivity.this, "查询授权列表发生未知错误，请稍后再试");
            }
        }).send();
    }

    /**
     * 解绑
     *
     * @param thirdPlatform qq:0,微博:1,微信:2
     */
    private void unBind(final String thirdPlatform) {
        // Nothing is sent until the user confirms. Only the commit callback is handled, so
        // dismissing the dialog leaves everything unchanged.
        CommitDialog commitDialog = new CommitDialog();
        commitDialog.showDialog(this, "提示", "确定要解除授权吗？");
        commitDialog.setCommitListener(new CommitDialog.commitListener() {
            @Override
            public void commit() {
                // The unbind request carries the platform code plus the account's phone and token.
                // No OAuth data is needed.
                ParamsUnbind params = new ParamsUnbind();
                params.setThirdPlatform(thirdPlatform);
                params.setMoble(spf.getPhone());
                params.setToken(spf.getToken());
                XxHttpClient.obtain(BindListActivity.this, "解绑中...", params, new TypeToken<ResultBean<String>>() {
                }.getType(), new XxHttpClient.HttpCallBack() {
                    @Override
                    public void onSuccess(String returnString, ResultBean<?> result, int resultType) {
                        // Here the data is a plain status string, per the ResultBean<String>
                        // TypeToken.
                        String res = (String) result.getData();
                        if ("success".equals(res)) {
                            PubUtils.popTipOrWarn(BindListActivity.this, "解绑成功");
                            // Clearing the flag makes the next tap on this row start authorization
                            // instead of unbinding.
                            if ("0".equals(thirdPlatform)) {
                                bindState.setQqState(false);
                                qq_tv.setText("未授权");
                                qq_tv.setTextColor(getResources().getColor(R.color.gray));
                                qq_img.setImageResource(R.drawable.qq_gray);
                            }
                            if ("1".equals(thirdPlatform)) {
                                bindState.setWbState(false);
                                sina_tv.setText("未授权");
                                weibo_img.setImageResource(R.drawable.weibo_gray);
                                sina_tv.setTextColor(getResources().getColor(R.color.gray));
                            }
                            if ("2".equals(thirdPlatform)) {
                                bindState.setWxState(false);
                                weixin_tv.setText("未授权");
                                weixin_img.setImageResource(R.drawable.weixin_gray);
                                weixin_tv.setTextColor(getResources().getColor(R.color.gray));
                            }
                        } else if ("fail".equals(res)) {
                            PubUtils.popTipOrWarn(BindListActivity.this, "解绑失败");
                        } else if ("error_input".equals(res)) {
                            PubUtils.popTipOrWarn(BindListActivity.this, "参数错误");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg, int resultType) {

                        // On transport failure the row and its flag stay as they were.
                        PubUtils.popTipOrWarn(BindListActivity.this, "解除第三方授权发生未知错误，请稍后再试");
                    }
                }).send();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng delivers the OAuth result through this call. Without it, the UMAuthListener in
        // toLogin would not get its callback after the platform's login screen returns.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    public void toLogin(SHARE_MEDIA platform) {
        // Starts the platform's OAuth screen. The listener below turns a completed login into a
        // bind request.
        mShareAPI.doOauthVerify(BindListActivity.this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // only the keys are logged, the values hold tokens
                Log.d("user info", "user info:" + (data == null ? null : data.keySet()));
                if (data != null) {
                    // The identifier key depends on the platform: "openid" for WeChat and QQ,
                    // "uid" for Sina.
                    if (platform.name().endsWith("WEIXIN") || platform.name().endsWith("QQ")) {
                        access_token = data.get("openid");
                    } else if (platform.name().endsWith("SINA")) {
                        access_token = data.get("uid");
                    }

                    // A null or empty id shows the error toast and sends no bind request.
                    if (!TextUtils.isEmpty(access_token)) {
                        // Maps the platform back to its server code. For example, SINA gives "1",
                        // so bind() will update the Weibo row.
                        if (platform.name().endsWith("QQ")) {
                            bind(platform, "0");
                        } else if (platform.name().endsWith("SINA")) {
                            bind(platform, "1");
                        } else if (platform.name().endsWith("WEIXIN")) {
                            bind(platform, "2");
                        }
                    } else {
                        Toast.makeText(BindListActivity.this, "授权失败,错误码XX0000", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A completion with no data map is treated as a failed authorization.
                    Toast.makeText(BindListActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                PubUtils.popTipOrWarn(BindListActivity.this, "授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                PubUtils.popTipOrWarn(BindListActivity.this, "授权取消");
            }
        });
    }

    /**
     * 授权
     *
     * @param media         授权对象
     * @param thirdPlatform 授权平台  qq:0,微博:1,微信:2
     */
    public void bind(SHARE_MEDIA media, final String thirdPlatform) {
        // Sends the platform code, phone, token, user id and the access_token stored by the last
        // OAuth completion.
        ParamsBind params = new ParamsBind();
        params.setThirdPlatform(thirdPlatform);
        params.setMoble(spf.getPhone());
        params.setToken(spf.getToken());
        params.setAccess_token(access_token);
        params.setUser_id(spf.getUserId());
        XxHttpClient.obtain(BindListActivity.this, "授权中...", params, new TypeToken<ResultBean<Result>>() {
        }.getType(), new XxHttpClient.HttpCallBack() {
            @Override
            public void onSuccess(String returnString, ResultBean<?> result, int resultType) {
                // Here the data is a Result object, per the TypeToken, and its getResult string is
                // the status.
                String res = ((Result) result.getData()).getResult();
                if ("success".equals(res)) {
                    PubUtils.popTipOrWarn(BindListActivity.this, "授权成功");
                    // On success the flag is set, so the next tap on this row asks to unbind.
                    if ("0".equals(thirdPlatform)) {
                        bindState.setQqState(true);
                        qq_tv.setText("已授权");
                        qq_img.setImageResource(R.drawable.qq_on);
                        qq_tv.setTextColor(getResources().getColor(R.color.blue));
                    }
                    if ("1".equals(thirdPlatform)) {
                        bindState.setWbState(true);
                        sina_tv.setText("已授权");
                        weibo_img.setImageResource(R.drawable.weibo_on);
                        sina_tv.setTextColor(getResources().getColor(R.color.blue));
                    }
                    if ("2".equals(thirdPlatform)) {
                        bindState.setWxState(true);
                        weixin_tv.setText("已授权");
                        weixin_img.setImageResource(R.drawable.weixin_on);
                        weixin_tv.setTextColor(getResources().getColor(R.color.blue));
                    }
                } else if ("fail".equals(res)) {
                    PubUtils.popTipOrWarn(BindListActivity.this, "授权失败");
                } else if ("exist".equals(res)) {
                    PubUtils.popTipOrWarn(BindListActivity.this, "此token已经被授权");
                } else if ("error_input".equals(res)) {
                    PubUtils.popTipOrWarn(BindListActivity.this, "参数错误");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg, int resultType) {
                // On transport failure a generic tip is shown and the flags stay as they were.
                PubUtils.popTipOrWarn(BindListActivity.this, "请求失败");

            }
        }).send();
    }

    /**
     * The flags are boxed Booleans that start as false rather than null, so onClick can unbox the
     * getters' results in if conditions without a null check.
     */
    class BindState {
        public Boolean getQqState() {
            return qqState;
        }

        public void setQqState(Boolean qqState) {
            this.qqState = qqState;
        }

        private Boolean qqState = false;
        private Boolean wxState = false;
        private Boolean wbState = false;

        public Boolean getWxState() {
            return wxState;
        }

        public void setWxState(Boolean wxState) {
            this.wxState = wxState;
        }

        public Boolean getWbState() {
            return wbState;
        }

        public void setWbState(Boolean wbState) {
            this.wbState = wbState;
        }

        public Boolean getCreditState() {
            return creditState;
        }

        public void setCreditState(Boolean creditState) {
            this.creditState = creditState;
        }

        private Boolean creditState = false;
    }
}
