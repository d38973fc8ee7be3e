/*
 * Shows the user's share tasks from the server as a paged list with a dismissable tip banner.
 * onResume refreshes the list through loadShares(true), and each load-more raises start by one
 * page before sending. Each request captures its start value in requestStart, so a late response
 * that a newer load-more has overtaken is dropped, and a failed load-more takes back its
 * increment. The shares list is shared by reference with the adapter. Tapping a row opens
 * TaskShareDetailActivity with that share.
 */
package com.evdenex.activity;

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

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.bean.ShareJsonBean;
import com.evdenex.bean.other.TaskShareBean;
import com.evdenex.util.CommonUtils;
import com.evdenex.util.ImageLoader;
import com.evdenex.util.UserSession;
import com.evdenex.view.dialog.LoadingDialog;
import com.evdenex.view.xListView.XListView;
import com.evdenex.view.xListView.XListView.OnXListViewListener;

import java.util.ArrayList;
import java.util.List;

public class ShareListActivity extends BaseActivity implements
		OnClickListener, OnXListViewListener {
	
	XListView listView;
	
	LoadingDialog loadingDialog;
	
	/**
	 * Page counter: 0 on refresh, increased by one on each load-more before the request is sent,
	 * and decreased again when that load-more fails.
	 */
	int start = 0;
	
	/**
	 * The adapter holds this same list object, so updates need only notifyDataSetChanged.
	 */
	List<TaskShareBean> shares = new ArrayList<TaskShareBean>();
	
	ShareListAdapter adapter;
	
	private ImageLoader imageLoader;
	
	private UserSession session;
	
	private LinearLayout tipLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_share_list);
		initViews();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		loadShares(true);
	}
	
	private void initViews() {
		session = new UserSession(this);
		TextView titleText = (TextView) this.findViewById(R.id.title);
		titleText.setText("分享赚");
		
		imageLoader = new ImageLoader(this);
		
		RelativeLayout backLayout = (RelativeLayout) this.findViewById(R.id.left_layout);
		backLayout.setOnClickListener(this);
		
		loadingDialog = new LoadingDialog(this);
		
		//tips
		tipLayout = (LinearLayout) this.findViewById(R.id.share_tip_layout);
		findViewById(R.id.share_close_img).setOnClickListener(this);
		// Whether the tip shows depends on the session flag, which hideShareTip changes when the
		// close icon is tapped.
		if (session.isShowShareTip()) {
			tipLayout.setVisibility(View.VISIBLE);
		}
		
		listView = (XListView) findViewById(R.id.share_list);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new ShareListAdapter();
		adapter.setShares(shares);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(false);
		listView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of list indexes, so position 1 opens shares.get(0).
				TaskShareBean bean = shares.get(position - 1);
				Intent intent = new Intent(ShareListActivity.this, TaskShareDetailActivity.class);
				intent.putExtra("share", bean);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Only a refresh shows the loading dialog and resets the page. start goes in the query string,
	 * while the user id and region are sent in the body.
	 */
	private void loadShares(boolean refresh) {
		if (refresh) {
			loadingDialog.showLoading();
			start = 0;
		}
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", session.getUserId());
		params.addBodyParameter("region_code", session.getRegionCode());
		params.addQueryStringParameter("start", String.valueOf(start));
		params.addQueryStringParameter("rows", "");
		// A snapshot of the page this request asks for, so the callbacks can tell whether start
		// moved while it ran.
		final int requestStart = start;
		http.send(HttpRequest.HttpMethod.POST, "https://api.sample-host.example/task/share/weixin/", params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadingDialog.dismiss();
				// Example: a load-more for page 2 fails while start is still 2, so start goes back
				// to 1 and the next load-more asks for page 2 again. If another load-more has
				// moved start to 3 in the meantime, nothing is rolled back.
				if (requestStart > 0 && requestStart == start) {
					start--;
				}
				CommonUtils.showToast(ShareListActivity.this, "加载失败");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				loadingDialog.dismiss();
				// Drops a load-more response that a newer request has overtaken. Example: a
				// response for page 1 arrives after a refresh reset start to 0, so it is ignored.
				// Refresh responses (requestStart 0) are always applied.
				if (requestStart != 0 && requestStart != start) {
					return;
				}
				ShareJsonBean shareJsonBean = JSON.parseObject(arg0.result, ShareJsonBean.class);
				List<TaskShareBean> shareList = shareJsonBean.getData();
				if (requestStart == 0) {
					shares.clear();
				}
				// An empty list takes whatever arrives. A non-empty list with an empty page shows
				// the "no more" toast and does not roll back start.
				if (shares.isEmpty()) {
					shares.addAll(shareList);
				} else if (shareList.isEmpty()) {
					CommonUtils.showToast(ShareListActivity.this, "没有更多了");
				} else {
					shares.addAll(shareList);
				}
				adapter.setShares(shares);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	// 点击事件处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.share_close_img:
			tipLayout.setVisibility(View.GONE);
			session.hideShareTip();
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		loadShares(true);
		// stopLoading runs right after the request is sent, so the list indicator does not wait
		// for the response.
		stopLoading();
	}
	
	private void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	
	@Override
	public void onLoadMore() {
		// start counts pages, not rows. For example, the first load-more after a refresh sends
		// start 1.
		start++;
		loadShares(false);
		stopLoading();
	}
	
	/**
	 * Reads the activity's shares list by reference.
	 */
	public class ShareListAdapter extends BaseAdapter {
		
		private List<TaskShareBean> shares;
		
		public List<TaskShareBean> getShares() {
			return shares;
		}
		
		public void setShares(List<TaskShareBean> shares) {
			this.shares = shares;
		}
		
		@Override
		public int getCount() {
			return shares.size();
		}
		
		@Override
		public Object getItem(int index) {
			return shares.get(index);
		}
		
		@Override
		public long getItemId(int index) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final ShareViewHolder holder;
			// 如果缓存convertView为空，则需要创建View
			if (convertView == null) {
				holder = new ShareViewHolder();
				convertView = LayoutInflater.from(ShareListActivity.this)
						.inflate(R.layout.share_list_item, null);
				holder.taskName = (TextView) convertView
						.findViewById(R.id.task_name);
				holder.clickText = (TextView) convertView.findViewById(R.id.rest_click_tv);
				holder.moneyText = (TextView) convertView.findViewById(R.id.money_tv);
				holder.urlImage = (ImageView) convertView.findViewById(R.id.url_img);
				holder.shareImage = (ImageView) convertView.findViewById(R.id.share_img);
				
				// 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
				convertView.setTag(holder);
			} else {
				holder = (ShareViewHolder) convertView.getTag();
			}
			
			TaskShareBean bean = shares.get(position);
			String show_status = bean.getShow_status();
			holder.taskName.setText(bean.getName());
			holder.moneyText.setText("￥" + bean.getEvery_click_salary());
			// Shows remaining and total clickable counts as "rest/total" followed by a unit
			// suffix.
			holder.clickText.setText(bean.getRest_clickable_nums() + "/" + bean.getTotal_clickable_nums() + "次");
			imageLoader.displayImage(holder.urlImage, bean.getIcon());
			
			// 按show_status选择图标：0未分享，2已分享，1已完成，其他为已过期
			if ("0".equals(show_status)) {
				holder.shareImage.setBackgroundResource(R.drawable.no_share_img);
			} else if ("2".equals(show_status)) {
				holder.shareImage.setBackgroundResource(R.drawable.shared_img);
			} else if ("1".equals(show_status)) {
				holder.shareImage.setBackgroundResource(R.drawable.all_done_img);
			} else {
				holder.shareImage.setBackgroundResource(R.drawable.dated_img);
			}
			
			return convertView;
		}
	}
	
	/**
	 * Holds one row's looked-up views. It is stored as the row view's tag so that recycled rows
	 * skip the findViewById calls.
	 */
	public final class ShareViewHolder {
		
		public TextView taskName;
		
		public TextView clickText;
		
		public TextView moneyText;
		
		public ImageView urlImage;
		
		public ImageView shareImage;
	}
}
