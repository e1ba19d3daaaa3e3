/*
 * Asks a BaseAdapter for each view once, passing no view to recycle, and adds it as a child. Each
 * child gets a click listener that reports its position and the adapter's item for that position.
 */
package com.solvelin.fxbk.module.mty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;

import com.solvelin.fxbk.common.view.FlowLayout;

/**
 * Wrapping rows of the adapter's views (the SKU choices). Setting the adapter again rebuilds the
 * children, which redraws the selection.
 */
public class SkuFlowLayout extends FlowLayout {

    private OnItemClickListener mListener;

    public SkuFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The click listener set here replaces any click listener the adapter put on the same view.
     * The position is fixed per view, but the item is read from the adapter at click time, so it
     * reflects the adapter's data then.
     */
    public void setAdapter(final BaseAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View view = adapter.getView(i, null, this);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSkuItemClick(position, adapter.getItem(position));
                    }
                }
            });
            addView(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onSkuItemClick(int position, Object item);
    }
}
