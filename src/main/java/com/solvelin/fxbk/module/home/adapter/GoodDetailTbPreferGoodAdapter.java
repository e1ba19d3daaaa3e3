/*
 * Shows recommended goods as RecyclerView rows with a picture, title, coupon amount, cash-back
 * message, after-coupon price and struck-through original price. The constructor keeps an inflater
 * and builds one set of image options that every row shares. onBindViewHolder hands each row to
 * showPreferGood, which fills the holder from the item at that position and forwards taps on the
 * whole row to the click listener. The listener can be set through setOnPreferGoodItemListener or
 * the public itemListener field, and it is read only when a tap happens.
 */
package com.solvelin.fxbk.module.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.common.bean.ProductOptimizationVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class GoodDetailTbPreferGoodAdapter extends RecyclerView.Adapter<GoodDetailTbPreferGoodAdapter.GoodDetailTbPreferGoodViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private DisplayImageOptions options_rectangle;
    private List<ProductOptimizationVO> preferGoodLists;
    /**
     * Public, so callers may assign it directly instead of through the setter.
     */
    public OnPreferGoodItemListener itemListener;

    public GoodDetailTbPreferGoodAdapter(Context context, List<ProductOptimizationVO> preferGoodLists) {
        this.mContext = context;
        this.preferGoodLists = preferGoodLists;
        // Created once here and reused for every row instead of once per bind.
        this.mInflater = LayoutInflater.from(mContext);

        // Caches in memory and on disk, rounds corners by the x12 dimension, decodes RGB_565
        // bitmaps, and shows ic_no_image_default both when loading fails and when the URL is
        // empty.
        options_rectangle = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer((int) context.getResources().getDimension(R.dimen.x12))) // 设置圆角
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.ic_no_image_default) // 设置图片加载/解码过程中错误时候显示的图片
                .showImageForEmptyUri(R.drawable.ic_no_image_default) // 设置图片Uri为空或是错误的时候显示的图片
                .build();
    }

    @Override
    public int getItemCount() {
        return preferGoodLists == null ? 0 : preferGoodLists.size();
    }

    @Override
    public GoodDetailTbPreferGoodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attach set to false gives the row the parent's layout
        // params while leaving attachment to RecyclerView.
        View view = mInflater.inflate(R.layout.listitem_good_detail_tb_prefer_good, parent, false);
        GoodDetailTbPreferGoodViewHolder holder = new GoodDetailTbPreferGoodViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(GoodDetailTbPreferGoodViewHolder holder, int position) {
        showPreferGood(holder, position);
    }

    private void showPreferGood(GoodDetailTbPreferGoodViewHolder holder, int position) {

        // Final so the click listener below captures this bind's item; a rebind replaces that
        // listener with one for the new item.
        final ProductOptimizationVO itemLeft = preferGoodLists.get(position);

        // The picture is requested again on every bind, with no tag comparison.
        ImageLoader.getInstance().displayImage(itemLeft.PictUrl, holder.iv_prefer_good_pic, options_rectangle);
        holder.tv_prefer_good_title.setText(itemLeft.ProductName);

        //优惠卷
        if ("0".equals(itemLeft.Coupon)) {
            // Only the exact string "0" hides the coupon, and INVISIBLE keeps its space. Any other
            // value is shown with a suffix, so a Coupon of "5" becomes 5 followed by 元券.
            holder.tv_prefer_good_discount_amount.setVisibility(View.INVISIBLE);
        } else {

            holder.tv_prefer_good_discount_amount.setVisibility(View.VISIBLE);
            holder.tv_prefer_good_discount_amount.setText(itemLeft.Coupon + "元券");
        }

        //返现
        if (TextUtils.isEmpty(itemLeft.MsgTitle)) {

            // Null and empty both hide the message, and GONE, unlike the coupon's INVISIBLE, gives
            // its space back to the layout.
            holder.tv_prefer_good_return_amount.setVisibility(View.GONE);
        } else {

            holder.tv_prefer_good_return_amount.setVisibility(View.VISIBLE);
            holder.tv_prefer_good_return_amount.setText(itemLeft.MsgTitle);
        }

        //现价
        holder.tv_prefer_good_market_price.setText(itemLeft.AfterCouponPrice);

        //原价
        holder.tv_prefer_good_original_price.setText(mContext.getString(R.string.money_unit) + itemLeft.OriginalPrice);
        //绑定整个item的点击事件
        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps on the row are ignored.
                if (itemListener != null) {
                    itemListener.onPreferGoodItemClick(itemLeft);
                }
            }
        });

    }

    public class GoodDetailTbPreferGoodViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_prefer_good_pic;
        private TextView tv_prefer_good_title;
        private TextView tv_prefer_good_discount_amount;
        private TextView tv_prefer_good_return_amount;
        private TextView tv_prefer_good_market_price;
        private TextView tv_prefer_good_original_price;
        private LinearLayout ll_content;

        public GoodDetailTbPreferGoodViewHolder(View itemView) {
            super(itemView);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_prefer_good_list);
            iv_prefer_good_pic = (ImageView) itemView.findViewById(R.id.iv_prefer_good_list_pic);
            tv_prefer_good_title = (TextView) itemView.findViewById(R.id.tv_prefer_good_list_title);
            tv_prefer_good_discount_amount = (TextView) itemView.findViewById(R.id.tv_prefer_good_list_item_after_price);
            tv_prefer_good_return_amount = (TextView) itemView.findViewById(R.id.tv_prefer_good_list_item_return_price);
            tv_prefer_good_market_price = (TextView) itemView.findViewById(R.id.tv_prefer_good_list_item_market_price);
            tv_prefer_good_original_price = (TextView) itemView.findViewById(R.id.tv_prefer_good_list_item_original_price);
            //添加删除线
            tv_prefer_good_original_price.setPaintFlags(tv_prefer_good_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }
    }

    /**
     * 优选商品点击回调接口
     */
    public interface OnPreferGoodItemListener {
        /**
         * Receives the tapped item itself, not its position.
         */
        void onPreferGoodItemClick(ProductOptimizationVO vo);
    }

    public void setOnPreferGoodItemListener(OnPreferGoodItemListener listener) {
        this.itemListener = listener;
    }

}
