/*
 * Renders a product list the caller owns in a list or grid using a single grid item layout, and
 * reuses each row's ViewHolder from the view's tag. When mColumns is 2, getView sets the spacers
 * by position parity. It then loads the rounded picture, shows a platform logo chosen by UserType,
 * and picks the after-discount label, the coupon block or the plain product price from UserType
 * and Coupon. Next it sets the title, original price, after-coupon price, sales and MsgTitle. Taps
 * on the content area go to the OnSearchGoodAdapterListener. A null list counts as empty.
 */
package com.solvelin.fxbk.module.home.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 类描述：  商品列表适配器
 */
public class SearchGoodAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and to read the corner radius dimension.
     */
    private Activity mActivity;
    /**
     * May be null; getCount then reports zero items.
     */
    private List<ProductOptimizationVO> mBeans;
    private DisplayImageOptions options_rectangle;
    private OnSearchGoodAdapterListener mOnItemListener;
    /**
     * Every value uses the grid item layout; any value other than 1 also looks up its left and
     * right spacer views. A value of 2 also toggles those spacers by position.
     */
    private int mColumns;
    private String mSearchType;


    public SearchGoodAdapter(Activity mActivity, List<ProductOptimizationVO> mBeans, int columns, String searchType) {
        this.mActivity = mActivity;
        this.mBeans = mBeans;
        this.mColumns = columns;
        mSearchType = searchType;
        // Built once and shared: corners rounded with the radius from R.dimen.x12, memory and disk
        // caching, RGB_565 bitmaps, and the default background for an empty URL or a failed load.
        options_rectangle = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer((int) mActivity.getResources().getDimension(R.dimen.x12)))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.ic_default_bg)
                .showImageForEmptyUri(R.drawable.ic_default_bg)
                .build();

    }

    @Override
    public int getCount() {
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeans.get(position);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        // A new row is inflated only when there is nothing to recycle. The spacer views are looked
        // up only when mColumns is not 1, so with one column they stay null.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.griditem_search_goods, null);
            if (mColumns != 1) {
                holder.view_left = convertView.findViewById(R.id.view_girditem_super_rebate_left);
                holder.view_right = convertView.findViewById(R.id.view_girditem_super_rebate_right);
            }
            holder.iv_image = (ImageView) convertView.findViewById(R.id.searchGoodItem_iv_image);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.searchGoodItem_iv_logo);
            holder.tv_title = (TextView) convertView.findViewById(R.id.searchGoodItem_tv_title);
            holder.tv_sale = (TextView) convertView.findViewById(R.id.searchGoodItem_tv_sale_num);
            holder.tv_coupon_money = (TextView) convertView.findViewById(R.id.searchGoodItem_tv_coupon_money);
            holder.tv_partner_reduce = (TextView) convertView.findViewById(R.id.tv_listitem_home_dir_money);
            holder.tv_price = (TextView) convertView.findViewById(R.id.searchGoodItem_tv_price);
            holder.tv_price_key = (TextView) convertView.findViewById(R.id.searchGoodItem_tv_price_key);
            holder.tv_original_price = (TextView) convertView.findViewById(R.id.item_tv_original_price);
            holder.rela_content = (LinearLayout) convertView.findViewById(R.id.item_rebate_rela_content);
            holder.ll_coupon_content = (LinearLayout) convertView.findViewById(R.id.ll_coupon_content);

            // Set once when the holder is created. The other paint flags are kept.
            holder.tv_original_price.setPaintFlags(holder.tv_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Read outside the try, so an invalid position throws out of getView rather than being
        // swallowed.
        final ProductOptimizationVO item = mBeans.get(position);
        try {
            // 2列的时候设置
            if (2 == mColumns) {
                // With two columns, even positions are left cells and show the left spacer, and
                // odd positions are right cells. For example, position 4 shows view_left and hides
                // view_right, and position 5 does the reverse. GONE takes the hidden spacer out of
                // the layout.
                if (position % 2 == 0) {
                    holder.view_left.setVisibility(View.VISIBLE);
                    holder.view_right.setVisibility(View.GONE);
                } else {
                    holder.view_left.setVisibility(View.GONE);
                    holder.view_right.setVisibility(View.VISIBLE);
                }
            }
            // 判断是否重新加载图片
            if (item.PictUrl == null || !item.PictUrl.equals(holder.iv_image.getTag())) {
                // The tag holds the last requested URL, so a recycled view with the same URL skips
                // reloading. The placeholder hides the old picture meanwhile. A null PictUrl is
                // always rebound.
                holder.iv_image.setImageResource(R.drawable.ic_default_bg);
                ImageLoader.getInstance().displayImage(item.PictUrl, holder.iv_image, options_rectangle);
                holder.iv_image.setTag(item.PictUrl);
            }
            // 平台显示
            if (1 == item.UserType) {
                // Only UserType 0, 1, 3, 4 and 6 set a logo; other values clear it.
                holder.iv_logo.setImageResource(R.drawable.ic_logo_tm);
            } else if (item.UserType == 0) {
                holder.iv_logo.setImageResource(R.drawable.ic_logo_tb);
            } else if (3 == item.UserType) {
                holder.iv_logo.setImageResource(R.drawable.ic_logo_jd);
            } else if (4 == item.UserType) {
                holder.iv_logo.setImageResource(R.drawable.ic_logo_pdd);
            } else if (6 == item.UserType) {
                holder.iv_logo.setImageResource(R.drawable.ic_logo_ssm);
            } else {
                holder.iv_logo.setImageDrawable(null);
            }
            // 商品类型为折扣商品的时候 显示折后价格
            if (6 == item.UserType) {
                // UserType 6 always hides the coupon block and labels the price as after-discount,
                // whatever Coupon holds. INVISIBLE keeps the block's space.
                holder.ll_coupon_content.setVisibility(View.INVISIBLE);
                holder.tv_price_key.setText("折后:");
            } else {
                // An empty, missing or "0" coupon hides the coupon block; "0.00" takes the coupon
                // branch.
                if (TextUtils.isEmpty(item.Coupon) || "0".equals(item.Coupon)) {
                    holder.ll_coupon_content.setVisibility(View.INVISIBLE);
                    holder.tv_price_key.setText("商品价:");
                } else {
                    // A coupon such as "5" shows the block with the text "5" and labels the price
                    // as after-coupon.
                    holder.ll_coupon_content.setVisibility(View.VISIBLE);
                    holder.tv_price_key.setText("券后:");
                    holder.tv_coupon_money.setText("" + item.Coupon);
                }
            }

            // Written on every bind, so a recycled row always takes fresh values. "" plus a null
            // value shows "null".
            holder.tv_title.setText("" + item.ProductName);
            holder.tv_original_price.setText("¥" + item.OriginalPrice);
            holder.tv_price.setText("" + item.AfterCouponPrice);
            holder.tv_sale.setText("销量" + item.SaleCount);
            holder.tv_partner_reduce.setText("" + item.MsgTitle);

            // The click handler is replaced on each bind and captures this row's item. The
            // listener field is read when the click happens.
            holder.rela_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemListener.onItemClick(item);
                }
            });
        } catch (Exception e) {
        }
        return convertView;
    }

    /**
     * view_left and view_right stay null when mColumns is 1, because the spacers are only looked
     * up for other values.
     */
    private static class ViewHolder {
        private ImageView iv_image;
        private ImageView iv_logo;
        private TextView tv_title;
        private TextView tv_sale;
        private TextView tv_price;
        private TextView tv_original_price;
        private TextView tv_price_key;
        private TextView tv_coupon_money;
        private TextView tv_partner_reduce;

        private LinearLayout ll_coupon_content;
        private LinearLayout rela_content;

        private View view_left;
        private View view_right;
    }

    public interface OnSearchGoodAdapterListener {
        void onItemClick(ProductOptimizationVO goods);
    }

    /**
     * The position is the id, so ids change when items shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces any earlier listener, and rows already bound use the new one on their next click.
     */
    public void setOnSearchGoodAdapterListener(OnSearchGoodAdapterListener onItemListener) {
        this.mOnItemListener = onItemListener;
    }


}
