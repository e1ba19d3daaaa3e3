/*
 * Runs the withdrawal screen: it reads account data passed as JSON in the "item" extra, shows the
 * balance, tips and a list of withdrawal accounts, checks the typed amount, then sends a signed
 * confirm request and moves on to the confirmation screen. handleGetCashInfo is the one place that
 * turns a GetCashNeedVO into the selected type and account, the limits and the enabled state of
 * the controls. Editing an account, picking another one, or coming back from the signing flow all
 * end in drawmoneyPartnerDrawmoney, which fetches a fresh GetCashNeedVO and runs handleGetCashInfo
 * again. Every request builds its b_sign the same way, from sorted key_value pairs hashed with
 * MD5Util.MD5.
 */
package com.solvelin.fxbk.module.my.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.view.HeightFixedListView;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.my.adapter.GetCashCardsAdapter;
import com.solvelin.fxbk.module.my.bean.GetCashConfirmVO;
import com.solvelin.fxbk.module.my.bean.GetCashNeedVO;
import com.solvelin.fxbk.module.my.view.GetCashDialog;
import com.solvelin.fxbk.module.my.view.GetCashEditBankOrAlipayDialog;
import com.solvelin.fxbk.module.my.view.GetCashRealNameDialog;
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

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Listens for title-bar and button clicks, LoadingView reloads, and edit or select events from the
 * account list adapter.
 */
public class GetCashActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback, GetCashCardsAdapter.OnAdapterListener {

	private LoadingView mLoadingView;

	private HeightFixedListView lv_cards;
	private TextView tv_banlance_money;//账户余额
	private EditText et_get_cash;
	private TextView tv_get_money_all;
	private TextView tv_tips;
	private TextView tv_submit;

	/**
	 * Replaced by the server's card list on every handleGetCashInfo run, so this initial empty
	 * list is only a placeholder.
	 */
	private List<GetCashNeedVO.CardBean> mCardsList = new ArrayList<GetCashNeedVO.CardBean>();
	private GetCashCardsAdapter mCardsAdapter;
	/**
	 * Overwritten in onCreate from the "item" extra and again after each successful
	 * drawmoneyPartnerDrawmoney, so it always holds the latest server data.
	 */
	private GetCashNeedVO mCashNeedVO = new GetCashNeedVO();
	/**
	 * Kept as a field so that the settingCardInfo success callback can dismiss the dialog that
	 * started the request.
	 */
	private GetCashEditBankOrAlipayDialog mEditBankOrAlipayDialog;
	private GetCashDialog mGetCashDialog;

	/**
	 * The balance and the two limits are parsed from the VO's string fields, and onClick compares
	 * the typed amount against them.
	 */
	private double mBanlanceMoney;
	private double mMinMoney;
	private double mMaxMoney;
	private String mPhone = "";
	/**
	 * The selected account's Type and Account. They are empty until a checked card is found or a
	 * row is picked, and the submit checks refuse to proceed while either one is empty.
	 */
	private String mGetCashType = "";
	private String mGetCashAccount = "";
	/**
	 * Taken from the VO and passed to the edit dialog without being changed.
	 */
	private String mIdCardPwd = "";
	/**
	 * Set only when the VO has a non-empty UserSignUrl, which is also the only case in which the
	 * "查看协议" button that opens it is shown.
	 */
	private String mUserSignUrl;

	private TextView tv_btnRight;


