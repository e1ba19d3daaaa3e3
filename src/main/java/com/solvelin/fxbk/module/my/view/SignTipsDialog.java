/*
 * Construction inflates the layout and wires the get-code and submit buttons to onClick;
 * setContent fills the tip text. Get-code validates the number, sends a signed request and starts
 * a 60-second countdown that disables the button. Submit validates number and code and passes them
 * to the listener, leaving dismissal to the caller. The signature is an MD5 over the sorted
 * name_value pairs of the common request fields plus mobile and type. Stopping the dialog cancels
 * the countdown.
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
 * 签约换绑手机号: shows the server's tip, takes a new mobile number, sends it an SMS code (the
 * same request and type "3" as the signing GetCashDialog) and hands number and code back.
 */
public class SignTipsDialog extends Dialog implements View.OnClickListener {

    private TextView tv_content;
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_getcode;

    private OnClickButtonListener mOnClickButtonListener;
    private Context mContext;

    /**
     * random supplies the nonce; sdfYear formats the request timestamp as fourteen digits, year
     * down to second, in the device's default time zone.
     */
    private Random random = new Random();
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    public SignTipsDialog(Context context) {
        super(context, R.style.common_dialog);
        this.mContext = context;
        setContentView(R.layout.dialog_sign_tips_new_mobile);
        getWindow().setGravity(Gravity.CENTER);
        tv_content = (TextView) findViewById(R.id.tv_sign_tips_content);
        et_phone = (EditText) findViewById(R.id.et_sign_tips_phone);
        et_code = (EditText) findViewById(R.id.et_sign_tips_code);
        tv_getcode = (TextView) findViewById(R.id.tv_sign_tips_getcode);
        tv_getcode.setOnClickListener(this);
        findViewById(R.id.tv_sign_tips_submit).setOnClickListener(this);
    }

    public void setContent(String message) {
        tv_content.setText(message);
    }

    /**
     * Kept in a field so onStop can cancel it; each get-code tap that passes validation replaces
     * it.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onStop() {
        // Stops further ticks once the dialog stops, so the timer no longer updates the button.
        if (mTimer != null) mTimer.cancel();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // The number is read once for both buttons, before branching.
        String phone = et_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_sign_tips_getcode:
                // An invalid number only shows a toast: no request is sent and no countdown
                // starts.
                if (!StringUtil.isMobileNum(phone)) {
                    ToastUtil.showToast(mContext, R.string.alert_phone_wrong);
                    return;
                }
                sendMobileCode(phone);
                // The countdown starts as soon as the request is queued, whatever its result. The
                // first tick fires at start and disables the button until onFinish. Seconds shown
                // are millisUntilFinished / 1000 rounded down, e.g. 59999 shows 59.
                mTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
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
            case R.id.tv_sign_tips_submit:
                String code = et_code.getText().toString().trim();
                // Re-validated because the field may have been edited after the code was sent.
                if (!StringUtil.isMobileNum(phone)) {
                    ToastUtil.showToast(mContext, R.string.alert_phone_wrong);
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showText(mContext, "请输入验证码");
                    return;
                }
                // The dialog stays open; the listener decides whether to dismiss it.
                if (mOnClickButtonListener != null) {
                    mOnClickButtonListener.onClickSubmit(phone, code);
                }
                break;
        }
    }

    /**
     * Returns the dialog so the call can be chained, e.g. with show().
     */
    public SignTipsDialog setOnClickButtonListener(OnClickButtonListener listener) {
        this.mOnClickButtonListener = listener;
        return this;
    }

    public interface OnClickButtonListener {
        void onClickSubmit(String phone, String code);
    }

    /**
     * 新手机号验证码
     */
    private void sendMobileCode(String phone) {
        // The nonce is a single random digit from 0 to 9. It and the timestamp are computed once
        // and used both in the signed string and in the body, so the two always match.
        String nonce = String.valueOf(random.nextInt(10));
        String timeStamp = sdfYear.format(new Date());

        // The names to sign, sorted by SortUtil.listSort before joining; the sorted order shapes
        // the signature. A new field needs both a name here and a branch below.
        List<String> params = new ArrayList<>();
        params.add("b_app_id");
        params.add("b_token_id");
        params.add("b_timestamp");
        params.add("b_nonce");
        params.add("b_version");
        params.add("b_device_id");
        params.add("b_app_key");
        params.add("mobile");
        params.add("type");

        StringBuilder key = new StringBuilder();
        // Each name becomes name_value followed by "&", e.g. "mobile_" plus the phone and "&";
        // type is always signed as 3, matching the body.
        for (String name : SortUtil.listSort(params)) {
            if (name.equals("b_app_id")) {
                key.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (name.equals("b_token_id")) {
                key.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (name.equals("b_timestamp")) {
                key.append("b_timestamp_" + timeStamp + "&");
            } else if (name.equals("b_nonce")) {
                key.append("b_nonce_" + nonce + "&");
            } else if (name.equals("b_version")) {
                key.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (name.equals("b_device_id")) {
                key.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (name.equals("b_app_key")) {
                key.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (name.equals("mobile")) {
                key.append("mobile_" + phone + "&");
            } else if (name.equals("type")) {
                key.append("type_3&");
            }
        }
        // Drops the last "&"; the name list is never empty, so the builder always has at least one
        // character.
        String signKey = key.substring(0, key.length() - 1);

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        requestParams.addBodyParameter("b_timestamp", timeStamp);
        requestParams.addBodyParameter("b_nonce", nonce);
        // b_sign is the MD5 of the joined string built above.
        requestParams.addBodyParameter("b_sign", MD5Util.MD5(signKey));
        requestParams.addBodyParameter("mobile", phone);
        requestParams.addBodyParameter("type", "3");

        HttpClientUtils.drawmoneyPartnerMobileCode(mContext, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    LogUtil.e("myapp", "SignTipsMobileCode==" + responseInfo.result);
                    // The server's message is shown whether the call succeeded or not, then the
                    // response goes to LoginOutUtil for code handling. A body that fails to parse,
                    // or parses to null, ends in the catch and shows the network error toast.
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    ToastUtil.showText(mContext, response.message);
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    ToastUtil.showText(mContext, "网络异常，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a transport failure only a toast is shown; the countdown keeps running.
                ToastUtil.showText(mContext, "网络异常，请稍后重试");
            }
        });
    }
}
