package com.solvelin.fxbk.module.common.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.my.ui.PermissionsSetActivity;
import com.solvelin.fxbk.utils.SharePre;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsPromptResult;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web container WebSiteActivity on the X5 stand-in, and its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebSiteActivityTest {

    /**
     * Base64 text of the PNG bytes served as an image here and in ShowImageActivityTest; it is
     * decoded with java.util.Base64 before being written.
     */
    public static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(data.getRoot());
        // Every test starts logged in with token "tk1".
        SharePre.getInstance(host.app).setValue("iss_login", true).setValue("token_id", "tk1");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** From the share screen's tips row: token added, a screen opened by class name, back?refresh=1. */
    @Test
    public void tipsRowOpensPageWithTokenThenBridgeOpensScreenAndGoesBack() throws Exception {
        // The content extra is the share JSON; its share_titlepaste value is the page that the
        // tips row opens.
        Activity share = host.open(new Intent(host.app, ShareCommonActivity.class).putExtra("content",
                "{\"share_images\":[\"http://img/1.png\",\"http://img/2.png\"],\"paste_content\":\"好物\","
                        + "\"share_titlepaste\":\"http://h5.zjdg.cn/help?id=2\",\"IsRecorded\":\"1\"}"));
        share.findViewById(R.id.rela_common_share_tips).performClick();
        Activity web = host.run(0.5);
        assertEquals(WebSiteActivity.class, web.getClass());
        WebView view = webView(web, R.id.website_wv);
        String loaded = shadowOf(view).getLastLoadedUrl();
        // The URL already has a query, so token and platform are appended with "&"; the token is
        // also set as a cookie for that URL.
        assertEquals("http://h5.zjdg.cn/help?id=2&token=tk1&platform=android", loaded);
        assertEquals("token=tk1", CookieManager.getInstance().getCookie(loaded));
        // The title reported by the chrome client becomes the title bar text.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "帮助中心");
        assertEquals("帮助中心", ((TextView) web.findViewById(R.id.titlebarCommon_tv_title)).getText().toString());

        assertTrue(alert(view, "Js://locactivity?intent=" + PermissionsSetActivity.class.getName()));
        assertEquals(PermissionsSetActivity.class, host.run(0.5).getClass());
        host.current().finish();
        assertEquals(web, host.run(0.5));
        // A page of another site cannot open the app's screens.
        assertTrue(alert(view, "https://item.taobao.com/item.htm?id=1", "Js://locactivity?intent=" + PermissionsSetActivity.class.getName()));
        assertEquals(web, host.run(0.5));

        assertTrue(alert(view, "Js://back?refresh=1"));
        assertEquals(share, host.run(0.5));
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }

    /** Which URLs get the token, the login gate of ssm details, tel: and weixin: links, the prompts. */
    @Test
    public void urlRulesLinksAndPrompt() throws Exception {
        // A URL without a query gets "?token=tk1&platform=android".
        Activity web = host.open(new Intent(host.app, WebSiteActivity.class).putExtra("url", "https://m.zhongjie51.com/act"));
        assertEquals("https://m.zhongjie51.com/act?token=tk1&platform=android", shadowOf(webView(web, R.id.website_wv)).getLastLoadedUrl());
        // A URL that already carries token and platform is loaded unchanged.
        web = host.open(new Intent(host.app, WebSiteActivity.class).putExtra("url", "http://h5.zjdg.cn/a?token=x&platform=android"));
        assertEquals("http://h5.zjdg.cn/a?token=x&platform=android", shadowOf(webView(web, R.id.website_wv)).getLastLoadedUrl());
        // A host name that appears only inside the query is not matched, so this URL gets no
        // token.
        web = host.open(new Intent(host.app, WebSiteActivity.class).putExtra("url", "http://s.example/go?to=h5.zjdg.cn"));
        assertEquals("http://s.example/go?to=h5.zjdg.cn", shadowOf(webView(web, R.id.website_wv)).getLastLoadedUrl());
        web = host.open(new Intent(host.app, WebSiteActivity.class).putExtra("url", "http://www.example.com/p"));
        WebView view = webView(web, R.id.website_wv);
        assertEquals("http://www.example.com/p", shadowOf(view).getLastLoadedUrl());
        // A page from another site gets no token, and the title bar's right button is hidden.
        assertEquals(android.view.View.GONE, web.findViewById(R.id.titlebarCommon_iv_btnRight).getVisibility());

        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:4001234567"));
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("确定拨打电话：4001234567", ((TextView) call.findViewById(R.id.dialogCommon_tv_content)).getText().toString());
        shadowOf(host.app).grantPermissions(Manifest.permission.CALL_PHONE);
        // With CALL_PHONE granted, confirming starts a screen with from_type 1 first; opening that
        // screen is what starts the ACTION_DIAL intent for the number.
        call.findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        Intent check = shadowOf(host.app).getNextStartedActivity();
        assertEquals(1, check.getIntExtra("from_type", 0));
        host.open(check);
        Intent dial = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4001234567"), dial.getData());

        // A weixin: link is handed to an outside activity with the same URI as its data.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://dl/business"));
        assertEquals(Uri.parse("weixin://dl/business"), shadowOf(host.app).getNextStartedActivity().getData());
        // With activity checking on, Robolectric refuses intents that no app resolves; the link is
        // still reported as consumed, and checking is turned off again so later starts are not
        // refused.
        shadowOf(host.app).checkActivities(true);
        assertTrue("no WeChat installed", shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://dl/business"));
        shadowOf(host.app).checkActivities(false);

        // A one-element array lets the anonymous receiver hand the prompt's answer back to the
        // test.
        final String[] confirmed = new String[1];
        assertTrue(shadowOf(view).getWebChromeClient().onJsPrompt(view, "", "js://scan", "",
                new JsPromptResult(new JsResult.ResultReceiver() {
                    @Override
                    public void onJsResultComplete(JsResult result) {
                        confirmed[0] = ((JsPromptResult) result).getStringResult();
                    }
                })));
        assertEquals("扫码成功", confirmed[0]);
        JsPromptResult other = ShadowJsPromptResult.newInstance();
        assertTrue(shadowOf(view).getWebChromeClient().onJsPrompt(view, "", "js://share", "", other));
        assertTrue("an unknown js prompt is answered", shadowOf(other).wasCancelled());
        assertFalse("a plain prompt is left to the web view", shadowOf(view).getWebChromeClient().onJsPrompt(view, "", "请输入昵称", "", other));
        assertFalse("a plain alert is left to the web view", alert(view, "你好"));

        host.current().finish();
        host.run(0.2);
        // Logging out and then opening a detail page of the listed host sends the user to the
        // login screen instead.
        SharePre.getInstance(host.app).setValue("iss_login", false);
        host.open(new Intent(host.app, WebSiteActivity.class).putExtra("url", "https://h5.shuaishuaimai.com/#/detail?id=9"));
        assertEquals(LoginActivity.class, host.run(0.5).getClass());
    }

    /** Js://saveimage asks for storage, then downloads the picture and saves it. */
    @Test
    public void saveImageAsksStorageThenDownloads() throws Exception {
        // The server answers the path img/a.png from the file img/a.png.json, as the request path
        // check below relies on.
        new File(data.getRoot(), "img").mkdirs();
        Files.write(new File(data.getRoot(), "img/a.png.json").toPath(), Base64.getDecoder().decode(PNG));
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity web = host.open(new Intent(host.app, WebSiteActivity.class).putExtra("url", "http://h5.zjdg.cn/s"));
        // The image URL is encoded with Uri.encode so its own ":" and "/" reach the bridge as one
        // query value.
        assertTrue(alert(webView(web, R.id.website_wv), "Js://saveimage?url=" + Uri.encode(host.server.getUrl() + "img/a.png")));
        // 1.5 seconds covers the download and the attempt to save the file.
        host.run(1.5);
        assertEquals(web, host.current());
        assertEquals("/img/a.png", host.server.getRequests().get(0).path);
        // The app saves into /sdcard/fxbkwebimage/, which this JVM host does not have.
        assertEquals(new File("/sdcard").isDirectory() ? "保存成功" : "保存失败，请稍后重试", AppHost.toast());
    }

    public static WebView webView(Activity screen, int id) {
        // The id names a container whose first child is the web view.
        return (WebView) ((ViewGroup) screen.findViewById(id)).getChildAt(0);
    }

    /** Hands a JS alert to the page's chrome client as the web view does; true when the app took it. */
    public static boolean alert(WebView view, String message) {
        // The web view's current URL is used as the page that raised the alert.
        return alert(view, view.getUrl(), message);
    }

    /** The same alert, raised by the page at url. */
    public static boolean alert(WebView view, String url, String message) {
        // The receiver ignores the result; only onJsAlert's return value matters to the callers.
        return shadowOf(view).getWebChromeClient().onJsAlert(view, url, message,
                new JsResult(new JsResult.ResultReceiver() {
                    @Override
                    public void onJsResultComplete(JsResult result) {
                    }
                }));
    }
}
