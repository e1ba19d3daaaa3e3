/*
 * Holds four preset strings; GoodType starts as "zj", the rest empty.
 */
package com.solvelin.fxbk.module.home.bean;

public class GoodDetailWebJsonVO {

    public String IsShowGoldDialog = "";

    public String ItemId = "";

    public String OriginalUrl = "";

    public String GoodType = "zj";

}
