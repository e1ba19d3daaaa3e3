/*
 * Tests the two share sheets by raising them from real screens, the web page's share alerts and
 * the invite poster screen, then tapping their targets. An AppHost over a fresh temporary folder
 * supplies the app, its API data and a clock that run advances. The helper shownSheet picks up
 * whichever popup the app showed last. Two outcomes are checked for each sheet: a failure toast
 * after a short run, and an install prompt whose right button opens the app-market page.
 */
package com.solvelin.fxbk.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteActivityTest;
import com.solvelin.fxbk.module.my.ui.ToPromoteLinksActivity;
import com.solvelin.fxbk.utils.SharePre;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 4-target share sheets; the ShareSDK stand-in answers "client not installed". */
@RunWith(RobolectricTestRunner.class)
public class PopForShareTest {

    /**
     * Each test gets its own empty folder as the host's data folder, so only the JSON files a test
     * writes there exist.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(data.getRoot());
        // Stored before any screen opens, so screens reading these preferences see a login flag
        // and a token.
        SharePre.getInstance(host.app).setValue("iss_login", true).setValue("token_id", "tk1");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** PopForShare from the web page's ZJDGSHARE and Js://share alerts. */
    @Test
    public void webPageShareSheet() throws Exception {
        // The web screen is opened directly with its url extra, without going through the
        // launcher.
        Activity web = host.open(new Intent(host.app, WebSiteActivity.class).putExtra("url", "http://h5.zjdg.cn/invite"));
        WebView view = WebSiteActivityTest.webView(web, R.id.website_wv);
        // A ZJDGSHARE tag followed by four $-separated fields, the last two of which are URLs; the
        // assertion requires the alert to be reported as handled.
        assertTrue(WebSiteActivityTest.alert(view, "ZJDGSHARE$一起赚$好物<br>每天$http://img/s.png$http://h5.zjdg.cn/s"));
        PopupWindow sheet = shownSheet();
        assertTrue(sheet instanceof PopForShare);
        sheet.getContentView().findViewById(R.id.share_tv_moments).performClick();
        // Running 0.3 s lets the share attempt finish, after which the sheet must be closed and
        // the failure toast must be the latest one.
        host.run(0.3);
        assertFalse(sheet.isShowing());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // The share_url value is percent-encoded twice before going into the query, and
        // share_image is left empty.
        assertTrue(WebSiteActivityTest.alert(view, "Js://share?share_title=T&share_content=C&share_image=&share_url="
                + Uri.encode(Uri.encode("http://h5.zjdg.cn/s?a=1"))));
        sheet = shownSheet();
        assertTrue(sheet instanceof PopForShare);
        sheet.getContentView().findViewById(R.id.share_tv_wechat).performClick();
        // This target shows a dialog instead of a toast; its right button must start an activity
        // for the market details URL.
        Dialog install = ShadowDialog.getLatestDialog();
        assertEquals("请先安装微信", ((TextView) install.findViewById(R.id.dialogCommon_tv_content)).getText().toString());
        install.findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        assertEquals(Uri.parse("market://details?id=com.tencent.mm"), shadowOf(host.app).getNextStartedActivity().getData());
    }

    /** PopForShareImage from the invite-friends poster screen. */
    @Test
    public void posterShareSheet() throws Exception {
        new File(data.getRoot(), "HeHuoRen").mkdirs();
        // The poster screen's data comes from this file: invite code AB12, share texts and two
        // poster image URLs.
        Files.write(new File(data.getRoot(), "HeHuoRen/GetPromotionLinkInfo.json").toPath(),
                ("{\"code\":0,\"message\":\"\",\"token_id\":\"\",\"data\":{\"inviteCode\":\"AB12\",\"Tips\":\"邀请好友\","
                        + "\"ShareUrl\":\"http://h5.zjdg.cn/r\",\"ShareTitle\":\"来赚钱\",\"ShareContent\":\"一起\","
                        + "\"PosterPicUrlList\":[\"http://img/p1.png\",\"http://img/p2.png\"]}}").getBytes("UTF-8"));
        Activity posters = host.open(new Intent(host.app, ToPromoteLinksActivity.class));
        // One second of run time lets the request finish and the screen fill in, so the invite
        // code is on screen.
        host.run(1);
        assertTrue(AppHost.texts(posters.getWindow().getDecorView()).contains("AB12"));
        posters.findViewById(R.id.tv_letao_promotion_links_share_pic).performClick();
        PopupWindow sheet = shownSheet();
        assertTrue(sheet instanceof PopForShareImage);
        sheet.getContentView().findViewById(R.id.share_tv_qq).performClick();
        host.run(0.3);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // The sheet closed after the first share, so the button is tapped again to show a new one.
        posters.findViewById(R.id.tv_letao_promotion_links_share_pic).performClick();
        shownSheet().getContentView().findViewById(R.id.share_tv_wechat).performClick();
        assertEquals("请先安装微信", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommon_tv_content)).getText().toString());
    }

    /**
     * Takes the latest popup the app recorded and fails unless it is still showing; callers then
     * check its class.
     */
    private PopupWindow shownSheet() {
        PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }
}
