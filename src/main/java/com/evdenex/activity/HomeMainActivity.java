/*
 * Serves as the app's home screen. It starts the upload service, asks the application object for a
 * location fix and hears the result through a broadcast receiver. It fills a paged task-package
 * list through a Handler that calls the HTTP client. A header holds task-category buttons, a
 * banner carousel and a scrolling ticker. Most entries first check location permission, location
 * service, network, login and the stored city code before opening another screen. Any pending
 * route kept on the application singleton is taken and then cleared once at startup.
 */
package com.evdenex.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.adapter.PackageTaskAdapter;
import com.evdenex.bean.database.BannerIsValidDataBean;
import com.evdenex.bean.other.BannerBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.bean.taskpackage.TaskPackage;
import com.evdenex.bean.taskpackage.TaskPackageResult;
import com.evdenex.data.XxDatabase;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsBanner;
import com.evdenex.net.bean.ParamsBannerClick;
import com.evdenex.net.bean.ParamsTaskPackageList;
import com.evdenex.oss.UpLoadService;
import com.evdenex.task.report.ReportListActivity;
import com.evdenex.util.L;
import com.evdenex.util.LocationUtils;
import com.evdenex.util.PubUtils;
import com.evdenex.util.RandomVelue;
import com.evdenex.util.ServiceUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.GJPaomaTextView;
import com.evdenex.view.dialog.NetCommitDialog;
import com.evdenex.view.dialog.NetCommitSettingDialog;
import com.evdenex.view.dialog.PasswordDialog;
import com.evdenex.view.dialog.PerMissionDialog;
import com.evdenex.view.imageview.CircularImage;
import com.evdenex.view.viewpage.ImageCycleView;
import com.evdenex.view.xListView.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the click handler for every header button and the pull-to-refresh and load-more
 * listener of the task list. Paging state is kept in the fields startNo, queryGen, isRefresh and
 * datasize, which onRefresh, onLoadMore and queryPackageTask read and change in turn.
 */
