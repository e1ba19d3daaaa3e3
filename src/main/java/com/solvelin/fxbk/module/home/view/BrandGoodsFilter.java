/*
 * A sort bar with sales, commission and price tabs plus a separate filter button. A tap updates
 * the highlight through setFliterStatus and reports the resulting sort code string to the
 * registered OnActionListener. mSortType holds the current code and drives the price tab, which
 * alternates between ascending and descending on repeated taps. The filter button's selected state
 * is kept apart from the tabs: resetStatus leaves it alone and only resetFilterStatusRight clears
 * it. Calling setFliterStatus from outside changes the highlight and the code without notifying
 * the listener.
 */
package com.solvelin.fxbk.module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvelin.fxbk.R;

public class BrandGoodsFilter extends LinearLayout implements View.OnClickListener {

    // 右侧筛选按钮
    public static final String SORT_FILTER_BTN = "1111";
    // 价格从高到低
    public static final String SORT_PRICE_DOWN = "2";
    // 价格从低到高
    public static final String SORT_PRICE_UP = "3";
    // 销量从高到低
    public static final String SORT_SELL_DOWN = "4";
    // 佣金从高到低
    public static final String SORT_COMMISSION_DOWN = "6";

    private ImageView img_price_arrow_top,img_price_arrow_bottom,img_sell_arrow_bottom,img_commission_arrow_bottom;
    private RelativeLayout rela_filter_sell,rela_filter_commission,rela_filter_price;
    private TextView tv_filter_right;
    private OnActionListener mOnActionListener;
    /**
     * Current sort code; it stays empty until the first tap or setFliterStatus call, and onClick
     * reads it to choose the price direction.
     */
    private String mSortType = "";

    // 在布局文件中使用时调用
    public BrandGoodsFilter(Context context, AttributeSet attrs) {
        // All child views are looked up here, and the one-argument constructor delegates here, so
        // either constructor leaves the view fully wired.
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_brand_goods_filter, this);
        rela_filter_sell = (RelativeLayout) findViewById(R.id.rela_filter_sell);
        rela_filter_commission = (RelativeLayout) findViewById(R.id.rela_filter_commission);
        rela_filter_price = (RelativeLayout) findViewById(R.id.rela_filter_price);
        rela_filter_sell.setOnClickListener(this);
        rela_filter_commission.setOnClickListener(this);
        rela_filter_price.setOnClickListener(this);

        tv_filter_right = (TextView) findViewById(R.id.tv_filter_right);
        tv_filter_right.setOnClickListener(this);
        img_price_arrow_top = (ImageView) findViewById(R.id.img_price_arrow_top);
        img_price_arrow_bottom = (ImageView) findViewById(R.id.img_price_arrow_bottom);
        img_sell_arrow_bottom = (ImageView) findViewById(R.id.img_sell_arrow_bottom);
        img_commission_arrow_bottom = (ImageView) findViewById(R.id.img_commission_arrow_bottom);

    }

    // 在代码中手动new一个filter view时调用
    public BrandGoodsFilter(Context context) {
        this(context,null);
    }

    // 筛选项点击事件
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rela_filter_sell:
                // Sales and commission sort only downward, so repeated taps send the same code
                // again.
                setFliterStatus(SORT_SELL_DOWN);
                performFilter();
                break;

            case R.id.rela_filter_commission:
                setFliterStatus(SORT_COMMISSION_DOWN);
                performFilter();
                break;

            case R.id.rela_filter_price:
                // The first tap on price (tab not selected) sorts up, and later taps flip between
                // up and down, e.g. up, down, up. If the filter button was tapped in between,
                // mSortType is 1111, so the next price tap goes to up.
                if (rela_filter_price.isSelected()) {
                    if (mSortType.equals(SORT_PRICE_UP))
                        setFliterStatus(SORT_PRICE_DOWN);
                    else
                        setFliterStatus(SORT_PRICE_UP);
                } else {
                    setFliterStatus(SORT_PRICE_UP);
                }
                performFilter();
                break;

            case R.id.tv_filter_right:
                // Sets the code directly instead of through setFliterStatus, so the tab highlight
                // and arrows stay as they were.
                mSortType = SORT_FILTER_BTN;
                // 修改状态
                tv_filter_right.setSelected(true);
                performFilter();
                break;

        }

    }

    /*
    **   置空选中状态
    **   之后由setFliterStatus重新设置选中状态
     */
    private void resetStatus()
    {
        // Turns every tab and arrow grey before one is highlighted again.
        rela_filter_sell.setSelected(false);
        rela_filter_commission.setSelected(false);
        rela_filter_price.setSelected(false);
        img_sell_arrow_bottom.setImageResource(R.drawable.filter_arrow_down_gray);
        img_commission_arrow_bottom.setImageResource(R.drawable.filter_arrow_down_gray);
        img_price_arrow_top.setImageResource(R.drawable.filter_arrow_up_gray);
        img_price_arrow_bottom.setImageResource(R.drawable.filter_arrow_down_gray);

    }

    /*
    **    右侧筛选按钮选中状态关闭
     */
    public void resetFilterStatusRight()
    {
        // Clears only the filter button's highlight; the tabs and mSortType are unchanged.
        tv_filter_right.setSelected(false);
    }


    private void performFilter() {
        // Without a listener, taps still change the highlight but nothing is reported.
        if (mOnActionListener != null)
            mOnActionListener.onBrandGoodsSort(mSortType);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    // 可手动设置选中状态
    public void setFliterStatus(String status)
    {
        // The code is stored before the reset, so a code that matches no case below leaves all
        // tabs cleared.
        mSortType = status;
        resetStatus();
        switch (status)
        {
            case SORT_PRICE_UP:     // 价格从低到高
                rela_filter_price.setSelected(true);
                img_price_arrow_top.setImageResource(R.drawable.filter_arrow_up_orange);
                img_price_arrow_bottom.setImageResource(R.drawable.filter_arrow_down_gray);
                break;

            case SORT_PRICE_DOWN:   // 价格从高到低
                rela_filter_price.setSelected(true);
                img_price_arrow_top.setImageResource(R.drawable.filter_arrow_up_gray);
                img_price_arrow_bottom.setImageResource(R.drawable.filter_arrow_down_orange);
                break;

            case SORT_SELL_DOWN:    // 销量按照从高到低
                rela_filter_sell.setSelected(true);
                img_sell_arrow_bottom.setImageResource(R.drawable.filter_arrow_down_orange);
                break;

            case SORT_COMMISSION_DOWN:          // 佣金按照从高到低
                rela_filter_commission.setSelected(true);
                img_commission_arrow_bottom.setImageResource(R.drawable.filter_arrow_down_orange);
                break;

            // resetStatus has already cleared the tabs, so selecting the filter this way also
            // removes any tab highlight, unlike tapping the button.
            case SORT_FILTER_BTN:   // 右侧筛选按钮选中
                tv_filter_right.setSelected(true);
                break;
        }

    }

    public interface OnActionListener {
        /**
         * Receives the code set by the tap, which is one of the SORT_ constants above.
         */
        void onBrandGoodsSort(String index);
    }
}
