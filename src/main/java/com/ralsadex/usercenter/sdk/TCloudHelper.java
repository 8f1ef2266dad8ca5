/*
 * Sends signed form-encoded requests to a remote account service and turns its text replies into
 * values the user-center screens read. Each public request method runs the same path: flatten the
 * map with HytPacketUtils.map2Str, sign it with the RSASign object from ServerUtils, append the
 * Base64 signature and, in all but queryOrderStatusTCloud, the certificate, then POST it. Test
 * mode uses plain HTTP and the _TEST URL; otherwise HTTPS and the formal URL, as chosen by
 * URLConfig.checkIsTest(). Private helpers split replies on SYMBOL_COMMA, read what follows
 * SYMBOL_COLON, store results in static fields of UserManagerActivity or Message objects, and
 * report through the Handler given to the constructor.
 */
package com.ralsadex.usercenter.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.lorvirel.util.Base64;

import com.ralsadex.usercenter.UserManagerActivity;
import com.ralsadex.usercenter.sdk.common.st_bill_info;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state of its own. Every result lands in static fields of
 * UserManagerActivity or in messages to the stored Handler, so two calls running at once can
 * overwrite each other's values there. Each request method blocks its calling thread for the whole
 * network round trip, because the POST call returns the reply as a String.
 */
public class TCloudHelper {
	
	private static String TAG = "userCenterLog...TCloudHelper";
	/**
	 * Used only to look up the RSASign object at the start of each request, so it must be valid
	 * whenever a request method runs.
	 */
	private Context context;
	/**
	 * Receives every result and completion code. Message.what tells kinds apart, and arg1 or obj
	 * carry the payload where one exists.
	 */
	private Handler handler;
	
