// Stand-in for com.baidu.mapapi.map.MapStatusUpdate of the Baidu map SDK (no public registry
// serves it): a change of a map's status; what it leaves unset (null, NaN) is kept from before.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bound;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bound) {
        this.target = target;
        this.zoom = zoom;
        this.bound = bound;
    }

    MapStatus applyTo(MapStatus old) {
        return new MapStatus(target != null ? target : old.target, Float.isNaN(zoom) ? old.zoom : zoom,
                bound != null || target != null ? bound : old.bound);
    }
}
