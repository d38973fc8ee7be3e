/*
 * Shows a paged list of report tasks fetched from the server, with a sort popup in the header and
 * pull-to-refresh and load-more on the list. onRefresh and onLoadMore only set the paging mode and
 * post a message. The handler then runs queryList, which sends the user's id, token, phone,
 * location, city code, sort order and start offset, and merges the returned page into taskList,
 * the same list the adapter renders. startNo, isRefresh and queryGen are shared between each
 * request and its callback, and a refresh resets the offset and bumps the generation so that
 * replies to older requests are dropped. Tapping a row asks for storage, camera and audio
 * permissions before opening the execute screen for that task.
 */
package com.evdenex.task.report;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.activity.BaseSlidingFinishActivity;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.listener.PermissionsResultListener;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsReportTaskList;
import com.evdenex.task.report.bean.ReportBean;
import com.evdenex.task.report.bean.ReportResultBean;
import com.evdenex.task.report.execute.ExecuteReportActivity;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.LCPopWindow;
import com.evdenex.view.xListView.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 执行上报
 */
public class ReportListActivity extends BaseSlidingFinishActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Backing list shared by reference with taskAdapter; it is only changed inside queryList's
     * success callback, and each change is followed by notifyDataSetChanged.
     */
    private List<ReportBean> taskList = new ArrayList<ReportBean>();
    private XListView taskListView;
    private TaskAdapter taskAdapter;
    private RelativeLayout smartLayout;//排序
    private TextView smartText;
    private ImageView smartImg;
    private ImageView smartArrow;
    private LCPopWindow<String> smartPop;
    /**
     * The three sort labels; the popup position of the chosen label is what gets turned into the
     * order code.
     */
    private ArrayList<String> smartString;
    private SharePref spf;
    /**
     * Advanced by the number of rows each successful reply returns, so it always points just past
     * the rows already loaded.
     */
    private int startNo = 0;//分页开始
    /**
     * Request generation, incremented by each onRefresh; a callback whose captured value no longer
     * matches is treated as stale and ignored.
     */
    private int queryGen = 0;
    /**
     * true makes a reply replace taskList, false makes it append; the callback reads the current
     * value, not the value at send time.
     */
    private boolean isRefresh = false;//下拉刷新或者上拉加载更多
    /**
     * Row count of the last page received; fewer than 15 means the end of the data has been
     * reached.
     */
    private int datasize = 0;
    /**
     * Sort code sent with every query; starts at "1" and is replaced through
     * PubUtils.showReportOrder when a popup item is chosen.
     */
    private String order = "1";
    /**
     * Id of the popup currently open, 0 when none is open; change compares against it to decide
     * between opening and closing.
     */
    private int currentPos = 0;
    /**
     * true while the sort header shows its closed look, so the next tap highlights it.
     */
    private boolean smartFlag = true;
    /**
     * When true, tapping the sort header only shows a tip and no popup opens.
     */
    private Boolean popShowFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page each time the screen becomes visible, including right after
        // onCreate, so returning from a task screen shows fresh data.
        onRefresh();
    }

    private void init() {
        spf = new SharePref(this);
        TextView title_tv = findViewById(R.id.title);
        title_tv.setText("上报点位");
        RelativeLayout left_layout = findViewById(R.id.left_layout);
        left_layout.setOnClickListener(this);
        smartText = (TextView) findViewById(R.id.smart_tx);
        smartImg = (ImageView) findViewById(R.id.smart_img);
        smartArrow = (ImageView) findViewById(R.id.smart_arrow);
        smartString = new ArrayList<String>();
        smartString.add("距离最近");
        smartString.add("最新上线");
        smartString.add("奖金最高");
        smartPop = new LCPopWindow<String>(this);//智能排序
        smartPop.getPopupWindow().setFocusable(true);
        smartPop.setDates(smartString);
        smartPop.setOnPopListener(new LCPopWindow.OnPopListener<String>() {
            @Override
            public void initTextView(TextView tv, String t) {
                tv.setText(t);
            }

            @Override
            public void onItemClick(String obj, int position) {
                // Choosing an item puts the header back into its closed look, shows the chosen
                // label, and reloads from offset 0 with the new order.
                currentPos = 0;
                smartImg.setBackgroundResource(R.drawable.pop_down);
                smartText.setTextColor(getResources().getColor(R.color.gray));
                smartText.setText(obj);
                smartFlag = true;
                smartArrow.setVisibility(View.GONE);
                // The popup position (0 to 2, matching the order of smartString) is mapped to the
                // code the server expects.
                order = PubUtils.showReportOrder(position);
                onRefresh();
            }

            @Override
            public void dismissPop() {
                // However the popup closes, the header is marked closed and currentPos is
                // cleared, so the next header tap opens it again.
                smartFlag = true;
                currentPos = 0;
                smartImg.setBackgroundResource(R.drawable.pop_down);
                smartText.setTextColor(getResources().getColor(R.color.gray));
                smartArrow.setVisibility(View.GONE);
            }
        });
        smartLayout = (RelativeLayout) findViewById(R.id.smart_layout);
        smartLayout.setOnClickListener(this);
        taskListView = (XListView) findViewById(R.id.task_list);
        taskListView.setPullLoadEnable(true);
        taskListView.setPullRefreshEnable(true);
        taskListView.setXListViewListener(this);
        taskAdapter = new TaskAdapter(taskList);
        taskListView.setAdapter(taskAdapter);
        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,final int position, long arg3) {
                // Position 0 is skipped, and below the position is shifted by one to index
                // taskList, so the row at 0 is not treated as a task.
                if (position > 0) {
                	 performRequestPermissions(getString(R.string.permissions_message),
                             new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO}, 1,
                             new PermissionsResultListener() {
                                 @Override
                                 public void onPermissionGranted() {
                                	 ReportBean reportBean = taskList.get(position - 1);
                                     Intent intent = new Intent(ReportListActivity.this, ExecuteReportActivity.class);
                                     Bundle bundle = new Bundle();
                                     // The whole bean goes to the execute screen as a Serializable
                                     // extra under "reportBean".
                                     bundle.putSerializable("reportBean", reportBean);
                                     intent.putExtras(bundle);
                                     startActivity(intent);
                                 }

                                 @Override
                                 public void onPermissionDenied() {
                                     Toast.makeText(ReportListActivity.this, "拒绝权限将不能执行任务", Toast.LENGTH_LONG).show();
                                 }
                             });
                   
                   
                }
            }
        });

    }

    /**
     * Acts as a toggle keyed by pos: calling it again with the id of the open popup closes it, and
     * any other id opens the given popup under layout.
     */
    private void change(int pos, LCPopWindow<String> pop, RelativeLayout layout) {
        if (currentPos == pos) {
            pop.getPopupWindow().dismiss();
            currentPos = 0;
        } else {
            currentPos = pos;
            pop.showPopWin(layout);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.smart_layout:
                if (popShowFlag) {
                    PubUtils.popTipOrWarn(this, "该列表不支持筛选");
                    return;
                }
                // Only the transition from closed to open changes the header's look; the reverse
                // is reset through the popup's dismissPop callback.
                if (smartFlag) {
                    smartImg.setBackgroundResource(R.drawable.pop_up);
                    smartText.setTextColor(getResources().getColor(R.color.blue));
                    smartArrow.setVisibility(View.VISIBLE);
                    smartFlag = false;
                } else {
                    smartFlag = true;
                }
                // 3 is the id this screen uses for the sort popup in change.
                change(3, smartPop, smartLayout);
                break;
        }
    }

 
    /**
     * Builds the request from values saved in SharePref plus the current order and offset. It
     * captures the generation and paging mode at send time so the callbacks can recognise replies
     * that a later refresh has overtaken.
     */
    private void queryList() {
        taskListView.setRefreshTime("刚刚");
        ParamsReportTaskList paramsReportTaskList = new ParamsReportTaskList();
        paramsReportTaskList.setUser_id(spf.getUserId());
        paramsReportTaskList.setToken(spf.getToken());
        paramsReportTaskList.setMoble(spf.getPhone());
        paramsReportTaskList.setLat(spf.getLat());
        paramsReportTaskList.setLng(spf.getLng());
        paramsReportTaskList.setRegion_code(spf.getCityCode());
        paramsReportTaskList.setOrder(order);
        paramsReportTaskList.setStart(startNo + "");
        // Page size; the footer check after each reply compares against the same 15.
        paramsReportTaskList.setRows("15");
        final int gen = queryGen;
        // Captured so that a stale load-more reply can still stop the load-more spinner it
        // started.
        final boolean loadMore = !isRefresh;
        XxHttpClient xhc = XxHttpClient.obtain(ReportListActivity.this, null, paramsReportTaskList, new TypeToken<ResultBean<ReportResultBean>>() {
                }.getType(),
                new XxHttpClient.HttpCallBack() {
                    @Override
                    public void onSuccess(String reply, ResultBean<?> result, int flag) {
                        // A newer refresh has started since this request was sent, so its rows
                        // must not be merged. Only the load-more spinner is stopped here, because
                        // the refresh spinner belongs to the newer request.
                        if (gen != queryGen) {
                            if (loadMore) {
                                taskListView.stopLoadMore();
                            }
                            return;
                        }
                        ReportResultBean rrb = (ReportResultBean) result.getData();
                        // Only a "success" result touches the list; otherwise the list and offset
                        // stay as they were, but the spinner is still stopped below.
                        if (rrb.getResult().equals("success")) {
                            List<ReportBean> rtbList = rrb.getList();
                            datasize = rtbList.size();
                            // Example: a refresh returning 15 rows sets startNo to 15, and a
                            // following load-more returning 7 rows sets it to 22.
                            startNo = startNo + datasize;
                            if (datasize != 0) {
                                if (isRefresh) {
                                    taskList.clear();
                                    taskList.addAll(rtbList);
                                } else {
                                    taskList.addAll(rtbList);
                                }
                                taskAdapter.notifyDataSetChanged();
                            } else {
                                // On a refresh, even an empty page clears the list, so a query
                                // with no results shows an empty list rather than the old rows.
                                if (isRefresh) {
                                    taskList.clear();
                                    taskList.addAll(rtbList);
                                } else {
                                    taskList.addAll(rtbList);
                                }
                                taskAdapter.notifyDataSetChanged();
                            }
                        }
                        if (isRefresh) {
                            taskListView.stopRefresh();
                        } else {
                            taskListView.stopLoadMore();
                        }
                        // With 15-row pages, a reply of 7 rows shows the "all loaded" footer text,
                        // while a full reply of 15 keeps the normal footer so another load-more
                        // can be tried.
                        if (datasize < 15) {
                            taskListView.setFootText(getResources().getString(R.string.xlistview_footer_hint_all));
                        } else {
                            taskListView.setFootText(getResources().getString(R.string.xlistview_footer_hint_normal));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg, int flag) {
                        // Same stale check as in onSuccess, so an outdated failure neither shows a
                        // message nor stops the newer refresh's spinner.
                        if (gen != queryGen) {
                            if (loadMore) {
                                taskListView.stopLoadMore();
                            }
                            return;
                        }
                        PubUtils.popTipOrWarn(ReportListActivity.this, "查询任务列表服务失败，网络错误，请稍后再试");
                        if (isRefresh) {
                            taskListView.stopRefresh();
                        } else {
                            taskListView.stopLoadMore();
                        }
                    }
                }
        );
        xhc.send();
    }

    @Override
    public void onRefresh() {
        // The offset is reset and the generation bumped before the message is posted, so any reply
        // still pending from an earlier request is ignored once it arrives.
        startNo = 0;
        queryGen++;
        isRefresh = true;
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    @Override
    public void onLoadMore() {
        // Keeps startNo and queryGen, so the next page continues from the offset the last reply
        // left.
        isRefresh = false;
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * Both message codes run the same query; the paging mode was already set by the caller. The
     * handler is created on the UI thread, so queryList runs there on a later turn of its message
     * loop.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    queryList();
                    break;
                case 1:
                    queryList();
                    break;
            }
        }
    };

    /**
     * Caches the row's child views in the row's tag so that a recycled row skips the findViewById
     * lookups.
     */
    public final class ViewHolder {
        public TextView report_title;
        public ImageView location_img;
        public TextView report_price;
        public TextView report_price_mark;
        public TextView location_tv;      
        public ImageView type_img;
        public TextView type_tv;
    }

    /**
     * Renders the list it was given, which is taskList itself, so it reflects clear and addAll on
     * that list after notifyDataSetChanged.
     */
    public class TaskAdapter extends BaseAdapter {
        private List<ReportBean> reportBeans;

        public TaskAdapter(List<ReportBean> reportBeans) {
            this.reportBeans = reportBeans;
        }

        @Override
        public int getCount() {
            return reportBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return reportBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A null convertView means a new row must be inflated; otherwise a recycled row is
            // reused with its cached holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ReportListActivity.this).inflate(R.layout.report_list_item, null);
                holder.report_title = convertView.findViewById(R.id.report_title);
                holder.location_img = convertView.findViewById(R.id.location_img);
                holder.type_img = convertView.findViewById(R.id.type_img);
                holder.report_price = convertView.findViewById(R.id.report_price);
                holder.report_price_mark = convertView.findViewById(R.id.report_price_mark);
                holder.location_tv = convertView.findViewById(R.id.location_tv);
                holder.type_tv = convertView.findViewById(R.id.type_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ReportBean reportBean = reportBeans.get(position);
            holder.report_title.setText(reportBean.getName());
            holder.location_tv.setText(reportBean.getPosition());
            holder.type_tv.setText(reportBean.getTask_type_name());
            // The salary and its mark are hidden when the salary is empty or exactly "0.00". Both
            // branches set visibility, so a recycled row never keeps the state of the task it
            // showed before.
            if (!TextUtils.isEmpty(reportBean.getSalary())&& !reportBean.getSalary().equals("0.00")) {
                holder.report_price.setText(reportBean.getSalary());
                holder.report_price.setVisibility(View.VISIBLE);
                holder.report_price_mark.setVisibility(View.VISIBLE);
            } else {
                holder.report_price.setVisibility(View.GONE);
                holder.report_price_mark.setVisibility(View.GONE);
            }
            return convertView;
        }
    }


}
