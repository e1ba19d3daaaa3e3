/*
 * Item summary with picture, title, prices and profit as strings, an int ProfitIsShow and
 * UserType, a link and a share string.
 */
package com.solvelin.fxbk.module.common.bean;

public class TaobaoKoulingVO {
	
	public String picUrl;
	
	public String AfterCouponPrice;
	
	public String IsJmpToDetail;
	
	public String Title;
	
	public String Profit;

	public String MsgTitle;
	
	public String Link;

	public int ProfitIsShow;
	
	public int UserType;

	public String ShareString;

}