	/**
	 * A new nonce is drawn from this SecureRandom for every request, in the range 0 to
	 * Integer.MAX_VALUE - 1.
	 */
	private Random random = new SecureRandom();
	/**
	 * Formats the current local time as a 14-digit yyyyMMddHHmmss string, used as b_timestamp in
	 * both the signature and the body.
	 */
	private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_cash);

		// This must run before init, because init calls handleGetCashInfo, which reads every field
		// of mCashNeedVO.
		mCashNeedVO = JSON.parseObject(getIntent().getStringExtra("item"), GetCashNeedVO.class);
		init();
	}

	/**
	 * 初始化相关资源
	 */
	private void init() {
		findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
		((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("提现");

		tv_btnRight = ((TextView) findViewById(R.id.titlebarCommon_tv_btnRight));
		tv_btnRight.setOnClickListener(this);
		tv_btnRight.setText("查看协议");
		tv_btnRight.setTextColor(Color.parseColor("#0084ff"));
		// Stays hidden until handleGetCashInfo finds a sign URL.
		tv_btnRight.setVisibility(View.GONE);

		lv_cards = (HeightFixedListView) findViewById(R.id.lv_letao_get_cash_money_cards);

		et_get_cash = (EditText) findViewById(R.id.et_letao_get_cash_money);
		// The watcher is attached before any text is set, so the "提现全部" fill is also cut down to
		// its rules.
		et_get_cash.addTextChangedListener(mMoneyTextWacher);
		tv_banlance_money = (TextView) findViewById(R.id.tv_letao_get_cash_money);
		tv_get_money_all = (TextView) findViewById(R.id.tv_letao_get_cash_money_all);
		tv_get_money_all.setOnClickListener(this);

		tv_tips = (TextView) findViewById(R.id.tv_letao_get_cash_tips);
		tv_submit = (TextView) findViewById(R.id.tv_letao_get_cash_submit);
		tv_submit.setOnClickListener(this);
		mLoadingView = (LoadingView) findViewById(R.id.loadingview_common);
		mLoadingView.setLoadCallback(this);
		// Fills the screen from the VO parsed in onCreate. Later runs of this method come from
		// network callbacks.
		handleGetCashInfo();
	}

	/**
	 * Can run several times. Each run rebuilds the limits, the selection, a new adapter and the
	 * tips from mCashNeedVO.
	 */
	private void handleGetCashInfo() {
		mIdCardPwd = mCashNeedVO.idCardPwd;
		mBanlanceMoney = Double.valueOf(mCashNeedVO.AccountBalance);
		mMinMoney = Double.valueOf(mCashNeedVO.MinMoney);
		mMaxMoney = Double.valueOf(mCashNeedVO.MaxMoney);
		mPhone = mCashNeedVO.Mobile;
		mCardsList = mCashNeedVO.cards;

		// The loop does not break, so if several cards have IsCheck "1", the last one sets the
		// type, the account and the control state. If no card is checked, the earlier selection
		// and control states stay as they were.
		for (int i = 0; i < mCardsList.size(); i++) {
			GetCashNeedVO.CardBean vo = mCardsList.get(i);
			if ("1".equals(vo.IsCheck)) {
				mGetCashType = vo.Type;
				mGetCashAccount = vo.Account;
				// A checked card with no Account disables the input, the "all" button and submit,
				// so an empty account cannot be submitted.
				if (TextUtils.isEmpty(vo.Account)) {
					et_get_cash.setEnabled(false);
					tv_get_money_all.setEnabled(false);
					tv_submit.setEnabled(false);
				} else {
					et_get_cash.setEnabled(true);
					tv_get_money_all.setEnabled(true);
					tv_submit.setEnabled(true);
				}
			}
		}
		// A new adapter is made on each run instead of updating the old one, so the list shows the
		// replaced mCardsList.
		mCardsAdapter = new GetCashCardsAdapter(mContext, mCardsList);
		mCardsAdapter.setOnAdapterListener(this);
		lv_cards.setAdapter(mCardsAdapter);

		tv_tips.setText(mCashNeedVO.Attention);
		// String.valueOf of a double prints whole numbers with ".0". For example, a balance of 100
		// is shown as the unit followed by "100.0".
		tv_banlance_money.setText(getString(R.string.money_unit) + String.valueOf(mBanlanceMoney));
		// With no sign URL, the user must either leave the screen (left button) or go to
		// GetCashInfoPerfectActivity (right button). That activity's OK result is handled in
		// onActivityResult with request code 1001.
		if (TextUtils.isEmpty(mCashNeedVO.UserSignUrl)) {
			//弹出对话框，约束性协议未签订，是否前往；
			new GetCashRealNameDialog(mContext, false).setOnClickButtonListener(new GetCashRealNameDialog.OnClickButtonListener() {
				@Override
				public void onClickButtonLeft() {
					finish();
				}

				@Override
				public void onClickButtonRight() {
					Intent intent = new Intent(mContext, GetCashInfoPerfectActivity.class);
					intent.putExtra("url", mCashNeedVO.UserSignUrl);
					intent.putExtra("phone", mPhone);
					intent.putExtra("name", mCashNeedVO.realName);
					intent.putExtra("id_card", mCashNeedVO.idCard);
					startActivityForResult(intent, 1001);
				}
			}).show();
		} else {
			// Only in this branch does the agreement button become usable, because mUserSignUrl is
			// set here.
			mUserSignUrl = mCashNeedVO.UserSignUrl;
			tv_btnRight.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 单击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebarCommon_iv_btnLeft:
				finish();
				break;
			case R.id.titlebarCommon_tv_btnRight:
				startActivity(new Intent(mContext, PdfActivity.class).putExtra("url", mUserSignUrl));
				break;
			case R.id.tv_letao_get_cash_money_all:
				//全部提现
				String money = String.valueOf(mBanlanceMoney);
				// setText fires mMoneyTextWacher. A balance string with more than two decimals,
				// for example "12.345", is cut to "12.34" before the cursor is moved to the end.
				et_get_cash.setText(money);
				et_get_cash.setSelection(money.length());
				break;
			case R.id.tv_letao_get_cash_submit:
				//提现
				hideSoftInputFromWindow();
				// The checks run in this order: type, account, empty amount, maximum, balance,
				// minimum. The first one that fails shows its toast and stops.
				if (TextUtils.isEmpty(mGetCashType)) {
					ToastUtil.showText(mContext, "请选择提现方式");
					return;
				}
				if (TextUtils.isEmpty(mGetCashAccount)) {
					ToastUtil.showText(mContext, "请设置提现信息");
					return;
				}
				String money_get = et_get_cash.getText().toString().trim();
				if (TextUtils.isEmpty(money_get)) {
					ToastUtil.showText(mContext, "请输入提现金额");
					return;
				}
				// The watcher only allows digits and one dot, so the text parses. A trailing dot
				// such as "12." parses to 12.0.
				double temp = Double.valueOf(money_get);
				if (temp > mMaxMoney) {
					ToastUtil.showText(mContext, "提现金额不可大于" + mMaxMoney);
					return;
				}
				// Example: with a balance of 50, a minimum of 10 and a maximum of 100, typing 60
				// passes the maximum check and stops here.
				if (temp > mBanlanceMoney) {
					ToastUtil.showText(mContext, "提现金额大于可提现金额");
					return;
				}
				if (temp < mMinMoney) {
					ToastUtil.showText(mContext, "提现金额不可小于" + mMinMoney);
					return;
				}

				// The trimmed text is sent as it was typed, not as the parsed double, and it is
				// also what the confirm screen receives.
				confirmDrawMoney(money_get);
				break;
		}

	}

	@Override
	public void onLoadingViewReload() {
	}

	/**
	 * Opens the edit dialog for the tapped account. The dialog's left button sends the entered
	 * account number, mobile and code to settingCardInfo, together with this row's Type.
	 */
	@Override
	public void onItemEditClick(GetCashNeedVO.CardBean vo) {
		final String type = vo.Type;
		String account = vo.Account;
		mEditBankOrAlipayDialog = new GetCashEditBankOrAlipayDialog(GetCashActivity.this);

		// Passed to the dialog as-is. This class does not read it in any other way.
		String flag = "2";

		mEditBankOrAlipayDialog.setType(type, account, mIdCardPwd, mPhone, flag);
		mEditBankOrAlipayDialog.setOnClickButtonListener(new GetCashEditBankOrAlipayDialog.OnClickButtonListener() {
			@Override
			public void onClickButtonLeft(String accountNum, String mobile, String code) {
				//提交信息
				settingCardInfo(type, accountNum, mobile, code);
			}
		}).show();

	}

	/**
	 * Stores the tapped row as the selection, then fetches fresh data for that type.
	 * handleGetCashInfo then sets the selection from the server's IsCheck flags.
	 */
	@Override
	public void onItemCheckClick(GetCashNeedVO.CardBean vo) {
		mGetCashType = vo.Type;
		mGetCashAccount = vo.Account;
		drawmoneyPartnerDrawmoney();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. Only an OK result from the 1001 request started in
		// handleGetCashInfo reloads the data. Any other result leaves the screen as it is.
		if (-1 == resultCode && requestCode == 1001) {
			drawmoneyPartnerDrawmoney();
		}
	}

	/**
	 * Sends the withdrawal for the checked amount. On code 0 it opens GetCashConfirmActivity with
	 * the amount and the confirm VO as JSON, then closes this screen.
	 */
	private void confirmDrawMoney(final String money) {
		// A fresh nonce and timestamp are made per call. The same values go into both the
		// signature and the body, so they must match.
		String b_nonce = String.valueOf(random.nextInt(Integer.MAX_VALUE));
		Date dateY = new Date();
		String time_stamp = sdfYear.format(dateY);
		List<String> array = new ArrayList<>();
		array.add("b_app_id");
		array.add("b_token_id");
		array.add("b_timestamp");
		array.add("b_nonce");
		array.add("b_version");
		array.add("b_device_id");
		array.add("b_app_key");
		array.add("DrawMoney");
		array.add("TixianTab");
		array.add("bankInfoId");

		// The signature string follows the order that SortUtil.listSort returns. The loop only
		// maps each key to its value, so adding a signed field needs both an entry in array and a
		// matching branch.
		List<String> list = SortUtil.listSort(array);
		String s = "";

		StringBuilder builder = new StringBuilder();

		// Each key is written as key_value&. For example, the keys b_nonce and DrawMoney with the
		// values 7 and 50 give "b_nonce_7&DrawMoney_50&" in whatever order the sort gives.
		for (String str : list) {
			if (str.equals("b_app_id")) {
				builder.append("b_app_id" + "_" + HttpClientUtils.getAppIdValue() + "&");
			} else if (str.equals("b_token_id")) {
				builder.append("b_token_id" + "_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
			} else if (str.equals("b_timestamp")) {
				builder.append("b_timestamp" + "_" + time_stamp + "&");
			} else if (str.equals("b_nonce")) {
				builder.append("b_nonce" + "_" + b_nonce + "&");
			} else if (str.equals("b_version")) {
				builder.append("b_version" + "_" + AppConfig.APP_VERSION + "&");
			} else if (str.equals("b_device_id")) {
				builder.append("b_device_id" + "_" + DeviceUtil.DEVICE_ID + "&");
			} else if (str.equals("b_app_key")) {
				builder.append("b_app_key" + "_" + HttpClientUtils.getAppKeyValue() + "&");
			} else if (str.equals("DrawMoney")) {
				builder.append("DrawMoney" + "_" + money + "&");
			} else if (str.equals("TixianTab")) {
				builder.append("TixianTab" + "_" + mGetCashType + "&");
			} else if (str.equals("bankInfoId")) {
				builder.append("bankInfoId" + "_" + mGetCashAccount + "&");
			}
		}
		s = builder.toString();
		// Removes the final "&". The builder always has at least one entry here, because every key
		// in array has a branch.
		s = s.substring(0, s.length() - 1);

		// b_app_id, b_version, b_device_id and b_app_key go into the signature but are not added
		// to params here.
		RequestParams params = new RequestParams();
		params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
		params.addBodyParameter("b_timestamp", time_stamp);
		params.addBodyParameter("b_nonce", b_nonce);
		params.addBodyParameter("b_sign", MD5Util.MD5(s));
		params.addBodyParameter("DrawMoney", money);
		params.addBodyParameter("TixianTab", mGetCashType);
		params.addBodyParameter("bankInfoId", mGetCashAccount);
		// onStart shows the loading view. Both onSuccess and onFailure hide it before anything
		// else.
		HttpClientUtils.drawmoneyConfirmDrawMoney(mContext, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showLD();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// dismissLD comes first inside the try, so the loading view is hidden even if
					// parsing the response throws.
					dismissLD();
					Response obj = JSON.parseObject(responseInfo.result, Response.class);
					// Only code 0 counts as success. Any other code shows the server's message and
					// keeps the user on this screen.
					if (obj.code == 0) {
						GetCashConfirmVO vo = JSON.parseObject(obj.data, GetCashConfirmVO.class);
						Intent intent = new Intent(mContext, GetCashConfirmActivity.class);
						intent.putExtra("get_cash_money", money);
						intent.putExtra("item", JSON.toJSONString(vo));
						startActivity(intent);
						finish();
					} else {
						ToastUtil.showText(mContext, obj.message);
					}

					// Runs for every parsed response, whether or not it succeeded, so that
					// LoginOutUtil can react to the code.
					LoginOutUtil.responseCodeHandle(mContext, obj);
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
	 * Fetches the withdrawal data for the current mGetCashType and redraws the whole screen with
	 * it. Selection changes, the signing result and account edits all end up here.
	 */
	private void drawmoneyPartnerDrawmoney() {

		String b_nonce = String.valueOf(random.nextInt(Integer.MAX_VALUE));
		Date dateY = new Date();
		String time_stamp = sdfYear.format(dateY);
		List<String> array = new ArrayList<>();
		array.add("b_app_id");
		array.add("b_token_id");
		array.add("b_timestamp");
		array.add("b_nonce");
		array.add("b_version");
		array.add("b_device_id");
		array.add("b_app_key");
		array.add("TixianTab");

		List<String> list = SortUtil.listSort(array);
		String s = "";

		StringBuilder builder = new StringBuilder();

		for (String str : list) {
			if (str.equals("b_app_id")) {
				builder.append("b_app_id" + "_" + HttpClientUtils.getAppIdValue() + "&");
			} else if (str.equals("b_token_id")) {
				builder.append("b_token_id" + "_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
			} else if (str.equals("b_timestamp")) {
				builder.append("b_timestamp" + "_" + time_stamp + "&");
			} else if (str.equals("b_nonce")) {
				builder.append("b_nonce" + "_" + b_nonce + "&");
			} else if (str.equals("b_version")) {
				builder.append("b_version" + "_" + AppConfig.APP_VERSION + "&");
			} else if (str.equals("b_device_id")) {
				builder.append("b_device_id" + "_" + DeviceUtil.DEVICE_ID + "&");
			} else if (str.equals("b_app_key")) {
				builder.append("b_app_key" + "_" + HttpClientUtils.getAppKeyValue() + "&");
			} else if (str.equals("TixianTab")) {
				builder.append("TixianTab" + "_" + mGetCashType + "&");
			}
		}
		s = builder.toString();
		s = s.substring(0, s.length() - 1);

		RequestParams params = new RequestParams();
		params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
		params.addBodyParameter("b_timestamp", time_stamp);
		params.addBodyParameter("b_nonce", b_nonce);
		params.addBodyParameter("b_sign", MD5Util.MD5(s));
		// The type is sent under the key TixianTab, which is the same spelling as in the signed
		// string.
		params.addBodyParameter("TixianTab", mGetCashType);
		HttpClientUtils.drawmoneyPartnerDrawmoney(mContext, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showLD();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					dismissLD();
					Response obj = JSON.parseObject(responseInfo.result, Response.class);
					if (obj.code == 0) {
						// Replaces the shared VO before handleGetCashInfo reads it. A failure
						// leaves the old VO and the old screen in place.
						mCashNeedVO = JSON.parseObject(obj.data, GetCashNeedVO.class);
						handleGetCashInfo();
					} else {
						ToastUtil.showText(mContext, obj.message);
					}

					LoginOutUtil.responseCodeHandle(mContext, obj);
				} catch (Exception e) {
					ToastUtil.showText(mContext, "操作失败，请稍后重试");
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				dismissLD();
				ToastUtil.showText(mContext, "操作失败，请稍后重试");
			}
		});

	}

	/**
	 * Posts the phone number and SMS code, with codeType "17", using the same signing scheme. Only
	 * a non-zero code shows a toast, and a successful response changes nothing on screen.
	 */
	private void checkSmsCode(final String phone, final String code, String reserved1, String reserved2) {
		String b_nonce = String.valueOf(random.nextInt(Integer.MAX_VALUE));

		Date dateY = new Date();

		String time_stamp = sdfYear.format(dateY);
		List<String> array = new ArrayList<>();
		array.add("b_app_id");
		array.add("b_token_id");
		array.add("b_timestamp");
		array.add("b_nonce");
		array.add("b_version");
		array.add("b_device_id");
		array.add("b_app_key");
		array.add("mobile");
		array.add("code");
		array.add("codeType");

		List<String> list = SortUtil.listSort(array);
		String s = "";

		StringBuilder builder = new StringBuilder();

		for (String str : list) {
			if (str.equals("b_app_id")) {
				builder.append("b_app_id" + "_" + HttpClientUtils.getAppIdValue() + "&");
			} else if (str.equals("b_token_id")) {
				builder.append("b_token_id" + "_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
			} else if (str.equals("b_timestamp")) {
				builder.append("b_timestamp" + "_" + time_stamp + "&");
			} else if (str.equals("b_nonce")) {
				builder.append("b_nonce" + "_" + b_nonce + "&");
			} else if (str.equals("b_version")) {
				builder.append("b_version" + "_" + AppConfig.APP_VERSION + "&");
			} else if (str.equals("b_device_id")) {
				builder.append("b_device_id" + "_" + DeviceUtil.DEVICE_ID + "&");
			} else if (str.equals("b_app_key")) {
				builder.append("b_app_key" + "_" + HttpClientUtils.getAppKeyValue() + "&");
			} else if (str.equals("mobile")) {
				builder.append("mobile" + "_" + phone + "&");
			} else if (str.equals("code")) {
				builder.append("code" + "_" + code + "&");
			} else if (str.equals("codeType")) {
				builder.append("codeType" + "_" + "17" + "&");
			}
		}
		s = builder.toString();
		s = s.substring(0, s.length() - 1);

		RequestParams params = new RequestParams();
		params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
		params.addBodyParameter("b_timestamp", time_stamp);
		params.addBodyParameter("b_nonce", b_nonce);
		params.addBodyParameter("b_sign", MD5Util.MD5(s));
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("code", code);
		params.addBodyParameter("codeType", "17");
		HttpClientUtils.checkSmsCode(mContext, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showLD();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					dismissLD();
					Response obj = JSON.parseObject(responseInfo.result, Response.class);
					// Unlike the other callbacks, there is no success branch here, apart from
					// passing the response to LoginOutUtil.
					if (obj.code != 0) {
						ToastUtil.showText(mContext, obj.message);
					}

					LoginOutUtil.responseCodeHandle(mContext, obj);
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
	 * Saves an account for the given type, using the number, mobile and SMS code from the edit
	 * dialog.
	 */
	private void settingCardInfo(final String tixianTab, final String accountNum, String mobile, String code) {
		String b_nonce = String.valueOf(random.nextInt(Integer.MAX_VALUE));
		Date dateY = new Date();
		String time_stamp = sdfYear.format(dateY);
		List<String> array = new ArrayList<>();
		array.add("b_app_id");
		array.add("b_token_id");
		array.add("b_timestamp");
		array.add("b_nonce");
		array.add("b_version");
		array.add("b_device_id");
		array.add("b_app_key");
		// In this request the key is spelled TiXianTab, both in the signed string and in the body.
		array.add("TiXianTab");
		array.add("accountNum");
		array.add("mobile");
		array.add("code");
		array.add("codeType");

		List<String> list = SortUtil.listSort(array);
		String s = "";

		StringBuilder builder = new StringBuilder();

		for (String str : list) {
			if (str.equals("b_app_id")) {
				builder.append("b_app_id" + "_" + HttpClientUtils.getAppIdValue() + "&");
			} else if (str.equals("b_token_id")) {
				builder.append("b_token_id" + "_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
			} else if (str.equals("b_timestamp")) {
				builder.append("b_timestamp" + "_" + time_stamp + "&");
			} else if (str.equals("b_nonce")) {
				builder.append("b_nonce" + "_" + b_nonce + "&");
			} else if (str.equals("b_version")) {
				builder.append("b_version" + "_" + AppConfig.APP_VERSION + "&");
			} else if (str.equals("b_device_id")) {
				builder.append("b_device_id" + "_" + DeviceUtil.DEVICE_ID + "&");
			} else if (str.equals("b_app_key")) {
				builder.append("b_app_key" + "_" + HttpClientUtils.getAppKeyValue() + "&");
			} else if (str.equals("TiXianTab")) {
				builder.append("TiXianTab" + "_" + tixianTab + "&");
			} else if (str.equals("accountNum")) {
				builder.append("accountNum" + "_" + accountNum + "&");
			} else if (str.equals("mobile")) {
				builder.append("mobile" + "_" + mobile + "&");
			} else if (str.equals("code")) {
				builder.append("code" + "_" + code + "&");
			} else if (str.equals("codeType")) {
				builder.append("codeType" + "_" + "17" + "&");
			}
		}
		s = builder.toString();
		s = s.substring(0, s.length() - 1);

		RequestParams params = new RequestParams();
		params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
		params.addBodyParameter("b_timestamp", time_stamp);
		params.addBodyParameter("b_nonce", b_nonce);
		params.addBodyParameter("b_sign", MD5Util.MD5(s));
		params.addBodyParameter("TiXianTab", tixianTab);
		params.addBodyParameter("accountNum", accountNum);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("code", code);
		params.addBodyParameter("codeType", "17");
		HttpClientUtils.settingCardInfo(mContext, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showLD();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					dismissLD();
					Response obj = JSON.parseObject(responseInfo.result, Response.class);
					// The server message is shown for both success and failure. Only code 0 closes
					// the dialog and reloads the data.
					ToastUtil.showText(mContext, obj.message);
					if (obj.code == 0) {
						mEditBankOrAlipayDialog.dismiss();
						drawmoneyPartnerDrawmoney();
					}
					LoginOutUtil.responseCodeHandle(mContext, obj);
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
	 * Keeps the amount field to at most 11 digits with no dot, or at most two decimals, with one
	 * dot, not leading with a dot or a redundant zero. Each call removes at most one character,
	 * and that edit fires the watcher again until the text fits.
	 */
	private TextWatcher mMoneyTextWacher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String temp = s.toString();
			if (!TextUtils.isEmpty(temp)) {
				// The first dot decides which branch runs. A second dot is handled further down.
				int posDot = temp.indexOf(".");
				int length = temp.length();
				if (posDot < 0) {
					//无小数点
					if (length > 11) {
						// A 12th digit is removed. For example, "123456789012" becomes
						// "12345678901".
						s.delete(length - 1, length);
						return;
					}
				} else {
					//有小数点
					if (posDot == 0) {
						//开头
						s.delete(length - 1, length);
						// If the dot is the first character, the last character is removed. A lone
						// "." becomes empty.
						return;
					}
					// Example: in "12.345" the dot is at index 2 and the length is 6, so there are
					// 3 decimals. The character at index 5 is removed, leaving "12.34".
					int len = length - posDot - 1;//小数点后有几位
					if (len > 2) {
						s.delete(posDot + 3, posDot + 4);
						return;
					}
				}
				//末尾的小数点前若已有小数点，则删去末尾的小数点
				if (temp.endsWith(".")) {
					// Example: "12.3." is too short to fail the decimal check, but the part before
					// the last dot already has one, so it becomes "12.3".
					if (temp.substring(0, length - 1).contains(".")) {
						s.delete(length - 1, length);
						return;
					}
				}

				//去掉起始的多余0
				if (length > 1 && temp.startsWith("0")) {
					// A leading zero may only be followed by a dot. For example, "05" loses its
					// last character and becomes "0", while "0.5" stays as it is.
					if (!temp.startsWith("0.")) {
						s.delete(length - 1, length);
					}
				}
			}
		}
	};
}
