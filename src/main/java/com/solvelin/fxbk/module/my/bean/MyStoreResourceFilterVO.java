package com.solvelin.fxbk.module.my.bean;

/**
 * Description:筛选的分类数据VO
 */

public class MyStoreResourceFilterVO {
    /**
     * 选项标题
     */
    public String title;
    /**
     * 是否选中
     */
    public String isCheck;
}
