/*
 * Holds details of a newer app build; IsForcedUpdate starts at 0.
 */
package com.solvelin.fxbk.common.bean;

public class NewVersionInfo {
	public String apk_des;
	public String apk_url;
	public int apk_code;
	public String apk_version;
	public int IsForcedUpdate = 0;
}
