/*
 * Shows one task's details and the action the user may take on it, built from intent extras and a
 * server reply. onCreate binds views and reads extras through initView, and every onResume calls
 * query, which sends a request chosen by task_type and hands the reply to setValue. setValue fills
 * the text fields and loads the HTML description into a WebView, which calls back into resize
 * through the "App" JavaScript bridge. It also sets the action bar's label, colour, enabled state
 * and click listener from path, show_status, operate_status and is_executable. The action
 * listeners lead to the review screen or, after login and permission checks, to the execute
 * screen.
 */
package com.evdenex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.bean.TaskDetailDataForNowBean;
import com.evdenex.bean.TaskDetailForNowBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.listener.PermissionsResultListener;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsShujuCaijiTaskDetail;
import com.evdenex.net.bean.ParamsSurverTaskDetail;
import com.evdenex.util.MapUriUtil;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.dialog.LoadingDialog;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/***  任务详情；path 为 myTask 时为进行中任务，否则为待领取任务       **/
@SuppressLint("SetJavaScriptEnabled")
public class TaskDetailsForNowActivity extends  BaseSlidingFinishActivity implements View.OnClickListener {

	/**操作布局**/
	private LinearLayout caozuo_layout;
	/**
	 * Shared state of the action bar's original background, captured once in initView so setValue
	 * can give the bar a fresh copy of its first look after an earlier reply turned it grey.
	 */
	private Drawable.ConstantState caozuoBgState;
 
	private LoadingDialog netLoadingDailog;

	private TextView task_name,descript,start_time,shenhe_time,salary,
	tx_all,tx_num,tx_startpz;
	/**
	 * Task identity and mode come from the intent; task_id is later replaced by the server's value
	 * in setValue, and invalidString holds the newline-joined invalid-area list shown in the
	 * location tab.
	 */
	private String task_id,
	execute_id ,
	path,
	invalidString;

	private LatLonPoint startLL,endLL;
	private String taskContent;
	/**
	 * Set from the intent, then replaced in setValue by whether is_executable equals "0"; only the
	 * pending-task branch of setValue reads it.
	 */
	private Boolean noLocalFlag;
	 
	/**
	 * Chooses the request type, the tab layout and some labels; 3 is used when the extra is
	 * missing, and only 3 and 4 produce a request.
	 */
	private int  task_type;
	private ScrollView scrollView;
	private TextView task_content_text,task_location_text;
	private ImageView view_x1,view_x2;

	private WebView des_webView ;
	private SharePref spf;
	private LinearLayout stateOneLayout,stateTwoLayout,stateThreeLayout,stateFourLayout;
	private LinearLayout navigation_layout;
     private ImageView time_img,no_mubiao;
   private TextView time_tip,total_time_tv,user_done_time_tv,user_time_tv,rest_time_tv;
	/**
	 * The tip image is made visible only when the stored preference returns true; toTaskView later
	 * saves the preference and hides the image.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail_now);
		spf = new SharePref(this);
		PubUtils.struct();
		initView();
		if (spf.getIsOpenFristTaskPreView()) {
			showTaskTip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reloads the detail on every return to the screen, so setValue may run many times on the same
	 * views and must reset anything an earlier reply changed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		query();
	}

	private LinearLayout fail_layout;
	private TextView fail_content;
	private ImageView showTaskTip;
	/**
	 * Must run before query, since query and setValue rely on task_id, task_type, path and the
	 * views bound here.
	 */
	public void initView() {
		((TextView) findViewById(R.id.title)).setText("任务详情");
		// 任务名称
		task_name = (TextView) findViewById(R.id.task_name);
 
		Intent intent = getIntent();
		task_id = intent.getStringExtra("task_id");
		execute_id = intent.getStringExtra("execute_id");
		path = intent.getStringExtra("path");
		noLocalFlag = intent.getBooleanExtra("noLocalFlag", false);
		task_type = intent.getIntExtra("task_type", 3);

		netLoadingDailog = new LoadingDialog(this);
		task_content_text = (TextView) findViewById(R.id.task_content_text);
		task_location_text = (TextView) findViewById(R.id.task_location_text);
		view_x1 = (ImageView) findViewById(R.id.view_x1);
		view_x2 = (ImageView) findViewById(R.id.view_x2);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		LinearLayout maioshu_title = (LinearLayout) findViewById(R.id.maioshu_title) ;
		LinearLayout renwu_miaoshu_title = (LinearLayout) findViewById(R.id.renwu_miaoshu_title);
		// Only data-collection tasks (type 3) get the content and location tabs with click
		// listeners; other types show a single description title and their tab texts stay inert.
		if(task_type==3){
			maioshu_title.setVisibility(View.VISIBLE);
			renwu_miaoshu_title.setVisibility(View.GONE);
			task_content_text.setOnClickListener(this);
			task_location_text.setOnClickListener(this);
		}else{
			maioshu_title.setVisibility(View.GONE);
			renwu_miaoshu_title.setVisibility(View.VISIBLE);
		}
		des_webView = (WebView) findViewById(R.id.des_webView);
		((RelativeLayout)findViewById(R.id.left_layout)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.right_layout)).setOnClickListener(this);

