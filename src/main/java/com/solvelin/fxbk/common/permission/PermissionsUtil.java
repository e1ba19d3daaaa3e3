package com.solvelin.fxbk.common.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.permission.impl.PermissionsCallbacks;
import com.solvelin.fxbk.common.view.CommonDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission helper. Requests go through ActivityCompat; the result comes back to the
 * activity's onRequestPermissionsResult, which hands it to onRequestPermissionsResult here.
 */
public class PermissionsUtil {

    private static boolean hasPermissions(Activity host, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(host, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param showRationale when true and Android says the user should be told why (an earlier
     *                      plain denial), the rationale is shown first and the request follows on
     *                      confirm; cancel reports the permissions as denied.
     */
    public static void requestPermissions(final Activity host, String rationale, final int requestCode,
                                          boolean showRationale, final String... perms) {
        if (hasPermissions(host, perms)) {
            // Already granted: answer at once, as the system does.
            int[] grantResults = new int[perms.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            host.onRequestPermissionsResult(requestCode, perms, grantResults);
            return;
        }
        boolean shouldShowRationale = false;
        for (String perm : perms) {
            shouldShowRationale = shouldShowRationale || ActivityCompat.shouldShowRequestPermissionRationale(host, perm);
        }
        if (showRationale && shouldShowRationale) {
            new CommonDialog(host, false).setTitleVisible(false).setContent(rationale)
                    .setButtonText(R.string.cancel, R.string.confirm)
                    .setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                        @Override
                        public void onClickButtonLeft() {
                            if (host instanceof PermissionsCallbacks) {
                                ((PermissionsCallbacks) host).onPermissionsDenied(requestCode, new ArrayList<>(Arrays.asList(perms)));
                            }
                        }

                        @Override
                        public void onClickButtonRight() {
                            ActivityCompat.requestPermissions(host, perms, requestCode);
                        }
                    }).show();
        } else {
            ActivityCompat.requestPermissions(host, perms, requestCode);
        }
    }

    /**
     * A denied permission for which Android no longer shows a rationale was denied with "never ask
     * again" and can only be granted in the app settings. In that case a dialog offers the settings
     * page and true is returned.
     *
     * @param finishOnCancel finish the host when the user declines to go to the settings
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(final Activity host, String rationale,
                                                              @StringRes int positiveButton, @StringRes int negativeButton,
                                                              final boolean finishOnCancel, List<String> deniedPerms) {
        boolean neverAskAgain = false;
        for (String perm : deniedPerms) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(host, perm)) {
                neverAskAgain = true;
                break;
            }
        }
        if (!neverAskAgain) {
            return false;
        }
        new CommonDialog(host, false).setTitleVisible(false).setContent(rationale)
                .setButtonText(negativeButton, positiveButton)
                .setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                    @Override
                    public void onClickButtonLeft() {
                        if (finishOnCancel) {
                            host.finish();
                        }
                    }

                    @Override
                    public void onClickButtonRight() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", host.getPackageName(), null));
                        host.startActivity(intent);
                    }
                }).show();
        return true;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionsCallbacks receiver) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            receiver.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            receiver.onPermissionsDenied(requestCode, denied);
        }
    }
}
