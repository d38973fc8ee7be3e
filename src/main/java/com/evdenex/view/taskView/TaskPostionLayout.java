/*
 * Renders a location question and records the device's position as its answer. The constructor
 * copies the question metadata into the base layout, and initView restores a previously saved
 * "lng,lat" answer and its address. Tapping the get button does one of three things: it sends the
 * user to location settings, starts a location request through the application with this layout as
 * listener, or offers a feedback screen. onLocationChanged keeps the fix in fields. Once the
 * button has been pressed, show() writes the fix to the screen, replaces the saved answer in the
 * database and clears the required flag.
 */
package com.evdenex.view.taskView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lidroid.xutils.db.sqlite.Selector;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.bean.database.TaskSaveDataBean;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.bean.taskshow.TaskOption;
import com.evdenex.data.TaskDataUtils;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.dialog.GPSDialog;
import com.evdenex.view.dialog.NetCommitDialog;
import com.evdenex.view.dialog.ShowDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位
 */
@SuppressLint("ViewConstructor")
public class TaskPostionLayout extends TaskBaseLayout implements View.OnClickListener, AMapLocationListener {

    /**
     * Coordinates of the last successful fix; null until onLocationChanged succeeds.
     */
    private Double geoLat;
    private Double geoLng;
    private TextView lng_tv;
    private TextView lat_tv;
    private TextView position_tv;

    /**
     * Set when the get button starts a request, so that a fix arriving afterwards is shown and
     * saved only after a tap.
     */
    private Boolean firstFlag = false;

    private Content content;
    private Context context;
    private String task_id;

    /**
     * Address of the last fix; when it is non-empty, a fix is already known and a tap can show it
     * at once.
     */
    private String address;

    private GPSDialog gpsDialog;
    /**
     * Created on the first failed fix; while it is non-null, later failures show no further
     * dialog.
     */
    private ShowDialog showDialog;
    private SharePref spf;

    public TaskPostionLayout(Context context, Content content, String task_id, String flag, String topic_id,
                             String isrequired) {
        super(context);
        this.content = content;
        this.task_id = task_id;
        this.context = context;
        spf = new SharePref(context);
        setCid(content.getCid());
        setTopic_id(content.getTopic_id());
        setType(content.getField_type());
        setFieldOption(content.getField_options());
        setSkipto(content.getField_options().getSkipto());
        // The sort string must parse as an integer, or Integer.valueOf throws.
        setIndex(Integer.valueOf(content.getSort()));
        if (content.getField_options().getRequired() != null) {
            setIsrequired(content.getField_options().getRequired());
        }
        // The view is inflated after the required flag is set, because initView reads that flag.
        View v = LayoutInflater.from(context).inflate(R.layout.task_position, null);
        initView(context, v, content, isIsrequired());
        addView(v);
    }

