package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.URLMsg;

/**
 * 获取调查的任务类型
 */
@URLMsg(path = "https://service.tasks.example/home/survey/tasktypes/", httpMethod = HttpRequest.HttpMethod.GET, id = R.id.params_survey_task_types)
public class ParamsSurveyTaskTypes {
}
