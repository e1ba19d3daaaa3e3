/*
 * Shows a product detail page for the URL passed in the launching Intent: it sends a signed detail
 * request, builds a two-column RecyclerView through GoodDetailTbAdapter, and reveals the bottom
 * share/buy menu once data arrives. The share and buy buttons run one shared flow. It checks
 * login, then for product types 0 and 1 runs a channel-authorization step whose callbacks come
 * back into this activity, and then requests share info or converts a rebate link. A custom grid
 * layout manager records item heights, so the scroll listener can fade in the navigation bar and
 * move the menu indicator. OK results for request code 1001 trigger a silent detail refresh.
 */
package com.solvelin.fxbk.module.home.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.RebateUrlVO;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.http.HttpCollectXutilsClientUtils;
import com.solvelin.fxbk.common.impl.TbAuthorizationCallbacks;
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.common.view.TbAuthorizationChannelDialog;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.common.bean.ProductOptimizationVO;
import com.solvelin.fxbk.module.common.bean.ShareInfo;
import com.solvelin.fxbk.module.common.bean.TaobaoKoulingVO;
import com.solvelin.fxbk.module.common.ui.LoginActivity;
import com.solvelin.fxbk.module.common.ui.ShareCommonActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteAlibcActivity;
import com.solvelin.fxbk.module.home.adapter.GoodDetailTbAdapter;
import com.solvelin.fxbk.module.home.adapter.GoodDetailTbBannerAdapter;
import com.solvelin.fxbk.module.home.adapter.GoodDetailTbPreferGoodAdapter;
import com.solvelin.fxbk.module.home.bean.GoodDetailTbVO;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.utils.AliBcUtil;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.DialogUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.TbAuthorizationChannelUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.solvelin.fxbk.utils.UrlTransformJdOrPddUtil;
import com.solvelin.fxbk.utils.UrlTransformTbUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 淘宝 天猫商品详情界面
 **/
public class GoodDetailTbActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback, GoodDetailTbAdapter.GoodDetailTbItemListener, TbAuthorizationCallbacks {

    private LinearLayout ll_navigation_bar;//导航栏

    private ImageView iv_back; //返回 在最下一层
    private ImageView iv_nodata_back; //返回 在最下一层
    private ImageView iv_bar_back; //返回 在导航栏
    private ImageView iv_baby; //宝贝菜单栏 指示器 下划线
    private ImageView iv_detail; //详情菜单栏 指示器 下划线

    private RecyclerView rv_list; //列表

    private LinearLayout ll_bottom_menu; //底部菜单栏
    private TextView tv_share_money;  //分享特价
    private TextView tv_buyer_money;  //购买特价

    private LoadingView mLoadingView; //加载页面

    private LinearLayoutManager manager; //同店推荐商品 横向列表
    private OffsetGridLayoutManager layoutManager; //详情列表
    private GoodDetailTbAdapter mAdapter;
    private GoodDetailTbBannerAdapter mBannerAdapter; //商品详情 顶部banner图
    private GoodDetailTbPreferGoodAdapter mPreferGoodAdapter; //商品详情 同店有推荐商品

    private String mUrl;//商品地址传递过来，进行详情查询操作

    private UrlTransformJdOrPddUtil mJdPddUrlTransUtil; //京东 拼多多 链接解析 并获取返佣info

    /**
     * Stays 0 until handleData sets it from the response; clickBottomMenuBefore treats 0 the same
     * as 1.
     */
    private int mGoodType; //1淘宝 3京东 4拼多多
    private String mItemId;
    private String mItemUrl;

    private TbAuthorizationChannelUtil mTbAuthorizationChannelUtil;
    private UrlTransformTbUtil mTbUrlTransUtil;
    /**
     * Remembers which button started the flow. Login, channel authorization and the Alibaba login
     * all finish asynchronously, and clickBottomMenu and onTbAuthorizationRequest read this value
     * afterwards. getCoupon also sets it to 2.
     */
    private int mClickBottomMenuShareOrBuy = 1; //1分享赚 2购买省 ；

    /**
     * Keyed by child index at the last completed layout. OffsetGridLayoutManager.onLayoutCompleted
     * fills it and its computeVerticalScrollOffset sums it.
     */
    private Map<Integer, Integer> heightMap = new HashMap<>();//列表项,对应的item高度高度

