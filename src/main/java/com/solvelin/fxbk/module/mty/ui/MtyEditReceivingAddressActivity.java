/*
 * Lets the user edit a shipping recipient's name, mobile number, province/city/district and street
 * address, then submits them to the server and hands the saved values back to the calling screen.
 * onCreate seeds the fields from intent extras, init binds the views, and onClick routes taps. The
 * address label opens a three-level region picker, built once from cached or bundled JSON, whose
 * onSelectAddress callback updates mProv, mCity and mDistrict. Saving runs checkReceivingMessage,
 * which copies the inputs into the m-fields before editAryOrderAddress reads them, and a
 * successful reply returns RESULT_OK with the same extra keys onCreate reads.
 */
package com.solvelin.fxbk.module.mty.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.common.bean.Province;
import com.solvelin.fxbk.module.common.view.SelectThreeWheelAddressPop;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.LogUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SharePreHome;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.InputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.util.EncodingUtils;

/**
 * 编辑收货地址页面
 */
public class MtyEditReceivingAddressActivity extends BaseActivity implements View.OnClickListener, SelectThreeWheelAddressPop.OnPopListener {

    /**
     * Input views bound in init; the region label is a TextView because its text comes only from
     * the picker or the incoming extras.
     */
    private EditText et_receiving_name;
    private EditText et_receiving_mobile;
    private TextView tv_select_receiving_address;
    private EditText et_receiving_detail_address;
    private TextView tv_save_receiving_address;

    /**
     * Working copies of the form values, defaulting to "" so that string concatenation and setText
     * never see null; checkReceivingMessage overwrites them from the views right before sending.
     */
    private String mReceivingName = "";
    private String mReceivingMobile = "";
    private String mReceivingAddress = "";
    private String mReceivingDetailAddress = "";
    /**
     * Region parts sent as separate request fields; mReceivingAddress is only their concatenation
     * for display and the non-empty check.
     */
    private String mProv = "";
    private String mCity = "";
    private String mDistrict = "";

    //三级联动选择地址弹框
    private SelectThreeWheelAddressPop mSelectAddressPop;

    /**
     * Source of the one-digit request nonce used in editAryOrderAddress.
     */
    private Random random = new SecureRandom();
    /**
     * Formats the request timestamp as 14 digits (year, month, day, hour, minute, second), the
     * same string used in both the signature and the body.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mty_edit_receiving_address);
        // Missing or empty extras leave the "" defaults, so a new address can be entered when the
        // caller passes nothing.
        Intent intent = getIntent();
        String receivingName = intent.getStringExtra("receivingName");
        String receivingDetailAddress = intent.getStringExtra("receivingDetailAddress");
        String receivingMobile = intent.getStringExtra("receivingMobile");
        String prov = intent.getStringExtra("prov");
        String city = intent.getStringExtra("city");
        String district = intent.getStringExtra("district");

        if(!TextUtils.isEmpty(receivingName)){
            mReceivingName = receivingName;
        }
        if(!TextUtils.isEmpty(receivingDetailAddress)){
            mReceivingDetailAddress = receivingDetailAddress;
        }
        if(!TextUtils.isEmpty(receivingMobile)){
            mReceivingMobile = receivingMobile;
        }
        if(!TextUtils.isEmpty(prov)){
            mProv = prov;
        }
        if(!TextUtils.isEmpty(city)){
            mCity = city;
        }
        if(!TextUtils.isEmpty(district)){
            mDistrict = district;
        }

        // Builds the label text from whichever parts are present, e.g. prov "A", city "" and
        // district "C" give "AC"; all empty leaves the label's layout text in place.
        mReceivingAddress = mProv + mCity + mDistrict;

        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        ((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("编辑收货地址");
        this.et_receiving_name = (EditText) findViewById(R.id.et_mty_receiving_name);
        this.et_receiving_mobile = (EditText) findViewById(R.id.et_mty_receiving_mobile);
        this.et_receiving_detail_address = (EditText) findViewById(R.id.et_mty_receiving_detail_address);
        this.tv_select_receiving_address = (TextView) findViewById(R.id.tv_mty_receiving_address);
        this.tv_save_receiving_address = (TextView) findViewById(R.id.tv_mty_save_receiving_address);

        // 收货地址
        this.tv_select_receiving_address.setOnClickListener(this);
        this.tv_save_receiving_address.setOnClickListener(this);

        // Prefixing "" makes each argument a String literal concatenation; the m-fields are never
        // null here.
        et_receiving_name.setText("" + mReceivingName);
        et_receiving_detail_address.setText("" + mReceivingDetailAddress);
        et_receiving_mobile.setText("" + mReceivingMobile);
        if(!TextUtils.isEmpty(mReceivingAddress)){
            tv_select_receiving_address.setText(mReceivingAddress);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft: // 返回
                finish();
                break;
            case R.id.tv_mty_receiving_address: // 地址
                hideSoftInputFromWindow();
                // The picker is created lazily on first tap; if loading the region data fails it
                // stays null, so the next tap tries again.
                if (mSelectAddressPop == null) {
                    readAllCityData();
                } else {
                    mSelectAddressPop.show();
                    // Re-registers this activity as listener each time the existing picker is
                    // reopened.
                    mSelectAddressPop.setOnPopListener(this);
                }
                break;
            case R.id.tv_mty_save_receiving_address: // 保存收货地址
                checkReceivingMessage();
                break;
        }
    }

    /**
     * 获取并验证收货人信息
     */
    private void checkReceivingMessage() {
        mReceivingName = et_receiving_name.getText().toString().trim();
        mReceivingMobile = et_receiving_mobile.getText().toString().trim();
        // The region check reads the label text rather than mProv, so any text already on the
        // label passes as long as it is not blank.
        mReceivingAddress = tv_select_receiving_address.getText().toString().trim();
        mReceivingDetailAddress = et_receiving_detail_address.getText().toString().trim();

        // Checks stop at the first empty field and show one toast; only when all four are filled
        // does the request go out.
        if (TextUtils.isEmpty(mReceivingName)) {
            ToastUtil.showText(this, "请填写收货人姓名");
        } else if (TextUtils.isEmpty(mReceivingMobile)) {
            ToastUtil.showText(this, "请填写收货人手机号");
        } else if (TextUtils.isEmpty(mReceivingAddress)) {
            ToastUtil.showText(this, "请填写收货人地址");
        } else if (TextUtils.isEmpty(mReceivingDetailAddress)) {
            ToastUtil.showText(this, "请填写收货人详细地址");
        } else {
            editAryOrderAddress();
        }
    }

