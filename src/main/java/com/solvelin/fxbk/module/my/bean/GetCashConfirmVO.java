package com.solvelin.fxbk.module.my.bean;

/**
 * Description:提现确认界面VO
 */

public class GetCashConfirmVO {
    /**
     * 0关闭，1开启带验证码的支付方式
     */
    public String IsVerifyCode;
    /**
     * 绑定的手机号码
     */
    public String Mobile;
    /**
     * 是否显示结算账号之类的
     */
    public String SettleAccountHidden = "";
    /**
     * 结算账号(支付宝账号\微信账号)
     */
    public String SettleAccount = "";
    /**
     * tip标志
     */
    public String TixianTab = "";
    /**
     * 提现金额
     */
    public String ApplyMoney;
    /**
     * 真实到账金额
     */
    public String AfterTaxMoney;
    /**
     * 手续费
     */
    public String TaxMoney;
    /**
     * 银行卡ID
     */
    public String BankCardId;
    /**
     * 帮助网页URL
     */
    public String HelpH5Url;
    /**
     * 申请金额备注
     */
    public String remark;
}
