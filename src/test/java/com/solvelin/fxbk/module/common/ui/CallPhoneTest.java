/*
 * Follows a tel: link on the agreement page from the confirmation dialog, through
 * PermissionsCheckActivity, to the dial intent and back to the page. The host is built inside the
 * test, so tearDown stops it only when it exists.
 */
package com.solvelin.fxbk.module.common.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.solvelin.fxbk.AppHost.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tel: link on the agreement page, DialogUtil.callPhoneDialog, PermissionsCheckActivity, the dialler. */
@RunWith(RobolectricTestRunner.class)
public class CallPhoneTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;

    @After
    public void tearDown() {
        // The host stays null if its constructor threw.
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void telLinkOpensDiallerAfterConfirm() throws Exception {
        host = new AppHost(tmp.getRoot());
        // Granted before the page opens, so the permission screen goes straight on to dialling.
        shadowOf(host.app).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity page = host.open(new Intent(host.app, AgreementActivity.class).putExtra("url", "http://docs.example/useragreement/agreement.html"));
        WebView web = (WebView) page.findViewById(R.id.website_wv);

        // "tel:" with no number: no dialog.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:"));
        // A tel: link with no number is still consumed, but no dialog is shown.
        assertEquals("(none)", dialogTexts());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4008001234"));
        // The dialog shows the message with the number, then the cancel and confirm buttons.
        assertEquals("[确定拨打电话：4008001234, 取消, 确定]", dialogTexts());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        Intent broker = shadowOf(host.app).getNextStartedActivity();
        // Confirming starts the permission screen with from_type 1, not the dialler itself.
        assertEquals(PermissionsCheckActivity.class.getName(), broker.getComponent().getClassName());
        assertEquals(1, broker.getIntExtra("from_type", 0));
        // The recorded intent is opened by hand; the permission screen then asks for ACTION_DIAL,
        // not a direct call, and finishes with RESULT_OK.
        Activity check = host.open(broker);
        Intent dial = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        // After it finishes, the agreement page is current again.
        host.run(0.5);
        assertEquals(page, host.current());
    }
}
