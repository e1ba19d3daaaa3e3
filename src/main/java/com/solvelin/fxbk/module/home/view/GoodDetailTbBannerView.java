/*
 * A square product-image pager that auto-advances every TIME_INTERVAL milliseconds and shows a
 * current/total page counter. setAdapter installs the adapter, writes the counter text and starts
 * the Handler tick. Each tick moves to the next page and wraps from the last page back to the
 * first. Touches pause and resume the tick the same way as in BannerView, and attaching to or
 * detaching from a window restarts or stops it.
 */
package com.solvelin.fxbk.module.home.view;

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
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.home.adapter.GoodDetailTbBannerAdapter;
import com.solvelin.fxbk.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情滚动页
 */
public class GoodDetailTbBannerView extends RelativeLayout implements ViewPager.OnPageChangeListener,View.OnTouchListener {

    private Context mContext;
    private ViewPager mVPImages;
    private static final int TIME_INTERVAL = 3000;
    private List<ImageView> mIVPoints = new ArrayList<>();
    private int mSize;
    private LinearLayout ll_page;
    private TextView tv_current_page;
    private TextView tv_total_page;


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Wraps with modulo, e.g. with 3 images page 2 goes to 0. With mSize 0 the
                    // pager is left alone, but ticks keep being scheduled.
                    if(mSize!=0)
                    {
                        int mCurrentItem = (mVPImages.getCurrentItem()+1)%mSize;
                        if(mCurrentItem < mSize)
                        {
                            mVPImages.setCurrentItem(mCurrentItem);
                        }
                    }
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0,TIME_INTERVAL);
                    break;
            }
        }
    };

    public GoodDetailTbBannerView(Context context) {
        super(context);
        initialize(context);
    }

    public GoodDetailTbBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public GoodDetailTbBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        this.mContext = context;
        View.inflate(mContext, R.layout.layout_good_detail_tb_banner_view, this);
        mVPImages = (ViewPager) findViewById(R.id.bannerView_vp_images);
        ll_page = (LinearLayout) findViewById(R.id.bannerView_ll_dots);
        tv_current_page = (TextView) findViewById(R.id.tv_good_detail_tb_banner_number);
        tv_total_page = (TextView) findViewById(R.id.tv_good_detail_tb_banner_total);
        // Height equals the screen width, which makes the pager square.
        mVPImages.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.getWidth(context)));
        mVPImages.setOnPageChangeListener(this);
        mVPImages.setOnTouchListener(this);
    }

    public void setAdapter(GoodDetailTbBannerAdapter adapter,int size) {
        mSize = size;
        mVPImages.setAdapter(adapter);
        // The counter reads current then /total, e.g. 1 and /5 after an adapter with 5 images is
        // set.
        tv_total_page.setText("/"+mSize);
        tv_current_page.setText("1");
        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.getWidth(mContext)*640/750);
        // Started without stopping first; if two ticks are queued, the first one to run removes
        // the other before rescheduling.
        startScroll();
    }

    @Override
    public void onPageSelected(int position) {
        // Shows a one-based page number, e.g. position 4 with 5 images shows 5.
        int mCurrentPage = position%mSize;
        tv_current_page.setText(""+(mCurrentPage+1));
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
                // Keeps parent views from intercepting the drag and pauses the tick.
                mVPImages.requestDisallowInterceptTouchEvent(true);
                stopScroll();
                break;

            case MotionEvent.ACTION_UP:
                // 松开后恢复自动滚动
            case MotionEvent.ACTION_CANCEL:
                // UP falls through to CANCEL; both return the gesture to parents and resume
                // auto-advance.
                mVPImages.requestDisallowInterceptTouchEvent(false);
                startScroll();
                v.performClick();
                break;
        }
        // Returning false leaves the swipe to the ViewPager.
        return false;
    }

    private void startScroll() {
        handler.sendEmptyMessageDelayed(0,TIME_INTERVAL);
    }

    private void stopScroll() {
        handler.removeMessages(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the tick only once an adapter is set; stopping first keeps a single tick
        // queued.
        if (mVPImages.getAdapter() != null) {
            stopScroll();
            startScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending ticks are removed so the pager stops moving while the view is off screen.
        stopScroll();
        super.onDetachedFromWindow();
    }

}
