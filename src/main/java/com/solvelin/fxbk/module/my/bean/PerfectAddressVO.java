package com.solvelin.fxbk.module.my.bean;

/**
 * Description:完善店铺信息省市区
 */

public class PerfectAddressVO {
    /**
     * 省
     */
    public String Province;
    /**
     * 市
     */
    public String City;
    /**
     * 区
     */
    public String District;
}
