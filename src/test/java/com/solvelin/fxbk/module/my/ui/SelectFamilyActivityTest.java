/*
 * Robolectric tests for the family choice screen. It lists families from MyTeam/GetKingDomById by
 * pageIndex, and a row's join button opens a confirmation dialog. Confirming sends
 * AddKingdom/AddKingdom with the row's KingdomId. Code 0 opens MyMemberActivity, and another code
 * shows the server message. The first test arrives from MainActivity's profile check. The second
 * covers paging, the default dialog text, cancel, a refused join, and a reply that says the member
 * already has a family.
 */
package com.solvelin.fxbk.module.my.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.common.ui.LoginActivity;
import com.solvelin.fxbk.module.main.ui.MainActivity;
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

import java.util.Arrays;
import java.util.List;

import static com.solvelin.fxbk.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Choose and join a family. */
@RunWith(RobolectricTestRunner.class)
public class SelectFamilyActivityTest {

    /**
     * Ids 11, 12 and 13 follow list order, so the row at position i sends id 11 + i. Only the
     * first family has commission fields and the flag "1", and its bottom section is asserted
     * visible.
     */
    private static final String FAMILIES = "[{\"KingdomId\":\"11\",\"MyKingdomName\":\"青龙家族\",\"IsExistKingdomCommissionMoney\":\"1\","
            + "\"KingdomBelongName\":\"东方\",\"KingdomBelongNameName\":\"领地\",\"MyKingdomNum\":\"120\",\"MyKingdomNumName\":\"成员\","
            + "\"KingdomTotalCommissionMoney\":\"88.50\",\"ListCommissionName\":\"提成\"},"
            + "{\"KingdomId\":\"12\",\"MyKingdomName\":\"白虎家族\",\"IsExistKingdomCommissionMoney\":\"0\"},"
            + "{\"KingdomId\":\"13\",\"MyKingdomName\":\"朱雀家族\",\"IsExistKingdomCommissionMoney\":\"0\"}]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(folder.getRoot());
        // Login state is stored before any screen opens, because the tests start screens that send
        // requests.
        SharePre.getInstance(host.app).setValue(SharePre.TOKEN_ID, "token-9").setValue(SharePre.IS_LOGIN, true);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** From the main screen's profile check: three families listed, the second joined after confirming. */
    @Test
    public void joinAFamilyFromMain() throws Exception {
        // IsKingDomAll "1" with IsAreaAll "0" makes MainActivity's check open this screen.
        host.reply("Member/selectMemberInfoIsAll", 0, "", "{\"IsAreaAll\":\"0\",\"IsKingDomAll\":\"1\"}");
        host.reply("MyTeam/GetKingDomById", 0, "", "{\"IsExistKingdom\":\"0\",\"TipsName\":\"加入后不可更改，确定加入吗？\","
                + "\"TitleTipsName\":\"请选择一个家族加入\",\"MyKingInfoList\":" + FAMILIES + "}");
        host.reply("AddKingdom/AddKingdom", 0, "加入成功", "null");
        host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        Activity screen = host.current();
        assertEquals(host.describe(), SelectFamilyActivity.class, screen.getClass());
        List<String> texts = AppHost.texts(screen.getWindow().getDecorView());
        // The screen shows both its fixed heading and the reply's TitleTipsName.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("请选择您的家族", "请选择一个家族加入")));
        assertEquals("1", host.last("/MyTeam/GetKingDomById").params.get("pageIndex"));
        ListAdapter adapter = list(screen).getAdapter();
        // The pull-to-refresh list adds header and footer rows to the adapter count, so they are
        // subtracted to count families.
        assertEquals(3, adapter.getCount() - list(screen).getHeaderViewsCount() - list(screen).getFooterViewsCount());
        View first = row(screen, 0);
        assertEquals("青龙家族", ((TextView) first.findViewById(R.id.tv_listitem_kingdom_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_listitem_kingdom_bottom).getVisibility());

        // Back does not finish this screen, so a family has to be chosen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        // Position 1 is the second family, id 12, which the join request must carry.
        row(screen, 1).findViewById(R.id.tv_listitem_kingdom_join).performClick();
        host.run(0.2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(host.describe(), AppHost.texts(dialog.getWindow().getDecorView()).containsAll(
                Arrays.asList("提示", "加入后不可更改，确定加入吗？", "取消", "确定加入")));
        // The helper clicks the dialog view whose text matches the label.
        click(dialog, "确定加入");
        host.run(1);
        assertEquals("12", host.last("/AddKingdom/AddKingdom").params.get("kingdomId"));
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        assertEquals(host.describe(), MyMemberActivity.class, host.current().getClass());
        // MyMemberActivity is started with select_menu 2.
        assertEquals(2, host.current().getIntent().getIntExtra("select_menu", 0));
    }

    /** Paging, the default confirmation text, cancel, a refused join, and a user who already has a family. */
    @Test
    public void pagesRefusalsAndExistingFamily() throws Exception {
        // TipsName is empty, so the dialog falls back to the screen's default text, asserted
        // further down.
        host.reply("MyTeam/GetKingDomById", 0, "", "{\"IsExistKingdom\":\"0\",\"TipsName\":\"\",\"MyKingInfoList\":" + FAMILIES + "}");
        SelectFamilyActivity screen = (SelectFamilyActivity) host.open(new Intent(host.app, SelectFamilyActivity.class));
        host.run(1);
        host.reply("MyTeam/GetKingDomById", 0, "", "{\"IsExistKingdom\":\"0\",\"MyKingInfoList\":[{\"KingdomId\":\"14\",\"MyKingdomName\":\"玄武家族\"}]}");
        screen.onPullUpToRefresh(null);
        host.run(1);
        assertEquals("2", host.last("/MyTeam/GetKingDomById").params.get("pageIndex"));
        // Page 2 is added after page 1, so the new family is at position 3.
        assertEquals("玄武家族", ((TextView) row(screen, 3).findViewById(R.id.tv_listitem_kingdom_name)).getText().toString());
        host.reply("MyTeam/GetKingDomById", 0, "", "{\"IsExistKingdom\":\"0\",\"MyKingInfoList\":[]}");
        screen.onPullUpToRefresh(null);
        host.run(1);
        // pageIndex still goes up to 3 for the empty page, and the only result is the no-more-data
        // toast.
        assertEquals("3", host.last("/MyTeam/GetKingDomById").params.get("pageIndex"));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        host.reply("MyTeam/GetKingDomById", 0, "", "{\"IsExistKingdom\":\"0\",\"MyKingInfoList\":" + FAMILIES + "}");
        screen.onPullDownToRefresh(null);
        host.run(1);
        // A pull down starts again at pageIndex 1.
        assertEquals("1", host.last("/MyTeam/GetKingDomById").params.get("pageIndex"));

        row(screen, 2).findViewById(R.id.tv_listitem_kingdom_join).performClick();
        host.run(0.2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("您加入后，就不可再更改哦"));
        click(dialog, "取消");
        host.run(0.5);
        // Cancel sends no join request, so the path does not appear anywhere in the server's
        // request log.
        assertTrue(host.server.getRequests().toString().indexOf("/AddKingdom/AddKingdom") < 0);

        // Code 3 with a message: the join is refused with that message as a toast, and the screen
        // stays.
        host.reply("AddKingdom/AddKingdom", 3, "该家族已满员", "null");
        row(screen, 2).findViewById(R.id.tv_listitem_kingdom_join).performClick();
        host.run(0.2);
        click(ShadowDialog.getLatestDialog(), "确定加入");
        host.run(1);
        // Position 2 is the third family, so id 13 is sent.
        assertEquals("13", host.last("/AddKingdom/AddKingdom").params.get("kingdomId"));
        assertEquals("该家族已满员", ShadowToast.getTextOfLatestToast());
        assertEquals(screen, host.current());

        // IsExistKingdom "1" on a refresh sends the user to LoginActivity and finishes this
        // screen.
        host.reply("MyTeam/GetKingDomById", 0, "", "{\"IsExistKingdom\":\"1\",\"MyKingInfoList\":[]}");
        screen.onPullDownToRefresh(null);
        host.run(1);
        assertEquals(host.describe(), LoginActivity.class, host.current().getClass());
        assertTrue(screen.isFinishing());
    }

    /**
     * Returns the ListView wrapped by the pull-to-refresh widget, which holds the header and
     * footer rows.
     */
    private static ListView list(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.lv_letao_my_member_team_content)).getRefreshableView();
    }

    /** The row the list shows for the family at position (after the list's header rows). */
    private static View row(Activity screen, int position) {
        ListView list = list(screen);
        // Passing null as convertView makes the adapter build a fresh view for that item. The
        // header count is added so that position 0 is the first family, not a header.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }
}
