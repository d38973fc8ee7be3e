/*
 * Lists withdrawals still awaiting audit, below a header amount passed in by the caller, paging
 * through them with the same flow as the withdrawal history screen. onCreate builds the views and
 * then posts for page 0, and each footer pull asks for the next page index. WithdrawAuditCallBack
 * is given the activity's items list, adapter and empty-state layout, and answers firstPage from
 * the page counter, so the views must exist before the first request is built.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.bean.income.IncomeApplyBean;
import com.evdenex.util.CommonUtils;
import com.evdenex.util.UserSession;
import com.evdenex.view.xListView.XListView;
import com.evdenex.view.xListView.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

public class IncomeApplyDetailActivity extends BaseActivity implements OnClickListener,  IXListViewListener{
	
	XListView listView;
	LinearLayout noListLayout;
	IncomeApplyAdapter adapter;
	
	private UserSession session;
	private String money;
	
	/**
	 * Shared by reference with the adapter, which reads size and rows from it directly.
	 */
	List<IncomeApplyBean> items = new ArrayList<IncomeApplyBean>();
	
	/**
	 * Page index, not an item offset: 0 after a fresh load, then 1, 2 and so on with each
	 * load-more.
	 */
	int page = 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.income_apply_detail);
	    Intent intent = this.getIntent();
        money = intent.getStringExtra("money");
        initViews();
        loadData(true);
    }

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("提现中");
		
		RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
		leftLayout.setOnClickListener(this);
		
		noListLayout = (LinearLayout)findViewById(R.id.income_nolist_layout);
		
		session = new UserSession(IncomeApplyDetailActivity.this);
		
		TextView salary = (TextView)findViewById(R.id.money_tv);
		// Only the exact string "0" is swapped for the no-records label; other totals are shown as
		// given.
		if("0".equals(money)){
			money = "暂无记录";
		}
		salary.setText(money);
		
		listView = (XListView)findViewById(R.id.income_list);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		
		adapter = new IncomeApplyAdapter();
		adapter.setItems(items);
		listView.setAdapter(adapter);
		
		listView.setPullRefreshEnable(false);
	}
	
	private void loadData(boolean newResult) {
		if(newResult){
			page = 0;
		}
		
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("moble", session.getMobile());
		params.addBodyParameter("token", session.getToken());
		params.addBodyParameter("user_id", session.getUserId());
		params.addBodyParameter("start", String.valueOf(page));
		params.addBodyParameter("rows", "");
		
		http.send(
				HttpRequest.HttpMethod.POST, 
				"https://api.service.example/balance/withdraw/audit/",
				params, 
				new WithdrawAuditCallBack(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			Intent intent = new Intent();
			this.setResult(RESULT_OK, intent);
			finish();
			break;		
		}
	}

	@Override
	public void onRefresh() {
		loadData(true);
		// Stops the list indicators at once; the rows themselves arrive later through
		// WithdrawAuditCallBack.
		this.finishLoading();
	}
	
	@Override
	public void onLoadMore() {
		page++;
		loadData(false);
		this.finishLoading();
	}
	
	private void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	public class IncomeApplyAdapter extends BaseAdapter {

		private List<IncomeApplyBean> items;

		public List<IncomeApplyBean> getItems() {
			return items;
		}

		public void setItems(List<IncomeApplyBean> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IncomeApplyViewHolder holder;
			if (convertView == null) {
				holder = new IncomeApplyViewHolder();
				// Reuses the withdrawal history row layout but looks up only the amount and time
				// views, so that layout's status view keeps its default content on this screen.
				convertView = LayoutInflater.from(IncomeApplyDetailActivity.this)
						.inflate(R.layout.income_addup_list_item, null);

				holder.salary = (TextView) convertView.findViewById(R.id.salary);
				holder.taskTime = (TextView) convertView.findViewById(R.id.task_time);

				convertView.setTag(holder);
			} else {
				holder = (IncomeApplyViewHolder) convertView.getTag();
			}
			
			IncomeApplyBean bean = items.get(position);
			// Amounts get a yuan sign ahead of the CommonUtils formatting, so a formatted value of
			// 12.50 shows as ￥12.50.
			holder.salary.setText("￥"+CommonUtils.formatMoney(bean.getBalance_num()));
			holder.taskTime.setText(CommonUtils.formatDate(bean.getBalance_time()));

			return convertView;
		}
		
	}

	public final class IncomeApplyViewHolder {

		public TextView salary;

		public TextView taskTime;
	}
	static class WithdrawAuditCallBack extends IncomePageCallBack<IncomeApplyDetailActivity, IncomeApplyBean> {
		/**
		 * The constructor reads adapter and noListLayout at once, so it must run after initViews;
		 * loadData is the only place it is built.
		 */
		WithdrawAuditCallBack(IncomeApplyDetailActivity a) {
			super(a, IncomeApplyBean.class, a.items, a.adapter, a.noListLayout);
		}

		@Override
		boolean firstPage() {
			return a.page == 0;
		}

		@Override
		void finishLoading() {
			a.finishLoading();
		}
	}
}
