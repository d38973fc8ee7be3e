/*
 * Holds the four string values for a POST to the monitor-task upload path, which the class-level
 * URLMsg annotation declares along with its resource id. Each field's ParamsField pName sets its
 * parameter key, and here every key matches its field name letter for letter. All fields start
 * null and are filled only through the setters.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

/**
 * 监测任务的上传
 */
@URLMsg(path = "https://service.tasks.example/task/single/monitor/upload/", httpMethod = HttpRequest.HttpMethod.POST, id = R.id.params_task_upload)
public class ParamsMonitorTaskUpload {

    @ParamsField(pName = "moble")
    private String moble;
    @ParamsField(pName = "token")
    private String token;
    @ParamsField(pName = "execute_id")
    private String execute_id;
    /**
     * The key is plural "answers", while the report upload uses the singular "answer".
     */
    @ParamsField(pName = "answers")
    private String answers;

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

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }
}
