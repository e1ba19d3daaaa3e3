package com.solvelin.fxbk.module.common.ui;

import android.app.Dialog;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.base.BaseApplication;
import com.solvelin.fxbk.common.view.PrivacyAgreTipsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J01: the app starts from its launcher, through the manifest's Application, on the consent dialog. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(new File("stubs/apidata"));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void freshInstallShowsConsentOverSplash() throws Exception {
        host.launch();
        host.run(0.5);
        assertTrue(host.app instanceof BaseApplication);
        assertEquals(SplashActivity.class, host.current().getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyAgreTipsDialog);
        assertTrue(dialog.isShowing());
    }
}
