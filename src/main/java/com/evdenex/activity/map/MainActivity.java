/*
 * Loads the user's monitor tasks with status "1" and lists each task's name, salary and location.
 * Tapping a row opens TaskDetailsForApplyActivity for that task. The request is built from the
 * saved phone, user id and token and sent through XxHttpClient with a loading message. onSuccess
 * receives the parsed MyTaskDataBean and passes its list to showTasks.
 */
package com.evdenex.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evdenex.R;
import com.evdenex.activity.BaseActivity;
import com.evdenex.activity.TaskDetailsForApplyActivity;
import com.evdenex.bean.other.MyTaskBean;
import com.evdenex.bean.other.MyTaskDataBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsMyMonitorTask;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待执行监测任务的地图。本构建没有地图渲染库，这里用列表代替地图：逐条显示任务名称与执行地点，
 * 点选后打开任务详情。
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		((TextView) findViewById(R.id.title)).setText("任务地图");
		findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SharePref spf = new SharePref(this);
		ParamsMyMonitorTask param = new ParamsMyMonitorTask();
		param.setMoble(spf.getPhone());
		param.setUser_id(spf.getUserId());
		param.setToken(spf.getToken());
		param.setRows("0");
		param.setStart("0");
		param.setStatus("1");
		param.setTask_name("");
		// The TypeToken tells the client to parse the reply as a ResultBean wrapping
		// MyTaskDataBean, which onSuccess casts back.
		XxHttpClient.obtain(this, "加载中...", param, new TypeToken<ResultBean<MyTaskDataBean>>() {
		}.getType(), new XxHttpClient.HttpCallBack() {
			@Override
			public void onSuccess(String result, ResultBean<?> entity, int reqCode) {
				List<MyTaskBean> list = ((MyTaskDataBean) entity.getData()).getList();
				// A null list is shown as an empty one.
				showTasks(list == null ? new ArrayList<MyTaskBean>() : list);
			}

			@Override
			public void onFailure(HttpException error, String msg, int reqCode) {
				// On failure only a tip is shown and no list is set up.
				PubUtils.popTipOrWarn(MainActivity.this, "获取任务失败，请稍后再试");
			}
		}).send();
	}

	private void showTasks(final List<MyTaskBean> tasks) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (MyTaskBean task : tasks) {
			Map<String, String> row = new HashMap<String, String>();
			// Each row fills simple_list_item_2, with "name" in text1 and "location" in text2;
			// name A with salary 5 reads "A  ￥5".
			row.put("name", task.getName() + "  ￥" + task.getSalary());
			row.put("location", "执行地点：" + task.getLocation());
			rows.add(row);
		}
		ListView listView = (ListView) findViewById(R.id.map_task_list);
		listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "location" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		// tasks is final and captured here, so a row's position indexes the same task it shows.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MainActivity.this, TaskDetailsForApplyActivity.class);
				intent.putExtra("task_id", tasks.get(position).getTask_id());
				// Every task opened from this screen is sent with task_type 1.
				intent.putExtra("task_type", 1);
				intent.putExtra("execute_id", tasks.get(position).getExecute_id());
				startActivity(intent);
			}
		});
		// With no tasks, the empty-state text replaces the list.
		if (tasks.isEmpty()) {
			listView.setVisibility(View.GONE);
			findViewById(R.id.map_empty_tv).setVisibility(View.VISIBLE);
		}
	}
}
