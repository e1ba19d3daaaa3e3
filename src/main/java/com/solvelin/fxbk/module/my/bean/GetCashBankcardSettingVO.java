/*
 * Mutable holder of bank-card withdrawal settings: fifteen public String fields, each starting as
 * the empty string rather than null, so reading one before assignment never yields null.
 */
package com.solvelin.fxbk.module.my.bean;

/**
 * Province, city and branch each come as a code field plus a name or mode field, so a code and its
 * display text are set separately and can disagree if only one is updated; Search_Bank_id shares
 * its name with a field of BankCardInfoVO.
 */
public class GetCashBankcardSettingVO {
    /**
     * 开户银行简称
     */
    public String bank_code = "";
    /**
     * 开户银行
     */
    public String bank_name = "";
    /**
     * 持卡人姓名
     */
    public String bank_card_name = "";
    /**
     * 持卡人身份证
     */
    public String bank_card_idcard = "";
    /**
     * 持卡人联系方式
     */
    public String bank_tel = "";
    /**
     * 开户卡卡号
     */
    public String bank_card_number = "";
    /**
     * 支行
     */
    public String bank_card_branch = "";
    /**
     * 支行代码
     */
    public String bank_card_branch_code = "";
    /**
     * 支行模式
     */
    public String bank_card_branch_mode = "";
    /**
     * 开户行的省份代码
     */
    public String bank_card_province_code = "";
    /**
     * 开户行的省份名字
     */
    public String bank_card_province_Name = "";
    /**
     * 开户银行的城市代码
     */
    public String bank_card_city_code = "";
    /**
     * 开户银行的城市名字
     */
    public String bank_card_city_Name = "";
    /**
     * 储蓄卡简单信息的ID
     */
    public String Search_Bank_id = "";
    /**
     * 银行卡信息ID
     */
    public String bankInfoId = "";

}
