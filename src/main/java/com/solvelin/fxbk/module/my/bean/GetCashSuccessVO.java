package com.solvelin.fxbk.module.my.bean;

/**
 * Description:提现成功VO数据
 */

public class GetCashSuccessVO {
    /**
     * 申请提现金额
     */
    public String drawMoney;
    /**
     * 当前余额
     */
    public String balance;
    /**
     * 实际金额
     */
    public String realMoney;
    /**
     * 备注内容
     */
    public String remark;
    /**
     * 到账提示内容
     */
    public String tips;
}
