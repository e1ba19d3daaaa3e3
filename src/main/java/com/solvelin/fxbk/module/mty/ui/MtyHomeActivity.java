/*
 * Shows the home screen for the currently selected device: it loads the device's data from the
 * server, fills the title bar, head status image and project list from it, and routes taps to
 * other screens or to further server calls. Four request methods share one pattern: they sort a
 * key list, join each key and value as key_value separated by &, and send the MD5 of that string
 * as b_sign. The token, timestamp, nonce and each request's own fields go along with it. Every
 * home load ends in handleRequestData, which overwrites the shared fields mHomeVO,
 * mIndexCurrentBean, mListImei, mImei, mMtyid and mRefreshTime. The other requests read those
 * fields, so they act on whichever device the last home response selected. Screens opened with
 * request code 126 or 127 feed back through onActivityResult to reload or reapply data.
 */
package com.solvelin.fxbk.module.mty.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.common.view.CommonEditDialog;
import com.solvelin.fxbk.common.view.HeightFixedListView;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.mty.adapter.MtyHomeAdapter;
import com.solvelin.fxbk.module.mty.bean.MtyHomeVO;
import com.solvelin.fxbk.module.mty.bean.MtyLocationVO;
import com.solvelin.fxbk.module.mty.view.PopMtyHomeSort;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.DialogUtil;
import com.solvelin.fxbk.utils.LogUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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
 * 主界面
 */
