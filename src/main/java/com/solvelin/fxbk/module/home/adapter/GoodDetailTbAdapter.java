/*
 * Shows a product detail page as one RecyclerView list with three parts. First come five fixed
 * header rows: banner with price and title, a nested product list, shop info, a link to all
 * reviews, and a detail-section strip. Then comes one row per detail image, then one row per
 * recommended product. Each setter replaces its data and calls notifyDataSetChanged.
 * getItemViewType maps a position to a row type, and the bind helpers subtract the header count
 * and the image count to index into the lists. Clicks go to GoodDetailTbItemListener, including
 * clicks from the nested list, which reach onPreferGoodItemClick.
 */
package com.solvelin.fxbk.module.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import com.solvelin.fxbk.module.home.bean.GoodDetailTbVO;
import com.solvelin.fxbk.module.home.view.GoodDetailTbBannerView;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.ViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the nested list's item listener so clicks inside that list can be sent on through
 * this adapter's own listener.
 */
public class GoodDetailTbAdapter extends RecyclerView.Adapter implements GoodDetailTbPreferGoodAdapter.OnPreferGoodItemListener {
    //banner 和标题
    private static final int GOOD_BANNER_TITLE_TYPE = 0;
    //为你精选列表
    private static final int GOOD_PERFER_LIST_TYPE = 1;
    //店铺名称
    private static final int GOOD_DETAIL_STORE_NAME_TYPE = 2;
    //查看评价
    private static final int GOOD_DETAIL_EVALUATE_TYPE = 3;
    //宝贝详情
    private static final int GOOD_DETAIL_LOCATION_TYPE = 4;
    //宝贝图片
    private static final int GOOD_DETAIL_TYPE = 5;
    //猜你喜欢
    private static final int GOOD_RECOMMEND_TYPE = 6;
    private Context mContext;
    private LayoutInflater mInflater;
    //顶部的bannerView
    private GoodDetailTbBannerAdapter mBannerAdapter;
    //顶部的推荐列表
    private GoodDetailTbPreferGoodAdapter mPreferGoodAdapter;
    /**
     * Set only in the constructor and never replaced. The banner row and the review-link click
     * both read it.
     */
    private GoodDetailTbVO.GoodDetail goodDetail;
    //顶部Banner数据源
    private List<String> bannerLists;
    //顶部推荐列表数据源
    private List<ProductOptimizationVO> preferGoodLists;
    //商店信息
    private GoodDetailTbVO.shopdetail modelshopdetail;
    //详情图片数据源
    private List<String> detailImgs;
    //猜你喜欢列表数据源
    private List<ProductOptimizationVO> guessLikeLists;
    //顶部项的数量 banner 标题 为你精选 等
    private int mTopItemNum = 5;
    /**
     * Stays null until setOnGoodDetailTbItemListener is called. The store, review and product
     * click handlers check for null before calling it.
     */
    public GoodDetailTbItemListener itemListener;

    //图片圆角可变长宽
    private DisplayImageOptions options_rectangle;
    //图片不圆角可变长宽
    private DisplayImageOptions options;


    /**
     * Layout manager for the nested list, stored by setPreferGoodData and attached again each time
     * row 1 is bound.
     */
    private LinearLayoutManager manager;

