/*
 * Parses a password-reset reply. paserjson first fills the shared result fields through
 * setCommonResult, then reads the token, user id and points, and returns this so the call can be
 * chained.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * Reply of a password reset: the user is signed in again, so it carries the new token, the user ID
 * and the available points (as text, "0" when absent).
 */
public class PasswordResetResult extends CommonEntity {

    private String token;
    private String userID;
    private String availablePoints;

    @Override
    public PasswordResetResult paserjson(JSONObject json) {
        // Runs before the specific fields. A missing token or user id stays null.
        setCommonResult(json);
        setToken(JsonData.getString(json, "token", null));
        setUserID(JsonData.getString(json, "user_id", null));
        // Kept as text. A missing key gives "0" rather than null.
        setAvailablePoints(JsonData.getString(json, "available_points", "0"));
        return this;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getAvailablePoints() {
        return availablePoints;
    }

    public void setAvailablePoints(String availablePoints) {
        this.availablePoints = availablePoints;
    }
}
