/*
 * Draws a search-result sort bar with price and sales tabs and a switch-style text button. It
 * tracks which tab is selected, the price arrow direction and the switch state, and sends string
 * codes to an OnFilterClickListener. Tab taps clear both tabs through resetAll before selecting
 * one, while each tap on the switch flips mCheckStatus and its icon. setCouponVis sets the switch
 * from outside without calling the listener.
 */
package com.solvelin.fxbk.module.my.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvelin.fxbk.R;

public class MyStoreResourceSearchFilter extends LinearLayout implements View.OnClickListener {
    /**
     * Holds the switch state and starts on. Until the first tap or setCouponVis, the icon shown is
     * whatever the layout declares.
     */
    private boolean mCheckStatus = true;
    private Context mContext;
    private boolean is_price_sort_by_asc = true;
    private boolean is_sale_sort_by_asc = true;

    private RelativeLayout rl_tabPrice, rl_tabSales;
    private ImageView iv_priceArrowTop, iv_priceArrowBottom,iv_saleArrowBottom;
    private TextView tv_single_coupon;
    /**
     * The branches of onClick call this without a null check, so setOnFilterListener must run
     * before the bar can be tapped.
     */
    private OnFilterClickListener mListener;

    public MyStoreResourceSearchFilter(Context context) {
        this(context, null);
    }

    public MyStoreResourceSearchFilter(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_filter_store_resource_search, this);
        rl_tabPrice = (RelativeLayout) view.findViewById(R.id.rl_store_resource_filter_price);
        rl_tabSales = (RelativeLayout) view.findViewById(R.id.rl_store_resource_filter_sales);
        rl_tabPrice.setOnClickListener(this);
        rl_tabSales.setOnClickListener(this);

        iv_priceArrowTop = (ImageView) view.findViewById(R.id.iv_store_resource_filter_priceArrowTop);
        iv_priceArrowBottom =  (ImageView) view.findViewById(R.id.iv_store_resource_filter_priceArrowDown);
        iv_saleArrowBottom =  (ImageView) view.findViewById(R.id.iv_store_resource_filter_saleArrowDown);
        tv_single_coupon =  (TextView) view.findViewById(R.id.tv_filter_letao_store_resource_search_single_coupon);
        tv_single_coupon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_store_resource_filter_price:

                // Uses the same price cycle as the store filter: the first tap sends "3", then
                // repeat taps alternate "2" and "3" and swap which arrow is highlighted.
                if (rl_tabPrice.isSelected()) {
                    if (is_price_sort_by_asc == true) {
                        is_price_sort_by_asc = false;
                        iv_priceArrowTop.setImageResource(R.drawable.filter_arrow_up_gray);
                        iv_priceArrowBottom.setImageResource(R.drawable.filter_arrow_down_orange);
                        mListener.onClickFilter("2");
                    } else {
                        is_price_sort_by_asc = true;
                        iv_priceArrowTop.setImageResource(R.drawable.filter_arrow_up_orange);
                        iv_priceArrowBottom.setImageResource(R.drawable.filter_arrow_down_gray);
                        mListener.onClickFilter("3");
                    }
                } else {
                    resetAll();
                    rl_tabPrice.setSelected(true);
                    is_price_sort_by_asc = true;
                    iv_priceArrowTop.setImageResource(R.drawable.filter_arrow_up_orange);
                    iv_priceArrowBottom.setImageResource(R.drawable.filter_arrow_down_gray);
                    mListener.onClickFilter("3");
                }
                break;
            case R.id.rl_store_resource_filter_sales:
                // Repeat taps on the sales tab while it is already selected are ignored, so "4" is
                // sent only when the selection changes.
                if (!rl_tabSales.isSelected()) {
                    resetAll();
                    rl_tabSales.setSelected(true);
                    is_price_sort_by_asc = true;
                    iv_saleArrowBottom.setImageResource(R.drawable.filter_arrow_down_orange);
                    mListener.onClickFilter("4");
                }
                break;
            case R.id.tv_filter_letao_store_resource_search_single_coupon:

                // Example: starting from true, the first tap sends "0" and shows the close icon,
                // and the next tap sends "1" and shows the open icon.
                if (mCheckStatus == false) {
                    mCheckStatus = true;
                    mListener.onClickCheckBtn("1");
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_sale_promotion_switcher_open);
                    // 这一步必须要做,否则不会显示.
                    tv_single_coupon.setCompoundDrawablesWithIntrinsicBounds(null,null, drawable,null);

                } else {
                    mCheckStatus = false;
                    mListener.onClickCheckBtn("0");
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_sale_promotion_switcher_close);
                    // 这一步必须要做,否则不会显示.
                    tv_single_coupon.setCompoundDrawablesWithIntrinsicBounds(null,null, drawable,null);
                }
                break;

        }
    }


    /**
     * Deselects both tabs and greys all arrows. The switch is not touched, so its state survives a
     * tab change.
     */
    public void resetAll() {
        initPriceIv();
        initSaleIv();
    }


    private void initPriceIv() {
        rl_tabPrice.setSelected(false);
        iv_priceArrowTop.setImageResource(R.drawable.filter_arrow_up_gray);
        iv_priceArrowBottom.setImageResource(R.drawable.filter_arrow_down_gray);
    }

    private void initSaleIv() {
        rl_tabSales.setSelected(false);
        iv_saleArrowBottom.setImageResource(R.drawable.filter_arrow_down_gray);
    }

    /**
     * Only 1 turns the switch on; 0, negative numbers and any other value turn it off. No callback
     * fires, so the host's own state is not echoed back to it.
     */
    public void setCouponVis(int type) {
        if(1 == type) {
            mCheckStatus = true;
            Drawable drawable = getResources().getDrawable(R.drawable.ic_sale_promotion_switcher_open);
            // 这一步必须要做,否则不会显示.
            tv_single_coupon.setCompoundDrawablesWithIntrinsicBounds(null,null, drawable,null);

        } else {
            mCheckStatus = false;
            Drawable drawable = getResources().getDrawable(R.drawable.ic_sale_promotion_switcher_close);
            // 这一步必须要做,否则不会显示.
            tv_single_coupon.setCompoundDrawablesWithIntrinsicBounds(null,null, drawable,null);
        }
    }

    /**
     * onClickFilter receives "2", "3" or "4" as sent by the tab branches; onClickCheckBtn receives
     * "1" or "0" for the switch.
     */
    public interface OnFilterClickListener {
        void onClickFilter(String type);

        void onClickCheckBtn(String type);
    }

    public void setOnFilterListener(OnFilterClickListener listener) {
        mListener = listener;
    }
}
