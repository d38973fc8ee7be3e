/*
 * Holds a banner id and an is_valid value for the POST to the home banner click path. Both are
 * Strings tagged by ParamsField with their own names, and they keep whatever the caller sets, with
 * no checks.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/home/banner/click/", id = R.id.params_banner_click)
public class ParamsBannerClick {

	/**
	 * banner_id : banner_id is_valid : is_valid
	 */

	@ParamsField(pName = "banner_id")
	private String banner_id;
	/**
	 * is_valid is a String, not a boolean, so the caller chooses its text.
	 */
	@ParamsField(pName = "is_valid")
	private String is_valid;

	public String getBanner_id() {
		return banner_id;
	}

	public void setBanner_id(String banner_id) {
		this.banner_id = banner_id;
	}

	public String getIs_valid() {
		return is_valid;
	}

	public void setIs_valid(String is_valid) {
		this.is_valid = is_valid;
	}
}
