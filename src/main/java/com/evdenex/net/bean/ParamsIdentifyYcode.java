/*
 * Holds receive, token and type for one POST request whose method, path and resource id sit in its
 * URLMsg annotation; each ParamsField tag names a field's parameter. Its fields match
 * ParamsIdentifycode, and only the annotation's path and resource id differ.
 */
package com.evdenex.net.bean;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/user/identify/voice/", id = R.id.params_identify_ycode)
public class ParamsIdentifyYcode {
	@ParamsField(pName = "receive")
	private String receive;
	@ParamsField(pName = "token")
	private String token;
	@ParamsField(pName = "type")
	private String type;

	public String getReceive() {
		return receive;
	}

	public void setReceive(String receive) {
		this.receive = receive;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
