// Stand-in for com.baseproject.volley.VolleyLog (the base library's copy of Volley's log switch).
package com.baseproject.volley;

public final class VolleyLog {
    public static boolean DEBUG = false;
}
