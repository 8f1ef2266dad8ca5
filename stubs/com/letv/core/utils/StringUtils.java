// Stand-in for the LeTV core library's com.letv.core.utils.StringUtils (the member the tree's copy calls).
package com.letv.core.utils;

public final class StringUtils {
    public static boolean equalsNull(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }
}
