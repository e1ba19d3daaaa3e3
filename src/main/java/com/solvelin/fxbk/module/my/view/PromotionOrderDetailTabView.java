/*
 * A tab bar of three text views (all, enabled, disabled orders) that highlights one at a time and
 * reports the chosen type code to an OnTabActionListener. A click stores the code in searchType,
 * updates the selected states through filterChecked, then notifies through selectType.
 * filterChecked is public, so a caller can sync the highlight without the listener being called.
 */
package com.solvelin.fxbk.module.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvelin.fxbk.R;

public class PromotionOrderDetailTabView extends LinearLayout implements View.OnClickListener {

    /**
     * Type codes sent to the listener and accepted by filterChecked.
     */
    public static final String ALL_ORDER = "1";
    public static final String ENABLE_ORDER = "2";
    public static final String DISABLE_ORDER = "3";

    private final TextView tv_all;
    private final TextView tv_edable;
    private final TextView tv_disable;
    private String searchType;
    private Context mContext;
    private OnTabActionListener mActionListener;

    public PromotionOrderDetailTabView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the tab layout into this view itself. The all tab starts highlighted, but
     * searchType stays null until the first click.
     */
    public PromotionOrderDetailTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_promotion_order_detail_tab, this);
        tv_all = (TextView) findViewById(R.id.tv_all_order);
        tv_edable = (TextView) findViewById(R.id.tv_enable_order);
        tv_disable = (TextView) findViewById(R.id.tv_disable_order);
        tv_all.setOnClickListener(this);
        tv_edable.setOnClickListener(this);
        tv_disable.setOnClickListener(this);
        tv_all.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Clicking the tab that is already selected still notifies the listener with the same
        // code.
        switch (v.getId()) {
            case R.id.tv_all_order:
                searchType = ALL_ORDER;
                filterChecked(ALL_ORDER);
                selectType();
                break;
            case R.id.tv_enable_order:
                searchType = ENABLE_ORDER;
                filterChecked(ENABLE_ORDER);
                selectType();
                break;
            case R.id.tv_disable_order:
                searchType = DISABLE_ORDER;
                filterChecked(DISABLE_ORDER);
                selectType();
                break;

        }
    }

    /**
     * Any code other than the three constants reaches default and leaves the previous highlight
     * unchanged.
     */
    public void filterChecked(String type) {
        switch (type) {
            case ALL_ORDER:
                tv_all.setSelected(true);
                tv_edable.setSelected(false);
                tv_disable.setSelected(false);
                break;
            case ENABLE_ORDER:
                tv_all.setSelected(false);
                tv_edable.setSelected(true);
                tv_disable.setSelected(false);
                break;
            case DISABLE_ORDER:
                tv_all.setSelected(false);
                tv_edable.setSelected(false);
                tv_disable.setSelected(true);
                break;
            default:
                break;
        }
    }

    private void selectType() {
        // Without a listener, a click only changes the highlight.
        if (mActionListener != null) {
            mActionListener.onTabFilterBy(searchType);
        }
    }

    public void setTabListener(OnTabActionListener listener) {
        mActionListener = listener;
    }

    public interface OnTabActionListener {
        void onTabFilterBy(String type);
    }
}
