/*
 * Holds title, content, url and image text for one share.
 */
package com.solvelin.fxbk.common.bean;

public class ShareBean {

	public String title;
	public String content;
	public String url;
	public String image;
}
