/*
 * Shows and edits the signed-in user's profile. On create, each row is filled from SharePref, and
 * job and part-time names are looked up in lists cached in EvdenexApplication; if a list is
 * missing it is fetched over XxHttpClient. Tapping a row opens a dialog whose callback calls
 * modify, which sends a ParamsModify request and, when the reply data is "success", updates both
 * the row's TextView and SharePref. An avatar takes this path: camera or gallery, then
 * onActivityResult, compress, saveImage to external storage, asyncUpload, and finally
 * modify("avatar", url) on the UI thread. The password and phone rows first check the old password
 * or a one-time code and only then open another activity; logout blanks the stored profile and
 * returns to HomeActivity.
 */
package com.evdenex.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.bean.other.JianzhiDataBean;
import com.evdenex.bean.other.JobsDataBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsIdentifyYcode;
import com.evdenex.net.bean.ParamsIdentifycode;
import com.evdenex.net.bean.ParamsJianzhi;
import com.evdenex.net.bean.ParamsJobs;
import com.evdenex.net.bean.ParamsLogout;
import com.evdenex.net.bean.ParamsModify;
import com.evdenex.net.bean.ParamsUserCheckPWD;
import com.evdenex.net.bean.ParamsValiVerificationcode;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.BottomDialog;
import com.evdenex.view.CenterDialog;
import com.evdenex.view.JianzhiDialog;
import com.evdenex.view.JobDialog;
import com.evdenex.view.MobleChecckDialog;
import com.evdenex.view.datepicker.BirthdayDialog;
import com.evdenex.view.dialog.CommitDialog;
import com.evdenex.view.imageview.CircularImage;
import com.evdenex.view.toast.GenericToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InfoActivity extends BaseSlidingFinishActivity implements View.OnClickListener {
    private static final String TAG = InfoActivity.class.getSimpleName();
    /**
     * Local copy of the profile, plus the phone and token sent with every request; it is created
     * in init, so it is null before onCreate runs.
     */
    private SharePref spf;
    /**
     * One view per profile row; each is filled in init or onResume and rewritten by the modify
     * callbacks after the server answers "success".
     */
    private TextView nick_name_tv, qq_tv, sex_tv, date_tv, phone_tv, acount_tv, job_tv,
            jianzhi_tv;
    /**
     * Avatar view, loaded by bitmapUtils from the URL stored in spf or returned by an upload.
     */
    private CircularImage user_image;
    /**
     * Last bitmap from the camera or gallery; it is replaced by its compressed copy, written to
     * disk, then recycled.
     */
    private Bitmap photo;
    /**
     * A single instance reused on every tap of the phone row, because the code-request and
     * code-check callbacks call start, setTextEnable and dismiss on it after the network replies.
     */
    private MobleChecckDialog phoneDialog = new MobleChecckDialog();
    /**
     * Jobs shown by JobDialog; init treats the stored job as a 1-based position in this list, so a
     * stored "3" shows the name at index 2.
     */
    private List<JobsDataBean> jobDateList = new ArrayList<JobsDataBean>();
    /**
     * Replaced in init by whatever the application returns; null here means the list is not loaded
     * yet, which both init and the part-time row use to decide whether to call queryParttimeJobs.
     */
    private List<JianzhiDataBean> parttimeJobsDateList = new ArrayList<>();
    /**
     * xUtils loader that fetches the avatar from its URL and shows it in user_image.
     */
    private BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        // init looks up views with findViewById, so it must run after setContentView.
        init();
    }

    /**
     * Hooks every row to onClick, binds the text views, then fills each one from spf, using a
     * placeholder when the value is empty; the job and part-time rows resolve stored ids to names
     * through their lists and fetch the lists when they are missing.
     */
    private void init() {
        // Both helpers must exist before the stored avatar and profile values below are read.
        bitmapUtils = new BitmapUtils(this);
        spf = new SharePref(this);
        ((TextView) findViewById(R.id.title)).setText("我的资料");
        ((RelativeLayout) findViewById(R.id.left_layout)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.right_layout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.user_photo_layout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.sex_layout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.date_layout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.name_layout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.jianzhi_layout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.qq_layout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.job_layout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.phone_layout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.password_layout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.account_layout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.logout_layout)).setOnClickListener(this);
        nick_name_tv = (TextView) findViewById(R.id.nick_name_tv);
        qq_tv = (TextView) findViewById(R.id.qq_tv);
        sex_tv = (TextView) findViewById(R.id.sex_tv);
        date_tv = (TextView) findViewById(R.id.date_tv);
        phone_tv = (TextView) findViewById(R.id.phone_tv);
        acount_tv = (TextView) findViewById(R.id.acount_tv);
        job_tv = (TextView) findViewById(R.id.job_tv);
        jianzhi_tv = (TextView) findViewById(R.id.jianzhi_tv);
        user_image = (CircularImage) findViewById(R.id.user_img);

        // Only a stored URL triggers a load; otherwise the view keeps its layout image. The
        // loading image is set before display so it shows while the download runs.
        if (!TextUtils.isEmpty(spf.getUserImg())) {
            bitmapUtils.configDefaultLoadingImage(R.drawable.user_default_img);
            bitmapUtils.display(user_image, spf.getUserImg());
        }

        // Free-text rows fall back to "请填写" and choice rows to "请选择" when spf holds nothing.
        if (!TextUtils.isEmpty(spf.getNickName())) {
            nick_name_tv.setText(spf.getNickName());
        } else {
            nick_name_tv.setText("请填写");
        }
        if (!TextUtils.isEmpty(spf.getQQ())) {
            qq_tv.setText(spf.getQQ());
        } else {
            qq_tv.setText("请填写");
        }
        if (!TextUtils.isEmpty(spf.getSex())) {
            sex_tv.setText(spf.getSex());
        } else {
            sex_tv.setText("请选择");
        }
        if (!TextUtils.isEmpty(spf.getBirthday())) {
            date_tv.setText(spf.getBirthday());
        } else {
            date_tv.setText("请选择");
        }

        //初始化职业列表
        if (EvdenexApplication.getInstance().getJobDateList() != null) {
            // Copies the application's cached jobs into the local list one by one; if the cache is
            // null, the list stays empty.
            for (int i = 0; i < (EvdenexApplication.getInstance().getJobDateList()
                    .size()); i++) {
                jobDateList.add(EvdenexApplication.getInstance().getJobDateList().get(i));
            }
        }
        // jobDateList is created with the field, so only emptiness matters here. queryJobs fills
        // the list and the cache but never touches job_tv, so the placeholder stays until a job is
        // picked or the screen is opened again.
        if (jobDateList != null && jobDateList.size() == 0) {
            queryJobs();
            job_tv.setText("请选择");
        } else {
            if (!TextUtils.isEmpty(spf.getJob())) {
                // The stored job must parse as an integer n with 1 <= n <= list size; for example
                // "2" shows the name at index 1. If n is 0 or below, the text view keeps its
                // layout text.
                if (Integer.valueOf(spf.getJob()) > 0) {
                    if ((Integer.valueOf(spf.getJob()) - 1) >= 0) {
                        if (jobDateList.get(Integer.valueOf(spf.getJob()) - 1).getName() !=
                                null) {
                            String name = jobDateList.get(Integer.valueOf(spf.getJob()) - 1).getName();
                            job_tv.setText(name);
                        }
                    }
                }
            } else {
                job_tv.setText("请选择");
            }
        }

        //兼职列表
        parttimeJobsDateList = EvdenexApplication.getInstance().getParttimeJobsDateList();
        // A null list shows the placeholder and starts a fetch; the fetch callback fills this row
        // once the list arrives.
        if (parttimeJobsDateList == null) {
            jianzhi_tv.setText("请填写");
            queryParttimeJobs();
        } else {
            if (!TextUtils.isEmpty(spf.getSideline())) {
                // The sideline is stored as comma-separated keys. Each key is matched against the
                // list's keys and the names are joined with commas, in stored-key order. For
                // example, "2,5" with 2→A and 5→B becomes "A,B," before trimming.
                String[] s = spf.getSideline().split("\\,");
                String sideline = "";
                for (String aS : s) {
                    for (int j = 0; j < parttimeJobsDateList.size(); j++) {
                        if (aS.equals(parttimeJobsDateList.get(j).getKey())) {
                            sideline += parttimeJobsDateList.get(j).getName().concat(",");
                        }
                    }
                }
                // Drops the trailing comma; keys that match nothing are skipped, and if none match
                // the text view is left unchanged.
                if (sideline.length() != 0) {
                    jianzhi_tv.setText(sideline.substring(0, sideline.length() - 1));
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Account and phone are read again on every resume, not once in init, so a value stored
        // while another activity was in front appears on return.
        acount_tv.setText(spf.getUserAcount());
        phone_tv.setText(spf.getPhone());
    }

    @Override
    public void onClick(View v) {
        // Dispatches by row id. Most rows only open a dialog; the network work happens in that
        // dialog's callback.
        switch (v.getId()) {
            case R.id.left_layout:
                Intent intent = new Intent();
                // Returns RESULT_OK with an empty intent, so a caller that started this screen for
                // a result sees success.
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.right_layout:
                // Logout runs only after the user confirms in this dialog.
                final CommitDialog dialog = new CommitDialog();
                dialog.showDialog(this, "提示", "您确定退出登录吗？");
                dialog.setCommitListener(
                        new CommitDialog.commitListener() {

                            @Override
                            public void commit() {
                                logout();
                            }
                        });
                break;
            case R.id.user_photo_layout:
                BottomDialog dialog1 = new BottomDialog();
                dialog1.setChooseListener(
                        new BottomDialog.chooseListener() {

                            @Override
                            public void first() {
                                // The camera needs the CAMERA runtime permission. Without it, a
                                // request goes out with code 0 and onRequestPermissionsResult
                                // opens the camera once it is granted; the album choice does no
                                // permission check here.
                                if (ContextCompat.checkSelfPermission(InfoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(InfoActivity.this,
                                            new String[]{ Manifest.permission.CAMERA }, 0);
                                    Toast.makeText(InfoActivity.this, "请赋予权限以便调用相机和相册", Toast.LENGTH_LONG).show();
                                } else {
                                    getImageFromCamera();
                                }
                            }

                            @Override
                            public void second() {
                                getImageFromAlbums();
                            }

                        });
                dialog1.showDialog(this, "拍照", "从手机相册选择");
                break;
            case R.id.sex_layout:
                BottomDialog dialog2 = new BottomDialog();
                dialog2.setChooseListener(
                        new BottomDialog.chooseListener() {

                            @Override
                            public void first() {
                                // Sex is sent as "0" for the first choice and "1" for the second;
                                // modify turns the code back into display text.
                                modify("sex", "0");
                            }

                            @Override
                            public void second() {
                                modify("sex", "1");
                            }

                        });
                dialog2.showDialog(this, "男", "女");
                break;
            case R.id.date_layout:
                BirthdayDialog dateDialog = new BirthdayDialog();
                // The picker is preset with the stored birthday, and the string it returns is sent
                // unchanged.
                dateDialog.showDialog(this, spf.getBirthday(),
                        new BirthdayDialog.DateListener() {
                            @Override
                            public void date(String arg) {
                                modify("birthday", arg);
                            }
                        });
                break;
            case R.id.name_layout:
                final CenterDialog nameDialog = new CenterDialog();
                nameDialog.setCommitListener(
                        new CenterDialog.commitListener() {

                            @Override
                            public void commit(String value) {
                                // An empty nickname is rejected and the dialog stays open for
                                // another try; otherwise the dialog closes as soon as the request
                                // is sent, before the reply arrives.
                                if (TextUtils.isEmpty(value)) {
                                    PubUtils.popTipOrWarn(InfoActivity.this, "修改昵称内容不可为空");
                                } else {
                                    modify("nick_name", value);
                                    nameDialog.dismiss();
                                }
                            }

                        });
                nameDialog.showDialog(this,
                        "昵称设置",
                        "大侠也得有个响亮的名号！",
                        false,
                        "您的昵称", "");
                break;
            case R.id.qq_layout:
                final CenterDialog qqDialog = new CenterDialog();
                qqDialog.setCommitListener(
                        new CenterDialog.commitListener() {
                            @Override
                            public void commit(String value) {
                                if (TextUtils.isEmpty(value)) {
                                    PubUtils.popTipOrWarn(InfoActivity.this, "修改qq内容不可为空");
                                } else {
                                    modify("qq", value);
                                    qqDialog.dismiss();
                                }
                            }

                        });
                qqDialog.showDialog(this,
                        "QQ号设置",
                        "没有令牌的大侠我们认不出啊！",
                        false,
                        "请填写QQ号", "number");
                break;
            case R.id.job_layout:
                if (jobDateList != null) {
                    JobDialog jobDialog = new JobDialog();
                    jobDialog.showDialog(this, jobDateList);
                    jobDialog.setOnJobListener(new JobDialog.onJobListener() {
                        @Override
                        public void jobChoose(String objectID, String jobName) {
                            // The job goes through the three-argument modify, which stores
                            // objectID and shows jobName directly.
                            modify("occupation", objectID, jobName);
                        }
                    });
                } else {
                    Toast.makeText(this, "职业列表加载失败", Toast.LENGTH_SHORT).show();
                    queryJobs();
                }
                break;
            case R.id.jianzhi_layout:
                // A null list means the fetch has not succeeded; the user gets a toast, a new
                // fetch starts, and the row must be tapped again.
                if (parttimeJobsDateList != null) {
                    final JianzhiDialog jianzhiDialog = new JianzhiDialog();
                    jianzhiDialog.showDialog(this, spf.getSideline(), parttimeJobsDateList,
                            new JianzhiDialog.onJianZhiListener() {
                                @Override
                                public void jianzhiChoose(String s, String sideline) {
                                    // An unchanged selection just closes the dialog without a
                                    // request.
                                    if (s.equals(spf.getSideline())) {
                                        jianzhiDialog.dismiss();
                                    } else {
                                        // The new keys are written to spf before the request, so
                                        // spf holds them whatever the server replies.
                                        spf.saveSideline(s);
                                        modify("sideline", s);
                                        jianzhiDialog.dismiss();
                                    }
                                }
                            });
                } else {
                    Toast.makeText(this, "兼职列表加载失败", Toast.LENGTH_SHORT).show();
                    queryParttimeJobs();
                }
                break;
            case R.id.password_layout:
                final CenterDialog passwordDialog = new CenterDialog();
                passwordDialog.setCommitListener(
                        new CenterDialog.commitListener() {

                            @Override
                            public void commit(String value) {
                                // Only an exactly empty string is rejected; the value is trimmed
                                // before the check, and the dialog closes at once while the reply
                                // decides whether ChangePwdActivity opens.
                                if ("".equals(value)) {
                                    PubUtils.popTipOrWarn(InfoActivity.this, "请填写旧密码");
                                } else {
                                    checkPwd(value.trim());
                                    passwordDialog.dismiss();
                                }
                            }

                        });
                passwordDialog.showDialog(this,
                        "验证原密码",
                        "为了保障你的账号安全，修改密码前请填写原密码。",
                        false,
                        "请填写原始密码", "password");
                break;
            case R.id.phone_layout:
                // The listener is set again on the shared dialog on every tap. The type passed to
                // getValiCode picks an SMS code (0) or a voice code (any other value) in
                // getVerificationcode.
                phoneDialog.setCommitListener(
                        new MobleChecckDialog.commitListener() {
                            @Override
                            public void getValiCode(int type) {
                                // The send button stays disabled until the reply either calls
                                // start or re-enables it.
                                phoneDialog.setTextUnable();
                                getVerificationcode(spf.getPhone(), type);
                            }

                            @Override
                            public void commit(String value) {
                                if ("".equals(value)) {
                                    PubUtils.popTipOrWarn(InfoActivity.this, "请填写验证码");
                                } else {
                                    // The code is checked against the phone in spf; on success the
                                    // flow moves on to ChangePhoneActivity.
                                    valiVerificationcode(spf.getPhone(), value);
                                }
                            }
                        });
                phoneDialog.showDialog(this, "验证当前手机号",
                        "为了保障您的账户安全，请先填写当前手机号（" + spf.getPhone() + "）获取的验证码。",
                        true,
                        "请填写验证码", "number");
                break;
            case R.id.account_layout:
                startActivity(new Intent(this, ChangeAccountActivity.class));
                break;
            case R.id.logout_layout:
                startActivity(new Intent(this, LogoffAccountActivity.class));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0, the camera request from the photo row, is handled; when granted the
        // camera opens, otherwise nothing happens.
        switch (requestCode) {
            case 0:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getImageFromCamera();
                }
        }
    }

    // 启动手机相机拍摄照片作为头像
    protected void getImageFromCamera() {
        String state = Environment.getExternalStorageState();
        // The camera is opened only while external storage is mounted, since saveImage later
        // writes the avatar there.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // Without an output URI, camera apps usually return a small thumbnail in the "data"
            // extra, which onActivityResult reads; request code 1 routes the result to that
            // branch.
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            startActivityForResult(getImageByCamera, 1);
        } else {
            PubUtils.popTipOrWarn(InfoActivity.this, "请确认您开启了存储权限");
        }
    }

    private void getImageFromAlbums() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");// 相片类型
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored. Both branches end in the same compress, saveImage
        // and recycle sequence.
        if (RESULT_OK == resultCode) {
            // 拍照结果
            if (requestCode == 1) {
                // 判断data是否有数据返回，一般部分手机返回
                // null，而并非直接抛出异常
                if (null == data.getData()) {
                    // With no URI, the thumbnail bitmap comes from the extras; missing extras end
                    // the handling without any message.
                    Bundle extras = data.getExtras();
                    if (null == extras) {
                        return;
                    }
                    // 获取到拍照之后返回的图片值
                    photo = (Bitmap) extras.get("data");
                } else {// 返回有数据
                    // 查询返回的 content:// 地址，获取真实文件的路径
                    Cursor mCursor = getContentResolver().query(data.getData(), null, null, null, null);
                    if (mCursor.moveToFirst()) {
                        // The DATA column of the queried row holds a file path, which is decoded
                        // straight into a bitmap.
                        photo = BitmapFactory.decodeFile(mCursor.getString(mCursor.
                                getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
                    } else {
                        photo = BitmapFactory.decodeFile("");
                    }
                    mCursor.close();
                }
                if (photo != null) {
                    // A decode that returned null skips saving and upload entirely.
                    photo = compress(photo, 100, 100);// 避免OOM压缩
                    saveImage(photo);
                    // Safe to recycle here because saveImage has already written the JPEG
                    // synchronously and the upload reads the file, not the bitmap.
                    photo.recycle();
                }
            } else if (requestCode == 2) {// 相册选取结果

                if (data.getData() != null) {
                    Uri mImageUri = data.getData();

                    ContentResolver mContentResolver = getContentResolver();
                    try {
                        // Loads the full-size image behind the URI; any exception from loading or
                        // compressing shows "获取出错" and nothing is uploaded.
                        photo = MediaStore.Images.Media.getBitmap(mContentResolver, mImageUri);
                        photo = compress(photo, 100, 100);// 避免OOM压缩
                        if (photo != null) {
                            saveImage(photo);
                            photo.recycle();
                        }
                    } catch (Exception e) {
                        PubUtils.popTipOrWarn(InfoActivity.this, "获取出错");
                    }
                }

            }
        }
    }

    /**
     * @Title: compress
     * @Description: 按目标宽高对图片降采样压缩
     * @param bitmap
     * @param DesWith
     * @param DesHeight
     * @return Bitmap
     */
    private Bitmap compress(Bitmap bitmap, int DesWith, int DesHeight) {
        // Encodes the bitmap to JPEG at quality 70 in memory, reads only the bounds of those
        // bytes, picks a sample size from them, then decodes the same bytes again at that size.
        Bitmap result = null;
        BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        byte[] datas = baos.toByteArray();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, which
        // caculateInSampleSize needs.
        factoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(datas, 0, datas.length, factoryOptions);
        // Example: a 3000x4000 photo with a 100x100 target gives ratios 30 and 40, so 30 is
        // chosen. BitmapFactory rounds that down to the power of two 16, giving about 188x250.
        factoryOptions.inSampleSize = caculateInSampleSize(factoryOptions, DesWith, DesHeight);
        factoryOptions.inJustDecodeBounds = false;
        result = BitmapFactory.decodeByteArray(datas, 0, datas.length, factoryOptions);
        return result;
    }

    /**
     * Needs options already filled by a bounds-only decode. It returns 1 when either target is 0
     * or the image fits in both dimensions; otherwise it rounds each ratio and takes the smaller,
     * so neither side ends up far below its target. Example: 640x480 with a 100x100 target gives a
     * width ratio of round(6.4)=6 and a height ratio of round(4.8)=5, so it returns 5.
     */
    public final static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                                 int reqHeight) {
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;

        if (reqWidth == 0 || reqHeight == 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into the avatar folder on external storage, then
     * starts the upload of that file. Any exception is only printed, so nothing is uploaded and
     * the user sees no message.
     */
    public void saveImage(Bitmap photo) {
        FileOutputStream fileOutputStream = null;
        try {
            // The directory path ends with "/", which asyncUpload relies on when it joins it with
            // the file name.
            String fileName = Environment.getExternalStorageDirectory() + "/evdenex/avatar/";
            File dir = new File(fileName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            SimpleDateFormat format = new SimpleDateFormat("yyy yMMddssSSS", Locale.CHINA);
            String oldDate = format.format(new Date());
            // Hashing the formatted current time gives a fixed-length hex name; the same name
            // becomes the last part of the upload key.
            oldDate = PubUtils.get32MD5Str(oldDate) + ".jpg";
            File oldFile = new File(fileName, oldDate);
            fileOutputStream = new FileOutputStream(oldFile);
            photo.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            // The folder and bare file name are passed separately, because asyncUpload needs the
            // name alone for the object key.
            asyncUpload(fileName, oldDate);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads the local file path + uploadFilePath under the key "avatar/" + uploadFilePath,
     * through the shared OSS client held by the application. Only success changes the profile; a
     * failure is logged and the avatar stays as it was.
     */
    public void asyncUpload(final String path, String uploadFilePath) {
        String uploadObject = "avatar/" + uploadFilePath;
        PutObjectRequest put = new PutObjectRequest("example-bucket", uploadObject, path + uploadFilePath);

        ObjectMetadata metadata = new ObjectMetadata();
        // Sets the content type explicitly so the stored object is labeled as a JPEG image.
        metadata.setContentType("image/jpeg");
        put.setMetadata(metadata);

        EvdenexApplication.getInstance().getOss().asyncPutObject(put,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        Log.d("InfoActivityPutObject", "UploadSuccess");
                        // The stored avatar URL is built from the object key the request actually
                        // used, so it matches the uploaded object. The SDK calls back on its own
                        // thread, and modify shows a dialog and updates views.
                        final String avatarUrl = "http://example-bucket.example/" + request.getObjectKey();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                modify("avatar", avatarUrl);
                            }
                        });
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // Either exception may be null: a client error covers local or network
                        // problems, and a service error carries the server's codes, each logged
                        // under its own tag.
                        if (clientExcepion != null) {
                            clientExcepion.printStackTrace();
                        }
                        if (serviceException != null) {
                            Log.e("InfoActivityErrorCode", serviceException.getErrorCode());
                            Log.e("InfoActivityRequestId", serviceException.getRequestId());
                            Log.e("InfoActivityHostId", serviceException.getHostId());
                            Log.e("InfoActivityRawMessage", serviceException.getRawMessage());
                        }
                    }
                });
    }

    // 查询职业列表
    public void queryJobs() {
        // Fetches the job list. The TypeToken tells XxHttpClient to parse the reply as
        // ResultBean<List<JobsDataBean>>.
        ParamsJobs myParams = new ParamsJobs();
        Type type = new TypeToken<ResultBean<List<JobsDataBean>>>
                () {
        }.getType();
        XxHttpClient.HttpCallBack callBack = new XxHttpClient.HttpCallBack() {
            @Override
            public void onSuccess(String t, ResultBean<?> result, int position) {
                if (result != null && result.getData() != null) {

                    // The cast through List<?> is needed because getData has a wildcard type; the
                    // element type rests on the TypeToken above.
                    List<JobsDataBean> data = (List<JobsDataBean>) (List<?>) result.getData();
                    jobDateList.addAll(data);

                    // New entries are added to whatever the list already holds, and the list is
                    // put back into the application cache so later opens of this screen find it in
                    // init.
                    EvdenexApplication.getInstance().setJobDateList(jobDateList);

                }
            }

            @Override
            public void onFailure(HttpException error, String msg, int position) {
                PubUtils.popTipOrWarn(InfoActivity.this, "查询职业列表服务失败，请稍后再试");
            }
        };
        XxHttpClient.obtain(getApplicationContext(), null,
                myParams, type, callBack).send();
    }


    /**
     * Fetches the part-time list the same way as queryJobs, then fills the part-time row from the
     * stored keys, because init could not do it while the list was null.
     */
    private void queryParttimeJobs() {
        ParamsJianzhi myParams = new ParamsJianzhi();
        Type type = new TypeToken<ResultBean<List<JianzhiDataBean>>
                >() {
        }.getType();
        XxHttpClient.HttpCallBack callBack = new XxHttpClient.HttpCallBack() {
            @Override
            public void onSuccess(String t, ResultBean<?> result, int position) {
                if (result != null && result.getData() != null) {

                    List<JianzhiDataBean> data = (List<JianzhiDataBean>) (List<?>) result.getData();
                    // The list may still be null from init, so it is created before the add.
                    if (parttimeJobsDateList == null) {
                        parttimeJobsDateList = new ArrayList<>();
                    }
                    parttimeJobsDateList.addAll(data);

                    EvdenexApplication.getInstance().setParttimeJobsDateList(parttimeJobsDateList);

                    // Same key-to-name join as in init: matching names are joined with commas and
                    // the trailing comma is dropped.
                    String[] s = spf.getSideline().split("\\,");
                    String sideline = "";
                    for (String aS : s) {
                        for (int j = 0; j < parttimeJobsDateList.size(); j++) {
                            if (aS.equals(parttimeJobsDateList.get(j).getKey())) {
                                sideline += parttimeJobsDateList.get(j).getName().concat(",");
                            }
                        }
                    }
                    if (sideline.length() != 0) {
                        jianzhi_tv.setText(sideline.substring(0, sideline.length() - 1));
                    }


                }
            }

            @Override
            public void onFailure(HttpException error, String msg, int position) {
                PubUtils.popTipOrWarn(InfoActivity.this, "查询兼职列表服务失败，请稍后再试");
            }
        };
        XxHttpClient.obtain(getApplicationContext(), null,
                myParams, type, callBack).send();
    }


    /**
     * @Title: modify
     * @Description: 修改个人资料
     * @param flag
     * @param content
     */
    public void modify(final String flag, final String content) {
        // Sends one profile field. flag names the field both as the request type and through
        // setUpdateParamType, and the phone and token from spf identify the user.
        ParamsModify myParams = new ParamsModify();
        myParams.setMoble(spf.getPhone());
        myParams.setToken(spf.getToken());
        myParams.setType(flag);
        myParams.setUpdateParamType(flag, content);

        Type type = new TypeToken<ResultBean<String>
                >() {
        }.getType();

        XxHttpClient.HttpCallBack callBack = new XxHttpClient.HttpCallBack() {
            @Override
            public void onSuccess(String t, ResultBean<?> result, int position) {
                // The reply data is a status word, not the saved value, so the local copy is
                // updated with the content that was sent. A status matching none of the branches
                // below shows nothing.
                String data = (String) result.getData();
                if ("success".equals(data)) {
                    // Occupation goes through the three-argument overload; any flag without a
                    // branch here still shows "保存成功", but no view or spf value changes.
                    if ("nick_name".equals(flag)) {
                        nick_name_tv.setText(content);
                        spf.saveNickName(content);
                    } else if ("avatar".equals(flag)) {
                        bitmapUtils.display(user_image, content);
                        spf.saveUserImg(content);
                    } else if ("qq".equals(flag)) {
                        qq_tv.setText(content);
                        spf.saveQQ(content);
                    } else if ("sex".equals(flag)) {
                        // "0" maps to 男 and any other code to 女; the same text is stored, so init
                        // can show it directly.
                        sex_tv.setText("0".equals(content) ? "男" : "女");
                        spf.saveSex("0".equals(content) ? "男" : "女");
                    } else if ("birthday".equals(flag)) {
                        date_tv.setText(content);
                        spf.saveBirthday(content);
                    } else if ("sideline".equals(flag)) {
                        // The stored keys are resolved to names through parttimeJobsDateList, as
                        // in init, before being shown.
                        String[] s = content.split("\\,");
                        String sideline = "";
                        for (String aS : s) {
                            for (int j = 0; j < parttimeJobsDateList.size(); j++) {
                                if (aS.equals(parttimeJobsDateList.get(j).getKey())) {
                                    sideline += parttimeJobsDateList.get(j).getName().concat(",");
                                }
                            }
                        }
                        if (sideline.length() != 0) {
                            jianzhi_tv.setText(sideline.substring(0, sideline.length() - 1));
                        }
                        spf.saveSideline(content);
                    }
                    PubUtils.popTipOrWarn(InfoActivity.this, "保存成功");
                } else if ("fail".equals(data)) {
                    PubUtils.popTipOrWarn(InfoActivity.this, "保存失败");
                } else if ("error_input".equals(data)) {
                    PubUtils.popTipOrWarn(InfoActivity.this, "错误的手机号");
                } else if ("error_code".equals(data)) {
                    PubUtils.popTipOrWarn(InfoActivity.this, "验证码错误");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg, int position) {
                PubUtils.popTipOrWarn(InfoActivity.this, "修改保存发生未知错误，请稍后再试");
            }
        };
        // The progress text is shown while the request runs; the single-field dialogs have already
        // closed by then.
        XxHttpClient.obtain(InfoActivity.this, "正在修改...",
                myParams, type, callBack).send();
    }


    /**
     * @Title: modify
     * @Description: 修改职业
     * @param flag
     * @param content
     * @param jobName
     */
    public void modify(final String flag, final String content, final String jobName) {
        // Sends the chosen job: the id goes through setOccupation rather than setUpdateParamType,
        // and no progress text is passed.
        ParamsModify myParams = new ParamsModify();
        myParams.setMoble(spf.getPhone());
        myParams.setToken(spf.getToken());
        myParams.setType(flag);
        myParams.setOccupation(content);

        Type type = new TypeToken<ResultBean<String>
                >() {
        }.getType();

        XxHttpClient.HttpCallBack callBack = new XxHttpClient.HttpCallBack() {
            @Override
            public void onSuccess(String t, ResultBean<?> result, int position) {
                String data = (String) result.getData();
                // The status words are examined only when PubUtils.showResultCode returns an empty
                // string for the result code; otherwise nothing more happens in this callback.
                String resultCode = PubUtils.showResultCode(InfoActivity.this, result.getResultCode());
                if ("".equals(resultCode)) {
                    if ("success".equals(data)) {
                        if ("occupation".equals(flag)) {
                            // Stores the id and shows the name from the dialog, so no list lookup
                            // is needed.
                            spf.saveJob(content);
                            job_tv.setText(jobName);
                        }

                        PubUtils.popTipOrWarn(InfoActivity.this, "保存成功");
                    } else if ("fail".equals(data)) {
                        PubUtils.popTipOrWarn(InfoActivity.this, "保存失败");
                    } else if ("error_input".equals(data)) {
                        PubUtils.popTipOrWarn(InfoActivity.this, "错误的手机号");
                    } else if ("error_code".equals(data)) {
                        PubUtils.popTipOrWarn(InfoActivity.this, "验证码错误");
                    }
                }


            }

            @Override
            public void onFailure(HttpException error, String msg, int position) {
                PubUtils.popTipOrWarn(InfoActivity.this, "修改保存发生未知错误，请稍后再试");
            }
        };
        XxHttpClient.obtain(InfoActivity.this, null,
                myParams, type, callBack).send();
    }

    private void valiVerificationcode(String mobile, String code) {
        ParamsValiVerificationcode myParams = new ParamsValiVerificationcode();
        myParams.setMoble(mobile);
        myParams.setIdentify_code(code);
        // Verifies the code for the current phone under type "change". Success closes the phone
        // dialog and opens ChangePhoneActivity; any other reply leaves the dialog open for another
        // try.
        myParams.setType("change");

        Type type = new TypeToken<ResultBean<String>
                >() {
        }.getType();

        XxHttpClient.HttpCallBack callBack = new XxHttpClient.HttpCallBack() {
            @Override
            public void onSuccess(String t, ResultBean<?> result, int position) {
                String data = (String) result.getData();
                if ("success".equals(data)) {
                    Intent intent = new Intent(InfoActivity.this, ChangePhoneActivity.class);
                    phoneDialog.dismiss();
                    startActivity(intent);
                } else if ("fail".equals(data)) {
                    PubUtils.popTipOrWarn(InfoActivity.this, "验证码校验失败");
                } else if ("canceled".equals(data)) {
                    PubUtils.popTipOrWarn(InfoActivity.this, "手机号已注销");
                } else {
                    // Unknown status words are shown to the user as they are.
                    PubUtils.popTipOrWarn(InfoActivity.this, data);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg, int position) {
                PubUtils.popTipOrWarn(InfoActivity.this, "校验验证码发生未知错误，请稍后再试");
            }
        };
        XxHttpClient.obtain(InfoActivity.this, "校验中...",
                myParams, type, callBack).send();
    }


    private void getVerificationcode(String phoneNo, int type) {
        // Type 0 asks for an SMS code (ParamsIdentifycode); any other value asks for a voice code
        // (ParamsIdentifyYcode). Both use type "change" plus the token and phone from spf.
        if (type == 0) {
            final ParamsIdentifycode params = new ParamsIdentifycode();
            params.setType("change");
            params.setReceive(phoneNo);
            params.setToken(spf.getToken());
            Type mType = new TypeToken<ResultBean<String>
                    >() {
            }.getType();
            XxHttpClient.HttpCallBack callBack = new XxHttpClient.HttpCallBack() {
                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(String t, ResultBean<?> result, int position) {
                    String data = (String) result.getData();

                    if ("success".equals(data)) {
                        PubUtils.popTipOrWarn(InfoActivity.this, "获取验证码成功");
                        // On success the dialog's start runs; every other reply, and a network
                        // failure, calls setTextEnable, undoing the setTextUnable done when the
                        // button was tapped.
                        phoneDialog.start();
                    } else if ("error".equals(data)) {
                        PubUtils.popTipOrWarn(InfoActivity.this, "短信发送失败，请重试");
                        phoneDialog.setTextEnable();
                    } else if ("exist".equals(data)) {
                        PubUtils.popTipOrWarn(InfoActivity.this, "该用户已注册");
                        phoneDialog.setTextEnable();
                    } else if ("notexist".equals(data)) {
                        PubUtils.popTipOrWarn(InfoActivity.this, "用户不存在");
                        phoneDialog.setTextEnable();
                    } else if ("over".equals(data)) {
                        PubUtils.popTipOrWarn(InfoActivity.this, "您今日的短信下发已经超过3条，请明日再试");
                        phoneDialog.setTextEnable();
                    } else if ("canceled".equals(data)) {
                        PubUtils.popTipOrWarn(InfoActivity.this, "手机号已注销");
                        phoneDialog.setTextEnable();
                    } else {
                        PubUtils.popTipOrWarn(InfoActivity.this, data);
                        phoneDialog.setTextEnable();
                    }
                }

                @Override
                public void onFailure(HttpException error, String content, int position) {
                    PubUtils.popTipOrWarn(InfoActivity.this, "发送验证码服务失败，网络错误，请稍后再试");
                    phoneDialog.setTextEnable();
                }
            };
            XxHttpClient.obtain(this, "正在获取验证码...",
                    params, mType, callBack).send();
        } else {
            final ParamsIdentifyYcode params = new ParamsIdentifyYcode();
            params.setType("change");
            params.setReceive(phoneNo);
            params.setToken(spf.getToken());
            Type mType = new TypeToken<ResultBean<String>
                    >() {
            }.getType();
            XxHttpClient.HttpCallBack callBack = new XxHttpClient.HttpCallBack() {
                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(String t, ResultBean<?> result, int position) {
                    String data = (String) result.getData();

                    if ("success".equals(data)) {
                        // A voice-code success is announced with a GenericToast lasting 5000 ms
                        // instead of popTipOrWarn.
                        GenericToast.makeText(InfoActivity.this, "语音验证码已经发送，请注意接听100000000000电话", 5000).show();
                        phoneDialog.start();
                    } else if ("error".equals(data)) {
                        PubUtils.popTipOrWarn(InfoActivity.this, "短信发送失败，请重试");
                        phoneDialog.setTextEnable();
                    } else if ("exist".equals(data)) {
                        PubUtils.popTipOrWarn(InfoActivity.this, "该用户已注册");
                        phoneDialog.setTextEnable();
                    } else if ("notexist".equals(data)) {
                        PubUtils.popTipOrWarn(InfoActivity.this, "用户不存在");
                        phoneDialog.setTextEnable();
                    } else if ("over".equals(data)) {
                        PubUtils.popTipOrWarn(InfoActivity.this, "您今日的短信下发已经超过3条，请明日再试");
                        phoneDialog.setTextEnable();
                    } else if ("canceled".equals(data)) {
                        PubUtils.popTipOrWarn(InfoActivity.this, "手机号已注销");
                        phoneDialog.setTextEnable();
                    } else {
                        PubUtils.popTipOrWarn(InfoActivity.this, data);
                        phoneDialog.setTextEnable();
                    }
                }

                @Override
                public void onFailure(HttpException error, String content, int position) {
                    PubUtils.popTipOrWarn(InfoActivity.this, "发送验证码服务失败，网络错误，请稍后再试");
                    phoneDialog.setTextEnable();
                }
            };
            XxHttpClient.obtain(this, "正在获取语音验证码...",
                    params, mType, callBack).send();
        }

    }

    /**
     * Sends the old password with the phone and token. "success" opens ChangePwdActivity, three
     * other statuses show messages, and anything else shows nothing.
     */
    private void checkPwd(String value) {
        ParamsUserCheckPWD myParams = new ParamsUserCheckPWD();
        myParams.setPassword(value);
        myParams.setMoble(spf.getPhone());
        myParams.setToken(spf.getToken());

        Type type = new TypeToken<ResultBean<String>
                >() {
        }.getType();
        XxHttpClient.HttpCallBack callBack = new XxHttpClient.HttpCallBack() {

            @Override
            public void onSuccess(String t, ResultBean<?> result, int position) {
                String data = (String) result.getData();
                if ("success".equals(data)) {
                    Intent intent = new Intent(InfoActivity.this, ChangePwdActivity.class);
                    startActivity(intent);
                } else if ("fail".equals(data)) {
                    PubUtils.popTipOrWarn(InfoActivity.this, "旧密码验证失败");
                } else if ("error_input".equals(data)) {
                    PubUtils.popTipOrWarn(InfoActivity.this, "参数错误");
                } else if ("notexist".equals(data)) {
                    PubUtils.popTipOrWarn(InfoActivity.this, "该用户不存在");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg, int position) {
                PubUtils.popTipOrWarn(InfoActivity.this, "验证密码发生未知错误，请稍后再试");
            }
        };
        XxHttpClient.obtain(this, "校验中...",
                myParams, type, callBack).send();
    }

    /**
     * Tells the server to log out. Any successful HTTP reply, whatever its data, blanks eleven
     * stored profile fields and leaves for HomeActivity; a failure keeps the user on this screen
     * with all data intact.
     */
    private void logout() {
        ParamsLogout myParams = new ParamsLogout();
        myParams.setMoble(spf.getPhone());
        myParams.setToken(spf.getToken());
        Type type = new TypeToken<ResultBean<String>
                >() {
        }.getType();

        XxHttpClient.HttpCallBack callBack = new XxHttpClient.HttpCallBack() {

            @Override
            public void onSuccess(String t, ResultBean<?> result, int position) {
                // Each field is set to an empty string rather than removed, which matches the
                // TextUtils.isEmpty checks init uses to show placeholders.
                spf.saveUserId("");
                spf.saveNickName("");
                spf.savePhone("");
                spf.saveQQ("");
                spf.saveSex("");
                spf.saveBirthday("");
                spf.saveUserAcount("");
                spf.saveUserImg("");
                spf.saveJob("");
                spf.saveUserReferralCode("");
                spf.saveSideline("");
                PubUtils.popTipOrWarn(InfoActivity.this, "退出登录成功");
                Intent intent = new Intent(InfoActivity.this, HomeActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing HomeActivity in
                // the task; finish also closes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(HttpException error, String msg, int position) {
                PubUtils.popTipOrWarn(InfoActivity.this, "退出登录发生未知错误，请稍后再试");
            }
        };
        XxHttpClient.obtain(InfoActivity.this, "正在退出登录...",
                myParams, type, callBack).send();
    }

}
