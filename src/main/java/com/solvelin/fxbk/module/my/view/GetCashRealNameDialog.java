/*
 * Shows a centered prompt with two buttons. Each button calls the matching listener method and
 * then dismisses the dialog. isBackAvailable decides both whether a touch outside cancels the
 * dialog and how the back key is treated.
 */
package com.solvelin.fxbk.module.my.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solvelin.fxbk.R;

/**
 * 真实姓名提示弹窗
 */
public class GetCashRealNameDialog extends Dialog implements View.OnClickListener {

    /**
     * While null, neither button does anything, so the dialog cannot be closed by its buttons.
     */
    private GetCashRealNameDialog.OnClickButtonListener mOnClickButtonListener;
    private boolean isBackAvailable = true;
    private Context mContext;
    private TextView tv_btnLeft, tv_btnRight;

    public GetCashRealNameDialog(Context context, boolean isBackAvailable) {
        super(context, R.style.common_dialog);
        mContext = context;
        this.isBackAvailable = isBackAvailable;
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }

    public GetCashRealNameDialog(Context context) {
        this(context, true);
    }

    private void loadLayout() {

        setContentView(R.layout.dialog_get_cash_real_name);
        tv_btnLeft = (TextView) findViewById(R.id.dialogCommon_tv_btnLeft);
        tv_btnRight = (TextView) findViewById(R.id.dialogCommon_tv_btnRight);

        tv_btnLeft.setOnClickListener(this);
        tv_btnRight.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialogCommon_tv_btnLeft:
                // Dismisses only after the listener has run, and only when a listener is set.
                if (mOnClickButtonListener != null) {
                    mOnClickButtonListener.onClickButtonLeft();
                    dismiss();
                }
                break;
            case R.id.dialogCommon_tv_btnRight:
                if (mOnClickButtonListener != null) {
                    mOnClickButtonListener.onClickButtonRight();
                    dismiss();
                }
                break;
        }
    }

    public GetCashRealNameDialog setOnClickButtonListener(GetCashRealNameDialog.OnClickButtonListener listener) {
        mOnClickButtonListener = listener;
        return this;
    }


    /**
     * 按钮监听接口
     */
    public interface OnClickButtonListener {
        /**
         * 点击左边按钮
         */
        void onClickButtonLeft();

        /**
         * 点击右边按钮
         */
        void onClickButtonRight();
    }

    /**
     * When back is not available this returns true, consuming the back key here. Otherwise it
     * returns false without calling the superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return !isBackAvailable;
        }
        return super.onKeyDown(keyCode, event);
    }

}
