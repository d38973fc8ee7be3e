/*
 * Carries nine string values for a POST to the bind path set in the two-line URLMsg annotation,
 * together with its resource id. The first four fields repeat the ParamsRegister keys, and the
 * other five add thirdPlatform, access_token, nick_name, avatar and sex. Each ParamsField pName is
 * the key and matches its field name, including the camel-case thirdPlatform beside the underscore
 * style of the rest. Fields are independent strings with plain accessors and stay null until set.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

/**
 * 第三方帐号登录或绑定登录信息
 */
@URLMsg(path = "https://service.tasks.example/user/bind/new/", httpMethod = HttpRequest.HttpMethod.POST,
        id = R.id.params_login_3rd_bind)
public class ParamsThirdPlatformBind {
    @ParamsField(pName = "moble")
    private String moble;
    @ParamsField(pName = "password")
    private String password;
    @ParamsField(pName = "identify_code")
    private String identify_code;
    @ParamsField(pName = "referral_code")
    private String referral_code;
    /**
     * ParamsUnbind sends this same camel-case key, but a change to its spelling here does not
     * reach that class.
     */
    @ParamsField(pName = "thirdPlatform")
    private String thirdPlatform;
    @ParamsField(pName = "access_token")
    private String access_token;
    @ParamsField(pName = "nick_name")
    private String nick_name;
    @ParamsField(pName = "avatar")
    private String avatar;
    /**
     * sex is held as a String like every other field, so any numeric or coded value must be turned
     * into text before setSex is called.
     */
    @ParamsField(pName = "sex")
    private String sex;

    public String getMoble() {
        return moble;
    }

    public void setMoble(String moble) {
        this.moble = moble;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIdentify_code() {
        return identify_code;
    }

    public void setIdentify_code(String identify_code) {
        this.identify_code = identify_code;
    }

    public String getReferral_code() {
        return referral_code;
    }

    public void setReferral_code(String referral_code) {
        this.referral_code = referral_code;
    }

    public String getThirdPlatform() {
        return thirdPlatform;
    }

    public void setThirdPlatform(String thirdPlatform) {
        this.thirdPlatform = thirdPlatform;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