    /**
     * Every list starts empty, so getItemCount is 5 before any data arrives and only the fixed
     * header rows exist.
     */
    public GoodDetailTbAdapter(Context context, GoodDetailTbVO.GoodDetail good) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.goodDetail = good;
        bannerLists = new ArrayList<>();
        preferGoodLists = new ArrayList<>();
        detailImgs = new ArrayList<>();
        guessLikeLists = new ArrayList<>();
        // Used for recommended product thumbnails. It rounds corners by the x12 dimension, caches
        // in memory and on disk, and shows a default image for an empty URI or a failed load.
        options_rectangle = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer((int) context.getResources().getDimension(R.dimen.x12)))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.ic_no_image_default)
                .showImageForEmptyUri(R.drawable.ic_no_image_default)
                .build();
        // Same caching without rounding. It is used for the shop picture and the detail images,
        // with a different fallback drawable.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.ic_default_bg)
                .showImageForEmptyUri(R.drawable.ic_default_bg)
                .build();
    }

    //设置顶部bannerView
    public void setBannerData(List<String> lists, GoodDetailTbBannerAdapter bannerAdapter) {
        // Stores the caller's list reference. Only its size goes to the banner view; the images
        // come through the given banner adapter.
        this.bannerLists = lists;
        this.mBannerAdapter = bannerAdapter;
        notifyDataSetChanged();
    }

    /**
     * The three values are used together on the next bind of row 1. An empty list hides that row's
     * content.
     */
    public void setPreferGoodData(LinearLayoutManager mManager, GoodDetailTbPreferGoodAdapter preferGoodAdapter, List<ProductOptimizationVO> lists) {
        this.manager = mManager;
        this.mPreferGoodAdapter = preferGoodAdapter;
        this.preferGoodLists = lists;
        notifyDataSetChanged();
    }

    //设置商店信息
    public void setStoreMessageData(GoodDetailTbVO.shopdetail data) {
        // Until this is called, modelshopdetail is null. Reading ShopUrl then throws inside
        // showStoreMessage, whose catch hides the store block.
        this.modelshopdetail = data;
        notifyDataSetChanged();
    }

    //设置宝贝详情图片
    public void setGoodDetailPicData(List<String> lists) {
        // Changing this list moves every recommended row, because their positions begin after the
        // last detail image.
        this.detailImgs = lists;
        notifyDataSetChanged();
    }

    //设置猜你喜欢列表
    public void setGuessLikeData(List<ProductOptimizationVO> lists) {
        // A non-empty list also lets the last detail image show the header above the
        // recommendations.
        this.guessLikeLists = lists;
        notifyDataSetChanged();
    }

    /**
     * Holds the views of the head layout for row 0. The views are looked up once here and reused
     * on every bind.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {
        private GoodDetailTbBannerView bannerView;
        private TextView tv_after_price_title;
        private TextView tv_after_price;
        private TextView tv_original_price;
        private TextView tv_sale_number;
        private ImageView iv_good_type_icon;
        private TextView tv_title;
        private LinearLayout ll_discount;
        private TextView tv_discount_amount;
        private TextView tv_valid_until;
        private TextView tv_get_coupon;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerView = itemView.findViewById(R.id.good_detail_tb_banner);
            tv_after_price_title = itemView.findViewById(R.id.tv_good_detail_tb_after_price_title);
            tv_after_price = itemView.findViewById(R.id.tv_good_detail_tb_after_price);
            tv_original_price = itemView.findViewById(R.id.tv_good_detail_tb_original_price);
            tv_sale_number = itemView.findViewById(R.id.tv_good_detail_tb_sell_number);
            iv_good_type_icon = itemView.findViewById(R.id.iv_good_detail_tb_icon);
            tv_title = itemView.findViewById(R.id.tv_good_detail_tb_title);
            ll_discount = itemView.findViewById(R.id.ll_good_detail_tb_discount);
            tv_discount_amount = itemView.findViewById(R.id.tv_good_detail_tb_discount_amount);
            tv_valid_until = itemView.findViewById(R.id.tv_good_detail_tb_time);
            tv_get_coupon = itemView.findViewById(R.id.tv_good_detail_tb_get_coupon);
            // ORs in the strikethrough flag so the existing paint flags stay set. Because it runs
            // once at creation, a reused holder keeps it.
            tv_original_price.setPaintFlags(tv_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * The outer container is hidden when there is nothing to show; the inner RecyclerView shows
     * the nested products.
     */
    private class PreferGoodViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_prefer_good_content;
        private RecyclerView rv_prefer_good;

        public PreferGoodViewHolder(View itemView) {
            super(itemView);
            ll_prefer_good_content = itemView.findViewById(R.id.ll_good_detail_tb_prefer_good_content);
            rv_prefer_good = itemView.findViewById(R.id.rv_good_detail_tb_listitem_list);
        }
    }

    /**
     * Holds three score pairs; each pair is a value text and a percent text with a shaped
     * background.
     */
    private class StoreMessageViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_store_message;
        private ImageView iv_store_pic;
        private TextView tv_store_name;
        private TextView tv_enter_store;
        private TextView tv_baby_describe_value;
        private TextView tv_baby_describe_score;
        private TextView tv_seller_service_value;
        private TextView tv_seller_service_score;
        private TextView tv_logistics_service_value;
        private TextView tv_logistics_service_score;

        public StoreMessageViewHolder(View itemView) {
            super(itemView);
            ll_store_message = itemView.findViewById(R.id.ll_good_detail_tb_store_message);
            iv_store_pic = itemView.findViewById(R.id.iv_good_detail_tb_store_pic);
            tv_store_name = itemView.findViewById(R.id.tv_good_detail_tb_store_name);
            tv_enter_store = itemView.findViewById(R.id.tv_good_detail_tb_enter_store);
            tv_baby_describe_value = itemView.findViewById(R.id.tv_good_detail_tb_baby_describe_score_value);
            tv_baby_describe_score = itemView.findViewById(R.id.tv_good_detail_tb_baby_describe_score);
            tv_seller_service_value = itemView.findViewById(R.id.tv_good_detail_tb_seller_service_score_value);
            tv_seller_service_score = itemView.findViewById(R.id.tv_good_detail_tb_seller_service_score);
            tv_logistics_service_value = itemView.findViewById(R.id.tv_good_detail_tb_logistics_service_score_value);
            tv_logistics_service_score = itemView.findViewById(R.id.tv_good_detail_tb_logistics_service_score);

        }
    }

    /**
     * Only the "check all" text is bound; its click opens all reviews through the listener.
     */
    private class BabyEvaluateViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_evaluate;

        public BabyEvaluateViewHolder(View itemView) {
            super(itemView);
            tv_evaluate = itemView.findViewById(R.id.tv_good_detail_tb_check_all_baby_evaluate);
        }
    }

    /**
     * The showDetailLocation bind step sets nothing on these views.
     */
    private class BabyDetailLocationViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_baby_detail_icon;
        private ImageView iv_baby_detail_icon;


        public BabyDetailLocationViewHolder(View itemView) {
            super(itemView);
            ll_baby_detail_icon = itemView.findViewById(R.id.ll_good_detail_tb_baby_detail_icon);
            iv_baby_detail_icon = itemView.findViewById(R.id.iv_good_detail_tb_baby_detail_icon);
        }
    }

    /**
     * Used for every detail image row. The guess-like header inside it is shown only on the last
     * image.
     */
    private class BabyDetailViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_detail_pic;
        private LinearLayout ll_guess_like_icon;
        private ImageView iv_guess_like_icon;

        public BabyDetailViewHolder(View itemView) {
            super(itemView);
            iv_detail_pic = itemView.findViewById(R.id.iv_good_detail_tb_detail_picture);
            ll_guess_like_icon = itemView.findViewById(R.id.ll_good_detail_tb_guess_like_icon);
            iv_guess_like_icon = itemView.findViewById(R.id.iv_good_detail_tb_guess_like_icon);

        }
    }

    /**
     * One recommended product per row; the grid span lookup in onAttachedToRecyclerView decides
     * how many share a line.
     */
    private class GuessLikeGoodListViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_content;
        private ImageView img_rebate_left;
        private TextView tv_title_left;
        private ImageView img_type_left;
        private TextView tv_price_left;
        private TextView tv_original_price;
        private TextView tv_sall_left;
        private TextView tv_cut_money_left;
        private TextView tv_dir_money_left;

        public GuessLikeGoodListViewHolder(View itemView) {
            super(itemView);
            ll_content = itemView.findViewById(R.id.item_rebate_rl_content_left);
            img_rebate_left = itemView.findViewById(R.id.item_rebate_iv_left);
            tv_title_left = itemView.findViewById(R.id.item_rebate_tv_title_left);
            img_type_left = itemView.findViewById(R.id.item_rebate_iv_type_left);
            tv_price_left = itemView.findViewById(R.id.item_rebate_tv_zj_price_left);
            tv_original_price = itemView.findViewById(R.id.tv_good_detail_tb_recommend_good_original_price);
            tv_sall_left = itemView.findViewById(R.id.item_rebate_tv_tmall_sall_left);
            tv_cut_money_left = itemView.findViewById(R.id.item_rebate_tv_cut_money_left);
            tv_dir_money_left = itemView.findViewById(R.id.tv_listitem_home_left_dir_money);
            // Same additive strikethrough as in the banner holder, so the original price shows
            // crossed out.
            tv_original_price.setPaintFlags(tv_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Any exception in here is swallowed, for example from a null goodDetail or bannerLists. The
     * row then keeps whatever was bound before the failing step.
     */
    private void showBannerAndTitle(BannerViewHolder holder) {
        try {
            holder.bannerView.setAdapter(mBannerAdapter, bannerLists.size());
            holder.tv_after_price.setText("" + goodDetail.AfterCouponPrice);
            // A coupon that is non-empty and not "0" counts as present. With Coupon "5", the label
            // reads 券后价 and the crossed-out original price is shown. With "0" or empty, the label
            // reads 商品价 and the original price is INVISIBLE, which still holds its space.
            if (!(TextUtils.isEmpty(goodDetail.Coupon) || "0".equals(goodDetail.Coupon))) {
                holder.tv_after_price_title.setText("券后价");
                holder.tv_original_price.setVisibility(View.VISIBLE);
                holder.tv_original_price.setText(mContext.getString(R.string.money_unit) + goodDetail.OriginalPrice);
            } else {
                holder.tv_after_price_title.setText("商品价");
                holder.tv_original_price.setVisibility(View.INVISIBLE);
            }
            // The leading full-width spaces indent the first line of the title.
            holder.tv_title.setText("　　" + goodDetail.ProductName);
            holder.tv_sale_number.setText("已售" + goodDetail.SaleCount);
            // UserType values 0, 1, 3 and 4 pick a logo. With no else branch, any other value
            // leaves the image the view already had.
            if (goodDetail.UserType == 0) {
                holder.iv_good_type_icon.setImageResource(R.drawable.ic_logo_tb);
            } else if (1 == goodDetail.UserType) {
                holder.iv_good_type_icon.setImageResource(R.drawable.ic_logo_tm);
            } else if (3 == goodDetail.UserType) {
                holder.iv_good_type_icon.setImageResource(R.drawable.ic_logo_jd);
            } else if (4 == goodDetail.UserType) {
                holder.iv_good_type_icon.setImageResource(R.drawable.ic_logo_pdd);
            }

            // Same test as above in longer form. The coupon block shows only for a non-empty
            // coupon other than "0"; otherwise it is GONE and takes no space.
            if (!(TextUtils.isEmpty(goodDetail.Coupon) || (!TextUtils.isEmpty(goodDetail.Coupon) && "0".equals(goodDetail.Coupon)))) {
                holder.ll_discount.setVisibility(View.VISIBLE);
                holder.tv_discount_amount.setText(goodDetail.Coupon);
                holder.tv_valid_until.setText(goodDetail.CouponValidInfo);
                // A new click listener is set on every bind and replaces the one set before.
                holder.tv_get_coupon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemListener.getCoupon();
                    }
                });
            } else {
                holder.ll_discount.setVisibility(View.GONE);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Swallows all exceptions, so a missing layout manager or nested adapter just leaves the row
     * as it was.
     */
    private void showPreferGood(PreferGoodViewHolder holder) {
        try {
            holder.rv_prefer_good.setLayoutManager(manager);
            // Only a non-empty list gets the nested adapter and registers this adapter as its
            // click listener. An empty list hides the content with GONE.
            if (preferGoodLists.size() > 0) {
                holder.ll_prefer_good_content.setVisibility(View.VISIBLE);
                holder.rv_prefer_good.setAdapter(mPreferGoodAdapter);
                mPreferGoodAdapter.setOnPreferGoodItemListener(this);
            } else {
                holder.ll_prefer_good_content.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * An empty ShopUrl hides the whole block even when the other shop fields are set.
     */
    private void showStoreMessage(StoreMessageViewHolder holder) {
        try {
            if (TextUtils.isEmpty(modelshopdetail.ShopUrl)) {
                holder.ll_store_message.setVisibility(View.GONE);
            } else {
                holder.ll_store_message.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(modelshopdetail.ShopPicUrl, holder.iv_store_pic, options);
                holder.tv_store_name.setText(modelshopdetail.ShopName + "");
                holder.tv_baby_describe_value.setText(modelshopdetail.descScore + "");
                holder.tv_baby_describe_score.setText("" + modelshopdetail.dsrPercen);
                // Each score pair works the same way. A text color, if given, goes to both texts,
                // and a background color, if given, goes only to the percent text. An empty color
                // string leaves the current color as it is.
                if (!TextUtils.isEmpty(modelshopdetail.dsrPercenColor)) {
                    holder.tv_baby_describe_value.setTextColor(Color.parseColor(modelshopdetail.dsrPercenColor));
                    holder.tv_baby_describe_score.setTextColor(Color.parseColor(modelshopdetail.dsrPercenColor));
                }
                if (!TextUtils.isEmpty(modelshopdetail.dsrPercenBackColor)) {
                    // The cast needs the view's background to be a GradientDrawable. A
                    // ClassCastException, or an IllegalArgumentException from Color.parseColor on
                    // a bad color string, lands in the catch that hides the whole block.
                    GradientDrawable gradientDrawable = (GradientDrawable) holder.tv_baby_describe_score.getBackground();
                    gradientDrawable.setColor(Color.parseColor(modelshopdetail.dsrPercenBackColor));
                }
                holder.tv_seller_service_value.setText(modelshopdetail.shipScore + "");
                holder.tv_seller_service_score.setText(modelshopdetail.shipPercent + "");
                if (!TextUtils.isEmpty(modelshopdetail.shipPercentColor)) {
                    holder.tv_seller_service_value.setTextColor(Color.parseColor(modelshopdetail.shipPercentColor));
                    holder.tv_seller_service_score.setTextColor(Color.parseColor(modelshopdetail.shipPercentColor));
                }
                if (!TextUtils.isEmpty(modelshopdetail.shipPercentBackColor)) {
                    GradientDrawable gradientDrawable = (GradientDrawable) holder.tv_seller_service_score.getBackground();
                    gradientDrawable.setColor(Color.parseColor(modelshopdetail.shipPercentBackColor));
                }
                holder.tv_logistics_service_value.setText(modelshopdetail.serviceScore + "");
                holder.tv_logistics_service_score.setText(modelshopdetail.servicePercent + "");
                if (!TextUtils.isEmpty(modelshopdetail.servicePercentColor)) {
                    holder.tv_logistics_service_value.setTextColor(Color.parseColor(modelshopdetail.servicePercentColor));
                    holder.tv_logistics_service_score.setTextColor(Color.parseColor(modelshopdetail.servicePercentColor));
                }
                if (!TextUtils.isEmpty(modelshopdetail.servicePercentBackColor)) {
                    GradientDrawable gradientDrawable = (GradientDrawable) holder.tv_logistics_service_score.getBackground();
                    gradientDrawable.setColor(Color.parseColor(modelshopdetail.servicePercentBackColor));
                }
                holder.tv_enter_store.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemListener != null) {
                            itemListener.enterStoreOnClick(modelshopdetail);
                        }
                    }
                });

            }

        } catch (Exception e) {
            // Any failure hides the block rather than showing half-filled shop info.
            holder.ll_store_message.setVisibility(View.GONE);
        }
    }

    /**
     * Has no data to show; it only wires the click, which passes the full goodDetail to the
     * listener.
     */
    private void showEvaluate(BabyEvaluateViewHolder holder) {
        holder.tv_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.checkAllEvaluate(goodDetail);
                }
            }
        });
    }

    /**
     * Sets nothing, so the row shows only what its layout declares.
     */
    private void showDetailLocation(BabyDetailLocationViewHolder holder) {

    }

    /**
     * The image index is position minus mTopItemNum. With 3 images, positions 5, 6 and 7 map to
     * indices 0, 1 and 2. At position 7, 7 - 5 equals 3 - 1, so the guess-like header is shown
     * when at least one recommendation exists.
     */
    private void showDetailPic(BabyDetailViewHolder holder, int position) {
        try {
            if (position - mTopItemNum == detailImgs.size() - 1 && guessLikeLists.size() > 0) {
                holder.ll_guess_like_icon.setVisibility(View.VISIBLE);
            } else {
                holder.ll_guess_like_icon.setVisibility(View.GONE);
            }
            // Caps the image at the screen size. With adjustViewBounds, the view then scales to
            // keep the bitmap's aspect ratio.
            holder.iv_detail_pic.setMaxHeight(DeviceUtil.getHeight(mContext));
            holder.iv_detail_pic.setMaxWidth(DeviceUtil.getWidth(mContext));
            // XY轴同时等比缩放
            holder.iv_detail_pic.setAdjustViewBounds(true);
            String mImgUrl = detailImgs.get(position - mTopItemNum);
            ImageLoader.getInstance().displayImage(mImgUrl, holder.iv_detail_pic, options);
        } catch (Exception e) {

        }

    }

    /**
     * The list index skips both the header rows and the detail images. With 3 images, position 8
     * gives 8 - 5 - 3 = 0.
     */
    private void showGuessLikeGoodList(GuessLikeGoodListViewHolder holder, int position) {
        try {
            int dataPos = position - mTopItemNum - detailImgs.size();
            final ProductOptimizationVO itemLeft = guessLikeLists.get(dataPos);
            // Even and odd indices swap the x20 and x13 values passed to setViewMargin. Both
            // branches set the same background.
            if (dataPos % 2 == 0) {
                holder.ll_content.setBackgroundResource(R.drawable.bg_common_white);
                ViewUtil.setViewMargin(holder.itemView, false, mContext.getResources().getDimension(R.dimen.x20), mContext.getResources().getDimension(R.dimen.x13), 0, mContext.getResources().getDimension(R.dimen.x15));
            } else {
                holder.ll_content.setBackgroundResource(R.drawable.bg_common_white);
                ViewUtil.setViewMargin(holder.itemView, false, mContext.getResources().getDimension(R.dimen.x13), mContext.getResources().getDimension(R.dimen.x20), 0, mContext.getResources().getDimension(R.dimen.x15));

            }
            // The tag holds the URL last loaded into this view. A reused holder that already shows
            // the same URL skips reloading. Otherwise the placeholder is set first so the old
            // picture does not show while loading. A null PictUrl throws here and leaves the rest
            // of the row unbound.
            if (!itemLeft.PictUrl.equals(holder.img_rebate_left.getTag())) {
                holder.img_rebate_left.setImageResource(R.drawable.ic_default_bg);
                ImageLoader.getInstance().displayImage(itemLeft.PictUrl, holder.img_rebate_left, options_rectangle);
                holder.img_rebate_left.setTag(itemLeft.PictUrl);
            }
            // Unlike the banner, an unknown UserType clears the icon, so a reused view shows no
            // stale logo.
            if (1 == itemLeft.UserType) {
                holder.img_type_left.setImageResource(R.drawable.ic_logo_tm);
            } else if (itemLeft.UserType == 0) {
                holder.img_type_left.setImageResource(R.drawable.ic_logo_tb);
            } else if (3 == itemLeft.UserType) {
                holder.img_type_left.setImageResource(R.drawable.ic_logo_jd);
            } else if (4 == itemLeft.UserType) {
                holder.img_type_left.setImageResource(R.drawable.ic_logo_pdd);
            } else {
                holder.img_type_left.setImageDrawable(null);
            }
            // Uses the same full-width indent as the banner title, before the type icon.
            holder.tv_title_left.setText("　　" + itemLeft.ProductName + "");
            holder.tv_price_left.setText(itemLeft.AfterCouponPrice + "");
            holder.tv_original_price.setText(mContext.getString(R.string.money_unit) + itemLeft.OriginalPrice);
            holder.tv_sall_left.setText(itemLeft.SaleCount + "");

            // An empty, missing or "0" coupon hides the coupon label. INVISIBLE keeps its space in the
            // layout.
            if (TextUtils.isEmpty(itemLeft.Coupon) || "0".equals(itemLeft.Coupon)) {
                holder.tv_cut_money_left.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_cut_money_left.setVisibility(View.VISIBLE);
                holder.tv_cut_money_left.setText(itemLeft.Coupon + "元券");
            }

            holder.tv_dir_money_left.setText(itemLeft.MsgTitle);

            // The click passes the final itemLeft captured for this bind, so a reused holder
            // always reports its current product.
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.goodItemOnClick(itemLeft);
                    }
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Each view type has its own layout and holder. getItemViewType never returns the default
     * case, which returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case GOOD_BANNER_TITLE_TYPE:
                View bannerViewLayout = mInflater.inflate(R.layout.listitem_good_detail_tb_head, parent, false);
                return new BannerViewHolder(bannerViewLayout);
            case GOOD_PERFER_LIST_TYPE:
                View preferGoodViewLayout = mInflater.inflate(R.layout.listitem_good_detail_tb_prefer_goods_list, parent, false);
                return new PreferGoodViewHolder(preferGoodViewLayout);
            case GOOD_DETAIL_STORE_NAME_TYPE:
                View storeMessageViewLayout = mInflater.inflate(R.layout.listitem_good_detail_tb_store, parent, false);
                return new StoreMessageViewHolder(storeMessageViewLayout);
            case GOOD_DETAIL_EVALUATE_TYPE:
                View evaluateViewLayout = mInflater.inflate(R.layout.listitem_good_detail_tb_evaluate, parent, false);
                return new BabyEvaluateViewHolder(evaluateViewLayout);
            case GOOD_DETAIL_LOCATION_TYPE:
                View babyDetailLocationViewLayout = mInflater.inflate(R.layout.listitem_good_detail_tb_detail_location, parent, false);
                return new BabyDetailLocationViewHolder(babyDetailLocationViewLayout);
            case GOOD_DETAIL_TYPE:
                View babyDetailViewLayout = mInflater.inflate(R.layout.listitem_good_detail_tb_detail_picture, parent, false);
                return new BabyDetailViewHolder(babyDetailViewLayout);
            case GOOD_RECOMMEND_TYPE:
                View GuessLikeGoodListLayout = mInflater.inflate(R.layout.listitem_good_detail_tb_recommend_goods_list, parent, false);
                return new GuessLikeGoodListViewHolder(GuessLikeGoodListLayout);
            default:
                return null;
        }

    }

    /**
     * Dispatches on the holder's class rather than the view type. Only the two list-backed rows
     * need the position to compute their offsets.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerViewHolder) {
            showBannerAndTitle((BannerViewHolder) holder);
        } else if (holder instanceof PreferGoodViewHolder) {
            showPreferGood((PreferGoodViewHolder) holder);
        } else if (holder instanceof StoreMessageViewHolder) {
            showStoreMessage((StoreMessageViewHolder) holder);
        } else if (holder instanceof BabyEvaluateViewHolder) {
            showEvaluate((BabyEvaluateViewHolder) holder);
        } else if (holder instanceof BabyDetailLocationViewHolder) {
            showDetailLocation((BabyDetailLocationViewHolder) holder);
        } else if (holder instanceof BabyDetailViewHolder) {
            showDetailPic((BabyDetailViewHolder) holder, position);
        } else if (holder instanceof GuessLikeGoodListViewHolder) {
            showGuessLikeGoodList((GuessLikeGoodListViewHolder) holder, position);
        }
    }

    /**
     * Five header rows, then images, then recommendations. For example, 3 images and 4 products
     * give 5 + 3 + 4 = 12 rows.
     */
    @Override
    public int getItemCount() {
        return mTopItemNum + detailImgs.size() + guessLikeLists.size();
    }

    /**
     * Positions 0 to 4 are the fixed headers. Positions 5 to detailImgs.size() + 4 are images, and
     * everything after is a recommendation. The literals 4 and 5 here must stay equal to
     * mTopItemNum, or the indices computed in the bind helpers go out of step.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return GOOD_BANNER_TITLE_TYPE;
        } else if (1 == position) {
            return GOOD_PERFER_LIST_TYPE;
        } else if (2 == position) {
            return GOOD_DETAIL_STORE_NAME_TYPE;
        } else if (3 == position) {
            return GOOD_DETAIL_EVALUATE_TYPE;
        } else if (4 == position) {
            return GOOD_DETAIL_LOCATION_TYPE;
        } else if (position > 4 && position < detailImgs.size() + 5) {
            return GOOD_DETAIL_TYPE;
        } else {
            return GOOD_RECOMMEND_TYPE;
        }
    }

    /**
     * Acts only when the RecyclerView uses a GridLayoutManager. Recommendation rows take one span
     * and every other row takes two. With a span count of 2, products then sit two per line while
     * headers and images fill the width.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == GOOD_RECOMMEND_TYPE) ? 1 : 2;
                }
            });
        }
    }

    /**
     * Nested list clicks reach the same goodItemOnClick as clicks on recommendation rows, and
     * nothing is sent while no listener is set.
     */
    @Override
    public void onPreferGoodItemClick(ProductOptimizationVO item) {
        if (itemListener != null) {
            itemListener.goodItemOnClick(item);
        }
    }

    /**
     * Implemented by the screen that hosts this adapter. Each method matches one kind of click in
     * the list.
     */
    public interface GoodDetailTbItemListener {
        void goodItemOnClick(ProductOptimizationVO data);

        void enterStoreOnClick(GoodDetailTbVO.shopdetail data);

        void checkAllEvaluate(GoodDetailTbVO.GoodDetail data);

        void getCoupon();

    }

    /**
     * Replaces any earlier listener. Handlers read the field when clicked, so rows that are
     * already bound use the new one.
     */
    public void setOnGoodDetailTbItemListener(GoodDetailTbItemListener listener) {
        this.itemListener = listener;
    }
}
