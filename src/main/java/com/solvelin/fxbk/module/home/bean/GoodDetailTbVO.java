/*
 * Holds a product detail payload made of the product itself, its shop, and two lists of
 * ProductOptimizationVO for recommended and guess-you-like items. Prices, counts and scores are
 * kept as strings. The nested types are static, so they can be created without an outer instance.
 */
package com.solvelin.fxbk.module.home.bean;

import com.solvelin.fxbk.module.common.bean.ProductOptimizationVO;

import java.util.List;

public class GoodDetailTbVO {

    public GoodDetail GoodDetail;
    public shopdetail shopdetail;
    public List<ProductOptimizationVO> RecommendGoodsList;
    public List<ProductOptimizationVO> GuessLikeList;

    /**
     * The field above shares this type's name; Java allows this because field names and type names
     * are looked up separately.
     */
    public static class GoodDetail {

        public String ProductName;                  //商品名称
        public String AfterCouponPrice;             //券后价
        public String OriginalPrice;                //原价
        public String Coupon;                       //优惠券金额
        public String SaleCount;                    //销量
        public String Profit;                       //赚
        public String ShortBuyMoney;                //省
        public List<String> SmallImages;
        public List<String> detailInfo;             //大图
        public String ItemId;
        public String ItemUrl;                      //跳转链接
        public String RebateRate;                   //返利比例
        public int UserType;                        //用户级别
        public String CouponValidInfo;
        /**
         * These two start as empty strings, so they are not null when never assigned.
         */
        public String ProfitTopTxt = "";            //优化文案
        public String ProfitBottomTxt = "";         //优化文案
    }

    public static class shopdetail {

        /**
         * Shop colors are kept as raw strings; this class does not parse them.
         */
        public String shipPercentColor;
        public String servicePercentColor;
        public String dsrPercenColor;
        public String shipPercentBackColor;
        public String servicePercentBackColor;
        public String dsrPercenBackColor;
        public String ShopPicUrl;
        public String ShopName;
        public String descScore;
        public String serviceScore;
        public String shipScore;
        public String servicePercent;
        public String dsrPercen;
        public String shipPercent;
        public String ShopUrl;
    }

}
