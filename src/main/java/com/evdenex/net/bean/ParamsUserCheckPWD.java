/*
 * Carries moble, password and token as string parameters of the POST request named in @URLMsg.
 * Each field's pName matches its field name, and the accessors store and return values unchanged,
 * leaving them null until a setter runs.
 */
package com.evdenex.net.bean;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/user/check/password/", id = R.id.params_user_check_p_w_d)
public class ParamsUserCheckPWD {
	@ParamsField(pName = "moble")
	private String moble;
	@ParamsField(pName = "password")
	private String password;
	@ParamsField(pName = "token")
	private String token;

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

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
