package com.solvelin.fxbk.common.http;

/**
 * Function：请求常量
 */
public class UrlConstants {


//************************************* 正式环境地址 ********************************************//

   public  static  final  String APP_HOST_RELEASE="http://openuserapi.shop.example/";

  //******************************************************************************************//

// *********************************开发环境地址***********************************************//
public  static  final  String APP_HOST_DEV="http://dev.openuserapi.shop.example/";



// *********************************测试环境地址***********************************************//
public  static  final  String APP_HOST_TEST="http://dev.openuserapi.shop.example/";

  // ary地址
  public static final String SELECT_MEMBERINFO_ISALL="Member/selectMemberInfoIsAll";
  //上传头像
  public static final String USERINFO_UPLOAD_AVATAR = "UserInfo/UploadAvatar";

  //ary官网
 public static final String OFFICIAL_WEBSITE = "http://www.company.example/";

 //logo
  public static final  String FXBK_LOGO = "https://arr.shop.example/img/icons/logo.png";
  //新版登录
  public static final String LOGIN_NEWPOST_NOTOKEN = "Login/LoginNewPostNoToken";
  //新版登录 验证码登录
  public static final String LOGIN_NEWSENDCODE_POSTNOTOKEN = "Login/LoginNewSendCodePostNoToken";
  //获取用户信息提现
  public static final String MEMBER_INFO = "Member/info";
  // 检测会员是否已绑定区域
  public static final String MEMBER_ISBAND_AREA = "Login/MemberIsBandArea";
  // 会员绑定区域
  public static final String MEMBER_BOUND_AREA = "Login/MemberBoundArea";
  //草根入队接口
  public static final String ADD_KINGDOM = "AddKingdom/AddKingdom";
  //获取额度
  public static final String GET_UNUPGRADE_MONEY = "HeHuoRen/GetUnUpgradeMoney";
  // 获取城市合伙人列表
  public static final String GET_AREA_BYQQ = "Common/AreaByQQ";
  // 检测版本更新获取城市合伙人列表
  public static final String GET_AREA_BYQQ_VERSION = "Common/AreaByQQVersion";
  //获取城市合伙人的详细信息
  public static final String GET_KINGDOMBYID = "MyTeam/GetKingDomById";
  //获取我统计信息
  public static final String GET_MYSTATISTICS_BYTOKEN = "MyOrderStatistics/GetMyStatisticsByToken";
  //获取自己的团队列表
  public static final String GET_TEAMLIST_BYID= "MyTeam/GetTeamListById";
  //获取订单列表
  public static final String GET_ORDER_LIST = "ReportCenterNew/GetOrderList";




  //新的提现流程 获取提现中界面信息
  public static final String GET_PROMOTION_MONEYVIEW = "DrawMoney/GetPromotionMoneyView";
  //获取当前等级提现明细
  public static final String GET_PROMOTION_MONEYLOG = "DrawMoney/GetPromotionMoneyLog";
  //绑卡信息获取
  public static final String GET_BANKINFO_TOMEMBER = "Common/GetBankInfoToMember";
  //获取支行
  public static final String GET_SUB_BRANCH = "DrawMoney/PartnerDrawMoneyGetSubBranch";
  //获取获取短信验证码
  public static final String DRAWMONEY_PARTNER_MOBILECODE = "DrawMoney/PartnerMobileCode";
  //提交手机短信验证码
  public static final String DRAWMONEY_PARTNER_CHECKMOBILECODE=  "DrawMoneyNew/PartnerCheckMobileCode";
  //提交提现信息
  public static final String DRAWMONEY_PARTNER_DRAWMONEY = "DrawMoneyNew/PartnerDrawMoney";



    //新的提现流程（Native）
  //获取短信发送验证码
  public static final String LEXINTIXIAN_USERSIGNEWMOBILE= "DrawMoneyNew/UserSigNewMobile";
    //检验用户的省份证号码等
    public static final String LEXINTIXIAN_USERSIGNREPLAY= "DrawMoneyNew/UserSignReplay";
    //获取短信验证码
    public static final String DRAWMONEY_USERSIG= "DrawMoneyNew/UserSig";
    //check用户填写的短信验证码
    public static final String CHECK_SMS_CODE= "Common/checkSmsCode";
    //提现接口
    public static final String DRAWMONEY_CONFIRM_DRAWMONEY= "DrawMoneyNew/ConfirmDrawMoney";

    //获取会员自己绑卡的基本信息
    public static final String SETTING_CARDINFO= "DrawMoneyNew/SettingCardInfo";
    //检测迭代二的团队leader
    public static final String CHECK_UPWAR_TEAMLEADER= "WarTeam/CheckUpWarTeamLeader";
    //获取迭代二的军团列表
    public static final String GET_WARTEAM_LIST= "WarTeam/WarTeamList";
    //获取划分军团的teamcode
    public static final String GET_WARTEAM_INFO = "WarTeam/GetWarTeamInfo";
    //迭代二提交升级申请
    public static final String SUBMIT_UPWARTEAM_LEADER= "WarTeam/SubmitUpWarTeamLeader";
    //获取领袖提交的提升申请列表
    public static final String GET_LXAUDIT_LIST = "WarTeam/GetLxAuditList";
    //迭代二领袖进行 审核操作
    public static final String WARTEAM_LXAPPROVAL = "WarTeam/LxApproval";
    //获取我是什么领导
    public static final String GET_WARTEAM_ROLEINFO = "WarTeam/GetWarTeamRoleInfo";

