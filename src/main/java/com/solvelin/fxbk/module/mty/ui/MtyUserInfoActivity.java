/*
 * Lets the user edit the profile of a device identified by an IMEI and save it to the server, with
 * an optional new avatar. The activity is opened with the IMEI and a JSON user-info object as
 * extras and fills its form from them. Tapping the head row runs a chain: create a cache file,
 * pick or take a photo, re-encode it into that file, crop it, then upload it. The server's avatar
 * URL is kept in mAvatar. Save reads every form view into the m* fields and posts them with a
 * signed request, and on success the activity returns RESULT_OK and closes.
 */
package com.solvelin.fxbk.module.mty.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseActivity;
import com.solvelin.fxbk.common.bean.Response;
import com.solvelin.fxbk.module.common.bean.ChooseItemVO;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.view.PopSelectDate;
import com.solvelin.fxbk.common.view.PopSelectUploadMenu;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.constant.Constants;
import com.solvelin.fxbk.module.common.ui.CropImageActivity;
import com.solvelin.fxbk.module.mty.bean.MtyUserInfoVO;
import com.solvelin.fxbk.module.my.bean.UploadAvatarVO;
import com.solvelin.fxbk.utils.DeviceUtil;
import com.solvelin.fxbk.utils.ImageUtil;
import com.solvelin.fxbk.utils.LogUtil;
import com.solvelin.fxbk.utils.MD5Util;
import com.solvelin.fxbk.utils.MyHashCodeFileNameGenerator;
import com.solvelin.fxbk.utils.NativeUtil;
import com.solvelin.fxbk.utils.SharePre;
import com.solvelin.fxbk.utils.SortUtil;
import com.solvelin.fxbk.utils.StorageUtil;
import com.solvelin.fxbk.utils.TakePictureUtil;
import com.solvelin.fxbk.utils.ToastUtil;
import com.custom.linkagePicker.view.SinglePicker;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for every row and button, and as the date popup's listener, so all
 * user actions come back through onClick and onSelectDatePopClick.
 */
public class MtyUserInfoActivity extends BaseActivity implements View.OnClickListener, PopSelectDate.OnSelectDatePopListener{

