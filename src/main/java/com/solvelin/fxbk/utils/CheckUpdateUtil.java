/*
 * Shows the version update dialog for a NewVersionInfo. The title comes from apk_version and the
 * body from apk_des. The update button opens apk_url with a VIEW intent, leaving the system to
 * choose the handler. A forced update hides the cancel button.
 */
package com.solvelin.fxbk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.bean.NewVersionInfo;
import com.solvelin.fxbk.common.view.VersionUpdateDialog;

public class CheckUpdateUtil {

    public static void showNewVersionDialog(final Context context, final NewVersionInfo bean) {
        // A null context shows nothing.
        if (context == null)
            return;
        boolean isCancelVisible = true;
        // 1 表示强制更新
        if (1 == bean.IsForcedUpdate) {
            isCancelVisible = false;
        }

        VersionUpdateDialog updateDialog = new VersionUpdateDialog(context, R.style.common_dialog, isCancelVisible);
        // For example, apk_version "2.1" gives the title "V2.1 抢先体验".
        updateDialog.setTitleText("V" + bean.apk_version + " 抢先体验")
                .setContent(bean.apk_des)
                .setOnClickButtonListener(new VersionUpdateDialog.OnClickButtonListener() {
                    @Override
                    public void toVersionUpdate() {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(bean.apk_url);
                        intent.setData(content_url);
                        context.startActivity(intent);
                    }

                    @Override
                    public void toClose() {
                    }
                })
                .show();
    }
}
