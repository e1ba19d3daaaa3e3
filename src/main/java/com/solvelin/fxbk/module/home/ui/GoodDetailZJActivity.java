/*
 * Shows a product detail page for a direct-reduction ("zj") or gold-exchange ("dh") item and lets
 * a logged-in user go on to buy it. onCreate reads the intent extras, and init binds the views,
 * hides the bottom bar and calls getZhiJianProductDetailInfo. That signed request hands its result
 * to handleData, which maps it into a GoodDetailTbVO for the shared list adapter and fills the
 * price bar. The buy button and the adapter's coupon callback both go through toBuy, which routes
 * to login, to the tips dialog, to taskMainConfirmPay or to getTaoLiJinUrl; the last two open the
 * returned URL through AliBcUtil. OffsetGridLayoutManager computes the list's scroll offset from
 * recorded child heights, and that offset drives the fading navigation bar and the tab indicator.
 */
package com.solvelin.fxbk.module.home.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.http.HttpCollectXutilsClientUtils;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.constant.RequestCode;
import com.solvelin.fxbk.module.common.bean.ProductOptimizationVO;
import com.solvelin.fxbk.module.common.ui.LoginActivity;
import com.solvelin.fxbk.module.home.adapter.GoodDetailTbAdapter;
import com.solvelin.fxbk.module.home.adapter.GoodDetailTbBannerAdapter;
import com.solvelin.fxbk.module.home.bean.GoodDetailTbVO;
import com.solvelin.fxbk.module.home.bean.GoodDetailZjVO;
import com.solvelin.fxbk.module.home.view.PopGoodDetailZjTips;
import com.solvelin.fxbk.utils.AliBcUtil;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * @Synopsis 商品详情 直减
 */
