/*
 * Carries a playback response: whether the user has permission, the video url and the play time,
 * read from a JSON object and written back under the same keys.
 */
package com.selrito.androidtv.data;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoServletItem {

	private boolean mHasPermission = false;
	private String mVideoUrl = null;
	private String mPlayTime = null;

	public VideoServletItem(JSONObject json) {

		if (null == json) {
			return;
		}

		mHasPermission = JsonData.getBoolean(json, "has_permission", false);
		mVideoUrl = JsonData.getString(json, "video_url", null);
		// play_time is kept as a string here, whereas VideoItem reads the same key as an int.
		mPlayTime = JsonData.getString(json, "play_time", null);
	}

	public JSONObject toJsonObject() {

		JSONObject json = new JSONObject();
		try {
			json.put("has_permission", mHasPermission);
			json.put("video_url", mVideoUrl);
			json.put("play_time", mPlayTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public boolean hasPermission() {
		return mHasPermission;
	}

	public String getVideoUrl() {
		return mVideoUrl;
	}

	public String getPlayTime() {
		return mPlayTime;
	}
}
