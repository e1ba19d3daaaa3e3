/*
 * Asks the server whether the current user still has to complete a channel authorization, then
 * reports the answer through TbAuthorizationCallbacks. A call to getChanelRecordAuthUrl builds a
 * nonce and a timestamp, then signs the sorted parameter names joined with their values and hashes
 * them with MD5. It posts the token, timestamp, nonce and signature, showing the loading dialog
 * while the request runs. The response picks the callback: data present, already authorized, or a
 * toast on error.
 */
package com.solvelin.fxbk.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.impl.TbAuthorizationCallbacks;
import com.solvelin.fxbk.common.view.DialogLoad;
import com.solvelin.fxbk.config.AppConfig;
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

public class TbAuthorizationChannelUtil {
    private Activity mActivity;
    private TbAuthorizationCallbacks mCallBacks;
    private Random random;
    private SimpleDateFormat sdfYear;
    private DialogLoad mDialogLoad;

    public TbAuthorizationChannelUtil(Activity activity, TbAuthorizationCallbacks callbacks) {
        // Any exception here is swallowed. The fields assigned after the failing step then stay
        // null for later calls.
        try {
            mActivity = activity;
            mCallBacks = callbacks;
            random = new SecureRandom();
            sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");
            mDialogLoad = new DialogLoad(mActivity);
        } catch (Exception e) {
        }
    }

    public void getChanelRecordAuthUrl() {
        // The nonce is a single digit from 0 to 9. The timestamp uses the yyyyMMddHHmmss pattern,
        // for example 20240101093005 for 09:30:05.
        final String randomNum = String.valueOf(random.nextInt(10));
        Date date = new Date();
        final String timestamp = sdfYear.format(date);
        List list = new ArrayList();
        list.add("b_app_id");
        list.add("b_token_id");
        list.add("b_timestamp");
        list.add("b_nonce");
        list.add("b_version");
        list.add("b_device_id");
        list.add("b_app_key");

        // The signed string follows the order that SortUtil returns, so the server must build its
        // check string in the same order.
        List sortList = SortUtil.listSort(list);
        StringBuilder stringBuilder = new StringBuilder();
        // Each name is joined to its value with "_" and followed by "&". For example, nonce 7
        // contributes "b_nonce_7&".
        for (int i = 0; i < sortList.size(); i++) {
            String singleSort = (String) sortList.get(i);
            if (singleSort.equals("b_app_id")) {
                stringBuilder.append("b_app_id" + "_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (singleSort.equals("b_token_id")) {
                stringBuilder.append("b_token_id" + "_" + SharePre.getInstance(mActivity).getValue("token_id", "") + "&");
            } else if (singleSort.equals("b_timestamp")) {
                stringBuilder.append("b_timestamp" + "_" + timestamp + "&");
            } else if (singleSort.equals("b_nonce")) {
                stringBuilder.append("b_nonce" + "_" + randomNum + "&");
            } else if (singleSort.equals("b_version")) {
                stringBuilder.append("b_version" + "_" + AppConfig.APP_VERSION + "&");
            } else if (singleSort.equals("b_device_id")) {
                stringBuilder.append("b_device_id" + "_" + DeviceUtil.DEVICE_ID + "&");
            } else if (singleSort.equals("b_app_key")) {
                stringBuilder.append("b_app_key" + "_" + HttpClientUtils.getAppKeyValue() + "&");
            }
        }
        // The final "&" is cut off, so "a_1&b_2&" becomes "a_1&b_2". An empty builder would make
        // substring throw.
        String sign = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
        RequestParams params = new RequestParams();
        // This method adds only the token, timestamp, nonce and signature to the body. App id,
        // version, device id and app key enter the request only through the signature.
        params.addBodyParameter("b_token_id", SharePre.getInstance(mActivity).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", randomNum);
        params.addBodyParameter("b_sign", MD5Util.MD5(sign));
        HttpClientUtils.getChanelRecordAuthUrl(mActivity, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLD();
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // Code 0 with non-empty data passes the data and message on as an
                    // authorization request. Code 0 with empty data means authorization is already
                    // done. Any other code shows the server message.
                    if (response.code == 0) {
                        if (!TextUtils.isEmpty(response.data)) {
                            mCallBacks.onTbAuthorizationRequest(response.data, response.message);
                        } else {
                            mCallBacks.onTbAuthorizationAlready();
                        }
                    } else {
                        ToastUtil.showText(mActivity, response.message);
                    }
                } catch (Exception e) {
                    ToastUtil.showText(mActivity, "服务器异常，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissLD();
                ToastUtil.showText(mActivity, "服务器异常，请稍后重试");
            }
        });
    }

    private void showLD() {
        // Dialog errors are swallowed so that a failed show or dismiss cannot stop the request
        // flow.
        try {
            mDialogLoad.show();
        } catch (Exception e) {
        }
    }

    private void dismissLD() {
        try {
            // Dismiss runs only when the dialog is showing, so success and failure can both call
            // this safely.
            if (mDialogLoad.isShowing()) {
                mDialogLoad.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
