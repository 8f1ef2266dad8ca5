// Stand-in for com.xiaomi.mistatistic.sdk.MiStatInterface of the Xiaomi statistics SDK, which no
// public registry serves. It uploads nothing: the app id/key/channel, the upload policy and the page
// starts and ends are kept in memory.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MiStatInterface {

    public static volatile String appId;
    public static volatile String appKey;
    public static volatile String channel;
    public static volatile int uploadPolicy;
    public static volatile long uploadInterval;
    /** Page names in the order their starts were recorded; ends are counted. */
    public static final List<String> pageStarts = Collections.synchronizedList(new ArrayList<>());
    public static volatile int pageEnds;

    public static void initialize(Context context, String id, String key, String channelName) {
        appId = id;
        appKey = key;
        channel = channelName;
    }

    public static void setUploadPolicy(int policy, long interval) {
        uploadPolicy = policy;
        uploadInterval = interval;
    }

    public static void recordPageStart(Context context, String pageName) {
        pageStarts.add(pageName);
    }

    public static void recordPageEnd() {
        pageEnds++;
    }
}
