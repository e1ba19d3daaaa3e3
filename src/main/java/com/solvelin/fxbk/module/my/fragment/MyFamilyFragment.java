/*
 * Shows a paged, pull-to-refresh list under two top tabs. One tab is loaded by getKingDomById and
 * the other by getWarTeamInfo, and both feed the same handleFamilyData renderer, which fills an
 * optional header and builds or extends the list. Tab taps, pull gestures, the loading view's
 * reload and message 1111 all reset or advance the shared page counter mStartNum, and pick the
 * loader from mIsMyTeamInfo. Each list request takes a new number from mRequestSeq, so responses
 * from superseded requests are dropped and only the newest one reaches the screen. Joining an
 * entry goes through a confirmation dialog, then addKingdom, and on code 0 the first tab is loaded
 * again.
 */
package com.solvelin.fxbk.module.my.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseFragment;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.constant.Constants;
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
import java.util.List;
import java.util.Random;

/**
 * 我的家族
 */
public class MyFamilyFragment extends BaseFragment
        implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, LoadingView.LoadingCallback,
        MyFamilyAdapter.OnAdapterListener {


    private LoadingView mLoadingView;

    // 顶部菜单栏
    private LinearLayout ll_top_menu_content;
    private TextView tv_top_menu_left;
    private TextView tv_top_menu_right;
    private View view_top_menu_left;
    private View view_top_menu_right;

    // 分类：我的家族
    private LinearLayout ll_family_header;
    private ImageView iv_family_head;
    private TextView tv_family_kingdom_slogan;
    private TextView tv_family_king_name;
    private TextView tv_kingdom_num;
    private TextView tv_kingdom_num_key;
    private TextView tv_kingdom_commission_money;
    private TextView tv_kingdom_commission_money_key;
    private TextView tv_kingdom_register_time;
    private TextView tv_kingdom_register_time_key;
    private PullToRefreshListView lv_content;
    private TextView tv_family_name, tv_family_menu_right;

    private MyFamilyAdapter mFamilyAdapter;
    /**
     * Pull-down and reload reset it to 1 and pull-up increments it. handleFamilyData decrements it
     * again when a later page fails, so a failed pull-up to page 3 leaves it at 2 and the next
     * pull-up asks for page 3 again.
     */
    private int mStartNum = 1; // pageIndex
    /**
     * Each list request stores ++mRequestSeq in a local seq, and its callbacks act only if seq
     * still equals this field. For example, if request 3 is in flight and the user switches tab
     * (request 4), the late reply to request 3 is ignored.
     */
    private int mRequestSeq = 0; // 最近一次列表请求序号
    /**
     * Page 1 replaces this reference with the server list and passes it to a new adapter. Later
     * pages are appended with addAll and shown through notifyDataSetChanged.
     */
    private List<FamilyVO> mFamilyList = new ArrayList<>(); // 王国列表

    /**
     * Pull-down, pull-up and reload read this value to choose between getWarTeamInfo and
     * getKingDomById.
     */
    private int mIsMyTeamInfo = 0; // 0->我的家族 1->战队首领信息
    /**
     * Filled from dataVO.TipsName when a response reports no existing kingdom. onJoinKingdomClick
     * falls back to a fixed text while it is still empty.
     */
    private String mJoinKingdomTips;

    private LinearLayout ll_family_header_bottom;

    /**
     * Receives dataVO.TitleFirstName from each non-null list response, before the header and list
     * are updated.
     */
    private OnMyFamilyListener mOnMyFamilyListener;

    public void setOnMyFamilyListener(OnMyFamilyListener onMyFamilyListener) {
        mOnMyFamilyListener = onMyFamilyListener;
    }

    public interface OnMyFamilyListener {
        public void onMyFamilyListener(String titleFirstName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and wired only when mRootView is null, so view lookups,
        // listeners and the first request run once per instance even if onCreateView is called
        // again.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.fragment_my_family, null);
            init();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void init() {
        // 顶部菜单栏
        ll_top_menu_content = (LinearLayout) findViewById(R.id.ll_family_top_menu_content);
        findViewById(R.id.ll_family_top_menu_left).setOnClickListener(this);
        findViewById(R.id.ll_family_top_menu_right).setOnClickListener(this);
        tv_top_menu_left = (TextView) findViewById(R.id.tv_family_top_menu_left);
        tv_top_menu_right = (TextView) findViewById(R.id.tv_family_top_menu_right);
        view_top_menu_left = findViewById(R.id.view_family_top_menu_left);
        view_top_menu_right = findViewById(R.id.view_family_top_menu_right);

        // 我是首领（当官之后显示）
        ll_family_header = (LinearLayout) findViewById(R.id.ll_my_family_header);
        iv_family_head = (ImageView) findViewById(R.id.iv_my_family_head);
        tv_family_kingdom_slogan = (TextView) findViewById(R.id.tv_my_family_kingdom_slogan);
        tv_family_king_name = (TextView) findViewById(R.id.tv_my_family_king_name);
        tv_kingdom_num = (TextView) findViewById(R.id.tv_my_family_kingdom_num);
        tv_kingdom_num_key = (TextView) findViewById(R.id.tv_my_family_kingdom_num_key);
        tv_kingdom_commission_money = (TextView) findViewById(R.id.tv_my_family_king_commission_money);
        tv_kingdom_commission_money_key = (TextView) findViewById(R.id.tv_my_family_king_commission_money_key);
        tv_kingdom_register_time = (TextView) findViewById(R.id.tv_my_family_kingdom_register_time);
        tv_kingdom_register_time_key = (TextView) findViewById(R.id.tv_my_family_kingdom_register_time_key);
        tv_family_name = (TextView) findViewById(R.id.tv_my_family_name);
        tv_family_menu_right = (TextView) findViewById(R.id.tv_my_family_menu_right);
        ll_family_header_bottom = (LinearLayout) findViewById(R.id.ll_my_family_header_bottom);

        lv_content = (PullToRefreshListView) findViewById(R.id.lv_letao_my_member_team_content);
        // BOTH enables pulling down and pulling up, which reach onPullDownToRefresh and
        // onPullUpToRefresh respectively.
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);


        mLoadingView = (LoadingView) findViewById(R.id.common_loading);
        mLoadingView.setLoadCallback(this);

        // Sets the initial tab highlight and underline before the first request, which passes true
        // so the loading view is shown in onStart.
        tv_top_menu_left.setSelected(false);
        tv_top_menu_right.setSelected(true);
        view_top_menu_left.setVisibility(View.INVISIBLE);
        view_top_menu_right.setVisibility(View.VISIBLE);

        getKingDomById(true);

    }

    @Override
    public void onClick(View v) {
        // Each tab sets its own highlight and underline, records the mode, restarts at page 1 and
        // loads with the full loading view instead of the pull indicator.
        switch (v.getId()) {
            case R.id.ll_family_top_menu_left:
                tv_top_menu_left.setSelected(true);
                tv_top_menu_right.setSelected(false);
                view_top_menu_left.setVisibility(View.VISIBLE);
                view_top_menu_right.setVisibility(View.INVISIBLE);
                mIsMyTeamInfo = 0;
                mStartNum = 1;
                getKingDomById(true);
                break;

            case R.id.ll_family_top_menu_right:
                tv_top_menu_left.setSelected(false);
                tv_top_menu_right.setSelected(true);
                view_top_menu_left.setVisibility(View.INVISIBLE);
                view_top_menu_right.setVisibility(View.VISIBLE);
                mIsMyTeamInfo = 1;
                mStartNum = 1;
                getWarTeamInfo(true);
                break;
        }
    }

    @Override
    public void onJoinKingdomClick(final FamilyVO item) {
        // 加入王国
        if (TextUtils.isEmpty(mJoinKingdomTips)) {
            // Fallback message used until a response without a kingdom has supplied TipsName.
            mJoinKingdomTips = "您加入后，就不可再更改哦";
        }
        // Only the right button sends the join request, using the tapped item's KingdomId. The
        // left button just closes the dialog.
        new CommonDialog(mContext).setTitleText("提示").setContent(mJoinKingdomTips).setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
            @Override
            public void onClickButtonRight() {
                addKingdom(item.KingdomId);
            }

            @Override
            public void onClickButtonLeft() {
            }
        }).setButtonText("取消", "确定加入").show();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarts paging at 1 so handleFamilyData replaces the list instead of appending, and
        // passes false because the pull indicator already shows progress.
        mStartNum = 1;
        if (1 == mIsMyTeamInfo) {
            getWarTeamInfo(false);
        } else {
            getKingDomById(false);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the next page. handleFamilyData appends the result, or rolls the counter back
        // if the request fails.
        mStartNum++;
        if (1 == mIsMyTeamInfo) {
            getWarTeamInfo(false);
        } else {
            getKingDomById(false);
        }
    }

    /**
     * Shared renderer for both tabs. Null means failure or unparsable data, and a non-null value
     * updates the header first and then either replaces the list (page 1) or appends to it (later
     * pages). Every path ends the pull-to-refresh animation.
     */
    private void handleFamilyData(FamilySVO dataVO) {

        if (dataVO == null) {
            lv_content.onRefreshComplete();
            // On a later page the counter is rolled back and the existing list stays on screen. On
            // page 1 there is nothing to show, so the empty state is displayed.
            if (mStartNum > 1) {
                mStartNum--;
            } else {
                mLoadingView.loadEmpty();
            }
            return;
        }

        if (null != mOnMyFamilyListener) {
            mOnMyFamilyListener.onMyFamilyListener(dataVO.TitleFirstName);
        }

        // Only the exact string "1" counts as having a kingdom. Any other value, including null,
        // hides the header and takes the join-tip text.
        if ("1".equals(dataVO.IsExistKingdom)) {
            // 已有王国，显示表头
            ll_family_header.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(dataVO.KingdomBelongPicture, iv_family_head, Constants.options_round);
            // Prefixing "" turns a null slogan into the text "null" rather than passing null to
            // setText.
            tv_family_kingdom_slogan.setText("" + dataVO.KingdomSlogan);
            tv_family_king_name.setText(dataVO.KingdomBelongName);
            tv_family_name.setText(dataVO.ListHeaderFirstName);
            tv_family_menu_right.setText(dataVO.ListHeaderTwoName);

            // The bottom header row with count, commission and registration time appears only when
            // this flag is "1", and otherwise it is removed from the layout.
            if ("1".equals(dataVO.IsExistKingdomCommissionMoney)) {
                ll_family_header_bottom.setVisibility(View.VISIBLE);
                tv_kingdom_num.setText(dataVO.MyKingdomNum);
                tv_kingdom_num_key.setText(dataVO.MyKingdomNumName);
                tv_kingdom_commission_money.setText(dataVO.KingdomTotalCommissionMoney);
                tv_kingdom_commission_money_key.setText(dataVO.CommissionName);
                tv_kingdom_register_time.setText(dataVO.RegisterTime);
                tv_kingdom_register_time_key.setText(dataVO.RegisterTimeName);
            } else {
                ll_family_header_bottom.setVisibility(View.GONE);
            }

        } else {
            // 没有王国，隐藏表头
            ll_family_header.setVisibility(View.GONE);
            mJoinKingdomTips = dataVO.TipsName;
        }

        // A first page with a null or empty list shows the empty state and returns early, so the
        // old adapter and list stay attached but hidden behind the loading view.
        if (mStartNum == 1) {
            if (dataVO.MyKingInfoList == null || dataVO.MyKingInfoList.size() == 0) {
                lv_content.onRefreshComplete();
                mLoadingView.loadEmpty();
                return;
            }

            // A new adapter is created for each first page, so the IsExistKingdom value it
            // receives always matches the current response.
            mFamilyList = dataVO.MyKingInfoList;
            mFamilyAdapter = new MyFamilyAdapter(mContext, mFamilyList, dataVO.IsExistKingdom);
            mFamilyAdapter.setOnAdapterListener(this);
            lv_content.getRefreshableView().setAdapter(mFamilyAdapter);
        } else {
            // An empty later page only shows a toast, while a non-null list is appended and the
            // adapter refreshed in either case.
            if (dataVO.MyKingInfoList == null || dataVO.MyKingInfoList.size() == 0) {
                ToastUtil.showToast(mContext, R.string.alert_no_more_data);
            }
            if (dataVO.MyKingInfoList != null) {
                mFamilyList.addAll(dataVO.MyKingInfoList);
            }
            mFamilyAdapter.notifyDataSetChanged();
        }


        // Reached only when data was shown, so the loading view switches to its success state.
        lv_content.onRefreshComplete();
        mLoadingView.loadSuccess();

    }

    /**
     * Produces a 14-digit local time string that goes into both the signature text and the
     * b_timestamp body field of every request.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Supplies the nonce, which is a single digit from 0 to 9 rendered as a string.
     */
    private Random random = new SecureRandom();

    /**
     * 获取王国
     **/
    private void getKingDomById(final boolean load) {
        // Claims a new sequence number before anything is sent, so any earlier list request from
        // either tab becomes stale.
        final int seq = ++mRequestSeq;
        String nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        String time = sdfYear.format(date);
        List<String> list = new ArrayList<>();
        list.add("b_app_id");
        list.add("b_token_id");
        list.add("b_timestamp");
        list.add("b_nonce");
        list.add("b_version");
        list.add("b_device_id");
        list.add("b_app_key");
        list.add("pageIndex");
        // The signature string is built in the order returned by SortUtil.listSort. Each key is
        // written as "key_value&" with the value looked up by name, so the key list and the
        // if-chain must name exactly the same keys.
        List<String> listSort = SortUtil.listSort(list);
        StringBuilder str = new StringBuilder();
        for (String value : listSort) {
            if (value.equals("b_app_id")) {
                str.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (value.equals("b_token_id")) {
                str.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (value.equals("b_timestamp")) {
                str.append("b_timestamp_" + time + "&");
            } else if (value.equals("b_nonce")) {
                str.append("b_nonce_" + nonce + "&");
            } else if (value.equals("b_version")) {
                str.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (value.equals("b_device_id")) {
                str.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (value.equals("b_app_key")) {
                str.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (value.equals("pageIndex")) {
                str.append("pageIndex_" + mStartNum + "&");
            }
        }

        // Drops the trailing '&' left by the loop, for example turning "a_1&b_2&" into "a_1&b_2"
        // before it is MD5-hashed.
        String signResult = str.toString().substring(0, str.toString().length() - 1);


        // Only token, timestamp, nonce, MD5 signature and page index are added here. Timestamp and
        // nonce reuse the values already written into the signature, so both sides see the same
        // numbers.
        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", time);
        params.addBodyParameter("b_nonce", nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(signResult));
        params.addBodyParameter("pageIndex", String.valueOf(mStartNum));
        HttpClientUtils.getKingDomById(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // With load false, as for pull gestures, the full loading view stays hidden and
                // only the pull indicator is shown.
                if (load) {
                    mLoadingView.loading();
                }


            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // Drops replies from superseded requests so a slow response cannot overwrite the
                // list from a newer tab or page.
                if (seq != mRequestSeq) {
                    return;
                }
                try {
                    LogUtil.e("myapp", "getKingDomById==" + responseInfo.result);
                    // The envelope is parsed first, and its data field is then parsed again as
                    // FamilySVO.
                    Response result = JSON.parseObject(responseInfo.result, Response.class);
                    FamilySVO resultVO = com.alibaba.fastjson.JSON.parseObject(result.data, FamilySVO.class);
                    handleFamilyData(resultVO);

                    // Runs after rendering, so the screen is updated before LoginOutUtil handles
                    // the response code.
                    LoginOutUtil.responseCodeHandle(mContext,result);
                } catch (Exception e) {
                    handleFamilyData(null);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Stale failures are ignored for the same reason as stale successes, so they
                // cannot roll back mStartNum or show the empty state for a newer request.
                if (seq != mRequestSeq) {
                    return;
                }
                handleFamilyData(null);
            }
        });
    }

    /**
     * 获取战队
     **/
    private void getWarTeamInfo(final boolean load) {
        // Same flow as getKingDomById, except that the page key is spelled "PageIndex" in both the
        // signature and the body. The two must match for the signature string to include the page.
        final int seq = ++mRequestSeq;
        String nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        String time = sdfYear.format(date);
        List<String> list = new ArrayList<>();
        list.add("b_app_id");
        list.add("b_token_id");
        list.add("b_timestamp");
        list.add("b_nonce");
        list.add("b_version");
        list.add("b_device_id");
        list.add("b_app_key");
        list.add("PageIndex");
        List<String> listSort = SortUtil.listSort(list);
        StringBuilder str = new StringBuilder();
        for (String value : listSort) {
            if (value.equals("b_app_id")) {
                str.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (value.equals("b_token_id")) {
                str.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (value.equals("b_timestamp")) {
                str.append("b_timestamp_" + time + "&");
            } else if (value.equals("b_nonce")) {
                str.append("b_nonce_" + nonce + "&");
            } else if (value.equals("b_version")) {
                str.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (value.equals("b_device_id")) {
                str.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (value.equals("b_app_key")) {
                str.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (value.equals("PageIndex")) {
                str.append("PageIndex_" + mStartNum + "&");
            }
        }

        String signResult = str.toString().substring(0, str.toString().length() - 1);

        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", time);
        params.addBodyParameter("b_nonce", nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(signResult));
        params.addBodyParameter("PageIndex", String.valueOf(mStartNum));
        // Uses the same callback shape as the first tab, so both results go through
        // handleFamilyData with the same paging rules.
        HttpClientUtils.getWarTeamInfo(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                if (load) {
                    mLoadingView.loading();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {

                // Shares mRequestSeq with getKingDomById, so switching tabs also cancels the other
                // tab's pending reply.
                if (seq != mRequestSeq) {
                    return;
                }
                try {
                    LogUtil.e("myapp", "getWarTeamInfo==" + info.result);
                    Response result = JSON.parseObject(info.result, Response.class);

                    FamilySVO resultVO = com.alibaba.fastjson.JSON.parseObject(result.data, FamilySVO.class);

                    handleFamilyData(resultVO);
                    LoginOutUtil.responseCodeHandle(mContext,result);
                } catch (Exception e) {
                    handleFamilyData(null);
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (seq != mRequestSeq) {
                    return;
                }
                handleFamilyData(null);
            }
        });
    }


    /************************************* 加入王国 ****************************************/
    /**
     * 加入王国
     **/
    private void addKingdom(String kingdomId) {
        // Not tied to mRequestSeq, because it does not render the list. Its success path calls
        // getKingDomById, which claims a new sequence number.
        String nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        String time = sdfYear.format(date);
        List<String> list = new ArrayList<>();
        list.add("b_app_id");
        list.add("b_token_id");
        list.add("b_timestamp");
        list.add("b_nonce");
        list.add("b_version");
        list.add("b_device_id");
        list.add("b_app_key");
        // kingdomId takes the place of the page key in the signed key set, and its value is the
        // KingdomId passed in from the dialog.
        list.add("kingdomId");
        List<String> listSort = SortUtil.listSort(list);
        StringBuilder str = new StringBuilder();
        for (String value : listSort) {
            if (value.equals("b_app_id")) {
                str.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (value.equals("b_token_id")) {
                str.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (value.equals("b_timestamp")) {
                str.append("b_timestamp_" + time + "&");
            } else if (value.equals("b_nonce")) {
                str.append("b_nonce_" + nonce + "&");
            } else if (value.equals("b_version")) {
                str.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (value.equals("b_device_id")) {
                str.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (value.equals("b_app_key")) {
                str.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (value.equals("kingdomId")) {
                str.append("kingdomId_" + kingdomId + "&");
            }
        }

        String signResult = str.toString().substring(0, str.toString().length() - 1);

        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", time);
        params.addBodyParameter("b_nonce", nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(signResult));
        params.addBodyParameter("kingdomId", kingdomId);
        HttpClientUtils.addKingdom(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // Shows the base class's modal progress while the join request runs. Both
                // onSuccess and onFailure close it.
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {

                try {
                    LogUtil.e("myapp", "addKingdom==" + info.result);
                    // Closed before parsing so the progress stays up neither on a parse error nor
                    // on a normal reply.
                    dismissLD();
                    Response result = JSON.parseObject(info.result, Response.class);
                    // The server's message is shown whatever the code, so both success and
                    // rejection reach the user.
                    ToastUtil.showText(mContext, result.message);
                    // Code 0 reloads the first tab with the full loading view, using whatever
                    // mStartNum currently holds.
                    if(result.code==0){
                        getKingDomById(true);
                    }
                    LoginOutUtil.responseCodeHandle(mContext,result);
                } catch (Exception e) {
                    // Parsing errors get the same generic toast as network failures.
                    ToastUtil.showText(mContext, "服务器异常，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissLD();
                ToastUtil.showText(mContext, "服务器异常，请稍后重试");
            }
        });
    }


    @Override
    public void onLoadingViewReload() {
        // Retry from the error or empty state always starts again at page 1 of the current tab.
        mStartNum = 1;
        if (1 == mIsMyTeamInfo) {
            getWarTeamInfo(true);
        } else {
            getKingDomById(true);
        }
    }

    // 消息 1111：切换到右侧菜单并加载战队信息
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Besides switching to the right tab, this path also makes the top menu bar visible,
            // which no other method here does.
            if (msg.what == 1111) {
                ll_top_menu_content.setVisibility(View.VISIBLE);
                tv_top_menu_left.setSelected(false);
                tv_top_menu_right.setSelected(true);
                view_top_menu_left.setVisibility(View.INVISIBLE);
                view_top_menu_right.setVisibility(View.VISIBLE);
                mIsMyTeamInfo = 1;
                mStartNum = 1;
                getWarTeamInfo(true);
            }
        }

    };
}
