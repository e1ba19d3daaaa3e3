package com.solvelin.fxbk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseApplication;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.CommonRequestCallBack;
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.module.common.ui.LoginActivity;

/**
 * Called after every parsed reply. Only the logged-out code (CommonRequestCallBack.OUT_LOGIN,
 * 1000: not logged in or token no longer valid) does anything: the stored login is cleared and
 * one "please log in" dialog is shown.
 */
public class LoginOutUtil {

    public static void responseCodeHandle(Context context, Response response) {
        if (context == null || response == null || response.code != CommonRequestCallBack.OUT_LOGIN) {
            return;
        }
        // Same clean-up as SettingActivity.toLogout: the web tabs reload, the login is forgotten.
        SharePreHome.getHomeInstance(context).setValue(SharePreHome.REFRESH_CENTERTASK, "1");
        SharePreHome.getHomeInstance(context).setValue(SharePreHome.REFRESH_TAKEMONEY, "1");
        SharePre.getInstance(context).clear();
        showLoginOutDialog(context, response.message);
    }

    /**
     * One dialog at a time, kept in BaseApplication. Its login button opens LoginActivity with
     * need_back=false, so closing the login screen returns to MainActivity.
     */
    private static void showLoginOutDialog(final Context context, String message) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            ToastUtil.showText(context, TextUtils.isEmpty(message)
                    ? context.getString(R.string.this_request_need_login) : message);
            return;
        }
        final BaseApplication application = BaseApplication.getBaseApplication();
        CommonDialog old = application.getLoginOutDialog();
        if (old != null && old.isShowing()) {
            return;
        }
        CommonDialog dialog = new CommonDialog(context, false)
                .setTitleText(R.string.login_please)
                .setButtonText(R.string.cancel, R.string.login)
                .setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                    @Override
                    public void onClickButtonRight() {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("need_back", false);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onClickButtonLeft() {
                    }
                });
        if (TextUtils.isEmpty(message)) {
            dialog.setContent(R.string.this_request_need_login);
        } else {
            dialog.setContent(message);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                application.setLoginOutDialog(null);
            }
        });
        application.setLoginOutDialog(dialog);
        dialog.show();
    }
}
