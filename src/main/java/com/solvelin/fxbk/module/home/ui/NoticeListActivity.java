/*
 * Shows a paged list of notices fetched from the server. Pull-down reloads page 1 and pull-up
 * fetches the next page. Each fetch goes through getNoticeList, which signs the request and posts
 * it. The callback parses the JSON reply and passes the notice list to handleData, or passes null
 * on any failure. The page number mStartNum is the shared state: the refresh and reload handlers
 * set it before fetching, and handleData steps it back when a later page fails or comes back
 * empty, so the next pull-up asks for the same page again.
 */
package com.solvelin.fxbk.module.home.ui;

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
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.home.adapter.NoticeAdapter;
import com.solvelin.fxbk.module.home.bean.HomeNoticeVO;
import com.solvelin.fxbk.utils.DeviceUtil;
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

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 更多公告
 */
public class NoticeListActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2,LoadingView.LoadingCallback,NoticeAdapter.OnAdapterListener {

    private NoticeAdapter mAdapter;
    private PullToRefreshListView lv_content;
    /**
     * Backing list given to the adapter; the first page replaces it and later pages are appended
     * to it.
     */
    private List<HomeNoticeVO> mBeans = new ArrayList<>();
    /**
     * One-based page number, sent as index and included in the signature; 1 means a fresh list.
     */
    private int mStartNum = 1;
    private Random random = new SecureRandom();
    /**
     * Formats the request time as 14 digits, from year down to seconds; the result is used both as
     * b_timestamp and inside the signature.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");
    private LoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setText("公告");
        lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
        // BOTH enables pull-down and pull-up, which call onPullDownToRefresh and onPullUpToRefresh
        // below.
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setLoadCallback(this);
        // Only this first load and a reload from the loading view pass true, so the loading
        // spinner shows then and not during pulls.
        getNoticeList(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(HomeNoticeVO mBean) {
        // The notice's url is handed to WebSiteActivity under the extra key url.
        startActivity(new Intent(mContext, WebSiteActivity.class).putExtra("url", mBean.url));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mStartNum = 1;
        getNoticeList(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is advanced before the request is sent; handleData undoes this if that page
        // fails or comes back empty.
        mStartNum = mStartNum + 1;
        getNoticeList(false);
    }

    private void handleData(List<HomeNoticeVO> lists) {
        // Ends the pull animation whatever the outcome, including the null input from a failed
        // request.
        lv_content.onRefreshComplete();
        if (lists == null) {
            // A failed later page, e.g. page 3, puts mStartNum back to 2, so the next pull-up
            // requests page 3 again.
            if (mStartNum > 1) {
                mStartNum--;
            }
            mLoadingView.loadEmpty();
            return;
        }
        if (mStartNum == 1) {
            if (lists == null || lists.size() == 0) {
                mLoadingView.loadEmpty();
                return;
            }
            // The first page replaces the list object and gets a fresh adapter, dropping any
            // earlier pages.
            mBeans = lists;
            mAdapter = new NoticeAdapter(this, mBeans);
            mAdapter.setOnAdapterListener(this);
            lv_content.setAdapter(mAdapter);
        } else {
            // An empty later page shows a toast, steps the page number back and leaves the list
            // as it is.
            if (lists.size() == 0) {
                ToastUtil.showToast(mContext, R.string.alert_no_more_data);
                mStartNum--;
            }
            // New items go into mBeans, the list the adapter was built with, and then the adapter
            // is notified.
            mBeans.addAll(lists);
            // The adapter can still be null here if page 1 never succeeded, e.g. a failed first
            // load followed by a pull-up.
            if (mAdapter == null) {
                mAdapter = new NoticeAdapter(this, mBeans);
                mAdapter.setOnAdapterListener(this);
                lv_content.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
        mLoadingView.loadSuccess();
    }

    private void getNoticeList(final boolean load) {
        // The nonce is a single digit from 0 to 9.
        String nonceValue = String.valueOf(random.nextInt(10));
        Date date = new Date();
        String timestamp = sdfYear.format(date);
        List<String> sortList = new ArrayList<>();

        sortList.add("b_app_id");
        sortList.add("b_token_id");
        sortList.add("b_timestamp");
        sortList.add("b_nonce");
        sortList.add("b_version");
        sortList.add("b_device_id");
        sortList.add("b_app_key");
        sortList.add("index");
        // The key names are put in the order SortUtil.listSort returns, and that order fixes the
        // layout of the signed string.
        sortList = SortUtil.listSort(sortList);

        StringBuilder sb = new StringBuilder();
        // Each key becomes a name_value& segment, e.g. index_2& for page 2. App id, version,
        // device id and app key enter only the signature; they are not among the body parameters
        // added below.
        for (String sortName : sortList) {
            if (sortName.equals("b_app_id")) {
                sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (sortName.equals("b_token_id")) {
                sb.append(("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&"));
            } else if (sortName.equals("b_timestamp")) {
                sb.append("b_timestamp_" + timestamp + "&");
            } else if (sortName.equals("b_nonce")) {
                sb.append("b_nonce_" + nonceValue + "&");
            } else if (sortName.equals("b_version")) {
                sb.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (sortName.equals("b_device_id")) {
                sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (sortName.equals("b_app_key")) {
                sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            }  else if (sortName.equals("index")) {
                sb.append("index_" + mStartNum + "&");
            }
        }
        String tempStr = sb.toString();
        // Drops the trailing & left by the last segment before the string is hashed with MD5 into
        // b_sign.
        String sourceText = tempStr.substring(0, tempStr.length() - 1);

        // Timestamp and nonce reuse the exact values signed above; the token is read again from
        // SharePre under the same key.
        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonceValue);
        params.addBodyParameter("b_sign", MD5Util.MD5(sourceText));
        params.addBodyParameter("index", String.valueOf(mStartNum));

        HttpClientUtils.getNoticeList(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                if (load) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // A reply whose data is not a JSON array of notices throws here and ends in
                    // handleData(null).
                    List<HomeNoticeVO> userBeans = JSON.parseArray(response.data, HomeNoticeVO.class);
                    handleData(userBeans);
                    // Runs after handleData with the whole parsed response, so the list is updated
                    // before any response code handling.
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    // Any exception in the try block, including one thrown by handleData itself,
                    // ends here and is treated like a failed request.
                    handleData(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                handleData(null);
            }
        });
    }

    @Override
    public void onLoadingViewReload() {
        // A reload from the loading view starts again at page 1 and shows the spinner.
        mStartNum = 1;
        getNoticeList(true);
    }


}
