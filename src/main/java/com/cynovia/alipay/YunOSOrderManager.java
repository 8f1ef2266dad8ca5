/*
 * GenerateOrder writes a fixed sequence of key="value" pairs joined by '&', stores that text as
 * order, and signs exactly those UTF-8 bytes. Both results live in the instance and are
 * overwritten by every call. The getters return the results of the most recent call, so they must
 * be read before the same instance generates another order.
 */
package com.cynovia.alipay;

import android.util.Base64;
import android.util.Log;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Builds the order string for a YunOS Alipay payment and signs it (RSA with SHA-1, base64) with the
 * partner's private key. getOrder and getSign return the values of the last GenerateOrder call; the
 * sign is null when the key cannot be read.
 */
public class YunOSOrderManager {
	private static final String TAG = "YunOSOrderManager";
	private String order = null;
	private String sign = null;

	public void GenerateOrder(String prikey, String partner, String body, String subject, String totalFee, String notifyUrl, String orderId) {
		StringBuilder sb = new StringBuilder();
		// Values are inserted as given, and partner fills both the partner and the seller_id
		// fields.
		sb.append("partner=\"").append(partner).append("\"");
		sb.append("&seller_id=\"").append(partner).append("\"");
		sb.append("&out_trade_no=\"").append(orderId).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(totalFee).append("\"");
		sb.append("&notify_url=\"").append(notifyUrl).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"");
		order = sb.toString();
		// Cleared first, so a failed signing leaves null rather than the previous order's sign.
		sign = null;
		try {
			// prikey is expected as base64 text of a PKCS#8 key; a key that cannot be decoded or
			// parsed throws here and leaves sign null.
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(prikey, Base64.DEFAULT)));
			java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(order.getBytes("UTF-8"));
			// The signature is base64-encoded without line breaks and then URL-encoded, which
			// turns characters such as '+', '/' and '=' into percent escapes.
			sign = URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "sign failed: " + e);
		}
	}

	public String getOrder() {
		return order;
	}

	public String getSign() {
		return sign;
	}
}
