/*
 * Shows a paged, filterable list of goods from a chosen source channel. The user can tick goods to
 * add them to their own store or to fetch share text, and can switch channels. On create, the
 * category request runs first; its reply makes the first category the search key and starts the
 * data request. Sort, category, popup, refresh and channel actions all change the shared query
 * fields (key, sort, page, ranges, coupon flag, channel) and call the data request again. Every
 * request is signed the same way: sorted parameter names are joined as name_value pairs, and the
 * MD5 of that string is sent as b_sign. Two category strips and two sort bars are kept in step:
 * the strips share one adapter and the bars get paired setState calls.
 */
package com.solvelin.fxbk.module.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.solvelin.fxbk.constant.Constants;
import com.solvelin.fxbk.module.common.bean.ProductOptimizationVO;
import com.solvelin.fxbk.module.common.bean.ShareInfo;
import com.solvelin.fxbk.module.common.ui.ShareCommonActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.home.ui.GoodDetailStoreActivity;
import com.solvelin.fxbk.module.my.adapter.MyStoreResourceAdapter;
import com.solvelin.fxbk.module.my.adapter.MyStoreResourceFilterAdapter;
import com.solvelin.fxbk.module.my.bean.MyStoreResourceCategoryVO;
import com.solvelin.fxbk.module.my.bean.MyStoreResourceFilterVO;
import com.solvelin.fxbk.module.my.bean.MyStoreResourceVO;
import com.solvelin.fxbk.module.my.view.ChooseStoreResourceDialog;
import com.solvelin.fxbk.module.my.view.MyStoreResourceFilter;
import com.solvelin.fxbk.module.my.view.PopStoreResourceFilter;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.DialogUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.PopAnimUtil;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SharePreHome;
import com.solvelin.fxbk.utils.ShareUtil;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Each listener interface routes one widget's callbacks back into this activity. Its own fields
 * therefore hold the whole query state, and every change ends in a data request.
 */
public class MyStoreResourceActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback, MyStoreResourceFilter.OnFilterClickListener, MyStoreResourceFilterAdapter.OnResourceFilterAdapterListener, MyStoreResourceAdapter.OnMyStoreItemClickListener, PullToRefreshBase.OnRefreshListener2, AbsListView.OnScrollListener, PopStoreResourceFilter.OnBottomBtnClickListener {

