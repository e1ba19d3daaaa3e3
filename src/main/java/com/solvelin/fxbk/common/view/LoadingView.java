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
 * texts reload through the LoadingCallback when tapped. Hidden until a screen calls loading(),
 * loadEmpty() or loadFailed(), and again once loading succeeded.
 */
public class LoadingView extends LinearLayout {

    private ProgressBar pb_loading;
    private TextView tv_tips;
    private LoadingCallback mCallback;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // Covers the page content while shown, so taps do not reach it.
        setClickable(true);
        setVisibility(GONE);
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
                if (mCallback != null) {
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
        showTips("暂无数据");
    }

    public void loadFailed() {
        showTips("加载失败，点击重新加载");
    }

    private void showTips(String text) {
        setVisibility(VISIBLE);
        pb_loading.setVisibility(GONE);
        tv_tips.setText(text);
        tv_tips.setVisibility(VISIBLE);
    }

    public interface LoadingCallback {
        void onLoadingViewReload();
    }
}