		caozuo_layout = (LinearLayout) findViewById(R.id.caozuo_layout);
		Drawable caozuoBg = caozuo_layout.getBackground();
		// The constant state is kept rather than the drawable because setBackgroundColor later
		// replaces the drawable; a missing background stays null when restored.
		caozuoBgState = caozuoBg != null ? caozuoBg.getConstantState() : null;
		caozuo_text = (TextView) findViewById(R.id.caozuo_text);
		fail_layout = (LinearLayout) findViewById(R.id.fail_layout);
		// 驳回原因
		fail_content = (TextView) findViewById(R.id.fail_content);
		 ImageView right_img = (ImageView) findViewById(R.id.right_img);
		right_img.setBackgroundResource(R.drawable.look);
		// 到点时间
		start_time = (TextView) findViewById(R.id.start_time);
		shenhe_time = (TextView) findViewById(R.id.shenhe_time);
		time_tip = (TextView) findViewById(R.id.time_tip);
		// 工资
		salary = (TextView) findViewById(R.id.salary);
		// 任务描述
		descript = (TextView) findViewById(R.id.descript);
		navigation_layout = (LinearLayout) findViewById(R.id.navigation_layout);
		navigation_layout.setOnClickListener(this);
		stateOneLayout=(LinearLayout) findViewById(R.id.state_one_layout);
		stateTwoLayout=(LinearLayout) findViewById(R.id.state_two_layout);
		stateThreeLayout=(LinearLayout) findViewById(R.id.state_three_layout);
		stateFourLayout=(LinearLayout) findViewById(R.id.state_four_layout);

