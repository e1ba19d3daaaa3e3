/*
 * Shows a list of sort options for a popup, one text row per entry, using each entry's realname as
 * the label. The last entry is drawn in a different colour from the rest. Tapping a row passes its
 * entry to an optional listener.
 */
package com.solvelin.fxbk.module.mty.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.mty.bean.MtyHomeVO;

import java.util.List;

public class PopMtyHomeSortAdapter extends BaseAdapter {
    private Context mActivity;

    private List<MtyHomeVO.ListImeiBean> mBeans;

    private OnAdapterListener mOnItemListener;

    public PopMtyHomeSortAdapter(Context activity, List<MtyHomeVO.ListImeiBean> beans) {
        mActivity = activity;
        mBeans = beans;
    }

    @Override
    public int getCount() {
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return mBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means any layout params on the item layout's root are
            // not applied here.
            view = View.inflate(mActivity, R.layout.listitem_pop_mty_home_sort, null);
            holder.tv_sort = (TextView) view.findViewById(R.id.tv_listitem_pop_mty_home_sort);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        try {
            final MtyHomeVO.ListImeiBean item = mBeans.get(i);
            holder.tv_sort.setText(item.realname);
            // Only the final position gets the c_fd4b0f colour. Every other row is set back to
            // white, which also resets recycled rows that last showed the final entry.
            if (i + 1 == mBeans.size()) {
                holder.tv_sort.setTextColor(mActivity.getResources().getColor(R.color.c_fd4b0f));
            } else {
                holder.tv_sort.setTextColor(mActivity.getResources().getColor(R.color.white));
            }

            // The listener sits on the text view and captures the entry bound now, so a recycled
            // row reports its current entry.
            holder.tv_sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemListener != null) {
                        mOnItemListener.onItemClick(item);
                    }
                }
            });
        } catch (Exception e) {

        }
        return view;
    }

    private static class ViewHolder {

        private TextView tv_sort;

    }

    public void setOnAdapterListener(OnAdapterListener listener) {
        mOnItemListener = listener;
    }

    public interface OnAdapterListener {
        public void onItemClick(MtyHomeVO.ListImeiBean item);
    }
}
