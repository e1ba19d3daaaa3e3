package com.solvelin.fxbk.common.http;

/**
 * 爬虫接口
 */
public class UrlConstantsCollect {

    //*************************************** 正式环境地址 ********************************************//

     public  static  final  String APP_HOST_RELEASE="http://opencrawapi.shop.example/";


    // *********************************开发环境地址***********************************************//

     public  static  final  String APP_HOST_DEV="http://dev.opencrawapi.shop.example/";


    // *********************************测试环境地址***********************************************//

    public  static  final  String APP_HOST_TEST="http://dev.opencrawapi.shop.example/";

    //获取淘宝，京东，唯品会，拼多多商品详细信息
    public  static  final  String ALIMAMA_LETAOGETZHIJIANPRODUCT_DETAILINFO = "Product/GetSellingProductDetail";

    /**
     ************************************************************************************************
     ************************************************************************************************乐桃模块开始
     ************************************************************************************************
     ************************************************************************************************
     */

    //获取商品列表(所有商品)
    public  static  final String  GET_PRODUCT_OPTIMIZATION_LIST= "Alimama/GetProductOptimizationList";
    //获取淘宝商品链接
    public  static  final String  GET_TAOLIJIN_URL= "Alimama/GetTaoLiJinUrl";
    //获取京东或拼多多返利链接
    public  static  final  String GET_JDORPDD_REBATEURL= "Details/GetJDOrPDDRebateUrl";
    //获取返利链接
    public  static  final  String GET_REBATEURL= "Details/GetRebateUrl";
    //获取唯品会，淘宝，京东，拼多多 以及超级券(不需要token)
    public   static  final  String GET_SEARCH_FORINDEX_ANDCHAOJIQUAN="LeTao/SearchForIndexAndChaoJiQuan";
    //获取来源类型提示
    public  static  final  String GET_SOURCETYPE_ALERT = "LeTao/GetSourceTypeAlert";
    //获取淘抢购商品列表
    public  static  final  String GET_TAOQIANGGOU_PRODUCTLIST = "LeTao/GetTaoQiangGouProductList";

    //识别商品
    public  static  final  String IDENTIFYING_GOOD= "Area/IdentifyingGoods";

    //新乐桃超级券推荐
    public  static  final String GET_SAVEMONEY_EVERYSINGLETIM= "LeTao/GetSaveMoneyEverySingleTim";
    //新分享延迟时间
    public  static  final String SSM_GETSHARE_TIPS = "ShareGoods/SSMGetShareTips";


    /**

     ************************************************************************************************
     ************************************************************************************************ 公共模块
     ************************************************************************************************
     ************************************************************************************************
     */
    //获取搜索热词
    public static final  String GET_HOT_SEARCHKEY = "Search/GetHotSearchKey";
    //获取更新提示
    public static final  String GET_UPDATE_TIPS= "Tool/GetUpdateTips";
    //根据淘宝ID获取淘宝的详情
    public static final String GET_TB_TM_GOOD_DETAIL= "GoodsQuery/GetGoodDetail";





    //鸳鸯乐桃分享数据获取
    public static final String LETAO_GET_SHARETIPS = "ShareGoods/LeTaoGetShareTips";
    //分享优化后分享接口
    public static final String SHAREGOODS_SHARINGMODE = "ShareGoods/SharingMode";



    //微信小程序接口
    public  static  final String GET_GLOBAL_SETTINGS = "WeiXinMiniPro/GlobalSettings";
    //朋友圈商品接口
    public  static  final  String GET_CIRCLE_OFFRIENDS_GOODSLIST = "WeiXinMiniPro/CircleOfFriendsGoodsList";



    //微店分类信息
    public static final String LETAO_STORE_RESOURCE_CATEGORIES = "HeHuoRen/GetWeiDianCategories";
    //设置微店默认分享模板
    public static final String SET_WEIDIAN_DEFAULTTMP = "ShareGoods/SetWeiDianDefaultTmp";
    //更新微店昵称
    public static final String UPDATE_WEI_DIAN_NAME = "ShareGoods/WeiDianUpdShareName";
    //微店分享
    public static final String LETAO_STORE_SHARE_TIPS = "ShareGoods/LeTaoWeiDianShare";

    /***
     * 获取推广软文列表
     */
    public static final String GET_DETAIL_RULESPOSTNOTOKEN = "Tool/get_detail_rulesPostNoToken";

    /***
     * 通过淘宝资源站或者获取微店商品数据
     */
    public static final String LETAO_STORE_RESOURCE_DATA = "HeHuoRen/GetSourceGoods";
}
