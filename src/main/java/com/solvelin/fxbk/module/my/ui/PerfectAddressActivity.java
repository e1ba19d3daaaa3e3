/*
 * Makes the user set a province, city and district before leaving this screen. Both the title bar
 * back button and the system back key are disabled. On start it asks the server whether an area is
 * already bound and prefills the choice from the reply. The three-wheel picker is built on the
 * first tap from cached region JSON, falling back to the address.json asset. Both requests are
 * signed the same way: the sorted key names become "key_value" pairs joined by "&", and that
 * string is hashed with MD5 into b_sign, using the same one-digit nonce and timestamp that go into
 * the request body. On submit, code 0 closes the screen, code 100 opens SelectFamilyActivity and
 * closes it, and any other code shows the server message.
 */
package com.solvelin.fxbk.module.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.solvelin.fxbk.module.my.bean.PerfectAddressVO;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.util.EncodingUtils;

/**
 * 完善地址界面
 */
public class PerfectAddressActivity extends BaseActivity implements View.OnClickListener, SelectThreeWheelAddressPop.OnPopListener {
	private TextView tv_address;
	private SelectThreeWheelAddressPop mSelectAddressPop;
	/**
	 * These stay null until picked in the popup or filled by the server reply; submit needs all
	 * three to be non-empty.
	 */
	private String mProvince, mCity, mDistrict;// 记录选择的省市区
	/**
	 * Used only for the nonce, so each nonce is a single digit from 0 to 9.
	 */
	private Random random = new Random();
	/**
	 * Gives a 14-digit timestamp running from year down to seconds, with no separators.
	 */
	private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_address);
		init();
	}

	private void init() {
		// With the back button hidden and onBackPressed empty, the screen closes only through the
		// submit reply handler.
		findViewById(R.id.titlebarCommon_iv_btnLeft).setVisibility(View.GONE);
		((TextView)findViewById(R.id.titlebarCommon_tv_title)).setText("完善资料");

		tv_address = (TextView) findViewById(R.id.tv_perfect_address_address);
		findViewById(R.id.tv_perfect_address_submit).setOnClickListener(this);
		tv_address.setOnClickListener(this);
		// The prefill reply may arrive after the user has picked, and it then overwrites the
		// picked values and the label.
		getMemberIsBandArea();
	}

	@Override
	public void onBackPressed() {
		// 屏蔽返回键，必须完善资料
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 选择地址
		case R.id.tv_perfect_address_address:
			// The popup is built on the first tap only; if reading or parsing fails it stays null,
			// so the next tap tries again.
			if (mSelectAddressPop == null) {
				readAllCityData();
			} else {
				mSelectAddressPop.show();
				mSelectAddressPop.setOnPopListener(this);
			}
			break;
		case R.id.tv_perfect_address_submit:
			if (TextUtils.isEmpty(mProvince) || TextUtils.isEmpty(mCity) || TextUtils.isEmpty(mDistrict)) {
				ToastUtil.showText(mContext, "请点击选择城市完善信息");
				return;
			}
			memberBoundArea();
			break;
		}
	}

	/**
	 * The parameters shadow the fields, hence the explicit this; the three codes are ignored and
	 * only the names are kept and submitted.
	 */
	@Override
	public void onSelectAddress(String mProvince, String mCity, String mDistrict, String mProvinceCode,
								String mCityCode, String mDistrictCode) {
		this.mProvince = mProvince;
		this.mCity = mCity;
		this.mDistrict = mDistrict;
		String address = "选择城市：" + this.mProvince + "-" + this.mCity + "-" + this.mDistrict;
		tv_address.setText(address);
	}
	
	/**
	 * 读取所有城市数据
	 */
	private void readAllCityData() {
		try {
			// Region JSON cached in the home preferences takes priority; the asset file is read
			// only when that value is empty.
			String regionData = SharePreHome.getHomeInstance(mContext).getValue("region_data", "");
			if (TextUtils.isEmpty(regionData)) {
				InputStream inputStream = getResources().getAssets().open("address.json");
				try {
					// The buffer is sized from available() and filled with a single read call,
					// then decoded as UTF-8.
					int size = inputStream.available();
					byte[] buffer = new byte[size];
					inputStream.read(buffer);
					regionData = EncodingUtils.getString(buffer, "utf-8");
				} finally {
					inputStream.close();
				}
			}

			// The region JSON is a Response wrapper whose data field holds the province array as a
			// string, so it is parsed twice.
			Response response = JSONObject.parseObject(regionData, Response.class);
			List<Province> provinces = JSON.parseArray(response.data, Province.class);

			handleAllCityData(provinces);
		} catch (Exception e) {
			// Failures are only printed, which leaves the popup null so a later tap retries.
			e.printStackTrace();
		}
	}

	private void handleAllCityData(List<Province> provinces) {
		if (provinces == null) {
			return;
		}

		mSelectAddressPop = new SelectThreeWheelAddressPop(mContext, 0);
		mSelectAddressPop.handleAllCityData(provinces);
		mSelectAddressPop.setOnPopListener(this);
		mSelectAddressPop.show();
	}

	/**
	 * 完善信息
	 */
	private void memberBoundArea() {
		// The timestamp and nonce are made once here so that the signature and the body fields
		// carry identical values.
		String nonce = String.valueOf(random.nextInt(10));
		Date date = new Date();
		String timestamp = sdfYear.format(date);

		List<String> list = new ArrayList<String>();
		list.add("b_app_id");
		list.add("b_token_id");
		list.add("b_timestamp");
		list.add("b_nonce");
		list.add("b_version");
		list.add("b_device_id");
		list.add("b_app_key");
		list.add("province");
		list.add("city");
		list.add("district");
		// The order of the pairs in the signed string follows whatever order SortUtil.listSort
		// returns.
		List<String> resultList = SortUtil.listSort(list);
		StringBuilder builder = new StringBuilder();
		// Each key adds "key_value&", for example "province_" + mProvince + "&"; keys not in the
		// list add nothing.
		for (String s : resultList) {
			if (s.equals("b_app_id")) {
				builder.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
			} else if (s.equals("b_token_id")) {
				String tokenId = SharePre.getInstance(mContext).getValue("token_id", "");
				builder.append("b_token_id_" + tokenId + "&");
			} else if (s.equals("b_timestamp")) {
				builder.append("b_timestamp_" + timestamp + "&");
			} else if (s.equals("b_nonce")) {
				builder.append("b_nonce_" + nonce + "&");
			} else if (s.equals("b_version")) {
				builder.append("b_version_" + AppConfig.APP_VERSION + "&");
			} else if (s.equals("b_device_id")) {
				builder.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
			} else if (s.equals("b_app_key")) {
				builder.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
			} else if (s.equals("province")) {
				builder.append("province_"+ mProvince + "&");
			} else if (s.equals("city")) {
				builder.append("city_"+ mCity + "&");
			} else if (s.equals("district")) {
				builder.append("district_"+ mDistrict + "&");
			}
		}
		// Drops the trailing "&", so "a_1&b_2&" becomes "a_1&b_2".
		String temp = builder.toString().substring(0, builder.toString().length() - 1);

		// App id, version, device id and app key are part of the signed string but are not added
		// to the body here.
		RequestParams param = new RequestParams();
		param.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
		param.addBodyParameter("b_timestamp", timestamp);
		param.addBodyParameter("b_nonce", nonce);
		param.addBodyParameter("b_sign", MD5Util.MD5(temp));
		param.addBodyParameter("province", mProvince);
		param.addBodyParameter("city", mCity);
		param.addBodyParameter("district", mDistrict);

		HttpClientUtils.memberBoundArea(mContext, param, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showLD();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					LogUtil.e("myapp","memberBoundArea=="+response.result);
					// The loading dialog is closed before parsing, so it also closes when parsing
					// throws.
					dismissLD();
					Response responseVO = JSON.parseObject(response.result,Response.class);
					// Code 0 closes the screen, code 100 goes to SelectFamilyActivity before
					// closing, and any other code shows the server message and stays.
					if (responseVO.code == 0) {
						finish();
					} else {
						if (100 == responseVO.code) {
							startActivity(new Intent(mContext, SelectFamilyActivity.class));
							finish();
						} else {
							ToastUtil.showText(mContext, responseVO.message);
						}
					}
					// Runs after the branch for every parsed reply, including success.
					LoginOutUtil.responseCodeHandle(mContext, responseVO);
				} catch (Exception e) {
					// Reached when the result cannot be parsed or any step above throws.
					ToastUtil.showText(mContext, "服务器异常，请稍后重试");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLD();
				ToastUtil.showText(mContext, "服务器异常，请稍后重试");
			}
		});
	}
	
	/**
	 * 是否完善过城市
	 */
	private void getMemberIsBandArea() {
		// Uses the same signing scheme with only the seven common keys and no area fields.
		String nonce = String.valueOf(random.nextInt(10));
		Date date = new Date();
		String timestamp = sdfYear.format(date);

		List<String> list = new ArrayList<String>();
		list.add("b_app_id");
		list.add("b_token_id");
		list.add("b_timestamp");
		list.add("b_nonce");
		list.add("b_version");
		list.add("b_device_id");
		list.add("b_app_key");
		List<String> resultList = SortUtil.listSort(list);
		StringBuilder builder = new StringBuilder();
		for (String s : resultList) {
			if (s.equals("b_app_id")) {
				builder.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
			} else if (s.equals("b_token_id")) {
				String tokenId = SharePre.getInstance(mContext).getValue("token_id", "");
				builder.append("b_token_id_" + tokenId + "&");
			} else if (s.equals("b_timestamp")) {
				builder.append("b_timestamp_" + timestamp + "&");
			} else if (s.equals("b_nonce")) {
				builder.append("b_nonce_" + nonce + "&");
			} else if (s.equals("b_version")) {
				builder.append("b_version_" + AppConfig.APP_VERSION + "&");
			} else if (s.equals("b_device_id")) {
				builder.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
			} else if (s.equals("b_app_key")) {
				builder.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
			}
		}
		String temp = builder.toString().substring(0, builder.toString().length() - 1);

		RequestParams param = new RequestParams();
		param.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
		param.addBodyParameter("b_timestamp", timestamp);
		param.addBodyParameter("b_nonce", nonce);
		param.addBodyParameter("b_sign", MD5Util.MD5(temp));
		
		// No onStart override, so this startup query shows no loading dialog.
		HttpClientUtils.getMemberIsBandArea(mContext, param, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					LogUtil.e("myapp","getMemberIsBandArea=="+response.result);
					Response responseVO = JSON.parseObject(response.result, Response.class);
					// Shared response codes are handled before reading data; a missing or
					// unparseable data field throws, is swallowed, and leaves the fields
					// unchanged.
					LoginOutUtil.responseCodeHandle(mContext, responseVO);
					PerfectAddressVO perfectAddressVO = JSON.parseObject(responseVO.data,PerfectAddressVO.class);
					// The server reply uses capitalized field names for the three area parts.
					mProvince=perfectAddressVO.Province;
					mCity=perfectAddressVO.City;
					mDistrict=perfectAddressVO.District;
					tv_address.setText("选择城市："+mProvince+"-"+mCity+"-"+mDistrict);
				} catch (Exception e) {
				}
			}

			// On failure nothing is prefilled, so the user has to pick an area before submitting.
			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}
	
}
