/*
 * saveVinRequestData deletes a content's earlier rows for the task and writes a fresh set, taking
 * the branch target from getSkipToByContent. requestVinCompelte later reads rows of type vin back
 * into a map by key and, when any exist, sends the VIN code and plate together with the
 * application's stored location and the user id and account name from SharePref. Both JSON readers
 * share one parser that yields the reply's data object.
 */
package com.evdenex.zsx.vin;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.EvdenexApplication;
import com.evdenex.bean.database.TaskSaveDataBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.bean.taskshow.Content;
import com.evdenex.bean.taskshow.FieldOption;
import com.evdenex.bean.taskshow.TaskOption;
import com.evdenex.constant.Constants;
import com.evdenex.data.TaskDataUtils;
import com.evdenex.net.XxHttpClient;
import com.evdenex.util.SharePref;
import com.evdenex.zsx.utils.KLog;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VIN field of a task. The VIN check reply carries {"data":{"ketie":true|false,"modelCode":…}};
 * a "ketie" car continues at the skipto of the field's first option, any other car at the second
 * option's (the field's own skipto when the option has none). The answer is stored as one "vin"
 * row per value, the key in option_id.
 */
public class VinTaskFieldHelper {
    /**
     * The order sets each row's position, 0 to 4; keys of the data map that are not in this list
     * are not stored.
     */
    private static final String[] KEYS = {"vinCode", "chepaiCode", "modelCode", "vinPicPath", "chePicPath"};

    public static boolean isParseKeTieData(String json) {
        JSONObject data = data(json);
        // Missing data or bad JSON gives false; otherwise the result is true for a boolean true,
        // for the string "true" that optBoolean also accepts, or for the string "1".
        return data != null && (data.optBoolean("ketie") || "1".equals(data.optString("ketie")));
    }

    public static String getModelcode(String json) {
        JSONObject data = data(json);
        return data == null ? "" : data.optString("modelCode");
    }

    private static JSONObject data(String json) {
        try {
            // A null or malformed string throws and is caught, so both callers see no data.
            return new JSONObject(json).optJSONObject("data");
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveVinRequestData(Context ctx, Content content, boolean isKetie, Map<String, String> data) {
        String taskId = data.get("taskId");
        // Deleting the content's old rows first makes a second save replace them rather than add
        // duplicates.
        TaskDataUtils.deleteAllUtil(ctx, Selector.from(TaskSaveDataBean.class)
                .where("task_id", "=", taskId).and("cid", "=", content.getCid()));
        String skipto = getSkipToByContent(content, isKetie);
        String vinPic = data.get("vinPicPath"), chePic = data.get("chePicPath");
        for (int i = 0; i < KEYS.length; i++) {
            TaskSaveDataBean bean = new TaskSaveDataBean();
            bean.setTask_id(taskId);
            bean.setCid(content.getCid());
            bean.setTopic_id(content.getTopic_id());
            bean.setType("vin");
            bean.setOption_id(KEYS[i]);
            // A key missing from the map is stored as an empty answer.
            bean.setAnswer(data.get(KEYS[i]) == null ? "" : data.get(KEYS[i]));
            bean.setPosition(i);
            bean.setSort(content.getSort());
            bean.setSkipto(skipto);
            // The VIN photo's row also carries both photos for the upload, as "vin.jpg##plate.jpg" under path.
            boolean photos = "vinPicPath".equals(KEYS[i]) && vinPic != null && chePic != null;
            bean.setPath(Constants.Di2);
            // If either photo path is missing, the VIN photo row is saved like the others, with an
            // empty filename and uploadFlag true.
            bean.setFilename(photos ? new File(vinPic).getName() + "##" + new File(chePic).getName() : "");
            bean.setUploadFlag(!photos);
            TaskDataUtils.taskSaveUtil(ctx, bean);
        }
    }

    public static String getSkipToByContent(Content content, boolean isKetie) {
        FieldOption fo = content.getField_options();
        List<TaskOption> options = fo.getOptions();
        // Index 0 is used for ketie, 1 otherwise; a non-ketie field with only one option, or one
        // with a blank skipto, falls back to the field's own skipto, and a null skipto becomes "".
        int i = isKetie ? 0 : 1;
        if (options != null && options.size() > i && !TextUtils.isEmpty(options.get(i).getSkipto())) {
            return options.get(i).getSkipto();
        }
        return fo.getSkipto() == null ? "" : fo.getSkipto();
    }

    /** Confirms a "ketie" VIN answer to the VIN service when the task is uploaded. */
    public static void requestVinCompelte(Context ctx, List<TaskSaveDataBean> list, boolean isVin) {
        if (!isVin || list == null) {
            return;
        }
        Map<String, String> v = new HashMap<String, String>();
        for (TaskSaveDataBean bean : list) {
            if ("vin".equals(bean.getType())) {
                // A later row with the same key overwrites an earlier one.
                v.put(bean.getOption_id(), bean.getAnswer());
            }
        }
        // With no vin rows, no request is sent.
        if (v.isEmpty()) {
            return;
        }
        ParamsVinComplete params = new ParamsVinComplete();
        params.setVinCode(v.get("vinCode"));
        params.setLicensePlate(v.get("chepaiCode"));
        AMapLocation l = EvdenexApplication.getInstance().getLocation();
        params.setLatitude(String.valueOf(l.getLatitude()));
        params.setLongitude(String.valueOf(l.getLongitude()));
        SharePref spf = new SharePref(ctx);
        params.setSurveyorId(spf.getUserId());
        params.setSurveyorName(spf.getUserAcountName());
        XxHttpClient.obtain(ctx, null, params, new TypeToken<ResultBean<String>>() {
        }.getType(), new XxHttpClient.HttpCallBack() {
            @Override
            public void onSuccess(String result, ResultBean<?> entity, int reqCode) {
                // The reply is only logged; neither outcome changes the saved rows.
                KLog.i("vin-complete:" + result);
            }

            @Override
            public void onFailure(HttpException error, String msg, int reqCode) {
                KLog.e("vin-complete-fail:" + msg);
            }
        }).send();
    }
}
