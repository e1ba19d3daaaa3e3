/*
 * Drives a login screen with three modes: phone login, phone registration and WeChat login,
 * tracked by mConfirmType and sent to the server as "operation". Clicks in onClick check the input
 * and then call one of two request builders. getLoginNewSendCodePostNoToken asks for a
 * verification code, and getLoginNewPostNoToken logs in or registers. Each request signs the same
 * set of name_value pairs, ordered by SortUtil.listSort, with MD5 and posts them through
 * HttpClientUtils. WeChat authorization callbacks are passed through the handler field so that the
 * login request starts from that handler's thread. A successful login saves the user, notifies two
 * statically registered handlers and then routes to address completion, family selection, the main
 * screen or back.
 */
package com.solvelin.fxbk.module.common.ui;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.http.HttpH5ClientUtils;
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.common.bean.LoginVO;
import com.solvelin.fxbk.module.common.bean.Province;
import com.solvelin.fxbk.module.common.view.SelectThreeWheelAddressPop;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.module.my.ui.PerfectAddressActivity;
import com.solvelin.fxbk.module.my.ui.SelectFamilyActivity;
import com.solvelin.fxbk.utils.AppVersionUtil;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.LogUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SharePreHome;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.StringUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.util.EncodingUtils;

/**
 * Also acts as the listener for the three-level address popup, and receives the chosen names
 * through onSelectAddress.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        SelectThreeWheelAddressPop.OnPopListener {
    private RelativeLayout rl_choose_mode;
    private TextView tv_login_title;
    private EditText et_phone;
    private EditText et_vercode;
    private TextView tv_vercode_get;
    private RelativeLayout rl_choose_city_content;
    private TextView tv_choose_city;
    private EditText et_invit_code;
    private RelativeLayout rl_invit_code_content;
    private TextView tv_register;

    /**
     * Read from the "need_back" extra, defaulting to true; when false, both closing and a finished
     * login open MainActivity instead of simply finishing.
     */
    private boolean mNeedBack;
    private SelectThreeWheelAddressPop mSelectAddressPop;

    /**
     * Static so that other screens can register a handler through setLoginRefreshData before this
     * activity exists; on a successful login it receives what 1001.
     */
    public static Handler mHandler;
    public static Handler mCircleHandler;
    /**
     * These three what codes, plus 1001 for re-authorization, are the only message types the
     * handler field acts on.
     */
    private final int THIRD_LOGIN_SUCCESS = 1;
    private final int THIRD_LOGIN_FAILED = 2;
    private final int THIRD_LOGIN_CANCEL = 3;

    /**
     * "1" means phone login, "2" phone registration and "3" WeChat login; the value is sent as
     * "operation" and checked in onClick to decide which fields are required.
     */
    private String mConfirmType = "1";

    /**
     * A 60-second countdown ticking each second that disables the get-code button and shows the
     * seconds left.
     */
    private TimeCount timeCount = new TimeCount(60000, 1000);

    /**
     * Filled from the views or from WeChat just before a request, and read by both request
     * builders when they build the signed string and the body.
     */
    private String mMobile = "";
    private String mVerCode = "";
    private String mInvitCode = "";
    private String mWeixinInfo = "";
    private String mProcinceStr = "";
    private String mCityStr = "";
    private String mDistrictStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(true);
        setContentView(R.layout.activity_login);
        // Read before init so that the close button and the login result already know whether to
        // go back or open the main screen.
        mNeedBack = getIntent().getBooleanExtra("need_back", true);
        init();
    }

    @Override
    protected void onDestroy() {
        // Cancelled first so that no further tick or finish callback writes to the code button
        // after the activity is destroyed.
        timeCount.cancel();
        super.onDestroy();
    }

    /**
     * Only binds views and click listeners; the mode-choice panel stays visible until a mode is
     * picked, and the register link gets an underline through its paint flags.
     */
    private void init() {
        findViewById(R.id.tv_login_close).setOnClickListener(this);

        rl_choose_mode = (RelativeLayout) findViewById(R.id.rl_login_choose_mode);
        rl_choose_mode.setOnClickListener(this);
        findViewById(R.id.rl_login_choose_mode_wx).setOnClickListener(this);
        findViewById(R.id.rl_login_choose_mode_phone).setOnClickListener(this);
        findViewById(R.id.tv_login_choose_mode_help).setOnClickListener(this);

        tv_register = (TextView) findViewById(R.id.tv_login_register);
        tv_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_register.setOnClickListener(this);

        tv_login_title = (TextView) findViewById(R.id.tv_login_title);
        et_phone = (EditText) findViewById(R.id.et_login_phone);
        et_vercode = (EditText) findViewById(R.id.et_login_vercode);
        tv_vercode_get = (TextView) findViewById(R.id.tv_login_vercode_get);
        tv_vercode_get.setOnClickListener(this);
        rl_choose_city_content = (RelativeLayout) findViewById(R.id.rl_login_choose_city_content);
        tv_choose_city = (TextView) findViewById(R.id.tv_login_choose_city);
        tv_choose_city.setOnClickListener(this);
        findViewById(R.id.tv_login_confirm).setOnClickListener(this);

        et_invit_code = (EditText) findViewById(R.id.et_login_invit_code);
        rl_invit_code_content = (RelativeLayout) findViewById(R.id.rl_login_invit_code_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing follows mNeedBack in the same way as a completed login does.
            case R.id.tv_login_close:
                if (mNeedBack) {
                    finish();
                } else {
                    gotoMain();
                }
                break;
            case R.id.tv_login_register:
                updateRegisterView();
                break;
            // The mode is set to "3" before authorization, so the login request that follows a
            // WeChat success sends operation "3".
            case R.id.rl_login_choose_mode_wx:
                mConfirmType = "3";
                gotoWxLogin();
                break;
            case R.id.rl_login_choose_mode_phone:
                updateLoginView();
                break;
            case R.id.tv_login_choose_mode_help:
                startActivity(new Intent(mContext, WebSiteActivity.class).putExtra("url", HttpH5ClientUtils.getRegisterTextUrl()));
                break;
            // The city list is loaded and the popup is built only on the first click; later clicks
            // reuse it, and the listener is set again each time.
            case R.id.tv_login_choose_city:
                if (mSelectAddressPop == null) {
                    readAllCityData();
                } else {
                    mSelectAddressPop.show();
                    mSelectAddressPop.setOnPopListener(this);
                }
                break;
            // The phone number is checked first. In registration mode the invite code must also be
            // non-empty and contain no space before a code is requested.
            case R.id.tv_login_vercode_get:
                mMobile = et_phone.getText().toString().trim();
                if (!StringUtil.isMobileNum(mMobile)) {
                    ToastUtil.showToast(mContext, R.string.alert_phone_wrong);
                    return;
                }
                if ("2".equals(mConfirmType)) {
                    mInvitCode = et_invit_code.getText().toString().trim();
                    if (TextUtils.isEmpty(mInvitCode) || mInvitCode.contains(" ")) {
                        ToastUtil.showToast(mContext, R.string.alert_invit_code_wrong);
                        return;
                    }
                }

                // The countdown starts before the request is sent, so the button stays disabled
                // for the full minute even if sending fails.
                timeCount.start();
                getLoginNewSendCodePostNoToken();
                break;
            // Phone and code are always required. The invite code is read in every mode but only
            // sent, not checked, and registration also needs a province chosen through the popup.
            case R.id.tv_login_confirm:
                hideSoftInputFromWindow();
                mMobile = et_phone.getText().toString().trim();
                if (!StringUtil.isMobileNum(mMobile)) {
                    ToastUtil.showToast(mContext, R.string.alert_phone_wrong);
                    return;
                }
                mVerCode = et_vercode.getText().toString().trim();
                if (TextUtils.isEmpty(mVerCode) || mVerCode.contains(" ")) {
                    ToastUtil.showToast(mContext, R.string.alert_vcode_wrong);
                    return;
                }
                mInvitCode = et_invit_code.getText().toString().trim();
                if ("2".equals(mConfirmType)) {
                    if (TextUtils.isEmpty(mProcinceStr)) {
                        ToastUtil.showText(mContext, "请点击选择城市");
                        return;
                    }
                }

                getLoginNewPostNoToken();
                break;
        }
    }

    /**
     * Switches to phone login: hides the invite-code row, the city row and the mode-choice panel,
     * and sets the mode to "1".
     */
    private void updateLoginView() {
        mConfirmType = "1";
        tv_login_title.setText("手机号登录");
        rl_invit_code_content.setVisibility(View.GONE);
        rl_choose_city_content.setVisibility(View.GONE);
        rl_choose_mode.setVisibility(View.GONE);
    }

    /**
     * Switches to phone registration: shows the invite-code and city rows, hides the mode-choice
     * panel, and sets the mode to "2".
     */
    private void updateRegisterView() {
        mConfirmType = "2";
        tv_login_title.setText("手机号注册");
        rl_invit_code_content.setVisibility(View.VISIBLE);
        rl_choose_city_content.setVisibility(View.VISIBLE);
        rl_choose_mode.setVisibility(View.GONE);
    }

    /**
     * 读取全国所有的城市数据
     */
    private void readAllCityData() {
        // Any failure while reading or parsing is only printed, and the popup is not created, so
        // the next city click tries again.
        try {
            // 先从缓存中获取
            String cityStr = SharePreHome.getHomeInstance(mContext).getValue("region_data", "");
            if (TextUtils.isEmpty(cityStr)) {
                // 缓存中没有，从asset获取
                AssetManager am = getResources().getAssets();
                InputStream in = am.open("address.json");
                try {
                    int size = in.available();
                    byte[] buffer = new byte[size];
                    in.read(buffer);
                    cityStr = EncodingUtils.getString(buffer, "utf-8");
                } finally {
                    in.close();
                }
            }
            // Both sources have to hold a Response wrapper whose data field is a JSON array of
            // Province objects.
            Response response = JSONObject.parseObject(cityStr, Response.class);
            List<Province> data = JSON.parseArray(response.data, Province.class);
            handleAllCityData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理全国所有城市的数据，并进行对话框显示
     */
    private void handleAllCityData(List<Province> list) {
        // On a null list the popup field stays null, which makes the next click reload the data.
        if (list == null) {
            return;
        }
        mSelectAddressPop = new SelectThreeWheelAddressPop(mContext, 0);
        mSelectAddressPop.handleAllCityData(list);
        mSelectAddressPop.setOnPopListener(this);
        mSelectAddressPop.show();
    }

    /**
     * Only the three names are kept; the ids passed in are ignored. The label joins the names with
     * dashes, for example "A-B-C".
     */
    @Override
    public void onSelectAddress(String provinceName, String cityName, String regionName, String proviceId, String cityId, String regionId) {
        this.mProcinceStr = provinceName;
        this.mCityStr = cityName;
        this.mDistrictStr = regionName;
        String strAddr = provinceName + "-" + mCityStr + "-" + mDistrictStr;
        tv_choose_city.setText(strAddr);
    }

    /**
     * Authorization starts only if the WeChat package is installed; otherwise a dialog offers to
     * open the market page for that package, and the left button just closes it.
     */
    private void gotoWxLogin() {
        boolean isInstalledApp = AppVersionUtil.isAppInstalled(mContext, "com.tencent.mm");
        if (isInstalledApp) {
            showLD();
            Platform platform = ShareSDK.getPlatform(Wechat.NAME);
            // A new listener is attached on each attempt before authorize, so the result of this
            // attempt reaches the handler field.
            platform.setPlatformActionListener(new OtherLoginListener());
            platform.authorize();
        } else {
            new CommonDialog(mContext, R.style.common_dialog).setTitleVisible(false)
                    .setContent(R.string.install_we_chat)
                    .setButtonText(R.string.cancel, R.string.confirm)
                    .setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                        @Override
                        public void onClickButtonRight() {
                            AppVersionUtil.gotoMarket(mContext, "com.tencent.mm");
                        }

                        @Override
                        public void onClickButtonLeft() {
                        }
                    }).show();
        }
    }

    /**
     * Each callback hides the loading view and posts the platform with a result code, so the
     * handling itself runs in the handler field's Callback.
     */
    private class OtherLoginListener implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            dismissLD();
            Message msg = Message.obtain();
            msg.what = THIRD_LOGIN_SUCCESS;
            msg.obj = platform;
            handler.sendMessage(msg);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            dismissLD();
            Message msg = Message.obtain();
            msg.what = THIRD_LOGIN_FAILED;
            msg.obj = platform;
            handler.sendMessage(msg);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            dismissLD();
            Message msg = Message.obtain();
            msg.what = THIRD_LOGIN_CANCEL;
            msg.obj = platform;
            handler.sendMessage(msg);
        }
    }

    /**
     * Created as a field initializer, so it is bound to the looper of the thread that builds the
     * activity, and it handles both the WeChat results and the 1001 re-authorization request.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case THIRD_LOGIN_SUCCESS:
                    Platform platform = (Platform) msg.obj;
                    // On success the exported platform data becomes weixinInfo, and the login
                    // request is sent with whatever phone and code fields were last read.
                    if (Wechat.NAME.equals(platform.getName())) {
                        String data = platform.getDb().exportData();
                        mWeixinInfo = data;
                        getLoginNewPostNoToken();
                    } else {
                        ToastUtil.showToast(mContext, "微信授权失败");
                    }
                    break;
                case THIRD_LOGIN_FAILED:
                    ToastUtil.showToast(mContext, "授权失败");
                    break;
                case THIRD_LOGIN_CANCEL:
                    ToastUtil.showToast(mContext, "授权取消");
                    break;
                //重新发起微信授权
                case 1001:
                    gotoWxLogin();
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run.
            return false;
        }
    });
    /**
     * Shared by both request builders to make a one-digit nonce and a 14-digit yyyyMMddHHmmss
     * timestamp.
     */
    private Random random = new Random();
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * 登录注册新的接口
     * 不带token
     */
    private void getLoginNewPostNoToken() {
        // nextInt(10) gives a nonce from "0" to "9"; the same nonce and timestamp go into both the
        // signed string and the body, so they must be computed once per request.
        String randomStr = String.valueOf(this.random.nextInt(10));
        Date date = new Date();
        String timeYear = sdfYear.format(date);
        ArrayList<String> values = new ArrayList<>();
        values.add("b_app_id");
        values.add("b_token_id");
        values.add("b_timestamp");
        values.add("b_nonce");
        values.add("b_version");
        values.add("b_device_id");
        values.add("b_app_key");
        values.add("mobile");
        values.add("code");
        values.add("inviteCode");
        values.add("weixinInfo");
        values.add("optionType");
        values.add("province");
        values.add("city");
        values.add("district");
        values.add("operation");

        // The field names are ordered by SortUtil.listSort, and the loop appends each one in that
        // order as "name_value&".
        List<String> sort = SortUtil.listSort(values);
        StringBuilder sb = new StringBuilder();

        // App id, version, device id and app key take part in the signature but are not added to
        // the body below, so both sides must use the same values.
        for (String attName : sort) {
            if (attName.equals("b_app_id")) {
                sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (attName.equals("b_token_id")) {
                sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (attName.equals("b_timestamp")) {
                sb.append("b_timestamp_" + timeYear + "&");
            } else if (attName.equals("b_nonce")) {
                sb.append("b_nonce_" + randomStr + "&");
            } else if (attName.equals("b_version")) {
                sb.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (attName.equals("b_device_id")) {
                sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (attName.equals("b_app_key")) {
                sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (attName.equals("mobile")) {
                sb.append("mobile_" + mMobile + "&");
            } else if (attName.equals("code")) {
                sb.append("code_" + mVerCode + "&");
            } else if (attName.equals("inviteCode")) {
                sb.append("inviteCode_" + mInvitCode + "&");
            } else if (attName.equals("weixinInfo")) {
                sb.append("weixinInfo_" + mWeixinInfo + "&");
            } else if (attName.equals("optionType")) {
                sb.append("optionType_" + "1" + "&");
            } else if (attName.equals("province")) {
                sb.append("province_" + mProcinceStr + "&");
            } else if (attName.equals("city")) {
                sb.append("city_" + mCityStr + "&");
            } else if (attName.equals("district")) {
                sb.append("district_" + mDistrictStr + "&");
            } else if (attName.equals("operation")) {
                sb.append("operation_" + mConfirmType + "&");
            }
        }
        String join = sb.toString();
        // Removes the trailing "&" before hashing. For example, "b_nonce_7&mobile_13800000000&"
        // becomes "b_nonce_7&mobile_13800000000". An empty builder would throw here, but the list
        // always holds sixteen names.
        String subStr = join.substring(0, join.length() - 1);
        String md5Value = MD5Util.MD5(subStr);

        // Every field in the signed string except the four client-side values is sent in the body,
        // together with the MD5 as b_sign; optionType is fixed to "1" in both places.
        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timeYear);
        params.addBodyParameter("b_nonce", randomStr);
        params.addBodyParameter("b_sign", md5Value);
        params.addBodyParameter("mobile", mMobile);
        params.addBodyParameter("code", mVerCode);
        params.addBodyParameter("inviteCode", mInvitCode);
        params.addBodyParameter("weixinInfo", mWeixinInfo);
        params.addBodyParameter("optionType", "1");
        params.addBodyParameter("province", mProcinceStr);
        params.addBodyParameter("city", mCityStr);
        params.addBodyParameter("district", mDistrictStr);
        params.addBodyParameter("operation", mConfirmType);

        // The loading view is shown when the request starts and hidden first on success or
        // failure.
        HttpClientUtils.getLoginNewPostNoToken(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("myapp", "getLoginNewPostNoToken");
                try {
                    dismissLD();
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // Code 2 means not registered and offers to switch to registration; code 1
                    // shows the message and starts WeChat authorization again through message
                    // 1001.
                    if (2 == response.code) {//没有注册
                        showOperationMessageDialog(2, response.message, "去注册");
                    } else if (1 == response.code) {
                        ToastUtil.showText(mContext, response.message);
                        handler.sendEmptyMessage(1001);
                    } else if (response.code == 0) {//登录成功
                        // Code 0 means success: the user data and the response token_id are saved
                        // before anything else reads them.
                        LoginVO loginVO = JSON.parseObject(response.data, LoginVO.class);
                        SharePre.getInstance(mContext).saveUserInfoAfterLogin(mContext, loginVO, response.token_id);
                        ToastUtil.showText(mContext, response.message);
                        //发送登录消息
                        try {
                            // Each send is wrapped separately, so a handler that was never
                            // registered throws a NullPointerException that is swallowed, and the
                            // other notice and the navigation still run.
                            mHandler.sendEmptyMessage(1001);
                        } catch (Exception e) {
                        }
                        try {
                            mCircleHandler.sendEmptyMessage(1001);
                        } catch (Exception e) {
                        }
                        LoginActivity.this.setResult(RESULT_OK);
                        // Address completion comes before family selection; each of these routes
                        // finishes this screen, and only the last branch follows mNeedBack.
                        if ("1".equals(loginVO.IsAreaAll)) {//完善地址
                            Intent intent = new Intent(mContext, PerfectAddressActivity.class);
                            startActivity(intent);
                            LoginActivity.this.finish();
                        } else if ("1".equals(loginVO.IsKingDomAll)) {//加入家族
                            Intent intent = new Intent(mContext, SelectFamilyActivity.class);
                            startActivity(intent);
                            LoginActivity.this.finish();
                        } else {
                            if (mNeedBack) {
                                finish();
                            } else {
                                gotoMain();
                            }
                        }
                    } else if (99 == response.code) {//要求去登录
                        // Codes 99 and 98 offer to switch to login or registration; after any
                        // parsed response, LoginOutUtil also gets the response to act on its code.
                        // A parse error shows the generic failure toast.
                        showOperationMessageDialog(1, response.message, "去登录");
                    } else if (98 == response.code) {//要求去注册
                        showOperationMessageDialog(2, response.message, "去注册");
                    } else {
                        ToastUtil.showText(mContext, response.message);
                    }
                    //处理response.code,判断是否要求登录
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    ToastUtil.showText(mContext, "登录失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissLD();
                ToastUtil.showText(mContext, "登录失败，请稍后重试");
            }
        });
    }


    /**
     * 完善地址或者加入家族
     */
    private void perfectInfoOrJoinFamily(LoginVO loginVO) {
        // Uses the same checks and the same order as the success branch of the login request, but
        // starts the next screen without finishing this one.
        if ("1".equals(loginVO.IsAreaAll)) {//完善地址
            Intent intent = new Intent(mContext, PerfectAddressActivity.class);
            startActivity(intent);
        } else if ("1".equals(loginVO.IsKingDomAll)) {//加入家族
            Intent intent = new Intent(mContext, SelectFamilyActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 登录发送验证码新的接口
     * 不带token
     */
    private void getLoginNewSendCodePostNoToken() {
        // Built the same way as the login request, but signs only seven common fields plus mobile,
        // inviteCode and operation.
        String randomStr = String.valueOf(this.random.nextInt(10));
        Date date = new Date();
        String timeYear = sdfYear.format(date);
        ArrayList<String> values = new ArrayList<>();
        values.add("b_app_id");
        values.add("b_token_id");
        values.add("b_timestamp");
        values.add("b_nonce");
        values.add("b_version");
        values.add("b_device_id");
        values.add("b_app_key");
        values.add("mobile");
        values.add("inviteCode");
        values.add("operation");

        // The names must match the body keys below, because the server signs what it receives with
        // the same rule.
        List<String> sort = SortUtil.listSort(values);
        StringBuilder sb = new StringBuilder();

        for (String attName : sort) {
            if (attName.equals("b_app_id")) {
                sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (attName.equals("b_token_id")) {
                sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (attName.equals("b_timestamp")) {
                sb.append("b_timestamp_" + timeYear + "&");
            } else if (attName.equals("b_nonce")) {
                sb.append("b_nonce_" + randomStr + "&");
            } else if (attName.equals("b_version")) {
                sb.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (attName.equals("b_device_id")) {
                sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (attName.equals("b_app_key")) {
                sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (attName.equals("mobile")) {
                sb.append("mobile_" + mMobile + "&");
            } else if (attName.equals("inviteCode")) {
                sb.append("inviteCode_" + mInvitCode + "&");
            } else if (attName.equals("operation")) {
                sb.append("operation_" + mConfirmType + "&");
            }
        }
        String join = sb.toString();
        String subStr = join.substring(0, join.length() - 1);
        String md5Value = MD5Util.MD5(subStr);

        // b_token_id comes from the saved "token_id" preference and defaults to empty before the
        // first login.
        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timeYear);
        params.addBodyParameter("b_nonce", randomStr);
        params.addBodyParameter("b_sign", md5Value);
        params.addBodyParameter("mobile", mMobile);
        params.addBodyParameter("inviteCode", mInvitCode);
        params.addBodyParameter("operation", mConfirmType);

        // Codes 98 and 99 offer to switch mode; any other code shows the server message, including
        // the one for a successful send.
        HttpClientUtils.getLoginNewSendCodePostNoToken(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("myapp", "getLoginNewSendCodePostNoToken=" + responseInfo.result);
                try {
                    dismissLD();
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // The countdown is not cancelled on a failure code, so the user still waits
                    // out the minute.
                    if (98 == response.code) {//要求去注册
                        showOperationMessageDialog(2, response.message, "去注册");
                    } else if (99 == response.code) {//要求去登录
                        showOperationMessageDialog(1, response.message, "去登录");
                    } else {
                        ToastUtil.showText(mContext, response.message);
                    }
                    //处理response.code,判断是否要求登录
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    ToastUtil.showToast(mContext, "发送失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissLD();
                ToastUtil.showToast(mContext, "发送失败");
            }
        });
    }

    /**
     * 显示选择登录和注册的对话框
     *
     * @param useType 使用方式,1,切换到登录；2，切换到注册
     * @param content 提示内容
     */
    private void showOperationMessageDialog(final int useType, String content, String hint) {
        // An empty server message shows a fixed error toast instead of an empty dialog.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showText(mContext, "服务器数据异常，请联系管理员");
            return;
        }
        // The right button switches to login for useType 1 or to registration for useType 2; the
        // left button only closes the dialog.
        new CommonDialog(mContext).setTitleVisible(false)
                .setContent(content)
                .setButtonText("取消", hint)
                .setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                    @Override
                    public void onClickButtonRight() {
                        if (1 == useType) {
                            updateLoginView();
                        } else if (2 == useType) {
                            updateRegisterView();
                        }
                    }

                    @Override
                    public void onClickButtonLeft() {
                    }
                }).show();
    }

    private void gotoMain() {
        Intent intent = new Intent(mContext, MainActivity.class);
        // CLEAR_TOP removes the activities above an existing MainActivity in the task, and this
        // screen finishes itself afterwards.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Stores the handler statically, so it stays registered across LoginActivity instances until
     * it is replaced.
     */
    public static void setLoginRefreshData(Handler handler) {
        mHandler = handler;
    }

    /**
     * Same as setLoginRefreshData, but for the second handler, which is also sent 1001 on a
     * successful login.
     */
    public static void setRefreshCircleData(Handler handler) {
        mCircleHandler = handler;
    }

    /**
     * An inner class, because its callbacks write to this activity's tv_vercode_get.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_vercode_get.setText(R.string.get_vcode);
            tv_vercode_get.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds are truncated: for example, 59400 ms left shows 59, and the button
            // stays disabled on every tick.
            tv_vercode_get.setText(getString(R.string.send_vcode_again, millisUntilFinished / 1000));
            tv_vercode_get.setEnabled(false);
        }
    }
}
