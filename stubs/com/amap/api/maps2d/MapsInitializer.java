// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.MapsInitializer), which no public
// registry serves.
package com.amap.api.maps2d;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** The stand-in's own version name. */
    public static String getVersion() {
        return "standin-2d";
    }
}
