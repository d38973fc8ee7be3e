/*
 * Static helpers that turn a task's locally saved answers into server requests and report outcomes
 * through callbacks. uploadData walks TaskSaveDataBean rows from the sort-0 row, following skipto
 * cids or the next sort number, until it reaches the sort stored in SharePref. It then converts
 * each row into a TaskSubmitDataBean, serialises the list to JSON and posts it inside a params
 * object picked by type. taskSubmit posts a submit request for types 1 and 2, and on success
 * rewires the submit button and shows a dialog. Callers learn results only through the
 * UploadResult and SubmitResult interfaces.
 */
package com.evdenex.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.bean.database.TaskCidDataBean;
import com.evdenex.bean.database.TaskSaveDataBean;
import com.evdenex.bean.database.TaskSubmitDataBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.data.TaskDataUtils;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsInspecteTaskSubmit;
import com.evdenex.net.bean.ParamsInspecteTaskUpload;
import com.evdenex.net.bean.ParamsMonitorTaskSubmit;
import com.evdenex.net.bean.ParamsMonitorTaskUpload;
import com.evdenex.net.bean.ParamsShujuCaijiTeskUpload;
import com.evdenex.net.bean.ParamsSurverTeskUpload;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.dialog.TaskFailShowDialog;
import com.evdenex.view.dialog.WifiDialog;
import com.evdenex.zsx.vin.VinTaskFieldHelper;

import java.util.ArrayList;
import java.util.List;

public class ExecuteDateUtils {

    private static final String TAG = "ExecuteDateUtils";

