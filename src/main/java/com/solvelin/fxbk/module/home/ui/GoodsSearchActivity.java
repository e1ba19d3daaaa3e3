/*
 * Shows a two-column grid of products that match a search keyword passed in by the launching
 * intent, fetched from the server one page at a time. Every request goes through getProductData,
 * which signs and sends the current query fields (keyword, sort, goods type, price range, page
 * number) and passes the parsed list to handleData. Pull-down, sort changes, filter confirm or
 * reset, and reload set mStartNum to 1, so handleData replaces the list. Pull-up increments
 * mStartNum, so handleData appends to it. The query fields are shared mutable state, so each
 * handler must update them before it calls getProductData.
 */
package com.solvelin.fxbk.module.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.http.HttpCollectXutilsClientUtils;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.common.bean.ProductOptimizationVO;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.home.adapter.SearchGoodAdapter;
import com.solvelin.fxbk.module.home.bean.BrandGoodsTpyeVO;
import com.solvelin.fxbk.module.home.bean.ProductOptimizationSVO;
import com.solvelin.fxbk.module.home.view.BrandGoodsFilter;
import com.solvelin.fxbk.module.home.view.PopCommonGoodsFilter;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.PopAnimUtil;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshCustomHeaderGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 商品搜索界面
 */
public class GoodsSearchActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2,
        LoadingView.LoadingCallback, PopCommonGoodsFilter.OnBottomBtnClickListener,
        SearchGoodAdapter.OnSearchGoodAdapterListener, BrandGoodsFilter.OnActionListener {
    private TextView et_content;
    private BrandGoodsFilter filter_brand_goods;
    private PullToRefreshCustomHeaderGridView gv_content;
    private ImageView iv_btnRight;
    private LoadingView mLoadingView;
    private SearchGoodAdapter mAdapter;
    private List<ProductOptimizationVO> mBeans = new ArrayList<>();
    /**
     * 1-based page number sent as page_no. In handleData, 1 means a fresh result set and any
     * larger value means a page to append.
     */
    private int mStartNum = 1;
    /**
     * Grid column count; handleData also uses it to choose the adapter's layout mode (1 or 2).
     */
    private int mColumns = 2;
    private PopCommonGoodsFilter popFilter;
    private String mSearchContent = "";
    /**
     * Replaced in onCreate by the search_type extra. It is sent with every request and passed to
     * the adapter and to the filter popup.
     */
    private String mSearchType = "1";
    /**
     * "0" is the initial sort; onBrandGoodsSort replaces it with the value chosen in the filter
     * bar.
     */
    private String mSortType = "0";
    private String mPageSize = "20";
    private String mGoodsType = "0";//商品类型
    /**
     * An empty string means the price has no lower bound; onResetClick restores it to empty.
     */
    private String mStartPrice = "";
    /**
     * An empty string means the price has no upper bound.
     */
    private String mEndPrice = "";
    /**
     * Never reassigned in this class, so every request sends an empty product_type.
     */
    private String mProductType = "";//商品分类
    /**
     * Source of the single-digit b_nonce that goes into both the signature and the body.
     */
    private Random random = new Random();
    /**
     * Produces the 14-digit b_timestamp, precise to the second, that is both signed and sent.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * The keyword from the intent; it replaces mSearchContent only when it is non-empty.
     */
    private String mIntentSearchContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_search);
        Intent intent = getIntent();
        mSearchType = intent.getStringExtra("search_type");
        mIntentSearchContent = intent.getStringExtra("search_content");
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        et_content = (TextView) findViewById(R.id.et_fragment_search_content);
        et_content.setOnClickListener(this);
        filter_brand_goods = (BrandGoodsFilter) findViewById(R.id.filter_brand_goods_search_goods_type);
        filter_brand_goods.setOnActionListener(this);
        gv_content = (PullToRefreshCustomHeaderGridView) findViewById(R.id.gv_content);
        // BOTH enables pull-down (reload page 1) and pull-up (next page) on the same grid.
        gv_content.setMode(PullToRefreshBase.Mode.BOTH);
        gv_content.setOnRefreshListener(this);
        gv_content.getRefreshableView().setNumColumns(mColumns);
        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        // The loading view covers the grid until handleData calls loadSuccess or loadEmpty.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setLoadCallback(this);
        if (!TextUtils.isEmpty(mIntentSearchContent)) {
            mSearchContent = mIntentSearchContent;
            et_content.setText(mSearchContent);
        }
        // true makes onStart show the full loading state; refreshes pass false and rely on the
        // pull indicator instead.
        getProductData(true);
    }

    //商品详情
    @Override
    public void onItemClick(ProductOptimizationVO dataBean) {
        // UserType 6 opens the item URL in the generic web page screen; every other type goes to
        // the product detail screen with the same URL.
        if (6 == dataBean.UserType) {//网页详情
            startActivity(new Intent(mContext, WebSiteActivity.class)
                    .putExtra("url", dataBean.ItemUrl));
        } else {
            startActivity(new Intent(mContext, GoodDetailTbActivity.class)
                    .putExtra("url", dataBean.ItemUrl));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            // The keyword box cannot be edited here; tapping it closes this screen and returns to
            // the one that launched the search.
            case R.id.et_fragment_search_content:
                finish();
                break;
        }
    }

    /**
     * 品牌商品搜索——切换
     *
     * @param str :当str==1111，弹出筛选；其他 按该排序重新获取搜索
     */
    @Override
    public void onBrandGoodsSort(String str) {
        // The filter bar sends "1111" to open the filter popup. The background fade and listener
        // are set so that Confirm and Reset reach onConfirmClick and onResetClick. Any other value
        // becomes the sort type, and page 1 is requested again.
        if ("1111".equals(str)) {
            PopCommonGoodsFilter pop = getPopFilter();
            pop.showPop();
            new PopAnimUtil(this).alphaBGIn();
            pop.setOnBottomBtnListener(this);
        } else {
            mSortType = str;
            mStartNum = 1;
            getProductData(false);
        }
    }

    /**
     * 从商品页面筛选——重置
     */
    @Override
    public void onResetClick() {
        // Clears the right-hand status of the filter bar and restores the defaults: goods type "0"
        // and no price bounds. The sort type and keyword are kept.
        filter_brand_goods.resetFilterStatusRight();
        mStartNum = 1;
        mGoodsType = "0";
        mStartPrice = "";
        mEndPrice = "";
        getProductData(false);
    }

    /**
     * 从商品页面筛选——确定
     */
    @Override
    public void onConfirmClick(String goodsType, String priceStat, String priceEnd) {
        // The filter values replace the current ones, and the search restarts at page 1 so the old
        // results are discarded.
        mStartNum = 1;
        mGoodsType = goodsType;
        mStartPrice = priceStat;
        mEndPrice = priceEnd;
        getProductData(false);
    }

    private void handleData(List<ProductOptimizationVO> beans, List<BrandGoodsTpyeVO> tpyeVOs) {
        // A null list means the request failed or its response could not be read. For a later page
        // the counter steps back: a failed pull-up from page 2 to 3 returns mStartNum to 2, so the
        // next pull-up asks for page 3 again. On page 1 the empty state is shown instead.
        if (beans == null) {
            gv_content.onRefreshComplete();
            if (mStartNum > 1) mStartNum--;
            else mLoadingView.loadEmpty();
            return;
        }
        if (mStartNum == 1) {
            // An empty first page shows the empty state and leaves the adapter as it was.
            if (beans == null || beans.size() == 0) {
                gv_content.onRefreshComplete();
                mLoadingView.loadEmpty();
                return;
            } else {
                // Every page-1 result builds a new adapter around the returned list, so earlier
                // pages are dropped rather than merged.
                mBeans = beans;
                if (1 == mColumns) {
                    mAdapter = new SearchGoodAdapter(this, mBeans,
                            1, mSearchType);
                } else {
                    mAdapter = new SearchGoodAdapter(this, mBeans,
                            2, mSearchType);
                }
                mAdapter.setOnSearchGoodAdapterListener(this);
                gv_content.getRefreshableView().setAdapter(mAdapter);
            }
        } else {
            // An empty later page only shows a "no more data" toast. Nothing is added, and
            // mStartNum stays advanced.
            if (beans == null || beans.size() == 0)
                ToastUtil.showToast(mContext, R.string.alert_no_more_data);
            mBeans.addAll(beans);
            mAdapter.notifyDataSetChanged();
        }

        // Both a first page and an appended page end the pull indicator and replace the loading
        // view with the grid.
        gv_content.onRefreshComplete();
        mLoadingView.loadSuccess();
    }

    //商品请求
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down always starts again from page 1, so handleData replaces the list.
        mStartNum = 1;
        getProductData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is advanced before the request; if the request fails, handleData steps it back.
        mStartNum++;
        getProductData(false);
    }

    /**
     * Creates the filter popup on first use and reuses it after that, so its selections stay
     * between openings. Its seller data is taken from mSearchType only once, at creation.
     */
    public PopCommonGoodsFilter getPopFilter() {
        if (popFilter == null) {
            synchronized (PopCommonGoodsFilter.class) {
                if (popFilter == null) {
                    popFilter = new PopCommonGoodsFilter(mContext, this);
                    popFilter.setSellerData(mSearchType);
                }
            }
        }
        return popFilter;
    }

    private void getProductData(final boolean load) {
        //生成一个0至9之间的随机数
        String b_nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        String b_timestamp = sdfYear.format(date);
        // Names of the parameters that go into b_sign. SortUtil.listSort orders them before
        // concatenation, so the signed text follows that order rather than the order of the adds.
        List<String> sortList = new ArrayList<>();
        sortList.add("b_app_id");
        sortList.add("b_token_id");
        sortList.add("b_timestamp");
        sortList.add("b_nonce");
        sortList.add("b_version");
        sortList.add("b_device_id");
        sortList.add("b_app_key");
        sortList.add("search_type");
        sortList.add("search_key");//搜索的关键字
        sortList.add("product_type");//商品类别
        sortList.add("sort_type");// 排序
        sortList.add("page_no");
        sortList.add("page_size");
        sortList.add("good_type"); //商品类型
        sortList.add("start_price");//起始价格
        sortList.add("end_price");//截至价格
        sortList.add("is_only_coupon");//是否只要优惠券商品
        sortList.add("isSearchEntrance");
        List<String> listSort = SortUtil.listSort(sortList);
        StringBuilder buffer = new StringBuilder();
        // Each name becomes "name_value&", for example "page_no_1&" for the first page. b_app_id,
        // b_version, b_device_id and b_app_key are only signed here and are not added to params.
        for (String str : listSort) {
            if (str.equals("b_app_id")) {
                buffer.append("b_app_id_"
                        + HttpClientUtils.getAppIdValue() + "&");
            } else if (str.equals("b_token_id")) {
                buffer.append("b_token_id_"
                        + SharePre.getInstance(mContext).getValue("token_id", "")
                        + "&");
            } else if (str.equals("b_timestamp")) {
                buffer.append("b_timestamp_"
                        + b_timestamp + "&");
            } else if (str.equals("b_nonce")) {
                buffer.append("b_nonce_"
                        + b_nonce + "&");
            } else if (str.equals("b_version")) {
                buffer.append("b_version_"
                        + AppConfig.APP_VERSION + "&");
            } else if (str.equals("b_device_id")) {
                buffer.append("b_device_id_"
                        + DeviceUtil.DEVICE_ID + "&");
            } else if (str.equals("b_app_key")) {
                buffer.append("b_app_key_"
                        + HttpClientUtils.getAppKeyValue() + "&");
            } else if (str.equals("search_type")) {
                buffer.append("search_type_"
                        + mSearchType + "&");
            } else if (str.equals("search_key")) {
                buffer.append("search_key_"
                        + mSearchContent + "&");
            } else if (str.equals("product_type")) {
                buffer.append("product_type_"
                        + mProductType + "&");
            } else if (str.equals("sort_type")) {
                buffer.append("sort_type_"
                        + mSortType + "&");
            } else if (str.equals("page_no")) {
                buffer.append("page_no_"
                        + mStartNum + "&");
            } else if (str.equals("page_size")) {
                buffer.append("page_size_"
                        + mPageSize + "&");
            } else if (str.equals("good_type")) {
                buffer.append("good_type_"
                        + mGoodsType + "&");
            } else if (str.equals("start_price")) {
                buffer.append("start_price_"
                        + mStartPrice + "&");
            } else if (str.equals("end_price")) {
                buffer.append("end_price_"
                        + mEndPrice + "&");
            } else if (str.equals("is_only_coupon")) {
                buffer.append("is_only_coupon_"
                        + 0 + "&");
            } else if (str.equals("isSearchEntrance")) {
                buffer.append("isSearchEntrance_"
                        + 1 + "&");
            }
        }
        // Removes the final "&" so the signed string ends with the last value.
        String text = buffer.toString().substring(0, buffer.toString().length() - 1);
        RequestParams params = new RequestParams();
        // The body reads the same token and reuses the same timestamp and nonce that went into the
        // signed string, so the two agree.
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext)
                .getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", b_timestamp);
        params.addBodyParameter("b_nonce", b_nonce);
        // 签名：排序后拼接的参数串取md5
        params.addBodyParameter("b_sign", MD5Util.MD5(text));

        // Each of these body values mirrors a signed one. Changing one side without the other
        // makes b_sign disagree with what is sent.
        params.addBodyParameter("search_type", mSearchType);
        params.addBodyParameter("search_key", mSearchContent);
        params.addBodyParameter("product_type", mProductType);
        params.addBodyParameter("sort_type", mSortType);
        params.addBodyParameter("page_no", String.valueOf(mStartNum));
        params.addBodyParameter("page_size", mPageSize);
        params.addBodyParameter("good_type", mGoodsType);
        params.addBodyParameter("start_price", mStartPrice);
        params.addBodyParameter("end_price", mEndPrice);
        params.addBodyParameter("is_only_coupon", "0");
        params.addBodyParameter("isSearchEntrance","1");
        HttpCollectXutilsClientUtils.getSearchForIndexAndChaoJiQuan(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // Only the first load and a reload from the loading view show the full loading
                // state.
                if (load) mLoadingView.loading();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Response response = JSON.parseObject(responseInfo.result,
                            Response.class);
                    // The response code is handled before the data field is parsed.
                    LoginOutUtil.responseCodeHandle(mContext, response);
                    ProductOptimizationSVO dataSVO = JSON.parseObject(response.data, ProductOptimizationSVO.class);
                    handleData(dataSVO.resultList, dataSVO.categories);
                } catch (Exception e) {
                    handleData(null, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                handleData(null, null);
            }
        });

    }

    @Override
    public void onLoadingViewReload() {
        // A reload after an error or empty state starts again from page 1 and shows the loading
        // state.
        mStartNum = 1;
        getProductData(true);
    }
}
