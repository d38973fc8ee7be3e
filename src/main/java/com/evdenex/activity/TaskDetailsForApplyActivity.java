/*
 * Shows one task's details from the server and drives its next step from this screen: applying,
 * abandoning, continuing into execution, reviewing, or uploading collected answers. Every request
 * picks one of two parameter classes by task_type (1 or 2) and sends it through XxHttpClient; any
 * other task_type value sends nothing. onResume calls query, whose success callback hands the
 * result to setValue. setValue fills the views and stores execute_id, task_id, location and apply
 * periods in fields, then rewires the bottom buttons from is_executable, show_status and
 * operate_status. The upload path runs uploadOss, then a Handler message, then taskUpload, which
 * walks answers saved in the local database and posts them as JSON.
 */
package com.evdenex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.bean.database.TaskCidDataBean;
import com.evdenex.bean.database.TaskSaveDataBean;
import com.evdenex.bean.database.TaskSubmitDataBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.bean.other.TaskDetailBean;
import com.evdenex.bean.other.TaskDetailDataBean;
import com.evdenex.bean.taskshow.Data;
import com.evdenex.data.TaskDataUtils;
import com.evdenex.listener.PermissionsResultListener;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsInspecteTaskAbandon;
import com.evdenex.net.bean.ParamsInspecteTaskApply;
import com.evdenex.net.bean.ParamsInspecteTaskDetail;
import com.evdenex.net.bean.ParamsInspecteTaskShow;
import com.evdenex.net.bean.ParamsInspecteTaskUpload;
import com.evdenex.net.bean.ParamsMonitorTaskUpload;
import com.evdenex.net.bean.ParamsTaskAbandon;
import com.evdenex.net.bean.ParamsTaskApply;
import com.evdenex.net.bean.ParamsTaskDetail;
import com.evdenex.net.bean.ParamsTaskShow;
import com.evdenex.util.MapUriUtil;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.util.TaskUtils;
import com.evdenex.view.TimerTextView;
import com.evdenex.view.dialog.ApplyTaskDialog;
import com.evdenex.view.dialog.CommitDialog;
import com.evdenex.view.dialog.CommitShowDialog;
import com.evdenex.view.dialog.NetCommitDialog;
import com.evdenex.view.dialog.TaskFailShowDialog;
import com.evdenex.view.dialog.UploadOSSDialog;
import com.evdenex.view.dialog.UploadResultDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields below are shared state: setValue fills most of them from the detail response, and the
 * click handlers and request builders read them later.
 */
@SuppressLint({ "SetJavaScriptEnabled", "SimpleDateFormat", "HandlerLeak" })
public class TaskDetailsForApplyActivity extends BaseSlidingFinishActivity implements OnClickListener {

	// Shows the server's rejection reason; only show_status 8 makes this visible.
	private TextView fail_content;
	private LinearLayout fail_layout;
	private TextView shenhe_time;
	private LinearLayout status_layout;
	private TextView time_tip;
	private ImageView  time_img;
	// These start from the launching Intent extras and are overwritten with the server's ids on
	// each setValue run, so later apply, abandon and upload requests use the server values.
	private String task_id, execute_id;


	// Six progress views; showStateLayout keeps exactly one of them visible at a time.
	private LinearLayout stateOneLayout;
	private LinearLayout stateTwoLayout;
	private LinearLayout stateThreeLayout;
	private LinearLayout stateFourLayout;
	private LinearLayout stateFiveLayout;
	private LinearLayout stateSixLayout;

	// 1 or 2, read from the Intent with 1 as the default; it selects the parameter class in every
	// request method and is forwarded to the screens this one launches.
	private int task_type;

	// task_name's displayed text is reused as the title extra when the review screen is opened.
	private TextView task_name, start_time, salary, unend_left_tv,
			unend_right_tv,  execute_address, end_tv;

	private SharePref spf;

	// unend_layout holds the left and right button pair and end_layout the single end button;
	// setValue decides which of the two rows is visible.
	private LinearLayout navigation_layout,  unend_left_layout,
			unend_right_layout, unend_layout, end_layout, time_layout;

	// startLL is rebuilt from stored coordinates on each navigation; endLL is set only when the
	// detail response carries both coordinates.
	private LatLonPoint startLL, endLL;
	// Available apply periods from the detail response, handed to ApplyTaskDialog; they stay null
	// until setValue has run.
	private String bExeTimeString, aExeTimeString,cExeTimeString;
	private TimerTextView time_tv ;
	// "1" marks a task with a location: its address and navigation button are shown, and
	// continuing it first needs location services and a server check.
	private String is_located ;
	// Starts as an Intent extra, but setValue replaces it with whether is_executable equals "0"
	// before reading it.
	private Boolean noLocalFlag;
	// Holds the result of TaskUtils.parser for the task-show response; only true lets the continue
	// button reach exec.
	private Boolean distanceFlag=false;

	// First-time hint image; it is shown until the preview button is used, and SharePref remembers
	// that it has been dismissed.
	private ImageView showTaskTip;
	private WebView des_webView;

	// One instance is reused for every upload: the Handler shows it, and taskUpload later sets its
	// state from the server's answer.
	private UploadResultDialog uploadResultDialog;

	// Layout, preferences and the shared result dialog are set up here, while the details
	// themselves load in onResume.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail_apply);
		spf = new SharePref(this);
		uploadResultDialog = new UploadResultDialog();
		initView();
		// The hint shows only while the stored flag says the preview was never opened; toTaskView
		// saves that flag.
		if (spf.getIsOpenFristTaskPreView()){
			showTaskTip.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Details reload on every resume, so coming back from another screen, such as the location
		// settings, refreshes the buttons.
		query();
	}