public class MtyHomeActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback,
        MtyHomeAdapter.OnAdapterListener, PopMtyHomeSort.OnPopClickListener,
        PullToRefreshBase.OnRefreshListener2 {


    /**
     * Pull-to-refresh container whose pull-down gesture reaches onPullDownToRefresh;
     * handleRequestData calls onRefreshComplete on every outcome of a home load to stop its
     * indicator.
     */
    private PullToRefreshScrollView sv_content;
    /**
     * Receives a new MtyHomeAdapter only when a response carries a non-empty list_project;
     * otherwise the adapter from an earlier load stays in place.
     */
    private HeightFixedListView lv_content;
    /**
     * Full-screen loading state: loading() for type 1 home loads, loadEmpty() when
     * handleRequestData gets null, loadSuccess() after data is applied; its reload callback comes
     * back through onLoadingViewReload.
     */
    private LoadingView mLoading;

    /**
     * Title bar texts filled from mIndexCurrentBean in handleRequestData: the device realname (or
     * a prompt when it is empty), isonline and power.
     */
    private TextView tv_titlebar_battery_rebate, tv_titlebar_status, tv_titlebar_left_menu;
    /**
     * Head image whose picture follows check_result through initHeadStatus and whose tap starts
     * setMtyCheck.
     */
    private ImageView iv_head_status;

    /**
     * Device picker popup; it is fed mListImei including the appended add entry, and choices come
     * back through onPopMenuClick.
     */
    private PopMtyHomeSort mPopMtyHomeSort;

    //当前设备信息
    private MtyHomeVO.IndexCurrentBean mIndexCurrentBean = new MtyHomeVO.IndexCurrentBean();
    //返回可以操作的设备列表
    private List<MtyHomeVO.ListImeiBean> mListImei = new ArrayList<>();
    //当前选择设备
    private String mMtyid = "", mImei = "", mRefreshTime = "";

    //所有请求的数据
    private MtyHomeVO mHomeVO = new MtyHomeVO();

    //请求公共数据
    private Random random = new SecureRandom();
    /**
     * Formats the current time as 14 digits, from year down to second, in the device's default
     * time zone; the same string is used in the signature and in the b_timestamp parameter.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id.
        setContentView(R.layout.activity_mty_home);

        init();
    }

    /**
     * Wires the click handlers, restricts refreshing to pull-down, and starts the first home load
     * with type 1 so the full LoadingView is shown.
     */
    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_titlebar_left_menu = (TextView) findViewById(R.id.tv_mty_titlebar_left_menu);
        tv_titlebar_status = (TextView) findViewById(R.id.tv_mty_titlebar_status);
        tv_titlebar_battery_rebate = (TextView) findViewById(R.id.tv_mty_titlebar_battery_rebate);
        findViewById(R.id.titlebarCommon_iv_btnRight).setOnClickListener(this);

        tv_titlebar_left_menu.setOnClickListener(this);
        iv_head_status = (ImageView) findViewById(R.id.tv_mty_head_start);
        iv_head_status.setOnClickListener(this);
        findViewById(R.id.tv_mty_head_jkzb).setOnClickListener(this);

        sv_content = (PullToRefreshScrollView) findViewById(R.id.sv_mty_home_content);
        sv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        sv_content.setOnRefreshListener(this);
        lv_content = (HeightFixedListView) findViewById(R.id.lv_mty_home_content);

        findViewById(R.id.rela_mty_bottom_menu_location).setOnClickListener(this);
        findViewById(R.id.rela_mty_bottom_menu_phone).setOnClickListener(this);
        findViewById(R.id.rela_mty_bottom_menu_message).setOnClickListener(this);

        mLoading = (LoadingView) findViewById(R.id.common_loading);
        mLoading.setLoadCallback(this);

        getMtyInfo(1);

        // The popup is created after the request is sent; handleRequestData uses it, so this
        // relies on the response callback running after init has returned.
        mPopMtyHomeSort = new PopMtyHomeSort(mContext, this);
    }

    /**
     * Dispatches by view id; the two web pages opened here use request code 126, so a RESULT_OK
     * return reloads the home data in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.tv_mty_titlebar_left_menu:
                // mListImei is empty only when the last response had no devices, because
                // handleRequestData appends the add entry to non-empty lists only; an empty list
                // therefore means nothing is bound.
                if (mListImei == null || mListImei.size() == 0) {
                    showAddEquipmentDialog();
                } else {
                    mPopMtyHomeSort.showPopupWindow(tv_titlebar_left_menu);
                }
                break;
            case R.id.tv_mty_head_start:
                // Ignored until a home response has supplied an imei, since setMtyCheck signs and
                // sends mImei.
                if (!TextUtils.isEmpty(mImei)) {
                    setMtyCheck();
                }
                break;
            case R.id.tv_mty_head_jkzb:
                startActivityForResult(new Intent(mContext, WebSiteActivity.class)
                        .putExtra("url", mIndexCurrentBean.jiankan_url), 126);
                break;
            case R.id.rela_mty_bottom_menu_location:
                // getMtyLocation signs and sends mMtyid, so the tap does nothing until a device id
                // is known.
                if (!TextUtils.isEmpty(mMtyid)) {
                    getMtyLocation();
                }
                break;
            case R.id.rela_mty_bottom_menu_phone:
                // Uses the mobile of the current device from the last home response.
                DialogUtil.callPhoneDialog(this, mIndexCurrentBean.mobile);
                break;
            case R.id.rela_mty_bottom_menu_message:
                startActivity(new Intent(mContext, MtyMessageListActivity.class));
                break;
            case R.id.titlebarCommon_iv_btnRight:
                startActivityForResult(new Intent(mContext, WebSiteActivity.class)
                        .putExtra("url", mIndexCurrentBean.setting_url), 126);
                break;
        }
    }


    /**
     * The entry appended by handleRequestData has neither imei nor mtyid, so it opens the bind
     * screen. A real entry becomes the selection and is reloaded with a progress dialog, after
     * which the response's indexcurrent overwrites mImei and mMtyid again.
     */
    @Override
    public void onPopMenuClick(MtyHomeVO.ListImeiBean item) {
        if (TextUtils.isEmpty(item.imei) && TextUtils.isEmpty(item.mtyid)) {
            startActivityForResult(new Intent(mContext, MtyBindEquipmentActivity.class), 126);
        } else {
            mImei = item.imei;
            mMtyid = item.mtyid;
            getMtyInfo(2);
        }
    }

    /**
     * Checks for bound devices first, so with none the bind prompt takes precedence over the
     * item's link; an item with an empty more_url only shows a toast.
     */
    @Override
    public void onItemMoreClick(MtyHomeVO.ListProjectBean item) {
        if (mListImei == null || mListImei.size() == 0) {
            showAddEquipmentDialog();
            return;
        }

        if (TextUtils.isEmpty(item.more_url)) {
            ToastUtil.showText(mContext, "努力开发中");
        } else {
            startActivityForResult(new Intent(mContext, WebSiteActivity.class)
                    .putExtra("url", item.more_url), 126);
        }
    }

    /**
     * Asks for a numeric step target; only the right button acts, passing the entered text
     * unchanged to setMtyStepCount, while the left button does nothing.
     */
    @Override
    public void onItemOperationClick(MtyHomeVO.ListProjectBean item) {
        new CommonEditDialog(MtyHomeActivity.this)
                .setContentHide("请输入步数")
                .setTitleText("目标步数")
                .setContentInputType(InputType.TYPE_CLASS_NUMBER)
                .setOnClickButtonListener(new CommonEditDialog.OnClickButtonListener() {
                    @Override
                    public void onClickButtonLeft() {

                    }

                    @Override
                    public void onClickButtonRight(String editString) {
                        setMtyStepCount(editString);
                    }
                }).show();
    }

    /**
     * 弹出未绑定设备弹框
     */
    private void showAddEquipmentDialog() {
        // The left button closes this activity rather than only the dialog, so declining to bind
        // leaves the home screen; the right button opens binding with code 126, so a successful
        // bind reloads the home data.
        new CommonDialog(mContext, false)
                .setTitleVisible(false)
                .setContent("还未绑定设备，是否前去绑定？")
                .setButtonText("返回", "确认")
                .setContentCenter()
                .setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                    @Override
                    public void onClickButtonLeft() {
                        finish();
                    }

                    @Override
                    public void onClickButtonRight() {
                        startActivityForResult(new Intent(mContext, MtyBindEquipmentActivity.class), 126);
                    }
                })
                .show();
    }

    /**
     * Applies one home response to the screen and to the shared fields; it is reached from every
     * outcome of getMtyInfo and from a code 127 return. The refresh and dialog indicators are
     * stopped first, whichever one was started, so a null result leaves no spinner and only
     * switches the LoadingView to its empty state.
     */
    private void handleRequestData(MtyHomeVO result) {
        sv_content.onRefreshComplete();
        dismissLD();
        if (result == null) {
            mLoading.loadEmpty();
            return;
        }

        // Keeps the whole response so setMtyCheck can pass it on as JSON to the next screen.
        mHomeVO = result;

        //当前更新时间
        mRefreshTime = result.check_time;

        //当前设备信息
        mIndexCurrentBean = result.indexcurrent;
        //获取设备列表
        mListImei = result.list_imei;
        //默认选择设备
        mImei = mIndexCurrentBean.imei;
        // The server's indexcurrent decides the selection, replacing whatever onPopMenuClick set
        // before the request.
        mMtyid = mIndexCurrentBean.mtyid;
        if (mListImei == null || mListImei.size() == 0) {
            showAddEquipmentDialog();
        } else {
            // Entry with only realname set; onPopMenuClick recognises it by its empty imei and
            // mtyid. It is added to non-empty lists only, so the emptiness checks elsewhere still
            // mean no bound device.
            MtyHomeVO.ListImeiBean listImeiBean = new MtyHomeVO.ListImeiBean();
            listImeiBean.realname = "点击添加+";
            mListImei.add(listImeiBean);
        }
        // The popup receives the same list object, add entry included.
        mPopMtyHomeSort.setPopData(mListImei);

        if (!TextUtils.isEmpty(mIndexCurrentBean.realname)) {
            tv_titlebar_left_menu.setText(mIndexCurrentBean.realname);
        } else {
            tv_titlebar_left_menu.setText("请添加设备");
        }
        tv_titlebar_status.setText(mIndexCurrentBean.isonline);
        tv_titlebar_battery_rebate.setText(mIndexCurrentBean.power);

        //展示列表项数据
        if (result.list_project != null && result.list_project.size() > 0) {
            // Built only when projects exist; an empty or missing list_project leaves the previous
            // adapter showing.
            MtyHomeAdapter adapter = new MtyHomeAdapter(mContext, result.list_project);
            adapter.setOnAdapterListener(this);
            lv_content.setAdapter(adapter);
        }

        initHeadStatus(mHomeVO.check_result);

        mLoading.loadSuccess();
    }

    /**
     * 初始化头部状态
     *
     * @param checkResult 检测状态
     */
    private void initHeadStatus(String checkResult) {
        //检测是否已经开始检测
        if (!TextUtils.isEmpty(checkResult)) {
            // Values 1 to 4 each pick their own image; 5, any other value and an empty value all
            // fall back to ic_mty_home_start. For example, a check_result of 3 shows
            // ic_mty_home_status_yjk.
            if ("1".equals(checkResult)) {
                iv_head_status.setImageResource(R.drawable.ic_mty_home_status_cxjc);
            } else if ("2".equals(checkResult)) {
                iv_head_status.setImageResource(R.drawable.ic_mty_home_status_wx);
            } else if ("3".equals(checkResult)) {
                iv_head_status.setImageResource(R.drawable.ic_mty_home_status_yjk);
            } else if ("4".equals(checkResult)) {
                iv_head_status.setImageResource(R.drawable.ic_mty_home_status_jk);
            } else if ("5".equals(checkResult)) {
                //开始检测
                iv_head_status.setImageResource(R.drawable.ic_mty_home_start);
            } else {
                iv_head_status.setImageResource(R.drawable.ic_mty_home_start);
            }
        } else {
            //未知状态
            iv_head_status.setImageResource(R.drawable.ic_mty_home_start);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so cancelled returns change nothing.
        if (-1 == resultCode) {
            switch (requestCode) {
                // 126 covers the web pages, the bind screen and the more link; each of them
                // reloads the data with the progress dialog.
                case 126:
                    //返回页面更新数据
                    getMtyInfo(2);
                    break;
                case 127:
                    //开始检测完成之后返回进行刷新界面
                    String indexStr = data.getStringExtra("index_json");
                    if ("1".equals(indexStr)) {
                        initHeadStatus("1");
                    } else {
                        MtyHomeVO vo = JSON.parseObject(indexStr, MtyHomeVO.class);
                        handleRequestData(vo);
                    }
                    break;
            }
        }
    }

    /**
     * 获取主界面信息
     *
     * @param type 1：展示所有加载中；2:请求框加载中
     */
    private void getMtyInfo(final int type) {

        // The nonce is a single digit from 0 to 9 drawn from the SecureRandom. The nonce and the
        // timestamp are computed once, so the signed string and the sent parameters carry
        // identical values.
        String nonce = String.valueOf(random.nextInt(10));
        Date d = new Date();
        String timestamp = sdfYear.format(d);

        // The nine keys that take part in the signature; the order they are added in doesn't
        // matter, because SortUtil.listSort sets the order before joining.
        List<String> key = new ArrayList<String>();
        key.add("b_app_id");
        key.add("b_token_id");
        key.add("b_timestamp");
        key.add("b_nonce");
        key.add("b_version");
        key.add("b_device_id");
        key.add("b_app_key");
        key.add("imei");
        key.add("mtyid");
        List<String> keyList = SortUtil.listSort(key);

        // Each key is written as key_value followed by &. For example, b_nonce with nonce 7
        // becomes b_nonce_7&, and imei with value X becomes imei_X&; keys not handled here would
        // be skipped.
        StringBuilder bui = new StringBuilder();
        for (String str : keyList) {
            if (str.equals("b_app_id")) {
                bui.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
                continue;
            }
            if (str.equals("b_token_id")) {
                bui.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
                continue;
            }
            if (str.equals("b_timestamp")) {
                bui.append("b_timestamp_" + timestamp + "&");
                continue;
            }
            if (str.equals("b_nonce")) {
                bui.append("b_nonce_" + nonce + "&");
                continue;
            }
            if (str.equals("b_version")) {
                bui.append("b_version_" + AppConfig.APP_VERSION + "&");
                continue;
            }
            if (str.equals("b_device_id")) {
                bui.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
                continue;
            }
            if (str.equals("b_app_key")) {
                bui.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
                continue;
            }
            if (str.equals("imei")) {
                bui.append("imei_" + mImei + "&");
                continue;
            }
            if (str.equals("mtyid")) {
                bui.append("mtyid_" + mMtyid + "&");
                continue;
            }
        }
        // Drops the trailing &, so nine keys give nine key_value segments joined by eight & signs.
        String strNew = bui.toString().substring(0, bui.toString().length() - 1);

        // Only the token, timestamp, nonce, signature and device fields are added here; b_app_id,
        // b_version, b_device_id and b_app_key enter the signature but are not put into these
        // params.
        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(strNew));
        params.addBodyParameter("imei", mImei);
        params.addBodyParameter("mtyid", mMtyid);
        HttpClientUtils.getMtyInfo(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // Type 1 shows the full LoadingView and type 2 a progress dialog; type 3 from a
                // pull-down matches neither. handleRequestData clears all of them at the end.
                if (1==type){
                    mLoading.loading();
                }else if (2==type){
                    showLD();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    LogUtil.e("myapp", "getMtyInfo=" + responseInfo.result);
                    // Any exception while parsing or applying the data, including one thrown
                    // inside handleRequestData, drops to the catch and shows the empty state.
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    MtyHomeVO result = JSON.parseObject(response.data, MtyHomeVO.class);
                    handleRequestData(result);
                    // Runs after the data has been applied, with the parsed response.
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    handleRequestData(null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                handleRequestData(null);
            }
        });
    }

    /**
     * 发送开始检测请求，获取指令码
     */
    private void setMtyCheck() {

        // Same signing scheme as getMtyInfo but with eight keys: mtyid is left out, and only imei
        // identifies the device.
        String nonce = String.valueOf(random.nextInt(10));
        Date d = new Date();
        String timestamp = sdfYear.format(d);

        List<String> key = new ArrayList<String>();
        key.add("b_app_id");
        key.add("b_token_id");
        key.add("b_timestamp");
        key.add("b_nonce");
        key.add("b_version");
        key.add("b_device_id");
        key.add("b_app_key");
        key.add("imei");
        List<String> keyList = SortUtil.listSort(key);

        StringBuilder bui = new StringBuilder();
        for (String str : keyList) {
            if (str.equals("b_app_id")) {
                bui.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
                continue;
            }
            if (str.equals("b_token_id")) {
                bui.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
                continue;
            }
            if (str.equals("b_timestamp")) {
                bui.append("b_timestamp_" + timestamp + "&");
                continue;
            }
            if (str.equals("b_nonce")) {
                bui.append("b_nonce_" + nonce + "&");
                continue;
            }
            if (str.equals("b_version")) {
                bui.append("b_version_" + AppConfig.APP_VERSION + "&");
                continue;
            }
            if (str.equals("b_device_id")) {
                bui.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
                continue;
            }
            if (str.equals("b_app_key")) {
                bui.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
                continue;
            }
            if (str.equals("imei")) {
                bui.append("imei_" + mImei + "&");
                continue;
            }
        }
        String strNew = bui.toString().substring(0, bui.toString().length() - 1);

        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(strNew));
        params.addBodyParameter("imei", mImei);
        HttpClientUtils.setMtyCheck(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLD();
                try {
                    LogUtil.e("myapp", "setMtyCheck=" + responseInfo.result);
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // Both 0 and 200 count as success here; response.data is passed on as the
                    // commandid.
                    if (response.code == 0 || 200 == response.code) {
                        // Interval handed to the next screen: mRefreshTime from the last home
                        // response when it parses as an integer, else 3. For example, a check_time
                        // of "10" gives 10, while "" or null gives 3.
                        int refreshTime = 3;

                        try {
                            refreshTime = Integer.valueOf(mRefreshTime);
                        } catch (Exception e) {
                        }

                        Intent intent = new Intent(mContext, MtyStartActivity.class);
                        intent.putExtra("commandid", response.data);
                        intent.putExtra("refreshTime", refreshTime);
                        // The whole last home response goes along; the next screen returns
                        // index_json under code 127, which onActivityResult handles.
                        intent.putExtra("index_json", JSON.toJSONString(mHomeVO));
                        startActivityForResult(intent, 127);
                    } else {
                        ToastUtil.showText(mContext, response.message);
                    }
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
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

    /**
     * 设置步数
     *
     * @param step 设置步数
     */
    private void setMtyStepCount(final String step) {

        // Nine signed keys as in getMtyInfo, but step_count takes the place of mtyid; the step
        // text is signed exactly as it is sent, so both must use the same string.
        String nonce = String.valueOf(random.nextInt(10));
        Date d = new Date();
        String timestamp = sdfYear.format(d);

        List<String> key = new ArrayList<String>();
        key.add("b_app_id");
        key.add("b_token_id");
        key.add("b_timestamp");
        key.add("b_nonce");
        key.add("b_version");
        key.add("b_device_id");
        key.add("b_app_key");
        key.add("imei");
        key.add("step_count");
        List<String> keyList = SortUtil.listSort(key);

        StringBuilder bui = new StringBuilder();
        for (String str : keyList) {
            if (str.equals("b_app_id")) {
                bui.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
                continue;
            }
            if (str.equals("b_token_id")) {
                bui.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
                continue;
            }
            if (str.equals("b_timestamp")) {
                bui.append("b_timestamp_" + timestamp + "&");
                continue;
            }
            if (str.equals("b_nonce")) {
                bui.append("b_nonce_" + nonce + "&");
                continue;
            }
            if (str.equals("b_version")) {
                bui.append("b_version_" + AppConfig.APP_VERSION + "&");
                continue;
            }
            if (str.equals("b_device_id")) {
                bui.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
                continue;
            }
            if (str.equals("b_app_key")) {
                bui.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
                continue;
            }
            if (str.equals("imei")) {
                bui.append("imei_" + mImei + "&");
                continue;
            }
            if (str.equals("step_count")) {
                bui.append("step_count_" + step + "&");
                continue;
            }
        }
        String strNew = bui.toString().substring(0, bui.toString().length() - 1);

        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(strNew));
        params.addBodyParameter("imei", mImei);
        params.addBodyParameter("step_count", step);
        HttpClientUtils.setMtyStepCount(mContext, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLD();
                try {
                    LogUtil.e("myapp", "setMtyStepCount=" + responseInfo.result);
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // The server message is shown on success and failure alike; only code 0
                    // reloads the home data, whereas setMtyCheck also accepts 200.
                    ToastUtil.showText(mContext, response.message);
                    if (response.code == 0) {
                        getMtyInfo(2);
                    }
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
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


    /**
     * 获取设备定位信息
     */
    private void getMtyLocation() {

        // Eight signed keys, with mtyid as the only device field; imei is not sent here even
        // though it is passed on to the map screen.
        String nonce = String.valueOf(random.nextInt(10));
        Date d = new Date();
        String timestamp = sdfYear.format(d);

        List<String> key = new ArrayList<String>();
        key.add("b_app_id");
        key.add("b_token_id");
        key.add("b_timestamp");
        key.add("b_nonce");
        key.add("b_version");
        key.add("b_device_id");
        key.add("b_app_key");
        key.add("mtyid");

        List<String> keyList = SortUtil.listSort(key);

        StringBuilder bui = new StringBuilder();
        for (String str : keyList) {
            if (str.equals("b_app_id")) {
                bui.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
                continue;
            }
            if (str.equals("b_token_id")) {
                bui.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
                continue;
            }
            if (str.equals("b_timestamp")) {
                bui.append("b_timestamp_" + timestamp + "&");
                continue;
            }
            if (str.equals("b_nonce")) {
                bui.append("b_nonce_" + nonce + "&");
                continue;
            }
            if (str.equals("b_version")) {
                bui.append("b_version_" + AppConfig.APP_VERSION + "&");
                continue;
            }
            if (str.equals("b_device_id")) {
                bui.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
                continue;
            }
            if (str.equals("b_app_key")) {
                bui.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
                continue;
            }
            if (str.equals("mtyid")) {
                bui.append("mtyid_" + mMtyid + "&");
                continue;
            }
        }
        String strNew = bui.toString().substring(0, bui.toString().length() - 1);

        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(strNew));
        params.addBodyParameter("mtyid", mMtyid);
        HttpClientUtils.getMtyLocation(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLD();
                try {
                    LogUtil.e("myapp", "getMtyLocation=" + responseInfo.result);
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // On code 0 the location is parsed into MtyLocationVO and serialized again as
                    // location_info, together with the current imei and the listening_mobile from
                    // the last home response.
                    if (response.code == 0) {
                        MtyLocationVO result = JSON.parseObject(response.data, MtyLocationVO.class);
                        Intent intent = new Intent(mContext, MtyGdMapActivity.class);
                        intent.putExtra("location_info", JSON.toJSONString(result));
                        intent.putExtra("imei", mImei);
                        intent.putExtra("listening_mobile", mIndexCurrentBean.listening_mobile);
                        startActivity(intent);
                    } else {
                        ToastUtil.showText(mContext, response.message);
                    }
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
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
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Type 3 matches neither onStart branch, so no LoadingView or dialog is added during a
        // pull; handleRequestData calls onRefreshComplete when the load ends.
        getMtyInfo(3);
    }

    /**
     * init sets PULL_FROM_START, so only the pull-down callback is used and this one stays empty.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onLoadingViewReload() {
        // A retry from the LoadingView repeats the first load with type 1, bringing back the full
        // loading state.
        getMtyInfo(1);
    }
}
