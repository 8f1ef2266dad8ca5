/*
 * Parses the QR login poll reply. setCommonResult fills the fields shared by every reply, and then
 * the two credentials are read through JsonData. Each credential stays null while the reply lacks
 * it or sends it as JSON null.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * Reply of the QR login poll (method get_login_info): once the phone has confirmed, the user name
 * and password to log in with.
 */
public class QrResultData extends CommonEntity {

    private String username;
    private String password;

    @Override
    public QrResultData paserjson(JSONObject json) {
        setCommonResult(json);
        username = JsonData.getString(json, "user_name", null);
        password = JsonData.getString(json, "password", null);
        // Returns itself, so a caller can parse and use the result in one expression.
        return this;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
