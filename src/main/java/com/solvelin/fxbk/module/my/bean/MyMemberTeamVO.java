/*
 * One member row: eleven String fields and one int, all public with no defaults, so unset strings
 * are null and Level is 0.
 */
package com.solvelin.fxbk.module.my.bean;

/**
 * MyMemberTeamSVO holds a list of these as MyTeamList and repeats HeadImgUrl, NickName and Sex at
 * its own level.
 */
public class MyMemberTeamVO {
    /**
     * 头像
     */
    public String HeadImgUrl;
    /**
     * 昵称
     */
    public String NickName;
    /**
     * 手机号码
     */
    public String Phone;
    /**
     * 注册时间
     */
    public String RegisterTime;
    /**
     * 社群提成
     */
    public String CommunityCommissionMoney;
    /**
     * 团队提成
     */
    public String TeamCommissionMoney;
    /**
     * 发展人
     */
    public String DevelopingPerson;
    /**
     * 排行顺位
     */
    public String Num;
    /**
     * 成长值
     */
    public String SingularNum;
    /**
     * 推广的盟友数
     */
    public String PromotingAlliesNum;
    /**
     * 会员等级
     */
    public int Level;
    /**
     * 性别
     */
    public String Sex;
}
