package com.solvelin.fxbk.module.my.bean;

/**
 * IsPDDTurnaroundDrawOrder is the only int field. Amounts, the commission rate and the status
 * colour are all Strings and must be parsed before use.
 */
public class PromotionOrderDetailVO {
    // 是否是拼多多返转订单
    public int IsPDDTurnaroundDrawOrder;
    // 商品图片
    public String ProPicture;
    // 商品名称
    public String ProName;
    // 付款金额
    public String PayMoney;
    // 预估返利
    public String PreFree;
    // 店铺名称
    public String StoreName;
    // 推广者昵称
    public String PromotersName;
    // 下单时间
    public String CreateTime;
    // 订单状态
    public String OrderStatus;
    // 总提成比例
    public String TotalCommissionRat;
    // 淘宝订单状态
    public String TaoBaoOrderStatus;
    // 淘宝订单状态颜色
    public String TaoBaoOrderStatusColor;
    // 结算时间
    public String SettlementTime;
    // 实际结算金额
    public String SettlementMoney;
    // 实际得到返利
    public String SettlementPreFree;
}
