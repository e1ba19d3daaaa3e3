/*
 * Holds two string flags, IsAreaAll and IsKingDomAll, with no logic.
 */
package com.solvelin.fxbk.module.main.bean;

public class PerfectInfoOrJoinFamilyVO {
    public String IsAreaAll;
    public String IsKingDomAll;
}
