/*
 * ViewPager adapter that shows one zoomable image per URL. instantiateItem inflates a page, starts
 * an asynchronous load with a progress bar, adds the page to the container and returns the page
 * itself as the key, which isViewFromObject then matches by identity. Taps and long presses on the
 * image are forwarded to an optional listener, with the long press carrying the page's URL.
 * destroyItem removes the page view when the pager discards it.
 */
package com.solvelin.fxbk.module.common.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.solvelin.fxbk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowImageAdapter extends PagerAdapter{

    private Activity mActivity;
    private List<String> mBeans;
    private OnShowImageAdapterListener mOnShowImageAdapterListener;
    private DisplayImageOptions options;

    public ShowImageAdapter(Activity activity, List<String> imageBeans) {
        this.mActivity = activity;
        this.mBeans = imageBeans;
        // EXACTLY scales the decoded bitmap to the target view's size, which keeps full-screen
        // pages from holding oversized bitmaps.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // The URL list must not be null; its size is the page count.
        return mBeans.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object here is the view returned by instantiateItem, so it can be removed directly.
        if (null != container) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A fresh page is inflated each time; pages are not reused between positions.
        View itemView = View.inflate(this.mActivity, R.layout.listitem_big_image, null);
        PhotoView mPhotoView = (PhotoView) itemView.findViewById(R.id.vpItem_iv_contents);
        final ProgressBar pb_loading = (ProgressBar) itemView.findViewById(R.id.vpItem_pb_progressbar);
        // Final so the long-press listener can report this page's URL.
        final String img_url = mBeans.get(position);
        // The progress bar appears when loading starts and is hidden on failure or completion; on
        // cancellation it is left as it is.
        ImageLoader.getInstance().displayImage(img_url, mPhotoView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                pb_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                pb_loading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // The progress bar is hidden when loading completes.
                pb_loading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        // The page must be in the container before it is returned, or the pager has nothing to
        // show for this key.
        container.addView(itemView);
        mPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (null != mOnShowImageAdapterListener) {
                    mOnShowImageAdapterListener.onImagePhotoTap();
                }
            }
        });
        // Returning true consumes the long press, so no further long-click handling runs.
        mPhotoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (null != mOnShowImageAdapterListener) {
                    mOnShowImageAdapterListener.onImageLongClick(img_url);
                }
                return true;
            }
        });
        return itemView;

    }

    /**
     * A null listener is allowed; taps and long presses are then ignored.
     */
    public void setOnShowImageAdapterListener(OnShowImageAdapterListener listener) {
        this.mOnShowImageAdapterListener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    public interface OnShowImageAdapterListener {
        void onImagePhotoTap();

        void onImageLongClick(String imageUrl);
    }
}
