/*
 * POSTs to /oauthapp/createQuickLogin with type qr_oauth, client credentials and the device IPv4
 * address to open a QR login session. It then exposes status, error code, and the key, qr_url and
 * qr_text fields of the response's result object. The key is what CheckQRImageRunner later sends
 * to check the same session.
 */
package com.quadatec.accountauthsdk.transport;

import android.content.Context;

import com.quadatec.accountauthsdk.Utils;

import org.json.JSONObject;

public class CreateQRImageRunner extends BaseRunner{
	
	private Context mContext;
	private static final String reqUrl = "/oauthapp/createQuickLogin";
	private static final String KEY_KEY = "key";
	private static final String KEY_QR_OAUTH = "qr_oauth";
	private static final String KEY_QR_URL = "qr_url";
	private static final String KEY_QR_TEXT = "qr_text";

	
	public CreateQRImageRunner(final Context context){
		super(getIptvServiceAddr(context, PROTO_HTTPS) + reqUrl, context);
		this.mContext = context;
	}
	
	/**
	 * Unlike the check request, no key is sent here; the key comes back in the response.
	 */
	public void setParams(String client_id, String client_secret) {
		mTransport.setParam(KEY_TYPE, KEY_QR_OAUTH);
		mTransport.setParam(KEY_CLIENT_ID, client_id);
		mTransport.setParam(KEY_CLIENT_SECRET, client_secret);
		if(mContext == null)
			 mContext = getContext();
		mTransport.setParam(KEY_IP, Utils.getIpAddr(mContext));
	}

	@Override
	public void doWork() {
		doPostWork();
	}
	
	/**
	 * True only when status parses to 1; a missing or non-numeric status counts as failure because
	 * safeInteger returns 0.
	 */
	public boolean getStatus() {
		return  Utils.safeInteger(mTransport.getStrResponse(KEY_STATUS))==1;
	}
	
	public int getErrorCode() {
		if(!getStatus())
			return Utils.safeInteger(getErrCode());
		else 
			return -1;
	}
	
	/**
	 * This accessor and the two after it return "" unless status is 1. Otherwise each reads its
	 * own field from the nested result object and gives "" when that field is absent.
	 */
	public String getQRKey() {
		String result = "";
		if(getStatus()) {
			JSONObject response = mTransport.getJSONObjResponse(KEY_RESULT);
			result = Utils.getJSONString(response, KEY_KEY);					
		}
		return result;
	}
	
	public String getQRImageAddress() {
		String result = "";
		if(getStatus()) {
			JSONObject response = mTransport.getJSONObjResponse(KEY_RESULT);
			result = Utils.getJSONString(response, KEY_QR_URL);					
		}
		return result;

	}
	
	public String getQRTextAddress() {
		String result = "";
		if(getStatus()) {
			JSONObject response = mTransport.getJSONObjResponse(KEY_RESULT);
			result = Utils.getJSONString(response, KEY_QR_TEXT);					
		}
		return result;
	}
}
