package com.solvelin.fxbk.module.my.bean;

import java.util.List;

/**
 * Description:推广订单列表数据SVO
 */

public class PromotionOrderDetailSVO {
    /**
     * 推广订单详情列表
     */
    public List<PromotionOrderDetailVO> list;
}
