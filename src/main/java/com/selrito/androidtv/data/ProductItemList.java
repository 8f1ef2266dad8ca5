/*
 * Reads the products and the device id from one answer.
 */
package com.selrito.androidtv.data;

import android.util.Log;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Products of a "product_list" answer and the device id the pay requests carry.
 */
public class ProductItemList {

	private static final String TAG = "ATV_ProductItemList";

	private ArrayList<ProductItem> mItemList = new ArrayList<ProductItem>();
	private int mDeviceId = 0;

	public ProductItemList() {
	}

	/**
	 * Appends at most max products; a bad entry is logged and skipped.
	 */
	public void addListByJsonObject(JSONObject json, int max) {

		if (null == json) {
			return;
		}

		// Overwritten on every call, so it holds the last answer's value, or 0 if that answer has
		// none.
		mDeviceId = JsonData.getInt(json, "device_id", 0);
		JSONArray jarray = JsonData.getJSONArray(json, "product_list");
		if (null != jarray) {
			// max limits the array positions read, not the products added. With max 3 and element
			// 1 bad, only 2 products are appended, and each repeated call can add up to max more.
			for (int i = 0; i < jarray.length() && i < max; ++i) {
				try {
					mItemList.add(new ProductItem(jarray.getJSONObject(i)));
				} catch (JSONException e) {
					Log.e(TAG, e.toString() + ", index = " + i);
				}
			}
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<ProductItem> getList() {
		return mItemList;
	}

	public int getDeviceId() {
		return mDeviceId;
	}
}
