/*
 * Shows a withdrawal confirmation screen and submits the withdrawal as a signed POST request.
 * onCreate reads the requested amount and a JSON-encoded GetCashConfirmVO from the launching
 * Intent, and init copies its fields into the views and into fields that later steps read. Tapping
 * submit either opens a GetCashDialog to collect a verification code or submits straight away with
 * an empty code. drawmoneyPartnerCheckMobileCode builds an MD5 signature over request values. On a
 * zero response code it opens GetCashSuccessActivity with the result and closes this screen.
 */
package com.solvelin.fxbk.module.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.my.bean.GetCashConfirmVO;
import com.solvelin.fxbk.module.my.bean.GetCashSuccessVO;
import com.solvelin.fxbk.module.my.view.GetCashDialog;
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

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class GetCashConfirmActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback {
	private TextView tv_appwithdrawalamount;
	private TextView tv_commissionmoney;
	private TextView tv_aftercommissionwithdrawalamount;
	private TextView tv_bankcardnum;
	private TextView tv_tips;
	private RelativeLayout rl_bankcardnum;
	private LoadingView mLoadingView;

	private String mPhone = "";
	private String mDrawMoney = "";
	private String mCommissionMoney = "";
	private String mHelpH5Url = "";
	private String mIsVerifyCode;
	/**
	 * Replaced in onCreate by the object parsed from the "item" extra, so the default instance is
	 * only kept until then.
	 */
	private GetCashConfirmVO mConfirmVO = new GetCashConfirmVO();
	/**
	 * Kept as a field so the success callback can dismiss the dialog once the server accepts the
	 * code.
	 */
	private GetCashDialog mGetCashDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_cash_confirm);

		Intent intent = getIntent();
		mDrawMoney = intent.getStringExtra("get_cash_money");
		// init reads mConfirmVO's fields, so this parse has to happen before init is called.
		mConfirmVO = JSON.parseObject(intent.getStringExtra("item"), GetCashConfirmVO.class);
		init();
	}

	private void init() {
		findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
		((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("确认提现信息");
		tv_appwithdrawalamount = (TextView) findViewById(R.id.tv_get_cash_confirm_appwithdrawalamount);
		tv_commissionmoney = (TextView) findViewById(R.id.tv_get_cash_confirm_commissionmoney);
		tv_aftercommissionwithdrawalamount = (TextView) findViewById(R.id.tv_get_cash_confirm_aftercommissionwithdrawalamount);
		tv_tips = (TextView) findViewById(R.id.tv_get_cash_confirm_tips);
		findViewById(R.id.tv_get_cash_confirm_commissionmoney_help).setOnClickListener(this);
		findViewById(R.id.tv_letao_get_cash_confirm_submit).setOnClickListener(this);
		rl_bankcardnum = (RelativeLayout) findViewById(R.id.rl_get_cash_confirm_bankcardnum);
		tv_bankcardnum = (TextView) findViewById(R.id.tv_get_cash_confirm_bankcardnum);
		mLoadingView = (LoadingView) findViewById(R.id.loadingview_common);

		mLoadingView.setLoadCallback(this);
		mPhone = mConfirmVO.Mobile;
		mHelpH5Url = mConfirmVO.HelpH5Url;
		mCommissionMoney = mConfirmVO.TaxMoney;
		mIsVerifyCode = mConfirmVO.IsVerifyCode;//1需要验证码，非1不需要
		tv_appwithdrawalamount.setText(mConfirmVO.ApplyMoney + "");
		// The commission is shown as a deduction, so a TaxMoney of "2.00" displays as "-2.00".
		tv_commissionmoney.setText("-" + mCommissionMoney);
		tv_aftercommissionwithdrawalamount.setText(mConfirmVO.AfterTaxMoney + "");
		// The bank card row is hidden in every case; tv_bankcardnum is looked up but never filled.
		rl_bankcardnum.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(mConfirmVO.remark)) {
			tv_tips.setText(mConfirmVO.remark);
		} else {
			tv_tips.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebarCommon_iv_btnLeft:
			finish();
			break;
		case R.id.tv_get_cash_confirm_commissionmoney_help:
			if(!TextUtils.isEmpty(mHelpH5Url)){
				startActivity(new Intent(mContext, WebSiteActivity.class).putExtra("url", mHelpH5Url));
			}
			break;
		case R.id.tv_letao_get_cash_confirm_submit:
			// Only the exact value "1" opens the code dialog; any other value, or none, submits at
			// once with an empty code.
			if (!TextUtils.isEmpty(mIsVerifyCode) && "1".equals(mIsVerifyCode)) {
				mGetCashDialog = new GetCashDialog(mContext, mPhone, "1");
				mGetCashDialog.setOnClickButtonListener(new GetCashDialog.OnClickButtonListener() {
					@Override
					public void onClickSubmit(String money, String verifyCode) {
						drawmoneyPartnerCheckMobileCode(verifyCode);
					}
				});
				mGetCashDialog.show();
			} else {
				drawmoneyPartnerCheckMobileCode("");
			}
			break;
		}
	}

	/**
	 * Left empty, so the loading view's reload action does nothing on this screen.
	 */
	@Override
	public void onLoadingViewReload() {
	}

	/**
	 * Shared by every submit call; each call draws a new nonce and formats a new timestamp from
	 * these.
	 */
	private Random random = new SecureRandom();
	/**
	 * Gives a 14-digit timestamp running from year down to seconds, with no separators.
	 */
	private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

	private void drawmoneyPartnerCheckMobileCode(String verifyCode) {
		// nextInt(Integer.MAX_VALUE) yields a value from 0 up to Integer.MAX_VALUE minus one, sent
		// as its decimal string.
		final String b_nonce = String.valueOf(random.nextInt(Integer.MAX_VALUE));
		Date date = new Date();
		final String b_timestamp = sdfYear.format(date);

		List<String> strList = new ArrayList<String>();
		strList.add("b_app_id");
		strList.add("b_token_id");
		strList.add("b_timestamp");
		strList.add("b_nonce");
		strList.add("b_version");
		strList.add("b_device_id");
		strList.add("b_app_key");
		strList.add("money");
		strList.add("code");
		strList.add("TixianTab");
		strList.add("bankInfoId");
		// The signature text follows the order SortUtil.listSort returns, so server and client
		// must agree on that ordering for the MD5 to match.
		List<String> list = SortUtil.listSort(strList);

		// Sign source: sorted keys joined as key_value&...
		StringBuilder strSign = new StringBuilder();
		for (String item : list) {
			if (item.equals("b_app_id")) {
				strSign.append("b_app_id" + "_" + HttpClientUtils.getAppIdValue() + "&");
			} else if (item.equals("b_token_id")) {
				strSign.append("b_token_id" + "_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
			} else if (item.equals("b_timestamp")) {
				strSign.append("b_timestamp" + "_" + b_timestamp + "&");
			} else if (item.equals("b_nonce")) {
				strSign.append("b_nonce" + "_" + b_nonce + "&");
			} else if (item.equals("b_version")) {
				strSign.append("b_version" + "_" + AppConfig.APP_VERSION + "&");
			} else if (item.equals("b_device_id")) {
				strSign.append("b_device_id" + "_" + DeviceUtil.DEVICE_ID + "&");
			} else if (item.equals("b_app_key")) {
				strSign.append("b_app_key" + "_" + HttpClientUtils.getAppKeyValue() + "&");
			} else if (item.equals("money")) {
				strSign.append("money" + "_" + mDrawMoney + "&");
			} else if (item.equals("code")) {
				// An empty verifyCode still contributes "code_" to the signed text, matching the
				// empty "code" body parameter.
				strSign.append("code" + "_" + verifyCode + "&");
			} else if (item.equals("TixianTab")) {
				strSign.append("TixianTab" + "_" + mConfirmVO.TixianTab + "&");
			} else if (item.equals("bankInfoId")) {
				strSign.append("bankInfoId" + "_" + mConfirmVO.SettleAccountHidden + "&");
			}
		}

		// Each pair ends with "&", so dropping the last character leaves separators only between
		// pairs, e.g. "a_1&b_2&" becomes "a_1&b_2".
		String signStr = strSign.toString().substring(0, strSign.toString().length() - 1);
		RequestParams params = new RequestParams();
		// b_app_id, b_version, b_device_id and b_app_key enter the signature but are not added to
		// params here; the other signed values are sent with the same strings used in signing.
		params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
		params.addBodyParameter("b_timestamp", b_timestamp);
		params.addBodyParameter("b_nonce", b_nonce);
		params.addBodyParameter("b_sign", MD5Util.MD5(signStr));
		params.addBodyParameter("money", mDrawMoney);
		params.addBodyParameter("code", verifyCode);
		params.addBodyParameter("TixianTab", mConfirmVO.TixianTab);
		params.addBodyParameter("bankInfoId", mConfirmVO.SettleAccountHidden);

		HttpClientUtils.drawmoneyPartnerCheckMobileCode(mContext, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// Paired with dismissLD in both onSuccess and onFailure, so the loading indicator
				// is cleared on either outcome.
				showLD();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLD();
				try {
					LogUtil.e("myapp", "PartnerCheckMobileCode==" + responseInfo.result);
					Response response = JSON.parseObject(responseInfo.result, Response.class);
					// A code of 0 marks success; any other code shows the server's message and
					// keeps the user on this screen.
					if (response.code == 0) {
						GetCashSuccessVO mSuccessVO = JSON.parseObject(response.data, GetCashSuccessVO.class);
						if (mGetCashDialog != null && mGetCashDialog.isShowing()) {
							mGetCashDialog.dismiss();
						}
						Intent intent = new Intent(mContext, GetCashSuccessActivity.class);
						intent.putExtra("success_title", mSuccessVO.tips);
						intent.putExtra("success_remark", mSuccessVO.remark);
						intent.putExtra("success_get_money", mSuccessVO.drawMoney);
						intent.putExtra("success_fc_balance", mSuccessVO.balance);
						intent.putExtra("success_real_money", mSuccessVO.realMoney);
						// The withdrawal type comes from the confirmation object, not from the
						// server response.
						intent.putExtra("success_getcash_type", mConfirmVO.TixianTab);
						startActivity(intent);
						// Closing here means the back button from the success screen does not
						// return to this confirmation.
						finish();
					} else {
						ToastUtil.showText(mContext, response.message);
					}
					// Runs for both success and error codes, after a possible finish, letting the
					// shared handler act on codes such as session expiry.
					LoginOutUtil.responseCodeHandle(mContext, response);
				} catch (Exception e) {
					// Any exception while parsing or reading the response, including a missing
					// data object, is reported to the user as a network error.
					ToastUtil.showText(mContext, "网络异常，请稍后重试");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLD();
				ToastUtil.showText(mContext, "网络异常，请稍后重试");
			}
		});
	}
}
