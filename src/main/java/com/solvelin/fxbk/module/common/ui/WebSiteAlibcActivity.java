package com.solvelin.fxbk.module.common.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.module.common.bean.ShareInfo;
import com.solvelin.fxbk.utils.DialogUtil;
import com.solvelin.fxbk.utils.ShareUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.solvelin.fxbk.utils.WebUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.apache.http.Header;

public class WebSiteAlibcActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private WebView wv_content;
    private ImageView iv_btnLeft;


    private String mUrl;

    // 文件选择请求码
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Pending picker callbacks: the array form comes from onShowFileChooser and the single form
     * from the openFileChooser overloads; each is cleared once it is answered.
     */
    private ValueCallback<Uri[]> mMultiFileCallback;
    private ValueCallback<Uri> mSingleFileCallback;

    // 小程序信息
    private String mMiniProgramInfo;
    // 下载图片
    private String mDownLoadImageUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website_alibc);
        mUrl = getIntent().getStringExtra("url");
        // A missing or empty url closes the screen before init, so wv_content stays null, which
        // onDestroy checks for.
        if(TextUtils.isEmpty(mUrl)){
            finish();
            return;
        }
        init();
    }

    private void init(){
        iv_btnLeft = (ImageView) findViewById(R.id.titlebarCommon_iv_btnLeft);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        findViewById(R.id.titlebarCommon_iv_btnLeft_close).setOnClickListener(this);
        iv_btnLeft.setOnClickListener(this);

        wv_content = (WebView) findViewById(R.id.website_wv);
        wv_content.clearCache(true);
        WebSettings webSettings = wv_content.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        wv_content.setWebChromeClient(new CustomWebChromeClient());
        wv_content.setWebViewClient(new CustomWebClient());
        // Mixed content mode needs API 21; older versions keep their default setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        HashMap<String, String> exParam = new HashMap<>();

        // Passes fresh CustomWebClient and CustomWebChromeClient instances with wv_content and an
        // empty extra-parameter map. No loadUrl appears in this class, so mUrl reaches the WebView
        // only through this call.
        AlibcTrade.openByUrl(this, "", mUrl, wv_content, new CustomWebClient(), new CustomWebChromeClient(), null, null, exParam,new FxbkTradeCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                // Back, from the title bar and from the system key alike, walks WebView history
                // first. Leaving sets RESULT_OK, the same code a successful bind returns.
                if(wv_content.canGoBack()){
                    wv_content.goBack();
                }else{
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.titlebarCommon_iv_btnLeft_close:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if(wv_content.canGoBack()){
            wv_content.goBack();
        }else{
            setResult(RESULT_OK);
            finish();
        }
    }

    public class CustomWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if(!TextUtils.isEmpty(title)){
                tv_title.setText(title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            try {
                Uri uri = Uri.parse(message);
                if(uri.getScheme().equals("Js")){
                    String host = uri.getAuthority();
                    if(host.equals("miniprogram")){
                        mMiniProgramInfo = uri.getQueryParameter("shareinfo");
                        mHandler.sendEmptyMessage(1002);
                        // cancel() releases the page's waiting alert without a dialog, and
                        // returning true tells the WebView the alert is handled.
                        result.cancel();
                        return true;
                    }else if(host.equals("saveimage")){
                        mDownLoadImageUrl = uri.getQueryParameter("url");
                        mHandler.sendEmptyMessage(1111);
                        result.cancel();
                        return true;
                    }else if(host.equals("locactivity")){
                        // The intent parameter is a class name loaded with Class.forName, and the
                        // activity is started only when WebUtil.isOwnSite accepts the page URL. An
                        // unknown name throws before cancel, so the alert goes to the default
                        // handler.
                        String mLocClass = uri.getQueryParameter("intent");
                        if (WebUtil.isOwnSite(url)) {
                            Class mActivity = Class.forName(mLocClass);
                            startActivity(new Intent(mContext, mActivity));
                        }
                        result.cancel();
                        return true;
                    }else if(host.equals("taobao_channel_bind_success")){    // 淘宝绑定渠道成功 Js://taobao_channel_bind_success?json="json数据"&tip_code=CHANNEL_BIND_SUCCESS&success=true&tip_open=1&tip_msg=xxxxx&bind_pid=xxxxx
                        // Bind results wait 200 ms before finishing; 1001 sets RESULT_OK first,
                        // while 1003 finishes without setting a result.
                        result.cancel();
                        mHandler.sendEmptyMessageDelayed(1001, 200);
                        return true;
                    }else if(host.equals("taobao_channel_bind_error")){    // 淘宝绑定渠道失败  Js://taobao_channel_bind_error?json=sdasdsf&tip_code=CHANNEL_BIND_ERROR&success=false&tip_open=1&tip_msg=xxxxx
                        result.cancel();
                        mHandler.sendEmptyMessageDelayed(1003, 200);
                        return true;
                    }
                }
            } catch (Exception e) {
            }
            return super.onJsAlert(view, url, message, result);
        }

        /**
         * These three overloads are hidden callbacks that older WebViews call by name. Each ends
         * in the three-argument form, which always asks for images whatever acceptType says.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            this.openFileChooser(uploadMsg, "image/*");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            this.openFileChooser(uploadMsg, acceptType, null);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mSingleFileCallback = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILECHOOSER_RESULTCODE);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A request still waiting is answered with null first, so that page is not left
            // waiting after a new chooser replaces its callback.
            if (mMultiFileCallback != null) {
                mMultiFileCallback.onReceiveValue(null);
                mMultiFileCallback = null;
            }
            mMultiFileCallback = filePathCallback;
            Intent intent = fileChooserParams.createIntent();
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            try {
                startActivityForResult(intent, FILECHOOSER_RESULTCODE);
            } catch (ActivityNotFoundException e) {
                mMultiFileCallback = null;
                return false;
            }
            return true;
        }
    }

    public class CustomWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // These schemes skip the superclass call; onPageFinished checks the same list.
            if(url.startsWith("intent")){
                return;
            }else if(url.startsWith("javacript")){
                return;
            }else if(url.startsWith("jdmobile")){
                return;
            }else if(url.startsWith("tbopen")){
                return;
            }else if(url.startsWith("pinduoduo")){
                return;
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // weixin: links go to any app that handles them; with none installed the exception is
            // ignored and the link is still consumed.
            if(url.startsWith("weixin:")){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }else if(url.startsWith("tel:")){
                try {
                    String tel = url.substring(4);
                    DialogUtil.callPhoneDialog(mContext, tel);

                } catch (Exception e) {
                }
                return true;
            }

            // The remaining app schemes are consumed without opening anything; all other URLs go
            // to the superclass, which lets the WebView load them.
            if(url.startsWith("jdmobile")){
                return true;
            }else if(url.startsWith("intent")){
                return true;
            }else if(url.startsWith("javacript")){
                return true;
            }else if(url.startsWith("tbopen")){
                return true;
            }else if(url.startsWith("pinduoduo")){
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
        @Override
        public void onPageFinished(WebView view, String url) {

            if(url.startsWith("intent")){
                return;
            }else if(url.startsWith("javacript")){
                return;
            }else if(url.startsWith("jdmobile")){
                return;
            }else if(url.startsWith("tbopen")){
                return;
            }else if(url.startsWith("pinduoduo")){
                return;
            }
            super.onPageFinished(view, url);
        }
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(webView, handler, error);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the picker request is handled. The single callback is checked first and gets the
        // returned data URI, or null when no intent came back. The array callback gets
        // parseResult's list, which is null when the pick was cancelled.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            try {
                if (null == mSingleFileCallback && null == mMultiFileCallback)
                    return;
                if (null != mSingleFileCallback) {
                    mSingleFileCallback.onReceiveValue(intent == null ? null : intent.getData());
                    // Each callback is cleared after it is answered, so a later result is never
                    // delivered to it twice.
                    mSingleFileCallback = null;
                } else if (null != mMultiFileCallback) {
                    mMultiFileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                    mMultiFileCallback = null;
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        // wv_content is null when onCreate returned early; AlibcTradeSDK.destory runs either way.
        if(wv_content!=null){
            wv_content.destroy();
        }
        AlibcTradeSDK.destory();
        super.onDestroy();
    }

    /**
     * onJsAlert posts message codes here, and this handler does the work, including finish. Any
     * exception, such as one from bad mini program JSON, is swallowed.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 1001:
                        // 绑定成功
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case 1002:
                        //打开小程序
                        ShareUtil.openWxMiniProgram(JSON.parseObject(mMiniProgramInfo, ShareInfo.class));
                        break;
                    case 1003:
                        finish();
                        break;
                    case 1111:
                        if(!TextUtils.isEmpty(mDownLoadImageUrl)){
                            downloadImage(mDownLoadImageUrl);
                        }
                        break;
                }
            } catch (Exception e) {
            }
        }
    };


    /**
     * onStart shows the loading indicator, and every outcome dismisses it; on success the
     * dismissal happens at the end of saveBitmap.
     */
    private void downloadImage(String url){
        AsyncHttpClient client = new AsyncHttpClient();
        //无需参数
        RequestParams params = new RequestParams();
        //因为是图片，所以用byte数组接收:
        client.get(mContext,url,params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                //开始请求网络
                showLD();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                //responseBody为得到网络请求的数据
                if(responseBody.length>0){
                    try {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
                        saveBitmap(bitmap);
                    } catch (Exception e) {
                        dismissLD();
                        ToastUtil.showText(mContext, "保存失败，请稍后重试");
                    }
                } else {
                    dismissLD();
                    ToastUtil.showText(mContext, "保存失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLD();
                ToastUtil.showText(mContext, "保存失败，请稍后重试");
            }
        });
    }

    private void saveBitmap(Bitmap bitmap) throws IOException {

        // mkdir creates only the last folder and its result is not checked; if the folder is
        // missing, the FileOutputStream below throws to the caller's catch.
        File appDir = new File("/sdcard/fxbkwebimage/");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The name is the millisecond clock followed directly by good_image.png, with no
        // separator.
        String fileName = System.currentTimeMillis() + "good_image.png";
        File file = new File("/sdcard/fxbkwebimage/" + fileName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // PNG ignores the quality value of 100. The finally closes the stream even when
            // writing fails, and the exception still reaches the caller.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } finally {
            fos.close();
        }
        // The broadcast lets media apps pick up the new file; the dismissal and success toast are
        // reached only when every write step returned without throwing.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        dismissLD();
        ToastUtil.showText(mContext, "保存成功");
    }
}
