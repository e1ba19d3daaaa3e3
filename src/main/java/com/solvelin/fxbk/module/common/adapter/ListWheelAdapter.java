/*
 * Wheel-widget adapter that shows each list element through its toString().
 */
package com.solvelin.fxbk.module.common.adapter;

import android.content.Context;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 列表的Adapter
 */
public class ListWheelAdapter<T> extends AbstractWheelTextAdapter{

    private List<T> mItems;

    public ListWheelAdapter(Context context, List<T> items) {
        super(context);
        mItems = items;
    }

    @Override
    public CharSequence getItemText(int i) {
        // An out-of-range index returns null instead of throwing.
        if (i >=0 && i < mItems.size()) {
            return mItems.get(i).toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // A null list counts as zero items.
        return mItems == null ?  0 : mItems.size();
    }
    
    

}
