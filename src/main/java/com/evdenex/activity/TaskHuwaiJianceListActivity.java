/*
 * Shows a searchable, filterable list of outdoor monitoring tasks and opens a task's detail screen
 * when a row is tapped. onCreate builds the views and pop-ups, then fetches task types into the
 * type filter, and every onResume reloads the first page of tasks. queryList sends the user id,
 * stored location, city code, selected type, sort order, start offset and search text, then merges
 * the reply into the list shared with TaskAdapter. When no in-city tasks come back, out-of-city
 * and history tasks are shown instead, in grey under banners. taskListFlag lets only one list
 * request run at a time, currentPos tracks which pop-up is open, and the inNum, outNum and
 * historyNum counters drive both paging and how rows are drawn.
 */
package com.evdenex.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.evdenex.bean.other.TaskBean;
import com.evdenex.bean.other.TaskDataBean;
import com.evdenex.bean.other.TaskTypeDataBean;
import com.evdenex.listener.PermissionsResultListener;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsMonitorTaskList;
import com.evdenex.net.bean.ParamsMonitorTaskTypes;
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
 * Acts as its own click listener for the back button and the two filter headers, and as the
 * XListView listener for pull-to-refresh and load-more.
 */
public class TaskHuwaiJianceListActivity extends BaseSlidingFinishActivity implements View.OnClickListener,
        XListView.IXListViewListener {
    //历史合计数量
    private int historyNum;
    //弹窗显示标志
    private Boolean popShowFlag = false;
    //城内数量
    private int inNum;
    //城外数量
    private int outNum;

    //查询条件
    private LCPopWindow<String> typePop;
    /**
     * Sort-order pop-up; its two fixed labels come from smartString, and the chosen position is
     * turned into the order parameter by PubUtils.showOrder.
     */
    private LCPopWindow<String> smartPop;
    //下拉条件-图标
    private ImageView typeArrow;
    private ImageView smartArrow;
    //下拉条件-文字
    private TextView typeText;
    private TextView smartText;
    //下拉条件图标-上下
    private ImageView typeImg;
    private ImageView smartImg;
    /**
     * Fixed labels for the sort pop-up, filled once in init.
     */
    private ArrayList<String> smartString;
    /**
     * Stays null until the task-type request succeeds; only then is it built from typeList and
     * passed to typePop, so the type pop-up has no entries before that.
     */
    private ArrayList<String> typeString;

    //下拉条件布局
    private RelativeLayout typeLayout;
    private RelativeLayout smartLayout;

    //搜索框
    private EditText edit_search;
    //搜索布局
    private RelativeLayout linlay_search;

    private LoadingDialog netLoadingDailog;

    private SharePref spf;

    //列表任务
    private XListView taskListView;
    /**
     * The same list instance is handed to TaskAdapter, so clearing or appending here and then
     * calling notifyDataSetChanged is what updates the rows.
     */
    private List<TaskBean> taskList = new ArrayList<TaskBean>();
    private TaskAdapter taskAdapter;
    /**
     * True when no list request is in flight; queryList does nothing while it is false, and both
     * request callbacks set it back to true.
     */
    private Boolean taskListFlag = true;
    /**
     * Start offset sent to the server. onLoadMore sets it to inNum, so it counts in-city rows
     * already loaded; a fresh query resets it to 0.
     */
    private int page = 0;//起始页
    private String type = "0";//选中的任务类型id
    private String order = "0";//选中的排序方式

    /**
     * Which filter pop-up change() last opened: 0 for none, 2 for the type pop-up, 3 for the sort
     * pop-up.
     */
    private int currentPos = 0;
    //无任务时提示图片
    private LinearLayout no_local_layout;
    //二级菜单操作标志
    private boolean typeFlag = true;
    /**
     * True while the sort header shows its closed look (down icon, grey text, no arrow); onClick
     * flips it on each tap.
     */
    private boolean smartFlag = true;
    //任务类型
    private List<TaskTypeDataBean> typeList = new ArrayList<TaskTypeDataBean>();
    //第一次查询
    private Boolean first_query = true;
    
    //无本地标志
    private Boolean noLocalFlag = false;
   
    /**
     * init must run first, because the task-type callback writes into typePop and typeList, which
     * init creates and seeds with the "all" entry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paiguanggao);
        init();
        //任务类型
        queryTaskType();
    }

    /**
     * Reloads page 0 on every resume, including the first one after onCreate, so the list is fresh
     * again after returning from the detail screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        queryList(true);
    }

    /**
     * 初始化层次结构
     */
    private void init() {
        spf = new SharePref(TaskHuwaiJianceListActivity.this);
        final LinearLayout loginTip = (LinearLayout) super.findViewById(R.id.login_tip);
        // The login tip shows only when no user id is stored and the stored preference read by
        // getIsLoginOpenFristTaskList allows it; closing it calls saveIsLoginOpenFristTaskList to
        // write that preference.
        if(TextUtils.isEmpty(spf.getUserId()) && spf.getIsLoginOpenFristTaskList()){
            loginTip.setVisibility(View.VISIBLE);
            final ImageView closeTip = (ImageView) super.findViewById(R.id.close_tip);
            closeTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginTip.setVisibility(View.GONE);
                    spf.saveIsLoginOpenFristTaskList();
                }
            });
        }

        TextView titleTv = (TextView) findViewById(R.id.title);

        titleTv.setText("户外监测");

        RelativeLayout wholeback = (RelativeLayout) findViewById(R.id.left_layout);
        wholeback.setOnClickListener(this);
      
        no_local_layout = (LinearLayout) findViewById(R.id.no_local_layout);
        netLoadingDailog = new LoadingDialog(this);
        typeText = (TextView) findViewById(R.id.type_tx);
        smartText = (TextView) findViewById(R.id.smart_tx);

        typeImg = (ImageView) findViewById(R.id.type_img);
        smartImg = (ImageView) findViewById(R.id.smart_img);

        typeArrow = (ImageView) findViewById(R.id.type_arrow);
        smartArrow = (ImageView) findViewById(R.id.smart_arrow);

        smartString = new ArrayList<String>();
        smartString.add("最新上线");
        smartString.add("奖金最高");
        typePop = new LCPopWindow<String>(this);
        smartPop = new LCPopWindow<String>(this);
        // Makes both pop-up windows focusable, so they take input focus while shown.
        typePop.getPopupWindow().setFocusable(true);
        smartPop.getPopupWindow().setFocusable(true);
        smartPop.setDates(smartString);
        typePop.setOnPopListener(new LCPopWindow.OnPopListener<String>() {
            @Override
            public void initTextView(TextView v, String t) {
                v.setText(t);
                // 把数据设置到text上
            }

            @Override
            public void onItemClick(String t, int pos) {
                // pos indexes typeList directly, which works because typeString is built from
                // typeList in the same order; position 0 is the seeded entry with type id "0".
                currentPos = 0;
                typeImg.setBackgroundResource(R.drawable.pop_down);
                typeText.setTextColor(getResources().getColor(R.color.gray));
                typeText.setText(t);
                typeFlag = true;
                typeArrow.setVisibility(View.GONE);
                // Changing the type starts again from page 0 under the new filter.
                type = typeList.get(pos).getType_id();
                queryList(true);
            }

            @Override
            public void dismissPop() {
                // Any dismissal marks the pop-up as closed, so the next tap on the same header
                // opens it again.
                typeFlag = true;
                currentPos = 0;
                typeImg.setBackgroundResource(R.drawable.pop_down);
                typeText.setTextColor(getResources().getColor(R.color.gray));
                typeArrow.setVisibility(View.GONE);
            }
        });
        smartPop.setOnPopListener(new LCPopWindow.OnPopListener<String>() {
            @Override
            public void initTextView(TextView v, String t) {
                v.setText(t);
            }

            @Override
            public void onItemClick(String t, int pos) {
                currentPos = 0;
                smartImg.setBackgroundResource(R.drawable.pop_down);
                smartText.setTextColor(getResources().getColor(R.color.gray));
                smartText.setText(t);
                smartFlag = true;
                smartArrow.setVisibility(View.GONE);
                // Maps the sort position to the order value that queryList sends; like the type
                // filter, it reloads from page 0.
                order = PubUtils.showOrder(pos);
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
        typeLayout.setOnClickListener(this);
        smartLayout.setOnClickListener(this);

        // Seed entry, the first item in the type pop-up; its id "0" matches the initial value of
        // type.
        TaskTypeDataBean typeBean = new TaskTypeDataBean();
        typeBean.setName("全部分类");
        typeBean.setType_id("0");
        typeList.add(typeBean);

        taskListView = (XListView) findViewById(R.id.task_list);
        // The load-more footer starts hidden and is first shown only once a response arrives.
        taskListView.setPullLoadEnable(true);
        taskListView.setXListViewListener(TaskHuwaiJianceListActivity.this);
        taskAdapter = new TaskAdapter();
        taskAdapter.setTaskList(taskList);
        taskListView.setAdapter(taskAdapter);
        taskListView.hideMore(false);
        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int pos, long arg3) {
                // XListView puts its header at position 0, so data rows start at 1 and the task is
                // taskList.get(pos - 1).
                if (pos > 0) {
                	// The detail screen opens only after storage, camera and audio permissions are
                	// granted; otherwise a toast is shown.
                	performRequestPermissions(getString(R.string.permissions_message), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO}, 1, new PermissionsResultListener() {

						@Override
						public void onPermissionGranted() {
			                SharedPreferences.Editor sp = getSharedPreferences("MapAddress", Context.MODE_PRIVATE).edit();
			                // Starts a battery-saving location request and then reads the app's
			                // current location at once, storing it as "longitude,latitude" under
			                // mapaddress in the MapAddress preferences before the detail screen
			                // opens.
			                EvdenexApplication.getInstance().startLocation(AMapLocationClientOption.AMapLocationMode.Battery_Saving,true,true,null);
			                AMapLocation mAmapLocation = EvdenexApplication.getInstance().getLocation();
			                L.d("定位完成:" + LocationUtils.getLocationStr(TaskHuwaiJianceListActivity.this, mAmapLocation));
			                sp.putString("mapaddress", mAmapLocation.getLongitude() + "," + mAmapLocation.getLatitude());
			                sp.commit();
			                String task_id = taskList.get(pos - 1).getTask_id();
			                Intent intent = new Intent(TaskHuwaiJianceListActivity.this, TaskDetailsForApplyActivity.class);
			                intent.putExtra("task_id", task_id);
			                // Tells the detail screen whether the list was showing only
			                // out-of-city or history tasks because no in-city task was found.
			                intent.putExtra("noLocalFlag", noLocalFlag);
			                intent.putExtra("task_type", 1);
			                startActivity(intent);
						}

						@Override
						public void onPermissionDenied() {
							Toast.makeText(TaskHuwaiJianceListActivity.this, "拒绝权限将不能执行任务", Toast.LENGTH_LONG).show();
						}
					});  
                }
            }
        });

        edit_search = (EditText) findViewById(R.id.edit_search);
        edit_search.setOnKeyListener(new View.OnKeyListener() {//监听所有按键
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter empties the visible list at once and reloads page 0 using the search text.
                // Returning false lets the EditText handle the key as usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {//回车键的码为66
                    taskList.clear();
                    taskAdapter.notifyDataSetChanged();
                    queryList(true);
                }
                return false;
            }
        });
        linlay_search = (RelativeLayout) findViewById(R.id.linlay_search);
        linlay_search.setVisibility(View.VISIBLE);
    }

    //任务类型查询
    private void queryTaskType() {
        // Asks the server for task types; on success they are appended after the seeded "all"
        // entry, and the type pop-up's labels are rebuilt from the whole list.
        XxHttpClient.obtain(this,
                null,
                new ParamsMonitorTaskTypes(),
                new TypeToken<ResultBean<List<TaskTypeDataBean>>>() {
                }.getType(),
                new XxHttpClient.HttpCallBack() {
                    @Override
                    public void onSuccess(String method, ResultBean<?> result, int status) {
                        List<TaskTypeDataBean> taskTypeList = (List<TaskTypeDataBean>) result.getData();
                        // Appended, not replaced, so index 0 stays the "all" entry that
                        // onItemClick relies on.
                        typeList.addAll(taskTypeList);

                        typeString = new ArrayList<String>();
                        for (TaskTypeDataBean dateBean : typeList) {
                            typeString.add(dateBean.getName());
                        }
                        // 设置popupwindow选择数据
                        typePop.setDates(typeString);
                    }

                    @Override
                    public void onFailure(HttpException exception, String message, int status) {
                        PubUtils.popTipOrWarn(TaskHuwaiJianceListActivity.this, "查询列表发生未知错误，请稍后再试");
                    }
                }).send();
    }

    /**
     * Toggles a pop-up by slot number: the same slot twice closes it, and a different slot opens
     * the new one. Example: tap type, currentPos goes 0→2 and it shows; tap type again, 2==2 so it
     * is dismissed and reset to 0; tap sort while type is open, 2→3 and the sort pop-up shows.
     */
    private void change(int pos, LCPopWindow<String> pop, RelativeLayout relativeLayout) {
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
            case R.id.left_layout:
                finish();
                break;
            case R.id.type_layout:
            	// popShowFlag is set only when the very first list response had no in-city tasks;
            	// from then on both filters are refused with a tip.
            	if(popShowFlag){
            		PubUtils.popTipOrWarn(TaskHuwaiJianceListActivity.this, "该列表不支持筛选");
            		return;
            	}
                // Flips the type header between its open and closed look, and always puts the sort
                // header back in its closed look, so only one header looks active.
                if (typeFlag) {
                    typeImg.setBackgroundResource(R.drawable.pop_up);
                    typeText.setTextColor(getResources().getColor(R.color.blue));
                    typeArrow.setVisibility(View.VISIBLE);
                    typeFlag = false;
                } else {
                    typeFlag = true;
                }
                smartFlag = true;
                smartArrow.setVisibility(View.GONE);
                smartImg.setBackgroundResource(R.drawable.pop_down);
                smartText.setTextColor(getResources().getColor(R.color.gray));
                change(2, typePop, typeLayout);
                break;
            case R.id.smart_layout:
            	if(popShowFlag){
            		PubUtils.popTipOrWarn(TaskHuwaiJianceListActivity.this, "该列表不支持筛选");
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
        }
    }

    /**
     * 获取任务列表
     */
    private void queryList(final boolean is0) {
        // A request that arrives while another is running is dropped, not queued.
        if (taskListFlag) {
        	netLoadingDailog.loading();
            taskListFlag = false;
            // A fresh query (is0) always starts from offset 0; load-more keeps the page value set
            // by onLoadMore.
            if (is0) {
                page = 0;
            }
            final ParamsMonitorTaskList params = new ParamsMonitorTaskList();
            params.setUser_id(spf.getUserId());
            params.setLat(spf.getLat());
            params.setLng(spf.getLng());
            params.setRegion_code(spf.getCityCode());
            params.setType(type);
            params.setOrder(order);
            params.setStart(String.valueOf(page));
            params.setRows("0");
            // The search text is trimmed, so a blank box sends an empty task name.
            params.setTask_name(edit_search.getText().toString().trim());
            XxHttpClient.obtain(TaskHuwaiJianceListActivity.this,
                    null,
                    params,
                    new TypeToken<ResultBean<TaskDataBean>>() {
                    }.getType(),
                    new XxHttpClient.HttpCallBack() {
                        @Override
                        public void onSuccess(String method, ResultBean<?> result, int status) {
                            if (netLoadingDailog != null) {
                            	netLoadingDailog.dismissDialog();
                            }
                            taskListFlag = true;
                            // Only a fresh query resets the counters; load-more keeps adding to
                            // them, so inNum keeps growing as the next start offset.
                            if (is0) {
                                inNum = 0;
                                page = 0;
                                outNum = 0;
                                historyNum=0;
                            }
                            // Shows the footer again, then hides it below once the list has fewer
                            // than 15 rows.
                            taskListView.hideMore(true);
                            // page 0 means the reply replaces the list; any other page is
                            // appended.
                            if (page == 0) {
                                taskList.clear();
                            }
                            TaskDataBean taskDataBean = (TaskDataBean) result.getData();
                            //任务
                            List<TaskBean> inlist = taskDataBean.getInlist();
                            if (inlist != null && inlist.size() > 0) {
                                taskList.addAll(inlist);
                                inNum += inlist.size();
                            } else {
                                // An empty in-city page switches the footer text to the "all
                                // loaded" hint.
                                taskListView.setFootText(getResources().getString(R.string.xlistview_footer_hint_all));
                            }
                            noLocalFlag = false;
                            // Out-of-city and history tasks are used only when no in-city task has
                            // been counted. Example: a first reply with 0 in-city, 3 out-of-city
                            // and 2 history tasks gives taskList = 3 out rows then 2 history rows,
                            // with outNum 3 and historyNum 2.
                            if (inNum == 0) {
                                // Filters are locked only if the first response had no in-city
                                // tasks; first_query is cleared right after, whatever the result.
                                if (first_query) {
                                    popShowFlag = true;
                                    first_query = false;
                                }
                                noLocalFlag = true;
                                List<TaskBean> outlist = taskDataBean.getOutlist();
                                if (outlist != null && outlist.size() > 0) {
                                    taskList.addAll(outlist);
                                    outNum += outlist.size();
                                }
                                List<TaskBean> historylist = taskDataBean.getHistory();
                                if (historylist != null && historylist.size() > 0) {
                                    taskList.addAll(historylist);
                                    historyNum += historylist.size();
                                }
                            }
                            first_query = false;
                            // Fewer than 15 rows hides the load-more footer.
                            if (taskList.size() < 15) {
                                taskListView.hideMore(false);
                            }
                            taskAdapter.setTaskList(taskList);
                            taskAdapter.notifyDataSetChanged();
                            // The "no local tasks" notice follows inNum alone, so it also shows
                            // above the out-of-city and history rows.
                            if(inNum == 0){
                            	no_local_layout.setVisibility(View.VISIBLE);
                            }else{
                            	no_local_layout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(HttpException exception, String message, int status) {
                            if (netLoadingDailog != null) {
                            	netLoadingDailog.dismissDialog();
                            }
                            PubUtils.popTipOrWarn(TaskHuwaiJianceListActivity.this, "查询任务列表服务失败，网络错误，请稍后再试");
                            taskListFlag = true;
                        }
                    }).send();
        }
    }

    @Override
    public void onRefresh() {
        queryList(true);
        onLoad();
    }

    @Override
    public void onLoadMore() {
        page = inNum;
        queryList(false);
        onLoad();
    }

    /**
     * Ends both the pull-to-refresh and load-more indicators and stamps the refresh time label.
     */
    private void onLoad() {
        taskListView.stopRefresh();
        taskListView.stopLoadMore();
        taskListView.setRefreshTime("刚刚");
    }


    //#414243黑字显示
    //#ffb359橙色显示
    //#85888a灰色显示
    public final class ViewHolder {
        /**
         * Child views of one row, looked up once when the row is inflated and kept on the view
         * with setTag, so recycled rows skip findViewById.
         */
        public TextView home_list_adapter_title;
        public ImageView location_img;
        public ImageView type_img;
        public TextView home_list_adapter_price;
        public TextView location_tv;
        public TextView type_tv;
        public LinearLayout out_city_layout;
        public LinearLayout history_layout;

    }

    /**
     * Holds a reference to the activity's task list, not a copy, so it sees every change made in
     * queryList.
     */
    public class TaskAdapter extends BaseAdapter {
        private List<TaskBean> taskList;

        public List<TaskBean> getTaskList() {
            return taskList;
        }

        public void setTaskList(List<TaskBean> taskList) {
            this.taskList = taskList;
        }

        @Override
        public int getCount() {
            return taskList.size();
        }

        @Override
        public Object getItem(int i) {
            return taskList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            // A null view means a new row must be inflated and its holder built; otherwise the
            // holder is read back from a recycled view's tag.
            if (view == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(TaskHuwaiJianceListActivity.this).inflate(R.layout.home_list_item, null);
                vh.home_list_adapter_title = (TextView) view.findViewById(R.id.home_list_adapter_title);
                vh.location_img = (ImageView) view.findViewById(R.id.location_img);
                vh.type_img = (ImageView) view.findViewById(R.id.type_img);
                vh.home_list_adapter_price = (TextView) view.findViewById(R.id.home_list_adapter_price);
                vh.location_tv = (TextView) view.findViewById(R.id.location_tv);
                vh.type_tv = (TextView) view.findViewById(R.id.type_tv);
                vh.out_city_layout = (LinearLayout) view.findViewById(R.id.out_city_layout);
                vh.history_layout = (LinearLayout) view.findViewById(R.id.history_layout);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            final TaskBean bean = taskList.get(i);
            //城外渲染
            vh.out_city_layout.setVisibility(View.GONE);
            vh.history_layout.setVisibility(View.GONE);
            vh.location_img.setImageResource(R.drawable.city_location);
            vh.type_img.setImageResource(R.drawable.task_type);
            vh.home_list_adapter_title.setTextColor(Color.parseColor("#414243"));
            vh.location_tv.setTextColor(Color.parseColor("#414243"));
            vh.type_tv.setTextColor(Color.parseColor("#414243"));
            vh.home_list_adapter_price.setTextColor(Color.parseColor("#ffb359"));
            vh.type_tv.setText(bean.getType_name());
            // An Is_located value of "1" shows the distance formatted by PubUtils.showDistance;
            // any other value shows the "指定目标" label.
            if ("1".equals(bean.getIs_located())) {
                vh.location_tv.setText(PubUtils.showDistance(bean.getDistance()));
            } else {
                vh.location_tv.setText("指定目标");
            }
            // Each bound row's bean has its task type set to "local".
            bean.setTask_type("local");
            // The out-of-city banner appears above row 0 and the history banner above the first
            // history row, and only when such rows were loaded.
            if (outNum > 0 && i == 0) {
                vh.out_city_layout.setVisibility(View.VISIBLE);
                vh.out_city_layout.setOnClickListener(null);
            }
            // When outNum is 0, the history banner lands on row 0.
            if (historyNum > 0 && i == outNum) {
                vh.history_layout.setVisibility(View.VISIBLE);
                vh.history_layout.setOnClickListener(null);
            }

            // The grey out-of-city style is applied to every row whenever either count is above
            // zero, not only to the rows under the banners.
            if (outNum > 0 || historyNum > 0) {
                vh.location_img.setImageResource(R.drawable.out_location);
                vh.type_img.setImageResource(R.drawable.task_out_type);
                vh.home_list_adapter_title.setTextColor(Color.parseColor("#85888a"));
                vh.location_tv.setTextColor(Color.parseColor("#85888a"));
                vh.type_tv.setTextColor(Color.parseColor("#85888a"));
                vh.home_list_adapter_price.setTextColor(Color.parseColor("#85888a"));
            }
            vh.home_list_adapter_title.setText(bean.getName());
            // Only the first character, the currency sign, gets the style0 appearance. Example:
            // salary 20 gives "￥20", and the span covers index 0 to 1.
            String str = "￥" + bean.getSalary();
            SpannableString strSpan = new SpannableString(str);
            strSpan.setSpan(new TextAppearanceSpan(getApplicationContext(), R.style.style0), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.home_list_adapter_price.setText(strSpan, TextView.BufferType.SPANNABLE);
            return view;
        }
    }
}
