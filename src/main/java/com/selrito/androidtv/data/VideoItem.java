/*
 * Holds one video's id, name, url and play time from a JSON object and writes the same keys back
 * in toJsonObject.
 */
package com.selrito.androidtv.data;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoItem {

	private String mId = null;
	private String mName = null;
	private String mUrl = null;
	private int mLastPlayTime = 0;


	
	public VideoItem(JSONObject json) {

		// A null object gives an item with a null id; ProgramItem uses these as padding and stops
		// counting real videos at the first null id.
		if (null == json) {
			return;
		}
		
		mId = JsonData.getString(json, "id", null);
		mName = JsonData.getString(json, "name", null);
		mUrl = JsonData.getString(json, "url", null);
		// play_time is read as an int here, 0 by default.
		mLastPlayTime = JsonData.getInt(json, "play_time", 0);
	}
	
	public JSONObject toJsonObject() {
		
		JSONObject json = new JSONObject();
		try {
			json.put("id", mId);
			json.put("name", mName);
			json.put("url", mUrl);
			json.put("play_time", mLastPlayTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}	

		return json;
	}

	public String getId() {
		return mId;
	}
	
	public String getVideoName() {
		return mName;
	}
	
	public String getmUrl() {
		return mUrl;
	}

	public int getmLastPlayTime() {
		return mLastPlayTime;
	}

	public void setmLastPlayTime(int lastPlayTime) {
		this.mLastPlayTime = lastPlayTime;
	}
}
