// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.CameraUpdateFactory), which no public
// registry serves.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding);
    }
}