public class HomeMainActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Holds the runtime permissions that checkPermissions tests before banners, the ticker, paging
     * and most header entries are allowed to run.
     */
    private static final String[] locationPermissionList = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    private TextView login_tv, location_tv;

    private RelativeLayout huwaijiance_layout, shangchaojiacha_layout, shujucaiji_layout, xinxidiaoyan_layout, kljb_image,
            ssjb_layout, recommend_image, sign_image, ar, shangbao_layout;

    PackageTaskAdapter packageTaskAdapter;// 适配器
    List<TaskPackage> taskPackages;// 任务包列表数据

    private CircularImage user_img;
    private ImageView message_view;

    private ImageCycleView indexActivity;
    private ImageView indexImg;
    private XListView package_task_list;
    private SharePref spf;// 程序内部存储类
    private LinearLayout invis;

    private long exitTime = 0;// 上次点击时间
    /**
     * Offset of the next page to request. It goes back to 0 on refresh and grows by the size of
     * each successful page, so after pages of 15 and 7 it is 22.
     */
    private int startNo = 0;
    /**
     * Refresh generation counter. Each onRefresh raises it, and each query captures the value at
     * send time, so a response from an older generation is dropped instead of mixing into the new
     * list.
     */
    private int queryGen = 0;
    /**
     * True for a pull-to-refresh and false for load-more. It picks which XListView indicator to
     * stop, and also whether a page replaces the list or is appended to it.
     */
    private boolean isRefresh = false;
    /**
     * Size of the last successful page. Values under 15, the page size sent, switch the footer to
     * the "all loaded" hint.
     */
    private int datasize = 0;
    final int REQUEST_WRITE = 1;
    /**
     * Kept as a field so showAlert can hand the dialog a click listener after showing it.
     */
    private PerMissionDialog cDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is registered before initView runs, because initView starts a location
        // request whose result comes back as a broadcast. Registering later could miss the first
        // fix.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_tab);
        // 启动上传服务
        if (!ServiceUtils.isServiceRunning(this, "com.evdenex.oss.UpLoadService")) {
            Intent intent = new Intent(this, UpLoadService.class);
            startService(intent);
        }
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evdenex.location_result");
        // The highest possible priority puts this receiver first when the broadcast is delivered
        // in order.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(locationReceiver, intentFilter);

        // Must exist before initView, because the adapter built there wraps this same list
        // instance and every later page is written into it.
        taskPackages = new ArrayList<TaskPackage>();
        initView();
        // Runs only after initView, because refresh touches the list view, the ticker and the
        // banner views that initView looks up.
        onRefresh();
        crtappDir();
        // A non-empty aim on the application object means a route is waiting to be taken.
        // intentStartActivity follows it and then clears it.
        if (!TextUtils.isEmpty(EvdenexApplication.getInstance().getAim())) {
            intentStartActivity();
        }
    }

    //创建相册文件夹
    private void crtappDir() {
        // Builds the album folder path under the root of external storage. mkdirs also creates any
        // missing parent, and nothing happens if the folder already exists.
        String path = Environment
                .getExternalStorageDirectory() + "/evdenex/xiangce";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Reached from onActivityResult with request code 3. Confirming opens this app's system detail
     * settings page, chosen by a package: URI. The cancel callback does nothing here.
     */
    private void showAlert() {
        cDialog = new PerMissionDialog(this, "提示", "当前应用需要存储权限,请去设置界面授权!");
        cDialog.show();
        cDialog.setClicklistener(new PerMissionDialog.netcommitListener() {
            @Override
            public void commit() {
                //跳转到系统权限界面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivity(intent);
            }

            @Override
            public void qx() {

            }
        });
    }

    //查询任务包列表
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    queryPackageTask();
                    // Banner and location refresh are skipped unless PubUtils.isOPen reports true.
                    // The task list is still queried in either case.
                    if (PubUtils.isOPen(HomeMainActivity.this)) {
                        queryBanner();
                        EvdenexApplication.getInstance().startLocation(
                                AMapLocationClientOption.AMapLocationMode.Battery_Saving,
                                true, true, null);
                        if (null != EvdenexApplication.getInstance().getLocation()) {
                            location_tv.setText(EvdenexApplication.getInstance()
                                    .getLocation().getCity());
                        }
                    }
                    break;
                case 1:
                    queryPackageTask();
                    break;
            }

        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the avatar, the city label and the
        // login-dependent views always show the current stored values. The avatar is cached on
        // disc but not in memory, and RGB_565 uses 2 bytes per pixel instead of the 4 of
        // ARGB_8888.
        if (!TextUtils.isEmpty(spf.getUserImg())) {
            ImageLoader.getInstance().displayImage(spf.getUserImg(), user_img,
                    new DisplayImageOptions.Builder().showImageForEmptyUri(
                            R.drawable.user_default_img)
                            .showImageOnFail(R.drawable.user_default_img)
                            .cacheInMemory(false).cacheOnDisc(true)
                            .bitmapConfig(Bitmap.Config.RGB_565).build());
        } else {
            user_img.setImageResource(R.drawable.user_default_img);
        }
        if (null != EvdenexApplication.getInstance().getLocation()) {
            location_tv.setText(EvdenexApplication.getInstance().getLocation()
                    .getCity());
        }
        refreshView();
        phoneName = Build.BRAND;
    }

    String phoneName="";

    public void initView() {
        // Must be set first, because the message icon choice a few lines below and almost every
        // later method read stored values through it.
        spf = new SharePref(this);
        // Asks for a battery-saving location fix. The result does not come back here; it arrives
        // through locationReceiver as a location_result broadcast.
        EvdenexApplication.getInstance().startLocation(
                AMapLocationClientOption.AMapLocationMode.Battery_Saving,
                true, true, null);

        login_tv = (TextView) super.findViewById(R.id.login_tv);
        location_tv = (TextView) super.findViewById(R.id.location_tv);
        message_view = (ImageView) super.findViewById(R.id.message_view);
        RelativeLayout message_layout = (RelativeLayout) super.findViewById(R.id.message_layout);
        message_layout.setOnClickListener(this);
        // A stored message flag shows the icon with the unread dot. Opening the message screen in
        // onClick clears the flag and swaps the icon back.
        if (spf.getMessageFlag()) {
            message_view.setImageDrawable(
                    getResources().getDrawable(R.drawable.message_dian));
        } else {
            message_view.setImageDrawable(
                    getResources().getDrawable(R.drawable.top_message));
        }

        // 定位
        if (null != EvdenexApplication.getInstance().getLocation()) {
            location_tv.setText(EvdenexApplication.getInstance().getLocation()
                    .getCity());
        }

        package_task_list = (XListView) findViewById(R.id.package_task_list);

        // All header widgets live in this inflated view rather than the activity layout, so they
        // are looked up on headview. The invis bar is the exception and is found on the activity.
        View headview = View.inflate(this, R.layout.home_tab_stick_header, null);

        huwaijiance_layout = (RelativeLayout) headview
                .findViewById(R.id.huwaijiance_layout);
        huwaijiance_layout.setOnClickListener(this);
        shangchaojiacha_layout = (RelativeLayout) headview
                .findViewById(R.id.shangchaojiacha_layout);
        shangchaojiacha_layout.setOnClickListener(this);
        shujucaiji_layout = (RelativeLayout) headview
                .findViewById(R.id.shujucaiji_layout);
        shujucaiji_layout.setOnClickListener(this);
        xinxidiaoyan_layout = (RelativeLayout) headview
                .findViewById(R.id.xinxidiaoyan_layout);
        xinxidiaoyan_layout.setOnClickListener(this);
        kljb_image = (RelativeLayout) headview
                .findViewById(R.id.kljb_image);
        kljb_image.setOnClickListener(this);
        ssjb_layout = (RelativeLayout) headview.findViewById(R.id.ssjb_layout);
        ssjb_layout.setOnClickListener(this);
        recommend_image = (RelativeLayout) headview
                .findViewById(R.id.recommend_image);
        recommend_image.setOnClickListener(this);
        sign_image = (RelativeLayout) headview.findViewById(R.id.sign_image);
        sign_image.setOnClickListener(this);
        ar = (RelativeLayout) headview.findViewById(R.id.ar);
        ar.setOnClickListener(this);

        user_img = (CircularImage) headview.findViewById(R.id.user_img);
        shangbao_layout = (RelativeLayout) headview
                .findViewById(R.id.shangbao_layout);
        shangbao_layout.setOnClickListener(this);
        indexActivity = (ImageCycleView) headview.findViewById(R.id.indexActivity);
        indexImg = (ImageView) headview.findViewById(R.id.index_img);
        push_message = (GJPaomaTextView) headview.findViewById(R.id.push_message);
        invis = (LinearLayout) findViewById(R.id.invis);

        // Two header views go in before the adapter rows, so task items start after them in list
        // positions.
        package_task_list.addHeaderView(headview);
        View action_view = View.inflate(this,
                R.layout.home_tab_stick_action, null);
        package_task_list.addHeaderView(action_view);

        package_task_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Once the first visible position reaches 2, the scroll has moved past the leading
                // rows and the invis layout is shown. Below 2 it is hidden again. This is
                // re-checked on every scroll callback.
                if (firstVisibleItem >= 2) {
                    invis.setVisibility(View.VISIBLE);

                } else {
                    invis.setVisibility(View.GONE);
                }
            }

        });

        package_task_list.setPullRefreshEnable(true);
        package_task_list.setPullLoadEnable(true);
        package_task_list.setXListViewListener(this);

        // The adapter shares taskPackages, so changing that list and calling notifyDataSetChanged
        // is how pages reach the screen.
        packageTaskAdapter = new PackageTaskAdapter(this, taskPackages);
        package_task_list.setAdapter(packageTaskAdapter);

    }

    @Override
    public void onRefresh() {
        // Set before the permission check, so isShowNoPermissionView stops the refresh indicator
        // rather than the load-more one.
        isRefresh = true;
        // The ticker is rebuilt on every refresh even when permission is missing. In that case
        // queryWinningList itself blanks it.
        queryWinningList();

        if (!isShowNoPermissionView()) return;

        // Paging restarts from offset 0. Raising queryGen makes any in-flight page response stale,
        // so it will not append to the new list.
        startNo = 0;
        queryGen++;
        // The query goes through the handler instead of being called directly. The handler also
        // drives the banner and location refresh for a what of 0.
        Message message = new Message();
        message.what = 0;
        handler.sendMessage(message);

        // Resets the count of successful location fixes that locationReceiver raises.
        locationCount = 0;
    }

    @Override
    public void onLoadMore() {
        // Load-more keeps startNo and queryGen unchanged, so the request continues from the
        // current offset within the current generation.
        isRefresh = false;
        if (!isShowNoPermissionView()) return;

        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    private GJPaomaTextView push_message;

    /**
     * Each task-category entry checks in the same order: location permission, then location
     * service (opening system settings with request code 2), then network type -1 or a missing
     * city code (showing a settings dialog). Only when all pass does it open the screen. Entries
     * that need a user send anonymous users to login instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_layout:
                if (TextUtils.isEmpty(spf.getUserId())) {// 未登录提示登录
                    PubUtils.toLoginActivity(this, this);
                } else {
                    spf.saveMessageFlag(false);
                    message_view.setImageDrawable(getResources().getDrawable(R.drawable.top_message));
                    Intent intent = new Intent(HomeMainActivity.this, MessageActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.huwaijiance_layout:// 任务列表-户外监测任务
                // Outdoor monitoring only needs a connection. Unlike the three cases below, it
                // does not also require a stored city code.
                if (!checkPermissions(locationPermissionList)) {
                    Toast.makeText(this, "定位服务未开启，请进入系统中开启定位服务", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!PubUtils.isOPen(this)) {
                    // 转到开启定位服务界面
                    PubUtils.popTipOrWarn(this, "大侠，必须开启定位服务才能继续任务哦");
                    Intent intent1 = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Request code 2 makes onActivityResult check the location service again and
                    // re-open this settings page while it is still off.
                    startActivityForResult(intent1, 2);
                } else if (-1 == PubUtils
                        .getConnectedType(HomeMainActivity.this)) {
                    NetCommitSettingDialog dialog = new NetCommitSettingDialog();
                    dialog.showDialog(HomeMainActivity.this, "提示",
                            "定位失败，无法为您提供服务。\n1、请检查网络连接是否正常\n2、请检查定位服务是否可用\n3、请选择“使用GPS、WLAN和移动网络”模式");
                    dialog.setNetcommitListener(new NetCommitDialog.netcommitListener() {

                        @Override
                        public void commit() {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    });

                } else {
                    Intent intent = new Intent(this,
                            TaskHuwaiJianceListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.shangchaojiacha_layout: // 任务列表-商超检查任务
                if (!checkPermissions(locationPermissionList)) {
                    Toast.makeText(this, "定位服务未开启，请进入系统中开启定位服务", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!PubUtils.isOPen(this)) {
                    // 转到开启定位服务界面
                    PubUtils.popTipOrWarn(this, "大侠，必须开启定位服务才能继续任务哦");
                    Intent intent1 = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent1, 2);
                } else if (-1 == PubUtils
                        .getConnectedType(HomeMainActivity.this)
                        || TextUtils.isEmpty(spf.getCityCode())) {
                    NetCommitSettingDialog dialog = new NetCommitSettingDialog();
                    dialog.showDialog(HomeMainActivity.this, "提示",
                            "定位失败，无法为您提供服务。\n1、请检查网络连接是否正常\n2、请检查定位服务是否可用\n3、请选择“使用GPS、WLAN和移动网络”模式");
                    dialog.setNetcommitListener(new NetCommitDialog.netcommitListener() {

                        @Override
                        public void commit() {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    });
                } else {
                    Intent intent = new Intent(this,
                            TaskShangchaoJianchaActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.xinxidiaoyan_layout: // 任务列表-信息调研任务
                if (!checkPermissions(locationPermissionList)) {
                    Toast.makeText(this, "定位服务未开启，请进入系统中开启定位服务", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!PubUtils.isOPen(this)) {
                    // 转到开启定位服务界面
                    PubUtils.popTipOrWarn(this, "大侠，必须开启定位服务才能继续任务哦");
                    Intent intent1 = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent1, 2);
                } else if (-1 == PubUtils
                        .getConnectedType(HomeMainActivity.this)
                        || TextUtils.isEmpty(spf.getCityCode())) {
                    NetCommitSettingDialog dialog = new NetCommitSettingDialog();
                    dialog.showDialog(HomeMainActivity.this, "提示",
                            "定位失败，无法为您提供服务。\n1、请检查网络连接是否正常\n2、请检查定位服务是否可用\n3、请选择“使用GPS、WLAN和移动网络”模式");
                    dialog.setNetcommitListener(new NetCommitDialog.netcommitListener() {

                        @Override
                        public void commit() {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    });
                } else {
                    Intent intent = new Intent(this,
                            TaskXinxiDiaoyanActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.shujucaiji_layout: // 任务列表-数据采集
                if (!checkPermissions(locationPermissionList)) {
                    Toast.makeText(this, "定位服务未开启，请进入系统中开启定位服务", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!PubUtils.isOPen(this)) {
                    // 转到开启定位服务界面
                    PubUtils.popTipOrWarn(this, "大侠，必须开启定位服务才能继续任务哦");
                    Intent intent1 = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent1, 2);
                } else if (-1 == PubUtils
                        .getConnectedType(HomeMainActivity.this)
                        || TextUtils.isEmpty(spf.getCityCode())) {
                    NetCommitSettingDialog dialog = new NetCommitSettingDialog();
                    dialog.showDialog(HomeMainActivity.this, "提示",
                            "定位失败，无法为您提供服务。\n1、请检查网络连接是否正常\n2、请检查定位服务是否可用\n3、请选择“使用GPS、WLAN和移动网络”模式");
                    dialog.setNetcommitListener(new NetCommitDialog.netcommitListener() {

                        @Override
                        public void commit() {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    });
                } else {
                    Intent intent = new Intent(this,
                            TaskShujuCaijiActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.kljb_image: // 口令激活任务-口令激活
                if (!checkPermissions(locationPermissionList)) {
                    Toast.makeText(this, "定位服务未开启，请进入系统中开启定位服务", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(spf.getUserId())) {// 未登录提示登录
                    PubUtils.toLoginActivity(this, this);
                } else {
                    // The code typed into the dialog is passed to PassTaskActivity as the pass
                    // extra, with type 1 marking code activation.
                    final PasswordDialog dialog = new PasswordDialog();
                    dialog.showDialog(this, "输口令，领任务");
                    dialog.setCommitListener(new PasswordDialog.commitListener() {
                        @Override
                        public void commit(String message) {
                            Intent intent = new Intent(HomeMainActivity.this,
                                    PassTaskActivity.class);
                            intent.putExtra("type", "1");
                            intent.putExtra("pass", message);
                            startActivity(intent);
                        }
                    });
                }
                break;
            case R.id.ssjb_layout: // 口令激活任务-搜索激活
                if (!checkPermissions(locationPermissionList)) {
                    Toast.makeText(this, "定位服务未开启，请进入系统中开启定位服务", Toast.LENGTH_LONG).show();
                    return;
                }
                // Search activation needs location permission but no login, and passes type 2 with
                // no pass extra.
                Intent intent = new Intent(this, PassTaskActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.recommend_image: // 我的推荐
                if (!checkPermissions(locationPermissionList)) {
                    Toast.makeText(this, "定位服务未开启，请进入系统中开启定位服务", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(spf.getUserId())) {// 未登录提示登录
                    PubUtils.toLoginActivity(this, this);
                } else {
                    Intent intent1 = new Intent(this, RecommendActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.sign_image: // 签到功能
                if (!checkPermissions(locationPermissionList)) {
                    Toast.makeText(this, "定位服务未开启，请进入系统中开启定位服务", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(spf.getUserId())) {// 未登录提示登录
                    PubUtils.toLoginActivity(this, this);
                } else {
                    Intent intent1 = new Intent(this, SignActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.shangbao_layout:
                // The report list is the only header entry that skips the location permission
                // check. It still needs a logged-in user.
                if (TextUtils.isEmpty(spf.getUserId())) {// 未登录提示登录
                    PubUtils.toLoginActivity(this, this);
                } else {
                    Intent intent2 = new Intent(this, ReportListActivity.class);
                    startActivity(intent2);
                }
                break;
        }
    }


    // 广告栏内容
    private void queryBanner() {
        // Without location permission no request is made: the carousel is hidden and the default
        // banner image is shown instead.
        if (!checkPermissions(locationPermissionList)) {
            indexActivity.setVisibility(View.GONE);
            indexImg.setImageResource(R.drawable.banner_defalut);
            return;
        }

        // The banner request carries the stored phone, city code, token and user id. An empty city
        // code is sent as is if no fix has been saved yet.
        ParamsBanner params = new ParamsBanner();
        params.setMoble(spf.getPhone());
        params.setRegion_code(spf.getCityCode());
        params.setToken(spf.getToken());
        params.setUser_id(spf.getUserId());
        XxHttpClient.obtain(this, null, params,
                new TypeToken<ResultBean<List<BannerBean>>>() {
                }.getType(), new XxHttpClient.HttpCallBack() {

                    @Override
                    public void onSuccess(String requestUrl,
                                          ResultBean<?> result, int connectionType) {
                        // The unchecked cast relies on the TypeToken passed above, which tells the
                        // client to parse the data as a list of BannerBean.
                        List<BannerBean> images = (List<BannerBean>) result.getData();
                        // Only a non-empty list shows the carousel. A null or empty list, like a
                        // failed request, hides it and shows the fallback activity image.
                        if (images != null && images.size() > 0) {
                            indexActivity.setVisibility(View.VISIBLE);
                            indexActivity.setImageResources(images,
                                    mAdCycleViewListener);
                        } else {
                            indexActivity.setVisibility(View.GONE);
                            indexImg.setImageResource(R.drawable.icon_huodong);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String error,
                                          int connectionType) {
                        indexActivity.setVisibility(View.GONE);
                        indexImg.setImageResource(R.drawable.icon_huodong);
                    }
                }).send();
    }

    /**
     * Handles carousel clicks and supplies the loader for carousel images.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(BannerBean info) {
            // banner记录状态
            ParamsBannerClick params = new ParamsBannerClick();
            // Reports each click for the banner id. The local database decides whether this counts
            // as the first click.
            params.setBanner_id(info.getBanner_id());
            BannerIsValidDataBean bannerData = null;
            try {
                bannerData = XxDatabase
                        .getInstance(HomeMainActivity.this)
                        .findFirst(
                                Selector.from(BannerIsValidDataBean.class).where(
                                        "banner_id", "=", info.getBanner_id()));
            } catch (DbException e) {
                e.printStackTrace();
            }
            // No stored row means this banner was never clicked here. It is then reported with
            // is_valid true and a row is saved, so every later click sends false. If the lookup
            // itself throws, bannerData stays null and the click is treated as a first one.
            if (bannerData == null) {
                params.setIs_valid("true");
                // 保存到数据库
                bannerData = new BannerIsValidDataBean();
                bannerData.setBanner_id(info.getBanner_id());
                bannerData.setIs_valid(true);
                try {
                    XxDatabase.getInstance(HomeMainActivity.this).save(
                            bannerData);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            } else {
                params.setIs_valid("false");
            }
            // Sent with a null callback, so the server's answer is not read and the banner still
            // opens whatever the report's outcome.
            XxHttpClient.obtain(HomeMainActivity.this, null,
                    params, new TypeToken<ResultBean<String>>() {
                    }.getType(), null).send();

            // Banners without a URL are only reported and open no page.
            if (!TextUtils.isEmpty(info.getUrl())) {
                Intent intent = new Intent(HomeMainActivity.this,
                        BannerActivity.class);
                intent.putExtra("title", info.getTitle());
                intent.putExtra("url", info.getUrl());
                startActivity(intent);
            }
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);
        }
    };

    // 中奖信息轮播
    private void queryWinningList() {
        // Without location permission the ticker is cleared and nothing is generated.
        if (!checkPermissions(locationPermissionList)) {
            push_message.setText("");
            return;
        }

        String msg = "";
        // Builds 15 ticker entries into one string. Each entry picks one of two sentence forms by
        // whether Math.random() is above 0.5, with an amount from RandomVelue.getNum(5, 100) and a
        // number from RandomVelue.getTel().
        for (int i = 0; i < 15; i++) {
            boolean isOk = false;
            double result = Math.random();
            if (result > 0.5) {
                isOk = true;
            } else {
                isOk = false;
            }
            int money = RandomVelue.getNum(5, 100);
            String tel = RandomVelue.getTel();
            if (!isOk) {
                // Shows the first three characters, then four asterisks, then everything from
                // index 7 on. For an 11-character value that is 3 visible, 4 masked and the last 4
                // visible. A value shorter than 7 characters would make substring throw.
                msg += "恭喜用户" + tel.substring(0, 3) + "****"
                        + tel.substring(7, tel.length()) + "任务赚取了" + money
                        + "元！                                                   ";
            } else {
                msg += "恭喜用户" + tel.substring(0, 3) + "****"
                        + tel.substring(7, tel.length()) + "通过支付宝成功提现了 " + money
                        + "元！                                                   ";
            }
        }
        push_message.setText(msg);
    }


    /**
     * Returns whether location permission is held, and doubles as the gate for refresh and
     * load-more. On denial it stops whichever indicator isRefresh selects, shows the empty-list
     * state and swaps in the default banner image.
     */
    private boolean isShowNoPermissionView() {
        boolean havePermission = checkPermissions(locationPermissionList);
        if(!havePermission){
            if(isRefresh){
                package_task_list.stopRefresh();
            } else {
                package_task_list.stopLoadMore();
            }
            package_task_list.showNoData();
            indexImg.setImageResource(R.drawable.banner_defalut);
            indexActivity.setVisibility(View.GONE);
        } else {
            indexImg.setImageResource(R.drawable.icon_huodong);
            indexActivity.setVerticalGravity(View.VISIBLE);
        }
        return havePermission;
    }

    /**
     * Counts successful fixes since the last onRefresh, which resets it to 0.
     */
    int locationCount = 0;
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra falls back to 3, which the switch logs as an unknown
            // result.
            int result = intent.getIntExtra("location_result", 3);
            switch (result) {
                case 0:// 定位成功
                    locationCount++;
                    // Case 0 expects the application to already hold the new fix. Its area code,
                    // latitude and longitude (as strings) and address are all saved, and the city
                    // code is also pushed to the application object.
                    AMapLocation location = EvdenexApplication.getInstance()
                            .getLocation();
                    L.d("定位完成:" + LocationUtils.getLocationStr(
                            HomeMainActivity.this, location));

                    Double latitude = location.getLatitude();
                    Double longitude = location.getLongitude();
                    location.getProvider();
                    spf.saveCityCode(location.getAdCode());
                    EvdenexApplication.getInstance().setCityCode(location.getAdCode());
                    spf.saveLatLng(String.valueOf(latitude),
                            String.valueOf(longitude));
                    spf.savePosition(location.getAddress());
                    // 定位成功设置城市标签
                    if (spf.getIsFirstJPush()) {
                        spf.saveFirstJPush();
                        try {
                            Set<String> tagSet = new HashSet<String>();
                            tagSet.add("142" + spf.getCityCode());
                            JPushInterface.setTags(HomeMainActivity.this, tagSet, null);
                        } catch (Exception e) {
                        }
                    }
                    String cityCode = location.getAdCode();
                    // Turns a six-character area code into its city-level form by replacing the
                    // last two characters with 00, e.g. 330106 becomes 330100. The stored code was
                    // just set to the full area code, so for 330106 the two differ and the tags
                    // are set again with the stored full code.
                    if (cityCode.length() == 6) {
                        cityCode = cityCode.substring(0, 4) + "00";
                    }
                    if (!cityCode.equals(spf.getCityCode())) {
                        try {
                            Set<String> tagSet = new HashSet<String>();
                            tagSet.add("142" + spf.getCityCode());
                            JPushInterface.setTags(HomeMainActivity.this, tagSet, null);
                        } catch (Exception e) {
                        }
                    }

                    // After a good fix the city label is updated and location updates stop. The
                    // next request comes from onRefresh or initView.
                    if (EvdenexApplication.getInstance().getLocation() != null) {
                        location_tv.setText(EvdenexApplication.getInstance()
                                .getLocation().getCity());
                        EvdenexApplication.getInstance().getLocation();
                        EvdenexApplication.getInstance().stopLocation();
                    }
                    break;
                case 3:
                    L.d("未知定位结果广播");
                    break;
                case 1:
                    L.d("开始定位");
                    break;
                case 2:
                    L.d("停止定位");
                    break;
                case -1:// 定位失败
                    L.d("定位失败");
                    break;
                default:
                    L.d("当前定位状态:" + result);
            }
        }
    };

    /**
     * Shows the login prompt or the message icon, never both, based on whether a user id is
     * stored.
     */
    public void refreshView() {
        if (TextUtils.isEmpty(spf.getUserId())) {// 未登录
            login_tv.setVisibility(View.VISIBLE);
            message_view.setVisibility(View.GONE);
        } else {// 已登录
            message_view.setVisibility(View.VISIBLE);
            login_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 comes from the location-settings screens opened in onClick. While the service is
        // still off the user is sent back again, so this repeats until it is enabled.
        if (requestCode == 2) {
            // 转到开启定位服务界面
            if (!PubUtils.isOPen(this)) {
                PubUtils.popTipOrWarn(this, "大侠，必须开启定位服务才能继续任务哦");
                Intent intent1 = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent1, 2);
            }
        }

        // 提示去设置界面授予存储权限
        if (requestCode == 3) {
            showAlert();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate. Without it the activity's receiver
        // would stay registered after destruction.
        unregisterReceiver(locationReceiver);
    }

    // 用户反馈
    public void feedBack() {
        SharePref spf = new SharePref(this);
        Map<String, String> extInfo = new HashMap<String, String>();
        extInfo.put("enableAudio", "1");// 录音功能
        extInfo.put("hideLoginSuccess", "true");// 是否隐藏登录成功界面
        extInfo.put("profileTitle", "手机号");
        extInfo.put("profilePlaceholder", "请填写手机号");
        extInfo.put("profileUpdateTitle", "手机号");
        extInfo.put("profileUpdateDesc", "请填写手机号方便我们帮助您解决问题");
        extInfo.put("profileUpdatePlaceholder", "请填写手机号");
        extInfo.put("avatar", spf.getUserImg());// 自定义头像
        // 自定义附加字段
        JSONObject exts = new JSONObject();
        try {
            exts.put("loginTime", new Date());// 时间类型
            exts.put("visitPath", "反馈");// 字符串类型
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FeedbackAPI.setUICustomInfo(extInfo);
        FeedbackAPI.setAppExtInfo(exts);
        FeedbackAPI.openFeedbackActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press exits the app only if it comes within 2000 ms of the previous one. For
        // example, a press at t shows the tip and records t; a second press at t+1500 exits, while
        // one at t+2500 shows the tip again and records the new time. Returning true consumes the
        // key so the activity is not simply finished.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                PubUtils.popTipOrWarn(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                EvdenexApplication.getInstance().exit();
                MobclickAgent.onKillProcess(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 查询任务包列表
    public void queryPackageTask() {
        // The refresh time label is set as soon as a query starts, before any response arrives.
        package_task_list.setRefreshTime("刚刚");
        ParamsTaskPackageList params = new ParamsTaskPackageList();
        params.setStart(startNo + "");
        // Page size is 15, matching the threshold used below to decide whether more pages exist.
        params.setRows("15");
        // Captured at send time to spot stale responses. isRefresh itself is read live in the
        // callbacks below.
        final int gen = queryGen;
        final boolean loadMore = !isRefresh;
        XxHttpClient.obtain(this, null, params,
                new TypeToken<ResultBean<TaskPackageResult>>() {
                }.getType(), new XxHttpClient.HttpCallBack() {
                    @Override
                    public void onSuccess(String requestUrl,
                                          ResultBean<?> result, final int connectionType) {
                        // A stale response (older generation) is dropped. Only a load-more needs
                        // its spinner stopped here, because the newer refresh will stop its own
                        // indicator.
                        if (gen != queryGen) {
                            if (loadMore) {
                                package_task_list.stopLoadMore();
                            }
                            return;
                        }
                        TaskPackageResult tpResult = (TaskPackageResult) result.getData();
                        // Only a success result changes the list and moves startNo forward.
                        // Otherwise the list and offset stay as they were, and the footer uses the
                        // datasize from an earlier page.
                        if (tpResult.getResult().equals("success")) {
                            List<TaskPackage> list = tpResult.getList();
                            datasize = list.size();
                            startNo += datasize;
                            if (datasize != 0) {
                                // A refresh replaces the contents of the shared list in place,
                                // because the adapter holds that same instance. A load-more
                                // appends. For example, a 15-item refresh followed by a 7-item
                                // load-more leaves 22 items and startNo at 22.
                                if (isRefresh) {
                                    taskPackages.clear();
                                    taskPackages.addAll(list);
                                } else {
                                    taskPackages.addAll(list);
                                }
                                packageTaskAdapter.notifyDataSetChanged();
                            } else {
                                if (isRefresh) {
                                    taskPackages.clear();
                                    taskPackages.addAll(list);
                                } else {
                                    taskPackages.addAll(list);
                                }
                                packageTaskAdapter.notifyDataSetChanged();
                            }

                        }
                        if (isRefresh) {
                            package_task_list.stopRefresh();
                        } else {
                            package_task_list.stopLoadMore();
                        }

                        // A short page, e.g. 7 under the page size of 15, shows the "all loaded"
                        // footer. A full page keeps the normal hint even if the next page turns
                        // out empty.
                        if (datasize < 15) {
                            package_task_list.setFootText(getResources().getString(R.string.xlistview_footer_hint_all));
                        } else {
                            package_task_list.setFootText(getResources().getString(R.string.xlistview_footer_hint_normal));
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String error,
                                          int connectionType) {
                        // The same stale-generation guard as in onSuccess. A current failure just
                        // stops the matching indicator and leaves the list as it is.
                        if (gen != queryGen) {
                            if (loadMore) {
                                package_task_list.stopLoadMore();
                            }
                            return;
                        }
                        if (isRefresh) {
                            package_task_list.stopRefresh();
                        } else {
                            package_task_list.stopLoadMore();
                        }
                    }
                }).send();
    }

    /**
     * Follows a pending route kept on the application object. Aim 0 opens the stored URL in
     * BannerActivity with an empty title. Aim 1 maps task types to detail screens: 1 gives apply
     * mode 1, 3 or 5 give now mode 3, 4 gives apply mode 2, 6 gives now mode 4. Aims 2, 3 and 4
     * open income, sign-in or red packets for logged-in users and login otherwise. Aim 5 opens a
     * package by task id. The pending values are cleared only inside the start helpers, so a
     * branch that starts nothing, such as aim 9 or aim 1 with an empty type, leaves them set.
     */
    public void intentStartActivity() {
        String aim = EvdenexApplication.getInstance().getAim();
        String type = EvdenexApplication.getInstance().getType();
        String task_id = EvdenexApplication.getInstance().getTask_id();
        String execute_id = EvdenexApplication.getInstance().getExecute_id();
        String url = EvdenexApplication.getInstance().getUrl();
        if (aim.equals("0")) {
            startActivity1(this, BannerActivity.class, "", url);
        } else if (aim.equals("1")) {
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(task_id)) {
                if (type.equals("1")) {
                    startActivity(this, TaskDetailsForApplyActivity.class,
                            task_id, execute_id, 1);
                } else if (type.equals("3") || type.equals("5")) {
                    startActivity(this, TaskDetailsForNowActivity.class,
                            task_id, execute_id, 3);
                } else if (type.equals("4")) {
                    startActivity(this, TaskDetailsForApplyActivity.class,
                            task_id, execute_id, 2);
                } else if (type.equals("6")) {
                    startActivity(this, TaskDetailsForNowActivity.class,
                            task_id, execute_id, 4);
                } else if (type.equals("1")) {
                    startActivity2(this, TaskHuwaiJianceListActivity.class);
                } else if (type.equals("3") || type.equals("5")) {
                    startActivity2(this, TaskShujuCaijiActivity.class);
                } else if (type.equals("4")) {
                    startActivity2(this, TaskShangchaoJianchaActivity.class);
                } else if (type.equals("6")) {
                    startActivity2(this, TaskXinxiDiaoyanActivity.class);
                }
            }
        } else if (aim.equals("2")) {
            // The stored user id is read through a new SharePref here, because onCreate calls this
            // method after initView has already set the field.
            spf = new SharePref(this);
            if (!TextUtils.isEmpty(spf.getUserId())) {
                startActivity2(this, IncomeExpenditureActivity.class);
            } else {
                startActivity2(this, LoginActivity.class);
            }
        } else if (aim.equals("3")) {
            spf = new SharePref(this);
            if (!TextUtils.isEmpty(spf.getUserId())) {
                startActivity2(this, SignActivity.class);
            } else {
                startActivity2(this, LoginActivity.class);
            }
        } else if (aim.equals("4")) {
            spf = new SharePref(this);
            if (!TextUtils.isEmpty(spf.getUserId())) {
                startActivity2(this, MyRedPackageActivity.class);
            } else {
                startActivity2(this, LoginActivity.class);
            }
        } else if (aim.equals("5")) {
            if (!TextUtils.isEmpty(task_id)) {
                spf = new SharePref(this);
                if (!TextUtils.isEmpty(spf.getUserId())) {
                    startActivity3(this, HomePackageListActivity.class, task_id);
                } else {
                    startActivity2(this, LoginActivity.class);
                }
            }
        } else if (aim.equals("9")) {
        }
    }

    /**
     * Opens a task detail screen with the task id, execution id, a fixed path of myTask and the
     * numeric task_type chosen by intentStartActivity. NEW_TASK with CLEAR_TOP reuses an existing
     * instance of the target in the stack, clearing whatever is above it. Clearing all five
     * pending route fields afterwards stops the same route from firing again.
     */
    private void startActivity(Context context, Class<?> cls, String taskId,
                               String executeId, int type) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("task_id", taskId);
        intent.putExtra("path", "myTask");
        intent.putExtra("task_type", type);
        intent.putExtra("execute_id", executeId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        EvdenexApplication.getInstance().setAim("");
        EvdenexApplication.getInstance().setType("");
        EvdenexApplication.getInstance().setTask_id("");
        EvdenexApplication.getInstance().setExecute_id("");
        EvdenexApplication.getInstance().setUrl("");
    }

    /**
     * Same flags and clearing as the task variant, but passes a page title and URL for
     * BannerActivity.
     */
    private void startActivity1(Context context, Class<?> cls, String title,
                                String url) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        EvdenexApplication.getInstance().setAim("");
        EvdenexApplication.getInstance().setType("");
        EvdenexApplication.getInstance().setTask_id("");
        EvdenexApplication.getInstance().setExecute_id("");
        EvdenexApplication.getInstance().setUrl("");
    }

    /**
     * Opens a screen with no extras, using the same flags and the same clearing of the pending
     * route.
     */
    private void startActivity2(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        EvdenexApplication.getInstance().setAim("");
        EvdenexApplication.getInstance().setType("");
        EvdenexApplication.getInstance().setTask_id("");
        EvdenexApplication.getInstance().setExecute_id("");
        EvdenexApplication.getInstance().setUrl("");
    }

    /**
     * The target screen expects a TaskPackage under the key taskPackage, so a minimal one is built
     * from the id alone with a fixed placeholder name and passed as a Serializable.
     */
    private void startActivity3(Context context, Class<?> cls, String pid) {
        Intent intent = new Intent(context, cls);
        Bundle bundle = new Bundle();
        TaskPackage tp = new TaskPackage();
        tp.setId(pid);
        tp.setName("任务包");
        bundle.putSerializable("taskPackage", tp);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        EvdenexApplication.getInstance().setAim("");
        EvdenexApplication.getInstance().setType("");
        EvdenexApplication.getInstance().setTask_id("");
        EvdenexApplication.getInstance().setExecute_id("");
        EvdenexApplication.getInstance().setUrl("");
    }
}
