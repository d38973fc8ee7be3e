/*
 * Holds moble, token, execute_id and answers for the POST to the single inspecte upload path. Each
 * is a String tagged by ParamsField under its own name, with a plain getter and setter.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/task/single/inspecte/upload/", id = R.id.params_inspecte_task_upload)
public class ParamsInspecteTaskUpload {

	/**
	 * moble : moble token : token execute_id : execute_id answers : answers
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
	/**
	 * answers is a single String, so the caller must encode any list of answers into one string
	 * before calling setAnswers.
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
