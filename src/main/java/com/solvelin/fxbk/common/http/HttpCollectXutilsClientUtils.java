/*
 * Sends POST requests to the collection backend through one shared xUtils HttpUtils client, adding
 * the same device and app fields to every request. Each public endpoint method passes a relative
 * path to toPost. toPost prefixes getAPPHOST(), adds the common body fields with checkPostParams
 * and logs the body in debug builds. It then sets the user agent, cookie store, a 60-second socket
 * timeout and zero cache expiry on the shared client, and sends asynchronously. The handler from
 * the latest send is kept in a static field so toCancel can abort it. Hosts and key values are
 * chosen by AppConfig.isDebug.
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

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 收藏第三方接口客户端
 */
public class HttpCollectXutilsClientUtils {


    /**
     * User-Agent 版本,默认
     */
    private static final String USER_AGENT = "cn.example.app/" + AppConfig.APP_VERSION + " AsyncHttpClient/1.4.5 Android/"
            + DeviceUtil.DEVICE_RELEASE_VERSION;

    /**
     * Handle from the most recent send by any of the four request helpers. Each send overwrites
     * it, so toCancel can only abort the newest request; it stays null until the first send.
     */
    private static HttpHandler<String> mHttpHandler;
    /**
     * Base host override read by getAPPHOST only in debug builds and only when non-empty; release
     * builds use the fixed https host whatever is stored here.
     */
    public static String APP_HOST ="";
    /**
     * One client is shared by every request from this class, so the timeout, cache expiry, user
     * agent, charset and cookie store set before each send stay on it for later calls.
     */
    private static HttpUtils client = new HttpUtils();


    /**
     * 加入统一参数
     */
    public static RequestParams checkGetParams(RequestParams param, Context context) {
        // A null argument is replaced with a fresh RequestParams, so callers may pass null to send
        // only the common fields; otherwise the caller's object is changed in place and returned.
        if (param == null) {
            param = new RequestParams();
        }

        // The common fields are added as query-string pairs alongside whatever the caller already
        // put in param.
        param.addQueryStringParameter("b_app_id", getAppIdValue());
        param.addQueryStringParameter("b_version", AppConfig.APP_VERSION);
        param.addQueryStringParameter("b_device_id", DeviceUtil.DEVICE_ID);
        param.addQueryStringParameter("b_os_version", DeviceUtil.DEVICE_RELEASE_VERSION);
        try {
            // Screen size is width and height joined by x, so 1080 and 1920 give 1080x1920. If
            // either lookup throws, only this field is left out and the remaining fields are still
            // added.
            param.addQueryStringParameter("b_screen", DeviceUtil.getWidth(context) + "x" + DeviceUtil.getHeight(context));
        } catch (Exception e) {
        }
        param.addQueryStringParameter("b_model", DeviceUtil.DEVICE_MODEL);
        param.addQueryStringParameter("b_channel", AppConfig.APP_CHANNEL);

        param.addQueryStringParameter("b_app_name", AppConfig.APP_NAME);
        param.addQueryStringParameter("b_platform", "android");
        // Location goes out empty on GET, whereas checkPostParams reads it from saved preferences.
        param.addQueryStringParameter("b_lat", "");
        param.addQueryStringParameter("b_lng", "");


        return param;
    }

    /**
     * 加入统一参数
     */
    public static RequestParams checkPostParams(RequestParams param, Context context) {
        // Null is handled as in checkGetParams, but here the common fields become body parameters,
        // which is what toPost and toDirectPost send.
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
        // Latitude and longitude are read from SharePre under the keys latitude and longitude and
        // default to empty strings. Unlike the screen field these calls sit outside the try, so
        // any exception here reaches the caller.
        param.addBodyParameter("b_lat", SharePre.getInstance(context).getValue("latitude", ""));
        param.addBodyParameter("b_lng", SharePre.getInstance(context).getValue("longitude", ""));

        return param;
    }

