/*
 * Builds notices from JSON. getMessByJson walks the notice_list array and constructs one
 * NoticeMessage per element, each reading only id and message.
 */
package com.selrito.androidtv.data;

import android.util.Log;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An urgent notice (id and text) of a "notice_list" answer.
 */
public class NoticeMessage {

	private static final String TAG = "ATV_NoticeMessage";

	private String mId = null;
	private String mMessage = null;

	public NoticeMessage(JSONObject json) {

		if (null == json) {
			return;
		}

		mId = JsonData.getString(json, "id", null);
		mMessage = JsonData.getString(json, "message", null);
	}

	/**
	 * Every notice of the answer in order; a bad entry is logged and skipped.
	 */
	public static ArrayList<NoticeMessage> getMessByJson(JSONObject json) {

		// The result is never null; it is an empty list when no array is found.
		ArrayList<NoticeMessage> list = new ArrayList<NoticeMessage>();
		JSONArray jarray = JsonData.getJSONArray(json, "notice_list");
		if (null != jarray) {
			for (int i = 0; i < jarray.length(); ++i) {
				try {
					list.add(new NoticeMessage(jarray.getJSONObject(i)));
				} catch (JSONException e) {
					// A non-object element is logged and skipped, so the list can be shorter than
					// the array.
					Log.e(TAG, e.toString() + ", index = " + i);
				}
			}
		}
		return list;
	}

	public String getId() {
		return mId;
	}

	public String getMessage() {
		return mMessage;
	}
}
