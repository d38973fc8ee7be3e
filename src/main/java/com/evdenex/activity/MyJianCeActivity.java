/*
 * Shows the user's monitoring tasks in a paged, pull-to-refresh list, filtered by one of six
 * status tabs and an optional task-name search. Tab clicks, Enter in the search box, onResume,
 * pull-to-refresh and load-more all go through queryList. queryList lets only one request run at a
 * time, guarded by taskListFlag. It sends the current status, search text and row offset, and on
 * success replaces or appends rows in the shared taskList. MyTaskAdapter draws each row from its
 * show_status and operate_status codes, choosing labels, colors, money layouts and click targets
 * that open detail, red-package, settle-reason or video screens. bottomDialog offers the two video
 * choices for rows waiting for review.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.activity.map.MainActivity;
import com.evdenex.activity.videolist.MyVideoListActivity;
import com.evdenex.activity.videolist.Video;
import com.evdenex.activity.videolist.VideoListActivity;
import com.evdenex.bean.other.MyTaskBean;
import com.evdenex.bean.other.MyTaskDataBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.XxHttpClient.HttpCallBack;
import com.evdenex.net.bean.ParamsMyMonitorTask;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.BottomDialog;
import com.evdenex.view.dialog.LoadingDialog;
import com.evdenex.view.xListView.XListView;
import com.evdenex.view.xListView.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the title bar and the six tabs, and its own XListView
 * listener for refresh and load-more; all list state lives in page, status, taskList and
 * taskListFlag.
 */
