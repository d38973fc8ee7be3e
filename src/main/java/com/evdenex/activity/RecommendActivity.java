/*
 * Referral reward screen. It shows the user's referral code, fetches the user's referral figures
 * and offers a rules dialog and a share action. onCreate wires the views and then calls queryData.
 * A successful response fills four counters and replaces the referral field. Both the rules dialog
 * and the share title read that field, so clicks made before the response arrives use the default
 * "10".
 */
package com.evdenex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.evdenex.R;
import com.evdenex.bean.other.ParamsUserReferral;
import com.evdenex.bean.other.ResultBean;
import com.evdenex.net.XxHttpClient;
import com.evdenex.net.XxHttpClient.HttpCallBack;
import com.evdenex.net.bean.ParamsUserReferralData;
import com.evdenex.util.PubUtils;
import com.evdenex.util.SharePref;
import com.evdenex.util.ShareUtils;
import com.evdenex.view.dialog.ShareGZDialog;

import java.io.IOException;
import java.io.InputStream;

/**
 * 推荐有奖
 */

public class RecommendActivity extends BaseSlidingFinishActivity implements
		OnClickListener {
	private TextView total, count, friend_red_package, my_red_package;
	private LinearLayout linlay_bg;
	private SharePref spf;
	/**
	 * Default amount used by the rules dialog and the share title until the server answers.
	 */
	String referral = "10";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		spf = new SharePref(this);
		initView();
		queryData();
	}

	@SuppressLint("NewApi")
	private void initView() {
		 linlay_bg=(LinearLayout)super.findViewById(R.id.linlay_bg);
		 // The background is decoded through readDrawable rather than straight from resources.
		 // setBackground needs API 16, which is why lint's NewApi check is suppressed on this
		 // method.
		 linlay_bg.setBackground(readDrawable(this,R.drawable.tuijian_bg));
		
		TextView title = (TextView) super.findViewById(R.id.title);
		title.setText("推荐有奖");
		TextView user_referral_code = (TextView) super
				.findViewById(R.id.user_referral_code);
		user_referral_code.setText(spf.getUserReferralCode());
		RelativeLayout right_layout = (RelativeLayout) super
				.findViewById(R.id.right_layout);
		TextView tx_right = new TextView(this);
		tx_right.setText("规则详情");
		tx_right.setTextColor(getResources().getColor(R.color.white));
		right_layout.addView(tx_right);
		right_layout.setOnClickListener(this);
		Button share_friend_btn = (Button) super
				.findViewById(R.id.share_friend_btn);
		share_friend_btn.setOnClickListener(this);
		RelativeLayout left_layout=(RelativeLayout)findViewById(R.id.left_layout);
		left_layout.setOnClickListener(this);

		total = (TextView) super.findViewById(R.id.total);
		count = (TextView) super.findViewById(R.id.count);
		friend_red_package = (TextView) super
				.findViewById(R.id.friend_red_package);
		my_red_package = (TextView) super.findViewById(R.id.my_red_package);
	}
	
	/**
	 * Decodes the resource's raw stream with RGB_565, which uses 2 bytes per pixel instead of 4
	 * for ARGB_8888, and sets the purgeable and input-shareable flags. The stream is closed in
	 * finally even if decoding throws, and close errors are ignored.
	 */
	public static Drawable readDrawable(Context context,int resId){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(
		resId);
		try {
			return new BitmapDrawable(BitmapFactory.decodeStream(is,null,opts));
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		} 

	/**
	 * 推荐有奖数据
	 */
	private void queryData() {
		// The request sends the phone, token and user id saved in SharePref.
		ParamsUserReferralData pd = new ParamsUserReferralData();
		pd.setMoble(spf.getPhone());
		pd.setToken(spf.getToken());
		pd.setUser_id(spf.getUserId());
		XxHttpClient.obtain(this, "加载中...", pd,
				new TypeToken<ResultBean<ParamsUserReferral>>() {
				}.getType(), new HttpCallBack() {
					@Override
					public void onSuccess(String result,
							ResultBean<?> resultBean, int statusCode) {
						ParamsUserReferral pur = (ParamsUserReferral) resultBean
								.getData();
						if (pur.getResult().equals("success")) {
							total.setText(pur.getTotal());
							count.setText(pur.getCount());
							friend_red_package.setText(pur.getReferraled());
							my_red_package.setText(pur.getReferral());
							// Kept so that later rules and share clicks use the server's amount.
							referral = pur.getReferral();
						} else {
							// 数据请求失败
							PubUtils.popTipOrWarn(RecommendActivity.this,
									"数据查询失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg,
							int statusCode) {
						// 数据请求失败
						PubUtils.popTipOrWarn(RecommendActivity.this,
								"数据查询失败");
					}
				}).send();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_layout:
			final ShareGZDialog sd=new ShareGZDialog();
			// The dialog gets the current referral amount, either the default or the loaded value.
			sd.showDialog(this,referral);
			break;
		case R.id.left_layout:
			finish();
			break;
		case R.id.share_friend_btn:// 分享给朋友
			// For example, with code ABC and the default amount, the title reads
			// "用我的邀请码：[ABC]注册即可领取" and shareTitle reads "10元红包请收下".
			String title = "用我的邀请码：" + "["
					+ spf.getUserReferralCode() + "]" 
					+ "注册即可领取";
			
			String shareTitle = referral
					+ "元红包请收下";
			SHARE_MEDIA medias[] = {
					SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE,
					SHARE_MEDIA.QQ,
					SHARE_MEDIA.QZONE,
					SHARE_MEDIA.SINA};
			 UMImage image = new UMImage(RecommendActivity.this,R.drawable.ic_launcher);
			 ShareUtils t=new ShareUtils(this);
			 // ShareUtils receives the launcher icon image, the five platforms listed above, both
			 // texts and the app's download link.
			 t.show(image,null,null,medias,shareTitle,title,"http://a.app.qq.com/o/simple.jsp?pkgname=com.evdenex",
					 null);
			
			break;

		}
	}
}
