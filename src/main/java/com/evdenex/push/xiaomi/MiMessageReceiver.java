/*
 * Handles callbacks from the push SDK's PushMessageReceiver. The notification extras are turned
 * into PustBean key/value pairs, which are then scanned for aim, url, type, task_id and
 * execute_id. When a notification arrives, those values plus its description and the current time
 * are saved as a MessageDataBean and the unread-message flag is set. When it is clicked, aim and
 * type choose which activity opens, and the account pages fall back to LoginActivity when no user
 * id is stored. A successful register command stores the registration id in the "push" preferences
 * under "token", the key HuaweiPushReceiver also writes.
 */
package com.evdenex.push.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.evdenex.activity.BannerActivity;
import com.evdenex.activity.HomePackageListActivity;
import com.evdenex.activity.IncomeExpenditureActivity;
import com.evdenex.activity.LoginActivity;
import com.evdenex.activity.MyRedPackageActivity;
import com.evdenex.activity.SignActivity;
import com.evdenex.activity.TaskDetailsForApplyActivity;
import com.evdenex.activity.TaskDetailsForNowActivity;
import com.evdenex.activity.TaskHuwaiJianceListActivity;
import com.evdenex.activity.TaskShangchaoJianchaActivity;
import com.evdenex.activity.TaskShujuCaijiActivity;
import com.evdenex.activity.TaskXinxiDiaoyanActivity;
import com.evdenex.bean.PustBean;
import com.evdenex.bean.database.MessageDataBean;
import com.evdenex.bean.taskpackage.TaskPackage;
import com.evdenex.util.SharePref;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 小米推送消息接收器：处理通知点击、通知到达、命令结果与透传消息。
 */
public class MiMessageReceiver extends PushMessageReceiver {
    private final static String TAG = "MiMessageReceiver";
    /**
     * mRegId holds the id from the latest successful register result. mAlias and mTopic are set
     * only by pass-through messages.
     */
    private String mRegId;
    private String mAlias;
    private String mStartTime;
    private String mEndTime;
    private String mAccount;
    private String mTopic;
    /**
     * Both notification handlers append to this list and no code here clears it, so it keeps
     * entries from earlier messages for as long as this receiver instance lives. The last-match
     * scans below therefore also see those older pairs.
     */
    private List<PustBean> pustBeenList = new ArrayList<>();
    private SharePref spf;
    private DbUtils db;

