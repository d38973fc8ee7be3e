/*
 * Shows a paged list of outdoor tasks fetched from the server, with a task-type dropdown as a
 * filter and a second dropdown for sort order. onCreate builds the views and asks the server for
 * type names, which fill the type popup. onResume and every dropdown selection reload the first
 * page through loadTasks. loadTasks posts the session's user and location data with typeId, order
 * and start, then replaces or extends the shared tasks list that the adapter reads. The loading
 * flag lets only one task request run at a time. Tapping a row opens TaskDetailActivity for that
 * task unless outCityCount or historyCount is positive.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.bean.other.TaskBean;
import com.evdenex.bean.TaskListBean;
import com.evdenex.bean.other.TaskTypeDataBean;
import com.evdenex.bean.TaskTypesBean;
import com.evdenex.util.CommonUtils;
import com.evdenex.util.UserSession;
import com.evdenex.view.DropdownPopup;
import com.evdenex.view.DropdownPopup.OnSelectListener;
import com.evdenex.view.dialog.LoadingDialog;
import com.evdenex.view.xListView.XListView;
import com.evdenex.view.xListView.XListView.OnXListViewListener;

import java.util.ArrayList;
import java.util.List;

public class PaiguanggaoActivity extends BaseActivity implements
		OnClickListener, OnXListViewListener {
	
	XListView listView;
	
	LoadingDialog loadingDialog;
	
	/** 为true时才可发起新的加载 */
	Boolean loading = true;
	
	TaskListAdapter adapter;
	
	private RelativeLayout typeLayout, smartLayout;
	
	DropdownPopup<String> typePopup;
	
	private DropdownPopup<String> smartPopup;
	
	/** 类型筛选标题 */
	TextView typeText, smartText;
	
	/** 类型筛选图片 */
	ImageView typeImage, smartImage;
	
	ArrayList<String> typeOptions;
	
	private ArrayList<String> smartOptions;
	
	LinearLayout noLocalLayout;
	
	/** 列表中的任务 */
	List<TaskBean> tasks = new ArrayList<TaskBean>();
	
	/**
	 * When positive, the adapter shows the out-of-city banner on row 0 and greys every row, and
	 * the item click handler ignores taps.
	 */
	int outCityCount;
	
	/**
	 * When positive, the adapter shows the history banner on row 0 and greys every row, and the
	 * item click handler ignores taps.
	 */
	int historyCount;
	
	/**
	 * Row offset sent as the "start" parameter. loadTasks(true) resets it to 0, and onLoadMore
	 * sets it to nextStart.
	 */
	int start = 0;
	
	/**
	 * Number of rows held after the last successful load, used as the next page's offset; for
	 * example two pages of 10 leave it at 20.
	 */
	int nextStart;
	
	/** 当前选择的任务类型id */
	String typeId = "0";
	
	/** 排序，0最新上线，1奖金最高 */
	String order = "0";
	
	private UserSession session;
	
	/**
	 * Tells togglePopup which popup it last opened: 0 for none, 2 for the type popup, 3 for the
	 * sort popup.
	 */
	int selectedPopup = 0;
	
	private String filterValue;
	
	/**
	 * True while the type header shows its collapsed style. Each click on type_layout flips it,
	 * and a click on the sort header sets it back to true.
	 */
	boolean typeCollapsed = true;
	
	boolean smartCollapsed = true;
	
	/**
	 * Kept index-aligned with typeOptions and the type popup, so a popup position can index this
	 * list directly. Entry 0 is the "all" entry that initViews adds.
	 */
	List<TaskTypeDataBean> typeList = new ArrayList<TaskTypeDataBean>();
	
	/** 为true时列表不支持筛选 */
	Boolean restricted = false;
	
	Boolean showHeader = true;
	
	Boolean pendingRefresh = false;
	
	/**
	 * initViews must run before loadTypes, because the loadTypes callbacks write into typePopup
	 * and typeList.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paiguanggao);
		initViews();
		loadTypes();
	}
	
	@Override
	public void onResume() {
		// Also runs right after onCreate, so the first page is requested here and not in onCreate.
		super.onResume();
		//刷新任务列表
		loadTasks(true);
	}
	
	private void initViews() {
		session = new UserSession(this);
		TextView titleText = (TextView) this.findViewById(R.id.title);
		titleText.setText("拍广告");
		RelativeLayout backLayout = (RelativeLayout) this
				.findViewById(R.id.left_layout);
		backLayout.setOnClickListener(this);
		
		noLocalLayout = (LinearLayout) this.findViewById(R.id.no_local_layout);
		loadingDialog = new LoadingDialog(this);
		
		typeText = (TextView) findViewById(R.id.type_tx);
		smartText = (TextView) findViewById(R.id.smart_tx);
		typeImage = (ImageView) findViewById(R.id.type_img);
		smartImage = (ImageView) findViewById(R.id.smart_img);
		typeArrow = (ImageView) findViewById(R.id.type_arrow);
		smartArrow = (ImageView) findViewById(R.id.smart_arrow);
		
		// The order of these two options matters: the sort listener maps position 0 to order "0"
		// and any other position to "1".
		smartOptions = new ArrayList<String>();
		smartOptions.add("最新上线");
		smartOptions.add("奖金最高");
		
		typePopup = new DropdownPopup<String>(this);
		smartPopup = new DropdownPopup<String>(this);
		smartPopup.setItems(smartOptions);
		
		typePopup.setOnSelectListener(new OnSelectListener() {
			
			@Override
			public void onSelect(int position, Object value) {
				// The position indexes typeList directly. This holds because typeOptions is always
				// rebuilt from typeList in the same order.
				typeId = typeList.get(position).getType_id();
				loadTasks(true);
				// After a choice, the header goes back to its collapsed look (down icon, hidden
				// arrow, gray text) and shows the chosen name.
				typeImage.setBackgroundResource(R.drawable.pop_down);
				typeArrow.setVisibility(View.GONE);
				typeText.setTextColor(getResources()
						.getColor(R.color.gray));
				typeText.setText(typeList.get(
						position).getName());
			}
			
		});
		
		smartPopup.setOnSelectListener(new OnSelectListener() {
			
			@Override
			public void onSelect(int position, Object value) {
				// For example, choosing the second option (position 1) sends order "1" on the
				// reload.
				order = position == 0 ? "0" : "1";
				loadTasks(true);
				
				smartImage.setBackgroundResource(R.drawable.pop_down);
				smartArrow.setVisibility(View.GONE);
				smartText.setTextColor(getResources()
						.getColor(R.color.gray));
				smartText.setText(smartOptions.get(position));
			}
		});
		
		typeLayout = (RelativeLayout) findViewById(R.id.type_layout);
		smartLayout = (RelativeLayout) findViewById(R.id.smart_layout);
		typeLayout.setOnClickListener(this);
		smartLayout.setOnClickListener(this);
		
		// Added before any server types arrive, so it is always index 0, and its id "0" matches
		// the default typeId.
		TaskTypeDataBean allBean = new TaskTypeDataBean();
		allBean.setName("全部分类");
		allBean.setType_id("0");
		typeList.add(allBean);
		
		listView = (XListView) findViewById(R.id.task_list);
		// Pull-up paging is on and pull-down refresh is off, so refreshes come from onResume and
		// the filter selections.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new TaskListAdapter();
		adapter.setTasks(tasks);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(false);
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//当没有外部任务或历史任务时才跳转
				if (outCityCount > 0 || historyCount > 0) {
					return;
					
				} else {
					// List positions are one ahead of task indexes, so position 1 opens
					// tasks.get(0).
					TaskBean task = tasks.get(position - 1);
					if (task != null) {
						Intent intent = new Intent(PaiguanggaoActivity.this,
								TaskDetailActivity.class);
						intent.putExtra("task", task);
						intent.putExtra("id", task.getTask_id());
						startActivity(intent);
					}
				}
			}
		});
	}
	
	/**
	 * Every success appends the server types to typeList without clearing it, so calling this
	 * again would repeat the entries. On failure the popup still gets the names already in
	 * typeList, at least the "all" entry.
	 */
	private void loadTypes() {
		HttpUtils http = new HttpUtils();
		String url = "https://api.sample-host.example/task/outdoors/monitor/types/";
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// typeOptions is rebuilt from typeList so that popup positions keep matching
				// typeList indexes.
				typeOptions = new ArrayList<String>();
				for (TaskTypeDataBean bean : typeList) {
					typeOptions.add(bean.getName());
				}
				typePopup.setItems(typeOptions);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				TaskTypesBean typesBean = JSON.parseObject(arg0.result, TaskTypesBean.class);
				List<TaskTypeDataBean> types = typesBean.getData();
				typeList.addAll(types);
				typeOptions = new ArrayList<String>();
				for (TaskTypeDataBean bean : typeList) {
					typeOptions.add(bean.getName());
				}
				typePopup.setItems(typeOptions);
			}
		});
	}
	
	/**
	 * Assigned in initViews. The header click shows it when its popup opens, and it is hidden
	 * after a selection or when the other header is clicked.
	 */
	ImageView typeArrow, smartArrow;
	
	/**
	 * Example: the first tap on the type header finds 0 != 2, shows the popup and stores 2. A
	 * second tap finds 2 == 2, dismisses the popup and stores 0.
	 */
	private void togglePopup(int selected, DropdownPopup<String> popup,
			RelativeLayout layout) {
		if (selectedPopup == selected) {
			popup.getPopupWindow().dismiss();
			selectedPopup = 0;
		} else {
			selectedPopup = selected;
			popup.showBelow(layout);
		}
	}
	
	// 点击事件处理
	@Override
	public void onClick(View v) {
		// Both header branches work the same way: stop if filtering is restricted, flip their own
		// header's style, force the other header's collapsed look, then toggle their own popup.
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.type_layout:
			if (restricted) {
				CommonUtils.showToast(this, "该列表不支持筛选");
				return;
			}
			// Collapsed changes to the expanded look: up icon, blue text and a visible arrow.
			if (typeCollapsed) {
				typeImage.setBackgroundResource(R.drawable.pop_up);
				typeText.setTextColor(getResources()
						.getColor(R.color.blue));
				typeArrow.setVisibility(View.VISIBLE);
				typeCollapsed = false;
			} else {
				typeCollapsed = true;
			}
			// The sort header is reset so that only one header ever looks expanded.
			smartCollapsed = true;
			smartArrow.setVisibility(View.GONE);
			smartImage.setBackgroundResource(R.drawable.pop_down);
			smartText.setTextColor(getResources()
					.getColor(R.color.gray));
			togglePopup(2, typePopup, typeLayout);
			break;
		case R.id.smart_layout:
			if (restricted) {
				CommonUtils.showToast(this, "该列表不支持筛选");
				return;
			}
			if (smartCollapsed) {
				smartImage.setBackgroundResource(R.drawable.pop_up);
				smartText.setTextColor(getResources()
						.getColor(R.color.blue));
				smartArrow.setVisibility(View.VISIBLE);
				smartCollapsed = false;
			} else {
				smartCollapsed = true;
			}
			typeCollapsed = true;
			typeArrow.setVisibility(View.GONE);
			typeImage.setBackgroundResource(R.drawable.pop_down);
			typeText.setTextColor(getResources()
					.getColor(R.color.gray));
			togglePopup(3, smartPopup, smartLayout);
			break;
		}
	}
	
	/**
	 * loading is true when idle. It is set to false before the request is sent and back to true in
	 * both callbacks, so a call made while a request runs returns without doing anything. This
	 * applies to refreshes, load-more and filter changes alike.
	 */
	final void loadTasks(final boolean refresh) {
		if (loading) {
			loadingDialog.showLoading();
			loading = false;
		} else {
			return;
		}
		// The offset is reset before it is sent. The tasks list itself is cleared only on success,
		// so after a failed refresh the old rows stay on screen.
		if (refresh) {
			start = 0;
		}
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", session.getUserId());
		params.addBodyParameter("lat", session.getLat());
		params.addBodyParameter("lng", session.getLng());
		params.addBodyParameter("region_code", session.getRegionCode());
		params.addBodyParameter("type", typeId);
		params.addBodyParameter("order", order);
		params.addBodyParameter("start", String.valueOf(start));
		params.addBodyParameter("rows", "0");
		
		http.send(HttpRequest.HttpMethod.POST, "https://api.sample-host.example/task/outdoors/monitor/", params,
				new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadingDialog.dismiss();
						CommonUtils.showToast(PaiguanggaoActivity.this, "加载失败，请点击重试");
						loading = true;
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						loadingDialog.dismiss();
						loading = true;
						TaskListBean taskListBean = JSON.parseObject(arg0.result,
								TaskListBean.class);
						List<TaskBean> moreTasks = taskListBean.getData();
						
						// A refresh replaces the rows and a load-more appends them. Example: a
						// refresh returning 10 gives size 10 and nextStart 10, and a following
						// page of 10 gives 20.
						if (refresh) {
							tasks.clear();
						}
						tasks.addAll(moreTasks);
						nextStart = tasks.size();
						
						// The adapter already holds this same list object, so this only re-points
						// it before the redraw.
						adapter.setTasks(tasks);
						adapter.notifyDataSetChanged();
						
						stopLoading();
					}
				});
	}
	
	@Override
	public void onRefresh() {
		// stopLoading runs right after the request is sent, so the list indicator closes at once
		// while the loading dialog shows progress; onSuccess calls it again.
		loadTasks(true);
		stopLoading();
	}
	
	@Override
	public void onLoadMore() {
		// The next page starts after the rows already held.
		start = nextStart;
		loadTasks(false);
		stopLoading();
	}
	
	/** 停止加载 */
	private void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	
	/**
	 * Reads the activity's tasks list by reference, so changes to that list show up after
	 * notifyDataSetChanged.
	 */
	public class TaskListAdapter extends BaseAdapter {
		
		private List<TaskBean> tasks;
		
		public List<TaskBean> getTasks() {
			return tasks;
		}
		
		public void setTasks(List<TaskBean> tasks) {
			this.tasks = tasks;
		}
		
		@Override
		public int getCount() {
			return tasks.size();
		}
		
		@Override
		public Object getItem(int index) {
			return tasks.get(index);
		}
		
		@Override
		public long getItemId(int index) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final TaskViewHolder holder;
			// 如果缓存convertView为空，则需要创建View
			if (convertView == null) {
				holder = new TaskViewHolder();
				convertView = LayoutInflater.from(PaiguanggaoActivity.this)
						.inflate(R.layout.home_list_item, null);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.home_list_adapter_title);
				holder.locationImage = (ImageView) convertView
						.findViewById(R.id.location_img);
				holder.typeImage = (ImageView) convertView.findViewById(R.id.type_img);
				holder.priceText = (TextView) convertView
						.findViewById(R.id.home_list_adapter_price);
				holder.locationText = (TextView) convertView.findViewById(R.id.location_tv);
				holder.typeText = (TextView) convertView.findViewById(R.id.type_tv);
				holder.outCityLayout = (LinearLayout) convertView
						.findViewById(R.id.out_city_layout);
				holder.historyLayout = (LinearLayout) convertView
						.findViewById(R.id.history_layout);
				
				// 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
				convertView.setTag(holder);
			} else {
				holder = (TaskViewHolder) convertView.getTag();
			}
			
			TaskBean task = tasks.get(position);
			
			// Every style is reset to the local look before the conditional branches, so a
			// recycled row never keeps a banner or gray text from another position.
			holder.outCityLayout.setVisibility(View.GONE);
			holder.historyLayout.setVisibility(View.GONE);
			
			holder.locationImage.setImageResource(R.drawable.city_location);
			holder.typeImage.setImageResource(R.drawable.task_type);
			
			holder.titleText.setTextColor(Color.parseColor("#414243"));
			holder.locationText.setTextColor(Color.parseColor("#414243"));
			holder.typeText.setTextColor(Color.parseColor("#414243"));
			holder.priceText.setTextColor(Color.parseColor("#ef4156"));
			
			holder.typeText.setText(task.getType_name());
			// Only tasks whose is_located is "1" show a formatted distance; all others show a
			// fixed label.
			if ("1".equals(task.getIs_located())) {
				holder.locationText.setText(CommonUtils.formatDistance(task.getDistance()));
			} else {
				holder.locationText.setText("指定目标");
			}
			
			task.setTask_type("local");
			
			// The banners appear only on the first row. Their click listeners are cleared so a tap
			// there does nothing.
			if (outCityCount > 0 && position == 0) {
				holder.outCityLayout.setVisibility(View.VISIBLE);
				holder.outCityLayout.setOnClickListener(null);
			}
			
			if (historyCount > 0 && position == 0) {
				holder.historyLayout.setVisibility(View.VISIBLE);
				holder.historyLayout.setOnClickListener(null);
			}
			
			// Greys every row whenever either count is positive, which matches the item click
			// handler ignoring taps in that case.
			if (outCityCount > 0 || historyCount > 0) {
				holder.locationImage.setImageResource(R.drawable.out_location);
				holder.typeImage.setImageResource(R.drawable.task_out_type);
				holder.titleText.setTextColor(Color.parseColor("#85888a"));
				holder.locationText.setTextColor(Color.parseColor("#85888a"));
				holder.typeText.setTextColor(Color.parseColor("#85888a"));
				holder.priceText.setTextColor(Color.parseColor("#85888a"));
			}
			
			holder.titleText.setText(task.getName());
			holder.priceText.setText("￥" + task.getSalary());
			
			return convertView;
		}
	}
	
	/**
	 * Holds one row's looked-up views. It is stored as the row view's tag so a recycled view skips
	 * the findViewById calls.
	 */
	public final class TaskViewHolder {
		
		public TextView titleText;
		
		public ImageView locationImage;
		
		public ImageView typeImage;
		
		public TextView priceText;
		
		public TextView locationText;
		
		public TextView typeText;
		
		public LinearLayout outCityLayout;
		
		public LinearLayout historyLayout;
	}
}
