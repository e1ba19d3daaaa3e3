package com.solvelin.fxbk.module.home.bean;

import java.util.List;

/**
 * String fields default to empty, but UserType, CouponValidInfo and both image lists do not; those
 * stay 0 or null when not filled.
 */
public class GoodDetailZjVO {
    public int UserType;
    public String CouponValidInfo;  //优惠券有效期
    public String SaleCount = ""; // 月销量

    public String OriginalUrl = ""; // 原始商品连接

    public String RatioRe = ""; // 转载比例

    public String RatioDetail = ""; // 分享出去后，如果有人成功购买，自己赚的钱

    public String ProductName = ""; // 宝贝名称

    public String AfterCouponPrice = ""; // 券后价

    public String OriginalPrice = ""; // 原价
    public String Coupon = ""; // 优惠信息

    public String PictUrl = ""; // 封面图片 宝贝主图
    public String ItemId = ""; // 宝贝ID
    public List<String> SmallImages; // 宝贝小图
    public List<String> DetailImgList;//详情图
    public String CouponClickUrl = ""; // 宝贝地址
    public String Profit = ""; // 赚 红色字体
    public String PDDJDH5ItemUrl = "";   //H5优惠券地址
    public String NeedGoldAmount = ""; // 需要抵扣的积分数量
    public String NeedGoldMoney = ""; // 抵扣积分后的金钱数
    public String NeedPayMoney = ""; // 仍需支付金额
    public String NeedPercent = ""; // 抵扣百分比 100为全部金额
    public String NeedRemark = "";

    public String ProfitTopTxt = "";     //‘赚’下方优化文案（如：再返一层）
    public String ProfitBottomTxt = "";   //‘购后返’红包（如：购后赠集享会员）

}
