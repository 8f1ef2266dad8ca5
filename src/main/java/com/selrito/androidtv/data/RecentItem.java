/*
 * Holds one recently played entry read from a JSON object: ids, name, url, program id and a
 * last-play time reformatted for display.
 */
package com.selrito.androidtv.data;

import com.selrito.androidtv.util.JsonData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class RecentItem {

    private String mId = null;
	private String video_id = null;
	private String mName = null;
	private String mLastPlayTime = null;
	/**
	 * Not read from JSON; starts false and changes only through setCancelFocus.
	 */
	private boolean mIsCancelFocus = false;
	private String url = null;
    private String programId = null;

	public RecentItem(JSONObject json) {

		if (null == json) {
			return;
		}

        mId = JsonData.getString(json, "id", null);
		video_id = JsonData.getString(json, "video_id", null);
		mName = JsonData.getString(json, "name", null);
		url = JsonData.getString(json, "url", null);
        programId = JsonData.getString(json, "program_id", null);
		String date = JsonData.getString(json, "last_play_time", null);
		// The server time is parsed with pattern yyyy-MM-dd HH:mm:ss.SSS and shown as yyyy.MM.dd,
		// two spaces, then HH:mm, dropping seconds and milliseconds; both formats use the default
		// time zone, so the clock time is unchanged.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd  HH:mm");

		if (null == date) {
			return;
		}
		try {
			Date mDate = sdf.parse(date);
			mLastPlayTime = sdf2.format(mDate);
		} catch (ParseException e) {
			// On a parse failure, as with a missing time, mLastPlayTime stays null.
			e.printStackTrace();
		}
	}
	public String getId() {
		return mId;
	}
	
	public String getVideoId() {
		return video_id;
	}

	public String getName() {
		return mName;
	}

	public String getLastPlayTime() {
		return mLastPlayTime;
	}

	public boolean isCancelFocus() {
		return mIsCancelFocus;
	}

	public void setCancelFocus(boolean foucs) {
		mIsCancelFocus = foucs;
	}

	public String getUrl() {
		return url;
	}

    public String getProgramId() {
        return programId;
    }
}
