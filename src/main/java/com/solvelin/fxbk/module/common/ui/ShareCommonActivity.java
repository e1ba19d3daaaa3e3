/*
 * Builds a share screen from a JSON ShareInfo passed in the launching intent: it lists the share
 * images in a horizontal picker, assembles the paste text from a base text plus an optional
 * download link and token text, and sends image and text to WeChat, Moments, QQ or QZone through
 * ShareSDK. onCreate parses the extra, then init wires the views and calls initData, which
 * rebuilds the image list and text from the current mShareInfo. letaoShareGoods can replace
 * mShareInfo with a signed server reply and then calls initData again. Selection is kept both in
 * mChooseImageList and in each item's isCheck flag, and mShareImage tracks the image placed into
 * the share template. Saving images first goes through a permission activity, whose OK result
 * starts a background download task.
 */
package com.solvelin.fxbk.module.common.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.http.HttpCollectXutilsClientUtils;
import com.solvelin.fxbk.common.view.SelectShareTypeDialog;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.common.adapter.ShareCommonAdapter;
import com.solvelin.fxbk.module.common.bean.CommonShareImgInfoVO;
import com.solvelin.fxbk.module.common.bean.ShareInfo;
import com.solvelin.fxbk.module.common.view.ShareCommonDialog;
import com.solvelin.fxbk.utils.AppUtil;
import com.solvelin.fxbk.utils.AppVersionUtil;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * The activity is its own click listener, ShareSDK result listener and image-item listener, so
 * button taps, platform share results and picker taps all land in methods of this class.
 */
public class ShareCommonActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, ShareCommonAdapter.OnItemClickListener {
    /**
     * Parsed from the "content" intent extra and replaced wholesale after a successful server
     * reply; init and the handlers dereference it directly, so the extra must be present.
     */
    private ShareInfo mShareInfo;

    private TextView tv_btnRight;//分享方式

    private TextView tv_choose_image_num;//分享图片张数

    private RecyclerView rv_select_pic;//选择分享图片
    private EditText et_share_content;//分享文案

    private LinearLayout ll_ck_content;//选择加入文案

    private CheckBox ck_tkl;//加入淘口令
    private CheckBox ck_download_url;//加入下载链接

    private ShareCommonAdapter mShareImageAdapter;

    /**
     * URL put in place of the "ZJDGPICCODE" placeholder in share_temp; it starts as the first
     * image and is moved by getShowImageTipsItem to the first checked item.
     */
    private String mShareImage;//当前分享的图片
    /**
     * Rebuilt by getChoosePasteContent on each checkbox change and written into the edit box;
     * share reads the edit box, so user edits win over this field.
     */
    private String mPasteContent;//粘贴文案（什么选中什么返回）

    /**
     * URLs of the checked images, kept in step with the isCheck flags; OnImageItemClick never lets
     * it drop below one entry.
     */
    private List<String> mChooseImageList = new ArrayList<String>();//选择的分享图片

    /**
     * Filled on the background thread by DownloadImagesTask and cleared in its onPreExecute, so
     * each run starts empty.
     */
    private List<String> mDownloadImageList = new ArrayList<>();//要下载图片

    /**
     * One item per share image, with Id equal to its list index, which getShowImageTipsItem relies
     * on when it compares the found Id with the loop index.
     */
    private List<CommonShareImgInfoVO> mShareImagesInfoList = new ArrayList<>();//分享图片

