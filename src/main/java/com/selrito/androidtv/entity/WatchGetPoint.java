/*
 * Parses a response into the common result fields plus point_message, which stays null when the
 * key is absent. Exceptions are printed, and the same object is returned.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

public class WatchGetPoint extends CommonEntity {
    private String pointMessage;

    @Override
    public WatchGetPoint paserjson(JSONObject json) {

        try {
            this.setCommonResult(json);
            this.setPointMessage(JsonData.getString(json, "point_message", null));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    public String getPointMessage() {
        return pointMessage;
    }

    public void setPointMessage(String pointMessage) {
        this.pointMessage = pointMessage;
    }
}