	public void initView() {
		((TextView) findViewById(R.id.title)).setText("任务详情");
		task_name = (TextView) findViewById(R.id.task_name);

		Intent intent = getIntent();
		// Until the first detail response, these extras are the only source of task_id and
		// task_type, and query depends on them.
		task_id = intent.getStringExtra("task_id");
		noLocalFlag = intent.getBooleanExtra("noLocalFlag",false);
		execute_id = intent.getStringExtra("execute_id");
		task_type = intent.getIntExtra("task_type", 1);

		((RelativeLayout) findViewById(R.id.left_layout)).setOnClickListener(this);

		((RelativeLayout) findViewById(R.id.right_layout)).setOnClickListener(this);

		// The right button starts on this activity's onClick, which applies. setValue replaces
		// that listener for the continue and upload states.
		unend_right_layout = (LinearLayout) findViewById(R.id.unend_right_layout);
		unend_right_layout.setOnClickListener(this);

		fail_layout = (LinearLayout) findViewById(R.id.fail_layout);
		fail_content= (TextView) findViewById(R.id.fail_content);

		des_webView= (WebView) findViewById(R.id.des_webView);

		((ImageView) findViewById(R.id.right_img)).setBackgroundResource(R.drawable.look);

		unend_left_layout = (LinearLayout) findViewById(R.id.unend_left_layout);


		time_layout = (LinearLayout) findViewById(R.id.time_layout);
		time_tv = (TimerTextView) findViewById(R.id.time_tv);

		unend_left_tv = (TextView) findViewById(R.id.unend_left_tv);
		// onClick has no case for this id, so the left button does nothing until setValue attaches
		// an abandon or review listener.
		unend_left_layout.setOnClickListener(this);

		unend_right_tv = (TextView) findViewById(R.id.unend_right_tv);
		end_tv = (TextView) findViewById(R.id.end_tv);
		// onClick has no case for end_tv either; review states attach huiguClick to it instead.
		end_tv.setOnClickListener(this);
		start_time = (TextView) findViewById(R.id.start_time);
		shenhe_time = (TextView) findViewById(R.id.shenhe_time);
		time_tip= (TextView) findViewById(R.id.time_tip);
		salary = (TextView) findViewById(R.id.salary);
		execute_address = (TextView) findViewById(R.id.execute_address);


		unend_layout = (LinearLayout) findViewById(R.id.unend_layout);
		end_layout = (LinearLayout) findViewById(R.id.end_layout);

		navigation_layout = (LinearLayout) findViewById(R.id.navigation_layout);
		navigation_layout.setOnClickListener(this);

		stateOneLayout= (LinearLayout) findViewById(R.id.state_one_layout);
		stateTwoLayout= (LinearLayout) findViewById(R.id.state_two_layout);
		stateThreeLayout= (LinearLayout) findViewById(R.id.state_three_layout);
		stateFourLayout= (LinearLayout) findViewById(R.id.state_four_layout);
		stateFiveLayout= (LinearLayout) findViewById(R.id.state_five_layout);
		stateSixLayout= (LinearLayout) findViewById(R.id.state_six_layout);

		time_img= (ImageView) findViewById(R.id.time_img);
		status_layout=(LinearLayout) findViewById(R.id.status_layout);
		showTaskTip= (ImageView) findViewById(R.id.showTaskTip);
	}

	@Override
	public void onClick(View v) {
		// Handles the header back and preview buttons, navigation and the default apply action.
		// The left bottom button and end_tv ids fall through to default.
		switch (v.getId()) {
			case R.id.left_layout:
				finish();
				overridePendingTransition(0, R.anim.base_slide_right_out);
				break;
			case R.id.navigation_layout:
				navigation();
				break;
			case R.id.right_layout:
				toTaskView();
				break;
			case R.id.unend_right_layout:

				// Applying needs a logged-in user. With no stored user id, the login screen opens
				// and nothing is applied.
				if (TextUtils.isEmpty(spf.getUserId())) {
					Intent intent = new Intent(this, LoginActivity.class);
					EvdenexApplication.getInstance().setActivity(null);
					startActivity(intent);
					PubUtils.popTipOrWarn(this, "请先登录");
					return;
				}

				// The dialog offers the three periods from the last detail response and passes the
				// chosen periods and reason to apply.
				new ApplyTaskDialog(this, aExeTimeString,bExeTimeString,cExeTimeString,
						new ApplyTaskDialog.CommitListener() {
							@Override
							public void commit(String periods, String reason) {
								apply(periods, reason);
							}
						}).showDialog();

				break;

			default:
				break;
		}
	}

	// Only the confirmation dialog's commit callback sends the abandon request, so cancelling the
	// dialog changes nothing.
	public void abandon() {

		CommitDialog commitDialog = new CommitDialog();
		commitDialog.setCommitListener(new CommitDialog.commitListener() {
			@Override
			public void commit() {
				abandonCommit();
			}
		});
		commitDialog.showDialog(this, "提示", "是否放弃该任务?");

	}

	// Abandons by execute_id, which setValue took from the server. The data string decides the
	// outcome: "success" closes the screen, "fail" only shows a message, and any other value does
	// nothing.
	private void abandonCommit() {
		Object params = null;
		if(task_type == 1){
			ParamsTaskAbandon ptAbandon = new ParamsTaskAbandon();
			ptAbandon.setMoble(spf.getPhone());
			ptAbandon.setToken(spf.getToken());
			ptAbandon.setExecute_id(execute_id);
			params = ptAbandon;
		}else if(task_type == 2) {
			ParamsInspecteTaskAbandon iptAbandon = new ParamsInspecteTaskAbandon();
			iptAbandon.setMoble(spf.getPhone());
			iptAbandon.setToken(spf.getToken());
			iptAbandon.setExecute_id(execute_id);
			params = iptAbandon;
		}

		if(params != null){
			// The TypeToken makes XxHttpClient parse data as a String, which is what the cast in
			// onSuccess relies on.
			XxHttpClient.obtain(this, "取消任务...", params, new TypeToken<ResultBean<String>>(){}.getType(),
					new XxHttpClient.HttpCallBack() {

						@Override
						public void onSuccess(String responseInfo, ResultBean<?> resultBean, int stateCode) {

							String state = (String) resultBean.getData();
							if ("success".equals(state)) {
								PubUtils.popTipOrWarn(
										TaskDetailsForApplyActivity.this,"放弃任务成功" 	);
								finish();
							} else if ("fail".equals(state)) {
								PubUtils.popTipOrWarn(
										TaskDetailsForApplyActivity.this,"放弃任务失败");
							}

						}

						@Override
						public void onFailure(HttpException e, String msg, int code) {
							PubUtils.popTipOrWarn(TaskDetailsForApplyActivity.this,"放弃任务发生未知错误，请稍后再试");
						}
					}).send();
		}
	}


