/*
 * Binds a list of FamilyTeamLeftVO records to rows showing the leader name, phone, apply time, an
 * optional approval time and a status badge whose look depends on the numeric Status. Rows are
 * recycled through a ViewHolder kept as the view tag, so each bind must overwrite every visual
 * property it changes. Only status 1 rows forward clicks, and they go to the OnAdapterListener
 * given to setOnAdapterListener. The listener is null-checked on each click, so it may be
 * registered at any time.
 */
package com.solvelin.fxbk.module.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.my.bean.FamilyTeamLeftVO;

import java.util.List;

public class FamilyTeamLeftAdapter extends BaseAdapter {

    private Context mContext;
    private List<FamilyTeamLeftVO> mBeans;
    /**
     * Optional receiver of status clicks; while null, those clicks are ignored.
     */
    private OnAdapterListener mOnItemListener;

    public FamilyTeamLeftAdapter(Context context, List<FamilyTeamLeftVO> beans) {
        this.mContext = context;
        this.mBeans = beans;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before data arrives.
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return mBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids change whenever rows move in the list.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A null view means there is no row to recycle: inflate the layout and cache its child
        // views in a holder stored as the tag. Otherwise reuse that holder and skip the
        // findViewById lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.listitem_family_team_left, null);
            holder.tv_name = view.findViewById(R.id.tv_family_teame_left_name);
            holder.tv_status = view.findViewById(R.id.tv_family_teame_left_status);
            holder.tv_phone = view.findViewById(R.id.tv_family_teame_left_phone);
            holder.tv_start_time = view.findViewById(R.id.tv_family_teame_left_start_time);
            holder.tv_end_time = view.findViewById(R.id.tv_family_teame_left_end_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            final FamilyTeamLeftVO item = mBeans.get(position);
            // Appending "" makes a null field show as the text "null" rather than throwing.
            holder.tv_name.setText(item.LeaderName + "");
            holder.tv_phone.setText(item.LeaderMobile + "");
            holder.tv_start_time.setText("申请时间" + item.ApplyTime);
            // With no approval time the view is hidden with GONE, which also hides an approval
            // time left over from a recycled row.
            if(!TextUtils.isEmpty(item.LxApprovalTime)) {
                holder.tv_end_time.setVisibility(View.VISIBLE);
                holder.tv_end_time.setText("审核时间" + item.LxApprovalTime);
            } else {
                holder.tv_end_time.setVisibility(View.GONE);
            }
            holder.tv_status.setText(item.StatusDescription + "");
            // Status 1 gets the yellow rounded background, the selected state and white text, and
            // is the only status wired to the listener. The item is captured in a final local so
            // the click reports this row's own record.
            if (1 == item.Status) {
                holder.tv_status.setBackgroundResource(R.drawable.bg_common_circle_round_yellow);
                holder.tv_status.setSelected(true);
                holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.tv_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mOnItemListener != null) {
                            mOnItemListener.onItemStatusClick(item);
                        }
                    }
                });
            } else if(2 == item.Status) {
                holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.c_42b200));
                holder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffffff));
                holder.tv_status.setSelected(false);
                // Clearing the listener stops a recycled row that earlier held a status 1 item
                // from still reporting that old item.
                holder.tv_status.setOnClickListener(null);
            } else if(3 == item.Status) {
                holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.c_666666));
                holder.tv_status.setBackgroundColor(mContext.getResources().getColor(R.color.c_ffffffff));
                holder.tv_status.setSelected(false);
                holder.tv_status.setOnClickListener(null);
            }
        } catch (Exception ex) {
        }
        return view;
    }

    /**
     * Caches one inflated row's child views so rebinding needs no lookups.
     */
    private static class ViewHolder {
        private TextView tv_name;
        private TextView tv_status;
        private TextView tv_phone;
        private TextView tv_start_time;
        private TextView tv_end_time;
    }

    public void setOnAdapterListener(OnAdapterListener onItemListener) {
        this.mOnItemListener = onItemListener;
    }

    public interface OnAdapterListener {
        void onItemStatusClick(FamilyTeamLeftVO item);
    }
}
