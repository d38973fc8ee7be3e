/*
 * Shows one position-type task question and records the device's location as its answer. The
 * label, description and required marker come from the Content passed in, and any answer saved
 * earlier for the same task_id and cid is read back into the longitude, latitude and address
 * views. Tapping the get button first checks that location service and a network connection are
 * available. It then starts a high-accuracy location request through the application object, with
 * this fragment as listener, and shows a GPS dialog. onLocationChanged stops the request, keeps
 * the fix in fields, preferences and the application, and calls show(), which replaces the saved
 * row for this task_id and cid with the new answer.
 */
package com.evdenex.task.preview.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * The constructor takes arguments, so this lint check is suppressed; content and task_id arrive
 * through that constructor and are also kept in the arguments Bundle for a recreated page.
 */
@SuppressLint("ValidFragment")
public class TaskPositionFragment extends Fragment implements View.OnClickListener, AMapLocationListener {
    private View rootView;
    private TextView lng_tv;
    private TextView lat_tv;
    private TextView position_tv;
    /**
     * Address from the last successful fix; a tap can save an answer at once only when this is
     * already non-empty.
     */
    private String address;
    private Double geoLat;//纬度
    private Double geoLng;//经度
    private GPSDialog gpsDialog;
    private SharePref spf;
    /**
     * Set only by a tap on the get button; until then a location callback updates the fields but
     * writes no answer.
     */
    private Boolean firstFlag = false;
    private Content content;
    private String task_id;
    /**
     * Failure dialog currently open, kept so a later callback, success or failure, can close it.
     */
    private ShowDialog showDialog;

    /** Used when the system recreates the page; the values come back from the arguments. */
    public TaskPositionFragment() {
    }

