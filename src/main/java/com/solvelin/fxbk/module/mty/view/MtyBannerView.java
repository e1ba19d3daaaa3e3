/*
 * Shows an auto-advancing image carousel with one indicator dot per item below it. setAdapter
 * installs the pager adapter, rebuilds the dots and starts a 3000 ms handler loop. Each tick moves
 * the pager forward one page and schedules the next tick. onPageSelected maps the new page onto a
 * dot. Touching the pager pauses the loop until the finger lifts, and detaching from the window
 * stops it.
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
import com.solvelin.fxbk.module.mty.adapter.MtyBannerAdapter;
import com.solvelin.fxbk.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class MtyBannerView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnTouchListener{

    /** 定义Context引用 */
    private Context mContext;
    /** 广告数目 */
    private int mSize;
    /**
     * Its height is set once in initialize. Its page index is reduced modulo mSize to choose a
     * dot.
     */
    private ViewPager mVPImages;
    /**
     * Indicator dots in display order. Index i is lit when the page index modulo mSize equals i.
     */
    private List<ImageView> mIVPoints = new ArrayList<>();
    /**滑动时间*/
    private static final int TIME_INTERVAL = 3000;

    /** 手动处理消息 */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // 滑动到下一屏
                mVPImages.setCurrentItem(mVPImages.getCurrentItem() + 1);
                // Clearing pending ticks before rescheduling keeps at most one tick queued after
                // this one fires, even if startScroll queued extra copies.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, TIME_INTERVAL);
            }
        }
    };

    public MtyBannerView(Context context) {
        super(context);
        initialize(context);
    }

    public MtyBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public MtyBannerView(Context context, AttributeSet attrs, int defStyle) {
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
        // The pager's height is whatever DeviceUtil.getWidth returns for this context, and its
        // width fills the parent.
        mVPImages.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.getWidth(context)));

        mVPImages.addOnPageChangeListener(this);
        mVPImages.setOnTouchListener(this);
    }

    /**
     * The activity argument is not used. size should match the number of distinct images, because
     * the dot count and the modulo in onPageSelected both come from it.
     */
    public void setAdapter(Activity activity, MtyBannerAdapter adapter, int size) {
        mSize = size;
        mVPImages.setAdapter(adapter);
        addPoints(mSize);
        startScroll();
    }

    private void addPoints(int size) {
        LinearLayout dots = (LinearLayout) findViewById(R.id.bannerView_ll_dots);
        // Both the old dot views and the list are cleared, so calling setAdapter again replaces
        // the dots instead of adding to them.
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
        // Lights the first dot to match a freshly set adapter.
        updatePoints(0);
    }

    /**
     * 根据当前显示状态更新小圆点
     */
    private void updatePoints(int position) {
        // A position outside 0..size-1 leaves every dot in the unfocused state.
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
        // Adapter positions can run past the item count, for example when a tick calls
        // setCurrentItem(current + 1). With mSize 3, position 7 lights dot 1.
        updatePoints(position % mSize);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // While a finger is down, parent views are asked not to steal the gesture, and
                // auto-scrolling stops so it does not fight the drag.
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
        // Queues one delayed tick. Any tick already pending stays queued.
        handler.sendEmptyMessageDelayed(0, TIME_INTERVAL);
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
        // Restarts the loop on reattachment, but only once an adapter exists.
        if (mVPImages.getAdapter() != null) {
            startScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticks while detached, so the handler does not keep paging a view that is off
        // screen.
        stopScroll();
        super.onDetachedFromWindow();
    }

}
