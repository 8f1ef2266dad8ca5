/*
 * Returns a device ID, trying ANDROID_ID first. The fallback is a random UUID stored in a private
 * preferences file, so it stays the same across calls and launches until the app's data is
 * cleared.
 */
package com.selrito.androidtv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * The device ID sent with every request (and used as the anonymous user name): the system's
 * ANDROID_ID, or, where the system has none, an ID made once and kept in the preferences.
 */
public class DeviceUtility {

    private static final String PREFS = "device";
    private static final String KEY_ID = "device_id";

    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (CommonUtility.strNotNull(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = sp.getString(KEY_ID, null);
        if (id == null) {
            // A UUID without its dashes: 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // commit writes synchronously, so the ID is on disk before it is returned and every
            // later call reads the same value.
            sp.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }
}
