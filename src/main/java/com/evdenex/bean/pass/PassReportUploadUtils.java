/*
 * Shows a modal progress dialog while every locally stored photo of one execution is uploaded to
 * an OSS bucket, then reports success, failure or cancel through UploadResult. The constructor
 * inflates the dialog and, once the layout is measured, calls uploadOss. uploadOss builds one
 * UploadFile per row that has a path, starts a one-second Timer and issues one asynchronous put
 * per file. The OSS callbacks only write byte counts and upload flags into the shared uploadFiles
 * list; each timer tick posts message 1 to the Handler, which sums those counts, redraws the bar
 * and, once every flag is set, reports success. The Handler's success path, the cancel button and
 * the failure callback each act only while timer is non-null and set it to null first, so only the
 * first of them reports. Two static uploadData overloads then send the comma-joined image URLs of
 * the execution to the server and clear the local rows when it accepts them.
 */
package com.evdenex.bean.pass;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.constant.Constants;
import com.evdenex.data.ReportLocatDataUtils;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsReportTaskUpload;
import com.evdenex.task.report.bean.ReportDataBean;
import com.evdenex.task.report.bean.ReportUploadResultBean;
import com.evdenex.util.HelpUtil;
import com.evdenex.util.ImageUtils;
import com.evdenex.util.PubUtils;

