/*
 * Lets the user crop the image file whose path arrives in the "info" extra, writing the crop back
 * over that same file. init loads the file through ImageLoader into a free-ratio crop view;
 * confirm saves the cropped bitmap on a worker thread, which signals the main-thread handler to
 * return RESULT_OK and finish. Cancel and a failed load return result 1003 instead. While the
 * loading overlay shows, both buttons are disabled and the back key does nothing.
 */
package com.solvelin.fxbk.module.common.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.utils.ImageUtil;
import com.edmodo.cropper.CropImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 图片裁剪
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * ON is the guideline mode passed to setGuidelines in init.
     */
    private static final int ON = 2;
    private static final int OFF = 0;
    private static final int ON_TOUCH = 1;

    /**
     * 源图路径
     */
    private String mPicPath;

    /**
     * 原图
     */
    private Bitmap mOriginalBitmap;

    private RelativeLayout loadingView;

    private CropImageView cropImageView;

    /**
     * 取消
     */
    private ImageView iv_cancel;

    /**
     * 完成
     */
    private ImageView iv_confirm;

    /**
     * 复制图片完成
     */
    private final int IMAGE_COMPRESSED = 1024;
    /**
     * 保存图片完成
     */
    private final int IMAGE_SAVED = 1025;

    /**
     * Created on the main thread with its default looper, so messages from the save thread run
     * here where views may be touched; IMAGE_SAVED sets RESULT_OK, finishes, then releases the
     * original bitmap.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IMAGE_COMPRESSED:
                    handleLoading(false);
                    cropImageView.setImageBitmap(mOriginalBitmap);
                    break;
                case IMAGE_SAVED:
                    handleLoading(false);
                    setResult(RESULT_OK);
                    finish();
                    clear();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        init();
    }

    private void init() {
        // getExtras() must be non-null; a missing or empty path finishes before any view is bound.
        mPicPath = getIntent().getExtras().getString("info");
        if (TextUtils.isEmpty(mPicPath)) {
            finish();
            return;
        }

        iv_cancel = (ImageView) findViewById(R.id.cropImage_iv_cancel);
        iv_confirm = (ImageView) findViewById(R.id.cropImage_iv_confirm);

        iv_cancel.setOnClickListener(this);
        iv_confirm.setOnClickListener(this);

        loadingView = (RelativeLayout) findViewById(R.id.cropImage_rl_loading);

        cropImageView = (CropImageView) findViewById(R.id.cropImage_civ_originalImage);
        // Free aspect ratio lets the crop box take any shape.
        cropImageView.setFixedAspectRatio(false);
        cropImageView.setGuidelines(ON);

        ImageLoader.getInstance().loadImage("file://" + mPicPath, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                setResult(1003);
                finish();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                cropImageView.setImageBitmap(loadedImage);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    private void saveImage(final Bitmap bitmap) {
        // The overlay goes up and the buttons lock before the thread starts, and the cropped
        // bitmap replaces the shown image.
        handleLoading(true);
        cropImageView.setImageBitmap(bitmap);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Writes over the source path, so the crop replaces the original file; IMAGE_SAVED
                // is posted only after the write returns.
                ImageUtil.bitmapToFile(bitmap, mPicPath);
                handler.sendEmptyMessage(IMAGE_SAVED);

                try {
                    // Recycling waits 3000 ms on a separate Timer thread, after the save message
                    // is posted; the timer cancels itself once the bitmap is recycled.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            bitmap.recycle();
                            timer.cancel();
                        }
                    }, 3000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cropImage_iv_cancel:
                setResult(1003);
                finish();
                clear();
                break;
            case R.id.cropImage_iv_confirm:
                saveImage(cropImageView.getCroppedImage());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed either way: while the overlay shows it does nothing, otherwise it
        // finishes without setting a result, so the caller gets the default canceled result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!loadingView.isShown()) {
                finish();
                clear();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置加载状态
     *
     * @param isLoading
     */
    private void handleLoading(boolean isLoading) {
        // Overlay and both buttons switch together, so cancel and confirm cannot fire while
        // loading or saving.
        if (isLoading) {
            loadingView.setVisibility(View.VISIBLE);
            iv_cancel.setEnabled(false);
            iv_confirm.setEnabled(false);
        } else {
            loadingView.setVisibility(View.GONE);
            iv_cancel.setEnabled(true);
            iv_confirm.setEnabled(true);
        }
    }

    /**
     * 清理
     */
    private void clear() {
        // Checks null and isRecycled first, then nulls the field, so repeated calls from cancel,
        // back and the save handler recycle at most once.
        if (mOriginalBitmap != null && !mOriginalBitmap.isRecycled()) {
            mOriginalBitmap.recycle();
            mOriginalBitmap = null;
            System.gc();
        }
    }

}
