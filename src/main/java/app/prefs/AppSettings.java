/*
 * Stores app-wide settings in the preference file "user_settings" and hands out one shared
 * instance. Companion.getInstance creates that instance lazily with double-checked locking on the
 * volatile instance field, so static and companion callers get the same object, and the first
 * Context passed is the one kept. Each getter and setter maps one setting to a fixed key.
 * getPlayerType is the exception: it is computed from the device on every call instead of being
 * stored.
 */
package app.prefs;

import android.content.Context;

import app.channel.DeviceBrandUtil;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

import storage.BasePrefs;

public final class AppSettings extends BasePrefs {
    public static volatile AppSettings instance;
    public static final Companion Companion = new Companion(null);

    public AppSettings(Context context) {
        super(context, "user_settings");
    }

    public AppSettings(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public AppSettings getInstance(Context context) {
            if (context == null) {
                throw new RuntimeException("Context must not be null");
            }

            // The unlocked check skips the lock once the instance exists. The second check inside
            // the lock stops two threads that both saw null from each building an instance.
            if (AppSettings.getInstance() == null) {
                synchronized (Reflection.getOrCreateKotlinClass(AppSettings.class)) {
                    if (AppSettings.getInstance() == null) {
                        AppSettings.setInstance(new AppSettings(context, null));
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            AppSettings instance = AppSettings.getInstance();
            Intrinsics.checkNotNull(instance);
            return instance;
        }
    }

    public String getBgPath() {
        return getString("bg_path", null);
    }

    /**
     * Nothing is stored for this value: it is 0 when the device-brand check on
     * DeviceBrandUtil.instance returns true, otherwise 1.
     */
    public int getPlayerType() {
        return DeviceBrandUtil.instance.isLetvDevice() ? 0 : 1;
    }

    public int getCurrentTheme() {
        // Falls back to theme 1 when no theme has been saved.
        return getInt("current_theme", 1);
    }

    public void setPolicyAccepted(boolean z) {
        putBoolean("agree_policy", z);
    }

    public void setBgPath(String str) {
        putString("bg_path", str);
    }

    public void setCurrentTheme(int i) {
        putInt("current_theme", i);
    }

    public static AppSettings getInstance() {
        return instance;
    }

    public static AppSettings getInstance(Context context) {
        return Companion.getInstance(context);
    }

    public static void setInstance(AppSettings appSettings) {
        instance = appSettings;
    }
}
