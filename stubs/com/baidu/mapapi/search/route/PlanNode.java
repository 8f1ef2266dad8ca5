// Stand-in for com.baidu.mapapi.search.route.PlanNode of the Baidu search SDK (no public registry
// serves it): the start or end of a route query, given as a point.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
    final LatLng location;

    private PlanNode(LatLng location) {
        this.location = location;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location);
    }
}
