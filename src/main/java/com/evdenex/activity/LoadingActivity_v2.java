/*
 * Runs the start screen: it checks that the privacy terms were accepted, registers a push service
 * chosen by device brand, asks for storage and location permissions, and then chains the network
 * steps. Once the permission step ends, permissionNext starts location, loads the job and
 * part-time lists into the application, and two seconds later queries the version. The version
 * reply either shows an update dialog, which downloads, checks and installs a new package, or
 * continues to queryAdvertisement. That method either shows an advert image with a skip countdown
 * or calls goToNextPage, which opens the guide or Home. The steps share nextIntent, the two
 * timers, pref and db, so init must run before any step that uses them.
 */
package com.evdenex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.activity.localalbum.common.LocalImageHelper;
import com.evdenex.bean.database.AdvertIsValidDataBean;
import com.evdenex.bean.database.MessageDataBean;
import com.evdenex.bean.other.AdvertBean;
import com.evdenex.bean.other.JianzhiDataBean;
import com.evdenex.bean.other.JobsDataBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.bean.other.VersionBean;
import com.evdenex.bean.other.VersionNewBean;
import com.evdenex.listener.PermissionsResultListener;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.XxHttpClient.HttpCallBack;
import com.evdenex.net.bean.ParamsAdvert;
import com.evdenex.net.bean.ParamsAdvertClick;
import com.evdenex.net.bean.ParamsJianzhi;
import com.evdenex.net.bean.ParamsJobs;
import com.evdenex.net.bean.ParamsLastTime;
import com.evdenex.net.bean.ParamsVersion;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.dialog.DownDialog;
import com.evdenex.view.dialog.UpdateDialog;
import com.evdenex.view.dialog.UpdateDialog.versionCommitListener;
import com.evdenex.zsx.apkFile.ApkInstallHelper;
import com.evdenex.zsx.yinsi.YinsiHelper;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Silences lint for the anonymous Handler subclass and for the SimpleDateFormat instances built
 * without a locale when welcome messages are seeded.
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class LoadingActivity_v2 extends BaseActivity {
    // Never assigned, so it keeps the int default of 0; both system permission requests in
    // queryPermission use this same code.
    private static int WRITE_COARSE_LOCATION_REQUEST_CODE;
    // Holds Build.BRAND from init; it stays null until init runs, which is why onStart checks
    // isAgreeYinsi before reading it.
    private String phoneName;

    // Only init sets this to true, so lifecycle code that needs phoneName or mClient can test it
    // to know that setup has happened.
    private boolean isAgreeYinsi = false;
    private DbUtils db;
    private SharePref pref;
    private ImageView advert_img;
    private Button skip_btn;
    private TextView advert_mark;
    private Timer timer;
    private Timer timerGoToHome;
    // The skip countdown value. Each tick lowers it before posting, and the first tick fires at
    // once: 4 becomes 3 at 0 s, 2 at 1 s and 1 at 2 s, when the handler leaves the page. The
    // advert therefore shows for about two seconds unless it is skipped or tapped.
    private int daojishi = 4;

    // Starts as an empty Intent. goToNextPage, onLoadingComplete or the version failure path set
    // its target, and the countdown and skip button start whatever it holds at that moment.
    private Intent nextIntent = new Intent();

    // Built only on the Huawei branch of init, so it is null on every other brand; isConnected
    // checks for null before using it.
    private HuaweiApiClient mClient;
    HuaweiIdSignInOptions options;

    //权限
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_v2);
        // The agreement is stored as a string in the private "yinsi" preferences. Only "1" counts
        // as agreed; the default "0" on a first run shows the privacy dialog instead, and init is
        // deferred.
        SharedPreferences sp = getSharedPreferences("yinsi", Activity.MODE_PRIVATE);
        String s = sp.getString("isAgreeYinsi", "0");
        if (TextUtils.equals(s, "1")) {
            isAgreeYinsi = true;
            init();
        } else {
            isAgreeYinsi = false;
            // Until init runs through the dialog path, no views are bound and pref and db are
            // still null.
            YinsiHelper.showYinsiDialog(this);
        }
    }

    // Public, so the privacy dialog flow can call it after the user agrees. It binds the views,
    // creates pref and db, starts one push service, and then requests permissions, which starts
    // the rest of the chain.
    public void init() {
        isAgreeYinsi = true;
        phoneName = Build.BRAND;
        pref = new SharePref(LoadingActivity_v2.this);
        db = DbUtils.create(LoadingActivity_v2.this);

        advert_img = (ImageView) super.findViewById(R.id.advert_img);
        skip_btn = (Button) findViewById(R.id.skip_btn);
        advert_mark = (TextView) findViewById(R.id.advert_mark);

        // The brand is lowercased before comparing, so "HUAWEI" and "Huawei" both match "huawei";
        // any brand other than the two named ones falls back to JPush.
        if (phoneName.toLowerCase().equals("huawei")) {
            initHuaweiPush(LoadingActivity_v2.this);
        } else if (phoneName.toLowerCase().equals("xiaomi")) {
            initMiPush();
        } else {
            JPushInterface.init(LoadingActivity_v2.this);
        }

        //这个方法能应对权限成功或者失败，分别去请求版本信息
        applyPermissionList();

    }

    // Registration runs only in the main process, as shouldInit decides. The logger is replaced by
    // one whose callbacks are empty, so the push SDK's log lines are dropped.
    private void initMiPush() {
        // 只在主进程中注册push服务
        if (shouldInit()) {
            MiPushClient.registerPush(this, "your_mipush_app_id", "your_mipush_app_key");
        }

        Logger.setLogger(this, new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
            }

            @Override
            public void log(String content) {
            }
        });
    }

    // Scans the running processes for the entry whose pid is this process and whose name equals
    // the package name, which is the name of the default main process. It returns false when no
    // entry matches.
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
        List<RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    // Builds a client with the push API and starts the connection here; onStart connects again on
    // later starts. A successful connection triggers getToken.
    private void initHuaweiPush(Context context) {
        options = new HuaweiIdSignInOptions.Builder(HuaweiIdSignInOptions.DEFAULT_SIGN_IN).build();
        mClient = new HuaweiApiClient.Builder(context).addApi(HuaweiPush.PUSH_API).addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected() {
                getToken();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onConnectionSuspended(int cause) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }).addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult lept) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }).build();
        mClient.connect();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Before agreement, phoneName and mClient are not set, so returning here keeps the
        // reconnect from touching them.
        if (!isAgreeYinsi) {
            return;
        }
        if (phoneName.equals("HUAWEI")) {
            mClient.connect();
        }
    }

    // Does nothing unless the client reports connected. The await call blocks until the token
    // request finishes, so it runs on its own thread to stay off the main thread.
    private void getToken() {
        if (!isConnected()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HuaweiPush.HuaweiPushApi.getToken(mClient).await();
            }
        }).start();
    }

    public boolean isConnected() {
        return mClient != null && mClient.isConnected();
    }

    /**
     * 启动计时器
     */
    private void startTimer() {
        // 每隔一秒，更新界面显示的信息
        TimerTask task = new TimerTask() {
            // Runs on the Timer's background thread, so it only changes the counter and posts
            // what=1; the view update happens in handler on the main thread.
            public void run() {
                daojishi--;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // A new Timer is created on each call. It is kept in the field so the handler, the skip
        // button and the advert click can cancel it.
        timer = new Timer();
        timer.schedule(task, 0, 1000);
    }

    // A Handler built without a Looper argument binds to the thread that creates the activity,
    // which is the main thread, so handleMessage may touch skip_btn.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The button label shows the remaining count, for example "跳过 3" on the first
                // tick.
                skip_btn.setText("跳过 " + daojishi);
                // Only the value 1 opens the next page. The timer is cancelled first so ticking
                // stops, and the splash closes as the skip button closes it.
                if (daojishi == 1) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    EvdenexApplication.getInstance().setGuideFlag("");
                    startActivity(nextIntent);
                    finish();
                }
            }
        }
    };

    /**
     * 检查是否通过了存储和定位的权限，用来后续获取版本数据等
     */
    private void applyPermissionList() {
        // Asks for both storage permissions and both location permissions in one request. Full
        // success prepares the local image helper before the network chain starts; any failure
        // goes to noPermission, which decides whether to continue.
        requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionCallBack() {
            @Override
            public void permissionSuccess() {
                LocalImageHelper.init((EvdenexApplication)getApplication());
                permissionNext();
            }

            @Override
            public void permissionFail() {
                noPermission();
            }
        });
    }

    // Location is checked before storage, and the location branch returns, so at most one toast
    // shows and permissionNext is called at most once from here. Both branches still continue
    // startup, so a refused permission only costs a warning.
    private void noPermission() {
    	if (!checkPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION})) {
        	Toast.makeText(this, "定位服务未开启，请进入系统中开启定位服务", Toast.LENGTH_LONG).show();
        	LocalImageHelper.init((EvdenexApplication)getApplication());
        	permissionNext();
        	return;
    	}
    	if (!checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE})) {
        	Toast.makeText(this, "存储权限未开启，请进入系统中开启存储权限", Toast.LENGTH_LONG).show();
        	LocalImageHelper.init((EvdenexApplication)getApplication());
        	permissionNext();
        }
    }

    /**
     * 检测是否具有获取地址和存储的权限
     */
    public void queryPermission() {
    	
        // Below Android M, permissions are granted at install time, so startup continues at once.
        // On M and later, coarse location is checked first and storage second. Note that the
        // variable write holds the location result and location holds the storage result.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            /*********** 动态权限 ***********/
            // 检查权限
            // ContextCompat.checkSelfPermission该方法用于检查某个权限是否已被授予
            int write = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            // PackageManager.PERMISSION_GRANTED是一个整形常量，用于表示该权限已被授权
            if (write == PackageManager.PERMISSION_GRANTED) {
                // 有权限
                int location = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (location == PackageManager.PERMISSION_GRANTED) {
                    permissionNext();
                } else {
                    // This brand test compares the exact string "Xiaomi" and routes a missing
                    // storage permission to the rationale dialog in exec instead of the bare
                    // system request.
                    if (phoneName.equals("Xiaomi")) {
                        exec();
                    } else {
                        // 没有权限，申请权限。
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_COARSE_LOCATION_REQUEST_CODE);
                    }
                }
            } else {
                // 没有权限，申请权限。
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, WRITE_COARSE_LOCATION_REQUEST_CODE);
            }
        } else {
            /*********** 静态权限 ***********/
            permissionNext();
        }
    }

    //弹窗
    public void exec() {
        // Uses request code 1 and the permissions_message rationale. Startup continues whether the
        // user grants or denies; a denial also shows a long toast warning.
        performRequestPermissions(getString(R.string.permissions_message), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1, new PermissionsResultListener() {
            @Override
            public void onPermissionGranted() {
                permissionNext();
            }

            @Override
            public void onPermissionDenied() {
                permissionNext();
                Toast.makeText(LoadingActivity_v2.this, "拒绝权限将不能正常使用！", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * 权限处理完后的操作
     */
    public void permissionNext() {
        // Starts high-accuracy location, then schedules queryVersion on a one-shot Timer 2000 ms
        // later. The job and part-time requests are sent right away, so they run while the version
        // query waits.
        EvdenexApplication.getInstance().startLocation(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy, true, true, null);
        new java.util.Timer().schedule(new java.util.TimerTask() {
                                           @Override
                                           public void run() {
                                               queryVersion();
                                           }
                                       },
                2000    // 设定指定的时间time,此处为2000毫秒
        );
        queryJobs();
        queryJianzhi();
    }

    // Builds an intent that opens this app's system settings page. SDK 9 and later use the
    // application details action with a "package:" URI; the branch for 8 and below targets the
    // older InstalledAppDetails screen and passes the package name as an extra. NEW_TASK lets it
    // start from any context.
    private void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }

    /**
     * 获取版本号
     */
    private void queryVersion() {
        // Sends type "0" and the current version name; the reply is parsed as a ResultBean
        // wrapping a VersionBean.
        ParamsVersion params = new ParamsVersion();
        params.setType("0");
        params.setVersion(EvdenexApplication.getInstance().getAppVersionName());
        Type type = new TypeToken<ResultBean<VersionBean>>() {}.getType();
        XxHttpClient.obtain(this, null, params, type, new HttpCallBack() {
            @Override
            public void onSuccess(String url, ResultBean<?> resultBean, int timestamp) {
                VersionBean bean = (VersionBean) resultBean.getData();
                // When the response has no data, the start goes on as with no new version.
                if (bean == null) {
                    queryAdvertisement();
                    return;
                }
                String result = bean.getResult();
                final VersionNewBean info = bean.getInfo();
                // "no_new" moves on to the advert. "new_version" shows the update dialog. Any
                // other result shows a tip and then moves on to the advert as well.
                if ("no_new".equals(result)) {
                    queryAdvertisement();
                } else if ("new_version".equals(result)) {
                    // Only an is_force value of "1" makes the update forced, where cancelling
                    // exits the app. Any other value, including null (because "1".equals(null) is
                    // false), takes the optional path, where cancelling closes the dialog and
                    // continues to the advert.
                    if ("1".equals(info.getIs_force())) {
                        final UpdateDialog dialog = new UpdateDialog();
                        dialog.showDialog(LoadingActivity_v2.this, info.getApp_version(), info.getSize(), info.getDescription(), true);
                        dialog.setVersionCommitListener(new versionCommitListener() {
                            @Override
                            public void commit() {
                                // Accepting starts the download and closes the dialog without
                                // calling queryAdvertisement, so the start screen stays until the
                                // install flow takes over.
                                downLoadAPk(info.getApp_url());
                                dialog.close();
                            }

                            @Override
                            public void cancel() {
                                EvdenexApplication.getInstance().exit();
                            }
                        });
                    } else {
                        final UpdateDialog dialog = new UpdateDialog();
                        dialog.showDialog(LoadingActivity_v2.this, info.getApp_version(), info.getSize(), info.getDescription(), false);
                        dialog.setVersionCommitListener(new versionCommitListener() {
                            @Override
                            public void commit() {
                                downLoadAPk(info.getApp_url());
                                dialog.close();
                            }

                            @Override
                            public void cancel() {
                                dialog.close();
                                queryAdvertisement();
                            }
                        });
                    }
                } else {
                    PubUtils.popTipOrWarn(LoadingActivity_v2.this, "版本解析失败");
                    queryAdvertisement();
                }
            }

            // A failed version query skips the advert and goes straight to Home. It does not make
            // the first-launch check, so the guide is never chosen on this path.
            public void onFailure(HttpException error, String msg, int timeStamp) {
                PubUtils.popTipOrWarn(LoadingActivity_v2.this, "版本查询失败");
                nextIntent = new Intent(LoadingActivity_v2.this, HomeActivity.class);
                EvdenexApplication.getInstance().setGuideFlag("");
                startActivity(nextIntent);
                finish();
            }
        }).send();
    }

    /**
     * 下载apk文件
     *
     * @param apkUrl
     */
    public void downLoadAPk(String apkUrl) {
        // 获取SD卡路径
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The folder is the external storage root plus "/evdenex/apk/". The file name is
            // appended to this string without another separator.
            String apkpath = Environment.getExternalStorageDirectory() + "/evdenex" + "/apk/";
            // The progress dialog opens before the download begins, and every callback outcome
            // closes it. When storage is not mounted, only the tip in the else branch runs.
            final DownDialog dialog = new DownDialog();
            dialog.showDialog(this);
            File sdRoot = new File(apkpath);
            // Creates any missing folders so the download target path exists before HttpUtils
            // writes the file.
            if (!sdRoot.exists()) {
                sdRoot.mkdirs();
            }
            // 下载apk文件 这个就是普通下载了
            new HttpUtils().download(apkUrl, apkpath + "evdenex.apk", new RequestCallBack<File>() {
                @SuppressWarnings("deprecation")
                @Override
                public void onFailure(HttpException error, String msg) {
                    PubUtils.popTipOrWarn(LoadingActivity_v2.this, "下载文件失败");
                    dialog.close();
                    EvdenexApplication.getInstance().exit();
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    // The downloaded package must carry this app's package name and signatures
                    // before it is installed; otherwise the file is deleted and the app exits.
                    final File apkFile = new File(responseInfo.result.getPath());
                    if (!isSignedAsThisApp(apkFile)) {
                        apkFile.delete();
                        PubUtils.popTipOrWarn(LoadingActivity_v2.this, "下载文件失败");
                        dialog.close();
                        EvdenexApplication.getInstance().exit();
                        return;
                    }
                    installApk(apkFile);
                    dialog.close();
                }
            });
        } else {
            PubUtils.popTipOrWarn(LoadingActivity_v2.this, "请确认您开启了存储权限");
        }
    }

    protected void installApk(File apkFile) {
        ApkInstallHelper.installApk(LoadingActivity_v2.this, apkFile);
    }

    /**
     * 校验下载的apk与当前应用的包名和签名是否一致
     */
    private boolean isSignedAsThisApp(File apkFile) {
        // Reads the archive with its signatures and returns false when the archive cannot be
        // parsed, has no signatures or declares another package name. It then compares with the
        // installed package using Arrays.equals, which needs the same count, order and equal
        // entries. A NameNotFoundException also returns false.
        PackageManager pm = getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Sent only when a phone number is stored; it passes that number and the city code. The
    // callback is null, so the reply is ignored.
    public void lastTime(String region_code) {
        if (!TextUtils.isEmpty(pref.getPhone())) {
            ParamsLastTime params = new ParamsLastTime(LoadingActivity_v2.this);
            params.setMoble(pref.getPhone());
            params.setCity(region_code);
            Type type = new TypeToken<ResultBean<String>>() {}.getType();
            XxHttpClient.obtain(getApplicationContext(), null, params, type, null).send();
        }
    }

    /**
     * 在后台请求职位和兼职数据
     */
    private List<JobsDataBean> jobDateList = new ArrayList<JobsDataBean>();

    // Successful data is appended to the field, not swapped in, so each successful call on this
    // activity adds to the list given to the application. A null payload or a failure leaves
    // everything unchanged.
    public void queryJobs() {
        ParamsJobs params = new ParamsJobs();
        Type type = new TypeToken<ResultBean<List<JobsDataBean>>>() {}.getType();
        XxHttpClient.obtain(getApplicationContext(), null, params, type, new HttpCallBack() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String url, ResultBean<?> resultBean, int timestamp) {
                List<JobsDataBean> reBeans = (List<JobsDataBean>) resultBean.getData();
                if (reBeans == null) {
                    return;
                }
                jobDateList.addAll(reBeans);

                // 存放到application里面
                EvdenexApplication.getInstance().setJobDateList(jobDateList);
            }

            @Override
            public void onFailure(HttpException error, String msg, int statu) {
            }
        }).send();
    }

    // Part-time entries collected from queryJianzhi; the same list is passed to the application
    // after each successful reply.
    private List<JianzhiDataBean> jianzhiDateList = new ArrayList<JianzhiDataBean>();

    // Works like queryJobs: the results are appended and handed to the application, and failures
    // are ignored without notice.
    private void queryJianzhi() {
        ParamsJianzhi params = new ParamsJianzhi();
        Type type = new TypeToken<ResultBean<List<JianzhiDataBean>>>() {}.getType();
        XxHttpClient.obtain(getApplicationContext(), null, params, type, new HttpCallBack() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String url, ResultBean<?> resultBean, int timestamp) {
                List<JianzhiDataBean> beans = (List<JianzhiDataBean>) resultBean.getData();
                if (beans == null) {
                    return;
                }
                jianzhiDateList.addAll(beans);
                EvdenexApplication.getInstance().setParttimeJobsDateList(jianzhiDateList);
            }

            @Override
            public void onFailure(HttpException error, String msg, int statu) {
            }
        }).send();
    }

    // The 2000 ms fallback is armed first, so every later path has a time limit even if the
    // request or image never returns. goToNextPage cancels this timer, and so does a completed
    // image load.
    private void queryAdvertisement() {
        TimerTask task = new TimerTask() {
            public void run() {
                goToNextPage();
            }
        };
        // 如果一定时间还没加载出来图片，就跳转到下一页。
        timerGoToHome = new Timer();
        timerGoToHome.schedule(task, 2000);

        // With no stored city code there is no region to ask about, so the page moves on at once.
        if (TextUtils.isEmpty(pref.getCityCode())) {
            goToNextPage();
            return;
        }
        lastTime(pref.getCityCode());
        ParamsAdvert params = new ParamsAdvert();
        params.setRegion_code(pref.getCityCode());
        Type type = new TypeToken<ResultBean<AdvertBean>>() {}.getType();
        XxHttpClient.obtain(LoadingActivity_v2.this, null, params, type, new HttpCallBack() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String url, ResultBean<?> resultBean, int timestamp) {
                final AdvertBean advertBean = (AdvertBean) resultBean.getData();
                // A reply without an advert, or with an advert that has no id, cannot be shown or
                // tracked, so the page moves on.
                if (advertBean == null || advertBean.getId() == null) {
                    goToNextPage();
                    return;
                }
                try {
                    // The first time an advert id appears on this device, a record with is_valid
                    // false is saved and one "effective_show" report is sent; later shows only
                    // log. A database error is logged, and the image still loads.
                    AdvertIsValidDataBean dataBean = db.findFirst(Selector.from(AdvertIsValidDataBean.class).where("advert_id", "=", advertBean.getId()));
                    if (dataBean == null) {//这时候就添加一条数据，并且发送请求
                        Log.d("测试展示--------------->", "有效展示");
                        ParamsAdvertClick params = new ParamsAdvertClick();
                        params.setId(advertBean.getId());
                        params.setType("effective_show");
                        AdvertIsValidDataBean data = new AdvertIsValidDataBean();
                        data.setAdvert_id(advertBean.getId());
                        data.setIs_valid(false);
                        db.save(data);
                        XxHttpClient.obtain(LoadingActivity_v2.this, null, params, new TypeToken<ResultBean<String>>() {}.getType(), null).send();
                    } else {
                        Log.d("测试展示--------------->", "普通展示");
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                    Log.d("测试展示--------------->", "出错了");
                }
                // Images skip the memory cache, use the disk cache and decode as RGB_565 at 2
                // bytes per pixel. For a 1080×1920 image that is about 4.1 MB instead of about 8.3
                // MB at 4 bytes per pixel.
                ImageLoader.getInstance().displayImage(advertBean.getImg_url(), advert_img, new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // 加载图片失败，直接跳转到下一页
                        goToNextPage();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // An image that arrives after the fallback has moved on starts nothing.
                        if (isFinishing()) {
                            return;
                        }
                        // 如果图片加载出来了，取消定时发送定时器
                        if (timerGoToHome != null) {
                            timerGoToHome.cancel();
                            timerGoToHome = null;
                        }
                        // The stored first-run value is compared with the current version name. On
                        // a mismatch, the guide is chosen and saveFirst is called; on a match, the
                        // target is Home.
                        if (!pref.getIsFrist().equals(EvdenexApplication.getInstance().getAppVersionName())) {
                            nextIntent = new Intent(LoadingActivity_v2.this, GuideActivity.class);
                            pref.saveFirst();
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                // Here the two welcome messages with aim "9" are seeded only when
                                // the message table is empty. goToNextPage saves them without that
                                // check.
                                MessageDataBean bean = db.findFirst(Selector.from(MessageDataBean.class));//aim:9关于任务
                                if (bean == null) {
                                    MessageDataBean data = new MessageDataBean();
                                    data.setContent("任务相关的消息通知都可以在这里找到哦。");
                                    data.setTime(df.format(new Date()));
                                    data.setAim("9");
                                    db.save(data);
                                    MessageDataBean data2 = new MessageDataBean();
                                    data2.setContent("左滑消息可以删除。");
                                    data2.setTime(df.format(new Date()));
                                    data2.setAim("9");
                                    db.save(data2);
                                }
                            } catch (DbException e) {}
                        } else {
                            nextIntent = new Intent(LoadingActivity_v2.this, HomeActivity.class);
                        }

                        // After the image shows, the skip button and the advert mark appear.
                        // Skipping cancels the countdown, clears the guide flag and starts
                        // nextIntent.
                        skip_btn.setVisibility(View.VISIBLE);
                        advert_mark.setVisibility(View.VISIBLE);
                        skip_btn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                EvdenexApplication.getInstance().setGuideFlag("");
                                startActivity(nextIntent);
                                finish();
                            }
                        });
                        advert_img.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the advert stops the countdown, so the start screen
                                // stays until skip is pressed.
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                try {
                                    AdvertIsValidDataBean dataBean = db.findFirst(Selector.from(AdvertIsValidDataBean.class).where("advert_id", "=", advertBean.getId()));
                                    if (dataBean != null) {
                                        ParamsAdvertClick params = new ParamsAdvertClick();
                                        params.setId(advertBean.getId());
                                        // The first tap upgrades the record to is_valid true and
                                        // reports "effective_click"; later taps report "click".
                                        // Without a saved record, nothing is reported.
                                        if (!dataBean.getIs_valid()) {
                                            params.setType("effective_click");
                                            Log.d("测试点击--------------->", "有效点击");
                                            dataBean.setIs_valid(true);
                                            db.update(dataBean, "is_valid");
                                        } else {
                                            params.setType("click");
                                            Log.d("测试点击--------------->", "普通点击");
                                        }
                                        XxHttpClient.obtain(LoadingActivity_v2.this, null, params, new TypeToken<ResultBean<String>>() {}.getType(), null).send();
                                    } else {
                                        Log.d("测试点击--------------->", "数据是空的");
                                    }
                                } catch (DbException e) {
                                    e.printStackTrace();
                                    Log.d("测试点击--------------->", "出错了");
                                }
                                // The advert page opens only when a link exists. nextIntent
                                // stays, so skip still opens Home or the guide afterwards.
                                if (!TextUtils.isEmpty(advertBean.getLink_url())) {
                                    Intent advertIntent = new Intent(LoadingActivity_v2.this, AdvertActivity.class);
                                    advertIntent.putExtra("title", advertBean.getName());
                                    advertIntent.putExtra("url", advertBean.getLink_url());
                                    startActivity(advertIntent);
                                }
                            }
                        });
                        // 启动计时模块
                        startTimer();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // 加载图片取消了，直接跳转到下一页
                        goToNextPage();
                    }

                });
            }

            // A failed advert request takes the same path as a missing advert: it moves on to the
            // next page.
            public void onFailure(HttpException error, String msg, int timeStamp) {
                goToNextPage();
            }
        }).send();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Reached from the fallback timer, a missing city code, a missing advert, a failed request,
    // and a failed or cancelled image load. Because the fallback can fire alongside another path,
    // the first caller wins and later calls return early.
    public void goToNextPage() {
        // A late advert reply or image after the fallback has already moved on opens nothing more.
        if (isFinishing()) {
            return;
        }
        if (timerGoToHome != null) {
            timerGoToHome.cancel();
            timerGoToHome = null;
        }
        // This uses the same first-run test as onLoadingComplete, but here the two welcome
        // messages are always saved. Each save has its own try, so a failure on the first does not
        // stop the second.
        if (!pref.getIsFrist().equals(EvdenexApplication.getInstance().getAppVersionName())) {
            nextIntent = new Intent(LoadingActivity_v2.this, GuideActivity.class);
            pref.saveFirst();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            MessageDataBean data = new MessageDataBean();
            data.setContent("任务相关的消息通知都可以在这里找到哦。");
            data.setTime(df.format(new Date()));
            data.setAim("9");
            try {
                db.save(data);
            } catch (DbException e) {
                e.printStackTrace();
            }
            MessageDataBean data2 = new MessageDataBean();
            data2.setContent("左滑消息可以删除。");
            data2.setTime(df.format(new Date()));
            data2.setAim("9");
             
            try {
                db.save(data2);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            nextIntent = new Intent(LoadingActivity_v2.this, HomeActivity.class);
        }
        // Every path in this activity that finishes the start screen sets the guide flag to an
        // empty string before starting the next page.
        EvdenexApplication.getInstance().setGuideFlag("");
        startActivity(nextIntent);
        finish();
    }
}
