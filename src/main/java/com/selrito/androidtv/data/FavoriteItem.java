/*
 * Reads a favourite's id, name and time from JSON into read-only fields, plus a UI flag.
 */
package com.selrito.androidtv.data;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * A favourite programme; a null input builds an empty row with a null id.
 */
public class FavoriteItem {

	private String mId = null;
	private String mName = null;
	private String mFavoriteTime = null;
	/**
	 * Never read from JSON. It starts false and changes only through setCancelFocus.
	 */
	private boolean mIsCancelFocus = false;

	public FavoriteItem(JSONObject json) {

		if (null == json) {
			return;
		}

		mId = JsonData.getString(json, "id", null);
		mName = JsonData.getString(json, "name", null);
		// Read from the key "time" and kept as the server's text, with no parsing.
		mFavoriteTime = JsonData.getString(json, "time", null);
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getmFavoriteTime() {
		return mFavoriteTime;
	}

	public boolean isCancelFocus() {
		return mIsCancelFocus;
	}

	public void setCancelFocus(boolean focus) {
		mIsCancelFocus = focus;
	}
}
