/*
 * Binds project entries from the home data to list rows. Each row shows a coloured left block with
 * a name and value, two titled value columns, and a more icon. getView inflates or reuses a row
 * through its ViewHolder, then fills the texts and colours from the entry, using parseColor so
 * that a bad colour string keeps the view's current text colour. Taps on the more icon and on the
 * first column's value pass the entry to the listener set through setOnAdapterListener. Any
 * failure while binding is swallowed, leaving the rest of that row as it was.
 */
package com.solvelin.fxbk.module.mty.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.mty.bean.MtyHomeVO;

import java.util.List;

public class MtyHomeAdapter extends BaseAdapter {
    private Context mActivity;
    private List<MtyHomeVO.ListProjectBean> mBeans;
    /**
     * Looked up at tap time; while it is null, taps on the icon and the value do nothing.
     */
    private OnAdapterListener mOnItemListener;

    public MtyHomeAdapter(Context activity, List<MtyHomeVO.ListProjectBean> beans) {
        mActivity = activity;
        mBeans = beans;
    }

    /**
     * Both methods receive the entry bound to the tapped row; onItemOperationClick is only called
     * when that entry's api_url is not empty.
     */
    public interface OnAdapterListener {
        void onItemMoreClick(MtyHomeVO.ListProjectBean vo);
        void onItemOperationClick(MtyHomeVO.ListProjectBean vo); //菜单 点击 右边第一个
    }

    @Override
    public int getCount() {
        if (mBeans == null) {
            return 0;
        } else {
            return mBeans.size();
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = View.inflate(mActivity, R.layout.listitem_mty_home, null);

            viewHolder.ll_menu_left = (LinearLayout)convertView.findViewById(R.id.ll_listitem_mty_home_menu_left);
            viewHolder.tv_menu_left_key = (TextView) convertView.findViewById(R.id.tv_listitem_mty_home_menu_left_key);
            viewHolder.tv_menu_left_value = (TextView) convertView.findViewById(R.id.tv_listitem_mty_home_menu_left_value);

            viewHolder.tv_right_one_key = (TextView) convertView.findViewById(R.id.tv_listitem_mty_home_right_one_key);
            viewHolder.tv_right_one_value = (TextView) convertView.findViewById(R.id.tv_listitem_mty_home_right_one_value);

            viewHolder.tv_right_two_key = (TextView) convertView.findViewById(R.id.tv_listitem_mty_home_right_two_key);
            viewHolder.tv_right_two_value = (TextView) convertView.findViewById(R.id.tv_listitem_mty_home_right_two_value);

            viewHolder.iv_more = (ImageView) convertView.findViewById(R.id.iv_listitem_mty_home_more);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            final MtyHomeVO.ListProjectBean item = mBeans.get(position);

            // The cast expects the left block's background to be a GradientDrawable; any other
            // type throws, and the outer catch then skips the rest of this row's binding.
            GradientDrawable myGrad = (GradientDrawable) viewHolder.ll_menu_left.getBackground();
            // Color.parseColor throws on null or malformed strings; such a colour is skipped and
            // binding of the row goes on.
            try {
                myGrad.setColor(Color.parseColor(item.bgcolor));
            } catch (RuntimeException e) {
            }

            viewHolder.tv_menu_left_key.setText(item.classname);
            viewHolder.tv_menu_left_value.setText(item.classvalue);
            // Passing the view's current colour as the fallback means a null or malformed
            // classcolor leaves the colour unchanged, so "#FF0000" turns the value red while null
            // or "abc" keeps whatever colour the row already had.
            viewHolder.tv_menu_left_value.setTextColor(parseColor(item.classcolor, viewHolder.tv_menu_left_value.getCurrentTextColor()));

            viewHolder.tv_right_one_key.setText(item.col_1_title);
            viewHolder.tv_right_one_value.setText(item.col_1_value);
            viewHolder.tv_right_one_value.setTextColor(parseColor(item.col_1_color, viewHolder.tv_right_one_value.getCurrentTextColor()));

            viewHolder.tv_right_two_key.setText(item.col_2_title);
            viewHolder.tv_right_two_value.setText(item.col_2_value);
            viewHolder.tv_right_two_value.setTextColor(parseColor(item.col_2_color, viewHolder.tv_right_two_value.getCurrentTextColor()));

            // INVISIBLE rather than GONE keeps the icon's space in the layout, so the other views
            // in the row do not shift.
            if (TextUtils.isEmpty(item.more_url)) {
                viewHolder.iv_more.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.iv_more.setVisibility(View.VISIBLE);
            }

            // Listeners are attached again on every bind, so a recycled row reports the entry at
            // its current position rather than the one it was created for.
            viewHolder.iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemListener != null) {
                        mOnItemListener.onItemMoreClick(item);
                    }
                }
            });

            viewHolder.tv_right_one_value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check uses the captured entry at tap time, so on a row whose api_url is
                    // empty, taps on this value are ignored.
                    if (!TextUtils.isEmpty(item.api_url) && mOnItemListener != null) {
                        mOnItemListener.onItemOperationClick(item);
                    }
                }
            });
        } catch (Exception e) {
        }

        return convertView;
    }

    /**
     * Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and a few colour names; for example
     * "#FF0000" returns opaque red, while null or an unknown string throws and the fallback is
     * returned instead.
     */
    private static int parseColor(String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * Holds the row's views, found once per inflated row and stored in its tag, so that rebinding
     * a recycled row needs no lookups.
     */
    private static class ViewHolder {
        private LinearLayout ll_menu_left;
        private TextView tv_menu_left_key;
        private TextView tv_menu_left_value;

        private TextView tv_right_one_key;
        private TextView tv_right_one_value;

        private TextView tv_right_two_key;
        private TextView tv_right_two_value;

        private ImageView iv_more;
    }

    public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
        mOnItemListener = onAdapterListener;
    }

}
