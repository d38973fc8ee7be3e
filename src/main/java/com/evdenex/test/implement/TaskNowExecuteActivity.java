/*
 * Runs one task as a series of question pages, one fragment per question, that the user moves
 * through by swiping. On creation it starts TaskService, reads the task id, title and type from
 * the intent, and requests the task's questions. parser turns the reply into subjectDatas, adds a
 * closing success page and shows the first page. A left swipe calls verificationSwitchNext, which
 * checks the answer saved in the local database for the current question, fills in empty answers
 * where allowed and picks the next page from the question's sort and skip target; a right swipe
 * goes back along the serialNums history. Leaving by the back key or the left header button
 * deletes the saved answers for this task.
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
import com.evdenex.net.bean.ParamsCollectTaskShow;
import com.evdenex.net.bean.ParamsSurverTaskShow;
import com.evdenex.service.TaskService;
import com.evdenex.task.preview.SubjectData;
import com.evdenex.task.preview.fragment.TaskBarFragment;
import com.evdenex.task.preview.fragment.TaskCheckFragment;
import com.evdenex.task.preview.fragment.TaskPhotoFragment;
import com.evdenex.task.preview.fragment.TaskPositionFragment;
import com.evdenex.task.preview.fragment.TaskQrFragment;
import com.evdenex.task.preview.fragment.TaskRadioFragment;
import com.evdenex.task.preview.fragment.TaskTextFragment;
import com.evdenex.task.preview.fragment.TaskVideoFragment;
import com.evdenex.test.implement.fragment.TaskNowSuccessFragment;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.GestureDetectorLayout;
import com.evdenex.view.TaskInfoPopWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class TaskNowExecuteActivity extends BaseActivity implements GestureDetectorLayout.TouchEventResult, View.OnClickListener {
	/**
	 * Begun in init so that parser can show the first page with it; switchPage replaces it with a
	 * fresh transaction for each later page change.
	 */
	private FragmentTransaction transaction;
	private FragmentManager manager;
	private GestureDetectorLayout relativeLayout;
	/**
	 * Handed only to photo pages, through newFragment.
	 */
	private TaskDetails restrain;
	private Intent serviceIntent;
	private TaskInfoPopWindow<String> taskInfoPop;
	/**
	 * Stays 3 when the intent has no task_type extra; query sends a request only for 3 or 4.
	 */
	private int task_type = 3;
	private String task_id, title;
	/**
	 * 当前进度
	 */
	private TextView taskProgress;
	/**
	 * 是否可以滑动
	 */
	private Boolean slidingLock = true;
	/**
	 * Pages in display order: one per supported question, then the success page whose content is
	 * null, so size() - 1 is the number of questions.
	 */
	private List<SubjectData> subjectDatas = new ArrayList<SubjectData>();
	/**
	 * Index into subjectDatas of the page now on screen.
	 */
	int serialNum = 0;
	/**
	 * History of visited page indices, seeded with 0 by parser; going back drops the last entry
	 * and returns to the one before it, so a forward skip is undone in one step.
	 */
	List<Integer> serialNums = new ArrayList<Integer>();
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				new Thread() {
					public void run() {
						try {
							Thread.sleep(500);
							slidingLock = true;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
	};
	private SharePref spf;
	private RelativeLayout task_first_layout;
	private ImageView task_tip_one, task_tip_two;
	private RelativeLayout info_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_execute);
		// The service runs as long as this screen does; onDestroy stops it with this same intent.
		serviceIntent = new Intent(TaskNowExecuteActivity.this, TaskService.class);
		startService(serviceIntent);
		spf = new SharePref(TaskNowExecuteActivity.this);
		init();
		// query needs task_id and task_type, which init reads, and the transaction init begins,
		// which parser commits.
		query();

	}

	protected void onDestroy() {
		super.onDestroy();
		stopService(serviceIntent);
	};

	private void init() {
		relativeLayout = (GestureDetectorLayout) super.findViewById(R.id.main_layout);
		relativeLayout.setTouchEventResult(TaskNowExecuteActivity.this);
		taskProgress = (TextView) super.findViewById(R.id.task_progress);
		manager = getFragmentManager();
		transaction = manager.beginTransaction();

		Intent intent = getIntent();
		task_id = intent.getStringExtra("task_id");
		title = intent.getStringExtra("title");
		task_type = intent.getIntExtra("task_type", 3);
		((RelativeLayout) findViewById(R.id.left_layout)).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(title);
		info_layout = (RelativeLayout) findViewById(R.id.info_layout);
		info_layout.setVisibility(View.GONE);
		task_first_layout = (RelativeLayout) findViewById(R.id.task_first_layout);
		task_tip_one = (ImageView) findViewById(R.id.task_tip_one);
		task_tip_two = (ImageView) findViewById(R.id.task_tip_two);
		taskInfoPop = new TaskInfoPopWindow<String>(TaskNowExecuteActivity.this);
		taskInfoPop.setOnTaskDialogListener(new TaskInfoPopWindow.onTaskDialogListener() {

			@Override
			public void dismiss() {
			}
		});
		// The animated swipe hint is shown only while the first-task flag in SharePref is set; the
		// first left swipe hides it again.
		if (!spf.getIsFristTask()) {
			task_first_layout.setVisibility(View.GONE);
		} else {
			task_first_layout.setVisibility(View.VISIBLE);
			/**
			 * 计算动画
			 */
			// 获得底图宽高
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			task_tip_one.measure(w, h);
			task_tip_two.measure(w, h);
			// 平移动画
			TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, -(task_tip_one.getMeasuredWidth() - task_tip_two.getMeasuredWidth()), 0, 0);
			mTranslateAnimation.setDuration(1000);
			mTranslateAnimation.setRepeatCount(Animation.INFINITE);
			mTranslateAnimation.setRepeatMode(Animation.RESTART); // 无限重复，每次从头开始
			task_tip_two.setAnimation(mTranslateAnimation);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			animFinish();
			break;
		}
	}

	/**
	 * 监听退出按键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back leaves through animFinish, so the saved answers are cleared just as with the
			// header button.
			animFinish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 切换页面 next 1为向前 -1为向后
	 */
	private void switchPage(int next) {
		// verificationSwitchNext already moves serialNum to the target page when it succeeds, so
		// the code below only shows that page.
		SwitchException exception = verificationSwitchNext(next);
		if (exception.getResult()) {
			// On the success page the count stops at the total; with 3 questions (size 4),
			// serialNum 3 shows "3/3", while serialNum 1 shows "2/3".
			if (serialNum + 1 == subjectDatas.size()) {
				taskProgress.setText(serialNum + "/" + (subjectDatas.size() - 1));
			} else {
				taskProgress.setText(serialNum + 1 + "/" + (subjectDatas.size() - 1));
			}
			// A committed transaction cannot be reused, so each switch begins a new one.
			transaction = manager.beginTransaction();
			if (next == 1) {
				transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
				Log.d("切换下一题", "ROW_" + subjectDatas.get(serialNum).getContent() + ":" + subjectDatas.get(serialNum).getFragment().getClass().getName());
			} else {
				transaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
				Log.d("切换上一题", "ROW_" + subjectDatas.get(serialNum).getContent() + ":" + subjectDatas.get(serialNum).getFragment().getClass().getName());
			}
			transaction.replace(R.id.id_content, subjectDatas.get(serialNum).getFragment(), "center" + subjectDatas.get(serialNum).getContent());
			transaction.commitAllowingStateLoss();
		} else {
			// On a failed check serialNum is unchanged and the current page stays, with the reason
			// shown as a tip.
			PubUtils.popTipOrWarn(TaskNowExecuteActivity.this, exception.getMessage());
		}
	}

	/**
	 * 切换上一题,或者下一题验证
	 */
	public SwitchException verificationSwitchNext(int next) {
		SwitchException exception = new SwitchException();
		TaskSaveDataBean taskSave;
		// Only moving forward validates; moving back just walks the history.
		if (next == 1) {
			Content content = subjectDatas.get(serialNum).getContent();
			taskSave = TaskDataUtils.findFirstTaskSaveBeanUtil(TaskNowExecuteActivity.this, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid()));
			/**
			 * 当本地数据库不存在，该题目的选项，验证是否必填，
			 * 如果必填，提示必须填写；
			 * 如果不必填，添加本地数据库并且用空字符串填充
			 */
			if (taskSave == null) {
				// 去请求里的是否必填,若是必填则提示“当前题目答案不能为空”
				boolean required = content.getField_options().getRequired();
				// With no saved row, a required question blocks the move; an optional one gets
				// empty answer rows written so that every passed question has a record.
				if (required) {
					exception.setResult(false);
					exception.setMessage("当前题目答案不能为空");
					return exception;
				} else {
					Log.d(content.getCid(), "该题没有填写答案,此处需要填入答案");
					List<TaskOption> options = content.getField_options().getOptions();
					// One empty row per option, each with its option id and its position i,
					// matching one row per option.
					if (options != null && options.size() != 0) {// 多选操作
						for (int i = 0; i < options.size(); i++) {
							TaskOption optionBean = options.get(i);
							taskSave = new TaskSaveDataBean();
							taskSave.setTask_id(task_id);
							taskSave.setCid(content.getCid());
							taskSave.setTopic_id(content.getTopic_id());
							taskSave.setAnswer("");
							taskSave.setPosition(i);
							taskSave.setOption_id(optionBean.getOption_id());
							taskSave.setType(content.getField_type());
							taskSave.setUploadFlag(true);
							taskSave.setSort(content.getSort() + "");
							taskSave.setSkipto(content.getField_options().getSkipto());
							TaskDataUtils.taskSaveUtil(TaskNowExecuteActivity.this, taskSave);
						}
					} else {// 单选或填空
						// Questions without options get a single empty row with an empty option
						// id.
						taskSave = new TaskSaveDataBean();
						taskSave.setTask_id(task_id);
						taskSave.setCid(content.getCid());
						taskSave.setTopic_id(content.getTopic_id());
						taskSave.setAnswer("");
						taskSave.setOption_id("");
						taskSave.setType(content.getField_type());
						taskSave.setUploadFlag(true);
						taskSave.setSort(content.getSort() + "");
						taskSave.setSkipto(content.getField_options().getSkipto());
						TaskDataUtils.taskSaveUtil(TaskNowExecuteActivity.this, taskSave);
					}
				}
			} else {
				// A photo question can have rows for only some of its options; each option is
				// checked by its own option_id.
				if (content.getField_type().equals("photo")) {// 当本地存在某一个答案的时候,如果是照片要补全照片剩下的数量位null的数据
					Log.d(content.getCid(), "该题是Photo，补充未填写的图片");
					boolean required = content.getField_options().getRequired();// 是否必填
					// Required: every option needs a saved row, otherwise the move is refused.
					if (required) {
						TaskSaveDataBean tsdb;
						List<TaskOption> options = content.getField_options().getOptions();// 照片题目，option的数量
						for (int i = 0; i < options.size(); i++) {
							TaskOption optionBean = options.get(i);// 获取option的每一个题目
							tsdb = TaskDataUtils.findFirstTaskSaveBeanUtil(TaskNowExecuteActivity.this, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid()).and("option_id", "=", optionBean.getOption_id()));
							if (tsdb == null) {
								exception.setMessage("请按要求完成所有图片的拍摄");
								exception.setResult(false);
								return exception;
							}
						}

					} else {
						// Optional: options with no row yet get an empty one, leaving existing
						// photos in place.
						List<TaskOption> options = content.getField_options().getOptions();// 照片题目，option的数量
						for (int i = 0; i < options.size(); i++) {
							TaskOption optionBean = options.get(i);// 获取option的每一个题目
							TaskSaveDataBean tsdb = TaskDataUtils.findFirstTaskSaveBeanUtil(TaskNowExecuteActivity.this, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id)
									.and("cid", "=", content.getCid()).and("option_id", "=", optionBean.getOption_id()));
							if (tsdb == null) {
								taskSave = new TaskSaveDataBean();
								taskSave.setTask_id(task_id);
								taskSave.setCid(content.getCid());
								taskSave.setTopic_id(content.getTopic_id());
								taskSave.setAnswer("");
								taskSave.setPosition(i);
								taskSave.setOption_id(optionBean.getOption_id());
								taskSave.setType(content.getField_type());
								taskSave.setUploadFlag(true);
								taskSave.setSort(content.getSort() + "");
								taskSave.setSkipto(content.getField_options().getSkipto());
								TaskDataUtils.taskSaveUtil(TaskNowExecuteActivity.this, taskSave);
							}
						}
					}
				} else if (content.getField_type().equals("text")) {// 填空题规则验证
					// Format checks run only when both the answer and its rule are non-empty; an
					// empty answer passes here.
					if (!TextUtils.isEmpty(taskSave.getAnswer()) && !TextUtils.isEmpty(taskSave.getAnswer_rules())) {
						if (taskSave.getAnswer_rules().equals("date")) {// 时间
							boolean answer_rules = false;
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							try {
								// Non-lenient parsing rejects out-of-range fields such as month 13
								// instead of rolling them into the next year.
								sdf.setLenient(false);
								sdf.parse(taskSave.getAnswer());
								answer_rules = true;
							} catch (ParseException e) {
							}
							if (!answer_rules) {
								exception.setMessage("请检查答案格式");
								exception.setResult(false);
								return exception;
							}
						} else {
							// Any other rule is taken as a regular expression; matches() needs the
							// whole trimmed answer to fit, not just a part of it.
							Pattern pattern = Pattern.compile(taskSave.getAnswer_rules());
							boolean answer_rules = pattern.matcher(taskSave.getAnswer().trim()).matches();
							if (!answer_rules) {
								exception.setMessage("请检查答案格式");
								exception.setResult(false);
								return exception;
							}
						}
					}
				} else if (content.getField_type().equals("barcode")) {// 判断条形码
					if (taskSave != null) {
						// With execute_rule "0" the scanned code must equal img_code exactly;
						// other rules accept any saved answer.
						if (content.getField_options().getExecute_rule().equals("0")) {
							String answer = taskSave.getAnswer();
							if (TextUtils.isEmpty(answer) || !(content.getField_options().getImg_code().equals(answer))) {
								exception.setMessage("目标条形码不一致");
								exception.setResult(false);
								return exception;
							}
						}
					}
				} else if (content.getField_type().equals("qrcode")) {// 二维码
					if (taskSave != null) {
						if (content.getField_options().getExecute_rule().equals("0")) {
							String answer = taskSave.getAnswer();
							if (TextUtils.isEmpty(answer) || !(content.getField_options().getImg_code().equals(answer))) {
								exception.setMessage("目标二维码不一致");
								exception.setResult(false);
								return exception;
							}
						}
					}
				}
			}
			// 本地存入该次保存的题目记录
			TaskCidDataBean findFirstTaskCidBeanUtil = TaskDataUtils.findFirstTaskCidBeanUtil(TaskNowExecuteActivity.this, Selector.from(TaskCidDataBean.class).where("task_id", "=", task_id)
					.and("cid", "=", content.getCid()));
			// One TaskCidDataBean per task and cid marks the question as passed; it is inserted
			// only when absent, so revisiting a question adds no second row.
			if (findFirstTaskCidBeanUtil == null) {
				TaskCidDataBean taskCidDataBean = new TaskCidDataBean();
				taskCidDataBean.setCid(content.getCid());
				taskCidDataBean.setTask_id(task_id);
				TaskDataUtils.taskSaveUtil(TaskNowExecuteActivity.this, taskCidDataBean);
			}

			// A sort of "-1" ends the questions at once by jumping to the success page.
			if (content.getSort().equals("-1")) {// 排序为-1时直接跳到最后一页
				serialNum = subjectDatas.size() - 1;
				serialNums.add(serialNum);
			} else {
				// Any question but the last one follows its skip target; the last question (index
				// size - 2) goes straight to the success page.
				if (serialNum != subjectDatas.size() - 2) {// 当存在多题的时候
					// A row exists at this point, found above or just written by the empty-answer
					// branch.
					TaskSaveDataBean SaveDataBean = TaskDataUtils.findFirstTaskSaveBeanUtil(TaskNowExecuteActivity.this, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid()));
					String skipto = SaveDataBean.getSkipto();
					// No skip target means the next question in list order.
					if (TextUtils.isEmpty(skipto)) {
						skipto = subjectDatas.get(serialNum + 1).getContent().getCid();
					}
					// "-3" ends the task at the success page; any other target is searched by cid
					// among the question pages only, as the loop stops before the success page.
					if (!skipto.equals("-3")) {
						for (int i = 0; i < subjectDatas.size() - 1; i++) {
							SubjectData subjectData = subjectDatas.get(i);
							if (subjectData.getContent().getCid().equals(skipto)) {
								serialNum = i;
								serialNums.add(serialNum);
								break;
							}
						}
					} else {
						serialNum = subjectDatas.size() - 1;
						serialNums.add(serialNum);
					}
				} else {
					serialNum++;
					serialNums.add(serialNum);
				}
			}
		} else if (next == -1) {
			// With a history of [0, 2, 5], going back shows page 2 and leaves [0, 2].
			serialNum = serialNums.get((serialNums.size() - 2));
			serialNums.remove(serialNums.size() - 1);
		}
		exception.setResult(true);
		return exception;
	}

	/**
	 * 请求题目内容，根据task_id 进行网络请求
	 */
	private void query() {
		// The request body depends on task_type: collect parameters for 3, survey parameters for
		// 4.
		Object t = null;
		if (task_type == 3) {
			ParamsCollectTaskShow paramsCollectTaskShow = new ParamsCollectTaskShow();
			paramsCollectTaskShow.setTask_id(task_id);
			t = paramsCollectTaskShow;
		} else if (task_type == 4) {
			ParamsSurverTaskShow paramsSurverTaskShow = new ParamsSurverTaskShow();
			paramsSurverTaskShow.setTask_id(task_id);
			t = paramsSurverTaskShow;
		}
		// Any other task type sends no request, so no page is ever shown.
		if (t != null) {
			XxHttpClient.obtain(TaskNowExecuteActivity.this, "加载中...", t, new TypeToken<ResultBean<TestShowResultBean>>() {
			}.getType(), new XxHttpClient.HttpCallBack() {

				@Override
				public void onSuccess(String result, ResultBean<?> resultBean, int what) {
					parser(result);
				}

				@Override
				public void onFailure(HttpException exception, String msg, int what) {
					PubUtils.popTipOrWarn(TaskNowExecuteActivity.this, "查询任务步骤服务失败，网络错误，请稍后再试");
				}
			}).send();
		}
	}

	public void parser(String json) {
		TestShowResultBean taskShowResult = new Gson().fromJson(json, TestShowResultBean.class);
		// The page list is built only when showResultCode returns an empty string for the reply's
		// result code.
		String convert = PubUtils.showResultCode(TaskNowExecuteActivity.this, taskShowResult.getResultCode());
		if ("".equals(convert)) {
			Data d = taskShowResult.getData();
			if (d != null) {
				List<Content> contents = d.getContents();
				if (contents != null) {
					for (int i = 0; i < contents.size(); i++) {
						Content content = contents.get(i);
						SubjectData subjectData = new SubjectData();
						subjectData.setContent(content);
						String field_type = content.getField_type();
						// Each field type maps to a code that newFragment turns into its fragment;
						// types without a mapping get no page.
						if ("radio".equals(field_type)) {// 单选题
							subjectData.setFragment(newFragment(5, content));
						} else if ("photo".equals(field_type)) {
							subjectData.setFragment(newFragment(2, content));
						} else if ("position".equals(field_type)) {
							subjectData.setFragment(newFragment(3, content));
						} else if ("text".equals(field_type)) {
							subjectData.setFragment(newFragment(6, content));
						} else if ("video".equals(field_type)) {
							subjectData.setFragment(newFragment(7, content));
						} else if ("checkboxes".equals(field_type)) {
							subjectData.setFragment(newFragment(1, content));
						} else if ("barcode".equals(field_type)) {
							subjectData.setFragment(newFragment(0, content));
						} else if ("qrcode".equals(field_type)) {
							subjectData.setFragment(newFragment(4, content));
						} else {
							// A type this screen has no page for is left out.
							continue;
						}
						subjectDatas.add(subjectData);
					}
					// The success page goes last, built by newFragment's default branch, so every
					// path ends there.
					SubjectData subjectData = new SubjectData();
					subjectData.setContent(null);
					subjectData.setFragment(newFragment(-1, null));
					subjectDatas.add(subjectData);
					// serialNum is still 0 here, so the first question is shown with the
					// transaction begun in init.
					Log.d("初始化第一题", "ROW_" + subjectDatas.get(serialNum).getContent() + ":" + subjectDatas.get(serialNum).getFragment().getClass().getName());
					transaction.replace(R.id.id_content, subjectDatas.get(serialNum).getFragment(), "center" + subjectDatas.get(serialNum).getContent());
					transaction.commitAllowingStateLoss();
					serialNums.add(serialNum);
					// Starts the count at 1 over the number of questions, the success page
					// excluded.
					taskProgress.setText("1" + "/" + (subjectDatas.size() - 1));
				}
			}
		}
	}

	/**
	 * Codes 0 to 7 give the question fragments for barcode, checkboxes, photo, position, qrcode,
	 * radio, text and video; -1 or any other code gives the success page.
	 */
	private Fragment newFragment(int number, Content content) {
		Fragment fragment;
		switch (number) {
		case 1:
			fragment = new TaskCheckFragment(content, task_id);
			break;
		case 2:
			fragment = new TaskPhotoFragment(content, task_id, restrain);
			break;
		case 3:
			fragment = new TaskPositionFragment(content, task_id);
			break;
		case 4:
			fragment = new TaskQrFragment(content, task_id);
			break;
		case 5:
			fragment = new TaskRadioFragment(content, task_id);
			break;
		case 6:
			fragment = new TaskTextFragment(content, task_id);
			break;
		case 7:
			fragment = new TaskVideoFragment(content, task_id);
			break;
		case 0:
			fragment = new TaskBarFragment(content, task_id);
			break;
		default:
			fragment = new TaskNowSuccessFragment(TaskNowExecuteActivity.this, task_id, task_type);
			break;
		}
		return fragment;
	}

	/**
	 * 触屏效果
	 */
	@Override
	public void touchLeft() {// 向左侧滑
		task_first_layout.setVisibility(View.GONE);
		// The lock is taken even when no switch happens, so a swipe on the success page also
		// starts the 500 ms pause.
		if (slidingLock) {
			// No forward move from the success page, the last index.
			if (serialNum < subjectDatas.size() - 1) {
				switchPage(1);
			}
			slidingLock = false;
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void touchRight() {// 向右侧滑
		if (slidingLock) {
			// No backward move from the first page.
			if (serialNum != 0) {
				switchPage(-1);
			}
			slidingLock = false;
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 清空本task_id的所有本地数据库
	 */
	public void deleteTaskDb() {
		// Removes only TaskSaveDataBean rows for this task id, using the same task_id column the
		// checks read.
		TaskDataUtils.deleteAllUtil(TaskNowExecuteActivity.this, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id));
	}

	/**
	 * Shared exit for the back key and the header button: saved answers are deleted before the
	 * activity finishes with a slide-out animation.
	 */
	public void animFinish() {
		deleteTaskDb();
		TaskNowExecuteActivity.this.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	/**
	 * 切换题目的验证结果
	 */
	class SwitchException {
		/**
		 * Result of one page-switch check; result is null until set, and verificationSwitchNext
		 * sets it on every return path, false with a message on failure, true with no message on
		 * success.
		 */
		String message;
		Boolean result;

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
