// Stand-in for the LeTV core library's com.letv.core.utils.SystemUtil (device name and MAC address).
package com.letv.core.utils;

import android.os.Build;

public final class SystemUtil {
    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getMacAddress() {
        return null;
    }
}
