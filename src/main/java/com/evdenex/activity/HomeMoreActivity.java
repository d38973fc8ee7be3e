/*
 * Builds the "More" screen, a list of rows whose taps all go through the single onClick switch to
 * cache clearing, a version check, feedback, sharing, info pages and a QR scanner. Cache clearing
 * reports back through the main-thread handler after a two-second timer. The version check may
 * lead to downLoadAPk and then installApk. A scan started from the title-bar button comes back
 * through onActivityResult, which reads the text as task JSON and opens a task preview through the
 * private startActivity overload, or else shows the raw text. Two back presses within two seconds
 * exit the app.
 */
package com.evdenex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.bean.other.VersionBean;
import com.evdenex.bean.other.VersionNewBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsVersion;
import com.evdenex.task.preview.TaskDetailsPreviewForApplyActivity;
import com.evdenex.task.preview.TaskDetailsPreviewForNowActivity;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.util.ShareUtils;
import com.evdenex.view.dialog.CommitDialog;
import com.evdenex.view.dialog.DownDialog;
import com.evdenex.view.dialog.UpdateDialog;
import com.evdenex.view.zxing.CaptureActivity;
import com.evdenex.zsx.apkFile.ApkInstallHelper;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeMoreActivity extends BaseActivity implements View.OnClickListener {
	private ImageView slide_feedback_img;// 摇一摇反馈按钮
	private LinearLayout slide_feedback_layout, cache_layout,
			app_check_layout, help_layout, fankui_layout, shuoming_layout,
			about_layout, friend_layout,yinsi_layout;
	private SharePref spf;
	/**
	 * Set false when the user confirms a cache clear and set true again when the clear finishes,
	 * so taps on the cache row in between are ignored.
	 */
	private Boolean checkFlag = true;// 防止重复点击
	/**
	 * Extra key that onActivityResult reads the scanner's decoded text from.
	 */
	private static final String DECODED_CONTENT_KEY = "codedContent";
	/**
	 * Request code passed to the scanner and checked in onActivityResult; results with any other
	 * code are ignored.
	 */
	private static final int REQUEST_CODE_SCAN_BAR = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_more);
		spf = new SharePref(this);
		initView();
	}

	/**
	 * Sets the title text and the scan icon on the right title button, and registers this activity
	 * as the click listener for each row, so every tap lands in onClick.
	 */
	private void initView() {
		((TextView) super.findViewById(R.id.title)).setText("更多"); // 设置titile
		((RelativeLayout) super.findViewById(R.id.right_layout))
				.setOnClickListener(this);
		((ImageView) super.findViewById(R.id.right_img))
				.setImageResource(R.drawable.icon_saomiao);

		cache_layout = (LinearLayout) super.findViewById(R.id.cache_layout);
		app_check_layout = (LinearLayout) super
				.findViewById(R.id.app_check_layout);
		help_layout = (LinearLayout) super.findViewById(R.id.help_layout);
		shuoming_layout = (LinearLayout) super
				.findViewById(R.id.shuoming_layout);
		fankui_layout = (LinearLayout) super.findViewById(R.id.fankui_layout);
		about_layout = (LinearLayout) super.findViewById(R.id.about_layout);
		friend_layout = (LinearLayout) super.findViewById(R.id.friend_layout);
		yinsi_layout = (LinearLayout) super.findViewById(R.id.yinsi_layout);

		cache_layout.setOnClickListener(this);
		app_check_layout.setOnClickListener(this);
		help_layout.setOnClickListener(this);
		shuoming_layout.setOnClickListener(this);
		fankui_layout.setOnClickListener(this);
		friend_layout.setOnClickListener(this);
		about_layout.setOnClickListener(this);
		yinsi_layout.setOnClickListener(this);

		// Shown as "V" followed by the application's version name, e.g. "V2.3.1".
		version_name_tv = (TextView) super.findViewById(R.id.version_name_tv);
		version_name_tv.setText("V"
				+ EvdenexApplication.getInstance().getAppVersionName());

		super.isChildActivity = true;
	}

	private TextView version_name_tv;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slide_feedback_layout:
			spf.saveShakeFeedback();
			break;
		case R.id.cache_layout:
			// While an earlier clear is still inside its two-second window, checkFlag is false and
			// the tap does nothing.
			if (checkFlag) {
				final CommitDialog dialog = new CommitDialog();
				dialog.showDialog(this, "提示", "缓存使您不必重复下载相同数据，定期清除即可，您确定清理本地的缓存数据吗？");
				dialog.setCommitListener(new CommitDialog.commitListener() {

					@Override
					public void commit() {
						// Set only after the user confirms; cancelling the dialog leaves the row
						// usable.
						checkFlag = false;
						// Empties the app cache directory and the photo folder on external
						// storage.
						PubUtils.deleteFilesByDirectory(getCacheDir());
						PubUtils.deleteFilesByDirectory(new File(Environment.getExternalStorageDirectory()+"/evdenex/photo/"));
						
						// The timer runs on a background thread, so it posts a message to handler
						// instead of touching the UI; cancelling it inside run ends the timer
						// after this single shot.
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								Message message = new Message();
								handler.sendMessage(message);
								checkFlag = true;
								timer.cancel();
							}
						}, 2000);
					}
				});
				break;
			} else {
				break;
			}
		case R.id.app_check_layout:
			queryVersion();
			break;
		case R.id.help_layout:
			Intent help_i = new Intent(this, HelpActivity.class);
			startActivity(help_i);
			break;
		case R.id.shuoming_layout:
			Intent shuoming_i = new Intent(this, ShuomingActivity.class);
			startActivity(shuoming_i);
			break;
		case R.id.fankui_layout:
			// Customises the feedback screen: audio input on, phone-number prompts for the contact
			// field and the user's stored avatar.
			Map<String,String> extParams = new HashMap<String,String>();
			extParams.put("enableAudio","1");
			extParams.put("hideLoginSuccess","true");
			extParams.put("profileTitle", "手机号");
			extParams.put("profilePlaceholder", "请填写手机号");
			extParams.put("profileUpdateTitle", "手机号");
			extParams.put("profileUpdateDesc", "请填写手机号方便我们帮助您解决问题");
			extParams.put("profileUpdatePlaceholder", "请填写手机号");
			extParams.put("avatar", spf.getUserImg()); 
			FeedbackAPI.setUICustomInfo(extParams);
			// Extra context sent with each feedback: the current time, the logged-in phone and the
			// channel read from manifest meta-data; if a put throws, the fields after it are
			// skipped.
			JSONObject jo= new JSONObject();
			try {
				jo.put("反馈时间", new Date());
				jo.put("Info", "预留信息");
				jo.put("当前登录账户",spf.getPhone());
				jo.put("渠道号", PubUtils.getAppMetaData(this, "UMENG_CHANNEL"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			FeedbackAPI.setDefaultUserContactInfo(spf.getPhone());
			FeedbackAPI.setAppExtInfo(jo);//自定义内容
			FeedbackAPI.openFeedbackActivity();
			break;
		case R.id.friend_layout:
			// 分享
			String title = this.getResources().getString(
					R.string.umeng_share_title);// 分享title
			String content = this.getResources().getString(
					R.string.umeng_share_content);// 分享内容
			// The share panel offers these five targets, with the launcher icon as the shared
			// image.
			SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
					SHARE_MEDIA.SINA };
			final UMImage image = new UMImage(this, R.drawable.ic_launcher);// 分享图片
			ShareUtils shareutils = new ShareUtils(this);
			String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.evdenex";
			shareutils.show(image, null, null, displaylist, title, content,
					url, null);
			break;
		case R.id.about_layout:
			Intent about_i = new Intent(this, AboutActivity.class);
			startActivity(about_i);
			break;
		case R.id.right_layout:
			// The scanner needs the camera, so it opens only after the base class reports the
			// permission as granted; otherwise a long toast asks the user to enable it.
			requestPermission(new String[] { Manifest.permission.CAMERA }, new PermissionCallBack() {
				@Override
				public void permissionSuccess() {
					bar_qr_saomiao(REQUEST_CODE_SCAN_BAR);
				}
				@Override
				public void permissionFail() {
					Toast.makeText(HomeMoreActivity.this, "无相机权限,请打开相机权限", Toast.LENGTH_LONG).show();
				}
			});
			break;
		case R.id.yinsi_layout:
			Intent yinsi_i = new Intent(this, YinsiActivity.class);
			startActivity(yinsi_i);
			break;
		}

	}

	/*
	 * 查询app新版本更新
	 */
	private void queryVersion() {
		// Type "0" and the installed version name go to the server for comparison; the reply is
		// parsed as ResultBean<VersionBean>.
		ParamsVersion params = new ParamsVersion();
		params.setType("0");
		params.setVersion(EvdenexApplication.getInstance().getAppVersionName());// 当前版本
		XxHttpClient.obtain(this, "正在检查新版本...", params, new TypeToken<ResultBean<VersionBean>>() {}.getType(),
				new XxHttpClient.HttpCallBack() {
					
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(String arg0, ResultBean<?> t, int arg2) {
						final VersionBean data = ((ResultBean<VersionBean>)t).getData();
						// "no_new" means the app is up to date; any other result is treated as an
						// update whose details come from getInfo.
						if("no_new".equals(data.getResult())){
							PubUtils.popTipOrWarn(HomeMoreActivity.this, "当前版本已是最新");
						}else{
							final VersionNewBean info = data.getInfo();
							// A forced update ("1") starts the download at once with no dialog;
							// otherwise the user chooses in UpdateDialog, and both buttons close
							// it.
							if("1".equals(info.getIs_force())){
								downLoadAPk(info.getApp_url());
							}else{
								final UpdateDialog dialog = new UpdateDialog();
								dialog.showDialog(HomeMoreActivity.this, info.getApp_version(), info.getSize(), info.getDescription(), false);
								dialog.setVersionCommitListener(new UpdateDialog.versionCommitListener() {
									
									@Override
									public void commit() {
										downLoadAPk(info.getApp_url());
										dialog.close();
									}

									@Override
									public void cancel() {
										dialog.close();
									}
								});
							}
							
						}
					}
					
					@Override
					public void onFailure(HttpException arg0, String arg1, int arg2) {
						PubUtils.popTipOrWarn(HomeMoreActivity.this, "检测新版本发生未知错误，请稍后再试");
					}
				}).send();
	}

	/**
	 * Time of the last back press that showed the exit hint; 0 makes the first press always show
	 * it.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Example: a press at 10000 ms shows the hint and stores 10000; a press at 11500 gives
			// 1500, which is not above 2000, so the app exits. A gap of exactly 2000 also exits.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				PubUtils.popTipOrWarn(this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				EvdenexApplication.getInstance().exit();
				MobclickAgent.onKillProcess(this);
			}
			// Consuming the event keeps the default back handling from simply closing this screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created on the main thread, so handleMessage runs there and can show the toast; the message
	 * contents are not read.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			PubUtils.popTipOrWarn(HomeMoreActivity.this, "清除成功");
			checkFlag = true;
		};
	};

	/**
	 * Downloads only when external storage is mounted. The directory is created first because the
	 * file is written under a fixed name inside it. The progress dialog is closed on both success
	 * and failure.
	 */
	public void downLoadAPk(String url) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			final DownDialog dialog = new DownDialog();
			dialog.showDialog(this);
			String target = Environment.getExternalStorageDirectory()
					+ "/evdenex/apk/";
			File dir = new File(target);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			HttpUtils httputils = new HttpUtils();
			httputils.download(url, target + "evdenex.apk",
					new RequestCallBack<File>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							PubUtils.popTipOrWarn(HomeMoreActivity.this,"下载文件失败");
							dialog.close();
						}

						@Override
						public void onSuccess(
								ResponseInfo<File> arg0) {
							// Rebuilds the file from the path the download reports and passes it
							// to installApk.
							File apkFile = new File(arg0.result
									.getPath());
							installApk(apkFile);
							dialog.close();
						}
					});

		} else {
			PubUtils.popTipOrWarn(this, "请确认您开启了存储权限");
		}
	}

	/**
	 * Hands installation of the downloaded file to ApkInstallHelper, with this activity as the
	 * context.
	 */
	protected void installApk(File file) {

		ApkInstallHelper.installApk(this, file);
	}
	
	public void bar_qr_saomiao(int requestCode) {
		// The scanner gets its title as an extra and returns its result to onActivityResult under
		// the given request code.
		Intent intent = new Intent(this, CaptureActivity.class);
		String title = "扫描二维码";
		intent.putExtra("title", title);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful scans started from this screen are handled; a null intent is skipped.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SCAN_BAR) {
			if (data != null) {
				String codedContent = data.getStringExtra(DECODED_CONTENT_KEY);
				Log.d("扫码数据", codedContent);
				try {
					// The text must be JSON with string fields task_id and task_biz. Invalid JSON
					// or a missing field throws JSONException, which falls through to the raw-text
					// page below.
					JSONObject jobj = new JSONObject(codedContent);

					String task_id = jobj.getString("task_id");
					String task_biz = jobj.getString("task_biz");
					// task_biz picks the preview screen and task_type: "1" gives the apply preview
					// with 1, "4" the apply preview with 2, "3" or "5" the current-task preview
					// with 3, and "6" the current-task preview with 4; any other value opens
					// nothing. Example: {"task_id":"12","task_biz":"5"} opens the current-task
					// preview with task_type 3.
					if (task_biz.equals("1")) {
						startActivity(this,
								TaskDetailsPreviewForApplyActivity.class,
								task_id, 1);
					} else if (task_biz.equals("3") || task_biz.equals("5")) {
						startActivity(this,
								TaskDetailsPreviewForNowActivity.class,
								task_id, 3);
					} else if(task_biz.equals("4")){
						startActivity(this,
								TaskDetailsPreviewForApplyActivity.class,
								task_id, 2);
					} else if (task_biz.equals("6")) {
						startActivity(this,
								TaskDetailsPreviewForNowActivity.class,
								task_id, 4);
					}
				} catch (JSONException e) {
					// 非任务二维码时显示原始扫码内容
					e.printStackTrace();
					Intent intent = new Intent(this,
							ErweimaResultActivity.class);
					intent.putExtra("result", codedContent);
					startActivity(intent);
				}
			}
		}

	}

	/**
	 * Overload of Activity.startActivity set apart by its extra parameters; passes the task id,
	 * the type and a fixed "myTask" path.
	 */
	private void startActivity(Context context, Class<?> cls, String task_id,
			int task_type) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("task_id", task_id);
		intent.putExtra("path", "myTask");
		intent.putExtra("task_type", task_type);
		// With CLEAR_TOP and SINGLE_TOP, if the preview screen is already in the task, the screens
		// above it are removed and that instance receives the new intent instead of a second copy
		// being created.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
}
