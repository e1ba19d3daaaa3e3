/*
 * Launch screen that makes entry wait for a stored privacy consent and a one-time permission
 * request. onCreate and onRestart call checkPrivacyAgreement, which either shows
 * PrivacyAgreTipsDialog or goes straight to requestStoragePermission. That step either fires the
 * permission request once or starts a 2-second timer, and the permission callbacks also start the
 * timer. When the timer fires, gotoWelcomeActivity stops it and opens WelcomeActivity on first
 * open or MainActivity otherwise, then finishes. onStop cancels the timer, so a hidden splash does
 * not navigate.
 */
package com.solvelin.fxbk.module.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseApplication;
import com.solvelin.fxbk.common.permission.PermissionsConstants;
import com.solvelin.fxbk.common.permission.PermissionsUtil;
import com.solvelin.fxbk.common.permission.impl.PermissionsCallbacks;
import com.solvelin.fxbk.common.statusbar.StatusBarUtil;
import com.solvelin.fxbk.common.view.PrivacyAgreTipsDialog;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.utils.SharePreHome;
import com.solvelin.fxbk.utils.SharePrePermis;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends FragmentActivity implements PermissionsCallbacks {
    /**
     * Set to null by stopTimer and rebuilt by startTimer; both are synchronized because
     * gotoWelcomeActivity calls stopTimer from the timer thread.
     */
    private Timer timer = new Timer();

    private PrivacyAgreTipsDialog mPrivacyAgreTipsDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(false);
        setContentView(R.layout.activity_splash);
        if (!this.isTaskRoot()) {// 不是任务栈的根activity，说明应用已在运行
            finish();// 直接finish该activity
        } else {
            checkPrivacyAgreement();
        }
    }

    /**
     * When reached from the timer task, this runs on the Timer's background thread rather than the
     * main thread.
     */
    public void gotoWelcomeActivity() {
        stopTimer();
        gotoHome();
    }

    /**
     * 跳转
     */
    private void gotoHome() {
        SharePreHome preHome = SharePreHome.getHomeInstance(this);
        // "firstOpen" defaults to true, so a missing key sends the user to WelcomeActivity.
        if (preHome.getValue("firstOpen", true)) {
            startActivity(new Intent(this, WelcomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing removes the splash, so back from the next screen does not return here.
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to a stopped splash re-runs the consent check, and through it restarts the
        // timer that onStop cancelled.
        checkPrivacyAgreement();//TODO:注意权限弹框与启动页的衔接
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        // Drops any pending 2-second jump while the screen is not visible.
        stopTimer();
        super.onStop();
    }

    public synchronized void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        // A cancelled Timer cannot schedule again, which is why stopTimer nulls the field and this
        // method builds a fresh one.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                gotoWelcomeActivity();
            }

        }, 2000);
    }

    public synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true without calling super swallows the back key, whose default handling
            // runs on key-up, so back cannot leave the splash.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 检测隐私协议
     */
    private void checkPrivacyAgreement() {
        //隐私接口
        String agreements = SharePrePermis.getInstance(this).getValue("privacy_agreement", "");
        // An empty stored value means consent has not yet been given.
        if (TextUtils.isEmpty(agreements)) {
            // Shows a new dialog only when none is showing, so onRestart does not stack a second
            // one.
            if ((mPrivacyAgreTipsDialog == null)
                    || (mPrivacyAgreTipsDialog != null && !mPrivacyAgreTipsDialog.isShowing())) {

                mPrivacyAgreTipsDialog = new PrivacyAgreTipsDialog(SplashActivity.this);
                mPrivacyAgreTipsDialog.setOnDialogListener(new PrivacyAgreTipsDialog.OnDialogListener() {
                    @Override
                    public void onPrivacyAgreConfirm() {
                        // The SDK is initialised only after consent, and "1" is stored so later
                        // launches skip the dialog.
                        BaseApplication.getBaseApplication().initSdk();
                        SharePrePermis.getInstance(SplashActivity.this).setValue("privacy_agreement", "1");
                        requestStoragePermission();//隐私接口同意之后，请求权限
                    }
                }).setStep(1).show();
            }
        } else {
            requestStoragePermission();
        }
    }

    /**
     * 请求权限
     */
    private void requestStoragePermission() {
        //是否第一次请求权限
        String first = SharePrePermis.getInstance(this).getValue("splash_first", "");
        // "splash_first" is stored right after the request is fired, so the prompt only appears on
        // the first run; later runs go straight to the timer whatever was granted.
        if (TextUtils.isEmpty(first)) {
            PermissionsUtil.requestPermissions(SplashActivity.this, getString(R.string.permissions_request_content), 100, false, PermissionsConstants.permissions_splash);
            SharePrePermis.getInstance(this).setValue("splash_first", "1");
        } else {
            startTimer();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The timer starts here only when exactly three permissions are reported granted;
        // otherwise only onPermissionsDenied starts it.
        if (perms.size() == 3) {
            startTimer();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        startTimer();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes this activity as the PermissionsCallbacks target, which is how
        // onPermissionsGranted and onPermissionsDenied get called.
        PermissionsUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 处理状态栏
     */
    protected void setStatusBar(boolean mColorDark) {
        StatusBarUtil.setTranslucentStatus(this);
        //根据界面色值，改变状态栏字体颜色
        // mColorDark  true:  将状态栏字体改为深色  适用于白色状态栏颜色的app
        //mColorDark  false: 将状态栏字体颜色改为白色  适用于黑色状态栏颜色的app
        if (!StatusBarUtil.setStatusBarDarkTheme(this, mColorDark)) {
            //失败看一下是否支持flyme深色模式。不支持颜色采用默认 1426063360
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

}
