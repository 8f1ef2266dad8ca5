/*
 * Builds a signed Alipay QR-code order request and posts it in the background. getAliQRCImage
 * numbers the request and records its price, then composes a notify URL and biz_data.
 * AlipaySubmit.buildRequest turns these into a URL and form pairs, which AliTask posts through
 * doHttpPost. The reply goes to the caller's Handler via sendResponse, tagged with the price and
 * request number. Those two values are instance fields, read when the reply is sent.
 */
package com.selrito.androidtv.utility;

import alipay.config.AlipayConfig;
import alipay.util.AlipaySubmit;
import alipay.util.UtilDate;
import alipay.util.httpClient.HttpRequest;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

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

public class AliTestUtility {

	/**
	 * Created once per instance in the constructor and reused for every post this instance makes.
	 */
	private HttpClient sHttpClient = null;
	private static final String TAG = "ATV_AliUtility";
	private double price;
	/**
	 * Static, so numbering is shared across all instances; qw keeps this instance's copy of the
	 * latest number, which sendResponse sends as "idx".
	 */
	public static int indx = 0;
	private int qw = 0;
	private String UAID = null;

	public AliTestUtility() {
		if (sHttpClient == null) {
			sHttpClient = new DefaultHttpClient();
		}
	}
	/**
	 * Form-encodes the pairs as UTF-8, posts them and returns the body as a string, or null if the
	 * client is missing or any exception occurs.
	 */
	private String doHttpPost(String url, List<NameValuePair> parameters) {
		String responseString = null;

		if (sHttpClient == null) {
			return responseString;
		}

		HttpPost postMethod = new HttpPost(url);

		try {
			if (parameters != null) {
				postMethod.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
			}
			HttpResponse response = sHttpClient.execute(postMethod);
			responseString = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}
		return responseString;
	}

	/**
	 * A null response becomes an empty message carrying only what. Otherwise the Bundle holds
	 * PRICE as text (9.9 becomes "9.9"), RESPONSE and idx. The message is sent from the background
	 * thread through the Handler.
	 */
	private void sendResponse(Handler handler, int what, String response) {
		if (null != handler) {
			if (null == response) {
				handler.sendEmptyMessage(what);
			} else {
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("PRICE", price + "");
				bundle.putString("RESPONSE", response);
				bundle.putInt("idx", qw);
				message.setData(bundle);
				message.what = what;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Stores UAID in the field before delegating, so later calls to the shorter overload on this
	 * instance also use it.
	 */
	public void getAliQRCImage(Handler mHandler, int mWhat,
			String goodsId, String goodsName, double goodsPrice,
			String goodsDesc, int deviceId, String itime, String UAID)
	{
		this.UAID = UAID;
		getAliQRCImage(mHandler, mWhat, goodsId, goodsName, goodsPrice, goodsDesc, deviceId, itime);
	}

	public void getAliQRCImage(Handler mHandler, int mWhat,
			String goodsId, String goodsName, double goodsPrice,
			String goodsDesc, int deviceId, String itime)
	{
		// Increment then copy: the first call on any instance gives qw = 1, the next call gives 2,
		// and so on.
		indx++;
		qw = indx;
		price = goodsPrice;

        String notifyURL = "";
        // uid comes from the UAID set by the other overload, otherwise from
        // HttpUtility.getUserId(). cid joins the channel ID and box mark with "X".
        if (UAID != null)
        {
        	notifyURL = "http://payment.example/orderServlet?method=notify_ali&uid=" + UAID +
        	            "&itype=4&iid=" + goodsId + "&did=" + deviceId + "&cid=" + HttpUtility.getChannelID() + "X" + HttpUtility.getTvBoxMark() + "&nv=1&itime=" + itime;
        }
        else
        {
        	notifyURL = "http://payment.example/orderServlet?method=notify_ali&uid=" + HttpUtility.getUserId() +
        	            "&itype=4&iid=" + goodsId + "&did=" + deviceId + "&cid=" + HttpUtility.getChannelID() + "X" + HttpUtility.getTvBoxMark() + "&nv=1&itime=" + itime;
        }

		String timestamp = UtilDate.getDateFormatter();
		String method = "add";
		String biz_type = "1";
		// The price is appended in double's string form, so 9.9 appears as '9.9' inside
		// goods_info.
		String biz_data = "{'trade_type':'1','need_address':'F','goods_info':{'id':'"
				+ goodsId
				+ "','name': '"
				+ goodsName
				+ "','price': '"
				+ goodsPrice
				+ "','desc':'"
				+ goodsDesc
				+ "'},'notify_url':'"
				+ notifyURL

				+ "'}";

		// The seven fields handed to AlipaySubmit.buildRequest, which returns the target URL and
		// the form pairs to post.
		Map<String, String> sParaTemp = new HashMap<String, String>();
		sParaTemp.put("service", "alipay.mobile.qrcode.manage");
		sParaTemp.put("partner", AlipayConfig.partner);
		sParaTemp.put("_input_charset", AlipayConfig.input_charset);
		sParaTemp.put("timestamp", timestamp);
		sParaTemp.put("method", method);
		sParaTemp.put("biz_type", biz_type);
		sParaTemp.put("biz_data", biz_data);

		HttpRequest httpRequest = null;
		try {
			httpRequest = AlipaySubmit.buildRequest("", "", sParaTemp);
		} catch (Exception e) {
			e.printStackTrace();
		}

		AliTask aliTask = new AliTask(mHandler, httpRequest.getUrl(), mWhat);
		BasicNameValuePair[] params = httpRequest.getParameters();
		// Both branches pass the same pairs to doInBackground; the seven-argument form just spells
		// them out.
		if (params.length == 7) {
			aliTask.execute(params[0], params[1], params[2], params[3],
					params[4], params[5], params[6]);
		} else {
			aliTask.execute(params);
		}
	}

	/**
	 * Runs the post off the UI thread and delivers the result from there through sendResponse.
	 * There is no onPostExecute, so the returned strings go unused by this class.
	 */
	private class AliTask extends
			AsyncTask<BasicNameValuePair, Integer, String> {

		private Handler mHandler = null;
		private String mUrl = null;
		private int mWhat = 0;

		/**
		 * Leaves the handler null, which makes sendResponse do nothing.
		 */
		public AliTask() {
			super();

		}

		public AliTask(Handler handler, String url, int what) {
			mHandler = handler;
			mUrl = url;

			mWhat = what;
		}

		@Override
		protected String doInBackground(BasicNameValuePair... values) {
			String response = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (null != values) {
				for (BasicNameValuePair value : values) {
					params.add(value);
				}

				try {
					response = doHttpPost(mUrl, params);
				} catch (Exception e) {
					e.printStackTrace();

					return "error";
				}
				sendResponse(mHandler, mWhat, response);
				return "qq";

			}
			// Reached only when execute was given a null array; nothing is posted and no message
			// is sent.
			return null;
		}

	}
}
