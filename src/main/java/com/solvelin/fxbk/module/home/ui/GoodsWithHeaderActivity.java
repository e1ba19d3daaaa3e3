/*
 * Shows a paged two-column grid of goods from a signed search request, with a horizontal category
 * strip and a sort/filter bar that appear twice: once in the grid's header view and once in a
 * pinned menu above the grid. Each query change (category tap, sort, filter popup confirm or
 * reset, pull, reload) first resets or advances the page number in mStartNum and then calls
 * getProductData. getProductData builds an MD5 signature over the parameter names and posts the
 * request. Its callback feeds handleData, which replaces the grid on page 1 and appends to it on
 * later pages. Both category strips share one list and one adapter, and scroll listeners copy
 * horizontal scrolling from one strip to the other. The grid's onScroll shows the pinned menu once
 * the header has scrolled away and moves the loading view to sit below what remains of the header.
 */
package com.solvelin.fxbk.module.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.solvelin.fxbk.module.home.adapter.BrandGoodsTypeAdapter;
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

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class GoodsWithHeaderActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2,
        LoadingView.LoadingCallback, PopCommonGoodsFilter.OnBottomBtnClickListener, SearchGoodAdapter.OnSearchGoodAdapterListener,
        BrandGoodsFilter.OnActionListener, BrandGoodsTypeAdapter.OnItemClickListener, PullToRefreshCustomHeaderGridView.ViewCallback, AbsListView.OnScrollListener {

    private ImageView iv_btnRight;

    /**
     * Pinned menu holding the second copy of the category strip and filter bar; onScroll shows it
     * only while the grid's first visible position is 2 or more.
     */
    private LinearLayout ll_menu_content;
    private RecyclerView rv_goods_type;
    private BrandGoodsFilter filter_brand_goods;

    /**
     * Grid of goods; its header view, built in setHeadView, holds the first copy of the strip and
     * filter bar.
     */
    private PullToRefreshCustomHeaderGridView gv_content;
    private LoadingView mLoadingView;

    private BrandGoodsTypeAdapter mBrandGoodsTypeAdapter;
    private SearchGoodAdapter mAdapter;

    private PopCommonGoodsFilter popFilter;

    /**
     * Goods behind mAdapter. Page 1 replaces it with the response list, and later pages are
     * appended to it.
     */
    private List<ProductOptimizationVO> mBeans = new ArrayList<>();
    /**
     * Shared backing list for both category strips through mBrandGoodsTypeAdapter. It is cleared
     * and refilled in place, so the adapter keeps seeing the same list object.
     */
    private List<BrandGoodsTpyeVO> mBrandGoodsTypeList;
    private String mTitle;

    /**
     * One-based page number sent as page_no. Query changes reset it to 1, pull-up adds 1, and
     * handleData takes 1 back when a later page fails.
     */
    private int mStartNum = 1;
    /**
     * Stays 2 in this class, so handleData always builds the two-column adapter.
     */
    private int mColumns = 2;
    /**
     * Query values sent and signed in getProductData. mSearchType's default is replaced in
     * onCreate by the intent extra, which is null if the extra is absent.
     */
    private String mSearchContent = "";
    private String mSearchType = "8";
    private String mSortType = "0";
    private String mPageSize = "20";
    private String mGoodsType = "0";
    private String mStartPrice = "";
    private String mEndPrice = "";
    private String mProductType = "";

    /**
     * Source of the nonce, a single digit from 0 to 9, which is sent with each request and
     * included in the signature.
     */
    private Random random = new SecureRandom();
    /**
     * Timestamp of 14 digits (year to second, local time), sent as b_timestamp and signed.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Header copies of the strip and filter bar; they stay null until setHeadView runs.
     */
    private RecyclerView header_rv_goods_type;
    private BrandGoodsFilter header_filter_brand_goods;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_with_header);

        Intent i = getIntent();
        mTitle = i.getStringExtra("title");
        // Read before init, because init builds the header and starts the first request, and both
        // use mSearchType.
        mSearchType = i.getStringExtra("search_type");

        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        ((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText(mTitle);
        iv_btnRight = (ImageView) findViewById(R.id.titlebarCommon_iv_btnRight);
        iv_btnRight.setImageResource(R.drawable.ic_titlebar_search);
        iv_btnRight.setOnClickListener(this);
        iv_btnRight.setVisibility(View.VISIBLE);

        ll_menu_content = (LinearLayout) findViewById(R.id.ll_menu_content);

        //品牌类型以及筛选
        rv_goods_type = (RecyclerView) findViewById(R.id.rv_search_goods_type);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_goods_type.setLayoutManager(linearLayoutManager);
        RVScrollListener rvScrollListener = new RVScrollListener();
        // Copies this strip's horizontal scrolling onto the header strip.
        rv_goods_type.setOnScrollListener(rvScrollListener);

        filter_brand_goods = (BrandGoodsFilter) findViewById(R.id.filter_brand_goods_search_goods_type);
        filter_brand_goods.setOnActionListener(this);
        filter_brand_goods.setVisibility(View.VISIBLE);

        gv_content = (PullToRefreshCustomHeaderGridView) findViewById(R.id.gv_content);
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
        gv_content.setMode(PullToRefreshBase.Mode.BOTH);
        gv_content.setOnRefreshListener(this);
        gv_content.getRefreshableView().setNumColumns(2);
        gv_content.setOnScrollListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        // Stays visible until the first response reaches handleData, which calls loadSuccess or
        // loadEmpty.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setLoadCallback(this);

        //商品类目数据源和适配器
        mBrandGoodsTypeList = new ArrayList<>();
        mBrandGoodsTypeAdapter = new BrandGoodsTypeAdapter(mContext, mBrandGoodsTypeList);
        mBrandGoodsTypeAdapter.setOnItemClickListener(this);
        // setHeadView attaches this same adapter to the header strip, so the adapter must exist
        // before initHeadView is called.
        rv_goods_type.setAdapter(mBrandGoodsTypeAdapter);
        gv_content.initHeadView(mContext, this);
        //初始化数据
        getProductData(true);
    }

    @Override
    public View setHeadView() {
        // Inflates the header that scrolls with the grid and wires it the same way as the pinned
        // strip in init.
        View head = View.inflate(mContext, R.layout.layout_goods_header, null);
        header_rv_goods_type = (RecyclerView) head.findViewById(R.id.rv_search_goods_type);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        header_rv_goods_type.setLayoutManager(linearLayoutManager);
        headerRVScrollListener lvScrollListener = new headerRVScrollListener();
        // Copies header-strip scrolling back onto the pinned strip.
        header_rv_goods_type.setOnScrollListener(lvScrollListener);

        header_filter_brand_goods = (BrandGoodsFilter) head.findViewById(R.id.filter_brand_goods_search_goods_type);
        // Both filter bars report to this activity, so a sort tapped on either one runs
        // onBrandGoodsSort.
        header_filter_brand_goods.setOnActionListener(this);
        header_filter_brand_goods.setVisibility(View.VISIBLE);
        // The banner image is shown only for search type "15" and stays at its layout default
        // otherwise.
        if("15".equals(mSearchType)){
            View viewById = head.findViewById(R.id.iv_goods_header_banner);
            viewById.setVisibility(View.VISIBLE);
        }

        // Same adapter and list as the pinned strip, so one notifyDataSetChanged in handleData
        // refreshes both strips.
        header_rv_goods_type.setAdapter(mBrandGoodsTypeAdapter);
        return head;
    }

    @Override
    public void onItemClick(ProductOptimizationVO goods) {
        // UserType 6 opens the item URL in WebSiteActivity. Any other value opens the same URL in
        // GoodDetailTbActivity.
        if (6 == goods.UserType) {
            startActivity(new Intent(mContext, WebSiteActivity.class)
                    .putExtra("url", goods.ItemUrl));
        } else {
            startActivity(new Intent(mContext, GoodDetailTbActivity.class)
                    .putExtra("url", goods.ItemUrl));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.titlebarCommon_iv_btnRight:
                //通过搜索进入搜索历史界面
                startActivity(new Intent(mContext, GoodsSearchHistoryActivity.class)
                        .putExtra("search_type", mSearchType));
                break;
        }
    }

    /**
     * 添加筛选条件的点击事件
     *
     * @param item
     */
    @Override
    public void OnBrandGoodsTypeItemClick(BrandGoodsTpyeVO item) {
        // The category name becomes the search key. The page goes back to 1, and the request is
        // sent without the loading overlay.
        mSearchContent = item.CatName;
        mStartNum = 1;
        getProductData(false);
    }

    /**
     * 排序
     *
     * @param sortType
     */
    @Override
    public void onBrandGoodsSort(String sortType) {
        // Both filter bars get the same status, so they stay in step whichever one was tapped.
        header_filter_brand_goods.setFliterStatus(sortType);
        filter_brand_goods.setFliterStatus(sortType);

        // "1111" opens the filter popup instead of sorting, so mSortType stays as it was. The
        // popup then reports through onResetClick or onConfirmClick.
        if ("1111".equals(sortType)) {
            PopCommonGoodsFilter popCommonGoodsFilter = getPopFilter();
            popCommonGoodsFilter.showPop();
            new PopAnimUtil(this).alphaBGIn();
            // The listener is set on each opening, and it is always this activity.
            popCommonGoodsFilter.setOnBottomBtnListener(this);
        } else {
            mSortType = sortType;
            mStartNum = 1;
            getProductData(false);
        }
    }

    @Override
    public void onResetClick() {
        // Clears only the popup's goods type and price bounds. The search key and sort type stay
        // as they were.
        mStartNum = 1;
        mGoodsType = "0";
        mStartPrice = "";
        mEndPrice = "";
        getProductData(false);
    }

    @Override
    public void onConfirmClick(String goodsType, String saveType, String refundType) {
        mStartNum = 1;
        // The popup's saveType and refundType values are sent as start_price and end_price.
        mGoodsType = goodsType;
        mStartPrice = saveType;
        mEndPrice = refundType;
        getProductData(false);
    }

    /**
     * A null list means the request failed. A pull is ended and a pulled page is given back;
     * otherwise the empty view is shown. The categories are left as they were.
     */
    private void handleData(List<ProductOptimizationVO> list, List<BrandGoodsTpyeVO> categorieslist) {
        if (list == null) {
            if (gv_content.isRefreshing()) {
                gv_content.onRefreshComplete();
            } else {
                mLoadingView.loadEmpty();
            }
            // Takes back the page a failed pull-up added, so the next pull-up asks for the same
            // page again. For example, page 3 fails, mStartNum goes from 3 to 2, and the next
            // pull-up asks for 3.
            if (mStartNum > 1) {
                mStartNum--;
            }
            return;
        }

        // The category strips are refilled only when the response has categories. A null or empty
        // list keeps the strips as they were.
        if (categorieslist != null && categorieslist.size() > 0) {
            rv_goods_type.setVisibility(View.VISIBLE);
            header_rv_goods_type.setVisibility(View.VISIBLE);
            if (mBrandGoodsTypeList.size() > 0) {
                mBrandGoodsTypeList.clear();
            }
            mBrandGoodsTypeList.addAll(categorieslist);
            mBrandGoodsTypeAdapter.notifyDataSetChanged();
        }

        // Page 1 with no goods shows the empty view and returns before mBeans and mAdapter are
        // touched.
        if (mStartNum == 1) {
            if (list == null || list.size() == 0) {
                gv_content.onRefreshComplete();
                mLoadingView.loadEmpty();
                return;
            }
            // A new adapter is built over the response list on every page 1, so mBeans and the
            // adapter share that list for later appends.
            mBeans = list;
            if (1 == mColumns) {
                mAdapter = new SearchGoodAdapter(this, mBeans, 1, mSearchType);
            } else {
                mAdapter = new SearchGoodAdapter(this, mBeans, 2, mSearchType);
            }
            mAdapter.setOnSearchGoodAdapterListener(this);
            gv_content.getRefreshableView().setAdapter(mAdapter);
        } else {
            if (list == null || list.size() == 0) {
                // An empty later page shows the no-more-data toast. Appending it changes nothing,
                // and mStartNum keeps the value the pull-up gave it.
                ToastUtil.showToast(mContext, R.string.alert_no_more_data);
            }
            mBeans.addAll(list);
            mAdapter.notifyDataSetChanged();
        }

        // Reached on every successful page. It ends any pull in progress and replaces the loading
        // view with the content.
        gv_content.onRefreshComplete();
        mLoadingView.loadSuccess();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down reloads from page 1, and handleData then replaces the whole grid.
        mStartNum = 1;
        getProductData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up asks for the next page, and handleData appends it.
        mStartNum++;
        getProductData(false);
    }

    /**
     * Builds the popup on first use and reuses it afterwards, so its choices carry over between
     * openings. The search type is passed to it only when it is built.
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

    /**
     * Builds the signing string from the key list in the order SortUtil.listSort returns. Each key
     * is written as key_value& with its current value. The trailing & is cut, and the MD5 of the
     * result is sent as b_sign with the query values. The response goes to handleData.
     */
    private void getProductData(final boolean load) {
        String nonce = String.valueOf(this.random.nextInt(10));
        Date date = new Date();
        String timestamp = this.sdfYear.format(date);
        List<String> strList = new ArrayList<>();
        strList.add("b_app_id");
        strList.add("b_token_id");
        strList.add("b_timestamp");
        strList.add("b_nonce");
        strList.add("b_version");
        strList.add("b_device_id");
        strList.add("b_app_key");
        strList.add("search_type");
        strList.add("search_key");
        strList.add("product_type");
        strList.add("sort_type");
        strList.add("page_no");
        strList.add("page_size");
        strList.add("good_type");
        strList.add("start_price");
        strList.add("end_price");
        strList.add("is_only_coupon");
        strList.add("isSearchEntrance");
        // All 18 names added above are always present, so the signing string is never empty when
        // its last character is cut.
        List<String> strList2 = SortUtil.listSort(strList);
        StringBuilder str = new StringBuilder();
        //按字典排序
        for (String s : strList2) {
            if (s.equals("b_app_id")) {
                str.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (s.equals("b_token_id")) {
                str.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (s.equals("b_timestamp")) {
                str.append("b_timestamp_" + timestamp + "&");
            } else if (s.equals("b_nonce")) {
                str.append("b_nonce_" + nonce + "&");
            } else if (s.equals("b_version")) {
                str.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (s.equals("b_device_id")) {
                str.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (s.equals("b_app_key")) {
                str.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (s.equals("search_type")) {
                str.append("search_type_" + mSearchType + "&");
            } else if (s.equals("search_key")) {
                str.append("search_key_" + mSearchContent + "&");
            } else if (s.equals("product_type")) {
                str.append("product_type_" + mProductType + "&");
            } else if (s.equals("sort_type")) {
                str.append("sort_type_" + mSortType + "&");
            } else if (s.equals("page_no")) {
                str.append("page_no_" + mStartNum + "&");
            } else if (s.equals("page_size")) {
                str.append("page_size_" + mPageSize + "&");
            } else if (s.equals("good_type")) {
                str.append("good_type_" + mGoodsType + "&");
            } else if (s.equals("start_price")) {
                str.append("start_price_" + mStartPrice + "&");
            } else if (s.equals("end_price")) {
                str.append("end_price_" + mEndPrice + "&");
            } else if (s.equals("is_only_coupon")) {
                // These two flags are fixed at 0, both in the signature and in the body below.
                str.append("is_only_coupon_0&");
            } else if (s.equals("isSearchEntrance")) {
                str.append("isSearchEntrance_0&");
            }
        }
        // Removes only the trailing & left by the last entry.
        String sign = str.toString().substring(0, str.toString().length() - 1);
        RequestParams params = new RequestParams();
        // b_app_id, b_version, b_device_id and b_app_key are signed but not added to the body. The
        // other signed values are sent as written into the signature.
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(sign));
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
                // The loading state is shown only for the first load and for reload from the
                // loading view.
                if (load) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Any parse failure, including a null data field, ends in handleData(null, null),
                // which treats the request as failed. The response code is handled before the data
                // is parsed.
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    LoginOutUtil.responseCodeHandle(mContext, response);
                    ProductOptimizationSVO productOptimizationSVO = JSON.parseObject(response.data, ProductOptimizationSVO.class);
                    List<ProductOptimizationVO> list = productOptimizationSVO.resultList;
                    List<BrandGoodsTpyeVO> categorieslist = productOptimizationSVO.categories;
                    handleData(list, categorieslist);
                } catch (Exception e) {
                    handleData(null, null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure is handled the same way as a parse failure: the pull ends, the
                // empty view shows, or a later page is taken back.
                handleData(null, null);
            }
        });

    }

    @Override
    public void onLoadingViewReload() {
        // Reload from the loading view starts again at page 1 with the loading state shown.
        mStartNum = 1;
        getProductData(true);
    }

    /**
     * Copies the pinned strip's scroll onto the header strip. Only scrolling while the source
     * strip's state is not idle is copied, which keeps the copy made by scrollBy from being sent
     * back while the target strip is idle.
     */
    private class RVScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (recyclerView.getScrollState() != SCROLL_STATE_IDLE) {
                header_rv_goods_type.scrollBy(dx, dy);
            }
        }
    }

    /**
     * Mirror of RVScrollListener in the other direction, copying the header strip's scroll onto
     * the pinned strip.
     */
    private class headerRVScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (recyclerView.getScrollState() != SCROLL_STATE_IDLE) {
                rv_goods_type.scrollBy(dx, dy);
            }
        }
    }

    /**
     * Scroll state changes need no handling; all menu and margin work happens in onScroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * Positions 0 and 1 hold the header content. From position 2 on, the pinned menu shows and the
     * loading view sits below it at the fixed x159 offset. Otherwise the pinned menu is hidden and
     * the loading view's top margin is the visible height of the header child (child 1 at position
     * 0, child 0 beyond it). For example, a child 300 high with top -120 gives a margin of 180.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem >= 2) {
            ll_menu_content.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLoadingView.getLayoutParams();
            layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.x159), 0, 0);
            mLoadingView.requestLayout();
        } else if (firstVisibleItem == 0) {
            ll_menu_content.setVisibility(View.INVISIBLE);
            View childAt = absListView.getChildAt(1);
            // The child may be missing before layout, and then the margin stays as it was.
            if (childAt != null) {
                int childbottom = childAt.getHeight() - Math.abs(childAt.getTop());
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLoadingView.getLayoutParams();
                layoutParams.setMargins(0, childbottom, 0, 0);
                mLoadingView.requestLayout();

            }
        } else {
            ll_menu_content.setVisibility(View.INVISIBLE);
            View childAt = absListView.getChildAt(0);
            if (childAt != null) {
                int childbottom = childAt.getHeight() - Math.abs(childAt.getTop());
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLoadingView.getLayoutParams();
                layoutParams.setMargins(0, childbottom, 0, 0);
                mLoadingView.requestLayout();
            }
        }
    }
}
