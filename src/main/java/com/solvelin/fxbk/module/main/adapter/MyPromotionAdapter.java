/*
 * Shows one promotion detail entry per row, filling four text views with its Project, TodayIncome,
 * MonthIncome and TotalIncome values. getView inflates the row layout only when no view is
 * recycled and keeps the four text views in a ViewHolder stored as the view tag. It then sets each
 * text from the entry at that position.
 */
package com.solvelin.fxbk.module.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.main.bean.MyPromotionVO;

import java.util.List;

/**
 * 我的推广-适配器
 *
 */
public class MyPromotionAdapter extends BaseAdapter {

    private List<MyPromotionVO.DetailBean> mBeans;
    private Context mActivity;

    public MyPromotionAdapter(Context context, List<MyPromotionVO.DetailBean> beans) {
        this.mActivity = context;
        this.mBeans = beans;
    }

    @Override
    public int getCount() {
        // A null list shows as empty; otherwise there is one row per entry.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View item;
        // Only a new view looks up its children; a recycled one reuses the holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            item = View.inflate(mActivity, R.layout.listitem_my_promotion, null);
            holder.tv_menu_one=item.findViewById(R.id.tv_listitem_promotion_menu_one);
            holder.tv_menu_two=item.findViewById(R.id.tv_listitem_promotion_menu_two);
            holder.tv_menu_three=item.findViewById(R.id.tv_listitem_promotion_menu_three);
            holder.tv_menu_four=item.findViewById(R.id.tv_listitem_promotion_menu_four);
            item.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
            item = convertView;
        }
       // Read outside the try, so an out-of-range position throws from getView instead of being
       // caught.
       final MyPromotionVO.DetailBean bean =mBeans.get(position);
        // Any exception while setting the texts is dropped without a trace, leaving the row partly
        // bound.
        try {
            holder.tv_menu_one.setText(bean.Project);
            holder.tv_menu_two.setText(bean.TodayIncome);
            holder.tv_menu_three.setText(bean.MonthIncome);
            holder.tv_menu_four.setText(bean.TotalIncome);

        } catch (Exception e) {
        }
        return item;
    }


    private static class ViewHolder {
        private TextView tv_menu_one;
        private TextView tv_menu_two;
        private TextView tv_menu_three;
        private TextView tv_menu_four;
    }


}
