/*
 * Shows the signed-in user's money records as a paged list, together with a total amount and a
 * money-type filter popup. Both screens of data come from two signed HTTP requests built in the
 * same way: key names are sorted, joined as "key_value" pairs with '&', and hashed with MD5 into
 * b_sign. mStartNum, mMoneyType and mMoneyTime are shared request state. A filter change,
 * pull-down or reload resets the page to 1. A pull-up moves to the next page. handleData then
 * replaces the list or appends to it, depending on mStartNum.
 */
package com.solvelin.fxbk.module.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.common.view.PopSelectDate;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.common.bean.ChooseItemVO;
import com.solvelin.fxbk.module.my.adapter.MoneyDetailAdapter;
import com.solvelin.fxbk.module.my.bean.MoneyDetailTypeVO;
import com.solvelin.fxbk.module.my.bean.MoneyDetailVO;
import com.solvelin.fxbk.module.my.view.SelectMoneyTypePop;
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

/**
 * 资金明细
 */
public class MoneyListActivity extends BaseActivity implements View.OnClickListener,
        SelectMoneyTypePop.OnPopListener,
        PopSelectDate.OnSelectDatePopListener,
        PullToRefreshBase.OnRefreshListener2,
        LoadingView.LoadingCallback,
        MoneyDetailAdapter.OnAdapterListener {
    /**
     * tv_money shows allInputMoney from the type response; the other two labels show the current
     * time and type filters and open their pickers.
     */
    private TextView tv_money, tv_select_time, tv_select_money_type;
    private PullToRefreshListView lv_content;
    private LoadingView mLoadingView;// loading布局
    //网络请求参数
    private String mMoneyTime = "";//选择的时间
    /**
     * Sent as "size" and also signed, so the body value and the signed value always agree.
     */
    private String mPageSize = "20";//每页条数
    private String mMoneyType = "";//资金类型
    /**
     * 1-based page number; handleData steps it back when a later page fails to load.
     */
    private int mStartNum = 1;//页码

    private Random random = new Random();
    /**
     * Gives a 14-digit timestamp, from year down to second, used both in the signature and as the
     * b_timestamp body value.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    //数据
    private MoneyDetailAdapter mAdapter;
    /**
     * Replaced by the first page and appended to by later pages; it is the list handed to the
     * adapter.
     */
    private List<MoneyDetailVO> mBeans = new ArrayList<>();
    private SelectMoneyTypePop mSelectMoneyTypePop;
    /**
     * Empty until getPromotionMoneyView succeeds; the type click checks it before showing the
     * popup.
     */
    private List<ChooseItemVO> mChooseItemList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_list);
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setText("资金明细");
        tv_money = (TextView) findViewById(R.id.tv_money_detail_money);
        tv_select_time = (TextView) findViewById(R.id.tv_money_detail_select_time);
        tv_select_money_type = (TextView) findViewById(R.id.tv_money_detail_select_money_type);
        tv_select_time.setOnClickListener(this);

        tv_select_money_type.setOnClickListener(this);
        lv_content = (PullToRefreshListView) findViewById(R.id.common_lv_content);
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.common_loadingView);
        mLoadingView.setLoadCallback(this);

        // Loads types and total quietly, with no dialog and no popup, while the first page shows
        // the loading view.
        getPromotionMoneyView(false);
        getPromotionMoneyLog(true);
    }

    //事件处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.tv_money_detail_select_money_type://资金类型选择
                // If types have not loaded yet, fetch them again with isShowPop true, so the popup
                // opens once the response arrives.
                if (mChooseItemList == null || mChooseItemList.size() <= 0 || mSelectMoneyTypePop == null) {
                    getPromotionMoneyView(true);
                } else {
                    mSelectMoneyTypePop.handleData(mChooseItemList);
                    mSelectMoneyTypePop.setOnPopListener(this);
                    mSelectMoneyTypePop.show();
                }
                break;
            case R.id.tv_money_detail_select_time://时间选择
                PopSelectDate popSelectDate = new PopSelectDate(mContext, 1, 1);
                popSelectDate.setOnSelectDatePopListener(this);
                popSelectDate.showPopupWindow();
                break;
        }
    }

    @Override
    public void onItemClick(MoneyDetailVO bean) {
        // The record travels to the detail screen as a JSON string under "item".
        startActivity(new Intent(mContext, MoneyDetailActivity.class).putExtra("item", JSON.toJSONString(bean)));
    }

    @Override
    public void onChooseType(ChooseItemVO bean) {
        // The key is what the request sends; the value is only shown on screen.
        mMoneyType = bean.key;
        tv_select_money_type.setText(bean.value);
        mStartNum = 1;
        getPromotionMoneyLog(true);
    }

    @Override
    public void onSelectDatePopClick(String year, String month, String day, int hourOfDay, int minute) {
        // Whatever strings the picker passes are joined with '-', then sent and signed as
        // moneyTime.
        mMoneyTime = year + "-" + month + "-" + day;
        tv_select_time.setText(mMoneyTime);
        mStartNum = 1;
        getPromotionMoneyLog(true);//请求页面内容
    }

    //上拉下拉监听
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mStartNum = 1;
        getPromotionMoneyLog(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advanced before the request; handleData(null) undoes this so the next pull-up retries
        // the same page.
        mStartNum = mStartNum + 1;
        getPromotionMoneyLog(false);
    }

    //处理数据
    private void handleData(List<MoneyDetailVO> beans) {
        // null means a network failure or a parse error. On a later page the rows already shown
        // stay, and the page steps back. On page 1 the empty state is shown.
        if (beans == null) {
            if (mStartNum > 1) {
                mStartNum = mStartNum - 1;
                mLoadingView.loadSuccess();
            } else {
                mLoadingView.loadEmpty();
            }
            lv_content.onRefreshComplete();
            return;
        }

        // Page 1, for example after a filter change, swaps in a new adapter rather than merging
        // with old rows.
        if (mStartNum == 1) {
            //刷新
            if (beans.size() == 0) {
                lv_content.onRefreshComplete();
                mLoadingView.loadEmpty();
                return;
            }
            mBeans = beans;
            mAdapter = new MoneyDetailAdapter(this, mBeans);
            mAdapter.setOnAdapterListener(this);
            lv_content.setAdapter(mAdapter);
        } else {
            //加载更多
            if (beans.size() == 0) {
                // An empty later page leaves existing rows in place and only shows a toast.
                ToastUtil.showToast(mContext, R.string.alert_no_more_data);
                lv_content.onRefreshComplete();
                mLoadingView.loadSuccess();
                return;
            }
            // Appends to the adapter's list, then notifies it so the new rows are drawn.
            mBeans.addAll(beans);
            mAdapter.notifyDataSetChanged();
        }

        lv_content.onRefreshComplete();
        mLoadingView.loadSuccess();
    }

    private void handleMoneyTypePopData() {
        // Closes the dialog opened in onStart before the popup appears.
        dismissLD();
        mSelectMoneyTypePop.handleData(mChooseItemList);
        mSelectMoneyTypePop.setOnPopListener(this);
        mSelectMoneyTypePop.show();
    }

    /**
     * 资金类型及总值
     */
    private void getPromotionMoneyView(final boolean isShowPop) {
        //基本参数
        String mNonce = String.valueOf(random.nextInt(10));//随机数
        // Nonce and timestamp are taken once, so the signed values and the body values are
        // identical.
        Date dt = new Date();//取时间
        String mDate = sdfYear.format(dt);//日期

        //排序
        List<String> sortList = new ArrayList<String>();
        sortList.add("b_app_id");
        sortList.add("b_token_id");
        sortList.add("b_timestamp");
        sortList.add("b_nonce");
        sortList.add("b_version");
        sortList.add("b_device_id");
        sortList.add("b_app_key");

        // After sorting, each key becomes "key_value&"; for example, a nonce of 7 adds
        // "b_nonce_7&". App id, version, device id and app key are signed but not put in this
        // body.
        sortList = SortUtil.listSort(sortList);
        StringBuilder sbf = new StringBuilder();
        for (String s : sortList) {
            if (s.equals("b_app_id")) {
                sbf.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (s.equals("b_token_id")) {
                sbf.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");//token
            } else if (s.equals("b_timestamp")) {
                sbf.append("b_timestamp_" + mDate + "&");
            } else if (s.equals("b_nonce")) {
                sbf.append("b_nonce_" + mNonce + "&");
            } else if (s.equals("b_version")) {
                sbf.append("b_version_" + AppConfig.APP_VERSION + "&");//版本
            } else if (s.equals("b_device_id")) {
                sbf.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (s.equals("b_app_key")) {
                sbf.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            }
        }
        String content_fina = sbf.toString();
        // Drops the final '&'; the list always has entries, so the string is never empty here.
        content_fina = content_fina.substring(0, content_fina.length() - 1);

        //请求参数
        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));//token
        params.addBodyParameter("b_timestamp", mDate);
        params.addBodyParameter("b_nonce", mNonce);
        // Only token, timestamp, nonce and this hash go in the body.
        params.addBodyParameter("b_sign", MD5Util.MD5(content_fina));


        HttpClientUtils.getPromotionMoneyView(mContext, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // The dialog shows only for a user tap, not for the quiet load from init.
                if (isShowPop) {
                    showLD();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    LogUtil.e("myapp", "getPromotionMoneyView==" + arg0.result);
                    Response response = JSON.parseObject(arg0.result, Response.class);
                    LoginOutUtil.responseCodeHandle(mContext, response);
                    // A missing data field or a bad payload throws inside the try, and the catch
                    // closes the dialog.
                    MoneyDetailTypeVO typeVo = JSON.parseObject(response.data, MoneyDetailTypeVO.class);
                    mChooseItemList = typeVo.moneyTypes;
                    tv_money.setText(typeVo.allInputMoney + "");

                    // Created only after a successful response, which is what the null check in
                    // onClick relies on.
                    mSelectMoneyTypePop = new SelectMoneyTypePop(mContext);

                    if (isShowPop) {
                        handleMoneyTypePopData();
                    }
                } catch (Exception e) {
                    dismissLD();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On failure the list and popup keep their old values, so the next tap fetches
                // again if nothing loaded.
                dismissLD();
            }
        });

    }

    /**
     * 资金明细记录
     */
    private void getPromotionMoneyLog(final boolean isload) {
        //基本参数
        String mNonce = String.valueOf(random.nextInt(10));//随机数
        Date dt = new Date();//取时间
        String mDate = sdfYear.format(dt);//日期
        //排序
        List<String> sortList = new ArrayList<String>();
        sortList.add("b_app_id");
        sortList.add("b_token_id");
        sortList.add("b_timestamp");
        sortList.add("b_nonce");
        sortList.add("b_version");
        sortList.add("b_device_id");
        sortList.add("b_app_key");
        // The paging and filter keys join the signature; shouRuType and searchKey are signed and
        // sent empty.
        sortList.add("index");
        sortList.add("size");
        sortList.add("moneyType");
        sortList.add("shouRuType");//收入类型
        sortList.add("moneyTime");//筛选时间
        sortList.add("searchKey");//筛选编号

        // The key order decides the signed string, so it must match the server's ordering.
        sortList = SortUtil.listSort(sortList);
        StringBuilder sbf = new StringBuilder();
        for (String s : sortList) {
            if (s.equals("b_app_id")) {
                sbf.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (s.equals("b_token_id")) {
                sbf.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");//token
            } else if (s.equals("b_timestamp")) {
                sbf.append("b_timestamp_" + mDate + "&");
            } else if (s.equals("b_nonce")) {
                sbf.append("b_nonce_" + mNonce + "&");
            } else if (s.equals("b_version")) {
                sbf.append("b_version_" + AppConfig.APP_VERSION + "&");//版本
            } else if (s.equals("b_device_id")) {
                sbf.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (s.equals("b_app_key")) {
                sbf.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (s.equals("index")) {
                sbf.append("index_" + mStartNum + "&");//索引编号
            } else if (s.equals("size")) {
                sbf.append("size_" + mPageSize + "&");//页容量
            } else if (s.equals("moneyType")) {
                sbf.append("moneyType_" + mMoneyType + "&");
            } else if (s.equals("shouRuType")) {
                // An empty value still adds the key, giving "shouRuType_&".
                sbf.append("shouRuType_" + "&");
            } else if (s.equals("searchKey")) {
                sbf.append("searchKey_" + "&");
            } else if (s.equals("moneyTime")) {
                sbf.append("moneyTime_" + mMoneyTime + "&");
            }
        }
        String content_fina = sbf.toString();
        content_fina = content_fina.substring(0, content_fina.length() - 1);//去掉末尾的&

        //请求参数
        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));//token
        params.addBodyParameter("b_timestamp", mDate);
        params.addBodyParameter("b_nonce", mNonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(content_fina));//签名

        // Each value here must equal the one signed above, or b_sign will not match.
        params.addBodyParameter("index", String.valueOf(mStartNum));//页码
        params.addBodyParameter("size", mPageSize);//条目
        params.addBodyParameter("moneyType", mMoneyType);
        params.addBodyParameter("shouRuType", "");
        params.addBodyParameter("searchKey", "");
        params.addBodyParameter("moneyTime", mMoneyTime);

        HttpClientUtils.getPromotionMoneyLog(mContext, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // Pulls pass false because the list shows its own refresh indicator.
                if (isload) {
                    mLoadingView.loading();
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    LogUtil.e("myapp", "getPromotionMoneyLog==" + arg0.result);
                    Response response = JSON.parseObject(arg0.result, Response.class);
                    // handleData runs before responseCodeHandle, so the rows update before any
                    // code-based handling of the response.
                    List<MoneyDetailVO> l = JSON.parseArray(response.data, MoneyDetailVO.class);
                    handleData(l);
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    // A parse error is handled like a failed request.
                    handleData(null);
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                handleData(null);
            }
        });


    }

    @Override
    public void onLoadingViewReload() {
        // Reload after an error or empty state always starts again from page 1 with the full
        // loading view.
        mStartNum = 1;
        getPromotionMoneyLog(true);
    }
}
