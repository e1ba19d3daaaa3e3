/*
 * Lists SKU property values, one text view per value, showing each value's Name and marking one
 * position as selected. The selection is a single stored index that getView compares with each
 * position to set the view's selected state.
 */
package com.solvelin.fxbk.module.mty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.mty.bean.MtyGoodDetailVO;

import java.util.List;

public class SkuPropValueAdapter extends BaseAdapter {

    private Context mContext;

    private List<MtyGoodDetailVO.skuBean> mBean;

    /**
     * Starts at 0, so the first value shows as selected until changed. An index outside the list
     * leaves no row selected.
     */
    private int mSelectedItem = 0;

    public SkuPropValueAdapter(Context context, List<MtyGoodDetailVO.skuBean> bean) {
        mContext = context;
        mBean = bean;

    }

    @Override
    public int getCount() {
        return mBean != null && mBean != null ? mBean.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mBean.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.sku_property_value, viewGroup, false);
        }

        final MtyGoodDetailVO.skuBean vo = mBean.get(i);
        // The inflated layout's root must itself be a TextView, because the whole row view is cast
        // directly.
        TextView tvTextView = (TextView) view;
        tvTextView.setText(vo.Name);
        // Both states are set on every bind, so a recycled view does not keep a stale selected
        // state.
        view.setSelected((i == mSelectedItem));
        return view;
    }

    /**
     * This only stores the index. Rows show the new selection only after they are bound again, for
     * example after notifyDataSetChanged.
     */
    public void setSelectedItem(int selectedItem) {
        mSelectedItem = selectedItem;
    }

    public int getSelectedItem() {
        return mSelectedItem;
    }
}
