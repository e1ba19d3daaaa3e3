/*
 * A city item carrying its own list of districts.
 */
package com.solvelin.fxbk.module.common.bean;

import java.util.List;

public class City extends BaseItem {

	public List<District> items;

}