    /**
     * 读出所有的城市数据
     */
    private void readAllCityData() {
        try {
            // 尝试去本地缓存中获取
            String address_json = SharePreHome.getHomeInstance(mContext).getValue("region_data", "");
            if (TextUtils.isEmpty(address_json)) {
                InputStream in = getResources().getAssets().open("address.json");
                try {
                    int lenght = in.available();
                    byte[] buffer = new byte[lenght];
                    in.read(buffer);
                    address_json = EncodingUtils.getString(buffer, "utf-8");
                } finally {
                    in.close();
                }
            }
            // The JSON is expected to wrap the province list as a string in the response's data
            // field; any parse failure lands in the catch and no picker is created.
            Response response = JSONObject.parseObject(address_json, Response.class);
            List<Province> list = JSON.parseArray(response.data, Province.class);
            handleAllCityData(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理数据
     */
    private void handleAllCityData(List<Province> list) {
        // A null list means no usable data, so the picker is not built and mSelectAddressPop
        // remains null.
        if (list == null) {
            return;
        }
        mSelectAddressPop = new SelectThreeWheelAddressPop(mContext, 0);
        mSelectAddressPop.handleAllCityData(list);
        mSelectAddressPop.setOnPopListener(this);
        mSelectAddressPop.show();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onSelectAddress(String prov, String city, String district, String provCode, String cityCode, String districtCode) {
        hideSoftInputFromWindow();
        this.mProv = prov;
        this.mCity = city;
        this.mDistrict = district;
        // Both code arguments are ignored; only the names are stored and later sent.
        mReceivingAddress = this.mProv + this.mCity + this.mDistrict;
        tv_select_receiving_address.setText(mReceivingAddress);
    }


    /**
     * 编辑保存收货信息
     */
    private void editAryOrderAddress() {

        // nextInt(10) yields a single digit 0–9.
        String nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        String timestamp = sdfYear.format(date);

        // Every signed key is listed here; the loop below only appends keys it recognises, so a
        // key added here without a matching branch is silently left out of the signature.
        List<String> listKey = new ArrayList<>();
        listKey.add("b_app_id");
        listKey.add("b_token_id");
        listKey.add("b_timestamp");
        listKey.add("b_nonce");
        listKey.add("b_version");
        listKey.add("b_device_id");
        listKey.add("b_app_key");

        listKey.add("Mobile");
        listKey.add("ShouHuoRen");
        listKey.add("ShouHuoAddress");
        listKey.add("prov");
        listKey.add("city");
        listKey.add("district");

        // Keys are ordered by SortUtil before joining, so the signature depends on that ordering
        // rather than on the order of the add calls.
        listKey = SortUtil.listSort(listKey);
        StringBuilder builder = new StringBuilder();
        // Each key becomes "key_value&"; a value of "" still contributes its key, e.g. "city_&".
        for (String key : listKey) {

            if (key.equals("b_app_id")) {
                builder.append("b_app_id" + "_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (key.equals("b_token_id")) {
                builder.append("b_token_id" + "_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (key.equals("b_timestamp")) {
                builder.append("b_timestamp" + "_" + timestamp + "&");
            } else if (key.equals("b_nonce")) {
                builder.append("b_nonce" + "_" + nonce + "&");
            } else if (key.equals("b_version")) {
                builder.append("b_version" + "_" + AppConfig.APP_VERSION + "&");
            } else if (key.equals("b_device_id")) {
                builder.append("b_device_id" + "_" + DeviceUtil.DEVICE_ID + "&");
            } else if (key.equals("b_app_key")) {
                builder.append("b_app_key" + "_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (key.equals("Mobile")) {
                builder.append("Mobile" + "_" + mReceivingMobile + "&");
            } else if (key.equals("ShouHuoRen")) {
                builder.append("ShouHuoRen" + "_" + mReceivingName + "&");
            } else if (key.equals("ShouHuoAddress")) {
                builder.append("ShouHuoAddress" + "_" + mReceivingDetailAddress + "&");
            } else if (key.equals("prov")) {
                builder.append("prov" + "_" + mProv + "&");
            } else if (key.equals("city")) {
                builder.append("city" + "_" + mCity + "&");
            } else if (key.equals("district")) {
                builder.append("district" + "_" + mDistrict + "&");
            }
        }
        // Drops the trailing '&', so "city_Y&prov_X&" becomes "city_Y&prov_X"; the builder is
        // never empty because thirteen keys always match.
        String sign_source = builder.toString().substring(0, builder.toString().length() - 1);

        RequestParams requestParams = new RequestParams();
        // b_app_id, b_version, b_device_id and b_app_key take part in the signature but are not
        // added to the body here.
        requestParams.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        requestParams.addBodyParameter("b_timestamp", timestamp);
        requestParams.addBodyParameter("b_nonce", nonce);
        // The signature is the MD5 of the joined key/value string, computed from the same
        // timestamp and nonce sent alongside it.
        requestParams.addBodyParameter("b_sign", MD5Util.MD5(sign_source));

        requestParams.addBodyParameter("Mobile", mReceivingMobile);
        requestParams.addBodyParameter("ShouHuoRen", mReceivingName);
        requestParams.addBodyParameter("ShouHuoAddress", mReceivingDetailAddress);
        requestParams.addBodyParameter("prov", mProv);
        requestParams.addBodyParameter("city", mCity);
        requestParams.addBodyParameter("district", mDistrict);

        HttpClientUtils.editAryOrderAddress(mContext, requestParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // Shows the loading indicator; it is dismissed on every error path, while the
                // success path finishes the activity instead.
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    LogUtil.e("myapp", "editAryOrderAddress=" + result);
                    Response entity = JSON.parseObject(result, Response.class);
                    // Code 0 means saved: the edited values go back to the caller under the same
                    // extra names onCreate reads.
                    if (entity.code == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("receivingName",mReceivingName);
                        intent.putExtra("receivingMobile",mReceivingMobile);
                        intent.putExtra("prov",mProv);
                        intent.putExtra("city",mCity);
                        intent.putExtra("district",mDistrict);
                        intent.putExtra("receivingDetailAddress",mReceivingDetailAddress);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        dismissLD();
                        ToastUtil.showText(mContext, entity.message);
                    }
                    // Runs after both branches, so it also sees successful replies, after finish
                    // has already been requested.
                    LoginOutUtil.responseCodeHandle(mContext, entity);
                } catch (Exception e) {
                    // Any exception while parsing or reading the reply, such as a null entity, is
                    // reported as a generic network error.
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
