/*
 * Drives the full-screen picture viewer through the running app against a local stub server. setUp
 * marks the user as logged in through stored preferences and serves the same small PNG under four
 * image paths. The first test opens the viewer from the second picture of the circle list's first
 * row, long-presses the shown picture to save it, then taps to close. The second test opens the
 * viewer directly with a single plain URL and then with an empty list. The tests use the value
 * returned by host.run as the screen left on top after the looper has run for that many seconds.
 */
package com.solvelin.fxbk.module.common.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.view.DialogSaveImage;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.utils.SharePre;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Base64;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A circle item's pictures full screen; a long press saves one, a tap closes. */
@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {

    /**
     * Each test gets a fresh folder, so files served in one test are gone in the next.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private AppHost host;
    private String srv;

    @Before
    public void setUp() throws Exception {
        // The host serves files from this root, and the put calls below write into it.
        host = new AppHost(data.getRoot());
        srv = host.server.getUrl();
        // These values are stored before any screen opens, so the app starts logged in with token
        // "tk1"; the two flags are set to the string "0".
        SharePre.getInstance(host.app).setValue("iss_login", true).setValue("token_id", "tk1")
                .setValue("is_area_all", "0").setValue("is_kingdom_all", "0");
        // Every path gets identical bytes, so the only way to tell which picture was fetched is
        // the request path, as the "/img/b.png" check later relies on.
        for (String image : new String[] {"q1", "a", "b", "c"}) {
            host.put("img/" + image + ".png", Base64.getDecoder().decode(WebSiteActivityTest.PNG));
        }
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void circlePictureFullScreenSaveAndClose() throws Exception {
        // The reply holds one item with three ShowImages URLs; the viewer is later expected to
        // receive exactly this array, unchanged, as its "images" extra.
        host.put("WeiXinMiniPro/CircleOfFriendsGoodsList", ("{\"code\":0,\"message\":\"\",\"token_id\":\"\",\"data\":{\"resultList\":[{"
                + "\"ShareText\":\"分享一\",\"ShareImages\":[\"" + srv + "img/q1.png\"],\"ShowImages\":[\"" + srv + "img/a.png\",\""
                + srv + "img/b.png\",\"" + srv + "img/c.png\"]}]}}").getBytes("UTF-8"));
        Activity main = host.open(new Intent(host.app, MainActivity.class));
        main.findViewById(R.id.main_rl_menu_circle).performClick();
        // One second lets the circle list request finish and its rows be laid out.
        host.run(1);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.commonList_lv_content_everyday)).getRefreshableView();
        // Index getHeaderViewsCount() skips the list's header views, so this is the first data
        // row; iv_circle_two is its second picture, which is why the pager starts at item 1 and
        // shows three dots.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.iv_circle_two).performClick();
        Activity viewer = host.run(1);
        assertEquals(ShowImageActivity.class, viewer.getClass());
        assertEquals("[\"" + srv + "img/a.png\",\"" + srv + "img/b.png\",\"" + srv + "img/c.png\"]", viewer.getIntent().getStringExtra("images"));
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.bigImage_vp_content);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, ((LinearLayout) viewer.findViewById(R.id.bigImage_ll_points)).getChildCount());

        PhotoView photo = shownPhoto(pager);
        long now = SystemClock.uptimeMillis();
        // A long press is built by hand: the down event, one second of looper time so the
        // long-press timeout passes, then an up event with the same down time.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        host.run(1);
        photo.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 50, 0));
        DialogSaveImage save = (DialogSaveImage) ShadowDialog.getLatestDialog();
        assertTrue(save.isShowing());
        // Storage is granted before the save button is clicked, so the save does not stop at a
        // permission request.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing the log makes get(0) below the download started by the save, not the earlier
        // image loads.
        host.server.clearRequests();
        save.findViewById(R.id.dialog_tv_top_button).performClick();
        // 1.5 seconds covers the download and the attempt to write the file.
        host.run(1.5);
        assertEquals(viewer, host.current());
        assertEquals("/img/b.png", host.server.getRequests().get(0).path);
        // Saved to /sdcard/fxbkimage/, which this JVM host does not have.
        assertEquals(new File("/sdcard").isDirectory() ? "保存成功" : "保存失败，请稍后重试", AppHost.toast());

        // A tap at the picture's centre (0.5, 0.5) closes the viewer, which leaves the main screen
        // on top again.
        photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
        assertEquals(main, host.run(0.5));
    }

    /** One plain URL shows one page without dots; an empty list closes the screen. */
    @Test
    public void singleUrlAndEmptyList() throws Exception {
        // A plain string rather than a JSON array still gives one page, and a single page gets no
        // dots.
        Activity viewer = host.open(new Intent(host.app, ShowImageActivity.class).putExtra("images", srv + "img/q1.png"));
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.bigImage_vp_content)).getAdapter().getCount());
        assertEquals(0, ((LinearLayout) viewer.findViewById(R.id.bigImage_ll_points)).getChildCount());
        // An empty JSON array makes the viewer finish itself as soon as it opens.
        viewer = host.open(new Intent(host.app, ShowImageActivity.class).putExtra("images", "[]"));
        assertTrue(viewer.isFinishing());
    }

    /**
     * The pager keeps neighbouring pages as children, so the page on screen is the one whose left
     * edge equals the pager's scroll offset; for item 1 of width w, that page sits at left w while
     * scrollX is w.
     */
    private static PhotoView shownPhoto(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return (PhotoView) page.findViewById(R.id.vpItem_iv_contents);
            }
        }
        // If no child lines up with the scroll offset, the test fails here instead of dispatching
        // touches to a hidden page.
        throw new AssertionError("no page shown");
    }
}
