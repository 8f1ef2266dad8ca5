// Stand-in for com.zhy.bylife.Sign, the outside request-signing library (not served by any registry).
// It signs the parameters it is given with a key: MD5 (lower-case hex) of "k1=v1&k2=v2...&key=KEY",
// keys in sorted order. The stand-in server (standin.StandInServer) checks a signature the same way.
package com.zhy.bylife;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public final class Sign {
    private Sign() {
    }

    public static String get(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append("&key=").append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The same signature under the library's short name; the key is taken as text. */
    public static String a(Map<String, String> params, Object key) {
        return get(params, String.valueOf(key));
    }
}
