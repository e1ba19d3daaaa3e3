/*
 * Shows StoreShareVO.StoreShareItem sample pictures in a list. Each row's picture area is sized
 * from the device width and shows the picture, its tmp_name, a default marker when is_default is
 * 1, and a button. A tap on the picture passes the item to onChooseDefaultClick, and a tap on the
 * button passes the item and its position to onShowBigImgClick. The adapter itself never changes
 * is_default, so the marker moves only after the item's value changes and the list redraws.
 */
package com.solvelin.fxbk.module.my.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.my.bean.StoreShareVO;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的小店-分享小店-选择样图
 */
public class ShareStoreChoosePicAdapter extends BaseAdapter
{
    private Context mContext;
    private List<StoreShareVO.StoreShareItem> mBean;

    /**
     * Shared by all rows: memory and disk caching with RGB_565 bitmaps. It has no placeholder of
     * its own, so getView sets ic_default_bg before each load.
     */
    private DisplayImageOptions options;

    private OnShareStoreChoosePicAdapterListener mListener;

    public class ViewHolder
    {
        private RelativeLayout rl_pic;
        private ImageView iv_pic, iv_pic_is_default;
        private TextView tv_name, tv_btn;
    }

    public interface OnShareStoreChoosePicAdapterListener
    {
        void onChooseDefaultClick(StoreShareVO.StoreShareItem bean);

        void onShowBigImgClick(StoreShareVO.StoreShareItem bean, int postion);
    }


    public ShareStoreChoosePicAdapter(Context context, List<StoreShareVO.StoreShareItem> bean)
    {
        super();
        mContext = context;
        mBean = bean;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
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

    /**
     * Returns the concrete item type, which getView uses instead of casting.
     */
    @Override
    public StoreShareVO.StoreShareItem getItem(int position)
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
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_share_store_choose_pic, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.rl_pic = (RelativeLayout) convertView.findViewById(R.id.rl_listitem_share_store_choose_pic);
            viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_listitem_share_store_choose_pic);
            viewHolder.iv_pic_is_default = (ImageView) convertView.findViewById(R.id.iv_listitem_share_store_choose_pic_is_default);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_listitem_share_store_choose_name);
            viewHolder.tv_btn = (TextView) convertView.findViewById(R.id.tv_listitem_share_store_choose_btn);
            // The button's selected state is set once at inflation and never changed by this
            // adapter.
            viewHolder.tv_btn.setSelected(true);

            // Width is the DeviceUtil.getWidth value minus the x60 dimension, cast to int and then
            // halved by integer division, and height is twice that: 1081 and 60 give 1021 / 2 =
            // 510 wide and 1020 tall.
            int width = (int) (DeviceUtil.getWidth(mContext) - mContext.getResources().getDimension(R.dimen.x60)) / 2;
            // The cast requires rl_pic's parent in the row layout to be a LinearLayout.
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) viewHolder.rl_pic.getLayoutParams();
            p.width = width;
            p.height = width * 2;
            viewHolder.rl_pic.setLayoutParams(p);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try
        {
            final StoreShareVO.StoreShareItem item = getItem(position);

            // The URL is kept as the view's tag, so rebinding with the same image skips the
            // placeholder and reload and does not flicker. A null image_url is always rebound.
            if (item.image_url == null || !item.image_url.equals(viewHolder.iv_pic.getTag()))
            {
                viewHolder.iv_pic.setImageResource(R.drawable.ic_default_bg);
                ImageLoader.getInstance().displayImage(item.image_url, viewHolder.iv_pic, options);
                viewHolder.iv_pic.setTag(item.image_url);
            }

            // Appending an empty string turns tmp_name into text, so a null shows as "null".
            viewHolder.tv_name.setText(item.tmp_name + "");

            // Any value other than 1 hides the marker and keeps its space in the layout.
            if (1 == item.is_default)
            {
                viewHolder.iv_pic_is_default.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.iv_pic_is_default.setVisibility(View.INVISIBLE);
            }

            // Tapping the picture reports the item as the choice for default.
            viewHolder.iv_pic.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mListener != null)
                    {
                        mListener.onChooseDefaultClick(item);
                    }
                }
            });

            // The button, not the picture, opens the large view, and it passes the bound position
            // along with the item.
            viewHolder.tv_btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mListener != null)
                    {
                        mListener.onShowBigImgClick(item, position);
                    }
                }
            });

        }
        catch (Exception e)
        {

        }
        return convertView;
    }

    public void setOnShareStoreChoosePicAdapterListener(OnShareStoreChoosePicAdapterListener listener)
    {
        this.mListener = listener;
    }

}
