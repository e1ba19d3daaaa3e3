/*
 * One hot search entry: a string id and its keyword.
 */
package com.solvelin.fxbk.module.home.bean;

public class HotSearchVO {
    public String id;
    public String keyword;
}
