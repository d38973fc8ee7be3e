/*
 * Lists tasks in one of two modes set by the intent's type extra: "1" shows password tasks sent
 * with the pass extra and blocks the sort popup, and any other value shows live monitoring tasks
 * that can be sorted. Loading runs from onRefresh or onLoadMore, through a message on handler, to
 * queryList. The HTTP callback of queryList fills taskList, which is the same list object
 * TaskAdapter draws from. startNo holds the next page offset, and queryGen tags each refresh so
 * replies to older requests are dropped. Tapping a row needs a logged-in user, granted permissions
 * and a current location near the task before a detail screen opens.
 */
package com.evdenex.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.listener.PermissionsResultListener;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.XxHttpClient.HttpCallBack;
import com.evdenex.net.bean.JianBoTaskList;
import com.evdenex.task.report.bean.HistoryList;
import com.evdenex.task.report.bean.PassTaskListBean;
import com.evdenex.util.GdMapUtil;
import com.evdenex.util.L;
import com.evdenex.util.LocationUtils;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.LCPopWindow;
import com.evdenex.view.LCPopWindow.OnPopListener;
import com.evdenex.view.xListView.XListView;
import com.evdenex.view.xListView.XListView.IXListViewListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/***
 * 口令任务 / 实时监播任务列表
 *
 */
