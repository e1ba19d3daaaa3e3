/*
 * Shows a paged, pull-to-refresh list of selected products under a header of banners, a VIP block
 * and a detail ad, and sends taps to web pages or the native product detail screen. Every load
 * goes through getSelectProductList, which signs and posts the request. Its callback passes the
 * parsed payload, or null on any failure, to handlerSelectProductHeader. Paging state lives in
 * mPageNum: pull-down and reload set it to 1, pull-up increments it, and the handler steps it back
 * when a later page returns null. Page 1 replaces the adapter and list, and later pages append to
 * the same list.
 */
package com.solvelin.fxbk.module.mty.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.mty.adapter.MtySelectProductBannerAdapter;
import com.solvelin.fxbk.module.mty.adapter.MtySelectProductListAdapter;
import com.solvelin.fxbk.module.mty.bean.MtySelectProductVO;
import com.solvelin.fxbk.module.mty.view.MtySelectProductHeaderView;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.StringUtil;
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
import java.security.SecureRandom;
import java.util.Random;

/**
 * 优选列表
 */
public class MtySelectProductListActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback, PullToRefreshBase.OnRefreshListener2<ListView>, MtySelectProductBannerAdapter.OnMtyBannerAdapterListener, MtySelectProductHeaderView.OnMtySelectProductListHeaderListener, MtySelectProductListAdapter.OnMtySelectProducItemListener {

	private LoadingView mLoadingView;

	private PullToRefreshListView lv_mty_product_list; /* 内容 */

	private MtySelectProductHeaderView headerView;

	private MtySelectProductListAdapter adapter;
	private MtySelectProductBannerAdapter bannerAdapter;

	/**
	 * Server pages are 1-based, so 1 is the first page; pull-down and reload reset to this value.
	 */
	private int mPageNum = 1;

	/**
	 * The page size is fixed and is sent both in the body and in the signed string.
	 */
	private int mPageSize = 20;

