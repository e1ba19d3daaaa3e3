/*
 * Leaf level of the region tree, holding only the inherited code and name.
 */
package com.solvelin.fxbk.module.common.bean;

public class District extends BaseItem {

}
