/*
 * Shows a paged list of the tasks in one task package, received through the intent, under a
 * WebView header that renders HTML info from the server. Pull-to-refresh and load-more each post a
 * message to a Handler, which runs queryPackageTaskDefault with the current offset and a page size
 * of 15. The request callback uses a generation counter to discard outdated responses, then
 * replaces or extends the shared packageTaskBeans list that TaskAdapter renders. When the response
 * carries HTML info, the list update waits until that header page finishes loading. Tapping a row
 * opens one of two detail activities, chosen by the task's type.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.bean.other.PackageTaskBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.bean.other.TaskPackageDataBean;
import com.evdenex.bean.taskpackage.TaskPackage;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsTaskPackageDetailList;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.xListView.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the back button and as the XListView listener for
 * pull-to-refresh and load-more.
 */
public class HomePackageListActivity extends BaseSlidingFinishActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	
	private XListView taskPackageList;
	/**
	 * Read from the "taskPackage" extra in onCreate; its id picks which package's tasks are
	 * queried, and its name is the first title shown.
	 */
	TaskPackage taskPackage;
	/**
	 * The adapter holds this same list instance through setTaskList, so clearing or adding here
	 * and then calling notifyDataSetChanged updates the rows.
	 */
	private List<PackageTaskBean> packageTaskBeans = new ArrayList<PackageTaskBean>();
	private WebView packageWebView;
	private TaskAdapter taskAdapter;
	
	private SharePref spf;
	
	private TextView title;
	
	private ImageView error_image;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_home_package_list);
		taskPackage = (TaskPackage)getIntent().getSerializableExtra("taskPackage");

		// Views, preferences and the adapter must exist before the first query, because the
		// callback and the request use spf and taskPackageList.
		taskPackageinit();
		
		onRefresh();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void taskPackageinit(){
		error_image = (ImageView) super.findViewById(R.id.error_img);
		error_image.setVisibility(View.GONE);
		
		spf = new SharePref(this);
		
		final LinearLayout loginTip = (LinearLayout) super.findViewById(R.id.login_tip);
		// The login tip appears only when no user id is stored and the preference flag is true;
		// closing it hides it and records this through saveIsLoginOpenFristTaskList.
		if (TextUtils.isEmpty(spf.getUserId())&&spf.getIsLoginOpenFristTaskList()) {
			loginTip.setVisibility(View.VISIBLE);
			ImageView close = (ImageView) super.findViewById(R.id.close_tip);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loginTip.setVisibility(View.GONE);
					spf.saveIsLoginOpenFristTaskList();
				}
			});
		}
		
		title = (TextView)findViewById(R.id.title); 
		// Without a package or with an empty name, the layout's default title stays; a non-empty
		// title in a later response replaces it.
		if (taskPackage!=null) {
			if (!TextUtils.isEmpty(taskPackage.getName())) {
				title.setText(taskPackage.getName());
			}
		}
		
		RelativeLayout left_layout = (RelativeLayout) findViewById(R.id.left_layout);
		left_layout.setOnClickListener(this);
		
		taskPackageList = (XListView) findViewById(R.id.task_package_list);
		View view =View.inflate(this, R.layout.activity_home_task_package_list_header,null); 
		packageWebView = (WebView)view.findViewById(R.id.package_webView);
		packageWebView.getSettings().setJavaScriptEnabled(true);
		// Returning true after loadUrl keeps followed links inside this header WebView; this
		// client is replaced once a response brings HTML info.
		packageWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
		});
		packageWebView.setWebChromeClient(new WebChromeClient());
		// The header is added before setAdapter so it scrolls as the first item above the task
		// rows.
		taskPackageList.addHeaderView(view);
		taskPackageList.setPullLoadEnable(true);
		taskPackageList.setXListViewListener(this);
		taskAdapter =new TaskAdapter();
		taskAdapter.setTaskList(packageTaskBeans);
		taskPackageList.setAdapter(taskAdapter);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.left_layout:
				this.finish();
				break;
				
		}
	}

	/**
	 * Builds one page request from startNo and the stored location and region code, then applies
	 * the result according to whether it came from a refresh or a load-more.
	 */
	private void queryPackageTaskDefault() { 
		taskPackageList.setRefreshTime("刚刚"); 
		
		ParamsTaskPackageDetailList taskListBean = new ParamsTaskPackageDetailList();
		// The offset is the count of items already received, e.g. after two full pages startNo is
		// 30.
		taskListBean.setStart(""+startNo);
		taskListBean.setRows("15");
		taskListBean.setPackage_id(taskPackage.getId());
		taskListBean.setLat(spf.getLat());
		taskListBean.setLng(spf.getLng());
		taskListBean.setRegion_code(spf.getCityCode());
		Type type = new TypeToken<ResultBean<TaskPackageDataBean>>(){}.getType();
		// Snapshots the generation and mode at send time: if a refresh raises queryGen from 1 to 2
		// while a load-more sent with gen 1 is pending, that response only stops the footer
		// animation and is discarded.
		final int gen = queryGen;
		final boolean loadMore = !isRefresh;
		XxHttpClient.obtain(HomePackageListActivity.this, null, taskListBean, type, new XxHttpClient.HttpCallBack() {
			@Override
			public void onSuccess(String response, ResultBean<?> t, int result) {
				if (gen != queryGen) {
					if (loadMore) {
						taskPackageList.stopLoadMore();
					}
					return;
				}
//数据项
				final TaskPackageDataBean tempLists = (TaskPackageDataBean) t.getData();
				// 查询成功
				if (tempLists.getResult().equals("success")) {
//数据
					final List<PackageTaskBean> despakageTaskBeens = tempLists.getList();
					datasize = despakageTaskBeens.size();
					// The offset advances as soon as the response arrives, even when the list
					// itself is updated later in onPageFinished.
					startNo +=datasize;
//标题
					if (!TextUtils.isEmpty(tempLists.getTitle())){
						title.setText(tempLists.getTitle());
					}
					if (!TextUtils.isEmpty(tempLists.getInfo())){
						// 列表在头部网页加载完成后再刷新
						packageWebView.setWebViewClient(new WebViewClient(){
							private boolean listUpdated = false;
							@Override
							public void onPageFinished(WebView view, String url) {
								if (datasize!=0 && !listUpdated){
									listUpdated = true;
									// isRefresh is read when the page finishes, not when the
									// request was sent.
									if(isRefresh){
										packageTaskBeans.clear();
										packageTaskBeans.addAll(despakageTaskBeens);
									}else{
										packageTaskBeans.addAll(despakageTaskBeens);
									}
									taskAdapter.notifyDataSetChanged();
								}
								super.onPageFinished(view, url);
							}
						});
						// The null base URL loads the HTML as inline content; onPageFinished above
						// then fills the list.
						packageWebView.loadDataWithBaseURL(null, tempLists.getInfo(), "text/html", "UTF-8", null);
					}else{
						// With no HTML info, the list is updated at once; an empty page leaves the
						// current rows untouched.
						if (datasize!=0){
							if(isRefresh){
								packageTaskBeans.clear();
								packageTaskBeans.addAll(despakageTaskBeens);
							}else{
								packageTaskBeans.addAll(despakageTaskBeens);
							}
							taskAdapter.notifyDataSetChanged();
						}
					}
				}  else if(tempLists.getResult().equals("outtime")) {
					// An "outtime" result only shows the error image and leaves the list and the
					// offset as they were.
					error_image.setVisibility(View.VISIBLE);
				}
				if (isRefresh) {
					taskPackageList.stopRefresh();
				} else {
					taskPackageList.stopLoadMore();
				}
				
				// A page shorter than NO_DATA_FLAG means no more data, e.g. 7 items returned gives
				// the "all loaded" footer and 15 gives the normal hint.
				if(datasize < NO_DATA_FLAG){
					taskPackageList.setFootText(getResources().getString(R.string.xlistview_footer_hint_all));
				} else{
					taskPackageList.setFootText(getResources().getString(R.string.xlistview_footer_hint_normal));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg, int ret) {
				if (gen != queryGen) {
					if (loadMore) {
						taskPackageList.stopLoadMore();
					}
					return;
				}
				// On failure, startNo is left unchanged, so the next load-more asks for the same
				// offset again.
				PubUtils.popTipOrWarn(HomePackageListActivity.this, "查询任务列表服务失败，网络错误，请稍后再试");
				if (isRefresh) {
					taskPackageList.stopRefresh();
				} else {
					taskPackageList.stopLoadMore();
				}
				//发生网络错误
			}
		}).send();
	}
	
	/**
	 * XListView 上下拉 接口方法
	 */
	private int startNo =0;
	/**
	 * Raised by each refresh so that callbacks from earlier requests can tell they are outdated.
	 */
	private int queryGen = 0;
	private boolean isRefresh = false;
	private int datasize = 0;
	/**
	 * Equals the "15" rows requested per page and is the threshold for the end-of-list footer.
	 */
	private static final int NO_DATA_FLAG = 15;
	@Override
	public void onRefresh() {
		// A refresh restarts from offset 0 and raises the generation before the query is posted.
		startNo = 0;
		queryGen++;
		isRefresh = true;
		Message message = new Message();
		message.what = 0;
		handler.sendMessage(message);

	}

	@Override
	public void onLoadMore() {
		
		// Load-more keeps startNo and queryGen, so it continues from the current offset within the
		// same generation.
		isRefresh = false;
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}

	/**
	 * Both message codes run the same query; isRefresh, set before posting, decides how the result
	 * is applied.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				queryPackageTaskDefault();
				break;
			case 1:
				queryPackageTaskDefault();
				break;
			}
		}
	};
	
	/**
	 * Caches one row's child views in the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	public final class ViewHolder {
		public LinearLayout show_layout1;
		public LinearLayout show_layout2;
		public TextView salary_text;
		public TextView title_text;
		public ImageView location_img;
		public TextView location_tv;
		public TextView total_num_tv;
		public TextView rest_num_tv;
		public ImageView type_img;
		public TextView type_tv;
		public LinearLayout task_package_list_item;
	}
	
	
	/**
	 * Renders the list it is given by reference and never copies it, so changes made by the
	 * activity appear after notifyDataSetChanged.
	 */
	public class TaskAdapter extends BaseAdapter {

		private List<PackageTaskBean> packageTaskBeen;
		
		
		public List<PackageTaskBean> getTaskList() {
			return packageTaskBeen;
		}

		public void setTaskList(List<PackageTaskBean> packageTaskBeen) {
			this.packageTaskBeen = packageTaskBeen;
		}
		
		@Override
		public int getCount() {
			return packageTaskBeen.size();
		}

		@Override
		public Object getItem(int position) {
			return packageTaskBeen.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0; rows are identified by position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is passed in; otherwise the holder
			// stored in its tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(HomePackageListActivity.this).inflate(R.layout.task_package_list_item, null);

				holder.show_layout1 = (LinearLayout) convertView.findViewById(R.id.show_layout1);
				holder.show_layout2 = (LinearLayout) convertView.findViewById(R.id.show_layout2);
				holder.salary_text = (TextView) convertView.findViewById(R.id.salary_text);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.location_img = (ImageView) convertView.findViewById(R.id.location_img);
				holder.location_tv = (TextView) convertView.findViewById(R.id.location_tv);
				holder.total_num_tv = (TextView) convertView.findViewById(R.id.total_num_tv);
				holder.rest_num_tv = (TextView) convertView.findViewById(R.id.rest_num_tv);
				holder.type_img = (ImageView) convertView.findViewById(R.id.type_img);
				holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
				holder.task_package_list_item = (LinearLayout) convertView.findViewById(R.id.task_package_list_item);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final PackageTaskBean packageTaskBean = packageTaskBeen.get(position);

			holder.type_tv.setText(packageTaskBean.getType_name());
			
			holder.title_text.setText(packageTaskBean.getName());
			// 任务薪酬格式化
			String strSalary="￥"+packageTaskBean.getSalary();
			SpannableString ss = new SpannableString(strSalary);
			ss.setSpan(new TextAppearanceSpan(getApplicationContext(), R.style.style0), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.salary_text.setText(ss, TextView.BufferType.SPANNABLE);
			final String type = packageTaskBean.getType();
			// "monitor" and "inspect" rows show the location layout and open
			// TaskDetailsForApplyActivity with task_type 1 or 2; all other types show execution
			// counts and open TaskDetailsForNowActivity with 3 for "collect", otherwise 4.
			if(type.equals("monitor")||type.equals("inspect")){
					holder.show_layout1.setVisibility(View.VISIBLE);
					holder.show_layout2.setVisibility(View.GONE);
					// Distance is shown only when is_located is "1"; any other value, including
					// null, shows the fixed target label.
					if("1".equals(packageTaskBean.getIs_located())){
						holder.location_tv.setText(PubUtils.showDistance(""+packageTaskBean.getDistance()));
					}else{
						holder.location_tv.setText("指定目标");
					}
					// The listener is set again on every bind, so a recycled row always opens the
					// task now at its position.
					holder.task_package_list_item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(HomePackageListActivity.this,TaskDetailsForApplyActivity.class);
							if(type.equals("monitor")){
								intent.putExtra("task_type", 1);
							}else{
								intent.putExtra("task_type", 2);
							}
							intent.putExtra("task_id",packageTaskBean.getTask_id());
							intent.putExtra("path","main");
							intent.putExtra("noLocalFlag",false);
			        		HomePackageListActivity.this.startActivity(intent);
						}
					});
				}else{
					holder.show_layout1.setVisibility(View.GONE);
					holder.show_layout2.setVisibility(View.VISIBLE);
					holder.total_num_tv.setText(packageTaskBean.getTotal_executable_times()+"次");
					holder.rest_num_tv.setText(packageTaskBean.getRest_executable_times()+"");
					holder.task_package_list_item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(HomePackageListActivity.this,TaskDetailsForNowActivity.class);
							if(type.equals("collect")){
								intent.putExtra("task_type", 3);
							}else{
								intent.putExtra("task_type", 4);
							}
							intent.putExtra("task_id",packageTaskBean.getTask_id());
							intent.putExtra("path","main");
							intent.putExtra("noLocalFlag",false);
			        		HomePackageListActivity.this.startActivity(intent);
						}
					});
				}
			return convertView;
		}
		
	}
}
