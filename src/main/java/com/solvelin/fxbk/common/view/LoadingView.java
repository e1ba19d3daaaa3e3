package com.solvelin.fxbk.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Page state cover: a spinner while loading, a "no data" text when empty, and a failure text; both
 * texts reload through the LoadingCallback when tapped. Hidden once loading succeeded.
 */
public class LoadingView extends LinearLayout {

    private ProgressBar pb_loading;
    private TextView tv_tips;
    private LoadingCallback mCallback;
    private boolean mReloadable;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // Covers the page content, so taps do not reach it.
        setClickable(true);
        pb_loading = new ProgressBar(context);
        addView(pb_loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tv_tips = new TextView(context);
        tv_tips.setTextColor(0xff999999);
        tv_tips.setTextSize(14);
        tv_tips.setGravity(Gravity.CENTER);
        tv_tips.setVisibility(GONE);
        tv_tips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReloadable && mCallback != null) {
                    loading();
                    mCallback.onLoadingViewReload();
                }
            }
        });
        addView(tv_tips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLoadCallback(LoadingCallback callback) {
        this.mCallback = callback;
    }

    public void loading() {
        setVisibility(VISIBLE);
        pb_loading.setVisibility(VISIBLE);
        tv_tips.setVisibility(GONE);
    }

    public void loadSuccess() {
        setVisibility(GONE);
    }

    public void loadEmpty() {
        showTips("暂无数据", true);
    }

    public void loadFailed() {
        showTips("加载失败，点击重新加载", true);
    }

    private void showTips(String text, boolean reload) {
        setVisibility(VISIBLE);
        pb_loading.setVisibility(GONE);
        tv_tips.setText(text);
        // The empty and the failure text both reload on tap (most screens only ever show the empty one).
        mReloadable = reload;
        tv_tips.setVisibility(VISIBLE);
    }

    public interface LoadingCallback {
        void onLoadingViewReload();
    }
}
