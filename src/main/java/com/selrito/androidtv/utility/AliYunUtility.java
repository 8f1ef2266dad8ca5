/*
 * Starts a YunOS Alipay payment and reports its outcome as text to a Handler. getAliQRC builds an
 * order ID and notify URL, then has the shared YunOSOrderManager generate the order and signature.
 * Only then does it start Paytask, which reads them from orderManager, calls PayClient.YunPay in
 * the background and posts the message from onPostExecute.
 */
package com.selrito.androidtv.utility;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.aliyun.pay.client.PayClient;
import com.aliyun.pay.client.YunOSPayResult;

import com.cynovia.alipay.Config;
import com.cynovia.alipay.YunOSOrderManager;

public class AliYunUtility {

	private PayClient payer = null;
	YunOSOrderManager orderManager = null;
	private Context context = null;

	public AliYunUtility(Context context) {
		super();
		this.context = context;
	}

	/**
	 * A null orderId is replaced by the current time in milliseconds as a string. The notify URL
	 * extends Config's partner URL with uid, item type, device, "channel X box mark", nv and
	 * itime.
	 */
	public void getAliQRC(Handler handler, int what,
			String goodname, String price, int deviceId, String itime, String orderId) {

		payer = new PayClient();
		orderManager = new YunOSOrderManager();
		if (null == orderId)
		{
			long time  = System.currentTimeMillis();
			orderId = time + "";
		}

		String notifyURL = Config.getPartnerNotifyUrl();
		notifyURL += "&uid=" + HttpUtility.getUserId();
		notifyURL += "&itype=4";
		notifyURL += "&did=" + deviceId;
		notifyURL += "&cid=" + HttpUtility.getChannelID() + "X" + HttpUtility.getTvBoxMark();
		notifyURL += "&nv=1&itime=" + itime;

        try
        {
        	float price_f1 = Float.valueOf(price);
        	int priceInt = (int) price_f1;
        }
        catch (Exception e)
        {

        }

		// Must run before task.execute(), because Paytask reads the order and sign from this same
		// orderManager field.
		orderManager.GenerateOrder(Config.getPrikey(), Config.getPartner(),
				"123", goodname, "1", notifyURL, orderId);
		Paytask task = new Paytask(handler, what);
		task.execute();

	}

	private class Paytask extends AsyncTask<String, Object, String> {
		Handler handler;
		int what;

		public Paytask(Handler mainHandler, int what) {
			handler = mainHandler;
			this.what = what;
		}

		@Override
		protected String doInBackground(String... params) {
			String orderInfo = orderManager.getOrder();
			String signs = orderManager.getSign();

			// result stays null if payer is null or YunPay throws; both cases produce the "launch
			// failed" message with err appended.
			YunOSPayResult result = null;
			String err = "";
			String msg = "";
			Bundle extras = new Bundle();
			extras.putString("provider", "alipay");
			try {
				if (payer != null) {
					result = payer.YunPay(context, orderInfo, signs, extras);
				}
			} catch (Exception e) {

				err = e.getMessage() + "----" + e.getLocalizedMessage();

			}
			if (result != null) {
				if (result.getPayResult()) {
					// Texts read "payment succeeded", "payment failed, " plus the provider
					// feedback, and "failed to launch payment :" plus the error.
					msg = "付款成功";
				} else {
					msg = "付款失败," + result.getPayFeedback();
				}
			} else {
				msg= "支付调起失败 :" + err;
			}
			Log.e("err", err);
			return msg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			sendResponse(handler, what, result);

		}

		/**
		 * Same shape as AliTestUtility's sender but stores the text under the lower-case key
		 * "response". It runs on the UI thread here.
		 */
		private void sendResponse(Handler handler, int what, String response) {
			if (null != handler) {
				if (null == response) {
					handler.sendEmptyMessage(what);
				} else {
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("response", response);
					message.setData(bundle);
					message.what = what;
					handler.sendMessage(message);
				}
			}
		}

	}
}
