/*
 * Decides whether the user may run a task by comparing the straight-line distance between the
 * task's location and the location stored in SharePref with the task's execute range, and warns
 * when the range is exceeded. Also builds upload image names from task identifiers and a random
 * UUID.
 */
package com.evdenex.util;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.bean.taskshow.Data;
import com.evdenex.bean.taskshow.TaskDetails;
import com.evdenex.view.dialog.CommitShowDialog;

import java.util.UUID;

public class TaskUtils {

    //Context
    private Context context;

    //SharedPreferences
    private SharePref spf;

    public TaskUtils(Context context) {
        this.context = context;
        spf = new SharePref(context);
    }

    /**
     * 判断当前位置是否在任务的执行范围内，超出范围时弹出提示
     *
     * @param detailsResultBean
     */
    public Boolean parser(ResultBean<?> detailsResultBean) {
        //获取数据
        Data data = (Data) detailsResultBean.getData();
        TaskDetails restrain = data.getRestrain();
        // With no restraint data the check fails without showing a dialog.
        if (restrain == null) {
            return false;
        }

        String location_lat = data.getRestrain().getLocation_lat();
        String location_lng = data.getRestrain().getLocation_lng();
        String execute_range = data.getRestrain().getExecute_range();
        // Empty values become "0", so a missing range rejects any distance above zero and a
        // missing location targets 0,0; non-numeric text throws NumberFormatException.
        location_lat = TextUtils.isEmpty(location_lat)?"0":location_lat;
        location_lng = TextUtils.isEmpty(location_lng)?"0":location_lng;
        execute_range = TextUtils.isEmpty(execute_range)?"0":execute_range;
        double lat = Double.valueOf(location_lat);
        double lng = Double.valueOf(location_lng);
        LatLng target = new LatLng(lat, lng);

        LatLng userLocation = new LatLng(Double.valueOf(spf.getLat()), Double.valueOf(spf.getLng()));
        // The AMap utility returns this distance in meters.
        float lineDistance = AMapUtils.calculateLineDistance(target, userLocation);
        // The test is strictly greater: with range "500", 500.0 m passes, while 500.3 m shows the
        // warning and returns false.
        if(lineDistance > Float.valueOf(execute_range)){
            CommitShowDialog cd = new CommitShowDialog();
            cd.showDialog(context, "提示", "已超出范围，请到达任务地点再执行任务");
            cd.setCommitListener(new CommitShowDialog.commitListener() {
                @Override
                public void commit() {


                }
            });
            return false;

        }else {
            return true;
        }

    }

    /**
     * 格式规则：A_{任务id}_{taskCountId}_{regionId}_{scoreRuleId}_{typeId}_{isStandby}_{UUID}.jpg
     *
     * @return
     */
    public static String setImageName(String taskId,String taskCountId,int regionId,int scoreRuleId,int typeId,int isStandby) {
        // "%011d" left-pads to 11 digits, so taskId "42" becomes 00000000042; longer ids are kept
        // whole, a non-numeric id throws NumberFormatException, and the UUID makes each name
        // unique.
        return "A_" + String.format("%011d",
                Long.valueOf(taskId)) + "_" + String.format("%011d",
                Long.valueOf(taskCountId)) + "_" +
                regionId + "_" +
                scoreRuleId + "_" +
                typeId + "_" +
                isStandby + "_" +
                UUID.randomUUID().toString() + ".jpg";
    }
}
