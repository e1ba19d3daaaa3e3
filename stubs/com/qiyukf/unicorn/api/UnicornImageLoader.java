// Stand-in for the QiYu SDK's UnicornImageLoader: the image loader the app hands to Unicorn.init
// (implemented by the app's UILImageLoader).
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {

    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