    /**
     * Source of the request nonce used in letaoShareGoods.
     */
    private Random random = new SecureRandom();
    /**
     * Produces the 14-digit year-to-second timestamp sent with and signed into the server request.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_common);

        // Turns the JSON string from the launching intent into the ShareInfo that drives every
        // later step.
        mShareInfo = JSON.parseObject(getIntent().getStringExtra("content"), ShareInfo.class);
        init();
    }

    private void init() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        ((TextView) findViewById(R.id.titlebarCommon_tv_title)).setText("创建分享");

        tv_btnRight = (TextView) findViewById(R.id.titlebarCommon_tv_btnRight);
        tv_btnRight.setOnClickListener(this);
        // Starts hidden; init shows it only when IsShowSharing_mode is "1".
        tv_btnRight.setVisibility(View.GONE);
        tv_btnRight.setText("分享方式");
        findViewById(R.id.rela_common_share_tips).setOnClickListener(this);
        tv_choose_image_num = (TextView) findViewById(R.id.tv_common_share_choose_image_num);
        rv_select_pic = (RecyclerView) findViewById(R.id.rv_common_share_select_pic);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_select_pic.setLayoutManager(manager);

        et_share_content = (EditText) findViewById(R.id.et_common_share_content);

        ll_ck_content = (LinearLayout) findViewById(R.id.ll_common_share_ck_content);
        ck_tkl = (CheckBox) findViewById(R.id.ck_common_share_tkl);
        ck_download_url = (CheckBox) findViewById(R.id.ck_common_share_download_url);
        findViewById(R.id.tv_common_share_copy_text).setOnClickListener(this);
        ck_tkl.setOnClickListener(this);
        ck_download_url.setOnClickListener(this);

        findViewById(R.id.common_share_tv_wechat).setOnClickListener(this);
        findViewById(R.id.common_share_tv_qq).setOnClickListener(this);
        findViewById(R.id.common_share_tv_moments).setOnClickListener(this);
        findViewById(R.id.common_share_tv_qzone).setOnClickListener(this);
        findViewById(R.id.common_share_download_imgs).setOnClickListener(this);

        // initData may call finish when no images exist, but init still goes on to read mShareInfo
        // afterwards.
        initData();
        // A non-empty IsRecorded other than "1" opens the share-type dialog at once; empty or "1"
        // skips it.
        if (!TextUtils.isEmpty(mShareInfo.IsRecorded) && !"1".equals(mShareInfo.IsRecorded)) {
            showSelectShareTypeDialog();
        }
        if (!TextUtils.isEmpty(mShareInfo.IsShowSharing_mode) && "1".equals(mShareInfo.IsShowSharing_mode)) {
            tv_btnRight.setVisibility(View.VISIBLE);
        } else {
            tv_btnRight.setVisibility(View.GONE);
        }



    }

    private void initData() {
        // Both lists are cleared so a second call after the server reply starts fresh instead of
        // appending.
        mChooseImageList.clear();
        mShareImagesInfoList.clear();

        List<String> shareImgList = mShareInfo.share_images;
        if (null != shareImgList) {

            // Since the list is known to be non-null here, this passes only for a non-empty list;
            // an empty list finishes the activity.
            if (null == shareImgList || shareImgList.size() != 0) {

                //默认选择第一张图片分享
                mShareImage = shareImgList.get(0);
                mChooseImageList.add(mShareImage);

                // For three URLs this makes items with Id 0, 1 and 2, and only item 0 is checked
                // and shows the code marker.
                for (int i = 0; i < shareImgList.size(); i++) {

                    CommonShareImgInfoVO vo = new CommonShareImgInfoVO();
                    vo.Id = i;
                    vo.imageUrl = shareImgList.get(i);
                    if (i == 0) {
                        vo.isCheck = 1;
                        vo.isShowCode = 1;
                    }
                    mShareImagesInfoList.add(vo);
                }

                tv_choose_image_num.setText(mChooseImageList.size() + "张");

                mShareImageAdapter = new ShareCommonAdapter(mContext, mShareImagesInfoList);
                mShareImageAdapter.setOnItemClickListener(this);
                rv_select_pic.setAdapter(mShareImageAdapter);

                // The checkbox row shows only when both the download link and token text exist;
                // otherwise the token box is unchecked and the download box keeps its layout
                // state.
                if (TextUtils.isEmpty(mShareInfo.share_XiaZaiurl) || TextUtils.isEmpty(mShareInfo.share_taoKouLinq)) {
                    ll_ck_content.setVisibility(View.GONE);
                    ck_tkl.setChecked(false);
                } else {
                    ll_ck_content.setVisibility(View.VISIBLE);
                    ck_tkl.setChecked(true);
                }

                // Builds the first paste text from whatever the checkboxes now hold.
                getChoosePasteContent(ck_tkl.isChecked(), ck_download_url.isChecked());
            } else {
                finish();
            }

        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.rela_common_share_tips:
                // Opens the share_titlepaste value as the url of the web page screen.
                startActivity(new Intent(mContext, WebSiteActivity.class).putExtra("url", mShareInfo.share_titlepaste));
                break;
            case R.id.titlebarCommon_tv_btnRight:

                showSelectShareTypeDialog();
                break;

            case R.id.tv_common_share_copy_text:
                copyText(et_share_content.getText().toString(), "复制评论成功，请粘贴分享");
                break;

            case R.id.ck_common_share_tkl:
                // The box has already toggled when onClick runs; if this leaves neither box
                // checked it is re-checked, so at least one of the two always stays on.
                if (!ck_tkl.isChecked() && !ck_download_url.isChecked()) {
                    ck_tkl.setChecked(true);

                }
                getChoosePasteContent(ck_tkl.isChecked(), ck_download_url.isChecked());
                break;
            case R.id.ck_common_share_download_url:
                if (!ck_tkl.isChecked() && !ck_download_url.isChecked()) {
                    ck_download_url.setChecked(true);

                }
                getChoosePasteContent(ck_tkl.isChecked(), ck_download_url.isChecked());

                break;
            case R.id.common_share_download_imgs:
                // 判断是否有存储权限
                startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class).putExtra("from_type", 4), 1006);
                break;
            case R.id.common_share_tv_wechat:

                // Only the WeChat friend button checks that the app is installed; Moments, QQ and
                // QZone go straight to share.
                if (AppVersionUtil.isAppInstalled(mContext, "com.tencent.mm")) {
                    // IsShareToMiniPro equal to "1" sends a mini program card instead of a web
                    // page link.
                    if (!TextUtils.isEmpty(mShareInfo.IsShareToMiniPro) && "1".equals(mShareInfo.IsShareToMiniPro)) {
                        shareWxMiniProgram();
                    } else {
                        share(Wechat.NAME, "");
                    }
                } else {

                    AppUtil.appInstalledWxDialog(this);

                }
                break;
            case R.id.common_share_tv_moments:

                // Moments passes a tip so copyText shows a toast telling the user the text was
                // copied; the other platforms pass an empty tip and copy silently.
                share(WechatMoments.NAME, "分享文案已自动复制，请粘贴分享");

                break;
            case R.id.common_share_tv_qq:
                share(QQ.NAME, "");
                break;
            case R.id.common_share_tv_qzone:
                share(QZone.NAME, "");
                break;
        }
    }


    @Override
    public void OnImageItemClick(CommonShareImgInfoVO vo) {
        if (vo.isCheck == 0) {
            mChooseImageList.add(vo.imageUrl);
            vo.isCheck = 1;
            getShowImageTipsItem();//让当前选择的item显示图片分享码
            mShareImageAdapter.notifyDataSetChanged();
        } else {
            if (mChooseImageList.size() == 1) {
                // 至少保留一张选中的分享图片
            } else {
                // remove(Object) drops the first equal string, so if two images share a URL one
                // occurrence goes.
                mChooseImageList.remove(vo.imageUrl);
                vo.isCheck = 0;
                getShowImageTipsItem();//让当前选择的item显示图片分享码
                mShareImageAdapter.notifyDataSetChanged();
            }
        }

        // The counter reads as the number plus "张", for example "2张".
        tv_choose_image_num.setText(mChooseImageList.size() + "张");
    }

    /**
     * 选择加入淘口令 或者  下载链接
     * 默认至少有一个
     *
     * @param isCheckTkl
     * @param isCheckDownloadUrl
     */
    private void getChoosePasteContent(boolean isCheckTkl, boolean isCheckDownloadUrl) {
        //拼装选择之后的内容
        mPasteContent = mShareInfo.paste_content;
        // The download link is appended before the token text; with base "A", link "L" and token
        // "T" both checked the result is "ALT".
        if (isCheckDownloadUrl) {
            mPasteContent = mPasteContent + mShareInfo.share_XiaZaiurl;
        }
        if (isCheckTkl) {
            mPasteContent = mPasteContent + mShareInfo.share_taoKouLinq;
        }
        et_share_content.setText(mPasteContent);
    }

