/*
 * Shows one product's details fetched by a signed server request and lets the user buy, exchange
 * or share it. onCreate takes the product id from the intent, and init wires the title bar, buy
 * buttons and loading view before calling getGoodDetail. That request's callback hands the parsed
 * result, or null on any failure, to handlerGoodDetail, which builds the list header, footer and
 * image adapter and sets which buttons are visible. mDetailVO and mProductId are shared state: the
 * buy and share paths read them, so they rely on a detail load having succeeded first. A buying
 * screen started with request code 1001 that returns RESULT_OK also closes this screen.
 */
package com.solvelin.fxbk.module.mty.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.http.HttpCollectXutilsClientUtils;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.common.bean.ShareInfo;
import com.solvelin.fxbk.module.common.ui.ShareCommonActivity;
import com.solvelin.fxbk.module.mty.adapter.MtyBannerAdapter;
import com.solvelin.fxbk.module.mty.adapter.MtyGoodDetailAdapter;
import com.solvelin.fxbk.module.mty.bean.MtyGoodDetailVO;
import com.solvelin.fxbk.module.mty.view.MtyGoodDetailFooterView;
import com.solvelin.fxbk.module.mty.view.MtyHeaderView;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class MtyGoodDetailActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback, MtyBannerAdapter.OnMtyBannerAdapterListener {
	private LoadingView mLoadingView;
	private PullToRefreshListView lv_mty_content;
	private MtyGoodDetailAdapter mAdapter;
	private MtyHeaderView headerView;
	private MtyGoodDetailVO mDetailVO;
	private ImageView iv_btnRight;
	private TextView tv_mty_buying,tv_only_buying;
	/**
	 * Stays an empty string when the intent has no "product_id"; handlerGoodDetail may replace it
	 * with the server's ProductId, and later buy and share requests use the replaced value.
	 */
	private String mProductId = "";
	private Random random = new Random();
	/**
	 * Produces the 14-digit b_timestamp; each request formats it once and uses that same string in
	 * both the signature and the body, so the two match.
	 */
	private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");
	private LinearLayout ll_buy_leftAndRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mty_good_detail);
		String product_id = getIntent().getStringExtra("product_id");
		if (!TextUtils.isEmpty(product_id)) {
			mProductId = product_id;
		}
		init();
	}


	private void init() {
		findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
		((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("商品详情");

		iv_btnRight = (ImageView) findViewById(R.id.titlebarCommon_iv_btnRight);
		iv_btnRight.setImageResource(R.drawable.ic_titlebar_share_store);
		iv_btnRight.setOnClickListener(this);

		lv_mty_content = (PullToRefreshListView) findViewById(R.id.lv_mty_content);
		// Pull-to-refresh is turned off, so reloading happens only through the loading view's
		// reload callback.
		lv_mty_content.setMode(PullToRefreshBase.Mode.DISABLED);
		
		ll_buy_leftAndRight = (LinearLayout) this.findViewById(R.id.ll_buy_leftAndRight);
		tv_mty_buying = (TextView) findViewById(R.id.tv_mty_buying);
		tv_mty_buying.setOnClickListener(this);
		findViewById(R.id.tv_mty_dh).setOnClickListener(this);
		
		tv_only_buying = (TextView) findViewById(R.id.tv_mty_detail_only_buying);
		tv_only_buying.setOnClickListener(this);

		mLoadingView = (LoadingView) this.findViewById(R.id.common_loading);
		mLoadingView.setLoadCallback(this);
		
		getGoodDetail();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebarCommon_iv_btnLeft:
			finish();
			break;

		case R.id.titlebarCommon_iv_btnRight:
			letaoShareGoods();
			break;
		case R.id.tv_mty_buying: // 购买
			goToMtyGoodBuyingActivity("1");
			break;
		case R.id.tv_mty_dh: //兑换
			goToMtyGoodBuyingActivity("2");
			break;
		case R.id.tv_mty_detail_only_buying: //购买
			goToMtyGoodBuyingActivity("1");
			break;
		}
	}
	
	/**
	 * 前往商品购买页面
	 * @param buyType 1：购买   2：兑换
	 */
	private void goToMtyGoodBuyingActivity(String buyType){
		// Reads mDetailVO fields, so it needs handlerGoodDetail to have stored a non-null detail
		// first; the SKU list travels as a JSON string and buy_type carries "1" for buying or "2"
		// for exchange.
		Intent intent = new Intent(MtyGoodDetailActivity.this, MtyGoodBuyingActivity.class);
		intent.putExtra("MarketPrice", mDetailVO.MarketPrice);
		intent.putExtra("Price", mDetailVO.Price);
		intent.putExtra("sku_list", JSON.toJSONString(mDetailVO.listSKU));
		intent.putExtra("produect_name", mDetailVO.produect_name);
		intent.putExtra("prov", mDetailVO.prov);
		intent.putExtra("city", mDetailVO.city);
		intent.putExtra("district", mDetailVO.district);
		intent.putExtra("realname", mDetailVO.realname);
		intent.putExtra("mobile", mDetailVO.mobile);
		intent.putExtra("detailaddress", mDetailVO.detailaddress);
		intent.putExtra("is_vip", mDetailVO.is_vip);
		intent.putExtra("profit_money", mDetailVO.profit_money);
		intent.putExtra("is_show_profit", mDetailVO.is_show_profit);
		intent.putExtra("buy_type", buyType);
		intent.putExtra("product_id", mProductId);
		// The result for code 1001 comes back in onActivityResult, which finishes this screen on
		// RESULT_OK.
		startActivityForResultWithBottom(intent, 1001);
	}
	
	

	private void handlerGoodDetail(MtyGoodDetailVO detailVO) {
		// Null covers every failure path of getGoodDetail: a non-zero code, an unparseable body,
		// an exception or a network error. The loading view then shows its empty state, from which
		// onLoadingViewReload can run.
		if (null == detailVO) {
			mLoadingView.loadEmpty();
			return;
		}
		mDetailVO = detailVO;
		
		if (!TextUtils.isEmpty(mDetailVO.ProductId)) {
			mProductId = mDetailVO.ProductId;
		}

		// When the list already holds at least two header views, the previously created headerView
		// is emptied before a fresh one is added.
		if (lv_mty_content.getRefreshableView().getHeaderViewsCount() >= 2) {
			headerView.removeAllViews();
		}
		headerView = new MtyHeaderView(mContext);
		lv_mty_content.getRefreshableView().addHeaderView(headerView);
		// A footer is added only when InfoText is non-empty.
		if(!TextUtils.isEmpty(detailVO.InfoText)){
			MtyGoodDetailFooterView footerView = new MtyGoodDetailFooterView(mContext);
			lv_mty_content.getRefreshableView().addFooterView(footerView);
			footerView.setFooterGoodInfo(mDetailVO);
		}
		headerView.setHeaderGoodInfo(mDetailVO);
		// The banner is built only for a non-empty LunBo list, and its size is passed to the
		// header along with the adapter.
		if (mDetailVO.LunBo != null) {
			int size = mDetailVO.LunBo.size();
			if (size > 0) {
				MtyBannerAdapter adapter = new MtyBannerAdapter(this,mContext, mDetailVO.LunBo);
				adapter.setOnBannerAdapterListener(this);
				headerView.setBannerAdapter(this, adapter, size);
			}
		}

		// mAdapter is rebuilt only when Images has entries; otherwise it keeps its previous value,
		// which is null on the first load.
		if (mDetailVO.Images != null && mDetailVO.Images.size() > 0) {
			mAdapter = new MtyGoodDetailAdapter(this, mDetailVO.Images);
		}

		// "1" shows the share icon; any other value, including null, hides it.
		if (!TextUtils.isEmpty(mDetailVO.IsShowShareBtn)&&"1".equals(mDetailVO.IsShowShareBtn)) {
			iv_btnRight.setVisibility(View.VISIBLE);
		} else {
			iv_btnRight.setVisibility(View.GONE);
		}
		
		// With is_show_code "1" the paired buy and exchange buttons show and the single buy button
		// hides; any other value shows only the single buy button.
		if(!TextUtils.isEmpty(mDetailVO.is_show_code)&&"1".equals(mDetailVO.is_show_code)){
			ll_buy_leftAndRight.setVisibility(View.VISIBLE);
			tv_only_buying.setVisibility(View.GONE);
		}else{
			ll_buy_leftAndRight.setVisibility(View.GONE);
			tv_only_buying.setVisibility(View.VISIBLE);
		}
		
		lv_mty_content.getRefreshableView().setAdapter(mAdapter);
		
		mLoadingView.loadSuccess();
	}
	
	

	@Override
	public void onClickBanner(String banner_url) {}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 购买成功
		if (RESULT_OK == resultCode && requestCode == 1001) {
			finish();
		}
	}

	/**
	 * 获取商品详情
	 */
	private void getGoodDetail() {
		// 0-9的随机数
		String nonce = String.valueOf(random.nextInt(10));
		// 获取当前的日期
		Date date2 = new Date();
		// 设置要获取到什么样的时间
		String timestamp = sdfYear.format(date2);
		// 生成签名 --start
		// 签名参数
		List<String> param = new ArrayList<String>();
		// The loop below appends a pair only for names it has a branch for, so each name listed
		// here needs a matching branch to enter the signature.
		param.add("b_app_id");
		param.add("b_token_id");
		param.add("b_timestamp");
		param.add("b_nonce");
		param.add("b_version");
		param.add("b_device_id");
		param.add("b_app_key");
		
		param.add("productid");
		// The pairs are joined in the order SortUtil.listSort returns, not the order of the add
		// calls above.
		List<String> result = SortUtil.listSort(param);
		StringBuilder sb = new StringBuilder();
		// Each name becomes "name_value&", and the final '&' is then cut off before hashing; for
		// example, nonce 7 and product id 123 give the segments "b_nonce_7&" and "productid_123".
		for (String p : result) {
			if (p.equals("b_app_id")) {
				sb.append("b_app_id" + "_" + HttpClientUtils.getAppIdValue() + "&");
			} else if (p.equals("b_token_id")) {
				sb.append("b_token_id" + "_"
						+ SharePre.getInstance(mContext).getValue("token_id", "") + "&");
			} else if (p.equals("b_timestamp")) {
				sb.append("b_timestamp" + "_" + timestamp + "&");
			} else if (p.equals("b_nonce")) {
				sb.append("b_nonce" + "_" + nonce + "&");
			} else if (p.equals("b_version")) {
				sb.append("b_version" + "_" + AppConfig.APP_VERSION + "&");
			} else if (p.equals("b_device_id")) {
				sb.append("b_device_id" + "_" + DeviceUtil.DEVICE_ID + "&");
			} else if (p.equals("b_app_key")) {
				sb.append("b_app_key" + "_" + HttpClientUtils.getAppKeyValue() + "&");
			} else if (p.equals("productid")) {
				sb.append("productid" + "_" + mProductId + "&");
			}
		}
		// 签名加密参数
		String sign_result = sb.toString().substring(0, sb.toString().length() - 1);

		// b_app_id, b_version, b_device_id and b_app_key take part in the signature but are not
		// added to this body; the values that are sent are the same ones that were signed.
		RequestParams params = new RequestParams();
		params.addBodyParameter("b_token_id",
				SharePre.getInstance(mContext).getValue("token_id", ""));
		params.addBodyParameter("b_timestamp", timestamp);
		params.addBodyParameter("b_nonce", nonce);
		params.addBodyParameter("b_sign", MD5Util.MD5(sign_result));
		
		params.addBodyParameter("productid", mProductId);

		HttpClientUtils.mtyGetProduct(mContext, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				mLoadingView.loading();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Only code 0 with parseable data fills the screen. Every other outcome,
					// including an exception thrown while parsing or inside handlerGoodDetail
					// itself, ends in handlerGoodDetail(null).
					Response base = JSON.parseObject(responseInfo.result, Response.class);
					if (null != base) {
						if (base.code == 0) {
							MtyGoodDetailVO detailVO = JSON.parseObject(base.data, MtyGoodDetailVO.class);
							handlerGoodDetail(detailVO);
						} else {
							handlerGoodDetail(null);
						}
					} else {
						handlerGoodDetail(null);
					}
				} catch (Exception e) {
					handlerGoodDetail(null);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				handlerGoodDetail(null);
			}
		});
	}

	@Override
	public void onLoadingViewReload() {
		// A fresh nonce, timestamp and signature are built, because getGoodDetail computes them on
		// each call.
		getGoodDetail();
	}

	
	/**
	 * 分享商品
	 */
	private void letaoShareGoods() {
		// 0-9的随机数
		String nonce = String.valueOf(random.nextInt(10));
		// 获取当前的日期
		Date date2 = new Date();
		// 设置要获取到什么样的时间
		String timestamp = sdfYear.format(date2);
		// 生成签名 --start
		// 签名参数
		List<String> param = new ArrayList<String>();
		param.add("b_app_id");
		param.add("b_token_id");
		param.add("b_timestamp");
		param.add("b_nonce");
		param.add("b_version");
		param.add("b_device_id");
		param.add("b_app_key");
		// pro_arr_json is signed with an empty value ("pro_arr_json_&") and sent empty. share_url
		// is "mtyproductshare" followed by the product id, e.g. "mtyproductshare123", in both the
		// signature and the body.
		param.add("pro_arr_json");
		param.add("share_url");
		List<String> result = SortUtil.listSort(param);
		StringBuilder sb = new StringBuilder();
		for (String p : result) {
			if (p.equals("b_app_id")) {
				sb.append("b_app_id" + "_" + HttpClientUtils.getAppIdValue() + "&");
			} else if (p.equals("b_token_id")) {
				sb.append("b_token_id" + "_"
						+ SharePre.getInstance(mContext).getValue("token_id", "") + "&");
			} else if (p.equals("b_timestamp")) {
				sb.append("b_timestamp" + "_" + timestamp + "&");
			} else if (p.equals("b_nonce")) {
				sb.append("b_nonce" + "_" + nonce + "&");
			} else if (p.equals("b_version")) {
				sb.append("b_version" + "_" + AppConfig.APP_VERSION + "&");
			} else if (p.equals("b_device_id")) {
				sb.append("b_device_id" + "_" + DeviceUtil.DEVICE_ID + "&");
			} else if (p.equals("b_app_key")) {
				sb.append("b_app_key" + "_" + HttpClientUtils.getAppKeyValue() + "&");
			} else if (p.equals("pro_arr_json")) {
				sb.append("pro_arr_json" + "_" + "&");
			} else if (p.equals("share_url")) {
				String builder = "mtyproductshare" + mProductId;
				sb.append("share_url" + "_" + builder + "&");
			}
		}
		// 签名加密参数
		String sign_result = sb.toString().substring(0, sb.toString().length() - 1);

		RequestParams params = new RequestParams();
		params.addBodyParameter("b_token_id",
				SharePre.getInstance(mContext).getValue("token_id", ""));
		params.addBodyParameter("b_timestamp", timestamp);
		params.addBodyParameter("b_nonce", nonce);
		params.addBodyParameter("b_sign", MD5Util.MD5(sign_result));
		params.addBodyParameter("pro_arr_json", "");
		String builder = "mtyproductshare" + mProductId;
		params.addBodyParameter("share_url", builder);

		HttpCollectXutilsClientUtils.getLeTaoGetShareTips(mContext, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// dismissLD runs first on both success and failure, so the dialog closes before
				// any toast or new screen appears.
				showLD();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLD();
				try {
					Response base = JSON.parseObject(responseInfo.result, Response.class);
					if (null != base) {
						// A non-zero code shows the server message.
						// LoginOutUtil.responseCodeHandle then runs for every parsed response
						// whatever its code, while a null parse or an exception goes to
						// initShareData(null).
						if (base.code == 0) {
							ShareInfo data = JSON.parseObject(base.data, ShareInfo.class);
							initShareData(data);
						} else {
							ToastUtil.showText(mContext, base.message);
						}
						LoginOutUtil.responseCodeHandle(mContext, base);
					} else {
						initShareData(null);
					}
				} catch (Exception e) {
					initShareData(null);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLD();
				initShareData(null);
			}
		});
	}

	private void initShareData(ShareInfo data) {
		// Null means the share data could not be obtained, and only a retry toast is shown;
		// otherwise the ShareInfo is turned back into JSON as the "content" extra for
		// ShareCommonActivity.
		if (null == data) {
			ToastUtil.showText(mContext, "获取信息失败，请重试");
			return;
		}
		Intent intent = new Intent(MtyGoodDetailActivity.this, ShareCommonActivity.class);
		intent.putExtra("content", JSON.toJSONString(data));
		startActivity(intent);
	}
}
