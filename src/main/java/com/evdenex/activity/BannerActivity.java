/*
 * Shows a web page whose title and url come from the launching Intent's extras, with JavaScript
 * enabled; subclasses put those extras into the Intent before calling this onCreate.
 */
package com.evdenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evdenex.R;

/**
 * 网页界面（extras title、url）；广告、协议、帮助、说明页沿用本界面。
 */
public class BannerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("title"));
		findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		// Returning true after loadUrl keeps every link navigation inside this WebView instead of
		// handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// HelpActivity and ShuomingActivity set this extra before super.onCreate, so it is already
		// in place here.
		webView.loadUrl(intent.getStringExtra("url"));
	}
}
