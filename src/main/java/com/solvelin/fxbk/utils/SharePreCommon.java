/*
 * Wraps the "fxbk_com" SharedPreferences file as a process-wide singleton with the same API as
 * SharePre: typed setValue overloads that commit at once and return this for chaining, getValue
 * overloads with defaults, and int-keyed variants that resolve a string resource id. It has its
 * own file, so its clear empties only "fxbk_com" and leaves SharePre's "fxbk" data alone. It
 * defines no key constants, so callers pass their own names.
 */
package com.solvelin.fxbk.utils;

import android.content.Context;
import android.content.SharedPreferences;

//默认框架的SharedPreferences封装类
public class SharePreCommon {
    /**
     * File name; values here survive SharePre.clear because they live in a different file.
     */
    public static final String CACHE_COM = "fxbk_com";
    /**
     * Context from the first getInstance call, used only for resource lookups by id.
     */
    private Context context;
    /**
     * Lazily created and unsynchronized; one instance per process.
     */
    private static SharePreCommon instance;
    private SharedPreferences.Editor edit = null;
    private SharedPreferences sp = null;

    private SharePreCommon(Context context) {
        this(context, CACHE_COM);
    }

    private SharePreCommon(Context context, SharedPreferences sp) {
        this.context = context;
        this.sp = sp;
        // The Editor is built once and shared by all setters.
        this.edit = sp.edit();
    }

    private SharePreCommon(Context context, String SPName) {
        this(context, context.getSharedPreferences(SPName, Context.MODE_PRIVATE));
    }

    /**
     * Later calls return the first instance and ignore the Context they pass.
     */
    public static SharePreCommon getInstance(Context context) {
        if (instance == null) {
            instance = new SharePreCommon(context);
        }
        return instance;
    }

    public SharePreCommon setValue(String key, boolean value) {
        edit.putBoolean(key, value);
        // Synchronous commit on the calling thread; the value is on disk when this returns.
        edit.commit();
        return this;
    }

    public SharePreCommon setValue(int keyId, boolean value) {
        // Resolves the id to its string and stores under that name; an unknown id throws.
        String key = context.getString(keyId);
        setValue(key, value);
        return this;
    }


    public SharePreCommon setValue(String key, float value) {
        // The same put-and-commit pattern is used for float, int, long and String values.
        edit.putFloat(key, value).commit();
        return this;
    }

    public SharePreCommon setValue(int keyId, float value) {
        String key = context.getString(keyId);
        setValue(key, value);
        return this;
    }

    public SharePreCommon setValue(String key, int value) {
        edit.putInt(key, value).commit();
        return this;
    }

    public SharePreCommon setValue(int keyId, int value) {
        String key = context.getString(keyId);
        setValue(key, value);
        return this;
    }

    public SharePreCommon setValue(String key, long value) {
        edit.putLong(key, value).commit();
        return this;
    }

    public SharePreCommon setValue(int keyId, long value) {
        String key = context.getString(keyId);
        setValue(key, value);
        return this;
    }

    public SharePreCommon setValue(String key, String value) {
        edit.putString(key, value).commit();
        return this;
    }

    public SharePreCommon setValue(int keyId, String value) {
        String key = context.getString(keyId);
        setValue(key, value);
        return this;
    }

    /**
     * Returns the default only when the key is absent; a key stored with another type throws
     * ClassCastException.
     */
    public boolean getValue(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public boolean getValue(int keyId, boolean defValue) {
        String key = context.getString(keyId);
        return getValue(key, defValue);
    }


    public float getValue(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    public float getValue(int keyId, float defValue) {
        String key = context.getString(keyId);
        return getValue(key, defValue);
    }

    public int getValue(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public int getValue(int keyId, int defValue) {
        String key = context.getString(keyId);
        return getValue(key, defValue);
    }

    public long getValue(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public long getValue(int keyId, long defValue) {
        String key = context.getString(keyId);
        return getValue(key, defValue);
    }

    public String getValue(String key, String defValue) {
        // A stored null or a missing key both return defValue.
        return sp.getString(key, defValue);
    }

    public String getValue(int keyId, String defValue) {
        String key = context.getString(keyId);
        return getValue(key, defValue);
    }

    /**
     * 移除key值
     */
    public void remove(String key) {
        // Commits the removal at once through the shared Editor.
        edit.remove(key).commit();
    }

    /**
     * 清空所有数据
     */

    public void clear() {
        // Removes every key in "fxbk_com" only.
        sp.edit().clear().commit();
    }

}
