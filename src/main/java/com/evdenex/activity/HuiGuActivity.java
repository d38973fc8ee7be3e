/*
 * Shows a task's steps as swipeable read-only pages. It shows the blank task definition, or, when
 * an execute id is given, the answers recorded for one execution. onCreate reads the intent
 * through initView and, for task types 1 to 4, sends one request through query or queryResult;
 * both callbacks fill contents and call showTask, which builds one preview view per step into
 * viewList for the shared pagerAdapter. The loading dialog opened in onCreate stays up until
 * showTask, a failure callback or an unknown-type branch dismisses it. A first-run hint overlay
 * covers the pager until the user first changes page.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.bean.other.TaskResultDataBean;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.bean.taskshow.Data;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsCollectResult;
import com.evdenex.net.bean.ParamsCollectTaskShow;
import com.evdenex.net.bean.ParamsInspecteResult;
import com.evdenex.net.bean.ParamsInspecteTaskShow;
import com.evdenex.net.bean.ParamsMonitorResult;
import com.evdenex.net.bean.ParamsSurverResult;
import com.evdenex.net.bean.ParamsSurverTaskShow;
import com.evdenex.net.bean.ParamsTaskShow;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.ArrowProgressBar;
import com.evdenex.view.TaskInfoPopWindow;
import com.evdenex.view.TaskPopWindow;
import com.evdenex.view.dialog.LoadingDialog;
import com.evdenex.view.taskPreView.TaskBarPreviewLayout;
import com.evdenex.view.taskPreView.TaskCheckPreviewLayout;
import com.evdenex.view.taskPreView.TaskPhotoPreviewLayout;
import com.evdenex.view.taskPreView.TaskPostionPreviewLayout;
import com.evdenex.view.taskPreView.TaskQrPreviewLayout;
import com.evdenex.view.taskPreView.TaskRadioPreviewLayout;
import com.evdenex.view.taskPreView.TaskTextPreviewLayout;
import com.evdenex.view.taskPreView.TaskVideoPreviewLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Each step view is built once in showTask and kept in viewList for the life of the activity; the
 * adapter only attaches and detaches them.
 */
