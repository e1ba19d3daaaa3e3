/*
 * Shows a paged list of the user's statistics, fetched from the server with a signed POST request.
 * The title tabs and the month/day filter set mStatisticsType and mStatisticsTime, reset mStartNum
 * to 1, and call getMyStatisticsByToken. That method builds an MD5 signature over sorted
 * name_value pairs, sends the request, and passes the parsed StatisticalVO list to handleData.
 * handleData either installs a new adapter or appends rows, then stops the pull-to-refresh spinner
 * and sets the LoadingView state. Pull-down refresh and the LoadingView reload button both restart
 * from page 1.
 */
package com.solvelin.fxbk.module.my.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.common.view.PopSelectDate;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.my.adapter.StatisticalAdapter;
import com.solvelin.fxbk.module.my.bean.StatisticalVO;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.LogUtil;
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

public class StatisticalActivity extends BaseActivity implements View.OnClickListener, PopSelectDate.OnSelectDatePopListener, PullToRefreshBase.OnRefreshListener2, LoadingView.LoadingCallback {
	private PullToRefreshListView lv_content;
	private LoadingView mLoadingView;
	/**
	 * Page number; every path shown here sets it to 1, so handleData takes its first-page branch.
	 */
	private int mStartNum = 1;
	private StatisticalAdapter mAdapter;
	/**
	 * handleData replaces this reference on the first page rather than copying into it, so the
	 * adapter and this field share one list.
	 */
	private List<StatisticalVO> mBeans = new ArrayList<StatisticalVO>();

