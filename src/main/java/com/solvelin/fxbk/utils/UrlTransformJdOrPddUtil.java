/*
 * Asks the server to turn a jd or pdd item link into a rebate link, then opens the result.
 * getRebateUrl builds a signed request, and its callback shows and hides the shared DialogLoad. It
 * then hands goPddJdGoodDetail either the returned url or, on a parse error or network failure,
 * the original couponClickUrl. That method routes by goodType: type 3 goes through the Kepler web
 * view service, whose status callback can fall back to WebSiteActivity, and type 4 prefers a
 * scheme URL in an installed app. Construct the object on a thread with a Looper, because the
 * Handler binds to that thread.
 */
package com.solvelin.fxbk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.common.bean.RebateUrlVO;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.http.HttpCollectXutilsClientUtils;
import com.solvelin.fxbk.common.view.DialogLoad;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 
 * Class: UrlTransformJdOrPddUtil
 * Description: 商品URL转换工具
 */
public class UrlTransformJdOrPddUtil {
	private Context mContext;
	private Activity mActivity;
	private DialogLoad mDialogLoad;
	/**
	 * SecureRandom used only to draw the one-digit request nonce.
	 */
	private Random random;
	/**
	 * Formats request timestamps as 14 digits, yyyyMMddHHmmss.
	 */
	private SimpleDateFormat sdfYear;
	/**************************************** 京东参数 **********************************************/
	private OpenAppAction mOpenAppAction;
	/**
	 * Created in initJdUtil on the constructing thread, so Kepler status work runs on that
	 * thread's Looper.
	 */
	private Handler mHandler;
	private KeplerAttachParameter mKeplerAttachParameter;

