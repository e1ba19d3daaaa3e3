/*
 * Holds the home screen payload: banners, one large slide, channel icons, ad modules, a notice,
 * two product lists, background and font style strings, and a task-center block. Flags and colors
 * stay as strings.
 */
package com.solvelin.fxbk.module.home.bean;

import com.solvelin.fxbk.module.common.bean.ProductOptimizationVO;

import java.util.List;

public class HomeVO {

    public List<HomeBannerVO> headNews;


    /**
     * Static, so it can be created on its own; it is used both for the single midSlides value and
     * for the AdzoneModules list.
     */
    public static class MidSlidesVO {
        public String picUrl;
        public String jumpUrl;
        public String NeedToken;
    }

    public MidSlidesVO midSlides;  //(大图滚动)
    public List<HomeChannelVO> channelTypes;
    public List<MidSlidesVO> AdzoneModules;//专享特供
    public HomeNoticeVO NoticeAlertModel;//公告对象

    public List<ProductOptimizationVO> SellWellList;//热销单品

    public List<ProductOptimizationVO> YouXuanList;//优选商品

    public String BackGroudColor;

    public String BackGroudPicUrl;

    public String FontColor;
    public TaskCenterShowBean TaskCenterShow;


    /**
     * Holds the task-center entry text, link and display flags, all as strings.
     */
    public static class TaskCenterShowBean {
        /**
         * 任务中心入口文案标题
         */
        public String RedMoney;
        /**
         * 任务中心边缘,跳转链接
         */
        public String TaskUrl;
        /**
         * 是否小红点
         */
        public String ShowRedPoint;

        /**
         * 毎日任务集齐后是否开图层（1开 0否）
         */
        public String ShowOpenLayer;
        /**
         * 毎日任务集齐后弹出图层背景
         */
        public String ShouLeftJiaoRedLayer;

    }
}
