/*
 * Reads one version JSON object into four read-only fields. A null object leaves the defaults: 0,
 * null, null and false.
 */
package com.selrito.androidtv.data;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * The latest app version of a getLastAppVersion answer: version code, download URL, text and
 * whether the upgrade is forced.
 */
public class ApplicationData {

	private float mVersionNumber = 0;
	private String mUrl = null;
	private String mVersionDesc = null;
	private boolean mForceUpgrade = false;

	public ApplicationData(JSONObject json) {

		if (null == json) {
			return;
		}

		// Read as a double and narrowed to float, so 1.2 is held as the nearest float. 0 is the
		// fallback passed to JsonData.
		mVersionNumber = (float) JsonData.getDouble(json, "version_number", 0);
		mUrl = JsonData.getString(json, "url", null);
		mVersionDesc = JsonData.getString(json, "version_desc", null);
		// The flag defaults to false.
		mForceUpgrade = JsonData.getBoolean(json, "force_upgrade", false);
	}

	public float getVersionNumber() {
		return mVersionNumber;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getVersionDesc() {
		return mVersionDesc;
	}

	public boolean isForceUpgrade() {
		return mForceUpgrade;
	}
}
