/*
 * Shows one product's detail page for the URL passed in the launching intent, then lets a
 * logged-in user share the product or buy it. On creation it posts an MD5-signed request for the
 * product. The response fills a single two-column RecyclerView adapter with optional sections and
 * sets the item type, id and URL that the bottom menu relies on. Share and buy clicks go through a
 * login check, and for types 0 and 1 through an authorization check whose result returns via the
 * TbAuthorizationCallbacks methods. A scroll-offset calculation in the custom grid layout manager
 * drives both the fading navigation bar and the section tab indicator.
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
import android.widget.RelativeLayout;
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
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.common.view.TbAuthorizationChannelDialog;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.common.bean.ProductOptimizationVO;
import com.solvelin.fxbk.module.common.bean.ShareInfo;
import com.solvelin.fxbk.module.common.ui.LoginActivity;
import com.solvelin.fxbk.module.common.ui.ShareCommonActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteAlibcActivity;
import com.solvelin.fxbk.module.home.adapter.GoodDetailTbAdapter;
import com.solvelin.fxbk.module.home.adapter.GoodDetailTbBannerAdapter;
import com.solvelin.fxbk.module.home.adapter.GoodDetailTbPreferGoodAdapter;
import com.solvelin.fxbk.module.home.bean.GoodDetailTbVO;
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

public class GoodDetailStoreActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback, GoodDetailTbAdapter.GoodDetailTbItemListener, TbAuthorizationCallbacks {
    private int mClickBottomMenuShareOrBuy = 1;//1:代表分享;2:代表购买
    /**
     * Product URL from the "url" intent extra; onCreate finishes the activity when it is empty, so
     * every later request can rely on it.
     */
    private String mUrl;
    private RecyclerView rv_list;

    private ImageView iv_back;
    private ImageView iv_nodata_back;
    private ImageView iv_baby;
    private ImageView iv_detail;
    private ImageView iv_bar_back;
    private LinearLayout ll_navigation_bar;

    private OffsetGridLayoutManager layoutManager;
    /**
     * Measured child heights keyed by child index, filled after each layout and summed to estimate
     * how far the list has scrolled.
     */
    private Map<Integer, Integer> heightMap = new HashMap<>();
    /**
     * Detail picture URLs from the last loaded response; stays an empty list when the response has
     * none.
     */
    private List<String> mDetailPics = new ArrayList<>();
    private LoadingView mLoadingView;

    private GoodDetailTbAdapter mAdapter;
    private GoodDetailTbBannerAdapter mBannerAdapter;
    private GoodDetailTbPreferGoodAdapter mPreferGoodAdapter;
    private LinearLayoutManager manager;

    /**
     * Source of the one-digit nonce (0 to 9) used in both signed requests.
     */
    private Random random = new Random();
    /**
     * Timestamp format for the signature, e.g. 20240102030405 for the second it is called in.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    //商品底部
    private RelativeLayout ll_bottom_menu;
    private TextView tv_share_money;
    private TextView tv_buyer_money;
    private RelativeLayout tv_share_money_content;
    private LinearLayout tv_buyer_money_content;

    /**
     * mItemId, mGoodType and mItemUrl are only meaningful after handleData has run; the share and
     * buy paths read them.
     */
    private String mItemId;
    private int mGoodType;//0、1：淘宝授权商品；3、4：京东或拼多多商品
    private String mItemUrl;

    private UrlTransformJdOrPddUtil mJdPddUrlTransUtil;

    /**
     * Created only for types 0 and 1, which are the only types that call getChanelRecordAuthUrl.
     */
    private TbAuthorizationChannelUtil mTbAuthorizationChannelUtil;

    private UrlTransformTbUtil mTbUrlTransUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_detail_store);
        // The activity cannot show anything without a URL, so it closes at once and the return
        // keeps init from running.
        mUrl = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }
        init();
    }

    private void init() {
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
        // Two-column grid whose scroll-offset override also updates the tab indicator; see
        // OffsetGridLayoutManager.
        layoutManager = new OffsetGridLayoutManager(mContext);
        rv_list.setLayoutManager(layoutManager);
        addOnScrollListener();

        ll_bottom_menu = (RelativeLayout) findViewById(R.id.good_detail_bottom);
        tv_share_money_content = (RelativeLayout) findViewById(R.id.ll_bottom_menu_taobao_get_money_content);
        tv_share_money = (TextView) findViewById(R.id.tv_bottom_menu_taobao_get_money);
        tv_buyer_money_content = (LinearLayout) findViewById(R.id.ll_bottom_menu_taobao_buy_couponmoney_content);
        tv_buyer_money = (TextView) findViewById(R.id.tv_bottom_menu_taobao_buy_couponmoney);
        findViewById(R.id.ll_bottom_menu_share).setOnClickListener(this);
        findViewById(R.id.ll_bottom_menu_taobao_buy).setOnClickListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);

        // The bottom menu and back buttons stay hidden until handleData succeeds, so share and buy
        // cannot be tapped before the item fields are set.
        ll_bottom_menu.setVisibility(View.GONE);
        iv_back.setVisibility(View.GONE);
        ll_navigation_bar.setVisibility(View.GONE);

        // The first load shows the loading view; reloads after authorization pass false instead.
        getProductDetailInfo(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_good_detail_tb_baby:
                // Jumps back to the top; the scroll listener then hides the navigation bar because
                // the offset becomes 0.
                layoutManager.scrollToPositionWithOffset(0, 0);
                break;
            case R.id.ll_good_detail_tb_detail:
                // Scrolls adapter position 4 to the top, the same position at which setMenuSelect
                // switches the indicator to the detail strip.
                setMenuClick(2);
                break;
            case R.id.iv_good_detail_tb_back:
            case R.id.iv_good_detail_tb_navigation_bar_back:
            case R.id.iv_good_detail_tb_nodata_back:
                finish();
                break;
            case R.id.ll_bottom_menu_share:
                // The share or buy flag is recorded before the checks because the authorization
                // callbacks read it later to decide what to resume.
                mClickBottomMenuShareOrBuy = 1;
                clickBottomMenuBefore();
                break;
            case R.id.ll_bottom_menu_taobao_buy:
                mClickBottomMenuShareOrBuy = 2;
                clickBottomMenuBefore();
                break;
            default:
                break;
        }
    }

    @Override
    public void goodItemOnClick(ProductOptimizationVO good) {
        // Recommended goods open in GoodDetailTbActivity, not in another instance of this
        // activity.
        startActivity(new Intent(mContext, GoodDetailTbActivity.class).putExtra("url", good.ItemUrl));
    }

    @Override
    public void enterStoreOnClick(GoodDetailTbVO.shopdetail shopDetail) {
        startActivity(new Intent(mContext, WebSiteActivity.class).putExtra("url", shopDetail.ShopUrl));
    }

    @Override
    public void checkAllEvaluate(GoodDetailTbVO.GoodDetail goodinfo) {
    }

    @Override
    public void getCoupon() {
        //获取优惠券
        mClickBottomMenuShareOrBuy = 2;
        clickBottomMenuBefore();
    }

    @Override
    public void onTbAuthorizationRequest(String schemalurl, String content) {
        // Sharing first shows an explanatory dialog that must be confirmed; buying goes straight
        // to the login step.
        if (1 == mClickBottomMenuShareOrBuy) {
            showTbAuthorizationDialog(schemalurl, content);
        } else {
            isAlibcLogin(schemalurl);
        }

    }

    @Override
    public void onTbAuthorizationSuccessful() {
        // After authorization the page reloads quietly, without the loading overlay, so the
        // refreshed data and item type replace the old adapter; the pending share or buy is not
        // resumed here and needs another tap.
        getProductDetailInfo(false);
    }

    @Override
    public void onTbAuthorizationAlready() {
        // No authorization needed, so the recorded share or buy action runs right away.
        clickBottomMenu();
    }

    private void clickBottomMenuBefore() {
        // Without a stored login flag the user is sent to LoginActivity; request code 1001 makes a
        // successful login reload the page in onActivityResult, and the return stops the action
        // until it is tapped again.
        if (!SharePre.getInstance(mContext).getValue("iss_login", false)) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("need_back", true);
            startActivityForResult(intent, 1001);
            return;
        }

        if (1 != mGoodType && 0 != mGoodType) {//无需淘宝授权，直接处理
            clickBottomMenu();
        } else {//淘宝授权判断
            // Types 0 and 1 need an authorization check; the util was built with this activity as
            // its callback, so the outcome arrives at onTbAuthorizationRequest or
            // onTbAuthorizationAlready.
            mTbAuthorizationChannelUtil.getChanelRecordAuthUrl();
        }

    }

    private void clickBottomMenu() {
        if (1 == mClickBottomMenuShareOrBuy) {
            shareGoods();
        } else {
            clickBottomBuy();
        }
    }

    private void showTbAuthorizationDialog(final String schemalurl, String content) {
        // Authorization starts only when the user confirms in the dialog; dismissing it leaves the
        // action undone.
        new TbAuthorizationChannelDialog(mContext).setContent(content).setOnClickButtonListener(new TbAuthorizationChannelDialog.OnClickButtonListener() {
            @Override
            public void onClickAuthorizationCommit() {
                isAlibcLogin(schemalurl);
            }
        }).show();
    }

    /**
     * 淘宝授权
     *
     * @param schemalurl
     */
    private void isAlibcLogin(final String schemalurl) {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        if (alibcLogin.isLogin()) {
            // Already logged in to the Alibc SDK, so the authorization page opens directly; its OK
            // result comes back under 1001 and triggers a reload.
            startActivityForResult(new Intent(mContext, WebSiteAlibcActivity.class).putExtra("url", schemalurl), 1001);
        } else {//跳转授权页面
            // Not logged in yet: the SDK login runs first and the authorization page opens only on
            // its success callback.
            alibcLogin.showLogin(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int i, String s, String s1) {
                    startActivityForResult(new Intent(mContext, WebSiteAlibcActivity.class).putExtra("url", schemalurl), 1001);
                }

                @Override
                public void onFailure(int i, String s) {
                    Toast.makeText(mContext, "淘宝授权失败 ", Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    private void clickBottomBuy() {
        // Types 3 and 4 need the item id as well as the URL for their rebate link, so they use the
        // other converter.
        if (4 != mGoodType && 3 != mGoodType) {
            mTbUrlTransUtil.getRebateUrlCommon(mItemUrl);
        } else {
            mJdPddUrlTransUtil.getRebateUrl(mItemId, mItemUrl, mGoodType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the page as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        //登录或授权成功后返回
        if (requestCode == 1001) {
            onTbAuthorizationSuccessful();
        }
    }

    /**
     * 给recycleview添加滑动监听,更新menu选中和toolbar透明度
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
                // This call reaches OffsetGridLayoutManager.computeVerticalScrollOffset, which
                // also refreshes the tab indicator as a side effect.
                int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                // Three bands: up to 95 px the bar is hidden and transparent; from 96 to 300 it
                // fades in with alpha equal to the offset minus 95, e.g. 200 px gives alpha 105;
                // above 300 it is opaque with its back button shown.
                if (computeVerticalScrollOffset <= 300) {
                    if (computeVerticalScrollOffset > 95) {
                        ll_navigation_bar.setVisibility(View.VISIBLE);
                        ll_navigation_bar.setBackgroundColor(Color.argb(computeVerticalScrollOffset - 95, 255, 255, 255));
                        iv_baby.setVisibility(View.GONE);
                        iv_bar_back.setVisibility(View.INVISIBLE);
                    } else {
                        ll_navigation_bar.setVisibility(View.GONE);
                        ll_navigation_bar.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    }
                } else {
                    ll_navigation_bar.setVisibility(View.VISIBLE);
                    iv_bar_back.setVisibility(View.VISIBLE);
                    ll_navigation_bar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                }
                // At the very top the bar is hidden even if an earlier branch showed it.
                if (computeVerticalScrollOffset == 0) {
                    ll_navigation_bar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 根据menu点击设置rv
     *
     * @param index
     */
    private void setMenuClick(int index) {
        switch (index) {
            case 3:
                // Targets the position after all detail pictures plus five fixed rows, moved 320
                // px down from the top.
                layoutManager.scrollToPositionWithOffset(mDetailPics.size() + 5, 320);
                break;
            case 2:
                layoutManager.scrollToPositionWithOffset(4, 0);
                break;
            case 1:
                layoutManager.scrollToPositionWithOffset(2, -180);
                break;
        }
    }

    /**
     * 根据recycleview的滑动设置menu
     *
     * @param position
     */
    private void setMenuSelect(int position) {
        // Positions 0 to 3 count as the product part and 4 onward as the detail part; the two
        // strips are kept mutually exclusive.
        if (position >= 4) {
            iv_baby.setVisibility(View.INVISIBLE);
            iv_detail.setVisibility(View.VISIBLE);
        } else {
            iv_baby.setVisibility(View.VISIBLE);
            iv_detail.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Two-column grid that records child heights after each layout and rebuilds a vertical scroll
     * offset from them, because the default offset estimate does not reflect rows of different
     * heights.
     */
    public class OffsetGridLayoutManager extends GridLayoutManager {

        public OffsetGridLayoutManager(Context context) {
            super(context, 2);
        }

        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            super.onLayoutCompleted(state);
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                // Keys are child indexes among the currently attached views, overwritten on every
                // completed layout.
                heightMap.put(i, view.getHeight());
            }
        }

        @Override
        public int computeVerticalScrollOffset(RecyclerView.State state) {
            try {
                // With no attached children the offset is 0, which hides the navigation bar.
                if (rv_list != null && getChildCount() > 0) {
                    int firstVisibleItemPosition = findFirstVisibleItemPosition();
                    setMenuSelect(firstVisibleItemPosition);
                    View firstView = findViewByPosition(firstVisibleItemPosition);
                    // The first visible view's top is at or above the list top, so negating its Y
                    // gives how far it is scrolled off-screen.
                    int offset = (int) -firstView.getY();
                    // Adds the recorded heights of all earlier positions, counting unknown ones as
                    // 0; e.g. first visible position 2 with Y -40 and heights {0:500, 1:120} gives
                    // 40 + 620 = 660.
                    for (int i = 0; i < firstVisibleItemPosition; i++) {
                        offset += null == heightMap.get(i) ? 0 : heightMap.get(i);
                    }
                    return offset;
                }
            } catch (Exception e) {
            }
            return 0;
        }
    }

    /**
     * 处理数据
     *
     * @param data
     */
    private void handleData(GoodDetailTbVO data) {
        // A null result (failed request or unparsable body) shows the empty state with its own
        // back button, since the normal back button is still hidden.
        if (null == data) {
            mLoadingView.loadEmpty();
            iv_nodata_back.setVisibility(View.VISIBLE);
            return;
        }

        // Each load builds a new adapter, so a reload after authorization fully replaces the
        // previous sections.
        mAdapter = new GoodDetailTbAdapter(this, data.GoodDetail);

        //banner
        List<String> smallImages = data.GoodDetail.SmallImages;
        // The banner, recommendations, detail pictures and guess-you-like sections are only added
        // when their list is non-empty; the shop section is always set.
        if (null != smallImages && !smallImages.isEmpty()) {
            mBannerAdapter = new GoodDetailTbBannerAdapter(this, smallImages);
            mAdapter.setBannerData(smallImages, mBannerAdapter);
        }

        //优惠商品
        List<ProductOptimizationVO> recommendList = data.RecommendGoodsList;
        if (null != recommendList && !recommendList.isEmpty()) {
            manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            mPreferGoodAdapter = new GoodDetailTbPreferGoodAdapter(mContext, recommendList);
            mAdapter.setPreferGoodData(manager, mPreferGoodAdapter, recommendList);
        }

        //商品详情
        List<String> detailInfos = data.GoodDetail.detailInfo;
        if (null != detailInfos && !detailInfos.isEmpty()) {
            // Kept so setMenuClick can compute positions that follow the detail pictures.
            mDetailPics = detailInfos;
            mAdapter.setGoodDetailPicData(detailInfos);
        }

        //店铺信息
        GoodDetailTbVO.shopdetail shopdetail = data.shopdetail;
        mAdapter.setStoreMessageData(shopdetail);

        //猜你喜欢
        List<ProductOptimizationVO> guessLikeList = data.GuessLikeList;
        if (null != guessLikeList && !guessLikeList.isEmpty()) {
            mAdapter.setGuessLikeData(guessLikeList);
            mAdapter.setOnGoodDetailTbItemListener(this);
        }

        //更多评价点击监听
        mAdapter.setOnGoodDetailTbItemListener(this);
        rv_list.setAdapter(mAdapter);

        tv_buyer_money_content.setVisibility(View.VISIBLE);
        // Shows the saving as "省¥" followed by the raw ShortBuyMoney value, and the share reward
        // as "¥" followed by Profit.
        tv_buyer_money.setText("省¥" + data.GoodDetail.ShortBuyMoney);

        tv_share_money_content.setVisibility(View.VISIBLE);
        tv_share_money.setText("¥" + data.GoodDetail.Profit);

        // These three fields must be set before the bottom menu becomes visible below, since the
        // share and buy paths read them.
        mGoodType = data.GoodDetail.UserType;
        mItemId = data.GoodDetail.ItemId;
        mItemUrl = data.GoodDetail.ItemUrl;

        //淘宝授权和价格转换工具准备
        if (0 == mGoodType || 1 == mGoodType) {
            // Only types 0 and 1 get the authorization util; other types never reach the code that
            // uses it.
            mTbAuthorizationChannelUtil = new TbAuthorizationChannelUtil(this, this);
        }
        // clickBottomBuy sends every type but 3 and 4 through the Taobao converter.
        mTbUrlTransUtil = new UrlTransformTbUtil(this, mContext);

        ll_bottom_menu.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        iv_nodata_back.setVisibility(View.GONE);

        mLoadingView.loadSuccess();
    }

    @Override
    public void onLoadingViewReload() {
        getProductDetailInfo(true);
    }

    /**
     * 获取数据
     */
    private void getProductDetailInfo(final boolean showLoading) {
        // The nonce and timestamp are made once so the signature and the request body carry
        // identical values.
        String nonceNumber = random.nextInt(10) + "";
        Date date = new Date();
        String yyyyMMddHHmmss = sdfYear.format(date);

        // Every key that takes part in the signature; the list is sorted by SortUtil so the signed
        // string always uses one key order.
        List<String> origins = new ArrayList<>();
        origins.add("b_app_id");
        origins.add("b_token_id");
        origins.add("b_timestamp");
        origins.add("b_nonce");
        origins.add("b_version");
        origins.add("b_device_id");
        origins.add("b_app_key");
        origins.add("url");
        origins.add("entrance");
        List<String> sortList = SortUtil.listSort(origins);

        StringBuffer mAllString = new StringBuffer();
        // Each key adds "key_value&", e.g. "url_" + mUrl + "&"; the entrance key always adds the
        // fixed value also sent in the body.
        for (String sort : sortList) {
            if (sort.equals("b_app_id")) {
                mAllString.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (sort.equals("b_token_id")) {
                mAllString.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (sort.equals("b_timestamp")) {
                mAllString.append("b_timestamp_" + yyyyMMddHHmmss + "&");
            } else if (sort.equals("b_nonce")) {
                mAllString.append("b_nonce_" + nonceNumber + "&");
            } else if (sort.equals("b_version")) {
                mAllString.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (sort.equals("b_device_id")) {
                mAllString.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (sort.equals("b_app_key")) {
                mAllString.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (sort.equals("url")) {
                mAllString.append("url_" + mUrl + "&");
            } else if (sort.equals("entrance")) {
                mAllString.append("entrance_huoyuanku&");
            }
        }
        // Drops the trailing "&" left by the last key; the list always has nine keys, so the
        // string is never empty here.
        String allString = mAllString.toString().substring(0, mAllString.toString().length() - 1);

        RequestParams params = new RequestParams();
        // Only these six values go into the body here; the signature also covers the app id,
        // version, device id and app key.
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", yyyyMMddHHmmss);
        params.addBodyParameter("b_nonce", nonceNumber);
        params.addBodyParameter("b_sign", MD5Util.MD5(allString));
        params.addBodyParameter("url", mUrl);
        params.addBodyParameter("entrance", "huoyuanku");

        HttpCollectXutilsClientUtils.getTbTmProductDetailInfo(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // A quiet reload leaves the current content visible instead of covering it with
                // the loading view.
                if (showLoading) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    GoodDetailTbVO returnData = JSON.parseObject(response.data, GoodDetailTbVO.class);
                    // The page is filled before the response code is checked, so LoginOutUtil runs
                    // on the server code even when data was shown.
                    handleData(returnData);
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    // Any parse error, including missing data, ends in the empty state rather than
                    // a crash.
                    handleData(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                handleData(null);
            }
        });
    }

    /**
     * 分享商品
     */
    private void shareGoods() {
        // Uses the same signing scheme as getProductDetailInfo with a different key set.
        String nonceNumber = random.nextInt(10) + "";
        Date date = new Date();
        String yyyyMMddHHmmss = sdfYear.format(date);

        List<String> origins = new ArrayList<>();
        origins.add("b_app_id");
        origins.add("b_token_id");
        origins.add("b_timestamp");
        origins.add("b_nonce");
        origins.add("b_version");
        origins.add("b_device_id");
        origins.add("b_app_key");
        origins.add("pro_arr_json");
        origins.add("share_url");
        List<String> sortList = SortUtil.listSort(origins);

        StringBuffer mAllString = new StringBuffer();
        for (String sort : sortList) {
            if (sort.equals("b_app_id")) {
                mAllString.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (sort.equals("b_token_id")) {
                mAllString.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (sort.equals("b_timestamp")) {
                mAllString.append("b_timestamp_" + yyyyMMddHHmmss + "&");
            } else if (sort.equals("b_nonce")) {
                mAllString.append("b_nonce_" + nonceNumber + "&");
            } else if (sort.equals("b_version")) {
                mAllString.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (sort.equals("b_device_id")) {
                mAllString.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (sort.equals("b_app_key")) {
                mAllString.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (sort.equals("pro_arr_json")) {
                // pro_arr_json is signed and sent as an empty value, so its part of the signed
                // string is just "pro_arr_json_".
                mAllString.append("pro_arr_json_&");
            } else if (sort.equals("share_url")) {
                mAllString.append("share_url_" + mUrl + "&");
            }
        }
        String allString = mAllString.toString().substring(0, mAllString.toString().length() - 1);

        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", yyyyMMddHHmmss);
        params.addBodyParameter("b_nonce", nonceNumber);
        params.addBodyParameter("b_sign", MD5Util.MD5(allString));
        params.addBodyParameter("pro_arr_json", "");
        params.addBodyParameter("share_url", mUrl);

        HttpCollectXutilsClientUtils.getLeTaoGetShareTips(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // A blocking loading dialog covers the share request; both success and failure
                // dismiss it first.
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLD();
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // Code 0 carries share data, code 100 means an authorization step is needed
                    // first, and any other code shows the server message.
                    if (0 == response.code) {
                        ShareInfo data = JSON.parseObject(response.data, ShareInfo.class);
                        initShareData(data);
                    } else if (100 == response.code) {//需要授权
                        RebateUrlVO vo = JSON.parseObject(response.data, RebateUrlVO.class);
                        // The dialog receives both the web URL and the scheme URL from the
                        // response for the authorization step.
                        DialogUtil.toPddAuthorization(GoodDetailStoreActivity.this, response.message, vo.url, vo.schemalurl);
                    } else {
                        ToastUtil.showText(mContext, response.message);
                    }
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    // A parse failure shows the same retry toast as a network failure.
                    initShareData(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLD();
                initShareData(null);
            }
        });
    }

    /////分享所需数据配置//////////
    private void initShareData(ShareInfo data) {
        // A null result means the share data could not be obtained; the user stays on this page
        // with a retry toast.
        if (null == data) {
            ToastUtil.showText(mContext, "获取信息失败，请重试");
            return;
        }

        Intent i = new Intent(this, ShareCommonActivity.class);
        // ShareInfo is serialized to JSON so ShareCommonActivity can rebuild it from a single
        // string extra.
        i.putExtra("content", JSON.toJSONString(data));
        startActivity(i);
    }
}
