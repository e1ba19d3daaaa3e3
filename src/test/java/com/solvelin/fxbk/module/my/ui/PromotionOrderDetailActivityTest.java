/*
 * Robolectric tests for the promotion order list, opened from the My tab. The tests check the
 * query each action sends to ReportCenterNew/GetOrderList: source tab, status tab, page number,
 * day or month flag with its date, and the token. Shared stubs in setUp give a sample-data host, a
 * login, member info and two orders. The first test covers the tabs, an empty second page and the
 * filter rules. The second covers a month filter that is restored when the filter reopens and
 * cleared by a source tab.
 */
package com.solvelin.fxbk.module.my.ui;

import android.app.Activity;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The promotion order list with its source and status tabs, paging, and the order filter (OrderFilterActivity, PopSelectDate). */
@RunWith(RobolectricTestRunner.class)
public class PromotionOrderDetailActivityTest {

    /**
     * One constant serves as both the stub key and the key for the last sent parameters.
     */
    private static final String ORDERS = "ReportCenterNew/GetOrderList";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // The host is built on a subfolder so other files can share the temporary root.
        host = AppHost.onSampleData(tmp.newFolder("api"));
        host.login("tok1");
        // Every test first opens the My tab, so its member info is stubbed here.
        host.reply("Member/info", "{\"nickname\":\"Ann\",\"ispayment\":1}");
        // The first order carries a status colour and an extra flag, and the second leaves both
        // out, so the list also gets a row without them.
        host.reply(ORDERS, "{\"list\":[{\"ProName\":\"Cup\",\"OrderStatus\":\"已付款\",\"TaoBaoOrderStatusColor\":\"#FF8800\",\"PayMoney\":\"9.90\","
                + "\"PreFree\":\"0.50\",\"PromotersName\":\"Ann\",\"CreateTime\":\"2024-05-01 10:00\",\"IsPDDTurnaroundDrawOrder\":1},"
                + "{\"ProName\":\"Pen\",\"OrderStatus\":\"已结算\",\"PayMoney\":\"3.00\",\"PreFree\":\"0.10\",\"PromotersName\":\"Bob\",\"CreateTime\":\"2024-05-02 11:00\"}]}");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void orderListWithTabsPagingAndFilter() throws Exception {
        Activity list = openFromMyTab();
        assertEquals("我的推广订单", host.text(R.id.titlebarCommon_tv_title));
        // Defaults on open: source "tb", status "1", page "1", no time filter ("0" with an empty
        // date).
        assertParams("tb", "1", "1", "0", "");
        assertEquals("20", host.sent(ORDERS).get("page_size"));
        assertEquals(2, AppHost.rows(list).getCount());
        // getItem returns the bean itself, so the first row's product name can be read from it
        // directly.
        assertEquals("Cup", ((com.solvelin.fxbk.module.my.bean.PromotionOrderDetailVO) AppHost.rows(list).getItem(0)).ProName);

        // A source tab keeps status "1" and page "1". The status tab below then changes only
        // order_status.
        host.click(R.id.tv_store_promotion_result_order_detail_filter_menu_pdd, 1);
        assertParams("pdd", "1", "1", "0", "");
        host.click(R.id.tv_enable_order, 1);
        assertParams("pdd", "2", "1", "0", "");

        // Pull up: page 2 comes back empty; the rows stay and the user is told there is no more.
        host.reply(ORDERS, "{\"list\":[]}");
        ((PromotionOrderDetailActivity) list).onPullUpToRefresh(null);
        // Page 2 is sent, and its empty list adds nothing: the two rows stay and the no-more-data
        // toast shows.
        host.run(1);
        assertParams("pdd", "2", "2", "0", "");
        assertEquals(host.app.getString(R.string.alert_no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(2, AppHost.rows(list).getCount());

        // The filter needs a day/month choice and a date.
        host.click(R.id.titlebarCommon_iv_btnRight, 1);
        // filter_data_type "0" matches the isDayAndMonth value currently in use, which means no
        // time filter yet.
        assertEquals(OrderFilterActivity.class, host.current().getClass());
        assertEquals("0", host.current().getIntent().getStringExtra("filter_data_type"));
        // The checks run in order: first the day-or-month choice, then the date, each with its own
        // toast.
        host.click(R.id.tv_letao_form_center_filter_submit, 1);
        assertEquals("请选择按天或按月筛选", ShadowToast.getTextOfLatestToast());
        host.click(R.id.rb_letao_form_center_filter_day, 1);
        host.click(R.id.tv_letao_form_center_filter_submit, 1);
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
        host.click(R.id.rb_letao_form_center_filter_data, 1);
        // A day choice formats the picked date as yyyy-MM-dd, so the label equals today's date.
        host.pickDate(0.5);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, host.text(R.id.rb_letao_form_center_filter_data));
        host.reply(ORDERS, "{\"list\":[{\"ProName\":\"Hat\",\"OrderStatus\":\"已付款\",\"PayMoney\":\"5\",\"PreFree\":\"0.2\"}]}");
        host.click(R.id.tv_letao_form_center_filter_submit, 1);
        assertEquals(list, host.current());
        // Submitting the filter resets status to "1" and page to "1". isDayAndMonth "1" means day,
        // with the date sent as shown.
        assertParams("pdd", "1", "1", "1", today);
        // The filtered reply replaces the old rows, so one row is left, not three.
        assertEquals(1, AppHost.rows(list).getCount());
    }

    @Test
    public void monthFilterIsRestoredAndClearedBySourceChange() throws Exception {
        Activity list = openFromMyTab();
        host.click(R.id.titlebarCommon_iv_btnRight, 1);
        host.click(R.id.rb_letao_form_center_filter_month, 1);
        host.click(R.id.rb_letao_form_center_filter_data, 1);
        host.pickDate(0.5);
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        assertEquals(month, host.text(R.id.rb_letao_form_center_filter_data));
        host.click(R.id.tv_letao_form_center_filter_submit, 1);
        // Month sends isDayAndMonth "2" with a yyyy-MM date.
        assertParams("tb", "1", "1", "2", month);

        // Reopened, the filter shows the month choice; closing it changes nothing.
        host.click(R.id.titlebarCommon_iv_btnRight, 1);
        // The filter screen gets the month choice and date back from the list, so they are still
        // shown.
        assertTrue(host.current().findViewById(R.id.rb_letao_form_center_filter_month).isSelected());
        assertEquals(month, host.text(R.id.rb_letao_form_center_filter_data));
        // The request count before closing is saved so the next assertion can prove that closing
        // sends nothing.
        int sent = host.server.getRequests().size();
        host.click(R.id.iv_letao_form_center_filter_close, 1);
        assertEquals(list, host.current());
        assertEquals(sent, host.server.getRequests().size());

        // A source tab clears the time filter; an empty first page shows the empty view.
        host.reply(ORDERS, "{\"list\":[]}");
        // The jd source tab sends "0" with an empty date, so a source change drops the time
        // filter.
        host.click(R.id.tv_store_promotion_result_order_detail_filter_menu_jd, 1);
        assertParams("jd", "1", "1", "0", "");
        assertTrue(AppHost.texts(list.getWindow().getDecorView()).contains("暂无数据"));
    }

    /**
     * Reads the parameters of the last order request and checks each one, including the token set
     * in setUp.
     */
    private void assertParams(String source, String status, String page, String dayOrMonth, String time) {
        Map<String, String> p = host.sent(ORDERS);
        assertEquals(source, p.get("source_type"));
        assertEquals(status, p.get("order_status"));
        assertEquals(page, p.get("page_no"));
        assertEquals(dayOrMonth, p.get("isDayAndMonth"));
        assertEquals(time, p.get("dayAndMonthTime"));
        assertEquals("tok1", p.get("b_token_id"));
    }

    /**
     * Opens the list through the My tab entry, so that navigation is also covered, and returns the
     * list activity.
     */
    private Activity openFromMyTab() throws Exception {
        host.openMyTab(1);
        host.click(R.id.tv_my_gt_order, 1);
        assertEquals(PromotionOrderDetailActivity.class, host.current().getClass());
        return host.current();
    }
}
