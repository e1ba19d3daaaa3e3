/*
 * Runs the "my store" screen: a header with the store avatar, name and activity line, a paged
 * product list with check boxes, and a bar for select-all, batch delete and batch share. Every
 * server call builds the same signed request: a fixed set of parameter names is sorted, joined as
 * name_value pairs, hashed into b_sign, and posted with the token, timestamp and nonce. List pages
 * flow through getStoreGoodsData into handleResponse, which fills mBeans; updateBarSelectNum then
 * rebuilds checkList and the counter from the beans' isChecked flags. Changing the avatar is a
 * chain of activity results: permission check, pick or capture, compress, crop, then a delayed
 * upload through the handler. Store name and activity edits go through a dialog whose submit calls
 * updateStoreInfo, and a successful save fetches the header again.
 */
package com.solvelin.fxbk.module.my.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.RebateUrlVO;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.http.HttpCollectXutilsClientUtils;
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.common.view.LoadingView;
import com.solvelin.fxbk.common.view.PopSelectUploadMenu;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.constant.Constants;
import com.solvelin.fxbk.module.common.bean.ProductOptimizationVO;
import com.solvelin.fxbk.module.common.bean.ShareInfo;
import com.solvelin.fxbk.module.common.ui.CropImageActivity;
import com.solvelin.fxbk.module.common.ui.PermissionsCheckActivity;
import com.solvelin.fxbk.module.common.ui.ShareCommonActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.home.ui.GoodDetailStoreActivity;
import com.solvelin.fxbk.module.my.adapter.MyStoreAdapter;
import com.solvelin.fxbk.module.my.bean.MyStoreInfoVO;
import com.solvelin.fxbk.module.my.bean.MyStoreResourceVO;
import com.solvelin.fxbk.module.my.bean.UploadAvatarVO;
import com.solvelin.fxbk.module.my.view.MyStoreAddActiveDialog;
import com.solvelin.fxbk.module.my.view.MyStoreResourcePop;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.DialogUtil;
import com.solvelin.fxbk.utils.ImageUtil;
import com.solvelin.fxbk.utils.LoginOutUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.MyHashCodeFileNameGenerator;
import com.solvelin.fxbk.utils.NativeUtil;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.ShareUtil;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.StorageUtil;
import com.solvelin.fxbk.utils.TakePictureUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the click listener, the loading view's reload callback, the adapter's item
 * listener, the pull-to-refresh listener for both directions and the edit dialog's button
 * listener. This is why the callbacks below all run on this one object and share its fields.
 */
