/*
 * Wraps the list of hot search entries held under rows.
 */
package com.solvelin.fxbk.module.home.bean;

import java.util.List;

public class HotSearchSVO {

    public List<HotSearchVO> rows;

}
