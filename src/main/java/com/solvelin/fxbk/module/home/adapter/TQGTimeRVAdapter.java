/*
 * Binds a list of flash-sale time slots to RecyclerView rows and reports row taps to an optional
 * listener. Each row shows the slot's Time and Text. A slot with IsCurrentQiangGou equal to 1 is
 * drawn in #ffff00 with bold time; every other slot is drawn in #fbbfbf with normal weight. The
 * adapter keeps the list it is given and reads it by position in getItemCount, onBindViewHolder
 * and the click handler.
 */
package com.solvelin.fxbk.module.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.home.bean.GoodsTQGVO;

import java.util.List;

public class TQGTimeRVAdapter extends RecyclerView.Adapter<TQGTimeRVAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<GoodsTQGVO.QiaGoTime> mData;
    private OnItemClickListener mListener;

    /**
     * Stores the given list itself rather than a copy, so the list must not be null, and later
     * changes to it appear only after a notify call.
     */
    public TQGTimeRVAdapter(Context context, List<GoodsTQGVO.QiaGoTime> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mCurrentTime, mStatus;
        LinearLayout ll_bg;
        public ViewHolder(View v) {
           super(v);
            mCurrentTime = (TextView) v.findViewById(R.id.letao_qia_go_time);//当前时间
            mStatus = (TextView) v.findViewById(R.id.letao_qia_go_status);//距离抢购
            ll_bg = (LinearLayout) v.findViewById(R.id.letao_qia_go_time_bg);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.recycler_view_item_tao_qiang_go, parent, false);
        final ViewHolder vh = new ViewHolder(v);
        // The listener is attached once per holder. The item is looked up by getAdapterPosition at
        // tap time, so a recycled holder reports the row it currently shows.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = vh.getAdapterPosition();
                // Taps are ignored when no listener is set or when the position is NO_POSITION, as
                // happens while a row is being removed or before layout.
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.OnItemClick(mData.get(pos));
                }
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GoodsTQGVO.QiaGoTime keTime = mData.get(position);
        holder.mCurrentTime.setText(keTime.Time);
        holder.mStatus.setText(keTime.Text);
        // Both branches set color and bold because holders are reused; without the else branch, a
        // row reused from the current slot would keep its highlight.
        if(keTime.IsCurrentQiangGou == 1){
            holder.mCurrentTime.setTextColor(Color.parseColor("#ffff00"));
            holder.mCurrentTime.getPaint().setFakeBoldText(true);
            holder.mStatus.setTextColor(Color.parseColor("#ffff00"));
        }else {
            holder.mCurrentTime.setTextColor(Color.parseColor("#fbbfbf"));
            holder.mCurrentTime.getPaint().setFakeBoldText(false);
            holder.mStatus.setTextColor(Color.parseColor("#fbbfbf"));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void OnItemClick(GoodsTQGVO.QiaGoTime time);
    }

}