    /**
     * get请求(不统一路径)
     */
    private static void toDirectGet(Context ct, String url, RequestParams param, RequestCallBack<String> callBack) {
        // Sends to url exactly as given, with no getAPPHOST prefix, so url must be absolute;
        // otherwise the steps match toGet.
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
        // Like toPost, but no host is prefixed, so url must already be absolute.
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
        // Logging runs after the merge, so the printed URL includes the common fields.
        printGetRequest(Url, params);
        // The shared client is set up again on every call because another helper may have changed
        // it. The user agent is applied even when ct is null.
        setCookie(ct);
        client.configSoTimeout(60000);//设置timeout
        client.configCurrentHttpCacheExpiry(0);//设置缓存过期时间为0
        // send returns at once and the response arrives through callBack; the returned handler
        // replaces the stored one.
        mHttpHandler = client.send(HttpRequest.HttpMethod.GET, Url, params, callBack);
    }

    /**
     * post(统一路径)
     */
    private static void toPost(Context ct, String url, RequestParams param, RequestCallBack<String> callBack) {
        // Same steps as toGet, but the common fields travel in the body; every public endpoint
        // method below goes through here.
        String Url = getAPPHOST() + url;
        RequestParams params = checkPostParams(param, ct);
        printPostRequest(Url, params);
        setCookie(ct);
        // 60000 ms gives a 60-second socket read timeout.
        client.configSoTimeout(60000);//设置timeout
        client.configCurrentHttpCacheExpiry(0);//设置缓存过期时间为0
        mHttpHandler = client.send(HttpRequest.HttpMethod.POST, Url, params, callBack);
    }