import java.io.File;
import java.math.BigDecimal;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class PassReportUploadUtils {
	private String TAG = "uploadOSS";
	// Holds only rows with a non-empty path; the index of each entry is the listPos that its OSS
	// callbacks capture, so entries must never be removed or reordered while uploads run.
	private List<UploadFile> uploadFiles = new ArrayList<UploadFile>();
	// Sum of the file lengths in bytes, used as the denominator of every progress figure.
	private int totalSize = 0;
	private String execute_id;
	// Set by the cancel button; after that, progress callbacks stop writing counts and failure
	// callbacks stop reporting.
	private boolean isCancel = false;
	private Context context;
	// Self reference so the anonymous listeners can hand the outer instance to UploadResult.
	private PassReportUploadUtils reportUploadUtils;
	private UploadResult uploadResult;
	private RelativeLayout progress_layout;
	private TextView progress_text;
	private SeekBar progress_bar;
	private RelativeLayout progress_info_layout;
	private TextView progress_info;
	private TextView progress_net;
	private Button upload_cancel;
	// Measured width of the seek bar in pixels; stays 0 until the post in the constructor runs.
	private int pb_width = 0;
	// Measured size of the floating percentage label, used both for its own layout params and to
	// inset the bar.
	private int pl_width;
	private int pl_height;
	private Dialog dialog;
	// Created without a Looper argument, so it runs on the thread that built this object; message
	// 1 from startUI's timer is the only one it handles.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Log.d("上传处理事件：", "Handler处理进度条");
				// Totals are rebuilt from scratch on every tick. netSize sums each file's previous
				// callback count, so upLoadedSize - netSize is what arrived between each file's
				// last two progress callbacks, shown as the rate.
				int upLoadedSize = 0;
				int netSize = 0;
				for (UploadFile uploadFile : uploadFiles) {
					upLoadedSize += uploadFile.getByteCount();
					netSize += uploadFile.getLastByteCount();
				}
				Double f = 0.0;
				Log.d("进度条数值:", upLoadedSize+" / "+totalSize+" = "+HelpUtil.accuracy(upLoadedSize, totalSize, 1));
				// While bytes remain, the text shows the one-decimal value and the bar its floor,
				// so 37.5 shows as "37.5%" with the bar at 37.
				if (totalSize > upLoadedSize) {
					f = string2Double(HelpUtil.accuracy(
							upLoadedSize, totalSize, 1));
					if(f!=100){
						progress_text.setText(f + "%");
					}else{
						progress_text.setText("100%");
					}
					progress_bar.setProgress((int) Math.floor(f));
				} else {
					f = string2Double(HelpUtil.accuracy(
							upLoadedSize, totalSize, 1));
					progress_text.setText("100%");
					progress_bar.setProgress(100);
				}
				progress_info
						.setText(getFormatSize(upLoadedSize) + "/"
								+ (getFormatSize(totalSize)));
				progress_net.setText(getFormatSize(upLoadedSize - netSize)
						+ "/S");
				
				// Slides the percentage label along the track in step with f.
				LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(
						pl_width, pl_height);
				// The multiply runs in floating point before truncation, so with a track of 680 px
				// the label at 45% is offset 680*45/100 = 306 px.
				rp.setMargins((int) ((pb_width - pl_width) * f / 100), 0, 0, 0);
				progress_layout.setLayoutParams(rp);

				// Completion depends on each bean's upload_flag, which is set only in onSuccess,
				// not on the byte counts; a file whose bytes are all sent keeps the dialog open
				// until its put completes.
				Boolean uploaded = true;
				// 判断是否全部上传成功
				for (UploadFile uploadFile : uploadFiles) {
					uploaded = uploaded
							&& uploadFile.getReportDataBean().isUpload_flag();
				}
				if (uploaded) {
					progress_text.setText("100%");
					progress_bar.setProgress(100);

					LinearLayout.LayoutParams rp2 = new LinearLayout.LayoutParams(
							pl_width, pl_height);
					rp2.setMargins(pb_width - pl_width,
							0, 0, 0);
					progress_layout.setLayoutParams(rp2);
					
					Log.d("上传处理事件：", "通知Handler上传成功了");
					
					// A message already queued when the timer stopped can still arrive; the null
					// check keeps OnSuccess from firing a second time.
					if (timer != null) {
						timer.cancel();
						timer = null;
						Log.d("上传处理事件：", "关闭了定时器");
						uploadResult.OnSuccess(reportUploadUtils);
					}
				}
			}
		}
	};
	private Timer timer;

	// Shows the dialog at once; the upload itself starts later, from the post below, and results
	// arrive only through uploadResult.
	public PassReportUploadUtils(Context context, String execute_id,
			UploadResult uploadResult) {
		this.context = context;
		this.execute_id = execute_id;
		this.uploadResult = uploadResult;
		reportUploadUtils = this;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.upload_report_oss_dialog, null);
		progress_layout = (RelativeLayout) view
				.findViewById(R.id.progress_layout);
		progress_text = (TextView) view.findViewById(R.id.progress_text);
		progress_bar = (SeekBar) view.findViewById(R.id.progress_bar);
		progress_info_layout = (RelativeLayout) view
				.findViewById(R.id.progress_info_layout);
		progress_info = (TextView) view.findViewById(R.id.progress_info);
		progress_net = (TextView) view.findViewById(R.id.progress_net);
		final TextView dialog_info = (TextView) view.findViewById(R.id.dialog_info);
		// Posted so it runs after the first layout pass; before that, getWidth and getHeight
		// return 0.
		progress_layout.post(new Runnable() {
			@Override
			public void run() {
				pl_width = progress_layout.getWidth();
				pl_height = progress_layout.getHeight();

				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, progress_bar.getHeight());// 创建布局参数
				// The bar, the info row and the text are each inset by half the label width on
				// both sides.
				lp1.setMargins(pl_width/2, 10, pl_width/2, 0);// 设置边距
				progress_bar.setLayoutParams(lp1);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						progress_info_layout.getHeight());// 创建布局参数
				lp2.setMargins(pl_width/2, 10, pl_width/2, 0);// 设置边距
				progress_info_layout.setLayoutParams(lp2);
				LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);// 创建布局参数
				lp3.setMargins(pl_width/2, 0, pl_width/2, 0);// 设置边距
				dialog_info.setLayoutParams(lp3);

				// uploadOss is started here rather than in the constructor so that pb_width,
				// pl_width and pl_height are already set when the Handler first uses them.
				pb_width = progress_bar.getWidth();
				uploadOss();
			}
		});
		upload_cancel = (Button) view.findViewById(R.id.upload_cancel);
		upload_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before any task is cancelled so that late progress callbacks are ignored.
				isCancel = true;
				// 取消所有未完成的上传任务
				if (timer != null) {
					timer.cancel();
					timer = null;
					int j = 0;
					boolean uploaded = true;
					for (UploadFile uploadFile : uploadFiles) {
						// Only tasks that have not reported all their bytes are cancelled.
						if (uploadFile.getByteCount() < uploadFile
								.getTotalSize()) {
							uploadFile.getTask().cancel();
							Log.d("取消上传事件：", j + "");
						}
						uploaded = uploaded && uploadFile.getReportDataBean().isUpload_flag();
						j++;
					}
					// If every file was already flagged as uploaded, the press is reported as a
					// success, not a cancel.
					if(!uploaded){
						uploadResult.OnCancel(reportUploadUtils);
					}else{
						uploadResult.OnSuccess(reportUploadUtils);
					}
				}
			}
		});
		// Outside touches and the Back key are both ignored, so the dialog leaves the screen only
		// through close() or the no-rows branch of uploadOss.
		dialog = new Dialog(context, R.style.call_dialog);// 创建Dialog并设置样式主题
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		Window win = dialog.getWindow();
		win.setGravity(Gravity.CENTER);
		win.setWindowAnimations(R.style.dialog_anim);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// 监听到返回按钮点击事件
					return true;
				}
				return false;
			}
		});
		dialog.show();
	}

	// Dismisses the dialog only; the timer and any running tasks are not touched.
	public void close(){
		dialog.dismiss();
	}

	// Reads the rows of this execution, builds the upload list and total, and starts one put per
	// file. startUI runs before the list is built, so the timer is already ticking while the files
	// are read.
	private void uploadOss() {
		try {
			// 本地数据库获取该任务的数据
			List<ReportDataBean> reportDataBeans = ReportLocatDataUtils
					.findAllReportDataBeanUtil(
							context,
							Selector.from(ReportDataBean.class).where(
									"execute_id", "=", execute_id));

			// With no rows, a toast is shown and the dialog closed; no UploadResult method is
			// called on this path.
			if ((reportDataBeans != null)&&(reportDataBeans.size() > 0)) {
				startUI();
				int len = reportDataBeans.size();
				for (int i = 0;i<len;i++) {
					ReportDataBean reportDataBean = reportDataBeans.get(i);
					// Rows without a path are skipped and add nothing to totalSize.
					if (!TextUtils.isEmpty(reportDataBean.getPath())) {
						UploadFile uploadFile = new UploadFile(reportDataBean);
						uploadFiles.add(uploadFile);
						totalSize += uploadFile.getTotalSize();
					}
				}
				Log.d("上传处理事件：", "开始上传了");
				// 启动上传进度条
				if (uploadFiles.size() != 0) {
					progress_text.setText("0%");
					progress_bar.setProgress(0);
					// 开始上传
					for (int i = 0; i < uploadFiles.size(); i++) {
						UploadFile uploadFile = uploadFiles.get(i);
						Log.d("上传处理事件：",
								"开始上传图片" + uploadFile.getReportDataBean().getPath());
						// A SocketException for one file is logged and the loop moves on to the
						// rest.
						try {
							// Passes the list index i as listPos, because the callbacks write to
							// uploadFiles.get(listPos); position is what identifies the database
							// row.
							asyncUpload(uploadFile, uploadFiles.get(i)
									.getReportDataBean().getPosition(), i);
						} catch(SocketException e){
							Log.d("通讯异常Start", "=====================================");
							e.printStackTrace();
							Log.d("通讯异常End", "=====================================");
						}
					}
					progress_info.setText("0.00M/"
							+ (getFormatSize((double) totalSize)));
					progress_net.setText("0K/S");

				} else {
					progress_text.setText("100%");
					progress_bar.setProgress(100);
					progress_info.setText("0.00M"
							+ "/" + (getFormatSize((double) totalSize)));
					progress_net.setText("0K/S");
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					uploadResult.OnSuccess(this);
				}
			} else {
				Toast.makeText(context, "本地图片获取失败", 0).show();
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Per-file upload state: byteCount is the latest reported size, lastByteCount the one before
	// it, totalSize the file length, and md5Value the Base64 content digest sent as Content-MD5.
	class UploadFile {
	    private ReportDataBean reportDataBean;
	    private int totalSize;
	    private int byteCount;
	    private OSSAsyncTask<?> task;
	    private int lastByteCount;
		private String md5Value;
	    public String getMd5Value() {
			return md5Value;
		}

		public void setMd5Value(String md5Value) {
			this.md5Value = md5Value;
		}

		public OSSAsyncTask<?> getTask() {
			return task;
		}

		public void setTask(OSSAsyncTask<?> task) {
			this.task = task;
		}

		public ReportDataBean getReportDataBean() {
			return reportDataBean;
		}

		public void setReportDataBean(ReportDataBean reportDataBean) {
			this.reportDataBean = reportDataBean;
		}

		public int getTotalSize() {
			return totalSize;
		}

		public void setTotalSize(int totalSize) {
			this.totalSize = totalSize;
		}

		public int getByteCount() {
			return byteCount;
		}

		public void setByteCount(int byteCount) {
			this.byteCount = byteCount;
		}

		public int getLastByteCount() {
			return lastByteCount;
		}

		public void setLastByteCount(int lastByteCount) {
			this.lastByteCount = lastByteCount;
		}

		public UploadFile(ReportDataBean reportDataBean) {
	        // 生成UploadFile==================================================
			try{
		        setReportDataBean(reportDataBean);
		        // With an empty filename, totalSize stays 0 and md5Value stays null, yet the file
		        // is still added to the list.
		        if (!TextUtils.isEmpty(reportDataBean.getFilename())) {
		        	File file = new File(Constants.Dir1, reportDataBean.getFilename());
		        	// The long length is cast to int, so files above Integer.MAX_VALUE bytes wrap.
		        	setTotalSize((int) file.length());// 总文件大小
					// md5Value is left null if the encoded digest is empty.
					if(!TextUtils.isEmpty(BinaryUtil.toBase64String(BinaryUtil.calculateMd5(ImageUtils.getBytes(file))))){
						setMd5Value(BinaryUtil.toBase64String(BinaryUtil.calculateMd5(ImageUtils.getBytes(file))));
					}
		        	setByteCount(0);// 已上传文件大小
		        	setLastByteCount(0);
		        }	
			}catch(Exception e){
	        	e.printStackTrace();
	        }
	    }
	}

	// The object key is "answer/" plus the filename. The local path is built by plain string
	// concatenation, so Constants.Dir1 must end with a separator, unlike the File(Dir1, name) form
	// used in UploadFile.
	public void asyncUpload(UploadFile uploadFile, String position, int listPos) throws SocketException{
	    try{
			PutObjectRequest put = new PutObjectRequest("xxplz", "answer/"
					+ uploadFile.getReportDataBean().getFilename(), Constants.Dir1 + uploadFile.getReportDataBean().getFilename());
			// 文件元信息的设置是可选的
			ObjectMetadata metadata = new ObjectMetadata();
			metadata.setContentType("image/jpeg");
			// With Content-MD5 set, the storage service rejects a body whose digest does not
			// match.
			metadata.setContentMD5(uploadFile.getMd5Value());
			put.setMetadata(metadata);
	
			put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
				@Override
				public void onProgress(PutObjectRequest request,
						long currentSize, long totalSize) {
					Log.d("PutObject", "currentSize: " + currentSize
							+ " totalSize: " + totalSize);
					// After cancel, counts are frozen, so the Handler no longer sees movement.
					if(isCancel){
						return;
					}
					Log.d(TAG, "[onProgress] - current upload "
							+ request.getObjectKey() + " bytes: " + currentSize
							+ " in total: " + totalSize);
					// 设置上一次上传的记录
					uploadFiles.get(listPos).setLastByteCount(
							uploadFiles.get(listPos).getByteCount());
					// 设置上传的记录
					uploadFiles.get(listPos).setByteCount((int) currentSize);

				}
			});
			// The task handle is stored so the cancel button can stop this put.
			uploadFiles.get(listPos).setTask(EvdenexApplication
										.getInstance()
										.getOss()
										.asyncPutObject(
												put,
												new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
		
													@Override
													public void onSuccess(
															PutObjectRequest request,
															PutObjectResult result) {
														// Counts are raised to the full size so the bar can
														// reach the end. The row is found by execute_id and
														// position and flagged in the database, then flagged
														// in memory, which is what the Handler checks.
														final String positionValue = position;
														Log.d(TAG,"[onSuccess] - "+request.getObjectKey()+ " upload success!");
														// 成功上传一张，把上传记录都记录成一样，方便进度上传
														uploadFiles.get(listPos).setLastByteCount(uploadFiles.get(listPos).getByteCount());
														uploadFiles.get(listPos).setByteCount(uploadFiles.get(listPos).getTotalSize());
														
														ReportDataBean reportDataBean = ReportLocatDataUtils.findReportDataBeanUtil(
																						context,
																						Selector.from(ReportDataBean.class).where("execute_id", "=", execute_id)
																								.and("position", "=",positionValue));// 本地数据库获取点位数据
		
														// The database flag is written before the in-memory
														// one, so once the Handler sees a file as done, its
														// row is already persisted.
														reportDataBean.setUpload_flag(true);
		
														ReportLocatDataUtils
																.updateReportDataBeanUtil(
																		context,
																		reportDataBean,
																		"upload_flag");
		
														// 设置上传标识
														uploadFiles.get(listPos)
																.getReportDataBean()
																.setUpload_flag(
																		true);
		
													}
		
													// One failed file ends the whole run as a failure,
													// while the other puts keep going.
													@Override
													public void onFailure(
															PutObjectRequest request,
															ClientException clientExcepion,
															ServiceException serviceException) {
														// 请求异常
														Log.d("通讯异常Start",
																"=====================================");
														if (clientExcepion != null) {
															// 本地异常如网络异常等
															clientExcepion
																	.printStackTrace();
														}
														if (serviceException != null) {
															// 服务异常
															Log.e(TAG
																	+ "ErrorCode",
																	serviceException
																			.getErrorCode());
															Log.e(TAG
																	+ "RequestId",
																	serviceException
																			.getRequestId());
															Log.e(TAG
																	+ "HostId",
																	serviceException
																			.getHostId());
															Log.e(TAG
																	+ "RawMessage",
																	serviceException
																			.getRawMessage());
														}
		
														// Posted to the Handler so that stopping the timer
														// and reporting happen on the same thread as the
														// ticks; the cancel and null checks keep a cancelled
														// run, or a second failure, from reporting again.
														handler.post(new Runnable() {
															@Override
															public void run() {
																if (!isCancel && timer != null) {
																	timer.cancel();
																	timer = null;
																	Log.d("上传处理事件：", "关闭了定时器");
																	uploadResult.OnFailure(reportUploadUtils);
																}
															}
														});
		
														Log.d("通讯异常End",
																"=====================================");
													}
												}));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	// Steps by 1024 into B, K, M, G and T. For example, 512 gives "512.0B", 1536 gives "1K"
	// because the K branch keeps only intValue, and 1572864 gives "1.50M".
	public static String getFormatSize(double size) {
        double kiloByte = size/1024;
        if(kiloByte < 1) {
            return size + "B";
        }

        double megaByte = kiloByte/1024;
        if(megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).intValue()
                    + "K";
        }

        double gigaByte = megaByte/1024;
        if(gigaByte < 1) {
            BigDecimal result2  = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }

        double teraBytes = gigaByte/1024;
        if(teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
        }
        // In the T branch, the BigDecimal is built straight from the double, not from its string
        // form as in the other branches.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
    }
	
	// Rounds the parsed value to one decimal through DecimalFormat, so "37.46" becomes 37.5. A
	// non-numeric string throws NumberFormatException.
	private Double string2Double(String string) {
		DecimalFormat df = new DecimalFormat("######0.0");
		double d = Double.parseDouble(string);
		return Double.parseDouble(df.format(d));
	}

	// TimerTask runs on the Timer's own thread, so it only sends a message and leaves the views to
	// the Handler; the first tick comes after one second, then one each second.
	private void startUI() {
		TimerTask task = new TimerTask() {
			public void run() {
				Log.d("上传处理事件：", "handler.sendEmptyMessage(1)");
				handler.sendEmptyMessage(1);
			}
		};

		timer = new Timer();
		int period = 1000;// 1秒后开始，每隔period(毫秒)执行一次
		timer.schedule(task, period, period);
		Log.d("上传处理事件：", "开启定时任务");
	}
	
	// 回调函数
		public interface UploadResult {
			/**
			 * 上传成功回调函数
			 */
			public void OnSuccess(PassReportUploadUtils uploadUtils);
			/**
			 * 上传失败回调函数
			 */
			public void OnFailure(PassReportUploadUtils uploadUtils);
			/**
			 * 上传取消回调函数
			 */
			public void OnCancel(PassReportUploadUtils uploadUtils);
		}
		
		/**
		 * 任务数据上传回调事件
		 * 
		 */
		public static interface UploadResultString {
			/**
			 * 上传成功回调
			 */
			public void onSuccessUpload();
			/**
			 * 服务器返回其他结果回调
			 */
			public void onSuccessOther();
			/**
			 * 上传失败回调
			 */
			public void onFailure();
		}
		
		// Reads every row of the execution, including rows without a path, and joins their image
		// URLs with commas. It then posts them with the user fields through XxHttpClient and maps
		// the result string to a callback.
		public static void uploadData(final Context context,final String execute_id, String user_id,
				String token, String moble, final UploadResultString uploadResult){
			List<ReportDataBean> reportDataBeans = ReportLocatDataUtils
					.findAllReportDataBeanUtil(context,Selector.from(ReportDataBean.class).where("execute_id", "=", execute_id));
			String answer = "";
			for (ReportDataBean reportDataBean : reportDataBeans) {
				answer = answer + "http://img.cdn.example/answer/"+reportDataBean.getFilename()+",";
			}
			{
				ParamsReportTaskUpload params = new ParamsReportTaskUpload();
				params.setUser_id(user_id);
				params.setExecute_id(execute_id);
				params.setToken(token);
				params.setMoble(moble);
				// Drops the trailing comma. With no rows, answer is empty and is sent as is.
				params.setAnswer(answer.length() > 0 ? answer.substring(0, answer.length()-1) : answer);
				
				XxHttpClient
						.obtain(context, "上传中...",
								params,
								new TypeToken<ResultBean<ReportUploadResultBean>>() {
								}.getType(),
								new XxHttpClient.HttpCallBack() {

									@Override
									public void onSuccess(String json,
											ResultBean<?> resultBean, int errorNo) {
										// 成功回调，处理泛型为ReportUploadResultBean的返回数据
										ReportUploadResultBean reportUploadResultBean = (ReportUploadResultBean) resultBean
												.getData();
										// Only "true" deletes the local rows; "error_input",
										// "false" and "upload_error" show a message and call
										// onSuccessOther. Any other value calls no callback.
										if ("true".equals(reportUploadResultBean.getResult())) {
											PubUtils.popTipOrWarn(context, "您的任务上传成功，请耐心等待审核。");
											ReportLocatDataUtils
												.deleteAllUtil(context, Selector.from(ReportDataBean.class).where("execute_id", "=", execute_id));
											uploadResult.onSuccessUpload();
										} else if ("error_input".equals(reportUploadResultBean.getResult())){
											PubUtils.popTipOrWarn(context, "无答案数据");
											uploadResult.onSuccessOther();
										} else if ("false".equals(reportUploadResultBean.getResult())){
											PubUtils.popTipOrWarn(context, "您的网络不太好导致上传失败，请再次上传。");
											uploadResult.onSuccessOther();
										} else if ("upload_error".equals(reportUploadResultBean.getResult())){
											PubUtils.popTipOrWarn(context, "图片不存在");
											uploadResult.onSuccessOther();
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg, int errorNo) {
										// Transport failures always call onFailure, and the local
										// rows are kept.
										PubUtils.popTipOrWarn(context, "任务上传发生未知错误，请稍后再试");
										uploadResult.onFailure();
									}

								}).send();

			}
		}
		
		// Same flow as the overload above, but it uses PassTaskUplod with the execution id as task
		// id and adds lat and lng, and the server returns a plain string.
		public static void uploadData(final Context context,final String execute_id, String user_id,
				String token, String moble,String lat,String lng,final UploadResultString uploadResult){
			List<ReportDataBean> reportDataBeans = ReportLocatDataUtils
					.findAllReportDataBeanUtil(context,Selector.from(ReportDataBean.class).where("execute_id", "=", execute_id));
			String answer = "";
			for (ReportDataBean reportDataBean : reportDataBeans) {
				answer = answer + "http://img.cdn.example/answer/"+reportDataBean.getFilename()+",";
			}
			{
				PassTaskUplod params = new PassTaskUplod();
				params.setUser_id(user_id);
				params.setTask_id(execute_id);
				params.setToken(token);
				params.setMoble(moble);
				// Same trailing-comma trim; an empty row list sends an empty string here as well.
				params.setImgs(answer.length() > 0 ? answer.substring(0, answer.length()-1) : answer);
				params.setLat(lat);
				params.setLng(lng);
				
				XxHttpClient
						.obtain(context, "上传中...",
								params,
								new TypeToken<ResultBean<String>>() {
								}.getType(),
								new XxHttpClient.HttpCallBack() {

									@Override
									public void onSuccess(String json,
											ResultBean<?> resultBean, int errorNo) {
										// 成功回调，处理泛型为String的返回数据
										String reportUploadResultBean = (String) resultBean
												.getData();
										// Only "success" deletes the local rows and calls
										// onSuccessUpload. "error_input", "fail", "upload_error"
										// and "exist" each show a message and call onSuccessOther;
										// an unmatched value calls no callback.
										if ("success".equals(reportUploadResultBean.toString())) {
											PubUtils.popTipOrWarn(context, "您的任务上传成功，请耐心等待审核。");
											ReportLocatDataUtils
												.deleteAllUtil(context, Selector.from(ReportDataBean.class).where("execute_id", "=", execute_id));
											uploadResult.onSuccessUpload();
										} else if ("error_input".equals(reportUploadResultBean.toString())){
											PubUtils.popTipOrWarn(context, "无答案数据");
											uploadResult.onSuccessOther();
										} else if ("fail".equals(reportUploadResultBean.toString())){
											PubUtils.popTipOrWarn(context, "您的网络不太好导致上传失败，请再次上传。");
											uploadResult.onSuccessOther();
										} else if ("upload_error".equals(reportUploadResultBean.toString())){
											PubUtils.popTipOrWarn(context, "图片不存在");
											uploadResult.onSuccessOther();
										} else if ("exist".equals(reportUploadResultBean.toString())){
											PubUtils.popTipOrWarn(context, "该任务已被他人抢先完成，无法提交");
											uploadResult.onSuccessOther();
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg, int errorNo) {
										// As in the other overload, a transport failure leaves the
										// local rows in place for a retry.
										PubUtils.popTipOrWarn(context, "任务上传发生未知错误，请稍后再试");
										uploadResult.onFailure();
									}

								}).send();

			}
		}
}
