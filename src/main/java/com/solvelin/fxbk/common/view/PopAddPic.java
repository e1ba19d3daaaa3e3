/*
 * Full-screen popup with two pick options, a cancel item and a tappable top area. Choosing option
 * one or two sets mPicked, dismisses, then calls onAddPicOne or onAddPicTwo, while the cancel
 * item, the top area and the back key only dismiss. Every dismiss restores window alpha to 1.0
 * and, when nothing was picked, calls removeFileCallback. The listener is set after construction,
 * when the popup is already showing.
 */
package com.solvelin.fxbk.common.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.utils.PopAnimUtil;

/**
 * 添加图片: camera / gallery / cancel menu for a web page's file chooser. It shows itself when
 * created; the caller dims the window, and dismissing restores it.
 */
public class PopAddPic extends PopupWindow implements View.OnClickListener {

    private Activity mActivity;
    private OnPopListener mListener;
    /** Set once camera or gallery was chosen; any other dismiss is a cancel. */
    private boolean mPicked;

    public PopAddPic(Activity activity) {
        this.mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_pop_select_upload_menu, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the back key dismisses it (as a cancel).
        setFocusable(true);
        // Fully transparent, so only the inflated layout is drawn.
        setBackgroundDrawable(new ColorDrawable(0x00));
        setAnimationStyle(R.style.popup_animation);
        view.findViewById(R.id.view_top).setOnClickListener(this);
        view.findViewById(R.id.popup_tv_menu_one).setOnClickListener(this);
        view.findViewById(R.id.popup_tv_menu_two).setOnClickListener(this);
        view.findViewById(R.id.popup_tv_cancel).setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                new PopAnimUtil(mActivity).backgroundAlpha(1.0f);
                // If dismissed before setOnPopListener, mListener is null and nothing is reported.
                if (!mPicked && mListener != null) {
                    mListener.removeFileCallback();
                }
            }
        });
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_tv_menu_one:
                // Set before dismiss() so the dismiss listener does not report this pick as a
                // cancel.
                mPicked = true;
                dismiss();
                if (mListener != null) {
                    mListener.onAddPicOne();
                }
                break;
            case R.id.popup_tv_menu_two:
                mPicked = true;
                dismiss();
                if (mListener != null) {
                    mListener.onAddPicTwo();
                }
                break;
            // The top area and the cancel item land here: a plain dismiss, reported as a cancel.
            default:
                dismiss();
                break;
        }
    }

    public void setOnPopListener(OnPopListener listener) {
        this.mListener = listener;
    }

    public interface OnPopListener {
        void onAddPicOne();

        void onAddPicTwo();

        void removeFileCallback();
    }
}
