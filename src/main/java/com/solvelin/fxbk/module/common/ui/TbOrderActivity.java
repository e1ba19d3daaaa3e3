/*
 * Shows the page from the "url" extra in a Tencent X5 WebView and sends any URL that matches a
 * list of detail rules to GoodDetailTbActivity instead of loading it here. The rules come from
 * SharePreHome under "detail_rules" when the screen is created. When nothing is stored,
 * getDetailRules fetches them with a signed request, stores a successful result and parses it into
 * mDetailRules. The web clients check mDetailRules on every navigation and page finish, so URLs
 * seen before fetched rules arrive are not redirected. After other pages finish or navigate, the
 * script from the "tbJs" extra is run through hideTbBottomMenu.
 */
package com.solvelin.fxbk.module.common.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.http.HttpCollectXutilsClientUtils;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.home.ui.GoodDetailTbActivity;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.DialogUtil;
import com.solvelin.fxbk.utils.LogUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SharePreHome;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.StringUtil;
import com.solvelin.fxbk.utils.WebLoadJsUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class TbOrderActivity extends BaseActivity implements View.OnClickListener {

    private WebView wv_content;
    private TextView tv_title;
    private ProgressBar progress_bar;

    private String mTbOrderUrl;
    private String mtbJs;
    /**
     * Starts as an empty list so checkUrl always has something to test; handleDetailRules replaces
     * the whole list with the parsed one rather than adding to it.
     */
    private List<String> mDetailRules = new ArrayList<>(); // 详情链接响应规则

    /**
     * Time in milliseconds of the last detail launch from shouldOverrideUrlLoading; the starting
     * value of 0 lets the first match through at once.
     */
    private long firstTime = 0;

    private Random random = new Random();
    /**
     * Formats the request timestamp as 14 digits, from year down to second, in local time.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tb_order);
        mTbOrderUrl = getIntent().getStringExtra("url");
        mtbJs = getIntent().getStringExtra("tbJs");
        // Runs before init so that rules already stored are in mDetailRules before the first
        // loadUrl; when they must be fetched, the first page can load before they arrive.
        checkDetailRules();
        init();
    }

    private void init(){
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        findViewById(R.id.titlebarCommon_iv_btnLeft_close).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar_website);
        wv_content = (WebView) findViewById(R.id.wv_alisdk_order_content);
        // Passing true also clears disk cache files, so each opening fetches pages fresh.
        wv_content.clearCache(true);
        WebSettings webSettings = wv_content.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wv_content.setWebViewClient(new CustomWebClient());
        wv_content.setWebChromeClient(new CustomWebChromeClient());
        wv_content.loadUrl(mTbOrderUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                // Back steps through the WebView history first and closes the screen only when
                // there is nothing left to go back to, while the close button always finishes at
                // once.
                if(wv_content.canGoBack()){
                    wv_content.goBack();
                }else{
                    finish();
                }
                break;
            case R.id.titlebarCommon_iv_btnLeft_close:
                finish();
                break;
        }
    }

    public class CustomWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if(!TextUtils.isEmpty(title)){
                tv_title.setText(title);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden, and nothing here shows it again, so later page loads in
            // the same screen show no progress.
            if (newProgress == 100) {
                progress_bar.setVisibility(View.GONE);
            } else {
                progress_bar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    public class CustomWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.d(TAG, "onPageFinished: url = " + url);
            // A finished page that matches a rule opens the detail screen with its URL and skips
            // the script; this path has no one-second gap check like shouldOverrideUrlLoading.
            if(StringUtil.checkUrl(url, mDetailRules)){
                startActivity(new Intent(mContext, GoodDetailTbActivity.class).putExtra("url", url));
                return;
            }
            // Pages with these schemes end here without running the script or the superclass call.
            if(url.startsWith("intent")){
                return;
            }else if(url.startsWith("javacript")){
                return;
            }else if(url.startsWith("tbopen")){
                return;
            }
            hideTbBottomMenu();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.d(TAG, "onPageStarted: url = " + url);
            // The same scheme list as onPageFinished; these URLs return before the superclass
            // call.
            if(url.startsWith("intent")){
                return;
            }else if(url.startsWith("javacript")){
                return;
            }else if(url.startsWith("tbopen")){
                return;
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            LogUtil.d(TAG, "shouldOverrideUrlLoading: url = " + url);
            // Matching links never load in this WebView, because returning true cancels them. A
            // launch happens only when more than 1000 ms have passed since the last one: with
            // firstTime 5000, a match at 5800 is dropped, and one at 6100 opens the detail screen
            // and sets firstTime to 6100.
            if(StringUtil.checkUrl(url, mDetailRules)){
                long currentTime = System.currentTimeMillis();
                if (System.currentTimeMillis() - firstTime > 1000) {
                    startActivity(new Intent(mContext, GoodDetailTbActivity.class).putExtra("url", url));
                    firstTime = currentTime;
                }
                return true;
            }

            // Returning true for these schemes stops the WebView from trying to load them as
            // pages.
            if(url.startsWith("intent")){
                return true;
            }else if(url.startsWith("javascript")){
                return true;
            }else if(url.startsWith("tbopen")){
                return true;
            }else if(url.startsWith("tel:")){
                // Strips the four characters of "tel:" and passes the rest to
                // DialogUtil.callPhoneDialog; any exception is dropped and the link is still
                // consumed.
                try {
                    String tel = url.substring(4);
                    DialogUtil.callPhoneDialog(mContext, tel);
                } catch (Exception e) {
                }
                return true;
            }
            // Runs the tbJs script in wv_content, then returns false so the WebView loads the URL
            // itself.
            hideTbBottomMenu();
            return false;
        }
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(webView, handler, error);
        }
    }

    /**
     * Runs mtbJs in wv_content through WebLoadJsUtil only when the extra was given; a missing or
     * empty script does nothing, and any exception from the call is dropped.
     */
    private void hideTbBottomMenu(){
        try {
            if(!TextUtils.isEmpty(mtbJs)){
                WebLoadJsUtil.x5WebViewTodoJS(wv_content, mtbJs);
            }
        } catch (Exception e) {
        }
    }


    // 检查详情规则
    private void checkDetailRules(){
        // Stored rules take priority: a non-empty value is parsed and no request is made, so the
        // server is asked only while nothing is stored.
        String detail_rules = SharePreHome.getHomeInstance(mContext).getValue("detail_rules", "");
        if(!TextUtils.isEmpty(detail_rules)){
            handleDetailRules(detail_rules);
            return;
        }
        getDetailRules();
    }

    // 处理详情规则
    private void handleDetailRules(String detailRules){
        // Empty input leaves mDetailRules as it was; both failure paths pass "", which keeps the
        // current list.
        if(TextUtils.isEmpty(detailRules)){
            return;
        }
        try {
            // A JSON array of strings becomes the new list; a parse exception is swallowed and
            // also leaves the list unchanged.
            mDetailRules = JSON.parseArray(detailRules, String.class);
        } catch (Exception e) {
        }
    }


    // 获取详情规则
    private void getDetailRules(){

        // One random digit, from 0 to 9.
        String b_nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        String b_timestamp = sdfYear.format(date);
        StringBuilder sb = new StringBuilder();
        // Seven key names go into the signed string, each written as name_value followed by &; for
        // example, b_nonce with nonce 7 gives b_nonce_7&.
        List<String> mList  = new ArrayList<>();
        mList.add("b_app_id");
        mList.add("b_token_id");
        mList.add("b_timestamp");
        mList.add("b_nonce");
        mList.add("b_version");
        mList.add("b_device_id");
        mList.add("b_app_key");
        // The order from SortUtil.listSort fixes the order of the pieces in the signed string; the
        // branch chain below only picks the value for each name.
        List<String> list = SortUtil.listSort(mList);
        for (String st: list) {
            if(st.equals("b_app_id")){
                sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            }else if(st.equals("b_token_id")){
                sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            }else if(st.equals("b_timestamp")){
                sb.append("b_timestamp_" + b_timestamp + "&");
            }else if(st.equals("b_nonce")){
                sb.append("b_nonce_" + b_nonce + "&");
            }else if(st.equals("b_version")) {
                sb.append("b_version_" + AppConfig.APP_VERSION + "&");
            }else if(st.equals("b_device_id")) {
                sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            }else if(st.equals("b_app_key")) {
                sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            }
        }
        // Drops the last &, so the source ends with the final value; its MD5 becomes b_sign.
        String mSource = sb.toString().substring(0, sb.toString().length() -1);
        RequestParams params = new RequestParams();
        // These params carry only token, timestamp, nonce and signature; app id, version, device
        // id and app key appear in them only inside the b_sign hash.
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", b_timestamp);
        params.addBodyParameter("b_nonce", b_nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(mSource));
        HttpCollectXutilsClientUtils.getDetailRules(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Response mResponse = JSON.parseObject(responseInfo.result, Response.class);
                    // On code 0 the data string is stored under detail_rules, so later openings
                    // skip the request, and it is parsed into mDetailRules.
                    // LoginOutUtil.responseCodeHandle then runs for every parsed response,
                    // whatever its code.
                    if(mResponse.code == 0){
                        SharePreHome.getHomeInstance(mContext).setValue("detail_rules", mResponse.data);
                        handleDetailRules(mResponse.data);
                    }
                    LoginOutUtil.responseCodeHandle(mContext, mResponse);
                } catch (Exception e) {
                    // A malformed body or a null parse result throws at mResponse.code and ends
                    // here, leaving the rules unchanged.
                    handleDetailRules("");
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure is not retried. Because this request runs only when nothing
                // was stored, the list stays empty and no page is redirected during this screen.
                handleDetailRules("");
            }
        });
    }

}
