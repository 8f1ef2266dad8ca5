// Stand-in for com.baidu.mapapi.search.route.WalkingRouteLine of the Baidu search SDK (no public
// registry serves it): one walking route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

public class WalkingRouteLine extends RouteLine {
    WalkingRouteLine(RouteNode starting, RouteNode terminal, int distance, int duration) {
        super(starting, terminal, distance, duration);
    }
}
