/*
 * Shows a full-screen notice centered over the activity's decor view and closes it through an
 * explosion animation. A tap on the content starts the ExplosionField effect on the animation
 * image and disables further taps. When that animation ends, the overlay is cleared and the popup
 * is dismissed. The ExplosionField is attached to the activity window once, in init.
 */
package com.solvelin.fxbk.module.my.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.solvelin.fxbk.R;
import com.custom.animation.ExplosionField;

public class PopVipWarning implements View.OnClickListener, ExplosionField.OnAnimationListener {
    private View mView;
    private PopupWindow popupWindow;
    private Activity mActivity;
    private RelativeLayout rela_content;
    private ImageView img_animation;
    private ExplosionField mExplosionField;

    public PopVipWarning(Activity activity) {
        mActivity=activity;
        mView = LayoutInflater.from(mActivity).inflate(R.layout.popupwindow_vip_warning, null, false);
        popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(null);
        init();
    }

    private void init() {
        rela_content = (RelativeLayout) mView.findViewById(R.id.rela_pop_vip_content);
        img_animation=(ImageView)mView.findViewById(R.id.iv_vip_success_animation);
        rela_content.setOnClickListener(this);
        // The field is attached and its listener registered at construction, before popShow is
        // ever called.
        mExplosionField= ExplosionField.attach2Window(mActivity);
        mExplosionField.setOnAnimationListener(this);
    }

    public void popShow() {
        if (null != popupWindow) {
            popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_pop_vip_content:
                mExplosionField.explode(img_animation,rela_content);
                mExplosionField.explode(img_animation,rela_content);
                mExplosionField.explode(img_animation,rela_content);
                // Disabling the content stops a second tap from starting more explosions while
                // this one runs.
                rela_content.setEnabled(false);
                break;
        }
    }

    @Override
    public void onShakAnimationEnd() {

    }

    @Override
    public void onExplosionAnimationEnd() {
        // The overlay is cleared first, so tapping the content closes the notice only after its
        // animation has finished.
        mExplosionField.clear();
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

}
