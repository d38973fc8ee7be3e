/*
 * Shows a modal progress dialog that uploads a task's saved photo, video and vin images to OSS and
 * reports the outcome through UploadResult. The constructor inflates the views and, after the
 * first layout pass, runs one of two collection routines. Each routine reads TaskSaveDataBean
 * rows, wraps every file to send in an UploadFile and starts one asynchronous put per file. SDK
 * callbacks write byte counts and upload flags into the shared uploadFiles list, while a
 * one-second Timer posts to a Handler that sums those counts, redraws the bar and the floating
 * label, and reports OnSuccess when nothing remains. The timer field doubles as the "still
 * running" marker: the success, failure and cancel paths clear it, and a later path that finds it
 * null reports nothing.
 */
package com.evdenex.view.dialog;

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

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lidroid.xutils.db.sqlite.Selector;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.bean.database.TaskSaveDataBean;
import com.evdenex.constant.Constants;
import com.evdenex.data.TaskDataUtils;
import com.evdenex.util.HelpUtil;
import com.evdenex.util.PubUtils;
import com.evdenex.zsx.utils.KLog;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * HandlerLeak is suppressed for the anonymous Handler field below.
 */
@SuppressLint({"SimpleDateFormat","HandlerLeak"})
public class UploadOSSDialog {
    private Context context;
    private Dialog dialog;
    private String task_id;
    private String TAG = "uploadOSS";

    private RelativeLayout progress_layout;
    private TextView progress_text;
    private SeekBar progress_bar;
    private RelativeLayout progress_info_layout;
    private TextView progress_info;
    private TextView progress_net;
    private Button upload_cancel;

    // Self reference so the anonymous listener, callback and Handler classes can pass this dialog
    // to UploadResult, where plain this would mean the inner object.
    private UploadOSSDialog uploadOSSDialog;
    // Upload queue. A file's index here is the listPos its SDK callbacks use to find it again, so
    // entries are only appended before the puts start and are never removed.
    private List<UploadFile> uploadFiles = new ArrayList<>();
    // Sum in bytes of the queued non-vin file sizes. Vin images are left out, so the percentage
    // covers photos and videos only, and vin images are tracked separately as pending.
    private int totalSize = 0;

    private UploadResult uploadResult;
    // Set by the cancel button. Once true, progress callbacks stop updating counts and failures
    // are no longer reported.
    private boolean isCancel = false;

    // Measured size of the floating percentage label (progress_layout), read after the first
    // layout pass.
    private int pl_width;
    private int pl_height;
    // Width of the bar, 0 until the posted runnable measures it. The Handler uses it together with
    // pl_width to place the label.
    private int pb_width = 0;

    // Non-null only while uploads run: startUI creates it, and each outcome path reached after
    // startUI cancels it and sets it to null. The callbacks below test it so that only one of them
    // reports.
    private Timer timer;

