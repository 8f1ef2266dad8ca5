/*
 * Wraps android.util.Log with a global on/off switch and splits long messages into several lines.
 * Debug and info calls are dropped until enableLogging sets enabled, while error and warn calls
 * always print. Each level method funnels through logLong, which hands every piece to println, and
 * println picks the Log method by priority.
 */
package app.common;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

/**
 * 日志封装类
 */
public final class Logger {
    public static final Logger INSTANCE;
    /**
     * False by default; enableLogging sets it, and nothing in this class clears it.
     */
    public static boolean enabled;

    static {
        Logger logger = new Logger();
        INSTANCE = logger;
    }

    public static final void debug(String msg) {
        debugWithTag("ByLife_Log", msg);
    }

    public static final void debugWithTag(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        if (!enabled) {
            return;
        }

        INSTANCE.logLong(tag, msg, 3);
    }

    public static final void error(String msg) {
        errorWithTag("ByLife_Log", msg);
    }

    public static final void errorWithTag(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        INSTANCE.logLong(tag, msg, 6);
    }

    public static final void info(String msg) {
        infoWithTag("ByLife_Log", msg);
    }

    public static final void infoWithTag(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        if (!enabled) {
            return;
        }

        INSTANCE.logLong(tag, msg, 4);
    }

    public static final void enableLogging() {
        enabled = true;
    }

    public static final void warnWithTag(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        INSTANCE.logLong(tag, msg, 5);
    }

    public final void println(String tag, String msg, int priority) {
        // The priorities match android.util.Log's constants, from 2 for verbose to 6 for error;
        // any other value prints nothing.
        switch (priority) {
            case 2:
                Log.v(tag, msg);
                break;
            case 3:
                Log.d(tag, msg);
                break;
            case 4:
                Log.i(tag, msg);
                break;
            case 5:
                Log.w(tag, msg);
                break;
            case 6:
                Log.e(tag, msg);
        }

    }

    // Splits messages longer than 3072 characters into several log lines
    public final void logLong(String tag, String msgInput, int priority) {
        String msg = null;
        // For example, a 7000-character message prints a start marker, two 3072-character chunks,
        // the 856-character remainder and an end marker. A null message prints "null".
        if (msgInput != null && msgInput.length() > 3072) {
            println(tag, "----------log start----------【", priority);
            String row;
            for (msg = msgInput; msg.length() > 3072; msg = row) {
                String store = msg.substring(0, 3072);
                Intrinsics.checkNotNullExpressionValue(store, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                println(tag, store, priority);
                row = msg.substring(3072);
                Intrinsics.checkNotNullExpressionValue(row, "this as java.lang.String).substring(startIndex)");
            }

            if (msg.length() > 0) {
                println(tag, msg, priority);
            }

            msg = "----------log end----------】";
        } else {
            msg = String.valueOf(msgInput);
        }

        println(tag, msg, priority);
    }
}
