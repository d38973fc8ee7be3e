/*
 * Builds the "more" tab by inflating its layout and routing clicks on the title-bar scan icon and
 * each row through one id-based switch to cache clearing, version checking, static info screens,
 * the feedback SDK, sharing or QR scanning. The version check sends a request through
 * XxHttpClient, and VersionCheckListener may show an UpdateDialog. Confirming that dialog calls
 * downloadApk, whose ApkDownloadCallback drives a progress dialog and then calls installApk. Cache
 * clearing shares the cacheEnabled flag with two nested classes: ClearCacheListener clears it and
 * posts to handler two seconds later, and MoreFragmentHandler sets it again. Scan results return
 * through onActivityResult, which parses them as JSON to pick a task detail screen or falls back
 * to a plain result screen.
 */
package com.evdenex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.activity.AboutActivity;
import com.evdenex.activity.ErweimaResultActivity;
import com.evdenex.activity.HelpActivity;
import com.evdenex.activity.ShuomingActivity;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.bean.other.VersionBean;
import com.evdenex.bean.other.VersionNewBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsVersion;
import com.evdenex.task.preview.TaskDetailsPreviewForApplyActivity;
import com.evdenex.task.preview.TaskDetailsPreviewForNowActivity;
import com.evdenex.util.AppUtils;
import com.evdenex.util.PubUtils;
import com.evdenex.util.ShareUtils;
import com.evdenex.util.UserSession;
import com.evdenex.view.dialog.ConfirmDialog;
import com.evdenex.view.dialog.DownloadProgressDialog;
import com.evdenex.view.dialog.UpdateDialog;
import com.evdenex.view.zxing.CaptureActivity;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能： 更多
 */
public class MoreFragment extends Fragment implements View.OnClickListener {

	private LinearLayout cacheLayout;
	private LinearLayout appCheckLayout;
	private LinearLayout helpLayout;
	private LinearLayout shuomingLayout;
	private LinearLayout fankuiLayout;
	private LinearLayout friendLayout;

