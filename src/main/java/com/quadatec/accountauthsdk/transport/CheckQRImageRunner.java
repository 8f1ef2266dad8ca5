/*
 * POSTs a QR-login check to /oauthapp/checkQuickLogin with the QR key, client credentials and
 * device IPv4 address. It then exposes whether the server reported status 1, the numeric error
 * code otherwise, and the auth code from the nested result object.
 */
package com.quadatec.accountauthsdk.transport;

import android.content.Context;

import com.quadatec.accountauthsdk.Utils;

import org.json.JSONObject;

public class CheckQRImageRunner extends BaseRunner{
	
	private Context mContext;
	private static final String reqUrl = "/oauthapp/checkQuickLogin";
	private static final String KEY_KEY = "key";
	private static final String KEY_QR_OAUTH = "qr_oauth";
	private static final String KEY_QR_TEXT = "qr_text";

	
	public CheckQRImageRunner(final Context context){
		super(getIptvServiceAddr(context, PROTO_HTTPS) + reqUrl, context);
		this.mContext = context;
	}
	
	/**
	 * Must be called before doWork; every value goes into mTransport's parameters. mContext is
	 * already set by the constructor, so getContext serves only as a fallback.
	 */
	public void setParams(String key, String client_id, String client_secret) {
		mTransport.setParam(KEY_KEY, key);
		mTransport.setParam(KEY_TYPE, KEY_QR_OAUTH);
		mTransport.setParam(KEY_CLIENT_ID, client_id);
		mTransport.setParam(KEY_CLIENT_SECRET, client_secret);
		if(mContext == null)
			 mContext = getContext();
		mTransport.setParam(KEY_IP, Utils.getIpAddr(mContext));
	}
	
	public boolean getStatus() {
		return  Utils.safeInteger(mTransport.getStrResponse(KEY_STATUS))==1;
	}
	
	/**
	 * Returns -1 on success. On failure it returns the error_code value, or 0 when that is missing
	 * or not numeric.
	 */
	public int getErrorCode() {
		if(!getStatus())
			return Utils.safeInteger(getErrCode());
		else 
			return -1;
	}
	
	/**
	 * Returns "" unless status is 1; otherwise reads code from inside the result object of the
	 * response.
	 */
	public String getAuthCode() {
		String result = "";
		if(getStatus()) {
			JSONObject response = mTransport.getJSONObjResponse(KEY_RESULT);
			result = Utils.getJSONString(response, KEY_CODE);					
		}
		return result;
	}

	@Override
	public void doWork() {
		doPostWork();
	}

}
