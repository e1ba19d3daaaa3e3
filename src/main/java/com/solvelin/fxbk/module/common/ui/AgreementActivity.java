/*
 * Shows a web page whose address arrives in the "url" intent extra. init sets up zoom, wide
 * viewport, DOM storage, file access and JavaScript, then loads the page; the chrome client fills
 * the title bar and the view client filters navigation by scheme. Back, by key or left title
 * button, walks the page history before closing, while the close button finishes at once.
 */
package com.solvelin.fxbk.module.common.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.utils.DialogUtil;

/**
 * 网站   注册协议等
 */
public class AgreementActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * 网页
	 */
	private WebView wv_content;

	/**
	 * 标题
	 */
	private TextView tv_title;

	/**
	 * 网址
	 */
	private String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);

		mUrl = getIntent().getStringExtra("url");
		// Returning before init means nothing is set up for a null or empty address.
		if (TextUtils.isEmpty(mUrl)) {
			finish();
			return;
		}

		init();
	}

	private void init() {
		tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
		findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
		findViewById(R.id.titlebarCommon_iv_btnLeft_close).setOnClickListener(this);

		wv_content = (WebView) findViewById(R.id.website_wv);
		// Cache, disk files included, is cleared before loading, so each visit fetches the page
		// again.
		wv_content.clearCache(true);
		WebSettings settings = wv_content.getSettings();
		settings.setSupportZoom(true);// 缩放
		settings.setBuiltInZoomControls(true);// 缩放
		settings.setUseWideViewPort(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);// 是否可以访问本地文件
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		wv_content.setWebChromeClient(new CustomWebChromeClient());
		wv_content.setWebViewClient(new CustomWebClient());
		wv_content.loadUrl(mUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebarCommon_iv_btnLeft:
				onBackPressed();
				break;
			case R.id.titlebarCommon_iv_btnLeft_close:
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Steps back one page while history exists; only at the first page does it close the
		// activity.
		if (wv_content.canGoBack()) {
			wv_content.goBack();
		} else {
			finish();
		}
	}

	public class CustomWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// A null or empty page title falls back to the fixed text "网页".
			if (!TextUtils.isEmpty(title)) {
				tv_title.setText(title);
			} else {
				tv_title.setText("网页");
			}

			super.onReceivedTitle(view, title);
		}
	}

	public class CustomWebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
			// The "http" prefix check also admits "https"; other schemes skip the default
			// handling.
			if (!url.startsWith("http")) {
				return;
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 识别电话url
			if (url.startsWith("tel:")) {
				// A "tel:" link never loads: the text after the four-character prefix goes to a
				// call dialog, e.g. "tel:123" gives "123", and any exception there is dropped.
				try {
					String phone = url.substring(4);
					DialogUtil.callPhoneDialog(AgreementActivity.this, phone);
				} catch (Exception e) {
				}
				return true;
			}
			// Returning true for any other non-http scheme keeps the WebView from loading it.
			if (!url.startsWith("http")) {
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (!url.startsWith("http")) {
				return;
			}
			super.onPageFinished(view, url);
		}
	}
}
