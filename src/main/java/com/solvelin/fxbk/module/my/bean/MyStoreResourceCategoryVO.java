package com.solvelin.fxbk.module.my.bean;

import java.util.List;

/**
 * Description:我的店铺资源库的分类菜单数据bean
 */

public class MyStoreResourceCategoryVO {
    /**
     * 分类集合列表
     */
    public List<String> categories;
}
