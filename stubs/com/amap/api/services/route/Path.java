// Stand-in for the AMap search SDK (com.amap.api.services.route.Path), which no public registry
// serves. One planned path: its points, length in metres and duration in seconds.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class Path {
    private final List<LatLonPoint> polyline;
    private final float distance;
    private final long duration;

    Path(List<LatLonPoint> polyline, double metresPerSecond) {
        this.polyline = polyline;
        // Length and duration come from the points and a fixed speed, not from a route planned on
        // roads.
        this.distance = RouteSearch.length(polyline);
        this.duration = Math.round(distance / metresPerSecond);
    }

    public List<LatLonPoint> getPolyline() { return polyline; }
    public float getDistance() { return distance; }
    public long getDuration() { return duration; }
}
