/*
 * Opens the orders page from the My tab of a logged-in host and checks where its URL, its script
 * and its goods-detail rules come from. It then drives the page's web view client: links that
 * match a rule open the detail screen, tel: links raise a confirm dialog, and other pages load in
 * place with the script run on them. The first test deletes the cached rules reply so the page
 * must fetch the rules itself. The second relies on the rules cached at start and on the default
 * URL and script.
 */
package com.solvelin.fxbk.module.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.webkit.WebViewClient;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.module.home.ui.GoodDetailTbActivity;
import com.solvelin.fxbk.utils.SharePreHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Taobao orders page, opened from the My tab's tv_my_tb_order row. */
@RunWith(RobolectricTestRunner.class)
public class TbOrderActivityTest {

    /**
     * This path names both the stubbed reply file (with a .json suffix) and the requests counted
     * by host.count.
     */
    private static final String RULES = "Tool/get_detail_rulesPostNoToken";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.onSampleData(tmp.newFolder("api"));
        // Logging in first makes the My tab show the order row and lets Member/info answer.
        host.login("tok1");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void ordersPageFetchesRulesAndOpensDetailOrCallDialog() throws Exception {
        // No rules cached at start (the start's own request finds none), so the page asks for them.
        new File(host.data, RULES + ".json").delete();
        // The member info supplies the orders URL and the script, which reach the page as its url
        // and tbJs extras.
        host.reply("Member/info", "{\"nickname\":\"Ann\",\"ispayment\":1,\"TbOrderUrl\":\"http://127.0.0.1/tborders\",\"AndroidTbOrderJS\":\"hideBar()\"}");
        host.openMyTab(1);
        // The rules reply is set only after the My tab has opened, so only the page's own request
        // can receive it; the count taken before the click shows that request as exactly one more.
        host.reply(RULES, "[\"item.taobao.com/item.htm\",\"detail.tmall.com/item.htm\"]");
        int before = host.count(RULES);
        Activity page = clickTbOrder();
        assertEquals("http://127.0.0.1/tborders", page.getIntent().getStringExtra("url"));
        assertEquals("hideBar()", page.getIntent().getStringExtra("tbJs"));
        assertEquals(before + 1, host.count(RULES));
        // The fetched rules are stored as the raw JSON array under detail_rules.
        assertEquals("[\"item.taobao.com/item.htm\",\"detail.tmall.com/item.htm\"]",
                SharePreHome.getHomeInstance(host.app).getValue("detail_rules", ""));
        // The loaded URL is the url extra as it is, with nothing appended.
        WebView web = innerWebView(page);
        assertEquals("http://127.0.0.1/tborders", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A goods link matching a rule opens the Taobao detail screen, once within a second.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://item.taobao.com/item.htm?id=7"));
        // getNextStartedActivity removes the intent it returns, so the null below means the second
        // matching link, within a second of the first, started nothing even though it was still
        // consumed.
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(GoodDetailTbActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("https://item.taobao.com/item.htm?id=7", detail.getStringExtra("url"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://item.taobao.com/item.htm?id=8"));
        assertNull(shadowOf(page).getNextStartedActivity());

        // tel: asks before calling.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        // The tel: link is consumed and raises a CommonDialog whose text carries the number.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
        assertEquals("确定拨打电话：10086", ((TextView) dialog.findViewById(R.id.dialogCommon_tv_content)).getText().toString());

        // Any other page loads in place with the toolbar script run on it.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://h5.m.taobao.com/mlapp/odetail.html"));
        // The toolbar script is the last JavaScript evaluated on the web view.
        assertEquals("hideBar()", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void defaultsAndCachedRulesAreUsed() throws Exception {
        // The start caches the sample rules; the member info gives no order URL or script.
        host.reply("Member/info", "{\"nickname\":\"Ann\",\"ispayment\":1}");
        host.openMyTab(1);
        // The count stays the same because the rules cached at start are used and no new request
        // is made.
        int before = host.count(RULES);
        Activity page = clickTbOrder();
        // Without TbOrderUrl and AndroidTbOrderJS in the member info, the page falls back to a
        // built-in orders URL and a script that hides the toolbar.
        assertEquals("https://h5.m.taobao.com/mlapp/olist.html", page.getIntent().getStringExtra("url"));
        assertEquals("document.querySelector('.tb-toolbar-container').style.display= 'none'", page.getIntent().getStringExtra("tbJs"));
        assertEquals(before, host.count(RULES));
        WebView web = innerWebView(page);
        // A finished page that matches a rule also opens the detail screen, not only a link passed
        // to shouldOverrideUrlLoading.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://detail.m.tmall.com/item.htm?id=9");
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(GoodDetailTbActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("https://detail.m.tmall.com/item.htm?id=9", detail.getStringExtra("url"));
    }

    private Activity clickTbOrder() throws Exception {
        // This assumes the My tab is on top, as openMyTab left it.
        host.current().findViewById(R.id.tv_my_tb_order).performClick();
        host.run(1);
        assertEquals(TbOrderActivity.class, host.current().getClass());
        return host.current();
    }

    private static WebView innerWebView(Activity page) {
        // wv_alisdk_order_content is a container whose first child is the web view.
        return (WebView) ((ViewGroup) page.findViewById(R.id.wv_alisdk_order_content)).getChildAt(0);
    }
}
