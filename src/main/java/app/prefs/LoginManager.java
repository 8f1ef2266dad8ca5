/*
 * Keeps account and third-party login details in the preference file "sps" behind one lazily
 * created shared instance. Companion.getInstance builds it once under double-checked locking on
 * the volatile field and keeps the first Context it receives. Each getter and setter pairs with
 * one fixed key. Whether a user is logged in is decided by the token held in AppPreferences, so
 * isLoggedIn and clearLogin tie the two stores together.
 */
package app.prefs;

import android.content.Context;

import com.selrito.androidtv.App;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

import app.storage.AppPreferences;
import storage.BasePrefs;
import kotlin.text.StringsKt;

public final class LoginManager extends BasePrefs {
    public static volatile LoginManager instance;
    public static final Companion Companion = new Companion(null);

    public LoginManager(Context context) {
        super(context, "sps");
    }

    public LoginManager(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public LoginManager getInstance(Context context) {
            if (context == null) {
                // A null Context is rejected before any instance work, even when an instance
                // already exists.
                throw new RuntimeException("");
            }

            // The outer check avoids locking on every call. The repeated check under the lock
            // keeps two racing threads from each creating an instance.
            if (LoginManager.getInstance() == null) {
                synchronized (Reflection.getOrCreateKotlinClass(LoginManager.class)) {
                    if (LoginManager.getInstance() == null) {
                        LoginManager.setInstance(new LoginManager(context, null));
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            LoginManager instance = LoginManager.getInstance();
            Intrinsics.checkNotNull(instance);
            return instance;
        }
    }

    public String getAccount() {
        // Reads with getString's default fallback, so an account that was never saved comes back
        // as that default.
        return getString$default(this, "account", null, 2, null);
    }

    public String getOpenAgreement() {
        return getString$default(this, "open_agreement", null, 2, null);
    }

    public String getPassword() {
        return getString$default(this, "password", null, 2, null);
    }

    public String getNickname() {
        return getString$default(this, "nickname", null, 2, null);
    }

    public int getPoints() {
        // Returns 0 when no points value has been saved.
        return getInt("points", 0);
    }

    public String getThirdAvatar() {
        return getString$default(this, "third_avatar", null, 2, null);
    }

    public String getThirdLoginInfo() {
        return getString$default(this, "third_login_info", null, 2, null);
    }

    public String getThirdLoginMethod() {
        return getString$default(this, "third_login_method", null, 2, null);
    }

    public String getThirdNickname() {
        return getString$default(this, "third_nickname", null, 2, null);
    }

    public boolean isLoggedIn() {
        // Reaches AppPreferences through App.Companion.getInstance() rather than a caller's
        // Context. A null, empty or whitespace-only token counts as logged out, whatever this file
        // holds.
        String token = AppPreferences.Companion.getInstance(App.Companion.getInstance()).getToken();
        return !(token == null || StringsKt.isBlank(token));
    }

    public void clearLogin() {
        // Wipes every key in this file first and then clears the token kept in AppPreferences, so
        // neither store keeps the old login.
        clear();
        AppPreferences.Companion.getInstance(App.Companion.getInstance()).clearToken();
    }

    public void setAccount(String str) {
        putString("account", str);
    }

    public void setOpenAgreement(String str) {
        putString("open_agreement", str);
    }

    public void setNickname(String str) {
        putString("nickname", str);
    }

    public void setPassword(String str) {
        putString("password", str);
    }

    public void setPoints(int i) {
        putInt("points", i);
    }

    public void setThirdAvatar(String str) {
        putString("third_avatar", str);
    }

    public void setThirdLoginInfo(String str) {
        putString("third_login_info", str);
    }

    public void setThirdLoginMethod(String str) {
        putString("third_login_method", str);
    }

    public void setThirdNickname(String str) {
        putString("third_nickname", str);
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public static LoginManager getInstance(Context context) {
        return Companion.getInstance(context);
    }

    public static void setInstance(LoginManager loginManager) {
        instance = loginManager;
    }
}
