// Stand-in for the app's wrapper around the Alipay mobile pay client (com.selrito.androidtv.alipay.AlipayService,
// not in the tree; the Alipay SDK it drives is not served by any public registry). It builds the order text from
// its parts and hands nothing to any pay service: with no Alipay client on the box no order is ever paid.
package com.selrito.androidtv.alipay;

import android.content.Context;
import android.util.Log;

public class AlipayService {
	private static final String TAG = "AlipayService";
	private final Context mContext;

	public AlipayService(Context context) {
		mContext = context;
	}

	/** The order as the pay client takes it: subject, body and price, each quoted. */
	public String genOrderInfo(String subject, String body, String price) {
		return "subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + price + "\"";
	}

	/** No pay client: the order stays unpaid. */
	public boolean payOrder(String orderInfo) {
		Log.i(TAG, "no Alipay client on " + mContext.getPackageName() + ", order not paid: " + orderInfo);
		return false;
	}
}
