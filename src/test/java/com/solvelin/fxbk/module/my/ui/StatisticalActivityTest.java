/*
 * Robolectric tests that drive the earnings statistics screen from the My tab, with a fixed reply
 * for MyOrderStatistics/GetMyStatisticsByToken. After each filter change, assertParams reads the
 * last parameters the app sent for that request. The asserts show statisticsType 1 for month, 2
 * for day and 3 for the total tab. statisticsTime stays empty until a date is picked and is
 * cleared again when the mode switches.
 */
package com.solvelin.fxbk.module.my.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Earnings statistics from the My tab's tv_my_statistical row: month/day toggle, date pop, total tab. */
@RunWith(RobolectricTestRunner.class)
public class StatisticalActivityTest {

    private static final String STATS = "MyOrderStatistics/GetMyStatisticsByToken";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.onSampleData(tmp.newFolder("api"));
        host.login("tok1");
        host.reply("Member/info", "{\"nickname\":\"Ann\",\"ispayment\":1}");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void statisticsByMonthDayAndTotal() throws Exception {
        // Two rows; only the first has payment fields, and its numbers give the texts checked
        // below.
        host.reply(STATS, "[{\"AllyNum\":\"5\",\"FriendsNum\":\"3\",\"AllyPaymentNum\":\"4\",\"AllyPaymentCommission\":\"1.20\",\"PaymentTime\":\"2024-05-01\"},"
                + "{\"AllyNum\":\"7\",\"FriendsNum\":\"2\",\"AllyTaoBaoSettlementCommission\":\"2.50\"}]");
        host.openMyTab(1);
        host.click(R.id.tv_my_statistical, 1);
        Activity stats = host.current();
        assertEquals(StatisticalActivity.class, stats.getClass());
        // Opening the screen already requests month mode with no time.
        assertParams("1", "");
        ListAdapter rows = AppHost.rows(stats);
        assertEquals(2, rows.getCount());
        View first = rows.getView(0, null, null);
        // Mode label, then AllyNum 5 as 累计人数 and FriendsNum 3 as 平台好友 from the first row.
        assertEquals("按月统计  累计人数 5  平台好友 3", ((TextView) first.findViewById(R.id.tv_item_statistical_title)).getText().toString());
        // 4单 comes from AllyPaymentNum and 1.20 from AllyPaymentCommission.
        assertTrue(((TextView) first.findViewById(R.id.tv_item_statistical_payment)).getText().toString().contains("累计  4单  预估佣金 1.20"));

        host.click(R.id.tv_statistical_filter_menu_day, 1);
        assertParams("2", "");
        host.click(R.id.tv_statistical_filter_menu_right, 1);
        host.pickDate(1);
        // The check assumes the picked date is today, formatted yyyy-MM-dd in day mode.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(day, host.text(R.id.tv_statistical_filter_menu_right));
        assertParams("2", day);

        host.click(R.id.tv_statistical_filter_menu_month, 1);
        // Back in month mode the label returns to its prompt and the picked day is dropped from
        // the request.
        assertEquals("请选择统计时间", host.text(R.id.tv_statistical_filter_menu_right));
        assertParams("1", "");
        host.click(R.id.tv_statistical_filter_menu_right, 1);
        host.pickDate(1);
        // Month mode sends only yyyy-MM, e.g. the month part of the day sent before.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        assertParams("1", month);

        host.click(R.id.tv_titlebar_menu_right, 1);
        // The total tab keeps the month chosen before, hides the month header and titles rows
        // 累计统计.
        assertParams("3", month);
        assertEquals(View.GONE, stats.findViewById(R.id.ll_statistical_month_top_content).getVisibility());
        assertEquals("累计统计  累计人数 5  平台好友 3", ((TextView) AppHost.rows(stats).getView(0, null, null)
                .findViewById(R.id.tv_item_statistical_title)).getText().toString());
        // An empty list, so returning to the left tab shows the 暂无数据 placeholder instead of rows.
        host.reply(STATS, "[]");
        host.click(R.id.tv_titlebar_menu_left, 1);
        assertParams("1", month);
        assertEquals(View.VISIBLE, stats.findViewById(R.id.ll_statistical_month_top_content).getVisibility());
        assertTrue(AppHost.texts(stats.getWindow().getDecorView()).contains("暂无数据"));
    }

    /**
     * Checks only the most recent request to STATS, so call it after the click that should have
     * sent it.
     */
    private void assertParams(String type, String time) {
        Map<String, String> last = host.sent(STATS);
        assertEquals(type, last.get("statisticsType"));
        assertEquals(time, last.get("statisticsTime"));
    }
}
