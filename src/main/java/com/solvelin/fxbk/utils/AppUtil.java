/*
 * Starts other apps and activities in three ways: by an explicit package and class, by a class
 * name loaded through reflection, or through the launcher intent of the com.tencent.mm package. It
 * also shows a dialog whose confirm button sends the user to the market page for that package.
 * Exceptions in the reflective and launcher paths are caught here and do not reach the caller.
 */
package com.solvelin.fxbk.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.view.CommonDialog;

public class AppUtil {

    /**
     * 打开指定应用
     */
    public static void openApp(Activity activity, String pkg, String cls) {
        // Neither pkg nor cls is checked, so a component that does not exist makes startActivity
        // throw, and that exception goes to the caller.
        ComponentName componentName = new ComponentName(pkg, cls);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 未安装微信提示框
     */
    public static void appInstalledWxDialog(final Activity activity) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitleVisible(false);
        dialog.setContent(R.string.install_we_chat);
        dialog.setButtonText(R.string.cancel, R.string.confirm);
        dialog.setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                    @Override
                    public void onClickButtonLeft() {
                    }

                    @Override
                    public void onClickButtonRight() {
                        // Only the right button acts, passing the com.tencent.mm package to
                        // AppVersionUtil.gotoMarket; the left button does nothing in this code.
                        AppVersionUtil.gotoMarket(activity, "com.tencent.mm");
                    }
                });
        dialog.show();
    }



    public static void openLocationActivity(Context context, String className) {
        try {
            // A null or empty name launches nothing; a name that fails to load as a class lands in
            // the catch and is only printed.
            if (!TextUtils.isEmpty(className)) {
                Class<?> classType = Class.forName(className);
                Intent intent = new Intent(context, classType);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openWeiXinApp(Context context) {
        try {
            String wxPackageName = "com.tencent.mm";
            // getLaunchIntentForPackage returns null when the package is not installed, so
            // getComponent below throws and the empty catch turns that into a silent no-op.
            Intent packageIntent = context.getPackageManager().getLaunchIntentForPackage(wxPackageName);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is required because the context passed in may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(packageIntent.getComponent());
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
