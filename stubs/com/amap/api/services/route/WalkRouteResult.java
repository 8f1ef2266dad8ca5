// Stand-in for the AMap search SDK (com.amap.api.services.route.WalkRouteResult), which no public
// registry serves.
package com.amap.api.services.route;

import java.util.List;

public class WalkRouteResult extends RouteResult {
    private final List<WalkPath> paths;

    WalkRouteResult(RouteSearch.FromAndTo fromAndTo, List<WalkPath> paths) {
        super(fromAndTo);
        this.paths = paths;
    }

    public List<WalkPath> getPaths() { return paths; }
}
