/*
 * Drives the two withdrawal-setting screens end to end under Robolectric, through AppHost, which
 * serves canned API replies, opens and clicks screens and advances time. Each test registers a
 * reply with host.put before the action that sends its request, then reads the request back with
 * host.last to check what was sent. bankcardWithBranch walks the card form's checks in the order
 * the screen applies them, then the district, bank and branch pickers, then the final save.
 * settingNameAndIdcard covers the name and ID-card form: a rejected save, a successful one, and
 * the locked state. clickText finds list rows by their visible text.
 */
package com.solvelin.fxbk.module.my.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.view.CommonEditDialog;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.module.common.view.SelectTwoWheelAddressPop;
import com.solvelin.fxbk.module.my.view.SelectBankPop;
import com.solvelin.fxbk.utils.AppUtil;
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

import kankan.wheel.widget.WheelView;

import static com.solvelin.fxbk.AppHost.assertParams;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * the bank-card settings screens, which nothing in the app starts; they are opened by class name through
 * AppUtil.openLocationActivity from the main screen, as its home banners ("locactivity") can.
 */
@RunWith(RobolectricTestRunner.class)
public class GetCashBankcardSettingActivityTest {

    /**
     * Gives each test its own empty folder, which setUp hands to AppHost as its root.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(tmp.getRoot());
        // The token and login flag are written before MainActivity is opened, so it starts with
        // them already in place.
        SharePre.getInstance(host.app).setValue("token_id", "tok1").setValue("iss_login", true);
        host.open(new Intent(host.app, MainActivity.class));
    }

    @After
    public void tearDown() {
        // Stops the host after every test, so the next test starts with a fresh one.
        host.stop();
    }

    @Test
    public void bankcardWithBranch() throws Exception {
        host.put("Member/GetBankCardNumber", "{'code':0,'data':{'bank_card_name':'张三','bankInfoId':''},'message':''}");
        host.put("Common/GetBankInfoToMember", "{'code':0,'data':[{'BankId':'102','BankName':'工商银行','Search_Bank_id':'1'},"
                + "{'BankId':'103','BankName':'农业银行','Search_Bank_id':'2'},"
                + "{'BankId':'105','BankName':'建设银行','Search_Bank_id':'3','Search_Bank_mode':'按城市查询支行'}],'message':''}");
        // Opened by class name on top of the main screen; host.run(1) then lets the
        // GetBankCardNumber reply arrive, so the name field is filled from bank_card_name.
        AppUtil.openLocationActivity(host.current(), GetCashBankcardSettingActivity.class.getName());
        host.run(1);
        assertEquals(GetCashBankcardSettingActivity.class, host.current().getClass());
        assertTrue(AppHost.texts(host.root()).contains("银行卡设置"));
        assertEquals("张三", host.text(R.id.et_get_cash_setting_name));
        // Opened this way, the screen asks for the saved card with an empty Id.
        assertEquals("", host.last("Member/GetBankCardNumber").params.get("Id"));

        // Each submit below stops at the first empty field, so the toasts pin the order of checks:
        // card number, issuing bank, then (after the pickers) ID card, name, phone and branch.
        host.click(R.id.tv_letao_get_cash_setting_submit, 0);
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
        host.edit(R.id.et_get_cash_setting_bankcardid).setText("6217000010001234");
        host.click(R.id.tv_letao_get_cash_setting_submit, 0);
        assertEquals("请选择发卡银行", ShadowToast.getTextOfLatestToast());
        // The branch field needs the district and the bank first; with neither chosen, it asks for
        // the district.
        host.click(R.id.tv_get_cash_setting_bankcard_opening_bank, 0);
        assertEquals("请选择开户行所属地", ShadowToast.getTextOfLatestToast());

        // Province and city wheels (assets/address.json): 广东省, then 深圳市.
        host.click(R.id.tv_get_cash_setting_bankcard_district, 0);
        PopupWindow pop = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(pop instanceof SelectTwoWheelAddressPop && pop.isShowing());
        ((WheelView) pop.getContentView().findViewById(R.id.wheelTwo_wv_1)).setCurrentItem(1);
        ((WheelView) pop.getContentView().findViewById(R.id.wheelTwo_wv_2)).setCurrentItem(1);
        pop.getContentView().findViewById(R.id.wheelTwo_tv_finish).performClick();
        assertEquals("广东省-深圳市", host.text(R.id.tv_get_cash_setting_bankcard_district));
        // With the district set, the same tap now asks for the bank.
        host.click(R.id.tv_get_cash_setting_bankcard_opening_bank, 0);
        assertEquals("请选择发卡银行", ShadowToast.getTextOfLatestToast());

        host.click(R.id.tv_get_cash_setting_bankcard, 0);
        pop = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(pop instanceof SelectBankPop && pop.isShowing());
        ((WheelView) pop.getContentView().findViewById(R.id.wheelThree_wv_1)).setCurrentItem(2);
        pop.getContentView().findViewById(R.id.wheelThree_tv_finish).performClick();
        assertEquals("建设银行", host.text(R.id.tv_get_cash_setting_bankcard));
        // Only this bank carries a Search_Bank_mode, and its text is shown as the way branches are
        // looked up.
        assertEquals("按城市查询支行", host.text(R.id.tv_get_cash_setting_check_opening_bank_way));

        host.click(R.id.tv_letao_get_cash_setting_submit, 0);
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        host.edit(R.id.et_get_cash_setting_idcard).setText("110101199001011234");
        // The name was prefilled, so it is cleared here to reach the name check, which comes after
        // the ID-card check.
        host.edit(R.id.et_get_cash_setting_name).setText("");
        host.click(R.id.tv_letao_get_cash_setting_submit, 0);
        assertEquals("请输入身份证姓名", ShadowToast.getTextOfLatestToast());
        host.edit(R.id.et_get_cash_setting_name).setText("张三");
        host.click(R.id.tv_letao_get_cash_setting_submit, 0);
        assertEquals("请输入银行卡预留手机号", ShadowToast.getTextOfLatestToast());
        host.edit(R.id.et_get_cash_setting_phone).setText("13812345678");
        host.click(R.id.tv_letao_get_cash_setting_submit, 0);
        assertEquals("请选择开户行支行", ShadowToast.getTextOfLatestToast());

        // A branch typed by hand, then one picked from the server's list in SelectBankSubBranchActivity.
        host.click(R.id.tv_get_cash_setting_add_opening_bank, 0);
        // The add-branch link opens a text dialog; its right button copies the typed text into the
        // branch field.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonEditDialog);
        ((EditText) dialog.findViewById(R.id.dialogCommon_et_content)).setText("建设银行深圳分行营业部");
        dialog.findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        assertEquals("建设银行深圳分行营业部", host.text(R.id.tv_get_cash_setting_bankcard_opening_bank));

        host.put("DrawMoney/PartnerDrawMoneyGetSubBranch", "{'code':0,'data':[{'BankId':'b1','BankName':'建设银行深圳南山支行'},"
                + "{'BankId':'b2','BankName':'建设银行深圳福田支行'},{'BankId':'b3','BankName':'建设银行深圳科技园支行'}],'message':''}");
        // With district and bank now set, tapping the branch field opens
        // SelectBankSubBranchActivity instead of a toast, so the sub-branch reply must be
        // registered before this tap.
        host.click(R.id.tv_get_cash_setting_bankcard_opening_bank, 0);
        host.run(1);
        assertEquals(SelectBankSubBranchActivity.class, host.current().getClass());
        // province_id and city_id are the codes of the wheel picks, and Bank_id is the chosen
        // bank's Search_Bank_id, 3.
        assertParams(host.last("DrawMoney/PartnerDrawMoneyGetSubBranch"), "province_id", "440000", "city_id", "440300", "Bank_id", "3");
        assertTrue(AppHost.texts(host.root()).contains("建设银行深圳科技园支行"));
        host.edit(R.id.et_search_sub_branch).setText("福田");
        // Gives the search filter time to apply before the list is read.
        host.run(0.3);
        List<String> texts = AppHost.texts(host.root());
        // The list text is the assertion message, so a failure shows what was on screen.
        assertFalse(texts.toString(), texts.contains("建设银行深圳南山支行"));
        // Picking the second branch closes the list and returns its name and BankId b2 to the
        // form, replacing the hand-typed branch.
        clickText(host.root(), "建设银行深圳福田支行");
        host.run(0.5);
        assertEquals(GetCashBankcardSettingActivity.class, host.current().getClass());
        assertEquals("建设银行深圳福田支行", host.text(R.id.tv_get_cash_setting_bankcard_opening_bank));

        host.put("Member/CheckBankCardNumber", "{'code':0,'message':'保存成功'}");
        host.click(R.id.tv_letao_get_cash_setting_submit, 0);
        host.run(1);
        // Every value sent traces back to this test: bank_code is the picked bank's BankId 105,
        // bank_card_branch_code is b2 from the list, and the province and city codes and names
        // come from the wheels.
        assertParams(host.last("Member/CheckBankCardNumber"), "bank_card_number", "6217000010001234", "bank_code", "105",
                "bank_card_idcard", "110101199001011234", "bank_card_name", "张三", "bank_tel", "13812345678",
                "bank_card_branch", "建设银行深圳福田支行", "bank_card_branch_code", "b2", "bank_card_province_code", "440000",
                "bank_card_city_code", "440300", "bank_card_province_Name", "广东省", "bank_card_city_Name", "深圳市",
                "Search_Bank_id", "3");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // A code 0 save shows the server message and closes the screen, leaving the main screen on
        // top.
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void settingNameAndIdcard() throws Exception {
        // The detail reply allows updates (is_can_update 1) and carries a remark, which the screen
        // shows as text.
        host.put("Member/BankCardDetail", "{'code':0,'data':{'is_can_update':'1','remark':'姓名须与身份证一致'},'message':''}");
        AppUtil.openLocationActivity(host.current(), GetCashSettingActivity.class.getName());
        host.run(1);
        assertEquals(GetCashSettingActivity.class, host.current().getClass());
        assertTrue(AppHost.texts(host.root()).containsAll(java.util.Arrays.asList("提现设置", "姓名须与身份证一致")));
        host.touch(R.id.tv_letao_get_cash_setting_submit, 0);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        host.edit(R.id.et_get_cash_setting_name).setText("张三");
        host.click(R.id.tv_letao_get_cash_setting_submit, 0);
        assertEquals("请输入对应身份证号", ShadowToast.getTextOfLatestToast());
        host.edit(R.id.et_get_cash_setting_idcard).setText("110101199001011234");

        // A non-zero code keeps the screen open and shows the server message as a toast.
        host.put("Member/BankCardSave", "{'code':1,'message':'身份证号格式不正确'}");
        host.click(R.id.tv_letao_get_cash_setting_submit, 0);
        host.run(1);
        // The fields go up as one JSON string in the bankInfo parameter, so the test looks for
        // quoted key-value pairs rather than separate parameters; is_can_update is sent back as it
        // came in the detail.
        String bankInfo = host.last("Member/BankCardSave").params.get("bankInfo");
        assertTrue(bankInfo, bankInfo.contains("\"bank_card_name\":\"张三\"") && bankInfo.contains("\"bank_card_idcard\":\"110101199001011234\"")
                && bankInfo.contains("\"is_can_update\":\"1\""));
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(GetCashSettingActivity.class, host.current().getClass());
        // Replacing the reply lets the same submit succeed without re-entering anything.
        host.put("Member/BankCardSave", "{'code':0,'message':'保存成功'}");
        host.click(R.id.tv_letao_get_cash_setting_submit, 0);
        host.run(1);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class, host.current().getClass());

        // Saved data that may not be changed: shown, locked.
        host.put("Member/BankCardDetail", "{'code':0,'data':{'is_can_update':'0','bank_card_name':'李四','bank_card_idcard':'1101**1234'},'message':''}");
        AppUtil.openLocationActivity(host.current(), GetCashSettingActivity.class.getName());
        host.run(1);
        // With is_can_update 0, the saved name is shown, and both the name field and the submit
        // button are disabled.
        assertEquals("李四", host.text(R.id.et_get_cash_setting_name));
        assertFalse(host.current().findViewById(R.id.et_get_cash_setting_name).isEnabled());
        assertFalse(host.current().findViewById(R.id.tv_letao_get_cash_setting_submit).isEnabled());
    }

    /**
     * Searches depth first from view for a TextView whose whole text equals text, and clicks the
     * first one found. It returns that click's result, or false when nothing matches. A match
     * whose click returns false does not stop the search: its parent moves on to later siblings.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
