/*
 * Shows a pageable list of data-collection tasks fetched from the server, filtered by task type
 * and sort order through two dropdown popups, and opens a task's detail screen once runtime
 * permissions are granted and a location has been stored. onCreate builds the views and fetches
 * the type list; onResume and every filter choice reload from the first page through queryList,
 * and pull-up loading asks for more rows starting at the count of local tasks already loaded. When
 * the server has no local tasks, out-of-area and history tasks are shown instead, in grey and
 * under banners, and filtering is locked if that happens on the first query. The list callbacks
 * and the adapter share taskList and the outNum and historyNum counters, so the adapter's banner
 * and colour logic depends on how queryList filled them.
 */
package com.evdenex.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.bean.other.TaskTypeDataBean;
import com.evdenex.bean.other.ZhaoTaskBean;
import com.evdenex.bean.other.ZhaoTaskDataBean;
import com.evdenex.listener.PermissionsResultListener;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsCaijiTaskList;
import com.evdenex.net.bean.ParamsCollectTaskTypes;
import com.evdenex.util.L;
import com.evdenex.util.LocationUtils;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.LCPopWindow;
import com.evdenex.view.dialog.LoadingDialog;
import com.evdenex.view.xListView.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据采集
 *
 */
public class TaskShujuCaijiActivity extends BaseSlidingFinishActivity implements android.view.View.OnClickListener, XListView.IXListViewListener {

    /**
     * Stores the user id, the city code and the login-tip setting; created first in init because
     * later steps read it.
     */
    private SharePref spf;
    private XListView taskListView;
    private TaskAdapter taskAdapter;
    /**
     * The adapter holds this same list object, so clearing or appending here followed by
     * notifyDataSetChanged updates the rows without copying.
     */
    private List<ZhaoTaskBean> taskList = new ArrayList<ZhaoTaskBean>();

    private LoadingDialog netLoadingDailog;
    /**
     * In-flight guard: true means no list request is pending. queryList sets it to false before
     * sending, and both callbacks set it back to true.
     */
    private Boolean taskListFlag = true;

    private RelativeLayout typeLayout, smartLayout;
    private TextView typeText, smartText;
    private ImageView typeImg, smartImg, typeArrow, smartArrow;
    private LCPopWindow<String> smartPop;
    private ArrayList<String> smartString;

