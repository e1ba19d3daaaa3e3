/*
 * Feeds a ViewPager with image pages built from a list of URL strings and presents them as a
 * looping carousel. getCount reports a very large page count whenever the list has entries.
 * instantiateItem maps each position back into the list by modulo and loads that image through the
 * shared ImageLoader, and destroyItem removes pages the pager drops. A tap on a page passes that
 * page's URL to the listener set with setOnBannerAdapterListener, if one has been set.
 */
package com.solvelin.fxbk.module.mty.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvelin.fxbk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MtyBannerAdapter extends PagerAdapter {
    /**
     * Optional click callback, read at tap time, so it can be set or replaced after pages already
     * exist.
     */
    private OnMtyBannerAdapterListener mOnBannerAdapterListener;

    private List<String> mBeans;
    private Activity mActivity;
    /**
     * Shared by every page load; RGB_565 uses two bytes per pixel instead of the four of
     * ARGB_8888, halving the memory each cached banner takes.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)/*设置下载的图片是否缓存在SD卡中*/
            .cacheInMemory(true)/*设置下载的图片是否缓存在内存中*/
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public MtyBannerAdapter(Activity activity, Context context, List<String> beans) {
        mBeans = beans;
        mActivity = activity;
    }

    public interface OnMtyBannerAdapterListener {
        void onClickBanner(String url);
    }

    // Effectively endless paging; positions wrap around the list
    @Override
    public int getCount() {
        return (mBeans == null || mBeans.isEmpty()) ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page object is the inflated ImageView itself, as returned by instantiateItem, so
        // identity comparison is enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        if (viewGroup != null) {
            // The pager hands back the view returned by instantiateItem, so removing it detaches
            // exactly that page.
            viewGroup.removeView(((View) object));
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mActivity == null) return null;

        ImageView view = (ImageView) View.inflate(mActivity, R.layout.layout_mty_banner, null);

        // Position 7 with 3 URLs shows index 1. An empty list reports no pages, so no page is built for it.
        final String bannerUrl = mBeans.get(position % mBeans.size());
        // The placeholder is shown first so the page is not blank while the download runs, and the
        // URL tag records which image was requested for this view.
        if (!bannerUrl.equals(view.getTag())) {
            view.setImageResource(R.drawable.ic_default_bg);
            ImageLoader.getInstance().displayImage(bannerUrl, view, options);
            view.setTag(bannerUrl);
        }

        // bannerUrl is final and captured here, so a tap reports this page's URL whatever position
        // the pager is at later.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnBannerAdapterListener != null) {
                    mOnBannerAdapterListener.onClickBanner(bannerUrl);
                }
            }
        });

        container.addView(view);

        return view;
    }

    public void setOnBannerAdapterListener(OnMtyBannerAdapterListener onBannerAdapterListener) {
        mOnBannerAdapterListener = onBannerAdapterListener;
    }

}