public class MyJianCeActivity extends BaseSlidingFinishActivity implements
		OnClickListener, IXListViewListener {

	/**
	 * text1..text6 and img1..img6 pair by index with the tab layouts layout1..layout6: the
	 * selected tab gets blue text and a visible img, and reset() turns all six back to black with
	 * the img hidden.
	 */
	private TextView text1, text2, text3, text4, text5, text6;
	private View img1, img2, img3, img4, img5, img6;
	private LinearLayout no_task_layout;
	/** 任务列表 */
	private XListView myTaskListView;
	private MyTaskAdapter myTaskAdapter;
	/** 分页起始位置 */
	private int page = 0;
	RelativeLayout right_layout;
	/**
	 * The same list object is handed to the adapter in init, so clearing or adding here changes
	 * what the list view shows once notifyDataSetChanged runs.
	 */
	private List<MyTaskBean> taskList = new ArrayList<MyTaskBean>();
	/**
	 * Filter sent with every query; it starts as "-1" and is replaced by "1" or "2" from the
	 * launch intent, or by "", "1", "2", "3", "4" or "5" when a tab is clicked.
	 */
	private String status = "-1";
	private SharePref spf;
	private LoadingDialog netLoadingDailog;
	/**
	 * True while no query is in flight; queryList sets it false before sending and both callbacks
	 * set it back to true, so calls made in between are dropped rather than queued.
	 */
	private Boolean taskListFlag = true;
	private RelativeLayout linlay_search;
	private TextView tx_search;
	private EditText edit_search;
	/**
	 * Assigned only by the reapply buttons inside rows; init declares its own local intent.
	 */
	private Intent intent;
	Video videoItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_jiance);
		// init must run before onResume, because queryList reads edit_search and the adapter's
		// list, which init sets up.
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.title)).setText("我的监测");
		((RelativeLayout) findViewById(R.id.left_layout))
				.setOnClickListener(this);
		right_layout = (RelativeLayout) findViewById(R.id.right_layout);
		right_layout.setOnClickListener(this);
		netLoadingDailog = new LoadingDialog(this);
		spf = new SharePref(this);
		((RelativeLayout) findViewById(R.id.layout1)).setOnClickListener(this);
		text1 = (TextView) findViewById(R.id.text1);
		img1 = findViewById(R.id.img1);
		((RelativeLayout) findViewById(R.id.layout2)).setOnClickListener(this);
		text2 = (TextView) findViewById(R.id.text2);
		img2 = findViewById(R.id.img2);
		((RelativeLayout) findViewById(R.id.layout3)).setOnClickListener(this);
		text3 = (TextView) findViewById(R.id.text3);
		img3 = findViewById(R.id.img3);
		((RelativeLayout) findViewById(R.id.layout4)).setOnClickListener(this);
		text4 = (TextView) findViewById(R.id.text4);
		img4 = findViewById(R.id.img4);
		((RelativeLayout) findViewById(R.id.layout5)).setOnClickListener(this);
		text5 = (TextView) findViewById(R.id.text5);
		img5 = findViewById(R.id.img5);
		((RelativeLayout) findViewById(R.id.layout6)).setOnClickListener(this);
		text6 = (TextView) findViewById(R.id.text6);
		img6 = findViewById(R.id.img6);
		no_task_layout = (LinearLayout) findViewById(R.id.no_task_layout);
		myTaskListView = (XListView) findViewById(R.id.my_task_list);
		myTaskAdapter = new MyTaskAdapter();
		// The adapter must have its list before it is attached, since getCount reads that list
		// directly.
		myTaskAdapter.setTaskList(taskList);
		myTaskListView.setAdapter(myTaskAdapter);
		myTaskListView.setPullLoadEnable(true);
		myTaskListView.setXListViewListener(this);
		myTaskListView.setAdapter(myTaskAdapter);
		myTaskListView.hideMore(false);

		// A launch extra "status" of "1" or "2" preselects the second or third tab before the
		// first query runs in onResume; any other value keeps status at "-1" and highlights no tab
		// from code.
		Intent intent = getIntent();
		String type = intent.getStringExtra("status");
		if ("1".equals(type)) {
			reset();
			text2.setTextColor(getResources().getColor(R.color.blue));
			img2.setVisibility(View.VISIBLE);
			status = "1";
			// The right_layout button, which opens MainActivity, is shown only while status is
			// "1", here and in the layout2 click.
			right_layout.setVisibility(View.VISIBLE);
		} else if ("2".equals(type)) {
			reset();
			text3.setTextColor(getResources().getColor(R.color.blue));
			img3.setVisibility(View.VISIBLE);
			status = "2";
			right_layout.setVisibility(View.GONE);
		}
		edit_search = (EditText) findViewById(R.id.edit_search);
		// onKey fires for both key down and key up. The key-up call, like any Enter pressed while a
		// query runs, is skipped through taskListFlag, so rows are cleared only when a new query is
		// sent. Returning false lets the EditText still handle the key.
		edit_search.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && taskListFlag) {
					taskList.clear();
					myTaskAdapter.notifyDataSetChanged();
					queryList(true);
				}
				return false;
			}
		});
		linlay_search = (RelativeLayout) findViewById(R.id.linlay_search);
		// The search bar is always shown; its text is read afresh on every query.
		linlay_search.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs a full query each time the activity comes to the front, so coming back from a
		// detail or upload screen reloads from offset 0 with the current tab and search text.
		queryList(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returns RESULT_OK with an empty intent to the caller before closing.
		case R.id.left_layout:
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		case R.id.right_layout:
			startActivity(new Intent(this, MainActivity.class));
			break;
		// Each tab case follows the same order: clear all tab styles, highlight its own pair, set
		// status, then query from offset 0. If a query is already running, that call is dropped,
		// and the running query's callback re-queries for the new status.
		case R.id.layout1:
			reset();
			text1.setTextColor(getResources().getColor(R.color.blue));
			img1.setVisibility(View.VISIBLE);
			// The first tab sends an empty status, not the starting "-1".
			status = "";
			queryList(true);
			right_layout.setVisibility(View.GONE);
			break;
		case R.id.layout2:
			reset();
			text2.setTextColor(getResources().getColor(R.color.blue));
			img2.setVisibility(View.VISIBLE);
			status = "1";
			queryList(true);
			right_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.layout3:
			reset();
			text3.setTextColor(getResources().getColor(R.color.blue));
			img3.setVisibility(View.VISIBLE);
			status = "2";
			right_layout.setVisibility(View.GONE);
			queryList(true);
			break;

		case R.id.layout4:
			reset();
			text4.setTextColor(getResources().getColor(R.color.blue));
			img4.setVisibility(View.VISIBLE);
			status = "3";
			right_layout.setVisibility(View.GONE);
			queryList(true);
			break;

		case R.id.layout5:
			reset();
			text5.setTextColor(getResources().getColor(R.color.blue));
			img5.setVisibility(View.VISIBLE);
			status = "4";
			right_layout.setVisibility(View.GONE);
			queryList(true);
			break;
		case R.id.layout6:
			reset();
			text6.setTextColor(getResources().getColor(R.color.blue));
			img6.setVisibility(View.VISIBLE);
			status = "5";
			right_layout.setVisibility(View.GONE);
			queryList(true);
			break;
		}
	}

	/**
	 * Sends one page request if none is running. isQueryAll true resets page to 0 so the reply
	 * replaces the list; false keeps the current offset so the reply's rows are appended. rows is
	 * always sent as "0", and the size of each reply decides how far page moves.
	 */
	private void queryList(boolean isQueryAll) {
		if (taskListFlag) {
			// The loading dialog opens before the request is sent; both callbacks dismiss it.
			netLoadingDailog.loading();
			taskListFlag = false;
			if (isQueryAll) {
				page = 0;
			}
			ParamsMyMonitorTask param = new ParamsMyMonitorTask();
			param.setMoble(spf.getPhone());
			param.setUser_id(spf.getUserId());
			param.setRows("0");
			param.setStart(page + "");
			param.setToken(spf.getToken());
			param.setStatus(status);
			// queryStatus keeps the status this request was sent with. Tapping another tab while
			// it runs changes status, but that tab's own query is dropped by the flag. Example: a
			// request is sent with "1", the user taps layout4 and status becomes "3", and the
			// callback sees "1" differ from "3" and runs a fresh full query for "3" instead of
			// showing the old rows.
			final String queryStatus = status;
			// The search text is trimmed, so a box holding only spaces sends an empty task_name.
			param.setTask_name(edit_search.getText().toString().trim());
			XxHttpClient
					.obtain(this, null, param,
							new TypeToken<ResultBean<MyTaskDataBean>>() {
							}.getType(), new HttpCallBack() {

								@Override
								public void onSuccess(String t,
										ResultBean<?> result, int code) {
									if (netLoadingDailog != null) {
										netLoadingDailog.dismissDialog();
									}
									// The flag is reset before the status check so that the
									// re-query just below is not dropped.
									taskListFlag = true;
									if (!queryStatus.equals(status)) {
										queryList(true);
										return;
									}
									MyTaskDataBean data = (MyTaskDataBean) result
											.getData();
									myTaskListView.hideMore(true);
									// page is 0 only after a full query, so the old rows are
									// replaced; after a load-more, page holds the earlier row
									// count and the new rows are appended.
									if (page == 0) {
										taskList.clear();
									}
									List<MyTaskBean> list = data.getList();
									// A null or empty list adds nothing and leaves page unchanged;
									// the footer then shows the all-loaded hint.
									if (list != null && list.size() > 0) {
										no_task_layout.setVisibility(View.GONE);
										taskList.addAll(list);
										page = page + list.size();
									} else {
										myTaskListView
												.setFootText(getResources()
														.getString(
																R.string.xlistview_footer_hint_all));
									}
									if (taskList.size() > 0) {
										myTaskAdapter.setTaskList(taskList);
										myTaskAdapter.notifyDataSetChanged();
										// Compares the total row count, not the last reply's size,
										// with 15: e.g. 8 rows after the first page hides the
										// load-more footer, while 15 keeps it.
										if (taskList.size() < 15) {
											myTaskListView.hideMore(false);
										}
										no_task_layout.setVisibility(View.GONE);
									} else {
										myTaskAdapter.notifyDataSetChanged();
										myTaskListView.hideHeader(true);
										myTaskListView.hideMore(false);
										no_task_layout
												.setVisibility(View.VISIBLE);
									}
								}

								@Override
								public void onFailure(HttpException e, String t,
										int code) {
									if (netLoadingDailog != null) {
										netLoadingDailog.dismissDialog();
									}
									// On failure a tip is shown and the current rows and page are
									// kept; the flag and status handling match the success path.
									PubUtils.popTipOrWarn(
											MyJianCeActivity.this,
											"查询我的任务发生未知错误，请稍后再试");
									taskListFlag = true;
									if (!queryStatus.equals(status)) {
										queryList(true);
									}
								}
							}).send();
		}
	}

	/**
	 * Draws rows straight from the list reference given by setTaskList, without copying it, so
	 * changes made by the activity show after notifyDataSetChanged.
	 */
	public class MyTaskAdapter extends BaseAdapter {

		private List<MyTaskBean> taskList;

		public List<MyTaskBean> getTaskList() {
			return taskList;
		}

		public void setTaskList(List<MyTaskBean> taskList) {
			this.taskList = taskList;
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
		public View getView(final int position, View convertView,
                            ViewGroup parent) {
			// The first time a row is created, its layout is inflated and each child view is
			// looked up once into a ViewHolder kept as the tag; recycled rows reuse that tag.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MyJianCeActivity.this)
						.inflate(R.layout.my_task_list_item, null);
				holder.task_name_tv = (TextView) convertView
						.findViewById(R.id.task_name_tv);
				holder.my_id_tv = (TextView) convertView
						.findViewById(R.id.my_id_tv);
				holder.type_name_tv = (TextView) convertView
						.findViewById(R.id.type_name_tv);
				holder.salary_tv = (TextView) convertView
						.findViewById(R.id.salary_tv);
				holder.coupon_num_tv = (TextView) convertView
						.findViewById(R.id.coupon_num_tv);
				holder.time_left_tv = (TextView) convertView
						.findViewById(R.id.time_left_tv);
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
				holder.tx_video = (TextView) convertView
						.findViewById(R.id.tx_video);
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
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// position and taskBean are final so the click listeners below act on the row they
			// were bound with.
			final MyTaskBean taskBean = taskList.get(position);
			// A row click opens task details with task_type 1 only when a city code is stored;
			// otherwise a tip asks the user to wait.
			holder.item_click_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(spf.getCityCode())) {
						Intent intent = new Intent(MyJianCeActivity.this,
								TaskDetailsForApplyActivity.class);
						intent.putExtra("task_id", taskBean.getTask_id());
						// 监测为 1
						intent.putExtra("task_type", 1);
						intent.putExtra("execute_id", taskBean.getExecute_id());
						startActivity(intent);
					} else {
						PubUtils.popTipOrWarn(
								MyJianCeActivity.this,
								"大侠，定位获取中请稍等，成功会有提示信息！");
					}
				}
			});

			holder.task_name_tv.setText(taskBean.getName());
			holder.type_name_tv.setText(taskBean.getType());
			holder.salary_tv.setText("奖金：" + "¥" + taskBean.getSalary());
			holder.my_id_tv.setText(taskBean.getExecute_id());
			// tranTime's result drives both the hourglass icon and the time text; an empty result
			// hides the hourglass.
			String timeLeft = PubUtils.tranTime(taskBean.getTime_left());
			holder.tx_video.setVisibility(View.GONE);
			// The label reflects whether a video_url exists, but the view stays hidden unless the
			// show_status "6" with operate_status "8" branch shows it.
			if (!TextUtils.isEmpty(taskBean.getVideo_url())) {
				holder.tx_video.setText("上传完成");
			} else {
				holder.tx_video.setText("上传本地视频");
			}
			if (!TextUtils.isEmpty(timeLeft)) {
				holder.sand_glass_img.setVisibility(View.VISIBLE);
			} else {
				holder.sand_glass_img.setVisibility(View.GONE);
			}
			holder.time_left_tv.setText(timeLeft);
			// show_status picks the status label, color bar and money layout; within each branch,
			// operate_status picks the text and style of the action button.
			String show_status = taskBean.getShow_status();
			String operate_status = taskBean.getOperate_status();
			// Recycled rows can carry these from another task, so the money button is hidden and
			// the action button loses its listener before the branches run.
			holder.task_money_btn_tv.setVisibility(View.GONE);
			holder.task_btn_tv.setOnClickListener(null);
			holder.task_btn_tv.setClickable(false);
			if ("1".equals(show_status)) {// 已关闭
				holder.image_icon.setVisibility(View.GONE);
				holder.linlay_money.setVisibility(View.VISIBLE);
				holder.linlay_money1.setVisibility(View.GONE);
				holder.my_status_tv.setText("已关闭");
				if ("1".equals(operate_status)) {// 已被抢光
					holder.task_btn_tv.setText("已被抢光");
					holder.task_btn_tv.setBackgroundResource(R.drawable.gray_button_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(
							R.color.gray));
					holder.color_layout
							.setBackgroundColor(Color.parseColor("#949494"));
					holder.my_status_tv.setTextColor(Color
							.parseColor("#949494"));
				}
			} else if ("2".equals(show_status)) {
				// show_status "2" changes the row only when operate_status is also "2".
				if ("2".equals(operate_status)) {// 已通过（任务审核通过）
					holder.image_icon.setVisibility(View.VISIBLE);
					holder.my_status_tv.setText("已通过");
					holder.task_btn_tv.setText("审核通过");
					holder.task_btn_tv.setBackgroundResource(R.drawable.gray_button_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(
							R.color.gray));
					holder.color_layout
							.setBackgroundColor(Color.parseColor("#11cd6e"));
					holder.my_status_tv.setTextColor(Color
							.parseColor("#11cd6e"));
					// is_settled "0" shows the unsettled icon. Any other non-empty value shows
					// bonus, settlement and coupon in the second money layout. An empty value
					// shows the plain bonus line and no icon.
					if (!TextUtils.isEmpty(taskBean.getIs_settled())) {
						if (taskBean.getIs_settled().equals("0")) {
							holder.linlay_money.setVisibility(View.VISIBLE);
							holder.linlay_money1.setVisibility(View.GONE);
							holder.image_icon
									.setBackgroundResource(R.drawable.wjs_icon);
						} else {
							holder.linlay_money.setVisibility(View.GONE);
							holder.linlay_money1.setVisibility(View.VISIBLE);
							holder.image_icon
									.setBackgroundResource(R.drawable.yjs_icon);
							holder.tx_money.setText("奖金：" + "¥"
									+ taskBean.getSalary() + "    ");
							holder.salary_tv1.setText("实收：" + "¥"
									+ taskBean.getSettlement());
							// The extra coupon amount is shown as " + ¥" plus coupon_num only when
							// coupon_num is non-empty.
							if (!TextUtils.isEmpty(taskBean.getCoupon_num())) {
								holder.coupon_num_tv1
										.setVisibility(View.VISIBLE);
								holder.coupon_num_tv1.setText(" + ¥"
										+ taskBean.getCoupon_num());
							} else {
								holder.coupon_num_tv1.setVisibility(View.GONE);
							}
							// Tapping image_wh opens ErrorActivity with the task's settle_reason
							// as "content".
							holder.image_wh
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													MyJianCeActivity.this,
													ErrorActivity.class);
											intent.putExtra("content", taskBean
													.getSettle_reason());
											startActivity(intent);
										}
									});
							// The red-package button appears only when the row has no coupon_num
							// and use_coupon is 0; it opens SelectRedPackageActivity with type
							// "monitor", the task and execute ids, and the salary.
							if (TextUtils.isEmpty(taskBean.getCoupon_num())
									&& taskBean.getUse_coupon() == 0) {
								holder.task_money_btn_tv
										.setVisibility(View.VISIBLE);
								holder.task_money_btn_tv
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														MyJianCeActivity.this,
														SelectRedPackageActivity.class);
												intent.putExtra("task_id",
														taskBean.getTask_id());
												intent.putExtra("type", "monitor");
												intent.putExtra("execute_id",
														taskBean.getExecute_id());
												intent.putExtra("salary",
														taskBean.getSalary());
												startActivity(intent);
											}
										});
							}
						}
					} else {
						holder.linlay_money.setVisibility(View.VISIBLE);
						holder.linlay_money1.setVisibility(View.GONE);
						holder.image_icon.setVisibility(View.GONE);
					}
				}
			} else if ("3".equals(show_status)) {// 申请中
				holder.image_icon.setVisibility(View.GONE);
				holder.linlay_money.setVisibility(View.VISIBLE);
				holder.linlay_money1.setVisibility(View.GONE);
				holder.my_status_tv.setText("申请中");
				if ("3".equals(operate_status)) {// 已经申请
					holder.task_btn_tv.setText("已经申请");
					holder.task_btn_tv.setBackgroundResource(R.drawable.gray_button_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(
							R.color.gray));
					holder.color_layout
							.setBackgroundColor(Color.parseColor("#949494"));
					holder.my_status_tv.setTextColor(Color
							.parseColor("#949494"));
				}
			} else if ("4".equals(show_status)) {// 待执行
				holder.image_icon.setVisibility(View.GONE);
				holder.linlay_money.setVisibility(View.VISIBLE);
				holder.linlay_money1.setVisibility(View.GONE);
				holder.my_status_tv.setText("待执行");
				holder.my_status_tv.setTextColor(getResources().getColor(
						R.color.red));
				holder.time_left_tv.setText(PubUtils.tranTime(taskBean
						.getTime_left()));
				holder.color_layout
						.setBackgroundColor(Color.parseColor("#ef4156"));
				if ("4".equals(operate_status)) {// 即将开始
					holder.task_btn_tv.setText("即将开始");
					holder.task_btn_tv.setBackgroundResource(R.drawable.gray_button_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(
							R.color.gray));
				} else if ("5".equals(operate_status)) {// 继续任务
					holder.task_btn_tv.setText("继续任务");
					holder.task_btn_tv
							.setBackgroundResource(R.drawable.red_stroke_btn_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(
							R.color.red));
				}
			} else if ("5".equals(show_status)) {// 待上传
				holder.image_icon.setVisibility(View.GONE);
				holder.linlay_money.setVisibility(View.VISIBLE);
				holder.linlay_money1.setVisibility(View.GONE);
				holder.my_status_tv.setText("待上传");
				holder.my_status_tv.setTextColor(getResources().getColor(
						R.color.red));
				holder.color_layout
						.setBackgroundColor(Color.parseColor("#ef4156"));
				if ("7".equals(operate_status)) {// 立即上传
					holder.time_left_tv.setText(PubUtils.tranTime(taskBean
							.getTime_left()));
					holder.task_btn_tv.setText("立即上传");
					holder.task_btn_tv
							.setBackgroundResource(R.drawable.red_stroke_btn_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(
							R.color.red));
				}
			} else if ("6".equals(show_status)) {// 待审核
				holder.image_icon.setVisibility(View.GONE);
				holder.linlay_money.setVisibility(View.VISIBLE);
				holder.linlay_money1.setVisibility(View.GONE);
				holder.my_status_tv.setText("待审核");
				if ("8".equals(operate_status)) {
					holder.task_btn_tv.setText("等待审核");
					holder.task_btn_tv.setBackgroundResource(R.drawable.gray_button_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(
							R.color.gray));
					holder.color_layout
							.setBackgroundColor(Color.parseColor("#ffb911"));
					holder.my_status_tv.setTextColor(Color
							.parseColor("#ffb911"));
					// For a task waiting for review with operate_status "8", the video label
					// becomes visible and opens the bottom dialog, passing the row position as a
					// string along with the task id, execute id and name.
					holder.tx_video.setVisibility(View.VISIBLE);
					holder.tx_video.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							bottomDialog(String.valueOf(position),
									taskBean.getTask_id(),
									taskBean.getExecute_id(),
									taskBean.getName());
						}
					});
				}
			} else if ("7".equals(show_status)) {// 已超时
				holder.image_icon.setVisibility(View.GONE);
				holder.linlay_money.setVisibility(View.VISIBLE);
				holder.linlay_money1.setVisibility(View.GONE);
				holder.my_status_tv.setText("已超时");
				if ("1".equals(operate_status)) {// 已被抢光
					holder.task_btn_tv.setText("已被抢光");
					holder.task_btn_tv.setBackgroundResource(R.drawable.gray_button_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(
							R.color.gray));
				} else if ("6".equals(operate_status)) {// 再次申请
					holder.image_icon.setVisibility(View.GONE);
					holder.linlay_money.setVisibility(View.VISIBLE);
					holder.linlay_money1.setVisibility(View.GONE);
					holder.task_btn_tv.setText("再次申请");
					holder.task_btn_tv.setBackgroundResource(R.drawable.blue_btn_stroke_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(
							R.color.blue));
					holder.task_btn_tv.setEnabled(true);
					// Reapplying opens the same detail screen as a row click, but without the
					// city-code check.
					holder.task_btn_tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							intent = new Intent(MyJianCeActivity.this,
									TaskDetailsForApplyActivity.class);
							intent.putExtra("task_id", taskBean.getTask_id());
							// 监测为 1
							intent.putExtra("task_type", 1);
							intent.putExtra("execute_id",
									taskBean.getExecute_id());
							startActivity(intent);
						}
					});
				}
				holder.color_layout
						.setBackgroundColor(Color.parseColor("#949494"));
				holder.my_status_tv.setTextColor(Color
						.parseColor("#949494"));
			} else if ("8".equals(show_status)) {// 未通过
				holder.image_icon.setVisibility(View.GONE);
				holder.linlay_money.setVisibility(View.VISIBLE);
				holder.linlay_money1.setVisibility(View.GONE);
				holder.my_status_tv.setText("未通过");
				if ("1".equals(operate_status)) {// 已被抢光
					holder.task_btn_tv.setText("已被抢光");
					holder.task_btn_tv.setBackgroundResource(R.drawable.gray_button_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(
							R.color.gray));
				} else if ("6".equals(operate_status)) {// 再次申请
					holder.task_btn_tv.setText("再次申请");
					holder.task_btn_tv.setBackgroundResource(R.drawable.blue_btn_stroke_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(
							R.color.blue));
					holder.task_btn_tv.setEnabled(true);
					holder.task_btn_tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							intent = new Intent(MyJianCeActivity.this,
									TaskDetailsForApplyActivity.class);
							intent.putExtra("task_id", taskBean.getTask_id());
							// 监测为 1
							intent.putExtra("task_type", 1);
							intent.putExtra("execute_id",
									taskBean.getExecute_id());
							startActivity(intent);
						}
					});
				}
				holder.color_layout
						.setBackgroundColor(Color.parseColor("#949494"));
				holder.my_status_tv.setTextColor(Color
						.parseColor("#949494"));
			} else if ("9".equals(show_status)) {// 已放弃
				holder.image_icon.setVisibility(View.GONE);
				holder.linlay_money.setVisibility(View.VISIBLE);
				holder.linlay_money1.setVisibility(View.GONE);
				holder.my_status_tv.setText("已放弃");
				if ("1".equals(operate_status)) {// 已被抢光
					holder.task_btn_tv.setText("已被抢光");
					holder.task_btn_tv.setBackgroundResource(R.drawable.gray_button_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(
							R.color.gray));
				} else if ("6".equals(operate_status)) {// 再次申请
					holder.task_btn_tv.setText("再次申请");
					holder.task_btn_tv.setBackgroundResource(R.drawable.blue_btn_stroke_bg);
					holder.task_btn_tv.setTextColor(getResources().getColor(
							R.color.blue));
					holder.task_btn_tv.setEnabled(true);
					holder.task_btn_tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							intent = new Intent(MyJianCeActivity.this,
									TaskDetailsForApplyActivity.class);
							intent.putExtra("task_id", taskBean.getTask_id());
							// 监测为 1
							intent.putExtra("task_type", 1);
							intent.putExtra("execute_id",
									taskBean.getExecute_id());
							startActivity(intent);
						}
					});
				}
				holder.color_layout
						.setBackgroundColor(Color.parseColor("#949494"));
				holder.my_status_tv.setTextColor(Color
						.parseColor("#949494"));
			}
			return convertView;
		}

	}

	/**
	 * Holds the child views found once per inflated row, so rebinding a recycled row skips
	 * findViewById.
	 */
	public final class ViewHolder {
		/** 任务名称 */
		public TextView task_name_tv;
		/** 我的ID */
		public TextView my_id_tv;
		/** 任务类型 */
		public TextView type_name_tv;
		/** 金额 */
		public TextView salary_tv;
		/** 优惠券计数 */
		public TextView coupon_num_tv;
		/** 剩余时间 */
		public TextView time_left_tv;
		// 任务动作描述按钮
		public TextView task_btn_tv;
		// 任务状态
		public TextView my_status_tv;
		// 颜色显示
		public LinearLayout color_layout;
		// 沙漏
		public ImageView sand_glass_img;
		public TextView task_money_btn_tv;
		public LinearLayout item_click_layout;
		public TextView tx_video;
		public ImageView image_icon;
		public LinearLayout linlay_money;
		public LinearLayout linlay_money1;
		public TextView tx_money;
		public TextView salary_tv1;
		public TextView coupon_num_tv1;
		public ImageView image_wh;
	}

	/**
	 * Shows a two-choice dialog. first() opens VideoListActivity with the row position, task id,
	 * execute id, name and tasktype "monitor". second() opens MyVideoListActivity, showing a
	 * mobile-data charge toast first when Wi-Fi is not active; both branches start the same
	 * screen.
	 */
	public void bottomDialog(String postion, String taskid, String excutid,
			String name) {
		BottomDialog bottomDialog = new BottomDialog();
		bottomDialog.setChooseListener(new BottomDialog.chooseListener() {

			@Override
			public void second() {
				if (PubUtils.isWiFiActive(MyJianCeActivity.this) == true) {
					Intent intent = new Intent(MyJianCeActivity.this,
							MyVideoListActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(MyJianCeActivity.this,
							"当前为2G/3G/4G网络，请注意流量资费", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(MyJianCeActivity.this,
							MyVideoListActivity.class);
					startActivity(intent);
				}
			}

			@Override
			public void first() {
				Intent intent = new Intent(MyJianCeActivity.this,
						VideoListActivity.class);
				intent.putExtra("postion", postion);
				intent.putExtra("taskid", taskid);
				intent.putExtra("excutid", excutid);
				intent.putExtra("name", name);
				intent.putExtra("tasktype", "monitor");
				startActivity(intent);
			}
		});
		bottomDialog.showDialog(MyJianCeActivity.this, "视频上传", "视频列表");
	}

	// 改变字体颜色
	public void reset() {
		// Clears the highlight on all six tabs; every caller then highlights exactly one.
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

	// 刷新
	@Override
	public void onRefresh() {
		// onLoad runs as soon as the request is sent, so the header and footer stop at once and
		// the loading dialog covers the wait for the reply.
		queryList(true);
		/** 刷新 */
		onLoad();
	}

	// 加载
	@Override
	public void onLoadMore() {
		// Loads the next rows from the current page offset; if a query is still running, this call
		// is dropped.
		queryList(false);
		/** 刷新 */
		onLoad();
	}

	private void onLoad() {
		// Stops both the refresh and load-more indicators and sets the last-refresh text.
		myTaskListView.stopRefresh();
		myTaskListView.stopLoadMore();
		myTaskListView.setRefreshTime("刚刚");
	}

}
