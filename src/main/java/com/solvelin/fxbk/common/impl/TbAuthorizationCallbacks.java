package com.solvelin.fxbk.common.impl;

/**
 * Function: 淘宝授权回调接口
 */
public interface TbAuthorizationCallbacks {
   /**
    * 已经授权
    * */
   void  onTbAuthorizationAlready();
   /**
    * 请求授权
    *@Param domain 请求域名
    *@Param url 请求地址
    * */
   void onTbAuthorizationRequest(String domain,String url);
   /**
    * 授权成功
    * */
   void  onTbAuthorizationSuccessful();
}
