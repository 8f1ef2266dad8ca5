/*
 * Shared constants for the payment SDK: pay channel codes and pay type names, the string keys for
 * request and trade fields, and integer markers for a first payment versus a repayment. Every
 * field is static but not final, so a reassignment anywhere is seen by every reader.
 */
package com.ralsadex.usercenter.sdk;

/**
 *
 * Consts.java define the Consts  , the supply for calling method
 */
public class Consts {
	public static String TCL_MERCHANT_CODE_HYT = "800075500030010";//TCL自身用户账户
	public static String OTHER_BILL = "other";//秒付订单:Mcode=other,productid由接口获取
	//支付类型
	public static String ALIPAY_PAY_CHANNEL = "3"; 	 //3 代表支付宝，仅支持国内支付。
	public static String WECHAT_PAY_CHANNEL = "4"; 	 //4 代表微信,仅支持微信支付
	public static String OTHER_PAY_CHANNEL = "7"; 	 //7 代表其它,支持国内和海外支付,库库上传商户需要
	public static String CREDIT_PAY_CHANNEL = "8";   //信用卡支付渠道
	public static String ALI_PAYTYPE = "alipay";   //互娱支付类型: 支付宝
	public static  String WECHAT_PAYTYPE = "wechatpay";   //互娱类型类型: 微信
	
	//交易类型
	public static String IS_THIRD_PART = "isThirdPartIssue"; //交易类型,互娱用的字段
	public static String REQUEST_ID = "request_id"; 	
	public static String APP_NO = "app_no"; 	  
	public static String APP_PKGNAME = "app_pkgname";	
	//交易信息
	public static String OUT_TRADE_NO = "out_trade_no";
	public static String ORDER_TIME = "order_time";
	public static String CURRENCY = "currency";
	public static String PRODUCT_NAME = "product_name";
	public static String PRODUCT_ID = "product_id";
	public static String PRODUCT_DESC = "product_desc";
	public static String TOTAL_AMOUNT = "total_amount";
	public static String NOTIFY = "notify_url";
	public static String TIME_EXPIRE = "time_expire";
	//互娱的字段
	public static String MERCHANT_CODE = "merchant_code"; 	 
	public static String MCODE = "mcode";                   //商户号
	public static String THIRDUSER_PARAMS = "thirduser_params"; 	 
	public static String ATTACH = "attach"; 	
	/**
	 * This key keeps a capital T, and map lookups are case-sensitive, so spend_type would not find
	 * it.
	 */
	public static String SPEND_TYPE = "spend_Type";
	public static String PAY_CHANNEL = "pay_channel";
	public static String PAY_TIME = "pay_time";


	public static  int isPay=1;//判断是否是秒付
	public static  int isRepay=2; //判断是再付
	
	//库库使用的字段
	public static  String tcloud_and_merchant_pay_status="0";//0:未进行秒付
}
