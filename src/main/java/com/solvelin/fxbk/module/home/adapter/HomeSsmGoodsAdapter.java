/*
 * Binds a product list the caller owns to a RecyclerView for the mall section, with one row layout
 * per item. Each bind loads the picture into the cached image view and shows the after-coupon
 * price, the discount text and the struck-through original price. It also picks a corner tag
 * drawable by TagType and connects the image's click to the listener. Unlike the other adapters
 * here, the listener receives only the item's ItemUrl, not the whole product.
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
 * 类描述： 首页商城数据适配器
 */
public class HomeSsmGoodsAdapter extends RecyclerView.Adapter<HomeSsmGoodsAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<ProductOptimizationVO> mData;
    private OnItemClickListener mListener;
    private DisplayImageOptions options;

    /**
     * Receives the product's ItemUrl string rather than the product object.
     */
    public interface OnItemClickListener {
        void OnHomeSsmItemClick(String url);
    }

    /**
     * Holds the row's child views, which are looked up once when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_head;
        ImageView iv_head_type;
        TextView tv_sall_price;
        TextView tv_discount;
        TextView tv_price;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_head = (ImageView) itemView.findViewById(R.id.listitem_iv_home_ssm_goods_head);
            iv_head_type = (ImageView) itemView.findViewById(R.id.listitem_iv_home_ssm_goods_head_type);
            tv_sall_price = (TextView) itemView.findViewById(R.id.listitem_tv_home_ssm_goods_sall_price);
            tv_discount = (TextView) itemView.findViewById(R.id.listitem_tv_home_ssm_goods_discount);
            tv_price = (TextView) itemView.findViewById(R.id.listitem_tv_home_ssm_goods_price);
            // Set once per holder, because every bind shows the original price struck through.
            tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    public HomeSsmGoodsAdapter(Context context, List<ProductOptimizationVO> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        // Shared by all rows: memory and disk caching, RGB_565 bitmaps, and the default background
        // for an empty URL or a failed load.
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
        return mData.size();
    }

    // 创建ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false the parent supplies the layout params, and RecyclerView attaches
        // the row itself.
        View view = mInflater.inflate(R.layout.listitem_home_ssm_goods, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // 设置值
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ProductOptimizationVO item = mData.get(position);
        // 图片需要重新加载
        if (!item.PictUrl.equals(holder.iv_head.getTag())) {
            // The tag on iv_head holds the last URL loaded into it, so rebinding the same URL
            // skips the reload. Otherwise the default background is shown first so a recycled row
            // does not show the old picture.
            holder.iv_head.setImageResource(R.drawable.ic_default_bg);
            ImageLoader.getInstance().displayImage(item.PictUrl, holder.iv_head, options);
            holder.iv_head.setTag(item.PictUrl);
        }

        // Both texts are written as given, and "" plus a null value shows "null".
        holder.tv_sall_price.setText("" + item.AfterCouponPrice);
        holder.tv_discount.setText("" + item.DisCountInfo);

        holder.tv_price.setText("¥" + item.OriginalPrice);

        // TagType 1 to 4 each choose one tag drawable; other values set none.
        if (1 == item.TagType) {
            holder.iv_head_type.setImageResource(R.drawable.ic_home_ssm_type_dp);
        } else if (2 == item.TagType) {
            holder.iv_head_type.setImageResource(R.drawable.ic_home_ssm_type_rx);
        } else if (3 == item.TagType) {
            holder.iv_head_type.setImageResource(R.drawable.ic_home_ssm_type_zx);
        } else if (4 == item.TagType) {
            holder.iv_head_type.setImageResource(R.drawable.ic_home_ssm_type_cx);
        }

        // Captures the final item so the click passes this row's ItemUrl. Nothing happens until a
        // listener has been set.
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnHomeSsmItemClick(item.ItemUrl);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener. Existing handlers read the field when clicked, so they use
     * the new one.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }


}
