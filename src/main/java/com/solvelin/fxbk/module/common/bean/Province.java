/*
 * Top level of the region tree: a province item holding its cities.
 */
package com.solvelin.fxbk.module.common.bean;

import java.util.List;

public class Province extends BaseItem{
	
	public List<City> items;
}
