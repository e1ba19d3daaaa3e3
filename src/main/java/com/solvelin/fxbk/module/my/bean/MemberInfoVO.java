/*
 * Mutable holder of a member's profile, balances, links and display switches, with public fields
 * and no methods. Only TbOrderUrl, AndroidTbOrderJS and IsShowUpgradeAnimation start as empty
 * strings; the other string fields start null. Level, EarnPercent, ispayment and gender are ints
 * and start at 0. Some yes/no switches, such as TiXianPartnerKaiGuan and IsShowResidualModule, are
 * strings while ispayment is an int, so check each field's type before comparing.
 */
package com.solvelin.fxbk.module.my.bean;

/**
 * Description:获取会员信息的返回
 */

public class MemberInfoVO {
    /**
     * 用户ID
     */
    public String uid;
    /**
     * 头像(http路径)
     */
    public String avatar;
    /**
     * 会员等级
     */
    public int Level;
    /**
     * 邀请码
     */
    public String InvitationCode;
    /**
     * 手机号
     */
    public String phone;
    /**
     * 昵称
     */
    public String nickname;
    /**
     * 总余额
     */
    public String letaoMoney;
    /**
     * 激活地址
     */
    public String mty_activateurl;
    /**
     * FAQUrl is the only field here without a description and, like most string fields, stays null
     * until assigned.
     */
    public String FAQUrl;
    /**
     * 金额
     */
    public String UpMoney;
    /**
     * 剩余可提现余额
     */
    public String LeftAmount;
    /**
     * 累计收益
     */
    public String EarnAmount;
    /**
     * 自定义推广链接地址
     */
    public String MyMicroShopUrl;
    /**
     * 累计收益进度条
     */
    public int EarnPercent;
    /**
     * 邀请二维码
     */
    public String QRCode;
    /**
     * 订单地址
     */
    public String mty_orderurl;
    /**
     * 尊享VIP提现开关
     */
    public String TiXianPartnerKaiGuan;
    /**
     * 尊享VIP提现开关文本
     */
    public String TiXianPartnerGuanText;
    /**
     * 个人淘宝订单页面
     */
    public String TbOrderUrl = "";
    /**
     * 淘宝订单页面注入的JS
     */
    public String AndroidTbOrderJS = "";
    /**
     * 升级提示
     */
    public String UpgradeTips;
    /**
     * 是否展示升级弹窗
     */
    public String IsShowUpgradeAnimation = "";
    /**
     * 是否展示可提现余额模块
     */
    public String IsShowResidualModule;
    /**
     * 帅帅买订单
     */
    public String ShuaiShuaiMaiOrderUrl;
    /**
     * 账户是否已经激活
     */
    public int ispayment;


    /**
     * 性别
     */
    public int gender;
}
