package com.solvelin.fxbk.utils;

import android.content.Context;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

public class WebUtil {
	
	public static void setCookie(Context context, String loadUrl) {
		try {
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			String tokenCookie = "token=" + SharePre.getInstance(context).getValue("token_id", "");
			cookieManager.setCookie(loadUrl, tokenCookie);
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
}
