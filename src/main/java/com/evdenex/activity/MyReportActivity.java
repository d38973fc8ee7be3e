/*
 * Shows the user's reported tasks as a paged list that can be filtered by status through five
 * tabs, and starts the upload of tasks that are still waiting to be uploaded. Tab clicks,
 * onResume, pull-to-refresh and load-more all go through queryList. queryList fetches one page and
 * writes the result into taskList, which the adapter reads directly. The fields page, status and
 * taskListFlag are shared between those triggers and the asynchronous callback. Together they make
 * sure only one request runs at a time, that the next page starts at the correct offset, and that
 * results for a tab the user has already left are thrown away.
 */
package com.evdenex.activity;

import android.app.Activity;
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
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.bean.other.MyReportBean;
import com.evdenex.bean.other.MyReportDataBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsMyReportTesk;
import com.evdenex.bean.pass.PassReportUploadUtils;
import com.evdenex.task.report.execute.HuiGuReportActivity;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.dialog.LoadingDialog;
import com.evdenex.view.dialog.WifiDialog;
import com.evdenex.view.xListView.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的上报 Reported
 */
public class MyReportActivity extends BaseSlidingFinishActivity implements View.OnClickListener, XListView.IXListViewListener{

	/**
	 * Tab indicator views; exactly one of them is visible at a time, set by onClick after reset
	 * hides all of them.
	 */
	private View img1,img2,img3,img4,img5;
	private TextView text1,text2,text3,text4,text5;

	private LinearLayout no_task_layout ;//无记录
	private MyTaskAdapter myTaskAdapter;
	private XListView myTaskListView;
	private LoadingDialog netLoadingDailog;
	/**
	 * Shared with MyTaskAdapter, which sizes and binds rows from this list rather than from its
	 * own mediaList field; rows are only ever added or cleared in place, never replaced.
	 */
	private List<MyReportBean> taskList = new ArrayList<MyReportBean>();
	/**
	 * A row offset rather than a page number: it is sent as the request's start value and grows by
	 * the number of rows each response returns.
	 */
	private int page = 0;
	private SharePref spf;
	
