/*
 * Runs one task as a series of question pages that the user swipes through. onCreate starts
 * TaskService, reads the task id, title and type from the Intent, and fetches the task details
 * over HTTP. parser turns the JSON contents into SubjectData entries, each holding a fragment
 * chosen by field_type, and appends a final success page. A swipe goes through switchPage, which
 * calls verificationSwitchNext to check and fill the locally saved answers and pick the target
 * index; the serialNums stack records visited pages so going back retraces the path. Leaving
 * through animFinish deletes this task's saved answers.
 */
package com.evdenex.test.implement;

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
import com.evdenex.net.bean.ParamsInspecteTaskShow;
import com.evdenex.net.bean.ParamsTaskShow;
import com.evdenex.service.TaskService;
import com.evdenex.task.preview.SubjectData;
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
import com.evdenex.view.dialog.TaskTipDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能:任务执行
 */
@SuppressLint("SimpleDateFormat")
public class TaskApplyExecuteActivity extends BaseActivity implements GestureDetectorLayout.TouchEventResult,View.OnClickListener{
	private GestureDetectorLayout relativeLayout;
	private TextView taskProgress;
	private String title,task_id;
	/**
	 * Only 1 (normal) and 2 (inspection) lead query to send a request; any other value sends
	 * nothing.
	 */
	private int task_type=1;
	/**
	 * Kept so that onDestroy stops the same service that onCreate started.
	 */
	private Intent serviceIntent;//监控服务
	
	private FragmentManager manager;
	/**
	 * The transaction begun in init stays open until parser commits it with the first page;
	 * switchPage begins a fresh one for each later switch.
	 */
	private FragmentTransaction transaction;//管理者  
	/**
	 * Built in parser from the task's aim text, so it stays null until the response arrives and a
	 * dialog opened before then gets null.
	 */
	private String tipContent;//任务提示
	private RelativeLayout task_first_layout;
	private RelativeLayout task_two_layout;
	private ImageView task_tip_one;
	private ImageView task_tip_two;
	private RelativeLayout info_layout;
	private TaskTipDialog taskTipDialog;
	private TaskInfoPopWindow<String> taskInfoPop;
	private SharePref spf;
	/**
	 * 任务配置
	 */
	private TaskDetails restrain;
	
	/**
	 * 功能：题目组
	 */
	private List<SubjectData> subjectDatas = new ArrayList<SubjectData>();
	
	/**
	 * 功能：滑动锁
	 */
	private Boolean slidingLock=true;
	
