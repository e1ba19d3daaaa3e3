/*
 * Supplies web page addresses, picking debug or release URLs with AppConfig.isDebug; in debug
 * builds a non-empty APP_HOST replaces the default base host.
 */
package com.solvelin.fxbk.common.http;

import android.text.TextUtils;

import com.solvelin.fxbk.config.AppConfig;

public class HttpH5ClientUtils {



    /**
     * Ignored in release builds; set it before calling getAPPHOST to send debug pages to another
     * host.
     */
    public static String APP_HOST = "";

    /**
     * 获取app域名
     */
    public static String getAPPHOST() {
        if (AppConfig.isDebug) {
            if (TextUtils.isEmpty(APP_HOST)) {

                return "http://dev.h5.example/";

            } else {
                return APP_HOST;
            }


        }
        return "http://wap.example/";

    }

    /**
     * 淘宝合伙人首页地址
     */
    public static String getTaobaoHehuorenIndexUrl() {

        if (AppConfig.isDebug) {//仅测试做测试
            return "http://dev.partner.example/TaoBao/HeHuoRen/index.aspx?type=ary";
        }
        return "http://partner.example/TaoBao/HeHuoRen/index.aspx?type=ary";

    }

    /**
     * 注册协议
     */
    public static String getRegisterTextUrl() {

        return "http://static.example/html/registerText/index.html";

    }
}
