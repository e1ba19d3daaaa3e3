/*
 * Posts requests to a separate backend through a private static xUtils HttpUtils client owned by
 * this class. The endpoint method homeUploadAvatar passes a relative path to toPost. toPost
 * prefixes getAPPHOST(), adds common device and app fields to the body with checkPostParams and
 * logs the body in debug builds. It then sets the user agent, cookies, a 60-second socket timeout
 * and zero cache expiry, and sends asynchronously. The handler from the latest send is stored so
 * toCancel can abort it, and hosts and keys switch on AppConfig.isDebug.
 */
package com.solvelin.fxbk.common.http;

import android.content.Context;
import android.text.TextUtils;

import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.LogUtil;
import com.solvelin.fxbk.utils.SharePre;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 益粉小程序，接口
 */

public class HttpWxXutilsClientUtils {


    /**
     * User-Agent 版本,默认
     */
    private static final String USER_AGENT = "cn.example.app/" + AppConfig.APP_VERSION + " AsyncHttpClient/1.4.5 Android/"
            + DeviceUtil.DEVICE_RELEASE_VERSION;

    /**
     * Overwritten by each send in this class, so toCancel reaches only the newest request.
     */
    private static HttpHandler<String> mHttpHandler;
    /**
     * Debug-only host override; when empty the dev host is used, and release builds ignore it.
     */
    public static String APP_HOST = "";
    /**
     * Shared by all sends from this class and separate from the client in
     * HttpCollectXutilsClientUtils, so settings applied here do not change that client.
     */
    private static HttpUtils client = new HttpUtils();


    /**
     * 加入统一参数
     */
    public static RequestParams checkGetParams(RequestParams param, Context context) {
        // Null becomes a new RequestParams; otherwise the caller's object gains the common query
        // fields and is returned.
        if (param == null) {
            param = new RequestParams();
        }

        param.addQueryStringParameter("b_app_id", getAppIdValue());
        param.addQueryStringParameter("b_version", AppConfig.APP_VERSION);
        param.addQueryStringParameter("b_device_id", DeviceUtil.DEVICE_ID);
        param.addQueryStringParameter("b_os_version", DeviceUtil.DEVICE_RELEASE_VERSION);
        try {
            // Screen size is width x height, so 720 and 1280 give 720x1280. If either lookup
            // throws, this field is simply left out.
            param.addQueryStringParameter("b_screen", DeviceUtil.getWidth(context) + "x" + DeviceUtil.getHeight(context));
        } catch (Exception e) {
        }
        param.addQueryStringParameter("b_model", DeviceUtil.DEVICE_MODEL);
        param.addQueryStringParameter("b_channel", AppConfig.APP_CHANNEL);

        param.addQueryStringParameter("b_app_name", AppConfig.APP_NAME);
        param.addQueryStringParameter("b_platform", "android");
        // GET sends empty location fields, while checkPostParams reads the stored coordinates.
        param.addQueryStringParameter("b_lat", "");
        param.addQueryStringParameter("b_lng", "");


        return param;
    }

    /**
     * 加入统一参数
     */
    public static RequestParams checkPostParams(RequestParams param, Context context) {
        // Adds the same common fields as checkGetParams, but as body parameters, which toPost
        // sends.
        if (param == null) {
            param = new RequestParams();
        }

        param.addBodyParameter("b_app_id", getAppIdValue());
        param.addBodyParameter("b_version", AppConfig.APP_VERSION);
        param.addBodyParameter("b_device_id", DeviceUtil.DEVICE_ID);
        param.addBodyParameter("b_os_version", DeviceUtil.DEVICE_RELEASE_VERSION);
        try {
            param.addBodyParameter("b_screen", DeviceUtil.getWidth(context) + "x" + DeviceUtil.getHeight(context));
        } catch (Exception e) {
        }
        param.addBodyParameter("b_model", DeviceUtil.DEVICE_MODEL);
        param.addBodyParameter("b_channel", AppConfig.APP_CHANNEL);

        param.addBodyParameter("b_app_name", AppConfig.APP_NAME);
        param.addBodyParameter("b_platform", "android");
        // Coordinates come from the SharePre keys latitude and longitude and are empty when unset.
        // This call is not inside a try, so its exceptions reach the caller.
        param.addBodyParameter("b_lat", SharePre.getInstance(context).getValue("latitude", ""));
        param.addBodyParameter("b_lng", SharePre.getInstance(context).getValue("longitude", ""));

        return param;
    }

    /**
     * get请求(不统一路径)
     */
    private static void toDirectGet(Context ct, String url, RequestParams param, RequestCallBack<String> callBack) {
        // Uses url unchanged, so it must be absolute.
        RequestParams params = checkGetParams(param, ct);
        printGetRequest(url, params);
        setCookie(ct);
        client.configSoTimeout(60000);//设置timeout
        client.configCurrentHttpCacheExpiry(0);//设置缓存过期时间为0
        mHttpHandler = client.send(HttpRequest.HttpMethod.GET, url, params, callBack);
    }

