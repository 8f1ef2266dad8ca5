/*
 * Holds one QR-code image entry, reading the time, price and qrc_image strings of a JSON object
 * and writing the same three keys back in toJsonObject, so the output parses back into an equal
 * item.
 */
package com.selrito.androidtv.data;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONException;
import org.json.JSONObject;

public class QrcCodeImageItem {

    private String mPrice = null;
    private String mTime = null;
    private String mImageUrl = null;

    public QrcCodeImageItem(JSONObject json) {

        // A null object leaves all three fields null.
        if (null == json) {
            return;
        }

        mTime = JsonData.getString(json, "time", null);
        mPrice = JsonData.getString(json, "price", null);
        mImageUrl = JsonData.getString(json, "qrc_image", null);
    }

    public JSONObject toJsonObject() {

        JSONObject json = new JSONObject();
        try {
            json.put("time", mTime);
            json.put("price", mPrice);
            json.put("qrc_image", mImageUrl);
        } catch (JSONException e) {
            // A put failure is printed and the partly filled object is returned.
            e.printStackTrace();
        }

        return json;
    }

    public String getmPrice() {
        return mPrice;
    }

    public void setmPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    public void setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }
}
