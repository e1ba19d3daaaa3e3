package com.solvelin.fxbk.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.util.Locale;

public class ImageUtil {

    /**
     * Writes the bitmap to path as a JPEG (quality 80), replacing what is there. Returns false for
     * a null bitmap or when the file cannot be written.
     */
    public static boolean bitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            return ok;
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /** Whether the file name ends with a picture extension (jpg, jpeg, png, bmp, gif, webp). */
    public static boolean isPicture(String path) {
        if (path == null) {
            return false;
        }
        String name = path.toLowerCase(Locale.US);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".bmp") || name.endsWith(".gif") || name.endsWith(".webp");
    }
}
