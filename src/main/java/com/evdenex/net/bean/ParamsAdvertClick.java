/*
 * Holds the two parameters, id and type, of one POST request whose method, path and resource id
 * sit in its URLMsg annotation; each field's ParamsField tag names its parameter.
 */
package com.evdenex.net.bean;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/home/ad/click/", id = R.id.params_advert_click)
public class ParamsAdvertClick {
	@ParamsField(pName = "id")
	private String id;
	@ParamsField(pName = "type")
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
