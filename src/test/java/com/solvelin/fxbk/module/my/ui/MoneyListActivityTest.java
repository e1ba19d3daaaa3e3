package com.solvelin.fxbk.module.my.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.common.ui.ShowImageActivity;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.module.my.view.SelectMoneyTypePop;
import com.solvelin.fxbk.utils.SharePre;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import apistub.ApiStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J45: the money log from the My tab's balance-detail row, its type and date pops, and the money detail screen. */
@RunWith(RobolectricTestRunner.class)
public class MoneyListActivityTest {

    private static final String VIEW = "DrawMoney/GetPromotionMoneyView";
    private static final String LOG = "DrawMoney/GetPromotionMoneyLog";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;
    private File data;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("api");
        copy(new File("stubs/apidata"), data);
        host = new AppHost(data);
        SharePre.getInstance(host.app).setValue("iss_login", true).setValue("token_id", "tok1")
                .setValue("is_area_all", "0").setValue("is_kingdom_all", "0");
        reply("Member/info", "{\"nickname\":\"Ann\",\"ispayment\":1,\"letaoMoney\":\"12.50\"}");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void moneyLogWithTypeAndDateFiltersOpensDetail() throws Exception {
        // The type list is not served at first: the type tap asks for it again before showing the pop.
        reply(LOG, "[{\"title\":\"提现\",\"name\":\"提现到支付宝\",\"money\":\"-5.00\",\"datetime\":\"2024-05-02 09:00\",\"StatusText\":\"已到账\","
                + "\"toCardMethText\":\"支付宝\",\"ImageUrl\":\"http://127.0.0.1/proof.png\",\"remark\":\"ok\"},"
                + "{\"title\":\"返利\",\"name\":\"订单返利\",\"money\":\"+1.20\",\"datetime\":\"2024-05-01 08:00\"}]");
        host.open(new Intent(host.app, MainActivity.class));
        host.run(0.5);
        click(R.id.main_rl_menu_my);
        click(R.id.tv_my_balance_detail);
        Activity log = host.current();
        assertEquals(MoneyListActivity.class, log.getClass());
        assertEquals("资金明细", text(R.id.titlebarCommon_tv_title));
        Map<String, String> p = last(LOG);
        assertEquals("1", p.get("index"));
        assertEquals("20", p.get("size"));
        assertEquals("", p.get("moneyType"));
        assertEquals("", p.get("moneyTime"));
        assertEquals(2, rows(log).getCount());
        List<String> texts = AppHost.texts(log.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("提现到支付宝") && texts.contains("+1.20"));

        reply(VIEW, "{\"allInputMoney\":\"99.00\",\"moneyTypes\":[{\"key\":\"\",\"value\":\"全部\"},{\"key\":\"2\",\"value\":\"提现\"},"
                + "{\"key\":\"3\",\"value\":\"返利\"},{\"key\":\"4\",\"value\":\"奖励\"}]}");
        int views = count(VIEW);
        click(R.id.tv_money_detail_select_money_type);
        assertEquals(views + 1, count(VIEW));
        assertEquals("99.00", text(R.id.tv_money_detail_money));
        PopupWindow pop = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(pop instanceof SelectMoneyTypePop && pop.isShowing());
        // Four types: the wheel starts on the second one.
        pop.getContentView().findViewById(R.id.wheelThree_tv_finish).performClick();
        host.run(1);
        assertEquals("提现", text(R.id.tv_money_detail_select_money_type));
        assertEquals("2", last(LOG).get("moneyType"));
        assertEquals("1", last(LOG).get("index"));

        click(R.id.tv_money_detail_select_time);
        shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_select_data_tv_finish).performClick();
        host.run(1);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(day, text(R.id.tv_money_detail_select_time));
        assertEquals(day, last(LOG).get("moneyTime"));
        assertEquals("2", last(LOG).get("moneyType"));

        // A row opens the money detail; its picture opens the image viewer.
        rows(log).getView(0, null, null).findViewById(R.id.ll_listitem_money_detail_content).performClick();
        host.run(1);
        Activity detail = host.current();
        assertEquals(MoneyDetailActivity.class, detail.getClass());
        assertEquals("资金详情", text(R.id.titlebarCommon_tv_title));
        assertEquals("-5.00", text(R.id.tv_money_detail_money));
        assertEquals("提现到支付宝", text(R.id.tv_money_detail_type));
        assertEquals("支付宝", text(R.id.tv_money_detail_way));
        assertEquals("已到账", text(R.id.tv_money_detail_status));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_money_detail_apply_money).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_money_detail_remark).getVisibility());
        click(R.id.iv_money_detail_remark);
        assertEquals(ShowImageActivity.class, host.current().getClass());
        assertEquals("http://127.0.0.1/proof.png", host.current().getIntent().getStringExtra("images"));
    }

    private static ListAdapter rows(Activity page) {
        ListAdapter adapter = ((PullToRefreshListView) page.findViewById(R.id.common_lv_content)).getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private Map<String, String> last(String path) {
        Map<String, String> last = null;
        for (ApiStubServer.Request r : host.server.getRequests()) {
            if (r.path.equals("/" + path)) {
                last = r.params;
            }
        }
        return last;
    }

    private int count(String path) {
        int n = 0;
        for (ApiStubServer.Request r : host.server.getRequests()) {
            if (r.path.equals("/" + path)) {
                n++;
            }
        }
        return n;
    }

    private void click(int id) throws Exception {
        host.current().findViewById(id).performClick();
        host.run(1);
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private void reply(String path, String json) throws Exception {
        File f = new File(data, path + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("{\"code\":0,\"data\":" + json + ",\"message\":\"\",\"token_id\":\"\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(File from, File to) throws Exception {
        for (File f : from.listFiles()) {
            File t = new File(to, f.getName());
            if (f.isDirectory()) {
                t.mkdirs();
                copy(f, t);
            } else {
                Files.copy(f.toPath(), t.toPath());
            }
        }
    }
}
