/*
 * Posts a caller-supplied request body to a payment endpoint on a background thread and reports
 * the reply to an Android Handler. getWeChatQrc stores the handler, message code and request index
 * in instance fields, then starts a WechatQrcTask whose doInBackground calls doHttpPost.
 * onPostExecute runs on the main thread, sets errorCode from whether the reply is non-empty and
 * passes the reply to sendResponse, which packs the stored fields into a message. Because these
 * fields belong to the instance, each new call replaces the values used for the next delivered
 * reply.
 */
package com.cynovia.wechatpay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class WechatUtility {
	private int requestIndex;
	private String postUrl, price;
	private Handler handler;
	private int what, errorCode;
	private HttpClient httpclient;

	public WechatUtility() {
		requestIndex = 0;
		errorCode = 0;
		// The endpoint can be overridden through the app.wechat.pay.url system property, which is
		// read once, at construction.
		postUrl = System.getProperty("app.wechat.pay.url", "https://api.mch.weixin.qq.com/pay/unifiedorder");
	}
	
	/**
	 * Returns the reply body decoded as UTF-8, or null when any step throws, so callers see a
	 * failed request as null rather than an exception.
	 */
	private String doHttpPost(String nameValuePairString) {
        String ret = null;
        httpclient = new DefaultHttpClient();
        try {
        	HttpPost httppost = new HttpPost(postUrl);
        	StringEntity entity = null;
            // A null body sends the POST with no entity.
            if(nameValuePairString != null) {
            	entity = new StringEntity(nameValuePairString, "UTF-8");
                httppost.setEntity(entity);
            }
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity resEntity = response.getEntity();
            ret = EntityUtils.toString(resEntity, "UTF-8");
        } catch (Exception e) {
        }
        return ret;
    }

	public void getWeChatQrc(Handler handler, int what, String nameValuePairs, int index) {
		this.handler = handler;
		this.what = what;
		this.requestIndex = index;

		WechatQrcTask qrcTask = new WechatQrcTask(nameValuePairs);
		String[] params = { "1" };
		qrcTask.execute(params);
	}
	
	private void sendResponse(Handler h, int what, String info) {
		if (h != null) {
			// A null reply becomes an empty message carrying only the what code, so the receiver
			// gets no Bundle to read.
			if (info == null) {
				h.sendEmptyMessage(what);
			} else {
				Message msg = new Message();
				Bundle bd = new Bundle();
				bd.putInt("error_code", errorCode);
				bd.putString("PRICE", price);
				bd.putString("RESPONSE", info);
				bd.putInt("idx", requestIndex);
				msg.setData(bd);
				msg.what = what;
				h.sendMessage(msg);
			}
		}
	}

	private class WechatQrcTask extends AsyncTask<String, Integer, String> {
		String nameValuePairs;

		public WechatQrcTask(String nameValuePairs) {
			this.nameValuePairs = nameValuePairs;
		}

	    @Override
		protected String doInBackground(String... arg0) {
			try {
				return doHttpPost(nameValuePairs);
			} catch (Exception e) {
				return "";
			}
	    }

		@Override
		protected void onPostExecute(String result) {
			// Null and empty replies both count as errors, and errorCode is set before
			// sendResponse reads it: null arrives as an empty message, while an empty string
			// arrives as a Bundle with error_code 1.
			if (result != null && result.length() > 0) {
				errorCode = 0;
				sendResponse(handler, what, result);
			} else {
				errorCode = 1;
				sendResponse(handler, what, result);
			}
		}
	}
}
