/*
 * Shows the signed-in user's red packages in a pull-to-refresh list, fetching them in pages
 * through XxHttpClient and styling each row by its status. queryList builds a request from the
 * phone, token and user id held in SharePref, and uses the page field as a running item offset.
 * Its success callback fills redpackageList, which is the same list instance the adapter reads.
 * onResume, onRefresh and onLoadMore all go through queryList, and both callbacks end the list's
 * loading indicators through onLoad.
 */
package com.evdenex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import com.evdenex.bean.other.MyRedPackageBean;
import com.evdenex.bean.other.RedPackageBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsCouponList;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.xListView.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的红包
 *
 */
public class MyRedPackageActivity extends BaseSlidingFinishActivity implements View.OnClickListener, XListView.IXListViewListener{

	/**
	 * Created once in initView and bound to the list view. It holds a reference to redpackageList
	 * rather than a copy, so the callback's clear and addAll change what it shows.
	 */
	private MyRedpackageAdapter myRedpackageAdapter;
	
	/**
	 * Rows gathered across pages; they are cleared only when a response for offset 0 arrives.
	 */
	private List<RedPackageBean> redpackageList = new ArrayList<RedPackageBean>();
	
	private XListView red_package_list;
	
	private ImageView recommend_image,sign_image;
	
	/**
	 * Offset of the next item to request, not a page number. It is reset to 0 on refresh and
	 * advanced by the number of items each response returns: 0, then 10 after a 10-item response,
	 * then 25 after a further 15.
	 */
	private int page=0;
	
	/**
	 * Placeholder made visible when no rows are held after a response.
	 */
	private LinearLayout redpackage_nolist_layout;
	
