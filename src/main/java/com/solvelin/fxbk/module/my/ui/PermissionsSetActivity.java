/*
 * Shows whether the app holds each of three permission groups (location, camera, storage), and
 * links to the system app-details screen and to explanatory web pages. init wires the click
 * listeners and calls checkPermissions once to set each status label. On Android 6.0 or later,
 * tapping a status label opens the settings screen with request code 1001. On return,
 * onActivityResult re-runs checkPermissions so the labels reflect any change made there.
 * hasPermissions is the single test used for all three groups.
 */
package com.solvelin.fxbk.module.my.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.utils.ToastUtil;

/**
 * 隐私权限设置页面
 */
public class PermissionsSetActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title, tv_location, tv_camera, tv_write;
	/**
	 * A group counts as granted only when every permission in its array is granted, so one revoked
	 * location permission is enough to show 去设置 for location.
	 */
	private String[] mPermissionsLocation = {                         //定位隐私组
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION};
	private String[] mPermissionsCamera = {                           //相机隐私组
			Manifest.permission.CAMERA};
	private String[] mPermissionsWrite = {                            //写入隐私组
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};


	private String mLocationUrl = "";
	/**
	 * Passed unchanged as the "url" extra to WebSiteActivity when the matching detail view is
	 * tapped.
	 */
	private String mCameraUrl = "http://docs.example/secretrgreement/camera.html";
	private String mWriteUrl = "http://docs.example/secretrgreement/storage.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permissions_set);
		init();
	}

	// 初始化
	private void init() {
		findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this); // 返回按钮
		tv_title = (TextView)findViewById(R.id.titlebarCommon_tv_title);    // 标题
		tv_title.setTypeface(Typeface.DEFAULT_BOLD);
		tv_title.setText("隐私权限设置");
		tv_location = (TextView)findViewById(R.id.tv_permission_location); //定位权限
		tv_camera = (TextView)findViewById(R.id.tv_permission_camera);   //相机权限
		tv_write = (TextView)findViewById(R.id.tv_permission_write);    //写入权限

		tv_location.setOnClickListener(this); // 定位权限(动态检测)
		tv_camera.setOnClickListener(this); //相机权限(动态检测)
		tv_write.setOnClickListener(this); //写入权限(动态检测)

		findViewById(R.id.tv_permission_location_detail).setOnClickListener(this); // 定位权限详情(静态文件)
		findViewById(R.id.tv_permission_camera_detail).setOnClickListener(this); //相机权限详情(静态文件)
		findViewById(R.id.tv_permission_write_detail).setOnClickListener(this); //写入权限详情(静态文件)
		// Runs last because checkPermissions writes into the three status views looked up above.
		checkPermissions();
	}

	// 点击
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebarCommon_iv_btnLeft: // 点击返回按钮
				finish();
				break;
			case R.id.tv_permission_location:  // 定位权限(动态检测)
				// Below 6.0 the tap does nothing; permissions there are granted at install, and
				// hasPermissions already reports every group as granted.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断当前系统的SDK版本是否大于等于6.0
					// All three status labels open the same app-level settings screen, not a
					// per-permission one.
					startAppSettingPermissions();
				}
				break;
			case R.id.tv_permission_camera: //相机权限(动态检测)
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断当前系统的SDK版本是否大于等于6.0
					startAppSettingPermissions();
				}
				break;
			case R.id.tv_permission_write: //写入权限(动态检测)
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断当前系统的SDK版本是否大于等于6.0
					startAppSettingPermissions();
				}
				break;
			case R.id.tv_permission_location_detail: // 定位权限详情(静态文件)
				startActivity(new Intent(mContext, WebSiteActivity.class).putExtra("url", mLocationUrl));
				break;
			case R.id.tv_permission_camera_detail: //相机权限详情(静态文件)
				startActivity(new Intent(mContext, WebSiteActivity.class).putExtra("url", mCameraUrl));
				break;
			case R.id.tv_permission_write_detail: //写入权限详情(静态文件)
				startActivity(new Intent(mContext, WebSiteActivity.class).putExtra("url", mWriteUrl));
				break;
			default:
				break;
		}
	}

	/**
	 * 检查定位、相机和写入权限并刷新状态文字
	 */
	private void checkPermissions() {
		// Labels are only refreshed here, so they go stale until onActivityResult calls this
		// again.
		if (hasPermissions(mContext, mPermissionsLocation)) {
			tv_location.setText("已开启");
		}else{
			tv_location.setText("去设置");
		}
		if (hasPermissions(mContext, mPermissionsCamera)) {
			tv_camera.setText("已开启");
		}else{
			tv_camera.setText("去设置");
		}
		if (hasPermissions(mContext, mPermissionsWrite)) {
			tv_write.setText("已开启");
		}else{
			tv_write.setText("去设置");
		}
	}

	/**
	 * 应用信息界面
	 */

	private void startAppSettingPermissions() {
		try {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			// The "package" scheme URI with this app's package name selects which app's details
			// screen the settings intent opens.
			Uri uri = Uri.fromParts("package", getPackageName(), null);
			intent.setData(uri);
			// onActivityResult matches 1001 and refreshes on any return, whatever the result code.
			startActivityForResult(intent, 1001);
		}catch (Exception e){
			ToastUtil.showText(mContext, "请打开手机设置功能开启应用相关权限");
		}
	}
	/**
	 * 是否已授予全部权限(6.0以下视为已授予)
	 */
	private boolean hasPermissions(Context context, String... mPermissions) {
		// Runtime permissions do not exist below API 23, so the result is true without checking.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
			return true;
		}
		boolean hasAllPermissions = true;
		// Stops at the first permission not granted; an empty array leaves the result true.
		for (String perm : mPermissions) {
			boolean hasPerm = (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED);
			if (!hasPerm) {
				hasAllPermissions = false;
				break;
			}
		}
		return hasAllPermissions;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only 1001 triggers a refresh; any other request code is ignored.
		switch (requestCode) {
			case 1001:
				checkPermissions();
				break;
		}
	}
}
