/*
 * Requests one group of runtime permissions chosen by the "from_type" extra (1 phone call, 2
 * location, 3 camera, 4 storage) through PermissionsUtil with request code 100, then closes once
 * the outcome is known. The system result is forwarded to PermissionsUtil with this activity as
 * the callbacks target. A grant sets RESULT_OK, and for type 1 it also opens the dialer.
 */
package com.solvelin.fxbk.module.common.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.permission.PermissionsUtil;
import com.solvelin.fxbk.common.permission.impl.PermissionsCallbacks;

import java.util.List;

/**
 * 权限检查处理页面（处理权限申请传递回来的申请结果）
 *
 */

public class PermissionsCheckActivity extends FragmentActivity implements PermissionsCallbacks {

    private int mFromType;
    private Intent mFromIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(true);
        setContentView(R.layout.activity_permissions_check);
        mFromIntent = getIntent();
        // A missing extra defaults to 0, which matches no branch, so the activity closes at once.
        mFromType = mFromIntent.getIntExtra("from_type", 0);
        requestStoragePermission();
    }

    /**
     * 申请需要的权限
     */
    private void requestStoragePermission() {
        if (1 == mFromType) {//打电话
            String[] perms = {Manifest.permission.CALL_PHONE};
            PermissionsUtil.requestPermissions(this, getString(R.string.permissions_request_content), 100, true, perms);
        } else if (2 == mFromType) {//定位
            String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            PermissionsUtil.requestPermissions(this, getString(R.string.permissions_request_content), 100, true, perms);
        } else if (3 == mFromType) {//相机
            String[] perms = {Manifest.permission.CAMERA};
            PermissionsUtil.requestPermissions(this, getString(R.string.permissions_request_content), 100, true, perms);
        } else if (4 == mFromType) {//文件读写
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionsUtil.requestPermissions(this, getString(R.string.permissions_request_content), 100, true, perms);
        } else {//出现异常，直接finish
            finish();
        }
    }

    /**
     * Empty hook that subclasses may override to style the status bar.
     */
    protected void setStatusBar(boolean isLightStatusBar) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (1 == mFromType) {//打电话
            // The number comes from the same intent. ACTION_DIAL only fills in the dialer; the
            // user still places the call.
            String phone = mFromIntent.getStringExtra("phone");
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
        // RESULT_OK is set for every granted type. Denial paths finish without setting a result,
        // which leaves the default RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A location denial closes quietly, with no re-ask prompt.
        if (2 == mFromType) {//定位权限不提示不在申请
            finish();
            return;
        }
        // When the helper returns false the page closes; when it returns true the page stays open.
        if (!PermissionsUtil.checkDeniedPermissionsNeverAskAgain(this,
                getString(R.string.permissions_request_again_content), R.string.permissions_request_setting,
                R.string.cancel, true, perms)) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
