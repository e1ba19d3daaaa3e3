/*
 * Shows a paged, pull-to-refresh two-column product grid under a horizontal strip of time slots,
 * and both are filled from one signed POST request. getProductData signs the sorted request
 * parameters with MD5, sends the page held in mStartNum, and passes the parsed result, or nulls on
 * any failure, to handleData. handleData refills the time strip and scrolls it to the current
 * slot. It then either builds a new grid adapter for page 1 or appends a later page. mStartNum is
 * the shared state: pull-down and reload reset it to 1, pull-up raises it before the request, and
 * a failed request lowers it again.
 */
package com.solvelin.fxbk.module.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.solvelin.fxbk.module.home.adapter.SearchGoodAdapter;
import com.solvelin.fxbk.module.home.adapter.TQGTimeRVAdapter;
import com.solvelin.fxbk.module.home.bean.GoodsTQGVO;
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
 * 首页淘抢购
 */
public class GoodsTQGActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2,
        LoadingView.LoadingCallback, SearchGoodAdapter.OnSearchGoodAdapterListener {

    /**
     * Given mTimeList in init; handleData refills that same list in place and then calls
     * notifyDataSetChanged on this adapter.
     */
    private TQGTimeRVAdapter mTQGTimeRVAdapter;

    private TextView tv_title;
    private RecyclerView rv_time;
    private LoadingView mLoadingView;

    /**
     * Replaced by the response list on page 1 and appended to on later pages; its size decides
     * whether a failure shows the empty view or keeps the grid.
     */
    private List<ProductOptimizationVO> mBeans = new ArrayList<>();
    private SearchGoodAdapter mAdapter;
    /**
     * One-based page number. If pulling up to page 3 fails, handleData lowers it back to 2, so the
     * next pull-up asks for page 3 again.
     */
    private int mStartNum = 1;
    /**
     * Kept as a string because it goes both into the signature text and into the request body.
     */
    private String mPageSize = "20";
    /**
     * Passed unchanged to every SearchGoodAdapter built here.
     */
    private String mSearchType = "";

    private PullToRefreshCustomHeaderGridView gv_content;
    /**
     * Chooses the layout argument for SearchGoodAdapter; it stays 2, matching setNumColumns(2) in
     * init.
     */
    private int mColumns = 2;

    private List<GoodsTQGVO.QiaGoTime> mTimeList=new ArrayList<>();

    /**
     * Source of the request nonce; nextInt(10) yields a single digit from 0 to 9.
     */
    private Random random=new SecureRandom();
    private SimpleDateFormat sdfYear=new SimpleDateFormat("yyyyMMddHHmmss");//24小时制

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_tqg);
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title= (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setText("淘抢购");

        rv_time= (RecyclerView) findViewById(R.id.tao_qia_go_rv_time);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_time.setLayoutManager(linearLayoutManager);

        mTQGTimeRVAdapter=new TQGTimeRVAdapter(mContext,mTimeList);
        rv_time.setAdapter(mTQGTimeRVAdapter);

        gv_content = (PullToRefreshCustomHeaderGridView)findViewById(R.id.gv_content);
        // BOTH turns on pull-down refresh and pull-up load-more, which reach onPullDownToRefresh
        // and onPullUpToRefresh.
        gv_content.setMode(PullToRefreshBase.Mode.BOTH);
        gv_content.setOnRefreshListener(this);
        gv_content.getRefreshableView().setNumColumns(2);

        mLoadingView = (LoadingView)findViewById(R.id.common_loading);
        mLoadingView.setVisibility(View.VISIBLE);
        // The reload action of the loading view calls onLoadingViewReload.
        mLoadingView.setLoadCallback(this);

        // True makes onStart show the loading animation; pull gestures pass false so it does not
        // appear over an existing grid.
        getProductData(true);
    }

    @Override
    public void onItemClick(ProductOptimizationVO bean) {
        // Opens the detail page with the product's ItemUrl under the extra key "url".
        Intent intent = new Intent(mContext,GoodDetailTbActivity.class);
        intent.putExtra("url",bean.ItemUrl);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.titlebarCommon_iv_btnLeft){
            finish();
        }
    }

    /**
     * 处理返回数据
     */
    private void handleData(List<ProductOptimizationVO> goodsBeans,List<GoodsTQGVO.QiaGoTime> qiaGoTimes) {
        // A null list comes from a network or parse failure. It shows the empty view only when
        // nothing is loaded yet, and a failed later page is requested again next time.
        if (goodsBeans == null) {
            // Ends whichever pull gesture started this request, even on failure.
            gv_content.onRefreshComplete();
            if (mStartNum > 1) {
                mStartNum--;
            }
            // Only a failure with products already shown keeps the grid; a failed first load shows
            // the empty view.
            if (mAdapter != null && mBeans.size() > 0) {
                mLoadingView.loadSuccess();
            } else {
                mLoadingView.loadEmpty();
            }
            return;
        }
        // A null or empty time list leaves the previous strip unchanged.
        if (qiaGoTimes!=null&&qiaGoTimes.size()>0){
            if (mTimeList.size()>0){
                mTimeList.clear();
            }
            mTimeList.addAll(qiaGoTimes);
            mTQGTimeRVAdapter.notifyDataSetChanged();
            // 滚动到当前正在抢购的时间段
            for (int i = 0; i <qiaGoTimes.size(); i++) {
                // The loop does not break, so if several slots are flagged current the last one
                // ends up scrolled to.
                if (qiaGoTimes.get(i).IsCurrentQiangGou==1){
                    rv_time.scrollToPosition(i);
                }
            }
        }
        if (mStartNum == 1) {
            // On page 1 an empty product list shows the empty view, even when the time strip was
            // just refreshed.
            if (goodsBeans == null || goodsBeans.size() == 0) {//数据为空
                gv_content.onRefreshComplete();
                mLoadingView.loadEmpty();
                return;
            }
            // mBeans now refers to the response list, so a new adapter is built around it rather
            // than notifying the old one.
            mBeans = goodsBeans;
            if (1 == mColumns) {
                mAdapter = new SearchGoodAdapter(GoodsTQGActivity.this, mBeans, 1, mSearchType);
            } else {
                mAdapter = new SearchGoodAdapter(GoodsTQGActivity.this, mBeans, 2, mSearchType);
            }
            mAdapter.setOnSearchGoodAdapterListener(this);
            gv_content.getRefreshableView().setAdapter(mAdapter);
        } else {
            // An empty later page only shows a toast; adding the empty list changes nothing and
            // the view still reports success.
            if (goodsBeans == null || goodsBeans.size() == 0) {
                ToastUtil.showToast(mContext, R.string.alert_no_more_data);
            }
            mBeans.addAll(goodsBeans);
            mAdapter.notifyDataSetChanged();
        }
        gv_content.onRefreshComplete();
        mLoadingView.loadSuccess();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // 下拉刷新，设置当前页数为第一页
        mStartNum = 1;
        getProductData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // 上拉加载更多，页数+1
        mStartNum++;
        getProductData(false);
    }

    /**
     * 获取淘抢购商品数据
     */
    private void getProductData(final boolean isLoading) {
        String mNonce=String.valueOf(random.nextInt(10));
        Date dt = new Date();
        // The same formatted timestamp goes into both the signature text and the body, so the two
        // values match.
        String timeStamp = sdfYear.format(dt);
        // 按排序后的参数名拼接签名串
        List<String> reqList=new ArrayList<>();
        reqList.add("b_app_id");
        reqList.add("b_token_id");
        reqList.add("b_timestamp");
        reqList.add("b_nonce");
        reqList.add("b_version");
        reqList.add("b_device_id");
        reqList.add("b_app_key");
        reqList.add("page_no");
        reqList.add("page_size");
        // Each name is paired with its value as name_value& in the order listSort returns; for
        // example, page 1 adds "page_no_1&".
        List<String> listSort = SortUtil.listSort(reqList);
        StringBuilder stringBuilder=new StringBuilder();
        for (String e : listSort) {
            if (e.equals("b_app_id")) {
                stringBuilder.append("b_app_id_"+HttpClientUtils.getAppIdValue()+"&");
            }else if (e.equals("b_token_id")){
                stringBuilder.append("b_token_id_"+SharePre.getInstance(mContext).getValue("token_id", "")+"&");
            }else if (e.equals("b_timestamp")){
                stringBuilder.append("b_timestamp_"+timeStamp+"&");
            }else if (e.equals("b_nonce")){
                stringBuilder.append("b_nonce_"+mNonce+"&");
            }else if (e.equals("b_version")){
                stringBuilder.append("b_version_"+ AppConfig.APP_VERSION+"&");
            }else if (e.equals("b_device_id")){
                stringBuilder.append("b_device_id_"+DeviceUtil.DEVICE_ID+"&");
            }else if (e.equals("b_app_key")){
                stringBuilder.append("b_app_key_"+HttpClientUtils.getAppKeyValue()+"&");
            }else if (e.equals("page_no")){
                stringBuilder.append("page_no_"+mStartNum+"&");
            }else if (e.equals("page_size")){
                stringBuilder.append("page_size_"+mPageSize+"&");
            }
        }
        // 去掉末尾的 "&" 后做 MD5 签名
        String stringBuilderStr=stringBuilder.toString();
        // Drops the trailing "&"; with nine names the string is never empty here.
        String substring=stringBuilderStr.substring(0,stringBuilderStr.length()-1);
        String md5=MD5Util.MD5(substring);

        // Only the token, timestamp, nonce, sign and page fields are added to the body here; the
        // app id, version, device id and app key appear only inside the signed text.
        RequestParams params=new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timeStamp);
        params.addBodyParameter("b_nonce", mNonce);
        params.addBodyParameter("b_sign", md5);

        params.addBodyParameter("page_no", String.valueOf(mStartNum));
        params.addBodyParameter("page_size", mPageSize);

        HttpCollectXutilsClientUtils.getTaoQiangGouProductList(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // Only the first load and a reload show the loading view; pull gestures rely on
                // the pull-to-refresh indicator.
                if (isLoading){
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    // A parse failure or missing data throws, and the catch turns it into the
                    // empty view. The response code is handled before the data parses.
                    Response response = JSON.parseObject(arg0.result, Response.class);
                    LoginOutUtil.responseCodeHandle(mContext, response);
                    GoodsTQGVO goodsTQGVO = JSON.parseObject(response.data, GoodsTQGVO.class);
                    // A response whose list is null takes the same path in handleData as a network
                    // failure.
                    handleData(goodsTQGVO.list,goodsTQGVO.topInfoList);
                } catch (Exception e) {
                    handleData(null,null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network errors are handled exactly like parse errors, which also rolls back the
                // page number.
                handleData(null,null);
            }
        });
    }

    @Override
    public void onLoadingViewReload() {
        // Reload always restarts from page 1 with the loading view, so handleData builds a new
        // adapter.
        mStartNum = 1;
        getProductData(true);
    }
}
