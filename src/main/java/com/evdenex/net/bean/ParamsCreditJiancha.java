/*
 * Holds a single moble value for the POST to the public zhima authorized path; the field is tagged
 * by ParamsField and stays null until setMoble is called.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/public/zhima/authorized/", id = R.id.params_credit_jiancha)
public class ParamsCreditJiancha {

	@ParamsField(pName = "moble")
	private String moble;

	public String getMoble() {
		return moble;
	}

	public void setMoble(String moble) {
		this.moble = moble;
	}

}
