/*
 * Robolectric tests that open the invite poster screen from the My tab and drive it through
 * AppHost. The first test stores a full reply for HeHuoRen/GetPromotionLinkInfo first and checks
 * the texts, the token sent, poster selection, copying the invite code and the share sheet's QQ
 * and WeChat paths. The second opens the screen with no reply stored, so the load fails, and
 * stores the reply only before tapping the failure text to reload. With an empty poster list the
 * share button opens no sheet.
 */
package com.solvelin.fxbk.module.my.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.common.view.PopForShareImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The invite poster screen from the My tab's tv_my_promote_pic row, with the image share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ToPromoteLinksActivityTest {

    private static final String LINKS = "HeHuoRen/GetPromotionLinkInfo";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.onSampleData(tmp.newFolder("api"));
        host.login("tok1");
        host.reply("Member/info", "{\"nickname\":\"Ann\",\"ispayment\":1}");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void pickPosterCopyCodeAndShare() throws Exception {
        // Three poster URLs, so the picker holds three items; AB12 is what the copy button puts on
        // the clipboard.
        host.reply(LINKS, "{\"inviteCode\":\"AB12\",\"Tips\":\"扫码注册\",\"ShareUrl\":\"http://127.0.0.1/reg\",\"ShareTitle\":\"来赚钱\","
                + "\"ShareContent\":\"一起来\",\"PosterPicUrlList\":[\"http://127.0.0.1/p1.png\",\"http://127.0.0.1/p2.png\",\"http://127.0.0.1/p3.png\"]}");
        Activity page = openFromMyTab();
        List<String> texts = AppHost.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("邀请好友") && texts.contains("AB12") && texts.contains("扫码注册"));
        // b_token_id carries the token passed to login in setUp.
        assertEquals("tok1", host.sent(LINKS).get("b_token_id"));
        RecyclerView posters = page.findViewById(R.id.rv_common_share_select_pic);
        assertEquals(3, posters.getAdapter().getItemCount());
        // The first poster starts as the chosen one.
        assertEquals(View.VISIBLE, check(posters, 0));

        // Choosing position 1 moves the check mark there and clears it from position 0, so one
        // poster is checked at a time.
        posters.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.run(0.5);
        assertEquals(View.GONE, check(posters, 0));
        assertEquals(View.VISIBLE, check(posters, 1));

        host.click(R.id.tv_promotion_posters_copy, 1);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("AB12", clip.getPrimaryClip().getItemAt(0).getText().toString());
        clip.clearPrimaryClip();

        // The share sheet: QQ is not reachable here and fails; WeChat is not installed.
        host.click(R.id.tv_letao_promotion_links_share_pic, 1);
        PopupWindow sheet = shadowOf(host.app).getLatestPopupWindow();
        // The sheet must be a PopForShareImage that is showing, not just any popup.
        assertTrue(sheet instanceof PopForShareImage && sheet.isShowing());
        sheet.getContentView().findViewById(R.id.share_tv_qq).performClick();
        host.run(0.5);
        // The QQ path ends in the 分享失败 toast.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // The sheet is opened again before the WeChat button is clicked.
        host.click(R.id.tv_letao_promotion_links_share_pic, 1);
        shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.share_tv_wechat).performClick();
        host.run(0.5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The WeChat path ends in a CommonDialog whose message is 请先安装微信 rather than a toast.
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
        assertEquals("请先安装微信", ((TextView) dialog.findViewById(R.id.dialogCommon_tv_content)).getText().toString());
    }

    @Test
    public void failedLoadReloadsAndShareNeedsAPoster() throws Exception {
        // No reply is stored for LINKS yet, so the screen shows its load failure text.
        Activity page = openFromMyTab();
        List<String> texts = AppHost.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("加载失败，点击重新加载"));
        // Stored only now, so the reload triggered below gets this reply.
        host.reply(LINKS, "{\"inviteCode\":\"CD34\",\"Tips\":\"扫码\",\"PosterPicUrlList\":[]}");
        // The failure text reloads on tap.
        TextView tips = null;
        // The failure text is found among the touchable views by its text; if several match, the
        // last one wins.
        for (View v : page.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "加载失败，点击重新加载".equals(((TextView) v).getText().toString())) {
                tips = (TextView) v;
            }
        }
        tips.performClick();
        host.run(1);
        assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains("CD34"));
        host.click(R.id.tv_letao_promotion_links_share_pic, 1);
        // The poster list is empty, so the share button shows no popup at all in this test.
        assertNull(shadowOf(host.app).getLatestPopupWindow());
    }

    /**
     * findViewHolderForAdapterPosition gives only items that are laid out, so positions must be on
     * screen.
     */
    private static int check(RecyclerView posters, int position) {
        return posters.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_item_to_promote_links_check).getVisibility();
    }

    private Activity openFromMyTab() throws Exception {
        host.openMyTab(1);
        host.click(R.id.tv_my_promote_pic, 1);
        // Fails at once if the row opened another screen.
        assertEquals(ToPromoteLinksActivity.class, host.current().getClass());
        return host.current();
    }
}
