/*
 * Drives the circle tab through a share tap whose authorization lookup returns a Taobao auth URL.
 * It checks that the authorization dialog shows the server message and that its go button ends in
 * the sign-in failure toast. It then starts the authorization web page itself from the circle
 * fragment with request code 1001, once for each ending: a success callback, an error callback and
 * a back press. Each pass checks the URL the page loaded and the result code the page leaves
 * behind when control returns to the main screen.
 */
package com.solvelin.fxbk.module.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.view.TbAuthorizationChannelDialog;
import com.solvelin.fxbk.module.main.fragment.CircleFragment;
import com.solvelin.fxbk.module.main.ui.MainActivity;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Authorize the Taobao channel before sharing a circle item. */
@RunWith(RobolectricTestRunner.class)
public class WebSiteAlibcActivityTest {

    /**
     * Returned as the data of the auth lookup and given as the page's "url" extra; the web view's
     * last loaded URL must equal it exactly.
     */
    private static final String AUTH = "https://oauth.taobao.com/authorize?client=fx";

    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(data.getRoot());
        // Stored before MainActivity opens, so the screens read a logged-in user with a token from
        // their first start.
        SharePre.getInstance(host.app).setValue("iss_login", true).setValue("token_id", "tk1")
                .setValue("is_area_all", "0").setValue("is_kingdom_all", "0");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void authorizeBeforeCircleShare() throws Exception {
        host.reply("WeiXinMiniPro/CircleOfFriendsGoodsList", "{\"resultList\":[{\"ShareText\":\"分享一\",\"PasteText\":\"文案\","
                + "\"ShareImages\":[\"http://img.example/q1.png\"],\"ShowImages\":[]}]}");
        // Code 0 with a non-empty quoted URL as data; the message here must reappear as the
        // dialog's content text.
        host.reply("TBChannelRecord/GetChanelRecordAuthUrl", 0, "请先完成淘宝渠道授权", "\"" + AUTH + "\"");
        Activity main = host.open(new Intent(host.app, MainActivity.class));
        main.findViewById(R.id.main_rl_menu_circle).performClick();
        host.run(1);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.commonList_lv_content_everyday)).getRefreshableView();
        // Header views come first in the refreshable list, so index getHeaderViewsCount() is the
        // first data row, the single item in the circle reply.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_circle_share).performClick();
        host.run(1);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof TbAuthorizationChannelDialog);
        assertEquals("请先完成淘宝渠道授权", ((TextView) ask.findViewById(R.id.dialog_tv_tb_authorization_content)).getText().toString());
        ask.findViewById(R.id.dialog_tv_tb_authorization_go).performClick();
        host.run(0.3);
        // The Baichuan stand-in cannot sign in to Taobao.
        assertEquals("淘宝授权失败 ", ShadowToast.getTextOfLatestToast());

        // What the sign-in success branch does: the authorization page, for request 1001.
        Fragment circle = circle((FragmentActivity) main);
        // One pass per ending, each starting a fresh page; the expected result code comes from the
        // string, so any entry containing "error" expects RESULT_CANCELED and the success entry
        // and "back" expect RESULT_OK.
        for (String end : new String[] {"Js://taobao_channel_bind_success?tip_code=CHANNEL_BIND_SUCCESS&success=true",
                "Js://taobao_channel_bind_error?tip_code=CHANNEL_BIND_ERROR&success=false", "back"}) {
            // Started from the fragment rather than the activity, so the result is delivered back
            // through the circle fragment.
            circle.startActivityForResult(new Intent(host.app, WebSiteAlibcActivity.class).putExtra("url", AUTH), 1001);
            Activity page = host.run(0.5);
            assertEquals(WebSiteAlibcActivity.class, page.getClass());
            WebView view = (WebView) page.findViewById(R.id.website_wv);
            assertEquals(AUTH, shadowOf(view).getLastLoadedUrl());
            if (end.equals("back")) {
                // The Taobao page cannot open the app's screens.
                assertTrue(WebSiteActivityTest.alert(view, "Js://locactivity?intent=" + PermissionsSetActivity.class.getName()));
                // The page is still in front after the locactivity alert, so the alert started no
                // other screen.
                assertEquals(page, host.run(0.3));
                page.onBackPressed();
            } else {
                assertTrue(WebSiteActivityTest.alert(view, end));
            }
            assertEquals(main, host.run(0.5));
            // The ending string is the assertion message, so a failure names the pass it came
            // from.
            assertEquals(end, end.contains("error") ? Activity.RESULT_CANCELED : Activity.RESULT_OK, shadowOf(page).getResultCode());
        }
    }

    /**
     * Scans the support fragments attached to main and returns the first CircleFragment; it fails
     * the test when none is attached, for example when the circle tab was never opened.
     */
    private static Fragment circle(FragmentActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CircleFragment) {
                return fragment;
            }
        }
        throw new AssertionError("no circle fragment");
    }
}
