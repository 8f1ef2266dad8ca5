/*
 * Holds the app's fixed values, read by name from elsewhere: the server address, key names,
 * package names, order scene labels and IDs, and cancel-reason strings. It also holds the type
 * codes for orders, channels, payment, recommendations and reports, plus request and result codes,
 * polling and valid-code numbers, user-facing error texts, tab labels and a gray colour matrix.
 * Nothing here runs logic beyond the string concatenation and arithmetic in two initializers.
 * Different families reuse the same numbers, such as 1001 for both a channel and an order scene,
 * so a value only has meaning together with the family it came from.
 */
package com.selrito.androidtv.common;

public class Constant {

	/**
	 * Ends with a slash, so a request path appended to it should not start with one.
	 */
	public static final String COMMON_SERVER_URL = "http://tvserver.example/";


	/**
	 * Shared key names, so the code that writes these values and the code that reads them spell
	 * the keys the same way.
	 */
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";



	/**
	 * Package of this app, matching this file's own package prefix; the other PACKAGE_NAME_ values
	 * all sit under one different prefix of their own.
	 */
	public static final String PACKAGE_NAME_ALL = "com.selrito.androidtv";
	public static final String PACKAGE_NAME_KIDFUN = "com.syvivel.kidfun";//玩具总表
	public static final String PACKAGE_NAME_FHOME = "com.syvivel.fhome";//美丽家园
	public static final String PACKAGE_NAME_SPORTS = "com.syvivel.sports";//运动
	public static final String PACKAGE_NAME_TRAINING = "com.syvivel.training";//体育训练
	public static final String PACKAGE_NAME_KUNGFU = "com.syvivel.kungfu";//武术
	public static final String PACKAGE_NAME_LEISURE = "com.syvivel.leisuretime";//首页-休闲
	public static final String PACKAGE_NAME_DANCE = "com.syvivel.dance";//舞蹈
	public static final String PACKAGE_NAME_FITNESS = "com.syvivel.fitness";//健身
	public static final String PACKAGE_NAME_ARTS = "com.syvivel.arts";//首页-文艺
	public static final String PACKAGE_NAME_HEALTH = "com.syvivel.health";//健康
	public static final String PACKAGE_NAME_FOODS = "com.syvivel.foods";//美食
	public static final String PACKAGE_NAME_TAICHI = "com.syvivel.taichi";//太极
	public static final String PACKAGE_NAME_BEAUTY = "com.syvivel.beauty";//美容
	public static final String PACKAGE_NAME_BABYCARING = "com.syvivel.babycaring";//育儿
	public static final String PACKAGE_NAME_HANDCRAFT = "com.syvivel.handcraft";//手工
	public static final String PACKAGE_NAME_YOGATIME = "com.syvivel.yogatime";//瑜伽


	/**
	 * Labels for where an order starts: the home page order button, a program page, while watching
	 * a program, the intercept popup, an activity, and a renewal from the order history.
	 */
	public static final String ORDER_SCENE_1 = "主页-我要订购";
	public static final String ORDER_SCENE_2 = "节目页-订购";
	public static final String ORDER_SCENE_3 = "节目观看-订购";
	public static final String ORDER_SCENE_4 = "拦截弹窗-订购";
	public static final String ORDER_SCENE_5 = "活动-订购";
	public static final String ORDER_SCENE_6 = "订购记录-续订";

	/**
	 * IDs 1001 to 1006 are numbered in the same order as the scene labels above; the last four
	 * spell id in lower case, so callers must use those exact names.
	 */
	public static final int ORDER_SCENE_ID_1 = 1001;
	public static final int ORDER_SCENE_ID_2 = 1002;
	public static final int ORDER_SCENE_id_3 = 1003;
	public static final int ORDER_SCENE_id_4 = 1004;
	public static final int ORDER_SCENE_id_5 = 1005;
	public static final int ORDER_SCENE_id_6 = 1006;

