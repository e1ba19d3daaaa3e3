/*
 * Lists the user's promotion orders in a pull-to-refresh list, 20 per page. Three filters narrow
 * the list: one of four source tabs, an order-state tab view, and a time filter chosen in
 * OrderFilterActivity. Each filter change resets the query fields and calls
 * getPromotionOrderDetail. That method builds an MD5 signature over sorted name_value pairs, posts
 * through HttpClientUtils.getOrderList, and hands the parsed list to handleData. handleData
 * replaces the list on page 1 or appends on later pages, and drives the LoadingView and the
 * refresh spinner. The paging and filter fields are shared state read by every request, so callers
 * set them before calling getPromotionOrderDetail.
 */
package com.solvelin.fxbk.module.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.my.adapter.PromotionOrderDetailAdapter;
import com.solvelin.fxbk.module.my.bean.PromotionOrderDetailSVO;
import com.solvelin.fxbk.module.my.bean.PromotionOrderDetailVO;
import com.solvelin.fxbk.module.my.view.PromotionOrderDetailTabView;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.LogUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class PromotionOrderDetailActivity extends BaseActivity implements View.OnClickListener, PromotionOrderDetailTabView.OnTabActionListener, LoadingView.LoadingCallback, PullToRefreshBase.OnRefreshListener2 {

    /**
     * 1-based page index; pull-up increments it and handleData rolls it back by one when a later
     * page fails.
     */
    private int mPageNum = 1;
    private String mPageSize = "20";
    private List<PromotionOrderDetailVO> mBeans = new ArrayList<>();
    /**
     * Reset to "1" together with tabView.filterChecked("1") whenever the source or time filter
     * changes.
     */
    private String mOrderState = "1";//默认为全部
    private String mSourceType = "tb";
    /**
     * mTimeType and mSeachTime travel as a pair: the filter screen fills both, and a source change
     * or reload resets them to "0" and "".
     */
    private String mTimeType = "0";
    private String mSeachTime = "";
    /**
     * Sent as search_order and order_time and included in the signature; the callers here clear
     * both before requesting.
     */
    private String mSearchOrderNum = "";
    private String mSearchOrderTime = "";

    private Random random = new Random();
    /**
     * Produces the 14-digit request timestamp, for example 20240102030405 for 2 Jan 2024 03:04:05,
     * used in both the signature and the body.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    private ImageView iv_btnRight;
    private PromotionOrderDetailTabView tabView;
    private TextView tv_order_detail_filter_tb, tv_order_detail_filter_pdd, tv_order_detail_filter_jd, tv_order_detail_filter_ssm;//顶部筛选
    private View view_order_detail_filter_tb, view_order_detail_filter_pdd, view_order_detail_filter_jd, view_order_detail_filter_ssm;

    private LoadingView mLoadingView;
    private PullToRefreshListView lv_content;
    private PromotionOrderDetailAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_order_detail);
        init();
    }

    /*
     * 界面初始化
     * */
    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setText("我的推广订单");
        iv_btnRight = (ImageView) findViewById(R.id.titlebarCommon_iv_btnRight);
        iv_btnRight.setImageResource(R.drawable.ic_promotion_order_detail_titlebar_right);
        iv_btnRight.setVisibility(View.VISIBLE);
        iv_btnRight.setOnClickListener(this);
        tabView = (PromotionOrderDetailTabView) findViewById(R.id.promotion_order_detail_tab);
        tabView.setTabListener(this);

        //顶部筛选
        tv_order_detail_filter_tb = (TextView) findViewById(R.id.tv_store_promotion_result_order_detail_filter_menu_tb);
        tv_order_detail_filter_pdd = (TextView) findViewById(R.id.tv_store_promotion_result_order_detail_filter_menu_pdd);
        tv_order_detail_filter_jd = (TextView) findViewById(R.id.tv_store_promotion_result_order_detail_filter_menu_jd);
        tv_order_detail_filter_ssm = (TextView) findViewById(R.id.tv_store_promotion_result_order_detail_filter_menu_ssm);
        view_order_detail_filter_tb = findViewById(R.id.view_store_promotion_result_order_detail_filter_menu_tb);
        view_order_detail_filter_pdd = findViewById(R.id.view_store_promotion_result_order_detail_filter_menu_pdd);
        view_order_detail_filter_jd = findViewById(R.id.view_store_promotion_result_order_detail_filter_menu_jd);
        view_order_detail_filter_ssm = findViewById(R.id.view_store_promotion_result_order_detail_filter_menu_ssm);
        tv_order_detail_filter_tb.setOnClickListener(this);
        tv_order_detail_filter_pdd.setOnClickListener(this);
        tv_order_detail_filter_jd.setOnClickListener(this);
        tv_order_detail_filter_ssm.setOnClickListener(this);
        lv_content = (PullToRefreshListView) findViewById(R.id.common_lv_content);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.common_loadingView);
        mLoadingView.setLoadCallback(this);

        //默认筛选
        tv_order_detail_filter_tb.setSelected(true);
        view_order_detail_filter_jd.setVisibility(View.VISIBLE);
        // Sets all four tabs' selection and underline from mSourceType ("tb" here), overwriting
        // any visibility set above.
        setOrderDetailfilterData();
        //默认推广来源筛选 第一次进来获取所有订单
        getPromotionOrderDetail(true);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down passes false so the LoadingView is not shown over the list; the pull spinner
        // indicates progress instead.
        mPageNum = 1;
        mSearchOrderNum = "";
        mSearchOrderTime = "";
        getPromotionOrderDetail(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Example: on page 2 a pull-up requests page 3, and if that fails handleData sets mPageNum
        // back to 2.
        mPageNum += 1;
        mSearchOrderNum = "";
        mSearchOrderTime = "";
        getPromotionOrderDetail(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft://关闭
                finish();
                break;
            case R.id.titlebarCommon_iv_btnRight://筛选
                Intent intent = new Intent(mContext, OrderFilterActivity.class);
                // Passes the current time filter so the filter screen can show it; the new choice
                // comes back through onActivityResult with 1002.
                intent.putExtra("filter_data_type", mTimeType);
                intent.putExtra("filter_data", mSeachTime);
                startActivityForResult(intent, 1002);
                overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_standby);

                break;
            case R.id.tv_store_promotion_result_order_detail_filter_menu_tb:
                // mSourceType is set before setOrderDetailfilterData because that method reads it.
                // The time filter is then cleared, and getRefreshAllOrderData restarts from page 1
                // with order state "1".
                mSourceType = "tb";
                setOrderDetailfilterData();
                mTimeType = "0";
                mSeachTime = "";
                getRefreshAllOrderData();
                break;
            case R.id.tv_store_promotion_result_order_detail_filter_menu_pdd:
                mSourceType = "pdd";
                setOrderDetailfilterData();
                mTimeType = "0";
                mSeachTime = "";
                getRefreshAllOrderData();
                break;
            case R.id.tv_store_promotion_result_order_detail_filter_menu_jd:
                mSourceType = "jd";
                setOrderDetailfilterData();
                mTimeType = "0";
                mSeachTime = "";
                getRefreshAllOrderData();
                break;
            case R.id.tv_store_promotion_result_order_detail_filter_menu_ssm:
                mSourceType = "ssm";
                setOrderDetailfilterData();
                mTimeType = "0";
                mSeachTime = "";
                getRefreshAllOrderData();
                break;
            default:
                break;
        }
    }

    /*
     * 点击订单状态筛选后
     * */
    @Override
    public void onTabFilterBy(String orderState) {
        // A state-tab change keeps the source and time filters but restarts at page 1 with the
        // full loading view.
        mPageNum = 1;
        mSearchOrderNum = "";
        mSearchOrderTime = "";
        mOrderState = orderState;
        getPromotionOrderDetail(true);
    }

    /*
     * *获取所有订单
     * */
    private void getRefreshAllOrderData() {
        mSearchOrderNum = "";
        mSearchOrderTime = "";
        // Moves the state tab back to "1" so the tab view matches mOrderState set on the next
        // line.
        tabView.filterChecked("1");
        mOrderState = "1";
        mPageNum = 1;
        getPromotionOrderDetail(true);
    }

    /**
     * Marks exactly one of the four source labels selected and shows only its underline; a value
     * other than the four names leaves every view unchanged.
     */
    private void setOrderDetailfilterData() {
        if ("tb".equals(mSourceType)) {
            tv_order_detail_filter_tb.setSelected(true);
            tv_order_detail_filter_pdd.setSelected(false);
            tv_order_detail_filter_jd.setSelected(false);
            tv_order_detail_filter_ssm.setSelected(false);
            view_order_detail_filter_tb.setVisibility(View.VISIBLE);
            view_order_detail_filter_pdd.setVisibility(View.INVISIBLE);
            view_order_detail_filter_jd.setVisibility(View.INVISIBLE);
            view_order_detail_filter_ssm.setVisibility(View.INVISIBLE);
        } else if ("pdd".equals(mSourceType)) {
            tv_order_detail_filter_tb.setSelected(false);
            tv_order_detail_filter_pdd.setSelected(true);
            tv_order_detail_filter_jd.setSelected(false);
            tv_order_detail_filter_ssm.setSelected(false);
            view_order_detail_filter_tb.setVisibility(View.INVISIBLE);
            view_order_detail_filter_pdd.setVisibility(View.VISIBLE);
            view_order_detail_filter_jd.setVisibility(View.INVISIBLE);
            view_order_detail_filter_ssm.setVisibility(View.INVISIBLE);
        } else if ("jd".equals(mSourceType)) {
            tv_order_detail_filter_tb.setSelected(false);
            tv_order_detail_filter_pdd.setSelected(false);
            tv_order_detail_filter_jd.setSelected(true);
            tv_order_detail_filter_ssm.setSelected(false);
            view_order_detail_filter_tb.setVisibility(View.INVISIBLE);
            view_order_detail_filter_pdd.setVisibility(View.INVISIBLE);
            view_order_detail_filter_jd.setVisibility(View.VISIBLE);
            view_order_detail_filter_ssm.setVisibility(View.INVISIBLE);
        } else if ("ssm".equals(mSourceType)) {
            tv_order_detail_filter_tb.setSelected(false);
            tv_order_detail_filter_pdd.setSelected(false);
            tv_order_detail_filter_jd.setSelected(false);
            tv_order_detail_filter_ssm.setSelected(true);
            view_order_detail_filter_tb.setVisibility(View.INVISIBLE);
            view_order_detail_filter_pdd.setVisibility(View.INVISIBLE);
            view_order_detail_filter_jd.setVisibility(View.INVISIBLE);
            view_order_detail_filter_ssm.setVisibility(View.VISIBLE);
        }
    }

    private void handleData(List<PromotionOrderDetailVO> beans) {
        // null means the request or parsing failed; page 1 shows the empty view, a later page
        // goes back one page and keeps the rows already shown.
        if (beans == null) {
            // Example: if page 3 fails, mPageNum drops to 2 and the rows already shown stay
            // visible.
            if (mPageNum > 1) {
                mPageNum -= 1;
                mLoadingView.loadSuccess();
            } else {
                mLoadingView.loadEmpty();
            }
            lv_content.onRefreshComplete();
            return;
        }
        // Page 1 replaces the whole list and its adapter; an empty page 1 shows the empty view
        // instead.
        if (mPageNum == 1) {
            if (beans.size() == 0) {
                lv_content.onRefreshComplete();
                mLoadingView.loadEmpty();
                return;
            }
            // mBeans becomes the returned list; later pages add into this same list and then
            // notify mAdapter.
            mBeans = beans;
            mAdapter = new PromotionOrderDetailAdapter(this, mBeans);
            lv_content.setAdapter(mAdapter);

        } else {
            // An empty later page only shows a toast and does not decrement mPageNum; so if page 4
            // comes back empty, the next pull-up requests page 5.
            if (beans.size() == 0) {
                ToastUtil.showToast(mContext, R.string.alert_no_more_data);
                lv_content.onRefreshComplete();
                mLoadingView.loadSuccess();
                return;
            }
            mBeans.addAll(beans);
            mAdapter.notifyDataSetChanged();
        }
        lv_content.onRefreshComplete();
        mLoadingView.loadSuccess();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; if the filter screen closes without it, the filters stay
        // unchanged.
        if (-1 == resultCode) {
            switch (requestCode) {
                case 1002: {
                    String type = data.getStringExtra("filter_data_type");
                    String time = data.getStringExtra("filter_data");

                    // The chosen time filter is stored before the reload, because
                    // getRefreshAllOrderData sends these fields in its request.
                    mSeachTime = time;
                    mTimeType = type;
                    getRefreshAllOrderData();
                }
            }
        }
    }

    /**获取订单*/
    private void getPromotionOrderDetail(boolean isLoading) {
        // Copied into a final local so the anonymous callback below can read it.
        final boolean load = isLoading;
        // One random digit, "0" to "9", sent as b_nonce and included in the signature.
        String nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        String timetemp = sdfYear.format(date);
        List<String> mSignDicList = new ArrayList<>();
        mSignDicList.add("b_app_id");
        mSignDicList.add("b_token_id");
        mSignDicList.add("b_timestamp");
        mSignDicList.add("b_nonce");
        mSignDicList.add("b_version");
        mSignDicList.add("b_device_id");
        mSignDicList.add("b_app_key");
        mSignDicList.add("source_type");
        mSignDicList.add("search_order");
        mSignDicList.add("order_time");
        mSignDicList.add("order_status");
        mSignDicList.add("page_no");
        mSignDicList.add("page_size");
        mSignDicList.add("isDayAndMonth");
        mSignDicList.add("dayAndMonthTime");
        // The signature string follows the order SortUtil.listSort returns, so any change to the
        // names or the sort changes b_sign.
        mSignDicList = SortUtil.listSort(mSignDicList);
        StringBuilder signDicBuilder = new StringBuilder();
        // Each name becomes name_value followed by '&'; for example, page_no with mPageNum 2
        // appends "page_no_2&".
        for (String signName : mSignDicList) {
            if (signName.equals("b_app_id")) {
                signDicBuilder.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (signName.equals("b_token_id")) {
                signDicBuilder.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (signName.equals("b_timestamp")) {
                signDicBuilder.append("b_timestamp_" + timetemp + "&");
            } else if (signName.equals("b_nonce")) {
                signDicBuilder.append("b_nonce_" + nonce + "&");
            } else if (signName.equals("b_version")) {
                signDicBuilder.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (signName.equals("b_device_id")) {
                signDicBuilder.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (signName.equals("b_app_key")) {
                signDicBuilder.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (signName.equals("source_type")) {
                signDicBuilder.append("source_type_" + mSourceType + "&");
            } else if (signName.equals("search_order")) {
                signDicBuilder.append("search_order_" + mSearchOrderNum + "&");
            } else if (signName.equals("order_time")) {
                signDicBuilder.append("order_time_" + mSearchOrderTime + "&");
            } else if (signName.equals("order_status")) {
                signDicBuilder.append("order_status_" + mOrderState + "&");
            } else if (signName.equals("page_no")) {
                signDicBuilder.append("page_no_" + mPageNum + "&");
            } else if (signName.equals("page_size")) {
                signDicBuilder.append("page_size_" + mPageSize + "&");
            } else if (signName.equals("isDayAndMonth")) {
                signDicBuilder.append("isDayAndMonth_" + mTimeType + "&");
            } else if (signName.equals("dayAndMonthTime")) {
                signDicBuilder.append("dayAndMonthTime_" + mSeachTime + "&");
            }
        }
        // Drops the trailing '&', so "a_1&b_2&" becomes "a_1&b_2"; the list is never empty here,
        // so length - 1 is at least 0.
        String signDic = signDicBuilder.toString().substring(0, signDicBuilder.toString().length() - 1);
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        mRequestParams.addBodyParameter("b_timestamp", timetemp);
        mRequestParams.addBodyParameter("b_nonce", nonce);
        // b_sign is computed from the same field values as the parameters added below, so they
        // must be read in this one call without changes in between.
        mRequestParams.addBodyParameter("b_sign", MD5Util.MD5(signDic));
        mRequestParams.addBodyParameter("source_type", mSourceType);
        mRequestParams.addBodyParameter("search_order", mSearchOrderNum);
        mRequestParams.addBodyParameter("order_time", mSearchOrderTime);
        mRequestParams.addBodyParameter("order_status", String.valueOf(mOrderState));
        mRequestParams.addBodyParameter("page_no", String.valueOf(mPageNum));
        mRequestParams.addBodyParameter("page_size", mPageSize);
        mRequestParams.addBodyParameter("isDayAndMonth", mTimeType);
        mRequestParams.addBodyParameter("dayAndMonthTime", mSeachTime);
        HttpClientUtils.getOrderList(mContext, mRequestParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // Pull refreshes pass false, so only initial and filter-driven loads show the
                // loading view.
                if (load) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    LogUtil.e("myapp", "getOrderList==" + arg0.result);
                    // Any exception from parsing or handling ends in handleData(null), the same as
                    // a network failure; a missing data payload is handled as null as well.
                    Response response = JSON.parseObject(arg0.result, Response.class);
                    // The envelope's data string is parsed a second time into the order container,
                    // whose list goes to handleData.
                    PromotionOrderDetailSVO promotionOrderDetailSVO = JSON.parseObject(response.data, PromotionOrderDetailSVO.class);
                    handleData(promotionOrderDetailSVO == null ? null : promotionOrderDetailSVO.list);
                    // Runs only when parsing and handleData completed without throwing.
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception err) {
                    handleData(null);
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A network failure takes the same path as a parse failure: handleData(null),
                // which rolls back the page or shows the empty view.
                handleData(null);
            }
        });
    }

    @Override
    public void onLoadingViewReload() {
        // A reload restarts at page 1 and clears the time and search fields, but keeps the current
        // source and order state.
        mPageNum = 1;
        mTimeType = "0";
        mSeachTime = "";
        mSearchOrderNum = "";
        mSearchOrderTime = "";
        getPromotionOrderDetail(true);
    }

}
