/*
 * Five public String fields for a withdrawal account's card number, ID number, name, editability
 * and remark, each starting as the empty string.
 */
package com.solvelin.fxbk.module.my.bean;

public class GetCashSettingVO {
    /**
     * 是否可以修改
     */
    public String is_can_update = "";
    /**
     * 银行卡号
     */
    public String bank_card_number = "";
    /**
     * 身份证
     */
    public String bank_card_idcard = "";
    /**
     * 真实姓名
     */
    public String bank_card_name = "";
    /**
     * 认证描述
     */
    public String remark = "";

}
