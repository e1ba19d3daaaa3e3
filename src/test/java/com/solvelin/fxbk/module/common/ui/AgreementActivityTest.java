/*
 * Follows both agreement pages from two entry points: the consent dialog shown at launch and the
 * two rows on the settings screen. For each page it checks the URL loaded into the WebView, the
 * title bar fed from the chrome client, and how the left back button and the close button leave.
 * From the consent dialog, leaving must return to the same splash activity with the same dialog
 * still showing. The WebView shadow is driven by hand, through history entries, title callbacks
 * and URL overrides. The title helper reads the title bar text.
 */
package com.solvelin.fxbk.module.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.my.ui.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Read the privacy policy and the user agreement. */
@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Uses the repository's API data folder instead of a temporary one.
        host = new AppHost(new File("stubs/apidata"));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Both links of the consent dialog open their page; back walks the page history, then returns to the dialog. */
    @Test
    public void consentLinksOpenTheAgreements() throws Exception {
        host.launch();
        // Half a second after launch the splash screen is current and its consent dialog is the
        // latest dialog.
        host.run(0.5);
        Activity splash = host.current();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = (TextView) dialog.findViewById(R.id.tv_privacy_agreement_content);
        // Spans in text order: index 0 opens the privacy page and index 1 the user agreement, as
        // the URL assertions below require.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);

        links[0].onClick(content);
        host.run(0.5);
        Activity page = host.current();
        // host.describe() is the failure message, so a wrong screen prints what is on screen.
        assertEquals(host.describe(), AgreementActivity.class, page.getClass());
        WebView web = (WebView) page.findViewById(R.id.website_wv);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://docs.example/secretrgreement/agreement.html", shadow.getLastLoadedUrl());
        shadow.getWebChromeClient().onReceivedTitle(web, "隐私权政策");
        assertEquals("隐私权政策", title(page));
        // A link inside the page, then back twice: the first goes back a page, the second closes.
        shadow.pushEntryToHistory("http://docs.example/secretrgreement/agreement.html");
        shadow.pushEntryToHistory("http://docs.example/secretrgreement/part2.html");
        // An empty title falls back to the fixed title bar text asserted on the next line.
        shadow.getWebChromeClient().onReceivedTitle(web, "");
        assertEquals("网页", title(page));
        // With two history entries the first back press stays on the same activity; the second
        // finds no earlier page and finishes it.
        page.findViewById(R.id.titlebarCommon_iv_btnLeft).performClick();
        host.run(0.3);
        assertSame(page, host.current());
        page.findViewById(R.id.titlebarCommon_iv_btnLeft).performClick();
        host.run(0.5);
        assertSame(splash, host.current());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());

        links[1].onClick(content);
        host.run(0.5);
        page = host.current();
        web = (WebView) page.findViewById(R.id.website_wv);
        assertEquals("http://docs.example/useragreement/agreement.html", shadowOf(web).getLastLoadedUrl());
        // A phone link asks before calling; other schemes are not loaded.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4008001234"));
        host.run(0.3);
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(call.getWindow().getDecorView()).contains("确定拨打电话：4008001234"));
        call.dismiss();
        // A weixin: URL is also reported as handled, so the WebView does not load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business"));
        // The close button leaves at once, whatever the history holds.
        page.findViewById(R.id.titlebarCommon_iv_btnLeft_close).performClick();
        host.run(0.5);
        assertSame(splash, host.current());
        assertTrue(dialog.isShowing());
    }

    /** The settings rows open the same two pages in the app's web screen. */
    @Test
    public void settingsRowsOpenTheAgreements() throws Exception {
        Activity settings = host.open(new Intent(host.app, SettingActivity.class));
        // Each row pairs a view id, stored as a string so both columns fit one array, with the URL
        // that row must load.
        String[][] rows = {{"" + R.id.moreItem_rl_yhxy, "http://docs.example/useragreement/agreement.html"},
                {"" + R.id.moreItem_rl_yszc, "http://docs.example/secretrgreement/agreement.html"}};
        for (String[] row : rows) {
            settings.findViewById(Integer.parseInt(row[0])).performClick();
            host.run(0.5);
            Activity page = host.current();
            assertEquals(host.describe(), WebSiteActivity.class, page.getClass());
            // In this screen the website_wv id is a container whose first child is the WebView; in
            // AgreementActivity the id is the WebView itself.
            WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.website_wv)).getChildAt(0);
            assertEquals(row[1], shadowOf(web).getLastLoadedUrl());
            shadowOf(web).getWebChromeClient().onReceivedTitle(web, "用户协议");
            assertEquals("用户协议", title(page));
            // Closing must return to the same settings activity, so the next row is clicked on it.
            page.findViewById(R.id.titlebarCommon_iv_btnLeft_close).performClick();
            host.run(0.5);
            assertSame(settings, host.current());
        }
    }

    /**
     * Reads the title bar's current text.
     */
    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.titlebarCommon_tv_title)).getText().toString();
    }
}