	private LinearLayout aboutLayout;
	private TextView versionNameTv;
	/**
	 * Passed to startScan and checked in onActivityResult, so results carrying any other request
	 * code are ignored there.
	 */
	private final static int SCAN_REQUEST_CODE = 1; // 请求扫描二维码
	/**
	 * Extra name under which the scanner screen returns the decoded text.
	 */
	private final static String CODED_CONTENT_KEY = "codedContent"; // 扫描结果key
	/**
	 * False from the moment a clear is confirmed until MoreFragmentHandler runs about two seconds
	 * later, so taps on the cache row in that window open no second confirmation.
	 */
	Boolean cacheEnabled = true; // 缓存是否开启
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more_tab, container, false);
		// initViews must run before the view is returned because it fills the layout fields and
		// registers every click listener.
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		TextView titleTv = (TextView) view.findViewById(R.id.title);
		titleTv.setText("更多");
		RelativeLayout topLayout = (RelativeLayout) view
				.findViewById(R.id.right_layout);// 顶端右边布局
		// Every clickable row shares this fragment as its listener, and onClick tells them apart
		// by view id, so a new row needs a listener here and a case there.
		topLayout.setOnClickListener(this);
		ImageView topImg = (ImageView) view.findViewById(R.id.right_img);
		topImg.setImageResource(R.drawable.icon_saomiao);// 设置顶端右边布局图标
		cacheLayout = (LinearLayout) view.findViewById(R.id.cache_layout);
		appCheckLayout = (LinearLayout) view.findViewById(R.id.app_check_layout);
		helpLayout = (LinearLayout) view.findViewById(R.id.help_layout);
		shuomingLayout = (LinearLayout) view.findViewById(R.id.shuoming_layout);
		fankuiLayout = (LinearLayout) view.findViewById(R.id.fankui_layout);
		aboutLayout = (LinearLayout) view.findViewById(R.id.about_layout);
		friendLayout = (LinearLayout) view.findViewById(R.id.friend_layout);
		cacheLayout.setOnClickListener(this);
		appCheckLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		shuomingLayout.setOnClickListener(this);
		fankuiLayout.setOnClickListener(this);
		friendLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		versionNameTv = (TextView)view.findViewById(R.id.version_name_tv);
		// Shows the same version name that checkAppUpdate sends to the server, prefixed with "V".
		versionNameTv.setText("V"+EvdenexApplication.getInstance().getVersionName());// 获取当前版本号
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_layout:// 顶部标题栏-右边扫一扫
			startScan(SCAN_REQUEST_CODE);
			break;
		case R.id.cache_layout:// 清理缓存
			// While a clear is pending the tap does nothing; files are deleted only when the
			// dialog's confirm listener fires.
			if(cacheEnabled){
				ConfirmDialog enqeuryDialog = new ConfirmDialog();
				enqeuryDialog.show(getActivity(), "提示","缓存使您不必重复下载相同数据，定期清除即可，您确定清理本地的缓存数据吗？");
				enqeuryDialog.setOnConfirmListener(new ClearCacheListener(this));
			}
			
			break;
		case R.id.app_check_layout:// 版本更新
			checkAppUpdate();
			break;
		case R.id.help_layout:// 帮助
			startActivity(new Intent(getActivity(), HelpActivity.class));
			break;
		case R.id.shuoming_layout:// 协议
			startActivity(new Intent(getActivity(), ShuomingActivity.class));
			break;
		case R.id.fankui_layout:// 反馈
			// 阿里云意见反馈
			UserSession session = new UserSession(getActivity());

			// All settings for the feedback screen are passed as strings, so the flags are the
			// text "1" and "true", and the avatar URL comes from the stored session.
			Map<String, String> extInfo = new HashMap<String, String>();
			extInfo.put("enableAudio", "1");
			extInfo.put("hideLoginSuccess", "true");

			extInfo.put("profileTitle", "手机号");
			extInfo.put("profilePlaceholder", "请填写手机号");
			extInfo.put("profileUpdateTitle", "手机号");
			extInfo.put("profileUpdateDesc", "请填写手机号方便我们帮助您解决问题");
			extInfo.put("profileUpdatePlaceholder", "请填写手机号");
			extInfo.put("avatar", session.getAvatarUrl());
			FeedbackAPI.setUICustomInfo(extInfo);

			// Carries the time of this tap and a fixed visit path; if the first put throws, the
			// second is skipped and the exception is only printed.
			JSONObject context = new JSONObject();
			try {
				context.put("loginTime", new Date());
				context.put("visitPath", "反馈");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			FeedbackAPI.setAppExtInfo(context);
			FeedbackAPI.openFeedbackActivity(getActivity());
			FeedbackAPI.getFeedbackFragment();
			break;
		case R.id.friend_layout:// 推荐给好友
			// 分享
			String shareContent = getResources().getString(R.string.umeng_share_content);
			String shareTitle =getResources().getString(R.string.umeng_share_title);
			// These five targets are offered in this order, together with the logo image and the
			// title and text read from string resources.
			SHARE_MEDIA[] displayList = new SHARE_MEDIA[] {
					SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE,
					SHARE_MEDIA.QQ,
					SHARE_MEDIA.QZONE,
					SHARE_MEDIA.SINA };
			//图片分享分享
			UMImage localImage = new UMImage(
					getActivity(), R.drawable.logo_new);
			new ShareUtils(getActivity()).show(localImage, null,
					null,displayList,shareTitle,shareContent, "http://a.app.qq.com/o/simple.jsp?pkgname=com.evdenex", null);

			break;
		case R.id.about_layout:// 关于我们
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		default:
			break;
		}
	}

	

	/**
	 * 检查新版本
	 */
	private void checkAppUpdate() {
		// Type "0" plus the current version name; VersionTypeToken tells the client to parse the
		// reply as ResultBean<VersionBean>, which VersionCheckListener then reads.
		ParamsVersion request = new ParamsVersion();
		request.setType("0");
		request.setVersion(EvdenexApplication.getInstance().getVersionName());// 当前版本号

		/*--------------创建并发送请求--------------------*/
		XxHttpClient.obtain(getActivity(), "正在检查新版本...", request,
				new VersionTypeToken(this).getType(),
				new VersionCheckListener(this)).send();
	}

	/**
	 * 下载更新的软件
	 * 
	 * @param apkUrl
	 *            新版本apk
	 */
	public void downloadApk(String apkUrl) {
		// Without mounted external storage the method only shows a toast and starts no download.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			// 提示进度对话框
			final DownloadProgressDialog progressDialog = new DownloadProgressDialog();
			progressDialog.show(getActivity());
			// Each download targets the same file name in this directory, and mkdirs creates any
			// missing parent folders on first use.
			String saveDir = Environment.getExternalStorageDirectory() + "/evdenex/apk/";
			File file = new File(saveDir); 
			if(!file.exists()){
				file.mkdirs();
			}
			HttpUtils utils = new HttpUtils();
			// From here ApkDownloadCallback owns the progress dialog, updating it while loading
			// and dismissing it on both success and failure.
			utils.download(apkUrl, saveDir + "evdenex.apk",
					new ApkDownloadCallback(this, progressDialog));
		} else {
			AppUtils.showToast(getActivity(), "请确认已经插入SD卡");
		}
	}

	/**
	 * 安装应用
	 * 
	 * @param Result
	 */
	protected void installApk(File Result) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// Started from the application, so it still works after the fragment has been removed.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A file URI with the package-archive MIME type lets the system package installer handle
		// the downloaded file.
		Uri uri = Uri.fromFile(Result);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		EvdenexApplication.getInstance().startActivity(intent);
	}

	/**
	 * 开始扫码
	 * 
	 * @param requestCode
	 */
	public void startScan(int requestCode) {
		Intent intent = new Intent(getActivity(), CaptureActivity.class);
		intent.putExtra("title", "扫描二维码");
		// The scanner's reply comes back to onActivityResult with this request code.
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 扫描二维码返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled scans and results with no data intent fall through and do nothing.
		if (resultCode == Activity.RESULT_OK && requestCode == SCAN_REQUEST_CODE) {
			if (data != null) {
				String result = data.getStringExtra(CODED_CONTENT_KEY);
				Log.d("扫码数据", result);
				try {
					// Task codes are JSON objects with task_id and task_biz; text that is not JSON
					// or lacks either key throws JSONException and goes to the plain result screen
					// instead.
					JSONObject jsonObject = new JSONObject(result);
					String task_id = jsonObject.getString("task_id");
					String task_biz = jsonObject.getString("task_biz");
					// "1" opens the apply preview with type 1, "3" or "5" the now preview with
					// type 3, "4" the apply preview with type 2, and "6" the now preview with type
					// 4; e.g. {"task_id":"12","task_biz":"5"} opens
					// TaskDetailsPreviewForNowActivity with task_type 3, while any other value
					// opens nothing.
					if (task_biz.equals("1")) {
						startTaskDetail(getActivity(),TaskDetailsPreviewForApplyActivity.class, task_id, 1);
					} else if (task_biz.equals("3")|| task_biz.equals("5")) {
						startTaskDetail(getActivity(),TaskDetailsPreviewForNowActivity.class,task_id, 3);
					} else if (task_biz.equals("4")) {
						startTaskDetail(getActivity(),TaskDetailsPreviewForApplyActivity.class,task_id, 2);
					} else if (task_biz.equals("6")) {
						startTaskDetail(getActivity(),TaskDetailsPreviewForNowActivity.class, task_id, 4);
					}
				} catch (JSONException e) {
					// 非任务二维码，显示扫描结果
					e.printStackTrace();
					Intent intent = new Intent(getActivity(),ErweimaResultActivity.class);
					intent.putExtra("result", result);
					getActivity().startActivity(intent);
				}
			}
		}
	}

	/**
	 * 扫描任务列表直接跳转详情
	 * 
	 * @param context
	 * @param cls
	 * @param taskId
	 *            任务ID
	 * @param taskType 任务类型
	 */
	private void startTaskDetail(Context context, Class<?> cls,String taskId,int taskType) {
		Intent intent = new Intent(context,cls);
		// Every scanned task screen receives the fixed path "myTask" alongside the id and type.
		intent.putExtra("task_id", taskId);
		intent.putExtra("path", "myTask");
		intent.putExtra("task_type", taskType);
		// CLEAR_TOP removes activities above an existing instance of the target in its task, and
		// NEW_TASK is needed here because context may be a non-activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Created when the fragment is constructed, so it is bound to that thread's looper; that lets
	 * the timer thread hand its work back to it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new MoreFragmentHandler(this);

	

	/** 清理缓存，与HomeMoreActivity相同 */
	static class ClearCacheListener implements ConfirmDialog.OnConfirmListener {
		final MoreFragment f;

		ClearCacheListener(MoreFragment f) {
			this.f = f;
		}

		@Override
		public void onConfirm(View v) {
			// Deletion runs synchronously on the calling thread, covering both the app's cache
			// directory and the external photo directory.
			f.cacheEnabled = false;
			PubUtils.deleteFilesByDirectory(f.getActivity().getCacheDir());
			PubUtils.deleteFilesByDirectory(new File(Environment.getExternalStorageDirectory() + "/evdenex/photo/"));
			final Timer timer = new Timer();
			// Fires once after 2000 ms and then cancels its own timer, so no timer thread is left
			// running.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The timer runs on its own thread, so the flag reset and toast go through the
					// handler instead of being done here.
					f.handler.sendMessage(new Message());
					timer.cancel();
				}
			}, 2000);
		}
	}

	/**
	 * Subclassing TypeToken records the generic type ResultBean<VersionBean> for parsing; the
	 * fragment argument is not stored.
	 */
	static class VersionTypeToken extends TypeToken<ResultBean<VersionBean>> {
		VersionTypeToken(MoreFragment f) {
		}
	}

	static class VersionCheckListener implements XxHttpClient.HttpCallBack {
		final MoreFragment f;

		VersionCheckListener(MoreFragment f) {
			this.f = f;
		}

		@Override
		public void onSuccess(String result, ResultBean<?> entity, int reqCode) {
			VersionBean data = (VersionBean) entity.getData();
			if ("no_new".equals(data.getResult())) {
				AppUtils.showToast(f.getActivity(), "当前版本已是最新");
			} else if ("new_version".equals(data.getResult())) {
				final VersionNewBean info = data.getInfo();
				final UpdateDialog dialog = new UpdateDialog();
				dialog.showDialog(f.getActivity(), info.getApp_version(), info.getSize(), info.getDescription(), false);
				dialog.setVersionCommitListener(new UpdateDialog.versionCommitListener() {
					@Override
					public void commit() {
						// The download starts before the dialog closes; info is final so this
						// callback can read its URL.
						f.downloadApk(info.getApp_url());
						dialog.close();
					}

					@Override
					public void cancel() {
						dialog.close();
					}
				});
			}
		}

		@Override
		public void onFailure(HttpException error, String msg, int reqCode) {
			AppUtils.showToast(f.getActivity(), "检测新版本发生未知错误，请稍后再试");
		}
	}

	static class ApkDownloadCallback extends RequestCallBack<File> {
		final MoreFragment f;
		final DownloadProgressDialog dialog;

		ApkDownloadCallback(MoreFragment f, DownloadProgressDialog dialog) {
			this.f = f;
			this.dialog = dialog;
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// The library reports total before current, while the dialog takes current first, so
			// the arguments are swapped here.
			dialog.setProgress(current, total);
		}

		@Override
		public void onSuccess(ResponseInfo<File> info) {
			dialog.dismiss();
			// The dialog is dismissed before the installer is launched with the downloaded file.
			f.installApk(info.result);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			dialog.dismiss();
			AppUtils.showToast(f.getActivity(), "下载文件失败");
		}
	}

	static class MoreFragmentHandler extends Handler {
		final MoreFragment f;

		MoreFragmentHandler(MoreFragment f) {
			this.f = f;
		}

		@Override
		public void handleMessage(Message msg) {
			// The flag is reset even if the fragment is detached, but the toast needs an attached
			// activity.
			f.cacheEnabled = true;
			if (f.getActivity() != null) {
				AppUtils.showToast(f.getActivity(), "清除成功");
			}
		}
	}
}