    /**
     * Start offset sent to the server. It is 0 for a reload and equals inNum (the local tasks
     * loaded so far) for load-more.
     */
    private int page = 0;
    /**
     * Current filter values sent with every list request. "0" is the type id of the seeded "全部分类"
     * entry.
     */
    private String type = "0", order = "0";
    /**
     * Tracks which popup change() last opened: 2 for type, 3 for sort, 0 for none.
     */
    private int currentPos = 0;
    /**
     * True means that header is in its closed, grey state; onClick flips it and the popup
     * callbacks reset it to true.
     */
    private boolean typeFlag = true, smartFlag = true;
    private List<TaskTypeDataBean> typeList = new ArrayList<TaskTypeDataBean>();
    private LCPopWindow<String> typePop;
    private ArrayList<String> typeString;
    private LinearLayout no_local_layout;
    /**
     * Row counts for the current result: inNum counts local tasks, outNum out-of-area ones and
     * historyNum history ones. They are reset only when a request starts from page 0.
     */
    private int inNum, outNum, historyNum;
    /**
     * Set when the first query finds no local tasks; from then on both filter headers only show a
     * tip instead of opening.
     */
    private Boolean popShowFlag = false;
    private Boolean first_query = true, noLocalFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before queryTaskType so the default "全部分类" entry is already first in
        // typeList when the fetched types are appended.
        setContentView(R.layout.paiguanggao);
        init();
        queryTaskType();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 0 on each resume, including the first one right after onCreate, so
        // returning from the detail screen refreshes the list.
        queryList(true);
    }

    private void init() {
        spf = new SharePref(this);
        // 登陆没永久关闭登陆入口tip
        final LinearLayout loginTip = (LinearLayout) super.findViewById(R.id.login_tip);
        // The tip shows only for a user with no stored id whose preference has not yet been turned
        // off by the close button.
        if (TextUtils.isEmpty(spf.getUserId()) && spf.getIsLoginOpenFristTaskList()) {
            loginTip.setVisibility(View.VISIBLE);
            ImageView close_tip = (ImageView) super.findViewById(R.id.close_tip);
            close_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    loginTip.setVisibility(View.GONE);
                    // Persists the dismissal so the tip stays hidden on later visits.
                    spf.saveIsLoginOpenFristTaskList();
                }
            });

        }

        ((TextView) findViewById(R.id.title)).setText("数据采集");

        netLoadingDailog = new LoadingDialog(TaskShujuCaijiActivity.this);

        ((RelativeLayout) findViewById(R.id.left_layout)).setOnClickListener(TaskShujuCaijiActivity.this);

        no_local_layout = (LinearLayout) findViewById(R.id.no_local_layout);

        typeText = (TextView) findViewById(R.id.type_tx);
        smartText = (TextView) findViewById(R.id.smart_tx);
        typeImg = (ImageView) findViewById(R.id.type_img);
        smartImg = (ImageView) findViewById(R.id.smart_img);
        typeArrow = (ImageView) findViewById(R.id.type_arrow);
        smartArrow = (ImageView) findViewById(R.id.smart_arrow);

        smartString = new ArrayList<String>();
        smartString.add("最新发布");
        smartString.add("奖金最高");

        typePop = new LCPopWindow<String>(TaskShujuCaijiActivity.this);
        smartPop = new LCPopWindow<String>(TaskShujuCaijiActivity.this);
        // With focusable popups, the popup takes focus while shown, and a dismissal reaches
        // dismissPop so the header state can be reset.
        typePop.getPopupWindow().setFocusable(true);
        smartPop.getPopupWindow().setFocusable(true);


        smartPop.setDates(smartString);
        typePop.setOnPopListener(new LCPopWindow.OnPopListener<String>() {
            @Override
            public void initTextView(TextView view, String data) {
                view.setText(data);
            }

            @Override
            public void onItemClick(String data, int pos) {
                // Closing through a selection marks no popup open, so the next header tap opens
                // one again instead of dismissing.
                currentPos = 0;
                typeImg.setBackgroundResource(R.drawable.pop_down);
                typeText.setTextColor(getResources().getColor(R.color.gray));
                typeText.setText(data);
                typeFlag = true;
                typeArrow.setVisibility(View.GONE);
                // pos indexes typeList directly because typeString was built from typeList in the
                // same order. For example, pos 0 gives the seeded id "0".
                type = typeList.get(pos).getType_id();
                queryList(true);
            }

            @Override
            public void dismissPop() {
                // typeFlag true means the type header is in its closed, grey state. However the pop
                // closes, the header returns to that state and the open-pop marker is cleared.
                typeFlag = true;
                currentPos = 0;
                typeImg.setBackgroundResource(R.drawable.pop_down);
                typeText.setTextColor(getResources().getColor(R.color.gray));
                typeArrow.setVisibility(View.GONE);
            }
        });

        smartPop.setOnPopListener(new LCPopWindow.OnPopListener<String>() {
            @Override
            public void initTextView(TextView view, String data) {
                view.setText(data);
            }

            @Override
            public void onItemClick(String data, int pos) {
                currentPos = 0;
                smartImg.setBackgroundResource(R.drawable.pop_down);
                smartText.setTextColor(getResources().getColor(R.color.gray));
                smartText.setText(data);
                smartFlag = true;
                smartArrow.setVisibility(View.GONE);
                // The sort value comes from PubUtils.showOrder by position in smartString (0 for
                // the newest, 1 for the highest reward).
                order =  PubUtils.showOrder(pos);
                queryList(true);
            }

            @Override
            public void dismissPop() {
                smartFlag = true;
                currentPos = 0;
                smartImg.setBackgroundResource(R.drawable.pop_down);
                smartText.setTextColor(getResources().getColor(R.color.gray));
                smartArrow.setVisibility(View.GONE);
            }
        });

        typeLayout = (RelativeLayout) findViewById(R.id.type_layout);
        smartLayout = (RelativeLayout) findViewById(R.id.smart_layout);

        typeLayout.setOnClickListener(TaskShujuCaijiActivity.this);
        smartLayout.setOnClickListener(TaskShujuCaijiActivity.this);

        // Seeded entry that lets the user clear the type filter. It stays first because
        // queryTaskType appends after it.
        TaskTypeDataBean taskTypeDataBean = new TaskTypeDataBean();
        taskTypeDataBean.setName("全部分类");
        taskTypeDataBean.setType_id("0");
        typeList.add(taskTypeDataBean);

        taskListView = (XListView) findViewById(R.id.task_list);
        // Load-more starts on, but the footer is hidden until queryList decides whether more pages
        // may exist.
        taskListView.setPullLoadEnable(true);
        taskListView.setXListViewListener(TaskShujuCaijiActivity.this);
        taskAdapter = new TaskAdapter();
        taskAdapter.setTaskList(taskList);
        taskListView.setAdapter(taskAdapter);
        taskListView.hideMore(false);
        taskListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> arg0, View arg1, final int pos, long arg3) {
                // Position 0 is not a task row, so tasks begin at position 1 and pos - 1 indexes
                // taskList.
                if (pos > 0) {
                    // 运行时授权
                    performRequestPermissions(getString(R.string.permissions_message),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    , Manifest.permission.CAMERA
                                    , Manifest.permission.RECORD_AUDIO}, 1, new PermissionsResultListener() {
                                @Override
                                public void onPermissionGranted() {
                                    // The editor is used below to store the coordinates under
                                    // "mapaddress" in the "MapAddress" preferences file before the
                                    // detail screen opens.
                                    SharedPreferences.Editor editor = getSharedPreferences("MapAddress", Activity.MODE_PRIVATE).edit();
                                    EvdenexApplication mSampleApplication = EvdenexApplication.getInstance();
                                    // The location is read right after starting location, so the
                                    // saved coordinates are whatever getLocation returns at that
                                    // moment.
                                    mSampleApplication.startLocation(AMapLocationClientOption.AMapLocationMode.Battery_Saving, true, true, null);
                                    AMapLocation mlocation = EvdenexApplication.getInstance().getLocation();
                                    L.d("定位完成:" + LocationUtils.getLocationStr(TaskShujuCaijiActivity.this, mlocation));
                                    // Stored as "longitude,latitude", longitude first, joined by a
                                    // comma.
                                    editor.putString("mapaddress", mlocation.getLongitude() + "," + mlocation.getLatitude());
                                    editor.commit();

                                    String task_id = taskList.get(pos - 1).getTask_id();
                                    Intent intent = new Intent(TaskShujuCaijiActivity.this, TaskDetailsForNowActivity.class);
                                    intent.putExtra("task_id", task_id);
                                    intent.putExtra("path", "main");
                                    // Tells the detail screen whether this list was showing
                                    // out-of-area or history tasks instead of local ones.
                                    intent.putExtra("noLocalFlag", noLocalFlag);
                                    intent.putExtra("task_type", 3);
                                    startActivity(intent);

                                }

                                @Override
                                public void onPermissionDenied() {
                                    Toast.makeText(TaskShujuCaijiActivity.this, "拒绝权限将不能执行任务", Toast.LENGTH_LONG).show();

                                }
                            });
                }
            }
        });
    }

    /**
     * 查询任务分类
     */
    private void queryTaskType() {
        // Fetches task categories once per activity creation. On success they fill the type popup;
        // on failure only a tip appears and setDates is never called for typePop.
        XxHttpClient.obtain(this, null, new ParamsCollectTaskTypes(), new TypeToken<ResultBean<List<TaskTypeDataBean>>>() {
        }.getType(), new XxHttpClient.HttpCallBack() {

            @Override
            public void onSuccess(String result, ResultBean<?> resultBean, int flag) {
                // The fetched types are appended after the seeded entry, so position 0 in the
                // popup is always "全部分类".
                typeList.addAll((List<TaskTypeDataBean>) resultBean.getData());
                typeString = new ArrayList<String>();
                for (TaskTypeDataBean taskTypeDataBean : typeList) {
                    typeString.add(taskTypeDataBean.getName());
                }
                typePop.setDates(typeString);
            }

            @Override
            public void onFailure(HttpException error, String msg, int flag) {
                PubUtils.popTipOrWarn(TaskShujuCaijiActivity.this, "查询列表发生未知错误，请稍后再试");
            }
        }).send();
    }

    /**
     * Toggles a popup: tapping the header whose id is already in currentPos dismisses its popup
     * and clears currentPos. Any other header shows its popup under the given layout and records
     * its id.
     */
    private void change(int pos, LCPopWindow<String> pop,
                        RelativeLayout relativeLayout) {
        if (currentPos == pos) {
            pop.getPopupWindow().dismiss();
            currentPos = 0;
        } else {
            currentPos = pos;
            pop.showPopWin(relativeLayout);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.type_layout:
                // Filtering is disabled once the first load fell back to out-of-area and history
                // tasks.
                if(popShowFlag)
                {
                    PubUtils.popTipOrWarn(TaskShujuCaijiActivity.this,"该列表不支持筛选");
                    return;
                }
                // Highlights the header (up arrow, blue text, marker) only when it was closed. A
                // second tap just marks it closed, and the dismissal path restores the grey look.
                if (typeFlag) {
                    typeImg.setBackgroundResource(R.drawable.pop_up);
                    typeText.setTextColor(getResources().getColor(R.color.blue));
                    typeArrow.setVisibility(View.VISIBLE);
                    typeFlag = false;
                } else {
                    typeFlag = true;
                }
                // Only one header can look open, so opening the type filter resets the sort header
                // to its closed state, and the reverse below.
                smartFlag = true;
                smartArrow.setVisibility(View.GONE);
                smartImg.setBackgroundResource(R.drawable.pop_down);
                smartText.setTextColor(getResources().getColor(R.color.gray));
                change(2, typePop, typeLayout);
                break;
            case R.id.smart_layout:
                if(popShowFlag)
                {
                    PubUtils.popTipOrWarn(TaskShujuCaijiActivity.this,"该列表不支持筛选");
                    return;
                }
                if (smartFlag) {
                    smartImg.setBackgroundResource(R.drawable.pop_up);
                    smartText.setTextColor(getResources().getColor(R.color.blue));
                    smartArrow.setVisibility(View.VISIBLE);
                    smartFlag = false;
                } else {
                    smartFlag = true;
                }
                typeFlag = true;
                typeArrow.setVisibility(View.GONE);
                typeImg.setBackgroundResource(R.drawable.pop_down);
                typeText.setTextColor(getResources().getColor(R.color.gray));
                change(3, smartPop, smartLayout);
                break;
            case R.id.left_layout:
                TaskShujuCaijiActivity.this.finish();
                break;
            default:
                break;
        }
    }


    /**
     * Loads one page of tasks with the current type and order. pageTo0 restarts from offset 0 and
     * later clears the list and counters. A call made while a request is pending is dropped, not
     * queued.
     */
    private void queryList(final boolean pageTo0) {
        if (taskListFlag) {
            netLoadingDailog.loading();
            taskListFlag = false;
            if (pageTo0) {
                page = 0;
            }
            ParamsCaijiTaskList caijitask = new ParamsCaijiTaskList();
            caijitask.setUser_id(spf.getUserId());
            caijitask.setRegion_code(spf.getCityCode());
            caijitask.setType(type);
            caijitask.setOrder(order);
            caijitask.setStart(String.valueOf(page));
            caijitask.setRows("0");
            XxHttpClient.obtain(TaskShujuCaijiActivity.this, null, caijitask,
                    new TypeToken<ResultBean<ZhaoTaskDataBean>>() {
                    }.getType(), new XxHttpClient.HttpCallBack() {

                        @Override
                        public void onSuccess(String result, ResultBean<?> resultBean, int flag) {
                            if (netLoadingDailog != null) {
                                netLoadingDailog.dismissDialog();
                            }
                            taskListFlag = true;
                            // The counters are reset only after a successful response, so a failed
                            // reload keeps the old rows and counts.
                            if (pageTo0) {
                                inNum = 0;
                                page = 0;
                                outNum = 0;
                                historyNum = 0;
                            }
                            // The footer is shown first and hidden again below if the list is too
                            // short to have more pages.
                            taskListView.hideMore(true);
                            // page is 0 for a reload, and for a load-more while no local tasks
                            // were loaded yet. In both cases the list is rebuilt rather than
                            // appended.
                            if (page == 0) {
                                taskList.clear();
                            }

                            ZhaoTaskDataBean taskDataBean = (ZhaoTaskDataBean) resultBean.getData();
                            List<ZhaoTaskBean> inlist = taskDataBean.getInlist();

                            if (inlist != null && inlist.size() > 0) {
                                taskList.addAll(inlist);
                                inNum += inlist.size();
                            } else {
                                // An empty local batch sets the "all loaded" footer text, whether
                                // this was the first page or a later one.
                                taskListView.setFootText(getResources().getString(R.string.xlistview_footer_hint_all));
                            }
                            noLocalFlag = false;
                            // The fallback lists are added only while no local task has been
                            // loaded. Out-of-area rows come before history rows, and the adapter
                            // depends on that order for its banners.
                            if(inNum == 0)
                            {
                                // Filtering is locked only when the very first query of the
                                // activity returns no local tasks. An empty result after filtering
                                // leaves it unlocked.
                                if(first_query)
                                {
                                    popShowFlag = true;
                                    first_query = false;
                                }
                                noLocalFlag = true;
                                List<ZhaoTaskBean> outlist = taskDataBean.getOutlist();
                                if (outlist != null && outlist.size() > 0) {
                                    taskList.addAll(outlist);
                                    outNum += outlist.size();
                                }

                                List<ZhaoTaskBean> history = taskDataBean.getHistory();
                                if (history != null && history.size() > 0) {
                                    taskList.addAll(history);
                                    historyNum += history.size();
                                }
                            }
                            first_query = false;

                            // With fewer than 15 rows in total the footer is hidden, on the basis
                            // that no further page exists. For example, 8 local rows hide it, and
                            // 15 or more keep it.
                            if (taskList.size() < 15) {
                                taskListView.hideMore(false);
                            }
                            taskAdapter.setTaskList(taskList);
                            taskAdapter.notifyDataSetChanged();
                            // The no-local banner follows inNum, so it shows whenever the current
                            // result holds only fallback rows or nothing.
                            if (inNum == 0) {
                                no_local_layout.setVisibility(View.VISIBLE);
                            } else {
                                no_local_layout.setVisibility(View.GONE);
                            }
                        }


                        @Override
                        public void onFailure(HttpException error, String msg, int flag) {
                            if (netLoadingDailog != null) {
                                netLoadingDailog.dismissDialog();
                            }
                            PubUtils.popTipOrWarn(TaskShujuCaijiActivity.this,
                                    "查询任务列表服务失败，网络错误，请稍后再试");
                            // Cleared after the tip, so the next refresh or filter change can send
                            // a new request.
                            taskListFlag = true;
                        }
                    }).send();
        }

    }

    @Override
    public void onRefresh() {
        queryList(true);
        // Stops the pull indicators right after sending the request, without waiting for the
        // reply. The loading dialog remains as the progress cue.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // The next offset is the number of local tasks loaded so far. For example, after one page
        // of 15 local tasks the request asks for start "15", and the reply is appended because
        // page is not 0.
        page = inNum;
        queryList(false);
        onLoad();
    }

    /**
     * Ends both the refresh and load-more animations and sets the refresh time label.
     */
    private void onLoad() {
        taskListView.stopRefresh();
        taskListView.stopLoadMore();
        taskListView.setRefreshTime("刚刚");
    }

    /**
     * Caches one row's views in the row's tag so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public TextView home_list_adapter_title;
        public ImageView num_img;
        public ImageView type_img;
        public TextView home_list_adapter_price;
        public TextView rest_num_tv, total_num_tv;
        public TextView type_tv, shenyu_tv;
        public LinearLayout out_city_layout, history_layout;
    }

    /**
     * Binds tasks to rows. It reads outNum and historyNum from the activity to place banners and
     * to grey out fallback rows.
     */
    public class TaskAdapter extends BaseAdapter {
        private List<ZhaoTaskBean> taskList;

        public List<ZhaoTaskBean> getTaskList() {
            return taskList;
        }

        public void setTaskList(List<ZhaoTaskBean> taskList) {
            this.taskList = taskList;
        }

        @Override
        public Object getItem(int arg0) {
            return taskList.get(arg0);
        }

        @Override
        public int getCount() {
            return taskList.size();

        }

        @Override
        public long getItemId(int id) {
            // Every row reports id 0.
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(TaskShujuCaijiActivity.this).inflate(
                        R.layout.zhao_list_item, null);
                viewHolder.home_list_adapter_title = (TextView) convertView
                        .findViewById(R.id.home_list_adapter_title);
                viewHolder.num_img = (ImageView) convertView.findViewById(R.id.num_img);
                viewHolder.type_img = (ImageView) convertView.findViewById(R.id.type_img);
                viewHolder.home_list_adapter_price = (TextView) convertView
                        .findViewById(R.id.home_list_adapter_price);
                viewHolder.total_num_tv = (TextView) convertView.findViewById(R.id.total_num_tv);
                viewHolder.rest_num_tv = (TextView) convertView.findViewById(R.id.rest_num_tv);
                viewHolder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
                viewHolder.shenyu_tv = (TextView) convertView.findViewById(R.id.shenyu_tv);
                // Saves the sum text's original colour list in its tag so a recycled row that was
                // greyed can get it back.
                viewHolder.shenyu_tv.setTag(viewHolder.shenyu_tv.getTextColors());
                viewHolder.out_city_layout = (LinearLayout) convertView.findViewById(R.id.out_city_layout);
                viewHolder.history_layout = (LinearLayout) convertView.findViewById(R.id.history_layout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ZhaoTaskBean zhaoTaskBean = taskList.get(position);

            // Every bind first restores the default look, because a recycled row may still carry
            // banners or grey colours from a fallback task.
            viewHolder.out_city_layout.setVisibility(View.GONE);
            viewHolder.history_layout.setVisibility(View.GONE);
            viewHolder.num_img.setImageResource(R.drawable.person_num_pressed);
            viewHolder.type_img.setImageResource(R.drawable.task_type);
            viewHolder.home_list_adapter_title.setTextColor(Color.parseColor("#414243"));
            viewHolder.total_num_tv.setTextColor(Color.parseColor("#414243"));
            viewHolder.rest_num_tv.setTextColor(Color.parseColor("#414243"));
            viewHolder.type_tv.setTextColor(Color.parseColor("#414243"));
            viewHolder.home_list_adapter_price.setTextColor(Color.parseColor("#ffb359"));
            viewHolder.shenyu_tv.setTextColor((ColorStateList) viewHolder.shenyu_tv.getTag());

            viewHolder.type_tv.setText(zhaoTaskBean.getType_name());
            // Sets the task type on the bean itself to "local" on every bind, whatever section the
            // row is in.
            zhaoTaskBean.setTask_type("local");
            viewHolder.total_num_tv.setText(zhaoTaskBean.getTotal_executable_times() + "次");
            viewHolder.rest_num_tv.setText(zhaoTaskBean.getRest_executable_times());

            // The out-of-city banner appears above row 0 and the history banner above the first
            // history row.
            if (outNum > 0 && position == 0) {
                viewHolder.out_city_layout.setVisibility(View.VISIBLE);
                viewHolder.out_city_layout.setOnClickListener(null);
            }
            // Fallback rows are out-of-area first, then history, so index outNum is the first
            // history row. With outNum 3 and historyNum 2, rows 0 to 2 are out-of-area and row 3
            // gets the history banner. With outNum 0, it lands on row 0.
            if (historyNum > 0 && position == outNum) {
                viewHolder.history_layout.setVisibility(View.VISIBLE);
                viewHolder.history_layout.setOnClickListener(null);
            }
            // The grey look applies to every row when any fallback rows exist. Fallback rows are
            // added only while inNum is 0, so such a list holds no local tasks.
            if (historyNum > 0 || outNum > 0) {
                viewHolder.num_img.setImageResource(R.drawable.person_num);
                viewHolder.type_img.setImageResource(R.drawable.task_out_type);
                viewHolder.home_list_adapter_title.setTextColor(Color.parseColor("#85888a"));
                viewHolder.total_num_tv.setTextColor(Color.parseColor("#85888a"));
                viewHolder.rest_num_tv.setTextColor(Color.parseColor("#85888a"));
                viewHolder.type_tv.setTextColor(Color.parseColor("#85888a"));
                viewHolder.home_list_adapter_price.setTextColor(Color.parseColor("#85888a"));
                viewHolder.shenyu_tv.setTextColor(Color.parseColor("#85888a"));
            }

            viewHolder.home_list_adapter_title.setText(zhaoTaskBean.getName());
            SpannableString shortSS = new SpannableString("￥"
                    + zhaoTaskBean.getSalary());
            // Applies style0 to the first character only, the "￥" sign, so the sign and the amount
            // can look different.
            shortSS.setSpan(new TextAppearanceSpan(getApplicationContext(), R.style.style0), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.home_list_adapter_price.setText(shortSS,
                    TextView.BufferType.SPANNABLE);

            return convertView;
        }


    }


}
