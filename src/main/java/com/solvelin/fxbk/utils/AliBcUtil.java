package com.solvelin.fxbk.utils;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.solvelin.fxbk.module.common.ui.FxbkTradeCallback;

public class AliBcUtil {
    /**
     * 淘宝授权
     */
    public static void login(final Context context) {
        // Only toasts the outcome; the open id and nick from a successful login are not kept here,
        // so a caller that needs them must get them from AlibcLogin itself.
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {

                //淘宝授权成功
                Toast.makeText(context, "淘宝授权成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int code, String msg) {

                //淘宝授权失败
                Toast.makeText(context, "淘宝授权失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 淘宝授权退出
     */
    public static void logout(final Context context) {
        // Both callbacks are empty, so the caller gets no notice of a successful or failed logout.
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * 打开链接地址
     */
    public static void openByUrl(Activity activity, String url) {

        AlibcShowParams showParams = new AlibcShowParams();

        // 设置跳转页面的类型
        showParams.setOpenType(OpenType.Native);

        //统一使用taobao进行跳转
        showParams.setClientType("taobao");

        // 回跳地址
        showParams.setBackUrl("alisdk://");

        // 原生打开失败时跳转H5
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);

        // Unlike the overload below, this passes null for the WebView and both of its clients; the
        // show settings are otherwise identical.
        AlibcTrade.openByUrl(activity, "", url, null,
                null, null, showParams, null, null, new FxbkTradeCallback(activity));
    }

    /**
     * 打开链接地址
     */
    public static void openByUrl(Activity activity, String url, WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient) {

        AlibcShowParams showParams = new AlibcShowParams();

        // 设置跳转页面的类型
        showParams.setOpenType(OpenType.Native);

        //统一使用taobao进行跳转
        showParams.setClientType("taobao");

        // 回跳地址
        showParams.setBackUrl("alisdk://");

        // 原生打开失败时跳转H5
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);

        // The caller's WebView, WebViewClient and WebChromeClient are handed to the SDK with the
        // same show settings as the overload above.
        AlibcTrade.openByUrl(activity, "", url, webView,
                webViewClient, webChromeClient, showParams, null, null, new FxbkTradeCallback(activity));

    }

    /**
     * 商品详情
     */
    public static void openByCode(Activity activity, String code, WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient) {
        AlibcShowParams showParams = new AlibcShowParams();
        // Auto rather than Native, so this is the one open method that does not request the native
        // type; the remaining settings match the other methods.
        showParams.setOpenType(OpenType.Auto);

        //统一使用taobao进行跳转
        showParams.setClientType("taobao");

        // 回跳地址
        showParams.setBackUrl("alisdk://");

        // 原生打开失败时跳转H5
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);

        // The code argument becomes the item id of the detail page, and the "detail" string below
        // is passed as the business code of the call.
        AlibcDetailPage detailPage = new AlibcDetailPage(code);
        AlibcTrade.openByBizCode(activity, detailPage, webView, webViewClient, webChromeClient, "detail",
                showParams, null, null, new FxbkTradeCallback(activity));

    }

    /**
     * 打开我淘宝的购物车
     */
    public static void openCart(Activity activity) {
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Native);

        //统一使用taobao进行跳转
        showParams.setClientType("taobao");

        // 回跳地址
        showParams.setBackUrl("alisdk://");

        // 原生打开失败时跳转H5
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);

        // Opens the cart page with no caller WebView or clients, tagged with the "cart" business
        // code.
        AlibcTrade.openByBizCode(activity, new AlibcMyCartsPage(), null, null, null, "cart",
                showParams, null, null, new FxbkTradeCallback(activity));
    }
}
