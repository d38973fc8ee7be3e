/*
 * Carries type and version, both as strings, for the POST request named in @URLMsg. The accessors
 * store and return them unchanged, and both stay null until set.
 */
package com.evdenex.net.bean;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/user/version/", id = R.id.params_version)
public class ParamsVersion {
	@ParamsField(pName = "type")
	private String type;
	@ParamsField(pName = "version")
	private String version;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
