/*
 * Edits either a store name or a store activity, chosen once by the type given to the constructor.
 * Type 2 shows the activity content field and a checkbox for leaving the activity off the store
 * page; any other type asks only for a name. Submit validates the active fields and passes them to
 * the listener. The setters prefill the fields for editing.
 */
package com.solvelin.fxbk.module.my.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.utils.ToastUtil;

public class MyStoreAddActiveDialog extends Dialog implements View.OnClickListener {
    private MyStoreAddActiveDialog.OnClickButtonListener mOnClickButtonListener;
    private boolean isBackAvailable = true;
    private Context mContext;
    private TextView tv_title;
    private EditText et_active;
    private EditText et_active_content;
    private LinearLayout ll_add_active;
    private CheckBox cb_show;
    /**
     * 2 means activity mode and any other value means name mode; the value is read in loadLayout
     * and onClick.
     */
    private int mUpdateStoreInfoType = 1;

    public MyStoreAddActiveDialog(Context context, boolean isBackAvailable, int UpdateStoreInfoType) {
        super(context, R.style.common_activity_dialog);
        mContext = context;
        // Must be set before loadLayout, because the layout branches on it.
        mUpdateStoreInfoType = UpdateStoreInfoType;
        this.isBackAvailable = isBackAvailable;
        setCanceledOnTouchOutside(isBackAvailable);
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }

    public MyStoreAddActiveDialog(Context context, int UpdateStoreInfoType) {
        this(context, true, UpdateStoreInfoType);
    }

    private void loadLayout() {

        setContentView(R.layout.dialog_my_store_add_active);
        /*==========头部==========*/
        tv_title = (TextView) findViewById(R.id.tv_share_store_title);
        et_active = (EditText) findViewById(R.id.et_letao_store_active);
        findViewById(R.id.tv_letao_store_submit_btn).setOnClickListener(this);
        findViewById(R.id.iv_dialog_close).setOnClickListener(this);
        //发布活动内容
        ll_add_active = (LinearLayout) findViewById(R.id.ll_share_store_add_active);
        et_active_content = (EditText) findViewById(R.id.et_letao_store_active_content);
        //不在店铺展示
        cb_show = (CheckBox) findViewById(R.id.cb_share_store_show);

        // Only activity mode shows the content area; the hints state the length limits, which this
        // class does not enforce.
        if (2 == mUpdateStoreInfoType) {
            ll_add_active.setVisibility(View.VISIBLE);
            tv_title.setText("店铺活动");
            et_active.setHint("请输入活动标题（不超过4个字）");
            et_active_content.setHint("请输入活动内容（不超过20个字）");
        } else {
            ll_add_active.setVisibility(View.GONE);
            tv_title.setText("请输入您的店铺名称");
            et_active.setHint("请输入店铺名称（不超过10个字）");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_letao_store_submit_btn:
                // With no listener set, submit neither validates nor reacts.
                if (mOnClickButtonListener != null) {
                    String activeTitle = et_active.getText().toString().trim();//活动标题
                    // Read in both modes but used only in activity mode.
                    String activeContent = et_active_content.getText().toString().trim();//活动内容
                    if (2 == mUpdateStoreInfoType) {
                        if (TextUtils.isEmpty(activeTitle)) {
                            ToastUtil.showText(mContext, "请输入活动标题");
                            return;
                        }
                        if (TextUtils.isEmpty(activeContent)) {
                            ToastUtil.showText(mContext, "请输入活动内容");
                            return;
                        }
                        // The first argument is always 1. A checked box sends "0" and an unchecked
                        // one sends "1".
                        mOnClickButtonListener.onClickButtonSubmit(1, activeTitle, activeContent, cb_show.isChecked() ? "0" : "1");


                    } else {
                        if (TextUtils.isEmpty(activeTitle)) {
                            ToastUtil.showText(mContext, "请输入店铺名称");
                            return;
                        }
                        // In name mode the content and checkbox values are sent as empty strings.
                        mOnClickButtonListener.onClickButtonSubmit(1, activeTitle, "", "");

                    }

                }
                break;
            // Only the close icon dismisses; a successful submit leaves the dialog open.
            case R.id.iv_dialog_close:      // 取消

                dismiss();
                break;
        }
    }

    //店铺名称修改
    public void setUpdateStoreName(String storeName) {
        // An empty or null name leaves the field unchanged.
        if (!TextUtils.isEmpty(storeName)) {
            et_active.setText(storeName);
            et_active.setSelection(storeName.length());
        }
    }

    //店铺活动标题修改
    public void setUpdateActiveInfo(String activeTitle, String activeContent, int flag) {
        if (!TextUtils.isEmpty(activeTitle)) {
            et_active.setText(activeTitle);
            et_active.setSelection(activeTitle.length());
        }
        if (!TextUtils.isEmpty(activeContent)) {
            et_active_content.setText(activeContent);
            et_active_content.setSelection(activeContent.length());
        }

        // Flag 1 unchecks the box, so an unchanged submit sends "1" back; any other flag checks it
        // and sends "0".
        if (1 == flag) {
            cb_show.setChecked(false);
        } else {
            cb_show.setChecked(true);
        }


    }


    /**
     * Unlike the other dialogs' setters, this returns nothing and cannot be chained.
     */
    public void setOnClickButtonListener(MyStoreAddActiveDialog.OnClickButtonListener listener) {
        mOnClickButtonListener = listener;
    }


    /**
     * 按钮监听接口
     */
    public interface OnClickButtonListener {
        /**
         * 点击提交按钮
         */
        void onClickButtonSubmit(int type, String title, String content, String cbValue);

    }


}
