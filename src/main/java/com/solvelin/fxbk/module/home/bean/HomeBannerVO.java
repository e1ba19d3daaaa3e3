package com.solvelin.fxbk.module.home.bean;

public class HomeBannerVO {

    public String url;      //(h5跳转地址 或 替换的值)
    public String key;
    public String name;
    /**
     * type is a string, so compare with "15" or "16", not with ints.
     */
    public String type;     //type 15(跳转原生), 16(跳转h5)
    public String pic_url;
    public String needToken;//是否需要登录(1是，0否）
}