	// Sends the stored user id, task_id and stored city code; a successful response goes straight
	// to setValue with no state check.
	private void query() {
		Object params = null;
		if(task_type == 1){
			ParamsTaskDetail taskDetail = new ParamsTaskDetail();
			taskDetail.setUser_id(spf.getUserId());
			taskDetail.setTask_id(task_id);
			taskDetail.setRegion_code(spf.getCityCode());
			params = taskDetail;
		}else if(task_type == 2) {
			ParamsInspecteTaskDetail iptDetail = new ParamsInspecteTaskDetail();
			iptDetail.setUser_id(spf.getUserId());
			iptDetail.setTask_id(task_id);
			iptDetail.setRegion_code(spf.getCityCode());
			params = iptDetail;
		}

		if(params != null){
			XxHttpClient.obtain(this, "加载中...", params, new TypeToken<ResultBean<TaskDetailDataBean>>(){}.getType(),
					new XxHttpClient.HttpCallBack() {

				@Override
				public void onSuccess(String responseInfo, ResultBean<?> resultBean, int stateCode) {

					setValue(resultBean);
				}

				@Override
				public void onFailure(HttpException e, String msg, int code) {
					PubUtils.popTipOrWarn(TaskDetailsForApplyActivity.this,"查询任务详情发生未知错误，请稍后再试");
				}
			}).send();
		}
	}


	/**
	 * 填充任务详情，并按 is_executable、show_status、operate_status 切换底部按钮与状态视图
	 */
	private void setValue(ResultBean<?> resultBean) {
		// Casts data to TaskDetailDataBean, matching the TypeToken that query passed.
		TaskDetailBean taskDetailSet = ((TaskDetailDataBean) resultBean
				.getData()).getDetail();

		task_name.setText(taskDetailSet.getName());
		// The server's ids replace the Intent values, so apply, abandon, upload and the launched
		// screens all use them.
		execute_id=taskDetailSet.getExecute_id();
		task_id=taskDetailSet.getTask_id();
		long merge_time_stamp = taskDetailSet.getStart_time();
		long endTime_stamp = taskDetailSet.getEnd_time();
		shenhe_time.setText(taskDetailSet.getAudit_times()+"天");
		long currStamp = Calendar.getInstance().getTimeInMillis();
		long startDiffCurr = merge_time_stamp - currStamp ;
		long endDiffCurr = endTime_stamp - currStamp ;

		// Picks which timestamp to show. An ended task shows its end time, a task not yet started
		// shows its start, and a running one shows its end. Example: start in 2 hours and end in 5
		// gives endDiffCurr > 0 and startDiffCurr > 0, so the start time is shown; a start 1 hour
		// ago gives the end time.
		if(endDiffCurr <= 0){
			start_time.setText(PubUtils.transeTime(endTime_stamp));
			time_img.setImageResource(R.drawable.end_time);
			time_tip.setText("结束时间:  ");
		}else if(startDiffCurr > 0 ){
			time_tip.setText("开始时间:  ");
			start_time.setText(PubUtils.transeTime(merge_time_stamp));
			time_img.setImageResource(R.drawable.start_time);
		}else if(startDiffCurr <= 0){
			time_tip.setText("结束时间:  ");
			start_time.setText(PubUtils.transeTime(endTime_stamp));
			time_img.setImageResource(R.drawable.end_time);
		}

		salary.setText(taskDetailSet.getSalary());
		is_located = taskDetailSet.getIs_located();
		// Only located tasks show the address and navigation button; for others, navigation_layout
		// keeps the visibility set by the layout.
		if("1".equals(is_located)){
			execute_address.setText(taskDetailSet.getLocation());
			navigation_layout.setVisibility(View.VISIBLE);
		}

		// The description is HTML rendered with JavaScript enabled, and this activity is exposed
		// to the page as "App" so the page can call resize.
		des_webView.setVisibility(View.VISIBLE);
		des_webView.addJavascriptInterface(this, "App");
		des_webView.getSettings().setJavaScriptEnabled(true);
		des_webView.setWebViewClient(new WebViewClient() {

			// Every link the page tries to follow is handed to an external viewer. Returning true
			// keeps the WebView on the description, and a missing handler is only logged.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Once loading finishes, the page reports its body height through App.resize, so
				// the WebView can be sized to its content.
				des_webView
						.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");

			}
		});
		des_webView.setWebChromeClient(new WebChromeClient());
		des_webView.loadDataWithBaseURL(null, taskDetailSet.getDescript(), "text/html", "UTF-8", null);

		aExeTimeString=taskDetailSet.getAvaliable_period_a();
		bExeTimeString=taskDetailSet.getAvaliable_period_b();
		cExeTimeString=taskDetailSet.getAvaliable_period_c();

		String location_lat = taskDetailSet.getLocation_lat();
		String location_lng = taskDetailSet.getLocation_lng();

		// When either coordinate is empty, endLL keeps its previous value (null at first), and
		// navigation then shows its loading message.
		if (!TextUtils.isEmpty(location_lat) && !TextUtils.isEmpty(location_lng)) {
			endLL = new LatLonPoint(Double.valueOf(location_lat), Double.valueOf(location_lng));
		}

		String is_executable = taskDetailSet.getIs_executable();
		String show_status = taskDetailSet.getShow_status();
		String operate_status = taskDetailSet.getOperate_status();

