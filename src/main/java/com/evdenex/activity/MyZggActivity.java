/*
 * Lists the user's own tasks under four tabs, one showing every task and three filtering by status
 * "3", "4" or "5", and opens a task's detail screen on tap. The list reloads from the start in
 * onResume and on each tab tap, and grows by item offset when the footer is pulled. loadData posts
 * the tab's status with the current offset and installs a fresh MyZggCallBack, which writes back
 * into the activity only while it is still the installed one. The loading flag stops a load-more
 * from stacking on a running request, while a reload always goes through and supersedes it.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evdenex.R;
import com.evdenex.bean.MyZggBean;
import com.evdenex.util.UserSession;
import com.evdenex.view.dialog.LoadingDialog;
import com.evdenex.view.xListView.XListView;
import com.evdenex.view.xListView.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

public class MyZggActivity extends BaseActivity implements OnClickListener,
		IXListViewListener {

	XListView listView;
	private TextView allTabText;
    private View allTabIcon;
    private TextView tab5Text;
    private View tab5Icon;
    private TextView tab3Text;
    private View tab3Icon;
    private TextView tab4Text;
    private View tab4Icon;

	MyZggAdapter adapter;
	LinearLayout noTaskLayout;

	private HttpUtils http;
	private UserSession session;
	LoadingDialog loadingDialog;

	 /**
	  * getCount and getView read this list directly through MyZggActivity.this; the adapter's own
	  * items field is stored but not used by them.
	  */
	 List<MyZggBean> items = new ArrayList<MyZggBean>();


	/**
	 * Item offset rather than a page index: posted as start and set to the item count after each
	 * response with data. A first load of 8 rows makes it 8, and a load-more returning 5 makes it
	 * 13, the start of the next request.
	 */
	int page = 0;
	/**
	 * Status filter posted with each request: empty for the all tab, "3", "4" or "5" for the
	 * others.
	 */
	private String status = "";
	
	/**
	 * True means a new request may start. loadData clears it, and it must be set back to true
	 * before a later load-more gets through.
	 */
	Boolean loading = true;

	/** Callback of the latest request; responses to earlier requests are ignored. */
	MyZggCallBack callBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_zgg);
		// No request here; the first load comes from onResume, which runs after onCreate.
		initViews();
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("我的找广告");

		RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
		leftLayout.setOnClickListener(this);

		loadingDialog = new LoadingDialog(MyZggActivity.this);
		session = new UserSession(MyZggActivity.this);

		RelativeLayout layout1 = (RelativeLayout)findViewById(R.id.layout1);
		layout1.setOnClickListener(this);
		allTabText = (TextView)findViewById(R.id.text1);
		allTabIcon = (View)findViewById(R.id.img1);

		RelativeLayout layout5 = (RelativeLayout)findViewById(R.id.layout5);
		layout5.setOnClickListener(this);
		tab5Text = (TextView)findViewById(R.id.text5);
		tab5Icon = (View)findViewById(R.id.img5);

		RelativeLayout layout3 = (RelativeLayout)findViewById(R.id.layout3);
		layout3.setOnClickListener(this);
		tab3Text = (TextView)findViewById(R.id.text3);
		tab3Icon = (View)findViewById(R.id.img3);

		RelativeLayout layout4 = (RelativeLayout)findViewById(R.id.layout4);
		layout4.setOnClickListener(this);
		tab4Text = (TextView)findViewById(R.id.text4);
		tab4Icon = (View)findViewById(R.id.img4);

		noTaskLayout = (LinearLayout)findViewById(R.id.no_task_layout);

		listView = (XListView) findViewById(R.id.my_zgg_list);
		adapter = new MyZggAdapter();
		adapter.setItems(items);
		listView.setAdapter(adapter);
		
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(false);
		
		listView.setOnItemClickListener(new MyZggItemClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from offset 0 each time the screen comes to the front, both on first show and on
		// return from the task detail screen.
		loadData(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			Intent intent = new Intent();
			this.setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.layout1:
			// Each tab handler greys all tabs, highlights its own, sets the status filter and
			// reloads from offset 0. As a reload it passes the loadData guard even mid-request.
			resetTabs();
            allTabText.setTextColor(getResources().getColor(R.color.blue));
            allTabIcon.setVisibility(View.VISIBLE);
            status = "";
            loadData(true);
            break;
        case R.id.layout3:
            resetTabs();
            tab3Text.setTextColor(getResources().getColor(R.color.blue));
            tab3Icon.setVisibility(View.VISIBLE);
            status = "3";
            loadData(true);
            break;
        case R.id.layout4:
            resetTabs();
            tab4Text.setTextColor(getResources().getColor(R.color.blue));
            tab4Icon.setVisibility(View.VISIBLE);
            status = "4";
            loadData(true);
            break;
        case R.id.layout5:
            resetTabs();
            tab5Text.setTextColor(getResources().getColor(R.color.blue));
            tab5Icon.setVisibility(View.VISIBLE);
            status = "5";
            loadData(true);
            break;
		}
	}
	

	private void loadData(boolean newResult) {
		// skip a load-more while a request is still running
		if(!loading && !newResult){
			return;
		}
		// The dialog stays up until the installed callback answers; a superseded callback never
		// closes it.
		loadingDialog.showLoading();
		loading = false;
			// The reset comes after the guard, which only blocks a load-more while a request is
			// running.
			if(newResult){
				page = 0;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("moble", session.getMobile());
			params.addBodyParameter("user_id", session.getUserId());
			params.addBodyParameter("rows", "0");
			params.addBodyParameter("start", String.valueOf(page));
			params.addBodyParameter("token", session.getToken());
			params.addBodyParameter("status", status);
			http = new HttpUtils();
			// Installed before send, so the field names this request when its response arrives. A
			// later reload, such as a tab switch, replaces it, and the old tab's rows are dropped
			// unseen.
			callBack = new MyZggCallBack(this);
			http.send(HttpRequest.HttpMethod.POST,
					"https://api.service.example/task/outdoors/media/my/",
					params, callBack);
		
	}

	 /**
	  * Returns every tab to black text with its indicator hidden, ready for the caller to
	  * highlight one.
	  */
	 public void resetTabs(){
	        allTabText.setTextColor(getResources().getColor(R.color.black));
	        tab3Text.setTextColor(getResources().getColor(R.color.black));
	        tab4Text.setTextColor(getResources().getColor(R.color.black));
	        tab5Text.setTextColor(getResources().getColor(R.color.black));
	        allTabIcon.setVisibility(View.GONE);
	        tab3Icon.setVisibility(View.GONE);
	        tab4Icon.setVisibility(View.GONE);
	        tab5Icon.setVisibility(View.GONE);
	    }

	@Override
	public void onRefresh() {
		loadData(true);
		this.finishLoading();
	}
	
	@Override
	public void onLoadMore() {
		loadData(false);
		// finishLoading runs even when loadData returns early, so the footer indicator stops at
		// once; rows arrive later through MyZggCallBack.
		this.finishLoading();
	}
	
	private void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	public class MyZggAdapter extends BaseAdapter {

		private List<MyZggBean> items;

		public List<MyZggBean> getItems() {
			return items;
		}

		public void setItems(List<MyZggBean> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return MyZggActivity.this.items.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			MyZggViewHolder holder;
			if (convertView == null) {
				holder = new MyZggViewHolder();
				convertView = LayoutInflater.from(MyZggActivity.this)
						.inflate(R.layout.my_task_list_item, null);

				holder.name = (TextView) convertView.findViewById(R.id.task_name_tv);
				holder.id = (TextView) convertView.findViewById(R.id.my_id_tv);
				holder.typeName = (TextView)convertView.findViewById(R.id.type_name_tv);
				holder.salary = (TextView)convertView.findViewById(R.id.salary_tv);
				holder.sandGlass = (ImageView)convertView.findViewById(R.id.sand_glass_img);
				holder.taskBtn = (TextView)convertView.findViewById(R.id.task_btn_tv);
				holder.statusText = (TextView)convertView.findViewById(R.id.my_status_tv);
				holder.colorLayout = (LinearLayout)convertView.findViewById(R.id.color_layout);
				convertView.setTag(holder);
			} else {
				holder = (MyZggViewHolder) convertView.getTag();
			}
			
			MyZggBean task = MyZggActivity.this.items.get(position);
			holder.name.setText(task.getName());
			holder.typeName.setText(task.getType_name());
			holder.salary.setText("￥"+task.getSalary());
			holder.id.setText(task.getMy_media_id());
			// The hourglass is hidden and the status colour reset to gray on every bind, before
			// the status branches below recolour the row.
			holder.sandGlass.setVisibility(View.GONE);
			holder.statusText.setTextColor(getResources().getColor(R.color.gray));
			String status = task.getUser_status();
			// Status "3", "4" and "5" each set their own status label, a gray button with its own
			// text, and a stripe colour that the status text repeats.
			if("3".equals(status)){

				holder.statusText.setText("待审核");
				holder.taskBtn.setText("等待审核");
				holder.taskBtn.setBackgroundResource(R.drawable.gray_button_bg);
				holder.taskBtn.setTextColor(getResources().getColor(R.color.gray));
				holder.colorLayout.setBackgroundColor(Color.parseColor("#ffb911"));
				holder.statusText.setTextColor(Color.parseColor("#ffb911"));
			}
			else if("4".equals(status)){

				holder.statusText.setText("已通过");
				holder.taskBtn.setText("审核通过");
				holder.taskBtn.setBackgroundResource(R.drawable.gray_button_bg);
				holder.taskBtn.setTextColor(getResources().getColor(R.color.gray));
				holder.colorLayout.setBackgroundColor(Color.parseColor("#11cd6e"));
				holder.statusText.setTextColor(Color.parseColor("#11cd6e"));
			}
			else if("5".equals(status)){

				holder.statusText.setText("未通过");
				holder.statusText.setTextColor(getResources().getColor(R.color.gray));

				holder.taskBtn.setText("未能通过");
				holder.taskBtn.setBackgroundResource(R.drawable.gray_button_bg);
				holder.taskBtn.setTextColor(getResources().getColor(R.color.gray));
				
				holder.colorLayout.setBackgroundColor(Color.parseColor("#949494"));
				holder.statusText.setTextColor(Color.parseColor("#949494"));
			}
			return convertView;
		}
		
	}

	public final class MyZggViewHolder {

		public TextView name;
		
		public TextView id;
		
		public ImageView sandGlass;
		
		public TextView typeName;
		
		public TextView salary;
		
		public TextView taskBtn;
		
		public TextView statusText;
		
		public LinearLayout colorLayout;
	}
	/** 打开找广告任务详情 */
	static class MyZggItemClickListener implements AdapterView.OnItemClickListener {
		final MyZggActivity a;

		MyZggItemClickListener(MyZggActivity a) {
			this.a = a;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Subtracting 1 maps a list position onto items, so position 1 opens the first task.
			MyZggBean task = a.items.get(position - 1);
			Intent intent = new Intent(a, ZhaoTaskDetailActivity.class);
			// The media id is sent under both id and my_media_id, together with a path extra of
			// "myTask" for the detail screen.
			intent.putExtra("id", task.getMy_media_id());
			intent.putExtra("my_media_id", task.getMy_media_id());
			intent.putExtra("path", "myTask");
			a.startActivity(intent);
		}
	}

	static class MyZggCallBack extends RequestCallBack<String> {
		final MyZggActivity a;

		MyZggCallBack(MyZggActivity a) {
			this.a = a;
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			// Checked before touching any state, so a superseded response leaves the dialog and
			// loading flag to the newer request.
			if (a.callBack != this) {
				return;
			}
			a.loadingDialog.dismiss();
			// Re-opens the loadData guard before parsing, so even a response without data lets the
			// next load-more through.
			a.loading = true;
			JSONArray data = JSON.parseObject(info.result).getJSONArray("data");
			// Without a data array, the rows, offset and empty-state view stay as they were.
			if (data == null) {
				return;
			}
			List<MyZggBean> list = data.toJavaList(MyZggBean.class);
			// After a reload, page is 0 here, since loadData(true) zeroed it and a newer request
			// would have replaced this callback. The old rows are then dropped before the new ones
			// are appended.
			if (a.page == 0) {
				a.items.clear();
			}
			a.items.addAll(list);
			a.page = a.items.size();
			a.adapter.notifyDataSetChanged();
			// The no-task layout shows only while the list is empty after this update.
			a.noTaskLayout.setVisibility(a.items.isEmpty() ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (a.callBack != this) {
				return;
			}
			// A failed request keeps the rows and offset; it only closes the dialog and re-enables
			// loading so another attempt can start.
			a.loadingDialog.dismiss();
			a.loading = true;
		}
	}
}
