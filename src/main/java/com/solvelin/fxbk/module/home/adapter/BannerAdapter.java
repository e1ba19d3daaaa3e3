/*
 * Feeds a ViewPager with banner pages that wrap around, so the user can keep swiping past the last
 * banner. The constructor builds one set of image options that every page shares. instantiateItem
 * inflates each page and maps its position onto the banner list. Taps on a page's image go to
 * whatever listener setOnBannerAdapterListener last stored.
 */
package com.solvelin.fxbk.module.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.home.bean.HomeBannerVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private DisplayImageOptions options;

    private Activity mActivity;
    private List<HomeBannerVO> mBeans;

    private OnBannerAdapterListener mOnBannerAdapterListener;

    public BannerAdapter(Activity activity, Context context, List<HomeBannerVO> mBeans) {

        this.mBeans = mBeans;
        this.mActivity = activity;

        // Caches on disk and in memory, rounds corners by the x12 dimension, and decodes RGB_565
        // bitmaps, which use two bytes per pixel instead of four and have no alpha channel.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer((int) context.getResources().getDimension(R.dimen.x12)))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // With banners present the pager never reaches an end. instantiateItem turns the position
        // into a real index with position modulo the list size.
        if (mBeans == null || mBeans.isEmpty()) {
            // A null or empty list gives no pages, which also keeps instantiateItem from taking a
            // position modulo zero.
            return 0;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as its key, so an identity comparison pairs
        // each page with its key.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (container != null) {
            // The key passed back here is that same page view, so it can be removed directly.
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Without an activity no page is inflated or added, and null becomes the key.
        if (mActivity == null) {
            return null;
        }

        View view = View.inflate(mActivity, R.layout.layout_home_banner, null);
        ImageView iv_images = (ImageView) view.findViewById(R.id.iv_home_banner);

        // With three banners, position 7 gives 7 % 3 = 1, the second banner, and every third page
        // after that repeats it.
        final HomeBannerVO banner = mBeans.get(position % mBeans.size());
        // The tag remembers which URL this image view was given, so the same URL is not requested
        // twice for it.
        if (!banner.pic_url.equals(iv_images.getTag())) {
            ImageLoader.getInstance().displayImage(banner.pic_url, iv_images, options);
            iv_images.setTag(banner.pic_url);
        }

        iv_images.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so one set after the pages exist
                // still applies; with none set, taps do nothing.
                if (mOnBannerAdapterListener != null) {
                    mOnBannerAdapterListener.onClickBanner(banner);
                }
            }
        });
        container.addView(view);

        return view;
    }

    public void setOnBannerAdapterListener(OnBannerAdapterListener l) {
        mOnBannerAdapterListener = l;
    }

    public interface OnBannerAdapterListener {
        void onClickBanner(HomeBannerVO banner);
    }

}