	/**
	 * Order matters: spf must exist before init reads the first-task flag, and init must set up
	 * taskProgress and the transaction before query's response reaches parser.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_execute);
		serviceIntent=new Intent(this, TaskService.class);
		startService(serviceIntent);
		spf=new SharePref(this);
		init();
		query();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopService(serviceIntent);
	}
	
	private void init(){
		//1-1.获取手势视图组件
		relativeLayout = (GestureDetectorLayout) super.findViewById(R.id.main_layout);
		//1-2.设置点击效果监听器
		relativeLayout.setTouchEventResult(this);
		//1-3.获取任务进度走势
		taskProgress=(TextView) super.findViewById(R.id.task_progress);
		//1-4.获取碎片管理者
		manager = getFragmentManager();
		// This transaction is committed only once, in parser, when the first question page is
		// shown.
		transaction=manager.beginTransaction();
		
		Intent intent=getIntent();
		
		task_id=intent.getStringExtra("task_id");
		title=intent.getStringExtra("title");
		task_type=intent.getIntExtra("task_type", 1);
		RelativeLayout left_layout=(RelativeLayout) findViewById(R.id.left_layout);
		left_layout.setOnClickListener(this);
		TextView title_=(TextView) findViewById(R.id.title);
		title_.setText(title);
		task_first_layout=(RelativeLayout)findViewById(R.id.task_first_layout);
		task_tip_one=(ImageView) findViewById(R.id.task_tip_one);
		task_tip_two=(ImageView) findViewById(R.id.task_tip_two);
		task_two_layout=(RelativeLayout)findViewById(R.id.task_two_layout);
		task_two_layout.setOnClickListener(this);
		taskTipDialog=new TaskTipDialog();
		
		taskInfoPop= new TaskInfoPopWindow<String>(this);
		// The dismiss callback is empty, so closing the popup has no side effects here.
		taskInfoPop.setOnTaskDialogListener(new TaskInfoPopWindow.onTaskDialogListener() {	
			@Override
			public void dismiss() {	}
		});
		info_layout=(RelativeLayout)findViewById(R.id.info_layout);
		info_layout.setOnClickListener(this);
		
		//2.如果不是第一次做任务，则不显示搜索动画
		if(!spf.getIsFristTask()){
			task_first_layout.setVisibility(View.GONE);
		}else{
			task_first_layout.setVisibility(View.VISIBLE);
			// 测量提示图片宽度
			int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
			task_tip_one.measure(w, h);
			task_tip_two.measure(w, h);
			// 创建TranslateAnimtion对象，设置起始和终止的X、Y轴坐标
			TranslateAnimation animation = new TranslateAnimation(0,
						-(task_tip_one.getMeasuredWidth() - task_tip_two.getMeasuredWidth()),
						0, 0);

				animation.setDuration(1000);// 设置动画的持续时间
				animation.setRepeatCount(Animation.INFINITE);// 无限循环
				animation.setRepeatMode(Animation.RESTART);
				task_tip_two.setAnimation(animation);
			task_two_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			animFinish();
			break;
		case R.id.task_two_layout:
			// Tapping the hint hides it, opens the tip dialog and records via SharePref that the
			// first-task hint has been handled.
			task_two_layout.setVisibility(View.GONE);
			taskTipDialog.showDialog(this, tipContent);
			spf.saveFirstTask();
			break;
		case R.id.info_layout:
			taskTipDialog.showDialog(this, tipContent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//1.返回键监听
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			animFinish();
			// animFinish has already closed the screen, so the key is not passed on to the
			// superclass.
			return false;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * 功能：切换指定的Fragment
	 */
	private void switchPage(int operating) {
		// On success verificationSwitchNext has already moved serialNum, so every step below works
		// on the target page.
		SwitchException switchException=verificationSwitchNext(operating);
		if(switchException.getResult()){
			//1.更改页码
			if(serialNum+1 != subjectDatas.size()){//进度到最后一页不能走，所以直接用当前页码，而不是加一后的页码
				taskProgress.setText((1+serialNum)+"/"+(subjectDatas.size()-1));
			}else{
				taskProgress.setText((serialNum)+"/"+(subjectDatas.size()-1));
			}
			//2.进行下一步操作，完成滑动
			transaction=manager.beginTransaction();
			if(operating==1){
				transaction.setCustomAnimations(R.anim.fragment_slide_left_enter,
						R.anim.fragment_slide_left_exit);
				Log.d("切换下一题", "ROW_"+subjectDatas.get(serialNum).getContent()+":"+
						subjectDatas.get(serialNum).getFragment().getClass().getName());
			}else{
				transaction.setCustomAnimations(R.anim.fragment_slide_right_enter,
						R.anim.fragment_slide_right_exit);
				Log.d("切换上一题", "ROW_"+subjectDatas.get(serialNum).getContent()+":"+
						subjectDatas.get(serialNum).getFragment().getClass().getName());
			}
			//设置要替换的控件，还有Fragment的标签
			transaction.replace(R.id.id_content, 
					subjectDatas.get(serialNum).getFragment(),
					"center"+subjectDatas.get(serialNum).getContent());
			// commitAllowingStateLoss lets the switch go through even after the activity state has
			// been saved, without throwing.
			transaction.commitAllowingStateLoss();
		}else{
			// On a failed check serialNum is unchanged and the current page stays, showing the
			// reason.
			PubUtils.popTipOrWarn(this, switchException.getMessage());
		}
	}
	
