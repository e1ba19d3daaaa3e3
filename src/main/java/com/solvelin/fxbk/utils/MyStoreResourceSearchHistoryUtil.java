/*
 * Keeps a newest-first history of up to 20 store-resource search strings, saved as one JSON array
 * string under SharePre.MY_STORE_RESOURCE_SEARCH_HISTORY. addSearchContent loads the list through
 * getSearchHistoryContentInfo, moves or inserts the entry at index 0, trims the list and writes it
 * back. removeContent overwrites the key with an empty array.
 */
package com.solvelin.fxbk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.ArrayList;
import java.util.List;

public class MyStoreResourceSearchHistoryUtil {
    /**
     * 保存我的店铺商品搜索内容
     */
    public static boolean addSearchContent(Context context, String content) {
        // Null, empty or whitespace-only input returns false and leaves storage untouched;
        // accepted text is stored untrimmed.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
            try {
                List<String> lstInfo = getSearchHistoryContentInfo(context);
                if (null == lstInfo) {
                    lstInfo = new ArrayList<>();
                }
                //先移除然后添加到第一位显示历史记录
                if (lstInfo.contains(content)) {
                    // remove(Object) drops the equal entry, so a repeated search moves to the
                    // front instead of appearing twice.
                    lstInfo.remove(content);
                }
                //限制个数
                if (19 < lstInfo.size()) {
                    // With 20 entries, index 19 (the oldest) is dropped before the insert, so the
                    // list stays at 20.
                    lstInfo.remove(19);
                }
                lstInfo.add(0, content);
                SharePre.getInstance(context).setValue(SharePre.MY_STORE_RESOURCE_SEARCH_HISTORY, JSON.toJSONString(lstInfo));
                return true;
            } catch (JSONException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 清空搜索记录
     */
    public static void removeContent(Context context) {
        List<String> lstInfo = new ArrayList<>();
        SharePre.getInstance(context).setValue(SharePre.MY_STORE_RESOURCE_SEARCH_HISTORY, JSON.toJSONString(lstInfo));
    }

    public static List<String> getSearchHistoryContentInfo(Context context) {
        // A missing or empty value gives null, not an empty list, so callers must check for null;
        // after removeContent the stored "[]" parses to an empty list.
        String storeSearchHistory = SharePre.getInstance(context).getValue(SharePre.MY_STORE_RESOURCE_SEARCH_HISTORY, "");
        if (!TextUtils.isEmpty(storeSearchHistory)) {
            return JSON.parseArray(storeSearchHistory, String.class);
        } else {
            return null;
        }
    }
}
