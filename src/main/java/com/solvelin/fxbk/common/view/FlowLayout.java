/*
 * Flow layout: measureRows adds each visible child's width plus margins to the current row and
 * starts a new row when the next child would pass the width left after padding. layoutRows repeats
 * that pass to place each child at its row offset. Both are static and take any ViewGroup, so
 * FlowRadioGroup reuses them, and both cast child layout params to MarginLayoutParams, which the
 * layout-params overrides here guarantee. addTag builds tag children that use right and bottom
 * margins as spacing.
 */
package com.solvelin.fxbk.common.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lays its children out left to right and starts a new row when the next one does not fit. Base of
 * the tag and SKU layouts; FlowRadioGroup uses the same row logic.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = measureRows(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRows(this, r - l);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Params that are not MarginLayoutParams fail this check and are converted by
        // generateLayoutParams(LayoutParams), which keeps the casts in measureRows and layoutRows
        // valid.
        return p instanceof MarginLayoutParams;
    }

    /**
     * Adds a rounded grey text tag that calls back with its text when tapped.
     */
    protected void addTag(final String text, final OnClickListener listener) {
        float density = getResources().getDisplayMetrics().density;
        TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tag.setTextColor(0xff666666);
        tag.setSingleLine(true);
        tag.setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xfff5f5f5);
        bg.setCornerRadius(14 * density);
        tag.setBackground(bg);
        tag.setOnClickListener(listener);
        MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only right and bottom margins are set, giving 10 dp gaps between tags and between rows.
        params.setMargins(0, 0, (int) (10 * density), (int) (10 * density));
        addView(tag, params);
    }

    /**
     * Measures the children of parent (all with MarginLayoutParams) in wrapping rows.
     *
     * @return the parent's measured width and height
     */
    static int[] measureRows(ViewGroup parent, int widthMeasureSpec, int heightMeasureSpec) {
        int paddingH = parent.getPaddingLeft() + parent.getPaddingRight();
        int paddingV = parent.getPaddingTop() + parent.getPaddingBottom();
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingH;
        // With no width limit every child stays on one row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        // Children are measured with an unbounded height so each takes its own height.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int width = 0, height = 0, lineWidth = 0, lineHeight = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            child.measure(getChildMeasureSpec(widthMeasureSpec, paddingH + lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(childHeightSpec, lp.topMargin + lp.bottomMargin, lp.height));
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 check keeps a child wider than maxWidth on a row of its own
            // instead of wrapping onto an empty row first. Example: maxWidth 300 and children 120,
            // 120 and 120 wide give rows of 240 and 120, so the content width is 240.
            if (!unbounded && lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The loop never closes the last row, so it is added here.
        width = Math.max(width, lineWidth) + paddingH;
        height += lineHeight + paddingV;
        // resolveSize caps the sum at the spec size under AT_MOST and uses the spec size under
        // EXACTLY.
        return new int[]{resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec)};
    }

    /**
     * Places the measured children of parent in rows within the given width.
     */
    static void layoutRows(ViewGroup parent, int width) {
        int left = parent.getPaddingLeft();
        int right = width - parent.getPaddingRight();
        // y advances by the tallest child, margins included, of each finished row.
        int x = left, y = parent.getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap rule as measureRows, with x > left in place of lineWidth > 0.
            if (x > left && x + childWidth > right) {
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            // Margins offset the child inside its slot, and the full slot width, margins included,
            // advances x.
            int childLeft = x + lp.leftMargin;
            int childTop = y + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