	/**
	 * 控制当前页面的提交条件
	 * @param operating 1为下一页，-1为上一页
	 * @return 是否允许切换及提示信息
	 */
	public SwitchException verificationSwitchNext(int operating){
		// result stays true unless a check fails; each failing branch returns early with result
		// false and a message, so result is set on every path.
		SwitchException se=new SwitchException();
		Boolean result=true;
		if(operating==1){//表示下一页
			// touchLeft only moves forward when serialNum is below the last index, so the current
			// entry here always has non-null content.
			Content content=subjectDatas.get(serialNum).getContent();//获取当前题目
			//从数据库查询已提交数据
			Selector selector=Selector.from(TaskSaveDataBean.class)
					.where("task_id", "=", task_id)
					.and("cid", "=", content.getCid());
			// The first saved row for this task and question tells whether anything has been
			// answered yet.
			TaskSaveDataBean firstTaskSaveBeanUtil = TaskDataUtils.findFirstTaskSaveBeanUtil(this, selector);
			if(firstTaskSaveBeanUtil==null){//如果为空，证明该题没有填写，需要添加空数据
				// A required question with no saved row blocks moving on.
				if(content.getField_options().getRequired()){
					se.setResult(false);
					se.setMessage("当前题目答案不能为空");
					return se;
				}
				Log.d(content.getCid(), "该题没有填写答案,此处需要填入答案");
				//1.空数据的数据结构与答案保持相同一致。重新获取数据，填入空数据
				List<TaskOption> options = content.getField_options().getOptions();
				// Unanswered optional questions get one empty row per option, with position i and
				// that option's id, matching the shape of a real answer; a question without
				// options gets a single row with an empty option_id.
				if (options != null && options.size() != 0) {
					for (int i = 0; i < options.size(); i++) {
						TaskOption taskOption = options.get(i);
						TaskSaveDataBean taskSaveBean=new TaskSaveDataBean();
						taskSaveBean.setTask_id(task_id);//标识当前任务
						taskSaveBean.setCid(content.getCid());//标识试题
						taskSaveBean.setTopic_id(content.getTopic_id());
						taskSaveBean.setAnswer("");//填入空的数据
						taskSaveBean.setPosition(i);
						taskSaveBean.setOption_id(taskOption.getOption_id());
						taskSaveBean.setType(content.getField_type());
						taskSaveBean.setUploadFlag(true);
						taskSaveBean.setSort(content.getSort()+"");
						taskSaveBean.setSkipto(content.getField_options().getSkipto());
						TaskDataUtils.taskSaveUtil(this, taskSaveBean);
					}
				}else{
					TaskSaveDataBean taskSaveBean=new TaskSaveDataBean();
					taskSaveBean.setTask_id(task_id);//标识当前任务
					taskSaveBean.setCid(content.getCid());//标识试题
					taskSaveBean.setTopic_id(content.getTopic_id());
					taskSaveBean.setAnswer("");//填入空的数据
					taskSaveBean.setOption_id("");
					taskSaveBean.setType(content.getField_type());
					taskSaveBean.setUploadFlag(true);
					taskSaveBean.setSort(content.getSort()+"");
					taskSaveBean.setSkipto(content.getField_options().getSkipto());
					TaskDataUtils.taskSaveUtil(this, taskSaveBean);
				}
			}else{//不为空的情况下,答案不正确，也不应该让人过
				// Some photo rows exist, but each option is checked separately because every
				// option is its own photo.
				if(content.getField_type().equals("photo")){//如果是Photo类型
					Log.d(content.getCid(), "该题是Photo，补充未填写的图片");
					//赋上答案
					if(content.getField_options().getRequired()){
						//如果是多个图片，Required将是逐个判断，只要有一个没有拍照，就出错
						List<TaskOption> options=content.getField_options().getOptions();
						// Required photos: any option without a saved row fails the whole page.
						for(int i=0;i<options.size();i++){
							TaskOption taskOption = options.get(i);
							Selector selectorOne=Selector.from(TaskSaveDataBean.class)
									.where("task_id", "=", task_id)
									.and("cid", "=", content.getCid())
									.and("option_id", "=", taskOption.getOption_id());
							TaskSaveDataBean taskSaveDataBean = TaskDataUtils.findFirstTaskSaveBeanUtil(this, selectorOne);
							if(taskSaveDataBean==null){
								se.setMessage("请按要求完成所有图片的拍摄");
								se.setResult(false);
								return se;
							}
						}
					}else{
						// Optional photos: each option missing a row gets an empty-answer row so
						// that every option is represented.
						List<TaskOption> options = content.getField_options().getOptions();
						for (int i = 0; i < options.size(); i++) {
							TaskOption taskOption = options.get(i);
							Selector selectorOne=Selector.from(TaskSaveDataBean.class)
									.where("task_id", "=", task_id)
									.and("cid", "=", content.getCid())
									.and("option_id", "=", taskOption.getOption_id());
							TaskSaveDataBean taskSaveDataBean = TaskDataUtils.findFirstTaskSaveBeanUtil(this, selectorOne);
							if(taskSaveDataBean==null){
								TaskSaveDataBean taskSaveBean=new TaskSaveDataBean();
								taskSaveBean.setTask_id(task_id);//标识当前任务
								taskSaveBean.setCid(content.getCid());//标识试题
								taskSaveBean.setTopic_id(content.getTopic_id());
								taskSaveBean.setAnswer("");//填入空的数据
								taskSaveBean.setPosition(i);
								taskSaveBean.setOption_id(taskOption.getOption_id());
								taskSaveBean.setType(content.getField_type());
								taskSaveBean.setUploadFlag(true);
								taskSaveBean.setSort(content.getSort()+"");
								taskSaveBean.setSkipto(content.getField_options().getSkipto());
								TaskDataUtils.taskSaveUtil(this, taskSaveBean);
							}
						}
					}
				}else if(content.getField_type().equals("text")){//如果选项是输入框
					
					// The text check runs only when both an answer and a rule are stored;
					// otherwise nothing is checked here.
					if(TextUtils.isEmpty(firstTaskSaveBeanUtil.getAnswer())||TextUtils.isEmpty(firstTaskSaveBeanUtil.getAnswer_rules())){
						//如果答案或者答案规则为空的情况下，说明不需要进行正则校验。自行逻辑已进行了限制
					}else{
						//答案规则校验，只能正确
						if(firstTaskSaveBeanUtil.getAnswer_rules().equals("date")){//日期校验
							// The "date" rule requires the exact pattern yyyy-MM-dd HH:mm:ss;
							// non-lenient parsing also rejects out-of-range fields such as month
							// 13.
							SimpleDateFormat sdfSimpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							boolean result_=false;
							try {
								sdfSimpleDateFormat.setLenient(false);
								sdfSimpleDateFormat.parse(firstTaskSaveBeanUtil.getAnswer());
								result_=true;
							} catch (ParseException e) {}
							if(!result_){
								se.setMessage("请检查答案格式");
								se.setResult(false);
								return se;
							}
						}else{
							// Any other rule is used as a regular expression; matches() must cover
							// the whole trimmed answer, not just a part of it.
							Pattern regex = Pattern.compile(firstTaskSaveBeanUtil.getAnswer_rules());
							Matcher match = regex.matcher(firstTaskSaveBeanUtil.getAnswer().trim());
							if(!match.matches()){
								se.setMessage("请检查答案格式");
								se.setResult(false);
								return se;
							}
						}
					}
				
				}
			}
			/**
			 * 1.创建Cid
			 */
			//从数据库查询已提交数据
			Selector cidSelector = Selector.from(TaskCidDataBean.class)
					.where("task_id", "=", task_id)
					.and("cid", "=", content.getCid());
			// A TaskCidDataBean row is created once for each question passed, and reused on later
			// passes.
			TaskCidDataBean findFirstTaskCidBeanUtil = TaskDataUtils.findFirstTaskCidBeanUtil(this, cidSelector);
			if(findFirstTaskCidBeanUtil==null){//如果为空，添加新的TaskCid结构
				TaskCidDataBean taskCidDataBean=new TaskCidDataBean();
				taskCidDataBean.setCid(content.getCid());
				taskCidDataBean.setTask_id(task_id);
				TaskDataUtils.taskSaveUtil(this, taskCidDataBean);
			}
			//2.调整页码
			if(content.getSort().equals("-1")){
				//如果已经为结束页，返回进度走势时，让进度走势正确
				serialNum=subjectDatas.size()-1;
				serialNums.add(serialNum);
			}else{
				//倒数第二页到最后一页，跳转
				if(serialNum==subjectDatas.size()-2){
					serialNum=serialNum+1;
					serialNums.add(serialNum);
				}else{
					//重新查询，空数据可能刚刚才保存
					String skipto = TaskDataUtils.findFirstTaskSaveBeanUtil(this, Selector.from(TaskSaveDataBean.class)
							.where("task_id", "=", task_id)
							.and("cid", "=", content.getCid())).getSkipto();
					// With no skipto, the target is the cid of the next page in order.
					if(TextUtils.isEmpty(skipto)){
						skipto=subjectDatas.get(serialNum+1).getContent().getCid();
					}
					// A skipto of "-3" ends the questions and jumps to the success page.
					if(skipto.equals("-3")){//如果跳转为结束，直接跳到最后一页
						serialNum=subjectDatas.size()-1;
						serialNums.add(serialNum);
					}else{
						// Linear search by cid; the success page has null content and never
						// matches. If no page matches, serialNum and the stack stay the same and
						// switchPage reloads the current page.
						int index=0;
						for(SubjectData subjectData:subjectDatas){
							String cid_=subjectData.getContent()!=null?subjectData.getContent().getCid():null;
							if(skipto.equals(cid_)){//找到目标
								serialNum=index;
								serialNums.add(serialNum);
								break;
							}
							index++;
						}
					}
				}
			}
		}else if(operating==-1){
			// The top of serialNums is the current page, so the entry below it is the previous
			// one; for example the stack [0,2,5] gives serialNum 2 and becomes [0,2].
			serialNum=serialNums.get(serialNums.size()-2);
			serialNums.remove(serialNums.size()-1);
		}
		se.setResult(result);
		return se;
	}
	
