/*
 * Shows a paged, pull-to-refresh list fetched by getWarTeamList, with a help dialog per row. init
 * wires the list and loading view and loads page 1; pull-down and reload reset mStartNum to 1,
 * pull-up advances it, and each request is signed by sorting its key names, joining key_value
 * pairs with ampersands and hashing the result with MD5. handleFamilyData uses the same mStartNum
 * to decide between replacing the rows with a new adapter and appending to the current list.
 */
package com.solvelin.fxbk.module.my.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseFragment;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.my.adapter.FamilyTeamRightAdapter;
import com.solvelin.fxbk.module.my.bean.FamilyTeamRightVO;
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

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Title: 家族·战团·右侧内容
 */
public class FamilyTeamRightFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, LoadingView.LoadingCallback, FamilyTeamRightAdapter.OnAdapterListener {
	private PullToRefreshListView lv_content;
	private LoadingView mLoadingView;

	private FamilyTeamRightAdapter mFamilyAdapter;
	/**
	 * Page index sent as PageIndex; pull-down and reload set it to 1 and pull-up adds one before
	 * the request.
	 */
	private int mStartNum = 1;
	/**
	 * Rows shown by the adapter; page 1 replaces this list and later pages append to it in place.
	 */
	private List<FamilyTeamRightVO> mBeans = new ArrayList<FamilyTeamRightVO>();

	private Random random = new SecureRandom();
	/**
	 * Formats the request timestamp as 14 digits, e.g. 14:05:09 gives a string ending in 140509.
	 */
	private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// init runs only while the root view is still null, so re-creating the view later reuses
		// the layout without fetching page 1 again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_family_team_left, null);

			init();
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void init() {
		lv_content = (PullToRefreshListView) findViewById(R.id.lv_family_team_left_content);
		lv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv_content.setOnRefreshListener(this);

		mLoadingView = (LoadingView) findViewById(R.id.common_loading);
		mLoadingView.setLoadCallback(this);

		// The first load passes true so the full loading view appears while the request runs.
		getWarTeamList(true);
	}

	/**
	 * 帮助按钮的点击事件
	 */
	@Override
	public void onItemHelpClick(FamilyTeamRightVO bean) {
		// Title and content come from the row's PromptTitle and PromptContent, and the single
		// button's listener does nothing.
		new CommonDialog(mContext).setTitleText(bean.PromptTitle)
				.setContent(bean.PromptContent)
				.setLonelyButtonText("知道了")
				.setOnClickLonelyButtonListener(new CommonDialog.OnClickLonelyButtonListener() {
					@Override
					public void onClickLonelyButton() {

					}
				}).show();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		mStartNum = 1;
		getWarTeamList(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		mStartNum++;
		getWarTeamList(false);
	}

	/**
	 * 处理数据
	 *
	 * @param beans 新获取的数据
	 */
	private void handleFamilyData(List<FamilyTeamRightVO> beans) {
		// On page 1 an empty or null result shows the empty state, and a non-empty one gets a new
		// adapter bound to the replacement list.
		if (mStartNum == 1) {
			if (beans == null || beans.size() == 0) {
				// Stopped here because the early return skips the shared completion steps at the
				// end.
				lv_content.onRefreshComplete();
				mLoadingView.loadEmpty();
				return;
			} else {
				mBeans = beans;

				mFamilyAdapter = new FamilyTeamRightAdapter(mContext, mBeans);
				mFamilyAdapter.setOnAdapterListener(this);
				lv_content.getRefreshableView().setAdapter(mFamilyAdapter);
			}
		} else {
			// An empty later page only shows a toast; mStartNum keeps its advanced value.
			if (beans == null || beans.size() == 0) {
				ToastUtil.showToast(mContext, R.string.alert_no_more_data);
			}
			mBeans.addAll(beans);
			mFamilyAdapter.notifyDataSetChanged();
		}


		lv_content.onRefreshComplete();
		mLoadingView.loadSuccess();
	}

	/**
	 * 获取战团的列表
	 *
	 * @param isLoading 是否需要弹出loading
	 */
	private void getWarTeamList(final boolean isLoading) {
		// Nonce is a single digit from 0 to 9.
		String b_nonce = String.valueOf(random.nextInt(10));
		Date data = new Date();
		String b_timestamp = sdfYear.format(data);

		List<String> list = new ArrayList<String>();
		list.add("b_app_id");
		list.add("b_token_id");
		list.add("b_timestamp");
		list.add("b_nonce");
		list.add("b_version");
		list.add("b_device_id");
		list.add("b_app_key");
		list.add("PageIndex");
		// The signed string follows SortUtil.listSort's order, not the insertion order above.
		list = SortUtil.listSort(list);

		StringBuilder sb = new StringBuilder();
		for (String string : list) {
			if (string.equals("b_app_id")) {
				sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
			} else if (string.equals("b_token_id")) {
				sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
			} else if (string.equals("b_timestamp")) {
				sb.append("b_timestamp_" + b_timestamp + "&");
			} else if (string.equals("b_nonce")) {
				sb.append("b_nonce_" + b_nonce + "&");
			} else if (string.equals("b_version")) {
				sb.append("b_version_" + AppConfig.APP_VERSION + "&");
			} else if (string.equals("b_device_id")) {
				sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
			} else if (string.equals("b_app_key")) {
				sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
			} else if (string.equals("PageIndex")) {
				sb.append("PageIndex_" + mStartNum + "&");
			}
		}
		String s = sb.toString();
		// Drops the trailing ampersand, so a_1&b_2& becomes a_1&b_2 before hashing.
		String sign = s.substring(0, s.length() - 1);

		// Of the signed values, only the token, timestamp, nonce and PageIndex are added to the
		// body here, together with the hash as b_sign.
		RequestParams params = new RequestParams();
		params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
		params.addBodyParameter("b_timestamp", b_timestamp);
		params.addBodyParameter("b_nonce", b_nonce);
		params.addBodyParameter("b_sign", MD5Util.MD5(sign));

		// -------------普通参数------------------
		params.addBodyParameter("PageIndex", String.valueOf(mStartNum));

		HttpClientUtils.getWarTeamList(mContext, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// Pull refreshes pass false and rely on the list's own indicator instead of the
				// loading view.
				if (isLoading) {
					mLoadingView.loading();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					LogUtil.e("myapp", "getWarTeamList==" + responseInfo.result);
					Response response = JSON.parseObject(responseInfo.result, Response.class);
					List<FamilyTeamRightVO> beans = JSON.parseArray(response.data, FamilyTeamRightVO.class);
					handleFamilyData(beans);

					// 处理请求返回码
					LoginOutUtil.responseCodeHandle(mContext, response);
				} catch (Exception e) {
					// Parse or handling errors are treated like an empty reply, so page 1 falls
					// back to the empty state.
					handleFamilyData(null);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				handleFamilyData(null);
			}
		});
	}

	@Override
	public void onLoadingViewReload() {
		// The loading view's retry action restarts from page 1 with the loading view shown.
		mStartNum = 1;
		getWarTeamList(true);
	}
}
