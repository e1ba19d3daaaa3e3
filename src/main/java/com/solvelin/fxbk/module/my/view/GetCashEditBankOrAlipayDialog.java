/*
 * Collects an Alipay account or bank card number, typed twice, plus an SMS verification code,
 * checks them, and passes the account, phone and code to a listener the caller sets. setType must
 * run after construction and before use. It fills the ID card and phone labels, picks the Alipay
 * or bank wording, and stores the phone number and code type that both the code request and the
 * submit path reuse. Tapping the get-code view sends a signed request and starts a 60-second
 * countdown that keeps the view disabled. onStop cancels that countdown.
 */
package com.solvelin.fxbk.module.my.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.DialogUtil;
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
 * 提现设置绑定银行卡和支付宝弹窗
 */
public class GetCashEditBankOrAlipayDialog extends Dialog implements View.OnClickListener {
    /**
     * Receives the checked input; while it is null the submit button does nothing, not even
     * validation.
     */
    private OnClickButtonListener mOnClickButtonListener;
    /**
     * Read only in the constructor, where it decides whether a touch outside the dialog cancels
     * it; this class has no back-key handling.
     */
    private boolean isBackAvailable = true;
    private Activity mContext;
    /**
     * Toast texts for empty fields, filled by setType; until then they are empty strings.
     */
    private String mHintContentOne = "";
    private String mHintContentTwo = "";
    /**
     * "1" selects the Alipay wording; any other value, including the default empty string, gets
     * the bank card wording.
     */
    private String mGetCashType = "";
    private TextView tv_id_card, tv_phone;
    private EditText et_one_content, et_two_content;
    private TextView tv_btnLeft;

    private EditText et_code;
    private TextView tv_title, tv_get_code;
    /**
     * Supplies the one-digit nonce for the code request.
     */
    private Random random = new SecureRandom();
    /**
     * Formats the request timestamp as fourteen digits, from year down to second.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    private LinearLayout ll_alipay_tips;
    /**
     * Set only by setType; both are sent with the code request, and mPhone is also handed to the
     * listener on submit.
     */
    private String mPhone, mCodeType;

    public GetCashEditBankOrAlipayDialog(Activity context, boolean isBackAvailable) {
        super(context, R.style.common_dialog);
        mContext = context;
        this.isBackAvailable = isBackAvailable;
        setCanceledOnTouchOutside(isBackAvailable);
        // The views must be bound before setType or onClick touch them.
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }

    public GetCashEditBankOrAlipayDialog(Activity context) {
        this(context, true);
    }

    /**
     * Only the submit and get-code views get this click listener, so onClick sees just those two
     * ids.
     */
    private void loadLayout() {

        setContentView(R.layout.dialog_get_cash_edit_bank_or_alipay);
        tv_id_card = (TextView) findViewById(R.id.dialogCommon_tv_id_card);
        tv_phone = (TextView) findViewById(R.id.dialogCommon_tv_phone);

        tv_get_code = (TextView) findViewById(R.id.tv_dialog_get_code);
        et_code = (EditText) findViewById(R.id.et_dialog_code);

        et_one_content = (EditText) findViewById(R.id.dialogCommon_et_one_content);
        et_two_content = (EditText) findViewById(R.id.dialogCommon_et_two_content);
        tv_title = (TextView) findViewById(R.id.dialogCommon_tv_title);

        tv_btnLeft = (TextView) findViewById(R.id.dialogCommon_tv_btnLeft);
        ll_alipay_tips = (LinearLayout) findViewById(R.id.dialogCommon_ll_alipay_tip);

        tv_btnLeft.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
    }

    public void setType(String type, String title, String idCard, String phone, String CodeType) {
        mGetCashType = type;
        mPhone = phone;
        mCodeType = CodeType;
        tv_id_card.setText(idCard + "");
        tv_phone.setText("手机号：" + mPhone);

        // A non-empty title goes into both fields, so they match from the start, and the cursor
        // moves to its end; an empty or null title leaves both fields as they were.
        if (!TextUtils.isEmpty(title)) {
            et_one_content.setText(title);
            et_one_content.setSelection(title.length());

            et_two_content.setText(title);
            et_two_content.setSelection(title.length());
        }

        // For example, type "1" gives the Alipay title and hints and shows the Alipay tip row; "2"
        // or anything else gives the bank wording and hides that row.
        if ("1".equals(mGetCashType)) {
            tv_title.setText("支付宝提现设置");

            mHintContentOne = "请输入支付宝账号";
            mHintContentTwo = "请再次输入支付宝账号";
            et_one_content.setHint("请输入支付宝账号");
            et_two_content.setHint(mHintContentTwo);

            ll_alipay_tips.setVisibility(View.VISIBLE);
        } else {
            tv_title.setText("银行卡提现设置");

            mHintContentOne = "请输入银行卡号";
            mHintContentTwo = "请再次输入银行卡号";
            et_one_content.setHint("请输入银行卡号");
            et_two_content.setHint(mHintContentTwo);

            ll_alipay_tips.setVisibility(View.GONE);
        }
    }

