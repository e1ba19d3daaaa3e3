/*
 * Binds saved products to list rows: picture, platform logo, coupon or discount, prices, monthly
 * sales, profit, selection box and share actions, all taken from a ProductOptimizationVO. getView
 * inflates a row once, keeps its views in a ViewHolder tag, and on every call rebinds the data and
 * replaces the row's five click handlers with ones that capture the current item and position.
 * Those handlers flip the item's isChecked flag and forward item, share, delete and mini-program
 * share clicks to the single OnMyStoreItemClickListener. The listener field is read at click time,
 * so it may be set before or after rows are shown.
 */
package com.solvelin.fxbk.module.my.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.constant.Constants;
import com.solvelin.fxbk.module.common.bean.ProductOptimizationVO;
import com.solvelin.fxbk.module.common.bean.ShareInfo;
import com.solvelin.fxbk.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyStoreAdapter extends BaseAdapter {
    private Context mContext;
    private List<ProductOptimizationVO> mBean;
    private OnMyStoreItemClickListener mListener;

    public MyStoreAdapter(Context context, List<ProductOptimizationVO> bean) {
        this.mContext = context;
        this.mBean = bean;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView index the list directly, and the list
        // view asks only for positions below this count.
        return mBean == null ? 0 : mBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent without attaching keeps the layout root's layout
            // parameters; the list view attaches the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_my_store_goods_item, parent, false);
            holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_my_store_check);
            holder.iv_goods_pic = (ImageView) convertView.findViewById(R.id.iv_my_store_goods_pic);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_listitem_my_store_goods_item_logo);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_my_store_title);
            holder.tv_price_now = (TextView) convertView.findViewById(R.id.tv_my_store_price_now);
            holder.tv_price_before = (TextView) convertView.findViewById(R.id.tv_my_store_price_before);
            holder.tv_sell_num = (TextView) convertView.findViewById(R.id.tv_my_store_sale);
            holder.tv_benefit_value = (TextView) convertView.findViewById(R.id.tv_my_store_benefit_left);
            holder.tv_coupon_value = (TextView) convertView.findViewById(R.id.tv_my_store_coupon);
            holder.tv_coupon_key = (TextView) convertView.findViewById(R.id.tv_my_store_coupon_key);
            holder.tv_share = (TextView) convertView.findViewById(R.id.tv_my_store_share_goods);
            holder.tv_share_wx_mini = (TextView) convertView.findViewById(R.id.tv_my_store_share_wx_mini);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_my_store_delete_goods);
            holder.tv_coupon_time = (TextView) convertView.findViewById(R.id.tv_my_store_coupon_end_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Fetching the item is inside the try. A bad position or a failed bind returns the view
        // with its click listeners cleared and whatever texts were bound before the failure.
        try {
            final ProductOptimizationVO item = mBean.get(position);
            // Reset the picture before the asynchronous load so a recycled row does not show the
            // previous product while the new image loads.
            holder.iv_goods_pic.setImageResource(R.drawable.ic_default_bg);
            ImageLoader.getInstance().displayImage(item.PictUrl, holder.iv_goods_pic, Constants.options);

            // Any UserType other than 0, 1, 4 and 6 falls through to the last logo.
            if (item.UserType==0) {//淘宝
                holder.iv_logo.setImageResource(R.drawable.ic_logo_tb);
            } else if (1 == item.UserType) {//天猫
                holder.iv_logo.setImageResource(R.drawable.ic_logo_tm);
            } else if (4 == item.UserType) {//拼多多
                holder.iv_logo.setImageResource(R.drawable.ic_logo_pdd);
            } else if (6 == item.UserType) {
                holder.iv_logo.setImageResource(R.drawable.ic_logo_ssm);
            } else {//京东
                holder.iv_logo.setImageResource(R.drawable.ic_logo_jd);
            }
            // UserType 6 shows DisCountInfo in place of the coupon amount and clears the end time
            // so a recycled row does not keep an old date.
            if (6 == item.UserType) {//折扣信息代替优惠券
                holder.tv_coupon_key.setBackgroundResource(R.drawable.ic_my_store_zhe);
                holder.tv_coupon_value.setText(item.DisCountInfo + "");
                holder.tv_coupon_time.setText("");
            } else {
                holder.tv_coupon_key.setBackgroundResource(R.drawable.ic_my_store_coupon);
                holder.tv_coupon_value.setText(mContext.getString(R.string.money_unit) + item.Coupon);
                holder.tv_coupon_time.setText(item.EndTime);
            }

            // A null ProductName shows an empty title.
            holder.tv_title.setText(item.ProductName == null ? "" : item.ProductName.trim());
            // getDimension returns pixels as a float and the cast drops the fraction, e.g. 28.5
            // becomes 28, before the size is passed to StringUtil.toSpanStringSize.
            CharSequence sp = StringUtil.toSpanStringSize(mContext, item.AfterCouponPrice, (int) mContext.getResources().getDimension(R.dimen.x28));
            holder.tv_price_now.setText(sp);
            holder.tv_price_before.setText(mContext.getString(R.string.money_unit) + item.OriginalPrice);
            // OR-ing the flag keeps the view's other paint flags; it is set on every bind, so
            // recycled rows keep the strike-through.
            holder.tv_price_before.setPaintFlags(holder.tv_price_before.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_sell_num.setText("月销量" + item.SaleCount + "单");
            holder.tv_benefit_value.setText(mContext.getString(R.string.money_unit) + item.Profit + "");

            // setChecked does not fire the click listener, so restoring the state from the model
            // sends no OnCBClick.
            holder.cb_select.setChecked(item.isChecked);
            // Only 1 shows the mini-program share action; any other value hides it, though its
            // handler is still set below.
            if (1 == item.IsShareToMiniPro) { //1:可分享到小程序
                holder.tv_share_wx_mini.setVisibility(View.VISIBLE);
            } else {
                holder.tv_share_wx_mini.setVisibility(View.GONE);
            }

            // A click has already toggled the box before this runs, so flipping the model keeps
            // the two equal: tapping an unchecked item sets isChecked from false to true and
            // OnCBClick gets (position, true).
            holder.cb_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    item.isChecked = !item.isChecked;
                    if (mListener != null) {
                        mListener.OnCBClick(position, item.isChecked);
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.OnItemClick(item);
                    }
                }
            });


            holder.tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.OnItemShareClick(item);
                    }
                }
            });

            // The delete callback receives the position from bind time together with the item.
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.OnItemDeleteClick(item, position);
                    }
                }
            });

            holder.tv_share_wx_mini.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.OnItemShareMiniPro(item.ShareInfo);
                    }
                }
            });
        } catch (Exception e) {
            // Clearing matters on a recycled row: otherwise its handlers would still point at the
            // item it showed before.
            holder.cb_select.setOnClickListener(null);
            convertView.setOnClickListener(null);
            holder.tv_share.setOnClickListener(null);
            holder.tv_delete.setOnClickListener(null);
            holder.tv_share_wx_mini.setOnClickListener(null);
        }
        return convertView;
    }

    public void setOnMyStoreItemClickListener(OnMyStoreItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * OnCBClick reports the checked state after the item's own flag has been flipped;
     * OnItemShareMiniPro receives the item's ShareInfo, not the item.
     */
    public interface OnMyStoreItemClickListener {
        public void OnItemClick(ProductOptimizationVO bean);

        public void OnCBClick(int position, boolean ischeck);

        public void OnItemShareClick(ProductOptimizationVO bean);

        public void OnItemDeleteClick(ProductOptimizationVO bean, int position);

        public void OnItemShareMiniPro(ShareInfo bean);
    }

    /**
     * Stored as the row's tag so the views are looked up once per inflated row.
     */
    private class ViewHolder {
        CheckBox cb_select;
        ImageView iv_goods_pic, iv_logo;
        TextView tv_coupon_time, tv_title, tv_price_now, tv_price_before, tv_sell_num, tv_coupon_key, tv_coupon_value, tv_benefit_value, tv_share, tv_delete, tv_share_wx_mini;
    }

}
