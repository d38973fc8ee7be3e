/*
 * Shows the signed-in user's outdoor monitoring tasks in a tabbed, paged list, and uploads a
 * task's saved photo and video answers before posting all its answers. Tab clicks, onResume and
 * the list's pull actions call loadTasks, which posts the filter and offset with a fresh
 * TaskListCallBack; that callback drops stale replies, replaces or extends the shared tasks list,
 * and advances start. uploadMedia renames each saved media file, records the new name in the local
 * database and passes it to uploadFile. Its AnswerUploadCallback calls submitAnswers once all
 * files are done. submitAnswers merges answers per cid into JSON and posts them, with the
 * submitting flag blocking overlapping submissions.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.config.AppConfig;
import com.evdenex.bean.other.MyTaskBean;
import com.evdenex.bean.database.TaskCidBean;
import com.evdenex.bean.database.TaskContentBean;
import com.evdenex.bean.database.TaskSaveBean;
import com.evdenex.bean.database.TaskSubmitBean;
import com.evdenex.util.CommonUtils;
import com.evdenex.util.UserSession;
import com.evdenex.view.dialog.InfoDialog;
import com.evdenex.view.dialog.LoadingDialog;
import com.evdenex.view.dialog.UploadDialog;
import com.evdenex.view.xListView.XListView;
import com.evdenex.view.xListView.XListView.OnXListViewListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPggActivity extends BaseActivity implements OnClickListener, OnXListViewListener {

	/**
	 * One label per tab: resetTabs turns all six black, and the selected tab's label is then set
	 * to blue.
	 */
	private TextView tab1Text,
					tab2Text,
					tab3Text,
					tab4Text,
					tab5Text,
					tab6Text;
	/**
	 * Indicator views, one per tab; resetTabs hides all six and only the selected tab's indicator
	 * is made visible again.
	 */
	private View tab1Img,
				tab2Img,
				tab3Img,
				tab4Img,
				tab5Img,
				tab6Img;
	
	TaskAdapter adapter;
	XListView taskList;
	Intent intent;
	private UserSession userSession;
	DbUtils db;
	UploadDialog uploadDialog;
	InfoDialog infoDialog;
	LoadingDialog loadingDialog;
	LinearLayout noTaskLayout;
	private String userTaskId;
	String taskId;
	/**
	 * Offset sent as the "start" parameter. A refresh resets it to 0, and TaskListCallBack sets it
	 * to tasks.size() after each page, so a load-more asks for rows after those already shown
	 * (e.g. 20 shown means start=20).
	 */
	int start = 0;
	/**
	 * The same list instance is given to the adapter in initViews, so TaskListCallBack changes it
	 * in place and only needs notifyDataSetChanged; replacing the reference would detach the
	 * adapter.
	 */
	List<MyTaskBean> tasks = new ArrayList<>();
	private HttpUtils httpUtils;
	/**
	 * Sent as the "status" parameter. Tab 1 sets it to "", tabs 2 to 6 set "1" to "5", and it
	 * stays "-1" until a tab or the "status" extra changes it.
	 */
	private String statusFilter="-1";
	/**
	 * Set while an answer submission is in flight; submitAnswers returns immediately while it is
	 * true.
	 */
	Boolean submitting = false;
	Boolean loaded = true;
	/**
	 * loadTasks clears this before sending. While it is false, further load-mores do nothing
	 * until it is set back to true. A refresh is always sent.
	 */
	Boolean firstLoad = true;
	/** Callback of the latest request; responses to earlier requests are ignored. */
	TaskListCallBack callBack;
	/**
	 * Builds the views only; the first list request is made by onResume, which always runs after
	 * onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_pgg);
		initViews();
	}
	
	/**
	 * Wires the back button, six tab rows and the task list. A "status" extra of "1" or "2"
	 * preselects tab 2 or 3 and the matching filter; any other value leaves statusFilter at "-1".
	 */
	private void initViews() {
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("我的拍广告");
		
		RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
		leftLayout.setOnClickListener(this);
		
		loadingDialog = new LoadingDialog(this);
		userSession = new UserSession(this);

		RelativeLayout tab1Layout = (RelativeLayout) findViewById(R.id.layout1);
		tab1Layout.setOnClickListener(this);
		tab1Text = (TextView) findViewById(R.id.text1);
		tab1Img = findViewById(R.id.img1);

		RelativeLayout tab2Layout = (RelativeLayout) findViewById(R.id.layout2);
		tab2Layout.setOnClickListener(this);
		tab2Text = (TextView) findViewById(R.id.text2);
		tab2Img = findViewById(R.id.img2);
		
		RelativeLayout tab3Layout = (RelativeLayout) findViewById(R.id.layout3);
		tab3Layout.setOnClickListener(this);
		tab3Text = (TextView) findViewById(R.id.text3);
		tab3Img = findViewById(R.id.img3);
				
		RelativeLayout tab4Layout = (RelativeLayout) findViewById(R.id.layout4);
		tab4Layout.setOnClickListener(this);
		tab4Text = (TextView) findViewById(R.id.text4);
		tab4Img = findViewById(R.id.img4);	
		
		RelativeLayout tab5Layout = (RelativeLayout) findViewById(R.id.layout5);
		tab5Layout.setOnClickListener(this);
		tab5Text = (TextView) findViewById(R.id.text5);
		tab5Img = findViewById(R.id.img5);
				
		RelativeLayout tab6Layout = (RelativeLayout) findViewById(R.id.layout6);
		tab6Layout.setOnClickListener(this);
		tab6Text = (TextView) findViewById(R.id.text6);
		tab6Img = findViewById(R.id.img6);
		noTaskLayout = (LinearLayout) findViewById(R.id.no_task_layout);
		taskList = (XListView) findViewById(R.id.my_task_list);
		adapter = new TaskAdapter();
		adapter.setTasks(tasks);
		taskList.setAdapter(adapter);
		// Paging is driven by pull-up load-more; pull-down refresh is switched off below, so
		// refreshes come from tabs, onResume and handler messages.
		taskList.setPullLoadEnable(true);
		taskList.setXListViewListener(this);
		taskList.setAdapter(adapter);
		taskList.setPullRefreshEnable(false);
		taskList.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intentToDetail = null;
				// The subtraction skips the list's leading header row, so a tap at position 1
				// reads tasks.get(0).
				MyTaskBean taskItem = tasks.get(position-1);
				// Only operate_status "4", "5" or "8" opens the monitor screen; for any other
				// value intentToDetail stays null and the tap does nothing.
				if ("4".equals(taskItem.getOperate_status())||"5".equals(taskItem.getOperate_status())||"8".equals(taskItem.getOperate_status())) {
					intentToDetail = new Intent(MyPggActivity.this, TaskMonitorActivity.class);
				}
				if (intentToDetail != null) {
					intentToDetail.putExtra("task_id", taskItem.getTask_id());
					intentToDetail.putExtra("monitor_id", taskItem.getMonitor_id());
					intentToDetail.putExtra("my_monitor_id", taskItem.getMy_monitor_id());
					startActivity(intentToDetail);
				}
				
			}
			
		});
		// An optional "status" extra lets the caller open the screen on a specific tab.
		String status = getIntent().getStringExtra("status");
		if("1".equals(status)){
			resetTabs();
			tab2Text.setTextColor(getResources().getColor(R.color.blue));
			tab2Img.setVisibility(View.VISIBLE);
			statusFilter = "1";
		}
		else if("2".equals(status)){
			resetTabs();
			tab3Text.setTextColor(getResources().getColor(R.color.blue));
			tab3Img.setVisibility(View.VISIBLE);
			statusFilter = "2";
		}
		
	}
	
	
	/**
	 * Reloads from offset 0 each time the screen returns to the foreground, so statuses changed on
	 * other screens show up here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadTasks(true);
	}
	
	/**
	 * The back row finishes with RESULT_OK and an empty Intent. Each tab row restyles the tabs,
	 * sets its filter value and reloads from the first row.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			Intent data = new Intent();
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.layout1:
			resetTabs();
			tab1Text.setTextColor(getResources().getColor(R.color.blue));
			tab1Img.setVisibility(View.VISIBLE);
			statusFilter="";
			loadTasks(true);
			break;
		case R.id.layout2:
			resetTabs();
			tab2Text.setTextColor(getResources().getColor(R.color.blue));
			tab2Img.setVisibility(View.VISIBLE);
			statusFilter="1";
			loadTasks(true);
			break;
		case R.id.layout3:
			resetTabs();
			tab3Text.setTextColor(getResources().getColor(R.color.blue));
			tab3Img.setVisibility(View.VISIBLE);
			statusFilter="2";
			loadTasks(true);
			break;
		case R.id.layout4:
			resetTabs();
			tab4Text.setTextColor(getResources().getColor(R.color.blue));
			tab4Img.setVisibility(View.VISIBLE);
			statusFilter="3";
			loadTasks(true);
			break;
		case R.id.layout5:
			resetTabs();
			tab5Text.setTextColor(getResources().getColor(R.color.blue));
			tab5Img.setVisibility(View.VISIBLE);
			statusFilter="4";
			loadTasks(true);
			break;
		case R.id.layout6:
			resetTabs();
			tab6Text.setTextColor(getResources().getColor(R.color.blue));
			tab6Img.setVisibility(View.VISIBLE);
			statusFilter="5";
			loadTasks(true);
			break;
			
		default:
			break;
		}
	}

		/**
		 * flag true is a refresh from offset 0; flag false is a load-more from the current offset.
		 * A request is sent when either flag is true or firstLoad is true, so a load-more arriving
		 * while a request is pending is dropped. A refresh is sent anyway and replaces callBack,
		 * which makes the pending reply stale.
		 */
		private void loadTasks(final boolean flag){
		if(firstLoad || flag){
			loadingDialog.show();
			firstLoad = false;
			if(flag){
				// With start at 0, TaskListCallBack clears the list before adding the reply, so a
				// refresh replaces rather than appends.
				start = 0;
			}
			RequestParams params = new RequestParams();
	        params.addBodyParameter("moble",userSession.getMobile());
	        params.addBodyParameter("user_id",userSession.getUserId());
			params.addBodyParameter("rows", "0");
			params.addBodyParameter("start", String.valueOf(start));
	        params.addBodyParameter("token", userSession.getToken());
	        params.addBodyParameter("status", statusFilter);
			// submitAnswers sends through this same field, so it relies on loadTasks having run at
			// least once; onResume ensures that.
			httpUtils = new HttpUtils();
			// Assigned before sending so the callback's identity check accepts only this request's
			// reply.
			callBack = new TaskListCallBack(this);
	        httpUtils.send(HttpMethod.POST, "https://api.adtask.example/task/outdoors/monitor/my/", params, callBack);
		}
	}
	
	
	/**
	 * For the current taskId, marks every saved photo and video row as not uploaded, then renames
	 * each existing file and starts its upload. A missing file or failed rename shows a toast,
	 * dismisses the dialog and skips only that file. With no media rows at all, it goes straight
	 * to submitAnswers.
	 */
	private void uploadMedia(){
		
		uploadDialog.show(this);
		try{
			List<TaskSaveBean> photoSaveList = db.findAll(Selector.from(TaskSaveBean.class).where("task_id", "=", taskId).and("type", "=", "photo"));
			for(int i=0;i<photoSaveList.size();i++){
				TaskSaveBean task = photoSaveList.get(i);
				task.setUploadFlag(false);
				db.update(task, "uploadFlag");
			}
			List<TaskSaveBean> videoSaveList = db.findAll(Selector.from(TaskSaveBean.class).where("task_id", "=", taskId).and("type", "=", "video"));
			for(int i=0;i<videoSaveList.size();i++){
				TaskSaveBean task = videoSaveList.get(i);
				task.setUploadFlag(false);
				db.update(task, "uploadFlag");
			}
			
			// Either list being non-empty selects the upload path; submission then happens through
			// AnswerUploadCallback.allUploaded instead of here.
			if((photoSaveList != null && photoSaveList.size() > 0) || (videoSaveList != null && videoSaveList.size() > 0)){
				if(photoSaveList != null && photoSaveList.size() > 0){
					int count = photoSaveList.size();
					for(int i=0;i<count;i++){
						TaskSaveBean taskPhoto = photoSaveList.get(i);
						File photoFile = new File(AppConfig.MEDIA_DIR, taskPhoto.getFilename());
						if(!photoFile.exists()) {
							CommonUtils.showToast(MyPggActivity.this, "文件不存在了，请重新拍摄。");
							uploadDialog.dismiss();
							continue;
						}
	    		    	// The new name is a timestamp plus a random integer from 0 to 9999, passed
	    		    	// through CommonUtils.hashName with an extension added, e.g.
	    		    	// hashName("2024…1234") + ".jpg".
	    		    	SimpleDateFormat df   = new SimpleDateFormat("yyyyMMddhhmmsssss");
	    		    	String fileName = df.format(new Date()) + String.valueOf((int)(Math.random() * 10000));
	    		    	fileName = CommonUtils.hashName(fileName) + ".jpg";
						// The rename stays inside MEDIA_DIR; the in-memory row's answer becomes
						// the renamed file's full path, which is used as the upload source.
						if (!photoFile.renameTo(new File(AppConfig.MEDIA_DIR, fileName))) {
							CommonUtils.showToast(MyPggActivity.this, "上传失败，请稍后再试。");
							uploadDialog.dismiss();
							continue;
						}
						taskPhoto.setAnswer(AppConfig.MEDIA_DIR+fileName);
						taskPhoto.setFilename(fileName);
						TaskSaveBean photoSave;
						try {
							// Photo rows are matched by task, position, type and cid. Only the
							// filename column is written back, so the database row carries the
							// same name that submitAnswers later puts into the answer URL.
							photoSave = db.findFirst(Selector.from(TaskSaveBean.class).where("task_id", "=", taskPhoto.getTask_id()).and("position", "=", taskPhoto.getPosition()).and("type", "=", "photo").and("cid", "=", taskPhoto.getCid()));
							photoSave.setFilename(fileName);
							db.update(photoSave, "filename");
						} catch (DbException e) {
							e.printStackTrace();
						}
						
						uploadFile(taskPhoto.getAnswer(), taskPhoto.getFilename(), taskPhoto.getUploadFlag(), taskPhoto.getPosition(), taskPhoto.getCid(),"photo");
					}
				}
				if(videoSaveList != null && videoSaveList.size() > 0){
					int count = videoSaveList.size();
					for(int i=0;i<count;i++){
						TaskSaveBean taskVideo = videoSaveList.get(i);
						File videoFile = new File(AppConfig.MEDIA_DIR, taskVideo.getFilename());
						if(!videoFile.exists()) {
							CommonUtils.showToast(MyPggActivity.this, "文件不存在了，请重新拍摄。");
							uploadDialog.dismiss();
							continue;
						}
	    		    	SimpleDateFormat df   = new SimpleDateFormat("yyyyMMddhhmmsssss");
	    		    	String fileName = df.format(new Date()) + String.valueOf((int)(Math.random() * 10000));
	    		    	fileName = CommonUtils.hashName(fileName) + ".mp4";
						if (!videoFile.renameTo(new File(AppConfig.MEDIA_DIR, fileName))) {
							CommonUtils.showToast(MyPggActivity.this, "上传失败，请稍后再试。");
							uploadDialog.dismiss();
							continue;
						}
						taskVideo.setAnswer(AppConfig.MEDIA_DIR+fileName);
						taskVideo.setFilename(fileName);
						TaskSaveBean videoSave;
						try {
							// Video rows are matched without position, and uploadFile is given
							// position 0 for videos.
							videoSave = db.findFirst(Selector.from(TaskSaveBean.class).where("task_id", "=", taskVideo.getTask_id()).and("type", "=", "video").and("cid", "=", taskVideo.getCid()));
							videoSave.setFilename(fileName);
							db.update(videoSave, "filename");
						} catch (DbException e) {
							e.printStackTrace();
						}
						
						uploadFile(taskVideo.getAnswer(), taskVideo.getFilename(), taskVideo.getUploadFlag(), 0, taskVideo.getCid(), "video");
					}
					
				}
					
			}
			else{
				
				// 发送信息给服务器
				 submitAnswers();
					
			}
		}catch(DbException e){
			e.printStackTrace();
		} 
		
	}
	
	/**
	 * Caches a task's topic content: when no TaskContentBean row exists for task_id, it GETs the
	 * topics and saves the "results" string if "success" is true. Network failures and JSON errors
	 * leave the cache empty, so a later call tries again.
	 */
	private void fetchTaskContent(final String task_id){
		try {
			TaskContentBean content = db.findFirst(Selector.from(TaskContentBean.class).where("task_id", "=", task_id));
			if(content == null){
				HttpUtils tempHttpUtils = new HttpUtils();
		        tempHttpUtils.send(HttpMethod.GET,
		        		"https://api.adtask.example/task/outdoors/monitor/topics/" + task_id,
		                new RequestCallBack<String>() {

		                    @Override
		                    public void onFailure(HttpException exception, String msg) {
		                    }

		                    @Override
		                    public void onSuccess(ResponseInfo<String> arg0) {
		                        try {
		                        	JSONObject json = new JSONObject(arg0.result);
		                            boolean status = json.getBoolean("success");
		                            if (status == true) {
		                            	//存入db
		                            	
		                            	try {
										db.save(new TaskContentBean(task_id, json.getString("results")));
										} catch (DbException e) {
											e.printStackTrace();
										}
		                            }
		                        } catch (JSONException e) {
		                        	e.printStackTrace();
		                        }
		                    }
		                });
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Uploads localPath asynchronously to the "evdenex-app" bucket under the key "answer/" +
	 * fileName; submitAnswers builds each media URL from the same answer/ prefix and file name.
	 * Completion goes to an AnswerUploadCallback carrying the media type, position and cid.
	 */
	public void uploadFile(final String localPath, final String fileName, final Boolean uploadFlag, final int position,final String cid, final String mediaType){
		PutObjectRequest put = new PutObjectRequest("evdenex-app", "answer/" + fileName, localPath);
		EvdenexApplication.getInstance().getOss().asyncPutObject(put, new AnswerUploadCallback(this, mediaType, position, cid));
	}

	 /**
	  * Collects this task's saved answers into one JSON array of cid/answer pairs and posts it
	  * with task_id and user_task_id. Text-type rows keep their answer, videos become a media URL,
	  * and photo and check rows are merged per cid into comma-joined strings. On a successful
	  * reply it selects tab 4, sets RESULT_OK and finishes.
	  */
	 final void submitAnswers(){
		if(submitting){
			return;
		}
		else{
			submitting = true;
		}
		List<TaskSubmitBean> submitList = new ArrayList<>();
		Gson gson = new Gson();
		String answers = "";
		String[] cids = null;

		try {
			// The cid list defines which saved rows belong to this task; with no TaskCidBean rows
			// nothing is sent and the submitting flag is released.
			List<TaskCidBean> taskCidList = db.findAll(Selector.from(TaskCidBean.class).where("task_id", "=", taskId));
			if(taskCidList != null && taskCidList.size() > 0){
				cids = new String[taskCidList.size()];
				for(int i=0,count=taskCidList.size();i<count;i++){
					cids[i] = taskCidList.get(i).getCid();
				}
			}
			else{
				CommonUtils.showToast(MyPggActivity.this, "您上传的内容不存在。");
				uploadDialog.dismiss();
				submitting = false;
				return;
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		
		// Reached with null cids only when the cid query threw; nothing is sent then.
		if(cids == null){
			return;
		}
		try {
			// Rows limited to the task's known cids; photo and check rows are skipped here because
			// they are merged per cid below.
			List<TaskSaveBean> saveList = db.findAll(Selector.from(TaskSaveBean.class).where("task_id", "=", taskId).and("cid","in",cids));
			if(saveList != null && saveList.size() > 0){
				for (int i=0,count=saveList.size();i<count;i++) {
					String mediaType = saveList.get(i).getType();
					if(!("photo").equals(mediaType) && !("video").equals(mediaType) && !("check").equals(mediaType)){
						TaskSubmitBean submit = new TaskSubmitBean();
						TaskSaveBean tempSave = saveList.get(i);
						submit.setCid(tempSave.getCid());
						submit.setAnswer(tempSave.getAnswer());
						submitList.add(submit);
					}
					if(("video").equals(saveList.get(i).getType())){
						TaskSubmitBean submit = new TaskSubmitBean();
						TaskSaveBean tempSave = saveList.get(i);
						submit.setCid(tempSave.getCid());
						submit.setAnswer("http://media.storage.example/answer/"+tempSave.getFilename());
						submitList.add(submit);
					}
				}
			}
			
			List<TaskSaveBean> photoSaveList = db.findAll(Selector.from(TaskSaveBean.class).where("task_id", "=", taskId).and("type", "=", "photo"));
			Map<String, TaskSaveBean> photoTempList = new HashMap<>();
			for (int i=0,count=photoSaveList.size();i<count;i++) {
				TaskSaveBean photo = photoTempList.get(photoSaveList.get(i).getCid());
				if(photo == null){
					photoSaveList.get(i).setAnswer("http://media.storage.example/answer/"+photoSaveList.get(i).getFilename());
					photoTempList.put(photoSaveList.get(i).getCid(),photoSaveList.get(i));
				}
				else{
					photo.setAnswer(photo.getAnswer()+","+"http://media.storage.example/"+"answer/"+photoSaveList.get(i).getFilename());
				}
			}
			// HashMap iteration order is unspecified, so merged photo and check entries may reach
			// the array in any order.
			for(String key:photoTempList.keySet()){
				TaskSubmitBean photoSubmit = new TaskSubmitBean();
				photoSubmit.setCid(photoTempList.get(key).getCid());
				photoSubmit.setAnswer(photoTempList.get(key).getAnswer());
				submitList.add(photoSubmit);
			}			
			
			List<TaskSaveBean> checkSaveList = db.findAll(Selector.from(TaskSaveBean.class).where("task_id", "=", taskId).and("type", "=", "check"));
			Map<String, TaskSaveBean> checkTempList = new HashMap<String, TaskSaveBean>();
			
			// Check answers for a cid are joined with commas in query order, e.g. rows "A" and "C"
			// for cid c2 give "A,C".
			for (int i=0,count=checkSaveList.size();i<count;i++) {
				TaskSaveBean check = checkTempList.get(checkSaveList.get(i).getCid());
				if(check == null){
					checkTempList.put(checkSaveList.get(i).getCid(),checkSaveList.get(i));
				}
				else{
					check.setAnswer(check.getAnswer()+","+checkSaveList.get(i).getAnswer());
				}
			}
			for(String key:checkTempList.keySet()){
				TaskSubmitBean checkSubmit = new TaskSubmitBean();
				checkSubmit.setCid(checkTempList.get(key).getCid());
				checkSubmit.setAnswer(checkTempList.get(key).getAnswer());
				submitList.add(checkSubmit);
			}			
			// If a database error is thrown while the answers are built, answers keeps its initial
			// empty string and the request below is still sent.
			answers = gson.toJson(submitList);
			
		} catch (DbException e1) {
			e1.printStackTrace();
		} 
		RequestParams params = new RequestParams();
        params.addBodyParameter("task_id", taskId);
        params.addBodyParameter("user_task_id", userTaskId);
        params.addBodyParameter("answers", answers);
		httpUtils.send(HttpMethod.POST, "https://api.adtask.example/task/outdoors/monitor/upload/", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
            	CommonUtils.showToast(MyPggActivity.this, "网络不给力，请稍后再试。");
            	uploadDialog.dismiss();
            	submitting = false;
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {		
            	try {
                    JSONObject json = new JSONObject(arg0.result);
                    boolean status = json.getBoolean("success");
                    // On success, selectTab4 only restyles the tabs and sets the filter; no reload
                    // is made because the activity finishes straight after.
                    if (status == true) {
                    	CommonUtils.showToast(MyPggActivity.this, "上传成功。");
                    	uploadDialog.dismiss();
                    	selectTab4();
                    	adapter.notifyDataSetChanged();
                        MyPggActivity.this.setResult(RESULT_OK);
                        finish();
                    } else {
                    	CommonUtils.showToast(MyPggActivity.this,"上传失败。");
                    	uploadDialog.dismiss();
                    } 
                } catch (JSONException e) {
                	CommonUtils.showToast(MyPggActivity.this,"上传失败。");
                	uploadDialog.dismiss();
                }
            	// Runs after both the success and the failure branch of the reply, so a later
            	// submission can go through.
            	submitting = false;
            }
        });		
	}
	
	/**
	 * Selects tab 4 and sets the filter to "3" without loading, unlike a click on that tab.
	 */
	public void selectTab4(){
		resetTabs();
		tab4Text.setTextColor(getResources().getColor(R.color.blue));
		tab4Img.setVisibility(View.VISIBLE);
		statusFilter = "3";
		
	}
	
	/**
	 * Clears every tab's selected styling; callers then mark one tab as selected.
	 */
	public void resetTabs(){
		tab1Text.setTextColor(getResources().getColor(R.color.black));
		tab2Text.setTextColor(getResources().getColor(R.color.black));
		tab3Text.setTextColor(getResources().getColor(R.color.black));
		tab4Text.setTextColor(getResources().getColor(R.color.black));
		tab5Text.setTextColor(getResources().getColor(R.color.black));
		tab6Text.setTextColor(getResources().getColor(R.color.black));
		
		tab1Img.setVisibility(View.GONE);
		tab2Img.setVisibility(View.GONE);
		tab3Img.setVisibility(View.GONE);
		tab4Img.setVisibility(View.GONE);
		tab5Img.setVisibility(View.GONE);
		tab6Img.setVisibility(View.GONE);
	}
	
	/**
	 * Renders rows from the activity's shared tasks list. getItem returns null and getItemId
	 * returns 0, so the item click handler reads tasks directly by position.
	 */
	public class TaskAdapter extends BaseAdapter{
		private List<MyTaskBean> tasks;
		public List<MyTaskBean> getTasks() {
			return tasks;
		}
		public void setTasks(List<MyTaskBean> tasks) {
			this.tasks = tasks;
		}
		@Override
		public int getCount() {
			return tasks.size();
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(MyPggActivity.this).inflate(R.layout.my_task_list_item, null);
				holder.taskName = (TextView) view.findViewById(R.id.task_name_tv);
				holder.idText = (TextView) view.findViewById(R.id.my_id_tv);
				holder.typeText = (TextView) view.findViewById(R.id.type_name_tv);
				holder.salaryText = (TextView) view.findViewById(R.id.salary_tv);
				holder.timeLeftText = (TextView) view.findViewById(R.id.time_left_tv);
				holder.actionBtn = (TextView) view.findViewById(R.id.task_btn_tv);
				holder.statusText = (TextView) view.findViewById(R.id.my_status_tv);
				holder.colorLayout = (LinearLayout) view.findViewById(R.id.color_layout);
				holder.sandGlassImg = (ImageView) view.findViewById(R.id.sand_glass_img);
				view.setTag(holder);
			}
			else{
				holder = (ViewHolder) view.getTag();
			}
			final MyTaskBean bean = tasks.get(position);
			holder.taskName.setText(bean.getName());
			holder.typeText.setText(bean.getType());
			holder.salaryText.setText("￥" + bean.getSalary());
			holder.idText.setText(bean.getMy_monitor_id());
			// The hourglass is shown only when the formatted time left is non-empty.
			String timeLeft = CommonUtils.formatTimeLeft(bean.getTime_left());
			if(!TextUtils.isEmpty(timeLeft)){
				holder.sandGlassImg.setVisibility(View.VISIBLE);
			} else {
				holder.sandGlassImg.setVisibility(View.GONE);
			}
			holder.timeLeftText.setText(timeLeft);
			String show_status = bean.getShow_status();//目前任务状态
			String operate_status = bean.getOperate_status();//接下来可能的状态
			if("1".equals(show_status)){//显示为已关闭
				holder.statusText.setText("已关闭");
				if("1".equals(operate_status)){
					holder.actionBtn.setText("任务结束");
					holder.actionBtn.setBackgroundResource(R.drawable.gray_button_bg);
					holder.actionBtn.setTextColor(MyPggActivity.this.getResources().getColor(R.color.gray));
					holder.colorLayout.setBackgroundColor(Color.parseColor("#949494"));
					holder.statusText.setTextColor(Color.parseColor("#949494"));
				}
			}
			else if("2".equals(show_status)){//通过
				if("2".equals(operate_status)){
					holder.statusText.setText("已通过");
					holder.actionBtn.setText("审核通过");
					holder.actionBtn.setBackgroundResource(R.drawable.gray_button_bg);
					holder.actionBtn.setTextColor(MyPggActivity.this.getResources().getColor(R.color.gray));
					holder.colorLayout.setBackgroundColor(Color.parseColor("#11cd6e"));
					holder.statusText.setTextColor(Color.parseColor("#11cd6e"));
				}
			}
			else if("3".equals(show_status)){//我申请
				holder.statusText.setText("申请中");
				if("3".equals(operate_status)){
					holder.actionBtn.setText("已经申请");
					holder.actionBtn.setBackgroundResource(R.drawable.gray_button_bg);
					holder.actionBtn.setTextColor(MyPggActivity.this.getResources().getColor(R.color.gray));
					holder.colorLayout.setBackgroundColor(Color.parseColor("#949494"));
					holder.statusText.setTextColor(Color.parseColor("#949494"));
				}
			}
			else if("4".equals(show_status)){
				// For show_status "4", operate_status "4" shows a grey "about to start" button and
				// "5" shows a red "continue" button.
				bean.getMonitor_id();
				holder.statusText.setText("待执行");
				holder.timeLeftText.setText(CommonUtils.formatTimeLeft(bean.getTime_left()));
				if("4".equals(operate_status)){//操作状态为4  设置背景为灰色
					holder.actionBtn.setText("即将开始");
					holder.actionBtn.setBackgroundResource(R.drawable.gray_button_bg);
					holder.actionBtn.setTextColor(MyPggActivity.this.getResources().getColor(R.color.gray));
				}else if("5".equals(operate_status)){
					holder.actionBtn.setText("继续任务");
					holder.actionBtn.setBackgroundResource(R.drawable.red_stroke_btn_bg);
					holder.actionBtn.setTextColor(MyPggActivity.this.getResources().getColor(R.color.red));
				}
			}
			else if("5".equals(show_status)){
				holder.statusText.setText("待上传");
				// Only operate_status "7" gets the red "upload now" button for this status.
				if("7".equals(operate_status)){//待上传的任务
						holder.timeLeftText.setText(CommonUtils.formatTimeLeft(bean.getTime_left()));
						holder.actionBtn.setText("立即上传");
						holder.actionBtn.setBackgroundResource(R.drawable.red_stroke_btn_bg);
						holder.actionBtn.setTextColor(MyPggActivity.this.getResources().getColor(R.color.red));
				}
			}
			else if("6".equals(show_status)){
				holder.statusText.setText("待审核");
				if("8".equals(operate_status)){//待审核=不能点
					holder.actionBtn.setText("等待审核");
					holder.actionBtn.setBackgroundResource(R.drawable.gray_button_bg);
					holder.actionBtn.setTextColor(MyPggActivity.this.getResources().getColor(R.color.gray));
					holder.colorLayout.setBackgroundColor(Color.parseColor("#ffb911"));
					holder.statusText.setTextColor(Color.parseColor("#ffb911"));
				}

			}
			else if("7".equals(show_status)){
				holder.statusText.setText("已超时");
				if("1".equals(operate_status)){
					holder.actionBtn.setText("任务结束");
					holder.actionBtn.setBackgroundResource(R.drawable.gray_button_bg);
					holder.actionBtn.setTextColor(MyPggActivity.this.getResources().getColor(R.color.gray));
				}else if("6".equals(operate_status)){
					holder.actionBtn.setText("再次申请");
					holder.actionBtn.setBackgroundResource(R.drawable.red_stroke_btn_bg);
					holder.actionBtn.setTextColor(MyPggActivity.this.getResources().getColor(R.color.red));
					holder.actionBtn.setEnabled(true);
					holder.actionBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});
				}
				holder.colorLayout.setBackgroundColor(Color.parseColor("#949494"));
				holder.statusText.setTextColor(Color.parseColor("#949494"));
			}
			else if("8".equals(show_status)){
				holder.statusText.setText("未通过");
				if("1".equals(operate_status)){
					holder.actionBtn.setText("任务结束");
					holder.actionBtn.setBackgroundResource(R.drawable.gray_button_bg);
					holder.actionBtn.setTextColor(MyPggActivity.this.getResources().getColor(R.color.gray));
				}else if("6".equals(operate_status)){
					holder.actionBtn.setText("再次申请");
					holder.actionBtn.setBackgroundResource(R.drawable.red_stroke_btn_bg);
					holder.actionBtn.setTextColor(MyPggActivity.this.getResources().getColor(R.color.red));
					holder.actionBtn.setEnabled(true);
					holder.actionBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
								intent = new Intent(MyPggActivity.this, MainActivity.class);
						}
					});
				}
				holder.colorLayout.setBackgroundColor(Color.parseColor("#949494"));
				holder.statusText.setTextColor(Color.parseColor("#949494"));
			}
			else if("9".equals(show_status)){
				holder.statusText.setText("已放弃");
				if("1".equals(operate_status)){
					holder.actionBtn.setText("任务结束");
					holder.actionBtn.setBackgroundResource(R.drawable.gray_button_bg);
					holder.actionBtn.setTextColor(MyPggActivity.this.getResources().getColor(R.color.gray));
				}else if("6".equals(operate_status)){
					holder.actionBtn.setText("再次申请");
					holder.actionBtn.setBackgroundResource(R.drawable.red_stroke_btn_bg);
					holder.actionBtn.setTextColor(MyPggActivity.this.getResources().getColor(R.color.red));
					holder.actionBtn.setEnabled(true);
					holder.actionBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
								intent = new Intent(MyPggActivity.this, MainActivity.class);
						}
					});
				}
				holder.colorLayout.setBackgroundColor(Color.parseColor("#949494"));
				holder.statusText.setTextColor(Color.parseColor("#949494"));
			}
			return view;
		}
		
	}
	
	/**
	 * Caches a row's subviews so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	public final class ViewHolder {
      public LinearLayout itemLayout,colorLayout;
      public TextView taskName;
      public TextView typeText;
      public TextView salaryText;
      public TextView timeLeftText;
      public TextView actionBtn;
      public TextView idText;
      public TextView statusText;
      public ImageView sandGlassImg;
	}
	/**
	 * Every message refreshes the adapter; a message with a non-null obj also reloads the list
	 * from offset 0 and updates the refresh time label.
	 */
	Handler handler = new Handler() {	
		@Override
		public void handleMessage(Message messagee) {
			adapter.notifyDataSetChanged();
			if(messagee.obj != null) {
				loadTasks(true);
				taskList.setRefreshTime("刚刚");
			} 
		};
	};
	

	/**
	 * Reloads from offset 0 and stops the pull indicator at once without waiting for the reply;
	 * the loading dialog covers the wait.
	 */
	@Override
	public void onRefresh() {
		loadTasks(true);
		finishRefresh();
	}

	/**
	 * Sends a request only when firstLoad is true, i.e. no earlier request is still pending.
	 */
	@Override
	public void onLoadMore() {
		loadTasks(false);
		finishRefresh();
	}
	
	/**
	 * Ends both the refresh and the load-more animations and sets the refresh time label.
	 */
	private void finishRefresh(){
		taskList.stopRefresh();
		taskList.stopLoadMore();
		taskList.setRefreshTime("刚刚");
	}
	/** 我的拍广告列表 */
	static class TaskListCallBack extends RequestCallBack<String> {
		/**
		 * The activity whose fields this callback reads and updates.
		 */
		final MyPggActivity a;

		TaskListCallBack(MyPggActivity a) {
			this.a = a;
		}

		/**
		 * Ignores replies from requests that a newer loadTasks call has replaced. It re-allows
		 * load-more, then appends the "data" array; if start was 0 the list is cleared first.
		 * Example: start 0 and 10 rows give start 10, the next load-more sends start=10, and 5
		 * more rows give 15. If "data" is missing, the list and the empty view stay as they were.
		 */
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			if (a.callBack != this) {
				return;
			}
			a.loadingDialog.dismiss();
			a.firstLoad = true;
			JSONArray data = JSON.parseObject(info.result).getJSONArray("data");
			if (data == null) {
				return;
			}
			List<MyTaskBean> list = data.toJavaList(MyTaskBean.class);
			if (a.start == 0) {
				a.tasks.clear();
			}
			a.tasks.addAll(list);
			a.start = a.tasks.size();
			a.adapter.notifyDataSetChanged();
			a.noTaskLayout.setVisibility(a.tasks.isEmpty() ? View.VISIBLE : View.GONE);
		}

		/**
		 * A stale failure is ignored as well; the current one re-allows load-more and shows a
		 * network toast.
		 */
		@Override
		public void onFailure(HttpException error, String msg) {
			if (a.callBack != this) {
				return;
			}
			a.loadingDialog.dismiss();
			a.firstLoad = true;
			CommonUtils.showToast(a, "网络不给力，请稍后再试。");
		}
	}

	/** 一个文件上传完毕：记录已上传，全部上传后提交答案 */
	static class AnswerUploadCallback extends TaskSaveUploadCallback<MyPggActivity> {
		/**
		 * Passes the activity's db and its taskId at the time of the upload to the base callback.
		 */
		AnswerUploadCallback(MyPggActivity a, String type, int position, String cid) {
			super(a, a.db, a.taskId, type, position, cid);
		}

		/**
		 * If this is reached more than once, the submitting flag in submitAnswers makes a repeat
		 * call return early while a submission is pending.
		 */
		@Override
		void allUploaded() {
			a.submitAnswers();
		}

		@Override
		void failed() {
			a.uploadDialog.dismiss();
		}
	}
}
