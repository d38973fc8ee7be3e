/*
 * Holds a user id and a region code for the POST to the home badge path. Each field is tagged by
 * ParamsField with a parameter name equal to its own name, and both stay null until their setters
 * run.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/home/badge/", id = R.id.params_badge_num)
public class ParamsBadge {

	/**
	 * user_id : user_id region_code : region_code
	 */

	// *用户id
	@ParamsField(pName = "user_id")
	private String user_id;
	// *地区code
	@ParamsField(pName = "region_code")
	private String region_code;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setRegion_code(String region_code) {
		this.region_code = region_code;
	}

	public String getRegion_code() {
		return region_code;
	}
}
