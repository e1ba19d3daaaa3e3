/*
 * Drives the task-centre tab of the main screen under Robolectric. The tab loads TaskCenterUrl
 * from a settings file in the data folder with platform=android added, and reloads it from its
 * title-bar button. It also downloads a picture when a page alert asks, and reloads after a logout
 * flag. setUp only stores the login; the test writes the settings itself before opening the main
 * screen. It reuses MakeMoneyFragmentTest's tab and web helpers and WebSiteActivityTest's alert
 * helper and sample picture.
 */
package com.solvelin.fxbk.module.main.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.common.ui.WebSiteActivityTest;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SharePreHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task-centre web tab of the main screen, on BaseWebFragment. */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterFragmentTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(data.getRoot());
        // The profile flags set to "0" keep the main screen from routing away to profile
        // completion.
        SharePre.getInstance(host.app).setValue("iss_login", true).setValue("token_id", "tk1")
                .setValue("is_area_all", "0").setValue("is_kingdom_all", "0");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void taskTabRefreshSaveImageAndReloadAfterLogout() throws Exception {
        // Written before MainActivity opens, so both the first load and the badge read it.
        settings("http://h5.zjdg.cn/task?day=1");
        Activity main = host.open(new Intent(host.app, MainActivity.class));
        host.run(0.5);
        // TaskCenterRedPoint "1" in the settings shows the badge on the task tab.
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_iv_menu_task_center_badge).getVisibility());
        // The main_rl_menu_search tab is the one that holds TaskCenterFragment.
        main.findViewById(R.id.main_rl_menu_search).performClick();
        host.run(1);
        Fragment tab = MakeMoneyFragmentTest.tab(main, TaskCenterFragment.class);
        assertTrue(main.findViewById(R.id.main_rl_menu_search).isSelected());
        WebView view = MakeMoneyFragmentTest.web(tab);
        // The URL already has a query, so platform=android is joined with & rather than ?.
        assertEquals("http://h5.zjdg.cn/task?day=1&platform=android", shadowOf(view).getLastLoadedUrl());

        settings("http://h5.zjdg.cn/task?day=2");
        // Pressing the title bar's right button reloads from the settings rewritten just before,
        // so the page changes from day=1 to day=2.
        tab.getView().findViewById(R.id.titlebarCommon_iv_btnRight).performClick();
        host.run(1);
        assertEquals("http://h5.zjdg.cn/task?day=2&platform=android", shadowOf(view).getLastLoadedUrl());

        // Js://saveimage: storage permission for the tab, then the picture is downloaded.
        File image = new File(data.getRoot(), "img/t.png.json");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), Base64.getDecoder().decode(WebSiteActivityTest.PNG));
        // Both storage permissions are granted ahead of time.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared so that request 0 below is the picture download.
        host.server.clearRequests();
        // The picture URL is encoded with Uri.encode so it fits inside the url query parameter.
        assertTrue(WebSiteActivityTest.alert(view, "Js://saveimage?url=" + Uri.encode(host.server.getUrl() + "img/t.png")));
        host.run(1.5);
        assertEquals("/img/t.png", host.server.getRequests().get(0).path);
        // It saves into /sdcard/fxbkwebimage/, which this JVM host does not have.
        assertEquals(new File("/sdcard").isDirectory() ? "保存成功" : "保存失败，请稍后重试", ShadowToast.getTextOfLatestToast());

        assertTrue(WebSiteActivityTest.alert(view, "Js://locactivity?intent=HomeFragment"));
        host.run(0.3);
        assertTrue(main.findViewById(R.id.main_rl_menu_home).isSelected());
        settings("http://h5.zjdg.cn/task?day=3");
        main.findViewById(R.id.main_rl_menu_search).performClick();
        host.run(1);
        // Coming back to the tab without the refresh flag keeps day=2, even though the settings
        // now say day=3.
        assertEquals("no reload without a logout", "http://h5.zjdg.cn/task?day=2&platform=android", shadowOf(view).getLastLoadedUrl());
        main.findViewById(R.id.main_rl_menu_home).performClick();
        // The flag is set while home is shown. Showing the tab again then reloads from the current
        // settings, day=3.
        SharePreHome.getHomeInstance(host.app).setValue("refresh_centertask", "1");
        main.findViewById(R.id.main_rl_menu_search).performClick();
        host.run(1.5);
        assertEquals("http://h5.zjdg.cn/task?day=3&platform=android", shadowOf(view).getLastLoadedUrl());
    }

    /**
     * Writes a code-0 settings reply with a fixed earn URL, an empty HHRRebatePercent and the red
     * point on. Only the task URL varies, and each call replaces the file.
     */
    private void settings(String task) throws Exception {
        File file = new File(data.getRoot(), "WeiXinMiniPro/GlobalSettings.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("{\"code\":0,\"message\":\"\",\"token_id\":\"\",\"data\":{\"ProEarnUrl\":\"http://h5.zjdg.cn/earn\","
                + "\"TaskCenterUrl\":\"" + task + "\",\"HHRRebatePercent\":\"\",\"TaskCenterRedPoint\":\"1\"}}").getBytes("UTF-8"));
    }
}
