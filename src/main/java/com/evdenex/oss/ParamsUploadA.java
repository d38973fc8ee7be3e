/*
 * Holds five strings, execute_id, moble, user_id, token and url, for the POST request set out in
 * @URLMsg. The @ParamsField pNames copy the field names, and the plain accessors neither check nor
 * convert.
 */
package com.evdenex.oss;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * This annotation's path and R.id value are the only differences from ParamsUpload and
 * ParamsUploadB, which have the same fields and accessors.
 */
@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/task/repeatedly/video/", id = R.id.params_upload_a)
public class ParamsUploadA {
	@ParamsField(pName = "execute_id")
	private String execute_id;
	@ParamsField(pName = "moble")
	private String moble;
	@ParamsField(pName = "user_id")
	private String user_id;
	@ParamsField(pName = "token")
	private String token;
	@ParamsField(pName = "url")
	private String url;

	public String getExecute_id() {
		return execute_id;
	}

	public void setExecute_id(String execute_id) {
		this.execute_id = execute_id;
	}

	public String getMoble() {
		return moble;
	}

	public void setMoble(String moble) {
		this.moble = moble;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
