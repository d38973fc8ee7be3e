/*
 * Runs a one-at-a-time queue of resumable OSS uploads driven by EventBus. Each List<UploadOssBean>
 * event replaces the queue and calls startTask, which drops uploaded entries and resumes the entry
 * whose zt is "1"; otherwise it flips the first "0" entry to "1" and reposts the list so the next
 * pass starts it. uploadOss cancels anything pending and uploads the file under a key built from
 * its md5. The first progress report starts a one-second Timer whose ticks reach handler1 and
 * rewrite the shared-preferences "list" with size and speed. On success the URL is reported to an
 * endpoint chosen by taskType; a "success" reply marks the entry done and rebuilds the queue.
 * canCel runs before each upload because the timer, the retry message and the task list are shared
 * by all uploads.
 */
package com.evdenex.oss;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.EvdenexApplication;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.util.FileUtil;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SPUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.dialog.LoadingDialog;
import com.evdenex.zsx.utils.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpLoadService extends Service {
	/**
	 * Work queue. It is replaced by each event and by successData, and startTask trims and
	 * reorders it in place, so the list object the event sender passed is changed too.
	 */
	List<UploadOssBean> uploadOssBeen=new ArrayList<>();
	private String TAG = "uploadOSS";
	/**
	 * Holds task handles so canCel can cancel them; uploadOss adds one per started upload.
	 */
	private List<UploadFile> listTask = new ArrayList<>();
	private Timer timer;
	private Timer timer1;
	/**
	 * Latest byte count from the progress callback, read by each timer tick; executeId1 names the
	 * entry those ticks update.
	 */
	public long currentSize1;
	public String executeId1;
	/**
	 * Byte count from the previous tick. It is set after upload() has run, so upload() always
	 * receives the value from one tick earlier.
	 */
	private long currentSizea;
	/**
	 * Recreated on every startTask; success reads phone, user id and token from it.
	 */
	private SharePref spf;

	@Override
	public void onCreate() {
		super.onCreate();
		// Needed so onEvent receives queue lists; onDestroy unregisters.
		EventBus.getDefault().register(this);
	}

	/**
	 * MAIN mode runs startTask on the main thread, the same thread handler1 uses for ticks and
	 * retries.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public  void onEvent(List<UploadOssBean> uploadOssBeen){
		this.uploadOssBeen=uploadOssBeen;
		startTask();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		canCel();
	}
	LoadingDialog netLoadingDailog;
	/**
	 * Stops the progress timer and any pending retry, cancels every pending OSS task and dismisses
	 * the dialog. After this, listTask is empty, so at most one task exists once uploadOss adds its
	 * own.
	 */
	public void canCel(){
		handler1.removeCallbacksAndMessages(null);
		cancelTask();
		if (listTask != null && listTask.size()>0){
			for (int i = 0; i <listTask.size() ; i++) {
				listTask.get(i).getTask().cancel();
			}
			listTask.clear();
		}
		if (netLoadingDailog != null) {
			netLoadingDailog.dismissDialog();
		}
	}
	public void startTask(){
			// Clears any running upload first, so an event restarts the queue instead of adding a
			// second upload.
			canCel();
	    spf=new SharePref(this);
		// i-- re-checks the same index after each remove, so adjacent finished entries are all
		// dropped.
		for (int i = 0; i <uploadOssBeen.size() ; i++) {
			if (uploadOssBeen.get(i).isUpload()){
				uploadOssBeen.remove(i);
				i--;
			}
		}
	    if (uploadOssBeen.size()>0){
			for (int i = 0; i <uploadOssBeen.size() ; i++) {

				// The first entry already marked "1" is resumed and ends the pass.
				if (uploadOssBeen.get(i).getZt().equals("1")){//正在上传
					uploadOss(uploadOssBeen.get(i).getPath(),uploadOssBeen.get(i).getTaskId(),uploadOssBeen.get(i).getExecute_id(),uploadOssBeen.get(i).getTaskType(),uploadOssBeen.get(i).getMd5Url());
					return;
				}
			}
			// Looks only at the head. A "2" is moved to the tail, and the first "0" met is marked
			// "1". Example: [2a, 0b, 0c] becomes [0b, 0c, 2a], then b turns "1" and is posted.
			// With a head of any other value nothing moves, and nothing starts. If every entry is
			// "2", the list ends in its original order.
			for (int i = 0; i <uploadOssBeen.size() ; i++) {
				if (uploadOssBeen.get(0).getZt().equals("2")){
					uploadOssBeen.add(uploadOssBeen.get(0));
					uploadOssBeen.remove(0);
				}else if (uploadOssBeen.get(0).getZt().equals("0")){
					uploadOssBeen.get(0).setZt("1");
					// This service subscribes to the same event type, so the post comes back
					// through onEvent and the next startTask uploads the "1" entry; other
					// subscribers get the updated list too.
					EventBus.getDefault().post(uploadOssBeen);
					return;
				}
			}
		}

	}
	private void uploadOss(final String url, final String taskId, final String execute_id, final String taskType, final String md5) {
		// Stops the earlier upload and the tick timer, so the progress fields below refer to this
		// upload only.
		canCel();
		String recordDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/evdenex/oss_record/";
		File recordDirFile = new File(recordDir);
		// 要保证这个recordDir的目录是真实存在并可写的
		if (!recordDirFile.exists()) {
			// The resumable upload keeps its checkpoint records here, which lets a retry with the
			// same key continue.
			recordDirFile.mkdirs();
		}
		if (!TextUtils.isEmpty(md5)){
			// The extension is the path's last four characters. For example, md5 "ab12" and path
			// ".../v.mp4" give "android_ab12.mp4". A path shorter than four characters makes
			// substring throw.
			final String video = "android_" + md5 + url.substring(url.length() - 4, url.length());
			ResumableUploadRequest resumableUpload = new ResumableUploadRequest("xxplz", "answer/" + video, url, recordDir);
			// On cancel the SDK drops the uploaded parts and the checkpoint record.
			resumableUpload.setDeleteUploadOnCancelling(true);
			resumableUpload.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
				@Override
				public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
					Log.e("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
					currentSize1 = currentSize;
					// timer is null only after canCel, so the first progress report of each upload
					// starts the ticks and fixes executeId1.
					if (timer==null) {
						executeId1= execute_id;
						startUI();
					}
				}
			});
			UploadFile uploadFile = new UploadFile();
			OSSAsyncTask<ResumableUploadResult> task = EvdenexApplication.getInstance().getOss1().asyncResumableUpload(resumableUpload, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
				@Override
				public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
					Log.d("dev-resumableUpload", "success!");
					// The public URL ends with the same key that was uploaded.
					success(taskId, execute_id, taskType, "http://img.app.example/answer/" + video);
				}
				@Override
				public void onFailure(final ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
					Log.e("dev-resumableUpload", "fail!");
					if (clientExcepion != null) {
						// 本地异常如网络异常等
						clientExcepion.printStackTrace();
					}
					if (serviceException != null) {
						// 服务异常
						Log.e(TAG + "ErrorCode", serviceException.getErrorCode());
						Log.e(TAG + "RequestId", serviceException.getRequestId());
						Log.e(TAG + "HostId", serviceException.getHostId());
						Log.e(TAG + "RawMessage", serviceException.getRawMessage());
					}
					// A cancellation, such as the one canCel causes when a newer upload starts, is
					// not retried. Any other failure re-runs startTask, which finds the entry
					// still "1" and resumes it under the same key.
					if (clientExcepion == null || !clientExcepion.isCanceledException()){
						// Retried on the main thread after a pause, like every other call of startTask.
						handler1.postDelayed(new Runnable() {
							@Override
							public void run() {
								startTask();
							}
						}, 5000);
					}
				}
			});
			uploadFile.setTask(task);
			// Kept so the next canCel can cancel this task.
			listTask.add(uploadFile);
		}else {
			// Without an md5 no task starts and no retry is scheduled, so the queue stays stopped
			// until the next event.
			Toast.makeText(getApplicationContext(),"文件丢失，请重新选取视频",Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sends execute id, phone, user id, token and URL using a request type picked by taskType:
	 * "monitor", "inspect" or anything else. Only a "success" reply advances the queue, through
	 * successData. A "fail" reply or an HTTP failure shows a tip, and any other reply does
	 * nothing, so the queue waits for the next event.
	 */
	private void success(final String taskId, final String execute_id, String taskType, String url) {
		KLog.e("upload-service-success:" + taskId + "/" + execute_id + "/" + taskType + "/" + url);
		if (taskType.equals("monitor")) {
			ParamsUpload paramsUpload = new ParamsUpload();
			paramsUpload.setExecute_id(execute_id);
			paramsUpload.setMoble(spf.getPhone());
			paramsUpload.setUser_id(spf.getUserId());
			paramsUpload.setToken(spf.getToken());
			paramsUpload.setUrl(url);
			// The request is bound to the last activity in the application's list, which must not
			// be empty here.
			XxHttpClient.obtain((Context) EvdenexApplication.getInstance().getActivitys().get(EvdenexApplication.getInstance().getActivitys().size() - 1), "正在加载...", paramsUpload, new TypeToken<ResultBean<String>>() {
			}.getType(), new XxHttpClient.HttpCallBack() {
				@Override
				public void onSuccess(String s, ResultBean<?> resultBean, int i) {
					String result = (String) resultBean.getData();
					Log.e("dev", "monitor视频上传结果:" + result);
					if ("success".equals(result)) {
						successData(taskId, execute_id);
					} else if ("fail".equals(result)) {
						PubUtils.popTipOrWarn(getApplicationContext(), "保存视频失败,请重新上传该视频！");
					}
				}

				@Override
				public void onFailure(HttpException e, String s, int i) {
					PubUtils.popTipOrWarn(getApplicationContext(), "保存视频失败,请重新上传该视频！");
				}
			}).send();
		} else if (taskType.equals("inspect")) {
			ParamsUploadB paramsUpload = new ParamsUploadB();
			paramsUpload.setExecute_id(execute_id);
			paramsUpload.setMoble(spf.getPhone());
			paramsUpload.setUser_id(spf.getUserId());
			paramsUpload.setToken(spf.getToken());
			paramsUpload.setUrl(url);
			XxHttpClient.obtain((Context) EvdenexApplication.getInstance().getActivitys().get(EvdenexApplication.getInstance().getActivitys().size() - 1), "正在加载...", paramsUpload, new TypeToken<ResultBean<String>>() {
			}.getType(), new XxHttpClient.HttpCallBack() {
				@Override
				public void onSuccess(String s, ResultBean<?> resultBean, int i) {
					String result = (String) resultBean.getData();
					Log.e("dev", "monitor视频上传结果:" + result);
					if ("success".equals(result)) {
						successData(taskId, execute_id);
					} else if ("fail".equals(result)) {
						PubUtils.popTipOrWarn(getApplicationContext(), "保存视频失败,请重新上传该视频！");
					}
				}

				@Override
				public void onFailure(HttpException e, String s, int i) {
					PubUtils.popTipOrWarn(getApplicationContext(), "保存视频失败,请重新上传该视频！");
				}
			}).send();
		} else {
			ParamsUploadA paramsUpload = new ParamsUploadA();
			paramsUpload.setExecute_id(execute_id);
			paramsUpload.setUrl(url);
			paramsUpload.setMoble(spf.getPhone());
			paramsUpload.setUser_id(spf.getUserId());
			paramsUpload.setToken(spf.getToken());
			XxHttpClient.obtain((Context) EvdenexApplication.getInstance().getActivitys().get(EvdenexApplication.getInstance().getActivitys().size() - 1), "正在加载...", paramsUpload, new TypeToken<ResultBean<String>>() {
			}.getType(), new XxHttpClient.HttpCallBack() {
				@Override
				public void onSuccess(String s, ResultBean<?> resultBean, int i) {
					String result = (String) resultBean.getData();
					KLog.e("other视频上传结果:" + result);
					if ("success".equals(result)) {
						successData(taskId, execute_id);
					} else if ("fail".equals(result)) {
						KLog.e("视频上传错误");
						PubUtils.popTipOrWarn(getApplicationContext(), "保存视频失败,请重新上传该视频！");
					}
				}

				@Override
				public void onFailure(HttpException e, String s, int i) {
					PubUtils.popTipOrWarn(getApplicationContext(), "保存视频失败,请重新上传该视频！");
				}
			}).send();
		}
	}
	/**
	 * Holds one upload's task handle so canCel can cancel it.
	 */
	class UploadFile {
		private OSSAsyncTask<?> task;
		public OSSAsyncTask<?> getTask() {
			return task;
		}
		public void setTask(OSSAsyncTask<?> task) {
			this.task = task;
		}
	}
	/**
	 * Created while the service is built on the main thread, so ticks and retries posted to it run
	 * there; only message 1 does anything.
	 */
	Handler handler1=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1){
				upload(new FileUtil().FormetFileSize(currentSize1),currentSize1,executeId1);
				// Set after upload() so that call sees the count from one tick earlier.
				currentSizea=currentSize1;
			}
		}
	};
	/**
	 * Rewrites the stored "list" as new copies. Other entries keep their size text, zt, upload
	 * flag and state, but lose currentSizes and Ms, since those are not copied.
	 */
	private void upload(String currentSizeText,long currentSize,String executeId){

			List<UploadOssBean> list=new ArrayList<>();
			List<UploadOssBean> list1= (List<UploadOssBean>) SPUtils.getObjectFromShare(getApplicationContext(),"list");
			for (int i = 0; i <list1.size() ; i++) {
				if (executeId.equals(list1.get(i).getExecute_id())){
					UploadOssBean uploadOssBean=new UploadOssBean();
					uploadOssBean.setPath(list1.get(i).getPath());
					uploadOssBean.setMd5Url(list1.get(i).getMd5Url());
					uploadOssBean.setTotalSize(list1.get(i).getTotalSize());
					uploadOssBean.setTaskId(list1.get(i).getTaskId());
					uploadOssBean.setExecute_id(list1.get(i).getExecute_id());
					uploadOssBean.setPostion(list1.get(i).getPostion());
					uploadOssBean.setName(list1.get(i).getName());
					uploadOssBean.setTaskType(list1.get(i).getTaskType());
					uploadOssBean.setUpload(false);
					uploadOssBean.setCurrentSize(currentSizeText);
					uploadOssBean.setCurrentSizes(currentSizea);
					// Speed is currentSize minus the stored currentSizes, which holds the count
					// from two ticks back. For example, ticks at 1,000,000, 1,300,000 and
					// 1,600,000 bytes store 0, 1,000,000 and 1,300,000, and the third tick's speed
					// is 1,600,000 - 1,000,000 = 600,000. There is no speed while the stored value
					// is null.
					if (list1.get(i).getCurrentSizes()!=null) {
						String m;
						m = new FileUtil().FormetFileSize1(currentSize - list1.get(i).getCurrentSizes()).substring(0, 1);
						// A negative difference is shown as "0.00k/s".
						if (m.equals("-")&&currentSizea==currentSizea){
							uploadOssBean.setMs("0.00k/s");
						}else {
							uploadOssBean.setMs(new FileUtil().FormetFileSize1(currentSize - list1.get(i).getCurrentSizes()));
						}
					}
					uploadOssBean.setState(list1.get(i).getState());
					// Reports a waiting entry as uploading once progress arrives.
					if (list1.get(i).getZt().equals("0")){
						uploadOssBean.setZt("1");
					}else {
						uploadOssBean.setZt(list1.get(i).getZt());
					}
					list.add(uploadOssBean);
				}else {
					UploadOssBean uploadOssBean=new UploadOssBean();
					uploadOssBean.setPath(list1.get(i).getPath());
					uploadOssBean.setMd5Url(list1.get(i).getMd5Url());
					uploadOssBean.setTotalSize(list1.get(i).getTotalSize());
					uploadOssBean.setTaskId(list1.get(i).getTaskId());
					uploadOssBean.setExecute_id(list1.get(i).getExecute_id());
					uploadOssBean.setPostion(list1.get(i).getPostion());
					uploadOssBean.setName(list1.get(i).getName());
					uploadOssBean.setTaskType(list1.get(i).getTaskType());
					uploadOssBean.setCurrentSize(list1.get(i).getCurrentSize());
					uploadOssBean.setZt(list1.get(i).getZt());
					uploadOssBean.setUpload(list1.get(i).isUpload());
					uploadOssBean.setState(list1.get(i).getState());
					list.add(uploadOssBean);
				}
			}
			SPUtils.setObjectToShare(getApplicationContext(),list,"list");
	}
	/**
	 * Marks the entry with executeId done in the stored list (upload true, state "2", zt "3") and
	 * copies the others. It then makes that list the queue and calls startTask, which drops the
	 * done entry and starts the next one.
	 */
	private void successData(String taskId,String executeId){
		List<UploadOssBean> list=new ArrayList<>();
		List<UploadOssBean> list1= (List<UploadOssBean>) SPUtils.getObjectFromShare(getApplicationContext(),"list");
		for (int i = 0; i <list1.size() ; i++) {
			if (executeId.equals(list1.get(i).getExecute_id())){
				UploadOssBean uploadOssBean=new UploadOssBean();
				uploadOssBean.setPath(list1.get(i).getPath());
				uploadOssBean.setMd5Url(list1.get(i).getMd5Url());
				uploadOssBean.setTotalSize(list1.get(i).getTotalSize());
				uploadOssBean.setTaskId(list1.get(i).getTaskId());
				uploadOssBean.setExecute_id(list1.get(i).getExecute_id());
				uploadOssBean.setPostion(list1.get(i).getPostion());
				uploadOssBean.setName(list1.get(i).getName());
				uploadOssBean.setCurrentSize(list1.get(i).getCurrentSize());
				uploadOssBean.setTaskType(list1.get(i).getTaskType());
				uploadOssBean.setUpload(true);
				uploadOssBean.setState("2");
				uploadOssBean.setZt("3");
				list.add(uploadOssBean);
			}else {
				UploadOssBean uploadOssBean=new UploadOssBean();
				uploadOssBean.setPath(list1.get(i).getPath());
				uploadOssBean.setMd5Url(list1.get(i).getMd5Url());
				uploadOssBean.setTotalSize(list1.get(i).getTotalSize());
				uploadOssBean.setTaskId(list1.get(i).getTaskId());
				uploadOssBean.setExecute_id(list1.get(i).getExecute_id());
				uploadOssBean.setPostion(list1.get(i).getPostion());
				uploadOssBean.setName(list1.get(i).getName());
				uploadOssBean.setUpload(list1.get(i).isUpload());
				uploadOssBean.setState(list1.get(i).getState());
				uploadOssBean.setTaskType(list1.get(i).getTaskType());
				uploadOssBean.setZt(list1.get(i).getZt());
				uploadOssBean.setCurrentSize(list1.get(i).getCurrentSize());
				list.add(uploadOssBean);
			}
		}
		SPUtils.setObjectToShare(getApplicationContext(),list,"list");
		if (uploadOssBeen!=null&&uploadOssBeen.size()>0) {
			uploadOssBeen.get(0).setUpload(true);
		}
		// Starts at index 1, so the head stays. startTask then drops every entry whose upload flag
		// is set, including the one just marked.
		for (int i1 = 1; i1 < list.size(); i1++) {
			if (list.get(i1).getZt().equals("3")) {// 已上传完成
				list.remove(i1);
			}
		}
		uploadOssBeen = list;
		startTask();
	}

	/**
	 * Ticks every second after a one-second delay. The TimerTask runs on the Timer's thread, so it
	 * only posts message 1, and handler1 does the work on the main thread.
	 */
	private void startUI() {
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				handler1.sendEmptyMessage(1);
			}
		};
		timer = new Timer();
		timer.schedule(task, 1000, 1000);
	}
	/**
	 * Nulls both timers, so the next progress report starts a fresh timer.
	 */
	public void cancelTask() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			Log.d("上传处理事件：","关闭了定时器");
		}
		if (timer1 != null) {
			timer1.cancel();
			timer1 = null;
		}
	}
}
