/*
 * Runs the settings screen: it shows the member's avatar, nickname and phone from a signed server
 * request, and keeps a switch in step with the AlibcLogin session. Clicks are routed through
 * onClick to logout, account-closure and cache-clearing dialogs, agreement pages, the permissions
 * screen and a signed WeChat-unbind request. getMemberInfo and weChatUnbound build their signature
 * the same way and share the random and sdfYear fields. Every logout path ends in toLogout, which
 * clears the stored session, returns RESULT_OK and closes the screen. The iss_login flag in
 * SharePre decides whether the toggle, logout and closure actions go ahead.
 */
package com.solvelin.fxbk.module.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.constant.Constants;
import com.solvelin.fxbk.constant.RequestCode;
import com.solvelin.fxbk.module.common.ui.LoginActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.my.bean.MemberInfoVO;
import com.solvelin.fxbk.utils.AliBcUtil;
import com.solvelin.fxbk.utils.AppVersionUtil;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SharePreHome;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.custom.togglebuttonview.ToggleButton;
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
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, ToggleButton.OnToggleChanged {

    /**
     * Source of the request nonce: nextInt(10) gives one digit from 0 to 9, so each nonce is a
     * single character.
     */
    private Random random = new SecureRandom();

    private ImageView iv_portrait;

    private TextView tv_nickname;

    private TextView tv_phone;

    private ToggleButton togbtn_swtich;

    private TextView tv_version;

    /**
     * Formats the request timestamp as 14 digits (four for the year, then two each for month, day,
     * hour, minute and second). It is only used from init and click handlers on the main thread,
     * so the shared formatter is never used by two threads at once.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // init must run after setContentView, because every findViewById call in it reads the
        // inflated layout.
        init();
    }

    /**
     * Binds views and click targets, sets the switch and version label, then starts the profile
     * request last, because its callback writes into the views bound here.
     */
    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        ((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("设置");

        iv_portrait = (ImageView) findViewById(R.id.basicInfo_iv_portrait);
        tv_nickname = (TextView) findViewById(R.id.basicInfo_tv_name);
        tv_phone = (TextView) findViewById(R.id.basicInfo_tv_phone);

        togbtn_swtich = (ToggleButton) findViewById(R.id.myItem_togbtn_taobao_login_swtich);
        togbtn_swtich.setOnToggleChanged(this);

        tv_version = (TextView) findViewById(R.id.moreItem_tv_version);

        findViewById(R.id.moreItem_rl_clear_cache).setOnClickListener(this);
        findViewById(R.id.moreItem_rl_wx_outlogin).setOnClickListener(this);
        findViewById(R.id.myItem_rl_logout).setOnClickListener(this);
        findViewById(R.id.moreItem_rl_yhxy).setOnClickListener(this);
        findViewById(R.id.moreItem_rl_yszc).setOnClickListener(this);
        findViewById(R.id.moreItem_rl_zxzh).setOnClickListener(this);
        findViewById(R.id.moreItem_rl_ys_set).setOnClickListener(this);

        // The switch starts from the live AlibcLogin session, not from stored prefs, so it matches
        // the real state each time the screen opens.
        if (AlibcLogin.getInstance().isLogin()) {
            togbtn_swtich.setToggleOn();
        }else{
            togbtn_swtich.setToggleOff();
        }

        // Picks the label from three constants: debug with dev gives APP_DEV_VERSION, debug alone
        // gives APP_DEBUG_VERSION, release gives APP_VERSION. For example, isDebug true and isDev
        // false shows "V" + APP_DEBUG_VERSION. Request signing always uses APP_VERSION whatever
        // this label shows.
        if (AppConfig.isDebug) {
            if (AppConfig.isDev) {
                tv_version.setText("V" + AppConfig.APP_DEV_VERSION);
            } else {
                tv_version.setText("V" + AppConfig.APP_DEBUG_VERSION);
            }

        } else {
            tv_version.setText("V" + AppConfig.APP_VERSION);
        }
        getMemberInfo();
    }

    /**
     * Turning the switch on starts the AliBc login only when the app session flag iss_login is
     * true. Turning it off always calls the AliBc logout.
     */
    @Override
    public void onToggle(boolean on) {
        if (on) {
            if (SharePre.getInstance(mContext).getValue("iss_login", false)) {
                AliBcUtil.login(this);
            } else {
                // Without an app session the switch is pushed back off before the login prompt, so
                // it never shows on while no AliBc login was started.
                togbtn_swtich.setToggleOff();
                toLoginDialog();
            }
        } else {
            AliBcUtil.logout(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.moreItem_rl_clear_cache:
                clearCache();
                break;
            case R.id.moreItem_rl_wx_outlogin:
                weChatUnbound();
                break;
            case R.id.myItem_rl_logout:
                // Logout is offered only with an app session. Without one the click does nothing.
                if (SharePre.getInstance(mContext).getValue("iss_login", false)) {
                    new CommonDialog(mContext, R.style.common_dialog)
                            .setTitleVisible(false)
                            .setContent(R.string.dialog_confirm_logout_tip)
                            .setButtonText(R.string.cancel, R.string.confirm)
                            .setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                                @Override
                                public void onClickButtonRight() {
                                    toLogout();
                                }

                                @Override
                                public void onClickButtonLeft() {
                                }
                            }).show();
                }
                break;
            case R.id.moreItem_rl_yhxy:
                startActivity(new Intent(mContext, WebSiteActivity.class).putExtra("url", "http://docs.example/useragreement/agreement.html"));
                break;
            case R.id.moreItem_rl_yszc:
                startActivity(new Intent(mContext, WebSiteActivity.class).putExtra("url", "http://docs.example/secretrgreement/agreement.html"));
                break;
            case R.id.moreItem_rl_zxzh:
                // Returning here leaves onClick at once, which has the same effect as break: no
                // dialog is shown without an app session.
                if (!SharePre.getInstance(mContext).getValue("iss_login", false)){
                    return;
                }
                // The confirm button of this closure dialog runs toLogout, the same local session
                // clearing as the plain logout path.
                new CommonDialog(mContext, R.style.common_dialog)
                        .setTitleText("是否确认注销账户？")
                        .setContent("温馨提示：注销账户后，与您账户相关的基础信息及交易信息将被彻底删除，请谨慎操作")
                        .setButtonText("取消", "确定注销")
                        .setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                            @Override
                            public void onClickButtonRight() {
                                toLogout();
                            }

                            @Override
                            public void onClickButtonLeft() {
                            }
                        }).show();
                break;
            case R.id.moreItem_rl_ys_set:
                startActivity(new Intent(mContext, PermissionsSetActivity.class));
                break;
        }
    }

    /**
     * 清理缓存
     */
    private void clearCache() {
        // Confirming clears the ImageLoader disk cache and then its memory cache, then shows a
        // success toast. Cancel does nothing.
        new CommonDialog(mContext, false)
                .setTitleVisible(false)
                .setContent(R.string.more_confirm_clear_cache)
                .setButtonText(R.string.cancel, R.string.confirm)
                .setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                    @Override
                    public void onClickButtonRight() {
                        try {
                            // Any exception thrown while posting is swallowed. If this runs on the
                            // main thread, runOnUiThread runs the task at once, so exceptions from
                            // the clearing are swallowed too and no toast appears.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageLoader.getInstance().clearDiskCache();//清理缓存
                                    ImageLoader.getInstance().clearMemoryCache();
                                    ToastUtil.showText(mContext, "清除成功");
                                }
                            });
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onClickButtonLeft() {
                    }
                }).show();
    }

    /**
     * 退出登录
     */
    private void toLogout() {
        // Both home-store flags are set to "1" before the session store is cleared.
        SharePreHome.getHomeInstance(mContext).setValue("refresh_centertask", "1");
        SharePreHome.getHomeInstance(mContext).setValue("refresh_takemoney", "1");
        String phone = SharePre.getInstance(mContext).getValue("phone", "");
        AliBcUtil.logout(mContext);
        // Clears the store that iss_login, phone and token_id are read from, so later checks in
        // this class fall back to their defaults.
        SharePre.getInstance(mContext).clear();
        // RESULT_OK tells an activity that started this screen for a result that a logout
        // happened, before finish closes the screen.
        setResult(RESULT_OK);

        finish();
    }

    /**
     * Removes the ShareSDK Wechat account only when the WeChat package is installed. Otherwise it
     * does nothing.
     */
    private void loginOutWx(){
        if (AppVersionUtil.isAppInstalled(mContext, "com.tencent.mm")) {
            Platform platform = ShareSDK.getPlatform(Wechat.NAME);
            platform.removeAccount(true);
        }
    }
    /**
     * 处理个人信息请求的结果
     */
    private void handleRequest(MemberInfoVO responseInfo) {
        dismissLD();

        if (responseInfo != null) {
            ImageLoader.getInstance().displayImage(responseInfo.avatar, iv_portrait, Constants.options_round);
            tv_nickname.setText(responseInfo.nickname);
            tv_phone.setText("手机号"+responseInfo.phone);

        }
    }

    /**
     * The signing string is "key_value&" for each key in the order SortUtil returns, minus the
     * final '&', then hashed with MD5 into b_sign. Only token, timestamp, nonce and sign are added
     * to the body here, so app id, version, device id and app key enter only through the
     * signature.
     */
    private void getMemberInfo() {
        String nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        String timeStamp = sdfYear.format(date);

        List<String> list = new ArrayList<String>();
        list.add("b_app_id");
        list.add("b_token_id");
        list.add("b_timestamp");
        list.add("b_nonce");
        list.add("b_version");
        list.add("b_device_id");
        list.add("b_app_key");
        // The order returned here fixes the order of the signed string. Any change in ordering
        // changes every b_sign value.
        List<String> listSort = SortUtil.listSort(list);
        StringBuilder build=new StringBuilder();
        for ( String string:listSort) {
            // Keys are matched by exact string. A key added to the list without a matching branch
            // would add nothing to the signature.
            if (string.equals("b_app_id"))
                build.append("b_app_id_"+ HttpClientUtils.getAppIdValue() +"&");
            else if(string.equals("b_token_id"))
                build.append("b_token_id_"+SharePre.getInstance(mContext).getValue("token_id","") +"&");
            else if(string.equals("b_timestamp"))
                build.append("b_timestamp_"+timeStamp +"&");
            else if(string.equals("b_nonce"))
                build.append("b_nonce_"+nonce +"&");
            else if(string.equals("b_version"))
                build.append("b_version_"+ AppConfig.APP_VERSION  +"&");
            else if(string.equals("b_device_id"))
                build.append("b_device_id_"+DeviceUtil.DEVICE_ID  +"&");
            else if(string.equals("b_app_key"))
                build.append("b_app_key_"+ HttpClientUtils.getAppKeyValue() +"&");
        }
        // Drops the trailing '&': a built string "x&y&" of length 4 becomes substring(0, 3) =
        // "x&y". The list always has seven keys, so the builder is never empty here.
        String sign=build.toString().substring(0,build.toString().length()-1);
        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timeStamp);
        params.addBodyParameter("b_nonce", nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(sign));

        // onStart shows no loader for this request, and handleRequest still calls dismissLD.
        HttpClientUtils.getMemberInfo(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Any exception from either parse, or from handleRequest itself, falls to the
                    // catch, which calls handleRequest(null), so the loader is still dismissed.
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    MemberInfoVO vo = JSON.parseObject(response.data, MemberInfoVO.class);
                    handleRequest(vo);

                    // The response code is handed on only after the profile views are updated, and
                    // only when parsing succeeded.
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    handleRequest(null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                handleRequest(null);
            }
        });
    }
    /**
     * 微信解绑
     */
    private void weChatUnbound() {
            // Builds the same signature as getMemberInfo, with a fresh timestamp and nonce for
            // this call.
            String nonce= String.valueOf(random.nextInt(10));
            Date date=new Date();
            String timeStamp=sdfYear.format(date);

            List<String> list=new ArrayList<String>();
            list.add("b_app_id");
            list.add("b_token_id");
            list.add("b_timestamp");
            list.add("b_nonce");
            list.add("b_version");
            list.add("b_device_id");
            list.add("b_app_key");
            List<String> listSort = SortUtil.listSort(list);
            StringBuilder build=new StringBuilder();
            for ( String string:listSort) {
                if (string.equals("b_app_id"))
                    build.append("b_app_id_"+ HttpClientUtils.getAppIdValue() +"&");
                else if(string.equals("b_token_id"))
                    build.append("b_token_id_"+SharePre.getInstance(mContext).getValue("token_id","") +"&");
                else if(string.equals("b_timestamp"))
                    build.append("b_timestamp_"+timeStamp +"&");
                else if(string.equals("b_nonce"))
                    build.append("b_nonce_"+nonce +"&");
                else if(string.equals("b_version"))
                    build.append("b_version_"+ AppConfig.APP_VERSION  +"&");
                else if(string.equals("b_device_id"))
                    build.append("b_device_id_"+DeviceUtil.DEVICE_ID  +"&");
                else if(string.equals("b_app_key"))
                    build.append("b_app_key_"+ HttpClientUtils.getAppKeyValue() +"&");
            }
            String sign=build.toString().substring(0,build.toString().length()-1);
            RequestParams params = new RequestParams();
            params.addBodyParameter("b_token_id",SharePre.getInstance(mContext).getValue("token_id",""));
            params.addBodyParameter("b_timestamp",timeStamp);
            params.addBodyParameter("b_nonce",nonce);
            params.addBodyParameter("b_sign", MD5Util.MD5(sign));

        HttpClientUtils.weChatUnbound(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // The loader shown here is dismissed first in both onSuccess and onFailure.
                showLD();
            }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dismissLD();
                    try {
                        Response response = JSON.parseObject(responseInfo.result, Response.class);
                        // The server message is shown as a toast whatever the code is.
                        ToastUtil.showText(mContext, response.message);
                        // Only code 0 clears the WeChat account and runs toLogout, which closes
                        // this screen.
                        if (response.code == 0) {
                            loginOutWx();
                            toLogout();
                        }
                        // Runs on every parsed response, including after toLogout on success.
                        LoginOutUtil.responseCodeHandle(mContext, response);
                    } catch (Exception e) {
                        // Malformed bodies and failed requests show the same retry message.
                        ToastUtil.showText(mContext, "操作失败，请稍后重试");
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    dismissLD();
                    ToastUtil.showText(mContext, "操作失败，请稍后重试");
                }
            });
        }

    /**
     * Confirming opens the login screen for a result under RequestCode.LOGIN, with need_back set
     * to true. Cancel only closes the dialog.
     */
    private void toLoginDialog() {
        new CommonDialog(mContext, false)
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

    /**
     * 显示微信下载提示框
     */
    private void showDownloadWxDialog(){
        // Confirming opens the app market page for the WeChat package through
        // AppVersionUtil.gotoMarket.
        new CommonDialog(mContext, R.style.common_dialog)
                .setTitleVisible(false)
                .setContent(R.string.install_we_chat)
                .setButtonText(R.string.cancel, R.string.confirm)
                .setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                    @Override
                    public void onClickButtonRight() {
                        AppVersionUtil.gotoMarket(mContext, "com.tencent.mm");
                    }

                    @Override
                    public void onClickButtonLeft() {
                    }
                }).show();
    }
}
