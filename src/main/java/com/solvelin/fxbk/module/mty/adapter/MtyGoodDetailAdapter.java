/*
 * Backs a list of product detail images given as URL strings, one row per URL. getView reuses
 * recycled rows through a ViewHolder kept in the row's tag. It caps each image at the device's
 * width and height so that adjustViewBounds can scale it proportionally, then hands the URL to the
 * shared ImageLoader with Constants.options.
 */
package com.solvelin.fxbk.module.mty.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.constant.Constants;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 产品详情页
 */
public class MtyGoodDetailAdapter extends BaseAdapter {
    private List<String> mBeans;
    private Activity mActivity;

    public MtyGoodDetailAdapter(Activity activity, List<String> beans) {
        mActivity = activity;
        mBeans = beans;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        if (mBeans == null) {
            return 0;
        } else {
            return mBeans.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = View.inflate(mActivity, R.layout.listitem_mty_good_detail_des, null);

            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_listitem_mty_good_detail_des);
            // Bounds are set only once, when the row is first created; if this fails, the error is
            // ignored and the row is still used without the caps.
            try {
                viewHolder.iv_image.setMaxHeight(DeviceUtil.getHeight(mActivity));
                viewHolder.iv_image.setMaxWidth(DeviceUtil.getWidth(mActivity));
                viewHolder.iv_image.setAdjustViewBounds(true);
            } catch (Exception e) {
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // This runs for reused rows too, so a recycled row is pointed at this position's URL
        // rather than keeping the image it showed before.
        String url = mBeans.get(position);

        try {
            ImageLoader.getInstance().displayImage(url, viewHolder.iv_image, Constants.options);
        } catch (Exception e) {
        }

        return convertView;
    }

    /**
     * Holds the row's image view, found once per inflated row, so later binds skip findViewById.
     */
    private static class ViewHolder {
        private ImageView iv_image;
    }


}
