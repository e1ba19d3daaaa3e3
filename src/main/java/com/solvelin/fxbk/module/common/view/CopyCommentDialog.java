/*
 * A centered two-button dialog built from the copy-comment layout; each constructor sets the theme
 * and whether a touch outside cancels it, then inflates the layout and wires both buttons. A
 * caller attaches one OnClickButtonListener, and a button press dismisses the dialog and then
 * reports which side was pressed.
 */
package com.solvelin.fxbk.module.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.solvelin.fxbk.R;

public class CopyCommentDialog extends Dialog {
    private boolean isBackAvailable = true;

    private TextView tv_btnLeft;
    private TextView tv_btnRight;

    private OnClickButtonListener mOnClickButtonListener;

    public CopyCommentDialog(Context context, int theme, boolean isBackAvailable) {
        super(context, theme);
        this.isBackAvailable = isBackAvailable;
        // The flag decides whether a touch outside the window cancels the dialog; the one-argument
        // and theme-only constructors pass true.
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        this.getWindow().setGravity(Gravity.CENTER);
    }

    public CopyCommentDialog(Context context, boolean isBackAvailable) {
        // Without an explicit theme, the common activity dialog style is used.
        super(context, R.style.common_activity_dialog);
        this.isBackAvailable = isBackAvailable;
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        this.getWindow().setGravity(Gravity.CENTER);
    }

    public CopyCommentDialog(Context context) {
        this(context, true);
    }

    public CopyCommentDialog(Context context, int theme) {
        this(context, theme, true);
    }

    private void loadLayout() {
        setContentView(R.layout.dialog_copy_comment);
        tv_btnLeft = (TextView) findViewById(R.id.tv_dialog_left);
        tv_btnRight = (TextView) findViewById(R.id.tv_dialog_right);
        addListener();
    }

    private void addListener() {
        tv_btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a press neither dismisses the dialog nor does anything
                // else; with one, the dialog is dismissed before the callback runs.
                if (mOnClickButtonListener != null) {
                    CopyCommentDialog.this.dismiss();
                    mOnClickButtonListener.onClickButtonLeft();
                }
            }
        });
        tv_btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickButtonListener != null) {
                    CopyCommentDialog.this.dismiss();
                    mOnClickButtonListener.onClickButtonRight();
                }
            }
        });

    }

    /**
     * Returns this so calls can be chained, as in new
     * CopyCommentDialog(context).setOnClickButtonListener(l).show().
     */
    public CopyCommentDialog setOnClickButtonListener(OnClickButtonListener onClickButtonListener) {
        this.mOnClickButtonListener = onClickButtonListener;
        return this;
    }

    public interface OnClickButtonListener {
        void onClickButtonLeft();

        void onClickButtonRight();
    }

}
