/*
 * Holds ordercode, price and url as Strings, all null until set.
 */
package com.solvelin.fxbk.module.mty.bean;

public class MtyPayVO {
    public String ordercode;
    public String price;
    public String url;
}
