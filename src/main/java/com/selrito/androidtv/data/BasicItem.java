/*
 * Holds one list entry read from JSON. toJsonObject writes it back under the same keys, so an item
 * can be saved and rebuilt with the constructor. A null object gives an item with null strings and
 * type 0.
 */
package com.selrito.androidtv.data;

import android.graphics.drawable.StateListDrawable;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of a column, programme, recommendation, free or fresh list. The list kind it was read
 * for is kept; the item "type" is the server's: for programmes 1 member, 2 free; for
 * recommendations 0 programme, 1 column, 2 fresh item.
 */
public class BasicItem {

	private String mId = null;
	private String mName = null;
	private String mImageUrl = null;
	private String mVideoUrl = null;
	private int mType = 0;
	/**
	 * Not part of the JSON: it is set only through setStateListDrawable and toJsonObject leaves it
	 * out.
	 */
	private StateListDrawable mStateListDrawable = null;

	public BasicItem(JSONObject json, int kind) {

		if (null == json) {
			return;
		}

		mId = JsonData.getString(json, "id", null);
		mName = JsonData.getString(json, "name", null);
		mImageUrl = JsonData.getString(json, "image_url", null);
		mVideoUrl = JsonData.getString(json, "video_url", null);
		mType = JsonData.getInt(json, "type", 0);
	}

	/**
	 * Writes the keys the constructor reads.
	 */
	public JSONObject toJsonObject() {

		JSONObject json = new JSONObject();
		try {
			// org.json's put with a null value removes the key rather than writing JSON null, so a
			// null field is missing from the output and a rebuilt item falls back to the
			// constructor's defaults.
			json.put("id", mId);
			json.put("name", mName);
			json.put("image_url", mImageUrl);
			json.put("video_url", mVideoUrl);
			json.put("type", mType);
		} catch (JSONException e) {
			// On an exception the object built so far is still returned, missing the keys after
			// the one that failed.
			e.printStackTrace();
		}
		return json;
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public String getVideoUrl() {
		return mVideoUrl;
	}

	public int getType() {
		return mType;
	}

	public StateListDrawable getStateListDrawable() {
		return mStateListDrawable;
	}

	public void setStateListDrawable(StateListDrawable drawable) {
		mStateListDrawable = drawable;
	}
}
