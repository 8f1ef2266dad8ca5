// Stand-in for com.baseproject.common.Logger, the log helper of the Lenovo pay SDK's base library.
package com.baseproject.common;

import android.util.Log;

public final class Logger {
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }
}
