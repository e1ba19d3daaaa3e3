/*
 * Launches the app as the launcher would, against the sample API replies in stubs/apidata, and
 * follows the first run through the privacy consent dialog, the permission request and the welcome
 * pages. One test agrees after stepping back and forth through the dialog and reaches the main
 * screen. One declines three times and leaves the app. One refuses the camera permission and still
 * gets past the splash. Each test builds its own host on the same fixed directory and stops it in
 * tearDown.
 */
package com.solvelin.fxbk.module.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseApplication;
import com.solvelin.fxbk.common.permission.PermissionsConstants;
import com.solvelin.fxbk.common.view.PrivacyAgreTipsDialog;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.utils.SharePreHome;
import com.solvelin.fxbk.utils.SharePrePermis;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static com.solvelin.fxbk.AppHost.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First launch from the launcher, through the manifest's Application: consent, SDK start, permissions, welcome pages. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // This is a fixed directory rather than a temporary folder, so all three tests read the
        // same sample replies.
        host = new AppHost(new File("stubs/apidata"));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Fresh install: consent (a step back and forth), agree, the three permissions, welcome pages, main. */
    @Test
    public void freshInstallAgreesAndReachesMain() throws Exception {
        // ImageLoader is a process-wide singleton; destroying it when an earlier test has
        // initialised it lets the isInited checks below show that initialisation happens only
        // after the user agrees.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        host.launch();
        // Half a second lets the splash show its consent dialog.
        host.run(0.5);
        assertTrue(host.app instanceof BaseApplication);
        assertEquals(SplashActivity.class, host.current().getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyAgreTipsDialog);
        assertTrue(dialog.isShowing());
        List<String> texts = AppHost.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("用户协议与隐私政策", "不同意", "同意")));
        // Both links of the agreement text sit on the book titles.
        Spanned content = (Spanned) ((TextView) dialog.findViewById(R.id.tv_privacy_agreement_content)).getText();
        // The test expects the privacy policy span first and the user agreement span second in the
        // array.
        ClickableSpan[] links = content.getSpans(0, content.length(), ClickableSpan.class);
        assertEquals("《隐私权政策》", content.subSequence(content.getSpanStart(links[0]), content.getSpanEnd(links[0])).toString());
        assertEquals("《用户协议》", content.subSequence(content.getSpanStart(links[1]), content.getSpanEnd(links[1])).toString());

        // "不同意" moves to step 2, its "查看协议" back to step 1.
        click(dialog, "不同意");
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("温馨提示", "仍不同意", "查看协议")));
        click(dialog, "查看协议");
        assertEquals("同意", ((TextView) dialog.findViewById(R.id.tv_privacy_agreement_btn_confirm)).getText().toString());
        // After moving between the steps, the SDKs are still not started, so starting them depends
        // on agreeing alone.
        assertFalse(ImageLoader.getInstance().isInited());

        // The splash is captured before agreeing because the permission request is recorded on
        // that activity.
        Activity splash = host.current();
        click(dialog, "同意");
        assertFalse(dialog.isShowing());
        // Agreeing stores "1" under privacy_agreement, starts the SDKs, requests the splash
        // permissions and stores "1" under splash_first.
        assertEquals("1", SharePrePermis.getInstance(host.app).getValue("privacy_agreement", ""));
        assertTrue("initSdk ran", ImageLoader.getInstance().isInited());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(PermissionsConstants.permissions_splash, request.requestedPermissions);
        assertEquals("1", SharePrePermis.getInstance(host.app).getValue("splash_first", ""));

        // The user allows all three; the splash waits its 2 s and opens the welcome pages.
        shadowOf(host.app).grantPermissions(request.requestedPermissions);
        // Robolectric records the request but never answers it, so the test grants the permissions
        // on the shadow app and calls the callback itself with three granted results, one for each
        // requested permission.
        int[] granted = new int[3];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // After one second the splash is still on top; after a further 1.5 seconds (2.5 in all)
        // the welcome screen is, which fits the 2-second wait.
        host.run(1);
        assertEquals(SplashActivity.class, host.current().getClass());
        host.run(1.5);
        assertEquals(host.describe(), WelcomeActivity.class, host.current().getClass());

        // welcome_vp_content is a container whose first child is the pager.
        ViewPager pager = (ViewPager) ((ViewGroup) host.current().findViewById(R.id.welcome_vp_content)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        // Item 2 is the last of the three pages; 0.2 seconds lets the pager settle before the test
        // clicks its last child.
        pager.setCurrentItem(2);
        host.run(0.2);
        View lastPage = pager.getChildAt(pager.getChildCount() - 1);
        lastPage.performClick();
        host.run(1);
        assertEquals(host.describe(), MainActivity.class, host.current().getClass());
        // Reaching the main screen through the welcome pages leaves firstOpen stored as false.
        assertFalse(SharePreHome.getHomeInstance(host.app).getValue("firstOpen", true));
    }

    /** Declining three times ("不同意", "仍不同意", "退出应用") closes the app without agreeing. */
    @Test
    public void decliningThreeTimesLeavesTheApp() throws Exception {
        host.launch();
        host.run(0.5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back does nothing, neither on the dialog nor on the splash.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // A true return means the back key was consumed, so neither the dialog nor the splash
        // closes.
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(host.current().onKeyUp(KeyEvent.KEYCODE_BACK, back));
        assertTrue(dialog.isShowing());
        click(dialog, "不同意");
        click(dialog, "仍不同意");
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).containsAll(
                Arrays.asList("不同意协议将无法使用本应用", "退出应用", "再次查看")));
        // The third decline is the exit button on the final step of the dialog.
        click(dialog, "退出应用");
        host.run(0.5);
        // A null current screen means no activity is left; privacy_agreement stays at its empty
        // default because the user never agreed.
        assertNull(host.describe(), host.current());
        assertEquals("", SharePrePermis.getInstance(host.app).getValue("privacy_agreement", ""));
    }

    /** Two of the three permissions allowed, the camera refused: the splash still moves on after 2 s. */
    @Test
    public void aRefusedPermissionStillLeavesTheSplash() throws Exception {
        host.launch();
        host.run(0.5);
        Activity splash = host.current();
        click(ShadowDialog.getLatestDialog(), "同意");
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] results = new int[3];
        // The camera is found by name rather than by index, so the test does not depend on the
        // order of permissions_splash.
        for (int i = 0; i < 3; i++) {
            boolean camera = request.requestedPermissions[i].equals(android.Manifest.permission.CAMERA);
            results[i] = camera ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // 2.5 seconds covers the splash's 2-second wait even with one permission refused.
        host.run(2.5);
        assertEquals(host.describe(), WelcomeActivity.class, host.current().getClass());
    }
}
