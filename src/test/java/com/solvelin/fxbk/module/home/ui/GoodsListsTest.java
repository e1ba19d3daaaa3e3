/*
 * Opens each home tab entry the way a user does: the notice list, search, channel, brand, ranking,
 * flash-sale and new-user lists, all fed from seeded API replies. The search, channel, brand and
 * ranking lists read the same LeTao/SearchForIndexAndChaoJiQuan reply, so the tests tell them
 * apart by the request fields sent, such as search_type, sort_type, page_no, prices and good_type.
 * Paging is driven by calling onPullUpToRefresh and onPullDownToRefresh directly, and each tap on
 * an item is checked by the screen and url it starts.
 */
package com.solvelin.fxbk.module.home.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.home.view.PopCommonGoodsFilter;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.utils.SharePre;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.*;
import java.util.*;

import static com.solvelin.fxbk.AppHost.tap;
import static com.solvelin.fxbk.AppHost.text;
import static com.solvelin.fxbk.AppHost.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Notices, search, goods lists: each opened from the home tab as its user does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class GoodsListsTest {

    /**
     * One item per opening rule: UserType 1 and 0 open GoodDetailTbActivity with their ItemUrl,
     * UserType 6 opens its ItemUrl in WebSiteActivity; categories fill the channel tabs.
     */
    private static final String GOODS = "{'code':0,'data':{'resultList':["
            + "{'ItemId':'11','ProductName':'纯棉T恤甲','PictUrl':'','ItemUrl':'http://t/11','UserType':1,'Coupon':'5'},"
            + "{'ItemId':'12','ProductName':'纯棉T恤乙','PictUrl':'','ItemUrl':'http://t/12','UserType':0,'Coupon':'0'},"
            + "{'ItemId':'13','ProductName':'甩卖T恤丙','PictUrl':'','ItemUrl':'http://127.0.0.1/ssm/13','UserType':6,'Coupon':'0'}],"
            + "'categories':[{'CatName':'女装','id':'1'},{'CatName':'男装','id':'2'}]},'message':''}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.onSampleData(tmp.newFolder("api"));
        // Seeded before any screen opens so every list in these tests finds it on first load.
        host.put("LeTao/SearchForIndexAndChaoJiQuan", GOODS);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void noticeListFromHomeIcon() throws Exception {
        Activity main = host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        tap(main, "消息");
        // Logged out, 消息 shows a login dialog instead of opening the list.
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals("请登录", text(login.findViewById(R.id.dialogCommon_tv_title)));
        login.dismiss();
        SharePre.getInstance(host.app).setValue("iss_login", true).setValue("token_id", "tok-1");
        host.put("Notice/GetNoticeList", "{'code':0,'data':[{'title':'五一活动','text':'全场包邮','url':'http://127.0.0.1/n/1','addtime':'10:00'},"
                + "{'title':'系统维护','text':'今晚维护','url':'http://127.0.0.1/n/2','addtime':'11:00'}],'message':''}");
        tap(main, "消息");
        Activity list = host.run(1);
        assertEquals(NoticeListActivity.class, list.getClass());
        // The first page goes out as index "1" with the stored token as b_token_id.
        assertEquals("1", host.got("Notice/GetNoticeList", "index"));
        assertEquals("tok-1", host.got("Notice/GetNoticeList", "b_token_id"));
        assertTrue(texts(list), texts(list).contains("公告, 五一活动, 10:00, 全场包邮, 系统维护"));
        // An empty array for page 2 gives the no-more-data toast after pulling up.
        host.put("Notice/GetNoticeList", "{'code':0,'data':[],'message':''}");
        ((NoticeListActivity) list).onPullUpToRefresh(null);
        host.run(0.5);
        assertEquals("2", host.got("Notice/GetNoticeList", "index"));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        tap(list, "系统维护");
        // A notice opens a screen whose url extra is that notice's url.
        assertEquals("http://127.0.0.1/n/2", host.run(0.5).getIntent().getStringExtra("url"));
    }

    @Test
    public void searchFromHomeBarWithSortAndPriceFilter() throws Exception {
        host.put("Search/GetHotSearchKey", "{'code':0,'data':{'rows':[{'id':'1','keyword':'防晒霜'},{'id':'2','keyword':'T恤'}]},'message':''}");
        Activity main = host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        tap(main, "搜索商品");
        Activity history = host.run(1);
        assertEquals(GoodsSearchHistoryActivity.class, history.getClass());
        assertTrue(texts(history).contains("防晒霜, T恤"));
        history.findViewById(R.id.tv_search_btn).performClick();
        // Empty input only shows the hint toast; no search screen opens.
        assertEquals("请输入商品标题、链接、关键字", ShadowToast.getTextOfLatestToast());
        ((TextView) history.findViewById(R.id.et_fragment_search_content)).setText("纯棉");
        history.findViewById(R.id.tv_search_btn).performClick();
        Activity search = host.run(1);
        assertEquals(GoodsSearchActivity.class, search.getClass());
        // In field order: search_type 1, the key, sort 0, page 1, size 20, good_type 0, empty
        // start and end prices (the two extra spaces), is_only_coupon 0 and isSearchEntrance 1.
        assertEquals("1 纯棉 0 1 20 0   0 1", host.got("LeTao/SearchForIndexAndChaoJiQuan", "search_type search_key sort_type page_no page_size good_type start_price end_price is_only_coupon isSearchEntrance"));
        assertTrue(texts(search).contains("纯棉T恤甲") && texts(search).contains("甩卖T恤丙"));

        // Sort: sales, then price up, then price down.
        for (String[] sort : new String[][] {{"销量", "4"}, {"价格", "3"}, {"价格", "2"}}) {
            // 销量 sends 4; the first 价格 tap sends 3 and the second sends 2, so repeated price taps
            // flip the order.
            tap(search, sort[0]);
            host.run(0.3);
            assertEquals(sort[1], host.got("LeTao/SearchForIndexAndChaoJiQuan", "sort_type"));
        }
        // Filter: a start price above the end price is refused; a good range and a source are sent.
        tap(search, "筛选");
        host.run(0.2);
        PopupWindow pop = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(pop instanceof PopCommonGoodsFilter && pop.isShowing());
        View v = pop.getContentView();
        assertTrue(AppHost.texts(v).toString(), AppHost.texts(v).toString().contains("淘宝, 天猫, 京东, 拼多多, 甩甩卖"));
        ((TextView) v.findViewById(R.id.store_resource_filter_et_price_begin)).setText("50");
        ((TextView) v.findViewById(R.id.store_resource_filter_et_price_end)).setText("10");
        // Cleared so the later got reads the request sent by the valid confirm.
        host.server.clearRequests();
        v.findViewById(R.id.source_zone_filter_tv_confirm).performClick();
        // Start 50 above end 10 is refused with a toast and the popup stays open.
        assertEquals("价格区间不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(pop.isShowing());
        ((TextView) v.findViewById(R.id.store_resource_filter_et_price_begin)).setText("10");
        ((TextView) v.findViewById(R.id.store_resource_filter_et_price_end)).setText("50");
        tap(v, "京东");
        tap(v, "淘宝");
        // The two chosen sources go out as the comma list "1,5" with the prices, and page_no
        // returns to 1.
        v.findViewById(R.id.source_zone_filter_tv_confirm).performClick();
        host.run(0.5);
        assertFalse(pop.isShowing());
        assertEquals("10 50 1,5 1", host.got("LeTao/SearchForIndexAndChaoJiQuan", "start_price end_price good_type page_no"));

        // A product opens its detail; a UserType 6 product opens the web page.
        tap(search, "纯棉T恤乙");
        assertEquals("http://t/12", host.next(GoodDetailTbActivity.class).getStringExtra("url"));
        tap(search, "甩卖T恤丙");
        assertEquals("http://127.0.0.1/ssm/13", host.next(com.solvelin.fxbk.module.common.ui.WebSiteActivity.class).getStringExtra("url"));
        // Tapping the search text goes back to the search page; a hot word searches for it.
        search.findViewById(R.id.et_fragment_search_content).performClick();
        // Tapping the search text returns to the history screen already open, not a new one.
        assertEquals(history, host.run(0.5));
        host.put("LeTao/SearchForIndexAndChaoJiQuan", "{'code':0,'data':{'resultList':[]},'message':''}");
        tap(history, "防晒霜");
        search = host.run(1);
        assertEquals("防晒霜", host.got("LeTao/SearchForIndexAndChaoJiQuan", "search_key"));
        // An empty resultList shows 暂无数据.
        assertTrue(texts(search).contains("暂无数据"));
    }

    @Test
    public void platformChannelListWithCategoriesAndFilter() throws Exception {
        Activity main = host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        tap(main, "拼多多");
        Activity list = host.run(1);
        assertEquals(GoodsActivity.class, list.getClass());
        assertEquals("拼多多", text(list.findViewById(R.id.titlebarCommon_tv_title)));
        // The 拼多多 icon opens GoodsActivity with search_type 9 and isSearchEntrance 0.
        assertEquals("9 0 1", host.got("LeTao/SearchForIndexAndChaoJiQuan", "search_type isSearchEntrance page_no"));
        assertTrue(texts(list), texts(list).contains("女装, 男装") && texts(list).contains("纯棉T恤乙"));
        // A category searches by its name.
        tap(list, "男装");
        host.run(0.5);
        // A category tab sends its CatName as search_key, not its id.
        assertEquals("男装", host.got("LeTao/SearchForIndexAndChaoJiQuan", "search_key"));
        // The PDD filter has no source choice; its price range is sent.
        tap(list, "筛选");
        host.run(0.2);
        View v = shadowOf(host.app).getLatestPopupWindow().getContentView();
        // The source row is hidden for this list; the category key is kept with the price range
        // and good_type stays 0.
        assertEquals(View.GONE, v.findViewById(R.id.source_zone_filter_ll_from).getVisibility());
        ((TextView) v.findViewById(R.id.store_resource_filter_et_price_begin)).setText("5");
        ((TextView) v.findViewById(R.id.store_resource_filter_et_price_end)).setText("20");
        v.findViewById(R.id.source_zone_filter_tv_confirm).performClick();
        host.run(0.5);
        assertEquals("男装 5 20 0", host.got("LeTao/SearchForIndexAndChaoJiQuan", "search_key start_price end_price good_type"));
        tap(list, "纯棉T恤甲");
        assertEquals("http://t/11", host.next(GoodDetailTbActivity.class).getStringExtra("url"));
        // Its search icon opens the search page for its own type.
        list.findViewById(R.id.titlebarCommon_iv_btnRight).performClick();
        // The title bar's right icon opens search carrying the list's own search_type 9.
        assertEquals("9", host.next(GoodsSearchHistoryActivity.class).getStringExtra("search_type"));
    }

    /** A failed next page keeps the goods and is asked again; an expired login asks to log in again. */
    @Test
    public void channelListFailedPageAndExpiredLogin() throws Exception {
        host.login("tok-1");
        Activity main = host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        tap(main, "淘宝");
        GoodsActivity list = (GoodsActivity) host.run(1);
        // With the reply file gone, page 2 fails; the loaded items stay and no empty state
        // appears.
        Files.delete(host.data.toPath().resolve("LeTao/SearchForIndexAndChaoJiQuan.json"));
        list.onPullUpToRefresh(null);
        host.run(0.5);
        assertEquals("2", host.got("LeTao/SearchForIndexAndChaoJiQuan", "page_no"));
        assertTrue(texts(list), texts(list).contains("纯棉T恤乙") && !texts(list).contains("暂无数据"));
        host.put("LeTao/SearchForIndexAndChaoJiQuan", GOODS);
        list.onPullUpToRefresh(null);
        host.run(0.5);
        // The next pull-up asks for page 2 again, so the failed page did not advance the counter.
        assertEquals("2", host.got("LeTao/SearchForIndexAndChaoJiQuan", "page_no"));

        // Code 1000 is treated as an expired login: a login dialog with the server message appears
        // and iss_login is cleared.
        host.reply("LeTao/SearchForIndexAndChaoJiQuan", 1000, "登录已过期", "");
        list.onPullDownToRefresh(null);
        host.run(0.5);
        assertEquals("[请登录, 登录已过期, 取消, 登录]", AppHost.dialogTexts());
        assertFalse(SharePre.getInstance(host.app).getValue("iss_login", false));
    }

    @Test
    public void brandListWithHeader() throws Exception {
        Activity main = host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        tap(main, "大咖推荐");
        Activity list = host.run(1);
        assertEquals(GoodsWithHeaderActivity.class, list.getClass());
        assertEquals("大咖推荐", text(list.findViewById(R.id.titlebarCommon_tv_title)));
        // Only this list shows the header banner.
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_goods_header_banner).getVisibility());
        // 大咖推荐 uses search_type 15, and its 佣金 tab sorts with sort_type 6.
        assertEquals("15", host.got("LeTao/SearchForIndexAndChaoJiQuan", "search_type"));
        assertTrue(texts(list), texts(list).contains("男装") && texts(list).contains("纯棉T恤乙"));
        tap(list, "佣金");
        host.run(0.5);
        assertEquals("6", host.got("LeTao/SearchForIndexAndChaoJiQuan", "sort_type"));
        tap(list, "甩卖T恤丙");
        host.next(com.solvelin.fxbk.module.common.ui.WebSiteActivity.class);
    }

    @Test
    public void ranking24hFromHomeAdSlot() throws Exception {
        Activity main = host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        main.findViewById(R.id.iv_home_head_adv_two).performClick();
        Activity list = host.run(1);
        assertEquals("24小时榜单", text(list.findViewById(R.id.titlebarCommon_tv_title)));
        // The second home ad slot opens the 24-hour list with search_type 11; 全天榜 switches to 12
        // and resets page_no to 1.
        assertEquals("11", host.got("LeTao/SearchForIndexAndChaoJiQuan", "search_type"));
        assertTrue(texts(list), texts(list).contains("纯棉T恤甲"));
        tap(list, "全天榜");
        host.run(0.5);
        assertEquals("12 1", host.got("LeTao/SearchForIndexAndChaoJiQuan", "search_type page_no"));
        // An empty resultList for page 2 gives the no-more-data toast.
        host.put("LeTao/SearchForIndexAndChaoJiQuan", "{'code':0,'data':{'resultList':[]},'message':''}");
        ((Goods24hourActivity) list).onPullUpToRefresh(null);
        host.run(0.5);
        assertEquals("2", host.got("LeTao/SearchForIndexAndChaoJiQuan", "page_no"));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        tap(list, "纯棉T恤乙");
        host.next(GoodDetailTbActivity.class);
    }

    @Test
    public void flashSaleFromHomeChannel() throws Exception {
        // topInfoList fills the time slots above the list; the list pages with page_size 20.
        host.put("LeTao/GetTaoQiangGouProductList", "{'code':0,'data':{'list':[{'ItemId':'21','ProductName':'抢购电饭煲','PictUrl':'',"
                + "'ItemUrl':'https://item.taobao.com/item.htm?id=21','UserType':1},{'ItemId':'22','ProductName':'抢购台灯','PictUrl':'',"
                + "'ItemUrl':'https://item.taobao.com/item.htm?id=22','UserType':0}],'topInfoList':[{'IsCurrentQiangGou':1,'Time':'10:00',"
                + "'Text':'抢购中'},{'IsCurrentQiangGou':0,'Time':'12:00','Text':'即将开始'}]},'message':''}");
        Activity main = host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        tap(main, "淘抢购");
        Activity list = host.run(1);
        assertEquals(GoodsTQGActivity.class, list.getClass());
        assertTrue(texts(list), texts(list).contains("淘抢购, 10:00, 抢购中, 12:00, 即将开始") && texts(list).contains("抢购台灯"));
        // Pulling up then asks for page_no 2 of the same endpoint.
        assertEquals("1 20", host.got("LeTao/GetTaoQiangGouProductList", "page_no page_size"));
        ((GoodsTQGActivity) list).onPullUpToRefresh(null);
        host.run(0.5);
        assertEquals("2", host.got("LeTao/GetTaoQiangGouProductList", "page_no"));
        tap(list, "抢购台灯");
        assertEquals("https://item.taobao.com/item.htm?id=22", host.next(GoodDetailTbActivity.class).getStringExtra("url"));
    }

    @Test
    public void newUserListFromHomeChannel() throws Exception {
        host.put("LeTaoPartCommon/NewUserFreeProductList", "{'code':0,'data':[{'ItemId':'31','ProductName':'免单牙刷','PictUrl':'',"
                + "'ItemUrl':'https://item.taobao.com/item.htm?id=31','UserType':1},{'ItemId':'32','ProductName':'免单毛巾','PictUrl':'',"
                + "'ItemUrl':'http://127.0.0.1/ssm/32','UserType':6}],'message':''}");
        Activity main = host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        tap(main, "新人免单");
        Activity list = host.run(1);
        assertEquals(GoodsNewPersonActivity.class, list.getClass());
        host.got("LeTaoPartCommon/NewUserFreeProductList", "b_sign");
        assertTrue(texts(list), texts(list).contains("免单牙刷") && texts(list).contains("免单毛巾"));
        // Every product opens the goods detail here, whatever its UserType.
        tap(list, "免单毛巾");
        // The UserType 6 item, which other lists open as a web page, opens GoodDetailTbActivity
        // with its url here.
        assertEquals("http://127.0.0.1/ssm/32", host.next(GoodDetailTbActivity.class).getStringExtra("url"));
    }
}
