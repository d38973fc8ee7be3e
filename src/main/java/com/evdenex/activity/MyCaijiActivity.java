/*
 * Shows the signed-in user's collection tasks in a pull-to-refresh list with four status tabs. The
 * tab handler, onResume, pull-to-refresh and load-more all call queryList. queryList sends one
 * request at a time, built from the stored phone, user id and token plus the selected status and
 * an item offset, and merges the reply into taskList. The adapter reads taskList directly and
 * binds each row by its user_status. Row taps lead to task details, settlement details, a
 * red-package picker or a video upload dialog. The fields status, page and taskListFlag are shared
 * between the tabs, the request callbacks and the list listeners.
 */
package com.evdenex.activity;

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
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.activity.videolist.MyVideoListActivity;
import com.evdenex.activity.videolist.VideoListActivity;
import com.evdenex.bean.other.MyCaijiBean;
import com.evdenex.bean.other.MyZggDataBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsMyCollectTesk;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.BottomDialog;
import com.evdenex.view.dialog.LoadingDialog;
import com.evdenex.view.xListView.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的采集页面
 */
public class MyCaijiActivity extends BaseSlidingFinishActivity implements View.OnClickListener, XListView.IXListViewListener {
    private XListView myTaskListView;//我的任务listview
    /**
     * Backing list shared with the adapter; it is cleared only when a reply for offset 0 arrives,
     * so rows from the previous tab stay visible until then.
     */
    private List<MyCaijiBean> taskList = new ArrayList<MyCaijiBean>();
    private MyTaskAdapter myTaskAdapter;//我的任务适配器
    private LoadingDialog netLoadingDailog;
    private SharePref spf;
    private LinearLayout no_task_layout;
    private TextView text1;
    private TextView text3;
    private TextView text4;
    private TextView text5;
    private View img1;
    private View img3;
    private View img4;
    private View img5;
    /**
     * Item offset sent as start, not a page number: it grows by the size of each non-empty batch
     * and is reset to 0 for a fresh query.
     */
    private int page = 0;
    /**
     * Status filter for the selected tab: empty for layout1, otherwise "3", "4" or "5"; the
     * callbacks compare it with the value captured at send time.
     */
    private String status = "";
    /**
     * False while a request is outstanding; queryList does nothing then, and both callbacks set it
     * back to true.
     */
    private Boolean taskListFlag = true;//防止重复请求数据标志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_caiji);
        init();
    }

    /**
     * Finds the tab views and the list and hooks the adapter to taskList; no query is made here
     * because onResume follows onCreate and loads the first batch.
     */
    private void init() {
        ((TextView) findViewById(R.id.title)).setText("我的采集");
        ((RelativeLayout) findViewById(R.id.left_layout)).setOnClickListener(this);
        netLoadingDailog = new LoadingDialog(MyCaijiActivity.this);
        spf = new SharePref(MyCaijiActivity.this);

        ((RelativeLayout) findViewById(R.id.layout1)).setOnClickListener(this);
        text1 = (TextView) findViewById(R.id.text1);
        img1 = (View) findViewById(R.id.img1);

        ((RelativeLayout) findViewById(R.id.layout5)).setOnClickListener(this);
        text5 = (TextView) findViewById(R.id.text5);
        img5 = (View) findViewById(R.id.img5);

        ((RelativeLayout) findViewById(R.id.layout3)).setOnClickListener(this);
        text3 = (TextView) findViewById(R.id.text3);
        img3 = (View) findViewById(R.id.img3);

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
        myTaskListView.hideMore(false);// 隐藏底部上拉加载更多直到有更多数据才显示
    }


    @Override
    public void onResume() {
        super.onResume();
        queryList(true);//查询我的任务
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout1:
                reset();
                text1.setTextColor(Color.parseColor("#44a8ee"));
                img1.setVisibility(View.VISIBLE);
                status = "";
                queryList(true);
                break;
            case R.id.layout3:
                reset();
                text3.setTextColor(Color.parseColor("#44a8ee"));
                img3.setVisibility(View.VISIBLE);
                status = "3";
                queryList(true);
                break;
            case R.id.layout4:
                reset();
                text4.setTextColor(Color.parseColor("#44a8ee"));
                img4.setVisibility(View.VISIBLE);
                status = "4";
                queryList(true);
                break;
            case R.id.layout5:
                reset();
                text5.setTextColor(getResources().getColor(R.color.blue));
                img5.setVisibility(View.VISIBLE);
                status = "5";
                queryList(true);
                break;
            // Reports RESULT_OK to the calling screen before closing.
            case R.id.left_layout:
                setResult(RESULT_OK, new Intent());
                finish();
                break;

        }


    }


    /**
     * 查询我的采集列表
     *
     * @param flag 为 true 时从第一页重新查询
     */
    private void queryList(boolean flag) {
        // Only one request runs at a time; a call made while taskListFlag is false is dropped,
        // whether it comes from a tab, a refresh or load-more.
        if (taskListFlag) {
            netLoadingDailog.loading();
            taskListFlag = false;
            if (flag)
                page = 0;
            ParamsMyCollectTesk tesk = new ParamsMyCollectTesk();
            tesk.setMoble(spf.getPhone());
            tesk.setUser_id(spf.getUserId());
            tesk.setRows("0");
            // start carries the item offset; for example, after two batches of 15 rows page is 30,
            // so load-more asks from 30.
            tesk.setStart(String.valueOf(page));
            tesk.setToken(spf.getToken());
            tesk.setStatus(status);
            // Status at send time; the callbacks use it to detect a tab switch made while the
            // request was running.
            final String queryStatus = status;
            XxHttpClient.obtain(MyCaijiActivity.this, null, tesk, new TypeToken<ResultBean<MyZggDataBean>>() {
            }.getType(), new XxHttpClient.HttpCallBack() {

                @Override
                public void onSuccess(String response, ResultBean<?> result, int flag) {
                    if (netLoadingDailog != null)
                        netLoadingDailog.dismissDialog();
                    taskListFlag = true;// 设置数据加载务成标志
                    // A reply for a tab that is no longer selected is discarded, and a fresh
                    // offset-0 query for the current tab is sent instead.
                    if (!queryStatus.equals(status)) {
                        queryList(true);
                        return;
                    }
                    MyZggDataBean DataBean = (MyZggDataBean) result.getData();
                    myTaskListView.hideMore(true);
                    // Offset 0 means a new query, so the old rows, possibly from another tab, are
                    // replaced rather than appended.
                    if (page == 0) {
                        taskList.clear();
                    }
                    List<MyCaijiBean> cdata = DataBean.getList();
                    if (cdata != null && cdata.size() > 0) {
                        no_task_layout.setVisibility(View.GONE);
                        taskList.addAll(cdata);
                        // Advances the offset by the rows actually received; for example, 15 rows
                        // at offset 0 give 15.
                        page += cdata.size();
                    } else {
                        // An empty batch leaves page unchanged and switches the footer to the
                        // all-loaded hint.
                        myTaskListView.setFootText(getResources().getString(R.string.xlistview_footer_hint_all));
                    }

                if (taskList.size() > 0) {
                    myTaskAdapter.setMediaList(taskList);
                    myTaskAdapter.notifyDataSetChanged();

                    // Hides the load-more footer while fewer than 15 rows are loaded in total; the
                    // check is on the whole list, not on the latest batch.
                    if (taskList.size() < 15) {
                        myTaskListView.hideMore(false); //没有下页时，“点击加载更多”消失
                    }
                    no_task_layout.setVisibility(View.GONE);
                } else {
                    myTaskAdapter.notifyDataSetChanged();
                    myTaskListView.hideHeader(true);
                    myTaskListView.hideMore(false);// 隐藏底部上拉加载更多直到有更多数据才显示
                    no_task_layout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure (HttpException error, String responseMsg,int flag){
                if (netLoadingDailog != null)
                    netLoadingDailog.dismissDialog();
                PubUtils.popTipOrWarn(MyCaijiActivity.this, "查询我的任务发生未知错误，请稍后再试");
                taskListFlag = true;
                if (!queryStatus.equals(status)) {
                    queryList(true);
                }
            }

        }).

        send();

    }

}



    /**
     * Binds taskList rows. mediaList is set to the same list object in init and in the success
     * callback, but getCount and getView read taskList directly.
     */
    public class MyTaskAdapter extends BaseAdapter{
        private List<MyCaijiBean> mediaList;
        public List<MyCaijiBean> getMediaList() {
            return mediaList;
        }

        public void setMediaList(List<MyCaijiBean> mediaList) {
            this.mediaList = mediaList;
        }

        @Override
        public int getCount() {
            return taskList.size();
        }

        @Override
        public Object getItem(int position) {
            // No item objects or stable ids are exposed; rows are looked up by position in getView
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MyCaijiActivity.this).inflate(R.layout.my_task_list_item, null);
                holder.task_name_tv = ((TextView) convertView.findViewById(R.id.task_name_tv));
                holder.my_id_tv = ((TextView) convertView.findViewById(R.id.my_id_tv));
                holder.type_name_tv = ((TextView) convertView.findViewById(R.id.type_name_tv));
                holder.salary_tv = ((TextView) convertView.findViewById(R.id.salary_tv));
                holder.sand_glass_img = (ImageView) convertView.findViewById(R.id.sand_glass_img);
                holder.task_btn_tv = (TextView) convertView.findViewById(R.id.task_btn_tv);
                holder.my_status_tv = (TextView) convertView.findViewById(R.id.my_status_tv);
                holder.color_layout = (LinearLayout) convertView.findViewById(R.id.color_layout);
                holder.task_money_btn_tv = (TextView) convertView.findViewById(R.id.task_money_btn_tv);
                holder.coupon_num_tv = (TextView) convertView.findViewById(R.id.coupon_num_tv);
                holder.item_click_layout = (LinearLayout) convertView.findViewById(R.id.item_click_layout);
                holder.tx_video = ((TextView) convertView.findViewById(R.id.tx_video));
                holder.image_icon = (ImageView) convertView.findViewById(R.id.image_icon);
                holder.linlay_money = (LinearLayout) convertView.findViewById(R.id.linlay_money);
                holder.linlay_money1 = (LinearLayout) convertView.findViewById(R.id.linlay_money1);
                holder.tx_money = ((TextView) convertView.findViewById(R.id.tx_money));
                holder.salary_tv1 = ((TextView) convertView.findViewById(R.id.salary_tv1));
                holder.coupon_num_tv1 = (TextView) convertView.findViewById(R.id.coupon_num_tv1);
                holder.image_wh = (ImageView) convertView.findViewById(R.id.image_wh);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Row data is held in a final local so the click listeners below act on this row's
            // task, not on whatever the recycled view shows later.
            final MyCaijiBean myMediaBean = taskList.get(position);
            holder.item_click_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the task details needs a stored city code; without one, only a wait
                    // tip is shown.
                    if (!TextUtils.isEmpty(spf.getCityCode())) {
                        Intent intent = new Intent(MyCaijiActivity.this, TaskDetailsForNowActivity.class);
                        intent.putExtra("task_id", myMediaBean.getTask_id());
                        intent.putExtra("path", "myTask");
                        intent.putExtra("task_type", 3);
                        intent.putExtra("execute_id", myMediaBean.getExecute_id());
                        startActivity(intent);
                    } else {
                        PubUtils.popTipOrWarn(MyCaijiActivity.this, "大侠，定位获取中请稍等候，成功会有提示信息！");
                    }
                }
            });
            holder.task_name_tv.setText(myMediaBean.getName());
            holder.type_name_tv.setText(myMediaBean.getType_name());
            holder.salary_tv.setText("奖金：¥" + myMediaBean.getSalary());
            holder.my_id_tv.setText(myMediaBean.getExecute_id());
            holder.sand_glass_img.setVisibility(View.GONE);
            holder.tx_video.setVisibility(View.GONE);
            // The label text depends on whether a video URL is already stored; the label itself is
            // made visible only in the status 3 branch.
            if (!TextUtils.isEmpty(myMediaBean.getVideo_url())) {
                holder.tx_video.setText("上传完成");
            } else {
                holder.tx_video.setText("上传本地视频");
            }
            holder.my_status_tv.setTextColor(getResources().getColor(R.color.gray));
            String user_status = myMediaBean.getUser_status();
            holder.task_money_btn_tv.setVisibility(View.GONE);
            // Status 3, the same value as the layout3 tab filter, gets the pending style, and its
            // video label opens the upload dialog for this row.
            if ("3".equals(user_status)) {
                holder.image_icon.setVisibility(View.GONE);
                holder.linlay_money.setVisibility(View.VISIBLE);
                holder.linlay_money1.setVisibility(View.GONE);
                holder.my_status_tv.setText("待审核");
                holder.task_btn_tv.setText("等待审核");
                holder.task_btn_tv.setBackgroundResource(R.drawable.gray_button_bg);
                holder.task_btn_tv.setTextColor(getResources().getColor(R.color.gray));
                holder.color_layout.setBackgroundColor(Color.parseColor("#ffb911"));
                holder.my_status_tv.setTextColor(Color.parseColor("#ffb911"));
                holder.tx_video.setVisibility(View.VISIBLE);
                holder.tx_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is passed as a string, and the dialog forwards it to the
                        // video list screen under the key postion.
                        bottomDialog(String.valueOf(position), myMediaBean.getTask_id(), myMediaBean.getExecute_id(), myMediaBean.getName());
                    }
                });
            } else if ("4".equals(user_status)) {
                // Status 4 starts with the unsettled money layout and an empty icon. A non-empty
                // is_settled then chooses: "0" gives the unsettled icon, and any other value gives
                // the settled layout. An empty is_settled leaves this plain state.
                holder.image_icon.setVisibility(View.VISIBLE);
                holder.my_status_tv.setText("已通过");
                holder.task_btn_tv.setText("审核通过");
                holder.task_btn_tv.setBackgroundResource(R.drawable.gray_button_bg);
                holder.task_btn_tv.setTextColor(getResources().getColor(R.color.gray));
                holder.color_layout.setBackgroundColor(Color.parseColor("#11cd6e"));
                holder.my_status_tv.setTextColor(Color.parseColor("#11cd6e"));
                holder.linlay_money.setVisibility(View.VISIBLE);
                holder.linlay_money1.setVisibility(View.GONE);
                holder.image_icon.setBackgroundResource(0);

                if(!TextUtils.isEmpty(myMediaBean.getIs_settled())){
                    if(myMediaBean.getIs_settled().equals("0")){
                        holder.linlay_money.setVisibility(View.VISIBLE);
                        holder.linlay_money1.setVisibility(View.GONE);
                        holder.image_icon.setBackgroundResource(R.drawable.wjs_icon);
                    }else{
                        // Settled: shows the bonus and the amount actually received, appends the
                        // coupon amount when present, and lets the info image open ErrorActivity
                        // with the settle reason.
                        holder.linlay_money.setVisibility(View.GONE);
                        holder.linlay_money1.setVisibility(View.VISIBLE);
                        holder.image_icon.setBackgroundResource(R.drawable.yjs_icon);
                        holder.tx_money.setText("奖金：¥"+myMediaBean.getSalary()+"    ");
                        holder.salary_tv1.setText("实收：¥"+myMediaBean.getSettlement());
                        if(TextUtils.isEmpty(myMediaBean.getCoupon_num())){
                            holder.coupon_num_tv1.setVisibility(View.GONE);
                        }else{
                            holder.coupon_num_tv1.setVisibility(View.VISIBLE);
                            holder.coupon_num_tv1.setText(" + ¥"+myMediaBean.getCoupon_num());
                        }
                        holder.image_wh.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MyCaijiActivity.this, ErrorActivity.class);
                                intent.putExtra("content", myMediaBean.getSettle_reason());
                                startActivity(intent);
                            }
                        });
                        // The red-package button appears only when no coupon amount is set and
                        // use_coupon is 0; it opens SelectRedPackageActivity with type collect and
                        // the row's salary.
                        if(TextUtils.isEmpty(myMediaBean.getCoupon_num()) && myMediaBean.getUse_coupon()==0){
                            holder.task_money_btn_tv.setVisibility(View.VISIBLE);
                            holder.task_money_btn_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent= new Intent(MyCaijiActivity.this,SelectRedPackageActivity.class);
                                    intent.putExtra("task_id", myMediaBean.getTask_id());
                                    intent.putExtra("type", "collect");
                                    intent.putExtra("execute_id", myMediaBean.getExecute_id());
                                    intent.putExtra("salary", myMediaBean.getSalary());
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                }
            } else if ("5".equals(user_status)) {
                // Status 5 uses the gray failed style; no button or video action is attached.
                holder.image_icon.setVisibility(View.GONE);
                holder.linlay_money.setVisibility(View.VISIBLE);
                holder.linlay_money1.setVisibility(View.GONE);
                holder.my_status_tv.setText("未通过");
                holder.my_status_tv.setTextColor(getResources().getColor(R.color.gray));
                holder.task_btn_tv.setText("未能通过");
                holder.task_btn_tv.setBackgroundResource(R.drawable.gray_button_bg);
                holder.task_btn_tv.setTextColor(getResources().getColor(R.color.gray));
                holder.color_layout.setBackgroundColor(Color.parseColor("#949494"));
                holder.my_status_tv.setTextColor(Color.parseColor("#949494"));
            }
            return convertView;
        }
    }
    // 我的任务ViewHolder
    public final class ViewHolder {
        /**
         * Row views found once at inflate time and kept as the row's tag, so getView skips
         * findViewById on reuse.
         */
        public TextView task_name_tv;
        public TextView my_id_tv;
        public TextView type_name_tv;
        public TextView salary_tv;
        public ImageView sand_glass_img;
        public TextView task_btn_tv;
        public TextView my_status_tv;
        public LinearLayout color_layout;
        public TextView task_money_btn_tv;
        public TextView coupon_num_tv;
        public LinearLayout item_click_layout;
        public TextView tx_video;
        public ImageView image_icon;
        public LinearLayout linlay_money;
        public LinearLayout linlay_money1;
        public TextView tx_money;
        public TextView salary_tv1;
        public TextView coupon_num_tv1;
        public ImageView image_wh;
    }


    /**
     * Clears the text colour and indicator of all four tabs; onClick calls it before marking the
     * chosen tab, so only one stays highlighted.
     */
    public void reset() {
        text1.setTextColor(getResources().getColor(R.color.black));
        text3.setTextColor(getResources().getColor(R.color.black));
        text4.setTextColor(getResources().getColor(R.color.black));
        text5.setTextColor(getResources().getColor(R.color.black));
        img1.setVisibility(View.GONE);
        img3.setVisibility(View.GONE);
        img4.setVisibility(View.GONE);
        img5.setVisibility(View.GONE);
    }


    /**
     * Offers two actions for a status 3 row. first opens VideoListActivity with the row's
     * position, task id, execute id, name and tasktype collect; second opens MyVideoListActivity.
     */
    public void bottomDialog(final String postion, final String taskid, final String excutid, final String name) {
        BottomDialog dialog = new BottomDialog();

        dialog.setChooseListener(new BottomDialog.chooseListener() {

                    @Override
                    public void second() {
                        // Both branches open the same screen; off Wi-Fi, a long toast first warns
                        // about mobile data charges.
                        boolean b = PubUtils
                                .isWiFiActive(MyCaijiActivity.this);
                        if (b) {
                            Intent intent = new Intent(MyCaijiActivity.this,
                                    MyVideoListActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(MyCaijiActivity.this, "当前为2G/3G/4G网络，请注意流量资费", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(MyCaijiActivity.this,
                                    MyVideoListActivity.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void first() {
                        Intent intent = new Intent(MyCaijiActivity.this,
                                VideoListActivity.class);
                        intent.putExtra("postion", postion);
                        intent.putExtra("taskid", taskid);
                        intent.putExtra("excutid", excutid);
                        intent.putExtra("name", name);
                        intent.putExtra("tasktype", "collect");
                        startActivity(intent);

                    }
                });

        dialog.showDialog(MyCaijiActivity.this, "视频上传", "视频列表");
    }


    @Override
    public void onRefresh() {
        queryList(true);
        onLoad();

    }

    @Override
    public void onLoadMore() {
        queryList(false);
        onLoad();
    }

    /**
     * Ends both the pull-down and load-more indicators and stamps the header refresh time.
     */
    private void onLoad() {
        myTaskListView.stopRefresh();
        myTaskListView.stopLoadMore();
        myTaskListView.setRefreshTime("刚刚");
    }
}
