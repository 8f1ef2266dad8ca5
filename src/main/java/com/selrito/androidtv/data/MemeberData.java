/*
 * Reads a member's profile from one JSON object into read-only fields.
 */
package com.selrito.androidtv.data;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * A member's profile from "user_info": nickname, gender (0 male, 1 female), birthday
 * "yyyy-MM-dd" and email, under the keys the profile is saved with.
 */
public class MemeberData {

	private String mNikeName = null;
	/**
	 * A missing key or a null input gives 0, the same as an explicit 0.
	 */
	private int mGender = 0;
	private String mBirthday = null;
	private String mEmail = null;

	public MemeberData(JSONObject json) {

		if (null == json) {
			return;
		}

		mNikeName = JsonData.getString(json, "nike_name", null);
		mGender = JsonData.getInt(json, "gender", 0);
		// Kept as text exactly as sent; nothing here checks the date format.
		mBirthday = JsonData.getString(json, "birthday", null);
		mEmail = JsonData.getString(json, "email", null);
	}

	public String getNikeName() {
		return mNikeName;
	}

	public int getGender() {
		return mGender;
	}

	public String getBirthday() {
		return mBirthday;
	}

	public String getEmail() {
		return mEmail;
	}
}
