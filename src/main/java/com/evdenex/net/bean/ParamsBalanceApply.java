/*
 * Holds the parameters of one POST balance request: an amount, moble, token and user id. The
 * URLMsg annotation carries the method, path and resource id, and each ParamsField tag names the
 * parameter for its field.
 */
package com.evdenex.net.bean;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/balance/apply/", id = R.id.params_balance_apply)
public class ParamsBalanceApply {
	/**
	 * The amount is text, so its precision and format stay exactly as the caller writes them, with
	 * no rounding here.
	 */
	@ParamsField(pName = "balance_num")
	private String balance_num;
	@ParamsField(pName = "moble")
	private String moble;
	@ParamsField(pName = "token")
	private String token;
	@ParamsField(pName = "user_id")
	private String user_id;

	public String getBalance_num() {
		return balance_num;
	}

	public void setBalance_num(String balance_num) {
		this.balance_num = balance_num;
	}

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
}
