/*
 * Shows a PDF from the "url" extra by downloading it and rendering it with the pdf.js viewer
 * bundled in the app assets. An empty URL closes the screen before any view is set up. The bytes
 * are fetched with AsyncHttpClient and written to one fixed file on external storage, replacing
 * the previous one. The WebView then loads the viewer page with that file path as its query
 * parameter. LoadingView shows progress and an empty state on failure, and its reload callback
 * repeats the download with the same URL.
 */
package com.solvelin.fxbk.module.my.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.view.LoadingView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.Header;

/**
 * PDF显示界面
 */
public class PdfActivity extends BaseActivity implements LoadingView.LoadingCallback, View.OnClickListener {
	private LoadingView mLoadingView;
	private WebView webView;// 显示PDF的控件
	private String mPdfUrl;//PDF地址

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf);

		String url=getIntent().getStringExtra("url");//PDF协议地址
		// Returning before init means no views are wired up and no download starts.
		if(TextUtils.isEmpty(url)){
			finish();
			return;
		}else{
			mPdfUrl=url;
		}
		init();
	}

	private void init() {
		findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
		((TextView)findViewById(R.id.titlebarCommon_tv_title)).setText("查看协议");

		// 获取WebView在XML布局文件的Id
		webView = (WebView) findViewById(R.id.web_view_pdf);
		// WebSettings对WebView做一些配置
		WebSettings settings = webView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccessFromFileURLs(true);
		settings.setAllowUniversalAccessFromFileURLs(false);
		// The page is laid out to a wide viewport and zoomed out to fit, with pinch zoom on and
		// the on-screen zoom buttons hidden.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);

		// A plain WebViewClient keeps page navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());

		mLoadingView = (LoadingView)findViewById(R.id.loadingView_common);
		mLoadingView.setLoadCallback(this);
		
		downLoadPdf(mPdfUrl);
	}

	/**
	 * 下载PDF
	 */
	private void downLoadPdf(String pdf) {
		// A new client is made for each call, including each reload from the loading view.
		AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		mAsyncHttpClient.get(mContext, pdf, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				mLoadingView.loading();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// An empty body is treated the same as a network failure and shows the empty
				// state.
				if (responseBody.length > 0) {
					try {
						saveBytes(responseBody);
					} catch (Exception e) {
						mLoadingView.loadEmpty();
					}
				} else {
					mLoadingView.loadEmpty();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				mLoadingView.loadEmpty();
			}
		});
	}

	private void saveBytes(byte[] responseBody) throws Exception {
		File file = new File("/sdcard/fxbkpdf/");
		if (!file.exists()) {
			// mkdir creates only the last directory level, so this succeeds only if the parent
			// already exists.
			file.mkdir();
		}
		File pdfFile = new File("/sdcard/fxbkpdf/tiXianXieYi.pdf");
		if (pdfFile.exists()) {
			pdfFile.delete();
		}
		FileOutputStream stream = new FileOutputStream(pdfFile);
		// The finally block closes the stream even when the write throws; the exception then
		// reaches the catch in onSuccess.
		try {
			stream.write(responseBody, 0, responseBody.length);
			stream.flush();
		} finally {
			stream.close();
		}
		// Success is shown before the version check, so below KITKAT the loading view reports
		// success but no page is loaded.
		mLoadingView.loadSuccess();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The viewer reads the absolute path from its file parameter, giving for example
			// viewer.html?file=/sdcard/fxbkpdf/tiXianXieYi.pdf.
			webView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + pdfFile.toString());
		}
	}

	@Override
	public void onLoadingViewReload() {
		downLoadPdf(mPdfUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebarCommon_iv_btnLeft:
			finish();
			break;
		default:
			break;
		}
	}
}
