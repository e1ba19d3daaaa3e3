/*
 * Runs the main screen against the stub API server to check its startup syncs, tab switching and
 * login gates. It also covers the version-update dialog and the routing to profile-completion
 * screens. setUp gives a reply (code, message, data) for each path the screen calls at start, so
 * each test overrides only the one it varies. paths, host.count and host.describe read the
 * server's request log and the current state to explain failures. logIn stores the session and
 * profile flags directly. assertShown requires exactly one visible fragment, and only its tab
 * selected.
 */
package com.solvelin.fxbk.module.main.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.view.VersionUpdateDialog;
import com.solvelin.fxbk.module.common.ui.LoginActivity;
import com.solvelin.fxbk.module.my.ui.PerfectAddressActivity;
import com.solvelin.fxbk.module.my.ui.SelectFamilyActivity;
import com.solvelin.fxbk.module.main.fragment.CircleFragment;
import com.solvelin.fxbk.module.main.fragment.HomeFragment;
import com.solvelin.fxbk.module.main.fragment.MakeMoneyFragment;
import com.solvelin.fxbk.module.main.fragment.MyFragment;
import com.solvelin.fxbk.module.main.fragment.TaskCenterFragment;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SharePreHome;
import com.solvelin.fxbk.utils.SharePrePermis;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apistub.ApiStubServer;

