/*
 * Hosts a web page in a fragment with a title bar: the left button steps back through history and
 * the right button reloads. Pages talk to the app in two ways. JavaScript alert messages are
 * turned by CustomWebChromeClient into share popups, image downloads, mini-program calls and
 * screen launches, and URL schemes are either handed to the system or swallowed by
 * CustomWebClient. File uploads run as a chain of activity results (permission check, source
 * popup, camera or gallery), ending at the WebView callback held in mSingleFileCallback or
 * mMultiFileCallback. Refresh asks the server for global settings with a signed request and
 * reloads the page that mRefreshType selects.
 */
package com.solvelin.fxbk.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.bean.ShareBean;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.http.HttpCollectXutilsClientUtils;
import com.solvelin.fxbk.common.view.LoadingNoBgView;
import com.solvelin.fxbk.common.view.PopAddPic;
import com.solvelin.fxbk.common.view.PopForShare;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.constant.Constants;
import com.solvelin.fxbk.module.common.bean.ShareInfo;
import com.solvelin.fxbk.module.common.ui.PermissionsCheckActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.home.bean.GoodDetailWebJsonVO;
import com.solvelin.fxbk.module.home.ui.GoodDetailTbActivity;
import com.solvelin.fxbk.module.home.ui.GoodDetailZJActivity;
import com.solvelin.fxbk.module.main.bean.GlobalSettingsVO;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.DialogUtil;
import com.solvelin.fxbk.utils.LogUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.MyHashCodeFileNameGenerator;
import com.solvelin.fxbk.utils.PopAnimUtil;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.ShareUtil;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.StorageUtil;
import com.solvelin.fxbk.utils.StringUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.solvelin.fxbk.utils.WebLoadJsUtil;
import com.solvelin.fxbk.utils.WebUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;

