/*
 * Adapts Universal-Image-Loader to the UnicornImageLoader interface. loadImageSync only consults
 * the memory and disk caches that are already filled. loadImage starts an asynchronous load that
 * caches in memory and on disk, then passes the result or the failure to the listener. Both
 * methods rely on the shared ImageLoader instance having been initialised already.
 */
package com.solvelin.fxbk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

import java.io.File;
import java.util.List;

/**
 * Image loading for the QiYu customer-service screens, done by Universal-Image-Loader (initialised
 * in BaseApplication.initImageLoader).
 */
public class UILImageLoader implements UnicornImageLoader {

    /**
     * Only what is cached already (memory, then disk); null otherwise, because this runs on the
     * caller's thread.
     */
    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Several sizes of the same uri may be cached in memory. The first match is returned as it
        // is, whatever width and height were asked for.
        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(uri, imageLoader.getMemoryCache());
        if (bitmaps != null && !bitmaps.isEmpty()) {
            return bitmaps.get(0);
        }
        File file = imageLoader.getDiskCache().get(uri);
        if (file != null && file.exists()) {
            // A disk hit is decoded at full size, without downsampling to width and height, and it
            // is not put into the memory cache.
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }

    /** Loads in the background and reports the bitmap or the failure to the listener. */
    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
        // A target size is passed only when both dimensions are positive. For example, 0 x 300
        // loads with no ImageSize.
        ImageSize size = width > 0 && height > 0 ? new ImageSize(width, height) : null;
        // RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888 and has no alpha channel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().loadImage(uri, size, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (listener != null) {
                    listener.onLoadComplete(loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (listener != null) {
                    // A missing FailReason is reported as a null cause.
                    listener.onLoadFailed(failReason == null ? null : failReason.getCause());
                }
            }
        });
    }
}
