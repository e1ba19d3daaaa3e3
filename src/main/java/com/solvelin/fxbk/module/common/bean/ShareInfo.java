/*
 * Share payload for a product: a list of images plus a single image, text pieces, several URLs and
 * flag values, all strings except share_images.
 */
package com.solvelin.fxbk.module.common.bean;

import java.util.List;

public class ShareInfo {
	
	public List<String> share_images;
	
	public String share_taoKouLinq;
	
	public String share_content;

	public String Info;
	
	public String in_pro_arr_json;
	
	public String paste_content;
	
	public String in_share_url;
	
	public String share_titlepaste;
	
	public String share_temp;
	
	public String share_image;
	
	public String XCXID;

	public String PictUrl;
	
	public String ItemUrl;
	
	public String share_url;
	
	/**
	 * Starts as an empty string rather than null.
	 */
	public String IsShowSharing_mode = "";
	
	public String share_XiaZaiurl;
	
	public String share_tao;
	
	public String IsRecorded;
	
	public String share_tips;
	/**
	 * 目前只用于拼多多
	 */
	public String IsShareToMiniPro;
	
}
