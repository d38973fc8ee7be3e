/*
 * Shows the user's withdrawal history as a paged list below a header amount passed in by the
 * caller. onCreate sets up the views and posts the request for page 0, and each pull on the list
 * footer raises the page counter and posts the next request. The same items list goes to the
 * adapter and to WithdrawHistoryCallBack. That callback also gets the adapter and the empty-state
 * layout, and answers its firstPage test from the page counter.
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

public class IncomeAddUpDetailActivity extends BaseActivity implements OnClickListener,  IXListViewListener{
	
	XListView listView;
	LinearLayout noListLayout;
	IncomeAddUpAdapter adapter;
	
	private UserSession session;
	private String money;
	
	/**
	 * The adapter stores this same reference, not a copy, so new contents show up once the adapter
	 * is notified.
	 */
	List<IncomeApplyBean> items = new ArrayList<IncomeApplyBean>();
	
	/**
	 * Zero-based page index posted as start. loadData(true) resets it to 0 and each load-more adds
	 * one, so the third page requested posts start=2.
	 */
	int page = 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.income_addup_detail);
	    Intent intent = this.getIntent();
        money = intent.getStringExtra("money");
        // initViews must come first: it creates the session that loadData reads, and the adapter
        // and empty-state layout that the callback constructor captures.
        initViews();
        loadData(true);
    }

	private void initViews() {
		session = new UserSession(IncomeAddUpDetailActivity.this);
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("提现记录");
		
		RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
		leftLayout.setOnClickListener(this);
		
		noListLayout = (LinearLayout)findViewById(R.id.income_nolist_layout);
		
		TextView salary = (TextView)findViewById(R.id.money_tv);
		// A total of "0" is replaced by a no-records label. A missing extra leaves money null, and
		// it passes through unchanged.
		if("0".equals(money)){
			money = "暂无记录";
		}
		salary.setText(money);
		
		listView = (XListView)findViewById(R.id.income_list);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		
		adapter = new IncomeAddUpAdapter();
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
				"https://api.service.example/balance/withdraw/history/",
				params, 
				new WithdrawHistoryCallBack(this));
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
		// The indicators stop as soon as the request is handed off, because send returns before
		// the callback runs.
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

	public class IncomeAddUpAdapter extends BaseAdapter {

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
			IncomeAddUpViewHolder holder;
			if (convertView == null) {
				holder = new IncomeAddUpViewHolder();
				convertView = LayoutInflater.from(IncomeAddUpDetailActivity.this)
						.inflate(R.layout.income_addup_list_item, null);

				holder.salary = (TextView) convertView.findViewById(R.id.salary);
				holder.taskTime = (TextView) convertView.findViewById(R.id.task_time);
				holder.status = (TextView) convertView.findViewById(R.id.status_tv);

				convertView.setTag(holder);
			} else {
				holder = (IncomeAddUpViewHolder) convertView.getTag();
			}
			
			IncomeApplyBean bean = items.get(position);
			holder.salary.setText("￥"+CommonUtils.formatMoney(bean.getBalance_num()));
			holder.taskTime.setText(CommonUtils.formatDate(bean.getBalance_time()));
			// Status "1" shows a success label and "3" a failure prompt. Every other status clears
			// the text, which matters because a recycled row may still carry the label of an
			// earlier item.
			if("1".equals(bean.getStatus())){
				holder.status.setText("成功提现");
			}
			else if("3".equals(bean.getStatus())){
				holder.status.setText("提现失败!请检查账户\n并重新提现。");
			}
			else {
				holder.status.setText("");
			}

			return convertView;
		}
		
	}

	public final class IncomeAddUpViewHolder {

		public TextView salary;

		public TextView taskTime;
		
		public TextView status;
	}
	static class WithdrawHistoryCallBack extends IncomePageCallBack<IncomeAddUpDetailActivity, IncomeApplyBean> {
		WithdrawHistoryCallBack(IncomeAddUpDetailActivity a) {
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