	public static final String ORDER_CANCEL_IN_XIAOMI_PAY = "order_cancel_in_huawei_pay";
	public static final String ORDER_CANCEL_IN_KUKAI_PAY = "order_cancel_in_kukai_pay";
	public static final String ORDER_CANCEL_IN_ALI_PAY = "order_cancel_in_ali_pay";
	public static final String ORDER_CANCEL_IN_COMMON_PAY = "order_cancel_in_common_pay";
	public static final String ORDER_CANCEL_IN_PACKAGE = "order_cancel_in_package";
	//订购类型
	public static final int ORDER_TYPE_PROGRAM = 1;
	public static final int ORDER_TYPE_COLUMN = 2;
	public static final int ORDER_TYPE_PRODUCT = 4;

	/**
	 * Compared with AppContext.getChannelID(); AppEnterData checks it against CHANNEL_LETV before
	 * probing for an account activity. The numbers have gaps and are not listed in order, with
	 * 1019 before 1018.
	 */
	public static final int CHANNEL_ALIYUNOS = 1001;
	public static final int CHANNEL_SELNOLIX = 1002;
	public static final int CHANNEL_XIAOMI = 1004;
	public static final int CHANNEL_LETV = 1005;
	public static final int CHANNEL_COOCAA = 1007;
	public static final int CHANNEL_TCL = 1011;
	public static final int CHANNEL_HISENSE = 1012;
	public static final int CHANNEL_DONGBEI = 1013;
	public static final int CHANNEL_AL_DANGBEI = 1019;
	public static final int CHANNEL_DOMY = 1018;
	public static final int CHANNEL_SHARP = 1023;
	public static final int CHANNEL_STV = 1024;
	public static final int CHANNEL_SONY = 1026;

	/**
	 * Pay type codes are a numbering separate from the channel IDs, running from 3 to 14 with gaps
	 * and listed out of numeric order.
	 */
	public static final int PAY_TYPE_DANGBEI= 13;
	public static final int PAY_TYPE_YUNOS = 3;
	public static final int PAY_TYPE_COOCAA = 4;
	public static final int PAY_TYPE_SELNOLIX = 5;
	public static final int PAY_TYPE_LETV = 6;
	public static final int PAY_TYPE_MI = 7;
	public static final int PAY_TYPE_HISENSE = 8;
	public static final int PAY_TYPE_DOMY = 12;
	public static final int PAY_TYPE_TCL = 11;
	public static final int PAY_TYPE_STV = 14;



	public static final int CREATE_ORDER_TYPE_ALI = 0;
	public static final int CREATE_ORDER_TYPE_WEIXIN = 1;
	/**
	 * Built from the two ints above: 0 + ";" + 1 gives the string "0;1", and because both parts
	 * are constants the result is still a compile-time constant.
	 */
	public static final String CREATE_ORDER_TYPE_ALI_WEIXIN = CREATE_ORDER_TYPE_ALI + ";" + CREATE_ORDER_TYPE_WEIXIN;


	//推荐类型
	public static final int REC_TYPE_PRG = 0;
	/**
	 * The values run from 0 to 8 and then 10; 9 is taken by REC_TYPE_RORDER in the next group.
	 */
	public static final int REC_TYPE_TOPIC = 1;
	public static final int REC_TYPE_FRESH = 2;
	public static final int REC_TYPE_LINK = 3;
	public static final int REC_TYPE_ALL_TOPIC = 4;
	public static final int REC_TYPE_ALL_THEME = 5;
	public static final int REC_TYPE_RECENT_WATCH = 6;
	public static final int REC_TYPE_MY_COLLECTION = 7;
	public static final int REC_TYPE_VIDEO = 8;
	public static final int REC_TYPE_NEAR_FIND = 10;
	//其他
	public static final int REC_TYPE_RORDER = 9;
	/**
	 * LOGIN is 12 and REGISTER is 11, listed in reverse order; across both groups every REC_TYPE
	 * value from -1 to 17 is distinct, so one int picks exactly one of them.
	 */
	public static final int REC_TYPE_LOGIN = 12;
	public static final int REC_TYPE_REGISTER = 11;
	public static final int REC_TYPE_ACCOUNT_INFO = 13;
	public static final int REC_TYPE_ORDER_HISTORY = 14;
	public static final int REC_TYPE_ORDER = 15;
	public static final int REC_TYPE_PROGRAM_THEM_LIST = 16;
	public static final int REC_TYPE_card_exchange = 17;
	//退出
	public static final int REC_TYPE_CLOSE = -1;

	//统计
	public static final int REPORT_TYPE_ID_EXIT = 9;

