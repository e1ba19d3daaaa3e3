/*
 * Lists BankCardInfoVO beans in the platform's one-line list layout, showing each bean's BankName.
 * Taps are caught by a listener set on each row view and passed, with the row's bean, to the
 * registered listener.
 */
package com.solvelin.fxbk.module.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvelin.fxbk.module.my.bean.BankCardInfoVO;

import java.util.List;

/**
 * 开户行支行: one row per branch name; tapping a row reports that branch.
 */
public class SubBranchAdapter extends BaseAdapter {

    private Context mContext;
    private List<BankCardInfoVO> mBeans;
    private OnAdapterListener mListener;

    public SubBranchAdapter(Context context, List<BankCardInfoVO> beans) {
        this.mContext = context;
        this.mBeans = beans;
    }

    @Override
    public int getCount() {
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // The root of simple_list_item_1 is a TextView, which the cast below relies on.
            // Passing the parent with false gives the row layout params without attaching it.
            view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        final BankCardInfoVO item = mBeans.get(position);
        ((TextView) view).setText(item.BankName);
        // The listener is set again on every bind, so a recycled row reports the bean at its
        // current position, not the one it first showed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time; with no listener set, taps do nothing.
                if (mListener != null) {
                    mListener.onItemClick(item);
                }
            }
        });
        return view;
    }

    public void setOnAdapterListener(OnAdapterListener listener) {
        this.mListener = listener;
    }

    public interface OnAdapterListener {
        void onItemClick(BankCardInfoVO subBranchVO);
    }
}
