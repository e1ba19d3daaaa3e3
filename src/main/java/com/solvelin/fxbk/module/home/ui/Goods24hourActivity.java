/*
 * Shows a two-column, pull-to-refresh grid of ranked products, with two title tabs that switch the
 * search type between "11" and "12". Every load goes through getProductData. That method builds a
 * signed form request from the filter fields and the page number, posts it, and passes the parsed
 * product list to handleData. handleData replaces the list on page 1 and appends on later pages.
 * mStartNum is shared state: tabs, pull-down and reload reset it to 1, pull-up increments it, and
 * a failed later page decrements it. A reply whose captured search type no longer matches
 * mSearchType is dropped.
 */
package com.solvelin.fxbk.module.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshCustomHeaderGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * The activity is its own click, pull-to-refresh, loading-view retry and adapter item listener, so
 * every user action lands in a method of this class.
 */
public class Goods24hourActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, LoadingView.LoadingCallback, SearchGoodAdapter.OnSearchGoodAdapterListener {
    /**
     * The two title tabs; which one is selected marks the active search type.
     */
    private RelativeLayout tv_titlebar_menu_left, tv_titlebar_menu_right;

    /**
     * Page 1 replaces this list with the received one; later pages append into it.
     */
    private List<ProductOptimizationVO> mBeans = new ArrayList<ProductOptimizationVO>();


    /**
     * 当前页数
     */
    private int mStartNum = 1; // 当前搜索起始页数

    /**
     * Rebuilt on each successful page 1 and reused for appends on later pages.
     */
    private SearchGoodAdapter mAdapter;

    private LoadingView mLoadingView;

    private PullToRefreshCustomHeaderGridView gv_content;//搜索内容展示

    private TextView tv_title;

    /**
     * 列数，1为大图模式
     */
    private int mColumns = 2;

    /**
     * Within this class only mSearchType among these filters changes, through the tabs; each one
     * goes into both the sign string and the request body.
     */
    private String mSearchContent = ""; // 搜索内容
    /**
     * "11" belongs to the left tab and "12" to the right tab, as set in onClick.
     */
    private String mSearchType = "11";//数据来源
    private String mSortType = "0"; // 排序方法
    private String mPageSize = "20"; // 每页大小
    private String mGoodsType = "0";   //宝贝筛选
    private String mStartPrice = "";              // 开始价格
    private String mEndPrice = "";                // 结束价格
    private String mProductType = ""; // 产品类型

    /**
     * Draws the one-digit nonce, 0 to 9, in getProductData.
     */
    private Random random = new SecureRandom();
    /**
     * Produces a 14-character local-time stamp: year, month, day, hour, minute and second run
     * together.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_goods_24hour);


        // init looks up views and fires the first request, so it must run after setContentView.
        init();
    }

    /**
     * 初始化Titlebar相关
     */
    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setText("24小时榜单");
        tv_titlebar_menu_left = (RelativeLayout) findViewById(R.id.tv_titlebar_menu_left);
        tv_titlebar_menu_right = (RelativeLayout) findViewById(R.id.tv_titlebar_menu_right);
        tv_titlebar_menu_left.setOnClickListener(this);
        tv_titlebar_menu_right.setOnClickListener(this);

        gv_content = (PullToRefreshCustomHeaderGridView) findViewById(R.id.gv_content);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        gv_content.setMode(PullToRefreshBase.Mode.BOTH);
        gv_content.setOnRefreshListener(this);
        // Matches the column count of 2 that handleData passes to SearchGoodAdapter while mColumns
        // keeps its initial 2.
        gv_content.getRefreshableView().setNumColumns(2);

        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setLoadCallback(this);

        // The left tab starts selected to match the initial mSearchType of "11".
        tv_titlebar_menu_left.setSelected(true);

