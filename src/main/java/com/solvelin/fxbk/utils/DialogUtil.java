/*
 * Holds dialog helpers: a call confirmation that passes the number on to PermissionsCheckActivity,
 * a helper that hides the soft keyboard of a dialog's focused view, and an authorization prompt
 * that opens either an app link for com.xunmeng.pinduoduo or an H5 page. In each CommonDialog
 * shown here the left button does nothing in this code and the right button does the work.
 */
package com.solvelin.fxbk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.module.common.ui.PermissionsCheckActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;

public class DialogUtil {
    /**
     * 电话Dialog
     */
    public static void callPhoneDialog(final Context context, final String phone) {
        // A null or empty phone shows no dialog.
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        CommonDialog dialog = new CommonDialog(context);
        dialog.setTitleVisible(false);
        // The text is the confirm string followed directly by the number.
        dialog.setContent(context.getString(R.string.about_us_call_service_confirm) + phone);
        dialog.setContentCenter();
        dialog.setButtonText(R.string.cancel, R.string.confirm);
        dialog.setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                    @Override
                    public void onClickButtonRight() {
                        // No call is placed here; PermissionsCheckActivity receives the number
                        // under "phone" and from_type set to 1.
                        Intent intent = new Intent(context, PermissionsCheckActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("from_type", 1);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onClickButtonLeft() {
                    }
                })
                .show();
    }

    /**
     * 收起Dialog软键盘
     */
    public static void hideDialogSoftInputFromWindow(Activity activity, Dialog dialog) {
        // Focus is read from the dialog window rather than the activity; when nothing is focused
        // or the view has no window token, nothing is hidden.
        View focusView = dialog.getCurrentFocus();
        if (focusView != null && focusView.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void toPddAuthorization(final Activity activity, String title, final String h5Url, final String pddUrl) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setButtonText("取消", "去授权");
        // Concatenating with "" turns a null title into the text "null".
        dialog.setTitleVisible(false).setContent("" + title);
        dialog.setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
            @Override
            public void onClickButtonRight() {
                // The app link is used only when the package is installed and pddUrl is non-empty;
                // otherwise h5Url opens in WebSiteActivity, and if h5Url is also empty the tap
                // does nothing.
                if (AppVersionUtil.isAppInstalled(activity, "com.xunmeng.pinduoduo") && !TextUtils.isEmpty(pddUrl)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(pddUrl);
                    intent.setData(uri);
                    activity.startActivity(intent);
                } else {
                    if (!TextUtils.isEmpty(h5Url)) {
                        Intent intent = new Intent(activity, WebSiteActivity.class);
                        intent.putExtra("url", h5Url);
                        activity.startActivity(intent);
                    }
                }
            }

            @Override
            public void onClickButtonLeft() {
            }
        }).show();
    }
}