	// 页签
	private TextView tv_titlebar_menu_left, tv_titlebar_menu_right;
	// 每天、每月、描述
	private LinearLayout ll_statistical_month_top_content;
	private TextView tv_statistical_tips;
	// 过滤菜单
	private TextView tv_filter_menu_month, tv_filter_menu_day, tv_filter_menu_right;
	private String mFilterMenuType = "1"; // 1:月 2:日
	/**
	 * Value sent as statisticsType: it mirrors mFilterMenuType ("1" or "2") while the left tab is
	 * selected, and is "3" while the right tab is selected.
	 */
	private String mStatisticsType = "1";
	/**
	 * Empty until a date is picked, and cleared whenever the month/day filter changes; it holds
	 * "year-month" or "year-month-day" from the date popup.
	 */
	private String mStatisticsTime = "";
	private Random random = new Random();
	/**
	 * Produces the 14-digit year-to-second b_timestamp, which is both sent and signed.
	 */
	private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistical);
		init();
	}

	private void init() {
		findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);

		/* 页签 */
		tv_titlebar_menu_left = (TextView) findViewById(R.id.tv_titlebar_menu_left);
		tv_titlebar_menu_right = (TextView) findViewById(R.id.tv_titlebar_menu_right);
		tv_titlebar_menu_left.setOnClickListener(this);
		tv_titlebar_menu_right.setOnClickListener(this);

		/* 每天、每月、描述 */
		ll_statistical_month_top_content = (LinearLayout) findViewById(R.id.ll_statistical_month_top_content);
		tv_statistical_tips = (TextView) findViewById(R.id.tv_statistical_month_tips);

		/* 过滤菜单 */
		tv_filter_menu_month = (TextView) findViewById(R.id.tv_statistical_filter_menu_month);
		tv_filter_menu_day = (TextView) findViewById(R.id.tv_statistical_filter_menu_day);
		tv_filter_menu_right = (TextView) findViewById(R.id.tv_statistical_filter_menu_right);
		tv_filter_menu_month.setOnClickListener(this);
		tv_filter_menu_day.setOnClickListener(this);
		tv_filter_menu_right.setOnClickListener(this);

		/* 列表 */
		lv_content = (PullToRefreshListView) findViewById(R.id.common_lv_content);
		// Only pull-down is enabled, so onPullUpToRefresh is never triggered by the list.
		lv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv_content.setOnRefreshListener(this);

		/* LoadingView */
		mLoadingView = (LoadingView) findViewById(R.id.common_loadingView);
		mLoadingView.setLoadCallback(this);

		/* 初始化 */
		tv_titlebar_menu_left.setSelected(true);
		tv_filter_menu_month.setSelected(true);
		tv_statistical_tips.setText("每天凌晨统计一次，不包含今天的订单；每月25日结算上个月一整月的确认收货订单");
		// The first load shows the full LoadingView; tab and filter changes pass false and keep
		// the current content on screen.
		this.getMyStatisticsByToken(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebarCommon_iv_btnLeft:
			this.finish();
			break;
		case R.id.tv_titlebar_menu_left:
			tv_titlebar_menu_left.setSelected(true);
			tv_titlebar_menu_right.setSelected(false);
			ll_statistical_month_top_content.setVisibility(View.VISIBLE);
			// The right tab overwrote the type with "3", so returning to the left tab restores it
			// from the remembered filter.
			mStatisticsType = mFilterMenuType;
			mStartNum = 1;
			this.getMyStatisticsByToken(false);
			break;
		case R.id.tv_titlebar_menu_right:
			tv_titlebar_menu_left.setSelected(false);
			tv_titlebar_menu_right.setSelected(true);
			ll_statistical_month_top_content.setVisibility(View.GONE);
			mStatisticsType = "3";
			mStartNum = 1;
			this.getMyStatisticsByToken(false);
			break;
		case R.id.tv_statistical_filter_menu_month:// 月
			mFilterMenuType = "1";
			tv_filter_menu_month.setSelected(true);
			tv_filter_menu_day.setSelected(false);
			tv_filter_menu_right.setText("请选择统计时间");
			mStatisticsTime = "";
			mStartNum = 1;
			mStatisticsType = mFilterMenuType;
			this.getMyStatisticsByToken(false);
			break;
		case R.id.tv_statistical_filter_menu_day:// 日
			mFilterMenuType = "2";
			tv_filter_menu_month.setSelected(false);
			tv_filter_menu_day.setSelected(true);
			tv_filter_menu_right.setText("请选择统计时间");
			mStatisticsTime = "";
			mStartNum = 1;
			mStatisticsType = mFilterMenuType;
			this.getMyStatisticsByToken(false);
			break;
		case R.id.tv_statistical_filter_menu_right:
			// The month filter asks the popup for mode 2, and the day filter asks for mode 1. The
			// popup reports that mode back as filterNum, which onSelectDatePopClick uses to pick
			// the time format.
			int monthOrDay = "1".equals(mFilterMenuType) ? 2 : 1;
			PopSelectDate popSelectDate = new PopSelectDate(mContext, monthOrDay, 1);
			popSelectDate.setOnSelectDatePopListener(this);
			popSelectDate.showPopupWindow();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		mStartNum = 1;
		this.getMyStatisticsByToken(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

	}

	@Override
	public void onSelectDatePopClick(String year, String month, String day, int filterNum, int operationType) {
		// Mode 2 (month) gives "year-month", for example year "2020" and month "05" give
		// "2020-05"; any other mode appends "-day".
		if (2 == filterNum) {
			mStatisticsTime = year + "-" + month;
		} else {
			mStatisticsTime = year + "-" + month + "-" + day;
		}
		tv_filter_menu_right.setText(mStatisticsTime);
		mStartNum = 1;
		this.getMyStatisticsByToken(true);
	}

	private void handleData(List<StatisticalVO> datas) {
		// Null means the request failed or the response could not be parsed, so the empty state is
		// shown.
		if (datas == null) {
			mLoadingView.loadEmpty();
			lv_content.onRefreshComplete();
			return;
		}
		// On the first page an empty result shows the empty state. Otherwise a new adapter is
		// built with the current mStatisticsType, so the rows render for the tab and filter now
		// selected.
		if (mStartNum == 1) {
			if (datas.size() == 0) {
				lv_content.onRefreshComplete();
				mLoadingView.loadEmpty();
				return;
			}
			mBeans = datas;
			mAdapter = new StatisticalAdapter(this, mBeans, mStatisticsType);
			lv_content.setAdapter(mAdapter);
		} else {
			// A later page that comes back empty keeps the existing rows and shows a no-more-data
			// toast.
			if (datas.size() == 0) {
				ToastUtil.showToast(mContext, R.string.alert_no_more_data);
				lv_content.onRefreshComplete();
				mLoadingView.loadSuccess();
				return;
			}
			mBeans.addAll(datas);
			mAdapter.notifyDataSetChanged();
		}
		// Every path must call onRefreshComplete, or the pull-to-refresh header stays in its
		// refreshing state.
		lv_content.onRefreshComplete();
		mLoadingView.loadSuccess();
	}

	private void getMyStatisticsByToken(final boolean isShowLoading) {
		// Nonce is a single digit from 0 to 9, sent and signed together with the timestamp.
		int value = random.nextInt(10);
		String b_nonce = String.valueOf(value);
		Date date = new Date();
		String b_timestamp = sdfYear.format(date);
		List<String> listSort = new ArrayList<String>();
		listSort.add("b_app_id");
		listSort.add("b_token_id");
		listSort.add("b_timestamp");
		listSort.add("b_nonce");
		listSort.add("b_version");
		listSort.add("b_device_id");
		listSort.add("b_app_key");
		listSort.add("statisticsType");
		listSort.add("statisticsTime");
		// The signature input depends on this ordering; the loop below emits each key in the order
		// SortUtil returns.
		listSort = SortUtil.listSort(listSort);
		StringBuilder sbTemp = new StringBuilder();
		// Each key becomes "key_value&". For example, nonce 7 yields "b_nonce_7&". The app id,
		// version, device id and app key enter only the signature; they are not among the body
		// parameters added below.
		for (String str : listSort) {
			if (str.equals("b_app_id")) {
				sbTemp.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
			} else if (str.equals("b_token_id")) {
				sbTemp.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
			} else if (str.equals("b_timestamp")) {
				sbTemp.append("b_timestamp_" + b_timestamp + "&");
			} else if (str.equals("b_nonce")) {
				sbTemp.append("b_nonce_" + b_nonce + "&");
			} else if (str.equals("b_version")) {
				sbTemp.append("b_version_" + AppConfig.APP_VERSION + "&");
			} else if (str.equals("b_device_id")) {
				sbTemp.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
			} else if (str.equals("b_app_key")) {
				sbTemp.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
			} else if (str.equals("statisticsType")) {
				sbTemp.append("statisticsType_" + mStatisticsType + "&");
			} else if (str.equals("statisticsTime")) {
				sbTemp.append("statisticsTime_" + mStatisticsTime + "&");
			}
		}
		// Drops the trailing '&' left by the last pair before hashing.
		sbTemp = new StringBuilder(sbTemp.toString().substring(0, sbTemp.toString().length() - 1));
		RequestParams params = new RequestParams();
		params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
		params.addBodyParameter("b_timestamp", b_timestamp);
		params.addBodyParameter("b_nonce", b_nonce);
		// The MD5 is taken over the same timestamp, nonce, type and time values that are sent, so
		// these fields must not change between signing and sending.
		params.addBodyParameter("b_sign", MD5Util.MD5(sbTemp.toString()));
		params.addBodyParameter("statisticsType", mStatisticsType);
		params.addBodyParameter("statisticsTime", mStatisticsTime);
		HttpClientUtils.getMyStatisticsByToken(mContext, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// Only initial loads, reloads and date picks show the full loading view;
				// pull-to-refresh relies on the list's own indicator.
				if (isShowLoading)
					mLoadingView.loading();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					LogUtil.e("myapp", "getMyStatisticsByToken==" + responseInfo.result);
					// A malformed body or a missing data field throws here, and the catch turns
					// that into the empty state. In that case the logout check below is skipped.
					Response response = JSON.parseObject(responseInfo.result, Response.class);
					List<StatisticalVO> datas = JSON.parseArray(response.data, StatisticalVO.class);
					handleData(datas);
					/* 退出登录过滤器判断 */
					LoginOutUtil.responseCodeHandle(mContext, response);
				} catch (Exception e) {
					handleData(null);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				handleData(null);
			}
		});
	}

	@Override
	public void onLoadingViewReload() {
		mStartNum = 1;
		this.getMyStatisticsByToken(true);
	}
}
