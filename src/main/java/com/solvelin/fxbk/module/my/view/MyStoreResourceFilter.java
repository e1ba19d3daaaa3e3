/*
 * Draws a row of sort tabs (default, price, sales, rate) plus a filter button, tracks which tab is
 * selected and which arrow icons are lit, and reports each choice to an OnFilterClickListener as a
 * string code. A tap on a tab clears every tab through resetAll, then selects the tapped tab, sets
 * its arrows and sends its code. setState repeats the same visual steps for a given code without
 * calling the listener, so a host can restore the bar. The selected flags of the tab views are the
 * shared state that decides whether a tap changes anything.
 */
package com.solvelin.fxbk.module.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvelin.fxbk.R;

public class MyStoreResourceFilter  extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    /**
     * Tracks which price arrow is lit while the price tab is selected: true pairs with the up
     * arrow highlighted and code "3", false with the down arrow and code "2".
     */
    private boolean is_price_sort_by_asc = true;
    private boolean is_sale_sort_by_asc = true;
    private boolean is_rate_sort_by_asc = true;

    private RelativeLayout rl_tabDefault, rl_tabPrice, rl_tabSales,rl_tabRate, rl_tabFilterBtn;
    private ImageView iv_priceArrowTop, iv_priceArrowBottom,iv_saleArrowBottom,iv_rateArrowBottom;
    /**
     * The tab branches of onClick call this without a null check, so setOnFilterListener must run
     * before the user can tap a tab.
     */
    private OnFilterClickListener mListener;

    public MyStoreResourceFilter(Context context) {
        this(context, null);
    }

    public MyStoreResourceFilter(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // so view is this layout and findViewById searches those children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_filter_my_store_resource, this);
        rl_tabDefault = (RelativeLayout) view.findViewById(R.id.rl_store_resource_filter_ordinary);
        rl_tabPrice = (RelativeLayout) view.findViewById(R.id.rl_store_resource_filter_price);
        rl_tabSales = (RelativeLayout) view.findViewById(R.id.rl_store_resource_filter_sales);
        rl_tabRate = (RelativeLayout) view.findViewById(R.id.rl_store_resource_benefit_rate);
        rl_tabFilterBtn = (RelativeLayout) view.findViewById(R.id.rl_store_resource_filter_btn);
        rl_tabDefault.setOnClickListener(this);
        rl_tabPrice.setOnClickListener(this);
        rl_tabSales.setOnClickListener(this);
        rl_tabRate.setOnClickListener(this);
        rl_tabFilterBtn.setOnClickListener(this);
        // The bar starts with the default tab selected; the arrow images keep whatever the layout
        // declares until a tap or setState changes them.
        rl_tabDefault.setSelected(true);


        iv_priceArrowTop = (ImageView) view.findViewById(R.id.iv_store_resource_filter_priceArrowTop);
        iv_priceArrowBottom =  (ImageView) view.findViewById(R.id.iv_store_resource_filter_priceArrowDown);
        iv_saleArrowBottom =  (ImageView) view.findViewById(R.id.iv_store_resource_filter_saleArrowDown);
        iv_rateArrowBottom =  (ImageView) view.findViewById(R.id.iv_store_resource_benefit_rate_arrow);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_store_resource_filter_ordinary:

                // A repeat tap on the default tab while it is already selected is ignored, so "1"
                // is sent only when the selection actually changes; the sales and rate tabs follow
                // the same rule.
                if (!rl_tabDefault.isSelected()) {
                    resetAll();
                    rl_tabDefault.setSelected(true);
                    mListener.onClickFilter("1");
                }
                break;
            case R.id.rl_store_resource_filter_price:

                // Only the price tab reacts to repeat taps. Example: the first tap selects it and
                // sends "3", the second flips to the down arrow and sends "2", and a third sends
                // "3" again.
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
                    // Coming from another tab, price always restarts in the up-arrow state and
                    // sends "3", whatever direction it showed before it was cleared.
                    resetAll();
                    rl_tabPrice.setSelected(true);
                    is_price_sort_by_asc = true;
                    is_sale_sort_by_asc = true;
                    is_rate_sort_by_asc = true;
                    iv_priceArrowTop.setImageResource(R.drawable.filter_arrow_up_orange);
                    iv_priceArrowBottom.setImageResource(R.drawable.filter_arrow_down_gray);
                    mListener.onClickFilter("3");
                }
                break;
            case R.id.rl_store_resource_filter_sales:

                if (!rl_tabSales.isSelected()) {
                    resetAll();
                    rl_tabSales.setSelected(true);
                    is_price_sort_by_asc = true;
                    is_rate_sort_by_asc = true;
                    iv_saleArrowBottom.setImageResource(R.drawable.filter_arrow_down_orange);
                    mListener.onClickFilter("4");
                }
                break;
            case R.id.rl_store_resource_benefit_rate:

                if (!rl_tabRate.isSelected()) {
                    resetAll();
                    rl_tabRate.setSelected(true);
                    is_sale_sort_by_asc = true;
                    is_price_sort_by_asc = true;
                    iv_rateArrowBottom.setImageResource(R.drawable.filter_arrow_down_orange);
                    mListener.onClickFilter("5");
                }
                break;
            case R.id.rl_store_resource_filter_btn:
                // The filter button is marked selected without clearing any tab, so it can stay
                // selected alongside a sort tab; only reset, through setState("1"), deselects it.
                if (mListener != null) {
                    rl_tabFilterBtn.setSelected(true);
                    mListener.onClickFilterBtn();
                }
                break;
        }
    }

    /**
     * For codes "1" to "5" this applies the same selection and arrows as a tap, and for "6" it
     * only selects the filter button, all without calling the listener. Unknown codes change
     * nothing, and a null type throws NullPointerException because a Java switch on a String calls
     * hashCode.
     */
    public void setState(String type){
        switch (type){
            case "1":
                reset();
                break;
            case "3":
                resetAll();
                rl_tabPrice.setSelected(true);
                is_price_sort_by_asc = true;
                iv_priceArrowTop.setImageResource(R.drawable.filter_arrow_up_orange);
                iv_priceArrowBottom.setImageResource(R.drawable.filter_arrow_down_gray);
                break;
            case "2":
                resetAll();
                rl_tabPrice.setSelected(true);
                is_price_sort_by_asc = false;
                iv_priceArrowTop.setImageResource(R.drawable.filter_arrow_up_gray);
                iv_priceArrowBottom.setImageResource(R.drawable.filter_arrow_down_orange);
                break;
            case "4":
                resetAll();
                rl_tabSales.setSelected(true);
                is_price_sort_by_asc = true;
                is_rate_sort_by_asc = true;
                iv_saleArrowBottom.setImageResource(R.drawable.filter_arrow_down_orange);
                break;
            case "5":
                resetAll();
                rl_tabRate.setSelected(true);
                is_sale_sort_by_asc = true;
                is_price_sort_by_asc = true;
                iv_rateArrowBottom.setImageResource(R.drawable.filter_arrow_down_orange);
                break;
            case "6":
                rl_tabFilterBtn.setSelected(true);
                break;
        }
    }

    /**
     * Deselects all four sort tabs (price and sales a second time inside the helpers) and greys
     * every arrow, but leaves the filter button alone. No tab is selected afterwards, so callers
     * must select one next.
     */
    public void resetAll() {
        rl_tabDefault.setSelected(false);
        rl_tabPrice.setSelected(false);
        rl_tabSales.setSelected(false);

        initPriceIv();
        initSaleIv();
        initBenefitRateIv();
    }

    public void reset() {
        rl_tabDefault.setSelected(true);
        rl_tabPrice.setSelected(false);
        rl_tabSales.setSelected(false);
        rl_tabFilterBtn.setSelected(false);
        initPriceIv();
        initSaleIv();
        initBenefitRateIv();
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

    private void initBenefitRateIv() {
        rl_tabRate.setSelected(false);
        iv_rateArrowBottom.setImageResource(R.drawable.filter_arrow_down_gray);
    }

    /**
     * onClickFilter receives "1" for default, "3" for price with the up arrow, "2" for price with
     * the down arrow, "4" for sales and "5" for rate.
     */
    public interface OnFilterClickListener {
        void onClickFilter(String type);

        void onClickFilterBtn();
    }

    public void setOnFilterListener(OnFilterClickListener listener) {
        mListener = listener;
    }
}
