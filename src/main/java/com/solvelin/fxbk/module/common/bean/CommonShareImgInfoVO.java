/*
 * Share image entry: an id, a URL and two int flags starting at 0.
 */
package com.solvelin.fxbk.module.common.bean;

public class CommonShareImgInfoVO {
	
	public int Id;
	
	public String imageUrl;
	
	public int isCheck = 0;
	
	public int isShowCode = 0;
}