	/**
	 * 
	 * 功能：加载任务详情
	 */
	private void query(){
		// obj stays null for an unknown task_type, and then no request is made.
		Object obj=null;
		if(task_type==1){
			ParamsTaskShow taskShow=new ParamsTaskShow();
			taskShow.setTask_id(task_id);
			obj=taskShow;
		}else if(task_type==2){//检查任务
			ParamsInspecteTaskShow inspecteTaskShow=new ParamsInspecteTaskShow();
			inspecteTaskShow.setTask_id(task_id);
			obj=inspecteTaskShow;
		}
		if(obj!=null){
			// onSuccess passes the raw response text to parser, which parses it again into
			// TestShowResultBean itself.
			XxHttpClient.obtain(TaskApplyExecuteActivity.this, "加载中...", obj, new TypeToken<ResultBean<TestShowResultBean>>(){}.getType(), 
			new XxHttpClient.HttpCallBack() {
				@Override
				public void onSuccess(String t, ResultBean<?> Bean, int flag) {
					parser(t);
				}
				@Override
				public void onFailure(HttpException e, String strMsg, int flag) {
					PubUtils.popTipOrWarn(TaskApplyExecuteActivity.this, "查询任务步骤服务失败，网络错误，请稍后再试");
				}
			}).send();
		}
	}
	
