/*
 * Binds FamilyTeamRightVO records to rows showing team name, leader name and phone, member count,
 * and team income prefixed with a yuan sign. Recycled rows reuse a ViewHolder stored in the view
 * tag. The income label is clickable in every row and passes that row's record to the
 * OnAdapterListener set through setOnAdapterListener. Taps are ignored while no listener is set.
 */
package com.solvelin.fxbk.module.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.my.bean.FamilyTeamRightVO;

import java.util.List;

public class FamilyTeamRightAdapter extends BaseAdapter {

    private Context mContext;
    private List<FamilyTeamRightVO> mBeans;
    private OnAdapterListener mOnItemListener;

    public FamilyTeamRightAdapter(Context context, List<FamilyTeamRightVO> beans) {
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
        // Position is used as the id, so it is not stable when the data changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Inflate and look up child views only for a new row; a recycled row already carries its
        // holder as the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.listitem_family_team_right, null);
            holder.tv_team_name = view.findViewById(R.id.tv_family_team_right_team_name);
            holder.tv_leader_name = view.findViewById(R.id.tv_family_team_right_leader_name);
            holder.tv_phone = view.findViewById(R.id.tv_family_team_right_leader_phone);
            holder.tv_team_member = view.findViewById(R.id.tv_family_team_right_team_member);
            holder.tv_team_income = view.findViewById(R.id.tv_family_team_right_team_income);
            holder.tv_team_income_key = view.findViewById(R.id.tv_family_team_right_team_income_key);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            final FamilyTeamRightVO item = mBeans.get(position);
            // Appending "" turns a null field into the text "null" instead of throwing.
            holder.tv_team_name.setText(item.TeamName + "");
            holder.tv_leader_name.setText(item.LeaderName + "");
            holder.tv_phone.setText(item.LeaderMobile + "");
            holder.tv_team_member.setText(item.TeamMember + "");
            // An income of 12.5 shows as "¥12.5", and a null income shows as "¥null".
            holder.tv_team_income.setText("¥" + item.TeamIncome + "");
            // A new listener is attached on every bind, replacing the one from an earlier binding
            // of this recycled row, so the captured item always matches the current position.
            holder.tv_team_income_key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mOnItemListener != null) {
                        mOnItemListener.onItemHelpClick(item);
                    }
                }
            });
        } catch (Exception ex) {
        }
        return view;
    }

    /**
     * Holds the six child views of one inflated row.
     */
    private static class ViewHolder {
        private TextView tv_team_name;
        private TextView tv_leader_name;
        private TextView tv_phone;
        private TextView tv_team_member;
        private TextView tv_team_income;
        private TextView tv_team_income_key;
    }

    public void setOnAdapterListener(OnAdapterListener onItemListener) {
        this.mOnItemListener = onItemListener;
    }

    public interface OnAdapterListener {
        void onItemHelpClick(FamilyTeamRightVO item);
    }
}
