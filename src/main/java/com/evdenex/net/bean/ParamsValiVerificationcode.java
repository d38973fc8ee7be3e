/*
 * Holds moble, identify_code and type for a POST to the identify check path, with its resource id
 * in URLMsg. Each ParamsField pName gives the parameter key and matches the field name.
 * identify_code is the same key that the register and bind requests send.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

/**
 * 验证验证码
 */
@URLMsg(path = "https://service.tasks.example/user/identify/check", httpMethod = HttpRequest.HttpMethod.POST, id = R
        .id.params_valiverificationcode)
public class ParamsValiVerificationcode {
    @ParamsField(pName = "moble")
    private String moble;
    @ParamsField(pName = "identify_code")
    private String identify_code;
    /**
     * type is a free String, and this class enforces no fixed set of values for it.
     */
    @ParamsField(pName = "type")
    private String type;

    public String getMoble() {
        return moble;
    }

    public void setMoble(String moble) {
        this.moble = moble;
    }

    public String getIdentify_code() {
        return identify_code;
    }

    public void setIdentify_code(String identify_code) {
        this.identify_code = identify_code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
