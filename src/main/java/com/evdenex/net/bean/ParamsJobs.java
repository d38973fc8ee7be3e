/*
 * Has no fields; only its URLMsg annotation describes the POST to the user jobs path.
 */
package com.evdenex.net.bean;

import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.net.URLMsg;

@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = "https://service.app.example/user/jobs/", id = R.id.params_jobs)
public class ParamsJobs {
}