	public UrlTransformJdOrPddUtil(Activity _activity, Context _context) {
		this.mContext = _context;
		this.mActivity = _activity;
		this.random = new SecureRandom();
		this.sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
		// If DialogLoad construction throws, mDialogLoad stays null; showLD and dismissLD catch
		// the resulting exception, so requests still run without a loader.
		this.mDialogLoad = new DialogLoad(mContext);
		} catch (Exception e) {
		}
		initJdUtil();
	}

	private void initJdUtil() {
		mHandler = new Handler();
		mKeplerAttachParameter = new KeplerAttachParameter();
		mOpenAppAction = new OpenAppAction() {
			@Override
			public void onStatus(final int status, final String url) {
				// Posting to mHandler moves dialog and activity work onto the handler's thread,
				// whatever thread the SDK calls from.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Status 1 shows the loader and every other status dismisses it, before
						// any navigation below.
						if (1 == status) {
							showLD();
						} else {
							dismissLD();
						}
						// Statuses 3, 4, 2 and -1100 open the url in WebSiteActivity; 0 and any
						// other value only leave the loader dismissed.
						if (3 == status) {
							goGoodDetail(url);
						} else if (4 == status) {
							goGoodDetail(url);
						} else if (2 == status) {
							goGoodDetail(url);
						} else if (0 == status) {
						} else if (-1100 == status) {
							goGoodDetail(url);
						}
					}
				});
			}
		};
	}
	
	public void openJdUrl(String url) {
		// Passes the shared attach parameter and status callback, so result statuses arrive in
		// mOpenAppAction.
		KeplerApiManager.getWebViewService().openAppWebViewPage(mContext, url, mKeplerAttachParameter, mOpenAppAction);
	}
	
	private void goGoodDetail(String url) {
		// Null or empty urls are ignored; otherwise WebSiteActivity receives the link as the url
		// extra.
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(mContext, WebSiteActivity.class);
			intent.putExtra("url", url);
			mContext.startActivity(intent);
		}
	}

	private void goPddJdGoodDetail(String url, int goodType, String schemaurl) {
		// Type 3 goes to the Kepler path. Type 4 launches schemaurl through an ACTION_VIEW intent
		// only when AppVersionUtil reports the package installed and schemaurl is non-empty, and
		// otherwise opens the web page. Any other type opens the web page.
		if (3 == goodType) {
			openJdUrl(url);
		} else if (4 == goodType) {
			if (AppVersionUtil.isAppInstalled(mContext, "com.xunmeng.pinduoduo") && !TextUtils.isEmpty(schemaurl)) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(Uri.parse(schemaurl));
				mContext.startActivity(intent);
			} else {
				goGoodDetail(url);
			}
		} else {
			goGoodDetail(url);
		}
	}

	/**
	 * 
	 * 京东/拼多多商品转链
	 */
	public void getRebateUrl(String itemId, String couponClickUrl, final int goodType) {
		// Only types 3 and 4 map to a source; any other goodType sends an empty sourceType, both
		// in the signed string and in the body.
		String sourceType = "";
		if (3 == goodType) {
			sourceType = "jd";
		} else if (4 == goodType) {
			sourceType = "pdd";
		}
		// Kept final for the callbacks, which fall back to this original link when conversion
		// fails.
		final String fanliUrl = couponClickUrl;
		// nextInt(10) yields a one-digit nonce, 0 to 9.
		String nonce = String.valueOf(random.nextInt(10));
		Date date = new Date();
		String timestamp = sdfYear.format(date);
		List<String> signList = new ArrayList<String>();
		signList.add("b_app_id");
		signList.add("b_token_id");
		signList.add("b_timestamp");
		signList.add("b_nonce");
		signList.add("b_version");
		signList.add("b_device_id");
		signList.add("b_app_key");
		signList.add("sourceType");
		signList.add("itemId");
		signList.add("couponClickUrl");
		// Entries are appended in whatever order SortUtil.listSort returns, so changing the key
		// set or the sort changes every signature.
		signList = SortUtil.listSort(signList);

		StringBuilder builder = new StringBuilder();
		// Each key becomes key_value&; for example, nonce 7 appends b_nonce_7&, and a null value
		// is concatenated as the text null.
		for (String string : signList) {
			if (string.equals("b_app_id")) {
				builder.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
			} else if (string.equals("b_token_id")) {
				builder.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
			} else if (string.equals("b_timestamp")) {
				builder.append("b_timestamp_" + timestamp + "&");
			} else if (string.equals("b_nonce")) {
				builder.append("b_nonce_" + nonce + "&");
			} else if (string.equals("b_version")) {
				builder.append("b_version_" + AppConfig.APP_VERSION + "&");
			} else if (string.equals("b_device_id")) {
				builder.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
			} else if (string.equals("b_app_key")) {
				builder.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
			} else if (string.equals("sourceType")) {
				builder.append("sourceType_" + sourceType + "&");
			} else if (string.equals("itemId")) {
				builder.append("itemId_" + itemId + "&");
			} else if (string.equals("couponClickUrl")) {
				builder.append("couponClickUrl_" + couponClickUrl + "&");
			}
		}
		String signStr = builder.toString();
		// 截取最后一个&
		signStr = signStr.substring(0, signStr.length() - 1);

		// The app id, version, device id and app key are part of the signed string but are not
		// added to params here.
		RequestParams params = new RequestParams();
		params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
		params.addBodyParameter("b_timestamp", timestamp);
		params.addBodyParameter("b_nonce", nonce);
		// b_sign is MD5Util.MD5 of the joined string, so each body value must equal the value that
		// was signed.
		params.addBodyParameter("b_sign", MD5Util.MD5(signStr));
		params.addBodyParameter("sourceType", sourceType);
		params.addBodyParameter("itemId", itemId);
		params.addBodyParameter("couponClickUrl", couponClickUrl);
		HttpCollectXutilsClientUtils.getJDOrPDDRebateUrl(mContext, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showLD();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				dismissLD();
				try {
					Response httpResBean = JSON.parseObject(response.result, Response.class);
					// Code -1 only shows the server message and opens nothing. Code 100 passes the
					// message, url and schemalurl to DialogUtil.toPddAuthorization. Every other
					// code opens the returned link.
					if (-1 == httpResBean.code) {
						ToastUtil.showText(mContext, httpResBean.message);
					} else if (100 == httpResBean.code) {
						RebateUrlVO rebateUrl = JSON.parseObject(httpResBean.data, RebateUrlVO.class);
						DialogUtil.toPddAuthorization(mActivity, httpResBean.message, rebateUrl.url, rebateUrl.schemalurl);
					} else {
						RebateUrlVO rebateUrl = JSON.parseObject(httpResBean.data, RebateUrlVO.class);
						goPddJdGoodDetail(rebateUrl.url, goodType, rebateUrl.schemalurl);
					}
				} catch (Exception e) {
					// Any exception in parsing, including null data or a null rebateUrl, falls
					// back to the original link with no scheme, so type 4 opens the web page.
					goPddJdGoodDetail(fanliUrl, goodType, "");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLD();
				// A network failure takes the same fallback as a parse error.
				goPddJdGoodDetail(fanliUrl, goodType, "");
			}
		});
	}

	protected void showLD() {
		try {
			// Any failure is swallowed, including a null dialog.
			mDialogLoad.show();
		} catch (Exception e) {
		}
	}

	protected void dismissLD() {
		try {
			// Checking isShowing first means repeated dismissals do nothing; exceptions are
			// ignored as in showLD.
			if (mDialogLoad.isShowing()) {
				mDialogLoad.dismiss();
			}
		} catch (Exception e) {
		}
	}

}
