// Stand-in for the AMap search SDK (com.amap.api.services.route.RidePath), which no public
// registry serves.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RidePath extends Path {
    RidePath(List<LatLonPoint> polyline, double metresPerSecond) {
        super(polyline, metresPerSecond);
    }
}
