/*
 * Hosts a web page in the Tencent X5 WebView and connects it to native screens. onCreate checks
 * the start URL, may send the user to login, may append a token and platform to it, and then loads
 * it. The page calls back through alert and prompt messages, which either run at once or post a
 * code to mHandler. File inputs, camera capture and image saving each pass through
 * PermissionsCheckActivity and return in onActivityResult, where fields such as mMultiFileCallback
 * and mDownLoadImageUrl carry state between the steps. The title-bar share button signs a request
 * for mNowUrl and opens the share screen with the reply.
 */
package com.solvelin.fxbk.module.common.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.bean.ShareBean;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.http.HttpCollectXutilsClientUtils;
import com.solvelin.fxbk.common.view.PopAddPic;
import com.solvelin.fxbk.common.view.PopForShare;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.constant.Constants;
import com.solvelin.fxbk.module.common.bean.ShareInfo;
import com.solvelin.fxbk.module.home.bean.GoodDetailWebJsonVO;
import com.solvelin.fxbk.module.home.ui.GoodDetailTbActivity;
import com.solvelin.fxbk.module.home.ui.GoodDetailZJActivity;
import com.solvelin.fxbk.module.mty.ui.MtyMessageActivity;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.DialogUtil;
import com.solvelin.fxbk.utils.LogUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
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

