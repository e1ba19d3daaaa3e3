/*
 * Full-screen red-packet popup with a transparent background that shows an amount followed by the
 * unit 元. Tapping the red-packet image calls the listener's redPackageClick and then closes the
 * popup; the close text only closes it. The amount and the listener come in through the
 * constructor, which also calls showAsDropDown before init wires the views.
 */
package com.solvelin.fxbk.module.home.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvelin.fxbk.R;

/**
 * 描述：首页红包弹窗
 */

public class PopHomeRedPackage extends PopupWindow implements View.OnClickListener {

    private TextView tv_money;
    private View conentView;
    private Context mContext;
    private String mRedPackageMoney;
    private OnPopClickListener mOnPopListener;

    /**
     * onPopListener must not be null, because the image click calls it without a check.
     */
    public PopHomeRedPackage(Context context, String redPackageMoney, OnPopClickListener onPopListener) {
        this.mContext = context;
        mRedPackageMoney = redPackageMoney;
        mOnPopListener = onPopListener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popupwindow_home_red_package, null);
        // 设置弹窗的View
        this.setContentView(conentView);
        // 设置弹窗的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹窗的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);
        this.setOutsideTouchable(true);

        // 刷新状态
        this.update();
        // 设置弹窗的透明背景
        this.setBackgroundDrawable(new ColorDrawable(0));
        showAsDropDown(conentView);
        init();

    }

    private void init() {
        conentView.findViewById(R.id.iv_pop_red_package).setOnClickListener(this);
        conentView.findViewById(R.id.tv_pop_red_package_close).setOnClickListener(this);
        tv_money = (TextView) conentView.findViewById(R.id.tv_pop_red_package_money);
        // "8.88" shows as "8.88元"; a null amount shows as "null元".
        tv_money.setText(mRedPackageMoney + "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pop_red_package:
                // The callback runs before dismiss, so the listener runs while the popup is still
                // showing.
                mOnPopListener.redPackageClick();
                dismiss();
                break;
            case R.id.tv_pop_red_package_close:
                dismiss();
                break;
        }
    }

    public interface OnPopClickListener {
        void redPackageClick();
    }
}
