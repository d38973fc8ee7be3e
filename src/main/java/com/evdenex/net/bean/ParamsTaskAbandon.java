/*
 * Holds moble, token and execute_id for a POST to the monitor abandon path given in URLMsg with
 * its resource id. The ParamsField pName on each field gives the parameter key, which equals the
 * field name. The key set is the same as in ParamsSurverResult, and only the path and id differ.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

/**
 * 放弃任务
 */
@URLMsg(path = "https://service.tasks.example/task/single/monitor/abandon/", httpMethod = HttpRequest.HttpMethod.POST, id = R.id.params_task_abandon)
public class ParamsTaskAbandon {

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
