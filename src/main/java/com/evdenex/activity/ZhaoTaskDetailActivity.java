/*
 * Shows one outdoor task's detail page and lets the user start the task, abandon a claimed one,
 * preview its steps or navigate to its location. Each time the screen resumes, loadTaskDetail
 * posts the task and user ids, and TaskDetailCallback fills the views from the response's "data"
 * object. The callback also stores the task id, the claimed-task id, the HTML description and the
 * end coordinates, which later clicks read. Abandoning runs in order: showAbandonDialog, then
 * ConfirmDialogListener, then abandonTask, then AbandonTaskCallback.
 */
package com.evdenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.util.CommonUtils;
import com.evdenex.util.MapUriUtil;
import com.evdenex.util.UserSession;
import com.evdenex.view.SildingFinishLayout;
import com.evdenex.view.TimerTextView;
import com.evdenex.view.dialog.ConfirmDialog;
import com.evdenex.view.dialog.LoadingDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhaoTaskDetailActivity extends BaseActivity implements
		OnClickListener {
	private TextView headerView;

	private TextView subtitleView;
	private TextView hintView;
	private TextView labelView;

	private ImageView leftImg;
	private ImageView rightImg;
	private ImageView arrowImg;

	private LinearLayout bottomLayout;
	private LinearLayout contentLayout;
	private LinearLayout tipLayout;
	private UserSession userPrefs;
	private DbUtils dbUtils;

	/**
	 * Claimed-task id, copied from the response's "my_media_id". When it is empty, the abandon
	 * button stays hidden; when it is set, abandonTask posts it as "user_task_id".
	 */
	private String userTaskId;

	private View redOne;
	private View redTwo;
	private View redThree;
	View redFour;
	ImageView iconThree;
	ImageView iconFour;
	TextView tvThree;
	TextView tvFour;
	private FrameLayout statusLayout;
	private View statusLine;
	private View failLine;
	private LoadingDialog statusHelper;
	private String statusCode = "0";
	private String emptyValue = "";
	private String TAG = "TaskDetailActivity";
	ImageView timeImg;
	private LinearLayout navigationLayout;

	TextView taskName;
	private String myMediaId;// 我的任务id
	TextView taskContentText;
	TextView taskLocationText;
	/**
	 * HTML description from the latest detail response. It is loaded into desWebView on success
	 * and reloaded each time the content tab is tapped.
	 */
	String htmlContent;
	Html.ImageGetter imageGetter = new ImageGetterImpl2(this);

	List<String> imageUrls;
	TextView restTimeTv;
	TextView totalTimeTv;
	TextView userDoneTimeTv;
	TextView userTimeTv;
	TextView warnTv;

	String path;
	/**
	 * Location text from the response, shown in executeAddress and, on the location tab, in
	 * descript.
	 */
	String locationText;

	Boolean noLocalFlag;
	WebView desWebView;
	String taskId;
	TextView startTime;
	TextView timeTip;
	TextView salary;
	private TextView executeAddress;
	TextView descript;

	private String extraInfo;
	private String subtitle;
	private String remark;

	LinearLayout unendLayout;
	LinearLayout endLayout;
	private LinearLayout failLayout;
	private TextView unendLeftTv;
	TextView unendRightTv;
	TextView endTv;
	View line;
	LoadingDialog loadingDialog;

	/**
	 * endPoint is set only by a response that has both coordinates; startPoint is rebuilt from the
	 * session on every navigation attempt.
	 */
	private LatLonPoint startPoint, endPoint;
	private EditText editInput;

	/**
	 * Set to true once a detail response parses; a parse failure leaves it unchanged.
	 */
	private Boolean loadFinished = false;
	TextView failContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because every findViewById there depends on it.
		setContentView(R.layout.zhao_task_detail);
		this.userPrefs = new UserSession(this);
		this.dbUtils = DbUtils.create(this);
		statusHelper = new LoadingDialog();
		CommonUtils.init();
		// Only views are wired here; the data request waits for onResume, which runs after
		// onCreate, so loadingDialog already exists by then.
		initViews();
	}

	@Override
	public void onResume() {

		super.onResume();
		// Runs on every resume, so coming back from the step or login screens fetches the detail
		// again and redraws the page.
		loadTaskDetail();
	}

	public void initViews() {
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) this
				.findViewById(R.id.sildingFinishLayout);
		mSildingFinishLayout
				.setOnSildingFinishListener(new SlidingFinishListener(this));

		// The layout is its own touch view, so a slide anywhere on it can finish the screen
		// through SlidingFinishListener.
		mSildingFinishLayout.setTouchView(mSildingFinishLayout);
		((TextView) this.findViewById(R.id.title)).setText("任务详情");
		taskName = (TextView) this.findViewById(R.id.task_name);
		Intent intent = this.getIntent();
		// Intent extra "id" is sent to the server as media_id; a successful response later
		// overwrites it with the response's "task_id".
		taskId = intent.getStringExtra("id");
		this.myMediaId = intent.getStringExtra("my_media_id");
		path = intent.getStringExtra("path");
		noLocalFlag = intent.getBooleanExtra("noLocalFlag", false);
		// Created here rather than in a field initializer because it needs the activity as its
		// context.
		loadingDialog = new LoadingDialog(ZhaoTaskDetailActivity.this);
		taskContentText = (TextView) this.findViewById(R.id.task_content_text);
		taskContentText.setOnClickListener(this);
		taskLocationText = (TextView) this
				.findViewById(R.id.task_location_text);
		taskLocationText.setOnClickListener(this);
		desWebView = (WebView) this.findViewById(R.id.des_webView);

		RelativeLayout leftLayout = (RelativeLayout) this
				.findViewById(R.id.left_layout);
		leftLayout.setOnClickListener(this);

		RelativeLayout rightLayout = (RelativeLayout) this
				.findViewById(R.id.right_layout);
		rightLayout.setOnClickListener(this);
		// This field, like the unend-left, time and timer fields, is declared near the end of the
		// class.
		unendRightLayout = (LinearLayout) this
				.findViewById(R.id.unend_right_layout);
		unendRightLayout.setOnClickListener(this);
		failLine = (View) this.findViewById(R.id.fail_line);
		failLayout = (LinearLayout) this.findViewById(R.id.fail_layout);
		failContent = (TextView) this.findViewById(R.id.fail_content);

		// This local hides the rightImg field, so the field stays null after initViews.
		ImageView rightImg = (ImageView) this.findViewById(R.id.right_img);
		rightImg.setBackgroundResource(R.drawable.look);
		unendLeftLayout = (LinearLayout) this
				.findViewById(R.id.unend_left_layout);
		timeLayout = (LinearLayout) this.findViewById(R.id.time_layout);
		timeTv = (TimerTextView) this.findViewById(R.id.time_tv); // 倒计时TextView播放
		unendLeftTv = (TextView) this.findViewById(R.id.unend_left_tv);
		// onClick has no case for this id, so taps do nothing until TaskDetailCallback replaces
		// this listener with its own.
		unendLeftLayout.setOnClickListener(this);
		unendLeftImg = (ImageView) this.findViewById(R.id.unend_left_img);
		unendRightTv = (TextView) this.findViewById(R.id.unend_right_tv);
		endTv = (TextView) this.findViewById(R.id.end_tv);
		endTv.setOnClickListener(this);
		startTime = (TextView) this.findViewById(R.id.start_time);
		timeTip = (TextView) this.findViewById(R.id.time_tip);
		salary = (TextView) this.findViewById(R.id.salary);
		executeAddress = (TextView) this.findViewById(R.id.execute_address);

		descript = (TextView) this.findViewById(R.id.descript);
		unendLayout = (LinearLayout) this.findViewById(R.id.unend_layout);
		endLayout = (LinearLayout) this.findViewById(R.id.end_layout);
		line = (View) this.findViewById(R.id.line);
		navigationLayout = (LinearLayout) this
				.findViewById(R.id.navigation_layout);
		navigationLayout.setOnClickListener(this);

		redOne = (View) this.findViewById(R.id.red_one);
		redTwo = (View) this.findViewById(R.id.red_two);
		redThree = (View) this.findViewById(R.id.red_three);
		redFour = (View) this.findViewById(R.id.red_four);
		iconThree = (ImageView) this.findViewById(R.id.icon_three);
		iconFour = (ImageView) this.findViewById(R.id.icon_four);
		tvThree = (TextView) this.findViewById(R.id.tv_three);
		tvFour = (TextView) this.findViewById(R.id.tv_four);
		timeImg = (ImageView) this.findViewById(R.id.time_img);
		statusLayout = (FrameLayout) this.findViewById(R.id.status_layout);
		statusLine = (View) this.findViewById(R.id.status_line);
		restTimeTv = (TextView) this.findViewById(R.id.rest_time_tv);
		totalTimeTv = (TextView) this.findViewById(R.id.total_time_tv);
		userDoneTimeTv = (TextView) this.findViewById(R.id.user_done_time_tv);
		userTimeTv = (TextView) this.findViewById(R.id.user_time_tv);
		warnTv = (TextView) this.findViewById(R.id.warn_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			this.finish();
			// Passing 0 gives no enter animation; the closing screen slides out to the right.
			// onBackPressed uses the same pair.
			overridePendingTransition(0, R.anim.base_slide_right_out);
			break;
		case R.id.right_layout:
			openStepPreview();
			break;
		case R.id.navigation_layout:
			navigateToMap();
			break;
		case R.id.unend_right_layout:
			startTask();
			break;
		// The two tabs switch styles as mirror images: the selected one gets the white text and
		// normal drawable, the other gets blue text.
		case R.id.task_content_text:
			taskContentText.setBackgroundResource(R.drawable.top_map_normal);
			taskContentText.setTextColor(getResources().getColor(R.color.white));
			taskLocationText.setBackgroundResource(R.drawable.top_list_pressed);
			taskLocationText
					.setTextColor(getResources().getColor(R.color.blue));
			// Loaded as UTF-8 HTML text with no base URL. If htmlContent has not been loaded yet,
			// the view gets a null string.
			desWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
			desWebView.setVisibility(View.VISIBLE);
			descript.setVisibility(View.GONE);
			warnTv.setVisibility(View.GONE);
			break;
		case R.id.task_location_text:
			taskContentText.setBackgroundResource(R.drawable.top_map_pressed);
			taskContentText.setTextColor(getResources()
					.getColor(R.color.blue));
			taskLocationText.setBackgroundResource(R.drawable.top_list_normal);
			taskLocationText
					.setTextColor(getResources().getColor(R.color.white));
			// The warning shows only for a non-empty location, but descript is shown either way,
			// even with empty text.
			if (!TextUtils.isEmpty(locationText)) {
				warnTv.setVisibility(View.VISIBLE);
			}
			descript.setText(locationText);
			descript.setVisibility(View.VISIBLE);
			desWebView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Abandoning needs a confirmation; only a confirm reaches abandonTask through
	 * ConfirmDialogListener.
	 */
	public void showAbandonDialog() {
		ConfirmDialog dialog = new ConfirmDialog();
		dialog.setListener(new ConfirmDialogListener(this));
		dialog.show(this, "提示", "是否放弃该任务?");
	}

	/**
	 * 放弃监督任务请求
	 */
	final void abandonTask() {
		HttpUtils httpUtils = new HttpUtils();
		// Uses the application's shared cookie store so the request carries the session cookies;
		// the detail request does not configure one.
		httpUtils.configCookieStore(EvdenexApplication.getInstance().getCookieStore());
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("user_task_id", userTaskId);

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.fieldtask.example/task/outdoors/monitor/abandon/",
				requestParams, new AbandonTaskCallback(this));
	}

	/*
	 * 请求任务详情
	 */
	private void loadTaskDetail() {
		// Both the success and failure paths of TaskDetailCallback dismiss this dialog.
		loadingDialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", this.userPrefs.getUserId());
		params.addBodyParameter("media_id", taskId);
		params.addBodyParameter("region_code", this.userPrefs.getRegionCode());
		// Sent as null when the intent carried no "my_media_id".
		params.addBodyParameter("my_media_id", myMediaId);

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.fieldtask.example/task/outdoors/media/detail/",
				params, new TaskDetailCallback(this));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	public void navigateToMap() {

		// The session latitude and longitude strings are parsed on each tap, so a moved user gets
		// a fresh start point.
		startPoint = new LatLonPoint(Double.valueOf(this.userPrefs.getLatitude()),
				Double.valueOf(this.userPrefs.getLongitude()));
		// startPoint was just built, so this branch depends on endPoint: it stays null until a
		// response gives both coordinates, and meanwhile the else branch shows a loading toast.
		if (startPoint != null && endPoint != null) {
			// The two map apps are checked by package name in fixed order, so the first one
			// installed handles the route; with neither installed a toast reports that no map is
			// available.
			if (CommonUtils.isAppInstalled(
					ZhaoTaskDetailActivity.this, "com.autonavi.minimap")) {
				MapUriUtil.gaodeMap(ZhaoTaskDetailActivity.this,
						startPoint.getLatitude(), startPoint.getLongitude(),
						endPoint.getLatitude(), endPoint.getLongitude());
			} else if (CommonUtils.isAppInstalled(
					ZhaoTaskDetailActivity.this, "com.baidu.BaiduMap")) {
				MapUriUtil.baiduMap(ZhaoTaskDetailActivity.this,
						startPoint.getLatitude(), startPoint.getLongitude(),
						endPoint.getLatitude(), endPoint.getLongitude());
			} else {
				Toast.makeText(ZhaoTaskDetailActivity.this,
						R.string.hasnot_map, Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(ZhaoTaskDetailActivity.this, R.string.map_bus_loading,
					Toast.LENGTH_SHORT).show();
		}

	}

	public void openStepPreview() {
		Intent intent = new Intent(this, ZhaoTaskStepPreviewActivity.class);
		// The title is taken from whatever taskName shows at the time of the tap.
		intent.putExtra("title", this.taskName.getText().toString());
		intent.putExtra("task_id", taskId);
		this.startActivity(intent);
	}

	/*
	 * 开始监督任务
	 */
	public void startTask() {
		// An empty user id means no login: the pending activity is cleared, the login screen
		// opens, and this screen stays open.
		if (TextUtils.isEmpty(this.userPrefs.getUserId())) {
			Intent intent = new Intent(this, LoginActivity.class);
			EvdenexApplication.getInstance().setPendingActivity((Activity) null);

			this.startActivity(intent);
			CommonUtils.showToast(ZhaoTaskDetailActivity.this, "请先登录");
		} else {
			Intent intent = new Intent(this, ZhaoTaskStepActivity.class);
			intent.putExtra("title", this.taskName.getText().toString());
			intent.putExtra("media_id", taskId);
			intent.putExtra("my_media_id", myMediaId);
			this.startActivity(intent);
			// This screen is finished after starting the step screen, so back from the steps does
			// not return here.
			finish();
		}
	}

	private LinearLayout unendLeftLayout;
	LinearLayout unendRightLayout;
	private LinearLayout timeLayout;
	private TimerTextView timeTv;
	private ImageView unendLeftImg;
	/** 描述中的图片 */
	static class ImageGetterImpl2 extends TaskDetailActivity.ImageGetterImpl {
		ImageGetterImpl2(ZhaoTaskDetailActivity a) {
			super(a);
		}
	}

	/**
	 * Reuses TaskDetailActivity's slide-to-finish handling for this activity.
	 */
	static class SlidingFinishListener extends TaskDetailActivity.SlideFinishListener {
		SlidingFinishListener(ZhaoTaskDetailActivity a) {
			super(a);
		}
	}

	static class ConfirmDialogListener implements ConfirmDialog.OnConfirmListener {
		final ZhaoTaskDetailActivity a;

		ConfirmDialogListener(ZhaoTaskDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onConfirm(View v) {
			a.abandonTask();
		}
	}

	/**
	 * Reuses TaskDetailActivity's abandon handling and passes the network-failure message it
	 * should show.
	 */
	static class AbandonTaskCallback extends TaskDetailActivity.AbandonCallback {
		AbandonTaskCallback(ZhaoTaskDetailActivity a) {
			super(a, "网络连接失败，请稍后重试");
		}
	}

	/** 任务详情：填充页面，已领取的任务可放弃 */
	static class TaskDetailCallback extends RequestCallBack<String> implements OnClickListener {
		final ZhaoTaskDetailActivity a;

		TaskDetailCallback(ZhaoTaskDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			// Dismissed before parsing, so the dialog closes even when the body is not valid JSON.
			a.loadingDialog.dismiss();
			JSONObject detail;
			try {
				// A body without a "data" object, or one that is not JSON, gives a toast and
				// returns, which leaves the previous contents on screen.
				detail = new JSONObject(info.result).getJSONObject("data");
			} catch (JSONException e) {
				CommonUtils.showToast(a, "加载失败，请稍后再试");
				return;
			}
			a.loadFinished = true;
			a.taskId = detail.optString("task_id");
			a.userTaskId = detail.optString("my_media_id");
			a.taskName.setText(detail.optString("name"));
			a.salary.setText(detail.optString("salary"));
			a.timeTip.setText("结束时间:  ");
			// optLong gives 0 when "end_time" is missing, so formatDate receives 0 in that case.
			a.startTime.setText(CommonUtils.formatDate(detail.optLong("end_time")));
			a.locationText = detail.optString("location");
			a.executeAddress.setText(a.locationText);
			String lat = detail.optString("location_lat");
			String lng = detail.optString("location_lng");
			// If either coordinate is missing, endPoint keeps its earlier value, which may still
			// be null.
			if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
				a.endPoint = new LatLonPoint(Double.valueOf(lat), Double.valueOf(lng));
			}
			a.totalTimeTv.setText(detail.optString("total_executable_times"));
			a.restTimeTv.setText(detail.optString("rest_executable_times"));
			a.userTimeTv.setText(detail.optString("user_executable_times"));
			a.userDoneTimeTv.setText(detail.optString("user_executed_times"));
			a.htmlContent = detail.optString("descript");
			a.desWebView.loadDataWithBaseURL(null, a.htmlContent, "text/html", "UTF-8", null);
			String reason = detail.optString("reject_reason");
			// Example: an empty "reject_reason" hides both the failure block and its divider; any
			// text shows both and fills failContent.
			int failVisibility = TextUtils.isEmpty(reason) ? View.GONE : View.VISIBLE;
			a.failLayout.setVisibility(failVisibility);
			a.failLine.setVisibility(failVisibility);
			a.failContent.setText(reason);
			a.statusLayout.setVisibility(View.GONE);
			a.timeLayout.setVisibility(View.GONE);
			// Either flag ends the task. Example: is_executable "1" with rest "3" shows the start
			// buttons; rest "0", or is_executable "0", shows the sold-out text instead.
			if ("0".equals(detail.optString("is_executable")) || "0".equals(detail.optString("rest_executable_times"))) {
				a.unendLayout.setVisibility(View.GONE);
				a.endLayout.setVisibility(View.VISIBLE);
				a.endTv.setText("已被抢光");
			} else {
				a.endLayout.setVisibility(View.GONE);
				a.unendLayout.setVisibility(View.VISIBLE);
				a.unendRightTv.setText("开始任务");
				// Abandon appears only when the response carries a claimed-task id.
				a.unendLeftLayout.setVisibility(TextUtils.isEmpty(a.userTaskId) ? View.GONE : View.VISIBLE);
				a.unendLeftTv.setText("放弃");
				// Replaces the activity's listener so the tap reaches this callback's onClick and
				// then the confirmation dialog.
				a.unendLeftLayout.setOnClickListener(this);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// On a network failure the fields keep their earlier values.
			a.loadingDialog.dismiss();
			CommonUtils.showToast(a, "网络连接失败，请稍后重试");
		}

		@Override
		public void onClick(View v) {
			a.showAbandonDialog();
		}
	}
}
