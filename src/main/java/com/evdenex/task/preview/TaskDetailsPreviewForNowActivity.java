/*
 * Shows a read-only preview of one task, of type 3 or 4 as passed in the launching intent, fetched
 * from the server and filled into the layout. initView binds the views and reads the task id and
 * type, and onResume calls query on every return to the foreground, so the details reload each
 * time. query builds the request for the task type, and its success callback hands the response to
 * setValue. setValue fills the texts, HTML description and time display, then enables the action
 * button that asks for permissions and opens the execution screen. The header buttons go back,
 * open the task review screen or start map navigation.
 */
package com.evdenex.task.preview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.activity.BaseSlidingFinishActivity;
import com.evdenex.activity.HuiGuActivity;
import com.evdenex.activity.TaskExecuteForNowActivity;
import com.evdenex.bean.TaskDetailDataForNowBean;
import com.evdenex.bean.TaskDetailForNowBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.listener.PermissionsResultListener;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsShujuCaijiTaskDetail;
import com.evdenex.net.bean.ParamsSurverTaskDetail;
import com.evdenex.util.MapUriUtil;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.dialog.LoadingDialog;

import java.util.Calendar;
import java.util.List;

/**
 * 任务详情预览
 */
@SuppressLint("SetJavaScriptEnabled")
public class TaskDetailsPreviewForNowActivity extends BaseSlidingFinishActivity implements View.OnClickListener {

    /**
     * Read from the intent in initView, then replaced by the id the server returns in setValue;
     * both outgoing intents send whichever value is current.
     */
    private String task_id;
    /**
     * Holds the task name from the last response; it stays null until setValue runs and is passed
     * to the execution screen as its title.
     */
    private String title;
    /**
     * 任务类型 4：调查任务 3：数据采集任务
     */
    private int task_type;

    /**
     * 任务名称
     */
    private TextView task_name;
    /**
     * 开始或结束时间
     */
    private TextView start_time;
    /**
     * 开始时间还是结束时间提示
     */
    private TextView time_tip;
    /*
         * 审核时间
         */
    private TextView shenhe_time;
    /**
     * Receives the salary text from the response as it is given, with no formatting.
     */
    private TextView salary;
    private LinearLayout navigation_layout;
    /**
     * Built from the latitude and longitude strings in SharePref each time navigation runs.
     */
    private LatLonPoint startLL;
    /**
     * Nothing in this class assigns it, so navigation stops at its null check and shows the
     * loading toast.
     */
    private LatLonPoint endLL;
    private SharePref spf;
    private WebView des_webView;
    private TextView descript;
    /**
     * HTML description from the last response; the content tab reloads it into the WebView from
     * this field rather than fetching again.
     */
    private String taskContent;
    private LinearLayout stateOneLayout;// 执行阶段
    private LinearLayout stateTwoLayout;// 审核阶段
    private LinearLayout stateThreeLayout;// 支付阶段
    private LinearLayout stateFourLayout;// 完成状态
    private LinearLayout caozuo_layout;
    private TextView rest_time_tv;//剩余次数
    private TextView user_done_time_tv;//用户可执行次数
    private TextView total_time_tv;//总次数
    private TextView caozuo_text;
    private ImageView time_img;
    private TextView tx_all;
    private ImageView view_x1;
    private ImageView view_x2;
    private TextView tx_num;
    private TextView tx_startpz;
    private ImageView no_mubiao;
    /**
     * Each entry of the response's invalid list followed by a newline; only built for type 3 tasks
     * and shown by the location tab.
     */
    private String invalidString;
    private TextView user_time_tv;


