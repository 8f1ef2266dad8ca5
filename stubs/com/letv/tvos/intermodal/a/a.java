// Stand-in for the LeTV intermodal pay SDK's obfuscated config holder com.letv.tvos.intermodal.a.a.
// d() gives the app key the SDK was set up with; the stand-in SDK holds none.
package com.letv.tvos.intermodal.a;

public final class a {
    public static String d() {
        return null;
    }
}
