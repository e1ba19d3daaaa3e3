package com.solvelin.fxbk.module.home.bean;

/**
 * Home notice; addtime is plain text and is not parsed here.
 */
public class HomeNoticeVO {

    public String text;     //描述
    public String url;      //链接
    public String addtime;  //hh:MM
    public String title;    //主标题
}
