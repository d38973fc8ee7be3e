/*
 * Runs a preview of a collect or survey task as a swipeable series of question pages that ends in
 * a completion page. query sends the request, and parser turns the response into SubjectData
 * entries that pair each question with its page fragment. A left swipe calls
 * verificationSwitchNext, which checks and stores the current answer in the local database and
 * picks the next index. A right swipe steps back through the stack of visited indexes. The shared
 * state is serialNum, serialNums and subjectDatas, and the stored answers for the task are deleted
 * when the screen is left.
 */
package com.evdenex.task.preview;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.activity.BaseActivity;
import com.evdenex.bean.database.TaskCidDataBean;
import com.evdenex.bean.database.TaskSaveDataBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.bean.taskshow.Data;
import com.evdenex.bean.taskshow.TaskDetails;
import com.evdenex.bean.taskshow.TaskOption;
import com.evdenex.bean.taskshow.TestShowResultBean;
import com.evdenex.data.TaskDataUtils;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsCollectTaskShow;
import com.evdenex.net.bean.ParamsSurverTaskShow;
import com.evdenex.service.TaskService;
import com.evdenex.task.preview.fragment.TaskBarFragment;
import com.evdenex.task.preview.fragment.TaskCheckFragment;
import com.evdenex.task.preview.fragment.TaskPhotoFragment;
import com.evdenex.task.preview.fragment.TaskPositionFragment;
import com.evdenex.task.preview.fragment.TaskQrFragment;
import com.evdenex.task.preview.fragment.TaskRadioFragment;
import com.evdenex.task.preview.fragment.TaskSuccessFragment;
import com.evdenex.task.preview.fragment.TaskTextFragment;
import com.evdenex.task.preview.fragment.TaskVideoFragment;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.GestureDetectorLayout;
import com.evdenex.view.TaskInfoPopWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 预览模式
 */
