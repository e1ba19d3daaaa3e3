/*
 * Shows a centered dialog that asks for an SMS verification code for a given phone number, lets
 * the user request that code from the server, and passes the phone and the entered code to a
 * listener on submit. Tapping the get-code button sends a signed request through
 * HttpClientUtils.drawmoneyPartnerMobileCode and starts a 60-second countdown that disables the
 * button; onStop cancels the countdown. The request signature is an MD5 of name_value pairs in
 * sorted order joined with '&'. The listener is set after construction and must be set before
 * submit is tapped.
 */
package com.solvelin.fxbk.module.my.view;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.LogUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.StringUtil;
import com.solvelin.fxbk.utils.ToastUtil;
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
 * 获取提现验证码
 */
public class GetCashDialog extends Dialog implements View.OnClickListener {

    private TextView tv_phone;
    private EditText et_code;
    private TextView tv_getcode;

    private boolean isBackAvailable = true;

    private OnClickButtonListener mOnClickButtonListener;

    private String mPhone = "";
    private Context mContext;

    /**
     * random is used only to make the request nonce. sdfYear turns the request time into a
     * 14-digit timestamp to the second, in the device's default time zone.
     */
    private Random random = new Random();
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Sent as the "type" body field and also included in the signature.
     */
    private String mType;

    public GetCashDialog(Context context, String phone, String type) {
        this(context, true, phone, type);
    }


    public GetCashDialog(Context context, boolean isBackAvailable, String phone, String type) {
        super(context, R.style.common_dialog);
        this.mType = type;
        this.mPhone = phone;
        this.mContext = context;
        this.isBackAvailable = isBackAvailable;
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }

    private void loadLayout() {
        setContentView(R.layout.dialog_get_cash);

        tv_phone = (TextView) findViewById(R.id.tv_dialog_letao_refund_phone);
        et_code = (EditText) findViewById(R.id.et_dialog_letao_refund_code);
        tv_getcode = (TextView) findViewById(R.id.tv_dialog_letao_refund_getcode);

        tv_getcode.setOnClickListener(this);
        findViewById(R.id.tv_letao_refund_submit).setOnClickListener(this);

        // Exceptions thrown by StringUtil's formatting are swallowed, and the phone view then
        // keeps its layout text.
        try {
            tv_phone.setText(StringUtil.getFormattedPhone(mPhone));
        } catch (Exception e) {
        }
    }

    /**
     * Holds the most recent countdown so onStop can cancel it; each get-code tap replaces the
     * reference with a new timer.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onStop() {
        // Cancelling here stops later onTick and onFinish calls from updating the views after the
        // dialog has stopped.
        if (mTimer != null) mTimer.cancel();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_letao_refund_getcode:
                // The request is sent before the timer starts, and the timer starts whatever the
                // request's outcome.
                tixianMobileCode();
                // The timer runs 60000 ms with 1000 ms ticks. The label shows whole seconds, cut
                // down by integer division, so 42500 ms left shows 42. Each tick disables the
                // button again, and onFinish restores the label and enables it.
                mTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {//单位是毫秒
                        tv_getcode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
                        tv_getcode.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        tv_getcode.setText("获取验证码");
                        tv_getcode.setEnabled(true);
                    }
                }.start();
                break;
            case R.id.tv_letao_refund_submit:
                String code = et_code.getText().toString().trim();
                // Only emptiness is checked, and a valid submit does not dismiss the dialog.
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showText(mContext, "请输入验证码");
                    return;
                }
                mOnClickButtonListener.onClickSubmit(mPhone, code);
                break;
        }
    }

    public GetCashDialog setOnClickButtonListener(OnClickButtonListener listener) {
        this.mOnClickButtonListener = listener;
        return this;
    }

    public interface OnClickButtonListener {
        public void onClickSubmit(String phone, String code);

    }

    /**
     * 提现验证码
     */
    private void tixianMobileCode() {
        // The nonce is a single digit from 0 to 9.
        String mNonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        String mTimeStamp = sdfYear.format(date);

        // All nine field names are listed so SortUtil can order them. The signature covers
        // b_app_id, b_version, b_device_id and b_app_key too, even though this method does not put
        // those four in the body.
        List<String> params = new ArrayList<>();
        params.add("b_app_id");
        params.add("b_token_id");
        params.add("b_timestamp");
        params.add("b_nonce");
        params.add("b_version");
        params.add("b_device_id");
        params.add("b_app_key");

        params.add("mobile");//手机号
        params.add("type");


        List<String> paramsResult = SortUtil.listSort(params);
        StringBuffer key = new StringBuffer();

        // Each name is turned into "name_value&", with an underscore between name and value, in
        // the order SortUtil returned. For example, the mobile entry becomes "mobile_" followed by
        // mPhone and "&".
        for (String string : paramsResult) {
            if (string.equals("b_app_id")) {
                key.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (string.equals("b_token_id")) {
                key.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (string.equals("b_timestamp")) {
                key.append("b_timestamp_" + mTimeStamp + "&");
            } else if (string.equals("b_nonce")) {
                key.append("b_nonce_" + mNonce + "&");
            } else if (string.equals("b_version")) {
                key.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (string.equals("b_device_id")) {
                key.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (string.equals("b_app_key")) {
                key.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (string.equals("mobile")) {
                key.append("mobile_" + mPhone + "&");
            } else if (string.equals("type")) {
                key.append("type_" + mType + "&");
            }
        }

        String signKey = key.toString();
        // Drops the trailing '&'. The loop always appends something here, so the string is never
        // empty.
        signKey = signKey.substring(0, signKey.length() - 1);
        String signature = MD5Util.MD5(signKey);

        RequestParams requestParams = new RequestParams();
        // The token is read again from the same preference key used in the signature, so the body
        // and the signed value agree.
        requestParams.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        requestParams.addBodyParameter("b_timestamp", mTimeStamp);
        requestParams.addBodyParameter("b_nonce", mNonce);
        requestParams.addBodyParameter("b_sign", signature);

        requestParams.addBodyParameter("mobile",mPhone);
        requestParams.addBodyParameter("type", mType);

        HttpClientUtils.drawmoneyPartnerMobileCode(mContext, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    LogUtil.e("myapp", "PartnerMobileCode==" + responseInfo.result);
                    // The server's message is shown as a toast whatever its code, and then
                    // LoginOutUtil handles the response code. A parse error, or a null parsed
                    // response, falls into the catch block and shows the generic network toast.
                    Response mLoginResponse = JSON.parseObject(responseInfo.result, Response.class);

                    ToastUtil.showText(mContext, mLoginResponse.message);

                    LoginOutUtil.responseCodeHandle(mContext, mLoginResponse);
                } catch (Exception e) {
                    ToastUtil.showText(mContext, "网络异常，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure shows the same generic toast; the countdown keeps running.
                ToastUtil.showText(mContext, "网络异常，请稍后重试");
            }
        });
    }
}
