// Stand-in for com.baidu.mapapi.search.route.RoutePlanSearch of the Baidu search SDK, which no
// public registry serves. With no road network it plans a walk as the straight (great-circle,
// DistanceUtil) way between the two points, at a walking pace of 1.2 m/s; a query without both
// points is refused (false), as in the SDK. The answer goes on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Collections;

public class RoutePlanSearch {
    private static final double WALKING_SPEED = 1.2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption o) {
        if (destroyed || o == null || o.from == null || o.to == null || o.from.location == null || o.to.location == null) {
            return false;
        }
        double metres = DistanceUtil.getDistance(o.from.location, o.to.location);
        WalkingRouteLine line = new WalkingRouteLine(RouteNode.location(o.from.location), RouteNode.location(o.to.location),
                (int) Math.round(metres), (int) Math.round(metres / WALKING_SPEED));
        final WalkingRouteResult result = new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR, Collections.singletonList(line));
        mainHandler.post(() -> {
            if (listener != null) listener.onGetWalkingRouteResult(result);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
