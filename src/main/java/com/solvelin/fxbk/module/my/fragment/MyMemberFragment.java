/*
 * Shows one page at a time of members in a pull-to-refresh list, with friend/ally tabs, a sort
 * popup and an optional header that describes a single member. Every fetch goes through
 * getTeamListById. It signs the request with an MD5 of sorted key_value pairs, posts the page,
 * user type, sort rule and income filter, then passes the parsed data to handleTeamData. The
 * fields mStartNum, mUserType and mSortRule are shared state: tab clicks, popup choices, pulls and
 * reloads set them before fetching. handleTeamData fills the tab counts and header, then replaces
 * or appends the rows depending on mStartNum. A registered OnMyMemberListener receives two counts
 * from each non-null response.
 */
package com.solvelin.fxbk.module.my.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseFragment;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.constant.Constants;
import com.solvelin.fxbk.module.my.adapter.MyMemberTeamAdapter;
import com.solvelin.fxbk.module.my.bean.MyMemberTeamSVO;
import com.solvelin.fxbk.module.my.bean.MyMemberTeamVO;
import com.solvelin.fxbk.module.my.view.PopMyMemberSort;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class MyMemberFragment extends BaseFragment implements View.OnClickListener, PopMyMemberSort.OnPopClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, LoadingView.LoadingCallback{
	
	private TextView tv_menu_friends;
	private TextView tv_menu_ally;
	private TextView tv_menu_sort;
	private LinearLayout ll_team_header;
	private ImageView iv_team_head;
	private ImageView iv_team_sex;
	private TextView tv_team_name;
	private PullToRefreshListView lv_content;
	private MyMemberTeamAdapter mTeamAdapter;
	private LoadingView mLoadingView;
	private PopMyMemberSort mPopSort;
	/**
	 * This is changed only by onPopMenuClick, and it is reset to "1" together with the sort
	 * button's text whenever the friend/ally tab changes.
	 */
	private String mSortRule = "1";//排序：1注册时间
	private String mUserType = "1";//好友盟友：1好友，2盟友
	/**
	 * Nothing in this fragment reassigns this field; it is signed and sent unchanged with every
	 * request.
	 */
	private String IsAllCommission = "";//实属收入筛选：0.只显示有收入 1.显示全部
	/**
	 * Page index, starting at 1. It is reset to 1 by a tab change, a sort choice or pull down,
	 * raised by pull up, and lowered again when a later page fails.
	 */
	private int mStartNum = 1;
	/**
	 * Page 1 replaces this with the response's list object, and later pages append into it; the
	 * adapter wraps this same list.
	 */
	private List<MyMemberTeamVO> mTeamList = new ArrayList<MyMemberTeamVO>();
	
	/**
	 * handleTeamData calls this with bean.TeamNum and bean.CommunityNum, in that order.
	 */
	public interface OnMyMemberListener{
		void onMyMemberClick(String FriendsNum, String AllyNum);
	}
	
	public void setOnMyMemberListener(OnMyMemberListener listener){
		mOnMyMemberListener = listener;
	}
	
	private OnMyMemberListener mOnMyMemberListener;
	
	private Random random = new Random();
	/**
	 * Gives 14 digits, from year down to second, in local time; the one value goes into both the
	 * signature and the body.
	 */
	private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept, so init and its first fetch run only once per fragment
		// instance.
		if(mRootView == null){
			mRootView = inflater.inflate(R.layout.fragment_my_member, null);
			init();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private void init(){
		tv_menu_friends = (TextView) findViewById(R.id.tv_letao_my_member_menu_friends);
		tv_menu_ally = (TextView) findViewById(R.id.tv_letao_my_member_menu_ally);
		tv_menu_sort = (TextView) findViewById(R.id.tv_letao_my_member_menu_sort);
		tv_menu_friends.setOnClickListener(this);
		tv_menu_ally.setOnClickListener(this);
		tv_menu_sort.setOnClickListener(this);
		
		ll_team_header = (LinearLayout) findViewById(R.id.ll_letao_my_member_team_header);
		iv_team_head = (ImageView) findViewById(R.id.iv_letao_my_member_team_head);
		iv_team_sex = (ImageView) findViewById(R.id.iv_letao_my_member_team_sex);
		tv_team_name = (TextView) findViewById(R.id.tv_letao_my_member_team_name);
		
		lv_content = (PullToRefreshListView) findViewById(R.id.lv_letao_my_member_team_content);
		// BOTH turns on pull down (onPullDownToRefresh, back to page 1) and pull up
		// (onPullUpToRefresh, next page).
		lv_content.setMode(PullToRefreshBase.Mode.BOTH);
		lv_content.setOnRefreshListener(this);
		
		// The popup is created once, with this fragment as its click listener, so a chosen sort
		// option comes back through onPopMenuClick.
		mPopSort = new PopMyMemberSort(mContext, this);
		
		tv_menu_friends.setSelected(true);
		
		mLoadingView = (LoadingView) findViewById(R.id.common_loading);
		mLoadingView.setLoadCallback(this);
		// Only this first load and reloads pass true and show the loading state.
		getTeamListById(true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_letao_my_member_menu_sort:
			// The popup highlights the current rule, and its third option is shown only while user
			// type "1" is selected.
			mPopSort.showPopupWindow(v);
			mPopSort.setMenuColor(mSortRule);
			if("1".equals(mUserType)){
				mPopSort.setThreeMenuVis(true);
			}else{
				mPopSort.setThreeMenuVis(false);
			}
			break;
		case R.id.tv_letao_my_member_menu_friends:
			tv_menu_friends.setSelected(true);
			tv_menu_ally.setSelected(false);
			// The sort is reset before the user type changes, so each tab switch starts from rule
			// "1" on page 1.
			initPopSortMenuInfo();
			mUserType = "1";
			mStartNum = 1;
			getTeamListById(false);
			break;
		case R.id.tv_letao_my_member_menu_ally:
			tv_menu_friends.setSelected(false);
			tv_menu_ally.setSelected(true);
			initPopSortMenuInfo();
			mUserType = "2";
			mStartNum = 1;
			getTeamListById(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化排序按钮
	 */
	private void initPopSortMenuInfo(){
		mSortRule = "1";
		tv_menu_sort.setText("注册时间");
	}
	
	@Override
	public void onPopMenuClick(String sortRule, String menuText) {
		// The popup supplies both the rule code and its label, so the button text always matches
		// the rule that is sent.
		mSortRule = sortRule;
		tv_menu_sort.setText(menuText);
		mStartNum = 1;
		getTeamListById(false);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mStartNum = 1;
		getTeamListById(false);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mStartNum++;
		getTeamListById(false);
	}
	
	private void handleTeamData(MyMemberTeamSVO bean){
		// A null bean arrives when parsing or handling throws, or when page 1 fails; either way
		// the refresh indicator is stopped and the empty state is shown.
		if(bean == null){//null空数据
			lv_content.onRefreshComplete();
			mLoadingView.loadEmpty();
			return;
		}
		// The counts, tab labels and header are updated before the list checks, so they change
		// even when the page has no rows.
		if(mOnMyMemberListener != null){
			mOnMyMemberListener.onMyMemberClick(bean.TeamNum, bean.CommunityNum);
		}
		// The count is appended straight after the label; for example, FriendsNum "12" gives
		// "好友12".
		tv_menu_friends.setText("好友" + bean.FriendsNum);
		tv_menu_ally.setText("盟友" + bean.AllyNum);
		// The header is shown only when IsShow is exactly "1"; any other value, including null,
		// hides it.
		if("1".equals(bean.IsShow)){
			ll_team_header.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(bean.HeadImgUrl, iv_team_head, Constants.options_round);
			// Sex "1" and "2" each pick a drawable, and any other value hides the icon.
			if("1".equals(bean.Sex)){
				iv_team_sex.setVisibility(View.VISIBLE);
				iv_team_sex.setImageResource(R.drawable.ic_my_member_sex_man);
			}else if("2".equals(bean.Sex)){
				iv_team_sex.setVisibility(View.VISIBLE);
				iv_team_sex.setImageResource(R.drawable.ic_my_member_sex_woman);
			}else{
				iv_team_sex.setVisibility(View.GONE);
			}
			tv_team_name.setText(bean.NickName);
		}else{
			ll_team_header.setVisibility(View.GONE);
		}
		
		// An empty first page shows the empty state and returns before an adapter is built for it.
		if(mStartNum == 1){
			if(bean.MyTeamList == null || bean.MyTeamList.size() == 0){//null空数据
				lv_content.onRefreshComplete();
				mLoadingView.loadEmpty();
				return;
			}
			mTeamList = bean.MyTeamList;
			mTeamAdapter = new MyMemberTeamAdapter(mContext, mTeamList, mUserType, mSortRule);
			lv_content.getRefreshableView().setAdapter(mTeamAdapter);
		}else{
			// An empty later page only shows a toast; the code below still refreshes the adapter
			// and marks loading as successful.
			if(bean.MyTeamList == null || bean.MyTeamList.size() == 0){
				ToastUtil.showToast(mContext, R.string.alert_no_more_data);
			}
			if(bean.MyTeamList != null){
				mTeamList.addAll(bean.MyTeamList);
			}
			mTeamAdapter.notifyDataSetChanged();
		}
		lv_content.onRefreshComplete();
		mLoadingView.loadSuccess();
	}
	
	/**
	 * 收入分享页
	 * @param load 是否显示加载中
	 */
	private void getTeamListById(final boolean load){
		String nonce = String.valueOf(random.nextInt(10));
		Date  now = new Date();
		final String timestamp = sdfYear.format(now);
		List<String> list = new ArrayList<String>();
		list.add("b_app_id");
		list.add("b_token_id");
		list.add("b_timestamp");
		list.add("b_nonce");
		list.add("b_version");
		list.add("b_device_id");
		list.add("b_app_key");
		list.add("pageIndex");
		list.add("userType");
		list.add("sortRule");
		list.add("IsAllCommission");
		// The signed pairs follow the order that SortUtil.listSort returns, not the order they
		// were added in.
		List<String> keysList = SortUtil.listSort(list);
		StringBuilder sb = new StringBuilder();
		// Each key becomes key_value followed by '&'; for example, with rule "1" it appends
		// "sortRule_1&".
		for(String key : keysList){
			if(key.equals("b_app_id")){
				sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
			}else if(key.equals("b_token_id")){
				sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
			}else if(key.equals("b_timestamp")){
				sb.append("b_timestamp_" + timestamp + "&");
			}else if(key.equals("b_nonce")){
				sb.append("b_nonce_" + nonce + "&");
			}else if(key.equals("b_version")){
				sb.append("b_version_" + AppConfig.APP_VERSION + "&");
			}else if(key.equals("b_device_id")){
				sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
			}else if(key.equals("b_app_key")){
				sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
			}else if(key.equals("pageIndex")){
				sb.append("pageIndex_" + mStartNum + "&");
			}else if(key.equals("userType")){
				sb.append("userType_" + mUserType + "&");
			}else if(key.equals("sortRule")){
				sb.append("sortRule_" + mSortRule + "&");
			}else if(key.equals("IsAllCommission")){
				sb.append("IsAllCommission_" + IsAllCommission + "&");
			}
		}
		// Removes the trailing '&', so "a_1&b_2&" becomes "a_1&b_2".
		String sign = sb.toString().substring(0, (sb.toString().length()-1));
		RequestParams params = new RequestParams();
		params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
		params.addBodyParameter("b_timestamp", timestamp);
		params.addBodyParameter("b_nonce", nonce);
		// The timestamp and nonce are computed once above, so the values sent here are the same
		// ones that went into the signature.
		params.addBodyParameter("b_sign", MD5Util.MD5(sign));
		params.addBodyParameter("pageIndex", String.valueOf(mStartNum));
		params.addBodyParameter("userType", mUserType);
		params.addBodyParameter("sortRule", mSortRule);
		params.addBodyParameter("IsAllCommission", IsAllCommission);
		HttpClientUtils.getTeamListById(mContext, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				if(load){
					mLoadingView.loading();
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> data) {
				try {
					LogUtil.e("myapp", "getTeamListById==" + data.result); 
					Response response = JSON.parseObject(data.result, Response.class);
					MyMemberTeamSVO bean = JSON.parseObject(response.data, MyMemberTeamSVO.class);
					// The UI is updated before LoginOutUtil.responseCodeHandle sees the response
					// code; any exception in parsing or handling falls to the catch, which shows
					// the empty state.
					handleTeamData(bean);
					LoginOutUtil.responseCodeHandle(mContext, response);
				} catch (Exception e) {
					handleTeamData(null);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed later page rolls mStartNum back and only stops the refresh indicator,
				// leaving the rows, header and loading view as they were.
				if(mStartNum > 1){
					mStartNum--;
					lv_content.onRefreshComplete();
					return;
				}
				handleTeamData(null);
			}
		});
		
	}

	
	@Override
	public void onLoadingViewReload() {
		// A reload repeats the fetch with the current tab, sort rule and page, and shows the
		// loading state.
		getTeamListById(true);
	}
	
}
