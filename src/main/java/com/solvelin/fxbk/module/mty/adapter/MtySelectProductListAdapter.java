/*
 * Binds a flat list of products to a list view two at a time, so each list row shows the products
 * at indices 2i and 2i+1. getView builds or reuses a ViewHolder, fills the left cell, and fills
 * the right cell only when a partner product exists. Images load asynchronously through the shared
 * ImageLoader, with a per-view tag that skips reloading the same URL. The constructor's product
 * decides, through its IsPayment flag, whether every cell shows a commission or a remark. Clicks
 * go to an optional listener, with separate callbacks for the left and right cell.
 */
package com.solvelin.fxbk.module.mty.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.mty.bean.MtySelectProductVO;
import com.solvelin.fxbk.module.mty.view.FlexibleRoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MtySelectProductListAdapter extends BaseAdapter {

    private Activity mActivity;

    private List<MtySelectProductVO> mBeans;

    private LayoutInflater inflater;

    /**
     * Only its IsPayment flag is read, and that single value picks commission or remark for every
     * cell in the list.
     */
    private  MtySelectProductVO mProductVO;

    private OnMtySelectProducItemListener itemListener;

    /**
     * Shared by every image load in this adapter, so both cells of every row use the same caching,
     * rounding and fallback images.
     */
    private DisplayImageOptions options_rectangle;

    /**
     * One span instance colours the product-type prefix at the start of every title.
     */
    private ForegroundColorSpan mTitleStartColor;

    public MtySelectProductListAdapter(Activity activity, MtySelectProductVO productVO, List<MtySelectProductVO> beans) {
        mActivity = activity;
        mProductVO = productVO;
        mBeans = beans;
        inflater = LayoutInflater.from(activity);
        mTitleStartColor = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.c_fa033b));
        // Images are cached in memory and on disk and decoded as RGB_565 (2 bytes per pixel rather
        // than 4 for ARGB_8888). The login logo is shown when the URI is null or empty and when
        // loading fails.
        options_rectangle = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(
                        new FlexibleRoundedBitmapDisplayer((int) activity.getResources().getDimension(R.dimen.x12),
                                3)).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.ic_login_logo).showImageForEmptyUri(R.drawable.ic_login_logo).build();
    }

    // Each row shows two products side by side.
    @Override
    public int getCount() {
        // Rounds the pair count up so an odd last product still gets a row: 5 products give 5/2 +
        // 5%2 = 2 + 1 = 3 rows, and 4 products give 2.
        return mBeans == null ? 0 : (mBeans.size() / 2 + mBeans.size() % 2);
    }

    @Override
    public Object getItem(int i) {
        return mBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private static class ViewHolder {

        private LinearLayout ll_content_left;

        private ImageView img_rebate_left;

        private TextView tv_title_left;

        private TextView tv_price_left;

        private TextView tv_vip_left;

        private TextView tv_original_price_left;

        private TextView tv_commission_left;

        private LinearLayout ll_content_right;

        private ImageView img_rebate_right;

        private TextView tv_title_right;

        private TextView tv_price_right;

        private TextView tv_vip_right;

        private TextView tv_original_price_right;

        private TextView tv_commission_right;

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false lets the row's layout params come from
            // the list without adding the row to it here.
            view = inflater.inflate(R.layout.listitem_mty_select_product, viewGroup, false);
            holder.ll_content_left = (LinearLayout) view.findViewById(R.id.item_mty_rebate_ll_content_left);
            holder.img_rebate_left = (ImageView) view.findViewById(R.id.item_mty_rebate_iv_left);
            holder.tv_title_left = (TextView) view.findViewById(R.id.item_mty_rebate_tv_title_left);
            holder.tv_price_left = (TextView) view.findViewById(R.id.item_mty_rebate_tv_zj_price_left);
            holder.tv_vip_left = (TextView) view.findViewById(R.id.item_mty_rebate_tv_vip_left);
            holder.tv_original_price_left = (TextView) view.findViewById(R.id.item_mty_tv_original_price_left);
            // Strike-through is set once, when the row is inflated. The other paint flags are kept.
            holder.tv_original_price_left.setPaintFlags(holder.tv_original_price_left.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_commission_left = (TextView) view.findViewById(R.id.item_mty_rebate_tv_commission_left);

            holder.ll_content_right = (LinearLayout) view.findViewById(R.id.item_mty_rebate_ll_content_right);
            holder.img_rebate_right = (ImageView) view.findViewById(R.id.item_mty_rebate_iv_right);
            holder.tv_title_right = (TextView) view.findViewById(R.id.item_mty_rebate_tv_title_right);
            holder.tv_price_right = (TextView) view.findViewById(R.id.item_mty_rebate_tv_zj_price_right);
            holder.tv_vip_right = (TextView) view.findViewById(R.id.item_mty_rebate_tv_vip_right);
            holder.tv_original_price_right = (TextView) view.findViewById(R.id.item_mty_tv_original_price_right);
            holder.tv_original_price_right.setPaintFlags(holder.tv_original_price_right.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_commission_right = (TextView) view.findViewById(R.id.item_mty_rebate_tv_commission_right);
            // The holder is stored on the row so a recycled row skips every findViewById call.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        try {
            // Because getCount rounds up, index i*2 is always within the list for any row the list
            // asks for.
            final MtySelectProductVO itemLeft = mBeans.get(i * 2);
            // The URL is stored as the ImageView's tag after loading, so a recycled view already
            // showing this URL is left alone. A null URL never matches and is always passed on to
            // the loader.
            if (itemLeft.ProductImgThumb == null || !itemLeft.ProductImgThumb.equals(holder.img_rebate_left.getTag())) {
                // Clears the recycled row's old picture before the asynchronous load finishes.
                holder.img_rebate_left.setImageResource(R.drawable.ic_default_bg);
                ImageLoader.getInstance().displayImage(itemLeft.ProductImgThumb, holder.img_rebate_left, options_rectangle);
                holder.img_rebate_left.setTag(itemLeft.ProductImgThumb);
            }
            if (TextUtils.isEmpty(itemLeft.ProductType)) {
                holder.tv_title_left.setText(itemLeft.ProductName);
            } else {
                // The type is prepended to the name and then coloured: with ProductType "AB",
                // characters 0 and 1 of the title get the colour and the name keeps the default
                // colour.
                holder.tv_title_left.setText(itemLeft.ProductType + itemLeft.ProductName);
                SpannableStringBuilder builder = new SpannableStringBuilder(holder.tv_title_left.getText().toString());
                builder.setSpan(mTitleStartColor, 0, itemLeft.ProductType.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder.tv_title_left.setText(builder);
            }
            holder.tv_price_left.setText("" + itemLeft.Price);
            holder.tv_original_price_left.setText("" + itemLeft.MarketPrice);
            // The same product-wide flag is checked for every cell, so a list shows either all
            // commissions or all remarks, never a mix.
            if (mProductVO.IsPayment) {
                holder.tv_commission_left.setVisibility(View.VISIBLE);
                holder.tv_vip_left.setVisibility(View.GONE);
                holder.tv_commission_left.setText("" + itemLeft.Commission);
            } else {
                holder.tv_commission_left.setVisibility(View.GONE);
                holder.tv_vip_left.setVisibility(View.VISIBLE);
                holder.tv_vip_left.setText("" + itemLeft.Remark);
            }
            // A new listener is attached on every bind so a recycled row reports its current
            // product. itemListener is read at click time, so a listener set after binding still
            // receives clicks.
            holder.ll_content_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.onLeftItemClick(itemLeft);
                    }
                }
            });

            // True only when the right partner exists: with 5 products, row 1 gives (1+1)*2 = 4 <=
            // 5 and shows index 3, while row 2 gives 6 > 5 and hides the right cell.
            if ((i + 1 ) * 2 <= mBeans.size()) {
                holder.ll_content_right.setVisibility(View.VISIBLE);
                final MtySelectProductVO itemRight = mBeans.get(i * 2 + 1);
                if (itemRight.ProductImgThumb == null || !itemRight.ProductImgThumb.equals(holder.img_rebate_right.getTag())) {
                    holder.img_rebate_right.setImageResource(R.drawable.ic_default_bg);
                    ImageLoader.getInstance().displayImage(itemRight.ProductImgThumb, holder.img_rebate_right, options_rectangle);
                    holder.img_rebate_right.setTag(itemRight.ProductImgThumb);
                }
                if (TextUtils.isEmpty(itemRight.ProductType)) {
                    holder.tv_title_right.setText(itemRight.ProductName);
                } else {
                    holder.tv_title_right.setText(itemRight.ProductType + itemRight.ProductName);
                    SpannableStringBuilder builder = new SpannableStringBuilder(holder.tv_title_right.getText().toString());
                    builder.setSpan(mTitleStartColor, 0, itemRight.ProductType.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    holder.tv_title_right.setText(builder);
                }
                holder.tv_price_right.setText("" + itemRight.Price);
                holder.tv_original_price_right.setText("" + itemRight.MarketPrice);
                if (mProductVO.IsPayment) {
                    holder.tv_commission_right.setVisibility(View.VISIBLE);
                    holder.tv_vip_right.setVisibility(View.GONE);
                    holder.tv_commission_right.setText("" + itemRight.Commission);
                } else {
                    holder.tv_commission_right.setVisibility(View.GONE);
                    holder.tv_vip_right.setVisibility(View.VISIBLE);
                    holder.tv_vip_right.setText("" + itemRight.Remark);
                }

                holder.ll_content_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemListener != null) {
                            itemListener.onRightItemClick(itemRight);
                        }
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the right cell's space in the layout.
                holder.ll_content_right.setVisibility(View.INVISIBLE);
            }


        } catch (Exception e) {

        }
        return view;
    }

    /**
     * Can be called at any time, because click handlers read the field when clicked. Passing null
     * makes clicks do nothing.
     */
    public void setOnMtySelectProducItemListener(OnMtySelectProducItemListener listener) {
        itemListener = listener;
    }

    /**
     * The callback tells the receiver which side of the row was tapped and passes the product
     * shown there.
     */
    public interface OnMtySelectProducItemListener {
        public void onLeftItemClick(MtySelectProductVO productVO);
        public void onRightItemClick(MtySelectProductVO productVO);
    }
}
