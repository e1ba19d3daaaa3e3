package com.solvelin.fxbk.utils;

import android.content.Context;
import android.net.Uri;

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

	/**
	 * True for a page of the app's own sites, zjdg.cn and zhongjie51.com: the pages that get the
	 * login token and may open the app's screens by class name.
	 */
	public static boolean isOwnSite(String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		host = host == null ? "" : host.toLowerCase();
		return host.equals("zjdg.cn") || host.endsWith(".zjdg.cn")
				|| host.equals("zhongjie51.com") || host.endsWith(".zhongjie51.com");
	}
	
}
