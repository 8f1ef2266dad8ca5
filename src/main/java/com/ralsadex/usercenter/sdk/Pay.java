/*
 * Starts a payment for one order on a background thread and reports the result either by broadcast
 * or through a Handler. wechatPay and aliPay sign the order map with an RSASign object and post it
 * over HTTPS. They then pull a QR code URL out of the reply, record the bill as status unknown,
 * and hand over the QR, either as a broadcast Intent in direct mode or as a drawn QR drawable in a
 * Handler message. creditPay signs with a separate key, posts to TCloud, and reads a return code
 * and pay time from the reply. It reports through NotifyPayStatus. Parsers write the fields
 * qr_code_url and payTime, and the flow that called them reads those fields afterwards, all on the
 * same worker thread.
 */
package com.ralsadex.usercenter.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.lorvirel.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class Pay {
	
	private static String TAG = "userCenterLog..sdk..Pay";
	
    private Context mContext;
    /**
     * Holds the last QR URL parsed. getQRFromHytResponse resets it to null before parsing, so null
     * after a call means the reply held no QR entry.
     */
    private String qr_code_url = null;
    
    /**
     * Written only after a flow succeeds; holds the most recent CheckPayStatus built for this
     * order.
     */
    private CheckPayStatus checkPayStatus = null;
    private NotifyPayStatus notifyPayStatus = null;
    
    private OrderData data = null;
    /**
     * Set as a side effect of getRstFromTCloudResponse and copied into the order on credit
     * success. It keeps its earlier value when a reply has no pay-time segment.
     */
    private String payTime;
    
    /**
     * When true, QR results go out as broadcasts with LoginPayTask actions. When false, QR
     * drawables go to mHandler and QR failures send nothing.
     */
    private boolean isDirectPay = false;
    
    private Handler mHandler = null;
    
    /**
     * The handler path calls mHandler.sendMessage with no null check, so mHandler must be set
     * unless isDirectPay is true.
     */
    public Pay(Context mContext, OrderData data, boolean isDirectPay, Handler mHandler){
        this.mContext = mContext;
        this.data = data;
        this.isDirectPay = isDirectPay;
        this.mHandler = mHandler;
    }

    /**
     * Returns at once. Device info, map building and the network round trip run on a new thread,
     * and any exception that escapes wechatOrder's own catch is only printed.
     */
    public void wechatPay(){
    	
    	Thread mWorkerThread = new Thread() {
			@Override
			public void run() {
				try {
					// Runs before the order map is built; all three flows keep this order.
					BuildData.getRealDeviceInfo(mContext);
					wechatOrder(BuildData.buildWechatOrderDataMap(data));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
    	mWorkerThread.start();
    	
    } 
    
    public void aliPay(){
    	
    	Thread mWorkerThread = new Thread() {
			@Override
			public void run() {
				try {
					BuildData.getRealDeviceInfo(mContext);
					alipayOrder(BuildData.buildAlipayOrderDataMap(data));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
    	mWorkerThread.start();
    	
    }
    
    /**
     * Same threading as wechatPay, but errors inside creditPayTCloud are reported through
     * NotifyPayStatus instead of a QR failure.
     */
    public void creditPay(){
        Thread mWorkerThread = new Thread() {
			@Override
			public void run() {
				try {
					BuildData.getRealDeviceInfo(mContext);
					creditPayTCloud(BuildData.buildCreditPayMap(data));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mWorkerThread.start();
	}
    
    /**
     * Takes the order map, signs it, and posts it; the reply must carry a QR URL. Success needs
     * both a parsed QR URL and a successful bill upload. Every failure after the try begins ends
     * in sendQRCodeFail, which sends nothing in handler mode.
     */
    public void wechatOrder(Map<String, String> orderData) throws UnsupportedEncodingException{
        RSASign util = ServerUtils.getRSASignObject(mContext);

        String url = URLConfig.HYT_SERVICE_URL;
        // Captured before the two encode calls, so the signature covers the raw name and
        // description while the posted body carries their GBK URL-encoded form. Moving this line
        // after the puts would change what is signed.
        String reqData = HytPacketUtils.map2Str(orderData);
        
        // Changes the caller's map in place. A missing name or description makes encode throw
        // NullPointerException outside the try, so no failure broadcast is sent.
        orderData.put(HytParamKeys.PRODUCT_NAME, URLEncoder.encode(orderData.get(HytParamKeys.PRODUCT_NAME), ServerConstants.CHARSET_GBK));
        orderData.put(HytParamKeys.PRODUCT_DESC, URLEncoder.encode(orderData.get(HytParamKeys.PRODUCT_DESC), ServerConstants.CHARSET_GBK));
        String buf = HytPacketUtils.map2Str(orderData);
        
        Log.d(TAG, "wechatOrder  reqData:" + reqData);
        Log.d(TAG, "wechatOrder  当前字符集：" + Charset.defaultCharset());
        
        try {
            String merchant_sign = util.sign(reqData, ServerConstants.CHARSET_GBK);
            String merchant_cert = util.getCertInfo();

            // The signature and certificate go on as two extra key/value pairs after the encoded
            // order fields.
            buf += ServerConstants.SYMBOL_AND + HytParamKeys.MERCHANT_SIGN
                    + ServerConstants.SYMBOL_EQUAL + merchant_sign
                    + ServerConstants.SYMBOL_AND + HytParamKeys.MERCHANT_CERT
                    + ServerConstants.SYMBOL_EQUAL + merchant_cert;
            
            Log.d(TAG, "wechatOrder  ================request===============>>>>" + buf);
            
            Log.i(TAG, "wechatOrder request===============>>>>url:"+url);
            
            HttpsURLConnection httpUrlConn = HytHttpsClient.getHttpsURLConnection(url);
            String response = HytHttpsClient.doHttpsPost(httpUrlConn, buf, ServerConstants.CHARSET_GBK);

            Log.d(TAG, "wechatOrder  ================response===============>>>>" + response);
            qr_code_url = null;
            qr_code_url = getQRFromHytResponse(response);
            if(qr_code_url != null){
                // The bill is recorded as PAY_STATUS_UNKNOW before the QR is shown. If that upload
                // fails, the QR is dropped and only the failure path runs.
                boolean uploadResult = CheckPayStatus.uploadTCloud(BuildData.buildUploadBillMap(data, ServerConstants.PAY_STATUS_UNKNOW), mContext);
                if(uploadResult){
                	if(isDirectPay){
                		Log.i(TAG,"DirectPay...sendBroadcast  QRCodeSuccess ...");
                    	Intent intent = new Intent();
            			intent.putExtra("qraddress", qr_code_url);
            			intent.setAction(LoginPayTask.QRCodeSuccess);
            			mContext.sendBroadcast(intent);
            			Log.i(TAG,"==================DirectPay...sendBroadcast  QRCodeSuccess ... out===============>>>>");
                	}else{
                		// createQRCode turns the URL into a bitmap wrapped as a drawable. Message
                		// code 1008 marks this flow's QR, while alipayOrder sends 1009, so the
                		// handler can tell them apart.
                		Drawable scanImageid  = new BitmapDrawable(com.ralsadex.usercenter.sdk.util.Methods.createQRCode(qr_code_url));
                        Message msg = new Message();
                        msg.obj = scanImageid;
                        msg.what = 1008;
                        mHandler.sendMessage(msg);
                	}
                    // Created only after the bill upload succeeded and the QR was delivered.
                    checkPayStatus = new CheckPayStatus(mContext, data, mHandler, isDirectPay);
                }else{
                	sendQRCodeFail("upload bill error..");
                }
            }else{
            	// When no QR URL is found, the failure is reported only in direct mode, using a
            	// fixed reason.
            	if(isDirectPay){
            		Log.i(TAG,"DirectPay...sendBroadcast  QRCodeFail ...");
                	Intent intent = new Intent();
        			intent.putExtra("reason", "get qr code error..");
        			intent.setAction(LoginPayTask.QRCodeFail);
        			mContext.sendBroadcast(intent);
        			Log.i(TAG,"==================DirectPay...sendBroadcast  QRCodeFail ... out===============>>>>");
            	}
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            sendQRCodeFail("get qr code error..");
        } catch (Exception e){
            e.printStackTrace();
            sendQRCodeFail("get qr code error..");
        }
	}
    /**
     * Logs the string and its hex form; getBytes uses the platform default charset, and nothing is
     * stored or returned.
     */
    public void saveString(String aa){
    	 Log.d(TAG, "devuser   str:" + aa);
         byte[]pid=aa.getBytes(); //将字符串转换为byte数组
         String test2 = bytesToHexString(pid);   //将byte数组转换为十六进制字符串
         Log.d(TAG, "devuser   strnew:" + test2);

    }
    /**
     * Returns null, not an empty string, for a null or empty array. Otherwise each byte becomes
     * two lowercase hex digits; for example, bytes {-1, 10} give "ff0a".
     */
    public static String bytesToHexString(byte[] src){
    	StringBuilder stringBuilder = new StringBuilder("");
    	if (src == null || src.length <= 0) {
    		return null;
    	}
    	for (int i = 0; i < src.length; i++) {
    		// Masking with 0xFF turns a negative byte into 0..255, so -1 gives 255 and then "ff"
    		// instead of a sign-extended "ffffffff".
    		int v = src[i] & 0xFF;
    		String hv = Integer.toHexString(v);
    		// toHexString drops leading zeros, so 10 gives "a" and needs a padding 0 to become
    		// "0a".
    		if (hv.length() < 2) {
    			stringBuilder.append(0);
    		}
    		stringBuilder.append(hv);
    	}
    	return stringBuilder.toString();
    }
	/**
	 * Follows the same steps as wechatOrder against the same URL. The only outward difference is
	 * handler message code 1009.
	 */
	private void alipayOrder(Map<String, String> orderData) throws UnsupportedEncodingException {
		Log.i(TAG, "==================alipayOrder in ===============>>>>");
		
        RSASign util = ServerUtils.getRSASignObject(mContext);

        String url = URLConfig.HYT_SERVICE_URL;
        
        // As in wechatOrder, this is taken before encoding, so the signature is over the raw name
        // and description.
        String reqData = HytPacketUtils.map2Str(orderData);
        
        orderData.put(HytParamKeys.PRODUCT_NAME, URLEncoder.encode(orderData.get(HytParamKeys.PRODUCT_NAME), ServerConstants.CHARSET_GBK));
        orderData.put(HytParamKeys.PRODUCT_DESC, URLEncoder.encode(orderData.get(HytParamKeys.PRODUCT_DESC), ServerConstants.CHARSET_GBK));
        String buf = HytPacketUtils.map2Str(orderData);
        
        try {
        	
            String merchant_sign = util.sign(reqData, ServerConstants.CHARSET_GBK);
            String merchant_cert = util.getCertInfo();
            
            buf += ServerConstants.SYMBOL_AND + HytParamKeys.MERCHANT_SIGN
                    + ServerConstants.SYMBOL_EQUAL + merchant_sign
                    + ServerConstants.SYMBOL_AND + HytParamKeys.MERCHANT_CERT
                    + ServerConstants.SYMBOL_EQUAL + merchant_cert;
            
            Log.i(TAG, "alipayOrder request===============>>>>buf:"+buf);
            Log.i(TAG, "alipayOrder request===============>>>>url:"+url);
            
            HttpsURLConnection hhhUrlConn = HytHttpsClient.getHttpsURLConnection(url);
            String response = HytHttpsClient.doHttpsPost(hhhUrlConn, buf, ServerConstants.CHARSET_GBK);

            Log.i(TAG, "==================alipayOrder response===============>>>>" + response);
            qr_code_url = null;
            qr_code_url = getQRFromHytResponse(response);
            Log.i(TAG, "==================qr_code_url===============>>>>" + qr_code_url);
            
            
            if(qr_code_url != null){
                boolean uploadResult = CheckPayStatus.uploadTCloud(BuildData.buildUploadBillMap(data, ServerConstants.PAY_STATUS_UNKNOW), mContext);
                if(uploadResult){
                	if(isDirectPay){
                		Log.i(TAG,"DirectPay...sendBroadcast  QRCodeSuccess ...");
                    	Intent intent = new Intent();
            			intent.putExtra("qraddress", qr_code_url);
            			intent.setAction(LoginPayTask.QRCodeSuccess);
            			mContext.sendBroadcast(intent);
            			Log.i(TAG,"==================DirectPay...sendBroadcast  QRCodeSuccess ... out===============>>>>");
                	}else{
                		Drawable scanImageid  = new BitmapDrawable(com.ralsadex.usercenter.sdk.util.Methods.createQRCode(qr_code_url));
                        Message msg = new Message();
                        msg.obj = scanImageid;
                        msg.what = 1009;
                        mHandler.sendMessage(msg);
                	}

                    // Like the QR handoff, this is reached only when the bill upload succeeded.
                    checkPayStatus = new CheckPayStatus(mContext, data, mHandler, isDirectPay);
                }else{
                	sendQRCodeFail("upload bill error..");
                }
            }else{
            	if(isDirectPay){
            		Log.i(TAG,"DirectPay...sendBroadcast  QRCodeFail ...");
                	Intent intent = new Intent();
        			intent.putExtra("reason", "get qr code error..");
        			intent.setAction(LoginPayTask.QRCodeFail);
        			mContext.sendBroadcast(intent);
        			Log.i(TAG,"==================DirectPay...sendBroadcast  QRCodeFail ... out===============>>>>");
            	}
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            sendQRCodeFail("get qr code error..");
        } catch (Exception e){
            e.printStackTrace();
            sendQRCodeFail("get qr code error..");
        }
	}
	
	/**
	 * Sends the order to TCloud and reports through NotifyPayStatus. A failing return code or any
	 * exception reports with flag true, and only success creates a CheckPayStatus. Unlike the QR
	 * flows, no field is URL-encoded, so the signed text and the body prefix are identical.
	 */
	public void creditPayTCloud(Map<String, String> orderData) {
		Log.i(TAG, "==================creditPayTCloud in ===============>>>>");
		// Uses a different signing object from the QR flows, with UTF-8 instead of GBK.
		RSASign util = ServerUtils.getRSASignObjectOfTCloud(mContext);
        String url = URLConfig.TCLOUD_PAY;
        String reqData = HytPacketUtils.map2Str(orderData);
        Log.i(TAG, "=========reqData===============>>>>" + reqData);
        
        try {
            String merchant_sign_unencode = util.sign(reqData, ServerConstants.CHARSET_UTF8);
            // The signature text from sign is Base64-encoded again, using default-charset bytes,
            // before it goes into the body.
            String merchant_sign = new String(Base64.encode(merchant_sign_unencode.getBytes()));
            
            String merchant_cert = util.getCertInfo();

            String buf = reqData + ServerConstants.SYMBOL_AND + TCloudParamKeys.MERCHANT_SIGN
                    + ServerConstants.SYMBOL_EQUAL + merchant_sign
                    + ServerConstants.SYMBOL_AND + TCloudParamKeys.MERCHANT_CERT
                    + ServerConstants.SYMBOL_EQUAL + merchant_cert;
            Log.i(TAG, "creditPayTCloud request===============>>>>" + buf);
            
            String response = null;
            // checkIsTest picks plain HTTP with TCLOUD_PAY_TEST or HTTPS with TCLOUD_PAY. Both
            // branches overwrite the url set above.
            if(URLConfig.checkIsTest()){
            	url = URLConfig.TCLOUD_PAY_TEST;
    			Log.d(TAG,"creditPayTCloud  is test...url:"+url);
    			HttpURLConnection httpUrlConn = TCloudHttpClient.getHttpURLConnection(url);
    			response = TCloudHttpClient.doHttpPost(httpUrlConn, buf,ServerConstants.CHARSET_UTF8);
    		}else{
    			url = URLConfig.TCLOUD_PAY;
    			Log.d(TAG,"creditPayTCloud  is formal...url:"+url);
    			HttpsURLConnection httpUrlConn = TCloudHttpsClient.getHttpsURLConnection(url);
    			response = TCloudHttpsClient.doHttpsPost(httpUrlConn, buf,ServerConstants.CHARSET_UTF8);
    		}
            
            Log.i(TAG, "creditPayTCloud response = ..." + response);
            // Must run before the success branch reads payTime, because this call is what sets
            // that field.
            String creditPayResult = getRstFromTCloudResponse(response);
            // A null response gives a null code and lands here. responseArray is then empty and
            // message stays null.
            if(!ServerConstants.RETURN_CODE_SUCCESS.equals(creditPayResult)){
                Log.d(TAG, "creditPayFailed ...");
                
                String[] responseArray = response == null ? new String[0] : response.split(ServerConstants.SYMBOL_COMMA);
                String message = null;
                for(int i= 0; i < responseArray.length; i++){
                    if (responseArray[i].contains(HytParamKeys.RETURN_MESSAGE)) {
                        // Takes the text after the first SYMBOL_COLON of the last segment
                        // containing RETURN_MESSAGE. With no colon, indexOf gives -1, so
                        // substring(0) keeps the whole segment.
                        message = responseArray[i].substring(responseArray[i].indexOf(ServerConstants.SYMBOL_COLON) + 1).trim().trim();
                        Log.i(TAG, "  message  = " + message);
                    }
                }
                NotifyPayStatus.notifyPayStatus(mContext, mHandler, 0, 11, true, message);
                // Returns before any CheckPayStatus exists.
                return;
            }else{
                Log.d(TAG, "creditPaySuccess ...");
                // payTime is null here if this reply had no pay-time segment and no earlier call
                // set it.
                data.getOrderData().put(HytParamKeys.PAY_TIME, payTime);
                NotifyPayStatus.notifyPayStatus(mContext, mHandler, 1, 11, false, null);
                checkPayStatus = new CheckPayStatus(mContext, data, mHandler, isDirectPay);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            NotifyPayStatus.notifyPayStatus(mContext, mHandler, 0, 11, true, null);
        } catch (Exception e){
            e.printStackTrace();
            NotifyPayStatus.notifyPayStatus(mContext, mHandler, 0, 11, true, null);
        }
    }
    
    /**
     * Splits the reply on commas and checks every segment for both keys, so the last matching
     * segment wins for each. A value that itself contains a comma is cut at that comma. For
     * example, the segment K:"12:30"} with K holding PAY_TIME gives "12:30"} after the first
     * colon, and deletSign turns that into 12:30.
     */
    private String getRstFromTCloudResponse(String response){
        String ret = null;
        if (response != null) {
            try {
                String[] responseArray = response.split(ServerConstants.SYMBOL_COMMA);
                for (int i = 0; i < responseArray.length; i++) {
                    if (responseArray[i].contains(HytParamKeys.RETURN_CODE)) {
                        ret = responseArray[i].substring(responseArray[i].indexOf(ServerConstants.SYMBOL_COLON) + 1).trim().trim();
                        Log.i(TAG, "getRstFromTCloudResponse  = " + ret);
                    }
                    if(responseArray[i].contains(HytParamKeys.PAY_TIME)){
                    	payTime = responseArray[i].substring(responseArray[i].indexOf(ServerConstants.SYMBOL_COLON) + 1).trim().trim();
                    	payTime = deletSign(payTime);
                    	Log.i(TAG, "getRstFromTCloudResponse   payTime= " + payTime);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "parseHytResponse error ...");
            }
        }
        return ret;
    }
    
    /**
     * Splits on SYMBOL_AND and keeps the text after the first SYMBOL_EQUAL of the last segment
     * containing QR_CODE_URL. Because matching uses contains, a segment whose value merely
     * includes the key text also matches. The result is stored in qr_code_url as well as returned.
     */
    private String getQRFromHytResponse(String response){
        qr_code_url = null;
        if (response != null) {
            try {
                String[] responseArray = response.split(ServerConstants.SYMBOL_AND);
                for (int i = 0; i < responseArray.length; i++) {
                    if (responseArray[i].contains(HytParamKeys.QR_CODE_URL)) {
                        // If a matching segment has no SYMBOL_EQUAL, indexOf gives -1 and the
                        // whole segment becomes the URL.
                        qr_code_url = responseArray[i].substring(responseArray[i].indexOf(ServerConstants.SYMBOL_EQUAL) + 1).trim().trim();
                        Log.i(TAG, "qr_code_url  = " + qr_code_url);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "parseHytResponse error ...");
            }
        }
        return qr_code_url;
    }
    
    /**
     * In handler mode this does nothing, so callers in that mode get no failure signal from it.
     */
    private void sendQRCodeFail(String reason){
    	if(isDirectPay){
    		Intent intent = new Intent();
    		intent.putExtra("reason", reason);
    		intent.setAction(LoginPayTask.QRCodeFail);
    		mContext.sendBroadcast(intent);
    	}
    }
    
    // Strips closing braces and quotes left over from the JSON-like response
    private String deletSign(String payTime){
    	Log.i(TAG, "deletSign in ... ");
    	// Starts as the input so that a null payTime, which makes replaceAll throw inside the try,
    	// returns null.
    	String newPayTime = payTime;
    	try {
    		// The regex "\\}" matches a literal closing brace. For example, "12:30"} becomes
    		// "12:30" here and 12:30 after the next line.
    		newPayTime = payTime.replaceAll("\\}", "");
    		newPayTime = newPayTime.replaceAll("\"", "");
			
		} catch (Exception e) {
			Log.i(TAG, "deletSign Exception ... ");
			e.printStackTrace();
		}
    	return newPayTime;
    }
}
