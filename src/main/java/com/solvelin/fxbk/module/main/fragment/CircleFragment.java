/*
 * Runs a two-tab sharing screen. Tab 0 is the daily feed and tab 1 is the goods-source feed; each
 * has its own pull-to-refresh list, loading view, item list, adapter and page counter, and
 * mTopClickMenuType says which tab is active. getCircleOfFriendsGoodsList signs and posts a page
 * request for the active tab, and its callback passes the parsed list to handleData, which
 * rebuilds the adapter on page 1 and appends on later pages. Adapter callbacks drive the actions:
 * share and post-to-moments pass through a Taobao authorization step before ShareSDK gets the
 * image, and saving images passes through a permission activity before a background task downloads
 * and writes the files.
 */
package com.solvelin.fxbk.module.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseFragment;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpCollectXutilsClientUtils;
import com.solvelin.fxbk.common.impl.TbAuthorizationCallbacks;
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.common.view.TbAuthorizationChannelDialog;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.constant.RequestCode;
import com.solvelin.fxbk.module.common.bean.ProductOptimizationVO;
import com.solvelin.fxbk.module.common.ui.LoginActivity;
import com.solvelin.fxbk.module.common.ui.PermissionsCheckActivity;
import com.solvelin.fxbk.module.common.ui.ShowImageActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteAlibcActivity;
import com.solvelin.fxbk.module.common.view.CopyCommentDialog;
import com.solvelin.fxbk.module.home.ui.GoodDetailTbActivity;
import com.solvelin.fxbk.module.main.adapter.CircleAdapter;
import com.solvelin.fxbk.module.main.bean.CircleSVO;
import com.solvelin.fxbk.module.main.bean.CircleVO;
import com.solvelin.fxbk.utils.AppUtil;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.LogUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.StringUtil;
import com.solvelin.fxbk.utils.TbAuthorizationChannelUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * The fragment is its own adapter listener, refresh listener for both lists, reload callback for
 * both loading views, authorization callback and click listener, so each callback branches on
 * mTopClickMenuType or mClickMenuType to know which tab or action it serves.
 */
