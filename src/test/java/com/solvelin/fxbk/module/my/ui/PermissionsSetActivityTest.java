/*
 * Robolectric test for the privacy and permission page, reached from SettingActivity. It grants
 * and denies permissions on the application shadow and checks that each row's label follows the
 * grants. A row click starts the system app-details screen for a result, and the labels are read
 * again when that result comes back. It also checks the hint shown when no activity can take that
 * intent, and the detail links that open WebSiteActivity. The host is made inside the test, so
 * tearDown checks for null.
 */
package com.solvelin.fxbk.module.my.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.solvelin.fxbk.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Privacy and permission settings, from SettingActivity's moreItem_rl_ys_set row. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsSetActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;

    @After
    public void tearDown() {
        // host stays null if the test fails before it is built, so stop is called only when it
        // exists.
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void permissionRowsFollowGrants() throws Exception {
        host = new AppHost(tmp.getRoot());
        // Camera is not granted, so its row starts with the go-to-settings label while storage and
        // location show as enabled.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The page is reached through the real settings row, so that row's click handler is
        // covered too.
        host.open(new Intent(host.app, SettingActivity.class)).findViewById(R.id.moreItem_rl_ys_set).performClick();
        host.run(0.5);
        Activity page = host.current();
        assertTrue(page instanceof PermissionsSetActivity);
        assertEquals("已开启", text(page, R.id.tv_permission_location));
        assertEquals("去设置", text(page, R.id.tv_permission_camera));
        assertEquals("已开启", text(page, R.id.tv_permission_write));

        // A row opens the app's system details screen; on return the labels are read again.
        page.findViewById(R.id.tv_permission_camera).performClick();
        // The details screen is started for a result, which is how the page knows when to read the
        // grants again.
        ShadowActivity.IntentForResult details = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.intent.getAction());
        // The data URI is "package:" plus the app's package name, which points the system screen
        // at this app.
        assertEquals("package:com.solvelin.fxbk", details.intent.getDataString());
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(host.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A canceled result still relabels the rows, so the page does not rely on the result code.
        shadowOf(page).receiveResult(details.intent, Activity.RESULT_CANCELED, null);
        assertEquals("已开启", text(page, R.id.tv_permission_camera));
        assertEquals("去设置", text(page, R.id.tv_permission_write));

        // No settings screen on the device: the code's own hint.
        shadowOf(host.app).checkActivities(true);
        page.findViewById(R.id.tv_permission_write).performClick();
        assertEquals("请打开手机设置功能开启应用相关权限", ShadowToast.getTextOfLatestToast());
        // Turned off again so the later WebSiteActivity starts are not refused.
        shadowOf(host.app).checkActivities(false);

        page.findViewById(R.id.tv_permission_camera_detail).performClick();
        // peek leaves the intent queued, so the activity still starts when the host runs.
        Intent detail = shadowOf(host.app).peekNextStartedActivity();
        assertEquals(WebSiteActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://docs.example/secretrgreement/camera.html", detail.getStringExtra("url"));
        // The web screen is let open, finished, and the page becomes current again before the next
        // link.
        host.run(0.5);
        host.current().finish();
        host.run(0.5);

        // The location detail has an empty address: the web screen closes at once.
        page.findViewById(R.id.tv_permission_location_detail).performClick();
        // The empty address makes the web screen close itself, so after half a second the page is
        // current again.
        host.run(0.5);
        assertEquals(page, host.current());
    }
}
