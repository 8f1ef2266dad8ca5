/*
 * Caches enter, exit and notice dialog data in the preference file "cache_data" as Gson JSON
 * strings, plus a record of the last notice click. A single shared instance is built lazily by
 * Companion.getInstance with double-checked locking. Setters serialise objects to JSON under fixed
 * keys and getters parse them back. isNoticeClickedToday and markNoticeClicked work as a pair,
 * comparing the stored notice JSON and a yyyy-MM-dd day string.
 */
package app.prefs;

import android.content.Context;

import com.google.gson.Gson;
import com.selrito.androidtv.mvp.data.EnterIntercept;
import com.selrito.androidtv.mvp.data.EnterNotice;
import com.selrito.androidtv.mvp.data.ExitIntercept;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

import storage.BasePrefs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class UserSession extends BasePrefs {
    public static volatile UserSession instance;
    public static final Companion Companion = new Companion(null);
    /**
     * Formats dates as yyyy-MM-dd in the default time zone. Click records therefore match per
     * calendar day, and the time of day plays no part.
     */
    public final DateFormat dateFormat;

    public UserSession(Context context) {
        super(context, "cache_data");
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    public UserSession(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public UserSession getInstance(Context context) {
            if (context == null) {
                throw new RuntimeException("Context must not be null");
            }

            if (UserSession.getInstance() == null) {
                synchronized (Reflection.getOrCreateKotlinClass(UserSession.class)) {
                    if (UserSession.getInstance() == null) {
                        UserSession.setInstance(new UserSession(context, null));
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            UserSession instance = UserSession.getInstance();
            Intrinsics.checkNotNull(instance);
            return instance;
        }
    }

    public EnterIntercept getEnterIntercept() {
        String jsonStr = getString$default(this, "enter_dialog_json", null, 2, null);
        // Any parse failure, such as malformed JSON, yields null instead of an exception, so
        // callers must handle a missing dialog.
        try {
            return new Gson().fromJson(jsonStr, EnterIntercept.class);
        } catch (Exception ignored) {
            return null;
        }
    }

    public ExitIntercept getExitIntercept() {
        String jsonStr = getString$default(this, "exit_dialog_json", null, 2, null);
        try {
            return new Gson().fromJson(jsonStr, ExitIntercept.class);
        } catch (Exception ignored) {
            return null;
        }
    }

    public EnterNotice getNotice() {
        String jsonStr = getString$default(this, "notice", null, 2, null);
        try {
            return new Gson().fromJson(jsonStr, EnterNotice.class);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * True only when the notice saved at click time is the exact same JSON string as the current
     * notice and the click day equals today. Storing a different notice, or the day rolling over,
     * makes it false again.
     */
    public boolean isNoticeClickedToday() {
        String notice = getString$default(this, "notice", null, 2, null);
        String dialogId = getString$default(this, "notice_click", null, 2, null);
        String date = getString$default(this, "notice_click_date", null, 2, null);
        String today = dateFormat.format(Calendar.getInstance().getTime());
        return Intrinsics.areEqual(notice, dialogId) && Intrinsics.areEqual(date, today);
    }

    public void setEnterIntercept(EnterIntercept data) {
        // Gson turns a null argument into the JSON text null, which getEnterIntercept later parses
        // back to null.
        putString("enter_dialog_json", new Gson().toJson(data));
    }

    public void setExitIntercept(ExitIntercept data) {
        putString("exit_dialog_json", new Gson().toJson(data));
    }

    public void setNotice(EnterNotice data) {
        putString("notice", new Gson().toJson(data));
    }

    public void markNoticeClicked() {
        // Copies the current notice JSON, not an id, so setNotice must run before this for the
        // later comparison in isNoticeClickedToday to match.
        putString("notice_click", getString$default(this, "notice", null, 2, null));
        putString("notice_click_date", dateFormat.format(Calendar.getInstance().getTime()));
    }

    public static UserSession getInstance() {
        return instance;
    }

    public static UserSession getInstance(Context context) {
        return Companion.getInstance(context);
    }

    public static void setInstance(UserSession userSession) {
        instance = userSession;
    }
}
