/*
 * Entry point for starting a payment. init stores a Context and sets up the network and cache
 * profile, using a user agent built from device fields. pay checks six order fields, copies them
 * into static fields of Product and opens either the payment screen or the QR login screen,
 * depending on the login state. init must run before pay, since pay uses mContext for its toast
 * and to start activities. The registered PayCallBack is only stored here; other code reads it
 * back through getPayCallBack.
 */
package com.lenovo.stv.payment.lepay;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baseproject.common.Logger;
import com.baseproject.common.Util;
import com.baseproject.utils.Profile;
import com.baseproject.volley.VolleyLog;
import com.lenovo.stv.payment.activity.LenovoPayActivity;
import com.lenovo.stv.payment.activity.QrcodeLoginActivity;
import com.lenovo.stv.payment.activity.StvLIDTool;
import com.lenovo.stv.payment.models.Product;

public class LenovoPayment {
	private static final String TAG = LenovoPayment.class.getSimpleName();

	private static LenovoPayment instance;
	private Context mContext;
	private PayCallBack payCallBack;
	private String userName;

	public static LenovoPayment getInstance() {
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new LenovoPayment();
		}
	}

	public void init(Context context) {
		this.mContext = context;
		// The application context goes to the profile setup, while the Context passed in is the
		// one kept for toasts and activity launches.
		initVolley(context.getApplicationContext(), true);
		Logger.setDebugMode(false);
	}

	private void initVolley(Context appContext, boolean isDebug) {
		String userAgent = null;

		Logger.i(TAG, "initVolley");

		VolleyLog.DEBUG = isDebug;
		Profile.CacheConfig.setExternalCache(Util.hasSDCard());
		Profile.CacheConfig.setImageExpire(10 * 60 * 1000);
		Profile.ImageConfig.setmImageTimeoutMs(5000);
		userAgent = getUserAgent();
		Logger.i(TAG, "getUserAgent :" + userAgent);
		Profile.initProfile(TAG, userAgent, appContext, "strCache",
				"imageCache", 5242880,
				52428800);

		Profile.setImageViewFadeIn(false);
	}

	/**
	 * Spaces in the model and build ID become underscores and the serial is upper-cased, so model
	 * "TV X1", ID "AB 12" and serial "c3d4" give "TV_X1/AB_12 C3D4".
	 */
	private String getUserAgent() {
		StringBuffer theUserAgent = new StringBuffer();
		theUserAgent.append(Build.MODEL.replace(" ", "_")).append("/")
				.append(Build.ID.replace(" ", "_")).append(" ")
				.append(Build.SERIAL.toUpperCase());
		return theUserAgent.toString();
	}

	/**
	 * A field counts as missing when it is null or only whitespace. Every missing field adds its
	 * label to failKey, so a single toast lists all of them, and nothing is stored or started.
	 */
	public void pay(String out_trade_no, String subject, String total_fee,
			String body, String notify_url, String third_app_id) {
		StringBuffer failKey = new StringBuffer();
		boolean success = true;

		if (null == out_trade_no || "".equals(out_trade_no.trim())) {
			failKey.append("商品订单号 ");
			success = false;
		}
		if (null == subject || "".equals(subject.trim())) {
			failKey.append("商品名称 ");
			success = false;
		}
		if (null == total_fee || "".equals(total_fee.trim())) {
			failKey.append("交易金额 ");
			success = false;
		}
		if (null == body || "".equals(body.trim())) {
			failKey.append("商品描述 ");
			success = false;
		}
		if (null == notify_url || "".equals(notify_url.trim())) {
			failKey.append("支付状态异步通知 ");
			success = false;
		}
		if (null == third_app_id || "".equals(third_app_id.trim())) {
			failKey.append("商户ID ");
			success = false;
		}
		if (!success) {
			Toast.makeText(mContext, "" + failKey + "不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Product's fields are static and shared with the activities started below, and they are
		// written only after every field has passed the check.
		Product.out_trade_no = out_trade_no;
		Product.subject = subject;
		Product.total_fee = total_fee;
		Product.body = body;
		Product.notify_url = notify_url;
		Product.third_app_id = third_app_id;
		if (checkLoginStatus()) {
			Product.buyer_id = userName;
			Intent intent = new Intent(mContext, LenovoPayActivity.class);
			mContext.startActivity(intent);
		} else {
			// buyer_id is cleared here so that a buyer from an earlier call does not carry over to
			// a user who is not logged in.
			Product.buyer_id = "";
			Intent intent = new Intent(mContext, QrcodeLoginActivity.class);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Besides returning the result, this refreshes the userName field that pay copies into
	 * Product.buyer_id. It returns true only when the state is 2 and the name is non-empty.
	 */
	private boolean checkLoginStatus() {
		int loginState = StvLIDTool.getLoginState(mContext);
		userName = StvLIDTool.getUserName(mContext);
		Log.i(TAG, "loginstate:" + loginState + ";;userName:" + userName);
		// state 2 means logged in
		if (loginState == 2
				&& !TextUtils.isEmpty(userName)) {
			return true;
		}
		return false;
	}

	public void registerPayCallBack(PayCallBack payCallBack) {
		this.payCallBack = payCallBack;
	}

	public void unRegisterPayCallBack() {
		payCallBack = null;
	}

	public PayCallBack getPayCallBack() {
		return payCallBack;
	}

	public interface PayCallBack {
		public void onPaySuccess(String message);

		public void onPayFail(int errorCode, String errorMessage);
	}
}
