/*
 * Sends the app's API calls through one shared xUtils client and keeps a handle to the latest
 * request for cancelling. Each public endpoint method fixes a path relative to getAPPHOST() and
 * hands it to toPost. toPost prepends the host, adds device and app fields via checkPostParams,
 * logs in debug builds, and configures the user agent, cookies and charset via setCookie. It then
 * sets a 60 s socket timeout and zero cache expiry and sends. The GET and toDirect helpers repeat
 * these steps with query fields or a full URL, and every send replaces the handle that toCancel
 * uses.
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

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientUtils{
	/**
	 * Built once when the class loads from APP_VERSION and the Android release, with
	 * AsyncHttpClient/1.4.5 between them; setCookie applies it before every send.
	 */
	private static final String USER_AGENT = "com.example.app/" + AppConfig.APP_VERSION + " AsyncHttpClient/1.4.5 Android/" + DeviceUtil.DEVICE_RELEASE_VERSION;
	/**
	 * Single client shared by all requests; the timeout, cache expiry, user agent and cookie store
	 * set on it carry over to every later call.
	 */
	private static HttpUtils client = new HttpUtils();
	/**
	 * Runtime override read only by getAPPHOST in debug builds, where an empty value falls back to
	 * the dev host. Endpoint paths have no leading slash, so a value set here needs a trailing
	 * one.
	 */
	public static String APP_HOST = "";
	/**
	 * Handle of the most recent send, overwritten by every request helper; toCancel acts only on
	 * it.
	 */
	private static HttpHandler<String> mHttpHandler;
	
	/**
	 * Adds the common b_ fields as query parameters to the caller's params, or to a new
	 * RequestParams when null, and returns that same object. Unlike the POST version, b_lat and
	 * b_lng are always sent empty.
	 */
	public static RequestParams checkGetParams(RequestParams params,Context mContext) {
		if (params == null) {
			params = new RequestParams();
		}
		// getAppIdValue returns the same value in debug and release builds.
		params.addQueryStringParameter("b_app_id", getAppIdValue());
		params.addQueryStringParameter("b_version", AppConfig.APP_VERSION);
		params.addQueryStringParameter("b_device_id", DeviceUtil.DEVICE_ID);
		params.addQueryStringParameter("b_os_version", DeviceUtil.DEVICE_RELEASE_VERSION);
		// The value is width x height, e.g. 1080x1920; if either size throws, b_screen is left out
		// and the other fields still go.
		try {
			params.addQueryStringParameter("b_screen", DeviceUtil.getWidth(mContext) + "x"
					+ DeviceUtil.getHeight(mContext));
		} catch (Exception e) {
		}
		// b_platform is always android; model, channel and app name are read from static fields on
		// each call.
		params.addQueryStringParameter("b_model", DeviceUtil.DEVICE_MODEL);
		params.addQueryStringParameter("b_channel", AppConfig.APP_CHANNEL);
		params.addQueryStringParameter("b_app_name", AppConfig.APP_NAME);
		params.addQueryStringParameter("b_platform", "android");
		params.addQueryStringParameter("b_lat", "");
		params.addQueryStringParameter("b_lng", "");
		return params;
	}
	
	/**
	 * Body-parameter twin of checkGetParams; the caller's params object gets the fields added and
	 * is returned, not copied.
	 */
	public static RequestParams checkPostParams(RequestParams params,Context mContext) {
		if (params == null) {
			params = new RequestParams();
		}
		params.addBodyParameter("b_app_id", getAppIdValue());
		params.addBodyParameter("b_version", AppConfig.APP_VERSION);
		params.addBodyParameter("b_device_id", DeviceUtil.DEVICE_ID);
		params.addBodyParameter("b_os_version", DeviceUtil.DEVICE_RELEASE_VERSION);
		try {
			params.addBodyParameter("b_screen", DeviceUtil.getWidth(mContext) + "x"
					+ DeviceUtil.getHeight(mContext));
		} catch (Exception e) {
		}
		params.addBodyParameter("b_model", DeviceUtil.DEVICE_MODEL);
		params.addBodyParameter("b_channel", AppConfig.APP_CHANNEL);
		params.addBodyParameter("b_app_name", AppConfig.APP_NAME);
		params.addBodyParameter("b_platform", "android");
		// Coordinates come from the SharePre keys latitude and longitude and are sent as empty
		// strings when nothing is stored.
		params.addBodyParameter("b_lat", SharePre.getInstance(mContext).getValue("latitude", ""));
		params.addBodyParameter("b_lng", SharePre.getInstance(mContext).getValue("longitude", ""));
		return params;
	}
	
	/**
	 * Same steps as toGet, but subUrl must already be a full URL because no host is prepended.
	 */
	private static void toDirectGet(Context mContext,String subUrl, RequestParams params,
            RequestCallBack<String> responseHandler){
		RequestParams check_params = checkGetParams(params,mContext);
		printGetRequest(subUrl, check_params);
		// setCookie runs before send so the user agent and cookie store apply to this request.
		setCookie(mContext);
		// The socket timeout is 60000 ms, i.e. 60 s; the cache expiry for the send is set to 0 ms.
		client.configSoTimeout(60000);
		client.configCurrentHttpCacheExpiry(0);
		// This handle replaces the earlier one, so toCancel can no longer reach the previous
		// request.
		mHttpHandler = client.send(HttpRequest.HttpMethod.GET, subUrl,check_params, responseHandler);
	}
	
	/**
	 * POST counterpart of toDirectGet: full URL, with common fields in the body from
	 * checkPostParams.
	 */
	private static void toDirectPost(Context mContext,String subUrl, RequestParams params,
            RequestCallBack<String> responseHandler){
		RequestParams check_params = checkPostParams(params,mContext);
		printPostRequest(subUrl, check_params);
		setCookie(mContext);
		client.configSoTimeout(60000);
		client.configCurrentHttpCacheExpiry(0);
		mHttpHandler =  client.send(HttpRequest.HttpMethod.POST, subUrl,check_params, responseHandler);
	}
	
	/**
	 * Prepends getAPPHOST(), so Member/info becomes the release host followed by Member/info; then
	 * adds query fields, logs, configures the client and sends.
	 */
	private static void toGet(Context mContext,String subUrl, RequestParams params,
            RequestCallBack<String> responseHandler) {
		subUrl = getAPPHOST() + subUrl;
		RequestParams check_params = checkGetParams(params,mContext);
		printGetRequest(subUrl, check_params);
		setCookie(mContext);
		client.configSoTimeout(60000);
		client.configCurrentHttpCacheExpiry(0);
		mHttpHandler = client.send(HttpRequest.HttpMethod.GET, subUrl,check_params, responseHandler);
	}

	/**
	 * The path every public endpoint method takes: the same steps as toGet, but the common fields
	 * go into the body and the debug log prints the encoded entity.
	 */
	private static void toPost(Context mContext,String subUrl, RequestParams params,
            RequestCallBack<String> responseHandler) {
		subUrl = getAPPHOST() + subUrl;
		RequestParams check_params = checkPostParams(params,mContext);
		printPostRequest(subUrl, check_params);
		setCookie(mContext);
		client.configSoTimeout(60000);
		client.configCurrentHttpCacheExpiry(0);
		mHttpHandler = client.send(HttpRequest.HttpMethod.POST, subUrl,check_params, responseHandler);
	}
	
	/**
	 * Debug-only log of the GET URL: each pair's string form is followed by '&', and the result is
	 * appended after '?'.
	 */
	public static void printGetRequest(String subUrl, RequestParams check_params) {
		if (AppConfig.isDebug) {
			try {
				List<NameValuePair> params = check_params.getQueryStringParams();
				if(params.size() > 0 && params != null) {
					StringBuilder strParams = new StringBuilder();
					for(NameValuePair nameValuePair: params) {
						strParams.append(nameValuePair + "&");
					}
					// Deleting from length - 1 to length drops only the final '&'; with pairs
					// printing as a=1 and b=2 the log reads url?a=1&b=2.
					LogUtil.e("HttpClientUtils", subUrl + "?" + strParams.delete(strParams.length() - 1, strParams.length()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Debug-only: reads the request entity's content in 4096-byte chunks, decodes each with the
	 * platform default charset, and logs it after the URL and '?'.
	 */
	private static void printPostRequest(String subUrl, RequestParams check_params) {
		if (AppConfig.isDebug) {
			try {
				InputStream is = check_params.getEntity().getContent();
				if(null!=is) {
					StringBuffer out = new StringBuffer();
					byte[] b = new byte[4096];
					// read returns -1 at end of stream; each pass appends n bytes, possibly fewer
					// than 4096.
					for (int n; (n = is.read(b)) != -1;) {
						out.append(new String(b, 0, n));
					}
					LogUtil.e("HttpClientUtils", subUrl + "?" + out.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Picks the debug key when AppConfig.isDebug is set, otherwise the release key.
	 */
	public static String getAppKeyValue() {
		if (AppConfig.isDebug) {
			return "YOUR_DEBUG_APP_KEY";
		} else {
			return "YOUR_APP_KEY";
		}
	}
	
	/**
	 * Sent as b_app_id by both parameter builders.
	 */
	public static String getAppIdValue() {
		return "YOUR_APP_ID";
	}
	
	/**
	 * Release builds always use the fixed production host; only debug builds look at APP_HOST.
	 * Both built-in hosts end in '/' so relative paths join directly.
	 */
	public static String getAPPHOST() {
		if (AppConfig.isDebug) {
			// in debug builds a host set at runtime takes precedence over the dev server
			if(TextUtils.isEmpty(APP_HOST)) return "https://dev.api.example/";
			return APP_HOST;
		} else {
			return "https://api.example/";
		}
	}

	/**
	 * Configures the shared client before each send: the user agent always, the cookie store and
	 * UTF-8 reply charset only when a context is given.
	 */
	private static void setCookie(Context mContext) {
		client.configUserAgent(USER_AGENT);
		// With a null context the cookie store and charset are left untouched, so whatever an
		// earlier call set stays in effect.
		if(mContext==null){
			return;
		}
		// Installs a PreferencesCookieStore in place of the client's in-memory default, then keeps it.
		CookieStore mCookieStore = ((DefaultHttpClient)client.getHttpClient()).getCookieStore();
		if(!(mCookieStore instanceof PreferencesCookieStore)){
			mCookieStore = new PreferencesCookieStore(mContext);
		}
		
		// UTF-8 is applied again on each call that has a context.
		client.configResponseTextCharset("UTF-8");
		client.configCookieStore(mCookieStore);

	}
	
	/**
	 * Cancels only the latest request. Calling this before any request has been sent does
	 * nothing.
	 */
	public static void toCancel(){
		if (mHttpHandler != null) {
			mHttpHandler.cancel();
		}
	}
	
	/**
	 * Each endpoint method below only fixes a relative path and posts through toPost. Host choice,
	 * common fields, cookies and the 60 s timeout therefore all apply, and the call becomes the
	 * one toCancel targets.
	 */
	public static void getIndexPagePostNoToken(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "WeiXinMiniPro/IndexPagePostNoToken";
		toPost(mContext,url, params, mHandler);
	}
	
	/**
	 * Any RequestCallBack<String> fits; a CommonRequestCallBack also parses the reply into
	 * Response and saves a returned token_id.
	 */
	public static void getMemberInfo(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "Member/info";
		toPost(mContext,url, params, mHandler);
	}
	
	public static void getPromotionLinkInfo(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "HeHuoRen/GetPromotionLinkInfo";
		toPost(mContext,url, params, mHandler);
	}
	
	
	/**
	 * Uses the same client and cookie store as the login call below, so when both pass a context,
	 * cookies set by one reply are sent with the other.
	 */
	public static void getLoginNewSendCodePostNoToken(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "Login/LoginNewSendCodePostNoToken";
		toPost(mContext, url, params, mHandler);
	}
	
	public static void getLoginNewPostNoToken(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "Login/LoginNewPostNoToken";
		toPost(mContext, url, params, mHandler);
	}
	
	public static void getTeamListById(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "MyTeam/GetTeamListById";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void weChatUnbound(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "Login/WeChatUnbound";
		toPost(mContext, url, params, mHandler);
	}
	
	/**
	 * The drawmoney methods post to the DrawMoneyNew/ or DrawMoney/ paths as written; each is an
	 * independent POST sharing only the client and cookies with the others.
	 */
	public static void drawmoneyPartnerDrawmoney(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "DrawMoneyNew/PartnerDrawMoney";
		toPost(mContext, url, params, mHandler);
	}
	
	public static void drawmoneyConfirmDrawMoney(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "DrawMoneyNew/ConfirmDrawMoney";
		toPost(mContext, url, params, mHandler);
	}
	
	public static void drawmoneyPartnerMobileCode(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "DrawMoney/PartnerMobileCode";
		toPost(mContext, url, params, mHandler);
	}
	
	public static void drawmoneyPartnerCheckMobileCode(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "DrawMoneyNew/PartnerCheckMobileCode";
		toPost(mContext, url, params, mHandler);
	}

	public static void getBankCardDetail(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "Member/BankCardDetail";
		toPost(mContext,url,params,mHandler);	
	}
	
	public static void submitBankCardSave(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "Member/BankCardSave";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getPayNumber(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "Pay/get_pay_number";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void payByWeiXin(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "Pay/pay_by_weixin";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getPromotionMoneyView(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "DrawMoney/GetPromotionMoneyView";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getPromotionMoneyLog(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "DrawMoney/GetPromotionMoneyLog";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getMyExtensionDetailInfo(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "MyExtensionDetail/GetIncome";
		toPost(mContext,url,params,mHandler);
	}
	
	/**
	 * Paging or filter values come only from params the caller adds; this class adds just the b_
	 * fields.
	 */
	public static void getOrderList(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "ReportCenterNew/GetOrderList";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getMyStatisticsByToken(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "MyOrderStatistics/GetMyStatisticsByToken";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getNewUserFreeProductList(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "LeTaoPartCommon/NewUserFreeProductList";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getUnUpgradeMoney(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "HeHuoRen/GetUnUpgradeMoney";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getKingDomById(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "MyTeam/GetKingDomById";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void addKingdom(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "AddKingdom/AddKingdom";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getBankCardNumber(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "Member/GetBankCardNumber";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void checkBankCardNumber(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "Member/CheckBankCardNumber";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getBankInfoToMember(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "Common/GetBankInfoToMember";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void checkSmsCode(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "Common/checkSmsCode";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getSelectMemberInfoIsAll(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "Member/selectMemberInfoIsAll";
		toPost(mContext,url,params,mHandler);
	}

	public static void getMemberIsBandArea(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "Login/MemberIsBandArea";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void memberBoundArea(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "Login/MemberBoundArea";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getKdfAppSettingInfo(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "KDF/GetAppSettingInfo";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getKdfShareCardInfo(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "KDF/GetShareCardInfo";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getAreaByQQ(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "Common/AreaByQQ";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getAreaByQQVersion(Context mContext,RequestParams params,RequestCallBack<String> mHandler){
		String url = "Common/AreaByQQVersion";
		toPost(mContext,url,params,mHandler);
	}
	
	/**
	 * From here several methods take a raw RequestCallBack; toPost treats it as
	 * RequestCallBack<String>, so the handler must expect a String result.
	 */
	public static void addToMyStore(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "HeHuoRen/AddProductToWeiDian";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getMyStoreGoodsList(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "HeHuoRen/GetProductList";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getMyStoreInfo(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "HeHuoRen/WeiDianInfoPostNoToken";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void delMyStoreGoods(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "HeHuoRen/DeleteProduct";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void userInfoUploadAvatar(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "UserInfo/UploadAvatar";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void addStoreActive(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "HeHuoRen/UpdateWeiDianInfo";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getWarTeamRoleInfo(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "WarTeam/GetWarTeamRoleInfo";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void checkUpWarTeamLeader(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "WarTeam/CheckUpWarTeamLeader";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void submitUpWarTeamLeader(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "WarTeam/SubmitUpWarTeamLeader";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getLxAuditList(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "WarTeam/GetLxAuditList";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getWarTeamList(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "WarTeam/WarTeamList";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void lxApproval(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "WarTeam/LxApproval";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getWarTeamInfo(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "WarTeam/GetWarTeamInfo";
		toPost(mContext,url,params,mHandler);	
	}
	
	public static void getChanelRecordAuthUrl(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "TBChannelRecord/GetChanelRecordAuthUrl";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getMtyInfo(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "Mty/get_mtyinfo";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getMtyBindInfo(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "Mty/get_bindinfo";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void mtyUserInfoUploadAvatar(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "Mty/UploadAvatar";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void mtyBindinfo(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "Mty/set_bindinfo";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getMtyLocation(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "Mty/get_location";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void setMtyCheck(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "Mty/set_check";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void setMtyStepCount(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "Mty/set_step_count";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getMtyCheck(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "Mty/get_check";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void setMtyLocationnow(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "Mty/set_locationnow";
		toPost(mContext,url,params,mHandler);
	}
	
	/**
	 * Posts under AryOrder/ rather than Mty/, as addMtyOrder and editAryOrderAddress also do.
	 */
	public static void mtyGetProduct(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "AryOrder/GetProduct";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void addMtyOrder(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "AryOrder/AddOrder";
		toPost(mContext,url,params,mHandler);
	}
	
	
	public static void editAryOrderAddress(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "AryOrder/EditAddress";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void setMtyListenin(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "Mty/set_listenin";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getMtyMessageList(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "MtyIos/get_message_list";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getMtySelectProductList(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "AryOrder/YouXuanProductList";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void payCenter(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "PayCenter/PayCenter";
		toPost(mContext,url,params,mHandler);
	}
	
	public static void getSubBranch(Context mContext,RequestParams params,RequestCallBack mHandler){
		String url = "DrawMoney/PartnerDrawMoneyGetSubBranch";
		toPost(mContext,url,params,mHandler);
	}
	
	/**
	 * Like every endpoint method, this returns once the send is started; the reply arrives later
	 * through mHandler.
	 */
	public static void getNoticeList(Context mContext, RequestParams params, RequestCallBack<String> mHandler) {
		String url = "Notice/GetNoticeList";
		toPost(mContext, url, params, mHandler);
	}

	public static void taskMainConfirmPay(Context mContext, RequestParams params, RequestCallBack<String> mHandler) {
		String url = "TaskMain/ConfirmPay";
		toPost(mContext, url, params, mHandler);
	}

	public static void drawMoneyUserSig(Context mContext, RequestParams params, RequestCallBack<String> mHandler) {
		String url = "DrawMoneyNew/UserSig";
		toPost(mContext, url, params, mHandler);
	}

	public static void settingCardInfo(Context mContext, RequestParams params, RequestCallBack<String> mHandler) {
		String url = "DrawMoneyNew/SettingCardInfo";
		toPost(mContext, url, params, mHandler);
	}

	public static void leXinTiXianUserSignReplay(Context mContext, RequestParams params, RequestCallBack mHandler){
		String url = "DrawMoneyNew/UserSignReplay";
		toPost(mContext,url,params,mHandler);
	}

	public static void leXinTiXianUserSigNewMobile(Context mContext, RequestParams params, RequestCallBack mHandler){
		String url = "DrawMoneyNew/UserSigNewMobile";
		toPost(mContext,url,params,mHandler);
	}
}
