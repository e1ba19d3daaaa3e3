/*
 * Holds two display strings, a title and a tip.
 */
package com.solvelin.fxbk.module.common.bean;

public class TaobaoKoulingErrorVO {
	
	public String Title;
	
	public String tip;
}
