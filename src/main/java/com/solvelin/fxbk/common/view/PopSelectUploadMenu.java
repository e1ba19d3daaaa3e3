/*
 * Shows a full-screen menu with two choices and a cancel button over an Activity. A tap on a
 * choice reports index 0 or 1 to the OnPopListener and then closes the menu. A tap on cancel or on
 * the view_top area closes it without a callback. Which action each index means is up to the
 * listener, which must be set through setOnPopListener before the choices do anything.
 */
package com.solvelin.fxbk.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solvelin.fxbk.R;
import com.custom.numberpicker.NumberPicker;

/**
 * 上传或者直接拍照 .
 */

public class PopSelectUploadMenu extends PopupWindow implements View.OnClickListener {

    private Activity mContext;
    private OnPopListener mListener;
    private NumberPicker numpk_year, numpk_month, numpk_day;
    private final View convertView;

    public PopSelectUploadMenu(Activity activity) {
        this.mContext = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.layout_pop_select_upload_menu, null);
        setContentView(convertView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full-screen and not focusable, so the area around the menu, view_top, can take taps that
        // close it.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(false);
        setOutsideTouchable(false);
        update();
        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.popup_animation);
        init();
    }

    private void init() {
        convertView.findViewById(R.id.view_top).setOnClickListener(this);
        convertView.findViewById(R.id.popup_tv_menu_one).setOnClickListener(this);
        convertView.findViewById(R.id.popup_tv_menu_two).setOnClickListener(this);
        convertView.findViewById(R.id.popup_tv_cancel).setOnClickListener(this);
    }

    /**
     * Toggles the popup: calling it while it is showing closes it.
     */
    public void showPopupWindow() {
        if (!isShowing()) {
            showAtLocation(convertView, Gravity.NO_GRAVITY, 0, 0);
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_top:
            case R.id.popup_tv_cancel:
                dismiss();
                break;
            case R.id.popup_tv_menu_one:
                // Without a listener, a choice tap does nothing and the menu stays open. The menu
                // closes only after the listener has been told.
                if (mListener != null) {
                    // The first menu item always reports 0 and the second reports 1.
                    mListener.onPopSelectUploadMenuClick(0);
                    dismiss();
                }
                break;
            case R.id.popup_tv_menu_two:
                if (mListener != null) {
                    mListener.onPopSelectUploadMenuClick(1);
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    public void setOnPopListener(OnPopListener listener) {
        mListener = listener;
    }

    public interface OnPopListener{
        void onPopSelectUploadMenuClick(int select);
    }
}
