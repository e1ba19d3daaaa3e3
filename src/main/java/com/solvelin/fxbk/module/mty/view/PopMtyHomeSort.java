/*
 * Drop-down sort menu built on PopupWindow. It shows a list of MtyHomeVO.ListImeiBean choices in a
 * HeightFixedListView. setPopData builds the adapter and registers this window as its item
 * listener. A tap closes the window and passes the chosen item to the OnPopClickListener given at
 * construction.
 */
package com.solvelin.fxbk.module.mty.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.view.HeightFixedListView;
import com.solvelin.fxbk.module.mty.adapter.PopMtyHomeSortAdapter;
import com.solvelin.fxbk.module.mty.bean.MtyHomeVO;

import java.util.List;

public class PopMtyHomeSort extends PopupWindow implements PopMtyHomeSortAdapter.OnAdapterListener{

    private View conentView;
    private Context mContext;
    private OnPopClickListener mListener;
    private HeightFixedListView lv_sort;

    public PopMtyHomeSort(Context context, OnPopClickListener mListener) {
        this.mContext = context;
        this.mListener = mListener;
        // Inflated with no parent, so the layout is sized only by the wrap-content window set
        // below.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_mty_home_sort, null);

        this.setContentView(conentView);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);

        // A focusable window that is touchable outside closes on an outside tap or the back key.
        this.setFocusable(true);
        // 设置外部可点击
        this.setOutsideTouchable(true);
        this.update();

        // A fully transparent background drawable, colour 0, so no visible frame appears around
        // the content.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        init();
    }

    private void init() {
        lv_sort = (HeightFixedListView) conentView.findViewById(R.id.lv_pop_mty_home_sort);
    }

    public void setPopData(List<MtyHomeVO.ListImeiBean> datas){
        // A new adapter is created on every call, so any previous list data is replaced, not
        // merged.
        PopMtyHomeSortAdapter adapter = new PopMtyHomeSortAdapter(mContext, datas);
        adapter.setOnAdapterListener(this);
        lv_sort.setAdapter(adapter);
    }

    public void showPopupWindow(View parent) {
        // Toggles the menu: the first call shows it below the anchor, and the next call closes it.
        if (!this.isShowing()) {
            this.showAsDropDown(parent);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onItemClick(MtyHomeVO.ListImeiBean vo) {
        if (mListener != null){
            // The window closes before the callback runs. With no listener, a tap neither closes
            // the window nor reports the item.
            dismiss();
            mListener.onPopMenuClick(vo);
        }

    }

    public interface OnPopClickListener {
        void onPopMenuClick(MtyHomeVO.ListImeiBean vo);
    }

}
