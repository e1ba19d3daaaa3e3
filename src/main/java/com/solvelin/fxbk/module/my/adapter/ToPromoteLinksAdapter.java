/*
 * RecyclerView adapter over poster beans. Each item is inflated at 0.7 of screen width and its
 * image loaded by Universal Image Loader with shared options; the bean's isCheck decides the
 * selected look. Clicks hand the bean to the listener. The adapter itself never changes isCheck,
 * so the mark moves only when the beans are updated and the items rebound.
 */
package com.solvelin.fxbk.module.my.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.my.bean.ToPromoteLinkImageVO;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 推广海报: horizontal poster list; the poster with isCheck 1 is marked as chosen.
 */
public class ToPromoteLinksAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<ToPromoteLinkImageVO> mList;
    private OnItemClickListener mListener;
    private DisplayImageOptions options;

    public ToPromoteLinksAdapter(Context context, List<ToPromoteLinkImageVO> list) {
        this.mContext = context;
        this.mList = list;
        // Images are cached in memory and on disk and decoded as RGB_565, which uses half the
        // memory of ARGB_8888 per pixel but keeps no alpha.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getItemCount() {
        // The list is read directly, so it must be non-null.
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_to_promote_links_poster, parent, false);
        // The list is 0.7 screen widths high at 605:340, so a poster 0.7 screen widths wide fills it.
        view.getLayoutParams().width = (int) (DeviceUtil.getWidth(mContext) * 0.7);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final ToPromoteLinkImageVO item = mList.get(position);
        ImageLoader.getInstance().displayImage(item.imageUrl, viewHolder.iv_image, options);
        // Only isCheck equal to 1 counts as chosen. Background and mark are set in both states on
        // every bind, so a recycled holder never keeps an earlier poster's selection.
        boolean checked = 1 == item.isCheck;
        viewHolder.itemView.setBackgroundColor(checked ? 0xfffd4b0f : 0x00000000);
        viewHolder.tv_check.setVisibility(checked ? View.VISIBLE : View.GONE);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    mListener.OnImageItemClick(item);
                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_image;
        View tv_check;

        ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_item_to_promote_links);
            tv_check = itemView.findViewById(R.id.tv_item_to_promote_links_check);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void OnImageItemClick(ToPromoteLinkImageVO vo);
    }
}
