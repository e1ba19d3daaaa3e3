/*
 * Shows a store's share screen built from a JSON extra. It lets the user pick a default picture,
 * edit the share text and store name, replace the avatar, and share through ShareSDK to WeChat
 * friends, Moments, QQ or QZone. The parsed StoreShareVO feeds initShareDate, which copies the
 * item marked default into mShareBean, mShareInfo, mShareBigImageUrl and mPasteContent;
 * onChooseDefaultClick rewrites the same fields, and share and shareWxMiniProgram read them.
 * Avatar changes run from the avatar click through the permission check, camera or gallery, a
 * decode into mImageFile, the crop screen, a one-second timer and the upload, and end with
 * getStoreShareInfo reloading the grid. Each server call signs its body with an MD5 of sorted
 * key_value pairs joined by '&'.
 */
package com.solvelin.fxbk.module.my.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.bean.ShareBean;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.http.HttpCollectXutilsClientUtils;
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.common.view.HeightFixedGridView;
import com.solvelin.fxbk.common.view.PopSelectUploadMenu;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.constant.Constants;
import com.solvelin.fxbk.module.common.bean.ShareInfo;
import com.solvelin.fxbk.module.common.ui.CropImageActivity;
import com.solvelin.fxbk.module.common.ui.PermissionsCheckActivity;
import com.solvelin.fxbk.module.common.ui.ShowImageActivity;
import com.solvelin.fxbk.module.common.view.ShareCommonDialog;
import com.solvelin.fxbk.module.my.adapter.ShareStoreChoosePicAdapter;
import com.solvelin.fxbk.module.my.bean.StoreShareVO;
import com.solvelin.fxbk.module.my.bean.StoreShareVO.StoreShareItem;
import com.solvelin.fxbk.module.my.bean.UploadAvatarVO;
import com.solvelin.fxbk.utils.AppVersionUtil;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.ImageUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.MyHashCodeFileNameGenerator;
import com.solvelin.fxbk.utils.NativeUtil;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.StorageUtil;
import com.solvelin.fxbk.utils.TakePictureUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as the click listener for the title bar and share buttons, as the ShareSDK result
 * listener for every share it starts, and as the grid adapter's listener for picture taps.
 */
public class MyStoreShareActivity extends BaseActivity implements View.OnClickListener , PlatformActionListener, ShareStoreChoosePicAdapter.OnShareStoreChoosePicAdapterListener {

    /**
     * Text placed in the share-content box and copied to the clipboard. It stays empty until
     * initShareDate finds a default item, and uses paste_content with share_content as the
     * fallback.
     */
    private String mPasteContent = "";

    private EditText et_share_content;

    private ImageView iv_head;
    private HeightFixedGridView gv_pic;

    /**
     * Replaced by info.tmpArr in onCreate and on each getStoreShareInfo reload. The adapter keeps
     * the list it was built with, so a new list needs a new adapter.
     */
    private List<StoreShareItem> mChoosePicList;

    private ShareStoreChoosePicAdapter mChoosePicAdapter;

    private EditText et_share_name;
    private TextView tv_edit_save_store_name;
    /**
     * Title, text, link and thumbnail for the web and image share paths, copied from the current
     * default item.
     */
    private ShareBean mShareBean;
    /**
     * Mini-program share data; its ItemUrl is overwritten with the default item's ItemUrl whenever
     * the default changes.
     */
    private ShareInfo mShareInfo;
    private StoreShareVO info;
    /**
     * Large picture URL of the default item. Only the Moments share reads it, and only when the
     * item also has a thumbnail image.
     */
    private String mShareBigImageUrl;
    /**
     * Camera target and also the output of every decode, crop and upload. getPicFromCamera creates
     * it before either the camera or the gallery starts.
     */
    private File mImageFile;

