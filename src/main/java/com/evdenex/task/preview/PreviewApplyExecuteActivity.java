/*
 * Runs a task as a series of question pages that the user flips through by swiping. On creation it
 * starts TaskService, reads the task id, title and type from the launching intent, and requests
 * the task template over HTTP. parser turns the returned contents into SubjectData entries, each
 * pairing a Content with a page fragment chosen by its field type, and appends a completion page
 * at the end. Swipes reach touchLeft and touchRight, which call switchPage; verificationSwitchNext
 * checks and stores the current answer in the local database and moves serialNum, while serialNums
 * keeps the visited indices as a back stack. Leaving through the back key or the back button
 * deletes the task's saved answers and finishes the activity.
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
import com.evdenex.net.bean.ParamsInspecteTaskShow;
import com.evdenex.net.bean.ParamsTaskShow;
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
import com.evdenex.view.dialog.TaskTipDialog;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 任务预览执行页面，按题目滑动切换
 */
@SuppressLint("SimpleDateFormat")
public class PreviewApplyExecuteActivity extends BaseActivity implements GestureDetectorLayout.TouchEventResult, View.OnClickListener {

	private String title;// 标题
	private TextView taskProgress;// 进度
	private GestureDetectorLayout relativeLayout;// 滑动切换页布局
	private FragmentManager manager;// fragment manager
	/**
	 * The transaction begun in init is the one parser commits for the first page; switchPage
	 * begins a new one for every later switch.
	 */
	private FragmentTransaction transaction;// fragment事务

	private ImageView task_tip_one, task_tip_two;// 首次任务执行提示
	private RelativeLayout task_first_layout, task_two_layout;// 首次任务执行提示界面，点击确定布局
	private RelativeLayout info_layout, left_layout;// 任务提示信息布局,导航的返回按钮
	private TaskTipDialog taskTipDialog;
	private TaskInfoPopWindow<String> taskInfoPop;

	/**
	 ***** 以下参数为需要传入fragment的参数********
	 */
	private String task_id;
	/**
	 * Built in parser from the restrain aim: each ";" becomes a blank line and each ":" is
	 * followed by a line break. It stays null when the response has no restrain.
	 */
	private String tipContent;
	/**
	 * Handed only to photo pages through newFragment, so parser assigns it before any page is
	 * built.
	 */
	private TaskDetails restrain;
	private SharePref spf;

	/**
	 * Back stack of visited page indices. parser pushes 0, each forward switch pushes the new
	 * index, and each backward switch returns to the entry below the top. Going back therefore
	 * retraces skip jumps instead of stepping down by one.
	 */
	List<Integer> serialNums = new ArrayList<>();//记录切换题目序列

	/**
	 * 滑动是否解锁
	 */
	private Boolean slidingLock = true;

	/**
	 * 普通==1
	 * 巡检==2
	 */
	private int task_type = 1;

	/**
	 * 题目列表，最后一项为完成页
	 */
	private List<SubjectData> subjectDatas = new ArrayList<SubjectData>();

	/**
	 * 记录滑动切换的题目页码
	 */
	int serialNum = 0;

