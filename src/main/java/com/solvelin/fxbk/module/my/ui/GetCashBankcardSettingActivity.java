/*
 * Lets the user view, edit and save the bank card used for cash withdrawal. On create it requests
 * the stored card detail for the bankInfoId extra, which fills the form, and quietly prefetches
 * the list of issuing banks. The user picks a bank from SelectBankPop, a province and city from
 * SelectTwoWheelAddressPop built from cached or bundled region JSON, and a branch either through
 * SelectBankSubBranchActivity or by typing one into a dialog. Every choice is written into the
 * shared settingVO, and choosing a new bank or region clears any branch already chosen. Submitting
 * checks the fields, copies the typed text into settingVO and posts a signed request; a code of 0
 * finishes the screen with RESULT_OK.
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
import com.solvelin.fxbk.common.view.CommonEditDialog;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.common.bean.Province;
import com.solvelin.fxbk.module.common.view.SelectTwoWheelAddressPop;
import com.solvelin.fxbk.module.my.bean.BankCardInfoVO;
import com.solvelin.fxbk.module.my.bean.GetCashBankcardSettingVO;
import com.solvelin.fxbk.module.my.view.SelectBankPop;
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

/***
 *提现银行卡二次信息 
 **/
public class GetCashBankcardSettingActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback, SelectBankPop.OnPopListener, SelectTwoWheelAddressPop.OnPopListener {
	/**
	 * Stays null until the first district tap parses the region data in handleAllCityData; later
	 * taps reuse this instance.
	 */
	private SelectTwoWheelAddressPop mSelectAddressPop;
	/**
	 * Tags the branch picker launch so that onActivityResult only acts on replies from that
	 * screen.
	 */
	private static final int SELECT_BRANCH_REQUEST_CODE = 10010;
	/**
	 * Holds every selected code and name, and every value the submit request sends. A successful
	 * getBankCardDetail replaces the whole instance with the parsed response, so values set before
	 * that response arrives do not survive it.
	 */
	private GetCashBankcardSettingVO settingVO=new GetCashBankcardSettingVO();
	private EditText et_bankcardid;//卡号
	private TextView tv_bankcard;//银行
	private EditText et_name;//姓名
	private EditText et_idcard;//身份证
	private EditText et_phone;//手机号 
	private TextView tv_submit;//提交
	private TextView tv_bankcard_opening;//开户行 
	private TextView tv_bankcard_opening_way;//开户方式 
	private TextView tv_bankcard_district;//开户所属地 
	private TextView tv_bankcard_add_opening;//添加开户行 
	private LoadingView mLoadingView;
	/**
	 * Filled by getBankInfoToMember and passed to SelectBankPop. The bank tap only shows the popup
	 * straight away when this list is non-empty and the popup exists.
	 */
	private List<BankCardInfoVO> mBandCardList=new ArrayList<>();
	private SelectBankPop mSelectBankPop;
	/**
	 * Source of the b_nonce value; each signed request draws a fresh number in the range 0 to
	 * Integer.MAX_VALUE - 1.
	 */
	private Random random = new SecureRandom();
	/**
	 * Produces b_timestamp as 14 digits, year through second, with no separators.
	 */
	private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_cash_bankcard_setting);
		// A missing extra is stored as "" rather than null, so the signed text carries "Id_"
		// instead of "Id_null" and the Id body parameter is an empty string.
		String Id = getIntent().getStringExtra("bankInfoId");
		if (!TextUtils.isEmpty(Id)) {
			settingVO.bankInfoId=Id;
		}else{
			settingVO.bankInfoId="";
		}
		init();
	}

	private void init() {
		findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.titlebarCommon_tv_title);
		tvTitle.setText("银行卡设置");
		et_bankcardid= (EditText) findViewById(R.id.et_get_cash_setting_bankcardid);
		tv_bankcard= (TextView) findViewById(R.id.tv_get_cash_setting_bankcard);
		et_name= (EditText) findViewById(R.id.et_get_cash_setting_name);
		et_idcard= (EditText) findViewById(R.id.et_get_cash_setting_idcard);
		et_phone= (EditText) findViewById(R.id.et_get_cash_setting_phone);
		tv_submit= (TextView) findViewById(R.id.tv_letao_get_cash_setting_submit);
		tv_bankcard_opening= (TextView) findViewById(R.id.tv_get_cash_setting_bankcard_opening_bank);
		tv_bankcard_opening_way= (TextView) findViewById(R.id.tv_get_cash_setting_check_opening_bank_way);
		tv_bankcard_district= (TextView) findViewById(R.id.tv_get_cash_setting_bankcard_district);
		tv_bankcard_add_opening= (TextView) findViewById(R.id.tv_get_cash_setting_add_opening_bank);
		tv_submit.setOnClickListener(this);
		tv_bankcard.setOnClickListener(this);
		tv_bankcard_opening.setOnClickListener(this);
		tv_bankcard_district.setOnClickListener(this);
		tv_bankcard_add_opening.setOnClickListener(this);
		mLoadingView = (LoadingView)this.findViewById(R.id.loadingview_common); 
		mLoadingView.setLoadCallback(this);
		// Loads the saved card with the full loading view shown. The bank list fetch below passes
		// false, so it runs with no dialog and no error toasts, only to have the list ready for
		// the first bank tap.
		getBankCardDetail(true);
		getBankInfoToMember(false);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.titlebarCommon_iv_btnLeft://返回按钮
			finish();
			break;
		case R.id.tv_get_cash_setting_add_opening_bank:  //添加开户行
			// A typed branch name has no matching code, so the code is cleared and only the name
			// is kept and shown.
			new CommonEditDialog(this).setContentHide("请输入开户行名称").setTitleVisible(false)
			.setButtonText("取消","添加开户行")
			.setOnClickButtonListener(new CommonEditDialog.OnClickButtonListener() {
				
				@Override
				public void onClickButtonRight(String value) {
					settingVO.bank_card_branch_code="";
					settingVO.bank_card_branch=value;
					tv_bankcard_opening.setText(value);
				}
				@Override
				public void onClickButtonLeft() {
				}
			})
			.show();
			break;
		case R.id.tv_get_cash_setting_bankcard:  /**  选择银行 **/
			// Reuses the prefetched list when there is one. Otherwise it fetches again with
			// isShowPop true, so the popup opens once that response succeeds.
			if (mBandCardList!=null&&mBandCardList.size()>0&&mSelectBankPop!=null) {
				mSelectBankPop.handleData(mBandCardList);
				mSelectBankPop.setOnPopListener(this);
				mSelectBankPop.show();
			}else{
				getBankInfoToMember(true);
			}
			break;
		case R.id.tv_get_cash_setting_bankcard_district:  //选择开户行所属地
			// The first tap parses the region data and opens the popup. If parsing failed, the
			// popup is still null and the next tap tries again.
			if (mSelectAddressPop==null) {
				readAllCityData();
			}else{
				mSelectAddressPop.show();
				mSelectAddressPop.setOnPopListener(this);
			}
			break;
		case R.id.tv_get_cash_setting_bankcard_opening_bank:  //开户支行
			Intent intent = new Intent(GetCashBankcardSettingActivity.this, SelectBankSubBranchActivity.class);
			// The branch search needs the province and the bank search id, which onSelectAddress
			// and onChooseType set. Either one can also come from the loaded card detail.
			if (TextUtils.isEmpty(settingVO.bank_card_province_code)) {
				ToastUtil.showText(mContext, "请选择开户行所属地");
				return;
			}
			if (TextUtils.isEmpty(settingVO.Search_Bank_id)) {
				ToastUtil.showText(mContext, "请选择发卡银行");
				return;
			}
			intent.putExtra("provinceId", settingVO.bank_card_province_code);
			intent.putExtra("cityId", settingVO.bank_card_city_code);
			intent.putExtra("searchBranchId", settingVO.Search_Bank_id);
			startActivityForResult(intent, SELECT_BRANCH_REQUEST_CODE);
			break;
		case R.id.tv_letao_get_cash_setting_submit:
			String name=et_name.getText().toString().trim();
			String idcard=et_idcard.getText().toString().trim();
			String bankid=et_bankcardid.getText().toString().trim();
			String phone=et_phone.getText().toString().trim();
			// The branch is read from the label, so a branch picked from the list and one typed in
			// the dialog both pass this check.
			String bankbranch=tv_bankcard_opening.getText().toString().trim(); 
			if (TextUtils.isEmpty(bankid)) {
				ToastUtil.showText(mContext, "请输入卡号");
				return;
			}
			// The bank is checked through settingVO.bank_code, not the label. A label filled from
			// the detail response passes only if that response also carried bank_code.
			if (TextUtils.isEmpty(settingVO.bank_code)) {
				ToastUtil.showText(mContext, "请选择发卡银行");
				return;
			}
			if (TextUtils.isEmpty(idcard)) {
				ToastUtil.showText(mContext, "请输入身份证号");
				return;
			}
			if (TextUtils.isEmpty(name)) {
				ToastUtil.showText(mContext, "请输入身份证姓名");
				return;
			}
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.showText(mContext, "请输入银行卡预留手机号");
				return;
			}
			if (TextUtils.isEmpty(bankbranch)) {
				ToastUtil.showText(mContext, "请选择开户行支行");
				return;
			}
			//赋值
			settingVO.bank_card_name=name;
			// Only the text fields are copied here; the bank, region and branch codes are already
			// in settingVO from the pickers or the detail response.
			settingVO.bank_card_idcard=idcard;
			settingVO.bank_card_number=bankid;
			settingVO.bank_tel=phone;
			settingVO.bank_card_branch=bankbranch;
			submitBankCardSave();
			break;
		}
	}
	/**
	 * 选择地址回调方法
	 * @param provinceName
	 * @param cityName
	 * @param provinceId
	 * @param cityId
	 */
	@Override
	public void onSelectAddress(String provinceName, String cityName,String provinceId, String cityId) {
		// The codes and names are stored before the label comparison below, so they always reflect
		// the latest choice.
		this.settingVO.bank_card_province_code=provinceId;
		this.settingVO.bank_card_city_code=cityId;
		this.settingVO.bank_card_province_Name=provinceName;
		this.settingVO.bank_card_city_Name=cityName;
		String addressStr=provinceName+"-"+cityName;
	    // The new "province-city" text is compared with the current label. For example, with the
	    // label at A-B, picking A-C clears a chosen branch because it belonged to the old area,
	    // while picking A-B again keeps it. On a first pick the label is empty, and usually so is
	    // the branch, so nothing is cleared.
	    if(!addressStr.equals(tv_bankcard_district.getText().toString().trim())){  // 不相同 -- 不是第一次
	    	if (!TextUtils.isEmpty(tv_bankcard_opening.getText().toString().trim())) {
		    	// 取消开户行名称和code
			     this.settingVO.bank_card_branch="";
			     this.settingVO.bank_card_branch_code="";
			     tv_bankcard_opening.setText("");
			}
	    }
	    tv_bankcard_district.setText(addressStr);
	}
	
	
	 /**
	  * Copies the chosen bank's id, name, search id and branch mode into settingVO and shows the
	  * mode when it is non-empty. As with the address, a bank name that differs from the current
	  * label clears any branch already set, because that branch belonged to the previous bank.
	  */
	 @Override
		public void onChooseType(BankCardInfoVO bankCardInfoVO) {
			// 具体选择方法
				settingVO.bank_code=bankCardInfoVO.BankId;
				settingVO.bank_name=bankCardInfoVO.BankName;
				settingVO.Search_Bank_id=bankCardInfoVO.Search_Bank_id;
				settingVO.bank_card_branch_mode=bankCardInfoVO.Search_Bank_mode;
				if (!TextUtils.isEmpty(settingVO.bank_card_branch_mode)) {
					tv_bankcard_opening_way.setVisibility(View.VISIBLE);
					tv_bankcard_opening_way.setText(settingVO.bank_card_branch_mode);
				}
				if (!settingVO.bank_name.equals(tv_bankcard.getText().toString().trim())) {//不相同--非第一次
					// 取消开户行名称和code
					if (!TextUtils.isEmpty(tv_bankcard_opening.getText().toString().trim())) {
						settingVO.bank_card_branch="";
						settingVO.bank_card_branch_code="";
						tv_bankcard_opening.setText("");
					}
				}
				tv_bankcard.setText(settingVO.bank_name);
					
		}
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch screen returns both the code and the name. Both are stored, and the label
		// shows the name that the submit handler will read back.
		if (resultCode == RESULT_OK && requestCode == SELECT_BRANCH_REQUEST_CODE) {// 选择支行
			settingVO.bank_card_branch_code=data.getStringExtra("branchCode");
		    settingVO.bank_card_branch=data.getStringExtra("branchName");
			tv_bankcard_opening.setText(settingVO.bank_card_branch);
		}
	 }
	 /**
	  * Copies the loaded values into the form, skipping empty ones so the current view text stays
	  * as it is. The region label is set only when both the province and the city name are
	  * present.
	  */
	 private void handleCardInfo(){
		 if (!TextUtils.isEmpty(settingVO.bank_card_number)) {
			 et_bankcardid.setText(settingVO.bank_card_number);
		}
		 if (!TextUtils.isEmpty(settingVO.bank_name)) {
			 tv_bankcard.setText(settingVO.bank_name);
		}
		 if (!TextUtils.isEmpty(settingVO.bank_card_name)) {
			 et_name.setText(settingVO.bank_card_name);
		}
		 if (!TextUtils.isEmpty(settingVO.bank_card_idcard)) {
			 et_idcard.setText(settingVO.bank_card_idcard);
		}
		 if (!TextUtils.isEmpty(settingVO.bank_tel)) {
			 et_phone.setText(settingVO.bank_tel);
		}
		 if (!TextUtils.isEmpty(settingVO.bank_card_branch)) {
			 tv_bankcard_opening.setText(settingVO.bank_card_branch);
		}
		 if (!TextUtils.isEmpty(settingVO.bank_card_branch_mode)) {
			 tv_bankcard_opening_way.setVisibility(View.VISIBLE);
			 tv_bankcard_opening_way.setText(settingVO.bank_card_branch_mode);
		}
		 if (!TextUtils.isEmpty(settingVO.bank_card_province_Name)&&!TextUtils.isEmpty(settingVO.bank_card_city_Name)) {
			 String addresssStr= settingVO.bank_card_province_Name+"-"+ settingVO.bank_card_city_Name;
			 tv_bankcard_district.setText(addresssStr);
		}
		
	 }
	 
		/**
		 * 读取所有地区数据 json->List
		 */
		private void readAllCityData() {
			try {
				// Cached region JSON under the "region_data" key is used first. The bundled
				// address.json asset is read only when the cache is empty.
				String region_data=SharePreHome.getHomeInstance(mContext).getValue("region_data", "");
				if (TextUtils.isEmpty(region_data)) {
					InputStream is = getResources().getAssets().open("address.json");
					try {
						int lenght = is.available();
						byte[] buffer = new byte[lenght];
						is.read(buffer);
						region_data = EncodingUtils.getString(buffer, "utf-8");
					} finally {
						is.close();
					}
				}
				// Expects the Response envelope, whose data field holds a JSON array of Province.
				// Any exception is printed and leaves mSelectAddressPop null.
				Response response = JSON.parseObject(region_data, Response.class);
				List<Province> itemList = JSON.parseArray(response.data, Province.class);
				handleAllCityData(itemList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void handleAllCityData(List<Province> countryList) {
			// A null list builds no popup, so the district tap tries to read and parse the data
			// again next time.
			if (countryList == null)
				return;
			mSelectAddressPop = new SelectTwoWheelAddressPop(mContext, 0);
			mSelectAddressPop.handleAllCityData(countryList);
			mSelectAddressPop.setOnPopListener(this);
			mSelectAddressPop.show();
		}
	
	//获取银行卡详细信息
		private void getBankCardDetail(final boolean isLoad) {
			// Each signed request builds its own nonce and timestamp once, into locals. The same
			// values must appear both in the signed text and in the body parameters, or they would
			// not match.
			String b_nonce =  String.valueOf(random.nextInt(Integer.MAX_VALUE));; // 随机数
			Date date = new Date();
			String b_timestamp = sdfYear.format(date);// 时间戳
			List<String> list = new ArrayList<String>();
			list.add("b_app_id");
			list.add("b_token_id");
			list.add("b_timestamp");
			list.add("b_nonce");
			list.add("b_version");
			list.add("b_device_id");
			list.add("b_app_key");
			list.add("Id");
			// For each key, in the order SortUtil.listSort returns, the loop appends "key_value&".
			// b_app_id, b_version, b_device_id and b_app_key are signed here but are not sent as
			// body parameters.
			List<String> sortList = SortUtil.listSort(list);
			StringBuilder b_sources = new StringBuilder();
			for (String Id : sortList) {
				if (Id.equals("b_app_id")) {
					b_sources.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
				} else if (Id.equals("b_token_id")) {
					b_sources.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "")+"&");
				} else if (Id.equals("b_timestamp")) {
					b_sources.append("b_timestamp_" + b_timestamp+"&");
				} else if (Id.equals("b_nonce")) {
					b_sources.append("b_nonce_" + b_nonce+"&");
				} else if (Id.equals("b_version")) {
					b_sources.append("b_version_" + AppConfig.APP_VERSION+"&");
				} else if (Id.equals("b_device_id")) {
					b_sources.append("b_device_id_" + DeviceUtil.DEVICE_ID+"&");
				} else if (Id.equals("b_app_key")) {
					b_sources.append("b_app_key_" + HttpClientUtils.getAppKeyValue()+"&");
				}else if (Id.equals("Id")) {
					b_sources.append("Id_" + settingVO.bankInfoId+"&");
				}
			}
			// Drops the trailing '&'. For example "b_app_id_X&b_nonce_7&" becomes
			// "b_app_id_X&b_nonce_7". The key list is never empty, so the builder always ends with
			// an '&' to remove.
			String b_sources_params = b_sources.toString().substring(0, b_sources.toString().length() - 1);

			RequestParams params = new RequestParams();
			params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
			params.addBodyParameter("b_timestamp", b_timestamp);
			params.addBodyParameter("b_nonce", b_nonce);
			// b_sign is the MD5 of the joined text. The server is sent only the token, timestamp,
			// nonce and Id alongside it.
			params.addBodyParameter("b_sign", MD5Util.MD5(b_sources_params));
			params.addBodyParameter("Id", settingVO.bankInfoId);
			
			HttpClientUtils.getBankCardNumber(mContext, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					// 开始网络请求时
					if (isLoad) {
						// Only the first load and a reload pass true. No caller passes false here.
						mLoadingView.loading();
					}
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Success is shown before parsing; a parse exception then switches the view to
					// the failed state.
					mLoadingView.loadSuccess();
					try {
						LogUtil.e("myapp", "getBankCardNumber=="+responseInfo.result);
						Response response=JSON.parseObject(responseInfo.result, Response.class);
						// On code 0 the whole settingVO is replaced, bankInfoId included, and the
						// form is refilled. LoginOutUtil.responseCodeHandle then sees every parsed
						// response, whatever its code.
						if (response.code==0) {
							settingVO=JSON.parseObject(response.data, GetCashBankcardSettingVO.class);
							handleCardInfo();
						}
						LoginOutUtil.responseCodeHandle(mContext, response);
					} catch (Exception e) {
						mLoadingView.loadFailed();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					// The failed state lets the user retry through onLoadingViewReload.
					mLoadingView.loadFailed();
				}
			});
		}
		
		
		 //保存银行卡设置信息
		private void submitBankCardSave() {
			// Signs 20 keys, the seven common ones plus thirteen settingVO fields, by the same
			// scheme. A null field is joined as "key_null" in the signed text, because string
			// concatenation turns null into "null".
			String b_nonce =String.valueOf(random.nextInt(Integer.MAX_VALUE)); // 随机数
			Date date = new Date();
			String b_timestamp = sdfYear.format(date);// 时间戳
			List<String> list = new ArrayList<String>();
			list.add("b_app_id");
			list.add("b_token_id");
			list.add("b_timestamp");
			list.add("b_nonce");
			list.add("b_version");
			list.add("b_device_id");
			list.add("b_app_key");
			list.add("bank_card_number");
			list.add("bank_code");
			list.add("bank_card_idcard");
			list.add("bank_card_name");
			list.add("bank_tel");
			list.add("bankInfoId");
			list.add("bank_card_branch");
			list.add("bank_card_branch_code");
			list.add("bank_card_province_code");
			list.add("bank_card_city_code");
			list.add("bank_card_province_Name");
			list.add("bank_card_city_Name");
			list.add("Search_Bank_id");
			
			List<String> sortList = SortUtil.listSort(list);
			StringBuilder b_sources = new StringBuilder();
			for (String Id : sortList) {
				if (Id.equals("b_app_id")) {
					b_sources.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
				} else if (Id.equals("b_token_id")) {
					b_sources.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
				} else if (Id.equals("b_timestamp")) {
					b_sources.append("b_timestamp_" + b_timestamp + "&");
				} else if (Id.equals("b_nonce")) {
					b_sources.append("b_nonce_" + b_nonce + "&");
				} else if (Id.equals("b_version")) {
					b_sources.append("b_version_" + AppConfig.APP_VERSION + "&");
				} else if (Id.equals("b_device_id")) {
					b_sources.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
				} else if (Id.equals("b_app_key")) {
					b_sources.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
				}else if (Id.equals("bank_card_number")) {
					b_sources.append("bank_card_number_" + settingVO.bank_card_number+ "&");
				}else if (Id.equals("bank_code")) {
					b_sources.append("bank_code_" + settingVO.bank_code+ "&");
				}else if (Id.equals("bank_card_idcard")) {
					b_sources.append("bank_card_idcard_" + settingVO.bank_card_idcard+ "&");
				}else if (Id.equals("bank_card_name")) {
					b_sources.append("bank_card_name_" + settingVO.bank_card_name+ "&");
				}else if (Id.equals("bank_tel")) {
					b_sources.append("bank_tel_" + settingVO.bank_tel+ "&");
				}else if (Id.equals("bankInfoId")) {
					b_sources.append("bankInfoId_" + settingVO.bankInfoId+ "&");
				}else if (Id.equals("bank_card_branch")) {
					b_sources.append("bank_card_branch_" + settingVO.bank_card_branch+ "&");
				}else if (Id.equals("bank_card_branch_code")) {
					b_sources.append("bank_card_branch_code_" + settingVO.bank_card_branch_code+ "&");
				}else if (Id.equals("bank_card_province_code")) {
					b_sources.append("bank_card_province_code_" + settingVO.bank_card_province_code+ "&");
				}else if (Id.equals("bank_card_city_code")) {
					b_sources.append("bank_card_city_code_" + settingVO.bank_card_city_code+ "&");
				}else if (Id.equals("bank_card_province_Name")) {
					b_sources.append("bank_card_province_Name_" + settingVO.bank_card_province_Name+ "&");
				}else if (Id.equals("bank_card_city_Name")) {
					b_sources.append("bank_card_city_Name_" + settingVO.bank_card_city_Name+ "&");
				}
				else if (Id.equals("Search_Bank_id")) {
					b_sources.append("Search_Bank_id_" + settingVO.Search_Bank_id + "&");
				}
				
			}
			String b_sources_params = b_sources.toString().substring(0, b_sources.toString().length() - 1);
			RequestParams params = new RequestParams();
			params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
			params.addBodyParameter("b_timestamp", b_timestamp);
			params.addBodyParameter("b_nonce", b_nonce);
			params.addBodyParameter("b_sign", MD5Util.MD5(b_sources_params));
			// Sends the thirteen settingVO fields under the same names they were signed with.
			params.addBodyParameter("bank_card_number", settingVO.bank_card_number);
			params.addBodyParameter("bank_code", settingVO.bank_code);
			params.addBodyParameter("bank_card_idcard", settingVO.bank_card_idcard);
			params.addBodyParameter("bank_card_name", settingVO.bank_card_name);
			params.addBodyParameter("bank_tel", settingVO.bank_tel);
			params.addBodyParameter("bankInfoId", settingVO.bankInfoId);
			params.addBodyParameter("bank_card_branch", settingVO.bank_card_branch);
			params.addBodyParameter("bank_card_branch_code", settingVO.bank_card_branch_code);
			params.addBodyParameter("bank_card_province_code", settingVO.bank_card_province_code);
			params.addBodyParameter("bank_card_city_code", settingVO.bank_card_city_code);
			params.addBodyParameter("bank_card_province_Name", settingVO.bank_card_province_Name);
			params.addBodyParameter("bank_card_city_Name", settingVO.bank_card_city_Name);
			params.addBodyParameter("Search_Bank_id", settingVO.Search_Bank_id);
			HttpClientUtils.checkBankCardNumber(mContext, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					showLD();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissLD();
					try {
						LogUtil.e("myapp", "checkBankCardNumber=="+responseInfo.result);
						Response response = JSON.parseObject(responseInfo.result, Response.class);
						// The server message is shown whatever the code is; only code 0 closes the
						// screen with RESULT_OK.
						ToastUtil.showText(mContext, response.message);
						if (response.code == 0) {
							setResult(RESULT_OK);
							finish();
						}
						LoginOutUtil.responseCodeHandle(mContext, response);
					} catch (Exception e) {
						// A reply that cannot be parsed is reported as a network error, the same
						// as a failed request.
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

		
		//获取可选的发卡银行列表
		private void getBankInfoToMember(final boolean isShowPop) {
			// The bank list request signs only the seven common keys and sends no extra body
			// fields.
			String b_nonce = String.valueOf(random.nextInt(Integer.MAX_VALUE));
			Date date = new Date();
			String b_timestamp = sdfYear.format(date);// 时间戳
			List<String> list = new ArrayList<String>();
			list.add("b_app_id");
			list.add("b_token_id");
			list.add("b_timestamp");
			list.add("b_nonce");
			list.add("b_version");
			list.add("b_device_id");
			list.add("b_app_key");
			List<String> sortList = SortUtil.listSort(list);
			StringBuilder b_sources = new StringBuilder();
			for (String Id : sortList) {
				if (Id.equals("b_app_id")) {
					b_sources.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
				} else if (Id.equals("b_token_id")) {
					b_sources.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "")+"&");
				} else if (Id.equals("b_timestamp")) {
					b_sources.append("b_timestamp_" + b_timestamp+"&");
				} else if (Id.equals("b_nonce")) {
					b_sources.append("b_nonce_" + b_nonce+"&");
				} else if (Id.equals("b_version")) {
					b_sources.append("b_version_" + AppConfig.APP_VERSION+"&");
				} else if (Id.equals("b_device_id")) {
					b_sources.append("b_device_id_" + DeviceUtil.DEVICE_ID+"&");
				} else if (Id.equals("b_app_key")) {
					b_sources.append("b_app_key_" + HttpClientUtils.getAppKeyValue()+"&");
				}
			}
			String b_sources_params = b_sources.toString().substring(0, b_sources.toString().length() - 1);
			RequestParams params = new RequestParams();
			params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
			params.addBodyParameter("b_timestamp", b_timestamp);
			params.addBodyParameter("b_nonce", b_nonce);
			params.addBodyParameter("b_sign", MD5Util.MD5(b_sources_params));
			HttpClientUtils.getBankInfoToMember(mContext, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					if (isShowPop)
					  showLD();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						LogUtil.e("myapp", "getBankInfoToMember=="+responseInfo.result);
						// The dialog is dismissed before parsing, so it closes even if parsing
						// throws.
						dismissLD();
						Response response = JSON.parseObject(responseInfo.result, Response.class);
						List<BankCardInfoVO> memberQQVOList = JSON.parseArray(response.data, BankCardInfoVO.class);
						// Each successful parse replaces the list and builds a new popup. After a
						// silent prefetch, the bank tap can then show the popup without another
						// request.
						mBandCardList = memberQQVOList;
						mSelectBankPop = new SelectBankPop(mContext);
						if (isShowPop) {
							// The popup opens only when the user asked for it. An empty list then
							// produces a toast instead.
							if (mBandCardList.size() > 0) {
							   handleMoneyTypePopData();
							}else{
							   ToastUtil.showText(mContext, "服务器异常，请稍后重试");
							}
						}
						LoginOutUtil.responseCodeHandle(mContext, response);
					} catch (Exception e) {
						// If parsing fails before the list is stored, the bank tap finds no list
						// and fetches again. Toasts appear only for fetches the user started.
						dismissLD();
						if (isShowPop) {
						    ToastUtil.showText(mContext, "服务器异常，请稍后重试");
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					dismissLD();
					if (isShowPop) {
					    ToastUtil.showText(mContext, "服务器异常，请稍后重试");
					}
				}
			});
		}
		
		/**
		 * Loads the current list into the popup and registers this activity for onChooseType
		 * before showing it.
		 */
		private void handleMoneyTypePopData() {
			mSelectBankPop.handleData(mBandCardList);
			mSelectBankPop.setOnPopListener(this);
			mSelectBankPop.show();
		}

		

		@Override
		public void onLoadingViewReload() {
			// The loading view's reload fetches only the card detail again; the bank list is
			// fetched on demand by the bank tap.
			getBankCardDetail(true);
		}
	
}
