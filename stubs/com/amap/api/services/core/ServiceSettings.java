// Stand-in for the AMap search SDK (com.amap.api.services.core.ServiceSettings), which no public
// registry serves. It keeps the privacy answers it is given; nothing is sent anywhere.
package com.amap.api.services.core;

import android.content.Context;

public final class ServiceSettings {
    private static boolean privacyShown;
    private static boolean privacyContained;
    private static boolean privacyAgreed;

    private ServiceSettings() {
    }

    public static synchronized void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    public static synchronized void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public static synchronized boolean isPrivacyShown() {
        return privacyShown && privacyContained;
    }

    public static synchronized boolean isPrivacyAgreed() {
        return privacyAgreed;
    }
}
