/*
 * Holds moble, token, execute_id and region_code for the POST to the single monitor submit path,
 * with the same fields as ParamsInspecteTaskSubmit under a different path. Its R.id value is
 * params_task_submit rather than a name with monitor in it, so code that looks the request up by
 * id must use that name.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/task/single/monitor/submit/", id = R.id.params_task_submit)
public class ParamsMonitorTaskSubmit {

    /**
     * moble : moble token : token execute_id : execute_id region_code :
     * region_code
     */
    // 手机号
    @ParamsField(pName = "moble")
    private String moble;
    // 校验token
    @ParamsField(pName = "token")
    private String token;
    // 执行唯一ID
    @ParamsField(pName = "execute_id")
    private String execute_id;
    // 当前所在地定位code *
    @ParamsField(pName = "region_code")
    private String region_code;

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

    public String getRegion_code() {
        return region_code;
    }

    public void setRegion_code(String region_code) {
        this.region_code = region_code;
    }
}
