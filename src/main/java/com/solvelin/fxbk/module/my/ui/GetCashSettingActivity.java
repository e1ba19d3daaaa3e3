/*
 * Shows and edits the name and ID-card number used for cash withdrawal, backed by one server
 * record. On creation the screen wires its views and immediately requests the saved record. The
 * reply fills settingVO and the inputs, and its is_can_update flag decides whether the inputs and
 * submit button are enabled. Submitting copies the trimmed inputs into that same settingVO and
 * posts it as JSON, so server-supplied fields such as remark and is_can_update travel back with
 * the edits. Both requests build one signed body: sorted key_value pairs are joined by '&', hashed
 * with MD5, and sent with the matching token, timestamp and nonce.
 */
package com.solvelin.fxbk.module.my.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.my.bean.GetCashSettingVO;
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

/**
 * 提现设置
 */
public class GetCashSettingActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback {
    private TextView tv_tips, tv_submit;
    private EditText et_name,et_idcard;
    private LoadingView mLoadingView;

    /**
     * Single shared record, filled by handleCardInfo from the server reply and then serialized
     * whole on submit, so every field it holds at that moment is sent.
     */
    private GetCashSettingVO settingVO = new GetCashSettingVO();
    /**
     * Source of the per-request nonce; nextInt(10) gives a single digit from 0 to 9.
     */
    private Random random = new SecureRandom();
    /**
     * Formats request timestamps as a 14-digit local date-time string, year first and seconds
     * last.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash_setting);
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        ((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("提现设置");
        tv_tips = findViewById(R.id.tv_get_cash_setting_tips);
        et_name = findViewById(R.id.et_get_cash_setting_name);
        et_idcard = findViewById(R.id.et_get_cash_setting_idcard);
        tv_submit = findViewById(R.id.tv_letao_get_cash_setting_submit);
        tv_submit.setOnClickListener(this);

        mLoadingView = findViewById(R.id.loadingview_common);
        mLoadingView.setLoadCallback(this);
        // The record is fetched only after every view it updates has been looked up, because
        // handleCardInfo touches tv_submit, tv_tips and both inputs.
        getBankCardDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.tv_letao_get_cash_setting_submit:
                // Both inputs are trimmed, so a value made only of spaces counts as empty and is
                // rejected below.
                String name  = et_name.getText().toString().trim();
                String idcard = et_idcard.getText().toString().trim();

                if(TextUtils.isEmpty(name)){
                    ToastUtil.showText(mContext,"请输入姓名");
                    return;
                }

                if(TextUtils.isEmpty(idcard)){
                    ToastUtil.showText(mContext,"请输入对应身份证号");
                    return;
                }

                // Writing into the existing settingVO rather than a new object keeps is_can_update
                // and remark from the last fetch in the submitted JSON.
                settingVO.bank_card_name = name;
                settingVO.bank_card_idcard = idcard;
                submitBankCardSave(JSON.toJSONString(settingVO));
                break;

        }

    }

    @Override
    public void onLoadingViewReload() {
    }

    /**
     * 处理默认显示的数据
     */
    private void handleCardInfo(GetCashSettingVO resultVO){
        //是否可以修改
        settingVO.is_can_update = resultVO.is_can_update;
        // Only the exact string "1" enables editing and submitting; null, empty or any other value
        // such as "0" locks both inputs and the button.
        if(!TextUtils.isEmpty(resultVO.is_can_update)&&"1".equals(resultVO.is_can_update)){
            tv_submit.setEnabled(true);
            et_name.setEnabled(true);
            et_idcard.setEnabled(true);
        }else{
            tv_submit.setEnabled(false);
            et_name.setEnabled(false);
            et_idcard.setEnabled(false);
        }

        //备注信息
        if(!TextUtils.isEmpty(resultVO.remark)) {
            // Each field is copied only when non-empty, so a blank value in the reply leaves the
            // earlier settingVO value and the input text unchanged.
            settingVO.remark = resultVO.remark;
            tv_tips.setText(settingVO.remark);
        }
        //姓名
        if(!TextUtils.isEmpty(resultVO.bank_card_name)) {
            settingVO.bank_card_name = resultVO.bank_card_name;
            et_name.setText(settingVO.bank_card_name);
        }
        //身份证号
        if(!TextUtils.isEmpty(resultVO.bank_card_idcard)) {
            settingVO.bank_card_idcard = resultVO.bank_card_idcard;
            et_idcard.setText(settingVO.bank_card_idcard);
        }



    }