    /**
     * tv_select_num shows the checked count, which updateBarSelectNum rewrites after every
     * recount.
     */
    private TextView tv_batch_add, tv_batch_share, tv_select_num;
    private PullToRefreshListView lv_content;
    private ImageView iv_btnRight;
    private LoadingView mLoading;
    private CheckBox cb_select_all;
    /**
     * mFilter is the sort bar inside the pinned top area. Every setState or reset on it is
     * repeated on header_filter so both bars show the same choice.
     */
    private MyStoreResourceFilter mFilter;
    private MyStoreResourceFilter header_filter;
    /**
     * rv_filter and header_rv_filter are two views of the same category strip. One is pinned at
     * the top and the other scrolls inside the list header.
     */
    private RecyclerView rv_filter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * A single adapter instance backs both category strips, so one notifyDataSetChanged redraws
     * both.
     */
    private MyStoreResourceFilterAdapter mFilterAdapter;
    private RecyclerView header_rv_filter;
    private LinearLayoutManager headerLinearLayoutManager;
    private ImageView iv_head_bg;
    private LinearLayout ll_header_view_top;
    /**
     * Backs mAdapter. It is replaced on each first page, extended on later pages and pruned by
     * mHandler after a successful add, and stays null until the first non-empty page arrives.
     */
    private List<ProductOptimizationVO> mBeans;
    private MyStoreResourceAdapter mAdapter;
    /**
     * Created lazily by getPopFilter. The channel dialog sets it back to null so the next open
     * builds a fresh popup.
     */
    private PopStoreResourceFilter popFilter;
    /**
     * Title of the selected category, sent as search_key. It stays empty until categories arrive,
     * and onLoadingViewReload uses that to decide which request to retry.
     */
    private String mSearchKey = "";
    /**
     * Sort code sent as sort_type. "1" is the value restored by reset and channel change, and the
     * bars show "6" while the filter popup is open.
     */
    private String mSortType = "1";
    /**
     * One-based page number. Pull-up increments it; every other trigger sets it back to 1 before
     * requesting.
     */
    private int mPageNum = 1;
    private int mPageSize = 20;
    private int mSearchType = 1;
    private List<MyStoreResourceFilterVO> mFilterList = new ArrayList<>();
    /**
     * Rebuilt from the isChecked flags on every recount. It is the payload for both batch actions
     * and the removal set after a batch add.
     */
    private List<ProductOptimizationVO> checkedList = new ArrayList<>();
    /**
     * Holds exactly one item for the per-row add and share actions, so they send the same JSON
     * array shape as the batch actions.
     */
    private List<ProductOptimizationVO> singleItemList = new ArrayList<>();
    /**
     * 1 for a single-row add, 2 for a batch add. It is set only after the server accepts the add,
     * so mHandler knows which list to remove from mBeans.
     */
    private int mAddType = 1;
    /**
     * Signed and sent as store_id in every data request; this class keeps it at its initial empty
     * value.
     */
    private String mStoreId = "";
    private String mGoodType = "";
    private String mStartPrice = "";
    private String mEndPrice = "";
    private String mStartRate = "";
    private String mEndRate = "";
    private String mStartSale = "";
    private String mEndSale = "";
    private View headerView;
    private View headerViewImage;
    private int mSelectPosition;
    /**
     * Makes the first-entry channel dialog fire at most once per activity instance, even though
     * every data reply passes through the same check.
     */
    private boolean mFirstDataFinish = false;
    private String mSourceType = "";
    /**
     * Read once from the home preferences at startup. When it is empty, the channel dialog is
     * requested after the first data reply.
     */
    private String mFirstChoose;
    /**
     * Coupon-only flag sent as is_only_coupon. "0" is the value restored by reset and channel
     * change.
     */
    private String mIsOnlyCoupon = "0";
    /**
     * Produces the one-digit nonce (0 to 9) used by every request.
     */
    private Random random = new SecureRandom();
    /**
     * Formats the request timestamp as a 14-digit local time string; the same string is signed and
     * sent.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Builds the screen and starts the first request through initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store_resource);
        initView();
    }

    private void initView() {
        // Read before any request so the first data reply can decide whether to open the channel
        // dialog.
        mFirstChoose = SharePreHome.getHomeInstance(mContext).getValue("first_choose_store_resource", "");
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        ((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("货源库");
        iv_btnRight = (ImageView) findViewById(R.id.titlebarCommon_iv_btnRight);
        iv_btnRight.setImageResource(R.drawable.ic_store_resource_titlebar_right);
        iv_btnRight.setOnClickListener(this);
        iv_btnRight.setVisibility(View.VISIBLE);
        // Kept disabled until a data reply has been parsed, so the channel picker cannot be opened
        // before the first load finishes.
        iv_btnRight.setEnabled(false);

        rv_filter = (RecyclerView) findViewById(R.id.rv_my_store_resource_content);
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_filter.setLayoutManager(linearLayoutManager);
        // The adapter is given mFilterList itself. Later clear and add calls on that list followed
        // by notifyDataSetChanged are what update both strips.
        mFilterAdapter = new MyStoreResourceFilterAdapter(mContext, mFilterList);
        mFilterAdapter.setOnResourceFilterAdapterListener(this);
        rv_filter.setAdapter(mFilterAdapter);
        // Each strip gets a listener that scrolls the other strip to the same first visible
        // position.
        rv_filter.setOnScrollListener(new RVScrollListener());
        findViewById(R.id.iv_store_resource_search).setOnClickListener(this);
        mFilter = (MyStoreResourceFilter) findViewById(R.id.filter_letao_resource);
        mFilter.setOnFilterListener(this);

        // The second search icon, category strip and sort bar live in this header, so they scroll
        // away with the list and are replaced by the pinned copies.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_store_resource_header_view, null, true);
        headerViewImage = LayoutInflater.from(mContext).inflate(R.layout.layout_store_resource_header_view_top_image, null);
        header_rv_filter = (RecyclerView) headerView.findViewById(R.id.rv_my_store_resource_content_bottom);
        headerLinearLayoutManager = new LinearLayoutManager(mContext);
        headerLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        header_rv_filter.setLayoutManager(headerLinearLayoutManager);
        header_rv_filter.setAdapter(mFilterAdapter);
        header_rv_filter.setOnScrollListener(new headerRVScrollListener());
        iv_head_bg = (ImageView) headerViewImage.findViewById(R.id.iv_letao_store_resource_header_view_top_image);
        headerView.findViewById(R.id.iv_store_resource_search_bottom).setOnClickListener(this);
        header_filter = (MyStoreResourceFilter) headerView.findViewById(R.id.filter_letao_resource_bottom);
        header_filter.setOnFilterListener(this);
        // Pinned copy of the header controls; onScroll shows it only once both list headers have
        // scrolled off.
        ll_header_view_top = (LinearLayout) findViewById(R.id.ll_resource_header_view_top);
        lv_content = (PullToRefreshListView) findViewById(R.id.lv_resource_content);
        // BOTH lets pull-down reload page 1 and pull-up request the next page through the two
        // refresh callbacks.
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnScrollListener(this);
        // The banner header is added before the filter header, so it sits above it. onScroll
        // measures the header children in that order.
        lv_content.getRefreshableView().addHeaderView(headerViewImage);
        lv_content.getRefreshableView().addHeaderView(headerView);
        lv_content.setOnRefreshListener(this);

        cb_select_all = (CheckBox) findViewById(R.id.letao_store_resource_bar_cb_all);
        cb_select_all.setOnClickListener(this);
        tv_select_num = (TextView) findViewById(R.id.tv_letao_store_resource_select_num);
        tv_select_num.setText("0");
        tv_batch_add = (TextView) findViewById(R.id.tv_letao_store_resource_batch_add_store);
        tv_batch_add.setOnClickListener(this);
        tv_batch_share = (TextView) findViewById(R.id.tv_letao_store_resource_batch_share);
        tv_batch_share.setOnClickListener(this);
        mLoading = (LoadingView) findViewById(R.id.common_loading_store_resource);
        mLoading.setLoadCallback(this);
        //获取货源分类
        getResourceCategory();
    }

    /**
     * Returns RESULT_OK to the caller, as the title-bar back button does.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same result as the system back key.
            case R.id.titlebarCommon_iv_btnLeft://左侧返回
                setResult(RESULT_OK);
                finish();
                break;
            // Type 2 tells the channel dialog it was opened by hand rather than on first entry.
            case R.id.titlebarCommon_iv_btnRight://右侧按钮
                //获取货源库渠道
                getSourceTypeAlert(2);
                break;
            // Every loaded item takes the checkbox's new state, and the count is recomputed. With
            // nothing loaded, only the null-guarded adapter refresh runs.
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
            case R.id.iv_store_resource_search://搜索
            case R.id.iv_store_resource_search_bottom://搜索
                // The current channel is passed on so the search screen queries the same source.
                startActivity(new Intent(mContext, MyStoreResourceSearchHistoryActivity.class).putExtra("source_type", mSourceType));
                break;
            // Add type 2 makes mHandler remove every checked item once the server accepts the add.
            case R.id.tv_letao_store_resource_batch_add_store://批量加入我的店铺
                if (checkedList.size() > 0) {
                    addToMyStore(JSON.toJSONString(checkedList), 2);
                } else {
                    ToastUtil.showToast(mContext, "请选中想加入的商品");
                }
                break;
            // The checked items are serialized as a JSON array and sent as pro_arr_json.
            case R.id.tv_letao_store_resource_batch_share://批量获取分享文案
                if (checkedList.size() > 0) {
                    getShareData(JSON.toJSONString(checkedList));
                } else {
                    ToastUtil.showToast(mContext, "请选中想分享的商品");
                }
                break;
        }
    }

    /**
     * Any scroll state change closes the soft keyboard.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        hideSoftInputFromWindow();
    }

    /**
     * Repositions the loading view so it sits just under whatever header area is visible, and
     * switches the pinned bar on and off.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mSelectPosition = firstVisibleItem;
        // From position 2 on, both list headers are off screen. The pinned bar is shown, and the
        // loading view is pushed down by a fixed dimension to sit beneath it.
        if (firstVisibleItem >= 2) {
            ll_header_view_top.setVisibility(View.VISIBLE);
            //改变loadingview的上边距
            RelativeLayout.LayoutParams loadingLayout = (RelativeLayout.LayoutParams) mLoading.getLayoutParams();
            loadingLayout.setMargins(0, (int) getResources().getDimension(R.dimen.x154), 0, 0);
            mLoading.requestLayout();

        } else if (firstVisibleItem == 0) {
            ll_header_view_top.setVisibility(View.GONE);

            View firstView = view.getChildAt(1);
            View secondView = view.getChildAt(2);
            int secondHeight = 0;
            if (secondView != null) {
                secondHeight = secondView.getHeight();
            }
            int viewHeight = 0;
            if (firstView != null) {
                // getTop is negative once a child is partly scrolled off, so its absolute value is
                // the hidden part.
                viewHeight = firstView.getHeight() - Math.abs(firstView.getTop());
                RelativeLayout.LayoutParams loadingLayout = (RelativeLayout.LayoutParams) mLoading.getLayoutParams();
                loadingLayout.setMargins(0, viewHeight + secondHeight, 0, 0);
                mLoading.requestLayout();
            }

        } else {//头部被滑动出去
            ll_header_view_top.setVisibility(View.GONE);
            View firstView = view.getChildAt(0);
            View secondView = view.getChildAt(1);
            int secondHeight = 0;
            if (secondView != null) {
                secondHeight = secondView.getHeight();
            }
            int viewHeight = 0;
            if (firstView != null) {
                viewHeight = firstView.getHeight() - Math.abs(firstView.getTop());
                RelativeLayout.LayoutParams loadingLayout = (RelativeLayout.LayoutParams) mLoading.getLayoutParams();
                loadingLayout.setMargins(0, viewHeight + secondHeight, 0, 0);
                mLoading.requestLayout();
            }
        }
    }

    /**
     * 选择框选中个数
     */
    private void updateBarSelectNum(List<ProductOptimizationVO> list) {
        // Cleared and refilled on every call, so checkedList always mirrors the isChecked flags of
        // the list passed in.
        checkedList.clear();
        for (ProductOptimizationVO bean : list) {
            if (bean.isChecked) {
                checkedList.add(bean);
            }
        }
        // Select-all is ticked only when every loaded item is checked. For example, 20 of 20 ticks
        // it, while 19 of 20 unticks it and shows 19. An empty selection always unticks it.
        if (checkedList.size() > 0) {
            // Compares against mBeans, so callers pass mBeans as the list.
            if (checkedList.size() == mBeans.size()) {
                cb_select_all.setChecked(true);
            } else {
                cb_select_all.setChecked(false);
            }
        } else {
            cb_select_all.setChecked(false);
        }
        tv_select_num.setText("" + checkedList.size());
    }

