/*
 * Keeps the "content" string of a JSON object, returned by getUrl; a null object leaves it null.
 */
package com.selrito.androidtv.data;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

public class SystemData {

    private String mUrl = null;

    public SystemData(JSONObject json) {

        if (null == json) {
            return;
        }

        mUrl = JsonData.getString(json, "content", null);
    }

    public String getUrl() {
        return mUrl;
    }
}
