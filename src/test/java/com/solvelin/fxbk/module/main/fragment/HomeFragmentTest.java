/*
 * Checks MainActivity's home tab on the sample data AppHost.onSampleData serves from a temporary
 * folder. It covers the feed, the banners, channels and ad slots and the intents they start, the
 * login dialogs, paging and reloads, the red-packet and notice pop-ups, and a SearchFragment added
 * by hand. Tests change what is served between steps by renaming files under host.data, by
 * host.put, or through edit, which rewrites the home JSON; the next load then shows the change.
 * next and assertLoginDialog read Robolectric's record of started activities and of the latest
 * dialog.
 */
package com.solvelin.fxbk.module.main.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.support.v4.app.Fragment;
import android.widget.*;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.home.view.PopHomeNotice;
import com.solvelin.fxbk.module.home.view.PopHomeRedPackage;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.utils.SharePre;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

import static com.solvelin.fxbk.AppHost.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home feed, home pop-ups (MainActivity's home tab), SearchFragment hosted where the tabs go. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class HomeFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // The sample data lives in a fresh "api" folder, so files renamed or edited in one test do
        // not reach the next.
        host = AppHost.onSampleData(tmp.newFolder("api"));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void homeFeedLoadsAndItsTapsOpenTheNamedScreens() throws Exception {
        Activity main = host.open(new Intent(host.app, MainActivity.class));
        host.run(1.5);
        View root = main.getWindow().getDecorView();
        String texts = AppHost.texts(root).toString();
        // Channel names and feed goods both have to appear after the first load.
        assertTrue(texts, texts.contains("淘抢购") && texts.contains("大咖推荐") && texts.contains("热销榜单"));
        assertTrue(texts, texts.contains("进口坚果每日混合装 30袋") && texts.contains("北欧简约陶瓷马克杯 带盖带勺"));
        // got gives the values of the named parameters joined by a space, so the feed's first
        // request is page 1 of size 20.
        assertEquals("1 20", host.got("Alimama/GetProductOptimizationList", "page_no page_size"));

        // Banners: type 4 web page, type 1 goods detail, type 3 "locactivity" by class name.
        ViewPager pager = (ViewPager) root.findViewById(R.id.bannerView_vp_images);
        // The pager keeps more than one page as children, so the same banner can be clicked more
        // than once; opened keeps each "short class name + url" line only once.
        List<String> opened = new ArrayList<>();
        for (int item = 0; item < 3; item++) {
            pager.setCurrentItem(item, false);
            host.run(0.1);
            for (int i = 0; i < pager.getChildCount(); i++) {
                ((ViewGroup) pager.getChildAt(i)).getChildAt(0).performClick();
                Intent in = next();
                String line = in.getComponent().getShortClassName() + " " + in.getStringExtra("url");
                if (!opened.contains(line)) opened.add(line);
            }
        }
        assertTrue(opened.toString(), opened.contains(".module.common.ui.WebSiteActivity http://127.0.0.1/h5/activity/summer.html"));
        assertTrue(opened.toString(), opened.contains(".module.home.ui.GoodDetailTbActivity https://item.taobao.com/item.htm?id=600000000003"));
        // The type 3 banner starts Goods24hourActivity with no url extra, hence "null".
        assertTrue(opened.toString(), opened.contains(".module.home.ui.Goods24hourActivity null"));

        // Channels.
        String[][] channels = {{"淘抢购", "GoodsTQGActivity", null}, {"淘宝", "GoodsActivity", "8"}, {"拼多多", "GoodsActivity", "9"},
                {"京东", "GoodsActivity", "10"}, {"聚划算", "GoodsActivity", "7"}, {"淘票票", "GoodsActivity", "6"},
                {"新人免单", "GoodsNewPersonActivity", null}, {"24小时榜", "Goods24hourActivity", null},
                {"大咖推荐", "GoodsWithHeaderActivity", "15"}};
        for (String[] c : channels) {
            // tap finds a view by its text. search_type is the expected extra, or null for
            // channels that set none.
            tap(root, c[0]);
            Intent in = next();
            assertEquals(c[0], "com.solvelin.fxbk.module.home.ui." + c[1], in.getComponent().getClassName());
            assertEquals(c[0], c[2], in.getStringExtra("search_type"));
        }
        // "upvip" needs login: the login dialog, no screen.
        tap(root, "升级VIP");
        // next() is null when no activity was started.
        assertEquals(null, next());
        assertLoginDialog();

        // Ad slots: "h24list" opens the 24h list, a URL the web page, "qd" needs login.
        root.findViewById(R.id.iv_home_head_adv_two).performClick();
        assertEquals(".module.home.ui.Goods24hourActivity", next().getComponent().getShortClassName());
        root.findViewById(R.id.iv_home_head_adv_three).performClick();
        assertEquals("http://127.0.0.1/h5/activity/brand.html", next().getStringExtra("url"));
        // Ad slot one is the "qd" slot, which needs login, so it opens the login dialog and no
        // screen.
        root.findViewById(R.id.iv_home_head_adv_one).performClick();
        assertEquals(null, next());
        assertLoginDialog();
        // The activity image needs login too.
        root.findViewById(R.id.iv_home_head_activitys_one).performClick();
        assertEquals(null, next());
        assertLoginDialog();

        // A product of the feed opens its detail, which loads it by its url.
        tap(root, "北欧简约陶瓷马克杯");
        host.run(1);
        assertEquals("GoodDetailTbActivity", host.current().getClass().getSimpleName());
        assertEquals("https://item.taobao.com/item.htm?id=600000000010", host.got("GoodsQuery/GetGoodDetail", "url"));
    }

    @Test
    public void homePagingAndReload() throws Exception {
        // Moving the home data file away leaves the home request with no data, so the empty page
        // "暂无数据" shows.
        new File(host.data, "WeiXinMiniPro/IndexPagePostNoToken.json").renameTo(new File(host.data, "index.json"));
        Activity main = host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        // No home data: the empty page, which reloads on tap.
        View root = main.getWindow().getDecorView();
        assertTrue(AppHost.texts(root).contains("暂无数据"));
        // Puts home data back and sets the ten-goods reply aside, so the reload after the tap gets
        // only two goods.
        new File(host.data, "index.json").renameTo(new File(host.data, "WeiXinMiniPro/IndexPagePostNoToken.json"));
        File tenGoods = new File(host.data, "Alimama/GetProductOptimizationList.json");
        tenGoods.renameTo(new File(host.data, "ten.json"));
        host.put("Alimama/GetProductOptimizationList", "{'code':0,'data':[{'ItemId':'1','ProductName':'单件商品甲','PictUrl':'','ItemUrl':'u1'},"
                + "{'ItemId':'2','ProductName':'单件商品乙','PictUrl':'','ItemUrl':'u2'}],'message':''}");
        tap(root, "暂无数据");
        host.run(1.5);
        assertTrue(AppHost.texts(root).contains("单件商品乙"));
        // Fewer than 10 goods: pulling up only says there is no more.
        HomeFragment home = (HomeFragment) ((MainActivity) main).getSupportFragmentManager().getFragments().get(0);
        host.server.clearRequests();
        home.onPullUpToRefresh(null);
        host.run(0.3);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        // With fewer than 10 goods the pull-up is answered locally: a toast and no request at all.
        assertTrue(host.server.getRequests().isEmpty());
        // Pull down reloads the feed from page 1; with 10 goods, pulling up asks for page 2 and appends it.
        new File(host.data, "ten.json").renameTo(tenGoods);
        home.onPullDownToRefresh(null);
        host.run(1.5);
        assertEquals("1", host.got("Alimama/GetProductOptimizationList", "page_no"));
        assertTrue(AppHost.texts(root).contains("北欧简约陶瓷马克杯 带盖带勺"));
        home.onPullUpToRefresh(null);
        host.run(1);
        assertEquals("2", host.got("Alimama/GetProductOptimizationList", "page_no"));
        ListView list = ((PullToRefreshListView) root.findViewById(R.id.commonList_lv_content)).getRefreshableView();
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()); // 20 goods, 2 a row
        // After another pull down, pulling up asks for page 2 again.
        home.onPullDownToRefresh(null);
        host.run(1.5);
        host.server.clearRequests();
        home.onPullUpToRefresh(null);
        host.run(1);
        // The pull-down resets the page, so this asks for page 2 again, not 3.
        assertEquals("2", host.got("Alimama/GetProductOptimizationList", "page_no"));
    }

    /** A hot-selling product without a picture still shows its prices in the home header. */
    @Test
    public void hotGoodWithoutPicture() throws Exception {
        // Removes the hot good's picture URL together with its trailing comma, so the JSON stays
        // valid.
        edit("'PictUrl': 'http://127.0.0.1/img/goods1.jpg',", "");
        Activity main = host.open(new Intent(host.app, MainActivity.class));
        host.run(1.5);
        View first = ((ViewGroup) main.findViewById(R.id.rv_home_head_hot_goods)).getChildAt(0);
        assertTrue(AppHost.texts(first).toString(), AppHost.texts(first).containsAll(Arrays.asList("¥39.00", "¥59.00")));
    }

    @Test
    public void redPacketOnceThenNoticePopUp() throws Exception {
        // The red packet shows only when ShowOpenLayer is "1". The money is changed to 1.88 so the
        // pop-up's text can be told apart from the default.
        edit("'ShowOpenLayer': '0'", "'ShowOpenLayer': '1'");
        edit("'RedMoney': '0.88'", "'RedMoney': '1.88'");
        SharePre.getInstance(host.app).setValue("iss_login", true).setValue("token_id", "tok-1");
        MainActivity main = (MainActivity) host.open(new Intent(host.app, MainActivity.class));
        host.run(1.5);
        PopupWindow pop = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(pop instanceof PopHomeRedPackage && pop.isShowing());
        assertEquals("1.88元", ((TextView) pop.getContentView().findViewById(R.id.tv_pop_red_package_money)).getText().toString());
        // Taking it opens the task-centre tab (logged in: after the global settings reply).
        host.server.clearRequests();
        pop.getContentView().findViewById(R.id.iv_pop_red_package).performClick();
        host.run(1);
        assertFalse(pop.isShowing());
        // Clicking the red packet leads to a GlobalSettings request; got is used only to look it
        // up, and its result is ignored.
        host.got("WeiXinMiniPro/GlobalSettings", "b_sign");
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // After the click, every fragment except TaskCenterFragment is hidden.
            assertEquals(f.getClass().getSimpleName(), f instanceof TaskCenterFragment, !f.isHidden());
        }

        // A reload does not show the red packet twice; a reload with an announcement shows that.
        HomeFragment homeTab = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        homeTab.onPullDownToRefresh(null);
        host.run(1.5);
        // The latest popup is still the same red packet, which shows that the reload opened no
        // second one.
        assertSame(pop, shadowOf(host.app).getLatestPopupWindow());
        // Inserts a NoticeAlertModel object in front of the BackGroudColor key, so the next reload
        // carries an announcement.
        edit("'BackGroudColor'", "'NoticeAlertModel': {'title': '系统升级公告', 'url': 'http://127.0.0.1/n/1'}, 'BackGroudColor'");
        homeTab.onPullDownToRefresh(null);
        host.run(1.5);
        pop = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(pop.getClass().getSimpleName(), pop instanceof PopHomeNotice && pop.isShowing());
        assertEquals("系统升级公告", ((TextView) pop.getContentView().findViewById(R.id.tv_pop_home_notice_content)).getText().toString());
        pop.getContentView().findViewById(R.id.tv_pop_home_notice_see).performClick();
        // Tapping "see" closes the notice and opens its url.
        assertTrue(!pop.isShowing());
        assertEquals("http://127.0.0.1/n/1", next().getStringExtra("url"));
    }

    @Test
    public void searchFragmentWorksWhenCreated() throws Exception {
        host.put("Search/GetHotSearchKey", "{'code':0,'data':{'rows':[{'id':'1','keyword':'连衣裙'},{'id':'2','keyword':'蓝牙耳机'}]},'message':''}");
        MainActivity main = (MainActivity) host.open(new Intent(host.app, MainActivity.class));
        host.run(0.5);
        SearchFragment search = new SearchFragment();
        // commitNow adds the fragment at once, so search.getView() below is not null.
        main.getSupportFragmentManager().beginTransaction().hide(main.getSupportFragmentManager().getFragments().get(0))
                .add(R.id.fragment_content, search).commitNow();
        host.run(1);
        host.got("Search/GetHotSearchKey", "b_sign");
        View root = search.getView();
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).containsAll(Arrays.asList("连衣裙", "蓝牙耳机")));
        root.findViewById(R.id.tv_search_btn).performClick();
        // A blank query only shows a toast and starts nothing.
        assertEquals("请输入商品标题、链接、关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next());
        ((TextView) root.findViewById(R.id.et_fragment_search_content)).setText(" 保温杯 ");
        root.findViewById(R.id.tv_search_btn).performClick();
        Intent in = next();
        // The regex strips everything up to the last dot, leaving the bare class name.
        assertEquals("GoodsSearchActivity", in.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("1 保温杯", in.getStringExtra("search_type") + " " + in.getStringExtra("search_content"));
        // A hot key searches that keyword with search_type "1", like a typed query.
        tap(root, "蓝牙耳机");
        in = next();
        assertEquals("1 蓝牙耳机", in.getStringExtra("search_type") + " " + in.getStringExtra("search_content"));
    }

    /** Changes the home data file. */
    private void edit(String from, String to) throws Exception {
        Path f = host.data.toPath().resolve("WeiXinMiniPro/IndexPagePostNoToken.json");
        String home = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
        // Both patterns turn single quotes into double quotes, so callers write JSON with single
        // quotes. Every match is replaced; if nothing matches, the file is written back unchanged.
        Files.write(f, home.replace(from.replace('\'', '"'), to.replace('\'', '"')).getBytes(StandardCharsets.UTF_8));
    }

    private static void assertLoginDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("请登录", ((TextView) d.findViewById(R.id.dialogCommon_tv_title)).getText().toString());
        // Dismissing matters because getLatestDialog can still return this dialog on the next
        // check; only a new dialog would then pass isShowing.
        d.dismiss();
    }

    private Intent next() {
        // Takes the next started intent off Robolectric's queue, so every intent is checked once;
        // it returns null when none is left.
        return shadowOf(host.app).getNextStartedActivity();
    }
}