    /**
     * The position and new state are not used, because the flag is already set on the bean and the
     * full list is recounted.
     */
    @Override
    public void OnCBClick(int position, boolean isChecked) {
        updateBarSelectNum(mBeans);
    }

    /**
     * UserType 6 opens the goods URL in the generic web page; any other type opens the store goods
     * detail screen with the same URL.
     */
    @Override
    public void OnItemClick(ProductOptimizationVO productOptimizationVO) {
        if (6 == productOptimizationVO.UserType) {
            startActivity(new Intent(mContext, WebSiteActivity.class).putExtra("url", productOptimizationVO.ItemUrl));
        } else {
            startActivity(new Intent(mContext, GoodDetailStoreActivity.class).putExtra("url", productOptimizationVO.ItemUrl));
        }
    }

    /**
     * The one-element list keeps the payload shape identical to a batch add. Add type 1 later
     * makes mHandler remove just this item.
     */
    @Override
    public void OnItemAddClick(ProductOptimizationVO productOptimizationVO) {
        singleItemList.clear();
        singleItemList.add(productOptimizationVO);
        addToMyStore(JSON.toJSONString(singleItemList), 1);
    }

    /**
     * Shares one item through the same request used by the batch share button.
     */
    @Override
    public void OnItemShareClick(ProductOptimizationVO productOptimizationVO) {
        singleItemList.clear();
        singleItemList.add(productOptimizationVO);
        getShareData(JSON.toJSONString(singleItemList));
    }

