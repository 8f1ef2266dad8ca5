// Stand-in for the Lenovo STV pay SDK's com.lenovo.stv.payment.utils.UrlUtil. convertUrl points the pay
// server's written address (PAY_HOST) at the address in the system property app.lenovo.pay.url when it is
// set (the stand-in server in tests).
package com.lenovo.stv.payment.utils;

import android.content.Context;

import java.net.URLEncoder;

public class UrlUtil {
    public static final String PAY_HOST = "https://api.tvpay.example/";

    public static String convertUrl(Context context, String url) {
        String host = System.getProperty("app.lenovo.pay.url");
        if (host != null && url != null && url.startsWith(PAY_HOST)) {
            return host + url.substring(PAY_HOST.length());
        }
        return url;
    }

    public static String encodeForPathVariable(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
