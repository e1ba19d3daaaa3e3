/*
 * Builds the account page of the app: a pull-to-refresh screen that shows either a guest layout or
 * the signed-in user's profile, balance, promotion code and earnings. Each refresh checks the
 * "iss_login" preference. If the user is signed in, it starts two signed HTTP requests; their
 * callbacks fill the views and cache the server-supplied URLs that the click handlers read later.
 * Every click first passes the same login check, then opens a screen or starts a request. The
 * store and store-resource entries run through a two-step channel authorization callback before
 * they navigate.
 */
package com.solvelin.fxbk.module.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseFragment;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.impl.TbAuthorizationCallbacks;
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.common.view.CommonOneBtnDialog;
import com.solvelin.fxbk.common.view.HeightFixedListView;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.common.view.TbAuthorizationChannelDialog;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.constant.Constants;
import com.solvelin.fxbk.constant.RequestCode;
import com.solvelin.fxbk.module.common.ui.LoginActivity;
import com.solvelin.fxbk.module.common.ui.PayOnlineActivity;
import com.solvelin.fxbk.module.common.ui.ShowImageActivity;
import com.solvelin.fxbk.module.common.ui.TbOrderActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteAlibcActivity;
import com.solvelin.fxbk.module.main.adapter.MyPromotionAdapter;
import com.solvelin.fxbk.module.main.bean.MyPromotionVO;
import com.solvelin.fxbk.module.mty.ui.MtySelectProductListActivity;
import com.solvelin.fxbk.module.my.bean.GetCashNeedVO;
import com.solvelin.fxbk.module.my.bean.MemberInfoVO;
import com.solvelin.fxbk.module.my.ui.GetCashActivity;
import com.solvelin.fxbk.module.my.ui.MoneyListActivity;
import com.solvelin.fxbk.module.my.ui.MyMemberActivity;
import com.solvelin.fxbk.module.my.ui.MyStoreActivity;
import com.solvelin.fxbk.module.my.ui.MyStoreResourceActivity;
import com.solvelin.fxbk.module.my.ui.PromotionOrderDetailActivity;
import com.solvelin.fxbk.module.my.ui.SettingActivity;
import com.solvelin.fxbk.module.my.ui.StatisticalActivity;
import com.solvelin.fxbk.module.my.ui.ToPromoteLinksActivity;
import com.solvelin.fxbk.module.my.view.PopVipWarning;
import com.solvelin.fxbk.utils.AppVersionUtil;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.LogUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.QiYuKeFuUtil;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.StringUtil;
import com.solvelin.fxbk.utils.TbAuthorizationChannelUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.solvelin.fxbk.utils.UrlTransformJdOrPddUtil;
import com.solvelin.fxbk.utils.ViewUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Fragment that is also its own click, loading-view reload, pull-to-refresh and
 * channel-authorization callback, so all of these events are routed through the methods of this
 * class.
 */
