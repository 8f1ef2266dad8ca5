// Stand-in for the AMap search SDK (com.amap.api.services.route.RouteResult), which no public
// registry serves. Start and target of a planned route.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RouteResult {
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;

    RouteResult(RouteSearch.FromAndTo fromAndTo) {
        this.startPos = fromAndTo.getFrom();
        this.targetPos = fromAndTo.getTo();
    }

    public LatLonPoint getStartPos() { return startPos; }
    public LatLonPoint getTargetPos() { return targetPos; }
}
