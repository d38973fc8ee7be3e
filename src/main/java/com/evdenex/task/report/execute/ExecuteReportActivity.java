/*
 * Screen for one photo-report task: the user fills six photo slots from the camera or the gallery,
 * and each photo is rotated, watermarked and rewritten as JPEG before submission. A grid click
 * records the slot in position, doPhoto starts the capture, and onActivityResult processes the
 * image into that slot and calls saveImage, which refreshes the adapter. Submit keeps only slots
 * with a path, confirms in a WifiDialog, then calls ExecuteReportUtils.taskSubmit. Its onSuccess
 * stores executeId, locks editing and saves the beans locally; onSuccessUploadOss uploads the
 * images and then the answer through PassReportUploadUtils. TaskService is started in onCreate and
 * stopped in onDestroy.
 */
package com.evdenex.task.report.execute;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdenex.R;
import com.evdenex.activity.BaseActivity;
import com.evdenex.constant.Constants;
import com.evdenex.data.ReportLocatDataUtils;
import com.evdenex.service.TaskService;
import com.evdenex.task.ExecuteReportUtils;
import com.evdenex.task.report.ReportPhotoViewActivity;
import com.evdenex.bean.pass.PassReportUploadUtils;
import com.evdenex.task.report.bean.ReportBean;
import com.evdenex.task.report.bean.ReportDataBean;
import com.evdenex.util.HelpUtil;
import com.evdenex.util.ImageUtils;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.BottomDialog;
import com.evdenex.view.dialog.CommitDialog;
import com.evdenex.view.dialog.UploadResultDialog;
import com.evdenex.view.dialog.WifiDialog;
import com.evdenex.zsx.watermaker.PhotoWaterMakerHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/****************************************************
 * 按要求拍摄任务上报
 ****************************************************/