public class MyStoreActivity extends BaseActivity
        implements View.OnClickListener, LoadingView.LoadingCallback, MyStoreAdapter.OnMyStoreItemClickListener,
        PullToRefreshBase.OnRefreshListener2, MyStoreAddActiveDialog.OnClickButtonListener {

    private TextView tv_title;
    private ImageView iv_pic;
    private TextView tv_name;
    private TextView tv_active;
    private PullToRefreshListView lv_content;
    private CheckBox cb_select_all;
    private TextView tv_select_num;
    private TextView tv_batch_delete;
    private TextView tv_batch_share;
    private LoadingView mLoading;
    /**
     * One-based page number sent as page_no. It is reset to 1 on pull-down and after the resource
     * screen returns OK, incremented on pull-up, and stepped back by handleResponse when a later
     * page comes back empty.
     */
    private int mPageNum = 1;
    /**
     * Rows asked for per page. It goes into both the signed string and the request body as
     * page_size.
     */
    private int mPageSize = 20;
    /**
     * Backing list of the adapter. It stays null until a first page with rows arrives, is replaced
     * whenever page 1 loads, is appended to on later pages, and loses rows after a successful
     * delete.
     */
    private List<ProductOptimizationVO> mBeans;
    private MyStoreAdapter mAdapter;
    /**
     * This object is also handed to delStoreGoods as the delete tag for batch deletes, so the
     * delete callback and updateBarSelectNum work on the same list.
     */
    private List<ProductOptimizationVO> checkList = new ArrayList<>();//选中的数据集合
    /**
     * Reused holder for sharing a single item. It is cleared before each use, so the JSON sent to
     * getShareData holds exactly one product.
     */
    private List<ProductOptimizationVO> itemList = new ArrayList<>();
    /**
     * Server-reported product total shown in the title. After a delete it is lowered locally by
     * the number of removed rows instead of being fetched again.
     */
    private int totalCount;
    private MyStoreAddActiveDialog activeDialog;//添加活动信息/修改店铺名称
    /**
     * Read by showUpdateStoreInfoDialog when the dialog is built and again by updateStoreInfo,
     * which signs and sends it as updateType. The value sent is whatever was set by the last name
     * or activity tap.
     */
    private int mUpdateStoreInfoType = 1;//修改状态 1:店铺名称 2:活动信息
    /**
     * Only overwritten when the header response carries a non-empty name, and used to prefill the
     * rename dialog.
     */
    private String mStoreName = "";//店铺名
    /**
     * Activity title, content and show flag from the last header response. They are stored even
     * when empty and prefill the activity dialog.
     */
    private String mActiveTitle;
    private String mActiveContent;
    private int mActiveIshow;

    /**
     * Cache file for the avatar. getPicFromCamera creates it, the camera writes into it,
     * compressBitmap writes the compressed image to its path, the crop screen gets its path, and
     * the delayed upload reads it.
     */
    private File mImageFile;
    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it is bound to the main looper. The timer thread posts message 102488 here, which moves
     * the avatar upload back onto the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only this message starts the upload. It relies on mImageFile having been set earlier
            // in the same pick, compress and crop flow.
            if (102488 == msg.what) {
                userInfoUploadAvatar(mImageFile.getAbsolutePath());
            }
        }
    };
    /**
     * Source of the one-digit nonce. nextInt(10) gives a value from 0 to 9, so b_nonce is a single
     * character.
     */
    private Random random = new Random();
    /**
     * Formats the request timestamp as a 14-digit string of year, month, day, hour, minute and
     * second. The same string goes into the signed text and into the body, so both must come from
     * one format call.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store);
        // initView binds the views and fires the first list and header requests, so the screen
        // starts loading as soon as it is created.
        initView();
    }

    private void initView() {
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setText("我的微店");
        ImageView ivRight = (ImageView) findViewById(R.id.titlebarCommon_iv_btnRight);
        ivRight.setImageResource(R.drawable.ic_titlebar_right_more);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setOnClickListener(this);

        iv_pic = (ImageView) findViewById(R.id.iv_my_store_pic);
        iv_pic.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_my_store_name);
        tv_active = (TextView) findViewById(R.id.tv_my_store_active);
        tv_name.setOnClickListener(this);
        tv_active.setOnClickListener(this);

        lv_content = (PullToRefreshListView) findViewById(R.id.lv_my_store_content);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        // Both go to the OnRefreshListener2 callbacks below.
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        lv_content.setOnRefreshListener(this);

        cb_select_all = (CheckBox) findViewById(R.id.cb_my_store_select_all);
        cb_select_all.setOnClickListener(this);

        tv_select_num = (TextView) findViewById(R.id.tv_my_store_select_num);
        // Counter starts at zero because no rows are checked before data arrives.
        // updateBarSelectNum sets it afterwards.
        tv_select_num.setText("0");

        tv_batch_delete = (TextView) findViewById(R.id.tv_my_store_batch_delete);
        tv_batch_delete.setOnClickListener(this);
        tv_batch_share = (TextView) findViewById(R.id.my_store_batch_share);
        tv_batch_share.setOnClickListener(this);

        mLoading = (LoadingView) findViewById(R.id.common_loading_store);
        mLoading.setLoadCallback(this);
        // The first list load uses the full loading view (true). The header request runs
        // independently, so either can finish first.
        getStoreGoodsData(true);
        getStoreHeadInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.titlebarCommon_iv_btnRight:
                // Popup menu with two actions: browse store resources, whose OK result refreshes
                // the list, and share the whole store.
                new MyStoreResourcePop(mContext, new MyStoreResourcePop.OnPopClickListener() {
                    @Override
                    public void onClickGoResource() {
                        // Request code 1001 is handled in onActivityResult by resetting to page 1
                        // and reloading without the full loading view.
                        startActivityForResult(new Intent(mContext, MyStoreResourceActivity.class), 1001);
                    }

                    @Override
                    public void onClickShareStore() {
                        getStoreShareInfo();
                    }
                }).showPopupWindow(v);
                break;
            case R.id.tv_my_store_name:
                // The type has to be set before the dialog is built, because the dialog
                // constructor and updateStoreInfo both read it.
                mUpdateStoreInfoType = 1;
                showUpdateStoreInfoDialog();
                break;
            case R.id.tv_my_store_active:
                mUpdateStoreInfoType = 2;
                showUpdateStoreInfoDialog();
                break;
            case R.id.iv_my_store_pic:
                // The avatar flow starts with a permission check (from_type 4). Its OK result,
                // request 1006, opens the source menu in addPicture.
                Intent intent = new Intent(mContext, PermissionsCheckActivity.class);
                intent.putExtra("from_type", 4);
                startActivityForResult(intent, 1006);
                break;
            case R.id.cb_my_store_select_all:
                // By the time onClick runs, the CheckBox has already toggled its own state, so
                // isChecked() is the new select-all value and is copied into every loaded bean.
                if (mBeans != null) {
                    for (ProductOptimizationVO bean : mBeans) {
                        bean.isChecked = cb_select_all.isChecked();
                    }
                    updateBarSelectNum(mBeans);
                }
                // Notifying the adapter redraws the row check boxes. The null check covers taps
                // before the first page has built an adapter.
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_my_store_batch_delete:
                // With nothing checked, no dialog or request is made and a prompt toast is shown
                // instead.
                if (checkList.size() > 0) {
                    new CommonDialog(mContext).setContent("确定批量删除所选商品吗？").setTitleVisible(false).setContentCenter()
                            .setOnClickButtonListener(new CommonDialog.OnClickButtonListener() {
                                @Override
                                public void onClickButtonLeft() {

                                }

                                @Override
                                public void onClickButtonRight() {
                                    // Builds "ItemId;UserType," for each checked product, then
                                    // drops the final comma. For example, items 11 (type 1) and 12
                                    // (type 6) give "11;1,12;6".
                                    StringBuffer sb = new StringBuffer();
                                    for (ProductOptimizationVO checkProduct : checkList) {
                                        sb.append(checkProduct.ItemId + ";" + checkProduct.UserType + ",");
                                    }
                                    // checkList itself is passed as the delete tag, which makes
                                    // the success callback take the list-removal branch.
                                    delStoreGoods(sb.substring(0, sb.length() - 1), checkList);
                                }
                            }).show();
                } else {
                    ToastUtil.showToast(mContext, "请选中想删除的商品");
                }
                break;
            case R.id.my_store_batch_share:
                if (checkList.size() > 0) {
                    // The whole selected list is serialized to a JSON array and sent as
                    // pro_arr_json.
                    getShareData(JSON.toJSONString(checkList));
                } else {
                    ToastUtil.showToast(mContext, "请选中想分享的商品");
                }
                break;
            default:
                break;
        }
    }

    //修改店铺名称/活动信息弹窗
    private void showUpdateStoreInfoDialog() {
        // A new dialog is built on every tap with the current type fixed in its constructor. It is
        // kept in activeDialog so a successful save can close it.
        activeDialog = new MyStoreAddActiveDialog(mContext, mUpdateStoreInfoType);
        activeDialog.setOnClickButtonListener(this);
        //修改店铺名
        if (1 == mUpdateStoreInfoType) {
            // Prefills from the values the last header response stored. If no name has been loaded
            // yet, mStoreName is still the empty string.
            activeDialog.setUpdateStoreName(mStoreName);
        } else {//修改活动信息
            activeDialog.setUpdateActiveInfo(mActiveTitle, mActiveContent, mActiveIshow);
        }
        activeDialog.show();
    }


    /**
     * 修改选中数量显示
     *
     * @param list
     */
    private void updateBarSelectNum(List<ProductOptimizationVO> list) {
        // The list is rebuilt from scratch, so rows that were unchecked or deleted drop out of
        // checkList.
        checkList.clear();
        for (ProductOptimizationVO beans : list) {
            if (beans.isChecked) {
                checkList.add(beans);
            }
        }
        if (checkList.size() > 0) {
            // Select-all turns on only when every loaded row is checked. With 20 rows, 20 checked
            // sets it and 19 clears it; an empty selection always clears it. All callers pass
            // mBeans, which is why the size comparison uses mBeans.
            if (checkList.size() == mBeans.size()) {
                cb_select_all.setChecked(true);
            } else {
                cb_select_all.setChecked(false);
            }
        } else {
            cb_select_all.setChecked(false);
        }
        // The counter shows the number of checked rows among those loaded so far, not among
        // totalCount.
        tv_select_num.setText("" + checkList.size());
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down restarts from page 1 without the full loading view. handleResponse then
        // replaces the list and adapter.
        mPageNum = 1;
        getStoreGoodsData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is advanced before the request, because getStoreGoodsData reads mPageNum when
        // it builds the signed string.
        mPageNum++;
        getStoreGoodsData(false);
    }

    @Override
    public void onLoadingViewReload() {
        // Reload from the failed or empty state shows the full loading view again and reuses the
        // current mPageNum.
        getStoreGoodsData(true);
    }

    @Override
    public void OnCBClick(int position, boolean isCheck) {
        updateBarSelectNum(mBeans);
    }


    @Override
    public void OnItemClick(ProductOptimizationVO itemBean) {
        // UserType 6 opens the item URL in the web page screen; any other type opens the store
        // goods detail screen with the same URL.
        if (6 == itemBean.UserType) {
            startActivity(new Intent(mContext, WebSiteActivity.class).putExtra("url", itemBean.ItemUrl));
        } else {
            startActivity(new Intent(mContext, GoodDetailStoreActivity.class).putExtra("url", itemBean.ItemUrl));
        }
    }

    @Override
    public void OnItemShareClick(ProductOptimizationVO itemBean) {
        // Wraps one product in a one-element list so getShareData gets the same JSON array shape
        // as a batch share.
        itemList.clear();
        itemList.add(itemBean);
        getShareData(JSON.toJSONString(itemList));
    }

    @Override
    public void OnItemShareMiniPro(ShareInfo shareBean) {
        // Mini-program sharing needs no server call here; the ShareInfo from the adapter goes
        // straight to ShareUtil.
        ShareUtil.shareWxMiniProgram(shareBean);
    }

    @Override
    public void OnItemDeleteClick(ProductOptimizationVO itemBean, int postion) {
        // Single delete sends "ItemId;UserType" with no separator comma, and passes the row
        // position, autoboxed to Integer, as the tag so success removes by index.
        delStoreGoods(itemBean.ItemId + ";" + itemBean.UserType, postion);
    }

    private void handleResponse(MyStoreResourceVO myStoreResourceVO) {
        // A null result, for example when the response data did not parse into an object, shows
        // the failed state and stops the refresh indicator.
        if (null == myStoreResourceVO) {
            mLoading.loadFailed();
            lv_content.onRefreshComplete();
            return;
        }
        // totalCount arrives as a string and is parsed here. A non-numeric value throws, and the
        // exception is caught in getStoreGoodsData, which shows the empty state.
        totalCount = Integer.valueOf(myStoreResourceVO.totalCount);
        tv_title.setText(getString(R.string.my_store_title, myStoreResourceVO.totalCount));
        // Page 1 replaces both the list and the adapter, so rows and check states from an earlier
        // load are discarded.
        if (mPageNum == 1) {
            if (null == myStoreResourceVO || myStoreResourceVO.list.size() == 0) {
                mLoading.loadEmpty();
                lv_content.onRefreshComplete();
                return;
            }
            mBeans = myStoreResourceVO.list;
            mAdapter = new MyStoreAdapter(mContext, mBeans);
            mAdapter.setOnMyStoreItemClickListener(this);
            lv_content.getRefreshableView().setAdapter(mAdapter);
        } else {
            // An empty later page means the end of the data. The page counter steps back so the
            // next pull-up asks for the same page again: if page 3 is empty, mPageNum returns to 2
            // and the next pull-up requests 3.
            if (null == myStoreResourceVO || myStoreResourceVO.list.size() == 0) {
                ToastUtil.showToast(mContext, R.string.alert_no_more_data);
                mPageNum--;
                lv_content.onRefreshComplete();
                return;
            }
            // Appends to the same list the adapter holds, so notifyDataSetChanged is enough to
            // show the new rows.
            mBeans.addAll(myStoreResourceVO.list);
            mAdapter.notifyDataSetChanged();
        }
        // Recounts after the list changes so checkList and the select-all box match the new list
        // size.
        updateBarSelectNum(mBeans);
        lv_content.onRefreshComplete();
        // The loading view is switched to success only after the list is in place; the early
        // returns above leave it in the failed or empty state.
        mLoading.loadSuccess();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Any other result, such as a cancel, ends the handling here for
        // every request code.
        if (resultCode != -1) return;
        switch (requestCode) {
            // Returning from the resource screen reloads page 1 quietly, because items may have
            // been added there.
            case 1001://查看微店下所有商铺资源，并刷新页面
                mPageNum = 1;
                getStoreGoodsData(false);
                break;
            case 1006://权限检查返回，选择图片来源
                addPicture();
                break;
            case Constants.PHOTO_WITH_GALLERY:// 本地
                if (data == null) {
                    ToastUtil.showToast(mContext, R.string.choose_picture_err);
                    return;
                }
                // Pre-KitKat gallery result: the content Uri is resolved to a file path and passed
                // on for validation and compression.
                copyFile(TakePictureUtil.getPicPathNormal(mContext, data.getData()));
                break;
            case Constants.CROP_IMAGE://裁剪完成后上传
                // The loading dialog opened here spans both the delay and the upload.
                // userInfoUploadAvatar dismisses it in each of its callbacks.
                showLD();
                // A one-shot timer delays the upload by one second. Calling cancel inside run ends
                // the timer's thread once the task has fired.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        // TimerTask runs on the timer's own thread, so the upload is started
                        // through the main-thread handler rather than called directly.
                        handler.sendEmptyMessage(102488);
                    }
                }, 1000);
                break;
            case Constants.SELECT_PIC_KITKAT:// 本地KITKAT
                if (data == null) {
                    ToastUtil.showToast(mContext, R.string.choose_picture_err);
                    return;
                }
                // KitKat and later return document Uris, which need the separate path resolver
                // before the file can be checked.
                String path = TakePictureUtil.getPicPathForKITKAT(mContext, data.getData());
                copyFile(path);
                break;
            case 1005://权限检查返回，拍照
                // Reached after the camera permission check succeeds; it creates the cache file
                // and starts the camera.
                getPicFromCamera(true);
                break;
            case Constants.PHOTO_WITH_CAMERA://拍照
                // The camera was told to write into mImageFile, so that file is compressed in
                // place. Null means no cache file was ever assigned in this activity instance.
                if (mImageFile != null) {
                    compressBitmap(mImageFile);
                } else {
                    ToastUtil.showToast(mContext, R.string.sd_card_cannot_use);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        // Fetches the header again each time the screen comes back into view, for example after
        // the share screen closes.
        getStoreHeadInfo();
        super.onRestart();
    }

    /**
     * call the picture pop menu
     **/
    private void addPicture() {
        // Source menu shown after the avatar permission check. Button 1 picks from the gallery;
        // the other button starts the camera path.
        PopSelectUploadMenu selectUploadMenu = new PopSelectUploadMenu(this);
        selectUploadMenu.setOnPopListener(new PopSelectUploadMenu.OnPopListener() {

            @Override
            public void onPopSelectUploadMenuClick(int whichBtn) {
                if (1 == whichBtn) {/** 相册 **/
                    // The gallery path starts right away, while the camera path first goes through
                    // a second permission check (from_type 3) whose OK result is request 1005.
                    getPicFromCamera(false);
                } else {/** 相机 **/
                    Intent intent = new Intent(mContext, PermissionsCheckActivity.class);
                    intent.putExtra("from_type", 3);
                    startActivityForResult(intent, 1005);
                }
            }
        });
        selectUploadMenu.showPopupWindow();
    }

    /**
     * Creates a fresh empty cache file on every call, then starts either the camera or the gallery
     * picker. isCamera chooses which.
     */
    public void getPicFromCamera(boolean isCamera) {
        //创建图片缓存文件
        try {
            File fileDir = new File(StorageUtil.PIC_CACHE);
            MyHashCodeFileNameGenerator md5Name = new MyHashCodeFileNameGenerator();
            String functionText = "upload_image_file";
            // The seed string joins a random number from 0 to 999, a fixed label and the current
            // milliseconds, so repeated picks get distinct seeds. The generator turns the seed
            // into the file name.
            String url = new Random().nextInt(1000) + functionText + System.currentTimeMillis();
            mImageFile = new File(fileDir, md5Name.generate(url));
            // If the file cannot be created, the method toasts and returns before any picker
            // starts, so no activity result follows.
            mImageFile.createNewFile();
        } catch (IOException e) {
            ToastUtil.showToast(mContext, R.string.sd_card_cannot_use);
            return;
        }
        if (isCamera) {
            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0更新文件相关的URL
                takePicture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, "com.solvelin.fxbk.fileProvider", mImageFile));
            } else {
                takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImageFile));
            }
            startActivityForResult(takePicture, Constants.PHOTO_WITH_CAMERA);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // The request code records which path resolver the result needs in onActivityResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                startActivityForResult(intent, Constants.SELECT_PIC_KITKAT);
            } else {
                startActivityForResult(intent, Constants.PHOTO_WITH_GALLERY);
            }
        }
    }

    // 压缩图片
    private void compressBitmap(File file) {
        // Decodes the source file and writes the bitmap to mImageFile's path. For a camera shot
        // the source is mImageFile itself, so it is rewritten in place; for a gallery pick the
        // chosen file is only read.
        Bitmap recruitBitmap = NativeUtil.getBitmapFromFile(file.getAbsolutePath());
        if (ImageUtil.bitmapToFile(recruitBitmap, mImageFile.getAbsolutePath())) {
            // Cropping starts only after the write succeeded, because the crop screen gets
            // mImageFile's path.
            gotoCropImage();
        } else {
            ToastUtil.showToast(mContext, R.string.sd_card_cannot_use);
        }
    }

    private void gotoCropImage() {
        Intent intent = new Intent(this, CropImageActivity.class);
        // The crop screen receives the path under "info". Its OK result (CROP_IMAGE) starts the
        // delayed upload, which reads this same path.
        intent.putExtra("info", mImageFile.getAbsolutePath());
        startActivityForResult(intent, Constants.CROP_IMAGE);
    }

    /**
     * Does no copying itself. It validates the resolved gallery path and hands it to
     * compressBitmap, which writes into the cache file.
     */
    public void copyFile(String path) {
        // An empty path means the Uri could not be resolved to a file, reported with the
        // storage-unavailable message.
        if (TextUtils.isEmpty(path)) {
            ToastUtil.showToast(mContext, R.string.sd_card_cannot_use);
            return;
        }
        // Files that are not recognised as pictures are rejected before any decode is tried.
        if (!ImageUtil.isPicture(path)) {
            ToastUtil.showToast(mContext, R.string.file_type_error);
            return;
        }
        File oldFile = new File(path);
        compressBitmap(oldFile);
    }


    /**
     * 获取店铺头部信息
     */
    private void getStoreHeadInfo() {
        //公共参数
        String b_nonce = String.valueOf(random.nextInt(10));
        // The timestamp is formatted once and reused, so the signed text and the body carry the
        // same value.
        java.util.Date date = new java.util.Date();
        final String b_timestamp = sdfYear.format(date);

        // Every request in this class signs these seven common names. Methods that send extra
        // fields add their names to this list so the extras are signed too.
        List<String> nameList = new ArrayList<>();
        nameList.add("b_app_id");
        nameList.add("b_token_id");
        nameList.add("b_timestamp");
        nameList.add("b_nonce");
        nameList.add("b_version");
        nameList.add("b_device_id");
        nameList.add("b_app_key");
        // Signing follows the order SortUtil returns, not the order of insertion, so the server
        // must sort the names the same way for b_sign to match.
        List<String> sortList = SortUtil.listSort(nameList);
        StringBuilder stringBuilder = new StringBuilder();
        // Each name becomes "name_value&". The if-chain has one branch per name in nameList, so a
        // name added to the list without a branch would be left out of the signature.
        for (String fieldName : sortList) {
            if (fieldName.equals("b_app_id")) {
                stringBuilder.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (fieldName.equals("b_token_id")) {
                stringBuilder.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (fieldName.equals("b_timestamp")) {
                stringBuilder.append("b_timestamp_" + b_timestamp + "&");
            } else if (fieldName.equals("b_nonce")) {
                stringBuilder.append("b_nonce_" + b_nonce + "&");
            } else if (fieldName.equals("b_version")) {
                stringBuilder.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (fieldName.equals("b_device_id")) {
                stringBuilder.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (fieldName.equals("b_app_key")) {
                stringBuilder.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            }
        }
        // Drops the final '&': "a_1&b_2&" becomes "a_1&b_2". The list is never empty here, so the
        // string always has a trailing character to remove.
        String original = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
        // Only the token, timestamp, nonce and signature go into the body. App id, version, device
        // id and app key are signed but not added to the body here.
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        requestParams.addBodyParameter("b_timestamp", b_timestamp);
        requestParams.addBodyParameter("b_nonce", b_nonce);
        requestParams.addBodyParameter("b_sign", MD5Util.MD5(original));

        HttpClientUtils.getMyStoreInfo(mContext, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // The envelope is parsed first; its data string is then parsed into the header
                    // object.
                    MyStoreInfoVO myStoreInfoVO = JSON.parseObject(response.data, MyStoreInfoVO.class);
                    if (myStoreInfoVO != null) {
                        ImageLoader.getInstance().displayImage(myStoreInfoVO.avatar, iv_pic, Constants.options);
                        // With an empty name the placeholder is shown and mStoreName keeps its
                        // previous value.
                        if (TextUtils.isEmpty(myStoreInfoVO.store_name)) {
                            tv_name.setText("设置名称");
                        } else {
                            mStoreName = myStoreInfoVO.store_name;
                            tv_name.setText(mStoreName);
                        }
                        // The activity line is shown as "title：content" when a title exists,
                        // otherwise as a prompt to set one.
                        if (TextUtils.isEmpty(myStoreInfoVO.active)) {
                            tv_active.setText("店铺活动：请设置店铺活动");
                        } else {
                            tv_active.setText(myStoreInfoVO.active + "：" + myStoreInfoVO.shop_activity_content);
                        }

                        // Kept for the edit dialog. They are stored even when empty, so the
                        // activity dialog opens blank when nothing is set.
                        mActiveTitle = myStoreInfoVO.active;
                        mActiveContent = myStoreInfoVO.shop_activity_content;
                        mActiveIshow = myStoreInfoVO.isShow_activity_content;
                    }
                    // Runs after the header has been applied and is also reached when data parsed
                    // to null.
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    // Any parse or display error falls back to the name placeholder and leaves the
                    // rest of the header as it was.
                    tv_name.setText("设置名称");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * 获取商铺商品列表
     */
    private void getStoreGoodsData(final boolean isShowLoading) {
        //公共参数
        String b_nonce = String.valueOf(random.nextInt(10));
        // Same signing scheme as getStoreHeadInfo, with page_no and page_size added to the signed
        // names and the body.
        java.util.Date date = new java.util.Date();
        final String b_timestamp = sdfYear.format(date);

        List<String> nameList = new ArrayList<>();
        nameList.add("b_app_id");
        nameList.add("b_token_id");
        nameList.add("b_timestamp");
        nameList.add("b_nonce");
        nameList.add("b_version");
        nameList.add("b_device_id");
        nameList.add("b_app_key");
        nameList.add("page_no");
        nameList.add("page_size");

        List<String> sortList = SortUtil.listSort(nameList);
        StringBuilder stringBuilder = new StringBuilder();
        for (String fieldName : sortList) {
            if (fieldName.equals("b_app_id")) {
                stringBuilder.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (fieldName.equals("b_token_id")) {
                stringBuilder.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (fieldName.equals("b_timestamp")) {
                stringBuilder.append("b_timestamp_" + b_timestamp + "&");
            } else if (fieldName.equals("b_nonce")) {
                stringBuilder.append("b_nonce_" + b_nonce + "&");
            } else if (fieldName.equals("b_version")) {
                stringBuilder.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (fieldName.equals("b_device_id")) {
                stringBuilder.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (fieldName.equals("b_app_key")) {
                stringBuilder.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (fieldName.equals("page_no")) {
                // The current mPageNum is read at call time, so callers set or change it before
                // calling.
                stringBuilder.append("page_no_" + mPageNum + "&");
            } else if (fieldName.equals("page_size")) {
                stringBuilder.append("page_size_" + mPageSize + "&");
            }
        }
        String original = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        requestParams.addBodyParameter("b_timestamp", b_timestamp);
        requestParams.addBodyParameter("b_nonce", b_nonce);
        requestParams.addBodyParameter("b_sign", MD5Util.MD5(original));
        // Sent with the same values that were signed above; a mismatch between them would break
        // the signature.
        requestParams.addBodyParameter("page_no", String.valueOf(mPageNum));
        requestParams.addBodyParameter("page_size", String.valueOf(mPageSize));

        HttpClientUtils.getMyStoreGoodsList(mContext, requestParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // Only the initial load and the reload button pass true. Pull refreshes rely on
                // the list's own indicator.
                if (isShowLoading) {
                    mLoading.loading();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    MyStoreResourceVO myStoreResourceVO = JSON.parseObject(response.data, MyStoreResourceVO.class);
                    // handleResponse runs before the response code handling, so a returned page is
                    // shown before that utility acts on the code.
                    handleResponse(myStoreResourceVO);
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    // A parse failure stops the refresh indicator and shows the empty state, not
                    // the failed state.
                    lv_content.onRefreshComplete();
                    mLoading.loadEmpty();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure shows the failed state, whose reload button calls
                // onLoadingViewReload.
                lv_content.onRefreshComplete();
                mLoading.loadFailed();
            }
        });
    }


    /**
     * 删除店铺中的商品
     */
    private void delStoreGoods(String itemIds, final Object delTag) {
        //公共参数
        String b_nonce = String.valueOf(random.nextInt(10));
        // itemIds is either one "ItemId;UserType" pair or several pairs joined by commas. delTag
        // is an ArrayList for batch deletes or an Integer row position for a single delete.
        java.util.Date date = new java.util.Date();
        final String b_timestamp = sdfYear.format(date);

        List<String> nameList = new ArrayList<>();
        nameList.add("b_app_id");
        nameList.add("b_token_id");
        nameList.add("b_timestamp");
        nameList.add("b_nonce");
        nameList.add("b_version");
        nameList.add("b_device_id");
        nameList.add("b_app_key");
        nameList.add("item_id");

        List<String> sortList = SortUtil.listSort(nameList);
        StringBuilder stringBuilder = new StringBuilder();
        for (String fieldName : sortList) {
            if (fieldName.equals("b_app_id")) {
                stringBuilder.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (fieldName.equals("b_token_id")) {
                stringBuilder.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (fieldName.equals("b_timestamp")) {
                stringBuilder.append("b_timestamp_" + b_timestamp + "&");
            } else if (fieldName.equals("b_nonce")) {
                stringBuilder.append("b_nonce_" + b_nonce + "&");
            } else if (fieldName.equals("b_version")) {
                stringBuilder.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (fieldName.equals("b_device_id")) {
                stringBuilder.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (fieldName.equals("b_app_key")) {
                stringBuilder.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (fieldName.equals("item_id")) {
                // The id string is signed as given, commas and semicolons included.
                stringBuilder.append("item_id_" + itemIds + "&");
            }
        }
        String original = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        requestParams.addBodyParameter("b_timestamp", b_timestamp);
        requestParams.addBodyParameter("b_nonce", b_nonce);
        requestParams.addBodyParameter("b_sign", MD5Util.MD5(original));
        requestParams.addBodyParameter("item_id", itemIds);

        HttpClientUtils.delMyStoreGoods(mContext, requestParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // The loading dialog covers the request; each callback branch below dismisses it.
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // The server message is shown whether the delete succeeded or not.
                    ToastUtil.showToast(mContext, response.message);
                    dismissLD();

                    if (response.code == 0) {
                        int delNum = 0;
                        // checkList is an ArrayList, so batch deletes take this branch; a single
                        // delete's boxed position takes the Integer branch.
                        if (delTag instanceof ArrayList) {
                            if (mBeans != null) {
                                // Removes from mBeans the elements that match the entries of the
                                // tag list.
                                mBeans.removeAll((ArrayList<ProductOptimizationVO>) delTag);
                                // The count is read here, before updateBarSelectNum runs, because
                                // the tag is the same object as checkList and that method clears
                                // it. Reading it later would give 0.
                                delNum = ((ArrayList<ProductOptimizationVO>) delTag).size();
                            }
                        } else if (delTag instanceof Integer) {
                            if (mBeans != null) {
                                // intValue() makes this call remove(int index) rather than
                                // remove(Object), so the row at that position is removed.
                                mBeans.remove(((Integer) delTag).intValue());
                                delNum = 1;
                            }
                        }

                        // Lowers the title count locally: with 35 products and 3 deleted, the
                        // title shows 32.
                        totalCount = totalCount - delNum;
                        tv_title.setText(getString(R.string.my_store_title, String.valueOf(totalCount)));


                        if (mBeans != null) {
                            // Recounts so the selection bar drops the removed rows and the
                            // select-all box matches the shorter list.
                            updateBarSelectNum(mBeans);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    // A parse error after a successful request is reported with the same retry
                    // message as a network failure.
                    dismissLD();
                    ToastUtil.showToast(mContext, "删除失败，请重试");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLD();
                ToastUtil.showToast(mContext, "删除失败，请重试");
            }
        });
    }


    /**
     * 获取店铺中商品的分享信息
     */
    private void getShareData(String proArrJson) {
        //公共参数
        String b_nonce = String.valueOf(random.nextInt(10));
        // Same signing scheme as getStoreHeadInfo, plus pro_arr_json, the JSON array of products
        // to share.
        java.util.Date date = new java.util.Date();
        final String b_timestamp = sdfYear.format(date);

        List<String> nameList = new ArrayList<>();
        nameList.add("b_app_id");
        nameList.add("b_token_id");
        nameList.add("b_timestamp");
        nameList.add("b_nonce");
        nameList.add("b_version");
        nameList.add("b_device_id");
        nameList.add("b_app_key");
        nameList.add("pro_arr_json");

        List<String> sortList = SortUtil.listSort(nameList);
        StringBuilder stringBuilder = new StringBuilder();
        for (String fieldName : sortList) {
            if (fieldName.equals("b_app_id")) {
                stringBuilder.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (fieldName.equals("b_token_id")) {
                stringBuilder.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (fieldName.equals("b_timestamp")) {
                stringBuilder.append("b_timestamp_" + b_timestamp + "&");
            } else if (fieldName.equals("b_nonce")) {
                stringBuilder.append("b_nonce_" + b_nonce + "&");
            } else if (fieldName.equals("b_version")) {
                stringBuilder.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (fieldName.equals("b_device_id")) {
                stringBuilder.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (fieldName.equals("b_app_key")) {
                stringBuilder.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (fieldName.equals("pro_arr_json")) {
                // The JSON text is signed verbatim, so the body must carry exactly the same
                // string.
                stringBuilder.append("pro_arr_json_" + proArrJson + "&");
            }
        }
        String original = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        requestParams.addBodyParameter("b_timestamp", b_timestamp);
        requestParams.addBodyParameter("b_nonce", b_nonce);
        requestParams.addBodyParameter("b_sign", MD5Util.MD5(original));
        requestParams.addBodyParameter("pro_arr_json", proArrJson);

        HttpCollectXutilsClientUtils.getLeTaoGetShareTips(mContext, requestParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // The dialog is dismissed before branching, so each outcome below starts with
                    // it closed.
                    dismissLD();
                    // On success the data is parsed into ShareInfo and serialized again as the
                    // "content" extra for the share screen.
                    if (response.code == 0) {
                        ShareInfo shareItem = JSON.parseObject(response.data, ShareInfo.class);
                        Intent intent = new Intent(mContext, ShareCommonActivity.class);
                        intent.putExtra("content", JSON.toJSONString(shareItem));
                        startActivity(intent);
                    } else if (response.code == 100) {
                        RebateUrlVO rebateUrlVO = JSON.parseObject(response.data, RebateUrlVO.class);
                        DialogUtil.toPddAuthorization(MyStoreActivity.this, response.message, rebateUrlVO.url, rebateUrlVO.schemalurl);
                    } else {
                        // Any other code only shows the server message.
                        ToastUtil.showText(mContext, response.message);
                    }
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    dismissLD();
                    ToastUtil.showText(mContext, "获取信息失败，请重试");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLD();
                ToastUtil.showText(mContext, "获取信息失败，请重试");
            }
        });
    }

    /**
     * 获取店铺整体的分享信息
     */
    private void getStoreShareInfo() {
        //公共参数
        String b_nonce = String.valueOf(random.nextInt(10));
        // Same signing scheme as getStoreHeadInfo with no extra fields, since it shares the whole
        // store and not selected items.
        java.util.Date date = new java.util.Date();
        final String b_timestamp = sdfYear.format(date);

        List<String> nameList = new ArrayList<>();
        nameList.add("b_app_id");
        nameList.add("b_token_id");
        nameList.add("b_timestamp");
        nameList.add("b_nonce");
        nameList.add("b_version");
        nameList.add("b_device_id");
        nameList.add("b_app_key");

        List<String> sortList = SortUtil.listSort(nameList);
        StringBuilder stringBuilder = new StringBuilder();
        for (String fieldName : sortList) {
            if (fieldName.equals("b_app_id")) {
                stringBuilder.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (fieldName.equals("b_token_id")) {
                stringBuilder.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (fieldName.equals("b_timestamp")) {
                stringBuilder.append("b_timestamp_" + b_timestamp + "&");
            } else if (fieldName.equals("b_nonce")) {
                stringBuilder.append("b_nonce_" + b_nonce + "&");
            } else if (fieldName.equals("b_version")) {
                stringBuilder.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (fieldName.equals("b_device_id")) {
                stringBuilder.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (fieldName.equals("b_app_key")) {
                stringBuilder.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            }
        }
        String original = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        requestParams.addBodyParameter("b_timestamp", b_timestamp);
        requestParams.addBodyParameter("b_nonce", b_nonce);
        requestParams.addBodyParameter("b_sign", MD5Util.MD5(original));

        HttpCollectXutilsClientUtils.getStoreShareInfo(mContext, requestParams, new RequestCallBack<String>() {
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
                        // On success the raw data string is passed unparsed to the store share
                        // screen as "store_content".
                        startActivityForResult(new Intent(mContext, MyStoreShareActivity.class).putExtra("store_content", response.data), 10991);
                    } else if (response.code == 100) {
                        // Code 100 opens the same authorization dialog as getShareData does.
                        RebateUrlVO rebateUrlVO = JSON.parseObject(response.data, RebateUrlVO.class);
                        DialogUtil.toPddAuthorization(MyStoreActivity.this, response.message, rebateUrlVO.url, rebateUrlVO.schemalurl);
                    } else {
                        ToastUtil.showToast(mContext, response.message);
                    }
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    dismissLD();
                    ToastUtil.showText(mContext, "获取信息失败，请重试");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLD();
                ToastUtil.showText(mContext, "获取信息失败，请重试");
            }
        });
    }

    /**
     * updateStoreInfoType is not used here. updateStoreInfo sends mUpdateStoreInfoType, which was
     * set when the dialog was opened.
     */
    @Override
    public void onClickButtonSubmit(int updateStoreInfoType, String nameOrTitle, String activeContent, String isShowActive) {
        // 名称或活动标题同时作为店铺名称和活动名称提交
        updateStoreInfo(nameOrTitle, nameOrTitle, activeContent, isShowActive);
    }

    /**
     * 上传图片
     *
     * @param file_path
     */
    private void userInfoUploadAvatar(String file_path) {
        //公共参数
        String b_nonce = String.valueOf(random.nextInt(10));
        // Same signing scheme as getStoreHeadInfo. The image file is added to the body but is not
        // part of the signed text.
        java.util.Date date = new java.util.Date();
        final String b_timestamp = sdfYear.format(date);

        List<String> nameList = new ArrayList<>();
        nameList.add("b_app_id");
        nameList.add("b_token_id");
        nameList.add("b_timestamp");
        nameList.add("b_nonce");
        nameList.add("b_version");
        nameList.add("b_device_id");
        nameList.add("b_app_key");

        List<String> sortList = SortUtil.listSort(nameList);
        StringBuilder stringBuilder = new StringBuilder();
        for (String fieldName : sortList) {
            if (fieldName.equals("b_app_id")) {
                stringBuilder.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (fieldName.equals("b_token_id")) {
                stringBuilder.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (fieldName.equals("b_timestamp")) {
                stringBuilder.append("b_timestamp_" + b_timestamp + "&");
            } else if (fieldName.equals("b_nonce")) {
                stringBuilder.append("b_nonce_" + b_nonce + "&");
            } else if (fieldName.equals("b_version")) {
                stringBuilder.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (fieldName.equals("b_device_id")) {
                stringBuilder.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (fieldName.equals("b_app_key")) {
                stringBuilder.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            }
        }
        String original = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        requestParams.addBodyParameter("b_timestamp", b_timestamp);
        requestParams.addBodyParameter("b_nonce", b_nonce);
        requestParams.addBodyParameter("b_sign", MD5Util.MD5(original));
        // The cropped file is sent as the "file" part with content type multipart/form-data.
        requestParams.addBodyParameter("file", new File(file_path), "multipart/form-data");
        // This request has no onStart, because the loading dialog was already shown when the crop
        // result arrived.
        HttpClientUtils.userInfoUploadAvatar(mContext, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Response response = com.alibaba.fastjson.JSON.parseObject(responseInfo.result, Response.class);
                    // Closes the dialog opened in onActivityResult for CROP_IMAGE.
                    dismissLD();
                    if (response.code == 0) {
                        UploadAvatarVO mItem = JSON.parseObject(response.data, UploadAvatarVO.class);
                        // On success the avatar view loads the URL returned by the server, not the
                        // local file.
                        ImageLoader.getInstance().displayImage(mItem.avatar, iv_pic, Constants.options);
                    } else {
                        ToastUtil.showText(mContext, response.message);
                    }
                } catch (Exception e) {
                    dismissLD();
                    ToastUtil.showText(mContext, "网络异常，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLD();
                ToastUtil.showText(mContext, "网络异常，请稍后重试");
            }
        });
    }

    /**
     * 编辑店铺信息：名称/活动
     *
     * @param storeName
     * @param activeName    活动名称
     * @param activeContent 活动内容
     * @param isShowActive  是否显示活动内容
     */
    private void updateStoreInfo(String storeName, String activeName, String activeContent, String isShowActive) {
        //公共参数
        String b_nonce = String.valueOf(random.nextInt(10));
        // Same signing scheme as getStoreHeadInfo, with updateType and the four shop fields added
        // to both the signed text and the body.
        java.util.Date date = new java.util.Date();
        final String b_timestamp = sdfYear.format(date);

        List<String> nameList = new ArrayList<>();
        nameList.add("b_app_id");
        nameList.add("b_token_id");
        nameList.add("b_timestamp");
        nameList.add("b_nonce");
        nameList.add("b_version");
        nameList.add("b_device_id");
        nameList.add("b_app_key");
        nameList.add("updateType");
        nameList.add("shop_name");
        nameList.add("shop_activity");
        nameList.add("shop_activity_content");
        nameList.add("isShow_activity_content");

        List<String> sortList = SortUtil.listSort(nameList);
        StringBuilder stringBuilder = new StringBuilder();
        for (String fieldName : sortList) {
            if (fieldName.equals("b_app_id")) {
                stringBuilder.append("b_app_id_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (fieldName.equals("b_token_id")) {
                stringBuilder.append("b_token_id_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (fieldName.equals("b_timestamp")) {
                stringBuilder.append("b_timestamp_" + b_timestamp + "&");
            } else if (fieldName.equals("b_nonce")) {
                stringBuilder.append("b_nonce_" + b_nonce + "&");
            } else if (fieldName.equals("b_version")) {
                stringBuilder.append("b_version_" + AppConfig.APP_VERSION + "&");
            } else if (fieldName.equals("b_device_id")) {
                stringBuilder.append("b_device_id_" + DeviceUtil.DEVICE_ID + "&");
            } else if (fieldName.equals("b_app_key")) {
                stringBuilder.append("b_app_key_" + HttpClientUtils.getAppKeyValue() + "&");
            } else if (fieldName.equals("updateType")) {
                // The type comes from the field, not from a parameter, so it matches the dialog
                // that was opened last.
                stringBuilder.append("updateType_" + mUpdateStoreInfoType + "&");
            } else if (fieldName.equals("shop_name")) {
                stringBuilder.append("shop_name_" + storeName + "&");
            } else if (fieldName.equals("shop_activity")) {
                stringBuilder.append("shop_activity_" + activeName + "&");
            } else if (fieldName.equals("shop_activity_content")) {
                stringBuilder.append("shop_activity_content_" + activeContent + "&");
            } else if (fieldName.equals("isShow_activity_content")) {
                stringBuilder.append("isShow_activity_content_" + isShowActive + "&");
            }
        }

        String original = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("b_token_id", SharePre.getInstance(mContext).getValue("token_id", ""));
        requestParams.addBodyParameter("b_timestamp", b_timestamp);
        requestParams.addBodyParameter("b_nonce", b_nonce);
        requestParams.addBodyParameter("b_sign", MD5Util.MD5(original));
        // Each body value matches the value signed above.
        requestParams.addBodyParameter("updateType", String.valueOf(mUpdateStoreInfoType));
        requestParams.addBodyParameter("shop_name", storeName);
        requestParams.addBodyParameter("shop_activity", activeName);
        requestParams.addBodyParameter("shop_activity_content", activeContent);
        requestParams.addBodyParameter("isShow_activity_content", isShowActive);
        HttpClientUtils.addStoreActive(mContext, requestParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // The dialog stays open during the request; only a successful response closes it.
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    dismissLD();
                    // The server message is shown for every parsed response, success or not.
                    ToastUtil.showToast(mContext, response.message);
                    if (response.code == 0) {
                        // On any other code the edit dialog stays open, so the user can change the
                        // input and submit again.
                        if (activeDialog != null && activeDialog.isShowing())
                            activeDialog.dismiss();
                        // Fetching the header again refreshes the name and activity on screen and
                        // the stored values used to prefill the next dialog.
                        getStoreHeadInfo();
                    }
                    LoginOutUtil.responseCodeHandle(mContext, response);
                } catch (Exception e) {
                    dismissLD();
                    ToastUtil.showText(mContext, "网络异常，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The failure path closes only the loading dialog and leaves the edit dialog open.
                dismissLD();
                ToastUtil.showText(mContext, "网络异常，请稍后重试");
            }
        });
    }
}
