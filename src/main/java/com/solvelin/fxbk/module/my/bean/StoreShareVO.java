package com.solvelin.fxbk.module.my.bean;

import com.solvelin.fxbk.module.common.bean.ShareInfo;

import java.util.List;

/**
 * Description:店铺分享的VO数据
 */

public class StoreShareVO {

    /**
     * 店铺名称
     */
    public String store_name;
    /**
     * 店铺tip
     */
    public String share_tips;
    /**
     * 头像链接
     */
    public String avatar;
    /**
     * 服务器直接下发的模板数据
     */
    public List<StoreShareItem> tmpArr;
    /**
     * 是否分享到小程序
     */
    public String IsShareToMiniPro;
    /**
     * 分享结构信息
     */
    public ShareInfo ShareInfo;


    /**
     * 内层的卡片信息
     */
    public static class StoreShareItem {
        /**
         * 是否推荐
         */
        public int is_default;
        /**
         * 模板展示名称
         */
        public String tmp_name;
        /**
         * 模板类型
         */
        public String tmpType;

        /**
         * 分享文案内容
         */
        public String share_content;
        /**
         * 小图标的URL
         */
        public String ItemUrl;
        /**
         * 图片链接
         */
        public String image_url;

        /**
         * 分享大图
         */
        public String big_image_url;
        /**
         * 粘贴板
         */
        public String paste_content;
        /**
         * 裂变链接
         */
        public String share_url;


    }
}
