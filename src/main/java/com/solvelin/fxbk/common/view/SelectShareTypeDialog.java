/*
 * Lets the user pick one of two share modes and whether to remember the choice, then posts that
 * choice to the server in a signed request. A tap on either menu row records the checkbox state
 * and the mode, builds an MD5 signature over sorted name/value pairs, and sends the request
 * through HttpCollectXutilsClientUtils. A loading view is shown while the request runs. On a
 * response with code 0 the dialog closes and notifies both the instance listener and a Handler
 * stored in a static field shared by all instances. Any other code, a parse error or a network
 * failure shows a toast and leaves the dialog open.
 */
package com.solvelin.fxbk.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.http.HttpCollectXutilsClientUtils;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.utils.DeviceUtil;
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

public class SelectShareTypeDialog extends Dialog implements View.OnClickListener {
    private   Context mContext;
    private   OnClickButtonListener mOnClickButtonListener;
    private  CheckBox cb_show;
    /**
     * Because the field is static, the last Handler set through setRefreshShareType receives
     * message 123 from whichever instance succeeds; nothing here clears it.
     */
    public static Handler mHandler;
    /**
     * The mode and the remember flag are read by the callback after the request returns, so a
     * second tap before then overwrites them.
     */
    private String mShareMode;
    private String mIsRemeber;
    private boolean isBackAvailable = true;
    public SelectShareTypeDialog(Context context) {
        this(context,true);
    }

    public SelectShareTypeDialog(Context context, boolean isBackAvailable) {
        super(context, R.style.common_activity_dialog);
        mContext = context;
        this.isBackAvailable = isBackAvailable;
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }

    private void loadLayout() {
        setContentView(R.layout.dialog_select_share_type);
        cb_show=findViewById(R.id.cb_dialog_select_share_type_show);
        findViewById(R.id.rela_dialog_select_share_type_menu_one).setOnClickListener(this);
        findViewById(R.id.rela_dialog_select_share_type_menu_two).setOnClickListener(this);
        // rela_loading is declared further down, but it is bound here, before any request callback
        // shows or hides it.
        rela_loading = (RelativeLayout) findViewById(R.id.rela_loading);
    }

    @Override
    public void onClick(View v) {
        // Read at click time: "1" when the box is checked, "0" when it is not.
        mIsRemeber= getCheboxStatue();
        switch (v.getId()){
            case R.id.rela_dialog_select_share_type_menu_one:
                mShareMode="1";
                shareGoodsSharingMode();
                break;
            case R.id.rela_dialog_select_share_type_menu_two:
                mShareMode="2";
                shareGoodsSharingMode();
                break;
        }
    }

    private String getCheboxStatue() {
        if(cb_show.isChecked()){
            return "1";
        }else{
            return "0";
        }
    }

    public SelectShareTypeDialog setOnClickButtonListener(OnClickButtonListener listener) {
        mOnClickButtonListener = listener;
        return this;
    }

    private RelativeLayout rela_loading;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reaches the superclass only when allowed. When back is disabled the key is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isBackAvailable) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The nonce comes from this generator and the timestamp from this formatter; each dialog
     * instance has its own.
     */
    private Random random = new SecureRandom();
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    private void shareGoodsSharingMode() {
        // nextInt(10) gives a single digit from 0 to 9.
        String nonce = String.valueOf(random.nextInt(10));
        Date mydate = new Date();
        // Fourteen digits for year, month, day, hour, minute and second, in device local time.
        String timestamp = sdfYear.format(mydate);
        List<String> arr = new ArrayList<String>();
        arr.add("b_app_id");
        arr.add("b_token_id");
        arr.add("b_timestamp");
        arr.add("b_nonce");
        arr.add("b_version");
        arr.add("b_device_id");
        arr.add("b_app_key");
        arr.add("Sharing_mode");
        arr.add("Isrecorded");
        // The order of the pairs in the signed string follows the list as returned by
        // SortUtil.listSort.
        arr = SortUtil.listSort(arr);
        StringBuilder sb = new StringBuilder();
        // Each name becomes name_value&. For example, mode 2 with the box unchecked adds
        // Sharing_mode_2& and Isrecorded_0&.
        for (String val : arr) {
            if (val.equals("b_app_id")) {
                sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (val.equals("b_token_id")) {
                sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (val.equals("b_timestamp")) {
                sb.append("b_timestamp_" + timestamp + "&");
            } else if (val.equals("b_nonce")) {
                sb.append("b_nonce_" + nonce + "&");
            } else if (val.equals("b_version")) {
                sb.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (val.equals("b_device_id")) {
                sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (val.equals("b_app_key")) {
                sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            }else if(val.equals("Sharing_mode")){
                sb.append("Sharing_mode_" +mShareMode + "&");
            }else if(val.equals("Isrecorded")){
                sb.append("Isrecorded_" +mIsRemeber + "&");
            }
        }
        String key = sb.toString();
        // Drops the trailing & after the last pair; the list always has nine names, so the string
        // is never empty.
        key = key.substring(0, key.length() - 1);
        RequestParams params = new RequestParams();
        // Only the token, timestamp, nonce, sign, mode and remember flag go in the body; the app
        // id, version, device id and app key appear only in the signed string.
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonce);
        // The signature is built from the same timestamp and nonce values that are sent in the
        // body.
        params.addBodyParameter("b_sign", MD5Util.MD5(key));
        params.addBodyParameter("Sharing_mode", mShareMode);
        params.addBodyParameter("Isrecorded", mIsRemeber);
        HttpCollectXutilsClientUtils.shareGoodsSharingMode(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // Shown before the request is sent; both the success and failure callbacks hide it
                // again.
                rela_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                rela_loading.setVisibility(View.GONE);
                try {
                    Response response = JSON.parseObject(responseInfo.result,Response.class);
                    // Only code 0 counts as success. Any other code shows the server's message and
                    // keeps the dialog open for another try.
                    if(response.code==0){
                        dismiss();
                        if(mOnClickButtonListener!=null){
                            mOnClickButtonListener.onSelectShareMode(mShareMode,mIsRemeber);
                        }
                        if(mHandler!=null){
                            // 123 is the message code the stored Handler receives; the message
                            // carries no data.
                            mHandler.sendEmptyMessage(123);
                        }
                    }else{
                        ToastUtil.showText(mContext, response.message);
                    }
                } catch (Exception e) {
                    // Any exception thrown while parsing or notifying ends here and shows the
                    // generic server error toast; the loading view is already hidden by then.
                    ToastUtil.showText(mContext, "服务器异常，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                rela_loading.setVisibility(View.GONE);
                ToastUtil.showText(mContext, "服务器异常，请稍后重试");
            }
        });
    }

    /**
     * Sets the static Handler used by every instance; passing null stops the messages.
     */
    public static void  setRefreshShareType(Handler handler){
        mHandler=handler;
    }
    /**
     * Receives the chosen mode ("1" or "2") and the remember flag ("1" or "0") after the server
     * accepts them.
     */
    public interface OnClickButtonListener {
       void onSelectShareMode(String shareMode,String isRecorded);
    }
}
