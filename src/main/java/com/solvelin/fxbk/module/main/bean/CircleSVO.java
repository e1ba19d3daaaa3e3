/*
 * Wraps a list of CircleVO entries in the field resultList.
 */
package com.solvelin.fxbk.module.main.bean;

import java.util.List;

public class CircleSVO {
    public List<CircleVO> resultList;
}
