/*
 * A thin wrapper over one private SharedPreferences file, opened in the constructor and shared
 * through the public prefs field.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the app's preference stores. Each subclass names its own SharedPreferences file, and
 * every write is applied at once.
 */
public class BasePrefs {
    public final SharedPreferences prefs;

    public BasePrefs(Context context, String name) {
        // MODE_PRIVATE keeps the file readable only by this app.
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * Bit 2 of mask replaces defValue with its default, null.
     */
    public static String getString$default(BasePrefs basePrefs, String key, String defValue, int mask, Object marker) {
        // For example, mask 2 with defValue "x" reads with null, while mask 0 keeps "x"; other
        // bits and marker have no effect.
        if ((mask & 2) != 0) {
            defValue = null;
        }
        return basePrefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so the
        // call does not block.
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every key of this store's file.
     */
    public void clear() {
        prefs.edit().clear().apply();
    }
}
