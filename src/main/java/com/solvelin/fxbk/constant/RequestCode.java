/*
 * Integer request codes for login, registration, logout and main-list refresh; their values must
 * stay distinct.
 */
package com.solvelin.fxbk.constant;

public class RequestCode {
    /**
     * 登录
     */
    public static final int LOGIN = 10;
    /**
     * 注册
     */
    public static final int REGISTER = 11;
    /**
     * 退出登录
     */
    public static final int LOGIN_OUT = 0x6f;
    /**
     * 刷新首页列表
     */
    public static final int REFRESH_MAIN_LIST = 0x7d0;
}