		 time_img= (ImageView)findViewById(R.id.time_img);
		 rest_time_tv = (TextView)findViewById(R.id.rest_time_tv);
		 tx_all = (TextView)findViewById(R.id.tx_all);
		 tx_num = (TextView)findViewById(R.id.tx_num);
		 tx_startpz= (TextView)findViewById(R.id.tx_startpz);
		 total_time_tv = (TextView)findViewById(R.id.total_time_tv);
		 user_done_time_tv = (TextView)findViewById(R.id.user_done_time_tv);
		 user_time_tv = (TextView) findViewById(R.id.user_time_tv);
		 no_mubiao = (ImageView) findViewById(R.id.icon_quesheng_mubiao) ;
		 showTaskTip = (ImageView) findViewById(R.id.showTaskTip);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_layout:
				this.finish();
				overridePendingTransition(0, R.anim.base_slide_right_out);
				break;
			case R.id.right_layout:
				toTaskView();
				break;
			case R.id.navigation_layout:
				navigation();
				break;
			// Content tab: highlights itself, hides the other underline and reloads the stored
			// HTML, so the WebView shows whatever setValue last saved in taskContent.
			case R.id.task_content_text:
				task_content_text.setTextColor(getResources().getColor(R.color.blue));
				view_x1.setVisibility(View.VISIBLE);
				task_location_text.setTextColor(getResources().getColor(R.color.tx_co));
				view_x2.setVisibility(View.GONE);
				des_webView.loadDataWithBaseURL(null, taskContent, "text/html", "UTF-8", null);
				des_webView.setVisibility(View.VISIBLE);
				descript.setVisibility(View.GONE);
				no_mubiao.setVisibility(View.GONE);
				break;
			// Location tab: shows invalidString as plain text, with the no_mubiao placeholder
			// image when the string is null or empty, for example before the first reply has
			// arrived.
			case R.id.task_location_text:
				task_location_text.setTextColor(getResources().getColor(R.color.blue));
				view_x2.setVisibility(View.VISIBLE);
				task_content_text.setTextColor(getResources().getColor(R.color.tx_co));
				view_x1.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(invalidString)) {
					no_mubiao.setVisibility(View.GONE);
				} else {
					no_mubiao.setVisibility(View.VISIBLE);
				}
				descript.setText(invalidString);
				descript.setVisibility(View.VISIBLE);
				des_webView.setVisibility(View.GONE);

				break;
		}
	}

	/**
	 * Builds the parameter object for the task type and sends it; both parameter types carry user
	 * id, task id and city code, plus execute_id only when the intent supplied one.
	 */
	private void query( ) {
		netLoadingDailog.loading();
		Object params=null;
		if (task_type==3) {//数据采集
			ParamsShujuCaijiTaskDetail s = new ParamsShujuCaijiTaskDetail();
			params=s;
			s.setUser_id(spf.getUserId());
			s.setTask_id(task_id);
			s.setRegion_code(spf.getCityCode());
			if (execute_id != null) {
				s.setExecute_id(execute_id);
			}
		}else if (task_type==4) {//随手拍
			ParamsSurverTaskDetail s = new ParamsSurverTaskDetail();
			params=s;
			s.setUser_id(spf.getUserId());
			s.setTask_id(task_id);
			s.setRegion_code(spf.getCityCode());
			if (execute_id != null) {
				s.setExecute_id(execute_id);
			}
		}
		// For a task_type other than 3 or 4 no request is sent and setValue is not called.
		if (params!=null) {
			// Both callbacks close the loading dialog; the reply is parsed as a ResultBean
			// wrapping TaskDetailDataForNowBean, which setValue casts back out of obj.getData().
			XxHttpClient.obtain(this,"加载中...",params, new TypeToken<ResultBean<TaskDetailDataForNowBean>>(){}.getType(), new XxHttpClient.HttpCallBack(){
				@Override
				public void onSuccess(String result, ResultBean<?> obj, int flag) {
					if (netLoadingDailog!=null) {
						netLoadingDailog.dismissDialog();
					}
					setValue(obj);
				}

				@Override
				public void onFailure(HttpException e, String msg, int flag) {
					if (netLoadingDailog!=null) {
						netLoadingDailog.dismissDialog();
					}
					PubUtils.popTipOrWarn(TaskDetailsForNowActivity.this, "查询任务详情发生未知错误，请稍后再试");
				}
			}).send();
		}
	}
	/**
	 * Expects obj.getData() to be a TaskDetailDataForNowBean with a non-null detail; counts are
	 * written straight from the bean into the views.
	 */
	private void setValue(ResultBean<?> obj) {
		TaskDetailDataForNowBean data = (TaskDetailDataForNowBean) obj.getData();
		TaskDetailForNowBean item =  data.getDetail();
		task_name.setText(item.getName());// 任务名
		// The server's task id replaces the intent value and is what toTaskView, the review action
		// and exec pass on.
		task_id = item.getTask_id();
		long start_time = item.getStart_time();// 到点时间
		long end_time = item.getEnd_time();// 到期时间
         if(item.getAudit_times()==0){
			 shenhe_time.setText("无需审核");
		 }else{
			 shenhe_time.setText(item.getAudit_times()+"天");
		 }
		 rest_time_tv.setText( item.getUser_executed_times()+"次");//:已执行次数

		tx_all.setText(item.getRest_executable_times());//:任务剩余可执行总次数
		// "0" means no per-user limit; otherwise the remaining count is executable minus executed,
		// e.g. "5" and "2" give "3". Both strings must parse as integers.
		if(item.getUser_executable_times().equals("0")){
			user_done_time_tv.setText("不限");
		}else{
			user_done_time_tv.setText(Integer.valueOf(item.getUser_executable_times())-Integer.valueOf(item.getUser_executed_times())+"");
		}
		if(task_type==3){
			tx_startpz.setText("当前待审核数据条数：");
		}
		tx_num.setText(item.getIn_audit());
		total_time_tv.setText(item.getTotal_executable_times()+"次");// : 任务可执行总次数
		// 无效范围
		if(task_type==3){
			// Each invalid-area entry becomes one line, e.g. ["A","B"] gives "A\nB\n".
			List<String>  list= item.getInvalid();
			StringBuffer sb = new StringBuffer();
			for(String s:list){
				sb.append(s+"\n");
			}
			invalidString = sb.toString();
		}
		// 时间
		Calendar calendar = Calendar.getInstance();
		long curTime = calendar.getTimeInMillis();
		// Both differences are milliseconds from now. An ended task (endTime <= 0) shows its end
		// time, a task not yet started shows its start time, and a running one shows its end time.
		// E.g. start in 1 hour and end in 5 hours shows "开始时间" with the start time.
		long beginTime = start_time - curTime;
		long endTime = end_time - curTime;
			if (endTime<=0) {
				time_tip.setText("结束时间:  ");
				this.start_time.setText(PubUtils.transeTime(end_time));
				time_img.setImageResource(R.drawable.end_time);
			} else {
				if (beginTime >0) {
					time_tip.setText("开始时间:  ");
					this.start_time.setText(PubUtils.transeTime(start_time));
					time_img.setImageResource(R.drawable.start_time);
				} else {
					time_tip.setText("结束时间:  ");
					this.start_time.setText(PubUtils.transeTime(end_time));
					time_img.setImageResource(R.drawable.end_time);
				}
		}
		salary.setText(item.getSalary());
		// 详情
		taskContent =  item.getDescript();
		descript.setVisibility(View.GONE);
		no_mubiao.setVisibility(View.GONE);
		des_webView.getSettings();
		des_webView.setVisibility(View.VISIBLE);
		// The description page reaches this activity as window.App, which onPageFinished uses to
		// call resize with the body height.
		des_webView.addJavascriptInterface(this, "App");
		des_webView.getSettings().setJavaScriptEnabled(true);
		// Link clicks inside the description go to an ACTION_VIEW intent; if starting it throws,
		// the URL is shown in a toast, and returning true keeps the WebView from loading the link
		// itself.
		des_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 描述中的链接交给系统浏览器打开
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					Toast.makeText(TaskDetailsForNowActivity.this, url, Toast.LENGTH_SHORT).show();
				}
				return true;
			}

			// After the page loads, a javascript: URL reports the rendered body height to resize,
			// so the WebView is sized to its content inside the ScrollView.
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 页面加载完后按内容高度调整 WebView
				des_webView.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
			}
		});
		des_webView.setVisibility(View.VISIBLE);
		des_webView.setWebChromeClient(new WebChromeClient());
		des_webView.loadDataWithBaseURL(null, taskContent,
				"text/html", "UTF-8", null);
		String show_status = item.getShow_status();//: 1未审核，2审核中，3合格，4未通过，5已驳回
		String operate_status = item.getOperate_status();//:任务操作状态
		// is_executable "0" marks the user as outside the task area; any other value clears the
		// flag.
		noLocalFlag = item.getIs_executable().equals("0") ? true : false;// 不在任务区域

		// Resets the bar's background and enabled state before the branches below, since a
		// previous setValue may have greyed and disabled it; a status that matches no branch keeps
		// these reset values.
		caozuo_layout.setBackgroundDrawable(caozuoBgState != null ? caozuoBgState.newDrawable() : null);
		caozuo_layout.setEnabled(true);
		// In-progress tasks: show_status 3, 4 and 5 take precedence and offer a review; only when
		// none of them matches does operate_status choose between execute and a greyed, disabled
		// bar.
		if ("myTask".equals(path)) {//进行中任务查看
			if ("3".equals(show_status)) {
				caozuo_layout.setVisibility(View.VISIBLE);
				caozuo_layout.setOnClickListener(huiguClick);
				caozuo_layout.setVisibility(View.VISIBLE);
				caozuo_text.setText("回顾任务");
				showStateLayout(1);
			} else if ("4".equals(show_status)) {
				caozuo_layout.setVisibility(View.VISIBLE);
				caozuo_layout.setOnClickListener(huiguClick);
				caozuo_layout.setVisibility(View.VISIBLE);
				caozuo_text.setText("回顾任务");
				showStateLayout(2);
			} else if ("5".equals(show_status)) {
				caozuo_layout.setVisibility(View.VISIBLE);
				caozuo_layout.setOnClickListener(huiguClick);
				caozuo_layout.setVisibility(View.VISIBLE);
				caozuo_text.setText("回顾任务");
				showStateLayout(2);
				fail_content.setText(item.getReject_reason());
				showStateLayout(3);
				fail_layout.setVisibility(View.VISIBLE);
			} else if ("0".equals(operate_status)) {
				 caozuo_layout.setVisibility(View.VISIBLE);
				caozuo_text.setText("执行");
				caozuo_layout.setOnClickListener(zhixingClick);
			} else if ("1".equals(operate_status)) {
				//任务表结束秒数已被抢光
				caozuo_layout.setVisibility(View.VISIBLE);
				caozuo_text.setText("已被抢光");
				caozuo_layout.setBackgroundColor(Color.parseColor("#cccccc"));
				 caozuo_layout.setEnabled(false);
			} else if ("2".equals(operate_status)) {//不能执行
				caozuo_layout.setVisibility(View.VISIBLE);
				//任务表结束时间已过
				caozuo_text.setText("已被抢光");
				caozuo_layout.setBackgroundColor(Color.parseColor("#cccccc"));
				 caozuo_layout.setEnabled(false);
			} else if ("3".equals(operate_status)) {//不能执行
				 caozuo_layout.setVisibility(View.VISIBLE);
				//任务已经执行了总可执行数
				caozuo_text.setText("次数用光");
				caozuo_layout.setBackgroundColor(Color.parseColor("#cccccc"));
				 caozuo_layout.setEnabled(false);
			}
		} else {// 待领取任务
			// Pending tasks: being outside the area disables the bar before operate_status is
			// checked; operate_status 1 and 2 both read "已被抢光" and 3 reads "次数用光".
			if (noLocalFlag) {
				caozuo_layout.setEnabled(false);
				caozuo_text.setText("已被抢光");
				caozuo_layout.setVisibility(View.VISIBLE);
				caozuo_layout.setBackgroundColor(Color.parseColor("#cccccc"));
			} else if ("0".equals(operate_status)) {
				caozuo_layout.setVisibility(View.VISIBLE);
				caozuo_text.setText("执行");
				caozuo_layout.setOnClickListener(zhixingClick);
			} else if ("1".equals(operate_status)) {//任务表结束秒数已被抢光
				caozuo_layout.setVisibility(View.VISIBLE);
				caozuo_text.setText("已被抢光");
				caozuo_layout.setBackgroundColor(Color.parseColor("#cccccc"));
				caozuo_layout.setEnabled(false);
			} else if ("2".equals(operate_status)) {//任务表结束时间已过
				caozuo_layout.setVisibility(View.VISIBLE);
				caozuo_text.setText("已被抢光");
				caozuo_layout.setBackgroundColor(Color.parseColor("#cccccc"));
				caozuo_layout.setEnabled(false);
			} else if ("3".equals(operate_status)) {//用户已经执行了任务表总可执行数
				caozuo_layout.setVisibility(View.VISIBLE);
				caozuo_text.setText("次数用光");
				caozuo_layout.setBackgroundColor(Color.parseColor("#cccccc"));
				caozuo_layout.setEnabled(false);
			}
		}
	}

	private TextView caozuo_text;

	/**
	 * Uses the same slide-out exit animation as the back button in the title bar.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	// ///////////////界面跳转操作处理////////////////
	/** 开始导航 **/
	public void navigation() {
		// The current position comes from the stored latitude and longitude strings, which must
		// parse as doubles.
		startLL =new LatLonPoint(Double.valueOf(spf.getLat()),Double.valueOf(spf.getLng()));
		if (startLL == null || endLL == null) {
			Toast.makeText(this, R.string.map_bus_loading ,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Prefers the Amap app, then Baidu Maps, checked by package name; with neither installed a
		// toast is shown and nothing is launched.
		if (PubUtils.isMapExist(this, "com.autonavi.minimap")) {
			MapUriUtil.gaodeMap(this, startLL.getLatitude(),
					startLL.getLongitude(), endLL.getLatitude(),
					endLL.getLongitude());
		} else if (PubUtils.isMapExist(this, "com.baidu.BaiduMap")) {
			MapUriUtil.baiduMap(this, startLL.getLatitude(),
					startLL.getLongitude(), endLL.getLatitude(),
					endLL.getLongitude());
		} else {
			Toast.makeText(this, R.string.hasnot_map 	,
					Toast.LENGTH_SHORT).show();
		}
	}


	// ------关闭提示去看---------
	public void toTaskView() {
	    // Saving the preference first means later onCreate calls keep the tip image hidden; the
	    // review screen gets the displayed title, task id and type but no execute id.
	    spf.saveOpenFirstTaskPreView();
		showTaskTip.setVisibility(View.GONE);
		Intent it = new Intent(this, HuiGuActivity.class);
		it.putExtra("title", task_name.getText().toString());
		it.putExtra("task_id", task_id);
		it.putExtra("task_type", task_type);
		startActivity(it);
	}

	// ------执行任务：未登录先登录，否则申请权限后进入执行页------
	public void exec() {
		// Without a user id the login screen opens and this screen stays; otherwise storage,
		// camera and audio permissions are requested with request code 1.
		if (TextUtils.isEmpty(spf.getUserId())) {
			Intent intent = new Intent(this,LoginActivity.class);
			EvdenexApplication.getInstance().setActivity(null);
			startActivity(intent);
			PubUtils.popTipOrWarn(this, "请先登录");
		} else {
			this.performRequestPermissions(getString(R.string.permissions_message),
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
				1, new PermissionsResultListener() {
				@Override
				public void onPermissionGranted() {
						// Granting opens the execute screen with title, task id, execute id and
						// type, then finishes this screen so back does not return to it.
						Intent it = new Intent(TaskDetailsForNowActivity.this,TaskExecuteForNowActivity.class);
						it.putExtra("title", task_name.getText().toString());
						it.putExtra("task_id", task_id);
						it.putExtra("execute_id",execute_id);
						it.putExtra("task_type", task_type);
						startActivity(it);
						finish();
				}

				@Override
				public void onPermissionDenied() {
					Toast.makeText(TaskDetailsForNowActivity.this, "拒绝权限将不能执行任务", Toast.LENGTH_LONG).show();
				}
			});

		}
	}

	/**
	 * Review action used for show_status 3, 4 and 5; unlike toTaskView it passes execute_id and
	 * leaves the tip preference alone.
	 */
	private View.OnClickListener huiguClick  = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent it = new Intent(TaskDetailsForNowActivity.this, HuiGuActivity.class);
			it.putExtra("title", task_name.getText().toString());
			it.putExtra("task_id", task_id);
			it.putExtra("execute_id",execute_id);
			it.putExtra("task_type", task_type);
			startActivity(it);
		}
	};
	/**
	 * Execute action, attached only when operate_status is "0" and no earlier branch matched.
	 */
	private View.OnClickListener zhixingClick  = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			exec();
		}
	};
	/**
	 * Hides all four state layouts, then shows exactly one: 1 the second, 2 the third, 3 the
	 * fourth, and any other value the first.
	 */
	public void showStateLayout(int type) {
		stateOneLayout.setVisibility(View.GONE);
		stateTwoLayout.setVisibility(View.GONE);
		stateThreeLayout.setVisibility(View.GONE);
		stateFourLayout.setVisibility(View.GONE);
		switch (type) {
			case 1: // 合格  回顾任务
				stateTwoLayout.setVisibility(View.VISIBLE);
				break;
			case 2: //未通过，已驳回 回顾任务
				stateThreeLayout.setVisibility(View.VISIBLE);
				break;
			case 3: // 已驳回
				stateFourLayout.setVisibility(View.VISIBLE);
				break;
			default:
				stateOneLayout.setVisibility(View.VISIBLE);
				break;
		}
	}
	/**
	 * Called from page JavaScript off the UI thread, so the layout change is posted with
	 * runOnUiThread.
	 */
	@JavascriptInterface
	public void resize(final float height) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Width is the screen width less 30 pixels; height is the CSS height scaled by
				// display density plus 200 pixels, e.g. 500 at density 2 gives 1200.
				des_webView.setLayoutParams(new LinearLayout.LayoutParams(
						getResources().getDisplayMetrics().widthPixels - 30,
						(int) (height
								* getResources().getDisplayMetrics().density + 200.0F)));
			}
		});
	}
}
