/*
 * Gives the same bottom share sheet as PopForShare, but shares a picture instead of a web link.
 * The flow is the same: a tap closes the sheet, onClick picks a platform, share builds that
 * platform's ShareParams, sets the image URL and sends the request through ShareSDK with this
 * object as the listener. The Wechat and WechatMoments builders use the image share type and set
 * no URL. The QQ builder carries only the image that share adds, and QZone gets text plus site
 * details. setShareParams must be called before a tap, or share returns without sending anything.
 */
package com.solvelin.fxbk.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.common.bean.ShareBean;
import com.solvelin.fxbk.utils.AppVersionUtil;
import com.solvelin.fxbk.utils.ToastUtil;

import java.util.HashMap;

public class PopForShareImage extends PopupWindow implements View.OnClickListener, PlatformActionListener {

    /**
     * The Activity case decides both where the popup is anchored and whether result toasts can be
     * shown.
     */
    private Context mContext;
    private ShareBean mShareBean;
    private final View convertView;

    public PopForShareImage(Context context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.pop_common_share, null);
        setContentView(convertView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Transparent background, so only the layout is drawn. Touches outside the sheet or the
        // back key close it, because the window is focusable and outside-touchable.
        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.popup_animation);
        init();
    }

    public void init() {
        convertView.findViewById(R.id.share_tv_wechat).setOnClickListener(this);
        convertView.findViewById(R.id.share_tv_moments).setOnClickListener(this);
        convertView.findViewById(R.id.share_tv_qq).setOnClickListener(this);
        convertView.findViewById(R.id.share_tv_qzone).setOnClickListener(this);
    }

    public void show() {
        // Anchors to the Activity's decor view for a window token, and otherwise to the popup's
        // own content view.
        View anchor = mContext instanceof Activity ? ((Activity) mContext).getWindow().getDecorView() : convertView;
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public PopForShareImage setShareParams(ShareBean shareBean){
        mShareBean = shareBean;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The sheet is closed first, so the install dialog or the platform's screen opens without
        // it.
        dismiss();
        switch (v.getId()) {
            case R.id.share_tv_wechat:
                // Only the Wechat button checks for the client app. If it is missing, the user
                // gets a dialog that leads to the market.
                if(AppVersionUtil.isAppInstalled(mContext, "com.tencent.mm")){
                    share(Wechat.NAME);
                }else{
                    showDownLoadWxAppDialog();
                }
                break;
            case R.id.share_tv_moments:
                share(WechatMoments.NAME);
                break;
            case R.id.share_tv_qq:
                share(QQ.NAME);
                break;
            case R.id.share_tv_qzone:
                share(QZone.NAME);
                break;
            default:break;
        }
    }

    private void share(String platName) {
        // Without a bean the tap just closes the sheet.
        if (mShareBean == null) return;
        Platform.ShareParams params = null;
        if (Wechat.NAME.equals(platName)) {
            params = getWechatParams();
        } else if (WechatMoments.NAME.equals(platName)) {
            params = getMomentsParams();
        } else if (QQ.NAME.equals(platName)) {
            params = getQQParams();
        } else if (QZone.NAME.equals(platName)) {
            params = getQZoneParams();
        }
        // Null or empty image falls back to the fixed logo URL. Otherwise the bean's picture URL
        // is the content that gets shared.
        if(TextUtils.isEmpty(mShareBean.image)){
            params.setImageUrl("https://cdn.example/img/icons/logo.png");
        }else{
            params.setImageUrl(mShareBean.image);
        }
        Platform plat = ShareSDK.getPlatform(platName);
        // The listener is set before share, so this request's outcome is reported to this object.
        plat.SSOSetting(false);
        plat.setPlatformActionListener(this);
        plat.share(params);
    }

    /**
     * 微信好友分享
     */
    private Platform.ShareParams getWechatParams() {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(mShareBean.title);
        params.setText(mShareBean.content);
        // Image type makes Wechat send the picture from setImageUrl instead of a link card, and
        // the bean's URL is never used.
        params.setShareType(Platform.SHARE_IMAGE);
        return params;
    }

    /**
     * 微信朋友圈分享
     */
    private Platform.ShareParams getMomentsParams() {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(mShareBean.title);
        params.setText(mShareBean.content);
        params.setShareType(Platform.SHARE_IMAGE);
        return params;
    }

    /**
     * QQ分享
     */
    private Platform.ShareParams getQQParams() {
        // An empty ShareParams, so the image URL set in share is the only content sent to QQ.
        return new Platform.ShareParams();
    }

    /**
     * 空间分享
     */
    private Platform.ShareParams getQZoneParams() {
        Platform.ShareParams params = new Platform.ShareParams();
        // QZone gets the content text plus the app name and a fixed site URL, but no title.
        params.setText(mShareBean.content);
        params.setSite(mContext.getString(R.string.app_name));
        params.setSiteUrl("http://www.site.example/");
        return params;
    }

    /**
     * 在主线程中弹出信息
     */
    private void showToastOnMainThread(final int values) {
        try {
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(mContext, mContext.getString(values));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享成功的回调   ShareSDK
     */
    @Override
    public void onComplete(Platform platForm, int i, HashMap<String, Object> hashMap) {
        // Names are matched as literals, so success on either Wechat platform shows no toast here.
        if ("Wechat".equals(platForm.getName()) || "WechatMoments".equals(platForm.getName())) {
            // 如果不是微信或者微信朋友圈的话显示信息,如果是这个弹出信息由微信内部显示
        } else {
            showToastOnMainThread(R.string.share_success);
        }
    }

    /**
     * 分享失败的回调  ShareSDK
     */
    @Override
    public void onError(Platform platForm, int i, Throwable throwable) {
        // Logs the failure and shows the generic failure message.
        throwable.printStackTrace();
        showToastOnMainThread(R.string.share_failed);
    }

    /**
     * 取消分享的回调  ShareSDK
     */
    @Override
    public void onCancel(Platform platForm, int i) {
        showToastOnMainThread(R.string.share_cancel);
    }

    /**
     * Untitled dialog: the left button just closes it, and the right button opens the market page
     * for the package checked in onClick.
     */
    private void showDownLoadWxAppDialog(){
        CommonDialog dialog = new CommonDialog(mContext, R.style.common_dialog);
        dialog.setTitleVisible(false).setContent(R.string.install_we_chat).setButtonText(R.string.cancel, R.string.confirm).setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
            @Override
            public void onClickButtonLeft() {

            }

            @Override
            public void onClickButtonRight() {
                AppVersionUtil.gotoMarket(mContext, "com.tencent.mm");
            }
        }).show();
    }
}