    /**
     * 打印get请求用到的参数
     */
    private static void printGetRequest(String url, RequestParams params) {
        // Runs only when AppConfig.isDebug is true; release builds skip the work entirely.
        if (AppConfig.isDebug) {
            try {
                List<NameValuePair> nvs = params.getQueryStringParams();
                if (nvs.size() > 0 && nvs != null) {
                    StringBuilder sb = new StringBuilder();
                    for (NameValuePair nv : nvs) {
                        sb.append(nv + "&");
                    }
                    // Each pair's string form is followed by &, and the last & is deleted before
                    // logging. For example, pairs a=1 and b=2 log as url?a=1&b=2.
                    LogUtil.e("HttpClientUtils", url + "?" + sb.delete(sb.length() - 1, sb.length()));
                }
            } catch (Exception e) {
                // Any exception while building the log line is caught and printed here, so logging
                // does not stop the send that follows.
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
                    // The encoded body is read in 4096-byte chunks until read returns -1. Each
                    // chunk is turned into text with the platform default charset.
                    while ((size = is.read(res)) != -1) {
                        sbff.append(new String(res, 0, size));
                    }
                    // The body is printed after a ? to look like a query string, though it is sent
                    // as the POST body.
                    LogUtil.e("HttpClientUtils", url + "?" + sbff.toString());
                }
            } catch (IOException e) {
                // Only IOException is caught here; any other exception raised while reading the
                // body propagates to toPost before the request is sent.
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
        // Returns one of two fixed strings, chosen by AppConfig.isDebug.
        if (AppConfig.isDebug) {
            return "DEBUG_APP_KEY_PLACEHOLDER";
        }
        return "APP_KEY_PLACEHOLDER";
    }

    /**
     * Same value in every build; both checkGetParams and checkPostParams send it as b_app_id.
     */
    public static String getAppIdValue() {
        return "FXBK";
    }

    /**
     * 淘宝客 PID
     */
    public static String getTaoKePid() {
        // As with getAppKeyValue, debug and release builds get different fixed values.
        if (AppConfig.isDebug) {
            return "DEBUG_TAOKE_PID_PLACEHOLDER";
        }
        return "TAOKE_PID_PLACEHOLDER";
    }

    /**
     * 淘宝客 Adzone
     */
    public static String getAdzoneId() {
        if (AppConfig.isDebug) {
            return "DEBUG_ADZONE_ID_PLACEHOLDER";
        }
        return "ADZONE_ID_PLACEHOLDER";
    }

    /**
     * 淘宝客APPKEY
     */
    public static String getTaoKeAppkey() {
        if (AppConfig.isDebug) {
            return "DEBUG_TAOKE_APP_KEY_PLACEHOLDER";
        }
        return "TAOKE_APP_KEY_PLACEHOLDER";
    }

    /**
     * 获取app域名
     */
    public static String getAPPHOST() {
        // Only debug builds read APP_HOST: a null or empty value falls back to the dev host,
        // anything else is returned as is. Both fixed hosts end in a slash, because toGet and
        // toPost append paths directly, so an override needs one too.
        if (AppConfig.isDebug) {
            if (TextUtils.isEmpty(APP_HOST)) {

                return "http://dev.collect-api.example/";

            } else {
                return APP_HOST;
            }


        }
        return "https://collect-api.example/";
    }


    private static void setCookie(Context cts) {
        // The user agent is set before the null check. With a null context the cookie store and
        // response charset stay as they already were on the shared client.
        client.configUserAgent(USER_AGENT);
        if (cts == null) {
            return;
        }
        // If the underlying DefaultHttpClient already holds a PreferencesCookieStore, it is reused
        // so cookies carry across calls. Otherwise a new preferences-backed store is created from
        // cts.
        CookieStore cookieStore = ((DefaultHttpClient) client.getHttpClient()).getCookieStore();
        if (!(cookieStore instanceof PreferencesCookieStore)) {
            cookieStore = new PreferencesCookieStore(cts);// 设置Cookies
        }
        // Response text is decoded as UTF-8 before it reaches the String callbacks.
        client.configResponseTextCharset("UTF-8");
        client.configCookieStore(cookieStore);
    }

    public static void toCancel() {
        // Only the handler from the latest send can be cancelled; this does nothing before the
        // first send.
        if (mHttpHandler != null) {
            mHttpHandler.cancel();
        }
    }
    
    /**
     * 获取优选商品列表
     */
    public static void getProductOptimizationList(Context context, RequestParams params, RequestCallBack httpback) {
        // Each endpoint method passes its relative path to toPost. The raw RequestCallBack goes
        // where RequestCallBack<String> is expected, so it receives the response as text.
        toPost(context, "Alimama/GetProductOptimizationList", params, httpback);
    }


    /**
     * 首页及超级券搜索
     */
    public static void getSearchForIndexAndChaoJiQuan(Context context, RequestParams params, RequestCallBack httpback) {
        toPost(context, "LeTao/SearchForIndexAndChaoJiQuan", params, httpback);
    }

    /**
     * 获取朋友圈商品列表
     */
    public static void getCircleOfFriendsGoodsList(Context context, RequestParams params, RequestCallBack httpback) {
        toPost(context, "WeiXinMiniPro/CircleOfFriendsGoodsList", params, httpback);
    }

    /**
     * 获取热门关键字
     */
    public static void getHotSearchKey(Context context, RequestParams params, RequestCallBack httpback) {
        toPost(context, "Search/GetHotSearchKey", params, httpback);
    }


    /**
     * 获取淘抢购商品列表
     */
    public static void getTaoQiangGouProductList(Context context, RequestParams params, RequestCallBack httpback) {
        toPost(context, "LeTao/GetTaoQiangGouProductList", params, httpback);
    }


    /**
     * 获取京东或拼多多返利链接
     */
    public static void getJDOrPDDRebateUrl(Context context, RequestParams params, RequestCallBack httpback) {
        toPost(context, "Details/GetJDOrPDDRebateUrl", params, httpback);
    }

    /**
     * 获取返利链接
     */
    public static void getRebateUrl(Context context, RequestParams params, RequestCallBack httpback) {
        toPost(context, "Details/GetRebateUrl", params, httpback);
    }


    /**
     * 获取乐淘分享提示
     */
    public static void getLeTaoGetShareTips(Context context, RequestParams params, RequestCallBack httpback) {
        toPost(context, "ShareGoods/LeTaoGetShareTips", params, httpback);
    }

    /**
     * 获取App更新信息
     */
    public static void getAppUpdateTips(Context context, RequestParams params, RequestCallBack httpback) {
        toPost(context, "Tool/GetUpdateTips", params, httpback);
    }

    /**
     * 获取店铺分类
     */
    public static void getStoreResourceCategory(Context context, RequestParams params, RequestCallBack httpback) {

        toPost(context, "HeHuoRen/GetWeiDianCategories", params, httpback);
    }




    /**
     * 获取我的店铺资料
     */
    public static void getMyStoreResourceData(Context context, RequestParams params, RequestCallBack httpback) {
        toPost(context, "HeHuoRen/GetSourceGoods", params, httpback);
    }


    /***
     * 获取店铺分享内容
     */
    public static void getStoreShareInfo(Context context, RequestParams params, RequestCallBack httpback) {
        toPost(context, "ShareGoods/LeTaoWeiDianShare", params, httpback);
    }


    /**
     * 获取来源类型提示
     */
    public static void getSourceTypeAlert(Context context, RequestParams params, RequestCallBack httpback) {
        toPost(context, "LeTao/GetSourceTypeAlert", params, httpback);
    }

    /***
     * 设置微店默认临时推广位
     */
    public static void setWeiDianDefaultTmp(Context context, RequestParams params, RequestCallBack httpback) {
        toPost(context, "ShareGoods/SetWeiDianDefaultTmp", params, httpback);
    }

    /**
     * 获取分享提示
     */
    public static void sSMGetShareTips(Context context, RequestParams params, RequestCallBack httpback) {
        toPost(context, "ShareGoods/SSMGetShareTips", params, httpback);
    }

    /**
     * 获取全局设置
     */
    public static void getGlobalSettings(Context context, RequestParams params, RequestCallBack httpback) {
        toPost(context, "WeiXinMiniPro/GlobalSettings", params, httpback);
    }

    /**
     * 识别商品
     */
    public static void getIdentifyingGood(Context context, RequestParams params, RequestCallBack httpback) {
        toPost(context, "Area/IdentifyingGoods", params, httpback);
    }

    /**
     * 修改分享者模式
     */
    public static void shareGoodsSharingMode(Context context, RequestParams params, RequestCallBack httpback) {
        toPost(context, "ShareGoods/SharingMode", params, httpback);
    }


    /**
     * 修改微店名称
     */
    public static void updateWeiDianName(Context context, RequestParams params, RequestCallBack httpback) {
        toPost(context, "ShareGoods/WeiDianUpdShareName", params, httpback);
    }


    /**
     * 每单省钱
     */
    public static void getSaveMoneyEverySingleTim(Context context, RequestParams params, RequestCallBack httpback) {
        toPost(context, "LeTao/GetSaveMoneyEverySingleTim", params, httpback);
    }

    /**
     * 获取详情规则
     */
    public static void getDetailRules(Context context, RequestParams params, RequestCallBack httpback) {
        toPost(context, "Tool/get_detail_rulesPostNoToken", params, httpback);
    }

    /**
     * 获取智简商品详情的数据接口
     */
    public static void getZhiJianProductDetailInfo(Context context, RequestParams params, RequestCallBack httpback) {
        toPost(context, "Product/GetSellingProductDetail", params, httpback);
    }

    /**
     * 获取淘宝礼金券分享信息
     */
    public static void getTaoLiJinUrl(Context context, RequestParams params, RequestCallBack httpback) {
        toPost(context, "Alimama/GetTaoLiJinUrl", params, httpback);
    }

    /**
     * 获取淘宝、天猫商品详情的数据接口
     */
    public static void getTbTmProductDetailInfo(Context context, RequestParams params, RequestCallBack httpback) {
        // As with every endpoint here, params may be null, in which case only the common fields
        // are posted.
        toPost(context, "GoodsQuery/GetGoodDetail", params, httpback);
    }
}