@SuppressLint("SimpleDateFormat")
public class PreviewNowExecuteActivity extends BaseActivity implements GestureDetectorLayout.TouchEventResult,View.OnClickListener {
	/**
	 * Gesture layout that reports swipes to touchLeft and touchRight.
	 */
	private GestureDetectorLayout relativeLayout;
	//切换界面
	private FragmentTransaction transaction;
	private FragmentManager manager;
	//3--采集任务 4--调查任务
	private int task_type=3;
	//题目进度
	private TextView taskProgress;
	private String task_id;
	private TaskDetails restrain;
	private String title;
	private Boolean slidingLock = true;//滑动锁，防止快速点击
	/**
	 * Holds one entry per supported question in server order plus a trailing completion page, so
	 * the last index is always size()-1.
	 */
	private List<SubjectData> subjectDatas=new ArrayList<SubjectData>();//局部变量的题目列表
	private TaskInfoPopWindow<String> taskInfoPop;//对话框
	private RelativeLayout info_layout; 
	private ImageView task_tip_one,task_tip_two;
	private SharePref spf;
	private RelativeLayout task_first_layout;
	/**
	 * Kept so onDestroy can stop the same service that onCreate started.
	 */
	private Intent  serviceIntent ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_execute);
		//开启任务辅助服务
		serviceIntent=new Intent(this,TaskService.class);
        startService(serviceIntent);
		spf=new SharePref(this);
		// init must run before query because the response callback uses the transaction, manager
		// and task_id that init sets up.
		init();
		query();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopService(serviceIntent);
	}

	/**
	 * Reads task_id, title and task_type from the launching Intent, binds the views and prepares
	 * the first-run swipe guide when the preference flag asks for it.
	 */
	private void init(){
		relativeLayout = (GestureDetectorLayout) super.findViewById(R.id.main_layout);
		relativeLayout.setTouchEventResult(this);
		taskProgress = (TextView) super.findViewById(R.id.task_progress);
		manager = getFragmentManager();
		transaction = manager.beginTransaction();
		Intent i=getIntent();
		task_id=i.getStringExtra("task_id");
		title=i.getStringExtra("title");
		task_type=i.getIntExtra("task_type", 3);
		RelativeLayout left_layout=(RelativeLayout) findViewById(R.id.left_layout);
		left_layout.setOnClickListener(this);
		TextView titleView=(TextView) findViewById(R.id.title);
		titleView.setText(title);
		info_layout = (RelativeLayout)findViewById(R.id.info_layout);
		info_layout.setVisibility(View.GONE);
		task_first_layout=(RelativeLayout)findViewById(R.id.task_first_layout);
		task_tip_one=(ImageView)findViewById(R.id.task_tip_one);
		task_tip_two=(ImageView)findViewById(R.id.task_tip_two);
		taskInfoPop = new TaskInfoPopWindow<String>(PreviewNowExecuteActivity.this);
		taskInfoPop.setOnTaskDialogListener(new TaskInfoPopWindow.onTaskDialogListener() {
			@Override
			public void dismiss() {
			}
		});
		if(!spf.getIsFristTask()){
			task_first_layout.setVisibility(View.GONE);
		}else{
			task_first_layout.setVisibility(View.VISIBLE);
			// Measuring with UNSPECIFIED gives the images a measured width before any layout pass,
			// which the animation offset below needs.
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			task_tip_one.measure(w, h);
			task_tip_two.measure(w, h);
			// Moves the second tip left by the width difference, e.g. widths 300 and 100 give a
			// slide from 0 to -200 px, repeated every second without end.
			TranslateAnimation mHiddenAction = new TranslateAnimation(
					Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0 - (task_tip_one.getMeasuredWidth()-task_tip_two.getMeasuredWidth()),
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
			mHiddenAction.setDuration(1000);
			mHiddenAction.setRepeatCount(Animation.INFINITE);
			mHiddenAction.setRepeatMode(Animation.RESTART); 
			task_tip_two.setAnimation(mHiddenAction);
		}
	}
	@Override
	public void onClick(View view) {
		int id=view.getId();
		switch (id) {
		// The back area leaves the same way as the hardware back key, including deleting the
		// stored answers.
		case R.id.left_layout:
			animFinish();
			break;

		default:
			break;
		}
	}
	/**
	 * verificationSwitchNext changes serialNum as a side effect, so every line after it works on
	 * the new index.
	 */
	private void switchPage(int direction){
		//向左为1，向右为-1
		SwitchException switchResult=verificationSwitchNext(direction);
		if(switchResult.getResult()){
			//验证通过后
			//切换题目序号
			if(serialNum+1!=subjectDatas.size())
				taskProgress.setText((serialNum+1)+"/"+(subjectDatas.size()-1));
			else
				taskProgress.setText(serialNum+"/"+(subjectDatas.size()-1));
			// A committed transaction cannot be reused, so each switch needs a new one.
			transaction=manager.beginTransaction();
			if(direction==1){
				transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
				Log.d("切换下一题", "ROW_"+subjectDatas.get(serialNum).getContent()+":"+subjectDatas.get(serialNum).getFragment().getClass().getName());
			}else{
				transaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
				Log.d("切换上一题", "ROW_"+subjectDatas.get(serialNum).getContent()+":"+subjectDatas.get(serialNum).getFragment().getClass().getName());
			}
			//把相应的Fragment片设置进去
			transaction.replace(R.id.id_content, subjectDatas.get(serialNum).getFragment(),"center"+subjectDatas.get(serialNum).getContent());
			// commitAllowingStateLoss does not throw if the activity state was already saved, at
			// the cost of the change possibly being lost on restore.
			transaction.commitAllowingStateLoss();
		}else{
			//验证不通过弹出错误标识框
			PubUtils.popTipOrWarn(PreviewNowExecuteActivity.this, switchResult.getMessage());
		}
	}
	/**
	 * Plain result holder, not a Throwable: result false comes with a message to show, and result
	 * true means the switch may go ahead.
	 */
	class SwitchException{
		Boolean result;
		String message;
		public Boolean getResult() {
			return result;
		}
		public void setResult(Boolean result) {
			this.result = result;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
	}
	
	/**
	 * 验证当前题目并计算要切换到的题目序号
	 */
	public SwitchException verificationSwitchNext(int direction){
		SwitchException switchResult=new SwitchException();
		Boolean isPass=true;
		if(direction==1){
			// Content is never null here, because touchLeft only goes forward while serialNum is
			// below the completion page index.
			Content content=subjectDatas.get(serialNum).getContent();
			// Takes the first stored row for this task and question; null means nothing was
			// answered.
			TaskSaveDataBean taskSave=TaskDataUtils.findFirstTaskSaveBeanUtil(PreviewNowExecuteActivity.this,Selector.from(TaskSaveDataBean.class).where("task_id","=",task_id).and("cid", "=", content.getCid()));
			if(taskSave==null){
				if(content.getField_options().getRequired()){
					//当前题目缺答案
					isPass=false;
					switchResult.setResult(isPass);
					switchResult.setMessage("当前题目答案不能为空");
					return switchResult;
				}else{
					//当前题目为空答案且为非必填，则需要把填空入数据库
					Log.d(content.getCid(), "该题没有填写答案,此处需要填入答案");
					//无结果处理
					List<TaskOption> tempOptions=content.getField_options().getOptions();
					// For an unanswered optional question with options, one empty row is written
					// per option, and its position is the option index.
					if(tempOptions!=null&&tempOptions.size()!=0){
					for(int i=0;i<tempOptions.size();i++){
					TaskOption taskOption=tempOptions.get(i);
					TaskSaveDataBean taskSaveBean=new TaskSaveDataBean();
					taskSaveBean.setTask_id(task_id);
					taskSaveBean.setCid(content.getCid());
					taskSaveBean.setTopic_id(content.getTopic_id());
		    		taskSaveBean.setAnswer("");//答案信息
		    		taskSaveBean.setPosition(i);
		    		taskSaveBean.setOption_id(taskOption.getOption_id());
		    		taskSaveBean.setType(content.getField_type());
		    		taskSaveBean.setUploadFlag(true);//上传标志
		    		taskSaveBean.setSort(""+content.getSort()); 
		    		taskSaveBean.setSkipto(content.getField_options().getSkipto());
		    		TaskDataUtils.taskSaveUtil(PreviewNowExecuteActivity.this,taskSaveBean);//保存到数据库
			       }
					}else{
						// A question without options gets a single empty row with an empty
						// option_id.
						TaskSaveDataBean taskSaveBean=new TaskSaveDataBean();
						taskSaveBean.setTask_id(task_id);
						taskSaveBean.setCid(content.getCid());
						taskSaveBean.setTopic_id(content.getTopic_id());
			    		taskSaveBean.setAnswer("");//答案信息
			    		taskSaveBean.setOption_id("");
			    		taskSaveBean.setType(content.getField_type());
			    		taskSaveBean.setUploadFlag(true);//上传标志
			    		taskSaveBean.setSort(""+content.getSort()); 
			    		taskSaveBean.setSkipto(content.getField_options().getSkipto());
			    		TaskDataUtils.taskSaveUtil(PreviewNowExecuteActivity.this,taskSaveBean);//保存到数据库
					}
				}
				
			}else{
				if(content.getField_type().equals("photo")){
					Log.d(content.getCid(),"该题是Photo，补充未填写的图片");
				
					// A required photo question needs a stored row for every option_id, and the
					// first one missing stops the switch.
					if(content.getField_options().getRequired()){
						List<TaskOption> tempOptions=content.getField_options().getOptions();
						for(int i=0;i<tempOptions.size();i++){
							TaskOption taskOption=tempOptions.get(i);
							TaskSaveDataBean tsave=TaskDataUtils.findFirstTaskSaveBeanUtil(PreviewNowExecuteActivity.this, Selector.from(TaskSaveDataBean.class)
									.where("task_id","=",task_id).and("cid","=",content.getCid()).and("option_id", "=", taskOption.getOption_id()));	
							if(tsave==null){
								switchResult.setMessage("请按要求完成所有图片的拍摄");
								switchResult.setResult(false);
								return switchResult;
							}
						}
					}else{
						// For an optional photo question, only the options with no stored row get
						// an empty one.
						List<TaskOption> tempOptions=content.getField_options().getOptions();
					for(int i=0;i<tempOptions.size();i++){
						TaskOption taskOption=tempOptions.get(i);
						TaskSaveDataBean tsave=TaskDataUtils.findFirstTaskSaveBeanUtil(PreviewNowExecuteActivity.this, Selector.from(TaskSaveDataBean.class)
								.where("task_id","=",task_id).and("cid","=",content.getCid()).and("option_id", "=", taskOption.getOption_id()));
				        if(tsave==null){
				        	TaskSaveDataBean taskSaveBean=new TaskSaveDataBean();
							taskSaveBean.setTask_id(task_id);
							taskSaveBean.setCid(content.getCid());
							taskSaveBean.setTopic_id(content.getTopic_id());
				    		taskSaveBean.setAnswer("");//答案信息
				    		taskSaveBean.setPosition(i);
				    		taskSaveBean.setOption_id(taskOption.getOption_id());
				    		taskSaveBean.setType(content.getField_type());
				    		taskSaveBean.setUploadFlag(true);//上传标志
				    		taskSaveBean.setSort(""+content.getSort()); 
				    		taskSaveBean.setSkipto(content.getField_options().getSkipto());
				    		TaskDataUtils.taskSaveUtil(PreviewNowExecuteActivity.this,taskSaveBean);//保存到数据库
				         }
					}
					}
				}else if(content.getField_type().equals("text")){
					//得到当前题目
					if(!TextUtils.isEmpty(taskSave.getAnswer())&&!TextUtils.isEmpty(taskSave.getAnswer_rules())){
						if(taskSave.getAnswer_rules().equals("date")){
							//校验日期格式
							SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							boolean isDateTooShort = false;
				            try {
				                format.setLenient(false);
				                format.parse(taskSave.getAnswer());
				                isDateTooShort = true;
				            } catch (ParseException e) {
				                isDateTooShort = false;
				            }
				            if(!isDateTooShort){
				            	switchResult.setMessage("请检查答案格式");
				            	switchResult.setResult(false);
								return switchResult;
				            }
						}else{
							// The rule is compiled on each check, and matches() requires the whole
							// trimmed answer to fit the pattern.
							Pattern pattern=Pattern.compile(taskSave.getAnswer_rules());
							if(!pattern.matcher(taskSave.getAnswer().trim()).matches()){
								switchResult.setMessage("请检查答案格式");
								switchResult.setResult(false);
								return switchResult;
							}
						}
					}
				}
			}
			// Stores the cid only once per task, so repeated visits add no duplicates.
			TaskCidDataBean taskCidBean=TaskDataUtils.findFirstTaskCidBeanUtil(PreviewNowExecuteActivity.this,Selector.from(TaskCidDataBean.class).where("task_id", "=",task_id).and("cid","=",content.getCid()));
			if(taskCidBean==null){
				//该题的cid未记录则存入数据库
					TaskCidDataBean taskCidDataSave=new TaskCidDataBean();
					taskCidDataSave.setCid(content.getCid());
					taskCidDataSave.setTask_id(task_id);
					TaskDataUtils.taskSaveUtil(PreviewNowExecuteActivity.this, taskCidDataSave);
			}
			// Sort "-1" jumps straight to the completion page; the second-to-last index simply
			// advances onto it.
			if(content.getSort().equals("-1")){
				serialNum=subjectDatas.size()-1;
				serialNums.add(serialNum);
			}else if(serialNum==subjectDatas.size()-2){
				serialNum++;
				serialNums.add(serialNum);
			}else{
				// Read again because the branch above may have just inserted this row, and its
				// skipto decides the jump.
				TaskSaveDataBean taskSaveBean=TaskDataUtils.findFirstTaskSaveBeanUtil(PreviewNowExecuteActivity.this,Selector.from(TaskSaveDataBean.class).where("task_id","=",task_id).and("cid", "=", content.getCid()));  				
				String skipto=taskSaveBean.getSkipto();
                // With no skipto, the target is the next question in list order.
                if(TextUtils.isEmpty(skipto))
                	skipto=subjectDatas.get(serialNum+1).getContent().getCid();
				// A skipto of "-3" also ends on the completion page.
				if(!skipto.equals("-3")){
					int i = 0;
					// The completion page has null content, so it is skipped while searching for
					// the target cid.
					for(SubjectData sd:subjectDatas){
						if(sd.getContent()!=null&&sd.getContent().getCid().equals(skipto)){
							serialNum=i;
							serialNums.add(serialNum);
							break;
						}
						i++;
					}
				}else{
					serialNum=subjectDatas.size()-1;
					serialNums.add(serialNum);
				}
			}
		}else if(direction==-1){
			//向右滑动
			serialNum=serialNums.get(serialNums.size()-2);
			serialNums.remove(serialNums.size()-1);
		}	
		// Reaching this line means no check failed, so isPass is still true.
		switchResult.setResult(isPass);
	    return switchResult;
	}
	
	
	/**
	 * Only task_type 3 or 4 builds request parameters; any other value sends no request and leaves
	 * the page list empty.
	 */
	private void query(){
		Object params = null;
		if (task_type == 3){// 采集任务
			ParamsCollectTaskShow mParams = new ParamsCollectTaskShow();
			mParams.setTask_id(task_id);
			params = mParams;
		} else if (task_type == 4) {// 调查任务
			ParamsSurverTaskShow mParams = new ParamsSurverTaskShow();
			mParams.setTask_id(task_id);
			params = mParams;
		}
		if (params != null)	
			XxHttpClient.obtain(this,"加载中...", params,new TypeToken<ResultBean<TestShowResultBean>>(){}.getType(),new XxHttpClient.HttpCallBack() {
				@Override
				public void onSuccess(String result, ResultBean<?> bean, int tag) {
					parser(result);
				}

				@Override
				public void onFailure(HttpException error, String msg, int tag) {
					PubUtils.popTipOrWarn(PreviewNowExecuteActivity.this,"查询任务步骤服务失败，网络错误，请稍后再试");
				}
			}).send();
	}
	/**
	 * Decodes the raw response with Gson, builds the page list and shows index 0.
	 */
	public void parser(String msg){
		//结果集中包含调查任务题目列表
		TestShowResultBean testShowResultBeanData=new Gson().fromJson(msg, TestShowResultBean.class);
		// Pages are built only when showResultCode returns an empty string.
		if("".equals(PubUtils.showResultCode(PreviewNowExecuteActivity.this, testShowResultBeanData.getResultCode()))){
		Data data=testShowResultBeanData.getData();
		if(data==null||data.getContents()==null){
			return;
		}
		List<Content> subjectList = data.getContents();
		// A field_type not listed below has no page and is left out.
		for(Content sub:subjectList){
			SubjectData subjectData=new SubjectData();
			subjectData.setContent(sub);
			String type=sub.getField_type();
			if("radio".equals(type)){
				// The numeric codes follow the legend above newFragment.
				subjectData.setFragment(newFragment(5, sub));
			}else if("photo".equals(type)){
				subjectData.setFragment(newFragment(2, sub));
			}else if("position".equals(type)){
				subjectData.setFragment(newFragment(3, sub));
			}else if("text".equals(type)){
				subjectData.setFragment(newFragment(6, sub));
			}else if("video".equals(type)){
				subjectData.setFragment(newFragment(7, sub));
			}else if("checkboxes".equals(type)){
				subjectData.setFragment(newFragment(1, sub));
			}else if("barcode".equals(type)){
				subjectData.setFragment(newFragment(0, sub));
			}else if("qrcode".equals(type)){
				subjectData.setFragment(newFragment(4, sub));
			}else{
				continue;
			}
			subjectDatas.add(subjectData);
		}
		// The trailing completion page has no Content, which is why progress labels divide by
		// size()-1.
		SubjectData subjectDataTemp=new SubjectData();
		subjectDataTemp.setContent(null);
		subjectDataTemp.setFragment(newFragment(-1, null));
		subjectDatas.add(subjectDataTemp);
		//======================设置第一题
		Log.d("初始化第一题", "ROW_"+subjectDatas.get(serialNum).getContent()+":"+subjectDatas.get(serialNum).getFragment().getClass().getName());
		// Uses the transaction begun in init, so this first commit must happen only once.
		transaction.replace(R.id.id_content, subjectDatas.get(serialNum).getFragment(),"center"+subjectDatas.get(serialNum).getContent());
        transaction.commitAllowingStateLoss(); 
		// The history stack starts with the first index, which lets the back step read the
		// previous entry.
		serialNums.add(serialNum);//每次跳转都记录当前位置
		// Shows "1/N", where N is the number of questions without the completion page.
		taskProgress.setText("1/"+(subjectDatas.size()-1));
		}
	}
	
	//0--条形码,1--多选,2--拍照,3--定位,4--二维码,5--单选,6--文本,7--视频,其他--完成页
	private Fragment newFragment(int type ,Content subject){
		Fragment fragmentTemp;
		switch (type) {
		case 0:
			fragmentTemp=new TaskBarFragment(subject,task_id);
			break;
		case 1:
			fragmentTemp=new TaskCheckFragment(subject,task_id);
			break;
		case 2:
			fragmentTemp=new TaskPhotoFragment(subject,task_id,restrain);
			
			break;
		case 3:
			fragmentTemp=new TaskPositionFragment(subject,task_id);
			break;	
		case 4:
			fragmentTemp=new TaskQrFragment(subject,task_id);
			break;	
		case 5:
			fragmentTemp=new TaskRadioFragment(subject,task_id);
			break;
		case 6:
			fragmentTemp=new TaskTextFragment(subject,task_id);
			break;
		case 7:
			fragmentTemp=new TaskVideoFragment(subject,task_id);
			break;		
		default:
			fragmentTemp=new TaskSuccessFragment();
			break;
	}
		return fragmentTemp;
	}
	/**
	 * Visited indexes in order; after each successful forward step the last entry equals
	 * serialNum.
	 */
	List<Integer> serialNums=new ArrayList<Integer>();//已经过的题目序号
	int serialNum=0;//标识当前为第几题
	@Override
	public void touchLeft() {
		//滑动时隐藏首次引导层
		task_first_layout.setVisibility(View.GONE);
		if(slidingLock){//当没有进行切换动画时才可以执行下一题的事件
			if(serialNum<subjectDatas.size()-1)
				 switchPage(1);
			  slidingLock = false;
			  Message msg = new Message();
			  msg.what = 1;
			  handler.sendMessage(msg);
		}
		
	}

	@Override
	public void touchRight() {
		if(slidingLock){//当没有进行切换动画时才可以执行上一题的事件
			if(serialNum!=0)
				switchPage(-1);
			slidingLock = false;
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}
	
	@SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 1:
					new Thread(){
						@Override
						public void run() {
							try {
								sleep(500);
								slidingLock = true;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}.start();
				break;
			}
		};
	};
	
	/**
	 * Removes every stored answer row for this task_id.
	 */
	public void deleteTaskDb(){
		//任务返回或者完成删除TaskSave里面的数据
		TaskDataUtils.deleteAllUtil(this,Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id));
	}
	/**
	 * Answers are deleted before finishing; the transition uses no enter animation and slides this
	 * screen out to the right.
	 */
	public  void animFinish() {
		deleteTaskDb();
		finish();
		this.overridePendingTransition(0, R.anim.base_slide_right_out);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false after animFinish keeps the default back handling from running a second
		// time.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			animFinish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
