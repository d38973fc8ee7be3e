/*
 * Shows the user's account screen. On each resume it checks the user id stored in SharePref. If
 * the id is empty it shows the login panel with zeroed totals; otherwise it shows the profile and
 * calls query to fetch the overview figures. initView binds the views and makes the activity the
 * click listener for most panels, so onClick routes taps by view id and sends logged-out users to
 * login. Screens started with request code 1 trigger a fresh query when they return RESULT_OK. Two
 * back presses within two seconds exit the application.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;
import com.evdenex.R;
import com.evdenex.EvdenexApplication;
import com.evdenex.activity.videolist.MyVideoListActivity;
import com.evdenex.bean.other.OverViewDataBean;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.bean.ParamsOverview;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.view.imageview.CircularImage;

import java.lang.reflect.Type;

/**
 * 个人中心
 */
public class HomeMeActivity extends BaseActivity implements View.OnClickListener {

	private TextView red_package_num;
	private TextView name_tv;
	private TextView phone_tv;
	private TextView balance_tv;
	private TextView income_tv; //总收益
	private TextView jiance_unDone_num_tv; //监测任务待完成数
	private TextView jiance_unUpload_num_tv; //监测任务待上传数
    private TextView jiancha_unDone_num_tv; //检查任务待完成数
    private TextView jiancha_unUpload_num_tv; //检查任务待上传数
	private LinearLayout infoLayout;
	private LinearLayout login_layout;

	private LinearLayout my_diaoyan_layout;
	private LinearLayout my_shangbao_layout;
	private LinearLayout my_jianbo_layout ;
	private LinearLayout red_package_layout;
	private LinearLayout video_layout;

	private CircularImage user_img;
	
