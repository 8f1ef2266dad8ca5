/*
 * Stores one account record as a JSON string in the app's private shared preferences and reads it
 * back. Each save replaces the previous record under the single key, so only the last account
 * saved remains. Both methods use a preferences file named after the package, and the getInstance
 * singleton holds no state of its own.
 */
package com.quadatec.accountauthsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

public class ConfigureManager {

	private static final String LETV_AUTH_ACCOUNT_RECORDS = "LETV_AUTH_ACCOUNT_RECORDS";

	private static final String KEY_ACCESS_TOKEN = "access_token";

	private static final String KEY_REFRESH_TOKEN = "refresh_token";

	private static final String KEY_UID = "userid";

	private static final String KEY_NIKENAME = "nikename";

	private static ConfigureManager mInstance = null;

	/**
	 * Created on first call; the instance has no fields, so all behaviour depends only on the
	 * Context passed in.
	 */
	public static ConfigureManager getInstance() {
		if (mInstance == null) {
			mInstance = new ConfigureManager();
		}
		return mInstance;
	}

	/**
	 * For example, package com.example.app gives the file name com.example.app_preferences.
	 */
	public static String getPreferenceName(Context context) {
		return context.getPackageName() + "_preferences";
	}

	public String loadAccountRecords(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(getPreferenceName(context), Context.MODE_PRIVATE);
		// Returns an empty string when no record has been saved.
		return preferences.getString(LETV_AUTH_ACCOUNT_RECORDS, "");
	}

	public void saveAccountRecord(Context context, String userid, String access_token, String refresh_token, String nikename) {
		// A record without a user id is dropped and any stored record is left as it is.
		if (TextUtils.isEmpty(userid)) {
			return;
		}
		JSONObject item = null;
		String jsonString = null;
		try {
			// Null arguments other than userid are not rejected here; they go to JSONObject.put as
			// they are.
			item = new JSONObject();
			item.put(KEY_NIKENAME, nikename);
			item.put(KEY_ACCESS_TOKEN, access_token);
			item.put(KEY_UID, userid);
			item.put(KEY_REFRESH_TOKEN, refresh_token);
			jsonString = item.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedPreferences mSharedPreferences = context.getSharedPreferences(getPreferenceName(context), Context.MODE_PRIVATE);
		// commit writes synchronously and overwrites whatever record was stored before.
		mSharedPreferences.edit().putString(LETV_AUTH_ACCOUNT_RECORDS, jsonString).commit();
	}
}