    /**
     * Returns the Id of the first checked item in list order, or -1 when none is checked, which
     * matches no index so every marker is cleared.
     */
    private int getShowImageTipsItemId() {
        for (CommonShareImgInfoVO vo : mShareImagesInfoList) {
            if (1 == vo.isCheck) {
                return vo.Id;
            }
        }
        return -1;
    }

    /**
     * Gives the code marker to exactly the item found by getShowImageTipsItemId and points
     * mShareImage at its URL; comparing the Id with the index works because initData sets Id to
     * the index.
     */
    private void getShowImageTipsItem() {
        int id = getShowImageTipsItemId();
        for (int i = 0; i < mShareImagesInfoList.size(); i++) {

            CommonShareImgInfoVO vo = mShareImagesInfoList.get(i);
            if (id == i) {
                vo.isShowCode = 1;
                mShareImage = vo.imageUrl;
            } else {
                vo.isShowCode = 0;
            }
        }
    }

    /**
     * The callback ignores both values the dialog reports and always calls letaoShareGoods.
     */
    private void showSelectShareTypeDialog() {
        SelectShareTypeDialog shareTypeDialog = new SelectShareTypeDialog(mContext);
        shareTypeDialog.setOnClickButtonListener(new SelectShareTypeDialog.OnClickButtonListener() {
            @Override
            public void onSelectShareMode(String ShareMoe, String IsCancel) {
            letaoShareGoods();
            }
        }).show();
    }