public class HuiGuActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout task_first_layout;
	private ImageView task_tip_one;
	private ImageView task_tip_two;
	
	private ArrowProgressBar taskProgress;
	private ViewPager viewPager;
	/**
	 * Pages in display order; the adapter's count and page lookups read this list directly.
	 */
	private ArrayList<View> viewList;
	/**
	 * Steps to show, filled by whichever request callback runs; only field types that showTask
	 * knows become pages.
	 */
	private List<Content> contents = new ArrayList<Content>();
	private LoadingDialog loadingDialog;
	/**
	 * Number of pages, set in showTask and used as the progress bar's total on every page change.
	 */
	private  int max;
	private String task_id;
	private String title;
	private String execute_id;
	/**
	 * Read with a default of 0, so an intent without this extra takes the early-exit branch in
	 * onCreate and no request is sent.
	 */
	private int task_type;
	private ImageView task_smart_arrow;
	private TaskPopWindow<String> taskPop;
	private TaskInfoPopWindow<String> taskInfoPop;
	private RelativeLayout info_layout;
	private SharePref spf;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_step);
		loadingDialog = new LoadingDialog(this, "加载中...");
		loadingDialog.show();
		spf = new SharePref(this);
		initView();
		// Case 0 closes the dialog and leaves the pager empty. Other types choose a request by
		// whether execute_id is present: recorded answers for that execution need the stored phone
		// and token, while the blank definition needs only task_id.
		switch(task_type){
		case 0:
			loadingDialog.dismiss();
			return;
		default:
			if(execute_id!=null){
				switch (task_type) {
				case 1:
					ParamsMonitorResult paramsMonitorResult = new ParamsMonitorResult();
					paramsMonitorResult.setMoble(spf.getPhone());
					paramsMonitorResult.setToken(spf.getToken());
					paramsMonitorResult.setExecute_id(execute_id);
					queryResult(paramsMonitorResult);
					break;
				case 2:
					ParamsInspecteResult inspecteResult = new ParamsInspecteResult();
					inspecteResult.setMoble(spf.getPhone());
					inspecteResult.setToken(spf.getToken());
					inspecteResult.setExecute_id(execute_id);
					queryResult(inspecteResult);
					break;
				case 3:
					ParamsCollectResult collectResult = new ParamsCollectResult();
					collectResult.setMoble(spf.getPhone());
					collectResult.setToken(spf.getToken());
					collectResult.setExecute_id(execute_id);
					queryResult(collectResult);
					break;
				case 4:
					ParamsSurverResult surverResult = new ParamsSurverResult();
					surverResult.setMoble(spf.getPhone());
					surverResult.setToken(spf.getToken());
					surverResult.setExecute_id(execute_id);
					queryResult(surverResult);
					break;
				default:
					// Types other than 1 to 4 send nothing, so the dialog must be closed here or
					// it would stay open.
					Toast.makeText(HuiGuActivity.this, "未知任务类型", Toast.LENGTH_SHORT).show();
					loadingDialog.dismiss();
				}
			}else{
				switch (task_type) {
				case 1:
					ParamsTaskShow paramsTaskShow = new ParamsTaskShow();
					paramsTaskShow.setTask_id(task_id);
					query(paramsTaskShow);
					break;
				case 2:
					ParamsInspecteTaskShow inspecteTaskShow = new ParamsInspecteTaskShow();
					inspecteTaskShow.setTask_id(task_id);
					query(inspecteTaskShow);
					break;
				case 3:
					ParamsCollectTaskShow collectTaskShow = new ParamsCollectTaskShow();
					collectTaskShow.setTask_id(task_id);
					query(collectTaskShow);
					break;
				case 4:
					ParamsSurverTaskShow surverTaskShow = new ParamsSurverTaskShow();
					surverTaskShow.setTask_id(task_id);
					query(surverTaskShow);
					break;
				default:
					Toast.makeText(HuiGuActivity.this, "未知任务类型", Toast.LENGTH_SHORT).show();
					loadingDialog.dismiss();
				}
			}
			break;
		}
	}

	/**
	 * Must run before the requests in onCreate because it fills task_id, execute_id and task_type
	 * from the intent.
	 */
	public void initView(){
		Intent intent = getIntent();
		task_id = intent.getStringExtra("task_id");
		title = intent.getStringExtra("title");
		execute_id = intent.getStringExtra("execute_id");
		task_type = intent.getIntExtra("task_type",0);
		task_first_layout = (RelativeLayout) this.findViewById(R.id.task_first_layout);
		task_tip_one = (ImageView) findViewById(R.id.task_tip_one);
		task_tip_two = (ImageView) findViewById(R.id.task_tip_two);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.left_layout);
		back.setOnClickListener(this);
		TextView title_name = (TextView) findViewById(R.id.title);
		title_name.setText(title);
		taskProgress = (ArrowProgressBar) this.findViewById(R.id.task_progress);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewList = new ArrayList<View>();
		taskPop = new TaskPopWindow<String>(HuiGuActivity.this);
		taskPop.setOnTaskPopListener(new TaskPopWindow.onTaskPopListener() {
			
			@Override
			public void dismiss() {
				task_smart_arrow.setVisibility(View.GONE);
			}
		});
		
		taskInfoPop = new TaskInfoPopWindow<String>(HuiGuActivity.this);
		taskInfoPop.setOnTaskDialogListener(new TaskInfoPopWindow.onTaskDialogListener() {
			@Override
			public void dismiss() {}
		});
		info_layout = (RelativeLayout) findViewById(R.id.info_layout);
		info_layout.setVisibility(View.GONE);
		// The overlay appears only while the stored first-task flag is set; onPageSelected hides
		// it and calls saveFirstTask.
		if(!spf.getIsFristTask()){
			task_first_layout.setVisibility(View.GONE);
		}else{
			task_first_layout.setVisibility(View.VISIBLE);
			
			// Measuring with UNSPECIFIED specs gives the two tips their natural sizes before any
			// layout pass, so the animation distance can be computed here.
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			task_tip_one.measure(w, h);
			task_tip_two.measure(w, h);
			// Slides the second tip left by the width difference of the two tips, once a second,
			// restarting each time; for tips 300 and 100 pixels wide it moves 200 pixels.
			TranslateAnimation anim = new TranslateAnimation(0f, -(task_tip_one.getMeasuredWidth()-task_tip_two.getMeasuredWidth()), 0f, 0f);
			anim.setDuration(1000);
			anim.setRepeatCount(Animation.INFINITE);
			anim.setRepeatMode(Animation.RESTART);
			task_tip_two.setAnimation(anim);
		}
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// Any page change counts as the user having learned to swipe, so the hint is
				// hidden and the flag call is made.
				task_first_layout.setVisibility(View.GONE);
				spf.saveFirstTask();
				// Positions are zero-based while progress counts from one: the third of five pages
				// gives position 2 and progress 3 of 5.
				taskProgress.setProgress(position+1, max, HuiGuActivity.this);
			}
			
		});
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			animFinish();
			break;
		}
	}
	@Override
	public void onBackPressed() {
		animFinish();
	}
	
	/**
	 * overridePendingTransition is called right after finish so the closing screen slides out to
	 * the right instead of using the default transition; the back key and the back button both go
	 * through here.
	 */
	public void animFinish(){
		finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	/**
	 * Parses the reply as a TaskResultDataBean and keeps only the steps on the path actually
	 * answered, in list order, before showing them.
	 */
	private void queryResult(Object paramsBean){
		XxHttpClient.obtain(HuiGuActivity.this, "加载中...", paramsBean, new TypeToken<ResultBean<TaskResultDataBean>>(){}.getType(),new XxHttpClient.HttpCallBack() {
			@Override
			public void onSuccess(String statusMsg, ResultBean<?> mResult, int statusCode) {
				TaskResultDataBean taskDataResult = (TaskResultDataBean) mResult.getData();
					
				// A missing data object or any result other than "success" counts as failure; a
				// successful reply with no contents still reaches showTask, which then only closes
				// the dialog.
				if(taskDataResult!=null&&"success".equals(taskDataResult.getResult())){
					if(taskDataResult!=null&&taskDataResult.getContents() != null){
						List<Content> list = taskDataResult.getContents();
						if(list.size()!=0){
							// follow the answered path: each step's skipto decides the next cid
							String cid = list.get(0).getCid();
							for(int i=0;i<list.size();i++){
								Content data = list.get(i);
								// Entries whose cid differs from the expected one are skipped. The
								// loop only moves forward, so a skipto naming an earlier step is
								// never matched and nothing more is added. Example: steps a
								// (skipto c), b, c give a then c, and b is dropped.
								if(cid.equals(data.getCid())){
									contents.add(data);
									if(!TextUtils.isEmpty(data.getField_options().getSkipto())){
										cid = data.getField_options().getSkipto();
									}else{
										// A radio step with no skipto of its own stores the chosen
										// option index as its first value; if that option has a
										// skipto, it picks the next step, otherwise the following
										// entry does. The value must parse as an integer index
										// within the options list.
										if(data.getField_type().equals("radio")){
											if(!TextUtils.isEmpty(data.getValue().get(0).getValue())
													&&!TextUtils.isEmpty(data.getField_options().getOptions().get(Integer.valueOf(data.getValue().get(0).getValue())).getSkipto()))
											{
												cid = data.getField_options().getOptions().get(Integer.valueOf(data.getValue().get(0).getValue())).getSkipto();
											}else{
												// For the last entry cid stays unchanged, which has
												// no effect because the loop ends there.
												if(i+1<list.size()){
													cid = list.get(i+1).getCid();
												}
											}
										}else{
											if(i+1<list.size()){
												cid = list.get(i+1).getCid();
											}
										}
									}
								}
							}
						}
					}
					showTask();
				}else{
					Toast.makeText(HuiGuActivity.this, "查询答案失败", Toast.LENGTH_SHORT).show();
					loadingDialog.dismiss();
				}
			}
			@Override
			public void onFailure(HttpException t, String strMsg, int errorNo) {
				Toast.makeText(HuiGuActivity.this, strMsg, Toast.LENGTH_SHORT).show();
				loadingDialog.dismiss();
			}
		}).send();
		
	}
	
	/**
	 * Loads the task definition; the restraint's aim, when present, becomes the text of taskPop,
	 * and every returned step is appended to contents without path filtering.
	 */
	private void query(Object pageBean){
		XxHttpClient.obtain(HuiGuActivity.this, "加载中...", pageBean, new TypeToken<ResultBean<Data>>() {}.getType(),new XxHttpClient.HttpCallBack() {
	
			@Override
			public void onSuccess(String statusMsg, ResultBean<?> mResult, int statusCode) {
				Data data = (Data) mResult.getData();
				if(data != null && data.getRestrain() != null){
					taskPop.setContent(data.getRestrain().getAim());
				}
				if(data!=null&&data.getContents() != null){
					contents.addAll(data.getContents());
				}
				showTask();
			}
	
			@Override
			public void onFailure(HttpException t, String strMsg, int errorNo) {
				PubUtils.popTipOrWarn(HuiGuActivity.this, "预览任务步骤服务失败，网络错误，请稍后再试");
				loadingDialog.dismiss();
			}
		}).send();
	}

	public void showTask(){
		if(contents!=null&&contents.size()>0){
			// Field types not listed below get no page, so max is taken from viewList once the
			// pages are built.
			for(int i=0;i<contents.size();i++){
				Content content = contents.get(i);
				if(content != null){
					String field_type = content.getField_type();
					if("radio".equals(field_type)){
						TaskRadioPreviewLayout taskRadioPreviewLayout = new TaskRadioPreviewLayout(HuiGuActivity.this,content,task_id);
						viewList.add(taskRadioPreviewLayout);
					}else if("photo".equals(field_type)){
						TaskPhotoPreviewLayout taskPhotoPreviewLayout = new TaskPhotoPreviewLayout(HuiGuActivity.this,content,task_id,execute_id);
						viewList.add(taskPhotoPreviewLayout);
					}else if("position".equals(field_type)){
						TaskPostionPreviewLayout taskPostionPreviewLayout = new TaskPostionPreviewLayout(HuiGuActivity.this,content,task_id,null,null,null);
						viewList.add(taskPostionPreviewLayout);
					}else if("text".equals(field_type)){
						TaskTextPreviewLayout taskTextPreviewLayout = new TaskTextPreviewLayout(HuiGuActivity.this,content,task_id);
						viewList.add(taskTextPreviewLayout);
					}else if("video".equals(field_type)){
						TaskVideoPreviewLayout taskVideoPreviewLayout = new TaskVideoPreviewLayout(HuiGuActivity.this,content,task_id);
						viewList.add(taskVideoPreviewLayout);
					}else if("checkboxes".equals(field_type)){
						TaskCheckPreviewLayout taskCheckPreviewLayout = new TaskCheckPreviewLayout(HuiGuActivity.this,content,task_id);
						viewList.add(taskCheckPreviewLayout);
					}else if("barcode".equals(field_type)){
						TaskBarPreviewLayout taskBarPreviewLayout = new TaskBarPreviewLayout(HuiGuActivity.this,content,task_id);
						viewList.add(taskBarPreviewLayout);
					}else if("qrcode".equals(field_type)){
						TaskQrPreviewLayout taskQrPreviewLayout = new TaskQrPreviewLayout(HuiGuActivity.this,content,task_id);
						viewList.add(taskQrPreviewLayout);
					}
				}
				viewPager.setAdapter(pagerAdapter);
			}
			max=viewList.size();
			// Progress starts at one because the pager opens on its first page.
			taskProgress.setProgress(1, max, HuiGuActivity.this);
		}
		// Reached on both the empty and the filled path, so every reply that gets to showTask
		// closes the loading dialog here.
		loadingDialog.dismiss();
	}
	/**
	 * Serves the prebuilt views from viewList; each view is its own page key, so isViewFromObject
	 * compares by identity.
	 */
	PagerAdapter pagerAdapter=new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		
		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Only detaches the view from the pager; it stays in viewList and is re-added by
			// instantiateItem when the page comes back into range.
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}
		
		@Override 
		public int getItemPosition(Object object) {  
			// POSITION_NONE makes the ViewPager treat every page as changed on
			// notifyDataSetChanged, so attached pages are rebuilt from viewList.
			return POSITION_NONE; 
		}  
	};
	
}
