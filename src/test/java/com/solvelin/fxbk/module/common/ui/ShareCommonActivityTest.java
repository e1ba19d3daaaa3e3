/*
 * Opens the share composer from a web detail page's title-bar button and walks through it. The
 * share-mode dialog opens when IsRecorded is "0", and its accepted choice triggers a second
 * share-info request. The test then works the text and link toggles, image choice, copying, the
 * share targets and saving images. setUp signs in and serves four small PNGs (1, 2, 3 and t) from
 * the stub server, so the image URLs in the replies load. A second test feeds a page alert
 * carrying share JSON with no images and checks that the screen closes at once.
 */
package com.solvelin.fxbk.module.common.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.view.SelectShareTypeDialog;
import com.solvelin.fxbk.utils.SharePre;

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
import java.util.Base64;

import apistub.ApiStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Compose and send a product share, opened from a shuaishuaimai detail page's share button. */
@RunWith(RobolectricTestRunner.class)
public class ShareCommonActivityTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private AppHost host;
    private String srv;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(data.getRoot());
        // srv is the stub server's base URL, used to build image URLs that resolve to the PNGs
        // stored below.
        srv = host.server.getUrl();
        SharePre.getInstance(host.app).setValue("iss_login", true).setValue("token_id", "tk1");
        for (String image : new String[] {"1", "2", "3", "t"}) {
            // All four paths serve the same PNG bytes taken from WebSiteActivityTest.
            host.put("img/" + image + ".png", Base64.getDecoder().decode(WebSiteActivityTest.PNG));
        }
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void composeAndSendShare() throws Exception {
        // IsRecorded "0" makes the mode dialog open by itself; in_pro_arr_json and in_share_url
        // are passed on as pro_arr_json and share_url in the next request.
        host.reply("ShareGoods/SSMGetShareTips", 0, "", "{\"share_images\":[\"" + srv + "img/1.png\"],\"paste_content\":\"旧文案\","
                + "\"IsRecorded\":\"0\",\"IsShowSharing_mode\":\"1\",\"in_pro_arr_json\":\"[9]\",\"in_share_url\":\"http://s.example/9\"}");
        // The first mode choice is refused with code 1, so the dialog has to stay open.
        host.reply("ShareGoods/SharingMode", 1, "请稍后再试", "\"\"");
        // The second info reply carries three images, a taokouling, a download link and a template
        // image whose pic parameter is a placeholder.
        host.reply("ShareGoods/LeTaoGetShareTips", 0, "", "{\"share_images\":[\"" + srv + "img/1.png\",\"" + srv + "img/2.png\",\"" + srv
                + "img/3.png\"],\"paste_content\":\"好物推荐\",\"share_taoKouLinq\":\"￥AbC￥\",\"share_XiaZaiurl\":\"http://dl.example\","
                + "\"share_temp\":\"" + srv + "img/t.png?pic=ZJDGPICCODE\",\"share_tips\":\"标题\",\"share_url\":\"http://s.example/9\"}");
        Activity web = host.open(new Intent(host.app, WebSiteActivity.class).putExtra("url", "https://h5.shuaishuaimai.com/#/detail?id=9"));
        web.findViewById(R.id.titlebarCommon_iv_btnRight).performClick();
        Activity share = host.run(1);
        assertEquals(ShareCommonActivity.class, share.getClass());
        // The first request's shareUrl is the web page's own URL.
        assertEquals("https://h5.shuaishuaimai.com/#/detail?id=9", host.last("/ShareGoods/SSMGetShareTips").params.get("shareUrl"));
        assertEquals(View.VISIBLE, share.findViewById(R.id.titlebarCommon_tv_btnRight).getVisibility());

        // IsRecorded "0": the share-mode dialog opens by itself; a refused choice keeps it open.
        Dialog mode = ShadowDialog.getLatestDialog();
        assertTrue(mode instanceof SelectShareTypeDialog);
        mode.findViewById(R.id.rela_dialog_select_share_type_menu_two).performClick();
        host.run(1);
        assertEquals("请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(mode.isShowing());
        host.reply("ShareGoods/SharingMode", 0, "", "\"\"");
        ((CheckBox) mode.findViewById(R.id.cb_dialog_select_share_type_show)).setChecked(true);
        mode.findViewById(R.id.rela_dialog_select_share_type_menu_two).performClick();
        host.run(1);
        assertFalse(mode.isShowing());
        ApiStubServer.Request sent = host.last("/ShareGoods/SharingMode");
        assertEquals("2", sent.params.get("Sharing_mode"));
        assertEquals("1", sent.params.get("Isrecorded"));
        sent = host.last("/ShareGoods/LeTaoGetShareTips");
        assertEquals("[9]", sent.params.get("pro_arr_json"));
        assertEquals("http://s.example/9", sent.params.get("share_url"));

        // The new share info: 3 images, the first chosen; text with the taokouling.
        EditText text = (EditText) share.findViewById(R.id.et_common_share_content);
        TextView count = (TextView) share.findViewById(R.id.tv_common_share_choose_image_num);
        assertEquals("1张", count.getText().toString());
        // The starting text is paste_content followed by the taokouling, with the taokouling box
        // on and the link box off.
        assertEquals("好物推荐￥AbC￥", text.getText().toString());
        CheckBox tkl = (CheckBox) share.findViewById(R.id.ck_common_share_tkl);
        CheckBox link = (CheckBox) share.findViewById(R.id.ck_common_share_download_url);
        link.performClick();
        // Checking the link box inserts the download link before the taokouling.
        assertEquals("好物推荐http://dl.example￥AbC￥", text.getText().toString());
        tkl.performClick();
        link.performClick();
        assertTrue("one of the two stays checked", link.isChecked());
        // Unchecking the taokouling leaves the link; unchecking the link then is refused because
        // one box must stay on, so the text keeps only the link.
        assertEquals("好物推荐http://dl.example", text.getText().toString());

        tapImage(share, 2);
        assertEquals("2张", count.getText().toString());
        tapImage(share, 0);
        tapImage(share, 2);
        // Image 0 starts chosen; tapping 2 gives 2, tapping 0 leaves only image 2, and tapping 2
        // again would leave none, so it is refused and the count stays 1.
        assertEquals("at least one image stays chosen", "1张", count.getText().toString());

        share.findViewById(R.id.tv_common_share_copy_text).performClick();
        // Copy puts the current composed text on the clipboard.
        assertEquals("好物推荐http://dl.example", host.clipboard());
        assertEquals("复制评论成功，请粘贴分享", AppHost.toast());

        share.findViewById(R.id.common_share_tv_moments).performClick();
        assertEquals("分享文案已自动复制，请粘贴分享", AppHost.toast());
        host.run(0.3);
        // Moments copies the text first and reports failure after a short run; the share screen
        // stays in front.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertEquals(share, host.current());
        share.findViewById(R.id.common_share_tv_wechat).performClick();
        assertEquals("请先安装微信", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommon_tv_content)).getText().toString());

        // Save all chosen images: storage permission, then each is downloaded (the badged one in its template).
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Requests are cleared so the template request checked below comes from this save.
        host.server.clearRequests();
        share.findViewById(R.id.common_share_download_imgs).performClick();
        host.run(1.5);
        assertEquals(share, host.current());
        // Saved to /sdcard/fxbkwebimage/, which this JVM host does not have.
        assertEquals(new File("/sdcard").isDirectory() ? "批量存图成功" : "批量存图失败", AppHost.toast());
        ApiStubServer.Request template = host.last("/img/t.png");
        // The only chosen image, img/3.png, replaces the placeholder in the template's pic
        // parameter, as the 711 trace shows.
        assertEquals(srv + "img/3.png", template.params.get("pic"));
    }

    /** The page's ZJDGAPIGOOD alert hands its JSON to this screen, which closes at once without images. */
    @Test
    public void pageAlertWithoutImagesClosesAtOnce() throws Exception {
        Activity web = host.open(new Intent(host.app, WebSiteActivity.class).putExtra("url", "http://h5.zjdg.cn/goods"));
        assertTrue(WebSiteActivityTest.alert(WebSiteActivityTest.webView(web, R.id.website_wv),
                "ZJDGAPIGOOD{\"share_images\":[],\"paste_content\":\"x\"}"));
        Intent opened = shadowOf(host.app).getNextStartedActivity();
        // The page alert's text after the ZJDGAPIGOOD prefix becomes the "content" extra
        // unchanged.
        assertEquals("{\"share_images\":[],\"paste_content\":\"x\"}", opened.getStringExtra("content"));
        // An empty share_images list makes the screen finish as soon as it opens.
        assertTrue(host.open(opened).isFinishing());
    }

    private void tapImage(Activity share, int index) throws InterruptedException {
        RecyclerView list = (RecyclerView) share.findViewById(R.id.rv_common_share_select_pic);
        // Each item's choose view toggles that image, and the short run lets the count update.
        list.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.tv_common_share_choose).performClick();
        host.run(0.1);
    }
}
