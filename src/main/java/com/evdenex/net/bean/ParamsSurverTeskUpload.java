/*
 * Gathers six string values for a POST to the repeated survey upload path named in URLMsg, along
 * with its resource id. Every ParamsField pName is the parameter key and equals the field name.
 * Its fields and keys repeat those of ParamsShujuCaijiTeskUpload, and only the path and id set the
 * two apart, so edits to one are not carried to the other.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

/**
 * 调查的上传
 */
@URLMsg(path = "https://service.tasks.example/task/repeatedly/survey/upload/", httpMethod = HttpRequest.HttpMethod.POST, id = R.id.params_surver_task_upload)
public class ParamsSurverTeskUpload {

    @ParamsField(pName = "moble")
    private String moble;
    @ParamsField(pName = "task_id")
    private String task_id;
    @ParamsField(pName = "answers")
    private String answers;
    @ParamsField(pName = "token")
    private String token;
    @ParamsField(pName = "user_id")
    private String user_id;
    /**
     * region_code and user_id are the two keys that set these repeated uploads apart from the
     * single monitor upload.
     */
    @ParamsField(pName = "region_code")
    private String region_code;

    public String getMoble() {
        return moble;
    }

    public void setMoble(String moble) {
        this.moble = moble;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getRegion_code() {
        return region_code;
    }

    public void setRegion_code(String region_code) {
        this.region_code = region_code;
    }
}
