/*
 * Shows a paged list of store-inspection tasks from the server, with a category filter popup and a
 * sort-order popup above it; tapping a task opens its detail screen. onCreate loads the categories
 * once, and onResume reloads the list from the first page each time the screen returns. queryList
 * is the single path for list loads: the type and order fields feed its request, and
 * pull-to-refresh, load-more and both popups call it. Its response fills taskList, which is the
 * same list object the adapter renders. When no in-region tasks come back, out-of-region and
 * history tasks are shown instead, with banners.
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
import com.evdenex.bean.other.TaskBean;
import com.evdenex.bean.other.TaskDataBean;
import com.evdenex.bean.other.TaskTypeDataBean;
import com.evdenex.listener.PermissionsResultListener;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsInspecteTaskList;
import com.evdenex.net.bean.ParamsInspecteTaskTypes;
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
 * Handles header clicks through onClick and list pull gestures through the IXListViewListener
 * callbacks onRefresh and onLoadMore.
 */
public class TaskShangchaoJianchaActivity extends BaseSlidingFinishActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	private XListView taskListView;
	private TaskAdapter taskAdapter;
	/**
	 * Request gate. It is true when no list request is pending. queryList sets it false before
	 * sending and both callbacks set it back to true, so a call made while a request is pending is
	 * dropped, not queued.
	 */
	private Boolean taskListFlag = true;
	private SharePref spf;
	private LoadingDialog netLoadingDailog;
	/**
	 * Start offset sent with the list request. A value of 0 means the response replaces the list
	 * instead of extending it.
	 */
	private int page = 0;
	/**
	 * Count of in-region tasks now in taskList. onLoadMore uses it as the next start offset.
	 */
	private int inNum;
	/**
	 * Counts of out-of-region and history tasks in taskList. The adapter uses them to place the
	 * banners and pick gray styling.
	 */
	private int outNum;
	private int historyNum;
	/**
	 * Selected category id. "0" matches the local all-categories entry added in init.
	 */
	private String type = "0";
	private String order = "0";

	private LCPopWindow<String> smartPop;
	private LCPopWindow<String> typePop;
	/**
	 * Marks which popup change() treats as open: 0 for none, 2 for type, 3 for sort order.
	 */
	private int currentPos = 0;
	/**
	 * True while the header is drawn closed (down arrow, gray). onClick flips it when the header
	 * is tapped.
	 */
	private boolean typeFlag = true;
	private boolean smartFlag = true;

	private ImageView typeImg;
	private ImageView smartImg;
	private TextView typeText;
	private TextView smartText;
	private ImageView typeArrow;
	private ImageView smartArrow;
	private ArrayList<String> smartString;
	private ArrayList<String> typeString;
	/**
	 * This instance is handed to the adapter, so clearing or extending it changes what the list
	 * shows once notifyDataSetChanged runs.
	 */
	private List<TaskBean> taskList = new ArrayList<TaskBean>();
	private LinearLayout no_local_layout;
	/**
	 * Kept index-aligned with the type popup labels, so a popup position selects the matching
	 * type_id.
	 */
	private List<TaskTypeDataBean> typeList = new ArrayList<TaskTypeDataBean>();
	private RelativeLayout typeLayout;
	private RelativeLayout smartLayout;
	/**
	 * Once true, header taps show a tip instead of opening a popup. Nothing here sets it back to
	 * false.
	 */
	private Boolean popShowFlag = false;
	private Boolean first_query = true;
	private LinearLayout image_jianbo;
	/**
	 * True when the latest response had no in-region tasks. It is passed to the detail screen.
	 */
	private Boolean noLocalFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paiguanggao);

		init();

		// Categories are requested only here. The first list load comes from onResume, which runs
		// after onCreate.
		queryTaskType();// 查询分类列表

	}

	@Override
	public void onResume() {
		super.onResume();
		queryList(true);
	}

	private void init() {
		image_jianbo = (LinearLayout) findViewById(R.id.image_jianbo);
		spf = new SharePref(this);
		final LinearLayout loginTip = (LinearLayout) super.findViewById(R.id.login_tip);
		// 未登录的情况下才显示悬浮提示
		if (TextUtils.isEmpty(spf.getUserId()) && spf.getIsLoginOpenFristTaskList()) {
			loginTip.setVisibility(View.VISIBLE);
			ImageView iv = (ImageView) super.findViewById(R.id.close_tip);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loginTip.setVisibility(View.GONE);
					spf.saveIsLoginOpenFristTaskList();
				}
			});
		}

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("商超检查");

		RelativeLayout lay = (RelativeLayout) findViewById(R.id.left_layout);
		lay.setOnClickListener(this);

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
		typePop.getPopupWindow().setFocusable(true);
		smartPop.getPopupWindow().setFocusable(true);
		// The sort popup has two fixed options, so positions 0 and 1 are the only values passed to
		// PubUtils.showOrder.
		smartPop.setDates(smartString);

		typePop.setOnPopListener(new LCPopWindow.OnPopListener<String>() {
			@Override
			public void initTextView(TextView textview, String s) {
				textview.setText(s);
			}

			@Override
			public void onItemClick(String s, int position) {
				// Clearing currentPos makes the next header tap open the popup instead of trying
				// to close it. The list then reloads from the first page with the new type.
				currentPos = 0;
				typeImg.setBackgroundResource(R.drawable.pop_down);
				typeText.setTextColor(getResources().getColor(R.color.gray));
				typeText.setText(s);
				typeFlag = true;
				typeArrow.setVisibility(View.GONE);
				// The position maps straight into typeList because the popup labels were built
				// from typeList in the same order.
				type = typeList.get(position).getType_id();
				queryList(true);
			}

			@Override
			public void dismissPop() {
				// However the popup closes, the header is marked closed and the open-popup marker
				// is cleared.
				typeFlag = true;
				currentPos = 0;
				typeImg.setBackgroundResource(R.drawable.pop_down);
				typeText.setTextColor(getResources().getColor(R.color.gray));
				typeArrow.setVisibility(View.GONE);
			}
		});
		smartPop.setOnPopListener(new LCPopWindow.OnPopListener<String>() {
			@Override
			public void initTextView(TextView textview, String s) {
				textview.setText(s);
			}

			@Override
			public void onItemClick(String s, int position) {
				currentPos = 0;
				smartImg.setBackgroundResource(R.drawable.pop_down);
				smartText.setTextColor(getResources().getColor(R.color.gray));
				smartText.setText(s);
				smartFlag = true;
				smartArrow.setVisibility(View.GONE);
				// The popup position is turned into the request's order value by
				// PubUtils.showOrder.
				order = PubUtils.showOrder(position);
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

		// The local "all" entry is added before any server categories, so popup position 0 always
		// selects type "0". The server list is appended after it in httpCallBack.
		TaskTypeDataBean tb = new TaskTypeDataBean();
		tb.setName("全部分类");
		tb.setType_id("0");
		typeList.add(tb);

		taskListView = (XListView) findViewById(R.id.task_list);
		taskListView.setPullLoadEnable(true);
		taskListView.setXListViewListener(this);
		taskAdapter = new TaskAdapter();
		taskAdapter.setTaskList(taskList);
		taskListView.setAdapter(taskAdapter);
		// The load-more footer starts hidden. queryList shows it and hides it again when a page
		// has fewer than 15 rows.
		taskListView.hideMore(false);
		taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Row 0 is skipped and tasks are read at position - 1, so click positions are one
				// ahead of adapter indices.
				if (position > 0) {
					performRequestPermissions(getString(R.string.permissions_message), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO }, 1, new PermissionsResultListener() {
						@Override
						public void onPermissionGranted() {
							SharedPreferences sp = getSharedPreferences("MapAddress", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							// Location is started and read right away. The coordinates are saved
							// as "longitude,latitude" under key "mapaddress" before the detail
							// screen opens.
							EvdenexApplication.getInstance().startLocation(AMapLocationClientOption.AMapLocationMode.Battery_Saving, true, true, null);

							AMapLocation location = EvdenexApplication.getInstance().getLocation();
							L.d("定位完成:" + LocationUtils.getLocationStr(TaskShangchaoJianchaActivity.this, location));
							editor.putString("mapaddress", location.getLongitude() + "," + location.getLatitude());
							editor.commit();
							TaskBean task = taskList.get(position - 1);
							Intent intent = new Intent(TaskShangchaoJianchaActivity.this, TaskDetailsForApplyActivity.class);
							intent.putExtra("task_id", task.getTask_id());
							intent.putExtra("fromType", "myTask");
							intent.putExtra("noLocalFlag", noLocalFlag);
							// The detail screen receives fixed values here: fromType "myTask" and
							// task_type 2.
							intent.putExtra("task_type", 2);
							startActivity(intent);
						}

						@Override
						public void onPermissionDenied() {
							Toast.makeText(TaskShangchaoJianchaActivity.this, "拒绝权限将不能执行任务", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		});
	}

	// 查询分类
	private void queryTaskType() {
		ParamsInspecteTaskTypes params = new ParamsInspecteTaskTypes();
		// Uses the shared httpCallBack, which expects a list of category beans in the result.
		XxHttpClient.obtain(this, null, params, new TypeToken<ResultBean<List<TaskTypeDataBean>>>() {
		}.getType(), httpCallBack).send();
	}

	/**
	 * Callback for the category request only. On success it appends the server categories after
	 * the local entry and rebuilds every popup label from the whole typeList, which keeps labels
	 * and ids aligned. Until it succeeds, the type popup has no data.
	 */
	private XxHttpClient.HttpCallBack httpCallBack = new XxHttpClient.HttpCallBack() {

		@Override
		public void onSuccess(String msg, ResultBean<?> resultBean, int totalpage) {
			ResultBean<List<TaskTypeDataBean>> resultbean = (ResultBean<List<TaskTypeDataBean>>) resultBean;
			typeList.addAll(resultbean.getData());
			typeString = new ArrayList<String>();
			for (TaskTypeDataBean taskType : typeList) {
				typeString.add(taskType.getName());
			}
			typePop.setDates(typeString);
		}

		@Override
		public void onFailure(HttpException exception, String msg, int resultCode) {
			PubUtils.popTipOrWarn(TaskShangchaoJianchaActivity.this, "查询列表发生未知错误，请稍后再试");
		}
	};

	/**
	 * Toggles a popup. If pos is already marked open, the popup is dismissed and the mark cleared;
	 * otherwise it is marked and shown under the given header. Example: currentPos 2 and a type
	 * tap dismisses the popup, leaving 0.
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
		case R.id.type_layout:
			// When popShowFlag is set, filtering is refused before any header state changes.
			if (popShowFlag == true) {
				PubUtils.popTipOrWarn(TaskShangchaoJianchaActivity.this, "该列表不支持筛选");
				return;
			}
			if (typeFlag == true) {
				typeImg.setBackgroundResource(R.drawable.pop_up);
				typeText.setTextColor(getResources().getColor(R.color.blue));
				typeArrow.setVisibility(View.VISIBLE);
				typeFlag = false;
			} else {
				typeFlag = true;
			}
			// Tapping one header always resets the other header to the closed look, so at most one
			// header appears active.
			smartFlag = true;
			smartArrow.setVisibility(View.GONE);
			smartImg.setBackgroundResource(R.drawable.pop_down);
			smartText.setTextColor(getResources().getColor(R.color.gray));
			change(2, typePop, typeLayout);
			break;
		case R.id.smart_layout:
			if (popShowFlag == true) {
				PubUtils.popTipOrWarn(TaskShangchaoJianchaActivity.this, "该列表不支持筛选");
				return;
			}
			if (smartFlag == true) {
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
		default:
			break;
		}

	}

	/**
	 * Sends one list request if none is pending. With first true, the offset drops to 0, so the
	 * response replaces the list and resets all three counters. Otherwise it appends from the
	 * current page offset.
	 */
	private void queryList(final boolean first) {
		if (taskListFlag) {
			netLoadingDailog.loading();
			taskListFlag = false;
			if (first) {
				page = 0;
			}
			ParamsInspecteTaskList list = new ParamsInspecteTaskList();
			list.setUser_id(spf.getUserId());
			list.setLat(spf.getLat());
			list.setLng(spf.getLng());
			list.setRegion_code(spf.getCityCode());
			list.setType(type);
			list.setOrder(order);
			list.setStart(String.valueOf(page));
			// Rows is sent as "0". The page size comes from the server's response.
			list.setRows("0");
			XxHttpClient.obtain(this, null, list, new TypeToken<ResultBean<TaskDataBean>>() {
			}.getType(), new XxHttpClient.HttpCallBack() {

				@Override
				public void onSuccess(String msg, ResultBean<?> resultBean, int totalpage) {
					if (netLoadingDailog != null) {
						netLoadingDailog.dismissDialog();
					}
					ResultBean<TaskDataBean> resultbean = (ResultBean<TaskDataBean>) resultBean;
					taskListFlag = true;
					if (first) {
						inNum = 0;
						page = 0;
						outNum = 0;
						historyNum = 0;
					}
					taskListView.hideMore(true);
					// page is 0 both on a first load and when load-more runs with inNum at 0. In
					// either case the old rows are cleared.
					if (page == 0) {
						taskList.clear();
					}
					TaskDataBean data = resultbean.getData();
					List<TaskBean> inlist = data.getInlist();
					if ((inlist != null) && (inlist.size() > 0)) {
						taskList.addAll(inlist);
						// Example: a first load returning 15 in-region tasks leaves inNum at 15.
						// Load-more then sends start "15" and appends, giving inNum 30.
						inNum = inNum + inlist.size();
					} else {
						// An empty in-region page switches the footer to the hint that everything
						// is loaded.
						taskListView.setFootText(getResources().getString(R.string.xlistview_footer_hint_all));
					}
					noLocalFlag = false;
					if (inNum == 0) {
						// first_query is cleared right after this block, so popShowFlag can only
						// be set by the first successful response.
						if (first_query) {
							popShowFlag = true;
							first_query = false;
						}
						noLocalFlag = true;
						// Out-of-region tasks are appended before history tasks. The adapter
						// depends on this order to put the history banner at index outNum.
						List<TaskBean> outlist = data.getOutlist();
						if ((outlist != null) && (outlist.size() > 0)) {
							taskList.addAll(outlist);
							outNum = outNum + outlist.size();
						}
						List<TaskBean> history = data.getHistory();
						if ((history != null) && (history.size() > 0)) {
							taskList.addAll(history);
							historyNum = historyNum + history.size();
						}
					}
					first_query = false;
					// Fewer than 15 rows in total hides the load-more footer.
					if (taskList.size() < 15) {
						taskListView.hideMore(false);
					}
					taskAdapter.setTaskList(taskList);
					taskAdapter.notifyDataSetChanged();
					if (inNum == 0) {
						no_local_layout.setVisibility(View.VISIBLE);
					} else {
						no_local_layout.setVisibility(View.GONE);
					}
					// An empty list gets a background drawable; otherwise it gets a plain gray
					// background.
					if (taskList.size() == 0) {
						taskListView.setBackgroundResource(R.drawable.pass_list_jianbobg);
					} else {
						taskListView.setBackgroundColor(getResources().getColor(R.color.bg_gray));
					}
				}

				@Override
				public void onFailure(HttpException exception, String msg, int resultCode) {
					if (netLoadingDailog != null) {
						netLoadingDailog.dismissDialog();
					}
					// On failure the list is left unchanged and the gate reopens so a later call
					// can retry.
					PubUtils.popTipOrWarn(TaskShangchaoJianchaActivity.this, "查询任务列表服务失败，网络错误，请稍后再试");
					taskListFlag = true;
				}
			}).send();
		}
	}

	@Override
	public void onRefresh() {
		queryList(true);
		// onLoad runs right after queryList returns, so the pull indicators stop without waiting
		// for the response. The loading dialog covers the wait.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// The next page starts after the in-region tasks already loaded. Out-of-region and history
		// rows do not count toward the offset.
		page = inNum;
		queryList(false);
		onLoad();
	}

	private void onLoad() {
		// Stops the refresh and load-more indicators and sets the refresh time label to "刚刚".
		taskListView.stopRefresh();
		taskListView.stopLoadMore();
		taskListView.setRefreshTime("刚刚");
	}

	/**
	 * 任务列表适配器
	 */
	public class TaskAdapter extends BaseAdapter {
		private List<TaskBean> taskList;

		public List<TaskBean> getTaskList() {
			return taskList;
		}

		public void setTaskList(List<TaskBean> tasklist) {
			this.taskList = tasklist;
		}

		// 自适应Adapter中Item的数量（共几个数据）
		@Override
		public int getCount() {
			return taskList.size();
		}

		@Override
		public Object getItem(int position) {
			return taskList.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(TaskShangchaoJianchaActivity.this).inflate(R.layout.home_list_item, null);
				holder.home_list_adapter_title = (TextView) convertView.findViewById(R.id.home_list_adapter_title);
				holder.location_img = (ImageView) convertView.findViewById(R.id.location_img);
				holder.type_img = (ImageView) convertView.findViewById(R.id.type_img);
				holder.home_list_adapter_price = (TextView) convertView.findViewById(R.id.home_list_adapter_price);
				holder.location_tv = (TextView) convertView.findViewById(R.id.location_tv);
				holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
				holder.out_city_layout = (LinearLayout) convertView.findViewById(R.id.out_city_layout);
				holder.history_layout = (LinearLayout) convertView.findViewById(R.id.history_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TaskBean data = taskList.get(i);
			// Every row is first reset to the local styling with banners hidden, because a
			// recycled view keeps whatever the previous row set.
			holder.out_city_layout.setVisibility(View.GONE);
			holder.history_layout.setVisibility(View.GONE);
			holder.location_img.setImageResource(R.drawable.city_location);
			holder.type_img.setImageResource(R.drawable.task_type);
			holder.home_list_adapter_title.setTextColor(Color.parseColor("#414243"));
			holder.location_tv.setTextColor(Color.parseColor("#414243"));
			holder.type_tv.setTextColor(Color.parseColor("#414243"));
			holder.home_list_adapter_price.setTextColor(Color.parseColor("#ffb359"));

			holder.type_tv.setText(data.getType_name());
			// Only tasks whose is_located is "1" show a distance; others show a fixed label.
			if ("1".equals(data.getIs_located())) {
				holder.location_tv.setText(PubUtils.showDistance(data.getDistance()));
			} else {
				holder.location_tv.setText("指定目标");
			}
			// Each bound task bean is marked "local" as it is drawn, which changes the shared
			// object in taskList.
			data.setTask_type("local");

			// The out-of-city banner appears above row 0 and the history banner above the first
			// history row. Their click listeners are cleared so a recycled view keeps no old handler.
			if (outNum > 0 && i == 0) {
				holder.out_city_layout.setVisibility(View.VISIBLE);
				holder.out_city_layout.setOnClickListener(null);
			}
			// Example: with outNum 3 and historyNum 2, out-of-region tasks fill rows 0 to 2 and
			// the history banner sits on row 3. With outNum 0, it sits on row 0.
			if (historyNum > 0 && i == outNum) {
				holder.history_layout.setVisibility(View.VISIBLE);
				holder.history_layout.setOnClickListener(null);
			}
			// Out-of-region and history tasks are only added when inNum is 0, so this gray styling
			// then applies to every row.
			if (outNum > 0 || historyNum > 0) {
				holder.location_img.setImageResource(R.drawable.out_location);
				holder.type_img.setImageResource(R.drawable.task_out_type);
				holder.home_list_adapter_title.setTextColor(Color.parseColor("#85888a"));
				holder.location_tv.setTextColor(Color.parseColor("#85888a"));
				holder.type_tv.setTextColor(Color.parseColor("#85888a"));
				holder.home_list_adapter_price.setTextColor(Color.parseColor("#85888a"));
			}
			holder.home_list_adapter_title.setText(data.getName());

			SpannableString spann = new SpannableString("￥" + data.getSalary());
			// Only the first character, the currency sign, gets the style0 appearance; the salary
			// digits keep the row's text color.
			spann.setSpan(new TextAppearanceSpan(getApplicationContext(), R.style.style0), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.home_list_adapter_price.setText(spann, TextView.BufferType.SPANNABLE);

			return convertView;
		}

	}

	/**
	 * Caches one row's child views. getView stores it on the row with setTag and reads it back for
	 * recycled rows.
	 */
	public final class ViewHolder {
		public TextView home_list_adapter_title;
		public ImageView location_img;
		public ImageView type_img;
		public TextView home_list_adapter_price;// 任务单价
		public TextView location_tv;
		public TextView type_tv;
		public LinearLayout out_city_layout;
		public LinearLayout history_layout;

	}
}