    //微信小程序页面
    public static final String INDEX_PAGEPOST_NOTOKEN = "WeiXinMiniPro/IndexPagePostNoToken";
    //获取会员自己绑卡的基本信息
    public static final String GET_BANKCARD_NUMBER = "Member/GetBankCardNumber";
    //美团钱袋子基本页面信息获取
    public static final String GET_MTY_MESSAGE_LIST = "MtyIos/get_message_list";
    //美团钱袋子基本邀请码信息获取
    public static final String GET_MTY_BINDINFO = "Mty/get_bindinfo";
    //美团钱袋子基本数据设置接口
    public static final String MTY_BINDINFO_INFORMATION = "Mty/set_bindinfo";
    //美团钱袋子数据更新接口
    public static final String SET_MTY_STEP_COUNT = "Mty/set_step_count";
    //美团钱袋子获取加密信息接口
    public static final String GET_MTY_CHECK = "Mty/get_check";
    //美团钱袋子加密信息校验接口
    public static final String SET_MTY_CHECK = "Mty/set_check";
    //美团钱袋子信息获取
    public static final String MTY_GET_MTYINFO = "Mty/get_mtyinfo";
    //获取绑卡信息
    public static final String GET_BANKCARD_DETAIL = "Member/BankCardDetail";
    //绑卡
    public static final String BANKCARD_SAVE = "Member/BankCardSave";
    //支付中心
    public static final String PAY_CENTER = "PayCenter/PayCenter";
    //获取公告信息
    public static final String GET_NOTICELIST = "Notice/GetNoticeList";
    //我的推广限制详细信息
    public static final String MY_EXTENSION_DETAILINFO = "MyExtensionDetail/GetIncome";
    //获取注册推广链接
    public static final String GET_PROMOTION_LINKINFO = "HeHuoRen/GetPromotionLinkInfo";
    //隐私协议(ary)
    public static final String PRIVACYAGRE_URL = "http://arydetail2018.company.example/secretrgreement/agreement.html";
    //用户协议(ary)
    public static final String PRIVACYAGRE_USER_URL="http://arydetail2018.company.example/useragreement/agreement.html";

    //微信解绑
    public  static  final String  LOGIN_WECHAT_UNBOUND = "Login/WeChatUnbound";

    //根据选择的商品名称获取商品地址信息
    public  static  final  String  GET_MTY_LOCATION = "Mty/get_location";
    //根据地址获取运费和货运量
    public  static  final  String  SET_MTY_LOCATIONNOW = "Mty/set_locationnow";
    //选择的运输列表产品
    public static final String SET_MTY_LISTENIN = "Mty/set_listenin";
    //修改头像(美团钱袋子)
    public  static  final  String MTY_USERINFO_UPLOAD_AVATAR = "Mty/UploadAvatar";
    //获取支付流水号
    public static final String GET_PAY_NUMBER = "Pay/get_pay_number";
    //美团钱袋子微信支付
    public static final String PAY_BY_WEIXIN = "Pay/pay_by_weixin";
    //微信获取美团钱袋子产品列表信息
    public  static  final  String GET_MTY_SELECT_PRODUCT_LIST = "AryOrder/YouXuanProductList";
    //新增美团钱袋子订单
    public static final String ADD_MTY_ORDER = "AryOrder/AddOrder";
    //微信修改美团钱袋子订单地址信息
    public static final String EDIT_ARYORDER_ADDRESS = "AryOrder/EditAddress";
    //淘宝授权
    public static final String GET_CHANEL_RECORD_AUTHURL = "TBChannelRecord/GetChanelRecordAuthUrl";
    //检测银行卡是否正确以及输入信息
    public static final String CHECK_BANKCARD_NUMBER = "Member/CheckBankCardNumber";
    //通过地理位置获取产品信息
    public static final String MTY_GET_PRODUCT = "AryOrder/GetProduct";
    //创建订单是需要付款，付款获取信息
    public static final String TASKMAIN_CONFIRMPAY = "TaskMain/ConfirmPay";



    //KDF分享接口 （获取分享所需信息）
    public static final String GET_KDF_SHARE_CARDINFO= "KDF/GetShareCardInfo";
    //KDF（点击分享出现界面的数据）
    public static final String GET_KDF_APP_SETTINGINFO= "KDF/GetAppSettingInfo";


    /**
     * 精选优选
     * ********************************************************************************************
     * ********************************************************************************************
     * ********************************************************************************************
     * ********************************************************************************************
     * ********************************************************************************************
     */
    //获取商品列表
    public  static  final String NEWUSER_FREE_PRODUCTLIST = "LeTaoPartCommon/NewUserFreeProductList";


    //微店信息获取
    public static final String LETAO_MY_STORE_INFO = "HeHuoRen/WeiDianInfoPostNoToken";
    //更新微店信息
    public static final String LETAO_MY_STORE_ADD_STORE_ACTIVE = "HeHuoRen/UpdateWeiDianInfo";
    //微店商品列表
    public static final String LETAO_MY_STORE_GOODS_LIST = "HeHuoRen/GetProductList";
    //删除微店商品
    public static final String LETAO_MY_STORE_DEL_GOODS = "HeHuoRen/DeleteProduct";
    //添加商品到微店
    public static final String LETAO_STORE_RESOURCE_ADD_TO_MY_STORE = "HeHuoRen/AddProductToWeiDian";

}
