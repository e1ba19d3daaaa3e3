/*
 * Hosts the app's main screen: a bottom menu of five entries, each tied to a fragment that is
 * swapped into the fragment_content container by hiding the current one and adding or showing the
 * next. Startup prepares the X5 web engine and the device and storage helpers, then sends signed
 * background requests that check for updates, refresh cached region data, load global settings and
 * load rule text into preferences. Each request signs seven named values joined as name_value
 * pairs, hashes them with MD5, and sends the token, timestamp, nonce and signature. The make-money
 * and task-center entries need the stored login flag and switch only after a successful
 * global-settings reply. Resuming and every tab switch recheck whether a logged-in user still has
 * to complete their area or faction, and open the matching screen when the server says so.
 */
package com.solvelin.fxbk.module.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.base.BaseWebFragment;
import com.solvelin.fxbk.common.bean.NewVersionInfo;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.http.HttpCollectXutilsClientUtils;
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.constant.RequestCode;
import com.solvelin.fxbk.module.common.ui.LoginActivity;
import com.solvelin.fxbk.module.main.bean.GlobalSettingsVO;
import com.solvelin.fxbk.module.main.bean.PerfectInfoOrJoinFamilyVO;
import com.solvelin.fxbk.module.main.fragment.CircleFragment;
import com.solvelin.fxbk.module.main.fragment.HomeFragment;
import com.solvelin.fxbk.module.main.fragment.MakeMoneyFragment;
import com.solvelin.fxbk.module.main.fragment.MyFragment;
import com.solvelin.fxbk.module.main.fragment.TaskCenterFragment;
import com.solvelin.fxbk.module.my.ui.PerfectAddressActivity;
import com.solvelin.fxbk.module.my.ui.SelectFamilyActivity;
import com.solvelin.fxbk.utils.CheckUpdateUtil;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.LogUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SharePreHome;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.StorageUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.smtt.sdk.QbSdk;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Implements the click listener for the menu and the callbacks through which the hosted fragments
 * ask the activity to change tabs or update the task-center badge.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, MakeMoneyFragment.OnMakeMoneyFragmentListener, HomeFragment.OnHomeFragmentListener,
		BaseWebFragment.OnBaseWebFragmentListener, MyFragment.OnMyFragmentListener {
	
	/**
	 * One value per bottom-menu entry, used only by selectMenu; SEARCH stands for the task-center
	 * entry, which getGlobalSettings(3) opens.
	 */
	public enum MENU {
		HOME, MAKEMONEY, SEARCH, CIRCLE, MY
	}

	/**
	 * The five menu containers; selectMenu sets their selected state so that exactly one appears
	 * highlighted.
	 */
	private RelativeLayout rl_home, rl_make_money, rl_search, rl_circle, rl_my;

	private Fragment mCircleFragment;
	private MyFragment mMyFragment;
	/**
	 * The fragment now shown in fragment_content; switchContent hides it and replaces it, so it
	 * must always point at the visible fragment.
	 */
	private Fragment mCcurrentContent;
	/**
	 * Badge on the task-center entry, shown only when the server or a fragment reports the flag
	 * "1".
	 */
	public ImageView iv_taskCenterBadge;

	/**
	 * The make-money and task-center fragments are reached only through getGlobalSettings, after a
	 * successful settings reply.
	 */
	private TaskCenterFragment mTaskCenterFragment;
	private MakeMoneyFragment mMakeMoneyFragment;
	private HomeFragment mHomeFragment;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
	 * the first press always show it.
	 */
	private long firstTime = 0;

	/**
	 * Request timestamps are 14 digits, year through seconds, and go into both the signature and
	 * the request body.
	 */
	private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Source of the request nonce; nextInt(10) yields a single digit from 0 to 9.
	 */
	private Random random = new SecureRandom();
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rechecks profile completeness whenever the screen returns to the foreground, for example
		// after the completion or login screen closes.
		perfectInfoOrJoinFamily();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent for the running activity always brings the user back to the home tab; any
		// exception during the switch is dropped.
		super.onNewIntent(intent);
		try{
			switchContent(mCcurrentContent, mHomeFragment);
			selectMenu(MENU.HOME);
		}catch(Exception e){}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init() looks up the menu views and the fragment container.
		setContentView(R.layout.activity_main);
		initX5();
		DeviceUtil.init(this.getApplicationContext());
		StorageUtil.init(this.getApplicationContext());
		// init() runs after the device and storage helpers are set up, because its requests read
		// DeviceUtil.DEVICE_ID when building signatures.
		init();
	}

	/**
	 * Starts the X5 web environment with the application context; the callback only logs whether
	 * the core loaded.
	 */
	private void initX5() {
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

			@Override
			public void onViewInitFinished(boolean arg0) {
				// x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败
				LogUtil.e("myapp", "onViewInitFinished is " + arg0);
			}

			@Override
			public void onCoreInitFinished() {
			}
		};
		QbSdk.initX5Environment(this.getApplicationContext(), cb);
	}

	/**
	 * Wires the menu, creates all tab fragments once, shows home, then fires the startup requests.
	 */
	private void init() {
		rl_home = (RelativeLayout) findViewById(R.id.main_rl_menu_home);
		rl_make_money = (RelativeLayout) findViewById(R.id.main_rl_menu_make_money);
		rl_search = (RelativeLayout) findViewById(R.id.main_rl_menu_search);
		rl_circle = (RelativeLayout) findViewById(R.id.main_rl_menu_circle);
		rl_my = (RelativeLayout) findViewById(R.id.main_rl_menu_my);

		rl_home.setOnClickListener(this);
		rl_make_money.setOnClickListener(this);
		rl_search.setOnClickListener(this);
		rl_circle.setOnClickListener(this);
		rl_my.setOnClickListener(this);

		iv_taskCenterBadge = (ImageView) findViewById(R.id.main_iv_menu_task_center_badge);

		// Each fragment is created once here and reused, so switching tabs keeps its state instead
		// of rebuilding it.
		mHomeFragment = new HomeFragment();
		mMakeMoneyFragment = new MakeMoneyFragment();
		mTaskCenterFragment = new TaskCenterFragment();
		mCircleFragment = new CircleFragment();
		mMyFragment = new MyFragment();

		// The fragments call back into this activity through these listeners for navigation and
		// badge updates.
		mMakeMoneyFragment.setOnMakeMoneyFragmentListener(this);
		mMakeMoneyFragment.setOnBaseWebFragmentListener(this);
		mHomeFragment.setOnHomeFragmentListener(this);
		mTaskCenterFragment.setOnBaseWebFragmentListener(this);
		mMyFragment.setOnMyFragmentListener(this);

		// After the process is recreated, the fragment manager may still hold fragments restored
		// into fragment_content; they are removed in the same transaction that adds the new home
		// fragment, so old copies do not stay stacked beneath the fresh instances held in the
		// fields.
		FragmentTransaction initTransaction = getSupportFragmentManager().beginTransaction();
		List<Fragment> restoredFragments = getSupportFragmentManager().getFragments();
		if (restoredFragments != null) {
			for (Fragment restored : restoredFragments) {
				if (restored != null && restored.getId() == R.id.fragment_content) {
					initTransaction.remove(restored);
				}
			}
		}
		initTransaction.add(R.id.fragment_content, mHomeFragment).commit();
		// Must match the fragment just added, so the first switchContent call hides home.
		mCcurrentContent = mHomeFragment;

		selectMenu(MENU.HOME);

		// 更新信息
		checkUpdate();
		// Fetches the region-data version, which may in turn trigger a full region download.
		getAreaByQQVersion();
		//获取开关配置
		getGlobalSettings(0);
		// Type 0 above only caches settings and updates the badge, since it matches neither
		// tab-switching branch.
		getDetailRules();
	}

	@Override
	public void onClick(View v) {
		// Home, circle and my switch at once; make-money and task-center switch only later, inside
		// the global-settings reply, and ask for login when the stored flag is false.
		switch (v.getId()) {
		case R.id.main_rl_menu_home: // 首页
			switchContent(mCcurrentContent, mHomeFragment);
			selectMenu(MENU.HOME);
			break;
		case R.id.main_rl_menu_make_money: // 炼丹
			if (SharePre.getInstance(mContext).getValue("iss_login", false)) {
				getGlobalSettings(1);
			}else{
				toLoginDialog();
			}
			break;
		case R.id.main_rl_menu_search: // 任务中心
			if (SharePre.getInstance(mContext).getValue("iss_login", false)) {
				getGlobalSettings(3);
			}else{
				toLoginDialog();
			}
			break;
		case R.id.main_rl_menu_circle: // 圈子
			switchContent(mCcurrentContent, mCircleFragment);
			selectMenu(MENU.CIRCLE);
			break;
		case R.id.main_rl_menu_my: // 我的
			switchContent(mCcurrentContent, mMyFragment);
			selectMenu(MENU.MY);
			break;
		}
	}

	/**
	 * Fragment callback that returns to the home tab.
	 */
	@Override
	public void onGoHomeFragment() {
		switchContent(mCcurrentContent, mHomeFragment);
		selectMenu(MENU.HOME);
	}

	/**
	 * Fragment callback that opens the my tab.
	 */
	@Override
	public void goToMy() {
		switchContent(mCcurrentContent, mMyFragment);
		selectMenu(MENU.MY);
	}

	/**
	 * Task-center request from a fragment, gated on login like the menu click.
	 */
	@Override
	public void onGoToTaskCenter() {
		if (SharePre.getInstance(mContext).getValue("iss_login", false)) {
			getGlobalSettings(3);
		}else{
			toLoginDialog();
		}
	}

	/**
	 * Shows the badge only for the exact value "1"; null, empty or any other value such as "0"
	 * hides it.
	 */
	@Override
	public void toRefreshTaskCenterPoint(String isPotting) {
		if (!TextUtils.isEmpty(isPotting) && "1".equals(isPotting)) {
			iv_taskCenterBadge.setVisibility(View.VISIBLE);
		} else {
			iv_taskCenterBadge.setVisibility(View.GONE);
		}
	}

	/**
	 * Same login check and task-center route as onGoToTaskCenter.
	 */
	@Override
	public void toTaskCenter() {
		if (SharePre.getInstance(mContext).getValue("iss_login", false)) {
			getGlobalSettings(3);
		}else{
			toLoginDialog();
		}

	}

	/**
	 * The make-money fragment's callback leads to the my tab.
	 */
	@Override
	public void onMakeMoneyFragmentListener() {
		switchContent(mCcurrentContent, mMyFragment);
		selectMenu(MENU.MY);
	}

	/**
	 * Marks only the given entry as selected and clears the other four.
	 */
	private void selectMenu(MENU menu) {
		switch (menu) {
		case HOME:
			rl_home.setSelected(true);
			rl_make_money.setSelected(false);
			rl_search.setSelected(false);
			rl_circle.setSelected(false);
			rl_my.setSelected(false);
			break;
		case MAKEMONEY:
			rl_home.setSelected(false);
			rl_make_money.setSelected(true);
			rl_search.setSelected(false);
			rl_circle.setSelected(false);
			rl_my.setSelected(false);
			break;
		case SEARCH:
			rl_home.setSelected(false);
			rl_make_money.setSelected(false);
			rl_search.setSelected(true);
			rl_circle.setSelected(false);
			rl_my.setSelected(false);
			break;
		case CIRCLE:
			rl_home.setSelected(false);
			rl_make_money.setSelected(false);
			rl_search.setSelected(false);
			rl_circle.setSelected(true);
			rl_my.setSelected(false);
			break;
		case MY:
			rl_home.setSelected(false);
			rl_make_money.setSelected(false);
			rl_search.setSelected(false);
			rl_circle.setSelected(false);
			rl_my.setSelected(true);
			break;
		}
	}

	/**
	 * Callers always pass mCcurrentContent as from; the completeness check runs even when the
	 * target is already shown.
	 */
	private void switchContent(Fragment from, Fragment to) {
		perfectInfoOrJoinFamily();
		// Choosing the tab already on screen builds no transaction.
		if (mCcurrentContent != to) {
			mCcurrentContent = to;
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// A fragment is added on its first visit and only shown afterward;
			// commitAllowingStateLoss lets switches made from network callbacks go through after
			// the state has been saved, at the cost of that change not being restored.
			if (!to.isAdded()) { // 先判断是否被add过
				// 隐藏当前的fragment，add下一个到Activity中
				transaction.hide(from).add(R.id.fragment_content, to).commitAllowingStateLoss();
			} else {
				// 隐藏当前的fragment，显示下一个
				transaction.hide(from).show(to).commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Back needs two presses within one second to close the screen; for example a press at 5000 ms
	 * shows the toast, a press at 5800 ms (800 apart) finishes, while a press at 6200 ms (1200
	 * apart) shows the toast again and restarts the window.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 1000) {
				ToastUtil.showToast(mContext, R.string.alert_click_again_to_exit);
				firstTime = secondTime;// 更新firstTime
			} else {
				ToastUtil.cancelToast();
				finish();
			}
			// Back is always consumed here, so the default handling never runs for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Offers login for entries that need it; the left button does nothing.
	 */
	private void toLoginDialog() {
		new CommonDialog(mContext, true).setTitleText(R.string.login_please).setContent(R.string.this_request_need_login).setButtonText(R.string.cancel, R.string.login)
				.setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
					@Override
					public void onClickButtonRight() {
						Intent intent = new Intent(mContext, LoginActivity.class);
						intent.putExtra("need_back", true);
						// The login screen is started with RequestCode.LOGIN and need_back set to
						// true.
						startActivityForResult(intent, RequestCode.LOGIN);
					}

					@Override
					public void onClickButtonLeft() {
					}
				}).show();
	}

	/**
	 * 登录状态下，若地区信息或势力选择不是都已完善（缓存值不都为"0"），则重新查询
	 * =====
	 * 共用:
	 * is_area_all 是否完善
	 * is_kingdom_all 是否选择势力
	 */
	private void perfectInfoOrJoinFamily() {
		// Neither key stored yet also counts as incomplete, so the first check after login always
		// queries; for example cached "0" and "1" still query, and only "0" and "0" skip.
		if (SharePre.getInstance(mContext).getValue("iss_login", false)) {
			String isAreaAll = SharePre.getInstance(mContext).getValue("is_area_all", "");
			String isKingdomAll = SharePre.getInstance(mContext).getValue("is_kingdom_all", "");
			if (!"0".equals(isAreaAll) || !"0".equals(isKingdomAll)) {
				getSelectMemberInfoIsAll();
			}
		}
	}
	/**
	 * 是否完善地区信息,和是否选择势力
	 * 1.是否完善地区信息=1则跳转完善地区界面
	 * 2. 是否选择势力=1则跳转选择势力界面
	 */
	private void getSelectMemberInfoIsAll() {
		// Timestamp and nonce are computed once because the same values must appear in both the
		// signature and the request body.
		final String nonce = String.valueOf(random.nextInt(10));
		final Date nowTime = new Date(System.currentTimeMillis());
		final String timestamp = sdfYear.format(nowTime);
		List<String> listKeys = new ArrayList<String>();
		listKeys.add("b_app_id");
		listKeys.add("b_token_id");
		listKeys.add("b_timestamp");
		listKeys.add("b_nonce");
		listKeys.add("b_version");
		listKeys.add("b_device_id");
		listKeys.add("b_app_key");
		// Pieces are appended in the order SortUtil.listSort returns, each as name_value followed
		// by "&".
		List<String> listResult = SortUtil.listSort(listKeys);
		StringBuilder sb = new StringBuilder();
		for (String str : listResult) {
			if (str.equals("b_app_id")) {
				sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
			} else if (str.equals("b_token_id")) {
				sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
			} else if (str.equals("b_timestamp")) {
				sb.append("b_timestamp_" + timestamp + "&");
			} else if (str.equals("b_nonce")) {
				sb.append("b_nonce_" + nonce + "&");
			} else if (str.equals("b_version")) {
				sb.append("b_version_" + AppConfig.APP_VERSION + "&");
			} else if (str.equals("b_device_id")) {
				sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
			} else if (str.equals("b_app_key")) {
				sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
			}
		}
		// The last "&" is dropped before hashing, so the signed text ends with the last value.
		String md5SignStr = sb.toString();
		md5SignStr = md5SignStr.substring(0, md5SignStr.length() - 1);
		RequestParams params = new RequestParams();
		// Only token, timestamp, nonce and the MD5 signature are added to the body here.
		params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
		params.addBodyParameter("b_timestamp", timestamp);
		params.addBodyParameter("b_nonce", nonce);
		params.addBodyParameter("b_sign", MD5Util.MD5(md5SignStr));
		HttpClientUtils.getSelectMemberInfoIsAll(mContext, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtil.e("myapp_", "getSelectMemberInfoIsAll=" + arg0.result);
				try {
					Response response = JSON.parseObject(arg0.result, Response.class);
					// Runs before the data is read, so a reply without data is still handled.
					LoginOutUtil.responseCodeHandle(mContext, response);
					// Read after the reply is handled above; a reply whose data does not parse
					// leaves the handler through the catch.
					PerfectInfoOrJoinFamilyVO data = JSON.parseObject(response.data, PerfectInfoOrJoinFamilyVO.class);
					//  1.是否完善地区信息=1则跳转完善地区界面
					//  2. 是否选择势力=1则跳转选择势力界面
					SharePre.getInstance(mContext).setValue("is_area_all", data.IsAreaAll);
					SharePre.getInstance(mContext).setValue("is_kingdom_all", data.IsKingDomAll);
					// Area completion wins over faction choice, so one reply opens at most one
					// screen; with both values "1" only the address screen opens.
					if ("1".equals(data.IsAreaAll)) {
						startActivity(new Intent(mContext, PerfectAddressActivity.class));
					} else if ("1".equals(data.IsKingDomAll)) {
						startActivity(new Intent(mContext, SelectFamilyActivity.class));
					}
				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * 查询中国地区数据
	 */
	private void getAreaByQQ(final String regionVersion) {
		// Downloads the region data, signed the same way as getSelectMemberInfoIsAll;
		// regionVersion is the version that getAreaByQQVersion just received.
		final String nonce = String.valueOf(random.nextInt(10));
		final Date nowTime = new Date(System.currentTimeMillis());
		final String timestamp = sdfYear.format(nowTime);
		List<String> listKeys = new ArrayList<String>();
		listKeys.add("b_app_id");
		listKeys.add("b_token_id");
		listKeys.add("b_timestamp");
		listKeys.add("b_nonce");
		listKeys.add("b_version");
		listKeys.add("b_device_id");
		listKeys.add("b_app_key");
		List<String> listResult = SortUtil.listSort(listKeys);
		StringBuilder sb = new StringBuilder();
		for (String str : listResult) {
			if (str.equals("b_app_id")) {
				sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
			} else if (str.equals("b_token_id")) {
				sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
			} else if (str.equals("b_timestamp")) {
				sb.append("b_timestamp_" + timestamp + "&");
			} else if (str.equals("b_nonce")) {
				sb.append("b_nonce_" + nonce + "&");
			} else if (str.equals("b_version")) {
				sb.append("b_version_" + AppConfig.APP_VERSION + "&");
			} else if (str.equals("b_device_id")) {
				sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
			} else if (str.equals("b_app_key")) {
				sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
			}
		}
		String md5SignStr = sb.toString();
		md5SignStr = md5SignStr.substring(0, md5SignStr.length() - 1);
		RequestParams params = new RequestParams();
		params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
		params.addBodyParameter("b_timestamp", timestamp);
		params.addBodyParameter("b_nonce", nonce);
		params.addBodyParameter("b_sign", MD5Util.MD5(md5SignStr));
		HttpClientUtils.getAreaByQQ(mContext, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtil.e("myapp_", "getAreaByQQ=" + arg0.result);
				try {
					Response response = JSON.parseObject(arg0.result, Response.class);
					// On code 0 the whole reply text, not only its data field, is cached, and the
					// version is recorded only alongside it, so a failed download leaves the old
					// version and is retried on the next version check.
					if (response.code == 0) {
						SharePreHome.getHomeInstance(mContext).setValue("region_data", arg0.result);
						SharePreHome.getHomeInstance(mContext).setValue("region_data_version", regionVersion);
					}
					// Runs for every parsed reply, successful or not.
					LoginOutUtil.responseCodeHandle(mContext, response);
				} catch (Exception e) {
				}
			}
		});
	}
	//查询中国地区数据版本号
	private void getAreaByQQVersion() {
		// Asks the server for the current region-data version and starts a download when it
		// differs from the cached one.
		final String nonce = String.valueOf(random.nextInt(10));
		final Date nowTime = new Date(System.currentTimeMillis());
		final String timestamp = sdfYear.format(nowTime);
		List<String> listKeys = new ArrayList<String>();
		listKeys.add("b_app_id");
		listKeys.add("b_token_id");
		listKeys.add("b_timestamp");
		listKeys.add("b_nonce");
		listKeys.add("b_version");
		listKeys.add("b_device_id");
		listKeys.add("b_app_key");
		List<String> listResult = SortUtil.listSort(listKeys);
		StringBuilder sb = new StringBuilder();
		for (String str : listResult) {
			if (str.equals("b_app_id")) {
				sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
			} else if (str.equals("b_token_id")) {
				sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
			} else if (str.equals("b_timestamp")) {
				sb.append("b_timestamp_" + timestamp + "&");
			} else if (str.equals("b_nonce")) {
				sb.append("b_nonce_" + nonce + "&");
			} else if (str.equals("b_version")) {
				sb.append("b_version_" + AppConfig.APP_VERSION + "&");
			} else if (str.equals("b_device_id")) {
				sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
			} else if (str.equals("b_app_key")) {
				sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
			}
		}
		String md5SignStr = sb.toString();
		md5SignStr = md5SignStr.substring(0, md5SignStr.length() - 1);
		RequestParams params = new RequestParams();
		params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
		params.addBodyParameter("b_timestamp", timestamp);
		params.addBodyParameter("b_nonce", nonce);
		params.addBodyParameter("b_sign", MD5Util.MD5(md5SignStr));
		HttpClientUtils.getAreaByQQVersion(mContext, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtil.e("myapp_", "getAreaByQQVersion=" + arg0.result);
				try {
					Response response = JSON.parseObject(arg0.result, Response.class);
					String data = response.data; // 获取到的版本号
					if (response.code == 0) {
						String regionVersion = SharePreHome.getHomeInstance(mContext).getValue("region_data_version", "");
						// A missing or changed version triggers a full download of area data. The
						// new version is stored only after getAreaByQQ has saved the data.
						if (!data.equals(regionVersion)) { // 版本号若不同,即地区信息有更新,则重新存地区信息
							// 地区信息保存成功后才将获取到的版本号更新到本地缓存中
							getAreaByQQ(data);
						}
					}
					// Runs after any download was started, for every parsed reply.
					LoginOutUtil.responseCodeHandle(mContext, response);
				} catch (Exception e) {
				}
			}
		});
	}
	// 检查升级
	public void checkUpdate() {
		// Checks for a newer release; the signature and parameters are built as in the other
		// requests.
		final String nonce = String.valueOf(random.nextInt(10));
		final Date nowTime = new Date(System.currentTimeMillis());
		final String timestamp = sdfYear.format(nowTime);

		List<String> listKeys = new ArrayList<String>();
		listKeys.add("b_app_id");
		listKeys.add("b_token_id");
		listKeys.add("b_timestamp");
		listKeys.add("b_nonce");
		listKeys.add("b_version");
		listKeys.add("b_device_id");
		listKeys.add("b_app_key");
		List<String> listResult = SortUtil.listSort(listKeys);
		StringBuilder sb = new StringBuilder();
		for (String str : listResult) {
			if (str.equals("b_app_id")) {
				sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
			} else if (str.equals("b_token_id")) {
				sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
			} else if (str.equals("b_timestamp")) {
				sb.append("b_timestamp_" + timestamp + "&");
			} else if (str.equals("b_nonce")) {
				sb.append("b_nonce_" + nonce + "&");
			} else if (str.equals("b_version")) {
				sb.append("b_version_" + AppConfig.APP_VERSION + "&");
			} else if (str.equals("b_device_id")) {
				sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
			} else if (str.equals("b_app_key")) {
				sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
			}
		}
		String md5SignStr = sb.toString();
		md5SignStr = md5SignStr.substring(0, md5SignStr.length() - 1);

		RequestParams params = new RequestParams();
		params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
		params.addBodyParameter("b_timestamp", timestamp);
		params.addBodyParameter("b_nonce", nonce);
		params.addBodyParameter("b_sign", MD5Util.MD5(md5SignStr));

		HttpCollectXutilsClientUtils.getAppUpdateTips(mContext, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					Response response = JSON.parseObject(arg0.result, Response.class);
					if (response.code == 0) {
						NewVersionInfo newVersion = JSON.parseObject(response.data, NewVersionInfo.class);
						// A dialog needs both a different version name and a higher version code;
						// for example with installed code 12, a server apk_code of 13 shows it,
						// while 12 does not even if the names differ.
						if (!AppConfig.APP_VERSION.equals(newVersion.apk_version)) { // 版本不一致
							if (newVersion.apk_code > Integer.parseInt(AppConfig.APP_VERSIONCODE)) { // 发现新版本
								CheckUpdateUtil.showNewVersionDialog(mContext, newVersion);
							}
						}
					}
				} catch (JSONException e) {
				}
			}
		});
	}
	///获取配置参数
	public void getGlobalSettings(final int type){
		// type 0 only caches settings, 1 then opens the make-money tab, 3 then opens the
		// task-center tab; any other value behaves like 0.
		final String nonce = String.valueOf(random.nextInt(10));
		final Date nowTime = new Date(System.currentTimeMillis());
		final String timestamp = sdfYear.format(nowTime);
		
		List<String> listKeys = new ArrayList<String>();
		listKeys.add("b_app_id");
		listKeys.add("b_token_id");
		listKeys.add("b_timestamp");
		listKeys.add("b_nonce");
		listKeys.add("b_version");
		listKeys.add("b_device_id");
		listKeys.add("b_app_key");
		List<String> listResult = SortUtil.listSort(listKeys);
		StringBuilder sb = new StringBuilder();
		for (String str : listResult) {
			if (str.equals("b_app_id")) {
				sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
			} else if (str.equals("b_token_id")) {
				sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
			} else if (str.equals("b_timestamp")) {
				sb.append("b_timestamp_" + timestamp + "&");
			} else if (str.equals("b_nonce")) {
				sb.append("b_nonce_" + nonce + "&");
			} else if (str.equals("b_version")) {
				sb.append("b_version_" + AppConfig.APP_VERSION + "&");
			} else if (str.equals("b_device_id")) {
				sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
			} else if (str.equals("b_app_key")) {
				sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
			}
		}
		String md5SignStr = sb.toString();
		md5SignStr = md5SignStr.substring(0, md5SignStr.length() - 1);
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
		params.addBodyParameter("b_timestamp", timestamp);
		params.addBodyParameter("b_nonce", nonce);
		params.addBodyParameter("b_sign", MD5Util.MD5(md5SignStr));
		
		HttpCollectXutilsClientUtils.getGlobalSettings(mContext, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					LogUtil.e("myapp", "getGlobalSettings=" + arg0.result);
					Response response = JSON.parseObject(arg0.result, Response.class);
					// On a nonzero code the server message is shown and no tab switch happens, so
					// the user stays on the current tab.
					if (response.code == 0) {
						GlobalSettingsVO globalSetting = JSON.parseObject(response.data, GlobalSettingsVO.class);//HHRRebatePercent:比例
						// Rebate percent, earn page address and task-center address are cached in
						// SharePreHome under these keys on each successful reply.
						SharePreHome.getHomeInstance(mContext).setValue("hhr_rebate_percent", globalSetting.HHRRebatePercent);
						SharePreHome.getHomeInstance(mContext).setValue("pro_earn_url", globalSetting.ProEarnUrl);
						SharePreHome.getHomeInstance(mContext).setValue("task_center",globalSetting.TaskCenterUrl);
						// The tab changes only here, after the settings are cached, so the opened
						// fragment finds the fresh values.
						if (1 == type) {
							switchContent(mCcurrentContent, mMakeMoneyFragment);
							selectMenu(MENU.MAKEMONEY);
						} else if (3 == type) {
							switchContent(mCcurrentContent, mTaskCenterFragment);
							selectMenu(MENU.SEARCH);
						}
						// The badge is refreshed on every successful settings reply, including the
						// startup call with type 0.
						if (!TextUtils.isEmpty( globalSetting.TaskCenterRedPoint) && "1".equals(globalSetting.TaskCenterRedPoint)){
							iv_taskCenterBadge.setVisibility(View.VISIBLE);
						}else{
							iv_taskCenterBadge.setVisibility(View.GONE);
						}
					} else {
						ToastUtil.showText(mContext, response.message);
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}
	///获取详细规则参数
	private void getDetailRules() {
		// Loads the detailed rule text and caches the raw data string under detail_rules on code
		// 0; other codes leave the cached value unchanged.
		final String nonce = String.valueOf(random.nextInt(10));
		final Date nowTime = new Date(System.currentTimeMillis());
		final String timestamp = sdfYear.format(nowTime);

		List<String> listKeys = new ArrayList<String>();
		listKeys.add("b_app_id");
		listKeys.add("b_token_id");
		listKeys.add("b_timestamp");
		listKeys.add("b_nonce");
		listKeys.add("b_version");
		listKeys.add("b_device_id");
		listKeys.add("b_app_key");
		List<String> listResult = SortUtil.listSort(listKeys);
		StringBuilder sb = new StringBuilder();
		for (String str : listResult) {
			if (str.equals("b_app_id")) {
				sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
			} else if (str.equals("b_token_id")) {
				sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
			} else if (str.equals("b_timestamp")) {
				sb.append("b_timestamp_" + timestamp + "&");
			} else if (str.equals("b_nonce")) {
				sb.append("b_nonce_" + nonce + "&");
			} else if (str.equals("b_version")) {
				sb.append("b_version_" + AppConfig.APP_VERSION + "&");
			} else if (str.equals("b_device_id")) {
				sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
			} else if (str.equals("b_app_key")) {
				sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
			}
		}
		String md5SignStr = sb.toString();
		md5SignStr = md5SignStr.substring(0, md5SignStr.length() - 1);

		RequestParams params = new RequestParams();
		params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
		params.addBodyParameter("b_timestamp", timestamp);
		params.addBodyParameter("b_nonce", nonce);
		params.addBodyParameter("b_sign", MD5Util.MD5(md5SignStr));

		HttpCollectXutilsClientUtils.getDetailRules(mContext, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					Response response = JSON.parseObject(arg0.result, Response.class);
					if (response.code == 0) {
						SharePreHome.getHomeInstance(mContext).setValue("detail_rules", response.data);
					}
					 // Runs for every parsed reply after caching, as in the region requests.
					 LoginOutUtil.responseCodeHandle(mContext, response);
				} catch (Exception e) {
				}
			}
		});
	}
}
