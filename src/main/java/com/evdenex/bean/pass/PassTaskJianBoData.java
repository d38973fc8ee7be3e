/*
 * Holds the two parameters of one POST request, a task id and an isWithPwd flag, both as text; the
 * URLMsg annotation carries the method, path and resource id, and each ParamsField tag pairs a
 * field with its parameter name.
 */
package com.evdenex.bean.pass;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/task/detect/detail/", id = R.id.params_pass_task_jian_bo_data)
public class PassTaskJianBoData {
	@ParamsField(pName = "isWithPwd")
	private String isWithPwd;
	@ParamsField(pName = "task_id")
	private String task_id;

	public String getIsWithPwd() {
		return isWithPwd;
	}

	public void setIsWithPwd(String isWithPwd) {
		this.isWithPwd = isWithPwd;
	}

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}
}
