// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.CameraUpdate), which no public registry
// serves. A camera move to show the given bounds with a padding in pixels.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdate {
    public final LatLngBounds bounds;
    public final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
