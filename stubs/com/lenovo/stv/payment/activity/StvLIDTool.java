// Stand-in for the Lenovo STV pay SDK's com.lenovo.stv.payment.activity.StvLIDTool, which reads the
// Lenovo ID sign-in state from the TV's Lenovo account service. That service is not present here:
// state 0 (not signed in), no user name.
package com.lenovo.stv.payment.activity;

import android.content.Context;

public class StvLIDTool {
    public static int getLoginState(Context context) {
        return 0;
    }

    public static String getUserName(Context context) {
        return null;
    }
}
