/*
 * Carries execute_id, region_code, task_id and user_id as strings for the POST to the repeatedly
 * survey detail path; every getter returns exactly what its setter last stored.
 */
package com.evdenex.net.bean;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/task/repeatedly/survey/detail/", id = R.id.params_surver_task_detail)
public class ParamsSurverTaskDetail {
	@ParamsField(pName = "execute_id")
	private String execute_id;
	/**
	 * region_code is free text; no format or length is checked here, and it stays null when unset.
	 */
	@ParamsField(pName = "region_code")
	private String region_code;
	@ParamsField(pName = "task_id")
	private String task_id;
	@ParamsField(pName = "user_id")
	private String user_id;

	public String getExecute_id() {
		return execute_id;
	}

	public void setExecute_id(String execute_id) {
		this.execute_id = execute_id;
	}

	public String getRegion_code() {
		return region_code;
	}

	public void setRegion_code(String region_code) {
		this.region_code = region_code;
	}

	public String getTask_id() {
		return task_id;
	}

	/**
	 * setTask_id replaces any task_id set before.
	 */
	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