	/**
	 * Only stores the two references. No signing object is built and no network is touched until a
	 * request method is called.
	 */
	public TCloudHelper(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Sends updated user fields and only logs the reply. No message reaches the handler on either
	 * success or failure, so callers get no completion signal from this method.
	 */
	public void updateUserInfoToTCloud(Map<String, String> dataMap) {	
		Log.i(TAG, "==================updateUserInfoToTCloud in ===============>>>>");
		
		// Fetched on each call rather than cached in a field, so every request signs with whatever
		// object ServerUtils returns at that moment.
		RSASign util = ServerUtils.getRSASignObjectOfTCloud(context);
		
		String baseUrl = URLConfig.TCLOUD_UPDATE_USER_URL;
		// The flattened map string is exactly what gets signed, so the parameters sent and the
		// signed text stay identical only while nothing is inserted between signing and sending
		// except the appended sign and cert pairs.
		String reqData = HytPacketUtils.map2Str(dataMap);
		Log.i(TAG, "=========reqData===============>>>>" + reqData);
		
		try {
			// The string returned by sign is Base64-encoded once more from its default-charset
			// bytes before sending, so the server receives a Base64 form of the signer's output
			// rather than the raw output.
			String merchant_sign_unencode = util.sign(reqData,ServerConstants.CHARSET_UTF8);
			String merchant_sign = new String(Base64.encode(merchant_sign_unencode.getBytes()));
			String merchant_cert = util.getCertInfo();
			
			// The body is reqData followed by SYMBOL_AND, MERCHANT_SIGN, SYMBOL_EQUAL, the
			// signature, and then the same pattern for the certificate. The sign and cert pairs
			// are added after signing, so they are not covered by the signature.
			String buf = new StringBuilder(String.valueOf(reqData))
							.append(ServerConstants.SYMBOL_AND).append(TCloudParamKeys.MERCHANT_SIGN).append(ServerConstants.SYMBOL_EQUAL).append(merchant_sign)
							.append(ServerConstants.SYMBOL_AND).append(TCloudParamKeys.MERCHANT_CERT).append(ServerConstants.SYMBOL_EQUAL).append(merchant_cert)
							.toString();
			Log.i(TAG, "updateUserInfoToTCloud request===============>>>>" + buf);
			
			String url;
			String response;
			// Test mode pairs the _TEST URL with the plain HTTP client. Formal mode pairs the
			// formal URL with the HTTPS client. Each branch needs its matching client type,
			// because the connection object the POST call takes differs between them.
			if (URLConfig.checkIsTest()) {
				url = URLConfig.TCLOUD_UPDATE_USER_URL_TEST;
        		Log.d(TAG, "updateUserInfoToTCloud  is test...url:"+url);
        		
        		HttpURLConnection httpURLConnection = TCloudHttpClient.getHttpURLConnection(url);
                response = TCloudHttpClient.doHttpPost(httpURLConnection, buf, ServerConstants.CHARSET_UTF8);
        	}else {
        		url = URLConfig.TCLOUD_UPDATE_USER_URL;
        		Log.d(TAG, "updateUserInfoToTCloud  is formal...url:"+url);
        		
        		HttpsURLConnection httpsURLConnection = TCloudHttpsClient.getHttpsURLConnection(url);
                response = TCloudHttpsClient.doHttpsPost(httpsURLConnection, buf, ServerConstants.CHARSET_UTF8);
        	}
			// Any failure in signing, connecting or reading is caught below and only printed, so
			// callers cannot tell a failed update from a successful one.
			Log.i(TAG, "updateUserInfoToTCloud response = ..."+response);
		
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches the balance, stores it formatted in UserManagerActivity.totalBalance, and sends
	 * what=1015. As a side effect of parsing, UserManagerActivity.totalRepayment is also set. If
	 * the reply has no TOTAL_BALANCE part, parseFloat gets null and throws; the catch then
	 * swallows it and neither the balance nor the message is produced.
	 */
	public void getBalanceTCloud(Map<String, String> dataMap) {
		Log.i(TAG, "==================getBalanceTcloud in ===============>>>>");
		
		RSASign util = ServerUtils.getRSASignObjectOfTCloud(context);
		
		String baseUrl = URLConfig.TCLOUD_GET_BALANCE;
		String reqData = HytPacketUtils.map2Str(dataMap);
		Log.i(TAG, "=========reqData===============>>>>"+ reqData);
		
		try {
			String merchant_sign_unencode = util.sign(reqData,ServerConstants.CHARSET_UTF8);
			String merchant_sign = new String(Base64.encode(merchant_sign_unencode.getBytes()));
			String merchant_cert = util.getCertInfo();
			Log.i(TAG, "==================merchant_sign===============>>>>"+ merchant_sign);
			Log.i(TAG, "==================merchant_cert===============>>>>"+ merchant_cert);
			
			String buf = new StringBuilder(String.valueOf(reqData))
					.append(ServerConstants.SYMBOL_AND).append(TCloudParamKeys.MERCHANT_SIGN).append(ServerConstants.SYMBOL_EQUAL).append(merchant_sign)
					.append(ServerConstants.SYMBOL_AND).append(TCloudParamKeys.MERCHANT_CERT).append(ServerConstants.SYMBOL_EQUAL).append(merchant_cert)
					.toString();
			Log.i(TAG, "getBalanceTCloud request===============>>>>" + buf);
			
			String url;
			String response;
			if (URLConfig.checkIsTest()) {
				url = URLConfig.TCLOUD_GET_BALANCE_TEST;
        		Log.d(TAG, "getBalanceTCloud  is test...url:"+url);
        		
        		HttpURLConnection httpURLConnection = TCloudHttpClient.getHttpURLConnection(url);
                response = TCloudHttpClient.doHttpPost(httpURLConnection, buf, ServerConstants.CHARSET_UTF8);
        	}else {
        		url = URLConfig.TCLOUD_GET_BALANCE;
        		Log.d(TAG, "getBalanceTCloud  is formal...url:"+url);
        		
        		HttpsURLConnection httpsURLConnection = TCloudHttpsClient.getHttpsURLConnection(url);
                response = TCloudHttpsClient.doHttpsPost(httpsURLConnection, buf, ServerConstants.CHARSET_UTF8);
        	}
			Log.i(TAG, "getBalanceTCloud response = ..."+response);
		
			// balance is returned in cents
			float balance = Float.parseFloat(getTotalBalanceFromTResponse(response)) / 100.0f;       
			// The "#.00" pattern always prints two decimals but no leading zero. For example,
			// 12.34 gives "12.34" and 0.05 gives ".05".
			DecimalFormat df = new DecimalFormat("#.00");
			UserManagerActivity.totalBalance = String.valueOf(df.format(balance));
			// Sent only after totalBalance has been written, so the handler can read the static
			// field as soon as what=1015 arrives.
			handler.sendEmptyMessage(1015);
		
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Fetches the record list. The parser rebuilds UserManagerActivity.totalAcountList,
	 * totalAcount and out_trade_no, and what=1015 is sent afterwards.
	 */
	public void getRecordsTCloud(Map<String, String> dataMap) {
		Log.i(TAG, "==================getRecordsTCloud in ===============>>>>");
		
		RSASign util = ServerUtils.getRSASignObjectOfTCloud(context);
		
		String baseUrl = URLConfig.TCLOUD_GET_RECORDS;
		String reqData = HytPacketUtils.map2Str(dataMap);
		Log.i(TAG, "=========reqData===============>>>>"+ reqData);
		
		try {
			String merchant_sign_unencode = util.sign(reqData,ServerConstants.CHARSET_UTF8);
			String merchant_sign = new String(Base64.encode(merchant_sign_unencode.getBytes()));
			String merchant_cert = util.getCertInfo();
			
			String buf = new StringBuilder(String.valueOf(reqData))
					.append(ServerConstants.SYMBOL_AND).append(TCloudParamKeys.MERCHANT_SIGN).append(ServerConstants.SYMBOL_EQUAL).append(merchant_sign)
					.append(ServerConstants.SYMBOL_AND).append(TCloudParamKeys.MERCHANT_CERT).append(ServerConstants.SYMBOL_EQUAL).append(merchant_cert)
					.toString();
			Log.i(TAG, "getRecordsTCloud request===============>>>>" + buf);
			
			String url;
			String response;
			if (URLConfig.checkIsTest()) {
				url = URLConfig.TCLOUD_GET_RECORDS_TEST;
        		Log.d(TAG, "getRecordsTCloud  is test...url:"+url);
        		
        		HttpURLConnection httpURLConnection = TCloudHttpClient.getHttpURLConnection(url);
                response = TCloudHttpClient.doHttpPost(httpURLConnection, buf, ServerConstants.CHARSET_UTF8);
        	}else {
        		url = URLConfig.TCLOUD_GET_RECORDS;
        		Log.d(TAG, "getRecordsTCloud  is formal...url:"+url);
        		
        		HttpsURLConnection httpsURLConnection = TCloudHttpsClient.getHttpsURLConnection(url);
                response = TCloudHttpsClient.doHttpsPost(httpsURLConnection, buf, ServerConstants.CHARSET_UTF8);
        	}
			Log.i(TAG, "getRecordsTCloud response = ..."+response);
			
			// Parsing must finish before the message below, because the receiver reads the static
			// fields this call fills. The parser swallows its own errors, so 1015 is sent even
			// when the list ends up empty or partial.
			getRecordListFromTCloudResponse(response);
			handler.sendEmptyMessage(1015);
		
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Posts to the same records endpoint as getRecordsTCloud and differs only in how the reply is
	 * parsed. This method sends no message itself; getCostRecordListFromTCloudResponse sends
	 * what=1024 with the parsed list.
	 */
	public void getCostRecordsTCloud(Map<String, String> dataMap) {
		Log.i(TAG, "==================getCostRecordsTCloud in ===============>>>>");
		
		RSASign util = ServerUtils.getRSASignObjectOfTCloud(context);
		
		String baseUrl = URLConfig.TCLOUD_GET_RECORDS;
		String reqData = HytPacketUtils.map2Str(dataMap);
		Log.i(TAG, "=========reqData===============>>>>"+ reqData);
		
		try {
			String merchant_sign_unencode = util.sign(reqData,ServerConstants.CHARSET_UTF8);
			String merchant_sign = new String(Base64.encode(merchant_sign_unencode.getBytes()));
			String merchant_cert = util.getCertInfo();
			
			String buf = new StringBuilder(String.valueOf(reqData))
					.append(ServerConstants.SYMBOL_AND).append(TCloudParamKeys.MERCHANT_SIGN).append(ServerConstants.SYMBOL_EQUAL).append(merchant_sign)
					.append(ServerConstants.SYMBOL_AND).append(TCloudParamKeys.MERCHANT_CERT).append(ServerConstants.SYMBOL_EQUAL).append(merchant_cert)
					.toString();
			Log.i(TAG, "getCostRecordsTCloud request===============>>>>" + buf);
			
			String url;
			String response;
			if (URLConfig.checkIsTest()) {
				url = URLConfig.TCLOUD_GET_RECORDS_TEST;
        		Log.d(TAG, "getCostRecordsTCloud  is test...url:"+url);
        		
        		HttpURLConnection httpURLConnection = TCloudHttpClient.getHttpURLConnection(url);
                response = TCloudHttpClient.doHttpPost(httpURLConnection, buf, ServerConstants.CHARSET_UTF8);
        	}else {
        		url = URLConfig.TCLOUD_GET_RECORDS;
        		Log.d(TAG, "getCostRecordsTCloud  is formal...url:"+url);
        		
        		HttpsURLConnection httpsURLConnection = TCloudHttpsClient.getHttpsURLConnection(url);
                response = TCloudHttpsClient.doHttpsPost(httpsURLConnection, buf, ServerConstants.CHARSET_UTF8);
        	}
			Log.i(TAG, "getCostRecordsTCloud response = ..."+response);
			
			getCostRecordListFromTCloudResponse(response);
			
		
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Posts to the records endpoint and reports a single PAY_AMOUNT value through what=1028 in
	 * msg.obj. No static field is touched.
	 */
	public void getRecentRecordsTCloud(Map<String, String> dataMap) {
		Log.i(TAG, "==================getRecentRecordsTCloud in ===============>>>>");
		
		RSASign util = ServerUtils.getRSASignObjectOfTCloud(context);
		
		String baseUrl = URLConfig.TCLOUD_GET_RECORDS;
		String reqData = HytPacketUtils.map2Str(dataMap);
		Log.i(TAG, "=========reqData===============>>>>"+ reqData);
		
		try {
			String merchant_sign_unencode = util.sign(reqData,ServerConstants.CHARSET_UTF8);
			String merchant_sign = new String(Base64.encode(merchant_sign_unencode.getBytes()));
			String merchant_cert = util.getCertInfo();
			
			String buf = new StringBuilder(String.valueOf(reqData))
					.append(ServerConstants.SYMBOL_AND).append(TCloudParamKeys.MERCHANT_SIGN).append(ServerConstants.SYMBOL_EQUAL).append(merchant_sign)
					.append(ServerConstants.SYMBOL_AND).append(TCloudParamKeys.MERCHANT_CERT).append(ServerConstants.SYMBOL_EQUAL).append(merchant_cert)
					.toString();
			Log.i(TAG, "getRecentRecordsTCloud request===============>>>>" + buf);
			
			String url;
			String response;
			if (URLConfig.checkIsTest()) {
				url = URLConfig.TCLOUD_GET_RECORDS_TEST;
        		Log.d(TAG, "getRecentRecordsTCloud  is test...url:"+url);
        		
        		HttpURLConnection httpURLConnection = TCloudHttpClient.getHttpURLConnection(url);
                response = TCloudHttpClient.doHttpPost(httpURLConnection, buf, ServerConstants.CHARSET_UTF8);
        	}else {
        		url = URLConfig.TCLOUD_GET_RECORDS;
        		Log.d(TAG, "getRecentRecordsTCloud  is formal...url:"+url);
        		
        		HttpsURLConnection httpsURLConnection = TCloudHttpsClient.getHttpsURLConnection(url);
                response = TCloudHttpsClient.doHttpsPost(httpsURLConnection, buf, ServerConstants.CHARSET_UTF8);
        	}
			Log.i(TAG, "getRecentRecordsTCloud response = ..."+response);
			
			String productPrice = null;
			List<String> billList = new ArrayList<String>();
			// When the reply lacks BILL_LIST, productPrice stays null and the message is still
			// sent with a null obj.
			if (response.contains(ServerConstants.BILL_LIST)) {
				String totalAcountInfo = response.substring(response.indexOf(ServerConstants.BILL_LIST),response.length()).trim().trim();
				// each bill is a flat {...} object
				Pattern pattern = Pattern.compile("\\{.*?\\}");
				// The pattern is reluctant, so each match runs from a '{' to the nearest following
				// '}'. For example, {a}{b} yields two bills. Scanning starts at the first
				// BILL_LIST occurrence and runs to the end of the reply.
				Matcher matcher = pattern.matcher(totalAcountInfo);
				while(matcher.find()){
					Log.i(TAG,"matcher.group() = "+ matcher.group());
					billList.add(matcher.group());
				}
				
				if (billList.size() >0) {
					for(String bill : billList){
						
		    			// Splitting on SYMBOL_COMMA assumes no field value contains that
		    			// separator; a value that does would be cut into two parts.
		    			String[] billArray = bill.split(ServerConstants.SYMBOL_COMMA);
		    			for(int i =0;i<billArray.length;i++){
		    				if(billArray[i].contains(ServerConstants.PAY_AMOUNT)){
			    				// Overwritten for every matching part in every bill, so the value
			    				// sent is the PAY_AMOUNT of the last bill that has one.
			    				productPrice =getProductInfo(billArray[i]).trim().trim();
			    				Log.i(TAG,"getRecentRecordsTCloud productPrice  = "+productPrice);
			    			}
		    			}
		    		}
				}
			}
			
			 // The message is built after the parse, so a failure in the request or parse skips it
			 // through the catch, and the handler gets nothing.
			 Message msg = new Message();
			 msg.obj = productPrice;
			 msg.what = 1028;
			 handler.sendMessage(msg);
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Fetches credit records; the parser fills UserManagerActivity.creditList and sends what=1025
	 * carrying bills grouped by month.
	 */
	public void getAllCreditRecordsTCloud(Map<String, String> dataMap) {
		Log.i(TAG, "==================getAllCreditRecordsTCloud in ===============>>>>");
		
		RSASign util = ServerUtils.getRSASignObjectOfTCloud(context);
		
		String baseUrl = URLConfig.TCLOUD_GET_RECORDS;
		String reqData = HytPacketUtils.map2Str(dataMap);
		Log.i(TAG, "=========reqData===============>>>>"+ reqData);
		
		try {
			String merchant_sign_unencode = util.sign(reqData,ServerConstants.CHARSET_UTF8);
			String merchant_sign = new String(Base64.encode(merchant_sign_unencode.getBytes()));
			String merchant_cert = util.getCertInfo();
			
			String buf = new StringBuilder(String.valueOf(reqData))
					.append(ServerConstants.SYMBOL_AND).append(TCloudParamKeys.MERCHANT_SIGN).append(ServerConstants.SYMBOL_EQUAL).append(merchant_sign)
					.append(ServerConstants.SYMBOL_AND).append(TCloudParamKeys.MERCHANT_CERT).append(ServerConstants.SYMBOL_EQUAL).append(merchant_cert)
					.toString();
			Log.i(TAG, "getAllCreditRecordsTCloud request===============>>>>" + buf);
            
			String url;
			String response;
			if (URLConfig.checkIsTest()) {
				url = URLConfig.TCLOUD_GET_RECORDS_TEST;
        		Log.d(TAG, "getAllCreditRecordsTCloud  is test...url:"+url);
        		
        		HttpURLConnection httpURLConnection = TCloudHttpClient.getHttpURLConnection(url);
                response = TCloudHttpClient.doHttpPost(httpURLConnection, buf, ServerConstants.CHARSET_UTF8);
        	}else {
        		url = URLConfig.TCLOUD_GET_RECORDS;
        		Log.d(TAG, "getAllCreditRecordsTCloud  is formal...url:"+url);
        		
        		HttpsURLConnection httpsURLConnection = TCloudHttpsClient.getHttpsURLConnection(url);
                response = TCloudHttpsClient.doHttpsPost(httpsURLConnection, buf, ServerConstants.CHARSET_UTF8);
        	}
			Log.i(TAG, "getAllCreditRecordsTCloud response = ..."+response);
			
			// The parser sends its own what=1025 message, with arg1 set to 1 when BILL_LIST is
			// present and 0 when it is not; nothing is sent here.
			getAllCreditRecordListFromTCloudResponse(response);
			
		
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Uploads a bill and reports success as what=1014 or any other return code as what=4007.
	 */
	public void uploadTCloud(Map<String, String> dataMap) {
		Log.i(TAG, "==================uploadTCloud in ===============>>>>");
		
		RSASign util = ServerUtils.getRSASignObjectOfTCloud(context);
		
		String baseUrl = URLConfig.TCLOUD_UPLOAD_BILL;
		String reqData = HytPacketUtils.map2Str(dataMap);
		Log.i(TAG, "=========reqData===============>>>>"+ reqData);
		
		try {
			String merchant_sign_unencode = util.sign(reqData,ServerConstants.CHARSET_UTF8);
			String merchant_sign = new String(Base64.encode(merchant_sign_unencode.getBytes()));
			String merchant_cert = util.getCertInfo();
			Log.i(TAG, "==================merchant_sign===============>>>>"+ merchant_sign);
			Log.i(TAG, "==================merchant_cert===============>>>>"+ merchant_cert);
			
			String buf = new StringBuilder(String.valueOf(reqData))
					.append(ServerConstants.SYMBOL_AND).append(TCloudParamKeys.MERCHANT_SIGN).append(ServerConstants.SYMBOL_EQUAL).append(merchant_sign)
					.append(ServerConstants.SYMBOL_AND).append(TCloudParamKeys.MERCHANT_CERT).append(ServerConstants.SYMBOL_EQUAL).append(merchant_cert)
					.toString();
			Log.i(TAG, "uploadTCloud request===============>>>>" + buf);
			String url;
			String response;
			if (URLConfig.checkIsTest()) {
				url = URLConfig.TCLOUD_UPLOAD_BILL_TEST;
        		Log.d(TAG, "uploadTCloud  is test...url:"+url);
        		
        		HttpURLConnection httpURLConnection = TCloudHttpClient.getHttpURLConnection(url);
                response = TCloudHttpClient.doHttpPost(httpURLConnection, buf, ServerConstants.CHARSET_UTF8);
        	}else {
        		url = URLConfig.TCLOUD_UPLOAD_BILL;
        		Log.d(TAG, "uploadTCloud  is formal...url:"+url);
        		
        		HttpsURLConnection httpsURLConnection = TCloudHttpsClient.getHttpsURLConnection(url);
                response = TCloudHttpsClient.doHttpsPost(httpsURLConnection, buf, ServerConstants.CHARSET_UTF8);
        	}
			Log.i(TAG, "uploadTCloud response = ..."+response);

			// When the reply has no RETURN_CODE part this is null, and the equals call below
			// throws. The catch then swallows it, so neither 1014 nor 4007 is sent.
			String updateResult = getUpdateUserRstFromTResponse(response);
			// The compare is an exact string match on the text after SYMBOL_COLON, trimmed but
			// with any quotes kept. RETURN_CODE_SUCCESS must therefore match the raw reply text.
			if(updateResult.equals(ServerConstants.RETURN_CODE_SUCCESS)){
				handler.sendEmptyMessage(1014);
			}else{
				handler.sendEmptyMessage(4007);
			}
		
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Requests a repayment order, stores its fields in UserManagerActivity, and may send what=1027
	 * with the arrears status. The raw reply is also returned to the caller.
	 */
	public String getRePayOrderTCloud(Map<String, String> dataMap) {
		Log.i(TAG, "==================getRePayOrderTCloud in ===============>>>>");
		
		RSASign util = ServerUtils.getRSASignObjectOfTCloud(context);
		
		String baseUrl = URLConfig.TCLOUD_PAY_ORDER;
		String reqData = HytPacketUtils.map2Str(dataMap);
		Log.i(TAG, "=========reqData===============>>>>"+ reqData);
		// Starts empty, so a failure before the POST completes returns "" rather than null.
		String response = "";
		try {
			String merchant_sign_unencode = util.sign(reqData,ServerConstants.CHARSET_UTF8);
			String merchant_sign = new String(Base64.encode(merchant_sign_unencode.getBytes()));
			String merchant_cert = util.getCertInfo();
			
			String buf = new StringBuilder(String.valueOf(reqData))
					.append(ServerConstants.SYMBOL_AND).append(TCloudParamKeys.MERCHANT_SIGN).append(ServerConstants.SYMBOL_EQUAL).append(merchant_sign)
					.append(ServerConstants.SYMBOL_AND).append(TCloudParamKeys.MERCHANT_CERT).append(ServerConstants.SYMBOL_EQUAL).append(merchant_cert)
					.toString();
			Log.i(TAG, "getRePayOrderTCloud request===============>>>>" + buf);
			
			String url;
			if (URLConfig.checkIsTest()) {
				url = URLConfig.TCLOUD_PAY_ORDER_TEST;
        		Log.d(TAG, "getRePayOrderTCloud  is test...url:"+url);
        		
        		HttpURLConnection httpURLConnection = TCloudHttpClient.getHttpURLConnection(url);
                response = TCloudHttpClient.doHttpPost(httpURLConnection, buf, ServerConstants.CHARSET_UTF8);
        	}else {
        		url = URLConfig.TCLOUD_PAY_ORDER;
        		Log.d(TAG, "getRePayOrderTCloud  is formal...url:"+url);
        		
        		HttpsURLConnection httpsURLConnection = TCloudHttpsClient.getHttpsURLConnection(url);
                response = TCloudHttpsClient.doHttpsPost(httpsURLConnection, buf, ServerConstants.CHARSET_UTF8);
        	}
			Log.i(TAG, "getRePayOrderTCloud response = ..."+response);
			
			// Runs before the arrears check so the order fields are already stored when the 1027
			// message is handled.
			getPayOrderTCloudFromTCloudResponse(response);
			
			// A plain substring test guards the JSON parse. The reply must then be a whole JSON
			// object whose arrears_status is a string of digits. A numeric JSON value would fail
			// the String cast, and a non-integer string would fail parseInt; both go to the catch
			// and no message is sent.
			if (response.contains("arrears_status")) {
				JSONObject json = new JSONObject(response);
				int arrears_status = Integer.parseInt((String) json.get("arrears_status"));
				 Message msg = new Message();
				 // The int is autoboxed to an Integer in msg.obj, so the handler must unbox it
				 // rather than read a String.
				 msg.obj = arrears_status;
				 msg.what = 1027;
				 handler.sendMessage(msg);
			}
		
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Returned whether or not parsing succeeded, so callers may get a reply whose fields were
		// never stored.
		return response;

	}
	
	/**
	 * Asks for an order's status and returns the ORDER_STATUS string, or null when the key is
	 * absent or any step fails. Nothing is sent to the handler.
	 */
	public String queryOrderStatusTCloud(Map<String, String> dataMap) {
		Log.i(TAG, "==================queryOrderStatusTCloud in ===============>>>>");
		
		RSASign util = ServerUtils.getRSASignObjectOfTCloud(context);
		
		String baseUrl = URLConfig.TCLOUD_QUERY_ORDER;
		String reqData = HytPacketUtils.map2Str(dataMap);
		Log.i(TAG, "=========reqData===============>>>>"+ reqData);
		String order_notify_result = null;
		try {
			String merchant_sign_unencode = util.sign(reqData,ServerConstants.CHARSET_UTF8);
			String merchant_sign = new String(Base64.encode(merchant_sign_unencode.getBytes()));
			
			// Unlike the other requests, only the signature pair is appended; no certificate is
			// sent with this one.
			String buf = new StringBuilder(String.valueOf(reqData))
					.append(ServerConstants.SYMBOL_AND).append(TCloudParamKeys.MERCHANT_SIGN).append(ServerConstants.SYMBOL_EQUAL).append(merchant_sign)
					.toString();
			Log.i(TAG, "queryOrderStatusTCloud request===============>>>>" + buf);
			
			String url;
			String response;
			if (URLConfig.checkIsTest()) {
				url = URLConfig.TCLOUD_QUERY_ORDER_TEST;
        		Log.d(TAG, "queryOrderStatusTCloud  is test...url:"+url);
        		
        		HttpURLConnection httpURLConnection = TCloudHttpClient.getHttpURLConnection(url);
                response = TCloudHttpClient.doHttpPost(httpURLConnection, buf, ServerConstants.CHARSET_UTF8);
        	}else {
        		url = URLConfig.TCLOUD_QUERY_ORDER;
        		Log.d(TAG, "queryOrderStatusTCloud  is formal...url:"+url);
        		
        		HttpsURLConnection httpsURLConnection = TCloudHttpsClient.getHttpsURLConnection(url);
                response = TCloudHttpsClient.doHttpsPost(httpsURLConnection, buf, ServerConstants.CHARSET_UTF8);
        	}
			Log.i(TAG, "queryOrderStatusTCloud response = ..."+response);
			
			// The reply is parsed as a whole JSON object here, not split on commas as in the other
			// helpers.
			order_notify_result = getNotifyRstFromTCloudResponse(response);
			Log.i(TAG, "order_notify_result = ..."+order_notify_result);
		
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return order_notify_result;

	}
	
	/**
	 * Returns the ORDER_STATUS value as a string, or null when the text is not valid JSON or lacks
	 * that key. Parse errors are caught and printed, and null is returned.
	 */
	public String getNotifyRstFromTCloudResponse(String text) {
		Log.i(TAG, "getNotifyRstFromTCloudResponse in ...text = "+text);
		
		String orderStaus = null;
		try {
			JSONObject my_object = new JSONObject(text);
			if(my_object.has(HytParamKeys.ORDER_STATUS))
			{
				orderStaus = new String(my_object.getString(HytParamKeys.ORDER_STATUS));
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.i(TAG, "orderStaus = "+ orderStaus);
		return orderStaus;

	}
	
	/**
	 * Queries credit access and sends each CREDIT_STATUS value found as what=1026 with the status
	 * string in msg.obj.
	 */
	public void getCreditAccessTCloud(Map<String, String> dataMap) {
		Log.i(TAG, "==================getCreditAccessTCloud in ===============>>>>");
		
		RSASign util = ServerUtils.getRSASignObjectOfTCloud(context);
		
		String baseUrl = URLConfig.TCLOUD_CREDITACCESS;
		String reqData = HytPacketUtils.map2Str(dataMap);
		Log.i(TAG, "=========reqData===============>>>>"+ reqData);
		String response = null;
		try {
			String merchant_sign_unencode = util.sign(reqData,ServerConstants.CHARSET_UTF8);
			String merchant_sign = new String(Base64.encode(merchant_sign_unencode.getBytes()));
			String merchant_cert = util.getCertInfo();
			Log.i(TAG, "==================merchant_sign===============>>>>"+ merchant_sign);
			Log.i(TAG, "==================merchant_cert===============>>>>"+ merchant_cert);
			
			
			String buf = new StringBuilder(String.valueOf(reqData))
					.append(ServerConstants.SYMBOL_AND).append(TCloudParamKeys.MERCHANT_SIGN).append(ServerConstants.SYMBOL_EQUAL).append(merchant_sign)
					.append(ServerConstants.SYMBOL_AND).append(TCloudParamKeys.MERCHANT_CERT).append(ServerConstants.SYMBOL_EQUAL).append(merchant_cert)
					.toString();
			Log.i(TAG, "getCreditAccessTCloud request===============>>>>" + buf);
            
			String url;
			if (URLConfig.checkIsTest()) {
				url = URLConfig.TCLOUD_CREDITACCESS_TEST;
        		Log.d(TAG, "getCreditAccessTCloud  is test...url:"+url);
        		
        		HttpURLConnection httpURLConnection = TCloudHttpClient.getHttpURLConnection(url);
                response = TCloudHttpClient.doHttpPost(httpURLConnection, buf, ServerConstants.CHARSET_UTF8);
        	}else {
        		url = URLConfig.TCLOUD_CREDITACCESS;
        		Log.d(TAG, "getCreditAccessTCloud  is formal...url:"+url);
        		
        		HttpsURLConnection httpsURLConnection = TCloudHttpsClient.getHttpsURLConnection(url);
                response = TCloudHttpsClient.doHttpsPost(httpsURLConnection, buf, ServerConstants.CHARSET_UTF8);
        	}
			Log.i(TAG, "getCreditAccessTCloud response = ..."+response);
			
			
			
			// If no part contains CREDIT_STATUS, no message is sent at all, so the handler cannot
			// tell a missing status from a failed request.
			if (response != null) {
				String[] responseArray = response.split(ServerConstants.SYMBOL_COMMA);
				for(int i =0;i<responseArray.length;i++){
					if(responseArray[i].contains(ServerConstants.CREDIT_STATUS)){
						// The value is taken from after the first SYMBOL_COLON in the part, then
						// deletSign strips quotes and any '}' left when the field closes the
						// object.
						String status = responseArray[i].substring(responseArray[i].indexOf(ServerConstants.SYMBOL_COLON)+1).trim().trim();
						status = deletSign(status);
						Log.i(TAG, "getCreditAccessTCloud status= "+ status);
						
						// One message per matching part, so a reply with two CREDIT_STATUS parts
						// delivers two 1026 messages in reply order.
						Message msg = new Message();
						msg.obj = status;
						msg.what = 1026;
						handler.sendMessage(msg);
					}				
				}
			}
		 
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Returns the trimmed text after SYMBOL_COLON in the last part containing RETURN_CODE. Quotes
	 * and braces are kept, and the result is null when text is null or has no such part.
	 */
	private String getRstFromTCloudResponse(String text) {
		String loginTCloudReturnCode = null;
		try {
			if (text!= null) {
				String[] responseArray = text.split(ServerConstants.SYMBOL_COMMA);
				for(int i =0;i<responseArray.length;i++){
					if(responseArray[i].contains(HytParamKeys.RETURN_CODE)){
						loginTCloudReturnCode = responseArray[i].substring(responseArray[i].indexOf(ServerConstants.SYMBOL_COLON)+1).trim().trim();
						Log.i(TAG, "getRstFromTCloudResponse  = "+ loginTCloudReturnCode);
					}				
				}
			}
		 }catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "parseHytResponse error ...");
		 }
		return loginTCloudReturnCode;

	}
	
	/**
	 * Same parsing as getRstFromTCloudResponse but static, so it can be called without an
	 * instance. When several parts contain RETURN_CODE, the last one wins.
	 */
	public static String getUpdateUserRstFromTResponse(String text) {
		String updateUserTCloudReturnCode = null;
		try {
			if (text!= null) {
				String[] responseArray = text.split(ServerConstants.SYMBOL_COMMA);
				for(int i =0;i<responseArray.length;i++){
					if(responseArray[i].contains(HytParamKeys.RETURN_CODE)){
						updateUserTCloudReturnCode = responseArray[i].substring(responseArray[i].indexOf(ServerConstants.SYMBOL_COLON)+1).trim().trim();
						Log.i(TAG, "updateUserTCloudReturnCode  = "+ updateUserTCloudReturnCode);
					}				
				}
			}
		 }catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "parseHytResponse error ...");
		 }
		return updateUserTCloudReturnCode;

	}
	
	/**
	 * Returns the raw TOTAL_BALANCE text and, while scanning, writes TOTAL_REPAYMENT into
	 * UserManagerActivity.totalRepayment. Both keys are checked in the same part, and in each case
	 * the last match wins.
	 */
	private String getTotalBalanceFromTResponse(String text) {
		String TotalBalanceTCloudReturnCode = null;
		try {
			if (text!= null) {
				String[] responseArray = text.split(ServerConstants.SYMBOL_COMMA);
				for(int i =0;i<responseArray.length;i++){
					if(responseArray[i].contains(ServerConstants.TOTAL_BALANCE)){
						TotalBalanceTCloudReturnCode = responseArray[i].substring(responseArray[i].indexOf(ServerConstants.SYMBOL_COLON)+1).trim().trim();
						Log.i(TAG, "TotalBalanceTCloudReturnCode  = "+ TotalBalanceTCloudReturnCode);
					}
					
					// A side effect of balance parsing: getBalanceTCloud relies on it to refresh
					// the repayment total in the same pass.
					if(responseArray[i].contains(ServerConstants.TOTAL_REPAYMENT)){					
						UserManagerActivity.totalRepayment = responseArray[i].substring(responseArray[i].indexOf(ServerConstants.SYMBOL_COLON)+1).trim().trim();
						Log.i(TAG, "totalRepayment  = "+ UserManagerActivity.totalRepayment);
					}
				}
			}
		 }catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "parseHytResponse error ...");
		 }
		return TotalBalanceTCloudReturnCode;

	}
	
	/**
	 * Rebuilds the static record list and also sets totalAcount and out_trade_no from whole-reply
	 * parts. Each bill's time is reformatted to year/month/day, and errors are caught, so the list
	 * may end up partial.
	 */
	private void getRecordListFromTCloudResponse(String text) {
		Log.i(TAG, "getRecordListFromTCloudResponse   text = "+ text);
		
		// Replaced before any parsing, so after a failed or empty reply the list is empty rather
		// than holding the previous results.
		UserManagerActivity.totalAcountList = new ArrayList<st_bill_info>();
		List<String> billList = new ArrayList<String>();
		try {
			if (text!= null) {
				String[] responseArray = text.split(ServerConstants.SYMBOL_COMMA);
				
			    for(int i =0;i<responseArray.length;i++){
					// The whole reply is scanned, so a TOTAL_COUNT or OUT_TRADE_NO text inside a
					// bill also matches, and the last occurrence wins.
					if(responseArray[i].contains(ServerConstants.TOTAL_COUNT)){
						UserManagerActivity.totalAcount = responseArray[i].substring(responseArray[i].indexOf(ServerConstants.SYMBOL_COLON)+1).trim().trim();
						Log.i(TAG, "totalAcount  = "+ UserManagerActivity.totalAcount);
					}	
					
					if(responseArray[i].contains(ServerConstants.OUT_TRADE_NO)){
						String outTradeNo = responseArray[i].substring(responseArray[i].indexOf(ServerConstants.SYMBOL_COLON)+1).trim().trim();
						UserManagerActivity.out_trade_no = deletSign(outTradeNo);
						Log.i(TAG, "out_trade_no  = "+ UserManagerActivity.out_trade_no);
							
					}
				}
					
				// The bill scan runs separately from the comma scan above, so both passes see the
				// full reply.
				if (text.contains(ServerConstants.BILL_LIST)) {
					String totalAcountInfo = text.substring(text.indexOf(ServerConstants.BILL_LIST),text.length()).trim().trim();
					Log.i(TAG, "totalAcountInfo  = "+ totalAcountInfo);
					Pattern pattern = Pattern.compile("\\{.*?\\}");
					Matcher matcher = pattern.matcher(totalAcountInfo);
					while(matcher.find()){
						Log.i(TAG,"matcher.group() = "+ matcher.group());
						billList.add(matcher.group());
					}
				}
		      	
		      	if (billList.size() >0) {
		      		Log.i(TAG,"credit billList.size()  = "+ billList.size());
		      		for(String bill : billList){
		      			Log.i(TAG,"billList  = "+ billList);
		      			// A fresh object is assigned to the static field for each bill, so earlier
		      			// list entries are not overwritten. The static is left pointing at the
		      			// last bill.
		      			UserManagerActivity.billInfo = new st_bill_info();
		      			
		      			String[] billArray = bill.split(ServerConstants.SYMBOL_COMMA);
		    			for(int i =0;i<billArray.length;i++){
		    				if(billArray[i].contains(ServerConstants.PRODUCT_NAME)){
		    					String productName = getProductInfo(billArray[i]).trim().trim();
		    					Log.i(TAG,"productName  = "+productName);
		    					UserManagerActivity.billInfo.setProductName(productName);
		    				}
		    				if(billArray[i].contains(ServerConstants.PRODUCT_PRICE)){
			    				String productPrice =getProductInfo(billArray[i]).trim().trim();
			    				Log.i(TAG,"productPrice  = "+productPrice);
			    				UserManagerActivity.billInfo.setProductPrice(productPrice);
			    			}
		    				Log.i(TAG,"billArray[i] in   = "+ billArray[i]);
		    				// PAY_TIME must start with eight digits in yyyyMMdd order; shorter
		    				// values make formType return null, which is then stored as the time.
		    				if(billArray[i].contains(ServerConstants.PAY_TIME)){
		    					Log.i(TAG,"PAY_TIME in   = ");
			    				String payTime =getProductInfo(billArray[i]).trim().trim();
			    				payTime = formType(payTime);
			    				Log.i(TAG,"payTime  = "+payTime);
			    				UserManagerActivity.billInfo.setProductOutTradeTime(payTime);
			    			}
		    			}	    			
		    			Log.i(TAG,"ProductName = "+UserManagerActivity.billInfo.getProductName());
		    			// Each bill is added even when none of its fields matched, giving an entry
		    			// with unset name, price and time.
		    			UserManagerActivity.totalAcountList.add(UserManagerActivity.billInfo);
		    		}
				}
		      	Log.i(TAG, "totalAcountList  = "+ UserManagerActivity.totalAcountList);
		      	Log.i(TAG, "totalAcountList.size()  = "+ UserManagerActivity.totalAcountList.size());
		      	
		      	for(st_bill_info list : UserManagerActivity.totalAcountList){
		      		Log.i(TAG,"getProductName  = "+list.getProductName());
		      		Log.i(TAG,"getProductPrice  = "+list.getProductPrice());
		      		Log.i(TAG,"getproductOutTradeTime  = "+list.getproductOutTradeTime());
		      	}
		      	
			}
		 }catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "parseHytResponse error ...");
		 }
	}
	
	/**
	 * Builds a fresh list of bills, not stored in any static field, and sends it as what=1024.
	 * arg1 is 1 when BILL_LIST is present and 0 when it is not. A null text sends nothing.
	 */
	private void getCostRecordListFromTCloudResponse(String text) {
		Log.i(TAG, "getCostRecordListFromTCloudResponse   text = "+ text);
		
		// Local rather than static, so each call's list reaches the handler only through msg.obj.
		List<st_bill_info> arrayList = new ArrayList<st_bill_info>();
		List<String> billList = new ArrayList<String>();
		try {
			if (text!= null) {
					
				if (text.contains(ServerConstants.BILL_LIST)) {
					String totalAcountInfo = text.substring(text.indexOf(ServerConstants.BILL_LIST),text.length()).trim().trim();
					Pattern pattern = Pattern.compile("\\{.*?\\}");
					Matcher matcher = pattern.matcher(totalAcountInfo);
					int  count = 0;
					while(matcher.find()){
						count++;
						billList.add(matcher.group());
					}
					Log.d(TAG,"  count:"+count+", "+billList.size());
					
					if (billList.size() >0) {
			      		for(String bill : billList){
			      			// The package name is preset so a bill without an APP_PKGNAME field
			      			// still carries a value. A later matching field overwrites it.
			      			st_bill_info allBillInfo = new st_bill_info();
			      			// default package name when the bill carries none
			      			allBillInfo.setpkgName("com.ralsadex.usercenter");
			   
			      			String[] billArray = bill.split(ServerConstants.SYMBOL_COMMA);
			    			for(int i =0;i<billArray.length;i++){
			    				if(billArray[i].contains(ServerConstants.PRODUCT_NAME)){
			    					String productName = getProductInfo(billArray[i]).trim().trim();
			    					allBillInfo.setProductName(productName);
			    				}
			    				// PAY_AMOUNT feeds the price here, unlike the plain records list,
			    				// which reads PRODUCT_PRICE. Without deletSign a last-position
			    				// field keeps its closing '}'.
			    				if(billArray[i].contains(ServerConstants.PAY_AMOUNT)){
				    				String productPrice =getProductInfo(billArray[i]).trim().trim();
				    				allBillInfo.setProductPrice(productPrice);
				    			}
			    				if(billArray[i].contains(ServerConstants.ORDER_TIME)){
				    				String time =getProductInfo(billArray[i]).trim().trim();
				    				time = formType(time);
				    				allBillInfo.setProductOutTradeTime(time);
				    			}
			    				// Fields that go through deletSign lose both quotes and any
			    				// trailing '}', so they are safe to read even when they close the
			    				// bill object.
			    				if(billArray[i].contains(ServerConstants.PAY_CHANNEL)){
				    				String payChannel =getProductInfo(billArray[i]).trim().trim();
				    				payChannel = deletSign(payChannel);
				    				allBillInfo.setPayChannel(payChannel);
				    			}
			    				if(billArray[i].contains(ServerConstants.APP_PKGNAME)){
				    				String pakName =getProductInfo(billArray[i]).trim().trim();
				    				pakName = deletSign(pakName);
				    				allBillInfo.setpkgName(pakName);
				    			}
			    				
			    				if(billArray[i].contains(ServerConstants.PAY_STATUS)){
				    				String payStatus =getProductInfo(billArray[i]).trim().trim();
				    				payStatus = deletSign(payStatus);
				    				allBillInfo.setpayStaus(payStatus);
				    			}

			    			}	    			
			    			
			    			arrayList.add(allBillInfo);
			      			
			    		}
					}
					
					// arg1 = 1 means BILL_LIST was present; the list in obj may still be empty if
					// no {...} pair followed it.
					Message msg = new Message();
					msg.arg1 = 1;
					msg.obj = arrayList;
					msg.what = 1024;
					handler.sendMessage(msg);
				}else {
					Log.d(TAG,"getCostRecordListFromTCloudResponse not have bill_list");
					Message msg = new Message();
					msg.arg1 = 0;
					msg.what = 1024;
					handler.sendMessage(msg);
				}
			}
		 }catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "all parseHytResponse error ...");
		 }
	}
	
	/**
	 * Fills UserManagerActivity.creditList and sends the bills grouped by month as what=1025. Each
	 * matched object is first parsed as JSON, so one object that is not valid JSON, or lacks a
	 * string SPEND_TYPE, throws. The catch then ends the whole parse without sending any message.
	 */
	private void getAllCreditRecordListFromTCloudResponse(String text) {
		Log.i(TAG, "getAllCreditRecordListFromTCloudResponse   text = "+ text);
		
		// Reset before parsing, so a failed reply leaves it empty, or partial if the failure comes
		// mid-loop.
		UserManagerActivity.creditList = new ArrayList<st_bill_info>();
		List<String> billList = new ArrayList<String>();
		// A LinkedHashMap keeps month groups in the order each month first appears in the reply.
		Map<String, List<st_bill_info>> map = new LinkedHashMap<String, List<st_bill_info>>();
		try {
			if (text!= null) {
					
				if (text.contains(ServerConstants.BILL_LIST)) {
					String totalAcountInfo = text.substring(text.indexOf(ServerConstants.BILL_LIST),text.length()).trim().trim();
					Pattern pattern = Pattern.compile("\\{.*?\\}");
					Matcher matcher = pattern.matcher(totalAcountInfo);
					int  count = 0;
					while(matcher.find()){
						// Parsed only to read SPEND_TYPE for the log, but this also acts as a
						// check: every bill must be valid JSON for the loop to continue.
						JSONObject json = new JSONObject(matcher.group());
						String type = (String) json.get(ServerConstants.SPEND_TYPE);
						Log.d(TAG,"0309--- type:"+type);

						billList.add(matcher.group());
						count++;
					}
					if (billList.size() >0) {
			      		Log.i(TAG,"allcredit billList.size()  = "+ billList.size());

			      		for(String bill : billList){
			      			Log.i(TAG,"allcredit bill  = "+ bill);
			      			// Each bill gets a new object in the static field, so list entries
			      			// stay distinct and the static ends on the last bill.
			      			UserManagerActivity.creditBillInfo = new st_bill_info();
			      			// default package name when the bill carries none
			      			UserManagerActivity.creditBillInfo.setpkgName("com.ralsadex.usercenter");
			      			
			      			// A new list per bill, used only when this bill opens a new month.
			      			// Otherwise the bill is appended to the list already in the map.
			      			List<st_bill_info> dataList = new ArrayList<st_bill_info>();

			      			String[] billArray = bill.split(ServerConstants.SYMBOL_COMMA);
			    			for(int i =0;i<billArray.length;i++){
			    				
			    				if(billArray[i].contains(ServerConstants.SPEND_TYPE)){
			    					String spend_type =getProductInfo(billArray[i]).trim().trim();
			    					UserManagerActivity.creditBillInfo.setspendType(spend_type);
			    				}
			    				
			    				if(billArray[i].contains(ServerConstants.PRODUCT_NAME)){
			    					String productName = getProductInfo(billArray[i]).trim().trim();
			    					UserManagerActivity.creditBillInfo.setProductName(productName);
			    				}
			    				
			    				if(billArray[i].contains(ServerConstants.PAY_AMOUNT)){
				    				String productPrice =getProductInfo(billArray[i]).trim().trim();
				    				UserManagerActivity.creditBillInfo.setProductPrice(productPrice);
				    			}
			    				
			    				if(billArray[i].contains(ServerConstants.APP_PKGNAME)){
				    				String pakName =getProductInfo(billArray[i]).trim().trim();
				    				pakName = deletSign(pakName);
				    				UserManagerActivity.creditBillInfo.setpkgName(pakName);
				    			}
			    				
			    				if(billArray[i].contains(ServerConstants.ORDER_TIME)){
				    				String time =getProductInfo(billArray[i]).trim().trim();
				    				// group bills by year and month (yyyyMM)
				    				String keyTime = time.substring(0, 6);
				    				time = formType(time);
				    				UserManagerActivity.creditBillInfo.setProductOutTradeTime(time);
				    				// Worked example with keys of the form yyyyMM: two bills whose
				    				// times start 202401 share one list, and a third starting
				    				// 202402 opens a second entry. A bill without ORDER_TIME is
				    				// added to creditList but to no group.
				    				if(map.containsKey(keyTime)){
				    					List<st_bill_info> list = new ArrayList<st_bill_info>();
				    					list = map.get(keyTime);
				    					list.add(UserManagerActivity.creditBillInfo);
				    					map.put(keyTime, list);
				    				
				    				}else{
				    					dataList.add(UserManagerActivity.creditBillInfo);
				    					map.put(keyTime, dataList);
				    				}
				    			}
			    			}	    			
			    			
			    			UserManagerActivity.creditList.add(UserManagerActivity.creditBillInfo);
			    		}
					}
					
					// arg1 = 1 with the month map in obj, even when the map is empty because no
					// bill had an ORDER_TIME.
					Message msg = new Message();
					msg.arg1 = 1;
					msg.obj = map;
					msg.what = 1025;
					handler.sendMessage(msg);
				}else {
					Log.d(TAG,"getAllCreditRecordListFromTCloudResponse not have bill_list");
					Message msg = new Message();
					msg.arg1 = 0;
					msg.what = 1025;
					handler.sendMessage(msg);
				}

			}
		 }catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "search parseHytResponse error ...");
		 }
	}
	
	
	/**
	 * Reads TRADE_NO, ORDER_TIME, MERCHANT_CODE and CHECK_ACCT from the reply and stores them in
	 * static fields of UserManagerActivity. Missing keys leave null. The CHECK_ACCT date is
	 * reformatted with dots.
	 */
	private void getPayOrderTCloudFromTCloudResponse(String text) {
		try {
			String orderNum = null;
			String orderTime = null;
			String merchantCode = null;
			String date = null;
			
			if (text!= null) {
				Log.i(TAG, "text  = "+ text);
				String[] responseArray = text.split(ServerConstants.SYMBOL_COMMA);
				Log.i(TAG, "length  = "+ responseArray.length);
				for(int i =0;i<responseArray.length;i++){
					if(responseArray[i].contains(HytParamKeys.TRADE_NO)){
						orderNum = responseArray[i].substring(responseArray[i].indexOf(ServerConstants.SYMBOL_COLON)+1).trim().trim();
						orderNum = deletSign(orderNum);
						Log.i(TAG, "orderNum  = "+ orderNum);
					}	
					if(responseArray[i].contains(HytParamKeys.ORDER_TIME)){
						orderTime = responseArray[i].substring(responseArray[i].indexOf(ServerConstants.SYMBOL_COLON)+1).trim().trim();
						orderTime = deletSign(orderTime);
						Log.i(TAG, "orderTime  = "+ orderTime);

					}	
					if(responseArray[i].contains(HytParamKeys.MERCHANT_CODE)){
						merchantCode  = responseArray[i].substring(responseArray[i].indexOf(ServerConstants.SYMBOL_COLON)+1).trim().trim();
						merchantCode = deletSign(merchantCode);
						Log.i(TAG, "merchantCode  = "+ merchantCode);

					}	
					// The date is cleaned by deletSign before formatting, so quotes and a trailing
					// '}' do not shift the yyyyMMdd positions.
					if(responseArray[i].contains(HytParamKeys.CHECK_ACCT)){
						date  = responseArray[i].substring(responseArray[i].indexOf(ServerConstants.SYMBOL_COLON)+1).trim().trim();
						date = formRepayDateType((deletSign(date)));
						Log.i(TAG, " date  = "+ date);

					}	
				}
				
			}
			// Assigned after the loop, so a null text stores nulls in all four fields. If the loop
			// throws, the catch skips these lines and the previous values stay.
			UserManagerActivity.orderNum = orderNum;
			UserManagerActivity.orderTime = orderTime;
			UserManagerActivity.merchant_code = merchantCode;
			UserManagerActivity.repay_date = date;
		}catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "parseHytResponse error ...");
		}
		
	}
	
	/**
	 * Returns the text after the first SYMBOL_COLON, trimmed and with every double quote removed.
	 * With a colon separator, the part "price":"99" yields 99. A closing '}' is kept, so callers
	 * add deletSign where the field may end an object.
	 */
	private String getProductInfo(String text){
		String productPrice = text.substring(text.indexOf(ServerConstants.SYMBOL_COLON)+1).trim().trim().replaceAll("\"", "");
		return productPrice;
	}
	
	/**
	 * Removes every '}' and every double quote. A null text throws inside the try, is caught, and
	 * null is returned.
	 */
	private String deletSign(String text){
		try {
			text = text.replaceAll("\\}","");
			text = text.replaceAll("\"",  "");
		}catch (Exception e) {
			Log.i(TAG, "deletSign Exception ... ");
			e.printStackTrace();
		}
		return text;
	}
	
	/**
	 * Turns the first eight characters, yyyyMMdd, into year/month/day joined by SYMBOL_SLASH. For
	 * example, 12345678 gives 1234, 56 and 78 joined by the slash; anything past the eighth
	 * character is dropped. Input shorter than eight characters, or null, returns null.
	 */
	private String formType(String text){
		String timeoutput = null;
		try {
			String year = text.substring(0, 4);
			String month = text.substring(4, 6);
			String day = text.substring(6, 8);
			timeoutput = year + ServerConstants.SYMBOL_SLASH + month + ServerConstants.SYMBOL_SLASH + day;
		}catch (Exception e) {
			Log.i(TAG, "formType Exception ... ");
			e.printStackTrace();
		}
		return timeoutput;
	}
	
	/**
	 * Same slicing as formType but joined with SYMBOL_DOT, so 12345678 gives 1234, 56 and 78
	 * separated by dots. Short or null input returns null. It is static so other classes can
	 * format repayment dates without an instance.
	 */
	public static String formRepayDateType(String text){
		String timeoutput = null;
		try {
			String year = text.substring(0, 4);
			String month = text.substring(4, 6);
			String day = text.substring(6, 8);
			timeoutput = year + ServerConstants.SYMBOL_DOT + month + ServerConstants.SYMBOL_DOT + day;
		}catch (Exception e) {
			Log.i(TAG, "formRepayDateType Exception ... ");
			e.printStackTrace();
		}
		return timeoutput;
	}
	
	
}
