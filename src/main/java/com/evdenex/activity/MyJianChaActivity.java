/*
 * Shows the signed-in user's inspection tasks in a pull-to-refresh list filtered by six tabs, and
 * opens detail, red-package, error and video screens from each row. onCreate calls init, which
 * wires the views, shares one task list with the adapter and may preselect a tab from the "status"
 * extra; onResume then loads the first page. Tab clicks, refresh and load-more all go through
 * queryList, which sends the stored phone, user id, token, offset and status, and merges the reply
 * into the shared list. taskListFlag allows one request at a time, and each callback re-queries
 * when the tab changed while the request was out. The adapter maps each row's show_status and
 * operate_status to labels, colours and buttons.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.activity.videolist.MyVideoListActivity;
import com.evdenex.activity.videolist.VideoListActivity;
import com.evdenex.bean.other.MyTaskBean;
import com.evdenex.bean.other.MyTaskDataBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.XxHttpClient.HttpCallBack;
import com.evdenex.net.bean.ParamsMyInspecteTask;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.BottomDialog;
import com.evdenex.view.dialog.LoadingDialog;
import com.evdenex.view.xListView.XListView;
import com.evdenex.view.xListView.XListView.IXListViewListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的检查
 */
public class MyJianChaActivity extends BaseSlidingFinishActivity implements
		OnClickListener, IXListViewListener {
	/**
	 * Tapping it returns RESULT_OK with an empty Intent and finishes.
	 */
	private RelativeLayout back_layout; // 返回键
	/****中间的6个标题****/
	private RelativeLayout layout1, layout2, layout3, layout4, layout5, layout6; // 6个标题栏布局
	/**
	 * Tab labels: the selected one is blue and reset() turns all six back to black.
	 */
	private TextView text1, text2, text3, text4, text5, text6;
	/**
	 * Selection markers under the tabs: only the selected tab's marker is visible.
	 */
	private View img1,img2,img3,img4,img5,img6;
	/**
	 * Shown only after a successful query leaves the list empty, and hidden once any rows arrive.
	 */
	private LinearLayout no_task_layout;
	/****中间的6个标题****/
	private XListView myTaskListView;
	/**
	 * Holds the same list object as taskList, so changing that list in place changes what the
	 * adapter draws.
	 */
	private MyTaskAdapter myTaskAdapter;
	/**
	 * Shown when a request is sent and dismissed in both the success and failure callbacks.
	 */
	private LoadingDialog netLoadingDailog;
	/**
	 * Supplies the phone, user id and token for requests, and the city code checked before opening
	 * a task's details.
	 */
	private SharePref spf;
	/**
	 * Only the "再次申请" buttons assign and use this shared field; the other launches build local
	 * Intents.
	 */
	private Intent intent;
	/**
	 * Offset sent as "start". It grows by the number of rows received, not by one per page: after
	 * 15 rows it is 15, so load-more asks for start "15"; isClear sets it back to 0.
	 */
	private int page = 0;

	/**
	 * The single backing list. queryList clears it and appends to it in place, and the adapter
	 * reads it through its own reference.
	 */
	private List<MyTaskBean> taskList = new ArrayList<MyTaskBean>();
	/**
	 * Filter sent with each request. It is "-1" until a tab or the "status" extra sets it; tab 1
	 * sends "", and tabs 2 to 6 send "1" to "5".
	 */
	private String status = "-1";
	/**
	 * True while no request is outstanding. queryList does nothing while it is false, so a call
	 * made during a request is ignored unless a callback re-queries.
	 */
	private Boolean taskListFlag = true;

	/****
	 * 事件处理回调函数
	 ****/
	@Override
	public void onClick(View v) {
		// Each tab case clears every highlight, marks one tab, sets its status, and reloads from
		// offset 0.
		switch (v.getId()) {
		// Back button: the result is set before finish() so the caller receives RESULT_OK.
		case R.id.left_layout:
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		case R.id.layout1:
			reset();
			text1.setTextColor(getResources().getColor(R.color.blue));
			img1.setVisibility(View.VISIBLE);
			status = "";
			// If a request is already out, this call is ignored, but that request's callback sees
			// the new status and starts a fresh query itself.
			queryList(true);
			break;
		case R.id.layout2:
			reset();
			text2.setTextColor(getResources().getColor(R.color.blue));
			img2.setVisibility(View.VISIBLE);
			status = "1";
			queryList(true);
			break;
		case R.id.layout3:
			reset();
			text3.setTextColor(getResources().getColor(R.color.blue));
			img3.setVisibility(View.VISIBLE);
			status = "2";
			queryList(true);
			break;
		case R.id.layout4:
			reset();
			text4.setTextColor(getResources().getColor(R.color.blue));
			img4.setVisibility(View.VISIBLE);
			status = "3";
			queryList(true);
			break;
		case R.id.layout5:
			reset();
			text5.setTextColor(getResources().getColor(R.color.blue));
			img5.setVisibility(View.VISIBLE);
			status = "4";
			queryList(true);
			break;
		case R.id.layout6:
			reset();
			text6.setTextColor(getResources().getColor(R.color.blue));
			img6.setVisibility(View.VISIBLE);
			status = "5";
			queryList(true);
			break;
		}

	}

	/****
	 * 生命周期函数
	 ****/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_jiancha);
		// Must follow setContentView, because init looks up every view by id in that layout.
		init();
	}

	/**
	 * Only binds views and sets the starting filter. The first request comes from onResume, which
	 * runs after onCreate.
	 */
	private void init() {
		((TextView) findViewById(R.id.title)).setText("我的检查");
		back_layout = (RelativeLayout) findViewById(R.id.left_layout);
		back_layout.setOnClickListener(this);
		netLoadingDailog = new LoadingDialog(this);
		spf = new SharePref(this);

		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout1.setOnClickListener(this);
		text1 = (TextView) findViewById(R.id.text1);
		img1 = findViewById(R.id.img1);

		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout2.setOnClickListener(this);
		text2 = (TextView) findViewById(R.id.text2);
		img2 = findViewById(R.id.img2);

		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layout3.setOnClickListener(this);
		text3 = (TextView) findViewById(R.id.text3);
		img3 = findViewById(R.id.img3);

		layout4 = (RelativeLayout) findViewById(R.id.layout4);
		layout4.setOnClickListener(this);
		text4 = (TextView) findViewById(R.id.text4);
		img4 = findViewById(R.id.img4);

		layout5 = (RelativeLayout) findViewById(R.id.layout5);
		layout5.setOnClickListener(this);
		text5 = (TextView) findViewById(R.id.text5);
		img5 = findViewById(R.id.img5);

		layout6 = (RelativeLayout) findViewById(R.id.layout6);
		layout6.setOnClickListener(this);
		text6 = (TextView) findViewById(R.id.text6);
		img6 = findViewById(R.id.img6);
		no_task_layout = (LinearLayout) findViewById(R.id.no_task_layout);

		myTaskListView = (XListView) findViewById(R.id.my_task_list);
		myTaskAdapter = new MyTaskAdapter();
		// Gives the adapter the activity's own list object, so later clear() and addAll() calls on
		// taskList reach it without setting it again.
		myTaskAdapter.setTaskList(taskList);
		myTaskListView.setAdapter(myTaskAdapter);
		myTaskListView.setPullLoadEnable(true);
		myTaskListView.setXListViewListener(this);
		myTaskListView.setAdapter(myTaskAdapter);
		myTaskListView.hideMore(false);

		// Only "1" and "2" preselect a tab (the second or third). Any other value, or no extra,
		// leaves the tabs as laid out and status at "-1".
		Intent in = getIntent();
		String statuss = in.getStringExtra("status");
		if("1".equals(statuss)){
			reset();
			text2.setTextColor(getResources().getColor(R.color.blue));
			img2.setVisibility(View.VISIBLE);
			status = "1";
		}else if("2".equals(statuss)){
			reset();
			text3.setTextColor(getResources().getColor(R.color.blue));
			img3.setVisibility(View.VISIBLE);
			status = "2";
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on first display and on every return from the screens this activity opens, so the
		// list reloads from offset 0 each time.
		queryList(true);
	}

	/**
	 * 获取任务列表
	 */
	private void queryList(boolean isClear) {
		// Guard that allows one request at a time. It is cleared first in both callbacks so that
		// their re-query can pass it.
		if (taskListFlag) {
			netLoadingDailog.loading();
			taskListFlag = false;
			if (isClear) {
				// Only the offset is reset here. The old rows are cleared later in onSuccess, so a
				// failed request leaves the current list on screen.
				page = 0;
			}

			ParamsMyInspecteTask pt = new ParamsMyInspecteTask();
			pt.setMoble(spf.getPhone());
			pt.setUser_id(spf.getUserId());
			pt.setRows("0");
			pt.setStart(String.valueOf(page));
			pt.setToken(spf.getToken());
			pt.setStatus(status);
			// Status captured at send time. The callbacks compare it with the live field to detect
			// a tab switch made during the request.
			final String queryStatus = status;
			// Gives the client the full generic type, so the reply body is parsed into a
			// ResultBean wrapping a MyTaskDataBean.
			Type type = new TypeToken<ResultBean<MyTaskDataBean>>() {
			}.getType();
			XxHttpClient.obtain(this, null, pt, type, new HttpCallBack() {
				@Override
				public void onSuccess(String msg, ResultBean<?> pack,
									  int optCode) {
					if (netLoadingDailog != null) {
						netLoadingDailog.dismissDialog();
					}
					taskListFlag = true;
					// The user switched tabs while this request was out. The reply is discarded
					// and the new status is loaded from offset 0.
					if (!queryStatus.equals(status)) {
						queryList(true);
						return;
					}
					MyTaskDataBean bean = (MyTaskDataBean) pack.getData();
					myTaskListView.hideMore(true);
					// An offset of 0 means a fresh load, so the old rows are replaced rather than
					// extended.
					if (page == 0) {
						taskList.clear();
					}
					// Example: page 0 with 15 rows returned leaves 15 rows and page 15; a
					// load-more returning 6 rows gives 21 rows and page 21.
					List<MyTaskBean> nextPage = bean.getList();
					if (nextPage != null && nextPage.size() > 0) {
						no_task_layout.setVisibility(View.GONE);
						taskList.addAll(nextPage);
						page += nextPage.size();
					} else {
						// An empty or null batch leaves page unchanged and shows the "all loaded"
						// hint in the footer.
						myTaskListView.setFootText(getResources().getString(R.string.xlistview_footer_hint_all));
					}

					if (taskList.size() > 0) {
						myTaskAdapter.setTaskList(taskList);
						myTaskAdapter.notifyDataSetChanged();
						// When fewer than 15 rows are held in total, hideMore(false) is called, as
						// in the empty case below.
						if(taskList.size()<15){
							myTaskListView.hideMore(false);
						}
						no_task_layout.setVisibility(View.GONE);
					} else {
						// The adapter is still notified so rows from an earlier status disappear
						// before the empty-state view is shown.
						myTaskAdapter.notifyDataSetChanged();
						myTaskListView.hideHeader(true);
						myTaskListView.hideMore(false);
						no_task_layout.setVisibility(View.VISIBLE);
					}

				}

				@Override
				public void onFailure(HttpException e, String msg, int optCode) {
					if (netLoadingDailog != null) {
						netLoadingDailog.dismissDialog();
					}
					// On failure the rows and the offset stay unchanged, so a later load-more
					// retries the same start.
					PubUtils.popTipOrWarn(MyJianChaActivity.this, "查询我的任务发生未知错误，请稍后再试");
					taskListFlag = true;
					// Same tab-switch check as on success, so a status chosen during a failed
					// request still gets loaded.
					if (!queryStatus.equals(status)) {
						queryList(true);
					}
				}
			}).send();
		}
	}

	/**
	 * 我的任务适配器
	 *
	 */
	public class MyTaskAdapter extends BaseAdapter {

		/**
		 * Reads and writes the adapter's own reference, which init sets to the activity's
		 * taskList.
		 */
		public List<MyTaskBean> getTaskList() {
			return taskList;
		}

		public void setTaskList(List<MyTaskBean> taskList) {
			this.taskList = taskList;
		}

		private List<MyTaskBean> taskList;

		@Override
		public int getCount() {
			// Row count comes straight from the shared list, so it changes as soon as queryList
			// edits that list.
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

		/**
		 * Rows are recycled, so each bind first resets the video text, the money button and the
		 * main button's listener, then sets the rest by status.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no view can be reused. Its holder is stored as the tag
			// so later binds skip the findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MyJianChaActivity.this)
						.inflate(R.layout.my_task_list_item, null);
				holder.task_name_tv = (TextView) convertView
						.findViewById(R.id.task_name_tv);
				holder.my_id_tv = (TextView) convertView
						.findViewById(R.id.my_id_tv);
				holder.type_name_tv = (TextView) convertView
						.findViewById(R.id.type_name_tv);
				holder.salary_tv = (TextView) convertView
						.findViewById(R.id.salary_tv);//奖金
				holder.coupon_num_tv = (TextView) convertView
						.findViewById(R.id.coupon_num_tv);

				holder.time_left_tv = (TextView) convertView
						.findViewById(R.id.time_left_tv);//沙漏

				holder.task_btn_tv = (TextView) convertView
						.findViewById(R.id.task_btn_tv);
				holder.my_status_tv = (TextView) convertView
						.findViewById(R.id.my_status_tv);
				holder.color_layout = (LinearLayout) convertView
						.findViewById(R.id.color_layout);
				holder.sand_glass_img = (ImageView) convertView
						.findViewById(R.id.sand_glass_img);

				holder.task_money_btn_tv = (TextView) convertView
						.findViewById(R.id.task_money_btn_tv);
				holder.item_click_layout = (LinearLayout) convertView
						.findViewById(R.id.item_click_layout);

				holder.image_icon = (ImageView) convertView
						.findViewById(R.id.image_icon);
				holder.linlay_money = (LinearLayout) convertView
						.findViewById(R.id.linlay_money);
				holder.linlay_money1 = (LinearLayout) convertView
						.findViewById(R.id.linlay_money1);
				holder.tx_money = (TextView) convertView
						.findViewById(R.id.tx_money);
				holder.salary_tv1 = (TextView) convertView
						.findViewById(R.id.salary_tv1);
				holder.coupon_num_tv1 = (TextView) convertView
						.findViewById(R.id.coupon_num_tv1);
				holder.image_wh = (ImageView) convertView
						.findViewById(R.id.image_wh);
				holder.tx_video = (TextView) convertView
						.findViewById(R.id.tx_video);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MyTaskBean taskBean = taskList.get(position);
			/****实现进入任务详情的功能****/
			holder.item_click_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Details open only once a city code is stored; otherwise a tip asks the user
					// to wait.
					if (!TextUtils.isEmpty(spf.getCityCode())) {
						Intent intent = new Intent();
						intent.putExtra("task_id", taskBean.getTask_id());
						intent.putExtra("fromType", "myTask");
						intent.putExtra("execute_id", taskBean.getExecute_id());
						intent.putExtra("task_type", 2);
						intent.setClass(MyJianChaActivity.this,
								TaskDetailsForApplyActivity.class);
						startActivity(intent);
					} else {
						PubUtils.popTipOrWarn(MyJianChaActivity.this,
								"大侠，定位获取中请稍等候，成功会有提示信息！");
					}
				}
			});
			// Hidden by default; only the show_status "6" branch makes it visible again.
			holder.tx_video.setVisibility(View.GONE);
			//检查任务--上传本地视频
			if (null != taskBean.getVideo_url() && !"".equals(taskBean.getVideo_url())){
				holder.tx_video.setText("上传完成");
			} else {
				holder.tx_video.setText("上传本地视频");
			}
			holder.task_name_tv.setText(taskBean.getName());
			holder.type_name_tv.setText(taskBean.getType());
			holder.salary_tv.setText("奖金：¥" + taskBean.getSalary());
			holder.my_id_tv.setText(taskBean.getExecute_id());
			// An empty formatted time hides the hourglass, and the text view is then given that
			// empty text.
			String timeText = PubUtils.tranTime(taskBean.getTime_left());
			if(!TextUtils.isEmpty(timeText)){
				holder.sand_glass_img.setVisibility(View.VISIBLE);
			} else {
				holder.sand_glass_img.setVisibility(View.GONE);
			}
			holder.time_left_tv.setText(timeText);
			String show_status = taskBean.getShow_status();
			String operate_status = taskBean.getOperate_status();
			// These resets undo state left on a recycled row, because most branches below set a
			// click listener or the money button only in some cases.
			holder.task_money_btn_tv.setVisibility(View.GONE);//先隐藏，后面满足条件的再显示
			holder.task_btn_tv.setOnClickListener(null);
			holder.task_btn_tv.setClickable(false);
			// show_status picks the status label and colours, and operate_status picks the main
			// button within each branch. A show_status other than "1" to "9" leaves only the
			// common fields set above.
			if ("1".equals(show_status)) {
				holder.image_icon.setVisibility(View.GONE);
				holder.linlay_money.setVisibility(View.VISIBLE);
				holder.linlay_money1.setVisibility(View.GONE);
				holder.my_status_tv.setText("已关闭");

				// 同时按钮变灰并显示已被抢光
				if ("1".equals(operate_status)) {
					holder.task_btn_tv.setText("已被抢光");
					holder.task_btn_tv
							.setBackgroundResource(R.drawable.gray_button_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(
							R.color.gray));
					holder.color_layout.setBackgroundColor(Color
							.parseColor("#949494"));
					holder.my_status_tv.setTextColor(Color
							.parseColor("#949494"));
				}
			} else if ("2".equals(show_status)) {
				// Only operate_status "2" changes this row; any other value leaves the shared
				// fields set above and whatever else the recycled row held.
				if ("2".equals(operate_status)) {
					holder.image_icon.setVisibility(View.VISIBLE);
					holder.my_status_tv.setText("已通过");
					holder.task_btn_tv.setText("审核通过");
					holder.task_btn_tv.setBackgroundResource(R.drawable.gray_button_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(R.color.gray));
					holder.color_layout.setBackgroundColor(Color.parseColor("#11cd6e"));
					holder.my_status_tv.setTextColor(Color.parseColor("#11cd6e"));

					//已结算，未结算处理
					// "0" shows the unsettled icon and the plain bonus line. Any other value
					// shows the settled amount and the reason button, and the red package button
					// while no coupon is used.
					if (taskBean.getIs_settled().equals("0")) {
						holder.linlay_money.setVisibility(View.VISIBLE);
						holder.linlay_money1.setVisibility(View.GONE);
						holder.image_icon.setBackgroundResource(R.drawable.wjs_icon);
					} else {
						holder.linlay_money.setVisibility(View.GONE);
						holder.linlay_money1.setVisibility(View.VISIBLE);
						holder.image_icon.setBackgroundResource(R.drawable.yjs_icon);
						// Builds the bonus line for settled rows; its trailing spaces separate it
						// from the received amount shown next to it.
						holder.tx_money.setText("奖金：¥" + taskBean.getSalary() + "    ");
						holder.salary_tv1.setText("实收：¥" + taskBean.getSettlement());

						// The coupon amount is shown after a "+" only when coupon_num is
						// non-empty.
						if (null == taskBean.getCoupon_num() || "".equals(taskBean.getCoupon_num())){
							holder.coupon_num_tv1.setVisibility(View.GONE);
						} else {
							holder.coupon_num_tv1.setVisibility(View.VISIBLE);
							holder.coupon_num_tv1.setText(" + ¥" + taskBean.getCoupon_num());
						}
						// Opens ErrorActivity with this task's settle_reason as the "content"
						// extra.
						holder.image_wh.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("content", taskBean.getSettle_reason());
								intent.setClass(MyJianChaActivity.this, ErrorActivity.class);
								startActivity(intent);
							}
						});

						// Both conditions must hold: coupon_num is null or empty, and use_coupon
						// is 0.
						if ((null == taskBean.getCoupon_num() || "".equals(taskBean.getCoupon_num())) && taskBean.getUse_coupon() == 0){
							holder.task_money_btn_tv.setVisibility(View.VISIBLE);
							holder.task_money_btn_tv.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Sends the task id, execute id and salary with type
									// "inspecte" to the red-package chooser.
									Intent intent = new Intent(MyJianChaActivity.this, SelectRedPackageActivity.class);
									intent.putExtra("task_id", taskBean.getTask_id());
									intent.putExtra("type", "inspecte");
									intent.putExtra("execute_id", taskBean.getExecute_id());
									intent.putExtra("salary", taskBean.getSalary());
									startActivity(intent);
								}
							});
						}
					}
				}
			} else if ("3".equals(show_status)) {
				holder.image_icon.setVisibility(View.GONE);
				holder.linlay_money.setVisibility(View.VISIBLE);
				holder.linlay_money1.setVisibility(View.GONE);
				holder.my_status_tv.setText("申请中");

				// 同时按钮变灰并显示已申请
				if ("3".equals(operate_status)) {
					holder.task_btn_tv.setText("已经申请");
					holder.task_btn_tv
							.setBackgroundResource(R.drawable.gray_button_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(
							R.color.gray));
					holder.color_layout.setBackgroundColor(Color
							.parseColor("#949494"));
					holder.my_status_tv.setTextColor(Color
							.parseColor("#949494"));
				}
			} else if ("4".equals(show_status)) {
				holder.image_icon.setVisibility(View.GONE);
				holder.linlay_money.setVisibility(View.VISIBLE);
				holder.linlay_money1.setVisibility(View.GONE);
				holder.my_status_tv.setText("待执行");
				holder.time_left_tv.setText(PubUtils.tranTime(taskBean.getTime_left()));
				holder.my_status_tv.setTextColor(getResources().getColor(
						R.color.red));
				holder.color_layout.setBackgroundColor(Color
						.parseColor("#ef4156"));
				// Operate status "4" gives a grey "即将开始" button and "5" a red "继续任务" button; other
				// values keep the reset button text.
				if ("4".equals(operate_status)) {
					holder.task_btn_tv.setText("即将开始");
					holder.task_btn_tv
							.setBackgroundResource(R.drawable.gray_button_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(
							R.color.gray));
				} else if ("5".equals(operate_status)) {
					holder.task_btn_tv.setText("继续任务");
					holder.task_btn_tv
							.setBackgroundResource(R.drawable.red_stroke_btn_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(
							R.color.red));
				}
			} else if ("5".equals(show_status)) {
				holder.image_icon.setVisibility(View.GONE);
				holder.linlay_money.setVisibility(View.VISIBLE);
				holder.linlay_money1.setVisibility(View.GONE);
				holder.my_status_tv.setText("待上传");
				holder.my_status_tv.setTextColor(getResources().getColor(
						R.color.red));
				holder.color_layout.setBackgroundColor(Color
						.parseColor("#ef4156"));
				// Only operate_status "7" refreshes the remaining time and shows the red upload
				// button.
				if ("7".equals(operate_status)) {
					holder.time_left_tv.setText(PubUtils.tranTime(taskBean.getTime_left()));
					holder.task_btn_tv.setText("立即上传");
					holder.task_btn_tv
							.setBackgroundResource(R.drawable.red_stroke_btn_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(
							R.color.red));
				}
			} else if ("6".equals(show_status)) {
				holder.image_icon.setVisibility(View.GONE);
				holder.linlay_money.setVisibility(View.VISIBLE);
				holder.linlay_money1.setVisibility(View.GONE);
				holder.my_status_tv.setText("待审核");
				// Only operate_status "8" sets the grey waiting button and the amber colours;
				// other values keep the row's previous colours.
				if("8".equals(operate_status)){
					holder.task_btn_tv.setText("等待审核");
					holder.task_btn_tv
							.setBackgroundResource(R.drawable.gray_button_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(
							R.color.gray));
					holder.color_layout.setBackgroundColor(Color
							.parseColor("#ffb911"));
					holder.my_status_tv.setTextColor(Color
							.parseColor("#ffb911"));
				}
				// This is the only branch that shows the video text; tapping it opens bottomDialog
				// with the row position as a string.
				holder.tx_video.setVisibility(View.VISIBLE); //待审核--重新上传本地视频
				holder.tx_video.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bottomDialog(position + "",taskBean.getTask_id(),taskBean.getExecute_id(),taskBean.getName());
					}
				});
			} else if ("7".equals(show_status)) {
				// Show statuses "7", "8" and "9" share one pattern: operate "1" gives a grey
				// sold-out button, operate "6" gives an enabled reapply button, and the row is
				// grey in every case.
				holder.image_icon.setVisibility(View.GONE);
				holder.linlay_money.setVisibility(View.VISIBLE);
				holder.linlay_money1.setVisibility(View.GONE);
				holder.my_status_tv.setText("已超时");

				if ("1".equals(operate_status)) {
					holder.task_btn_tv.setText("已被抢光");
					holder.task_btn_tv.setBackgroundResource(R.drawable.gray_button_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(R.color.gray));
				} else if ("6".equals(operate_status)) {
					holder.task_btn_tv.setText("再次申请");
					holder.task_btn_tv.setBackgroundResource(R.drawable.blue_btn_stroke_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(R.color.blue));
					holder.task_btn_tv.setEnabled(true);
					// Reapplying opens the same detail screen with the same extras as a row tap,
					// but skips the city-code check.
					holder.task_btn_tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							intent = new Intent(MyJianChaActivity.this, TaskDetailsForApplyActivity.class);
							intent.putExtra("task_id", taskBean.getTask_id());
							intent.putExtra("fromType", "myTask");
							intent.putExtra("execute_id", taskBean.getExecute_id());
							intent.putExtra("task_type", 2);
							startActivity(intent);
						}
					});
				}
				// Set after the inner branch, so the row turns grey whatever operate_status is.
				holder.color_layout.setBackgroundColor(Color.parseColor("#949494"));
				holder.my_status_tv.setTextColor(Color.parseColor("#949494"));
			} else if ("8".equals(show_status)) {
				// Same layout as show_status "7", with the "未通过" label.
				holder.image_icon.setVisibility(View.GONE);
				holder.linlay_money.setVisibility(View.VISIBLE);
				holder.linlay_money1.setVisibility(View.GONE);
				holder.my_status_tv.setText("未通过");

				if ("1".equals(operate_status)) {
					holder.task_btn_tv.setText("已被抢光");
					holder.task_btn_tv.setBackgroundResource(R.drawable.gray_button_bg);
					holder.task_btn_tv
							.setTextColor(getResources().getColor(R.color.gray));
				} else if ("6".equals(operate_status)) {
					holder.task_btn_tv.setText("再次申请");
					holder.task_btn_tv.setBackgroundResource(R.drawable.blue_btn_stroke_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(R.color.blue));
					holder.task_btn_tv.setEnabled(true);
					holder.task_btn_tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							intent = new Intent(MyJianChaActivity.this, TaskDetailsForApplyActivity.class);
							intent.putExtra("task_id", taskBean.getTask_id());
							intent.putExtra("fromType", "myTask");
							intent.putExtra("execute_id", taskBean.getExecute_id());
							intent.putExtra("task_type", 2);
							startActivity(intent);
						}
					});
				}
				holder.color_layout.setBackgroundColor(Color.parseColor("#949494"));
				holder.my_status_tv.setTextColor(Color.parseColor("#949494"));
			} else if ("9".equals(show_status)) {
				// Same layout as show_status "7", with the "已放弃" label.
				holder.image_icon.setVisibility(View.GONE);
				holder.linlay_money.setVisibility(View.VISIBLE);
				holder.linlay_money1.setVisibility(View.GONE);
				holder.my_status_tv.setText("已放弃");

				if ("1".equals(operate_status)) {
					holder.task_btn_tv.setText("已被抢光");
					holder.task_btn_tv.setBackgroundResource(R.drawable.gray_button_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(R.color.gray));
				} else if ("6".equals(operate_status)) {
					holder.task_btn_tv.setText("再次申请");
					holder.task_btn_tv.setBackgroundResource(R.drawable.blue_btn_stroke_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(R.color.blue));
					holder.task_btn_tv.setEnabled(true);
					holder.task_btn_tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							intent = new Intent(MyJianChaActivity.this, TaskDetailsForApplyActivity.class);
							intent.putExtra("task_id", taskBean.getTask_id());
							intent.putExtra("fromType", "myTask");
							intent.putExtra("execute_id", taskBean.getExecute_id());
							intent.putExtra("task_type", 2);
							startActivity(intent);
						}
					});
				}
				holder.color_layout.setBackgroundColor(Color.parseColor("#949494"));
				holder.my_status_tv.setTextColor(Color.parseColor("#949494"));
			}
			return convertView;
		}

	}

	/**
	 * Caches one inflated row's child views; getView fills it once per new row and reads it back
	 * from the view tag afterwards.
	 */
	public final class ViewHolder {
		public TextView task_name_tv; // 任务名称
		public TextView my_id_tv; // 我的编号
		public TextView type_name_tv; // 任务类型
		public TextView salary_tv; // 任务奖金
		public TextView coupon_num_tv;
		public TextView time_left_tv; // 剩余时间
		public TextView task_btn_tv; // 任务按钮
		public TextView my_status_tv; // 状态说明
		public LinearLayout color_layout; // 色彩调控标示
		public ImageView sand_glass_img; // 沙漏标示
		public TextView task_money_btn_tv;
		public LinearLayout item_click_layout;
		public ImageView image_icon;
		public LinearLayout linlay_money;
		public LinearLayout linlay_money1;
		public TextView tx_money;
		public TextView salary_tv1;
		public TextView coupon_num_tv1;
		public ImageView image_wh;
		//检查任务上传本地视频
		public TextView tx_video; // 本地视频
	}

	@Override
	public void onRefresh() {
		// The refresh indicator is stopped as soon as the request is sent, without waiting for the
		// reply; the loading dialog shows progress until then.
		queryList(true);
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Continues from the current offset, and appends unless the reply comes back with page at
		// 0.
		queryList(false);
		onLoad();
	}

	/**
	 * Ends both the header and footer animations and sets the refresh-time label to "刚刚".
	 */
	private void onLoad() {
		myTaskListView.stopRefresh();
		myTaskListView.stopLoadMore();
		myTaskListView.setRefreshTime("刚刚");
	}

	/**
	 * Clears every tab's highlight and marker. Callers then highlight the one tab they select.
	 */
	public void reset(){
		text1.setTextColor(getResources().getColor(R.color.black));
		text2.setTextColor(getResources().getColor(R.color.black));
		text3.setTextColor(getResources().getColor(R.color.black));
		text4.setTextColor(getResources().getColor(R.color.black));
		text5.setTextColor(getResources().getColor(R.color.black));
		text6.setTextColor(getResources().getColor(R.color.black));
		img1.setVisibility(View.GONE);
		img2.setVisibility(View.GONE);
		img3.setVisibility(View.GONE);
		img4.setVisibility(View.GONE);
		img5.setVisibility(View.GONE);
		img6.setVisibility(View.GONE);
	}

	//弹出确认框
	public void bottomDialog(final String postion,final String taskid,final String excutid,final String name){
		// first() opens the upload list for this task with tasktype "inspect"; second() opens the
		// user's video list and shows a data-charge toast first when Wi-Fi is not active.
		BottomDialog bottomDialog = new BottomDialog();
		bottomDialog.setChooseListener(new BottomDialog.chooseListener() {
			@Override
			public void second() {
				//我的视频
				if(PubUtils.isWiFiActive(MyJianChaActivity.this)){
					Intent intent = new Intent(MyJianChaActivity.this, MyVideoListActivity.class);
					startActivity(intent);
				}else {
					// The duration argument 1 has the same value as Toast.LENGTH_LONG.
					Toast.makeText(MyJianChaActivity.this,"当前为2G/3G/4G网络，请注意流量资费",1).show();
					Intent intent = new Intent(MyJianChaActivity.this, MyVideoListActivity.class);
					startActivity(intent);
				}
			}
			@Override
			public void first() {
				//视频上传
				Intent intent = new Intent(MyJianChaActivity.this, VideoListActivity.class);
				// The row position is passed as a String, since bottomDialog receives it already
				// converted.
				intent.putExtra("postion", postion); //对应listview position
				intent.putExtra("taskid",taskid);
				intent.putExtra("excutid",excutid);
				intent.putExtra("name",name);
				intent.putExtra("tasktype","inspect");
				startActivity(intent);
			}
		});
		bottomDialog.showDialog(this,"视频上传","视频列表");
	}

}
