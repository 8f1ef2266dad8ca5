/*
 * Builds a signed unified-order XML request for a WeChat native payment, posts it on an AsyncTask,
 * and hands the raw reply to the caller's handler. weChatTest collects the parameters in a TreeMap
 * so they come out sorted by key, which both the sign text and the XML body rely on. The sign
 * element is appended last. The static indx counts requests: it keeps each out_trade_no distinct
 * within a millisecond and tags the reply so the handler can tell which request it answers.
 */
package com.selrito.androidtv.utility;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrito.androidtv.util.CommonUtility;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Asks WeChat Pay's unified order service for a native-pay QR code of a product. The reply (XML
 * with return_code and code_url) is sent to the handler with PRICE (in fen), RESPONSE, idx (the
 * number of this request) and error_code (1 when nothing came back).
 */
public class TestUtility {

	private static final String TAG = "ATV_TestUtility";
	private static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";
	private static final String MCH_ID = "WECHAT_MCH_ID_PLACEHOLDER";
	private static final String KEY = "WECHAT_KEY_PLACEHOLDER";
	/**
	 * Static, so it counts across all instances for the life of the process.
	 */
	public static int indx = 0;

	public void weChatTest(Handler handler, int what, String price, String goodsName,
			String goodsId, String itime, int deviceId) {
		// Incremented before use, so the first request is number 1.
		indx++;
		// The channel ID and TV box mark are joined with an X in cid. The other values go in as
		// they are, with no URL encoding.
		String notifyURL = "http://payment.example/orderServlet?method=notify_wx&uid=" + HttpUtility.getUserId()
				+ "&itype=4&iid=" + goodsId + "&did=" + deviceId + "&cid=" + HttpUtility.getChannelID() + "X"
				+ HttpUtility.getTvBoxMark() + "&nv=1&itime=" + itime;
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", APP_ID);
		params.put("mch_id", MCH_ID);
		// 32 hex characters, new for every request.
		params.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
		params.put("body", goodsName);
		// Example: time 1234567890123 with indx 3 gives "12345678901233".
		params.put("out_trade_no", System.currentTimeMillis() + "" + indx);
		// Passed on unchanged as text, so price must already be a whole number of fen.
		params.put("total_fee", price);
		params.put("spbill_create_ip", "127.0.0.1");
		params.put("notify_url", notifyURL);
		params.put("trade_type", "NATIVE");
		params.put("product_id", goodsId);
		// the sign is the upper-case MD5 of the sorted key=value pairs followed by the key
		StringBuilder signText = new StringBuilder();
		StringBuilder xml = new StringBuilder("<xml>");
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Example with params a=1 and b=2 and key K: the sign text becomes "a=1&b=2&key=K".
			signText.append(e.getKey()).append('=').append(e.getValue()).append('&');
			// Each value is wrapped in CDATA, so characters such as < and & in the goods name do
			// not break the XML.
			xml.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></").append(e.getKey()).append('>');
		}
		signText.append("key=").append(KEY);
		// The sign is added after the loop, so it is never part of its own sign text.
		xml.append("<sign>").append(CommonUtility.generateMd5(signText.toString()).toUpperCase()).append("</sign></xml>");
		// The current indx is passed in, so the reply carries this request's number even if more
		// requests start before it returns.
		new WeChatTask(handler, what, price, indx).execute(xml.toString());
	}

	private class WeChatTask extends AsyncTask<String, Integer, String> {
		private final Handler mHandler;
		private final int mWhat;
		private final String mPrice;
		private final int mIdx;

		WeChatTask(Handler handler, int what, String price, int idx) {
			mHandler = handler;
			mWhat = what;
			mPrice = price;
			mIdx = idx;
		}

		@Override
		protected String doInBackground(String... xml) {
			try {
				HttpClient client = new DefaultHttpClient();
				// A system property app.wechat.pay.url overrides the endpoint; otherwise the
				// default address shown is used.
				HttpPost post = new HttpPost(System.getProperty("app.wechat.pay.url", "https://api.mch.weixin.qq.com/pay/unifiedorder"));
				post.setEntity(new StringEntity(xml[0], "UTF-8"));
				HttpResponse response = client.execute(post);
				// The body is read as UTF-8 whatever the status code, so an error reply is passed
				// on like any other.
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				// Any failure is logged and becomes null, which onPostExecute reports as
				// error_code 1.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// With no handler, the reply is dropped.
			if (mHandler == null) {
				return;
			}
			Message msg = new Message();
			Bundle bundle = new Bundle();
			// An empty body counts as a failure, just like null.
			bundle.putInt("error_code", result == null || result.length() == 0 ? 1 : 0);
			bundle.putString("PRICE", mPrice);
			bundle.putString("RESPONSE", result);
			bundle.putInt("idx", mIdx);
			msg.setData(bundle);
			msg.what = mWhat;
			mHandler.sendMessage(msg);
		}
	}
}
