/*
 * Loads paged search results from the resource library for the search key and source type passed
 * in the launching intent, shows them in a pull-to-refresh list, and lets the user add items to
 * their store or share them, one row at a time or as a checked batch. Each of the three server
 * calls builds a signature string from its parameter names in the order SortUtil.listSort returns,
 * MD5-hashes it into b_sign, and posts it with the token, timestamp and nonce. getResourceData
 * feeds handleResponse, which replaces or extends mBeans. The select-all box, row checkboxes and
 * list loads all end in updateBarSelectNum, which rebuilds checkedList from the row flags. A
 * successful add posts message 1003 to mHandler, which drops the added rows from the list.
 */
package com.solvelin.fxbk.module.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.RebateUrlVO;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.http.HttpCollectXutilsClientUtils;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.common.bean.ProductOptimizationVO;
import com.solvelin.fxbk.module.common.bean.ShareInfo;
import com.solvelin.fxbk.module.common.ui.ShareCommonActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.home.ui.GoodDetailStoreActivity;
import com.solvelin.fxbk.module.my.adapter.MyStoreResourceAdapter;
import com.solvelin.fxbk.module.my.bean.MyStoreResourceVO;
import com.solvelin.fxbk.module.my.view.MyStoreResourceSearchFilter;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.DialogUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.ShareUtil;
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
 * Description: 商品搜索结果
 */