	/**
	 * 
	 * 功能：解析数据
	 */
	public void parser(String t){
		TestShowResultBean bean = new Gson().fromJson(t, TestShowResultBean.class);
		String showResultCode = PubUtils.showResultCode(this,bean.getResultCode());
		// An empty string from showResultCode is treated as a successful result code; any other
		// value skips building the pages.
		if("".equals(showResultCode)){
			Data data = bean.getData();
			restrain = data != null ? data.getRestrain() : null;
			if (restrain != null) {
				// The aim text is reformatted for the dialog: "A:b;C:d" becomes "A:\nb\n\nC:\nd".
				tipContent = data.getRestrain().getAim();
				tipContent = tipContent.replace(";", "\n\n");
				tipContent = tipContent.replace(":", ":\n");
			}
			// The tip dialog opens automatically unless the SharePref tip flag is set.
			if(!spf.getIsFristTaskTip()){
				taskTipDialog.showDialog(this, tipContent);
			}
			if(data!=null&&data.getContents()!=null){
				// Each content item becomes a page in server order, with the fragment index chosen
				// from field_type.
				for(Content content:data.getContents()){
					SubjectData subjectData=new SubjectData();
					subjectData.setContent(content);
					String field_type=content.getField_type();
					if("radio".equals(field_type)){
						subjectData.setFragment(newFragment(5, content));
					}else if("photo".equals(field_type)){
						subjectData.setFragment(newFragment(2, content));
					}else if("position".equals(field_type)){
						subjectData.setFragment(newFragment(3, content));
					}else if("text".equals(field_type)){
						subjectData.setFragment(newFragment(6, content));
					}else if("video".equals(field_type)){
						subjectData.setFragment(newFragment(7, content));
					}else if("checkboxes".equals(field_type)){
						subjectData.setFragment(newFragment(1, content));
					}else if("barcode".equals(field_type)){
						subjectData.setFragment(newFragment(0, content));
					}else if("qrcode".equals(field_type)){
						subjectData.setFragment(newFragment(4, content));
					}else{
						// A type this screen has no page for is left out.
						continue;
					}
					subjectDatas.add(subjectData);
				}
				// The success page is always appended last, so subjectDatas.size()-1 equals the
				// number of question pages.
				SubjectData subjectData=new SubjectData();
				subjectData.setContent(null);
				subjectData.setFragment(newFragment(-1, null));
				subjectDatas.add(subjectData);
				//2.完成fragment的切换
				Log.d("初始化第一题", "ROW_"+subjectDatas.get(serialNum).getContent()+":"+
							subjectDatas.get(serialNum).getFragment().getClass().getName());
				// Commits the transaction begun in init; with no supported contents the first page
				// shown is the success page and the progress reads "1/0".
				transaction.replace(R.id.id_content, subjectDatas.get(serialNum).getFragment(),
						"center"+subjectDatas.get(serialNum).getContent());
				transaction.commitAllowingStateLoss();
				// Index 0 goes at the bottom of the stack so that the back step always has a page
				// to return to.
				serialNums.add(serialNum);
				taskProgress.setText("1/"+(subjectDatas.size()-1));
			}
		}
		
	}
	
