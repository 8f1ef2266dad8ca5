// Stand-in for com.baidu.mapapi.search.geocode.ReverseGeoCodeResult of the Baidu search SDK (no
// public registry serves it); the stand-in makes no reverse geocode queries, so none is built.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private ReverseGeoCodeResult() {
        super(ERRORNO.RESULT_NOT_FOUND);
    }
}