    /**
     * @param platforname  平台名称
     * @param successTips 分享成功提示
     */
    private void share(String platforname, String successTips) {
        //实际的分享图片
        String shareImage;
        // Without a template the first of share_images is sent regardless of selection; with one,
        // the placeholder is replaced by mShareImage, the first checked image.
        if (TextUtils.isEmpty(mShareInfo.share_temp)) {
            shareImage = mShareInfo.share_images.get(0);
        } else {//默认是分享模板图片

            shareImage = mShareInfo.share_temp.replace("ZJDGPICCODE", mShareImage);//拼装分享图片
        }

        String pasteContent = et_share_content.getText().toString();
        // The text goes to the clipboard before the share call, so the user can paste it on
        // platforms that drop the text.
        copyText(pasteContent, successTips);

        Platform platform = ShareSDK.getPlatform(platforname);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImageUrl(shareImage);
        sp.setTitle(mShareInfo.share_tips);
        sp.setText(pasteContent);
        // QZone and QQ put share_url on the title, WeChat friends send a web page with share_url,
        // and Moments sends an image-only share.
        if (QZone.NAME.equals(platforname)) {//QQ空间 复制分享
            sp.setTitleUrl(mShareInfo.share_url);
            sp.setSite(mContext.getString(R.string.app_name));
            sp.setSiteUrl("http://www.share-site.example/");
        } else if (QQ.NAME.equals(platforname)) {
            sp.setTitleUrl(mShareInfo.share_url); // 标题的超链接
        } else if (Wechat.NAME.equals(platforname)) {
            sp.setUrl(mShareInfo.share_url);
            sp.setShareType(Platform.SHARE_WEBPAGE); //微信好友分享链接类型
        } else if (WechatMoments.NAME.equals(platforname)) {
            sp.setShareType(Platform.SHARE_IMAGE); //微信朋友圈分享图片类型
        }
        // Results come back through onComplete, onError and onCancel below.
        platform.setPlatformActionListener(this);
        platform.share(sp);

    }