    /**
     * Hands the prepared share info straight to the mini-program share helper.
     */
    @Override
    public void OnItemShareMiniPro(ShareInfo shareInfo) {
        ShareUtil.shareWxMiniProgram(shareInfo);
    }

    /**
     * A new sort restarts at page 1 and is mirrored on both bars. show=false means no loading
     * overlay, only the list's own refresh state.
     */
    @Override
    public void onClickFilter(String type) {
        mPageNum = 1;
        mFilter.setState(type);
        header_filter.setState(type);
        mSortType = type;
        getResourceData(false);
    }

    /**
     * State "6" marks the filter button as active on both bars while the popup is open. The
     * listener is set again on each open because the popup may have been recreated.
     */
    @Override
    public void onClickFilterBtn() {
        header_filter.setState("6");
        mFilter.setState("6");
        popFilter = getPopFilter();
        popFilter.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.activity_my_store_resource, null), Gravity.RIGHT, 0, 0);
        // Dims the activity background. onResetClick with 0 restores full opacity.
        new PopAnimUtil(MyStoreResourceActivity.this).alphaBGIn();
        popFilter.setOnBottomBtnListener(this);
    }

    /**
     * Returns the single popup, creating it on first use or after a channel change set it to null.
     * Each call copies the current channel into the popup's menu text when one is chosen.
     */
    public PopStoreResourceFilter getPopFilter() {
        if (null == popFilter) {
            synchronized (PopStoreResourceFilter.class) {
                if (null == popFilter) {
                    popFilter = new PopStoreResourceFilter(mContext);
                }
            }
        }
        if (!TextUtils.isEmpty(mSourceType)) {
            popFilter.setFilterMenuText(mSourceType);
        }
        return popFilter;
    }

    /**
     * isdefault 0 only restores the background alpha. Any other value clears every range and flag,
     * selects the first category again and reloads page 1 with sort "1". The channel is left
     * unchanged.
     */
    @Override
    public void onResetClick(int isdefault) {
        if (0 == isdefault) {
            new PopAnimUtil(MyStoreResourceActivity.this).backgroundAlpha(1f);
        } else {
            mPageNum = 1;
            mGoodType = "";
            mStartPrice = "";
            mEndPrice = "";
            mStartRate = "";
            mEndRate = "";
            mStartSale = "";
            mEndSale = "";
            mSearchType = 1;
            mIsOnlyCoupon = "0";

            // With no categories loaded, mSearchKey keeps its current value.
            if (mFilterList.size() > 0) {
                for (MyStoreResourceFilterVO vo : mFilterList) {
                    vo.isCheck = "0";
                }
                mFilterList.get(0).isCheck = "1";
                mSearchKey = mFilterList.get(0).title;
                if (mFilterAdapter != null) {
                    mFilterAdapter.notifyDataSetChanged();
                }
            }
            mSortType = "1";
            mFilter.setState("1");
            header_filter.setState("1");
            getResourceData(false);
        }
    }

    /**
     * The popup's values replace the range and coupon fields as given. The category and sort are
     * kept, and the list restarts at page 1.
     */
    @Override
    public void onConfirmClick(String isSelfSupport, String minPrice, String maxPrice, String minRate, String maxRate, String minSales, String maxSales, String isOnlyCoupon) {
        mPageNum = 1;
        mSearchType = 1;
        mGoodType = isSelfSupport;
        mStartPrice = minPrice;
        mEndPrice = maxPrice;
        mStartRate = minRate;
        mEndRate = maxRate;
        mStartSale = minSales;
        mEndSale = maxSales;
        mIsOnlyCoupon = isOnlyCoupon;
        getResourceData(false);
    }

    /**
     * Categories are matched by title, so if two share a title, both become checked.
     */
    @Override
    public void onResourceFilterClick(MyStoreResourceFilterVO vo) {
        mSearchType = 1;
        mPageNum = 1;
        mSearchKey = vo.title;
        for (MyStoreResourceFilterVO vo1 : mFilterList) {
            if (vo1.title.equals(vo.title)) {
                vo1.isCheck = "1";
            } else {
                vo1.isCheck = "0";
            }
        }
        mFilterAdapter.notifyDataSetChanged();
        getResourceData(false);
    }

    /**
     * Restarts at page 1; handleResponse then builds a new adapter.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mPageNum = 1;
        getResourceData(false);
    }

    /**
     * The page number is raised before the request, so it is signed and sent with the new value.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mPageNum += 1;
        getResourceData(false);
    }

    @Override
    public void onLoadingViewReload() {
        // No search key means the categories of the current channel have not arrived yet.
        if (TextUtils.isEmpty(mSearchKey)) {
            // Retrying the categories also requests data once a category arrives.
            getResourceCategory();
            return;
        }
        // With a key already chosen, the data is requested again with the loading overlay, at the
        // current page number.
        getResourceData(true);
    }

    /**
     * Applies a parsed data reply. Page 1 replaces the list and adapter; later pages append. Every
     * path ends the pull-to-refresh indicator.
     */
    private void handleResponse(MyStoreResourceVO response) {
        // A reply whose data is missing or unparsable arrives here as null and shows the failed
        // view.
        if (null == response) {
            mLoading.loadFailed();
            lv_content.onRefreshComplete();
            return;
        }
        if (mPageNum == 1) {//加载第一页
            // The banner image is set from every first-page reply, even an empty one.
            ImageLoader.getInstance().displayImage(response.bannerImg, iv_head_bg, Constants.options);
            // An empty first page shows the empty view and leaves mBeans and the current adapter
            // as they were.
            if (response == null || response.list.size() == 0) {
                mLoading.loadEmpty();
                lv_content.onRefreshComplete();
                return;
            }
            // A new adapter on each first page drops all earlier check states.
            mBeans = response.list;
            mAdapter = new MyStoreResourceAdapter(mContext, mBeans);
            mAdapter.setOnMyStoreItemClickListener(this);
            lv_content.getRefreshableView().setAdapter(mAdapter);
        } else {//加载下一页
            // An empty later page only shows a toast; the list already shown stays intact.
            if (response == null || response.list.size() == 0) {
                ToastUtil.showToast(mContext, R.string.alert_no_more_data);
                lv_content.onRefreshComplete();
                return;
            }
            mBeans.addAll(response.list);
            mAdapter.notifyDataSetChanged();
        }
        // Recounts after every applied page. For example, if 20 items were all checked and page 2
        // adds 20 unchecked ones, the count stays 20 and select-all unticks.
        updateBarSelectNum(mBeans);
        lv_content.onRefreshComplete();
        mLoading.loadSuccess();
    }

    /**
     * 获取货源分类
     */
    private void getResourceCategory() {
        // The nonce is a single random digit, converted to text once so the signed and sent values
        // match.
        String nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        // Computed once so the signed timestamp and the body timestamp are the same string.
        final String timestamp = sdfYear.format(date);

        //先定义一个参数名顺序的List<String>
        List<String> paramNameList = new ArrayList<>();
        // These names decide which values enter the signature; a name added here also needs a
        // matching branch below.
        paramNameList.add("b_app_id");
        paramNameList.add("b_token_id");
        paramNameList.add("b_timestamp");
        paramNameList.add("b_nonce");
        paramNameList.add("b_version");
        paramNameList.add("b_device_id");
        paramNameList.add("b_app_key");
        paramNameList.add("source_type");
        //SORT排序后参数名集合
        List<String> paramOrderList = SortUtil.listSort(paramNameList);

        // Each name becomes name_value followed by &; for example, nonce 7 adds "b_nonce_7&".
        StringBuilder signSb = new StringBuilder();
        for (String orderName : paramOrderList) {
            if (orderName.equals("b_app_id")) {
                signSb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (orderName.equals("b_token_id")) {
                signSb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (orderName.equals("b_timestamp")) {
                signSb.append("b_timestamp_" + timestamp + "&");
            } else if (orderName.equals("b_nonce")) {
                signSb.append("b_nonce_" + nonce + "&");
            } else if (orderName.equals("b_version")) {
                signSb.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (orderName.equals("b_device_id")) {
                signSb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (orderName.equals("b_app_key")) {
                signSb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (orderName.equals("source_type")) {
                signSb.append("source_type_" + mSourceType + "&");
            }
        }
        String signStr = signSb.toString();
        // Drops the final &. The name list is fixed and non-empty, so at least one pair is always
        // appended first.
        String md5SignStr = signStr.substring(0, signStr.length() - 1);
        final RequestParams params = new RequestParams();
        // Only the token, timestamp, nonce, signature and channel are added here; the other signed
        // values are not put in the body.
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(md5SignStr));
        params.addBodyParameter("source_type", mSourceType);
        HttpCollectXutilsClientUtils.getStoreResourceCategory(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The envelope is parsed first; its data field is a JSON string holding the
                    // category object.
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    MyStoreResourceCategoryVO vo = JSON.parseObject(response.data, MyStoreResourceCategoryVO.class);
                    List<String> categories = new ArrayList<>();
                    if (null != vo) {
                        // A missing category object leaves an empty list, which skips the rebuild
                        // below.
                        categories = vo.categories;
                    }
                    // An empty category list starts no data request, and the loading view keeps
                    // whatever state it had. An unparsable reply or a failed request shows the
                    // failed view, whose reload asks for the categories again.
                    if (categories.size() > 0) {
                        // The first category becomes the search key, and data is requested with
                        // the loading overlay.
                        mSearchKey = categories.get(0);
                        getResourceData(true);
                        mFilterList.clear();
                        for (int i = 0; i < categories.size(); i++) {
                            MyStoreResourceFilterVO vo1 = new MyStoreResourceFilterVO();
                            // The first category is pre-selected to match the key just chosen.
                            if (i == 0) {//第一个是默认选中
                                vo1.isCheck = "1";
                            } else {
                                vo1.isCheck = "0";
                            }
                            vo1.title = categories.get(i);
                            mFilterList.add(vo1);
                        }
                        mFilterAdapter.notifyDataSetChanged();
                    }
                    // Runs after the categories are applied, including when the list was empty.
                    LoginOutUtil.responseCodeHandle(MyStoreResourceActivity.this.mContext, response);
                } catch (Exception e) {
                    // A missing envelope or malformed data lands here and shows the failed view.
                    mLoading.loadFailed();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mLoading.loadFailed();
            }
        });
    }

    /**
     * 获取货源库数据
     */
    private void getResourceData(final boolean show) {
        // Same signing scheme as the category request, over 22 parameter names that cover the full
        // query state.
        String nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        final String timestamp = sdfYear.format(date);

        //先定义一个参数名顺序的List<String>
        List<String> paramNameList = new ArrayList<>();
        paramNameList.add("b_app_id");
        paramNameList.add("b_token_id");
        paramNameList.add("b_timestamp");
        paramNameList.add("b_nonce");
        paramNameList.add("b_version");
        paramNameList.add("b_device_id");
        paramNameList.add("b_app_key");
        paramNameList.add("search_type");
        paramNameList.add("search_key");
        paramNameList.add("sort_type");
        paramNameList.add("page_no");
        paramNameList.add("page_size");
        paramNameList.add("good_type");
        paramNameList.add("start_price");
        paramNameList.add("end_price");
        paramNameList.add("start_rate");
        paramNameList.add("end_rate");
        paramNameList.add("start_sale_count");
        paramNameList.add("end_sale_count");
        paramNameList.add("store_id");
        paramNameList.add("source_type");
        paramNameList.add("is_only_coupon");
        //SORT排序后参数名集合
        List<String> paramOrderList = SortUtil.listSort(paramNameList);

        StringBuilder signSb = new StringBuilder();
        for (String orderName : paramOrderList) {
            if (orderName.equals("b_app_id")) {
                signSb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (orderName.equals("b_token_id")) {
                signSb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (orderName.equals("b_timestamp")) {
                signSb.append("b_timestamp_" + timestamp + "&");
            } else if (orderName.equals("b_nonce")) {
                signSb.append("b_nonce_" + nonce + "&");
            } else if (orderName.equals("b_version")) {
                signSb.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (orderName.equals("b_device_id")) {
                signSb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (orderName.equals("b_app_key")) {
                signSb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (orderName.equals("search_type")) {
                signSb.append("search_type_" + mSearchType + "&");
            } else if (orderName.equals("search_key")) {
                signSb.append("search_key_" + mSearchKey + "&");
            } else if (orderName.equals("sort_type")) {
                signSb.append("sort_type_" + mSortType + "&");
            } else if (orderName.equals("page_no")) {
                // The page is signed as text. For example, page 2 adds "page_no_2&", and the body
                // below sends String.valueOf of the same int.
                signSb.append("page_no_" + mPageNum + "&");
            } else if (orderName.equals("page_size")) {
                signSb.append("page_size_" + mPageSize + "&");
            } else if (orderName.equals("good_type")) {
                signSb.append("good_type_" + mGoodType + "&");
            } else if (orderName.equals("start_price")) {
                signSb.append("start_price_" + mStartPrice + "&");
            } else if (orderName.equals("end_price")) {
                signSb.append("end_price_" + mEndPrice + "&");
            } else if (orderName.equals("start_rate")) {
                signSb.append("start_rate_" + mStartRate + "&");
            } else if (orderName.equals("end_rate")) {
                signSb.append("end_rate_" + mEndRate + "&");
            } else if (orderName.equals("start_sale_count")) {
                signSb.append("start_sale_count_" + mStartSale + "&");
            } else if (orderName.equals("end_sale_count")) {
                signSb.append("end_sale_count_" + mEndSale + "&");
            } else if (orderName.equals("store_id")) {
                signSb.append("store_id_" + mStoreId + "&");
            } else if (orderName.equals("source_type")) {
                signSb.append("source_type_" + mSourceType + "&");
            } else if (orderName.equals("is_only_coupon")) {
                signSb.append("is_only_coupon_" + mIsOnlyCoupon + "&");
            }
        }
        String signStr = signSb.toString();
        String md5SignStr = signStr.substring(0, signStr.length() - 1);
        final RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(md5SignStr));
        // Each body value must be the exact text that was signed, which is why the int fields use
        // String.valueOf.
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
                // Only the initial load and reload pass true. Filter and refresh requests rely on
                // the pull-to-refresh indicator instead.
                if (show) {
                    mLoading.loading();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    MyStoreResourceVO vo = JSON.parseObject(response.data, MyStoreResourceVO.class);
                    handleResponse(vo);
                    // The channel button becomes usable after the first parsed reply, empty or
                    // not.
                    iv_btnRight.setEnabled(true);
                    // The preference is only read here, never written, so the once-per-instance
                    // flag is what stops repeats.
                    if (TextUtils.isEmpty(mFirstChoose)) {
                        if (!mFirstDataFinish) {
                            mFirstDataFinish = true;
                            getSourceTypeAlert(1);
                        }
                    }
                    LoginOutUtil.responseCodeHandle(MyStoreResourceActivity.this.mContext, response);
                } catch (Exception e) {
                    // Parse errors show the empty view, whereas a network failure shows the failed
                    // view.
                    mLoading.loadEmpty();
                    lv_content.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mLoading.loadFailed();
                lv_content.onRefreshComplete();
            }
        });
    }

    /**
     * 加入我的店铺
     *
     * @param proarrjson 选中商品的json
     */
    private void addToMyStore(String proarrjson, final int addType) {
        // Signs the eight common and payload names. The payload JSON is signed and sent exactly as
        // received.
        String nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        final String timestamp = sdfYear.format(date);

        //先定义一个参数名顺序的List<String>
        List<String> paramNameList = new ArrayList<>();
        paramNameList.add("b_app_id");
        paramNameList.add("b_token_id");
        paramNameList.add("b_timestamp");
        paramNameList.add("b_nonce");
        paramNameList.add("b_version");
        paramNameList.add("b_device_id");
        paramNameList.add("b_app_key");
        paramNameList.add("pro_arr_json");
        //SORT排序后参数名集合
        List<String> paramOrderList = SortUtil.listSort(paramNameList);

        StringBuilder signSb = new StringBuilder();
        for (String orderName : paramOrderList) {
            if (orderName.equals("b_app_id")) {
                signSb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (orderName.equals("b_token_id")) {
                signSb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (orderName.equals("b_timestamp")) {
                signSb.append("b_timestamp_" + timestamp + "&");
            } else if (orderName.equals("b_nonce")) {
                signSb.append("b_nonce_" + nonce + "&");
            } else if (orderName.equals("b_version")) {
                signSb.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (orderName.equals("b_device_id")) {
                signSb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (orderName.equals("b_app_key")) {
                signSb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (orderName.equals("pro_arr_json")) {
                signSb.append("pro_arr_json_" + proarrjson + "&");
            }
        }
        String signStr = signSb.toString();
        String md5SignStr = signStr.substring(0, signStr.length() - 1);
        final RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(md5SignStr));
        params.addBodyParameter("pro_arr_json", proarrjson);
        HttpClientUtils.addToMyStore(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    ToastUtil.showToast(mContext, response.message);
                    dismissLD();
                    // Code 0 means the add succeeded. The add type is stored and message 1003 is
                    // posted, so the added items leave the list on the main thread. The server
                    // message is shown for every code.
                    if (response.code == 0) {
                        mAddType = addType;
                        mHandler.sendEmptyMessage(1003);
                    }
                    LoginOutUtil.responseCodeHandle(MyStoreResourceActivity.this.mContext, response);
                } catch (Exception e) {
                    // Any parse error closes the progress dialog and shows a generic failure
                    // toast.
                    dismissLD();
                    ToastUtil.showToast(mContext, "操作失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissLD();
                ToastUtil.showToast(mContext, "操作失败，请稍后重试");
            }
        });
    }

    /**
     * 获取批量分享数据
     *
     * @param proarrjson 选中商品的json
     */
    private void getShareData(String proarrjson) {
        // Same signing scheme as the add request, with the selected items as pro_arr_json.
        String nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        final String timestamp = sdfYear.format(date);

        //先定义一个参数名顺序的List<String>
        List<String> paramNameList = new ArrayList<>();
        paramNameList.add("b_app_id");
        paramNameList.add("b_token_id");
        paramNameList.add("b_timestamp");
        paramNameList.add("b_nonce");
        paramNameList.add("b_version");
        paramNameList.add("b_device_id");
        paramNameList.add("b_app_key");
        paramNameList.add("pro_arr_json");
        //SORT排序后参数名集合
        List<String> paramOrderList = SortUtil.listSort(paramNameList);

        StringBuilder signSb = new StringBuilder();
        for (String orderName : paramOrderList) {
            if (orderName.equals("b_app_id")) {
                signSb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (orderName.equals("b_token_id")) {
                signSb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (orderName.equals("b_timestamp")) {
                signSb.append("b_timestamp_" + timestamp + "&");
            } else if (orderName.equals("b_nonce")) {
                signSb.append("b_nonce_" + nonce + "&");
            } else if (orderName.equals("b_version")) {
                signSb.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (orderName.equals("b_device_id")) {
                signSb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (orderName.equals("b_app_key")) {
                signSb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (orderName.equals("pro_arr_json")) {
                signSb.append("pro_arr_json_" + proarrjson + "&");
            }
        }
        String signStr = signSb.toString();
        String md5SignStr = signStr.substring(0, signStr.length() - 1);
        final RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(md5SignStr));
        params.addBodyParameter("pro_arr_json", proarrjson);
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
                    // Code 0 opens the share screen with the parsed share info re-serialized as
                    // JSON text.
                    if (response.code == 0) {
                        ShareInfo info = JSON.parseObject(response.data, ShareInfo.class);
                        Intent intent = new Intent(mContext, ShareCommonActivity.class);
                        intent.putExtra("content", JSON.toJSONString(info));
                        startActivity(intent);
                    } else if (100 == response.code) {
                        RebateUrlVO rebateVO = JSON.parseObject(response.data, RebateUrlVO.class);
                        DialogUtil.toPddAuthorization(MyStoreResourceActivity.this, response.message, rebateVO.url, rebateVO.schemalurl);
                    } else {
                        ToastUtil.showText(mContext, response.message);
                    }
                    LoginOutUtil.responseCodeHandle(MyStoreResourceActivity.this.mContext, response);
                } catch (Exception e) {
                    dismissLD();
                    ToastUtil.showText(mContext, "获取信息失败，请重试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissLD();
                ToastUtil.showText(mContext, "获取信息失败，请重试");
            }
        });
    }

    /**
     * 获取货源库渠道
     */
    private void getSourceTypeAlert(final int type) {
        // Signs only the seven common names; the channel list request carries no extra parameters.
        String nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        final String timestamp = sdfYear.format(date);

        //先定义一个参数名顺序的List<String>
        List<String> paramNameList = new ArrayList<>();
        paramNameList.add("b_app_id");
        paramNameList.add("b_token_id");
        paramNameList.add("b_timestamp");
        paramNameList.add("b_nonce");
        paramNameList.add("b_version");
        paramNameList.add("b_device_id");
        paramNameList.add("b_app_key");
        //SORT排序后参数名集合
        List<String> paramOrderList = SortUtil.listSort(paramNameList);

        StringBuilder signSb = new StringBuilder();
        for (String orderName : paramOrderList) {
            if (orderName.equals("b_app_id")) {
                signSb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (orderName.equals("b_token_id")) {
                signSb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (orderName.equals("b_timestamp")) {
                signSb.append("b_timestamp_" + timestamp + "&");
            } else if (orderName.equals("b_nonce")) {
                signSb.append("b_nonce_" + nonce + "&");
            } else if (orderName.equals("b_version")) {
                signSb.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (orderName.equals("b_device_id")) {
                signSb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (orderName.equals("b_app_key")) {
                signSb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            }
        }
        String signStr = signSb.toString();
        String md5SignStr = signStr.substring(0, signStr.length() - 1);
        final RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(md5SignStr));
        HttpCollectXutilsClientUtils.getSourceTypeAlert(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    dismissLD();
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // The data field is a JSON array of channel names, passed to the dialog as is.
                    List<String> sourcelist = JSON.parseArray(response.data, String.class);
                    // Type 1 is the automatic first-entry prompt, type 2 the title-button prompt;
                    // both only select the dialog mode.
                    if (1 == type) {//第一次进入货源库，如果从没选过，则从弹框选择默认
                        showChooseStoreResourceDialog(1, sourcelist);
                    } else {
                        showChooseStoreResourceDialog(2, sourcelist);
                    }
                    LoginOutUtil.responseCodeHandle(MyStoreResourceActivity.this.mContext, response);
                } catch (Exception e) {
                    dismissLD();
                    ToastUtil.showText(mContext, "获取信息失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissLD();
                ToastUtil.showText(mContext, "获取信息失败");
            }
        });
    }

    /**
     * 选择某个货源库渠道弹框
     *
     * @param type 1 # 首次加载数据后弹出  2 # 点击右侧按钮弹出
     */
    private void showChooseStoreResourceDialog(final int type, final List<String> sourcelist) {
        // Builds the channel dialog; a choice resets the whole query and reloads the categories
        // for the new channel.
        ChooseStoreResourceDialog dialog = new ChooseStoreResourceDialog(mContext, type, sourcelist);
        dialog.setOnClickButtonListener(new ChooseStoreResourceDialog.OnClickButtonListener() {
            @Override
            public void onChooseClick(String sourcetype) {
                // Dropping the popup means the next filter open starts from a new popup with no
                // values left over from the old channel.
                popFilter = null;
                //筛选恢复默认值,防止切换时有值筛选
                mGoodType = "";
                mStartPrice = "";
                mEndPrice = "";
                mStartRate = "";
                mEndRate = "";
                mStartSale = "";
                mEndSale = "";
                mSearchType = 1;
                mPageNum = 1;
                // Clearing the key means that if the category request fails, a reload retries the
                // categories rather than the data.
                mSearchKey = "";
                mSortType = "1";
                if (mFilterAdapter != null) {
                    // Re-selects the first category in the adapter before the new categories
                    // replace the list.
                    mFilterAdapter.setCheckedFirst();
                }
                mFilter.reset();
                header_filter.reset();

                // Set before the category request because that request signs and sends the
                // channel.
                mSourceType = sourcetype;
                mIsOnlyCoupon = "0";
                getResourceCategory();
            }
        });
        dialog.show();
    }

    /**
     * Keeps the header strip aligned with the pinned strip by matching its first visible position.
     */
    private class RVScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            header_rv_filter.scrollToPosition(firstPosition);
        }
    }

    /**
     * Mirror of RVScrollListener: scrolling the header strip moves the pinned strip to the same
     * first position.
     */
    private class headerRVScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int firstPosition = headerLinearLayoutManager.findFirstVisibleItemPosition();
            rv_filter.scrollToPosition(firstPosition);
        }
    }

    /**
     * Created with the default constructor on the main thread, so posted messages run on the UI
     * thread and can touch the list and adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1003 is posted only after a successful add to the store.
            if (msg.what == 1003) {
                try {
                    if (mBeans != null) {
                        // Add type 1 removes the single item and any other type removes the
                        // checked items; the recount then clears or updates the selection bar.
                        if (1 == mAddType) {
                            mBeans.removeAll(singleItemList);
                        } else {
                            mBeans.removeAll(checkedList);
                        }
                        updateBarSelectNum(mBeans);
                    }
                    // This call sits inside the try, so any exception from it is dropped without a
                    // message.
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }

        }
    };
}
