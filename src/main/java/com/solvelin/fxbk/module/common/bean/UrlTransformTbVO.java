/*
 * Holds coupon amount, URLs and item id; Profit starts as the string "0".
 */
package com.solvelin.fxbk.module.common.bean;

public class UrlTransformTbVO {
	
	public String CouponMoney;

	public String Profit = "0";
	
	public String Url;
	
	public String ItemId;
	
	public String ItemUrl;
	
	public String PDDJDH5ItemUrl;

}