    /**
     * Sends a WeChat mini program card: XCXID as the user name, ItemUrl as both the page path and
     * fallback url, Info as title and text, PictUrl as the image.
     */
    public void shareWxMiniProgram() {
        Platform platformWechat = ShareSDK.getPlatform(Wechat.NAME);

        Platform.ShareParams wechatSp = new Platform.ShareParams();
        wechatSp.setWxUserName(mShareInfo.XCXID);
        wechatSp.setWxPath(mShareInfo.ItemUrl);

        wechatSp.setTitle(mShareInfo.Info);
        wechatSp.setText(mShareInfo.Info);
        wechatSp.setImageUrl(mShareInfo.PictUrl);
        wechatSp.setUrl(mShareInfo.ItemUrl);
        wechatSp.setShareType(Platform.SHARE_WXMINIPROGRAM);
        // Debug builds also ask for a share ticket and set program type 2; release builds keep the
        // defaults.
        if (AppConfig.isDebug) {
            wechatSp.setWxWithShareTicket(true);
            wechatSp.setWxMiniProgramType(2);
        }

        platformWechat.setPlatformActionListener(this);
        platformWechat.share(wechatSp);


    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Names "Wechat" and "WechatMoments" get no success toast, but the activity finishes on
        // every completion.
        if (!"Wechat".equals(platform.getName()) && !"WechatMoments".equals(platform.getName()))//微信分享没有返回效果
            ToastUtil.showToast(mContext, R.string.share_success);

        finish();
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Errors only show a toast and keep the screen open so the user can try again, while
        // cancel closes it.
        ToastUtil.showToast(mContext, R.string.share_failed);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        ToastUtil.showToast(mContext, R.string.share_cancel);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 1006 starts the downloads; other results do nothing here.
        if (RESULT_OK == resultCode) {

            if (requestCode == 1006) {//可以写入sd卡了
                new DownloadImagesTask().execute("");
            }

        }
    }

    /**
     * Downloads run on a background thread while onPreExecute and onPostExecute run on the UI
     * thread; doInBackground reads the activity's image list and mShareImage and fills its
     * mDownloadImageList.
     */
    private class DownloadImagesTask extends AsyncTask<String, Integer, Integer> {
        private int mDownloadImagePosition = 0;
        private int mFailedCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLD();
            mDownloadImageList.clear();
        }

