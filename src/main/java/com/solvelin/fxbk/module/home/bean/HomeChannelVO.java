package com.solvelin.fxbk.module.home.bean;

/**
 * Home channel icon; url holds either a link or a replacement value.
 */
public class HomeChannelVO {

    public String name;
    public String key;
    public String url;      //(h5跳转地址 或 替换的值)
    public String pic_url;  //图标
}
