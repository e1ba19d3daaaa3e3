package com.solvelin.fxbk.module.my.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.view.CommonOneBtnDialog;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.module.my.view.GetCashDialog;
import com.solvelin.fxbk.module.my.view.GetCashEditBankOrAlipayDialog;
import com.solvelin.fxbk.module.my.view.GetCashRealNameDialog;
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

import java.util.List;

import apistub.ApiStubServer;

import static com.solvelin.fxbk.AppHost.assertParams;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdraw cash, set the withdrawal account, the real-name gate and the agreement, on GetCashActivity. */
@RunWith(RobolectricTestRunner.class)
public class GetCashActivityTest {

    /**
     * Gives each test its own empty folder as the host's data root.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Created in setUp on the test's folder and stopped in tearDown.
     */
    private AppHost host;

    /** Alipay set and checked, bank card not set yet. */
    static final String CARDS = "[{'Type':'1','Account':'a@b.com','simpleAccount':'支付宝 a***@b.com','IsCheck':'1'},"
            + "{'Type':'2','Account':'','simpleAccount':'银行卡','IsCheck':'0'}]";

    /**
     * Builds the PartnerDrawMoney data: balance 128.5, limits 10 and 500, mobile, identity, a
     * monthly note, the agreement url and the card list. An empty signUrl is the unsigned case,
     * which opens the real-name dialog as in signThenViewAgreement.
     */
    static String need(String signUrl, String cards) {
        return "{'AccountBalance':'128.5','MinMoney':'10','MaxMoney':'500','Mobile':'13812345678','realName':'张三',"
                + "'idCard':'110101199001011234','idCardPwd':'1101**********1234','Attention':'每月可提现3次',"
                + "'UserSignUrl':'" + signUrl + "','cards':" + cards + "}";
    }

    /**
     * Wraps data in a reply with code 0 and an empty message.
     */
    static String ok(String data) {
        return "{'code':0,'data':" + data + ",'message':''}";
    }