public class WebSiteActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_btnLeft;
    private TextView tv_title;
    private ProgressBar progress_bar;
    private WebView wv_content;
    /**
     * mUrl is the start URL once prepared in onCreate. mNowUrl follows the page as it navigates
     * and is the URL the share button sends. mDownLoadImageUrl keeps an image URL across the
     * permission round trip. mHHRRebatePercent holds the script text passed to WebLoadJsUtil.
     * mBackRefresh holds the page's "refresh" flag for the close step.
     */
    private String mUrl, mNowUrl, mDownLoadImageUrl, mHHRRebatePercent, mBackRefresh;
    private String mMiniProgramInfo;//小程序信息
    /**
     * Holds the prompt most recently received, and only the prompt itself answers it.
     */
    private JsPromptResult mJsPromptResult;
    /**
     * Callback for the older single-file chooser path. Each path sets it to null once it has
     * answered.
     */
    private ValueCallback<Uri> mSingleFileCallback;
    /**
     * Kept from onShowFileChooser so that addPicture's gallery option can build its intent from
     * it.
     */
    private WebChromeClient.FileChooserParams mFileChooserParams;
    /**
     * Pending multi-file callback. Every exit path gives it a value or null and then clears it, so
     * the page is not left waiting.
     */
    private ValueCallback<Uri[]> mMultiFileCallback;
    /**
     * Target file for a camera shot, created before the camera starts and read back when the
     * result comes in.
     */
    private File mImageFile;
    private ImageView iv_btnRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website);
        // Without a URL there is nothing to show, so the activity finishes at once.
        mUrl = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }
        // Detail pages need a logged-in user. If the stored login flag is false, the login screen
        // opens with need_back and this activity closes.
        if (mUrl.toLowerCase().contains("h5.shuaishuaimai.com/#/detail")) {
            if (!SharePre.getInstance(mContext).getValue("iss_login", false)) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("need_back", true);
                startActivity(intent);
                finish();
                return;
            }
        }
        // For the app's own site, token and platform are appended only if missing, using '&' when
        // a query already exists and '?' otherwise. For example, "page" becomes
        // "page?token=T&platform=android", and "page?a=1" becomes
        // "page?a=1&token=T&platform=android". The token is empty when none is stored.
        if (WebUtil.isOwnSite(mUrl)) {
            if (!mUrl.contains("token=")) {
                if (mUrl.contains("?")) {
                    mUrl += "&token=" + SharePre.getInstance(mContext).getValue("token_id", "");
                } else {
                    mUrl += "?token=" + SharePre.getInstance(mContext).getValue("token_id", "");
                }
            }
            if (!mUrl.contains("platform=android")) {
                if (mUrl.contains("?")) {
                    mUrl += "&platform=android";
                } else {
                    mUrl += "?platform=android";
                }
            }
        }
        init();
    }

    private void init() {
        // Script text used later by onPageFinished for matching pages.
        mHHRRebatePercent = StringUtil.getSSMTipJs(mContext);
        iv_btnLeft = (ImageView) findViewById(R.id.titlebarCommon_iv_btnLeft);
        iv_btnLeft.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        findViewById(R.id.titlebarCommon_iv_btnLeft_close).setOnClickListener(this);
        iv_btnRight = (ImageView) findViewById(R.id.titlebarCommon_iv_btnRight);
        iv_btnRight.setImageResource(R.drawable.ic_titlebar_share_store);
        iv_btnRight.setOnClickListener(this);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar_website);
        wv_content = (WebView) findViewById(R.id.website_wv);
        // Clears the WebView cache before each start, so the page is fetched fresh.
        wv_content.clearCache(true);
        WebSettings webSettings = wv_content.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Both clients and the cookies are set before loadUrl, so the first page load already uses
        // the custom handlers and cookies.
        wv_content.setWebChromeClient(new CustomWebChromeClient());
        wv_content.setWebViewClient(new CustomWebClient());
        WebUtil.setCookie(mContext, mUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(2);
        }
        // The share button starts hidden and is shown only for detail URLs. The WebViewClient
        // toggles it again on later navigation.
        if (mUrl.toLowerCase().contains("h5.shuaishuaimai.com/#/detail")) {
            iv_btnRight.setVisibility(View.VISIBLE);
        }
        // mNowUrl starts as the start URL, so sharing works before any navigation.
        mNowUrl = mUrl;
        wv_content.loadUrl(mNowUrl);
    }


    @Override
    public void onClick(View v) {
        // The left arrow steps back in the page history and closes the activity only when there is
        // none. The close icon always finishes. The share icon uses the current page URL.
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                if (wv_content.canGoBack()) {
                    wv_content.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.titlebarCommon_iv_btnLeft_close:
                finish();
                break;
            case R.id.titlebarCommon_iv_btnRight:
                sSMGetShareTips(mNowUrl);
                break;
        }
    }

    public class CustomWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Empty titles are ignored, so the last title stays shown.
            if (!TextUtils.isEmpty(title)) {
                tv_title.setText(title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            try {
                // Alert messages act as a bridge from the page to native code. A message with a
                // known marker or a "Js" URI is handled here and the dialog is cancelled so it
                // never shows. Any other message, or one that throws while being parsed, falls
                // through to the normal alert.
                if (message.contains("ZJDGSHARE")) {
                    message = message.replaceAll("<br>", "\n");
                    String[] splits = message.split("\\$");
                    String shareTitle = splits[1];
                    String shareContent = splits[2];
                    String shareImage = splits[3];
                    String shareUrl = splits[4];
                    showCommonShareDialog(shareUrl, shareImage, shareContent, shareTitle);
                    result.cancel();
                    return true;
                }
                if (message.contains("ZJDGAPIGOOD")) {
                    // Drops the first 11 characters, the length of "ZJDGAPIGOOD". The result is
                    // the payload only when the message starts with the marker: "ZJDGAPIGOODxyz"
                    // gives "xyz".
                    String gsonStr = message.substring(11, message.length());
                    Intent intent = new Intent(mContext, ShareCommonActivity.class);
                    intent.putExtra("content", gsonStr);
                    startActivity(intent);
                    result.cancel();
                    return true;
                }
                if (message.contains("ZJDGSAVEIMAGE")) {
                    String[] splits = message.split("\\$");
                    // The URL is only stored here. Code 1111 sends it through the permission
                    // check, and the result code 1108 starts the download.
                    mDownLoadImageUrl = splits[1];
                    mHandler.sendEmptyMessage(1111);
                    result.cancel();
                    return true;
                }
                if (message.contains("ZJWYAPIGOOD")) {
                    String[] splits = message.split("\\$");
                    String tbUrl = splits[1];
                    startActivity(new Intent(mContext, GoodDetailTbActivity.class)
                            .putExtra("url", tbUrl));
                    result.cancel();
                    return true;
                }
                //Js协议调用
                Uri uri = Uri.parse(message);
                // The scheme compare is case-sensitive, so only messages that start with "Js:"
                // reach this branch. A message without a scheme gives null here, which throws into
                // the catch and falls back to the normal alert.
                if (uri.getScheme().equals("Js")) {
                    String host = uri.getAuthority();
                    // These four hosts are matched but do nothing, so they also end in the normal
                    // alert.
                    if (host.equals("taobao") || host.equals("jingdong") || host.equals("pingduoduo")
                            || host.equals("shuaishuaimai")) {
                    } else if (host.equals("miniprogram")) {//打开微信小程序
                        // The share info is parsed as ShareInfo JSON only when mHandler handles
                        // 1002, so a parse failure is swallowed there.
                        mMiniProgramInfo = uri.getQueryParameter("shareinfo");
                        mHandler.sendEmptyMessage(1002);
                        result.cancel();
                        return true;
                    } else if (host.equals("saveimage")) {//保存图片
                        // Decodes the url query value as UTF-8 before it is saved for the download
                        // path.
                        mDownLoadImageUrl = URLDecoder.decode(uri.getQueryParameter("url"), "UTF-8");
                        mHandler.sendEmptyMessage(1111);
                        result.cancel();
                        return true;
                    } else if (host.equals("share")) {//分享
                        // Title, content and image are used as the Uri parser returns them. Only
                        // share_url is decoded again.
                        String title = uri.getQueryParameter("share_title");
                        String content = uri.getQueryParameter("share_content");
                        String image = uri.getQueryParameter("share_image");
                        String shareUrl = URLDecoder.decode(uri.getQueryParameter("share_url"), "UTF-8");
                        showCommonShareDialog(shareUrl, image, content, title);
                        result.cancel();
                        return true;
                    } else if (host.equals("locactivity")) {//打开本地页面
                        // The value is a class name. It is loaded and started only when the page
                        // calling it passes WebUtil.isOwnSite. With is_back=1 the activity also
                        // closes 200 ms later through code 1003.
                        String packageName = uri.getQueryParameter("intent");
                        if (WebUtil.isOwnSite(url)) {
                            Class clazz = Class.forName(packageName);
                            startActivity(new Intent(mContext, clazz));
                        }
                        result.cancel();
                        String msg = uri.getQueryParameter("is_back");
                        if (!TextUtils.isEmpty(msg) && "1".equals(msg)) {
                            mHandler.sendEmptyMessageDelayed(1003, 200);
                        }
                        return true;
                    } else if (host.equals("back")) {//返回
                        result.cancel();
                        // A refresh value of "1" makes the delayed close step report RESULT_OK to
                        // the caller.
                        mBackRefresh = uri.getQueryParameter("refresh");
                        mHandler.sendEmptyMessageDelayed(1003, 200);
                        return true;
                    } else if (host.equals("tbzjdetail")) {//商品详情
                        // The params value is JSON for GoodDetailWebJsonVO. Its OriginalUrl is
                        // URL-decoded before being passed on.
                        String msg = uri.getQueryParameter("params");
                        GoodDetailWebJsonVO webGoodDetailJsonVO = JSON.parseObject(msg,
                                GoodDetailWebJsonVO.class);
                        Intent intent = new Intent(mContext, GoodDetailZJActivity.class);
                        intent.putExtra("item_id", webGoodDetailJsonVO.ItemId);
                        intent.putExtra("original_url", URLDecoder.decode(webGoodDetailJsonVO.OriginalUrl, "UTF-8"));
                        intent.putExtra("show_dialog", webGoodDetailJsonVO.IsShowGoldDialog);
                        intent.putExtra("intent_from", webGoodDetailJsonVO.GoodType);
                        startActivity(intent);
                        result.cancel();
                        return true;
                    } else if (host.equals("shareminiprogram")) {//分享小程序
                        // Same parsing as the miniprogram host, but mHandler code 1006 shares the
                        // info instead of opening it.
                        mMiniProgramInfo = uri.getQueryParameter("shareinfo");
                        mHandler.sendEmptyMessage(1006);
                        result.cancel();
                        return true;
                    }
                }
            } catch (Exception e) {

            }
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Prompt messages with the lowercase "js" scheme are always answered here. Host "scan"
            // confirms with a fixed success text, any other host cancels, and all other prompts
            // get default handling.
            mJsPromptResult = result;
            Uri uri = Uri.parse(message);
            if ("js".equals(uri.getScheme())) {
                if ("scan".equals(uri.getAuthority())) {
                    mJsPromptResult.confirm("扫码成功");
                } else {
                    mJsPromptResult.cancel();
                }
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        /**
         * The shorter overloads pass a default accept type and then null capture, so every route
         * ends in the three-argument version. That version stores the callback and opens a chooser
         * limited to images, whose result comes back under FILECHOOSER_RESULTCODE.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            openFileChooser(uploadFile, "image/*");
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            openFileChooser(uploadFile, acceptType, null);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            mSingleFileCallback = uploadFile;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILECHOOSER_RESULTCODE);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A chooser still waiting is answered with null before the new one replaces it.
            if (mMultiFileCallback != null) {
                mMultiFileCallback.onReceiveValue(null);
                mMultiFileCallback = null;
            }
            mMultiFileCallback = filePathCallback;
            mFileChooserParams = fileChooserParams;
            // The chooser does not open directly. The permission screen returns under 1106, and on
            // success onActivityResult shows the camera/gallery popup.
            startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class)
                    .putExtra("from_type", 4), 1106);
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides at 100 and is shown and updated for any other value.
            if (newProgress == 100) {
                progress_bar.setVisibility(View.GONE);
            } else {
                progress_bar.setVisibility(View.VISIBLE);
                progress_bar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private static final int FILECHOOSER_RESULTCODE = 1;

    public class CustomWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            // For the listed scheme prefixes the default start handling is skipped. The prefix
            // checks are repeated in shouldOverrideUrlLoading and onPageFinished.
            if (url.startsWith("intent")) {

            } else if (url.startsWith("javacript")) {

            } else if (url.startsWith("jdmobile")) {

            } else if (url.startsWith("tbopen")) {
            } else if (url.startsWith("pinduoduo")) {

            } else {
                super.onPageStarted(webView, url, bitmap);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Runs before any early return, so the share button matches the target URL even when
            // the navigation is swallowed.
            if (url.toLowerCase().contains("h5.shuaishuaimai.com/#/detail")) {
                iv_btnRight.setVisibility(View.VISIBLE);
            } else {
                iv_btnRight.setVisibility(View.GONE);
            }
            // These links go to an outside app through ACTION_VIEW. When no app can handle them
            // the exception is ignored, and the WebView still does not load them.
            if (url.startsWith("weixin:")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }
            if (url.startsWith("tel:")) {
                try {
                    // Everything after "tel:" is the number, so "tel:123" shows a call dialog for
                    // "123".
                    String phone = url.substring(4);
                    DialogUtil.callPhoneDialog(mContext, phone);
                } catch (Exception e) {
                }
                return true;
            }
            // These prefixes are consumed without any action, so the WebView never tries to load
            // them.
            if (url.startsWith("jdmobile")) {
                return true;
            }
            if (url.startsWith("intent")) {
                return true;
            }
            if (url.startsWith("javacript")) {
                return true;
            }
            if (url.startsWith("tbopen")) {
                return true;
            }
            if (url.startsWith("pinduoduo")) {
                return true;
            }
            // Message detail pages open in a native activity and do not load here.
            if (url.contains("MtySetting/messageDetail")) {
                startActivity(new Intent(mContext, MtyMessageActivity.class)
                        .putExtra("url", url));
                return true;
            }
            // Only navigations that reach the default handling update mNowUrl.
            mNowUrl = url;
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Runs on every finished page, redirects included, so the share button and mNowUrl
            // match the page that actually loaded.
            if (url.toLowerCase().contains("h5.shuaishuaimai.com/#/detail")) {
                iv_btnRight.setVisibility(View.VISIBLE);
            } else {
                iv_btnRight.setVisibility(View.GONE);
            }
            // The script is injected after each finish on pages whose URL contains the own host
            // string, so it runs again after each navigation there.
            if (url.contains("shuaishuaimai.com")) {
                WebLoadJsUtil.x5WebViewTodoJS(webView, mHHRRebatePercent);
            }
            mNowUrl = url;
            if (url.startsWith("intent")) {

            } else if (url.startsWith("javacript")) {

            } else if (url.startsWith("jdmobile")) {

            } else if (url.startsWith("tbopen")) {

            } else if (url.startsWith("pinduoduo")) {

            } else {
                super.onPageFinished(webView, url);
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key acts like the title-bar back arrow.
        if (wv_content.canGoBack()) {
            wv_content.goBack();
        } else {
            finish();
        }
    }

    private void addPicture() {
        // Three outcomes. Option one goes through the permission screen (1107) and then the
        // camera. Option two opens the gallery from the stored chooser params. Dismissing answers
        // the pending callback with null.
        new PopAddPic(this).setOnPopListener(new PopAddPic.OnPopListener() {
            @Override
            public void onAddPicOne() {
                startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class)
                        .putExtra("from_type", 3), 1107);
            }

            @Override
            public void onAddPicTwo() {
                // Relies on mFileChooserParams from onShowFileChooser, so this option only works
                // after the multi-file path has been started.
                Intent intent = mFileChooserParams.createIntent();
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                try {
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE);
                } catch (ActivityNotFoundException e) {
                    // When no app can pick a file, the callback is dropped without being answered.
                    mMultiFileCallback = null;
                }
            }

            @Override
            public void removeFileCallback() {
                if (mMultiFileCallback != null) {
                    mMultiFileCallback.onReceiveValue(null);
                    mMultiFileCallback = null;
                }
            }
        });
        // Dims the background while the popup shows.
        new PopAnimUtil(this).alphaBGIn();
    }

    private void getCamera() {
        try {
            // The name comes from a random number from 0 to 999, "image" and the current time in
            // milliseconds, hashed by MyHashCodeFileNameGenerator. The empty file is created
            // first, and a failure shows an SD card toast and stops before the camera starts.
            mImageFile = new File(StorageUtil.PIC_CACHE, new MyHashCodeFileNameGenerator().generate(new Random().nextInt(1000)
                    + "image" + System.currentTimeMillis()));
            mImageFile.createNewFile();
        } catch (Exception e) {
            ToastUtil.showToast(mContext, R.string.sd_card_cannot_use);
            return;
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra("output", FileProvider.getUriForFile(mContext,
                    "com.solvelin.fxbk.fileProvider",
                    mImageFile));
        } else {
            intent.putExtra("output", Uri.fromFile(mImageFile));
        }
        startActivityForResult(intent, Constants.PHOTO_WITH_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Chooser results go to whichever callback is waiting. The single callback gets the
            // picked URI, or null when cancelled. The multi callback gets the URIs parsed by
            // FileChooserParams.parseResult.
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (mSingleFileCallback == null && mMultiFileCallback == null) {
                    return;
                }
                if (mSingleFileCallback != null) {
                    mSingleFileCallback.onReceiveValue(data == null || resultCode != RESULT_OK ? null : data.getData());
                    mSingleFileCallback = null;
                } else if (mMultiFileCallback != null) {
                    mMultiFileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    mMultiFileCallback = null;
                }
            } else if (requestCode == Constants.PHOTO_WITH_CAMERA) {
                if (mSingleFileCallback == null && mMultiFileCallback == null) {
                    return;
                }
                if (resultCode == RESULT_OK && mImageFile != null && mImageFile.exists()) {
                    String fName = mImageFile.getAbsolutePath();
                    Uri uri = Uri.fromFile(mImageFile);
                    if (mSingleFileCallback != null) {
                        mSingleFileCallback.onReceiveValue(Uri.parse(fName));
                        mSingleFileCallback = null;
                    }
                    if (mMultiFileCallback != null) {
                        mMultiFileCallback.onReceiveValue(new Uri[]{uri});
                        mMultiFileCallback = null;
                    }
                } else {
                    if (mSingleFileCallback != null) {
                        mSingleFileCallback.onReceiveValue(null);
                        mSingleFileCallback = null;
                    }
                    if (mMultiFileCallback != null) {
                        mMultiFileCallback.onReceiveValue(null);
                        mMultiFileCallback = null;
                    }
                }
            }
            // Runs after the blocks above for every request code. Permission results 1106, 1107
            // and 1108 lead to the next step only when the result is OK.
            if (RESULT_OK == resultCode) {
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
            } else if (requestCode == 1106 || requestCode == 1107) {
                if (mMultiFileCallback != null) {
                    mMultiFileCallback.onReceiveValue(null);
                    mMultiFileCallback = null;
                }
            }
        } catch (Exception e) {

        }
    }

    private void showCommonShareDialog(String url, String shareImage, String shareContent, String shareTitle) {
        // Wraps the four values in a ShareBean and opens the share popup with them.
        ShareBean shareBean = new ShareBean();
        shareBean.url = url;
        shareBean.image = shareImage;
        shareBean.content = shareContent;
        shareBean.title = shareTitle;
        new PopForShare(mContext)
                .setShareParams(shareBean)
                .show();
    }

    @Override
    protected void onDestroy() {
        if (wv_content != null) {
            // The WebView is destroyed before the activity teardown, which frees its resources.
            wv_content.destroy();
        }
        super.onDestroy();
    }

    private Random random = new Random();
    /**
     * The timestamp pattern gives 14 digits in the device's default time zone.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    private void sSMGetShareTips(String shareUrl) {
        // The nonce is a single digit from 0 to 9.
        String nonce = String.valueOf(random.nextInt(10));
        Date curDate = new Date();
        String timestamp = sdfYear.format(curDate);
        List<String> verifypairs = new ArrayList<>();
        verifypairs.add("b_app_id");
        verifypairs.add("b_token_id");
        verifypairs.add("b_timestamp");
        verifypairs.add("b_nonce");
        verifypairs.add("b_version");
        verifypairs.add("b_device_id");
        verifypairs.add("b_app_key");
        verifypairs.add("shareUrl");
        // Signature keys are joined in the order SortUtil.listSort returns. Each becomes
        // "key_value&", for example "b_nonce_7&". App id, version, device id and app key enter the
        // signature but are not sent in the body below.
        List<String> afterSortList = SortUtil.listSort(verifypairs);
        StringBuilder md5Key = new StringBuilder();
        for (String afterSort : afterSortList) {
            if (afterSort.equals("b_app_id")) {
                md5Key.append("b_app_id" + "_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (afterSort.equals("b_token_id")) {
                md5Key.append("b_token_id" + "_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (afterSort.equals("b_timestamp")) {
                md5Key.append("b_timestamp" + "_" + timestamp + "&");
            } else if (afterSort.equals("b_nonce")) {
                md5Key.append("b_nonce" + "_" + nonce + "&");
            } else if (afterSort.equals("b_version")) {
                md5Key.append("b_version" + "_" + AppConfig.APP_VERSION + "&");
            } else if (afterSort.equals("b_device_id")) {
                md5Key.append("b_device_id" + "_" + DeviceUtil.DEVICE_ID + "&");
            } else if (afterSort.equals("b_app_key")) {
                md5Key.append("b_app_key" + "_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (afterSort.equals("shareUrl")) {
                md5Key.append("shareUrl" + "_" + shareUrl + "&");
            }
        }
        // Drops the trailing '&'. The MD5 of the rest is sent as b_sign.
        String verifySigns = md5Key.toString().substring(0, md5Key.toString().length() - 1);
        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(verifySigns));
        params.addBodyParameter("shareUrl", shareUrl);
        HttpCollectXutilsClientUtils.sSMGetShareTips(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // The loading indicator shows while the request runs, and each outcome closes it.
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLD();
                try {
                    LogUtil.e("myapp", "sSMGetShareTips=" + responseInfo.result);
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // Code 0 opens the share screen with the parsed data, and any other code shows
                    // the server message. responseCodeHandle runs in both cases. Parse errors end
                    // in the network error toast.
                    if (response.code == 0) {
                        ShareInfo shareInfo = JSON.parseObject(response.data, ShareInfo.class);
                        initShareData(shareInfo);
                    } else {
                        ToastUtil.showText(mContext, response.message);
                    }
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    initShareData(null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissLD();
                initShareData(null);
            }
        });
    }

    private void initShareData(ShareInfo info) {
        // Null means the request or its parsing failed. A valid ShareInfo is turned back into JSON
        // for ShareCommonActivity.
        if (info == null) {
            ToastUtil.showText(mContext, "网络异常，请稍后重试");
            return;
        }
        Intent intent = new Intent(this, ShareCommonActivity.class);
        intent.putExtra("content", JSON.toJSONString(info));
        startActivity(intent);
    }

    //下载图片
    private void downloadImage(String imageUrl) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        // The download runs after the permission check (1108). An empty body, an HTTP failure, or
        // bytes that do not decode each end in the failure toast with the loading indicator
        // closed.
        httpClient.get(mContext, imageUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (bytes.length > 0) {
                    try {
                        // decodeByteArray gives null for data that is not an image, and saveBitmap
                        // then throws IOException, which is caught here.
                        saveBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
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
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dismissLD();
                ToastUtil.showText(mContext, "保存失败，请稍后重试");
            }
        });
    }

    private void saveBitmap(Bitmap bit) throws IOException {
        // The folder is created if it is missing. The file name is the current time in
        // milliseconds plus "good_image.png", so each save writes a new file.
        File file = new File("/sdcard/fxbkwebimage/");
        if (!file.exists()) {
            file.mkdir();
        }
        File f2 = new File("/sdcard/fxbkwebimage/" + System.currentTimeMillis() + "good_image.png");
        if (f2.exists()) {
            f2.delete();
        }
        // Checked after the folder is set up, so a decode failure can still leave an empty folder.
        if (bit == null) {
            throw new IOException("decode failed");
        }
        FileOutputStream out = new FileOutputStream(f2);
        // The stream is closed in finally even if compress or flush throws.
        try {
            bit.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        Uri uri = Uri.fromFile(f2);
        // The media scanner broadcast makes the saved image show up in the gallery. The success
        // toast and indicator close happen only after it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        sendBroadcast(intent);
        dismissLD();
        ToastUtil.showText(mContext, "保存成功");
    }

    /**
     * Made with the default constructor during activity construction, so messages run on the main
     * thread. Alert callbacks post here so that handling happens outside the bridge call.
     * Exceptions in any case are swallowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 1002://打开微信小程序
                        ShareUtil.openWxMiniProgram(JSON.parseObject(mMiniProgramInfo, ShareInfo.class));
                        break;
                    case 1003://关闭
                        // Finishes the activity, first setting RESULT_OK when the page asked to
                        // refresh with "1".
                        if (!TextUtils.isEmpty(mBackRefresh) &&
                                "1".equals(mBackRefresh)) {
                            setResult(RESULT_OK);
                        }
                        finish();
                        break;
                    case 1006://分享小程序
                        ShareUtil.shareWxMiniProgram(JSON.parseObject(mMiniProgramInfo, ShareInfo.class));
                        break;
                    case 1111:
                        // Image saving needs a permission check first. Its result code 1108 leads
                        // to downloadImage in onActivityResult.
                        startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class)
                                .putExtra("from_type", 4), 1108);
                        break;
                }
            } catch (Exception e) {

            }
        }
    };
}
