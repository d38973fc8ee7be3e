/*
 * Shows the user's income records, each with amount, task name and time, below a header amount
 * passed in by the caller. onCreate builds the views and posts for page 0, and pulling the list
 * footer moves to the next page index; both go through loadData to the balance detail endpoint.
 * IncomeDetailCallBack receives the items list, adapter and empty-state layout, and checks the
 * page counter to tell a first page from a later one.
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
import com.evdenex.bean.income.IncomeListBean;
import com.evdenex.util.CommonUtils;
import com.evdenex.util.UserSession;
import com.evdenex.view.xListView.XListView;
import com.evdenex.view.xListView.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

public class IncomeDetailActivity extends BaseActivity implements OnClickListener,  IXListViewListener{
	
	XListView listView;
	LinearLayout noListLayout;
	IncomeDetailAdapter adapter;
	
	private UserSession session;
	private String money;
	
	/**
	 * Same list object the adapter reads from; the callback is handed it as well.
	 */
	List<IncomeListBean> items = new ArrayList<IncomeListBean>();
	
	int page = 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.income_total_detail);
	    Intent intent = this.getIntent();
        money = intent.getStringExtra("money");
        initViews();
        // Runs after initViews because loadData needs the session, and the callback needs the
        // adapter and layout already created.
        loadData(true);
    }

	private void initViews() {
		session = new UserSession(IncomeDetailActivity.this);
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("收入记录");
		
		RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
		leftLayout.setOnClickListener(this);
		
		noListLayout = (LinearLayout)findViewById(R.id.income_nolist_layout);
		
		TextView salary = (TextView)findViewById(R.id.money_tv);
		// Turns a zero total into the no-records label; any other value, say "35.00", is shown as
		// it came.
		if("0".equals(money)){
			money = "暂无记录";
		}
		salary.setText(money);
		
		listView = (XListView)findViewById(R.id.income_list);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		
		adapter = new IncomeDetailAdapter();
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
				"https://api.service.example/balance/detail/",
				params, 
				new IncomeDetailCallBack(this));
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
		this.finishLoading();
	}
	
	@Override
	public void onLoadMore() {
		// Bumps the page index before the request so it asks for the next page, for example from 0
		// to 1 on the first pull.
		page++;
		loadData(false);
		this.finishLoading();
	}
	
	private void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	public class IncomeDetailAdapter extends BaseAdapter {

		private List<IncomeListBean> items;

		public List<IncomeListBean> getItems() {
			return items;
		}

		public void setItems(List<IncomeListBean> items) {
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
			IncomeDetailViewHolder holder;
			// Fresh rows are inflated from income_list_item and their three views cached in the
			// tag; recycled rows reuse the cached holder.
			if (convertView == null) {
				holder = new IncomeDetailViewHolder();
				convertView = LayoutInflater.from(IncomeDetailActivity.this)
						.inflate(R.layout.income_list_item, null);

				holder.salary = (TextView) convertView.findViewById(R.id.salary);
				holder.taskName = (TextView) convertView.findViewById(R.id.task_name);
				holder.acceptTime = (TextView) convertView.findViewById(R.id.accept_time);

				convertView.setTag(holder);
			} else {
				holder = (IncomeDetailViewHolder) convertView.getTag();
			}
			
			IncomeListBean bean = items.get(position);
			holder.salary.setText("￥"+CommonUtils.formatMoney(bean.getIncome()));
			// The task name is wrapped in square brackets, so a task named Poster shows as
			// [Poster].
			holder.taskName.setText("["+bean.getTask_name()+"]");
			holder.acceptTime.setText(CommonUtils.formatDate(bean.getTime()));

			return convertView;
		}
		
	}

	public final class IncomeDetailViewHolder {

		public TextView salary;

		public TextView taskName;
		
		public TextView acceptTime;
	}
	static class IncomeDetailCallBack extends IncomePageCallBack<IncomeDetailActivity, IncomeListBean> {
		/**
		 * Passes IncomeListBean as the row type along with the shared list, adapter and
		 * empty-state layout. The adapter and layout are read here, so they must already be set.
		 */
		IncomeDetailCallBack(IncomeDetailActivity a) {
			super(a, IncomeListBean.class, a.items, a.adapter, a.noListLayout);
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
