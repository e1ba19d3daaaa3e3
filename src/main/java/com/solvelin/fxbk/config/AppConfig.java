/*
 * Central static switches for version naming, the app name, the distribution channel, build mode,
 * environment choice and password encryption; all fields are public, non-final and can be
 * reassigned at runtime.
 */
package com.solvelin.fxbk.config;

public class AppConfig {

    public static String APP_VERSION = "1.3.0";
    public static String APP_VERSIONCODE = "130";
    /**
     * The suffix is applied once, when the class initializes, so reassigning APP_VERSION later
     * does not change this value; with the shown values it is "1.3.0_dev".
     */
    public static String APP_DEV_VERSION = APP_VERSION + "_" + "dev";
    public static String APP_NAME = "FXBK";
    public static String APP_DEBUG_VERSION = APP_VERSION + "_debug";
    public static String APP_CHANNEL = "benzhan";
    // 编译release版本
    public static boolean isDebug = false;

    // 使用开发环境
    public static boolean isDev = true;

    // 使用外网测试环境
    public static boolean isForTestIn = false;

    public static boolean isEncryptPassword=true;

}
