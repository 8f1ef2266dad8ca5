/*
 * Holds shared values as public static fields that other classes read directly: table names,
 * symbols, charset names and codes, field and service names, pay channel codes, login flags,
 * certificate file names, paths and QR code keys. Only the four database-related fields are final.
 * TCloudData copies CHARSET_UTF8_TYPE, VERSION, RSA_SIGN_TYPE and APP_ID into every request map it
 * builds, and ServerUtils pairs the two .p12 names with their passwords.
 */
package com.ralsadex.usercenter.sdk;

/**
 * 此文件用于管理所有的常量
 */
public class ServerConstants
{
	// 数据库表相关
	public static final String QR_KEY = "url";
	/**
	 * These are static final String fields initialised with literals, so they are compile-time
	 * constants copied into each class that uses them; changing one means recompiling those
	 * classes too.
	 */
	public static final String QR_TABLE_NAME = "qrinfo";
	public static final String RECORD_TABLE_NAME = "weiuserrecord";
	public static final String USER_TABLE_NAME = "weibinderuser";

	// 符号常量
	public static String SYMBOL_AND = "&";
	/**
	 * Single-character separators for building strings by hand. SYMBOL_RMB is the full-width sign
	 * U+FFE5, which compares unequal to the half-width U+00A5.
	 */
	public static String SYMBOL_QUESTION = "?";
	public static String SYMBOL_EQUAL = "=";
	public static String SYMBOL_COLON = ":";
	public static String SYMBOL_SLASH = "/";
	public static String SYMBOL_DOT = ".";
	public static String SYMBOL_LEFT_CURLY_BRACKET = "{";
	public static String SYMBOL_RIGHT_CURLY_BRACKET = "}";
	public static String SYMBOL_COMMA = ",";
	public static String SYMBOL_RMB = "￥";

	// 服务器相关
	public static String CHARSET_GBK = "GBK";
	/**
	 * Charset names for String and byte conversion, paired below with the codes CHARSET_GBK_TYPE
	 * "00" and CHARSET_UTF8_TYPE "02"; TCloudData sends the code "02", not the name "UTF-8".
	 */
	public static String CHARSET_UTF8 = "UTF-8";
	public static String CERT = "cert";
	public static String CERT_SUFFIX = ".p12";
	public static String QR_CODE_URL = "qr_code_url";
	public static String TRADE_NO = "trade_no";
	public static String MERCHANT_CODE_HYT = "YOUR_MERCHANT_CODE";
	public static String CHARSET_GBK_TYPE = "00";
	public static String CHARSET_UTF8_TYPE = "02";
	public static String VERSION = "1.0";
	public static String APP_ID = "YOUR_APP_ID";
	public static String BUYER_ID = "000XXXXXX00";
	public static String RSA_SIGN_TYPE = "RSA";
	/**
	 * USER_ON_LINE goes into TCloudData's login maps and USER_OFF_LINE into its logout map, under
	 * the same user-state key.
	 */
	public static String USER_ON_LINE = "1";
	public static String USER_OFF_LINE = "0";
	public static String DEFAULT_LOG_IN = "1";
	public static String DEFAULT_NOT_LOG_IN = "0";
	public static int LAYOUT_VISIBLE = 0;
	/**
	 * The login methods are numbered 1 to 4, from HUANID_LOGIN to EMIAL_LOGIN. The
	 * remember-password pair below, and the keep-login and device-association pairs further down,
	 * use 1 for yes and 0 for no.
	 */
	public static int HUANID_LOGIN = 1;
	public static int NAME_LOGIN = 2;
	public static int MOBILE_LOGIN = 3;
	public static int EMIAL_LOGIN = 4;
	public static int REMEMBER_PASSWORD = 1;
	public static int NOT_REMEMBER_PASSWORD = 0;
	public static int BILL_TCLOUD = 1;
	public static int PAY_TCLOUD = 0;
	public static String CNY = "CNY";
	/**
	 * These are bill-type filters. TCloudData sends ALL_BILL on its own, or joins CREDIT_BILL and
	 * TCLPAY_BILL with a comma as "credit,tclpay".
	 */
	public static String ALL_BILL = "all";
	public static String CREDIT_BILL = "credit";
	public static String TCLPAY_BILL = "tclpay";
	public static String OTHER_BILL = "other";
	public static String SPEND_TYPE = "spend_type";
	public static String TOTAL_BALANCE = "total_balance";
	public static String TOTAL_COUNT = "total_count";
	public static String CREDIT_STATUS = "status";
	public static String TOTAL_REPAYMENT = "repayment";
	public static String PRODUCT_NAME = "product_name";
	public static String PAY_AMOUNT = "pay_amount";
	public static String PRODUCT_PRICE = "product_price";
	public static String OUT_TRADE_NO = "out_trade_no";
	public static String APP_PKGNAME = "third_app_mark";
	public static String PAY_CHANNEL = "pay_channel";
	public static String PAY_STATUS = "pay_status";
	public static String PAY_TIME = "pay_time";
	public static String ORDER_TIME = "order_time";
	public static String BILL_LIST = "bill_list";
	public static String RETURN_CODE_SUCCESS = "1000";

