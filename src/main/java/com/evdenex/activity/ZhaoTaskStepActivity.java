/*
 * Runs a step-by-step task questionnaire. It fetches the task's questions by the task id from the
 * intent, builds one field view per supported question and shows them in a ViewPager whose page
 * list grows as the user answers. Once loaded, the page list always ends with a finish page.
 * Moving forward rebuilds that tail from the current page's skip target and records the left
 * page's cid in SQLite; going back deletes that record. Photos are taken with the system camera,
 * optionally watermarked, recompressed and saved as TaskSaveBean rows. From the finish page, saved
 * media is uploaded to object storage, and submitAnswers then posts every saved answer whose cid
 * was recorded, clearing the local rows on success.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.bean.database.TaskCidBean;
import com.evdenex.bean.database.TaskSaveBean;
import com.evdenex.bean.database.TaskSubmitBean;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.bean.taskshow.Data;
import com.evdenex.bean.taskshow.FieldOption;
import com.evdenex.bean.taskshow.TestShowResultBean;
import com.evdenex.config.AppConfig;
import com.evdenex.util.CommonUtils;
import com.evdenex.util.ImageLoader;
import com.evdenex.util.UserSession;
import com.evdenex.view.ArrowProgressBar;
import com.evdenex.view.OptionPicker;
import com.evdenex.view.PhotoCaptureDialog;
import com.evdenex.view.PhotoPreviewDialog;
import com.evdenex.view.dialog.ConfirmDialog;
import com.evdenex.view.dialog.LoadingDialog;
import com.evdenex.view.field.BaseFieldView;
import com.evdenex.view.field.CheckboxFieldView;
import com.evdenex.view.field.FinishFieldView;
import com.evdenex.view.field.OnPhotoSelectedListener;
import com.evdenex.view.field.OnRadioSelectedListener;
import com.evdenex.view.field.OnSkipListener;
import com.evdenex.view.field.PhotoFieldView;
import com.evdenex.view.field.PositionFieldView;
import com.evdenex.view.field.RadioFieldView;
import com.evdenex.view.field.TextFieldView;
import com.evdenex.view.field.VideoFieldView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * app任务步骤类
 * 
 */
public class ZhaoTaskStepActivity extends BaseActivity implements OnClickListener {

	/**
	 * Index in stepViews of the page being shown. goToStep updates it before moving the pager, and
	 * the field listeners add one to it to name the next page.
	 */
	int currentStep = 0;
	ViewPager viewPager;

	/**
	 * Pages the pager shows, in visiting order: question views taken from stepItems by order or by
	 * skip target, always followed by a FinishFieldView whose index is -1. goToStep trims and
	 * refills its tail, so its size is not the number of questions.
	 */
	ArrayList<View> stepViews;
	/**
	 * One map per content whose field type is supported, in server order, with the keys skipto,
	 * cid, index, isrequired and view. addNextStep and indexOfStepItem look pages up here.
	 */
	private ArrayList<Map<String, Object>> stepItems;
	private List<Content> contents = new ArrayList<Content>();
	LoadingDialog loadingDialog;// 加载提示框

	/**
	 * Equals contents.size(), which also counts contents that produced no page, and serves as the
	 * progress bar's denominator.
	 */
	private int stepCount;// 总步骤数
	private ArrowProgressBar progressBar;// 进度条
	private OptionPicker<String> pickerDialog;// 选择器对话框
	private RelativeLayout overlayLayout;
	RelativeLayout maskLayout;
	private RelativeLayout infoLayout;// 引导提示层
	private ViewPager tipViewPager;// 引导页面
	private ArrayList<View> tipViews = new ArrayList<View>();

	private String title;// 标题
	String mediaId;// 任务的Id
	private String userTaskId;// 用户领取的任务Id
	/**
	 * onActivityResult adds a watermark to a photo only when this equals "1".
	 */
	private String waterMarker;// 是否加照片水印

	DbUtils dbUtils;// 用于操作sqlite数据库
	private HttpUtils httpUtils;// 用于执行http请求
	private ImageLoader imageLoader;// 图片加载辅助类
	private UserSession userSession;// 用户的一些基本信息

	VideoFieldView videoField;
	ImageView photoPreview;
	/**
	 * Set by capturePhoto before the camera starts and read back by onActivityResult and
	 * savePhoto, which have no other way to learn where the camera wrote.
	 */
	private String photoFilePath;// 图片拍摄的绝对路径
	private String photoFileName;// 图片拍摄的文件名
	private Bitmap photoBitmap;// 照片的圖片
	ImageView photoFinishIcon;// 完成的图片提示

	String tipText;// 对话框或提示的文字
	/**
	 * Cid of the question whose photo or video is being handled. The photo listener sets it and
	 * openVideoPlayer passes it on.
	 */
	String currentCid;// 当前步骤cid
	/**
	 * Slot of the photo within its question. Together with the task id, the cid and type photo, it
	 * identifies one TaskSaveBean row.
	 */
	int currentPosition;// 当前问题在拍照或录像中的顺序