    /**
     * post请求(不统一路径)
     */
    private static void toDirectPost(Context ct, String url, RequestParams param, RequestCallBack<String> callBack) {
        RequestParams params = checkPostParams(param, ct);
        printPostRequest(url, params);
        setCookie(ct);
        client.configSoTimeout(60000);//设置timeout
        client.configCurrentHttpCacheExpiry(0);//设置缓存过期时间为0
        mHttpHandler = client.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * get请求(统一路径)
     */
    private static void toGet(Context ct, String url, RequestParams param, RequestCallBack<String> callBack) {
        String Url = getAPPHOST() + url;
        RequestParams params = checkGetParams(param, ct);
        // Logged after the merge, so the common fields appear in the output.
        printGetRequest(Url, params);
        // The shared client is set up again on every call, just before send.
        setCookie(ct);
        client.configSoTimeout(60000);//设置timeout
        client.configCurrentHttpCacheExpiry(0);//设置缓存过期时间为0
        mHttpHandler = client.send(HttpRequest.HttpMethod.GET, Url, params, callBack);
    }

    /**
     * post(统一路径)
     */
    private static void toPost(Context ct, String url, RequestParams param, RequestCallBack<String> callBack) {
        String Url = getAPPHOST() + url;
        RequestParams params = checkPostParams(param, ct);
        printPostRequest(Url, params);
        setCookie(ct);
        client.configSoTimeout(60000);//设置timeout
        client.configCurrentHttpCacheExpiry(0);//设置缓存过期时间为0
        // Asynchronous: the result goes to callBack and the returned handler replaces
        // mHttpHandler.
        mHttpHandler = client.send(HttpRequest.HttpMethod.POST, Url, params, callBack);
    }

    /**
     * 打印get请求用到的参数
     */
    private static void printGetRequest(String url, RequestParams params) {
        // Runs in debug builds only.
        if (AppConfig.isDebug) {
            try {
                List<NameValuePair> nvs = params.getQueryStringParams();
                if (nvs.size() > 0 && nvs != null) {
                    StringBuilder sb = new StringBuilder();
                    for (NameValuePair nv : nvs) {
                        sb.append(nv + "&");
                    }
                    // Pairs are joined with & and the trailing & is dropped, so a=1 and b=2 become
                    // url?a=1&b=2.
                    LogUtil.e("HttpClientUtils", url + "?" + sb.delete(sb.length() - 1, sb.length()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打印Post请求用到的参数
     */
    private static void printPostRequest(String url, RequestParams params) {
        if (AppConfig.isDebug) {
            try {
                HttpEntity en = params.getEntity(); // 获取entity
                InputStream is = en.getContent(); // 获取inputStream
                if (is != null) {
                    StringBuffer sbff = new StringBuffer();
                    byte[] res = new byte[4096];
                    int size = 0;
                    // The body is read in 4096-byte chunks until read returns -1, and each chunk
                    // is decoded with the default charset.
                    while ((size = is.read(res)) != -1) {
                        sbff.append(new String(res, 0, size));
                    }
                    LogUtil.e("HttpClientUtils", url + "?" + sbff.toString());
                }
            } catch (Exception e) {
                // Any Exception is caught here, so no failure while reading the body reaches
                // toPost.
                e.printStackTrace();
            }
        }
    }

    /*******************************************************************************************************************/
    /*****************************************  URL api**********************************************************************/
    /*******************************************************************************************************************/

    /**
     * 密匙key
     */
    public static String getAppKeyValue() {
        if (AppConfig.isDebug) {
            return "DEBUG_APP_KEY_PLACEHOLDER";
        }
        return "APP_KEY_PLACEHOLDER";
    }

    /**
     * Same value in every build; it is sent as b_app_id.
     */
    public static String getAppIdValue() {
        return "FXBK";
    }


    /**
     * 获取app域名
     */
    public static String getAPPHOST() {
        // A non-empty APP_HOST is used only in debug builds; release builds always return the
        // https host. Both fixed hosts end in a slash because paths are appended directly.
        if (AppConfig.isDebug) {
            if (TextUtils.isEmpty(APP_HOST)) {

                return "http://dev.wx-api.example/";

            } else {
                return APP_HOST;
            }


        }
        return "https://wx-api.example/";
    }


    private static void setCookie(Context cts) {
        // The user agent is set first; a null context returns before the cookie store and UTF-8
        // charset are configured.
        client.configUserAgent(USER_AGENT);
        if (cts == null) {
            return;
        }
        // An existing PreferencesCookieStore is kept; otherwise a new one backed by cts replaces
        // the default store.
        CookieStore cookieStore = ((DefaultHttpClient) client.getHttpClient()).getCookieStore();
        if (!(cookieStore instanceof PreferencesCookieStore)) {
            cookieStore = new PreferencesCookieStore(cts);// 设置Cookies
        }
        client.configResponseTextCharset("UTF-8");
        client.configCookieStore(cookieStore);
    }

    public static void toCancel() {
        // Does nothing until the first send.
        if (mHttpHandler != null) {
            mHttpHandler.cancel();
        }
    }

    /**
     * 上传头像
     */
    public static void homeUploadAvatar(Context context, RequestParams params, RequestCallBack httpback) {

        // The caller's params are posted together with the common body fields; null params send
        // only the common fields.
        toPost(context, "home/UploadAvatar", params, httpback);
    }


}
