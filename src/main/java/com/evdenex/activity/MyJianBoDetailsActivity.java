/*
 * Shows the details of one monitoring task, fetched from the server by the execute_id passed in
 * the launching Intent, and lets the user open its photos or navigate to its location. onCreate
 * loads the layout and the SharePref store, then initView binds the views, attaches the photo grid
 * adapter to the shared list and calls queryData. The success callback fills the text views,
 * stores lat and lng, pads the image list and starts an asynchronous reverse geocode that writes
 * the address into tx_dizhi. Navigation runs only after lat holds a non-zero value.
 */
package com.evdenex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.adapter.MyJianBoDetailsGridviewAdapter;
import com.evdenex.bean.myjianbo.MyJianBoDetailsTesk;
import com.evdenex.bean.myjianbo.MyJianBoResult;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.task.report.ReportPhotoViewActivity;
import com.evdenex.util.MapUriUtil;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyJianBoDetailsActivity extends BaseSlidingFinishActivity implements View.OnClickListener {

	private TextView title, submit_btn, name, salary, tx_mtlx, tx_endtime;
	/**
	 * The static zhuanHuanMap callback writes to it through the activity passed as its context.
	 * It holds the view of this instance.
	 */
	private TextView tx_dizhi;
	private TextView tx_dwmc, tx_mtzymc;
	private LinearLayout linlay_obtain, linlay_money;
	private SharePref spf;
	GridView grid_listimage;
	MyJianBoDetailsGridviewAdapter imageGridviewAdapter;
	/**
	 * Image URLs shown by the grid adapter, with empty strings as placeholder cells; the adapter
	 * only redraws after notifyDataSetChanged.
	 */
	List<String> list = new ArrayList<String>();
	private TextView tx_startpz;
	/**
	 * Zero means the task location has not been loaded yet; onClick checks lat against it before
	 * navigating.
	 */
	private double lat = 0;
	private double lng = 0;
	private LatLonPoint endLL;
	private LatLonPoint startLL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_passtask_details);
		// Must be created before initView, because queryData reads the phone, token and user id
		// from it.
		spf = new SharePref(this);
		initView();
	}

	private void initView() {
		linlay_obtain = (LinearLayout) findViewById(R.id.linlay_obtain);
		linlay_obtain.setOnClickListener(this);
		name = (TextView) findViewById(R.id.name);
		tx_dizhi = (TextView) findViewById(R.id.tx_dizhi);
		tx_dwmc = (TextView) findViewById(R.id.tx_dwmc);
		tx_mtzymc = (TextView) findViewById(R.id.tx_mtzymc);
		tx_mtlx = (TextView) findViewById(R.id.tx_mtlx);
		tx_endtime = (TextView) findViewById(R.id.tx_endtime);
		salary = (TextView) findViewById(R.id.salary);
		title = (TextView) findViewById(R.id.title);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.left_layout);
		rl.setOnClickListener(this);
		grid_listimage = (GridView) findViewById(R.id.gridview);
		tx_startpz = (TextView) findViewById(R.id.tx_startpz);
		tx_startpz.setOnClickListener(this);
		linlay_money = (LinearLayout) findViewById(R.id.linlay_money);
		imageGridviewAdapter =new MyJianBoDetailsGridviewAdapter(this, list);
		grid_listimage.setAdapter(imageGridviewAdapter);
		grid_listimage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Placeholder cells hold empty strings, so tapping them opens nothing.
				if(!TextUtils.isEmpty(list.get(position))){
					Intent intent = new Intent(MyJianBoDetailsActivity.this,
							ReportPhotoViewActivity.class);
					intent.putExtra("is_new", false);
					intent.putExtra("url", list.get(position));
					startActivity(intent);
				}
			}
		});
		queryData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.linlay_obtain:
			if (lat != 0) {
				navigation();
			}
			break;
		}
	}

	public void navigation() {
		endLL = new LatLonPoint(lat, lng);
		// The start point comes from the stored strings, which must parse as doubles.
		startLL = new LatLonPoint(Double.valueOf(spf.getLat()),Double.valueOf(spf.getLng()));
		if (startLL != null && endLL != null) {
			// The AMap app is tried first, then Baidu Maps, both by package name; if neither is
			// installed, a toast is shown.
			if (PubUtils.isMapExist(MyJianBoDetailsActivity.this,
					"com.autonavi.minimap")) {
				MapUriUtil
						.gaodeMap(this, startLL.getLatitude(),
								startLL.getLongitude(), endLL.getLatitude(),
								endLL.getLongitude());
			} else if (PubUtils.isMapExist(MyJianBoDetailsActivity.this,
					"com.baidu.BaiduMap")) {
				MapUriUtil
						.baiduMap(this, startLL.getLatitude(),
								startLL.getLongitude(), endLL.getLatitude(),
								endLL.getLongitude());
			} else {
				Toast.makeText(this, R.string.hasnot_map, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(this, R.string.map_bus_loading, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void queryData() {
		MyJianBoDetailsTesk task = new MyJianBoDetailsTesk();
		task.setExecute_id(getIntent().getStringExtra("execute_id"));
		task.setMoble(spf.getPhone());
		task.setToken(spf.getToken());
		task.setUser_id(spf.getUserId());
		// The TypeToken tells the client to deserialize the response as
		// ResultBean<MyJianBoResult>, and nothing is sent until send() is called.
		XxHttpClient
				.obtain(this, "加载中...", task,
						new TypeToken<ResultBean<MyJianBoResult>>() {
						}.getType(), new XxHttpClient.HttpCallBack() {

							@Override
							public void onSuccess(String arg0,
									ResultBean<?> arg1, int arg2) {
								MyJianBoResult data = (MyJianBoResult) arg1
										.getData();
								// Any result other than "success" shows the failure tip and leaves
								// every view and lat at its initial value.
								if (data.getResult().equals("success")) {
									name.setText(data.getData().getTask_name()
											+ "监播");
									// lat and lng are set here, before the geocode starts and
									// before the navigation click can pass its check.
									lat = Double
											.parseDouble(data.getData().getLat());
									lng = Double
											.parseDouble(data.getData().getLng());
									zhuanHuanMap(MyJianBoDetailsActivity.this,
											lat, lng);
									// imgs is a comma-separated string; an empty string still
									// splits into one "" entry.
									list.addAll(Arrays.asList(data.getData()
											.getImgs().split(",")));
									// The list grows while this loop runs, so it pads up to six
									// cells: with 2 URLs, i = 0..3 add four blanks, leaving size
									// 6, and later passes add none. A list of six or more is left
									// unchanged.
									for (int i = 0; i < list.size(); i++) {
										if(list.size()<6){
											list.add("");
										}
									}
									tx_dwmc.setText("点位位置：" + data.getData()
											.getPoint_location());
									tx_mtzymc.setText("媒体资源名称：" + data.getData()
											.getPoint_name());
									tx_mtlx.setText("媒体类型：" + data.getData()
											.getS_type());
									// end_time arrives as a string and is parsed to a long before
									// PubUtils.transeTime1 formats it.
									tx_endtime.setText("结束时间："
											+ PubUtils
													.transeTime1(Long
															.parseLong(data
																	.getData()
																	.getEnd_time())));
									// "#.##" keeps at most two decimals and drops trailing zeros:
									// 12.50 shows as "12.5", 3.456 as "3.46".
									DecimalFormat decimalFormat=new DecimalFormat("#.##");
									if(!TextUtils.isEmpty(data.getData().getSalary())){
										salary.setText(decimalFormat.format(Double.parseDouble(data.getData().getSalary())));
									}else{
										linlay_money.setVisibility(View.GONE);
									}
									// This branch runs after the salary check and decides the
									// final visibility of the money row.
									if(data.getData().isWithPwd()){
										title.setText("口令任务");
										linlay_money.setVisibility(View.GONE);
									}
									else{
										linlay_money.setVisibility(View.VISIBLE);
										title.setText("实时监播");
									}
									
									// The adapter shares this list, so one refresh after padding
									// shows all the cells.
									imageGridviewAdapter.notifyDataSetChanged();
								} else {
									PubUtils.popTipOrWarn(
											MyJianBoDetailsActivity.this,
											"数据查询失败");
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1, int arg2) {
								PubUtils.popTipOrWarn(
										MyJianBoDetailsActivity.this,
										"数据查询失败");
							}
						}).send();
	}

	// 经纬度转换成地图的位置
	public static void zhuanHuanMap(final Context context,
			final double latitude, final double longitude) {
		// The search is built from the given context; its listener captures that context, so the
		// result is delivered to that instance.
		GeocodeSearch geocoderSearch = new GeocodeSearch(context);
		geocoderSearch
				.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
					@Override
					public void onRegeocodeSearched(
							RegeocodeResult regeocodeResult, int rCode) {
						// Only a MyJianBoDetailsActivity context gets the address, so other
						// callers start a search whose result is dropped.
						if (regeocodeResult != null
								&& regeocodeResult.getRegeocodeAddress() != null
								&& context instanceof MyJianBoDetailsActivity) {
							((MyJianBoDetailsActivity) context).tx_dizhi.setText(regeocodeResult.getRegeocodeAddress()
									.getFormatAddress());
						}

					}

					@Override
					public void onGeocodeSearched(GeocodeResult geocodeResult,
							int rCode) {

					}
				});
		LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
		// Searches within 200 metres of the point, using AMap coordinates.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		// Returns at once; the address arrives later through onRegeocodeSearched.
		geocoderSearch.getFromLocationAsyn(query);
	}

}
