// Stand-in for the AMap search SDK (com.amap.api.services.route.BusRouteResult), which no public
// registry serves. The stand-in plans no bus routes, so none is ever made.
package com.amap.api.services.route;

public class BusRouteResult extends RouteResult {
    private BusRouteResult(RouteSearch.FromAndTo fromAndTo) {
        super(fromAndTo);
    }
}
