/*
 * Login profile data: id, nickname, mobile, sex, avatar URL and flag fields, with IsPayment the
 * only int field.
 */
package com.solvelin.fxbk.module.common.bean;

public class LoginVO {
	
	public String Id;

	public String NickName;

	public String IsAreaAll;

	public String Mobile;

	/**
	 * 是否是代理商 1不是5是
	 */
	public int IsPayment;

	public String Sex;

	public String HeadImgUrl;

	public String IsKingDomAll;
}
