/*
 * Shows three tabbed lists of tasks fetched by POST from the server: monitor tasks, media tasks
 * and share tasks, each in its own XListView with its own adapter and backing list. A tab click
 * restyles the three tab labels, shows that tab's list, hides the other two and reloads it from
 * offset zero. Load-more on the visible list fetches the next page through the same loader. The
 * loaders and the static callback classes share the requesting gate and pageOffset: a loader
 * closes the gate when it sends, and the matching callback reopens it, then clears or appends to
 * the tab's list and notifies its adapter. Item clicks map list positions past the header rows to
 * those same lists to open a detail screen.
 */
package com.evdenex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.bean.other.TaskBean;
import com.evdenex.bean.other.TaskShareBean;
import com.evdenex.bean.other.ZhaoTaskBean;
import com.evdenex.util.CommonUtils;
import com.evdenex.util.ImageLoader;
import com.evdenex.util.UserSession;
import com.evdenex.view.dialog.LoadingDialog;
import com.evdenex.view.xListView.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专属区
 */
public class ZsListActivity extends BaseActivity implements View.OnClickListener, XListView.OnXListViewListener {

	private TextView zggTv;
	XListView zggList;
	private TextView fxzTv;
	private TextView pggTv;
	XListView taskList;
	XListView shareList;
    ShareAdapter shareAdapter;
	LoadingDialog loadingDialog;
	TaskAdapter taskAdapter;
	ZhaoTaskAdapter zhaoAdapter;
	/**
	 * These lists are handed to the adapters by reference. The callbacks clear and append to these
	 * same objects, so notifyDataSetChanged is enough to redraw.
	 */
	List<TaskBean> taskData = new ArrayList<TaskBean>();
	List<ZhaoTaskBean> zhaoData = new ArrayList<ZhaoTaskBean>();
	List<TaskShareBean> shareData = new ArrayList<TaskShareBean>();
	/**
	 * Gate for network requests: true means no request is outstanding. Each loader sends only
	 * while it is true and sets it to false, and every success and failure callback sets it back
	 * to true. Tab clicks force it to true before loading, so a new tab loads even while another
	 * tab's request is still out.
	 */
	Boolean requesting = true;
	/**
	 * Shared by all three tabs and sent as "start". A refresh resets it to 0 and each load-more
	 * adds 1, so after two load-mores start is 2. A failed load-more takes its 1 back. Switching
	 * tabs always refreshes, so one tab's offset never carries into another.
	 */
	int pageOffset = 0;

