/*
 * A bottom popup with one wheel of ChooseItemVO choices. It inflates the same layout and follows
 * the same flow as the bank-card wheel popup. handleData loads the items and picks a starting one.
 * Wheel changes go through onItemSelected into mItem. The finish button or the area above the
 * wheel sends mItem to OnPopListener and closes, while the close button only closes. show anchors
 * the popup at the bottom of the host window.
 */
package com.solvelin.fxbk.module.my.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.common.adapter.ListWheelAdapter;
import com.solvelin.fxbk.module.common.bean.ChooseItemVO;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class SelectMoneyTypePop extends PopupWindow
        implements View.OnClickListener,
        OnWheelChangedListener {
    private Context mContext;
    private View convertView;
    private WheelView wv_content;
    private List<ChooseItemVO> mBeans = new ArrayList<>();
    private ChooseItemVO mItem;
    private OnPopListener mListener;

    public SelectMoneyTypePop(Context context) {
        super();
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.pop_select_money_type, null);
        setContentView(convertView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Neither focusable nor outside-touchable, so a tap outside the content does not close it;
        // only the views wired in init do.
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.animation_bottom_fade);// 设置动画
        init();
    }

    private void init() {
        convertView.findViewById(R.id.view_pop_top).setOnClickListener(this);
        convertView.findViewById(R.id.wheelThree_tv_close).setOnClickListener(this);
        convertView.findViewById(R.id.wheelThree_tv_finish).setOnClickListener(this);
        wv_content = (WheelView) convertView.findViewById(R.id.wheelThree_wv_1);
        wv_content.setWheelForeground(R.drawable.wheelview_center_item_cover);
        wv_content.setWheelBackground(R.color.base_bg_color);
        wv_content.addChangingListener(this);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        onItemSelected(newValue);
    }

    /**
     * A null or empty list is ignored and the previous items stay. With more than two items the
     * wheel starts at size / 2 - 1, otherwise at 0. Example: four items give 4 / 2 - 1 = 1, and
     * two give 0.
     */
    public void handleData(List<ChooseItemVO> beans) {
        if (beans != null && beans.size() > 0) {
            mBeans = beans;
            wv_content.setViewAdapter(new ListWheelAdapter<>(mContext, beans));
            if (mBeans.size() > 2) {
                onItemSelected(mBeans.size() / 2 - 1);
            } else {
                onItemSelected(0);
            }
        }
    }

    /**
     * Keeps mItem equal to the item at the wheel's position. The index must lie within mBeans.
     */
    private void onItemSelected(int newValue) {
        wv_content.setCurrentItem(newValue);
        mItem = mBeans.get(newValue);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wheelThree_tv_finish:
            case R.id.view_pop_top:
                // Before any non-empty handleData call, mItem is still null and is passed on as
                // null.
                if (mListener != null)
                    mListener.onChooseType(mItem);
                dismiss();
                break;
            case R.id.wheelThree_tv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnPopListener {
        void onChooseType(ChooseItemVO bean);
    }

    /**
     * When mContext is not an Activity, the popup's own content view is used as the anchor view
     * instead of the decor view.
     */
    public void show() {
        // Shown at the bottom of the host activity's window.
        View parent = mContext instanceof Activity
                ? ((Activity) mContext).getWindow().getDecorView() : convertView;
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setOnPopListener(OnPopListener listener) {
        mListener = listener;
    }
}
