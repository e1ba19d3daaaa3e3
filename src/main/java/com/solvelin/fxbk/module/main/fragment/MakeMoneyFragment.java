/*
 * Shows a web page whose URL is read from the stored key pro_earn_url, passed through
 * StringUtil.addPlatform and handed to the BaseWebFragment parent through mUrl with refresh type
 * 1. When the fragment is shown again while the stored refresh_takemoney flag is "1", it clears
 * the flag and reloads. A JavaScript alert whose message contains FXBKPAY is cancelled and
 * forwarded to the registered listener.
 */
package com.solvelin.fxbk.module.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseWebFragment;
import com.solvelin.fxbk.utils.SharePreHome;
import com.solvelin.fxbk.utils.StringUtil;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;

public class MakeMoneyFragment extends BaseWebFragment {
    private OnMakeMoneyFragmentListener mOnMakeMoneyFragmentListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and init run only once, so a recreated view reuses mRootView
        // and the URL is read only on first creation.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_base_web, null);
            init();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void init() {
        String mOriginalUrl = SharePreHome.getHomeInstance(mContext).getValue("pro_earn_url", "");
        mUrl = StringUtil.addPlatform(mContext, mOriginalUrl);
        mRefreshType = 1;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        String refresh_takemoney = SharePreHome.getHomeInstance(mContext).getValue("refresh_takemoney", "");
        // Clearing the flag before reloading means each "1" stored by other code triggers one
        // reload.
        if (!hidden && mIsInitViewDown && !TextUtils.isEmpty(refresh_takemoney) && "1".equals(refresh_takemoney)) {
            // 刷新页面
            SharePreHome.getHomeInstance(mContext).setValue("refresh_takemoney", "");
            onBaseRefreshUrl();
        }
    }

    @Override
    protected boolean onBaseJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        // Cancelling and returning true ends the alert here, so the parent's handling is skipped;
        // with no listener set, the alert is still swallowed.
        if (message.contains("FXBKPAY")) {
            if (mOnMakeMoneyFragmentListener != null)
                mOnMakeMoneyFragmentListener.onMakeMoneyFragmentListener();
            jsResult.cancel();
            return true;
        }
        return super.onBaseJsAlert(webView, url, message, jsResult);
    }

    public void setOnMakeMoneyFragmentListener(OnMakeMoneyFragmentListener mOnMakeMoneyFragmentListener) {
        this.mOnMakeMoneyFragmentListener = mOnMakeMoneyFragmentListener;
    }

    public interface OnMakeMoneyFragmentListener {
        void onMakeMoneyFragmentListener();
    }
}
