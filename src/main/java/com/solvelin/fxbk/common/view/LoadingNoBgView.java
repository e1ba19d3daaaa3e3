package com.solvelin.fxbk.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * LoadingView without a background, shown over a web page while it loads.
 */
public class LoadingNoBgView extends LoadingView {

    public LoadingNoBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(null);
        setClickable(false);
    }
}
