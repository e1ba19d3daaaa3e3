/*
 * Lists promotion order records in a list, reusing row views through a ViewHolder kept in each
 * row's tag. getView writes the product name, the order status in an optional item-supplied
 * colour, paid and earned amounts after a yuan sign, the promoter name, creation time and a
 * rounded product picture. It shows a marker image only when IsPDDTurnaroundDrawOrder is 1. A row
 * tap passes the item to the OnItemClickListener given to setOnMyStoreItemClickListener, and the
 * picture options built in the constructor are shared by every row.
 */
package com.solvelin.fxbk.module.my.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.my.bean.PromotionOrderDetailVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 我的小店-推广记录详情
 */
public class PromotionOrderDetailAdapter extends BaseAdapter
{
    private Context mContext;
    private List<PromotionOrderDetailVO> mBean;
    private OnItemClickListener mListener;
    /**
     * Built once per adapter, with memory and disk caching, corners rounded by the x12 dimension
     * truncated to whole pixels, RGB_565 bitmaps, and ic_no_image_default for failed loads or
     * empty URIs.
     */
    private DisplayImageOptions options_rectangle;

    private class ViewHolder
    {
        ImageView iv_goods_pic, iv_zj;
        TextView tv_title, tv_order_state, tv_deal_money, tv_get_money, tv_tg_person, tv_creat_time;
        /**
         * The status text's colours as inflated, saved so each bind can restore them before
         * applying an item's own colour.
         */
        ColorStateList defaultStateColor;
    }

    public interface OnItemClickListener
    {
        void OnItemClick(PromotionOrderDetailVO data);
    }


    public PromotionOrderDetailAdapter(Context context, List<PromotionOrderDetailVO> bean)
    {
        super();
        this.mContext = context;
        this.mBean = bean;
        options_rectangle = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer((int) context.getResources().getDimension(R.dimen.x12))).bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.ic_no_image_default).showImageForEmptyUri(R.drawable.ic_no_image_default).build();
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_promotion_order_detail, parent, false);
            viewHolder.iv_goods_pic = convertView.findViewById(R.id.iv_store_order_detail_goods_pic);

            viewHolder.iv_zj = convertView.findViewById(R.id.iv_promotion_order_detail_zj);

            viewHolder.tv_get_money = convertView.findViewById(R.id.tv_store_order_detail_get_money);
            viewHolder.tv_tg_person = convertView.findViewById(R.id.tv_store_order_detail_tg_person);

            viewHolder.tv_title = convertView.findViewById(R.id.tv_store_order_detail_title);
            viewHolder.tv_order_state = convertView.findViewById(R.id.tv_store_order_detail_order_state);
            // Read right after inflation, before any bind has changed the colour, so this is the
            // layout's own colour.
            viewHolder.defaultStateColor = viewHolder.tv_order_state.getTextColors();
            viewHolder.tv_deal_money = convertView.findViewById(R.id.tv_store_order_detail_deal_payed_money);
            viewHolder.tv_creat_time = convertView.findViewById(R.id.tv_store_order_detail_order_create_time);

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try
        {
            final PromotionOrderDetailVO item = mBean.get(position);
            viewHolder.tv_title.setText(item.ProName);
            viewHolder.tv_order_state.setText(item.OrderStatus);

            // The colour is applied only when one is given. Color.parseColor accepts forms like
            // "#FF8800" or "#80FF8800"; anything else throws IllegalArgumentException, and the
            // row keeps the default colour.
            viewHolder.tv_order_state.setTextColor(viewHolder.defaultStateColor);
            if (!TextUtils.isEmpty(item.TaoBaoOrderStatusColor))
            {
                try
                {
                    viewHolder.tv_order_state.setTextColor(Color.parseColor(item.TaoBaoOrderStatusColor));
                }
                catch (IllegalArgumentException e)
                {
                    // keep the default colour
                }
            }

            viewHolder.tv_creat_time.setText(item.CreateTime);

            // The placeholder goes in first so a reused row does not show the previous product
            // while the new picture loads.
            viewHolder.iv_goods_pic.setImageResource(R.drawable.ic_default_bg);
            ImageLoader.getInstance().displayImage(item.ProPicture, viewHolder.iv_goods_pic, options_rectangle);

            // For example, PayMoney 39.9 shows as ¥39.9; PreFree below is formatted the same way.
            viewHolder.tv_deal_money.setText("¥" + item.PayMoney);

            viewHolder.tv_get_money.setText("¥" + item.PreFree);

            // Concatenating with an empty string turns a null PromotersName into the text "null".
            viewHolder.tv_tg_person.setText("" + item.PromotersName);

            // Any value other than 1 hides the marker; INVISIBLE keeps its space so the row layout
            // does not shift.
            if (1 == item.IsPDDTurnaroundDrawOrder)
            {
                viewHolder.iv_zj.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.iv_zj.setVisibility(View.INVISIBLE);

            }

            // Replaced on each bind so a reused row opens the item it currently shows.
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


        }
        catch (Exception e)
        {

        }
        // If binding threw, the row still comes back with whatever fields were set before the
        // exception.
        return convertView;
    }

    /**
     * Row taps do nothing while no listener is set or after null is passed here.
     */
    public void setOnMyStoreItemClickListener(OnItemClickListener listener)
    {
        this.mListener = listener;
    }
}
