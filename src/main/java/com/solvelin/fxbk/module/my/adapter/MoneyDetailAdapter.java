/*
 * Lists money records as rows of title, amount and time, with the whole content area clickable.
 * The amount's color depends only on whether its text contains a minus sign. Recycled rows reuse a
 * ViewHolder from the view tag. Row clicks pass the row's record to the optional
 * OnAdapterListener.
 */
package com.solvelin.fxbk.module.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.my.bean.MoneyDetailVO;

import java.util.List;

public class MoneyDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<MoneyDetailVO> mBeans;
    private OnAdapterListener mOnItemListener;

    public MoneyDetailAdapter(Context context, List<MoneyDetailVO> beans) {
        this.mContext = context;
        this.mBeans = beans;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return mBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position is used as the id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Only a new row is inflated and searched for child views; a recycled row brings its
        // holder in the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.listitem_money_detail, null);
            holder.ll_content = view.findViewById(R.id.ll_listitem_money_detail_content);
            holder.tv_title = view.findViewById(R.id.tv_listitem_money_detail_title);
            holder.tv_money = view.findViewById(R.id.tv_listitem_money_detail_money);
            holder.tv_time = view.findViewById(R.id.tv_listitem_money_detail_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            final MoneyDetailVO item = mBeans.get(position);
            // Appending "" shows a null field as "null" instead of throwing.
            holder.tv_title.setText(item.name + "");
            // The choice is made on the text, not a number: "-20.00" gets c_333333, while "20.00",
            // "+20.00" or a null money gets c_fd4b0f. Both branches set a color, so a recycled row
            // never keeps the previous one.
            if(item.money != null && item.money.contains("-")) {
                holder.tv_money.setTextColor(mContext.getResources().getColor(R.color.c_333333));
            } else {
                holder.tv_money.setTextColor(mContext.getResources().getColor(R.color.c_fd4b0f));
            }
            holder.tv_money.setText(item.money + "");
            holder.tv_time.setText(item.datetime + "");

            // The listener is replaced on every bind so it reports the record now at this
            // position.
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mOnItemListener != null) {
                        mOnItemListener.onItemClick(item);
                    }
                }
            });
        } catch (Exception ex) {
        }
        return view;
    }

    private static class ViewHolder {
        private LinearLayout ll_content;
        private TextView tv_title;
        private TextView tv_money;
        private TextView tv_time;
    }

    /**
     * Setting null stops row clicks from being reported.
     */
    public void setOnAdapterListener(OnAdapterListener onItemListener) {
        this.mOnItemListener = onItemListener;
    }

    public interface OnAdapterListener {
        void onItemClick(MoneyDetailVO item);
    }
}