    /**
     * Source of the one-digit nonce, 0 to 9, used in each signed request.
     */
    private Random random = new Random();
    /**
     * Produces the 14-digit b_timestamp used in both the signature and the body.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store_share);
        // Both objects exist before parsing so initShareDate can write into mShareBean; on success
        // the list is replaced by info.tmpArr.
        mChoosePicList = new ArrayList<>();
        mShareBean = new ShareBean();
        // Any failure here throws into the catch and closes the screen before init runs, since
        // init dereferences info. Examples are a missing extra, bad JSON, a null tmpArr, or a null
        // ShareInfo when a default item exists.
        try {
            String message = getIntent().getStringExtra("store_content");
            info = JSON.parseObject(message, StoreShareVO.class);
            mShareInfo = info.ShareInfo;
            mChoosePicList = info.tmpArr;
            // Runs before init so that init's setText shows the default item's mPasteContent.
            initShareDate();
        }catch (Exception e){
            finish();
            return;
        }

        init();
    }

    /**
     * Binds views and listeners after onCreate has filled info, then shows the avatar and store
     * name and attaches the picture grid adapter.
     */
    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setText("创建分享");
        iv_head = (ImageView) findViewById(R.id.iv_share_store_head);
        gv_pic = (HeightFixedGridView) findViewById(R.id.gv_my_store_share_pic);
        et_share_content = (EditText) findViewById(R.id.et_common_share_content);
        et_share_content.setText(mPasteContent);
        et_share_name = (EditText)findViewById(R.id.et_share_store_name);
        tv_edit_save_store_name = (TextView)findViewById(R.id.tv_share_store_name_save);
        iv_head.setOnClickListener(this);
        tv_edit_save_store_name.setOnClickListener(this);
        findViewById(R.id.iv_common_share_only_content).setOnClickListener(this);
        findViewById(R.id.common_share_tv_wechat).setOnClickListener(this);
        findViewById(R.id.common_share_tv_qq).setOnClickListener(this);
        findViewById(R.id.common_share_tv_moments).setOnClickListener(this);
        findViewById(R.id.common_share_tv_qzone).setOnClickListener(this);
        // The avatar shown here is replaced again after a successful upload.
        ImageLoader.getInstance().displayImage(info.avatar,iv_head, Constants.options);
        // String.valueOf accepts store_name whatever its type; a null reference shows as the text
        // null.
        et_share_name.setText(String.valueOf(info.store_name));



