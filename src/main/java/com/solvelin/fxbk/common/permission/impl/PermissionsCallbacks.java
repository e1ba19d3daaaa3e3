package com.solvelin.fxbk.common.permission.impl;

import android.support.v4.app.ActivityCompat;

import java.util.List;

/**
 * Receives the split result of a permission request from PermissionsUtil.onRequestPermissionsResult.
 */
public interface PermissionsCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
