/*
 * Shows a team-application agreement page in a WebView and, when the user taps commit, opens
 * ApplyTeamDialog to collect a team name that is posted with a signed request. onCreate reads the
 * url and info extras and stops early if url is empty; init then wires the views and loads the
 * page. The dialog's submit callback hands the entered text to submitUpWarTeamLeader, which builds
 * an MD5 signature over key_value pairs and sends the body through HttpClientUtils. On a zero
 * response code the dialog is dismissed and ApplyTeamResultActivity is started with the server's
 * message before this screen finishes; otherwise the server message is shown as a toast.
 */
package com.solvelin.fxbk.module.my.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.my.view.ApplyTeamDialog;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.LogUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.ToastUtil;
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
 * @Description:申请战队协议
 */
public class ApplyTeamAgreementActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Source of the request nonce; only nextInt(10) is drawn from it, so the nonce is a single
     * digit from 0 to 9.
     */
    private Random random = new SecureRandom();
    /**
     * Formats the request timestamp as a 14-digit local-time string, year through second, with no
     * separators; the same string goes into both the signature and the b_timestamp body field.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");


    private WebView wv_content;
    /**
     * Holds the most recently created dialog so the success callback can dismiss it; it stays null
     * until commit is tapped.
     */
    private ApplyTeamDialog mApplyTeamDialog;
    private String mUrl;
    /**
     * Text passed through to ApplyTeamDialog; it is null when the launching intent has no info
     * extra.
     */
    private String mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_team_agreement);
        Intent intent = getIntent();
        // This local shadows the field, which is only assigned after the empty check below, so a
        // screen that finishes early never reaches init.
        String mUrl = intent.getStringExtra("url");
        mInfo = intent.getStringExtra("info");
        // An empty or missing url ends the screen at once; this is what happens when
        // ApplyTeamResultActivity relaunches it without a retry url.
        if (TextUtils.isEmpty(mUrl)) {
            this.finish();
            return;
        }
        this.mUrl = mUrl;
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        ((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("协议");

        findViewById(R.id.tv_apply_team_agreenment_commit).setOnClickListener(this);

        wv_content = (WebView) findViewById(R.id.website_wv);
        // Clearing the cache, disk files included, makes each visit fetch the agreement page
        // again.
        wv_content.clearCache(true);

        WebSettings webSettings = wv_content.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        wv_content.setWebChromeClient(new CustomWebChromeClient());
        wv_content.setWebViewClient(new CustomWebClient());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上开启混合模式加载
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        wv_content.loadUrl(mUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                this.finish();
                break;
            case R.id.tv_apply_team_agreenment_commit:
                // A new dialog is built on each tap and replaces the reference in
                // mApplyTeamDialog.
                mApplyTeamDialog = new ApplyTeamDialog(mContext, mInfo);
                mApplyTeamDialog.setOnClickButtonListener(new ApplyTeamDialog.OnClickButtonListener() {
                    @Override
                    public void onClickSubmit(String content) {
                        // Hides the soft keyboard, then submits the text the dialog returned as
                        // the team name.
                        hideSoftInputFromWindow();
                        submitUpWarTeamLeader(content);
                    }
                });
                mApplyTeamDialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * Only defers to the default behaviour; the received page title is not shown, because the
     * title bar text is fixed in init.
     */
    public class CustomWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Every override only calls super, so link clicks, page events and SSL errors all get the
     * WebView defaults.
     */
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
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * 提交报名
     */
    private void submitUpWarTeamLeader(final String content) {
        // The nonce and timestamp are made once per call so the signed string and the body fields
        // carry identical values.
        String b_nonce = String.valueOf(random.nextInt(10));
        Date date1 = new Date();
        String b_timestamp = sdfYear.format(date1);
        List<String> list = new ArrayList<>();
        list.add("b_app_id");
        list.add("b_token_id");
        list.add("b_timestamp");
        list.add("b_nonce");
        list.add("b_version");
        list.add("b_device_id");
        list.add("b_app_key");
        list.add("TeamName");
        // The signature depends on the order SortUtil.listSort returns, so changing the sort
        // changes b_sign.
        List<String> list1 = SortUtil.listSort(list);
        StringBuilder sb = new StringBuilder();
        // Each key becomes one key_value& entry; a team name Alpha, for example, adds
        // TeamName_Alpha& to the string. The token id falls back to an empty string when none is
        // stored.
        for (String item : list1) {
            if (item.equals("b_app_id")) {
                sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (item.equals("b_token_id")) {
                sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (item.equals("b_timestamp")) {
                sb.append("b_timestamp_" + b_timestamp + "&");
            } else if (item.equals("b_nonce")) {
                sb.append("b_nonce_" + b_nonce + "&");
            } else if (item.equals("b_version")) {
                sb.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (item.equals("b_device_id")) {
                sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (item.equals("b_app_key")) {
                sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (item.equals("TeamName")) {
                sb.append("TeamName_" + content + "&");
            }
        }
        String str = sb.toString();
        // Drops the trailing ampersand, so b_app_id_x&b_nonce_3& becomes b_app_id_x&b_nonce_3
        // before hashing.
        String sourceStr = str.substring(0, str.length() - 1);
        // Only the token, timestamp, nonce, signature and team name are added as body fields here;
        // in this method the app id, app key, version and device id enter only the signed string.
        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", b_timestamp);
        params.addBodyParameter("b_nonce", b_nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(sourceStr));
        params.addBodyParameter("TeamName", content);
        HttpClientUtils.submitUpWarTeamLeader(mContext, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // The loading indicator stays up for the request and is dismissed first in both
                // onSuccess and onFailure.
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLD();
                // Any exception in parsing or handling, such as a body that is not valid JSON,
                // falls to the catch below and shows the same network error toast as a failed
                // request.
                try {
                    LogUtil.e("myapp", "submitUpWarTeamLeader==" + responseInfo.result);
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    if (response.code == 0) {
                        mApplyTeamDialog.dismiss();
                        // response.data is parsed a second time into ApplyTeamVO, whose Message
                        // and MessageDescription become the result screen's title and body text.
                        ApplyTeamVO vo = JSON.parseObject(response.data, ApplyTeamVO.class);
                        Intent intent = new Intent(mContext, ApplyTeamResultActivity.class);
                        // Code 0 makes ApplyTeamResultActivity show its success layout, whose
                        // button only closes it, so no retry url is passed.
                        intent.putExtra("code", 0);
                        intent.putExtra("title", vo.Message);
                        intent.putExtra("info", vo.MessageDescription);
                        startActivity(intent);
                        // Finishing removes the agreement screen, so pressing back on the result
                        // screen does not return to it.
                        finish();
                    } else {
                        ToastUtil.showText(mContext, response.message);
                    }
                    // Runs for both success and error codes, after the branch above has already
                    // shown a toast or started the result screen.
                    LoginOutUtil.responseCodeHandle(mContext, response);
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
}
