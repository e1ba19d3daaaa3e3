package com.solvelin.fxbk.module.my.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.main.ui.MainActivity;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import apistub.ApiStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J42: the promotion order list with its source and status tabs, paging, and the order filter (OrderFilterActivity, PopSelectDate). */
@RunWith(RobolectricTestRunner.class)
public class PromotionOrderDetailActivityTest {

    private static final String ORDERS = "ReportCenterNew/GetOrderList";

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
        reply("Member/info", "{\"nickname\":\"Ann\",\"ispayment\":1}");
        reply(ORDERS, "{\"list\":[{\"ProName\":\"Cup\",\"OrderStatus\":\"已付款\",\"TaoBaoOrderStatusColor\":\"#FF8800\",\"PayMoney\":\"9.90\","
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
        assertEquals("我的推广订单", text(R.id.titlebarCommon_tv_title));
        assertParams("tb", "1", "1", "0", "");
        assertEquals("20", last().get("page_size"));
        assertEquals(2, rows(list).getCount());
        assertEquals("Cup", ((com.solvelin.fxbk.module.my.bean.PromotionOrderDetailVO) rows(list).getItem(0)).ProName);

        click(R.id.tv_store_promotion_result_order_detail_filter_menu_pdd);
        assertParams("pdd", "1", "1", "0", "");
        click(R.id.tv_enable_order);
        assertParams("pdd", "2", "1", "0", "");

        // Pull up: page 2 comes back empty; the rows stay and the user is told there is no more.
        reply(ORDERS, "{\"list\":[]}");
        ((PromotionOrderDetailActivity) list).onPullUpToRefresh(null);
        host.run(1);
        assertParams("pdd", "2", "2", "0", "");
        assertEquals(host.app.getString(R.string.alert_no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(list).getCount());

        // The filter needs a day/month choice and a date.
        click(R.id.titlebarCommon_iv_btnRight);
        assertEquals(OrderFilterActivity.class, host.current().getClass());
        assertEquals("0", host.current().getIntent().getStringExtra("filter_data_type"));
        click(R.id.tv_letao_form_center_filter_submit);
        assertEquals("请选择按天或按月筛选", ShadowToast.getTextOfLatestToast());
        click(R.id.rb_letao_form_center_filter_day);
        click(R.id.tv_letao_form_center_filter_submit);
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
        click(R.id.rb_letao_form_center_filter_data);
        pickDate();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(R.id.rb_letao_form_center_filter_data));
        reply(ORDERS, "{\"list\":[{\"ProName\":\"Hat\",\"OrderStatus\":\"已付款\",\"PayMoney\":\"5\",\"PreFree\":\"0.2\"}]}");
        click(R.id.tv_letao_form_center_filter_submit);
        assertEquals(list, host.current());
        assertParams("pdd", "1", "1", "1", today);
        assertEquals(1, rows(list).getCount());
    }

    @Test
    public void monthFilterIsRestoredAndClearedBySourceChange() throws Exception {
        Activity list = openFromMyTab();
        click(R.id.titlebarCommon_iv_btnRight);
        click(R.id.rb_letao_form_center_filter_month);
        click(R.id.rb_letao_form_center_filter_data);
        pickDate();
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        assertEquals(month, text(R.id.rb_letao_form_center_filter_data));
        click(R.id.tv_letao_form_center_filter_submit);
        assertParams("tb", "1", "1", "2", month);

        // Reopened, the filter shows the month choice; closing it changes nothing.
        click(R.id.titlebarCommon_iv_btnRight);
        assertTrue(host.current().findViewById(R.id.rb_letao_form_center_filter_month).isSelected());
        assertEquals(month, text(R.id.rb_letao_form_center_filter_data));
        int sent = host.server.getRequests().size();
        click(R.id.iv_letao_form_center_filter_close);
        assertEquals(list, host.current());
        assertEquals(sent, host.server.getRequests().size());

        // A source tab clears the time filter; an empty first page shows the empty view.
        reply(ORDERS, "{\"list\":[]}");
        click(R.id.tv_store_promotion_result_order_detail_filter_menu_jd);
        assertParams("jd", "1", "1", "0", "");
        assertTrue(AppHost.texts(list.getWindow().getDecorView()).contains("暂无数据"));
    }

    private void pickDate() throws Exception {
        PopupWindow pop = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.pop_select_data_tv_finish).performClick();
        host.run(0.5);
    }

    private static ListAdapter rows(Activity list) {
        ListAdapter adapter = ((PullToRefreshListView) list.findViewById(R.id.common_lv_content)).getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private void assertParams(String source, String status, String page, String dayOrMonth, String time) {
        Map<String, String> p = last();
        assertEquals(source, p.get("source_type"));
        assertEquals(status, p.get("order_status"));
        assertEquals(page, p.get("page_no"));
        assertEquals(dayOrMonth, p.get("isDayAndMonth"));
        assertEquals(time, p.get("dayAndMonthTime"));
        assertEquals("tok1", p.get("b_token_id"));
    }

    private Map<String, String> last() {
        Map<String, String> last = null;
        for (ApiStubServer.Request r : host.server.getRequests()) {
            if (r.path.equals("/" + ORDERS)) {
                last = r.params;
            }
        }
        return last;
    }

    private Activity openFromMyTab() throws Exception {
        host.open(new Intent(host.app, MainActivity.class));
        host.run(0.5);
        click(R.id.main_rl_menu_my);
        click(R.id.tv_my_gt_order);
        assertEquals(PromotionOrderDetailActivity.class, host.current().getClass());
        return host.current();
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
