/*
 * Parses one program's details from the "program" object of a server response: names, prices, a
 * star rating, description, images, permission and purchase flags, a video list and related items.
 * When that object exists, the video list is padded with empty VideoItem entries to at least 16
 * slots, and mVideoItemCount records how many leading entries are real videos. toJsonObject writes
 * a "program" wrapper back and turns the rating into its code again, so the result can be fed to
 * the constructor.
 */
package com.selrito.androidtv.data;

import android.util.Log;

import com.selrito.androidtv.utility.HttpUtility;
import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramItem {

	private static final String TAG = "ATV_ProgramItem";

	private String mId = null;
	private String mName = null;
	private String mColumnName = null;
	private String mColumnPrice = null;
	private String mProgramPrice = null;
	/**
	 * Stays 3.5 when the star code is 1 or any value outside 1 to 7.
	 */
	private float mStar = 3.5f;
	private String mColumnId = null;
	private String mDescription = null;
	private String mDetailImage = null;
    private String noticeId = null;

	private ArrayList<VideoItem> mVideoList = new ArrayList<VideoItem>();
	private ArrayList<BasicItem> mRelatedList = new ArrayList<BasicItem>();

	/**
	 * Number of entries at the front of mVideoList with a non-null id, set once in the
	 * constructor.
	 */
	private int mVideoItemCount = 0;

	private static final int FIX_NUMS = 16;

	private boolean mIsFavorite = false;
	private int mType = 0;

    private String mQrcImageUrl = null;

    private boolean hasPermission = false;
    private boolean fl = false;


    public ProgramItem(JSONObject json) {

		// A null response or one without a program object leaves every field at its default and
		// both lists empty, so no padding is added.
		if (null == json) {
			return;
		}

		JSONObject obj = JsonData.getJSONObject(json, "program");
		if (null == obj) {
			return;
		}

		mId = JsonData.getString(obj, "id", null);
		mName = JsonData.getString(obj, "name", null);
		mColumnName = JsonData.getString(obj, "column_name", null);
        mColumnPrice = JsonData.getString(obj, "column_price", null);
        mProgramPrice = JsonData.getString(obj, "price", null);
        noticeId = JsonData.getString(obj, "notice_id", null);

		// Maps the server code to a rating: 1 to 3.5, 2 to 4.0, 3 to 4.5, 4 to 5.0, 5 to 3.0, 6 to
		// 2.5, 7 to 2.0; a missing key is read with default 1, and any other code keeps 3.5.
		int star = JsonData.getInt(obj, "star", 1);
		if (star == 1) {
			mStar = 3.5f;
		} else if (star == 2) {
			mStar = 4.0f;
		} else if (star == 3) {
			mStar = 4.5f;
		} else if (star == 4) {
			mStar = 5.0f;
		} else if (star == 5) {
			mStar = 3.0f;
		} else if (star == 6) {
			mStar = 2.5f;
		} else if (star == 7) {
			mStar = 2.0f;
        }

		mColumnId = JsonData.getString(obj, "column_id", null);
		mDescription = JsonData.getString(obj, "description", null);
		if (null != mDescription) {
			// replaceAll takes a regex, but "<br>" has no special characters, so only that exact
			// lowercase tag becomes a newline; a form such as "<br/>" is left as it is.
			mDescription = mDescription.replaceAll("<br>", "\n");
		}
		mDetailImage = JsonData.getString(obj, "detail_image", null);
		mIsFavorite = JsonData.getBoolean(obj, "is_favorite", false);
		mType = JsonData.getInt(obj, "type", 0);
        // For type 1 with no token from HttpUtility, permission is false whatever the payload
        // says; otherwise has_permission is read.
        if (mType == 1 && HttpUtility.getToken() == null) {
            hasPermission = false;
        } else {
            hasPermission = JsonData.getBoolean(obj, "has_permission", false);
        }
        fl = JsonData.getBoolean(obj, "is_buy", false);
        mQrcImageUrl = JsonData.getString(obj, "qrc_image", null);

		JSONArray jarray = JsonData.getJSONArray(obj, "video_list");
		if (null != jarray) {
			for (int i = 0; i < jarray.length(); ++i) {
				try {
					JSONObject itemObj = jarray.getJSONObject(i);
					mVideoList.add(new VideoItem(itemObj));
				} catch (JSONException e) {
					// A bad element is logged and skipped, so later videos move up one place.
					Log.e(TAG, e.toString() + ", index = " + i + ", video_list");
				}
			}
		}

		// Pad the list with empty entries up to a fixed number of slots
		if (mVideoList.size() < FIX_NUMS) {
			// For example, 5 parsed videos give num = 11 and 16 entries in all; padding items are
			// built from null and so have null ids.
			int num = FIX_NUMS - mVideoList.size();
			for (int i = 0; i < num; ++i) {
				mVideoList.add(new VideoItem(null));
			}
		}

		// Counting stops at the first null id, so 5 real videos plus 11 padding entries give 5; a
		// parsed video without an id also ends the count, hiding any real videos after it.
		for (VideoItem v : mVideoList) {
			if (null == v.getId()) {
				break;
			}

			++mVideoItemCount;
		}

		jarray = JsonData.getJSONArray(obj, "related_list");
		if (null != jarray) {
			for (int i = 0; i < jarray.length(); ++i) {
				try {
					JSONObject itemObj = jarray.getJSONObject(i);
					mRelatedList.add(new BasicItem(itemObj, 2));
				} catch (JSONException e) {
					Log.e(TAG, e.toString() + ", index = " + i + ", related_list");
				}
			}
		}
	}

	/**
	 * Prices, notice_id and is_buy are not written, so an item rebuilt from this output has them
	 * null or false.
	 */
	public JSONObject toJsonObject() {

		JSONObject json = new JSONObject();
		JSONObject programJson = new JSONObject();
		try {
			programJson.put("id", mId);
			programJson.put("name", mName);
			programJson.put("column_name", mColumnName);

			// Inverts the constructor's mapping with exact float compares, which hold because
			// mStar only ever takes the listed literals; 3.5 falls through to code 1.
			int star = 1;
			if (mStar == 4.0f) {
				star = 2;
			} else if (mStar == 4.5f) {
				star = 3;
			} else if (mStar == 5.0f) {
				star = 4;
            } else if (mStar == 3.0f) {
                star = 5;
            } else if (mStar == 2.5f) {
                star = 6;
            } else if (mStar == 2.0f) {
                star = 7;
            }
			programJson.put("star", star);

			programJson.put("column_id", mColumnId);
			programJson.put("description", mDescription);
			programJson.put("detail_image", mDetailImage);
			programJson.put("is_favorite", mIsFavorite);
			programJson.put("type", mType);

			// Padding entries are written too, so parsing this output again gives the same list
			// length and adds no padding.
			JSONArray videoArray = new JSONArray();
			for (VideoItem v : mVideoList) {
				JSONObject videoJson = v.toJsonObject();
				videoArray.put(videoJson);
			}
			programJson.put("video_list", videoArray);

			JSONArray relatedArray = new JSONArray();
			for (BasicItem b : mRelatedList) {
				JSONObject relatedJson = b.toJsonObject();
				relatedArray.put(relatedJson);
			}
			programJson.put("related_list", relatedArray);

			programJson.put("qrc_image", mQrcImageUrl);
            programJson.put("has_permission", hasPermission);
			json.put("program", programJson);
		} catch (JSONException e) {
			// On a put failure whatever was already filled in is returned.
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

	public String getColumnName() {
		return mColumnName;
	}

    public String getmColumnPrice() {
        return mColumnPrice;
    }

    public void setmColumnPrice(String mColumnPrice) {
        this.mColumnPrice = mColumnPrice;
    }

    public String getmProgramPrice() {
        return mProgramPrice;
    }

    public void setmProgramPrice(String mProgramPrice) {
        this.mProgramPrice = mProgramPrice;
    }

    public float getStar() {
		return mStar;
	}

	public String getColumnId() {
		return mColumnId;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getDetailImage() {
		return mDetailImage;
	}

	public boolean isFavorite() {
		return mIsFavorite;
	}

	public int getType() {
		return mType;
	}

	public int getVideoItemCount() {
		return mVideoItemCount;
	}

	public void setFavorite(boolean isFavorite) {
		mIsFavorite = isFavorite;
	}

	/**
	 * Returns the internal list itself, padding included; getVideoItemCount gives the number of
	 * real videos.
	 */
	public ArrayList<VideoItem> getVideoList() {
		return mVideoList;
	}

	public ArrayList<BasicItem> getRelatedList() {
		return mRelatedList;
	}

    public String getmQrcImageUrl() {
        return mQrcImageUrl;
    }

    public void setmQrcImageUrl(String mQrcImageUrl) {
        this.mQrcImageUrl = mQrcImageUrl;
    }

    public boolean isHasPermission() {
        return hasPermission;
    }

    public boolean isFl() {
        return fl;
    }

    public void setFl(boolean fl) {
        this.fl = fl;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }
}
