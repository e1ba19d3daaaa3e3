/*
 * Search entry screen. When it opens it loads hot-search keywords into a flow layout. A typed
 * search, or a tap on one of those keywords, opens GoodsSearchActivity with that keyword and the
 * search type this screen was started with. getHotSearchKey signs only the common b_ parameters,
 * using the same name_value& scheme as the result screen. A failed or unusable response leaves the
 * hot-keyword area empty and shows no message.
 */
package com.solvelin.fxbk.module.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.http.HttpCollectXutilsClientUtils;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.home.bean.HotSearchSVO;
import com.solvelin.fxbk.module.home.bean.HotSearchVO;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 搜索界面
 */
public class GoodsSearchHistoryActivity extends BaseActivity implements View.OnClickListener,
        HotSearchFlowLayout.HotSearchListener {
    private EditText et_content;
    // 搜索类型，传给商品搜索界面
    private String mSearchType = "";
    private HotSearchFlowLayout hot_search_flow_layout;
    /**
     * Source of the single-digit b_nonce used in the signature and the body.
     */
    private Random random = new Random();
    /**
     * Produces the 14-digit b_timestamp, precise to the second.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_search_history);
        mSearchType = getIntent().getStringExtra("search_type");
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_fragment_search_content);
        findViewById(R.id.tv_search_btn).setOnClickListener(this);

        hot_search_flow_layout = (HotSearchFlowLayout) findViewById(R.id.hot_search_flow_layout);
        // Hot keywords are fetched once each time the screen is created; there is no reload.
        getHotSearchKey();
    }

    /**
     * 事件
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.tv_search_btn:
                // The input is trimmed, so text made only of spaces counts as empty and gets the
                // prompt for a title, link or keyword.
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showText(mContext, "请输入商品标题、链接、关键字");
                    return;
                }
                // The keyboard is hidden before the result screen opens over this one.
                hideSoftInputFromWindow();

                // This screen is not finished, so closing the result screen (for example by
                // tapping its keyword box) comes back here.
                Intent searchIntent = new Intent(mContext, GoodsSearchActivity.class);
                searchIntent.putExtra("search_type", mSearchType);
                searchIntent.putExtra("search_content", content);
                startActivity(searchIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void hotSearchItemClickListener(String searchContent) {
        // Uses the same extras as the search button, but with no empty check or keyboard hiding,
        // because the keyword comes from the server list.
        Intent searchIntent = new Intent(mContext, GoodsSearchActivity.class);
        searchIntent.putExtra("search_type", mSearchType);
        searchIntent.putExtra("search_content", searchContent);
        startActivity(searchIntent);
    }

    /**
     * 热门搜索词
     */

    private void handleHotSearchData(List<HotSearchVO> beans) {
        // A null or empty list leaves the layout unchanged, and no click listener is attached.
        if (beans == null || beans.size() <= 0) {
            return;
        }
        hot_search_flow_layout.addData(beans);
        // The listener is attached only after data has been added, so taps can only happen on
        // loaded keywords.
        hot_search_flow_layout.setHotSearchOnItemClickListener(this);
    }

    private void getHotSearchKey() {
        //生成一个0至9之间的随机数
        String b_nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        String b_timestamp = sdfYear.format(date);
        // Only the seven common parameters are signed, because this request has no query fields.
        // SortUtil.listSort orders them before concatenation.
        List<String> sortList = new ArrayList<>();
        sortList.add("b_app_id");

        sortList.add("b_token_id");

        sortList.add("b_timestamp");
        sortList.add("b_nonce");
        sortList.add("b_version");
        sortList.add("b_device_id");
        sortList.add("b_app_key");

        List<String> listSort = SortUtil.listSort(sortList);
        StringBuilder buffer = new StringBuilder();
        for (String str : listSort) {
            if (str.equals("b_app_id")) {
                buffer.append("b_app_id_"
                        + HttpClientUtils.getAppIdValue() + "&");
            } else if (str.equals("b_token_id")) {
                buffer.append("b_token_id_"
                        + SharePre.getInstance(mContext).getValue("token_id", "")
                        + "&");
            } else if (str.equals("b_timestamp")) {
                buffer.append("b_timestamp_"
                        + b_timestamp + "&");
            } else if (str.equals("b_nonce")) {
                buffer.append("b_nonce_"
                        + b_nonce + "&");
            } else if (str.equals("b_version")) {
                buffer.append("b_version_"
                        + AppConfig.APP_VERSION + "&");
            } else if (str.equals("b_device_id")) {
                buffer.append("b_device_id_"
                        + DeviceUtil.DEVICE_ID + "&");
            } else if (str.equals("b_app_key")) {
                buffer.append("b_app_key_"
                        + HttpClientUtils.getAppKeyValue() + "&");
            }
        }
        // Removes the final "&" so the signed text ends with the last value.
        String text = buffer.toString().substring(0, buffer.toString().length() - 1);
        RequestParams params = new RequestParams();
        // The same token, timestamp and nonce as in the signed text are sent, so the server can
        // rebuild the signature.
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext)
                .getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", b_timestamp);
        params.addBodyParameter("b_nonce", b_nonce);
        // 签名：排序后拼接的参数串取md5
        params.addBodyParameter("b_sign", MD5Util.MD5(text));

        HttpCollectXutilsClientUtils.getHotSearchKey(mContext, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Logs the raw response body before it is parsed.
                LogUtil.e("myapp", "getHotSearchKey=" + responseInfo.result);
                // Any exception while parsing is swallowed, so a bad response shows no keywords
                // and no message.
                try {
                    Response response = JSON.parseObject(responseInfo.result,
                            Response.class);
                    LoginOutUtil.responseCodeHandle(mContext, response);
                    HotSearchSVO hotSearchSVO = JSON.parseObject(response.data, HotSearchSVO.class);
                    handleHotSearchData(hotSearchSVO.rows);

                } catch (Exception e) {
                }
            }

            // A network failure is ignored: the keyword area stays empty and nothing retries.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

}