	/**
	 * Re-enables swiping after a swipe. touchLeft and touchRight clear slidingLock and send
	 * message 1. This handler then starts a thread that sets the lock back to true after 500 ms,
	 * so swipes arriving in that window are ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				new Thread() {
					@Override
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

		};
	};

	/**
	 * Kept so that onDestroy stops the same service that onCreate started.
	 */
	private Intent serviceIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_execute);
		// 开启任务服务
		serviceIntent = new Intent(PreviewApplyExecuteActivity.this, TaskService.class);
		startService(serviceIntent);

		spf = new SharePref(this);
		// init has to run before query: query reads task_id and task_type, and parser commits the
		// transaction that init begins.
		init();

		query();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭任务服务
		stopService(serviceIntent);
	}

	private void init() {
		relativeLayout = (GestureDetectorLayout) super.findViewById(R.id.main_layout);
		relativeLayout.setTouchEventResult(this);

		taskProgress = (TextView) super.findViewById(R.id.task_progress);

		manager = getFragmentManager();
		// Begun here but committed only in parser, once the first page exists.
		transaction = manager.beginTransaction();

		// 任务id，任务标题
		Intent intent = getIntent();
		task_id = intent.getStringExtra("task_id");
		title = intent.getStringExtra("title");
		// Defaults to 1 when the intent has no type; query sends no request for values other than
		// 1 and 2.
		task_type = intent.getIntExtra("task_type", 1);

		left_layout = (RelativeLayout) findViewById(R.id.left_layout);
		left_layout.setOnClickListener(this);

		((TextView) findViewById(R.id.title)).setText(title);

		task_first_layout = (RelativeLayout) findViewById(R.id.task_first_layout);
		task_tip_one = (ImageView) findViewById(R.id.task_tip_one);
		task_tip_two = (ImageView) findViewById(R.id.task_tip_two);
		task_two_layout = (RelativeLayout) findViewById(R.id.task_two_layout);
		task_two_layout.setOnClickListener(this);

		taskTipDialog = new TaskTipDialog();
		
		taskInfoPop = new TaskInfoPopWindow<>(this);
		taskInfoPop.setOnTaskDialogListener(new TaskInfoPopWindow.onTaskDialogListener() {
			
			@Override
			public void dismiss() {
				
			}
		});
		info_layout = (RelativeLayout) findViewById(R.id.info_layout);
		info_layout.setOnClickListener(this);

		// On a first run the guide overlay is shown with a looping hint animation; otherwise the
		// overlay is hidden.
		if (!spf.getIsFristTask()) {
			task_first_layout.setVisibility(View.GONE);
		} else {
			task_first_layout.setVisibility(View.VISIBLE);

			// The tip images are measured with UNSPECIFIED specs because in onCreate they have not
			// been laid out yet, and their widths are needed for the animation distance.
			task_tip_one.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			task_tip_two.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

			// The second tip image slides left by the width difference between the two images and
			// restarts every second, indefinitely.
			TranslateAnimation animation = new TranslateAnimation(0, -(task_tip_one.getMeasuredWidth() - task_tip_two.getMeasuredWidth()), 0, 0f);
			animation.setDuration(1000); // 执行动画时间
			animation.setRepeatCount(-1);
			animation.setRepeatMode(Animation.RESTART);
			task_tip_two.setAnimation(animation);

			task_two_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_layout:
				// 返回
				animFinish();
				break;
			// Tapping the guide hides it, opens the task tip dialog and calls spf.saveFirstTask to
			// record the tap.
			case R.id.task_two_layout:
				// 点击获知
				task_two_layout.setVisibility(View.GONE);
				
				taskTipDialog.showDialog(PreviewApplyExecuteActivity.this, tipContent);

				spf.saveFirstTask();
				break;

			case R.id.info_layout:
				taskTipDialog.showDialog(PreviewApplyExecuteActivity.this, tipContent);
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through animFinish, so saved answers are deleted; returning false
		// keeps the event from reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			animFinish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 题目向后/向前切换
	 * 
	 * @param direction 切换方向，1，向后，-1，向前
	 */
	private void switchPage(int direction) {
		// On success verificationSwitchNext has already moved serialNum, so everything below works
		// on the target page.
		SwitchException objError = verificationSwitchNext(direction);

		if (objError.getResult()) {

			// The last entry is the completion page, so the total is size minus 1. On the
			// completion page the counter shows serialNum rather than serialNum + 1. Example: with
			// 3 questions, size is 4; index 2 shows 3/3 and the completion page at index 3 also
			// shows 3/3.
			if (serialNum + 1 != subjectDatas.size()) {
				taskProgress.setText((serialNum + 1) + "/" + (subjectDatas.size() - 1));
			} else {
				taskProgress.setText((serialNum) + "/" + (subjectDatas.size() - 1));
			}

			transaction = manager.beginTransaction();
			if (direction == 1) {
				transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);

				Log.d("切换下一题", "ROW_" + subjectDatas.get(serialNum).getContent()  + ":" + subjectDatas.get(serialNum).getFragment().getClass().getName());
			} else {
				transaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);

				Log.d("切换上一题", "ROW_" + subjectDatas.get(serialNum).getContent() + ":" + subjectDatas.get(serialNum).getFragment().getClass().getName());
			}
			// The tag joins "center" with the Content's string form; for the completion page,
			// whose content is null, it becomes "centernull".
			transaction.replace(R.id.id_content, subjectDatas.get(serialNum).getFragment(), "center" + subjectDatas.get(serialNum).getContent());
			// commitAllowingStateLoss lets the switch run even if the activity state was already
			// saved.
			transaction.commitAllowingStateLoss();
		} else {
			PubUtils.popTipOrWarn(PreviewApplyExecuteActivity.this, objError.getMessage());
		}
	}

	/**
	 * 验证是否能够切换到下一個页面
	 * 
	 * @param direction 切换方向，1，向后，-1，向前
	 * @return 切换校验结果
	 */
	public SwitchException verificationSwitchNext(int direction) {
		// Going forward has three steps: check and complete the saved answer of the current
		// question, make sure a cid row exists for it, then pick the next index. Going back only
		// pops the stack. Any other direction returns success without a change.
		SwitchException objError = new SwitchException();// 异常处理对象
		Boolean flag = true; // 是否通过验证，前进或后退

		if (direction == 1) {

			// 插入/更新该题的答案表
			Content content = subjectDatas.get(serialNum).getContent();// 当前选中的题目

			// 查询该题已保存的答案
			Selector results = Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid());
			// First saved row for this task and question; null means nothing was stored for it
			// yet.
			TaskSaveDataBean taskSaveData = TaskDataUtils.findFirstTaskSaveBeanUtil(PreviewApplyExecuteActivity.this, results);
			if (taskSaveData == null) {

				// A required question with no stored answer blocks the move.
				if (content.getField_options().getRequired()) {
					objError.setResult(false);
					objError.setMessage("当前题目答案不能为空");
					return objError;
				} else {
					Log.d(content.getCid(), "该题没有填写答案,此处需要填入答案");
					List<TaskOption> options = content.getField_options().getOptions();

					// An optional question left blank gets placeholder rows with empty answers. A
					// question without options gets one row; otherwise each option gets its own
					// row carrying its position and option id. Every row carries the question's
					// skipto, so the skip step below finds a row to read.
					if (options == null || options.size() == 0) {
						TaskSaveDataBean saveBean = new TaskSaveDataBean();
						saveBean.setTask_id(task_id);
						saveBean.setCid(content.getCid());
						saveBean.setTopic_id(content.getTopic_id());
						saveBean.setAnswer("");
						saveBean.setOption_id("");
						saveBean.setType(content.getField_type());
						saveBean.setUploadFlag(flag);
						saveBean.setSort(content.getSort() + "");
						saveBean.setSkipto(content.getField_options().getSkipto());
						TaskDataUtils.taskSaveUtil(PreviewApplyExecuteActivity.this, saveBean);
					} else {
						for (int i = 0; i < options.size(); i++) {
							TaskOption temp = null;
							temp = options.get(i);

							TaskSaveDataBean saveBean = new TaskSaveDataBean();
							saveBean.setTask_id(task_id);
							saveBean.setCid(content.getCid());
							saveBean.setTopic_id(content.getTopic_id());
							saveBean.setAnswer("");
							saveBean.setPosition(i);
							saveBean.setOption_id(temp.getOption_id());
							saveBean.setType(content.getField_type());
							saveBean.setUploadFlag(flag);
							
							saveBean.setSort(content.getSort() + "");
							saveBean.setSkipto(content.getField_options().getSkipto());
							TaskDataUtils.taskSaveUtil(PreviewApplyExecuteActivity.this, saveBean);
						}

					}

				}
			} else {
				// For photo questions each option needs its own row, one per photo slot.
				if (content.getField_type().equals("photo")) {
					Log.d(content.getCid(), "该题是Photo，补充未填写的图片");
					// 遍历是否存在未填写的photo
					if (content.getField_options().getRequired()) {// 遍历，缺少图片则提示拍摄，然后返回
						List<TaskOption> options = content.getField_options().getOptions();
						for (int i = 0; i < options.size(); i++) {
							TaskOption temp = options.get(i);

							Selector resultsPhoto = Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid()).and("option_id", "=", temp.getOption_id());
							taskSaveData = TaskDataUtils.findFirstTaskSaveBeanUtil(PreviewApplyExecuteActivity.this, resultsPhoto);
							if (taskSaveData == null) {
								objError.setMessage("请按要求完成所有图片的拍摄");
								objError.setResult(false);
								return objError;
							}
						}
					} else {// 遍历，不存在则插入，存在则不插入
						// When optional, only options that have no row get an empty placeholder,
						// and existing photos are left untouched.
						List<TaskOption> options = content.getField_options().getOptions();
						for (int i = 0; i < options.size(); i++) {
							TaskOption temp = options.get(i);

							Selector resultsPhoto = Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid()).and("option_id", "=", temp.getOption_id());
							taskSaveData = TaskDataUtils.findFirstTaskSaveBeanUtil(PreviewApplyExecuteActivity.this, resultsPhoto);
							if (taskSaveData == null) {
								TaskSaveDataBean saveBean = new TaskSaveDataBean();
								saveBean.setTask_id(task_id);
								saveBean.setCid(content.getCid());
								saveBean.setTopic_id(content.getTopic_id());
								saveBean.setAnswer("");
								saveBean.setPosition(i);
								saveBean.setOption_id(temp.getOption_id());
								saveBean.setType(content.getField_type());
								saveBean.setUploadFlag(true);

								saveBean.setSort(content.getSort() + "");
								saveBean.setSkipto(content.getField_options().getSkipto());
								TaskDataUtils.taskSaveUtil(PreviewApplyExecuteActivity.this, saveBean);
							}
						}
					}
				} else if (content.getField_type().equals("text")) {
					// A text answer is checked only when both the answer and its rule are
					// non-empty; otherwise it passes.
					if (!TextUtils.isEmpty(taskSaveData.getAnswer()) && !TextUtils.isEmpty(taskSaveData.getAnswer_rules())) {
						// 日期规则按日期格式校验，其余按正则校验
						if (taskSaveData.getAnswer_rules().equals("date")) {
							// The rule "date" demands exactly the pattern yyyy-MM-dd HH:mm.
							// Because leniency is off, out-of-range fields such as month 13 fail
							// instead of rolling over.
							SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							Boolean check = true;
							try {
								f.setLenient(false);
								f.parse(taskSaveData.getAnswer());
							} catch (ParseException e) {
								check = false;
							}

							if (!check) {
								objError.setMessage("请检查答案格式");
								objError.setResult(false);
								return objError;
							}

						} else {
							// Any other rule is compiled as a regex that must match the whole
							// trimmed answer. Example: with rule \d+, " 42 " passes after
							// trimming, while "42a" fails.
							Boolean match = Pattern.compile(taskSaveData.getAnswer_rules()).matcher(taskSaveData.getAnswer().trim()).matches();
							if (!match) {
								objError.setMessage("请检查答案格式");
								objError.setResult(false);
								return objError;
							}
						}

					}
				}
			}
			// One row per passed question in the cid table; it is inserted only if none exists
			// yet, so repeated forward moves do not duplicate it.
			Selector resultsCid = Selector.from(TaskCidDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid());
			TaskCidDataBean cidBean = TaskDataUtils.findFirstTaskCidBeanUtil(PreviewApplyExecuteActivity.this, resultsCid);
			if (cidBean == null) {// 如果不存在，数据库表插入该题目cid对应的记录，如果存在，什么也不做
				TaskCidDataBean cidData = new TaskCidDataBean();
				cidData.setCid(content.getCid());
				cidData.setTask_id(task_id);
				TaskDataUtils.taskSaveUtil(PreviewApplyExecuteActivity.this, cidData);
			}

			// 2. 获取需要切换的页面的显示页面对象
			if (content.getSort().equals("-1")) {
				// A sort of "-1" jumps straight to the completion page.
				serialNum = subjectDatas.size() - 1;
				serialNums.add(serialNum);
			} else {
				// The second-to-last entry is the last question, so from there the move always
				// goes to the completion page without reading skipto.
				if (serialNum == (subjectDatas.size() - 2)) {
					serialNum++;
					serialNums.add(serialNum);
				} else {
					// 获取当前显示view对应的题目信息

					Selector results2 = Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid());
					// The row is read again because the branches above may have just inserted
					// placeholders; its skipto decides the next page.
					TaskSaveDataBean taskSaveData2 = TaskDataUtils.findFirstTaskSaveBeanUtil(PreviewApplyExecuteActivity.this, results2);
					String skipto = taskSaveData2.getSkipto();
					if (TextUtils.isEmpty(skipto)) {
						// An empty skipto falls back to the cid of the next entry, giving plain
						// sequential order.
						skipto = subjectDatas.get(serialNum + 1).getContent().getCid();
					}

					// A skipto of "-3" jumps to the completion page.
					if (skipto.equals("-3")) {
						serialNum = subjectDatas.size() - 1;
						serialNums.add(serialNum);
					} else {
						// Otherwise the first entry whose cid equals skipto becomes current; the
						// completion entry is passed over by the null check. If no entry matches,
						// serialNum keeps its value, and switchPage shows the current page again.
						int position = 0;
						for (SubjectData subjectData : subjectDatas) {

							if (subjectData.getContent() != null && subjectData.getContent().getCid().equals(skipto)) {
								serialNum = position;
								serialNums.add(serialNum);
								break;
							}
							position++;
						}
					}
				}
			}
		} else if (direction == -1) {
			// The entry below the top becomes current, then the top is removed. Example: with a
			// stack of [0, 2, 5] on page 5, serialNum becomes 2 and the stack becomes [0, 2].
			serialNum = serialNums.get(serialNums.size() - 2);
			serialNums.remove(serialNums.size() - 1);
		}

		objError.setResult(true);

		return objError;
	}

	private void query() {
		/** 以下是获取模板 */
		Object params = null;
		// task_type selects the request parameter class: 1 uses ParamsTaskShow and 2 uses
		// ParamsInspecteTaskShow.
		if (task_type == 1) {
			ParamsTaskShow paramsTaskShow = new ParamsTaskShow();
			paramsTaskShow.setTask_id(task_id);
			params = paramsTaskShow;
		} else if (task_type == 2) {
			ParamsInspecteTaskShow paramsTaskShow = new ParamsInspecteTaskShow();
			paramsTaskShow.setTask_id(task_id);
			params = paramsTaskShow;
		}

		if (params != null) {
			// Type token of the result wrapper given to XxHttpClient. onSuccess ignores the parsed
			// bean and passes the raw response to parser.
			Type type = new TypeToken<ResultBean<TestShowResultBean>>() {
			}.getType();

			XxHttpClient.obtain(this, "加载中...", params, type, new XxHttpClient.HttpCallBack() {
				// A failure only shows a warning. subjectDatas stays empty, so the bounds checks
				// in touchLeft and touchRight block every switch.
				@Override
				public void onFailure(HttpException error, String msg, int errorCode) {
					// 查询失败
					PubUtils.popTipOrWarn(PreviewApplyExecuteActivity.this, "查询任务步骤服务失败，网络错误，请稍后再试");
				}

				@Override
				public void onSuccess(String msg, ResultBean<?> resultBean, int errorNo) {
					parser(msg);
				}

			}).send();
		}
	}

	/** 处理返回的 JSON格式 */
	public void parser(String msg) {
		// The raw JSON is parsed into TestShowResultBean. Pages are built only when
		// PubUtils.showResultCode returns an empty string for the result code.
		Gson gson = new Gson();
		TestShowResultBean result = gson.fromJson(msg, TestShowResultBean.class);
		String code = PubUtils.showResultCode(this, result.getResultCode());

		if ("".equals(code)) {

			Data data = result.getData();
			restrain = data != null ? data.getRestrain() : null;
			if (restrain != null) {
				tipContent = data.getRestrain().getAim();
				tipContent = tipContent.replace(";", "\n\n");
				tipContent = tipContent.replace(":", ":\n");

			}

			// The tip dialog opens on its own unless spf.getIsFristTaskTip returns true.
			if (!spf.getIsFristTaskTip()) {
				taskTipDialog.showDialog(PreviewApplyExecuteActivity.this, tipContent);
			}

			if (data != null) {
				List<Content> contents = data.getContents();
				if (contents != null) {

					// 遍历fragment元素
					for (Content content : contents) {
						SubjectData so = new SubjectData();
						so.setContent(content);
						String fieldType = content.getField_type(); // 元素类型
						// Each field type maps to a newFragment code. Unknown types get no page,
						// so they never count toward progress or serve as skip targets.
						if ("radio".equals(fieldType)) {
							so.setFragment(newFragment(5, content));
						} else if ("photo".equals(fieldType)) {
							so.setFragment(newFragment(2, content));
						} else if ("position".equals(fieldType)) {
							so.setFragment(newFragment(3, content));
						} else if ("text".equals(fieldType)) {
							so.setFragment(newFragment(6, content));
						} else if ("video".equals(fieldType)) {
							so.setFragment(newFragment(7, content));
						} else if ("checkboxes".equals(fieldType)) {
							so.setFragment(newFragment(1, content));
						} else if ("barcode".equals(fieldType)) {
							so.setFragment(newFragment(0, content));
						} else if ("qrcode".equals(fieldType)) {
							so.setFragment(newFragment(4, content));
						} else {
							// A type this screen has no page for is left out.
							continue;
						}

						subjectDatas.add(so);
					}

					// The completion entry, with null content, has to stay last: the progress
					// text, the size - 2 check and the jump to the last index all depend on that.
					SubjectData objEndSubject = new SubjectData();
					objEndSubject.setContent(null);
					objEndSubject.setFragment(newFragment(-1, null));
					subjectDatas.add(objEndSubject);

					// 添加fragment元素对象
					Log.d("初始化第一题", "ROW_" + subjectDatas.get(serialNum).getContent() + ":" + subjectDatas.get(serialNum).getFragment().getClass().getName());

					// serialNum is still 0, so the first entry is shown using the transaction from
					// init. Pushing 0 afterwards gives the back stack its base, and touchRight
					// refuses to go back from page 0.
					transaction.replace(R.id.id_content, subjectDatas.get(serialNum).getFragment(), "center" + subjectDatas.get(serialNum).getContent());
					transaction.commitAllowingStateLoss();

					serialNums.add(serialNum);
					// With no supported contents only the completion page exists, and the counter
					// reads "1/0".
					taskProgress.setText("1/" + (subjectDatas.size() - 1));
				}

			}
		}
	}

	/**
	 * Codes 0 to 7 select a question page built from the content and the task id; photo pages also
	 * get restrain. -1 and any other code give the completion page.
	 */
	private Fragment newFragment(int type, Content content) {

		switch (type) {
			case 0:
				return new TaskBarFragment(content, task_id);

			case 1:
				return new TaskCheckFragment(content, task_id);

			case 2:
				return new TaskPhotoFragment(content, task_id, restrain);

			case 3:
				return new TaskPositionFragment(content, task_id);

			case 4:
				return new TaskQrFragment(content, task_id);

			case 5:
				return new TaskRadioFragment(content, task_id);

			case 6:
				return new TaskTextFragment(content, task_id);

			case 7:
				return new TaskVideoFragment(content, task_id);

			case -1:
			default:
				return new TaskSuccessFragment();

		}
	}

	/**
	 * Any left swipe hides the first-run guide. A forward switch happens only before the
	 * completion page, but the lock is cleared and the timer message is sent either way.
	 */
	@Override
	public void touchLeft() {
		// 隐藏首次任务执行提示布局
		task_first_layout.setVisibility(View.GONE);

		if (slidingLock) {
			// 向后切换
			if (serialNum < (subjectDatas.size() - 1)) {
				switchPage(1);
			}
			slidingLock = false;

			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}

	}

	/**
	 * Moves back only when not on page 0, under the same lock and timer as touchLeft.
	 */
	@Override
	public void touchRight() {
		if (slidingLock) {
			// 向前切换
			if (serialNum != 0) {
				switchPage(-1);
			}
			slidingLock = false;

			Message message3 = new Message();
			message3.what = 1;
			handler.sendMessage(message3);
		}
	}

	/**
	 * 删除任务相关的数据库
	 */
	public void deleteTaskDb() {

		// Removes every saved answer row of this task; cid rows are not part of this delete.
		TaskDataUtils.deleteAllUtil(PreviewApplyExecuteActivity.this, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id));

	}

	/**
	 * 返回方法
	 */
	public void animFinish() {
		// The answers are deleted before finishing, so leaving the page discards everything
		// entered in this run.
		deleteTaskDb();

		this.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	/**
	 * 异常处理对象
	 */
	class SwitchException {
		/**
		 * Every return path of verificationSwitchNext sets result before switchPage reads it;
		 * message is set only on failure and holds the text to show.
		 */
		Boolean result;
		String message;

		/**
		 * @return result
		 */
		public Boolean getResult() {
			return result;
		}

		/**
		 * @param result result,the result to set
		 */
		public void setResult(Boolean result) {
			this.result = result;
		}

		/**
		 * @return message
		 */
		public String getMessage() {
			return message;
		}

		/**
		 * @param message message,the message to set
		 */
		public void setMessage(String message) {
			this.message = message;
		}

	}

}
