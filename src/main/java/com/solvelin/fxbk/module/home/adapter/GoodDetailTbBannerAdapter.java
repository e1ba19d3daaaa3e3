/*
 * Feeds a ViewPager with one page per image URL of a goods detail banner; the page count equals
 * the list size and there is no wraparound. Each page is a freshly inflated ImageView, loaded with
 * the shared Constants.options and added to the container. That view is also the key that
 * isViewFromObject later checks and destroyItem removes.
 */
package com.solvelin.fxbk.module.home.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.constant.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodDetailTbBannerAdapter extends PagerAdapter {

    private Activity mActivity;
    private List<String> mBeans;


    public GoodDetailTbBannerAdapter(Activity activity, List<String> mBeans) {

        this.mBeans = mBeans;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {

        // A null list yields zero pages instead of failing.
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (container != null) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        if (mActivity == null) {
            return null;
        }

        // 布局的根视图本身就是 ImageView
        ImageView iv_images = (ImageView) View.inflate(mActivity,
                R.layout.listitem_good_detail_tb_banner, null);

        // The position indexes the list directly, since getCount never allows more pages than the
        // list size.
        final String banner = mBeans.get(position);
        if (!banner.equals(iv_images.getTag())) {
            ImageLoader.getInstance().displayImage(banner, iv_images,
                    Constants.options);
            // Records the URL that was requested for this view.
            iv_images.setTag(banner);
        }

        iv_images.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        container.addView(iv_images);
        return iv_images;
    }

}
