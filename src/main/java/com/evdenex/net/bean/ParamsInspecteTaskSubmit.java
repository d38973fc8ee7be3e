/*
 * Holds moble, token, execute_id and region_code for the POST to the single inspecte submit path.
 * It matches ParamsMonitorTaskSubmit field for field; the two differ only in path and R.id.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/task/single/inspecte/submit/", id = R.id.params_inspecte_task_submit)
public class ParamsInspecteTaskSubmit {

	/**
	 * moble : moble token : token execute_id : execute_id region_code :
	 * region_code
	 */

	@ParamsField(pName = "moble")
	private String moble;//手机号
	@ParamsField(pName = "token")
	private String token;//校验token
	@ParamsField(pName = "execute_id")
	private String execute_id;//执行唯一ID
	/**
	 * region_code is a field that ParamsInspecteResult and ParamsInspecteTaskAbandon do not have.
	 * It stays null unless setRegion_code is called.
	 */
	@ParamsField(pName = "region_code")
	private String region_code;//当时地区的区域码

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
