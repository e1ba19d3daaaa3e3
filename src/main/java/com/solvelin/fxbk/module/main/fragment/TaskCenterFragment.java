/*
 * Shows a web page whose URL comes from the stored task_center key, passed through
 * StringUtil.addPlatform and handed to the BaseWebFragment parent through mUrl with refresh type
 * 3. When the fragment is shown again while the stored refresh_centertask flag is "1", it clears
 * the flag and reloads the page.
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

public class TaskCenterFragment extends BaseWebFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs only on first inflation, so the URL is read once per retained root view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_base_web, null);
            init();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void init() {
        String mOriginalUrl = SharePreHome.getHomeInstance(mContext).getValue("task_center", "");
        mUrl = StringUtil.addPlatform(mContext, mOriginalUrl);
        mRefreshType = 3;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        String refresh_centertask = SharePreHome.getHomeInstance(mContext).getValue("refresh_centertask", "");
        if (!hidden && mIsInitViewDown && !TextUtils.isEmpty(refresh_centertask) && "1".equals(refresh_centertask)) {
            // 刷新页面
            SharePreHome.getHomeInstance(mContext).setValue("refresh_centertask", "");
            onBaseRefreshUrl();
        }
    }
}
