// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure), which no public registry
// serves. It contacts nothing: the keys and settings it is given are kept in memory.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_BOX = 2;

    public static volatile boolean logEnabled;
    public static volatile boolean processEvent;
    public static volatile boolean preInitDone;
    public static volatile boolean initDone;
    public static volatile String appKey;
    public static volatile String channel;
    public static volatile int deviceType;
    public static volatile String pushSecret;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setProcessEvent(boolean enabled) {
        processEvent = enabled;
    }

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
        preInitDone = true;
    }

    public static void init(Context context, String key, String channelName, int type, String secret) {
        appKey = key;
        channel = channelName;
        deviceType = type;
        pushSecret = secret;
        initDone = true;
    }
}
