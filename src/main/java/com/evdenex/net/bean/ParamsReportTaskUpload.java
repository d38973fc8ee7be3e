/*
 * Collects five string values for a POST to the report upload path named in the URLMsg annotation,
 * together with its resource id. The ParamsField pName on each field sets the parameter key, and
 * every key matches its field name. Values are plain private strings that are set and read through
 * accessors, and they are null until a setter runs.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

/**
 * 上报任务upload
 */
@URLMsg(path = "https://service.tasks.example/report/upload/", httpMethod = HttpRequest.HttpMethod.POST, id = R.id.params_report_upload)
public class ParamsReportTaskUpload {

    @ParamsField(pName = "moble")
    private String moble;
    @ParamsField(pName = "token")
    private String token;
    @ParamsField(pName = "user_id")
    private String user_id;
    @ParamsField(pName = "execute_id")
    private String execute_id;
    /**
     * The key is singular "answer", unlike the "answers" key of the monitor, survey and collect
     * uploads.
     */
    @ParamsField(pName = "answer")
    private String answer;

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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getExecute_id() {
        return execute_id;
    }

    public void setExecute_id(String execute_id) {
        this.execute_id = execute_id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
