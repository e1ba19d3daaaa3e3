/*
 * Holds a payment number, the amount as a string, and a notify URL.
 */
package com.solvelin.fxbk.module.common.bean;

public class GetPayNumberVO {
	
	public String pay_number;
	
	public String money;
	
	public String notify_url;
}