    private void initView(final Context context, View v, final Content content, Boolean flag) {

        TextView label = (TextView) v.findViewById(R.id.label);
        TextView descript = (TextView) v.findViewById(R.id.descript);
        lng_tv = (TextView) v.findViewById(R.id.lng_tv);
        lat_tv = (TextView) v.findViewById(R.id.lat_tv);
        TextView get_btn = (TextView) v.findViewById(R.id.get_btn);
        position_tv = (TextView) v.findViewById(R.id.position_tv);
        get_btn.setOnClickListener(this);
        TextView required = (TextView) v.findViewById(R.id.required_tv);

        if (flag) {
            required.setBackgroundResource(R.drawable.red_stroke_btn_bg);
            required.setTextColor(Color.parseColor("#ef4156"));
        }
        label.setText(content.getLabel());
        descript.setText(content.getDescript());
        TaskSaveDataBean bean = TaskDataUtils.findFirstTaskSaveBeanUtil(context,
                Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", getCid()));
        if (bean != null && !TextUtils.isEmpty(bean.getAnswer())) {
            // A saved answer has the form "lng,lat" written by show(); for example, "116.4,39.9"
            // puts 116.4 in the longitude field and 39.9 in the latitude field.
            String[] strs = bean.getAnswer().split("\\,");
            lng_tv.setText(strs[0]);
            lat_tv.setText(strs[1]);
            position_tv.setText(bean.getPath());
            // A restored position counts as answered.
            setIsrequired(false);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_btn:
                // Location off leads to a tip and the system settings with request code 2. A
                // connected network (type not -1) plus a stored city code leads to a location
                // request. Anything else shows the failure dialog.
                if (!PubUtils.isOPen(context)) {
                    PubUtils.popTipOrWarn(context, "大侠，必须开启定位服务才能继续任务哦");
                    // 转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    ((Activity) context).startActivityForResult(intent, 2); // 设置完成后返回到原来的界面
                } else if (-1 != PubUtils.getConnectedType(context)
                        && !TextUtils.isEmpty(spf.getCityCode())) {
                    // Requests a fix in battery-saving mode; results arrive in onLocationChanged.
                    EvdenexApplication.getInstance().startLocation(
                            AMapLocationClientOption.AMapLocationMode.Battery_Saving, true, true,
                            TaskPostionLayout.this);
                    gpsDialog = new GPSDialog();
                    gpsDialog.showDialog(context);
                    // The flag lets the coming fix be shown. If an earlier fix already supplied an
                    // address, it is shown and saved at once.
                    firstFlag = true;
                    if (!TextUtils.isEmpty(address)) {
                        show();
                    }
                } else {
                    // The failure dialog's confirm action opens the feedback SDK screen.
                    NetCommitDialog commitDialog = new NetCommitDialog();
                    commitDialog.showDialog(context, "提示",
                            "定位失败，无法为您提供服务。\n" + "1、请检查网络连接是否正常\n" + "2、请检查定位服务是否可用");
                    commitDialog.setNetcommitListener(new NetCommitDialog.netcommitListener() {
                        @Override
                        public void commit() {

                            SharePref pref = new SharePref(context);
                            // Settings for the feedback screen: audio enabled, login success
                            // hidden, phone-number profile prompts, and the user's avatar from
                            // preferences.
                            Map<String, String> map = new HashMap<>();
                            map.put("enableAudio","1");
                            map.put("hideLoginSuccess", "true");
                            map.put("profileTitle", "手机号");
                            map.put("profilePlaceholder", "请填写手机号");
                            map.put("profileUpdateTitle", "手机号");
                            map.put("profileUpdateDesc", "请填写手机号方便我们帮助您解决问题");
                            map.put("profileUpdatePlaceholder", "请填写手机号");
                            map.put("avatar",pref.getUserImg());
                            // Extra info attached to the feedback, namely the current time and a
                            // path label; a JSONException is only logged.
                            JSONObject object = new JSONObject();
                            try {
                                object.put("loginTime", new Date());
                                object.put("visitPath","反馈");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            FeedbackAPI.setUICustomInfo(map);
                            FeedbackAPI.setAppExtInfo(object);
                            FeedbackAPI.openFeedbackActivity();
                        }
                    });
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        // The locating dialog closes on every result, a failed or missing fix included.
        if (null != gpsDialog) gpsDialog.close();
        if (null != loc) {
            if (loc.getErrorCode() == 0) {
                // Stops updates after the first successful fix.
                EvdenexApplication.getInstance().stopLocation();
                //定位成功关闭弹框
                if (null != gpsDialog) gpsDialog.close();
                if (null != showDialog) showDialog.close();

                // loc.getErrorCode()返回0表示成功，其他表示失败
                geoLat = loc.getLatitude();
                geoLng = loc.getLongitude();
                address = loc.getAddress();

                // Keeps the coordinates in preferences as strings.
                spf.saveLatLng(String.valueOf(geoLat), String.valueOf(geoLng));
                // The fix is shown and saved only once the button has been tapped.
                if (firstFlag) {
                    show();
                }
                // Publishes the fix application-wide.
                EvdenexApplication.getInstance().setLocation(loc);
            } else {
                // A non-zero error code only produces the warning dialog, and only when none has
                // been created yet.
                if (null == showDialog) {
                    // 提示语句
                    showDialog = new ShowDialog();
                    showDialog.showDialog(context, "提示",
                            "获取失败，请检查\"位置信息\"设置及系统是否赋予闲侠APP\"位置服务\"相关权限。");
                }
            }
        } else {
            if (null == showDialog) {
                showDialog = new ShowDialog();
                showDialog.showDialog(context, "提示",
                        "获取失败，请检查\"位置信息\"设置及系统是否赋予闲侠APP\"位置服务\"相关权限。");
            }
        }
    }

    /**
     * Deleting by task and cid before the insert leaves one saved row per question. Example:
     * longitude 116.4 and latitude 39.9 are stored as "116.4,39.9", which initView splits back
     * apart.
     */
    public void show() {
        // 修改界面
        lng_tv.setText(String.valueOf(geoLng));
        lat_tv.setText(String.valueOf(geoLat));
        position_tv.setText(address);

        TaskDataUtils.deleteUtil(context,
                Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", getCid()));

        TaskSaveDataBean taskbean = new TaskSaveDataBean();
        taskbean.setTask_id(task_id);
        taskbean.setTopic_id(content.getTopic_id());
        taskbean.setAnswer(geoLng + "," + geoLat);
        taskbean.setType("position");
        taskbean.setPath(address);
        // The option id is taken from the first option, when the question has any.
        if (content.getField_options().getOptions() != null
                && content.getField_options().getOptions().size() != 0) {
            taskbean.setOption_id(content.getField_options().getOptions().get(0).getOption_id());
        }
        taskbean.setCid(getCid());
        taskbean.setSort(content.getSort());
        taskbean.setSkipto(content.getField_options().getSkipto());
        TaskDataUtils.taskSaveUtil(context, taskbean);
        // Cleared only after the answer has been written.
        setIsrequired(false);
    }
}
