/*
 * Drives the main screen under Robolectric to check the make-money tab. The tab's web view loads
 * the earn URL from a settings file in the host's data folder, adds a platform query, and sends
 * the stored token as a cookie. Alerts from the page can switch tabs or open screens. setUp stores
 * a logged-in session and writes the settings before the main screen opens, so the first load
 * reads them. Later calls to settings rewrite the same file, so a reload can be told apart by its
 * URL. The static tab and web helpers are also used by TaskCenterFragmentTest to find its fragment
 * and web view.
 */
package com.solvelin.fxbk.module.main.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteActivityTest;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.module.my.ui.PermissionsSetActivity;
import com.solvelin.fxbk.utils.SharePre;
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
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The make-money web tab of the main screen, on BaseWebFragment. */
@RunWith(RobolectricTestRunner.class)
public class MakeMoneyFragmentTest {

    /**
     * A new folder for each test. It is the root handed to AppHost and also the place where
     * settings writes GlobalSettings.json, so the screen and the test share one data location.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private AppHost host;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(data.getRoot());
        // Setting both profile flags to "0" with the login means the profile counts as complete.
        // Per MainActivityTest's profile tests, the main screen then stays in front instead of
        // routing to a completion screen.
        SharePre.getInstance(host.app).setValue("iss_login", true).setValue("token_id", "tk1")
                .setValue("is_area_all", "0").setValue("is_kingdom_all", "0");
        // Written before MainActivity opens, so the tab's first load reads the earn URL.
        settings("http://h5.zjdg.cn/earn", "http://h5.zjdg.cn/task");
        main = host.open(new Intent(host.app, MainActivity.class));
        host.run(0.5);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void makeMoneyTabBridgeAndReloadAfterLogout() throws Exception {
        // The tab is shown after this click and the run that follows, not at once.
        main.findViewById(R.id.main_rl_menu_make_money).performClick();
        host.run(1);
        Fragment tab = tab(main, MakeMoneyFragment.class);
        assertTrue(tab.isVisible());
        assertTrue(main.findViewById(R.id.main_rl_menu_make_money).isSelected());
        WebView view = web(tab);
        // The earn URL with platform=android appended is what gets loaded. The cookie for that
        // exact URL holds the stored token, tk1.
        assertEquals("http://h5.zjdg.cn/earn?platform=android", shadowOf(view).getLastLoadedUrl());
        assertEquals("token=tk1", CookieManager.getInstance().getCookie("http://h5.zjdg.cn/earn?platform=android"));

        // "go home" from the page, then the payment alert that switches to the My tab.
        assertTrue(WebSiteActivityTest.alert(view, "Js://locactivity?intent=HomeFragment"));
        host.run(0.3);
        assertTrue(main.findViewById(R.id.main_rl_menu_home).isSelected());
        // The fragment is hidden rather than removed. The same tab and web view are still checked
        // after the tab is picked again below.
        assertFalse(tab.isVisible());
        main.findViewById(R.id.main_rl_menu_make_money).performClick();
        host.run(1);
        // A screen by class name: from this page, not from another site's.
        String permissions = "Js://locactivity?intent=" + PermissionsSetActivity.class.getName();
        assertTrue(WebSiteActivityTest.alert(view, "https://item.taobao.com/item.htm?id=1", permissions));
        // host.run returns the activity in front, so main still being there shows the link was not
        // followed.
        assertEquals(main, host.run(0.3));
        assertTrue(WebSiteActivityTest.alert(view, permissions));
        // From the tab's own page, the same link starts the named activity.
        assertEquals(PermissionsSetActivity.class, host.run(0.5).getClass());
        host.current().finish();
        assertEquals(main, host.run(0.5));
        // This alert moves the selection to the My tab.
        assertTrue(WebSiteActivityTest.alert(view, "FXBKPAY"));
        host.run(0.3);
        assertTrue(main.findViewById(R.id.main_rl_menu_my).isSelected());

        // After a logout the page reloads, from fresh settings, when the tab is shown again.
        settings("http://h5.zjdg.cn/earn2", "http://h5.zjdg.cn/task");
        // The flag is set after the settings are rewritten, so the reload it triggers reads earn2,
        // not earn.
        SharePreHome.getHomeInstance(host.app).setValue("refresh_takemoney", "1");
        main.findViewById(R.id.main_rl_menu_make_money).performClick();
        host.run(1.5);
        // The reload happens in the same web view. Afterwards the flag reads as an empty string
        // even with "x" as the default, so it is blanked rather than removed.
        assertEquals("http://h5.zjdg.cn/earn2?platform=android", shadowOf(view).getLastLoadedUrl());
        assertEquals("", SharePreHome.getHomeInstance(host.app).getValue("refresh_takemoney", "x"));

        // A shuaishuaimai product page opens in its own screen.
        shadowOf(view).getWebViewClient().onPageFinished(view, "https://h5.shuaishuaimai.com/#/detail?id=3");
        // For that host, onPageFinished starts WebSiteActivity with the page in the url extra
        // instead of keeping it in the tab.
        Intent detail = shadowOf(host.app).getNextStartedActivity();
        assertEquals(WebSiteActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("https://h5.shuaishuaimai.com/#/detail?id=3", detail.getStringExtra("url"));
    }

    @Test
    public void tabNeedsLogin() throws Exception {
        // Overrides the login that setUp stored. The main screen is already open, so only the tap
        // sees the logged-out state.
        SharePre.getInstance(host.app).setValue("iss_login", false);
        // Cleared so the empty check below counts only requests caused by the tap.
        host.server.clearRequests();
        main.findViewById(R.id.main_rl_menu_make_money).performClick();
        // The login dialog is already showing right after the click, before any run.
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals("请登录", ((TextView) login.findViewById(R.id.dialogCommon_tv_title)).getText().toString());
        host.run(0.3);
        // The tap sends no request, and selection stays on home.
        assertTrue(host.server.getRequests().isEmpty());
        assertTrue(main.findViewById(R.id.main_rl_menu_home).isSelected());
    }

    /**
     * Returns the first fragment of the given type from the activity's support fragment manager.
     * The activity must be a FragmentActivity. If no such fragment is attached, it fails with an
     * AssertionError naming the type.
     */
    static Fragment tab(Activity main, Class<? extends Fragment> type) {
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static WebView web(Fragment tab) {
        // The web view is the first child of the wv_fragment_base_content container, not the
        // container itself. The fragment's view must already exist.
        return (WebView) ((ViewGroup) tab.getView().findViewById(R.id.wv_fragment_base_content)).getChildAt(0);
    }

    /**
     * Writes a code-0 GlobalSettings reply with the given earn and task URLs under WeiXinMiniPro
     * in the data folder, creating the folder if needed. Each call replaces the file.
     */
    void settings(String earn, String task) throws Exception {
        File file = new File(data.getRoot(), "WeiXinMiniPro/GlobalSettings.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("{\"code\":0,\"message\":\"\",\"token_id\":\"\",\"data\":{\"ProEarnUrl\":\"" + earn
                + "\",\"TaskCenterUrl\":\"" + task + "\",\"HHRRebatePercent\":\"zjletao.setPercent(0.2, 'VIP返利')\","
                + "\"TaskCenterRedPoint\":\"1\"}}").getBytes("UTF-8"));
    }
}
