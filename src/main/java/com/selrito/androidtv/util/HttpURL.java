/*
 * Holds the server base address and the endpoint path names that the HTTP helper appends to it;
 * each request goes to SERVER_URL followed by one of these names.
 */
package com.selrito.androidtv.util;

public class HttpURL {
    /**
     * Not assigned here. Request code concatenates it directly before a path name with no
     * separator added, and if it is still null the URL starts with the text null.
     */
    public static String SERVER_URL;
    public static String URL_PAGE_SERVLET = "pageServlet";//二维码页面
    public static String TOPIC_LIST_URL = "getColumnList";//栏目列表（专题列表）
    public static String REGISTER_URL = "userRegister";//用户注册
    public static String LOGIN_URL = "userLogin";//用户登录
    public static String VALIDATION_CODE = "userValidation";//手机号验证码发送
    public static String RESET_PASSWORD = "userResetPassword";//修改密码
    public static String USER_INFO_URL = "userInfoServlet";//用户信息
    public static String PROGRAM_LIST_URL = "getProgramListByColumnId";//节目列表
    public static String PROGRAM_DETAIL_URL = "getProgramById";//节目明细
    public static String HOTSPOT_LIST_URL = "getRecommendProgramList";//热点推荐
    public static String ENTER_DATA_URL = "gatewayAction";//事件录入
    /**
     * Same path as TOPIC_LIST_URL; several constants here share one servlet and are told apart by
     * request parameters such as method.
     */
    public static String CAT_LIST_URL = "getColumnList";//一级分类列表
    public static String PROGRAM_FAVORITE_URL = "setFavoriteStatus";//设置收藏状态
    public static String FAVORITE_STATUS_URL = "setFavoriteStatus";//点赞
    public static String FAVORITE_LIST_URL = "getFavoriteList";//点赞列表
    public static String ORDER_URL = "orderServlet";//产品信息
    public static String SAVE_PLAY_LOG = "userPlayServlet";//播放记录
    public static String RECENT_HISTORY_URL = "userPlayServlet";//最近播放
    public static String ORDER_LIST_URL = "getOrderList";//订单列表
    public static String ORDER_NOTIFY_URL = "orderNotify";//订单支付通知
    /**
     * Unlike the others this already carries a query string, so any further parameter must be
     * joined with an ampersand.
     */
    public static String YUNOS_ORDER_NOTIFY_URL = "orderServlet?method=notify_ali_new";//阿里yunos订单支付通知地址
    public static String SYSTEM_URL = "getSystemById";//系统参数
    public static String APP_VERSION_URL = "getLastAppVersion";//获取应用最新版本
    public static String RECOMMEND_LIST_URL = "getRecommendProgramList";//推荐列表
    public static String FRESH_EXPRESS_URL = "getFreshExpressList";//快讯列表
    public static String CARD_URL = "userInfoServlet";//绑定充值卡
    public static String CREATE_ORDER = "orderServlet";//客户端下单
}
