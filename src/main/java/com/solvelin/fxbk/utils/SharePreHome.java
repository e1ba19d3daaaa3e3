/*
 * Wraps a SharedPreferences file for home-screen and task data whose name includes
 * AppConfig.APP_VERSIONCODE, so a build with another version code reads a fresh, empty file.
 * getHomeInstance caches one instance, though the public constructor can also build separate ones
 * on the same file. Only boolean, String and float overloads exist, each setter committing at once
 * and returning this, each getter taking a default, with int-keyed variants resolving a string
 * resource id.
 */
package com.solvelin.fxbk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvelin.fxbk.config.AppConfig;

//默认框架的SharedPreferences封装类
public class SharePreHome {
    /**
     * Base file name; the constructor adds "_" and the version code.
     */
    public static final String CACHE_HOME = "fxbk_home";
    public static final String IS_FIRST_OPEN = "firstOpen";
    public static final String REFRESH_TAKEMONEY = "refresh_takemoney";
    public static final String REFRESH_CENTERTASK = "refresh_centertask";
    public static final String FIRST_CHOOSE_STORE_RESOURCE = "first_choose_store_resource";
    public static final String HHR_REBATE_PERCENT = "hhr_rebate_percent";
    public static final String PRO_EARN_URL = "pro_earn_url";

    /** 区域专享数据 */
    public static final String REGION_DATA = "region_data";
    /**  数据版本号*/
    public static final String REGION_DATA_VERSION = "region_data_version";
    /** 广告位id */
    public static final String TAOBAO_ADZONEID = "taobao_adzoneid";
    /** 公用id */
    public static final String TAOBAO_APPKEY = "taobao_appkey";
    /** 推广位id */
    public static final String TAOBAO_PID = "taobao_pid";
    /**
     * The stored key is "fxbk_taokouling_show"; use it as written when reading existing data.
     */
    public static final String TAOBAO_DIALOG_SHOW = "fxbk_taokouling_show";
    /** 任务中心规则 */
    public static final String DETAIL_RULES = "detail_rules";

    /**
     * Key for task-center data; stored only through the typed setters below.
     */
    public static final String TASK_CENTER = "task_center";

    /**
     * Context used to resolve resource-id keys; held by each instance.
     */
    private Context context;
    private static SharePreHome instance;
    private SharedPreferences.Editor edit = null;
    private SharedPreferences sp = null;

    /**
     * Public, so callers can make extra instances; they share the same file but each has its own
     * Editor.
     */
    public SharePreHome(Context context) {
        // If APP_VERSIONCODE were 5, the file would be "fxbk_home_5".
        this(context, CACHE_HOME+"_"+AppConfig.APP_VERSIONCODE);
    }

    private SharePreHome(Context context, SharedPreferences sp) {
        this.context = context;
        this.sp = sp;
        // The Editor is created once per instance and reused by every setter.
        this.edit = sp.edit();
    }

    private SharePreHome(Context context, String SPName) {
        this(context, context.getSharedPreferences(SPName, Context.MODE_PRIVATE));
    }

    /**
     * Lazily created without locking; later Context arguments are ignored.
     */
    public static SharePreHome getHomeInstance(Context context) {
        if (instance == null) {
            instance = new SharePreHome(context);
        }
        return instance;
    }

    public SharePreHome setValue(String key, boolean value) {
        edit.putBoolean(key, value);
        // Synchronous commit; the value is on disk when the setter returns.
        edit.commit();
        return this;
    }

    public SharePreHome setValue(int keyId, boolean value) {
        // Resolves the resource id to a key string; an unknown id throws.
        String key = context.getString(keyId);
        setValue(key, value);
        return this;
    }

    public SharePreHome setValue(String key, String value) {
        edit.putString(key, value).commit();
        return this;
    }

    public SharePreHome setValue(int keyId, String value) {
        String key = context.getString(keyId);
        setValue(key, value);
        return this;
    }

    public SharePreHome setValue(String key, float value) {
        edit.putFloat(key, value).commit();
        return this;
    }

    public SharePreHome setValue(int keyId, float value) {
        String key = context.getString(keyId);
        setValue(key, value);
        return this;
    }

    /**
     * Default only for a missing key; a key stored with another type throws ClassCastException.
     */
    public boolean getValue(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public boolean getValue(int keyId, boolean defValue) {
        String key = context.getString(keyId);
        return getValue(key, defValue);
    }

    /**
     * String values such as region data and rules are returned as stored, or defValue when absent.
     */
    public String getValue(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public String getValue(int keyId, String defValue) {
        String key = context.getString(keyId);
        return getValue(key, defValue);
    }

    /**
     * There are no int or long getters here, so numeric values must go through float or String.
     */
    public float getValue(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    public float getValue(int keyId, float defValue) {
        String key = context.getString(keyId);
        return getValue(key, defValue);
    }


}
