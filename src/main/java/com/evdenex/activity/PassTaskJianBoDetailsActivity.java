/*
 * Shows one task's details, fetched from the server by the "taskid" extra, turns the task's
 * coordinates into a readable address, and lets the user go back, open the next task screen or
 * start outside navigation. onCreate runs initView, which wires the views and then calls
 * queryData. The success callback fills the text views, keeps lat/lng in fields, starts
 * zhuanHuanMap and loads the HTML description into the WebView. Later clicks read that state:
 * navigation runs only once lat is nonzero, and submit checks the count text the response set. A
 * RESULT_OK from the launched screen is passed on to this screen's caller and closes it.
 */
package com.evdenex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.evdenex.R;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.bean.pass.PassTaskJianBoData;
import com.evdenex.bean.pass.PassTaskJianBoResult;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.XxHttpClient.HttpCallBack;
import com.evdenex.util.MapUriUtil;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.dialog.WifiDialog;
import com.evdenex.view.dialog.WifiDialog.wifiCommitListener;

import java.text.DecimalFormat;

/**
 * 监播任务详情
 */
@SuppressLint("SetJavaScriptEnabled")
public class PassTaskJianBoDetailsActivity extends BaseSlidingFinishActivity
		implements OnClickListener {
	private TextView name, submit_btn, tx_dwmc, tx_mtzymc, tx_mtlx, tx_jssj,
			salary, tx_num;
	private TextView tx_dizhi;
	private WebView tx_content;
	private RelativeLayout left_layout;
	private LinearLayout linlay_obtain;
	private double lat, lng;
	private SharePref spf;
	private LatLonPoint startLL, endLL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passtask_jianbo_details);
		spf = new SharePref(this);
		initView();
	}

	/**
	 * 数据刷新
	 */
	private void queryData() {
		PassTaskJianBoData pd = new PassTaskJianBoData();
		// The "type" extra must parse as an integer. When it is 1, the raw string is sent as
		// IsWithPwd; any other value sends "0". For example, "1" sends "1" and "2" sends "0".
		if (Integer.parseInt(getIntent().getStringExtra("type")) == 1) {
			pd.setIsWithPwd(getIntent().getStringExtra("type"));
		} else {
			pd.setIsWithPwd("0");
		}
		pd.setTask_id(getIntent().getStringExtra("taskid"));
		// The callback casts getData() to PassTaskJianBoResult, so this TypeToken must name that
		// same bean type.
		XxHttpClient.obtain(this, "加载中...", pd,
				new TypeToken<ResultBean<PassTaskJianBoResult>>() {
				}.getType(), new HttpCallBack() {
					@SuppressLint("ResourceAsColor")
					@Override
					public void onSuccess(String result,
							ResultBean<?> resultBean, int statusCode) {

						PassTaskJianBoResult ptp = (PassTaskJianBoResult) resultBean
								.getData();
						// This is the server's own result flag, separate from the HTTP outcome.
						// Any value other than "success" shows the same tip as a network failure.
						if (ptp.getResult().equals("success")) {
							// 数据请求成功
							name.setText(ptp.getDetail().getTask_name() + "监播");
							// The coordinates are kept in fields because onClick treats lat != 0
							// as "loaded" and navigation builds its destination from them.
							lat = Double
									.parseDouble(ptp.getDetail().getLat());
							lng = Double
									.parseDouble(ptp.getDetail().getLng());
							zhuanHuanMap(PassTaskJianBoDetailsActivity.this,
									lat, lng);

							tx_dwmc.setText("点位位置："
									+ ptp.getDetail().getPoint_location());
							tx_mtzymc.setText("媒体资源名称："
									+ ptp.getDetail().getPoint_name());
							tx_mtlx.setText("媒体类型："
									+ ptp.getDetail().getS_type());
							// end_time arrives as a numeric string and is parsed to a long before
							// PubUtils.transeTime1 formats it.
							tx_jssj.setText("结束时间："
									+ PubUtils.transeTime1(Long.parseLong(ptp
											.getDetail().getEnd_time())));
//							salary该字段不为空时显示
							DecimalFormat decimalFormat = new DecimalFormat(
									"#.##");
							// The "#.##" pattern keeps at most two decimals and drops trailing
							// zeros: "3.456" becomes "3.46", "8.00" becomes "8" and "12.5" stays
							// "12.5". An empty salary hides the view instead.
							if(!TextUtils.isEmpty(ptp
											.getDetail().getSalary())){
								salary.setText(decimalFormat.format(Double.parseDouble(ptp
										.getDetail().getSalary())));
							}else {
								salary.setVisibility(View.GONE);
							}
							
							
							// onClick later compares this exact text to "0" to decide whether to
							// show the warning dialog.
							tx_num.setText(ptp.getDetail().getExe_nums());
							tx_content.getSettings();
							tx_content.getSettings().setJavaScriptEnabled(true);
							// Links tapped inside the description load in this same WebView.
							// Returning true after loadUrl stops the system from handing the URL
							// to another app.
							tx_content.setWebViewClient(new WebViewClient() {

								@Override
								public boolean shouldOverrideUrlLoading(
										WebView view, String url) {
									view.loadUrl(url);
									return true;
								}
							});
							tx_content.setWebChromeClient(new WebChromeClient());
							// The description is loaded as UTF-8 HTML text with no base URL.
							tx_content.loadDataWithBaseURL(null, ptp.getDetail().getDescript(),
									"text/html", "UTF-8", null);
						} else {
							// 数据请求失败
							PubUtils.popTipOrWarn(
									PassTaskJianBoDetailsActivity.this,
									"数据查询失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg,
							int statusCode) {
						// 数据请求失败
						PubUtils.popTipOrWarn(
								PassTaskJianBoDetailsActivity.this, "数据查询失败");
					}
				}).send();
	}

	/**
	 * This method is static and writes the address into the tx_dizhi of the screen passed as
	 * context. initView must therefore have assigned that view before the result arrives.
	 */
	public static void zhuanHuanMap(Context context, final double lat,
			final double lng) {
		// Any other Context still starts the lookup, but target is then null and the listener
		// drops the result.
		final TextView target = context instanceof PassTaskJianBoDetailsActivity
				? ((PassTaskJianBoDetailsActivity) context).tx_dizhi : null;
		GeocodeSearch geocoderSearch = new GeocodeSearch(context);
		geocoderSearch
				.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {

					@Override
					public void onRegeocodeSearched(RegeocodeResult result,
							int rCode) {
						if (target == null || result == null
								|| result.getRegeocodeAddress() == null) {
							return;
						}
						target.setText(result.getRegeocodeAddress()
								.getFormatAddress());// 设置地址
					}

					@Override
					public void onGeocodeSearched(GeocodeResult geocodeResult,
							int rCode) {

					}
				});
		LatLonPoint point = new LatLonPoint(lat, lng);
		// 根据经纬度坐标查询地址信息
		RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
		// The lookup is asynchronous. The address arrives later through onRegeocodeSearched.
		geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * tx_dizhi and the other views must be assigned before queryData runs, because its callback
	 * writes to them. That is why the query call comes last.
	 */
	private void initView() {
		name = (TextView) findViewById(R.id.name);
		tx_dizhi = (TextView) findViewById(R.id.tx_dizhi);

		tx_dwmc = (TextView) findViewById(R.id.tx_dwmc);
		tx_mtzymc = (TextView) findViewById(R.id.tx_mtzymc);
		tx_mtlx = (TextView) findViewById(R.id.tx_mtlx);
		tx_jssj = (TextView) findViewById(R.id.tx_endtime);
		salary = (TextView) findViewById(R.id.salary);
		tx_num = (TextView) findViewById(R.id.tx_num);
		tx_content = (WebView) findViewById(R.id.tx_content);
		submit_btn = (TextView) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
		left_layout = (RelativeLayout) findViewById(R.id.left_layout);
		left_layout.setOnClickListener(this);
		linlay_obtain = (LinearLayout) findViewById(R.id.linlay_obtain);
		linlay_obtain.setOnClickListener(this);
		// 数据刷新
		queryData();
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.submit_btn:// 监播
			// When the count is "0", the next screen opens directly. Otherwise the dialog asks the
			// user to confirm, and commit launches the same screen with the same taskid and type
			// extras. Cancel does nothing.
			if(tx_num.getText().toString().equals("0")){
				i = new Intent(this, PassTaskDetailsActivity.class);
				i.putExtra("taskid", getIntent().getStringExtra("taskid"));
				i.putExtra("type", getIntent().getStringExtra("type"));
				startActivityForResult(i, 0);
			}else{
				final WifiDialog d = new WifiDialog();
				d.setWifiCommitListener(new wifiCommitListener() {
					@Override
					public void commit() {
						Intent s;
						s = new Intent(
								PassTaskJianBoDetailsActivity.this,
								PassTaskDetailsActivity.class);
						s.putExtra("taskid",
								getIntent().getStringExtra("taskid"));
						s.putExtra("type",
								getIntent().getStringExtra("type"));
						startActivityForResult(s, 0);
					}
					@Override
					public void cancel() {
						
					}
				});
				d.showDialog(this, "提示", "当前已有多人正在执行该任务，如果选择继续执行，您的任务可能审核不通过，是否仍要执行？", "还是算了", "继续执行");
			}
			break;
		case R.id.linlay_obtain:// 路线导航
			// lat stays 0 until the response is parsed, so taps before then are ignored.
			if (lat != 0)
				navigation();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. This screen reports the same result to its own caller and
		// closes.
		if (resultCode == -1) {
			setResult(-1);
			finish();
		}
	}
	
	/**
	 * 调用第三方导航
	 * */
	public void navigation() {
		/**
		 * 第一步，纬度在前经度在后，输入起点坐标和目的地坐标（纬度，经度）
		 * */
		endLL = new LatLonPoint(lat, lng);
		// The start point is the last location stored as strings in SharePref, parsed with
		// Double.valueOf.
		startLL = new LatLonPoint(Double.valueOf(spf.getLat()),
				Double.valueOf(spf.getLng()));
		if (startLL == null || endLL == null) {
			Toast.makeText(this, R.string.map_bus_loading, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		/**
		 * 第二步，判断手机有没有安装导航软件，优先使用高德地图导航
		 */
		boolean isInstallAutonavi = PubUtils.isMapExist(
				PassTaskJianBoDetailsActivity.this, "com.autonavi.minimap");
		// The first package checked is preferred and the second is the fallback. If neither app is
		// installed, the hasnot_map toast is shown.
		if (isInstallAutonavi) {
			MapUriUtil.gaodeMap(PassTaskJianBoDetailsActivity.this,
					startLL.getLatitude(), // 起点纬度
					startLL.getLongitude(), // 起点经度
					endLL.getLatitude(), // 终点纬度
					endLL.getLongitude() // 终点经度
					);
		} else {
			boolean isInstallBaidu = PubUtils.isMapExist(
					PassTaskJianBoDetailsActivity.this, "com.baidu.BaiduMap");
			if (isInstallBaidu) {
				MapUriUtil.baiduMap(PassTaskJianBoDetailsActivity.this,
						startLL.getLatitude(), // 起点纬度
						startLL.getLongitude(), // 起点经度
						endLL.getLatitude(), // 终点纬度
						endLL.getLongitude() // 终点经度
						);
			} else {
				Toast.makeText(this, R.string.hasnot_map, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
