/*
 * Same tag flow as the home hot-search layout but over plain strings: addData clears the children
 * and adds one tag per text. Each click reports that text to the listener current at click time.
 */
package com.solvelin.fxbk.module.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.solvelin.fxbk.common.view.FlowLayout;

import java.util.List;

/**
 * 搜索历史: one tag per stored search text, wrapping into rows.
 */
public class StoreResourceHotSearchFlowView extends FlowLayout {

    private HotSearchListener mListener;

    public StoreResourceHotSearchFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A second call replaces the tags. The list must be non-null, and duplicate texts produce
     * duplicate tags.
     */
    public void addData(List<String> list) {
        removeAllViews();
        for (final String text : list) {
            addTag(text, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.hotSearchItemClickListener(text);
                    }
                }
            });
        }
    }

    public void setHotSearchOnItemClickListener(HotSearchListener listener) {
        this.mListener = listener;
    }

    public interface HotSearchListener {
        void hotSearchItemClickListener(String text);
    }
}
