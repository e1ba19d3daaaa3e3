package com.solvelin.fxbk.module.my.bean;

import com.solvelin.fxbk.module.common.bean.ChooseItemVO;

import java.util.List;

/**
 * Description:金额明细需要有的金额类型VO对象
 */

public class MoneyDetailTypeVO {
    /**
     * 当前余额
     */
    public String nowMoney;
    /**
     * 明细总入账金额
     */
    public String allInputMoney;
    /**
     * 筛选类型列表
     */
    public List<ChooseItemVO> moneyTypes;
}
