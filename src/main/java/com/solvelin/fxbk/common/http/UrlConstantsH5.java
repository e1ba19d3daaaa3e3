package com.solvelin.fxbk.common.http;

/**
 * Function：请求常量 h5
 */
public class UrlConstantsH5 {


    //*************************************** 正式环境地址 ********************************************

     public  static  final  String APP_HOST_RELEASE="http://wap.shop.example/";

    // *********************************开发环境地址***********************************************
     public  static  final  String APP_HOST_DEV="http://dev.h5.shop.example/";
    // *********************************测试环境地址***********************************************
     public  static  final  String APP_HOST_TEST="http://dev.h5.shop.example/";
    //注册协议
    public  static  final  String REGISTER_TEXT= "html/registerText/index.html";

    //淘宝合伙人开发窗口
    public  static  final  String TAOBAO_HEHUOREN_INDEX= "TaoBao/HeHuoRen/index.aspx?type=ary";


}
