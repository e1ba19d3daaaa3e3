/*
 * Shows a product page in a WebView with a bottom bar for sharing and buying, but only for a
 * logged-in user and a non-empty "url" extra. The link's host sets a product type: 1, 2 or 3, or 0
 * when nothing matches. That type picks the page URL, the bar styling and the path that share and
 * buy clicks take. On start, a signed request fetches price and button text to fill the bar; on
 * any failure the loading view shows its empty state, and a reload from it repeats the request.
 * For type 1, a click first goes through a channel-authorization check, and its callbacks lead to
 * the share request, the buy page, or a login, an authorization page and link conversion that
 * replaces mUrl.
 */
package com.solvelin.fxbk.module.home.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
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
import com.solvelin.fxbk.module.common.bean.ShareInfo;
import com.solvelin.fxbk.module.common.bean.UrlTransformTbVO;
import com.solvelin.fxbk.module.common.ui.LoginActivity;
import com.solvelin.fxbk.module.common.ui.ShareCommonActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteAlibcActivity;
import com.solvelin.fxbk.module.home.bean.GoodDetailVO;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.utils.AliBcUtil;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.DialogUtil;
import com.solvelin.fxbk.utils.LogUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.TbAuthorizationChannelUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.solvelin.fxbk.utils.UrlTransformJdOrPddUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 商品详情
 */
