/*
 * Opens the Unicorn SDK customer-service chat for the logged-in user. consultService first checks
 * Unicorn.isServiceAvailable and shows an AlertDialog instead when it is false, using
 * isNetworkAvailable to choose the message. Otherwise it reads uid, username and phone from
 * SharePre, builds a YSFUserInfo whose data is the JSON array from userInfoData, and registers it
 * before opening the chat with a ConsultSource that carries the product, group and staff ids.
 */
package com.solvelin.fxbk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

public class QiYuKeFuUtil {
    public static void consultService(Context context, String sourceUrl, String sourceTitle, ProductDetail product, long groupId, long staffId) {
        // Without a connected network the dialog asks the user to retry and has an OK button; with
        // a network it reports the AppKey as unbound and has no button.
        if (!Unicorn.isServiceAvailable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (!isNetworkAvailable(context)) {
                builder.setMessage("网络状况不佳，请重试。");
                builder.setPositiveButton("确定", null);
            } else {
                builder.setMessage("未成功绑定 AppKey 无法联系客服");
            }
            builder.show();
            return;
        }

        // With no saved login, userId is "0" and the name and phone are empty strings.
        String uid = SharePre.getInstance(context).getValue(SharePre.UID, "0");
        String username = SharePre.getInstance(context).getValue(SharePre.USERNAME, "");
        String phone = SharePre.getInstance(context).getValue(SharePre.PHONE, "");
        // 设置用户资料
        YSFUserInfo userInfo = new YSFUserInfo();
        // 放入第三方用户的 ID ，必须且为 String 类型
        userInfo.userId = uid;
        // 放入第三方用户的资料实体对象
        JSONArray data = userInfoData(username, phone);
        // 对于 data 数组，可以设置其中一项 hidden=true ，则访客侧栏不显示该项
        userInfo.data = data.toJSONString();
        // Registered before openServiceActivity so the chat session carries these details.
        Unicorn.setUserInfo(userInfo);

        // Custom info is null; sourceUrl and sourceTitle are passed through as given.
        ConsultSource source = new ConsultSource(sourceUrl, sourceTitle, null/*custom_info*/);
        source.productDetail = product;
        // groupId and staffId are forwarded unchanged from the caller.
        source.groupId = groupId;
        source.staffId = staffId;
        Unicorn.openServiceActivity(context, "星河优品客服", source);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            // Returns true as soon as any network reports CONNECTED; a missing
            // ConnectivityManager, a null array or no connected entry gives false.
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 用户资料
     */
    private static JSONArray userInfoData(String realName, String phone) {
        JSONArray data = new JSONArray();
        // An index of -1 and null label and href mean those keys are left out, so each item is
        // just key and value.
        data.add(userInfoDataItem("real_name", realName, false, -1, null, null));
        data.add(userInfoDataItem("mobile_phone", phone, false, -1, null, null));
        return data;
    }

    /**
     * 用户信息对象
     */
    private static JSONObject userInfoDataItem(String key, Object value, boolean hidden, int index, String label, String href) {
        JSONObject item = new JSONObject();
        item.put("key", key);
        item.put("value", value);
        // Optional keys are added only when set: for example ("real_name", "abc", false, -1, null,
        // null) yields {"key":"real_name","value":"abc"}.
        if (hidden) {
            item.put("hidden", true);
        }
        if (index >= 0) {
            item.put("index", index);
        }
        if (!TextUtils.isEmpty(label)) {
            item.put("label", label);
        }
        if (!TextUtils.isEmpty(href)) {
            item.put("href", href);
        }
        return item;
    }
}
