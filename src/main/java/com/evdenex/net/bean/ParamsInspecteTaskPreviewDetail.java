/*
 * Holds one task_id string for the POST to the inspecte preview path; the field is null until
 * setTask_id is called.
 */
package com.evdenex.net.bean;

import com.evdenex.R;
import com.evdenex.net.ParamsField;
import com.evdenex.net.URLMsg;
import com.lidroid.xutils.http.client.HttpRequest;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/task/single/inspecte/preview/", id = R.id.params_inspecte_task_preview_detail)
public class ParamsInspecteTaskPreviewDetail {
	/**
	 * The pName matches the field name.
	 */
	@ParamsField(pName = "task_id")
	private String task_id;

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}
}
