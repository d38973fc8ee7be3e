/*
 * Shows the user's coupons (red packages) for one task, loads them from the server a page at a
 * time, and applies the one the user taps to that task. The flow runs from onCreate to initView,
 * which reads the intent extras and wires the list, and then to queryList. queryList is called
 * again on pull-to-refresh and load-more, and its callback fills redpackageList, which the adapter
 * shares by reference. A tap checks the task's salary against the coupon's minimum, and
 * useRedPackage then builds a request for the task type and hands it to use(). use() closes the
 * screen once the server reports success.
 */
package com.evdenex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.bean.other.MyRedPackageBean;
import com.evdenex.bean.other.RedPackageBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.bean.other.SelectRedPackageResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.XxHttpClient.HttpCallBack;
import com.evdenex.net.bean.ParamsCouponList;
import com.evdenex.net.bean.ParamsUseRedPackageForCollect;
import com.evdenex.net.bean.ParamsUseRedPackageForInspect;
import com.evdenex.net.bean.ParamsUseRedPackageForMonitor;
import com.evdenex.net.bean.ParamsUseRedPackageForShare;
import com.evdenex.net.bean.ParamsUseRedPackageForSurvey;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.xListView.XListView;
import com.evdenex.view.xListView.XListView.IXListViewListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SelectRedPackageActivity extends BaseSlidingFinishActivity
		implements OnClickListener, IXListViewListener {

	/**
	 * Task identifier from the intent; it is sent with both the list query and the coupon request.
	 */
	private String task_id;

	/**
	 * Task type from the intent. It is sent as task_type in the list query, and useRedPackage uses
	 * it to choose the request class; any value other than the five it checks sends no request.
	 */
	private String type;

	/**
	 * Execution identifier from the intent; only the coupon requests carry it, the list query does
	 * not.
	 */
	private String execute_id;


	/**
	 * The same instance is given to the adapter, so the clear and addAll calls in the query
	 * callback change what the list shows once notifyDataSetChanged runs.
	 */
	private List<RedPackageBean> redpackageList = new ArrayList<RedPackageBean>();

	private XListView red_package_list;
	/**
	 * Item offset, not a page number: it counts the coupons loaded so far and is sent as start.
	 * For example, a first reply of 10 items sets it to 10, so the next load-more asks for start
	 * "10".
	 */
	private int page = 0;

	/**
	 * Set while a load-more request is in flight so onLoadMore does not send another; both
	 * callbacks clear it.
	 */
	private boolean loadingMore = false;

	private LinearLayout redpackage_nolist_layout;

	private MyRedpackageAdapter myRedpackageAdapter;

	private SharePref spf;

	// 任务奖金
	private String salary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// spf must exist before queryList reads the phone, token and user id, and initView must
		// run first because the query callback touches the list views.
		setContentView(R.layout.activity_select_red_package);
		spf = new SharePref(this);
		initView();
		queryList(true);

	}

	private void initView() {
		Intent intent = getIntent();
		task_id = intent.getStringExtra("task_id");
		type = intent.getStringExtra("type");
		execute_id = intent.getStringExtra("execute_id");
		salary=intent.getStringExtra("salary");

		TextView title = (TextView) super.findViewById(R.id.title);
		title.setText("使用红包");

		redpackage_nolist_layout = (LinearLayout) super
				.findViewById(R.id.redpackage_nolist_layout);

		red_package_list = (XListView) super.findViewById(R.id.red_package_list);

		red_package_list.setPullLoadEnable(true);
		red_package_list.setXListViewListener(this);
		myRedpackageAdapter = new MyRedpackageAdapter();
		myRedpackageAdapter.setRedPackageList(redpackageList);
		red_package_list.setAdapter(myRedpackageAdapter);
		// The footer stays hidden until the first reply decides whether more rows may exist.
		red_package_list.hideMore(false);

		red_package_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 列表头部占一个位置
				RedPackageBean bean = redpackageList.get(position - 1);
				// Both strings are parsed as numbers. With salary "50" and min_amount "30", 50 >=
				// 30, so the coupon is applied; with min_amount "80" a toast names the 80 minimum
				// instead.
				if (Double.valueOf(salary) >= Double.valueOf(bean.getMin_amount())) {

					useRedPackage(redpackageList.get(position - 1)
							.getCoupon_id());
				}else{
					Toast.makeText(SelectRedPackageActivity.this, "当前任务奖金未满"+bean.getMin_amount()+"元,不能使用该红包", Toast.LENGTH_SHORT).show();
				}
			}
		});

		RelativeLayout left_layout = (RelativeLayout) super
				.findViewById(R.id.left_layout);
		left_layout.setOnClickListener(this);

	}

	private void queryList(boolean is_refesh) {

		// A refresh restarts at offset 0, which also makes the callback clear the old rows before
		// adding new ones.
		if (is_refesh) {
			page = 0;
		}

		ParamsCouponList paramsRedPackageList = new ParamsCouponList();
		paramsRedPackageList.setMoble(spf.getPhone());
		paramsRedPackageList.setToken(spf.getToken());
		paramsRedPackageList.setUser_id(spf.getUserId());
		paramsRedPackageList.setStart(String.valueOf(page));
		// Captures the offset this request was built with so the callback can tell whether page
		// moved on meanwhile. For example, a refresh sent while a load-more for start 10 is
		// pending resets page to 0, and the later reply for 10 is then dropped.
		final int start = page;
		paramsRedPackageList.setRows("");
		paramsRedPackageList.setTask_id(task_id);
		paramsRedPackageList.setTask_type(type);

		Type objectType = new TypeToken<ResultBean<MyRedPackageBean>>() {
		}.getType();
		XxHttpClient
				.obtain(SelectRedPackageActivity.this, null,
						paramsRedPackageList, objectType, new HttpCallBack() {

							@Override
							@SuppressWarnings("unchecked")
							public void onSuccess(String json,
									ResultBean<?> result, int status) {

								loadingMore = false;
								if (start != page) {// 已有其他请求改变了偏移，丢弃此次结果
									return;
								}
								// The footer is shown first and hidden again below if the total is
								// under 15 rows.
								red_package_list.hideMore(true);

								if (page == 0) {
									redpackageList.clear();
								}

								MyRedPackageBean myRedPackageBean = ((MyRedPackageBean) result
										.getData());
								List<RedPackageBean> list = myRedPackageBean
										.getList();

								// An empty page leaves the offset unchanged and switches the
								// footer text to the all-loaded hint.
								if (list != null && list.size() > 0) {
									redpackage_nolist_layout
											.setVisibility(View.GONE);
									redpackageList.addAll(list);
									page += list.size();
								} else {
									red_package_list
											.setFootText(getResources()
													.getString(
															R.string.xlistview_footer_hint_all));
								}

								if (redpackageList.size() > 0) {

									myRedpackageAdapter
											.setRedPackageList(redpackageList);
									myRedpackageAdapter.notifyDataSetChanged();

									// Fewer than 15 rows in total hides the load-more footer.
									if (redpackageList.size() < 15) {
										red_package_list.hideMore(false);
									}

									redpackage_nolist_layout
											.setVisibility(View.GONE);

								} else {
									redpackage_nolist_layout
											.setVisibility(View.VISIBLE);
									red_package_list.hideHeader(true);
									red_package_list.hideMore(false);

								}
							}

							@Override
							public void onFailure(HttpException e,
									String errorMsg, int status) {
								// Clearing the flag lets the user retry; page is unchanged, so a
								// retry asks for the same offset again.
								loadingMore = false;
								PubUtils.popTipOrWarn(
										SelectRedPackageActivity.this,
										"查询我的红包发生未知错误，请稍后再试");
							}
						}).send();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		queryList(true);
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// A request is already pending: only stop the indicator and send nothing new.
		if (loadingMore) {
			onLoad();
			return;
		}
		loadingMore = true;
		queryList(false);
		onLoad();
	}

	/**
	 * Ends both the refresh and the load-more animations and sets the header's last-refresh label.
	 */
	private void onLoad() {
		red_package_list.stopRefresh();
		red_package_list.stopLoadMore();
		red_package_list.setRefreshTime("刚刚");

	}

	/**
	 * Draws coupons from a list it holds by reference. The lint suppression covers
	 * View.setBackground, which needs API level 16.
	 */
	@SuppressLint("NewApi")
	public class MyRedpackageAdapter extends BaseAdapter {

		/**
		 * 红包列表数据
		 */
		private List<RedPackageBean> redpackageList;

		public List<RedPackageBean> getredpackageList() {
			return redpackageList;
		}

		/**
		 * Stores the given list itself, not a copy, so later changes show up after
		 * notifyDataSetChanged.
		 */
		public void setRedPackageList(List<RedPackageBean> warningList) {
			this.redpackageList = warningList;
		}

		@Override
		public int getCount() {
			return redpackageList.size();
		}

		@Override
		public Object getItem(int position) {
			return redpackageList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Every row reports id 0; the click handler works from the position, not the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup arg2) {

			ViewHolder viewHolder = null;
			// Inflates a row and caches its views in a ViewHolder tag only when there is no view
			// to recycle; recycled rows reuse the cached lookups.
			if (convertView == null) {

				viewHolder = new ViewHolder();

				convertView = LayoutInflater.from(SelectRedPackageActivity.this)
						.inflate(R.layout.red_package_list_item, null);

				viewHolder.left_main = (ImageView) convertView
						.findViewById(R.id.left_main);
				viewHolder.right_main = (ImageView) convertView
						.findViewById(R.id.right_main);
				viewHolder.left_status = (ImageView) convertView
						.findViewById(R.id.left_status);
				viewHolder.right_status = (ImageView) convertView
						.findViewById(R.id.right_status);
				viewHolder.main_layout = (LinearLayout) convertView
						.findViewById(R.id.main_layout);
				
				viewHolder.denomination_tv = (TextView) convertView
						.findViewById(R.id.denomination_tv);
				viewHolder.min_amount_tv = (TextView) convertView
						.findViewById(R.id.min_amount_tv);
				viewHolder.validity_period_tv = (TextView) convertView
						.findViewById(R.id.validity_period_tv);
				viewHolder.status_tv = (TextView) convertView
						.findViewById(R.id.status_tv);
				viewHolder.renminbi_tv = (TextView) convertView
						.findViewById(R.id.renminbi_tv);
				viewHolder.title_tv = (TextView) convertView
						.findViewById(R.id.title_tv);

				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final RedPackageBean redpackageBean = redpackageList.get(position);

			viewHolder.denomination_tv
					.setText(redpackageBean.getDenomination());
			viewHolder.min_amount_tv.setText("单次任务奖金满" + redpackageBean.getMin_amount()
					+ "元可用" );
			
			// validity_period is parsed as a long timestamp and formatted by PubUtils.transeDate;
			// a non-numeric value throws here.
			viewHolder.validity_period_tv.setText("有效期至："
					+ PubUtils.transeDate(Long.valueOf(redpackageBean
							.getValidity_period())));
			// is_used "0" draws the blue pending style, "1" the grey used style, and any other
			// value the grey expired style. Each branch sets every styled view because a recycled
			// row still carries the colours of its last coupon.
			if (redpackageBean.getIs_used().equals("0")) {
				viewHolder.left_main.setBackground(getResources().getDrawable(
						R.drawable.white_left));
				viewHolder.right_main.setBackground(getResources().getDrawable(
						R.drawable.white_right));
				viewHolder.left_status.setBackground(getResources().getDrawable(
						R.drawable.blue_left));
				viewHolder.right_status.setBackground(getResources()
						.getDrawable(R.drawable.blue_right));
				viewHolder.main_layout.setBackgroundColor(getResources()
						.getColor(R.color.white));
				viewHolder.status_tv.setBackgroundColor(getResources()
						.getColor(R.color.blue));
				viewHolder.status_tv.setText("待使用");
				viewHolder.renminbi_tv
						.setTextColor(getResources().getColor(R.color.blue));
				viewHolder.title_tv
						.setTextColor(getResources().getColor(R.color.blue));
				viewHolder.denomination_tv
						.setTextColor(getResources().getColor(R.color.blue));
				
			} else if (redpackageBean.getIs_used().equals("1")) {
				viewHolder.left_main.setBackground(getResources().getDrawable(
						R.drawable.white_left));
				viewHolder.right_main.setBackground(getResources().getDrawable(
						R.drawable.white_right));
				viewHolder.left_status.setBackground(getResources().getDrawable(
						R.drawable.grey_left));
				viewHolder.right_status.setBackground(getResources()
						.getDrawable(R.drawable.grey_right));
				viewHolder.main_layout.setBackgroundColor(getResources()
						.getColor(R.color.white));
				viewHolder.status_tv.setBackgroundColor(getResources()
						.getColor(R.color.red_package_gray));
				viewHolder.status_tv.setText("已使用");
				viewHolder.renminbi_tv.setTextColor(getResources().getColor(
						R.color.red_package_gray));
				viewHolder.title_tv.setTextColor(getResources().getColor(
						R.color.red_package_gray));
				viewHolder.denomination_tv.setTextColor(getResources().getColor(
						R.color.red_package_gray));
				
				
			} else {
				viewHolder.left_main.setBackground(getResources().getDrawable(
						R.drawable.white_left));
				viewHolder.right_main.setBackground(getResources().getDrawable(
						R.drawable.white_right));
				viewHolder.left_status.setBackground(getResources().getDrawable(
						R.drawable.grey_left));
				viewHolder.right_status.setBackground(getResources()
						.getDrawable(R.drawable.grey_right));
				viewHolder.main_layout.setBackgroundColor(getResources()
						.getColor(R.color.white));
				viewHolder.status_tv.setBackgroundColor(getResources()
						.getColor(R.color.red_package_gray));
				viewHolder.status_tv.setText("已过期");
				viewHolder.renminbi_tv.setTextColor(getResources().getColor(
						R.color.red_package_gray));
				viewHolder.title_tv.setTextColor(getResources().getColor(
						R.color.red_package_gray));
				viewHolder.denomination_tv.setTextColor(getResources().getColor(
						R.color.red_package_gray));
			}

			return convertView;
		}

	}

	/**
	 * Holds the views looked up once per inflated row so getView can skip findViewById on recycled
	 * rows.
	 */
	public final class ViewHolder {
		public ImageView left_main;
		public ImageView right_main;
		public ImageView left_status;
		public ImageView right_status;
		public LinearLayout main_layout;

		/** 面额 */
		public TextView denomination_tv;
		/** 最小使用面额 */
		public TextView min_amount_tv;
		/** 有效期 */
		public TextView validity_period_tv;
		/** 使用状态 */
		public TextView status_tv;
		/** 人民币符号 */
		public TextView renminbi_tv;
		/** 红包大标题 */
		public TextView title_tv;
	}

	
	/**
	 * The five branches fill the same fields (execute id, phone, task id, token, user id, coupon
	 * id) and differ only in the parameter class passed to use(). Type strings must match exactly,
	 * including "inspecte".
	 */
	public void useRedPackage(String coupon_id){
		
		if(type.equals("monitor")){
			ParamsUseRedPackageForMonitor paramsUseRedPackageForMonitor=new ParamsUseRedPackageForMonitor();
			paramsUseRedPackageForMonitor.setExecute_id(execute_id);
			paramsUseRedPackageForMonitor.setMoble(spf.getPhone());
			paramsUseRedPackageForMonitor.setTask_id(task_id);
			paramsUseRedPackageForMonitor.setToken(spf.getToken());
			paramsUseRedPackageForMonitor.setUser_id(spf.getUserId());
			paramsUseRedPackageForMonitor.setCoupon_id(coupon_id);
			use(paramsUseRedPackageForMonitor);
		}else if(type.equals("inspecte")){

			ParamsUseRedPackageForInspect paramsUseRedPackageForInspect=new ParamsUseRedPackageForInspect();
			
			paramsUseRedPackageForInspect.setExecute_id(execute_id);
			paramsUseRedPackageForInspect.setMoble(spf.getPhone());
			paramsUseRedPackageForInspect.setTask_id(task_id);
			paramsUseRedPackageForInspect.setToken(spf.getToken());
			paramsUseRedPackageForInspect.setUser_id(spf.getUserId());
			paramsUseRedPackageForInspect.setCoupon_id(coupon_id);
			use(paramsUseRedPackageForInspect);
		}else if(type.equals("collect")){

			ParamsUseRedPackageForCollect paramsUseRedPackageForCollect=new ParamsUseRedPackageForCollect();
			
			paramsUseRedPackageForCollect.setExecute_id(execute_id);
			paramsUseRedPackageForCollect.setMoble(spf.getPhone());
			paramsUseRedPackageForCollect.setTask_id(task_id);
			paramsUseRedPackageForCollect.setToken(spf.getToken());
			paramsUseRedPackageForCollect.setUser_id(spf.getUserId());
			paramsUseRedPackageForCollect.setCoupon_id(coupon_id);
			use(paramsUseRedPackageForCollect);
		}else if(type.equals("survey")){

			ParamsUseRedPackageForSurvey paramsUseRedPackageForSurvey=new ParamsUseRedPackageForSurvey();
			
			paramsUseRedPackageForSurvey.setExecute_id(execute_id);
			paramsUseRedPackageForSurvey.setMoble(spf.getPhone());
			paramsUseRedPackageForSurvey.setTask_id(task_id);
			paramsUseRedPackageForSurvey.setToken(spf.getToken());
			paramsUseRedPackageForSurvey.setUser_id(spf.getUserId());
			paramsUseRedPackageForSurvey.setCoupon_id(coupon_id);
			use(paramsUseRedPackageForSurvey);
		}else if(type.equals("share")){

			ParamsUseRedPackageForShare paramsUseRedPackageForShare=new ParamsUseRedPackageForShare();
			
			paramsUseRedPackageForShare.setExecute_id(execute_id);
			paramsUseRedPackageForShare.setMoble(spf.getPhone());
			paramsUseRedPackageForShare.setTask_id(task_id);
			paramsUseRedPackageForShare.setToken(spf.getToken());
			paramsUseRedPackageForShare.setUser_id(spf.getUserId());
			paramsUseRedPackageForShare.setCoupon_id(coupon_id);
			use(paramsUseRedPackageForShare);
		}
		
	}
	
	private void use(Object object) {

		// The reply is parsed as a ResultBean whose data carries a result code string.
		Type objectType = new TypeToken<ResultBean<SelectRedPackageResultBean>>() {}.getType();
		
		// Passes a progress text, unlike the list query, which passes null.
		XxHttpClient.obtain(SelectRedPackageActivity.this, "使用中...",
				object, objectType, new HttpCallBack() {

					@Override
					@SuppressWarnings("unchecked")
					public void onSuccess(String json, ResultBean<?> result,
							int status) {

						SelectRedPackageResultBean selectRedPackageResultBean = ((ResultBean<SelectRedPackageResultBean>) result)
								.getData();

						// Only "success" shows a success tip and closes the screen. The other
						// known codes (daily limit, task already raised, coupon used, coupon
						// expired, bonus below face value, fail) each show a tip and leave the
						// list open; an unlisted code shows nothing.
						if (selectRedPackageResultBean.getResult().equals(
								"success")) {
							PubUtils.popTipOrWarn(SelectRedPackageActivity.this,
									"提价成功");
							finish();
						}else if(selectRedPackageResultBean.getResult().equals(
								"usage_over")){

							PubUtils.popTipOrWarn(SelectRedPackageActivity.this,
									"当天使用的提价券超过2张");
						}else if(selectRedPackageResultBean.getResult().equals(
								"task_used")){

							PubUtils.popTipOrWarn(SelectRedPackageActivity.this,
									"任务已经提价过，不可重复提价");
						}else if(selectRedPackageResultBean.getResult().equals(
								"coupon_used")){
							
							PubUtils.popTipOrWarn(SelectRedPackageActivity.this,
									"提价券已经被使用");
						}else if(selectRedPackageResultBean.getResult().equals(
								"coupon_overdue")){
							
							PubUtils.popTipOrWarn(SelectRedPackageActivity.this,
									"提价券已经过期");
						}else if(selectRedPackageResultBean.getResult().equals("denomination_over")){
							
							PubUtils.popTipOrWarn(SelectRedPackageActivity.this,
									"任务奖金比提价券面额低，不可提价");
						}else if(selectRedPackageResultBean.getResult().equals("fail")){
							
							PubUtils.popTipOrWarn(SelectRedPackageActivity.this,
									"提价失败");
						}
						
					}

					@Override
					public void onFailure(HttpException e, String errorMsg,
							int status) {
						// A transport failure shows a generic tip and keeps the screen open so
						// another coupon can be tried.
						PubUtils.popTipOrWarn(SelectRedPackageActivity.this,
								"使用红包过程中发生未知错误，请稍后再试");
					}
				}).send();
	}

}