public class ExecuteReportActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Task read from the "reportBean" extra; it supplies the header text, the plan ids for
     * submission and the watermark.
     */
    ReportBean reportBean;

    private ImageAdapter adapter;
    /**
     * Six fixed slots whose index equals the grid position; a slot's path stays null until a photo
     * is saved into it.
     */
    private List<ReportDataBean> reportDataBeanLists;
    private GridView gridView;

    /**
     * Photo being processed; it is recycled right after saveImage writes it out.
     */
    private Bitmap tempPhoto;
    /**
     * Target file chosen before a camera or gallery request and read back in onActivityResult, so
     * it must survive between the two callbacks.
     */
    private String tempPath, tempFilename;
    /**
     * Slot index recorded on grid click; onActivityResult writes the new photo into this slot.
     */
    private int position;

    /**
     * Stays true until submission succeeds. After that, empty slots refuse new photos, the viewer
     * gets is_new false, and back exits without a prompt.
     */
    private Boolean tipCloseOfSave = true;//是否在开放让修改的状态
    private SharePref spf;
    private TextView submit_btn;

    /**
     * Set only in the submit onSuccess callback; both the image upload and uploadAnswer send it.
     */
    private String executeId;//任务的唯一id
    private UploadResultDialog uploadResultDialog;//提交结果dialog

    /**
     * Kept so that onDestroy stops the same service that onCreate started.
     */
    private Intent serviceIntent;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopService(serviceIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_execute);

        serviceIntent = new Intent(this, TaskService.class);
        startService(serviceIntent);

        uploadResultDialog = new UploadResultDialog();

        // Callers must pass a ReportBean under "reportBean", because initView dereferences it
        // without a null check.
        reportBean = (ReportBean) getIntent().getExtras().getSerializable("reportBean");
        spf = new SharePref(this);

        initView();
    }

    public void initView() {

        //顶部信息
        TextView title = (TextView) super.findViewById(R.id.title);
        title.setText("执行上报");
        ((TextView) super.findViewById(R.id.name)).setText(reportBean.getName());
        ((TextView) super.findViewById(R.id.position)).setText(reportBean.getPosition());
        ((TextView) super.findViewById(R.id.task_type_name)).setText(reportBean.getTask_type_name());
        TextView salage_tv = (TextView) super.findViewById(R.id.salary);
        TextView salage_mark = (TextView) super.findViewById(R.id.salary_mark);
        //如果等于空或者0就隐藏，否则加在对应栏，并显示出来
        if (TextUtils.isEmpty(reportBean.getSalary()) || reportBean.getSalary().equals("0.00")) {
            salage_tv.setVisibility(View.GONE);
            salage_mark.setVisibility(View.GONE);
        } else {
            salage_tv.setText(reportBean.getSalary());
            salage_tv.setVisibility(View.VISIBLE);
            salage_mark.setVisibility(View.VISIBLE);
        }

        //拍照相关
        gridView = (GridView) super.findViewById(R.id.gridview);
        reportDataBeanLists = new ArrayList<ReportDataBean>();
        // Always six tiles, labelled 01 to 06 by the adapter.
        for (int i = 0; i < 6; i++) {
            reportDataBeanLists.add(new ReportDataBean());
        }
        adapter = new ImageAdapter(this, reportDataBeanLists);
        gridView.setAdapter(adapter);
        // Called after setAdapter, once the six items exist to be measured.
        HelpUtil.setGridViewHeightBasedOnChildren(gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Stored in a field because the photo result arrives later, in onActivityResult,
                // which fills reportDataBeanLists.get(position).
                position = arg2;
                String path = reportDataBeanLists.get(position).getPath();
                // An empty slot starts a new photo, but only while editing is open. A filled slot
                // opens the viewer under request code 2.
                if (TextUtils.isEmpty(path)) {
                    if (tipCloseOfSave) {
                        doPhoto();
                    } else {
                        Toast.makeText(ExecuteReportActivity.this, "您已提交该任务，不可再次进行该任务编辑。", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent detailImage = new Intent(ExecuteReportActivity.this, ReportPhotoViewActivity.class);
                    detailImage.putExtra("is_new", tipCloseOfSave);
                    // The prefix turns the local file path into a URI for the viewer.
                    detailImage.putExtra("url", "file://" + path);
                    startActivityForResult(detailImage, 2);
                }
            }
        });

        //左上角返回
        RelativeLayout left_layout = (RelativeLayout) super.findViewById(R.id.left_layout);
        left_layout.setOnClickListener(this);

        //提交按钮
        submit_btn = (TextView) super.findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout: {
                cancelTask();
            }
            break;
            case R.id.submit_btn: {
                // Keeps slots whose path is non-null. saveImage resets the path on failure, so
                // failed slots are skipped; for example, photos in slots 1 and 4 give two beans.
                final List<ReportDataBean> resultBeans = new ArrayList<ReportDataBean>();
                for (ReportDataBean reportDataBean : reportDataBeanLists) {
                    if (reportDataBean.getPath() != null) {
                        resultBeans.add(reportDataBean);
                    }
                }
                // At least one photo is required before the confirmation dialog appears.
                if (resultBeans.size() == 0) {
                    Toast.makeText(this, "请按照要求进行拍摄后再提交", Toast.LENGTH_SHORT).show();
                } else {
                    WifiDialog wifiDialog = new WifiDialog();
                    wifiDialog.setWifiCommitListener(new WifiDialog.wifiCommitListener() {
                        @Override
                        public void commit() {
                            //提交答案
                            ExecuteReportUtils.taskSubmit(ExecuteReportActivity.this, reportBean.getPlan_id(), reportBean.getPlan_space_id(), spf, submit_btn, new ExecuteReportUtils.SubmitResult() {
                                @Override
                                public void onSuccessUploadOss() {
                                    //开始上传图片
                                    new PassReportUploadUtils(ExecuteReportActivity.this, executeId, new PassReportUploadUtils.UploadResult() {
                                        @Override
                                        public void OnSuccess(PassReportUploadUtils reportUploadUtils) {
                                            // The uploader is closed before the answer is sent.
                                            // The failure and cancel paths also close it but never
                                            // send the answer.
                                            reportUploadUtils.close();
                                            //成功，就上传答案
                                            uploadAnswer();
                                        }

                                        @Override
                                        public void OnFailure(PassReportUploadUtils reportUploadUtils) {
                                            Toast.makeText(ExecuteReportActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                                            reportUploadUtils.close();
                                        }

                                        @Override
                                        public void OnCancel(PassReportUploadUtils reportUploadUtils) {
                                            Toast.makeText(ExecuteReportActivity.this, "取消上传", Toast.LENGTH_SHORT).show();
                                            reportUploadUtils.close();
                                        }
                                    });
                                }

                                @Override
                                public void onSuccessCancel() {
                                    // Leaves the screen without uploading anything.
                                    ExecuteReportActivity.this.finish();
                                }

                                @Override
                                public void onSuccess(String execute_id) {
                                    executeId = execute_id;
                                    // Locks editing: empty slots now refuse photos and cancelTask
                                    // exits directly.
                                    tipCloseOfSave = false;

                                    //保存到本地
                                    for (ReportDataBean reportDataBean : resultBeans) {
                                        reportDataBean.setExecute_id(execute_id);
                                        ReportLocatDataUtils.add(ExecuteReportActivity.this, reportDataBean);
                                    }
                                }
                            });
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    // Only the confirm button runs taskSubmit; cancel does nothing.
                    wifiDialog.showDialog(ExecuteReportActivity.this, "提示", "提交任务后就不能修改答案了，请问您确定提交吗？", "取消", "确定");
                }
            }
            break;
        }
    }

    /****************************************************
     * 上报接口
     ****************************************************/
    public void uploadAnswer() {
        // Sends executeId with the user id, token and phone from SharePref. Only onSuccessUpload
        // closes the screen; the other two outcomes leave it open.
        PassReportUploadUtils.uploadData(ExecuteReportActivity.this, executeId, spf.getUserId(), spf.getToken(), spf.getPhone(), new PassReportUploadUtils.UploadResultString() {
            @Override
            public void onSuccessUpload() {
                finish();
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccessOther() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go through the same confirmation as the top-left button, and returning true
        // stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            cancelTask();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void cancelTask() {
        // Asks for confirmation only while editing is open and at least one slot has a photo; in
        // every other case it exits at once.
        if (tipCloseOfSave) {
            boolean isSave = false;
            for (ReportDataBean b : reportDataBeanLists) {
                if (!TextUtils.isEmpty(b.getPath())) {
                    isSave = true;
                }
            }
            if (isSave) {
                CommitDialog commitDialog = new CommitDialog();
                commitDialog.setCommitListener(new CommitDialog.commitListener() {
                    @Override
                    public void commit() {
                        animFinish();
                    }
                });
                commitDialog.showDialog(this, "提示", "请确定是否退出?");
            } else {
                animFinish();
            }
        } else {
            animFinish();
        }
    }

    public void animFinish() {
        finish();
        // Runs right after finish, with no enter animation and a slide-right exit.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    /****************************************************
     * 拍照相关
     ****************************************************/
    public void doPhoto() {


        BottomDialog bottomDialog = new BottomDialog();
        // first() opens the camera and second() opens the gallery.
        bottomDialog.setChooseListener(new BottomDialog.chooseListener() {
            @Override
            public void second() {
                getImageFromAlbums();
            }

            @Override
            public void first() {
                getImageFromCamera();
            }
        });
        bottomDialog.showDialog(this, "拍照", "从手机相册选择");
    }

    protected void getImageFromCamera() {
        // 直接拍照要存储到的文件
        String state = Environment.getExternalStorageState();
        // The camera is used only when external storage is mounted; otherwise a tip asks the user
        // to check the storage permission.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // A random UUID name keeps each capture from overwriting earlier photos in
            // Constants.Dir.
            tempFilename = UUID.randomUUID().toString() + ".jpg";
            tempPath = Constants.Dir + tempFilename;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes to tempPath, so the request 0 branch reads the
            // file and ignores the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPath)));
            startActivityForResult(intent, 0);
        } else {
            PubUtils.popTipOrWarn(this, "请确认您开启了存储权限");
        }
    }

    private void getImageFromAlbums() {
        // The picked image's URI comes back in data under request code 1.
        Intent galleryPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryPhotoIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored and the slot keeps its previous state.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {// 直接拍照
                tempPhoto = PubUtils.getBitmap(tempPath);
                // If the file cannot be decoded, the slot is left unchanged.
                if (tempPhoto != null) {
                    ReportDataBean pbl = reportDataBeanLists.get(position);
                    // The path is set before saving, and saveImage clears it again if the write
                    // fails.
                    pbl.setPath(tempPath);
                    pbl.setFilename(tempFilename);
                    pbl.setPosition("" + position);
                    //解决旋转
                    int degree = PubUtils.getBitmapDegree(tempPath);
                    if (degree > 90) {
                        tempPhoto = PubUtils.matixPic(tempPhoto, -180.0F);
                    } else if (tempPhoto.getWidth() < tempPhoto.getHeight()) {
                        tempPhoto = PubUtils.matixPic(tempPhoto);
                    }
                    //添加水印
                    if (reportBean != null) {
                        // Watermark content comes from the task and the stored preferences.
                        tempPhoto = PhotoWaterMakerHelper.addWaterMaker(this, reportBean.getWater_marker(), tempPhoto, spf, null);
                    }
                    pbl.setPhoto(tempPhoto);
                    // Overwrites tempPath with the processed bitmap. The bitmap is then recycled,
                    // so the grid redraws from the file path and not from getPhoto().
                    saveImage(pbl);
                    pbl.getPhoto().recycle();
                }
            } else if (requestCode == 1) { // 相册图片
                Uri uri = data.getData();
                try {
                    // 获得图片的绝对路径
                    String bigPath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
                    if (TextUtils.isEmpty(bigPath)) {
                        bigPath = ImageUtils.getAbsoluteImagePath(this, uri);
                    }
                    // 通过图片路径获取后缀名
                    String content = "jpg";
                    if (!TextUtils.isEmpty(bigPath)) {
                        // The extension is taken after the last dot, so "/x/b.png" gives "png"; an
                        // unresolved path keeps "jpg".
                        content = bigPath.substring(bigPath.lastIndexOf('.') + 1);
                    }
                    tempFilename = UUID.randomUUID().toString() + "." + content;
                    tempPath = Constants.Dir + tempFilename;
                    // 复制到临时路径
                    boolean flag = PubUtils.copyFile(bigPath, tempPath);
                    if (flag) {
                        tempPhoto = PubUtils.getBitmap(tempPath);
                        if (tempPhoto != null) {
                            ReportDataBean pbl = reportDataBeanLists.get(position);
                            pbl.setPath(tempPath);
                            pbl.setFilename(tempFilename);
                            pbl.setPosition("" + position);
                            //解决旋转
                            int degree = PubUtils.getBitmapDegree(tempPath);
                            if (degree > 90) {
                                tempPhoto = PubUtils.matixPic(tempPhoto, -180.0F);
                            } else if (tempPhoto.getWidth() < tempPhoto.getHeight()) {
                                tempPhoto = PubUtils.matixPic(tempPhoto);
                            }
                            //添加水印
                            if (reportBean != null) {
                                tempPhoto = PhotoWaterMakerHelper.addWaterMaker(this, reportBean.getWater_marker(), tempPhoto, spf, null);
                            }
                            pbl.setPhoto(tempPhoto);
                            saveImage(pbl);
                            pbl.getPhoto().recycle();

                        }
                    }
                } catch (Exception e) {
                    // Any failure while resolving or copying the picked image shows this tip.
                    PubUtils.popTipOrWarn(this, "获取出错");
                }
            } else if (requestCode == 2) {
                // A true "caozuo" flag from the viewer reopens the chooser. position still points
                // at the viewed slot, so the new photo replaces it.
                if (data.getBooleanExtra("caozuo", false)) {
                    doPhoto();
                }
            }
        }
    }

    /**
     * Writes pdb's bitmap to pdb's path. On a write failure or an exception the path is cleared,
     * so the tile reverts to the default image and submit skips the slot.
     */
    public void saveImage(ReportDataBean pdb) {
        FileOutputStream fos = null;
        try {
            File file = new File(pdb.getPath());
            fos = new FileOutputStream(file);
            // JPEG quality 30. A write that fails makes compress return false instead of throwing,
            // so the slot is cleared in both cases. notifyDataSetChanged comes after the write so
            // the grid loads the new file.
            if (!pdb.getPhoto().compress(Bitmap.CompressFormat.JPEG, 30, fos)) {
                pdb.setPath(null);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            pdb.setPath(null);
            // The grid is refreshed on the error path too, so the cleared slot shows the default
            // image.
            adapter.notifyDataSetChanged();
        } finally {
            if (fos != null) {
                try {
                    // Close errors are only logged and do not change the slot.
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Caches a tile's child views in its tag, so recycled views skip findViewById.
     */
    public final class ViewHolder {
        public RelativeLayout photo_layout;
        public ImageView photo_img;
        public TextView xulie_text;
    }

    /**
     * Holds the same list instance as the activity, so path changes show after
     * notifyDataSetChanged.
     */
    private class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private List<ReportDataBean> reportDataBeanLists;

        public ImageAdapter(Context c, List<ReportDataBean> reportDataBeanLists) {
            mContext = c;
            this.reportDataBeanLists = reportDataBeanLists;
        }

        @Override
        public int getCount() {
            return reportDataBeanLists.size();
        }

        @Override
        public Object getItem(int position) {
            return reportDataBeanLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the click listener works from the position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a new view is inflated and tagged; a recycled one reuses its holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.report_photo_item, null);
                holder.photo_layout = (RelativeLayout) convertView
                        .findViewById(R.id.photo_layout);
                holder.photo_img = (ImageView) convertView
                        .findViewById(R.id.photo_img);
                holder.xulie_text = (TextView) convertView
                        .findViewById(R.id.xulie_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Position 0 gives "01" and position 5 gives "06"; the plain "0" prefix fits only
            // single-digit labels.
            holder.xulie_text.setText("0" + (position + 1));
            ReportDataBean pdb = reportDataBeanLists.get(position);
            // Filled slots load their file through ImageLoader. Empty ones are reset to the
            // default drawable, which also clears any image left in a recycled view.
            if (!TextUtils.isEmpty(pdb.getPath())) {
                ImageLoader.getInstance().displayImage("file://" + pdb.getPath(), holder.photo_img);
            } else {
                holder.photo_img.setImageResource(R.drawable.report_default_photo);
            }
            return convertView;
        }
    }

}
