/*
 * Exercises the login screen through UI clicks against canned server replies held by AppHost.
 * Tests reach the screen through a login-gated control on the main screen or the My tab, or open
 * it directly. Requests are read back by endpoint name with host.sent and host.count, and their
 * parameters are checked with AppHost.assertSigned. The tests cover phone login, registration with
 * invite code and city, each server result code the screen branches on, and WeChat sign-in with
 * and without the app installed. Each test creates its own AppHost.
 */
package com.solvelin.fxbk.module.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.module.my.ui.PerfectAddressActivity;
import com.solvelin.fxbk.utils.SharePre;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static com.solvelin.fxbk.AppHost.dialogTexts;
import static com.solvelin.fxbk.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in / register with phone and SMS code, log in with WeChat. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * These endpoint keys serve both to store replies and to read back what was sent.
     */
    private static final String SEND = "Login/LoginNewSendCodePostNoToken";
    private static final String LOGIN = "Login/LoginNewPostNoToken";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;

    @After
    public void tearDown() {
        // host is still null if a test fails before creating it, so only a started host is
        // stopped.
        if (host != null) {
            host.stop();
        }
    }

    /**
     * Builds a code-0 login reply whose token is "tok-" plus the id, so loginReply("77", ...)
     * yields tok-77 as asserted later. isAreaAll steers what follows: "0" returns to MainActivity,
     * while "1" opens PerfectAddressActivity.
     */
    private static String loginReply(String id, String mobile, String isAreaAll) {
        return "{\"code\":0,\"data\":{\"Id\":\"" + id + "\",\"NickName\":\"用户" + id + "\",\"Mobile\":\"" + mobile
                + "\",\"IsAreaAll\":\"" + isAreaAll + "\",\"IsKingDomAll\":\"0\"},\"message\":\"登录成功\",\"token_id\":\"tok-" + id + "\"}";
    }

    /** Opens MainActivity logged out, taps a login-gated tab and confirms the gate dialog. */
    private Activity loginFromMainGate() throws Exception {
        host.open(new Intent(host.app, MainActivity.class));
        host.run(0.5);
        host.current().findViewById(R.id.main_rl_menu_make_money).performClick();
        // dialogTexts lists the latest dialog's texts in order: title, content, then the left and
        // right buttons.
        assertEquals("[请登录, 该操作需要登录, 取消, 登录]", dialogTexts());
        clickDialogRight();
        host.run(0.5);
        assertTrue(host.current() instanceof LoginActivity);
        return host.current();
    }

    /**
     * In every dialog these tests open, the right button is the accepting one (log in, go to
     * login, go to register, confirm).
     */
    private static void clickDialogRight() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommon_tv_btnRight).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void phoneLoginFromMainGate() throws Exception {
        host = new AppHost(tmp.getRoot());
        host.reply(SEND, 0, "验证码已发送", "");
        host.put(LOGIN, loginReply("77", "13800138000", "0"));
        Activity login = loginFromMainGate();
        // Switches to the phone form; the title then shows the login variant rather than
        // registration.
        login.findViewById(R.id.rl_login_choose_mode_phone).performClick();
        assertEquals("手机号登录", text(login, R.id.tv_login_title));

        // A wrong number (10 digits) is refused with the code's own message, nothing is sent.
        type(login, R.id.et_login_phone, "1380013800");
        login.findViewById(R.id.tv_login_vercode_get).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Local validation rejects the 10-digit number before any request, so the send endpoint is
        // never hit.
        assertEquals(0, host.count(SEND));

        type(login, R.id.et_login_phone, "13800138000");
        login.findViewById(R.id.tv_login_vercode_get).performClick();
        host.run(1);
        assertEquals("13800138000", host.sent(SEND).get("mobile"));
        // operation is "1" on the login form and "2" on the register form, as the next test
        // asserts.
        assertEquals("1", host.sent(SEND).get("operation"));
        assertEquals("", host.sent(SEND).get("inviteCode"));
        AppHost.assertSigned(host.sent(SEND), "mobile", "inviteCode", "operation");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // One second after sending, the countdown from 60 shows some value from 50 to 59, which
        // this pattern accepts.
        assertTrue(text(login, R.id.tv_login_vercode_get).matches("5\\d秒后重新发送"));
        // The button stays disabled while the countdown runs, so a second request cannot be made.
        assertFalse(login.findViewById(R.id.tv_login_vercode_get).isEnabled());

        // No code typed.
        login.findViewById(R.id.tv_login_confirm).performClick();
        // An empty code is refused locally, with no login request.
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, host.count(LOGIN));

        type(login, R.id.et_login_vercode, "123456");
        login.findViewById(R.id.tv_login_confirm).performClick();
        host.run(1);
        Map<String, String> sent = host.sent(LOGIN);
        assertEquals("13800138000", sent.get("mobile"));
        assertEquals("123456", sent.get("code"));
        assertEquals("1", sent.get("operation"));
        assertEquals("1", sent.get("optionType"));
        // The signature check spans every listed parameter, including ones left empty on this path
        // such as weixinInfo and the three address fields.
        AppHost.assertSigned(sent, "mobile", "code", "inviteCode", "weixinInfo", "optionType", "province", "city", "district", "operation");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // With IsAreaAll "0" the screen closes back to MainActivity rather than opening the
        // address form.
        assertTrue(host.current() instanceof MainActivity);
        SharePre pre = SharePre.getInstance(host.app);
        assertTrue(pre.getValue("iss_login", false));
        assertEquals("tok-77", pre.getValue("token_id", ""));
        assertEquals("77", pre.getValue("uid", ""));
        assertEquals("13800138000", pre.getValue("phone", ""));
        // The home tab was told through its handler and reloads with the new token.
        assertEquals("tok-77", host.sent("WeiXinMiniPro/IndexPagePostNoToken").get("b_token_id"));
    }

    @Test
    public void registerFromMyTabWithInviteCodeAndCityGoesOnToAddress() throws Exception {
        host = new AppHost(tmp.getRoot());
        host.reply(SEND, 0, "验证码已发送", "");
        host.put(LOGIN, loginReply("88", "13900139000", "1"));
        // The My tab's nickname is another login-gated control and leads to the same gate dialog.
        host.openMyTab(0.5);
        host.current().findViewById(R.id.tv_my_nick).performClick();
        assertEquals("[请登录, 该操作需要登录, 取消, 登录]", dialogTexts());
        clickDialogRight();
        host.run(0.5);
        Activity login = host.current();
        assertTrue(login instanceof LoginActivity);
        login.findViewById(R.id.rl_login_choose_mode_phone).performClick();
        login.findViewById(R.id.tv_login_register).performClick();
        assertEquals("手机号注册", text(login, R.id.tv_login_title));
        assertTrue(login.findViewById(R.id.rl_login_invit_code_content).isShown());
        assertTrue(login.findViewById(R.id.rl_login_choose_city_content).isShown());

        type(login, R.id.et_login_phone, "13900139000");
        // An invite code containing a space is refused with a toast and nothing is sent; "AB12"
        // below passes.
        type(login, R.id.et_login_invit_code, "AB 12");
        login.findViewById(R.id.tv_login_vercode_get).performClick();
        assertEquals("请输入正确的邀请码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, host.count(SEND));
        type(login, R.id.et_login_invit_code, "AB12");
        login.findViewById(R.id.tv_login_vercode_get).performClick();
        host.run(1);
        assertEquals("AB12", host.sent(SEND).get("inviteCode"));
        assertEquals("2", host.sent(SEND).get("operation"));

        type(login, R.id.et_login_vercode, "654321");
        login.findViewById(R.id.tv_login_confirm).performClick();
        // In register mode the city is checked only after a code is typed, and a missing city
        // blocks the request.
        assertEquals("请点击选择城市", ShadowToast.getTextOfLatestToast());
        assertEquals(0, host.count(LOGIN));

        login.findViewById(R.id.tv_login_choose_city).performClick();
        // Finishing the wheel without scrolling takes its first entries, shown as
        // province-city-district joined by "-" and sent as three separate fields.
        shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.wheelThree_tv_finish).performClick();
        assertEquals("北京市-北京市-东城区", text(login, R.id.tv_login_choose_city));
        login.findViewById(R.id.tv_login_confirm).performClick();
        host.run(1);
        Map<String, String> sent = host.sent(LOGIN);
        assertEquals("2", sent.get("operation"));
        assertEquals("AB12", sent.get("inviteCode"));
        assertEquals("北京市", sent.get("province"));
        assertEquals("北京市", sent.get("city"));
        assertEquals("东城区", sent.get("district"));
        // IsAreaAll=1: the login is stored, the caller is told so, and the address form follows.
        assertTrue(SharePre.getInstance(host.app).getValue("iss_login", false));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(host.current() instanceof PerfectAddressActivity);
    }

    @Test
    public void serverRepliesAndFailures() throws Exception {
        host = new AppHost(tmp.getRoot());
        // Opened directly with no screen beneath it, so its result and switches can be checked in
        // isolation.
        Activity login = host.open(new Intent(host.app, LoginActivity.class).putExtra("need_back", true));
        login.findViewById(R.id.rl_login_choose_mode_phone).performClick();
        login.findViewById(R.id.tv_login_register).performClick();
        type(login, R.id.et_login_phone, "13700137000");
        type(login, R.id.et_login_invit_code, "CD34");
        // All fields are filled up front, so each later tap passes the local checks and reaches
        // the server.
        type(login, R.id.et_login_vercode, "111111");

        // Send code: no reply stored (404) -> failure toast; the countdown still runs and ends after 60 s.
        login.findViewById(R.id.tv_login_vercode_get).performClick();
        host.run(1);
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
        // Advancing the main looper by 60 seconds runs the countdown out even though the send
        // failed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(login, R.id.tv_login_vercode_get));
        assertTrue(login.findViewById(R.id.tv_login_vercode_get).isEnabled());

        // 99 on "get code" in register mode: a dialog offers to log in, which switches the form.
        host.reply(SEND, 99, "该手机号已注册，请直接登录", "");
        login.findViewById(R.id.tv_login_vercode_get).performClick();
        host.run(1);
        // Code 99 on "get code" in register mode brings up a dialog carrying the server's message
        // instead of a toast.
        assertEquals("[该手机号已注册，请直接登录, 取消, 去登录]", dialogTexts());
        clickDialogRight();
        assertEquals("手机号登录", text(login, R.id.tv_login_title));
        // Switching to the login form hides the invite-code row.
        assertFalse(login.findViewById(R.id.rl_login_invit_code_content).isShown());

        // Log in: 2 (not registered) -> a dialog offers to register.
        host.reply(LOGIN, 2, "该手机号未注册", "");
        login.findViewById(R.id.tv_login_confirm).performClick();
        host.run(1);
        // Code 2 on login offers registration; accepting flips the title to the register form.
        assertEquals("[该手机号未注册, 取消, 去注册]", dialogTexts());
        clickDialogRight();
        assertEquals("手机号注册", text(login, R.id.tv_login_title));
        login.findViewById(R.id.rl_login_choose_mode_phone).performClick(); // back to the login form

        // 98 without a message: the code's own toast instead of an empty dialog.
        host.reply(LOGIN, 98, "", "");
        login.findViewById(R.id.tv_login_confirm).performClick();
        host.run(1);
        // Code 98 with an empty message falls back to the screen's fixed toast.
        assertEquals("服务器数据异常，请联系管理员", ShadowToast.getTextOfLatestToast());

        // Another code: its message, nothing stored, the screen stays.
        host.reply(LOGIN, 5, "验证码错误", "");
        login.findViewById(R.id.tv_login_confirm).performClick();
        host.run(1);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A plain error code leaves the login flag unset and the screen open.
        assertFalse(SharePre.getInstance(host.app).getValue("iss_login", false));
        assertTrue(host.current() instanceof LoginActivity);

        // 1: its message, then WeChat sign-in is tried again (WeChat is not installed here).
        host.reply(LOGIN, 1, "请先绑定微信", "");
        login.findViewById(R.id.tv_login_confirm).performClick();
        host.run(1);
        assertEquals("请先绑定微信", ShadowToast.getTextOfLatestToast());
        // After code 1's toast, the screen retries WeChat sign-in, which ends at the install
        // prompt because no WeChat package is installed in this test.
        assertEquals("[请先安装微信, 取消, 确定]", dialogTexts());
        ShadowDialog.getLatestDialog().dismiss();

        // An unreadable reply.
        host.put(LOGIN, "<html>502</html>");
        login.findViewById(R.id.tv_login_confirm).performClick();
        host.run(1);
        assertEquals("登录失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(SharePre.getInstance(host.app).getValue("iss_login", false));
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void weChatLogin() throws Exception {
        host = new AppHost(tmp.getRoot());
        Activity login = loginFromMainGate();

        // WeChat not installed: the install prompt, whose confirm opens the app market.
        login.findViewById(R.id.rl_login_choose_mode_wx).performClick();
        assertEquals("[请先安装微信, 取消, 确定]", dialogTexts());
        clickDialogRight();
        Intent market = shadowOf(host.app).getNextStartedActivity();
        // Confirming the install prompt opens the market page for the WeChat package id.
        assertEquals("market://details?id=com.tencent.mm", market.getDataString());

        // Installed: ShareSDK's sign-in (the stand-in, unreachable) fails -> "授权失败", nothing is sent.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering this package with the shadow package manager makes the screen treat WeChat
        // as installed, so the next tap skips the prompt.
        shadowOf(host.app.getPackageManager()).installPackage(wechat);
        login.findViewById(R.id.rl_login_choose_mode_wx).performClick();
        host.run(1);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        // Authorization fails before the login endpoint is called, so nothing is sent and nothing
        // is stored.
        assertEquals(0, host.count(LOGIN));
        assertTrue(host.current() instanceof LoginActivity);
        assertFalse(SharePre.getInstance(host.app).getValue("iss_login", false));
    }
}
