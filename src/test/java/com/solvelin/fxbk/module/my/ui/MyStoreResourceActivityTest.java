/*
 * Robolectric tests for the source library: choosing a channel, categories, sorting, the filter
 * pop-up, adding goods to the store, search, and the local search history. setUp registers replies
 * for the category, goods, channel-list and add paths and logs in, but opens no screen. Each test
 * opens the library itself, through openMain and openLibrary or from the store's menu. Most tests
 * first store "1" under first_choose_store_resource so that the channel dialog does not open.
 * Requests are checked through host.last and the local helper first, which finds the earliest
 * request to a path. The last test calls the history helper directly, without any screen.
 */
package com.solvelin.fxbk.module.my.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.home.ui.GoodDetailStoreActivity;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.utils.MyStoreResourceSearchHistoryUtil;
import com.solvelin.fxbk.utils.SharePreHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import apistub.ApiStubServer;

import static com.solvelin.fxbk.AppHost.assertParams;
import static com.solvelin.fxbk.AppHost.byText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The source library and adding goods; searching it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MyStoreResourceActivityTest {

    /**
     * A new root for each test, holding the replies stored for this test only.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    /**
     * Created in setUp and stopped in tearDown.
     */
    private AppHost host;

    /**
     * Two items: R1 with user type 0 and R2 with user type 4. Adding R1 to the store removes its
     * row, which leaves R2 to open the detail screen.
     */
    private static final String GOODS = "{\"totalCount\":\"2\",\"bannerImg\":\"\",\"list\":["
            + "{\"ItemId\":\"R1\",\"UserType\":0,\"ProductName\":\"连衣裙\",\"AfterCouponPrice\":\"59\",\"OriginalPrice\":\"79\",\"Coupon\":\"20\",\"SaleCount\":\"300\",\"Profit\":\"6\"},"
            + "{\"ItemId\":\"R2\",\"UserType\":4,\"ProductName\":\"运动鞋\",\"AfterCouponPrice\":\"99\",\"OriginalPrice\":\"129\",\"Coupon\":\"30\",\"SaleCount\":\"80\",\"Profit\":\"9\"}]}";

    @Before
    public void setUp() throws Exception {
        host = new AppHost(data.getRoot());
        host.reply("TBChannelRecord/GetChanelRecordAuthUrl", 0, "", "");
        // The first category, "精选", becomes the first search key when the library opens.
        host.reply("HeHuoRen/GetWeiDianCategories", 0, "", "{\"categories\":[\"精选\",\"女装\"]}");
        host.reply("HeHuoRen/GetSourceGoods", 0, "", GOODS);
        // A channel list with three entries. The channel dialog shows a third menu entry and hides
        // the fourth.
        host.reply("LeTao/GetSourceTypeAlert", 0, "", "[\"tb\",\"jd\",\"pdd\"]");
        // The message "添加成功" comes back as the toast after each add.
        host.reply("HeHuoRen/AddProductToWeiDian", 0, "添加成功", "");
        // Only logs in. The screens are opened per test, so each test can first set the
        // first-choice flag.
        host.login("tok");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void channelCategorySortFilterAndAdd() throws Exception {
        openLibrary();
        // Before a channel is picked, the first category request has an empty source_type.
        assertParams(first("HeHuoRen/GetWeiDianCategories"), "source_type", "");
        // The first goods load browses by category (search_type 1), with the first category as
        // key, sort 1 and page 1.
        assertParams(first("HeHuoRen/GetSourceGoods"), "search_type", "1", "search_key", "精选", "sort_type", "1", "page_no", "1");
        // nothing chosen yet: the channel dialog opens by itself
        Dialog channels = ShadowDialog.getLatestDialog();
        // With nothing chosen yet, the channel dialog opens by itself.
        assertTrue(channels.isShowing());
        assertTrue(channels.findViewById(R.id.iv_letao_dialog_choose_store_menu_three).isShown());
        assertFalse(channels.findViewById(R.id.iv_letao_dialog_choose_store_menu_four).isShown());
        // Ticking the check stores "1" under first_choose_store_resource. The other tests set the
        // same value directly to skip this dialog.
        host.tap(channels.findViewById(R.id.iv_letao_dialog_choose_store_check), 0.5);
        assertEquals("1", SharePreHome.getHomeInstance(host.app).getValue("first_choose_store_resource", ""));
        // Choosing the second channel reloads both the categories and the goods with source_type
        // "jd", keeping the key "精选".
        host.tap(channels.findViewById(R.id.iv_letao_dialog_choose_store_menu_two), 0.5);
        assertParams(host.last("HeHuoRen/GetWeiDianCategories"), "source_type", "jd");
        assertParams(host.last("HeHuoRen/GetSourceGoods"), "source_type", "jd", "search_key", "精选");
        String texts = host.describe();
        assertTrue(texts, texts.contains("货源库") && texts.contains("女装") && texts.contains("连衣裙") && texts.contains("运动鞋"));

        // Tapping a category tab reloads the goods with that tab as the key and the current sort.
        host.tap(byText(host.root(), "女装"), 0.5);
        assertParams(host.last("HeHuoRen/GetSourceGoods"), "search_key", "女装", "sort_type", "1");
        // The sales sort sends sort_type 4.
        host.clickShown(R.id.rl_store_resource_filter_sales, 0.5);
        assertParams(host.last("HeHuoRen/GetSourceGoods"), "search_key", "女装", "sort_type", "4");

        host.clickShown(R.id.rl_store_resource_filter_btn, 0.5);
        PopupWindow filter = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(filter.isShowing());
        View panel = filter.getContentView();
        // Taken so the checks at 409–410 can show that none of the three refused ranges sent a
        // request or closed the pop-up.
        int loads = host.count("HeHuoRen/GetSourceGoods");
        // A begin price of 20 above an end price of 10 is refused as a wrong price range.
        type(panel, R.id.store_resource_filter_et_price_begin, "20");
        type(panel, R.id.store_resource_filter_et_price_end, "10");
        host.tap(panel.findViewById(R.id.source_zone_filter_tv_confirm), 0.5);
        assertEquals("价格区间不正确", ShadowToast.getTextOfLatestToast());
        // With the price range valid, the reversed rates 50 to 5 are checked next, then the sales
        // 100 to 10. Each range is checked in that order.
        type(panel, R.id.store_resource_filter_et_price_end, "30");
        type(panel, R.id.store_resource_filter_et_rate_begin, "50");
        type(panel, R.id.store_resource_filter_et_rate_end, "5");
        host.tap(panel.findViewById(R.id.source_zone_filter_tv_confirm), 0.5);
        assertEquals("利润率区间不正确", ShadowToast.getTextOfLatestToast());
        type(panel, R.id.store_resource_filter_et_rate_end, "60");
        type(panel, R.id.store_resource_filter_et_sale_begin, "100");
        type(panel, R.id.store_resource_filter_et_sale_end, "10");
        host.tap(panel.findViewById(R.id.source_zone_filter_tv_confirm), 0.5);
        assertEquals("销量区间不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(loads, host.count("HeHuoRen/GetSourceGoods"));
        assertTrue(filter.isShowing());
        type(panel, R.id.store_resource_filter_et_sale_end, "1000");
        // All three ranges valid: the pop-up closes and the goods reload from page 1 with all six
        // bounds.
        host.tap(panel.findViewById(R.id.source_zone_filter_tv_confirm), 0.5);
        assertFalse(filter.isShowing());
        assertParams(host.last("HeHuoRen/GetSourceGoods"), "start_price", "20", "end_price", "30", "start_rate", "50",
                "end_rate", "60", "start_sale_count", "100", "end_sale_count", "1000", "page_no", "1");

        // With nothing ticked, both batch buttons only show a toast, and no add request is sent.
        host.clickShown(R.id.tv_letao_store_resource_batch_add_store, 0.5);
        assertEquals("请选中想加入的商品", ShadowToast.getTextOfLatestToast());
        host.clickShown(R.id.tv_letao_store_resource_batch_share, 0.5);
        assertEquals("请选中想分享的商品", ShadowToast.getTextOfLatestToast());
        assertEquals(0, host.count("HeHuoRen/AddProductToWeiDian"));
        host.tap(host.rowOf("连衣裙").findViewById(R.id.cb_my_store_check), 0.5);
        assertEquals("1", host.text(R.id.tv_letao_store_resource_select_num));
        host.clickShown(R.id.tv_letao_store_resource_batch_add_store, 0.5);
        // pro_arr_json holds only the ticked item, R1.
        String added = host.last("HeHuoRen/AddProductToWeiDian").params.get("pro_arr_json");
        assertTrue(added, added.contains("\"ItemId\":\"R1\"") && !added.contains("R2"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The added item's row is removed from the list, and the rest stay.
        assertNull(byText(host.root(), "连衣裙"));
        assertNotNull(byText(host.root(), "运动鞋"));

        // Tapping the row of user type 4 targets the store goods detail screen.
        host.rowOf("运动鞋").performClick();
        Intent item = shadowOf(host.app).peekNextStartedActivity();
        assertEquals(GoodDetailStoreActivity.class.getName(), item.getComponent().getClassName());
        // Clears the started-activity queue left by the detail tap.
        shadowOf(host.app).clearNextStartedActivities();

        Activity library = host.current();
        // The left title button sets RESULT_OK on the library before it returns to the main
        // screen.
        host.clickShown(R.id.titlebarCommon_iv_btnLeft, 0.5);
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
        assertEquals(MainActivity.class, host.current().getClass());
    }

    /** In the filter pop-up, a pasted second decimal price and a digit typed before a rate that would pass 100 are refused. */
    @Test
    public void filterRefusesSecondDotAndRateOver100() throws Exception {
        // Skips the channel dialog.
        SharePreHome.getHomeInstance(host.app).setValue("first_choose_store_resource", "1");
        openLibrary();
        host.clickShown(R.id.rl_store_resource_filter_btn, 0.5);
        View panel = shadowOf(host.app).getLatestPopupWindow().getContentView();
        EditText price = (EditText) panel.findViewById(R.id.store_resource_filter_et_price_begin);
        // Appending "3.4" to "1.2" would give "1.23.4", with two dots, so the whole edit is
        // refused and the field keeps "1.2".
        price.setText("1.2");
        price.getText().append("3.4");
        assertEquals("1.2", price.getText().toString());
        EditText rate = (EditText) panel.findViewById(R.id.store_resource_filter_et_rate_end);
        // Inserting "5" before "10.5" would give 510.5, which is over 100, so the field keeps
        // "10.5".
        rate.setText("10.5");
        rate.getText().insert(0, "5");
        assertEquals("10.5", rate.getText().toString());
    }

    /** A failed category request offers a reload, which asks for the categories again, then the goods. */
    @Test
    public void failedCategoriesReload() throws Exception {
        // Skips the channel dialog, so the only error shown is the failed load.
        SharePreHome.getHomeInstance(host.app).setValue("first_choose_store_resource", "1");
        // Removing the stored category reply makes the first category request fail.
        assertTrue(new File(data.getRoot(), "HeHuoRen/GetWeiDianCategories.json").delete());
        openLibrary();
        // No goods are requested until categories arrive.
        assertEquals(0, host.count("HeHuoRen/GetSourceGoods"));
        // A working category reply for the reload.
        host.reply("HeHuoRen/GetWeiDianCategories", 0, "", "{\"categories\":[\"精选\",\"女装\"]}");
        AppHost.tap(host.current(), "加载失败，点击重新加载");
        host.run(1);
        // Two category requests, the failed one and the reload. The goods then load with the first
        // category from page 1.
        assertEquals(2, host.count("HeHuoRen/GetWeiDianCategories"));
        assertParams(host.last("HeHuoRen/GetSourceGoods"), "search_key", "精选", "page_no", "1");
    }

    /** From my store's menu: the library opens over the store, which reloads its goods on return. */
    @Test
    public void fromStoreMenuReloadsStore() throws Exception {
        // Skips the channel dialog when the library opens from the store.
        SharePreHome.getHomeInstance(host.app).setValue("first_choose_store_resource", "1");
        // An empty product list, so the store has no rows and only the request count matters.
        host.reply("HeHuoRen/GetProductList", 0, "", "{\"totalCount\":\"0\",\"list\":[]}");
        openMain();
        host.clickShown(R.id.tv_my_store, 0.5);
        host.clickShown(R.id.titlebarCommon_iv_btnRight, 0.5);
        host.tap(byText(shadowOf(host.app).getLatestPopupWindow().getContentView(), "货源库"), 0.5);
        assertEquals(MyStoreResourceActivity.class, host.current().getClass());
        // Opened from the store's menu, the library sends no channel-list request.
        assertEquals(0, host.count("LeTao/GetSourceTypeAlert"));
        // Taken so the check below shows one store reload on return.
        int storeLoads = host.count("HeHuoRen/GetProductList");
        host.current().onBackPressed();
        host.run(1);
        assertEquals(MyStoreActivity.class, host.current().getClass());
        // Coming back to the store reloads its product list once.
        assertEquals(storeLoads + 1, host.count("HeHuoRen/GetProductList"));
    }

    @Test
    public void searchKeepsAndClearsHistory() throws Exception {
        // Skips the channel dialog.
        SharePreHome.getHomeInstance(host.app).setValue("first_choose_store_resource", "1");
        openLibrary();
        host.clickShown(R.id.iv_store_resource_search, 0.5);
        assertEquals(MyStoreResourceSearchHistoryActivity.class, host.current().getClass());
        // With no saved searches, the history area is hidden.
        assertFalse(host.current().findViewById(R.id.search_flow_view_life_history).isShown());

        // an empty search is sent as it is and is not kept
        host.clickShown(R.id.life_search_btn, 0.5);
        assertEquals(MyStoreResourceSearchActivity.class, host.current().getClass());
        // A search sends search_type 2. The empty key is sent as it is.
        assertParams(host.last("HeHuoRen/GetSourceGoods"), "search_type", "2", "search_key", "");
        // No history has been stored yet, so the helper returns null rather than an empty list.
        assertNull(MyStoreResourceSearchHistoryUtil.getSearchHistoryContentInfo(host.app));
        // Goes back from the results to the history screen, whose search field is filled next.
        host.clickShown(R.id.titlebarCommon_iv_btnLeft, 0.5);

        ((EditText) host.current().findViewById(R.id.fragment_life_tv_search_content)).setText(" 连衣裙 ");
        host.clickShown(R.id.life_search_btn, 0.5);
        assertEquals(MyStoreResourceSearchActivity.class, host.current().getClass());
        // A new search starts with no channel, coupon-only set to 1, and sort 1.
        assertParams(host.last("HeHuoRen/GetSourceGoods"), "search_type", "2", "search_key", "连衣裙", "source_type", "",
                "is_only_coupon", "1", "sort_type", "1");
        String texts = host.describe();
        assertTrue(texts, texts.contains("货源库搜索结果") && texts.contains("连衣裙") && texts.contains("运动鞋"));
        // The price sort sends sort_type 3.
        host.clickShown(R.id.rl_store_resource_filter_price, 0.5);
        assertParams(host.last("HeHuoRen/GetSourceGoods"), "sort_type", "3");
        // Toggling the coupon-only filter sends 0.
        host.clickShown(R.id.tv_filter_letao_store_resource_search_single_coupon, 0.5);
        assertParams(host.last("HeHuoRen/GetSourceGoods"), "is_only_coupon", "0");
        // The row's own add button adds that single item. Its row then leaves the results.
        host.tap(host.rowOf("运动鞋").findViewById(R.id.tv_my_store_add), 0.5);
        assertTrue(host.last("HeHuoRen/AddProductToWeiDian").params.get("pro_arr_json").contains("\"ItemId\":\"R2\""));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertNull(byText(host.root(), "运动鞋"));

        // Two backs: the results return to the history screen, which returns to the library.
        host.clickShown(R.id.titlebarCommon_iv_btnLeft, 0.5);
        host.clickShown(R.id.life_search_iv_back, 0.5);
        assertEquals(MyStoreResourceActivity.class, host.current().getClass());
        host.clickShown(R.id.iv_store_resource_search, 0.5);
        // The trimmed "连衣裙" was kept, so the history area now shows it.
        View history = host.current().findViewById(R.id.search_flow_view_life_history);
        assertTrue(history.isShown());
        // Tapping a history entry searches for it again.
        host.tap(byText(history, "连衣裙"), 0.5);
        assertEquals(MyStoreResourceSearchActivity.class, host.current().getClass());
        assertParams(host.last("HeHuoRen/GetSourceGoods"), "search_key", "连衣裙");
        host.clickShown(R.id.titlebarCommon_iv_btnLeft, 0.5);
        // Clearing the history hides the area and leaves an empty list, not null.
        host.clickShown(R.id.iv_life_search_history_delete, 0.5);
        assertFalse(host.current().findViewById(R.id.search_flow_view_life_history).isShown());
        assertTrue(MyStoreResourceSearchHistoryUtil.getSearchHistoryContentInfo(host.app).isEmpty());
    }

    /** The history keeps the 20 latest searches, newest first, once each. */
    @Test
    public void searchHistoryRules() {
        // Twenty-one different keys are added, and each add reports true.
        for (int i = 1; i <= 21; i++) {
            assertTrue(MyStoreResourceSearchHistoryUtil.addSearchContent(host.app, "k" + i));
        }
        // A blank key is refused and not stored.
        assertFalse(MyStoreResourceSearchHistoryUtil.addSearchContent(host.app, "  "));
        // Adding k5 again moves it to the front instead of storing a second copy.
        MyStoreResourceSearchHistoryUtil.addSearchContent(host.app, "k5");
        List<String> history = MyStoreResourceSearchHistoryUtil.getSearchHistoryContentInfo(host.app);
        // Only the 20 newest are kept. After k1 to k21, k1 is gone. Moving k5 to the front puts
        // k21 second.
        assertEquals(20, history.size());
        assertEquals("k5", history.get(0));
        assertEquals("k21", history.get(1));
        assertEquals(history.indexOf("k5"), history.lastIndexOf("k5"));
        assertFalse(history.contains("k1"));
    }

    // ---- helpers ----

    private void openMain() throws Exception {
        // Leaves the app on the "my" tab, from which both the store and the library can be opened.
        host.open(new Intent(host.app, MainActivity.class));
        host.run(0.5);
        host.clickShown(R.id.main_rl_menu_my, 0.5);
    }

    /**
     * Opens the library from the "my" tab. The channel dialog opens with it unless the
     * first-choice flag is already set.
     */
    private void openLibrary() throws Exception {
        openMain();
        host.clickShown(R.id.tv_my_store_resource, 0.5);
        host.run(0.5);
        assertEquals(MyStoreResourceActivity.class, host.current().getClass());
    }

    /**
     * Sets the text in one field of the filter pop-up by id.
     */
    private static void type(View panel, int id, String text) {
        ((EditText) panel.findViewById(id)).setText(text);
    }

    /**
     * Unlike host.last, returns the earliest request to the path. The server records paths with a
     * leading slash.
     */
    private ApiStubServer.Request first(String path) {
        for (ApiStubServer.Request r : host.server.getRequests()) {
            if (r.path.equals("/" + path)) {
                return r;
            }
        }
        // Fails the test when no request to the path was recorded.
        throw new AssertionError("no request " + path);
    }
}
