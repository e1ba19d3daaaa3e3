/*
 * Reaches the partner payment screen the way the product list does, through a VIP banner whose
 * value names the screen's class after "locactivity$". It then drives that screen: the terms link,
 * the terms checkbox that enables paying, a refused pay-number request, and a pay-number reply
 * that leads to a signed WeChat pay order. setUp logs in and starts the SDKs as the app does after
 * consent.
 */
package com.solvelin.fxbk.module.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseApplication;
import com.solvelin.fxbk.common.http.HttpH5ClientUtils;
import com.solvelin.fxbk.module.mty.ui.MtySelectProductListActivity;
import com.solvelin.fxbk.utils.SharePre;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Arrays;
import java.util.Map;

import static com.solvelin.fxbk.AppHost.assertSigned;
import static com.solvelin.fxbk.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pay to become a partner, on the screen opened by class name (the VIP image's "locactivity$class" link). */
@RunWith(RobolectricTestRunner.class)
public class PayOnlineActivityTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(data.getRoot());
        host.login("tk-mty");
        ((BaseApplication) host.app).initSdk(); // consent was given: SplashActivity starts the SDKs
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void payToBecomePartner() throws Exception {
        // The class name is built from PayOnlineActivity, so the VIP image's link keeps pointing
        // at this screen.
        host.reply("AryOrder/YouXuanProductList", 0, "", "{\"Banners\":[],\"List\":[],\"Ad\":{\"key\":\"\",\"value\":\"\"},"
                + "\"VIPAd\":{\"key\":\"\",\"value\":\"locactivity$" + PayOnlineActivity.class.getName() + "\"}}");
        // Code 1 with data "null" is the refusal case, and its message is expected as a toast.
        host.reply("Pay/get_pay_number", 1, "暂不可升级", "null");
        host.reply("Pay/pay_by_weixin", 0, "", "{}");
        Activity list = host.open(new Intent(host.app, MtySelectProductListActivity.class));
        host.run(0.5);
        list.findViewById(R.id.iv_mty_select_product_vip).performClick();
        Activity pay = host.run(0.5);
        assertEquals(PayOnlineActivity.class, pay.getClass());
        // containsAll lets the screen hold other texts and any order; only these labels must be
        // present.
        assertTrue(AppHost.texts(pay.getWindow().getDecorView()).containsAll(Arrays.asList("在线支付", "微信支付", "我已阅读并同意", "《服务协议》", "立即支付")));

        // The terms link opens the agreement; paying needs the terms box checked.
        click(pay.getWindow().getDecorView(), "《服务协议》");
        Activity terms = host.run(0.3);
        // The terms page gets the register text URL in its "url" extra; it is finished so the pay
        // screen is in front again.
        assertEquals(HttpH5ClientUtils.getRegisterTextUrl(), terms.getIntent().getStringExtra("url"));
        terms.finish();
        host.run(0.2);
        View payButton = pay.findViewById(R.id.tv_pay_online_pay);
        // The terms box starts checked: the first tap unchecks it and disables paying, and the
        // second enables it again.
        pay.findViewById(R.id.cb_pay_online_service_txt).performClick();
        assertTrue(!payButton.isEnabled());
        pay.findViewById(R.id.cb_pay_online_service_txt).performClick();
        assertTrue(payButton.isEnabled());

        // The server refuses a pay number: its message shows.
        payButton.performClick();
        host.run(0.5);
        assertEquals("hehuo_update", host.sent("Pay/get_pay_number").get("purpose"));
        assertEquals("暂不可升级", ShadowToast.getTextOfLatestToast());

        // With a pay number, WeChat pay is asked for; the payment stand-in answers unpaid.
        host.reply("Pay/get_pay_number", 0, "", "{\"pay_number\":\"P2024001\",\"money\":\"99.00\"}");
        payButton.performClick();
        host.run(0.5);
        Map<String, String> order = host.sent("Pay/pay_by_weixin");
        // total_fee and pay_number are copied from the pay-number reply's money and pay_number,
        // while body is a fixed label.
        assertEquals(Arrays.asList("成为合伙人", "99.00", "P2024001"), Arrays.asList(order.get("body"), order.get("total_fee"), order.get("pay_number")));
        assertEquals("支付服务不可用，订单未支付", ShadowToast.getTextOfLatestToast());
        // An unpaid order leaves the pay screen in front.
        assertEquals(pay, host.current());
        // is_area_all still reads "0" after the unpaid order.
        assertEquals("0", SharePre.getInstance(host.app).getValue("is_area_all", ""));
        // The pay request is signed over the very values it sends.
        assertSigned(order, "body", "total_fee", "pay_number");
    }
}
