/*
 * Product card data: ids, name, pictures, prices, profit and sale count as strings, several URLs,
 * int display flags, a selection state and nested share info.
 */
package com.solvelin.fxbk.module.common.bean;

import java.util.List;

public class ProductOptimizationVO {
	
	public String ItemId;
	
	public String ProductName;
	
	public String PictUrl;

	/**
	 * Coupon starts as the string "0", as does IsNeedConvertUrl as int 0, until the data sets
	 * them.
	 */
	public String Coupon = "0";
	
	public String Profit;
	
	public String SaleCount;
	
	public List<String> SmallImages;
	
	public String OriginalUrl;
	
	public String ItemUrl;
	
	public String OriginalPrice;
	
	public String AfterCouponPrice;
	
	public int IsNeedConvertUrl = 0;
	
	/**
	 * 1 拼多多 2 京东 3 淘宝
	 */
	public int TagType;
	
	/**
	 * 是否显示新品
	 */
	public int IsShowNew = 0;
	
	/**
	 * 四层分享信息
	 */
	public ShareInfo ShareInfo;

	public String PDDJDCouponClickUrl;
	
	public String PDDJDH5ItemUrl;
	
	/**
	 * 1 普通  2  vip 1 None  2 代理商
	 */
	public int UserType;
	
	public boolean isChecked;
	
	public String MsgTitle;
	
	public int IsShareToMiniPro;
	/**
	 * 产品优惠券结束时间
	 */
	public String EndTime;
	
	/**
	 * 产品优惠券减多少
	 */
	public String DisCountInfo;
}
