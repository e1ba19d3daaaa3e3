/*
 * Tests the permission broker screen. A from_type extra chooses what it asks for, and the screen
 * then acts, returns a result or closes. answer plays the system's part: it checks the permissions
 * last requested, grants them in the shadow app when granting, and passes the results to
 * onRequestPermissionsResult. In these tests, 1 is phone, 2 location, 3 camera and 4 storage. Type
 * 5 finishes at once with RESULT_CANCELED and requests nothing.
 */
package com.solvelin.fxbk.module.common.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.mty.ui.MtyBindEquipmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import static com.solvelin.fxbk.AppHost.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The runtime permission broker. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsCheckActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Replies come from the project's stubs/apidata folder rather than a temporary one.
        host = new AppHost(new File("stubs/apidata"));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The device-binding scan button asks for the camera; once granted the broker answers OK and the scanner opens. */
    @Test
    public void cameraGrantedFromTheScanButtonOpensTheScanner() throws Exception {
        Activity bind = host.open(new Intent(host.app, MtyBindEquipmentActivity.class));
        bind.findViewById(R.id.iv_bind_equipment_scan).performClick();
        host.run(0.5);
        Activity broker = host.current();
        // describe() is the failure message, so a wrong front screen reports the host's state.
        assertEquals(host.describe(), PermissionsCheckActivity.class, broker.getClass());
        // The scan button passes from_type 3, which makes the broker request the camera.
        assertEquals(3, broker.getIntent().getIntExtra("from_type", 0));
        answer(broker, PackageManager.PERMISSION_GRANTED, Manifest.permission.CAMERA);
        // RESULT_OK is set as soon as the grant arrives; the following run lets the binding screen
        // react and open the scanner.
        assertEquals(Activity.RESULT_OK, shadowOf(broker).getResultCode());
        host.run(0.5);
        assertEquals(host.describe(), ScanCodeActivity.class, host.current().getClass());
    }

    /**
     * Phone (already granted) dials at once; a storage denial for good shows the settings dialog and
     * stays; a location denial and an unknown type close without a result.
     */
    @Test
    public void eachTypeAndDenial() throws Exception {
        // With CALL_PHONE already granted, the broker dials at once, so no permission request is
        // made.
        shadowOf(host.app).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity phone = host.open(new Intent(host.app, PermissionsCheckActivity.class).putExtra("from_type", 1)
                .putExtra("phone", "13800138000"));
        Intent dial = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone extra is turned into a tel: URI for ACTION_DIAL.
        assertEquals("tel:13800138000", dial.getDataString());
        assertTrue(phone.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
        host.run(0.2);

        Activity storage = host.open(new Intent(host.app, PermissionsCheckActivity.class).putExtra("from_type", 4));
        // Storage asks for read then write, and assertArrayEquals in answer checks this order as
        // well.
        answer(storage, PackageManager.PERMISSION_DENIED, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.run(0.3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).containsAll(
                Arrays.asList("权限已被拒绝，请到设置中开启应用相关权限", "取消", "去设置")));
        // A lasting denial keeps the broker open under the settings dialog until the user chooses.
        assertFalse(storage.isFinishing());
        click(dialog, "取消");
        assertTrue(storage.isFinishing());
        // Choosing cancel in that dialog finishes the broker with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(storage).getResultCode());
        host.run(0.2);

        Activity location = host.open(new Intent(host.app, PermissionsCheckActivity.class).putExtra("from_type", 2));
        answer(location, PackageManager.PERMISSION_DENIED, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(location.isFinishing());
        // A location denial finishes without any new dialog, so the latest dialog is still the
        // storage one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        host.run(0.2);

        Activity unknown = host.open(new Intent(host.app, PermissionsCheckActivity.class).putExtra("from_type", 5));
        assertTrue(unknown.isFinishing());
        // An unknown type finishes without ever requesting a permission.
        assertNull(shadowOf(unknown).getLastRequestedPermission());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unknown).getResultCode());
    }

    /** Answers the screen's permission request as the system would, after checking what it asked for. */
    private void answer(Activity screen, int result, String... expected) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(expected, request.requestedPermissions);
        // One result per requested permission, all set to the same value.
        int[] results = new int[expected.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting in the shadow app before the callback makes later permission checks agree
            // with the results passed in.
            shadowOf(host.app).grantPermissions(expected);
        }
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
