/*
 * Runs one task session as a swipeable questionnaire: query asks the server for the task package,
 * and parser builds one page layout per content into mapList. viewList holds only the pages
 * actually walked, always followed by a completion page, and grows through getViewPage as
 * viewScroll follows each page's skipto target. The page-change listener checks required answers
 * before a forward move, and viewScroll writes placeholder answer rows and visited-cid rows to the
 * local database. Camera, album, scanner, video and VIN/plate captures return through
 * onActivityResult, keyed by request code and by shared fields such as imagecontent, editText and
 * the video fields that the page listeners fill in just before launching. Submission runs
 * uploadOss, then handler, then taskUpload, then sumbitData; when no city code is saved, a
 * one-second timer polls the location until it has an adCode, and a small SNTP client fetches the
 * network time used in photo watermarks.
 */
package com.evdenex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.activity.camera.CameraActivity;
import com.evdenex.activity.camera.VideoActivity;
import com.evdenex.activity.camera.VinCameraActivity;
import com.evdenex.activity.localalbum.LocalAlbum;
import com.evdenex.activity.localalbum.common.LocalImageHelper;
import com.evdenex.bean.database.TaskCidDataBean;
import com.evdenex.bean.database.TaskSaveDataBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.bean.taskshow.Data;
import com.evdenex.bean.taskshow.FieldOption;
import com.evdenex.bean.taskshow.TaskOption;
import com.evdenex.constant.Constants;
import com.evdenex.data.TaskDataUtils;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsCollectTaskShow;
import com.evdenex.net.bean.ParamsSurverTaskShow;
import com.evdenex.service.TaskService;
import com.evdenex.task.ExecuteDateUtils;
import com.evdenex.test.RecognizeService;
import com.evdenex.util.ImageUtils;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.ArrowProgressBar;
import com.evdenex.view.BottomDialog;
import com.evdenex.view.TaskInfoPopWindow;
import com.evdenex.view.dialog.CommitDialog;
import com.evdenex.view.dialog.CommitShowDialog;
import com.evdenex.view.dialog.UploadOSSDialog;
import com.evdenex.view.dialog.UploadResultDialog;
import com.evdenex.view.taskView.TaskBarLayout;
import com.evdenex.view.taskView.TaskBaseLayout;
import com.evdenex.view.taskView.TaskCheckLayout;
import com.evdenex.view.taskView.TaskPhotoLayout;
import com.evdenex.view.taskView.TaskPostionLayout;
import com.evdenex.view.taskView.TaskQrLayout;
import com.evdenex.view.taskView.TaskRadioLayout;
import com.evdenex.view.taskView.TaskTextLayout;
import com.evdenex.view.taskView.TaskVideoLayout;
import com.evdenex.view.taskView.TaskVinLayout;
import com.evdenex.view.taskView.ZhaoTaskSuccessLayout;
import com.evdenex.view.zxing.CaptureActivity;
import com.evdenex.zsx.utils.JSONTools;
import com.evdenex.zsx.utils.MapTool;
import com.evdenex.zsx.vin.ParamsVinTaskUpload;
import com.evdenex.zsx.vin.VinResponserResult;
import com.evdenex.zsx.vin.VinTaskFieldHelper;
import com.evdenex.zsx.watermaker.PhotoWaterMakerHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 任务执行
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class TaskExecuteForNowActivity extends BaseActivity implements View.OnClickListener {
	// Swiped horizontally; its adapter reads viewList directly, so any change to viewList must be
	// followed by notifyDataSetChanged.
	private ViewPager viewPager;
	private TextView title;
	// Position in viewList of the last page the user was allowed onto; viewScroll compares it with
	// the new position to tell forward moves from backward ones.
	private int currentPage = 0;
	private ArrowProgressBar taskProgress;
	// Holds only the path of pages actually reached, plus one trailing completion page, so its
	// positions do not line up with mapList once a skipto jump has happened.
	private ArrayList<View> viewList; // 页面view的集合
	// One map per content in server order, with the keys skipto, cid, index, isrequired and view;
	// getViewPage looks up the next page here by position or by cid.
	private ArrayList<Map<String, Object>> mapList;
	// Filled once by parser from the server package; its size becomes max.
	private List<Content> contents = new ArrayList<>();

	// Set by the video page listener just before VideoActivity is started, then read when request
	// code 5 comes back to build the saved video row.
	private String video_photoUrl, // 视频的本地路径
			video_cid, video_filename, videoTopicId, videoOptionId;

	// Sort and skipto of the video content, copied into the saved video row.
	private String videoSort, videoSkipto; // 存放拍照获取视频图片的试图，因为对跳转做了处理，所以排序等无法针对单独个体

	// Number of contents, used as the progress bar's upper bound; the completion page shows max of
	// max.
	private int max;// 最大进度

	// Overwritten on each album import; it is the destination path of the copied image.
	private String photoUrl;// 保存的图片url(拍照)
	private String filename;// 保存的文件名(拍照)
	private String task_id;// 任务id
	private String title_content;// 任务title
	private int task_type; // 任务类型
	private Bitmap photo;
	private SharePref spf;
	// Passed to each completion page and checked by cancelTask: when it is non-empty, leaving
	// deletes the saved answers without asking.
	private String typeYl;
	// These three flags are set by checkVin, by the OCR callbacks and by requestVin, and the
	// forward-move check on a VIN page needs all three to be true.
	private boolean isVinExist;
	private boolean isChepaiExist;
	private boolean isVinSure;

	private String vinCode;
	private String chepaiCode;
	// Written by the SNTP thread started in onCreate and passed to every watermark call; it stays
	// null until that thread succeeds.
	public String time;
	private String vinPicPath;
	private String chepaiPicPath;
	private ImageView status_view;// 状态显示图标
	private RelativeLayout info_layout;// 任务详情布局
	private TaskInfoPopWindow<String> taskInfoPop;
	private RelativeLayout task_first_layout;
	private ImageView task_tip_one;
	private ImageView task_tip_two;
	// Exists only while startUI is waiting for a location; it is cancelled and set to null by
	// handler1 or by onDestroy.
	private Timer timer;
	// Kept so that onDestroy can stop the same service that initView started.
	private Intent serviceIntent;
	// 水印参数
	private String add_watermaker = "0";// 水印开关 状态
	// Shown by handler after a successful OSS upload; sumbitData's callbacks set its state.
	private UploadResultDialog uploadResultDialog;


	// initView must run before query, because it reads task_id and task_type from the intent that
	// query then uses.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_execute);
		initView();
		query();// 查询子任务
		getNewTiem();// 获取网络时间
	}
	// Created on the main thread, so the Runnable that DownloadThread posts here runs album
	// processing on the UI thread.
	private final Handler uiHandler = new Handler();

	// 处理OSS上传结果
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// What 1 comes from uploadOss's success callback. The result dialog closes and
			// finishes the activity, removing the Di2 folder, for any state except -1; for -1 it
			// only closes, leaving the user on the task.
			if (msg.what == 1) {
				uploadResultDialog.showDialog(TaskExecuteForNowActivity.this, 0, new UploadResultDialog.UploadResult() {
					@Override
					public void result(int state) {
						if (state != -1) {
							uploadResultDialog.close();
							finish();
							deleteDir(Constants.Di2);
						} else {
							uploadResultDialog.close();
						}
					}


				});
				// Called after the dialog is shown, so the state that sumbitData's callbacks set
				// lands on the visible dialog.
				taskUpload();
			} else if (msg.what == 2) {
				// What 2 comes from uploadOss's failure callback; it only shows a notice, and its
				// confirm listener does nothing, so the user can submit again.
				CommitShowDialog finishDialog = new CommitShowDialog();

				finishDialog.showDialog(TaskExecuteForNowActivity.this,
						"上传失败", "您的网络不太好导致上传失败，请等待网络稳定后再次上传。");
				finishDialog.setCommitListener(new CommitShowDialog.commitListener() {
					@Override
					public void commit() {
					}
				});

			}
		}
	};

	// Receives the ticks posted by startUI's timer and runs them on the main thread.
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Boolean enabled = true;
			if (msg.what == 1) {
				// Location is restarted on every tick until an adCode turns up.
				EvdenexApplication.getInstance().startLocation(AMapLocationClientOption.AMapLocationMode.Battery_Saving,
						enabled, enabled, null);
				String adCode = EvdenexApplication.getInstance().getLocation().getAdCode();
				if (!TextUtils.isEmpty(adCode)) {
					// Submission happens only once an adCode is known; cancelling the timer here
					// stops further ticks from submitting again.
					sumbitData(adCode);
					if (timer != null) {
						timer.cancel();
						timer = null;
						Log.d("上传处理事件：", "关闭了定时器");
					}
				}
			}
		}
	};
	/**
	 * 动态获取相机权限
	 */
	private int REQUEST_TAKE_PHOTO_PERMISSION;

	/**
	 * 跳转到应用详情界面
	 *
	 * @param mContext
	 */
	private void getAppDetailSettingIntent(Context mContext) {
		// Builds an intent for this app's system details page: API 9 and above use the
		// details-settings action with a package URI, and older versions name the settings
		// component directly.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
		}
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Stops the service from initView, cancels any location timer, drops queued ticks and
		// removes the Di2 working folder.
		super.onDestroy();
		stopService(serviceIntent);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// A tick already queued by the timer could otherwise start location and submission after
		// the activity is gone.
		handler1.removeMessages(1);
		deleteDir(Constants.Di2);
	}

	/**
	 * 查询子任务
	 */
	private void query() {
		// Type 3 sends a collect request and type 4 a survey request; for any other type nothing
		// is sent and the pager stays without an adapter.
		Object parm = null;
		switch (task_type) {
			case 3:
				parm = new ParamsCollectTaskShow();
				((ParamsCollectTaskShow) parm).setTask_id(task_id);
				break;
			case 4:
				parm = new ParamsSurverTaskShow();
				((ParamsSurverTaskShow) parm).setTask_id(task_id);
				break;
			default:
				break;
		}
		// The response is parsed as ResultBean of Data and handed to parser on success; a failure
		// only shows a warning.
		if (null != parm)
			XxHttpClient.obtain(this, "加载中...", parm, new TypeToken<ResultBean<Data>>() {
			}.getType(), new XxHttpClient.HttpCallBack() {
				@Override
				public void onSuccess(String json, ResultBean<?> data, int type) {
					// 解析
					parser(data);
				}

				@Override
				public void onFailure(HttpException exception, String strMsg, int type) {
					// 请求失败
					PubUtils.popTipOrWarn(TaskExecuteForNowActivity.this, "查询任务步骤服务失败，网络错误，请稍后再试");
				}
			}).send();
	}

	/**
	 * 解析服务器查询到的任务包
	 *
	 * @param data
	 */
	public void parser(ResultBean<?> data) {
		// Does nothing when the package or its contents are null.
		Data res = (Data) data.getData();
		if (res != null && res.getContents() != null) {
			// The watermark switch comes from the restrain block; without that block
			// add_watermaker keeps its default of "0".
			if (res.getRestrain() != null) {
				// 水印参数
				add_watermaker = res.getRestrain().getWater_marker();
			}
			// Appends rather than replaces, so calling parser twice would duplicate pages.
			contents.addAll(res.getContents());
			// 创建每一页的视图，并添加他们的监听
			if (contents != null && contents.size() > 0) {
				max = contents.size();// 获取进度条的最大进度值
				// Progress starts at 1 because the first page is shown straight away.
				taskProgress.setProgress(1, max, this);// 一开始进度就要变为1
				for (int a = 0; a < max; a++) {// 创建每一页视图
					Content content = contents.get(a);
					if (content != null) {
						FieldOption fieldOptions = content.getField_options();
						// Each map records the content's skipto (null stored as an empty string,
						// "-3" kept as the end marker that getViewPage checks), its cid, sort and
						// required flag, and later its view.
						Map<String, Object> map = new HashMap<String, Object>();
						if (fieldOptions.getSkipto() != null) {// 设置跳转
							if ("-3".equals(fieldOptions.getSkipto())) {// 设置不跳转
								map.put("skipto", "-3");
							} else {
								map.put("skipto", fieldOptions.getSkipto());// 设置跳转
							}
						} else {
							map.put("skipto", "");
						}
						map.put("cid", content.getCid());
						map.put("index", content.getSort());
						map.put("isrequired", fieldOptions.getRequired());
						// 这里获取控件,判断控件的类型，将其类型放入到map中。
						String field_type = content.getField_type();
						// Choosing an option passes that option's skipto to the page and clears
						// its required flag, since one choice completes a radio question.
						if ("radio".equals(field_type)) {
							final TaskRadioLayout view = new TaskRadioLayout(this, content, task_id);
							view.setRadioSelected(new TaskBaseLayout.onSkiptoListener() {
								@Override
								public void skipto(String skipto) {
									if (skipto != null) {
										view.setSkipto(skipto);
									}
									view.setIsrequired(false);// 单选题有一个选择就行了
								}
							});
							map.put("view", view);
							mapList.add(map);
						} else if ("photo".equals(field_type)) {
							TaskPhotoLayout view = new TaskPhotoLayout(this, content, task_id);
							view.setPhotoSelected(new TaskPhotoLayout.onPhotoSkiptoListener() {
								@Override
								public void initToFrom(String des, ImageView imageView, int maxLength, Content content, ImageView add) {
									TaskExecuteForNowActivity.this.imagecontent = content;
									onResultPhotoCode = 6;
									getPhoto(content);
								}
							});
							map.put("view", view);
							mapList.add(map);
						} else if ("position".equals(field_type)) {
							// 位置约束
							String restrain = null;
							String lat = null;
							String lng = null;
							if (res.getRestrain()!= null) {
								restrain = res.getRestrain().getLocation();
								lat = res.getRestrain().getLocation_lat();
								lng = res.getRestrain().getLocation_lng();
							}
							TaskPostionLayout poView = new TaskPostionLayout(this, content, task_id, restrain, lat, lng);
							map.put("view", poView);
							mapList.add(map);

						} else if ("text".equals(field_type)) {// 文本
							TaskTextLayout textView = new TaskTextLayout(this, content, task_id);
							textView.setType("text");
							map.put("view", textView);
							mapList.add(map);
						} else if ("video".equals(field_type)) {
							final TaskVideoLayout videoView = new TaskVideoLayout(this, content, task_id);
							videoView.setType("video");
							videoView.setVideoListener(new TaskVideoLayout.onVedioSkiptoListener() {
								@Override
								public void initToFrom(ImageView iv, Content vedioContent) {
									video_cid = vedioContent.getCid();
									videoTopicId = vedioContent.getTopic_id();
									videoOptionId = null;
									imageView = iv;
									TaskExecuteForNowActivity.this.videoView = videoView;
									videoSort = vedioContent.getSort();
									videoSkipto = vedioContent.getField_options().getSkipto();
									getVideoFromCamera();
								}
							});
							map.put("view", videoView);
							mapList.add(map);
						} else if ("checkboxes".equals(field_type)) {
							TaskCheckLayout checkView = new TaskCheckLayout(this, content, task_id);
							checkView.setType("checkboxes");
							map.put("view", checkView);
							mapList.add(map);
						} else if ("barcode".equals(field_type)) {
							final TaskBarLayout barView = new TaskBarLayout(this,
									content, task_id);
							barView.setType("barcode");
							barView.setBarListener(new TaskBarLayout.onBarSkiptoListener() {
								@Override
								public void initToFrom(TaskBarLayout layout, EditText editText, String str, String id) {
									TaskExecuteForNowActivity.this.editText = editText;
									TaskExecuteForNowActivity.this.str = str;
									TaskExecuteForNowActivity.this.taskBarLayout = layout;
									bar_qr_saomiao(REQUEST_CODE_SCAN_BAR);
								}
							});
							map.put("view", barView);
							mapList.add(map);
						} else if ("qrcode".equals(field_type)) {
							final TaskQrLayout qrView = new TaskQrLayout(
									this, content, task_id);
							qrView.setType("qrcode");
							qrView.setQrListener(new TaskQrLayout.onQrSkiptoListener() {
								@Override
								public void initToFrom(TaskQrLayout layout, EditText editText, String str, String id) {
									TaskExecuteForNowActivity.this.editText = editText;
									TaskExecuteForNowActivity.this.str = str;
									TaskExecuteForNowActivity.this.taskQrLayout = layout;
									bar_qr_saomiao(REQUEST_CODE_SCAN_QR);
								}
							});
							map.put("view", qrView);
							mapList.add(map);
						} else if ("vin".equals(field_type)) {
							final TaskVinLayout vinView = new TaskVinLayout(
									this, content, task_id);
							vinView.setListener(new TaskVinLayout.OnVinListener() {
								@Override
								public void startTakeVin(boolean b,Content content) {
									imagecontent = content;
									if (b) {
										onResultPhotoCode = 7;
									} else {
										onResultPhotoCode = 8;
									}
									getImageFromCamera(content);
								}

				   @Override
				   public void queryVinTie() {
					   requestVin();
				   }
			   });

							vinView.setType("vin");
							map.put("view",vinView);
							mapList.add(map);
						}
					}
					// Only the first page enters viewList at build time, followed by a completion
					// page; later pages are appended by getViewPage as the user moves forward.
					if (a == 0) {
						// 添加页数据
						View v = (TaskBaseLayout) mapList.get(a).get("view");
						viewList.add((TaskBaseLayout) v);
						// 添加“完成”数据,创建任务完成布局,可以选择“提交”或“查看”
						final ZhaoTaskSuccessLayout task_success_layout = new ZhaoTaskSuccessLayout(
								TaskExecuteForNowActivity.this, false, typeYl);
						// An index of -1 marks a completion page; viewScroll and the progress bar
						// look for it.
						task_success_layout.setIndex(-1);
						task_success_layout
								.setOnSuccessListener(new ZhaoTaskSuccessLayout.onSuccessListener() {
									@Override
									public void submit(TextView view) {
										// Submitting from the first completion page records sort 0
										// for this task before the upload starts.
										spf.saveXIntData("sort_" + task_id, 0);
										// 提交任务
										uploadOss();
									}
								});
						// 添加完成页数据
						viewList.add(task_success_layout);
						// 填充适配器
						viewPager.setAdapter(pagerAdapter);
					}
				}
			}
		}
	}
	/**
	 * 根据跳转获取新的页
	 *
	 * @param index
	 * @param skipto
	 */
	public void getViewPage(int index, String skipto) {
		//方式为：获取当前页的位置，即index，在index的集合中为index-1单方式寻找下一页的位置
		boolean isLast = true;
		// sort is the getIndex of the page just before position index, plus one, and is used as
		// the next position in mapList; for example, a previous index of 2 makes mapList.get(3)
		// the next page.
		final int sort = ((TaskBaseLayout) viewList.get(index - 1)).getIndex() + 1;
		// A skipto target appends every mapList entry whose cid equals it. "-3" appends nothing
		// and leaves isLast true. With no skipto, the next sequential entry is appended unless
		// sort has run past the end of mapList, in which case isLast also stays true.
		if (skipto != null && !"".equals(skipto)) {// 跳转不为空值
			if (!skipto.equals("-3")) {
				for (Map<String, Object> map : mapList) {
					if (map.get("cid").equals(skipto)) {
						View v = (TaskBaseLayout) map.get("view");
						viewList.add((TaskBaseLayout) v);
					}
				}
				isLast = false;
			}
		} else if (sort < mapList.size()) {
			View v = (TaskBaseLayout) mapList.get(sort).get("view");
			viewList.add((TaskBaseLayout) v);
			isLast = false;
		}
		// 添加完成页数据
		ZhaoTaskSuccessLayout task_success_layout = new ZhaoTaskSuccessLayout(TaskExecuteForNowActivity.this, isLast, typeYl);
		task_success_layout.setIndex(-1);
		task_success_layout.setOnSuccessListener(new ZhaoTaskSuccessLayout.onSuccessListener() {
			@Override
			public void submit(TextView view) {
				// Records the position of the page before this completion page, then starts the
				// upload.
				spf.saveXIntData("sort_" + task_id, sort - 1);
				uploadOss();
			}
		});
		viewList.add(task_success_layout);
	}

	/**
	 * 页面发生改变
	 *
	 * @param index
	 *            当前页
	 */
	public void viewScroll(int index) {
		// The rebuild and database work run only on a forward move; a backward move only removes
		// the visited-cid record of the page being left.
		if (this.currentPage < index) {
			int length = viewList.size() - 1;
			// When the target is a question page whose cid is not the current page's skipto
			// target, or when it is a completion page, every page from index on is dropped and
			// rebuilt from the current page's skipto.
			if (((TaskBaseLayout) viewList.get(index)).getIndex() >= 0) {
				// 当前获得的Cid与前一页的跳转目标进行比对
				if (!((TaskBaseLayout) viewList.get(index)).getCid()
						.equals(((TaskBaseLayout) viewList.get(this.currentPage)).getSkipto())) {//手动跳转子任务
					// Removing at the same index length+1-index times clears the whole tail; for
					// example, with 4 pages and index 2 the loop runs for i = 2 and 3, leaving 2
					// pages.
					for (int i = index; i < length + 1; i++) {
						// 移除新一页及其后面的页面
						viewList.remove(index);
					}
					// 获取新的页
					getViewPage(index, ((TaskBaseLayout) viewList.get(this.currentPage)).getSkipto());
				}
			} else {
				for (int i = index; i < length + 1; i++) {
					// 移除新一页及其后面的页面
					viewList.remove(index);
				}
				// 获取新的页
				getViewPage(index, ((TaskBaseLayout) viewList.get(this.currentPage)).getSkipto());
			}
			// 如果当前题目并没有填写答案，那么此处需要处理
			// 当前页完成的Cid
			TaskSaveDataBean textBean = TaskDataUtils.findFirstTaskSaveBeanUtil(this,Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid","=", ((TaskBaseLayout) viewList.get(currentPage)).getCid()));
			if (textBean == null) {
				Log.d(((TaskBaseLayout) viewList.get(currentPage)).getCid(), "该题没有填写答案,此处需要填入答案");
				// 对于答案的处理
				List<TaskOption> options = ((TaskBaseLayout) viewList.get(currentPage)).getFieldOption().getOptions();
				if (options != null && options.size() != 0) {
					for (int i = 0; i < options.size(); i++) {
						TaskOption taskOption = options.get(i);
						TaskSaveDataBean bean = new TaskSaveDataBean();
						bean.setTask_id(task_id);
						bean.setCid(((TaskBaseLayout) viewList.get(currentPage)).getCid());
						bean.setTopic_id(((TaskBaseLayout) viewList.get(currentPage)).getTopic_id());
						bean.setAnswer("");
						bean.setPosition(i);
						bean.setOption_id(taskOption.getOption_id());
						bean.setType(((TaskBaseLayout) viewList.get(currentPage)).getType());
						bean.setUploadFlag(true);
						bean.setSort(((TaskBaseLayout) viewList.get(currentPage)).getIndex() + "");
						bean.setSkipto(((TaskBaseLayout) viewList.get(currentPage)).getSkipto());
						TaskDataUtils.taskSaveUtil(this,bean);
					}
				} else {
					TaskSaveDataBean bean = new TaskSaveDataBean();
					bean.setTask_id(task_id);
					bean.setCid(((TaskBaseLayout) viewList.get(currentPage)).getCid());
					bean.setTopic_id(((TaskBaseLayout) viewList.get(currentPage)).getTopic_id());
					bean.setAnswer("");
					bean.setOption_id("");
					bean.setType(((TaskBaseLayout) viewList.get(currentPage)).getType());
					bean.setUploadFlag(true);
					bean.setSort(((TaskBaseLayout) viewList.get(currentPage)).getIndex() + "");
					bean.setSkipto(((TaskBaseLayout) viewList.get(currentPage)).getSkipto());
					TaskDataUtils.taskSaveUtil(this,bean);
				}
			} else {
				Log.d(((TaskBaseLayout) viewList.get(currentPage)).getCid(), "如果该题是Photo，那么补充未填写的图片");
				// 如果是照片,可能拍摄到一半
				TaskBaseLayout top = (TaskBaseLayout) viewList.get(currentPage);
				// A photo page may have been only partly shot, so each option without a row gets
				// an empty-answer row.
				if (top.getType().equals("photo")) {
					List<TaskOption> options = top.getFieldOption().getOptions();
					for (int i = 0; i < options.size(); i++) {
						TaskOption taskOption = options.get(i);
						TaskSaveDataBean saveBean = TaskDataUtils.findFirstTaskSaveBeanUtil(this,Selector
								.from(TaskSaveDataBean.class).where("task_id","=", task_id)
										.and("cid", "=",top.getCid())
										.and("option_id", "=",taskOption.getOption_id()));
						if (saveBean == null) {
							TaskSaveDataBean bean = new TaskSaveDataBean();
							bean.setTask_id(task_id);
							bean.setCid(top.getCid());
							bean.setTopic_id(top.getTopic_id());
							bean.setAnswer("");
							bean.setPosition(i);
							bean.setOption_id(taskOption.getOption_id());
							bean.setType(top.getType());
							bean.setUploadFlag(true);
							bean.setSort(top.getIndex() + "");
							bean.setSkipto(top.getSkipto());
							TaskDataUtils.taskSaveUtil(this,bean);
						}
					}
				}
			}
			// Records the cid of the page being left as visited, once per task and cid.
			TaskCidDataBean saveBean = TaskDataUtils.findFirstTaskCidBeanUtil(this,Selector
					.from(TaskCidDataBean.class).where("task_id","=", task_id)
					.and("cid", "=",((TaskBaseLayout) viewList.get(currentPage)).getCid()));
			if (saveBean == null) {
				TaskCidDataBean bean = new TaskCidDataBean();
				bean.setCid(((TaskBaseLayout) viewList.get(currentPage)).getCid());
				bean.setTask_id(task_id);
				TaskDataUtils.taskSaveUtil(this,bean);
			}
		} else {
			// 回退时清除当前页的cid记录
			TaskDataUtils.deleteUtil(this,Selector.from(TaskCidDataBean.class).
					where("task_id", "=", task_id).
					and("cid", "=", ((TaskBaseLayout) viewList.get(currentPage)).getCid()));
		}
		// Updated only after the database work above, because that work refers to the page being
		// left through currentPage.
		currentPage = index;
		// A completion page shows full progress; otherwise progress is position plus one, so
		// position 2 with max 5 shows 3 of 5.
		if (((TaskBaseLayout) viewList.get(index)).getIndex() == -1) {
			taskProgress.setProgress(max, max, this);
		} else {
			taskProgress.setProgress(index + 1, max, this);
		}
	}

	/**
	 * 文件夹删除
	 *
	 * @param dir
	 *            文件夹路径
	 */
	public static void deleteDir(String dir) {
		// Removes the directory and everything under it; a missing path or a plain file is
		// ignored.
		File curDir = new File(dir);
		deleteDirWihtFile(curDir);
	}

	public static void deleteDirWihtFile(File dir) {
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return;
		// Files are deleted and subdirectories are handled by recursion, so the directory itself
		// is empty by the time it is deleted.
		for (File file : dir.listFiles()) {
			if (file.isFile())
				file.delete(); // 删除所有文件
			else if (file.isDirectory())
				deleteDirWihtFile(file); // 递规的方式删除文件夹
		}
		dir.delete();// 删除目录本身
	}

	/**
	 * 控件初始化
	 */
	public void initView() {
		// Started here and stopped in onDestroy.
		serviceIntent = new Intent(this, TaskService.class);
		startService(serviceIntent);
		uploadResultDialog = new UploadResultDialog();
		spf = new SharePref(this);
		// 获取传递过来的内容
		Intent intent = getIntent();
		task_id = intent.getStringExtra("task_id");
		title_content = intent.getStringExtra("title");
		// task_type defaults to 3, the collect branch in query.
		task_type = intent.getIntExtra("task_type", 3);
		typeYl = intent.getStringExtra("typeyl");
		// Clears any saved answers for this task id before the session starts.
		deleteTaskDb();
		findViewById(R.id.left_layout).setOnClickListener(this);
		// 标题设置
		title = (TextView) findViewById(R.id.title);
		title.setText(title_content);
		taskProgress = (ArrowProgressBar) findViewById(R.id.task_progress);
		task_first_layout = (RelativeLayout) findViewById(R.id.task_first_layout);
		task_tip_one = (ImageView) findViewById(R.id.task_tip_one);
		task_tip_two = (ImageView) findViewById(R.id.task_tip_two);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewList = new ArrayList<>();// 滑动的所有界面
		mapList = new ArrayList<Map<String, Object>>();
		// Every swipe passes through here before viewScroll; a rejected forward move calls
		// setCurrentItem on currentPage, and that call re-enters this listener with position equal
		// to currentPage.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Hides the swipe hint overlay shown by the animation set up below.
				task_first_layout.setVisibility(View.GONE);
				String type;
				String cid;
				boolean isrequired = ((TaskBaseLayout) viewList.get(currentPage)).isIsrequired();
				// Checks run only on a forward move away from a page that is still marked
				// required.
				if (isrequired && currentPage < position) {// 当前题为必填且向后翻页
					// 必填题需检查答案后才能进入下一页
					cid = ((TaskBaseLayout) viewList.get(currentPage)).getCid();
					type = ((TaskBaseLayout) viewList.get(currentPage)).getType();
					// Radio, video, barcode, qrcode and vin all follow one pattern: a saved row
					// with a non-empty answer lets the move go through viewScroll, and no row at
					// all shows a warning and snaps back.
					if ("radio".equals(type)) {// 单选
						TaskSaveDataBean bean = TaskDataUtils.findFirstTaskSaveBeanUtil(TaskExecuteForNowActivity.this,
								Selector.from(TaskSaveDataBean.class).where(
										"task_id", "=", task_id).and("cid", "=",
										cid));
						if (bean != null) {
							if (!TextUtils.isEmpty(bean.getAnswer())) {
								viewScroll(position);
								adapter_NotifyDataSetChanged(true);
							}
						} else {
							PubUtils.popTipOrWarn(TaskExecuteForNowActivity.this,
									"请做完该题");
							// 跳回当前页
							viewPager.setCurrentItem(currentPage, true);
						}
					} else if ("text".equals(type)) {// 一个值,文本
						TaskSaveDataBean bean = TaskDataUtils.findFirstTaskSaveBeanUtil(TaskExecuteForNowActivity.this,
								Selector.from(TaskSaveDataBean.class).where(
										"task_id", "=", task_id).and("cid", "=",
										cid));
						if (bean != null && !TextUtils.isEmpty(bean.getAnswer())) {
							if (TextUtils.isEmpty(bean.getAnswer_rules())) {
								viewScroll(position);
								adapter_NotifyDataSetChanged(true);
							} else if (bean.getAnswer_rules().equals("date")) {
								boolean convertSuccess=true;
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								try {
									// 设置lenient为false.
									// 否则SimpleDateFormat会比较宽松地验证日期，比如2007/02/29会被接受，并转换成2007/03/01
									format.setLenient(false);
									format.parse(bean.getAnswer());
								} catch (ParseException e) {
									// 解析失败说明格式不对
									convertSuccess=false;
								}
								if (convertSuccess) {
									viewScroll(position);
									viewPager.getAdapter().notifyDataSetChanged();
								} else {
									PubUtils.popTipOrWarn(TaskExecuteForNowActivity.this,"答案格式错误");
									viewPager.setCurrentItem(currentPage, true);
								}
							}else if (Pattern.compile(bean.getAnswer_rules()).matcher(bean.getAnswer().trim()).matches()) {
								viewScroll(position);
								viewPager.getAdapter().notifyDataSetChanged();
							} else {
								PubUtils.popTipOrWarn(TaskExecuteForNowActivity.this,"答案格式错误");
								viewPager.setCurrentItem(currentPage, true);
							}

						} else {
							PubUtils.popTipOrWarn(TaskExecuteForNowActivity.this,
									"请做完该题");
							// 跳回当前页
							viewPager.setCurrentItem(currentPage, true);
						}

					} else if ("checkboxes".equals(type)) {// 复选
						List<TaskSaveDataBean> beans = TaskDataUtils.findAllTaskSaveBeanUtil(TaskExecuteForNowActivity.this,
								Selector.from(TaskSaveDataBean.class).where(
										"task_id", "=", task_id).and("cid", "=",
										cid));
						if (beans != null && beans.size() > 0) {
							viewScroll(position);
							adapter_NotifyDataSetChanged(true);
						} else {
							PubUtils.popTipOrWarn(TaskExecuteForNowActivity.this,
									"请做完该题");
							// 跳回当前页
							viewPager.setCurrentItem(currentPage, true);
						}
					} else if ("video".equals(type)) {// 视频
						TaskSaveDataBean bean = TaskDataUtils.findFirstTaskSaveBeanUtil(TaskExecuteForNowActivity.this,
								Selector.from(TaskSaveDataBean.class).where(
										"task_id", "=", task_id).and("cid", "=",
										cid));
						if (bean != null) {
							if (!TextUtils.isEmpty(bean.getAnswer())) {
								viewScroll(position);
								adapter_NotifyDataSetChanged(true);
							}
						} else {
							PubUtils.popTipOrWarn(TaskExecuteForNowActivity.this,
									"请做完该题");
							// 跳回当前页
							viewPager.setCurrentItem(currentPage, true);
						}
					} else if ("barcode".equals(type)) {// 条形码
						TaskSaveDataBean bean = TaskDataUtils.findFirstTaskSaveBeanUtil(TaskExecuteForNowActivity.this,
								Selector.from(TaskSaveDataBean.class).where(
										"task_id", "=", task_id).and("cid", "=",
										cid));
						if (bean != null) {
							if (!TextUtils.isEmpty(bean.getAnswer())) {
								viewScroll(position);
								adapter_NotifyDataSetChanged(true);
							}
						} else {
							PubUtils.popTipOrWarn(TaskExecuteForNowActivity.this,
									"请做完该题");
							// 跳回当前页
							viewPager.setCurrentItem(currentPage, true);
						}
					} else if ("qrcode".equals(type)) {// 二维码
						TaskSaveDataBean bean = TaskDataUtils.findFirstTaskSaveBeanUtil(TaskExecuteForNowActivity.this,
								Selector.from(TaskSaveDataBean.class).where(
										"task_id", "=", task_id).and("cid", "=",
										cid));
						if (bean != null) {
							if (!TextUtils.isEmpty(bean.getAnswer())) {
								viewScroll(position);
								adapter_NotifyDataSetChanged(true);
							}
						} else {
							PubUtils.popTipOrWarn(TaskExecuteForNowActivity.this,
									"请做完该题");
							// 跳回当前页
							viewPager.setCurrentItem(currentPage, true);
						}
					} else if("vin".equals(type)) {
						checkVin();

						if(!isVinExist) { // VIN码未获取
							Toast.makeText(TaskExecuteForNowActivity.this, "Vin码未获取,请做完该题", Toast.LENGTH_SHORT).show();
							viewPager.setCurrentItem(currentPage, true);
							return;
						}

						if(!isChepaiExist) { // 车牌号未获取
							Toast.makeText(TaskExecuteForNowActivity.this, "车牌号未获取,请做完该题", Toast.LENGTH_SHORT).show();
							viewPager.setCurrentItem(currentPage, true);
							return;
						}

						if(!isVinSure) { // 未点击确定
							Toast.makeText(TaskExecuteForNowActivity.this, "请点击确定,请做完该题", Toast.LENGTH_SHORT).show();
							viewPager.setCurrentItem(currentPage, true);
							return;
						}


						TaskSaveDataBean bean = TaskDataUtils.findFirstTaskSaveBeanUtil(TaskExecuteForNowActivity.this,
								Selector.from(TaskSaveDataBean.class).where(
										"task_id", "=", task_id).and("cid", "=",
										cid));
						if (bean != null) {
							if (!TextUtils.isEmpty(bean.getAnswer())) {
								viewScroll(position);
								adapter_NotifyDataSetChanged(true);
							}
						} else {
							PubUtils.popTipOrWarn(TaskExecuteForNowActivity.this,
									"请做完该题");
							// 跳回当前页
							viewPager.setCurrentItem(currentPage, true);
						}
					}
					else {
						PubUtils.popTipOrWarn(TaskExecuteForNowActivity.this,"请做完该题");
						// 跳回当前页
						viewPager.setCurrentItem(currentPage, true);
					}
				}else
				{
				    // Pages that are not required, or backward moves, go straight through, except
				    // that a text page with an answer must still pass its answer_rules.
				    cid = ((TaskBaseLayout) viewList.get(currentPage)).getCid();
					if ("text".equals(((TaskBaseLayout) viewList.get(currentPage)).getType())) {
						TaskSaveDataBean bean = TaskDataUtils.findFirstTaskSaveBeanUtil(TaskExecuteForNowActivity.this,
								Selector.from(TaskSaveDataBean.class).where(
										"task_id", "=", task_id).and("cid", "=",
										cid));
						if (bean != null && !TextUtils.isEmpty(bean.getAnswer())) {
							if (TextUtils.isEmpty(bean.getAnswer_rules())) {
								viewScroll(position);
								adapter_NotifyDataSetChanged(true);
							} else if (bean.getAnswer_rules().equals("date")) {
								boolean convertSuccess=true;
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								try {
									// 设置lenient为false.
									// 否则SimpleDateFormat会比较宽松地验证日期，比如2007/02/29会被接受，并转换成2007/03/01
									format.setLenient(false);
									format.parse(bean.getAnswer());
								} catch (ParseException e) {
									// 解析失败说明格式不对
									convertSuccess=false;
								}
								if (convertSuccess) {
									viewScroll(position);
									viewPager.getAdapter().notifyDataSetChanged();
								} else {
									PubUtils.popTipOrWarn(TaskExecuteForNowActivity.this,"答案格式错误");
									viewPager.setCurrentItem(currentPage, true);
								}
							}else if (Pattern.compile(bean.getAnswer_rules()).matcher(bean.getAnswer().trim()).matches()) {
								viewScroll(position);
								viewPager.getAdapter().notifyDataSetChanged();
							} else {
								PubUtils.popTipOrWarn(TaskExecuteForNowActivity.this,"答案格式错误");
								viewPager.setCurrentItem(currentPage, true);
							}
						} else {
							// An empty text answer on a non-required page is allowed.
							viewScroll(position);
							adapter_NotifyDataSetChanged(true);
						}
					} else {
						viewScroll(position);
						adapter_NotifyDataSetChanged(true);
					}
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// 信息
		taskInfoPop = new TaskInfoPopWindow<String>(this);
		taskInfoPop.setOnTaskDialogListener(new TaskInfoPopWindow.onTaskDialogListener() {
			@Override
			public void dismiss() {
			}
		});
		info_layout = (RelativeLayout) findViewById(R.id.info_layout);
		info_layout.setVisibility(View.GONE);
		task_first_layout.setVisibility(View.VISIBLE);
		// Measuring with UNSPECIFIED gives each hint image its natural width before layout has
		// run.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		task_tip_one.measure(w, h);
		task_tip_two.measure(w, h);
		// The second hint slides left by the width difference of the two images, once a second,
		// forever; widths of 300 and 100 give a 200-pixel slide.
		TranslateAnimation tran = new TranslateAnimation(0,
				-(task_tip_one.getMeasuredWidth() - task_tip_two
						.getMeasuredWidth()), 0, 0);
		tran.setDuration(1000);
		tran.setRepeatCount(Animation.INFINITE);
		tran.setRepeatMode(Animation.RESTART);
		task_tip_two.setAnimation(tran);
	}
	/**
	 * 适配器重置
	 */
	public void adapter_NotifyDataSetChanged(boolean isUpdate) {
		// getItemPosition returns POSITION_NONE, so this rebuilds every page from viewList; when
		// isUpdate is true the current page also calls genxinyixia.
		viewPager.getAdapter().notifyDataSetChanged();// 更新位置
		// 从数据库中填入数据
		if (isUpdate) {
			((TaskBaseLayout) viewList.get(currentPage)).genxinyixia();
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.left_layout:
				cancelTask();
				break;
		}

	}

	/**
	 * 监听到Back返回键
	 */
	@Override
	public void onBackPressed() {
		cancelTask();
	}

	/**
	 * 取消任务
	 */
	public void cancelTask() {
		// When typeYl is non-empty, this deletes the saved answers and leaves at once; otherwise
		// it asks first and finishes on confirm without deleting anything.
		if (!TextUtils.isEmpty(typeYl)) {
			deleteTaskDb();
			finish();
		}else{
			CommitDialog commitDialog = new CommitDialog();
			commitDialog.showDialog(this, "提示",
					"该类型任务无法保存，退出后将丢失数据，仍然退出吗？");
			commitDialog
					.setCommitListener(new CommitDialog.commitListener() {

						@Override
						public void commit() {
							finish();
						}
					});
		}
	}

	// Finishes with a slide-out-to-the-right exit animation.
	public void animFinish() {
		finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	/**
	 * 删除数据库
	 */
	public void deleteTaskDb() {
		// Only TaskSaveDataBean rows for this task are deleted; TaskCidDataBean rows stay.
		TaskDataUtils.deleteAllUtil(this,Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id));
	}

	/**
	 * 适配器
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			// Page count follows viewList, so pages appended by getViewPage appear after the next
			// notify.
			return viewList.size();
		}


		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each layout is one shared instance, so it is removed in destroyItem before it can be
			// added to the container again.
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Forces the pager to drop and re-instantiate every page on notify, which is how tail
			// pages removed in viewScroll disappear.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page key is the view itself.
			return arg0 == arg1;
		}

	};

	/**
	 * 照片采集
	 *
	 * @param content
	 */
	public void getPhoto(final Content content) {
		// An execute_rule of "0" allows only the camera; any other value offers a choice between
		// the camera and the in-app album.
		if (imagecontent.getField_options().getExecute_rule().equals("0")) {
			getImageFromCamera(content);
		} else {
			final BottomDialog bottomDialog = new BottomDialog();
			bottomDialog.setChooseListener(new BottomDialog.chooseListener() {

				@Override
				public void second() {
					// 从自建相册选取图片
					getImageFromAlbums();
				}

				@Override
				public void first() {
					getImageFromCamera(content);
				}
			});
			bottomDialog.showDialog(this, "拍照", "从手机相册选择");
		}
	}

	/**
	 * 通过自建相册来选取照片
	 */
	private void getImageFromAlbums() {
		// The album gets the required flag and the option count as its size, which bounds how many
		// images DownloadThread later maps onto options.
		Intent intent = new Intent(TaskExecuteForNowActivity.this, LocalAlbum.class);
		intent.putExtra("type", "1");
		intent.putExtra("isRequired", imagecontent.getField_options().getRequired());
		intent.putExtra("size", String.valueOf(imagecontent.getField_options().getOptions().size()));
		startActivityForResult(intent, 2);
	}

	// Scan request codes; bar_qr_saomiao and onActivityResult use the same values to pick the
	// title and the result branch.
	private static final int REQUEST_CODE_SCAN_QR = 4;
	private static final int REQUEST_CODE_SCAN_BAR = 3;

	public void bar_qr_saomiao(int code) {
		Intent intent = new Intent(this, CaptureActivity.class);
		// The request code also picks the scanner's title.
		if (code == REQUEST_CODE_SCAN_QR) {
			intent.putExtra("title", "扫描二维码");
		} else if (code == REQUEST_CODE_SCAN_BAR) {
			intent.putExtra("title", "扫描条形码");
		} else {
			intent.putExtra("title", "扫一扫");
		}
		startActivityForResult(intent, code);
	}

	// Request code for the next camera launch: 6 for a photo question, 7 for a VIN photo and 8 for
	// a plate photo; callers set it before getImageFromCamera.
	private int onResultPhotoCode = 6;

	/**
	 * 拍照
	 *
	 * @param content
	 *            子任务
	 */
	protected void getImageFromCamera(final Content content) {
		// Without storage permission, the camera is not opened; the request code is
		// REQUEST_TAKE_PHOTO_PERMISSION, which holds its default of 0, and
		// onRequestPermissionsResult opens the camera once the permission is granted.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					REQUEST_TAKE_PHOTO_PERMISSION);
		} else {
			Intent intent;
			// VIN and plate shots use the VIN camera; all other shots use the general camera.
			if (onResultPhotoCode == 7 || onResultPhotoCode == 8) {
				intent = new Intent(this, VinCameraActivity.class);
			} else {
				intent = new Intent(this, CameraActivity.class);
			}
			intent.putExtra("isPhotoBroadcast", "no");
			intent.putExtra("type", "2");
			// 水印开关 “0” or “1”
			intent.putExtra("add_watermaker", add_watermaker);
			// The required flag, option count and topic id all come from imagecontent, so it must
			// be set before this call.
			intent.putExtra("isRequired", imagecontent.getField_options().getRequired());
			intent.putExtra("size", String.valueOf(imagecontent.getField_options().getOptions().size()));
			intent.putExtra("topicid", imagecontent.getTopic_id());
			startActivityForResult(intent, onResultPhotoCode);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// On grant, this builds the same camera intent using the onResultPhotoCode that was
		// pending when permission was asked; on denial it only shows a toast.
		if (requestCode == REQUEST_TAKE_PHOTO_PERMISSION) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent;
				if (onResultPhotoCode == 7 || onResultPhotoCode == 8) {
					intent = new Intent(this, VinCameraActivity.class);
				} else {
					intent = new Intent(this, CameraActivity.class);
				}
				intent.putExtra("type", "2");
				// 水印开关 “0” or “1”
				intent.putExtra("add_watermaker", add_watermaker);
				intent.putExtra("isRequired", imagecontent.getField_options().getRequired());
				intent.putExtra("size", String.valueOf(imagecontent.getField_options().getOptions().size()));
				intent.putExtra("topicid", imagecontent.getTopic_id());
				startActivityForResult(intent, onResultPhotoCode);
			} else {
				//user rejected the permission
				Toast.makeText(this, "CAMERA PERMISSION DENIED", Toast.LENGTH_SHORT).show();
			}
		}else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

	}

	/**
	 * 获取视频
	 */
	protected void getVideoFromCamera() {
		// 判断SD卡是否存在
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Only checks that external storage is mounted; the recorded video comes back under
			// request code 5.
			Intent intent = new Intent(TaskExecuteForNowActivity.this, VideoActivity.class);
			startActivityForResult(intent, 5);
		} else {
			PubUtils.popTipOrWarn(TaskExecuteForNowActivity.this, "请确认您开启了存储权限");
		}
	}

	/**
	 * 处理从相机或相册获取到的信息
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// The album result is handled before the resultCode check: photo rows for this topic
			// are cleared and DownloadThread imports whatever LocalImageHelper marked as chosen.
			if (requestCode == 2) {
				TaskDataUtils.deleteAllUtil(this,Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("type", "=", "photo").and("topic_id", "=", imagecontent.getTopic_id()));
				new DownloadThread().start();
			}
		} catch (Exception e) {
			PubUtils.popTipOrWarn(TaskExecuteForNowActivity.this, "获取出错");
		}

		if (resultCode == RESULT_OK) {
			// A camera result replaces every photo row for the topic with one row per returned
			// path, whose position comes from imagesizeall and whose option id comes from option i
			// at the same index.
			if (requestCode == 6) { //拍照
				TaskDataUtils.deleteAllUtil(this,Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("type", "=", "photo").and("topic_id", "=", imagecontent.getTopic_id()));
				for (int i = 0; i < data.getExtras().getStringArrayList("list").size(); i++) {
					TaskSaveDataBean bean = new TaskSaveDataBean();
					bean.setTask_id(task_id);
					bean.setCid(imagecontent.getCid());
					bean.setPosition(data.getExtras().getIntegerArrayList("imagesizeall").get(i));
					bean.setType("photo");
					bean.setTopic_id(imagecontent.getTopic_id());
					bean.setPath(Constants.Di2);
					bean.setUploadFlag(false);
					bean.setOption_id(imagecontent.getField_options().getOptions().get(i).getOption_id());
					bean.setSkipto(imagecontent.getField_options().getSkipto());
					bean.setSort(imagecontent.getSort());
					// Answer and filename use the last path segment, so "/a/b/c.jpg" is stored as
					// Di2 followed by "c.jpg".
					bean.setAnswer(Constants.Di2 +
							data.getExtras().getStringArrayList("list").get(i).split("/")[data.getExtras().getStringArrayList("list").get(i).split("/").length - 1]);
					bean.setFilename(data.getExtras().getStringArrayList("list").get(i).split("/")[data.getExtras().getStringArrayList("list").get(i).split("/").length - 1]);

					TaskDataUtils.taskSaveUtil(this,bean);
				}
				// 更新适配器
				adapter_NotifyDataSetChanged(true);
			} else if (requestCode == 1) {
				photo = PubUtils.getBitmap(photoUrl);
				if (photo != null) {
					if (PubUtils.getBitmapDegree(photoUrl) > 90) {
						photo = PubUtils.matixPic(photo, -180);
					} else if (photo.getWidth() < photo.getHeight()) {// 如果照片本身需要旋转
						photo = PubUtils.matixPic(photo);
					}
					// 在这里添加水印（添加状态值）
					photo = PhotoWaterMakerHelper.addWaterMaker(this,
							add_watermaker, photo, spf,time);
					SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(photo);
					if (softRef.get() != null && !softRef.get().isRecycled()) {
						softRef.get().recycle();
						photo.recycle();
					}
				}
			} else if (requestCode == 2) {
				Uri uri = data.getData();
				try {
					// The picked image is copied into Constants.Dir under a yyyyMMddHHmmss name
					// that keeps the source extension, or jpg when the path cannot be resolved;
					// "x.png" keeps png.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String date = simpleDateFormat.format(new java.util.Date());
					// 用户选择的图片的绝对路径
					String picPath = ImageUtils
							.getAbsolutePathFromNoStandardUri(uri);

					// Non-standard URIs are tried first, then the standard media lookup.
					if (TextUtils.isEmpty(picPath)) {
						// 如果是standard uri
						picPath = ImageUtils
								.getAbsoluteImagePath(TaskExecuteForNowActivity.this, uri);
					}
					String type = "jpg";
					if (!TextUtils.isEmpty(picPath)) {// 取所选图片的后缀
						type = picPath.substring(picPath.lastIndexOf('.') + 1);
					}
					filename = date + "." + type;
					photoUrl = Constants.Dir
							+ date + "." + type;
					if (PubUtils.copyFile(picPath, photoUrl)) {
						photo = PubUtils.getBitmap(photoUrl);
						if (photo != null) {
							/**
							 * 照片旋转角度
							 */
							int degree = PubUtils.getBitmapDegree(photoUrl);
							if (degree > 90) {
								photo = PubUtils.matixPic(photo, -180);
							} else if (photo.getWidth() < photo.getHeight()) {// 如果照片本身需要旋转
								photo = PubUtils.matixPic(photo);
							}
							photo = PhotoWaterMakerHelper.addWaterMaker(this, add_watermaker, photo, spf, time);
							SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(photo);
							if (softRef.get() != null && !softRef.get().isRecycled()) {
								softRef.get().recycle();
								photo.recycle();
							}
						}
					}
				} catch (Exception e) {
					PubUtils.popTipOrWarn(TaskExecuteForNowActivity.this, "获取出错");
				}
			} else if (requestCode == REQUEST_CODE_SCAN_BAR) {
				// The scanned text always goes into the edit box; the layout is shown when no
				// expected value was given or when the scan equals it, and a mismatch only shows a
				// toast.
				if (data != null) {
					String content = data.getStringExtra(DECODED_CONTENT_KEY);
					editText.setText(content);
					// str可以用来做数据库检索
					if (TextUtils.isEmpty(str)) {
						taskBarLayout.show();
					} else if (content.equals(str)) {
						taskBarLayout.show();
					} else {
						Toast.makeText(this, "你扫描到的数据与目标数据不符合",
								Toast.LENGTH_SHORT).show();
					}

				}
			} else if (requestCode == REQUEST_CODE_SCAN_QR) {
				if (data != null) {

					String content = data.getStringExtra(DECODED_CONTENT_KEY);

					editText.setText(content);
					// str作用可以用来做数据库查询
					if (TextUtils.isEmpty(str)) {
						taskQrLayout.show();
					} else if (content.equals(str)) {
						taskQrLayout.show();
					} else {
						Toast.makeText(this, "你扫描到的数据与目标数据不符合",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else if (requestCode == 5) { // 视频拍摄
				// Stores the recorded video's path as the answer, with a 720 by 960 thumbnail
				// shown in the ImageView captured by the video listener.
				video_photoUrl = data.getExtras().getString("path");
				video_filename = data.getExtras().getString("filename");
				imageView.setImageBitmap(PubUtils.getVideoThumbnail(
						video_photoUrl, 720, 960, 3));
				// 把answer 的地址存起来
				TaskSaveDataBean bean = new TaskSaveDataBean();
				bean.setTask_id(task_id);
                bean.setAnswer_rules("");
				bean.setTopic_id(videoTopicId);
				// videoOptionId is set to null by the listener, so the option id is normally left
				// unset.
				if (videoOptionId != null) {
					bean.setOption_id(videoOptionId);
				}
				bean.setAnswer(video_photoUrl);
				bean.setCid(video_cid);
				bean.setFilename(video_filename);
				bean.setUploadFlag(false);
				bean.setType("video");
				bean.setSkipto(videoSkipto);
				bean.setSort(videoSort);
				TaskDataUtils.taskSaveUtil(this,bean);
			} else if (requestCode == 6) {
				videoView.setIsrequired(false);
				Bitmap videoThumbnail = PubUtils.getVideoThumbnail(data.getExtras().getString("path"), 720, 960, 3);
				imageView.setImageBitmap(videoThumbnail);
			}else if (requestCode == 7) { //vin照片采集
				// Shows the VIN photo, then sends it to recognition; the first words_result
				// entry's words becomes vinCode, and an empty or missing result asks for a retake
				// and clears isVinExist.
				vinPicPath = data.getExtras().getString("vinImagePath");
				getVinView().setVinPic(vinPicPath);
				RecognizeService.recVincode(this, vinPicPath, new RecognizeService.ServiceListener() {
					@Override
					public void onResult(String result) {
						Log.i("BdOcrHelper","vin:"+result);
						String code=JSONTools.JsonToString(result,"words_result");
						List<Map<String, String>> mapPath = JSONTools.jsonToList(code);
						if(mapPath!=null&&mapPath.size()>0){
							vinCode = MapTool.MapChangeString(mapPath.get(0), "words");
							if (TextUtils.isEmpty(vinCode)) {
								showVinDialog(true);
								isVinExist = false;
							}else {
								getVinView().setVinText(vinCode);
								isVinExist = true;
							}
						}else{
							//识别失败,让用户手动拍摄vin码
							showVinDialog(true);
							isVinExist = false;
						}

					}
				});
				adapter_NotifyDataSetChanged(true);

			}else if (requestCode == 8) { //车牌照片采集
				// The plate photo is read from the same vinImagePath extra; the plate comes from
				// words_result.number, and an empty value asks for a retake.
				chepaiPicPath = data.getExtras().getString("vinImagePath");
				getVinView().setChePaiPic(chepaiPicPath);
				RecognizeService.recLicensePlate(this, chepaiPicPath, new RecognizeService.ServiceListener() {
					@Override
					public void onResult(String result) {
						Log.i("BdOcrHelper","vin:"+result);
						String wordresult=JSONTools.JsonToString(result,"words_result");
						chepaiCode = JSONTools.JsonToString(wordresult,"number");
						if (TextUtils.isEmpty(chepaiCode)) {
							isChepaiExist = false;
							showVinDialog(false);
						}else {
							isChepaiExist = true;
							getVinView().setChePaiText(chepaiCode);
						}

					}
				});
				adapter_NotifyDataSetChanged(true);

			}

		}
	}

	// Extra name under which the scanner returns the decoded text.
	private static final String DECODED_CONTENT_KEY = "codedContent";

	private EditText editText;

	// Expected scan value supplied by the barcode or QR page; empty means any value is accepted.
	private String str;

	// Content of the last photo, album or VIN action; result handlers and requestVin read it to
	// tie rows and skip targets to that content.
	private Content imagecontent;

	private ImageView imageView;// 视频缩略图
	private TaskVideoLayout videoView;
	private TaskBarLayout taskBarLayout;
	private TaskQrLayout taskQrLayout;

	// Set by requestVin's callbacks and passed on to sumbitData.
	private boolean isKetie = false;


	// Returns null when the current page is not a VIN page.
	private TaskVinLayout getVinView() {
		View top = viewList.get(currentPage);
		if(top instanceof TaskVinLayout) {
			return (TaskVinLayout)top;
		}
		return null;
	}

	private void requestVin() {
		// Refreshes the codes and flags from the edit boxes, so hand-typed values are sent too;
		// the request is not made without both a VIN and a plate.
		checkVin();
		if(!isVinExist) {
			Toast.makeText(this, "Vin码未获取", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!isChepaiExist) {
			Toast.makeText(this, "车牌号未获取", Toast.LENGTH_SHORT).show();
			return;
		}

  // 请求接口

	   final Map<String, String> map = new HashMap<>();
	   map.put("taskId", task_id);
	   map.put("vinCode", vinCode);
	   map.put("chepaiCode", chepaiCode);
	   map.put("vinPicPath", vinPicPath);
	   map.put("chePicPath",chepaiPicPath);
	   ParamsVinTaskUpload params = new ParamsVinTaskUpload();
	   // Location, user id and user name are added from the application and saved preferences.
	   AMapLocation l = EvdenexApplication.getInstance().getLocation();
	   params.setLatitude(String.valueOf(l.getLatitude()));
	   params.setLongitude(String.valueOf(l.getLongitude()));
	   params.setLicensePlate(chepaiCode);
	   params.setVinCode(vinCode);
	   SharePref spf = new SharePref(this);
	   params.setSurveyorId(spf.getUserId());
	   params.setSurveyorName(spf.getUserAcountName());
	   XxHttpClient.obtain(this, "查询中...", params, new TypeToken<ResultBean<VinResponserResult>>() {}.getType(), new XxHttpClient.HttpCallBack() {
		@Override
		public void onSuccess(String json, ResultBean<?> data, int type) {
			// After a reply, the result decides isKetie, the model code is saved with the captured
			// values, and the skip target for that result is written into both the mapList entry
			// at currentPage and the live view, so the next forward move follows it.
			isVinSure = true;
			if(VinTaskFieldHelper.isParseKeTieData(json)) {
				isKetie = true;
				map.put("modelCode", VinTaskFieldHelper.getModelcode(json));
				VinTaskFieldHelper.saveVinRequestData(TaskExecuteForNowActivity.this, imagecontent, isKetie, map);
				mapList.get(currentPage).put("skipto",VinTaskFieldHelper.getSkipToByContent(imagecontent, isKetie));
				((TaskBaseLayout) viewList.get(currentPage)).setSkipto(VinTaskFieldHelper.getSkipToByContent(imagecontent, isKetie));
			} else {
				isKetie = false;
				map.put("modelCode", VinTaskFieldHelper.getModelcode(json));
				VinTaskFieldHelper.saveVinRequestData(TaskExecuteForNowActivity.this, imagecontent, isKetie, map);
				mapList.get(currentPage).put("skipto",VinTaskFieldHelper.getSkipToByContent(imagecontent, isKetie));
				((TaskBaseLayout) viewList.get(currentPage)).setSkipto(VinTaskFieldHelper.getSkipToByContent(imagecontent, isKetie));
			}
		}

		@Override
		public void onFailure(HttpException exception, String strMsg, int type) {
			Log.i("vin-request","fail");
			// A failed request still confirms, and saves with isKetie false and an empty model
			// code, so the user is not stuck on the page.
			isVinSure = true;

			// 失败也调用保存事件
			isKetie = false;
			map.put("modelCode",  "");
			VinTaskFieldHelper.saveVinRequestData(TaskExecuteForNowActivity.this, imagecontent, isKetie, map);
			mapList.get(currentPage).put("skipto",VinTaskFieldHelper.getSkipToByContent(imagecontent, isKetie));
			((TaskBaseLayout) viewList.get(currentPage)).setSkipto(VinTaskFieldHelper.getSkipToByContent(imagecontent, isKetie));
		}
	}).send();

	}

	// Confirming retakes the same kind of photo, VIN or plate, for imagecontent.
	private void showVinDialog(final boolean isVin) {
		CommitDialog commitDialog = new CommitDialog();
		commitDialog.setCommitListener(new CommitDialog.commitListener() {
			@Override
			public void commit() {
				if (isVin){
					onResultPhotoCode =7 ;
				}else {
					onResultPhotoCode =8 ;
				}
				getImageFromCamera(imagecontent);
			}
		});

		commitDialog.showDialog(TaskExecuteForNowActivity.this, "", String.format("识别不成功,请重新拍摄清晰的%s照片", isVin ? "VIN" : "车牌"));


	}

	private void checkVin() {
		// Reads the current VIN page's edit boxes. isVinSure ends up following the plate check
		// because it is written last: VIN "X" with an empty plate gives isVinExist true,
		// isChepaiExist false and isVinSure false. Off a VIN page, all three flags are false.
		TaskBaseLayout top = (TaskBaseLayout) viewList.get(currentPage);
		if (top instanceof TaskVinLayout) {
			TaskVinLayout vl = (TaskVinLayout) top;
			vinCode = vl.vinEdit.getText().toString();
			chepaiCode = vl.chepaiEdit.getText().toString();
				if(TextUtils.isEmpty(vinCode)) {
					isVinExist = false;
				   isVinSure = false;
				} else {
					isVinExist = true;
				  isVinSure = true;
				}
				if(TextUtils.isEmpty(chepaiCode)) {
					isChepaiExist = false;
					isVinSure = false;
				} else {
					isChepaiExist = true;
			   isVinSure = true;
				}

		} else {
			isVinExist = false;
			isChepaiExist = false;
			isVinSure = false;
		}
	}

	/**
	 * 任务上传服务
	 */
	private void uploadOss() {
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("ketie", "");
		// The dialog's success and failure callbacks post what 1 or 2 to handler so the result is
		// handled on the main thread; cancel only shows a notice.
		new UploadOSSDialog(this, task_id,true, new UploadOSSDialog.UploadResult() {
			@Override
			public void OnSuccess(UploadOSSDialog dialog) {
				dialog.close();
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}

			@Override
			public void OnFailure(UploadOSSDialog dialog) {
				dialog.close();
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void OnCancel(UploadOSSDialog dialog) {
				PubUtils.popTipOrWarn(TaskExecuteForNowActivity.this, "任务上传取消");
				dialog.close();
			}
		});
	}
	/**
	 * 上传处理事件：
	 * @param
	 */
	private void taskUpload() {
		// A saved city code is used at once; otherwise startUI waits for a location adCode.
		if (!TextUtils.isEmpty(spf.getCityCode())) {
			sumbitData(spf.getCityCode());
		} else {
			startUI();
		}
	}
	/**
	 * 上传任务数据
	 */
	public void sumbitData(String adCode) {
		// Success sets the result dialog to state 1 and broadcasts a refresh. onSuccessOther also
		// broadcasts but sets -1, which keeps the user on the task. Failure sets -1 without
		// broadcasting.
		ExecuteDateUtils.uploadData(TaskExecuteForNowActivity.this, task_id, null, task_type
				, spf.getPhone(), spf.getToken(), spf.getUserId(), adCode, new ExecuteDateUtils.UploadResult() {
					@Override
					public void onSuccessUpload() {
						uploadResultDialog.setState(1);
						setRefreshBroadcast();
					}

					@Override
					public void onSuccessOther() {
					uploadResultDialog.setState(-1);
						setRefreshBroadcast();
					}

					@Override
					public void onFailure() {
						uploadResultDialog.setState(-1);
					}
				},isKetie);

	}

	/**
	 * 定位start
	 */
	private void startUI() {
		//创建定时器来启动定位任务(此定时器功能:防止定位失败,再次定位)
		TimerTask task = new TimerTask() {
			// Runs on the timer thread, so it only posts a message; the location work happens in
			// handler1 on the main thread.
			public void run() {
				Log.d("上传处理事件：", "handler.sendEmptyMessage(1)");
				handler1.sendEmptyMessage(1);
			}
		};
		timer = new Timer();
		// First tick after one second, then one every second until handler1 or onDestroy cancels
		// it.
		timer.schedule(task, 1000, 1000);// 每秒一次
		Log.d("上传处理事件：", "开启定时任务");
	}

	/**
	 * 发出刷新任务列表广播
	 */
	public void setRefreshBroadcast() {
		// Broadcasts a refresh action for the task list after a submission result.
		Intent intent = new Intent();
		intent.setAction("com.evdenex.taskFragment.refresh");
		sendBroadcast(intent);
	}
	// The worker thread only posts a Runnable to uiHandler, so copying, decoding, watermarking and
	// database writes all run on the main thread.
	class DownloadThread extends Thread {
		@Override
		public void run() {
			try {
				// 在主线程处理相册选中的图片
				Runnable run = new Runnable() {
					@Override
					public void run() {
						// The flag is reset at once so the same album selection is not imported
						// twice.
						if (LocalImageHelper.getInstance().isResultOk()) {
							LocalImageHelper.getInstance().setResultOk(false);
							final List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
							for (int a = 0; a < files.size(); a++) {
								UUID uuid = UUID.randomUUID();
								// Names are a random UUID followed by the loop index, so the
								// second file gets the UUID string with "1" appended.
								String photoPath = uuid.toString() +  a;
								// 用户选择的图片的绝对路径
								String picPath = ImageUtils
										.getAbsoluteImagePath(TaskExecuteForNowActivity.this, Uri.parse(files.get(a).getOriginalUri()));
								String type = "jpg";
								if (!TextUtils.isEmpty(picPath)) {// 取所选图片的后缀
									type = picPath.substring(picPath.lastIndexOf('.') + 1);
								}
								filename = photoPath + "." + type;
								photoUrl = Constants.Di3
										+ photoPath + "." + type;
								// Each image is copied into Di3, decoded, rotated, watermarked and
								// then written back over the copy as a quality-80 JPEG.
								if (PubUtils.copyFile(picPath, photoUrl)) {
									photo = PubUtils.getBitmap(photoUrl);
									if (photo != null) {
										/**
										 * 照片旋转角度
										 */
										int degree = PubUtils.getBitmapDegree(photoUrl);
										if (degree > 90) {
											photo = PubUtils.matixPic(photo, -180);
										} else if (photo.getWidth() < photo.getHeight()) {// 如果照片本身需要旋转
											photo = PubUtils.matixPic(photo);
										}
										photo = PhotoWaterMakerHelper.addWaterMaker(TaskExecuteForNowActivity.this, add_watermaker, photo, spf, time);
										FileOutputStream fos = null;
										try {
											File file = new File(photoUrl);
											fos = new FileOutputStream(file);
											photo
													.compress(Bitmap.CompressFormat.JPEG,
															80, fos);
											TaskSaveDataBean bean = new TaskSaveDataBean();
											bean.setTask_id(task_id);
											bean.setCid(imagecontent.getCid());
											bean.setPosition(a);
											bean.setType("photo");
											bean.setTopic_id(imagecontent.getTopic_id());
											bean.setPath(Constants.Di3);
											bean.setUploadFlag(false);
											// Image a is tied to option a, so there must be no
											// more selected images than options; the album was
											// opened with the option count as its size.
											bean.setOption_id(imagecontent.getField_options().getOptions().get(a).getOption_id());
											bean.setSkipto(imagecontent.getField_options().getSkipto());
											bean.setSort(imagecontent.getSort());
											bean.setAnswer(Constants.Di3 + filename);
											bean.setFilename(filename);
											TaskDataUtils.taskSaveUtil(TaskExecuteForNowActivity.this,bean);
										} catch (Exception e) {
											e.printStackTrace();
										} finally {
											if (fos != null) {
												try {
													fos.close();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
										photo.recycle();
									}
								}
							}
							// The checked list is cleared in both branches so the next album visit
							// starts empty.
							files.clear();
							LocalImageHelper.getInstance().getCheckedItems().clear();
						} else {
							LocalImageHelper.getInstance().getCheckedItems().clear();
						}
						adapter_NotifyDataSetChanged(true);
					}
				};
				uiHandler.post(run);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void getNewTiem() {
		// Runs off the main thread with a 30-second socket timeout; on failure time keeps its old
		// value.
		new Thread() {
			@Override
			public void run() {
				super.run();
				SntpClient client = new SntpClient();
				if (client.requestTime("cn.pool.ntp.org", 30000)) {
					long now = client.getNtpTime() + System.currentTimeMillis() / 1000 - client.getNtpTimeReference();
					Date nowDate = new Date(now);
					// The server time goes through Date.toString and is parsed back with the
					// matching English pattern, then reformatted as yyyy-MM-dd HH:mm for
					// watermarks.
					String dateDescription = new Date(client.getNtpTime()).toString();
					SimpleDateFormat formatter1 = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH) ;
					Date date =  null;
					try {
						date = formatter1.parse(dateDescription );
					} catch (ParseException e) {
						e.printStackTrace();
					}
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					time = sdf.format(date) ;
				}
			}
		}.start();
	}
	// Minimal SNTP client: it sends one 48-byte packet and keeps the estimated server time along
	// with the monotonic millisecond count at which the reply arrived.
	class SntpClient {
		/**
		 * Byte offsets inside the 48-byte NTP packet of the originate, receive and transmit
		 * timestamps.
		 */
		private static final int ORIGINATE_TIME_OFFSET = 24;
		private static final int RECEIVE_TIME_OFFSET = 32;
		private static final int TRANSMIT_TIME_OFFSET = 40;
		private static final int NTP_PACKET_SIZE = 48;
		private static final int NTP_PORT = 123;
		private static final int NTP_MODE_CLIENT = 3;
		private static final int NTP_VERSION = 3;
		/**
		 * Seconds from 1900 to 1970: 70 years of 365 days plus 17 leap days is 25567 days, or
		 * 2208988800 seconds.
		 */
		private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;
		private long mNtpTime;
		private long mNtpTimeReference;
		private long mRoundTripTime;
		public boolean requestTime(String host,  int timeout) {
			DatagramSocket socket = null;
			try {
				socket = new DatagramSocket();
				socket.setSoTimeout(timeout);
				InetAddress address = InetAddress.getByName(host);
				byte[] buffer = new byte[NTP_PACKET_SIZE];
				DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, NTP_PORT);
				// The first byte packs the client mode into the low bits and the version above
				// them: 3 | (3 << 3) = 27.
				buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);
				long requestTicks = System.currentTimeMillis();
				// 单调时钟，毫秒
				long requestTime = System.nanoTime()/1000000L;
				writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTicks);
				socket.send(request);
				// The reply is read into the same buffer, so the sent timestamp is overwritten by
				// the server's fields.
				DatagramPacket response = new DatagramPacket(buffer, buffer.length);
				socket.receive(response);
				long responseTime = System.nanoTime()/1000000L;
				long roundTrip = responseTime - requestTime;
				// The wall-clock arrival time is estimated from the send time plus the monotonic
				// round trip.
				long responseTicks = requestTicks + roundTrip;
				socket.close();
				long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
				long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
				long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);


				// Standard NTP offset. For example, originate 1000, receive 1600, transmit 1610
				// and response 1210 give ((600) + (400)) / 2 = 500, so mNtpTime is 1710.
				long clockOffset = ((receiveTime - originateTime) + (transmitTime -responseTicks)) / 2;
				mNtpTime = responseTicks + clockOffset;
				mNtpTimeReference = responseTime;
				// Server hold time is taken off the round trip: 210 ms total minus 10 ms between
				// receive and transmit leaves 200.
				mRoundTripTime = roundTrip - (transmitTime - receiveTime);
			} catch (Exception e) { return false; } finally {
				if (socket != null) {
					socket.close();
				}
			}
			return true;
		}

		public long getNtpTime() {
			return mNtpTime;
		}

		public long getNtpTimeReference() {
			return mNtpTimeReference;
		}

		public long getRoundTripTime() {
			return mRoundTripTime;
		}

		/**
		 * Reads four bytes big-endian as an unsigned 32-bit value; a byte of -1 (0xFF) becomes
		 * 0x7F + 0x80 = 255 before shifting.
		 */
		private long read32(byte[] buffer, int offset) {
			int i0 = buffer[offset]; int i1 = buffer[offset+1]; int i2 = buffer[offset+2]; int i3 = buffer[offset+3];
			if ((i0 & 0x80) == 0x80) i0 = (i0 & 0x7F) + 0x80;
			if ((i1 & 0x80) == 0x80) i1 = (i1 & 0x7F) + 0x80;
			if ((i2 & 0x80) == 0x80) i2 = (i2 & 0x7F) + 0x80;
			if ((i3 & 0x80) == 0x80) i3 = (i3 & 0x7F) + 0x80;
			return ((long)i0 << 24) + ((long)i1 << 16) + ((long)i2 << 8) + (long)i3;
		}

		/**
		 * Converts NTP seconds and a 32-bit fraction into Unix milliseconds; a fraction of
		 * 0x80000000 adds 500 ms.
		 */
		private long readTimeStamp(byte[] buffer, int offset) {
			long seconds = read32(buffer, offset); long fraction = read32(buffer, offset + 4);
			return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
		}

		/**
		 * Inverse of readTimeStamp: 500 ms becomes the fraction 0x80000000. The last byte is
		 * filled at random instead of with the low fraction bits.
		 */
		private void writeTimeStamp(byte[] buffer, int offset, long time) {
			long seconds = time / 1000L; long milliseconds = time - seconds * 1000L;
			seconds += OFFSET_1900_TO_1970;
			buffer[offset++] = (byte)(seconds >> 24); buffer[offset++] = (byte)(seconds >> 16);
			buffer[offset++] = (byte)(seconds >> 8); buffer[offset++] = (byte)(seconds >> 0);
			long fraction = milliseconds * 0x100000000L / 1000L;
			buffer[offset++] = (byte)(fraction >> 24); buffer[offset++] = (byte)(fraction >> 16);
			buffer[offset++] = (byte)(fraction >> 8); buffer[offset++] = (byte)(Math.random() * 255.0);
		}
	}
}
