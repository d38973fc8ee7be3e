/*
 * Shows the user's pending outgoing balance requests: the amount passed in the intent at the top
 * and a pull-to-refresh, load-more list of records below. queryList sends the request with the
 * stored phone, token and user id. Its callback appends or replaces rows in incomeList, which the
 * adapter shares by reference, and toggles the empty view and the load-more footer. The page field
 * is the offset of the next record, advanced by the number of rows received.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.bean.income.IncomeDetailBean;
import com.evdenex.bean.income.IncomeZhichuBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsBalanceOldapply;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.xListView.XListView;

import java.util.ArrayList;
import java.util.List;

public class IncomeAlreadyExpenseActivity extends BaseSlidingFinishActivity implements View.OnClickListener,XListView.IXListViewListener{

	private List<IncomeZhichuBean> incomeList = new ArrayList<IncomeZhichuBean>();
	private XListView incomeListView;
	private IncomeAdapter incomeAdapter; 
	/**
	 * Record offset rather than page number: after a first reply of 15 rows it is 15, so the next
	 * load asks to start at 15.
	 */
	private int page = 0;
	private SharePref spf;
	private String money;
	private LinearLayout income_nolist_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.income_already_expense);
		money = getIntent().getStringExtra("money");
		init();
		queryList(true);
	}
	
	private void init(){
		spf = new SharePref(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("支出中");
		RelativeLayout left_layout = (RelativeLayout) findViewById(R.id.left_layout);
		left_layout.setOnClickListener(this);
		
		income_nolist_layout = (LinearLayout) findViewById(R.id.income_nolist_layout);
		TextView money_tv = (TextView) findViewById(R.id.money_tv);
		// money must parse as a float; Float.valueOf throws on null or non-numeric text. A
		// positive amount is written to money_tv, otherwise the no-records text is shown.
		if(Float.valueOf(money)>0){
			money_tv.setText(money);
		}else{
			money = "暂无记录";
			money_tv.setText(money);
		}
		
		incomeListView = (XListView) findViewById(R.id.income_list);
		incomeListView.setPullLoadEnable(true);	
		incomeListView.setXListViewListener(this);
		incomeAdapter = new IncomeAdapter();
		incomeAdapter.setIncomeList(incomeList);
		incomeListView.setAdapter(incomeAdapter);
		// Load-more stays hidden until the first reply decides whether more rows may exist.
		incomeListView.hideMore(false);
	}
	
	private void queryList(final boolean isRefresh){
		// A refresh restarts from offset 0, and the callback's page == 0 check then clears the old
		// rows before adding the new ones.
		if(isRefresh){
			page = 0;
		}
		ParamsBalanceOldapply paramsBalanceOldapply = new ParamsBalanceOldapply();
		paramsBalanceOldapply.setMoble(spf.getPhone());
		paramsBalanceOldapply.setToken(spf.getToken());
		paramsBalanceOldapply.setUser_id(spf.getUserId());
		paramsBalanceOldapply.setStart(String.valueOf(page));
		paramsBalanceOldapply.setRows("");
		XxHttpClient.obtain(IncomeAlreadyExpenseActivity.this, null, paramsBalanceOldapply,new TypeToken<ResultBean<IncomeDetailBean>>(){}.getType(), new XxHttpClient.HttpCallBack() {

			@Override
			public void onSuccess(String statusMsg,
					ResultBean<?> mResult, int statusCode) {
				incomeListView.hideMore(true);
				if(page == 0){
					incomeList.clear();
				}
				IncomeDetailBean dataList = (IncomeDetailBean) mResult.getData();
				List<IncomeZhichuBean> list = dataList.getList();
				// An empty or missing list marks the end of the data in the footer and leaves the
				// offset unchanged, so later load-more requests ask for the same offset.
				if(list != null&&list.size()>0){
					incomeList.addAll(list);
					page += list.size();
				}else{
					incomeListView.setFootText(getResources().getString(R.string.xlistview_footer_hint_all));
				}
				if(incomeList.size()>0){
					incomeAdapter.setIncomeList(incomeList);
					incomeAdapter.notifyDataSetChanged();
					// Fewer than 15 rows in total is taken to mean everything fits in one load, so
					// load-more is hidden.
					if(incomeList.size()<15){
						incomeListView.hideMore(false);
					}
					income_nolist_layout.setVisibility(View.GONE);
				}else{
					income_nolist_layout.setVisibility(View.VISIBLE);
					incomeListView.hideHeader(true);
					incomeListView.hideMore(false);
				}
			}

			@Override
			public void onFailure(HttpException t, String strMsg, int errorNo) {
				PubUtils.popTipOrWarn(IncomeAlreadyExpenseActivity.this, "查询提现记录发生未知错误，请稍后再试");
			}
		}).send();
		
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.left_layout:
			// Returns RESULT_OK with an empty intent so the caller can react to the screen
			// closing.
			Intent intent = new Intent();  
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		//下拉刷新执行
		queryList(true);
		// onLoad runs as soon as queryList returns, not from the request callback, so the refresh
		// and load-more indicators stop independently of the reply.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		queryList(false);
		onLoad();
	}
	private void onLoad(){
		incomeListView.stopRefresh();
		incomeListView.stopLoadMore();
		incomeListView.setRefreshTime("刚刚");
	}
	
	
	
	
	/**
	 * Caches the row's text views in the convertView tag so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView salary;
		public TextView task_time;
		public TextView status_tv;
		public TextView shouxufei;
	}
	
	public class IncomeAdapter extends BaseAdapter{
		private List<IncomeZhichuBean> incomeList;

		public List<IncomeZhichuBean> getIncomeList() {
			return incomeList;
		}

		/**
		 * Stores the reference itself, so rows added to the activity's list appear after
		 * notifyDataSetChanged.
		 */
		public void setIncomeList(List<IncomeZhichuBean> incomeList) {
			this.incomeList = incomeList;
		}

		@Override
		public int getCount() {
			return incomeList.size();
		}

		@Override
		public Object getItem(int position) {
			return incomeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// All rows report id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder=new ViewHolder();  
				convertView = LayoutInflater.from(IncomeAlreadyExpenseActivity.this).inflate(R.layout.income_detail_list_item, null);
				holder.salary = (TextView) convertView.findViewById(R.id.salary);
				holder.task_time = (TextView) convertView.findViewById(R.id.task_time);
				holder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);
				holder.shouxufei = (TextView) convertView.findViewById(R.id.shouxufei);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();  
			}
			IncomeZhichuBean bean = incomeList.get(position);
			holder.salary.setText("￥"+bean.getBalance_num());
			holder.task_time.setText(PubUtils.transeTime(bean.getBalance_time()));
			holder.shouxufei.setText("手续费"+bean.getHandling_charge()+"元");
			// Type "0" is shown as a withdrawal request; any other type is shown as a phone-credit
			// top-up request. The type must be non-null.
			if(bean.getType().equals("0")){
				holder.status_tv.setText("申请提现"+bean.getBalance_total()+"元");
			}else{
				holder.status_tv.setText("申请充话费"+bean.getBalance_total()+"元");
			}
			return convertView;
		}
		
	}
	
}