    public TaskPositionFragment(Content content, String task_id) {
        this.content = content;
        this.task_id = task_id;
        Bundle args = new Bundle();
        args.putSerializable("content", content);
        args.putString("task_id", task_id);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are the single source for content and task_id, so this works both for a
        // fresh page and for one rebuilt with the empty constructor.
        content = (Content) getArguments().getSerializable("content");
        task_id = getArguments().getString("task_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and filled once, then reused; when the view is requested again, the
        // cached rootView is detached from its old parent because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_task_position, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    private void initView() {
        spf = new SharePref(getActivity());
        TextView label = (TextView) rootView.findViewById(R.id.label);
        TextView descript = (TextView) rootView.findViewById(R.id.descript);
        lng_tv = (TextView) rootView.findViewById(R.id.lng_tv);
        lat_tv = (TextView) rootView.findViewById(R.id.lat_tv);
        TextView get_btn = (TextView) rootView.findViewById(R.id.get_btn);
        position_tv = (TextView) rootView.findViewById(R.id.position_tv);
        get_btn.setOnClickListener(this);
        TextView required = (TextView) rootView.findViewById(R.id.required_tv);

        // Required questions get a red outlined marker; optional ones keep the layout's default
        // look.
        if (content.getField_options().getRequired()) {
            required.setBackgroundResource(R.drawable.red_stroke_btn_bg);
            required.setTextColor(Color.parseColor("#ef4156"));
        }
        label.setText(content.getLabel());
        descript.setText(content.getDescript());

        // Looks up an earlier answer by task_id and cid, the same key show() deletes and writes
        // under.
        TaskSaveDataBean bean = TaskDataUtils.findFirstTaskSaveBeanUtil(getActivity(), Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid()));
        if (bean != null && !TextUtils.isEmpty(bean.getAnswer())) {
            // The answer is stored as "lng,lat", so index 0 fills longitude and index 1 latitude,
            // e.g. "116.4,39.9" gives 116.4 and 39.9; the address was stored in the path column.
            String latlng[] = bean.getAnswer().split("\\,");
            lng_tv.setText(latlng[0]);
            lat_tv.setText(latlng[1]);
            position_tv.setText(bean.getPath());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_btn:
                // Checks run in order: with location service off the user is sent to system
                // location settings with request code 2 on the activity; with no connection (type
                // -1) a dialog offers the feedback screen; only otherwise is a location requested.
                if (!PubUtils.isOPen(getActivity())) {
                    PubUtils.popTipOrWarn(getActivity(), "大侠，必须开启定位服务才能继续任务哦");
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    getActivity().startActivityForResult(intent, 2);
                } else if (-1 == PubUtils.getConnectedType(getActivity())) {
                    NetCommitDialog dialog = new NetCommitDialog();
                    dialog.showDialog(getActivity(), "提示", "定位失败，无法为您提供服务。\n1、请检查网络连接是否正常\n2、请检查定位服务是否可用");
                    dialog.setNetcommitListener(new NetCommitDialog.netcommitListener() {
                        @Override
                        public void commit() {
                            SharePref spf = new SharePref(getActivity());
                            // Labels and placeholders for the feedback screen's profile field,
                            // plus the user's avatar from preferences.
                            Map<String, String> extInfoMap = new HashMap<>();
                            extInfoMap.put("enableAudio", "1");
                            extInfoMap.put("hideLoginSuccess", "true");
                            extInfoMap.put("profileTitle", "手机号");
                            extInfoMap.put("profilePlaceholder", "请填写手机号");
                            extInfoMap.put("profileUpdateTitle", "手机号");
                            extInfoMap.put("profileUpdateDesc", "请填写手机号方便我们帮助您解决问题");
                            extInfoMap.put("profileUpdatePlaceholder", "请填写手机号");
                            extInfoMap.put("avatar", spf.getUserImg());

                            // Login time and visit path travel with the feedback as extra app
                            // info.
                            JSONObject extInfo = new JSONObject();
                            try {
                                extInfo.put("loginTime",new Date());
                                extInfo.put("visitPath","反馈");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            FeedbackAPI.setUICustomInfo(extInfoMap);
                            FeedbackAPI.setAppExtInfo(extInfo);
                            FeedbackAPI.openFeedbackActivity();
                        }
                    });
                } else {
                    // 设置定位监听
                    EvdenexApplication.getInstance().startLocation(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy, true, true, this);
                    // The GPS dialog stays up while waiting and is closed by onLocationChanged on
                    // either outcome.
                    gpsDialog = new GPSDialog();
                    gpsDialog.showDialog(getActivity());
                    // firstFlag lets the coming callback save the answer; if an earlier fix
                    // already left an address, show() saves those older values now and the new fix
                    // saves again when it arrives.
                    firstFlag = true;
                    if (!TextUtils.isEmpty(address)){
                        show();
                    }
                }
                break;
        }
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Updates stop at the first callback, so each request is handled as a single fix.
        EvdenexApplication.getInstance().stopLocation();
        // Error code 0 marks a usable fix; a null location or any other code takes the failure
        // branch.
        if (null != amapLocation && amapLocation.getErrorCode() == 0) {
            if (gpsDialog != null) {
                gpsDialog.close();
            }
            if (showDialog != null){
                showDialog.close();
            }
            geoLat = amapLocation.getLatitude();
            geoLng = amapLocation.getLongitude();
            address = amapLocation.getAddress();
            // Coordinates also go to preferences as strings, e.g. 39.9 becomes "39.9".
            spf.saveLatLng(String.valueOf(geoLat), String.valueOf(geoLng));
            if (firstFlag) {
                show();
            }
            //定位信息缓存到application
            EvdenexApplication.getInstance().setLocation(amapLocation);
        } else {
            if (gpsDialog != null) {
                gpsDialog.close();
            }
            // Each failure closes any earlier dialog and shows a new one.
            if (showDialog != null) {
                showDialog.close();
            }
            showDialog = new ShowDialog();
            showDialog.showDialog(getActivity(), "提示", "获取失败，请检查\"位置信息\"设置及系统是否赋予闲侠APP\"位置服务\"相关权限。");
        }
    }


    /**
     * Puts the latest fix on screen and replaces the stored answer for this question.
     */
    public void show() {
        lng_tv.setText(String.valueOf(geoLng));
        lat_tv.setText(String.valueOf(geoLat));
        position_tv.setText(address);

        // Deleting by task_id and cid first leaves one stored row per question after the save.
        TaskDataUtils.deleteUtil(getActivity(), Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", content.getCid()));

        TaskSaveDataBean taskSaveDataBean = new TaskSaveDataBean();
        taskSaveDataBean.setTask_id(task_id);
        taskSaveDataBean.setTopic_id(content.getTopic_id());
        // Longitude comes first, e.g. geoLng 116.4 and geoLat 39.9 give "116.4,39.9", the order
        // initView splits it back in.
        taskSaveDataBean.setAnswer(geoLng + "," + geoLat);
        taskSaveDataBean.setType("position");
        taskSaveDataBean.setPath(address);
        // Only the first option's id is recorded, and only when the option list is non-empty.
        if (content.getField_options().getOptions() != null && content.getField_options().getOptions().size() != 0) {
            taskSaveDataBean.setOption_id(((TaskOption) content.getField_options().getOptions().get(0)).getOption_id());
        }
        taskSaveDataBean.setCid(content.getCid());
        taskSaveDataBean.setSort(content.getSort());
        // Skip target and sort order are copied from the question so the saved row carries them.
        taskSaveDataBean.setSkipto(content.getField_options().getSkipto());
        TaskDataUtils.taskSaveUtil(getActivity(), taskSaveDataBean);
    }

}
