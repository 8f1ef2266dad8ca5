// Stand-in for the AMap search SDK (com.amap.api.services.route.RideRouteResult), which no public
// registry serves.
package com.amap.api.services.route;

import java.util.List;

public class RideRouteResult extends RouteResult {
    private final List<RidePath> paths;

    RideRouteResult(RouteSearch.FromAndTo fromAndTo, List<RidePath> paths) {
        super(fromAndTo);
        this.paths = paths;
    }

    public List<RidePath> getPaths() { return paths; }
}
