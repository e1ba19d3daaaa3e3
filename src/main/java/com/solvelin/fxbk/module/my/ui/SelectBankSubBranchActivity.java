/*
 * Lets the user pick a bank sub-branch for the province, city and bank ids passed in by the
 * launching Intent, and returns the choice as a result. On creation it fetches the branch list
 * once with a signed request. A successful response fills both a master list and the list the
 * adapter displays. Typing in the search box filters the master list by branch name and swaps the
 * matches into the displayed list, and clearing the box restores every fetched row. Tapping a row
 * returns its name and code with RESULT_OK and closes the screen.
 */
package com.solvelin.fxbk.module.my.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.my.adapter.SubBranchAdapter;
import com.solvelin.fxbk.module.my.bean.BankCardInfoVO;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SortUtil;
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
 * 描述：选择开户支行
 */

public class SelectBankSubBranchActivity extends BaseActivity implements
        View.OnClickListener, LoadingView.LoadingCallback,
        SubBranchAdapter.OnAdapterListener, TextWatcher {

    /**
     * Province and city ids from the Intent, each signed and sent as a request parameter.
     * getStringExtra gives null when the extra is absent, which replaces these empty defaults and
     * is concatenated as the text null in the signed string.
     */
    private String mProvinceId = "";
    private String mCityId = "";

    private LoadingView mLoadingView;
    private PullToRefreshListView lv_content;
    private EditText et_searchBranch;

    /**
     * Bank id signed and sent as Bank_id; overwritten in onCreate.
     */
    private String mSearchBranchId = "";
    /**
     * The adapter's backing list; it is only cleared and refilled, never replaced, so
     * notifyDataSetChanged picks up the new rows.
     */
    private List<BankCardInfoVO> mBankCardBranchList = new ArrayList<>();
    /**
     * Holds the latest filter result and is cleared at the start of every search.
     */
    private List<BankCardInfoVO> mBankCardBranchSearchList = new ArrayList<>();
    /**
     * Every row fetched from the server; searches always filter this list, so narrowing the
     * displayed list never loses rows.
     */
    private List<BankCardInfoVO> mBankCardBranchLocalList = new ArrayList<>();
    private SubBranchAdapter mAdapter;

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
        setContentView(R.layout.activity_select_bank_sub_branch);
        Intent intent = getIntent();
        mProvinceId = intent.getStringExtra("provinceId");
        mCityId = intent.getStringExtra("cityId");
        mSearchBranchId = intent.getStringExtra("searchBranchId");
        // Runs after the extras are read because it immediately starts the request that signs and
        // sends these ids.
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        ((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("请选择开户行支行");
        et_searchBranch = (EditText) findViewById(R.id.et_search_sub_branch);
        et_searchBranch.addTextChangedListener(this);
        lv_content = (PullToRefreshListView) findViewById(R.id.common_lv_content);
        // Pull gestures are off; the list is loaded once and afterwards only filtered locally.
        lv_content.setMode(PullToRefreshBase.Mode.DISABLED);
        mLoadingView = (LoadingView) findViewById(R.id.common_loadingView);
        mLoadingView.setLoadCallback(this);
        // Bound to mBankCardBranchList itself, so changing that list and calling
        // notifyDataSetChanged updates the rows.
        mAdapter = new SubBranchAdapter(mContext, mBankCardBranchList);
        mAdapter.setOnAdapterListener(this);
        lv_content.setAdapter(mAdapter);
        getBankOpeningBranch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                hideEditkeyboard(et_searchBranch);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(BankCardInfoVO subBranchVO) {
        Intent intent = new Intent();
        // BankName is returned as branchName and BankId as branchCode; the keyboard is hidden
        // before the screen closes.
        intent.putExtra("branchName", subBranchVO.BankName);
        intent.putExtra("branchCode", subBranchVO.BankId);
        setResult(RESULT_OK, intent);
        hideEditkeyboard(et_searchBranch);
        finish();
    }

    /**
     * 隐藏软键盘
     */
    private void hideEditkeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text is trimmed and searched; text of only spaces trims to an empty string,
        // which every name contains, so all branches show. An emptied box restores the full list,
        // or the empty state if nothing was fetched.
        if (s.length() > 0) {
            onSearchBranch(s.toString().trim());
        } else {
            handleRequestData(mBankCardBranchLocalList, true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void onSearchBranch(String branchName) {
        mBankCardBranchSearchList.clear();
        for (int i = 0; i < mBankCardBranchLocalList.size(); i++) {
            BankCardInfoVO branchVO = mBankCardBranchLocalList.get(i);
            // Plain case-sensitive substring match on the branch name.
            if (branchVO.BankName.contains(branchName)) {
                mBankCardBranchSearchList.add(branchVO);
            }
        }
        // Replaces the displayed rows without touching the master list. An empty result shows the
        // empty state while the adapter keeps its previous rows.
        handleRequestData(mBankCardBranchSearchList, true);
    }

    private void handleRequestData(List<BankCardInfoVO> data, boolean needClearList) {
        // Null or empty data shows the empty state and leaves every list unchanged.
        if (data == null || (data != null && data.size() == 0)) {
            mLoadingView.loadEmpty();
            return;
        }
        // The append path serves server responses: rows go into both the master and displayed
        // lists. onLoadingViewReload refetches only while the master list is empty, so that path
        // never appends the rows twice.
        if (!needClearList) {
            mBankCardBranchLocalList.addAll(data);
            mBankCardBranchList.addAll(data);
            mAdapter.notifyDataSetChanged();
        } else {
            mBankCardBranchList.clear();
            mBankCardBranchList.addAll(data);
            mAdapter.notifyDataSetChanged();
        }
        mLoadingView.loadSuccess();
    }

    /**
     * 获取开户支行列表
     */
    private void getBankOpeningBranch() {
        // Nonce is a random int from 0 to Integer.MAX_VALUE - 1. It and the timestamp are captured
        // once, so the signed values match the ones sent in the body.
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
        mListKey.add("province_id");
        mListKey.add("city_id");
        mListKey.add("Bank_id");
        // The signature string follows the order SortUtil.listSort returns, not the order the keys
        // were added above.
        mListKey = SortUtil.listSort(mListKey);
        StringBuilder sb = new StringBuilder();
        // Each key becomes key_value followed by &; for example province_id with id 12 gives
        // province_id_12&. Every listed key has a branch here, so all ten segments appear.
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
            } else if ("province_id".equals(tempKey)) {
                sb.append("province_id_" + mProvinceId + "&");
            } else if ("city_id".equals(tempKey)) {
                sb.append("city_id_" + mCityId + "&");
            } else if ("Bank_id".equals(tempKey)) {
                sb.append("Bank_id_" + mSearchBranchId + "&");
            }
        }
        String attSign = sb.toString();
        // Drops the trailing & of the last segment. The result is hashed with MD5Util.MD5 and sent
        // as b_sign.
        String source = attSign.substring(0, attSign.length() - 1);
        RequestParams params = new RequestParams();
        // Only the token, timestamp, nonce, sign and the three ids go into the body. b_app_id,
        // b_version, b_device_id and b_app_key enter the signature but are not added here.
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", sTime);
        params.addBodyParameter("b_nonce", nonceStr);
        params.addBodyParameter("b_sign", MD5Util.MD5(source));
        params.addBodyParameter("province_id", mProvinceId);
        params.addBodyParameter("city_id", mCityId);
        params.addBodyParameter("Bank_id", mSearchBranchId);
        HttpClientUtils.getSubBranch(mContext, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                mLoadingView.loading();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // Only code 0 parses data as a branch array. Any other code, a parse exception
                    // or a network failure all end in the empty state through
                    // handleRequestData(null, false).
                    if (response.code == 0) {
                        List<BankCardInfoVO> branchList = JSON.parseArray(response.data, BankCardInfoVO.class);
                        handleRequestData(branchList, false);
                    } else {
                        handleRequestData(null, false);
                    }
                    // Runs after the list is handled, for every parsed response whatever its code.
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    handleRequestData(null, false);
                }
            }

            @Override
            public void onFailure(HttpException error, String errMsg) {
                handleRequestData(null, false);
            }
        });
    }

    @Override
    public void onLoadingViewReload() {
        // Reload refetches only when nothing has been fetched yet; with rows already held it just
        // shows the empty state again.
        if (mBankCardBranchLocalList != null && mBankCardBranchLocalList.size() > 0) {
            mLoadingView.loadEmpty();
        } else {
            getBankOpeningBranch();
        }
    }

}
