/*
 * Holds upgrade amounts and a tip as strings; only UpMoney starts empty.
 */
package com.solvelin.fxbk.module.home.bean;

public class UnUpgradeMoneyVO {

    public String UpMoney = "";         //升级的费用

    public String AlreadyUpMoney;       //已经购买金额

    public String DeductUpMoney;        //已抵扣金额

    public String Tips;                 //抵扣的位置
}
