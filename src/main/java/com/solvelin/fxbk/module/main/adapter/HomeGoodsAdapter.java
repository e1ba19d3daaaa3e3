/*
 * Feeds an AdapterView in which each row shows two products side by side, so row n holds products
 * 2n and 2n+1 from one flat list. getCount and getItem both count in rows, not products. getView
 * inflates or recycles a row, keeps its child views in a ViewHolder stored as the view tag, then
 * binds the left product and, when it exists, the right one. Product pictures load through
 * Universal Image Loader using rounded-corner options built once in the constructor. Taps on
 * either half go to the listener registered through setOnAdapterItemListener.
 */
package com.solvelin.fxbk.module.main.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.common.bean.ProductOptimizationVO;
import com.solvelin.fxbk.module.mty.view.FlexibleRoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品推荐-适配器
 *
 */
public class HomeGoodsAdapter extends BaseAdapter {

    /**
     * Flat product list that rows pair up in order; its size, not the row count, bounds every
     * index used in getView.
     */
    private List<ProductOptimizationVO> mBeans;
    private Activity mActivity;
    /**
     * Built once in the constructor and shared by every picture load in every row.
     */
    private DisplayImageOptions options_rectangle;
    private OnAdapterItemListener mOnAdapterItemListener;
    /**
     * Colour string applied to the background of each newly inflated row; null or empty leaves the
     * layout's own background.
     */
    private String mHeaderBg;