public class GoodDetailActivity extends BaseActivity implements View.OnClickListener,
        TbAuthorizationCallbacks, LoadingView.LoadingCallback {
    /**
     * Bottom-bar views, found in init() and filled by handleGoodDetaiData once the price request
     * returns.
     */
    private LinearLayout ll_bottom_menu_share;
    private RelativeLayout ll_menu_get_money_content;
    private TextView tv_menu_get_money_key;
    private TextView tv_menu_get_money;
    private LinearLayout ll_bottom_menu_taobao_buy;
    private LinearLayout ll_bottom_menu_taobao_buy_couponmoney_content;
    private TextView tv_bottom_menu_taobao_buy_couponmoney;
    private TextView tv_bottom_menu_taobao_buy_couponmoney_key;

    /**
     * Loads mWvShowUrl; the back button walks its history before it closes the activity.
     */
    private WebView webView;


    private LoadingView mLoadingView;
    private ImageView iv_btnRight;
    //商品点击跳转链接
    private String mUrl;
    //领券属性 默认为0
    private double mReduceMoney = 0.00;
    /**
     * Coupon amount from the "couponAmount" extra, 0.00 when absent; it is signed and sent as
     * "coupon" in the price request.
     */
    private double mCouponAmount;
    /**
     * Stays empty unless the "itemid" extra is non-empty; toBuy only passes it when a coupon click
     * URL is present.
     */
    private String mGoodItemId = "";
    //原始URL
    private String mOriginalUrl = "";
    //分享商品内容
    private String mLetaoShareContent = "";
    //分享商品链接
    private String mShareUrl = "";

    //商品类型
    private int mGoodType = 0;
    //要打开的商品详情链接地址
    private String mWvShowUrl;

    //拼多多京东优惠券点击地址
    private String mPDDJDCouponClickUrl;
    //拼多多京东h5链接，webview加载的
    private String mPDDJDH5ItemUrl;

    /**
     * Built for every product type, but toBuy only uses it for types 2 and 3.
     */
    private UrlTransformJdOrPddUtil mJdPddUrlTransUtil;


    /**
     * Created only when mGoodType is 1, and clickBottomMenuBefore only calls it in that case.
     */
    private TbAuthorizationChannelUtil mTbAuthorizationChannelUtil;
    //1 左边分享 2：右边购物
    private int mClickBottomMenuShareOrBuy = 1;

    /**
     * Supplies the one-digit nonce, 0 to 9, for each signed request.
     */
    private Random random = new Random();
    /**
     * Gives a 14-digit local timestamp (year, month, day, hour, minute, second) that is both
     * signed and sent as b_timestamp.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Order matters here: the login gate and the url check must pass before any field is set, and
     * mGoodType must be known before init() picks the page URL and fires the price request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_detail);
        // A user who is not logged in is sent to LoginActivity with need_back set, and this screen
        // closes without loading anything.
        if (!SharePre.getInstance(mContext).getValue("iss_login", false)) {
            //打开登录页面
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("need_back", true);
            startActivity(intent);
            finish();
            return;
        }
        mJdPddUrlTransUtil = new UrlTransformJdOrPddUtil(this, mContext);


        Intent intent = getIntent();
        String mUrlTemp = intent.getStringExtra("url");
        // Without a product link there is nothing to show or convert, so the activity ends at
        // once.
        if (TextUtils.isEmpty(mUrlTemp)) {
            finish();
            return;
        }
        mUrl = mUrlTemp;
        String mReduceMoneyTemp = intent.getStringExtra("reduce_money");
        // A missing extra makes Double.valueOf throw, as does text such as "abc"; both end at
        // 0.00, so the money badge stays hidden.
        try {
            mReduceMoney = Double.valueOf(mReduceMoneyTemp);
        } catch (Exception e) {
            mReduceMoney = 0.00;
        }
        mCouponAmount = intent.getDoubleExtra("couponAmount", 0.00);
        String mIdTemp = intent.getStringExtra("itemid");
        if (!TextUtils.isEmpty(mIdTemp)) {
            mGoodItemId = mIdTemp;
        }
        //原始URL
        mOriginalUrl = intent.getStringExtra("original_url");

        mPDDJDCouponClickUrl = intent.getStringExtra("pdd_jd_couponclick_url");
        mPDDJDH5ItemUrl = intent.getStringExtra("pdd_jd_h5item_url");

        //分享商品内容
        String letaoShareContentTemp = intent.getStringExtra("letao_share_content");
        // Only one of the two share fields gets filled; the other keeps "", and that empty value
        // is still signed and sent by letaoShareGoods.
        if (!TextUtils.isEmpty(letaoShareContentTemp)) {
            mLetaoShareContent = letaoShareContentTemp;
        } else {
            //未传分享内容时使用链接分享，优先原始链接
            if (TextUtils.isEmpty(mOriginalUrl)) {
                mShareUrl = mUrl;
            } else {
                mShareUrl = mOriginalUrl;
            }
        }

        String mUrlLower = mUrl.toLowerCase();
        if (mUrlLower.contains("taobao.com") || mUrlLower.contains("tmall.com") || mUrlLower.contains("95095.com") ||
                mUrlLower.contains("etao.com") || mUrlLower.contains("detail.tmall.hk") || mUrlLower.contains("1688.com") ||
                mUrlLower.contains("tmall.hk") || mUrlLower.contains("detail.tmall") || mUrlLower.contains("tejia.taobao")) {
            //淘宝类型
            mGoodType = 1;
        } else if (mUrlLower.contains("jd.com") || mUrlLower.contains("jd.hk")) {
            mGoodType = 2;
        } else if (mUrlLower.contains("yangkeduo.com")) {
            mGoodType = 3;
        }
        // Only type 1 goes through channel authorization, so the util exists only then.
        if (1 == mGoodType) {
            mTbAuthorizationChannelUtil = new TbAuthorizationChannelUtil(this, this);
        }
        // Runs after the extras are parsed, because init() reads mUrl, mOriginalUrl,
        // mPDDJDH5ItemUrl and mGoodType.
        init();
    }

    /**
     * Wires the title bar and bottom bar, sets up the WebView, chooses the page URL, then starts
     * the price request that fills the bar.
     */
    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);

        TextView titlebarCommon_tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        titlebarCommon_tv_title.setText("商品详情");
        iv_btnRight = (ImageView) findViewById(R.id.titlebarCommon_iv_btnRight);
        iv_btnRight.setImageResource(R.drawable.ic_common_titlebar_home);
        iv_btnRight.setOnClickListener(this);
        iv_btnRight.setVisibility(View.VISIBLE);


        ll_bottom_menu_share = (LinearLayout) findViewById(R.id.ll_bottom_menu_share);
        ll_bottom_menu_share.setOnClickListener(this);

        ll_menu_get_money_content = (RelativeLayout) findViewById(R.id.ll_bottom_menu_taobao_get_money_content);
        tv_menu_get_money_key = (TextView) findViewById(R.id.tv_bottom_menu_taobao_get_money_key);
        tv_menu_get_money = (TextView) findViewById(R.id.tv_bottom_menu_taobao_get_money);

        ll_bottom_menu_taobao_buy = (LinearLayout) findViewById(R.id.ll_bottom_menu_taobao_buy);
        ll_bottom_menu_taobao_buy.setOnClickListener(this);
        ll_bottom_menu_taobao_buy_couponmoney_content = (LinearLayout) findViewById(R.id.ll_bottom_menu_taobao_buy_couponmoney_content);
        tv_bottom_menu_taobao_buy_couponmoney = (TextView) findViewById(R.id.tv_bottom_menu_taobao_buy_couponmoney);
        tv_bottom_menu_taobao_buy_couponmoney_key = (TextView) findViewById(R.id.tv_bottom_menu_taobao_buy_couponmoney_key);

        webView = (WebView) findViewById(R.id.goodDetail_wv_content);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);

        webSettings.setDomStorageEnabled(true);
        // JavaScript and DOM storage are on so product pages render; file access stays off.
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new CustomWebClient());

        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setLoadCallback(this);

        // Precedence goes h5 item URL (types 2 and 3 only), then original URL, then mUrl. For
        // example, a type 2 with all three set loads the h5 URL.
        mWvShowUrl = mUrl;
        if (!TextUtils.isEmpty(mOriginalUrl)) {
            mWvShowUrl = mOriginalUrl;
        }
        if (2 == mGoodType || 3 == mGoodType) {
            //京东或者pdd类型
            if (!TextUtils.isEmpty(mPDDJDH5ItemUrl)) {
                mWvShowUrl = mPDDJDH5ItemUrl;
            }
        }
        webView.loadUrl(mWvShowUrl);

        // This must follow the mWvShowUrl choice, since the request signs and sends that value as
        // "url".
        getSaveMoneyEverySingleTim();

    }


    /**
     * 处理商品详情数据
     */
    private void handleGoodDetaiData(GoodDetailVO mGoodDetailVO) {
        // Null covers a bad response, a non-zero code, a parse failure and a network failure; the
        // bar keeps its layout defaults and the empty state offers a reload.
        if (null == mGoodDetailVO) {
            mLoadingView.loadEmpty();
            return;
        }
        // With no priceText, each type gets a fixed button label. Otherwise the server's buyText
        // is the label, and only the colours depend on the type. Type 0 matches neither branch and
        // keeps the layout's look.
        if (TextUtils.isEmpty(mGoodDetailVO.priceText)) {
            if (3 == mGoodType) {
                tv_bottom_menu_taobao_buy_couponmoney_key.setText("进入拼多多购买");
                initJDOrPddMenuViewInfo();
            } else if (2 == mGoodType) {
                tv_bottom_menu_taobao_buy_couponmoney_key.setText("进入京东购买");
                initJDOrPddMenuViewInfo();
            } else if (1 == mGoodType) {
                //淘宝默认值
                tv_bottom_menu_taobao_buy_couponmoney_key.setText("进入淘宝购买");
                ll_bottom_menu_taobao_buy.setBackgroundColor(Color.parseColor("#fc7c0a"));
            }
        } else {
            tv_bottom_menu_taobao_buy_couponmoney_key.setText(mGoodDetailVO.buyText);
            if (3 == mGoodType) {
                initJDOrPddMenuViewInfo();
            } else if (2 == mGoodType) {
                initJDOrPddMenuViewInfo();
            } else if (1 == mGoodType) {
                //淘宝默认值
                ll_bottom_menu_taobao_buy.setBackgroundColor(Color.parseColor("#fc7c0a"));
            }
        }
        // The price block shows only when there is text to put in it.
        if (!TextUtils.isEmpty(mGoodDetailVO.priceText)) {
            tv_bottom_menu_taobao_buy_couponmoney.setText("" + mGoodDetailVO.priceText);
            ll_bottom_menu_taobao_buy_couponmoney_content.setVisibility(View.VISIBLE);
        }
        // Shown only for a positive amount; the double is concatenated as is, so 3.5 shows "¥3.5"
        // and 3 shows "¥3.0".
        if (mReduceMoney > 0) {
            tv_menu_get_money.setText("¥" + mReduceMoney);
            ll_menu_get_money_content.setVisibility(View.VISIBLE);
        }
        mLoadingView.loadSuccess();
    }


    /**
     * Types 2 and 3 share this red styling of the buy button and money badge.
     */
    private void initJDOrPddMenuViewInfo() {
        //京东默认值，pdd使用京东的
        ll_bottom_menu_taobao_buy.setBackgroundColor(Color.parseColor("#ea3440"));
        tv_menu_get_money.setBackgroundResource(R.drawable.shape_common_money_red_bg);
        tv_menu_get_money_key.setBackgroundResource(R.drawable.shape_common_money_key_red_bg);
        tv_menu_get_money_key.setTextColor(Color.parseColor("#ea3440"));
    }

    /**
     * A null ShareInfo, whether from a failed request or one that could not be parsed, only shows
     * a retry toast. Otherwise the object goes to ShareCommonActivity as a JSON string under
     * "content".
     */
    private void initShareData(ShareInfo shareInfo) {
        if (null == shareInfo) {
            ToastUtil.showText(mContext, "获取信息失败，请重试");
            return;
        }
        Intent intent = new Intent(this, ShareCommonActivity.class);
        intent.putExtra("content", JSON.toJSONString(shareInfo));
        startActivity(intent);
    }

    /**
     * Share and buy store their choice in mClickBottomMenuShareOrBuy before starting the flow,
     * because the authorization callbacks read it later to know which action to resume.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bottom_menu_share:
                mClickBottomMenuShareOrBuy = 1;
                clickBottomMenuBefore();
                break;
            case R.id.ll_bottom_menu_taobao_buy:
                mClickBottomMenuShareOrBuy = 2;
                clickBottomMenuBefore();
                break;
            case R.id.titlebarCommon_iv_btnLeft:
                // Back steps through the WebView's history first and closes the screen only when
                // no history is left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.titlebarCommon_iv_btnRight:
                gotoMain();
                break;
        }
    }

    /**
     * The share path shows the explanation dialog first, while the buy path goes straight to login
     * and the authorization page.
     */
    @Override
    public void onTbAuthorizationRequest(String requestAuthUrl, String requestAuthTips) {
        //需要进行授权
        if (1 == mClickBottomMenuShareOrBuy) {
            //左边分享页面的情况
            showTbAuthorizationDialog(requestAuthUrl, requestAuthTips);
        } else {
            //购买页面
            isAlibcLogin(requestAuthUrl);
        }
    }

    /**
     * Reached from onActivityResult after the authorization page returns RESULT_OK; it converts
     * mUrl through getRebateUrl.
     */
    @Override
    public void onTbAuthorizationSuccessful() {
        //授权成功，进行链接转化 转换链接
        getRebateUrl();
    }

    /**
     * Authorization is already in place, so the recorded share or buy action runs directly.
     */
    @Override
    public void onTbAuthorizationAlready() {
        //已授权，继续正常流程
        clickBottomMenu();
    }

    /**
     * Type 1 hands off to the channel util, which was built with this activity; the flow then
     * carries on through the onTbAuthorization methods. Every other type, including 0, skips
     * straight to the action.
     */
    private void clickBottomMenuBefore() {
        if (1 == mGoodType) {
            //淘宝类型的商品
            mTbAuthorizationChannelUtil.getChanelRecordAuthUrl();
        } else {
            clickBottomMenu();
        }
    }

    private void clickBottomMenu() {
        if (1 == mClickBottomMenuShareOrBuy) {
            //分享淘宝京东商品
            letaoShareGoods();
        } else {
            toBuy();
        }
    }


    /**
     * 淘宝渠道授权弹框
     */
    private void showTbAuthorizationDialog(final String requestAuthUrl, String requestAuthTips) {
        // The authorization page opens only when the user confirms in the dialog; dismissing it
        // ends the flow.
        new TbAuthorizationChannelDialog(mContext).setContent(requestAuthTips).setOnClickButtonListener(new TbAuthorizationChannelDialog.OnClickButtonListener() {
            @Override
            public void onClickAuthorizationCommit() {
                //跳转授权页面
                isAlibcLogin(requestAuthUrl);
            }
        }).show();
    }

    /**
     * 是否已经淘宝授权
     */
    private void isAlibcLogin(final String requestAuthUrl) {
        // Both branches open WebSiteAlibcActivity with request code 1001, and onActivityResult
        // matches that code. A failed login only shows a toast and does not open the page.
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        if (alibcLogin.isLogin()) {
            startActivityForResult(new Intent(mContext, WebSiteAlibcActivity.class).putExtra("url", requestAuthUrl), 1001);
        } else {
            alibcLogin.showLogin(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int i, String s, String s1) {
                    //已授权
                    startActivityForResult(new Intent(mContext, WebSiteAlibcActivity.class).putExtra("url", requestAuthUrl), 1001);
                }

                @Override
                public void onFailure(int i, String s) {
                    //授权失败
                    Toast.makeText(mContext, "淘宝授权失败 ", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Types 2 and 3 go to the link converter with mGoodType + 1, which is 3 for type 2 and 4 for
     * type 3. The coupon click URL, with the item id, is used when present; otherwise the product
     * link is used with an empty id.
     */
    private void toBuy() {
        if (2 == mGoodType || 3 == mGoodType) {
            //京东pdd类型
            if (TextUtils.isEmpty(mPDDJDCouponClickUrl)) {
                //用商品链接进行转链
                mJdPddUrlTransUtil.getRebateUrl("", mUrl, mGoodType + 1);
            } else {
                mJdPddUrlTransUtil.getRebateUrl(mGoodItemId, mPDDJDCouponClickUrl, mGoodType + 1);
            }
        } else {
            //打开淘宝购买页面
            AliBcUtil.openByUrl(this, mUrl);
        }
    }

    /**
     * CLEAR_TOP removes the activities above an existing MainActivity in its task, and this screen
     * also finishes itself.
     */
    private void gotoMain() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the authorization page started by isAlibcLogin uses 1001, and only a RESULT_OK
        // return moves on to link conversion.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            onTbAuthorizationSuccessful();
        }
    }

    @Override
    protected void onDestroy() {
        // The trade SDK is torn down before the base class finishes destroying the activity.
        AlibcTradeSDK.destory();
        super.onDestroy();
    }


    /**
     * 分享商品
     */
    private void letaoShareGoods() {
        String nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        String timestamp = sdfYear.format(date);

        List<String> objectList = new ArrayList<>();
        objectList.add("b_app_id");
        objectList.add("b_token_id");
        objectList.add("b_timestamp");
        objectList.add("b_nonce");
        objectList.add("b_version");
        objectList.add("b_device_id");
        objectList.add("b_app_key");
        objectList.add("pro_arr_json");
        objectList.add("share_url");
        //进行字典排序
        List<String> sortList = SortUtil.listSort(objectList);


        StringBuilder builder = new StringBuilder();
        for (String key : sortList) {
            if (key.equals("b_app_id")) {
                builder.append("b_app_id" + "_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (key.equals("b_token_id")) {
                builder.append("b_token_id" + "_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (key.equals("b_timestamp")) {
                builder.append("b_timestamp" + "_" + timestamp + "&");
            } else if (key.equals("b_nonce")) {
                builder.append("b_nonce" + "_" + nonce + "&");
            } else if (key.equals("b_version")) {
                builder.append("b_version" + "_" + AppConfig.APP_VERSION + "&");
            } else if (key.equals("b_device_id")) {
                builder.append("b_device_id" + "_" + DeviceUtil.DEVICE_ID + "&");
            } else if (key.equals("b_app_key")) {
                builder.append("b_app_key" + "_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (key.equals("pro_arr_json")) {
                builder.append("pro_arr_json" + "_" + mLetaoShareContent + "&");
            } else if (key.equals("share_url")) {
                builder.append("share_url" + "_" + mShareUrl + "&");
            }
        }
        String mResult = builder.toString();
        // Drops the trailing "&"; the key list is never empty, so the string always has one to
        // remove.
        String source = mResult.substring(0, mResult.length() - 1);

        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonce);
        // The timestamp and nonce in the body must be the same ones used in the signed source, so
        // each is computed once above.
        params.addBodyParameter("b_sign", MD5Util.MD5(source));
        params.addBodyParameter("pro_arr_json", mLetaoShareContent);
        params.addBodyParameter("share_url", mShareUrl);
        HttpCollectXutilsClientUtils.getLeTaoGetShareTips(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("myapp", "leTaoGetShareTips=" + responseInfo.result);
                dismissLD();
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // Code 0 opens the share page; code 100 parses a RebateUrlVO and hands its url
                    // and schemalurl to DialogUtil.toPddAuthorization; any other code toasts the
                    // server message. Each parsed response then goes to LoginOutUtil.
                    if (response.code == 0) {
                        ShareInfo shareInfo = JSON.parseObject(response.data, ShareInfo.class);
                        initShareData(shareInfo);
                    } else if (100 == response.code) {
                        RebateUrlVO mRebateUrlVO = JSON.parseObject(response.data, RebateUrlVO.class);
                        DialogUtil.toPddAuthorization(GoodDetailActivity.this, response.message, mRebateUrlVO.url, mRebateUrlVO.schemalurl);
                    } else {
                        ToastUtil.showText(mContext, response.message);
                    }
                    LoginOutUtil.responseCodeHandle(mContext, response);

                } catch (Exception e) {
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


    /**
     * 获取领券信息
     */
    private void getSaveMoneyEverySingleTim() {
        String nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        String timestamp = sdfYear.format(date);

        List<String> objectList = new ArrayList<>();
        objectList.add("b_app_id");
        objectList.add("b_token_id");
        objectList.add("b_timestamp");
        objectList.add("b_nonce");
        objectList.add("b_version");
        objectList.add("b_device_id");
        objectList.add("b_app_key");
        objectList.add("profit");
        objectList.add("coupon");
        objectList.add("url");
        //进行字典排序
        List<String> sortList = SortUtil.listSort(objectList);


        StringBuilder builder = new StringBuilder();
        for (String key : sortList) {
            if (key.equals("b_app_id")) {
                builder.append("b_app_id" + "_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (key.equals("b_token_id")) {
                builder.append("b_token_id" + "_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (key.equals("b_timestamp")) {
                builder.append("b_timestamp" + "_" + timestamp + "&");
            } else if (key.equals("b_nonce")) {
                builder.append("b_nonce" + "_" + nonce + "&");
            } else if (key.equals("b_version")) {
                builder.append("b_version" + "_" + AppConfig.APP_VERSION + "&");
            } else if (key.equals("b_device_id")) {
                builder.append("b_device_id" + "_" + DeviceUtil.DEVICE_ID + "&");
            } else if (key.equals("b_app_key")) {
                builder.append("b_app_key" + "_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (key.equals("profit")) {
                builder.append("profit" + "_" + mReduceMoney + "&");
            } else if (key.equals("coupon")) {
                builder.append("coupon" + "_" + mCouponAmount + "&");
            } else if (key.equals("url")) {
                builder.append("url" + "_" + mWvShowUrl + "&");
            }
        }
        String mResult = builder.toString();
        String source = mResult.substring(0, mResult.length() - 1);

        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(source));
        params.addBodyParameter("profit", String.valueOf(mReduceMoney));
        params.addBodyParameter("coupon", String.valueOf(mCouponAmount));
        params.addBodyParameter("url", mWvShowUrl);
        HttpCollectXutilsClientUtils.getSaveMoneyEverySingleTim(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // Drives the full-screen loading view rather than the dialog used by the
                // click-driven requests.
                mLoadingView.loading();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // Any non-zero code still gets its message toasted before the empty state is
                    // shown.
                    if (response.code == 0) {
                        GoodDetailVO mGoodDetailVO = JSON.parseObject(response.data, GoodDetailVO.class);
                        handleGoodDetaiData(mGoodDetailVO);
                    } else {
                        ToastUtil.showText(mContext, response.message);
                        handleGoodDetaiData(null);
                    }
                    LoginOutUtil.responseCodeHandle(mContext, response);

                } catch (Exception e) {
                    handleGoodDetaiData(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                handleGoodDetaiData(null);
            }
        });

    }

    /**
     * 获取返利链接
     */
    public void getRebateUrl() {
        String nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        String timestamp = sdfYear.format(date);

        List<String> objectList = new ArrayList<>();
        objectList.add("b_app_id");
        objectList.add("b_token_id");
        objectList.add("b_timestamp");
        objectList.add("b_nonce");
        objectList.add("b_version");
        objectList.add("b_device_id");
        objectList.add("b_app_key");
        objectList.add("productUrl");
        //进行字典排序
        List<String> sortList = SortUtil.listSort(objectList);


        StringBuilder builder = new StringBuilder();
        for (String key : sortList) {
            if (key.equals("b_app_id")) {
                builder.append("b_app_id" + "_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (key.equals("b_token_id")) {
                builder.append("b_token_id" + "_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (key.equals("b_timestamp")) {
                builder.append("b_timestamp" + "_" + timestamp + "&");
            } else if (key.equals("b_nonce")) {
                builder.append("b_nonce" + "_" + nonce + "&");
            } else if (key.equals("b_version")) {
                builder.append("b_version" + "_" + AppConfig.APP_VERSION + "&");
            } else if (key.equals("b_device_id")) {
                builder.append("b_device_id" + "_" + DeviceUtil.DEVICE_ID + "&");
            } else if (key.equals("b_app_key")) {
                builder.append("b_app_key" + "_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (key.equals("productUrl")) {
                builder.append("productUrl" + "_" + mUrl + "&");
            }
        }
        String mResult = builder.toString();
        String source = mResult.substring(0, mResult.length() - 1);

        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(source));
        params.addBodyParameter("productUrl", mUrl);

        HttpCollectXutilsClientUtils.getRebateUrl(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLD();
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    UrlTransformTbVO urlTransformTbVO = JSON.parseObject(response.data, UrlTransformTbVO.class);
                    // Later buy clicks and later rebate requests use this converted link. A
                    // response that cannot be parsed leaves mUrl as it was, and a retry message is
                    // shown.
                    mUrl = urlTransformTbVO.Url;
                    // The stored token is replaced only when the response carries a non-empty one;
                    // otherwise the old token stays.
                    if (!TextUtils.isEmpty(response.token_id)) {
                        SharePre.getInstance(mContext).setValue("token_id", response.token_id);
                    }
                } catch (Exception e) {
                    ToastUtil.showText(mContext, "获取信息失败，请重试");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLD();
            }
        });
    }

    /**
     * Called by the LoadingView when the user asks to reload after the empty state; it repeats the
     * price request.
     */
    @Override
    public void onLoadingViewReload() {
        getSaveMoneyEverySingleTim();
    }

    /**
     * Page events for URLs starting with "intent" or "javacript" return early without calling the
     * base WebViewClient; all other URLs get the default handling.
     */
    public class CustomWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.d(TAG, "onPageFinished: url = " + url);
            if (url.startsWith("intent") && url.contains("fallback_url=")) {
                return;
            }
            if (url.startsWith("intent")) {
                return;
            }
            if (url.startsWith("javacript")) {
                return;
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.d(TAG, "onPageStarted: url = " + url);
            if (url.startsWith("intent") && url.contains("fallback_url=")) {
                return;
            }
            if (url.startsWith("intent")) {
                return;
            }
            if (url.startsWith("javacript")) {
                return;
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d(TAG, "shouldOverrideUrlLoading" + url);

            if (url.startsWith("intent")) {
                return true;
            }
            if (url.startsWith("javacript")) {
                return true;
            }
            if (url.startsWith("intent") && url.contains("fallback_url=")) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }


    }

}
