/*
 * Shows a centered two-button dialog: the top button asks the listener to save and then closes,
 * and the bottom button just closes. The isBackAvailable flag given at construction sets
 * cancelling on an outside touch. onKeyDown reads it to decide whether to swallow the back key.
 * setBackAvailable changes only the back-key handling later. Each constructor runs loadLayout,
 * which wires both buttons to this dialog's onClick.
 */
package com.solvelin.fxbk.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.solvelin.fxbk.R;

public class DialogSaveImage extends Dialog implements View.OnClickListener {

    /**
     * Read on each back-key press in onKeyDown, so changes made after construction still apply to
     * the back key.
     */
    private boolean isBackAvailable = true;

    private OnClickButtonDialogListener mOnClickButtonListener;


    public DialogSaveImage(Context mContext, int themeResId, boolean isBackAvailable) {
        super(mContext, themeResId);
        this.isBackAvailable = isBackAvailable;
        // Outside-touch cancelling is fixed here; setBackAvailable does not change it.
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);

    }

    public DialogSaveImage(Context mContext,boolean isBackAvailable) {
        super(mContext,R.style.common_dialog);
        this.isBackAvailable = isBackAvailable;
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }

    public DialogSaveImage(Context mContext) {
        this(mContext,true);
    }


    public DialogSaveImage(Context mContext, int themeResId) {
        this(mContext,themeResId,true);
    }


    public interface OnClickButtonDialogListener {
        void onClickSaveButton();
    }



    private void loadLayout() {
        setContentView(R.layout.dialog_save_image);

        // Both buttons share this one listener, and onClick tells them apart by view id.
        findViewById(R.id.dialog_tv_top_button).setOnClickListener(this);
        findViewById(R.id.dialog_tv_bottom_button).setOnClickListener(this);

    }



    @Override
    public void onClick(View view) {
        int i = view.getId();
        // The bottom button closes the dialog without calling the listener.
        if (i == R.id.dialog_tv_bottom_button) {
            dismiss();

        } else if (i == R.id.dialog_tv_top_button) {
            // With no listener set, the top button does nothing and the dialog stays open; dismiss
            // runs only after onClickSaveButton returns.
            if (mOnClickButtonListener != null) {
                mOnClickButtonListener.onClickSaveButton();
                dismiss();
            }
        }

    }





    /**
     * Updates only the flag read by onKeyDown, not cancelling on an outside touch.
     */
    public DialogSaveImage setBackAvailable(boolean isBackAvailable) {
        this.isBackAvailable = isBackAvailable;
        return this;
    }

    public DialogSaveImage setOnClickButtonDialogListener(final OnClickButtonDialogListener mOnClickButtonListener) {
        this.mOnClickButtonListener = mOnClickButtonListener;
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consume the back key when going back is not allowed
        if(keyCode == event.KEYCODE_BACK) {
            // When going back is allowed, the key is passed on to super.
            if (!isBackAvailable) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
