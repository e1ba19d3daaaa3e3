/*
 * Carries today, month and total income strings, plus a list of DetailBean rows giving the same
 * three figures for each project.
 */
package com.solvelin.fxbk.module.main.bean;

import java.util.List;

public class MyPromotionVO {
    public String TodayIncome;
    public String TotalIncome;
    public String MonthIncome;
    public List<DetailBean> List;

    public static class DetailBean {
        public String Project;
        public String TodayIncome;
        public String TotalIncome;
        public String MonthIncome;
    }
}
