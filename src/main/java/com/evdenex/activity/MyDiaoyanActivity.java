/*
 * Shows the signed-in user's survey task submissions in a pull-to-refresh list, filtered by a
 * review-status tab. Tab clicks set the shared status field and call queryList. queryList posts
 * the user's phone, id, token, item offset and status to the server; on reply it replaces or
 * appends to the shared taskList that MyTaskAdapter renders. The taskListFlag field lets only one
 * request run at a time, and a reply for a status that is no longer selected starts a fresh query
 * for the current one. Each row is styled by its own user_status, and approved rows also by their
 * settlement state.
 */
package com.evdenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.bean.other.MyCaijiBean;
import com.evdenex.bean.other.MyZggDataBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsMySurverTesk;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.dialog.LoadingDialog;
import com.evdenex.view.xListView.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的调研Activity
 */
public class MyDiaoyanActivity extends BaseSlidingFinishActivity implements View.OnClickListener,XListView.IXListViewListener {
    /**
     * Tab indicator views and labels; reset clears all four before onClick highlights one, so
     * after each tab click exactly one tab shows the highlight.
     */
    private View img1, img3, img4, img5;
    private TextView text1, text3, text4, text5;

    private SharePref spf;
    private LinearLayout no_task_layout;
    /**
     * Empty string asks for every status; the tabs set "5", "3" or "4". It is copied into each
     * request and read again in the callbacks.
     */
    private String status = "";// 任务状态
    private XListView myTaskListView;
    /**
     * Shared by the request callback and the adapter; getCount and getView read this field
     * directly, so it is the list the rows come from.
     */
    private List<MyCaijiBean> taskList = new ArrayList<MyCaijiBean>();
    private MyTaskAdapter myTaskAdapter;
    /**
     * True while no request is outstanding. queryList does nothing while it is false, and both
     * callbacks set it back to true.
     */
    private Boolean taskListFlag = true;
    private LoadingDialog netLoadingDailog;
    /**
     * Offset of the next item to request, not a page number: it grows by the count of items
     * received and returns to 0 on refresh, tab change or resume.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_diaoyan);
        init();
    }

    /**
     * Wires the title, back button, four tab layouts, empty-state panel and list, and gives the
     * adapter the taskList reference before onResume runs the first query.
     */
    private void init() {
        ((TextView) findViewById(R.id.title)).setText("我的调研");
        ((RelativeLayout) findViewById(R.id.left_layout)).setOnClickListener(this);
        netLoadingDailog = new LoadingDialog(this);

        spf = new SharePref(this);

        //全部
        ((RelativeLayout) findViewById(R.id.layout1)).setOnClickListener(this);
        text1 = (TextView) findViewById(R.id.text1);
        img1 = (View) findViewById(R.id.img1);
        //未通过
        ((RelativeLayout) findViewById(R.id.layout5)).setOnClickListener(this);
        text5 = (TextView) findViewById(R.id.text5);
        img5 = (View) findViewById(R.id.img5);
        //待审核
        ((RelativeLayout) findViewById(R.id.layout3)).setOnClickListener(this);
        text3 = (TextView) findViewById(R.id.text3);
        img3 = (View) findViewById(R.id.img3);
        //已通过
        ((RelativeLayout) findViewById(R.id.layout4)).setOnClickListener(this);
        text4 = (TextView) findViewById(R.id.text4);
        img4 = (View) findViewById(R.id.img4);

        no_task_layout = (LinearLayout) findViewById(R.id.no_task_layout);
        myTaskListView = (XListView) findViewById(R.id.my_zgg_list);

        myTaskAdapter = new MyTaskAdapter();
        myTaskAdapter.setMediaList(taskList);

        myTaskListView.setAdapter(myTaskAdapter);
        myTaskListView.setPullLoadEnable(true);
        myTaskListView.setXListViewListener(this);

        myTaskListView.setAdapter(myTaskAdapter);
        // Starts with hideMore(false); onSuccess later calls hideMore(true) and may call
        // hideMore(false) again depending on the row count.
        myTaskListView.hideMore(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from offset 0 with the current status on every resume, including the first start
        // right after onCreate.
        queryList(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                // The back layout finishes with RESULT_OK and an empty intent.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                break;
            case R.id.layout1://全部
                // Each tab case follows the same order: clear all tabs, highlight this one, set
                // status, then query from offset 0. status must be set before queryList because
                // the request copies it and the callbacks compare against it.
                reset();
                text1.setTextColor(getResources().getColor(R.color.blue));
                img1.setVisibility(View.VISIBLE);
                status = "";
                queryList(true);
                break;
            case R.id.layout5://未通过
                reset();
                text5.setTextColor(getResources().getColor(R.color.blue));
                img5.setVisibility(View.VISIBLE);
                status = "5";
                queryList(true);
                break;
            case R.id.layout3://待审核
                reset();
                text3.setTextColor(getResources().getColor(R.color.blue));
                img3.setVisibility(View.VISIBLE);
                status = "3";
                queryList(true);
                break;
            case R.id.layout4://已通过
                reset();
                text4.setTextColor(getResources().getColor(R.color.blue));
                img4.setVisibility(View.VISIBLE);
                status = "4";
                queryList(true);
                break;


            default:
                break;
        }
    }

    /***
     * 查询我的任务
     */
    private void queryList(boolean isReset) {
        // A call made while a request is in flight is dropped. A dropped tab change is caught
        // later by the status check in the callbacks; a dropped load-more is not repeated.
        if (taskListFlag) {
            netLoadingDailog.loading();
            taskListFlag = false;
            // isReset is false only from onLoadMore, where page keeps the offset reached by
            // earlier replies.
            if (isReset) {
                page = 0;
            }
            ParamsMySurverTesk params = new ParamsMySurverTesk();
            params.setMoble(spf.getPhone());
            params.setUser_id(spf.getUserId());
            params.setRows("0");
            // start carries the item offset; for example, after two replies of 15 items each it is
            // sent as "30".
            params.setStart(String.valueOf(page));
            params.setToken(spf.getToken());
            params.setStatus(status);
            // Snapshot of the status this request was made for. A tab click can change the status
            // field while the request is in flight, and both callbacks compare the two.
            final String queryStatus = status;
            // The TypeToken gives the generic reply type so the client can parse it into
            // ResultBean holding MyZggDataBean, which onSuccess then casts getData to.
            Type type = new TypeToken<ResultBean<MyZggDataBean>>() {
            }.getType();
            XxHttpClient.obtain(MyDiaoyanActivity.this, null, params, type, new XxHttpClient.HttpCallBack() {
                @Override
                public void onSuccess(String afterLogin, ResultBean<?> result, int code) {
                    if (netLoadingDailog != null) {
                        netLoadingDailog.dismissDialog();
                    }
                    // The gate must reopen before the possible re-query below; otherwise that
                    // recursive queryList call would be ignored.
                    taskListFlag = true;
                    // Stale reply: for example, a request for "" is pending and the user taps the
                    // 已通过 tab, setting status to "4". That tap's queryList was dropped by the
                    // gate, so this call is the only query for "4", and the stale data is
                    // discarded without touching the list.
                    if (!queryStatus.equals(status)) {
                        queryList(true);
                        return;
                    }
                    MyZggDataBean myMediaDataBean = (MyZggDataBean) result.getData();
                    myTaskListView.hideMore(true);
                    // page 0 means a fresh load, so old rows are cleared before appending and a
                    // refresh does not duplicate them.
                    if (page == 0) {
                        taskList.clear();
                    }
                    List<MyCaijiBean> myTaskBeans = myMediaDataBean.getList();
                    if (myTaskBeans != null && myTaskBeans.size() > 0) {
                        // 有新的数据
                        no_task_layout.setVisibility(View.GONE);
                        taskList.addAll(myTaskBeans);
                        // Advances the offset by the items received; for example, 0 plus 12 items
                        // gives 12 as the next start.
                        page += myTaskBeans.size();

                    } else {
                        // 没有新的数据
                        myTaskListView.setFootText(getResources().getString(R.string.xlistview_footer_hint_all));
                    }
                    if (taskList.size() > 0) {
                        myTaskAdapter.setMediaList(taskList);
                        myTaskAdapter.notifyDataSetChanged();
                        // With fewer than 15 rows in total, hideMore(false) follows the
                        // hideMore(true) above. With 12 rows the second call runs; with 20 it does
                        // not.
                        if (taskList.size() < 15) {
                            myTaskListView.hideMore(false);
                        }
                        no_task_layout.setVisibility(View.GONE);
                    } else {
                        // With no rows at all, the adapter is still notified so the cleared rows
                        // disappear, and the empty-state panel is shown.
                        myTaskAdapter.notifyDataSetChanged();
                        myTaskListView.hideHeader(true);
                        myTaskListView.hideMore(false);
                        no_task_layout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg, int code) {
                    // On failure a tip is shown and the gate reopens; the list and offset are left
                    // as they were, and a new query runs only if the status changed meanwhile.
                    if (netLoadingDailog != null) {
                        netLoadingDailog.dismissDialog();
                    }
                    PubUtils.popTipOrWarn(MyDiaoyanActivity.this, "查询我的任务发生未知错误，请稍后再试");
                    taskListFlag = true;
                    if (!queryStatus.equals(status)) {
                        queryList(true);
                    }

                }
            }).send();
        }
    }

    /**
     * 重置筛选条件
     */
    public void reset() {
        // Sets all four tab labels to black and hides all four indicator views; callers then
        // highlight the chosen tab.
        text1.setTextColor(getResources().getColor(R.color.black));
        text3.setTextColor(getResources().getColor(R.color.black));

        text4.setTextColor(getResources().getColor(R.color.black));
        text5.setTextColor(getResources().getColor(R.color.black));


        img1.setVisibility(View.GONE);
        img3.setVisibility(View.GONE);
        img4.setVisibility(View.GONE);
        img5.setVisibility(View.GONE);

    }

    @Override
    public void onRefresh() {
        // onLoad runs right after queryList returns, whether the request was sent or skipped by
        // the gate.
        queryList(true);
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Continues from the current page offset, so new items are appended rather than replacing
        // the list.
        queryList(false);
        onLoad();
    }

    /**
     * 停止加载
     */
    private void onLoad() {
        // Stops both the pull-down and load-more states of the list and sets the refresh-time
        // label to "刚刚".
        myTaskListView.stopRefresh();
        myTaskListView.stopLoadMore();
        myTaskListView.setRefreshTime("刚刚");
    }

    /**
     * Caches the child views of one row; it is stored as the row's tag so recycled rows skip the
     * findViewById lookups.
     */
    public final class ViewHolder {
        public TextView task_name_tv, my_id_tv, type_name_tv, salary_tv, my_status_tv, task_btn_tv,coupon_num_tv,
                tx_money, salary_tv1,coupon_num_tv1, task_money_btn_tv;
        public LinearLayout linlay_money,linlay_money1,color_layout, item_click_layout;
        public ImageView sand_glass_img,image_icon,image_wh;
    }

    /**
     * Rows come from the activity's taskList; setMediaList stores a reference in mediaList, but
     * getCount and getView read taskList.
     */
    public class MyTaskAdapter extends BaseAdapter {
        private List<MyCaijiBean> mediaList;

        public List<MyCaijiBean> getMediaList() {
            return mediaList;
        }

        public void setMediaList(List<MyCaijiBean> mediaList) {
            this.mediaList = mediaList;
        }

        @Override
        public int getCount() {
            // Uses the same list that getView indexes, so every position passed to getView is in
            // range.
            return taskList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;
            // A new row is inflated and its holder filled and tagged only when there is no view to
            // recycle; otherwise the tagged holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MyDiaoyanActivity.this).inflate(
                        R.layout.my_task_list_item, null);
                holder.task_name_tv = (TextView) convertView
                        .findViewById(R.id.task_name_tv);
                holder.my_id_tv = (TextView) convertView.findViewById(R.id.my_id_tv);
                holder.type_name_tv = (TextView) convertView
                        .findViewById(R.id.type_name_tv);
                holder.salary_tv = (TextView) convertView
                        .findViewById(R.id.salary_tv);
                holder.sand_glass_img = (ImageView) convertView
                        .findViewById(R.id.sand_glass_img);
                holder.task_btn_tv = (TextView) convertView
                        .findViewById(R.id.task_btn_tv);
                holder.my_status_tv = (TextView) convertView
                        .findViewById(R.id.my_status_tv);
                holder.color_layout = (LinearLayout) convertView
                        .findViewById(R.id.color_layout);
                holder.task_money_btn_tv = (TextView) convertView.findViewById(R.id.task_money_btn_tv);
                //优惠券金额
                holder.coupon_num_tv = (TextView) convertView.findViewById(R.id.coupon_num_tv);
                holder.item_click_layout = (LinearLayout) convertView
                        .findViewById(R.id.item_click_layout);
                //结算状态图标
                holder.image_icon = (ImageView) convertView.findViewById(R.id.image_icon);
                //未结算
                holder.linlay_money = (LinearLayout) convertView.findViewById(R.id.linlay_money);
                //已结算
                holder.linlay_money1 = (LinearLayout) convertView.findViewById(R.id.linlay_money1);
                //奖金
                holder.tx_money = (TextView) convertView.findViewById(R.id.tx_money);
                //实收
                holder.salary_tv1 = (TextView) convertView.findViewById(R.id.salary_tv1);
                //优惠券金额 已结算
                holder.coupon_num_tv1 = (TextView) convertView.findViewById(R.id.coupon_num_tv1);
                //？图标
                holder.image_wh = (ImageView) convertView.findViewById(R.id.image_wh);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Declared final so the click listeners created below capture this row's data.
            final MyCaijiBean myMediaBean = taskList.get(arg0);
            holder.item_click_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening the detail screen requires a non-empty city code from preferences;
                    // without it only a tip is shown. The extras carry task_id, execute_id, path
                    // "myTask" and task_type 4.
                    if (!TextUtils.isEmpty(spf.getCityCode())) {
                        Intent intent = new Intent(MyDiaoyanActivity.this,
                                TaskDetailsForNowActivity.class);
                        intent.putExtra("task_id", myMediaBean.getTask_id());
                        intent.putExtra("path", "myTask");//区分入口
                        intent.putExtra("task_type", 4);//任务类型
                        intent.putExtra("execute_id", myMediaBean.getExecute_id());
                        startActivity(intent);
                    } else {
                        PubUtils.popTipOrWarn(MyDiaoyanActivity.this, "大侠，定位获取中请稍等候，成功会有提示信息！");
                    }

                }
            });
            holder.task_name_tv.setText(myMediaBean.getName());
            holder.type_name_tv.setText(myMediaBean.getType_name());
            holder.salary_tv.setText("奖金：¥" + myMediaBean.getSalary());
            holder.my_id_tv.setText(myMediaBean.getExecute_id());
            // Recycled views keep their previous state, so these defaults are reapplied on every
            // bind before the status branches set the rest.
            holder.sand_glass_img.setVisibility(View.GONE);
            holder.my_status_tv.setTextColor(getResources().getColor(R.color.gray));

