/*
 * Sends three string values, moble, token and execute_id, as a POST to the survey result path with
 * the resource id from URLMsg. Each field's ParamsField pName is its parameter key and equals the
 * field name. The fields stay null until set.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

/**
 * 答题结果
 */
@URLMsg(path = "https://service.tasks.example/task/repeatedly/survey/result/", httpMethod = HttpRequest.HttpMethod.POST, id = R.id.params_surver_task_result)
public class ParamsSurverResult {
    @ParamsField(pName = "moble")
    private String moble;
    @ParamsField(pName = "token")
    private String token;
    @ParamsField(pName = "execute_id")
    private String execute_id;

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

    public String getExecute_id() {
        return execute_id;
    }

    public void setExecute_id(String execute_id) {
        this.execute_id = execute_id;
    }
}
