/*
 * Asks the server to turn a product link into the app's rebate link and opens the result with
 * AliBcUtil. getRebateUrlCommon signs the request the same way as UrlTransformJdOrPddUtil, with
 * productUrl as the only business key. Its callback toggles the shared DialogLoad. On success it
 * opens the returned Url. On a parse error or network failure it opens the original url instead,
 * and a code of -1 only shows a toast.
 */
package com.solvelin.fxbk.utils;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.http.HttpCollectXutilsClientUtils;
import com.solvelin.fxbk.common.view.DialogLoad;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.common.bean.UrlTransformTbVO;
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
 * Class: UrlTransformTbUtil
 * Description: 商品URL转换工具
 */
public class UrlTransformTbUtil {
	private Context mContext;
	private DialogLoad mDialogLoad;
	private Random random;
	// 时间组建
	private SimpleDateFormat sdfYear;
	private Activity mActivity;

	public UrlTransformTbUtil(Activity _activity, Context _context) {
		this.mContext = _context;
		this.mActivity = _activity;
		try {
		// If construction throws, mDialogLoad stays null and the loader calls below quietly do
		// nothing.
		this.mDialogLoad = new DialogLoad(mContext);
		} catch (Exception e) {
		}
		this.random = new SecureRandom();
		this.sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");
	}

	/**
	 * 
	 * Title: getRebateUrlCommon
	 * Description: 转化淘宝用户本地商品详情到系统封装好的商品详情
	 */
	public void getRebateUrlCommon(final String url) {
		// nextInt(10) gives a one-digit nonce, 0 to 9.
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
		signList.add("productUrl");
		// The signed string follows the order SortUtil.listSort returns, so adding a key changes
		// every signature.
		signList = SortUtil.listSort(signList);

		StringBuilder builder = new StringBuilder();
		// Each key is written as key_value&; for example, a url value appends productUrl_ followed
		// by the full link and &.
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
			} else if (string.equals("productUrl")) {
				builder.append("productUrl_" + url + "&");
			}
		}
		String signStr = builder.toString();
		// 截取最后一个&
		signStr = signStr.substring(0, signStr.length() - 1);

		// Only the token, timestamp, nonce, sign and productUrl go into the body; the other signed
		// values are not added here.
		RequestParams params = new RequestParams();
		params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
		params.addBodyParameter("b_timestamp", timestamp);
		params.addBodyParameter("b_nonce", nonce);
		// b_sign is MD5Util.MD5 of the joined string, so productUrl in the body must be the same
		// url that was signed.
		params.addBodyParameter("b_sign", MD5Util.MD5(signStr));
		params.addBodyParameter("productUrl", url);
		HttpCollectXutilsClientUtils.getRebateUrl(mContext, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showLD();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				dismissLD();
				try {
					Response httpResBean = JSON.parseObject(response.result, Response.class);
					// A code of -1 shows the server message and opens nothing; any other code
					// opens the converted Url.
					if (-1 == httpResBean.code) {
						ToastUtil.showText(mContext, httpResBean.message);
					} else {
						UrlTransformTbVO urlTransformVO = JSON.parseObject(httpResBean.data, UrlTransformTbVO.class);
						toTbAppBuy(urlTransformVO.Url);
					}
				} catch (Exception e) {
					// A parse failure, including null data, opens the user's original link
					// instead.
					toTbAppBuy(url);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLD();
				// A network failure also opens the original link, so the user still reaches the
				// product.
				toTbAppBuy(url);
			}
		});
	}
	
	private void toTbAppBuy(String url) {
		// Every outcome except a -1 code ends here, with either the converted or the original url.
		AliBcUtil.openByUrl(mActivity, url);
	}

	protected void showLD() {
		try {
			mDialogLoad.show();
		} catch (Exception e) {
		}
	}

	protected void dismissLD() {
		try {
			if (mDialogLoad.isShowing()) {
				mDialogLoad.dismiss();
			}
		} catch (Exception e) {
		}
	}

}
