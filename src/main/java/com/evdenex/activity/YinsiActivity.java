/*
 * Shows one of two remote policy pages in a WebView, with a matching title. The choice comes from
 * the launching intent's "type" extra: "logoff" selects the account cancellation agreement, and
 * any other value or no extra selects the privacy policy.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdenex.R;

/**
 * 隐私政策
 */
public class YinsiActivity extends BaseActivity {
	WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yinsi);
		TextView title = (TextView) findViewById(R.id.title);
		// The title here and the URL below are both chosen by isLogoff(), so the two always agree.
		if (isLogoff()) {
			title.setText("用户注销协议");
		} else {
			title.setText("隐私政策");
		}
		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.left_layout);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YinsiActivity.this.finish();
			}
		});
		webView = (WebView) findViewById(R.id.yinsi_webview);
		webView.getSettings().setJavaScriptEnabled(true); // 设置WebView属性，能够执行Javascript脚本
		webView.setWebChromeClient(new WebChromeClient());

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		if (isLogoff()) {
			webView.loadUrl("https://www.policy-site.example/zxxy.html");
		}
		else {
			webView.loadUrl("https://www.policy-site.example/yszc.html");
		}
	}

	private boolean isLogoff() {
		Intent intent = getIntent();
		// Calling equals on the literal makes a missing extra yield false rather than throw.
		return intent != null && "logoff".equals(intent.getStringExtra("type"));
	}

}