public class PassTaskActivity extends BaseSlidingFinishActivity implements OnClickListener, IXListViewListener {
	/**
	 * Shared by reference with TaskAdapter through setTaskList, so the reply handler edits it in
	 * place and then calls notifyDataSetChanged.
	 */
	private List<HistoryList> taskList = new ArrayList<HistoryList>();
	private LCPopWindow<String> smartPop;// 排序
	private TaskAdapter taskAdapter;
	private TextView smartText;
	private ImageView smartImg;
	private ImageView smartArrow;
	private RelativeLayout smartLayout;
	private XListView taskListView;
	/**
	 * Only a starting value: initView replaces it with the intent's type extra before any query,
	 * and the adapter gets the same string.
	 */
	private String type = "1";//1口令任务 其他为实时监播
	private ArrayList<String> smartString;
	private int startNo = 0;
	/**
	 * Raised by each onRefresh. queryList captures it per request, and a reply whose captured
	 * value differs is ignored, apart from closing a pending load-more footer.
	 */
	private int queryGen = 0;
	/**
	 * True between onRefresh and the next onLoadMore. The reply reads it when it arrives to choose
	 * between replacing and appending rows, and which spinner to stop.
	 */
	private boolean isRefresh = false;
	/**
	 * Row count of the latest successful page. Below 15, the page size, the footer says everything
	 * is loaded.
	 */
	private int datasize = 0;
	private String order = "0";
	/**
	 * True in mode "1", where tapping the sort bar only shows a tip.
	 */
	private Boolean popShowFlag = false;
	private boolean smartFlag = true;
	/**
	 * Holds 0 while no popup is open. change stores the caller's key here while its popup is
	 * shown.
	 */
	private int currentPos = 0;
	private FrameLayout fl_layout1;
	private RelativeLayout relay_kl;
	private SharePref spf;
	private String pass;//口令

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pass_task);
		initView();
		// If this first reply arrives after the onRefresh in onResume has raised queryGen, it is
		// dropped and the refresh's reply fills the list.
		queryList();
	}

	private void initView() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		final int width = wm.getDefaultDisplay().getWidth();
		final int height = wm.getDefaultDisplay().getHeight();

		pass = getIntent().getStringExtra("pass");
		spf = new SharePref(PassTaskActivity.this);
		//第一次且未登录时显示提示界面
		final LinearLayout loginTip = (LinearLayout)super.findViewById(R.id.login_tip);
		// The tip shows only to a user without a stored user id while the SharePref flag is set,
		// and closing it records that through SharePref.
		if(TextUtils.isEmpty(spf.getUserId()) && spf.getIsLoginOpenFristTaskList()){
			loginTip.setVisibility(View.VISIBLE);
			((ImageView)super.findViewById(R.id.close_tip)).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					loginTip.setVisibility(View.GONE);
					spf.saveIsLoginOpenFristTaskList();
				}
			});
		}

		fl_layout1 = (FrameLayout) findViewById(R.id.fl_layout1);
		relay_kl = (RelativeLayout) findViewById(R.id.relay_kl);

		TextView title = (TextView) findViewById(R.id.title);

		RelativeLayout left_layout = (RelativeLayout) findViewById(R.id.left_layout);
		left_layout.setOnClickListener(this);

		// The order of these labels matches the order codes: the popup's position becomes order,
		// so tapping 奖金最高 at index 2 sends order "2".
		smartString = new ArrayList<String>();
		smartString.add("离我最近");
		smartString.add("最新上线");
		smartString.add("奖金最高");
		smartPop = new LCPopWindow<String>(PassTaskActivity.this);
		smartPop.getPopupWindow().setFocusable(true);
		smartPop.setDates(smartString);
		smartPop.setOnPopListener(new OnPopListener<String>() {
			//String,检测的内容类型,int相对于list集合的位置
			@Override
			public void onItemClick(String s, int position) {
				// Picking an entry resets the bar to its closed look, stores the new order and
				// refreshes from the first page.
				currentPos = 0;
				smartImg.setBackgroundResource(R.drawable.pop_down);
				smartText.setTextColor(getResources().getColor(R.color.gray));
				smartText.setText(s);
				smartFlag = true;
				smartArrow.setVisibility(View.GONE);
				order = String.valueOf(position);
				onRefresh();
			}

			@Override
			public void initTextView(TextView tx, String str) {
				//设置listview中显示的内容str
				tx.setText(str);
			}

			@Override
			public void dismissPop() {
				// Runs whenever the popup closes, so the bar returns to its closed look and the
				// next tap on it opens the popup again.
				smartFlag = true;
				currentPos = 0;
				smartImg.setBackgroundResource(R.drawable.pop_down);
				smartText.setTextColor(getResources().getColor(R.color.gray));
				smartArrow.setVisibility(View.GONE);
			}
		});
		smartText = (TextView) findViewById(R.id.smart_tx);
		smartImg = (ImageView) findViewById(R.id.smart_img);
		smartArrow = (ImageView) findViewById(R.id.smart_arrow);

		smartLayout = (RelativeLayout) findViewById(R.id.smart_layout);
		smartLayout.setOnClickListener(this);

		// Read before the adapter is built, since the adapter, the title and both layouts depend
		// on it.
		type = getIntent().getStringExtra("type");
		if (type.equals("1")) {
			popShowFlag = true;
			title.setText("口令任务");
			relay_kl.setVisibility(View.VISIBLE);
			fl_layout1.setVisibility(View.GONE);
		} else {
			popShowFlag = false;
			title.setText("实时监播");
			relay_kl.setVisibility(View.GONE);
			fl_layout1.setVisibility(View.VISIBLE);
		}
		taskListView = (XListView) findViewById(R.id.task_list);
		taskListView.setPullLoadEnable(true);
		taskListView.setXListViewListener(this);
		taskAdapter = new TaskAdapter();
		taskAdapter.setTaskList(taskList, type);
		taskListView.setAdapter(taskAdapter);
		taskListView.hideMore(false);
		taskListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Position 0 is not a task row. Each later position maps to taskList index
				// position - 1, so position 3 opens the task at index 2.
				if (position > 0) {

					// Without a stored user id the user is sent to log in and nothing else
					// happens.
					if (TextUtils.isEmpty(spf.getUserId())) {
						PubUtils.toLoginActivity(PassTaskActivity.this, PassTaskActivity.this);
					}else{
						//进行权限验证，动态获取权限
						performRequestPermissions(getString(R.string.permissions_message),
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO}, 1,
								new PermissionsResultListener() {

									@Override
									public void onPermissionGranted() {
										SharedPreferences MapAddress = getSharedPreferences("MapAddress", Context.MODE_PRIVATE);
										Editor editor = MapAddress.edit();
										EvdenexApplication.getInstance().startLocation(AMapLocationMode.Battery_Saving, true, true, null);
										AMapLocation location = EvdenexApplication.getInstance().getLocation();
										L.d("定位完成:" + LocationUtils.getLocationStr(PassTaskActivity.this, location));

										double lat = location.getLatitude();
										double lng = location.getLongitude();
										String provider = location.getProvider();
										// Stored under mapaddress as longitude, then latitude,
										// separated by a comma, before the distance check.
										editor.putString("mapaddress", location.getLongitude()+","+location.getLatitude());
										editor.commit();

										/********计算距离*******/
										double distance = GdMapUtil.LantitudeLongitudeDist(lng, lat, Double.parseDouble(taskList.get(position - 1).getLng()),
												Double.parseDouble(taskList.get(position - 1).getLat()));

										// Above 1000 only a toast shows; at 1000 or less a detail
										// screen opens. Location updates are stopped on both
										// paths.
										if (distance > 1000) {
											//如果距离大于1000
											EvdenexApplication.getInstance().stopLocation();
											Toast.makeText(PassTaskActivity.this, "当前位置不在任务可执行范围内，无法执行任务，请确保您已在正确位置", Toast.LENGTH_LONG).show();
										} else {
											//如果在任务范围内
											if (type.equals("1")) {
												Intent intent = new Intent(PassTaskActivity.this, PassTaskDetailsActivity.class);
												intent.putExtra("type", type);
												intent.putExtra("taskid", taskList.get(position - 1).getTask_id());
												startActivityForResult(intent, 0);
												EvdenexApplication.getInstance().stopLocation();
											} else {
												Intent intent = new Intent(PassTaskActivity.this, PassTaskJianBoDetailsActivity.class);
												intent.putExtra("taskid", taskList.get(position - 1).getTask_id());
												intent.putExtra("type", type);
												startActivityForResult(intent, 1);
												EvdenexApplication.getInstance().stopLocation();
											}

										}
									}

									@Override
									public void onPermissionDenied() {
										Toast.makeText(PassTaskActivity.this, "拒绝权限将不能执行任务", Toast.LENGTH_LONG).show();
									}
								});
					}

				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code counts: a detail screen that returns RESULT_OK causes a reload from the
		// first page.
		if (resultCode == Activity.RESULT_OK) {
			onRefresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to this screen, including the first start, reloads from offset 0.
		onRefresh();
	}

	/**
	 * 查询任务列表
	 */
	private void queryList() {
		// Builds the request from the current mode, order, offset, and the city code and
		// coordinates kept in SharePref, asking for 15 rows.
		final JianBoTaskList httpBean = new JianBoTaskList();
		httpBean.setUser_id(spf.getUserId());

		if (type.equals("1")) {
			taskListView.setRefreshTime(1);
			httpBean.setPassword(pass);
		} else {
			taskListView.setRefreshTime(2);
			// Only mode "1" sends the password from the intent; other modes send an empty one.
			httpBean.setPassword("");
		}
		httpBean.setRegion_code(spf.getCityCode());
		httpBean.setOrder(order);// 0离我最近，1最新上线，2奖金最高
		// start, gen and loadMore are frozen per request, so the callback compares against the
		// state at send time rather than the later field values.
		final int start = startNo;
		final int gen = queryGen;
		final boolean loadMore = !isRefresh;
		httpBean.setStart(start + "");
		httpBean.setRows("15");
		httpBean.setLat(spf.getLat());
		httpBean.setLng(spf.getLng());
		XxHttpClient.obtain(PassTaskActivity.this, null, httpBean, new TypeToken<ResultBean<PassTaskListBean>>() {}.getType(),
				new HttpCallBack() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String t, ResultBean<?> result, int code) {
				// A stale reply changes nothing. If it was a load-more, it still stops the
				// footer's loading state, since the newer refresh only stops the header.
				if (gen != queryGen) {
					if (loadMore) {
						taskListView.stopLoadMore();
					}
					return;
				}

				ResultBean<PassTaskListBean> histories = (ResultBean<PassTaskListBean>) result;
				// This local pass is the response body, and it hides the pass field inside the
				// callback.
				PassTaskListBean pass = histories.getData();
				if (pass.getResult().equals("success")) {
					List<HistoryList> lists = pass.getList();
					datasize = lists.size();
					// startNo is the offset of the next page: this request's offset plus the rows received.
					// For example, two full pages of 15 give startNo 30. onRefresh puts it back to
					// 0.
					startNo = start + datasize;
					// On a refresh the rows replace the list; otherwise they are appended. An
					// empty page on refresh clears the list.
					if (datasize != 0) {
						if (isRefresh) {
							taskList.clear();
							taskList.addAll(lists);
						} else {
							taskList.addAll(lists);

						}
						taskAdapter.notifyDataSetChanged();
					} else {
						if (isRefresh) {
							taskList.clear();
							taskList.addAll(lists);
						} else {
							taskList.addAll(lists);
						}
						taskAdapter.notifyDataSetChanged();
					}

					// An empty list shows a mode-specific background image, and any rows bring
					// back the plain gray background.
					if (taskList.size() == 0) {
						if (type.equals("1")) {
							taskListView.setBackgroundResource(R.drawable.pass_list_taskqg);
						} else {
							taskListView.setBackgroundResource(R.drawable.pass_list_jianbobg);
						}
					} else {
						taskListView.setBackgroundColor(getResources().getColor(R.color.bg_gray));
					}
				} else if (pass.getResult().equals("toekn_error")) {
					if (type.equals("1")) {
						taskListView.setBackgroundResource(R.drawable.pass_list_bg);
					}
				}

				// isRefresh is read here, at reply time, to decide which spinner to stop.
				if (isRefresh) {
					taskListView.stopRefresh();
				} else {
					taskListView.stopLoadMore();
				}
				// datasize keeps its old value when the result is not success, so the footer then
				// follows the last successful page. For example, a page of 9 rows shows the
				// all-loaded hint and 15 rows show the normal hint.
				if (datasize < 15) {
					taskListView.setFootText(getResources().getString(R.string.xlistview_footer_hint_all));
				} else {
					taskListView.setFootText(getResources().getString(R.string.xlistview_footer_hint_normal));
				}

			}

			@Override
			public void onFailure(HttpException error, String strMsg, int type) {
				if (gen != queryGen) {
					if (loadMore) {
						taskListView.stopLoadMore();
					}
					return;
				}
				// On failure the list and offset are left unchanged, so the next load-more asks
				// for the same offset again.
				PubUtils.popTipOrWarn(PassTaskActivity.this, "查询任务列表服务失败，网络错误，请稍后再试");
				if (isRefresh) {
					taskListView.stopRefresh();
				} else {
					taskListView.stopLoadMore();
				}

			}
		}).send();

	}

	/**
	 * Toggles one popup keyed by an int. If currentPos already holds that key, the popup is
	 * dismissed and currentPos goes back to 0; otherwise the key is stored and the popup is shown
	 * under the given layout.
	 */
	private void change(int type, LCPopWindow<String> pop, RelativeLayout layout) {
		if (currentPos == type) {
			pop.getPopupWindow().dismiss();
			currentPos = 0;
		} else {
			currentPos = type;
			pop.showPopWin(layout);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.smart_layout:
			if (popShowFlag) {
				PubUtils.popTipOrWarn(PassTaskActivity.this, "该列表不支持筛选");
				return;
			}
			// smartFlag is true while the popup is closed. This tap flips it, and dismissPop
			// sets it back to true and resets currentPos however the popup closes.
			if (smartFlag) {
				smartImg.setBackgroundResource(R.drawable.pop_up);
				smartText.setTextColor(getResources().getColor(R.color.blue));
				smartArrow.setVisibility(View.VISIBLE);
				smartFlag = false;
			} else {
				smartFlag = true;
			}

			change(3, smartPop, smartLayout);

			break;
		case R.id.left_layout:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Resets the offset and bumps queryGen at once, so replies to earlier requests are
		// ignored. The query itself is posted to handler.
		startNo = 0;
		isRefresh = true;
		queryGen++;
		Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg);
	}

	@Override
	public void onLoadMore() {
		// Leaves startNo and queryGen as they are, so the next page starts at the offset the last
		// reply set and an outstanding refresh stays current.
		isRefresh = false;
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	/**
	 * Holds one row's text views, kept as the row view's tag so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView home_list_adapter_title;
		public TextView tx_dwmc;
		public TextView location_tv;
		public TextView home_list_adapter_price;
		public TextView type_tv;
	}

	/**
	 * Created on the thread that builds the activity, so queries posted here run later on that
	 * thread's looper, after the current callback returns.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// a reply that came in since onRefresh has moved the offset: a refresh asks for the first page
				startNo = 0;
				queryList();
				break;
			// Load-more keeps the offset the last reply set.
			case 1:
				queryList();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Draws rows from the list and mode given to setTaskList. It holds the activity's list itself,
	 * not a copy.
	 */
	public class TaskAdapter extends BaseAdapter {
		private List<HistoryList> taskList;
		private String type ;

		public List<HistoryList> getTaskList() {
			return taskList;
		}

		public void setTaskList(List<HistoryList> taskList, String type) {
			this.taskList = taskList;
			this.type=type;
		}

		@Override
		public int getCount() {
			return taskList.size();
		}

		@Override
		public Object getItem(int position) {
			return taskList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, and row clicks are resolved by position instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(PassTaskActivity.this).inflate(R.layout.pass_list_item, null);
				holder.home_list_adapter_title = (TextView) convertView.findViewById(R.id.home_list_adapter_title);
				holder.location_tv = (TextView) convertView.findViewById(R.id.location_tv);
				holder.home_list_adapter_price = (TextView) convertView.findViewById(R.id.home_list_adapter_price);
				holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
				holder.tx_dwmc = (TextView) convertView.findViewById(R.id.tx_dwmc);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HistoryList history = taskList.get(position);
			if (!TextUtils.isEmpty(history.getTask_name())) {
				// The task name gets the 监播 suffix; with no name, only the suffix shows.
				holder.home_list_adapter_title.setText(history.getTask_name() + "监播");
			} else {
				holder.home_list_adapter_title.setText("监播");
			}

			if (!TextUtils.isEmpty(history.getPoint_name())) {
				holder.tx_dwmc.setText(history.getPoint_name());
			} else {
				// A recycled row would keep an earlier row's text, so empty fields are cleared
				// explicitly.
				holder.tx_dwmc.setText("");
			}
			if (!TextUtils.isEmpty(history.getPoint_location())) {
				holder.location_tv.setText(history.getPoint_location());
			} else {
				holder.location_tv.setText("");
			}

			// In mode "1" the price stays hidden, because the salary branch below sets text but
			// never makes the view visible again. In other modes an empty salary hides it.
			if (type.equals("1")) {
				holder.home_list_adapter_price.setVisibility(View.GONE);
			} else {
				holder.home_list_adapter_price.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(history.getSalary())) {
				// The salary string is parsed and shown with up to two decimals, so "12.50"
				// appears as ￥12.5 and "8" as ￥8. The span styles only index 0, the currency sign.
				DecimalFormat df = new DecimalFormat("#.##");
				SpannableString sps = new SpannableString("￥" + df.format(Double.parseDouble(history.getSalary())));
				sps.setSpan(new TextAppearanceSpan(getApplicationContext(), R.style.style0), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.home_list_adapter_price.setText(sps, BufferType.SPANNABLE);
			} else {
				holder.home_list_adapter_price.setVisibility(View.GONE);
			}

			// The category shows as first-second only when both parts are present; otherwise it is
			// blank.
			if (!TextUtils.isEmpty(history.getF_type()) && !TextUtils.isEmpty(history.getS_type())) {
				holder.type_tv.setText(history.getF_type() + "-" + history.getS_type());
			} else {
				holder.type_tv.setText("");
			}
			return convertView;
		}

	}

}
