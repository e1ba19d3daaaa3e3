/*
 * Shows a paged two-column product grid for one shopping source, chosen by the search_type extra,
 * and loads each page with a signed POST through HttpCollectXutilsClientUtils. The filter bar,
 * category strip, sort/price popup, pull-down, pull-up and reload button each change the shared
 * query fields (search key, sort, goods type, price range, page number) and then call
 * getProductData. getProductData reads those fields when it is called, so each field must be set
 * before the call. Each response goes to handleData, which refreshes the category strip, sets a
 * new adapter for page 1 or appends for later pages, and settles the loading view.
 */
package com.solvelin.fxbk.module.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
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

/**
 * 描述:淘宝精选、拼多多、京东优选 商品页
 */
public class GoodsActivity extends BaseActivity
        implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2,
        LoadingView.LoadingCallback,
        PopCommonGoodsFilter.OnBottomBtnClickListener,
        SearchGoodAdapter.OnSearchGoodAdapterListener,
        BrandGoodsFilter.OnActionListener,
        BrandGoodsTypeAdapter.OnItemClickListener{

    private TextView tv_title;
    private ImageView iv_btnRight;

    /**
     * Horizontal strip of categories that come back with each product page; it becomes visible
     * only once a response carries at least one category.
     */
    private RecyclerView rv_goods_type;
    private PullToRefreshCustomHeaderGridView gv_content;
    private LoadingView mLoadingView;

    private PopCommonGoodsFilter popFilter;
    private BrandGoodsFilter filter_brand_goods;

    private SearchGoodAdapter mAdapter;
    private List<ProductOptimizationVO> mBeans = new ArrayList<>();
    /**
     * 1-based page number, sent and signed as page_no. Every action that changes the query resets
     * it to 1, pull-up increases it, and handleData steps it back when a later page fails.
     */
    private int mStartNum = 1;
    private int mColumns = 2;  //表格列数，取值为2 或 1 列
    private String mTitle;
    private String mSearchContent = ""; //搜索内容
    /**
     * onCreate replaces this default with the search_type extra, which is null when the caller
     * passed none.
     */
    private String mSearchType = "8"; //8=淘宝,9=拼多多,10=京东,6=淘品牌
    /**
     * Sort code from the filter bar; any value other than "1111" is stored here unchanged.
     */
    private String mSortType = "0";
    private String mPageSize = "20";
    /**
     * Goods type and price range come from the popup's confirm button; onResetClick sets them back
     * to "0", "" and "".
     */
    private String mGoodsType = "0";
    private String mStartPrice = "";
    private String mEndPrice = "";
    private String mProductType = "";
    /**
     * When this is 2, init wires up the filter bar and category strip, and handleData fills the
     * category list.
     */
    private int mFromShowType = 2; //默认显示细分二级类目

    private BrandGoodsTypeAdapter mBrandGoodsTypeAdapter;
    /**
     * This same list instance is given to mBrandGoodsTypeAdapter; handleData clears and refills it
     * in place instead of replacing it.
     */
    private List<BrandGoodsTpyeVO> mBrandGoodsTypeList;

    /**
     * Source of the per-request nonce; nextInt(10) yields a single digit from 0 to 9.
     */
    private Random random = new SecureRandom();
    /**
     * Formats the request timestamp as 14 digits, from year to second, in the device's default
     * time zone.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);

        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        // If search_type is missing, no title branch below matches it, and the title falls back to
        // the title extra.
        mSearchType = intent.getStringExtra("search_type");
        // Sources 8, 9, 10 and 15 use the category view; the field already starts at 2, so this
        // keeps that value.
        if("8".equals(mSearchType)
                || "9".equals(mSearchType)
                || "10".equals(mSearchType)
                || "15".equals(mSearchType)){
            mFromShowType = 2;
        }
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        iv_btnRight = (ImageView) findViewById(R.id.titlebarCommon_iv_btnRight);
        iv_btnRight.setImageResource(R.drawable.ic_titlebar_search);
        iv_btnRight.setOnClickListener(this);
        iv_btnRight.setVisibility(View.VISIBLE);

        rv_goods_type = (RecyclerView) findViewById(R.id.rv_search_goods_type);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_goods_type.setLayoutManager(linearLayoutManager);

        gv_content = (PullToRefreshCustomHeaderGridView) findViewById(R.id.gv_content);
        gv_content.setMode(PullToRefreshBase.Mode.BOTH);
        gv_content.setOnRefreshListener(this);
        // Two columns, matching mColumns = 2, which also picks the item layout passed to the
        // adapter in handleData.
        gv_content.getRefreshableView().setNumColumns(2);

        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        // Stays in its loading or empty state until handleData calls loadSuccess.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setLoadCallback(this);

        // Known source codes get a fixed title. Any other code uses the title extra, and the title
        // view is left untouched if that extra is empty.
        if ("8".equals(mSearchType)) { //淘宝精选
            tv_title.setText("淘宝精选");

        }else if ("9".equals(mSearchType)) { //拼多多
            tv_title.setText("拼多多");

        }else if ("10".equals(mSearchType)) { //京东优选
            tv_title.setText("京东优选");

        }else if ("6".equals(mSearchType)) { //淘品牌
            tv_title.setText("淘品牌");

        }else if ("7".equals(mSearchType)) { //聚划算
            tv_title.setText("聚划算");

        }else if (!TextUtils.isEmpty(mTitle)) { //显示传入的标题
            tv_title.setText(mTitle);

        }

        if(2 == mFromShowType){
            //滤器
            filter_brand_goods = (BrandGoodsFilter) findViewById(R.id.filter_brand_goods_search_goods_type);
            filter_brand_goods.setOnActionListener(this);
            filter_brand_goods.setVisibility(View.VISIBLE);

            //商品分类数据
            mBrandGoodsTypeList = new ArrayList<>();
            // The adapter gets the list that handleData later refills, so notifyDataSetChanged is
            // enough to show new categories.
            mBrandGoodsTypeAdapter = new BrandGoodsTypeAdapter(mContext,mBrandGoodsTypeList);
            mBrandGoodsTypeAdapter.setOnItemClickListener(this);
            rv_goods_type.setAdapter(mBrandGoodsTypeAdapter);
        }

        // true makes onStart show the loading state; refreshes and filter changes pass false.
        getProductData(true);
    }

    @Override
    public void onItemClick(ProductOptimizationVO productOptimizationVO) {
        // UserType=6：直接跳转到网页
        if(6 == productOptimizationVO.UserType){
            Intent it = new Intent(mContext, WebSiteActivity.class);
            it.putExtra("url",productOptimizationVO.ItemUrl);
            startActivity(it);

        }else{
            // Any other UserType opens the product detail screen; both targets receive the item
            // URL under "url".
            Intent it = new Intent(mContext, GoodDetailTbActivity.class);
            it.putExtra("url",productOptimizationVO.ItemUrl);
            startActivity(it);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.titlebarCommon_iv_btnLeft) {
            finish();
        }else if (id == R.id.titlebarCommon_iv_btnRight) {
            Intent intent = new Intent(mContext, GoodsSearchHistoryActivity.class);
            // Passes on the current source code, so the search screen queries the same platform.
            intent.putExtra("search_type", mSearchType);
            startActivity(intent);
        }
    }

    @Override
    public void OnBrandGoodsTypeItemClick(BrandGoodsTpyeVO itemData) {
        // The tapped category name becomes the search key and the list restarts at page 1; the
        // sort order and price filters are kept.
        mSearchContent = itemData.CatName;
        mStartNum = 1;
        getProductData(false);
    }

    @Override
    public void onBrandGoodsSort(String sortType) {

        if ("1111".equals(sortType)) {  //1111为价格与筛选项
            // The popup is created once and reused. The bottom-button listener is set again on
            // every open and always points back at this activity.
            PopCommonGoodsFilter pop = getPopFilter();
            pop.showPop();
            PopAnimUtil popAnimUtil = new PopAnimUtil(GoodsActivity.this);
            popAnimUtil.alphaBGIn();
            pop.setOnBottomBtnListener(this);

        } else {
            // A plain sort change restarts at page 1 with the new sort code and keeps every other
            // filter.
            mSortType = sortType;
            mStartNum = 1;
            getProductData(false);

        }
    }

    @Override
    public void onResetClick() {  //重置
        // Clears only the popup filters; the search key and sort order are kept.
        mStartNum = 1;
        mGoodsType = "0";
        mStartPrice = "";
        mEndPrice = "";
        getProductData(false);
    }

    @Override
    public void onConfirmClick(String goodType, String startPrice, String endPrice) {  //确定
        mStartNum = 1;
        mGoodsType = goodType;
        mStartPrice = startPrice;
        mEndPrice = endPrice;

        getProductData(false);
    }

    /**
     * 数据处理
     */
    private void handleData(final List<ProductOptimizationVO> result, final List<BrandGoodsTpyeVO> brandGoodsTpyeVOS) {
        // A null list means the request failed or could not be parsed. A failed later page keeps
        // the loaded items and steps the page back; a failed first page shows the empty/reload state.
        if (result == null) {
            // Stops the pull indicator before either early return, so it does not keep spinning on
            // failure. For example, a pull-up moves mStartNum from 2 to 3; if page 3 fails, it
            // goes back to 2, so the next pull-up asks for page 3 again.
            gv_content.onRefreshComplete();
            if (mStartNum > 1) {
                mStartNum--;
                return;
            }
            mLoadingView.loadEmpty();
            return;
        }

        //显示商品分类
        if(2 == mFromShowType){
            // A missing or empty category list leaves the previous categories on screen.
            if(brandGoodsTpyeVOS != null && brandGoodsTpyeVOS.size() > 0){
                rv_goods_type.setVisibility(View.VISIBLE);

                if(mBrandGoodsTypeList.size() > 0){
                    mBrandGoodsTypeList.clear();
                }

                mBrandGoodsTypeList.addAll(brandGoodsTpyeVOS);
                mBrandGoodsTypeAdapter.notifyDataSetChanged();
            }
        }

        if (mStartNum == 1) { //第一次加载列表数据
            if(result == null || result.size() == 0){
                gv_content.onRefreshComplete();
                mLoadingView.loadEmpty();
                return;
            }

            // The fetched list becomes the backing list and gets a fresh adapter, which drops all
            // earlier pages.
            mBeans = result;
            if(1 == mColumns){
                mAdapter = new SearchGoodAdapter(this,mBeans,1, mSearchType);
            }else{
                mAdapter = new SearchGoodAdapter(this,mBeans,2, mSearchType);
            }

            mAdapter.setOnSearchGoodAdapterListener(this);

            gv_content.getRefreshableView().setAdapter(mAdapter);

        } else { //加载更多列表数据
            // An empty later page shows the no-more-data toast; appending nothing leaves the grid
            // as it was.
            if(result == null || result.size() == 0){
                ToastUtil.showToast(mContext,R.string.alert_no_more_data);
            }

            // Appends to mBeans, the list the current adapter was built from, and then notifies
            // that adapter.
            mBeans.addAll(result);
            mAdapter.notifyDataSetChanged();
        }

        gv_content.onRefreshComplete();
        mLoadingView.loadSuccess();
    }

    /**
     * 下拉刷新
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down keeps all filters and reloads from page 1, which replaces the adapter in
        // handleData.
        mStartNum = 1;
        getProductData(false);
    }

    /**
     * 上啦刷新
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The counter goes up before the request, so page_no names the page being fetched.
        mStartNum++;
        getProductData(false);
    }


    /**
     * Creates the popup on first use, inside a lock on the class object. The source code current
     * at that moment is passed to setSellerData.
     */
    public PopCommonGoodsFilter getPopFilter(){
        if(popFilter == null){
            synchronized (PopCommonGoodsFilter.class){
                if(popFilter == null){
                    popFilter = new PopCommonGoodsFilter(mContext, this);
                    popFilter.setSellerData(mSearchType);
                }
            }
        }

        return popFilter;
    }

    /**
     * http请求：获取商品列表(品牌)数据
     */
    private void getProductData(final boolean load) {
        // A new nonce and timestamp for each call; the same strings go into both the signature and
        // the body.
        String b_nonce = String.valueOf(random.nextInt(10));
        Date now = new Date();
        String b_timestamp = sdfYear.format(now);

        // Every name that takes part in the signature, including some that are not placed in the
        // request body below.
        List<String> all_params = new ArrayList<>();
        all_params.add("b_app_id");
        all_params.add("b_token_id");
        all_params.add("b_timestamp");
        all_params.add("b_nonce");
        all_params.add("b_version");
        all_params.add("b_device_id");
        all_params.add("b_app_key");
        all_params.add("search_type");
        all_params.add("search_key");
        all_params.add("product_type");
        all_params.add("sort_type");
        all_params.add("page_no");
        all_params.add("page_size");
        all_params.add("good_type");
        all_params.add("start_price");
        all_params.add("end_price");

        all_params.add("is_only_coupon");
        all_params.add("isSearchEntrance");

        // The signature string follows the order that SortUtil.listSort returns, not the insertion
        // order above.
        List<String> verify_params = SortUtil.listSort(all_params);
        StringBuilder sb = new StringBuilder();
        // Each name adds name_value&; for example, page 3 adds page_no_3& and an empty start price
        // adds start_price_&.
        for (String param : verify_params) {

            if (param.equals("b_app_id")) {
                sb.append("b_app_id_").append(HttpClientUtils.getAppIdValue()).append("&");
            } else if (param.equals("b_token_id")) {
                sb.append("b_token_id_").append(SharePre.getInstance(mContext).getValue("token_id", "")).append("&");
            } else if (param.equals("b_timestamp")) {
                sb.append("b_timestamp_").append(b_timestamp).append("&");
            } else if (param.equals("b_nonce")) {
                sb.append("b_nonce_").append(b_nonce).append("&");
            } else if (param.equals("b_version")) {
                sb.append("b_version_").append(AppConfig.APP_VERSION).append("&");
            } else if (param.equals("b_device_id")) {
                sb.append("b_device_id_").append(DeviceUtil.DEVICE_ID).append("&");
            } else if (param.equals("b_app_key")) {
                sb.append("b_app_key_").append(HttpClientUtils.getAppKeyValue()).append("&");

            } else if (param.equals("search_type")) {
                sb.append("search_type_").append(mSearchType).append("&");
            } else if (param.equals("search_key")) {
                sb.append("search_key_").append(mSearchContent).append("&");
            } else if (param.equals("product_type")) {
                sb.append("product_type_").append(mProductType).append("&");
            } else if (param.equals("sort_type")) {
                sb.append("sort_type_").append(mSortType).append("&");
            } else if (param.equals("page_no")) {
                sb.append("page_no_").append(mStartNum).append("&");
            } else if (param.equals("page_size")) {
                sb.append("page_size_").append(mPageSize).append("&");
            } else if (param.equals("good_type")) {
                sb.append("good_type_").append(mGoodsType).append("&");
            } else if (param.equals("start_price")) {
                sb.append("start_price_").append(mStartPrice).append("&");
            } else if (param.equals("end_price")) {
                sb.append("end_price_").append(mEndPrice).append("&");

            } else if (param.equals("is_only_coupon")) {
                // Fixed flags, signed as 0 to match the body values set below.
                sb.append("is_only_coupon_0&");
            } else if (param.equals("isSearchEntrance")) {
                sb.append("isSearchEntrance_0&");
            }
        }

        // Drops the trailing & left by the last entry; all_params is never empty, so there is
        // always one to remove. The result is hashed by MD5Util.MD5 into b_sign.
        String params = sb.toString().substring(0, sb.toString().length() - 1);

        // b_nonce and b_timestamp are the same local strings that were signed, not regenerated.
        // The app id, version, device id and app key enter only the signature here.
        RequestParams request = new RequestParams();
        request.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        request.addBodyParameter("b_timestamp", b_timestamp);
        request.addBodyParameter("b_nonce", b_nonce);
        request.addBodyParameter("b_sign", MD5Util.MD5(params));
        request.addBodyParameter("search_type", mSearchType);
        request.addBodyParameter("search_key", mSearchContent);
        request.addBodyParameter("product_type", mProductType);
        request.addBodyParameter("sort_type", mSortType);
        request.addBodyParameter("page_no", String.valueOf(mStartNum));
        request.addBodyParameter("page_size", mPageSize);
        request.addBodyParameter("good_type", mGoodsType);
        request.addBodyParameter("start_price", mStartPrice);
        request.addBodyParameter("end_price", mEndPrice);

        request.addBodyParameter("is_only_coupon", "0");
        request.addBodyParameter("isSearchEntrance", "0");

        HttpCollectXutilsClientUtils.getSearchForIndexAndChaoJiQuan(mContext, request, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // Only the first load and the reload button put the loading view into its loading
                // state.
                if(load)
                mLoadingView.loading();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try{
                    com.solvelin.fxbk.common.bean.Response parse = JSON.parseObject(responseInfo.result, com.solvelin.fxbk.common.bean.Response.class);
                    // The response-code handling runs before the data is parsed, so a missing
                    // data payload does not skip it.
                    LoginOutUtil.responseCodeHandle(mContext, parse);
                    ProductOptimizationSVO optimizationSVO = JSON.parseObject(parse.data, ProductOptimizationSVO.class);

                    handleData(optimizationSVO.resultList, optimizationSVO.categories);

                }catch(Exception e){
                    // Any exception while parsing or reading the payload takes the same path as a
                    // network failure.
                    handleData(null,null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure is passed to handleData as null lists, which restores the page
                // number or shows the empty state.
                handleData(null,null);
            }
        });
    }

    /**
     * 监听界面点击“重新加载”事件
     */
    @Override
    public void onLoadingViewReload() {
        // The reload button restarts at page 1 and shows the loading state again.
        mStartNum = 1;
        getProductData(true);
    }
}
