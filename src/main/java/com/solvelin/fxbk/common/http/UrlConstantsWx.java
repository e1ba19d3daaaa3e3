/*
 * Holds string constants: a base host for each of the release, development and test environments,
 * and a relative avatar-upload path with no leading slash, since each host ends in one.
 */
package com.solvelin.fxbk.common.http;

/**
 * The development and test hosts are identical, so choosing either one targets the same server.
 */
public class UrlConstantsWx {
   //*************************************** 正式环境地址 ********************************************//

   public static final String APP_HOST_RELEASE = "http://wy.company.example/";

   // *********************************开发环境地址***********************************************//
   public static final String APP_HOST_DEV = "http://dev.wy.company.example/";



   // *********************************测试环境地址***********************************************//
   public static final String APP_HOST_TEST = "http://dev.wy.company.example/";

   //头像修改
   public  static  final String HOME_UPLOAD_AVATAR = "home/UploadAvatar";

}
