/*
 * Checks the My tab of the main screen against a stubbed API: what it shows to a logged-out user,
 * a paying member and a non-member, and where each row leads. Each test builds an AppHost on
 * sample data in a temporary folder, sets replies per API path with host.reply, and opens the tab.
 * It then inspects views, toasts, dialogs, the clipboard and the activity in front. A reply set
 * before the tab is shown again changes what the refreshed tab displays. host.last gives the
 * parameters of the latest request to a path.
 */
package com.solvelin.fxbk.module.main.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.common.view.TbAuthorizationChannelDialog;
import com.solvelin.fxbk.module.common.ui.LoginActivity;
import com.solvelin.fxbk.module.common.ui.ShowImageActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.module.mty.ui.MtySelectProductListActivity;
import com.solvelin.fxbk.module.my.ui.MyMemberActivity;
import com.solvelin.fxbk.module.my.ui.MyStoreActivity;
import com.solvelin.fxbk.module.my.ui.MyStoreResourceActivity;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "my" overview, customer service, the JD/PDD/other order and FAQ rows, all from the My tab. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /**
     * A paying member (ispayment 1) with upgrade animation "1", invite code AB12, and the URLs
     * that the QR, gift, FAQ and order rows open. Most tests reuse it as the Member/info reply.
     */
    private static final String MEMBER = "{\"nickname\":\"Ann\",\"Level\":2,\"InvitationCode\":\"AB12\","
            + "\"QRCode\":\"http://127.0.0.1/qr.png\",\"letaoMoney\":\"12.50\",\"ispayment\":1,"
            + "\"IsShowUpgradeAnimation\":\"1\",\"mty_activateurl\":\"http://127.0.0.1/gift\",\"FAQUrl\":\"http://127.0.0.1/faq\","
            + "\"ShuaiShuaiMaiOrderUrl\":\"http://127.0.0.1/ssm\"}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // onSampleData serves canned replies from the api folder. The income reply below adds two
        // project rows on top of the three totals.
        host = AppHost.onSampleData(tmp.newFolder("api"));
        host.reply("MyExtensionDetail/GetIncome", "{\"TodayIncome\":\"1.1\",\"MonthIncome\":\"2.2\",\"TotalIncome\":\"3.3\",\"List\":["
                + "{\"Project\":\"淘宝\",\"TodayIncome\":\"0.1\",\"MonthIncome\":\"0.2\",\"TotalIncome\":\"0.3\"},"
                + "{\"Project\":\"京东\",\"TodayIncome\":\"0.4\",\"MonthIncome\":\"0.5\",\"TotalIncome\":\"0.6\"}]}");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void loggedOutShowsPromptAndEveryTapAsksToLogIn() throws Exception {
        // No login is stored first, so the tab shows its logged-out texts.
        host.openMyTab(1);
        List<String> texts = AppHost.texts(host.current().getWindow().getDecorView());
        // Passing the collected texts as the message shows every text on the screen if the check
        // fails.
        assertTrue(texts.toString(), texts.contains("亲，点击登录"));
        assertTrue(texts.contains("登录可见"));
        // An order row on the logged-out tab brings up a CommonDialog asking to log in. Main stays
        // in front.
        host.click(R.id.tv_my_gt_order, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains(host.app.getString(R.string.login_please)));
        assertEquals(MainActivity.class, host.current().getClass());
        // No member request is sent while logged out.
        assertNull(host.last("Member/info"));
        // The dialog's right button opens LoginActivity, which has need_back set so it returns to
        // the tab.
        dialog.findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        host.run(0.5);
        assertEquals(LoginActivity.class, host.current().getClass());
        assertTrue(host.current().getIntent().getBooleanExtra("need_back", false));
        // Back from a successful login, the tab refreshes on resume.
        host.login("tok1");
        host.reply("Member/info", MEMBER);
        host.current().finish();
        host.run(1);
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals("Ann", host.text(R.id.tv_my_nick));
        // The token goes in the b_token_id parameter.
        assertEquals("tok1", host.last("Member/info").params.get("b_token_id"));
    }

    @Test
    public void memberSeesBalanceIncomeInviteCodeAndUpgradePop() throws Exception {
        host.login("tok1");
        host.reply("Member/info", MEMBER);
        host.openMyTab(1);
        Activity main = host.current();
        List<String> texts = AppHost.texts(main.getWindow().getDecorView());
        // 3.3, 1.1 and 2.2 are the total, today and month figures from GetIncome. 12.50 is
        // letaoMoney from MEMBER.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Ann", "推广码：AB12", "12.50", "资金明细", "提现", "3.3", "1.1", "2.2")));
        // With ispayment 1, both non-member panels are GONE and the level icon shows. The vip
        // order row is INVISIBLE, so it keeps its space, while the gift row is VISIBLE.
        assertEquals(View.GONE, main.findViewById(R.id.ll_my_balance_not_vip_content).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_my_balance_not_vip_only_content).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_my_head_level).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_my_vip_order).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_my_taj_order).getVisibility());
        ListView income = main.findViewById(R.id.lv_my_promotion_content);
        // One list item per entry in the GetIncome List array.
        assertEquals(2, income.getAdapter().getCount());
        assertEquals("tok1", host.last("Member/info").params.get("b_token_id"));
        assertNotNull(host.last("MyExtensionDetail/GetIncome"));
        // IsShowUpgradeAnimation "1": the VIP pop shows; a tap explodes it and it closes.
        PopupWindow pop = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.rela_pop_vip_content).performClick();
        // Gives the closing animation time to end before the window is checked.
        host.run(1.5);
        assertFalse(pop.isShowing());

        host.click(R.id.tv_my_promote_code_copy, 1);
        // The copy row puts the invite code AB12 on the clipboard and shows a success toast.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("AB12", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Leaves the clipboard empty after the check.
        clip.clearPrimaryClip();

        host.click(R.id.iv_my_promote_code, 1);
        assertEquals(ShowImageActivity.class, host.current().getClass());
        // The QR code URL reaches ShowImageActivity in the images extra.
        assertEquals("http://127.0.0.1/qr.png", host.current().getIntent().getStringExtra("images"));
    }

    @Test
    public void nonMemberPanelsFollowResidualModuleFlag() throws Exception {
        host.login("tok1");
        // ispayment 0 with IsShowResidualModule "1" selects the two-figure panel: letaoMoney as
        // the usable balance and EarnAmount as the other. Upgrade animation "0" means no popup.
        host.reply("Member/info", "{\"nickname\":\"Bob\",\"ispayment\":0,\"IsShowResidualModule\":\"1\",\"letaoMoney\":\"5.00\","
                + "\"EarnAmount\":\"8.00\",\"UpgradeTips\":\"升级可领\",\"IsShowUpgradeAnimation\":\"0\",\"InvitationCode\":\"\"}");
        host.openMyTab(1);
        Activity main = host.current();
        assertEquals(View.GONE, main.findViewById(R.id.rela_my_balance_vip_content).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_my_balance_not_vip_content).getVisibility());
        assertEquals("5.00", host.text(R.id.tv_my_not_vip_use_balance));
        assertEquals("8.00", host.text(R.id.tv_my_not_vip_not_use_balance));
        assertEquals(View.GONE, main.findViewById(R.id.iv_my_head_level).getVisibility());
        // A null latest popup window means none was shown at all.
        assertNull(shadowOf(host.app).getLatestPopupWindow());
        // An empty invite code is not copied.
        host.click(R.id.tv_my_promote_code_copy, 1);
        assertEquals("复制失败", ShadowToast.getTextOfLatestToast());

        // A second reply with IsShowResidualModule "0". Leaving and re-entering the tab refreshes
        // it into the single-figure panel, which shows EarnAmount and UpgradeTips.
        host.reply("Member/info", "{\"nickname\":\"Bob\",\"ispayment\":0,\"IsShowResidualModule\":\"0\",\"EarnAmount\":\"8.00\",\"UpgradeTips\":\"升级可领\"}");
        main.findViewById(R.id.main_rl_menu_home).performClick();
        host.click(R.id.main_rl_menu_my, 1);
        assertEquals(View.GONE, main.findViewById(R.id.ll_my_balance_not_vip_content).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_my_balance_not_vip_only_content).getVisibility());
        assertEquals("8.00", host.text(R.id.tv_my_not_vip_not_use_only_balance));
        assertEquals("升级可领", host.text(R.id.tv_my_not_vip_not_use_only_balance_tips));
        // The upgrade link in that panel opens MtySelectProductListActivity.
        host.click(R.id.tv_my_not_vip_not_use_only_balance_upgrade, 1);
        assertEquals(MtySelectProductListActivity.class, host.current().getClass());
    }

    @Test
    public void customerServiceShowsNotAvailableDialog() throws Exception {
        host.login("tok1");
        host.reply("Member/info", MEMBER);
        host.openMyTab(1);
        host.click(R.id.tv_my_customer_service, 1);
        // With the default network, the tap shows an alert about the unbound app key.
        assertEquals("未成功绑定 AppKey 无法联系客服", alertMessage());
        // Dismissed so the next check reads a dialog the second tap showed.
        ShadowDialog.getLatestDialog().dismiss();
        ConnectivityManager cm = (ConnectivityManager) host.current().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the default network marked inactive, the same tap shows the poor-network alert
        // instead, and main stays in front.
        shadowOf(cm).setDefaultNetworkActive(false);
        host.click(R.id.tv_my_customer_service, 1);
        assertEquals("网络状况不佳，请重试。", alertMessage());
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void orderAndFaqRowsOpenTheirPages() throws Exception {
        host.login("tok1");
        host.reply("Member/info", MEMBER);
        host.openMyTab(1);
        // openedUrl returns the url extra of the WebSiteActivity each row starts.
        assertEquals("https://wqs.jd.com/order/orderlist_merge_old.shtml", openedUrl(R.id.tv_my_jd_order));
        // With the JD app installed the page goes through Kepler, which falls back to the web screen.
        PackageInfo jd = new PackageInfo();
        jd.packageName = "com.jingdong.app.mall";
        shadowOf(host.app.getPackageManager()).installPackage(jd);
        // The URL and screen are the same with the package installed as without it.
        assertEquals("https://wqs.jd.com/order/orderlist_merge_old.shtml", openedUrl(R.id.tv_my_jd_order));
        // The pdd URL comes from the sample data. The ssm, gift and FAQ URLs come from MEMBER's
        // ShuaiShuaiMaiOrderUrl, mty_activateurl and FAQUrl fields.
        assertEquals("http://wap.shop.example/HelpHtml/pddOrderViewHelp.html", openedUrl(R.id.tv_my_pdd_order));
        assertEquals("http://127.0.0.1/ssm", openedUrl(R.id.tv_my_ssm_order));
        assertEquals("http://127.0.0.1/gift", openedUrl(R.id.tv_my_taj_order));
        assertEquals("http://127.0.0.1/faq", openedUrl(R.id.tv_my_common_problems));
    }

    @Test
    public void teamStoreAndResourceRows() throws Exception {
        host.login("tok1");
        host.reply("Member/info", MEMBER);
        host.openMyTab(1);
        host.touch(R.id.tv_my_team, 1); // a finger's touch: nothing may lie over the tab
        // The team row opens MyMemberActivity. It is closed again so the next rows are tapped from
        // main.
        assertEquals(MyMemberActivity.class, host.current().getClass());
        host.current().finish();
        host.run(0.5);
        // Taobao channel already authorized (empty data): store and resource rows open their screens.
        host.reply("TBChannelRecord/GetChanelRecordAuthUrl", "\"\"");
        host.click(R.id.tv_my_store_resource, 1);
        assertEquals(MyStoreResourceActivity.class, host.current().getClass());
        host.current().finish();
        host.run(0.5);
        host.click(R.id.tv_my_store, 1);
        // With authorization in place, the store row opens MyStoreActivity directly.
        assertEquals(MyStoreActivity.class, host.current().getClass());
        host.current().finish();
        host.run(0.5);
        // Not yet authorized: the authorization prompt; Taobao sign-in is not reachable here.
        host.reply("TBChannelRecord/GetChanelRecordAuthUrl", "\"http://127.0.0.1/auth\"");
        // A non-empty auth URL makes the store row show TbAuthorizationChannelDialog instead of
        // the store screen.
        host.click(R.id.tv_my_store, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TbAuthorizationChannelDialog && dialog.isShowing());
        dialog.findViewById(R.id.dialog_tv_tb_authorization_go).performClick();
        host.run(0.5);
        // The toast text ends with a space, and the match is exact.
        assertEquals("淘宝授权失败 ", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class, host.current().getClass());
    }

    /**
     * Taps a row and requires WebSiteActivity to be in front. It reads the url extra, then
     * finishes the page and lets main return, so the next row can be tapped from the tab.
     */
    private String openedUrl(int row) throws Exception {
        host.click(row, 1);
        Activity page = host.current();
        assertEquals(WebSiteActivity.class, page.getClass());
        String url = page.getIntent().getStringExtra("url");
        page.finish();
        host.run(0.5);
        return url;
    }

    private String alertMessage() {
        // The latest dialog must be a showing AlertDialog. Any other dialog type fails the test
        // with a ClassCastException. The text comes from the android.R.id.message view.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
