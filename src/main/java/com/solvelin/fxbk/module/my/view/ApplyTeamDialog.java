/*
 * Shows a centered dialog that asks the user for a team name, with an optional caller-supplied tip
 * above the input, and passes the trimmed name to a registered listener on submit. The constructor
 * inflates the layout and wires both buttons straight away, so the tip has to be passed in the
 * constructor. The listener is attached afterwards through the chained setter and must be set
 * before submit is tapped.
 */
package com.solvelin.fxbk.module.my.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.utils.ToastUtil;

/**
 * 申请战队
 */
public class ApplyTeamDialog extends Dialog implements View.OnClickListener {

    private TextView tv_tips;
    private EditText et_content;

    private boolean isBackAvailable = true;

    private OnClickButtonListener mOnClickButtonListener;

    private Context mContext;

    private String mTips = "";

    /**
     * Delegates with isBackAvailable true, so touching outside the dialog cancels it.
     */
    public ApplyTeamDialog(Context context, String tips) {
        this(context,true,tips);
    }

    public ApplyTeamDialog(Context context, boolean isBackAvailable,String tips) {
        super(context, R.style.common_dialog);
        // mTips must be assigned before loadLayout runs, because loadLayout reads it to fill the
        // tip view.
        this.mTips = tips;
        this.mContext = context;
        this.isBackAvailable = isBackAvailable;
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }

    private void loadLayout() {
        setContentView(R.layout.dialog_apply_team);

        tv_tips = (TextView) findViewById(R.id.tv_dialog_apply_team_tips);
        et_content = (EditText) findViewById(R.id.et_dialog_apply_team_content);

        findViewById(R.id.tv_dialog_apply_team_cancle).setOnClickListener(this);
        findViewById(R.id.tv_dialog_apply_team_submit).setOnClickListener(this);

        // A null or empty tip leaves the tip view with the text from the layout.
        if(!TextUtils.isEmpty(mTips)){
            tv_tips.setText(mTips);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_apply_team_cancle:
                dismiss();
                break;
            case R.id.tv_dialog_apply_team_submit:
                // Input that is only whitespace trims to empty and is rejected with a toast, so
                // the listener never receives a blank name. A valid submit does not dismiss the
                // dialog; only cancel does.
                String groupName = et_content.getText().toString().trim();
                if(TextUtils.isEmpty(groupName)){
                    ToastUtil.showText(mContext,"请输入您的战队名称");
                    return;
                }
                mOnClickButtonListener.onClickSubmit(groupName);
                break;
        }
    }

    public interface OnClickButtonListener {
        public void onClickSubmit(String groupName);

    }

    public ApplyTeamDialog setOnClickButtonListener(OnClickButtonListener listener) {
        this.mOnClickButtonListener = listener;
        return this;
    }

}