    /**
     * Holds only the most recent countdown, which is the one onStop cancels.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onStop() {
        // Cancelling stops onTick and onFinish from updating the get-code view after the dialog
        // has stopped.
        if (mTimer != null) mTimer.cancel();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialogCommon_tv_btnLeft:      // 提交
                if (mOnClickButtonListener != null) {
                    String contentOne = et_one_content.getText().toString().trim();
                    String contentTwo = et_two_content.getText().toString().trim();
                    String code = et_code.getText().toString().trim();
                    // Checks run in order: first field empty, second field empty, fields differ,
                    // code empty. The first failure shows a toast and returns, so "abc" and "abd"
                    // give only the mismatch message, worded by type.
                    if (TextUtils.isEmpty(contentOne)) {
                        ToastUtil.showText(mContext, mHintContentOne);
                        return;
                    } else if (TextUtils.isEmpty(contentTwo)) {
                        ToastUtil.showText(mContext, mHintContentTwo);
                        return;
                    } else if (!contentTwo.equals(contentOne)) {
                        if ("1".equals(mGetCashType)) {
                            ToastUtil.showText(mContext, "支付宝两次输入不一致，请重新输入");
                        } else {
                            ToastUtil.showText(mContext, "银行卡两次输入不一致，请重新输入");
                        }
                        return;
                    } else if (TextUtils.isEmpty(code)) {
                        ToastUtil.showText(mContext, "请输入验证码");
                        return;
                    }
                    // Hides the keyboard before calling the listener; this method does not dismiss
                    // the dialog.
                    DialogUtil.hideDialogSoftInputFromWindow(mContext, this);
                    mOnClickButtonListener.onClickButtonLeft(contentOne, mPhone, code);
                }
                break;
            case R.id.tv_dialog_get_code: {
                // The request is sent first, and the countdown starts whatever the request's
                // outcome.
                tixianMobileCode();
                // 60000 ms in total, ticking each 1000 ms; sec is the remaining milliseconds, so
                // 59000 shows as 59 through integer division.
                mTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long sec) {
                        tv_get_code.setText("重新发送" + "(" + sec / 1000 + ")");
                        // Disabling on every tick keeps the view from sending a second request
                        // while counting.
                        tv_get_code.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        tv_get_code.setText("获取验证码");
                        tv_get_code.setEnabled(true);
                    }
                }.start();
                break;
            }
            default:
                break;
        }
    }


    /**
     * Returns this so the call can be chained after construction.
     */
    public GetCashEditBankOrAlipayDialog setOnClickButtonListener(OnClickButtonListener listener) {
        mOnClickButtonListener = listener;
        return this;
    }


    /**
     * 按钮监听接口
     */
    public interface OnClickButtonListener {
        /**
         * 点击确定按钮
         */
        void onClickButtonLeft(String contentOne, String phone, String code);

    }

    /**
     * 获取验证码
     */
    private void tixianMobileCode() {
        // A single digit from 0 to 9.
        final String b_nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        final String b_timestamp = sdfYear.format(date);
        // Key names of the signature. After sorting, each is written as key_value followed by &.
        // The app id, version, device id and app key enter only the signature and are not added as
        // body fields here.
        List<String> list = new ArrayList<>();
        list.add("b_app_id");
        list.add("b_token_id");
        list.add("b_timestamp");
        list.add("b_nonce");
        list.add("b_version");
        list.add("b_device_id");
        list.add("b_app_key");

        list.add("mobile");
        list.add("type");

        // The order SortUtil returns decides the signature string, so it must match the order the
        // server expects.
        List<String> array = SortUtil.listSort(list);
        StringBuilder builder = new StringBuilder();
        for (String param : array) {
            if (param.equals("b_app_id")) {
                builder.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (param.equals("b_token_id")) {
                builder.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (param.equals("b_timestamp")) {
                builder.append("b_timestamp_" + b_timestamp + "&");
            } else if (param.equals("b_nonce")) {
                builder.append("b_nonce_" + b_nonce + "&");
            } else if (param.equals("b_version")) {
                builder.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (param.equals("b_device_id")) {
                builder.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (param.equals("b_app_key")) {
                builder.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (param.equals("mobile")) {
                builder.append("mobile_" + mPhone + "&");
            } else if (param.equals("type")) {
                builder.append("type_" + mCodeType + "&");
            }
        }

        String b_signInfo = builder.toString();
        // Drops the trailing &; the builder always holds nine entries here, so the substring never
        // gets a negative length.
        String b_sign = b_signInfo.substring(0, b_signInfo.length() - 1);
        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", b_timestamp);
        params.addBodyParameter("b_nonce", b_nonce);
        // The body carries the MD5 of the joined string rather than the string itself.
        params.addBodyParameter("b_sign", MD5Util.MD5(b_sign));

        params.addBodyParameter("mobile", mPhone);
        params.addBodyParameter("type", mCodeType);

        HttpClientUtils.drawmoneyPartnerMobileCode(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The server message is toasted whatever its code, and LoginOutUtil then acts
                    // on that code.
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    ToastUtil.showText(mContext, response.message);
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    ToastUtil.showText(mContext, "网络异常，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showText(mContext, "网络异常，请稍后重试");
            }
        });

    }
}
