/*
 * Holds a product list reply with categories and results; Goods24hourActivity parses response data
 * into it.
 */
package com.solvelin.fxbk.module.home.bean;

import com.solvelin.fxbk.module.common.bean.ProductOptimizationVO;

import java.util.List;

public class ProductOptimizationSVO {
    public List<BrandGoodsTpyeVO> categories;
    public List<ProductOptimizationVO> resultList;//pdd产品优化
}
