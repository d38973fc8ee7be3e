/*
 * Shows one task's details for applying. Each resume re-fetches the task by id and fills in the
 * name, pay, a time line, an optional fixed address and an HTML description. From this screen the
 * user can open route navigation to the task's coordinates, open HuiGuActivity, or, once storage,
 * camera and audio permissions are granted, open TaskExecuteForApplyActivity. The fields task_id,
 * title and endLL start from the intent or as null, and setValue refills them after each
 * successful response. Until a response arrives, title and endLL stay null.
 */
package com.evdenex.task.preview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.activity.BaseSlidingFinishActivity;
import com.evdenex.activity.HuiGuActivity;
import com.evdenex.activity.TaskExecuteForApplyActivity;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.bean.other.TaskDetailBean;
import com.evdenex.bean.other.TaskDetailDataBean;
import com.evdenex.listener.PermissionsResultListener;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsInspecteTaskPreviewDetail;
import com.evdenex.net.bean.ParamsTaskPreviewDetail;
import com.evdenex.util.MapUriUtil;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;

import java.util.Calendar;

/**
 * Slide-to-finish screen; the same onClick handles the back, view, navigation and open-task
 * controls.
 */
public class TaskDetailsPreviewForApplyActivity extends BaseSlidingFinishActivity implements View.OnClickListener {
	private LinearLayout stateOneLayout, stateTwoLayout, stateThreeLayout, stateFourLayout, stateFiveLayout,
			stateSixLayout;
	private TextView salary, start_time, shenhe_time, time_tip, task_name, execute_address;
	private WebView des_webView;
	private LinearLayout navigation_layout;
	private LinearLayout open_task;
	/**
	 * endLL is the task location from the response; startLL is rebuilt from stored coordinates on
	 * each navigation() call.
	 */
	private LatLonPoint startLL, endLL;
	private SharePref spf;
	/**
	 * title is null until setValue runs, and it is passed to the execute screen as it stands.
	 */
	private String is_located, task_id, title;
	private ImageView time_img, showTaskTip;
	/**
	 * Chooses the request parameter type in query(); 1 and 2 are the only values that lead to a
	 * request.
	 */
	private int task_type;
	private LinearLayout status_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail_preview_apply);
		spf = new SharePref(this);
		initView();
		// The tip image stays hidden unless the stored flag says so; toTaskView() clears the flag
		// and hides the tip.
		if (spf.getIsOpenFristTaskPreView()) {
			showTaskTip.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Querying here rather than in onCreate reloads the details every time the user comes back
		// to this screen.
		query();
	}

	public void initView() {
		((TextView) findViewById(R.id.title)).setText("任务详情");
		task_name = (TextView) findViewById(R.id.task_name);
		Intent it = getIntent();
		// setValue later replaces this id with the one in the response.
		task_id = it.getStringExtra("task_id");
		// A missing extra defaults to 1, the plain task preview request.
		task_type = it.getIntExtra("task_type", 1);
		((RelativeLayout) findViewById(R.id.left_layout)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.right_layout)).setOnClickListener(this);
		open_task = (LinearLayout) findViewById(R.id.open_task);
		open_task.setOnClickListener(this);
		des_webView = (WebView) findViewById(R.id.des_webView);
		ImageView right_img = (ImageView) findViewById(R.id.right_img);
		right_img.setBackgroundResource(R.drawable.look);// 查看
		start_time = (TextView) findViewById(R.id.start_time);
		shenhe_time = (TextView) findViewById(R.id.shenhe_time);
		time_tip = (TextView) findViewById(R.id.time_tip);
		salary = (TextView) findViewById(R.id.salary);
		execute_address = (TextView) findViewById(R.id.execute_address);
		navigation_layout = (LinearLayout) findViewById(R.id.navigation_layout);
		navigation_layout.setOnClickListener(this);
		stateOneLayout = (LinearLayout) findViewById(R.id.state_one_layout);
		stateTwoLayout = (LinearLayout) findViewById(R.id.state_two_layout);
		stateThreeLayout = (LinearLayout) findViewById(R.id.state_three_layout);
		stateFourLayout = (LinearLayout) findViewById(R.id.state_four_layout);
		stateFiveLayout = (LinearLayout) findViewById(R.id.state_five_layout);
		stateSixLayout = (LinearLayout) findViewById(R.id.state_six_layout);
		time_img = (ImageView) findViewById(R.id.time_img);
		status_layout = (LinearLayout) findViewById(R.id.status_layout);
		showTaskTip = (ImageView) findViewById(R.id.showTaskTip);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			// Uses the same slide-out exit as onBackPressed, so both ways of leaving look alike.
			overridePendingTransition(0, R.anim.base_slide_right_out);
			break;
		case R.id.right_layout:
			toTaskView();
			break;
		case R.id.navigation_layout:
			navigation();
			break;
		case R.id.open_task:
			String structOperator = this.getString(R.string.permissions_message);
			String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };
			// Request code 1; the listener either opens the execute screen or shows a toast,
			// depending on the result.
			super.performRequestPermissions(structOperator, permissions, 1, new PermissionsResultListener() {
				@Override
				public void onPermissionGranted() {
					Intent i = new Intent(TaskDetailsPreviewForApplyActivity.this, TaskExecuteForApplyActivity.class);
					i.putExtra("task_id", task_id);
					i.putExtra("title", title);
					// The execute screen always receives the fixed string "1" under this key from
					// here.
					i.putExtra("typeyl", "1");
					i.putExtra("task_type", task_type);
					startActivity(i);
				}

				@Override
				public void onPermissionDenied() {
					Toast.makeText(TaskDetailsPreviewForApplyActivity.this, "拒绝权限将不能执行任务", Toast.LENGTH_LONG).show();
				}
			});
			break;
		}
	}

	private void query() {
		Object inObject = null;
		if (task_type == 1) {
			ParamsTaskPreviewDetail urd = new ParamsTaskPreviewDetail();
			urd.setTask_id(task_id);
			inObject = urd;
		} else if (task_type == 2) {
			ParamsInspecteTaskPreviewDetail urd = new ParamsInspecteTaskPreviewDetail();
			urd.setTask_id(task_id);
			inObject = urd;
		}
		// For a task_type other than 1 or 2 no request is sent and the views keep their layout
		// defaults.
		if (inObject != null) {
			XxHttpClient.obtain(this, "加载中...", inObject, new TypeToken<ResultBean<TaskDetailDataBean>>() {
			}.getType(), new XxHttpClient.HttpCallBack() {

				@Override
				public void onSuccess(String msgString, ResultBean<?> resultBean, int returnCode) {
					setValue(resultBean);
				}

				@Override
				public void onFailure(HttpException error, String msg, int returnCode) {
					PubUtils.popTipOrWarn(TaskDetailsPreviewForApplyActivity.this,
							"查询任务详情发生未知错误，请稍后再试");
				}
			}).send();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setValue(ResultBean<?> resultBean) {
		// The callback receives a wildcard ResultBean, so the cast relies on the type token given
		// to obtain() in query().
		TaskDetailDataBean tmpInstance = (TaskDetailDataBean) resultBean.getData();
		TaskDetailBean taskDetailBean = tmpInstance.getDetail();

		task_name.setText(taskDetailBean.getName());// 任务标题
		task_id = taskDetailBean.getTask_id();
		title = taskDetailBean.getName();

		long start = taskDetailBean.getStart_time();
		long end = taskDetailBean.getEnd_time();

		shenhe_time.setText(taskDetailBean.getAudit_times() + "天");

		Calendar cur = Calendar.getInstance();
		long mil = cur.getTimeInMillis();
		// Both differences are measured from the current time. Example: now=1000, start=2000,
		// end=5000 gives tstart=1000 > 0, so the start time is shown. At now=3000, tstart < 0 but
		// tend > 0, so the end time is shown. At now=6000, tend <= 0 and the end time is shown
		// again.
		long tstart = start - mil;
		long tend = end - mil;
		if (tend <= 0) {
			start_time.setText(PubUtils.transeTime(end));
			time_img.setImageResource(R.drawable.end_time);
			time_tip.setText("结束时间:  ");
		} else {
			if (tstart > 0) {
				time_tip.setText("开始时间:  ");
				start_time.setText(PubUtils.transeTime(start));
				time_img.setImageResource(R.drawable.start_time);
			} else {
				time_tip.setText("结束时间:  ");
				start_time.setText(PubUtils.transeTime(end));
				time_img.setImageResource(R.drawable.end_time);
			}
		}
		salary.setText(taskDetailBean.getSalary());// 赏金
		is_located = taskDetailBean.getIs_located();
		// The navigation row is only ever made visible here; for any value other than "1" it keeps
		// its layout visibility.
		if ("1".equals(is_located)) {
			execute_address.setText(taskDetailBean.getLocation());// 定点地址
			navigation_layout.setVisibility(View.VISIBLE);
		}
		des_webView.getSettings().setJavaScriptEnabled(true);
		// Returning true after loadUrl keeps tapped links inside this WebView instead of handing
		// them to another app.
		des_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		des_webView.setWebChromeClient(new WebChromeClient());
		// The description is HTML text from the response, loaded with no base URL and no history
		// URL.
		des_webView.loadDataWithBaseURL(null, taskDetailBean.getDescript(), "text/html", "UTF-8", null);

		String lat = taskDetailBean.getLocation_lat();
		String lng = taskDetailBean.getLocation_lng();
		// endLL is set only when both strings are non-empty; Double.valueOf throws
		// NumberFormatException on non-numeric text.
		if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
			endLL = new LatLonPoint(Double.valueOf(lat), Double.valueOf(lng));
		}
		// Runs after every successful load, so the state rows are reset on each resume.
		showStateLayout();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	public void navigation() {
		String lat = spf.getLat();
		String lng = spf.getLng();
		// The current position comes from the stored latitude and longitude strings. The toast in
		// the else branch appears when endLL is still null, for example before the first response
		// or when the task has no coordinates.
		startLL = new LatLonPoint(Double.valueOf(lat), Double.valueOf(lng));
		if (null != startLL && null != endLL) {
			// Map apps are tried in a fixed order; the first installed one receives start and end
			// coordinates, and if neither is installed a toast is shown.
			if (PubUtils.isMapExist(this, "com.autonavi.minimap")) {
				MapUriUtil.gaodeMap(this, startLL.getLatitude(), startLL.getLongitude(), endLL.getLatitude(),
						endLL.getLongitude());
			} else if (PubUtils.isMapExist(this, "com.baidu.BaiduMap")) {
				MapUriUtil.baiduMap(this, startLL.getLatitude(), startLL.getLongitude(), endLL.getLatitude(),
						endLL.getLongitude());
			} else {
				Toast.makeText(TaskDetailsPreviewForApplyActivity.this, R.string.hasnot_map, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(TaskDetailsPreviewForApplyActivity.this, R.string.map_bus_loading, Toast.LENGTH_SHORT).show();
		}
	}

	public void toTaskView() {
		// Saving the flag here means onCreate will not show the tip image again.
		spf.saveOpenFirstTaskPreView();
		showTaskTip.setVisibility(View.GONE);
		Intent it = new Intent(TaskDetailsPreviewForApplyActivity.this, HuiGuActivity.class);
		// The title is read from the TextView, so it holds whatever setValue last wrote there.
		it.putExtra("title", task_name.getText().toString());
		it.putExtra("task_id", task_id);
		it.putExtra("task_type", task_type);
		startActivity(it);
	}

	/**
	 * Always hides status_layout and every state row except the second; the response data does not
	 * change which row is shown.
	 */
	public void showStateLayout() {
		status_layout.setVisibility(View.GONE);
		stateOneLayout.setVisibility(View.GONE);
		stateThreeLayout.setVisibility(View.GONE);
		stateFourLayout.setVisibility(View.GONE);
		stateFiveLayout.setVisibility(View.GONE);
		stateSixLayout.setVisibility(View.GONE);
		stateTwoLayout.setVisibility(View.VISIBLE);
	}
}
