/*
 * Wraps org.json's opt readers so every lookup first checks for a null object, null key, missing
 * key or JSON null, and returns the caller's default in those cases. Otherwise the opt method does
 * the conversion. toJSONObject turns text into an object and swallows any parse failure.
 */
package com.selrito.androidtv.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe readers for server replies: a null object, a missing key or a JSON null gives the
 * default (null for arrays and objects), so parsers never throw on a partial reply.
 */
public class JsonData {

    private static boolean absent(JSONObject json, String key) {
        return json == null || key == null || !json.has(key) || json.isNull(key);
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        // A non-string value comes back as its text form, so a number 5 reads as "5".
        return absent(json, key) ? defaultValue : json.optString(key, defaultValue);
    }

    /** Numbers sent as text ("0") are read as numbers. */
    public static int getInt(JSONObject json, String key, int defaultValue) {
        // A value that is not numeric, such as "abc", gives the default, and a double 2.9 is cut
        // to 2.
        return absent(json, key) ? defaultValue : json.optInt(key, defaultValue);
    }

    /** Accepts true/false and their text forms. */
    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        return absent(json, key) ? defaultValue : json.optBoolean(key, defaultValue);
    }

    public static double getDouble(JSONObject json, String key, double defaultValue) {
        // Text numbers such as "1.5" are read as numbers; any other value gives the default.
        return absent(json, key) ? defaultValue : json.optDouble(key, defaultValue);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        // A value that is present but is not an object, such as an array, also gives null.
        return absent(json, key) ? null : json.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        // Likewise, a present value that is not an array gives null.
        return absent(json, key) ? null : json.optJSONArray(key);
    }

    /** Null when the text is null or not a JSON object. */
    public static JSONObject toJSONObject(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Any exception, not just JSONException, yields null.
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
