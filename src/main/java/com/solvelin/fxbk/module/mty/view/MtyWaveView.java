/*
 * A self-rescheduling runnable appends the current time to a list every mSpeed ms while running.
 * onDraw turns each start time into a radius and an alpha by its age and drops circles older than
 * mDuration. It keeps requesting a redraw every 10 ms while any circle remains. Setters only store
 * values, which are read at the next circle or frame. start begins the loop, and detaching from
 * the window ends it.
 */
package com.solvelin.fxbk.module.mty.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripple circles around the centre: every speed ms a new circle starts at the initial radius and
 * over duration ms grows to the edge of the view while fading out.
 */
public class MtyWaveView extends View {

    private long mDuration = 2000;
    private int mSpeed = 500;
    private float mInitialRadius;
    private Interpolator mInterpolator = new LinearInterpolator();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mColor;
    private boolean mIsRunning;
    /** Start times of the circles still growing. */
    private List<Long> mCircles = new ArrayList<>();

    /**
     * Each run adds one circle, triggers a redraw and posts itself again. Checking mIsRunning
     * first lets the chain end on the next run once the flag is cleared.
     */
    private Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                mCircles.add(System.currentTimeMillis());
                invalidate();
                postDelayed(this, mSpeed);
            }
        }
    };

    public MtyWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void setSpeed(int speed) {
        this.mSpeed = speed;
    }

    public void setInitialRadius(float radius) {
        this.mInitialRadius = radius;
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.mInterpolator = interpolator;
    }

    /**
     * The guard makes repeated calls no-ops, so only one runnable chain exists. The first circle
     * is added at once, not after mSpeed.
     */
    public void start() {
        if (!mIsRunning) {
            mIsRunning = true;
            mCreateCircle.run();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Circles grow to half the shorter side, e.g. 100 for a 300x200 view.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long now = System.currentTimeMillis();
        Iterator<Long> iterator = mCircles.iterator();
        while (iterator.hasNext()) {
            long elapsed = now - iterator.next();
            if (elapsed >= mDuration) {
                iterator.remove();
                continue;
            }
            // Example: duration 2000, elapsed 500, linear interpolation give fraction 0.25. With
            // initial radius 20 and max 100, the radius is 20 + 80 × 0.25 = 40 and the alpha is
            // (int)(255 × 0.75) = 191.
            float fraction = mInterpolator.getInterpolation(elapsed * 1f / mDuration);
            float radius = mInitialRadius + (maxRadius - mInitialRadius) * fraction;
            // The colour is set before the alpha because setColor also replaces the paint's alpha
            // with the colour's own.
            mPaint.setColor(mColor);
            mPaint.setAlpha((int) (255 * (1 - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        }
        // Redrawing stops once the list is empty, so after the runnable stops, the last circle
        // fades out within mDuration and then frames stop.
        if (!mCircles.isEmpty()) {
            postInvalidateDelayed(10);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag and removing the pending runnable stops new circles; showing them
        // again needs another start call.
        mIsRunning = false;
        removeCallbacks(mCreateCircle);
    }
}
