/*
 * Holds four global setting values, each stored as a String field.
 */
package com.solvelin.fxbk.module.main.bean;

public class GlobalSettingsVO {
    public String ProEarnUrl;
    public String HHRRebatePercent;
    public String TaskCenterUrl;
    public String TaskCenterRedPoint;
}
