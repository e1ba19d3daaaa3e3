/*
 * Tests the money log reached from the My tab: its first request, the type and date filters, the
 * detail and image screens a row leads to, and a failed load-more. AppHost.onSampleData starts
 * from sample replies, and host.reply sets one endpoint's answer. host.sent reads back the
 * parameters last sent to an endpoint, and host.count reads how many times it was called. A type
 * change asks for page 1 again, and a later date pick keeps the chosen type.
 */
package com.solvelin.fxbk.module.my.ui;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.common.ui.ShowImageActivity;
import com.solvelin.fxbk.module.my.view.SelectMoneyTypePop;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The money log from the My tab's balance-detail row, its type and date pops, and the money detail screen. */
@RunWith(RobolectricTestRunner.class)
public class MoneyListActivityTest {

    /**
     * Endpoint paths, used both for host.reply and for reading back requests.
     */
    private static final String VIEW = "DrawMoney/GetPromotionMoneyView";
    private static final String LOG = "DrawMoney/GetPromotionMoneyLog";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own sample-data folder, which the second test edits on disk.
        host = AppHost.onSampleData(tmp.newFolder("api"));
        host.login("tok1");
        host.reply("Member/info", "{\"nickname\":\"Ann\",\"ispayment\":1,\"letaoMoney\":\"12.50\"}");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void moneyLogWithTypeAndDateFiltersOpensDetail() throws Exception {
        // The type list is not served at first: the type tap asks for it again before showing the pop.
        host.reply(LOG, "[{\"title\":\"提现\",\"name\":\"提现到支付宝\",\"money\":\"-5.00\",\"datetime\":\"2024-05-02 09:00\",\"StatusText\":\"已到账\","
                + "\"toCardMethText\":\"支付宝\",\"ImageUrl\":\"http://127.0.0.1/proof.png\",\"remark\":\"ok\"},"
                + "{\"title\":\"返利\",\"name\":\"订单返利\",\"money\":\"+1.20\",\"datetime\":\"2024-05-01 08:00\"}]");
        host.openMyTab(1);
        host.click(R.id.tv_my_balance_detail, 1);
        Activity log = host.current();
        assertEquals(MoneyListActivity.class, log.getClass());
        assertEquals("资金明细", host.text(R.id.titlebarCommon_tv_title));
        // The first log request asks for page 1 of 20 rows, with no type or date filter.
        Map<String, String> p = host.sent(LOG);
        assertEquals("1", p.get("index"));
        assertEquals("20", p.get("size"));
        assertEquals("", p.get("moneyType"));
        assertEquals("", p.get("moneyTime"));
        // Both rows in the reply are listed, including the second, which has only name, money and
        // datetime.
        assertEquals(2, AppHost.rows(log).getCount());
        List<String> texts = AppHost.texts(log.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("提现到支付宝") && texts.contains("+1.20"));

        host.reply(VIEW, "{\"allInputMoney\":\"99.00\",\"moneyTypes\":[{\"key\":\"\",\"value\":\"全部\"},{\"key\":\"2\",\"value\":\"提现\"},"
                + "{\"key\":\"3\",\"value\":\"返利\"},{\"key\":\"4\",\"value\":\"奖励\"}]}");
        // Counted so the type tap can be shown to fetch the view again.
        int views = host.count(VIEW);
        host.click(R.id.tv_money_detail_select_money_type, 1);
        assertEquals(views + 1, host.count(VIEW));
        // The refetched view also refreshes the total shown, from allInputMoney.
        assertEquals("99.00", host.text(R.id.tv_money_detail_money));
        PopupWindow pop = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(pop instanceof SelectMoneyTypePop && pop.isShowing());
        // Four types: the wheel starts on the second one.
        pop.getContentView().findViewById(R.id.wheelThree_tv_finish).performClick();
        host.run(1);
        assertEquals("提现", host.text(R.id.tv_money_detail_select_money_type));
        // Choosing a type sends the log request again with that type's key, 2, from page 1.
        assertEquals("2", host.sent(LOG).get("moneyType"));
        assertEquals("1", host.sent(LOG).get("index"));

        host.click(R.id.tv_money_detail_select_time, 1);
        // Finishing the date pop without moving it picks today.
        shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_select_data_tv_finish).performClick();
        host.run(1);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(day, host.text(R.id.tv_money_detail_select_time));
        // The date filter is added while the type filter chosen earlier stays.
        assertEquals(day, host.sent(LOG).get("moneyTime"));
        assertEquals("2", host.sent(LOG).get("moneyType"));
        // Day 31, then February: the date is February's last day.
        host.click(R.id.tv_money_detail_select_time, 1);
        View date = shadowOf(host.app).getLatestPopupWindow().getContentView();
        ((NumberPicker) date.findViewById(R.id.pop_numpk_day)).setValue(31);
        ((NumberPicker) date.findViewById(R.id.pop_numpk_month)).setValue(2);
        // The month is changed after day 31 was set, and the date sent is the month's last day: 28
        // or 29 depending on the current year, which YearMonth works out the same way.
        host.pickDate(1);
        String february = YearMonth.now().withMonth(2).atEndOfMonth().toString();
        assertEquals(february, host.text(R.id.tv_money_detail_select_time));
        assertEquals(february, host.sent(LOG).get("moneyTime"));

