/*
 * Runs a JavaScript string in a platform WebView or an X5 WebView, choosing the call by the
 * device's API level.
 */
package com.solvelin.fxbk.utils;

import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class WebLoadJsUtil {

	/**
	 * js与webview交互
	 */
	public static void webViewTodoJS(WebView webView, String javaScript) {
		// From KitKat on, the script is evaluated and its result ignored; below it, the string
		// goes to loadUrl, which runs script only in javascript: URL form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.evaluateJavascript(javaScript, new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String s) {
				}
			});
		} else {
			webView.loadUrl(javaScript);
		}
	}
	
	/**
	 * js与webview交互
	 */
	public static void x5WebViewTodoJS(com.tencent.smtt.sdk.WebView webView, String javaScript) {
		// The check uses the platform API level, not the X5 engine's own version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.evaluateJavascript(javaScript, new com.tencent.smtt.sdk.ValueCallback<String>() {
				@Override
				public void onReceiveValue(String s) {
				}
			});
		} else {
			webView.loadUrl(javaScript);
		}
	}
	
}
