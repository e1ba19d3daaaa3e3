/*
 * Shows a list of images as a swipeable full-screen pager. onCreate reads a JSON array of image
 * URLs (or one raw string) and a start position from the intent, adds one indicator dot per image
 * when there is more than one, and hands the list to ShowImageAdapter. Page changes repaint the
 * dots through updatePoints. A long press opens a save dialog, whose confirm button stores the URL
 * and starts PermissionsCheckActivity for a result. Only a RESULT_OK reply for request 1006
 * downloads the bytes, decodes them, writes a PNG and asks the media scanner to index it.
 */
package com.solvelin.fxbk.module.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.view.DialogSaveImage;
import com.solvelin.fxbk.module.common.adapter.ShowImageAdapter;
import com.solvelin.fxbk.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 显示大图
 */
public class ShowImageActivity extends BaseActivity implements ShowImageAdapter.OnShowImageAdapterListener,
        ViewPager.OnPageChangeListener {

    private ViewPager mVpContent;
    private LinearLayout mLlPoints;
    /**
     * Indicator dots in page order; left empty for a single image, so updatePoints then changes
     * nothing.
     */
    private ArrayList<ImageView> slideViews = new ArrayList<>();

    private List<String> mImageList = new ArrayList<>();
    /**
     * Start page from the "position" extra, 0 when absent; it both selects the first page and
     * picks the first highlighted dot.
     */
    private int mPosition;

    /**
     * URL picked in the save dialog, kept in a field so it survives the permission activity round
     * trip until onActivityResult downloads it.
     */
    private String mDownLoadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);

        Intent intent = getIntent();
        mPosition = intent.getIntExtra("position", 0);
        String mImageUrls = intent.getStringExtra("images");

        // A null or empty extra closes the screen before any view is looked up.
        if (TextUtils.isEmpty(mImageUrls)) {
            finish();
            return;
        }

        try{
            // Any parse exception falls back to treating the whole extra as one image URL, e.g. a
            // plain URL string that is not JSON becomes a one-item list.
            mImageList = JSON.parseArray(mImageUrls,String.class);
        }catch (Exception ex){
            mImageList.add(mImageUrls);
        }

        // An extra of "[]" parses to an empty list and closes the screen here.
        if (mImageList.size() == 0) {
            finish();
            return;
        }

        mVpContent = (ViewPager) findViewById(R.id.bigImage_vp_content);
        mLlPoints = (LinearLayout) findViewById(R.id.bigImage_ll_points);

        // Lets onPageSelected keep the dots in step with swipes.
        mVpContent.addOnPageChangeListener(this);
        try {
            // Dots are built only for two or more images; a single image shows no indicator.
            if (mImageList.size() > 1) {
                for (int i = 0; i < mImageList.size(); i++) {
                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    flp.setMargins(10, 0, 10, 0);
                    imageView.setLayoutParams(flp);
                    mLlPoints.addView(imageView);
                    slideViews.add(imageView);
                }

                // Paints the initial dot state; later changes arrive through onPageSelected.
                updatePoints(mPosition);
            }

            ShowImageAdapter mShowImageAdapter = new ShowImageAdapter(ShowImageActivity.this, mImageList);
            mShowImageAdapter.setOnShowImageAdapterListener(this);
            mVpContent.setAdapter(mShowImageAdapter);
            mVpContent.setCurrentItem(mPosition);
        } catch (Exception e) {
            // Any failure while building dots or the adapter closes the screen instead of leaving
            // a half-built pager.
            finish();
        }
    }

    /**
     * 更新指示点
     */
    private void updatePoints(int position) {
        // At most one dot gets the focus drawable; a position outside 0..size-1 leaves every dot
        // unfocused.
        for (int i = 0; i < slideViews.size(); i++) {
            if (i == position) {
                slideViews.get(i).setBackgroundResource(R.drawable.banner_dian_focus_home);
            } else {
                slideViews.get(i).setBackgroundResource(R.drawable.banner_dian_nothing_home);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updatePoints(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit transition with the slide-out-to-bottom animation.
        overridePendingTransition(R.anim.activity_standby, R.anim.activity_slide_out_bottom);
    }

    @Override
    public void onImagePhotoTap() {
        finishWithBottom();
    }

    @Override
    public void onImageLongClick(String imgUrl) {
        showSaveImageDialog(imgUrl);
    }

    /**
     * 显示保存图片提示框
     */
    private void showSaveImageDialog(final String imgUrl) {
        DialogSaveImage dialogSaveImage = new DialogSaveImage(mContext, true);
        dialogSaveImage.setOnClickButtonDialogListener(new DialogSaveImage.OnClickButtonDialogListener() {
            @Override
            public void onClickSaveButton() {
                mDownLoadUrl = imgUrl;
                // Saving waits for PermissionsCheckActivity to return; request code 1006 must
                // match the check in onActivityResult.
                startActivityForResult(new Intent(mContext, PermissionsCheckActivity.class).putExtra("from_type", 4), 1006);
            }
        });
        dialogSaveImage.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, saves nothing and leaves mDownLoadUrl
        // as it was.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1006) {
                downloadImage(mDownLoadUrl);
            }
        }
    }

    private void downloadImage(String downloadUrl) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        // onStart shows the loading dialog, so every exit path below must dismiss it.
        client.get(mContext, downloadUrl, param, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // On success, saveBitmap dismisses the loading dialog and shows the toast itself.
                // The failure paths do that here.
                if (responseBody.length > 0) {
                    // decodeByteArray returns null for bytes that are not a decodable image, e.g.
                    // an error page served with a success status.
                    Bitmap mBitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
                    if (mBitmap == null) {
                        dismissLD();
                        ToastUtil.showText(mContext, "保存失败，请稍后重试");
                        return;
                    }
                    try {
                        saveBitmap(mBitmap);
                    } catch (IOException e) {
                        dismissLD();
                        ToastUtil.showText(mContext, "保存失败，请稍后重试");
                    }
                } else {
                    dismissLD();
                    ToastUtil.showText(mContext, "保存失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLD();
                ToastUtil.showText(mContext, "保存失败，请稍后重试");
            }
        });
    }

    /**
     * 保存图片到SD卡
     */
    private void saveBitmap(Bitmap bitmap) throws IOException {

        File file = new File("/sdcard/fxbkimage/");
        if (!file.exists()) {
            file.mkdir();
        }

        // The file name is the current time in milliseconds followed by "good_image.png", giving
        // each save its own name.
        File showImageFile = new File("/sdcard/fxbkimage/" + System.currentTimeMillis() + "good_image.png");
        if (showImageFile.exists()) {
            showImageFile.delete();
        }

        // The stream is closed in finally even if compress or flush throws; the IOException then
        // reaches onSuccess, which dismisses the dialog and shows the failure toast.
        FileOutputStream fos = new FileOutputStream(showImageFile);
        try {
            // PNG is lossless, so Android ignores the quality value of 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } finally {
            fos.close();
        }

        //发送广播，通知相册库更新
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(showImageFile));
        // Tells the media scanner about the new file so the gallery can list it.
        sendBroadcast(intent);
        // On the success path this is the only place the loading dialog is dismissed.
        dismissLD();
        ToastUtil.showText(mContext, "保存成功");
    }
}
