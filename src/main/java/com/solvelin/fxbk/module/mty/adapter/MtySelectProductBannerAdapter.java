/*
 * Pages a list of product banners in a ViewPager as a looping carousel. Each page maps its
 * position back into the list by modulo and loads the image named by the banner's key field
 * through the shared ImageLoader, with a placeholder shown first. A tap on a page passes the whole
 * banner object, not just its key, to the listener set with setOnBannerAdapterListener.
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
import com.solvelin.fxbk.module.mty.bean.MtySelectProductVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MtySelectProductBannerAdapter extends PagerAdapter {
    private OnMtyBannerAdapterListener mOnBannerAdapterListener;

    private List<MtySelectProductVO.Banner> mBeans;
    private Activity mActivity;
    /**
     * Shared by all page loads; RGB_565 halves per-pixel memory compared with ARGB_8888 for the
     * cached banners.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)/*设置下载的图片是否缓存在SD卡中*/
            .cacheInMemory(true)/*设置下载的图片是否缓存在内存中*/
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public MtySelectProductBannerAdapter(Activity activity, Context context, List<MtySelectProductVO.Banner> beans) {
        mBeans = beans;
        mActivity = activity;
    }

    public interface OnMtyBannerAdapterListener {
        void onClickBanner(MtySelectProductVO.Banner vo);
    }

    // Effectively endless paging; positions wrap around the list
    @Override
    public int getCount() {
        // With at least one banner, the pager sees Integer.MAX_VALUE pages; an empty list reports
        // none, so no page is built and the modulo below is never taken over zero entries.
        return mBeans.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // The pager passes back the ImageView that instantiateItem returned, so removing it
        // detaches that page.
        if (viewGroup != null) {
            viewGroup.removeView(((View) object));
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mActivity == null) return null;

        ImageView view = (ImageView) View.inflate(mActivity, R.layout.layout_mty_banner, null);

        // Position 5 with 2 banners gives index 1; because positions wrap around, the last banner
        // is followed by the first again.
        final MtySelectProductVO.Banner banner = mBeans.get(position % mBeans.size());
        // key serves as both the image URL and the tag, and it must be non-null here because
        // equals is called on it.
        if (!banner.key.equals(view.getTag())) {
            view.setImageResource(R.drawable.ic_default_bg);
            ImageLoader.getInstance().displayImage(banner.key, view, options);
            view.setTag(banner.key);
        }

        // Captures the banner object, so the listener receives every field of the tapped banner
        // rather than only its key.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnBannerAdapterListener != null) {
                    mOnBannerAdapterListener.onClickBanner(banner);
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
