// Stand-in for the LeTV core library's com.letv.core.utils.SharedPreferencesManager. It holds the LeTV
// account's stored values; no LeTV account is signed in here, so every read gives the default.
package com.letv.core.utils;

public final class SharedPreferencesManager {
    public static String getString(String key, String defValue) {
        return defValue;
    }
}
