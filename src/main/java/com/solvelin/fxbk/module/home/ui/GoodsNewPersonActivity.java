/*
 * Shows the new-user free-order products in a two-column grid under a custom header, fetched by
 * one signed request through HttpClientUtils.getNewUserFreeProductList. init sets up the grid with
 * pull gestures disabled and starts the first load. The parsed list goes to handleData, which sets
 * a new adapter on page 1 or appends on later pages, then settles the loading view. The signature
 * and body carry only the fixed b_* fields, so no query or page number is sent.
 */
package com.solvelin.fxbk.module.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.common.bean.ProductOptimizationVO;
import com.solvelin.fxbk.module.home.adapter.SearchGoodAdapter;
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
 * 描述:新人免单 商品页
 */
public class GoodsNewPersonActivity extends BaseActivity
        implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2,
        LoadingView.LoadingCallback,
        SearchGoodAdapter.OnSearchGoodAdapterListener,
        PullToRefreshCustomHeaderGridView.ViewCallback{

    private TextView tv_title;

    private PullToRefreshCustomHeaderGridView gv_content;
    private LoadingView mLoadingView;

    private SearchGoodAdapter mAdapter;
    private List<ProductOptimizationVO> mBeans = new ArrayList<>();
    /**
     * Read by handleData to choose between replacing and appending. It is not part of the request,
     * so every fetch asks the server for the same list.
     */
    private int mStartNum = 1;
    private int mColumns = 2;  //表格列数，取值为2 或 1 列

    /**
     * Nothing in this class changes it; it is only passed to the adapter.
     */
    private String mSearchType = "8"; //8=淘宝,9=拼多多,10=京东,6=淘品牌

    /**
     * Nonce digit from 0 to 9, drawn again on every request.
     */
    private Random random = new SecureRandom();
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");//新建的类似于 “数据格式约定”

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_new_person);
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setText("新人免单");

        gv_content = (PullToRefreshCustomHeaderGridView) findViewById(R.id.gv_content);
        // DISABLED turns off both pull gestures, so the user cannot trigger the two refresh
        // callbacks from the grid.
        gv_content.setMode(PullToRefreshBase.Mode.DISABLED);
        gv_content.setOnRefreshListener(this);
        gv_content.getRefreshableView().setNumColumns(2);
        // Passes this activity as the ViewCallback, whose setHeadView supplies the header layout.
        gv_content.initHeadView(mContext,this);

        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setLoadCallback(this);

        // true puts the loading view into its loading state while the first request runs.
        getNewUserFreeProductList(true);
    }

    /**
     * 设置自定义headView
     * @return
     */
    @Override
    public View setHeadView() {
        // Inflated with no parent view, so the grid that requests it does the attaching.
        return View.inflate(mContext, R.layout.layout_goods_new_person_header, null);
    }

    @Override
    public void onItemClick(ProductOptimizationVO productOptimizationVO) {
        // Every item opens the product detail screen with its URL; there is no branch on UserType.
        Intent it = new Intent(mContext, GoodDetailTbActivity.class);
        it.putExtra("url",productOptimizationVO.ItemUrl);
        startActivity(it);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.titlebarCommon_iv_btnLeft) {
            finish();
        }
    }

    /**
     * 数据处理
     */
    private void handleData(final List<ProductOptimizationVO> result) {
        // Null means a failed or unparseable response. The empty state replaces the grid whatever
        // page was requested, and the pull indicator is not stopped on this path.
        if (result == null) {
            mLoadingView.loadEmpty();
            return;
        }

        if (mStartNum == 1) { //第一次加载列表数据
            if(result == null || result.size() == 0){
                mLoadingView.loadEmpty();
                return;
            }

            // The fetched list becomes the backing list with a fresh adapter; the column count
            // picks the item layout, 1 or 2.
            mBeans = result;
            if(1 == mColumns){
                mAdapter = new SearchGoodAdapter(this,mBeans,1, mSearchType);
            }else{
                mAdapter = new SearchGoodAdapter(this,mBeans,2, mSearchType);
            }

            mAdapter.setOnSearchGoodAdapterListener(this);

            gv_content.getRefreshableView().setAdapter(mAdapter);

        } else { //加载更多列表数据
            // An empty later page shows the no-more-data toast, and the append below adds nothing.
            if(result == null || result.size() == 0){
                ToastUtil.showToast(mContext,R.string.alert_no_more_data);
            }

            // Appends to the list the current adapter was built from, then notifies that adapter.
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
        mStartNum = 1;
        getNewUserFreeProductList(false);
    }

    /**
     * 上啦刷新
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The counter goes up before the fetch, although the request itself carries no page
        // number.
        mStartNum++;
        getNewUserFreeProductList(false);
    }


    /**
     * http请求:获取新人免单商品列表
     */
    private void getNewUserFreeProductList(final boolean load) {
        String b_nonce = String.valueOf(random.nextInt(10));
        Date now = new Date();
        String b_timestamp = sdfYear.format(now);

        // Only the fixed client fields are signed; this list holds no query fields.
        List<String> all_params = new ArrayList<>();
        all_params.add("b_app_id");
        all_params.add("b_token_id");
        all_params.add("b_timestamp");
        all_params.add("b_nonce");
        all_params.add("b_version");
        all_params.add("b_device_id");
        all_params.add("b_app_key");

        // The entries are signed in the order SortUtil.listSort returns.
        List<String> verify_params = SortUtil.listSort(all_params);
        StringBuilder sb = new StringBuilder();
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
            }

        }

        // Removes the trailing & from the last entry; MD5Util.MD5 then turns the string into
        // b_sign.
        String params = sb.toString().substring(0, sb.toString().length() - 1);

        // The body carries the token, the exact nonce and timestamp strings that were signed, and
        // the signature.
        RequestParams request = new RequestParams();
        request.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        request.addBodyParameter("b_timestamp", b_timestamp);
        request.addBodyParameter("b_nonce", b_nonce);
        request.addBodyParameter("b_sign", MD5Util.MD5(params));

        HttpClientUtils.getNewUserFreeProductList(mContext, request, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                if(load)
                mLoadingView.loading();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try{
                    com.solvelin.fxbk.common.bean.Response parse = JSON.parseObject(responseInfo.result, com.solvelin.fxbk.common.bean.Response.class);
                    // parse.data is read as a bare product array, with no category list.
                    List<ProductOptimizationVO> beans = JSON.parseArray(parse.data, ProductOptimizationVO.class);
                    handleData(beans);

                    // Runs only after handleData returns; if parsing throws first, the catch path
                    // skips this response-code handling.
                    LoginOutUtil.responseCodeHandle(mContext, parse);

                }catch(Exception e){
                    // Any parse exception is treated like a network failure and shows the empty
                    // state.
                    handleData(null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                handleData(null);
            }
        });
    }

    /**
     * 监听界面点击“重新加载”事件
     */
    @Override
    public void onLoadingViewReload() {
        // The reload button resets to page 1 and shows the loading state again.
        mStartNum = 1;
        getNewUserFreeProductList(true);
    }
}
