/*
 * Shows a list of notices that the caller owns in a ListView, one row per notice with its title,
 * text and add time. Rows are recycled through a ViewHolder kept in the view's tag. A tap on a row
 * passes its HomeNoticeVO to the OnAdapterListener set through setOnAdapterListener.
 */
package com.solvelin.fxbk.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.home.bean.HomeNoticeVO;

import java.util.List;

/**
 * 类描述： 公告消息Adapter
 */
public class NoticeAdapter extends BaseAdapter {
    private List<HomeNoticeVO> list;
    private Context mContent;
    private OnAdapterListener mOnAdapterListener;

    public NoticeAdapter(Context context, List<HomeNoticeVO> list) {
        this.mContent = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // Only a new row is inflated and has its three text views looked up; a recycled row takes
        // them from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(mContent, R.layout.listitem_notice, null);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_listitem_notice_title);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_listitem_notice_content);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_listitem_notice_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        final HomeNoticeVO item = list.get(position);
        // Each field is concatenated with "", so a null shows as "null". Any exception during
        // binding is swallowed, and the row is returned filled as far as binding got.
        try {
            // 设置数据
            holder.tv_time.setText("" + item.addtime);
            holder.tv_title.setText("" + item.title);
            holder.tv_content.setText("" + item.text);

            // The whole row is clickable. A new listener is created on each bind so it captures
            // this row's item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAdapterListener.onItemClick(item);
                }
            });
        } catch (Exception e) {
        }
        return view;
    }

    private static class ViewHolder {
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
    }

    /**
     * Handlers read the field only when clicked, so setting it after rows are bound still takes
     * effect.
     */
    public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
        mOnAdapterListener = onAdapterListener;
    }

    public interface OnAdapterListener {
        void onItemClick(HomeNoticeVO homeNoticeVO);
    }

}