	/**
	 * Loads the avatar from the stored image address in onResume, with a default image shown while
	 * loading.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Holds the stored login data; an empty user id is what onResume and onClick treat as logged
	 * out.
	 */
	private SharePref spf;
	/**
	 * Time of the last back press that showed the exit tip; starting at 0 means the first press
	 * always shows the tip, since the current time is far more than 2000 ms past 0.
	 */
	private long exitTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById call there reads from
		// it.
		setContentView(R.layout.activity_home_my);
		spf = new SharePref(this);
		bitmapUtils = new BitmapUtils(this);
		initView();
	}

	/**
	 * Runs on every return to this screen, so a login or logout made elsewhere is reflected here
	 * before the user sees it.
	 */
	public void onResume() {
        super.onResume();
        if(TextUtils.isEmpty(spf.getUserId())){
		    login_layout.setVisibility(View.VISIBLE);
		    infoLayout.setVisibility(View.GONE);

			// Resets the figures so that values fetched for an earlier user do not stay on screen
			// after logout.
			income_tv.setText("￥0");
			balance_tv.setText("￥0");
			red_package_num.setText("0张");

		    jiance_unDone_num_tv.setVisibility(View.GONE);
	        jiance_unUpload_num_tv.setVisibility(View.GONE);
            jiancha_unDone_num_tv.setVisibility(View.GONE);
            jiancha_unUpload_num_tv.setVisibility(View.GONE);

            // Sends a broadcast with action com.evdenex.main.change and an item extra of "0" to
            // any registered receiver.
            Intent intent = new Intent();
            intent.setAction("com.evdenex.main.change");
            intent.putExtra("item", "0");
            sendBroadcast(intent);

		} else {
			// query only starts an HTTP request; the name, phone and avatar below come from local
			// storage and are set before the response arrives.
			query();
		    login_layout.setVisibility(View.GONE);
		    infoLayout.setVisibility(View.VISIBLE);
            // Each field is written only when its stored value is non-empty, so an empty value
            // leaves the text from the layout or from the last resume.
            if(!TextUtils.isEmpty(spf.getNickName())){
                name_tv.setText(spf.getNickName());
            }
            if(!TextUtils.isEmpty(spf.getPhone())){
                phone_tv.setText(spf.getPhone());
            }
            if(!TextUtils.isEmpty(spf.getUserImg())){
                // The default loading image is configured before display, so it shows while the
                // avatar downloads.
                bitmapUtils.configDefaultLoadingImage(R.drawable.user_default_img);
                bitmapUtils.display(user_img, spf.getUserImg());
            }
        }
	}
	
	/**
	 * Binds every view used elsewhere. onResume and query write to these fields, so this must run
	 * in onCreate before the first onResume.
	 */
	private void initView() {
		infoLayout = (LinearLayout) super.findViewById(R.id.info_layout);
		login_layout = (LinearLayout) super.findViewById(R.id.login_layout);

		my_diaoyan_layout = (LinearLayout) super.findViewById(R.id.my_diaoyan_layout);
        my_shangbao_layout = (LinearLayout) super.findViewById(R.id.my_shangbao_layout);
        my_shangbao_layout.setOnClickListener(this);
        my_jianbo_layout = (LinearLayout) findViewById(R.id.my_jianbo_layout);
        my_jianbo_layout.setOnClickListener(this);

		name_tv = (TextView) super.findViewById(R.id.name_tv);
		phone_tv = (TextView) super.findViewById(R.id.phone_tv);
		balance_tv = (TextView) super.findViewById(R.id.balance_tv);
		income_tv = (TextView) super.findViewById(R.id.income_tv);
		user_img = (CircularImage) super.findViewById(R.id.user_img);
		jiance_unDone_num_tv = (TextView) super.findViewById(R.id.jiance_unDone_num_tv);
		jiance_unUpload_num_tv = (TextView) super.findViewById(R.id.jiance_unUpload_num_tv);
		jiancha_unDone_num_tv = (TextView) super.findViewById(R.id.jiancha_unDone_num_tv);
        jiancha_unUpload_num_tv = (TextView) super.findViewById(R.id.jiancha_unUpload_num_tv);
		red_package_num = (TextView) super.findViewById(R.id.red_package_num);

		LinearLayout authorize_layout = (LinearLayout) super
				.findViewById(R.id.authorize_layout);
		LinearLayout my_jiance_layout = (LinearLayout) super
				.findViewById(R.id.my_jiance_layout);
		LinearLayout jiance_unDone_layout = (LinearLayout) super
				.findViewById(R.id.jiance_unDone_layout);
        jiance_unDone_layout.setOnClickListener(this);
		LinearLayout jiance_unUpload_layout = (LinearLayout) super
				.findViewById(R.id.jiance_unUpload_layout);
		
        LinearLayout my_jiancha_layout = (LinearLayout) super
                .findViewById(R.id.my_jiancha_layout);
        my_jiancha_layout.setOnClickListener(this);
        LinearLayout jiancha_unDone_layout = (LinearLayout) super
                .findViewById(R.id.jiancha_unDone_layout);
        jiancha_unDone_layout.setOnClickListener(this);
        LinearLayout jiancha_unUpload_layout = (LinearLayout) super
                .findViewById(R.id.jiancha_unUpload_layout);
        jiancha_unUpload_layout.setOnClickListener(this);
        
        LinearLayout myZgg_layout = (LinearLayout) super
				.findViewById(R.id.myZgg_layout);
        LinearLayout income_layout = (LinearLayout) super
				.findViewById(R.id.income_layout);
        
		// Registering this activity as the listener routes these taps through onClick, where they
		// are gated by the login check.
		myZgg_layout.setOnClickListener(this);
		jiance_unUpload_layout.setOnClickListener(this);
		authorize_layout.setOnClickListener(this);
		my_jiance_layout.setOnClickListener(this);
		infoLayout.setOnClickListener(this);
		login_layout.setOnClickListener(this);
		my_diaoyan_layout.setOnClickListener(this);
        income_layout.setOnClickListener(this);

        red_package_layout = (LinearLayout) super.findViewById(R.id.red_package_layout);
        red_package_layout.setOnClickListener(this);

        video_layout = (LinearLayout) findViewById(R.id.video_layout);
        // This anonymous listener does not go through onClick, so the video list opens whether or
        // not a user id is stored.
        video_layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Both branches open the same screen; without Wi-Fi a long toast is shown first.
                if (PubUtils.isWiFiActive(HomeMeActivity.this)) {
                    Intent intent =new Intent(HomeMeActivity.this,MyVideoListActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(HomeMeActivity.this,"当前为2G/3G/4G网络，请注意流量资费",Toast.LENGTH_LONG).show();
                    Intent intent =new Intent(HomeMeActivity.this,MyVideoListActivity.class);
                    startActivity(intent);
                }
            }
        });

	}

	@Override
	public void onClick(View view) {
		// Any tap while logged out goes to the login screen, whichever panel was tapped.
		if (!TextUtils.isEmpty(spf.getUserId())) {
			switch (view.getId()) {
                case R.id.my_diaoyan_layout:
                    startActivity(new Intent(HomeMeActivity.this, MyDiaoyanActivity.class));
                    break;
                case R.id.authorize_layout:
                    // Request code 1 is the only one onActivityResult checks, so returning from
                    // these screens with RESULT_OK reloads the overview.
                    startActivityForResult(new Intent(HomeMeActivity.this, BindListActivity.class), 1);
                    break;
                case R.id.my_jiance_layout:
                    startActivityForResult(new Intent(HomeMeActivity.this, MyJianCeActivity.class), 1);
                    break;
                case R.id.my_jiancha_layout:
                    startActivityForResult(new Intent(HomeMeActivity.this, MyJianChaActivity.class), 1);
                    break;
                case R.id.my_shangbao_layout:
                    startActivity(new Intent(HomeMeActivity.this, MyReportActivity.class));
                    break;
                case R.id.info_layout:
                    startActivityForResult(new Intent(HomeMeActivity.this, InfoActivity.class), 1);
                    break;
                case R.id.myZgg_layout:
                    //我的采集
                    startActivity(new Intent(HomeMeActivity.this, MyCaijiActivity.class));
                    break;
                case R.id.jiance_unDone_layout:
                    //待完成的监测任务
                    Intent intent1 = new Intent(HomeMeActivity.this, MyJianCeActivity.class);
                    // Opens the same screen as my_jiance_layout, with a status extra of "1" here
                    // and "2" for the upload panel below.
                    intent1.putExtra("status", "1");
                    startActivityForResult(intent1, 1);
                    break;
                case R.id.jiance_unUpload_layout:
                    //待上传的监测任务
                    Intent intent2 = new Intent(HomeMeActivity.this, MyJianCeActivity.class);
                    intent2.putExtra("status", "2");
                    startActivityForResult(intent2, 1);
                    break;
                case R.id.jiancha_unDone_layout:
                    //待完成的检查任务
                    Intent intent3 = new Intent(HomeMeActivity.this, MyJianChaActivity.class);
                    intent3.putExtra("status", "1");
                    startActivityForResult(intent3, 1);
                    break;
                case R.id.jiancha_unUpload_layout:
                    //待上传的检查任务
                    Intent intent4 = new Intent(HomeMeActivity.this, MyJianChaActivity.class);
                    intent4.putExtra("status", "2");
                    startActivityForResult(intent4, 1);
                    break;
                case R.id.income_layout:
                    //我的收益
                    startActivity(new Intent(HomeMeActivity.this, MyIncomeActivity.class));
                    break;
                case R.id.my_jianbo_layout:
                    startActivity(new Intent(HomeMeActivity.this,MyJianBoActivity.class));
                    break;
				case R.id.red_package_layout:
					startActivity(new Intent(HomeMeActivity.this, MyRedPackageActivity.class));
                    break;
				// login_layout has no case, so a tap on it while logged in does nothing; while
				// logged out it reaches the login branch instead.
				default:
					break;
			}
		} else {
			// Hands off to PubUtils.toLoginActivity with this activity as both context and caller.
			PubUtils.toLoginActivity(HomeMeActivity.this, this);
		}
	}

	/**
	 * 查询（个人中心概述）
	 */
	private void query() {
		// The request carries the stored phone, token and user id, so it is only sent from places
		// where the user id is non-empty.
		ParamsOverview params = new ParamsOverview();
		params.setMoble(spf.getPhone());
		params.setToken(spf.getToken());
		params.setUser_id(spf.getUserId());
        // The TypeToken keeps the generic type for parsing, which is what makes the cast of
        // result.getData() to OverViewDataBean below hold.
        Type type = new TypeToken<ResultBean<OverViewDataBean>>(){}.getType();
        XxHttpClient.HttpCallBack httpCallBack = new XxHttpClient.HttpCallBack() {

            @Override
            public void onFailure(HttpException exception, String error, int statusCode) {
            }

            @Override
            public void onSuccess(String responseInfo, ResultBean<?> result, int statusCode) {
                OverViewDataBean overViewDataBean = (OverViewDataBean)result.getData();
                // Income and balance get a currency prefix, and the coupon count gets a unit
                // suffix.
                income_tv.setText("￥" + overViewDataBean.getInfo().getIncome());
                balance_tv.setText("￥" + overViewDataBean.getInfo().getBalance());
                red_package_num.setText(overViewDataBean.getInfo().getCoupon() + "张");

                // Counters are compared as strings: "3" sets the text to 3 and shows the badge,
                // while exactly "0" hides it.
                if(!"0".equals(overViewDataBean.getInfo().getMonitor_pend())){
                    jiance_unDone_num_tv.setText(overViewDataBean.getInfo().getMonitor_pend());
                    jiance_unDone_num_tv.setVisibility(View.VISIBLE);
                } else {
                    jiance_unDone_num_tv.setVisibility(View.GONE);
                }

                if(!"0".equals(overViewDataBean.getInfo().getMonitor_upload())){
                    jiance_unUpload_num_tv.setText(overViewDataBean.getInfo().getMonitor_upload());
                    jiance_unUpload_num_tv.setVisibility(View.VISIBLE);                
                } else {
                    jiance_unUpload_num_tv.setVisibility(View.GONE);                
                }

                if(!"0".equals(overViewDataBean.getInfo().getInspecte_pend())){
                    jiancha_unDone_num_tv.setText(overViewDataBean.getInfo().getInspecte_pend());
                    jiancha_unDone_num_tv.setVisibility(View.VISIBLE);
                } else {
                    jiancha_unDone_num_tv.setVisibility(View.GONE);
                }

                if(!"0".equals(overViewDataBean.getInfo().getInspecte_upload())){
                    jiancha_unUpload_num_tv.setText(overViewDataBean.getInfo().getInspecte_upload());
                    jiancha_unUpload_num_tv.setVisibility(View.VISIBLE);                
                } else {
                    jiancha_unUpload_num_tv.setVisibility(View.GONE);                
                }
            }
        };
        // Builds the request with this activity as context and a null second argument, then sends
        // it; the callback above handles the response.
        XxHttpClient.obtain(this, null, params, type, httpCallBack).send();
	}
	
	/**
	 * Android delivers this before onResume, which also calls query when a user id is stored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if (resultCode == RESULT_OK && requestCode == 1) {
	        query();
	    }
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only key-down events of the back key are handled; all other keys go to the default
		// handling.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){     
	        // Example: a press at 10000 ms shows the tip and stores 10000; a second press at 11500
	        // ms gives 1500, which is not over 2000, so the app exits.
	        if((System.currentTimeMillis()-exitTime) > 2000){  
	            PubUtils.popTipOrWarn(this, "再按一次退出程序");
	            exitTime = System.currentTimeMillis();   
	        } else {
                // The application exits before the analytics agent is told that the process is
                // being killed.
                EvdenexApplication.getInstance().exit();
                MobclickAgent.onKillProcess(this);
			}
        	// Returning true consumes the back press, so the activity is not simply finished by
        	// the default handling.
        	return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
