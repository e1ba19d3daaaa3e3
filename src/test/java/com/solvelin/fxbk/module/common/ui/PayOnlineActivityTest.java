package com.solvelin.fxbk.module.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseApplication;
import com.solvelin.fxbk.common.http.HttpClientUtils;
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

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Arrays;
import java.util.Map;

import apistub.ApiStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J60: pay to become a partner, on the screen opened by class name (the VIP image's "locactivity$class" link). */
@RunWith(RobolectricTestRunner.class)
public class PayOnlineActivityTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(data.getRoot());
        SharePre.getInstance(host.app).setValue("iss_login", true).setValue("token_id", "tk-mty")
                .setValue("is_area_all", "0").setValue("is_kingdom_all", "0");
        ((BaseApplication) host.app).initSdk(); // consent was given: SplashActivity starts the SDKs
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void payToBecomePartner() throws Exception {
        reply("AryOrder/YouXuanProductList", 0, "", "{\"Banners\":[],\"List\":[],\"Ad\":{\"key\":\"\",\"value\":\"\"},"
                + "\"VIPAd\":{\"key\":\"\",\"value\":\"locactivity$" + PayOnlineActivity.class.getName() + "\"}}");
        reply("Pay/get_pay_number", 1, "暂不可升级", "null");
        reply("Pay/pay_by_weixin", 0, "", "{}");
        Activity list = host.open(new Intent(host.app, MtySelectProductListActivity.class));
        host.run(0.5);
        list.findViewById(R.id.iv_mty_select_product_vip).performClick();
        Activity pay = host.run(0.5);
        assertEquals(PayOnlineActivity.class, pay.getClass());
        assertTrue(AppHost.texts(pay.getWindow().getDecorView()).containsAll(Arrays.asList("在线支付", "微信支付", "我已阅读并同意", "《服务协议》", "立即支付")));

        // The terms link opens the agreement; paying needs the terms box checked.
        click(pay.getWindow().getDecorView(), "《服务协议》");
        Activity terms = host.run(0.3);
        assertEquals(HttpH5ClientUtils.getRegisterTextUrl(), terms.getIntent().getStringExtra("url"));
        terms.finish();
        host.run(0.2);
        View payButton = pay.findViewById(R.id.tv_pay_online_pay);
        pay.findViewById(R.id.cb_pay_online_service_txt).performClick();
        assertTrue(!payButton.isEnabled());
        pay.findViewById(R.id.cb_pay_online_service_txt).performClick();
        assertTrue(payButton.isEnabled());

        // The server refuses a pay number: its message shows.
        payButton.performClick();
        host.run(0.5);
        assertEquals("hehuo_update", sent("Pay/get_pay_number").get("purpose"));
        assertEquals("暂不可升级", ShadowToast.getTextOfLatestToast());

        // With a pay number, WeChat pay is asked for; the payment stand-in answers unpaid.
        reply("Pay/get_pay_number", 0, "", "{\"pay_number\":\"P2024001\",\"money\":\"99.00\"}");
        payButton.performClick();
        host.run(0.5);
        Map<String, String> order = sent("Pay/pay_by_weixin");
        assertEquals(Arrays.asList("成为合伙人", "99.00", "P2024001"), Arrays.asList(order.get("body"), order.get("total_fee"), order.get("pay_number")));
        assertEquals("支付服务不可用，订单未支付", ShadowToast.getTextOfLatestToast());
        assertEquals(pay, host.current());
        assertEquals("0", SharePre.getInstance(host.app).getValue("is_area_all", ""));
        // The pay request is signed over the very values it sends.
        assertSigned(order, "body", "total_fee", "pay_number");
    }

    /** b_sign is the MD5 of "key_value" pairs, keys in ASCII order, joined by "&" (b_app_key is not sent). */
    private static void assertSigned(Map<String, String> sent, String... own) throws Exception {
        List<String> keys = new ArrayList<String>(Arrays.asList("b_app_id", "b_token_id", "b_timestamp", "b_nonce", "b_version",
                "b_device_id", "b_app_key"));
        keys.addAll(Arrays.asList(own));
        Collections.sort(keys);
        StringBuilder source = new StringBuilder();
        for (String key : keys) {
            String value = key.equals("b_app_key") ? HttpClientUtils.getAppKeyValue() : sent.get(key);
            source.append(source.length() == 0 ? "" : "&").append(key).append('_').append(value == null ? "" : value);
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(source.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sent.get("b_sign").toLowerCase());
    }

    /** Stores the stand-in's reply for path, in the app's envelope. */
    private void reply(String path, int code, String message, String dataJson) throws IOException {
        File file = new File(data.getRoot(), path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("{\"code\":" + code + ",\"data\":" + dataJson + ",\"message\":\"" + message
                + "\",\"token_id\":\"\"}").getBytes(StandardCharsets.UTF_8));
    }

    /** The parameters of the latest request to path. */
    private Map<String, String> sent(String path) {
        Map<String, String> found = null;
        for (ApiStubServer.Request request : host.server.getRequests()) {
            found = request.path.equals("/" + path) ? request.params : found;
        }
        assertNotNull("no request to " + path, found);
        return found;
    }

    /** Taps the view showing text (or its nearest clickable parent). */
    private static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
