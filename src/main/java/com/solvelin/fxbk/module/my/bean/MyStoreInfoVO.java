package com.solvelin.fxbk.module.my.bean;

/**
 * Description:我的店铺头部数据VO
 */

public class MyStoreInfoVO {
    /**
     * 店铺头像
     */
    public String avatar;
    /**
     * 店铺名称
     */
    public String store_name;
    /**
     * 是否需要显示活动内容
     */
    public int isShow_activity_content = 0;
    /**
     * 活动内容
     */
    public String shop_activity_content = "";
    /**
     * 激活状态
     */
    public String active = "";
}
