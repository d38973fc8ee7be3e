/*
 * Shows the signed-in user's monitoring tasks in a paged pull-to-refresh list that four status
 * tabs filter. A tab click resets the tab styles, sets the status filter and restarts the query
 * from the first page. onResume and pull-to-refresh also restart it, while load-more continues
 * from the current offset. queryList runs one request at a time, guarded by taskListFlag, and
 * appends each batch to taskList, which the inner adapter reads directly to build rows. Tapping a
 * row opens the details screen for its execute_id, but only once a city code is stored.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.bean.myjianbo.MyJianBoBean;
import com.evdenex.bean.myjianbo.MyJianBoDataBean;
import com.evdenex.bean.myjianbo.ParamsMyJianBoTesk;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.dialog.LoadingDialog;
import com.evdenex.view.xListView.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MyJianBoActivity
 * @Description: 我的监播
 */
public class MyJianBoActivity extends BaseSlidingFinishActivity implements View.OnClickListener, XListView.IXListViewListener {
	private XListView myTaskListView;
	private SharePref spf;
	private MyTaskAdapter myTaskAdapter;
	private List<MyJianBoBean> taskList = new ArrayList<MyJianBoBean>();
	private LinearLayout no_task_layout;
	private LoadingDialog netLoadingDailog;
	/**
	 * Row offset sent as the request's start value, not a page index. It grows by each batch size,
	 * so after batches of 15 and 7 the next request starts at 22.
	 */
	private int page = 0;
	private TextView text1,text3,text4,text5;
	private View img1,img3,img4,img5;
	/**
	 * Status filter sent with each query: empty for the first tab, "2", "0" or "1" for the others.
	 * The query callbacks compare it against the value captured at request time.
	 */
	private String status = "";
	/**
	 * True while no query is in flight; queryList does nothing while it is false.
	 */
	private Boolean taskListFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_diaoyan);
		init();
	}

	private void init() {
		((TextView)findViewById(R.id.title)).setText("我的监播");
		((RelativeLayout)findViewById(R.id.left_layout)).setOnClickListener(this);
		netLoadingDailog = new LoadingDialog(this);
		spf = new SharePref(this);

		((RelativeLayout)findViewById(R.id.layout1)).setOnClickListener(this);
		text1 = (TextView)findViewById(R.id.text1);
		img1 = (View)findViewById(R.id.img1);
		((RelativeLayout)findViewById(R.id.layout5)).setOnClickListener(this);
		text5 = (TextView)findViewById(R.id.text5);
		img5 = (View)findViewById(R.id.img5);
		((RelativeLayout)findViewById(R.id.layout3)).setOnClickListener(this);
		text3 = (TextView)findViewById(R.id.text3);
		img3 = (View)findViewById(R.id.img3);
		((RelativeLayout)findViewById(R.id.layout4)).setOnClickListener(this);
		text4= (TextView)findViewById(R.id.text4);
		img4 = (View)findViewById(R.id.img4);
		no_task_layout = (LinearLayout) findViewById(R.id.no_task_layout);
		myTaskListView = (XListView) findViewById(R.id.my_zgg_list);
		myTaskAdapter = new MyTaskAdapter();
		myTaskAdapter.setMediaList(taskList);

		myTaskListView.setAdapter(myTaskAdapter);
		myTaskListView.setPullLoadEnable(true);
		myTaskListView.setXListViewListener(this);
		myTaskListView.setAdapter(myTaskAdapter);
		myTaskListView.hideMore(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from offset 0 on every resume, so the list reflects changes made on the details
		// screen or elsewhere.
		queryList(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			// Returns RESULT_OK to the caller before closing.
			setResult(RESULT_OK, new Intent());
			finish();
			break;
			// Each tab follows the same order: clear every tab's highlight, highlight this one,
			// set the filter, then reload from the first page.
			case R.id.layout1:
				reset();
				text1.setTextColor(getResources().getColor(R.color.blue));
				img1.setVisibility(View.VISIBLE);
				status = "";
				queryList(true);
				break;
			case R.id.layout5:
				reset();
				text5.setTextColor(getResources().getColor(R.color.blue));
				img5.setVisibility(View.VISIBLE);
				status = "2";
				queryList(true);
				break;
				case R.id.layout3:
					reset();
					text3.setTextColor(getResources().getColor(R.color.blue));
					img3.setVisibility(View.VISIBLE);
					status = "0";
					queryList(true);
					break;
				case R.id.layout4:
					reset();
					text4.setTextColor(getResources().getColor(R.color.blue));
					img4.setVisibility(View.VISIBLE);
					status = "1";
					queryList(true);
					break;
		default:
			break;
		}
	}

	/**
	 * Builds the request from stored phone, user id and token plus the current offset and status
	 * filter, then shows the loading dialog. Both callbacks dismiss the dialog and clear the
	 * in-flight guard before doing anything else.
	 */
	private void queryList(boolean isFirst) {
		if(taskListFlag){
			netLoadingDailog.loading();
			taskListFlag = false;
			// A fresh query rewinds the offset; a load-more keeps it so the server returns the
			// next rows.
			if (isFirst)
				page = 0;

			ParamsMyJianBoTesk askParams = new ParamsMyJianBoTesk();
			askParams.setMoble(spf.getPhone());
			askParams.setUser_id(spf.getUserId());
			askParams.setRows("0");
			askParams.setStart(String.valueOf(page));
			askParams.setToken(spf.getToken());
			askParams.setStatus(status);
			// Captured so a callback can tell whether the user switched tabs while this request
			// was running. A tab click during a request is dropped by the guard above, so the
			// callback must re-issue it.
			final String queryStatus = status;

			XxHttpClient.obtain(MyJianBoActivity.this, null, askParams, new TypeToken<ResultBean<MyJianBoDataBean>>() {
			}.getType(), new XxHttpClient.HttpCallBack() {

				@Override
				public void onSuccess(String tag, ResultBean<?> result, int token) {
					if (netLoadingDailog != null) {
						netLoadingDailog.dismissDialog();
					}
					taskListFlag = true;
					// The filter changed mid-request, so this result belongs to the old tab. It is
					// discarded and the new filter is queried from offset 0.
					if (!queryStatus.equals(status)) {
						queryList(true);
						return;
					}
					final MyJianBoDataBean data = (MyJianBoDataBean) result.getData();
					myTaskListView.hideMore(true);
					// Offset 0 means a fresh query, so old rows are dropped before the new batch
					// is added.
					if (page == 0)
						taskList.clear();

					List<MyJianBoBean> mList = data.getList();
					if (mList != null && mList.size() > 0) {
						no_task_layout.setVisibility(View.GONE);
						taskList.addAll(mList);
						page += mList.size();
					} else {
						// An empty batch means nothing more to load, so the footer shows the
						// all-loaded hint and the offset stays put.
						myTaskListView.setFootText(getResources()
								.getString(R.string.xlistview_footer_hint_all));
					}

					if (taskList.size() > 0) {
						myTaskAdapter.setMediaList(taskList);
						myTaskAdapter.notifyDataSetChanged();
						// Fewer than 15 rows in total hides the load-more footer.
						if (taskList.size() < 15) {
							myTaskListView.hideMore(false);
						}
						no_task_layout.setVisibility(View.GONE);
					} else {
						// No rows at all: the cleared list is redrawn and the empty-state layout
						// is shown in its place.
						myTaskAdapter.notifyDataSetChanged();
						myTaskListView.hideHeader(true);
						myTaskListView.hideMore(false);
						no_task_layout.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg, int token) {
					if (netLoadingDailog != null) {
						netLoadingDailog.dismissDialog();
					}
					PubUtils.popTipOrWarn(MyJianBoActivity.this,"查询我的任务发生未知错误，请稍后再试");
					taskListFlag = true;
					// On failure the rows stay as they were; a changed filter still triggers a
					// fresh query for the new tab.
					if (!queryStatus.equals(status)) {
						queryList(true);
					}
				}
			}).send();
		}
	}
	/**
	 * Puts all four tabs back to the unselected look, black text with the indicator hidden, so
	 * only the tab set afterwards stands out.
	 */
	public void reset(){
		text1.setTextColor(getResources().getColor(R.color.black));
		text3.setTextColor(getResources().getColor(R.color.black));
		text4.setTextColor(getResources().getColor(R.color.black));
		text5.setTextColor(getResources().getColor(R.color.black));

		img1.setVisibility(View.GONE);
		img3.setVisibility(View.GONE);
		img4.setVisibility(View.GONE);
		img5.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		queryList(true);
		// Stops the list's pull indicators right after sending the request; the loading dialog
		// covers the wait.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		queryList(false);
		onLoad();
	}

	private void onLoad() {
		myTaskListView.stopRefresh();
		myTaskListView.stopLoadMore();
		myTaskListView.setRefreshTime("刚刚");
	}

	/**
	 * Caches a row's child views on the row via setTag, so recycled rows skip the findViewById
	 * lookups.
	 */
	public final class ViewHolder {
		public TextView task_name_tv, my_id_tv, type_name, tx_fh;
		public TextView type_name_tv, salary_tv, task_btn_tv;
		public ImageView sand_glass_img;
		public TextView my_status_tv;
		public LinearLayout color_layout;
		public TextView task_money_btn_tv;
		public TextView coupon_num_tv;
		private LinearLayout item_click_layout;
	}

	public class MyTaskAdapter extends BaseAdapter {
		private List<MyJianBoBean> mediaList;

		public List<MyJianBoBean> getMediaList() {
			return mediaList;
		}

		public void setMediaList(List<MyJianBoBean> mediaList) {
			this.mediaList = mediaList;
		}

		@Override
		public int getCount() {
			// Counts the activity's taskList. setMediaList is given that same list object, so the
			// count and the rows in getView always agree.
			return taskList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and fills a holder only for a new row; a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MyJianBoActivity.this).inflate(R.layout.my_jianbotask_list_item, null);
				holder.task_name_tv = (TextView) convertView.findViewById(R.id.task_name_tv);
				holder.my_id_tv = (TextView) convertView.findViewById(R.id.my_id_tv);
				holder.type_name = (TextView) convertView.findViewById(R.id.type_name);
				holder.type_name_tv = (TextView) convertView.findViewById(R.id.type_name_tv);
				holder.salary_tv = (TextView) convertView.findViewById(R.id.salary_tv);
				holder.sand_glass_img = (ImageView) convertView.findViewById(R.id.sand_glass_img);
				holder.task_btn_tv = (TextView) convertView.findViewById(R.id.task_btn_tv);
				holder.my_status_tv = (TextView) convertView.findViewById(R.id.my_status_tv);
				holder.color_layout = (LinearLayout) convertView.findViewById(R.id.color_layout);
				holder.task_money_btn_tv = (TextView) convertView.findViewById(R.id.task_money_btn_tv);
				holder.coupon_num_tv = (TextView) convertView.findViewById(R.id.coupon_num_tv);
				holder.tx_fh = (TextView) convertView.findViewById(R.id.tx_fh);
				holder.item_click_layout = (LinearLayout) convertView.findViewById(R.id.item_click_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final MyJianBoBean myMediaBean = taskList.get(position);
			holder.item_click_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens the details screen only once a city code has been saved; otherwise it
					// shows a wait-for-location tip.
					if (!TextUtils.isEmpty(spf.getCityCode())) {
						Intent intent = new Intent(MyJianBoActivity.this,MyJianBoDetailsActivity.class);
						intent.putExtra("execute_id",myMediaBean.getExecute_id());
						startActivity(intent);
					}else {
						PubUtils.popTipOrWarn(MyJianBoActivity.this,"大侠，定位获取中请稍等候，成功会有提示信息！");
					}
				}
			});
			holder.task_name_tv.setText(myMediaBean.getTask_name()+"监播");
			holder.type_name.setText(myMediaBean.getPoint_name());
			holder.type_name_tv.setText(myMediaBean.getS_type());

			// The pattern "#.##" keeps at most two decimals and drops trailing zeros: "30.00"
			// shows as 30 and "8.126" as 8.13. A non-empty salary has to be a numeric string for
			// parseDouble.
			DecimalFormat decimalFormat=new DecimalFormat("#.##");
			if (!TextUtils.isEmpty(myMediaBean.getSalary())){
				holder.salary_tv.setText(decimalFormat.format(Double.parseDouble(myMediaBean.getSalary())));
				holder.tx_fh.setVisibility(View.VISIBLE);
			} else {
				holder.salary_tv.setText("");
				holder.tx_fh.setVisibility(View.GONE);
			}

			holder.my_id_tv.setText(myMediaBean.getExecute_id());
			// These views are reset on every bind because recycled rows would otherwise keep the
			// previous row's state.
			holder.sand_glass_img.setVisibility(View.GONE);
			holder.my_status_tv.setTextColor(getResources().getColor(
					R.color.gray));


			// Maps the row status to its label, button text and accent color. "0" uses amber, "1"
			// green and "2" gray, and all three use the gray button style.
			String status = myMediaBean.getStatus();
			holder.task_money_btn_tv.setVisibility(View.GONE);
			if ("0".equals(status)) {
				holder.my_status_tv.setText("待审核");
				holder.task_btn_tv.setText("等待审核");
				holder.task_btn_tv
						.setBackgroundResource(R.drawable.gray_button_bg);
				holder.task_btn_tv.setTextColor(getResources().getColor(
						R.color.gray));

				holder.color_layout.setBackgroundColor(Color.parseColor("#ffb911"));
				holder.my_status_tv.setTextColor(Color.parseColor("#ffb911"));
			} else if ("1".equals(status)) {
				holder.my_status_tv.setText("已通过");
				holder.task_btn_tv.setText("审核通过");
				holder.task_btn_tv
						.setBackgroundResource(R.drawable.gray_button_bg);
				holder.task_btn_tv.setTextColor(getResources().getColor(
						R.color.gray));

				holder.color_layout.setBackgroundColor(Color.parseColor("#11cd6e"));
				holder.my_status_tv.setTextColor(Color.parseColor("#11cd6e"));
			} else if ("2".equals(status)) {
				holder.my_status_tv.setText("未通过");
				holder.my_status_tv.setTextColor(getResources().getColor(
						R.color.gray));
				holder.task_btn_tv.setText("未能通过");
				holder.task_btn_tv
						.setBackgroundResource(R.drawable.gray_button_bg);
				holder.task_btn_tv.setTextColor(getResources().getColor(
						R.color.gray));

				holder.color_layout.setBackgroundColor(Color.parseColor("#949494"));
				holder.my_status_tv.setTextColor(Color.parseColor("#949494"));
			}
			return convertView;
		}
	}
}