    public HomeGoodsAdapter(Activity context, List<ProductOptimizationVO> beans,String headerBg) {
        mHeaderBg=headerBg;
        this.mActivity = context;
        this.mBeans = beans;
        // Memory and disk caching avoid reloading pictures when rows scroll back into view, and
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888. The displayer rounds
        // corners using the x12 dimension, and both failed loads and empty URIs fall back to the
        // logo drawable.
        options_rectangle = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new FlexibleRoundedBitmapDisplayer((int)context.getResources().getDimension(R.dimen.x12), 3))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.ic_login_logo)
                .showImageForEmptyUri(R.drawable.ic_login_logo)
                .build();
    }

    @Override
    public int getCount() {
        // Rounds up to whole rows: 5 products give 5/2 + 5%2 = 2 + 1 = 3 rows, the last holding
        // only a left product, while 4 products give exactly 2 rows.
        return mBeans == null ? 0 : (mBeans.size() / 2 + mBeans.size() % 2);
    }

    @Override
    public Object getItem(int position) {
        // Returns the one or two products of a row as a new list, so the caller does not hold a
        // view backed by mBeans; for row 2 of 5 products this is subList(4, 5), a single element.
        return new ArrayList<>(mBeans.subList(position * 2, Math.min(position * 2 + 2, mBeans.size())));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View item;
        // Only a freshly inflated row looks up its children, adds the strike-through and gets the
        // header background; a recycled row reuses the holder kept in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            item = View.inflate(mActivity, R.layout.listitem_home_goods, null);
            holder.ll_bg =item.findViewById(R.id.ll_listitem_home_super_new_content);
            //左边
            holder.ll_content_left = item.findViewById(R.id.item_rebate_ll_content_left);
            holder.img_rebate_left = item.findViewById(R.id.item_rebate_iv_left);
            holder.tv_title_left = item.findViewById(R.id.item_rebate_tv_title_left);
            holder.img_type_left = item.findViewById(R.id.item_rebate_iv_type_left);
            holder.tv_price_left = item.findViewById(R.id.item_rebate_tv_zj_price_left);
            holder.tv_sall_left = item.findViewById(R.id.item_rebate_tv_tmall_sall_left);
            holder.tv_cut_money_left = item.findViewById(R.id.item_rebate_tv_cut_money_left);
            holder.ll_cut_money_left_content =  item.findViewById(R.id.item_rebate_ll_cut_money_left_content);
            holder.tv_dir_money_left =  item.findViewById(R.id.tv_listitem_home_left_dir_money);
            holder.tv_original_price_left =  item.findViewById(R.id.item_tv_original_price_left);
            // The paint belongs to the inflated view and survives reuse, so the strike-through is
            // set only once. The other paint flags are kept.
            holder.tv_original_price_left.setPaintFlags(holder.tv_original_price_left.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            //右边
            holder.ll_content_right = item.findViewById(R.id.item_rebate_ll_content_right);
            holder.img_rebate_right = item.findViewById(R.id.item_rebate_iv_right);
            holder.tv_title_right = item.findViewById(R.id.item_rebate_tv_title_right);
            holder.img_type_right = item.findViewById(R.id.item_rebate_iv_type_right);
            holder.tv_price_right = item.findViewById(R.id.item_rebate_tv_zj_price_right);
            holder.tv_sall_right = item.findViewById(R.id.item_rebate_tv_tmall_sall_right);
            holder.tv_cut_money_right = item.findViewById(R.id.item_rebate_tv_cut_money_right);
            holder.ll_cut_money_right_content =  item.findViewById(R.id.item_rebate_ll_cut_money_right_content);
            holder.tv_dir_money_right =  item.findViewById(R.id.tv_listitem_home_right_dir_money);
            holder.tv_original_price_right =  item.findViewById(R.id.item_tv_original_price_right);
            holder.tv_original_price_right.setPaintFlags(holder.tv_original_price_right.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, and
            // this call runs outside the try below, so such an exception leaves getView.
            if(!TextUtils.isEmpty(mHeaderBg)){
                holder.ll_bg.setBackgroundColor(Color.parseColor(mHeaderBg));
            }
            item.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
            item = convertView;
        }
        // Any exception while binding is printed and the row is still returned, bound up to the
        // step that failed.
        try {
            //左边position
            final int leftPosition = position*2;
            final ProductOptimizationVO itemLeft = mBeans.get(leftPosition);
            // The tag holds the URL this view last loaded, so a recycled row already showing this
            // picture is not reloaded. Otherwise the placeholder first hides the previous
            // product's picture. A null PictUrl shows the empty-URI image and the rest of the row
            // is still bound.
            if (holder.img_rebate_left.getTag() == null || !holder.img_rebate_left.getTag().equals(itemLeft.PictUrl)) {
                holder.img_rebate_left.setImageResource(R.drawable.ic_default_bg);
                ImageLoader.getInstance().displayImage(itemLeft.PictUrl, holder.img_rebate_left, options_rectangle);
                holder.img_rebate_left.setTag(itemLeft.PictUrl);
            }
            //天猫
            if (1 == itemLeft.UserType) {
                holder.img_type_left.setImageResource(R.drawable.ic_logo_tm);
            }
            //淘宝
            else if (itemLeft.UserType == 0) {
                holder.img_type_left.setImageResource(R.drawable.ic_logo_tb);
            }
            //京东
            else if ( 3 == itemLeft.UserType){
                holder.img_type_left.setImageResource(R.drawable.ic_logo_jd);
            }
            //拼多多
            else if ( 4 == itemLeft.UserType){
                holder.img_type_left.setImageResource(R.drawable.ic_logo_pdd);
            }
            holder.tv_title_left.setText(itemLeft.ProductName + "");
            //原价
            holder.tv_original_price_left.setText("¥" + itemLeft.OriginalPrice);
            holder.tv_price_left.setText(itemLeft.AfterCouponPrice + "");
            holder.tv_sall_left.setText("销量"+itemLeft.SaleCount);
            //优惠券
            if ("0".equals(itemLeft.Coupon) ){
                holder.ll_cut_money_left_content.setVisibility(View.INVISIBLE);
            }else{
                holder.ll_cut_money_left_content.setVisibility(View.VISIBLE);
                holder.tv_cut_money_left.setText(itemLeft.Coupon + "");
            }
            holder.tv_dir_money_left.setText(itemLeft.MsgTitle + "");
            // A new listener is attached on every bind so that it captures this row's product
            // rather than the one a recycled view showed before.
            holder.ll_content_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAdapterItemListener.onLeftItemClick(itemLeft);
                }
            });

            //右边position小于总数，right显示出来
            if (((position + 1)*2<=mBeans.size())) {
                holder.ll_content_right.setVisibility(View.VISIBLE);
                final ProductOptimizationVO itemRight =mBeans.get(leftPosition + 1);
                // Same URL-tag check as the left picture, so a recycled row already showing this
                // URL is not reloaded.
                if (holder.img_rebate_right.getTag() == null || !holder.img_rebate_right.getTag().equals(itemRight.PictUrl)) {
                    holder.img_rebate_right.setImageResource(R.drawable.ic_default_bg);
                    ImageLoader.getInstance().displayImage(itemRight.PictUrl, holder.img_rebate_right, options_rectangle);
                    holder.img_rebate_right.setTag(itemRight.PictUrl);
                }
                //天猫
                if (1 == itemRight.UserType) {
                    holder.img_type_right.setImageResource(R.drawable.ic_logo_tm);
                }
                //淘宝
                else if (itemRight.UserType == 0) {
                    holder.img_type_right.setImageResource(R.drawable.ic_logo_tb);
                }
                //京东
                else if ( 3 == itemRight.UserType){
                    holder.img_type_right.setImageResource(R.drawable.ic_logo_jd);
                }
                //拼多多
                else if ( 4 == itemRight.UserType){
                    holder.img_type_right.setImageResource(R.drawable.ic_logo_pdd);
                }
                holder.tv_title_right.setText(itemRight.ProductName + "");
                //原价
                holder.tv_original_price_right.setText("¥" + itemRight.OriginalPrice);
                holder.tv_price_right.setText(itemRight.AfterCouponPrice + "");
                holder.tv_sall_right.setText("销量"+itemRight.SaleCount);
                //优惠券
                if ("0".equals(itemRight.Coupon) ){
                    holder.ll_cut_money_right_content.setVisibility(View.INVISIBLE);
                }else{
                    holder.ll_cut_money_right_content.setVisibility(View.VISIBLE);
                    holder.tv_cut_money_right.setText(itemRight.Coupon + "");
                }
                holder.tv_dir_money_right.setText(itemRight.MsgTitle + "");
                holder.ll_content_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnAdapterItemListener.onRightItemClick(itemRight);
                    }
                });
            }else{
                // INVISIBLE rather than GONE keeps the right half's space in the row layout.
                holder.ll_content_right.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }


    /**
     * Caches the row's child views, one set for each half plus the background container, so
     * findViewById runs only when a row is inflated.
     */
    private static class ViewHolder {
        private LinearLayout ll_content_left;
        private ImageView img_rebate_left;
        private ImageView img_type_left;
        private TextView tv_title_left;
        private TextView tv_price_left;
        private TextView tv_sall_left;
        private TextView tv_cut_money_left;
        private LinearLayout ll_cut_money_left_content;
        private LinearLayout ll_content_right;
        private ImageView img_rebate_right;
        private ImageView img_type_right;
        private TextView tv_title_right;
        private TextView tv_price_right;
        private TextView tv_sall_right;
        private TextView tv_cut_money_right;
        private LinearLayout ll_cut_money_right_content;
        private TextView tv_dir_money_left;
        private TextView tv_dir_money_right;
        private TextView tv_original_price_left;
        private TextView tv_original_price_right;
        private LinearLayout ll_bg;
    }



    /**
     * 创建Item 事件接口
     */
    public interface OnAdapterItemListener {
        /**
         * 点击左边
         */
        void onLeftItemClick(ProductOptimizationVO ProductOptimizationVO);
        /**
         * 点击右边
         */
        void onRightItemClick(ProductOptimizationVO ProductOptimizationVO);
    }


    /**
     * 设置 Item 事件
     */
    public void setOnAdapterItemListener(OnAdapterItemListener listener) {
        // The click handlers call this listener directly, so it has to be set before any card is
        // tapped.
        mOnAdapterItemListener = listener;
    }
}
