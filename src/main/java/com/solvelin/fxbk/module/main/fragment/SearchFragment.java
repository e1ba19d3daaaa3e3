/*
 * Lets the user start a product search by typing text and tapping the search button, or by tapping
 * a hot-search word. Both routes open GoodsSearchActivity with search_type "1" and the text as
 * search_content. On first view creation, init binds the views and requests the hot-search words.
 * The request is signed: seven named values are ordered by SortUtil, joined as key_value pairs
 * with "&", MD5-hashed and sent with the token, timestamp and nonce. The returned rows fill the
 * flow layout, which then calls back into this fragment when a word is tapped.
 */
package com.solvelin.fxbk.module.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseFragment;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.http.HttpCollectXutilsClientUtils;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.home.bean.HotSearchSVO;
import com.solvelin.fxbk.module.home.bean.HotSearchVO;
import com.solvelin.fxbk.module.home.ui.GoodsSearchActivity;
import com.solvelin.fxbk.module.home.view.HotSearchFlowLayout;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.LogUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.ToastUtil;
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

public class SearchFragment extends BaseFragment implements View.OnClickListener, HotSearchFlowLayout.HotSearchListener {
    private EditText et_content;
    /**
     * Source of the nonce drawn fresh for each hot-search request.
     */
    private Random random = new SecureRandom();
    /**
     * yyyyMMddHHmmss gives a 14-digit local-time string with no separators, used in both the
     * signature and the body.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");
    private HotSearchFlowLayout hot_search_flow_layout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs only when the root view is first inflated, so the hot-search request is sent
        // once per retained root view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_search, null);
            init();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {
        et_content = (EditText) findViewById(R.id.et_fragment_search_content);
        findViewById(R.id.tv_search_btn).setOnClickListener(this);
        hot_search_flow_layout = (HotSearchFlowLayout) findViewById(R.id.hot_search_flow_layout);
        getHotSearchKey();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_btn:
                // Trimming makes whitespace-only input count as empty, so it shows the prompt
                // toast instead of searching.
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showText(mContext, "请输入商品标题、链接、关键字");
                    return;
                }
                hideSoftInputFromWindow();
                Intent intent = new Intent(mContext, GoodsSearchActivity.class);
                intent.putExtra("search_type", "1");
                intent.putExtra("search_content", content);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void hotSearchItemClickListener(String value) {
        Intent intent = new Intent(mContext, GoodsSearchActivity.class);
        intent.putExtra("search_type", "1");
        intent.putExtra("search_content", value);
        startActivity(intent);
    }

    private void handleHotSearchData(List<HotSearchVO> rows) {
        // Null or empty rows leave the layout untouched and register no click listener.
        if (rows == null || rows.size() <= 0) return;
        hot_search_flow_layout.addData(rows);
        hot_search_flow_layout.setHotSearchOnItemClickListener(this);
    }

    /**
     * 获取热词
     */
    private void getHotSearchKey() {
        // nextInt(10) yields 0 to 9, so the nonce is always a single-digit string.
        String b_nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        String b_timestamp = sdfYear.format(date);
        List<String> list = new ArrayList<>();
        list.add("b_app_id");
        list.add("b_token_id");
        list.add("b_timestamp");
        list.add("b_nonce");
        list.add("b_version");
        list.add("b_device_id");
        list.add("b_app_key");
        // The loop below appends the keys in the order SortUtil.listSort returns them, which fixes
        // the layout of the signature string.
        List<String> keyList = SortUtil.listSort(list);
        StringBuilder sb = new StringBuilder();
        // Each key becomes key_value&; for example, nonce 7 appends b_nonce_7&, and a missing
        // stored token appends b_token_id_&.
        for (String key : keyList) {
            if (key.equals("b_app_id")) {
                sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (key.equals("b_token_id")) {
                sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (key.equals("b_timestamp")) {
                sb.append("b_timestamp_" + b_timestamp + "&");
            } else if (key.equals("b_nonce")) {
                sb.append("b_nonce_" + b_nonce + "&");
            } else if (key.equals("b_version")) {
                sb.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (key.equals("b_device_id")) {
                sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (key.equals("b_app_key")) {
                sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            }
        }
        // Drops the trailing &, so for pairs a_1 and b_2 the string is a_1&b_2; all seven keys
        // always match, so sb is never empty here.
        String b_sign = sb.toString().substring(0, sb.toString().length() - 1);
        RequestParams params = new RequestParams();
        // Only token, timestamp, nonce and the hash are added to these params; app id, app key,
        // version and device id appear only inside the signature.
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", b_timestamp);
        params.addBodyParameter("b_nonce", b_nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(b_sign));
        HttpCollectXutilsClientUtils.getHotSearchKey(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("myapp", "getHotSearchKey=" + responseInfo.result);
                try {
                    // The data field is parsed a second time into HotSearchSVO; any exception
                    // during parsing or handling is caught and dropped, which also skips
                    // LoginOutUtil.responseCodeHandle because it runs last.
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    HotSearchSVO recommendSVO = JSON.parseObject(response.data, HotSearchSVO.class);
                    handleHotSearchData(recommendSVO.rows);
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                }
            }

            // Failures are ignored, so the hot-search area stays as it was.
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }
}
