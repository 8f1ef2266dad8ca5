/*
 * Static entry points that each start one network request on a background AsyncTask after a
 * connectivity check. Each public method calls checkNetwork first. When the device is online, it
 * builds the matching task with the caller's arguments and callback, and runs it on
 * AsyncTask.THREAD_POOL_EXECUTOR so that separate requests can run in parallel instead of queueing
 * on the serial executor. When the device is offline, no task is created and the method returns
 * false at once. In that case checkNetwork reports error 20101 through one of the static callback
 * fields of LetvAccountAuthSDK, not through the callback passed in.
 */
package com.quadatec.accountauthsdk;

import android.content.Context;
import android.os.AsyncTask;

import com.quadatec.accountauthsdk.transport.CheckQRImageTask;
import com.quadatec.accountauthsdk.transport.CreateQRImageTask;
import com.quadatec.accountauthsdk.transport.GetAccessTokenTask;
import com.quadatec.accountauthsdk.transport.GetUserInfoTask;
import com.quadatec.accountauthsdk.transport.GetUserTopInfoTask;
import com.quadatec.accountauthsdk.transport.RefreshTokenTask;

import java.util.HashMap;

public class LetvAothSDKManager {

	/**
	 * Returns true only when the request was started; the QR key and image URL arrive later
	 * through callback, never through the return value.
	 */
	public static boolean GetQRImageUrl(Context context, String clientId, String clientSecret, CreateQRImageTask.QRImageGotCallback callback) {
		boolean result = checkNetwork(context);
		if(result) {
			CreateQRImageTask mCreateQRImageTask = new CreateQRImageTask(context, clientId, clientSecret, callback);
			mCreateQRImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
	                   new Void[0]);				
		}
		return result;
	}
	
	/**
	 * key should be the value delivered to a QRImageGotCallback by GetQRImageUrl, because
	 * CheckQRImageRunner sends it as the key parameter of the check request.
	 */
	public static boolean CheckQRImage(Context context, String key, String clientId, String clientSecret, CheckQRImageTask.CheckQRImageCallback callback) {
		boolean result = checkNetwork(context);
		if(result) {
			CheckQRImageTask mCheckQRImageTask = new CheckQRImageTask(context, key, clientId, clientSecret, callback);
			mCheckQRImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
	                   new Void[0]);				
		}
		return result;		
	}
	
	/**
	 * code can be the authCode delivered by a CheckQRImageCallback. A false return means no task
	 * exists, so callback will not be called for this request.
	 */
	public static boolean GetAccessToken(Context context, String code, String clientId, String clientSecret, String redirect_uri, GetAccessTokenTask.AccesssTokenGotCallback callback) {
		boolean result = checkNetwork(context);
		if(result) {
			GetAccessTokenTask mGetAccesseTokenTask = new GetAccessTokenTask(context, code, clientId, clientSecret, redirect_uri, callback);
			mGetAccesseTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
	                   new Void[0]);				
		}
		return result;			
	}
	
	public static boolean GetUserInfo(Context context, String accessToken, String clientId, String clientSecret, GetUserInfoTask.UserInfoGotCallback callback) {
		boolean result = checkNetwork(context);
		if(result) {
			GetUserInfoTask mGetUserInfoTask = new GetUserInfoTask(context, accessToken, clientId, clientSecret, callback);
			mGetUserInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
	                   new Void[0]);						
		}
		return result;					
	}
	
	public static boolean GetUserTopInfo(Context context, String accessToken, String clientId, String clientSecret, GetUserTopInfoTask.UserTopInfoGotCallback callback) {
		boolean result = checkNetwork(context);
		if(result) {
			GetUserTopInfoTask mGetUserTopInfoTask = new GetUserTopInfoTask(context, accessToken, clientId, clientSecret, callback);
			mGetUserTopInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);						
		}
		return result;					
	}
	
	public static boolean RefreshToken(Context context,String refreshToken, String clientId, String clientSecret, String redirectUri, RefreshTokenTask.RefreshedTokenGotCallback callback){
		boolean result = checkNetwork(context);
		if(result) {
			 RefreshTokenTask mRefreshTokenTask = new RefreshTokenTask(context,refreshToken,  clientId,  clientSecret,redirectUri, callback);
			 mRefreshTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}
		return result;
		
	}
	
	/**
	 * Returns false and notifies at most one of LetvAccountAuthSDK's static callbacks, picked in a
	 * fixed order: user info, then access token, then auth code, then refresh token. The choice
	 * does not depend on which public method called it, and the callback passed to that public
	 * method is never invoked here.
	 */
	private static boolean checkNetwork(Context context) {
		if(!Utils.isNetworkConnected(context)){
			boolean result = false;
			// Each user-info key is present and mapped to an empty string rather than being
			// absent.
			HashMap<String, Object> userInfo = new HashMap<String, Object>();
	    	userInfo.put("letv_uid", "");
	    	userInfo.put("nickname", "");
	    	userInfo.put("access_token", "");
	    	userInfo.put("file_300*300", "");
	    	userInfo.put("file_200*200", "");
	    	userInfo.put("file_70*70", "");
	    	userInfo.put("file_50*50", "");
	    	userInfo.put("mobile", "");
	    	userInfo.put("email", ""); 	
	    	// 20101: no network available
	    	if(LetvAccountAuthSDK.mGetUserInfoCallback != null) {
	    		LetvAccountAuthSDK.mGetUserInfoCallback.onUserInfoGot(20101,userInfo);
	    			    				    	
	    	} else if(LetvAccountAuthSDK.mGetAccessTokenCallback != null) {
	    		    	
	    		LetvAccountAuthSDK.mGetAccessTokenCallback.onAccessTokenGot(20101, "", "", "");	    				    	
	    	} else if(LetvAccountAuthSDK.mGetAuthCodeCallback != null) {
	    		
	    		LetvAccountAuthSDK.mGetAuthCodeCallback.onAuthCodeGot(20101 , "");
	    	}
	    	else if(LetvAccountAuthSDK.mRefreshTokenCallback != null) {	    		
	    		LetvAccountAuthSDK.mRefreshTokenCallback.onAccessTokenGot(20101, "", "", "");	    				    	
	    	}
	    	// When all four static callbacks are null, this false is the only sign of the failure.
	    	return result;
		} else {
			return true;
		}    	
	}

}
