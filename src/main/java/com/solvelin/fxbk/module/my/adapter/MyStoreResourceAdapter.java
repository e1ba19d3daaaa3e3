/*
 * Binds a list of ProductOptimizationVO items to list rows and reuses each row's child views
 * through a ViewHolder stored in the row's tag. getView fills a row from the item at its position:
 * picture, platform logo, coupon or discount texts, prices, sales count and selection checkbox. It
 * then attaches click handlers that hand the item, or its position and new checked state, to the
 * one OnMyStoreItemClickListener set through setOnMyStoreItemClickListener. The selection flag
 * lives on the item in isChecked, not in the view, so it stays correct when rows are recycled. The
 * caller's list is stored without copying.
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

/**
 * 我的小店-资源库
 */
public class MyStoreResourceAdapter extends BaseAdapter
{
    private Context mContext;
    /**
     * The caller's list, kept by reference; a null list makes getCount report 0, so no rows are
     * drawn.
     */
    private List<ProductOptimizationVO> mBean;
    /**
     * Single receiver of all row events; null until set, and every handler checks for null, so
     * taps before then do nothing.
     */
    private OnMyStoreItemClickListener mListener;

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated; it is
     * stored as the row view's tag.
     */
    private class ViewHolder
    {
        ImageView iv_goods_pic, iv_logo,iv_goods_pic_isnew;
        TextView tv_title, tv_price_now, tv_price_before, tv_sell_num, tv_add, tv_benefit_value, tv_share, tv_coupon_time, tv_price_now_key, tv_coupon_value, tv_coupon_key,tv_share_wx_mini;
        CheckBox cb_select;
    }

    /**
     * Every callback but two passes the bound item itself: OnCBClick passes the list position and
     * the checkbox state after the toggle, and OnItemShareMiniPro passes only the item's
     * ShareInfo.
     */
    public interface OnMyStoreItemClickListener
    {
        void OnItemClick(ProductOptimizationVO data);

        void OnCBClick(int index, boolean isChecked);
        void OnItemShareClick(ProductOptimizationVO data);
        void OnItemAddClick(ProductOptimizationVO data);
        void OnItemShareMiniPro(ShareInfo shareInfo);
    }


    public MyStoreResourceAdapter(Context context, List<ProductOptimizationVO> bean)
    {
        super();
        this.mContext = context;
        this.mBean = bean;
    }

    @Override
    public int getCount()
    {
        if (mBean == null)
        {
            return 0;
        }
        else
        {
            return mBean.size();
        }
    }

