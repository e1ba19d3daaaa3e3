/*
 * Centered dialog that shows an image, a gold amount, a tip text and an optional payment line,
 * with a left button that only closes it and a right button that closes it and reports
 * confirmation. The isBackAvailable flag, fixed at construction, controls both closing by an
 * outside touch and closing by the back key. Callers build it, fill it through
 * setPopGoodDetailTipsData and attach a listener through the chainable setter.
 */
package com.solvelin.fxbk.module.home.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.constant.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 类描述：商品详情直降提示弹窗
 */

public class PopGoodDetailZjTips extends Dialog implements View.OnClickListener {
    private Context mContext;
    private OnClickButtonListener mOnClickButtonListener;
    private boolean isBackAvailable = true;//是否允许按返回键关闭弹窗

    private ImageView iv_image;
    private TextView tv_gold_num, tv_pay_money, tv_tips;

    /**
     * The one-argument form lets both the back key and an outside touch close the dialog.
     */
    public PopGoodDetailZjTips(Context context) {
        this(context, true);

    }

    public PopGoodDetailZjTips(Context context, boolean isBackAvailable) {
        super(context, R.style.common_dialog);
        this.mContext = context;
        this.isBackAvailable = isBackAvailable;
        // An outside touch follows the same flag as the back key.
        setCanceledOnTouchOutside(isBackAvailable);
        // The views must be looked up here before setPopGoodDetailTipsData can fill them.
        loadLayout();
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 加载布局
     */
    private void loadLayout() {
        setContentView(R.layout.dialog_good_detail_zj_tips);
        iv_image = findViewById(R.id.iv_good_detail_tips_image);
        tv_gold_num = findViewById(R.id.tv_good_detail_tips_gold_num);
        tv_pay_money = findViewById(R.id.tv_good_detail_tips_pay_money);
        tv_tips = findViewById(R.id.tv_good_detail_tips_content);

        findViewById(R.id.tv_good_detail_tips_btnLeft).setOnClickListener(this);
        findViewById(R.id.tv_good_detail_tips_btnRight).setOnClickListener(this);
    }


    /**
     * 设置弹窗data
     **/
    public void setPopGoodDetailTipsData(String image, String gold_num, String pay_money, String tips) {
        ImageLoader.getInstance().displayImage(image, iv_image, Constants.options_round);
        // Appending "" makes a null argument show as the text "null".
        tv_gold_num.setText(gold_num + "");
        tv_tips.setText(tips + "");
        // A null or empty amount hides the payment line; "9.9" shows "支付：", then the money_unit
        // string, then "9.9".
        if (TextUtils.isEmpty(pay_money)) {
            tv_pay_money.setVisibility(View.GONE);
        } else {
            tv_pay_money.setVisibility(View.VISIBLE);
            tv_pay_money.setText("支付：" + mContext.getResources().getString(R.string.money_unit) + pay_money);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_good_detail_tips_btnLeft:
                dismiss();
                break;
            case R.id.tv_good_detail_tips_btnRight:
                // Without a listener the right button does nothing and the dialog stays open; with
                // one, the dialog closes before the callback runs.
                if (mOnClickButtonListener != null) {
                    dismiss();
                    mOnClickButtonListener.onClickConfirm();
                }
                break;
            default:
                break;
        }

    }


    /***
     * 设置回调
     */
    public PopGoodDetailZjTips setOnClickButtonListener(OnClickButtonListener onClickButtonListener) {
        // Returns this so the call can be chained after the constructor.
        mOnClickButtonListener = onClickButtonListener;
        return this;
    }


    /**
     * 回调接口
     */
    public interface OnClickButtonListener {
        void onClickConfirm();// 点击确定按钮事件

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When back is not allowed the key is consumed here; other keys, and back when allowed, go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isBackAvailable) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