	/**
	 * 
	 * 功能：按题目类型创建碎片
	 * 参数：swtichIndex 碎片类型
	 */
	private Fragment newFragment(int swtichIndex,Content c) {
		// The indices here must match those chosen in parser; only the photo page receives
		// restrain, and -1 or any unknown index gives the success page.
		switch (swtichIndex) {
		case 0:
			return new TaskBarFragment(c,task_id);
		case 1:
			return new TaskCheckFragment(c,task_id);
		case 2:
			return new TaskPhotoFragment(c,task_id,restrain);
		case 3:
			return new TaskPositionFragment(c,task_id);
		case 4:
			return new TaskQrFragment(c,task_id);
		case 5:
			return new TaskRadioFragment(c,task_id);
		case 6:
			return new TaskTextFragment(c,task_id);
		case 7:
			return new TaskVideoFragment(c,task_id);
		default:
			return new TaskSuccessFragment();
		}
	}
	

	
	/**
	 * 功能：切换到下一题
	 */
	@Override
	public void touchLeft() {
		// Hides the first-task hint on any forward swipe, even while the lock is held.
		task_first_layout.setVisibility(View.GONE);
		// The lock drops any further swipes until the handler clears it 500 ms later, which stops
		// one gesture from switching several pages.
		if(slidingLock){
			if(serialNum<subjectDatas.size()-1){//如果是最后一页，没有下一页的情况
				switchPage(1);
			}
			slidingLock=false;
			Message message=new Message();
			message.what=1;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * serialNums is the stack of visited page indices used for going back; serialNum is the index
	 * of the page now shown.
	 */
	List<Integer> serialNums = new ArrayList<Integer>();
	int serialNum = 0; // 当前页码

	/**
	 * 功能：返回上一题
	 */
	@Override
	public void touchRight() {
		// No back step is taken from index 0, but the lock is still taken and released.
		if(slidingLock){
			if(serialNum!=0){
				switchPage(-1);
			}
			slidingLock=false;
			Message message=new Message();
			message.what=1;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * 功能：500毫秒后解除滑动锁
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		// A background thread waits 500 ms and then clears slidingLock, so the lock is cleared off
		// the main thread.
		public void handleMessage(Message msg) {
			if(msg.what==1){
				new Thread(){
					public void run() {
						try {
							Thread.sleep(500);
							slidingLock=true;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
		}
	};

	/**
	 * 功能：删除数据库中该任务的数据
	 */
	public void deleteTaskDb(){
		// Only TaskSaveDataBean rows for this task are deleted; TaskCidDataBean rows stay.
		TaskDataUtils.deleteAllUtil(this, Selector.from(TaskSaveDataBean.class)
				.where("task_id", "=", task_id));
	}
	
	/**
	 * 功能：退出任务页面
	 */
	public void animFinish(){
		// Both the back key and the left header button come here, so leaving the screen always
		// discards this task's saved answers.
		deleteTaskDb();
		finish();
		// No enter animation is used; the closing screen slides out to the right.
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
	
	/**
	 * 功能：翻页校验结果
	 */
	class SwitchException{
		/**
		 * result is null until set and switchPage unboxes it, which is why verificationSwitchNext
		 * sets it on every return path.
		 */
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
	
}