	/**
	 * Current status filter sent to the server; empty means the "all" tab, otherwise it holds one
	 * of the codes "2" to "5" that the tab clicks assign.
	 */
	private String status = "";
	/**
	 * True when no request is in flight; queryList clears it before sending and both callbacks set
	 * it again.
	 */
	private Boolean taskListFlag = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_report);
		init();
	}

	private void init() {
		((TextView)findViewById(R.id.title)).setText("我的上报");
		((RelativeLayout)findViewById(R.id.left_layout)).setOnClickListener(this);
		netLoadingDailog = new LoadingDialog(this);
		spf = new SharePref(this);
		
		((RelativeLayout)findViewById(R.id.layout1)).setOnClickListener(this);
		text1 = (TextView) findViewById(R.id.text1);
		img1 = (View) findViewById(R.id.img1);
		
		((RelativeLayout)findViewById(R.id.layout5)).setOnClickListener(this);
		text5 = (TextView) findViewById(R.id.text5);
		img5 = (View) findViewById(R.id.img5);
		
		((RelativeLayout)findViewById(R.id.layout3)).setOnClickListener(this);
		text3 = (TextView) findViewById(R.id.text3);
		img3 = (View) findViewById(R.id.img3);
		
		((RelativeLayout)findViewById(R.id.layout4)).setOnClickListener(this);
		text4 = (TextView) findViewById(R.id.text4);
		img4 = (View) findViewById(R.id.img4);
		
		((RelativeLayout)findViewById(R.id.layout2)).setOnClickListener(this);
		text2 = (TextView) findViewById(R.id.text2);
		img2 = (View) findViewById(R.id.img2);
		
		no_task_layout = (LinearLayout)findViewById(R.id.no_task_layout);
		
		myTaskListView = (XListView) findViewById(R.id.my_zgg_list);
		myTaskAdapter = new MyTaskAdapter();
		myTaskAdapter.setMediaList(taskList);
		myTaskListView.setAdapter(myTaskAdapter);
		myTaskListView.setPullLoadEnable(true);
		myTaskListView.setXListViewListener(this);
		myTaskListView.setAdapter(myTaskAdapter);
		// The footer state is set again by every successful response, so this only decides how the
		// list looks before the first load.
		myTaskListView.hideMore(false);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from the first row every time the screen comes back to the front, for example
		// after returning from the detail screen, so status changes made elsewhere show up.
		queryList(true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			// Returns RESULT_OK with an empty intent so the caller can tell the screen was closed
			// through the back button.
			setResult(Activity.RESULT_OK, new Intent());
			finish();
			break;
		case R.id.layout1://全部
			reset();
			text1.setTextColor(getResources().getColor(R.color.blue));
			img1.setVisibility(View.VISIBLE);
			
			
			status = "";
			queryList(true);
			break;
			
		case R.id.layout2:
			reset();
			text2.setTextColor(getResources().getColor(R.color.blue));
			img2.setVisibility(View.VISIBLE);
			
			
			status = "2";
			queryList(true);
			
			break;
		case R.id.layout3:
			reset();
			text3.setTextColor(getResources().getColor(R.color.blue));
			img3.setVisibility(View.VISIBLE);
			
			status = "3";
			queryList(true);
			break;
		case R.id.layout4:
			reset();
			text4.setTextColor(getResources().getColor(R.color.blue));
			img4.setVisibility(View.VISIBLE);
			
			status = "4";
			queryList(true);
			break;
		case R.id.layout5:
			reset();
			text5.setTextColor(getResources().getColor(R.color.blue));
			img5.setVisibility(View.VISIBLE);
			
			status = "5";
			queryList(true);
			break;
		default:
			break;
		}
	}
	/**
	 * Sends one request for the current status and offset. When mRefresh is true it restarts at
	 * offset 0, so the callback clears the old rows before adding new ones.
	 */
	private void queryList(final boolean mRefresh) {
		// A call made while another request is running is dropped; it is not queued. A tab change
		// made in the meantime is caught by the queryStatus check in the callbacks.
		if(!taskListFlag){
			return;
		}
		netLoadingDailog.loading();
		taskListFlag = false;
		if (mRefresh) {
			page = 0;
		}
		ParamsMyReportTesk req = new ParamsMyReportTesk();
		req.setUser_id(spf.getUserId());
		req.setToken(spf.getToken());
		req.setMoble(spf.getPhone());
		req.setRows("0");
		req.setStart(String.valueOf(page));
		req.setStatus(status);
		// Captures the filter in use when the request is sent. Example: the "" request is still
		// running when the user taps tab "2". The queryList("2") call returns early, then the ""
		// response arrives, "" does not equal "2", the response is discarded and a fresh request
		// for "2" is sent.
		final String queryStatus = status;
		XxHttpClient.obtain(this, null, req, new TypeToken<ResultBean<MyReportDataBean>>() {}.getType(), new XxHttpClient.HttpCallBack(){
			@Override
			public void onSuccess(String result,ResultBean<?> resultBean, int requestCode) {
				if(netLoadingDailog!=null ){
					netLoadingDailog.dismissDialog();
				}
				taskListFlag = true;
				if (!queryStatus.equals(status)) {
					queryList(true);
					return;
				}
				MyReportDataBean list = (MyReportDataBean) resultBean.getData(); 
				myTaskListView.hideMore(true);
				
				// An offset of 0 means this response is the first page, so rows from an earlier
				// filter or refresh are removed first.
				if (page == 0) {
					taskList.clear();
				}
				List<MyReportBean> beans = list.getList();
				if (beans != null && beans.size() > 0) {
					no_task_layout.setVisibility(View.GONE);
					taskList.addAll(beans);
					// Example: a first page of 15 rows sets page to 15, so the next load-more
					// sends start "15".
					page += beans.size();
				}else{
					// An empty page means nothing more is available, so the footer shows the "all
					// loaded" hint instead.
					myTaskListView.setFootText(getResources().getString(R.string.xlistview_footer_hint_all));
				}
				if (taskList.size() > 0) {
					myTaskAdapter.setMediaList(taskList);
					myTaskAdapter.notifyDataSetChanged();
					// Fewer than 15 rows in total means the server has no further page, so the
					// load-more footer is hidden. Example: 8 rows hide it, while 15 rows keep it.
					if (taskList.size() < 15) {
						myTaskListView.hideMore(false);
					} 
					no_task_layout.setVisibility(View.GONE);
				} else {
					myTaskAdapter.notifyDataSetChanged();
					myTaskListView.hideHeader(true);
					myTaskListView.hideMore(false);
					no_task_layout.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg, int requestCode) {
				if(netLoadingDailog!=null ){
					netLoadingDailog.dismissDialog();
				}
				// On failure the list and the offset are left as they were, so a later load-more
				// asks for the same start again.
				PubUtils.popTipOrWarn(MyReportActivity.this, "查询我的任务发生未知错误，请稍后再试");
				taskListFlag = true;
				if (!queryStatus.equals(status)) {
					queryList(true);
				}
			}}).send();
	}

	/**
	 * Clears every tab's highlight so onClick can then mark only the tab that was clicked.
	 */
	public void reset(){
		text1.setTextColor(getResources().getColor(R.color.black));
		text2.setTextColor(getResources().getColor(R.color.black));
		text3.setTextColor(getResources().getColor(R.color.black));
		text4.setTextColor(getResources().getColor(R.color.black));
		text5.setTextColor(getResources().getColor(R.color.black));
		
		img1.setVisibility(View.GONE);
		img2.setVisibility(View.GONE);
		img3.setVisibility(View.GONE);
		img4.setVisibility(View.GONE);
		img5.setVisibility(View.GONE);
	}
	@Override
	public void onRefresh() {
		queryList(true);
		// Stops the pull indicators right after dispatching the request, not when the response
		// arrives; the loading dialog is what shows that a request is still running.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Keeps the current offset so the response is added after the rows already shown.
		queryList(false);
		onLoad();
	}
	private void onLoad() {
		myTaskListView.stopRefresh();
		myTaskListView.stopLoadMore();
		myTaskListView.setRefreshTime("刚刚");
	}
	/**
	 * Binds taskList rows to views. getItem and getItemId return placeholders, so clicks are
	 * handled by a listener set on each row's item_click_layout, not by the list's item-click
	 * callback.
	 */
	public class MyTaskAdapter extends BaseAdapter {
		private List<MyReportBean> mediaList;// 资源集合
		public List<MyReportBean> getMediaList() {
			return mediaList;
		}

		public void setMediaList(List<MyReportBean> mediaList) {
			this.mediaList = mediaList;
		}

		@Override
		public int getCount() {
			return taskList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position,  View holderView, ViewGroup parent) {
			ViewHolder holder;
			// Views are recycled: a new row inflates the layout and stores a ViewHolder in its
			// tag, while a reused row takes the holder back from the tag and skips the
			// findViewById lookups.
			if (holderView == null) {
				holder = new ViewHolder();
				holderView = LayoutInflater.from(MyReportActivity.this).inflate(R.layout.my_task_report_list_item, null);
				holder.task_name_tv = (TextView) holderView.findViewById(R.id.task_name_tv);
				holder.type_tv = (TextView) holderView.findViewById(R.id.type_tv);
				holder.my_id_tv = (TextView) holderView.findViewById(R.id.my_id_tv);
				holder.my_status_tv = (TextView) holderView.findViewById(R.id.my_status_tv);
				holder.location_tv = (TextView) holderView.findViewById(R.id.location_tv);
				holder.report_price_mark = (TextView) holderView.findViewById(R.id.report_price_mark);
				holder.report_price = (TextView) holderView.findViewById(R.id.report_price);
				holder.result_tv  = (TextView) holderView.findViewById(R.id.result_tv);
				holder.color_layout = (LinearLayout) holderView.findViewById(R.id.color_layout);
				holder.item_click_layout = 
						(LinearLayout) holderView.findViewById(R.id.item_click_layout);
				holderView.setTag(holder);
			} else {
				holder = (ViewHolder) holderView.getTag();
			}
			final MyReportBean myReportBean = taskList.get(position);
			holder.task_name_tv.setText(myReportBean.getName());
			holder.type_tv.setText(myReportBean.getTask_type_name());
			holder.location_tv.setText(myReportBean.getPosition());
			
			// The price and its label are hidden when the salary is empty or exactly "0.00".
			// Example: "12.50" is shown and "0.00" is hidden.
			if(TextUtils.isEmpty(myReportBean.getSalary()) || myReportBean.getSalary().equals("0.00")){
				holder.report_price.setVisibility(View.GONE);
				holder.report_price_mark.setVisibility(View.GONE);
			}else{
				holder.report_price.setText(myReportBean.getSalary());
				holder.report_price.setVisibility(View.VISIBLE);
				holder.report_price_mark.setVisibility(View.VISIBLE);
			}
			holder.my_id_tv.setText(myReportBean.getExecute_id());
			
			// Each of the four status branches sets the status text, the button text, the
			// background, the colours and the stripe colour, because a recycled row still carries
			// the values from the row it showed before.
			final int showStatus = myReportBean.getStatus();
			/*2：待上传；3：待审核；4：已通过；5：未通过*/
			if(showStatus == 2){
				holder.result_tv.setText("立即上传");
				holder.result_tv.setBackgroundResource(R.drawable.red_stroke_btn_bg);
				holder.result_tv.setTextColor(getResources().getColor(R.color.red));
				
				holder.my_status_tv.setText("待上传");
				holder.my_status_tv.setTextColor(getResources().getColor(R.color.red));
				
				holder.color_layout.setBackgroundColor(Color.parseColor("#ef4156"));
			}
			if(showStatus == 3){
				holder.my_status_tv.setText("待审核");
				holder.result_tv.setText("等待审核");
				holder.result_tv.setBackgroundResource(R.drawable.gray_button_bg);
				holder.result_tv.setTextColor(getResources().getColor(R.color.gray));
				
				holder.my_status_tv.setTextColor(Color.parseColor("#ffb911"));
				holder.color_layout.setBackgroundColor(Color.parseColor("#ffb911"));
			}
			if(showStatus == 4){
				holder.my_status_tv.setText("已通过");
				holder.result_tv.setText("审核通过");
				holder.result_tv.setBackgroundResource(R.drawable.gray_button_bg);
				holder.result_tv.setTextColor(getResources().getColor(R.color.gray));
				
				holder.color_layout.setBackgroundColor(Color.parseColor("#949494"));
				holder.my_status_tv.setTextColor(Color.parseColor("#11cd6e"));
			}
			if(showStatus == 5){
				holder.my_status_tv.setText("未通过");
				holder.my_status_tv.setTextColor(getResources().getColor(R.color.gray));
				
				holder.result_tv.setText("未能通过");
				holder.result_tv.setBackgroundResource(R.drawable.gray_button_bg);
				holder.result_tv.setTextColor(getResources().getColor(R.color.gray));
				
				holder.color_layout.setBackgroundColor(Color.parseColor("#949494"));
				holder.my_status_tv.setTextColor(Color.parseColor("#949494"));
			}
			
			// A new listener is attached on every bind so that it captures the bean and status of
			// the current position and not those of the row that was recycled.
			holder.item_click_layout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Any status other than "pending upload" opens the detail screen for that
					// execute_id, so nothing is uploaded.
					if(showStatus != 2){
						Intent intent = new Intent(MyReportActivity.this, HuiGuReportActivity.class);
						intent.putExtra("execute_id", myReportBean.getExecute_id());
						startActivity(intent);
						return;
					}
					// The dialog message depends on whether WiFi is active, so the user is warned
					// before an upload uses mobile data.
					String str = PubUtils.isWiFiActive(MyReportActivity.this) ? "您现在网络环境为WIFI，正是上传好时机，来嘛英雄~" : "没有检查到WIFI，上传将耗费手机流量，建议您选择【稍后上传】，连接WIFI后手动上传该任务。";
					WifiDialog dialog = new WifiDialog();
					dialog.setWifiCommitListener(new WifiDialog.wifiCommitListener(){
						@Override
						public void commit() {
							// The images are uploaded first; only after they succeed is the report
							// data itself submitted through uploadAnswer. Failure shows a toast
							// and cancel only closes the helper.
							new PassReportUploadUtils(MyReportActivity.this, myReportBean.getExecute_id(), new PassReportUploadUtils.UploadResult(){
								@Override
								public void OnSuccess(PassReportUploadUtils utils) {
									utils.close();
									uploadAnswer(myReportBean.getExecute_id());
								}
								@Override
								public void OnFailure(PassReportUploadUtils utils) {
									Toast.makeText(MyReportActivity.this,"图片上传失败", Toast.LENGTH_SHORT).show();
									utils.close();
								}
								@Override
								public void OnCancel(PassReportUploadUtils utils) {
									utils.close();
								}
							});
						}
						@Override
						public void cancel() {}
					});
					dialog.showDialog(MyReportActivity.this, "提示", str, "稍后上传", "立即上传");
				}
			});
			return holderView;
		}
	}
	/**
	 * Holds the looked-up child views of one row, stored in that row's tag by getView.
	 */
	public final class ViewHolder {
		public TextView task_name_tv;
		public TextView type_tv;
		public TextView my_id_tv;
		public TextView my_status_tv;
		public TextView location_tv;
		public TextView report_price;
		public TextView result_tv;
		public LinearLayout color_layout;
		public TextView report_price_mark;
		private LinearLayout item_click_layout;
	}
	
	/*上传完毕回调*/
	public void uploadAnswer(String executeId) {
		// Submits the report for the task using the stored user id, token and phone. On success it
		// reloads the list from offset 0 so the task's new status appears, while a failure leaves
		// the list unchanged.
		PassReportUploadUtils.uploadData(this, executeId, spf.getUserId(), spf.getToken(), spf.getPhone(), new PassReportUploadUtils.UploadResultString(){
			@Override
			public void onSuccessUpload() {
				onRefresh();
			}
			@Override
			public void onFailure() {
			}
			@Override
			public void onSuccessOther() {}
		});
	}
}