    @Before
    public void setUp() throws Exception {
        host = new AppHost(tmp.getRoot());
        // Stores the token and the login flag directly instead of logging in; the my tab reads
        // them.
        SharePre.getInstance(host.app).setValue("token_id", "tok1").setValue("iss_login", true);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void withdrawFromMyTab() throws Exception {
        // With ispayment 1 the my tab shows the cash entry that openFromMyTab checks and clicks.
        host.put("Member/info", ok("{'nickname':'小明','ispayment':1,'letaoMoney':'128.50'}"));
        host.put("DrawMoneyNew/PartnerDrawMoney", ok(need("http://x/a.pdf", CARDS)));
        openFromMyTab();
        assertEquals(GetCashActivity.class, host.current().getClass());
        List<String> texts = AppHost.texts(host.root());
        // The balance is shown as given, "128.5" after "¥", not padded to two decimals.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("支付宝 a***@b.com", "银行卡", "¥128.5", "每月可提现3次", "查看协议")));

        // An empty amount fails the submit before any request is made.
        host.touch(R.id.tv_letao_get_cash_submit, 0);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // "All" copies the balance string into the amount field unchanged.
        host.click(R.id.tv_letao_get_cash_money_all, 0);
        assertEquals("128.5", host.text(R.id.et_letao_get_cash_money));

        host.edit(R.id.et_letao_get_cash_money).setText("50");
        host.put("DrawMoneyNew/ConfirmDrawMoney", ok("{'ApplyMoney':'50.00','TaxMoney':'3.00','AfterTaxMoney':'47.00','IsVerifyCode':'1',"
                + "'Mobile':'13812345678','TixianTab':'1','SettleAccountHidden':'88','remark':'预计1-3个工作日到账'}"));
        host.touch(R.id.tv_letao_get_cash_submit, 0);
        host.run(1);
        // DrawMoney is the typed amount, TixianTab is the checked card's Type "1", and bankInfoId
        // is that card's Account.
        assertParams(host.last("DrawMoneyNew/ConfirmDrawMoney"), "DrawMoney", "50", "TixianTab", "1", "bankInfoId", "a@b.com");
        assertEquals(GetCashConfirmActivity.class, host.current().getClass());
        texts = AppHost.texts(host.root());
        // TaxMoney "3.00" is displayed with a leading minus.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("确认提现信息", "50.00", "-3.00", "47.00", "预计1-3个工作日到账")));

        // IsVerifyCode "1": the code dialog, its request (type "1") and its empty check.
        host.touch(R.id.tv_letao_get_cash_confirm_submit, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GetCashDialog);
        // The mobile is shown with its middle four digits masked.
        assertEquals("138****5678", ((TextView) dialog.findViewById(R.id.tv_dialog_letao_refund_phone)).getText().toString());
        dialog.findViewById(R.id.tv_letao_refund_submit).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        host.put("DrawMoney/PartnerMobileCode", "{'code':0,'message':'验证码已发送'}");
        dialog.findViewById(R.id.tv_dialog_letao_refund_getcode).performClick();
        host.run(1);
        // The withdrawal code is requested with type "1"; the bank setup dialog uses "2" and the
        // signing dialog "3".
        assertParams(host.last("DrawMoney/PartnerMobileCode"), "mobile", "13812345678", "type", "1");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.et_dialog_letao_refund_code)).setText("1234");
        host.put("DrawMoneyNew/PartnerCheckMobileCode", ok("{'tips':'提现申请已提交','remark':'请留意到账通知','drawMoney':'50.00',"
                + "'balance':'78.50','realMoney':'47.00'}"));
        dialog.findViewById(R.id.tv_letao_refund_submit).performClick();
        host.run(1);
        // money is still the entered "50", but bankInfoId is now the confirm reply's
        // SettleAccountHidden "88", not the account sent at confirm.
        assertParams(host.last("DrawMoneyNew/PartnerCheckMobileCode"), "money", "50", "code", "1234", "TixianTab", "1", "bankInfoId", "88");
        assertEquals(GetCashSuccessActivity.class, host.current().getClass());
        texts = AppHost.texts(host.root());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("提现申请成功", "提现申请已提交", "提现金额", "50.00",
                "余额", "78.50", "请留意到账通知", "确定")));
        // Back does not leave the success screen; only its button returns to MainActivity.
        host.current().onBackPressed();
        host.run(0.5);
        assertEquals(GetCashSuccessActivity.class, host.current().getClass());
        host.touch(R.id.tv_letao_get_cash_success_submist, 0);
        host.run(0.5);
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void entryCodesOtherThanZero() throws Exception {
        host.put("Member/info", ok("{'nickname':'小明','ispayment':1,'letaoMoney':'128.50'}"));
        // A code of -2 keeps the user on MainActivity and shows a one-button dialog with a fixed
        // title and the server message.
        host.put("DrawMoneyNew/PartnerDrawMoney", "{'code':-2,'message':'系统维护中，明日恢复'}");
        openFromMyTab();
        assertEquals(MainActivity.class, host.current().getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonOneBtnDialog);
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("抱歉！提现功能暂停使用！", "系统维护中，明日恢复")));
        dialog.dismiss();

        // A code of 1 shows the message as a toast instead of a dialog, again without leaving
        // MainActivity.
        host.put("DrawMoneyNew/PartnerDrawMoney", "{'code':1,'message':'账户异常，请联系客服'}");
        host.current().findViewById(R.id.tv_my_get_cash).performClick();
        host.run(1);
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals("账户异常，请联系客服", ShadowToast.getTextOfLatestToast());
    }

    /** The submit checks in their order: no method, no account, empty, above max, above balance, below min. */
    @Test
    public void amountChecksInOrder() throws Exception {
        // Neither card is checked, so the first check on submit fails.
        String noneChecked = "[{'Type':'1','Account':'a@b.com','simpleAccount':'支付宝','IsCheck':'0'},"
                + "{'Type':'2','Account':'','simpleAccount':'银行卡','IsCheck':'0'}]";
        openGetCash(need("http://x/a.pdf", noneChecked));
        host.edit(R.id.et_letao_get_cash_money).setText("50");
        host.click(R.id.tv_letao_get_cash_submit, 0);
        assertEquals("请选择提现方式", ShadowToast.getTextOfLatestToast());

        // Choosing the bank card re-asks the server with that tab; it has no account yet.
        host.put("DrawMoneyNew/PartnerDrawMoney", ok(need("http://x/a.pdf", noneChecked)));
        // Row 1 is the bank card, second in the cards list.
        row(1).findViewById(R.id.cb_listitem_get_cash_choose).performClick();
        host.run(1);
        // Checking a card asks the server again with that card's Type as TixianTab.
        assertParams(host.last("DrawMoneyNew/PartnerDrawMoney"), "TixianTab", "2");
        host.click(R.id.tv_letao_get_cash_submit, 0);
        assertEquals("请设置提现信息", ShadowToast.getTextOfLatestToast());

        // A checked card without an account locks the amount and the submit.
        host.put("DrawMoneyNew/PartnerDrawMoney", ok(need("http://x/a.pdf", noneChecked.replace("'0'}]", "'1'}]"))));
        row(1).findViewById(R.id.cb_listitem_get_cash_choose).performClick();
        host.run(1);
        // With the checked card lacking an account, both the submit and the amount field are
        // disabled.
        assertFalse(host.current().findViewById(R.id.tv_letao_get_cash_submit).isEnabled());
        assertFalse(host.current().findViewById(R.id.et_letao_get_cash_money).isEnabled());

        host.put("DrawMoneyNew/PartnerDrawMoney", ok(need("http://x/a.pdf", CARDS)));
        row(0).findViewById(R.id.cb_listitem_get_cash_choose).performClick();
        host.run(1);
        assertParams(host.last("DrawMoneyNew/PartnerDrawMoney"), "TixianTab", "1");
        assertTrue(host.current().findViewById(R.id.tv_letao_get_cash_submit).isEnabled());
        // Trace: "" fails first; 600 exceeds the max 500, shown as the double "500.0"; 200 is
        // under the max but over the balance 128.5; 5 is under the min 10. The max is checked
        // before the balance, and the min last.
        String[][] cases = {{"", "请输入提现金额"}, {"600", "提现金额不可大于500.0"}, {"200", "提现金额大于可提现金额"},
                {"5", "提现金额不可小于10.0"}};
        for (String[] c : cases) {
            host.edit(R.id.et_letao_get_cash_money).setText(c[0]);
            host.click(R.id.tv_letao_get_cash_submit, 0);
            // The typed amount serves as the failure message, naming the case that broke.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        host.run(0.5);
        // Waiting first lets any late request arrive; none of the failed submits reached
        // ConfirmDrawMoney.
        assertNull(host.last("DrawMoneyNew/ConfirmDrawMoney"));
    }

    /** Checking the bank card while the refresh is refused, then withdrawing, sends the bank card's own account. */
    @Test
    public void checkOtherCardWhenRefreshRefused() throws Exception {
        // Gives the bank card an account so that it can be used for a withdrawal.
        openGetCash(need("http://x/a.pdf", CARDS.replace("'Account':'',", "'Account':'6222020200112233',")));
        // The refresh after checking the bank card is refused with code 1.
        host.put("DrawMoneyNew/PartnerDrawMoney", "{'code':1,'message':'稍后再试'}");
        row(1).findViewById(R.id.cb_listitem_get_cash_choose).performClick();
        host.run(1);
        host.edit(R.id.et_letao_get_cash_money).setText("50");
        host.click(R.id.tv_letao_get_cash_submit, 1);
        // Even though the refresh was refused, the submit uses the bank card, with TixianTab "2"
        // and the bank card's own account.
        assertParams(host.last("DrawMoneyNew/ConfirmDrawMoney"), "TixianTab", "2", "bankInfoId", "6222020200112233");
    }

    /** The amount field's TextWatcher: 11 integer digits, 2 decimals, no leading dot, no leading 0, one dot. */
    @Test
    public void amountInputFilter() throws Exception {
        openGetCash(need("http://x/a.pdf", CARDS));
        // Trace: the 12th integer digit is dropped; a third decimal is dropped; a leading "." is
        // refused, leaving "5"; a digit after a leading "0" is refused; "0." is allowed; a second
        // "." is dropped.
        String[][] cases = {{"123456789012", "12345678901"}, {"12.345", "12.34"}, {".5", "5"}, {"05", "0"},
                {"0.5", "0.5"}, {"1.2.", "1.2"}};
        for (String[] c : cases) {
            EditText et = host.edit(R.id.et_letao_get_cash_money);
            // Clears the field, then appends one char at a time so the filter sees each insertion
            // as typing would.
            et.setText("");
            for (char ch : c[0].toCharArray()) {
                et.getText().append(ch);
            }
            assertEquals(c[0], c[1], et.getText().toString());
        }
    }

    /** IsVerifyCode other than "1" submits at once with an empty code; a refused submit shows the message; type "2" success. */
    @Test
    public void confirmWithoutCodeAndHelp() throws Exception {
        // Opens the confirm screen directly with IsVerifyCode "0", so submit skips the code
        // dialog.
        host.open(new Intent(host.app, GetCashConfirmActivity.class).putExtra("get_cash_money", "20")
                .putExtra("item", json("{'ApplyMoney':'20.00','TaxMoney':'0.00','AfterTaxMoney':'20.00','IsVerifyCode':'0',"
                        + "'TixianTab':'2','SettleAccountHidden':'77','HelpH5Url':'http://x/help'}")));
        host.click(R.id.tv_get_cash_confirm_commissionmoney_help, 0);
        // Reads the started intent without running the web screen.
        Intent help = shadowOf(host.app).getNextStartedActivity();
        assertEquals(WebSiteActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("http://x/help", help.getStringExtra("url"));

        host.put("DrawMoneyNew/PartnerCheckMobileCode", "{'code':1,'message':'今日提现次数已用完'}");
        host.click(R.id.tv_letao_get_cash_confirm_submit, 0);
        host.run(1);
        // The code goes out empty, and bankInfoId is SettleAccountHidden "77".
        assertParams(host.last("DrawMoneyNew/PartnerCheckMobileCode"), "money", "20", "code", "", "TixianTab", "2", "bankInfoId", "77");
        assertEquals("今日提现次数已用完", ShadowToast.getTextOfLatestToast());
        // A refused submit shows the message and stays on the confirm screen.
        assertEquals(GetCashConfirmActivity.class, host.current().getClass());

        host.put("DrawMoneyNew/PartnerCheckMobileCode", ok("{'tips':'提现申请已提交','drawMoney':'20.00','balance':'0','realMoney':'20.00'}"));
        host.click(R.id.tv_letao_get_cash_confirm_submit, 0);
        host.run(1);
        assertEquals(GetCashSuccessActivity.class, host.current().getClass());
        List<String> texts = AppHost.texts(host.root());
        // This success for TixianTab "2" shows the amount received and "知道了", and no balance line,
        // unlike the tab "1" case in withdrawFromMyTab.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("实际到账金额", "20.00", "知道了")));
        assertFalse(texts.contains("余额"));
    }

    @Test
    public void setBankAccount() throws Exception {
        openGetCash(need("http://x/a.pdf", CARDS));
        // The bank card row's text edit opens the setup dialog for that card.
        row(1).findViewById(R.id.tv_listitem_get_cash_edit).performClick();
        host.run(0.2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GetCashEditBankOrAlipayDialog);
        // The masked idCardPwd is shown; with an empty account both fields show bracketed hints.
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("银行卡提现设置",
                "1101**********1234", "[请输入银行卡号]", "[请再次输入银行卡号]", "手机号：13812345678")));

        // The left button saves. Its checks run card number, repeated number, match, then code.
        dialog.findViewById(R.id.dialogCommon_tv_btnLeft).performClick();
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.dialogCommon_et_one_content)).setText("6222020200112233");
        dialog.findViewById(R.id.dialogCommon_tv_btnLeft).performClick();
        assertEquals("请再次输入银行卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.dialogCommon_et_two_content)).setText("6222020200112234");
        dialog.findViewById(R.id.dialogCommon_tv_btnLeft).performClick();
        assertEquals("银行卡两次输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.dialogCommon_et_two_content)).setText("6222020200112233");
        dialog.findViewById(R.id.dialogCommon_tv_btnLeft).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        host.put("DrawMoney/PartnerMobileCode", "{'code':0,'message':'验证码已发送'}");
        dialog.findViewById(R.id.tv_dialog_get_code).performClick();
        host.run(1);
        // The bank setup code is requested with type "2".
        assertParams(host.last("DrawMoney/PartnerMobileCode"), "mobile", "13812345678", "type", "2");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.et_dialog_code)).setText("5678");
        host.put("DrawMoneyNew/SettingCardInfo", "{'code':0,'message':'设置成功'}");
        host.put("DrawMoneyNew/PartnerDrawMoney", ok(need("http://x/a.pdf", CARDS.replace("'Account':'','simpleAccount':'银行卡'",
                "'Account':'6222020200112233','simpleAccount':'银行卡 尾号2233'"))));
        // Clearing the requests means the PartnerDrawMoney check below can only match a request
        // made after saving.
        host.server.clearRequests();
        dialog.findViewById(R.id.dialogCommon_tv_btnLeft).performClick();
        host.run(1.5);
        // The save uses TiXianTab, with a capital I, unlike TixianTab elsewhere, and sends
        // codeType "17".
        assertParams(host.last("DrawMoneyNew/SettingCardInfo"), "TiXianTab", "2", "accountNum", "6222020200112233",
                "mobile", "13812345678", "code", "5678", "codeType", "17");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // A successful save closes the dialog and refreshes with TixianTab "1", the Alipay card
        // still checked.
        assertParams(host.last("DrawMoneyNew/PartnerDrawMoney"), "TixianTab", "1");
        List<String> texts = AppHost.texts(host.root());
        assertTrue(texts.toString(), texts.contains("银行卡 尾号2233"));
        // After the refresh the bank card row shows its new summary and not the "（去添加）" prompt.
        assertFalse(texts.toString(), texts.contains("（去添加）"));
    }

    /** Alipay: both fields prefilled with the account, its own mismatch message; a refused save keeps the dialog. */
    @Test
    public void alipayMismatchAndRefusal() throws Exception {
        openGetCash(need("http://x/a.pdf", CARDS));
        // The Alipay row is edited through its image view, not the text view used for the bank
        // card.
        row(0).findViewById(R.id.iv_listitem_get_cash_edit).performClick();
        host.run(0.2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("支付宝提现设置",
                "a@b.com", "请填写已实名认证的支付宝账号，并确保与身份证信息一致")));
        ((EditText) dialog.findViewById(R.id.dialogCommon_et_two_content)).setText("a@c.com");
        dialog.findViewById(R.id.dialogCommon_tv_btnLeft).performClick();
        // Alipay has its own mismatch message.
        assertEquals("支付宝两次输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.dialogCommon_et_two_content)).setText("a@b.com");
        ((EditText) dialog.findViewById(R.id.et_dialog_code)).setText("0000");
        host.put("DrawMoneyNew/SettingCardInfo", "{'code':1,'message':'验证码错误'}");
        dialog.findViewById(R.id.dialogCommon_tv_btnLeft).performClick();
        host.run(1);
        assertParams(host.last("DrawMoneyNew/SettingCardInfo"), "TiXianTab", "1", "accountNum", "a@b.com", "code", "0000");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused save keeps the dialog open and, per the next check, triggers no refresh.
        assertTrue(dialog.isShowing());
        assertNull(host.last("DrawMoneyNew/PartnerDrawMoney"));
    }

    @Test
    public void signThenViewAgreement() throws Exception {
        // An empty UserSignUrl hides the agreement button and shows the real-name dialog as soon
        // as the screen opens.
        openGetCash(need("", CARDS));
        assertFalse(host.current().findViewById(R.id.titlebarCommon_tv_btnRight).isShown());
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate instanceof GetCashRealNameDialog);
        // The right button accepts and opens the info screen, prefilled with realName and idCard
        // from the data.
        gate.findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        host.run(0.5);
        assertEquals(GetCashInfoPerfectActivity.class, host.current().getClass());
        assertEquals("张三", host.text(R.id.et_letao_get_cash_info_name));
        assertEquals("110101199001011234", host.text(R.id.et_letao_get_cash_info_idCard));

        host.edit(R.id.et_letao_get_cash_info_name).setText("");
        host.click(R.id.tv_letao_get_cash_info_submit, 0);
        assertEquals("请输入身份证上的姓名", ShadowToast.getTextOfLatestToast());
        host.edit(R.id.et_letao_get_cash_info_name).setText("李四");
        // A single space is rejected as an empty ID number.
        host.edit(R.id.et_letao_get_cash_info_idCard).setText(" ");
        host.click(R.id.tv_letao_get_cash_info_submit, 0);
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        host.edit(R.id.et_letao_get_cash_info_idCard).setText("110101199202021234");
        host.click(R.id.tv_letao_get_cash_info_submit, 0);
        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(code instanceof GetCashDialog);
        host.put("DrawMoney/PartnerMobileCode", "{'code':0,'message':'验证码已发送'}");
        code.findViewById(R.id.tv_dialog_letao_refund_getcode).performClick();
        host.run(1);
        // The signing code is requested with type "3".
        assertParams(host.last("DrawMoney/PartnerMobileCode"), "mobile", "13812345678", "type", "3");

        // The agreement url points at the test server so that the PDF download can be answered
        // there.
        String pdfUrl = host.server.getUrl() + "Sign/agreement";
        host.put("DrawMoneyNew/UserSig", "{'code':0,'data':'','message':'签约成功'}");
        host.put("DrawMoneyNew/PartnerDrawMoney", ok(need(pdfUrl, CARDS)));
        host.server.clearRequests();
        ((EditText) code.findViewById(R.id.et_dialog_letao_refund_code)).setText("4321");
        code.findViewById(R.id.tv_letao_refund_submit).performClick();
        host.run(1.5);
        // UserSig sends the code along with the edited name and ID number, not the original ones.
        assertParams(host.last("DrawMoneyNew/UserSig"), "code", "4321", "name", "李四", "idcard", "110101199202021234");
        assertEquals("签约成功", ShadowToast.getTextOfLatestToast());
        // RESULT_OK back on GetCashActivity refreshes the data, which now has the agreement.
        assertEquals(GetCashActivity.class, host.current().getClass());
        assertParams(host.last("DrawMoneyNew/PartnerDrawMoney"), "TixianTab", "1");
        View agreement = host.current().findViewById(R.id.titlebarCommon_tv_btnRight);
        assertTrue(agreement.isShown());
        assertEquals("查看协议", ((TextView) agreement).getText().toString());

        // The answer starts with a PDF header so that PdfActivity receives a PDF body.
        host.put("Sign/agreement", "%PDF-1.4 agreement");
        agreement.performClick();
        host.run(1);
        assertEquals(PdfActivity.class, host.current().getClass());
        assertTrue(AppHost.texts(host.root()).contains("查看协议"));
        ApiStubServer.Request download = host.last("Sign/agreement");
        // The agreement is downloaded with GET.
        assertEquals("GET", download.method);
    }

    /** Declining the real-name dialog closes the withdrawal screen. */
    @Test
    public void declineSigningClosesScreen() throws Exception {
        // MainActivity goes underneath first so that closing the withdrawal screen lands there.
        host.open(new Intent(host.app, MainActivity.class));
        host.open(new Intent(host.app, GetCashActivity.class).putExtra("item", json(need("", CARDS))));
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate instanceof GetCashRealNameDialog);
        gate.findViewById(R.id.dialogCommon_tv_btnLeft).performClick();
        host.run(0.5);
        assertEquals(MainActivity.class, host.current().getClass());
    }

    // ---- helpers ----

    private void openFromMyTab() throws Exception {
        // Each run lets the screen's requests complete: the main screen loads, then the my tab
        // loads Member/info, then the cash entry requests PartnerDrawMoney.
        host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        host.current().findViewById(R.id.main_rl_menu_my).performClick();
        host.run(1);
        View cash = host.current().findViewById(R.id.tv_my_get_cash);
        assertTrue(cash.isShown());
        cash.performClick();
        host.run(1);
    }

    /**
     * Skips the server fetch by passing the data as the "item" extra, as the my tab entry would.
     */
    private void openGetCash(String needVO) {
        host.open(new Intent(host.app, GetCashActivity.class).putExtra("item", json(needVO)));
    }

    /**
     * getChildAt counts laid-out rows, so index 0 is Alipay and 1 is the bank card, in the order
     * of the cards list.
     */
    private View row(int i) {
        ListView list = (ListView) host.current().findViewById(R.id.lv_letao_get_cash_money_cards);
        return list.getChildAt(i);
    }

    static String json(String s) {
        // Every single quote becomes a double quote, so the values used here contain no
        // apostrophes.
        return s.replace('\'', '"');
    }
}