public class BaseWebFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Request code for picker intents whose result goes straight back to the page's file
	 * callbacks, unlike the permission-check codes 1106 to 1108.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;
	
	private TextView tv_title;
	private ImageView iv_btnLeft,iv_btnRight;
	
	protected WebView wv_content;
	/**  刷新类型   1:赚钱  3:任务中心 */ 
	protected int mRefreshType = 1;
	/**
	 * Address loaded by init; it must be set before onCreateView runs, because it is used both for
	 * the cookie and for the first load.
	 */
	protected String mUrl;
	/**
	 * Becomes true only at the end of init, after the first load has been issued.
	 */
	protected boolean mIsInitViewDown = false;
	private LoadingNoBgView mLoadingView;
	/**
	 * Script text from StringUtil.getSSMTipJs, reread on each finished page so the injected script
	 * follows the current stored value.
	 */
	private String mHHRRebatePercent;
	/**
	 * Pending callback from the single-file openFileChooser path; each result path passes it one
	 * value and then clears it, so it is answered once.
	 */
	private ValueCallback<Uri> mSingleFileCallback;
	/**
	 * Pending callback from onShowFileChooser, answered with the chosen Uri array, or with null on
	 * cancel, failure or a newer request.
	 */
	private ValueCallback<Uri[]> mMultiFileCallback;
	/**
	 * Parameters of the latest onShowFileChooser call, used by the gallery option to build its
	 * picker intent.
	 */
	private WebChromeClient.FileChooserParams mFileChooserParams;
	/**
	 * Target file for the camera shot, created by getCamera and read back when the
	 * PHOTO_WITH_CAMERA result arrives.
	 */
	private File mImageFile;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		init();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private void init(){
		
		mHHRRebatePercent = StringUtil.getSSMTipJs(mContext);
		
		iv_btnLeft = (ImageView) findViewById(R.id.titlebarCommon_iv_btnLeft);
		iv_btnLeft.setOnClickListener(this);
		// Hidden until a finished page has history to go back to; onPageFinished toggles it.
		iv_btnLeft.setVisibility(View.INVISIBLE);
		
		tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
		
		iv_btnRight = (ImageView) findViewById(R.id.titlebarCommon_iv_btnRight);
		iv_btnRight.setImageResource(R.drawable.ic_titlebar_refresh);
		iv_btnRight.setOnClickListener(this);
		iv_btnRight.setVisibility(View.VISIBLE);
		
		wv_content = (WebView) findViewById(R.id.wv_fragment_base_content);
		// With true, the disk cache is dropped as well, so each creation fetches fresh content.
		wv_content.clearCache(true);
		
		WebSettings webSettings = wv_content.getSettings();
		wv_content.setWebChromeClient(new CustomWebChromeClient());
		wv_content.setWebViewClient(new CustomWebClient());
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);                     // 设置开启DOM缓存功能
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);                     // 设置WebView支持JavaScript
		webSettings.setDefaultTextEncodingName("utf-8");            // 设置编码格式
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		mLoadingView = (LoadingNoBgView) findViewById(R.id.common_loading);
		
		// 初始化Cookie
		WebUtil.setCookie(mContext, mUrl);
		
		// 加载网页
		wv_content.loadUrl(mUrl);
		mIsInitViewDown = true;
	}
	
	@Override
	public void onClick(View v) {
		// The left button walks back one history entry and does nothing on the first page; the
		// right button fetches fresh settings and reloads.
		switch (v.getId()) {
			case R.id.titlebarCommon_iv_btnLeft:
				if (wv_content.canGoBack()) {
					wv_content.goBack();
				}
				break;
			case R.id.titlebarCommon_iv_btnRight:
				onBaseRefreshUrl();
				break;
		}
	}
	
	/**
	 * Reached only after the permission check started by onShowFileChooser returns OK under code
	 * 1106, so mFileChooserParams is set by then. The camera choice passes through another
	 * permission check (code 1107) before getCamera, while the gallery choice opens the picker
	 * directly under FILECHOOSER_RESULTCODE.
	 */
	private void addPicture() {
		new PopAddPic(getActivity()).setOnPopListener(new PopAddPic.OnPopListener() {
			@Override
			public void onAddPicOne() {// 照相机
				startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class).putExtra("from_type", 3), 1107);
			}

			@Override
			public void onAddPicTwo() {// 手机相册
				Intent photoPicker_intent = mFileChooserParams.createIntent();
				photoPicker_intent.addCategory(Intent.CATEGORY_OPENABLE);
				photoPicker_intent.setType("image/*");
				try {
					startActivityForResult(photoPicker_intent, FILECHOOSER_RESULTCODE);
				} catch (ActivityNotFoundException e) {
					// With no picker app installed, the page is answered with null so its upload
					// request is released.
					if (mMultiFileCallback != null) {
						mMultiFileCallback.onReceiveValue(null);
					}
					mMultiFileCallback = null;
				}
			}

			@Override
			public void removeFileCallback() {// 取消弹窗时
				// Dismissing the popup without a choice ends the request with null.
				if (mMultiFileCallback != null) {
					mMultiFileCallback.onReceiveValue(null);
					mMultiFileCallback = null;
				}
			}
		});
		new PopAnimUtil(getActivity()).alphaBGIn();
	}
	
	private void getCamera() {
		try {
			// The name is the generator's hash of a random number below 1000, the word image and
			// the current milliseconds, so repeated shots normally get different names. If
			// creating the file fails, for example on unavailable storage, a toast shows and the
			// camera never opens.
			mImageFile = new File(StorageUtil.PIC_CACHE, 
					new MyHashCodeFileNameGenerator().generate(new Random().nextInt(1000) + "image"+ System.currentTimeMillis()));
			mImageFile.createNewFile();
		} catch (Exception e) {
			ToastUtil.showToast(mContext, R.string.sd_card_cannot_use);
			return;
		}

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri imageUri = FileProvider.getUriForFile(mContext, "com.solvelin.fxbk.fileProvider", mImageFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImageFile));
		}
		startActivityForResult(intent, Constants.PHOTO_WITH_CAMERA);
	}
	
	/**
	 * Handles three kinds of result in order: picker results for the file callbacks, the camera
	 * shot, and the permission checks 1106 to 1108, which move the upload or download flow to its
	 * next step. Exceptions are swallowed, so a failing step leaves any callbacks as they were.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == FILECHOOSER_RESULTCODE) {
				if (null != mSingleFileCallback || null != mMultiFileCallback) {
					if (null != mSingleFileCallback) {
						// Single-file callers get the picked Uri, or null when the picker returned
						// no intent.
						mSingleFileCallback.onReceiveValue(data == null ? null : data.getData());
						mSingleFileCallback = null;
					} else if (null != mMultiFileCallback) {
						// parseResult yields null when the result is not OK.
						mMultiFileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
						mMultiFileCallback = null;
					}
				}
			} else if (requestCode == Constants.PHOTO_WITH_CAMERA) {
				// A camera result with no page waiting has nothing to deliver.
				if (null == mSingleFileCallback && null == mMultiFileCallback)
					return;
				if (Activity.RESULT_OK == resultCode && null != mImageFile && mImageFile.exists()) {
					String url = mImageFile.getAbsolutePath();
					Uri result = Uri.fromFile(mImageFile);
					
					if (null != mSingleFileCallback) {
						mSingleFileCallback.onReceiveValue(Uri.parse(url));
						mSingleFileCallback = null;
					} if (null != mMultiFileCallback) {
						mMultiFileCallback.onReceiveValue(new Uri[] { result });
						mMultiFileCallback = null;
					}
				} else {
					// A cancelled shot or a missing file answers both callbacks with null.
					if (null != mSingleFileCallback) {
						mSingleFileCallback.onReceiveValue(null);
						mSingleFileCallback = null;
					}
					if (null != mMultiFileCallback) {
						mMultiFileCallback.onReceiveValue(null);
						mMultiFileCallback = null;
					}
				}
			}
			
			// Permission checks advance their flow only on OK: 1106 shows the source popup, 1107
			// opens the camera, and 1108 downloads the image an alert asked for.
			if (Activity.RESULT_OK == resultCode) {
				switch (requestCode) {
				case 1106:
					addPicture();
					break;
				case 1107:
					getCamera();
					break;
				case 1108:
					if (!TextUtils.isEmpty(mDownLoadImageUrl)) {
						downloadImage(mDownLoadImageUrl);
					}
					break;
				}
			} else {
				// A refused permission at either upload step ends the page's request with null; a
				// refused download simply stops.
				if (requestCode == 1106 || requestCode == 1107) {
					if (mMultiFileCallback != null) {
						mMultiFileCallback.onReceiveValue(null);
						mMultiFileCallback = null;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Share data from a page alert, read later by the handler's 1002 and 1006 cases.
	 */
	private String mMiniProgramInfo;
	/**
	 * Image address from a page alert, kept across the permission check that runs before
	 * downloadImage.
	 */
	private String mDownLoadImageUrl;
	
	//    总调用：$title$content$image$url--
	private void showCommonShareDialog(String url, String image, String content, String title) {
		
		// Packs the four parts taken from a page alert into a ShareBean for the share popup.
		ShareBean bean = new ShareBean();
		bean.url = url;
		bean.image = image;
		bean.content = content;
		bean.title = title;
		
		new PopForShare(mContext).setShareParams(bean).show();
	}
	
	/**
	 * Fetches the image bytes asynchronously, with the loading view shown from the start. Every
	 * failure branch hides it and shows the same toast; on success, saveBitmap hides it.
	 */
	private void downloadImage(String imageUrl) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		client.get(mContext, imageUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				showLD();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Bitmap bm = null;
				// decodeByteArray returns null for bytes that are not an image, which leads to the
				// failure toast below.
				if (responseBody != null && responseBody.length > 0) {
					bm = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
				}
				if (bm != null) {
					try {
						saveBitmap(bm);
					} catch (IOException e) {
						dismissLD();
						ToastUtil.showText(mContext, "保存失败，请稍后重试");
					}
				} else {
					dismissLD();
					ToastUtil.showText(mContext, "保存失败，请稍后重试");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dismissLD();
				ToastUtil.showText(mContext, "保存失败，请稍后重试");
			}
		});
	}
	
	/**
	 * Writes the bitmap as PNG in a fixed storage folder, named by the current milliseconds
	 * followed by good_image.png.
	 */
	private void saveBitmap(Bitmap bm) throws IOException {
		String path = "/sdcard/fxbkwebimage/";
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			// mkdir creates only the last folder level; if the folder is still missing, the stream
			// below throws IOException, which downloadImage turns into the failure toast.
			dirFile.mkdir();
		}
		File myCaptureFile = new File(path + System.currentTimeMillis() + "good_image.png");

		if (myCaptureFile.exists()) {
			myCaptureFile.delete();
		}
		// The stream is closed in finally so it is released even if compress or flush throws.
		FileOutputStream bos = new FileOutputStream(myCaptureFile);
		try {
			bm.compress(Bitmap.CompressFormat.PNG, 100, bos);// 将bitmap压缩到
																// bos中去，图片质量为
																// 100，bos是一个文件
			bos.flush();
		} finally {
			bos.close();
		}
		// Asks the media scanner to index the new file so gallery apps list it.
		getActivity().sendBroadcast(
				new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(Uri
						.fromFile(myCaptureFile)));
		dismissLD();
		ToastUtil.showText(mContext, "保存成功");
	}
	
	/**
	 * Shared by every getGlobalSettings call, for the nonce and the 14-digit timestamp.
	 */
	private Random random = new Random();
	private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");
	
	/** 网络请求 */
	public void getGlobalSettings() {
		// The nonce is a single digit, 0 to 9.
		String number = String.valueOf(random.nextInt(10));
		Date currentTime = new Date();
		String timestamp = sdfYear.format(currentTime);
		List<String> arraySort = new ArrayList<String>();
		arraySort.add("b_app_id");
		arraySort.add("b_token_id");
		arraySort.add("b_timestamp");
		arraySort.add("b_nonce");
		arraySort.add("b_version");
		arraySort.add("b_device_id");
		arraySort.add("b_app_key");

		// Key order for the signature comes from SortUtil.listSort; the server has to build the
		// same string in the same order for b_sign to match.
		List<String> sort = SortUtil.listSort(arraySort);
		
		StringBuilder sb = new StringBuilder();
		// Each key adds key_value&; for example, b_nonce with nonce 7 adds b_nonce_7&. The app key
		// takes part in the signature but is not among the body parameters added here.
		for (String string : sort) {
			if (string.equals("b_app_id")) {
				sb.append("b_app_id_" + HttpClientUtils.getAppIdValue()+ "&");
			} else if (string.equals("b_token_id")) {
				sb.append("b_token_id_"+ SharePre.getInstance(mContext).getValue("token_id", "") + "&");
			} else if (string.equals("b_timestamp")) {
				sb.append("b_timestamp_" + timestamp + "&");
			} else if (string.equals("b_nonce")) {
				sb.append("b_nonce_" + number + "&");
			} else if (string.equals("b_version")) {
				sb.append("b_version_" + AppConfig.APP_VERSION + "&");
			} else if (string.equals("b_device_id")) {
				sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
			} else if (string.equals("b_app_key")) {
				sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
			}
		}
		String sbString = sb.toString();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("b_token_id",SharePre.getInstance(mContext).getValue("token_id", ""));
		params.addBodyParameter("b_timestamp", timestamp);
		params.addBodyParameter("b_nonce", number);
		// The substring drops the trailing &, so a string ending in b_nonce_7& ends in b_nonce_7
		// before hashing; with seven keys appended the string is never empty.
		params.addBodyParameter("b_sign", MD5Util.MD5(sbString.substring(0,sbString.length() - 1)));
		
		// On code 0, mRefreshType chooses the reload target: 1 loads ProEarnUrl, 3 loads
		// TaskCenterUrl, and any other value loads nothing. Other codes show the server message,
		// and bad JSON or a network failure shows the refresh failure toast.
		HttpCollectXutilsClientUtils.getGlobalSettings(mContext, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					LogUtil.e("myapp", "getGlobalSettings=" + responseInfo.result);
					Response response = JSON.parseObject(responseInfo.result,Response.class);
					if (response.code == 0) {
						GlobalSettingsVO vo = JSON.parseObject(response.data, GlobalSettingsVO.class);
						if (1 == mRefreshType) {
							loadUrlAddCookie(wv_content,StringUtil.addPlatform(mContext, vo.ProEarnUrl));
						} else if (3 == mRefreshType) {
							loadUrlAddCookie(wv_content, StringUtil.addPlatform(mContext, vo.TaskCenterUrl));
						}
					} else {
						ToastUtil.showText(mContext, response.message);
					}
				} catch (JSONException e) {
					ToastUtil.showText(mContext, "刷新失败，请稍后重试");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showText(mContext, "刷新失败，请稍后重试");
			}
		});
	}
	
	/** 加载链接并添加cookie */
	private void loadUrlAddCookie(WebView wv, String url) {
		// The cookie for the new address is set before loading so the first request carries it.
		WebUtil.setCookie(mContext, url);
		wv.loadUrl(url);
	}
	
	/**
	 * Called by the right title button; subclasses can override it to refresh differently.
	 */
	protected void onBaseRefreshUrl() {
		getGlobalSettings();
	}
	
	/**
	 * The listed scheme prefixes skip the subclass hooks in all three methods, and
	 * shouldOverrideUrlLoading also stops them from loading.
	 */
	public class CustomWebClient extends WebViewClient {
		
		@Override
		public void onPageFinished(WebView view, String url) {
			LogUtil.e("myapp", "onPageFinished==" + url);
			mLoadingView.loadSuccess();
			// Back button visibility tracks whether history exists after each load.
			if (wv_content.canGoBack()) {
				iv_btnLeft.setVisibility(View.VISIBLE);
			} else {
				iv_btnLeft.setVisibility(View.INVISIBLE);
			}
			
			// Matching addresses open in WebSiteActivity while this view steps back, so it stays
			// on the page that linked there; the return also skips script injection and the hooks.
			if (url.toLowerCase().contains("h5.shuaishuaimai.com/#/detail")) {
				//商品详情
				startActivity(new Intent(mContext,WebSiteActivity.class).putExtra("url", url));
        		view.goBack();
				return;
			}
			
			mHHRRebatePercent = StringUtil.getSSMTipJs(mContext);
			
			// The script is injected only into pages whose address contains this domain.
			if (url.contains("shuaishuaimai.com")) {
				WebLoadJsUtil.x5WebViewTodoJS(view, mHHRRebatePercent);
			}
			if (url.startsWith("intent")) {
			} else if (url.startsWith("javascript")) {
			} else if (url.startsWith("jdmobile")) {
			} else if (url.startsWith("tbopen")) {
			} else if (url.startsWith("pinduoduo")) {
			} else {
				onBasePageFinished(view, url);
				super.onPageFinished(view, url);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LogUtil.e("myapp", "onPageStarted==" + url);
			// The loading view shows on every start, including the skipped schemes; onPageFinished
			// hides it with loadSuccess.
			mLoadingView.loading();
			if (url.startsWith("intent")) {
			} else if (url.startsWith("javascript")) {
			} else if (url.startsWith("jdmobile")) {
			} else if (url.startsWith("tbopen")) {
			} else if (url.startsWith("pinduoduo")) {
			} else {
				onBasePageStarted(view, url, favicon);
				super.onPageStarted(view, url, favicon);
			}
		}
		
		@Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
		
        @Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	LogUtil.e("myapp", "shouldOverrideUrlLoading==" + url);
        	
			// Returning true keeps the WebView from loading the address. This first scheme is
			// handed to whichever app handles ACTION_VIEW; if none exists, the tap does nothing.
			if (url.startsWith("weixin:")) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
				return true;
			} else if (url.startsWith("tel:")) {
				try {
					// substring(4) strips the tel: prefix, for example tel:12345 gives 12345,
					// which the dialog offers to call.
					String phone = url.substring(4);
					DialogUtil.callPhoneDialog(mContext, phone);
				} catch (Exception e) {
				}
				return true;
			} else if (url.startsWith("jdmobile")) {
				return true;
			} else if (url.startsWith("intent")) {
				return true;
			} else if (url.startsWith("javascript")) {
				return true;
			} else if (url.startsWith("tbopen")) {
				return true;
			} else if (url.startsWith("pinduoduo")) {
				return true;
			} else {
				// Other addresses go to the hook, whose result is ignored, then to the default
				// handling.
				shouldBaseOverrideUrlLoading(view, url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		}
	}

	public class CustomWebChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// An empty title keeps the previous one in the bar.
			if (!TextUtils.isEmpty(title)) {
				tv_title.setText(title);
			}
		}

		/**
		 * Alerts double as a message channel from the page. Messages holding one of three markers
		 * are split on $; others are read as a Uri with scheme Js, whose authority picks the
		 * action. Handled messages cancel the JsResult and return true so no dialog appears;
		 * anything else, including messages whose parsing throws, falls to the default alert.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			try {
				if (message.contains("ZJDGSHARE")) {
					// For example, ZJDGSHARE$Hi$Body$img$u splits into five parts, so indexes 1 to
					// 4 are title, content, image and url. <br> becomes a newline first, and fewer
					// than five parts throws and falls to the default alert.
					String[] shareArray = message.replaceAll("<br>", "\n").split("\\$");
					String title = shareArray[1]; //title
					String content = shareArray[2]; //content
					String image = shareArray[3];	//image
					String shareUrl = shareArray[4];//url
					showCommonShareDialog(shareUrl, image, content, title);
					result.cancel();
					return true;
				} else if (message.contains("ZJDGSAVEIMAGE")) {
					String[] shareArray = message.split("\\$");
					mDownLoadImageUrl = shareArray[1]; //imageUrl
					// The download waits for a storage permission check, started from handler case
					// 1111.
					mHandler.sendEmptyMessage(1111);
					result.cancel();
					return true;
				} else if (message.contains("ZJWYAPIGOOD")) {
					String[] shareArray = message.split("\\$");
					String taobaoUrl = shareArray[1]; //tbUrl
					startActivity(new Intent(mContext, GoodDetailTbActivity.class).putExtra("url", taobaoUrl));
					result.cancel();
					return true;
				} else {
					// A subclass that returns true has taken the message, and resolving result is
					// left to it.
					if (onBaseJsAlert(view, url, message, result)) {
						return true;
					}
					Uri parse = Uri.parse(message);
					// getScheme is null for a message without a scheme; the resulting exception is
					// caught and the default alert runs. The comparison is case-sensitive.
					if (parse.getScheme().equals("Js")) {
						String authority = parse.getAuthority();
						// These four authorities fall through to the default alert with no action.
						if (authority.equals("taobao")) {
						} else if (authority.equals("jingdong")) {
						} else if (authority.equals("pingduoduo")) {
						} else if (authority.equals("shuaishuaimai")) {
						} else {
							if (authority.equals("miniprogram")) {
								mMiniProgramInfo = parse.getQueryParameter("shareinfo");
								mHandler.sendEmptyMessage(1002);
								result.cancel();
								return true;
							} else if (authority.equals("saveimage")) { //收藏图片
								String query = parse.getQueryParameter("url");
								// getQueryParameter already decodes once and URLDecoder decodes
								// again, for example a value sent as %253A ends as a colon.
								mDownLoadImageUrl = URLDecoder.decode(query,"UTF-8");
								mHandler.sendEmptyMessage(1111);
								result.cancel();
								return true;
							} else if (authority.equals("share")) {
								String title = parse.getQueryParameter("share_title");
								String content = parse.getQueryParameter("share_content");
								String image = parse.getQueryParameter("share_image");
								String shareUrl = parse.getQueryParameter("share_url");
								String query = URLDecoder.decode(shareUrl, "UTF-8");
								showCommonShareDialog(query, image, content, title);
								result.cancel();
								return true;
							} else if (authority.equals("locactivity")) {
								// HomeFragment goes to the listener's onGoHomeFragment if one is
								// set. Any other value is treated as a class name and launched
								// only when WebUtil.isOwnSite accepts the alert's page address.
								String string = parse.getQueryParameter("intent");
								if ("HomeFragment".equals(string)) {
									if (mListener != null) {
										mListener.onGoHomeFragment();
									}
								} else if (WebUtil.isOwnSite(url)) {
									Class<?> forName = Class.forName(string);
									startActivity(new Intent(mContext, forName));
								}
								result.cancel();
								return true;
							} else if (authority.equals("tbzjdetail")) {
								String zjdetail = parse.getQueryParameter("params");
								// The params value is JSON; OriginalUrl is decoded once more
								// before being passed on.
								GoodDetailWebJsonVO vo = JSON.parseObject(zjdetail,GoodDetailWebJsonVO.class);
								Intent intent = new Intent(mContext, GoodDetailZJActivity.class);
								intent.putExtra("item_id", vo.ItemId);
								intent.putExtra("original_url",URLDecoder.decode(vo.OriginalUrl, "UTF-8"));
								intent.putExtra("show_dialog", vo.IsShowGoldDialog);
								intent.putExtra("intent_from", vo.GoodType);
								startActivity(intent);
								result.cancel();
								return true;
							} else if (authority.equals("shareminiprogram")) {
								// Uses the same stored share data as the miniprogram case; only
								// the handler message differs, 1006 instead of 1002.
								mMiniProgramInfo = parse.getQueryParameter("shareinfo");
								mHandler.sendEmptyMessage(1006);
								result.cancel();
								return true;
							}
						}
					}
				}
			} catch (Exception e) {
			}
			return super.onJsAlert(view, url, message, result);
		}
		
		/**
		 * Single-file entry points; these overloads chain to the three-argument form, which
		 * ignores acceptType and capture and always asks for images.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "image/*");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg, acceptType, null);
        }

        @Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			mSingleFileCallback = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			// This path has no permission check or popup; the result comes back under
			// FILECHOOSER_RESULTCODE.
			startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILECHOOSER_RESULTCODE);
		}
		
		@Override
		public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView, ValueCallback<Uri[]> filePathCallback,	FileChooserParams fileChooserParams) {
			// A request still waiting is answered with null before the new one replaces it, so the
			// earlier callback is not left open.
			if (mMultiFileCallback != null) {
				mMultiFileCallback.onReceiveValue(null);
				mMultiFileCallback = null;
			}
			mMultiFileCallback = filePathCallback;
			mFileChooserParams = fileChooserParams;
			// Returning true tells the WebView the app will answer filePathCallback; the flow
			// continues in onActivityResult under 1106.
			startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class).putExtra("from_type", 4), 1106);
			return true;
		}
		
	}
	/**
	 * Runs alert actions as separate messages on the creating thread's looper instead of inside
	 * the alert callback. Exceptions, such as unparseable share data, are swallowed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 1002: //打开小程序
					ShareUtil.openWxMiniProgram(JSON.parseObject(mMiniProgramInfo, ShareInfo.class));
					break;
				case 1006: //分享小程序
					ShareUtil.shareWxMiniProgram(JSON.parseObject(mMiniProgramInfo, ShareInfo.class));
					break;
				case 1111: //权限及下载
					// Code 1108 resumes in onActivityResult, which downloads mDownLoadImageUrl
					// only on OK.
					startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class).putExtra("from_type", 4), 1108);
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	};
	
	/**
	 * Only the locactivity alert with intent HomeFragment calls it; with no listener set, nothing
	 * happens.
	 */
	public interface OnBaseWebFragmentListener {
		void onGoHomeFragment();
	}
	
	private OnBaseWebFragmentListener mListener;
	public void setOnBaseWebFragmentListener(OnBaseWebFragmentListener onBaseWebFragmentListener) {
		mListener = onBaseWebFragmentListener;
	}
	
	/**
	 * Empty hooks for subclasses; the page hooks run only for addresses outside the skipped
	 * schemes, and before the default handling.
	 */
	protected void onBasePageStarted(WebView view, String url, Bitmap favicon) {
	}

	protected void onBasePageFinished(WebView view, String url) {
	}

	protected void shouldBaseOverrideUrlLoading(WebView view, String url) {
	}

	/**
	 * Consulted only for alerts without the three markers, before Uri parsing; returning false
	 * continues with the built-in actions.
	 */
	protected boolean onBaseJsAlert(WebView view, String url, String message, JsResult result) {
		return false;
	}
	
}
