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
import com.solvelin.fxbk.module.main.ui.MainActivity;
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
import java.util.Map;

import apistub.ApiStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J43: earnings statistics from the My tab's tv_my_statistical row: month/day toggle, date pop, total tab. */
@RunWith(RobolectricTestRunner.class)
public class StatisticalActivityTest {

    private static final String STATS = "MyOrderStatistics/GetMyStatisticsByToken";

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
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void statisticsByMonthDayAndTotal() throws Exception {
        reply(STATS, "[{\"AllyNum\":\"5\",\"FriendsNum\":\"3\",\"AllyPaymentNum\":\"4\",\"AllyPaymentCommission\":\"1.20\",\"PaymentTime\":\"2024-05-01\"},"
                + "{\"AllyNum\":\"7\",\"FriendsNum\":\"2\",\"AllyTaoBaoSettlementCommission\":\"2.50\"}]");
        host.open(new Intent(host.app, MainActivity.class));
        host.run(0.5);
        click(R.id.main_rl_menu_my);
        click(R.id.tv_my_statistical);
        Activity stats = host.current();
        assertEquals(StatisticalActivity.class, stats.getClass());
        assertParams("1", "");
        ListAdapter rows = rows(stats);
        assertEquals(2, rows.getCount());
        View first = rows.getView(0, null, null);
        assertEquals("按月统计  累计人数 5  平台好友 3", ((TextView) first.findViewById(R.id.tv_item_statistical_title)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.tv_item_statistical_payment)).getText().toString().contains("累计  4单  预估佣金 1.20"));

        click(R.id.tv_statistical_filter_menu_day);
        assertParams("2", "");
        click(R.id.tv_statistical_filter_menu_right);
        pickDate();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(day, text(R.id.tv_statistical_filter_menu_right));
        assertParams("2", day);

        click(R.id.tv_statistical_filter_menu_month);
        assertEquals("请选择统计时间", text(R.id.tv_statistical_filter_menu_right));
        assertParams("1", "");
        click(R.id.tv_statistical_filter_menu_right);
        pickDate();
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        assertParams("1", month);

        click(R.id.tv_titlebar_menu_right);
        assertParams("3", month);
        assertEquals(View.GONE, stats.findViewById(R.id.ll_statistical_month_top_content).getVisibility());
        assertEquals("累计统计  累计人数 5  平台好友 3", ((TextView) rows(stats).getView(0, null, null)
                .findViewById(R.id.tv_item_statistical_title)).getText().toString());
        reply(STATS, "[]");
        click(R.id.tv_titlebar_menu_left);
        assertParams("1", month);
        assertEquals(View.VISIBLE, stats.findViewById(R.id.ll_statistical_month_top_content).getVisibility());
        assertTrue(AppHost.texts(stats.getWindow().getDecorView()).contains("暂无数据"));
    }

    private void pickDate() throws Exception {
        PopupWindow pop = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.pop_select_data_tv_finish).performClick();
        host.run(1);
    }

    private static ListAdapter rows(Activity page) {
        ListAdapter adapter = ((PullToRefreshListView) page.findViewById(R.id.common_lv_content)).getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private void assertParams(String type, String time) {
        Map<String, String> last = null;
        for (ApiStubServer.Request r : host.server.getRequests()) {
            if (r.path.equals("/" + STATS)) {
                last = r.params;
            }
        }
        assertEquals(type, last.get("statisticsType"));
        assertEquals(time, last.get("statisticsTime"));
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
