package com.solvelin.fxbk.module.my.bean;

import java.util.List;

/**
 * Description: 我的王国接口信息界面VO
 */

public class FamilySVO {
    //昵称前缀 : 王国\我的:
    public String TitleFirstName;
    //归属领域名称
    public String KingdomBelongName;
    //归属领域后缀 : 王国
    public String TitleTwoName;
    //王国口号
    public String KingdomSlogan;
    //皇冠图片路径
    public String KingdomBelongPicture;
    //是否存在王国
    public String IsExistKingdom;
    //我的王国名称
    public String MyKingdomName;
    //我的王国数    xx
    public String MyKingdomNum;
    //王国Num后缀名称
    public String MyKingdomNumName;
    //王国提成
    public String KingdomTotalCommissionMoney;
    //提成名称
    public String CommissionName;
    //王国申明
    public String TipsName;
    //王国提成是否大于0
    public String IsExistKingdomCommissionMoney;
    //注册时间H标题
    public String ListHeaderFirstName;
    //注册时间后缀
    public String ListHeaderTwoName;
    //注册时间
    public String RegisterTime;
    //是王国时注册时间前缀名称
    public String RegisterTimeName;
    //下标王国列表
    public List<FamilyVO> MyKingInfoList;
    //性别tip
    public String Sex;
    /**
     * Like the other flags in this class, IsExistKingdom and IsExistKingdomCommissionMoney are
     * Strings rather than booleans, so checks must compare text values. The counts and commission
     * amounts are Strings too and need parsing before arithmetic.
     */
    public String TitleTipsName;
}