public class MyFragment extends BaseFragment implements
    View.OnClickListener, LoadingView.LoadingCallback, PullToRefreshBase.OnRefreshListener2,
    TbAuthorizationCallbacks {
  
  /**
   * Scroll container for the whole page; pulling down from the top calls onPullDownToRefresh.
   */
  private PullToRefreshScrollView sv_content;
  
  //头部
  private ImageView iv_head, iv_head_level, iv_promote_code;
  private TextView tv_nick;
  private RelativeLayout rla_promote_code_content;
  private TextView tv_promote_code;
  
  private RelativeLayout rela_balance_vip_content;
  private LinearLayout ll_balance_not_vip_content;
  private LinearLayout ll_balance_not_vip_only_content;
  //余额
  private TextView tv_balance, tv_balance_detail, tv_get_cash;
  //非会员领取金额部分
  private TextView tv_not_vip_use_balance;
  //非会员未领取金额部分
  private TextView tv_not_vip_not_use_balance;
  //非会员未领取金额部分（不显示领取提现）
  private TextView tv_not_vip_not_use_only_balance;
  private TextView tv_not_vip_not_use_only_balance_tips;
  
  private TextView tv_vip_order;//会员订单
  private TextView tv_taj_order;//天降大礼
  
  private LinearLayout ll_promotion_content;
  //推广金额
  private TextView tv_promotion_total_money, tv_promotion_day_money, tv_promotion_month_money;
  private HeightFixedListView lv_promotion;//推广收益数据
  
  /**
   * Invitation code from the last member-info response; the copy button puts it on the clipboard,
   * and it is null until a response arrives.
   */
  private String mInvitationCodeCopy;//推广码复制
  /**
   * Server-supplied order-list URL; when empty, the order click falls back to a built-in URL.
   */
  private String mTbOrderUrl;
  /**
   * Server-supplied script text for the order screen; when empty, the click handler uses its
   * built-in toolbar-hiding snippet instead.
   */
  private String mAndroidTbOrderJS;
  private String mMtyOrderUrl;
  private String mMtyActiveUrl;
  private String mSsmOrderUrl;
  private String mFAQUrl;
  private String mMyMicroShopUrl;//我的微店
  private LinearLayout ll_no_pay;
  /**
   * Image URL of the promotion QR code; tapping the code image opens it full screen only when this
   * is non-empty.
   */
  private String mQRCode;
  /**
   * Amount passed to the payment screen as "pay_money"; it starts as an empty string.
   */
  private String mUpMoney = "";
  private String mTiXianPartnerKaiGuan;//开关:用来判断是否需要审核
  private String mTiXianPartnerGuanText;//用来展示审核文案
  private LoadingView mLoadingView;
  private TbAuthorizationChannelUtil mTbAuthorizationChannelUtil;
  
  /**
   * Host callback used to switch to the task center; it may be null, so the click handler checks
   * it before calling.
   */
  public OnMyFragmentListener mOnMyFragmentListener;
  /**
   * 控制这个页面点击创，和点击赚资源
   */
  private int mClickMenuStoreOrResource = 1;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
  
  /**
   * 是否已经初始化View
   */
  private boolean mIsInitViewDown = false;
  /**
   * Helper that opens order links in an installed app; it is created in init and checked for null
   * before use.
   */
  private UrlTransformJdOrPddUtil mUrlTransformJdOrPddUtil;
  
  
  /**
   * Inflates the layout only on the first call and keeps it in mRootView, so a recreated view
   * reuses the same widgets and init runs once per fragment instance; the return value is
   * delegated to BaseFragment.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // 防止View被重复加载
    if (null == mRootView) {
      // Inflating with a null parent means the layout params of the root come from the layout file
      // alone, not from the container.
      mRootView = inflater.inflate(R.layout.fragment_my, null);
      init();
    }
    return super.onCreateView(inflater, container, savedInstanceState);
  }
  
  @Override
  public void onResume() {
    // mIsInitViewDown becomes true in the first updateView call made by init, so a resume before
    // init has run does not touch null views.
    if (mIsInitViewDown) {
      updateView();
    }
    super.onResume();
  }
  
  /**
   * With show/hide fragment switching, onResume does not fire when the tab comes back into view,
   * so the page is refreshed here when it becomes visible.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    if (!hidden) {
      if (mIsInitViewDown) {
        //如果页面显示，就刷新
        updateView();
      }
    }
    
    super.onHiddenChanged(hidden);
  }
  
  /**
   * Binds every view, registers this fragment as the listener for each tappable item, and then
   * runs the first updateView, which also sets mIsInitViewDown.
   */
  private void init() {
    
    mUrlTransformJdOrPddUtil = new UrlTransformJdOrPddUtil(getActivity(), mContext);
    // The utility reports back through the TbAuthorizationCallbacks methods of this fragment:
    // onTbAuthorizationRequest, onTbAuthorizationSuccessful and onTbAuthorizationAlready.
    mTbAuthorizationChannelUtil = new TbAuthorizationChannelUtil(getActivity(), this);
    findViewById(R.id.rl_my_content).setOnClickListener(this);
    iv_head = (ImageView) findViewById(R.id.iv_my_head);
    iv_head_level = (ImageView) findViewById(R.id.iv_my_head_level);
    tv_nick = (TextView) findViewById(R.id.tv_my_nick);
    rla_promote_code_content = (RelativeLayout) findViewById(R.id.rl_my_promote_code_content);
    tv_promote_code = (TextView) findViewById(R.id.tv_my_promote_code);
    findViewById(R.id.tv_my_promote_code_copy).setOnClickListener(this);
    iv_promote_code = (ImageView) findViewById(R.id.iv_my_promote_code);
    iv_promote_code.setOnClickListener(this);
    findViewById(R.id.iv_my_setting).setOnClickListener(this);
    tv_nick.setOnClickListener(this);
    
    rela_balance_vip_content = (RelativeLayout) findViewById(R.id.rela_my_balance_vip_content);
    //余额
    tv_balance = (TextView) findViewById(R.id.tv_my_balance);
    tv_balance_detail = (TextView) findViewById(R.id.tv_my_balance_detail);
    tv_get_cash = (TextView) findViewById(R.id.tv_my_get_cash);
    tv_get_cash.setOnClickListener(this);
    tv_balance_detail.setOnClickListener(this);
    
    //非会员领取金额部分
    ll_balance_not_vip_content = (LinearLayout) findViewById(R.id.ll_my_balance_not_vip_content);
    tv_not_vip_use_balance = (TextView) findViewById(R.id.tv_my_not_vip_use_balance);
    findViewById(R.id.tv_my_not_vip_use_balance_get_cash).setOnClickListener(this);
    findViewById(R.id.tv_my_not_vip_use_balance_detail).setOnClickListener(this);
    
    //非会员未领取金额部分
    tv_not_vip_not_use_balance = (TextView) findViewById(R.id.tv_my_not_vip_not_use_balance);
    findViewById(R.id.tv_my_not_vip_not_use_balance_upgrade).setOnClickListener(this);
    
    //非会员未领取金额部分（不显示领取提现）
    ll_balance_not_vip_only_content = (LinearLayout) findViewById(R.id.ll_my_balance_not_vip_only_content);
    tv_not_vip_not_use_only_balance = (TextView) findViewById(R.id.tv_my_not_vip_not_use_only_balance);
    findViewById(R.id.tv_my_not_vip_not_use_only_balance_detail).setOnClickListener(this);
    findViewById(R.id.tv_my_not_vip_not_use_only_balance_upgrade).setOnClickListener(this);
    tv_not_vip_not_use_only_balance_tips = (TextView) findViewById(R.id.tv_my_not_vip_not_use_only_balance_tips);
    
    findViewById(R.id.tv_my_team).setOnClickListener(this);
    findViewById(R.id.tv_my_promote_pic).setOnClickListener(this);
    findViewById(R.id.tv_my_store).setOnClickListener(this);
    findViewById(R.id.tv_my_store_resource).setOnClickListener(this);
    findViewById(R.id.tv_my_statistical).setOnClickListener(this);
    findViewById(R.id.tv_my_customer_service).setOnClickListener(this);
    findViewById(R.id.tv_my_common_problems).setOnClickListener(this);
    findViewById(R.id.tv_my_gt_order).setOnClickListener(this);
    findViewById(R.id.tv_my_task_center).setOnClickListener(this);
    //天降大礼
    tv_taj_order = (TextView) findViewById(R.id.tv_my_taj_order);
    tv_taj_order.setOnClickListener(this);
    findViewById(R.id.tv_my_tb_order).setOnClickListener(this);
    findViewById(R.id.tv_my_ssm_order).setOnClickListener(this);
    findViewById(R.id.tv_my_jd_order).setOnClickListener(this);
    findViewById(R.id.tv_my_pdd_order).setOnClickListener(this);
    //会员订单
    tv_vip_order = (TextView) findViewById(R.id.tv_my_vip_order);
    tv_vip_order.setOnClickListener(this);
    
    sv_content = (PullToRefreshScrollView) findViewById(R.id.sv_fragment_my);
    // Only pull-down is enabled, so onPullUpToRefresh is not triggered by the user.
    sv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    sv_content.setOnRefreshListener(this);
    
    //未支付
    ll_no_pay = (LinearLayout) findViewById(R.id.ll_my_no_pay);
    ll_no_pay.setOnClickListener(this);
    
    //推广收益
    ll_promotion_content = (LinearLayout) findViewById(R.id.ll_my_promotion_content);
    tv_promotion_total_money = (TextView) findViewById(R.id.tv_my_promotion_total_money);
    tv_promotion_day_money = (TextView) findViewById(R.id.tv_my_promotion_day_money);
    tv_promotion_month_money = (TextView) findViewById(R.id.tv_my_promotion_month_money);
    lv_promotion = (HeightFixedListView) findViewById(R.id.lv_my_promotion_content);
    
    
    // The loading view calls onLoadingViewReload when the user asks it to retry.
    mLoadingView = (LoadingView) findViewById(R.id.common_loadingView);
    mLoadingView.setLoadCallback(this);
    // Must come after all findViewById calls above, because updateView writes to these views
    // straight away in the guest branch.
    updateView();
  }
  
  /**
   * Single dispatcher for all registered views. The signed-in check happens before the switch, so
   * for a guest every tap, including the header and nickname, only shows the login dialog.
   */
  @Override
  public void onClick(View view) {
    if (!SharePre.getInstance(mContext).getValue("iss_login", false)) {
      toLoginDialog();
    } else {
      // Views such as rl_my_content and tv_my_nick have no case here, so a tap on them by a
      // signed-in user does nothing.
      switch (view.getId()) {
        case R.id.iv_my_promote_code:
          // mQRCode is set only by handleResponse, so the image cannot open before member info has
          // loaded.
          if (!TextUtils.isEmpty(mQRCode)) {
            startActivityWithBottom(new Intent(mContext, ShowImageActivity.class)
                .putExtra("images", mQRCode));
          }
          break;
        case R.id.iv_my_setting:
          // The request code is RequestCode.LOGIN_OUT, but onActivityResult only calls super, so
          // the page refreshes through onResume when this screen returns.
          startActivityForResult(new Intent(mContext, SettingActivity.class), RequestCode.LOGIN_OUT);
          break;
        case R.id.tv_my_get_cash:
        case R.id.tv_my_not_vip_use_balance_get_cash:
          //领取现金
          drawmoneyPartnerDrawmoney();
          // Shared by the member and non-member cash buttons; the request's result decides which
          // screen or message follows.
          break;
        case R.id.tv_my_promote_pic://我要推广
          startActivity(new Intent(mContext, ToPromoteLinksActivity.class));
          break;
        case R.id.tv_my_promote_code_copy://复制邀请码
          // mInvitationCodeCopy is null until member info has loaded.
          StringUtil.copyText(getActivity(), mInvitationCodeCopy);
          break;
        case R.id.tv_my_jd_order://京东订单
          // If the app with this package name is installed, the link is handed to the helper;
          // otherwise the same URL opens in the in-app web view.
          if (mUrlTransformJdOrPddUtil != null) {//根据是否安装京东客户端来处理这里的情况
            if (AppVersionUtil.isAppInstalled(mContext, "com.jingdong.app.mall")) {
              mUrlTransformJdOrPddUtil.openJdUrl("https://wqs.jd.com/order/orderlist_merge_old.shtml");
            } else {
              startActivity(new Intent(mContext, WebSiteActivity.class)
                  .putExtra("url", "https://wqs.jd.com/order/orderlist_merge_old.shtml"));
            }
          }
          break;
        case R.id.tv_my_tb_order://淘宝、天猫订单
          // Built-in defaults are replaced by the server values cached in handleResponse whenever
          // those values are non-empty.
          String navigateUrl = "https://h5.m.taobao.com/mlapp/olist.html";
          if (!TextUtils.isEmpty(mTbOrderUrl)) {
            navigateUrl = mTbOrderUrl;
          }
          // The default script hides the element with class tb-toolbar-container on the loaded
          // page; TbOrderActivity receives it as the "tbJs" extra.
          String jsCode = "document.querySelector('.tb-toolbar-container').style.display= 'none'";
          if (!TextUtils.isEmpty(mAndroidTbOrderJS)) {
            jsCode = mAndroidTbOrderJS;
          }
          Intent intent = new Intent(mContext, TbOrderActivity.class);
          intent.putExtra("url", navigateUrl);
          intent.putExtra("tbJs", jsCode);
          startActivity(intent);
          break;
        case R.id.tv_my_ssm_order://带货订单（帅帅卖订单）
          // Nothing happens until member info has supplied this URL.
          if (!TextUtils.isEmpty(mSsmOrderUrl)) {
            startActivity(new Intent(mContext, WebSiteActivity.class)
                .putExtra("url", mSsmOrderUrl));
          }
          break;
        case R.id.tv_my_taj_order://天降大礼
          // The entry is made visible only when mMtyActiveUrl is non-empty, so a visible button
          // normally carries a URL.
          startActivity(new Intent(mContext, WebSiteActivity.class)
              .putExtra("url", mMtyActiveUrl));
          break;
        case R.id.tv_my_pdd_order://拼多多订单
          startActivity(new Intent(mContext, WebSiteActivity.class)
              .putExtra("url", "http://wap.shop.example/HelpHtml/pddOrderViewHelp.html"));
          break;
        case R.id.tv_my_gt_order:
          startActivity(new Intent(mContext, PromotionOrderDetailActivity.class));
          break;
        case R.id.tv_my_statistical:
          //统计
          startActivity(new Intent(mContext, StatisticalActivity.class));
          break;
        case R.id.tv_my_common_problems:
          if (!TextUtils.isEmpty(mFAQUrl)) {
            startActivity(new Intent(mContext, WebSiteActivity.class)
                .putExtra("url", mFAQUrl));
          }
          break;
        case R.id.tv_my_customer_service://联系客服
          // The numeric arguments are passed through to the helper as given.
          QiYuKeFuUtil.consultService(getActivity(), null, null, null, 427208L, 42028L);
          // Replaces the host activity's intent with an empty one, so later getIntent() calls on
          // that activity see no extras.
          getActivity().setIntent(new Intent());
          break;
        case R.id.tv_my_team:
          startActivity(new Intent(mContext, MyMemberActivity.class));
          break;
        case R.id.tv_my_store_resource:
          // The flag must be set before the authorization request, because the callback that
          // follows reads it to choose the destination screen.
          mClickMenuStoreOrResource = 2;
          mTbAuthorizationChannelUtil.getChanelRecordAuthUrl();
          break;
        // Same flow as the resource entry, but flag value 1 leads to MyStoreActivity after
        // authorization.
        case R.id.tv_my_store:
          //我的门店
          mClickMenuStoreOrResource = 1;
          mTbAuthorizationChannelUtil.getChanelRecordAuthUrl();
          break;
        case R.id.tv_my_task_center:
          // The host may not have registered a listener, in which case the tap is ignored.
          if (mOnMyFragmentListener != null) {
            mOnMyFragmentListener.toTaskCenter();
          }
          break;
        case R.id.tv_my_vip_order://会员订单
          startActivity(new Intent(mContext, WebSiteActivity.class)
              .putExtra("url", mMtyOrderUrl));
          break;
        // Starts the payment screen with mUpMoney, which is an empty string unless it is set
        // elsewhere.
        case R.id.ll_my_no_pay:
          //支付升级
          intent = new Intent(mContext, PayOnlineActivity.class);
          intent.putExtra("pay_money", mUpMoney);
          startActivity(intent);
          break;
        case R.id.tv_my_balance_detail:
        case R.id.tv_my_not_vip_use_balance_detail:
        case R.id.tv_my_not_vip_not_use_only_balance_detail:
          //查看资金明细
          startActivity(new Intent(mContext, MoneyListActivity.class));
          break;
        case R.id.tv_my_not_vip_not_use_only_balance_upgrade:
        case R.id.tv_my_not_vip_not_use_balance_upgrade:
          //点击，升级会员
          startActivity(new Intent(mContext, MtySelectProductListActivity.class));
          break;
      }
    }
  }
  
  /**
   * Authorization is needed, so the dialog shows the server text and, on confirm, starts the Alibc
   * login flow with the given URL.
   */
  @Override
  public void onTbAuthorizationRequest(String url, String content) {
    showTbAuthorizationDialog(url, content);
  }
  
  /**
   * Authorization has just completed; the screen chosen by mClickMenuStoreOrResource opens.
   */
  @Override
  public void onTbAuthorizationSuccessful() {
    clickMenuStoreOrResource();
  }
  
  /**
   * Authorization was already in place, so the user goes straight to the chosen screen without a
   * dialog.
   */
  @Override
  public void onTbAuthorizationAlready() {
    clickMenuStoreOrResource();
  }
  
  /***
   * 我的页面，点击按钮，跳转，是类型一样，就调用此方法
   */
  private void clickMenuStoreOrResource() {
    // Value 1 (set by the store entry) opens the store; any other value, which is 2 from the
    // resource entry, opens the resource screen.
    if (1 == mClickMenuStoreOrResource) {
      startActivity(new Intent(mContext, MyStoreActivity.class));
    } else {
      startActivity(new Intent(mContext, MyStoreResourceActivity.class));
    }
  }
  
  /**
   * The url parameter is captured by the anonymous listener, so it is still available when the
   * user confirms later.
   */
  private void showTbAuthorizationDialog(String url, String content) {
    new TbAuthorizationChannelDialog(mContext)
        .setContent(content)
        .setOnClickButtonListener(new TbAuthorizationChannelDialog.OnClickButtonListener() {
          @Override
          public void onClickAuthorizationCommit() {
            isAlibcLogin(url);
          }
        })
        .show();
  }
  
  /**
   * Opens the authorization page in WebSiteAlibcActivity with request code 1001. If the Alibc
   * session is not logged in, the SDK login is shown first and the page opens only on success; on
   * failure the user sees a toast.
   */
  private void isAlibcLogin(final String url) {
    AlibcLogin alibcLogin = AlibcLogin.getInstance();
    if (alibcLogin.isLogin()) {
      startActivityForResult(new Intent(mContext, WebSiteAlibcActivity.class)
          .putExtra("url", url), 1001);
    } else {
      alibcLogin.showLogin(new AlibcLoginCallback() {
        @Override
        public void onSuccess(int i, String s, String s1) {
          startActivityForResult(new Intent(mContext, WebSiteAlibcActivity.class)
              .putExtra("url", url), 1001);
        }
        
        @Override
        public void onFailure(int i, String s) {
          Toast.makeText(mContext, "淘宝授权失败 ", Toast.LENGTH_LONG).show();
        }
      });
    }
  }
  
  /**
   * Only defers to the base class; the results for 1001, LOGIN and LOGIN_OUT are not read here.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  /**
   * Entry point for every refresh: from init, onResume, onHiddenChanged, a reload and a pull-down.
   * A signed-in user gets two async requests and the views change when they return; a guest gets
   * the static guest layout at once.
   */
  private void updateView() {
    mIsInitViewDown = true;
    if (SharePre.getInstance(mContext).getValue("iss_login", false)) {
      // The requests run in parallel and their callbacks can arrive in either order, because each
      // one writes to a separate set of views.
      getMemberInfo(true);
      //获取我的推广详情信息
      getMyExtensionDetailInfo();
    } else {
      //店铺logo
      iv_head.setImageResource(R.drawable.ic_login_logo);
      // The guest branch resets each view that the signed-in branch may have changed, so signing
      // out restores the guest look on the next refresh.
      iv_head_level.setVisibility(View.GONE);
      tv_nick.setText("亲，点击登录");
      //推广码
      rla_promote_code_content.setVisibility(View.GONE);
      iv_promote_code.setVisibility(View.GONE);
      sv_content.setVisibility(View.VISIBLE);
      //余额+会员
      rela_balance_vip_content.setVisibility(View.VISIBLE);
      // The balance container stays visible but shows only the "登录可见" label in place of the
      // amount.
      tv_balance.setVisibility(View.GONE);
      tv_balance_detail.setText("登录可见");
      tv_get_cash.setVisibility(View.GONE);
      //非会员领取金额部分
      ll_balance_not_vip_content.setVisibility(View.GONE);
      //非会员未领取金额部分
      ll_balance_not_vip_only_content.setVisibility(View.GONE);
      //不要未支付
      ll_promotion_content.setVisibility(View.GONE);
      // Together with the line above, this hides the earnings and unpaid sections that are shown
      // for signed-in users.
      ll_no_pay.setVisibility(View.GONE);
    }
  }
  
  
  /**
   * 用户信息的解析
   */
  private void handleResponse(MemberInfoVO data) {
    // The loading view is dismissed before the null check, so both a failed request and a parse
    // error, which pass null, also clear it.
    dismissLD();
    // On null the fields and views keep whatever the previous successful response set.
    if (data == null) {
      return;
    }
    // These URLs are cached for the click handlers; a later response overwrites them, even with
    // null.
    mTbOrderUrl = data.TbOrderUrl;
    mAndroidTbOrderJS = data.AndroidTbOrderJS;
    mMtyOrderUrl = data.mty_orderurl;
    mMtyActiveUrl = data.mty_activateurl;
    // INVISIBLE rather than GONE keeps the entry's slot in the layout, so the surrounding items do
    // not shift when no URL is present.
    if (TextUtils.isEmpty(mMtyOrderUrl)) {
      //会员订单
      tv_vip_order.setVisibility(View.INVISIBLE);
    } else {
      tv_vip_order.setVisibility(View.VISIBLE);
    }
    if (TextUtils.isEmpty(mMtyActiveUrl)) {
      //天降大礼
      tv_taj_order.setVisibility(View.INVISIBLE);
    } else {
      tv_taj_order.setVisibility(View.VISIBLE);
    }
    //店铺logo
    ImageLoader.getInstance().displayImage(data.avatar, iv_head, Constants.options_round);
    // Nickname and avatar replace the guest "亲，点击登录" text and logo.
    tv_nick.setText(data.nickname);
    //是否显示恭喜
    if (!TextUtils.isEmpty(data.IsShowUpgradeAnimation) && "1".equals(data.IsShowUpgradeAnimation)) {
      // Posting message 1001 lets mHandler create the upgrade popup; because that popup is created
      // at most once per fragment, repeated flags do not stack.
      mHandler.sendEmptyMessage(1001);
    }
    
    mSsmOrderUrl = data.ShuaiShuaiMaiOrderUrl;
    mMyMicroShopUrl = data.MyMicroShopUrl;
    
    mFAQUrl = data.FAQUrl;
    
    // Level 0 hides the badge; any other level is mapped to a drawable by
    // ViewUtil.getHeaderLevelResId.
    if (0 != data.Level) {
      iv_head_level.setVisibility(View.VISIBLE);
      int id = ViewUtil.getHeaderLevelResId(data.Level);
      iv_head_level.setImageResource(id);
    } else {
      iv_head_level.setVisibility(View.GONE);
    }
    
    //推广码
    rla_promote_code_content.setVisibility(View.VISIBLE);
    // The label shows the code with a "推广码：" prefix, while the copy button uses the raw value
    // stored here.
    mInvitationCodeCopy = data.InvitationCode;
    tv_promote_code.setText("推广码：" + mInvitationCodeCopy);
    iv_promote_code.setVisibility(View.VISIBLE);
    // Stored for the full-screen viewer as well as shown in the small image below.
    mQRCode = data.QRCode;
    //推广二维码
    ImageLoader.getInstance().displayImage(mQRCode, iv_promote_code, Constants.options);
    sv_content.setVisibility(View.VISIBLE);
    //余额+会员
    //判断该用户，是不是会员
    if (1 == data.ispayment) {//为1，显示会员的余额
      // Members (ispayment == 1) see one balance block with the cash button; the two non-member
      // blocks are hidden so only one block is visible.
      rela_balance_vip_content.setVisibility(View.VISIBLE);
      ll_balance_not_vip_content.setVisibility(View.GONE);
      ll_balance_not_vip_only_content.setVisibility(View.GONE);
      //余额
      tv_balance.setVisibility(View.VISIBLE);
      tv_balance.setText(data.letaoMoney);
      tv_balance_detail.setText("资金明细");
      tv_get_cash.setVisibility(View.VISIBLE);
    } else {//非会员部分
      // For non-members, IsShowResidualModule "1" shows the block with both a withdrawable and an
      // unclaimed amount; any other value, null included, shows the unclaimed-only block with
      // upgrade tips.
      rela_balance_vip_content.setVisibility(View.GONE);
      //非会员领取金额部分
      if (!TextUtils.isEmpty(data.IsShowResidualModule) && "1".equals(data.IsShowResidualModule)) {
        ll_balance_not_vip_content.setVisibility(View.VISIBLE);
        ll_balance_not_vip_only_content.setVisibility(View.GONE);
        tv_not_vip_use_balance.setText(data.letaoMoney);
        tv_not_vip_not_use_balance.setText(data.EarnAmount);
      } else {
        //这里显示，未领取的立即升级去领现金
        ll_balance_not_vip_content.setVisibility(View.GONE);
        // This branch has no cash button, only details and upgrade.
        ll_balance_not_vip_only_content.setVisibility(View.VISIBLE);
        tv_not_vip_not_use_only_balance.setText(data.EarnAmount);
        // String concatenation turns the UpgradeTips value into text for setText.
        tv_not_vip_not_use_only_balance_tips.setText("" + data.UpgradeTips);
      }
    }
    // Stored from the response; these two values are not read anywhere in this class.
    mTiXianPartnerKaiGuan = data.TiXianPartnerKaiGuan;
    mTiXianPartnerGuanText = data.TiXianPartnerGuanText;
    //未支付订单，没有未支付订单，不显示这个布局
    ll_no_pay.setVisibility(View.GONE);
    //推广收益
    ll_promotion_content.setVisibility(View.VISIBLE);
  }
  
  /**
   * 我的推广收益界面数据
   */
  private void handleMyPromotionData(MyPromotionVO data) {
    // A null result, as from a failed parse, leaves the earnings views unchanged.
    if (data != null) {
      //金额
      tv_promotion_total_money.setText("" + data.TotalIncome);
      tv_promotion_day_money.setText("" + data.TodayIncome);
      tv_promotion_month_money.setText("" + data.MonthIncome);
      //消息处理
      if (data.List != null && data.List.size() > 0) {
        // A new adapter is set only when the list has rows, so an empty list keeps the rows shown
        // by the previous adapter.
        lv_promotion.setAdapter(new MyPromotionAdapter(mContext, data.List));
      }
    }
  }
  
  /**
   * 随机数
   */
  private Random random = new SecureRandom();
  /**
   * Formats the request time as 14 digits of local time, year down to second, used both in the
   * signature and as b_timestamp.
   */
  private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");
  
  /**
   * 获取我的推广详情信息
   */
  private void getMyExtensionDetailInfo() {
    // The nonce is a single digit from 0 to 9, drawn from the shared SecureRandom.
    String n = String.valueOf(random.nextInt(10));
    Date date = new Date();
    // Timestamp and nonce are computed once and reused in both the signature and the body, so the
    // two must match.
    String timestamp = sdfYear.format(date);
    // Names of all values that go into the signature; the order comes from SortUtil.listSort, not
    // from this list.
    List<String> orderList = new ArrayList<>();
    orderList.add("b_app_id");
    orderList.add("b_token_id");
    orderList.add("b_timestamp");
    orderList.add("b_nonce");
    orderList.add("b_version");
    orderList.add("b_device_id");
    orderList.add("b_app_key");
    List<String> sortList = SortUtil.listSort(orderList);
    StringBuilder signBuilder = new StringBuilder();
    // Each key is written as key, underscore, value and "&". For example, a nonce of 7 adds
    // "b_nonce_7&". Keys that match no branch add nothing.
    for (String str : sortList) {
      if (str.equals("b_app_id")) {
        signBuilder.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
      } else if (str.equals("b_token_id")) {
        signBuilder.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
      } else if (str.equals("b_timestamp")) {
        signBuilder.append("b_timestamp_" + timestamp + "&");
      } else if (str.equals("b_nonce")) {
        signBuilder.append("b_nonce_" + n + "&");
      } else if (str.equals("b_version")) {
        signBuilder.append("b_version_" + AppConfig.APP_VERSION + "&");
      } else if (str.equals("b_device_id")) {
        signBuilder.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
      } else if (str.equals("b_app_key")) {
        signBuilder.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
      }
    }
    String signBuilderResult = signBuilder.toString();
    // Drops the trailing "&"; a string ending "b_app_key_X&" becomes "b_app_key_X". It assumes at
    // least one key was appended, since substring on an empty string would throw.
    String sign = signBuilderResult.substring(0, signBuilderResult.length() - 1);
    RequestParams params = new RequestParams();
    // This method itself adds only token, timestamp, nonce and sign to the body; the app id,
    // version, device id and app key enter only through the signature.
    params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
    params.addBodyParameter("b_timestamp", timestamp);
    params.addBodyParameter("b_nonce", n);
    // The server is expected to rebuild the same sorted string and compare the MD5 hash, so any
    // change to the key names, the order or the separators here must match on that side.
    params.addBodyParameter("b_sign", MD5Util.MD5(sign));
    HttpClientUtils.getMyExtensionDetailInfo(mContext, params, new RequestCallBack<String>() {
      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        LogUtil.e("myapp", "getMyExtensionDetailInfo=" + responseInfo.result);
        try {
          // The envelope is parsed first, and its data string is then parsed a second time into
          // the page-specific object.
          Response response = JSON.parseObject(responseInfo.result, Response.class);
          MyPromotionVO myPromotionVO = JSON.parseObject(response.data, MyPromotionVO.class);
          handleMyPromotionData(myPromotionVO);
          // Runs after the views are updated, letting the shared handler act on the response code,
          // for example a login-state code.
          LoginOutUtil.responseCodeHandle(mContext, response);
        } catch (Exception ignored) {
        }
      }
      
      // A network failure leaves the earnings section as it was, with no message shown.
      @Override
      public void onFailure(HttpException error, String msg) {
      }
    });
  }
  
  /**
   * 获取用户信息接口
   */
  private void getMemberInfo(boolean isShowLoadingDialog) {
    // Builds the signature exactly as getMyExtensionDetailInfo does, with a fresh nonce and
    // timestamp for this request.
    String n = String.valueOf(random.nextInt(10));
    Date date = new Date();
    String timestamp = sdfYear.format(date);
    List<String> orderList = new ArrayList<>();
    orderList.add("b_app_id");
    orderList.add("b_token_id");
    orderList.add("b_timestamp");
    orderList.add("b_nonce");
    orderList.add("b_version");
    orderList.add("b_device_id");
    orderList.add("b_app_key");
    List<String> sortList = SortUtil.listSort(orderList);
    StringBuilder signBuilder = new StringBuilder();
    for (String str : sortList) {
      if (str.equals("b_app_id")) {
        signBuilder.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
      } else if (str.equals("b_token_id")) {
        signBuilder.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
      } else if (str.equals("b_timestamp")) {
        signBuilder.append("b_timestamp_" + timestamp + "&");
      } else if (str.equals("b_nonce")) {
        signBuilder.append("b_nonce_" + n + "&");
      } else if (str.equals("b_version")) {
        signBuilder.append("b_version_" + AppConfig.APP_VERSION + "&");
      } else if (str.equals("b_device_id")) {
        signBuilder.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
      } else if (str.equals("b_app_key")) {
        signBuilder.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
      }
    }
    String signBuilderResult = signBuilder.toString();
    String sign = signBuilderResult.substring(0, signBuilderResult.length() - 1);
    RequestParams params = new RequestParams();
    params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
    params.addBodyParameter("b_timestamp", timestamp);
    params.addBodyParameter("b_nonce", n);
    params.addBodyParameter("b_sign", MD5Util.MD5(sign));
    // The boolean parameter is not passed on; this request has no onStart, so it shows no loading
    // view of its own.
    HttpClientUtils.getMemberInfo(mContext, params, new RequestCallBack<String>() {
      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        LogUtil.e("myapp", "getMemberInfo=" + responseInfo.result);
        try {
          Response response = JSON.parseObject(responseInfo.result, Response.class);
          MemberInfoVO memberInfoVO = JSON.parseObject(response.data, MemberInfoVO.class);
          // handleResponse runs before responseCodeHandle, so the views are filled even for a
          // response that the shared handler then acts on.
          handleResponse(memberInfoVO);
          LoginOutUtil.responseCodeHandle(mContext, response);
        } catch (Exception ignored) {
          // Passing null on a parse error still dismisses the loading view while keeping the
          // previous data.
          handleResponse(null);
        }
      }
      
      @Override
      public void onFailure(HttpException error, String msg) {
        // A network failure is handled in the same way as a parse error.
        handleResponse(null);
      }
    });
  }
  
  /**
   * 领取现金页面
   */
  private void drawmoneyPartnerDrawmoney() {
    // Builds the same signature as the other two requests; this one drives the cash-withdrawal
    // flow.
    String n = String.valueOf(random.nextInt(10));
    Date date = new Date();
    String timestamp = sdfYear.format(date);
    List<String> orderList = new ArrayList<>();
    orderList.add("b_app_id");
    orderList.add("b_token_id");
    orderList.add("b_timestamp");
    orderList.add("b_nonce");
    orderList.add("b_version");
    orderList.add("b_device_id");
    orderList.add("b_app_key");
    List<String> sortList = SortUtil.listSort(orderList);
    StringBuilder signBuilder = new StringBuilder();
    for (String str : sortList) {
      if (str.equals("b_app_id")) {
        signBuilder.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
      } else if (str.equals("b_token_id")) {
        signBuilder.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
      } else if (str.equals("b_timestamp")) {
        signBuilder.append("b_timestamp_" + timestamp + "&");
      } else if (str.equals("b_nonce")) {
        signBuilder.append("b_nonce_" + n + "&");
      } else if (str.equals("b_version")) {
        signBuilder.append("b_version_" + AppConfig.APP_VERSION + "&");
      } else if (str.equals("b_device_id")) {
        signBuilder.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
      } else if (str.equals("b_app_key")) {
        signBuilder.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
      }
    }
    String signBuilderResult = signBuilder.toString();
    String sign = signBuilderResult.substring(0, signBuilderResult.length() - 1);
    RequestParams params = new RequestParams();
    params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
    params.addBodyParameter("b_timestamp", timestamp);
    params.addBodyParameter("b_nonce", n);
    params.addBodyParameter("b_sign", MD5Util.MD5(sign));
    HttpClientUtils.drawmoneyPartnerDrawmoney(mContext, params, new RequestCallBack<String>() {
      @Override
      public void onStart() {
        // This is the only request on the page that shows the loading dialog while it runs.
        showLD();
      }
      
      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        try {
          // The loading view is dismissed first so that the dialog, toast or next screen below is
          // not covered by it.
          dismissLD();
          Response response = JSON.parseObject(responseInfo.result, Response.class);
          // Code 0 opens the withdrawal screen with the parsed details, re-serialized to a JSON
          // string as the "item" extra; -2 shows a one-button dialog with the server message; any
          // other code shows the message as a toast.
          if (response.code == 0) {
            GetCashNeedVO getCashNeedVO = JSON.parseObject(response.data, GetCashNeedVO.class);
            startActivity(new Intent(mContext, GetCashActivity.class)
                .putExtra("item", JSON.toJSONString(getCashNeedVO)));
          } else if (-2 == response.code) {
            new CommonOneBtnDialog(mContext)
                .setTitle("抱歉！提现功能暂停使用！")
                .setContent(response.message)
                .setContentGravityLeft()
                .setTitleBold()
                .show();
          } else {
            //该用户领取提现，有异常
            ToastUtil.showText(mContext, response.message);
          }
          // Inside the try, so an exception from this handler also leads to the generic failure
          // toast.
          LoginOutUtil.responseCodeHandle(mContext, response);
        } catch (Exception ignored) {
          // A parse error, such as missing data, is treated as a failure: the loading view is
          // dismissed and a generic retry message is shown.
          dismissLD();
          ToastUtil.showText(mContext, "操作失败，请稍后重试");
        }
      }
      
      @Override
      public void onFailure(HttpException error, String msg) {
        dismissLD();
        ToastUtil.showText(mContext, "操作失败，请稍后重试");
      }
    });
  }
  
  /**
   * The retry from the loading view runs the same full refresh as resume.
   */
  @Override
  public void onLoadingViewReload() {
    updateView();
  }
  
  /**
   * Marks the pull complete right after the requests are started, so the spinner closes before the
   * responses arrive.
   */
  @Override
  public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    updateView();
    sv_content.onRefreshComplete();
  }
  
  /**
   * Required by OnRefreshListener2, but pull-up is disabled by the PULL_FROM_START mode.
   */
  @Override
  public void onPullUpToRefresh(PullToRefreshBase refreshView) {
  
  }
  
  /**
   * 登陆框
   */
  private void toLoginDialog() {
    // Two-button prompt shown for every click made by a guest; the left button only closes it.
    new CommonDialog(mContext, true)
        .setTitleText(R.string.login_please)
        .setContent(R.string.this_request_need_login)
        .setButtonText(R.string.cancel, R.string.login)
        .setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
          @Override
          public void onClickButtonRight() {
            // The "need_back" extra is read by LoginActivity.
            Intent intent = new Intent(mContext, LoginActivity.class);
            // RequestCode.LOGIN. onActivityResult only forwards to super, so the page refreshes
            // through onResume after login, not through the result.
            intent.putExtra("need_back", true);
            startActivityForResult(intent, RequestCode.LOGIN);
          }
          
          @Override
          public void onClickButtonLeft() {
          
          }
        })
        .show();
  }
  
  /**
   * Created at most once per fragment instance and never reset here, so the upgrade popup appears
   * once per instance however often the flag arrives.
   */
  private PopVipWarning mPopVipWarning = null;
  
  /**
   * Runs on the thread that created the fragment, normally the main thread, so the popup is built
   * there after handleResponse returns.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        // What 1001 means is set by handleResponse, the only sender in this class.
        case 1001:
          if (mPopVipWarning == null) {
            mPopVipWarning = new PopVipWarning(MyFragment.this.getActivity());
            mPopVipWarning.popShow();
          }
          break;
      }
    }
  };
  
  /**
   * Implemented by the host to move to the task center, since the fragment does not open that
   * screen itself.
   */
  public interface OnMyFragmentListener {
    void toTaskCenter();
  }
  
  /**
   * The host calls this to register for task-center taps; until then those taps are ignored.
   */
  public void setOnMyFragmentListener(OnMyFragmentListener onMyFragmentListener) {
    mOnMyFragmentListener = onMyFragmentListener;
  }
}
