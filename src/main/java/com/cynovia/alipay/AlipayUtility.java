/*
 * Builds a payment request from a SignInfo, posts it on a background AsyncTask, and delivers the
 * server's reply to a caller's Handler. getAliQRCImage stores the request index and the clamped
 * price in fields, builds the parameter map, and gets the URL and form parameters from
 * AlipaySubmit. It then starts AliTask, which posts through doHttpPost and calls sendResponse.
 * sendResponse reads price and requestIndex when the reply arrives, so a message carries whatever
 * values the most recent call stored.
 */
package com.cynovia.alipay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import alipay.util.AlipaySubmit;
import alipay.util.httpClient.HttpRequest;
import com.selrito.androidtv.entity.SignInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AlipayUtility {
	private static final String TAG = "ATV_AliUtility";

	private HttpClient sHttpClient = null;
	private int requestIndex = 0;
	private double price;
	private String UAID = null;
	public AlipayUtility() {
		if (null == sHttpClient) {
			sHttpClient = new DefaultHttpClient();
		}
	}

	/**
	 * Form-encodes the parameters as UTF-8, executes the POST on the instance's client and reads
	 * the body as UTF-8. Every exception is logged and turned into null, so a caller cannot tell a
	 * network failure from an empty client.
	 */
	private String doHttpPost(String strURL, List<NameValuePair> params) {
		if (null == sHttpClient) {
			return null;
		}
		String response = null;

		HttpPost httpPost = new HttpPost(strURL);
		try {
			if (null != params) {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
				httpPost.setEntity(entity);
			}
			HttpResponse httpResponse = sHttpClient.execute(httpPost);
			response = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);

		} catch (ClientProtocolException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}

		return response;

	}

	/**
	 * Carries the Handler, target URL and message code for one request into the background thread.
	 */
	private class AliTask extends AsyncTask<BasicNameValuePair, Integer, String> {
		private Handler mHandler = null;
		private String mUrl = null;
		private int mWhat = 0;

		public AliTask() {
		}

		public AliTask(Handler handler, String url, int what) {
			mHandler = handler;
			mUrl = url;
			mWhat = what;
		}

		/**
		 * Copies the varargs into a list and posts them. The Handler is messaged from this
		 * background thread rather than in onPostExecute. The returned string only separates a
		 * caught exception ("error") from normal completion; the reply itself goes through
		 * sendResponse.
		 */
		@Override
		protected String doInBackground(BasicNameValuePair... params) {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			String result = null;
			if (null == params) {
				return null;
			}
			for (BasicNameValuePair param : params) {
				postParams.add(param);
			}

			try {
				result = doHttpPost(mUrl, postParams);
			} catch (Exception e) {
				e.printStackTrace();
				return "error";
			}
			sendResponse(mHandler, mWhat, result);
			return "qq";
		}

	}

	/**
	 * With a null result only an empty message with the what code is sent, so receivers must check
	 * for a missing Bundle. Otherwise the Bundle holds PRICE as a string, RESPONSE, and idx.
	 */
	private void sendResponse(Handler handler, int what, String result) {
		if (null == handler)
			return;
		if (null == result) {
			handler.sendEmptyMessage(what);
		} else {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("PRICE", price + "");
			bundle.putString("RESPONSE", result);
			bundle.putInt("idx", requestIndex);
			msg.setData(bundle);
			msg.what = what;
			handler.sendMessage(msg);
		}

	}

	public void getAliQRCImage(Handler handler, int imgWhat, SignInfo aliInfo, int idx) {
		requestIndex = idx;

		String dataString = null;
		HttpRequest request = null;
		Map<String, String> paramMap = new HashMap<String, String>();

		price = aliInfo.getAliPrice();
		// A negative price is clamped to 0.0 before it is used in biz_data and later in the PRICE
		// value.
		if (price < 0.0) {
			price = 0.0;
		}
		// biz_data is a single-quoted JSON-like string built by concatenation. The values from
		// aliInfo are inserted as they are.
		dataString = "{'trade_type':'1','need_address':'F','goods_info':{'id':'" + aliInfo.getAliId() + "','name': '" + aliInfo.getAliName()
				+ "','price': '" + price + "','desc':'" + aliInfo.getAliDesc() + "'},'notify_url':'" + aliInfo.getAliNotifyUrl() + "'}";

		paramMap.put("service", aliInfo.getAliService());
		paramMap.put("partner", aliInfo.getAliPartner());
		paramMap.put("_input_charset", aliInfo.getAliInputCharset());
		paramMap.put("timestamp", aliInfo.getAliTimestamp());
		paramMap.put("method", aliInfo.getAliMethod());
		paramMap.put("biz_type", aliInfo.getAliBizType());
		paramMap.put("biz_data", dataString);

		try {
			request = AlipaySubmit.buildRequest("", "", paramMap);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The URL and parameters come from the request that buildRequest returned above.
		AliTask aliTask = new AliTask(handler, request.getUrl(), imgWhat);
		BasicNameValuePair[] sendParams = request.getParameters();
		// Both branches pass the same parameters. The first spells out a seven-element array as
		// separate varargs arguments.
		if (7 == sendParams.length) {
			aliTask.execute(sendParams[0], sendParams[1], sendParams[2], sendParams[3], sendParams[4], sendParams[5], sendParams[6]);
		} else {
			aliTask.execute(sendParams);
		}

	}

}
