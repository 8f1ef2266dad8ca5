/*
 * Collects the fixed addresses the SDK talks to: a production set and a staging set of TCloud
 * endpoints, payment gateway pages, a repay notify address, content-provider URIs and QR-code
 * services. Nothing here selects between the two sets. checkIsTest reports whether a marker file
 * is present, so a caller can use it to decide. Apart from the URIs, every field is non-final
 * static.
 */
package com.ralsadex.usercenter.sdk;

import android.net.Uri;

import java.io.File;

public class URLConfig {
	//PRd Interface
	public static String TCLOUD_UPDATE_USER_URL = "https://api.service.example/api/v1/user/updateuser";
    /**
     * Production endpoints use https under /api/v1. Each one except TCLOUD_CLOCK has a _TEST twin
     * below.
     */
    public static String TCLOUD_GET_BALANCE = "https://api.service.example/api/v1/user/getcreditbalance";
    public static String TCLOUD_GET_RECORDS = "https://api.service.example/api/v1/user/getrecords";
    public static String TCLOUD_UPLOAD_BILL = "https://api.service.example/api/v1/bm/uploadbmdata";
    public static String TCLOUD_PAY = "https://api.service.example/api/v1/payment/pay";
    public static String TCLOUD_PAY_ORDER = "https://api.service.example/api/v1/user/getcreditrepay";
    public static String TCLOUD_QUERY_ORDER = "https://api.service.example/api/v1/trade/order";
    /**
     * This endpoint has no staging counterpart, so a test build still reaches production for it.
     */
    public static String TCLOUD_CLOCK = "https://api.service.example/api/v1/trade/clock";
    public static String TCLOUD_CREDITACCESS = "https://api.service.example/api/v1/trade/creditaccess";

	
	//test Interface
	public static String TCLOUD_UPDATE_USER_URL_TEST = "http://staging.service.example/bill-api/api/v1/user/updateuser";
    public static String TCLOUD_GET_BALANCE_TEST = "http://staging.service.example/bill-api/api/v1/user/getcreditbalance";
    public static String TCLOUD_GET_RECORDS_TEST = "http://staging.service.example/bill-api/api/v1/user/getrecords";
    public static String TCLOUD_UPLOAD_BILL_TEST = "http://staging.service.example/bill-api/api/v1/bm/uploadbmdata";
    public static String TCLOUD_PAY_TEST = "http://staging.service.example/bill-api/api/v1/payment/pay";
    public static String TCLOUD_PAY_ORDER_TEST = "http://staging.service.example/bill-api/api/v1/user/getcreditrepay";
    public static String TCLOUD_QUERY_ORDER_TEST = "http://staging.service.example/bill-api/api/v1/trade/order";
    public static String TCLOUD_CREDITACCESS_TEST = "http://staging.service.example/bill-api/api/v1/trade/creditaccess";
	

    public static String HYT_SERVICE_URL = "https://pos.gateway.example/hipos/payTrans"; //hytpay信息服务地址
    public static String HYT_SHOW_URL = "http://www.test.com/test/showproduct.jsp";  //hytpay页面跳转地址

    public static String HYT_RETURN_URL = "http://www.test.com/test/notify.jsp";

    /**
     * This repay address comes in a staging and a production pair, like the TCLOUD endpoints, and
     * it points at payment/repay.
     */
    public static String HYT_NOTIFY_TCLOUD_URL_TEST = "http://staging.service.example/bill-api/api/v1/payment/repay"; //platner支付完之后第三方通知还款接口地址
    public static String HYT_NOTIFY_TCLOUD_URL = "https://api.service.example/api/v1/payment/repay";
    
    /**
     * The URL already has a query string, so any further parameters must be joined with & and not
     * ?.
     */
    public static String TCLOUD_URL_JASON = "https://tv.video.qq.com/i-tvbin/open/confirm_order?version=1&format=json";
	
    //微信公众号查询二维码接口
    public final static Uri CONTENT_URI = Uri.parse("content://com.ralsadex.weixin.MyContentProvider/QR_URL");

    //微信用户数据表对应URI
    public final static Uri CONTENT_USER = Uri.parse("content://com.ralsadex.weixin.MyContentProvider/USER");

    //微信消费数据数据表对应URI
    public final static Uri CONTENT_RECORD = Uri.parse("content://com.ralsadex.weixin.MyContentProvider/RECORD");

	//微信二维码产生
	public static String WECHAT_QRCODE = "http://qr.dev.example/wechatwebservice/tempqr/gettempqr";
	/**
	 * This is the staging twin of WECHAT_QRCODE, with the same path on a different host.
	 */
	public static String WECHAT_QRCODE_TEST = "http://qr.test.example/wechatwebservice/tempqr/gettempqr";

	//test file path
	public static String TEST_FILE_PATH = "/data/usercenter.txt";
	//check is in test 
	public static boolean checkIsTest(){
		// The check hits the filesystem on every call and caches nothing, so creating or deleting
		// the file changes the result at once.
		File file = new File(TEST_FILE_PATH);
		if(file.exists()){
			return true;
		}else{
			return false;
		}
	}
	  
}