    /**
     * 获取结算方式
     */
    private void getBankCardDetail() {
        // Nonce and timestamp are captured once and reused in both the signed string and the body,
        // so the server can rebuild the same string from what it receives.
        String nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        String timestamp = sdfYear.format(date);

        List<String> mStrings = new ArrayList<>();
        mStrings.add("b_app_id");
        mStrings.add("b_token_id");
        mStrings.add("b_timestamp");
        mStrings.add("b_nonce");
        mStrings.add("b_version");
        mStrings.add("b_device_id");
        mStrings.add("b_app_key");

        // Keys are signed in the order SortUtil.listSort returns, so any change to that order
        // changes every signature.
        List<String> b_sign = SortUtil.listSort(mStrings);

        StringBuilder builder = new StringBuilder();
        // Each key becomes key_value followed by '&'; for example, a nonce of 7 appends
        // b_nonce_7&.
        for (String sign : b_sign) {
            if (sign.equals("b_app_id")) {
                builder.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (sign.equals("b_token_id")) {
                builder.append("b_token_id_" + SharePre.getInstance(mContext)
                        .getValue("token_id", "") + "&");
            } else if (sign.equals("b_timestamp")) {
                builder.append("b_timestamp_" + timestamp + "&");
            } else if (sign.equals("b_nonce")) {
                builder.append("b_nonce_" + nonce + "&");
            } else if (sign.equals("b_version")) {
                builder.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (sign.equals("b_device_id")) {
                builder.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (sign.equals("b_app_key")) {
                builder.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            }
        }

        String sign_params = builder.toString();
        // Drops the trailing '&' after the last pair, so "x_1&y_2&" becomes "x_1&y_2" before
        // hashing.
        sign_params = sign_params.substring(0, sign_params.length() - 1);
        RequestParams params = new RequestParams();
        // Only token, timestamp, nonce and the MD5 sign go into the body here; app id, app key,
        // version and device id enter only the signed string.
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(sign_params));
        HttpClientUtils.getBankCardDetail(mContext, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The loading view is dismissed before parsing, so it closes even when parsing
                // throws.
                dismissLD();
                try {
                    LogUtil.e("myapp", "getBankCardDetail==" + responseInfo.result);
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // Only code 0 fills the screen, while responseCodeHandle below still runs for
                    // every parsed reply, whatever its code.
                    if (response.code == 0) {
                        GetCashSettingVO resultVO = JSON.parseObject(response.data, GetCashSettingVO.class);
                        handleCardInfo(resultVO);

                    }
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    // Any exception from parsing the reply or from handleCardInfo is reported with
                    // this generic network-error toast.
                    ToastUtil.showText(mContext,"网络异常，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure only hides the loading view; the inputs stay as they were
                // and no message is shown.
                dismissLD();
            }
        });

    }

    /**
     * 更新结算方式
     */
    private void submitBankCardSave(String bankInfoJson) {
        // Same signing scheme as getBankCardDetail, with bankInfo added as an eighth signed key.
        String nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        String timestamp = sdfYear.format(date);

        List<String> mStrings = new ArrayList<>();
        mStrings.add("b_app_id");
        mStrings.add("b_token_id");
        mStrings.add("b_timestamp");
        mStrings.add("b_nonce");
        mStrings.add("b_version");
        mStrings.add("b_device_id");
        mStrings.add("b_app_key");
        mStrings.add("bankInfo");

        List<String> b_sign = SortUtil.listSort(mStrings);

        StringBuilder builder = new StringBuilder();
        for (String sign : b_sign) {
            if (sign.equals("b_app_id")) {
                builder.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (sign.equals("b_token_id")) {
                builder.append("b_token_id_" + SharePre.getInstance(mContext)
                        .getValue("token_id", "") + "&");
            } else if (sign.equals("b_timestamp")) {
                builder.append("b_timestamp_" + timestamp + "&");
            } else if (sign.equals("b_nonce")) {
                builder.append("b_nonce_" + nonce + "&");
            } else if (sign.equals("b_version")) {
                builder.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (sign.equals("b_device_id")) {
                builder.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (sign.equals("b_app_key")) {
                builder.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            }else if (sign.equals("bankInfo")) {
                // The JSON is signed exactly as it is sent below, so bankInfoJson must stay
                // unchanged between the two uses.
                builder.append("bankInfo_" + bankInfoJson + "&");
            }
        }

        String sign_params = builder.toString();
        sign_params = sign_params.substring(0, sign_params.length() - 1);
        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(sign_params));
        params.addBodyParameter("bankInfo", bankInfoJson);
        HttpClientUtils.submitBankCardSave(mContext, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLD();
                try {
                    LogUtil.e("myapp", "submitBankCardSave==" + responseInfo.result);
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // The server message is shown for every parsed reply, success or not; only
                    // code 0 closes the screen.
                    ToastUtil.showText(mContext, response.message);
                    if (response.code == 0) {
                        finish();
                    }
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    ToastUtil.showText(mContext,"网络异常，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissLD();
                // Unlike the fetch, a failed submit tells the user, and the inputs keep their text
                // so the user can retry.
                ToastUtil.showText(mContext,"网络异常，请稍后重试");
            }
        });

    }

}
