// Stand-in for com.baseproject.utils.Profile, the cache/image settings of the Lenovo pay SDK's base
// library. The stand-in keeps the settings; nothing here caches images.
package com.baseproject.utils;

import android.content.Context;

public final class Profile {
    public static String tag;
    public static String userAgent;
    public static boolean imageViewFadeIn = true;

    public static final class CacheConfig {
        public static boolean externalCache;
        public static long imageExpire;

        public static void setExternalCache(boolean external) { externalCache = external; }
        public static void setImageExpire(long expireMs) { imageExpire = expireMs; }
    }

    public static final class ImageConfig {
        public static int imageTimeoutMs;

        public static void setmImageTimeoutMs(int timeoutMs) { imageTimeoutMs = timeoutMs; }
    }

    public static void initProfile(String tag, String userAgent, Context context, String stringCacheDir,
                                   String imageCacheDir, int stringCacheSize, int imageCacheSize) {
        Profile.tag = tag;
        Profile.userAgent = userAgent;
    }

    public static void setImageViewFadeIn(boolean fadeIn) { imageViewFadeIn = fadeIn; }
}
