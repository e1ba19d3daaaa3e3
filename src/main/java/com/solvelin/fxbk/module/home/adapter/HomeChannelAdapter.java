/*
 * Fills an AdapterView with home channel entries, each an icon and a name, showing at most the
 * first ten channels of the list. An optional color string from the constructor is applied to
 * every name when its row view is first created. Rows are reused through a holder kept in the
 * view's tag. The image view's tag holds the URL last requested, so rebinding the same URL skips
 * the load. Taps on a row go to the listener set with setOnTaobaoChannelClickListener.
 */
package com.solvelin.fxbk.module.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.constant.Constants;
import com.solvelin.fxbk.module.home.bean.HomeChannelVO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeChannelAdapter extends BaseAdapter {

    private List<HomeChannelVO> mBean;
    private Context mContext;
    private OnChannelItemClickListener mChannelListener;
    private String mChannelTextColor;

    public HomeChannelAdapter(Context context, List<HomeChannelVO> list, String mTextColor) {
        super();
        mChannelTextColor = mTextColor;
        this.mContext = context;
        this.mBean = list;
    }

    @Override
    public int getCount() {
        // Caps the count at ten: 14 channels give 10, 6 give 6, and a null list gives 0.
        return mBean == null ? 0 : mBean.size() <= 10 ? mBean.size() : 10;
    }

    @Override
    public HomeChannelVO getItem(int position) {
        return mBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_home_head_channel, parent, false);
            holder.iv_goods = (ImageView) convertView.findViewById(R.id.letao_home_head_taobao_item_iv_pic);
            holder.tv_name = (TextView) convertView.findViewById(R.id.letao_home_head_taobao_item_tv_name);
            // Color.parseColor accepts forms such as #RRGGBB and throws on anything it cannot
            // parse. The color is fixed for the adapter's life, so setting it once at creation
            // also covers reused rows.
            if (!TextUtils.isEmpty(mChannelTextColor)){
                holder.tv_name.setTextColor(Color.parseColor(mChannelTextColor));
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            final HomeChannelVO item = getItem(position);
            // A null URL always takes this branch. Showing the default background first stops a
            // recycled row from displaying the previous channel's icon while the new one loads.
            if (item.pic_url == null || !item.pic_url.equals(holder.iv_goods.getTag())) {
                holder.iv_goods.setImageResource(R.drawable.ic_default_bg);
                ImageLoader.getInstance().displayImage(item.pic_url, holder.iv_goods, Constants.options);
                holder.iv_goods.setTag(item.pic_url);
            }
            holder.tv_name.setText(item.name);

            // Replaced on every bind, so the row reports the channel it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checked at tap time, so a listener set later still takes effect; with none
                    // set, taps do nothing.
                    if (mChannelListener != null) {
                        mChannelListener.OnChannelItemClick(item);
                    }
                }
            });

        } catch (Exception e) {

        }

        return convertView;
    }

    public void setOnTaobaoChannelClickListener(OnChannelItemClickListener listener) {
        mChannelListener = listener;
    }

    public interface OnChannelItemClickListener {
        public void OnChannelItemClick(HomeChannelVO channel);
    }

    public class ViewHolder {
        private ImageView iv_goods;
        private TextView tv_name;
    }
}
