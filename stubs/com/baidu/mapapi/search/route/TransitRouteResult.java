// Stand-in for com.baidu.mapapi.search.route.TransitRouteResult of the Baidu search SDK (no public
// registry serves it); the stand-in plans walking routes only, so none is built.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
    private TransitRouteResult() {
        super(ERRORNO.RESULT_NOT_FOUND);
    }
}
