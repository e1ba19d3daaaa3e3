package com.solvelin.fxbk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device values sent with every request (b_device_id, b_model, b_os_version, b_screen).
 */
public class DeviceUtil {

    /** Settings.Secure.ANDROID_ID, filled by init; "" until then. */
    public static String DEVICE_ID = "";
    /** Set when the class loads, because HttpClientUtils reads them in static initializers. */
    public static String DEVICE_MODEL = Build.MODEL;
    public static String DEVICE_RELEASE_VERSION = Build.VERSION.RELEASE;

    public static void init(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        DEVICE_ID = id == null ? "" : id;
    }

    /** Screen width in pixels. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in pixels. */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
