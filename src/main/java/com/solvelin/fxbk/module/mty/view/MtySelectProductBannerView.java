/*
 * Image carousel for the product-selection header, with one indicator dot per item.
 * setSelectProductAdapter installs the adapter, rebuilds the dots and starts a 3000 ms handler
 * loop that moves the pager forward one page per tick. onPageSelected keeps the lit dot in step
 * with the page. Touching pauses the loop until release. Attach and detach restart and stop it,
 * and it only runs when there is more than one item.
 */
package com.solvelin.fxbk.module.mty.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.mty.adapter.MtySelectProductBannerAdapter;
import com.solvelin.fxbk.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class MtySelectProductBannerView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnTouchListener{

    /** 定义Context引用 */
    private Context mContext;
    /** 广告数目 */
    private int mSize;
    /**
     * The pager fills the width. Its height comes from the ratio set in initialize, and its page
     * index is reduced modulo mSize to choose a dot.
     */
    private ViewPager mVPImages;
    private List<ImageView> mIVPoints = new ArrayList<ImageView>();
    /**滑动时间*/
    private static final int TIME_INTERVAL = 3000;

    /** 手动处理消息 */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // 滑动到下一屏
                mVPImages.setCurrentItem(mVPImages.getCurrentItem() + 1);
                // Removing pending ticks before posting the next one leaves a single tick queued,
                // even when startScroll was called more than once.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, TIME_INTERVAL);
            }
        }
    };

    public MtySelectProductBannerView(Context context) {
        super(context);
        initialize(context);
    }

    public MtySelectProductBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public MtySelectProductBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void initialize(Context context) {
        mContext = context;
        inflate(context, R.layout.layout_banner_view, this);
        mVPImages = (ViewPager) findViewById(R.id.bannerView_vp_images);
        // Height is width × 380 / 750, multiplied before the integer division. A width of 1080
        // gives 410400 / 750 = 547 pixels.
        mVPImages.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.getWidth(context) * 380/750));

        mVPImages.addOnPageChangeListener(this);
        mVPImages.setOnTouchListener(this);
    }

    /**
     * The activity argument is not used. count drives both the dots and the modulo in
     * onPageSelected, so it should equal the number of distinct images.
     */
    public void setSelectProductAdapter(Activity activity, MtySelectProductBannerAdapter adapter, int count) {
        mSize = count;
        mVPImages.setAdapter(adapter);
        addPoints(mSize);
        startScroll();
    }

    private void addPoints(int size) {
        LinearLayout dots = (LinearLayout) findViewById(R.id.bannerView_ll_dots);
        // Clearing both the container and the list makes repeated calls replace the dots rather
        // than add to them.
        dots.removeAllViews();
        mIVPoints.clear();
        for (int i = 0; i < size; i++) {
            ImageView dot = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.x8), 0);
            dot.setLayoutParams(params);
            dots.addView(dot);
            mIVPoints.add(dot);
        }
        // Lights dot 0 to match the freshly installed adapter.
        updatePoints(0);
    }

    /**
     * 根据当前显示状态更新小圆点
     */
    private void updatePoints(int position) {
        // A position outside 0..size-1 lights no dot.
        for (int i = 0; i < mIVPoints.size(); i++) {
            if (i == position) {
                mIVPoints.get(i).setBackgroundResource(R.drawable.banner_dian_focus_home);
            } else {
                mIVPoints.get(i).setBackgroundResource(R.drawable.banner_dian_nothing_home);
            }

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Maps a possibly larger adapter position back to a dot. With mSize 4, position 9 lights
        // dot 1.
        updatePoints(position % mSize);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // During a drag, parents are told not to intercept, and auto-scrolling is paused
                // so it does not move the page under the finger.
                mVPImages.requestDisallowInterceptTouchEvent(true);
                // 暂停轮播功能
                stopScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVPImages.requestDisallowInterceptTouchEvent(false);
                // 开始轮播功能
                startScroll();
                v.performClick();
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * 开始轮播
     */
    private void startScroll() {
        // A single item, or no adapter yet (mSize still 0), never starts the loop.
        if (mSize > 1) {
            handler.sendEmptyMessageDelayed(0, TIME_INTERVAL);
        }
    }

    /**
     * 停止轮播
     */
    private void stopScroll() {
        handler.removeMessages(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The mSize guard in startScroll makes this unconditional call safe before an adapter is
        // set.
        startScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops pending ticks so nothing pages the view while it is detached.
        stopScroll();
        super.onDetachedFromWindow();
    }

}
