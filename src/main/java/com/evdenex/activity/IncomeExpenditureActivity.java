/*
 * Shows a paged list of balance spending records, which are withdrawals and phone top-ups, loaded
 * from the server for the saved user. onCreate reads the amount passed in the intent, init binds
 * the views and hands the incomeList field to the adapter, and queryList sends the request. On
 * success the new records are appended to that same list and page moves forward by the number
 * received, while a refresh sets page back to 0 so the list is cleared first. The pull-to-refresh
 * and load-more callbacks both call queryList and then stop the list's indicators through onLoad.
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
import com.evdenex.net.bean.ParamsBalanceNewapply;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.xListView.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收支记录
 */
public class IncomeExpenditureActivity extends BaseSlidingFinishActivity implements View.OnClickListener, XListView.IXListViewListener{
	private LinearLayout income_nolist_layout;
	private SharePref spf;
	private String money;
	/**
	 * One list instance, shared with the adapter through setIncomeList, so notifyDataSetChanged is
	 * enough to show appended records.
	 */
	private List<IncomeZhichuBean> incomeList = new ArrayList<IncomeZhichuBean>();
	private XListView incomeListView;
	private IncomeAdapter incomeAdapter;
	/**
	 * Record offset sent as start, not a page number: it grows by the size of each batch received,
	 * e.g. 0, then 15, then 30.
	 */
	private int page = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.income_expenditure);
		money = getIntent().getStringExtra("money");
		// An absent or empty extra becomes "0" so that Float.valueOf in init has a number to
		// parse.
		if (TextUtils.isEmpty(money)) {
			money = "0";
		}
		init();
		queryList(true);
	}
	
	private void init() {
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("支出记录");
		
		RelativeLayout left_layout = (RelativeLayout)findViewById(R.id.left_layout);
		left_layout.setOnClickListener(this);
		
		income_nolist_layout = (LinearLayout)findViewById(R.id.income_nolist_layout);
		
		spf = new SharePref(this);
		
		TextView money_tv = (TextView)findViewById(R.id.money_tv);
		// Only a positive amount is shown as is. Zero or less replaces both the label and the
		// money field with placeholder text.
		if (Float.valueOf(money)>0) {
			money_tv.setText(money);
		} else {
			money = "暂无记录";
			money_tv.setText(money);
		}
		
		
		incomeListView = (XListView)findViewById(R.id.income_list);
		incomeListView.setPullLoadEnable(true);
		incomeListView.setXListViewListener(this);
		
		incomeAdapter = new IncomeAdapter();
		incomeAdapter.setIncomeList(incomeList);
		incomeListView.setAdapter(incomeAdapter);
		// The load-more footer stays hidden until the first response arrives, because onSuccess
		// shows it again first.
		incomeListView.hideMore(false);
	}
	
	private void queryList(boolean isFrist) {
		// A first load or refresh restarts at offset 0, which also makes onSuccess clear the old
		// records. Load-more keeps the current offset.
		if (isFrist) {
			page = 0;
		}
		ParamsBalanceNewapply paramsBalance = new ParamsBalanceNewapply();
		paramsBalance.setMoble(spf.getPhone());
		paramsBalance.setToken(spf.getToken());
		paramsBalance.setUser_id(spf.getUserId());
		paramsBalance.setStart(String.valueOf(page));
		paramsBalance.setRows("");
		XxHttpClient.obtain(this, null, paramsBalance, new TypeToken<ResultBean<IncomeDetailBean>>(){}.getType(), new XxHttpClient.HttpCallBack() {
			@Override
			public void onSuccess(String msg, ResultBean<?> data, int caseCode) {
				incomeListView.hideMore(true);
				// page changes only in this callback, so it is still 0 here only for a first load
				// or refresh.
				if (page == 0) {
					incomeList.clear();
				}
				IncomeDetailBean incomeDetailBean = (IncomeDetailBean) data.getData();
				List<IncomeZhichuBean> tmpIncomeList = incomeDetailBean.getList();
				if (tmpIncomeList!=null && tmpIncomeList.size()>0) {
					incomeList.addAll(tmpIncomeList);
					// Advance by what arrived: 15 records at offset 0 make the next start 15.
					page+=tmpIncomeList.size();
				} else {
					// An empty or null batch leaves the list as it is and switches the footer to
					// the hint from the xlistview_footer_hint_all resource.
					incomeListView.setFootText(getResources().getString(R.string.xlistview_footer_hint_all));
				}
				
				if (incomeList.size()>0) {
					incomeAdapter.setIncomeList(incomeList);
					incomeAdapter.notifyDataSetChanged();
					// Fewer than 15 records in total hides load-more, e.g. a first batch of 8. A
					// total of exactly 15 keeps it.
					if (incomeList.size()<15) {
						incomeListView.hideMore(false);
					}
					income_nolist_layout.setVisibility(View.GONE);
				} else {
					// With no records at all, the empty-state layout is shown and the list's
					// header and footer are hidden.
					income_nolist_layout.setVisibility(View.VISIBLE);
					incomeListView.hideHeader(true);
					incomeListView.hideMore(false);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String info, int caseCode) {
				// On failure only a tip is shown, and the list and offset stay as they were.
				PubUtils.popTipOrWarn(IncomeExpenditureActivity.this, "查询提现中发生未知错误，请稍后再试");
			}
		}).send();
	}
	
	/**
	 * Ends both the refresh and load-more animations and sets the refresh time label. It is called
	 * from onRefresh and onLoadMore right after queryList.
	 */
	private void onLoad() {
		incomeListView.stopRefresh();
		incomeListView.stopLoadMore();
		incomeListView.setRefreshTime("刚刚");
	}
	
	/**
	 * Holds a reference, not a copy, so setIncomeList must be called before the list is attached,
	 * as init does.
	 */
	public class IncomeAdapter extends BaseAdapter {
		private List<IncomeZhichuBean> incomeList;
		public List<IncomeZhichuBean> getIncomeList() {
			return incomeList;
		}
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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new view is inflated only when none is offered, and its
			// TextViews are cached in a ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(IncomeExpenditureActivity.this).inflate(R.layout.income_detail_list_item, null);
				holder.salary = (TextView)convertView.findViewById(R.id.salary);
				holder.task_time = (TextView)convertView.findViewById(R.id.task_time);
				holder.shouxufei = (TextView)convertView.findViewById(R.id.shouxufei);
				holder.status_tv = (TextView)convertView.findViewById(R.id.status_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			IncomeZhichuBean bean = incomeList.get(position);
			holder.task_time.setText(PubUtils.transeTime(bean.getAudit_time()));
			holder.shouxufei.setText("手续费"+bean.getHandling_charge()+"元");
			// Status "3" rows show balance_total in red with a refund note and a failure message.
			// Other statuses show balance_num in blue with the fee in gray. Both branches set
			// every color, so a recycled row never keeps the previous row's style. Type "0"
			// selects the withdrawal wording, and any other type selects the top-up wording.
			if (!bean.getStatus().equals("3")) {
				holder.salary.setText("￥"+bean.getBalance_num());
				holder.salary.setTextColor(getResources().getColor(R.color.blue));
				holder.shouxufei.setTextColor(Color.GRAY);
				holder.shouxufei.setText("手续费"+bean.getHandling_charge()+"元");
				if (bean.getType().equals("0")) {
					holder.status_tv.setText("提现"+bean.getBalance_total()+"元");
				} else {
					holder.status_tv.setText("充话费"+bean.getBalance_total()+"元");
				}
			} else {
				holder.salary.setText("￥"+bean.getBalance_total());
				holder.salary.setTextColor(Color.RED);
				holder.shouxufei.setText("已退款");
				holder.shouxufei.setTextColor(Color.RED);
				if (bean.getType().equals("0")) {
					holder.status_tv.setText("提现"+bean.getBalance_total()+"元失败，请检查账户并重新申请");
				} else {
					holder.status_tv.setText("充话费"+bean.getBalance_total()+"元失败，请检查账户并重新申请");
				}
			}
			
			return convertView;
		}
	}
	
	/**
	 * Caches the four TextViews of one row so getView avoids repeated findViewById calls.
	 */
	public final class ViewHolder {
		public TextView salary;
		public TextView task_time;
		public TextView shouxufei;
		public TextView status_tv;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_layout:
			Intent intent = new Intent();
			// -1 is Activity.RESULT_OK.
			setResult(-1, intent);
			finish();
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
		queryList(false);
		onLoad();
	}
}
