/*
 * Drives the VIP shop screens end to end under Robolectric through AppHost. Each test sets the
 * server answers with host.reply, opens a screen by intent or from the home feed, and clicks by
 * visible text or view id. It advances time with host.run, then checks the screen texts and the
 * parameters the app sent, which host.sent reads back. setUp builds a fresh host on its own data
 * folder, starts the SDKs and logs in, and tearDown stops it, so no answer or stored state carries
 * from one test to the next. An answer must be in place before the click that asks for it, and the
 * share step relies on that by clicking once before the answer exists.
 */
package com.solvelin.fxbk.module.mty.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseApplication;
import com.solvelin.fxbk.module.common.ui.ShareCommonActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.main.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;

import static com.solvelin.fxbk.AppHost.assertSigned;
import static com.solvelin.fxbk.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The VIP shop jobs, each from the screen the app opens it from: products and a product detail (home
 * channel "upvip"), order from the detail (pay through the payment stand-in, which answers unpaid, or
 * redeem), edit the receiving address (order confirmation).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // the product list's header is taller than the default screen
public class MtyShopTest {

    /**
     * Gives each test its own empty folder, handed to AppHost as its data root, so stored app data
     * from one test cannot reach the next.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    /**
     * Built anew in setUp and stopped in tearDown; every screen, answer and request in a test goes
     * through this one host.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // The host must exist first, because both initSdk and login work on host.app.
        host = new AppHost(data.getRoot());
        // Consent was given (SplashActivity starts the SDKs); logged in with a complete profile.
        ((BaseApplication) host.app).initSdk();
        host.login("tk-mty");
    }

    @After
    public void tearDown() {
        // Stops the host after every test, whether it passed or failed.
        host.stop();
    }

    /** Products from the "upvip" channel, VIP and detail pages, a product detail and its share. */
    @Test
    public void productsAndDetailFromHomeChannel() throws Exception {
        // The tile's name is the text clicked on the main screen below; the key "upvip" routes it
        // to the product list.
        host.homeFeedWithChannel("{\"name\":\"VIP优选\",\"key\":\"upvip\",\"url\":\"\",\"pic_url\":\"\"}");
        // VIPAd and Ad carry the pages that the two header images open, which are checked below
        // with the token parameters appended; the list holds three products, built by product().
        host.reply("AryOrder/YouXuanProductList", 0, "", "{\"Banners\":[],\"VIPAd\":{\"key\":\"\",\"value\":\"http://127.0.0.1/h5/vip.html\"},"
                + "\"Ad\":{\"key\":\"\",\"value\":\"http://127.0.0.1/h5/detail.html?id=1\"},\"List\":["
                + product("p1", "智能手表A", "399") + "," + product("p2", "智能手表B", "299") + "," + product("p3", "定位卡", "99") + "]}");
        // Uses the key "produect_name" as the detail screen reads it. MarketPrice 599 shows as
        // "¥599", and TypeName "VIP" is prefixed to the name, giving "VIP智能手表A".
        host.reply("AryOrder/GetProduct", 0, "", "{\"ProductId\":\"p1\",\"produect_name\":\"智能手表A\",\"Price\":\"399\",\"MarketPrice\":\"599\","
                + "\"TypeName\":\"VIP\",\"InfoText\":\"支持心率监测\",\"IsShowShareBtn\":\"1\",\"is_show_code\":\"1\","
                + "\"LunBo\":[\"http://127.0.0.1/img/l1.jpg\",\"http://127.0.0.1/img/l2.jpg\"],\"Images\":[\"http://127.0.0.1/img/d1.jpg\"]}");
        host.open(new Intent(host.app, MainActivity.class));
        // Gives the main screen time to load its feed so that the channel tile exists before the
        // click.
        host.run(1.5);
        click(host.current().getWindow().getDecorView(), "VIP优选");
        Activity list = host.run(1);
        assertEquals(MtySelectProductListActivity.class, list.getClass());
        // The first page is asked for as pageIndex "1" with pageSize "20".
        assertEquals(Arrays.asList("1", "20"), Arrays.asList(host.sent("AryOrder/YouXuanProductList").get("pageIndex"),
                host.sent("AryOrder/YouXuanProductList").get("pageSize")));
        // containsAll ignores order and extra texts; host.describe supplies the failure message.
        assertTrue(host.describe(), AppHost.texts(list.getWindow().getDecorView()).containsAll(Arrays.asList("我的优选", "智能手表A", "399", "智能手表B", "299")));

        // The VIP and detail images open their pages, with the token added.
        list.findViewById(R.id.iv_mty_select_product_vip).performClick();
        // The login token "tk-mty" is appended with from=app and platform=android after "?". When
        // the page already has a query, as in the next check with "?id=1", the suffix starts with
        // "&" instead.
        assertEquals("http://127.0.0.1/h5/vip.html?token=tk-mty&from=app&platform=android", page());
        list.findViewById(R.id.iv_mty_select_product_detail).performClick();
        assertEquals("http://127.0.0.1/h5/detail.html?id=1&token=tk-mty&from=app&platform=android", page());

        // A product opens its detail.
        click(list.getWindow().getDecorView(), "智能手表A");
        Activity detail = host.run(1);
        assertEquals(MtyGoodDetailActivity.class, detail.getClass());
        // The product tapped is sent as productid, "p1", the id from its list entry.
        assertEquals("p1", host.sent("AryOrder/GetProduct").get("productid"));
        assertTrue(host.describe(), AppHost.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("商品详情", "¥599", "399", "VIP智能手表A", "兑换", "立即购买")));

