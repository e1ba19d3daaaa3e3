// Stand-in for Alibaba Baichuan's AlibcTrade: there is no Taobao client here, so pages open as H5.
// With a WebView the given clients are installed on it and the URL is loaded into it; without one
// the URL goes to a browser, or onFailure is reported when none can take it.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;

import java.util.Map;

public class AlibcTrade {

    /** Result code: the page was opened as H5. */
    private static final int OPENED_H5 = 0;
    /** Result code: the page could not be opened. */
    private static final int FAILED = -1;

    public static int openByUrl(Activity activity, String identity, String url, WebView webView,
                                WebViewClient webViewClient, WebChromeClient webChromeClient,
                                AlibcShowParams showParams, Object taokeParams,
                                Map<String, String> exParams, AlibcTradeCallback callback) {
        if (webView != null) {
            if (webViewClient != null) {
                webView.setWebViewClient(webViewClient);
            }
            if (webChromeClient != null) {
                webView.setWebChromeClient(webChromeClient);
            }
            webView.loadUrl(url);
            return OPENED_H5;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return OPENED_H5;
        } catch (ActivityNotFoundException e) {
            callback.onFailure(FAILED, "Taobao client is not installed and no browser can open " + url);
            return FAILED;
        }
    }

    /** A page named by a business code needs the Taobao service, which cannot be reached from here. */
    public static int openByBizCode(Activity activity, AlibcBasePage page, WebView webView,
                                    WebViewClient webViewClient, WebChromeClient webChromeClient,
                                    String bizCode, AlibcShowParams showParams, Object taokeParams,
                                    Map<String, String> exParams, AlibcTradeCallback callback) {
        callback.onFailure(FAILED, "The Taobao service cannot be reached");
        return FAILED;
    }
}
