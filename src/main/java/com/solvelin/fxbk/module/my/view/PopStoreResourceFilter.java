/*
 * Full-screen side panel that collects goods filters: price, profit-rate and sales ranges, a
 * source choice and a single-coupon switch. It reports them through OnBottomBtnClickListener.
 * Callers can prefill it with setData and show or hide sections with setFilterMenuText. On
 * confirm, getFilterContent checks the ranges, maps the checked radio button to a source code,
 * passes everything on as trimmed strings and then dismisses. The popup is its own dismiss
 * listener. When a listener is set, the reset button sends onResetClick(1) and each close sends
 * onResetClick(0).
 */
package com.solvelin.fxbk.module.my.view;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.utils.CashierInputFilter;
import com.solvelin.fxbk.utils.PercentInputFilter;
import com.solvelin.fxbk.utils.ToastUtil;

public class PopStoreResourceFilter extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private final View view;
    private final Context mContext;
    private EditText etPriceStart;
    private EditText etPriceEnd;
    private EditText etRatePercentStart;
    private EditText etRatePercentEnd;
    private EditText etSaleStart;
    private EditText etSaleEnd;
    private RadioGroup rgGoodFrom;
    private LinearLayout ll_content;
    private OnBottomBtnClickListener mListener;
    private String goodType = "";
    private LinearLayout ll_goods_from_content;
    private RadioButton rb_tm;
    private RadioButton rb_tb;
    private RelativeLayout rela_single_coupon_content;
    private ImageView iv_single_coupon;
    private String mIsOnlyCoupon = "0";//是否筛选单券

    public PopStoreResourceFilter(Context context) {
        mContext = context;
        view = LayoutInflater.from(context).inflate(R.layout.pop_store_resource_filter, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the EditTexts inside the popup can take focus and keyboard input.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setAnimationStyle(R.style.animation_right_fade);
        // Because the popup listens to its own dismissal, every close path ends in onDismiss,
        // including reset, confirm and the left strip.
        setOnDismissListener(this);
        initView();
    }

    private void initView() {
        ll_content = view.findViewById(R.id.ll_store_resource_filter_right);
        rgGoodFrom = view.findViewById(R.id.source_zone_filter_rg_from);
        // Price fields get CashierInputFilter and rate fields get PercentInputFilter. The two
        // sales fields get no filter, so their text is checked only when it is parsed in
        // getFilterContent.
        InputFilter[] inputFilters = new InputFilter[]{new CashierInputFilter()};
        InputFilter[] inputPercentFilters = new InputFilter[]{new PercentInputFilter()};
        etPriceStart = view.findViewById(R.id.store_resource_filter_et_price_begin);
        etPriceEnd = view.findViewById(R.id.store_resource_filter_et_price_end);
        etRatePercentStart = view.findViewById(R.id.store_resource_filter_et_rate_begin);
        etRatePercentEnd = view.findViewById(R.id.store_resource_filter_et_rate_end);
        etSaleStart = view.findViewById(R.id.store_resource_filter_et_sale_begin);
        etSaleEnd = view.findViewById(R.id.store_resource_filter_et_sale_end);
        etPriceStart.setFilters(inputFilters);
        etPriceEnd.setFilters(inputFilters);
        etRatePercentStart.setFilters(inputPercentFilters);
        etRatePercentEnd.setFilters(inputPercentFilters);
        // Tapping the area left of the panel closes the popup without sending any values.
        view.findViewById(R.id.view_left_outside_pop).setOnClickListener(this);
        view.findViewById(R.id.source_zone_filter_tv_reset).setOnClickListener(this);
        view.findViewById(R.id.source_zone_filter_tv_confirm).setOnClickListener(this);
        ll_goods_from_content = (LinearLayout) view.findViewById(R.id.ll_letao_store_resource_goods_from_content);
        rb_tm = (RadioButton) view.findViewById(R.id.source_zone_filter_rb_tm);
        rb_tb = (RadioButton) view.findViewById(R.id.source_zone_filter_rb_tb);

        rela_single_coupon_content = (RelativeLayout) view.findViewById(R.id.rela_filter_store_resource_single_coupon_content);
        iv_single_coupon = (ImageView) view.findViewById(R.id.iv_filter_store_resource_single_coupon);
        iv_single_coupon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_left_outside_pop:
                dismiss();
                break;
            case R.id.source_zone_filter_tv_reset: {
                if (null != mListener) {

                    // The listener is told first, then the popup closes. dismiss runs onDismiss,
                    // so the listener also receives onResetClick(0) right after this
                    // onResetClick(1). The fields below are cleared only when a listener is set,
                    // and they stay cleared for the next show.
                    mListener.onResetClick(1);
                    dismiss();
                    etPriceStart.setText("");
                    etPriceEnd.setText("");
                    etRatePercentStart.setText("");
                    etRatePercentEnd.setText("");
                    etSaleStart.setText("");
                    etSaleEnd.setText("");
                    // The all option maps to an empty source code in getFilterContent.
                    rgGoodFrom.check(R.id.source_zone_filter_rb_all_from);
                    mIsOnlyCoupon = "0";
                    iv_single_coupon.setImageResource(R.drawable.ic_sale_promotion_switcher_close);

                }
                break;
            }
            case R.id.iv_filter_store_resource_single_coupon:
                // Switches the flag between "0" and "1" and swaps the icon to match. Nothing is
                // reported until confirm or reset.
                if ("0".equals(mIsOnlyCoupon)) {
                    mIsOnlyCoupon = "1";
                    iv_single_coupon.setImageResource(R.drawable.ic_sale_promotion_switcher_open);
                } else {
                    mIsOnlyCoupon = "0";
                    iv_single_coupon.setImageResource(R.drawable.ic_sale_promotion_switcher_close);
                }
                break;
            case R.id.source_zone_filter_tv_confirm:
                getFilterContent();
                break;

        }
    }


    private void getFilterContent() {
        String sourceFrom;
        int radioButtonId = rgGoodFrom.getCheckedRadioButtonId();
        String priceStart = etPriceStart.getText().toString().trim();
        String priceEnd = etPriceEnd.getText().toString().trim();
        String ratePercentStart = etRatePercentStart.getText().toString().trim();
        String ratePercentEnd = etRatePercentEnd.getText().toString().trim();
        String saleStart = etSaleStart.getText().toString().trim();
        String saleEnd = etSaleEnd.getText().toString().trim();

        // 做一些数据规范的判断
        try {
            boolean flag;
            // A pair is compared only when both ends are filled, so one empty end or two equal
            // ends pass. Example: price 50 to 20 gives 50 > 20, which shows the price toast,
            // returns and leaves the panel open.
            if (!priceStart.equals("") && !priceEnd.equals("")) {
                flag = Double.parseDouble(priceStart) > Double.parseDouble(priceEnd);
                if (flag) {
                    ToastUtil.showToast(mContext, "价格区间不正确");
                    return;
                }
            }
            if (!ratePercentStart.equals("") && !ratePercentEnd.equals("")) {
                flag = Double.parseDouble(ratePercentStart) > Double.parseDouble(ratePercentEnd);
                if (flag) {
                    ToastUtil.showToast(mContext, "利润率区间不正确");
                    return;
                }
            }
            if (!saleStart.equals("") && !saleEnd.equals("")) {
                // Sales values are parsed as integers, so an entry such as 1.5 throws
                // NumberFormatException and lands in the catch below.
                flag = Integer.parseInt(saleStart) > Integer.parseInt(saleEnd);
                if (flag) {
                    ToastUtil.showToast(mContext, "销量区间不正确");
                    return;
                }
            }
        } catch (Exception e) {
            // Any parse failure in the three checks ends here. Nothing is sent and the panel stays
            // open.
            ToastUtil.showToast(mContext, "输入格式不正确");
            return;
        }

        // rb_tb gives "1" and rb_tm gives "2". The all button, or no check at all (-1), gives an
        // empty string. setData applies the reverse mapping.
        if (radioButtonId == R.id.source_zone_filter_rb_tb) {// 淘宝
            sourceFrom = "1";
        } else if (radioButtonId == R.id.source_zone_filter_rb_tm) {// 天猫
            sourceFrom = "2";
        } else {//全部
            sourceFrom = "";
        }
        goodType = sourceFrom;
        // Values go out as the typed strings, not as parsed numbers. Without a listener the panel
        // stays open.
        if (null != mListener) {
            mListener.onConfirmClick(sourceFrom, priceStart, priceEnd, ratePercentStart, ratePercentEnd, saleStart, saleEnd, mIsOnlyCoupon);
            dismiss();
        }
    }

    public void setOnBottomBtnListener(OnBottomBtnClickListener listener) {
        mListener = listener;
    }

    /**
     * Fills the range fields and checks the radio button that matches the code. Any code other
     * than "1" or "2" selects the all button. The coupon switch is left unchanged.
     */
    public void setData(String from, String priceStart, String priceEnd, String ratePercentStart, String ratePercentEnd, String saleStart,
                        String saleEnd) {
        etPriceStart.setText(priceStart);
        etPriceEnd.setText(priceEnd);
        etRatePercentStart.setText(ratePercentStart);
        etRatePercentEnd.setText(ratePercentEnd);
        etSaleStart.setText(saleStart);
        etSaleEnd.setText(saleEnd);

        if ("1".equals(from)) {
            rgGoodFrom.check(R.id.source_zone_filter_rb_tb);
        } else if ("2".equals(from)) {
            rgGoodFrom.check(R.id.source_zone_filter_rb_tm);
        } else {
            rgGoodFrom.check(R.id.source_zone_filter_rb_all_from);
        }
    }

    @Override
    public void onDismiss() {
        // The argument 0 lets the listener tell a plain close apart from the reset button's 1.
        if (null != mListener) {
            mListener.onResetClick(0);
            dismiss();
        }
    }

    /**
     * "ssm", "zjhot" and "pdd" hide the source group. "jd" relabels both buttons but keeps their
     * ids, so the codes "1" and "2" stay the same. Hiding only changes visibility: a source
     * already checked or a coupon flag already on is still sent on confirm.
     */
    public void setFilterMenuText(String menuType) {
        if ("ssm".equals(menuType) || "zjhot".equals(menuType) || "pdd".equals(menuType)) {
            ll_goods_from_content.setVisibility(View.GONE);
        } else {
            ll_goods_from_content.setVisibility(View.VISIBLE);
            if ("jd".equals(menuType)) {
                rb_tm.setText("京东商家");
                rb_tb.setText("京东自营");
            } else {
                rb_tm.setText("天猫");
                rb_tb.setText("淘宝");
            }
        }

        if ("pdd".equals(menuType) || "jd".equals(menuType) || "tb".equals(menuType)) {
            rela_single_coupon_content.setVisibility(View.VISIBLE);
        } else {
            rela_single_coupon_content.setVisibility(View.GONE);
        }
    }

    public interface OnBottomBtnClickListener {
        void onResetClick(int resetType);

        /**
         * signelCoupon carries mIsOnlyCoupon, "0" or "1". Any range argument is an empty string
         * when its field was left blank.
         */
        void onConfirmClick(String source, String priceStart, String priceEnd, String ratePercentStart, String ratePercentEnd, String saleStart, String saleEnd, String signelCoupon);
    }
}
