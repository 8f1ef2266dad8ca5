// Stand-in for com.baidu.mapapi.search.route.DrivingRouteResult of the Baidu search SDK (no public
// registry serves it); the stand-in plans walking routes only, so none is built.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
    private DrivingRouteResult() {
        super(ERRORNO.RESULT_NOT_FOUND);
    }
}