	/**
	 * Source of the phone, token and user id sent with every list request.
	 */
	private SharePref spf;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_red_package);
		spf = new SharePref(MyRedPackageActivity.this);
		// initView looks views up by id, so it must run after setContentView.
		initView();
	}
	
	@Override
	public void onResume() {	
		super.onResume();
		// Reloads from offset 0 every time the screen returns to the foreground, including the
		// first time after onCreate, which is where the initial load comes from.
		queryList(true);
	}
	
	private void initView(){
		((TextView) findViewById(R.id.title)).setText("我的红包");
		
		// The title bar's right slot gets a text label built in code, and the whole slot is the
		// click target handled in onClick.
		RelativeLayout right_layout = (RelativeLayout) findViewById(R.id.right_layout);
		TextView tvRight = new TextView(MyRedPackageActivity.this);
		tvRight.setText("使用规则");
		tvRight.setTextColor(getResources().getColor(R.color.white));
		right_layout.addView(tvRight);
		right_layout.setOnClickListener(this);
		
		recommend_image = (ImageView) findViewById(R.id.recommend_image);
		recommend_image.setOnClickListener(this);
		
		sign_image = (ImageView) findViewById(R.id.sign_image);
		sign_image.setOnClickListener(this);
		
		redpackage_nolist_layout = (LinearLayout) findViewById(R.id.redpackage_nolist_layout);
		
		red_package_list = (XListView) findViewById(R.id.red_package_list);
		// Enables load-more, so reaching the bottom of the list calls onLoadMore.
		red_package_list.setPullLoadEnable(true);  
		red_package_list.setXListViewListener(this);
		
		myRedpackageAdapter = new MyRedpackageAdapter();
		// The adapter gets the activity's list before it is attached, so getCount never runs
		// against a null list.
		myRedpackageAdapter.setRedPackageList(redpackageList);
		red_package_list.setAdapter(myRedpackageAdapter);
		red_package_list.hideMore(false);
		
		((RelativeLayout) findViewById(R.id.left_layout)).setOnClickListener(this);
	}
	
	/**
	 * 查询我的红包列表
	 * @param isRefresh
	 */
	private void queryList(final boolean isRefresh) {
		// A refresh restarts from offset 0, while load-more keeps the current offset.
		if (isRefresh) {
			page = 0;
		}

		ParamsCouponList paramsCouponList = new ParamsCouponList();
		paramsCouponList.setMoble(spf.getPhone());
		paramsCouponList.setToken(spf.getToken());
		paramsCouponList.setUser_id(spf.getUserId());
		paramsCouponList.setStart(String.valueOf(page));
		// Records the offset this request was sent with, so the callback can tell whether page has
		// moved before the response arrives.
		final int start = page;
		paramsCouponList.setRows("");

		XxHttpClient.obtain(
				this,						// 上下文对象
				null,                       // 提示dialog
				paramsCouponList,			// 请求参数
				new TypeToken<ResultBean<MyRedPackageBean>>() { }.getType(), // 返回参数类型
				new XxHttpClient.HttpCallBack() {// 回调对象

					@Override
					public void onSuccess(String info,
							ResultBean<?> resultInfo, int method) {
						// Example: a load-more sent with start 10 is still pending when a refresh
						// resets page to 0. Its response sees 10 != 0 and is dropped, so it does
						// not append rows from an old offset onto the refreshed data.
						if (start != page) {// 已有其他请求改变了偏移，丢弃此次结果
							return;
						}
						onLoad();
						red_package_list.hideMore(true);
						// If page is still 0 here, this response answers an offset-0 request,
						// because page only advances further down.
						if (page == 0) {// 第一次加载或者手动刷新都需清除历史
							redpackageList.clear();
						}
						// The cast matches the TypeToken passed to obtain. A null or empty list
						// means there are no further rows.
						List<RedPackageBean> list = ((MyRedPackageBean) resultInfo.getData()).getList();
						if (null != list && list.size() > 0) {
							redpackage_nolist_layout.setVisibility(View.GONE);
							redpackageList.addAll(list);
							// Advancing by the item count keeps the next start equal to the number
							// of rows already fetched.
							page += list.size();
						} else {
							// When no rows come back, the footer shows the all-loaded hint and
							// page stays unchanged, so a later load-more asks for the same offset
							// again.
							red_package_list.setFootText(getResources().getString(R.string.xlistview_footer_hint_all));
						}
						if (redpackageList.size()>0) {
							myRedpackageAdapter.setRedPackageList(redpackageList);
							myRedpackageAdapter.notifyDataSetChanged();
							// When fewer than 15 rows are held in total, this overrides the
							// earlier hideMore(true) with false. With 10 rows the result is false;
							// with 20 rows it stays true.
							if (redpackageList.size()<15) {
								red_package_list.hideMore(false);
							}
							redpackage_nolist_layout.setVisibility(View.GONE);
						}else{
							// The list is empty after this response, so the placeholder is shown
							// and hideHeader and hideMore are called on the list.
							redpackage_nolist_layout.setVisibility(View.VISIBLE);
							red_package_list.hideHeader(true);
							red_package_list.hideMore(false);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg,
							int method) {
						// Stops the indicators on failure too, so a failed pull does not leave the
						// spinner running. The existing rows and page stay as they were.
						onLoad();
						PubUtils.popTipOrWarn(
								MyRedPackageActivity.this,
								"查询我的红包发生未知错误，请稍后再试");

					}

				}).send();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id: back closes the screen, the right label opens HelpActivity with a
		// helpType extra, and the two images open their own activities.
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.right_layout:
			Intent intent = new Intent(MyRedPackageActivity.this,HelpActivity.class);
			intent.putExtra("helpType", "red_package");
			startActivity(intent);
			break;
		case R.id.recommend_image:
			startActivity(new Intent(MyRedPackageActivity.this,RecommendActivity.class));
			break;
		case R.id.sign_image:
			startActivity(new Intent(MyRedPackageActivity.this,SignActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * The lint suppression covers the setBackground calls in getView, which are guarded by a
	 * runtime SDK check.
	 */
	@SuppressLint("NewApi")
	public class MyRedpackageAdapter extends BaseAdapter {
		
		private List<RedPackageBean> redpackageList;

		public List<RedPackageBean> getredpackageList(){
			return redpackageList;
		}
		
		public void setRedPackageList(List<RedPackageBean> redpackageList){
			// Stores the reference as given. Whoever changes that list must then call
			// notifyDataSetChanged for the view to update.
			this.redpackageList = redpackageList;
		}
		
		@Override
		public int getCount() {
			return redpackageList.size();
		}

		@Override
		public Object getItem(int item) {
			return redpackageList.get(item);
		}

		@Override
		public long getItemId(int id) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated and its child views cached in a ViewHolder tag only the first
			// time. Recycled rows reuse that holder, so each status branch below sets every styled
			// property, or a row would keep the colours of the item it last showed.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MyRedPackageActivity.this)
						.inflate(R.layout.red_package_list_item, null);
				holder.left_main = (ImageView) convertView.findViewById(R.id.left_main);
				holder.right_main = (ImageView) convertView.findViewById(R.id.right_main);
				holder.left_status = (ImageView) convertView.findViewById(R.id.left_status);
				holder.right_status = (ImageView) convertView.findViewById(R.id.right_status);
				holder.main_layout = (LinearLayout) convertView.findViewById(R.id.main_layout);
				holder.denomination_tv = (TextView) convertView.findViewById(R.id.denomination_tv);
				holder.min_amount_tv = (TextView) convertView.findViewById(R.id.min_amount_tv);
				holder.validity_period_tv = (TextView) convertView.findViewById(R.id.validity_period_tv);
				holder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);
				holder.renminbi_tv = (TextView) convertView.findViewById(R.id.renminbi_tv);
				holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final RedPackageBean redpackage = redpackageList.get(position);
			holder.denomination_tv.setText(redpackage.getDenomination());
			holder.min_amount_tv.setText("单次任务奖金满"+redpackage.getMin_amount()+"元可用");
			// validity_period must be a decimal number string, because Long.valueOf throws
			// NumberFormatException for anything else before transeDate formats it.
			holder.validity_period_tv.setText("有效期至："+PubUtils.transeDate(Long.valueOf(redpackage.getValidity_period())));
			
			// is_used is compared as a string. "0" gives the blue pending style, "1" gives the
			// grey used style, and any other value falls to the grey expired style.
			if(redpackage.getIs_used().equals("0")){
				// View.setBackground exists from API 16. Older devices get the same drawables
				// through setBackgroundDrawable.
				if(Build.VERSION.SDK_INT >= 16){
					holder.left_main.setBackground(getResources().getDrawable(R.drawable.white_left));
					holder.right_main.setBackground(getResources().getDrawable(R.drawable.white_right));
					holder.left_status.setBackground(getResources().getDrawable(R.drawable.blue_left));
					holder.right_status.setBackground(getResources().getDrawable(R.drawable.blue_right));
				}else{
					holder.left_main.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_left));
					holder.right_main.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_right));
					holder.left_status.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_left));
					holder.right_status.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_right));
				}
				holder.main_layout.setBackgroundColor(getResources().getColor(R.color.white));
				holder.status_tv.setBackgroundColor(getResources().getColor(R.color.blue));
				holder.status_tv.setText("待使用");
				holder.renminbi_tv.setTextColor(getResources().getColor(R.color.blue));
				holder.title_tv.setTextColor(getResources().getColor(R.color.blue));
				holder.denomination_tv.setTextColor(getResources().getColor(R.color.blue));
			}else if(redpackage.getIs_used().equals("1")){
				if(Build.VERSION.SDK_INT >= 16){
					holder.left_main.setBackground(getResources().getDrawable(R.drawable.white_left));
					holder.right_main.setBackground(getResources().getDrawable(R.drawable.white_right));
					holder.left_status.setBackground(getResources().getDrawable(R.drawable.grey_left));
					holder.right_status.setBackground(getResources().getDrawable(R.drawable.grey_right));
				}else{
					holder.left_main.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_left));
					holder.right_main.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_right));
					holder.left_status.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_left));
					holder.right_status.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_right));
				}
				holder.main_layout.setBackgroundColor(getResources().getColor(R.color.white));
				holder.status_tv.setBackgroundColor(getResources().getColor(R.color.red_package_gray));
				holder.status_tv.setText("已使用");
				holder.renminbi_tv.setTextColor(getResources().getColor(R.color.red_package_gray));
				holder.title_tv.setTextColor(getResources().getColor(R.color.red_package_gray));
				holder.denomination_tv.setTextColor(getResources().getColor(R.color.red_package_gray));
			}else{
				if(Build.VERSION.SDK_INT >= 16){
					holder.left_main.setBackground(getResources().getDrawable(R.drawable.white_left));
					holder.right_main.setBackground(getResources().getDrawable(R.drawable.white_right));
					holder.left_status.setBackground(getResources().getDrawable(R.drawable.grey_left));
					holder.right_status.setBackground(getResources().getDrawable(R.drawable.grey_right));
				}else{
					holder.left_main.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_left));
					holder.right_main.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_right));
					holder.left_status.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_left));
					holder.right_status.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_right));
				}
				holder.main_layout.setBackgroundColor(getResources().getColor(R.color.white));
				holder.status_tv.setBackgroundColor(getResources().getColor(R.color.red_package_gray));
				// Reached for any is_used value other than "0" or "1".
				holder.status_tv.setText("已过期");
				holder.renminbi_tv.setTextColor(getResources().getColor(R.color.red_package_gray));
				holder.title_tv.setTextColor(getResources().getColor(R.color.red_package_gray));
				holder.denomination_tv.setTextColor(getResources().getColor(R.color.red_package_gray));
			}
			return convertView;
		}
	}
	
	/**
	 * Holds one row's child views, so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public ImageView left_main,right_main,left_status,right_status;
		public LinearLayout main_layout;
		public TextView denomination_tv,min_amount_tv,validity_period_tv,status_tv,renminbi_tv,title_tv;
	}
	
	/**
	 * onLoad is called in the request callbacks, so the refresh and load-more indicators
	 * are stopped once the request succeeds or fails.
	 */
	@Override
	public void onRefresh() {
		// Rows are not cleared here. The clear happens in the callback once the offset-0 response
		// lands, so the old rows stay visible while the request is in flight.
		queryList(true);
	}

	@Override
	public void onLoadMore() {
		// Continues from the current offset, which equals the number of rows already fetched.
		queryList(false);
	}
	
	//结束刷新和加载更多状态
	private void onLoad() {
		// Both indicators are stopped whatever started the request, because queryList does not
		// record whether it was a refresh or a load-more.
		red_package_list.stopRefresh();
		red_package_list.stopLoadMore();
		// Labels the last refresh as having just happened.
		red_package_list.setRefreshTime("刚刚");
	}

}
