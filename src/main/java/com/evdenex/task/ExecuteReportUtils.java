/*
 * Gathers a task's saved answers from the local database, turns them into JSON and uploads them,
 * and also submits a report task and then asks the user whether to upload now. uploadData starts
 * at the saved row with sort 0 and follows each row's skipto to the next cid. When skipto is empty
 * it moves to the next sort number instead, and it stops at "-3" or when no row matches. Each
 * visited row becomes a TaskSubmitDataBean, and taskType picks which parameter bean carries the
 * JSON. Server replies reach the caller only through the UploadResult or SubmitResult callbacks it
 * passes in.
 */
package com.evdenex.task;

import android.content.Context;
import android.text.TextUtils;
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
import com.evdenex.net.bean.ParamsInspecteTaskUpload;
import com.evdenex.net.bean.ParamsMonitorTaskUpload;
import com.evdenex.net.bean.ParamsReportTaskSubmit;
import com.evdenex.net.bean.ParamsShujuCaijiTeskUpload;
import com.evdenex.net.bean.ParamsSurverTeskUpload;
import com.evdenex.task.report.bean.ReportSubmitResultBean;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.dialog.TaskFailShowDialog;
import com.evdenex.view.dialog.WifiDialog;

import java.util.ArrayList;
import java.util.List;

public class ExecuteReportUtils {

    /**
     * 上报任务提交结果
     */
    public interface SubmitResult {
        /**
         * Called when the user picks upload now, either from the dialog's commit button or later
         * from the relabelled submit button.
         */
        void onSuccessUploadOss();

        /**
         * Receives the non-empty execute_id returned by the server, before the WiFi dialog is
         * shown.
         */
        void onSuccess(String execute_id);

        /**
         * Called when the user dismisses the dialog with upload later, and also when the server
         * returns an empty execute_id.
         */
        void onSuccessCancel();
    }

    /**
     * 任务上传结果
     */
    public interface UploadResult {
        /**
         * Fires only for the "success" reply, after the task's TaskCidDataBean rows have been
         * deleted.
         */
        void onSuccessUpload();

        /**
         * Fires for each recognised non-success reply; a reply string matching none of them
         * triggers no callback at all.
         */
        void onSuccessOther();

        /**
         * Fires only on transport failure reported by the HTTP client.
         */
        void onFailure();
    }

