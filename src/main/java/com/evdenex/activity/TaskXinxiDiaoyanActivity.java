/*
 * Shows a pageable list of survey tasks with two header dropdowns, one filtering by task type and
 * one choosing the sort order, and opens a task's detail screen when a row is tapped. onCreate
 * builds the views and fetches the type list once. onResume, pull-to-refresh, load-more and each
 * dropdown choice all go through queryList, which posts the current type, order and start offset
 * and rebuilds or extends the shared taskList that TaskAdapter renders. A boolean guard lets only
 * one list request run at a time. When no in-city tasks come back, out-of-city and history tasks
 * are listed instead, greyed and under section banners, and if that happens on the first query the
 * dropdowns are refused from then on.
 */
package com.evdenex.activity;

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
import com.evdenex.net.bean.ParamsSurverTaskList;
import com.evdenex.net.bean.ParamsSurveyTaskTypes;
import com.evdenex.util.L;
import com.evdenex.util.LocationUtils;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.LCPopWindow;
import com.evdenex.view.dialog.LoadingDialog;
import com.evdenex.view.xListView.XListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Handles the back button and both header clicks itself, and receives the XListView
 * pull-to-refresh and load-more callbacks.
 */
public class TaskXinxiDiaoyanActivity extends BaseSlidingFinishActivity implements View.OnClickListener,
        XListView.IXListViewListener {
    private LoadingDialog netLoadingDailog;
    private SharePref spf;
    private XListView taskListView;
    private TextView typeText;
    private TextView smartText;
    private ImageView typeImg;
    private ImageView smartImg;
    private ImageView typeArrow;
    private ImageView smartArrow;
    private LCPopWindow<String> typePop;
    private LCPopWindow<String> smartPop;
    private RelativeLayout typeLayout;
    private RelativeLayout smartLayout;
    private LinearLayout no_local_layout;

    /**
     * Shared with TaskAdapter by reference: queryList changes this list in place and then notifies
     * the adapter, and the item click handler reads it with the header offset.
     */
    private List<ZhaoTaskBean> taskList = new ArrayList<ZhaoTaskBean>();
    private TaskAdapter taskAdapter;
    /**
     * Guard against overlapping requests: queryList does nothing while this is false, and both
     * request callbacks set it back to true.
     */
    private Boolean taskListFlag = true;
    /**
     * Start offset sent to the server. onLoadMore sets it to inNum, so it counts in-city rows
     * already shown, not pages; a full reload sets it to 0.
     */
    private int page = 0;

    /**
     * Filter values sent with every list query. A type of "0" matches the all-types entry added in
     * init, and order comes from PubUtils.showOrder for the chosen sort row.
     */
    private String type = "0";
    private String order = "0";
    /**
     * Which popup change() treats as open: 0 for none, 2 for the type popup, 3 for the sort popup.
     */
    private int currentPos = 0;
    /**
     * True while a header shows its closed look (down icon, grey text, hidden arrow); onClick
     * flips it and the popup callbacks set it back to true.
     */
    private boolean typeFlag = true;
    private boolean smartFlag = true;
    private ArrayList<String> smartString;
    private List<TaskTypeDataBean> typeList = new ArrayList<TaskTypeDataBean>();
    private ArrayList<String> typeString;

    /**
     * Running counts of rows added from the response's inlist, outlist and history. inNum drives
     * paging and the no-local banner; outNum and historyNum tell the adapter where the section
     * banners go and whether to grey rows.
     */
    private int inNum;
    private int historyNum;
    private int outNum;

    /**
     * Set only when the first list response has no in-city tasks, and never cleared; once set,
     * header taps show a tip and no popup opens.
     */
    private Boolean popShowFlag = false;
    private Boolean first_query = true;//是否是第一次查询任务列表
    /**
     * True when the latest response had no in-city tasks; passed to the detail screen as an extra.
     */
    private Boolean noLocalFlag = false;
    private LinearLayout image_jianbo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.paiguanggao);
        init();
        // 向服务器发送请求，查询信息调研任务种类
        queryTaskType();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from offset 0 every time the screen comes back, including right after onCreate,
        // so the first list load happens here.
        queryList(true);
    }


    private void init() {
        image_jianbo = (LinearLayout) findViewById(R.id.image_jianbo);

        spf = new SharePref(this);

        // 未登录且首次打开任务列表时显示登录提示
        final LinearLayout loginTip = (LinearLayout) super.findViewById(R.id.login_tip);
        // The tip shows only when no user id is stored and SharePref reports a first opening;
        // closing it hides the tip and records the dismissal through saveIsLoginOpenFristTaskList.
        if (TextUtils.isEmpty(spf.getUserId()) && spf.getIsLoginOpenFristTaskList()) {
            loginTip.setVisibility(View.VISIBLE);
            ImageView closeTip = (ImageView) super.findViewById(R.id.close_tip);
            closeTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginTip.setVisibility(View.GONE);
                    spf.saveIsLoginOpenFristTaskList();
                }
            });
        }

        // 设置标题
        TextView title = (TextView) findViewById(R.id.title);
        // 设置标题中的内容
        title.setText("信息调研");

        // Shown by queryList while a list request runs and dismissed in both of its callbacks.
        netLoadingDailog = new LoadingDialog(this);

        RelativeLayout left = (RelativeLayout) findViewById(R.id.left_layout);
        left.setOnClickListener(this);

        no_local_layout = (LinearLayout) findViewById(R.id.no_local_layout);

        typeText = (TextView) findViewById(R.id.type_tx);
        smartText = (TextView) findViewById(R.id.smart_tx);
        typeImg = (ImageView) findViewById(R.id.type_img);
        smartImg = (ImageView) findViewById(R.id.smart_img);
        typeArrow = (ImageView) findViewById(R.id.type_arrow);
        smartArrow = (ImageView) findViewById(R.id.smart_arrow);

        // 信息调研排序
        smartString = new ArrayList<>();
        // The index of the tapped label is what smartPop passes to PubUtils.showOrder, so this
        // order must match that mapping.
        smartString.add("最新发布");
        smartString.add("奖金最高");

        // 信息调研的弹出窗口
        typePop = new LCPopWindow<>(this);
        smartPop = new LCPopWindow<>(this);
        typePop.getPopupWindow().setFocusable(true);
        smartPop.getPopupWindow().setFocusable(true);

        // The sort popup gets its entries now; the type popup gets them only when queryTaskType
        // succeeds.
        smartPop.setDates(smartString);

        typePop.setOnPopListener(new LCPopWindow.OnPopListener<String>() {
            @Override
            public void initTextView(TextView tv, String s) {
                tv.setText(s);
            }

            @Override
            public void onItemClick(String s, int pos) {
                // Choosing a type restores the closed header look, stores that type's id and
                // reloads from offset 0. pos indexes typeList directly because typeString was
                // built from typeList in the same order, with row 0 the all-types entry.
                currentPos = 0;
                typeImg.setBackgroundResource(R.drawable.pop_down);
                typeText.setTextColor(getResources().getColor(R.color.gray));
                typeText.setText(s);
                typeFlag = true;
                typeArrow.setVisibility(View.GONE);
                type = typeList.get(pos).getType_id();
                queryList(true);
            }

            @Override
            public void dismissPop() {
                // However the popup closes, typeFlag marks the header closed and currentPos is
                // cleared, so the next header tap opens it again.
                typeFlag = true;
                currentPos = 0;
                typeImg.setBackgroundResource(R.drawable.pop_down);
                typeText.setTextColor(getResources().getColor(R.color.gray));
                typeArrow.setVisibility(View.GONE);
            }
        });

        smartPop.setOnPopListener(new LCPopWindow.OnPopListener<String>() {
            @Override
            public void initTextView(TextView tv, String s) {
                tv.setText(s);
            }

            @Override
            public void onItemClick(String s, int pos) {

                // Same flow as the type popup, except that the row index is turned into the order
                // value and the chosen label replaces the header text.
                currentPos = 0;
                smartImg.setBackgroundResource(R.drawable.pop_down);
                smartText.setTextColor(getResources().getColor(R.color.gray));
                smartText.setText(s);
                smartFlag = true;
                smartArrow.setVisibility(View.GONE);
                order = PubUtils.showOrder(pos);
                queryList(true);
            }

            @Override
            public void dismissPop() {
                // Mirrors the type popup's dismiss handling for the sort header.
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

        // 默认的“全部分类”，类型编号为0
        TaskTypeDataBean allType = new TaskTypeDataBean();
        allType.setName("全部分类");
        allType.setType_id("0");
        typeList.add(allType);

        taskListView = (XListView) findViewById(R.id.task_list);
        taskListView.setPullLoadEnable(true);

        taskListView.setXListViewListener(this);
        taskAdapter = new TaskAdapter();
        // The adapter holds this same list object, so later in-place changes need only
        // notifyDataSetChanged.
        taskAdapter.setTaskList(taskList);
        taskListView.setAdapter(taskAdapter);
        taskListView.hideMore(false);

        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // 位置0是列表头部，跳过
                if (position > 0) {

                    performRequestPermissions(getString(R.string.permissions_message),
                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA",
                                    "android.permission.RECORD_AUDIO"}, 1, new PermissionsResultListener() {
                        @Override
                        public void onPermissionGranted() {

                            // Before the detail screen opens, a location fix is started and the
                            // result saved as "longitude,latitude" under mapaddress in the
                            // MapAddress preferences; commit writes it synchronously before
                            // startActivity.
                            SharedPreferences instance1 = getSharedPreferences("MapAddress", MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = instance1.edit();
                            //定位，保存经纬度
                            EvdenexApplication instance = EvdenexApplication.getInstance();
                            instance.startLocation(AMapLocationClientOption.AMapLocationMode.Battery_Saving, true, true, null);
                            AMapLocation location = EvdenexApplication.getInstance().getLocation();
                            String locationStr = LocationUtils.getLocationStr(TaskXinxiDiaoyanActivity.this, location);
                            L.d("定位完成:" + locationStr);
                            editor1.putString("mapaddress", location.getLongitude() + "," + location.getLatitude());
                            editor1.commit();

                            // position - 1 undoes the list header offset: tapping the first task
                            // row (position 1) reads taskList index 0.
                            String task_id = taskList.get(position - 1).getTask_id();
                            // The detail screen receives the task id, the fixed path "main",
                            // task_type 4 and whether the list was in no-local mode.
                            Intent intent = new Intent(TaskXinxiDiaoyanActivity.this, TaskDetailsForNowActivity.class);
                            intent.putExtra("task_id", task_id);
                            intent.putExtra("path", "main");
                            intent.putExtra("noLocalFlag", noLocalFlag);
                            intent.putExtra("task_type", 4);
                            startActivity(intent);
                        }

                        @Override
                        public void onPermissionDenied() {
                            Toast.makeText(TaskXinxiDiaoyanActivity.this, "拒绝权限将不能执行任务", Toast.LENGTH_LONG).show();
                        }
                    });


                }
            }
        });
    }

    /**
     * 向服务器发送请求，查询信息调研任务种类
     */
    private void queryTaskType() {
        // Called once from onCreate. The server's types are appended after the all-types entry,
        // and the names of the whole list become the type popup's labels.
        ParamsSurveyTaskTypes params = new ParamsSurveyTaskTypes();

        XxHttpClient.obtain(TaskXinxiDiaoyanActivity.this, null, params, new TypeToken<ResultBean<List<TaskTypeDataBean>>>() {
        }.getType(), new XxHttpClient.HttpCallBack() {
            @Override
            public void onSuccess(String jsonStr, ResultBean<?> rb, int id) {
                // The cast relies on the TypeToken above making getData a list of
                // TaskTypeDataBean.
                typeList.addAll((Collection<? extends TaskTypeDataBean>) rb.getData());
                typeString = new ArrayList<String>();
                for (TaskTypeDataBean type : typeList) {
                    typeString.add(type.getName());
                }
                typePop.setDates(typeString);
            }

            @Override
            public void onFailure(HttpException e, String error_msg, int id) {
                // On failure only a tip is shown; setDates is called only on success, so the type
                // popup then has no entries.
                PubUtils.popTipOrWarn(TaskXinxiDiaoyanActivity.this, "查询列表发生未知错误，请稍后再试");
            }
        }).send();
    }

    /**
     * 排序弹出框
     *
     * @param currentPop 当前弹出框编号
     * @param pop        要弹出的pop
     * @param layout     相对布局
     */
    private void change(int currentPop, LCPopWindow<String> pop,
                        RelativeLayout layout) {
        // Tapping the header whose popup is recorded as open closes it; otherwise this popup is
        // recorded and shown under its header. Example: with currentPos 2, a sort tap passes 3, so
        // the sort popup opens and currentPos becomes 3.
        if (currentPos == currentPop) {
            pop.getPopupWindow().dismiss();
            currentPos = 0;
        } else {
            currentPos = currentPop;
            pop.showPopWin(layout);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.type_layout:
                // Once popShowFlag is set, taps only show a tip. Otherwise the tapped header
                // toggles between its open and closed look, the other header is forced to its
                // closed look, and change() opens or closes the popup.
                if (popShowFlag) {
                    PubUtils.popTipOrWarn(TaskXinxiDiaoyanActivity.this,
                            "该列表不支持筛选");
                } else {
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
                }
                break;
            case R.id.smart_layout:
                if (popShowFlag) {
                    PubUtils.popTipOrWarn(TaskXinxiDiaoyanActivity.this,
                            "该列表不支持筛选");
                } else {
                    // Mirror of the type branch, using popup number 3 and forcing the type header
                    // closed.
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
                }

                break;
            default:
                break;
        }
    }

    /**
     * 从服务器端拉取列表数据
     *
     * @param pageTo0 是否分页到第0页
     */
    private void queryList(final boolean pageTo0) {
        // Calls made while a request is pending are dropped, not queued.
        if (taskListFlag) {
            netLoadingDailog.loading();
            taskListFlag = false;
            // A full reload resets the offset before the request is built; load-more keeps the
            // offset that onLoadMore set.
            if (pageTo0) {
                page = 0;
            }
            ParamsSurverTaskList params = new ParamsSurverTaskList();
            // Each request carries the stored user id and city code along with the current
            // filters, with the offset sent as a string.
            params.setUser_id(spf.getUserId());
            params.setRegion_code(spf.getCityCode());
            params.setType(type);
            params.setOrder(order);
            params.setStart(String.valueOf(page));
            params.setRows("0");

            XxHttpClient.obtain(TaskXinxiDiaoyanActivity.this, null, params, new TypeToken<ResultBean<ZhaoTaskDataBean>>() {
            }.getType(), new XxHttpClient.HttpCallBack() {
                @Override
                public void onSuccess(String jsonStr, ResultBean<?> rb, int id) {
                    // Both callbacks dismiss the dialog and reopen the guard so the next request
                    // can go out.
                    if (netLoadingDailog != null) {
                        netLoadingDailog.dismissDialog();
                    }
                    taskListFlag = true;
                    // A full reload zeroes all three counters so they count this response only.
                    if (pageTo0) {
                        inNum = 0;
                        page = 0;
                        outNum = 0;
                        historyNum = 0;
                    }
                    taskListView.hideMore(true);

                    // Offset 0 replaces the list; any other offset appends to it. Example: the
                    // first load adds 10 in-city tasks (inNum 10); load-more sends start 10, and 5
                    // more tasks make the list 15 rows with inNum 15.
                    if (page == 0) {
                        taskList.clear();
                    }
                    ZhaoTaskDataBean data = (ZhaoTaskDataBean) rb.getData();
                    List<ZhaoTaskBean> inlist = data.getInlist();
                    if (null != inlist && inlist.size() > 0) {
                        taskList.addAll(inlist);
                        inNum += inlist.size();
                    } else {
                        // An empty inlist means no further in-city rows, so the footer switches to
                        // the all-loaded hint.
                        taskListView.setFootText(getResources().getString(
                                R.string.xlistview_footer_hint_all));
                    }

                    noLocalFlag = false;
                    // With no in-city rows counted, out-of-city rows and then history rows are
                    // appended in that order; the adapter depends on that order to place its
                    // banners at row 0 and row outNum.
                    if (inNum == 0) {
                        // Only the very first response can turn on popShowFlag, because
                        // first_query is cleared after every response.
                        if (first_query) {
                            popShowFlag = true;
                            first_query = false;
                        }
                        noLocalFlag = true;
                        List<ZhaoTaskBean> outlist = data.getOutlist();
                        if (null != outlist && outlist.size() > 0) {
                            taskList.addAll(outlist);
                            outNum += outlist.size();
                        }
                        List<ZhaoTaskBean> history = data.getHistory();
                        if (null != history && history.size() > 0) {
                            taskList.addAll(history);
                            historyNum += history.size();
                        }
                    }
                    first_query = false;

                    if (taskList.size() < 15) {
                        taskListView.hideMore(false);
                    }
                    taskAdapter.setTaskList(taskList);
                    taskAdapter.notifyDataSetChanged();
                    // The no-local banner follows inNum, so it stays visible while the list holds
                    // only out-of-city and history tasks.
                    if (inNum == 0) {
                        no_local_layout.setVisibility(View.VISIBLE);
                    } else {
                        no_local_layout.setVisibility(View.GONE);
                    }

                    // An empty list shows a background image instead of the plain grey.
                    if (taskList.size() == 0) {
                        taskListView.setBackgroundResource(R.drawable.pass_list_jianbobg);
                    } else {
                        taskListView.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                    }
                }

                @Override
                public void onFailure(HttpException e, String error_msg, int id) {
                    // A failed request leaves taskList and the counters as they were.
                    if (netLoadingDailog != null) {
                        netLoadingDailog.dismissDialog();
                    }
                    PubUtils.popTipOrWarn(TaskXinxiDiaoyanActivity.this, "查询任务列表服务失败，网络错误，请稍后再试");
                    taskListFlag = true;
                }
            }).send();
        }
    }

    @Override
    public void onRefresh() {
        // onLoad runs right after the request is sent, not when it returns, so the pull header and
        // footer stop at once while the loading dialog covers the wait; onLoadMore does the same.
        queryList(true);
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // The next offset is the count of in-city rows loaded. When inNum is 0 the offset is 0, so
        // queryList clears the list before adding rows.
        page = inNum;
        queryList(false);
        onLoad();
    }

    private void onLoad() {
        taskListView.stopRefresh();
        taskListView.stopLoadMore();
        taskListView.setRefreshTime("刚刚");
    }

    /**
     * Caches a row's views in the row's tag so recycled rows skip the findViewById lookups.
     */
    public final class ViewHolder {

        public TextView home_list_adapter_title;

        public ImageView num_img;
        public ImageView type_img;
        public TextView home_list_adapter_price;

        public TextView total_num_tv;
        public TextView rest_num_tv;
        public TextView type_tv;
        public TextView shenyu_tv;
        /**
         * shenyu_tv's text colors as inflated, kept so a recycled row that was greyed can get its
         * normal color back.
         */
        public ColorStateList shenyu_default_color;
        public LinearLayout out_city_layout;
        public LinearLayout history_layout;
    }

    /**
     * Renders the activity's taskList and reads outNum and historyNum from the activity, so its
     * output changes with the last response.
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
        public int getCount() {
            return taskList.size();
        }

        @Override
        public Object getItem(int position) {
            return taskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the item click handler uses position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // New rows inflate zhao_list_item and store a holder in their tag; recycled rows reuse
            // that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(TaskXinxiDiaoyanActivity.this).inflate(R.layout.zhao_list_item,
                        null);

                holder.home_list_adapter_title = (TextView) convertView.findViewById(R.id.home_list_adapter_title);
                holder.num_img = (ImageView) convertView.findViewById(R.id.num_img);
                holder.type_img = (ImageView) convertView.findViewById(R.id.type_img);
                holder.home_list_adapter_price = (TextView) convertView.findViewById(R.id.home_list_adapter_price);

                holder.total_num_tv = (TextView) convertView.findViewById(R.id.total_num_tv);
                holder.rest_num_tv = (TextView) convertView.findViewById(R.id.rest_num_tv);
                holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
                holder.shenyu_tv = (TextView) convertView.findViewById(R.id.shenyu_tv);
                holder.shenyu_default_color = holder.shenyu_tv.getTextColors();
                holder.out_city_layout = (LinearLayout) convertView.findViewById(R.id.out_city_layout);
                holder.history_layout = (LinearLayout) convertView.findViewById(R.id.history_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ZhaoTaskBean taskBean = taskList.get(position);

            // Every style is reset to the in-city look first, because a recycled row may still
            // carry banners or grey colors from an earlier position.
            holder.out_city_layout.setVisibility(View.GONE);
            holder.history_layout.setVisibility(View.GONE);
            holder.num_img.setImageResource(R.drawable.person_num_pressed);
            holder.type_img.setImageResource(R.drawable.task_type);
            holder.home_list_adapter_title.setTextColor(Color.parseColor("#414243"));
            holder.total_num_tv.setTextColor(Color.parseColor("#414243"));
            holder.rest_num_tv.setTextColor(Color.parseColor("#414243"));
            holder.type_tv.setTextColor(Color.parseColor("#414243"));
            holder.home_list_adapter_price.setTextColor(Color.parseColor("#ffb359"));
            holder.shenyu_tv.setTextColor(holder.shenyu_default_color);

            holder.type_tv.setText(taskBean.getType_name());
            // The bean's task_type is overwritten with "local" each time its row is drawn.
            taskBean.setTask_type("local");
            holder.total_num_tv.setText(taskBean.getTotal_executable_times() + "次");
            holder.rest_num_tv.setText(taskBean.getRest_executable_times());
            // The out-of-city banner appears above row 0 and the history banner above the first
            // history row, as section headers.
            if (outNum > 0) {
                if (position == 0) {
                    holder.out_city_layout.setVisibility(View.VISIBLE);
                    holder.out_city_layout.setOnClickListener(null);
                }
            }
            if (historyNum > 0) {
                // Out-of-city rows are appended before history rows, so the first history row sits
                // at index outNum. Example: 3 out-of-city and 2 history rows put the out banner on
                // row 0 and the history banner on row 3.
                if (position == outNum) {
                    holder.history_layout.setVisibility(View.VISIBLE);
                    holder.history_layout.setOnClickListener(null);
                }
            }
            // When either count is above zero every row is greyed, whichever section it belongs
            // to.
            if (historyNum > 0 || outNum > 0) {
                holder.num_img.setImageResource(R.drawable.person_num);
                holder.type_img.setImageResource(R.drawable.task_out_type);
                holder.home_list_adapter_title.setTextColor(Color.parseColor("#85888a"));
                holder.total_num_tv.setTextColor(Color.parseColor("#85888a"));
                holder.rest_num_tv.setTextColor(Color.parseColor("#85888a"));
                holder.type_tv.setTextColor(Color.parseColor("#85888a"));
                holder.home_list_adapter_price.setTextColor(Color.parseColor("#85888a"));
                holder.shenyu_tv.setTextColor(Color.parseColor("#85888a"));
            }
            holder.home_list_adapter_title.setText(taskBean.getName());
            // The price reads as the currency sign followed by the salary, and style0 covers only
            // the sign at index 0. Example: a salary of 5 shows as ￥5 with only ￥ styled.
            SpannableString spanString = new SpannableString("￥" + taskBean.getSalary());
            TextAppearanceSpan span = new TextAppearanceSpan(
                    getApplicationContext(), R.style.style0);
            spanString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.home_list_adapter_price.setText(spanString,
                    TextView.BufferType.SPANNABLE);

            return convertView;
        }
    }
}
