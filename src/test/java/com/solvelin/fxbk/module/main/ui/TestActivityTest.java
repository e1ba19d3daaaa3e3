/*
 * Rewrites every banner in the stub home feed to open TestActivity by class name, then writes the
 * result under the same relative path in a temporary folder that becomes the AppHost data root.
 * The test starts MainActivity, taps the first banner and checks that the test screen is on top.
 * It then taps the screen's second button and expects two toasts, one after the other.
 */
package com.solvelin.fxbk.module.main.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The developer test screen, opened by class name from a home banner (type 3, key locactivity). */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;

    @After
    public void tearDown() {
        // The null check keeps an early failure from being hidden by a NullPointerException here.
        if (host != null) {
            host.stop();
        }
    }

    /**
     * Depth-first and in pre-order: a matching group is added before any matching children, and
     * every match is collected.
     */
    private static void findById(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findById(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    @Test
    public void bannerOpensTestScreenWhichToastsTwoSteps() throws Exception {
        // The path is relative to the working directory, so the test must run from the module root
        // where the stubs folder sits.
        JSONObject index = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/apidata/WeiXinMiniPro/IndexPagePostNoToken.json").toPath()), StandardCharsets.UTF_8));
        JSONArray banners = index.getJSONObject("data").getJSONArray("headNews");
        // Every banner is rewritten, so whichever banner view ends up first still opens
        // TestActivity.
        for (int i = 0; i < banners.size(); i++) {
            banners.getJSONObject(i).put("type", "3");
            banners.getJSONObject(i).put("key", "locactivity");
            banners.getJSONObject(i).put("url", TestActivity.class.getName());
        }
        File f = new File(tmp.getRoot(), "WeiXinMiniPro/IndexPagePostNoToken.json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), index.toJSONString().getBytes(StandardCharsets.UTF_8));
        host = new AppHost(tmp.getRoot());
        host.open(new Intent(host.app, MainActivity.class));
        // One second lets the feed load and the banner views lay out; get(0) below throws if none
        // was found.
        host.run(1);
        List<View> found = new ArrayList<View>();
        findById(host.current().getWindow().getDecorView(), R.id.iv_home_banner, found);
        found.get(0).performClick();
        host.run(0.5);
        assertTrue(host.current() instanceof TestActivity);

        host.current().findViewById(R.id.btn_test_two).performClick();
        host.run(1);
        assertEquals("第一步", AppHost.toast());
        // The second toast comes 2.5 seconds after the first, so within 3.5 seconds of the tap.
        host.run(2.5);
        assertEquals("第二步", AppHost.toast());
    }
}