    /**
     * 上报任务的上传的操作
     *
     * @param task_id     上报任务的id
     * @param taskType    任务类型（1 到 4）
     * @param weituo_code 委托机构代码
     */
    public static void uploadData(final Context context, final String task_id, final String execute_id,
                                  final int taskType, final String mobile, final String token, final String userId, String weituo_code, final UploadResult uploadResult) {
        // Stays null until the walked rows are serialised further down.
        String answers = null;
        List<TaskSubmitDataBean> datas = new ArrayList<>();
        Gson gson = new Gson();
        // Holds the sort value of the last row appended, so an empty skipto can fall back to
        // looking up sort + 1.
        int sort = 0;
        String cId = null;
        // If no row has sort 0, the list is empty but not null, cId stays null, and the loop below
        // still starts by looking up sort 1.
        List<TaskSaveDataBean> findAllList =
                TaskDataUtils.findAllTaskSaveBeanUtil(context,
                        Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id)
                                .and("sort", "=", 0));
        if (findAllList != null && findAllList.size() > 0) {
            // Only the first matching row decides where the walk goes next; any extra sort-0 rows
            // are still kept in the list.
            sort = Integer.valueOf(findAllList.get(0).getSort());
            cId = findAllList.get(0).getSkipto();
        }
        // 按 skipto（为空时按 sort 顺序）依次取出后续题目，"-3" 表示结束
        while (findAllList != null && !"-3".equals(cId)) {
            // Example walk: the sort-0 row has skipto "12", so the rows with cid 12 are fetched.
            // Say the first of them has sort 5 and an empty skipto, so the sort-6 rows come next.
            // This goes on until a row's skipto is "-3".
            List<TaskSaveDataBean> getAll = null;
            if (!TextUtils.isEmpty(cId)) {
                getAll = TaskDataUtils.findAllTaskSaveBeanUtil(context,
                        Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id)
                                .and("cid", "=", cId));
            } else {
                getAll = TaskDataUtils.findAllTaskSaveBeanUtil(context,
                        Selector.from(TaskSaveDataBean.class).where("task_id", "=", task_id)
                                .and("sort", "=", sort + 1));
            }
            if (getAll != null && getAll.size() > 0) {
                // Appending to findAllList keeps the answers in the order the walk visits them,
                // and that order becomes the order of the JSON array.
                findAllList.addAll(getAll);
                sort = Integer.valueOf(getAll.get(0).getSort());
                cId = getAll.get(0).getSkipto();
            } else {
                // A lookup that finds nothing ends the walk by setting the same sentinel a
                // finished chain would carry.
                cId = "-3";
            }
        }

        // Each walked row yields exactly one TaskSubmitDataBean, because the four type branches
        // below are mutually exclusive.
        if (findAllList != null && findAllList.size() > 0) {
            int size = findAllList.size();
            for (int i = 0; i < size; i++) {
                String type = findAllList.get(i).getType();
                // Rows of any type other than photo, video or check copy answer and option_id as
                // they are; check rows get the same fields in their own branch.
                if (!"photo".equals(type) && !"video".equals(type) && !"check".equals(type)) {
                    TaskSubmitDataBean dataBean = new TaskSubmitDataBean();
                    TaskSaveDataBean taskSaveDataBean = findAllList.get(i);
                    dataBean.setTopic_id(taskSaveDataBean.getTopic_id());
                    dataBean.setValue(taskSaveDataBean.getAnswer());
                    dataBean.setOption_id(taskSaveDataBean.getOption_id());
                    dataBean.setField_type(taskSaveDataBean.getType());
                    dataBean.setTask_id(taskSaveDataBean.getTask_id());
                    datas.add(dataBean);
                }
                if ("video"
                        .equals(type)) {
                    TaskSubmitDataBean dataBean = new TaskSubmitDataBean();
                    TaskSaveDataBean taskSaveDataBean = findAllList.get(i);
                    dataBean.setTopic_id(taskSaveDataBean.getTopic_id());
                    // A video with a stored filename sends a URL built by prefixing that filename;
                    // with no filename the value is an empty string so the topic is still sent.
                    if (!TextUtils.isEmpty(findAllList.get(i).getFilename())) {
                        dataBean.setValue("http://img.appvendor.example/answer/" + taskSaveDataBean.getFilename());
                    } else {
                        dataBean.setValue("");
                    }
                    // For video rows option_id carries the local row id, not the saved option_id.
                    dataBean.setOption_id(taskSaveDataBean.getId() + "");
                    dataBean.setField_type(taskSaveDataBean.getType());
                    dataBean.setTask_id(taskSaveDataBean.getTask_id());
                    datas.add(dataBean);
                }
                if ("check".equals(type)) {
                    /**
                     * 多选时，从数据库直接取出的数据
                     */
                    TaskSaveDataBean savedatas = findAllList.get(i);
                    TaskSubmitDataBean dataBean = new TaskSubmitDataBean();
                    dataBean.setTopic_id(savedatas.getTopic_id());
                    dataBean.setValue(savedatas.getAnswer());
                    dataBean.setOption_id(savedatas.getOption_id());
                    dataBean.setTask_id(savedatas.getTask_id());
                    dataBean.setField_type(savedatas.getType());
                    datas.add(dataBean);
                }
                if ("photo"
                        .equals(type)) {
                    TaskSaveDataBean taskSaveDataBean = findAllList.get(i);
                    TaskSubmitDataBean dataBean = new TaskSubmitDataBean();
                    dataBean.setTopic_id(taskSaveDataBean.getTopic_id());
                    if (!TextUtils.isEmpty(findAllList.get(i).getFilename())) {
                        // Photo rows build their value the same way as videos but keep the saved
                        // option_id.
                        dataBean.setValue("http://img.appvendor.example/answer/" + findAllList.get(i).getFilename());
                    } else {
                        dataBean.setValue("");
                    }
                    dataBean.setOption_id(taskSaveDataBean.getOption_id());
                    dataBean.setTask_id(findAllList.get(i).getTask_id());
                    dataBean.setField_type(taskSaveDataBean.getType());
                    datas.add(dataBean);
                }
            }
        }
        // With no rows collected this still yields an empty JSON array rather than null.
        answers = gson.toJson(datas);

        /*
        * 上传任务
        * */
        Object params = null;
        // Types 1 and 2 identify the upload by execute_id, while types 3 and 4 use task_id plus
        // user_id and send weituo_code as the region code. Any other taskType leaves params null,
        // so no request is sent and no callback fires.
        if (taskType == 1) {
            ParamsMonitorTaskUpload paramsMonitorTaskUpload = new ParamsMonitorTaskUpload();
            paramsMonitorTaskUpload.setMoble(mobile);
            paramsMonitorTaskUpload.setExecute_id(execute_id);
            paramsMonitorTaskUpload.setToken(token);
            paramsMonitorTaskUpload.setAnswers(answers);
            params = paramsMonitorTaskUpload;
        } else if (taskType == 2) {
            ParamsInspecteTaskUpload paramsInspecteTaskUpload = new ParamsInspecteTaskUpload();
            paramsInspecteTaskUpload.setMoble(mobile);
            paramsInspecteTaskUpload.setExecute_id(execute_id);
            paramsInspecteTaskUpload.setToken(token);
            paramsInspecteTaskUpload.setAnswers(answers);
            params = paramsInspecteTaskUpload;
        } else if (taskType == 3) {
            ParamsShujuCaijiTeskUpload paramsShujuCaijiTeskUpload = new ParamsShujuCaijiTeskUpload();
            paramsShujuCaijiTeskUpload.setMoble(mobile);
            paramsShujuCaijiTeskUpload.setTask_id(task_id);
            paramsShujuCaijiTeskUpload.setToken(token);
            paramsShujuCaijiTeskUpload.setAnswers(answers);
            paramsShujuCaijiTeskUpload.setUser_id(userId);
            paramsShujuCaijiTeskUpload.setRegion_code(weituo_code);
            params = paramsShujuCaijiTeskUpload;
        } else if (taskType == 4) {
            ParamsSurverTeskUpload paramsSurverTeskUpload = new ParamsSurverTeskUpload();
            paramsSurverTeskUpload.setMoble(mobile);
            paramsSurverTeskUpload.setTask_id(task_id);
            paramsSurverTeskUpload.setToken(token);
            paramsSurverTeskUpload.setAnswers(answers);
            paramsSurverTeskUpload.setUser_id(userId);
            paramsSurverTeskUpload.setRegion_code(weituo_code);
            params = paramsSurverTeskUpload;
        }
        if (params != null) {
            XxHttpClient.obtain(context, null, params,
                    new TypeToken<ResultBean<String>>() {
                    }.getType(), new XxHttpClient.HttpCallBack() {
                        @Override
                        public void onSuccess(String urlPath, ResultBean<?> bean, int objType) {
                            // The data is a plain status string, matching the ResultBean<String>
                            // type token given to the client.
                            String result = (String) bean.getData();
                            if ("success".equals(result)) {
                                PubUtils.popTipOrWarn(context, "您的任务上传成功，请耐心等待审核。");
                                // Only TaskCidDataBean rows for this task are removed on success;
                                // the TaskSaveDataBean answer rows read above are not deleted
                                // here.
                                TaskDataUtils.deleteAllUtil(context, Selector
                                        .from(TaskCidDataBean.class)
                                        .where("task_id", "=", task_id));
                                uploadResult.onSuccessUpload();
                            } else if ("error_input".equals(result)) {
                                PubUtils.popTipOrWarn(context, "无答案数据");
                                uploadResult.onSuccessOther();
                            } else if ("fail".equals(result)) {
                                PubUtils.popTipOrWarn(context, "您的网络不太好导致上传失败，请再次上传。");
                                uploadResult.onSuccessOther();
                            } else if ("error".equals(result)) {
                                PubUtils.popTipOrWarn(context, "任务已过期");
                                uploadResult.onSuccessOther();
                            } else if ("upload_error".equals(result)) {
                                PubUtils.popTipOrWarn(context, "图片不存在");
                                uploadResult.onSuccessOther();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String strMsg, int objType) {
                            // A failed request shows a generic retry message and reports it
                            // through onFailure, separately from the server-side "fail" reply.
                            PubUtils.popTipOrWarn(context, "任务上传发生未知错误，请稍后再试");
                            uploadResult.onFailure();
                        }
                    }).send();
        }
    }

    /**
     * 上报任务提交
     */
    public static void taskSubmit(final Context context, final String plan_id, final String plan_space_id, SharePref sharePref, final TextView
            submit_btn, final SubmitResult submitResult) {
        // User id, token and phone all come from the supplied SharePref, so the caller only
        // provides the plan and plan space ids.
        ParamsReportTaskSubmit params = new ParamsReportTaskSubmit();
        params.setUser_id(sharePref.getUserId());
        params.setToken(sharePref.getToken());
        params.setMoble(sharePref.getPhone());
        params.setPlan_id(plan_id);
        params.setPlan_space_id(plan_space_id);
        XxHttpClient.obtain(context, "正在提交...", params, new TypeToken<ResultBean<ReportSubmitResultBean>>() {
        }.getType(), new XxHttpClient.HttpCallBack() {

            @Override
            public void onSuccess(String urlPath, ResultBean<?> bean, int objType) {
                // The data is cast to ReportSubmitResultBean, matching the type token passed to
                // the client.
                ReportSubmitResultBean reportSubmitResultBean = (ReportSubmitResultBean) bean.getData();
                if ("success".equals(reportSubmitResultBean.getResult())) {
                    // An empty execute_id on a success reply means this point's report has been
                    // removed, so the user is told and the flow is cancelled instead of uploading.
                    if (!TextUtils.isEmpty(reportSubmitResultBean.getExecute_id())) {
                        submitResult.onSuccess(reportSubmitResultBean.getExecute_id());
                        // Both branches rebind the submit button and show the same two-button
                        // dialog, and only the message differs. On WiFi it encourages uploading;
                        // otherwise it warns that mobile data will be used and suggests waiting.
                        if (PubUtils.isWiFiActive(context)) {
                            // Relabelling the button and pointing its click at onSuccessUploadOss
                            // lets the user start the upload later even after choosing upload
                            // later in the dialog.
                            submit_btn.setText("立即上传");
                            submit_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitResult.onSuccessUploadOss();
                                }
                            });

                            WifiDialog wifiDialog = new WifiDialog();
                            wifiDialog.setWifiCommitListener(new WifiDialog.wifiCommitListener() {

                                @Override
                                public void commit() {

                                    submitResult.onSuccessUploadOss();
                                }

                                @Override
                                public void cancel() {
                                    submitResult.onSuccessCancel();
                                }
                            });
                            // The last two arguments label the cancel and commit buttons, which
                            // map to cancel() and commit() above.
                            wifiDialog.showDialog(context, "提示", "您现在网络环境为WIFI，正是上传好时机，来嘛英雄~", "稍后上传", "立即上传");

                        } else {
                            submit_btn.setText("立即上传");
                            submit_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitResult.onSuccessUploadOss();
                                }
                            });

                            WifiDialog wifiDialog = new WifiDialog();
                            wifiDialog.setWifiCommitListener(new WifiDialog.wifiCommitListener() {

                                @Override
                                public void commit() {
                                    submitResult.onSuccessUploadOss();
                                }

                                @Override
                                public void cancel() {
                                    submitResult.onSuccessCancel();
                                }
                            });
                            wifiDialog.showDialog(context, "提示", "没有检查到WIFI，上传将耗费手机流量，建议您选择【稍后上传】，连接WIFI后手动上传该任务。", "稍后上传", "立即上传");
                        }
                    } else {
                        PubUtils.popTipOrWarn(context, "该点位上报已被移除，无法继续操作");
                        submitResult.onSuccessCancel();
                    }
                } else if ("error_input".equals(reportSubmitResultBean.getResult())) {
                    TaskFailShowDialog dialog = new TaskFailShowDialog();
                    dialog.showDialog(context, "提示", "提交任务失败，参数错误。");
                }
            }

            @Override
            public void onFailure(HttpException error, String strMsg, int objType) {
                TaskFailShowDialog dialog = new TaskFailShowDialog();
                dialog.showDialog(context, "提示", "提交任务失败，请检查网络。");
                // The button is re-enabled only on network failure so the user can retry; the
                // success and error_input paths leave its enabled state unchanged.
                submit_btn.setEnabled(true);
            }
        }).send();
    }
}
