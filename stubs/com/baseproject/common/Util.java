// Stand-in for com.baseproject.common.Util of the Lenovo pay SDK's base library (the member called).
package com.baseproject.common;

import android.os.Environment;

public final class Util {
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
