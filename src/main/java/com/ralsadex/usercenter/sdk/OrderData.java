/*
 * Holds one order's fields as a string map keyed by the Consts trade keys, replaced whole by
 * setOrderData.
 */
package com.ralsadex.usercenter.sdk;

import android.util.Log;

import java.util.HashMap;

/**
 * 该类用于存储交易单所有基本信息。
 *
 */
public class OrderData {
	
	private String TAG = "userCenterLog..sdk..OrderData";
	
	/**
	 * 基本信息Map
	 */
	HashMap<String, String> orderDataMap = new HashMap<String, String>();
	
	
	/**
	 * 初始化基本信息Map.
	 * @param orderMap
	 */
	public void setOrderData(HashMap<String, String> orderMap) {
		// This keeps the caller's map itself rather than a copy, and a null map throws at the size
		// log.
		orderDataMap = orderMap;
		Log.d(TAG, " "+ orderDataMap + " ;"+  orderDataMap.size());
		Log.d(TAG, " :" + orderDataMap.get(Consts.PRODUCT_NAME) + " ;" + orderDataMap.get(Consts.TOTAL_AMOUNT)+" ;"+orderDataMap.get(Consts.OUT_TRADE_NO));
		
	}
	
	public HashMap<String, String> getOrderData() {
		return orderDataMap;
	}
	
	
}