public class CircleFragment extends BaseFragment implements LoadingView.LoadingCallback,
        PullToRefreshBase.OnRefreshListener2, CircleAdapter.OnCircleAdapterListener, TbAuthorizationCallbacks, View.OnClickListener {

    /**
     * 1-based page number for the daily list. Pull-up raises it before the request, and handleData
     * lowers it again if that request fails, so a failed page 3 leaves it at 2 for the next pull.
     */
    private int mStartNum = 1;
    private LoadingView loadingView;
    private PullToRefreshListView lv_content;

    /**
     * Image URLs are copied from the tapped item here before the permission activity opens, so
     * they are still available when its result reaches onActivityResult.
     */
    private List<String> mDownLoadShareImages = new ArrayList<>();
    private List<String> mDownLoadGoodImages = new ArrayList<>();
    /**
     * Items shown by the daily list; page 1 replaces this list and later pages append to it.
     */
    private List<CircleVO> mBeans = new ArrayList<>();
    private CircleAdapter mAdapter;
    private CircleAdapter mAdapterSource;

    private String mSharePasteText = "";//粘贴分享文案
    private String mShareImageUrl = "";//分享、发圈的图片地址
    private int mClickMenuType = 1;//选中菜单 1:分享 | 2:发圈 | 3:保存
    private TbAuthorizationChannelUtil mTbAuthorizationChannelUtil;

    private int mTopClickMenuType = 0; //0:每日功能，1:圈货源
    /**
     * getSaveImageList clears and fills this list and mQRCodeImageList, and DownloadImagesTask
     * merges both into mDownloadImageList, which it clears in onPreExecute.
     */
    private List<String> mGoodImageList = new ArrayList<>();
    private List<String> mQRCodeImageList = new ArrayList<>();
    private List<String> mDownloadImageList = new ArrayList<>();

    private List<CircleVO> mBeanSource = new ArrayList<>();//货源一键发圈
    private LoadingView mLoadingView;
    private int mStartNumSource = 1;//货源一键发圈，页码

    private TextView tv_everyday;
    private TextView tv_source;

    private RelativeLayout rl_left_content;//每日功能
    private PullToRefreshListView lv_content_source;//货源一键发圈
    private RelativeLayout rl_right_content;//货源一键发圈，布局包裹


    /**
     * Set when a login completes while the other tab is shown; the tab click checks and clears it,
     * so that tab reloads its first page once.
     */
    private boolean isRefreshEveryDay = false;//刷新发圈每日功能列表
    private boolean isRefreshSource = false;//刷新发圈货源一键发圈

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated and initialized only once. When the view is recreated, the
        // existing mRootView is reused, so init and the first request do not run again.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.fragment_circle, null);

            init();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {
        // This fragment is passed in as the TbAuthorizationCallbacks target, which is how
        // authorization results come back through the onTbAuthorization methods below.
        mTbAuthorizationChannelUtil = new TbAuthorizationChannelUtil(getActivity(), CircleFragment.this);

        findViewById(R.id.titlebar_rl_content).setOnClickListener(this);
        findViewById(R.id.titlebarCommon_iv_btnLeft).setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        title.setText("一键发圈");
        tv_everyday = (TextView) findViewById(R.id.tv_one_key_circle_everyday);
        tv_source = (TextView) findViewById(R.id.tv_one_key_circle_source);
        tv_everyday.setOnClickListener(this);
        tv_source.setOnClickListener(this);
        rl_left_content = (RelativeLayout) findViewById(R.id.rela_left_content);
        lv_content = (PullToRefreshListView) findViewById(R.id.commonList_lv_content_everyday);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);
        loadingView = (LoadingView) findViewById(R.id.common_loading);
        loadingView.setLoadCallback(this);

        rl_right_content = (RelativeLayout) findViewById(R.id.rela_right_content);
        lv_content_source = (PullToRefreshListView) findViewById(R.id.commonList_lv_content_source);
        lv_content_source.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content_source.setOnRefreshListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.common_loading_source);
        mLoadingView.setLoadCallback(this);

        // The screen starts on the daily tab. Only that feed is requested now; the source feed
        // loads the first time its tab is selected.
        selectMenu(1);

        // mTopClickMenuType is still 0 here, so this request is for the daily feed and shows the
        // full loading view.
        getCircleOfFriendsGoodsList(true, mStartNum);

        // Passes mHandler to LoginActivity so a message with what 1001 can trigger a reload after
        // login. Any exception from this registration is ignored.
        try {
            LoginActivity.setRefreshCircleData(mHandler);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClickShare(CircleVO vo) {
        // The action type is stored in a field because the share runs only after the asynchronous
        // authorization step, where clickMenuShareOrSendThird reads it.
        mClickMenuType = 1;
        clickMenuShareOrSendFirst(vo);
    }

    @Override
    public void onClickSendCircle(CircleVO vo) {
        mClickMenuType = 2;
        clickMenuShareOrSendFirst(vo);
    }

    @Override
    public void onClickGoodDetail(CircleVO vo) {
        // The login flag defaults to false, so a missing value counts as logged out and opens the
        // login dialog.
        if (SharePre.getInstance(mContext).getValue("iss_login", false)) {
            try {
                // ModelForShare holds a JSON product object. Any exception from parsing, a null
                // result or launching the activity is swallowed, and the tap then has no effect.
                ProductOptimizationVO productVO = JSON.parseObject(vo.ModelForShare, ProductOptimizationVO.class);
                startActivity(new Intent(mContext, GoodDetailTbActivity.class).putExtra("url", productVO.ItemUrl));
            } catch (Exception e) {

            }
            return;
        } else {
            toLoginDialog();
        }
    }

    @Override
    public void onClickShowImage(int position, List<String> vo) {
        if (SharePre.getInstance(mContext).getValue("iss_login", false)) {
            Intent intent = new Intent(mContext, ShowImageActivity.class);
            // The whole image list goes over as a JSON string, together with the index of the
            // tapped image.
            intent.putExtra("images", JSON.toJSONString(vo));
            intent.putExtra("position", position);
            startActivityWithBottom(intent);
            return;
        } else {
            toLoginDialog();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks on the title bar also arrive here but match no case, so they do nothing.
        switch (view.getId()) {
            case R.id.tv_one_key_circle_everyday:
                mTopClickMenuType = 0;
                selectMenu(1);
                // Page 1 is reloaded only if a login happened while the source tab was shown;
                // otherwise the daily list already loaded is kept.
                if (isRefreshEveryDay) {
                    mStartNum = 1;
                    getCircleOfFriendsGoodsList(false, mStartNum);
                    isRefreshEveryDay = false;
                }
                break;
            case R.id.tv_one_key_circle_source:
                // This must be set before the request, because getCircleOfFriendsGoodsList reads
                // it for query_type, for the signature and to pick the list that receives the
                // reply.
                mTopClickMenuType = 1;
                selectMenu(2);
                // On the first visit the source feed loads with the loading view. Later visits
                // reload it silently, and only when a login on the other tab has set the flag.
                if (mBeanSource.size() <= 0) {
                    getCircleOfFriendsGoodsList(true, mStartNumSource);
                } else {
                    if (isRefreshSource) {
                        mStartNumSource = 1;
                        getCircleOfFriendsGoodsList(false, mStartNumSource);
                        isRefreshSource = false;
                    }
                }
                break;
        }

    }

    /**
     * 选择
     *
     * @param showMenu
     */
    private void selectMenu(int showMenu) {

        // 1 shows the daily layout and 2 shows the source layout; any other value changes nothing.
        // These numbers are one higher than the matching mTopClickMenuType values.
        switch (showMenu) {
            case 1:
                tv_everyday.setSelected(true);
                tv_source.setSelected(false);
                rl_left_content.setVisibility(View.VISIBLE);
                rl_right_content.setVisibility(View.GONE);
                break;
            case 2:
                tv_everyday.setSelected(false);
                tv_source.setSelected(true);
                rl_left_content.setVisibility(View.GONE);
                rl_right_content.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClickCopyComment(CircleVO vo) {
        if (SharePre.getInstance(mContext).getValue("iss_login", false)) {
            // Copies the review text to the clipboard; the dialog's right button then opens WeChat
            // so the user can paste it.
            StringUtil.copyText(getActivity(), vo.ReviewText, "");
            new CopyCommentDialog(mContext).setOnClickButtonListener(new CopyCommentDialog.OnClickButtonListener() {
                @Override
                public void onClickButtonRight() {
                    wxPaste();
                }

                @Override
                public void onClickButtonLeft() {
                }
            }).show();
        } else {
            toLoginDialog();
        }
    }

    private void wxPaste() {
        AppUtil.openWeiXinApp(mContext);
    }

    @Override
    public void onClickSavePic(CircleVO vo) {
        // Both lists are reset and refilled on every tap, so only the last tapped item's images
        // are saved. A null image list on the item leaves the matching list empty.
        mDownLoadShareImages.clear();
        mDownLoadGoodImages.clear();
        if (vo.ShareImages != null) {
            mDownLoadShareImages.addAll(vo.ShareImages);
        }
        if (vo.ShowImages != null) {
            mDownLoadGoodImages.addAll(vo.ShowImages);
        }
        // Nothing is downloaded yet. That happens only when PermissionsCheckActivity returns
        // RESULT_OK for request code 1006, which onActivityResult handles.
        startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class).putExtra("from_type", 4), 1006);
    }

    private void getSaveImageList(List<String> shareImages, List<String> goodImages) {
        if (SharePre.getInstance(mContext).getValue("iss_login", false)) {
            // Marks the last action as save, so clickMenuShareOrSendThird shares nothing if an
            // authorization callback arrives after this.
            mClickMenuType = 3;
            mGoodImageList.clear();
            mQRCodeImageList.clear();

            // For daily items, the first share image is the QR code and show images from index 1
            // on are goods images. Example: 4 show images give 3 goods images plus the QR code, so
            // 4 files. With 0 or 1 show images, no download starts even if a QR code exists.
            if (mTopClickMenuType == 0) {
                //二维码图片
                if (shareImages.size() > 0) {
                    mQRCodeImageList.add(shareImages.get(0));
                }
                //商品图片
                if (goodImages != null) {
                    if (goodImages.size() > 1) {
                        for (int i = 1; i < goodImages.size(); i++) {
                            mGoodImageList.add(goodImages.get(i));
                        }
                        new DownloadImagesTask().execute("");
                    }
                }
            } else if (mTopClickMenuType == 1) {
                // For source items, every show image is downloaded and no QR code is added.
                if (goodImages != null) {
                    if (goodImages.size() > 0) {
                        for (int i = 0; i < goodImages.size(); i++) {
                            mGoodImageList.add(goodImages.get(i));
                        }
                        new DownloadImagesTask().execute("");
                    }
                }
            }
        } else {
            toLoginDialog();
        }
    }

    /**
     * Downloads each URL in turn on a worker thread, saves each one as a PNG and counts the
     * successes. The count is compared with the list size to pick the success or failure toast.
     */
    private class DownloadImagesTask extends AsyncTask<String, Integer, Integer> {
        /**
         * Counts only images saved without an exception. A new task is created for each save, so
         * the count starts at 0 every time.
         */
        private int mDownloadImagePosition = 0;

        public DownloadImagesTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLD();
            // Cleared on the UI thread before doInBackground refills it.
            mDownloadImageList.clear();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // The QR code is added first, so it is saved before the goods images. The tab is read
            // when the task runs, not when the save was tapped.
            if (mTopClickMenuType == 0 && mQRCodeImageList.size() > 0) {
                mDownloadImageList.add(mQRCodeImageList.get(0));
            }

            for (int i = 0; i < mGoodImageList.size(); i++) {
                mDownloadImageList.add(mGoodImageList.get(i));
            }

            for (int i = 0; i < mDownloadImageList.size(); i++) {
                String mImageUrl = mDownloadImageList.get(i);
                // A failed download, an image that cannot be decoded or a write error skips that
                // image without stopping the others. The counter rises only when saveBitmap
                // returns normally.
                try {
                    Bitmap bitmap = getUrlToBitmap(mImageUrl);
                    saveBitmap(bitmap);
                    mDownloadImagePosition++;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return mDownloadImagePosition;
        }

        @Override
        protected void onPostExecute(Integer result) {
            dismissLD();
            // Success means every image was saved. For example, 3 saved out of 4 gives the failure
            // toast.
            if (mDownloadImageList.size() == result) {
                ToastUtil.showBigText(mContext, "保存图片成功");
            } else {
                ToastUtil.showBigText(mContext, "保存图片失败");
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

    }

    /**
     * 从网络地址获取图片
     *
     * @param imageUrl
     * @return
     */
    private Bitmap getUrlToBitmap(String imageUrl) throws IOException {
        Bitmap bmp;
        InputStream is;
        URL myFileUrl;

        // Opens a plain URL connection and decodes the whole stream. BitmapFactory returns null
        // for data it cannot decode, and saveBitmap turns that into an IOException.
        myFileUrl = new URL(imageUrl);

        is = myFileUrl.openConnection().getInputStream();
        BufferedInputStream bis = new BufferedInputStream(is);
        bmp = BitmapFactory.decodeStream(bis);

        is.close();
        bis.close();

        return bmp;
    }

    private void saveBitmap(Bitmap bitmap) throws IOException {

        // Creates the folder if it is missing; mkdir creates only the last level of the path.
        File dir = new File("/sdcard/fxbkwebimage/");
        if (!dir.exists()) {
            dir.mkdir();
        }

        // The file name is the current time in milliseconds plus a fixed suffix. A file that
        // already has that name is deleted first.
        File file = new File("/sdcard/fxbkwebimage/" + System.currentTimeMillis() + "good_image.png");
        if (file.exists()) {
            file.delete();
        }
        // The null check runs before the output stream is opened, so a failed decode leaves no
        // empty file behind.
        if (bitmap == null) {
            throw new IOException("bitmap decode failed");
        }
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
        out.close();

        // Asks the media scanner to index the new file so it appears in the gallery.
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(Uri.fromFile(file)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled login or a refused permission does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCode.LOGIN:
                    // After login, the visible tab resets its counter and silently reloads page 1,
                    // so handleData treats the reply as a first page. The other tab is flagged to
                    // reload when it is next selected.
                    if (mTopClickMenuType == 0) {
                        mStartNum = 1;
                        isRefreshSource = true;
                        getCircleOfFriendsGoodsList(false, 1);
                    } else {
                        mStartNumSource = 1;
                        isRefreshEveryDay = true;
                        getCircleOfFriendsGoodsList(false, 1);
                    }
                    break;
                case 1006:
                    getSaveImageList(mDownLoadShareImages, mDownLoadGoodImages);
                    break;
            }
        }
    }

    /**
     * Reloads page 1 of the active tab. showLoading chooses between the full loading view and a
     * silent reload.
     */
    public void freshList(boolean showLoading) {
        if (mTopClickMenuType == 0) {
            mStartNum = 1;
        } else {
            mStartNumSource = 1;
        }

        if (showLoading) {
            getCircleOfFriendsGoodsList(true, 1);
        } else {
            getCircleOfFriendsGoodsList(false, 1);
        }
    }

    /**
     * This handler's reference is passed to LoginActivity in init. Message 1001 repeats the
     * post-login reload logic of onActivityResult; any other message is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                if (mTopClickMenuType == 0) {
                    mStartNum = 1;
                    isRefreshSource = true;
                    getCircleOfFriendsGoodsList(false, mStartNum);
                } else {
                    mStartNumSource = 1;
                    isRefreshEveryDay = true;
                    getCircleOfFriendsGoodsList(false, mStartNumSource);
                }
                return;
            }
        }
    };

    @Override
    public void onTbAuthorizationRequest(String url, String text) {
        showTbAuthorizationDialog(url, text);
    }

    @Override
    public void onTbAuthorizationSuccessful() {
        // Both a new authorization and an existing one lead to the actual share.
        clickMenuShareOrSendThird();
    }

    @Override
    public void onTbAuthorizationAlready() {
        clickMenuShareOrSendThird();
    }

    /*分享或发圈 第一步*/
    private void clickMenuShareOrSendFirst(CircleVO vo) {
        // Only items with at least one share image go on. The paste text and first image are kept
        // in fields because the share finishes later, in clickMenuShareOrSendThird.
        if (SharePre.getInstance(mContext).getValue("iss_login", false)) {
            if (vo.ShareImages != null) {
                if (vo.ShareImages.size() > 0) {
                    mSharePasteText = vo.PasteText;
                    mShareImageUrl = vo.ShareImages.get(0);
                    mTbAuthorizationChannelUtil.getChanelRecordAuthUrl();
                }
            }
        } else {
            toLoginDialog();
        }
    }


    /*分享或发圈 第三步*/
    private void clickMenuShareOrSendThird() {
        // 1 shares to a WeChat chat and 2 to Moments; 3, which marks a save, and any other value
        // do nothing.
        if (1 == mClickMenuType) {
            share(Wechat.NAME, mShareImageUrl);
        } else if (2 == mClickMenuType) {
            share(WechatMoments.NAME, mShareImageUrl);
        }
    }

    private void showTbAuthorizationDialog(String url, String text) {
        new TbAuthorizationChannelDialog(mContext).setContent(text)
                .setOnClickButtonListener(new TbAuthorizationChannelDialog.OnClickButtonListener() {
                    @Override
                    public void onClickAuthorizationCommit() {
                        // The url captured from the authorization request is the page opened after
                        // the Taobao login check.
                        isAlibcLogin(url);
                    }
                }).show();
    }

    private void isAlibcLogin(final String url) {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        //判断是否登录
        if (alibcLogin.isLogin()) {
            startActivityForResult(new Intent(mContext, WebSiteAlibcActivity.class).putExtra("url", url), 1001);
        } else {
            //显示授权页面
            alibcLogin.showLogin(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int loginResult, String openId, String nickName) {
                    //登录成功
                    startActivityForResult(new Intent(mContext, WebSiteAlibcActivity.class).putExtra("url", url), 1001);
                }

                @Override
                public void onFailure(int code, String msg) {
                    //登录失败
                    Toast.makeText(mContext, "淘宝授权失败 ", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down reloads page 1 of the active tab without the loading view.
        freshList(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The counter is raised before the request, and handleData rolls it back if the request
        // fails.
        if (mTopClickMenuType == 0) {
            mStartNum++;
            getCircleOfFriendsGoodsList(false, mStartNum);
        } else {
            mStartNumSource++;
            getCircleOfFriendsGoodsList(false, mStartNumSource);
        }
    }

    //处理数据
    private void handleData(List<CircleVO> beans, int queryType) {
        // queryType is the tab captured when the request was sent, so a reply goes into its own
        // list even if the user has switched tabs since.
        if (queryType == 0) {
            // null means the request or parsing failed. The page counter rolls back but never
            // below 1, the refresh animation stops, and the view shows empty or success depending
            // on whether items are already listed.
            if (beans == null) {
                if (mStartNum > 1) mStartNum--;
                lv_content.onRefreshComplete();
                if (mBeans.size() == 0) {
                    loadingView.loadEmpty();
                } else {
                    loadingView.loadSuccess();
                }
            } else {
                // Page 1 replaces the list and builds a new adapter. An empty first page returns
                // early with the empty state and leaves mBeans unchanged.
                if (mStartNum == 1) {
                    //  处理初始化数据
                    if (beans == null || beans.size() == 0) {
                        lv_content.onRefreshComplete();
                        loadingView.loadEmpty();
                        return;
                    } else {
                        // mBeans now refers to the list object just received, and later pages
                        // append into it.
                        mBeans = beans;
                    }
                    mAdapter = new CircleAdapter(mContext, mBeans, queryType);
                    mAdapter.setOnCircleAdapterListener(this);
                    lv_content.setAdapter(mAdapter);
                } else {
                    // Later pages append to the list. An empty page shows a no-more-data toast and
                    // keeps mStartNum at the page just asked for, so the next pull-up asks for the
                    // page after it.
                    if (beans == null || beans.size() == 0) {
                        ToastUtil.showToast(mContext, R.string.alert_no_more_data);
                    } else {
                        mBeans.addAll(beans);
                    }
                    // This relies on mAdapter having been created by an earlier page-1 load.
                    mAdapter.notifyDataSetChanged();
                }
                lv_content.onRefreshComplete();
                loadingView.loadSuccess();
            }
        } else {
            // The source tab follows the same rules with its own counter, list, adapter and
            // loading view.
            if (beans == null) {
                if (mStartNumSource > 1) mStartNumSource--;
                lv_content_source.onRefreshComplete();
                if (mBeanSource.size() == 0) {
                    mLoadingView.loadEmpty();
                } else {
                    mLoadingView.loadSuccess();
                }
            } else {
                if (mStartNumSource == 1) {
                    //  处理初始化数据
                    if (beans == null || beans.size() == 0) {
                        lv_content_source.onRefreshComplete();
                        mLoadingView.loadEmpty();
                        return;
                    } else {
                        mBeanSource = beans;
                    }
                    mAdapterSource = new CircleAdapter(mContext, mBeanSource, queryType);
                    mAdapterSource.setOnCircleAdapterListener(this);
                    lv_content_source.setAdapter(mAdapterSource);
                } else {
                    if (beans == null || beans.size() == 0) {
                        ToastUtil.showToast(mContext, R.string.alert_no_more_data);
                    } else {
                        mBeanSource.addAll(beans);
                    }

                    mAdapterSource.notifyDataSetChanged();
                }
                lv_content_source.onRefreshComplete();
                mLoadingView.loadSuccess();
            }
        }
    }

    private Random random = new Random();
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    private void getCircleOfFriendsGoodsList(final boolean isload, int pageNo) {
        String timestamp;
        // The tab is captured now so the callbacks route the reply to the list that asked for it.
        final int queryType = mTopClickMenuType;
        // The nonce is a single digit from 0 to 9.
        String nonce = String.valueOf(random.nextInt(10));
        Date date = new Date();
        //设置要获取到什么样的时间
        timestamp = sdfYear.format(date);

        String token_id = SharePre.getInstance(mContext).getValue("token_id", "");
        List<String> signParamList = new ArrayList<String>();
        signParamList.add("b_app_id");//应用ID
        signParamList.add("b_token_id");//用户登录凭证token_id
        signParamList.add("b_timestamp");//时间戳
        signParamList.add("b_nonce");//随机数
        signParamList.add("b_version");//version版本号
        signParamList.add("b_device_id");//设备唯一码
        signParamList.add("b_app_key");//app_key
        signParamList.add("page_no");//页码
        signParamList.add("query_type");//查询类型：0，每日功能；1，圈货源

        // The signature string follows the order in which SortUtil.listSort returns these nine key
        // names.
        List<String> sortedCommanParamsList = SortUtil.listSort(signParamList);

        StringBuilder signSb = new StringBuilder();
        // Each key adds key_value& to the string; page 2, for example, adds page_no_2&. The app
        // id, app key, version and device id values are signed but not sent in the body below.
        for (String key : sortedCommanParamsList) {
            if (key.equals("b_app_id")) {
                signSb.append("b_app_id_" + HttpCollectXutilsClientUtils.getAppIdValue() + "&");
            } else if (key.equals("b_token_id")) {
                signSb.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (key.equals("b_timestamp")) {
                signSb.append("b_timestamp_" + timestamp + "&");
            } else if (key.equals("b_nonce")) {
                signSb.append("b_nonce_" + nonce + "&");
            } else if (key.equals("b_version")) {
                signSb.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (key.equals("b_device_id")) {
                signSb.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (key.equals("b_app_key")) {
                signSb.append("b_app_key_" + HttpCollectXutilsClientUtils.getAppKeyValue() + "&");
            } else if (key.equals("page_no")) {
                signSb.append("page_no_" + pageNo + "&");
            } else if (key.equals("query_type")) {
                signSb.append("query_type_" + mTopClickMenuType + "&");
            }
        }

        // Drops the trailing '&', so "a_1&b_2&" becomes "a_1&b_2". All nine keys always append, so
        // the string is never empty here.
        String sign = signSb.toString().substring(0, signSb.toString().length() - 1);

        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id", token_id);
        params.addBodyParameter("b_timestamp", timestamp);
        params.addBodyParameter("b_nonce", nonce);
        // The MD5 of the ordered string is sent as b_sign, next to the timestamp and nonce that
        // went into it.
        params.addBodyParameter("b_sign", MD5Util.MD5(sign));

        params.addBodyParameter("page_no", String.valueOf(pageNo));
        params.addBodyParameter("query_type", String.valueOf(mTopClickMenuType));

        HttpCollectXutilsClientUtils.getCircleOfFriendsGoodsList(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // Without isload, the list's own pull animation is the only progress shown.
                if (isload) {
                    if (mTopClickMenuType == 0) {
                        loadingView.loading();
                    } else {
                        mLoadingView.loading();
                    }
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("myapp", "getCircleOfFriendsGoodsList=" + responseInfo.result);

                try {
                    Response resultVO = JSON.parseObject(responseInfo.result, Response.class);
                    // LoginOutUtil gets the parsed response to handle its code before the data is
                    // read.
                    LoginOutUtil.responseCodeHandle(mContext, resultVO);

                    CircleSVO svo = JSON.parseObject(resultVO.data, CircleSVO.class);
                    // Any exception, such as a null svo, is caught and treated as a failure
                    // through handleData(null, ...). A null resultList also takes the failure
                    // branch there.
                    handleData(svo.resultList, queryType);
                } catch (Exception ex) {
                    handleData(null, queryType);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                handleData(null, queryType);
            }
        });
    }

    @Override
    public void onLoadingViewReload() {
        // Reloading from the error or empty view shows the loading view again.
        freshList(true);
    }

    private void toLoginDialog() {
        // The right button opens LoginActivity for RequestCode.LOGIN; a successful result reloads
        // the lists in onActivityResult.
        new CommonDialog(mContext, true)
                .setTitleText(R.string.login_please)
                .setContent(R.string.this_request_need_login)
                .setButtonText(R.string.cancel, R.string.login)
                .setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                    @Override
                    public void onClickButtonRight() {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("need_back", true);
                        startActivityForResult(intent, RequestCode.LOGIN);
                    }

                    @Override
                    public void onClickButtonLeft() {
                    }
                }).show();

    }

    private void share(String platformName, String imageUrl) {
        // With no image, nothing is shared and nothing is copied to the clipboard.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        //微信
        StringUtil.copyText(getActivity(), mSharePasteText, "分享文案已自动复制，请粘贴分享");

        Platform.ShareParams sp = null;
        // Only the WeChat chat and Moments names get parameters, and clickMenuShareOrSendThird
        // passes only these two.
        if (Wechat.NAME.equals(platformName)) {
            sp = getWechatParams();
        } else if (WechatMoments.NAME.equals(platformName)) {
            sp = getMomentsParams();
        }
        sp.setImageUrl(imageUrl);

        Platform p = ShareSDK.getPlatform(platformName);
        p.SSOSetting(false);
        p.share(sp);
    }

    /**
     * The chat and Moments builders set the same fields: the app name as title and text, and an
     * image share type; share adds the image URL afterwards.
     */
    private Platform.ShareParams getWechatParams() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(mContext.getString(R.string.app_name));
        sp.setText(mContext.getString(R.string.app_name));
        sp.setShareType(Platform.SHARE_IMAGE);//设置分享的消息类型为图片
        return sp;
    }

    private Platform.ShareParams getMomentsParams() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(mContext.getString(R.string.app_name));
        sp.setText(mContext.getString(R.string.app_name));
        sp.setShareType(Platform.SHARE_IMAGE);//设置分享的消息类型为图片
        return sp;
    }
}
