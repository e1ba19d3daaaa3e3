/*
 * Holds two display strings for a product detail price and sales line.
 */
package com.solvelin.fxbk.module.home.bean;

public class GoodDetailVO {

    public String priceText;            //“￥’结构”
    public String buyText;              //’已售 + 结构‘
}