    /**
     * Shown at the start of query and dismissed in both network callbacks.
     */
    private LoadingDialog netLoadingDailog;
    /**
     * 新手引导提示
     */
    private ImageView showTaskTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because every findViewById there reads from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail_preview_now);
        spf = new SharePref(this);
        PubUtils.struct();
        initView();

        // The beginner tip stays visible until toTaskView saves the flag that turns this check
        // false.
        if (spf.getIsOpenFristTaskPreView()) {
            showTaskTip.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        query();
    }


    public void initView() {
        ((TextView) findViewById(R.id.title)).setText("任务详情");
        task_name = (TextView) findViewById(R.id.task_name);

        Intent intent = getIntent();
        task_id = intent.getStringExtra("task_id");
        // A missing extra defaults to 3, the data collection type, which turns on the two-tab
        // header below.
        task_type = intent.getIntExtra("task_type", 3);

        netLoadingDailog = new LoadingDialog(this);

        task_content_text = (TextView) findViewById(R.id.task_content_text);
        task_location_text = (TextView) findViewById(R.id.task_location_text);
        LinearLayout layout = (LinearLayout) findViewById(R.id.maioshu_title);
        // Only type 3 tasks get the content and location tabs; for other types the header is
        // hidden and its texts get no click listener.
        if (task_type == 3) {
            layout.setVisibility(View.VISIBLE);
            task_content_text.setOnClickListener(this);
            task_location_text.setOnClickListener(this);
        } else {
            layout.setVisibility(View.GONE);
        }
        des_webView = (WebView) findViewById(R.id.des_webView);
        ((RelativeLayout) findViewById(R.id.left_layout)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.right_layout)).setOnClickListener(this);

        caozuo_layout = (LinearLayout) findViewById(R.id.caozuo_layout);
        caozuo_text = (TextView) findViewById(R.id.caozuo_text);
        ((ImageView) findViewById(R.id.right_img)).setBackgroundResource(R.drawable.look);

        start_time = (TextView) findViewById(R.id.start_time);
        shenhe_time = (TextView) findViewById(R.id.shenhe_time);
        time_tip = (TextView) findViewById(R.id.time_tip);
        salary = (TextView) findViewById(R.id.salary);

        descript = (TextView) findViewById(R.id.descript);
        navigation_layout = (LinearLayout) findViewById(R.id.navigation_layout);
        navigation_layout.setOnClickListener(this);
        stateOneLayout = (LinearLayout) findViewById(R.id.state_one_layout);
        stateTwoLayout = (LinearLayout) findViewById(R.id.state_two_layout);
        stateThreeLayout = (LinearLayout) findViewById(R.id.state_three_layout);
        stateFourLayout = (LinearLayout) findViewById(R.id.state_four_layout);
        time_img = (ImageView) findViewById(R.id.time_img);
        tx_all = (TextView) findViewById(R.id.tx_all);
        view_x1 = (ImageView) findViewById(R.id.view_x1);
        view_x2 = (ImageView) findViewById(R.id.view_x2);
        tx_num = (TextView) findViewById(R.id.tx_num);
        tx_startpz = (TextView) findViewById(R.id.tx_startpz);
        rest_time_tv = (TextView) findViewById(R.id.rest_time_tv);
        total_time_tv = (TextView) findViewById(R.id.total_time_tv);
        user_done_time_tv = (TextView) findViewById(R.id.user_done_time_tv);
        user_time_tv = (TextView) findViewById(R.id.user_time_tv);
        no_mubiao = (ImageView) findViewById(R.id.icon_quesheng_mubiao);

        //“点击开启”任务新手引导
        showTaskTip = (ImageView) findViewById(R.id.showTaskTip);


    }

    /**
     * Declared here but assigned in initView; the two tab labels of the type 3 header.
     */
    private TextView task_content_text;
    private TextView task_location_text;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This listener is attached only in setValue, so the button does nothing before the
            // first successful load.
            case R.id.caozuo_layout://点击开启按钮
                // 获取存储、相机、录音权限
                performRequestPermissions(getString(R.string.permissions_message), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1, new PermissionsResultListener() {
                    @Override
                    public void onPermissionGranted() {
                        Intent intent = new Intent(TaskDetailsPreviewForNowActivity.this, TaskExecuteForNowActivity.class);
                        intent.putExtra("task_id", task_id);
                        intent.putExtra("title", title);
                        // A fixed "1" that the execution screen receives alongside the id, title
                        // and type.
                        intent.putExtra("typeyl", "1");
                        intent.putExtra("task_type", task_type);
                        startActivity(intent);
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(TaskDetailsPreviewForNowActivity.this, "拒绝权限将不能执行任务", Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case R.id.left_layout:
                finish();
                // Gives the same slide-out animation as onBackPressed.
                overridePendingTransition(0, R.anim.base_slide_right_out);
                break;
            case R.id.navigation_layout://点击导航按钮:
                navigation();
                break;
            case R.id.right_layout://点击查看按钮
                toTaskView();
                break;
            // The content tab marks its own label and underline and reloads the stored HTML into
            // the WebView. That hides the plain text and the empty-target image used by the
            // location tab.
            case R.id.task_content_text:
                task_content_text.setTextColor(getResources().getColor(R.color.blue));
                view_x1.setVisibility(View.VISIBLE);
                task_location_text.setTextColor(getResources().getColor(R.color.tx_co));
                view_x2.setVisibility(View.GONE);
                des_webView.loadDataWithBaseURL(null, taskContent, "text/html", "UTF-8", null);
                des_webView.setVisibility(View.VISIBLE);
                descript.setVisibility(View.GONE);
                no_mubiao.setVisibility(View.GONE);
                break;
            // The location tab shows invalidString as plain text. When that string is null or
            // empty, the empty-target image is shown in its place.
            case R.id.task_location_text:
                task_location_text.setTextColor(getResources().getColor(R.color.blue));
                view_x2.setVisibility(View.VISIBLE);
                task_content_text.setTextColor(getResources().getColor(R.color.tx_co));
                view_x1.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(invalidString)) {
                    no_mubiao.setVisibility(View.GONE);
                } else {
                    no_mubiao.setVisibility(View.VISIBLE);
                }
                descript.setText(invalidString);
                descript.setVisibility(View.VISIBLE);
                des_webView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void query() {
        // Stays null for any task type other than 3 or 4, and then no request is sent.
        Object requestData = null;
        netLoadingDailog.loading();

        if (task_type == 3) {//数据采集
            ParamsShujuCaijiTaskDetail taskData = new ParamsShujuCaijiTaskDetail();
            // The type 3 and type 4 request objects are filled from the same three values: the
            // stored user id, this task id and the stored city code.
            taskData.setUser_id(spf.getUserId());
            taskData.setTask_id(task_id);
            taskData.setRegion_code(spf.getCityCode());

            requestData = taskData;

        } else if (task_type == 4) {//问卷调查
            ParamsSurverTaskDetail taskData = new ParamsSurverTaskDetail();
            taskData.setUser_id(spf.getUserId());
            taskData.setTask_id(task_id);
            taskData.setRegion_code(spf.getCityCode());
            requestData = taskData;
        }
        if (requestData == null) {
            return;
        }

        // The TypeToken tells the client to parse the reply as ResultBean wrapping
        // TaskDetailDataForNowBean, which setValue then casts the data back to.
        XxHttpClient.obtain(TaskDetailsPreviewForNowActivity.this, "加载中...", requestData, new TypeToken<ResultBean<TaskDetailDataForNowBean>>() {
        }.getType(), new XxHttpClient.HttpCallBack() {

            @Override
            public void onSuccess(String requestStr, ResultBean<?> retObj, int id) {
                // Both callbacks dismiss the dialog; on failure only a generic tip is shown and
                // the views keep their previous values.
                if (netLoadingDailog != null) {
                    netLoadingDailog.dismissDialog();
                }
                setValue(retObj);
            }

            @Override
            public void onFailure(HttpException exception, String requestStr, int id) {
                if (netLoadingDailog != null) {
                    netLoadingDailog.dismissDialog();
                }
                PubUtils.popTipOrWarn(TaskDetailsPreviewForNowActivity.this, "查询任务详情发生未知错误，请稍后再试");
            }
        }).send();
    }

    private void setValue(ResultBean<?> retObj) {
        // The data is cast without a check and its detail object is used directly, so the response
        // must carry both.
        TaskDetailDataForNowBean taskDetailData = (TaskDetailDataForNowBean) retObj.getData();
        TaskDetailForNowBean taskDetail = taskDetailData.getDetail();
        task_name.setText(taskDetail.getName());
        task_id = taskDetail.getTask_id();
        title = taskDetail.getName();
        long start_times = taskDetail.getStart_time();
        long end_time = taskDetail.getEnd_time();
        // Zero audit days shows that no audit is needed; any other count is shown in days, for
        // example 3 gives "3天".
        if (taskDetail.getAudit_times() == 0) {
            shenhe_time.setText("无需审核");
        } else {
            shenhe_time.setText(taskDetail.getAudit_times() + "天");
        }

        //剩余次数
        rest_time_tv.setText(taskDetail.getUser_executed_times() + "次");
        tx_all.setText(taskDetail.getRest_executable_times());
        // The string "0" means the per-user limit is unlimited. Otherwise the view shows the
        // allowed count minus the executed count, for example "5" and 2 give 3. Both values must
        // parse as decimal integers, or Integer.valueOf throws NumberFormatException.
        if (taskDetail.getUser_executable_times().equals("0")) {
            user_done_time_tv.setText("不限");
        } else {
            int numberUserDone = Integer.valueOf(taskDetail.getUser_executable_times()).intValue() - Integer.valueOf(taskDetail.getUser_executed_times()).intValue();
            user_done_time_tv.setText(numberUserDone + "");
        }
        // Only type 3 tasks relabel this counter as the number of data records waiting for audit.
        if (task_type == 3) {
            tx_startpz.setText("当前待审核数据条数：");
        }
        tx_num.setText(taskDetail.getIn_audit());
        total_time_tv.setText(taskDetail.getTotal_executable_times() + "次");

        if (task_type == 3) {
            List<String> invalid = taskDetail.getInvalid();
            StringBuffer sb = new StringBuffer();
            // Every entry gets a trailing newline, so ["a", "b"] becomes "a\nb\n" and an empty
            // list gives "". An empty string makes the location tab show the empty-target image.
            for (String str : invalid) {
                sb.append(str + "\n");
            }
            invalidString = sb.toString();

        }

        // Both offsets are in milliseconds from now. A task already ended shows its end time, one
        // not yet started shows its start time, and a running one shows its end time. For example,
        // a start one hour ahead and an end one day ahead shows the start time and start icon.
        long currentTimes = Calendar.getInstance().getTimeInMillis();
        long startTimeOffset = start_times - currentTimes;
        long endTimeOffset = end_time - currentTimes;
        if (endTimeOffset <= 0) {
            time_tip.setText("结束时间:  ");
            start_time.setText(PubUtils.transeTime(end_time));
            time_img.setImageResource(R.drawable.end_time);
        } else {
            if (startTimeOffset > 0) {
                time_tip.setText("开始时间:  ");
                start_time.setText(PubUtils.transeTime(start_times));
                time_img.setImageResource(R.drawable.start_time);

            } else {
                time_tip.setText("结束时间:  ");
                start_time.setText(PubUtils.transeTime(end_time));
                time_img.setImageResource(R.drawable.end_time);

            }
        }

        salary.setText(taskDetail.getSalary());

        taskContent = taskDetail.getDescript();
        descript.setVisibility(View.GONE);
        no_mubiao.setVisibility(View.GONE);
        des_webView.getSettings();
        // JavaScript is enabled for the server-supplied description. The client below loads any
        // clicked link inside this same WebView instead of handing it to another app.
        des_webView.getSettings().setJavaScriptEnabled(true);
        des_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
        des_webView.setVisibility(View.VISIBLE);
        // 设置Web视图
        des_webView.setWebChromeClient(new WebChromeClient());
        // A null base URL loads the HTML with no origin for relative links. The first load shows
        // the content tab, matching the visibility set just above.
        des_webView.loadDataWithBaseURL(null, taskContent, "text/html", "UTF-8", null);

        // The action button becomes visible and clickable only after data is shown, so the
        // execution screen always receives a loaded title.
        caozuo_layout.setVisibility(View.VISIBLE);
        caozuo_text.setText("尝试执行");
        caozuo_layout.setOnClickListener(this);
        showStateLayout();
    }


    @Override
    public void onBackPressed() {
        // Adds the same slide-out exit as the back arrow in onClick.
        super.onBackPressed();
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }


    public void navigation() {
        // The stored coordinates are strings; a value that is not a number makes Double.valueOf
        // throw before any check below.
        startLL = new LatLonPoint(
                Double.valueOf(spf.getLat()).doubleValue(),
                Double.valueOf(spf.getLng()).doubleValue());
        // startLL was just constructed, so only endLL decides this branch.
        if (startLL == null || endLL == null) {
            Toast.makeText(this, R.string.map_bus_loading, 0).show();
            return;
        }
        //地图优先度  ：高德地图》百度地图
        if (PubUtils.isMapExist(this, "com.autonavi.minimap")) {
            MapUriUtil.gaodeMap(TaskDetailsPreviewForNowActivity.this, startLL.getLatitude(), startLL.getLongitude(), endLL.getLatitude(), endLL.getLongitude());

        } else if (PubUtils.isMapExist(this, "com.baidu.BaiduMap")) {

            MapUriUtil.baiduMap(TaskDetailsPreviewForNowActivity.this, startLL.getLatitude(), startLL.getLongitude(), endLL.getLatitude(), endLL.getLongitude());

        } else {
            Toast.makeText(this, R.string.hasnot_map, 0).show();
        }


    }

    // 打开任务回顾界面
    public void toTaskView() {
        // Opening the review screen saves the flag and hides the tip, so it no longer appears on
        // later visits.
        spf.saveOpenFirstTaskPreView();
        showTaskTip.setVisibility(View.GONE);
        Intent intent = new Intent(this, HuiGuActivity.class);
        // The title comes from the displayed name, so before any load it is whatever text the
        // layout gives that view.
        intent.putExtra("title", task_name.getText().toString());
        intent.putExtra("task_id", task_id);
        intent.putExtra("task_type", task_type);
        startActivity(intent);
    }


    /**
     * Hides all four stage layouts; setValue calls it after every load, so none of them is ever
     * shown on this screen.
     */
    public void showStateLayout() {
        stateOneLayout.setVisibility(View.GONE);
        stateTwoLayout.setVisibility(View.GONE);
        stateThreeLayout.setVisibility(View.GONE);
        stateFourLayout.setVisibility(View.GONE);
    }

}
