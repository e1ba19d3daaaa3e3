/*
 * Drives the home screen: the first time the view is created it wires click, refresh and scroll
 * listeners, shows the loading view and requests the signed home-page data. That response rebuilds
 * a HomeHeaderView (banners, channels, activities, ads, ranked goods, task center) and then starts
 * the first product page request. Paging state in mStartNum and mCountNum is shared by pull-up,
 * scroll-idle loading and handleProductData, so only one page request runs at a time. Click
 * callbacks open other screens, some only when the "iss_login" flag is set, otherwise via a login
 * dialog. A login result or handler message 1001 reloads from page one, and mHandler shows the
 * delayed red-package and notice popups.
 */
package com.solvelin.fxbk.module.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseFragment;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.http.HttpCollectXutilsClientUtils;
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.constant.RequestCode;
import com.solvelin.fxbk.module.common.bean.ProductOptimizationVO;
import com.solvelin.fxbk.module.common.ui.LoginActivity;
import com.solvelin.fxbk.module.common.ui.TaoKouLingActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.home.adapter.BannerAdapter;
import com.solvelin.fxbk.module.home.bean.HomeBannerVO;
import com.solvelin.fxbk.module.home.bean.HomeChannelVO;
import com.solvelin.fxbk.module.home.bean.HomeNoticeVO;
import com.solvelin.fxbk.module.home.bean.HomeVO;
import com.solvelin.fxbk.module.home.ui.GoodDetailTbActivity;
import com.solvelin.fxbk.module.home.ui.Goods24hourActivity;
import com.solvelin.fxbk.module.home.ui.GoodsActivity;
import com.solvelin.fxbk.module.home.ui.GoodsNewPersonActivity;
import com.solvelin.fxbk.module.home.ui.GoodsSearchHistoryActivity;
import com.solvelin.fxbk.module.home.ui.GoodsTQGActivity;
import com.solvelin.fxbk.module.home.ui.GoodsWithHeaderActivity;
import com.solvelin.fxbk.module.home.ui.NoticeListActivity;
import com.solvelin.fxbk.module.home.view.HomeHeaderView;
import com.solvelin.fxbk.module.home.view.PopHomeNotice;
import com.solvelin.fxbk.module.home.view.PopHomeRedPackage;
import com.solvelin.fxbk.module.main.adapter.HomeGoodsAdapter;
import com.solvelin.fxbk.module.mty.ui.MtyHomeActivity;
import com.solvelin.fxbk.module.mty.ui.MtySelectProductListActivity;
import com.solvelin.fxbk.utils.AppUtil;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.LogUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SharePreHome;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.StringUtil;
import com.solvelin.fxbk.utils.TextsUtil;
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
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener
        , PullToRefreshBase.OnRefreshListener2, LoadingView.LoadingCallback, HomeHeaderView.OnHomeHeaderChannelListener
        , AbsListView.OnScrollListener, HomeGoodsAdapter.OnAdapterItemListener, BannerAdapter.OnBannerAdapterListener
        , HomeHeaderView.OnHomeHeaderListener, HomeHeaderView.OnHomeHeaderOtherListener {


    //list适配器
    private HomeGoodsAdapter mHomeGoodsAdapter;
    //商品列表数据
    private List<ProductOptimizationVO> mBeans = new ArrayList<>();
    //当前加载的页数
    private int mStartNum = 1;
    //每一页显示的数量
    private String mPageSize = "20";
    //上一次加载
    private int mCountNum = -1;
    //顶部的颜色色号
    private String mHeaderBgColor = "";
    //随机数
    private Random random = new Random();
    //随机数创建时间的格式
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");
    //头部的view
    private HomeHeaderView headerView;
    //loading视图
    private LoadingView loadingView;
    //list
    private PullToRefreshListView lv_content;
    /**
     * Set from TaskCenterShow.RedMoney on each header load and read only when handler message 1006
     * builds the red-package popup.
     */
    private String mRedPackageMoney;
    //用来记录是否本地显示过红包弹窗
    private int mIsLocalShowRedPackagePop;
    /**
     * Title and URL of the notice popup, written together in handleHomeHeaderData when a notice
     * with a non-empty title arrives and read by handler message 1008.
     */
    private String mPopNoticeTitle;
    private String mPopNoticeUrl;

    /**
     * Android recreates fragments through a public no-argument constructor, so any setup belongs
     * in the lifecycle methods, not here.
     */
    public HomeFragment() {
    }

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
        // The root view is kept across view recreation, so init() runs once per fragment instance.
        // Listeners and the first request are therefore not repeated when the fragment comes back
        // from the back stack.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_home, null);
            init();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {
        findViewById(R.id.rela_titlebar_home_search).setOnClickListener(this);
        findViewById(R.id.iv_titlebar_home_left).setOnClickListener(this);
        findViewById(R.id.iv_titlebar_home_sign).setOnClickListener(this);
        findViewById(R.id.iv_titlebar_home_right).setOnClickListener(this);
        lv_content = (PullToRefreshListView) findViewById(R.id.commonList_lv_content);

        // BOTH enables pull-down (full reload) and pull-up (next page) on the same list.
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);
        lv_content.setOnScrollListener(this);
        loadingView = (LoadingView) findViewById(R.id.common_loading);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadCallback(this);
        // The first load passes true so the request's onStart switches the loading view to its
        // loading state; refresh paths pass false and rely on the list's own spinner.
        getIndexPagePostNoToken(true);
       try{
        // Hands mHandler to LoginActivity; the handler's 1001 case reloads the home data from page
        // one. Any exception from the call is swallowed, so the fragment still works without the
        // link.
        LoginActivity.setLoginRefreshData(mHandler);
       }catch (Exception e){

       }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase view) {
        // Resetting mCountNum to -1 releases the in-flight guard used by pull-up and scroll
        // loading, so paging works again after the reload. The header response then requests
        // product page 1.
        mStartNum = 1;
        mCountNum = -1;
        getIndexPagePostNoToken(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase view) {
        // mCountNum equals mStartNum only while that page's request is in flight. For example,
        // with mStartNum 2 and mCountNum 2, a pull-up does nothing here, and handleProductData
        // later completes the spinner and sets mCountNum back to -1.
        if (mCountNum != mStartNum) {
            // Fewer than 10 loaded items is taken as a list with no further pages, so the page
            // counter goes back to 1 and the user gets a "no more data" toast instead of a
            // request.
            if (mBeans.size() < 10) {
                //没有更多数据了，重置
                mStartNum = 1;
                lv_content.onRefreshComplete();
                ToastUtil.showText(mContext, R.string.alert_no_more_data);
            } else {
                //请求商品列表
                mStartNum += 1;
                mCountNum = mStartNum;
                getProductOptimizationList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_titlebar_home_left://识别剪贴板内容
                // With a non-empty clipboard the text is sent for recognition. An empty one skips
                // the network and opens the result screen directly with the local error code -100.
                String shearPlateContent = TextsUtil.getShearPlateContent(mContext);
                if (!TextUtils.isEmpty(shearPlateContent)) {
                    getIdentifyingGoods(shearPlateContent);
                } else {
                    handleTklResponse(-100, "");
                }
                break;
            case R.id.rela_titlebar_home_search:
                startActivity(new Intent(mContext, GoodsSearchHistoryActivity.class)
                        .putExtra("search_type", "1"));
                break;
            case R.id.iv_titlebar_home_sign:
                mOnHomeFragmentListener.onGoToTaskCenter();
                break;
            case R.id.iv_titlebar_home_right:
                // The message list needs the stored login flag; without it the login dialog is
                // shown and nothing else happens.
                if (!SharePre.getInstance(mContext).getValue("iss_login", false)) {
                    toLoginDialog();
                    return;
                }
                //跳转到消息
                startActivity(new Intent(mContext, NoticeListActivity.class));
                break;
            default:
                break;
        }
    }

    @Override//左上角的益选
    public void onLeftItemClick(ProductOptimizationVO bean) {
        goToGoodDetail(bean);
    }

    @Override//右上角的益选
    public void onRightItemClick(ProductOptimizationVO bean) {
        goToGoodDetail(bean);
    }

    @Override//点击header数据时
    public void onDayGoodsItemClick(ProductOptimizationVO bean) {
        goToGoodDetail(bean);
    }

    @Override//更多按钮
    public void onSsmGoodsMore(String goTo, String needToken) {
        // Login is demanded only when the server marks the target with needToken "1" and the user
        // is logged out.
        if (!SharePre.getInstance(mContext).getValue("iss_login", false)
                && "1".equals(needToken)) {//如果需要登录，点击更多按钮需要登录是判定
            toLoginDialog();
            return;
        }
        // goTo is either the keyword "qd" (task center), "h24list" (24-hour goods), or otherwise
        // treated as a URL for the web view.
        if ("qd".equals(goTo)) {
            mOnHomeFragmentListener.onGoToTaskCenter();
        } else if ("h24list".equals(goTo)) {
            startActivity(new Intent(mContext, Goods24hourActivity.class));
        } else {
            startActivity(new Intent(mContext, WebSiteActivity.class).putExtra("url", goTo));
        }
    }


    @Override
    public void onGoToMy() {
        if (mOnHomeFragmentListener != null) {
            mOnHomeFragmentListener.goToMy();
        }
    }

    // ============================== 首页fragment的跳转接口 ==============================
    @Override
    public void onClickBanner(HomeBannerVO bean) {
        // The login check comes first, so a banner with needToken "1" never reaches its target
        // while logged out, whatever its type.
        if ("1".equals(bean.needToken) && !SharePre.getInstance(mContext).getValue("iss_login", false)) {
            toLoginDialog();
            return;
        }
        // Banner type codes: "1" opens goods detail, "2" opens the web view with the token
        // appended by StringUtil.addToken, "4" opens the web view with the plain URL, and "3" maps
        // a native key. Unknown types and empty URLs do nothing.
        if ("1".equals(bean.type)) {//商品详情
            if (!TextUtils.isEmpty(bean.url)) {
                startActivity(new Intent(mContext, GoodDetailTbActivity.class).putExtra("url", bean.url));
            }
        } else if ("2".equals(bean.type)) {//内链
            if (!TextUtils.isEmpty(bean.url)) {
                startActivity(new Intent(mContext, WebSiteActivity.class)
                        .putExtra("url", StringUtil.addToken(mContext, bean.url)));
            }
        } else if ("4".equals(bean.type)) {//新页面
            if (!TextUtils.isEmpty(bean.url)) {
                startActivity(new Intent(mContext, WebSiteActivity.class).putExtra("url", bean.url));
            }
        } else if ("3".equals(bean.type)) {//native
            if (!TextUtils.isEmpty(bean.key)) {
                switch (bean.key) {
                    // Only the "locactivity" key is handled; it passes the banner URL to
                    // AppUtil.openLocationActivity. Other native keys are ignored.
                    case "locactivity":
                        AppUtil.openLocationActivity(mContext, bean.url);
                        break;
                }
            }
        }
    }

    @Override
    public void onChannelClick(HomeChannelVO bean) {
        // "mty" and "upvip" always need login, even when they also carry a URL.
        if ("mty".equals(bean.key) || "upvip".equals(bean.key)) {
            if (!SharePre.getInstance(mContext).getValue("iss_login", false)) {
                toLoginDialog();
                return;
            }
        }
        // A URL takes priority over the key mapping below. For example, key "tb" with a URL opens
        // the web view, while "tb" with an empty URL opens GoodsActivity with search_type "8".
        // Among URL channels only "ssm" needs login.
        if (!TextUtils.isEmpty(bean.url)) {
            if ("ssm".equals(bean.key) && !SharePre.getInstance(mContext).getValue("iss_login", false)) {
                toLoginDialog();
                return;
            }
            //如果有url，走打开webview的流程
            startActivity(new Intent(mContext, WebSiteActivity.class).putExtra("url", bean.url));
            return;
        }
        // Reached only for channels without a URL; each key maps to a screen, several sharing
        // GoodsActivity with different search_type codes. Unknown keys do nothing.
        switch (bean.key) {
            case "tqg":
                startActivity(new Intent(mContext, GoodsTQGActivity.class));
                break;
            case "tpp":
                startActivity(new Intent(mContext, GoodsActivity.class).putExtra("search_type", "6"));
                break;
            case "xrmd":
                startActivity(new Intent(mContext, GoodsNewPersonActivity.class));
                break;
            case "tb":
                startActivity(new Intent(mContext, GoodsActivity.class).putExtra("search_type", "8"));
                break;
            case "pdd":
                startActivity(new Intent(mContext, GoodsActivity.class).putExtra("search_type", "9"));
                break;
            case "jd":
                startActivity(new Intent(mContext, GoodsActivity.class).putExtra("search_type", "10"));
                break;
            case "dkkk":
                startActivity(new Intent(mContext, GoodsWithHeaderActivity.class)
                        .putExtra("search_type", "15").putExtra("title", bean.name));
                break;
            case "jhs":
                startActivity(new Intent(mContext, GoodsActivity.class).putExtra("search_type", "7"));
                break;
            case "h24list":
                startActivity(new Intent(mContext, Goods24hourActivity.class));
                break;
            case "mty":
                startActivity(new Intent(mContext, MtyHomeActivity.class));
                break;
            case "upvip":
                startActivity(new Intent(mContext, MtySelectProductListActivity.class));
                break;
            default:
                break;
        }
    }

    //跳到商品详情
    private void goToGoodDetail(ProductOptimizationVO mSpVo) {
        // UserType 6 items open their ItemUrl in the generic web view; every other type uses the
        // goods detail screen with the same URL.
        if (6 == mSpVo.UserType) {
            startActivity(new Intent(mContext, WebSiteActivity.class)
                    .putExtra("url", mSpVo.ItemUrl));
        } else {
            startActivity(new Intent(mContext, GoodDetailTbActivity.class).putExtra("url", mSpVo.ItemUrl));
        }
    }

    /**
     * 获取首页数据后
     * 初始化首页的头部
     */
    private void handleHomeHeaderData(HomeVO mIndexBean) {
        // The pull spinner is stopped first so it ends on every outcome, including the null and
        // exception paths.
        lv_content.onRefreshComplete();
        try {
            // A null bean (failed request or bad JSON) shows the empty state and returns before
            // the product request and adapter setup, so the list keeps whatever adapter it had.
            if (mIndexBean == null) {
                loadingView.loadEmpty();
                return;
            }
            // Each header load also fetches the product page at the current mStartNum. Every
            // caller resets that to 1 first, so this loads the first page.
            getProductOptimizationList();
            mHeaderBgColor = mIndexBean.BackGroudColor;
            // A header count of two or more is taken to mean an earlier HomeHeaderView is
            // attached. Removing it before adding a new one keeps repeated refreshes from stacking
            // headers.
            if (lv_content.getRefreshableView().getHeaderViewsCount() >= 2) {
                lv_content.getRefreshableView().removeHeaderView(headerView);
            }
            headerView = new HomeHeaderView(mContext);
            lv_content.getRefreshableView().addHeaderView(headerView);
            /**
             * 首页banner
             */
            List<HomeBannerVO> mBannerBean = mIndexBean.headNews;
            if (mBannerBean != null) {
                // The banner adapter is created only for a non-empty list; with no banners the
                // header keeps its default banner area.
                int bannerNum = mBannerBean.size();
                if (bannerNum > 0) {
                    BannerAdapter mBannerAdapter = new BannerAdapter(getActivity(), mContext, mBannerBean);
                    mBannerAdapter.setOnBannerAdapterListener(this);
                    headerView.setBannerAdapter(getActivity(), mBannerAdapter, bannerNum);
                }
            }
            /**
             * 首页分区
             */
            List<HomeChannelVO> mAreaBean = mIndexBean.channelTypes;
            // Channels are filled only when present; the channel click listener is attached in the
            // same case.
            if (mAreaBean != null && mAreaBean.size() > 0) {
                headerView.setZoneChannelData(mAreaBean, mIndexBean.BackGroudPicUrl, mIndexBean.FontColor);
                headerView.setOnHomeHeaderChannelListener(this);
            }
            headerView.setHeaderBg(mHeaderBgColor);
            headerView.setOnHomeHeaderOtherListener(this);
            /**
             * 运营活动
             */
            headerView.setActivitysData(mIndexBean.midSlides);
            /**
             * 广告位
             */
            headerView.setAdvData(mIndexBean.AdzoneModules);
            /**
             * 益选排行
             */
            headerView.setHeaderProductPreferData(getActivity(), mIndexBean.YouXuanList, mHeaderBgColor);
            // The same header listener serves both the ranked picks here and the hot-sales list
            // below, so it is set when either list has items.
            if (mIndexBean.YouXuanList != null && mIndexBean.YouXuanList.size() > 0) {
                headerView.setOnHomeHeaderListener(this);
            }
            /**
             * 热销排行
             */
            headerView.setHotGoodsData(mIndexBean.SellWellList);
            if (mIndexBean.SellWellList != null && mIndexBean.SellWellList.size() > 0) {
                headerView.setOnHomeHeaderListener(this);
            }
            /**
             * 任务中心和红包
             */
            HomeVO.TaskCenterShowBean taskCenter = mIndexBean.TaskCenterShow;
            // The task-center URL is stored for other screens. TaskCenterShow is dereferenced
            // without a check, so a missing object throws into the catch below, which shows the
            // empty state.
            SharePreHome.getHomeInstance(mContext).setValue("task_center", taskCenter.TaskUrl);
            mRedPackageMoney = taskCenter.RedMoney;
            // The popup is shown at most once per fragment instance. mIsLocalShowRedPackagePop
            // starts at 0 and is set to 1 before scheduling, so later refreshes with ShowOpenLayer
            // "1" skip it.
            if (!TextUtils.isEmpty(taskCenter.ShowOpenLayer) && "1".equals(taskCenter.ShowOpenLayer)) {
                //红包弹窗
                if (1 != mIsLocalShowRedPackagePop) {
                    //服务器数据为1且本地未弹出过时弹出
                    mIsLocalShowRedPackagePop = 1;
                    // The 600 ms delay posts the popup through mHandler after the header has been
                    // laid out.
                    mHandler.sendEmptyMessageDelayed(1006, 600);
                }
            }
            //判定左上方的签到红点
            if (mOnHomeFragmentListener != null) {
                // Passes the server's red-point flag to the host so it can update the sign-in
                // badge.
                mOnHomeFragmentListener.toRefreshTaskCenterPoint(mIndexBean.TaskCenterShow.ShowRedPoint);
            }
            HomeNoticeVO mShowNotice = mIndexBean.NoticeAlertModel;
            // A notice popup is scheduled only when the notice has a title; its URL and title are
            // kept in fields for the handler's 1008 case.
            if (mShowNotice != null && !TextUtils.isEmpty(mShowNotice.title)) {
                mPopNoticeUrl = mShowNotice.url;
                mPopNoticeTitle = mShowNotice.title;
                //需要弹出小喇叭弹窗
                mHandler.sendEmptyMessageDelayed(1008, 600);
            }
            loadingView.loadSuccess();
        } catch (Exception e) {//异常显示头部为空
            loadingView.loadEmpty();
        }
        // Reached after both success and a caught exception, so the list always gets a fresh
        // adapter over the shared mBeans. Items already in mBeans stay visible until the pending
        // product response replaces them.
        mHomeGoodsAdapter = new HomeGoodsAdapter(getActivity(), mBeans, mHeaderBgColor);
        mHomeGoodsAdapter.setOnAdapterItemListener(this);
        lv_content.getRefreshableView().setAdapter(mHomeGoodsAdapter);
    }

    /**
     * 获取益选商品列表后
     * 开始处理商品列表
     */
    private void handleProductData(List<ProductOptimizationVO> mData) {
        // Clearing mCountNum here is what lets the next pull-up or scroll request a new page,
        // whether this response succeeded or failed.
        lv_content.onRefreshComplete();
        mCountNum = -1;
        if (mData == null || mData.size() == 0) {
            // A failed or empty page steps the counter back so the same page is asked for next
            // time. For example, if page 3 fails, mStartNum goes 3 to 2 and the next load requests
            // 3 again. Page 1 stays at 1 and the old items remain.
            if (mStartNum > 1) mStartNum -= 1;
            return;
        }
        // Page 1 replaces the list contents and later pages append. The adapter is created here
        // only if the header path has not already created one.
        if (mStartNum == 1) {
            mBeans.clear();
            mBeans.addAll(mData);
            if (mHomeGoodsAdapter == null) {
                mHomeGoodsAdapter = new HomeGoodsAdapter(getActivity(), mBeans, mHeaderBgColor);
                mHomeGoodsAdapter.setOnAdapterItemListener(this);
                lv_content.setAdapter(mHomeGoodsAdapter);
            } else {
                mHomeGoodsAdapter.notifyDataSetChanged();
            }
        } else {
            mBeans.addAll(mData);
            mHomeGoodsAdapter.notifyDataSetChanged();
        }
        loadingView.loadSuccess();
    }

    /*
     * 获取首页数据
     */
    private void getIndexPagePostNoToken(final boolean isload) {
        //随机数
        String nonce = String.valueOf(random.nextInt(10));
        //获取时间并以字符串传递
        Date date = new Date();
        // time and nonce are computed once and used both in the signed string and in the body.
        // Recomputing either for the body would make b_sign disagree with the sent values.
        String time = sdfYear.format(date);
        //key 排序
        List<String> keys = new ArrayList<>();
        keys.add("b_app_id");
        keys.add("b_token_id");
        keys.add("b_timestamp");
        keys.add("b_nonce");
        keys.add("b_version");
        keys.add("b_device_id");
        keys.add("b_app_key");
        // The keys are put in SortUtil's order so the signed string is built in a fixed sequence
        // regardless of insertion order.
        List<String> listString = SortUtil.listSort(keys);
        //生成sign 排序后的
        StringBuilder buffer = new StringBuilder();
        // Each key becomes key_value followed by "&". The token falls back to an empty string when
        // none is stored, so a logged-out user still produces a valid signature.
        for (String value : listString) {
            if (value.equals("b_app_id")) {
                buffer.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (value.equals("b_token_id")) {
                buffer.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (value.equals("b_timestamp")) {
                buffer.append("b_timestamp_" + time + "&");
            } else if (value.equals("b_nonce")) {
                buffer.append("b_nonce_" + nonce + "&");
            } else if (value.equals("b_version")) {
                buffer.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (value.equals("b_device_id")) {
                buffer.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (value.equals("b_app_key")) {
                buffer.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            }
        }
        // Drops the trailing "&"; for example "a_1&b_2&" becomes "a_1&b_2" before hashing.
        String subMd5Sign = buffer.toString().substring(0, buffer.toString().length() - 1);
        //创建请求
        RequestParams param = new RequestParams();
        // Only token, timestamp, nonce and sign go into the body here; app id, version, device id
        // and app key are part of the signed string but not added by this method.
        param.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        param.addBodyParameter("b_timestamp", time);
        param.addBodyParameter("b_nonce", nonce);
        param.addBodyParameter("b_sign", MD5Util.MD5(subMd5Sign));
        HttpClientUtils.getIndexPagePostNoToken(mContext, param, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // The loading view changes only for the initial load and the reload button (isload
                // true).
                if (isload) {
                    loadingView.loading();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Response mData = JSON.parseObject(responseInfo.result, Response.class);
                    // The data field is parsed a second time as HomeVO. Any parse exception falls
                    // into the catch, which treats it like a failed request.
                    HomeVO mIndexBean = JSON.parseObject(mData.data, HomeVO.class);
                    handleHomeHeaderData(mIndexBean);
                    // Response-code handling runs after the header is built from the same
                    // response.
                    LoginOutUtil.responseCodeHandle(mContext, mData);
                } catch (Exception e) {
                    //数据有误 显示头为空
                    handleHomeHeaderData(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                //请求失败显示头为空
                handleHomeHeaderData(null);
            }
        });
    }

    //请求商品列表
    private void getProductOptimizationList() {
        //随机数
        String nonce = String.valueOf(random.nextInt(10));
        //获取时间并以字符串传递
        Date date = new Date();
        // As in the home request, time and nonce are taken once so the body matches the signature.
        String time = sdfYear.format(date);
        //key 排序
        List<String> keys = new ArrayList<>();
        keys.add("b_app_id");
        keys.add("b_token_id");
        keys.add("b_timestamp");
        keys.add("b_nonce");
        keys.add("b_version");
        keys.add("b_device_id");
        keys.add("b_app_key");
        // Paging values are both signed and sent, so page_no must come from mStartNum at call
        // time. Callers set mStartNum before calling.
        keys.add("page_no");
        keys.add("page_size");
        List<String> listString = SortUtil.listSort(keys);
        //生成sign 排序后的
        StringBuilder buffer = new StringBuilder();
        for (String value : listString) {
            if (value.equals("b_app_id")) {
                buffer.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (value.equals("b_token_id")) {
                buffer.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (value.equals("b_timestamp")) {
                buffer.append("b_timestamp_" + time + "&");
            } else if (value.equals("b_nonce")) {
                buffer.append("b_nonce_" + nonce + "&");
            } else if (value.equals("b_version")) {
                buffer.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (value.equals("b_device_id")) {
                buffer.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (value.equals("b_app_key")) {
                buffer.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (value.equals("page_no")) {
                buffer.append("page_no_" + mStartNum + "&");
            } else if (value.equals("page_size")) {
                buffer.append("page_size_" + mPageSize + "&");
            }
        }
        String subMd5Sign = buffer.toString().substring(0, buffer.toString().length() - 1);
        //创建请求
        RequestParams param = new RequestParams();
        param.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        param.addBodyParameter("b_timestamp", time);
        param.addBodyParameter("b_nonce", nonce);
        param.addBodyParameter("b_sign", MD5Util.MD5(subMd5Sign));
        // The page number is sent as text of the same mStartNum value used in the signature.
        param.addBodyParameter("page_no", String.valueOf(mStartNum));
        param.addBodyParameter("page_size", mPageSize);
        HttpCollectXutilsClientUtils.getProductOptimizationList(mContext, param, new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Logs the raw product response on every success.
                LogUtil.e("myapp", "getProductOptimizationList="+responseInfo.result);
                try {
                    Response mData = JSON.parseObject(responseInfo.result, Response.class);
                    // data is parsed as a JSON array of products; a malformed array throws and is
                    // handled as an empty page.
                    List<ProductOptimizationVO> mList = JSON.parseArray(mData.data, ProductOptimizationVO.class);
                    handleProductData(mList);
                    LoginOutUtil.responseCodeHandle(mContext, mData);
                } catch (Exception e) {
                    //服务器数据有误，空
                    handleProductData(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                handleProductData(null);
            }
        });
    }


    /**
     * 识别商品
     */
    private void getIdentifyingGoods(String content) {
        //随机数
        String nonce = String.valueOf(random.nextInt(10));
        //获取时间并以字符串传递
        Date date = new Date();
        // time and nonce are shared between the signature and the body, as in the other signed
        // requests.
        String time = sdfYear.format(date);
        //key 排序
        List<String> keys = new ArrayList<>();
        keys.add("b_app_id");
        keys.add("b_token_id");
        keys.add("b_timestamp");
        keys.add("b_nonce");
        keys.add("b_version");
        keys.add("b_device_id");
        keys.add("b_app_key");
        keys.add("InputContent");
        keys.add("RecognitionType");
        List<String> listString = SortUtil.listSort(keys);
        //生成sign 排序后的
        StringBuilder buffer = new StringBuilder();
        for (String value : listString) {
            if (value.equals("b_app_id")) {
                buffer.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (value.equals("b_token_id")) {
                buffer.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (value.equals("b_timestamp")) {
                buffer.append("b_timestamp_" + time + "&");
            } else if (value.equals("b_nonce")) {
                buffer.append("b_nonce_" + nonce + "&");
            } else if (value.equals("b_version")) {
                buffer.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (value.equals("b_device_id")) {
                buffer.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (value.equals("b_app_key")) {
                buffer.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (value.equals("InputContent")) {
                // The raw clipboard text is signed as is and sent unchanged below, so both must
                // use the same string.
                buffer.append("InputContent_" + content + "&");
            } else if (value.equals("RecognitionType")) {
                // RecognitionType is fixed at 1 in both the signature and the body.
                buffer.append("RecognitionType_1&");
            }
        }
        String subMd5Sign = buffer.toString().substring(0, buffer.toString().length() - 1);
        //创建请求
        RequestParams param = new RequestParams();
        param.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        param.addBodyParameter("b_timestamp", time);
        param.addBodyParameter("b_nonce", nonce);
        param.addBodyParameter("b_sign", MD5Util.MD5(subMd5Sign));
        param.addBodyParameter("InputContent", content);
        param.addBodyParameter("RecognitionType", "1");
        HttpCollectXutilsClientUtils.getIdentifyingGood(mContext, param, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // showLD and dismissLD bracket the request; each finishing path dismisses before
                // handling the result.
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLD();
                try {
                    Response mData = JSON.parseObject(responseInfo.result, Response.class);
                    // The server's code and data go straight to the result screen. Local failures
                    // use -100 with an empty payload so that screen can tell them apart.
                    handleTklResponse(mData.code, mData.data);
                    LoginOutUtil.responseCodeHandle(mContext, mData);
                } catch (Exception e) {
                    //解析有误，认为数据错误
                    handleTklResponse(-100, "");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLD();
                //请求数据失败，认为数据错误
                handleTklResponse(-100, "");
            }
        });
    }

    /**
     * 处理淘口令回调
     *
     * @param orderState 订单状态或数据格式返回码
     * @param result     淘口令
     */
    private void handleTklResponse(int orderState, String result) {
        // Every recognition outcome, including empty clipboard and network failure, ends on this
        // screen with a code and an optional payload.
        Intent intent = new Intent(mContext, TaoKouLingActivity.class);
        intent.putExtra("code", orderState);
        intent.putExtra("taokouling", result);
        // Opened through the base class's startActivityWithBottom rather than a plain
        // startActivity.
        startActivityWithBottom(intent);
    }

    //----------------------------总阈分割线----------------------------
    @Override//重新加载商品列表
    public void onLoadingViewReload() {
        // Reload resets only the page number; mCountNum is cleared later when the product response
        // arrives.
        mStartNum = 1;
        getIndexPagePostNoToken(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * Prefetches the next page when scrolling stops within 10 rows of the end. getCount includes
     * header rows; for example, with a count of 25 and last visible position 16, 26 > 25 triggers
     * a load. The mCountNum check blocks a second request for the same page while one is pending.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //listView状态是否为静止状态
        if (scrollState == SCROLL_STATE_IDLE) {
            //判断当前滑动条是否大于list内元素个数
            if (lv_content.getRefreshableView().getLastVisiblePosition() + 10 > lv_content.getRefreshableView().getCount()) {
                //避免重复请求同页的数据
                if (mCountNum != mStartNum) {
                    //请求商品列表
                    mStartNum += 1;
                    mCountNum = mStartNum;
                    getProductOptimizationList();
                }
            }
        }
    }

    // ============================== 首页跳转到登录 ==============================
    private void toLoginDialog() {
        // The right button starts LoginActivity for a result with need_back set. A successful
        // result returns through onActivityResult, and the left button just closes the dialog.
        new CommonDialog(mContext, true)
                .setTitleText(R.string.login_please)
                .setContent(R.string.this_request_need_login)
                .setButtonText(R.string.cancel, R.string.login)
                .setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                    @Override
                    public void onClickButtonRight() {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("need_back", true);
                        startActivityForResult(intent, RequestCode.LOGIN);
                    }

                    @Override
                    public void onClickButtonLeft() {
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        getActivity();
        // Only a successful login refreshes: the page goes back to 1 and the home data reloads
        // without the loading overlay.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case RequestCode.LOGIN://登陆成功回调,刷新首页
                    mStartNum = 1;
                    getIndexPagePostNoToken(false);
                    break;
            }
        }
    }

    /**
     * Supplied by the host through setOnHomeFragmentListener. onGoToMy and the task-center
     * red-point update check it for null, while the other calls use it directly.
     */
    public OnHomeFragmentListener mOnHomeFragmentListener;

    /**
     * Implemented by the host: open the task center, switch to the personal tab, and set the
     * sign-in red point from the server's ShowRedPoint string.
     */
    public interface OnHomeFragmentListener {
        void onGoToTaskCenter();

        void goToMy();

        void toRefreshTaskCenterPoint(String showRedPoint);
    }

    public void setOnHomeFragmentListener(OnHomeFragmentListener listener) {
        mOnHomeFragmentListener = listener;
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * the delayed popup messages run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 1001 is the reload message used by the LoginActivity link set in init.
                case 1001:
                    mStartNum = 1;
                    getIndexPagePostNoToken(false);
                    break;
                case 1006://弹出红包窗口
                    // Builds the red-package popup with the amount from the last header load.
                    // Tapping it opens the task center through the host listener.
                    new PopHomeRedPackage(mContext, mRedPackageMoney, new PopHomeRedPackage.OnPopClickListener() {

                        @Override
                        public void redPackageClick() {
                            mOnHomeFragmentListener.onGoToTaskCenter();
                        }
                    });
                    break;
                case 1008://需要弹出小喇叭窗口
                    // Uses the notice URL and title kept from the most recent header load.
                    new PopHomeNotice(mContext).setPopData(mPopNoticeUrl, mPopNoticeTitle);
                    break;
            }
        }
    };

}