		// is_executable "0" forces the greyed, disabled end button whatever show_status says.
		noLocalFlag=taskDetailSet.getIs_executable().equals("0") ? true : false;
		if (noLocalFlag) {

			// The visible-then-gone pairs leave only end_layout showing, with the disabled greyed
			// button.
			status_layout.setVisibility(View.GONE);
			unend_layout.setVisibility(View.VISIBLE);
			end_layout.setVisibility(View.GONE);
			unend_layout.setVisibility(View.GONE);
			end_layout.setVisibility(View.VISIBLE);
			end_tv.setText("已被抢光");
			end_tv.setBackgroundColor(Color.parseColor("#cccccc"));
			end_tv.setEnabled(false);

		}else {

			// Only here do show_status and operate_status matter. show_status picks the branch
			// and, where checked, operate_status picks the buttons inside it. Pairs not listed
			// leave the views as they were.
			if ("1".equals(is_executable)) {
				if ("0".equals(show_status)) {
					status_layout.setVisibility(View.GONE);
					unend_layout.setVisibility(View.VISIBLE);
					end_layout.setVisibility(View.GONE);
					unend_layout.setVisibility(View.GONE);
					end_layout.setVisibility(View.VISIBLE);
					end_tv.setText("已被抢光");
					end_tv.setBackgroundColor(Color.parseColor("#cccccc"));
					end_tv.setEnabled(false);


				} else if ("-1".equals(show_status)) {
					// -1 means not applied yet. The right button reads apply and keeps this
					// activity's onClick, which opens ApplyTaskDialog.
					status_layout.setVisibility(View.GONE);
					unend_layout.setVisibility(View.VISIBLE);
					unend_right_tv.setText("申请");
					unend_right_tv.setBackgroundColor(Color
							.parseColor("#44a8ee"));
					unend_right_layout.setEnabled(true);

				} else if ("1".equals(show_status)) {
					status_layout.setVisibility(View.GONE);
					if ("1".equals(operate_status)) {
						end_layout.setVisibility(View.VISIBLE);
						unend_layout.setVisibility(View.GONE);
						end_tv.setText("回顾任务");
						end_layout.setBackgroundColor(Color
								.parseColor("#44a8ee"));
						end_tv.setOnClickListener(huiguClick);

						showStateLayout(5);

					}
				} else if ("2".equals(show_status)) {
					status_layout.setVisibility(View.GONE);
					if ("2".equals(operate_status)) {
						end_layout.setVisibility(View.VISIBLE);
						unend_layout.setVisibility(View.GONE);
						end_tv.setText("回顾任务");
						end_layout.setBackgroundColor(Color
								.parseColor("#44a8ee"));
						end_tv.setOnClickListener(huiguClick);

						showStateLayout(4);
					}
				} else if ("3".equals(show_status)) {
					// 3 with operate 3: the task is applied for and waiting. Apply is disabled and
					// the left button abandons.
					status_layout.setVisibility(View.GONE);
					if ("3".equals(operate_status)) {
						unend_layout.setVisibility(View.VISIBLE);
						unend_left_tv.setText("放弃");
						unend_right_tv.setText("已经申请");
						unend_right_layout.setBackgroundColor(Color.parseColor("#cccccc"));
						unend_left_layout.setVisibility(View.VISIBLE);
						unend_layout.setVisibility(View.VISIBLE);
						unend_right_layout.setEnabled(false);
						unend_left_layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								abandon();
							}
						});
					}
				} else if ("4".equals(show_status)) {
					// 4: the task is assigned. Operate 4 waits for the start with a countdown and
					// no active right button; operate 5 lets the user continue into execution.
					status_layout.setVisibility(View.GONE);
					unend_layout.setVisibility(View.VISIBLE);
					unend_left_layout.setVisibility(View.VISIBLE);
					end_layout.setVisibility(View.GONE);
					if ("4".equals(operate_status)) {
						unend_left_tv.setText("放弃");
						unend_right_tv.setText("即将开始");
						unend_right_layout.setBackgroundColor(Color.parseColor("#cccccc"));
						unend_right_layout.setEnabled(false);
						unend_left_layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								abandon();
							}
						});

						showStateLayout(1);
						time_layout.setVisibility(View.VISIBLE);
						// A running countdown is stopped before new times are set, because
						// setValue runs again on every resume.
						if (time_tv.isRun()){
							time_tv.stopRun();
						}
						// PubUtils.tranTimeArray turns time_left into the array that TimerTextView
						// counts down from.
						time_tv.setTimes(PubUtils.tranTimeArray(taskDetailSet.getTime_left()));
						time_tv.beginRun();

					} else if ("5".equals(operate_status)) {
						unend_left_tv.setText("放弃");
						unend_right_tv.setText("继续任务");

						time_layout.setVisibility(View.VISIBLE);
						if (time_tv.isRun()){
							time_tv.stopRun();
						}
						time_tv.setTimes(PubUtils.tranTimeArray(taskDetailSet.getTime_left()));
						time_tv.beginRun();
						unend_right_tv.setBackgroundColor(Color
								.parseColor("#44a8ee"));
						unend_right_layout.setEnabled(true);
						unend_left_layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								abandon();
							}
						});
						// Continue replaces the apply listener. A located task needs location
						// services, then a connection and a stored city code, then a server answer
						// judged by TaskUtils.parser. Unlocated tasks go straight to exec.
						unend_right_layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if ("1".equals(is_located)) {

									if (!PubUtils.isOPen(TaskDetailsForApplyActivity.this)){
										PubUtils.popTipOrWarn(TaskDetailsForApplyActivity.this,"大侠，必须开启定位服务才能继续任务哦");
										Intent locationIntent =  new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
										// The settings screen opens for result with request code
										// 2; coming back triggers onResume, which reloads the
										// details.
										startActivityForResult(locationIntent ,2);
									}else if (PubUtils.getConnectedType(TaskDetailsForApplyActivity.this) != -1 && !TextUtils.isEmpty(spf.getCityCode())) {
										Object params  = null;
										if (task_type == 1) {
											ParamsTaskShow taskShow = new ParamsTaskShow();
											taskShow.setTask_id(task_id);
											params = taskShow;
										} else if (task_type == 2) {
											ParamsInspecteTaskShow iptShow = new ParamsInspecteTaskShow();
											iptShow.setTask_id(task_id);
											params = iptShow;
										}

										if(params != null){
											// The response is parsed as Data; only a true result
											// from TaskUtils.parser starts execution.
											XxHttpClient.obtain(TaskDetailsForApplyActivity.this, "加载中...", params, new TypeToken<ResultBean<Data>>(){}.getType(),
													new XxHttpClient.HttpCallBack() {

														@Override
														public void onSuccess(String responseInfo, ResultBean<?> resultBean, int stateCode) {

															distanceFlag =new TaskUtils(TaskDetailsForApplyActivity.this).parser(resultBean);

															if (distanceFlag){
																exec(taskDetailSet);

															}
														}

														@Override
														public void onFailure(HttpException e, String msg, int code) {
															PubUtils.popTipOrWarn(TaskDetailsForApplyActivity.this,"");
														}
													}).send();

										}

									}else {
										// With no connection or no city code, the dialog explains
										// the failure. Its confirm opens the feedback screen with
										// custom UI strings, the user's avatar, and extra info
										// holding the current time and a visit path.
										NetCommitDialog commitDialog=new NetCommitDialog();
										commitDialog.showDialog(TaskDetailsForApplyActivity.this,"提示","定位失败，无法为您提供服务。\n1、请检查网络连接是否正常\n2、请检查定位服务是否可用");
										commitDialog.setNetcommitListener(new NetCommitDialog.netcommitListener() {
											@Override
											public void commit() {

												SharePref shareP = new SharePref(TaskDetailsForApplyActivity.this);

												Map map = new HashMap();
												map.put("enableAudio", "1");
												map.put("hideLoginSuccess", "true");
												map.put("profileTitle", "手机号");
												map.put("profilePlaceholder", "请填写手机号");
												map.put("profileUpdateTitle", "手机号");
												map.put("profileUpdateDesc", "请填写手机号方便我们帮助您解决问题");
												map.put("profileUpdatePlaceholder", "请填写手机号");
												map.put("avatar", shareP.getUserImg());

												JSONObject extInfoObject = new JSONObject();
												try {
													extInfoObject.put("loginTime", new Date());
													extInfoObject.put("visitPath", "反馈");
												} catch (JSONException e) {
													e.printStackTrace();
												}
												FeedbackAPI.setUICustomInfo(map);
												FeedbackAPI.setAppExtInfo(extInfoObject);
												FeedbackAPI.openFeedbackActivity();
											}
										});

									}

								} else {
									exec(taskDetailSet);
								}


							}
						});

						// Operate 4 and 5 both show the second progress view.
						showStateLayout(1);
					}
				} else if ("5".equals(show_status)){
					// 5 with operate 7: answers are collected. The right button uploads through
					// uploadOss, the left one abandons, and the third progress view is shown.
					status_layout.setVisibility(View.GONE);
					unend_layout.setVisibility(View.VISIBLE);
					unend_left_layout.setVisibility(View.VISIBLE);
					end_layout.setVisibility(View.GONE);

					if ("7".equals(operate_status)){
						unend_left_tv.setText("放弃");
						unend_right_tv.setText("立即上传");

						time_layout.setVisibility(View.VISIBLE);
						if (time_tv.isRun()){
							time_tv.stopRun();
						}
						time_tv.setTimes(PubUtils.tranTimeArray(taskDetailSet.getTime_left()));
						time_tv.beginRun();
						unend_right_tv.setBackgroundColor(Color
								.parseColor("#44a8ee"));

						unend_right_layout.setEnabled(true);
						unend_left_layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								abandon();
							}
						});

						unend_right_layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								uploadOss();
							}
						});

						showStateLayout(2);
					}
				}
				else if ("6".equals(show_status)) {
					// 6 shows the fourth progress view whatever operate_status is; operate 8 also
					// swaps in the review button.
					status_layout.setVisibility(View.GONE);
					unend_layout.setVisibility(View.VISIBLE);
					end_layout.setVisibility(View.GONE);

					if ("8".equals(operate_status)) {
						unend_layout.setVisibility(View.GONE);
						end_layout.setVisibility(View.VISIBLE);
						end_tv.setText("回顾任务");
						end_layout.setBackgroundColor(Color
								.parseColor("#44a8ee"));
						end_tv.setOnClickListener(huiguClick);

					}

					showStateLayout(3);

				} else if ("7".equals(show_status)) {
					// 7 and 9 behave the same. Operate 1 greys out the end button, and operate 6
					// offers a repeat apply through the right button's current listener.
					unend_layout.setVisibility(View.VISIBLE);
					end_layout.setVisibility(View.GONE);
					status_layout.setVisibility(View.GONE);
					if ("1".equals(operate_status)) {

						end_layout.setVisibility(View.VISIBLE);
						unend_layout.setVisibility(View.GONE);
						end_tv.setText("已被抢光");
						end_layout.setBackgroundColor(Color.parseColor("#cccccc"));
						end_tv.setEnabled(false);

					}
					else if ("6".equals(operate_status)) {
						unend_layout.setVisibility(View.VISIBLE);
						end_layout.setVisibility(View.GONE);
						unend_right_tv.setText("再次申请");
						unend_right_tv.setBackgroundColor(Color
								.parseColor("#44a8ee"));
						unend_right_layout.setEnabled(true);

					}
				} else if ("8".equals(show_status)) {
					// 8 shows the rejection reason with the sixth progress view. Operate 1 offers
					// review only; operate 6 puts review on the left button and a repeat apply on
					// the right.
					unend_layout.setVisibility(View.VISIBLE);
					end_layout.setVisibility(View.GONE);
					status_layout.setVisibility(View.GONE);

					if ("1".equals(operate_status)) {

						end_layout.setVisibility(View.VISIBLE);
						unend_layout.setVisibility(View.GONE);
						end_tv.setText("回顾任务");
						end_layout.setBackgroundColor(Color
								.parseColor("#44a8ee"));
						end_tv.setOnClickListener(huiguClick);

					}
					else if ("6".equals(operate_status)) {
						unend_layout.setVisibility(View.VISIBLE);
						unend_left_tv.setText(" 回顾");
						unend_right_tv.setText("再次申请");
						unend_right_layout.setBackgroundColor(Color
								.parseColor("#44a8ee"));
						unend_left_layout.setVisibility(View.VISIBLE);
						unend_layout.setVisibility(View.VISIBLE);
						unend_left_layout.setOnClickListener(huiguClick);
					}

					showStateLayout(5);
					fail_layout.setVisibility(View.VISIBLE);
					fail_content.setText(taskDetailSet.getReject_reason());


				} else if ("9".equals(show_status)) {
					unend_layout.setVisibility(View.VISIBLE);
					end_layout.setVisibility(View.GONE);
					status_layout.setVisibility(View.GONE);
					if ("1".equals(operate_status)) {

						end_layout.setVisibility(View.VISIBLE);
						unend_layout.setVisibility(View.GONE);
						end_tv.setText("已被抢光");
						end_layout.setBackgroundColor(Color.parseColor("#cccccc"));
						end_tv.setEnabled(false);

					}
					else if ("6".equals(operate_status)) {
						unend_layout.setVisibility(View.VISIBLE);
						end_layout.setVisibility(View.GONE);
						unend_right_tv.setText("再次申请");
						unend_right_tv.setBackgroundColor(Color
								.parseColor("#44a8ee"));
						unend_right_layout.setEnabled(true);

					}

				} else if ("10".equals(show_status)) {
					// 10 always greys out and disables the end button, with no operate_status
					// check.
					status_layout.setVisibility(View.GONE);
					end_layout.setVisibility(View.VISIBLE);
					unend_layout.setVisibility(View.GONE);
					end_tv.setText("已被抢光");
					end_layout.setBackgroundColor(Color.parseColor("#cccccc"));
					end_tv.setEnabled(false);

				}

			} else {
				// An is_executable value that is neither "0" nor "1" gets the same greyed,
				// disabled end button.
				status_layout.setVisibility(View.GONE);
				unend_layout.setVisibility(View.VISIBLE);
				end_layout.setVisibility(View.GONE);
				unend_layout.setVisibility(View.GONE);
				end_layout.setVisibility(View.VISIBLE);
				end_tv.setText("已被抢光");
				end_tv.setBackgroundColor(Color.parseColor("#cccccc"));
				end_tv.setEnabled(false);
			}
		}

	}
	

	// Execution needs storage, camera and audio permissions. Once they are granted, the execution
	// screen opens with the task's name, ids and type, and this screen closes; a denial only shows
	// a toast.
	public void exec(TaskDetailBean taskDetailSet) {
		performRequestPermissions(getString(R.string.permissions_message), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1, new PermissionsResultListener() {
			@Override
			public void onPermissionGranted() {


				Intent intent = new Intent(TaskDetailsForApplyActivity.this,
						TaskExecuteForApplyActivity.class);
				intent.putExtra("title", taskDetailSet.getName());
				intent.putExtra("task_id", taskDetailSet.getTask_id());
				intent.putExtra("execute_id",taskDetailSet.getExecute_id());
				intent.putExtra("task_type", task_type);
				startActivity(intent);
				finish();

			}

			@Override
			public void onPermissionDenied() {
				Toast.makeText(TaskDetailsForApplyActivity.this, "拒绝权限将不能执行任务", Toast.LENGTH_LONG).show();
			}
		});

	}


	// Uses the same slide-out animation as the header back button.
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	// Sends the chosen periods and reason with the stored phone, token and user id. On "success",
	// a dialog explains that the task must still be assigned, and its confirm closes the screen;
	// on "fail", only a message is shown.
	private void apply(String periods, String reason) {

		Object params  = null;
		if (task_type == 1) {
			ParamsTaskApply ptApply = new ParamsTaskApply();
			ptApply.setMoble(spf.getPhone());
			ptApply.setToken(spf.getToken());
			ptApply.setTask_id(task_id);
			ptApply.setUser_id(spf.getUserId());
			ptApply.setApply_period(periods);
			ptApply.setApply_reason(reason);
			params = ptApply;
		} else if (task_type == 2) {
			ParamsInspecteTaskApply iptApply = new ParamsInspecteTaskApply();
			iptApply.setMoble(spf.getPhone());
			iptApply.setToken(spf.getToken());
			iptApply.setTask_id(task_id);
			iptApply.setUser_id(spf.getUserId());
			iptApply.setApply_period(periods);
			iptApply.setApply_reason(reason);
			params = iptApply;
		}

		if(params != null){
			XxHttpClient.obtain(this, "申请中...", params, new TypeToken<ResultBean<String>>(){}.getType(),
					new XxHttpClient.HttpCallBack() {

						@Override
						public void onSuccess(String responseInfo, ResultBean<?> resultBean, int stateCode) {

							String state = (String) resultBean.getData();
							if ("success".equals(state)) {

								CommitDialog commitDialog=new CommitDialog();
								commitDialog.showDialog(TaskDetailsForApplyActivity.this,"请注意以下提示","正在等待系统指派，当任务出现在“我的-我的监测-待执行”才算申请成功，方可执行！");
								commitDialog.setCommitListener(new CommitDialog.commitListener() {
									@Override
									public void commit() {
										finish();
									}
								});

							} else if ("fail".equals(state)) {
								PubUtils.popTipOrWarn(TaskDetailsForApplyActivity.this, "您的申请提交失败");
							}
						}

						@Override
						public void onFailure(HttpException e, String msg, int code) {
							PubUtils.popTipOrWarn(TaskDetailsForApplyActivity.this, "任务申请发生未知错误，请稍后再试");
						}
					}).send();
		}
	}

	// The start point comes from stored coordinates, and endLL must already be set by the detail
	// response. The first installed map app of two, checked in order, gets the route; with neither
	// installed, a toast says so, and without endLL a loading message is shown.
	public void navigation() {
		startLL = new LatLonPoint(Double.valueOf(spf.getLat()), Double
				.valueOf(spf.getLng()));
		if (startLL != null && endLL != null) {
			if (PubUtils.isMapExist(this, "com.autonavi.minimap"))
				MapUriUtil.gaodeMap(this, startLL.getLatitude(), startLL.getLongitude(), endLL.getLatitude(), endLL.getLongitude());
			else if (PubUtils.isMapExist(this, "com.baidu.BaiduMap"))
				MapUriUtil.baiduMap(this, startLL.getLatitude(), startLL.getLongitude(), endLL.getLatitude(), endLL.getLongitude());
			else
				Toast.makeText(this, R.string.hasnot_map, Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(this, R.string.map_bus_loading, Toast.LENGTH_SHORT).show();
	}

	// Opens the review screen for the current task including execute_id; toTaskView opens the same
	// screen without it.
	private OnClickListener huiguClick= new OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(TaskDetailsForApplyActivity.this,
					HuiGuActivity.class);
			intent.putExtra("title", task_name.getText().toString());
			intent.putExtra("task_id", task_id);
			intent.putExtra("execute_id", execute_id);
			intent.putExtra("task_type", task_type);
			startActivity(intent);
		}
	};

	// Saves that the preview was opened, so the hint stays hidden on later visits.
	public void toTaskView(){
		spf.saveOpenFirstTaskPreView();
		showTaskTip.setVisibility(View.GONE);
		Intent intent = new Intent(TaskDetailsForApplyActivity.this,
				HuiGuActivity.class);
		intent.putExtra("title", task_name.getText().toString());
		intent.putExtra("task_id", task_id);
		intent.putExtra("task_type", task_type);
		startActivity(intent);
	}

	// Uploads the files for task_id through UploadOSSDialog. Success posts message 1 and failure
	// message 2 to handler after closing the dialog; cancel only shows a tip.
	private void uploadOss(){
		new UploadOSSDialog(this, task_id, true, new UploadOSSDialog.UploadResult() {
			@Override
			public void OnSuccess(UploadOSSDialog dialog) {
				dialog.close();
				Message message=new Message();
				message.what=1;
				handler.sendMessage(message);
			}

			@Override
			public void OnFailure(UploadOSSDialog dialog) {
				dialog.close();
				Message message=new Message();
				message.what=2;
				handler.sendMessage(message);
			}

			@Override
			public void OnCancel(UploadOSSDialog dialog) {
				PubUtils.popTipOrWarn(TaskDetailsForApplyActivity.this,"任务上传取消");
				dialog.close();
			}
		});
	}

	// what 1 shows the result dialog and then submits answers with taskUpload, whose response sets
	// the dialog state; a result other than -1 closes both the dialog and the screen. what 2 shows
	// a network failure dialog whose confirm does nothing else.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					uploadResultDialog.showDialog(TaskDetailsForApplyActivity.this, 1, new UploadResultDialog.UploadResult() {
						@Override
						public void result(int result) {
							if (result != -1) {
								uploadResultDialog.close();
								finish();
							} else {
								uploadResultDialog.close();
							}
						}
					});
					taskUpload();
					break;
				case 2:
					CommitShowDialog commitShowDialog = new CommitShowDialog();
					commitShowDialog.showDialog(TaskDetailsForApplyActivity.this, "上传失败", "您的网络不太好导致上传失败，请等待网络稳定后再次上传。");
					commitShowDialog.setCommitListener(new CommitShowDialog.commitListener() {
						@Override
						public void commit() {
						}
					});

					break;


			}
		}


	};
	// Builds the answer list from the saved rows in chain order and posts it with the stored
	// phone, token and execute_id.
	private void taskUpload() {

		List<TaskSubmitDataBean> taskSubmitDataList = new ArrayList<TaskSubmitDataBean>();
		Gson gson = new Gson();

		// 从 sort=0 的题目开始，依 skipto（为空时取下一个 sort）串起已保存的答案，"-3" 表示结束
		List<TaskSaveDataBean> tasks = null, tasks1 = null;
		int sort = 0;
		String skipto = "";
		if (tasks == null || tasks.size() == 0) {
			tasks = TaskDataUtils.findAllTaskSaveBeanUtil(this,
					Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("sort", "=", 0));
			if (tasks != null && tasks.size() > 0) {
				// sort and skipto come from the first sort-0 row. If no such row exists, skipto
				// stays empty and the walk starts by looking up sort 1.
				sort = Integer.valueOf(tasks.get(0).getSort());
				skipto = tasks.get(0).getSkipto();
			}
		}

		if (skipto != null) {
			// Example: the sort-0 row has skipto "c5", so the row with cid c5 is fetched next. If
			// that row's skipto is empty, the row with the sort after its own comes next. A lookup
			// that finds nothing, or a skipto of "-3", ends the walk.
			while (!skipto.equals("-3")) {

			tasks1 = new ArrayList<TaskSaveDataBean>();

			if (!TextUtils.isEmpty(skipto)) {
				if (TaskDataUtils.findAllTaskSaveBeanUtil(this,
						Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", skipto)) != null) {
					tasks1 = TaskDataUtils.findAllTaskSaveBeanUtil(this,
							Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", skipto));
				}


			} else {
				if (TaskDataUtils.findAllTaskSaveBeanUtil(this,
						Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("sort", "=", ++sort)) != null) {
					tasks1 = TaskDataUtils.findAllTaskSaveBeanUtil(this,
							Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("sort", "=", sort));
				}

			}

			if (tasks1 != null && tasks1.size() > 0) {
				// Every matched row joins the submission, but only the first row of each lookup
				// decides the next step.
				tasks.addAll(tasks1);
				sort = Integer.valueOf(tasks1.get(0).getSort());
				skipto = tasks1.get(0).getSkipto();
			} else {
				// A step that finds nothing ends the walk, so a gap in sort numbers or a dangling
				// cid stops collection there.
				skipto = "-3";
			}

			}
		}

		if (tasks != null && tasks.size() > 0) {
			// Each saved row becomes one entry chosen by its type. Photo and video send a URL
			// built from the stored file name, or an empty value when there is none, and video
			// uses the row id as option_id. Every other type, check included, sends the stored
			// answer and option id.
			for (int i = 0, j = tasks.size(); i < j; i++) {
				if(!"photo".equals(tasks.get(i).getType()) && !"video".equals(tasks.get(i).getType())&&
						!"check".equals(tasks.get(i).getType() )){
					TaskSubmitDataBean tsdBean = new TaskSubmitDataBean();
					TaskSaveDataBean tbBean = tasks.get(i);
					tsdBean.setTopic_id(tbBean.getTopic_id());

					tsdBean.setValue(tbBean.getAnswer());
					tsdBean.setOption_id(tbBean.getOption_id());
					tsdBean.setField_type(tbBean.getType());
					tsdBean.setTask_id(tbBean.getTask_id());
					taskSubmitDataList.add(tsdBean);

				}



				if ("video".equals(tasks.get(i).getType())) {
					TaskSubmitDataBean tsd = new TaskSubmitDataBean();
					TaskSaveDataBean tb = tasks.get(i);
					tsd.setTopic_id(tb.getTopic_id());
					if (!TextUtils.isEmpty(tasks.get(i).getFilename())) {
						tsd.setValue("http://img.app-assets.example/answer/" + tb.getFilename());
					} else {
						tsd.setValue("");
					}
					tsd.setOption_id(tb.getId() + "");
					tsd.setField_type(tb.getType());
					tsd.setTask_id(tb.getTask_id());
					taskSubmitDataList.add(tsd);
				}
				if ("check".equals(tasks.get(i).getType())) {
					TaskSaveDataBean tbBean = tasks.get(i);
					TaskSubmitDataBean tsdBean = new TaskSubmitDataBean();
					tsdBean.setTopic_id(tbBean.getTopic_id());
					tsdBean.setValue(tbBean.getAnswer());
					tsdBean.setOption_id(tbBean.getOption_id());
					tsdBean.setTask_id(tbBean.getTask_id());
					tsdBean.setField_type(tbBean.getType());
					taskSubmitDataList.add(tsdBean);
				}


				if ("photo".equals(tasks.get(i).getType())) {
					TaskSaveDataBean tbBean = tasks.get(i);
					TaskSubmitDataBean tsdBean = new TaskSubmitDataBean();
					tsdBean.setTopic_id(tbBean.getTopic_id());
					if (!TextUtils.isEmpty(tasks.get(i).getFilename())) {
						tsdBean.setValue("http://img.app-assets.example/answer/" + tasks.get(i).getFilename());
					} else {
						tsdBean.setValue("");
					}
					tsdBean.setOption_id(tbBean.getOption_id());
					tsdBean.setTask_id(tbBean.getTask_id());
					tsdBean.setField_type(tbBean.getType());
					taskSubmitDataList.add(tsdBean);
				}


			}
		}
		// Gson serialises the collected list; an empty walk gives an empty JSON array.
		String answers = gson.toJson(taskSubmitDataList);

		Object params = null;
		if (task_type == 1) {
			ParamsMonitorTaskUpload ptUpload = new ParamsMonitorTaskUpload();
			ptUpload.setMoble(spf.getPhone());
			ptUpload.setExecute_id(execute_id);
			ptUpload.setToken(spf.getToken());
			ptUpload.setAnswers(answers);
			params = ptUpload;
		} else if (task_type == 2) {
			ParamsInspecteTaskUpload iptUpload = new ParamsInspecteTaskUpload();
			iptUpload.setMoble(spf.getPhone());
			iptUpload.setExecute_id(execute_id);
			iptUpload.setToken(spf.getToken());
			iptUpload.setAnswers(answers);
			params = iptUpload;
		}

		if(params != null){
			// This request passes no loading text, unlike the other requests in this class.
			XxHttpClient.obtain(this, null, params, new TypeToken<ResultBean<String>>(){}.getType(),
					new XxHttpClient.HttpCallBack() {

						@Override
						public void onSuccess(String responseInfo, ResultBean<?> resultBean, int stateCode) {

							// The task's saved cid records are deleted on any successful response,
							// whatever state it reports.
							TaskDataUtils.deleteAllUtil(TaskDetailsForApplyActivity.this,
									Selector.from(TaskCidDataBean.class).where("task_id", "=", task_id));

							String state = (String) resultBean.getData();
							if ("success".equals(state)) {
								PubUtils.popTipOrWarn(TaskDetailsForApplyActivity.this, "您的任务上传成功，请耐心等待审核。");
								// State 1 lets the result dialog close the screen; every other
								// state sets -1, which keeps the screen open.
								uploadResultDialog.setState(1);
							}else if ("error_input".equals(state)){
								PubUtils.popTipOrWarn(TaskDetailsForApplyActivity.this, "无答案数据");
								uploadResultDialog.setState(-1);
							} else if ("fail".equals(state)) {
								TaskFailShowDialog taskFailShow = new TaskFailShowDialog();
								taskFailShow.showDialog(TaskDetailsForApplyActivity.this, "提示", "提交任务失败，请检查网络，您也可以点左上角退出按钮并保存任务。");
								uploadResultDialog.setState(-1);
							} else if ("error".equals(state)) {
								PubUtils.popTipOrWarn(TaskDetailsForApplyActivity.this, "任务已过期");
								uploadResultDialog.setState(-1);
							} else if ("upload_error".equals(state)) {
								PubUtils.popTipOrWarn(TaskDetailsForApplyActivity.this, "图片不存在");
								uploadResultDialog.setState(-1);
							}

							// The upload button is enabled again after every response and every
							// failure.
							unend_right_layout.setEnabled(true);

						}

						@Override
						public void onFailure(HttpException e, String msg, int code) {
							TaskFailShowDialog taskFailShow = new TaskFailShowDialog();
							taskFailShow.showDialog(TaskDetailsForApplyActivity.this, "提示", "提交任务失败，请检查网络，您也可以点左上角退出按钮并保存任务。");
							uploadResultDialog.setState(-1);
							unend_right_layout.setEnabled(true);
						}
					}).send();
		}



	}

	// Hides all six views, then shows one: state n from 1 to 5 shows layout n+1, and any other
	// value shows the first. Example: showStateLayout(5) shows stateSixLayout.
	public void showStateLayout(int state){
		stateOneLayout.setVisibility(View.GONE);
		stateTwoLayout.setVisibility(View.GONE);
		stateThreeLayout.setVisibility(View.GONE);
		stateFourLayout.setVisibility(View.GONE);
		stateFiveLayout.setVisibility(View.GONE);
		stateSixLayout.setVisibility(View.GONE);
		switch (state){
			case 1:
				stateTwoLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				stateThreeLayout.setVisibility(View.VISIBLE);
				break;
			case 3:
				stateFourLayout.setVisibility(View.VISIBLE);
				break;
			case 4:
				stateFiveLayout.setVisibility(View.VISIBLE);
				break;
			case 5:
				stateSixLayout.setVisibility(View.VISIBLE);
				break;
			default:
				stateOneLayout.setVisibility(View.VISIBLE);
				break;
		}
	}


	// Page JavaScript calls this off the UI thread, so the layout change is posted to it. The CSS
	// height is scaled by display density and 200 px is added, and the width is the screen width
	// minus 30 px. Example: height 400 at density 2 gives 400 × 2 + 200 = 1000 px.
	@JavascriptInterface
	public void resize(final float height) {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				des_webView.setLayoutParams(new LinearLayout.LayoutParams(
						getResources().getDisplayMetrics().widthPixels-30,(int)(height * getResources().getDisplayMetrics().density + 200.0F)));
			}
		});
	}

}