    /**
     * handleData replaces this only when the response has detail images; setMenuClick(3) uses its
     * size to find the recommendation row.
     */
    private List<String> mDetailPics = new ArrayList<String>(); //宝贝详情图
    /**
     * The "url" extra is required: without it the activity finishes before init runs, so no
     * request is ever sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_detail_tb);
        mUrl = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }

        init();
    }

    /**
     * 初始化
     */
    private void init() {

        // Created here rather than in handleData because handleNoRebateInfo can use it for type 3
        // links even when no detail data is shown.
        mJdPddUrlTransUtil = new UrlTransformJdOrPddUtil(this, mContext);
        ll_navigation_bar = (LinearLayout) findViewById(R.id.ll_good_detail_tb_navigation_bar);
        iv_back = (ImageView) findViewById(R.id.iv_good_detail_tb_back);
        iv_nodata_back = (ImageView) findViewById(R.id.iv_good_detail_tb_nodata_back);

        iv_back.setOnClickListener(this);
        iv_nodata_back.setOnClickListener(this);
        findViewById(R.id.iv_good_detail_tb_navigation_bar_back).setOnClickListener(this);
        iv_baby = (ImageView) findViewById(R.id.iv_good_detail_tb_baby_strip);
        iv_detail = (ImageView) findViewById(R.id.iv_good_detail_tb_detail_strip);
        iv_bar_back = (ImageView) findViewById(R.id.iv_good_detail_tb_navigation_bar_back);

        findViewById(R.id.ll_good_detail_tb_baby).setOnClickListener(this);
        findViewById(R.id.ll_good_detail_tb_detail).setOnClickListener(this);

        rv_list = (RecyclerView) findViewById(R.id.rv_good_detail_tb_list);
        // Using the inner manager makes RecyclerView.computeVerticalScrollOffset return a
        // height-based offset, which the scroll listener added next depends on.
        layoutManager = new OffsetGridLayoutManager(mContext);
        rv_list.setLayoutManager(layoutManager);
        addOnScrollListener();

        ll_bottom_menu = (LinearLayout) findViewById(R.id.good_detail_bottom);
        findViewById(R.id.tv_good_detail_tb_home).setOnClickListener(this);
        findViewById(R.id.tv_good_detail_tb_add_small_store).setOnClickListener(this);
        tv_share_money = (TextView) findViewById(R.id.tv_good_detail_tb_share_price);  //分享特价
        tv_buyer_money = (TextView) findViewById(R.id.tv_good_detail_tb_buy_price);  //购买特价
        findViewById(R.id.ll_good_detail_tb_share_price).setOnClickListener(this);
        findViewById(R.id.ll_good_detail_tb_buy_price).setOnClickListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);

