/*
 * Sends the same moble, user_id and token keys as ParamsUserSignin, but to the signin data path
 * and with its own resource id from URLMsg. Each ParamsField pName sets the parameter key and
 * equals the field name. The fields are null until their setters run.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

/**
 * 签到数据请求
 */
@URLMsg(path = "https://service.tasks.example/user/signin/data/", httpMethod = HttpRequest.HttpMethod.POST, id = R.id
        .params_user_signin_data)
public class ParamsUserSigninData {
    @ParamsField(pName = "moble")
    private String moble;
    @ParamsField(pName = "user_id")
    private String user_id;
    @ParamsField(pName = "token")
    private String token;

    public String getMoble() {
        return moble;
    }

    public void setMoble(String moble) {
        this.moble = moble;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
