/*
 * Runs a two-step online payment for a partner upgrade. A click on the pay button first asks the
 * server for a payment number, then requests WeChat order data for that number, and finally hands
 * the returned PayInfo to PaymentManager with a WXPay bound to this activity. Both server calls
 * build the same kind of MD5 signature from sorted key/value pairs stamped with a fresh nonce and
 * timestamp. The loading indicator shown when the first request starts stays up across both
 * requests and is dismissed on whichever path ends the chain. The pay button's enabled state
 * follows the service-terms checkbox.
 */
package com.solvelin.fxbk.module.common.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.http.HttpH5ClientUtils;
import com.solvelin.fxbk.common.pay.WXPay;
import com.solvelin.fxbk.common.view.FlowRadioGroup;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.common.bean.GetPayNumberVO;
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
import com.payment.manager.PayInfo;
import com.payment.manager.Payment;
import com.payment.manager.PaymentManager;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 在线支付页面
 */

public class PayOnlineActivity extends BaseActivity implements View.OnClickListener, FlowRadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {



    private TextView tv_pay_money;
    private TextView tv_pay;
    private CheckBox cb_service_txt;
    private TextView tv_service_txt;
    private FlowRadioGroup rg_pay_online;
    private RadioButton rb_pay_online_wx;
    /**
     * 支付信息
     */
    private String mPayBody = "成为合伙人";
    /**
     * Raw string from the "pay_money" extra, or null if the extra is absent. It is shown as-is and
     * sent as the money parameter without any parsing.
     */
    private String mPayMoney;//充值金额

