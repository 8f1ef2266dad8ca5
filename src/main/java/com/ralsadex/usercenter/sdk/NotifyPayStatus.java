/*
 * Routes a payment result either to the caller's Handler or to an app-wide broadcast, chosen by
 * the result, the pay type and whether unified binding applies. Handler messages use what 1012 for
 * success with the pay type in obj, and 4010 for failure with the pay type in arg1. Any status
 * other than PAY_SUCCESS counts as failure.
 */
package com.ralsadex.usercenter.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 管理 各类 通知
 *
 */
public class NotifyPayStatus {
	private static final String TAG = "userCenterLog...notifyPayStatus";
	public final static int PAY_FAIL = 0;
	public final static int PAY_SUCCESS = 1;
	public final static int REPAY = 10;
	public final static int PAY = 11;
	public static final int DIRECTPAY = 12;
	
	public static void notifyPayStatus(Context mContext, Handler mHandler,
			int paystatus, int payType, boolean unifiedBind, String msg) {
		
		// On success with binding, REPAY goes to the Handler and other types are broadcast;
		// without binding, only PAY reaches the Handler and other types send nothing.
		if(paystatus == PAY_SUCCESS) {
			if(unifiedBind) {
				if(payType == REPAY) {
					Log.d(TAG, "sendMessage  PAY_SUCEESS ...");
					Message msg_ = new Message();
					msg_.obj = REPAY;
					msg_.what = 1012;
					mHandler.sendMessage(msg_);
					
				} else {
					Log.d(TAG, "sendBroadcast  PAY_SUCEESS ...");
					Intent intent = new Intent();
					intent.setAction(LoginPayTask.PAY_SUCEESS);
					mContext.sendBroadcast(intent);
				}
			} else {
				// 不需要 进行二次绑定操作
				if(payType == PAY) {
					Log.d(TAG, "sendMessage  PAY_SUCEESS ...");
					Message msg_ = new Message();
					msg_.obj = PAY;
					msg_.what = 1012;
					mHandler.sendMessage(msg_);
				}
			}
		} else {
			// 支付失败
			if(payType == REPAY) {
				Log.d(TAG, "sendMessage  PAY_FAIL ...");
				Message msg_ = new Message();
				msg_.arg1 = REPAY;
				msg_.what = 4010;
				mHandler.sendMessage(msg_);
				
			} else {
				// A PAY failure sends a Handler message carrying msg and then the broadcast; other
				// non-REPAY types get only the broadcast.
				if(payType == PAY) {
					Log.d(TAG, "sendMessage  PAY_FAIL ...");
					Message msg_ = new Message();
					msg_.arg1 = PAY;
					msg_.obj = msg;
					msg_.what = 4010;
					mHandler.sendMessage(msg_);
				}
				Log.d(TAG, "sendBroadcast  PAY_FAIL ...");
				Intent intent = new Intent();
				intent.setAction(LoginPayTask.PAY_FAIL);
				mContext.sendBroadcast(intent);
			}
		}
		
		
	}

}