    private TextView tv_imei_number;
    private TextView tv_gender,tv_date_birth,tv_blood_type;
    private TextView tv_save;
    private RelativeLayout rl_unload_head, rl_gender, rl_date_birth, rl_blood_type;
    private ImageView iv_user_head;
    private EditText et_name;
    private EditText et_watch_number;
    private EditText et_height;
    private EditText et_weight;
    /**
     * Filled once during init and handed to the single-choice picker. selectBlood holds four
     * entries and selectGender holds two.
     */
    private List<ChooseItemVO> selectBlood = new ArrayList<>();
    private List<ChooseItemVO> selectGender = new ArrayList<>();
    /**
     * The m* strings hold the values of the last save. checkParam overwrites them from the views
     * just before mtyBindinfo signs and sends them.
     */
    private String mImei = "";
    private String mMobile = "";
    /**
     * Starts as the avatar URL passed in and is replaced by the URL returned after an upload. The
     * save request sends whichever value is current, so an uploaded avatar is saved only when the
     * user then taps save.
     */
    private String mAvatar = "";
    private String mRealname = "";
    private String mSex = "";
    private String mBirthday = "";
    private String mHeight = "";
    private String mWeight = "";
    private String mBloodType = "";
    /**
     * Parsed from the "user_info" extra in onCreate. initData reads its fields directly, so it
     * must be non-null by then.
     */
    private MtyUserInfoVO mUserInfo;
    /**
     * The one working image file for the whole avatar flow. getPicFromCamera creates it, the
     * camera or compressBitmap writes into it, the crop screen receives its path, and the handler
     * uploads it.
     */
    private File mImageFile;
    /**
     * Source of the single-digit nonce used in both signed requests.
     */
    private Random random = new SecureRandom();
    /**
     * Formats the request timestamp as 14 digits, from year down to second.
     */
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Must stay distinct from PHOTO_WITH_CAMERA, PHOTO_WITH_GALLERY and SELECT_PIC_KITKAT, which onActivityResult also dispatches on.
     */
    private final int REQUEST_CODE_CROP = Constants.CROP_IMAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mty_user_info);
        // The IMEI comes from the launching Intent and is shown read-only, but checkParam still
        // reads it back from the TextView.
        mImei = getIntent().getStringExtra("imei");
        // Must run before init and initData, because initData dereferences mUserInfo.
        mUserInfo = JSON.parseObject(getIntent().getStringExtra("user_info"), MtyUserInfoVO.class);
        // init must come first: it finds the views that initData writes into.
        init();
        initData();
    }

    /**
     * Binds the views, routes clicks on the back button, the four rows and save to onClick, and
     * builds the picker item lists.
     */
    private void init(){
        findViewById(R.id.titlebarCommon_iv_btnLeft).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.titlebarCommon_tv_title);
        tv_title.setText("设备信息");
        rl_unload_head = (RelativeLayout) findViewById(R.id.rl_mty_user_info_head);
        rl_gender = (RelativeLayout) findViewById(R.id.rl_mty_user_info_gender);
        rl_date_birth = (RelativeLayout) findViewById(R.id.rl_mty_user_info_date_birth);
        rl_blood_type = (RelativeLayout) findViewById(R.id.rl_mty_user_info_blood_type);
        iv_user_head = (ImageView) findViewById(R.id.iv_mty_user_info_head);
        tv_imei_number = (TextView) findViewById(R.id.tv_mty_user_info_imei_number);
        tv_gender = (TextView) findViewById(R.id.tv_mty_user_info_gender);
        tv_date_birth = (TextView) findViewById(R.id.tv_mty_user_info_date_birth);
        tv_blood_type = (TextView) findViewById(R.id.tv_mty_user_info_blood_type);
        tv_save = (TextView) findViewById(R.id.tv_mty_user_info_save);
        et_name = (EditText) findViewById(R.id.et_mty_user_info_name);
        et_watch_number = (EditText) findViewById(R.id.et_mty_user_info_watch_number);
        et_height = (EditText) findViewById(R.id.et_mty_user_info_height);
        et_weight = (EditText) findViewById(R.id.et_mty_user_info_weight);

        // Only these rows and the save text are clickable. Name, number, height and weight are
        // edited in place.
        rl_unload_head.setOnClickListener(this);
        rl_gender.setOnClickListener(this);
        rl_date_birth.setOnClickListener(this);
        rl_blood_type.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        // The title text and the picker data are set here once, not on every refresh.
        tv_imei_number.setText(mImei);
        initBloodTypeData();
        initGenderData();
    }

    /**
     * Copies the passed-in profile into the form. Each value is concatenated with "" so that
     * non-string fields display as text.
     */
    private void initData(){
        // An empty avatar leaves the layout's default image and keeps mAvatar empty.
        if(!TextUtils.isEmpty(mUserInfo.avatar)){
            mAvatar = mUserInfo.avatar;
            ImageLoader.getInstance().displayImage(mUserInfo.avatar, iv_user_head, Constants.options);
        }
        et_name.setText("" + mUserInfo.realname);
        et_watch_number.setText("" + mUserInfo.mobile);
        tv_gender.setText("" + mUserInfo.sex);
        tv_date_birth.setText("" + mUserInfo.birthday);
        et_height.setText("" + mUserInfo.height);
        et_weight.setText("" + mUserInfo.weight);
        tv_blood_type.setText("" + mUserInfo.bloodtype);
    }

    /**
     * Builds the two gender choices. Only the label (the second constructor argument) is read
     * back, in selectItem.
     */
    private void initGenderData(){
        ChooseItemVO vo1 = new ChooseItemVO("","男");
        ChooseItemVO vo2 = new ChooseItemVO("","女");
        selectGender.add(vo1);
        selectGender.add(vo2);
    }

    /**
     * Opens the date popup. The result arrives in onSelectDatePopClick because this activity
     * registers itself as the listener.
     */
    private void selectDateBirth(){
        PopSelectDate popSelectDate = new PopSelectDate(mContext, 1, 1);
        popSelectDate.setStartYear();
        popSelectDate.setOnSelectDatePopListener(this);
        popSelectDate.showPopupWindow();
    }

    /**
     * Builds the four blood-type choices. Their order is the order the picker shows.
     */
    private void initBloodTypeData(){
        ChooseItemVO vo1 = new ChooseItemVO("","A型");
        ChooseItemVO vo2 = new ChooseItemVO("","B型");
        ChooseItemVO vo3= new ChooseItemVO("","O型");
        ChooseItemVO vo4 = new ChooseItemVO("","AB型");
        selectBlood.add(vo1);
        selectBlood.add(vo2);
        selectBlood.add(vo3);
        selectBlood.add(vo4);
    }

    /**
     * Shows a single-column picker over the given list. type 1 writes the picked label into the
     * gender view, and any other value writes it into the blood-type view.
     */
    private void selectItem(List<ChooseItemVO> list, final int type){
        final SinglePicker<ChooseItemVO> picker = new SinglePicker<>(this, list);
        picker.setCanceledOnTouchOutside(false);
        // Index 1 starts on the second entry: the second gender label, or the B blood type.
        picker.setSelectedIndex(1);        // 默认选中
        picker.setCycleDisable(true);         // 禁用循环
        picker.setTextColor(getResources().getColor(R.color.base_theme_color));
        picker.setTopLineColor(getResources().getColor(R.color.back_line_color));
        picker.setCancelTextColor(getResources().getColor(R.color.back_line_color));
        picker.setSubmitTextColor(getResources().getColor(R.color.base_theme_color));
        picker.setPressedTextColor(getResources().getColor(R.color.base_theme_color));
        picker.setTopBackgroundColor(getResources().getColor(R.color.base_bg_color));
        picker.setDividerColor(Color.parseColor("#cccccccc"));
        picker.setDividerThick(1.0f);
        picker.setAnimationStyle(R.style.linkage_picker_animation_bottom_fade);
        // This second call overrides the earlier false, so tapping outside does dismiss the
        // picker.
        picker.setCanceledOnTouchOutside(true);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<ChooseItemVO>() {
            @Override
            public void onItemPicked(int index, ChooseItemVO item) {
                // Only the visible text changes here. The value reaches mSex or mBloodType when
                // checkParam reads the view on save.
                if(1 == type){
                    tv_gender.setText(item.value);
                }else {
                    tv_blood_type.setText(item.value);
                }
            }
        });
        picker.show();
    }

    /**
     * Dispatches on view id. The gender, birth-date and blood-type rows call
     * hideSoftInputFromWindow before showing their popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebarCommon_iv_btnLeft:
                finish();
                break;
            case R.id.rl_mty_user_info_head:
                addPicture();
                break;
            case R.id.rl_mty_user_info_gender:
                // The gender picker passes type 1 and the blood-type picker passes type 2, which
                // selects the target view in selectItem.
                hideSoftInputFromWindow();
                selectItem(selectGender, 1);
                break;
            case R.id.rl_mty_user_info_date_birth:
                hideSoftInputFromWindow();
                selectDateBirth();
                break;
            case R.id.rl_mty_user_info_blood_type:
                hideSoftInputFromWindow();
                selectItem(selectBlood, 2);
                break;
            case R.id.tv_mty_user_info_save:
                checkParam();
                break;

        }
    }

    /**
     * Writes the picked date into the view as year-month-day joined by hyphens, using the strings
     * the popup supplies. The two int arguments are not used.
     */
    @Override
    public void onSelectDatePopClick(String year, String month, String day, int yearInt, int monthInt) {
        tv_date_birth.setText(year + "-" + month + "-" + day);
    }

    /**
     * Receives each step of the avatar flow. Camera and gallery results go through compressBitmap
     * to the crop screen, and the crop result triggers the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed step stops the chain here without any message.
        if (resultCode != RESULT_OK) {
            return;
        }
        // PHOTO_WITH_CAMERA is the camera. It wrote straight into mImageFile through EXTRA_OUTPUT, so there is
        // no data Intent to read.
        if (requestCode == Constants.PHOTO_WITH_CAMERA) {
            if (null == mImageFile) {
                ToastUtil.showToast(mContext, R.string.sd_card_cannot_use);
                return;
            }
            compressBitmap(mImageFile);
        } else if (requestCode == Constants.PHOTO_WITH_GALLERY) {
            if (null == data) {
                ToastUtil.showToast(mContext, R.string.choose_picture_err);
                return;
            }
            copyFile(TakePictureUtil.getPicPathNormal(mContext, data.getData()));
        } else if (requestCode == Constants.SELECT_PIC_KITKAT) {
            if (null == data) {
                ToastUtil.showToast(mContext, R.string.choose_picture_err);
                return;
            }
            copyFile(TakePictureUtil.getPicPathForKITKAT(mContext, data.getData()));
        } else if (requestCode == REQUEST_CODE_CROP) {
            showLD();
            // The upload starts one second later. The Timer thread only posts a message, so the
            // upload itself is started by the handler on its own thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(102488);
                    timer.cancel();
                }
            }, 1000l);
        }
    }

    /**
     * Collects the form into the m* fields, trimming each value, and then sends the save request.
     * mAvatar is not read from a view; it keeps the last URL.
     */
    private void checkParam(){
        mImei = tv_imei_number.getText().toString().trim();
        mRealname = et_name.getText().toString().trim();
        mMobile = et_watch_number.getText().toString().trim();
        mSex = tv_gender.getText().toString().trim();
        mBirthday = tv_date_birth.getText().toString().trim();
        mHeight = et_height.getText().toString().trim();
        mWeight = et_weight.getText().toString().trim();
        mBloodType = tv_blood_type.getText().toString().trim();

        // Sending must come after all fields are read, because mtyBindinfo signs and posts the
        // fields, not the views.
        mtyBindinfo();
    }

    /**
     * 压缩图片
     *
     * @param sourceFile 图片文件
     */
    private void compressBitmap(File sourceFile) {
        // Decodes the source image and writes it back out into mImageFile. For a gallery pick,
        // this is how the chosen picture becomes a copy in the app's own working file.
        Bitmap bitmap = NativeUtil.getBitmapFromFile(sourceFile.getAbsolutePath());
        // The crop screen only opens when this write reports success. Otherwise the user sees the
        // storage-error toast.
        boolean isSuccess = ImageUtil.bitmapToFile(bitmap, mImageFile.getAbsolutePath());
        if (isSuccess) {
            gotoCropImage();
        } else {
            ToastUtil.showToast(mContext, R.string.sd_card_cannot_use);
        }
    }

    /**
     * 转到裁剪图片界面
     */
    private void gotoCropImage() {
        // The crop screen receives only the file path. Its result comes back under
        // REQUEST_CODE_CROP.
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.putExtra("info", mImageFile.getAbsolutePath());
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * 校验并压缩选中的图片
     *
     * @param picPath 图片路径
     */
    public void copyFile(String picPath) {
        // An empty path means the picked Uri could not be resolved to a file.
        if (TextUtils.isEmpty(picPath)) {
            ToastUtil.showToast(mContext, R.string.sd_card_cannot_use);
            return;
        }
        if (!ImageUtil.isPicture(picPath)) {
            ToastUtil.showToast(mContext, R.string.file_type_error);
            return;
        }
        // Despite the method name, no file is copied here: the image is re-encoded into mImageFile
        // by compressBitmap.
        compressBitmap(new File(picPath));
    }

    /**
     * 添加图片
     */
    private void addPicture() {
        // Offers the two photo sources in a popup menu.
        PopSelectUploadMenu uploadMenu = new PopSelectUploadMenu(this);
        uploadMenu.setOnPopListener(new PopSelectUploadMenu.OnPopListener() {
            @Override
            public void onPopSelectUploadMenuClick(int index) {
                // Menu index 1 opens the gallery. Every other index opens the camera.
                if (1 == index) {
                    getPicFromCamera(false);
                } else {
                    getPicFromCamera(true);
                }
            }
        });
        uploadMenu.showPopupWindow();
    }

    /**
     * 添加图片
     *
     * @param isCamera 是否通过拍照获取图片
     */
    public void getPicFromCamera(boolean isCamera) {
        try {
            // The working file is created before either source launches. The camera needs it as
            // its output target, and a gallery pick is later re-encoded into it. The name is
            // hashed from a random number, a fixed text and the current time, so each attempt gets
            // a new file.
            mImageFile = new File(StorageUtil.PIC_CACHE, new MyHashCodeFileNameGenerator().generate(new Random().nextInt(1000) + "upload_image_file" + System.currentTimeMillis()));
            mImageFile.createNewFile();
        } catch (IOException e) {
            ToastUtil.showToast(mContext, R.string.sd_card_cannot_use);
            return;
        }

        // If creating the file throws, the catch above has already returned, so no picker launches
        // without a target file.
        if (!isCamera) {
            Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
            intentFromGallery.addCategory(Intent.CATEGORY_OPENABLE);
            intentFromGallery.setType("image/*");
            // From API 19 the picker can return document Uris, which is why it is handled under
            // request code SELECT_PIC_KITKAT instead of PHOTO_WITH_GALLERY.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                startActivityForResult(intentFromGallery, Constants.SELECT_PIC_KITKAT);
            } else {
                startActivityForResult(intentFromGallery, Constants.PHOTO_WITH_GALLERY);
            }
        } else {
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, "com.solvelin.fxbk.fileProvider", mImageFile));
            } else {
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImageFile));
            }
            startActivityForResult(intentFromCapture, Constants.PHOTO_WITH_CAMERA);
        }
    }

    /**
     * Created as a field on the activity's thread, so handleMessage runs there even though the
     * crop branch posts from a Timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This value must match the one the crop branch sends. Other messages are ignored.
            if (102488 == msg.what) {
                userInfoUploadAvatar(mImageFile.getAbsolutePath());
            }
        }
    };

    /**
     * Uploads the given file as multipart with a signed header set. A successful response replaces
     * mAvatar and redraws the head image from the returned URL.
     */
    private void userInfoUploadAvatar(String sourceFilePath) {
        // nextInt(10) gives a nonce from 0 to 9. The same string goes into the signature and into
        // the body.
        final String nonce = String.valueOf(random.nextInt(10));
        Date now = new Date();
        // The same timestamp string goes into both the signature and the body, so the server can
        // recompute the signature.
        final String timestamp = sdfYear.format(now);

        List<String> keyList = new ArrayList<String>();
        keyList.add("b_app_id");
        keyList.add("b_token_id");
        keyList.add("b_timestamp");
        keyList.add("b_nonce");
        keyList.add("b_version");
        keyList.add("b_device_id");
        keyList.add("b_app_key");
        // The signature covers the keys in the order SortUtil returns them. Each key adds a
        // segment of the form key_value&, so a nonce of 7 adds "b_nonce_7&".
        List<String> data = SortUtil.listSort(keyList);
        StringBuilder sign = new StringBuilder();
        for (String key : data) {
            if (key.equals("b_app_id")) {
                sign.append("b_app_id" + "_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (key.equals("b_token_id")) {
                sign.append("b_token_id" + "_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (key.equals("b_timestamp")) {
                sign.append("b_timestamp" + "_" + timestamp + "&");
            } else if (key.equals("b_nonce")) {
                sign.append("b_nonce" + "_" + nonce + "&");
            } else if (key.equals("b_version")) {
                sign.append("b_version" + "_" + AppConfig.APP_VERSION + "&");
            } else if (key.equals("b_device_id")) {
                sign.append("b_device_id" + "_" + DeviceUtil.DEVICE_ID + "&");
            } else if (key.equals("b_app_key")) {
                sign.append("b_app_key" + "_" + HttpClientUtils.getAppKeyValue() + "&");
            }
        }
        // Removes the trailing separator: "a_1&b_2&" (8 chars) becomes "a_1&b_2". MD5Util then
        // hashes this string into b_sign.
        String tempSign = sign.toString().substring(0, sign.toString().length() - 1);
        // Only the token, timestamp, nonce and signature are set here. The app id, version, device
        // id and app key are part of the signed string but are not added to this params object.
        RequestParams params = new RequestParams();
        params.addBodyParameter("b_token_id",SharePre.getInstance(mContext).getValue("token_id",""));
        params.addBodyParameter("b_timestamp",timestamp);
        params.addBodyParameter("b_nonce",nonce);
        params.addBodyParameter("b_sign",MD5Util.MD5(tempSign));
        // The cropped working file is sent under the "file" field.
        params.addBodyParameter("file",new File(sourceFilePath), "multipart/form-data");

        HttpClientUtils.mtyUserInfoUploadAvatar(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLD();
                try {
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // Code 0 is the only success case. Any other code shows the server's message
                    // and leaves mAvatar unchanged.
                    if (0 == response.code) {
                        UploadAvatarVO uploadAvatarVO = JSON.parseObject(response.data, UploadAvatarVO.class);
                        mAvatar = uploadAvatarVO.avatar;
                        ImageLoader.getInstance().displayImage(uploadAvatarVO.avatar, iv_user_head, Constants.options);
                    } else {
                        ToastUtil.showText(mContext, response.message);
                    }
                } catch (Exception ex) {
                    // A response that fails to parse, or a missing data field, lands here and
                    // shows the generic network-error toast.
                    dismissLD();
                    ToastUtil.showText(mContext, "网络异常，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissLD();
                ToastUtil.showText(mContext, "网络异常，请稍后重试");
            }
        });
    }

    /**
     * Saves the profile. It signs the same header keys as the upload plus the nine profile fields,
     * and posts the fields from the m* strings that checkParam filled.
     */
    private void mtyBindinfo(){
        final String nonce = String.valueOf(random.nextInt(10));
        Date now = new Date();
        final String timestamp = sdfYear.format(now);

        List<String> keyList = new ArrayList<String>();
        keyList.add("b_app_id");
        keyList.add("b_token_id");
        keyList.add("b_timestamp");
        keyList.add("b_nonce");
        keyList.add("b_version");
        keyList.add("b_device_id");
        keyList.add("b_app_key");
        keyList.add("imei");
        keyList.add("mobile");
        keyList.add("avatar");
        keyList.add("realname");
        keyList.add("sex");
        keyList.add("birthday");
        keyList.add("height");
        keyList.add("weight");
        keyList.add("bloodtype");
        // Each profile value enters the signature exactly as it is posted below, so an empty field
        // adds a segment such as "height_&".
        List<String> data = SortUtil.listSort(keyList);
        StringBuilder sign = new StringBuilder();
        for (String key : data) {
            if (key.equals("b_app_id")) {
                sign.append("b_app_id" + "_" + HttpClientUtils.getAppIdValue() + "&");
            } else if (key.equals("b_token_id")) {
                sign.append("b_token_id" + "_" + SharePre.getInstance(mContext).getValue("token_id", "") + "&");
            } else if (key.equals("b_timestamp")) {
                sign.append("b_timestamp" + "_" + timestamp + "&");
            } else if (key.equals("b_nonce")) {
                sign.append("b_nonce" + "_" + nonce + "&");
            } else if (key.equals("b_version")) {
                sign.append("b_version" + "_" + AppConfig.APP_VERSION + "&");
            } else if (key.equals("b_device_id")) {
                sign.append("b_device_id" + "_" + DeviceUtil.DEVICE_ID + "&");
            } else if (key.equals("b_app_key")) {
                sign.append("b_app_key" + "_" + HttpClientUtils.getAppKeyValue() + "&");
            }else if (key.equals("imei")) {
                sign.append("imei" + "_" + mImei + "&");
            }else if (key.equals("mobile")) {
                sign.append("mobile" + "_" + mMobile + "&");
            }else if (key.equals("avatar")) {
                sign.append("avatar" + "_" + mAvatar + "&");
            }else if (key.equals("realname")) {
                sign.append("realname" + "_" + mRealname + "&");
            }else if (key.equals("sex")) {
                sign.append("sex" + "_" + mSex + "&");
            }else if (key.equals("birthday")) {
                sign.append("birthday" + "_" + mBirthday + "&");
            }else if (key.equals("height")) {
                sign.append("height" + "_" + mHeight + "&");
            }else if (key.equals("weight")) {
                sign.append("weight" + "_" + mWeight + "&");
            }else if (key.equals("bloodtype")) {
                sign.append("bloodtype" + "_" + mBloodType + "&");
            }
        }
        String tempSign = sign.toString().substring(0, sign.toString().length() - 1);
        RequestParams params = new RequestParams();
        // The body carries the profile fields plus the token, timestamp, nonce and signature. The
        // remaining header keys appear only in the signature string.
        params.addBodyParameter("b_token_id",SharePre.getInstance(mContext).getValue("token_id",""));
        params.addBodyParameter("b_timestamp",timestamp);
        params.addBodyParameter("b_nonce",nonce);
        params.addBodyParameter("b_sign",MD5Util.MD5(tempSign));
        params.addBodyParameter("imei",mImei);
        params.addBodyParameter("mobile",mMobile);
        params.addBodyParameter("avatar",mAvatar);
        params.addBodyParameter("realname",mRealname);
        params.addBodyParameter("sex",mSex);
        params.addBodyParameter("birthday",mBirthday);
        params.addBodyParameter("height",mHeight);
        params.addBodyParameter("weight",mWeight);
        params.addBodyParameter("bloodtype",mBloodType);

        HttpClientUtils.mtyBindinfo(mContext, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLD();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLD();
                try {
                    LogUtil.e("myapp","mtyBindinfo=" + responseInfo.result);
                    Response response = JSON.parseObject(responseInfo.result, Response.class);
                    // The server's message is shown whether the save succeeded or not.
                    ToastUtil.showText(mContext, response.message);
                    // Only code 0 closes the screen with RESULT_OK, so the caller can tell a
                    // completed save from a back press.
                    if (0 == response.code) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } catch (Exception ex) {
                    dismissLD();
                    ToastUtil.showText(mContext, "网络异常，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissLD();
                ToastUtil.showText(mContext, "网络异常，请稍后重试");
            }
        });
    }
}
