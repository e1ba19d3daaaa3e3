/*
 * Wraps a version-stamped SharedPreferences file of one-time flags (first location prompt, first
 * splash, privacy agreement), following the same pattern as SharePreHome. The file name includes
 * AppConfig.APP_VERSIONCODE, so a build with a different version code sees these flags at their
 * defaults again. getInstance caches one instance; setters commit at once and return this, and
 * getters take a default.
 */
package com.solvelin.fxbk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvelin.fxbk.config.AppConfig;

//默认框架的SharedPreferences封装类
public class SharePrePermis {
    /**
     * Base file name despite the constant's name; becomes "permissions_fx_" plus the version code.
     */
    public static final String CACHE_HOME = "permissions_fx";
    public static final String LOCATION_FIRST = "location_first";
    public static final String SPLASH_FIRST = "splash_first";
    public static final String PRIVACY_AGREEMENT = "privacy_agreement";

    /**
     * Context used only to turn resource ids into key strings.
     */
    private Context context;
    private static SharePrePermis instance;
    private SharedPreferences.Editor edit = null;
    private SharedPreferences sp = null;

    public SharePrePermis(Context context) {
        // Public constructor; instances built this way share the file but not the cached singleton
        // or its Editor.
        this(context, CACHE_HOME+"_"+ AppConfig.APP_VERSIONCODE);
    }

    private SharePrePermis(Context context, SharedPreferences sp) {
        this.context = context;
        this.sp = sp;
        // The Editor is created once here and reused for every write.
        this.edit = sp.edit();
    }

    private SharePrePermis(Context context, String SPName) {
        this(context, context.getSharedPreferences(SPName, Context.MODE_PRIVATE));
    }

    /**
     * Lazy, unlocked creation; the first Context passed is the one kept.
     */
    public static SharePrePermis getInstance(Context context) {
        if (instance == null) {
            instance = new SharePrePermis(context);
        }
        return instance;
    }

    public SharePrePermis setValue(String key, boolean value) {
        edit.putBoolean(key, value);
        // Commits synchronously on the calling thread.
        edit.commit();
        return this;
    }

    public SharePrePermis setValue(int keyId, boolean value) {
        // An id that is not a string resource makes getString throw.
        String key = context.getString(keyId);
        setValue(key, value);
        return this;
    }

    public SharePrePermis setValue(String key, String value) {
        edit.putString(key, value).commit();
        return this;
    }

    public SharePrePermis setValue(int keyId, String value) {
        String key = context.getString(keyId);
        setValue(key, value);
        return this;
    }

    public SharePrePermis setValue(String key, float value) {
        edit.putFloat(key, value).commit();
        return this;
    }

    public SharePrePermis setValue(int keyId, float value) {
        String key = context.getString(keyId);
        setValue(key, value);
        return this;
    }

    /**
     * Flags read back as defValue until set, and again in a build with a new version code.
     */
    public boolean getValue(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public boolean getValue(int keyId, boolean defValue) {
        String key = context.getString(keyId);
        return getValue(key, defValue);
    }

    /**
     * A missing key gives defValue; a key stored with another type throws ClassCastException.
     */
    public String getValue(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public String getValue(int keyId, String defValue) {
        String key = context.getString(keyId);
        return getValue(key, defValue);
    }

    /**
     * Float reads follow the same default and type rules as the other getters.
     */
    public float getValue(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    public float getValue(int keyId, float defValue) {
        String key = context.getString(keyId);
        return getValue(key, defValue);
    }


}