    /**
     * 上传数据
     * @param context 上下文
     * @param task_id 任务id
     * @param type 类型
     * @param phone 手机号
     * @param token 令牌
     * @param result 监听
     * @param isVin 是否为vin码录入
     */
    public static void uploadData(final Context context, String task_id, String execute_id, int type, String phone, String token, String user_id, String region_code,
                                  final UploadResult result, boolean isVin){
        // The progress key is "sort_<task_id>", or "sort_<task_id>_<execute_id>" when execute_id
        // is non-empty; it holds the last sort the user reached, and the walk below ends when the
        // current sort equals it.
        SharePref sharePref = new SharePref(context);
        final List<TaskSubmitDataBean> requestData = new ArrayList<>();
        Gson gson = new Gson();
        List<TaskSaveDataBean> findAllTaskSaveBean;
        // The answer chain always starts from the task's row with sort 0; every row found later is
        // appended to this same list, so the list order is the walk order.
        findAllTaskSaveBean = TaskDataUtils.findAllTaskSaveBeanUtil(context,
                Selector.from(TaskSaveDataBean.class).where("task_id","=", task_id).and("sort","=", 0));
        if(findAllTaskSaveBean!=null&&findAllTaskSaveBean.size() > 0){
            // sort is stored as a string; a non-numeric value makes Integer.valueOf throw
            // NumberFormatException.
            int sort = Integer.valueOf(findAllTaskSaveBean.get(0).getSort());
            String skip = findAllTaskSaveBean.get(0).getSkipto();
            // The loop runs until skip is "-3", either set below when the stored sort is reached
            // or read from a row's skipto. Example: stored sort 3, row 0 has empty skipto, row 1
            // has skipto "c5", and the c5 row has sort 3. Then 0≠3 queries sort 1, 1≠3 queries cid
            // c5, and 3==3 ends the loop with three rows collected.
            while ((skip!= null&&skip.equals("-3"))?false:true) {
                Boolean boll = TextUtils.isEmpty(execute_id) ?
                        sharePref.getXIntData("sort_" + task_id) == sort :
                        sharePref.getXIntData("sort_" + task_id + "_" + execute_id) == sort;
                if (boll) {
                    skip = "-3";
                } else {
                    List<TaskSaveDataBean> save;
                    // A non-empty skipto jumps to the row with that cid; an empty one moves to the
                    // next consecutive sort.
                    if (!TextUtils.isEmpty(skip)) {
                        save = TaskDataUtils.findAllTaskSaveBeanUtil(context,
                                Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("cid", "=", skip));
                    } else {
                        save = TaskDataUtils.findAllTaskSaveBeanUtil(context,
                                Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id).and("sort", "=", sort + 1));
                    }
                    // Every matching row is appended, but only the first one decides the next sort
                    // and skip.
                    if (save != null && save.size() > 0) {
                        findAllTaskSaveBean.addAll(save);
                        sort = Integer.valueOf(save.get(0).getSort());
                        skip = save.get(0).getSkipto();
                    } else {
                        // boll is already false in this branch, so a missing row ends the walk
                        // with a tip. sort then differs from the stored value, so the check below
                        // also reports lost data and calls onFailure.
                        if (!boll) {
                            PubUtils.popTipOrWarn(context, "答案丢失，请重试！");
                            break;
                        }
                    }
                }
            }
            // Any exception from the VIN completion step is caught and ignored, so the upload
            // continues with the rows as collected.
            try{
                //vin码处理
                VinTaskFieldHelper.requestVinCompelte(context,findAllTaskSaveBean,isVin);
            }catch (Exception e){

            }
            // The upload goes ahead only if the walk ended on the stored sort. A row whose skipto
            // is "-3" before that sort, or a missing row, leads to the else branch.
            if(TextUtils.isEmpty(execute_id) ?
                    sharePref.getXIntData("sort_" + task_id) == sort :
                    sharePref.getXIntData("sort_" + task_id + "_" + execute_id) == sort) {
                // Each saved row becomes one TaskSubmitDataBean, in walk order.
                if(findAllTaskSaveBean!=null&&findAllTaskSaveBean.size()>0)
                for (int i = 0; i < findAllTaskSaveBean.size(); i++) {
                    String type1 = findAllTaskSaveBean.get(i).getType();
                    // Video rows send the filename appended to a fixed image-host path, or an
                    // empty value when there is no file. Unlike the other types, they use the
                    // row's own database id as option_id.
                    if ("video".equals(type1)) {
                        TaskSubmitDataBean submitDataBean = new TaskSubmitDataBean();
                        TaskSaveDataBean saveDataBean = findAllTaskSaveBean.get(i);
                        submitDataBean.setTopic_id(saveDataBean.getTopic_id());
                        if (!TextUtils.isEmpty(findAllTaskSaveBean.get(i).getFilename())) {
                            submitDataBean.setValue("http://img.example/answer/" + saveDataBean.getFilename());
                        } else {
                            submitDataBean.setValue("");
                        }
                        submitDataBean.setOption_id("" + saveDataBean.getId());
                        submitDataBean.setField_type(saveDataBean.getType());
                        submitDataBean.setTask_id(saveDataBean.getTask_id());
                        requestData.add(submitDataBean);
                    } else if ("check".equals(type1)) {
                        // Check rows copy the stored answer and option_id unchanged, the same
                        // fields the default branch copies.
                        TaskSaveDataBean saveDataBean1 = findAllTaskSaveBean.get(i);
                        TaskSubmitDataBean submitDataBean1 = new TaskSubmitDataBean();
                        submitDataBean1.setTopic_id(saveDataBean1.getTopic_id());
                        submitDataBean1.setValue(saveDataBean1.getAnswer());
                        submitDataBean1.setOption_id(saveDataBean1.getOption_id());
                        submitDataBean1.setTask_id(saveDataBean1.getTask_id());
                        submitDataBean1.setField_type(saveDataBean1.getType());
                        requestData.add(submitDataBean1);
                    } else if ("photo".equals(type1)) {
                        // Photo rows also turn the filename into a host path, empty when there is
                        // no file, but they keep the stored option_id.
                        TaskSaveDataBean saveDataBean1 = findAllTaskSaveBean.get(i);
                        TaskSubmitDataBean submitDataBean2 = new TaskSubmitDataBean();
                        submitDataBean2.setTopic_id(saveDataBean1.getTopic_id());
                        if (!TextUtils.isEmpty(findAllTaskSaveBean.get(i).getFilename())) {
                            submitDataBean2.setValue("http://img.example/answer/" + findAllTaskSaveBean.get(i).getFilename());
                        } else {
                            submitDataBean2.setValue("");
                        }
                        submitDataBean2.setOption_id(saveDataBean1.getOption_id());
                        submitDataBean2.setTask_id(saveDataBean1.getTask_id());
                        submitDataBean2.setField_type(saveDataBean1.getType());
                        requestData.add(submitDataBean2);
                    } else {
                        // Any other field type sends its stored answer text as the value.
                        TaskSubmitDataBean submitDataBean3 = new TaskSubmitDataBean();
                        TaskSaveDataBean saveDataBean2 = findAllTaskSaveBean.get(i);
                        submitDataBean3.setTopic_id(saveDataBean2.getTopic_id());
                        submitDataBean3.setValue(saveDataBean2.getAnswer());
                        submitDataBean3.setOption_id(saveDataBean2.getOption_id());
                        submitDataBean3.setField_type(saveDataBean2.getType());
                        submitDataBean3.setTask_id(saveDataBean2.getTask_id());
                        requestData.add(submitDataBean3);
                    }
                }

                // The same JSON string becomes the answers field of whichever params object is
                // built below.
                String answers = gson.toJson(requestData);
                Log.i("qqqq","requestData : "+answers);
                Object postObject = null;

                // Types 1 and 2 identify the upload by execute_id; types 3 and 4 use task_id plus
                // user_id and region_code. Any other type leaves postObject null, so no request is
                // sent and no UploadResult callback fires.
                if(type == 1) {
                    ParamsMonitorTaskUpload mtu = new ParamsMonitorTaskUpload();
                    mtu.setMoble(phone);
                    mtu.setExecute_id(execute_id);
                    mtu.setToken(token);
                    mtu.setAnswers(answers);
                    postObject = mtu;
                }else if(type == 2){
                    ParamsInspecteTaskUpload itu = new ParamsInspecteTaskUpload();
                    itu.setMoble(phone);
                    itu.setExecute_id(execute_id);
                    itu.setToken(token);
                    itu.setAnswers(answers);
                    postObject = itu;
                }else if(type == 3){
                    ParamsShujuCaijiTeskUpload sctu = new ParamsShujuCaijiTeskUpload();
                    sctu.setMoble(phone);
                    sctu.setTask_id(task_id);
                    sctu.setToken(token);
                    sctu.setAnswers(answers);
                    sctu.setUser_id(user_id);
                    sctu.setRegion_code(region_code);
                    postObject = sctu;
                }else if(type == 4){
                    ParamsSurverTeskUpload stu = new ParamsSurverTeskUpload();
                    stu.setMoble(phone);
                    stu.setTask_id(task_id);
                    stu.setToken(token);
                    stu.setAnswers(answers);
                    stu.setUser_id(user_id);
                    stu.setRegion_code(region_code);
                    postObject = stu;
                }

                if(postObject!=null) {
                    // The response is parsed as ResultBean<String>, whose data string is the
                    // server status checked in onSuccess.
                    XxHttpClient.obtain(context, null, postObject, new TypeToken<ResultBean<String>>() {
                    }.getType(), new XxHttpClient.HttpCallBack() {

                        @Override
                        public void onSuccess(String s, ResultBean<?> resultBean, int i) {
                            // The cast assumes data is a String, as the TypeToken above requests.
                            String data = (String) resultBean.getData();
                            if ("success".equals(data)) {
                                PubUtils.popTipOrWarn(context, "您的任务上传成功，请耐心等待审核。");
                                // Only the success status deletes the task's TaskCidDataBean rows
                                // and calls onSuccessUpload. The other listed statuses call
                                // onSuccessOther, and an unlisted status calls nothing.
                                TaskDataUtils.deleteAllUtil(context, Selector.from(TaskCidDataBean.class).where("task_id", "=", task_id));
                                result.onSuccessUpload();
                            } else if ("error_input".equals(data)) {
                                PubUtils.popTipOrWarn(context, "无答案数据");
                                result.onSuccessOther();
                            } else if ("fail".equals(data)) {
                                PubUtils.popTipOrWarn(context, "您的网络不太好导致上传失败，请再次上传。");
                                result.onSuccessOther();
                            } else if ("error".equals(data)) {
                                PubUtils.popTipOrWarn(context, "任务已过期");
                                result.onSuccessOther();
                            } else if ("upload_error".equals(data)) {
                                PubUtils.popTipOrWarn(context, "图片不存在");
                                result.onSuccessOther();
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s, int i) {
                            // A transport or HTTP failure shows a generic tip and calls onFailure.
                            PubUtils.popTipOrWarn(context, "任务上传发生未知错误，请稍后再试");
                            result.onFailure();
                        }
                    }).send();
                }
            }else{
                // The walk did not reach the stored progress, so the saved answers are treated as
                // incomplete and nothing is sent.
                PubUtils.popTipOrWarn(context,"答案数据丢失，请放弃该任务");
                result.onFailure();
            }
        }else{
            // No sort-0 row exists, so only a tip is shown and none of the UploadResult callbacks
            // fire.
            PubUtils.popTipOrWarn(context,"答案丢失，请重试！");
        }
    }

