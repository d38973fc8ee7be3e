/*
 * Carries the four string values of a registration POST, which the URLMsg annotation ties to the
 * register path and its resource id. Each ParamsField pName is the parameter key and equals its
 * field name. The getters and setters only read and write the private fields, which stay null
 * until set.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

/**
 * 注册
 */
@URLMsg(path = "https://service.tasks.example/user/regist/", httpMethod = HttpRequest.HttpMethod.POST, id = R.id.params_register)
public class ParamsRegister {
    @ParamsField(pName = "moble")
    private String moble;
    @ParamsField(pName = "password")
    private String password;
    @ParamsField(pName = "identify_code")
    private String identify_code;
    /**
     * ParamsThirdPlatformBind uses the same key, and that class repeats all four of these fields.
     */
    @ParamsField(pName = "referral_code")
    private String referral_code;

    public String getReferral_code() {
        return referral_code;
    }

    public void setReferral_code(String referral_code) {
        this.referral_code = referral_code;
    }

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
}
