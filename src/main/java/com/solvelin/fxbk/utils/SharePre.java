/*
 * Wraps the "fxbk" SharedPreferences file as a process-wide singleton, with key names for login
 * data, location, area flags and the search history. getInstance creates the single instance from
 * the first Context it receives. Every typed setValue writes through one shared Editor, commits at
 * once and returns this so calls can chain. getValue reads a key and returns the given default
 * when it is absent. The int-keyed overloads turn a string resource id into the key with
 * context.getString and delegate to the String-keyed ones.
 */
package com.solvelin.fxbk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvelin.fxbk.module.common.bean.LoginVO;

//默认框架的SharedPreferences封装类
public class SharePre {
    /**
     * Name of the preferences file, not a key inside it.
     */
    public static final String CACHE_LOGIN = "fxbk";
    public static final String UID = "uid";
    public static final String USERNAME = "username";
    public static final String PHONE = "phone";
    public static final String PASSWORD = "password";
    public static final String TOKEN_ID = "token_id";
    /**
     * The stored key is "iss_login"; the value is used as written, whatever the constant's name.
     */
    public static final String IS_LOGIN = "iss_login";
    public static final String KDF_LOGIN_ENCRYPT = "kdf_login_encrypt";
    public static final String LAT = "latitude";
    public static final String LNG = "longitude";
    public static final String IS_AREA_ALL = "is_area_all";
    public static final String IS_KINGDOM_ALL = "is_kingdom_all";
    public static final String MY_STORE_RESOURCE_SEARCH_HISTORY = "my_store_resource_search_history";

    /**
     * Context from the first getInstance call, kept for the life of the process and used only to
     * resolve resource ids.
     */
    private Context context;
    /**
     * Created without locking; later getInstance calls ignore their Context.
     */
    private static SharePre instance;
    private SharedPreferences.Editor edit = null;
    private SharedPreferences sp = null;

    private SharePre(Context context) {
        this(context, CACHE_LOGIN);
    }

    private SharePre(Context context, SharedPreferences sp) {
        this.context = context;
        this.sp = sp;
        // One Editor serves every write; each setter commits it at once, so no change stays
        // pending between calls.
        this.edit = sp.edit();
    }

    private SharePre(Context context, String SPName) {
        this(context, context.getSharedPreferences(SPName, Context.MODE_PRIVATE));
    }

    public static SharePre getInstance(Context context) {
        if (instance == null) {
            instance = new SharePre(context);
        }
        return instance;
    }

    /**
     * 登录成功保存用户信息
     */
    public static void saveUserInfoAfterLogin(Context context, LoginVO LoginVO, String token){
        // Each chained setValue commits separately, and IS_LOGIN is written last, after the id,
        // name, token and phone.
        getInstance(context)
                .setValue(SharePre.UID, LoginVO.Id)
                .setValue(SharePre.USERNAME, LoginVO.NickName)
                .setValue(SharePre.TOKEN_ID, token)
                .setValue(SharePre.PHONE, LoginVO.Mobile)
                .setValue(SharePre.IS_LOGIN, true);
    }

    public SharePre setValue(String key, boolean value) {
        edit.putBoolean(key, value);
        // commit writes to disk on the calling thread before returning.
        edit.commit();
        return this;
    }

    public SharePre setValue(int keyId, boolean value) {
        // An id that is not a string resource makes getString throw before anything is written.
        String key = context.getString(keyId);
        setValue(key, value);
        return this;
    }


    public SharePre setValue(String key, float value) {
        edit.putFloat(key, value).commit();
        return this;
    }

    public SharePre setValue(int keyId, float value) {
        String key = context.getString(keyId);
        setValue(key, value);
        return this;
    }

    public SharePre setValue(String key, int value) {
        edit.putInt(key, value).commit();
        return this;
    }

    public SharePre setValue(int keyId, int value) {
        String key = context.getString(keyId);
        setValue(key, value);
        return this;
    }

    public SharePre setValue(String key, long value) {
        edit.putLong(key, value).commit();
        return this;
    }

    public SharePre setValue(int keyId, long value) {
        String key = context.getString(keyId);
        setValue(key, value);
        return this;
    }

    public SharePre setValue(String key, String value) {
        edit.putString(key, value).commit();
        return this;
    }

    public SharePre setValue(int keyId, String value) {
        String key = context.getString(keyId);
        setValue(key, value);
        return this;
    }

    /**
     * A key stored with a different type makes the SharedPreferences getter throw
     * ClassCastException instead of returning the default.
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
        // Removes only this key from the "fxbk" file and commits.
        edit.remove(key).commit();
    }

    /**
     * 清空所有数据
     */

    public void clear() {
        // Empties the whole "fxbk" file, login data and search history included, using a new
        // Editor; the shared one holds nothing pending because every setter commits.
        sp.edit().clear().commit();
    }

}
