/*
 * Order confirmation screen that takes product, price, quantity, buy type and receiver address
 * from the launching Intent, shows them, and submits an order. The receiver can be edited through
 * MtyEditReceivingAddressActivity (request 1001), and a pay method is picked by tapping WeChat or
 * Alipay rows. On submit, the receiver, address, phone and, for buy type "2", a redeem code are
 * checked before addMtyOrder posts a signed request. Buy type "2" then finishes; otherwise
 * payCenter posts a second signed request with the returned order code, and pay hands the reply to
 * PaymentManager. Fields set by clicks and replies (mPayType, mActivationCode, mJumpUrl) are read
 * by the later steps.
 */
package com.solvelin.fxbk.module.mty.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.pay.WXPay;
import com.solvelin.fxbk.common.pay.alipay.Alipay;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.constant.Constants;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.mty.bean.MtyPayVO;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.LogUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.MathUtil;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.payment.manager.PayInfo;
import com.payment.manager.Payment;
import com.payment.manager.PaymentManager;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class MtyOrderConfirmActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Internal selectors for pay and getPayment only; the server receives the mPayType strings
	 * instead.
	 */
	private static final int PAY_TYPE_ALI = 1;// 支付宝
	private static final int PAY_TYPE_WX = 3;// 微信

	private TextView tv_mty_order_confirm_bottom_menu_pay;
	private TextView tv_detault_address_name_phone;
	private TextView tv_detault_address;
	private TextView tv_choose_address;
	private TextView tv_size, tv_count, tv_price, tv_original_price, tv_title, tv_real_money,tv_bottom_menu_pay_money;
	private LinearLayout ll_detault_address_content;//默认地址
	private LinearLayout rl_pay_online_content;//在线支付方式
	private LinearLayout ll_activation_code_content;//输入兑换码
	private ImageView iv_pay_alipay;
	private ImageView iv_pay_wx;
	private EditText et_activation_code;//兑换码
	
	
	private ImageView iv_pic;
	private String mProductName;// 商品名称
	private String mImageUrl;// 图片地址
	private String mMarketPrice;// 吊牌价格
	private String mPrice;// 售价
	private String mProv;// 省
	private String mCity;// 市
	private String mDistrict;// 区
	/**
	 * Initial "" values are replaced in onCreate by getStringExtra, which yields null when the
	 * extra is absent.
	 */
	private String mMobile = "";
	private String mShouHuoRen = "";
	private String mDetailAddress;
	private String mShouHuoAddress = "";
	private String mSku="";
	private String mCount;// 数量
	private String mActivationCode = "";//兑换码
	private String mBuyType = "";//购买方式 1：立即购买，2：立即兑换
	/**
	 * Sent as pay_method and matched in payCenter; clicks set only "weixin" or "alipay", and
	 * "weixin" is the value before any tap.
	 */
	private String mPayType = "weixin";//支付类型
	private String mProductId = "";//商品id 
	/**
	 * Filled from the order reply in addMtyOrder and opened by finishBackData when not empty.
	 */
	private String mJumpUrl;

	/**
	 * Supplies the b_nonce value for both signed requests.
	 */
	private Random random = new SecureRandom();
    /**
     * Gives a 14-digit local timestamp, e.g. 20240105093000, shared by both request builders.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat(
            "yyyyMMddHHmmss");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mty_order_confirm);
		
		Intent intent = getIntent();
		// Extras are read by their exact keys as they stand; a missing key leaves the field null.
		mProductId = intent.getStringExtra("product_id");
		mProductName = intent.getStringExtra("produect_name");
		mProv = intent.getStringExtra("prov");
		mCity = intent.getStringExtra("city");
		mDistrict = intent.getStringExtra("district");
		mShouHuoRen = intent.getStringExtra("realname");
		mMobile = intent.getStringExtra("mobile");
		mDetailAddress = intent.getStringExtra("detailaddress");
		
		mImageUrl = intent.getStringExtra("imageUrl");
		mSku = intent.getStringExtra("sku");
		mMarketPrice = intent.getStringExtra("MarketPrice");
		mPrice = intent.getStringExtra("Price");		
		mCount = intent.getStringExtra("count");
		mBuyType = intent.getStringExtra("buy_type");
		
		//收货地址
		mShouHuoAddress = mProv + mCity + mDistrict + mDetailAddress;
		// Runs after all extras are read, because init displays them and parses price and count.
		init();
	}

	/**
	 * Binds views and click targets, fills product data, picks the buy or redeem layout, then
	 * shows the address block.
	 */
	private void init() {
		findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
		((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("确认订单");
		findViewById(R.id.rela_mty_order_confirm_choose_address).setOnClickListener(this);
		iv_pic = (ImageView) findViewById(R.id.iv_mty_order_confirm_pic);
		tv_price = (TextView) findViewById(R.id.tv_mty_order_confirm_price);
		tv_original_price = (TextView) findViewById(R.id.tv_mty_order_confirm_original_price);
		tv_title = (TextView) findViewById(R.id.tv_mty_order_confirm_original_title);
		tv_real_money = (TextView) findViewById(R.id.tv_mty_order_confirm_original_real_money);
		tv_bottom_menu_pay_money = (TextView) findViewById(R.id.tv_mty_order_confirm_bottom_menu_pay_money);
		tv_size = (TextView) findViewById(R.id.tv_mty_order_confirm_size);
		tv_count = (TextView) findViewById(R.id.tv_mty_order_confirm_count);
		
		tv_mty_order_confirm_bottom_menu_pay = (TextView) findViewById(R.id.tv_mty_order_confirm_bottom_menu_pay);
		tv_mty_order_confirm_bottom_menu_pay.setOnClickListener(this);
		
		ll_detault_address_content = (LinearLayout) findViewById(R.id.ll_mty_order_confirm_detault_address_content);
		tv_detault_address_name_phone = (TextView) findViewById(R.id.tv_mty_order_confirm_detault_address_name_phone);
		tv_detault_address = (TextView) findViewById(R.id.tv_mty_order_confirm_detault_address);
		tv_choose_address = (TextView) findViewById(R.id.tv_mty_order_confirm_choose_address);
		
		rl_pay_online_content = (LinearLayout) findViewById(R.id.ll_mty_order_confirm_pay_online);
		findViewById(R.id.rl_mty_order_confirm_pay_type_wx).setOnClickListener(this);
		findViewById(R.id.rl_mty_order_confirm_pay_type_alipay).setOnClickListener(this);
		iv_pay_alipay = (ImageView) findViewById(R.id.iv_mty_order_confirm_pay_type_alipay);	
		iv_pay_wx = (ImageView) findViewById(R.id.iv_mty_order_confirm_pay_type_wx);
		
		ll_activation_code_content = (LinearLayout) findViewById(R.id.ll_mty_order_confirm_activation_code_content);
		et_activation_code = (EditText) findViewById(R.id.et_mty_order_confirm_activation_code);
		
		
		
		
		// 显示图片
		ImageLoader.getInstance().displayImage(mImageUrl, iv_pic, Constants.options_rectangle);
		tv_title.setText(mProductName);
		tv_price.setText(mPrice);
		tv_original_price.setText(mMarketPrice);
		// ORs in the strike-through flag so the TextView's other paint flags are kept.
		tv_original_price.setPaintFlags(tv_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
		tv_size.setText(mSku);
		// Double.valueOf and Integer.valueOf throw if Price or count is null or not numeric; count
		// is then held as a double for the multiply.
		double singlePrice = Double.valueOf(mPrice);
		double count = Integer.valueOf(mCount);
		
		// E.g. Price "12.5" and count "3" give 37.5, which MathUtil.getTwoDoubleString turns into
		// the displayed total.
		String realMoney =  MathUtil.getTwoDoubleString(singlePrice*count);
		tv_real_money.setText(getString(R.string.money_unit)+realMoney);
		tv_count.setText("x" + mCount);
		// Only "1" shows the pay-method rows and the real total; any other buy type gets the
		// redeem-code layout and a 0.00 total.
		if ("1".equals(mBuyType)) {//立即购买
			rl_pay_online_content.setVisibility(View.VISIBLE);
			ll_activation_code_content.setVisibility(View.GONE);
			tv_bottom_menu_pay_money.setText(getString(R.string.money_unit)+realMoney);
			tv_mty_order_confirm_bottom_menu_pay.setText("立即支付");
		} else {//立即兑换
			rl_pay_online_content.setVisibility(View.GONE);
			ll_activation_code_content.setVisibility(View.VISIBLE);
			tv_bottom_menu_pay_money.setText(getString(R.string.money_unit)+"0.00");
			tv_mty_order_confirm_bottom_menu_pay.setText("立即兑换");
		}
		
		// Runs last so the address block reflects the extras just read.
		setAddressInfo();
	}

	@Override
	public void onClick(View v) {
		// Clicks dispatch by view id; pay-method rows, address row, back button and the bottom
		// submit button share this listener.
		switch (v.getId()) {
		case R.id.rl_mty_order_confirm_pay_type_wx://微信支付
			// Stores the server pay_method value and swaps which check mark is visible.
			mPayType = "weixin";
			iv_pay_wx.setVisibility(View.VISIBLE);
			iv_pay_alipay.setVisibility(View.GONE);
			break;
		case R.id.rl_mty_order_confirm_pay_type_alipay://支付宝
			mPayType = "alipay";
			iv_pay_wx.setVisibility(View.GONE);
			iv_pay_alipay.setVisibility(View.VISIBLE);
			break;
		case R.id.rela_mty_order_confirm_choose_address://选择地址
			//到编辑收货地址界面
			Intent intent = new Intent(mContext, MtyEditReceivingAddressActivity.class);
			// These extra keys match the ones read back in onActivityResult for request 1001.
			intent.putExtra("receivingName", mShouHuoRen);
			intent.putExtra("receivingMobile", mMobile);
			intent.putExtra("prov", mProv);
			intent.putExtra("city", mCity);
			intent.putExtra("district", mDistrict);
			intent.putExtra("receivingDetailAddress", mDetailAddress);
			startActivityForResult(intent, 1001);
			break;
		case R.id.titlebarCommon_iv_btnLeft:
			finish();
			break;
		case R.id.tv_mty_order_confirm_bottom_menu_pay://立即支付
			// Checks run in order receiver, address, phone, and stop at the first empty one with a
			// toast.
			if (TextUtils.isEmpty(mShouHuoRen)) {
				ToastUtil.showText(mContext, "请填写收货人");
				return;
			} else if (TextUtils.isEmpty(mShouHuoAddress)) {
				ToastUtil.showText(mContext, "请填写收货地址");
				return;
			} else if (TextUtils.isEmpty(mMobile)) {
				ToastUtil.showText(mContext, "请填写收货电话");
				return;
			}
			
			// Buy type "2" needs a non-blank redeem code, read trimmed from the input.
			if ("2".equals(mBuyType)) {//立即兑换
				mActivationCode = et_activation_code.getText().toString().trim();
				if (TextUtils.isEmpty(mActivationCode)) {
					ToastUtil.showText(mContext, "请填写兑换码");
					return;
				}
			} else {//立即购买
				// Cleared so a code typed earlier is never sent with a purchase.
				mActivationCode = "";
			}		
			
			// Order creation runs only after every check above has passed.
			addMtyOrder();//生成订单
			break;
		}
	}
	
	/**
	 * Shows the filled address block only when receiver, address and phone are all non-empty;
	 * otherwise shows the "choose address" prompt.
	 */
	private void setAddressInfo() {
		if (!TextUtils.isEmpty(mShouHuoRen) && !TextUtils.isEmpty(mShouHuoAddress) && !TextUtils.isEmpty(mMobile)) {
			tv_choose_address.setVisibility(View.GONE);
			ll_detault_address_content.setVisibility(View.VISIBLE);
			tv_detault_address_name_phone.setText(mShouHuoRen +"  "+ mMobile);
			tv_detault_address.setText(mShouHuoAddress);
		} else {
			tv_choose_address.setVisibility(View.VISIBLE);
			ll_detault_address_content.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Any result other than RESULT_OK leaves the current address untouched.
	    if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1001://选择地址返回结果
				mShouHuoRen = data.getStringExtra("receivingName");
				mMobile = data.getStringExtra("receivingMobile");
				mProv = data.getStringExtra("prov");
				mCity = data.getStringExtra("city");
				mDistrict = data.getStringExtra("district");
				mDetailAddress = data.getStringExtra("receivingDetailAddress");
				// String concatenation turns a null part into the text "null", so this value is
				// not empty even when a part is missing.
				mShouHuoAddress = mProv + mCity + mDistrict + mDetailAddress;
				
				setAddressInfo();
				break;
			}
	    } 
	}
	
	/**
	 * 生成订单
	 */
	private void addMtyOrder() {
		// nextInt(Integer.MAX_VALUE) gives 0 to 2147483646; the same nonce and time go into both
		// the signature and the body.
		String nonce = String.valueOf(random.nextInt(Integer.MAX_VALUE));
        Date d = new Date();
        String time = sdfYear.format(d);
        
		// Keys that take part in the signature; each needs a matching branch in the loop below or
		// it is left out of the signed text.
		List<String> params = new ArrayList<String>();
		params.add("b_app_id");
		params.add("b_token_id");
		params.add("b_timestamp");
		params.add("b_nonce");
		params.add("b_version");
		params.add("b_device_id");
		params.add("b_app_key");
		params.add("Mobile");
		params.add("ShouHuoRen");
		params.add("ShouHuoAddress");
		params.add("Sku");
		params.add("Count");
		params.add("activation_code");
		params.add("buy_type");
		params.add("ProductId");
		// Pairs are appended in the order SortUtil.listSort returns, so the server must sort the
		// keys the same way.
		List<String> listSorted = SortUtil.listSort(params);
		StringBuilder b = new StringBuilder();
		// Each key becomes "key_value&", e.g. "Count_2&" then "Mobile_138&", giving
		// "Count_2&Mobile_138&".
		for (String param : listSorted) {
			if (param.equals("b_app_id")) {
				b.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            }else if (param.equals("b_token_id")) {
                b.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            }  else if (param.equals("b_timestamp")) {
                b.append("b_timestamp_" + time + "&");
            } else if (param.equals("b_nonce")) {
                b.append("b_nonce_" + nonce + "&");
            } else if (param.equals("b_version")) {
                b.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (param.equals("b_device_id")) {
                b.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (param.equals("b_app_key")) {
                b.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            }else if (param.equals("Mobile")) {
                b.append("Mobile_" + mMobile + "&");
            }  else if (param.equals("ShouHuoRen")) {
                b.append("ShouHuoRen_" + mShouHuoRen + "&");
            } else if (param.equals("ShouHuoAddress")) {
                b.append("ShouHuoAddress_" + mShouHuoAddress + "&");
            } else if (param.equals("Sku")) {
                b.append("Sku_" + mSku + "&");
            } else if (param.equals("Count")) {
                b.append("Count_" + mCount + "&");
            } else if (param.equals("activation_code")) {
                b.append("activation_code_" + mActivationCode + "&");
            } else if (param.equals("buy_type")) {
                b.append("buy_type_" + mBuyType + "&");
            } else if (param.equals("ProductId")) {
                b.append("ProductId_" + mProductId + "&");
            }
		}
		// Drops the final "&"; the list is never empty here, so the length is at least one.
		String sign = b.toString().substring(0, b.toString().length() - 1);
		// b_app_id, b_version, b_device_id and b_app_key are signed but not sent in the body.
		RequestParams xParams = new RequestParams();
		xParams.addBodyParameter("b_token_id",  SharePre.getInstance(mContext).getValue("token_id", ""));
		xParams.addBodyParameter("b_timestamp", time);
		xParams.addBodyParameter("b_nonce", nonce);
		// The signature is the MD5Util.MD5 result of the joined pair text.
		xParams.addBodyParameter("b_sign", MD5Util.MD5(sign));
		xParams.addBodyParameter("Mobile", mMobile);
		xParams.addBodyParameter("ShouHuoRen", mShouHuoRen);
		xParams.addBodyParameter("ShouHuoAddress", mShouHuoAddress);
		xParams.addBodyParameter("Sku", mSku);
		xParams.addBodyParameter("Count", mCount);
		xParams.addBodyParameter("activation_code", mActivationCode);
		xParams.addBodyParameter("buy_type", mBuyType);
		xParams.addBodyParameter("ProductId", mProductId);
		// The callback below reports back to this activity once the order request completes.
		HttpClientUtils.addMtyOrder(mContext, xParams, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// The loading dialog opened here stays up through payCenter on the purchase path.
				showLD();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					LogUtil.e("myapp", "addMtyOrder=" + responseInfo.result);
					Response response = JSON.parseObject(responseInfo.result,
							Response.class);
					// Code 0 means the order was created; data holds an MtyPayVO with a jump url
					// and order code.
					if (response.code == 0) {// 成功
						MtyPayVO payVO = JSON.parseObject(response.data, MtyPayVO.class);
						// Kept for finishBackData after redeem or after a successful payment.
						mJumpUrl = payVO.url;
						if ("2".equals(mBuyType)) {//立即兑换
							dismissLD();
							ToastUtil.showText(mContext, response.message);
							finishBackData();
						} else {//立即购买
							// The dialog is not dismissed here; payCenter's callback closes it.
							payCenter(payVO.ordercode);
						}
					} else {
						dismissLD();
	                    ToastUtil.showText(mContext, response.message);
					}
	                // Runs for both success and error codes, but not when parsing throws.
	                LoginOutUtil.responseCodeHandle(mContext, response);
				} catch (Exception e) {
					// Parsing failures, including a null data payload, land here with a generic
					// network toast.
					dismissLD();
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
	
	/**
	 * 支付中心
	 */
	private void payCenter(String orderCode) {
		// Same nonce, timestamp and sorted "key_value&" signing scheme as addMtyOrder, over a
		// smaller key set.
		String nonce = String.valueOf(random.nextInt(Integer.MAX_VALUE));
        Date d = new Date();
        String time = sdfYear.format(d);
        
		// pay_method and order_code are the only business fields signed and sent here.
		List<String> params = new ArrayList<String>();
		params.add("b_app_id");
		params.add("b_token_id");
		params.add("b_timestamp");
		params.add("b_nonce");
		params.add("b_version");
		params.add("b_device_id");
		params.add("b_app_key");
		params.add("pay_method");
		params.add("order_code");
		
		List<String> listSorted = SortUtil.listSort(params);
		StringBuilder b = new StringBuilder();
		for (String param : listSorted) {
			if (param.equals("b_app_id")) {
				b.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            }else if (param.equals("b_token_id")) {
                b.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            }  else if (param.equals("b_timestamp")) {
                b.append("b_timestamp_" + time + "&");
            } else if (param.equals("b_nonce")) {
                b.append("b_nonce_" + nonce + "&");
            } else if (param.equals("b_version")) {
                b.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (param.equals("b_device_id")) {
                b.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (param.equals("b_app_key")) {
                b.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (param.equals("pay_method")) {
                b.append("pay_method_" + mPayType + "&");
            } else if (param.equals("order_code")) {
                b.append("order_code_" + orderCode + "&");
            }
		}
		// Drops the trailing "&" before hashing.
		String sign = b.toString().substring(0, b.toString().length() - 1);
		RequestParams xParams = new RequestParams();
		xParams.addBodyParameter("b_token_id",  SharePre.getInstance(mContext).getValue("token_id", ""));
		xParams.addBodyParameter("b_timestamp", time);
		xParams.addBodyParameter("b_nonce", nonce);
		xParams.addBodyParameter("b_sign", MD5Util.MD5(sign));
		xParams.addBodyParameter("pay_method", mPayType);
		xParams.addBodyParameter("order_code", orderCode);
		// No onStart here, so the dialog shown by addMtyOrder is the one dismissed in this
		// callback.
		HttpClientUtils.payCenter(mContext, xParams, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.e("myapp", "payCenter=" + responseInfo.result);
				try {
					Response response = JSON.parseObject(responseInfo.result,
							Response.class);
					if (response.code == 0) {// 成功						
						PayInfo info = JSON.parseObject(response.data, PayInfo.class);
						// PayInfo from data goes to the matching payment; an mPayType other than
						// the two values skips payment and only closes the dialog.
						if ("weixin".equals(mPayType)) {
							pay(info, PAY_TYPE_WX);
						} else if ("alipay".equals(mPayType)) {
							pay(info, PAY_TYPE_ALI);
						}
						// The dialog is closed right after the payment is started, not after it
						// finishes.
						dismissLD();
					} else {
						dismissLD();
	                    ToastUtil.showText(mContext, response.message);
					}
	                LoginOutUtil.responseCodeHandle(mContext, response);
				} catch (Exception e) {
					dismissLD();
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
	
	/**
	 * Builds the payment for the chosen id and starts it through PaymentManager, finishing this
	 * screen only on success.
	 */
	private void pay(PayInfo info, int paymentId) {
		Payment payment = null;
		if (paymentId == PAY_TYPE_WX) {// 微信支付
			payment = getPayment(PAY_TYPE_WX);
		}  else if (paymentId == PAY_TYPE_ALI) {
			payment = getPayment(PAY_TYPE_ALI);
		}
		PaymentManager.getInstance().invokePay(payment, info, new PaymentManager.PaymentResultListener() {
			@Override
			public void onPaySuccess(PayInfo paramPayInfo) {
				// A successful payment opens the jump url if one was returned, then returns
				// RESULT_OK.
				ToastUtil.showText(mContext, "支付成功");
				finishBackData();
			}

			@Override
			public void onPayFail(PayInfo paramPayInfo, int paramInt,
					String paramString) {
				// On failure the screen stays open, and tapping pay again runs addMtyOrder again
				// from the start.
				ToastUtil.showText(mContext, paramString);
			}
		});
	}

	/**
	 * Returns a WXPay for 3, an Alipay for 1, and null for any other id.
	 */
	private Payment getPayment(int paymentId) {
		Payment payment = null;
		switch (paymentId) {
		case PAY_TYPE_WX:
			payment = new WXPay();
			break;
		case PAY_TYPE_ALI:
			payment = new Alipay();
			break;
		}

		if (payment != null) {
			// Binds the payment to this activity before it is handed to PaymentManager.
			payment.setActivity(this);
		}

		return payment;
	}
	
	/**
	 * Shared end step for redeem and paid orders: open the returned url if any, report RESULT_OK,
	 * close.
	 */
	private void finishBackData(){
		if (!TextUtils.isEmpty(mJumpUrl)) {
			startActivity(new Intent(mContext, WebSiteActivity.class).putExtra("url", mJumpUrl));
		}
		// The result is set before finish so the calling screen receives RESULT_OK.
		setResult(Activity.RESULT_OK);
		finish();
	}
}
