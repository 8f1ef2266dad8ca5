// Stand-in for the KKPay (selnolix) TV pay SDK's signer com.selnolix.tvpay.utils.Signature: MD5 (hex) of
// the non-empty parameters as key=value pairs in key order joined by '&', followed by "&key=" + md5key.
package com.selnolix.tvpay.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public final class Signature {
    public static String doSign(Map<String, String> params, String md5key, String charset) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (e.getValue() != null && e.getValue().length() > 0 && !"sign".equals(e.getKey())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(md5key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(charset))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