        @Override
        protected Integer doInBackground(String... params) {
            for (int i = 0; i < mShareImagesInfoList.size(); i++) {
                CommonShareImgInfoVO vo = mShareImagesInfoList.get(i);
                if (1 == vo.isCheck) {
                    // Only the checked item holding the code marker is swapped for the template
                    // with mShareImage; other checked items download as their raw URL.
                    if (1 == vo.isShowCode && !TextUtils.isEmpty(mShareInfo.share_temp)) {
                        mDownloadImageList.add(mShareInfo.share_temp.replace("ZJDGPICCODE", mShareImage));
                    } else {
                        mDownloadImageList.add(vo.imageUrl);
                    }
                }
            }

            for (int j = 0; j < mDownloadImageList.size(); j++) {
                // This counts every attempted image, failed ones included. A failed download or
                // save is logged and counted, and the loop moves on.
                mDownloadImagePosition++;
                String url = mDownloadImageList.get(j);
                try {
                    Bitmap bitmap = getUrlToBitmap(url);
                    saveBitmap(bitmap);
                } catch (Exception e) {
                    mFailedCount++;
                    e.printStackTrace();
                }

            }
            // After the loop this equals the number of queued images.
            return mDownloadImagePosition;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // The count matches the list size once the loop ends, so the loader is hidden and one
            // toast reports whether any image failed; with three images and one failure the count
            // is 3, failures 1, and the failure toast shows.
            if (mDownloadImageList.size() == integer) {
                dismissLD();
                if (mFailedCount == 0) {
                    ToastUtil.showBigText(mContext, "批量存图成功");
                } else {
                    ToastUtil.showBigText(mContext, "批量存图失败");
                }
            }
        }


    }

    /**
     * Shows a dialog whose left button opens the WeChat launcher activity and whose right button
     * opens the QQ splash activity.
     */
    private void showOnlyShareContentDialog() {
        ShareCommonDialog shareCommonDialog = new ShareCommonDialog(mContext);
        shareCommonDialog.show();
        shareCommonDialog.setOnClickButtonListener(new ShareCommonDialog.OnClickButtonListener() {

            @Override
            public void onClickButtonLeft() {
                AppUtil.openApp(ShareCommonActivity.this, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            }

            @Override
            public void onClickButtonRight() {
                AppUtil.openApp(ShareCommonActivity.this, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
            }
        });
    }

    /**
     * 复制内容
     */
    private void copyText(String value, String toastTips) {
        // Empty or null text copies nothing and shows no toast, even when a tip is given.
        if (!TextUtils.isEmpty(value)) {
            // Newer systems use the content ClipboardManager with a plain-text ClipData; older
            // ones use the text ClipboardManager's setText.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                clip.setPrimaryClip(ClipData.newPlainText("copy", value));

            } else {
                android.text.ClipboardManager clip = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(value);

            }
            if (!TextUtils.isEmpty(toastTips))
                ToastUtil.showBigText(mContext, toastTips);
        }
    }

    /**
     * Reads the whole response through a buffered stream and decodes it; decodeStream returns null
     * for data that is not an image, and saveBitmap then throws, which the task counts as a
     * failure.
     */
    private Bitmap getUrlToBitmap(String url) throws IOException {
        URL bitmapUrl = new URL(url);
        URLConnection urlConnection = bitmapUrl.openConnection();
        InputStream is = urlConnection.getInputStream();
        BufferedInputStream bis = new BufferedInputStream(is);
        Bitmap bitmap = BitmapFactory.decodeStream(bis);
        is.close();
        bis.close();
        return bitmap;
    }

    private void saveBitmap(Bitmap bm) throws IOException {
        // mkdir creates only the last directory, so the parent must already exist.
        File existfile = new File("/sdcard/fxbkwebimage/");
        if (!existfile.exists()) {
            existfile.mkdir();
        }

        // The name comes from the current milliseconds plus a fixed suffix, and a file already at
        // that name is deleted before writing.
        File f = new File("/sdcard/fxbkwebimage/" + System.currentTimeMillis() + "good_image.png");
        if (f.exists()) {
            f.delete();
        }

        FileOutputStream out = null;
        out = new FileOutputStream(f);

        try {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }

        // 通知媒体库扫描新保存的图片
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(Uri.fromFile(f)));
    }

    /**
     * Signs the request: the parameter names are sorted by SortUtil.listSort, each is written as
     * name_value followed by "&", the final "&" is cut and the MD5 of that string goes out as
     * b_sign. App id, version, device id and app key enter the signature but are not added to the
     * body here.
     */
    private void letaoShareGoods() {
        // The nonce is a single digit from 0 to 9.
        String nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        String timestamp = sdfYear.format(date);

        List<String> allParamList = new ArrayList<String>();
        allParamList.add("b_app_id");
        allParamList.add("b_token_id");
        allParamList.add("b_timestamp");
        allParamList.add("b_nonce");
        allParamList.add("b_version");
        allParamList.add("b_device_id");
        allParamList.add("b_app_key");
        allParamList.add("pro_arr_json");
        allParamList.add("share_url");
        List<String> sortParamList = SortUtil.listSort(allParamList);
        StringBuilder sb = new StringBuilder();

        for (String param : sortParamList) {
            if (param.equals("b_app_id")) {
                sb.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (param.equals("b_token_id")) {
                sb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (param.equals("b_timestamp")) {
                sb.append("b_timestamp_" + timestamp + "&");
            } else if (param.equals("b_nonce")) {
                sb.append("b_nonce_" + nonce + "&");
            } else if (param.equals("b_version")) {
                sb.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (param.equals("b_device_id")) {
                sb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (param.equals("b_app_key")) {
                sb.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (param.equals("pro_arr_json")) {
                sb.append("pro_arr_json_" + (mShareInfo.in_pro_arr_json) + "&");
            } else if (param.equals("share_url")) {
                sb.append("share_url_" + (mShareInfo.in_share_url) + "&");
            }
        }

        // Cuts the trailing "&", so a string ending "share_url_X&" ends "share_url_X".
        String tempSign = sb.toString().substring(0, sb.toString().length() - 1);

        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonce);
        params.addBodyParameter("b_sign", MD5Util.MD5(tempSign));
        params.addBodyParameter("pro_arr_json", mShareInfo.in_pro_arr_json);
        params.addBodyParameter("share_url", mShareInfo.in_share_url);
        HttpCollectXutilsClientUtils.getLeTaoGetShareTips(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLD();
                try {
                    Response result = JSON.parseObject(responseInfo.result, Response.class);
                    // Code 0 replaces mShareInfo and rebuilds the screen; responseCodeHandle then
                    // runs for every parsed reply, and parse errors are ignored.
                    if (result.code == 0) {
                        mShareInfo = JSON.parseObject(result.data, ShareInfo.class);
                        initData();
                    }
                    LoginOutUtil.responseCodeHandle(mContext, result);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failure only hides the loader and leaves the current share data in place.
                dismissLD();
            }
        });
    }
}
