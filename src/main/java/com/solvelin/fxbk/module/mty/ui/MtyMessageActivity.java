/*
 * Shows a messaging web page whose URL comes from the "url" intent extra, and uploads voice
 * recordings made with a hold-to-record button. onCreate rejects an empty URL or one containing
 * neither "imei" nor "mtyid", reads those two query parameters, loads the page and asks for the
 * microphone permission, which is asked again on every restart. When a recording finishes, its
 * rounded duration and file are posted with imei and mtyid, and a successful reply is passed to
 * the page's addRecord JavaScript function.
 */
package com.solvelin.fxbk.module.mty.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.audiorecord.AudioRecordButton;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpWxXutilsClientUtils;
import com.solvelin.fxbk.common.permission.PermissionsConstants;
import com.solvelin.fxbk.common.permission.PermissionsUtil;
import com.solvelin.fxbk.common.permission.impl.PermissionsCallbacks;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.utils.LogUtil;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.ToastUtil;
import com.solvelin.fxbk.utils.WebLoadJsUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.List;

public class MtyMessageActivity extends BaseActivity implements View.OnClickListener, AudioRecordButton.AudioFinishRecorderListener,
		LoadingView.LoadingCallback ,PermissionsCallbacks{
	private LoadingView mLoading;
	private AudioRecordButton recordButton;
	private WebView wv_content;
	private String mImei, mMtyId, mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mty_message);
		mUrl = getIntent().getStringExtra("url");
		// The activity finishes when the URL is empty or contains neither "imei" nor "mtyid". A
		// URL containing either one passes, and a parameter it lacks leaves mImei or mMtyId null.
		if (TextUtils.isEmpty(mUrl)||!(TextUtils.isEmpty(mUrl) || mUrl.contains("imei") || mUrl.contains("mtyid"))) {
			finish();
			return;
		}
		Uri uri = Uri.parse(mUrl);
		mImei = uri.getQueryParameter("imei");
		mMtyId = uri.getQueryParameter("mtyid");
		init();
		requestPermission();
	}

	/**
	 * 初始化相关数据
	 */
	private void init() {
		findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
		((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("消息");

		wv_content = (WebView) findViewById(R.id.website_wv);
		// The cache is cleared so the page is not served from an earlier cached copy.
		wv_content.clearCache(true);
		WebSettings settings = wv_content.getSettings();
		settings.setUseWideViewPort(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		// 支持js
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		wv_content.setWebViewClient(new CustomWebClient());

		wv_content.loadUrl(mUrl);
		
		findViewById(R.id.rela_mty_message_bottom_menu).setOnClickListener(this);
		recordButton = (AudioRecordButton) findViewById(R.id.recordButton_mty_message);
		recordButton.setAudioFinishRecorderListener(this);
		
		
		mLoading = (LoadingView) this.findViewById(R.id.common_loading);
		mLoading.setLoadCallback(this);
		// The loading view stays in its loading state until CustomWebClient.onPageFinished calls
		// loadSuccess.
		mLoading.loading();
		
		
	}

	public class CustomWebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mLoading.loadSuccess();
			super.onPageFinished(view, url);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebarCommon_iv_btnLeft:
			finish();
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onFinished(float seconds, String filePath) {
		// Math.rint rounds to the nearest whole second, with ties going to even: 2.6 gives 3, 2.5
		// gives 2 and 3.5 gives 4.
		int time = (int) Math.rint(seconds);
		userInfoUploadAvatar(String.valueOf(time), filePath);
	}

	
	@Override
	public void onLoadingViewReload() {
		mLoading.loading();
		// Reloads the same mUrl and restores the loading state, which onPageFinished clears again.
		wv_content.loadUrl(mUrl);
	}
	
	

	private void userInfoUploadAvatar(final String time, String filePath) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("b_token_id",
				SharePre.getInstance(mContext).getValue("token_id", ""));
		File file = new File(filePath);
		params.addBodyParameter("file", file, "multipart/form-data");
		params.addBodyParameter("imei", mImei);
		params.addBodyParameter("mtyid", mMtyId);
		params.addBodyParameter("time", time);
		HttpWxXutilsClientUtils.homeUploadAvatar(mContext, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showLD();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLD();
				try {
					LogUtil.e("myapp", "homeUploadAvatar=" + responseInfo.result);
					Response base = JSON.parseObject(responseInfo.result, Response.class);
					if (null != base) {
						if (base.code == 0) {
							StringBuilder toJs = new StringBuilder();
							// The reply data is quoted and escaped as a JSON string literal, so
							// data abc with time 3 produces the call addRecord("abc",3); null data
							// becomes the text "null" and is still quoted.
							toJs.append("addRecord(").append(JSON.toJSONString(String.valueOf(base.data))).append(",").append(time).append(")");
							WebLoadJsUtil.x5WebViewTodoJS(wv_content, toJs.toString());
						} else {
							ToastUtil.showText(mContext, base.message);
						}
					} else {
						ToastUtil.showText(mContext, "网络异常，请稍后重试");
					}
				} catch (Exception e) {
					ToastUtil.showText(mContext, "网络异常，请稍后重试");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLD();
				ToastUtil.showText(mContext, "网络异常，请稍后重试");
			}
		});
	}

	
	@Override
	protected void onRestart() {
		super.onRestart();
		requestPermission();
	}

	/**
	 * 语音权限申请
	 */
	private void requestPermission() {
		String permission_content = getString(R.string.permissions_request_content);
		// Request code 100 asks for the MICROPHONE group. This runs from onCreate and again from
		// onRestart, so returning to the screen checks the permission again.
		PermissionsUtil.requestPermissions(this, permission_content, 100, true, PermissionsConstants.MICROPHONE);
	}

	
	@Override
	public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
		// When that check returns false, the permission is requested again, so a denial keeps
		// prompting until the check returns true or the permission is granted.
		boolean permissionsPermanentDenied = PermissionsUtil.checkDeniedPermissionsNeverAskAgain(this,
				getString(R.string.permissions_request_again_content), R.string.permissions_request_setting, R.string.cancel, true, deniedPermissions);
		if (!permissionsPermanentDenied) {
			requestPermission();
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> grantedPermissions) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the system result to PermissionsUtil, passing this activity as the
		// PermissionsCallbacks receiver for the denied and granted callbacks.
		PermissionsUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}
}
