/*
 * Parses a product from JSON. The scalar fields are kept as strings. The price_list array goes
 * into two parallel lists, mPrices and mTimes, where index i of each describes the same price
 * option, and getMax returns their shared length.
 */
package com.selrito.androidtv.data;

import android.util.Log;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product (package) on sale: name, description, old and new price for its time in days, and
 * its price options ("price_list": price and time of each).
 */
public class ProductItem {

	private static final String TAG = "ATV_ProductItem";

	private String mId = null;
	private String mName = null;
	private String mDescription = null;
	private String mOldPrices = null;
	private String mNewPrices = null;
	private String mTime = null;
	/**
	 * Parallel to mTimes: both lists get one entry per readable element, added together, so their
	 * sizes stay equal.
	 */
	private ArrayList<Double> mPrices = new ArrayList<Double>();
	private ArrayList<String> mTimes = new ArrayList<String>();

	public ProductItem(JSONObject json) {

		if (null == json) {
			return;
		}

		mId = JsonData.getString(json, "id", null);
		mName = JsonData.getString(json, "name", null);
		mDescription = JsonData.getString(json, "description", null);
		mOldPrices = JsonData.getString(json, "old_price", null);
		mNewPrices = JsonData.getString(json, "new_price", null);
		mTime = JsonData.getString(json, "time", null);

		JSONArray jarray = JsonData.getJSONArray(json, "price_list");
		if (null != jarray) {
			for (int i = 0; i < jarray.length(); ++i) {
				try {
					JSONObject obj = jarray.getJSONObject(i);
					// A missing price becomes 0.0 and a missing time becomes null. Both are still
					// added, which keeps the two lists aligned.
					mPrices.add(JsonData.getDouble(obj, "price", 0));
					mTimes.add(JsonData.getString(obj, "time", null));
				} catch (JSONException e) {
					// A bad element adds to neither list, so later options move down. If element 0
					// is good, 1 is bad and 2 is good, index 1 of both lists holds element 2.
					Log.e(TAG, e.toString() + ", index = " + i);
				}
			}
		}
	}

	public String getmId() {
		return mId;
	}

	public String getmName() {
		return mName;
	}

	public String getmDescription() {
		return mDescription;
	}

	public String getmOldPrices() {
		return mOldPrices;
	}

	public String getmNewPrices() {
		return mNewPrices;
	}

	public String getmTime() {
		return mTime;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Double> getmPrices() {
		return mPrices;
	}

	public ArrayList<String> getmTimes() {
		return mTimes;
	}

	/**
	 * Number of price options.
	 */
	public int getMax() {
		return mPrices.size();
	}
}