    // isNow selects uploadOssForNow (vin, photo and video rows, including rows already flagged) or
    // uploadOssForApple (unflagged photo and video rows, with file checks). The dialog shows
    // itself at the end, and the upload starts later from the posted runnable.
    public UploadOSSDialog(Context context, String task_id,Boolean isNow, UploadResult uploadResult) {

        this.context = context;
        this.task_id = task_id;
        this.uploadResult = uploadResult;
        uploadOSSDialog = this;
        View contentView = LayoutInflater.from(context).inflate(R.layout.upload_oss_dialog, null);

        progress_layout = (RelativeLayout) contentView.findViewById(R.id.progress_layout);
        progress_text = (TextView) contentView.findViewById(R.id.progress_text);
        progress_bar = (SeekBar) contentView.findViewById(R.id.progress_bar);

        progress_info_layout = (RelativeLayout) contentView.findViewById(R.id.progress_info_layout);
        progress_info = (TextView) contentView.findViewById(R.id.progress_info);
        progress_net = (TextView) contentView.findViewById(R.id.progress_net);
        final TextView dialog_info = (TextView) contentView.findViewById(R.id.dialog_info);

        // Posted so it runs after the first layout pass, when getWidth and getHeight return real
        // sizes instead of 0. Starting the upload here also ensures the timer and Handler never
        // run before pb_width and pl_width are set.
        progress_layout.post(new Runnable() {
            @Override
            public void run() {
                pl_width = progress_layout.getWidth();
                pl_height = progress_layout.getHeight();
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, progress_bar.getHeight());
                // Insets the bar, the size text row and the info text by half the label width on
                // each side. With pl_width 100, each side gets a 50 px margin.
                param.setMargins((pl_width / 2), 10, (pl_width / 2), 0);
                progress_bar.setLayoutParams(param);
                param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, progress_info_layout.getHeight());
                param.setMargins((pl_width / 2), 10, (pl_width / 2), 0);
                progress_info_layout.setLayoutParams(param);

                LinearLayout.LayoutParams paramInfo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramInfo.setMargins((pl_width / 2), 0, (pl_width / 2), 0);
                dialog_info.setLayoutParams(paramInfo);

                // Read here, in the same pass that set the new margins.
                pb_width = progress_bar.getWidth();

                if (isNow){
                    uploadOssForNow();
                } else {
                    uploadOssForApple();
                }
            }
        });

        upload_cancel = (Button) contentView.findViewById(R.id.upload_cancel);
        upload_cancel.setOnClickListener(new View.OnClickListener() {

            // Only has effect while the timer runs. It cancels the SDK task of every file still
            // short of its size, leaves finished ones alone and reports OnCancel once. The dialog
            // stays open.
            @Override
            public void onClick(View v) {
                // Set before the timer check, so even a press after the outcome silences later
                // progress and failure callbacks.
                isCancel = true;
                if (timer != null){
                    timer.cancel();
                    timer = null;
                    int position = 0;
                    for (UploadFile uploadFile:uploadFiles) {
                        // Full-size entries are finished and skipped. For the others, getTask
                        // holds the handle stored in asyncUpload, which had run for every entry
                        // before the click could be handled, since both run on the UI thread.
                        if (uploadFile.getByteCount() < uploadFile.getTotalSize()){
                            uploadFile.getTask().cancel();
                            Log.d("取消上传事件：",""+position);
                        }
                        position++;
                    }
                    uploadResult.OnCancel(uploadOSSDialog);
                }
            }
        });

        dialog = new Dialog(context, R.style.call_dialog);
        // Together with the key listener below, this leaves the cancel button as the only way for
        // the user to leave while uploading.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_anim);
        // Returning true for KEYCODE_BACK consumes the back key, so it never dismisses the dialog.
        // Other keys pass through.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.show();
    }

    // Dismisses the dialog only; running SDK tasks and the timer are not touched. OnSuccess,
    // OnFailure and OnCancel leave the dialog showing, so closing it falls to the receiver of
    // those callbacks.
    public void close() {
        dialog.dismiss();
    }

    // Queues photo and video rows of task_id that have an answer path and no upload flag. If
    // neither type has rows, it reports OnSuccess and dismisses without starting the timer. A
    // queued file missing from Constants.Dir aborts everything with a warning and dismisses the
    // dialog without any UploadResult callback.
    private void uploadOssForApple() {
        Boolean hasFile = false;
        final List<TaskSaveDataBean> photoTaskSaveDataBeanList = TaskDataUtils.findAllTaskSaveBeanUtil(context, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("type", "=", "photo"));
        final List<TaskSaveDataBean> videoTaskSaveDataBeanList = TaskDataUtils.findAllTaskSaveBeanUtil(context, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("type", "=", "video"));
        if ((photoTaskSaveDataBeanList != null && photoTaskSaveDataBeanList.size() > 0) || (videoTaskSaveDataBeanList != null && videoTaskSaveDataBeanList.size() > 0)) {
            hasFile = true;
        }

        if (hasFile) {
            // Starts the timer before queueing, which is why the abort branches below can cancel
            // it without a null check.
            startUI();

            if (photoTaskSaveDataBeanList != null && photoTaskSaveDataBeanList.size() > 0) {
                for (int i = 0, size = photoTaskSaveDataBeanList.size(); i < size; i++) {
                    TaskSaveDataBean info = photoTaskSaveDataBeanList.get(i);
                    // Unanswered or already uploaded photo rows are skipped before the file check,
                    // so a missing photo only aborts when it still needed sending.
                    if (!TextUtils.isEmpty(info.getAnswer()) && !info.getUploadFlag()) {
                        File file = new File(Constants.Dir, info.getFilename());
                        if (file.exists()) {
                            UploadFile uploadFile = new UploadFile(info, "photo");
                            uploadFiles.add(uploadFile);
                            totalSize += uploadFile.getTotalSize();
                        } else {
                            PubUtils.popTipOrWarn(context, "图片文件不存在了，请重新拍摄。");
                            // Stops the timer and returns after dismissing, so no file is
                            // uploaded.
                            dialog.dismiss();
                            timer.cancel();
                            timer = null;
                            return;
                        }
                    }
                }
            }

            if (videoTaskSaveDataBeanList != null && videoTaskSaveDataBeanList.size() > 0) {
                for (int i = 0, size = videoTaskSaveDataBeanList.size(); i < size; i++) {
                    TaskSaveDataBean info = videoTaskSaveDataBeanList.get(i);
                    // Unlike photos, the file check comes first, so a missing video file aborts
                    // even for a row already flagged uploaded.
                    File file = new File(Constants.Dir, info.getFilename());
                    if (file.exists()) {
                        if (!TextUtils.isEmpty(info.getAnswer()) && !info.getUploadFlag()) {
                            UploadFile uploadFile = new UploadFile(info, "video");
                            uploadFiles.add(uploadFile);
                            totalSize += uploadFile.getTotalSize();
                        }
                    } else {
                        PubUtils.popTipOrWarn(context, "视频文件不存在了，请重新拍摄。");
                        dialog.dismiss();
                        timer.cancel();
                        timer = null;
                        return;
                    }
                }
            }

            // Starts every put back to back without waiting for any of them. Their callbacks then
            // update uploadFiles by index.
            if (uploadFiles.size() != 0) {
                progress_text.setText("0%");
                progress_bar.setProgress(0);
                // i doubles as listPos, the index the callbacks use to reach this entry.
                for (int i = 0; i < uploadFiles.size(); i++) {
                    UploadFile uploadFile = uploadFiles.get(i);
                    if (uploadFile.getTaskSaveDataBean().getType().equals("photo")) {
                        Log.d("上传处理事件：", "开始上传图片" + uploadFile.getTaskSaveDataBean().getAnswer());
                        asyncUpload(uploadFile, "photo", i);
                    } else {
                        Log.d("上传处理事件：", "开始上传视频" + uploadFile.getTaskSaveDataBean().getAnswer());
                        asyncUpload(uploadFile, "video", i);
                    }
                }

                // Initial text until the first tick; for example, totalSize 3,145,728 shows
                // "0.00M/3.00M".
                progress_info.setText("0.00M/" + getFormatSize(totalSize));
                progress_net.setText("0K/S");
            } else {
                // Rows existed but none needed sending. The bar jumps to 100%, the timer started
                // above is stopped so the Handler stays idle, and OnSuccess is reported with the
                // dialog still showing.
                progress_text.setText("100%");
                progress_bar.setProgress(100);
                progress_info.setText("0.00M/" + getFormatSize(totalSize));
                progress_net.setText("0K/S");
                timer.cancel();
                timer = null;
                uploadResult.OnSuccess(this);
            }
        } else {
            uploadResult.OnSuccess(this);
            dialog.dismiss();
        }
    }

    // Works like uploadOssForApple but also reads vin rows. It queues every photo and video row
    // that has an answer, whether or not the row is flagged uploaded and without checking that its
    // file exists. With no rows of any of the three types, it reports OnSuccess and dismisses at
    // once.
    private void uploadOssForNow() {
        Boolean hasFile = false;
        final List<TaskSaveDataBean> vinTaskSaveBeanList = TaskDataUtils.findAllTaskSaveBeanUtil(context,Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("type", "=", "vin"));
        final List<TaskSaveDataBean> photoTaskSaveDataBeanList = TaskDataUtils.findAllTaskSaveBeanUtil(context, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("type", "=", "photo"));
        final List<TaskSaveDataBean> videoTaskSaveDataBeanList = TaskDataUtils.findAllTaskSaveBeanUtil(context, Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("type", "=", "video"));
        if ((photoTaskSaveDataBeanList != null && photoTaskSaveDataBeanList.size() > 0) || (videoTaskSaveDataBeanList != null && videoTaskSaveDataBeanList.size() > 0) || (vinTaskSaveBeanList != null && vinTaskSaveBeanList.size() > 0)) {
            hasFile = true;
        }
        if (hasFile) {
            startUI();

            if (vinTaskSaveBeanList != null && vinTaskSaveBeanList.size() > 0) {
                for (int i = 0, size = vinTaskSaveBeanList.size(); i < size; i++) {
                    TaskSaveDataBean info = vinTaskSaveBeanList.get(i);
                    // A vin row's filename holds two image names joined by "##", and rows that do
                    // not split into exactly two parts are skipped. For example, "a.jpg##b.jpg"
                    // gives vinS ["a.jpg", "b.jpg"].
                    String[] vinS = info.getFilename().split("##");
                    if (!TextUtils.isEmpty(info.getAnswer()) && !info.getUploadFlag() && (vinS != null && vinS.length == 2)) {
                        try {
                            // Each image gets its own clone, so the stored vin row is left
                            // unchanged. The clone is typed "photo" so asyncUpload tags it as
                            // JPEG, and its answer becomes the local path built from getPath plus
                            // the image name.
                            TaskSaveDataBean vinInfo = (TaskSaveDataBean) info.clone();
                            vinInfo.setPath(info.getPath());
                            vinInfo.setFilename(vinS[0]);
                            vinInfo.setType("photo");
                            vinInfo.setUploadFlag(true);
                            vinInfo.setAnswer(info.getPath() + vinS[0]);
                            File file = new File(info.getPath(), vinS[0]);
                            // Only existing images are queued, and vin entries add nothing to
                            // totalSize. The Handler instead counts them as pending until their
                            // byteCount reaches their size.
                            if (file.exists()){
                                UploadFile uploadFile = new UploadFile(vinInfo, "photo");
                                uploadFile.setVin(true);
                                uploadFiles.add(uploadFile);
                            }

                            // A fresh clone for the second image, so it shares no fields with the
                            // first.
                            vinInfo = (TaskSaveDataBean) info.clone();
                            vinInfo.setFilename(vinS[1]);
                            vinInfo.setType("photo");
                            vinInfo.setUploadFlag(true);
                            vinInfo.setAnswer(info.getPath() + vinS[1]);
                            file = new File(info.getPath(), vinS[1]);
                            if (file.exists()){
                                UploadFile uploadFile = new UploadFile(vinInfo, "photo");
                                uploadFile.setVin(true);
                                uploadFiles.add(uploadFile);
                            }
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            if (photoTaskSaveDataBeanList != null && photoTaskSaveDataBeanList.size() > 0) {
                for (int i = 0, size = photoTaskSaveDataBeanList.size(); i < size; i++) {
                    TaskSaveDataBean info = photoTaskSaveDataBeanList.get(i);
                    if (!TextUtils.isEmpty(info.getAnswer())) {
                        UploadFile uploadFile = new UploadFile(info, "photo");
                        uploadFiles.add(uploadFile);
                        totalSize += uploadFile.getTotalSize();
                    }
                }
            }

            if (videoTaskSaveDataBeanList != null && videoTaskSaveDataBeanList.size() > 0) {
                for (int i = 0, size = videoTaskSaveDataBeanList.size(); i < size; i++) {
                    TaskSaveDataBean info = videoTaskSaveDataBeanList.get(i);
                    if (!TextUtils.isEmpty(info.getAnswer())) {
                        UploadFile uploadFile = new UploadFile(info, "video");
                        uploadFiles.add(uploadFile);
                        totalSize += uploadFile.getTotalSize();
                    }
                }
            }

            Log.d("上传处理事件：","开始上传了");

            if (uploadFiles.size() != 0) {
                progress_text.setText("0%");
                progress_bar.setProgress(0);
                for (int i = 0; i < uploadFiles.size(); i++) {
                    UploadFile uploadFile = uploadFiles.get(i);
                    if (uploadFile.getTaskSaveDataBean().getType().equals("photo")) {
                        Log.d("上传处理事件：","开始上传图片"+uploadFile.getTaskSaveDataBean().getAnswer());
                        asyncUpload(uploadFile, "photo", i);
                    } else {
                        Log.d("上传处理事件：","开始上传视频"+uploadFile.getTaskSaveDataBean().getAnswer());
                        asyncUpload(uploadFile, "video", i);
                    }
                }

                progress_info.setText("0.00M/" + getFormatSize(totalSize));
                progress_net.setText("0K/S");
            } else {
                // Rows existed but none qualified: the same 100% finish and immediate OnSuccess as
                // in uploadOssForApple.
                progress_text.setText("100%");
                progress_bar.setProgress(100);
                progress_info.setText("0.00M/" + getFormatSize(totalSize));
                progress_net.setText("0K/S");
                timer.cancel();
                timer = null;
                uploadResult.OnSuccess(this);
            }
        } else {
            uploadResult.OnSuccess(this);
            dialog.dismiss();
        }
    }

    // Builds one put request with a fixed bucket name, the object key "answer/" plus the bean's
    // filename, and a body read from the local path in getAnswer. Photos are tagged image/jpeg,
    // and videos keep the SDK's default type. The returned OSSAsyncTask is stored on the entry so
    // the cancel button can stop it.
    public void asyncUpload(UploadFile uploadFile, final String type, final int listPos) {
        PutObjectRequest put = new PutObjectRequest("xxplz", "answer/" + uploadFile.getTaskSaveDataBean().getFilename(), uploadFile.getTaskSaveDataBean().getAnswer());
        ObjectMetadata metadata = new ObjectMetadata();
        if ("photo".equals(type)) {
            metadata.setContentType("image/jpeg");
        }
        // md5Value is null when hashing failed in UploadFile, and then no Content-MD5 is sent.
        // When it is set, the service can check the received body against it.
        if (uploadFile.getMd5Value() != null) {
            metadata.setContentMD5(uploadFile.getMd5Value());
        }
        put.setMetadata(metadata);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("zsx-progress",listPos +" ,currentSize: " + currentSize + " totalSize: " + totalSize);
                if (isCancel==false){
                    Log.d(TAG, "[onProgress] - current upload " + request.getObjectKey() + " bytes: " + currentSize + " in total: " + totalSize);
                    uploadFiles.get(listPos).setLastByteCount(uploadFiles.get(listPos).getByteCount());
                    uploadFiles.get(listPos).setByteCount((int)currentSize);
                }
            }
        });
        uploadFiles.get(listPos).setTask(EvdenexApplication.getInstance().getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String cid = uploadFile.getTaskSaveDataBean().getCid();
                Log.d("zsx-success","[onSuccess] - " + listPos + "  , " + request.getObjectKey() + " upload success!");
                uploadFiles.get(listPos).setLastByteCount(uploadFiles.get(listPos).getByteCount());
                uploadFiles.get(listPos).setByteCount(uploadFiles.get(listPos).getTotalSize());
                // A vin image flags its row only once every queued vin image sharing its cid is at
                // full size. With two images, the first success writes nothing and the second
                // writes the flag. Plain photos flag their photo row at once.
                if ("photo".equals(type) && (!uploadFile.isVin() || vinPartsUploaded(cid))) {
                    Selector selector = Selector
                            .from(TaskSaveDataBean.class)
                            .where("task_id", "=", task_id)
                            .and("type", "=", uploadFile.isVin() ? "vin" : "photo")
                            .and("cid", "=", cid);
                    if (uploadFile.isVin()) {
                        // A vin field keeps one row per value; the images belong to the row that
                        // names them (option_id "vinPicPath"), which the clone carries.
                        selector.and("option_id", "=", uploadFile.getTaskSaveDataBean().getOption_id());
                    }
                    TaskSaveDataBean taskSaveDataBean = TaskDataUtils.findFirstTaskSaveBeanUtil(context, selector);
                    taskSaveDataBean.setUploadFlag(true);
                     TaskDataUtils.updateTaskSaveBeanUtil(context, taskSaveDataBean, "uploadFlag");
                }
                if ("video".equals(type)) {
                    TaskSaveDataBean taskSaveDataBean = TaskDataUtils.findFirstTaskSaveBeanUtil(
                            context,
                            Selector
                                    .from(TaskSaveDataBean.class)
                                    .where("task_id", "=", task_id)
                                    .and("type", "=", "video")
                                    .and("cid", "=", cid));
                    taskSaveDataBean.setUploadFlag(true);
                     TaskDataUtils.updateTaskSaveBeanUtil(context, taskSaveDataBean, "uploadFlag");

                }
                // The in-memory bean is flagged too, and the Handler reads that flag when it sums
                // the entries.
                uploadFiles.get(listPos).getTaskSaveDataBean().setUploadFlag(true);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Log.e("zsx-error", String.valueOf(serviceException));
                Log.e("zsx-error", String.valueOf(clientException));
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e(TAG + "ErrorCode", serviceException.getErrorCode());
                    Log.e(TAG + "RequestId", serviceException.getRequestId());
                    Log.e(TAG + "HostId", serviceException.getHostId());
                    Log.e(TAG + "RawMessage", serviceException.getRawMessage());
                }

                if (isCancel==false){
                    if (timer != null){
                        timer.cancel();
                        timer = null;
                        Log.d("上传处理事件：","关闭了定时器");
                        uploadResult.OnFailure(uploadOSSDialog);
                    }
                }
            }
        }));
    }


    // True when every queued vin image of the row with this cid has reached its full size.
    private boolean vinPartsUploaded(String cid) {
        // Non-vin entries and vin entries of other cids are ignored. If no vin entry matches,
        // nothing is below its size and the result is true.
        for (UploadFile item : uploadFiles) {
            if (item.isVin() && TextUtils.equals(cid, item.getTaskSaveDataBean().getCid())
                    && item.getByteCount() < item.getTotalSize()) {
                return false;
            }
        }
        return true;
    }

    // Turns a byte count into text by dividing by 1024 for each unit step. Below 1 K, the raw
    // double is appended, so 512 gives "512.0B". Kilobytes are rounded to two places and then cut
    // by intValue, so 1,536 gives "1K". Megabytes and gigabytes keep two decimals, so 3,145,728
    // gives "3.00M". The int sums passed in widen to double.
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "B";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).intValue() + "K";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
    }

    // Parses str, formats it to one decimal and parses it back, so "42.57" becomes 42.6. A
    // non-numeric str throws NumberFormatException.
    private Double string2Double(String str) {
        DecimalFormat df = new DecimalFormat("######0.0");
        return Double.parseDouble(df.format(Double.parseDouble(str)));
    }

    /**
     * Handler
     */
    Handler handler = new Handler() {
        // Built with the no-argument constructor, so messages run on the looper of the thread that
        // constructed the dialog. The timer thread only sends message 1, and all view updates
        // happen here. Each tick sums byteCount and lastByteCount over non-vin entries and notes
        // whether any vin image is still short of its size.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Log.d("上传处理事件：","Handler处理进度条");
                int byteCount = 0;
                int lastByteCount = 0;
                Boolean isOver = false;
                boolean vinPending = false;
                for (UploadFile item : uploadFiles) {
                    if (item.isVin == false){
                        isOver = isOver && item.getTaskSaveDataBean().getUploadFlag();
                        byteCount += item.getByteCount();
                        lastByteCount += item.getLastByteCount();
                    } else if (item.getByteCount() < item.getTotalSize()) {
                        vinPending = true;
                    }
                }
                KLog.i("qqq: "+isOver+","+totalSize +"/"+ byteCount);
                if (isOver == false) {
                    Double currentSize;
                    // While bytes or vin images remain, shows the percentage to one decimal and
                    // moves the bar to its floor.
                    if (totalSize > byteCount || vinPending) {
                        // The string from HelpUtil.accuracy is used as the percentage of byteCount
                        // over totalSize, to one decimal, before string2Double normalises it.
                        currentSize = string2Double(HelpUtil.accuracy(byteCount, totalSize, 1));
                        // Exactly 100.0 is shown as "100%" rather than "100.0%". This happens when
                        // all photo and video bytes have arrived but a vin image is still pending,
                        // so the bar sits full while success waits.
                        if (currentSize!=100.0){
                            progress_text.setText(currentSize+"%");
                        }else {
                            progress_text.setText("100%");
                        }
                        progress_bar.setProgress((int) Math.floor(currentSize));
                    } else {
                        currentSize = string2Double(HelpUtil.accuracy(byteCount, totalSize, 1));
                        progress_text.setText("100%");
                        progress_bar.setProgress(100);

                        if (timer != null) {
                            timer.cancel();
                            timer = null;

                            uploadResult.OnSuccess(uploadOSSDialog);
                        }
                    }
                    // The size text formats both sums, for example 1,572,864 of 3,145,728 gives
                    // "1.50M/3.00M". The speed text is the byteCount minus lastByteCount
                    // difference described in onProgress, followed by "/S".
                    progress_info.setText(getFormatSize(byteCount) + "/" + getFormatSize(totalSize));
                    progress_net.setText(getFormatSize(byteCount - lastByteCount) + "/S");
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(pl_width, pl_height);
                    // Moves the label in proportion to the percentage. With pb_width 600 and
                    // pl_width 100, 500 × 42.5 / 100 gives a 212 px margin.
                    param.setMargins((int) ((pb_width - pl_width) * currentSize / 100), 0, 0, 0);
                    progress_layout.setLayoutParams(param);
                }else {
                    progress_text.setText("100%");
                    progress_bar.setProgress(100);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(pl_width, pl_height);
                    param.setMargins((pb_width - pl_width) , 0, 0, 0);
                    progress_layout.setLayoutParams(param);
                    Log.d("上传处理事件：","通知Handler上传成功了");
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        Log.d("上传处理事件：","关闭了定时器");
                        uploadResult.OnSuccess(uploadOSSDialog);
                    }
                }
            }
        }
    };

    // Schedules a tick one second after the start and then every second. The TimerTask runs on the
    // Timer's own thread, so it only posts message 1 and leaves the views to the Handler. Each
    // call creates a new Timer and overwrites the field.
    private void startUI() {
        TimerTask task = new TimerTask() {
            public void run() {
                Log.d("上传处理事件：","handler.sendEmptyMessage(1)");
                handler.sendEmptyMessage(1);
            }
        };
        timer = new Timer();
        timer.schedule(task, 1000, 1000);
        Log.d("上传处理事件：","开启定时任务");
    }

    // One queued file: the bean it came from, the SDK task once started, and three byte counters.
    // totalSize is the length of the file at the bean's answer path, fixed at construction.
    // byteCount holds the bytes reported so far and is set to totalSize on success. lastByteCount
    // holds the value byteCount had before its latest update.
    class UploadFile {
        private TaskSaveDataBean taskSaveDataBean;
        private OSSAsyncTask<?> task;
        private String type;
        private String md5Value;
        /**
         * Marks one image of a vin pair. Such an entry is left out of the dialog's totalSize,
         * counted as pending by the Handler, and flagged in the database only together with the
         * other vin images of its cid.
         */
        private boolean isVin = false;

        private int totalSize;
        private int byteCount;
        private int lastByteCount;

        public UploadFile(TaskSaveDataBean taskSaveDataBean, String type) {
            setType(type);
            setTaskSaveDataBean(taskSaveDataBean);
            // The size comes from the answer path, not from Constants.Dir, and File.length gives 0
            // for a missing file.
            File file = new File(taskSaveDataBean.getAnswer());
            // 获取文件大小
            int fileSize = (int) file.length();
            setTotalSize(fileSize);
            type.equals("video");
            String path = taskSaveDataBean.getAnswer();
            // Hashes the whole file at construction, on the thread building the queue (the UI
            // thread, through the posted runnable), and stores the hash Base64-encoded as the
            // Content-MD5 header expects. An IOException leaves md5Value null.
            try {
                setMd5Value(BinaryUtil.toBase64String(BinaryUtil.calculateMd5(path)));
            } catch (IOException e) {
                e.printStackTrace();
            }
            setByteCount(0);
            setLastByteCount(0);
        }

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

        public TaskSaveDataBean getTaskSaveDataBean() {
            return taskSaveDataBean;
        }

        public void setTaskSaveDataBean(TaskSaveDataBean taskSaveDataBean) {
            this.taskSaveDataBean = taskSaveDataBean;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isVin() {
            return isVin;
        }

        public void setVin(boolean vin) {
            isVin = vin;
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
    }

    // Outcome callbacks, each given this dialog. OnSuccess comes from the Handler, from a
    // collection routine when nothing needs sending, or at once when the task has no rows.
    // OnFailure comes from the first failed put, and OnCancel from the cancel button.
    public interface UploadResult {
        void OnSuccess(UploadOSSDialog uploadOSSDialog);

        void OnCancel(UploadOSSDialog uploadOSSDialog);

        void OnFailure(UploadOSSDialog uploadOSSDialog);
    }
}
