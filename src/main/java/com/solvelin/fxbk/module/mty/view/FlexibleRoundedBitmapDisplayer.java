/*
 * Plugs into Universal Image Loader's display step. Each loaded bitmap is wrapped in a private
 * drawable that paints it through a BitmapShader scaled to the drawable's bounds. The drawable
 * draws a fully rounded rectangle, then paints square patches over every corner whose bit is clear
 * in the mask. Radius and mask are fixed per displayer and passed to each drawable it creates.
 */
package com.solvelin.fxbk.module.mty.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Shows the image with only some corners rounded. corners is a bit mask: 1 top left, 2 top right,
 * 4 bottom left, 8 bottom right (3 rounds the two top corners).
 */
public class FlexibleRoundedBitmapDisplayer implements BitmapDisplayer {

    /**
     * Bits are tested with & in draw and combine with |, e.g. 1|8 = 9 rounds top left and bottom
     * right only; 0 squares all four corners and 15 rounds all four.
     */
    private static final int CORNER_TOP_LEFT = 1;
    private static final int CORNER_TOP_RIGHT = 2;
    private static final int CORNER_BOTTOM_LEFT = 4;
    private static final int CORNER_BOTTOM_RIGHT = 8;

    private final int mCornerRadius;
    private final int mCorners;

    public FlexibleRoundedBitmapDisplayer(int cornerRadiusPixels, int corners) {
        this.mCornerRadius = cornerRadiusPixels;
        this.mCorners = corners;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Only image-view wrappers are accepted; anything else throws before any drawable is set.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageViewAware should be passed to FlexibleRoundedBitmapDisplayer");
        }
        imageAware.setImageDrawable(new FlexibleRoundedDrawable(bitmap, mCornerRadius, mCorners));
    }

    private static class FlexibleRoundedDrawable extends Drawable {
        private final float mRadius;
        private final int mCorners;
        private final RectF mRect = new RectF();
        private final RectF mBitmapRect;
        private final BitmapShader mShader;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        FlexibleRoundedDrawable(Bitmap bitmap, int radius, int corners) {
            mRadius = radius;
            mCorners = corners;
            // No intrinsic size, so the image view stretches the drawable over its whole area and
            // the corners stay inside the view.
            mBitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // With the matrix from onBoundsChange, the bitmap maps exactly onto the bounds, so
            // CLAMP's edge stretching is only reached outside them.
            mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mPaint.setShader(mShader);
        }

        /**
         * Rebuilds the shader matrix on every size change. FILL scales each axis independently, so
         * a 200x100 bitmap in 300x300 bounds is stretched 1.5x across and 3x down, and aspect
         * ratio is not kept.
         */
        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Only the bounds' size is used; the rectangle always starts at 0,0 whatever the
            // bounds' left and top are.
            mRect.set(0, 0, bounds.width(), bounds.height());
            Matrix matrix = new Matrix();
            matrix.setRectToRect(mBitmapRect, mRect, Matrix.ScaleToFit.FILL);
            mShader.setLocalMatrix(matrix);
        }

        @Override
        public void draw(Canvas canvas) {
            // The patches use the same shader paint, so each r-by-r square fills its cut-away
            // corner with the matching bitmap pixels. For example, radius 20 and mask 3 draw 20x20
            // patches at the bottom left and bottom right only.
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
            // Square off the corners that are not in the mask.
            float r = mRadius;
            if ((mCorners & CORNER_TOP_LEFT) == 0) {
                canvas.drawRect(0, 0, r, r, mPaint);
            }
            if ((mCorners & CORNER_TOP_RIGHT) == 0) {
                canvas.drawRect(mRect.right - r, 0, mRect.right, r, mPaint);
            }
            if ((mCorners & CORNER_BOTTOM_LEFT) == 0) {
                canvas.drawRect(0, mRect.bottom - r, r, mRect.bottom, mPaint);
            }
            if ((mCorners & CORNER_BOTTOM_RIGHT) == 0) {
                canvas.drawRect(mRect.right - r, mRect.bottom - r, mRect.right, mRect.bottom, mPaint);
            }
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the rounded corners leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and colour filter live on the shared paint, so they apply to the rounded
            // rectangle and the corner patches alike.
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            mPaint.setColorFilter(cf);
        }
    }
}
