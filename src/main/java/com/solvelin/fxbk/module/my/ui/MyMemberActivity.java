/*
 * Shows three tabs (team, hero list, family) in one fragment container and switches between them
 * by hiding the current fragment and adding or showing the next one. The family tab starts two
 * signed server calls. One reads the user's war-team role and sets up the title-bar right button.
 * The other checks whether the user may found a team and, if so, offers a dialog. The fragments
 * send counts and the family name back through listener callbacks that relabel the tabs.
 * mIsKingOfDom, set by the role response, decides what the right button does, and each request
 * signs "key_value" pairs joined with '&' and sends their MD5 as b_sign.
 */
package com.solvelin.fxbk.module.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.my.bean.ApplyTeamSuccessVO;
import com.solvelin.fxbk.module.my.bean.WarTeamRoleInfoVO;
import com.solvelin.fxbk.module.my.fragment.MyFamilyFragment;
import com.solvelin.fxbk.module.my.fragment.MyGroupFragment;
import com.solvelin.fxbk.module.my.fragment.MyMemberFragment;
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

/**
 * 我的成员
 */
public class MyMemberActivity extends BaseActivity implements View.OnClickListener,
		MyMemberFragment.OnMyMemberListener, MyGroupFragment.OnMyGroupListener,
		MyFamilyFragment.OnMyFamilyListener {

	private TextView tv_btnRight;
	private ImageView iv_btnRight_point;
	private TextView tv_my_member_team, tv_my_family, tv_my_member_group;// 我的团队,我的家族,英雄榜
	/**
	 * Read from the "select_menu" extra in onCreate; only the value 2 opens the family tab, and
	 * any other value, including a missing extra (default 0), opens the team tab.
	 */
	private int mDefaultSelectMenu;// 默认选中的菜单

	// 标签
	private MyMemberFragment mMemberFragment;// 我的团队
	private MyGroupFragment mGroupFragment;// 英雄榜
	private MyFamilyFragment mFamilyFragment;// 家族
	/**
	 * The fragment now on screen; switchContent compares the target against it and updates it
	 * before committing, so tapping the current tab again does nothing.
	 */
	private Fragment mCcurrentContent;

	/**
	 * Set to 1 only when the role response says lord and not leader, and set to 0 in the
	 * leader-only and neither cases; other role combinations and failed requests keep the previous
	 * value, which starts at 0.
	 */
	private int mIsKingOfDom;// 是否是领主:0=否;1=是

	/**
	 * Supplies the one-digit nonce for each request.
	 */
	private Random random = new SecureRandom();
	/**
	 * Produces the 14-digit year-to-second timestamp that is both signed and posted.
	 */
	private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_member);
		mDefaultSelectMenu = getIntent().getIntExtra("select_menu", 0);
		init();
	}

	private void init() {
		findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
		((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("我的团队");
		tv_btnRight = (TextView) findViewById(R.id.titlebarCommon_tv_btnRight);
		iv_btnRight_point = (ImageView) findViewById(R.id.titlebarCommon_iv_btnRight_point);
		tv_btnRight.setOnClickListener(this);

		tv_my_member_team = (TextView) findViewById(R.id.tv_letao_my_member_team);
		tv_my_family = (TextView) findViewById(R.id.tv_letao_my_family);
		tv_my_member_group = (TextView) findViewById(R.id.tv_letao_my_member_group);
		tv_my_member_team.setOnClickListener(this);
		tv_my_family.setOnClickListener(this);
		tv_my_member_group.setOnClickListener(this);
		// All three fragments are created and wired to this activity before any is committed, so
		// whichever one is added first can already report back.
		mMemberFragment = new MyMemberFragment();
		mGroupFragment = new MyGroupFragment();
		mFamilyFragment = new MyFamilyFragment();
		mMemberFragment.setOnMyMemberListener(this);
		mGroupFragment.setOnMyGroupListener(this);
		mFamilyFragment.setOnMyFamilyListener(this);
		// Only the initially shown fragment is added here; the others are added later by
		// switchContent the first time their tab is chosen.
		if (2 == mDefaultSelectMenu) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_content, mFamilyFragment).commit();
			mCcurrentContent = mFamilyFragment;
			selectMenu(MENU.FAMILY);
			// Opening straight onto the family tab runs the same two requests as tapping that tab
			// in onClick, so the title-bar button reflects the role from the start.
			getWarTeamRoleInfo();
			checkUpWarTeamLeaderDialog();
		} else {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_content, mMemberFragment).commit();
			mCcurrentContent = mMemberFragment;
			selectMenu(MENU.MEMBER);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebarCommon_iv_btnLeft:
			finish();
			break;
		case R.id.titlebarCommon_tv_btnRight:
			// Relies on the latest role response; before any response arrives the value is 0, so
			// the eligibility check runs.
			if (1 == mIsKingOfDom) {// 是领主
				Intent i = new Intent(mContext, FamilyTeamActivity.class);
				startActivityForResult(i, 1001);// 进入我的家族战队设置页面
			} else {// 不是领主
				checkUpWarTeamLeader();
			}
			break;

		case R.id.tv_letao_my_member_team:
			switchContent(mCcurrentContent, mMemberFragment);
			selectMenu(MENU.MEMBER);
			// The title-bar button and its dot only reflect family-role state, so they are hidden
			// whenever a non-family tab is chosen.
			iv_btnRight_point.setVisibility(View.INVISIBLE);
			tv_btnRight.setVisibility(View.INVISIBLE);
			break;
		case R.id.tv_letao_my_family:
			switchContent(mCcurrentContent, mFamilyFragment);
			selectMenu(MENU.FAMILY);
			// The role and eligibility are fetched again on every tap, even when the family tab is
			// already showing.
			getWarTeamRoleInfo();
			checkUpWarTeamLeaderDialog();
			break;
		case R.id.tv_letao_my_member_group:
			switchContent(mCcurrentContent, mGroupFragment);
			selectMenu(MENU.GROUP);
			iv_btnRight_point.setVisibility(View.INVISIBLE);
			tv_btnRight.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onMyMemberClick(String teamCount, String groupCount) {
		// The team and hero-list callbacks relabel both tabs the same way, so whichever fragment
		// loads its counts keeps both labels current, e.g. "我的团队(5)".
		tv_my_member_team.setText("我的团队" + "(" + teamCount + ")");
		tv_my_member_group.setText("英雄榜" + "(" + groupCount + ")");
	}

	@Override
	public void onMyGroupListener(String teamCount, String groupCount) {
		tv_my_member_team.setText("我的团队" + "(" + teamCount + ")");
		tv_my_member_group.setText("英雄榜" + "(" + groupCount + ")");
	}

	@Override
	public void onMyFamilyListener(String familyName) {
		// A null or empty name falls back to the default family label.
		if (TextUtils.isEmpty(familyName)) {
			tv_my_family.setText("我的家族");
		} else {
			tv_my_family.setText(familyName);
		}
	}

	/**
	 * 选中菜单
	 * 
	 * @param menu
	 */
	private void selectMenu(MENU menu) {
		// Exactly one tab is marked selected in each case, keeping the tab highlight in step with
		// the fragment shown.
		switch (menu) {
		case FAMILY:
			tv_my_member_team.setSelected(false);
			tv_my_family.setSelected(true);
			tv_my_member_group.setSelected(false);
			break;
		case MEMBER:
			tv_my_member_team.setSelected(true);
			tv_my_family.setSelected(false);
			tv_my_member_group.setSelected(false);
			break;
		case GROUP:
			tv_my_member_team.setSelected(false);
			tv_my_family.setSelected(false);
			tv_my_member_group.setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换Fragment
	 * 
	 * @param from
	 * @param to
	 */
	private void switchContent(Fragment from, Fragment to) {
		// Every caller passes mCcurrentContent as from, so this guard only skips a tap on the tab
		// already shown; hidden fragments stay added and keep their state.
		if (mCcurrentContent != to) {
			mCcurrentContent = to;
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			// Adding a fragment that is already added makes FragmentManager throw, so a fragment
			// is added once and only shown afterwards.
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.fragment_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	/**
	 * 点击成为队长成立战队
	 */
	private void showCombatTeamDialog() {
		// Shown only when the silent type-1 eligibility check returns code 0.
		new CommonDialog(mContext)
				.setTitleVisible(false)
				.setContent("恭喜您,免费获得了成立战队的资格")
				.setContentCenter()
				.setButtonText("成为队长", "取消")
				.setOnClickButtonListener(
						new CommonDialog.OnClickButtonListener() {

							@Override
							public void onClickButtonLeft() {
								// Repeats the title-bar button logic: a lord goes to the family
								// team settings screen, and anyone else runs the full eligibility
								// check.
								if (1 == mIsKingOfDom) {// 是领主
									Intent i = new Intent(mContext,
											FamilyTeamActivity.class);
									startActivityForResult(i, 1001);// 进入我的家族战队设置页面
								} else {// 不是领主
									checkUpWarTeamLeader();
								}
							}

							@Override
							public void onClickButtonRight() {
							}
						}).show();
	}

	/*
	 * 获取战队信息
	 */
	private void getWarTeamRoleInfo() {
		// The nonce is a single digit from 0 to 9, drawn once per request; the same value goes
		// into both the signed string and the body, so the two must come from this one variable.
		String b_nonce = String.valueOf(random.nextInt(10));
		Date date = new Date();
		String timeYear = sdfYear.format(date);

		List<String> list = new ArrayList<String>();
		list.add("b_app_id");
		list.add("b_token_id");
		list.add("b_timestamp");
		list.add("b_nonce");
		list.add("b_version");
		list.add("b_device_id");
		list.add("b_app_key");
		// The signed string follows the order SortUtil.listSort returns, not the order the keys
		// were added, so the server's check depends on that ordering.
		List<String> sortList = SortUtil.listSort(list);

		StringBuilder sb = new StringBuilder();
		// Each key adds "key_value&"; for example, nonce 7 adds "b_nonce_7&". A missing stored
		// token yields "b_token_id_&" because of the "" default.
		for (String str : sortList) {
			if (str.equals("b_app_id")) {
				sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
			} else if (str.equals("b_token_id")) {
				sb.append("b_token_id_"
						+ SharePre.getInstance(mContext).getValue("token_id",
								"") + "&");
			} else if (str.equals("b_timestamp")) {
				sb.append("b_timestamp_" + timeYear + "&");
			} else if (str.equals("b_nonce")) {
				sb.append("b_nonce_" + b_nonce + "&");
			} else if (str.equals("b_version")) {
				sb.append("b_version_" + AppConfig.APP_VERSION + "&");
			} else if (str.equals("b_device_id")) {
				sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
			} else if (str.equals("b_app_key")) {
				sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
			}
		}
		// Drops the trailing '&'; the key list is never empty, so the string always has at least
		// one character to cut.
		String str = sb.toString().substring(0, sb.toString().length() - 1);
		RequestParams requestParams = new RequestParams();
		// Only token, timestamp, nonce and sign are posted here; app id, version, device id and
		// app key appear only inside the signed string built above.
		requestParams.addBodyParameter("b_token_id", SharePre.getInstance(
				mContext).getValue("token_id", ""));
		requestParams.addBodyParameter("b_timestamp", timeYear);
		requestParams.addBodyParameter("b_nonce", b_nonce);
		requestParams.addBodyParameter("b_sign", MD5Util.MD5(str));
		HttpClientUtils.getWarTeamRoleInfo(mContext, requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							LogUtil.e("myapp",
									"getWarTeamRoleInfo==" + responseInfo.result);
							Response response = JSON.parseObject(
									responseInfo.result, Response.class);
							WarTeamRoleInfoVO object = JSON.parseObject(
									response.data, WarTeamRoleInfoVO.class);
							// The lord-not-leader case shows the "家族战队" button, with the dot only
							// when MessageCount > 0. The leader-not-lord case hides the button and
							// messages the family fragment. Neither shows "成为队长" and messages the
							// fragment only when BelongWarTeamId > 0. Any other combination, such
							// as both flags 1, just hides the button.
							if (1 != object.IsWarTeamLeader
									&& 1 == object.IsKingOfDom) {// 不是队长但是是领主：领主
								mIsKingOfDom = 1;
								tv_btnRight.setVisibility(View.VISIBLE);
								tv_btnRight.setText("家族战队");
								if (object.MessageCount > 0) {
									iv_btnRight_point
											.setVisibility(View.VISIBLE);
								} else {
									iv_btnRight_point
											.setVisibility(View.INVISIBLE);
								}
							} else if (1 == object.IsWarTeamLeader
									&& 1 != object.IsKingOfDom) {// 是队长但是不是领主：队长
								mIsKingOfDom = 0;
								iv_btnRight_point.setVisibility(View.INVISIBLE);
								tv_btnRight.setVisibility(View.INVISIBLE);
								// The message is sent only if the family fragment is still visible
								// when the response arrives, i.e. the user has not switched tabs
								// meanwhile.
								if (null != mFamilyFragment
										&& mFamilyFragment.isVisible()) {
									mFamilyFragment.mHandler
											.sendEmptyMessage(1111);
								}
							} else if (0 == object.IsWarTeamLeader
									&& 0 == object.IsKingOfDom) {// 不是队长，不是领主
								mIsKingOfDom = 0;
								iv_btnRight_point.setVisibility(View.INVISIBLE);
								tv_btnRight.setVisibility(View.VISIBLE);
								tv_btnRight.setText("成为队长");
								if (object.BelongWarTeamId > 0) {
									if (null != mFamilyFragment
											&& mFamilyFragment.isVisible()) {
										mFamilyFragment.mHandler
												.sendEmptyMessage(1111);
									}
								}
							} else {
								iv_btnRight_point.setVisibility(View.INVISIBLE);
								tv_btnRight.setVisibility(View.INVISIBLE);
							}
							// Runs after the UI update for every response that parsed, whichever
							// branch was taken.
							LoginOutUtil.responseCodeHandle(mContext, response);
						} catch (Exception e) {
							// Any parse failure, including null data or a missing field, leaves
							// the button and dot hidden rather than showing stale role state.
							iv_btnRight_point.setVisibility(View.INVISIBLE);
							tv_btnRight.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						iv_btnRight_point.setVisibility(View.INVISIBLE);
						tv_btnRight.setVisibility(View.INVISIBLE);
					}
				});
	}

	/*
	 * 查询能否成为队长
	 */
	private void checkUpWarTeamLeader() {
		// Same signing scheme as the role request, plus "type" 0 in both the signed string and the
		// body; this user-triggered check handles every outcome code, unlike the silent type-1
		// check.
		String b_nonce = String.valueOf(random.nextInt(10));
		Date date = new Date();
		String timeYear = sdfYear.format(date);

		List<String> list = new ArrayList<String>();
		list.add("b_app_id");
		list.add("b_token_id");
		list.add("b_timestamp");
		list.add("b_nonce");
		list.add("b_version");
		list.add("b_device_id");
		list.add("b_app_key");
		list.add("type");
		List<String> sortList = SortUtil.listSort(list);

		StringBuilder sb = new StringBuilder();
		for (String str : sortList) {
			if (str.equals("b_app_id")) {
				sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
			} else if (str.equals("b_token_id")) {
				sb.append("b_token_id_"
						+ SharePre.getInstance(mContext).getValue("token_id",
								"") + "&");
			} else if (str.equals("b_timestamp")) {
				sb.append("b_timestamp_" + timeYear + "&");
			} else if (str.equals("b_nonce")) {
				sb.append("b_nonce_" + b_nonce + "&");
			} else if (str.equals("b_version")) {
				sb.append("b_version_" + AppConfig.APP_VERSION + "&");
			} else if (str.equals("b_device_id")) {
				sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
			} else if (str.equals("b_app_key")) {
				sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
			} else if (str.equals("type")) {
				sb.append("type_" + 0 + "&");
			}
		}
		String str = sb.toString().substring(0, sb.toString().length() - 1);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("b_token_id", SharePre.getInstance(
				mContext).getValue("token_id", ""));
		requestParams.addBodyParameter("b_timestamp", timeYear);
		requestParams.addBodyParameter("b_nonce", b_nonce);
		requestParams.addBodyParameter("b_sign", MD5Util.MD5(str));
		requestParams.addBodyParameter("type", 0 + "");
		HttpClientUtils.checkUpWarTeamLeader(mContext, requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// The loading indicator appears only for this user-triggered check and is
						// dismissed in both onSuccess and onFailure.
						showLD();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLD();
						try {
							LogUtil.e("myapp",
									"checkUpWarTeamLeader=="
											+ responseInfo.result);
							Response response = JSON.parseObject(
									responseInfo.result, Response.class);
							// Code 0 opens the application agreement. Codes 100 to 102 show the
							// message joined to its description in a dialog. Code 103 opens the
							// result screen with reapply details, and 104 reloads the role. Any
							// other code toasts the server's message.
							if (response.code == 0) {// 进入成为队长申请书页面
								ApplyTeamSuccessVO object = JSON.parseObject(
										response.data, ApplyTeamSuccessVO.class);
								Intent i = new Intent(mContext,
										ApplyTeamAgreementActivity.class);
								i.putExtra("url", object.ProtocolUrl);
								i.putExtra("info", object.Description);
								startActivity(i);
							} else if (100 == response.code) {
								ApplyTeamVO object = JSON.parseObject(
										response.data, ApplyTeamVO.class);
								showApplyResultDialog(object.Message
										+ object.MessageDescription);
							} else if (101 == response.code) {
								ApplyTeamVO object = JSON.parseObject(
										response.data, ApplyTeamVO.class);
								showApplyResultDialog(object.Message
										+ object.MessageDescription);
							} else if (102 == response.code) {
								ApplyTeamVO object = JSON.parseObject(
										response.data, ApplyTeamVO.class);
								showApplyResultDialog(object.Message
										+ object.MessageDescription);
							} else if (103 == response.code) {// 跳转到申请成为队长失败页面
								ApplyTeamVO object = JSON.parseObject(
										response.data, ApplyTeamVO.class);
								Intent i = new Intent(mContext,
										ApplyTeamResultActivity.class);
								i.putExtra("code", 103);
								i.putExtra("title", object.Message);
								i.putExtra("info", object.MessageDescription);
								i.putExtra("apply_again_url",
										object.ProtocolUrl);
								i.putExtra("apply_again_info",
										object.Description);
								startActivity(i);
							} else if (104 == response.code) {// 重新获取战队信息
								// Reloading the role lets the title-bar button catch up with a
								// role that changed on the server.
								getWarTeamRoleInfo();
							} else {
								ToastUtil.showText(mContext, response.message);
							}
							LoginOutUtil.responseCodeHandle(mContext, response);
						} catch (Exception e) {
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

	/*
	 * 查询能否成为队长，可以则弹出成立战队提示框
	 */
	private void checkUpWarTeamLeaderDialog() {
		// Silent variant sent with type 1: no loading indicator, and failures and non-zero codes
		// are ignored apart from responseCodeHandle.
		String b_nonce = String.valueOf(random.nextInt(10));
		Date date = new Date();
		String timeYear = sdfYear.format(date);

		List<String> list = new ArrayList<String>();
		list.add("b_app_id");
		list.add("b_token_id");
		list.add("b_timestamp");
		list.add("b_nonce");
		list.add("b_version");
		list.add("b_device_id");
		list.add("b_app_key");
		list.add("type");
		List<String> sortList = SortUtil.listSort(list);

		StringBuilder sb = new StringBuilder();
		for (String str : sortList) {
			if (str.equals("b_app_id")) {
				sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
			} else if (str.equals("b_token_id")) {
				sb.append("b_token_id_"
						+ SharePre.getInstance(mContext).getValue("token_id",
								"") + "&");
			} else if (str.equals("b_timestamp")) {
				sb.append("b_timestamp_" + timeYear + "&");
			} else if (str.equals("b_nonce")) {
				sb.append("b_nonce_" + b_nonce + "&");
			} else if (str.equals("b_version")) {
				sb.append("b_version_" + AppConfig.APP_VERSION + "&");
			} else if (str.equals("b_device_id")) {
				sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
			} else if (str.equals("b_app_key")) {
				sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
			} else if (str.equals("type")) {
				sb.append("type_" + 1 + "&");
			}
		}
		String str = sb.toString().substring(0, sb.toString().length() - 1);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("b_token_id", SharePre.getInstance(
				mContext).getValue("token_id", ""));
		requestParams.addBodyParameter("b_timestamp", timeYear);
		requestParams.addBodyParameter("b_nonce", b_nonce);
		requestParams.addBodyParameter("b_sign", MD5Util.MD5(str));
		requestParams.addBodyParameter("type", 1 + "");
		HttpClientUtils.checkUpWarTeamLeader(mContext, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							Response response = JSON.parseObject(
									responseInfo.result, Response.class);
							// Only code 0 leads anywhere, offering the found-a-team dialog; other
							// codes pass only through responseCodeHandle.
							if (response.code == 0) {
								showCombatTeamDialog();
							}
							LoginOutUtil.responseCodeHandle(mContext, response);
						} catch (Exception e) {
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are ignored; any return from the family team settings screen reloads
		// the role to refresh the button and dot.
		if (requestCode == 1001) {
			getWarTeamRoleInfo();
		}
	};

	/**
	 * 显示申请结果
	 */
	private void showApplyResultDialog(String message) {
		// Used for outcome codes 100 to 102; the single button's listener adds no action of its
		// own.
		new CommonDialog(mContext).setTitleVisible(false).setContent(message)
				.setContentCenter().setLonelyButtonText("知道了")
				.setOnClickLonelyButtonListener(new CommonDialog.OnClickLonelyButtonListener() {
					@Override
					public void onClickLonelyButton() {
					}
				}).show();
	}

	/**
	 * Identifies the three tabs for selectMenu.
	 */
	public enum MENU {
		MEMBER, GROUP, FAMILY
	}
}
