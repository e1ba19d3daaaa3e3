package com.solvelin.fxbk.module.my.bean;

/**
 * Description:家族部分信息
 */

public class FamilyVO {
    //头像
    public String HeadImgUrl;
    //昵称
    public String NickName;
    //皇冠颜色和领地名称
    public String ListFirstName;
    //是否存在王国
    public String IsExistKingdom;
    //王国自己的ID
    public String KingdomId;
    //王国序号
    public String Num;
    //我的王国名称
    public String MyKingdomName;
    //我的王国数    xx
    public String MyKingdomNum;
    //王国序号名称
    public String MyKingdomNumName;
    //排行顺位
    public String SingularNum;
    //王国提成
    public String CommissionMoney;
    //王国提成是否大于0
    public String IsExistKingdomCommissionMoney;
    //王国归属领地
    public String KingdomBelongName;
    //王国归属领地前缀
    public String KingdomBelongNameName;
    //王国提成前缀
    public String ListCommissionName;
    /**
     * This is separate from CommissionMoney above and shares its name with the total field in
     * FamilySVO. Like the other amounts here it is a String, so parse it before arithmetic.
     */
    public String KingdomTotalCommissionMoney;
    //性别
    public String Sex;
}