	//res
	public static final int REQUEST_WECHAT_QRCODE_IMAGE_PACKAGE = 9009;
	public static final int REQUEST_ALIPAY_QRCODE_IMAGE_PACKAGE = 9008;
	public static final int USER_LOGOUT = 4444;



	/**
	 * The video result codes skip 10002 to 10004.
	 */
	public static final int RESULT_CODE_VIDEO_NOPERMISSION = 10001;
	public static final int RESULT_CODE_VIDEO_EXIT = 10005;
	public static final int RESULT_CODE_VIDEO_ERROR = 10006;
	public static final int RESULT_CODE_VIDEO_PLAY_COMPLETE = 10007;
	public static final int RESULT_CODE_VIDEO_PLAY_BACK = 10008;

	//聚推广
	public static final int REPORT_TYPE_ID_DANGBEI = 161;

	//大屏
	public static final int REPORT_TYPE_ID_HOT = 115;
	/**
	 * Not in numeric order and with gaps; REPORT_TYPE_ID_NEAR is 56, far below the 115 to 133
	 * range of the rest of this group.
	 */
	public static final int REPORT_TYPE_ID_PERSON = 119;
	public static final int REPORT_TYPE_ID_DISCOVER = 118;
	public static final int REPORT_TYPE_ID_BACK_INTERRUPT = 117;
	public static final int REPORT_TYPE_ID_ENTER_INTERRUPT = 116;
	public static final int REPORT_TYPE_ID_NEAR = 56;
	public static final int REPORT_TYPE_ID_TAB = 123;
	public static final int REPORT_TYPE_ID_DISCOVER_BINNER = 125;
	public static final int REPORT_TYPE_ID_LOGIN_RQ = 129;
	public static final int REPORT_TYPE_ID_LOGOUT = 126;
	public static final int REPORT_TYPE_ID_VIDEO_PLAY_ERROR = 133;




	//user
	public static final String USER_DEFAULT_PASSWORD = "1111";

	//poaling
	public static final int MEM_SCORE_GET_TIMER = 5 * 1000 * 60;
	/**
	 * MEM_SCORE_GET_TIMER works out to 5 * 1000 * 60 = 300000, the same number as POLLING_TIME,
	 * and 300000 / 3000 means one POLLING_TIME holds 100 POLLING_GAP steps.
	 */
	public static final long POLLING_GAP = 3000;
	public static final long POLLING_TIME = 300000;

	//valid code
	public static final int VALID_CODE_REQUEST_DIVIDE = 90;
	/**
	 * Exactly twice the 90 above.
	 */
	public static final int VALID_CODE_REQUEST_NEW_DIVIDE = 180;

	/**
	 * AliOrderData passes these as the defaults for return_code and return_msg, so a reply without
	 * them reads as code -1000 with the generic retry message.
	 */
	public static final int ERROR_CODE_UNKOWN = -1000;
	public static final String ERROR_MESSAGE_UNKOWN = "数据返回错误\n请稍后重试或联系客服人员";
	public static final String ERROR_NETWORK_DISCONNECT = "网络不给力哦，请检查您的网络";

	/**
	 * Tab labels in display order: theme, recommend, square, discover, personal, search. final
	 * fixes only the array reference, so a write to any element is seen by every reader.
	 */
	public static final String[] TAB_NAME = {"主题", "推荐", "广场", "发现", "个人", "搜索"};



	/**
	 * Unlike the rest it is not final, so it is not a compile-time constant and can be reassigned
	 * at run time.
	 */
	public static String MESSAGE_RECEIVED_ACTION = "com.selrito.androidtv.MESSAGE_RECEIVED_ACTION";

	/**
	 * Twenty values in four rows of five. Applied as a 4x5 colour matrix, the three identical
	 * colour rows give every channel the same weighted sum of red, green and blue, and the last
	 * row passes alpha through unchanged.
	 */
	public static final float IMG_FILTER_GRAY[] =    new float[] {
		  		    0.308f, 0.609f, 0.082f, 0, 0,
		  		    0.308f, 0.609f, 0.082f, 0, 0,
		  		    0.308f, 0.609f, 0.082f, 0, 0,
		  		    0, 0,        0,       1, 0
		  		};
}
