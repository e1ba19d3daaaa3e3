/*
 * Lets the user enter or scan a device identifier, asks the server for the linked user info, and
 * opens MtyUserInfoActivity with it. Typed input goes straight to getMtyBindInfo. Scanning first
 * passes through PermissionsCheckActivity (request 1005), then ScanCodeActivity (request 126),
 * whose "content" extra fills the field and starts the same lookup. Each lookup signs its request
 * by joining sorted name_value pairs with '&' and taking their MD5. When MtyUserInfoActivity
 * returns OK (request 127), this activity returns OK to its own caller and closes.
 */
package com.solvelin.fxbk.module.mty.ui;

import android.app.Activity;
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
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.common.ui.PermissionsCheckActivity;
import com.solvelin.fxbk.module.common.ui.ScanCodeActivity;
import com.solvelin.fxbk.module.mty.bean.MtyUserInfoVO;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class MtyBindEquipmentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the identifier, either typed or filled from a scan. The confirm button reads it.
     */
    private EditText et_equipment;
    /**
     * Supplies the one-digit nonce for each signed request.
     */
    private Random random = new Random();
    /**
     * Formats the timestamp as 14 digits from year to second with no separators. The same
     * formatted string goes into both the signature and b_timestamp.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init() looks up views, or findViewById would return null.
        setContentView(R.layout.activity_mty_bind_equipment);
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        ((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("绑定设备");

        et_equipment = (EditText) findViewById(R.id.et_bind_equipment_scan);
        findViewById(R.id.iv_bind_equipment_scan).setOnClickListener(this);
        findViewById(R.id.tv_bind_equipment_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.iv_bind_equipment_scan:
                // On OK, onActivityResult moves on from request 1005 to the scanner. A cancelled
                // check stops the flow.
                Intent scanIntent = new Intent(mContext, PermissionsCheckActivity.class).putExtra("from_type", 3);
                startActivityForResult(scanIntent, 1005);
                break;
            case R.id.tv_bind_equipment_confirm:
                // Input is trimmed, so text that is only spaces counts as empty and stops here
                // with a toast.
                String etStr = et_equipment.getText().toString().trim();
                if (TextUtils.isEmpty(etStr)) {
                    ToastUtil.showText(mContext, "请输入设备序列号");
                    return;
                }
                hideSoftInputFromWindow();
                getMtyBindInfo(etStr);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled. A cancelled step leaves this screen as it is.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1005:
                    Intent scanIntent = new Intent(mContext, ScanCodeActivity.class);
                    startActivityForResult(scanIntent, 126);
                    break;
                case 126:
                    // Scanned content goes straight to the lookup. The empty check in onClick
                    // applies only to the confirm button.
                    String scanStr = data.getStringExtra("content");
                    et_equipment.setText(scanStr);
                    getMtyBindInfo(scanStr);
                    break;
                // Request 127 is the MtyUserInfoActivity started in onSuccess. Its OK is passed on
                // to this activity's caller.
                case 127:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * Sends a signed request for imei. On code 0 it starts MtyUserInfoActivity for result 127 with
     * imei and the user info as JSON; on any other code it toasts the server message.
     */
    private void getMtyBindInfo(final String imei) {
        // nextInt(10) yields 0 to 9. The same string is signed and sent as b_nonce.
        String b_nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        final String timetamp = sdfYear.format(date);
        // Eight names are signed, but b_app_id, b_version, b_device_id and b_app_key are only
        // hashed here and never added as body parameters.
        List<String> b = new ArrayList<String>();
        b.add("b_app_id");
        b.add("b_token_id");
        b.add("b_timestamp");
        b.add("b_nonce");
        b.add("b_version");
        b.add("b_device_id");
        b.add("b_app_key");
        b.add("imei");
        // The loop appends one name_value& piece per name in the order SortUtil returns, so
        // changing that order changes the signature.
        List<String> b_sort = SortUtil.listSort(b);
        StringBuilder sb = new StringBuilder();
        for (String sortData : b_sort) {
            if (sortData.equals("b_app_id")) {
                sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (sortData.equals("b_token_id")) {
                sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (sortData.equals("b_timestamp")) {
                sb.append("b_timestamp_" + timetamp + "&");
            } else if (sortData.equals("b_nonce")) {
                sb.append("b_nonce_" + b_nonce + "&");
            } else if (sortData.equals("b_version")) {
                sb.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (sortData.equals("b_device_id")) {
                sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (sortData.equals("b_app_key")) {
                sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (sortData.equals("imei")) {
                // For imei 123 this appends imei_123&.
                sb.append("imei_" + imei + "&");
            }

        }

        // Drops the trailing '&', turning "a_1&imei_123&" into "a_1&imei_123". The list always has
        // eight entries, so the string is never empty.
        String b_sign = sb.toString().substring(0, sb.toString().length() - 1);
        b_sign = MD5Util.MD5(b_sign);

        RequestParams params = new RequestParams();
        // Reuses timetamp and b_nonce from above so the sent values match the signed ones.
        // token_id is read from SharePre a second time.
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timetamp);
        params.addBodyParameter("b_nonce", b_nonce);
        params.addBodyParameter("b_sign", b_sign);
        params.addBodyParameter("imei", imei);
        //绑定信息
        HttpClientUtils.getMtyBindInfo(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // The loading dialog is dismissed first in both onSuccess and onFailure.
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLD();
                try {
                    LogUtil.e("myapp", "getMtyBindInfo=" + responseInfo.result);
                    // Any parse error, or a null response, falls into the catch below and shows
                    // the generic server-error toast.
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    if (0 == response.code) {
                        MtyUserInfoVO userInfoVO = JSON.parseObject(response.data, MtyUserInfoVO.class);
                        Intent userInfoIntent = new Intent(mContext, MtyUserInfoActivity.class);
                        userInfoIntent.putExtra("imei", imei);
                        // The parsed user info is turned back into a JSON string to travel as an
                        // intent extra.
                        userInfoIntent.putExtra("user_info", JSON.toJSONString(userInfoVO));
                        startActivityForResult(userInfoIntent, 127);
                    } else {
                        ToastUtil.showText(mContext, response.message);
                    }
                    // Runs for every parsed response, success or not, after the navigation or
                    // toast above.
                    LoginOutUtil.responseCodeHandle(MtyBindEquipmentActivity.this.mContext, response);
                } catch (Exception e) {
                    ToastUtil.showText(mContext, "服务器异常，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failures only close the dialog and show a toast. Nothing is retried.
                dismissLD();
                ToastUtil.showText(mContext, "服务器异常，请稍后重试");
            }
        });
    }

}
