/*
 * Shows a dialog with settable text and a single go button that, when a listener is set, closes
 * the dialog and reports the tap. Back presses and outside touches follow the isBackAvailable flag
 * given at construction, which defaults to true.
 */
package com.solvelin.fxbk.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solvelin.fxbk.R;

public class TbAuthorizationChannelDialog extends Dialog implements View.OnClickListener {
    private OnClickButtonListener mOnClickButtonListener;
    private boolean isBackAvailable = true;
    private TextView tv_content;

    public TbAuthorizationChannelDialog(Context context) {
        this(context, true);
    }

    public TbAuthorizationChannelDialog(Context context, boolean isBackAvailable) {
        super(context, R.style.common_dialog);
        this.isBackAvailable = isBackAvailable;
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }

    private void loadLayout() {
        setContentView(R.layout.dialog_tb_authorization_channel);
        tv_content = (TextView) findViewById(R.id.dialog_tv_tb_authorization_content);
        findViewById(R.id.dialog_tv_tb_authorization_go).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_tv_tb_authorization_go:
                // With no listener set, the button does nothing, not even dismiss.
                if (mOnClickButtonListener != null) {
                    dismiss();
                    mOnClickButtonListener.onClickAuthorizationCommit();
                }
                break;
        }
    }
    public TbAuthorizationChannelDialog setContent(String content){
        // String concatenation turns a null argument into the text null instead of throwing.
        tv_content.setText(""+content);
        return this;
    }
    public TbAuthorizationChannelDialog setOnClickButtonListener(OnClickButtonListener listener) {
        mOnClickButtonListener = listener;
        return this;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reaches the superclass only when allowed. When back is disabled the key is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isBackAvailable) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Called after dismiss, and only when the go button is tapped.
     */
    public interface OnClickButtonListener {
        public void onClickAuthorizationCommit();
    }
}
