/*
 * A centered share dialog with left and right image buttons and a close icon. Each constructor
 * sets the theme and whether a touch outside cancels it, then inflates the layout and wires the
 * clicks. Left and right dismiss and then notify the listener of their side; close only dismisses.
 */
package com.solvelin.fxbk.module.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.solvelin.fxbk.R;

public class ShareCommonDialog extends Dialog {
    private boolean isBackAvailable = true;

    private ImageView iv_btnLeft;
    private ImageView iv_btnRight;
    private ImageView iv_close;

    private OnClickButtonListener mOnClickButtonListener;

    public ShareCommonDialog(Context context, int theme, boolean isBackAvailable) {
        super(context, theme);
        this.isBackAvailable = isBackAvailable;
        // True lets a touch outside the dialog cancel it; the one-argument and theme-only
        // constructors pass true.
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        this.getWindow().setGravity(Gravity.CENTER);
    }

    public ShareCommonDialog(Context context, boolean isBackAvailable) {
        // Uses the common activity dialog style when no theme is given.
        super(context, R.style.common_activity_dialog);
        this.isBackAvailable = isBackAvailable;
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        this.getWindow().setGravity(Gravity.CENTER);
    }

    public ShareCommonDialog(Context context) {
        this(context, true);
    }

    public ShareCommonDialog(Context context, int theme) {
        this(context, theme, true);
    }

    /**
     * All three views must be found before addListener runs, since it sets a click listener on
     * each.
     */
    private void loadLayout() {
        setContentView(R.layout.common_share_dialog);
        iv_btnLeft = (ImageView) findViewById(R.id.iv_common_share_dialog_btn_left);
        iv_btnRight = (ImageView) findViewById(R.id.iv_common_share_dialog_btn_right);
        iv_close = (ImageView) findViewById(R.id.common_share_dialog_close);
        addListener();
    }

    private void addListener() {
        iv_btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left and right dismiss first and then call the listener; if none is set, the
                // press does nothing.
                if (mOnClickButtonListener != null) {
                    ShareCommonDialog.this.dismiss();
                    mOnClickButtonListener.onClickButtonLeft();
                }
            }
        });
        iv_btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickButtonListener != null) {
                    ShareCommonDialog.this.dismiss();
                    mOnClickButtonListener.onClickButtonRight();
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon also needs a listener to be set before it dismisses, though it
                // calls neither listener method.
                if (mOnClickButtonListener != null) {
                    ShareCommonDialog.this.dismiss();
                }
            }
        });

    }

    /**
     * Returns this for chaining, as in new
     * ShareCommonDialog(context).setOnClickButtonListener(l).show().
     */
    public ShareCommonDialog setOnClickButtonListener(OnClickButtonListener onClickButtonListener) {
        this.mOnClickButtonListener = onClickButtonListener;
        return this;
    }

    public interface OnClickButtonListener {
        void onClickButtonLeft();
        void onClickButtonRight();
    }

}
