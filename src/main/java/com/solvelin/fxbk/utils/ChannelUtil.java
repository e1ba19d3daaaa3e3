package com.solvelin.fxbk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {

    /** Name of the application meta-data that carries the channel (also read by Umeng). */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    /** The channel from the manifest's application meta-data, or "" when it is absent. */
    public static String getChannelFromManifest(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return "";
            }
            Object channel = info.metaData.get(CHANNEL_KEY);
            return channel == null ? "" : channel.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
