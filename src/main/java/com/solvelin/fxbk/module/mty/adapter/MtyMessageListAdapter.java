/*
 * Shows a list of message entries; each row has a round avatar, a name, a time and a content line.
 * getView reuses rows through a ViewHolder kept in the row's tag and fills them from the entry at
 * that position. Voice messages show a fixed [语音] label instead of their text. A tap anywhere on a
 * row passes its entry to the listener set with setOnAdapterListener. Any error while binding is
 * swallowed, so that row keeps whatever it showed before.
 */
package com.solvelin.fxbk.module.mty.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.mty.bean.MtyMessageListVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MtyMessageListAdapter extends BaseAdapter {
    private Context mContext;
    private List<MtyMessageListVO> mBeans;
    /**
     * Read when a row is tapped; while it is null, taps are ignored.
     */
    private OnAdapterListener mOnItemListener;
    /**
     * Built once in the constructor and reused for every avatar load.
     */
    private DisplayImageOptions options_round;

    public interface OnAdapterListener {
        void onItemClick(MtyMessageListVO vo);
    }

    public MtyMessageListAdapter(Context context, List<MtyMessageListVO> beans) {
        mContext = context;
        mBeans = beans;

        options_round = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(1500))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = View.inflate(mContext, R.layout.listitem_mty_message_list, null);

            viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_lisitem_mty_message_list_head);

            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_lisitem_mty_message_list_name);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_lisitem_mty_message_list_content);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_lisitem_mty_message_list_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            final MtyMessageListVO item = mBeans.get(position);

            // Runs on every bind, so a recycled row is switched to the avatar of the entry now at
            // this position.
            ImageLoader.getInstance().displayImage(item.avatar, viewHolder.iv_head, options_round);

            // Concatenating with "" turns a null field into the text "null" rather than passing
            // null to setText.
            viewHolder.tv_title.setText(item.realname + "");
            viewHolder.tv_time.setText(item.message_time + "");

            // Only the exact string "1" marks a voice message; null, empty or any other value
            // falls through to the message text.
            if (!TextUtils.isEmpty(item.is_voice) && "1".equals(item.is_voice)) {
                viewHolder.tv_content.setText("[语音]");
            } else {
                viewHolder.tv_content.setText(item.message_content + "");
            }

            // Attached again on each bind, so a recycled row reports the entry it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemListener != null) {
                        mOnItemListener.onItemClick(item);
                    }
                }
            });

        } catch (Exception e) {
        }

        return convertView;
    }

    /**
     * The row's views, looked up once when the row is inflated and kept in its tag for reuse.
     */
    private static class ViewHolder {
        private ImageView iv_head;

        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_content;
    }

    public void setOnAdapterListener(OnAdapterListener onItemListener) {
        mOnItemListener = onItemListener;
    }

}
