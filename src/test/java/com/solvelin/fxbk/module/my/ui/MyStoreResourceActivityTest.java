package com.solvelin.fxbk.module.my.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.home.ui.GoodDetailStoreActivity;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.utils.MyStoreResourceSearchHistoryUtil;
import com.solvelin.fxbk.utils.SharePre;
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
import java.nio.file.Files;
import java.util.List;

import apistub.ApiStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J55 the source library and adding goods; J56 searching it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MyStoreResourceActivityTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private AppHost host;

    private static final String GOODS = "{\"totalCount\":\"2\",\"bannerImg\":\"\",\"list\":["
            + "{\"ItemId\":\"R1\",\"UserType\":0,\"ProductName\":\"连衣裙\",\"AfterCouponPrice\":\"59\",\"OriginalPrice\":\"79\",\"Coupon\":\"20\",\"SaleCount\":\"300\",\"Profit\":\"6\"},"
            + "{\"ItemId\":\"R2\",\"UserType\":4,\"ProductName\":\"运动鞋\",\"AfterCouponPrice\":\"99\",\"OriginalPrice\":\"129\",\"Coupon\":\"30\",\"SaleCount\":\"80\",\"Profit\":\"9\"}]}";

    @Before
    public void setUp() throws Exception {
        host = new AppHost(data.getRoot());
        reply("TBChannelRecord/GetChanelRecordAuthUrl", 0, "", "");
        reply("HeHuoRen/GetWeiDianCategories", 0, "", "{\"categories\":[\"精选\",\"女装\"]}");
        reply("HeHuoRen/GetSourceGoods", 0, "", GOODS);
        reply("LeTao/GetSourceTypeAlert", 0, "", "[\"tb\",\"jd\",\"pdd\"]");
        reply("HeHuoRen/AddProductToWeiDian", 0, "添加成功", "");
        SharePre.getInstance(host.app).setValue("iss_login", true).setValue("token_id", "tok")
                .setValue("is_area_all", "0").setValue("is_kingdom_all", "0");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void j55ChannelCategorySortFilterAndAdd() throws Exception {
        openLibrary();
        assertParams(first("HeHuoRen/GetWeiDianCategories"), "source_type", "");
        assertParams(first("HeHuoRen/GetSourceGoods"), "search_type", "1", "search_key", "精选", "sort_type", "1", "page_no", "1");
        // nothing chosen yet: the channel dialog opens by itself
        Dialog channels = ShadowDialog.getLatestDialog();
        assertTrue(channels.isShowing());
        assertTrue(channels.findViewById(R.id.iv_letao_dialog_choose_store_menu_three).isShown());
        assertFalse(channels.findViewById(R.id.iv_letao_dialog_choose_store_menu_four).isShown());
        tap(channels.findViewById(R.id.iv_letao_dialog_choose_store_check));
        assertEquals("1", SharePreHome.getHomeInstance(host.app).getValue("first_choose_store_resource", ""));
        tap(channels.findViewById(R.id.iv_letao_dialog_choose_store_menu_two));
        assertParams(last("HeHuoRen/GetWeiDianCategories"), "source_type", "jd");
        assertParams(last("HeHuoRen/GetSourceGoods"), "source_type", "jd", "search_key", "精选");
        String texts = host.describe();
        assertTrue(texts, texts.contains("货源库") && texts.contains("女装") && texts.contains("连衣裙") && texts.contains("运动鞋"));

        tap(byText(root(), "女装"));
        assertParams(last("HeHuoRen/GetSourceGoods"), "search_key", "女装", "sort_type", "1");
        click(R.id.rl_store_resource_filter_sales);
        assertParams(last("HeHuoRen/GetSourceGoods"), "search_key", "女装", "sort_type", "4");

        click(R.id.rl_store_resource_filter_btn);
        PopupWindow filter = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(filter.isShowing());
        View panel = filter.getContentView();
        int loads = count("HeHuoRen/GetSourceGoods");
        type(panel, R.id.store_resource_filter_et_price_begin, "20");
        type(panel, R.id.store_resource_filter_et_price_end, "10");
        tap(panel.findViewById(R.id.source_zone_filter_tv_confirm));
        assertEquals("价格区间不正确", ShadowToast.getTextOfLatestToast());
        type(panel, R.id.store_resource_filter_et_price_end, "30");
        type(panel, R.id.store_resource_filter_et_rate_begin, "50");
        type(panel, R.id.store_resource_filter_et_rate_end, "5");
        tap(panel.findViewById(R.id.source_zone_filter_tv_confirm));
        assertEquals("利润率区间不正确", ShadowToast.getTextOfLatestToast());
        type(panel, R.id.store_resource_filter_et_rate_end, "60");
        type(panel, R.id.store_resource_filter_et_sale_begin, "100");
        type(panel, R.id.store_resource_filter_et_sale_end, "10");
        tap(panel.findViewById(R.id.source_zone_filter_tv_confirm));
        assertEquals("销量区间不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(loads, count("HeHuoRen/GetSourceGoods"));
        assertTrue(filter.isShowing());
        type(panel, R.id.store_resource_filter_et_sale_end, "1000");
        tap(panel.findViewById(R.id.source_zone_filter_tv_confirm));
        assertFalse(filter.isShowing());
        assertParams(last("HeHuoRen/GetSourceGoods"), "start_price", "20", "end_price", "30", "start_rate", "50",
                "end_rate", "60", "start_sale_count", "100", "end_sale_count", "1000", "page_no", "1");

        click(R.id.tv_letao_store_resource_batch_add_store);
        assertEquals("请选中想加入的商品", ShadowToast.getTextOfLatestToast());
        click(R.id.tv_letao_store_resource_batch_share);
        assertEquals("请选中想分享的商品", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("HeHuoRen/AddProductToWeiDian"));
        tap(rowOf("连衣裙").findViewById(R.id.cb_my_store_check));
        assertEquals("1", text(R.id.tv_letao_store_resource_select_num));
        click(R.id.tv_letao_store_resource_batch_add_store);
        String added = last("HeHuoRen/AddProductToWeiDian").params.get("pro_arr_json");
        assertTrue(added, added.contains("\"ItemId\":\"R1\"") && !added.contains("R2"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertNull(byText(root(), "连衣裙"));
        assertNotNull(byText(root(), "运动鞋"));

        rowOf("运动鞋").performClick();
        Intent item = shadowOf(host.app).peekNextStartedActivity();
        assertEquals(GoodDetailStoreActivity.class.getName(), item.getComponent().getClassName());
        shadowOf(host.app).clearNextStartedActivities();

        Activity library = host.current();
        click(R.id.titlebarCommon_iv_btnLeft);
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
        assertEquals(MainActivity.class, host.current().getClass());
    }

    /** From my store's menu: the library opens over the store, which reloads its goods on return. */
    @Test
    public void j55FromStoreMenuReloadsStore() throws Exception {
        SharePreHome.getHomeInstance(host.app).setValue("first_choose_store_resource", "1");
        reply("HeHuoRen/GetProductList", 0, "", "{\"totalCount\":\"0\",\"list\":[]}");
        openMain();
        click(R.id.tv_my_store);
        click(R.id.titlebarCommon_iv_btnRight);
        tap(byText(shadowOf(host.app).getLatestPopupWindow().getContentView(), "货源库"));
        assertEquals(MyStoreResourceActivity.class, host.current().getClass());
        assertEquals(0, count("LeTao/GetSourceTypeAlert"));
        int storeLoads = count("HeHuoRen/GetProductList");
        host.current().onBackPressed();
        host.run(1);
        assertEquals(MyStoreActivity.class, host.current().getClass());
        assertEquals(storeLoads + 1, count("HeHuoRen/GetProductList"));
    }

    @Test
    public void j56SearchKeepsAndClearsHistory() throws Exception {
        SharePreHome.getHomeInstance(host.app).setValue("first_choose_store_resource", "1");
        openLibrary();
        click(R.id.iv_store_resource_search);
        assertEquals(MyStoreResourceSearchHistoryActivity.class, host.current().getClass());
        assertFalse(host.current().findViewById(R.id.search_flow_view_life_history).isShown());

        // an empty search is sent as it is and is not kept
        click(R.id.life_search_btn);
        assertEquals(MyStoreResourceSearchActivity.class, host.current().getClass());
        assertParams(last("HeHuoRen/GetSourceGoods"), "search_type", "2", "search_key", "");
        assertNull(MyStoreResourceSearchHistoryUtil.getSearchHistoryContentInfo(host.app));
        click(R.id.titlebarCommon_iv_btnLeft);

        ((EditText) host.current().findViewById(R.id.fragment_life_tv_search_content)).setText(" 连衣裙 ");
        click(R.id.life_search_btn);
        assertEquals(MyStoreResourceSearchActivity.class, host.current().getClass());
        assertParams(last("HeHuoRen/GetSourceGoods"), "search_type", "2", "search_key", "连衣裙", "source_type", "",
                "is_only_coupon", "1", "sort_type", "1");
        String texts = host.describe();
        assertTrue(texts, texts.contains("货源库搜索结果") && texts.contains("连衣裙") && texts.contains("运动鞋"));
        click(R.id.rl_store_resource_filter_price);
        assertParams(last("HeHuoRen/GetSourceGoods"), "sort_type", "3");
        click(R.id.tv_filter_letao_store_resource_search_single_coupon);
        assertParams(last("HeHuoRen/GetSourceGoods"), "is_only_coupon", "0");
        tap(rowOf("运动鞋").findViewById(R.id.tv_my_store_add));
        assertTrue(last("HeHuoRen/AddProductToWeiDian").params.get("pro_arr_json").contains("\"ItemId\":\"R2\""));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertNull(byText(root(), "运动鞋"));

        click(R.id.titlebarCommon_iv_btnLeft);
        click(R.id.life_search_iv_back);
        assertEquals(MyStoreResourceActivity.class, host.current().getClass());
        click(R.id.iv_store_resource_search);
        View history = host.current().findViewById(R.id.search_flow_view_life_history);
        assertTrue(history.isShown());
        tap(byText(history, "连衣裙"));
        assertEquals(MyStoreResourceSearchActivity.class, host.current().getClass());
        assertParams(last("HeHuoRen/GetSourceGoods"), "search_key", "连衣裙");
        click(R.id.titlebarCommon_iv_btnLeft);
        click(R.id.iv_life_search_history_delete);
        assertFalse(host.current().findViewById(R.id.search_flow_view_life_history).isShown());
        assertTrue(MyStoreResourceSearchHistoryUtil.getSearchHistoryContentInfo(host.app).isEmpty());
    }

    /** The history keeps the 20 latest searches, newest first, once each. */
    @Test
    public void searchHistoryRules() {
        for (int i = 1; i <= 21; i++) {
            assertTrue(MyStoreResourceSearchHistoryUtil.addSearchContent(host.app, "k" + i));
        }
        assertFalse(MyStoreResourceSearchHistoryUtil.addSearchContent(host.app, "  "));
        MyStoreResourceSearchHistoryUtil.addSearchContent(host.app, "k5");
        List<String> history = MyStoreResourceSearchHistoryUtil.getSearchHistoryContentInfo(host.app);
        assertEquals(20, history.size());
        assertEquals("k5", history.get(0));
        assertEquals("k21", history.get(1));
        assertEquals(history.indexOf("k5"), history.lastIndexOf("k5"));
        assertFalse(history.contains("k1"));
    }

    // ---- helpers ----

    private void openMain() throws Exception {
        host.open(new Intent(host.app, MainActivity.class));
        host.run(0.5);
        click(R.id.main_rl_menu_my);
    }

    private void openLibrary() throws Exception {
        openMain();
        click(R.id.tv_my_store_resource);
        host.run(0.5);
        assertEquals(MyStoreResourceActivity.class, host.current().getClass());
    }

    private void reply(String path, int code, String message, String json) throws Exception {
        File file = new File(data.getRoot(), path + ".json");
        file.getParentFile().mkdirs();
        String body = "{\"code\":" + code + ",\"message\":\"" + message + "\",\"token_id\":\"\",\"data\":"
                + (json.isEmpty() ? "\"\"" : json) + "}";
        Files.write(file.toPath(), body.getBytes("UTF-8"));
    }

    private static void type(View panel, int id, String text) {
        ((EditText) panel.findViewById(id)).setText(text);
    }

    private void click(int id) throws Exception {
        View view = shown(root(), id);
        tap(view != null ? view : host.current().findViewById(id));
    }

    private void tap(View view) throws Exception {
        view.performClick();
        host.run(0.5);
    }

    private View root() {
        return host.current().getWindow().getDecorView();
    }

    private ViewGroup rowOf(String text) {
        View view = byText(root(), text);
        while (!(view.getParent() instanceof android.widget.AbsListView)) {
            view = (View) view.getParent();
        }
        return (ViewGroup) view;
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View byText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private ApiStubServer.Request first(String path) {
        for (ApiStubServer.Request r : host.server.getRequests()) {
            if (r.path.equals("/" + path)) {
                return r;
            }
        }
        throw new AssertionError("no request " + path);
    }

    private ApiStubServer.Request last(String path) {
        ApiStubServer.Request found = null;
        for (ApiStubServer.Request r : host.server.getRequests()) {
            if (r.path.equals("/" + path)) {
                found = r;
            }
        }
        assertNotNull("no request " + path, found);
        return found;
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

    private static void assertParams(ApiStubServer.Request request, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            assertEquals(request.toString(), pairs[i + 1], request.params.get(pairs[i]));
        }
    }
}
