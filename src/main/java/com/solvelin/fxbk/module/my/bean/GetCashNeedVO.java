package com.solvelin.fxbk.module.my.bean;

import java.util.List;

/**
 * Description:获取提现需要的信息的返回数据Bean
 */

public class GetCashNeedVO {
    /**
     * 真实姓名
     */
    public String realName;
    /**
     * 绑定手机
     */
    public String Mobile;
    /**
     * 身份证号码
     */
    public String idCard;
    /**
     * 身份证密码
     */
    public String idCardPwd;
    /**
     * 可提现余额
     */
    public String AccountBalance;
    /**
     * 最大提现额度
     */
    public String MaxMoney;
    /**
     * 最小提现额度
     */
    public String MinMoney;
    /**
     * tip标识
     */
    public String TixianTab;
    /**
     * 提现注意事项
     */
    public String Attention;
    /**
     * 用户签约地址
     */
    public String UserSignUrl;
    /**
     * 提现方式列表
     */
    public List<CardBean> cards;



    /**
     * 提现方式列表的对象
     */
    public static class CardBean {
        /**
         * 该选项标题 支付宝，微信号
         */
        public String Type;
        /**
         * 选项内容
         */
        public String Account;
        /**
         * 精简后的选项内容
         */
        public String simpleAccount;
        /**
         * 是否选中
         */
        public String IsCheck;
    }
}