    /**
     * 提交任务
     * @param context 上下文
     * @param task_id 任务id
     * @param type 任务类型
     * @param sharePref 配置文件
     * @param submit_btn 按钮
     */
    public static void taskSubmit(final Context context, String task_id, String execute_id,
                                  final int type, SharePref sharePref, final TextView submit_btn,
                                  String region_code, final SubmitResult result){
        // Only types 1 and 2 build a request; for any other type params stays null, nothing is
        // sent and no callback runs.
        Object params=null;

        if(type == 1){
            ParamsMonitorTaskSubmit mts = new ParamsMonitorTaskSubmit();
            mts.setToken(sharePref.getToken());
            mts.setMoble(sharePref.getPhone());
            mts.setExecute_id(execute_id);
            // A city code saved in SharePref takes precedence over the region_code argument, which
            // is used only when the saved one is empty.
            if(!TextUtils.isEmpty(sharePref.getCityCode())){
                mts.setRegion_code(sharePref.getCityCode());
            }else{
                mts.setRegion_code(region_code);
            }
            params = mts;
        }else if(type == 2){
            ParamsInspecteTaskSubmit its = new ParamsInspecteTaskSubmit();
            its.setToken(sharePref.getToken());
            its.setMoble(sharePref.getPhone());
            its.setExecute_id(execute_id);
            if(!TextUtils.isEmpty(sharePref.getCityCode())){
                its.setRegion_code(sharePref.getCityCode());
            }else{
                its.setRegion_code(region_code);
            }
            params = its;
        }

        if(params!=null) {
            // Unlike uploadData, this call passes a progress text to XxHttpClient.obtain.
            XxHttpClient.obtain(context, "正在提交...", params, new TypeToken<ResultBean<String>>() {
            }.getType(), new XxHttpClient.HttpCallBack() {
                @Override
                public void onSuccess(String s, ResultBean<?> resultBean, int i) {
                    String data = (String) resultBean.getData();
                     if("success".equals(data)){  //提交成功
                        // onSuccess runs before the button and dialog change. Both network
                        // branches set the same button text and click listener and differ only in
                        // the dialog message.
                        result.onSuccess();
                        // The WiFi check only chooses which message the dialog shows. In both
                        // cases the button click and the dialog's commit call onSuccessUploadOss,
                        // and the dialog's cancel calls onSuccessCancel.
                        if (PubUtils.isWiFiActive(context)) { //是wifi
                            //立即上传
                            submit_btn.setText("立即上传");
                            submit_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    result.onSuccessUploadOss();
                                }
                            });
                            WifiDialog wd = new WifiDialog();
                            wd.setWifiCommitListener(new WifiDialog.wifiCommitListener() {
                                @Override
                                public void commit() {
                                    result.onSuccessUploadOss();
                                }

                                @Override
                                public void cancel() {
                                    result.onSuccessCancel();
                                }
                            });
                            wd.showDialog(context, "提示", "您现在网络环境为WIFI，正是上传好时机，来嘛英雄~", "稍后上传", "立即上传");
                        } else {
                            //稍后上传
                            submit_btn.setText("立即上传");
                            submit_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    result.onSuccessUploadOss();
                                }
                            });
                            WifiDialog wd = new WifiDialog();
                            wd.setWifiCommitListener(new WifiDialog.wifiCommitListener() {
                                @Override
                                public void commit() {
                                    result.onSuccessUploadOss();
                                }

                                @Override
                                public void cancel() {
                                    result.onSuccessCancel();
                                }
                            });
                            wd.showDialog(context, "提示", "没有检查到WIFI，上传将耗费手机流量，建议您选择【稍后上传】，连接WIFI后手动上传该任务。", "稍后上传", "立即上传");
                        }
                    }else if("error".equals(data)){
                         // The error and fail statuses show a tip or dialog but neither call
                         // result nor re-enable the button; an unlisted status does nothing.
                         PubUtils.popTipOrWarn(context, "任务已过期");
                    }else if("fail".equals(data)){
                         TaskFailShowDialog fd = new TaskFailShowDialog();
                         fd.showDialog(context, "提示", "提交任务失败，请检查网络，您也可以点左上角退出按钮并保存任务。");
                     }
                }

                @Override
                public void onFailure(HttpException e, String s, int i) {
                    TaskFailShowDialog fd = new TaskFailShowDialog();
                    fd.showDialog(context, "提示", "提交任务失败，请检查网络，您也可以点左上角退出按钮并保存任务。");
                    // Only a transport failure re-enables the submit button so the user can try
                    // again.
                    submit_btn.setEnabled(true);
                }
            }).send();
        }
    }



    /**
     * 上传结果
     */
    public interface UploadResult{
        /**
         * Called when the server answered with a listed status other than success.
         */
        void onSuccessOther();
        /**
         * Called after a success status, once the task's cid rows are deleted.
         */
        void onSuccessUpload();
        /**
         * Called on a request failure, or when the saved answers did not reach the stored
         * progress.
         */
        void onFailure();
    }

    /**
     * 提交结果
     */
    public interface SubmitResult{
        /**
         * Called as soon as the server accepts the submit, before the dialog is shown.
         */
        void onSuccess();
        /**
         * Called when the user chooses to upload now, from either the relabelled button or the
         * dialog.
         */
        void onSuccessUploadOss();
        /**
         * Called when the user picks the later option in the dialog.
         */
        void onSuccessCancel();
    }

}
