package com.solvelin.fxbk.common.permission;

import android.Manifest;

/**
 * Permission groups requested through PermissionsUtil.
 */
public class PermissionsConstants {

    /**
     * 语音消息录音
     */
    public static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};

    /**
     * 首次启动申请的权限. SplashActivity waits for exactly these three to come back granted; they
     * are the three listed on the privacy permission settings screen (location, camera, storage).
     */
    public static final String[] permissions_splash = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
