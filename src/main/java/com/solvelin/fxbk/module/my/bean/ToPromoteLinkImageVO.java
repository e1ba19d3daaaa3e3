package com.solvelin.fxbk.module.my.bean;

/**
 * Description:推广海报
 */

public class ToPromoteLinkImageVO {
    /**
     * 图片的URL
     */
    public String imageUrl;
    /**
     * 海报标识
     */
    public int mId;
    /**
     * 是否选中
     */
    public int isCheck = 0;
}
