package com.solvelin.fxbk.module.my.bean;

import java.util.List;

/**
 * Description:推广链接的VO数据结构
 */

public class ToPromoteLinksVO {

    /**
     * 邀请码
     */
    public String inviteCode;

    /**
     * 推广海报图片地址
     */
    public String PosterPicUrl = "";
    /**
     * 长链分享标题
     */
    public String ShareTitle = "";
    /**
     * 长链分享文案
     */
    public String ShareContent = "";
    /**
     * 裂变链接
     */
    public String ShareUrl = "";
    /**
     * 长链图标分享
     */
    public String ShareLogoPicUrl = "";
    /**
     * 邀请二维码URL
     */
    public String QRCodeImgUrl = "";
    /**
     * 推广文本
     */
    public String Tips;
    /**
     * 多组推广海报图片地址
     */
    public List<String> PosterPicUrlList;


}