        // Passing true puts the loading view into its loading state when the request starts.
        getProductData(true);
    }


    @Override
    public void onItemClick(ProductOptimizationVO productOptimizationVO) {
        // UserType 6 opens the item URL in WebSiteActivity; any other value opens
        // GoodDetailTbActivity. Both receive ItemUrl under the extra key "url".
        if (6 == productOptimizationVO.UserType) {
            startActivity(new Intent(mContext, WebSiteActivity.class).putExtra("url", productOptimizationVO.ItemUrl));
        } else {
            startActivity(new Intent(mContext, GoodDetailTbActivity.class).putExtra("url", productOptimizationVO.ItemUrl));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft://左上角返回按钮
                finish();
                break;
            // Each tab switch resets to page 1 and reloads with the loading view. A reply for the
            // previous tab still in flight is dropped by the search-type check in the callbacks.
            case R.id.tv_titlebar_menu_left:
                tv_titlebar_menu_left.setSelected(true);
                tv_titlebar_menu_right.setSelected(false);
                mSearchType = "11";
                mStartNum = 1;
                getProductData(true);
                break;
            case R.id.tv_titlebar_menu_right:
                tv_titlebar_menu_left.setSelected(false);
                tv_titlebar_menu_right.setSelected(true);
                mSearchType = "12";
                mStartNum = 1;
                getProductData(true);
                break;
        }
    }

    /**
     * Page 1 replaces the list and builds a new adapter; later pages append to the current list. A
     * null list shows the empty state on page 1; on later pages it keeps the list and steps the
     * page back.
     */
    private void handleData(List<ProductOptimizationVO> dataBean, List<BrandGoodsTpyeVO> listTypes) {
        if (dataBean == null) {
            gv_content.onRefreshComplete();
            // Undoes the increment from pull-up: a failed page 4 returns mStartNum to 3, so the
            // next pull-up asks for 4 again. The loading view is left as it was, so the list
            // already shown stays.
            if (mStartNum > 1) {
                mStartNum = mStartNum - 1;
                return;
            }
            mLoadingView.loadEmpty();
            return;
        }
        // On page 1 an empty list is treated like a null one and shows the empty state.
        if (mStartNum == 1) {
            if (dataBean == null || dataBean.size() == 0) {
                gv_content.onRefreshComplete();
                mLoadingView.loadEmpty();
                return;
            }

            // The received list becomes mBeans and is handed to a new adapter; later pages append
            // into this same list object.
            mBeans = dataBean;
            if (1 == mColumns) {
                mAdapter = new SearchGoodAdapter(this, mBeans, 1, mSearchType);
            } else {
                mAdapter = new SearchGoodAdapter(this, mBeans, 2, mSearchType);
            }
            mAdapter.setOnSearchGoodAdapterListener(this);
            gv_content.getRefreshableView().setAdapter(mAdapter);
        } else {
            // An empty later page only shows the no-more-data toast. mStartNum stays advanced, so
            // the next pull-up asks for the following page.
            if (dataBean == null || dataBean.size() == 0) {
                ToastUtil.showToast(mContext, R.string.alert_no_more_data);
            }
            mBeans.addAll(dataBean);
            mAdapter.notifyDataSetChanged();
        }

        // Reached only after data was applied; it ends the pull animation and shows the content.
        gv_content.onRefreshComplete();
        mLoadingView.loadSuccess();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down refreshes from page 1 without putting the loading view into its loading state.
        mStartNum = 1;
        getProductData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is advanced before the request so page_no and the sign use the new number;
        // handleData steps it back if the request fails.
        mStartNum = mStartNum + 1;
        getProductData(false);
    }

    /**
     * 商品搜索
     */
    private void getProductData(final boolean load) {
        // The nonce and timestamp are taken once and used in both the sign string and the body, so
        // the two agree.
        final String orderId = String.valueOf(random.nextInt(10));
        // Captured so the callbacks can tell whether the tab changed while this request was in
        // flight.
        final String searchType = mSearchType;
        Date date = new Date();
        final String time = sdfYear.format(date);

        List<String> list = new ArrayList<String>();
        list.add("b_app_id");
        list.add("b_token_id");
        list.add("b_timestamp");
        list.add("b_nonce");
        list.add("b_version");
        list.add("b_device_id");
        list.add("b_app_key");
        list.add("search_type");
        list.add("search_key");
        list.add("product_type");
        list.add("sort_type");
        list.add("page_no");
        list.add("page_size");
        list.add("good_type");
        list.add("start_price");
        list.add("end_price");
        list.add("is_only_coupon");
        list.add("isSearchEntrance");
        // The sign string follows whatever order SortUtil.listSort returns for these 18 names.
        List<String> lists = SortUtil.listSort(list);
        StringBuilder sb = new StringBuilder();
        // Each name becomes name_value followed by "&"; for example, page 2 gives "page_no_2&".
        // The b_app_id, b_version, b_device_id and b_app_key values are signed here but are not
        // added as body parameters in this method.
        for (String id : lists) {
            if (id.equals("b_app_id")) {
                sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (id.equals("b_token_id")) {
                sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (id.equals("b_timestamp")) {
                sb.append("b_timestamp_" + time + "&");
            } else if (id.equals("b_nonce")) {
                sb.append("b_nonce_" + orderId + "&");
            } else if (id.equals("b_version")) {
                sb.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (id.equals("b_device_id")) {
                sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (id.equals("b_app_key")) {
                sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (id.equals("search_type")) {
                sb.append("search_type_" + mSearchType + "&");
            } else if (id.equals("search_key")) {
                sb.append("search_key_" + mSearchContent + "&");
            } else if (id.equals("product_type")) {
                sb.append("product_type_" + mProductType + "&");
            } else if (id.equals("sort_type")) {
                sb.append("sort_type_" + mSortType + "&");
            } else if (id.equals("page_no")) {
                sb.append("page_no_" + mStartNum + "&");
            } else if (id.equals("page_size")) {
                sb.append("page_size_" + mPageSize + "&");
            } else if (id.equals("good_type")) {
                sb.append("good_type_" + mGoodsType + "&");
            } else if (id.equals("start_price")) {
                sb.append("start_price_" + mStartPrice + "&");
            } else if (id.equals("end_price")) {
                sb.append("end_price_" + mEndPrice + "&");
            } else if (id.equals("is_only_coupon")) {
                // These fixed "0" values match the is_only_coupon and isSearchEntrance body values
                // set below.
                sb.append("is_only_coupon_0" + "&");
            } else if (id.equals("isSearchEntrance")) {
                sb.append("isSearchEntrance_0" + "&");
            }
        }
        String resu = sb.toString();
        // Drops the "&" after the last pair, so "a_1&b_2&" becomes "a_1&b_2".
        resu = resu.substring(0, resu.length() - 1);

        RequestParams params = new RequestParams();
        // Body values read the same fields as the sign string; changing one side without the other
        // makes them disagree.
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", time);
        params.addBodyParameter("b_nonce", orderId);
        // The sign is MD5Util.MD5 applied to the joined string.
        params.addBodyParameter("b_sign", MD5Util.MD5(resu));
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
        params.addBodyParameter("isSearchEntrance", "0");

        HttpCollectXutilsClientUtils.getSearchForIndexAndChaoJiQuan(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // Only the first load, tab switches and reload pass true; pull gestures pass
                // false.
                if (load) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A reply for a search type that is no longer active is ignored, so mStartNum and
                // the list stay unchanged.
                if (!searchType.equals(mSearchType)) {
                    return;
                }
                try {
                    // Parses twice: the envelope first, then its data field. A parse error or a
                    // null bean throws and lands in the catch, taking the null-list path. The
                    // response code is handled before the data field is parsed.
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    LoginOutUtil.responseCodeHandle(mContext, response);
                    ProductOptimizationSVO bean = JSON.parseObject(response.data, ProductOptimizationSVO.class);
                    handleData(bean.resultList, bean.categories);
                } catch (Exception e) {
                    handleData(null, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Uses the same stale check as onSuccess; a failure for the current type takes the
                // null-list path.
                if (!searchType.equals(mSearchType)) {
                    return;
                }
                handleData(null, null);
            }
        });
    }

    @Override
    public void onLoadingViewReload() {
        // A retry from the empty state restarts at page 1 with the loading view.
        mStartNum = 1;
        getProductData(true);
    }
}
