/*
 * Dictionary entry of a key and a value; toString returns the value, so displaying the entry shows
 * value, not key.
 */
package com.solvelin.fxbk.module.common.bean;

/**
 *	字典列表组成明细数据
 */
public class ChooseItemVO {
	
	/**
	 * 字典键
	 */
	public String key;
	
	/**
	 * 字典值
	 */
	public String value;

	public ChooseItemVO() {
	}

	public ChooseItemVO(String key, String value) {
		this.key = key;
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value;
	}
}
