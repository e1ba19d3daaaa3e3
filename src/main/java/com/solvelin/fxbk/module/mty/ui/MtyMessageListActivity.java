/*
 * Shows a paged list of messages loaded from a server, with pull-down to reload the first page and
 * pull-up to add the next one. init wires the title bar, list and loading view, then requests page
 * 1. Every request goes through getMtyMessageList, which builds a signed POST and passes the
 * parsed list, or null on any failure, to handleData. mPageNum is shared state: refresh and reload
 * set it to 1, load-more raises it before the request, and handleData lowers it again when a later
 * page fails.
 */
package com.solvelin.fxbk.module.mty.ui;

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
import com.solvelin.fxbk.module.mty.adapter.MtyMessageListAdapter;
import com.solvelin.fxbk.module.mty.bean.MtyMessageListVO;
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
 * 消息列表界面
 */
public class MtyMessageListActivity extends BaseActivity implements
        View.OnClickListener, LoadingView.LoadingCallback, PullToRefreshBase.OnRefreshListener2,
        MtyMessageListAdapter.OnAdapterListener {

    private PullToRefreshListView lv_content; // listview控件

    private MtyMessageListAdapter mAdapter;   // 适配器
    /**
     * Replaced by the server list when page 1 loads; later pages are added to it with addAll, and
     * then the adapter built from it is notified.
     */
    private List<MtyMessageListVO> mBeans = new ArrayList<>(); // 数据集
    /**
     * Sent as pageindex and also folded into the signature, so both always carry the same page.
     */
    private int mPageNum = 1; // 页号
    private LoadingView mLoading;

    /**
     * Used only for the nonce, which is a single digit from 0 to 9.
     */
    private Random random=new SecureRandom();
    /**
     * Produces the yyyyMMddHHmmss form that the b_timestamp key expects, for example
     * 20240101093005.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mty_message_list);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // 设置标题栏
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);

        ((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("消息管理");

        // listView控件初始化
        lv_content = (PullToRefreshListView) findViewById(R.id.lv_mty_message_list_content);
        // BOTH enables both pull directions, which arrive in onPullDownToRefresh and
        // onPullUpToRefresh.
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);

        // loading界面初始化
        mLoading = (LoadingView) findViewById(R.id.common_loading);
        mLoading.setLoadCallback(this);
        mLoading.loading();

        // 获取数据
        getMtyMessageList(true);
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
    public void onItemClick(MtyMessageListVO bean) {
        // 消息详情界面
        startActivity(new Intent(mContext, MtyMessageActivity.class).putExtra("url", bean.detail_url));
    }

    // 刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 1 makes handleData replace the rows instead of appending. The false
        // argument skips the full-screen loading view, since the pull indicator already shows
        // progress.
        mPageNum = 1;
        getMtyMessageList(false);
    }

    // 加载更多
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Raised before the request so the new page goes out. If that page fails, handleData steps
        // it back so the next pull asks again.
        mPageNum++;
        getMtyMessageList(false);
    }

    /**
     * 处理从网络端获取的数据
     *
     * @param beans
     */
    private void handleData(List<MtyMessageListVO> beans) {
        // A null list comes from a failed request or a parse error. On a later page it keeps the
        // rows already shown and steps the page number back so the same page is asked for again.
        if (beans == null) {
            if (mPageNum > 1) {
                mPageNum--;
                lv_content.onRefreshComplete();
                mLoading.loadSuccess();
                return;
            }
            mLoading.loadEmpty();
            lv_content.onRefreshComplete();
            return;
        }

        // An empty first page shows the empty state. The rows already held in mBeans are not
        // cleared here.
        if (mPageNum == 1) {
            if (beans.size() == 0) {
                lv_content.onRefreshComplete();
                mLoading.loadEmpty();
                return;
            } else {
                // A new adapter is built on every first-page load, so a refresh drops the old
                // rows.
                mBeans = beans;
                mAdapter = new MtyMessageListAdapter(this, mBeans);
                mAdapter.setOnAdapterListener(this);
                lv_content.setAdapter(mAdapter);
            }
        } else {
            // An empty later page only shows a toast and leaves mPageNum raised. For example,
            // after pages 1 and 2, an empty page 3 leaves it at 3, and the next pull asks for 4.
            if (beans.size() == 0) {
                ToastUtil.showToast(mContext, R.string.alert_no_more_data);
                lv_content.onRefreshComplete();
                mLoading.loadSuccess();
                return;
            }
            mBeans.addAll(beans);
            mAdapter.notifyDataSetChanged();
        }
        lv_content.onRefreshComplete();
        mLoading.loadSuccess();
    }

    /**
     * 从网络端获取消息列表
     */
    private void getMtyMessageList(final boolean show) {
        // Falls back to "" when no token is stored. The same value is sent as both b_token_id and
        // token.
        String token = SharePre.getInstance(mContext).getValue("token_id", "");

        String nonce = String.valueOf(random.nextInt(10));
        java.util.Date date = new java.util.Date();
        String timestamp = sdfYear.format(date);

        List<String> list1 = new ArrayList<String>();

        list1.add("b_app_id");// 应用分配的AppId
        list1.add("b_token_id");// token
        list1.add("b_timestamp");// 时间戳，时间格式：yyyyMMddHHmmss
        list1.add("b_nonce");// 随机数字
        list1.add("b_version");//接入应用的app版本号(注意不是接口版本号接口)
        list1.add("b_device_id");//手机设备的唯一序列号
        list1.add("b_app_key");// 应用分配的AppKey
        list1.add("pageindex");// 页数索引，从1开始
        list1.add("token");//token

        // The signature text is built from these keys in the order SortUtil.listSort returns. Each
        // key adds "key_value&", so pageindex 2 adds "pageindex_2&".
        List<String> list = SortUtil.listSort(list1);

        StringBuilder builder = new StringBuilder();
        for (String s : list) {
            if (s.equals("b_app_id")) {
                builder.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (s.equals("b_token_id")) {
                builder.append("b_token_id_" + token + "&");
            } else if (s.equals("b_timestamp")) {
                builder.append("b_timestamp_" + timestamp + "&");
            } else if (s.equals("b_nonce")) {
                builder.append("b_nonce_" + nonce + "&");
            } else if (s.equals("b_version")) {
                builder.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (s.equals("b_device_id")) {
                builder.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (s.equals("b_app_key")) {
                builder.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (s.equals("pageindex")) {
                builder.append("pageindex_" + mPageNum + "&");
            } else if (s.equals("token")) {
                builder.append("token_" + token + "&");
            }
        }

        // Drops the trailing '&', so "...&token_abc&" becomes "...&token_abc".
        String sign = builder.toString().substring(0, builder.toString().length() - 1);


        RequestParams params = new RequestParams();

        params.addBodyParameter("b_token_id", token);
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonce);
        // Only the hash of the joined text is sent. The app id, version, device id and app key go
        // into the hashed text but are not added to the body here.
        params.addBodyParameter("b_sign", MD5Util.MD5(sign));

        params.addBodyParameter("pageindex", String.valueOf(mPageNum));
        params.addBodyParameter("token", token);

        HttpClientUtils.getMtyMessageList(mContext, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // show is true only for the first load and for a reload from the loading view.
                if (show) {
                    mLoading.loading();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    // response.data holds JSON array text that is parsed into the list items. Any
                    // parse error falls into the catch and is handled like a network failure.
                    Response response = JSON.parseObject(arg0.result, Response.class);
                    List<MtyMessageListVO> beans = JSON.parseArray(response.data,
                            MtyMessageListVO.class);
                    MtyMessageListActivity.this.handleData(beans);
                    // Runs after handleData, so the list and loading view have already settled
                    // before the response code is acted on.
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    MtyMessageListActivity.this.handleData(null);
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                MtyMessageListActivity.this.handleData(null);
            }
        });
    }

    @Override
    public void onLoadingViewReload() {
        // Called from the loading view's retry. It restarts at page 1 with the full-screen loading
        // view.
        mPageNum = 1;
        getMtyMessageList(true);
    }
}
