/*
 * Shared constants: photo limits, external-storage folders, result codes, Universal Image Loader
 * display presets, an upload content type, package names and an asset file name.
 */
package com.solvelin.fxbk.constant;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public final class Constants {
	
	public static final String UTF_8 = "utf-8";

	/**
	 * MAX_PHOTO_COUNT and PHOTO_COUNT_PER_LINE are both 4, so a full selection fills exactly one
	 * line.
	 */
	public static final int MAX_PHOTO_COUNT = 4;
	public static final int PHOTO_COUNT_PER_LINE = 4;
	public static final int FIRST_VISIBLE_COMMON_ITEM = 10;

	/** 文件 */
	public static final String FILE_IMAGE_PATH = "/sdcard/fxbkimage/";
	/**
	 * These paths are absolute and hard-coded to /sdcard rather than resolved from the platform's
	 * storage APIs, and each ends with a slash so a file name can be appended directly.
	 */
	public static final String FILE_WEB_IMAGE_PATH = "/sdcard/fxbkwebimage/";
	public static final String FILE_PDF_PATH = "/sdcard/fxbkpdf/";
	public static final String FILE_SHARE_PATH = "/sdcard/fxbkshare/";
	public static final String FILE_WX_SHARE_PATH = "/sdcard/fxbkwxshare/";

	/** resultcode */
	public static final int PHOTO_WITH_CAMERA = 0x125;
	/**
	 * The codes must differ from each other so a result handler can tell them apart.
	 */
	public static final int PHOTO_WITH_GALLERY = 0x128;
	public static final int CHANGE_PIC_MSC = 0x148;
	public static final int SELECT_PIC_KITKAT = 0x138;
	public static final int CROP_IMAGE = 0x158;


	/** imageload */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	/**
	 * Neither memory nor disk caching is enabled, so every display fetches the image again from
	 * its source.
	 */
	public static DisplayImageOptions options_nomemory = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(false)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	/**
	 * RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory but
	 * dropping alpha.
	 */
	public static DisplayImageOptions options_nofail = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	/**
	 * A 1500-pixel corner radius exceeds half the side of most displayed images, so the drawn
	 * result comes out as a circle or pill shape.
	 */
	public static DisplayImageOptions options_round = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(1500))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	/**
	 * A 20-pixel radius rounds only the corners and keeps the rectangle shape.
	 */
	public static DisplayImageOptions options_rectangle = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(20))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	// file
	public static final String IMAGE_UPLOAD_CONTENT_TYPE = "multipart/form-data";

	public static final String JD_PACKAGE_NAME = "com.jingdong.app.mall";
	public static final String PDD_PACKAGE = "com.xunmeng.pinduoduo";
	public static final String WE_CHAT_PACKAGE = "com.tencent.mm";

	public static final String ADDRESS_JSON_NAME = "address.json";
}
