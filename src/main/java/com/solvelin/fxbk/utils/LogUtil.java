/*
 * Forwards error and debug lines to android.util.Log only while AppConfig.isDebug is true.
 */
package com.solvelin.fxbk.utils;

import android.util.Log;

import com.solvelin.fxbk.config.AppConfig;

/**
 * android.util.Log, written only in debug builds (AppConfig.isDebug).
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        if (AppConfig.isDebug) {
            // A null msg is written as the text "null".
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (AppConfig.isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
