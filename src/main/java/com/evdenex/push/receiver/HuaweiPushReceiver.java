/*
 * Receives push callbacks through the push library's PushReceiver base class. onToken saves the
 * registration token in the "push" shared preferences under "token", the same key that
 * MiMessageReceiver writes. When a notification is opened or one of its buttons is clicked,
 * onEvent cancels the notification and parses the "pushMsg" extra as a JSON array of
 * HuaweiPushBean. It then saves a MessageDataBean row through DbUtils, sets the unread-message
 * flag, and copies the aim, url or task fields onto the EvdenexApplication singleton before
 * passing the event to the superclass. Pass-through messages and push state changes are only
 * logged.
 */
package com.evdenex.push.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.support.api.push.PushReceiver;
import com.lidroid.xutils.DbUtils;
import com.evdenex.EvdenexApplication;
import com.evdenex.bean.HuaweiPushBean;
import com.evdenex.bean.database.MessageDataBean;
import com.evdenex.bean.taskpackage.TaskPackage;
import com.evdenex.util.SharePref;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HuaweiPushReceiver extends PushReceiver {

    private static final String TAG = "Huawei PushReceiver";
    private SharePref spf;
    /**
     * Both fields are reassigned on each handled event. If DbUtils.create throws, db keeps its
     * previous value, which is null on the first event, and the save below then throws inside its
     * own try.
     */
    private DbUtils db;

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        String content = "get token and belongId successful, token = " + token + ",belongId = " + belongId;
        Log.d(TAG, content);
        // commit writes synchronously. The token replaces whatever the other push receiver stored
        // under the same key, so whichever registration finishes last is kept.
        SharedPreferences preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token",token);
        editor.commit();

    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // A decoding exception is printed and the method still returns false.
            String content = new String(msg, "UTF-8");
            String logStr = "-------Receive a Push pass-by message： " + content;
            Log.d(TAG, logStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // Any other event skips straight to super.onEvent.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing id defaults to 0, which leaves no notification to cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }

            try {
                db = DbUtils.create(context);
            } catch (Exception e) {

            }


            // pushMsg is expected to be a JSON array of objects, and each object may carry only
            // some of the fields. The loops below merge the objects, with the last non-empty value
            // of each field winning.
            String content = extras.getString("pushMsg");
            Log.d(TAG, content);
            Gson gson = new Gson();
            List<HuaweiPushBean> mHuaweiPushBeenList = gson.fromJson(content, new TypeToken<List<HuaweiPushBean>>() {
            }.getType());

            MessageDataBean mMessageDataBean = new MessageDataBean();

            String mAim = "";
            String mUrl = "";
            String mType = "";
            String mTask_id = "";
            String mExecute_id = "";
            String mContent = "";

            // For [{"content":"a"},{"content":""},{"content":"b"}] the stored content is "b". If
            // no element has content, it stays "".
            for (int i = 0; i < mHuaweiPushBeenList.size(); i++) {
                if (!TextUtils.isEmpty(mHuaweiPushBeenList.get(i).getContent())) {
                    mContent = mHuaweiPushBeenList.get(i).getContent();

                }

            }
            mMessageDataBean.setContent(mContent);

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // With an empty array, every field except content is stored as an empty string.
            if (mHuaweiPushBeenList.size() != 0) {
                for (int i = 0; i < mHuaweiPushBeenList.size(); i++) {

                    if (!TextUtils.isEmpty(mHuaweiPushBeenList.get(i).getAim())) {
                        mAim = mHuaweiPushBeenList.get(i).getAim();

                    }
                }

                // The aim decides which other fields are gathered. Aim "5" keeps only task_id, and
                // any other aim, such as "2", stores empty url, type and ids. For example,
                // [{"aim":"1"},{"type":"3","task_id":"7"}] stores aim "1", type "3", task_id "7"
                // and execute_id "".
                if (mAim.equals("0")) {
                    for (int i = 0; i < mHuaweiPushBeenList.size(); i++) {
                        if (!TextUtils.isEmpty(mHuaweiPushBeenList.get(i).getUrl())) {
                            mUrl = mHuaweiPushBeenList.get(i).getUrl();
                        }

                    }

                } else if (mAim.equals("1")) {
                    for (int j = 0; j < mHuaweiPushBeenList.size(); j++) {
                        if (!TextUtils.isEmpty(mHuaweiPushBeenList.get(j).getType())) {
                            mType = mHuaweiPushBeenList.get(j).getType();
                        }

                        if (!TextUtils.isEmpty(mHuaweiPushBeenList.get(j).getTask_id())) {
                            mTask_id = mHuaweiPushBeenList.get(j).getTask_id();
                        }

                        if (!TextUtils.isEmpty(mHuaweiPushBeenList.get(j).getExecute_id())) {
                            mExecute_id = mHuaweiPushBeenList.get(j).getExecute_id();
                        }

                    }
                } else if (mAim.equals("5")) {
                    for (int i = 0; i < mHuaweiPushBeenList.size(); i++) {
                        if (!TextUtils.isEmpty(mHuaweiPushBeenList.get(i).getTask_id())) {
                            mTask_id = mHuaweiPushBeenList.get(i).getTask_id();
                        }
                    }
                }
                mMessageDataBean.setAim(mAim);
                mMessageDataBean.setType(mType);
                mMessageDataBean.setUrl(mUrl);
                mMessageDataBean.setTask_id(mTask_id);
                mMessageDataBean.setExecute_id(mExecute_id);
            } else {
                mMessageDataBean.setAim("");
                mMessageDataBean.setType("");
                mMessageDataBean.setUrl("");
                mMessageDataBean.setTask_id("");
                mMessageDataBean.setExecute_id("");
            }

            // The device's local time at the moment the notification was opened, formatted to the
            // second with the pattern above.
            String saveTime = format.format(new Date());
            mMessageDataBean.setTime(saveTime);

            try {
                // A save exception is printed and does not stop the steps below.
                db.save(mMessageDataBean);

            } catch (Exception e) {
                e.printStackTrace();
            }

            spf = new SharePref(context);

            // The message flag is set even when the save above threw.
            spf.saveMessageFlag(true);

            if (mHuaweiPushBeenList.size() != 0) {
                // This runs once and uses the same aim as the stored record, the last non-empty
                // aim across all elements. For example, [{"content":"x"},{"aim":"1"}] uses aim "1".
                for (int i = 0; i < 1; i++) {
                    String aim = "-1";
                    if (!TextUtils.isEmpty(mAim)) {
                        aim = mAim;
                        // The application aim changes only when some element carries a
                        // non-empty aim.
                        EvdenexApplication.getInstance().setAim(aim);
                    }
                    // Each element with a non-empty url overwrites the application url in turn, so
                    // the last such url is the one kept.
                    if (aim.equals("0")) {
                        for (int j = 0; j < mHuaweiPushBeenList.size(); j++) {
                            if (!TextUtils.isEmpty(mHuaweiPushBeenList.get(j).getUrl())) {
                                String url = mHuaweiPushBeenList.get(j).getUrl();
                                EvdenexApplication.getInstance().setUrl(url);
                            }

                        }
                    } else if (aim.equals("1")) {
                        String type = "";
                        String task_id = "";
                        String execute_id = "";
                        for (int j = 0; j < mHuaweiPushBeenList.size(); j++) {
                            if (!TextUtils.isEmpty(mHuaweiPushBeenList.get(j).getType())) {
                                type = mHuaweiPushBeenList.get(j).getType();
                            }

                            if (!TextUtils.isEmpty(mHuaweiPushBeenList.get(j).getTask_id())) {
                                task_id = mHuaweiPushBeenList.get(j).getTask_id();
                            }

                            if (!TextUtils.isEmpty(mHuaweiPushBeenList.get(j).getExecute_id())) {
                                execute_id = mHuaweiPushBeenList.get(j).getExecute_id();
                            }

                        }
                        // Both type and task_id must be non-empty, and only types 1, 3, 4, 5 and 6
                        // are copied. Type "3" with task_id "7" sets type "3", task_id "7" and
                        // execute_id "" (empty when absent). Type "2" changes nothing on the
                        // application.
                        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(task_id)) {
                            if (type.equals("1")) {//新任务
                                EvdenexApplication.getInstance().setType(type);
                                EvdenexApplication.getInstance().setTask_id(task_id);
                                EvdenexApplication.getInstance().setExecute_id(execute_id);
                            } else if (type.equals("3") || type.equals("5")) {//数据采集/脱岗
                                EvdenexApplication.getInstance().setType(type);
                                EvdenexApplication.getInstance().setTask_id(task_id);
                                EvdenexApplication.getInstance().setExecute_id(execute_id);
                            } else if (type.equals("4")) {//上传监察
                                EvdenexApplication.getInstance().setType(type);
                                EvdenexApplication.getInstance().setTask_id(task_id);
                                EvdenexApplication.getInstance().setExecute_id(execute_id);
                            } else if (type.equals("6")) {//信息设雕疑
                                EvdenexApplication.getInstance().setType(type);
                                EvdenexApplication.getInstance().setTask_id(task_id);
                                EvdenexApplication.getInstance().setExecute_id(execute_id);
                            }
                        }

                    } else if (aim.equals("2")) {//收支记录
                        spf = new SharePref(context);
                        String userId = spf.getUserId();
                        if (!TextUtils.isEmpty(userId)) {
                        } else {
                        }
                    } else if (aim.equals("3")) {//我的签到
                        spf = new SharePref(context);
                        String userId = spf.getUserId();
                        if (!TextUtils.isEmpty(userId)) {
                        } else {
                        }
                    } else if (aim.equals("4")) {//我的红包
                        spf = new SharePref(context);
                        String userId = spf.getUserId();
                        if (!TextUtils.isEmpty(userId)) {
                        } else {
                        }
                    } else if (aim.equals("5")) {

                        String task_id = "";
                        for (int j = 0; j < mHuaweiPushBeenList.size(); j++) {
                            if (!TextUtils.isEmpty(mHuaweiPushBeenList.get(j).getTask_id())) {
                                task_id = mHuaweiPushBeenList.get(j).getTask_id();
                            }

                        }
                        // The task id reaches the application only when a task_id is present and
                        // the stored user id is non-empty.
                        if (!TextUtils.isEmpty(task_id)) {
                            spf = new SharePref(context);
                            String userId = spf.getUserId();
                            if (!TextUtils.isEmpty(userId)) {
                                EvdenexApplication.getInstance().setTask_id(task_id);
                            }
                        }
                    } else if (aim.equals("9")) {

                    }
                }

            }
        }
        // Every event reaches the superclass here, whether or not it was handled above.
        super.onEvent(context, event, extras);
    }

    //新任务-跳转到未完成
    //数据采集/脱岗   上传监察   信息设雕疑-跳转到已完成
    private void startActivity(Context context, Class<?> c, String id, String executeId, int taskType) {
        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's Context is not an Activity.
        // CLEAR_TOP closes any activities above an existing instance of c. The extras carry the
        // task id, the execution id, a numeric task type and the fixed path "myTask".
        Intent intent = new Intent(context, c);
        intent.putExtra("task_id", id);
        intent.putExtra("path", "myTask");
        intent.putExtra("task_type", taskType);
        intent.putExtra("execute_id", executeId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //banner跳转到网页
    private void startActivity1(Context context, Class<?> c, String title, String url) {
        // Opens c with a page title and a url as extras, using the same launch flags as the other
        // helpers.
        Intent intent = new Intent(context, c);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //收支记录    我的签到   我的红包
    private void startActivity2(Context context, Class<?> c) {
        // Opens c with no extras.
        Intent intent = new Intent(context, c);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //任务包
    private void startActivity3(Context context, Class<?> c, String taskPackage) {
        // The target receives a TaskPackage whose id is the given string and whose name is a fixed
        // label, stored as a Serializable under "taskPackage".
        Intent intent = new Intent(context, c);
        Bundle bundle = new Bundle();
        TaskPackage mPackage = new TaskPackage();
        mPackage.setId(taskPackage);
        mPackage.setName("任务包");
        bundle.putSerializable("taskPackage", mPackage);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onPushState(Context context, boolean isPushOn) {
        try {
            String content = "";
            // The state is only logged; nothing is stored.
            if (isPushOn) {
                content = "Connected";
            } else {
                content = "Disconnected";
            }
            Log.d(TAG, "---------The current push status： " + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
