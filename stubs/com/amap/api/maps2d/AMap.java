// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.AMap), which no public registry serves.
// It draws nothing: markers, lines and the last camera move are kept as state.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraUpdate camera;

    AMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    /** Removes every marker and line; the camera stays. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public List<Marker> getMapScreenMarkers() { return new ArrayList<>(markers); }

    /** The lines on the map and the last camera move (stand-in only). */
    public List<Polyline> getPolylines() { return new ArrayList<>(polylines); }
    public CameraUpdate getCamera() { return camera; }
}