	// 睿和通服务类型
	public static String HYT_ORDER_SEARCH_SERVICE = "OrderSearch";
	public static String HYT_PAYMENT_SERVICE = "ScanCodePayment";

	public static String TCLOUD_PAYMENT_SERVICE = "Repayment";
	public static String TCLOUD_QUERY_ORDER_SERVICE = "NotificationStatus";

	public static String HYT_WXPAY_CHANNEL = "WXPAY";
	public static String HYT_ALIPAY_CHANNEL = "ALIPAY";
	public static String TCL_PRODUCT_NAME = "TCLTV\u4fe1\u7528\u8fd8\u6b3e";
	public static String TCL_PRODUCT_DEST = "TCLTVVVV";
	public static String PAY_STATUS_SUCCESS = "1";
	public static String PAY_STATUS_FAIL = "-1";
	public static String PAY_STATUS_UNKNOW = "-1";
	public static String SPBILL_CREATE_IP = "127.0.0.1";
	public static String ATTACH = "1010";
	public static String TIME_EXPIRE = "8";
	public static String XML_OUT_MSG_TYPE = "XML";
	public static String CREDIT_PAYMENT_SERVICE_TYPE = "CreditPayment";
	public static String INITIAL_FLAG = "000";
	public static String TCL_USER_NOT_LOGIN_FLAG = "1";
	public static String TCL_USER_LOGIN_FLAG = "0";
	public static int KEEP_LOGIN_STATE = 1;
	public static int NOT_KEEP_LOGIN_STATE = 0;
	/**
	 * A third keep-login value, 2, alongside the 1 and 0 above it.
	 */
	public static int NOT_KEEP_LOGIN_STATE_AND_AUTO_LOGIN_DEFAULT = 2;
	public static int ASSOCIATED_WITH_DEVICE = 1;
	public static int NOT_ASSOCIATED_WITH_DEVICE = 0;
	/**
	 * Numeric pay channel codes. They differ from the HYT_WXPAY_CHANNEL and HYT_ALIPAY_CHANNEL
	 * names above, so one set cannot stand in for the other.
	 */
	public static String ALIPAY_PAY_CHANNEL = "3";
	public static String WECHAT_PAY_CHANNEL = "4";
	public static String OTHER_PAY_CHANNEL = "7";
	public static int FIRST_DIAPLAY_RECORD_NUM = 10;
	public static int MAX_DIAPLAY_RECORD_NUM = 50;
	/**
	 * Kept as a String because TCloudData puts it straight into its String map as the page size of
	 * each paged record query, so each page asks for 16 records.
	 */
	public static String RECORD_PAGE_SIZE = "16";
	public static String huanid = "huanid";
	public static String token = "token";
	public static String dnum = "dnum";
	public static String didtoken = "didtoken";
	public static String P12FILE1 = "800075500030010.p12";
	public static String P12FILE2 = "643146305.p12";
	public static String P12_MD5_FILE1 = "6c395bad1f00d3fb4c7bd00edd7bebf1";
	public static String P12_MD5_FILE2 = "0fa75bda7191e53dd0f27e17d55c89ad";
	/**
	 * PACK_PATH ends with a slash, so a file name can be appended to it directly.
	 */
	public static String PACK_PATH = "/data/data/com.ralsadex.usercenter/";
	public static String TEST_TXT_FILE = "/data/UpdatePlatformType.txt";
	public static String APP_NAME = "userCenter";
	public static String MERCHANT_CERT_PWD_HYT = "YOUR_CERT_PASSWORD_HYT";
	public static String MERCHANT_CERT_PWD_TCLOUD = "YOUR_CERT_PASSWORD_TCLOUD";
	/**
	 * Ends with '?', so key=value pairs joined by SYMBOL_EQUAL and SYMBOL_AND can be appended
	 * without another separator.
	 */
	public static String QRCodeUrlTitle = "http://usercenter.example/uc/bin/qrcode?";
	public static String deviceInfoFile = "/data/devinfo.txt";
	public static String devmodel = "devmodel";
	public static String systemVersion = "sv";
	public static String LONG_CONNECT_ACTION = "tv.huan.jar.receiveMessageAction";
	public static String logInQRCode = "tcl_userlogin";
	public static String updateUserInfoQRCode = "tcl_updateuserinfo";
	public static String addressQRCode = "tcl_address";
}
