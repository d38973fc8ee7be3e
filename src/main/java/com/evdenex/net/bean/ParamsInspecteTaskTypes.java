/*
 * Has no fields, so the GET to the inspecte task types path carries nothing beyond its URLMsg
 * annotation.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.URLMsg;

@URLMsg(httpMethod = HttpRequest.HttpMethod.GET, path = "https://service.app.example/home/inspecte/tasktypes/", id = R.id.params_inspecte_task_types)
public class ParamsInspecteTaskTypes {
}
