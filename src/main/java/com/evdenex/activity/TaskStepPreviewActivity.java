/*
 * Reuses the step preview of ZhaoTaskStepPreviewActivity and changes only where its topics come
 * from. It sends a POST with the inherited taskId under the monitor_id key, and
 * TopicsRequestCallback, bound to this activity, handles the response.
 */
package com.evdenex.activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 拍广告任务的步骤预览，题目按monitor_id获取
 */
public class TaskStepPreviewActivity extends ZhaoTaskStepPreviewActivity {

	@Override
	protected void loadTopics() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("monitor_id", taskId);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.taskapp.example/task/outdoors/monitor/topics/", params, new TopicsRequestCallback(this));
	}
}
