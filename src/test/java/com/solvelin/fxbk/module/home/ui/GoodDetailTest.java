/*
 * Exercises the goods detail screens against canned API replies: GoodDetailTbActivity for Taobao,
 * JD, PDD and no-rebate items, GoodDetailZJActivity opened by a web page alert,
 * GoodDetailStoreActivity from the store list and the older GoodDetailActivity. Each test seeds
 * replies with host.put, drives a screen by tapping its visible text, and checks both the screen
 * started next and the fields of the request each endpoint received. Login gates are checked by
 * first seeing LoginActivity, then writing the login keys into SharePre and repeating the tap.
 * external() waits for an intent with no component, which is how a link handed to another app
 * appears.
 */
package com.solvelin.fxbk.module.home.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.webkit.JsResult;
import android.widget.*;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.common.ui.LoginActivity;
import com.solvelin.fxbk.module.common.ui.ShareCommonActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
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
import java.net.URLEncoder;
import java.nio.file.*;
import java.util.concurrent.TimeUnit;
import java.util.*;

import static com.solvelin.fxbk.AppHost.tap;
import static com.solvelin.fxbk.AppHost.text;
import static com.solvelin.fxbk.AppHost.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Goods detail, buy, share, add to store; direct-reduction detail; store detail; legacy web detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GoodDetailTest {

    /**
     * Detail reply shared by most tests; later tests derive variants with replace on UserType and
     * ItemId to switch the platform branch. Its values surface on screen: SaleCount as "已售9870",
     * ShortBuyMoney as "省¥30.00" and Profit as "赚¥4.90".
     */
    private static final String DETAIL = "{'code':0,'data':{'GoodDetail':{'ProductName':'儿童益智积木','AfterCouponPrice':'49.00',"
            + "'Coupon':'30','SaleCount':'9870','Profit':'4.90','ShortBuyMoney':'30.00',"
            + "'SmallImages':['',''],'ItemId':'600000000005','ItemUrl':'https://s.click.taobao.com/t?e=5','UserType':0},"
            + "'shopdetail':{'ShopName':'积木旗舰店','ShopUrl':'https://shop.taobao.com/5'},"
            + "'RecommendGoodsList':[{'ItemId':'51','ProductName':'同店拼图','PictUrl':'','ItemUrl':'http://t/51'}],"
            + "'GuessLikeList':[{'ItemId':'52','ProductName':'猜你喜欢积木车','PictUrl':'','ItemUrl':'http://t/52'}]},'message':''}";
    /**
     * Its share_content must reach the "content" extra of ShareCommonActivity.
     */
    private static final String SHARE = "{'code':0,'data':{'share_images':['http://t/s1.jpg'],'share_content':'积木分享文案'},'message':''}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Replies live as files in this folder; deleting an endpoint's "<path>.json" makes that
        // endpoint fail, which several tests use.
        host = AppHost.onSampleData(tmp.newFolder("api"));
        host.put("GoodsQuery/GetGoodDetail", DETAIL);
        // Empty data in the auth lookup is the already-authorized case; tests that need the Taobao
        // sign-in put a URL here instead.
        host.put("TBChannelRecord/GetChanelRecordAuthUrl", "{'code':0,'data':'','message':''}");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void detailFromHomeAndLoginGatedTaobaoBuy() throws Exception {
        Activity main = host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        tap(main, "儿童益智积木玩具");
        Activity detail = host.run(1);
        assertEquals(GoodDetailTbActivity.class, detail.getClass());
        // The home item is requested by the canonical item page for its id, sent in the "url"
        // field.
        assertEquals("https://item.taobao.com/item.htm?id=600000000005", host.got("GoodsQuery/GetGoodDetail", "url"));
        String texts = texts(detail);
        // texts(detail) joins all visible text, so each expected string is searched in one string
        // and a failure prints it whole.
        for (String s : new String[] {"儿童益智积木", "49.00", "已售9870", "积木旗舰店", "同店拼图", "猜你喜欢积木车", "省¥30.00", "赚¥4.90"}) {
            assertTrue(s + " in " + texts, texts.contains(s));
        }
        // Buying needs login: after a login the detail loads again.
        tap(detail, "购买");
        Activity login = host.run(0.5);
        assertEquals(LoginActivity.class, login.getClass());
        // Writing the login keys before finishing with RESULT_OK makes the login screen return as
        // a successful login.
        SharePre.getInstance(host.app).setValue("iss_login", true).setValue("token_id", "tok-1");
        login.setResult(Activity.RESULT_OK);
        login.finish();
        // Cleared so the next got reads only the request made by the reload after login.
        host.server.clearRequests();
        assertEquals(detail, host.run(1));
        // The reload carries the new token as b_token_id, which shows the detail was requested
        // again after login.
        assertEquals("tok-1", host.got("GoodsQuery/GetGoodDetail", "b_token_id"));
        // Already authorized: the rebate link of the item opens in Taobao (here a browser).
        host.put("Details/GetRebateUrl", "{'code':0,'data':{'Url':'https://uland.taobao.com/coupon/e?x=5'},'message':''}");
        tap(detail, "立即领券");
        // external() yields the component-less intent, the rebate link opened outside the app.
        assertEquals("https://uland.taobao.com/coupon/e?x=5", external().getDataString());
        // The rebate request sends the reply's ItemUrl as productUrl, not the url the screen was
        // opened with.
        assertEquals("https://s.click.taobao.com/t?e=5", host.got("Details/GetRebateUrl", "productUrl"));
        host.got("TBChannelRecord/GetChanelRecordAuthUrl", "b_sign");
        // Not yet authorized: buying goes to the Taobao sign-in, which fails here.
        host.put("TBChannelRecord/GetChanelRecordAuthUrl", "{'code':0,'data':'https://oauth.taobao.com/authorize?c=1','message':'请先授权'}");
        tap(detail, "购买");
        host.run(0.5);
        assertEquals("淘宝授权失败 ", ShadowToast.getTextOfLatestToast());
        // Shop, recommendation and home.
        tap(detail, "进店逛逛");
        assertEquals("https://shop.taobao.com/5", host.next(WebSiteActivity.class).getStringExtra("url"));
        tap(detail, "同店拼图");
        assertEquals("http://t/51", host.next(GoodDetailTbActivity.class).getStringExtra("url"));
        tap(detail, "首页");
        // The home button restarts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the
        // detail.
        assertTrue((host.next(MainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void shareProduct() throws Exception {
        // Only the url extra is given; the first share tap is made while logged out.
        Activity detail = detail("https://item.taobao.com/item.htm?id=7");
        tap(detail, "分享");
        assertEquals(LoginActivity.class, host.run(0.5).getClass());
        // Finished without a result, so the detail stays logged out; the login keys are written
        // afterwards so only the next tap sees a logged-in user.
        host.current().finish();
        host.run(0.3);
        SharePre.getInstance(host.app).setValue("iss_login", true).setValue("token_id", "tok-1");
        host.put("ShareGoods/LeTaoGetShareTips", SHARE);
        tap(detail, "分享");
        Activity share = host.run(1);
        // share_url carries the item url and pro_arr_json is empty, hence the trailing space in
        // the joined expectation.
        assertEquals("https://item.taobao.com/item.htm?id=7 ", host.got("ShareGoods/LeTaoGetShareTips", "share_url pro_arr_json"));
        assertEquals(ShareCommonActivity.class, share.getClass());
        assertTrue(share.getIntent().getStringExtra("content").contains("积木分享文案"));
        share.finish();
        host.run(0.3);
        // No share data: the retry message. A PDD item not authorized: the authorization dialog.
        host.put("ShareGoods/LeTaoGetShareTips", "{'code':0,'data':null,'message':''}");
        tap(detail, "分享");
        host.run(0.5);
        assertEquals("获取信息失败，请重试", ShadowToast.getTextOfLatestToast());
        host.put("ShareGoods/LeTaoGetShareTips", "{'code':100,'data':{'url':'http://127.0.0.1/pdd/auth','schemalurl':''},'message':'请先授权拼多多'}");
        tap(detail, "分享");
        host.run(0.5);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("请先授权拼多多", text(d.findViewById(R.id.dialogCommon_tv_content)));
        d.findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        assertEquals("http://127.0.0.1/pdd/auth", host.next(WebSiteActivity.class).getStringExtra("url"));
        // Taobao channel not authorized: the authorization dialog, then the Taobao sign-in.
        host.put("TBChannelRecord/GetChanelRecordAuthUrl", "{'code':0,'data':'https://oauth.taobao.com/authorize?c=1','message':'分享前请先授权'}");
        tap(detail, "分享");
        host.run(0.5);
        d = ShadowDialog.getLatestDialog();
        assertEquals("分享前请先授权", text(d.findViewById(R.id.dialog_tv_tb_authorization_content)));
        d.findViewById(R.id.dialog_tv_tb_authorization_go).performClick();
        host.run(0.3);
        assertEquals("淘宝授权失败 ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addProductToMyStore() throws Exception {
        // Same login gate as sharing: a logged-out tap opens LoginActivity, and the tap is
        // repeated after the keys are stored.
        Activity detail = detail("https://item.taobao.com/item.htm?id=8");
        tap(detail, "加入小店");
        assertEquals(LoginActivity.class, host.run(0.5).getClass());
        host.current().finish();
        host.run(0.3);
        SharePre.getInstance(host.app).setValue("iss_login", true).setValue("token_id", "tok-1");
        host.put("HeHuoRen/AddProductToWeiDian", "{'code':0,'data':'','message':'已加入小店'}");
        tap(detail, "加入小店");
        host.run(0.5);
        // The url the screen was opened with goes out as good_url; the success toast repeats the
        // server message.
        assertEquals("https://item.taobao.com/item.htm?id=8", host.got("HeHuoRen/AddProductToWeiDian", "good_url"));
        assertEquals("已加入小店", ShadowToast.getTextOfLatestToast());
        // With the reply file gone the request fails, and the generic failure toast shows instead
        // of a server message.
        new File(host.data, "HeHuoRen/AddProductToWeiDian.json").delete();
        tap(detail, "加入小店");
        host.run(0.5);
        assertEquals("操作失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jdAndPddBuyNoRebateAndFailedDetail() throws Exception {
        SharePre.getInstance(host.app).setValue("iss_login", true).setValue("token_id", "tok-1");
        // UserType 3 with ItemId jd77 selects the JD branch; the JD rebate request then sends
        // "jd", the ItemId and the detail's ItemUrl as couponClickUrl.
        host.put("GoodsQuery/GetGoodDetail", DETAIL.replace("'UserType':0", "'UserType':3").replace("'ItemId':'600000000005'", "'ItemId':'jd77'"));
        host.put("Details/GetJDOrPDDRebateUrl", "{'code':0,'data':{'url':'https://union-click.jd.com/77','schemalurl':''},'message':''}");
        Activity detail = detail("https://item.jd.com/77.html");
        tap(detail, "购买");
        // JD: the rebate link opens through Kepler, which falls back to the web page.
        assertEquals("https://union-click.jd.com/77", host.run(1).getIntent().getStringExtra("url"));
        assertEquals("jd jd77 https://s.click.taobao.com/t?e=5", host.got("Details/GetJDOrPDDRebateUrl", "sourceType itemId couponClickUrl"));
        host.current().finish();
        host.run(0.3);
        // A negative code shows the server message as a toast and opens nothing.
        host.put("Details/GetJDOrPDDRebateUrl", "{'code':-1,'data':'','message':'该商品已下架'}");
        tap(detail, "购买");
        host.run(0.5);
        assertEquals("该商品已下架", ShadowToast.getTextOfLatestToast());
        // Another type (2) buys through the Taobao converter.
        host.put("GoodsQuery/GetGoodDetail", DETAIL.replace("'UserType':0", "'UserType':2"));
        host.put("Details/GetRebateUrl", "{'code':0,'data':{'Url':'https://uland.taobao.com/coupon/e?x=2'},'message':''}");
        tap(detail("https://detail.tmall.com/item.htm?id=2"), "购买");
        assertEquals("https://uland.taobao.com/coupon/e?x=2", external().getDataString());
        // Code 6, no rebate: a dialog whose "查看商品" opens the link (PDD: web page) and closes the detail.
        host.put("GoodsQuery/GetGoodDetail", "{'code':6,'data':{'Title':'暂无返利','MsgTitle':'该商品没有返利','Link':'http://127.0.0.1/pdd/6','UserType':4},'message':''}");
        detail = detail("https://mobile.yangkeduo.com/goods.html?id=6");
        Dialog d = ShadowDialog.getLatestDialog();
        // Title, content and both button texts are joined with "|" so one assertion covers the
        // whole dialog.
        assertEquals("暂无返利|该商品没有返利|返回|查看商品", text(d.findViewById(R.id.dialogCommon_tv_title)) + "|"
                + text(d.findViewById(R.id.dialogCommon_tv_content)) + "|" + text(d.findViewById(R.id.dialogCommon_tv_btnLeft))
                + "|" + text(d.findViewById(R.id.dialogCommon_tv_btnRight)));
        d.findViewById(R.id.dialogCommon_tv_btnRight).performClick();
        assertEquals("http://127.0.0.1/pdd/6", host.next(WebSiteActivity.class).getStringExtra("url"));
        assertTrue(detail.isFinishing());
        // No detail: the empty page with its own back button.
        new File(host.data, "GoodsQuery/GetGoodDetail.json").delete();
        detail = detail("https://item.taobao.com/item.htm?id=9");
        assertTrue(texts(detail).contains("暂无数据"));
        detail.findViewById(R.id.iv_good_detail_tb_nodata_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void directReductionAndGoldExchangeFromWebAlert() throws Exception {
        // RatioDetail 10 shows as "红包抵扣, ¥10" and is later sent as per_face; NeedGoldMoney,
        // NeedGoldAmount and NeedRemark feed the gold lines and tips.
        host.put("Product/GetSellingProductDetail", "{'code':0,'data':{'ProductName':'直减电风扇','AfterCouponPrice':'99.00','Coupon':'30',"
                + "'SmallImages':[''],'ItemId':'zj1','RatioDetail':'10','NeedPayMoney':'89.00','NeedGoldMoney':'5.00','NeedGoldAmount':'500',"
                + "'NeedRemark':'将跳转淘宝使用淘金币','UserType':1},'message':''}");
        // The alert path needs a WebSiteActivity whose web view's chrome client receives the JS
        // alert.
        Activity web = host.open(new Intent(host.app, WebSiteActivity.class).putExtra("url", "http://127.0.0.1/h5/zj.html"));
        host.run(0.3);
        // OriginalUrl is URL-encoded inside params and arrives decoded in the original_url extra;
        // GoodType becomes intent_from.
        Activity zj = alert(web, "{'ItemId':'zj1','OriginalUrl':'https%3A%2F%2Fitem.taobao.com%2Fitem.htm%3Fid%3D1','IsShowGoldDialog':'0','GoodType':'zj'}");
        assertEquals("zj1 zj https://item.taobao.com/item.htm?id=1", zj.getIntent().getStringExtra("item_id") + " "
                + zj.getIntent().getStringExtra("intent_from") + " " + zj.getIntent().getStringExtra("original_url"));
        // The detail request sends item_id and the GoodType in its "dh" field.
        assertEquals("zj1 zj", host.got("Product/GetSellingProductDetail", "item_id dh"));
        assertTrue(texts(zj), texts(zj).contains("直减电风扇") && texts(zj).contains("实付, ¥89.00, 优惠券, ¥30, 红包抵扣, ¥10"));
        // Buying needs login (then the detail reloads), then opens the Taobao gift link.
        tap(zj, "立即购买");
        Activity login = host.run(0.5);
        assertEquals(LoginActivity.class, login.getClass());
        SharePre.getInstance(host.app).setValue("iss_login", true).setValue("token_id", "tok-1");
        login.setResult(Activity.RESULT_OK);
        login.finish();
        host.server.clearRequests();
        host.run(1);
        host.got("Product/GetSellingProductDetail", "b_sign");
        host.put("Alimama/GetTaoLiJinUrl", "{'code':0,'data':'https://uland.taobao.com/tlj?x=1','message':''}");
        tap(zj, "立即购买");
        assertEquals("https://uland.taobao.com/tlj?x=1", external().getDataString());
        // The gift request sends the ItemId and RatioDetail 10 as per_face.
        assertEquals("zj1 10", host.got("Alimama/GetTaoLiJinUrl", "item_id per_face"));
        // A non-zero code shows the server message as a toast and opens no link.
        host.put("Alimama/GetTaoLiJinUrl", "{'code':1,'data':'','message':'礼金已领完'}");
        tap(zj, "立即购买");
        host.run(0.5);
        assertEquals("礼金已领完", ShadowToast.getTextOfLatestToast());
        // Gold exchange ("dh") with the gold tips: confirming pays through the task centre.
        zj.finish();
        host.run(0.3);
        // IsShowGoldDialog "1" with GoodType "dh" makes buying show the gold tips dialog instead
        // of requesting the gift link.
        zj = alert(web, "{'ItemId':'zj1','OriginalUrl':'','IsShowGoldDialog':'1','GoodType':'dh'}");
        assertEquals("dh", host.got("Product/GetSellingProductDetail", "dh"));
        assertTrue(texts(zj), texts(zj).contains("金币抵扣, ¥5.00"));
        tap(zj, "立即购买");
        Dialog tips = ShadowDialog.getLatestDialog();
        // The tips show NeedGoldAmount 500, NeedPayMoney as "支付：¥89.00" and NeedRemark.
        assertEquals("500|支付：¥89.00|将跳转淘宝使用淘金币", text(tips.findViewById(R.id.tv_good_detail_tips_gold_num)) + "|"
                + text(tips.findViewById(R.id.tv_good_detail_tips_pay_money)) + "|" + text(tips.findViewById(R.id.tv_good_detail_tips_content)));
        host.put("TaskMain/ConfirmPay", "{'code':0,'data':'https://uland.taobao.com/gold?x=2','message':''}");
        // Confirming sends the ItemId to TaskMain/ConfirmPay and opens its data url outside the
        // app.
        tips.findViewById(R.id.tv_good_detail_tips_btnRight).performClick();
        assertEquals("https://uland.taobao.com/gold?x=2", external().getDataString());
        assertEquals("zj1", host.got("TaskMain/ConfirmPay", "item_id"));
    }

    @Test
    public void storeProductFromMyStore() throws Exception {
        SharePre.getInstance(host.app).setValue("iss_login", true).setValue("token_id", "tok-1");
        // UserType 6 opens its ItemUrl in WebSiteActivity; UserType 0 opens
        // GoodDetailStoreActivity.
        host.put("HeHuoRen/GetProductList", "{'code':0,'data':{'totalCount':'2','list':[{'ItemId':'61','ProductName':'小店水杯','PictUrl':'',"
                + "'ItemUrl':'https://item.taobao.com/item.htm?id=61','UserType':0},{'ItemId':'62','ProductName':'小店雨伞','PictUrl':'',"
                + "'ItemUrl':'http://127.0.0.1/ssm/62','UserType':6}]},'message':''}");
        Activity store = host.open(new Intent(host.app, com.solvelin.fxbk.module.my.ui.MyStoreActivity.class));
        host.run(1);
        tap(store, "小店雨伞");
        assertEquals("http://127.0.0.1/ssm/62", host.next(WebSiteActivity.class).getStringExtra("url"));
        tap(store, "小店水杯");
        Activity detail = host.run(1);
        assertEquals(GoodDetailStoreActivity.class, detail.getClass());
        // The store detail sends entrance "huoyuanku" along with the item url.
        assertEquals("https://item.taobao.com/item.htm?id=61 huoyuanku", host.got("GoodsQuery/GetGoodDetail", "url entrance"));
        // The store detail shows share profit, buy and saving texts and has no 加入小店 button.
        assertTrue(texts(detail), texts(detail).contains("儿童益智积木") && texts(detail).contains("分享, ¥4.90, 立即购买, 省¥30.00"));
        assertTrue(!texts(detail).contains("加入小店"));
        host.put("ShareGoods/LeTaoGetShareTips", SHARE);
        tap(detail, "分享");
        assertEquals(ShareCommonActivity.class, host.run(1).getClass());
        assertEquals("https://item.taobao.com/item.htm?id=61", host.got("ShareGoods/LeTaoGetShareTips", "share_url"));
        host.current().finish();
        host.run(0.3);
        host.put("Details/GetRebateUrl", "{'code':0,'data':{'Url':'https://uland.taobao.com/coupon/e?x=61'},'message':''}");
        tap(detail, "立即购买");
        assertEquals("https://uland.taobao.com/coupon/e?x=61", external().getDataString());
        // Another type (2) buys through the Taobao converter too.
        host.put("GoodsQuery/GetGoodDetail", DETAIL.replace("'UserType':0", "'UserType':2"));
        // Opened directly with a type 2 reply; GetRebateUrl still holds the x=61 reply, so the
        // same link is expected.
        detail = host.open(new Intent(host.app, GoodDetailStoreActivity.class).putExtra("url", "https://detail.tmall.com/item.htm?id=2"));
        host.run(1);
        tap(detail, "立即购买");
        assertEquals("https://uland.taobao.com/coupon/e?x=61", external().getDataString());
    }

    @Test
    public void legacyWebDetailOpenedByClassName() throws Exception {
        // The web bridge opens it by class name, with no extras: logged out it asks for login.
        Activity web = host.open(new Intent(host.app, WebSiteActivity.class).putExtra("url", "http://h5.zjdg.cn/h5/a.html"));
        host.run(0.3);
        jsAlert(web, "Js://locactivity?intent=com.solvelin.fxbk.module.home.ui.GoodDetailActivity");
        assertEquals(LoginActivity.class, host.run(0.5).getClass());
        host.current().finish();
        host.run(0.3);
        // Logged in, with the url it needs (as the start can give it).
        SharePre.getInstance(host.app).setValue("iss_login", true).setValue("token_id", "tok-1");
        host.put("LeTao/GetSaveMoneyEverySingleTim", "{'code':0,'data':{'priceText':'¥39.00','buyText':'领券购买'},'message':''}");
        // reduce_money 3.5 is sent as profit and shown as "分享赚, ¥3.5"; with no coupon extra,
        // coupon goes out as 0.0.
        Activity detail = host.open(new Intent(host.app, GoodDetailActivity.class).putExtra("url", "https://item.jd.com/91.html")
                .putExtra("reduce_money", "3.5"));
        host.run(1);
        assertEquals("https://item.jd.com/91.html 3.5 0.0", host.got("LeTao/GetSaveMoneyEverySingleTim", "url profit coupon"));
        assertTrue(texts(detail), texts(detail).contains("商品详情") && texts(detail).contains("分享赚, ¥3.5, 领券购买, ¥39.00"));
        // A JD item is converted as JD; without the JD app the converted link opens in the app's web screen.
        host.put("Details/GetJDOrPDDRebateUrl", "{'code':0,'data':{'url':'https://u.jd.com/r91'},'message':''}");
        tap(detail, "领券购买");
        Activity page = host.run(1);
        // A JD url is converted with sourceType "jd" and the item url as couponClickUrl.
        assertEquals("jd https://item.jd.com/91.html", host.got("Details/GetJDOrPDDRebateUrl", "sourceType couponClickUrl"));
        assertEquals("https://u.jd.com/r91", page.getIntent().getStringExtra("url"));
    }

    /** The page's JS alert "Js://tbzjdetail?params=..." with the given goods JSON; returns the screen it opens. */
    private Activity alert(Activity web, String params) throws Exception {
        // Single quotes become double quotes to form JSON, which is then URL-encoded as the params
        // value; the test fails unless GoodDetailZJActivity comes up within the run.
        jsAlert(web, "Js://tbzjdetail?params=" + URLEncoder.encode(params.replace('\'', '"'), "UTF-8"));
        Activity zj = host.run(1);
        assertEquals(GoodDetailZJActivity.class, zj.getClass());
        return zj;
    }

    private static void jsAlert(Activity web, String message) {
        // website_wv is a container whose first child is the WebView holding the chrome client.
        android.webkit.WebView view = (android.webkit.WebView) ((ViewGroup) web.findViewById(R.id.website_wv)).getChildAt(0);
        // onJsAlert must return true, meaning the screen took the message; the JsResult callback
        // does nothing.
        assertTrue(shadowOf(view).getWebChromeClient().onJsAlert(view, "http://h5.zjdg.cn/h5/a.html", message, new JsResult(r -> { })));
    }

    private Activity detail(String url) throws Exception {
        // Runs one second after opening so the detail reply is shown before the caller taps.
        Activity detail = host.open(new Intent(host.app, GoodDetailTbActivity.class).putExtra("url", url));
        host.run(1);
        return detail;
    }

    /** Waits for the start of another app's screen (a browser standing in for Taobao). */
    private Intent external() throws Exception {
        // Up to 40 rounds of 50 ms looper idling plus a 50 ms sleep, about 4 s; a component-less
        // intent is resolved by action and data, and once seen it is consumed with
        // getNextStartedActivity.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Intent in = shadowOf(host.app).peekNextStartedActivity();
            if (in != null && in.getComponent() == null) return shadowOf(host.app).getNextStartedActivity();
            Thread.sleep(50);
        }
        // fail throws, so the return below only meets the method's return type.
        fail("no other app opened");
        return null;
    }
}
