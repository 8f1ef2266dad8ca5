// Stand-in for com.baidu.mapapi.SDKInitializer of the Baidu map SDK, which no public registry
// serves: it only remembers that the SDK was initialised (there is no native map engine).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static volatile boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