        // A row opens the money detail; its picture opens the image viewer.
        AppHost.rows(log).getView(0, null, null).findViewById(R.id.ll_listitem_money_detail_content).performClick();
        host.run(1);
        Activity detail = host.current();
        assertEquals(MoneyDetailActivity.class, detail.getClass());
        assertEquals("资金详情", host.text(R.id.titlebarCommon_tv_title));
        // The detail shows the first row's money, name, toCardMethText and StatusText.
        assertEquals("-5.00", host.text(R.id.tv_money_detail_money));
        assertEquals("提现到支付宝", host.text(R.id.tv_money_detail_type));
        assertEquals("支付宝", host.text(R.id.tv_money_detail_way));
        assertEquals("已到账", host.text(R.id.tv_money_detail_status));
        // For this entry the apply-money row is hidden while the remark row is shown.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_money_detail_apply_money).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_money_detail_remark).getVisibility());
        host.click(R.id.iv_money_detail_remark, 1);
        assertEquals(ShowImageActivity.class, host.current().getClass());
        // The image viewer gets the row's ImageUrl as its images extra.
        assertEquals("http://127.0.0.1/proof.png", host.current().getIntent().getStringExtra("images"));
    }

    /** A failed pull-up keeps the loaded rows on screen, and the next pull-up asks for the same page again. */
    @Test
    public void failedLoadMoreKeepsRowsAndPage() throws Exception {
        // One row, served for both the first page and the retried second page.
        String rows = "[{\"name\":\"订单返利\",\"money\":\"+1.20\",\"datetime\":\"2024-05-01 08:00\"}]";
        host.reply(LOG, rows);
        host.openMyTab(1);
        MoneyListActivity log = (MoneyListActivity) host.click(R.id.tv_my_balance_detail, 1);
        // Replies are files under host.data; deleting the log's file makes the next request fail.
        assertTrue(new File(host.data, LOG + ".json").delete());
        // Called directly, as the list would on a pull-up.
        log.onPullUpToRefresh(null);
        host.run(1);
        assertEquals("2", host.sent(LOG).get("index"));
        // After the failure, the loading view is hidden and the one loaded row stays.
        assertEquals(View.GONE, log.findViewById(R.id.common_loadingView).getVisibility());
        assertEquals(1, AppHost.rows(log).getCount());

        host.reply(LOG, rows);
        log.onPullUpToRefresh(null);
        host.run(1);
        // The retry still asks for page 2, so the failed page was not counted, and its row is
        // appended to make two.
        assertEquals("2", host.sent(LOG).get("index"));
        assertEquals(2, AppHost.rows(log).getCount());
    }
}
