/*
 * Reads one order-list entry into read-only fields. Price and dates stay as the server's text and
 * are not parsed.
 */
package com.selrito.androidtv.data;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * One bought item of the order list. The id is the bought item's (product) id; dates are
 * "yyyy/MM/dd"; mode 0/1 money, 2 points. A null input leaves every field null.
 */
public class OrderItem {

	private String mId = null;
	private String mContent = null;
	private String mPrice = null;
	private String mTimeAdd = null;
	private String mItemTime = null;
	private String mTimeFinish = null;
	private int mMode = 0;

	public OrderItem(JSONObject json) {

		if (null == json) {
			return;
		}

		// Read from item_id, not id, so getId gives the bought item's id.
		mId = JsonData.getString(json, "item_id", null);
		mContent = JsonData.getString(json, "content", null);
		mPrice = JsonData.getString(json, "price", null);
		mTimeAdd = JsonData.getString(json, "time_add", null);
		mItemTime = JsonData.getString(json, "item_time", null);
		mTimeFinish = JsonData.getString(json, "time_finish", null);
		// A missing mode gives 0, which falls in the same money group as 1.
		mMode = JsonData.getInt(json, "mode", 0);
	}

	public String getId() {
		return mId;
	}

	public String getContent() {
		return mContent;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getTimeAdd() {
		return mTimeAdd;
	}

	public String getItemTime() {
		return mItemTime;
	}

	public String getTimeFinish() {
		return mTimeFinish;
	}

	public int getmMode() {
		return mMode;
	}
}
