package com.solvelin.fxbk.module.my.bean;

import com.solvelin.fxbk.module.common.bean.ProductOptimizationVO;

import java.util.List;

/**
 *
 * Description:我的店铺资源列表数据VO
 */

public class MyStoreResourceVO {
    /**
     * 总记录数字符串格式
     */
    public String totalCount;
    /**
     * 资源列表
     */
    public List<ProductOptimizationVO> list;
    /**
     * banner图片
     */
    public String bannerImg;

}
