package com.solvelin.fxbk.module.home.bean;

import com.solvelin.fxbk.module.common.bean.ProductOptimizationVO;

import java.util.List;

/**
 * Flash-sale payload: a goods list plus the time slots that TQGTimeRVAdapter shows.
 */
public class GoodsTQGVO {
    public List<ProductOptimizationVO> list;//pdd产品优化
    public List<QiaGoTime> topInfoList;//抢购时段列表

    /*  "IsCurrentQiangGou":"1",//等于1表示当前抢狗时段
        "Time":"10:00",//抢狗时段
        "Text":"抢购中"//6:00,结束  0~24点显示当前时间 10:00,抢购中  12点后显示12点时间 12:00,即将开始  14点后显示14点时间 14:00,√∨
    */
    public class QiaGoTime{
        /**
         * TQGTimeRVAdapter highlights a slot only on exactly 1; any other value draws it plain.
         */
        public int IsCurrentQiangGou;//等于1表示当前抢狗时段
        public String Time;           //抢狗时段
        public String Text;           //抢狗状态
    }
}
