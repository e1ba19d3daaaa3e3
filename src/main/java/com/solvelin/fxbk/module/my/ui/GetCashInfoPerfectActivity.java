/*
 * Collects the name and ID number typed on the screen, confirms them through a code dialog, and
 * submits them in a signed POST request. The first request comes from drawMoneyUserSig. Its reply
 * code decides the next step: 0 finishes the screen or opens WebSiteActivity with request 1001, 2
 * offers to resend the same data through leXinTiXianUserSignReplay, and 3 opens SignTipsDialog,
 * whose submit calls leXinTiXianUserSigNewMobile. All three requests build their b_sign the same
 * way, from key_value pairs joined by "&" and hashed with MD5Util.MD5. Every exit shown here sets
 * RESULT_OK before finishing.
 */
package com.solvelin.fxbk.module.my.ui;

import android.content.Intent;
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
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.my.view.GetCashDialog;
import com.solvelin.fxbk.module.my.view.SignTipsDialog;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SortUtil;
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
import java.security.SecureRandom;

/**
 * 用户身份验证
 */
public class GetCashInfoPerfectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra "url" from the launching intent; it is read in onCreate but not used anywhere else in
     * this class.
     */
    private String mRuleUrl;
    /**
     * Extra "phone", passed to GetCashDialog when the submit button opens it; it may be null if
     * the caller did not supply it.
     */
    private String mPhone;
    /**
     * Extra "name" used only to prefill the name field; an empty or missing value leaves the field
     * blank.
     */
    private String mRealName;
    private String mIdCard;

    /**
     * The trimmed text of these two fields is what gets validated, signed and sent.
     */
    private EditText et_name;
    private EditText et_idCard;
    private TextView tv_submit;

    /**
     * Supplies the one-digit nonce for each request: nextInt(10) yields 0 to 9, so b_nonce is
     * always a single character.
     */
    private Random random = new SecureRandom();
    /**
     * Produces the 14-digit b_timestamp (year through seconds, no separators). The same formatted
     * string goes into both the signed text and the body, so the two always match.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Kept as a field so the asynchronous reply of drawMoneyUserSig can dismiss the dialog that
     * started the request.
     */
    private GetCashDialog mGetCashDialog;
    /**
     * Created only in the code-3 branch of drawMoneyUserSig; the success branch of
     * leXinTiXianUserSigNewMobile dismisses this instance.
     */
    private SignTipsDialog mSignTipsDialog;


    /**
     * Reads the four intent extras before init(), because init() uses the name and ID values to
     * prefill the fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash_info_perfect);
        Intent intent = getIntent();
        mRuleUrl = intent.getStringExtra("url");
        mPhone = intent.getStringExtra("phone");
        mRealName = intent.getStringExtra("name");
        mIdCard = intent.getStringExtra("id_card");
        init();
    }

    /**
     * Wires the title-bar back button and the submit button to this activity's onClick, then fills
     * the two fields from the intent extras.
     */
    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        ((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("资料仅用户身份验证");
        et_name = (EditText) findViewById(R.id.et_letao_get_cash_info_name);
        et_idCard = (EditText) findViewById(R.id.et_letao_get_cash_info_idCard);
        tv_submit = ((TextView) findViewById(R.id.tv_letao_get_cash_info_submit));
        tv_submit.setOnClickListener(this);
        if (!TextUtils.isEmpty(mRealName)) {
            et_name.setText(mRealName);
        }
        if (!TextUtils.isEmpty(mIdCard)) {
            et_idCard.setText(mIdCard);
        }
    }

    /**
     * Handles the title-bar back button and the submit button; no other view has this activity as
     * its click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                // Like onBackPressed, leaving through the title bar reports RESULT_OK, so the
                // caller gets the same result however the screen is closed.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_letao_get_cash_info_submit:
                // Hides the keyboard first, so a toast or the dialog shown next is not covered by
                // it.
                hideSoftInputFromWindow();
                final String name = et_name.getText().toString().trim();
                final String idcard = et_idCard.getText().toString().trim();
                // The name is checked before the ID number, so when both are empty only the name
                // prompt is shown.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showText(mContext, "请输入身份证上的姓名");
                    return;
                }
                if (TextUtils.isEmpty(idcard)) {
                    ToastUtil.showText(mContext, "请输入身份证号");
                    return;
                }
                // Creates a new dialog on each submit and stores it in mGetCashDialog, replacing
                // any earlier reference.
                mGetCashDialog = new GetCashDialog(mContext, mPhone, "3");
                mGetCashDialog.setOnClickButtonListener(new GetCashDialog.OnClickButtonListener() {
                    @Override
                    public void onClickSubmit(String phone, String code) {
                        // The dialog passes back a phone and a code, but only the code is
                        // forwarded. The name and ID are the values captured when submit was
                        // tapped, not values read from the fields later.
                        drawMoneyUserSig(name, idcard, code);
                    }
                }).show();
                break;
        }
    }


    /**
     * 用户提现签约
     */
    private void drawMoneyUserSig(final String name, final String idcard, final String code) {
        // Builds the sign text from ten keys. Three values come from this call (code, name,
        // idcard), three from the request itself (token, timestamp, nonce), and four from app-wide
        // sources.
        String randomNum = String.valueOf(random.nextInt(10));
        Date date = new Date();
        final String timestamp = sdfYear.format(date);
        //按照字母顺序
        List<String> list = new ArrayList<>();
        list.add("b_app_id");
        list.add("b_token_id");
        list.add("b_timestamp");
        list.add("b_nonce");
        list.add("b_version");
        list.add("b_device_id");
        list.add("b_app_key");
        list.add("code");
        list.add("name");
        list.add("idcard");
        // The pair order in the sign text follows the list SortUtil.listSort returns, not the
        // order of the add calls above.
        List<String> listSort = SortUtil.listSort(list);
        StringBuilder sAppendSrc = new StringBuilder();
        // Each key appends "key_value&". For example, the pairs code=1234 and name=X give
        // "code_1234&name_X&".
        for (String key : listSort) {
            if (key.equals("b_app_id")) {
                sAppendSrc.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (key.equals("b_token_id")) {
                sAppendSrc.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (key.equals("b_timestamp")) {
                sAppendSrc.append("b_timestamp_" + timestamp + "&");
            } else if (key.equals("b_nonce")) {
                sAppendSrc.append("b_nonce_" + randomNum + "&");
            } else if (key.equals("b_version")) {
                sAppendSrc.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (key.equals("b_device_id")) {
                sAppendSrc.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (key.equals("b_app_key")) {
                sAppendSrc.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (key.equals("code")) {
                sAppendSrc.append("code_" + code + "&");
            } else if (key.equals("name")) {
                sAppendSrc.append("name_" + name + "&");
            } else if (key.equals("idcard")) {
                sAppendSrc.append("idcard_" + idcard + "&");
            }
        }
        // Drops the final "&", so "code_1234&name_X&" becomes "code_1234&name_X". The list is
        // never empty, so the string always has a trailing "&" to remove.
        String strSign = sAppendSrc.toString().substring(0, sAppendSrc.toString().length() - 1);
        RequestParams requestParams = new RequestParams();
        // The body carries the token, timestamp, nonce, sign and the three form values. The app
        // id, version, device id and app key are part of the signed text but are not added to the
        // body here.
        requestParams.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        requestParams.addBodyParameter("b_timestamp", timestamp);
        requestParams.addBodyParameter("b_nonce", randomNum);
        requestParams.addBodyParameter("b_sign", MD5Util.MD5(strSign));
        requestParams.addBodyParameter("code", code);
        requestParams.addBodyParameter("name", name);
        requestParams.addBodyParameter("idcard", idcard);
        // onStart shows the loading indicator, and both onSuccess and onFailure dismiss it.
        HttpClientUtils.drawMoneyUserSig(mContext, requestParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Runs before parsing, so the indicator closes even when the JSON parse throws
                    // and the catch shows the network toast.
                    dismissLD();
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // On code 0, an empty data field means the signing step is complete, so the
                    // screen finishes. Otherwise data is treated as a URL and opened in
                    // WebSiteActivity, and onActivityResult finishes this screen when that page
                    // returns RESULT_OK.
                    if (response.code == 0) {//签约成功  跳转到H5页面进行提现
                        mGetCashDialog.dismiss();
                        if (TextUtils.isEmpty(response.data)) {
                            ToastUtil.showText(mContext, response.message);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Intent intent = new Intent(mContext, WebSiteActivity.class);
                            intent.putExtra("url", response.data);
                            startActivityForResult(intent, 1001);
                        }
                    } else if (2 == response.code) {//是否重新填写资料
                        mGetCashDialog.dismiss();
                        CommonDialog commonDialog = new CommonDialog(mContext);
                        commonDialog.setTitleVisible(false).setContentCenter();
                        commonDialog.setContent(response.message);
                        commonDialog.setButtonText("取消重填", "确认使用");
                        commonDialog.setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                            @Override
                            public void onClickButtonLeft() {
                                et_name.setText("");
                                et_idCard.setText("");
                            }

                            @Override
                            public void onClickButtonRight() {
                                // Uses the name and ID captured by this request, even if the
                                // fields were changed while the dialog was open.
                                leXinTiXianUserSignReplay(name, idcard);
                            }
                        }).show();
                    } else if (3 == response.code) {//是否输入新的手机号
                        mGetCashDialog.dismiss();
                        mSignTipsDialog = new SignTipsDialog(mContext);
                        mSignTipsDialog.setContent(response.message);
                        mSignTipsDialog.setOnClickButtonListener(new SignTipsDialog.OnClickButtonListener() {
                            @Override
                            public void onClickSubmit(String phone, String code) {
                                leXinTiXianUserSigNewMobile(name, idcard, code, phone);
                            }
                        }).show();
                    } else {
                        // Any other code only shows the server message, and GetCashDialog stays
                        // open so the user can try again.
                        ToastUtil.showText(mContext, response.message);
                    }
                    // Runs after every branch, including the success paths that have already
                    // called finish().
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    // A parse or handling failure is reported the same way as a network failure,
                    // and GetCashDialog is not dismissed.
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

    //重填资料之后申请乐信签约
    private void leXinTiXianUserSignReplay(final String name, final String idcard) {
        // Uses the same signing scheme as drawMoneyUserSig but with nine keys, because no code is
        // sent on this path.
        String randomNum = String.valueOf(random.nextInt(10));
        Date date = new Date();
        final String timestamp = sdfYear.format(date);
        //按照字母顺序
        List<String> list = new ArrayList<>();
        list.add("b_app_id");
        list.add("b_token_id");
        list.add("b_timestamp");
        list.add("b_nonce");
        list.add("b_version");
        list.add("b_device_id");
        list.add("b_app_key");
        list.add("name");
        list.add("idcard");
        List<String> listSort = SortUtil.listSort(list);
        StringBuilder sAppendSrc = new StringBuilder();
        for (String key : listSort) {
            if (key.equals("b_app_id")) {
                sAppendSrc.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (key.equals("b_token_id")) {
                sAppendSrc.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (key.equals("b_timestamp")) {
                sAppendSrc.append("b_timestamp_" + timestamp + "&");
            } else if (key.equals("b_nonce")) {
                sAppendSrc.append("b_nonce_" + randomNum + "&");
            } else if (key.equals("b_version")) {
                sAppendSrc.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (key.equals("b_device_id")) {
                sAppendSrc.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (key.equals("b_app_key")) {
                sAppendSrc.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (key.equals("name")) {
                sAppendSrc.append("name_" + name + "&");
            } else if (key.equals("idcard")) {
                sAppendSrc.append("idcard_" + idcard + "&");
            }
        }
        // Trims the trailing "&" in the same way before hashing.
        String strSign = sAppendSrc.toString().substring(0, sAppendSrc.toString().length() - 1);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        requestParams.addBodyParameter("b_timestamp", timestamp);
        requestParams.addBodyParameter("b_nonce", randomNum);
        requestParams.addBodyParameter("b_sign", MD5Util.MD5(strSign));
        requestParams.addBodyParameter("name", name);
        requestParams.addBodyParameter("idcard", idcard);
        // The reply is shown as a toast whatever its code, and only code 0 closes the screen with
        // RESULT_OK.
        HttpClientUtils.leXinTiXianUserSignReplay(mContext, requestParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    dismissLD();
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    ToastUtil.showText(mContext, response.message);
                    if (response.code == 0) {
                        setResult(RESULT_OK);
                        finish();
                    }
                    // Called even after finish(), in the same order as in the other two reply
                    // handlers.
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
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

    //乐信提现新的签约方式 传入新的手机号
    private void leXinTiXianUserSigNewMobile(final String name, final String idcard, final String code, final String mobile) {
        // Uses the same signing scheme with eleven keys, adding the mobile number taken from
        // SignTipsDialog to the code, name and ID.
        String randomNum = String.valueOf(random.nextInt(10));
        Date date = new Date();
        final String timestamp = sdfYear.format(date);
        //按照字母顺序
        List<String> list = new ArrayList<>();
        list.add("b_app_id");
        list.add("b_token_id");
        list.add("b_timestamp");
        list.add("b_nonce");
        list.add("b_version");
        list.add("b_device_id");
        list.add("b_app_key");
        list.add("code");
        list.add("name");
        list.add("idcard");
        list.add("mobile");
        List<String> listSort = SortUtil.listSort(list);
        StringBuilder sAppendSrc = new StringBuilder();
        for (String key : listSort) {
            if (key.equals("b_app_id")) {
                sAppendSrc.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (key.equals("b_token_id")) {
                sAppendSrc.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (key.equals("b_timestamp")) {
                sAppendSrc.append("b_timestamp_" + timestamp + "&");
            } else if (key.equals("b_nonce")) {
                sAppendSrc.append("b_nonce_" + randomNum + "&");
            } else if (key.equals("b_version")) {
                sAppendSrc.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (key.equals("b_device_id")) {
                sAppendSrc.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (key.equals("b_app_key")) {
                sAppendSrc.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (key.equals("code")) {
                sAppendSrc.append("code_" + code + "&");
            } else if (key.equals("name")) {
                sAppendSrc.append("name_" + name + "&");
            } else if (key.equals("idcard")) {
                sAppendSrc.append("idcard_" + idcard + "&");
            } else if (key.equals("mobile")) {
                sAppendSrc.append("mobile_" + mobile + "&");
            }
        }
        // Same trailing "&" trim as the other two requests, which keeps the three sign strings
        // consistent.
        String strSign = sAppendSrc.toString().substring(0, sAppendSrc.toString().length() - 1);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        requestParams.addBodyParameter("b_timestamp", timestamp);
        requestParams.addBodyParameter("b_nonce", randomNum);
        requestParams.addBodyParameter("b_sign", MD5Util.MD5(strSign));
        requestParams.addBodyParameter("code", code);
        requestParams.addBodyParameter("name", name);
        requestParams.addBodyParameter("idcard", idcard);
        requestParams.addBodyParameter("mobile", mobile);
        // The handling of code 0 matches drawMoneyUserSig, except that SignTipsDialog is dismissed
        // instead of GetCashDialog. Any other code only shows the server message.
        HttpClientUtils.leXinTiXianUserSigNewMobile(mContext, requestParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    dismissLD();
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    if (response.code == 0) {//签约成功  跳转到H5页面进行提现
                        mSignTipsDialog.dismiss();
                        if (TextUtils.isEmpty(response.data)) {
                            ToastUtil.showText(mContext, response.message);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Intent intent = new Intent(mContext, WebSiteActivity.class);
                            intent.putExtra("url", response.data);
                            startActivityForResult(intent, 1001);
                        }
                    } else {
                        // On a non-zero code SignTipsDialog stays open, so the user can correct
                        // the phone number or code and submit again.
                        ToastUtil.showText(mContext, response.message);
                    }
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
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


    /**
     * Only request 1001, the WebSiteActivity opened after a code-0 reply, is handled here. When it
     * returns RESULT_OK this screen also finishes with RESULT_OK; any other result leaves this
     * screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((RESULT_OK == resultCode) && requestCode == 1001) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Overrides the default back handling so that leaving by the system back button also reports
     * RESULT_OK to the caller.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }


}
