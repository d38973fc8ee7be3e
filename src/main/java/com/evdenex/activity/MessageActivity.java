/*
 * Shows notification messages kept in a local xUtils SQLite table, newest first, in a
 * pull-to-refresh list with swipe-to-delete rows. Messages load fifteen at a time. The activity
 * and its adapter share one list that query fills. A refresh resets to page zero and clears that
 * list, while load-more moves to the next page and appends to it. Tapping a row opens another
 * screen, chosen by the message's aim and type fields. The swipe menu deletes one row and the
 * title-bar right button deletes all rows, and both then reload from the first page.
 */
package com.evdenex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.evdenex.R;
import com.evdenex.bean.database.MessageDataBean;
import com.evdenex.bean.taskpackage.TaskPackage;
import com.evdenex.util.SharePref;
import com.evdenex.view.dialog.CommitDialog;
import com.evdenex.view.swipe.SimpleSwipeListener;
import com.evdenex.view.swipe.SwipeLayout;
import com.evdenex.view.swipe.adapters.BaseSwipeAdapter;
import com.evdenex.view.xListView.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知
 */
public class MessageActivity extends BaseSlidingFinishActivity implements View.OnClickListener, XListView.IXListViewListener {
	private SharePref spf;
	/**
	 * This same list instance is handed to the adapter, so query's clear and addAll change what
	 * the list shows once notifyDataSetChanged runs.
	 */
	private List<MessageDataBean> messageList = new ArrayList<>();
	private MessageAdapter messageAdapter;
	private XListView messageListView;
	/**
	 * Zero-based; page n starts at row offset n*15.
	 */
	private int page = 0; // 页码
	/**
	 * Opened in init; every read and delete on this screen goes through it.
	 */
	private DbUtils db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		init();
	}

	private void init() {
		db = DbUtils.create(this);
		spf = new SharePref(MessageActivity.this);
		spf.saveMessageFlag(false);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("消息通知");
		RelativeLayout leftImgRela = (RelativeLayout) findViewById(R.id.left_layout);
		leftImgRela.setOnClickListener(this);
		RelativeLayout rightImgRela = (RelativeLayout) findViewById(R.id.right_layout);
		rightImgRela.setOnClickListener(this);
		ImageView rightImg = (ImageView) findViewById(R.id.right_img);
		rightImg.setImageDrawable(getResources().getDrawable(R.drawable.message_delete));
		messageListView = (XListView) findViewById(R.id.message_list);
		// Both pull gestures call back into onRefresh and onLoadMore below, since this activity
		// registers itself as the listener.
		messageListView.setPullLoadEnable(true);
		messageListView.setPullRefreshEnable(true);
		messageListView.setXListViewListener(this);
		messageAdapter = new MessageAdapter();
		messageAdapter.setMessageList(messageList);
		messageListView.setAdapter(messageAdapter);
		messageListView.hideMore(false);
		// The first load is a refresh, so it starts at page 0 with an empty list.
		query(true);
	}


	/**
	 * Private overload used by the row click handler to open a task detail screen. task_type is
	 * not the message type but a code chosen by the caller. For example, message type 4 opens
	 * TaskDetailsForApplyActivity with task_type 2.
	 */
	private void startActivity(Context context, Class<?> activity, String taskid, String executeId, int state) {
		Intent intent = new Intent(context, activity);
		intent.putExtra("task_id", taskid);
		intent.putExtra("path", "myTask");
		intent.putExtra("execute_id", executeId);
		intent.putExtra("task_type", state);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Reads one page ordered by the time column, descending, and appends it to the shared list.
	 * Example: after two load-mores page is 2, so the offset is 30 and rows 31 to 45 are read. A
	 * DbException is only printed and the adapter is not notified, even if a refresh has already
	 * cleared the list.
	 */
	public void query(Boolean isRefresh) {
		if (isRefresh){
			page = 0;
			messageList.clear();
		}
		try {
			List<MessageDataBean> list = db.findAll(Selector.from(MessageDataBean.class)
					.orderBy("time",true)
					.limit(15)
					.offset(page*15));
			if (list !=null){
				messageListView.hideMore(true);
				messageList.addAll(list);
				// The load-more footer is hidden when the page just read has fewer than 15 rows.
				// An empty result also hides the header.
				if (messageList.size() > 0){
					if (list.size() < 15){
						messageListView.hideMore(false);
					}
				}else {
					messageListView.hideHeader(true);
					messageListView.hideMore(false);
				}
				messageAdapter.setMessageList(messageList);
				messageAdapter.notifyDataSetChanged();
			}else {
				messageListView.setFootText(getResources().getString(R.string.xlistview_footer_hint_all));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_layout:
				finish();
				break;
			case R.id.right_layout:
				// Deleting everything goes through a confirmation dialog; only its commit callback
				// touches the database.
				CommitDialog dialog = new CommitDialog();
				dialog.setCommitListener(new CommitDialog.commitListener() {
					@Override
					public void commit() {
						try {
							List<MessageDataBean> mList = db.findAll(Selector.from(MessageDataBean.class));
							// An empty table skips deleteAll, but the reload still runs and
							// redraws the now-empty list.
							if (mList != null && mList.size()>0){
								db.deleteAll(mList);
							}
							query(true);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				});
				dialog.showDialog(this, "提示", "您确定删除所有系统消息吗?");
				break;
		}
	}

	@Override
	public void onRefresh() {
		// query runs synchronously on this thread, so the pull indicators can be stopped right
		// after it returns.
		query(true);
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before reading so the next 15 rows are appended. It is never
		// stepped back, even when the read adds nothing.
		page++;
		query(false);
		onLoad();
	}

	/**
	 * Stops both indicators whichever gesture started them, and sets the fixed refresh-time label.
	 */
	private void onLoad() {
		messageListView.stopRefresh();
		messageListView.stopLoadMore();
		messageListView.setRefreshTime("刚刚");
	}


	/**
	 * description:消息通知Adapter
	 */
	public class MessageAdapter extends BaseSwipeAdapter {
		/**
		 * Set in init to the activity's own list, so the two fields refer to one object.
		 */
		private List<MessageDataBean> messageList;

		public List<MessageDataBean> getMessageList() {
			return messageList;
		}

		public void setMessageList(List<MessageDataBean> messageList) {
			this.messageList = messageList;
		}

		@Override
		public int getCount() {
			return messageList.size();
		}

		@Override
		public Object getItem(int position) {
			return messageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so rows are told apart by position only.
			return 0;
		}

		/**
		 * A new row view is inflated on every call. The navigation handler keeps the bean read
		 * here, while the delete handler rereads the list at the captured position when tapped.
		 */
		@Override
		public View generateView(final int position, ViewGroup parent) {
			View convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.message_item, parent, false);
			final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
			swipeLayout.addSwipeListener(new SimpleSwipeListener() {
				@Override
				public void onOpen(SwipeLayout layout) {
				}
			});
			swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
				@Override
				public void onDoubleClick(SwipeLayout layout, boolean surface) {
				}
			});
			final MessageDataBean messageBean = messageList.get(position);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Routing by aim: 0 opens a banner page only if a URL exists, and 1 opens a
					// task screen chosen by type. 2, 3 and 4 open fixed screens, 5 opens a task
					// package, and 9 or any other value does nothing.
					String aim = messageBean.getAim();
					if (aim.equals("0")) {// Tab banner页
						if (!TextUtils.isEmpty(messageBean.getUrl())) {
							Intent intent = new Intent(MessageActivity.this, BannerActivity.class);
							intent.putExtra("title", messageBean.getContent());
							intent.putExtra("url", messageBean.getUrl());
							startActivity(intent);
						}
					} else if (aim.equals("1")) {// 首页跳转
						String type = messageBean.getType();
						// With a task id, a detail screen opens through the private helper;
						// without one, the task list for that type opens. Types outside 1, 3, 4, 5
						// and 6 open nothing in either branch.
						if (!TextUtils.isEmpty(type)) {// 不是空
							String task_id = messageBean.getTask_id();// 当前任务ID
							if (!TextUtils.isEmpty(task_id)) {
								String execute_id = messageBean.getExecute_id(); // 任务指执ID
								// Type to task_type mapping: 1 gives 1, 3 or 5 give 3, 4 gives 2,
								// and 6 gives 4.
								if (type.equals("1")) { // 互外检测  type==1
									startActivity(MessageActivity.this, TaskDetailsForApplyActivity.class,task_id, execute_id, 1);
								} else if (type.equals("3") || type.equals("5")) { // 数据采集 type==3
									startActivity(MessageActivity.this,TaskDetailsForNowActivity.class, task_id, execute_id, 3);
								} else if (type.equals("4")) { // 商超检查任务 type==4
									startActivity(MessageActivity.this, TaskDetailsForApplyActivity.class, task_id, execute_id, 2);

								} else if (type.equals("6")) { // 信息调研
									startActivity(MessageActivity.this,TaskDetailsForNowActivity.class, task_id, execute_id, 4);
								}
							} else {
								Intent intent = null;
								if (type.equals("1")) { // 互外检测  type==1
									intent = new Intent(MessageActivity.this, TaskHuwaiJianceListActivity.class);
								} else if (type.equals("3") || type.equals("5")) { // 数据采集 type==3
									intent = new Intent(MessageActivity.this, TaskShujuCaijiActivity.class);
								} else if (type.equals("4")) { // 商超检查任务 type==4
									intent = new Intent(MessageActivity.this, TaskShangchaoJianchaActivity.class);
								} else if (type.equals("6")) { // 信息调研
									intent = new Intent(MessageActivity.this, TaskXinxiDiaoyanActivity.class);
								}
								if (intent != null) {
									startActivity(intent);
								}
							}
						}
					} else if (aim.equals("2")) {//收益
						Intent intent = new Intent(MessageActivity.this, MyIncomeActivity.class);
						startActivity(intent);
					} else if (aim.equals("3")) {// 签到
						Intent intent = new Intent(MessageActivity.this, SignActivity.class);
						startActivity(intent);
					} else if (aim.equals("4")) { //红包
						Intent intent = new Intent(MessageActivity.this, MyRedPackageActivity.class);
						startActivity(intent);
					} else if (aim.equals("5")) { //任务包任务

						String task_id = messageBean.getTask_id();// 当前任务ID
						if (!TextUtils.isEmpty(task_id)) {
							Intent intent = new Intent(MessageActivity.this, HomePackageListActivity.class);
							Bundle bundle = new Bundle();
							// Only the id is set on the package, and the receiving screen gets it
							// serialized under the key taskPackage.
							TaskPackage tp = new TaskPackage();
							tp.setId(task_id);
							bundle.putSerializable("taskPackage",tp);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} else if (aim.equals("9")) {
						//无跳转
					}
				}
			});
			// Deletes this row from the table, then reloads from page 0, which drops any pages
			// added by earlier load-mores. A failed delete is printed and the reload and swipe
			// close still run.
			convertView.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MessageDataBean item = messageList.get(position);
					try {
						db.delete(item);
					} catch (DbException e) {
						e.printStackTrace();
					}
					query(true);
					swipeLayout.close();
				}
			});
			return convertView;
		}

		@Override
		public void fillValues(int position, View convertView) {
			ViewHolder holder = new ViewHolder();
			holder.message_content = (TextView) convertView.findViewById(R.id.message_content);
			holder.message_time = (TextView) convertView.findViewById(R.id.message_time);
			holder.icon_right = (ImageView) convertView.findViewById(R.id.icon_right_img);
			MessageDataBean bean = messageList.get(position);
			holder.message_content.setText(bean.getContent());
			holder.message_time.setText(bean.getTime());
			// The arrow is hidden only for aim 9, the one value the click handler names as having
			// no target screen.
			if (!bean.getAim().equals("9")) {
				holder.icon_right.setVisibility(View.VISIBLE);
			} else {
				holder.icon_right.setVisibility(View.GONE);
			}
		}

		@Override
		public int getSwipeLayoutResourceId(int arg0) {
			// Every row returns the same id, and generateView uses it to find the row's
			// SwipeLayout.
			return R.id.swipe;
		}
	}

	/**
	 * Groups the three row views that fillValues looks up and fills for each position.
	 */
	public final class ViewHolder {
		public TextView message_content;
		public TextView message_time;
		public ImageView icon_right;
	}

}
