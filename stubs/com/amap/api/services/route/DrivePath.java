// Stand-in for the AMap search SDK (com.amap.api.services.route.DrivePath), which no public
// registry serves.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DrivePath extends Path {
    DrivePath(List<LatLonPoint> polyline, double metresPerSecond) {
        super(polyline, metresPerSecond);
    }
}
