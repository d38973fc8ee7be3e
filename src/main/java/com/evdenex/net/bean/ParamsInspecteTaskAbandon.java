/*
 * Holds moble, token and execute_id for the POST to the single inspecte abandon path. The fields
 * match ParamsInspecteResult one for one; only the path and R.id on the URLMsg annotation differ.
 * The two classes share no code, so changing one does not change the other.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/task/single/inspecte/abandon/", id = R.id.params_inspecte_task_abandon)
public class ParamsInspecteTaskAbandon {

	/**
	 * moble : moble token : token execute_id : execute_id
	 */
	// *手机号
	@ParamsField(pName = "moble")
	private String moble;
	// *校验token
	@ParamsField(pName = "token")
	private String token;
	// 执行唯一ID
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
