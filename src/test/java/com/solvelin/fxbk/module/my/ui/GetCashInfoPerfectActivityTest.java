/*
 * Checks how the real-name info screen handles the server's non-zero answers to
 * DrawMoneyNew/UserSig. setUp reaches the screen the way the app does, through the withdrawal
 * screen's dialog. submitWithCode taps submit, fills the code dialog and sends it, so each test
 * only sets the UserSig reply and follows the dialog that answer brings up. Replies are registered
 * with host.put before the tap whose request needs them, and sent parameters are read back with
 * host.last.
 */
package com.solvelin.fxbk.module.my.ui;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.my.view.GetCashDialog;
import com.solvelin.fxbk.module.my.view.SignTipsDialog;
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

import java.util.Arrays;

import apistub.ApiStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The server's answers 2 (use the data already signed) and 3 (sign with a new phone) to DrawMoneyNew/UserSig. */
@RunWith(RobolectricTestRunner.class)
public class GetCashInfoPerfectActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(tmp.getRoot());
        SharePre.getInstance(host.app).setValue("token_id", "tok1").setValue("iss_login", true);
        // Opened from the withdrawal screen's real-name dialog, as the app does.
        host.open(new Intent(host.app, GetCashActivity.class).putExtra("item",
                GetCashActivityTest.json(GetCashActivityTest.need("", GetCashActivityTest.CARDS))));
        // The withdrawal screen, opened with this item, shows a dialog at once; its right button
        // leads to GetCashInfoPerfectActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        host.run(0.5);
        assertEquals(GetCashInfoPerfectActivity.class, host.current().getClass());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void code2_refillOrUseExisting() throws Exception {
        host.put("DrawMoneyNew/UserSig", "{'code':2,'message':'该身份证已签约过，是否使用原有资料？'}");
        submitWithCode("1111");
        // Code 2 brings up a two-button CommonDialog carrying the server message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog);
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).containsAll(
                Arrays.asList("该身份证已签约过，是否使用原有资料？", "取消重填", "确认使用")));
        // The left button clears both the name and ID-card fields so they can be typed again.
        dialog.findViewById(R.id.dialogCommon_tv_btnLeft).performClick();
        assertEquals("", host.text(R.id.et_letao_get_cash_info_name));
        assertEquals("", host.text(R.id.et_letao_get_cash_info_idCard));

        host.edit(R.id.et_letao_get_cash_info_name).setText("王五");
        host.edit(R.id.et_letao_get_cash_info_idCard).setText("110101198803031234");
        // The second submit still gets the code 2 reply, since that reply was not replaced.
        submitWithCode("2222");
        // These two replies only need to be in place before the right button is pressed. The
        // replay's success leads back to the withdrawal screen, which then asks for
        // PartnerDrawMoney.
        host.put("DrawMoneyNew/UserSignReplay", "{'code':0,'message':'签约成功'}");
        host.put("DrawMoneyNew/PartnerDrawMoney", GetCashActivityTest.ok(GetCashActivityTest.need("http://x/a.pdf", GetCashActivityTest.CARDS)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        host.run(1.5);
        ApiStubServer.Request replay = host.last("DrawMoneyNew/UserSignReplay");
        // The replay sends the name and ID card typed after the reset, not the earlier values.
        assertEquals("王五", replay.params.get("name"));
        assertEquals("110101198803031234", replay.params.get("idcard"));
        assertEquals("签约成功", ShadowToast.getTextOfLatestToast());
        assertEquals(GetCashActivity.class, host.current().getClass());
        assertNotNull(host.last("DrawMoneyNew/PartnerDrawMoney"));
    }

    @Test
    public void code3_signWithNewPhone() throws Exception {
        host.put("DrawMoneyNew/UserSig", "{'code':3,'message':'原手机号无法签约，请输入新的手机号'}");
        submitWithCode("1111");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Code 3 brings up a SignTipsDialog with a phone field and a code field instead.
        assertTrue(dialog instanceof SignTipsDialog);
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("原手机号无法签约，请输入新的手机号"));

        ((EditText) dialog.findViewById(R.id.et_sign_tips_phone)).setText("2390000111");
        // A ten-digit number is turned down with a toast; the eleven-digit one below is accepted.
        dialog.findViewById(R.id.tv_sign_tips_getcode).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_sign_tips_phone)).setText("13900001111");
        host.put("DrawMoney/PartnerMobileCode", "{'code':0,'message':'验证码已发送'}");
        dialog.findViewById(R.id.tv_sign_tips_getcode).performClick();
        host.run(1);
        assertEquals("13900001111", host.last("DrawMoney/PartnerMobileCode").params.get("mobile"));
        // The code request carries the new phone and type 3.
        assertEquals("3", host.last("DrawMoney/PartnerMobileCode").params.get("type"));
        // Submitting without a code is stopped by a toast.
        dialog.findViewById(R.id.tv_sign_tips_submit).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // The reply's data is a page on the stub server, which the screen opens in
        // WebSiteActivity.
        String page = host.server.getUrl() + "Sign/page";
        host.put("DrawMoneyNew/UserSigNewMobile", "{'code':0,'data':'" + page + "','message':''}");
        ((EditText) dialog.findViewById(R.id.et_sign_tips_code)).setText("2468");
        dialog.findViewById(R.id.tv_sign_tips_submit).performClick();
        host.run(1);
        ApiStubServer.Request sign = host.last("DrawMoneyNew/UserSigNewMobile");
        assertEquals("13900001111", sign.params.get("mobile"));
        assertEquals("2468", sign.params.get("code"));
        // Name and ID card were never typed in this test, so these are what the info screen
        // already held.
        assertEquals("张三", sign.params.get("name"));
        assertEquals("110101199001011234", sign.params.get("idcard"));
        assertEquals(WebSiteActivity.class, host.current().getClass());
        assertEquals(page, host.current().getIntent().getStringExtra("url"));
    }

    /**
     * Taps submit, expects the GetCashDialog, fills its code and submits. It then runs for a
     * second so the UserSig reply is handled before the caller looks for the next dialog.
     */
    private void submitWithCode(String code) throws Exception {
        host.current().findViewById(R.id.tv_letao_get_cash_info_submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GetCashDialog);
        ((EditText) dialog.findViewById(R.id.et_dialog_letao_refund_code)).setText(code);
        dialog.findViewById(R.id.tv_letao_refund_submit).performClick();
        host.run(1);
    }
}
