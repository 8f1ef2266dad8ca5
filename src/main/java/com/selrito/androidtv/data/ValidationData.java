/*
 * Reads resend_time from a JSON object, keeping 60 when the object is null and passing 60 as the
 * default.
 */
package com.selrito.androidtv.data;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

public class ValidationData {

	private int mResendTime = 60;

	public ValidationData(JSONObject json) {

		if (null == json) {
			return;
		}

		mResendTime = JsonData.getInt(json, "resend_time", 60);
	}

	public int getResendTime() {
		return mResendTime;
	}
}