import static com.solvelin.fxbk.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main shell, update prompt, forced profile completion. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The AppHost root. Reply files live here, which is why a test can delete Common/AreaByQQ.json
     * to leave a request unanswered.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(folder.getRoot());
        // Version 1.3.0 with code 130 is the case the update test treats as current, so no update
        // dialog shows unless a test replaces this reply.
        host.reply("Tool/GetUpdateTips", 0, "成功", "{\"apk_version\":\"1.3.0\",\"apk_code\":130,\"apk_des\":\"\",\"apk_url\":\"\",\"IsForcedUpdate\":0}");
        // Server region version "2". A stored version equal to it skips the AreaByQQ download.
        host.reply("Common/AreaByQQVersion", 0, "成功", "\"2\"");
        // One province with one city and two districts. The startup test looks for a district name
        // in the stored region_data.
        host.reply("Common/AreaByQQ", 0, "成功", "[{\"Code\":\"440000\",\"Name\":\"广东省\",\"items\":[{\"Code\":\"440100\",\"Name\":\"广州市\","
                + "\"items\":[{\"Code\":\"440104\",\"Name\":\"越秀区\"},{\"Code\":\"440106\",\"Name\":\"天河区\"}]}]}]");
        host.reply("WeiXinMiniPro/GlobalSettings", 0, "成功", "{\"ProEarnUrl\":\"http://127.0.0.1/h5/earn.html\",\"HHRRebatePercent\":\"\","
                + "\"TaskCenterUrl\":\"http://127.0.0.1/h5/task.html\",\"TaskCenterRedPoint\":\"1\"}");
        host.reply("Tool/get_detail_rulesPostNoToken", 0, "成功", "[\"item.taobao.com/item.htm\",\"detail.tmall.com/item.htm\"]");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** A returning user starts the app, the shell syncs in the background, the tabs switch, back twice exits. */
    @Test
    public void returningUserGetsTheShellAndLeavesWithBackTwice() throws Exception {
        // With the agreement and first splash already recorded, launch ends on the main screen, as
        // the next check asserts.
        SharePrePermis.getInstance(host.app).setValue("privacy_agreement", "1").setValue("splash_first", "1");
        SharePreHome.getHomeInstance(host.app).setValue("firstOpen", false);
        // launch starts the app's entry screen rather than MainActivity itself. That is why it
        // runs longer than the open calls below.
        host.launch();
        host.run(2.5);
        Activity main = host.current();
        assertEquals(host.describe(), MainActivity.class, main.getClass());
        List<String> paths = paths();
        assertTrue(paths.toString(), paths.containsAll(Arrays.asList("/Tool/GetUpdateTips", "/Common/AreaByQQVersion",
                "/Common/AreaByQQ", "/WeiXinMiniPro/GlobalSettings", "/Tool/get_detail_rulesPostNoToken")));
        SharePreHome home = SharePreHome.getHomeInstance(host.app);
        // Each startup sync is stored in SharePreHome: region JSON and version, detail rules, and
        // the task URL.
        assertTrue(home.getValue("region_data", "").contains("天河区"));
        assertEquals("2", home.getValue("region_data_version", ""));
        assertTrue(home.getValue("detail_rules", "").contains("detail.tmall.com"));
        assertEquals("http://127.0.0.1/h5/task.html", home.getValue("task_center", ""));
        // TaskCenterRedPoint "1" turns on the badge.
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_iv_menu_task_center_badge).getVisibility());
        assertShown(HomeFragment.class, R.id.main_rl_menu_home);

        host.click(R.id.main_rl_menu_circle, 0.5);
        assertShown(CircleFragment.class, R.id.main_rl_menu_circle);
        host.click(R.id.main_rl_menu_my, 0.5);
        assertShown(MyFragment.class, R.id.main_rl_menu_my);
        host.click(R.id.main_rl_menu_home, 0.5);
        assertShown(HomeFragment.class, R.id.main_rl_menu_home);

        // Logged out, the make-money and task tabs ask to log in and stay where they are.
        for (int tab : new int[] {R.id.main_rl_menu_make_money, R.id.main_rl_menu_search}) {
            host.click(tab, 0.5);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("请登录", "该操作需要登录", "登录")));
            assertShown(HomeFragment.class, R.id.main_rl_menu_home);
            // The first prompt is dismissed, so after the loop the latest dialog is the task tab's
            // prompt, whose login button is pressed next.
            if (tab == R.id.main_rl_menu_make_money) {
                dialog.dismiss();
            }
        }
        // The static click finds the view with that text in the dialog and clicks it.
        click(ShadowDialog.getLatestDialog(), "登录");
        host.run(0.5);
        assertEquals(host.describe(), LoginActivity.class, host.current().getClass());
        assertTrue(host.current().getIntent().getBooleanExtra("need_back", false));
        host.current().finish();
        host.run(0.5);
        // Finishing LoginActivity returns to the same MainActivity instance, not a new one.
        assertSame(main, host.current());

        // The first back only shows the toast. A second back before the prompt lapses finishes
        // main, leaving no activity in front.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.run(0.2);
        assertNull(host.current());
    }

    /** Logged in, the make-money and task tabs open after a code-0 GlobalSettings reply; another code toasts its message. */
    @Test
    public void loggedInTabsOpenAfterGlobalSettings() throws Exception {
        // Profile flags of "0" mean complete, so no selectMemberInfoIsAll request should follow.
        logIn("0", "0");
        // The stored version equals the server's "2", so only the version is fetched, not the
        // region tree.
        SharePreHome.getHomeInstance(host.app).setValue("region_data_version", "2");
        host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        assertTrue("region data unchanged: not fetched again", paths().contains("/Common/AreaByQQVersion"));
        assertFalse(paths().contains("/Common/AreaByQQ"));
        // Taken before the tap. The make-money tap must send exactly one more GlobalSettings
        // request before the tab shows.
        int settings = host.count("/WeiXinMiniPro/GlobalSettings");
        host.click(R.id.main_rl_menu_make_money, 0.5);
        assertEquals(settings + 1, host.count("/WeiXinMiniPro/GlobalSettings"));
        assertShown(MakeMoneyFragment.class, R.id.main_rl_menu_make_money);
        host.click(R.id.main_rl_menu_search, 0.5);
        assertShown(TaskCenterFragment.class, R.id.main_rl_menu_search);
        // The latest request carries the stored token-1 as b_token_id.
        assertEquals("token-1", host.server.getRequests().get(host.server.getRequests().size() - 1).params.get("b_token_id"));

        // A non-zero code with message "系统维护中" as the reply. The tap toasts that message, and the
        // task tab stays selected.
        host.reply("WeiXinMiniPro/GlobalSettings", 1, "系统维护中", "null");
        host.click(R.id.main_rl_menu_make_money, 0.5);
        assertEquals("系统维护中", ShadowToast.getTextOfLatestToast());
        assertShown(TaskCenterFragment.class, R.id.main_rl_menu_search);
        assertFalse("the profile is complete: no check", paths().contains("/Member/selectMemberInfoIsAll"));
    }

    /** The region data changed but its download fails (an error code, then no reply): each next start fetches it again. */
    @Test
    public void failedRegionDownloadIsFetchedAgainAtNextStart() throws Exception {
        // Stored version 1 against the server's "2", so the tree is fetched, and here that fetch
        // fails with code 1.
        SharePreHome home = SharePreHome.getHomeInstance(host.app);
        home.setValue("region_data_version", "1");
        host.reply("Common/AreaByQQ", 1, "系统繁忙", "null");
        host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        // After a failed download the stored version stays "1", so the next start tries again.
        assertEquals("1", home.getValue("region_data_version", ""));
        // Without its reply file the request gets no answer. A count of 2 shows the second start
        // still asked.
        new File(folder.getRoot(), "Common/AreaByQQ.json").delete();
        host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        assertEquals(2, host.count("/Common/AreaByQQ"));
        host.reply("Common/AreaByQQ", 0, "成功", "[{\"Code\":\"440000\",\"Name\":\"广东省\"}]");
        host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        // The third start succeeds: the tree is stored and the version moves to "2".
        assertEquals(3, host.count("/Common/AreaByQQ"));
        assertTrue(home.getValue("region_data", "").contains("广东省"));
        assertEquals("2", home.getValue("region_data_version", ""));
    }

    /** The main screen recreated (as after a rotation) on the my tab shows only the home page, not the old pages under it. */
    @Test
    public void recreatedMainShowsOnlyOnePage() throws Exception {
        host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        host.click(R.id.main_rl_menu_my, 0.5);
        // Recreated while on the my tab, the screen comes back on home with only that one fragment
        // visible.
        host.current().recreate();
        host.run(1);
        assertShown(HomeFragment.class, R.id.main_rl_menu_home);
    }

    /** A newer version with IsForcedUpdate 1 shows the update dialog without its close button; update opens apk_url. */
    @Test
    public void forcedUpdateShowsTheDialogWithoutCancel() throws Exception {
        // Code 140 is newer than 130 and IsForcedUpdate is 1.
        host.reply("Tool/GetUpdateTips", 0, "成功", "{\"apk_version\":\"1.4.0\",\"apk_code\":140,\"apk_des\":\"1.修复若干问题\",\"apk_url\":\"http://127.0.0.1/download/fxbk-1.4.0.apk\",\"IsForcedUpdate\":1}");
        host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(host.describe(), dialog instanceof VersionUpdateDialog && dialog.isShowing());
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("V1.4.0 抢先体验", "1.修复若干问题")));
        // INVISIBLE removes the close button from use while keeping its space.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.iv_pop_version_update_close).getVisibility());
        // onKeyDown returns true: back is consumed and the forced dialog stays open.
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Update starts ACTION_VIEW on apk_url, and the forced dialog stays showing afterwards.
        dialog.findViewById(R.id.tv_pop_version_update_commit).performClick();
        Intent view = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/download/fxbk-1.4.0.apk", view.getDataString());
        assertTrue(dialog.isShowing());
    }

    /** Update rules: a plain update closes by its X or back; the same version name, or a code not above 130, shows nothing. */
    @Test
    public void updateDialogOnlyForANewerVersion() throws Exception {
        // 1.3.1 with code 131 is newer, and not forced, so the close button shows and closes the
        // dialog.
        host.reply("Tool/GetUpdateTips", 0, "成功", "{\"apk_version\":\"1.3.1\",\"apk_code\":131,\"apk_des\":\"体验优化\",\"apk_url\":\"http://127.0.0.1/a.apk\",\"IsForcedUpdate\":0}");
        host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(host.describe(), dialog instanceof VersionUpdateDialog && dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_pop_version_update_close).getVisibility());
        dialog.findViewById(R.id.iv_pop_version_update_close).performClick();
        assertFalse(dialog.isShowing());

        // 1.3.0 with code 140: the code is higher but the name equals the current one. 1.2.9 with
        // code 130: the name differs but 130 is not above 130. Neither shows a dialog, so the
        // latest is still the closed one.
        for (String version : new String[] {"{\"apk_version\":\"1.3.0\",\"apk_code\":140}", "{\"apk_version\":\"1.2.9\",\"apk_code\":130}"}) {
            host.reply("Tool/GetUpdateTips", 0, "成功", version);
            host.open(new Intent(host.app, MainActivity.class));
            host.run(1);
            assertTrue(version, ShadowDialog.getLatestDialog() == dialog);
        }

        host.reply("Tool/GetUpdateTips", 0, "成功", "{\"apk_version\":\"1.3.1\",\"apk_code\":131,\"apk_des\":\"体验优化\",\"apk_url\":\"http://127.0.0.1/a.apk\",\"IsForcedUpdate\":0}");
        host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        Dialog plain = ShadowDialog.getLatestDialog();
        // The same newer reply again gives a new dialog instance.
        assertTrue(host.describe(), plain != dialog && plain.isShowing());
        // Both key down and key up are sent, because a Dialog handles back on key up after
        // tracking the down.
        plain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        plain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse("back closes a plain update", plain.isShowing());
    }

    /** Logged in with the region missing, the main screen sends the user to complete the profile. */
    @Test
    public void loggedInUserWithoutRegionIsSentToCompleteProfile() throws Exception {
        // The server reports both area and family as missing. MemberIsBandArea is answered with
        // null data.
        host.reply("Member/selectMemberInfoIsAll", 0, "成功", "{\"IsAreaAll\":\"1\",\"IsKingDomAll\":\"1\"}");
        host.reply("Login/MemberIsBandArea", 0, "成功", "null");
        // Empty cached flags are neither "0", so the main screen asks the server.
        logIn("", "");
        host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        assertEquals(host.describe(), PerfectAddressActivity.class, host.current().getClass());
        // The server's flags are copied into SharePre.
        assertEquals("1", SharePre.getInstance(host.app).getValue("is_area_all", ""));
        assertEquals("1", SharePre.getInstance(host.app).getValue("is_kingdom_all", ""));
    }

    /** Profile rules: the family screen comes when only the family is missing; once both are "0" nothing is asked again. */
    @Test
    public void profileCheckRoutesByFlagsAndStopsWhenComplete() throws Exception {
        // Only the family is missing (area "0", family "1"), which routes to SelectFamilyActivity.
        host.reply("Member/selectMemberInfoIsAll", 0, "成功", "{\"IsAreaAll\":\"0\",\"IsKingDomAll\":\"1\"}");
        host.reply("MyTeam/GetKingDomById", 0, "成功", "null");
        logIn("0", "1");
        Activity main = host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        assertEquals(host.describe(), SelectFamilyActivity.class, host.current().getClass());

        // Set before the family screen closes, so the check on returning to main stores "0" for
        // both flags.
        host.reply("Member/selectMemberInfoIsAll", 0, "成功", "{\"IsAreaAll\":\"0\",\"IsKingDomAll\":\"0\"}");
        host.current().finish();
        host.run(1);
        assertEquals(main, host.current());
        assertEquals("0", SharePre.getInstance(host.app).getValue("is_kingdom_all", ""));
        // With both flags "0", later tab switches send no further checks.
        int checks = host.count("/Member/selectMemberInfoIsAll");
        host.click(R.id.main_rl_menu_my, 0.5);
        host.click(R.id.main_rl_menu_home, 0.5);
        assertEquals(main, host.current());
        assertEquals(checks, host.count("/Member/selectMemberInfoIsAll"));
    }

    /** Stores what LoginActivity's success path stores, and the cached profile flags. */
    private void logIn(String isAreaAll, String isKingdomAll) {
        SharePre.getInstance(host.app).setValue(SharePre.UID, "1001").setValue(SharePre.TOKEN_ID, "token-1")
                .setValue(SharePre.IS_LOGIN, true).setValue("is_area_all", isAreaAll).setValue("is_kingdom_all", isKingdomAll);
    }

    /**
     * Fails unless exactly one fragment is visible and it is of the given type, and only the given
     * tab among the five is selected.
     */
    private void assertShown(Class<? extends Fragment> type, int tab) {
        FragmentActivity main = (FragmentActivity) host.current();
        int visible = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                visible++;
                assertEquals(type, fragment.getClass());
            }
        }
        assertEquals(1, visible);
        for (int id : new int[] {R.id.main_rl_menu_home, R.id.main_rl_menu_make_money, R.id.main_rl_menu_search,
                R.id.main_rl_menu_circle, R.id.main_rl_menu_my}) {
            assertEquals(id == tab, main.findViewById(id).isSelected());
        }
    }

    /**
     * The paths of all requests the stub server has logged, in the server's order.
     */
    private List<String> paths() {
        List<String> paths = new ArrayList<String>();
        for (ApiStubServer.Request request : host.server.getRequests()) {
            paths.add(request.path);
        }
        return paths;
    }
}
