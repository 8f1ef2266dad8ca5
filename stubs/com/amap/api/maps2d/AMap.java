// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.AMap), which no public registry serves.
// It draws nothing: the markers are kept as state.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final List<Marker> markers = new ArrayList<>();

    AMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        // Returns the line without keeping or drawing it; moveCamera below likewise does nothing,
        // unlike the real SDK.
        return new Polyline(options);
    }

    public void moveCamera(CameraUpdate update) {
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
    }

    public List<Marker> getMapScreenMarkers() { return new ArrayList<>(markers); }
}
