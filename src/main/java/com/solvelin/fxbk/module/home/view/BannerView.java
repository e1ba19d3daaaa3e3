/*
 * A self-advancing image carousel. setAdapter installs the pager adapter, builds one indicator dot
 * per item and starts a Handler tick that moves the ViewPager forward one page every TIME_INTERVAL
 * milliseconds. Page changes map the pager position onto a dot by taking the position modulo
 * mSize, so positions past mSize wrap back onto the dots. Touching the pager pauses the tick and
 * releasing it restarts it. Attaching to a window restarts the tick and detaching stops it.
 */
package com.solvelin.fxbk.module.home.view;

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
import com.solvelin.fxbk.module.home.adapter.BannerAdapter;
import com.solvelin.fxbk.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout implements ViewPager.OnPageChangeListener,View.OnTouchListener {

    private Context mContext;
    private ViewPager mVPImages;
    private static final int TIME_INTERVAL = 3000;
    private List<ImageView> mIVPoints = new ArrayList<>();
    private int mSize;

    /**
     * Message 0 is the only one used. Each tick advances by one page with no wrap-around here,
     * removes any other pending 0 and schedules the next, so a single tick stays queued.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mVPImages.setCurrentItem(mVPImages.getCurrentItem()+1);
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0,TIME_INTERVAL);
                    break;
            }
        }
    };

    public BannerView(Context context) {
        super(context);
        initialize(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        this.mContext = context;
        View.inflate(mContext, R.layout.layout_banner_view, this);
        mVPImages = (ViewPager) findViewById(R.id.bannerView_vp_images);
        // Height is width*260/750 in integer math, e.g. a 1080-pixel-wide screen gives 374.
        mVPImages.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.getWidth(context)*260/750));
        mVPImages.addOnPageChangeListener(this);
        mVPImages.setOnTouchListener(this);
    }

    /**
     * size is the number of real items and sets the dot count; it must be nonzero before a page is
     * selected, because onPageSelected divides by it.
     */
    public void setAdapter(Activity activity, BannerAdapter adapter,int size) {
        mSize = size;
        mVPImages.setAdapter(adapter);
        addPoints(mSize);
        startScroll();
    }

    private void addPoints(int size) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.bannerView_ll_dots);
        linearLayout.removeAllViews();
        mIVPoints.clear();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            // Each dot gets a right margin of dimension x8, which spaces the dots apart.
            params.setMargins(0,0,(int)getResources().getDimension(R.dimen.x8),0);
            imageView.setLayoutParams(params);
            linearLayout.addView(imageView);
            mIVPoints.add(imageView);
        }
        // Highlights the first dot without waiting for a page change.
        updatePoints(0);
    }

    private void updatePoints(int position) {
        for (int i = 0; i < mIVPoints.size(); i++) {
            if (i == position) {
                mIVPoints.get(i).setBackgroundResource(R.drawable.banner_dian_rectangle_focus_home);
            } else {
                mIVPoints.get(i).setBackgroundResource(R.drawable.banner_dian_rectangle_nothing_home);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // E.g. with 4 items, position 9 lights dot 1.
        updatePoints(position%mSize);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Stops parent views from taking over the gesture while the finger is down, and
                // pauses auto-advance so it does not fight the drag.
                mVPImages.requestDisallowInterceptTouchEvent(true);
                stopScroll();
                break;

            case MotionEvent.ACTION_UP:
                // 松开后恢复自动滚动
            case MotionEvent.ACTION_CANCEL:
                // UP falls through to CANCEL, so both hand touch handling back to parents and
                // resume the tick.
                mVPImages.requestDisallowInterceptTouchEvent(false);
                startScroll();
                v.performClick();
                break;
        }
        // Returning false lets the ViewPager still handle the swipe itself.
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mSize is set only by setAdapter, so the tick restarts on reattach only once items exist;
        // stopping first keeps a second tick from being queued.
        if (mSize > 0) {
            stopScroll();
            startScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing pending ticks keeps the handler from moving the pager while the view is off
        // screen.
        stopScroll();
        super.onDetachedFromWindow();
    }

    private void startScroll() {
        handler.sendEmptyMessageDelayed(0,TIME_INTERVAL);
    }

    private void stopScroll() {
        handler.removeMessages(0);
    }

}
