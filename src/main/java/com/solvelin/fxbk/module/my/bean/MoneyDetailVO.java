package com.solvelin.fxbk.module.my.bean;

/**
 * Description:获取明细的VO
 */

public class MoneyDetailVO {
    /**
     * 标题
     */
    public String title;
    /**
     * 内容
     */
    public String name;
    /**
     * 时间
     */
    public String datetime;
    /**
     * 提现到账方式文本
     */
    public String toCardMethText;
    /**
     * 描述
     */
    public String remark;
    /**
     * 状态的文本
     */
    public String StatusText;
    /**
     * 图标地址
     */
    public String ImageUrl;
    /**
     * 金额区域的金额信息
     */
    public String money;
    /**
     * 申请金额
     */
    public String applyMoeny;
    /**
     * 申请手续费
     */
    public String taxMoeny;
    /**
     * 实际到账金额
     */
    public String realMoeny;
    /**
     * 提现单号
     */
    public String ordercode;
    /**
     * 金额种类
     */
    public int moneytype;
    /**
     * 明细ID
     */
    public String id;
}