        // The adapter reports picture taps back through onChooseDefaultClick and
        // onShowBigImgClick.
        mChoosePicAdapter = new ShareStoreChoosePicAdapter(mContext, mChoosePicList);
        mChoosePicAdapter.setOnShareStoreChoosePicAdapterListener(this);
        gv_pic.setAdapter(mChoosePicAdapter);
    }

    /**
     * Copies the item with is_default 1 into the share fields. With several marked items the last
     * one wins; with none the fields keep their previous values. No view is updated here.
     */
    private void initShareDate() {
        for (StoreShareItem item : mChoosePicList) {
            if (1 == item.is_default) {
                mShareBean.url = item.share_url;
                mShareBean.image = item.image_url;
                mShareBean.title = info.share_tips;
                mShareBean.content = item.share_content;
                mShareInfo.ItemUrl = item.ItemUrl;
                mShareBigImageUrl = item.big_image_url;

                // Example: an empty paste_content with share_content set makes the share_content
                // the pasted text.
                if (!TextUtils.isEmpty(item.paste_content)) {
                    mPasteContent = item.paste_content;
                } else {
                    mPasteContent = item.share_content;
                }
            }
        }
    }

    /**
     * Marks the tapped item as the only default by comparing image_url: every item with that URL
     * gets 1 and all others get 0. The share fields and text box then take the tapped item's
     * values, and the grid is redrawn.
     */
    @Override
    public void onChooseDefaultClick(StoreShareItem item) {
        for (StoreShareItem storeShareItem : mChoosePicList) {
            // Requires a non-null image_url on the tapped item.
            if (item.image_url.equals(storeShareItem.image_url)) {
                storeShareItem.is_default = 1;

                mShareBean.url = item.share_url;
                mShareBean.image = item.image_url;
                mShareBean.title = info.share_tips;
                mShareInfo.ItemUrl = item.ItemUrl;
                mShareBean.content = item.share_content;
                mShareBigImageUrl = item.big_image_url;

                if (!TextUtils.isEmpty(item.paste_content)) {
                    mPasteContent = item.paste_content;
                } else {
                    mPasteContent = item.share_content;
                }
                et_share_content.setText(mPasteContent);
            } else {
                storeShareItem.is_default = 0;
            }
        }

        mChoosePicAdapter.notifyDataSetChanged();
        // Only a non-empty tmpType is sent to the server. The reply goes only to LoginOutUtil, and
        // failures are ignored.
        if(!TextUtils.isEmpty(item.tmpType)){
            setWeiDianDefaultTmp(item.tmpType);
        }

    }

    @Override
    public void onShowBigImgClick(StoreShareItem item, int position) {
        // Taps on items without a big image do nothing.
        if (!TextUtils.isEmpty(item.big_image_url)) {
            startActivityWithBottom(new Intent(mContext, ShowImageActivity.class).putExtra("images", item.big_image_url));
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.iv_share_store_head:
                // The permission screen's RESULT_OK comes back to onActivityResult, which opens
                // the upload menu through addPicture.
                startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class).putExtra("from_type", 4), 1006);
                break;
            case R.id.tv_share_store_name_save:
                // The button's own label is the mode. The edit label unlocks the name box and
                // switches to the save label; the save label sends the trimmed name. Any other
                // label is ignored.
                String btnText = tv_edit_save_store_name.getText().toString().trim();
                if("编辑".equals(btnText)){
                    et_share_name.setFocusable(true);//控件可获取到焦点
                    et_share_name.setFocusableInTouchMode(true);
                    tv_edit_save_store_name.setText("保存");
                }else if("保存".equals(btnText)){
                    // On success the callback restores the edit label and locks the field again.
                    modifyStoreShareName(et_share_name.getText().toString().trim());
                }

                break;
            case R.id.iv_common_share_only_content:
                // Copies the trimmed text without a toast before offering the app-launch dialog.
                copyText(et_share_content.getText().toString().trim(), false);
                showOnlyShareContentDialog();
                break;
            case R.id.common_share_tv_wechat:
                sharePlatform(Wechat.NAME);
                break;
            case R.id.common_share_tv_qq:
                sharePlatform(QQ.NAME);
                break;
            case R.id.common_share_tv_moments:
                sharePlatform(WechatMoments.NAME);
                break;
            case R.id.common_share_tv_qzone:
                sharePlatform(QZone.NAME);
                break;
            default:
                break;
        }
    }

    /**
     * Builds parameters for the given platform, chooses the picture, and hands both to ShareSDK
     * with this activity as listener. The result arrives in onComplete, onError or onCancel.
     */
    private void share(String platform) {
        if (mShareBean == null) {
            return;
        }

        // Copies the untrimmed box text silently so the user's edits can be pasted in the target
        // app. The share parameters themselves use mShareBean.content, not the box.
        copyText(et_share_content.getText().toString(), false);

        //微信好友，朋友圈，QQ，QQ空间
        Platform.ShareParams sp = null;
        if (Wechat.NAME.equals(platform)) {
            sp = getWechatParams();
        } else if (WechatMoments.NAME.equals(platform)) {
            sp = getMomentsParams();
        } else if (QQ.NAME.equals(platform)) {
            sp = getQQParams();
        } else if (QZone.NAME.equals(platform)) {
            sp = getQZoneParams();
        }

        // Picture choice: a missing thumbnail uses the fixed logo, and Moments with a big image
        // uses the big image. Every other case uses the thumbnail. Example: a Moments share with
        // image set and big_image_url empty takes the thumbnail.
        if (TextUtils.isEmpty(mShareBean.image)) {
            sp.setImageUrl("https://cdn.shopshare.example/img/icons/logo.png");
        } else if (WechatMoments.NAME.equals(platform) && !TextUtils.isEmpty(mShareBigImageUrl)) {
            sp.setImageUrl(mShareBigImageUrl);
        } else {
            sp.setImageUrl(mShareBean.image);
        }

        // The platform is looked up by the same name that picked the parameters.
        Platform weChatDef = ShareSDK.getPlatform(platform);
        weChatDef.SSOSetting(false);
        weChatDef.setPlatformActionListener(this);
        weChatDef.share(sp);
    }

    /**
     * WeChat friends receive a web page card with title, text and link.
     */
    private Platform.ShareParams getWechatParams() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(mShareBean.title);
        sp.setText(mShareBean.content);
        sp.setUrl(mShareBean.url);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        return sp;
    }

    /**
     * Moments gets an image share, so the picture chosen in share is the content and no link is
     * set.
     */
    private Platform.ShareParams getMomentsParams() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(mShareBean.title);
        sp.setText(mShareBean.content);
        sp.setShareType(Platform.SHARE_IMAGE);
        return sp;
    }

    /**
     * QQ links the title to the share URL.
     */
    private Platform.ShareParams getQQParams() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(mShareBean.title);
        sp.setTitleUrl(mShareBean.url);
        sp.setText(mShareBean.content);
        return sp;
    }

    /**
     * Same as QQ, plus the app name and site link that QZone shows as the source.
     */
    private Platform.ShareParams getQZoneParams() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(mShareBean.title);
        sp.setTitleUrl(mShareBean.url);
        sp.setText(mShareBean.content);
        sp.setSite(mContext.getString(R.string.app_name));
        sp.setSiteUrl("http://www.shopshare.example/");
        return sp;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Shows the success toast except for WeChat and Moments, matched by their literal platform
        // names, then always closes the screen. onError and onCancel only toast, so the screen
        // stays open for another try.
        if (!"Wechat".equals(platform.getName()) && !"WechatMoments".equals(platform.getName())) {
            ToastUtil.showToast(mContext, R.string.share_success);
        }
        finish();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        ToastUtil.showToast(mContext, R.string.share_failed);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtil.showToast(mContext, R.string.share_cancel);
    }

    /**
     * 复制文案
     *
     * @param text
     */
    private void copyText(String text, boolean showTips) {
        // Empty text leaves the clipboard unchanged and shows no toast; showTips adds the reminder
        // to paste.
        if (!TextUtils.isEmpty(text)) {
            // 从API11开始android推荐使用android.content.ClipboardManager
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("copy", text);
                c.setPrimaryClip(clipData);
            } else {
                android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                c.setText(text);
            }
            if (showTips) {
                ToastUtil.showBigText(mContext, "分享文案已自动复制，请粘贴分享");
            }
        }
    }

    /**
     * The left button opens WeChat and the right button opens QQ, each by explicit component. Both
     * close this screen after the launch.
     */
    private void showOnlyShareContentDialog() {
        final ShareCommonDialog dialog = new ShareCommonDialog(mContext);
        dialog.show();
        dialog.setOnClickButtonListener(new ShareCommonDialog.OnClickButtonListener() {
            @Override
            public void onClickButtonLeft() {
                openApp("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                finish();
            }

            @Override
            public void onClickButtonRight() {
                openApp("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                finish();
            }
        });
    }

    /**
     * Offered when WeChat is not installed. Confirm opens the market page for it, and cancel does
     * nothing.
     */
    private void showDownLoadWxAppDialog() {
        new CommonDialog(mContext, R.style.common_dialog)
                .setTitleVisible(false)
                .setContent(R.string.install_we_chat)
                .setButtonText(R.string.cancel, R.string.confirm)
                .setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                    @Override
                    public void onClickButtonLeft() {

                    }

                    @Override
                    public void onClickButtonRight() {
                        AppVersionUtil.gotoMarket(mContext, "com.tencent.mm");
                    }

                }).show();
    }

    /*打开APP的工具类   appPackage 即包名  className代表启动的Activity名*/
    private void openApp(String appPackage, String className) {
        ComponentName componentName = new ComponentName(appPackage, className);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        // FLAG_ACTIVITY_NEW_TASK starts the target app in its own task rather than on top of this
        // screen's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private void setWeiDianDefaultTmp(String type) {
        // Nonce and timestamp are computed once and used in both the signature and the body, so
        // the two always match.
        String b_nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        String b_timestamp = sdfYear.format(date);

        // Only b_token_id, b_timestamp, b_nonce, b_sign and tmpType go in the body. App id,
        // version, device id and app key only enter the signature.
        List<String> getParamsList = new ArrayList<>();
        getParamsList.add("b_app_id");
        getParamsList.add("b_token_id");
        getParamsList.add("b_timestamp");
        getParamsList.add("b_nonce");
        getParamsList.add("b_version");
        getParamsList.add("b_device_id");
        getParamsList.add("b_app_key");
        getParamsList.add("tmpType");

        // Entries are written in the order SortUtil returns, each as key_value followed by '&';
        // the server must rebuild the same string.
        List<String> getParamsListSort = SortUtil.listSort(getParamsList);
        final StringBuilder sb = new StringBuilder();
        for (String string : getParamsListSort) {
            if (string.equals("b_app_id")) {
                sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (string.equals("b_token_id")) {
                sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (string.equals("b_timestamp")) {
                sb.append("b_timestamp_" + b_timestamp + "&");
            } else if (string.equals("b_nonce")) {
                sb.append("b_nonce_" + b_nonce + "&");
            } else if (string.equals("b_version")) {
                sb.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (string.equals("b_device_id")) {
                sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (string.equals("b_app_key")) {
                sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (string.equals("tmpType")){
                sb.append("tmpType_" + type + "&");
            }
        }

        // Drops the final '&' before hashing: for example 'a_1&b_2&' becomes 'a_1&b_2'. The key
        // list is never empty, so there is always a trailing '&' to remove.
        String b_sign = sb.toString().substring(0, sb.toString().length() - 1);
        RequestParams params = new RequestParams();
        // The token falls back to an empty string when none is stored, and that same value is
        // signed.
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", b_timestamp);
        params.addBodyParameter("b_nonce", b_nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(b_sign));
        params.addBodyParameter("tmpType", type);

        HttpCollectXutilsClientUtils.setWeiDianDefaultTmp(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    LoginOutUtil.responseCodeHandle(mContext, response);
                }catch (Exception e){
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }

        });
    }

    /**
     * WeChat friends need the app installed, then take the mini-program path when IsShareToMiniPro
     * is 1 and the web card otherwise. Moments copies the text with the paste toast even before
     * its install check. QQ and QZone have no install check.
     */
    private void sharePlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            if (AppVersionUtil.isAppInstalled(mContext, "com.tencent.mm")) {
                if(!TextUtils.isEmpty(info.IsShareToMiniPro) && "1".equals(info.IsShareToMiniPro)){
                    shareWxMiniProgram();
                }else {
                    share(Wechat.NAME);
                }
            } else {
                showDownLoadWxAppDialog();
            }
        } else if (QQ.NAME.equals(name)) {
            share(QQ.NAME);
        } else if (WechatMoments.NAME.equals(name)) {
            copyText(et_share_content.getText().toString().trim(), true);
            if (AppVersionUtil.isAppInstalled(mContext, "com.tencent.mm")) {
                share(WechatMoments.NAME);
            } else {
                showDownLoadWxAppDialog();
            }
        } else if (QZone.NAME.equals(name)) {
            share(QZone.NAME);
        }
    }

    /**
     * Shares the mini-program card from mShareInfo. Both path and url take ItemUrl, which follows
     * the current default item. Results reach the same listener callbacks as share.
     */
    public void shareWxMiniProgram() {
        Platform tencent = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setWxUserName(mShareInfo.XCXID);//小程序原始ID
        sp.setWxPath(mShareInfo.ItemUrl);//小程序页面路径+参数
        sp.setTitle(mShareInfo.Info);
        sp.setText(mShareInfo.Info);
        sp.setImageUrl(mShareInfo.PictUrl);
        sp.setUrl(mShareInfo.ItemUrl);
        sp.setShareType(Platform.SHARE_WXMINIPROGRAM);
        //调试版分享非正式版小程序
        if (AppConfig.isDebug) {
            sp.setWxWithShareTicket(true);
            sp.setWxMiniProgramType(2);

        }

        tencent.setPlatformActionListener(this); // 设置分享事件回调
        tencent.share(sp);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is ignored unless resultCode is RESULT_OK, so a cancelled camera,
        // picker or crop simply stops the flow.
        if (resultCode != RESULT_OK) // 此处的 RESULT_OK 是系统自定义得一个常量
        {
            return;
        }
        // Request codes: PHOTO_WITH_CAMERA is a camera shot into mImageFile. PHOTO_WITH_GALLERY and SELECT_PIC_KITKAT are gallery picks
        // before and from API 19. 1005 returns from the permission check before the camera. 1006
        // returns from the one started by the avatar click.
        if (requestCode == Constants.PHOTO_WITH_CAMERA) {// 拍摄一张照片
            // mImageFile is null here only if this instance prepared no capture file.
            if (null == mImageFile) {
                ToastUtil.showToast(mContext, R.string.sd_card_cannot_use);
                return;
            }
            // The shot is decoded and written back to the same file before cropping.
            compressBitmap(mImageFile);
        } else if (requestCode == Constants.PHOTO_WITH_GALLERY) {
            if (data == null) {
                ToastUtil.showToast(mContext, R.string.choose_picture_err);
                return;
            }
            Uri uri = data.getData();
            // The path helper matches the way the picker was launched; an empty result is rejected
            // in copyFile.
            String path = TakePictureUtil.getPicPathNormal(mContext, uri);
            copyFile(path);
        } else if (requestCode == Constants.SELECT_PIC_KITKAT) {
            if (data == null) {
                ToastUtil.showToast(mContext, R.string.choose_picture_err);
                return;
            }
            Uri uri = data.getData();
            String path = TakePictureUtil.getPicPathForKITKAT(mContext, uri);
            copyFile(path);
        } else if (requestCode == Constants.CROP_IMAGE) {
            // Request CROP_IMAGE returns from the crop screen started in gotoCropImage. The loader shown
            // here is dismissed on every path of userInfoUploadAvatar's callbacks.
            showLD();
            // The one-second delay runs on a Timer thread, so that thread only posts a message.
            // The handler then runs the upload on the thread it was created on, where the views
            // are. cancel ends the timer thread after its single run.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(102488);
                    timer.cancel();
                }
            },1000);
        } else if (requestCode == 1005) {
            //打开照相机
            getPicFromCamera(true);
        } else if (requestCode == 1006) {
            addPicture();
        }
    }

    /**
     * Menu type 1 goes straight to the gallery. Any other type first passes the permission screen
     * with request 1005, which then opens the camera.
     */
    private void addPicture() {
        PopSelectUploadMenu popSelectUploadMenu = new PopSelectUploadMenu(MyStoreShareActivity.this);
        popSelectUploadMenu.setOnPopListener(new PopSelectUploadMenu.OnPopListener() {
            @Override
            public void onPopSelectUploadMenuClick(int type) {
                if (1 == type) {
                    getPicFromCamera(false);
                } else {
                    startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class).putExtra("from_type", 3), 1005);
                }
            }
        });
        popSelectUploadMenu.showPopupWindow();
    }

    public void getPicFromCamera(boolean isCamere) {
        try {
            // A random number plus the current time feed the name generator, giving each capture a
            // distinct cache file. The file is created empty for the camera to fill.
            mImageFile = new File(StorageUtil.PIC_CACHE, new MyHashCodeFileNameGenerator().generate(new Random().nextInt(1000) + "upload_image_file" + System.currentTimeMillis()));
            mImageFile.createNewFile();
        } catch (IOException e) {
            ToastUtil.showToast(mContext, R.string.sd_card_cannot_use);
            return;
        }
        if (isCamere) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            //判断是否是android7.0及以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android 7.0, handing a file URI to another app throws, so a FileProvider
                // content URI is passed instead. The authority string must match the provider
                // declared for the app.
                Uri photoUri = FileProvider.getUriForFile(mContext, "com.solvelin.fxbk.fileProvider", mImageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            } else {
                Uri photoUri = Uri.fromFile(mImageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); // 指定存储路径，这样就可以保存原图了
            }
            startActivityForResult(intent, Constants.PHOTO_WITH_CAMERA);
        } else {
            // The gallery branch also creates mImageFile first, because compressBitmap writes the
            // picked picture into it.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // From API 19 the result comes back as SELECT_PIC_KITKAT and is resolved with getPicPathForKITKAT.
            // Older versions use PHOTO_WITH_GALLERY and getPicPathNormal.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                startActivityForResult(intent, Constants.SELECT_PIC_KITKAT);
            } else {
                startActivityForResult(intent, Constants.PHOTO_WITH_GALLERY);
            }
        }
    }

    /**
     * 对图片复制压缩
     *
     * @param file
     */
    private void compressBitmap(File file) {
        // Decodes the source and writes the bitmap to mImageFile, so the crop step always gets
        // mImageFile. The source is either the camera shot itself or a gallery file. A false
        // result shows the storage toast and stops the flow.
        if (ImageUtil.bitmapToFile(NativeUtil.getBitmapFromFile(file.getAbsolutePath()), mImageFile.getAbsolutePath())) {
            gotoCropImage();
        } else {
            ToastUtil.showToast(mContext, R.string.sd_card_cannot_use);
        }
    }

    /**
     * CropImageActivity receives the path under the info key; its RESULT_OK comes back to
     * onActivityResult as CROP_IMAGE.
     */
    private void gotoCropImage() {

        Intent intent = new Intent(MyStoreShareActivity.this, CropImageActivity.class);
        intent.putExtra("info", mImageFile.getAbsolutePath());
        startActivityForResult(intent, Constants.CROP_IMAGE);

    }

    /**
     * Copies nothing itself: it rejects an empty path or a non-picture and passes the file to
     * compressBitmap.
     */
    public void copyFile(String path) {

        if (TextUtils.isEmpty(path)) {
            ToastUtil.showToast(mContext, R.string.sd_card_cannot_use);
            return;
        }

        if (!ImageUtil.isPicture(path)) {
            ToastUtil.showToast(mContext, R.string.file_type_error);
            return;
        }
        File sourceFile = new File(path);

        compressBitmap(sourceFile);
    }

    /**
     * Handles only message 102488, posted by the crop timer, and uploads the cropped mImageFile.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (102488 == msg.what){
                userInfoUploadAvatar(mImageFile.getAbsolutePath());
            }
        }
    };

    /**
     * Uploads the file as a multipart field named file, signed with the base seven keys and no
     * extra key. On code 0 the new avatar URL is shown and the share info is reloaded.
     */
    private void userInfoUploadAvatar(String path) {
        String b_nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        String b_timestamp = sdfYear.format(date);

        List<String> getParamsList = new ArrayList<>();
        getParamsList.add("b_app_id");
        getParamsList.add("b_token_id");
        getParamsList.add("b_timestamp");
        getParamsList.add("b_nonce");
        getParamsList.add("b_version");
        getParamsList.add("b_device_id");
        getParamsList.add("b_app_key");

        List<String> getParamsListSort = SortUtil.listSort(getParamsList);
        final StringBuilder sb = new StringBuilder();
        for (String string : getParamsListSort) {
            if (string.equals("b_app_id")) {
                sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (string.equals("b_token_id")) {
                sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (string.equals("b_timestamp")) {
                sb.append("b_timestamp_" + b_timestamp + "&");
            } else if (string.equals("b_nonce")) {
                sb.append("b_nonce_" + b_nonce + "&");
            } else if (string.equals("b_version")) {
                sb.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (string.equals("b_device_id")) {
                sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (string.equals("b_app_key")) {
                sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            }
        }

        // The file is not part of b_sign; only the seven text values are.
        String b_sign = sb.toString().substring(0, sb.toString().length() - 1);
        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", b_timestamp);
        params.addBodyParameter("b_nonce", b_nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(b_sign));
        params.addBodyParameter("file", new File(path), "multipart/form-data");

        HttpClientUtils.userInfoUploadAvatar(mContext, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {

                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    dismissLD();
                    // A parse failure inside this block lands in the catch and shows the network
                    // toast.
                    if (response.code == 0){

                        UploadAvatarVO uploadAvatarVO = JSON.parseObject(response.data, UploadAvatarVO.class);
                        ImageLoader.getInstance().displayImage(uploadAvatarVO.avatar, iv_head, Constants.options);

                        getStoreShareInfo();
                    }else{
                        // Non-zero codes show the server message and leave the avatar unchanged.
                        ToastUtil.showText(mContext,response.message);
                    }
                }catch (Exception e){
                    dismissLD();
                    ToastUtil.showText(mContext,"网络异常，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissLD();
                ToastUtil.showText(mContext,"网络异常，请稍后重试");
            }

        });
    }

    /**
     * Signs and sends the new name. The name enters the signature as store_name_ plus the name, so
     * the body value and the signed value are the same trimmed string.
     */
    private void modifyStoreShareName(String store_name) {
        String b_nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        String b_timestamp = sdfYear.format(date);

        List<String> getParamsList = new ArrayList<>();
        getParamsList.add("b_app_id");
        getParamsList.add("b_token_id");
        getParamsList.add("b_timestamp");
        getParamsList.add("b_nonce");
        getParamsList.add("b_version");
        getParamsList.add("b_device_id");
        getParamsList.add("b_app_key");
        getParamsList.add("store_name");

        List<String> getParamsListSort = SortUtil.listSort(getParamsList);
        final StringBuilder sb = new StringBuilder();
        for (String string : getParamsListSort) {
            if (string.equals("b_app_id")) {
                sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (string.equals("b_token_id")) {
                sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (string.equals("b_timestamp")) {
                sb.append("b_timestamp_" + b_timestamp + "&");
            } else if (string.equals("b_nonce")) {
                sb.append("b_nonce_" + b_nonce + "&");
            } else if (string.equals("b_version")) {
                sb.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (string.equals("b_device_id")) {
                sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (string.equals("b_app_key")) {
                sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (string.equals("store_name")){
                sb.append("store_name_" + store_name + "&");
            }
        }

        String b_sign = sb.toString().substring(0, sb.toString().length() - 1);
        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", b_timestamp);
        params.addBodyParameter("b_nonce", b_nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(b_sign));
        params.addBodyParameter("store_name", store_name);

        HttpCollectXutilsClientUtils.updateWeiDianName(mContext, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    dismissLD();
                    // Success returns the button to the edit label and locks the field, then
                    // reloads the share info so the grid matches the server.
                    if(response.code == 0){
                        tv_edit_save_store_name.setText("编辑");
                        et_share_name.setFocusable(false);
                        ToastUtil.showText(mContext,response.message);
                        getStoreShareInfo();
                    }else {
                        ToastUtil.showText(mContext,response.message);
                    }
                }catch (Exception e){
                    dismissLD();
                    ToastUtil.showText(mContext,"网络异常，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissLD();
                ToastUtil.showText(mContext,"网络异常，请稍后重试");
            }
        });
    }

    /**
     * Reloads the share data, signed with the base seven keys and no extra field. onStart shows
     * the loader, and every outcome dismisses it.
     */
    private void getStoreShareInfo() {
        String b_nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        String b_timestamp = sdfYear.format(date);

        List<String> getParamsList = new ArrayList<>();
        getParamsList.add("b_app_id");
        getParamsList.add("b_token_id");
        getParamsList.add("b_timestamp");
        getParamsList.add("b_nonce");
        getParamsList.add("b_version");
        getParamsList.add("b_device_id");
        getParamsList.add("b_app_key");

        List<String> getParamsListSort = SortUtil.listSort(getParamsList);
        final StringBuilder sb = new StringBuilder();
        for (String string : getParamsListSort) {
            if (string.equals("b_app_id")) {
                sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (string.equals("b_token_id")) {
                sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (string.equals("b_timestamp")) {
                sb.append("b_timestamp_" + b_timestamp + "&");
            } else if (string.equals("b_nonce")) {
                sb.append("b_nonce_" + b_nonce + "&");
            } else if (string.equals("b_version")) {
                sb.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (string.equals("b_device_id")) {
                sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (string.equals("b_app_key")) {
                sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            }
        }

        String b_sign = sb.toString().substring(0, sb.toString().length() - 1);
        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", b_timestamp);
        params.addBodyParameter("b_nonce", b_nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(b_sign));

        HttpCollectXutilsClientUtils.getStoreShareInfo(mContext, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    dismissLD();
                    if (response.code == 0) {
                        // Replaces info, the list and mShareInfo together and reruns
                        // initShareDate. A new adapter is built because the old one still holds
                        // the previous list.
                        info = JSON.parseObject(response.data, StoreShareVO.class);
                        mChoosePicList = info.tmpArr;
                        mShareInfo = info.ShareInfo;
                        initShareDate();
                        mChoosePicAdapter = new ShareStoreChoosePicAdapter(mContext, mChoosePicList);
                        mChoosePicAdapter.setOnShareStoreChoosePicAdapterListener(MyStoreShareActivity.this);
                        gv_pic.setAdapter(mChoosePicAdapter);
                    } else {
                        ToastUtil.showToast(mContext, response.message);
                    }

                    //登录异常处理
                    LoginOutUtil.responseCodeHandle(mContext, response);

                }catch (Exception e){
                    dismissLD();
                    ToastUtil.showText(mContext,"获取信息失败，请重试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissLD();
                ToastUtil.showText(mContext,"获取信息失败，请重试");
            }
        });
    }
}
