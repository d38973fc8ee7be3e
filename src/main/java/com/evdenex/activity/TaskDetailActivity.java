/*
 * Shows one outdoor monitoring task, reloaded from the server on every resume, and walks the user
 * through applying for it, abandoning it, executing it and uploading its results. loadDetail posts
 * the monitor id, and DetailCallback fills the views and stores taskId, myMonitorId, the three
 * period hours and the target location. It then rewires the bottom buttons according to
 * show_status and operate_status. Executing goes checkLocation, TopicsCallback, checkInRange, then
 * TaskStepActivity. Uploading goes uploadMedia, uploadFile for each stored file, UploadCallback,
 * submitAnswers, then SubmitCallback, which reloads the detail. Every button action reads fields
 * that only a finished detail load has filled in.
 */
package com.evdenex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.bean.database.TaskCidBean;
import com.evdenex.bean.database.TaskSaveBean;
import com.evdenex.bean.database.TaskSubmitBean;
import com.evdenex.bean.taskshow.TestShowResultBean;
import com.evdenex.config.AppConfig;
import com.evdenex.util.CommonUtils;
import com.evdenex.util.MapUriUtil;
import com.evdenex.util.PubUtils;
import com.evdenex.util.UserSession;
import com.evdenex.view.SildingFinishLayout;
import com.evdenex.view.TimerTextView;
import com.evdenex.view.dialog.ConfirmDialog;
import com.evdenex.view.dialog.LoadingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetailActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * 加载动画
	 */
	LoadingDialog loader;
	/**
	 * 数据库操作类
	 */
	DbUtils dbUtils;
	/**
	 * 重复提交表示量
	 */
	Boolean submitting = false;
	/**
	 * 用户信息
	 */
	UserSession userInfo;
	/**
	 * 任务编号
	 */
	String taskId;
	/**
	 * 任务名称
	 */
	TextView taskName;
	/**
	 * 描述
	 */
	WebView desWebView;
	/**
	 * 描述文
	 */
	String webContent;
	/**
	 * 所属监测点
	 */
	private String monitorId;
	/**
	 * 用户执行监测点ID
	 */
	String myMonitorId;
	/**
	 * 开始时间
	 */
	TextView startTime;
	/**
	 * 时间规则
	 */
	TextView timeTip;
	/**
	 * 工资
	 */
	TextView salary;
	/**
	 * 执行地址
	 */
	TextView executeAddress;
	/**
	 * 当前位置
	 */
	private LatLonPoint myLocation;
	/**
	 * 目标地址位置
	 */
	LatLonPoint targetLocation;
	/**
	 * 申请ABC运行时间
	 */
	String hoursA;
	String hoursB;
	String hoursC;
	/**
	 * 未结束区域
	 */
	LinearLayout unendLayout;
	/**
	 * 已结束区域
	 */
	LinearLayout endLayout;
	/**
	 * 未结束左TV
	 */
	TextView unendLeftTv;
	/**
	 * 未结束右TV
	 */
	TextView unendRightTv;
	/**
	 * 结束TV
	 */
	TextView endTv;
	/**
	 * 半透明分割线
	 */
	View line;
	/**
	 * 申请ABC区
	 */
	private LinearLayout aLayout,bLayout,cLayout;
	/**
	 * These views belong to the apply dialog and are rebound each time showApplyDialog inflates
	 * it. The a/b/c click cases in onClick can only fire from views inside that dialog, so these
	 * fields are set before those cases use them.
	 */
	private TextView aExeTime,bExeTime,cExeTime;
	private ImageView aImg,bImg,cImg;
	private String selectedPeriod = "0";
	/**
	 * 申请理由
	 */
	EditText applyReasonEt;
	/**
	 * 申请领取的执行时间
	 */
	String applyPeriod = "";
	/**
	 * 报错tag标签
	 */
	String TAG = "TaskDetailActivity";
	/**
	 * Holds the result of the last range check made by TopicsCallback through checkInRange;
	 * checkLocation returns it.
	 */
	Boolean locationOk = false;
	/**
	 * noLocalFlag 标记
	 */
	Boolean noLocal;
	/**
	 * 导航区域
	 */
	LinearLayout navigationLayout;
	/**
	 * 未结束左LL
	 */
	LinearLayout unendLeftLayout;
	/**
	 * 时间区域
	 */
	LinearLayout timeLayout;
	/**
	 * 时间微图标
	 */
	ImageView timeImg;
	/**
	 * 时间
	 */
	TimerTextView timeTv;
	/**
	 * 未结束右LL
	 */
	LinearLayout unendRightLayout;
	/**
	 *  失败原因
	 */
	TextView failContent;
	/**
	 * 失败原因分割线
	 */
	View failLine;
	/**
	 * 失败原因区域
	 */
	LinearLayout failLayout;	
	//声明一个显示图片的源对象接口，然后实现它
	Html.ImageGetter imageGetter = new ImageGetterImpl(this);
	/**
	 * 状态区域
	 */
	FrameLayout statusLayout;
	/**
	 * 状态线
	 */
	View statusLine;
	/**
	 * 图标
	 */
	ImageView iconOne,iconTwo,iconThree,iconFour;
	/**
	 * 图标文字
	 */
	TextView tvOne,tvTwo,tvThree,tvFour;
	/**
	 * 红色图标
	 */
	View redOne,redTwo,redThree,redFour;
	
	/**
	 * Creates the session, the local database handle and the upload wait dialog before initViews
	 * runs. The detail itself is fetched in onResume, not here, so it is fetched again whenever
	 * the screen comes back into view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_detail);
		userInfo = new UserSession(this);
		dbUtils = DbUtils.create(this);
		waitDialog = new LoadingDialog();
		initViews();
	}
	
	/**
	 * Reloads on every resume so the buttons match the server state after returning from the step
	 * screens, the login screen or the settings screen.
	 */
	@Override
	public void onResume(){
		super.onResume();
		loadDetail();
	}
	
	/**
	 * Binds every view, reads the intent extras and creates the loader. It must run before the
	 * first loadDetail, because loadDetail uses both loader and monitorId.
	 */
	public void initViews(){
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
		// A slide gesture closes the screen with the same exit animation as the back and left
		// buttons.
		mSildingFinishLayout.setOnSildingFinishListener(new SlideFinishListener(this));
		mSildingFinishLayout.setTouchView(mSildingFinishLayout);
		((TextView)findViewById(R.id.title)).setText("任务详情");
		taskName = ((TextView)findViewById(R.id.task_name));
		
		Intent intent = getIntent();
		// The "id" extra becomes the monitor id sent to the detail and apply requests.
		monitorId = intent.getStringExtra("id");
		noLocal = intent.getBooleanExtra("noLocalFlag", false);
		loader = new LoadingDialog(this);
		
		((RelativeLayout)findViewById(R.id.left_layout)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.right_layout)).setOnClickListener(this);
		// The activity is only the starting listener here: DetailCallback sets the listener again
		// on every load, to either the activity or itself.
		unendRightLayout = ((LinearLayout)findViewById(R.id.unend_right_layout));
		unendRightLayout.setOnClickListener(this);
		
		failLine = findViewById(R.id.fail_line);
		failLayout = ((LinearLayout)findViewById(R.id.fail_layout));
		failContent = (TextView)findViewById(R.id.fail_content);
		desWebView = ((WebView)findViewById(R.id.des_webView));
		
		((ImageView)findViewById(R.id.right_img)).setBackgroundResource(R.drawable.look);
		
		unendLeftLayout = ((LinearLayout)findViewById(R.id.unend_left_layout));
		timeLayout = (LinearLayout)findViewById(R.id.time_layout);
		timeTv = (TimerTextView)findViewById(R.id.time_tv);
		unendLeftTv = ((TextView)findViewById(R.id.unend_left_tv));
		// DetailCallback replaces this listener with itself on each load, so taps on the left
		// button reach its abandon handling.
		unendLeftLayout.setOnClickListener(this);
		unendRightTv = ((TextView)findViewById(R.id.unend_right_tv));
		endTv = (TextView)findViewById(R.id.end_tv);
		endTv.setOnClickListener(this);
		
		startTime = ((TextView)findViewById(R.id.start_time));
		timeTip = (TextView)findViewById(R.id.time_tip);
		salary = (TextView)findViewById(R.id.salary);
		executeAddress = ((TextView)findViewById(R.id.execute_address));
		
		unendLayout = ((LinearLayout)findViewById(R.id.unend_layout));
		endLayout = ((LinearLayout)findViewById(R.id.end_layout));
		line = findViewById(R.id.line);
		
		navigationLayout = ((LinearLayout)findViewById(R.id.navigation_layout));
		navigationLayout.setOnClickListener(this);
		
		redOne = ((View)findViewById(R.id.red_one));
		redTwo = ((View)findViewById(R.id.red_two));
		redThree = ((View)findViewById(R.id.red_three));
		redFour = ((View)findViewById(R.id.red_four));
		iconOne = ((ImageView)findViewById(R.id.icon_one));
		iconTwo = ((ImageView)findViewById(R.id.icon_two));
		iconThree = ((ImageView)findViewById(R.id.icon_three));
		iconFour = ((ImageView)findViewById(R.id.icon_four));
		tvOne = ((TextView)findViewById(R.id.tv_one));
		tvTwo = ((TextView)findViewById(R.id.tv_two));
		tvThree = ((TextView)findViewById(R.id.tv_three));
		tvFour = ((TextView)findViewById(R.id.tv_four));
		timeImg = ((ImageView)findViewById(R.id.time_img));
		
		statusLayout = (FrameLayout)findViewById(R.id.status_layout);
		statusLine = findViewById(R.id.status_line);
	}
	
	@Override
	public void onClick(View v) {
		// Handles the header buttons, the right bottom button while it still has the activity as
		// its listener, and the three period options of the apply dialog.
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			overridePendingTransition(0, R.anim.base_slide_right_out);
			break;
		case R.id.right_layout:
			openStepPreview();
			break;
		case R.id.navigation_layout:
			openNavigation();
			break;
		// An empty user id counts as logged out. The user is sent to the login screen instead of
		// the apply dialog.
		case R.id.unend_right_layout:
			if(TextUtils.isEmpty(userInfo.getUserId())){
	    		Intent intent = new Intent(TaskDetailActivity.this, LoginActivity.class);
	    		EvdenexApplication.getInstance().finishActivities((Activity)null);
	    		startActivity(intent);
	    		CommonUtils.showToast(this, "请先登录");
	    	}else{
	    		showApplyDialog(this);
	    	}
			break;
		// The three option cases act like a radio group: the tapped option gets the pressed icon
		// and blue text, the other two are reset, and applyPeriod takes the matching hours string
		// from the detail.
		case R.id.a_layout:
			aImg.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_pressed));
			bImg.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_normal));
			cImg.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_normal));
			aExeTime.setTextColor(getResources().getColor(R.color.blue));
			bExeTime.setTextColor(getResources().getColor(R.color.black));
			cExeTime.setTextColor(getResources().getColor(R.color.black));
			selectedPeriod = "0";
			applyPeriod = hoursA;
			break;
			
		case R.id.b_layout:
			bImg.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_pressed));
			aImg.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_normal));
			cImg.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_normal));
			bExeTime.setTextColor(getResources().getColor(R.color.blue));
			aExeTime.setTextColor(getResources().getColor(R.color.black));
			cExeTime.setTextColor(getResources().getColor(R.color.black));
			selectedPeriod = "1";
			applyPeriod = hoursB;
			break;
			
		case R.id.c_layout:
			cImg.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_pressed));
			bImg.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_normal));
			aImg.setImageDrawable(getResources().getDrawable(R.drawable.radio_btn_normal));
			cExeTime.setTextColor(getResources().getColor(R.color.blue));
			bExeTime.setTextColor(getResources().getColor(R.color.black));
			aExeTime.setTextColor(getResources().getColor(R.color.black));
			selectedPeriod = "1";
			applyPeriod = hoursC;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Confirming the dialog calls abandonMonitor through AbandonListener, and AbandonCallback
	 * handles the reply.
	 */
	public void showAbandonDialog(){
		ConfirmDialog dialog = new ConfirmDialog();
		dialog.setOnConfirmListener(new AbandonListener(this));
		dialog.show(this, "提示", "是否放弃该任务?");
	}
	
	/**
	 * Identifies the user's claim by myMonitorId, which comes from the last detail response,
	 * together with the session's mobile number and token.
	 */
	final void abandonMonitor(){
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("moble", userInfo.getMobile());
		params.addBodyParameter("token", userInfo.getToken());
		params.addBodyParameter("my_monitor_id", myMonitorId);
		
		http.send(HttpRequest.HttpMethod.POST, "https://api.taskapp.example/task/outdoors/monitor/abandon/", params, new AbandonCallback(this));
	}
	
	/**
	 * 获取任务描述及状态
	 */
	private void loadDetail(){
		// The loader is shown before the request, and both outcomes of DetailCallback dismiss it.
		loader.show();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userInfo.getUserId());
		params.addBodyParameter("monitor_id", monitorId);
		params.addBodyParameter("region_code", userInfo.getRegionCode());
		http.send(HttpRequest.HttpMethod.POST, "https://api.taskapp.example/task/outdoors/monitor/detail/", params, new DetailCallback(this));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
	
	/**
	 * Inflates a new dialog on every call, so the option fields always point at the views
	 * currently on screen. applyPeriod is reset to empty here, so a choice from an earlier dialog
	 * is not sent again. Each option label is the hours string from the detail followed by the
	 * hour unit.
	 */
	public void showApplyDialog(final Context context){
		View v = LayoutInflater.from(context).inflate(R.layout.task_dialog, null);
		TextView cancelTv =(TextView) v.findViewById(R.id.cancel_tv);
		TextView commitTv = (TextView)v.findViewById(R.id.commit_tv);
		aExeTime = (TextView)v.findViewById(R.id.a_exe_time);
		bExeTime = (TextView)v.findViewById(R.id.b_exe_time);
		cExeTime = (TextView)v.findViewById(R.id.c_exe_time);
		aImg = (ImageView)v.findViewById(R.id.a_img);
		bImg = (ImageView)v.findViewById(R.id.b_img);
		cImg = (ImageView)v.findViewById(R.id.c_img);
		aLayout = (LinearLayout)v.findViewById(R.id.a_layout);
		aLayout.setOnClickListener(this);
		bLayout = (LinearLayout)v.findViewById(R.id.b_layout);
		bLayout.setOnClickListener(this);
		cLayout = (LinearLayout)v.findViewById(R.id.c_layout);
		cLayout.setOnClickListener(this);
		applyPeriod = "";
		applyReasonEt = (EditText)v.findViewById(R.id.apply_reason_et);
		aExeTime.setText(hoursA + "小时");
		bExeTime.setText(hoursB + "小时");
		cExeTime.setText(hoursC + "小时");
		final Dialog dialog = new Dialog(context, R.style.call_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(v);
		final Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialog_anim);
		dialog.show();
		
		// Cancel only dismisses. Commit dismisses and then calls applyMonitor.
		cancelTv.setOnClickListener(new CancelClickListener(this, dialog));
		commitTv.setOnClickListener(new CommitClickListener(this, dialog));
	}
	
	/**
	 * Sends the request with the application's shared cookie store. apply_period is empty if no
	 * option was tapped in the dialog, and apply_reason is whatever text the reason field holds.
	 */
	final void applyMonitor(){
		HttpUtils http = new HttpUtils();
		http.configCookieStore(EvdenexApplication.getInstance().getCookieStore());
		RequestParams params = new RequestParams();
		params.addBodyParameter("moble", userInfo.getMobile());
		params.addBodyParameter("token", userInfo.getToken());
		params.addBodyParameter("monitor_id", monitorId);
		params.addBodyParameter("user_id", userInfo.getUserId());
		params.addBodyParameter("apply_period", applyPeriod);
		params.addBodyParameter("apply_reason", applyReasonEt.getText().toString());
		http.send(HttpRequest.HttpMethod.POST, "https://api.taskapp.example/task/outdoors/monitor/apply/", params, new ApplyCallback(this));
	}
	
	/**
	 * The current position comes from the latitude and longitude strings stored in the session.
	 * Navigation needs targetLocation, which DetailCallback sets only when the detail held both
	 * coordinates; until then the user sees a loading toast.
	 */
	public void openNavigation(){
		myLocation = new LatLonPoint(Double.valueOf(userInfo.getLatitude()), Double.valueOf(userInfo.getLongitude()));
		if(null != myLocation && null != targetLocation){
			// The first map app checked is preferred; if it is missing the second is tried, and if
			// neither is installed a toast says so. Both receive the same start and end
			// coordinates.
			if(CommonUtils.isAppInstalled(this, "com.autonavi.minimap")){
				MapUriUtil.gaodeMap(this, myLocation.getLatitude(), myLocation.getLongitude(), 
						targetLocation.getLatitude(), targetLocation.getLongitude());
			}else if(CommonUtils.isAppInstalled(this, "com.baidu.BaiduMap")){
				MapUriUtil.baiduMap(this, myLocation.getLatitude(), myLocation.getLongitude(), 
						targetLocation.getLatitude(), targetLocation.getLongitude());
			}else{
				Toast.makeText(this, R.string.hasnot_map, Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, R.string.map_bus_loading, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Passes the title currently on screen and the task id from the last detail load; both are
	 * unset until a load has succeeded.
	 */
	public void openStepPreview(){
		Intent intent = new Intent(TaskDetailActivity.this, TaskStepPreviewActivity.class);
		intent.putExtra("title", taskName.getText().toString());
		intent.putExtra("task_id", taskId);
		startActivity(intent);
	}
	
	/**
	 * 上传等待框
	 */
	LoadingDialog waitDialog;
	/**
	 * Finds the photo and video rows saved for this task and gives each file a new random name
	 * before uploading it. If there are no rows of either kind, answers are submitted at once.
	 * Otherwise submission waits for UploadCallback to report that every upload has finished.
	 */
	final void uploadMedia(){
		waitDialog.show(this);
		try {
			List<TaskSaveBean> photos = dbUtils.findAll(Selector.from(TaskSaveBean.class)
					.where("task_id", "=", taskId)
					.and("type", "=", "photo"));
			List<TaskSaveBean> videos = dbUtils.findAll(Selector.from(TaskSaveBean.class)
					.where("task_id", "=", taskId)
					.and("type", "=", "video"));
			if((photos != null && photos.size() > 0) || (videos != null && videos.size() > 0)){
				if(photos != null && photos.size() > 0){
					for(int i = 0, j = photos.size();i < j; i++){
						TaskSaveBean photo = photos.get(i);
						// Photo files are looked up under SAVE_PATH by their stored filename.
						File file = new File(AppConfig.SAVE_PATH, photo.getFilename());
						if(file.exists()){
							SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddhhmmsssss"); 
							int rand = (int) (Math.random()*10000); 
							// The new name is the digest of the formatted current time joined with
							// a random number from 0 to 9999, plus ".jpg". For example, a time
							// string followed by "4821" is digested into the file's new base name.
							String photoName = CommonUtils.digest(simpleDate.format(new Date())+ String.valueOf(rand)) + ".jpg";
							if(file.renameTo(new File(AppConfig.SAVE_PATH, photoName))){
								photo.setAnswer(AppConfig.SAVE_PATH+photoName);
								photo.setFilename(photoName);
								try {
									// Only the filename column of the matching row is written. The
									// new full path lives only in the in-memory bean that is
									// passed to uploadFile.
									TaskSaveBean record = dbUtils.findFirst(Selector.from(TaskSaveBean.class)
											.where("task_id", "=", photo.getTask_id())
											.and("position", "=", photo.getPosition())
											.and("type", "=", "photo")
											.and("cid", "=", photo.getCid()));
									record.setFilename(photoName);
									dbUtils.update(record, "filename");
								} catch (DbException e) {
									e.printStackTrace();
								}
								uploadFile(photo.getAnswer(), photo.getFilename(), photo.getUploadFlag(), photo.getPosition(), photo.getCid(), "photo");
							}else{
								CommonUtils.showToast(TaskDetailActivity.this, "上传失败，请稍后再试。");
								waitDialog.dismiss();
							}
						}else{
							CommonUtils.showToast(TaskDetailActivity.this, "文件不存在了，请重新拍摄。");
							waitDialog.dismiss();
						}
					}
				}
				if(videos != null && videos.size() > 0){
					for(int i = 0, j = videos.size(); i < j; i++){
						TaskSaveBean video = videos.get(i);
						// A video is located by the full path in its answer field rather than by
						// filename. Its row gets both the new path and the new name, and it is
						// uploaded with position 0.
						File file = new File(video.getAnswer());
						SimpleDateFormat sdfV = new SimpleDateFormat("yyyyMMddhhmmsssss"); 
						int randV = (int) (Math.random()*10000); 
						String videoName = CommonUtils.digest(sdfV.format(new Date())+ String.valueOf(randV)) + ".mp4";
						file.renameTo(new File(AppConfig.SAVE_PATH, videoName));
						video.setAnswer(AppConfig.SAVE_PATH+videoName);
						video.setFilename(videoName);
						try {
							dbUtils.update(video, "answer", "filename");
						} catch (DbException e) {
							e.printStackTrace();
						}
						uploadFile(video.getAnswer(), video.getFilename(), video.getUploadFlag(), 0, video.getCid(), "video");
					}
				}
			}else{
				submitAnswers();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uploads the local file at url through the application's OSS client as an asynchronous put,
	 * under the key "answer/" plus the new filename. The content type is video/mp4 for videos and
	 * image/jpeg otherwise. The callback receives type, position and cid so that it can mark the
	 * matching row as uploaded.
	 */
	public void uploadFile(String url, final String filename, final Boolean uploadFlag, final int position, final String currentCid, final String type){
		PutObjectRequest putObjectRequest = new PutObjectRequest("xxplz", "answer/"+filename, url);
		ObjectMetadata metadata = new ObjectMetadata();
		metadata.setContentType("video".equals(type) ? "video/mp4" : "image/jpeg");
		putObjectRequest.setMetadata(metadata);
		EvdenexApplication.getInstance().getOss().asyncPutObject(putObjectRequest, new UploadCallback(this, type, position, currentCid));
	}
	
	/**
	 * 提交答案
	 */
	final void submitAnswers(){
		// Guards against double submission. Once the flag is set, later calls do nothing until
		// the request's callbacks clear it, or until this method finds no registered cid.
		if(!submitting){
			submitting = true;
			String answers = "";
			List<TaskSubmitBean> submitList = new ArrayList<TaskSubmitBean>();
			Gson gson = new Gson();
			String[] sdCids = null;
			try {
				// Only cids registered for this task in the cid table are collected. If there are
				// none, the user sees a toast, the wait dialog closes, the flag is cleared and no
				// request is sent.
				List<TaskCidBean> currentCids = dbUtils.findAll(Selector.from(TaskCidBean.class).where("task_id", "=", taskId));
				if(currentCids != null && currentCids.size() > 0){
					sdCids = new String[currentCids.size()];
					for(int i = 0, j = currentCids.size();i < j; i++){
						sdCids[i] = currentCids.get(i).getCid();
					}
				}else{
					CommonUtils.showToast(TaskDetailActivity.this, "您上传的内容不存在。");
					waitDialog.dismiss();
					submitting = false;
				}
			} catch (DbException e1) {
				e1.printStackTrace();
			}
			if(sdCids != null){
				try {
					List<TaskSaveBean> records = dbUtils.findAll(Selector.from(TaskSaveBean.class)
							.where("task_id", "=", taskId)
							.and("cid", "in", sdCids));
					if(records != null && records.size() > 0){
						// Every row that is not a photo, video or check becomes one entry holding
						// its stored answer. A video becomes one entry whose answer is the image
						// host base plus "answer/" plus its uploaded filename.
						for(int i = 0, j = records.size();i < j;i++){
							String type = records.get(i).getType();
							if(!"photo".equals(type) && !"video".equals(type)&& !"check".equals(type)){
								TaskSubmitBean submit = new TaskSubmitBean();
								TaskSaveBean taskSave = records.get(i);
								submit.setCid(taskSave.getCid());
								submit.setAnswer(taskSave.getAnswer());
								submitList.add(submit);
							}
							if("video".equals(records.get(i).getType())){
								TaskSubmitBean submit = new TaskSubmitBean();
								TaskSaveBean taskSave = records.get(i);
								submit.setCid(taskSave.getCid());
								submit.setAnswer("http://img.taskapp.example/answer/" + taskSave.getFilename());
								submitList.add(submit);
							}
						}
					}
					
					List<TaskSaveBean> photos = dbUtils.findAll(Selector.from(TaskSaveBean.class)
							.where("task_id", "=", taskId)
							.and("type", "=", "photo")
							.and("cid", "in", sdCids));
					Map<String, TaskSaveBean> photoMap = new HashMap<String, TaskSaveBean>();
					// Photos are grouped by cid: the first photo of a cid starts the answer with
					// its uploaded URL, and each later photo appends a comma and its own URL. For
					// example, two photos p1.jpg and p2.jpg under cid c1 give one entry with
					// answer ".../answer/p1.jpg,.../answer/p2.jpg". Only the in-memory beans are
					// changed.
					for(int i = 0, j = photos.size(); i < j; i++){
						TaskSaveBean photoSaveBean = photoMap.get(photos.get(i).getCid());
						if(photoSaveBean != null){
							photoSaveBean.setAnswer(photoSaveBean.getAnswer() + "," + "http://img.taskapp.example/" + "answer/" + photos.get(i).getFilename());
						}else{
							photos.get(i).setAnswer("http://img.taskapp.example/answer/" + photos.get(i).getFilename());
							photoMap.put(photos.get(i).getCid(), photos.get(i));
						}
					}
					Set<String> keySet=photoMap.keySet();    
					for (String key:keySet) { 
						TaskSubmitBean submit = new TaskSubmitBean();
						submit.setCid(photoMap.get(key).getCid());
						submit.setAnswer(photoMap.get(key).getAnswer());
						submitList.add(submit);
					}
					
					List<TaskSaveBean> checks = dbUtils.findAll(Selector.from(TaskSaveBean.class)
							.where("task_id", "=", taskId)
							.and("type", "=", "check")
							.and("cid", "in", sdCids));
					Map<String, TaskSaveBean> checkMap = new HashMap<String, TaskSaveBean>();
					// Check answers are grouped by cid in the same way, with the raw answers
					// joined by commas. For example, "A" and "B" under one cid give "A,B". The
					// order of the grouped entries depends on HashMap iteration, so it is not
					// fixed.
					for(int i = 0, j = checks.size(); i < j; i++){
						TaskSaveBean checkSaveBean = checkMap.get(checks.get(i).getCid());
						if(checkSaveBean != null){
							checkSaveBean.setAnswer(checkSaveBean.getAnswer() + "," + checks.get(i).getAnswer());
						}else{
							checkMap.put(checks.get(i).getCid(), checks.get(i));
						}
					}
					Set<String> checkpos=checkMap.keySet();    
					for (String key:checkpos) { 
						TaskSubmitBean submit = new TaskSubmitBean();
						submit.setCid(checkMap.get(key).getCid());
						submit.setAnswer(checkMap.get(key).getAnswer());
						submitList.add(submit);
					}
					// Produces a JSON array of objects, each holding one cid and its answer.
					answers = gson.toJson(submitList);
				} catch (DbException e1) {
					e1.printStackTrace();
				}
				// The request is tied to the user's claim through myMonitorId. SubmitCallback
				// clears submitting and the wait dialog when the reply arrives.
				HttpUtils httpUtils = new HttpUtils();
				RequestParams par = new RequestParams();
				par.addBodyParameter("moble", userInfo.getMobile());
				par.addBodyParameter("my_monitor_id", myMonitorId);
				par.addBodyParameter("token", userInfo.getToken());
				par.addBodyParameter("answers", answers);
				httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.taskapp.example/task/outdoors/monitor/upload/", par, new SubmitCallback(this));
			}
		}
	}
	
	//=========================================
	//位置判断
	//=========================================
	
	final Boolean checkLocation(){
		// Checks three cases in order. If location services are off, the settings screen opens
		// with request code 2. If there is a network (type other than -1) and a stored region
		// code, the task's topics are fetched. Otherwise a dialog reports that location failed.
		if(!CommonUtils.isLocationEnabled(this)){
			CommonUtils.showToast(this, "大侠，必须开启定位服务才能继续任务哦");
			Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intent, 2); //此为设置完成后返回到获取界面
        }else if(-1 != CommonUtils.getNetworkType(this) && !TextUtils.isEmpty(userInfo.getRegionCode())){
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			// The value sent under the monitor_id key is the task id from the detail, not
			// monitorId.
			params.addBodyParameter("monitor_id", taskId);
			http.send(HttpRequest.HttpMethod.POST, "https://api.taskapp.example/task/outdoors/monitor/topics/", params, new TopicsCallback(this));
        }else{
        	ConfirmDialog dialog = new ConfirmDialog();
        	dialog.show(this, "提示", "定位失败，无法为您提供服务。\n1、请检查网络连接是否正常\n2、请检查定位服务是否可用");
        	dialog.setOnConfirmListener(new LocationFailListener(this));
        }
		return locationOk;
	}
	
	/**
	 * 判断当前是否在任务范围内
	 */
	public Boolean checkInRange(String result){
		// Parses the topics reply. An empty message from getErrorMessage for the result code
		// counts as success, and only then are the restraint coordinates and execute range
		// compared with the session's position.
		Gson gson = new Gson();
		TestShowResultBean resultBean = gson.fromJson(result, TestShowResultBean.class);
		String errorContent = CommonUtils.getErrorMessage(TaskDetailActivity.this, resultBean.getResultCode());
		if("".equals(errorContent)){
			String lat = resultBean.getData().getRestrain().getLocation_lat();
			String lng = resultBean.getData().getRestrain().getLocation_lng();
			String range = resultBean.getData().getRestrain().getExecute_range();
			// Any missing latitude, longitude or range defaults to "0" before parsing.
			if(TextUtils.isEmpty(lat)){
				lat = "0";
			}
			if(TextUtils.isEmpty(lng)){
				lng = "0";
			}
			if(TextUtils.isEmpty(range)){
				range = "0";
			}
			LatLng targetLatLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
			LatLng currentLatLng = new LatLng(Double.valueOf(userInfo.getLatitude()), Double.valueOf(userInfo.getLongitude()));
			// calculateLineDistance returns the straight-line distance in meters. For example,
			// with range "500" and a distance of 620.4, the check fails: the out-of-range dialog
			// is shown and false is returned. A distance of 480 returns true.
			float distance = AMapUtils.calculateLineDistance(targetLatLng, currentLatLng);
			if(distance > Float.valueOf(range)){
				ConfirmDialog dialog = new ConfirmDialog();
				dialog.show(TaskDetailActivity.this, "提示", "已超出范围，请到达任务地点再执行任务");
				dialog.setOnConfirmListener(new OutOfRangeListener(TaskDetailActivity.this));
				return false;
			}
		}
		return true;
	}
	/** 描述中的图片 */
	static class ImageGetterImpl implements Html.ImageGetter {
		ImageGetterImpl(Activity a) {
		}

		@Override
		public Drawable getDrawable(String source) {
			// Fetches the image synchronously from its source URL and sizes it to its intrinsic
			// bounds. Any failure returns null, including a stream that does not decode, because
			// the resulting NullPointerException falls into the same catch.
			Drawable drawable = null;
			try {
				drawable = Drawable.createFromStream(new java.net.URL(source).openStream(), "");
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return drawable;
		}
	}

	static class SlideFinishListener implements SildingFinishLayout.OnSildingFinishListener {
		final Activity a;

		SlideFinishListener(Activity a) {
			this.a = a;
		}

		@Override
		public void onSildingFinish() {
			a.finish();
			a.overridePendingTransition(0, R.anim.base_slide_right_out);
		}
	}

	static class AbandonListener implements ConfirmDialog.OnConfirmListener {
		final TaskDetailActivity a;

		AbandonListener(TaskDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onConfirm(View v) {
			a.abandonMonitor();
		}
	}

	/**
	 * Handles the abandon reply. Only a parsed "success" of true shows the abandoned toast and
	 * closes the screen. A false flag or an unparseable body shows the failure toast, and a
	 * network failure shows failText.
	 */
	static class AbandonCallback extends RequestCallBack<String> {
		final Activity a;
		final String failText;

		AbandonCallback(TaskDetailActivity a) {
			this(a, "网络不给力，请稍后再试。");
		}

		AbandonCallback(Activity a, String failText) {
			this.a = a;
			this.failText = failText;
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			try {
				if (new JSONObject(info.result).getBoolean("success")) {
					CommonUtils.showToast(a, "已放弃该任务");
					a.finish();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			CommonUtils.showToast(a, "放弃失败，请稍后再试");
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			CommonUtils.showToast(a, failText);
		}
	}

	/** 任务详情：填充页面，按show_status和operate_status切换底部按钮 */
	static class DetailCallback extends RequestCallBack<String> implements View.OnClickListener {
		/**
		 * show_status codes that end the task, in the same order as END_TEXT. A code's position in
		 * this string selects its label: "6" is at index 4, so END_TEXT[4] is shown.
		 */
		static final String END_STATUS = "0126789";
		static final String[] END_TEXT = {"已被抢光", "已关闭", "已通过", "待审核", "已超时", "未通过", "已放弃"};
		final TaskDetailActivity a;
		/**
		 * Decides what a tap on the right button does while this callback is its listener:
		 * "execute" runs the location check, "upload" starts the media upload, and null means no
		 * action.
		 */
		String action;

		DetailCallback(TaskDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			// The loader is dismissed first. If "data" is missing, a toast is shown and the views
			// keep whatever an earlier load put there.
			a.loader.dismiss();
			JSONObject detail;
			try {
				detail = new JSONObject(info.result).getJSONObject("data");
			} catch (JSONException e) {
				CommonUtils.showToast(a, "加载失败，请稍后再试");
				return;
			}
			// optString and optLong return empty or zero for missing keys, so later requests can
			// send an empty task or claim id.
			a.taskId = detail.optString("task_id");
			a.myMonitorId = detail.optString("my_monitor_id");
			a.taskName.setText(detail.optString("name"));
			a.salary.setText(detail.optString("salary"));
			a.executeAddress.setText(detail.optString("location"));
			a.timeTip.setText("结束时间:  ");
			a.startTime.setText(CommonUtils.formatDate(detail.optLong("end_time")));
			a.hoursA = detail.optString("avaliable_period_a");
			a.hoursB = detail.optString("avaliable_period_b");
			a.hoursC = detail.optString("avaliable_period_c");
			String lat = detail.optString("location_lat");
			String lng = detail.optString("location_lng");
			// targetLocation is only replaced when both coordinates are present, so a reply
			// without them keeps any earlier value.
			if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
				a.targetLocation = new LatLonPoint(Double.valueOf(lat), Double.valueOf(lng));
			}
			a.webContent = detail.optString("descript");
			a.desWebView.loadDataWithBaseURL(null, a.webContent, "text/html", "UTF-8", null);
			String reason = detail.optString("reject_reason");
			// The failure reason row and its divider are shown only when reject_reason is not
			// empty.
			int failVisibility = TextUtils.isEmpty(reason) ? View.GONE : View.VISIBLE;
			a.failLayout.setVisibility(failVisibility);
			a.failLine.setVisibility(failVisibility);
			a.failContent.setText(reason);

			String show = detail.optString("show_status");
			String operate = detail.optString("operate_status");
			// All button state is reset on every load before the status switch, because the same
			// views are reused across resumes and a status change must not leave an old label,
			// listener or disabled state behind.
			action = null;
			a.unendLayout.setVisibility(View.VISIBLE);
			a.endLayout.setVisibility(View.GONE);
			a.unendLeftLayout.setVisibility(View.GONE);
			a.unendLeftLayout.setOnClickListener(this);
			a.timeLayout.setVisibility(View.GONE);
			a.unendRightLayout.setEnabled(true);
			a.unendRightLayout.setOnClickListener(a);
			int step = 0;
			// "-1" means not yet applied. The right button keeps the activity as its listener,
			// which leads to the login check and then the apply dialog.
			if ("-1".equals(show)) {
				a.unendRightTv.setText("申请");
			} else if ("3".equals(show) || "4".equals(show)) {
				a.unendLeftLayout.setVisibility(View.VISIBLE);
				a.unendLeftTv.setText("放弃");
				if ("3".equals(show)) {
					step = 1;
					a.unendRightTv.setText("已经申请");
					a.unendRightLayout.setEnabled(false);
				} else {
					step = 2;
					a.timeLayout.setVisibility(View.VISIBLE);
					if (a.timeTv.isRun()) {
						a.timeTv.stopRun();
					}
					a.timeTv.setTimes(PubUtils.tranTimeArray(detail.optLong("time_left")));
					a.timeTv.beginRun();
					if ("5".equals(operate)) {
						action = "execute";
						a.unendRightTv.setText("继续任务");
						a.unendRightLayout.setOnClickListener(this);
					} else {
						a.unendRightTv.setText("即将开始");
						a.unendRightLayout.setEnabled(false);
					}
				}
			} else if ("5".equals(show)) {
				step = 3;
				action = "upload";
				a.unendRightTv.setText("立即上传");
				a.unendRightLayout.setOnClickListener(this);
			} else {
				// Every other code ends the task. A single-character code found in END_STATUS gets
				// its label, and anything else, such as "10", gets the generic end text. Codes
				// "2", "6" and "8" light all four progress markers; the rest light none.
				int index = show.length() == 1 ? END_STATUS.indexOf(show) : -1;
				step = "2".equals(show) || "6".equals(show) || "8".equals(show) ? 4 : 0;
				a.unendLayout.setVisibility(View.GONE);
				a.endLayout.setVisibility(View.VISIBLE);
				a.endTv.setText(index >= 0 ? END_TEXT[index] : "任务结束");
			}
			// step counts how many red markers are visible from the left. For example, step 2
			// (status "4") shows the first two and hides the last two. step 0 hides the whole
			// status area.
			View[] reds = {a.redOne, a.redTwo, a.redThree, a.redFour};
			for (int i = 0; i < reds.length; i++) {
				reds[i].setVisibility(i < step ? View.VISIBLE : View.INVISIBLE);
			}
			a.statusLayout.setVisibility(step > 0 ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			a.loader.dismiss();
			CommonUtils.showToast(a, "加载失败，请稍后再试");
		}

		@Override
		public void onClick(View v) {
			if (v == a.unendLeftLayout) {
				a.showAbandonDialog();
			} else if ("execute".equals(action)) {
				a.checkLocation();
			} else if ("upload".equals(action)) {
				a.uploadMedia();
			}
		}
	}

	static class CancelClickListener implements View.OnClickListener {
		final Dialog dialog;

		CancelClickListener(TaskDetailActivity a, Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	static class CommitClickListener implements View.OnClickListener {
		final TaskDetailActivity a;
		final Dialog dialog;

		CommitClickListener(TaskDetailActivity a, Dialog dialog) {
			this.a = a;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			a.applyMonitor();
		}
	}

	static class ApplyCallback extends RequestCallBack<String> {
		final TaskDetailActivity a;

		ApplyCallback(TaskDetailActivity a) {
			this.a = a;
		}

		/**
		 * A parsed "success" selects the toast text. The detail is reloaded whatever the answer,
		 * so the buttons follow the server state. A network failure only shows a toast.
		 */
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			boolean ok = false;
			try {
				ok = new JSONObject(info.result).getBoolean("success");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			CommonUtils.showToast(a, ok ? "申请成功，请等待分配" : "申请失败，请稍后再试");
			a.loadDetail();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			CommonUtils.showToast(a, "网络不给力，请稍后再试。");
		}
	}

	/** 一个文件上传完毕：记录已上传，全部上传后提交答案 */
	static class UploadCallback extends TaskSaveUploadCallback<TaskDetailActivity> {
		/**
		 * Hands the base class the database handle and the task id from the last detail load, so
		 * an upload must start after that load has finished.
		 */
		UploadCallback(TaskDetailActivity a, String type, int position, String cid) {
			super(a, a.dbUtils, a.taskId, type, position, cid);
		}

		@Override
		void allUploaded() {
			a.submitAnswers();
		}

		@Override
		void failed() {
			a.waitDialog.dismiss();
		}
	}

	static class SubmitCallback extends RequestCallBack<String> {
		final TaskDetailActivity a;

		SubmitCallback(TaskDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			a.submitting = false;
			a.waitDialog.dismiss();
			boolean ok = false;
			try {
				ok = new JSONObject(info.result).getBoolean("success");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			CommonUtils.showToast(a, ok ? "上传成功。" : "上传失败。");
			if (ok) {
				a.loadDetail();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			a.submitting = false;
			a.waitDialog.dismiss();
			CommonUtils.showToast(a, "网络不给力，请稍后再试。");
		}
	}

	/** 题目中的位置限制：在范围内则进入答题 */
	static class TopicsCallback extends RequestCallBack<String> {
		final TaskDetailActivity a;

		TopicsCallback(TaskDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			a.locationOk = a.checkInRange(info.result);
			if (a.locationOk) {
				Intent intent = new Intent(a, TaskStepActivity.class);
				intent.putExtra("task_id", a.taskId);
				intent.putExtra("title", a.taskName.getText().toString());
				intent.putExtra("user_task_id", a.myMonitorId);
				a.startActivity(intent);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			CommonUtils.showToast(a, "网络不给力，请稍后再试。");
		}
	}

	static class LocationFailListener implements ConfirmDialog.OnConfirmListener {
		LocationFailListener(TaskDetailActivity a) {
		}

		/**
		 * Confirming this dialog triggers no further action here.
		 */
		@Override
		public void onConfirm(View v) {
		}
	}

	static class OutOfRangeListener implements ConfirmDialog.OnConfirmListener {
		OutOfRangeListener(TaskDetailActivity a) {
		}

		/**
		 * Confirming the out-of-range notice triggers no further action here.
		 */
		@Override
		public void onConfirm(View v) {
		}
	}
}
