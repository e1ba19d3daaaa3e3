/*
 * Shows a centered dialog with one description text and a close icon that dismisses it. The
 * constructors store the isBackAvailable flag and use it only for cancelling on an outside touch,
 * since no back-key handling is overridden here. loadLayout runs in every constructor, so
 * setContentText can be called right after creating the dialog.
 */
package com.solvelin.fxbk.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.solvelin.fxbk.R;

public class DialogCommonInstructions extends Dialog implements View.OnClickListener {

    private boolean isBackAvailable = true;

    private TextView tv_desc;
    private OnClickButtonListener mOnClickButtonListener;

    private Context mContext;


    public DialogCommonInstructions(Context mContext, int themeResId,boolean isBackAvailable) {
        super(mContext, themeResId);
        this.mContext = mContext;
        this.isBackAvailable = isBackAvailable;
        // The flag only decides whether a touch outside the window cancels the dialog.
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }

    public DialogCommonInstructions(Context mContext, boolean isBackAvailable) {
        // The two-argument form uses the common_activity_dialog theme, a different style from the
        // other dialogs in this package.
        super(mContext,R.style.common_activity_dialog);
        this.mContext = mContext;
        this.isBackAvailable = isBackAvailable;
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }

    public DialogCommonInstructions(Context mContext) {
        this(mContext,true);
    }

    public DialogCommonInstructions(Context mContext, int themeResId) {
        this(mContext,themeResId,true);
    }

    public interface OnClickButtonListener {
    }



    private void loadLayout() {
        setContentView(R.layout.dialog_common_instructions);
        tv_desc = findViewById(R.id.dialog_tv_desc);

        // The close icon is the only view given a click listener, so it is the one view that
        // onClick reacts to.
        findViewById(R.id.iv_dialog_close).setOnClickListener(this);


    }

    /**
     * Replaces the text as given, with no empty check, unlike the setters in the one-button
     * dialog.
     */
    public DialogCommonInstructions setContentText(String desc){
        tv_desc.setText(desc);
        return this;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_dialog_close) {
            dismiss();
        }
    }



    public DialogCommonInstructions setOnClickButtonListener(final OnClickButtonListener mOnClickButtonListener) {
        this.mOnClickButtonListener = mOnClickButtonListener;
        return this;
    }


}