	/**
	 * After the first page this refers to the list object from the response, which is also handed
	 * to the adapter, so later addAll calls show up through notifyDataSetChanged.
	 */
	private List<MtySelectProductVO> mProductVOs = new ArrayList<>();
	
	
	/**
	 * nextInt(10) gives a nonce from 0 to 9, and the timestamp format yields 14 digits of year to
	 * second; both go into the signature and the body.
	 */
	private Random random = new SecureRandom();
	private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mty_select_product_list);
		init();
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
		((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("我的优选");
		lv_mty_product_list = (PullToRefreshListView) findViewById(R.id.lv_mty_product_list_content);
		lv_mty_product_list.setMode(PullToRefreshBase.Mode.BOTH);
		lv_mty_product_list.setOnRefreshListener(this);
		mLoadingView = (LoadingView) findViewById(R.id.common_loading);
		mLoadingView.setLoadCallback(this);
		getSelectProductList(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebarCommon_iv_btnLeft:
			finish();
			break;
		}
	}

	@Override
	public void onGotoVIP(String url) {
		mContext.startActivity(new Intent(mContext,WebSiteActivity.class).putExtra("url", StringUtil.addToken(mContext, url)));
	}

	@Override
	public void onGotoProductDetail(String url) {
		// An empty url opens the native detail screen with no product_id extra; otherwise the url
		// gets the token appended and opens in the web view.
		if (TextUtils.isEmpty(url)) {
			startActivity(new Intent(this, MtyGoodDetailActivity.class));
		} else {
			startActivity(new Intent(mContext,WebSiteActivity.class).putExtra("url", StringUtil.addToken(mContext, url)));
		}
	}

	@Override
	public void onClickBanner(MtySelectProductVO.Banner banner) {
		// Type "1" scrolls to the first row after the header views, offset by the measured height
		// of the header's detail icon; type "2" opens a web page only when value is non-empty; any
		// other type does nothing.
		if ("1".equals(banner.Type)) {
			lv_mty_product_list.getRefreshableView().smoothScrollToPositionFromTop(lv_mty_product_list.getRefreshableView().getHeaderViewsCount(), headerView.iv_detail_icon.getMeasuredHeight());
		} else if ("2".equals(banner.Type)) {
			if(!TextUtils.isEmpty(banner.value)){
				startActivity(new Intent(mContext,WebSiteActivity.class).putExtra("url", StringUtil.addToken(mContext, banner.value)));
			}
		}
	}

	@Override
	public void onLeftItemClick(MtySelectProductVO obj) {
		Intent intent = new Intent(this, MtyGoodDetailActivity.class);
		intent.putExtra("product_id", obj.ProductId);
		startActivity(intent);
	}

	@Override
	public void onRightItemClick(MtySelectProductVO obj) {
		Intent intent = new Intent(this, MtyGoodDetailActivity.class);
		intent.putExtra("product_id", obj.ProductId);
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		/* 分页从1开始 */
		mPageNum = 1;
		getSelectProductList(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is advanced before the request; if that page comes back null,
		// handlerSelectProductHeader decrements it again so the next pull-up retries the same
		// page.
		mPageNum++;
		getSelectProductList(false);
	}

	/**
	 * @Description 处理数据
	 */
	private void handlerSelectProductHeader(MtySelectProductVO item) {

		// The refresh indicator is stopped first so it clears on both the success and failure
		// paths.
		lv_mty_product_list.onRefreshComplete();

		if (item == null) {
			// On a later page a null result undoes the pull-up increment, for example 3 back to 2,
			// and keeps the items already shown; on page 1 the empty state is shown instead.
			if (mPageNum > 1) {
				mPageNum--;
			} else {
				mLoadingView.loadEmpty();
			}
			return;
		}

		if (mPageNum == 1) {
			// Page 1 replaces the whole list and builds a new adapter, so pull-down and reload
			// discard previously appended pages.
			this.mProductVOs = item.List;
			adapter = new MtySelectProductListAdapter(this, item, mProductVOs);
			adapter.setOnMtySelectProducItemListener(this);
			lv_mty_product_list.setAdapter(adapter);
		} else {
			// An empty later page shows a "no more data" toast and returns before the header is
			// rebuilt and before loadSuccess.
			if (item.List.size() == 0) {
				ToastUtil.showToast(mContext, R.string.alert_no_more_data);
				return;

			} else {
				mProductVOs.addAll(item.List);
				adapter.notifyDataSetChanged();
			}
		}
		// The header is rebuilt on every load that reaches this point. The previous header is
		// removed from the list before a new header is added.
		if (headerView != null) {
			lv_mty_product_list.getRefreshableView().removeHeaderView(headerView);
		}
		headerView = new MtySelectProductHeaderView(mContext);
		lv_mty_product_list.getRefreshableView().addHeaderView(headerView);

		/* 广告数据 */
		if (item.Banners.size() > 0) {
			bannerAdapter = new MtySelectProductBannerAdapter(this, mContext, item.Banners);
			bannerAdapter.setOnBannerAdapterListener(this);
			headerView.setBannerAdapter(this, bannerAdapter, item.Banners.size());
		}

		/* 会员服务 */
		headerView.setVipManagerData(item.VIPAd);

		/* 商品详情广告 */
		headerView.setMtyProductDetailData(item.Ad);
		headerView.setOnMtySelectProductListHeaderListener(this);

		mLoadingView.loadSuccess();
	}

	/**
	 * @Description 获取优选商品列表
	 */
	private void getSelectProductList(final boolean load) {
		// The same nonce and timestamp values must go into both the signed string and the body, so
		// each is computed once per request.
		String nonce = String.valueOf(random.nextInt(10));
		Date date = new Date();
		String timestamp = sdfYear.format(date);
		List<String> Params = new ArrayList<String>();
		Params.add("b_app_id");
		Params.add("b_token_id");
		Params.add("b_timestamp");
		Params.add("b_nonce");
		Params.add("b_version");
		Params.add("b_device_id");
		Params.add("b_app_key");
		Params.add("pageIndex");
		Params.add("pageSize");
		// The names are ordered by SortUtil before signing, so the order in which they are added
		// here does not matter.
		List<String> ParamsLis = SortUtil.listSort(Params);
		StringBuilder stringBuilder = new StringBuilder();
		// Each name becomes name_value&; for page 2 the pageIndex part is "pageIndex_2&" and
		// pageSize is "pageSize_20&".
		for (String valueParam : ParamsLis) {
			if (valueParam.equals("b_app_id")) {
				stringBuilder.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
			}else if (valueParam.equals("b_token_id")) {
				stringBuilder.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
			}else if (valueParam.equals("b_timestamp")) {
				stringBuilder.append("b_timestamp_" + timestamp + "&");
			}else if (valueParam.equals("b_nonce")) {
				stringBuilder.append("b_nonce_" + nonce + "&");
			}else if (valueParam.equals("b_version")) {
				stringBuilder.append("b_version_" + AppConfig.APP_VERSION + "&");
			}else if (valueParam.equals("b_device_id")) {
				stringBuilder.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
			} else if (valueParam.equals("b_app_key")) {
				stringBuilder.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
			} else if (valueParam.equals("pageIndex")) {
				stringBuilder.append("pageIndex_" + String.valueOf(mPageNum) + "&");
			} else if (valueParam.equals("pageSize")) {
				stringBuilder.append("pageSize_" + String.valueOf(mPageSize) + "&");
			}
		}
		// This drops the trailing '&' left by the last appended pair before the string is hashed
		// with MD5.
		String b_sign_temp = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
		RequestParams params = new RequestParams();
		// Only token, timestamp, nonce, sign and paging are added here; app id, version, device id
		// and app key are part of the signed string, but this method does not put them in the
		// body.
		params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
		params.addBodyParameter("b_timestamp", timestamp);
		params.addBodyParameter("b_nonce", nonce);
		params.addBodyParameter("b_sign", MD5Util.MD5(b_sign_temp));
		params.addBodyParameter("pageIndex", String.valueOf(mPageNum));
		params.addBodyParameter("pageSize", String.valueOf(mPageSize));
		
		HttpClientUtils.getMtySelectProductList(mContext, params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// Only the initial load and the reload show the full loading view; pull
						// refreshes rely on the list's own indicator.
						if (load) {
							mLoadingView.loading();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String result = responseInfo.result;
							// A missing wrapper, unparsable data or any other exception in this
							// block is treated the same as a network failure.
							Response resulWrapper = JSON.parseObject(result, Response.class);
							String data = resulWrapper.data;
							MtySelectProductVO item = JSON.parseObject(data, MtySelectProductVO.class);
							handlerSelectProductHeader(item);
						} catch (Exception e) {
							handlerSelectProductHeader(null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						handlerSelectProductHeader(null);
					}
				});
	}

	@Override
	public void onLoadingViewReload() {
		// Reloading from the error or empty view starts again at page 1 and shows the loading
		// view.
		mPageNum = 1;
		getSelectProductList(true);
	}

}