public class MyStoreResourceSearchActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback, MyStoreResourceSearchFilter.OnFilterClickListener,
        MyStoreResourceAdapter.OnMyStoreItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * Filter bar; its sort and coupon callbacks reset paging to page 1 and reload.
     */
    private MyStoreResourceSearchFilter mFilter;
    private PullToRefreshListView lv_content;

    private CheckBox cb_select_all;
    private TextView tv_select_num;
    private TextView tv_batch_add;
    private TextView tv_batch_share;

    /**
     * Full-screen state view that switches between loading, empty, failed and loaded; its reload
     * callback repeats the first-page request.
     */
    private LoadingView mLoading;

    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, which
     * is the main thread; list and view updates from the add callback run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent only by addToMyStore after the server answers code 0.
                case 1003:

                    try {
                        if (mBeans != null) {
                            // mAddType picks which list to remove: singleItemList holds the one
                            // row from OnItemAddClick, checkedList holds the batch; removeAll
                            // matches rows by equals.
                            if (1 == mAddType) {
                                mBeans.removeAll(singleItemList);
                            } else {
                                mBeans.removeAll(checkedList);
                            }
                            // Recount after removal; e.g. 5 of 20 rows checked and batch-added
                            // leaves 15 rows, 0 checked, and the select-all box cleared.
                            updateBarSelectNum(mBeans);
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    };

    /**
     * Built anew for every first page, wrapping mBeans; this class changes mBeans in place and
     * then calls notifyDataSetChanged.
     */
    private MyStoreResourceAdapter mAdapter;
    private List<ProductOptimizationVO> mBeans;

    private String mSearchKey = "";
    private String mSortType = "1";
    /**
     * One-based page index; pull-up raises it before the request, and a failed later page lowers
     * it again.
     */
    private int mPageNum = 1;
    private int mPageSize = 20;

    /**
     * Sent as search_type, in both the signature and the body.
     */
    private int mSearchType = 2;//搜索类型
    /**
     * Rebuilt by updateBarSelectNum from each row's isChecked flag; batch add and batch share
     * serialize it as pro_arr_json.
     */
    private List<ProductOptimizationVO> checkedList = new ArrayList<>();
    /**
     * Holds the single row for a one-item add or share, cleared before each use.
     */
    private List<ProductOptimizationVO> singleItemList = new ArrayList<>();
    /**
     * Written from addType only when an add succeeds, just before message 1003, so the handler
     * removes the matching list.
     */
    private int mAddType = 1;//1:单项添加  2:批量添加

    /**
     * These filter values start empty and are signed and posted as empty strings while unset.
     */
    private String mStoreId = ""; //筛选店铺的id
    private String mGoodType = ""; //商品类型
    private String mStartPrice = ""; //最低价格
    private String mEndPrice = ""; //最高价格
    private String mStartRate = ""; //最低佣金率
    private String mEndRate = ""; //最高佣金率
    private String mStartSale = ""; //最低销量
    private String mEndSale = ""; //最高销量
    private String mSourceType = "";//商品来源平台

    /**
     * Per the field comment "1" limits results to items with coupons; initView switches it to "0"
     * for source type "jd".
     */
    private String mIsOnlyCoupon = "1";//是否有券商品

    /**
     * Nonce source: nextInt(10) gives a single digit from 0 to 9.
     */
    private Random random = new Random();
    /**
     * Timestamp pattern; e.g. 14:05:09 formats as the eight date digits followed by "140509".
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store_resource_search);

        Intent getIntent = getIntent();
        // Both extras go into every search request, in the signature and in the body.
        mSearchKey = getIntent.getStringExtra("search_content");
        mSourceType = getIntent.getStringExtra("source_type");

        initView();
    }

    private void initView() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        TextView tv_common_title = findViewById(R.id.titlebarCommon_tv_title);
        tv_common_title.setText("货源库搜索结果");

        mFilter = findViewById(R.id.filter_letao_resource);
        mFilter.setOnFilterListener(this);

        lv_content = findViewById(R.id.lv_resource_content);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the next page.
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);

        cb_select_all = findViewById(R.id.letao_store_resource_bar_cb_all);
        cb_select_all.setOnClickListener(this);

        tv_select_num = findViewById(R.id.tv_letao_store_resource_select_num);
        tv_select_num.setText("0");

        tv_batch_add = findViewById(R.id.tv_letao_store_resource_batch_add_store);
        tv_batch_add.setOnClickListener(this);
        tv_batch_share = findViewById(R.id.tv_letao_store_resource_batch_share);
        tv_batch_share.setOnClickListener(this);

        mLoading = findViewById(R.id.common_loading_store_resource);
        mLoading.setLoadCallback(this);
        // Chooses the coupon flag and the coupon toggle's visibility together; this must run
        // before getResourceData so the first request carries the right flag.
        if ("jd".equals(mSourceType)) {//京东
            mIsOnlyCoupon = "0";
            mFilter.setCouponVis(0);
        } else {
            mIsOnlyCoupon = "1";
            mFilter.setCouponVis(1);
        }
        // true shows the full loading view while the first page is fetched.
        getResourceData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            // Copies the box's new state to every row, then recounts; e.g. ticking it with 20 rows
            // loaded puts all 20 into checkedList.
            case R.id.letao_store_resource_bar_cb_all://全选
                if (mBeans != null) {
                    for (ProductOptimizationVO bean : mBeans) {
                        bean.isChecked = cb_select_all.isChecked();
                    }
                    updateBarSelectNum(mBeans);
                }

                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;

            // Uses checkedList as last rebuilt by updateBarSelectNum; addType 2 makes a successful
            // add remove every checked row.
            case R.id.tv_letao_store_resource_batch_add_store://批量加入店铺
                if (checkedList.size() > 0) {
                    String json = JSON.toJSONString(checkedList);
                    addToMyStore(json, 2);
                } else {
                    ToastUtil.showToast(mContext, "请选中想加入的商品");
                }
                break;
            case R.id.tv_letao_store_resource_batch_share://批量分享
                // Empty selection only shows a toast; no request is made.
                if (checkedList.size() > 0) {
                    String json = JSON.toJSONString(checkedList);
                    getShareData(json);
                } else {
                    ToastUtil.showToast(mContext, "请选中想分享的商品");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts checkedList from scratch each time. The box is ticked only when the list is non-empty
     * and every row is checked: 20 of 20 ticks it, while 19 of 20 or 0 of 20 clears it. The size
     * test reads mBeans, not the parameter, and every caller passes mBeans.
     */
    private void updateBarSelectNum(List<ProductOptimizationVO> mDatas) {
        checkedList.clear();
        for (ProductOptimizationVO data : mDatas) {
            if (data.isChecked) {
                checkedList.add(data);
            }
        }

        if (checkedList.size() > 0) {
            if (checkedList.size() == mBeans.size()) {
                cb_select_all.setChecked(true);
            } else {
                cb_select_all.setChecked(false);
            }
        } else {
            cb_select_all.setChecked(false);
        }
        // The counter shows how many rows are checked.
        tv_select_num.setText(checkedList.size() + "");
    }

    @Override
    public void OnCBClick(int position, boolean isChecked) {
        updateBarSelectNum(mBeans);
    }

    @Override
    public void OnItemClick(ProductOptimizationVO data) {
        // UserType 6 opens the item URL in WebSiteActivity; any other value opens
        // GoodDetailStoreActivity. Both pass it as the "url" extra.
        if (6 == data.UserType) {
            startActivity(new Intent(mContext, WebSiteActivity.class).putExtra("url", data.ItemUrl));
        } else {
            startActivity(new Intent(mContext, GoodDetailStoreActivity.class).putExtra("url", data.ItemUrl));
        }
    }

    @Override
    public void OnItemAddClick(ProductOptimizationVO checkedData) {
        // One-element list so the server gets the same JSON array shape as a batch; addType 1
        // makes success remove only this row.
        singleItemList.clear();
        singleItemList.add(checkedData);
        String json = JSON.toJSONString(singleItemList);
        addToMyStore(json, 1);
    }

    @Override
    public void OnItemShareClick(ProductOptimizationVO data) {
        // Same one-element array as the single add, sent to the share endpoint.
        singleItemList.clear();
        singleItemList.add(data);
        String json = JSON.toJSONString(singleItemList);

        getShareData(json);
    }

    @Override
    public void OnItemShareMiniPro(ShareInfo shareInfo) {
        // Hands the adapter's prepared ShareInfo straight to ShareUtil; no request is made here.
        ShareUtil.shareWxMiniProgram(shareInfo);
    }

    @Override
    public void onClickFilter(String sort_type) {
        // A new sort order restarts at page 1 without the full loading view, so the current rows
        // stay visible until the reply arrives.
        mSortType = sort_type;
        mPageNum = 1;
        getResourceData(false);
    }

    @Override
    public void onClickCheckBtn(String is_only_coupon) {
        mPageNum = 1;
        // Toggling the coupon filter also restarts at page 1.
        mIsOnlyCoupon = is_only_coupon;
        getResourceData(false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down reloads from the first page, which replaces the list and adapter.
        mPageNum = 1;
        getResourceData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Raise the page before the request so it is signed and sent with the new number; failures
        // lower it again.
        mPageNum += 1;
        getResourceData(false);
    }

    @Override
    public void onLoadingViewReload() {
        // Retry from the loading view shows the full loading state again.
        getResourceData(true);
    }

    /**
     * Decides the list state from the reply. Null data means failure. An empty first page means
     * the empty state. A non-empty first page replaces the list and adapter. An empty later page
     * only toasts that there is no more data. A non-empty later page is appended. Each path ends
     * the pull-to-refresh animation.
     */
    private void handleResponse(MyStoreResourceVO data) {
        if (data == null) {
            mLoading.loadFailed();

            lv_content.onRefreshComplete();
            return;
        }

        if (mPageNum == 1) {
            if (data == null || data.list.size() == 0) {
                mLoading.loadEmpty();

                lv_content.onRefreshComplete();
                return;
            } else {
                // The rows become the new mBeans, so checks from the earlier list are gone.
                this.mBeans = data.list;

                mAdapter = new MyStoreResourceAdapter(mContext, mBeans);
                mAdapter.setOnMyStoreItemClickListener(this);
                lv_content.getRefreshableView().setAdapter(mAdapter);
            }
        } else {
            if (data == null || data.list.size() == 0) {
                ToastUtil.showToast(mContext, R.string.alert_no_more_data);

                lv_content.onRefreshComplete();
                return;
            } else {
                // Appends in place and refreshes the existing adapter.
                mBeans.addAll(data.list);

                mAdapter.notifyDataSetChanged();
            }
        }

        // Recount after a replace or an append; e.g. with all 20 rows of page 1 checked, appending
        // 20 unchecked rows clears the select-all box.
        updateBarSelectNum(mBeans);

        lv_content.onRefreshComplete();

        mLoading.loadSuccess();
    }

    /**
     * isLoading only decides whether onStart shows the full loading view; paging and filters come
     * from the fields.
     */
    private void getResourceData(final boolean isLoading) {
        // A fresh nonce and timestamp per request; both go into the signature and the body, so
        // each pair must be the same value.
        String nonce = String.valueOf(random.nextInt(10));
        Date nowTime = new Date();
        String timestamp = sdfYear.format(nowTime);

        //--签名start
        List<String> param = new ArrayList<>();
        param.add("b_app_id");
        param.add("b_token_id");
        param.add("b_timestamp");
        param.add("b_nonce");
        param.add("b_version");
        param.add("b_device_id");
        param.add("b_app_key");

        param.add("search_type");//搜索类型
        param.add("search_key");
        param.add("sort_type");
        param.add("page_no");
        param.add("page_size");

        param.add("good_type");
        param.add("start_price");
        param.add("end_price");
        param.add("start_rate");
        param.add("end_rate");
        param.add("start_sale_count");
        param.add("end_sale_count");
        param.add("store_id");
        param.add("source_type");
        param.add("is_only_coupon");

        // Each name in sorted order becomes name, underscore, value and '&'; e.g. nonce 7 adds
        // "b_nonce_7&". Adding a parameter needs its name here, a branch below and a body entry.
        List<String> sortParams = SortUtil.listSort(param);
        StringBuilder sb = new StringBuilder();
        for (String sortParam : sortParams) {
            // b_app_id, b_version, b_device_id and b_app_key appear only in the signature; the
            // body carries the token, timestamp, nonce, sign and search fields.
            if (sortParam.equals("b_app_id")) {
                sb.append("b_app_id_").append(HttpClientUtils.getAppIdValue()).append("&");
            } else if (sortParam.equals("b_token_id")) {
                sb.append("b_token_id_").append(SharePre.getInstance(mContext).getValue("token_id", "")).append("&");
            } else if (sortParam.equals("b_timestamp")) {
                sb.append("b_timestamp_").append(timestamp).append("&");
            } else if (sortParam.equals("b_nonce")) {
                sb.append("b_nonce_").append(nonce).append("&");
            } else if (sortParam.equals("b_version")) {
                sb.append("b_version_").append(AppConfig.APP_VERSION).append("&");
            } else if (sortParam.equals("b_device_id")) {
                sb.append("b_device_id_").append(DeviceUtil.DEVICE_ID).append("&");
            } else if (sortParam.equals("b_app_key")) {
                sb.append("b_app_key_").append(HttpClientUtils.getAppKeyValue()).append("&");
            } else if (sortParam.equals("search_type")) {
                sb.append("search_type_").append(mSearchType).append("&");
            } else if (sortParam.equals("search_key")) {
                sb.append("search_key_").append(mSearchKey).append("&");
            } else if (sortParam.equals("sort_type")) {
                sb.append("sort_type_").append(mSortType).append("&");
            } else if (sortParam.equals("page_no")) {
                sb.append("page_no_").append(mPageNum).append("&");
            } else if (sortParam.equals("page_size")) {
                sb.append("page_size_").append(mPageSize).append("&");
            } else if (sortParam.equals("good_type")) {
                sb.append("good_type_").append(mGoodType).append("&");
            } else if (sortParam.equals("start_price")) {
                sb.append("start_price_").append(mStartPrice).append("&");
            } else if (sortParam.equals("end_price")) {
                sb.append("end_price_").append(mEndPrice).append("&");
            } else if (sortParam.equals("start_rate")) {
                sb.append("start_rate_").append(mStartRate).append("&");
            } else if (sortParam.equals("end_rate")) {
                sb.append("end_rate_").append(mEndRate).append("&");
            } else if (sortParam.equals("start_sale_count")) {
                sb.append("start_sale_count_").append(mStartSale).append("&");
            } else if (sortParam.equals("end_sale_count")) {
                sb.append("end_sale_count_").append(mEndSale).append("&");
            } else if (sortParam.equals("store_id")) {
                sb.append("store_id_").append(mStoreId).append("&");
            } else if (sortParam.equals("source_type")) {
                sb.append("source_type_").append(mSourceType).append("&");
            } else if (sortParam.equals("is_only_coupon")) {
                sb.append("is_only_coupon_").append(mIsOnlyCoupon).append("&");
            }
        }

        // Drops the trailing '&'; the list is never empty, so one is always there; e.g. "a_1&b_2&"
        // becomes "a_1&b_2".
        String sign = sb.toString().substring(0, sb.toString().length() - 1);
        //--签名end

        RequestParams params = new RequestParams();
        // Token read again from SharePre under the same key used in the signature.
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonce);
        // The MD5 of the joined string is sent as b_sign.
        params.addBodyParameter("b_sign", MD5Util.MD5(sign));

        // Body values repeat the signed values field for field.
        params.addBodyParameter("search_type", String.valueOf(mSearchType));
        params.addBodyParameter("search_key", mSearchKey);
        params.addBodyParameter("sort_type", mSortType);
        params.addBodyParameter("page_no", String.valueOf(mPageNum));
        params.addBodyParameter("page_size", String.valueOf(mPageSize));

        params.addBodyParameter("good_type", mGoodType);
        params.addBodyParameter("start_price", mStartPrice);
        params.addBodyParameter("end_price", mEndPrice);
        params.addBodyParameter("start_rate", mStartRate);
        params.addBodyParameter("end_rate", mEndRate);
        params.addBodyParameter("start_sale_count", mStartSale);
        params.addBodyParameter("end_sale_count", mEndSale);
        params.addBodyParameter("store_id", mStoreId);
        params.addBodyParameter("source_type", mSourceType);
        params.addBodyParameter("is_only_coupon", mIsOnlyCoupon);

        HttpCollectXutilsClientUtils.getMyStoreResourceData(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // Pull and filter reloads pass false, leaving the list on screen.
                if (isLoading) {
                    mLoading.loading();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The envelope is parsed first, then its data field as the result page;
                    // handleResponse runs before responseCodeHandle checks the response code.
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    MyStoreResourceVO data = JSON.parseObject(response.data, MyStoreResourceVO.class);
                    handleResponse(data);

                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    // Parse failure: on page 1 show empty. On a later page step back one page, so
                    // the next pull-up asks for it again; e.g. a failing page 3 resets to 2 and
                    // the next pull-up asks for 3.
                    lv_content.onRefreshComplete();
                    if (mPageNum == 1) {
                        mLoading.loadEmpty();
                    } else {
                        mPageNum -= 1;
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failure follows the same rule, but page 1 shows the failed state instead
                // of empty.
                lv_content.onRefreshComplete();
                if (mPageNum == 1) {
                    mLoading.loadFailed();
                } else {
                    mPageNum -= 1;
                }
            }
        });
    }

    /**
     * json is the serialized item array; addType is 1 for a single row and 2 for the checked
     * batch, and it decides what is removed on success.
     */
    private void addToMyStore(String json, final int addType) {
        String nonce = String.valueOf(random.nextInt(10));
        Date nowTime = new Date();
        String timestamp = sdfYear.format(nowTime);

        //--签名start
        List<String> param = new ArrayList<>();
        param.add("b_app_id");
        param.add("b_token_id");
        param.add("b_timestamp");
        param.add("b_nonce");
        param.add("b_version");
        param.add("b_device_id");
        param.add("b_app_key");
        // pro_arr_json is the only business field, signed together with the common fields.
        param.add("pro_arr_json");

        List<String> sortParams = SortUtil.listSort(param);
        StringBuilder sb = new StringBuilder();
        for (String sortParam : sortParams) {
            if (sortParam.equals("b_app_id")) {
                sb.append("b_app_id_").append(HttpClientUtils.getAppIdValue()).append("&");
            } else if (sortParam.equals("b_token_id")) {
                sb.append("b_token_id_").append(SharePre.getInstance(mContext).getValue("token_id", "")).append("&");
            } else if (sortParam.equals("b_timestamp")) {
                sb.append("b_timestamp_").append(timestamp).append("&");
            } else if (sortParam.equals("b_nonce")) {
                sb.append("b_nonce_").append(nonce).append("&");
            } else if (sortParam.equals("b_version")) {
                sb.append("b_version_").append(AppConfig.APP_VERSION).append("&");
            } else if (sortParam.equals("b_device_id")) {
                sb.append("b_device_id_").append(DeviceUtil.DEVICE_ID).append("&");
            } else if (sortParam.equals("b_app_key")) {
                sb.append("b_app_key_").append(HttpClientUtils.getAppKeyValue()).append("&");
            } else if (sortParam.equals("pro_arr_json")) {
                // The full JSON text goes into the signature, so signing covers exactly the items
                // sent.
                sb.append("pro_arr_json_").append(json).append("&");
            }
        }

        String sign = sb.toString().substring(0, sb.toString().length() - 1);
        //--签名end

        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(sign));
        params.addBodyParameter("pro_arr_json", json);

        HttpClientUtils.addToMyStore(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // showLD and dismissLD come from BaseActivity; every path below dismisses before
                // returning.
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);

                    // The server message is shown whatever the code.
                    ToastUtil.showToast(mContext, response.message);
                    dismissLD();
                    // Code 0 means added; mAddType is set before the message is queued, so the
                    // handler reads it on the main thread afterwards.
                    if (0 == response.code) {
                        //移除已加入的商品
                        mAddType = addType;

                        mHandler.sendEmptyMessage(1003);
                    }

                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    dismissLD();

                    ToastUtil.showToast(mContext, "操作失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLD();

                ToastUtil.showToast(mContext, "操作失败，请稍后重试");
            }
        });
    }

    /**
     * Same signing as addToMyStore, sent to the share endpoint; the reply decides between the
     * share screen, an authorization dialog and a toast.
     */
    private void getShareData(String json) {
        String nonce = String.valueOf(random.nextInt(10));
        Date nowTime = new Date();
        String timestamp = sdfYear.format(nowTime);

        //--签名start
        List<String> param = new ArrayList<>();
        param.add("b_app_id");
        param.add("b_token_id");
        param.add("b_timestamp");
        param.add("b_nonce");
        param.add("b_version");
        param.add("b_device_id");
        param.add("b_app_key");
        param.add("pro_arr_json");

        List<String> sortParams = SortUtil.listSort(param);
        StringBuilder sb = new StringBuilder();
        for (String sortParam : sortParams) {
            if (sortParam.equals("b_app_id")) {
                sb.append("b_app_id_").append(HttpClientUtils.getAppIdValue()).append("&");
            } else if (sortParam.equals("b_token_id")) {
                sb.append("b_token_id_").append(SharePre.getInstance(mContext).getValue("token_id", "")).append("&");
            } else if (sortParam.equals("b_timestamp")) {
                sb.append("b_timestamp_").append(timestamp).append("&");
            } else if (sortParam.equals("b_nonce")) {
                sb.append("b_nonce_").append(nonce).append("&");
            } else if (sortParam.equals("b_version")) {
                sb.append("b_version_").append(AppConfig.APP_VERSION).append("&");
            } else if (sortParam.equals("b_device_id")) {
                sb.append("b_device_id_").append(DeviceUtil.DEVICE_ID).append("&");
            } else if (sortParam.equals("b_app_key")) {
                sb.append("b_app_key_").append(HttpClientUtils.getAppKeyValue()).append("&");
            } else if (sortParam.equals("pro_arr_json")) {
                sb.append("pro_arr_json_").append(json).append("&");
            }
        }

        String sign = sb.toString().substring(0, sb.toString().length() - 1);
        //--签名end

        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(sign));
        // The same JSON array that was signed.
        params.addBodyParameter("pro_arr_json", json);

        HttpCollectXutilsClientUtils.getLeTaoGetShareTips(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);

                    dismissLD();
                    // Code 0: the data parses as ShareInfo and is passed, serialized again, as the
                    // "content" extra.
                    if (0 == response.code) {
                        ShareInfo data = JSON.parseObject(response.data, ShareInfo.class);

                        Intent intent = new Intent(mContext, ShareCommonActivity.class);
                        intent.putExtra("content", JSON.toJSONString(data));
                        startActivity(intent);
                    } else if (100 == response.code) {
                        RebateUrlVO data = JSON.parseObject(response.data, RebateUrlVO.class);
                        DialogUtil.toPddAuthorization(MyStoreResourceSearchActivity.this, response.message, data.url, data.schemalurl);
                    } else {
                        // Any other code only shows the server message.
                        ToastUtil.showText(mContext, response.message);
                    }

                    // Runs after the branch above, so it sees every code, including 0 and 100.
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    dismissLD();

                    ToastUtil.showText(mContext, "获取信息失败，请重试");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLD();

                ToastUtil.showText(mContext, "获取信息失败，请重试");
            }
        });
    }

}