	/**
	 * Says which list is showing: "1" is monitor, "2" is media and "3" is share. onRefresh,
	 * onLoadMore and onLoadComplete pick the list and the loader by this value. It starts at "1"
	 * to match the first load in initViews.
	 */
	private String currentTab = "1";
	private LinearLayout shareTipLayout;
	private View shareTipView;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private UserSession userSession;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zs_list);
		initViews();
	}

	private void initViews() {
		userSession = new UserSession(this);
		((TextView) findViewById(R.id.title)).setText("专属区");
		imageLoader = new ImageLoader(this);
		loadingDialog = new LoadingDialog(this);
		((RelativeLayout) findViewById(R.id.left_layout)).setOnClickListener(this);
		pggTv = (TextView) findViewById(R.id.zs_pgg_tv);
		pggTv.setOnClickListener(this);
		zggTv = (TextView) findViewById(R.id.zs_zgg_tv);
		fxzTv = (TextView) findViewById(R.id.zs_fxz_tv);
		zggTv.setOnClickListener(this);
		fxzTv.setOnClickListener(this);
		if (inflater == null) {
			inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// The tip is inflated without a parent and added below as a header of shareList only. Its
		// inner layout is made visible only when the session asks for it.
		shareTipView = inflater.inflate(R.layout.zs_list_tip, null);
		shareTipLayout = (LinearLayout) shareTipView.findViewById(R.id.share_tip_layout);
		if(userSession.isShowShareTip()){
			shareTipLayout.setVisibility(View.VISIBLE);
		}
		((ImageView) shareTipView.findViewById(R.id.share_close_img)).setOnClickListener(this);

		// All three lists are set up the same way: load-more on, pull-refresh off, this activity
		// as the listener, and an item click listener that maps positions back to the backing
		// list.
		taskList = (XListView) findViewById(R.id.task_list);
		taskList.setPullLoadEnable(true);
		taskList.setXListViewListener(this);
		taskAdapter = new TaskAdapter();
		taskAdapter.setList(taskData);
		taskList.setAdapter(taskAdapter);
		taskList.setPullRefreshEnable(false);
		taskList.setOnItemClickListener(new TaskItemClickListener(this));

		zggList = (XListView) findViewById(R.id.zgg_list);
		zggList.setPullLoadEnable(true);
		zggList.setXListViewListener(this);
		zhaoAdapter = new ZhaoTaskAdapter();
		zhaoAdapter.setList(zhaoData);
		zggList.setAdapter(zhaoAdapter);
		zggList.setPullRefreshEnable(false);
		zggList.setOnItemClickListener(new ZhaoTaskItemClickListener(this));

		shareList = (XListView) findViewById(R.id.share_list);
		shareList.setPullLoadEnable(true);
		// The header is added before setAdapter, which older ListView versions require. As an
		// extra header it shifts every share row's click position by one more.
		shareList.addHeaderView(shareTipView);
		shareList.setXListViewListener(this);
		shareAdapter = new ShareAdapter();
		shareAdapter.setList(shareData);
		shareList.setAdapter(shareAdapter);
		shareList.setPullRefreshEnable(false);
		shareList.setOnItemClickListener(new ShareItemClickListener2(this));

		// This is the first load, for the default monitor tab. The gate starts open, so this
		// request is always sent.
		loadMonitor(true);

	}

	/**
	 * 获取监控类任务列表
	 */
	private void loadMonitor(boolean refresh) {
		// Returns silently while another request is outstanding. A load-more that lands here has
		// not moved pageOffset, because onLoadMore checks the same gate first.
		if (requesting) {
			requesting = false;
			if(refresh){
				pageOffset = 0;
			}
			// A new HttpUtils is made for each request. The callback gets the refresh flag, which
			// tells it whether to replace or append taskData.
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", userSession.getUserId());
			params.addBodyParameter("moble", userSession.getMobile());
			params.addBodyParameter("token", userSession.getToken());
			params.addBodyParameter("region_code", userSession.getRegionCode());
			params.addBodyParameter("lat", userSession.getLat())    ;
			params.addBodyParameter("lng", userSession.getLng());
			params.addBodyParameter("start", String.valueOf(pageOffset));
			params.addBodyParameter("rows", "0");
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/task/exclusive/monitor/", params, new MonitorCallback(
					ZsListActivity.this, refresh));
		}
	}

	/**
	 * 获取招工任务列表
	 */
	private void loadMedia(boolean refresh) {
		if (requesting) {
			// Only this tab shows the loading dialog. MediaCallback dismisses it on both success
			// and failure.
			loadingDialog.show();
			requesting = false;
			if(refresh){
				pageOffset = 0;
			}
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("moble", userSession.getMobile());
			params.addBodyParameter("region_code", userSession.getRegionCode());
			params.addBodyParameter("token", userSession.getToken());
			params.addBodyParameter("start", String.valueOf(pageOffset));
			params.addBodyParameter("user_id", userSession.getUserId());
			params.addBodyParameter("rows", "0");
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/task/exclusive/media/", params, new MediaCallback(ZsListActivity.this, refresh));
		}
	}

	/**
	 * 获取分享赚list
	 */
	private void loadShare(boolean refresh) {
		if (requesting) {
			requesting = false;
			if (refresh) {
				pageOffset = 0;
			}
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("moble", userSession.getMobile());
			params.addBodyParameter("token", userSession.getToken());
			params.addBodyParameter("user_id", userSession.getUserId());
			params.addBodyParameter("region_code", userSession.getRegionCode());
			// Unlike the other two loaders, start and rows go into the URL query string while the
			// identity fields stay in the POST body.
			params.addQueryStringParameter("start", String.valueOf(pageOffset));
			params.addQueryStringParameter("rows", "");
			// No refresh flag is passed here. ShareCallback decides whether to replace or append
			// from pageOffset instead.
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/task/exclusive/share/", params, new ShareCallback(ZsListActivity.this));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			this.finish();
			break;
		case R.id.share_close_img:
			// Hides only the inner layout. shareTipView stays a header, so getHeaderViewsCount and
			// the click offset in ShareItemClickListener2 do not change.
			shareTipLayout.setVisibility(View.GONE);
			userSession.setShareTipClosed();
			break;
		case R.id.zs_pgg_tv:
			currentTab = "1";
			pggTv.setBackgroundResource(R.drawable.top_map_normal);
			zggTv.setBackgroundResource(R.drawable.top_center_normal);
			fxzTv.setBackgroundResource(R.drawable.top_list_pressed);
			pggTv.setTextColor(getResources().getColor(R.color.white));
			zggTv.setTextColor(getResources().getColor(R.color.blue));
			fxzTv.setTextColor(getResources().getColor(R.color.blue));
			// Reopens the gate even if a request is still out, so the new tab always loads. Each
			// callback writes only to its own list, so a late response from the old tab fills that
			// tab's list, not this one.
			requesting = true;
			loadMonitor(true);
			taskList.setVisibility(View.VISIBLE);
			zggList.setVisibility(View.GONE);
			shareList.setVisibility(View.GONE);
			break;
		case R.id.zs_zgg_tv:
			currentTab = "2";
			pggTv.setBackgroundResource(R.drawable.top_map_pressed);
			zggTv.setBackgroundResource(R.drawable.top_center_pressed);
			fxzTv.setBackgroundResource(R.drawable.top_list_pressed);
			pggTv.setTextColor(getResources().getColor(R.color.blue));
			zggTv.setTextColor(getResources().getColor(R.color.white));
			fxzTv.setTextColor(getResources().getColor(R.color.blue));
			requesting = true;
			loadMedia(true);
			taskList.setVisibility(View.GONE);
			zggList.setVisibility(View.VISIBLE);
			shareList.setVisibility(View.GONE);
			break;
		case R.id.zs_fxz_tv:
			currentTab = "3";
			pggTv.setBackgroundResource(R.drawable.top_map_pressed);
			zggTv.setBackgroundResource(R.drawable.top_center_normal);
			fxzTv.setBackgroundResource(R.drawable.top_list_normal);
			pggTv.setTextColor(getResources().getColor(R.color.blue));
			zggTv.setTextColor(getResources().getColor(R.color.blue));
			fxzTv.setTextColor(getResources().getColor(R.color.white));
			requesting = true;
			loadShare(true);
			taskList.setVisibility(View.GONE);
			zggList.setVisibility(View.GONE);
			shareList.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts from offset 0 through the current tab's loader. If a request
		// is still out, the loader does nothing, but the indicators are still stopped below.
		if("1".equals(currentTab)){
			loadMonitor(true);
		}else if("2".equals(currentTab)){
			loadMedia(true);
		} else if ("3".equals(currentTab)) {
			loadShare(true);
		}
		// Stops the list's indicators right after the request is sent, not when the response
		// arrives, so they never wait on the network.
		onLoadComplete();
	}

	/**
	 * Stops both the refresh and the load-more indicators on the current tab's list, and sets its
	 * refresh-time label to a fixed text.
	 */
	private void onLoadComplete() {
		if("1".equals(currentTab)){
			taskList.stopRefresh();
			taskList.stopLoadMore();
			taskList.setRefreshTime("刚刚");
		}else if("2".equals(currentTab)){
			zggList.stopRefresh();
			zggList.stopLoadMore();
			zggList.setRefreshTime("刚刚");
		} else if ("3".equals(currentTab)) {
			shareList.stopRefresh();
			shareList.stopLoadMore();
			shareList.setRefreshTime("刚刚");
		}
	}

	@Override
	public void onLoadMore() {
		// Incremented only while the gate is open, so the offset moves only when a request is sent.
		if (requesting) {
			pageOffset += 1;
		}
		// The loaders get refresh false here, so the callbacks append rather than replace. For
		// example, from offset 0 a load-more sends start 1.
		if("1".equals(currentTab)){
			loadMonitor(false);
		}else if("2".equals(currentTab)){
			loadMedia(false);
		}else if("3".equals(currentTab)){
			loadShare(false);
		}
		onLoadComplete();
	}
	
	/**
	 * Binds TaskBean rows to home_list_item. The list it reads is the activity's taskData, set
	 * once in initViews, so getCount follows whatever the callbacks append.
	 */
	public class TaskAdapter extends BaseAdapter {

		private List<TaskBean> list;

		public List<TaskBean> getList() {
			return list;
		}

		public void setList(List<TaskBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the click listeners work from position, not from id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TaskViewHolder holder = null;
			// The child views are looked up only for a newly inflated row. A recycled row reuses
			// the holder stored in its tag.
			if (convertView == null) {
				holder = new TaskViewHolder();
				convertView = LayoutInflater.from(ZsListActivity.this).inflate(
						R.layout.home_list_item, null);
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.home_list_adapter_title);
				holder.locationImg = (ImageView) convertView
						.findViewById(R.id.location_img);
				holder.typeImg = (ImageView) convertView
						.findViewById(R.id.type_img);
				holder.priceTv = (TextView) convertView
						.findViewById(R.id.home_list_adapter_price);
				holder.locationTv = (TextView) convertView
						.findViewById(R.id.location_tv);
				holder.typeTv = (TextView) convertView.findViewById(R.id.type_tv);
				holder.outCityLayout = (LinearLayout) convertView.findViewById(R.id.out_city_layout);
				holder.historyLayout = (LinearLayout) convertView.findViewById(R.id.history_layout);
				convertView.setTag(holder);
			} else {
				holder = (TaskViewHolder) convertView.getTag();
			}

			TaskBean item = list.get(position);

			// A recycled row may still carry state from another item, so visibility, icons and
			// colours are reset on every bind.
			holder.outCityLayout.setVisibility(View.GONE);
			holder.historyLayout.setVisibility(View.GONE);
			
			holder.locationImg.setImageResource(R.drawable.city_location);

			holder.typeImg.setImageResource(R.drawable.task_type);
			holder.titleTv.setTextColor(Color.parseColor("#414243"));
			holder.locationTv.setTextColor(Color.parseColor("#414243"));
			holder.typeTv.setTextColor(Color.parseColor("#414243"));
			holder.priceTv.setTextColor(Color.parseColor("#ef4156"));
			holder.typeTv.setText(item.getType_name());
			// A distance other than "0" or empty shows the formatted distance, which carries its
			// own unit (m or km). "0", empty and null show "指定目标".
			if(!TextUtils.isEmpty(item.getDistance()) && !"0".equals(item.getDistance())){
				holder.locationTv.setText(CommonUtils.formatDistance(item.getDistance()));
			}else{
				holder.locationTv.setText("指定目标");
			}
			// Binding writes task_type "local" into the bean inside taskData, so the change stays
			// after the row is drawn.
			item.setTask_type("local");
			holder.titleTv.setText(item.getName());
			// The salary gets the yuan sign in front. For example, salary "12" shows as "￥12".
			holder.priceTv.setText("￥" + item.getSalary());
			return convertView;
		}

	}

	/**
	 * Caches the child views of one home_list_item row, so getView skips findViewById on recycled
	 * rows.
	 */
	public final class TaskViewHolder {

		public TextView titleTv;
		public ImageView locationImg;
		public ImageView typeImg;
		public TextView priceTv;
		public TextView locationTv;
		public TextView typeTv;
		public LinearLayout outCityLayout;
		public LinearLayout historyLayout;

	}

	/**
	 * Follows the same binding pattern as TaskAdapter, but over zhaoData and zhao_list_item. It
	 * shows the total and remaining counts where TaskAdapter shows a distance.
	 */
	public class ZhaoTaskAdapter extends BaseAdapter {

		private List<ZhaoTaskBean> list;

		public List<ZhaoTaskBean> getList() {
			return list;
		}

		public void setList(List<ZhaoTaskBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ZhaoTaskViewHolder holder = null;
			if (convertView == null) {
				holder = new ZhaoTaskViewHolder();
				convertView = LayoutInflater.from(ZsListActivity.this).inflate(
						R.layout.zhao_list_item, null);
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.home_list_adapter_title);
				holder.numImg = (ImageView) convertView
						.findViewById(R.id.num_img);
				holder.typeImg = (ImageView) convertView
						.findViewById(R.id.type_img);
				holder.priceTv = (TextView) convertView
						.findViewById(R.id.home_list_adapter_price);
				holder.totalNumTv = (TextView) convertView
						.findViewById(R.id.total_num_tv);
				holder.restNumTv = (TextView) convertView
						.findViewById(R.id.rest_num_tv);
				holder.typeTv = (TextView) convertView.findViewById(R.id.type_tv);
				holder.outCityLayout = (LinearLayout) convertView
						.findViewById(R.id.out_city_layout);
				holder.historyLayout = (LinearLayout) convertView
						.findViewById(R.id.history_layout);
				convertView.setTag(holder);
			} else {
				holder = (ZhaoTaskViewHolder) convertView.getTag();
			}

			ZhaoTaskBean item = list.get(position);

			holder.outCityLayout.setVisibility(View.GONE);
			holder.historyLayout.setVisibility(View.GONE);
			
			holder.numImg.setImageResource(R.drawable.person_num_pressed);

			holder.typeImg.setImageResource(R.drawable.task_type);
			holder.titleTv.setTextColor(Color.parseColor("#414243"));
			holder.totalNumTv.setTextColor(Color.parseColor("#414243"));
			holder.restNumTv.setTextColor(Color.parseColor("#414243"));
			holder.typeTv.setTextColor(Color.parseColor("#414243"));
			holder.priceTv.setTextColor(Color.parseColor("#ef4156"));
			holder.typeTv.setText(item.getType_name());
			// As in TaskAdapter, binding sets task_type on the bean held in zhaoData.
			item.setTask_type("local");
			holder.totalNumTv.setText(item.getTotal_executable_times());
			holder.restNumTv.setText(item.getRest_executable_times());
			holder.titleTv.setText(item.getName());
			holder.priceTv.setText("￥" + item.getSalary());
			return convertView;
		}

	}

	public final class ZhaoTaskViewHolder {

		public TextView titleTv;
		public ImageView numImg;
		public ImageView typeImg;
		public TextView priceTv;
		public TextView totalNumTv;
		public TextView restNumTv;
		public TextView typeTv;
		public LinearLayout outCityLayout;
		public LinearLayout historyLayout;

	}

	/**
	 * Binds share tasks. Its rows sit below the header rows in shareList, but the positions passed
	 * to getView count data rows only, because ListView wraps this adapter with its headers.
	 */
	public class ShareAdapter extends BaseAdapter {

		private List<TaskShareBean> list;

		public List<TaskShareBean> getList() {
			return list;
		}

		public void setList(List<TaskShareBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShareViewHolder holder = null;
			if (convertView == null) {
				holder = new ShareViewHolder();
				convertView = LayoutInflater.from(ZsListActivity.this).inflate(R.layout.share_list_item, null);
				holder.taskName = (TextView) convertView.findViewById(R.id.task_name);
				holder.restClickTv = (TextView) convertView.findViewById(R.id.rest_click_tv);
				holder.moneyTv = (TextView) convertView.findViewById(R.id.money_tv);
				holder.iconImg = (ImageView) convertView.findViewById(R.id.url_img);
				holder.shareImg = (ImageView) convertView.findViewById(R.id.share_img);
				convertView.setTag(holder);
			} else {
				holder = (ShareViewHolder) convertView.getTag();
			}

			TaskShareBean item = list.get(position);
			String showStatus = item.getShow_status();
			holder.taskName.setText(item.getName());
			holder.moneyTv.setText("￥"+item.getEvery_click_salary());
			// Shows the remaining clicks over the total. For example, rest 3 and total 10 give
			// "3/10次".
			holder.restClickTv.setText(item.getRest_clickable_nums()+"/"+item.getTotal_clickable_nums()+"次");
			imageLoader.display(holder.iconImg, item.getIcon());
			// The status picks the badge. "0", "2" and "1" each have their own drawable, and any
			// other value, null included, falls through to dated_img. The badge is set on every
			// bind, so a recycled row drops its old one.
			if ("0".equals(showStatus)) {
				holder.shareImg.setBackgroundResource(R.drawable.no_share_img);
			} else if ("2".equals(showStatus)) {
				holder.shareImg.setBackgroundResource(R.drawable.shared_img);
			}else if ("1".equals(showStatus)) {
				holder.shareImg.setBackgroundResource(R.drawable.all_done_img);
			} else {
				holder.shareImg.setBackgroundResource(R.drawable.dated_img);
			}
			return convertView;
		}

	}

	public final class ShareViewHolder {
		public TextView taskName;
		public TextView restClickTv;
		public TextView moneyTv;
		public ImageView iconImg;
		public ImageView shareImg;
	}

	static class TaskItemClickListener implements AdapterView.OnItemClickListener {
		final ZsListActivity a;

		TaskItemClickListener(ZsListActivity a) {
			this.a = a;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(a, TaskDetailActivity.class);
			// Subtracts the one header row ahead of the data, so position 1 opens taskData index
			// 0.
			intent.putExtra("id", a.taskData.get(position - 1).getTask_id());
			a.startActivity(intent);
		}
	}

	static class ZhaoTaskItemClickListener implements AdapterView.OnItemClickListener {
		final ZsListActivity a;

		ZhaoTaskItemClickListener(ZsListActivity a) {
			this.a = a;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(a, ZhaoTaskDetailActivity.class);
			// Uses the same one-row header offset as the monitor list, mapping into zhaoData.
			intent.putExtra("id", a.zhaoData.get(position - 1).getTask_id());
			a.startActivity(intent);
		}
	}

	/** 分享列表除下拉头部外还有提示头部 */
	static class ShareItemClickListener2 implements AdapterView.OnItemClickListener {
		final ZsListActivity a;

		ShareItemClickListener2(ZsListActivity a) {
			this.a = a;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// With the pull header and the tip header the count is 2. So position 2 opens
			// shareData index 0, and positions 0 and 1 return early.
			int index = position - a.shareList.getHeaderViewsCount();
			if (index < 0) {
				return;
			}
			Intent intent = new Intent(a, TaskShareDetailActivity.class);
			// Passes the whole bean rather than an id, so TaskShareBean must be a type that an
			// Intent extra can carry.
			intent.putExtra("share", a.shareData.get(index));
			a.startActivity(intent);
		}
	}

	/**
	 * Fills taskData from the "data" array of the JSON response. The refresh flag chosen at send
	 * time decides between replacing and appending.
	 */
	static class MonitorCallback extends RequestCallBack<String> {
		final ZsListActivity a;
		final boolean refresh;

		MonitorCallback(ZsListActivity a, boolean refresh) {
			this.a = a;
			this.refresh = refresh;
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			// Reopens the gate before parsing, so a body that fails to parse still leaves later
			// requests free to go.
			a.requesting = true;
			JSONArray data = JSON.parseObject(info.result).getJSONArray("data");
			// A response without a data array changes nothing, even on a refresh, so the rows
			// already shown stay.
			if (data == null) {
				return;
			}
			if (refresh) {
				a.taskData.clear();
			}
			a.taskData.addAll(data.toJavaList(TaskBean.class));
			a.taskAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			a.requesting = true;
			// Only a failed load-more gives back its page step. For example, offset 2 drops to 1,
			// so the next load-more asks for 2 again. The > 0 check keeps the offset from going
			// negative.
			if (!refresh && a.pageOffset > 0) a.pageOffset--;
			CommonUtils.showToast(a, "加载失败，请稍后再试");
		}
	}

	/**
	 * Follows the same flow as MonitorCallback, but for zhaoData, and it also dismisses the
	 * loading dialog that loadMedia showed.
	 */
	static class MediaCallback extends RequestCallBack<String> {
		final ZsListActivity a;
		final boolean refresh;

		MediaCallback(ZsListActivity a, boolean refresh) {
			this.a = a;
			this.refresh = refresh;
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			// The dialog is dismissed before parsing, so it closes even when the body cannot be
			// parsed.
			a.loadingDialog.dismiss();
			a.requesting = true;
			JSONArray data = JSON.parseObject(info.result).getJSONArray("data");
			if (data == null) {
				return;
			}
			if (refresh) {
				a.zhaoData.clear();
			}
			a.zhaoData.addAll(data.toJavaList(ZhaoTaskBean.class));
			a.zhaoAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			a.loadingDialog.dismiss();
			a.requesting = true;
			if (!refresh && a.pageOffset > 0) a.pageOffset--;
			CommonUtils.showToast(a, "加载失败，请稍后再试");
		}
	}

	/**
	 * Has no refresh flag, so it treats offset 0 as a refresh and any other offset as a load-more.
	 */
	static class ShareCallback extends RequestCallBack<String> {
		final ZsListActivity a;

		ShareCallback(ZsListActivity a) {
			this.a = a;
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			a.requesting = true;
			JSONArray data = JSON.parseObject(info.result).getJSONArray("data");
			if (data == null) {
				return;
			}
			List<TaskShareBean> list = data.toJavaList(TaskShareBean.class);
			// At offset 0 the new page replaces shareData. At a later offset an empty page shows a
			// no-more toast and adds nothing; for example, start 3 returning [] leaves the list as
			// it was.
			if (a.pageOffset == 0) {
				a.shareData.clear();
			} else if (list.isEmpty()) {
				CommonUtils.showToast(a, "没有更多了");
			}
			a.shareData.addAll(list);
			a.shareAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			a.requesting = true;
			// Unlike the other two callbacks, this one does not check for a refresh before taking
			// the step back. Only the > 0 check keeps the offset from going negative.
			if (a.pageOffset > 0) a.pageOffset--;
			CommonUtils.showToast(a, "加载失败，请稍后再试");
		}
	}
}
