/*
 * Holds a login response: token, user ID, points, sign-in count and points, message and city.
 * paserjson fills these on top of setCommonResult. Every field is read whatever the return code
 * is, with defaults for missing keys. The city is also written to AppContext's static city, so
 * parsing a login result changes app-wide state.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

public class UserLoginResult extends CommonEntity {

    private String token = null; //用户令牌

    private String userID = null; //用户ID

    /**
     * This is kept as a string, and a missing key gives "0" rather than null.
     */
    private String availablePoints = null; //用户可用积分
    private int signCount=0; //签到天数
    private int signPoint=0; //签到结果，积分值
    private String pointMessage;
    private String city; // 所在城市

    /**
     * Returns this. An exception partway through stops later fields from being set, while earlier
     * ones keep their parsed values.
     */
    @Override
    public UserLoginResult paserjson(JSONObject json) {
        try {
            this.setCommonResult(json);

            this.setToken(JsonData.getString(json, "token", null));
            this.setUserID(JsonData.getString(json, "user_id", null));
            this.setAvailablePoints(JsonData.getString(json, "available_points", "0"));

            this.setSignPoint(JsonData.getInt(json, "sign_point", 0));
            this.setSignCount(JsonData.getInt(json, "sign_count", 0));
            this.setPointMessage(JsonData.getString(json, "point_message", null));

            // A missing city falls back to the same fixed default for both this field and
            // AppContext. The key is read once for each target.
            this.setCity(JsonData.getString(json, "city", "深圳"));
            AppContext.setCity(JsonData.getString(json, "city", "深圳"));

        } catch (Exception e) {
            e.printStackTrace();
        }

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

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public int getSignPoint() {
        return signPoint;
    }

    public void setSignPoint(int signPoint) {
        this.signPoint = signPoint;
    }

    public String getPointMessage() {
        return pointMessage;
    }

    public void setPointMessage(String pointMessage) {
        this.pointMessage = pointMessage;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
