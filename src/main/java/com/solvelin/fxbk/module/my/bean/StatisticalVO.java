package com.solvelin.fxbk.module.my.bean;

/**
 * Description:推广订单统计数据VO
 */

public class StatisticalVO {
     // 累计人数
     public String AllyNum;
     // 平台好友人数
     public String FriendsNum;
     // 已付款-累计 已付款
     public String AllyPaymentNum ;
     // 已付款-累计 预估佣金
     public String AllyPaymentCommission ;
     // 已付款-平台好友
     public String FriendsPaymentNum ;
     // 已付款-预估佣金
     public String FriendsPaymentCommission;
     // 已付款-我的推广
     public String ExtensionPaymentNum ;
     // 已付款-预估佣金
     public String ExtensionPaymentCommission;
     // 已結算-累計 已結算
     public String AllySettlementNum;
     // 已結算-累計 實際結算
     public String AllySettlementCommission;
     // 已結算-平台好友
     public String FriendsSettlementNum;
     // 已結算-平台好友佣金
     public String FriendsSettlementCommission;
     // 已結算-我的推广
     public String ExtensionSettlementNum;
     // 已結算-我的推广佣金
     public String ExtensionSettlementCommission;
     // 已确认收货-累計 已结算
     public String AllyConfirmGoodsNum;
     // 已确认收货-累計 实际结算
     public String AllyConfirmGoodsCommission;
     // 已确认收货-平台好友
     public String FriendsConfirmGoodsNum ;
     // 已确认收货-预估佣金
     public String FriendsConfirmGoodsCommission;
     // 已确认收货-我的推广
     public String ExtensionConfirmGoodsNum;
     // 已确认收货-预估佣金
     public String ExtensionConfirmGoodsCommission;
     /**
      * These per-platform commission fields use the same three-way prefix as the counts above.
      * Ally is the cumulative total, Friends covers platform friends, and Extension covers the
      * user's own promotion.
      */
     public String AllyTaoBaoSettlementCommission; // 淘宝已結算实际结算
     public String FriendsTaoBaoSettlementCommission; // 我的好友-淘宝
     public String ExtensionTaoBaoSettlementCommission; // 我的推广-淘宝
     //start 京东、拼多多统计数据
     public String AllyJDSettlementCommission;
     public String FriendsJDSettlementCommission;
     public String ExtensionJDSettlementCommission;
     /**
      * Every count and amount in this class, including these, is a String with no initializer. It
      * stays null when never set, so callers must handle null before parsing or display.
      */
     public String AllyPDDSettlementCommission;
     public String FriendsPDDSettlementCommission;
     public String ExtensionPDDSettlementCommission;
     //end 京东、拼多多统计数据
     // 累计 - 帅帅买
     public String AllySSMSettlementCommission ;
    // 我的好友 - 帅帅买
    public String FriendsSSMSettlementCommission ;
    // 我的推广 - 帅帅买
    public String ExtensionSSMSettlementCommission ;
    // 预估金额、实际结算金额更新时间
    public String PaymentTime;
    // 已结算金额更新时间
    public String SettlementTime;
}
