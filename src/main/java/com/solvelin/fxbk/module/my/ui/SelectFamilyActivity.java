/*
 * Shows a paged list of families and, after a confirming dialog, joins the chosen one with a
 * second signed request. getKingDomById fetches one page keyed on mStartNum. handleFamilyData then
 * either builds a fresh adapter for page 1 or appends later pages, rolling the page counter back
 * when a load-more fails. A response whose IsExistKingdom is "1" sends the user to LoginActivity
 * instead. A successful join opens MyMemberActivity and closes this screen; the title back button
 * is hidden and the back key is ignored.
 */
package com.solvelin.fxbk.module.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.common.ui.LoginActivity;
import com.solvelin.fxbk.module.my.adapter.MyFamilyAdapter;
import com.solvelin.fxbk.module.my.bean.FamilySVO;
import com.solvelin.fxbk.module.my.bean.FamilyVO;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.LogUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
 * 描述：选择家族
 */

public class SelectFamilyActivity extends BaseActivity implements
        OnRefreshListener2<ListView>, LoadingView.LoadingCallback,
        MyFamilyAdapter.OnAdapterListener {

    private PullToRefreshListView lv_content;
    private LoadingView mLoadingView;
    private TextView tv_select_family_tips;

    /**
     * Page index sent as pageIndex, starting at 1. Pull-down resets it to 1, pull-up increments
     * it, and a failed load-more decrements it so the next pull-up retries the same page.
     */
    private int mStartNum = 1;
    /**
     * Replaced by the response's list on each page-1 load and appended to on later pages; the
     * adapter is built on this same list object.
     */
    private List<FamilyVO> mFamilyList = new ArrayList<>();
    private MyFamilyAdapter mFamilyAdapter;
    /**
     * Confirmation text for the join dialog, taken from the server's TipsName; a built-in default
     * is used when it is empty.
     */
    private String mJoinKingdomTips;

    // app请求参数需要的
    private Random random = new SecureRandom();
    /**
     * Formats the signed b_timestamp as fourteen digits, year down to seconds, in the device's
     * default time zone.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_family);
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("请选择您的家族");
        tv_select_family_tips = (TextView) findViewById(R.id.tv_select_family_tips);
        lv_content = (PullToRefreshListView) findViewById(R.id.lv_letao_my_member_team_content);
        // Both pull directions are on: pulling down reloads page 1, and pulling up fetches the
        // next page.
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);
        // The first load shows the full loading view, while pull refreshes pass false.
        getKingDomById(true);
    }

    @Override
    public void onJoinKingdomClick(final FamilyVO item) {
        // Falls back to the default text when the server sent none, including before any response
        // has arrived.
        if (TextUtils.isEmpty(mJoinKingdomTips)) {
            mJoinKingdomTips = "您加入后，就不可再更改哦";
        }

        CommonDialog dialog = new CommonDialog(mContext);
        dialog.setTitleText("提示")
                .setContent(mJoinKingdomTips)
                .setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                    @Override
                    public void onClickButtonLeft() {

                    }

                    @Override
                    public void onClickButtonRight() {
                        // Joins with the KingdomId of the row whose button was tapped, captured
                        // through the final parameter; only the right button starts the join.
                        addKingdom(item.KingdomId);
                    }
                })
                .setButtonText("取消", "确定加入").show();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarting at page 1 makes handleFamilyData build a new adapter, which drops the pages
        // loaded earlier.
        mStartNum = 1;
        getKingDomById(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request, so the signature and body both carry the new page;
        // handleFamilyData rolls it back on failure.
        mStartNum++;
        getKingDomById(false);
    }

    private void handleFamilyData(FamilySVO familyVO) {
        // 请求异常
        if (familyVO == null) {
            // A null value stands for a parse exception or a network failure. On a later page, for
            // example mStartNum 3, it drops back to 2 and the rows already shown stay; on page 1
            // the empty state is shown.
            lv_content.onRefreshComplete();
            if (mStartNum > 1) {
                // 加载更多失败，保留已加载列表
                mStartNum--;
                return;
            }
            mLoadingView.loadEmpty();
            return;
        } else {
            // 已存在家族，跳到登录页
            if ("1".equals(familyVO.IsExistKingdom)) {
                // finish() does not return from this method, so the tip and list steps below still
                // run for this response.
                mLoadingView.loadEmpty();
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                // 未加入家族，保存加入提示文字
                mJoinKingdomTips = familyVO.TipsName;
            }
            // 显示标题提示
            if (!TextUtils.isEmpty(familyVO.TitleTipsName)) {
                // The header tip is shown only when TitleTipsName is non-empty and is hidden
                // otherwise, on every non-null response.
                tv_select_family_tips.setVisibility(View.VISIBLE);
                tv_select_family_tips.setText(familyVO.TitleTipsName);
            } else {
                tv_select_family_tips.setVisibility(View.GONE);
            }
        }
        // An empty page 1 shows the empty state and leaves any earlier adapter attached. A
        // non-empty page 1 creates a new adapter, passing IsExistKingdom along.
        if (mStartNum == 1) {
            // 无数据
            if (familyVO.MyKingInfoList == null || familyVO.MyKingInfoList.size() == 0) {
                lv_content.onRefreshComplete();
                mLoadingView.loadEmpty();
                return;
            }
            mFamilyList = familyVO.MyKingInfoList;
            mFamilyAdapter = new MyFamilyAdapter(mContext, mFamilyList, familyVO.IsExistKingdom);
            mFamilyAdapter.setOnAdapterListener(this);
            lv_content.getRefreshableView().setAdapter(mFamilyAdapter);
        } else {
            // 加载更多处理
            if (familyVO.MyKingInfoList == null || familyVO.MyKingInfoList.size() == 0) {
                // An empty later page leaves mStartNum advanced, so the next pull-up asks for the
                // page after it.
                ToastUtil.showToast(mContext, R.string.alert_no_more_data);
            } else {
                mFamilyList.addAll(familyVO.MyKingInfoList);
                mFamilyAdapter.notifyDataSetChanged();
            }
        }
        // Both outcomes of a non-null response end here: the pull indicator stops and the loading
        // view switches to success.
        lv_content.onRefreshComplete();
        mLoadingView.loadSuccess();
    }

    /**
     * 获取家族列表
     */
    private void getKingDomById(final boolean needShowProgress) {
        // Signing uses a random nonce, the fourteen-digit timestamp and the keys in
        // SortUtil.listSort order, each written as key_value&. The trailing & is removed and
        // MD5Util.MD5 of the result is sent as b_sign.
        String nonceStr = String.valueOf(random.nextInt(Integer.MAX_VALUE));
        Date date = new Date();
        String sTime = sdfYear.format(date);
        List<String> mListKey = new ArrayList<>();
        mListKey.add("b_app_id");
        mListKey.add("b_token_id");
        mListKey.add("b_timestamp");
        mListKey.add("b_nonce");
        mListKey.add("b_version");
        mListKey.add("b_device_id");
        mListKey.add("b_app_key");
        mListKey.add("pageIndex");
        mListKey = SortUtil.listSort(mListKey);
        StringBuilder sb = new StringBuilder();
        for (String tempKey : mListKey) {
            if ("b_app_id".equals(tempKey)) {
                sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if ("b_token_id".equals(tempKey)) {
                sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if ("b_timestamp".equals(tempKey)) {
                sb.append("b_timestamp_" + sTime + "&");
            } else if ("b_nonce".equals(tempKey)) {
                sb.append("b_nonce_" + nonceStr + "&");
            } else if ("b_version".equals(tempKey)) {
                sb.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if ("b_device_id".equals(tempKey)) {
                sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if ("b_app_key".equals(tempKey)) {
                sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if ("pageIndex".equals(tempKey)) {
                // The page is signed as decimal text, for example pageIndex_2&, matching the
                // String.valueOf value sent in the body.
                sb.append("pageIndex_" + mStartNum + "&");
            }
        }
        String attSign = sb.toString();
        String source = attSign.substring(0, attSign.length() - 1);
        RequestParams params = new RequestParams();
        // b_app_id, b_version, b_device_id and b_app_key are signed but not added to the body
        // here.
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", sTime);
        params.addBodyParameter("b_nonce", nonceStr);
        params.addBodyParameter("b_sign", MD5Util.MD5(source));
        params.addBodyParameter("pageIndex", String.valueOf(mStartNum));
        HttpClientUtils.getKingDomById(mContext, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // Pull refreshes pass false, so only the list's pull indicator is visible for
                // them.
                if (needShowProgress) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    LogUtil.e("myapp", "getKingDomById==" + responseInfo.result);
                    Response mData = JSON.parseObject(responseInfo.result, Response.class);
                    // data is parsed as FamilySVO whatever the response code. Any exception while
                    // parsing, including one from a null response object, is routed to
                    // handleFamilyData(null).
                    FamilySVO familyVO = JSON.parseObject(mData.data, FamilySVO.class);
                    handleFamilyData(familyVO);
                    // Called after the list is handled, so this response's UI updates happen
                    // first.
                    LoginOutUtil.responseCodeHandle(mContext, mData);
                } catch (Exception e) {
                    handleFamilyData(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                handleFamilyData(null);
            }
        });
    }

    private void addKingdom(String kingdomId) {
        // Signed the same way as the list request, with kingdomId as the one extra key that is
        // both signed and sent.
        String nonceStr = String.valueOf(random.nextInt(Integer.MAX_VALUE));
        Date date = new Date();
        String sTime = sdfYear.format(date);
        List<String> mListKey = new ArrayList<>();
        mListKey.add("b_app_id");
        mListKey.add("b_token_id");
        mListKey.add("b_timestamp");
        mListKey.add("b_nonce");
        mListKey.add("b_version");
        mListKey.add("b_device_id");
        mListKey.add("b_app_key");
        mListKey.add("kingdomId");
        mListKey = SortUtil.listSort(mListKey);
        StringBuilder sb = new StringBuilder();
        for (String tempKey : mListKey) {
            if ("b_app_id".equals(tempKey)) {
                sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if ("b_token_id".equals(tempKey)) {
                sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if ("b_timestamp".equals(tempKey)) {
                sb.append("b_timestamp_" + sTime + "&");
            } else if ("b_nonce".equals(tempKey)) {
                sb.append("b_nonce_" + nonceStr + "&");
            } else if ("b_version".equals(tempKey)) {
                sb.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if ("b_device_id".equals(tempKey)) {
                sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if ("b_app_key".equals(tempKey)) {
                sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if ("kingdomId".equals(tempKey)) {
                sb.append("kingdomId_" + kingdomId + "&");
            }
        }
        String attSign = sb.toString();
        String source = attSign.substring(0, attSign.length() - 1);
        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", sTime);
        params.addBodyParameter("b_nonce", nonceStr);
        params.addBodyParameter("b_sign", MD5Util.MD5(source));
        params.addBodyParameter("kingdomId", kingdomId);
        HttpClientUtils.addKingdom(mContext, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // Paired with dismissLD in both the success and failure callbacks.
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    LogUtil.e("myapp", "addKingdom==" + responseInfo.result);
                    dismissLD();
                    Response mData = JSON.parseObject(responseInfo.result, Response.class);
                    // The server's message is shown whatever the code. Only code 0 opens
                    // MyMemberActivity with select_menu 2 and closes this screen.
                    ToastUtil.showText(mContext, mData.message);
                    if (mData.code == 0) {
                        startActivity(new Intent(mContext, MyMemberActivity.class)
                                .putExtra("select_menu", 2));
                        finish();
                    }
                    LoginOutUtil.responseCodeHandle(mContext, mData);
                } catch (Exception e) {
                    // A parse exception shows a generic server-error toast and stays on this
                    // screen.
                    ToastUtil.showText(mContext, "服务器异常，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLD();
                ToastUtil.showText(mContext, "服务器异常，请稍后重试");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 不处理
    }

    @Override
    public void onLoadingViewReload() {
        // Reload starts again from page 1 with the full loading view.
        mStartNum = 1;
        getKingDomById(true);
    }

}
