/*
 * Wraps a ViewPager and a bottom-centred row of dot indicators in a FrameLayout. setAdapter builds
 * one dot per page, marks the first, and starts a self-reposting runnable that advances one page
 * every 3000 ms until the last page, where the chain stops. Selecting a page, by swipe or by the
 * runnable, repaints the dots through onPageSelected. The chain is cancelled when the view leaves
 * the window.
 */
package com.solvelin.fxbk.common.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvelin.fxbk.R;

/**
 * Pager that moves on to the next page every 3 seconds and stops on the last one, with a row of
 * dots at the bottom.
 */
public class AutoSlideView extends FrameLayout implements ViewPager.OnPageChangeListener {

    private static final int TIME_INTERVAL = 3000;
    private ViewPager mViewPager;
    private LinearLayout ll_dots;

    private Runnable mSlide = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mViewPager.getAdapter();
            // Stops reposting at the last page: with 3 pages it moves from 0 to 1 to 2 and then
            // ends, and a null adapter also ends it.
            if (adapter != null && mViewPager.getCurrentItem() < adapter.getCount() - 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                postDelayed(this, TIME_INTERVAL);
            }
        }
    };

    public AutoSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.addOnPageChangeListener(this);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ll_dots = new LinearLayout(context);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 20 dp above the bottom, converted to pixels with the screen density.
        dotsParams.bottomMargin = (int) (20 * getResources().getDisplayMetrics().density);
        addView(ll_dots, dotsParams);
    }

    public void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        ll_dots.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, (int) (8 * getResources().getDisplayMetrics().density), 0);
            ll_dots.addView(dot, params);
        }
        // The pager does not report its initial page through onPageSelected, so the first dot is
        // painted here directly.
        onPageSelected(0);
        // Cancels any chain left from an earlier setAdapter so only one runs.
        removeCallbacks(mSlide);
        postDelayed(mSlide, TIME_INTERVAL);
    }

    public void setIndicatorVisible(boolean visible) {
        ll_dots.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < ll_dots.getChildCount(); i++) {
            // Only the dot at position gets the focus drawable, and every other dot gets the plain
            // one.
            ll_dots.getChildAt(i).setBackgroundResource(i == position
                    ? R.drawable.banner_dian_focus_home : R.drawable.banner_dian_nothing_home);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mSlide);
    }
}
