/*
 * Robolectric tests that drive the settings screen through AppHost and check its dialogs, toasts,
 * started intents and stored login flags. setUp stores replies for the member info and
 * selectMemberInfoIsAll requests. logIn writes a login into SharePre before the screen is opened,
 * and each test then reaches SettingActivity either from the My tab or by a direct intent. Dialog
 * buttons are clicked on ShadowDialog's latest dialog, so each clickDialog call must follow the
 * click that showed that dialog. tearDown stops the host after every test.
 */
package com.solvelin.fxbk.module.my.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.common.ui.LoginActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SharePreHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.solvelin.fxbk.AppHost.dialogTexts;
import static com.solvelin.fxbk.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, Taobao authorization toggle, unbind WeChat; reached from MyFragment's iv_my_setting. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Path of the WeChat unbind request; unbindWeChat stores no reply for it at first, so the
     * first click meets the 404 case, and then replaces the reply between clicks.
     */
    private static final String UNBIND = "Login/WeChatUnbound";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new AppHost over a new folder from the TemporaryFolder rule.
        host = new AppHost(tmp.getRoot());
        // The nickname 小明 and phone stored here are what clearCacheAgreementAndLogout reads back
        // in the header, the phone behind the 手机号 prefix.
        host.put("Member/info", "{\"code\":0,\"data\":{\"uid\":\"77\",\"nickname\":\"小明\",\"phone\":\"13800138000\",\"avatar\":\"\","
                + "\"Level\":1,\"InvitationCode\":\"AB12\",\"LeftAmount\":\"12.50\"},\"message\":\"\",\"token_id\":\"\"}");
        host.put("Member/selectMemberInfoIsAll", "{\"code\":0,\"data\":{\"IsAreaAll\":\"0\",\"IsKingDomAll\":\"0\"},\"message\":\"\",\"token_id\":\"\"}");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Writes the same uid and phone as the member info reply, plus the iss_login flag that
     * loggedIn reads with false as default, so a removed flag also reads as logged out.
     */
    private void logIn() {
        SharePre.getInstance(host.app).setValue("uid", "77").setValue("token_id", "tok-1")
                .setValue("phone", "13800138000").setValue("iss_login", true);
    }

    private boolean loggedIn() {
        return SharePre.getInstance(host.app).getValue("iss_login", false);
    }

    /** Logged in: the main screen, the 我的 tab, its setting button. */
    private Activity settingsFromMyTab() throws Exception {
        logIn();
        host.openMyTab(0.5);
        host.current().findViewById(R.id.iv_my_setting).performClick();
        host.run(1);
        // Stops at once if the setting button opened any other screen, so later steps never click
        // on the wrong activity.
        assertTrue(host.current() instanceof SettingActivity);
        return host.current();
    }

    /**
     * Acts on the dialog shown most recently, whatever activity showed it.
     */
    private static void clickDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void clearCacheAgreementAndLogout() throws Exception {
        Activity settings = settingsFromMyTab();
        assertEquals("小明", text(settings, R.id.basicInfo_tv_name));
        assertEquals("手机号13800138000", text(settings, R.id.basicInfo_tv_phone));
        // A fixed string, so this check has to change whenever the app's version name does.
        assertEquals("V1.3.0_dev", text(settings, R.id.moreItem_tv_version));

        settings.findViewById(R.id.moreItem_rl_clear_cache).performClick();
        // The list reads message, then left button, then right button, so clicking
        // dialogCommon_tv_btnRight below is 确定.
        assertEquals("[确定清除缓存？, 取消, 确定]", dialogTexts());
        clickDialog(R.id.dialogCommon_tv_btnRight);
        host.run(0.5);
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.moreItem_rl_yhxy).performClick();
        // peekNextStartedActivity reads the queued intent without removing it.
        Intent agreement = shadowOf(host.app).peekNextStartedActivity();
        assertEquals(WebSiteActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("http://docs.example/useragreement/agreement.html", agreement.getStringExtra("url"));
        host.run(0.5);
        // The web screen is closed by hand so that settings is on top again before the logout row
        // is clicked.
        host.current().finish();
        host.run(0.5);
        assertTrue(host.current() instanceof SettingActivity);

        // Cancel keeps the login; confirm clears it and returns to the 我的 tab, now logged out.
        settings.findViewById(R.id.myItem_rl_logout).performClick();
        assertEquals("[确定退出登录？, 取消, 确定]", dialogTexts());
        // The left button is 取消; the login flag must survive it.
        clickDialog(R.id.dialogCommon_tv_btnLeft);
        assertTrue(loggedIn());
        settings.findViewById(R.id.myItem_rl_logout).performClick();
        clickDialog(R.id.dialogCommon_tv_btnRight);
        host.run(1);
        assertFalse(loggedIn());
        assertEquals("", SharePre.getInstance(host.app).getValue("token_id", ""));
        // The default "" proves logout wrote both refresh flags as "1" in the home prefs rather
        // than leaving them unset.
        assertEquals("1", SharePreHome.getHomeInstance(host.app).getValue("refresh_centertask", ""));
        assertEquals("1", SharePreHome.getHomeInstance(host.app).getValue("refresh_takemoney", ""));
        // Settings reports RESULT_OK to whichever screen started it.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(host.current() instanceof MainActivity);
        // 亲，点击登录 is the My tab's logged-out nickname.
        assertEquals("亲，点击登录", text(host.current(), R.id.tv_my_nick));
    }

    @Test
    public void deleteAccountIsLocalAndLoggedOutRowsDoNothing() throws Exception {
        logIn();
        // Opened by intent instead of from the My tab, so only the screen's own header request
        // reaches the server and the count below can be exactly 1.
        Activity settings = host.open(new Intent(host.app, SettingActivity.class));
        host.run(0.5);
        settings.findViewById(R.id.moreItem_rl_zxzh).performClick();
        assertEquals("[是否确认注销账户？, 温馨提示：注销账户后，与您账户相关的基础信息及交易信息将被彻底删除，请谨慎操作, 取消, 确定注销]", dialogTexts());
        clickDialog(R.id.dialogCommon_tv_btnRight);
        host.run(0.5);
        assertFalse(loggedIn());
        assertTrue(settings.isFinishing());
        // Only the header request went out: deleting the account sends nothing to the server.
        assertEquals(1, host.server.getRequests().size());
        // That single request is the member info one, so confirming the deletion made no request
        // of its own.
        assertEquals(1, host.count("Member/info"));

        // Logged out, 退出登录 and 注销账户 ask nothing.
        Activity again = host.open(new Intent(host.app, SettingActivity.class));
        host.run(0.5);
        again.findViewById(R.id.myItem_rl_logout).performClick();
        again.findViewById(R.id.moreItem_rl_zxzh).performClick();
        assertEquals("(none)", dialogTexts());

        // Logged out: the switch goes back off and the login dialog leads to the login screen.
        Switch toggle = (Switch) again.findViewById(R.id.myItem_togbtn_taobao_login_swtich);
        toggle.performClick();
        // The switch is off again as soon as it is clicked, before any dialog button is pressed.
        assertFalse(toggle.isChecked());
        assertEquals("[请登录, 该操作需要登录, 取消, 登录]", dialogTexts());
        // The right button here is 登录, which leads to LoginActivity.
        clickDialog(R.id.dialogCommon_tv_btnRight);
        host.run(0.5);
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void taobaoToggleLoggedIn() throws Exception {
        Activity settings = settingsFromMyTab();
        Switch toggle = (Switch) settings.findViewById(R.id.myItem_togbtn_taobao_login_swtich);
        // The switch starts off after a fresh login.
        assertFalse(toggle.isChecked());
        // Baichuan's sign-in cannot be reached: the code's failure toast.
        toggle.performClick();
        host.run(0.5);
        assertEquals("淘宝授权失败", ShadowToast.getTextOfLatestToast());
        // After a second click the switch is still off and the login kept: the failed
        // authorization changes neither.
        toggle.performClick();
        host.run(0.5);
        assertFalse(toggle.isChecked());
        assertTrue(loggedIn());
        assertTrue(host.current() instanceof SettingActivity);
    }

    @Test
    public void unbindWeChat() throws Exception {
        Activity settings = settingsFromMyTab();

        // No reply (404): the failure toast, still logged in.
        settings.findViewById(R.id.moreItem_rl_wx_outlogin).performClick();
        host.run(1);
        assertEquals("操作失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(loggedIn());

        // A non-zero code, 2 here, shows the server's message as the toast and keeps both the
        // login and the screen.
        host.put(UNBIND, "{\"code\":2,\"data\":\"\",\"message\":\"您尚未绑定微信\",\"token_id\":\"\"}");
        settings.findViewById(R.id.moreItem_rl_wx_outlogin).performClick();
        host.run(1);
        assertEquals("您尚未绑定微信", ShadowToast.getTextOfLatestToast());
        assertTrue(loggedIn());
        assertTrue(host.current() instanceof SettingActivity);

        // Code 0 shows its message, logs out and returns to MainActivity.
        host.put(UNBIND, "{\"code\":0,\"data\":\"\",\"message\":\"解绑成功\",\"token_id\":\"\"}");
        settings.findViewById(R.id.moreItem_rl_wx_outlogin).performClick();
        host.run(1);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // One request per click, the 404 one included, makes 3.
        assertEquals(3, host.count(UNBIND));
        assertFalse(loggedIn());
        assertTrue(host.current() instanceof MainActivity);
        assertEquals("亲，点击登录", text(host.current(), R.id.tv_my_nick));
    }
}
