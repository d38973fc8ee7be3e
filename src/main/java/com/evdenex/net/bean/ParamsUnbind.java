/*
 * Holds moble, token and thirdPlatform for a POST to the unbind path in the URLMsg annotation,
 * with its resource id. Each ParamsField pName is the parameter key and equals the field name.
 * Unlike the bind request, it carries no access token or profile data.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

/**
 * 解除帐号绑定信息
 */
@URLMsg(path = "https://service.tasks.example/user/unbind/", httpMethod = HttpRequest.HttpMethod.POST,
        id = R.id.params_unbind)
public class ParamsUnbind {
    @ParamsField(pName = "moble")
    private String moble;
    @ParamsField(pName = "token")
    private String token;
    @ParamsField(pName = "thirdPlatform")
    private String thirdPlatform;

    public String getMoble() {
        return moble;
    }

    public void setMoble(String moble) {
        this.moble = moble;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getThirdPlatform() {
        return thirdPlatform;
    }

    public void setThirdPlatform(String thirdPlatform) {
        this.thirdPlatform = thirdPlatform;
    }
}