public class GoodDetailZJActivity extends BaseActivity implements View.OnClickListener, LoadingView.LoadingCallback,
		GoodDetailTbAdapter.GoodDetailTbItemListener, PopGoodDetailZjTips.OnClickButtonListener {

	private LinearLayout ll_navigation_bar;
	private ImageView iv_back;
	private ImageView iv_nodata_back;
	private ImageView iv_baby;
	private ImageView iv_detail;
	private ImageView iv_bar_back;
	
	private RecyclerView rv_list;
	/**
	 * Kept as a field because the navigation tabs scroll through it with
	 * scrollToPositionWithOffset, and the scroll listener relies on its custom offset computation.
	 */
	private OffsetGridLayoutManager layoutManager;
	private RelativeLayout ll_bottom_menu;
	private TextView tv_pay_price;
	private TextView tv_coupon;
	private TextView tv_zj_key;
	private TextView tv_zj;
	private GoodDetailTbAdapter mAdapter;
	private GoodDetailTbBannerAdapter mBannerAdapter;
	private String mUrl;//商品的链接地址
	/**
	 * Read only when intent_from is "dh"; toBuy shows the tips dialog first only when this is
	 * exactly "1".
	 */
	private String mIsShowGoldDialog;//dh 是否显示需要淘宝APP兑换  0 否 1 是
	/**
	 * Shared request state: before loading only ItemId is set from the intent, and handleData then
	 * replaces the whole object with the server result, so later requests use the server's ItemId
	 * and amounts.
	 */
	private GoodDetailZjVO mItem = new GoodDetailZjVO();
	
	/**
	 * The default is overwritten in onCreate; if the extra is missing this becomes null, which
	 * matches neither "zj" nor "dh" in the checks below.
	 */
	private String mIntentFrom = "zj";//智减 from 默认值
	private LoadingView mLoadingView;
	
	/**
	 * Child heights recorded after each layout, keyed by child index, summed by
	 * computeVerticalScrollOffset to estimate how far the list has scrolled.
	 */
	private Map<Integer, Integer> heightMap = new HashMap<>();
	/**
	 * Detail picture URLs from the last load; setMenuClick case 3 uses its size to find the item
	 * after the pictures.
	 */
	private List<String> mDetailPics = new ArrayList<>();
    /**
     * Supplies the one-digit nonce (0 to 9) for every signed request in this screen.
     */
    private Random random = new Random();
	/**
	 * Formats the request timestamp as 14 digits, year through seconds, in local time; the same
	 * string is both signed and sent.
	 */
	private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_detail_zj);
		Intent intent = getIntent();
		// Must be set before init, because the detail request signs and sends this value under the
		// "dh" key.
		mIntentFrom = intent.getStringExtra("intent_from");//必传参数
		mUrl = intent.getStringExtra("original_url");
		mItem.ItemId = intent.getStringExtra("item_id");
		if("dh".equals(mIntentFrom)) {
			mIsShowGoldDialog = intent.getStringExtra("show_dialog");
		}
		init();
	}

	private void init() {
		ll_navigation_bar = (LinearLayout) findViewById(R.id.ll_good_detail_tb_navigation_bar);
		iv_back = (ImageView) findViewById(R.id.iv_good_detail_tb_back);
		iv_nodata_back = (ImageView) findViewById(R.id.iv_good_detail_tb_nodata_back);
		iv_back.setOnClickListener(this);
		iv_nodata_back.setOnClickListener(this);
		//一直显示的菜单栏返回按钮
		findViewById(R.id.iv_good_detail_tb_navigation_bar_back).setOnClickListener(this);
		//二个导航标签
		iv_baby = (ImageView) findViewById(R.id.iv_good_detail_tb_baby_strip);
		iv_detail = (ImageView) findViewById(R.id.iv_good_detail_tb_detail_strip);
		iv_bar_back = (ImageView) findViewById(R.id.iv_good_detail_tb_navigation_bar_back);
		
		findViewById(R.id.ll_good_detail_tb_baby).setOnClickListener(this);
		findViewById(R.id.ll_good_detail_tb_detail).setOnClickListener(this);
		//商品详情展示的集合
		rv_list = (RecyclerView) findViewById(R.id.rv_good_detail_tb_list);
		// The custom manager uses a two-column grid and feeds the scroll offset that the listener
		// below reads.
		layoutManager = new OffsetGridLayoutManager(mContext);
		rv_list.setLayoutManager(layoutManager);
		addOnScrollListener();
		//底部菜单栏容器
		ll_bottom_menu = (RelativeLayout)findViewById(R.id.good_detail_bottom);
		//实付价格 券额度 直减金额
		tv_pay_price = (TextView) findViewById(R.id.tv_good_detail_pay_price);
		findViewById(R.id.ll_good_detail_buy).setOnClickListener(this);
		tv_coupon = (TextView) findViewById(R.id.tv_good_detail_bottom_menu_coupon);
		tv_zj_key = (TextView) findViewById(R.id.tv_good_detail_bottom_menu_zj_key);
		tv_zj = (TextView) findViewById(R.id.tv_good_detail_bottom_menu_zj);
		
		mLoadingView = (LoadingView) findViewById(R.id.common_loading);
		mLoadingView.setLoadCallback(this);
		
		//加载数据要动态展示的默认设置下
		ll_bottom_menu.setVisibility(View.GONE);
		iv_back.setVisibility(View.GONE);
		ll_navigation_bar.setVisibility(View.GONE);
		//加载网络和数据
		getZhiJianProductDetailInfo(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_good_detail_tb_back:
		case R.id.iv_good_detail_tb_navigation_bar_back:
		case R.id.iv_good_detail_tb_nodata_back:
			finish();
			break;
		// The first tab jumps back to the top of the list; the detail tab jumps to adapter
		// position 4 through setMenuClick.
		case R.id.ll_good_detail_tb_baby:
			layoutManager.scrollToPositionWithOffset(0, 0);
			break;
		case R.id.ll_good_detail_tb_detail:
			setMenuClick(2);
			break;
		case R.id.ll_good_detail_buy://立即购买
			toBuy();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 判断是去购买还是跳转登录
	 */
	private void toBuy() {
		//已经登录
		if(SharePre.getInstance(mContext).getValue("iss_login",false)){
			// Only the gold-exchange flow can show the tips dialog, whose confirm button leads to
			// taskMainConfirmPay; every other intent_from value, null included, goes to
			// getTaoLiJinUrl.
			if("dh".equals(mIntentFrom)) {//积分兑换
				if(!TextUtils.isEmpty(mIsShowGoldDialog) && "1".equals(mIsShowGoldDialog)) {
					showToTbAppTipsDialog();
				} else {
					taskMainConfirmPay();
				}
			} else {
				getTaoLiJinUrl();
			}
		}else{
			// need_back is passed to the login screen, and onActivityResult reloads the detail
			// once login returns RESULT_OK; the purchase itself is not resumed.
			Intent intent = new Intent(mContext,LoginActivity.class);
			intent.putExtra("need_back", true);
			startActivityForResult(intent, RequestCode.LOGIN);
		}
	}

	@Override
	public void getCoupon() {//得优惠券
		toBuy();
	}
	
	@Override
	public void onClickConfirm() {//智减商品直接点确定
		// Confirm in the tips dialog skips the dialog check and sends the exchange request
		// directly.
		taskMainConfirmPay();
	}
	/**
	 * 跳转淘宝去淘金币
	 * @param url
	 */
	private void toTbAppBuy(String url) {
		// Receives the URL returned in Response.data by either purchase request.
		AliBcUtil.openByUrl(this, url);
	}
	
	/**
	 * 提示跳转淘宝应用中消耗淘金币
	 */
	private void showToTbAppTipsDialog() {
		PopGoodDetailZjTips popGoodDetailZjTips = new PopGoodDetailZjTips(mContext);
		// Filled from mItem, so this needs handleData to have run; otherwise only ItemId is set
		// and the other fields keep their defaults.
		popGoodDetailZjTips.setPopGoodDetailTipsData(mItem.PictUrl,mItem.NeedGoldAmount,
				mItem.NeedPayMoney,mItem.NeedRemark);
		popGoodDetailZjTips.setOnClickButtonListener(this);
		popGoodDetailZjTips.show();
	}

	private void addOnScrollListener(){
		rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
    			// RecyclerView forwards this to
    			// OffsetGridLayoutManager.computeVerticalScrollOffset, which also updates the tab
    			// indicator as a side effect.
    			int scrollY = recyclerView.computeVerticalScrollOffset();
    			// Between 96 and 300 pixels the bar is shown with white alpha scrollY-95, so
    			// scrollY 200 gives alpha 105; past 300 it is fully opaque and the bar's back
    			// button becomes visible.
    			if(scrollY <= 300){
    				if(scrollY > 95){
    					ll_navigation_bar.setVisibility(View.VISIBLE);
    					ll_navigation_bar.setBackgroundColor(Color.argb(scrollY-95, 255, 255, 255));
    					iv_baby.setVisibility(View.GONE);
    					iv_bar_back.setVisibility(View.INVISIBLE);
    				}else{
    					ll_navigation_bar.setVisibility(View.GONE);
    					ll_navigation_bar.setBackgroundColor(Color.argb(0,255,255,255));
    				}
    			}else{
    				ll_navigation_bar.setVisibility(View.VISIBLE);
    				iv_bar_back.setVisibility(View.VISIBLE);
    				ll_navigation_bar.setBackgroundColor(Color.argb(255,255,255,255));
    			}
                // At the very top the bar is hidden again, whichever branch above ran.
                if(scrollY == 0){
                	ll_navigation_bar.setVisibility(View.GONE);
                }
            }
        });
	}
	/**
	 * 导航视图滚动定位
	 * @param position
	 */
	private void setMenuClick(int position) {
		// Case 1 targets position 2 raised by 180 pixels, case 2 the detail section at position 4,
		// and case 3 the item after the detail pictures (size + 5) shifted down 320 pixels.
		switch (position) {
		case 1:
			layoutManager.scrollToPositionWithOffset(2, -180);
			break;
		case 2:
			layoutManager.scrollToPositionWithOffset(4, 0);
			break;
		case 3:
			layoutManager.scrollToPositionWithOffset(mDetailPics.size()+5, 320);
			break;
		default : break;
		}
	}

	/**
	 * 根据第一个可见位置切换导航标签指示条
	 * @param pos
	 */
	private void setMenuSelect(int pos){
        // Position 4 is where setMenuClick case 2 places the detail section, so from there on the
        // detail tab's indicator is shown instead of the first tab's.
        if (pos >= 4) {
        	iv_baby.setVisibility(View.INVISIBLE);
        	iv_detail.setVisibility(View.VISIBLE);
        }else{
			iv_baby.setVisibility(View.VISIBLE);
			iv_detail.setVisibility(View.INVISIBLE);
        }
	}
	
	/**
	 * 加载的数据
	 * @param goodDetailZjVO
	 */
	private void handleData(GoodDetailZjVO goodDetailZjVO) {
		dismissLD();
		// Null comes from a failed request or a parse error; the empty state keeps a separate back
		// button so the user can leave.
		if(null == goodDetailZjVO) {
			mLoadingView.loadEmpty();
			iv_nodata_back.setVisibility(View.VISIBLE);
			return;
		}
		// The reduction result is copied into the taobao-style detail VO so the shared
		// GoodDetailTbAdapter can render it; the shop detail stays empty.
		GoodDetailTbVO detailJsonObj = new GoodDetailTbVO();
		GoodDetailTbVO.GoodDetail gooddetail = new GoodDetailTbVO.GoodDetail();
		GoodDetailTbVO.shopdetail shopdetail = new GoodDetailTbVO.shopdetail();
		gooddetail.ProductName = goodDetailZjVO.ProductName;
		gooddetail.AfterCouponPrice = goodDetailZjVO.AfterCouponPrice;
		gooddetail.OriginalPrice = goodDetailZjVO.OriginalPrice;
		gooddetail.Coupon = goodDetailZjVO.Coupon;
		gooddetail.CouponValidInfo = goodDetailZjVO.CouponValidInfo;
		gooddetail.SaleCount = goodDetailZjVO.SaleCount;
		gooddetail.UserType = goodDetailZjVO.UserType;
		gooddetail.Profit = goodDetailZjVO.Profit;
		gooddetail.ProfitTopTxt = goodDetailZjVO.ProfitTopTxt;
		gooddetail.ProfitBottomTxt = goodDetailZjVO.ProfitBottomTxt;
		gooddetail.SmallImages = goodDetailZjVO.SmallImages;
		gooddetail.detailInfo = goodDetailZjVO.DetailImgList;
		detailJsonObj.GoodDetail = gooddetail;
		detailJsonObj.shopdetail = shopdetail;
		mAdapter = new GoodDetailTbAdapter(this,detailJsonObj.GoodDetail);
		List<String> list = detailJsonObj.GoodDetail.SmallImages;
		if (list != null && !list.isEmpty()) {
			mBannerAdapter = new GoodDetailTbBannerAdapter(this,list);
			mAdapter.setBannerData(list,mBannerAdapter);
		}
		List<String> detailInfo = detailJsonObj.GoodDetail.detailInfo;
		if (detailInfo != null && !detailInfo.isEmpty()) {
			// Picture URLs are stored only when present, so an empty result keeps the previous
			// list and its size for setMenuClick.
			mDetailPics = detailInfo;
			mAdapter.setGoodDetailPicData(detailInfo);
		}
		mAdapter.setStoreMessageData(detailJsonObj.shopdetail);
		mAdapter.setOnGoodDetailTbItemListener(this);
		rv_list.setAdapter(mAdapter);
		// From here on, toBuy, the dialog and both purchase requests read the loaded values.
		mItem = goodDetailZjVO;
		tv_coupon.setText(getString(R.string.money_unit) + mItem.Coupon);
		tv_pay_price.setText(getString(R.string.money_unit) + mItem.NeedPayMoney);
		// With "zj" the bar shows the red-packet deduction RatioDetail; any other value, null
		// included, shows the gold deduction NeedGoldMoney.
		if("zj".equals(mIntentFrom)) {//直减
			tv_zj_key.setText("红包抵扣");//直减金额 红包抵扣
			tv_zj.setText(getString(R.string.money_unit) + mItem.RatioDetail);
		} else {//兑换
			tv_zj_key.setText("金币抵扣");//要使用金币
			tv_zj.setText(getString(R.string.money_unit) + mItem.NeedGoldMoney);
		}
		ll_bottom_menu.setVisibility(View.VISIBLE);
		iv_back.setVisibility(View.VISIBLE);
		iv_nodata_back.setVisibility(View.GONE);
		mLoadingView.loadSuccess();
	}

    /**
     * 抢优惠券
     */
    private void taskMainConfirmPay() {
        // Nonce and timestamp are made once so that the signed string and the body parameters
        // carry identical values.
        String nonce = String.valueOf(random.nextInt(10));
        Date da = new Date();
        String timestamp = sdfYear.format(da);

        List<String> signList = new ArrayList<String>();
        signList.add("b_app_id");
        signList.add("b_token_id");
        signList.add("b_timestamp");
        signList.add("b_nonce");
        signList.add("b_version");
        signList.add("b_device_id");
        signList.add("b_app_key");
        signList.add("item_id");
        // Keys are ordered by SortUtil before signing, so the signature does not depend on the
        // insertion order above.
        List<String> sortedList = SortUtil.listSort(signList);
        StringBuilder stringBuilder = new StringBuilder();
        for (String mSrtring : sortedList) {
            if(mSrtring.equals("b_app_id")) {
                stringBuilder.append("b_app_id_"+ HttpClientUtils.getAppIdValue() +"&");
            }else if(mSrtring.equals("b_token_id")) {
                stringBuilder.append("b_token_id_"+SharePre.getInstance(mContext).getValue("token_id","")+"&");
            }else if(mSrtring.equals("b_timestamp")) {
                stringBuilder.append("b_timestamp_"+timestamp+"&");
            }else if(mSrtring.equals("b_nonce")) {
                stringBuilder.append("b_nonce_"+nonce+"&");
            }else if(mSrtring.equals("b_version")) {
                stringBuilder.append("b_version_"+ AppConfig.APP_VERSION+"&");
            }else if(mSrtring.equals("b_device_id")) {
                stringBuilder.append("b_device_id_"+ DeviceUtil.DEVICE_ID+"&");
            }else if(mSrtring.equals("b_app_key")) {
                stringBuilder.append("b_app_key_"+ HttpClientUtils.getAppKeyValue()+"&");
            }else if(mSrtring.equals("item_id")) {
				stringBuilder.append("item_id_"+ mItem.ItemId +"&");
			}
        }
        // Each key adds "key_value&", so the final "&" is cut off before hashing; the list is
        // never empty, so the substring has at least one entry to keep.
        String sign = stringBuilder.toString().substring(0,stringBuilder.toString().length()-1);
        RequestParams params = new RequestParams();
		// Only token, timestamp, nonce, signature and item id are added as body parameters here;
		// app id, version, device id and app key are added to the signed string only.
		params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id",""));//必传
		params.addBodyParameter("b_timestamp", timestamp);//必传
		params.addBodyParameter("b_nonce",  nonce);//必传
		params.addBodyParameter("b_sign",  MD5Util.MD5(sign));//必传
		params.addBodyParameter("item_id",  mItem.ItemId);

		HttpClientUtils.taskMainConfirmPay(mContext,params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
				dismissLD();
                ToastUtil.showText(mContext, "网络异常，请稍后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
					dismissLD();
                    Response res = JSON.parseObject(responseInfo.result, Response.class);
                    // Code 0 opens the returned URL; any other code shows the server message.
                    if(res.code == 0){
                        toTbAppBuy(res.data);
                    }else{
                        ToastUtil.showText(mContext,res.message);
                    }
					// The response is passed on after the toast whatever its code; a parse
					// exception lands in the catch instead and skips this call.
					LoginOutUtil.responseCodeHandle(mContext, res);
                }catch(Exception exc){

                    ToastUtil.showText(mContext, "网络异常，请稍后重试");
                }
            }

		});
	}
    
    /**
     * 获得淘 流动红包 领取 淘礼金 生成的链接地址
     */
    private void getTaoLiJinUrl() {
        // Same signing scheme as taskMainConfirmPay, with per_face added and set from
        // mItem.RatioDetail, which comes from the loaded detail.
        String nonce = String.valueOf(random.nextInt(10));
        Date da = new Date();
        String timestamp = sdfYear.format(da);

        List<String> signList = new ArrayList<String>();
        signList.add("b_app_id");
        signList.add("b_token_id");
        signList.add("b_timestamp");
        signList.add("b_nonce");
        signList.add("b_version");
        signList.add("b_device_id");
        signList.add("b_app_key");
        signList.add("item_id");
        signList.add("per_face");
        List<String> sortedList = SortUtil.listSort(signList);
        StringBuilder stringBuilder = new StringBuilder();
        for (String mSrtring : sortedList) {
            if(mSrtring.equals("b_app_id")) {
                stringBuilder.append("b_app_id_"+ HttpClientUtils.getAppIdValue() +"&");
            }else if(mSrtring.equals("b_token_id")) {
                stringBuilder.append("b_token_id_"+SharePre.getInstance(mContext).getValue("token_id","")+"&");
            }else if(mSrtring.equals("b_timestamp")) {
                stringBuilder.append("b_timestamp_"+timestamp+"&");
            }else if(mSrtring.equals("b_nonce")) {
                stringBuilder.append("b_nonce_"+nonce+"&");
            }else if(mSrtring.equals("b_version")) {
                stringBuilder.append("b_version_"+ AppConfig.APP_VERSION+"&");
            }else if(mSrtring.equals("b_device_id")) {
                stringBuilder.append("b_device_id_"+ DeviceUtil.DEVICE_ID+"&");
            }else if(mSrtring.equals("b_app_key")) {
                stringBuilder.append("b_app_key_"+ HttpClientUtils.getAppKeyValue()+"&");
            }else if(mSrtring.equals("item_id")) {
				stringBuilder.append("item_id_"+ mItem.ItemId +"&");
			}else if(mSrtring.equals("per_face")) {
				stringBuilder.append("per_face_"+ mItem.RatioDetail +"&");
			}
        }
        String sign = stringBuilder.toString().substring(0,stringBuilder.toString().length()-1);
        RequestParams params = new RequestParams();
		params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id",""));//必传
		params.addBodyParameter("b_timestamp", timestamp);//必传
		params.addBodyParameter("b_nonce",  nonce);//必传
		params.addBodyParameter("b_sign",  MD5Util.MD5(sign));//必传
		params.addBodyParameter("item_id",  mItem.ItemId);
		// per_face is sent as well as signed, so the two copies must stay the same value.
		params.addBodyParameter("per_face",  mItem.RatioDetail);

		HttpCollectXutilsClientUtils.getTaoLiJinUrl(mContext,params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showLD();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLD();
				ToastUtil.showText(mContext, "网络异常，请稍后重试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					dismissLD();
					Response res = JSON.parseObject(responseInfo.result, Response.class);
					if(res.code == 0){
						toTbAppBuy(res.data);
					}else{
						ToastUtil.showText(mContext,res.message);
					}
					LoginOutUtil.responseCodeHandle(mContext, res);
				}catch(Exception exc){
					ToastUtil.showText(mContext, "网络异常，请稍后重试");
				}
			}
		});
    }
	/**
	 * 加载网络数据
	 */
	private void getZhiJianProductDetailInfo(final boolean loading) {
		// The loading flag picks the full-screen LoadingView for the first load and retries, or
		// the small dialog for the reload after login.
		String nonce = String.valueOf(random.nextInt(10));//随机数0-9
		Date da = new Date();
		String timestamp = sdfYear.format(da);//时间戳

		List<String> signList = new ArrayList<String>();
		signList.add("b_app_id");
		signList.add("b_token_id");
		signList.add("b_timestamp");
		signList.add("b_nonce");
		signList.add("b_version");
		signList.add("b_device_id");
		signList.add("b_app_key");
		signList.add("item_id");
		// The "dh" key carries mIntentFrom in both the signature and the body, so "zj" requests
		// also send it.
		signList.add("dh");

		List<String> sortedList = SortUtil.listSort(signList);//排序
		StringBuilder stringBuilder = new StringBuilder();
		for (String mSrtring : sortedList) {
			if(mSrtring.equals("b_app_id")) {
				stringBuilder.append("b_app_id_"+ HttpClientUtils.getAppIdValue() +"&");
			}else if(mSrtring.equals("b_token_id")) {
				stringBuilder.append("b_token_id_"+SharePre.getInstance(mContext).getValue("token_id","")+"&");
			}else if(mSrtring.equals("b_timestamp")) {
				stringBuilder.append("b_timestamp_"+timestamp+"&");
			}else if(mSrtring.equals("b_nonce")) {
				stringBuilder.append("b_nonce_"+nonce+"&");
			}else if(mSrtring.equals("b_version")) {
				stringBuilder.append("b_version_"+ AppConfig.APP_VERSION+"&");
			}else if(mSrtring.equals("b_device_id")) {
				stringBuilder.append("b_device_id_"+ DeviceUtil.DEVICE_ID+"&");
			}else if(mSrtring.equals("b_app_key")) {
				stringBuilder.append("b_app_key_"+ HttpClientUtils.getAppKeyValue()+"&");
			}else if(mSrtring.equals("item_id")) {
				stringBuilder.append("item_id_"+ mItem.ItemId +"&");
			} else if(mSrtring.equals("dh")) {
				stringBuilder.append("dh_"+ mIntentFrom +"&");
			}
		}
		String sign = stringBuilder.toString().substring(0,stringBuilder.toString().length()-1);
		RequestParams params = new RequestParams();
		params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id",""));//必传
		params.addBodyParameter("b_timestamp", timestamp);//必传
		params.addBodyParameter("b_nonce",  nonce);//必传
		params.addBodyParameter("b_sign",  MD5Util.MD5(sign));//必传
		params.addBodyParameter("item_id",  mItem.ItemId);
		params.addBodyParameter("dh", mIntentFrom);
		HttpCollectXutilsClientUtils.getZhiJianProductDetailInfo(mContext,params, new
				RequestCallBack<String>() {

			@Override
			public void onStart() {
				// The full-screen view is dismissed through handleData, while dismissLD at the
				// start of handleData closes the dialog.
				if(loading) {
					mLoadingView.loading();
				} else {
					showLD();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure shows the empty state, and its reload callback calls this
				// method again.
				handleData(null);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Response.data holds the detail as a JSON string and is parsed a second time;
					// any exception goes to the empty state.
					Response response = JSON.parseObject(responseInfo.result, Response.class);
					GoodDetailZjVO tmp = JSON.parseObject(response.data,GoodDetailZjVO
							.class);
					handleData(tmp);
					LoginOutUtil.responseCodeHandle(mContext, response);
				}catch(Exception e){
					handleData(null);
				}
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login triggers the reload; any exception it throws is swallowed.
		if(resultCode == Activity.RESULT_OK && requestCode == RequestCode.LOGIN){//登录成功
			try{
				getZhiJianProductDetailInfo(false);
			}catch(Exception exc){
			}
		}
	}
	
	@Override
	public void onLoadingViewReload() {
		getZhiJianProductDetailInfo(true);
	}
	
	@Override
	public void goodItemOnClick(ProductOptimizationVO proVO) {
		
	}

	@Override
	public void checkAllEvaluate(GoodDetailTbVO.GoodDetail gooddetail) {
		
	}

	@Override
	public void enterStoreOnClick(GoodDetailTbVO.shopdetail shopdetail) {
		
	}
	
	/**
	 * Function :自定义GridLayoutManager,用于获取高并定位
	 */
	public class OffsetGridLayoutManager extends GridLayoutManager {
		/**
		 * Two spans per row; items that fill the width depend on the adapter's span settings.
		 */
		public OffsetGridLayoutManager(Context context) {
			super(context,2);
		}
		@Override
		public void onLayoutCompleted(RecyclerView.State state) {
			super.onLayoutCompleted(state);
			// Only the children attached right now are recorded, index 0 being the first on
			// screen, so entries from earlier layouts stay until overwritten.
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View view = getChildAt(i);//每次都是从屏幕内的第一个可见的view开始
				heightMap.put(i, view.getHeight());
			}
		}
		@Override
		public int computeVerticalScrollOffset(RecyclerView.State state) {
			try{
				// With no children or no list there is nothing to measure, so the offset is 0 and
				// the navigation bar stays hidden.
				if(rv_list == null || getChildCount() <= 0) {
					return 0;
				}
				int firstVisiPosition = findFirstVisibleItemPosition();//找到第一个可见view的位置
				setMenuSelect(firstVisiPosition);
				View childAt = findViewByPosition(firstVisiPosition);
				// Starts from how far the first visible child sticks out above the top, then adds
				// recorded heights; e.g. position 2 at Y -40 with heights 600 and 120 gives 40 +
				// 600 + 120 = 760.
				int currPos = -(int) childAt.getY();//当前第一个可见View距离顶部的距离
				for (int i = 0; i < firstVisiPosition; i++) {//累加当前第一个可见的View的上面部分的高度
					currPos += heightMap.get(i) == null ? 0 : heightMap.get(i);
				}
				return currPos;
			}catch(Exception exc){
			}
			// Any exception during the calculation also reports offset 0, which hides the
			// navigation bar in onScrolled.
			return 0;
		}
	}
}