    /**
     * 用户点击通知时触发，根据推送附加字段跳转到对应页面.
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.v(TAG, "点击通知栏触发：" + message.toString());

        // Each extra becomes a PustBean whose key and value are both converted with toString.
        Set<String> keys = message.getExtra().keySet();
        if (keys != null) {
            for (Iterator it = keys.iterator(); it.hasNext(); ) {
                PustBean bean = new PustBean();
                Object key = it.next();
                Object value = message.getExtra().get(key);
                bean.setKey(key.toString());
                bean.setValue(value.toString());
                pustBeenList.add(bean);
            }
        }
        String mAim = "";
        String mUrl = "";
        String mType = "";
        String mTask_id = "";
        String mExecute_id = "";


        // Each of the five keys is tested on every entry, so a later matching pair replaces an
        // earlier one.
        for (int j = 0; j < pustBeenList.size(); j++) {
            if (!TextUtils.isEmpty(pustBeenList.get(j).getKey()) && pustBeenList.get(j).getKey().equals("aim")) {
                mAim = pustBeenList.get(j).getValue();
            }

            if (!TextUtils.isEmpty(pustBeenList.get(j).getKey()) && pustBeenList.get(j).getKey().equals("url")) {
                mUrl = pustBeenList.get(j).getValue();
            }
            if (!TextUtils.isEmpty(pustBeenList.get(j).getKey()) && pustBeenList.get(j).getKey().equals("type")) {
                mType = pustBeenList.get(j).getValue();
            }

            if (!TextUtils.isEmpty(pustBeenList.get(j).getKey()) && pustBeenList.get(j).getKey().equals("task_id")) {
                mTask_id = pustBeenList.get(j).getValue();
            }

            if (!TextUtils.isEmpty(pustBeenList.get(j).getKey()) && pustBeenList.get(j).getKey().equals("execute_id")) {
                mExecute_id = pustBeenList.get(j).getValue();
            }
        }

        // Nothing opens when aim is empty or is not one of the values handled below.
        if (!TextUtils.isEmpty(mAim)) {
            if (mAim.equals("0")) {
                if (!TextUtils.isEmpty(mUrl)) {
                    startActivity1(context, BannerActivity.class, "", mUrl);
                }
            } else if (mAim.equals("1")) {
                // The test is on a string literal, so it always passes and only mTask_id decides
                // the branch.
                if (!TextUtils.isEmpty("type")) {
                    // Type picks the screen and the task_type extra: 1 opens
                    // TaskDetailsForApplyActivity with 1, 3 or 5 open TaskDetailsForNowActivity
                    // with 3, 4 opens the apply screen with 2, and 6 opens the now screen with 4.
                    // For example, type "6" with task_id "9" opens TaskDetailsForNowActivity with
                    // task_type 4.
                    if (!TextUtils.isEmpty(mTask_id)) {
                        if (mType.equals("1")) {
                            startActivity(context, TaskDetailsForApplyActivity.class, mTask_id, mExecute_id, 1);
                        } else if (mType.equals("3") || mType.equals("5")) {
                            startActivity(context, TaskDetailsForNowActivity.class, mTask_id, mExecute_id, 3);

                        } else if (mType.equals("4")) {
                            startActivity(context, TaskDetailsForApplyActivity.class, mTask_id, mExecute_id, 2);
                        } else if (mType.equals("6")) {
                            startActivity(context, TaskDetailsForNowActivity.class, mTask_id, mExecute_id, 4);
                        }
                    } else {
                        // Without a task id, the matching list screen for the type opens instead.
                        // Any other type opens nothing.
                        if (mType.equals("1")) {
                            startActivity2(context, TaskHuwaiJianceListActivity.class);
                        } else if (mType.equals("3") || mType.equals("5")) {
                            startActivity2(context, TaskShujuCaijiActivity.class);
                        } else if (mType.equals("4")) {
                            startActivity2(context, TaskShangchaoJianchaActivity.class);
                        } else if (mType.equals("6")) {
                            startActivity2(context, TaskXinxiDiaoyanActivity.class);
                        }
                    }
                }
            } else if (mAim.equals("2")) {

                // Aims 2, 3 and 4 open their screen only when the stored user id is non-empty;
                // otherwise LoginActivity opens.
                spf = new SharePref(context);
                String userId = spf.getUserId();

                if (!TextUtils.isEmpty(userId)) {
                    startActivity2(context, IncomeExpenditureActivity.class);
                } else {
                    startActivity2(context, LoginActivity.class);
                }
            } else if (mAim.equals("3")) {

                spf = new SharePref(context);
                String userId = spf.getUserId();

                if (!TextUtils.isEmpty(userId)) {
                    startActivity2(context, SignActivity.class);
                } else {
                    startActivity2(context, LoginActivity.class);
                }
            } else if (mAim.equals("4")) {
                spf = new SharePref(context);
                String userId = spf.getUserId();

                if (!TextUtils.isEmpty(userId)) {
                    startActivity2(context, MyRedPackageActivity.class);
                } else {
                    startActivity2(context, LoginActivity.class);
                }

            } else if (mAim.equals("5")) {
                // Aim 5 does nothing without a task id. With one, it opens the task package list
                // for a logged-in user or the login screen otherwise.
                if (!TextUtils.isEmpty(mTask_id)) {
                    spf = new SharePref(context);
                    String userId = spf.getUserId();

                    if (!TextUtils.isEmpty(userId)) {
                        startActivity3(context, HomePackageListActivity.class, mTask_id);
                    } else {
                        startActivity2(context, LoginActivity.class);
                    }

                }

            } else if (mAim.equals("9")) {
            }
        }


    }

    /**
     * 通知消息到达时触发，将消息保存到本地数据库.
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.v(TAG, "接收消息内容：" + message.toString());
        try {
            // If DbUtils.create throws, db keeps its previous value, which is null on the first
            // call, and the save below then throws inside its own try.
            db = DbUtils.create(context);
        } catch (Exception e) {

        }
        Set<String> keys = message.getExtra().keySet();
        if (keys != null) {
            for (Iterator it = keys.iterator(); it.hasNext(); ) {
                PustBean bean = new PustBean();
                Object key = it.next();
                Object value = message.getExtra().get(key);
                bean.setKey(key.toString());
                bean.setValue(value.toString());
                pustBeenList.add(bean);
            }
        }

        MessageDataBean mMessageDataBean = new MessageDataBean();

        // The stored content is the notification description, not a value from the extras.
        mMessageDataBean.setContent(message.getDescription());//将新的推送编程消息显示到本地

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (pustBeenList.size() != 0) {
            String mAim = "";
            String mUrl = "";
            String mType = "";
            String mTask_id = "";
            String mExecute_id = "";

            // Unlike the click handler, an aim is recorded only when its value is 0, 1 or 5, and
            // the field scan runs inside that match. Extras {aim:"2"} store an empty aim. Extras
            // {aim:"1", type:"4", task_id:"12"} store aim "1", type "4", task_id "12" and an empty
            // execute_id.
            for (int i = 0; i < pustBeenList.size(); i++) {
                if (pustBeenList.get(i).getKey().equals("aim")) {
                    if (pustBeenList.get(i).getValue().equals("0")) {//链接
                        mAim = pustBeenList.get(i).getValue();

                        for (int j = 0; j < pustBeenList.size(); j++) {
                            if (pustBeenList.get(j).getKey().equals("url")) {

                                mUrl = pustBeenList.get(j).getValue();
                            }

                        }
                    } else if (pustBeenList.get(i).getValue().equals("1")) {//任务

                        mAim = pustBeenList.get(i).getValue();
                        for (int j = 0; j < pustBeenList.size(); j++) {

                            if (pustBeenList.get(j).getKey().equals("type")) {
                                mType = pustBeenList.get(j).getValue();
                            }
                            if (pustBeenList.get(j).getKey().equals("task_id")) {
                                mTask_id = pustBeenList.get(j).getValue();
                            }
                            if (pustBeenList.get(j).getKey().equals("execute_id")) {
                                mExecute_id = pustBeenList.get(j).getValue();
                            }
                        }

                    } else if (pustBeenList.get(i).getValue().equals("5")) {
                        mAim = pustBeenList.get(i).getValue();
                        for (int j = 0; j < pustBeenList.size(); j++) {

                            if (pustBeenList.get(j).getKey().equals("task_id")) {

                                mTask_id = pustBeenList.get(j).getValue();
                            }
                        }

                    }
                }


            }
            mMessageDataBean.setAim(mAim);
            mMessageDataBean.setType(mType);
            mMessageDataBean.setUrl(mUrl);
            mMessageDataBean.setTask_id(mTask_id);
            mMessageDataBean.setExecute_id(mExecute_id);
        } else {
            // With no extras at all, every routing field is stored as an empty string.
            mMessageDataBean.setAim("");
            mMessageDataBean.setType("");
            mMessageDataBean.setUrl("");
            mMessageDataBean.setTask_id("");
            mMessageDataBean.setExecute_id("");
        }

        // The device's local time at arrival, formatted to the second.
        String saveTime = format.format(new Date());
        mMessageDataBean.setTime(saveTime);


        try {

            // A save exception is printed and the flag below is still set.
            db.save(mMessageDataBean);

        } catch (Exception e) {
            e.printStackTrace();
        }

        spf = new SharePref(context);

        spf.saveMessageFlag(true);

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v(TAG, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Each argument is null when the list is null or too short.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Only a register command with result code 0 stores the id. commit writes it
            // synchronously under the same prefs key the other receiver uses, so the last
            // registration to finish is kept.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;

                Log.e(TAG, "regsid" + mRegId);
                SharedPreferences preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("token", mRegId);
                editor.commit();
            } else {
                Log.e(TAG, "Register push fail.");
            }
        } else {
            String mReason = message.getReason();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.v(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Unlike onCommandResult, this path keeps the id only in mRegId and does not write it to
        // preferences.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                Log.e(TAG, "Register push success.");
            } else {
                Log.e(TAG, "Register push fail.");
            }
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.v(TAG, "透传消息 " + message.toString());
        Log.v(TAG, "透传消息内容" + message.getContent());
        // Topic takes precedence, and alias is kept only when the topic is empty. The message
        // content is only logged.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    //新任务-跳转到未完成
    //数据采集/脱岗   上传监察   信息设雕疑-跳转到已完成
    private void startActivity(Context context, Class<?> c, String id, String executeId, int taskType) {
        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's Context is not an Activity.
        // CLEAR_TOP closes any activities above an existing instance of c. The numeric taskType
        // passed in the task_type extra is chosen by the click handler from the push type.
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
        // Used for aim 0 with an empty title and the pushed url.
        Intent intent = new Intent(context, c);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //收支记录    我的签到   我的红包
    private void startActivity2(Context context, Class<?> c) {
        // Opens c with no extras. It is used for the list screens, the account screens and
        // LoginActivity.
        Intent intent = new Intent(context, c);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //任务包
    private void startActivity3(Context context, Class<?> c, String taskPackage) {
        // HomePackageListActivity receives a TaskPackage whose id is the pushed task_id and whose
        // name is a fixed label, under the "taskPackage" key.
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
}
