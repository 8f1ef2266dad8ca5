/*
 * Wraps the BasePrefs store named "app_preferences" with typed accessors for the token and the
 * device id, and hands out one instance for the whole process. Companion.getInstance creates it
 * with double-checked locking on a volatile field. The first caller's context builds the instance,
 * and contexts passed later are ignored.
 */
package app.storage;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import storage.BasePrefs;

/**
 * Keeps the login token the server issued and the device id sent with every request. Logging out
 * clears only the token; the device id stays.
 */
public final class AppPreferences extends BasePrefs {
    /**
     * Volatile so that a thread skipping the lock still sees the fully built instance.
     */
    public static volatile AppPreferences instance;
    public static final Companion Companion = new Companion(null);

    public AppPreferences(Context context) {
        super(context, "app_preferences");
    }

    public AppPreferences(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public AppPreferences getInstance(Context context) {
            // Checked even when the instance already exists, so every caller has to pass a
            // context.
            if (context == null) {
                throw new RuntimeException("Context must not be null");
            }

            if (AppPreferences.getInstance() == null) {
                // All callers lock on the same Kotlin class object; the second null check stops
                // two racing threads from each creating an instance.
                synchronized (Reflection.getOrCreateKotlinClass(AppPreferences.class)) {
                    if (AppPreferences.getInstance() == null) {
                        AppPreferences.setInstance(new AppPreferences(context, null));
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            AppPreferences instance = AppPreferences.getInstance();
            Intrinsics.checkNotNull(instance);
            return instance;
        }
    }

    public String getToken() {
        // Mask 2 gives the second argument, passed here as null, its default; an absent key
        // returns whatever that default is.
        return getString$default(this, "token", null, 2, null);
    }

    public void setToken(String str) {
        putString("token", str);
    }

    public void clearToken() {
        // Removes the key rather than storing null; apply writes the change in the background.
        prefs.edit().remove("token").apply();
    }

    public String getDeviceId() {
        return getString$default(this, "device_id", null, 2, null);
    }

    public void setDeviceId(String str) {
        putString("device_id", str);
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    public static AppPreferences getInstance(Context context) {
        return Companion.getInstance(context);
    }

    public static void setInstance(AppPreferences appPreferences) {
        instance = appPreferences;
    }
}
