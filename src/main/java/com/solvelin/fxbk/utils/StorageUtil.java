package com.solvelin.fxbk.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders the app writes to. PIC_CACHE holds camera shots and images picked for upload or crop.
 */
public class StorageUtil {

    /** Absolute path of the picture folder, set by init. */
    public static String PIC_CACHE;

    /**
     * Uses the app's folder on external storage (no permission needed, covered by the
     * FileProvider's external-files-path), or the internal cache when there is none, and creates it.
     */
    public static void init(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getCacheDir();
        }
        File picCache = new File(root, "pic_cache");
        picCache.mkdirs();
        PIC_CACHE = picCache.getAbsolutePath();
    }
}
