/*
 * Drives the circle tab of MainActivity under Robolectric against a stub server. setUp marks the
 * user as logged in through shared preferences, queues a two-post reply for the circle list,
 * writes an image file for every picture the posts link to, opens MainActivity and then clears the
 * recorded requests, so each test sees only its own traffic. Each test switches to the tab through
 * openCircle, acts on list rows found by row, and checks the request parameters the server
 * recorded, the screen texts, toasts, dialogs, the clipboard and the started intents. item builds
 * every post, so the replies differ only in index letter, user type and image lists.
 */
package com.solvelin.fxbk.module.main.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.common.ui.WebSiteActivityTest;
import com.solvelin.fxbk.module.common.view.CopyCommentDialog;
import com.solvelin.fxbk.module.home.ui.GoodDetailTbActivity;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.utils.SharePre;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import apistub.ApiStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circle tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1500dp")
public class CircleFragmentTest {

    /**
     * Root of the data AppHost serves; the image files are written under it as
     * "img/<name>.png.json", next to the links the posts give as srv + "img/<name>.png".
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private AppHost host;
    /**
     * Base URL of the stub server; every image link in the posts starts with it.
     */
    private String srv;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(data.getRoot());
        srv = host.server.getUrl();
        // These values are written before MainActivity is opened below, so they are already in
        // place when it starts.
        SharePre.getInstance(host.app).setValue("iss_login", true).setValue("token_id", "tk1")
                .setValue("is_area_all", "0").setValue("is_kingdom_all", "0");
        // Post 一 has user type 0, one share image (q1) and three show images (a, b, c). Post 二 has
        // user type 1, no share image and one show image (d). Later checks depend on this: 二 has
        // nothing to share, and saving 一 fetches q1, b and c.
        host.reply("WeiXinMiniPro/CircleOfFriendsGoodsList", "{\"resultList\":[" + item("一", 0, "\"" + srv + "img/q1.png\"",
                "\"" + srv + "img/a.png\",\"" + srv + "img/b.png\",\"" + srv + "img/c.png\"") + ","
                + item("二", 1, "", "\"" + srv + "img/d.png\"") + "]}");
        // Every linked image gets the same PNG bytes, decoded from the shared constant.
        for (String image : new String[] {"q1", "a", "b", "c", "d"}) {
            File file = new File(data.getRoot(), "img/" + image + ".png.json");
            // img/ does not exist on the first pass, so it is created before the write; on later
            // passes mkdirs just returns false.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), Base64.getDecoder().decode(WebSiteActivityTest.PNG));
        }
        main = host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        // Drops the requests made while the app started, so host.last and getRequests in the tests
        // see only what the test itself caused.
        host.server.clearRequests();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Two tabs, the first page, "no more data" on the next, the detail link. */
    @Test
    public void feedTabsAndPaging() throws Exception {
        CircleFragment circle = openCircle();
        // Opening the tab loads the first page of the daily list, which is query_type 0.
        ApiStubServer.Request sent = host.last("/WeiXinMiniPro/CircleOfFriendsGoodsList");
        assertEquals("1", sent.params.get("page_no"));
        assertEquals("0", sent.params.get("query_type"));
        List<String> texts = AppHost.texts(main.getWindow().getDecorView());
        // The assertions show that user type 0 gets the "#淘宝#" prefix and user type 1 gets "#天猫#".
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("#淘宝#分享一 商品详情~", "评论一", "#天猫#分享二 商品详情~", "评论二")));

        // An empty resultList for page 2 is what triggers the "no more data" toast.
        host.reply("WeiXinMiniPro/CircleOfFriendsGoodsList", "{\"resultList\":[]}");
        circle.onPullUpToRefresh(null);
        host.run(1);
        assertEquals("2", host.last("/WeiXinMiniPro/CircleOfFriendsGoodsList").params.get("page_no"));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        host.reply("WeiXinMiniPro/CircleOfFriendsGoodsList", "{\"resultList\":[" + item("三", 3, "", "") + "]}");
        // Switching to the source tab starts again at page 1 with query_type 1, and the post is
        // listed by its plain share text.
        main.findViewById(R.id.tv_one_key_circle_source).performClick();
        host.run(1);
        sent = host.last("/WeiXinMiniPro/CircleOfFriendsGoodsList");
        assertEquals("1", sent.params.get("page_no"));
        assertEquals("1", sent.params.get("query_type"));
        assertTrue(AppHost.texts(main.getWindow().getDecorView()).contains("分享三"));

        main.findViewById(R.id.tv_one_key_circle_everyday).performClick();
        // Goes back to the daily tab; row 0 is post 一 again, and its content opens the ItemUrl
        // embedded in its ModelForShare.
        row(0).findViewById(R.id.tv_circle_content).performClick();
        Intent detail = shadowOf(host.app).getNextStartedActivity();
        assertEquals(GoodDetailTbActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("https://item.taobao.com/item.htm?id=一", detail.getStringExtra("url"));
    }

    /** Share and "send circle" copy the text and go to WeChat once the Taobao channel is authorized. */
    @Test
    public void shareOrPostItem() throws Exception {
        // The auth-URL request gets an empty JSON string. The Javadoc takes this to mean the
        // channel is authorized, so sharing goes straight to copying.
        host.reply("TBChannelRecord/GetChanelRecordAuthUrl", "\"\"");
        openCircle();
        row(0).findViewById(R.id.tv_circle_share).performClick();
        host.run(1);
        // The result is discarded, so this call is there only to look up the auth-URL request.
        host.last("/TBChannelRecord/GetChanelRecordAuthUrl");
        // Share copies the post's PasteText ("文案" + index) and not its share text.
        assertEquals("文案一", host.clipboard());
        assertEquals("分享文案已自动复制，请粘贴分享", AppHost.toast());
        host.server.clearRequests();
        // Row 1 is post 二, which has no share image, so sending it must cause no request at all.
        row(1).findViewById(R.id.tv_circle_send).performClick();
        host.run(0.5);
        assertTrue("no share images, nothing to share", host.server.getRequests().isEmpty());

        // Logging out only through the preference is enough for send to show the login dialog
        // instead of sharing.
        SharePre.getInstance(host.app).setValue("iss_login", false);
        row(0).findViewById(R.id.tv_circle_send).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals("请登录", ((TextView) login.findViewById(R.id.dialogCommon_tv_title)).getText().toString());
        // The right button of the login dialog starts LoginActivity.
        login.findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        assertEquals("com.solvelin.fxbk.module.common.ui.LoginActivity", shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Copy a comment, save the QR poster and the product pictures. */
    @Test
    public void copyCommentAndSaveImages() throws Exception {
        openCircle();
        // Copy puts the ReviewText on the clipboard and opens a CopyCommentDialog.
        row(0).findViewById(R.id.tv_circle_copy).performClick();
        assertEquals("评论一", host.clipboard());
        Dialog copied = ShadowDialog.getLatestDialog();
        assertTrue(copied instanceof CopyCommentDialog);
        copied.findViewById(R.id.tv_dialog_right).performClick();
        host.run(0.2);

        // Saving writes to external storage, so both storage permissions are granted before the
        // tap.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.server.clearRequests();
        row(0).findViewById(R.id.tv_circle_good_save_pic).performClick();
        host.run(1.5);
        List<String> paths = new ArrayList<String>();
        for (ApiStubServer.Request request : host.server.getRequests()) {
            if (request.path.startsWith("/img/")) {
                paths.add(request.path);
            }
        }
        // The requests run in order: the share image first, then the show images from the second
        // on. For post 一 that is q1, then b and c; a is never requested.
        assertEquals(Arrays.asList("/img/q1.png", "/img/b.png", "/img/c.png"), paths);
        // Saved to /sdcard/fxbkwebimage/, which this JVM host does not have.
        assertEquals(new File("/sdcard").isDirectory() ? "保存图片成功" : "保存图片失败", AppHost.toast());
    }

    /** After opening the source tab, pulling up the daily list shows the next page there. */
    @Test
    public void dailyPageTwoAfterSourceTab() throws Exception {
        CircleFragment circle = openCircle();
        // Queued before the source tab is clicked, so that tab loads post 三.
        host.reply("WeiXinMiniPro/CircleOfFriendsGoodsList", "{\"resultList\":[" + item("三", 3, "", "") + "]}");
        main.findViewById(R.id.tv_one_key_circle_source).performClick();
        host.run(1);
        main.findViewById(R.id.tv_one_key_circle_everyday).performClick();
        host.reply("WeiXinMiniPro/CircleOfFriendsGoodsList", "{\"resultList\":[" + item("四", 0, "", "") + "]}");
        // After the source tab, pulling up the daily list still asks for page 2, and post 四 is
        // appended after post 一.
        circle.onPullUpToRefresh(null);
        host.run(1);
        assertEquals("2", host.last("/WeiXinMiniPro/CircleOfFriendsGoodsList").params.get("page_no"));
        List<String> texts = AppHost.texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("#淘宝#分享一 商品详情~", "#淘宝#分享四 商品详情~")));
    }

    /** Saving the pictures of a post without share images saves its product pictures. */
    @Test
    public void savePicturesOfPostWithoutShareImages() throws Exception {
        // item writes "\"ShareImages\":[]," for an empty share list, so this replace removes the
        // key entirely, leaving a post with show images a and b only.
        host.reply("WeiXinMiniPro/CircleOfFriendsGoodsList", "{\"resultList\":[" + item("五", 0, "",
                "\"" + srv + "img/a.png\",\"" + srv + "img/b.png\"").replace("\"ShareImages\":[],", "") + "]}");
        openCircle();
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.server.clearRequests();
        row(0).findViewById(R.id.tv_circle_good_save_pic).performClick();
        host.run(1.5);
        // Picture b is fetched exactly once.
        assertEquals(1, host.count("img/b.png"));
    }

    /**
     * Clicks the circle menu and returns the CircleFragment the activity's fragment manager now
     * holds; it fails the test if none is found.
     */
    CircleFragment openCircle() throws InterruptedException {
        main.findViewById(R.id.main_rl_menu_circle).performClick();
        host.run(1);
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CircleFragment) {
                return (CircleFragment) fragment;
            }
        }
        throw new AssertionError("no circle fragment");
    }

    private View row(int index) {
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.commonList_lv_content_everyday)).getRefreshableView();
        // Turns a data index into a child index of the ListView by adding the header count and
        // subtracting the first visible position. With one header and first visible 0, row(0) is
        // child 1. A row that is not laid out has no child.
        return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private static String item(String n, int userType, String shareImages, String showImages) {
        return "{\"ItemId\":\"" + n + "\",\"PasteText\":\"文案" + n + "\",\"ReviewText\":\"评论" + n + "\",\"ShareText\":\"分享" + n
                + "\",\"LogoTitle\":\"每日\",\"UserType\":" + userType + ",\"ShareImages\":[" + shareImages + "],\"ShowImages\":["
                + showImages + "],\"ModelForShare\":\"{\\\"ItemUrl\\\":\\\"https://item.taobao.com/item.htm?id=" + n + "\\\"}\"}";
    }
}
