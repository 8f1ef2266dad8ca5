/*
 * Central table of server endpoints and content provider URIs. The endpoint strings are public and
 * not final, so any code can reassign them at runtime and every reader sees the last value; only
 * the three content URIs are final.
 */
package com.ralsadex.usercenter.sdk.util;

import android.net.Uri;

public class URLConfig {

	/**
	 * Both update-user fields currently hold the same address.
	 */
	public static String TCLOUD_UPDATE_USER_URL = "http://bill-test.example/bill-api/api/v1/user/updateuser";
	public static String TCLOUD_UPDATE_USER_URL_TEST = "http://bill-test.example/bill-api/api/v1/user/updateuser";

	
	public static String TCLOUD_GET_BALANCE = "http://bill-test.example/bill-api/api/v1/user/getcreditbalance"; //查询用户额度
	public static String TCLOUD_GET_RECORDS = "http://bill-test.example/bill-api/api/v1/user/getrecords"; //查询缴费记录
	public static String TCLOUD_UPLOAD_BILL = "http://bill-test.example/bill-api/api/v1/bm/uploadbmdata"; //快递单上传

	
	public static String TCLOUD_PAY = "http://bill-test.example/bill-api/api/v1/payment/pay";
	public static String TCLOUD_PAY_ORDER = "http://bill-test.example/bill-api/api/v1/user/getcreditrepay";
	public static String TCLOUD_QUERY_ORDER = "http://bill-test.example/bill-api/api/v1/trade/order";


	
	public static String HYT_SERVICE_URL = "https://pay-gateway.example/hipos/payTrans";
	public static String HYT_SHOW_URL = "http://www.test.com/test/showproduct.jsp";
	public static String HYT_RETURN_URL = "http://www.test.com/test/notify.jsp";
	/**
	 * Unlike the other HYT fields, this one points at the bill API's repay path.
	 */
	public static String HYT_NOTIFY_TCLOUD_URL = "http://bill-test.example/bill-api/api/v1/payment/repay";
	public static String TCLOUD_URL_JASON = "https://tv.video.qq.com/i-tvbin/open/confirm_order?version=1&format=json";


	/**
	 * All three URIs share one provider authority and differ only in the last path segment:
	 * QR_URL, USER or RECORD.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.ralsadex.weixin.MyContentProvider/QR_URL");
	public static final Uri CONTENT_USER = Uri
			.parse("content://com.ralsadex.weixin.MyContentProvider/USER");
	public static final Uri CONTENT_RECORD = Uri
			.parse("content://com.ralsadex.weixin.MyContentProvider/RECORD");

	
	public static String WECHAT_QRCODE = "http://qr-dev.example/wechatwebservice/tempqr/gettempqr";
	public static String WECHAT_QRCODE_TEST = "http://qr-test.example/wechatwebservice/tempqr/gettempqr"; //for test 

}
