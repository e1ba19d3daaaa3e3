/*
 * Turns a list of keyword beans into clickable tags in the inherited flow layout. Each tag's click
 * forwards that bean's keyword to whichever listener is registered at click time, so the listener
 * may be set before or after addData.
 */
package com.solvelin.fxbk.module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.solvelin.fxbk.common.view.FlowLayout;
import com.solvelin.fxbk.module.home.bean.HotSearchVO;

import java.util.List;

/**
 * 热门搜索词: one tag per keyword, wrapping into rows.
 */
public class HotSearchFlowLayout extends FlowLayout {

    private HotSearchListener mListener;

    public HotSearchFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears existing children first, so a second call replaces the tags instead of appending. The
     * list must be non-null; an empty list leaves the layout blank, and duplicate keywords give
     * duplicate tags.
     */
    public void addData(List<HotSearchVO> list) {
        removeAllViews();
        for (final HotSearchVO vo : list) {
            addTag(vo.keyword, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.hotSearchItemClickListener(vo.keyword);
                    }
                }
            });
        }
    }

    public void setHotSearchOnItemClickListener(HotSearchListener listener) {
        this.mListener = listener;
    }

    public interface HotSearchListener {
        void hotSearchItemClickListener(String keyword);
    }
}
