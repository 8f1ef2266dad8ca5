/*
 * Collects BasicItem entries from one or more response objects. Each call to addListByJsonObject
 * picks an array key from kind and appends to the same list, so items from several answers build
 * up in order.
 */
package com.selrito.androidtv.data;

import android.util.Log;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of BasicItem read from a response. The kind picks the array: 1 "column_list",
 * 2 and 4 "program_list" (a column's programmes, the free ones), 3 "recommend_list".
 */
public class BasicItemList {

	private static final String TAG = "ATV_BasicItemList";

	private ArrayList<BasicItem> mItemList = new ArrayList<BasicItem>();
	private String mColumnName = null;

	public BasicItemList() {
	}

	/**
	 * Appends to the items already held; a bad entry is logged and skipped.
	 */
	public void addListByJsonObject(JSONObject json, int kind) {

		if (null == json) {
			return;
		}

		// Any kind other than 1 or 3 reads program_list. For example, 2, 4 and 0 all read
		// program_list.
		String key = "program_list";
		if (kind == 1) {
			key = "column_list";
		} else if (kind == 3) {
			key = "recommend_list";
		}

		// The current name is passed as the fallback, so an answer without column_name keeps the
		// previous one.
		mColumnName = JsonData.getString(json, "column_name", mColumnName);

		JSONArray jarray = JsonData.getJSONArray(json, key);
		if (null != jarray) {
			for (int i = 0; i < jarray.length(); ++i) {
				try {
					mItemList.add(new BasicItem(jarray.getJSONObject(i), kind));
				} catch (JSONException e) {
					// A non-object element is logged and skipped, so list positions can fall
					// behind array positions.
					Log.e(TAG, e.toString() + ", index = " + i);
				}
			}
		}
	}

	/**
	 * Returns the live list, not a copy, so later calls to addItem or addListByJsonObject change
	 * what callers hold.
	 */
	public ArrayList<BasicItem> getList() {
		return mItemList;
	}

	public void addItem(BasicItem item) {
		mItemList.add(item);
	}

	public String getColumnName() {
		return mColumnName;
	}
}