    @Override
    public Object getItem(int position)
    {
        return mBean.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so one is inflated and its
        // children looked up once; otherwise the holder saved in the tag is reused.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            // Passing parent with attachToRoot false applies the parent's layout params to the row
            // without adding it, since the list adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_my_store_resource_goods_item, parent, false);
            viewHolder.cb_select = convertView.findViewById(R.id.cb_my_store_check);
            viewHolder.iv_goods_pic = convertView.findViewById(R.id.iv_my_store_goods_pic);
            viewHolder.iv_goods_pic_isnew = convertView.findViewById(R.id.iv_my_store_goods_pic_isnew);
            viewHolder.iv_logo = convertView.findViewById(R.id.iv_listitem_my_store_resource_goods_item_logo);

            viewHolder.tv_title = convertView.findViewById(R.id.tv_my_store_title);
            viewHolder.tv_price_now = convertView.findViewById(R.id.tv_my_store_price_now);
            viewHolder.tv_price_now_key = convertView.findViewById(R.id.tv_my_store_price_now_key);
            viewHolder.tv_price_before = convertView.findViewById(R.id.tv_my_store_price_before);
            viewHolder.tv_sell_num = convertView.findViewById(R.id.tv_my_store_sale);
            viewHolder.tv_benefit_value = convertView.findViewById(R.id.tv_my_store_benefit_left);
            viewHolder.tv_coupon_value = convertView.findViewById(R.id.tv_my_store_coupon);
            viewHolder.tv_coupon_key = convertView.findViewById(R.id.tv_my_store_coupon_key);
            viewHolder.tv_add = convertView.findViewById(R.id.tv_my_store_add);
            viewHolder.tv_share = convertView.findViewById(R.id.tv_my_store_share_goods);
            viewHolder.tv_share_wx_mini = convertView.findViewById(R.id.tv_my_store_share_wx_mini);
            viewHolder.tv_coupon_time = convertView.findViewById(R.id.tv_my_store_coupon_end_time);

            // The else branch below finds the holder again through this tag on reuse.
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try
        {
            final ProductOptimizationVO item = mBean.get(position);
            // The placeholder goes in first so a recycled row does not show the previous item's
            // picture while the new one loads.
            viewHolder.iv_goods_pic.setImageResource(R.drawable.ic_default_bg);

            ImageLoader.getInstance().displayImage(item.PictUrl, viewHolder.iv_goods_pic, Constants.options);

            //是否是新品
            if(1==item.IsShowNew){
                // Both branches set visibility because a recycled row may still carry the last
                // item's badge; INVISIBLE keeps the badge's space in the layout.
                viewHolder.iv_goods_pic_isnew.setVisibility(View.VISIBLE);
            }else{
                viewHolder.iv_goods_pic_isnew.setVisibility(View.INVISIBLE);
            }

            // UserType picks the logo: 0 gives ic_logo_tb, 1 ic_logo_tm, 4 ic_logo_pdd, 6
            // ic_logo_ssm, and any other value, such as 2 or 5, falls through to ic_logo_jd.
            if (item.UserType == 0)
            {
                viewHolder.iv_logo.setImageResource(R.drawable.ic_logo_tb);
            }
            else if (1 == item.UserType)
            {
                viewHolder.iv_logo.setImageResource(R.drawable.ic_logo_tm);
            }
            else if (4 == item.UserType)
            {
                viewHolder.iv_logo.setImageResource(R.drawable.ic_logo_pdd);
            }
            else if (6 == item.UserType)
            {
                viewHolder.iv_logo.setImageResource(R.drawable.ic_logo_ssm);
            }
            else
            {
                viewHolder.iv_logo.setImageResource(R.drawable.ic_logo_jd);
            }

            // Type 6 rows show discount text instead of coupon text: the end time is cleared and
            // DisCountInfo fills the value field, while other types show EndTime in brackets and
            // Coupon after a yuan sign, so Coupon 10 reads ¥10. Both branches set all four fields
            // so a recycled row keeps none of the other layout's text.
            if (6 == item.UserType)
            {
                viewHolder.tv_price_now_key.setText("折后价:");
                viewHolder.tv_coupon_time.setText("");
                viewHolder.tv_coupon_value.setText(item.DisCountInfo + "");
                viewHolder.tv_coupon_key.setText("折扣:");
            }
            else
            {
                viewHolder.tv_price_now_key.setText("券后价:");
                viewHolder.tv_coupon_time.setText("(" + item.EndTime + ")");
                viewHolder.tv_coupon_value.setText("¥" + item.Coupon);
                viewHolder.tv_coupon_key.setText("优惠券:");
            }
            // A null name shows as empty text; otherwise leading and trailing whitespace is
            // trimmed.
            viewHolder.tv_title.setText(item.ProductName == null ? "" : item.ProductName.trim());

            // The x28 dimension is read in pixels and truncated to int before it is passed with
            // AfterCouponPrice to StringUtil.toSpanStringSize.
            CharSequence spannableString = StringUtil.toSpanStringSize(mContext, item.AfterCouponPrice, (int) (mContext.getResources().getDimension(R.dimen.x28)));
            viewHolder.tv_price_now.setText(spannableString);
            viewHolder.tv_price_before.setText(mContext.getString(R.string.money_unit) + item.OriginalPrice);
            // OR-ing in the strike-through flag keeps the view's other paint flags; it is never
            // cleared, and every row sets it.
            viewHolder.tv_price_before.setPaintFlags(viewHolder.tv_price_before.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // For example, SaleCount 120 builds 月销量120单.
            viewHolder.tv_sell_num.setText("月销量" + item.SaleCount + "单");
            viewHolder.tv_benefit_value.setText(item.Profit);
            // The checkbox follows the item's stored flag, not the reused view's own state, so
            // each row shows its own item's selection.
            viewHolder.cb_select.setChecked(item.isChecked);

            //是否显示小程序
            if(1==item.IsShareToMiniPro){
                // GONE takes the mini-program button out of the layout entirely, unlike the
                // INVISIBLE used for the new-item badge.
                viewHolder.tv_share_wx_mini.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tv_share_wx_mini.setVisibility(View.GONE);
            }

            // Listeners are replaced on every bind and capture this call's item and position, so a
            // recycled row acts on the item it now shows.
            viewHolder.cb_select.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The flag is flipped on the item before the callback, so the listener gets
                    // the new state: tapping an unchecked item reports true.
                    item.isChecked = !item.isChecked;
                    if (mListener != null)
                    {
                        mListener.OnCBClick(position, item.isChecked);
                    }
                }
            });

            // A tap on the row outside the child views that take their own clicks goes to
            // OnItemClick.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mListener != null)
                    {
                        mListener.OnItemClick(item);
                    }
                }
            });

            viewHolder.tv_add.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mListener != null)
                    {
                        mListener.OnItemAddClick(item);
                    }
                }
            });

            viewHolder.tv_share.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mListener != null)
                    {
                        mListener.OnItemShareClick(item);
                    }
                }
            });
            viewHolder.tv_share_wx_mini.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mListener != null)
                    {
                        mListener.OnItemShareMiniPro(item.ShareInfo);
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Drop the previous item's listeners so a partly bound row cannot act on another item.
            convertView.setOnClickListener(null);
            viewHolder.cb_select.setOnClickListener(null);
            viewHolder.tv_add.setOnClickListener(null);
            viewHolder.tv_share.setOnClickListener(null);
            viewHolder.tv_share_wx_mini.setOnClickListener(null);
        }
        // The row is returned even when binding threw, so the list always receives a view for the
        // position.
        return convertView;
    }

    public void setOnMyStoreItemClickListener(OnMyStoreItemClickListener listener)
    {
        this.mListener = listener;
    }
}
