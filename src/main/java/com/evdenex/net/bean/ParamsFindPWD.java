/*
 * Holds moble, password and identify_code for the POST to the user forget path. Each is a String
 * tagged by ParamsField under its own name. The class stores the values exactly as given and
 * checks none of them.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/user/forget/", id = R.id.params_forget)
public class ParamsFindPWD {

	@ParamsField(pName = "moble")
	private String moble;

	/**
	 * The password is kept exactly as the caller passes it; this class applies no hashing or
	 * encoding.
	 */
	@ParamsField(pName = "password")
	private String password;

	@ParamsField(pName = "identify_code")
	private String identify_code;// 验证码

	public String getMoble() {
		return moble;
	}

	public void setMoble(String moble) {
		this.moble = moble;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIdentify_code() {
		return identify_code;
	}

	public void setIdentify_code(String identify_code) {
		this.identify_code = identify_code;
	}
}