    /**
     * 获取一个N以内的随机数
     */
    private Random random = new SecureRandom();
    /**
     * Produces a 14-digit timestamp (year, month, day, hour, minute, second) in the device's
     * default time zone, used both in the signature and in the request body.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_online);

        // The amount is read once here; later edits on screen cannot change what is sent, because
        // only this field reaches getPayNumber.
        mPayMoney = getIntent().getStringExtra("pay_money");
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        ((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("在线支付");

        tv_pay_money = (TextView) findViewById(R.id.tv_pay_online_money);
        rg_pay_online = (FlowRadioGroup) findViewById(R.id.rg_pay_online);
        rg_pay_online.setOnCheckedChangeListener(this);
        findViewById(R.id.rl_pay_online_wx).setOnClickListener(this);
        rb_pay_online_wx = (RadioButton) findViewById(R.id.rb_pay_online_wx);
        tv_pay = (TextView) findViewById(R.id.tv_pay_online_pay);
        tv_pay.setOnClickListener(this);
        cb_service_txt = (CheckBox) findViewById(R.id.cb_pay_online_service_txt);
        cb_service_txt.setOnCheckedChangeListener(this);
        tv_service_txt = (TextView) findViewById(R.id.tv_pay_online_service_txt);
        tv_service_txt.setOnClickListener(this);

        tv_service_txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_pay_money.setText(mPayMoney);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the whole WeChat row checks its radio button. The selection itself is never
            // read, since the payment always goes through type 3 in payByWeiXin.
            case R.id.rl_pay_online_wx:
                rb_pay_online_wx.setChecked(true);
                break;
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.tv_pay_online_pay:
                // Starts the request chain with the amount taken from the intent.
                getPayNumber(mPayMoney);
                break;
            case R.id.tv_pay_online_service_txt:
                // Opens the service terms in the in-app web page, using the URL supplied by
                // HttpH5ClientUtils.
                startActivity(new Intent(mContext, WebSiteActivity.class).putExtra("url", HttpH5ClientUtils.getRegisterTextUrl()));
                break;
            default:
                break;
        }
    }

    /**
     * No handling is needed here, because the channel is fixed by payByWeiXin rather than by the
     * selected radio button.
     */
    @Override
    public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Payment can only be started while the terms checkbox is ticked; unticking it disables
        // the button again.
        if (isChecked) {
            tv_pay.setEnabled(true);
        } else {
            tv_pay.setEnabled(false);
        }
    }

    /**
     * Maps the channel code to a Payment and hands it, with the server's PayInfo, to
     * PaymentManager. The activity closes only on success, so a failed payment leaves the user on
     * this page with the error message and the button still available to retry.
     */
    private void pay(PayInfo payInfo, int type) {
        Payment payment = null;
        if (type == 3) {
            payment = getPayment(3);
        } else if (type == 1) {
            payment = getPayment(1);
        }
        PaymentManager.getInstance().invokePay(payment, payInfo, new PaymentManager.PaymentResultListener() {
            @Override
            public void onPaySuccess(PayInfo payInfo) {
                // Before the page closes, these two stored values are reset to empty strings.
                SharePre.getInstance(mContext).setValue("is_area_all","");
                SharePre.getInstance(mContext).setValue("is_kingdom_all","");
                ToastUtil.showText(mContext, "支付成功");
                finish();
            }

            @Override
            public void onPayFail(PayInfo payInfo, int errorCode, String errorMsg) {
                ToastUtil.showText(mContext, errorMsg);
            }
        });
    }

    /**
     * Only type 3 produces a Payment: a WXPay given this activity as its host. Any other type
     * returns null.
     */
    private Payment getPayment(int type) {
        Payment payment = null;
        if (type == 3) {
            payment = new WXPay();
        }
        if (payment != null) {
            payment.setActivity(this);
        }
        return payment;
    }

    /**
     * 微信支付
     *
     * @param totalFee  支付金额
     * @param payNumber 支付编号
     */
    private void payByWeiXin(String totalFee, String payNumber) {
        //获取一个随机数
        String nonce = String.valueOf(random.nextInt(Integer.MAX_VALUE));
        //获取当前时间
        Date date = new Date();
        // The nonce (a decimal number from 0 to 2147483646) and this timestamp are computed once
        // and reused in both the signature string and the body, so the signed values equal the
        // sent ones.
        String timeStamp = sdfYear.format(date);
        //参数按照ASCII排序
        List<String> paramsKeyList = new ArrayList<>();
        // The signed key set also covers app id, version, device id and app key, which are not
        // added to the body in this method.
        paramsKeyList.add("b_app_id");
        paramsKeyList.add("b_token_id");
        paramsKeyList.add("b_timestamp");
        paramsKeyList.add("b_nonce");
        paramsKeyList.add("b_version");
        paramsKeyList.add("b_device_id");
        paramsKeyList.add("b_app_key");
        paramsKeyList.add("body");
        paramsKeyList.add("total_fee");
        paramsKeyList.add("pay_number");
        //从新排序
        paramsKeyList = SortUtil.listSort(paramsKeyList);

        // Each key becomes key_value with an underscore, not '=', and pairs are joined by '&' in
        // sorted order. For example, keys b_app_id and body with values A and B give
        // "b_app_id_A&body_B&".
        StringBuilder sb = new StringBuilder();
        for (String str : paramsKeyList) {
            if (str.equals("b_app_id")) sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            else if (str.equals("b_token_id")) sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            else if (str.equals("b_timestamp")) sb.append("b_timestamp_" + timeStamp + "&");
            else if (str.equals("b_nonce")) sb.append("b_nonce_" + nonce + "&");
            else if (str.equals("b_version")) sb.append("b_version_" + AppConfig.APP_VERSION + "&");
            else if (str.equals("b_device_id")) sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            else if (str.equals("b_app_key")) sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            else if (str.equals("body")) sb.append("body_" + mPayBody + "&");
            else if (str.equals("total_fee")) sb.append("total_fee_" + totalFee + "&");
            else if (str.equals("pay_number")) sb.append("pay_number_" + payNumber + "&");
        }
        // The key list is never empty, so the builder always ends with '&'. Cutting one character
        // removes exactly that trailing separator before the string is hashed.
        String signSrc = sb.toString().substring(0, sb.toString().length() - 1);
        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timeStamp);
        params.addBodyParameter("b_nonce", nonce);
        // The body carries only the MD5 of the joined string, not the string itself.
        params.addBodyParameter("b_sign", MD5Util.MD5(signSrc));
        params.addBodyParameter("body", mPayBody);
        params.addBodyParameter("total_fee", totalFee);
        params.addBodyParameter("pay_number", payNumber);
        HttpClientUtils.payByWeiXin(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("myapp", "payByWeiXin=" + responseInfo.result);

                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // Code 0 means success, and data holds the JSON of the PayInfo handed to the
                    // payment SDK.
                    if (response.code == 0){
                        PayInfo payInfo = JSON.parseObject(response.data, PayInfo.class);
                        pay(payInfo, 3);//3微信
                        // The indicator is dismissed only after the SDK call has been started.
                        dismissLD();
                    }
                    else {
                        dismissLD();
                        ToastUtil.showText(mContext, response.message);
                    }
                    // Runs for both success and error codes so the shared handler sees every
                    // parsed response. It is skipped when parsing throws.
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    dismissLD();
                    ToastUtil.showText(mContext, "网络异常，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissLD();
                ToastUtil.showText(mContext, "网络异常，请稍后重试");
            }
        });
    }
    //获取编号
    private void getPayNumber(String money){
        //获取一个随机数
        String nonce = String.valueOf(random.nextInt(Integer.MAX_VALUE));
        //获取当前时间
        Date date = new Date();
        // The timestamp and nonce are fresh for this request and independent of the ones
        // payByWeiXin generates for the next step.
        String timeStamp = sdfYear.format(date);
        //参数按照ASCII排序
        List<String> paramsKeyList = new ArrayList<>();
        paramsKeyList.add("b_app_id");
        paramsKeyList.add("b_token_id");
        paramsKeyList.add("b_timestamp");
        paramsKeyList.add("b_nonce");
        paramsKeyList.add("b_version");
        paramsKeyList.add("b_device_id");
        paramsKeyList.add("b_app_key");
        // The purpose value is the constant "hehuo_update", and the same literal must appear in
        // both the signature string and the body.
        paramsKeyList.add("purpose");
        paramsKeyList.add("money");
        //从新排序
        paramsKeyList = SortUtil.listSort(paramsKeyList);

        StringBuilder sb = new StringBuilder();
        for (String str : paramsKeyList) {
            if (str.equals("b_app_id")) sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            else if (str.equals("b_token_id")) sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            else if (str.equals("b_timestamp")) sb.append("b_timestamp_" + timeStamp + "&");
            else if (str.equals("b_nonce")) sb.append("b_nonce_" + nonce + "&");
            else if (str.equals("b_version")) sb.append("b_version_" + AppConfig.APP_VERSION + "&");
            else if (str.equals("b_device_id")) sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            else if (str.equals("b_app_key")) sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            else if (str.equals("purpose")) sb.append("purpose_" + "hehuo_update"  + "&");
            else if (str.equals("money")) sb.append("money_" + money + "&");
        }
        // Strips the final '&', exactly as in payByWeiXin.
        String signSrc = sb.toString().substring(0, sb.toString().length() - 1);
        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timeStamp);
        params.addBodyParameter("b_nonce", nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(signSrc));
        params.addBodyParameter("purpose", "hehuo_update");
        params.addBodyParameter("money", money);
        HttpClientUtils.getPayNumber(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // The indicator is shown only here. On success with code 0 it stays up, because
                // payByWeiXin has no onStart of its own and dismisses it on every path.
                showLD();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("myapp", "getPayNumber=" + responseInfo.result);
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    if (response.code == 0){
                        GetPayNumberVO payNumberVO = JSON.parseObject(response.data, GetPayNumberVO.class);
                        // The amount passed on is the one the server returned in the VO, not
                        // mPayMoney.
                        payByWeiXin(payNumberVO.money,payNumberVO.pay_number);
                    }
                    else {
                        dismissLD();
                        ToastUtil.showText(mContext, response.message);
                    }
                    // Runs after either branch, as in payByWeiXin.
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    // A missing data field makes payNumberVO null, and the resulting exception
                    // also lands here.
                    dismissLD();
                    ToastUtil.showText(mContext, "网络异常，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissLD();
                ToastUtil.showText(mContext, "网络异常，请稍后重试");
            }
        });
    }


}
