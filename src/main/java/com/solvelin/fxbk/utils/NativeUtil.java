package com.solvelin.fxbk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Image helper of the "压缩图片" step before crop and upload.
 */
public class NativeUtil {

    /** Longest side, in pixels, of the decoded picture. */
    private static final int MAX_SIDE = 1280;

    /**
     * Decodes the picture file, downsampled by a power of two until its longest side is at most
     * MAX_SIDE. Returns null when the file is not a decodable picture.
     */
    public static Bitmap getBitmapFromFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