        //隐藏底部菜单
        ll_bottom_menu.setVisibility(View.GONE);
        // handleData makes the bottom menu and this back button visible only after a successful
        // load.
        iv_back.setVisibility(View.GONE);
        ll_navigation_bar.setVisibility(View.GONE);
        // true shows the loading view while this first request runs.
        getProductDetailInfo(true); //请求详情
    }

    /**
     * One Random and one formatter are shared by the three signed requests. nextInt(10) gives a
     * single-digit nonce, "0" to "9".
     */
    private Random random = new Random();
    /**
     * Produces a 14-digit local time string, used both as the b_timestamp body parameter and
     * inside the signature source.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Adding to the store and both price buttons require the "iss_login" preference. When it is
     * false, LoginActivity opens with request code 1001, and its OK result reloads the detail
     * instead of retrying the tapped action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_good_detail_tb_add_small_store: //加入小店 特价
                if (!SharePre.getInstance(mContext).getValue("iss_login", false)) { //未登陆
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("need_back", true);
                    startActivityForResult(intent, 1001);
                    return;
                } else {
                    addToMyStore();
                }
                break;
            case R.id.iv_good_detail_tb_back: //返回
            case R.id.iv_good_detail_tb_navigation_bar_back: //返回
            case R.id.iv_good_detail_tb_nodata_back: //返回
                finish();
                break;
            case R.id.tv_good_detail_tb_home: //跳转首页
                gotoMain();
                break;
            case R.id.ll_good_detail_tb_share_price: //分享特价
                mClickBottomMenuShareOrBuy = 1;
                clickBottomMenuBefore();
                break;
            case R.id.ll_good_detail_tb_buy_price: //购买省
                mClickBottomMenuShareOrBuy = 2;
                clickBottomMenuBefore();
                break;
            case R.id.ll_good_detail_tb_baby: //宝贝详情菜单
                // Brings the first item back to the top with no offset.
                layoutManager.scrollToPositionWithOffset(0,0);
                break;
            case R.id.ll_good_detail_tb_evaluate: //评价
                setMenuClick(1);
                break;
            case R.id.ll_good_detail_tb_detail: //宝贝详情
                setMenuClick(2);
                break;
            case R.id.ll_good_detail_tb_recommend: // 推荐 宝贝
                setMenuClick(3);
                break;
        }
    }

    /**
     * Opens another instance of this activity for the recommended item, so pressing back returns
     * to the current product.
     */
    @Override
    public void goodItemOnClick(ProductOptimizationVO vo) { //商品列表项
        startActivity(new Intent(mContext, GoodDetailTbActivity.class).putExtra("url", vo.ItemUrl));
    }

    @Override
    public void enterStoreOnClick(GoodDetailTbVO.shopdetail shopdetail) { //进入店铺
        startActivity(new Intent(mContext, WebSiteActivity.class).putExtra("url", shopdetail.ShopUrl));
    }

    /**
     * The coupon button in the list takes the buy path (value 2), so it passes the same login and
     * authorization checks as the buy button.
     */
    @Override
    public void getCoupon() { //领券
        mClickBottomMenuShareOrBuy = 2;
        clickBottomMenuBefore();
    }

    /**
     * Callback from TbAuthorizationCallbacks when channel authorization is still needed. Sharing
     * first shows an explanatory dialog whose confirm button leads to isAlibcLogin; buying goes to
     * isAlibcLogin directly.
     */
    @Override
    public void onTbAuthorizationRequest(String url, String content) { //点击分享或省钱按钮 后 进行淘宝 授权
        if (1 == mClickBottomMenuShareOrBuy) {   //1分享赚 2购买省 ；
            showTbAuthorizationDialog(url, content);
        } else {
            isAlibcLogin(url);
        }
    }

    /**
     * Also reached from onActivityResult. It passes false, so the page reloads without showing the
     * loading view.
     */
    @Override
    public void onTbAuthorizationSuccessful() { //授权成功
        getProductDetailInfo(false); //重新请求详情
    }

    /**
     * Authorization is already in place, so the remembered share or buy action runs at once.
     */
    @Override
    public void onTbAuthorizationAlready() { //当前用户已经在之前的渠道授权过
        clickBottomMenu();
    }

    /**
     * 点击分享或省钱按钮之前
     */
    private void clickBottomMenuBefore() {

        // The bottom menu and the coupon item become reachable only after handleData. handleData
        // sets mGoodType and, for types 0 and 1, creates the channel utility before this point.
        // For those types the result arrives later in onTbAuthorizationRequest or
        // onTbAuthorizationAlready; other types go straight to clickBottomMenu.
        if (!SharePre.getInstance(mContext).getValue("iss_login", false)) { //未登陆
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("need_back", true);
            startActivityForResult(intent, 1001);
            return;
        }

        if (1 == mGoodType || 0 == mGoodType) { //当前类型是 淘宝或天猫
            mTbAuthorizationChannelUtil.getChanelRecordAuthUrl(); //获取频道url
            return;
        }

        clickBottomMenu();
    }

    /**
     * 点击分享或省钱按钮
     */
    private void clickBottomMenu() {
        if (1 == mClickBottomMenuShareOrBuy) {   //1分享赚 2购买省 ；
            shareGoods();
        } else {
            clickBottomBuy();
        }
    }

    /**
     * 淘宝授权弹窗
     */
    private void showTbAuthorizationDialog(String url, String content) {
        // Only the confirm button continues the share flow, by calling isAlibcLogin with the same
        // url.
        new TbAuthorizationChannelDialog(mContext)
                .setContent(content)
                .setOnClickButtonListener(new TbAuthorizationChannelDialog.OnClickButtonListener() {
                    @Override
                    public void onClickAuthorizationCommit() {
                        isAlibcLogin(url);
                    }
                })
                .show();
    }

    /**
     * 检测用户是否已经登录阿里,进行对应操作
     */
    private void isAlibcLogin(String url){
        //如果未登录，调用登录接口进行登陆
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        // Both branches open the authorization page with request code 1001, so an OK result there
        // refreshes the detail through onActivityResult. A failed Alibaba login only shows a toast
        // and leaves the page as it is.
        if (alibcLogin.isLogin()){
            startActivityForResult(
                    new Intent(mContext, WebSiteAlibcActivity.class).putExtra("url", url),
                    1001);
        }else {
            //通过单例对象获取AlibcLogin提供的登录接口
            alibcLogin.showLogin(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int i, String s, String s1) {
                    //用户登录成功回调
                    startActivityForResult(
                            new Intent(mContext, WebSiteAlibcActivity.class).putExtra("url", url),
                            1001);
                }
                @Override
                public void onFailure(int i, String s) {
                    //用户登录失败回调
                    Toast.makeText(mContext, "淘宝授权失败 ", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * 特价购买
     */
    private void clickBottomBuy() {
        // Types 3 and 4 pass the item id and type along with the URL to their utility; the other
        // converter receives the item URL alone.
        if (4 == mGoodType || 3 == mGoodType) { //当前类型是 拼多多 或京东 直接跳转链接 跳转到app
            mJdPddUrlTransUtil.getRebateUrl(mItemId, mItemUrl, mGoodType);
            return;
        }
        mTbUrlTransUtil.getRebateUrlCommon(mItemUrl);
    }


    /**
     * goto 首页
     */
    private void gotoMain() {
        Intent intent = new Intent(mContext, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward by removing the activities above it;
        // finish then closes this page too.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled login or authorization pages change nothing here.
        if (resultCode != -1) {
            return;
        }
        // Login and the Alibaba authorization page share code 1001, so success in either one
        // reloads the detail silently and does not resume the tapped action.
        if (requestCode == 1001) {
            onTbAuthorizationSuccessful();
        }
    }

    /**
     * 监听 rv 的滑动距离，控制导航栏显示
     */
    private void addOnScrollListener() {
        rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // RecyclerView delegates this call to
                // OffsetGridLayoutManager.computeVerticalScrollOffset, which also updates the menu
                // indicator as a side effect.
                int scrollY = recyclerView.computeVerticalScrollOffset();

                // Three bands. Up to 95 px the bar is hidden and transparent. From 96 to 300 px
                // the white background alpha is scrollY - 95; for example, 150 gives 55. Above 300
                // px it is fully opaque and shows its back button. The middle band keeps alpha
                // between 1 and 205, inside argb's 0-255 range.
                if (scrollY <= 300) {
                    if (scrollY > 95) { //当前已经在显示导航栏的状态下进行滑动
                        ll_navigation_bar.setVisibility(View.VISIBLE);
                        ll_navigation_bar.setBackgroundColor(Color.argb(scrollY - 95, 255, 255, 255)); //重新设置值
                        iv_baby.setVisibility(View.GONE);
                        iv_bar_back.setVisibility(View.INVISIBLE);
                    } else {
                        ll_navigation_bar.setVisibility(View.GONE); //隐藏导航栏
                        ll_navigation_bar.setBackgroundColor(Color.argb(0, 255, 255, 255)); //重新设置透明值
                    }
                } else { //显示导航栏
                    ll_navigation_bar.setVisibility(View.VISIBLE);//显示导航栏
                    iv_bar_back.setVisibility(View.VISIBLE);
                    ll_navigation_bar.setBackgroundColor(Color.argb(255, 255, 255, 255)); //重新设置值
                }

                // 当滚动到顶部的时候，隐藏
                if (scrollY == 0) {
                    // Overrides the bands above so the bar is hidden exactly at the top.
                    ll_navigation_bar.setVisibility(View.GONE); //隐藏导航栏
                }

            }
        });
    }

    /**
     * 点击菜单 在列表 滚动到指定位置
     */
    private void setMenuClick(int menuIndex) {
        // Target positions are hard-coded: 2 with offset -180 for the evaluation section, 4 for
        // detail images, and 5 plus the detail image count with offset 320 for recommendations.
        // With 8 detail images, that last case scrolls to position 13.
        switch (menuIndex) {
            case 1: //评价
                layoutManager.scrollToPositionWithOffset(2, -180);
                break;
            case 2: //宝贝详情
                layoutManager.scrollToPositionWithOffset(4,0);
                break;
            case 3: //推荐宝贝
                layoutManager.scrollToPositionWithOffset(5 + mDetailPics.size(), 320);
                break;
        }

    }

    /**
     * 根据 滚动位置 设置菜单选中状态
     *
     * @param position 第一个可见item的position
     */
    private void setMenuSelect(int position) {
        // Position 4 is where setMenuClick(2) scrolls for detail images. From there on the detail
        // indicator shows; above it, the item indicator shows.
        if (position >= 4) {
            iv_baby.setVisibility(View.INVISIBLE);
            iv_detail.setVisibility(View.VISIBLE);

        } else {
            iv_baby.setVisibility(View.VISIBLE);
            iv_detail.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 拿到详情数据时，对数据处理成list形式进行展示
     */
    private void handleData(GoodDetailTbVO goodDetailTbVO) {
        // Reached with null after a failed request, a parse error, or a response whose data parses
        // to nothing. The loading view shows its empty state and the no-data back button is shown.
        if (goodDetailTbVO == null) {
            mLoadingView.loadEmpty();
            iv_nodata_back.setVisibility(View.VISIBLE);
            return;
        }

        // Banner, recommendation, detail image and guess-like sections are set only when their
        // lists are non-empty. Store info is passed even when it is null.
        mAdapter = new GoodDetailTbAdapter(this, goodDetailTbVO.GoodDetail);
        //顶部banner数据
        List<String> bannerData = goodDetailTbVO.GoodDetail.SmallImages;
        if (bannerData != null && !bannerData.isEmpty()) {
            mBannerAdapter = new GoodDetailTbBannerAdapter(this, bannerData);
            mAdapter.setBannerData(bannerData, mBannerAdapter);
        }

        //同店又推荐数据
        List<ProductOptimizationVO> recommendGoodsData = goodDetailTbVO.RecommendGoodsList;
        if (recommendGoodsData != null && !recommendGoodsData.isEmpty()) {
            // Horizontal list manager for the same-shop recommendations, handed to the main
            // adapter together with its own adapter.
            manager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            mPreferGoodAdapter = new GoodDetailTbPreferGoodAdapter(mContext, recommendGoodsData);
            mAdapter.setPreferGoodData(manager, mPreferGoodAdapter, recommendGoodsData);
        }
        //宝贝详情图
        List<String> detailInfos = goodDetailTbVO.GoodDetail.detailInfo;
        if (detailInfos != null && !detailInfos.isEmpty()) {
            mDetailPics = detailInfos;
            mAdapter.setGoodDetailPicData(detailInfos);
        }
        //店铺信息
        GoodDetailTbVO.shopdetail shopdetail = goodDetailTbVO.shopdetail;
        mAdapter.setStoreMessageData(shopdetail);

        //猜你喜欢数据
        List<ProductOptimizationVO> guessLikeData = goodDetailTbVO.GuessLikeList;
        if (guessLikeData != null && !guessLikeData.isEmpty()) {
            mAdapter.setGuessLikeData(guessLikeData);
            mAdapter.setOnGoodDetailTbItemListener(this);
        }
        mAdapter.setOnGoodDetailTbItemListener(this);
        rv_list.setAdapter(mAdapter);
        //底部菜单填充数据 赚 省
        tv_buyer_money.setText("省" + "¥" + goodDetailTbVO.GoodDetail.ShortBuyMoney);
        tv_share_money.setText("赚" + "¥" + goodDetailTbVO.GoodDetail.Profit);

        //已获得类型 进行操作
        mGoodType = goodDetailTbVO.GoodDetail.UserType; //1淘宝 3京东 4拼多多
        // clickBottomBuy reads these fields. They change only when a new detail response is
        // handled.
        mItemId = goodDetailTbVO.GoodDetail.ItemId;
        mItemUrl = goodDetailTbVO.GoodDetail.ItemUrl;
        // Types 0 and 1 are both handled as Taobao. The channel utility is created only for these
        // types, and clickBottomMenuBefore calls it only for them. The Taobao converter serves
        // every type but 3 and 4 (see clickBottomBuy).
        if (mGoodType == 0 || 1 == mGoodType) {
            mTbAuthorizationChannelUtil = new TbAuthorizationChannelUtil(this, this);
        }
        // Recreated on every successful load, including the silent refresh after authorization.
        mTbUrlTransUtil = new UrlTransformTbUtil(this, mContext);
        //设置底部菜单 开始
        ll_bottom_menu.setVisibility(View.VISIBLE);
        // Revealing the bottom menu here means share and buy can only be tapped after mGoodType
        // and the utilities above are set.
        iv_back.setVisibility(View.VISIBLE);
        iv_nodata_back.setVisibility(View.GONE);
        mLoadingView.loadSuccess();
    }

    /**
     * 没有 返现信息时进行处理
     */
    private void handleNoRebateInfo(TaobaoKoulingVO info) {
        // Used for response code 6. The page shows empty and a dialog offers to go back or open
        // the item link; both buttons close this activity.
        mLoadingView.loadEmpty();
        final CommonDialog dialog = new CommonDialog(mContext, true);
        dialog.setTitleText(info.Title);
        dialog.setContent(info.MsgTitle);
        dialog.setContentVisible(true).setContentCenter();
        dialog.setButtonText("返回", "查看商品");
        dialog.setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
            @Override
            public void onClickButtonLeft() { //返回
                dialog.dismiss();
                finish();
            }

            @Override
            public void onClickButtonRight() {//查看商品
                // Types 0 and 1 open through AliBcUtil, type 3 through the rebate utility when it
                // exists, and type 4 in the in-app web page. Any other type only finishes.
                if (0 == info.UserType || 1 == info.UserType) { //淘宝联盟
                    AliBcUtil.openByUrl(GoodDetailTbActivity.this, info.Link);
                } else if (3 == info.UserType) {//京东商品
                    if (mJdPddUrlTransUtil != null) {
                        mJdPddUrlTransUtil.openJdUrl(info.Link);
                    }
                } else if (4 == info.UserType) { //拼多多商品
                    startActivity(new Intent(mContext, WebSiteActivity.class).putExtra("url", info.Link));
                }
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 获取商品详情 并做进一步处理
     */
    private void getProductDetailInfo(final boolean load) {
        // The signature source is "key_value" pairs for eight keys, in the order SortUtil.listSort
        // returns, each followed by "&". The substring drops the final "&" before MD5Util.MD5
        // hashes the string. The app id, version, device id and app key are signed, but only
        // token, timestamp, nonce, sign and url are added to the body here.
        String b_nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();//new Date()为获取当前系统时间
        String b_timestamp = sdfYear.format(date);

        List<String> strings = new ArrayList<>();
        strings.add("b_app_id");
        strings.add("b_token_id");
        strings.add("b_timestamp");
        strings.add("b_nonce");
        strings.add("b_version");
        strings.add("b_device_id");
        strings.add("b_app_key");
        strings.add("url");
        List<String> sortStrings = SortUtil.listSort(strings);
        StringBuilder builder = new StringBuilder();

        for (String string : sortStrings) {
            if (string.equals("b_app_id")) {
                builder.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (string.equals("b_token_id")) {
                builder.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (string.equals("b_timestamp")) {
                builder.append("b_timestamp_" + b_timestamp + "&");
            } else if (string.equals("b_nonce")) {
                builder.append("b_nonce_" + b_nonce + "&");
            } else if (string.equals("b_version")) {
                builder.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (string.equals("b_device_id")) {
                builder.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (string.equals("b_app_key")) {
                builder.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (string.equals("url")) {
                builder.append("url_" + mUrl + "&");

            }
        }
        String b_sign_source = builder.toString().substring(0, builder.toString().length() - 1);
        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", b_timestamp);
        params.addBodyParameter("b_nonce", b_nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(b_sign_source));
        params.addBodyParameter("url", mUrl);
        HttpCollectXutilsClientUtils.getTbTmProductDetailInfo(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // When load is false, the current page stays visible during the refresh.
                if (load) {
                    mLoadingView.loading();
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // Code 6 is parsed as a no-rebate notice. Every other code is parsed as detail
                    // data, and a null result leads to the empty state.
                    if (6 == response.code) { //无返现信息
                        TaobaoKoulingVO item = JSON.parseObject(response.data, TaobaoKoulingVO.class);
                        handleNoRebateInfo(item);
                    } else {
                        GoodDetailTbVO goodDetailTbVO = JSON.parseObject(response.data, GoodDetailTbVO.class);
                        handleData(goodDetailTbVO);
                    }

                    // Called for every parsed response, whatever its code, after the page has been
                    // updated.
                    LoginOutUtil.responseCodeHandle(mContext, response);

                } catch (Exception e) {
                    // Any exception, from parsing or from handleData itself, ends in the empty
                    // state.
                    handleData(null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                handleData(null);
            }
        });
    }

    /**
     * 加入到我的小店
     */
    private void addToMyStore() {
        // Uses the same signing scheme as getProductDetailInfo, with good_url in place of url;
        // both carry mUrl.
        String b_nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();//new Date()为获取当前系统时间
        String b_timestamp = sdfYear.format(date);

        List<String> strings = new ArrayList<>();
        strings.add("b_app_id");
        strings.add("b_token_id");
        strings.add("b_timestamp");
        strings.add("b_nonce");
        strings.add("b_version");
        strings.add("b_device_id");
        strings.add("b_app_key");
        strings.add("good_url");
        List<String> sortStrings = SortUtil.listSort(strings);
        StringBuilder builder = new StringBuilder();

        for (String string : sortStrings) {
            if (string.equals("b_app_id")) {
                builder.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (string.equals("b_token_id")) {
                builder.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (string.equals("b_timestamp")) {
                builder.append("b_timestamp_" + b_timestamp + "&");
            } else if (string.equals("b_nonce")) {
                builder.append("b_nonce_" + b_nonce + "&");
            } else if (string.equals("b_version")) {
                builder.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (string.equals("b_device_id")) {
                builder.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (string.equals("b_app_key")) {
                builder.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (string.equals("good_url")) {
                builder.append("good_url_" + mUrl + "&");
            }
        }
        String b_sign_source = builder.toString().substring(0, builder.toString().length() - 1);

        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", b_timestamp);
        params.addBodyParameter("b_nonce", b_nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(b_sign_source));
        params.addBodyParameter("good_url", mUrl);

        HttpClientUtils.addToMyStore(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Dismissed before parsing, so a parse failure, which only shows a toast, does
                    // not leave the loading dialog on screen.
                    dismissLD();
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    ToastUtil.showToast(mContext, response.message);
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    ToastUtil.showToast(mContext, "操作失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissLD();
                ToastUtil.showToast(mContext, "操作失败，请稍后重试");
            }
        });

    }

    /**
     * 请求 分享信息
     */
    private void shareGoods() {
        // Signs nine keys. pro_arr_json is signed as "pro_arr_json_" with an empty value, which
        // matches the empty body parameter sent below.
        String b_nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();//new Date()为获取当前系统时间
        String b_timestamp = sdfYear.format(date);

        List<String> strings = new ArrayList<>();
        strings.add("b_app_id");
        strings.add("b_token_id");
        strings.add("b_timestamp");
        strings.add("b_nonce");
        strings.add("b_version");
        strings.add("b_device_id");
        strings.add("b_app_key");
        strings.add("pro_arr_json");
        strings.add("share_url");
        List<String> sortStrings = SortUtil.listSort(strings);
        StringBuilder builder = new StringBuilder();

        for (String string : sortStrings) {
            if (string.equals("b_app_id")) {
                builder.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (string.equals("b_token_id")) {
                builder.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (string.equals("b_timestamp")) {
                builder.append("b_timestamp_" + b_timestamp + "&");
            } else if (string.equals("b_nonce")) {
                builder.append("b_nonce_" + b_nonce + "&");
            } else if (string.equals("b_version")) {
                builder.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (string.equals("b_device_id")) {
                builder.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (string.equals("b_app_key")) {
                builder.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (string.equals("pro_arr_json")) {
                builder.append("pro_arr_json_" + "&");
            } else if (string.equals("share_url")) {
                builder.append("share_url_" + mUrl + "&");

            }
        }
        String b_sign_source = builder.toString().substring(0, builder.toString().length() - 1);
        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", b_timestamp);
        params.addBodyParameter("b_nonce", b_nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(b_sign_source));
        params.addBodyParameter("pro_arr_json", "");
        params.addBodyParameter("share_url", mUrl);
        HttpCollectXutilsClientUtils.getLeTaoGetShareTips(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLD();
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // Code 0 opens the share screen. Code 100 carries authorization links that
                    // DialogUtil shows. Any other code only shows the server message.
                    if (response.code == 0) {
                        ShareInfo shareInfo = JSON.parseObject(response.data, ShareInfo.class);
                        initShareData(shareInfo);
                    } else if (100 == response.code) { //跳转授权
                        RebateUrlVO vo = JSON.parseObject(response.data, RebateUrlVO.class);
                        DialogUtil.toPddAuthorization(GoodDetailTbActivity.this, response.message, vo.url,vo.schemalurl);
                    } else {
                        ToastUtil.showText(mContext, response.message);
                    }

                    LoginOutUtil.responseCodeHandle(mContext, response);

                } catch (Exception e) {
                    // A parse failure ends in the generic retry toast from initShareData.
                    initShareData(null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissLD();
                initShareData(null);
            }
        });
    }

    @Override
    public void checkAllEvaluate(GoodDetailTbVO.GoodDetail isAllEvaluate) {

    }


    /**
     * 接收到 分享信息后 跳转 分享界面
     */
    private void initShareData(ShareInfo shareInfo) {
        if (shareInfo == null) {
            ToastUtil.showText(mContext, "获取信息失败，请重试");
            return;
        }
        // ShareInfo is passed to the share screen as a JSON string extra under "content".
        Intent intent = new Intent(this, ShareCommonActivity.class);
        intent.putExtra("content", JSON.toJSONString(shareInfo));
        startActivity(intent);
    }

    @Override
    public void onLoadingViewReload() { //重新加载
        // Retry from the loading view shows the loading state again, unlike the silent refresh
        // after authorization.
        getProductDetailInfo(true);
    }

    /**
     * 重写GridLayoutManager方法，根据记录的各 item 高度计算列表纵向滚动距离
     */
    public class OffsetGridLayoutManager extends GridLayoutManager {

        public OffsetGridLayoutManager(Context context) {
            // Two spans per row.
            super(context, 2);
        }

        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            // After each layout pass, stores the height of each attached child under its child
            // index, overwriting earlier entries with the same index.
            super.onLayoutCompleted(state);
            int childCount = getChildCount();

            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);
                heightMap.put(i, childView.getHeight());
            }
        }

        @Override
        public int computeVerticalScrollOffset(RecyclerView.State state) {
            // The offset is the distance the first visible view has scrolled above the list top
            // plus the recorded heights for keys 0 to firstVisiPos - 1, where missing keys count
            // as 0. For example: first visible position 2, heights 400 and 600 recorded for keys 0
            // and 1, view top at -50, giving 50 + 1000 = 1050.
            try {
                if (rv_list == null || getChildCount() == 0) {
                    return 0;
                }
                //标记第一个可见的ITEM
                int firstVisiPos = findFirstVisibleItemPosition();
                setMenuSelect(firstVisiPos);
                //第一个可见的view
                View view = findViewByPosition(firstVisiPos);
                //当前view顶部已滚出的距离
                int top = -(int) view.getY();
                int heightTmp = 0;
                for (int i = 0; i < firstVisiPos; i++) {
                    Integer integer = heightMap.get(i);
                    heightTmp += integer == null ? 0 : integer;
                }
                return top += heightTmp;
            } catch (Exception e) {
                // Any exception returns 0, including when findViewByPosition returns no view; the
                // scroll listener then treats the list as at the top and hides the bar.
                return 0;
            }
        }

    }

}
