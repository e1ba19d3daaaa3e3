/*
 * Binds a product list the caller owns to a RecyclerView, using one layout for every item.
 * onCreateViewHolder inflates a row, and the ViewHolder caches its image and two price views.
 * onBindViewHolder then loads the picture through the shared ImageLoader, writes the after-coupon
 * and original prices after a yuan sign, and sets a click handler on the image. A click reaches
 * OnHotItemClickListener only once a listener has been set.
 */
package com.solvelin.fxbk.module.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.common.bean.ProductOptimizationVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 类描述： 首页热门商品数据适配器
 */
public class HomeHotGoodsAdapter extends RecyclerView.Adapter<HomeHotGoodsAdapter.ViewHolder> {
    /**
     * Created once from the constructor's context and reused for each new row.
     */
    private LayoutInflater mInflater;
    private List<ProductOptimizationVO> mData;
    private OnHotItemClickListener mListener;
    /**
     * Shared by every row: memory and disk caching, RGB_565 bitmaps, and the default background
     * for an empty URL or a failed load.
     */
    private DisplayImageOptions options;

    public interface OnHotItemClickListener {
        void OnHomeHotItemClick(ProductOptimizationVO vo);
    }

    /**
     * Looks up the row's views once, when RecyclerView creates the holder, so each bind only sets
     * values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_head;
        TextView tv_after_price;
        TextView tv_price;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_head = (ImageView) itemView.findViewById(R.id.listitem_iv_home_hot_goods_head);
            tv_after_price = (TextView) itemView.findViewById(R.id.listitem_tv_home_hot_goods_after_price);
            tv_price = (TextView) itemView.findViewById(R.id.listitem_tv_home_hot_goods_price);
            // Set once per holder, because the strike-through applies to every bind. The other
            // paint flags are kept.
            tv_price.setPaintFlags(tv_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    public HomeHotGoodsAdapter(Context context, List<ProductOptimizationVO> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.ic_default_bg)
                .showImageForEmptyUri(R.drawable.ic_default_bg)
                .build();
    }

    @Override
    public int getItemCount() {
        // Read on each layout pass, so changes to the caller's list show only after the adapter is
        // notified.
        return mData.size();
    }

    // 创建ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to RecyclerView.
        View view = mInflater.inflate(R.layout.listitem_home_hot_goods, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // 设置值
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The tag holds the URL last loaded into iv_head, so an unchanged URL skips the reload.
        // Otherwise the placeholder goes in first so the recycled view's old picture is not shown.
        // A null PictUrl is always rebound.
        final ProductOptimizationVO item = mData.get(position);
        // 图片需要重新加载
        if (item.PictUrl == null || !item.PictUrl.equals(holder.iv_head.getTag())) {
            holder.iv_head.setImageResource(R.drawable.ic_default_bg);
            ImageLoader.getInstance().displayImage(item.PictUrl, holder.iv_head, options);
            holder.iv_head.setTag(item.PictUrl);
        }

        // Prices are concatenated as they are, with no formatting, so a null value shows as "null"
        // after the sign.
        holder.tv_after_price.setText("¥" + item.AfterCouponPrice);
        holder.tv_price.setText("¥" + item.OriginalPrice);

        // A new listener is set on each bind and captures the final item, so a click reports the
        // product now shown in this holder.
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the adapter run with no listener set; a click then does
                // nothing.
                if (mListener != null) {
                    mListener.OnHomeHotItemClick(item);
                }
            }
        });

    }

    /**
     * May be called at any time, since the click handlers read the field only when clicked.
     */
    public void setOnHotItemClickListener(OnHotItemClickListener listener) {
        this.mListener = listener;
    }

}