        // Share: no share info shows the code's message; with it the share screen opens.
        detail.findViewById(R.id.titlebarCommon_iv_btnRight).performClick();
        // No LeTaoGetShareTips answer exists yet, so this first share click ends in the failure
        // toast.
        host.run(0.5);
        assertEquals("获取信息失败，请重试", ShadowToast.getTextOfLatestToast());
        host.reply("ShareGoods/LeTaoGetShareTips", 0, "", "{\"share_content\":\"好物分享\",\"share_images\":[\"http://127.0.0.1/img/s1.jpg\",\"http://127.0.0.1/img/s2.jpg\"]}");
        detail.findViewById(R.id.titlebarCommon_iv_btnRight).performClick();
        assertEquals(ShareCommonActivity.class, host.run(0.5).getClass());
        // share_url is "mtyproductshare" followed by the product id "p1".
        assertEquals("mtyproductsharep1", host.sent("ShareGoods/LeTaoGetShareTips").get("share_url"));
    }

    /** The URL of the web page just opened; the page is then closed again. */
    private String page() throws InterruptedException {
        // Returns whatever activity is on top after the click. Finishing it and running 0.2 s
        // brings the list back, so the next performClick acts on a visible screen.
        Activity web = host.run(0.3);
        assertEquals(WebSiteActivity.class, web.getClass());
        String url = web.getIntent().getStringExtra("url");
        web.finish();
        host.run(0.2);
        return url;
    }

    /**
     * One list entry: ProductName is the list key, unlike the detail's produect_name, and
     * MarketPrice is fixed at 699 for every entry.
     */
    private static String product(String id, String name, String price) {
        return "{\"ProductId\":\"" + id + "\",\"ProductName\":\"" + name + "\",\"Price\":\"" + price + "\",\"MarketPrice\":\"699\",\"ProductType\":\"\",\"ProductImgThumb\":\"\",\"Remark\":\"VIP专享\"}";
    }

    /** Buy from the detail: SKU, quantity, confirm, pay by WeChat and Alipay (the stand-in answers unpaid). */
    @Test
    public void buyFromDetailAndPay() throws Exception {
        // The detail carries two SKUs, a profit of 12.5 per item and a stored receiver. That
        // receiver flows through to the confirmation screen and into AddOrder.
        host.reply("AryOrder/GetProduct", 0, "", "{\"ProductId\":\"p1\",\"produect_name\":\"智能手表A\",\"Price\":\"399\",\"MarketPrice\":\"599\","
                + "\"is_show_code\":\"1\",\"is_vip\":\"1\",\"is_show_profit\":\"1\",\"profit_money\":\"12.5\","
                + "\"listSKU\":[{\"Name\":\"黑色\",\"ImageUrl\":\"\"},{\"Name\":\"白色\",\"ImageUrl\":\"\"}],"
                + "\"realname\":\"王五\",\"mobile\":\"13500000005\",\"prov\":\"浙江省\",\"city\":\"杭州市\",\"district\":\"西湖区\",\"detailaddress\":\"文三路1号\"}");
        // The ordercode "O1001" returned here is what PayCenter later receives as order_code.
        host.reply("AryOrder/AddOrder", 0, "", "{\"ordercode\":\"O1001\",\"price\":\"798\",\"url\":\"http://127.0.0.1/h5/order.html\"}");
        // An empty payment answer: the app then shows "支付服务不可用，订单未支付" and stays on the
        // confirmation.
        host.reply("PayCenter/PayCenter", 0, "", "{}");
        Activity detail = host.open(new Intent(host.app, MtyGoodDetailActivity.class).putExtra("product_id", "p1"));
        host.run(0.5);
        click(detail.getWindow().getDecorView(), "立即购买");
        Activity buying = host.run(0.5);
        assertEquals(MtyGoodBuyingActivity.class, buying.getClass());
        // The profit 12.5 for one item is shown with two decimals, "可获佣金12.50元".
        assertTrue(AppHost.texts(buying.getWindow().getDecorView()).containsAll(Arrays.asList("399", "黑色", "白色", "可获佣金12.50元", "立即购买")));

        // The quantity does not go below 1; the commission follows the quantity.
        buying.findViewById(R.id.tv_mty_good_buying_vip_count_minus).performClick();
        // Minus at a quantity of 1 only shows the toast; the count stays 1.
        assertEquals("最少为1件", ShadowToast.getTextOfLatestToast());
        buying.findViewById(R.id.tv_mty_good_buying_vip_count_add).performClick();
        buying.findViewById(R.id.tv_mty_good_buying_vip_count_add).performClick();
        buying.findViewById(R.id.tv_mty_good_buying_vip_count_minus).performClick();
        // Trace: minus at 1 keeps 1, two adds make 3, a minus makes 2, so the commission is 12.5 ×
        // 2 = 25.00.
        assertEquals("可获佣金25.00元", ((TextView) buying.findViewById(R.id.tv_mty_buying_number_tips)).getText().toString());
        click(buying.getWindow().getDecorView(), "白色");
        click(buying.getWindow().getDecorView(), "立即购买");
        Activity confirm = host.run(0.5);
        assertEquals(MtyOrderConfirmActivity.class, confirm.getClass());
        // 399 × 2 gives "¥798.00". Name and mobile are joined by two spaces, and province, city,
        // district and street are concatenated with no separator.
        assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).containsAll(Arrays.asList("确认订单", "王五  13500000005",
                "浙江省杭州市西湖区文三路1号", "智能手表A", "白色", "x2", "¥798.00", "立即支付")));

        // WeChat (the default), then Alipay: each order is sent, and the payment stand-in answers unpaid.
        click(confirm.getWindow().getDecorView(), "立即支付");
        host.run(0.5);
        // WeChat is selected when the screen opens, so the first payment is sent as "weixin".
        assertEquals("weixin", host.sent("PayCenter/PayCenter").get("pay_method"));
        assertEquals("支付服务不可用，订单未支付", ShadowToast.getTextOfLatestToast());
        click(confirm.getWindow().getDecorView(), "支付宝支付");
        click(confirm.getWindow().getDecorView(), "立即支付");
        host.run(0.5);
        // host.sent gives the latest AddOrder, the one made for the Alipay attempt.
        Map<String, String> order = host.sent("AryOrder/AddOrder");
        // A purchase sends buy_type "1" and an empty activation_code; the redemption test sends
        // "2" with the entered code.
        assertEquals(Arrays.asList("王五", "13500000005", "浙江省杭州市西湖区文三路1号", "白色", "2", "1", "p1", ""),
                Arrays.asList(order.get("ShouHuoRen"), order.get("Mobile"), order.get("ShouHuoAddress"), order.get("Sku"),
                        order.get("Count"), order.get("buy_type"), order.get("ProductId"), order.get("activation_code")));
        assertSigned(order, "Mobile", "ShouHuoRen", "ShouHuoAddress", "Sku", "Count", "activation_code", "buy_type", "ProductId");
        assertEquals(Arrays.asList("alipay", "O1001"), Arrays.asList(host.sent("PayCenter/PayCenter").get("pay_method"),
                host.sent("PayCenter/PayCenter").get("order_code")));
        assertEquals("支付服务不可用，订单未支付", ShadowToast.getTextOfLatestToast());
        // A payment that comes back unpaid leaves the user on the confirmation screen.
        assertEquals(confirm, host.current());
    }

    /** The confirm checks, in their order, then a redemption that opens the order page. */
    @Test
    public void confirmChecksAndRedeem() throws Exception {
        // On success the reply message "兑换成功" becomes the toast, and the returned url is the page
        // opened afterwards.
        host.reply("AryOrder/AddOrder", 0, "兑换成功", "{\"ordercode\":\"O1002\",\"price\":\"0\",\"url\":\"http://127.0.0.1/h5/order.html\"}");
        // Each row is receiver, mobile, street address and the expected toast. The checks run in
        // the order receiver, address, mobile, code, so the third row fills the address but not
        // the mobile.
        String[][] cases = {
                {"", "", "", "请填写收货人"},
                {"王五", "", "", "请填写收货地址"},
                {"王五", "", "文三路1号", "请填写收货电话"},
                {"王五", "13500000005", "文三路1号", "请填写兑换码"}};
        // Every pass opens a new confirmation on top of the last; the code is never filled, so the
        // fourth row reaches the code check.
        for (String[] c : cases) {
            Activity confirm = host.open(new Intent(host.app, MtyOrderConfirmActivity.class).putExtra("realname", c[0]).putExtra("mobile", c[1])
                    .putExtra("prov", "").putExtra("city", "").putExtra("district", "").putExtra("detailaddress", c[2])
                    .putExtra("Price", "399").putExtra("count", "1").putExtra("buy_type", "2").putExtra("product_id", "p1").putExtra("sku", "黑色"));
            click(confirm.getWindow().getDecorView(), "立即兑换");
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // The screen on top is the last one opened, with receiver, mobile and address filled, so
        // only the code is missing.
        Activity confirm = host.current();
        // buy_type "2" shows the amount as ¥0.00 even though Price is "399".
        assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains("¥0.00"));
        ((TextView) confirm.findViewById(R.id.et_mty_order_confirm_activation_code)).setText("ABC123");
        click(confirm.getWindow().getDecorView(), "立即兑换");
        Activity page = host.run(0.5);
        assertEquals(Arrays.asList("ABC123", "2"), Arrays.asList(host.sent("AryOrder/AddOrder").get("activation_code"), host.sent("AryOrder/AddOrder").get("buy_type")));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(WebSiteActivity.class, page.getClass());
        assertEquals("http://127.0.0.1/h5/order.html", page.getIntent().getStringExtra("url"));
        // After a successful redemption the confirmation closes behind the order page.
        assertTrue(confirm.isFinishing() || confirm.isDestroyed());
    }

    /** Edit the receiving address from the order confirmation, with its four checks. */
    @Test
    public void editAddressFromOrderConfirm() throws Exception {
        // The address save answers code 0 with a null body. The order answers code 1, so the final
        // payment shows its message as a toast.
        host.reply("AryOrder/EditAddress", 0, "", "null");
        host.reply("AryOrder/AddOrder", 1, "库存不足", "null");
        // The order confirmation as the SKU sheet opens it, for a product without a stored address.
        Activity confirm = host.open(new Intent(host.app, MtyOrderConfirmActivity.class).putExtra("realname", "").putExtra("mobile", "")
                .putExtra("prov", "").putExtra("city", "").putExtra("district", "").putExtra("detailaddress", "")
                .putExtra("Price", "99").putExtra("count", "2").putExtra("buy_type", "1").putExtra("product_id", "p3").putExtra("sku", "标准版"));
        // With no receiver stored, the prompt text is the place to tap to open the address editor.
        click(confirm.getWindow().getDecorView(), "请选择收货地址");
        Activity edit = host.run(0.5);
        assertEquals(MtyEditReceivingAddressActivity.class, edit.getClass());
        assertTrue(AppHost.texts(edit.getWindow().getDecorView()).contains("编辑收货地址"));

        // Each empty field is reported in turn.
        String[][] steps = {{"", "请填写收货人姓名"}, {"赵六", "请填写收货人手机号"}, {"13400000006", "请填写收货人地址"}};
        // fields[i] is the view filled with steps[i][0] before the i-th save, and 0 means fill
        // nothing. The saves therefore report the name, then the mobile, then the address as
        // missing.
        int[] fields = {0, R.id.et_mty_receiving_name, R.id.et_mty_receiving_mobile};
        for (int i = 0; i < steps.length; i++) {
            if (fields[i] != 0) {
                ((TextView) edit.findViewById(fields[i])).setText(steps[i][0]);
            }
            click(edit.getWindow().getDecorView(), "保存");
            assertEquals(steps[i][1], ShadowToast.getTextOfLatestToast());
        }
        // The region comes from the three-wheel pop (the app's address.json): 广东省 深圳市 南山区.
        edit.findViewById(R.id.tv_mty_receiving_address).performClick();
        // The region picker opens as a popup window, so it is reached through the latest popup
        // rather than the activity.
        View pop = shadowOf(host.app).getLatestPopupWindow().getContentView();
        ((WheelView) pop.findViewById(R.id.wheelThree_wv_1)).setCurrentItem(1);
        ((WheelView) pop.findViewById(R.id.wheelThree_wv_2)).setCurrentItem(1);
        ((WheelView) pop.findViewById(R.id.wheelThree_wv_3)).setCurrentItem(1);
        // Finish writes the three wheel choices into the region field, joined with no separator.
        pop.findViewById(R.id.wheelThree_tv_finish).performClick();
        assertEquals("广东省深圳市南山区", ((TextView) edit.findViewById(R.id.tv_mty_receiving_address)).getText().toString());
        click(edit.getWindow().getDecorView(), "保存");
        // The region is now set, but the detail address is still empty, so the save stops at the
        // last check.
        assertEquals("请填写收货人详细地址", ShadowToast.getTextOfLatestToast());
        ((TextView) edit.findViewById(R.id.et_mty_receiving_detail_address)).setText("科技园2号");
        click(edit.getWindow().getDecorView(), "保存");

        // Saved, the address comes back to the order, which sends it.
        assertEquals(confirm, host.run(0.5));
        Map<String, String> saved = host.sent("AryOrder/EditAddress");
        // The region goes out as separate prov, city and district fields, while ShouHuoAddress
        // carries only the detail address.
        assertEquals(Arrays.asList("赵六", "13400000006", "科技园2号", "广东省", "深圳市", "南山区"), Arrays.asList(saved.get("ShouHuoRen"),
                saved.get("Mobile"), saved.get("ShouHuoAddress"), saved.get("prov"), saved.get("city"), saved.get("district")));
        assertSigned(saved, "Mobile", "ShouHuoRen", "ShouHuoAddress", "prov", "city", "district");
        assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).containsAll(Arrays.asList("赵六  13400000006", "广东省深圳市南山区科技园2号")));
        click(confirm.getWindow().getDecorView(), "立即支付");
        host.run(0.5);
        // The order itself sends the full address, region followed by the detail address.
        assertEquals("广东省深圳市南山区科技园2号", host.sent("AryOrder/AddOrder").get("ShouHuoAddress"));
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
    }
}