	String logTag = "TaskStepActivity";// 调试信息的Tag
	private Boolean isFinished = false;
	/**
	 * Set by the first submitAnswers call. Every later call returns at once until a failed request clears it.
	 */
	Boolean isSubmitted = false;// 标识答案是否已经提交过了

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_step);
		// These helpers must exist before initViews runs, because it clears saved rows through
		// dbUtils and marks the guide as shown through userSession.
		dbUtils = DbUtils.create(this);
		httpUtils = new HttpUtils();
		imageLoader = new ImageLoader(this);
		loadingDialog = new LoadingDialog();
		userSession = new UserSession(this);

		// initViews reads mediaId from the intent and creates stepViews and stepItems, so it must
		// run before i(), whose response handler fills those lists.
		initViews();
		i();
	}

	/**
	 * 请求服务器数据
	 */
	private void i() {

		// 请求服务器
		HttpUtils httpUtils = new HttpUtils();
		// Uses a local HttpUtils rather than the field. The only body parameter is the task id
		// read in initViews.
		RequestParams params = new RequestParams();

		params.addBodyParameter("media_id", mediaId);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.taskapp.example/task/outdoors/media/topics/",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						CommonUtils.showToast(ZhaoTaskStepActivity.this,
								"网络连接失败，请稍后重试");

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						parseTaskResponse(responseInfo.result);
					}
				});
	}

	/**
	 * 解析task详细内容
	 * 
	 * @param jsonData
	 */
	public void parseTaskResponse(String jsonData) {
		Gson gson = new Gson();
		TestShowResultBean segment = gson.fromJson(jsonData,
				TestShowResultBean.class);

		// 获取错误代码
		String resultCode = segment.getResultCode();
		String resultString = CommonUtils.getResultMessage(ZhaoTaskStepActivity.this, resultCode);

		// Pages are built only when CommonUtils.getResultMessage returns an empty string for the
		// result code and the data holds a contents list.
		if ("".equals(resultString)) {
			Data data = segment.getData();
			if (data != null && data.getContents() != null) {
				// 取出上传照片是否加水印的标识码
				waterMarker = data.getRestrain().getWater_marker();

				contents.addAll(data.getContents());

				if (contents != null && contents.size() > 0) {
					// stepCount is fixed here, and the bar starts at 1 of stepCount before any
					// page exists.
					stepCount = contents.size();
					// 初始化进度条
					progressBar.updateProgress(1, stepCount, this);

					// 初始化每个问题的界面
					for (int i = 0; i < stepCount; i++) {
						Content content = contents.get(i);
						if (content != null) {
							FieldOption fieldOption = content
									.getField_options();
							Map<String, Object> map = new HashMap<String, Object>();

							// A missing skip target becomes an empty string, which addNextStep and
							// goToStep treat as "next question in order". -3 and any other value
							// are stored unchanged; addNextStep treats -3 as the end of the
							// questionnaire.
							if (fieldOption.getSkipto() != null) {
								if ("-3".equals(fieldOption.getSkipto())) {
									map.put("skipto", "-3");
								} else {
									map.put("skipto",
											fieldOption.getSkipto());
								}
							} else {
								map.put("skipto", "");
							}

							// index keeps the server's sort value, but page order comes from the
							// position in stepItems.
							map.put("cid", content.getCid());
							map.put("index", content.getSort());
							map.put("isrequired", fieldOption.getRequired());

							String fieldType = content.getField_type();
							// Radio, position, text, video and checkbox fields advance through
							// addNextStep and goToStep once they hold an answer. Photo fields open
							// the camera flow instead. Any other field type adds no map and never
							// becomes a page.
							if ("radio".equals(fieldType)) {
								final RadioFieldView radioFieldView = new RadioFieldView(
										this, content, mediaId);
								radioFieldView
										.setRadioSelected(new OnRadioSelectedListener() {

											@Override
											public void onSelected() {
												// 选择项目为空则返回
												if (!radioFieldView
														.ismIsSelected()) {
													return;
												}

												// addNextStep appends a page for the chosen option's
												// skip target. goToStep then moves to currentStep +
												// 1, trimming and rebuilding the tail when that page
												// is a finish page.
												addNextStep(
														currentStep + 1,
														radioFieldView
																.getSkipto());
												goToStep(currentStep + 1);
											}
										});
								map.put("view", radioFieldView);

								stepItems.add(map);
							} else if ("photo".equals(fieldType)) {
								PhotoFieldView photoFieldView = new PhotoFieldView(
										this, content, mediaId);
								photoFieldView
										.setPhotoSelected(new OnPhotoSelectedListener() {

											@Override
											public void onPhotoSelected(ImageView preview,
													ImageView finishIcon, String cid,
													int position, String tip) {
												// 记录当前拍照的控件和位置后弹出拍照对话框
												photoPreview = preview;
												// The tapped field's preview, icon, cid and slot are
												// kept in fields because the camera result arrives
												// later, in onActivityResult and savePhoto.
												photoFinishIcon = finishIcon;
												currentCid = cid;
												currentPosition = position;
												tipText = tip;
												showPhotoDialog();
											}
										});
								map.put("view", photoFieldView);

								stepItems.add(map);
							} else if ("position".equals(fieldType)) {
								// The position field also receives the task's location restriction
								// and its latitude and longitude from data.getRestrain().
								final PositionFieldView positionFieldView = new PositionFieldView(
										this, content, mediaId,
										data.getRestrain().getLocation(),
										data.getRestrain()
												.getLocation_lat(), data
												.getRestrain()
												.getLocation_lng());
								positionFieldView
										.setSkipListener(new OnSkipListener() {

											@Override
											public void onSkip() {
												// 如果用户没有选取位置,则返回
												if (positionFieldView
														.getLocation() == null) {
													return;
												}

												addNextStep(currentStep + 1,
														"");
												goToStep(currentStep + 1);
											}
										});
								map.put("view", positionFieldView);

								stepItems.add(map);
							} else if ("text".equals(fieldType)) {
								final TextFieldView textFieldView = new TextFieldView(
										this, content, mediaId);
								textFieldView.setType("text");
								textFieldView
										.setSkipListener(new OnSkipListener() {

											@Override
											public void onSkip() {
												// 如果用户没有输入内容,则返回
												if (textFieldView.getAnswer() == null) {
													return;
												}

												addNextStep(currentStep + 1,
														"");
												goToStep(currentStep + 1);
											}
										});
								map.put("view", textFieldView);

								stepItems.add(map);
							} else if ("video".equals(fieldType)) {
								final VideoFieldView videoFieldView = new VideoFieldView(this,
										content, mediaId);
								videoFieldView.setType("video");
								videoFieldView
										.setVideoListener(new OnSkipListener() {

											@Override
											public void onSkip() {
												// 如果用户没有录制视频,则返回
												if (videoFieldView
														.getPreview().getDrawable() == null
														&& videoFieldView
																.isIsrequired()) {

													// Blocks only when there is no preview image and the
													// field is still marked required. onActivityResult
													// clears that flag after a recording returns.
													return;
												}

												addNextStep(currentStep + 1,
														"");
												goToStep(currentStep + 1);
											}
										});
								map.put("view", videoFieldView);

								stepItems.add(map);
							} else if ("checkboxes".equals(fieldType)) {
								final CheckboxFieldView checkboxFieldView = new CheckboxFieldView(
										this, content, mediaId);
								checkboxFieldView.setType("checkboxes");
								checkboxFieldView
										.setRadioSelected(new OnRadioSelectedListener() {

											@Override
											public void onSelected() {
												if (checkboxFieldView
														.ismIsSelected()) {
													addNextStep(
															currentStep + 1,
															checkboxFieldView
																	.getSkipto());
													goToStep(currentStep + 1);
												}
											}
										});
								map.put("view", checkboxFieldView);

								stepItems.add(map);
							}

						}

						// Sits inside the loop but acts once, on the first content that produced a
						// map. The pager starts with that question plus a finish page, and the
						// adapter is attached only then.
						if (stepViews.isEmpty() && !stepItems.isEmpty()) {
							stepViews.add((BaseFieldView) stepItems.get(0)
									.get("view"));

							// 添加填写答案的success界面
							FinishFieldView finishView = new FinishFieldView(this,
									false);
							// Index -1 marks finish pages. goToStep uses it to replace them and to
							// show full progress.
							finishView.setIndex(-1);
							finishView.setOnSuccessListener(new FinishFieldView.OnSuccessListener() {

								@Override
								public void onSuccess() {
									uploadSavedAnswers();
								}
							});
							stepViews.add(finishView);

							viewPager.setAdapter(stepAdapter);
						}

					}
				}
			}
		}

	}

	/**
	 * 添加一个步骤
	 * 
	 * @param position
	 *            放置的位置
	 * @param skipto
	 *            需要跳转到的位置
	 */
	public void addNextStep(int position, String skipto) {
		BaseFieldView baseView;
		// The page just answered sits at position - 1, and the item after it in stepItems is
		// the next question in order.
		int nextIndex = indexOfStepItem(stepViews.get(position - 1)) + 1;
		Boolean isEnd = false;

		// A skip target other than -3 appends every stepItems view with that cid, which may be
		// none. -3, or running past the last item, ends the questionnaire. Example: with stepItems
		// Q0 to Q3 and Q3 just answered, nextIndex is 4, which is not below the size 4, so isEnd
		// is set.
		if (skipto != null && !"".equals(skipto)) {
			if (!skipto.equals("-3")) {
				for (Map<String, Object> map : stepItems) {
					if (map.get("cid").equals(skipto)) {
						baseView = (BaseFieldView) map.get("view");
						stepViews.add(baseView);
					}
				}

			} else {// skipto为结束步骤时
				isEnd = true;
			}
		} else {
			if (nextIndex < stepItems.size()) {
				stepViews.add((BaseFieldView) stepItems.get(nextIndex).get(
						"view"));
			} else {// 完成答题后
				isEnd = true;
			}
		}

		// 添加填写答案的success界面
		FinishFieldView finishView = new FinishFieldView(this, isEnd);
		// Every call ends by appending a new finish page, so stepViews keeps one at its tail;
		// isEnd goes to that page's constructor.
		finishView.setIndex(-1);
		// The finish page's success action starts the upload-then-submit chain.
		finishView.setOnSuccessListener(new FinishFieldView.OnSuccessListener() {
			@Override
			public void onSuccess() {
				uploadSavedAnswers();
			}
		});
		stepViews.add(finishView);
	}

	/**
	 * Matches by reference, not equality. It returns -1 for a view not in stepItems, such as a
	 * finish page, so the +1 in addNextStep then yields 0.
	 */
	private int indexOfStepItem(View view) {
		for (int i = 0; i < stepItems.size(); i++) {
			if (stepItems.get(i).get("view") == view) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 跳转到某个位置
	 * 
	 * @param step
	 */
	public void goToStep(int step) {

		// 当step大于currentStep(即向后走)
		if (currentStep < step) {

			// Going forward onto a finish page drops everything from step onward and rebuilds it
			// from the current page's skip target. Example: stepViews [Q0, F], currentStep 0,
			// goToStep(1): F has index -1, the list shrinks to [Q0], and when Q0 has no skip
			// target addNextStep(1, "") makes it [Q0, Q1, F].
			int nLength = stepViews.size();
			if (((BaseFieldView) stepViews.get(step)).getIndex() < 0) {

				// 移除所有之后的,重新自动添加新的
				for (int i = step; i < nLength; i++) {
					// Removing at the same index each time shifts the next page down, so nLength -
					// step removals clear the whole tail.
					stepViews.remove(step);
				}

				addNextStep(step,
						((BaseFieldView) stepViews.get(currentStep))
								.getSkipto());
			} else if (!((BaseFieldView) stepViews.get(step)).getCid().equals(
					((BaseFieldView) stepViews.get(currentStep)).getSkipto())
					&& !"".equals(((BaseFieldView) stepViews.get(currentStep))
							.getSkipto())) {

				// 当跳至的页面继跳页面不是指定的位置,移除所有之后的,至到当前页
				for (int i = step; i < nLength; i++) {
					// Also reached when the target is a question whose cid differs from the
					// current page's non-empty skip target, for example after going back and
					// choosing another option. A matching page, or a current page without a skip
					// target, keeps the existing tail.
					stepViews.remove(step);
				}

				addNextStep(step,
						((BaseFieldView) stepViews.get(currentStep))
								.getSkipto());
			}

			// 保存跳过的cid和任务id到数据库中
			try {
				// The page being left is recorded once per task and cid, and submitAnswers sends
				// only answers whose cid has such a row. A database error is printed and the move
				// still happens.
				TaskCidBean skipedTask = dbUtils.findFirst(Selector
						.from(TaskCidBean.class).where("task_id", "=", mediaId)
						.and("cid", "=",
								((BaseFieldView) stepViews.get(currentStep))
										.getCid()));
				if (skipedTask == null) {
					skipedTask = new TaskCidBean();
					skipedTask.setCid(((BaseFieldView) stepViews
							.get(currentStep)).getCid());
					skipedTask.setTask_id(mediaId);
					dbUtils.save(skipedTask);
				}

			} catch (DbException e1) {
				e1.printStackTrace();
			}

		} else {// 如果是向前回去时,则删除跳转cid

			// Going back, or staying on the same index, deletes the row for the page being left,
			// so that page's answers are no longer sent.
			try {
				TaskCidBean skipedTask = dbUtils
						.findFirst(Selector
								.from(TaskCidBean.class)
								.where("task_id", "=",
										mediaId)
								.and("cid",
										"=",
										((BaseFieldView) stepViews
												.get(currentStep)).getCid()));
				if (skipedTask != null) {
					dbUtils.delete(skipedTask);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		// currentStep changes before the pager moves. When setCurrentItem reports the change
		// through onPageSelected, the nested goToStep sees step equal to currentStep and takes the
		// backward branch.
		currentStep = step;

		// 当step对应的页面为问答完成后的页面
		if (((BaseFieldView) stepViews.get(step)).getIndex() == -1) {
			progressBar.updateProgress(stepCount, stepCount, this);
		} else {
			progressBar.updateProgress(indexOfStepItem(stepViews.get(step)) + 1, stepCount, this);
		}
		// The adapter must learn of pages added or removed above before setCurrentItem selects the
		// new index.
		stepAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(step);
	}

	/**
	 * Created during field initialisation, but it reads stepViews only when the pager calls it,
	 * which is after initViews has created the list.
	 */
	PagerAdapter stepAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return stepViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE for pages no longer in stepViews makes notifyDataSetChanged
			// drop them, and returning the current index repositions pages that shifted.
			return stepViews.contains(object) ? stepViews.indexOf(object) : POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(stepViews.get(position), 0);

			// Each page object is the view itself, which isViewFromObject relies on.
			return stepViews.get(position);
		}
	};

	/**
	 * 初始化控件内容
	 */
	public void initViews() {
		Intent intent = getIntent();
		mediaId = intent.getStringExtra("media_id");
		title = intent.getStringExtra("title");
		userTaskId = intent.getStringExtra("user_task_id");

		// Removes only TaskSaveBean rows for this task, so each visit starts with no saved photos
		// or answers. TaskCidBean rows are removed after a successful submit.
		clearSavedData();
		// 左上角返回上一页图标
		RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
		leftLayout.setOnClickListener(this);

		// 设置界面顶部元素控件
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);

		// 设置步骤进度条
		progressBar = (ArrowProgressBar) findViewById(R.id.task_progress);

		// 引导页面关闭图标控件
		LinearLayout closeButton = (LinearLayout) findViewById(R.id.tip_close_layout);
		closeButton.setOnClickListener(this);

		// 每部问答的内容
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		stepViews = new ArrayList<View>();
		stepItems = new ArrayList<Map<String, Object>>();

		// Swipes go through goToStep too, so a manual swipe forward rebuilds the tail and records
		// the cid the same way a field listener does.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int step) {

				goToStep(step);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// 设置选择器对话框
		pickerDialog = new OptionPicker<String>(this);
		pickerDialog
				.setOnSelectListener(new OptionPicker.OnSelectListener() {

					@Override
					public void onSelect(String indexText) {
						// goToStep reads stepViews.get(currentStep + 3), so that page must already
						// be in the list.
						goToStep(currentStep + 3);// 当结束选择时，将viewpager跳过三个
					}
				});

		// 设置提示层
		infoLayout = (RelativeLayout) findViewById(R.id.info_layout);
		// The guide layer starts hidden, and the enter button on the second guide page hides it
		// again.
		infoLayout.setVisibility(View.GONE);
		// 引导页面
		View pageFirst = LayoutInflater.from(this).inflate(
				R.layout.task_tip_first_view, null);
		View pageSecond = LayoutInflater.from(this).inflate(
				R.layout.task_tip_second_page, null);
		LinearLayout enterLayout = (LinearLayout) pageSecond
				.findViewById(R.id.enter_layout);// 页面二的
		enterLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				infoLayout.setVisibility(View.GONE);
			}
		});// 设置单击事件

		tipViews.add(pageFirst);
		tipViews.add(pageSecond);
		tipViewPager = (ViewPager) findViewById(R.id.tip_viewPage);

		// 引导页面适配器及翻页事件
		TipPagerAdapter tipPageAdapter = new TipPagerAdapter();
		tipViewPager.setAdapter(tipPageAdapter);
		tipViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Recorded every time initViews runs, whether or not the guide layer was seen.
		userSession.markStepTipShown();
	}

	/**
	 * view的点击事件
	 */
	@Override
	public void onClick(View v) {

		// Only the top-left back area is handled; clicks from other views registered here, such as
		// the guide close button, do nothing.
		switch (v.getId()) {

		case R.id.left_layout:// 顶部左边布局

			confirmExit();
			break;
		}

	}

	/**
	 * 返回单击事件
	 */
	@Override
	public void onBackPressed() {
		confirmExit();
	}

	/**
	 * 弹出提示框,让用户确认是否退出任务，数据不保存在草稿箱
	 */
	public void confirmExit() {
		// 提示对话框确认退出
		ConfirmDialog confirmDialog = new ConfirmDialog();
		// The screen closes only through the dialog's confirm button.
		confirmDialog.show(this, "提示",
				"该类型任务无法保存，退出后将丢失数据，仍然退出吗？");
		confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {

			@Override
			public void onConfirm(View v) {// 确定执行事件

				exitActivity();
			}
		});

	}

	/**
	 * 退出此Activity
	 */
	public void exitActivity() {
		// overridePendingTransition right after finish applies the slide-out animation to this
		// exit.
		ZhaoTaskStepActivity.this.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	/**
	 * 如果有保存过，则清空之前保存的数据
	 */
	public void clearSavedData() {

		try {
			List<TaskSaveBean> tmpList = dbUtils.findAll(Selector.from(
					TaskSaveBean.class).where("task_id", "=", mediaId));
			if (tmpList != null) {
				dbUtils.deleteAll(tmpList);
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 点击图片后，执行
	 */
	public void showPhotoDialog() {
		TaskSaveBean photoData = null;
		try {
			// A failed lookup leaves photoData null, which falls through to taking a new photo.
			photoData = dbUtils.findFirst(Selector.from(TaskSaveBean.class)
					.where("task_id", "=", mediaId).and("position", "=",
							currentPosition).and("type", "=", "photo").and("cid", "=", currentCid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// 数据不存在数据库中则弹出拍照对话框,否则显示预览
		if (photoData == null) {
			PhotoCaptureDialog photoDialog = new PhotoCaptureDialog();
			photoDialog.show(this,
					tipText);
			photoDialog.setOnConfirmListener(new PhotoCaptureDialog.OnConfirmListener() {
				
				@Override
				public void onConfirm() {
					capturePhoto();
				}
			});
		}else {
			// The stored answer is the photo's full local path, written by savePhoto.
			showPhotoPreview(photoData.getAnswer());
		}
	}

	/**
	 * 拍照的预览对话框
	 * 
	 * @param filePath
	 */
	public void showPhotoPreview(String filePath) {
        PhotoPreviewDialog photoDialog = new PhotoPreviewDialog();
        photoDialog.show(this, tipText, filePath);
        photoDialog.setOnConfirmListener(new PhotoPreviewDialog.OnConfirmListener() {

			@Override
			public void onConfirm() {
				// 重新拍照
				capturePhoto();
			}

		});
	}

	/**
	 * 拍照片
	 * 
	 */
	protected void capturePhoto() {
		// 判断存储卡是否可以用，可用进行存储
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			File folder = new File(AppConfig.PHOTO_STORE_POSITION);
			if (!folder.exists()) {
				folder.mkdirs();// 创建目录
			}

			// A 24-hour clock with milliseconds keeps photos taken within one second apart.
			SimpleDateFormat timeStampFormat = new SimpleDateFormat(
					"yyyyMMddHHmmssSSS");
			String filename = timeStampFormat.format(new Date());
			// The encoded timestamp plus .jpg is both the local file name and, later, the object
			// name used on upload.
			filename = CommonUtils.encodeFileName(filename) + ".jpg";
			photoFileName = filename;// 文件名
			photoFilePath = AppConfig.PHOTO_STORE_POSITION + filename;// 文件绝对路径
			// EXTRA_OUTPUT makes the camera write the full image to photoFilePath, and request
			// code 1 routes the result to the photo branch of onActivityResult.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(photoFilePath)));
			startActivityForResult(intent, 1);
		} else {
			CommonUtils.showToast(ZhaoTaskStepActivity.this, "请确认已经插入SD卡");
		}
	}

	/**
	 * 打开视频播放器
	 */
	public void openVideoPlayer() {
		Intent intent = new Intent(ZhaoTaskStepActivity.this,
				VideoPlayActivity.class);
		intent.putExtra("task_id", mediaId);
		intent.putExtra("cid", currentCid);

		// Request code 0 selects the video branch of onActivityResult.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled or failed results change nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				// The video branch clears the required flag so the video step's listener lets the
				// user move on, then shows the bitmap decoded from the returned path in
				// photoPreview.
				videoField.setIsrequired(false);
				// 接收录视频返回的消息
				String photoPath = data.getExtras().getString("path");
				Bitmap photoBitmap = CommonUtils.decodeBitmap(photoPath, 720, 960, 3);
				photoPreview.setImageBitmap(photoBitmap);
			} else if(requestCode == 1){

			// The camera result is read from the path chosen in capturePhoto, not from the
			// returned Intent.
			photoBitmap = CommonUtils.loadBitmap(photoFilePath);
			if ("1".equals(waterMarker)) {
				String sDate = ""
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm")
								.format(new Date());
				// The watermark text joins a fixed label, the current date and time to the minute,
				// and the session's latitude and longitude.
				String waterMark = "任务宝" + "   " + sDate + "  "
						+ userSession.getLatitude() + "," + userSession.getLongitude();
				photoBitmap = CommonUtils.addWatermark(
						ZhaoTaskStepActivity.this, photoBitmap, waterMark);
			}

			if (photoBitmap != null) {
				savePhoto(photoBitmap);
				// The bitmap can be recycled right after savePhoto because imageLoader reloads the
				// preview from the file, not from this bitmap.
				photoBitmap.recycle();
			}
			}
		}
	}

	/**
	 * 保存照片到相应的路径，并压缩质量
	 * 
	 * @param photoBitmap
	 */
	public void savePhoto(Bitmap photoBitmap) {
		FileOutputStream fileOutputStream = null;
		try {
			File file = new File(photoFilePath);
			fileOutputStream = new FileOutputStream(file);
			// Quality 30 recompresses the image over the camera's own file at the same path.
			photoBitmap.compress(Bitmap.CompressFormat.JPEG, 30,
					fileOutputStream);
			imageLoader.displayImage(photoPreview, photoFilePath);
			photoFinishIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.task_photo_finish));

			// 将保存位置插入或更新数据库中
			TaskSaveBean oldData = dbUtils.findFirst(Selector
					.from(TaskSaveBean.class).where("task_id", "=", mediaId)
					.and("position", "=", currentPosition).and("type", "=", "photo").and("cid", "=", currentCid));
			if (oldData != null) {
				dbUtils.delete(oldData);
			}

			// answer holds the full path, while filename and path are stored separately; upload
			// uses the file name as the object name, and submitAnswers builds the answer address
			// from it.
			TaskSaveBean saveBean = new TaskSaveBean();
			saveBean.setTask_id(mediaId);
			saveBean.setCid(currentCid);
			saveBean.setAnswer(AppConfig.PHOTO_STORE_POSITION
					+ photoFileName);
			saveBean.setPosition(currentPosition);
			saveBean.setType("photo");
			saveBean.setFilename(photoFileName);
			saveBean.setPath(AppConfig.PHOTO_STORE_POSITION);
			saveBean.setUploadFlag(false);// 是否已上传为否
			try {
				dbUtils.save(saveBean);
			} catch (DbException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			// Any failure, including file or database errors, is printed and swallowed, and
			// finally closes the stream either way.
			e.printStackTrace();
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}


	/**
	 * 上传文件
	 * 
	 * @param path
	 *            上传文件所在的路径
	 * @param filename
	 *            上传存在的文件名
	 * @param isUploaded
	 *            是否已上传
	 * @param position
	 *            编号
	 * @param cid
	 *            问题的cid
	 * @param type
	 *            类型
	 */
	public void uploadMedia(String path, String filename, Boolean isUploaded,
			int position, String cid, String type) {
		// The object key is "answer/" plus the file name, the same tail submitAnswers appends to
		// the answer address; the local file is read from path.
		PutObjectRequest uploadFileProvider = new PutObjectRequest("xxplz", "answer/" + filename, path);
		// The upload runs asynchronously, and its outcome reaches this activity through
		// MediaUploadCallback along with the row's type, slot and cid.
		EvdenexApplication.getInstance().getOss().asyncPutObject(uploadFileProvider,
				new MediaUploadCallback(ZhaoTaskStepActivity.this, type, position, cid));
	}

	/**
	 * 上传保存的答案文件
	 */
	final void uploadSavedAnswers() {
		// The dialog is dismissed later, by submitAnswers when nothing can be sent, by its request
		// callbacks, or by MediaUploadCallback.failed.
		loadingDialog.show(ZhaoTaskStepActivity.this);
		// 从数据库中取出该次任务所以问题想对应的向服务器上传的数据
		try {
			List<TaskSaveBean> photoData = dbUtils.findAll(Selector.from(
					TaskSaveBean.class).where("task_id", "=", mediaId).and(
					"type", "=", "photo"));

			List<TaskSaveBean> videoData = dbUtils.findAll(Selector.from(
					TaskSaveBean.class).where("task_id", "=", mediaId).and(
					"type", "=", "video"));

			// With no media rows the answers go straight to submitAnswers; otherwise submission
			// waits for the upload callbacks.
			if ((photoData == null || photoData.size() <= 0)
					&& (videoData == null || videoData.size() <= 0)) {
				submitAnswers();
			} else {

				if (photoData != null && photoData.size() > 0) {
					for (int i = 0; i < photoData.size(); i++) {
						TaskSaveBean taskSaveBean = photoData.get(i);
						uploadMedia(taskSaveBean.getAnswer(),
								taskSaveBean.getFilename(),
								taskSaveBean.getUploadFlag(),
								taskSaveBean.getPosition(),
								taskSaveBean.getCid(), "photo");
					}
				}
				// Video rows are uploaded with slot 0, so the callback gets position 0 for every
				// video.
				if (videoData != null && videoData.size() > 0) {
					for (int i = 0; i < videoData.size(); i++) {
						TaskSaveBean taskSaveBean = videoData.get(i);
						uploadMedia(taskSaveBean.getAnswer(),
								taskSaveBean.getFilename(),
								taskSaveBean.getUploadFlag(), 0,
								taskSaveBean.getCid(), "video");
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * android 提交数据
	 */
	final void submitAnswers() {

		// 是否需要重新提交
		if (isSubmitted) {
			return;
		} else {
			isSubmitted = true;
		}

		List<TaskSubmitBean> submitDataList = new ArrayList<TaskSubmitBean>();
		Gson gson = new Gson();
		String[] cidArray = null;// 声明cid数组
		// Collects the cids recorded by goToStep. With none, the user is told, the dialog closes,
		// the flag is cleared and cidArray stays null, so no request is sent.
		try {
			List<TaskCidBean> taskList = dbUtils.findAll(Selector.from(
					TaskCidBean.class).where("task_id", "=", mediaId));
			if (taskList != null && taskList.size() > 0) {
				cidArray = new String[taskList.size()];
				for (int i = 0; i < cidArray.length; i++) {
					TaskCidBean task = taskList.get(i);
					cidArray[i] = task.getCid();
				}
			} else {
				// 提示上传内容不存在
				CommonUtils.showToast(ZhaoTaskStepActivity.this, "您上传的内容不存在。");

				loadingDialog.dismiss();
				isSubmitted = false;
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
		// 只在有值的时候才进行后续操作
		if (cidArray != null) {

			String answers;
			try {
				List<TaskSaveBean> submitList = dbUtils.findAll(Selector
						.from(TaskSaveBean.class).where("task_id", "=", mediaId)
						.and("cid", "in", cidArray));
				if (submitList != null && submitList.size() > 0) {
					for (int i = 0; i < submitList.size(); i++) {
						// 将数据库中的数据转换存入提交字段中
						String type = submitList.get(i).getType();
						// Rows other than photo, video and check are sent with their stored answer
						// unchanged, one entry each. A video row is sent as the upload base
						// address plus its file name.
						if (!"photo".equals(type) && !"video".equals(type)
								&& !"check".equals(type)) {
							TaskSubmitBean submitBean = new TaskSubmitBean();
							TaskSaveBean saveBean = submitList.get(i);
							submitBean.setCid(saveBean.getCid());
							submitBean.setAnswer(saveBean.getAnswer());
							submitDataList.add(submitBean);
						} else if ("video".equals(submitList.get(i).getType())) {
							TaskSubmitBean submitBean = new TaskSubmitBean();
							TaskSaveBean saveBean = submitList.get(i);
							submitBean.setCid(saveBean.getCid());
							submitBean
									.setAnswer("http://img.taskapp.example/answer/"
											+ saveBean.getFilename());
							submitDataList.add(submitBean);
						}
					}
				}

				// 处理图片请求网络字段
				List<TaskSaveBean> photoList = dbUtils.findAll(Selector.from(
						TaskSaveBean.class).where("task_id", "=", mediaId).and(
						"type", "=", "photo").and("cid", "in", cidArray));
				// Photos of one cid merge into one entry of comma-separated addresses in query
				// order; for example, files a.jpg then b.jpg give the a.jpg address, a comma, then
				// the b.jpg address. Only the first row's bean changes, in memory, and the
				// database keeps the local path.
				Map<String, TaskSaveBean> photoMap = new HashMap<String, TaskSaveBean>();

				for (int i = 0; i < photoList.size(); i++) {
					TaskSaveBean saveBean = photoMap.get(photoList.get(i)
							.getCid());
					// 重新拼接存入数据库的内容
					if (saveBean != null) {
						saveBean.setAnswer(saveBean.getAnswer() + ","
								+ "http://img.taskapp.example/"
								+ "answer/"
								+ photoList.get(i).getFilename());
					} else {
						photoList.get(i).setAnswer(
								"http://img.taskapp.example/answer/"
										+ photoList.get(i).getFilename());
						photoMap.put(photoList.get(i).getCid(),
								photoList.get(i));
					}
				}

				// HashMap iteration order decides the order of the merged photo entries, and later
				// of the check entries, in the list.
				for (String key : photoMap.keySet()) {
					TaskSubmitBean submitBean = new TaskSubmitBean();
					submitBean.setCid(photoMap.get(key).getCid());
					submitBean.setAnswer(photoMap.get(key).getAnswer());
					submitDataList.add(submitBean);
				}

				// 处理选择框请求字段
				List<TaskSaveBean> checkList = dbUtils.findAll(Selector.from(
						TaskSaveBean.class).where("task_id", "=", mediaId).and(
						"type", "=", "check").and("cid", "in", cidArray));
				// Check rows merge the same way, their stored answers joined by commas; for
				// example, answers 2 and 5 for one cid become 2,5.
				Map<String, TaskSaveBean> checkMap = new HashMap<String, TaskSaveBean>();

				for (int i = 0; i < checkList.size(); i++) {
					TaskSaveBean data = checkMap.get(checkList.get(i).getCid());
					if (data != null) {
						data.setAnswer(data.getAnswer() + ","
								+ checkList.get(i).getAnswer());
					} else {
						checkMap.put(checkList.get(i).getCid(),
								checkList.get(i));
					}
				}

				for (String key : checkMap.keySet()) {
					TaskSubmitBean submit = new TaskSubmitBean();
					submit.setCid(checkMap.get(key).getCid());
					submit.setAnswer(checkMap.get(key).getAnswer());
					submitDataList.add(submit);
				}

				// Sent as a JSON array of cid and answer pairs. After a database error the answers
				// parameter is an empty string.
				answers = gson.toJson(submitDataList);
			} catch (DbException e1) {
				e1.printStackTrace();
				answers = "";
			}

			// 请求服务器
			RequestParams params = new RequestParams();
			// Besides the answers, the body carries the session's mobile number, token, user id
			// and region code, plus the task id.
			params.addBodyParameter("moble", userSession.getMobile());
			params.addBodyParameter("media_id", mediaId);
			params.addBodyParameter("token", userSession.getToken());
			params.addBodyParameter("answers", answers);
			params.addBodyParameter("user_id", userSession.getUserId());
			params.addBodyParameter("region_code", userSession.getRegionCode());

			httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://api.taskapp.example/task/outdoors/media/upload/", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							// Failure dismisses, notifies and clears isSubmitted so a later tap can retry.
							isSubmitted = false;
							loadingDialog.dismiss();
							// 提示上传出错
							CommonUtils.showToast(ZhaoTaskStepActivity.this,
									"网络连接失败，请稍后重试");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// isSubmitted stays set after success, so any later call returns
							// early.
							loadingDialog.dismiss();
							// 成功则提示上传成功,并发送广播通知外层刷新数据
							Intent intent = new Intent(ZhaoTaskStepActivity.this,
									TaskSubmitSuccessActivity.class);

							startActivity(intent);
							// finish only schedules the close, so the local cleanup and broadcast
							// below still run.
							exitActivity();

							// 清空该次任务的本地存储
							try {
								// Both tables' rows for this task are deleted, so a later run
								// starts with no recorded cids or saved answers.
								List<TaskCidBean> taskList = dbUtils
										.findAll(Selector.from(TaskCidBean.class)
												.where("task_id", "=", mediaId));
								if (taskList != null) {
									dbUtils.deleteAll(taskList);
								}
								List<TaskSaveBean> saveList = dbUtils
										.findAll(Selector.from(TaskSaveBean.class)
												.where("task_id", "=", mediaId));
								if (saveList != null) {
									dbUtils.deleteAll(saveList);
								}

							} catch (DbException e) {
								e.printStackTrace();
							}
							sendRefreshBroadcast();
						}
					});
		}

	}

	/**
	 * 发送内部广播通知刷新
	 */
	public void sendRefreshBroadcast() {
		Intent intent = new Intent();
		// An implicit broadcast carrying only this action, with no extras.
		intent.setAction("com.evdenex.taskFragment.refresh");
		sendBroadcast(intent);
	}

	/**
	 * 引导页面的viewpager适配器
	 * 
	 */
	private class TipPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Always the two guide pages added in initViews.
			return tipViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {

			return view == obj;
		}

		/**
		 * Pages are looked up by position in tipViews, which never changes after initViews.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(tipViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(tipViews.get(position), 0);
			return tipViews.get(position);
		}
	}
	/** 一个文件上传完毕：记录已上传，全部上传后提交答案 */
	static class MediaUploadCallback extends TaskSaveUploadCallback<ZhaoTaskStepActivity> {
		/**
		 * Passes the base class the activity's database helper and task id along with the row's
		 * type, slot and cid.
		 */
		MediaUploadCallback(ZhaoTaskStepActivity a, String type, int position, String cid) {
			super(a, a.dbUtils, a.mediaId, type, position, cid);
		}

		@Override
		void allUploaded() {
			// The loading dialog opened by uploadSavedAnswers stays up until submitAnswers or its
			// request callbacks dismiss it.
			a.submitAnswers();
		}

		@Override
		void failed() {
			// A failed upload only closes the loading dialog and leaves isSubmitted as it was, so
			// the finish page can start the chain again.
			a.loadingDialog.dismiss();
		}
	}
}