            String user_status = myMediaBean.getUser_status();
            // Hidden by default; only the settled, approved branch below can show it again.
            holder.task_money_btn_tv.setVisibility(View.GONE);
            // "3" is pending review: unsettled money panel, no settlement icon, and the same color
            // for the side band and the status label.
            if ("3".equals(user_status)) {
                //待审核 橙色
                holder.image_icon.setVisibility(View.GONE);
                holder.linlay_money.setVisibility(View.VISIBLE);
                holder.linlay_money1.setVisibility(View.GONE);
                holder.my_status_tv.setText("待审核");
                holder.task_btn_tv.setText("等待审核");
                holder.task_btn_tv.setBackgroundResource(R.drawable.gray_button_bg);
                holder.task_btn_tv.setTextColor(getResources()
                        .getColor(R.color.gray));
                holder.color_layout.setBackgroundColor(Color.parseColor("#ffb911"));
                holder.my_status_tv.setTextColor(Color.parseColor("#ffb911"));
            } else if ("4".equals(user_status)) {
                //已通过 绿色
                holder.image_icon.setVisibility(View.VISIBLE);//显示结算状态图标
                // "4" is approved; the settlement icon is shown, and is_settled then chooses the
                // money panel.
                holder.my_status_tv.setText("已通过");
                holder.task_btn_tv.setText("审核通过");
                holder.task_btn_tv.setBackgroundResource(R.drawable.gray_button_bg);
                holder.task_btn_tv.setTextColor(getResources()
                        .getColor(R.color.gray));
                holder.color_layout.setBackgroundColor(Color.parseColor("#11cd6e"));
                holder.my_status_tv.setTextColor(Color.parseColor("#11cd6e"));
                // An approved item with an empty is_settled value shows the unsettled panel and no
                // icon. "0" means unsettled, and any other value is treated as settled.
                if (!TextUtils.isEmpty(myMediaBean.getIs_settled())) {
                    // Only the exact value "0" counts as unsettled: unsettled panel with the
                    // unsettled icon.
                    if (myMediaBean.getIs_settled().equals("0")) {
                        //未结算
                        holder.linlay_money.setVisibility(View.VISIBLE);
                        holder.linlay_money1.setVisibility(View.GONE);
                        holder.image_icon.setBackgroundResource(R.drawable.wjs_icon);
                    } else {
                        //已结算
                        holder.linlay_money.setVisibility(View.GONE);
                        // The settled panel shows the reward and the amount received; for example,
                        // salary "10" and settlement "8" give "奖金：¥10    " and "实收：¥8".
                        holder.linlay_money1.setVisibility(View.VISIBLE);
                        holder.image_icon.setBackgroundResource(R.drawable.yjs_icon);
                        holder.tx_money.setText("奖金：¥" + myMediaBean.getSalary() + "    ");
                        holder.salary_tv1.setText("实收：¥" + myMediaBean.getSettlement());
                        if (TextUtils.isEmpty(myMediaBean.getCoupon_num())) {
                            //如果为空则隐藏掉优惠券
                            holder.coupon_num_tv1.setVisibility(View.GONE);
                        } else {
                            //如果不为空，则显示优惠券
                            holder.coupon_num_tv1.setVisibility(View.VISIBLE);
                            // A coupon value "2" is shown as " + ¥2"; an empty value hides the
                            // view.
                            holder.coupon_num_tv1.setText(" + ¥" + myMediaBean.getCoupon_num());
                        }
                        // The question-mark icon opens ErrorActivity with the row's settle_reason
                        // as the "content" extra.
                        holder.image_wh.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //跳转到错误原因
                                Intent intent = new Intent(MyDiaoyanActivity.this, ErrorActivity.class);
                                intent.putExtra("content", myMediaBean.getSettle_reason());
                                startActivity(intent);
                            }
                        });
                        // The red-packet button appears only when the coupon amount is empty and
                        // getUse_coupon() is 0; its click passes task_id, execute_id, salary and
                        // type "survey".
                        if (TextUtils.isEmpty(myMediaBean.getCoupon_num()) && myMediaBean.getUse_coupon() == 0) {
                            //"领取红包"
                            holder.task_money_btn_tv.setVisibility(View.VISIBLE);
                            holder.task_money_btn_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //"领取红包"
                                    Intent intent = new Intent(MyDiaoyanActivity.this, SelectRedPackageActivity.class);
                                    intent.putExtra("task_id", myMediaBean.getTask_id());
                                    intent.putExtra("type", "survey");
                                    intent.putExtra("execute_id", myMediaBean.getExecute_id());
                                    intent.putExtra("salary", myMediaBean.getSalary());
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                } else {
                    holder.linlay_money.setVisibility(View.VISIBLE);
                    holder.linlay_money1.setVisibility(View.GONE);
                    holder.image_icon.setVisibility(View.GONE);
                }
            } else if ("5".equals(user_status)) {
                //未通过 灰色
                holder.image_icon.setVisibility(View.GONE);
                // "5" is rejected: unsettled panel, no icon, gray labels and the gray side band.
                holder.linlay_money.setVisibility(View.VISIBLE);
                holder.linlay_money1.setVisibility(View.GONE);
                holder.my_status_tv.setText("未通过");
                holder.my_status_tv.setTextColor(getResources().getColor(R.color.gray));
                holder.task_btn_tv.setText("未能通过");
                holder.task_btn_tv.setBackgroundResource(R.drawable.gray_button_bg);
                holder.task_btn_tv.setTextColor(getResources()
                        .getColor(R.color.gray));
                holder.color_layout.setBackgroundColor(Color.parseColor("#949494"));
                holder.my_status_tv.setTextColor(Color.parseColor("#949494"));
            }

            // Rows whose user_status is not "3", "4" or "5" get only the common fields and
            // defaults set above.
            return convertView;
        }
    }
}
