/*
 * Base for the app's fragments: keeps the host activity as mContext and a root view that
 * subclasses inflate once and reuse across onCreateView calls. It also adds helpers for a lazily
 * created loading dialog, hiding the soft keyboard and opening an activity with a bottom slide-in.
 */
package com.solvelin.fxbk.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.view.DialogLoad;

/**
 * Base tab/page fragment. Subclasses inflate their layout into mRootView once (when it is null)
 * and end onCreateView with super.onCreateView, which hands back the cached view.
 */
public class BaseFragment extends Fragment {
    protected Context mContext;
    /**
     * Subclasses set this before calling super.onCreateView, and findViewById and the returned
     * view both rely on it.
     */
    protected View mRootView;
    private DialogLoad mDialogLoad;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view may still sit in the container of an earlier onCreateView.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        // Returns null when a subclass never set mRootView.
        return mRootView;
    }

    protected View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    protected void showLD() {
        try {
            // Created on first use and then reused, so repeated showLD calls share one dialog.
            if (mDialogLoad == null) {
                mDialogLoad = new DialogLoad(mContext);
            }
            mDialogLoad.show();
        } catch (Exception ex) {
        }
    }

    protected void dismissLD() {
        try {
            if (mDialogLoad != null && mDialogLoad.isShowing()) {
                mDialogLoad.dismiss();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInputFromWindow() {
        InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getActivity().getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (manager != null && focus != null && focus.getWindowToken() != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void startActivityWithBottom(Intent intent) {
        startActivity(intent);
        // Called right after startActivity so the bottom slide-in applies to that launch.
        getActivity().overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_standby);
    }
}
